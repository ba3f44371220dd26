package com.gallevo.bms;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps in-memory record lists and starts the worker threads that write them out. The lists are
 * plain public ArrayLists, so callers on more than one thread must coordinate access themselves.
 */
public class ClassTempSave {	
	private Thread mThread_SendClose;
	
	private Thread mThread_TimerCloseData;
	private Thread mThread_TimerCloseUnusualData;

	private Thread mThread_TCERecord_Canbus0x04_Fail;
	private Thread mThread_TCERecord_Canbus0x04_1;
	
	private Thread mThread_TCERecord_PTX0x08_Fail;
	private Thread mThread_TCERecord_PTX0x08_1;
	private Thread mThread_TCERecord_PTX0x04_Fail;
	private Thread mThread_TCERecord_PTX0x04_1;
	
	private Thread mThread_TCERecord_MaxWin0x08_Fail;
	private Thread mThread_TCERecord_MaxWin0x08_1;
	
	private BufferedReader br = null;
	
	private String deePTX0x08_1 = "", eventPTX0x08_1 = "";	
	private String deePTX0x08_Fail = "", eventPTX0x08_Fail = "";
	
	private String deePTX0x04_1 = "", eventPTX0x04_1 = "";	
	private String deePTX0x04_Fail = "", eventPTX0x04_Fail = "";
	
	private String deeMaxWin0x08_1 = "", eventMaxWin0x08_1 = "";	
	private String deeMaxWin0x08_Fail = "", eventMaxWin0x08_Fail = "";	
	
	private String deeCanbus0x04_1 = "", eventCanbus0x04_1 = "";	
	private String deeCanbus0x04_Fail = "", eventCanbus0x04_Fail = "";	
	
	public List<ClassSaveFcws> listOfFCWS = new ArrayList<ClassSaveFcws>(); 
	public List<ClassSaveGPS> listOfGPS = new ArrayList<ClassSaveGPS>(); 
	public List<ClassSaveGPSSnap> listOfGPSSnap = new ArrayList<ClassSaveGPSSnap>(); 
	public List<ClassSaveDCR> listOfDCR = new ArrayList<ClassSaveDCR>(); 
	public List<ClassSaveCan> listOfCan = new ArrayList<ClassSaveCan>(); 
	public List<ClassSaveMileage> listOfMileage = new ArrayList<ClassSaveMileage>(); 
	public List<ClassSaveLRM> listOfLRM = new ArrayList<ClassSaveLRM>(); 
	public List<ClassSaveOBD> listOfOBD = new ArrayList<ClassSaveOBD>();
	public List<ClassSaveTicket> listOfTicket = new ArrayList<ClassSaveTicket>();
	public List<ClassGPSTempData> listOfGPSData = new ArrayList<ClassGPSTempData>();
	public List<ClassSendTPMS> listOfSendTPMS = new ArrayList<ClassSendTPMS>();
	public List<ClassFCWSTempData> listOfFCWSData = new ArrayList<ClassFCWSTempData>();
	
	public List<ClassSavePTX0x08> listOfPTX0x08Data = new ArrayList<ClassSavePTX0x08>(); 
	public List<ClassSavePTX0x04> listOfPTX0x04Data = new ArrayList<ClassSavePTX0x04>(); 
	public List<ClassSaveMaxWin0x08> listOfMaxWin0x08Data = new ArrayList<ClassSaveMaxWin0x08>(); 
	public List<ClassSaveCanbus0x04> listOfCanbus0x04Data = new ArrayList<ClassSaveCanbus0x04>(); 
	public List<ClassSaveStation> listOfStation = new ArrayList<ClassSaveStation>(); 
	public List<ClassSaveStation1> listOfStation1 = new ArrayList<ClassSaveStation1>(); 
	public List<ClassSaveCTSP0x04> listOfCTSP0x04Data = new ArrayList<ClassSaveCTSP0x04>();
	public List<ClassSaveCTSP0x08> listOfCTSP0x08Data = new ArrayList<ClassSaveCTSP0x08>();
	public List<ClassSaveAlarmEnd> listOfAlarmEnd = new ArrayList<ClassSaveAlarmEnd>();
	public List<ClassSaveSendCanbus0x04> listOfSendCanbus0x04Data = new ArrayList<ClassSaveSendCanbus0x04>();

	private GlobalVariable globalVariable;
	
	/**
	 * Empties FCWSData.txt. Opening with append=false truncates the file, and the empty write
	 * leaves it at zero length. This file is under /mnt/sdcard, while the GPS file is under
	 * /mnt/local_storage. If opening fails, the file is left as it was and the error is only
	 * printed.
	 */
	private void DeleteEMMCFCWSData() {

        FileWriter mFileWriter;

        try {
        	mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSData.txt",false);
            
            mFileWriter.write("");
            
            mFileWriter.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
	}
	
	/**
	 * Loads every line of GPSData.txt into listOfGPSData. Each line must hold at least 15
	 * comma-separated fields: the first 14 end at a comma, and Longitude is whatever follows the
	 * 14th comma.
	 */
	private void GetEMMCGPSData() {
		try{
            br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/GPSData.txt"));
            String strLine = "";
            
            // Each line: comma-separated fields, with Longitude as the last one
            while( (strLine=br.readLine()) != null ) {
                    
            	ClassGPSTempData CGTD = new ClassGPSTempData();
            	
            	// Take the text before the first comma, then drop it and the comma. For "7,A,..."
            	// BUS_NO becomes "7" and parsing continues at "A,...". Two adjacent commas give an
            	// empty field.
            	CGTD.BUS_NO =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_NO:"+CGTD.BUS_NO);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.USER_ID =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","USER_ID:"+CGTD.USER_ID);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.VPK =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","VPK:"+CGTD.VPK);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.Status_DATE =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","Status_DATE:"+CGTD.Status_DATE);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.MDT_Status =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","MDT_Status:"+CGTD.MDT_Status);
            	strLine = strLine.substring(strLine.indexOf(",")+1);               	
            	
            	CGTD.BUS_KM =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_KM:"+CGTD.BUS_KM);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_PASSENGER_ELEC =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_ELEC:"+CGTD.BUS_PASSENGER_ELEC);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_PASSENGER_PAPER =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_PAPER:"+CGTD.BUS_PASSENGER_PAPER);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.BUS_PASSENGER_TICKET =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_TICKET:"+CGTD.BUS_PASSENGER_TICKET);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.BUS_MONEY_ELEC =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_ELEC:"+CGTD.BUS_MONEY_ELEC);
            	strLine = strLine.substring(strLine.indexOf(",")+1);               	
            	
            	CGTD.BUS_MONEY_PAPER =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_PAPER:"+CGTD.BUS_MONEY_PAPER);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_MONEY_TICKET =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_TICKET:"+CGTD.BUS_MONEY_TICKET);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.PEOPLE =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","PEOPLE:"+CGTD.PEOPLE);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.BUS_GPS_SPEED =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_GPS_SPEED:"+CGTD.BUS_GPS_SPEED);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.Latitude =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","Latitude:"+CGTD.Latitude);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                               	            
            	                		
            	// The rest of the line is kept as is. In "...,25.03,121.5,x" Latitude is "25.03"
            	// and Longitude is "121.5,x".
            	CGTD.Longitude = strLine;
            	Log.d("gps","Longitude:"+CGTD.Longitude);
            	
                AddGPSEmmcData(CGTD);
                    
            }
            
            br.close();
            
            // Both flags are cleared only after every line has parsed. On any failure they keep
            // their earlier values.
            globalVariable.isCanLoadGPS = false;    
    		globalVariable.isCanDeleteGPS = false;
    		
	    }catch(Exception e){
	    	Log.d("tony","gps data read fail");
	    	e.printStackTrace();
	    }  	
	    
	    // This is logged whether or not the read succeeded.
	    Log.d("tony","gps data on");	
	}
	
	/**
	 * Empties GPSData.txt by truncating it, just as the FCWS file is emptied. It is the same path
	 * that GetEMMCGPSData reads.
	 */
	private void DeleteEMMCGPSData() {

        FileWriter mFileWriter;

        try {
        	mFileWriter = new FileWriter("/mnt/local_storage/BMS/GPSData.txt",false);
            
            mFileWriter.write("");
            
            mFileWriter.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }	
	}
	
	/**
	 * Every Add method appends as given and always returns 0. The argument is not checked, and
	 * repeated or duplicate entries are all kept.
	 */
	public int AddStationData(ClassSaveStation clsSS){
		listOfStation.add(clsSS);
		return 0;
	}
	
	public int AddStationData1(ClassSaveStation1 clsSS1){
		listOfStation1.add(clsSS1);
		return 0;
	}
	
	public int AddFcwsData(ClassSaveFcws clsSF){
		listOfFCWS.add(clsSF);
		return 0;
	}
	
	public int AddAlarmEndData(ClassSaveAlarmEnd clsSAE){
		listOfAlarmEnd.add(clsSAE);
		return 0;
	}
	
	public int AddSendTPMS(ClassSendTPMS clsCST){
		listOfSendTPMS.add(clsCST);
		return 0;
	}
	
	public int AddGPSData(ClassSaveGPS clsSG){
		listOfGPS.add(clsSG);
		return 0;
	}
	
	public int AddGPSSnapData(ClassSaveGPSSnap clsSGS){
		listOfGPSSnap.add(clsSGS);
		return 0;
	}
	
	public int AddDCRData(ClassSaveDCR clsSD){
		listOfDCR.add(clsSD);
		return 0;
	}
	
	public int AddCanData(ClassSaveCan clsSC){
		listOfCan.add(clsSC);
		return 0;
	}
	
	public int AddMileageData(ClassSaveMileage clsSM){
		listOfMileage.add(clsSM);
		return 0;
	}
	
	public int AddOBDData(ClassSaveOBD clsSO){
		listOfOBD.add(clsSO);
		return 0;
	}
	
	public int AddLRMData(ClassSaveLRM clsSL){
		listOfLRM.add(clsSL);
		return 0;
	}
	
	public int AddTicketData(ClassSaveTicket clsST){
		listOfTicket.add(clsST);
		return 0;
	}
	
	public int AddGPSEmmcData(ClassGPSTempData clsGTD){
		listOfGPSData.add(clsGTD);
		return 0;
	}
	
	public int AddFCWSEmmcData(ClassFCWSTempData clsFTD){
		listOfFCWSData.add(clsFTD);
		return 0;
	}
	
	public int AddPTX0x08Data(ClassSavePTX0x08 clsSP0x08){
		listOfPTX0x08Data.add(clsSP0x08);
		return 0;
	}
	
	public int AddPTX0x04Data(ClassSavePTX0x04 clsSP0x04){
		listOfPTX0x04Data.add(clsSP0x04);
		return 0;
	}
	
	public int AddCTSP0x04Data(ClassSaveCTSP0x04 clsSCTSP0x04){
		listOfCTSP0x04Data.add(clsSCTSP0x04);
		return 0;
	}
	
	public int AddCTSP0x08Data(ClassSaveCTSP0x08 clsSCTSP0x08){
		listOfCTSP0x08Data.add(clsSCTSP0x08);
		return 0;
	}
	
	public int AddCanbus0x04Data(ClassSaveCanbus0x04 clsSC0x04){
		listOfCanbus0x04Data.add(clsSC0x04);
		return 0;
	}
	
	public int AddSendCanbus0x04Data(ClassSaveSendCanbus0x04 clsSSC0x04){
		listOfSendCanbus0x04Data.add(clsSSC0x04);
		return 0;
	}
	
	public int AddMaxWin0x08Data(ClassSaveMaxWin0x08 clsSMW0x08){
		listOfMaxWin0x08Data.add(clsSMW0x08);
		return 0;
	}


	/**
	 * The list is cleared completely, not trimmed: with 400 entries nothing changes, and at 401 it
	 * drops to 0. Any exception here is swallowed.
	 */
	public void CheckTPMSSize(){
		try{
		if(listOfSendTPMS.size()>400){
			listOfSendTPMS.clear();
		}}catch(Exception e){}
	}
	
	/**
	 * Runs only while isCanSendCloseData is set. Each call starts a new thread and overwrites the
	 * field, and an earlier thread keeps running without a reference.
	 */
	public void StartSendClose(){
		
		if(globalVariable.isCanSendCloseData){
			mThread_SendClose = new Thread(runSendClose);
			mThread_SendClose.start();
		}
	}
	/**
	 * Every call starts two more threads. Threads from previous calls are not stopped.
	 */
	public void StartClose(){
		mThread_TimerCloseData = new Thread(runTimerCloseDataTest);
		mThread_TimerCloseData.start();
		mThread_TimerCloseUnusualData = new Thread(runTimerCloseUnusualDataTest);
		mThread_TimerCloseUnusualData.start();
	}
	
	
	//異常狀態紀錄  CANbus04
	private void writeToSDFileCanbus0x04_Fail(String event, String record){  
		eventCanbus0x04_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		// mkdirs returns false when the folder already exists. The result is ignored, so an
		// existing folder is not an error.
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The zone is fixed at GMT+08:00, so the time does not follow the device's zone setting.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		// After this step deeCanbus0x04_Fail always equals record.
		if(!deeCanbus0x04_Fail.equals(record)){
			deeCanbus0x04_Fail = record;
		}
		
		// A new thread is started on every call. The field holds only the most recent one.
		mThread_TCERecord_Canbus0x04_Fail = new Thread(runTCERecord_Canbus0x04_Fail);
		mThread_TCERecord_Canbus0x04_Fail.start();								
		
	}
	
	//異常狀態紀錄  CANbus04
	private void writeToSDFileCanbus0x04_1(String event, String record){  
		eventCanbus0x04_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeCanbus0x04_1.equals(record)){
			deeCanbus0x04_1 = record;
		}
		
		mThread_TCERecord_Canbus0x04_1 = new Thread(runTCERecord_Canbus0x04_1);
		mThread_TCERecord_Canbus0x04_1.start();								
		
	}
	
	//異常狀態紀錄  PTX08
	private void writeToSDFilePTX0x08_Fail(String event, String record){  
		eventPTX0x08_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x08_Fail.equals(record)){
			deePTX0x08_Fail = record;
		}
		
		mThread_TCERecord_PTX0x08_Fail = new Thread(runTCERecord_PTX0x08_Fail);
		mThread_TCERecord_PTX0x08_Fail.start();								
		
	}
	
	//異常狀態紀錄  PTX08
	private void writeToSDFilePTX0x08_1(String event, String record){  
		eventPTX0x08_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x08_1.equals(record)){
			deePTX0x08_1 = record;
		}
		
		mThread_TCERecord_PTX0x08_1 = new Thread(runTCERecord_PTX0x08_1);
		mThread_TCERecord_PTX0x08_1.start();								
		
	}
	
	//異常狀態紀錄  PTX04
	private void writeToSDFilePTX0x04_Fail(String event, String record){  
		eventPTX0x04_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x04_Fail.equals(record)){
			deePTX0x04_Fail = record;
		}
		
		mThread_TCERecord_PTX0x04_Fail = new Thread(runTCERecord_PTX0x04_Fail);
		mThread_TCERecord_PTX0x04_Fail.start();								
		
	}
	
	//異常狀態紀錄  PTX04
	private void writeToSDFilePTX0x04_1(String event, String record){  
		eventPTX0x04_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x04_1.equals(record)){
			deePTX0x04_1 = record;
		}
		
		mThread_TCERecord_PTX0x04_1 = new Thread(runTCERecord_PTX0x04_1);
		mThread_TCERecord_PTX0x04_1.start();								
		
	}
	
	//異常狀態紀錄  MaxWin
	private void writeToSDFileMaxWin0x08_Fail(String event, String record){  
		eventMaxWin0x08_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeMaxWin0x08_Fail.equals(record)){
			deeMaxWin0x08_Fail = record;
		}
		
		mThread_TCERecord_MaxWin0x08_Fail = new Thread(runTCERecord_MaxWin0x08_Fail);
		mThread_TCERecord_MaxWin0x08_Fail.start();								
		
	}
	
	//異常狀態紀錄  MaxWin
	private void writeToSDFileMaxWin0x08_1(String event, String record){  
		eventMaxWin0x08_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeMaxWin0x08_1.equals(record)){
			deeMaxWin0x08_1 = record;
		}
		
		mThread_TCERecord_MaxWin0x08_1 = new Thread(runTCERecord_MaxWin0x08_1);
		mThread_TCERecord_MaxWin0x08_1.start();								
		
	}
}

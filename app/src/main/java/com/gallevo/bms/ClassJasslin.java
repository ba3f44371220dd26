/*
 * Collects readings from the recorder object `jasslin` and posts them to web services on
 * short-lived threads, while a one-second timer notices when the recorder goes quiet. ReadDCRData
 * copies the latest reading into shared fields and rearms the countdown. It then starts one thread
 * that posts the single record and one that logs the raw frame, and every twentieth call also
 * posts the collected batch. MyDetectTask lowers the countdown each second; when it drops below 1,
 * it clears the speed state and posts a timeout batch record plus a timeout log entry. The worker
 * threads read the fields the caller wrote and share GlobalVariable.isConnecting as a failure
 * counter that gates sending. The constructor leaves `jasslin` null, so it must be assigned before
 * ReadDCRData, openPort or StartDCR is called.
 */
package com.gallevo.bms;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.jasslintest.Jasslin;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassJasslin  {
	
	private Thread  mThread_Jasslin, mThread_RecordDCR, mThread_JasslinTimeOut, mThread_RecordDCRTimeOut, mThread_Jasslin20 ;
	private SimpleDateFormat sdf, sdfDCR, sdfTimeOut, sdfChange, sdfFront;
	private Date dt, dtDCR, dtTimeOut, dtChange, dtFront, dtOBD1;
	private String strDateDCR, strDateDCRTimeOut, Tempvpk, Tempvpk_TimeOut;
	private Timer timer;
	
	public Jasslin jasslin = null;
	public GlobalVariable globalVariable;
	Handler handler = new Handler();	
	
	private Object o = null;	
	
	/**
	 * Each door, light and brake flag starts as "0" and keeps its last decoded value between
	 * records. IO_PIN_TimeOut is the fixed eight-character pin string that goes into timeout
	 * records.
	 */
	private String bus_no = "", DCR_date = "", DCR_date1 = "", DCR_date_Front = "",  emp_ID="", IO_PIN = "", IO_PIN_TimeOut = "00000000", Acc = "0", front_door = "0", back_door = "0", left_light = "0", right_light = "0";
	private String near_light = "0", far_light ="0", brake = "0", speed = "", speed_TimeOut = "0", latitude = "", longitude = "", vpk = "";
	/**
	 * iSendCount counts the records added to TempBatch20 since the last batch send, so it stays
	 * between 0 and 19 between calls.
	 */
	private int iSendCount = 0, ToZero = 0;	
	private String Send20Data = "", Send20Data_TimeOut = "", strGpsLocation = "";	
	/**
	 * The first timeout fires after 60 timer ticks; every later rearm by TIME_RESEAT allows only
	 * 30.
	 */
	private int TimeOut = 60, ToZERO = 0;
	private String DCRData = "";
	private int SpeedSum = 0;
	/**
	 * TempBatch20 gathers semicolon-terminated records until the twentieth call moves them to
	 * Send20Data.
	 */
	private String TempBatch20 = "", TempBatch20_TimeOut = "";
	private long diff = 0;
	/**
	 * AddQuickSpeedData appends to this list, and within this class only the constructor clears
	 * it.
	 */
	public List<ClassQuickSpeed> listOfQuickSpeed = new ArrayList<ClassQuickSpeed>();

	/**
	 * The timer task sets NowSpeed and iSpeed1 back to 0 whenever the countdown expires.
	 */
	public double NowSpeed = 0.0;
	public int iSpeed = 0;
	public int iSpeed1 = 0;
	/**
	 * engine_speed goes unchanged into every single record and batch line; this class never
	 * assigns it.
	 */
	public String engine_speed = "";
	public int iEngine_speed_Jasslin = 0;
	private String engine_speed_TimeOut = "0";
	
	
	
	
	public ClassJasslin(Context context, GlobalVariable global) {
		this.globalVariable = global;
		listOfQuickSpeed.clear();
		// The Timer is a daemon, so it does not keep the process alive. The task runs at once and
		// then every 1000 ms, which makes TimeOut a count of seconds.
		timer = new Timer(true);
		timer.schedule(new MyDetectTask(), 0, 1000);
	}

	/**
	 * A good frame of the recorder (GlobalVariable.rawdatacalldack): fills the record from its
	 * reading, restarts the countdown, sends the record and the frame, and every 20 records their
	 * Batch20 lines.
	 */
	public void ReadDCRData() {
		// All getters run on the caller's thread before any worker starts, so each worker sees
		// this frame's values, unless a later call overwrites them before the worker reads them.
		bus_no = jasslin.getBusNo();
		DCR_date = jasslin.getDateTime();
		emp_ID = jasslin.getDriverID();
		IO_PIN = jasslin.getPin();
		speed = String.valueOf(jasslin.getSpeed());
		latitude = jasslin.getGPSLat();
		longitude = jasslin.getGPSLong();
		DCRData = jasslin.getJasslinData();
		// Each segment has the form
		// bus_no,DCR_date,DCR_date,emp_ID,1,IO_PIN,speed,engine_speed,latitude,longitude; with the
		// date repeated. After 20 calls the string holds 20 such segments.
		TempBatch20 = TempBatch20 + bus_no + ',' + DCR_date + ',' + DCR_date + ',' + emp_ID + ',' + "1" + ',' + IO_PIN + ',' + speed + ',' + engine_speed + ',' + latitude + ',' + longitude + ';';
		// Rearming here means the timeout branch only runs after 30 seconds with no frame.
		TIME_RESEAT();
		mThread_Jasslin = new Thread(runSendJasslin);
		mThread_Jasslin.start();
		mThread_RecordDCR = new Thread(runRecordDCR);
		mThread_RecordDCR.start();
		// The pre-increment makes the 20th call send the batch. Copying to Send20Data before
		// clearing TempBatch20 lets the next record start a fresh batch while the worker posts the
		// old one.
		if (++iSendCount >= 20) {
			Send20Data = TempBatch20;
			TempBatch20 = "";
			iSendCount = 0;
			mThread_Jasslin20 = new Thread(runSendJasslin20);
			mThread_Jasslin20.start();
		}
	}
	
	public int AddQuickSpeedData(ClassQuickSpeed clsQS)
	{
		
		listOfQuickSpeed.add(clsQS);
		// The return value is always 0.
		return 0;
	}

	
	public void openPort(String args1){
		jasslin.openPort(args1);
	}
	
	public void StartDCR(){
		
    	// The brand string selects the recorder mode: the first listed string gives mode 2, the
    	// second mode 1, the third mode 3, and any other value mode 1. The same number goes into
    	// DCRMode as text before the port opens.
    	if (globalVariable.REDGetBrand.equals("用新")){
    		jasslin.DCRModeSwitch(2,false);
    		globalVariable.DCRMode ="2";
    	}else if (globalVariable.REDGetBrand.equals("捷士林")){
    		jasslin.DCRModeSwitch(1,false);
    		globalVariable.DCRMode ="1";
    	}else if (globalVariable.REDGetBrand.equals("啟品")){
    		jasslin.DCRModeSwitch(3,false);
    		globalVariable.DCRMode ="3";
    	}else{
    		jasslin.DCRModeSwitch(1,false);
    		globalVariable.DCRMode ="1";
    	}
        
    	globalVariable.OpenDCRPort();
	}
	
	private void TIME_RESEAT()
	{
		// With the one-second timer period, 30 here gives about 30 seconds until the timeout
		// branch.
		TimeOut = 30;
	}
	
	
	/**
	 * Posts the 20-record batch. The vpk falls back to strBusVPKUUID when strBusVPK is "0". The
	 * response is not checked, and isConnecting is neither read nor changed.
	 */
	private Runnable runSendJasslin20 = new Runnable() {
    	public void run() {		    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();		    		
			params.add(new BasicNameValuePair("Batch20", Send20Data));
			if(globalVariable.strBusVPK.equals("0"))
    			params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
    		else
    			params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			Log.d("tony", "Jasslin params:"+ params); 			

			globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", params);
		    		    		
    	}
    };
    
    private Runnable runSendJasslin = new Runnable() {
    	public void run() {		    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();		    		
			params.add(new BasicNameValuePair("bus_no", bus_no));
			params.add(new BasicNameValuePair("DCR_date", DCR_date));
			params.add(new BasicNameValuePair("emp_ID", emp_ID));
			// Characters 0 to 7 of IO_PIN map in order to Acc, front_door, back_door, left_light,
			// right_light, near_light, far_light and brake. If IO_PIN is shorter, substring throws
			// partway through. For example, "101" updates only the first three flags, and the rest
			// keep their previous values.
			try{
				Acc = IO_PIN.substring(0,1);
				front_door = IO_PIN.substring(1,2);
				back_door = IO_PIN.substring(2,3);
				left_light = IO_PIN.substring(3,4);
				right_light = IO_PIN.substring(4,5);
				near_light = IO_PIN.substring(5,6);
				far_light = IO_PIN.substring(6,7);
				brake = IO_PIN.substring(7,8);
			}catch(Exception e){}
			// Only the character "1" becomes "true"; anything else, including a stale "0", becomes
			// "false".
			if(Acc.equals("1")) 
				params.add(new BasicNameValuePair("Acc","true"));				
			else
				params.add(new BasicNameValuePair("Acc","false"));
			if(front_door.equals("1"))
				params.add(new BasicNameValuePair("front_door","true"));
			else
				params.add(new BasicNameValuePair("front_door","false"));
			if(back_door.equals("1"))
				params.add(new BasicNameValuePair("back_door","true"));
			else
				params.add(new BasicNameValuePair("back_door","false"));
			if(left_light.equals("1"))
				params.add(new BasicNameValuePair("left_light","true"));
			else
				params.add(new BasicNameValuePair("left_light","false"));
			if(right_light.equals("1"))
				params.add(new BasicNameValuePair("right_light","true"));
			else
				params.add(new BasicNameValuePair("right_light","false"));
			if(near_light.equals("1"))
				params.add(new BasicNameValuePair("near_light","true"));
			else
				params.add(new BasicNameValuePair("near_light","false"));
			if(far_light.equals("1"))
				params.add(new BasicNameValuePair("far_light","true"));
			else
				params.add(new BasicNameValuePair("far_light","false"));
			if(brake.equals("1"))
				params.add(new BasicNameValuePair("brake","true"));
			else
				params.add(new BasicNameValuePair("brake","false"));
			params.add(new BasicNameValuePair("speed", speed));
			params.add(new BasicNameValuePair("engine_speed", engine_speed));
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			if(globalVariable.strBusVPK.equals("0"))
    			params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
    		else
    			params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			
			Log.d("tony", "Jasslin params:"+ params); 			

			// Sends only while the failure counter is at most 1. A null response adds 1, and any
			// other response resets it to 0. After two nulls in a row it reads 2, and every gated
			// send is skipped until the counter is lowered again.
			if(globalVariable.isConnecting <= 1) {
				if(globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCR", params) == null)
		    		globalVariable.isConnecting = globalVariable.isConnecting +1;
		    	else
		    		globalVariable.isConnecting = 0;
			}
    		    		
    	}
    };
    
    private Runnable runRecordDCRTimeOut = new Runnable() {
    	public void run() {
    		// Timestamps use a fixed GMT+08:00 zone whatever the device zone is.
    		sdfDCR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		sdfDCR.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dtDCR = new Date();
    		strDateDCR = sdfDCR.format(dtDCR.getTime());	
    		// If the device date is not trusted, strTodayDate replaces the date part.
    		if(globalVariable.isDateCorrect) 
            	strDateDCR = sdfDCR.format(dtDCR.getTime());	 
            else
            	strDateDCR = globalVariable.strTodayDate + " " + sdfDCR.format(dtDCR.getTime()).substring(sdfDCR.format(dtDCR.getTime()).indexOf(" ") + 1);
    		List<NameValuePair> params = new ArrayList<NameValuePair>();		    		
			params.add(new BasicNameValuePair("RequestTime", strDateDCR));
			// The literal "TimeOut" in InputString marks this entry as coming from the expired
			// countdown rather than from a received frame.
			params.add(new BasicNameValuePair("InputString", "TimeOut"));
			// An empty LRMBusNo falls back to the bus number stored in the eMMC config.
			if(globalVariable.LRMBusNo.equals(""))  
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
	    				
	    	if(globalVariable.isConnecting <= 1) {
	    		if(globalVariable.GetNewTCWebService("Record.asmx/RecordDCR", params) == null)
		    		globalVariable.isConnecting = globalVariable.isConnecting +1;
		    	else
		    		globalVariable.isConnecting = 0;
	    	}
    		    		
    	}
    };
    
    private Runnable runRecordDCR = new Runnable() {
    	public void run() {
    		sdfDCR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		sdfDCR.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dtDCR = new Date();
    		strDateDCR = sdfDCR.format(dtDCR.getTime());	
    		if(globalVariable.isDateCorrect) 
            	strDateDCR = sdfDCR.format(dtDCR.getTime());	 
            else
            	strDateDCR = globalVariable.strTodayDate + " " + sdfDCR.format(dtDCR.getTime()).substring(sdfDCR.format(dtDCR.getTime()).indexOf(" ") + 1);
    		List<NameValuePair> params = new ArrayList<NameValuePair>();		    		
			params.add(new BasicNameValuePair("RequestTime", strDateDCR));
			// InputString is the raw frame, the isJasslinOn flag and diff joined by slashes, for
			// example "<frame>/true/0".
			params.add(new BasicNameValuePair("InputString", DCRData + "/" + globalVariable.isJasslinOn + "/" + diff ));
    		if(globalVariable.LRMBusNo.equals(""))  
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
	    				
	    	if(globalVariable.isConnecting <= 1) {
	    		if(globalVariable.GetNewTCWebService("Record.asmx/RecordDCR", params) == null)
		    		globalVariable.isConnecting = globalVariable.isConnecting +1;
		    	else
		    		globalVariable.isConnecting = 0;
	    	}
    		    		
    	}
    };
    private Runnable runSendJasslinTimeOut = new Runnable() {
    	public void run() {
    			// Unlike the record runnables, this timestamp is always the device clock, with no
    			// strTodayDate substitution.
    			sdfTimeOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    					
    			sdfTimeOut.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    			dtTimeOut = new Date();
    			strDateDCRTimeOut = sdfTimeOut.format(dtTimeOut.getTime());    			
    			// Builds one batch-format record in the same field order as ReadDCRData. Bus and
    			// driver come from config and position from clsBusStatus; pins are "00000000" and
    			// both speeds are "0".
    			Send20Data_TimeOut = globalVariable.clsConfig.cfgEMMC.strBusNo+ ',' + strDateDCRTimeOut + ',' + strDateDCRTimeOut + ',' + globalVariable.clsConfig.cfgSD.strDriID + ',' + "1" + ',' + IO_PIN_TimeOut + ',' + speed_TimeOut + ',' + engine_speed_TimeOut + ',' + globalVariable.clsBusStatus.Gps_Lat + ',' + globalVariable.clsBusStatus.Gps_Long + ';';	
    			List<NameValuePair> params = new ArrayList<NameValuePair>();  
    			params.add(new BasicNameValuePair("Batch20", Send20Data_TimeOut));
    			// TempBatch20_TimeOut ends up equal to Send20Data_TimeOut either way, and that is
    			// the text written to the file.
    			if(!TempBatch20_TimeOut.equals(Send20Data_TimeOut)) {
    				TempBatch20_TimeOut = Send20Data_TimeOut;
    			}
    			// Tempvpk_TimeOut keeps the chosen vpk so the file line matches what was posted.
    			if(globalVariable.strBusVPK.equals("0")) {
    				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
    				Tempvpk_TimeOut = globalVariable.strBusVPKUUID;
    			}
    			else {
    				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
    				Tempvpk_TimeOut = globalVariable.strBusVPK;
    			}
    			Log.d("tony", "Jasslin timeout params:"+ params); 			

    			// Unsent records are queued and appended to the local DCR file
    			if(globalVariable.isConnecting <= 1) {
    				// On a null response, the same params are queued through clsTS.AddDCRData, and
    				// one line in the form "vpk/record" followed by CRLF is appended to
    				// DCRData.txt.
    				if(globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", params) == null) {
    		    		globalVariable.isConnecting = globalVariable.isConnecting +1;
    		    		ClassSaveDCR CSD = new ClassSaveDCR();
    	    	    	CSD.SaveDCRParams = params;
    	    	    	globalVariable.clsTS.AddDCRData(CSD);
    	    			try {
    	    				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt", true);
    	    				mFileWriter.write(Tempvpk_TimeOut + '/' + TempBatch20_TimeOut+"\r\n");
    	    				mFileWriter.close();
    	    	    	}catch (IOException e ) { e.printStackTrace();}
    		    	}else {
    		    		globalVariable.isConnecting = 0;
    		    	}
    			}else {
    				// When the gate is closed, no post is tried; the record is queued and written
    				// to the file right away.
    				ClassSaveDCR CSD = new ClassSaveDCR();
	    	    	CSD.SaveDCRParams = params;
	    	    	globalVariable.clsTS.AddDCRData(CSD);
	    			try {
	    				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt", true);
	    				mFileWriter.write(Tempvpk_TimeOut + '/' + TempBatch20_TimeOut+"\r\n");
	    				mFileWriter.close();
	    	    	}catch (IOException e ) { e.printStackTrace();}
    			}	    			    			
    	}
    };

	
	// Counts down once per run; when it expires, resets the speed state and sends a timeout record
	private class MyDetectTask extends TimerTask {
        @Override 
        public void run() {
        	
        	// strGpsLocation is rebuilt as "lat,long" on every tick, whether or not the countdown
        	// expired.
        	strGpsLocation = globalVariable.clsBusStatus.Gps_Lat + "," +  globalVariable.clsBusStatus.Gps_Long;
        	TimeOut = TimeOut -1; 
        	// Starting from 60, the first expiry happens on the 60th tick without a frame. Because
        	// TIME_RESEAT sets 30 here, further timeout records follow every 30 seconds while the
        	// recorder stays silent.
        	if(TimeOut < 1) {
        		if(globalVariable.isJasslinOn){
        			globalVariable.isJasslinOn = false;
        		}
        		if(NowSpeed != 0){
        			NowSpeed = 0;
        		}
        		if(iSpeed1 != 0){
        			iSpeed1 = 0;
        		}
        		
        		mThread_JasslinTimeOut = new Thread(runSendJasslinTimeOut);
        		mThread_JasslinTimeOut.start();
        		mThread_RecordDCRTimeOut = new Thread(runRecordDCRTimeOut);
        		mThread_RecordDCRTimeOut.start();
        		
        		TIME_RESEAT();
        	}
        	
        }
            
	}



}

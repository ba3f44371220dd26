package com.gallevo.bms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener  {
	private static final String data = "DATA";
	private static final String dvrField = "DVR";
	private static final String messageField = "MESSAGE";
	private static final String openField = "OPEN";
	private Thread mThread_SaveFrontPage,mThread_CheckUSBInit,mThread_TicketSC,mThread_TicketError,mThread_TicketDateError,mThread_EmpUp,mThread_EmpUpCar,mThread_EmpDown,mThread_EmpDownCar,mThread_CheckStationLED;
	private ClassScanTicket clsScanTicket;
	private int CheckStationIndex= -1,StationInIndex=-1,StationOutIndex=-1,iBreak=0,iBreakCount=0,iBreakCount1=0;
	private Thread mThread_Exception,mThread_Exception2,mThread_RecordStation1;
	
	private TextView NextStopName,StopName;
	private TceSTA.ClassRoute staRoute=null;
	
	private Thread mThread_RecordETC,mThread_RecordStation,mThread_RecordETC1,mThread_RecordETC2,mThread_RecordETC3,mThread_RecordETC4,mThread_RecordETC5,mThread_RecordETC6,mThread_RecordETC7,mThread_RecordETC8,mThread_TicketSpecialDown,mThread_TicketSectionError,mThread_RecordStation2,mThread_RecordStation3,mThread_RecordStation4,mThread_RecordStation5,mThread_RecordStation6,mThread_RecordStation7,mThread_TicketSpecialDownCon,mThread_TicketSectionErrorCon,mThread_AddStationByHand,mThread_RecordAddStationByHand;
	private Process sdVoucherOpen,sdBusstatus,sdSocketDebug,sdGPSColdStart;
	private SimpleDateFormat sdf_VoucherOpen,sdf_VoucherOpenFile,sdf_SocketFile,sdf_Socket,sdf_Snap,sdf_Machine,sdf_Machine_8,sdf_GPSColdStart,sdf_GPSColdStartFile;
	private String strDate_VoucherOpen="",strDate_VoucherOpenFile="",strDate_Socket="",strDate_SocketFile="",strDate_Snap="",strDate_GPSColdStart="",strDate_GPSColdStartFile="";
	private Date dt_VoucherOpen,dt_VoucherOpenFile,dt_Socket,dt_SocketFile,dt_Snap,dt_Machine,dt_GPSColdStart,dt_GPSColdStartFile;
	private Thread SendSnapGPS,SaveVoucherOpenLog,SaveSocketLog,SaveStationInLog,SaveStationManualInLog,SaveBVLog,SaveRouteETCOut1ManualLog;
	
	private int FrontPage;
	public String ShowTime="";
	
	private Thread mThread_second,mThread_USBAction,mThread_RecordBusStatus,mThread_RecordBusStatus1,mThread_RecordBusStatus2,mThread_ClearReserveData,mThread_StationInETC,mThread_StationOutETC,mThread_Wait,mThread_Again,mThread_Again2,mThread_Again3,mThread_Again4;
	private Thread mThread_SetRTS,mThread_ShowPlatformHint,mThread_SpeedOver50Hint,mThread_GPSHotStart,mThread_UpdatePeople,mThread_UpdatePeopleByHand,mThread_UpdatePeopleConErr,mThread_UpdatePeopleCon,mThread_UpdatePeopleSpecial,mThread_UpdatePeopleConSpecial,mThread_CloseNmeaTest,mThread_SetDriverData,mThread_UpdateBusStatus,mThread_StationIn,mThread_StationInByHand,mThread_StationOut,mThread_StationOutByHand,mThread_SendStationIn,mThread_SendStationOut,mThread_SaveStationInLog;
	private boolean isRunning=false,isRunning_CheckBV=false,isRunning_ShowPlatformHint=false,isRunning_CheckFirstStopTTS=false,isRunning_CheckBE168File=false;
	private float InRadius=(float) 40,InRadius1=(float) 40,InRadius2=(float) 150,InRadius3=(float) 40,InRadius_GetinSpeedingWarning=(float) 80,OutRadius=(float) 50,OutRadius1=(float) 50;
	
	private boolean Stationbl=false;
	private boolean RouteETCbl=false,RouteETCbl1=false;
	private double MinDistance=99999999;
	private SharedPreferences settings;
	public DecimalFormat PDOPdf =new DecimalFormat("0.00");
	public DecimalFormat PDOPdf1 =new DecimalFormat("0.00");
	
	private double StationInMeter,StationOutMeter,RouteETCInLati,RouteETCInLong,RouteETCInMeter,RouteETCInMeter1,
			RouteETCOutLati,RouteETCOutLong,RouteETCOutMeter,RouteETCOutMeter_Snap,StationInMeter_Snap,StationOutMeter_Snap,
			RouteETCInMeter1_Snap,RouteETCInMeter2,RouteETCInMeter2_Snap,RouteETCOutLati1,RouteETCOutLong1;
	
	private boolean isHaveStation=false,isHaveStationCon=false,isFirstOnOne=true,isTicketSpecialDown=false;
	public boolean isLongClick=false;
	private LocationManager lm;
	private int StationDownPeople=0,StationDownPeopleCon=0,Platform_Speed_In=0,Platform_Speed_Out=0;
	private String strTicketNo="",strTicketNoSpecial="",strStationID="",strStationIDCon="",Platform_strDate_In="",Platform_strDate_Out="";
	private String ticket_SN="",ticket_SNSpecial="";
	private String StrBarCode,strQRCode,strQRCodeSpecial;
	private int iIndex=0,iDVR=30;
	/**
	 * WGS84 equatorial radius of the earth in metres.
	 */
	private double EARTH_RADIUS=6378137;
	private int RouteETCInIndex=-1;
	private Date dt1,dt2,dtTest,dtRecordETC1,dtRecordETC2,dtRecordETC3,dt3,dtEmp,dtRecordStation,dtRecordETC4,dtRecordETC5,dtRecordETC6,dtRecordETC7,dtRecordETC8,dt1ETC,dtRecordETC,dtRecordStation1,dtRecordStation2,dtRecordStation3,dtRecordStation4,dtRecordStation5,dtRecordStation6,dtRecordStation7;
	private String strDateTest,LightHour="";
	private DynamicGuiSetting dynamicGuiS;
	private boolean TicketCheck=true,ConTicketCheckSpecial=true,ConTicketCheck=true;
	private GlobalVariable globalVariable;
	public String UpUserID="",DownUserID="",ErrorMsg="";
	public int  UpIndex=0,DownIndex=0;
	private MediaPlayer mp1,mp2,mp3,mp4,mp5,mp6,mp7,mp8,mp9,mp13,mp14,mp15,mp16,mp17,mp18,mp19,mp10,mp11,mp12,mp20,mp21,mp22,mp23,mp24,mp25,mp26,mp27,mp28,mp29,mp30,mp31,mp32,mp33,mp34,mp35,mp36,mp37,mp38,mp39,mp99,mp_Speed;
	
	private boolean isHigh1000=false;
	private int RouteETCCheckIndex= -1;
	
	private String LogID="",LogException="",SendRecordETC="",SendRecordETC1="",SendRecordETC2="",SendRecordETC3="",SendRecordStation="",SendRecordStation1="";
	private String SendStationIDIn="",SendStationIDOut="",SendStationIDOut1="";
	private String USBAction="",DonglePath="",strSeatStation="0",strSeatStationInit="0";
	
	private String SendStationInLat="",SendStationInLong="",SendStationOutLat="",SendStationOutLong="";
	private String SendStationInLat_ByHand="",SendStationInLong_ByHand="",SendStationOutLat_ByHand="",SendStationOutLong_ByHand="";
	private SimpleDateFormat sdfTest;

	private String StationDateETC,StationDate,StationDateRecordETC,StationDateRecordETC1,StationDateRecordETC2,StationDateRecordETC3,
	StationDateRecordETC4,StationDateRecordETC5,StationDateRecordETC6,StationDateRecordETC7,StationDateRecordETC8,
	StationDateRecordStation1,StationDateRecordStation2,StationDateRecordStation3,StationDateRecordStation4,
	StationDateRecordStation5,StationDateRecordStation6,StationDateRecordStation7,StationDateRecordStation;
	private Thread TTS;
	private SimpleDateFormat sdf1 ,sdf2 ,sdf3 ,sdfEmp;
	private String mostRecentUtteranceID="";
	private int iDatalen;
	/**
	 * Static, so this one filter is shared by every instance of the activity.
	 */
	private static IntentFilter usb_intentFilter = new IntentFilter();
	private static IntentFilter s_intentFilter;
	// Characters (ASCII and full-width punctuation) matched as special symbols
	private String regEx = "[-_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
	
	private Runnable runSetRTS = new Runnable() {   
        public void run() {
        	if (globalVariable.fOSVer>=1.23){
				globalVariable.mSerialPort.SetRTS(8, 1);
				globalVariable.Sleep(3000);
				globalVariable.mSerialPort.SetRTS(8, 0);
			}
        }   
	};	
	
	/**
	 * Logs which front page this screen was opened with, for later checks of the voucher screen.
	 */
	private Runnable runSaveFrontPage = new Runnable() {   
        public void run() {
			// Both formats are pinned to GMT+08:00, so the timestamps do not follow the device's
			// own time zone.
			sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");
			sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			
			dt_VoucherOpenFile = new Date();
			strDate_VoucherOpenFile  = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
			
			dt_VoucherOpen = new Date();
			strDate_VoucherOpen  = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
			
			try {
				// Appends one line per call to a file per day. The file name uses GMT+08:00, so
				// 16:00 UTC is already 00:00 of the next day there and goes into the next file.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/" + strDate_VoucherOpenFile + ".txt",true);
				mFileWriter.write(strDate_VoucherOpen +" / FrontPage:"+FrontPage+"\r\n");
	            mFileWriter.close();	
	            
	            // Runs the shell sync so the appended line reaches storage before power may be
	            // cut.
	            sdVoucherOpen = Runtime.getRuntime().exec("sync");
			}catch (IOException e) {
				e.printStackTrace();
				Log.d("sam", "VoucherOpenSave error:" + e);
			}
        }   
	};	

	/**
	 * Reports the last USB broadcast action to the RecordMDTException web service, tagged with the
	 * bus number and request time.
	 */
	private Runnable runUSBAction = new Runnable() {   
        public void run() {
        	String strXML=null;   	
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		Date dt = new Date();
    		
    		String strDate;
    		if (globalVariable.isDateCorrect) { 
    			strDate = sdf.format(dt.getTime());
    		}else {
    			// When the device clock is not trusted, only the time of day comes from the clock
    			// and the date part comes from globalVariable.strTodayDate instead.
    			strDate = globalVariable.strTodayDate + " " +  sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		}
    		
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;

     		List<NameValuePair> params = new ArrayList<NameValuePair>();
     		
     		// An empty LRMBusNo falls back to the bus number from the EMMC config.
     		if (globalVariable.LRMBusNo.equals(""))
     			params.add(new BasicNameValuePair("BUS_NO", BusNo));
     		else
     			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
     		
     		params.add(new BasicNameValuePair("RequestTime", strDate));
     		params.add(new BasicNameValuePair("InputString", "TaskOpen USB Action: " + USBAction));
     		
     		// retry every two minutes until the web service answers
     		while (strXML==null) {            	
             	strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
             	if (strXML==null)
            		globalVariable.SleepMain(120000);
     		}	
        }   
	};
	
	/**
	 * Handles USB media broadcasts: it always reports the action, then updates
	 * globalVariable.isHaveUSB on mount or unmount.
	 */
	private final BroadcastReceiver m_usbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			USBAction = intent.getAction();
			
			// Every USB broadcast is reported on a new thread, whatever the action. The runnable
			// reads the USBAction field when it builds its params.
			mThread_USBAction = new Thread(runUSBAction);
			mThread_USBAction.start();
			
			// Only a mount starts the driverid.txt check, and only an unmount clears the flag.
			// Other actions are only reported.
			if (USBAction.equals("android.intent.action.MEDIA_MOUNTED")) {
				mThread_CheckUSBInit = new Thread(runCheckUSBInit);
				mThread_CheckUSBInit.start();
			}else if (USBAction.equals("android.intent.action.MEDIA_UNMOUNTED")) {
				// After an unmount isHaveUSB is always false.
				if (globalVariable.isHaveUSB) globalVariable.isHaveUSB = false;
			}
		}
	};
	
	/**
	 * Sets globalVariable.isHaveUSB from whether driverid.txt exists at the root of the USB mass
	 * storage.
	 */
	private Runnable runCheckUSBInit = new Runnable() {   
        public void run() {
        	try {
        		File file = new File(Environment.getExternalUsbMassStorageDirectory().getPath() + "/driverid.txt");
        		if (file.exists()){
			        // With OpenMitac on and brand Acer_1, Acer_2 or Acer_3, finding driverid.txt
			        // never sets isHaveUSB. A missing file still clears it on every brand.
			        if (!((globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_2"))||(globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_1"))||(globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_3")))){
				        globalVariable.isHaveUSB=true;			        	
			        }	
        		}else{
			        globalVariable.isHaveUSB=false;
        		}
          	}catch (Exception e) { 
        		if (globalVariable.isHaveUSB) {
        			globalVariable.isHaveUSB = false;
        		}; 
        		DonglePath = "TaskOpen CheckUSBInit" +  e;
				Thread mThread_DonglePath = new Thread(runDonglePath);
				mThread_DonglePath.start();	
        	}
        }   
	};
	
}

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
import android.os.Bundle;
import org.json.JSONArray;
import org.json.JSONObject;
import android.net.Uri;
import android.graphics.Color;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.View;
import android.view.View.OnClickListener;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.HashMap;
import java.util.Random;


@SuppressWarnings("deprecation")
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
    			strDate = globalVariable.strTodayDate + " " +  sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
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
        		File file = new File(((File) Environment.class.getMethod("getExternalUsbMassStorageDirectory").invoke(null)).getPath() + "/driverid.txt");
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
	/**用來執行runnable*/
    private Runnable runDonglePath = new Runnable() {
		@Override
		public void run() {
			String strXML = null;
			String strDate;
			//取得目前時間TC時間，避免時間錯誤
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The zone is fixed at GMT+08:00, so the timestamp does not depend on the device's own
			// time zone setting.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());	
			} else {
				// When the device clock's date is untrusted, the date comes from strTodayDate and
				// only the time of day comes from the clock. The substring starts at the space, so
				// it keeps that space.
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);				
			}
			
			//取得車號
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo always overrides the bus number from the EMMC config.
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));				
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", "TaskOpen USB Data: " + DonglePath));
			//儲存資料
			while (strXML == null) {					
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);

				if (strXML == null) {
					globalVariable.SleepMain(120000);
				}
			}
		}
	};
	private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        /* (non-Javadoc)
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {

        	Log.d("alex", "time change");
        	dt3 = new Date();
        	LightHour = sdf3.format(dt3.getTime());
 			Log.d("alex", "Hour:"+ LightHour);
 			// This strips the leading zero from hours 00 to 09. Hours 10 to 23 pass through
 			// unchanged to Integer.valueOf.
 			if (LightHour.equals("00"))
 				LightHour = "0";
 			else if (LightHour.equals("01"))
 				LightHour = "1";
 			else if (LightHour.equals("02"))
 				LightHour = "2";
 			else if (LightHour.equals("03"))
 				LightHour = "3";
 			else if (LightHour.equals("04"))
 				LightHour = "4";
 			else if (LightHour.equals("05"))
 				LightHour = "5";
 			else if (LightHour.equals("06"))
 				LightHour = "6";
 			else if (LightHour.equals("07"))
 				LightHour = "7";
 			else if (LightHour.equals("08"))
 				LightHour = "8";
 			else if (LightHour.equals("09"))
 				LightHour = "9";
 			
        	// On any time-change broadcast, only hour 5 and hour 17 act. The isAdjust and
        	// isAdjustNight flags stop the check from repeating within that hour.
        	if (Integer.valueOf(LightHour) == 5 && !globalVariable.isAdjust) {
				Log.d("alex", "5點");
				CheckLight();
			} else if (Integer.valueOf(LightHour) == 17 && !globalVariable.isAdjustNight) {
				Log.d("alex", "17點");
				CheckLightNight();
			}
        }
	};

	private Runnable runCloseNmeaTest = new Runnable() {
		@Override
		public void run() {
			globalVariable.tGPS.CloseNmeaGPS();
		}
	};
	
	/**用來執行runnable*/
	private Runnable runSaveBusStatus = new Runnable() {
		@Override
		public void run() {
			try {
				// Passing false truncates the file, so it holds only the latest TCEBusStatus.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/BusStatus.txt", false);   //參數true代表的是把新資料寫於檔案的最後
				mFileWriter.write(globalVariable.TCEBusStatus);
				mFileWriter.close();
				// Running sync pushes the written file out to storage.
				sdBusstatus = Runtime.getRuntime().exec("sync");
								
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("alex", "BusStatus error:"+e);
			}
		}
	};
	/**用來執行runnable*/
    private Runnable runRecordBusStatus = new Runnable() {
		@Override
		public void run() {
			//取得車機狀態
			String SendTCEBusStatus = globalVariable.TCEBusStatus;
			String strDate;
			//取得目前時間TC時間，避免時間錯誤
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt1 = new Date();
			if (globalVariable.isDateCorrect) {
				strDate = sdf1.format(dt1.getTime());				
			} else {
				strDate = globalVariable.strTodayDate +" " + sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" ") + 1);				
			}
			

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
			} else {
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			// A non-empty LRMDriverId overrides the driver ID from the SD config.
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.clsConfig.cfgSD.strDriID));
			} else {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.LRMDriverId));				
			}
			
			params.add(new BasicNameValuePair("RequestTime",strDate));
			// The suffixes "/Open", "/Final" and "/FinalByHand" are what tell the three runnables'
			// reports apart on the same endpoint.
			params.add(new BasicNameValuePair("BusStatus", SendTCEBusStatus + "/Open"));
			params.add(new BasicNameValuePair("DutyStatus", SendTCEBusStatus + "/Open"));
			//儲存資料
			String strXML = null;
			// While isConnecting is above 5, no request is made. The loop keeps polling every
			// 12000 ms (12 s) and only ends once a call returns non-null.
			while (strXML == null) {
				// 判斷是否有連線狀況，大於5的時候就停止送
				if (globalVariable.isConnecting <= 5) {
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
				}

				if (strXML == null) {
					Thread.yield();
					globalVariable.SleepMain(12000);
				}
			}
		}
	};
	/**用來執行runnable*/
	private Runnable runRecordBusStatus1 = new Runnable() {
		@Override
		public void run() {
			//取得車機狀態
			String SendTCEBusStatus = globalVariable.TCEBusStatus;
			String strDate;
			//取得目前時間TC時間，避免時間錯誤
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());							
			} else {
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);				
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
			} else {
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.clsConfig.cfgSD.strDriID));
			} else {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.LRMDriverId));				
			}
			params.add(new BasicNameValuePair("RequestTime",strDate));
			params.add(new BasicNameValuePair("BusStatus", SendTCEBusStatus + "/Final"));
			params.add(new BasicNameValuePair("DutyStatus", SendTCEBusStatus + "/Final"));
			//儲存資料
			String strXML = null;
			while (strXML == null) {
				// 判斷是否有連線狀況，大於5的時候就停止送
				if (globalVariable.isConnecting <= 5) {
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
				}

				if (strXML == null) {
					Thread.yield();
					globalVariable.SleepMain(12000);
				}
			}
		}
	};
	/**用來執行runnable*/
	private Runnable runRecordBusStatus2 = new Runnable() {
		@Override
		public void run() {
			//取得車機狀態
			String SendTCEBusStatus = globalVariable.TCEBusStatus;
			String strDate;
			//取得目前時間TC時間，避免時間錯誤
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());				
			} else {
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);				
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
			} else {
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.clsConfig.cfgSD.strDriID));
			} else {
				params.add(new BasicNameValuePair("emp_ID",globalVariable.LRMDriverId));				
			}
			params.add(new BasicNameValuePair("RequestTime",strDate));
			params.add(new BasicNameValuePair("BusStatus", SendTCEBusStatus + "/FinalByHand"));
			params.add(new BasicNameValuePair("DutyStatus", SendTCEBusStatus + "/FinalByHand"));
			//儲存資料
			String strXML = null;
			while (strXML == null) {
				// 判斷是否有連線狀況，大於5的時候就停止送
				if (globalVariable.isConnecting <= 5) {
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
				}

				if (strXML == null) {
					Thread.yield();
					globalVariable.SleepMain(12000);
				}
			}
		}
	};
	/** 用來執行runnable，調整駕駛資料 */
	private Runnable runSetDriverData = new Runnable() {
		public void run() {
			// isRunning is checked between each 100 ms sleep, so a stop is seen within about 100
			// ms. A full pass is about 1 s, so SetDriverData is resent about once a second.
			while (isRunning) {
				SendMsg("SetDriverData", "Success");
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100);
			}
		}
	};

	/**
	 * Runs two background pollers driven by the flags below. One sends at most one platform hint after
	 * a startup delay, and the other sends a close message matching how the task was opened.
	 */
    /**
     * Only the most recently started log thread is referenced here. Each new assignment drops the
     * previous reference, and a thread that has already started keeps running regardless.
     */

    /**
     * This flag is read before every sleep and at each loop test. Clearing it stops the hint loop
     * after the current step.
     */

    /**
     * This flag controls the close-check loop. The loop clears it itself as soon as it has sent a
     * close message.
     */

    /*
     * Picks the current platform hint (1..3) and sends it according to its PlatformHintAction:
     * 1 -> "ShowPlatformHint2", 2 -> "ShowPlatformHint1", 0 -> "ShowPlatformHint3".
     * If the selected hint is missing, the next one (1->2, 2->3, 3->1) is used instead.
     */
    private Runnable runShowPlatformHint = new Runnable() {
        @Override
        public void run() {
            // Initial delay of up to 5 seconds, in 100 ms steps, while still running
            if(isRunning_ShowPlatformHint) {
                // The flag is checked again before every 100 ms step. Clearing it elsewhere
                // therefore cuts the delay short within about 100 ms instead of after the full
                // wait. 50 steps of 100 ms make the 5 seconds.
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }

            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            // This start line is logged even when the flag was cleared during the delay. In that
            // case the remaining sleeps are skipped and the loop below never runs.
            String strlog = " / Start runShowPlatformHint";
            SaveSocketLog = new SaveSocketLogThread(strlog);
            SaveSocketLog.start();

            // Once set, isShowHint never goes back to false in this run. It switches the
            // end-of-pass wait from about 5 seconds to a single 100 ms sleep.
            boolean isShowHint = false;
            while(isRunning_ShowPlatformHint) {
                // Hint availability is logged on every pass, so a long wait shows up as one such
                // line about every 5 seconds.
                strlog = " / 1:" + globalVariable.isHavePlatformHint_1+ " / 2:" + globalVariable.isHavePlatformHint_2+ " / 3:" + globalVariable.isHavePlatformHint_3;
                SaveSocketLog = new SaveSocketLogThread(strlog);
                SaveSocketLog.start();

                // If no hint exists at all, nothing is sent and the pass falls through to the long
                // wait. The first check comes about 5 seconds after start, the next at about 10
                // seconds.
                if(globalVariable.isHavePlatformHint_1 || globalVariable.isHavePlatformHint_2 || globalVariable.isHavePlatformHint_3) {
                    strlog = " / iPlatformHint:" + globalVariable.iPlatformHint;
                    SaveSocketLog = new SaveSocketLogThread(strlog);
                    SaveSocketLog.start();

                    // An iPlatformHint outside 1..3 matches none of these branches, so no hint is
                    // sent, isShowHint stays false and the loop keeps polling.
                    if(globalVariable.iPlatformHint == 1) {
                        if(globalVariable.isHavePlatformHint_1) {
                            if(globalVariable.PlatformHintAction_1 == 1) {
                                // The flag is cleared before the message is sent. The loop
                                // therefore ends after this pass, and each run sends at most one
                                // hint.
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                // The flag was cleared just above, so the
                                // isRunning_ShowPlatformHint value in this log line always reads
                                // false.
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
                            }
                        } else if(globalVariable.isHavePlatformHint_2) {
                            // The fallback index is written back to the shared state. The log line
                            // below then prints 2, and later readers of iPlatformHint see the hint
                            // that was actually sent.
                            if(globalVariable.iPlatformHint != 2)
                                globalVariable.iPlatformHint = 2;
                            // An action value other than 0, 1 or 2 sends nothing and leaves the
                            // running flag set, so the same hint is checked again after the next 5
                            // second wait.
                            if(globalVariable.PlatformHintAction_2 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
                            }
                        }
                    } else if(globalVariable.iPlatformHint == 2) {
                        if(globalVariable.isHavePlatformHint_2) {
                            if(globalVariable.PlatformHintAction_2 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
                            }
                        } else if(globalVariable.isHavePlatformHint_3) {
                            // The fallback index is written back here for the same reason, so the
                            // log and shared state show 3.
                            if(globalVariable.iPlatformHint != 3)
                                globalVariable.iPlatformHint = 3;
                            if(globalVariable.PlatformHintAction_3 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
                            }
                        }
                    } else if(globalVariable.iPlatformHint == 3) {
                        if(globalVariable.isHavePlatformHint_3) {
                            if(globalVariable.PlatformHintAction_3 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
                            }
                        } else if(globalVariable.isHavePlatformHint_1) {
                            // The fallback index is written back here too, so the log and shared
                            // state show 1.
                            if(globalVariable.iPlatformHint != 1)
                                globalVariable.iPlatformHint = 1;
                            if(globalVariable.PlatformHintAction_1 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
                            }
                        }
                    }
                }
                if(!isShowHint) {
                    // No hint shown yet: wait up to 5 seconds, in 100 ms steps, before checking again
                    if(isRunning_ShowPlatformHint) {
                        // 50 steps of 100 ms make 5000 ms, so a pass with no usable hint repeats
                        // about every 5 seconds. Clearing the flag ends the wait within about one
                        // step.
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }

                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                } else {
                    // After a hint is sent, only this single 100 ms sleep runs. Then the cleared
                    // flag ends the loop, and the long wait is skipped.
                    globalVariable.Sleep(100);
                }
            }
        }
    };
    /**
     * Polls about every 100 ms and sends exactly one close message, chosen by where the task was
     * opened from. It then stops itself.
     */
    private Runnable runCheckBVTimer = new Runnable() {
        @Override
        public void run() {
            while (isRunning_CheckBV) {
                // Either BV flag being set takes the BV branch. BV closing therefore wins over PF
                // and route-loop opening whenever both apply.
                if (!globalVariable.isCloseFromBV && !globalVariable.isOpenFromBV) {
                    if (globalVariable.isOpenFromPF) {
                        SendMsg("PFControlClose", "ok");
                        // The route-loop flag is cleared only after the PF close message has gone
                        // out.
                        if (globalVariable.isOpenFromRouteLoop)
                            globalVariable.isOpenFromRouteLoop = false;
                        // Clearing the flag in the same pass that sent the message keeps each run
                        // from sending a close message more than once.
                        if (isRunning_CheckBV)
                            isRunning_CheckBV = false;
                    } else {
                        // When none of the BV, PF or route-loop flags is set, nothing is sent and
                        // the loop keeps polling every 100 ms. It continues until one of them
                        // changes or the flag is cleared elsewhere.
                        if (globalVariable.isOpenFromRouteLoop) {
                            // The route-loop flag is left set on this path, unlike the PF and BV
                            // paths, which clear it after sending.
                            SendMsg("RouteLoopControlClose", "ok");
                            if (isRunning_CheckBV)
                                isRunning_CheckBV = false;
                        }
                    }
                } else { //BV
                    SendMsg("BVControlClose", "ok"); //先通知
                    // The route-loop flag is cleared after the BV close message has been sent,
                    // matching the PF path.
                    if (globalVariable.isOpenFromRouteLoop)
                        globalVariable.isOpenFromRouteLoop = false;
                    if (isRunning_CheckBV)
                        isRunning_CheckBV = false;
                }
                // This sleep still runs once after the flag is cleared. The loop therefore exits
                // about 100 ms after the message is sent.
                globalVariable.Sleep(100);
            }
        }
    };

	/**
	 * Holds the start-of-trip GPS routine. The fields below are written from the thread that runs
	 * runSetGPS.
	 */
	
	/**
	 * Speeds sent with the first station's in and out. They are refreshed from tGPS.iIntSpeed only
	 * at the moment each send happens.
	 */


	/**
	 * Positions taken when the first station's in and out are sent. They stay empty until one of
	 * those sends runs.
	 */

	
	// Waits for a usable GPS fix; cold-starts the GPS and sends the first station when needed
	private Runnable runSetGPS = new Runnable() {
		// The early returns skip StartCheckAvgGPS. Only a loop that ends through isRunning_SetGPS,
		// or a non-positive gps_cold_start, reaches it.
		public void run() {

			String Msg = "/ runSetGPS Start gps_cold_start:" + globalVariable.clsVaoucher.cbs[0].gps_cold_start;
			SaveBVLog = new SaveBVLogThread(Msg);
			SaveBVLog.start();
			
			// gps_cold_start of station 0 does two jobs. It switches this loop on, and it sets how
			// many passes without a fix come before a cold start. Zero or less goes straight to
			// StartCheckAvgGPS.
			if(globalVariable.clsVaoucher.cbs[0].gps_cold_start > 0){
			
				boolean isRunning_SetGPS = true;
				
				int iCount = 0;
				int iCount_FixedStatus_A = 0;

				while(isRunning_SetGPS){
					
					Log.d("gpstest", "runSetGPS");
					
					Msg = "/ runSetGPS";
					SaveBVLog = new SaveBVLogThread(Msg);
					SaveBVLog.start();
					
					// The trip-ended check runs before each of ten 1 s sleeps. A pass therefore
					// takes about 10 s, yet the loop still quits within about a second once both
					// keys read "0".
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					
					// iCount counts every pass, fixed or not. It is reset only after a cold start
					// or after the first station is sent.
					iCount = iCount + 1;
					
					Msg = "/ runSetGPS Gps_FixedStatus:" + globalVariable.clsBusStatus.Gps_FixedStatus + " /iCount:" + iCount;
					SaveBVLog = new SaveBVLogThread(Msg);
					SaveBVLog.start();
					
					if(globalVariable.clsBusStatus.Gps_FixedStatus.equals("A")){
					
						Log.d("gpstest", "runSetGPS Gps_FixedStatus A");
			
						iCount_FixedStatus_A = iCount_FixedStatus_A + 1;
						
						Msg = "/ runSetGPS iCount_FixedStatus_A:" + iCount_FixedStatus_A + " / globalVariable.iStationIndex:" + globalVariable.iStationIndex;
						SaveBVLog = new SaveBVLogThread(Msg);
						SaveBVLog.start();
						
						// Five fixed passes in a row are needed, about 50 s. Any pass without a
						// fix sets the run back to zero.
						if(iCount_FixedStatus_A >= 5){
						
							// -1 means no station has been sent yet. Any other index ends the
							// loop. That includes the pass after this routine has sent station 0,
							// because sending moves the index to 0.
							if(globalVariable.iStationIndex == -1){
							
								double dPDOP = 0;
								
								try{
									
									// A PDOP that will not parse leaves dPDOP at 0, so that pass
									// goes on to the distance check.
									dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
								
								}catch(Exception e){
									
									
								}
								
								Msg = "/ runSetGPS dPDOP:" + dPDOP;
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
								
								// A PDOP above 2 sends the first station straight away, with no
								// distance check.
								if(dPDOP > 2 ){
								
									lm = (LocationManager) getSystemService("location"); 
									Bundle extras = new Bundle();
									extras.putBoolean("all",true);
									// delete_aiding_data with "all" set asks the GPS provider to
									// drop its assistance data, so the next fix starts cold.
									lm.sendExtraCommand("gps", "delete_aiding_data", extras);
									Log.d("gpstest", "Send First Station Start 2");
									Msg = "/ runSetGPS Send First Station Start 2";
									SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
									// The index goes from -1 to 0 here, so only the first branch
									// below runs on this path.
									globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
									globalVariable.isPlayStationIn150 = true;
									globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
									
									if(globalVariable.iStationIndex == 0){
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
									}else{
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
									}
									globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
									globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
									
									
									Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
									CheckDownPeopleThread.start();
									
									// These values are stored before the by-hand thread is
									// started, so they hold this fix when it begins.
									SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
									SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
									
									// 速度
									if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
										Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
									}
									mThread_StationInByHand = new Thread(runStationInByHand);
									mThread_StationInByHand.start();
									globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
									
									// Station 0 is sent as entered, then as left 3 s later. The
									// out announcement uses cbs[1], so the route needs at least
									// two stations.
									globalVariable.Sleep(3000);
									globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
									globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
									globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
									
									SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
									SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
									
									// 速度
									if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
										Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
									}
									
									mThread_StationOutByHand = new Thread(runStationOutByHand);
									mThread_StationOutByHand.start();
									
									globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);

									// The counters restart, so the loop waits for five more fixed
									// passes. By then the index is 0 and the loop ends.
									if(iCount_FixedStatus_A != 0){
										iCount_FixedStatus_A = 0;
									}
									if(iCount != 0){
										iCount = 0;
									}
									Log.d("gpstest", "Send First Station End 2");
									Msg = "/ runSetGPS Send First Station End 2";
                                    SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
								}else{
									// parseDouble is not guarded here. A non-numeric strLati1 or
									// strLong1 throws and ends this runnable before
									// StartCheckAvgGPS.
									double StationInMeter_SetGPS = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[0].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[0].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);

									Msg = "/ runSetGPS StationInMeter_SetGPS:" + StationInMeter_SetGPS;
									SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
									
									// A distance over 1000, as gps2m measures it from station 0's
									// strLati1/strLong1, runs the same first-station sequence as
									// the PDOP case. Anything closer accepts the fix and ends the
									// loop.
									if(StationInMeter_SetGPS > 1000){
									
										lm = (LocationManager) getSystemService("location"); 
										Bundle extras = new Bundle();
										extras.putBoolean("all",true);
										lm.sendExtraCommand("gps", "delete_aiding_data", extras);
										Log.d("gpstest", "Send First Station Start 1");
										Msg = "/ runSetGPS Send First Station Start 1" + StationInMeter_SetGPS;
										SaveBVLog = new SaveBVLogThread(Msg);
										SaveBVLog.start();
										globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
										globalVariable.isPlayStationIn150 = true;
										globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
										
										if(globalVariable.iStationIndex == 0){
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
										}else{
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
										}
										globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
										globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
										
										
										Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
										CheckDownPeopleThread.start();
										
										SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
										SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
										
										// 速度
										if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
											Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
										}
										
										mThread_StationInByHand = new Thread(runStationInByHand);
										mThread_StationInByHand.start();
										
										globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
										
										globalVariable.Sleep(3000);
										globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
										globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
										globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
										
										SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
										SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
										
										// 速度
										if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
											Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
										}
										
										mThread_StationOutByHand = new Thread(runStationOutByHand);
										mThread_StationOutByHand.start();
										
										globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);
										
										if(iCount_FixedStatus_A != 0){
											iCount_FixedStatus_A = 0;
										}
										if(iCount != 0){
											iCount = 0;
										}
										Log.d("gpstest", "Send First Station End 1");
										Msg = "/ runSetGPS Send First Station End 1" + StationInMeter_SetGPS;
										SaveBVLog = new SaveBVLogThread(Msg);
										SaveBVLog.start();
										
									}else{
										if(isRunning_SetGPS){
											isRunning_SetGPS = false;
										}
									}
								}
							}else{
								if(isRunning_SetGPS){
									isRunning_SetGPS = false;
								}
							}
						}
					}else{
						
						// A pass without a fix breaks the run of fixed passes.
						if(iCount_FixedStatus_A != 0){
							iCount_FixedStatus_A = 0;
						}
						
						// This is an exact match. With gps_cold_start = 6, the cold start comes on
						// the sixth pass, about 60 s after the last reset. If iCount has passed
						// that value during fixed passes, this test no longer matches.
						if(iCount == globalVariable.clsVaoucher.cbs[0].gps_cold_start){	
							
							Log.d("gpstest", "GPS Cold start");
							Msg = "/ runSetGPS GPS Cold start";
							SaveBVLog = new SaveBVLogThread(Msg);
							SaveBVLog.start();
							
							lm = (LocationManager) getSystemService("location"); 
							Bundle extras = new Bundle();
							extras.putBoolean("all",true);
							lm.sendExtraCommand("gps", "delete_aiding_data", extras);
							
							// With a station already set, the cold start happens but nothing is
							// sent.
							if(globalVariable.iStationIndex == -1){
								Log.d("gpstest", "Send First Station Start");
								Msg = "/ runSetGPS Send First Station Start";
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
								globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
								globalVariable.isPlayStationIn150 = true;
								globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
								
								if(globalVariable.iStationIndex == 0){
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
								}else{
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
								}
								globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
								globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
								
								
								Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
								CheckDownPeopleThread.start();
								
								SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
								SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
								
								// 速度
								if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
									Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
								}
								
								mThread_StationInByHand = new Thread(runStationInByHand);
								mThread_StationInByHand.start();
								
								globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
								
								globalVariable.Sleep(3000);
								globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
								globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
								globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
								
								SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
								SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
								
								// 速度
								if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
									Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
								}
								
								mThread_StationOutByHand = new Thread(runStationOutByHand);
								mThread_StationOutByHand.start();
								
								globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);

								Log.d("gpstest", "Send First Station End");
								Msg = "/ runSetGPS Send First Station End";
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
							}
							// Resetting iCount restarts the countdown, so cold starts repeat every
							// gps_cold_start passes while no fix holds.
							if(iCount != 0){
								iCount = 0;
							}
						}
					}
				}
			}

			// This is reached only when gps_cold_start is 0 or less, or after isRunning_SetGPS is
			// cleared.
			globalVariable.clsThread1.StartCheckAvgGPS();

		}
	};
	
	private Runnable runClearReserveData = new Runnable()
	{
		public void run()
		{
			for (int i = 0; i < globalVariable.iStationCount  ; i++) 
			{
				// This clears every station's reservation text and confirmation for the new task.
				if (!globalVariable.clsVaoucher.cbs[i].strReserveMsg.equals("")) globalVariable.clsVaoucher.cbs[i].strReserveMsg="";
				if  (globalVariable.clsVaoucher.cbs[i].isPressConfirm) globalVariable.clsVaoucher.cbs[i].isPressConfirm=false;
			}
		}
	};
	
	private Runnable runGetRouteIndex = new Runnable()
	{
		public void run()
		{				
			for (int i = 0; i < globalVariable.clsVaoucher.iMaxIndex  ; i++)	
			{
				// When several entries match, the last one wins. With no match, iIndex keeps its
				// earlier value. A stop ends the search early with the last match found so far.
				if (globalVariable.clsVaoucher.cbs[0].str路線編號.equals(globalVariable.clsVaoucher.cvo[i].str路線編號) &&
					globalVariable.clsVaoucher.cbs[0].str往返.equals(globalVariable.clsVaoucher.cvo[i].str往返))
					globalVariable.clsVaoucher.iIndex=i;
		          if (!isRunning) break;
			}
			// This starts only after iIndex is set, because the route payload reads cvo[iIndex].
			mThread_CheckStationLED = new Thread(runCheckStationLED);
			mThread_CheckStationLED.start();
		}
	};
	
	private Runnable runCheckBVOpen = new Runnable()
	{
		public void run()
		{
			// The 3 s wait comes before the shift status is read.
			globalVariable.Sleep(3000);
			if ( globalVariable.MitacGetShiftStatus.equals("0") && globalVariable.MitacGetShiftResult.equals("0") && 
				(globalVariable.MitacGetShiftErrorCode.equals("1") || globalVariable.MitacGetShiftErrorCode.equals("2") || globalVariable.MitacGetShiftErrorCode.equals("3")))   
			{
				SendMsg("BVOpenFail", "驗票機開班失敗 , 請確認");	
				// mp39 must be assigned before this runs, since the field starts as null.
				mp39.start();
			}
		}
	};	
	
	private Runnable runCheckStationLED = new Runnable()
	{
		public void run()
		{			
			// Only a station LED whose brand contains this name gets route, stop and display data.
			if (globalVariable.StationLEDGetBrand.contains("瀚荃") )
			{
				try 
				{
					JSONArray jsonArray_1   = new JSONArray(); 
					JSONArray jsonArray_2   = new JSONArray();
					JSONObject jsonObj_1   = new JSONObject();
					JSONObject jsonObj_2   = new JSONObject();
					JSONObject jsonObj_3   = new JSONObject();
					JSONObject jsonObj_4   = new JSONObject();
					
					
					jsonObj_1.put("subRouteUid", globalVariable.clsVaoucher.cbs[0].strSubRouteUID);
					jsonObj_1.put("subNameTW", globalVariable.clsVaoucher.cbs[0].str路線編號);
					// Direction "R" maps to "1" and anything else maps to "0". The same rule is
					// used for the stop list and Display.
					if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
						jsonObj_1.put("direction", "1");
					else 
						jsonObj_1.put("direction", "0");
					jsonObj_1.put("updateTime", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str更新日期);
					
					jsonArray_1.put(jsonObj_1);
					
					jsonObj_2.put("routeUid", globalVariable.clsVaoucher.cbs[0].strRouteUID);
					jsonObj_2.put("nameTW", globalVariable.clsVaoucher.cbs[0].str路線編號);
					jsonObj_2.put("departureStopNameTW", globalVariable.clsVaoucher.cbs[0].str起站);
					jsonObj_2.put("departureStopNameEN", globalVariable.clsVaoucher.cbs[0].str起站E);
					jsonObj_2.put("destinationStopNameTW", globalVariable.clsVaoucher.cbs[0].str迄站 );
					jsonObj_2.put("destinationStopNameEN", globalVariable.clsVaoucher.cbs[0].str迄站E);
					jsonObj_2.put("chargeDescriptionTW", "上下車刷卡");
					jsonObj_2.put("chargeDescriptionEN", "Pay with Getting On and Off");
					jsonObj_2.put("subRouteData", jsonArray_1);
					
					jsonArray_2.put(jsonObj_2);
					jsonObj_3.put("routeData", jsonArray_2);
					jsonObj_4.put("data", jsonObj_3);
						
					String strJSON = jsonObj_4.toString();
					// The frame is "R_Data,<length>,<json>", where length is the String's char
					// count. For example, a 120-char JSON gives "R_Data,120,{...}".
					globalVariable.clsStation.Send("R_Data,"+strJSON.length()+","+strJSON);
				}
				catch(Exception e){}
				
				try 
				{
					JSONArray jsonArray_Stop_1   = new JSONArray(); 
					JSONObject jsonObj_Stop_2   = new JSONObject();
					JSONObject jsonObj_Stop_3   = new JSONObject();
				
					for (int i = 0; i < globalVariable.iStationCount ; i++)
					{
						JSONObject jsonObj_Stop_1   = new JSONObject();
						
						jsonObj_Stop_1.put("routeUid", globalVariable.clsVaoucher.cbs[i].strRouteUID);
						// Every stop takes its direction from cbs[0], not from its own entry.
						if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
							jsonObj_Stop_1.put("direction", "1");
						else 
							jsonObj_Stop_1.put("direction", "0");
						jsonObj_Stop_1.put("subRouteUid", globalVariable.clsVaoucher.cbs[i].strSubRouteUID);
						jsonObj_Stop_1.put("stopUid", globalVariable.clsVaoucher.cbs[i].strStopUID);
						jsonObj_Stop_1.put("stopSequence", globalVariable.clsVaoucher.cbs[i].str站序);
						jsonObj_Stop_1.put("nameTW", globalVariable.clsVaoucher.cbs[i].str站名);
						jsonObj_Stop_1.put("nameEN", globalVariable.clsVaoucher.cbs[i].strE站名);
						
						jsonArray_Stop_1.put(jsonObj_Stop_1);
					}
					
				    jsonObj_Stop_2.put("routeStop", jsonArray_Stop_1);
				    jsonObj_Stop_3.put("data", jsonObj_Stop_2);
					
				    String strJSON_Stop = jsonObj_Stop_3.toString();
				    globalVariable.clsStation.Send("S_Data,"+strJSON_Stop.length()+","+strJSON_Stop);
				}
				catch(Exception e){}
				
				if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
					globalVariable.clsStation.Send("Display,"+globalVariable.clsVaoucher.cbs[0].strSubRouteUID+",1,0,0");
				else 
					globalVariable.clsStation.Send("Display,"+globalVariable.clsVaoucher.cbs[0].strSubRouteUID+",0,0,0");
			}
		}
	};
	
	private Runnable runCheckStationName = new Runnable()
	{
		public void run()
		{				
			Log.d("TaskOpenLog","start station name");
			while (globalVariable.clsThread.isCurWorking && isRunning)
			{				
				// The last index, or anything beyond it, counts as the final station. For example,
				// with 10 stations, index 9 sends SetFinalStation.
				if (globalVariable.iStationIndex >= globalVariable.iStationCount-1)
					SendMsg("SetFinalStation", "Success");
				else 
					SendMsg("SetStation", "Success");
		
				// An index of -1 means there is no current station. Only the station message above
				// is sent, and the reservation text is left alone.
				if (globalVariable.iStationIndex!=-1)
				{
					if (globalVariable.iStationIndex==0)
					{
						if (globalVariable.clsVaoucher.cbs[0].isSendStationIn)
						{
							// At the first station, once arrival was sent, the station's own
							// reservation is shown, not the next one's.
							if (globalVariable.clsVaoucher.cbs[0].strReserveMsg.equals("") || globalVariable.clsVaoucher.cbs[0].isPressConfirm)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[0].str站名 +" "+ globalVariable.clsVaoucher.cbs[0].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
						}
						else
						{
							// This reads cbs[iStationIndex + 1], so cbs must hold an entry past
							// the current station. It shows the next station's reservation only
							// after the current station's departure was sent and not yet
							// confirmed.
							if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strReserveMsg.equals("") || 
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm || 
								!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名 +" "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
						}
					}
					else
					{
						if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strReserveMsg.equals("") || 
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm || 
								!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名 +" "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
					}
				}
				
				// Twenty 100 ms sleeps make a cycle of about 2 s. isRunning is checked before each
				// one, so a stop takes effect within about 100 ms.
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
			}
			if (!isRunning) {}
		}
	};

	/**
	 * Activity that also serves as the TextToSpeech init listener. The only member shown here is the
	 * station-stepping loop, which reads and writes its progress in the shared globalVariable rather
	 * than in this activity.
	 */

    /**
     * Controls runCheckBE168File. It starts false, so the runnable returns at once unless this is
     * set true before run() begins. Clearing it ends the loop within about one 100 ms slice, and
     * run() then returns, so resuming needs a fresh run of the runnable.
     */

    /**
     * Must be assigned before runCheckBE168File runs, because the loop dereferences it on its
     * first pass. The station index it holds carries over between runs, so a restarted loop
     * continues from the last station it played.
     */

    // Steps to the next station, then waits in 100 ms slices while the running flag stays set.
    private Runnable runCheckBE168File = new Runnable() {
        @Override
        public void run() {
            // The flag is tested here and before every slice below, and each failed test jumps out
            // of this loop. No pass therefore starts a new station step once the flag is clear.
            while (isRunning_CheckBE168File) {
                // This bound keeps the index at most iStationCount - 1. With a count of 5 and an
                // index of 3, the index moves to 4 and never advances again. If the count is 0 or
                // less, no station is ever played. Once the last station is reached, each pass
                // only waits, and it keeps doing so until the flag is cleared.
                if (globalVariable.iStationIndex_CheckBE168File < globalVariable.iStationCount - 1) {
                    // The index is advanced before playing, so the station played is the one after
                    // the index held on entry. The shared index always names the station most
                    // recently handed to PlayStationInBE168.
                    globalVariable.iStationIndex_CheckBE168File++;
                    // The same index selects both the station and its stop file name.
                    // clsVaoucher.cbs therefore needs an entry for every index up to iStationCount
                    // - 1. The wait below is counted from when this call returns, not from when it
                    // was made.
                    globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex_CheckBE168File, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex_CheckBE168File].strStopFileName);
                }
                // The first check comes before any sleep, so a stop requested while the station
                // call was running skips the whole wait.
                if (!isRunning_CheckBE168File) break;
                // The wait is 201 slices of 100 ms, about 20.1 s between station steps when
                // nothing interrupts it. To change the interval, add or remove whole
                // check-and-sleep pairs; each pair adds or removes 100 ms. Splitting the wait into
                // slices bounds how long a stop waits to about 100 ms, plus any overrun of Sleep
                // itself.
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                // This is the last slice, with no check after it. A stop requested during this
                // sleep is caught by the while condition at the top of the loop, before any
                // further station step.
                globalVariable.Sleep(100);
            }
        }
    };
	
	/**
	 * Advances the bus one station by hand. It posts "AddStationByHandStart" first and one
	 * "AddStationByHandFinish" at the end; the terminal stop posts its own and returns early.
	 */
	private Runnable runAddStationByHand = new Runnable() {
		public void run() {
			SendMsg("AddStationByHandStart", "ok");

			// The ETC index catches up to the current station before the advance, so the increment
			// near the end leaves it one past the old station.
			if (globalVariable.iStationETCIndex != globalVariable.iStationIndex)
				globalVariable.iStationETCIndex = globalVariable.iStationIndex;

			// At the last station nothing is advanced or sent, but the ETC step and the finish
			// message below still run.
			if (globalVariable.iStationIndex < globalVariable.iStationCount - 1) {
				globalVariable.iStationIndex++;
				globalVariable.isPlayStationIn150 = true;

				mThread_RecordAddStationByHand = new Thread(
						runRecordAddStationByHand);
				mThread_RecordAddStationByHand.start();

				// 顯示路線編號
				if (globalVariable.clsThread.isCurWorking			
						&& globalVariable.isSendRouteLEDTwice) {
					globalVariable.clsRouteLED.Send1("", globalVariable.RouteLED_Code);

					if (globalVariable.isSendRouteLEDTwice)
						globalVariable.isSendRouteLEDTwice = false;
				}
				// isCurWorking is read again after this wait. If it was cleared meanwhile, no
				// station-in or station-out is sent, yet the ETC index still advances and the
				// finish message still goes out.
				globalVariable.Sleep(1000);

				if (globalVariable.clsThread.isCurWorking) {
					// The index was just incremented, so reaching count-1 means the terminal stop
					// was entered.
					if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
						///////////////////// 到達「終站」

						// 站上 GPS 確認
						globalVariable.tGPS.StationInGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						Thread CheckDownPeopleFinalThread = new Thread(
								runCheckDownPeopleFinal);
						CheckDownPeopleFinalThread.start();

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						// Index - 1 is valid here because the index was incremented from a value
						// below count-1.
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;

						// Position and speed are captured after the station GPS check and before
						// runStationInByHand starts.
						SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						// The same as a plain assignment: the speed always ends up equal to
						// iIntSpeed.
						if (Platform_Speed_In != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_In = globalVariable.tGPS.iIntSpeed;

						mThread_StationInByHand = new Thread(runStationInByHand);
						mThread_StationInByHand.start();

						globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);

						globalVariable.Sleep(5000);
						
						// 站下 GPS 確認
						globalVariable.tGPS.StationOutGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;

						SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_Out != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;

						mThread_StationOutByHand = new Thread(
								runStationOutByHand);
						mThread_StationOutByHand.start();

						globalVariable.clsThread.startSendStationOut(
								Platform_Speed_Out,
								globalVariable.tGPS.strDate_Machine);

						globalVariable.Sleep(2000);

						// Clearing these flags stops later isCurWorking checks from sending
						// further station events.
						if(globalVariable.clsThread.isCurWorking)
							globalVariable.clsThread.isCurWorking = false;
						if(globalVariable.clsThread.isCheckStationOn)
							globalVariable.clsThread.isCheckStationOn = false;

						// The terminal branch sends its finish message here because the return
						// below skips the ETC increment and the trailing finish message.
						SendMsg("AddStationByHandFinish", "ok");

						globalVariable.Sleep(3000);
						
						globalVariable.tPackage.mTceMonitor.BusStatus = 64;
						globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
						// Any value other than "1" to "5" is replaced by "99". A null value here
						// throws.
						if (!globalVariable.TCEBusStatus.equals("1")
								&& !globalVariable.TCEBusStatus.equals("2")
								&& !globalVariable.TCEBusStatus.equals("3")
								&& !globalVariable.TCEBusStatus.equals("4")
								&& !globalVariable.TCEBusStatus.equals("5"))
							globalVariable.TCEBusStatus = "99";

						// Cleared before runRecordBusStatus2 starts.
						if (globalVariable.isCanSend0x0002)
							globalVariable.isCanSend0x0002 = false;

						mThread_RecordBusStatus2 = new Thread(
								runRecordBusStatus2);
						mThread_RecordBusStatus2.start();

						// Both branches apply the same rule: set isOpenFromRouteLoop when route
						// entry 0 is a loop and the flag is not already set.
						if ((globalVariable.OpenMitac
								&& globalVariable.MitacGetBrand.equals("Acer_2"))
								|| (globalVariable.OpenMitac
										&& globalVariable.MitacGetBrand
												.equals("Acer_1"))
								|| (globalVariable.OpenMitac
										&& globalVariable.MitacGetBrand
												.equals("Acer_3"))) {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true") && !globalVariable.isOpenFromRouteLoop)
								globalVariable.isOpenFromRouteLoop = true;
						} else {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true") && !globalVariable.isOpenFromRouteLoop)
								globalVariable.isOpenFromRouteLoop = true;
						}
						// 終站已送出完成訊息，不再執行後續步驟
						return;
					} else {
						///////////////////// 到達「站序」不是最後一站
						// 站上 GPS 確認
						globalVariable.tGPS.StationInGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						// Index 0 occurs only when the index was -1 before the increment. There is
						// no previous station whose out flags need clearing.
						if (globalVariable.iStationIndex == 0) {
							// 起站特別處理

							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;

							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
						} else {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
						}

						// Display fields are sub-route UID, direction (1 for "R", else 0), 1-based
						// stop number and 1 at station-in. Example: index 2 sends stop 3.
						if (globalVariable.StationLEDGetBrand.contains("瀚荃")) {
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R"))
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",1,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",1");
							else
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",0,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",1");
						}

						Thread CheckDownPeopleThread = new Thread(
								runCheckDownPeople);
						CheckDownPeopleThread.start();

						SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_In != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_In = globalVariable.tGPS.iIntSpeed;

						mThread_StationInByHand = new Thread(runStationInByHand);
						mThread_StationInByHand.start();

						globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);

						// 等候狀態為離站
						if (globalVariable.StationLEDGetBrand.contains("瀚荃"))
							globalVariable.Sleep(10000);
						else
							globalVariable.Sleep(3000);

						// 站下 GPS 確認
						globalVariable.tGPS.StationOutGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false; 
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;

						if (globalVariable.StationLEDGetBrand.contains("瀚荃")) {
							try {
								JSONArray jsonArray_1 = new JSONArray();
								JSONArray jsonArray_2 = new JSONArray();
								JSONObject jsonObj_1 = new JSONObject();
								JSONObject jsonObj_2 = new JSONObject();
								JSONObject jsonObj_3 = new JSONObject();
								JSONObject jsonObj_4 = new JSONObject();

								jsonObj_1.put("subRouteUid",
										globalVariable.clsVaoucher.cbs[0].strSubRouteUID);
								jsonObj_1.put("subNameTW",
										globalVariable.clsVaoucher.cbs[0].str路線編號);

								if (globalVariable.clsVaoucher.cbs[0].str往返
										.equals("R"))
									jsonObj_1.put("direction", "1");
								else
									jsonObj_1.put("direction", "0");

								jsonObj_1.put("updateTime", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str更新日期);

								jsonArray_1.put(jsonObj_1);

								jsonObj_2.put("routeUid",
										globalVariable.clsVaoucher.cbs[0].strRouteUID);
								jsonObj_2.put("nameTW",
										globalVariable.clsVaoucher.cbs[0].str路線編號);
								jsonObj_2.put("departureStopNameTW",
										globalVariable.clsVaoucher.cbs[0].str起站);
								jsonObj_2.put("departureStopNameEN",
										globalVariable.clsVaoucher.cbs[0].str起站E);
								jsonObj_2.put("destinationStopNameTW",
										globalVariable.clsVaoucher.cbs[0].str迄站);
								jsonObj_2.put("destinationStopNameEN",
										globalVariable.clsVaoucher.cbs[0].str迄站E);
								jsonObj_2.put("chargeDescriptionTW", "上下車刷卡");
								jsonObj_2.put("chargeDescriptionEN",
										"Pay with Getting On and Off");

								jsonObj_2.put("subRouteData", jsonArray_1);

								jsonArray_2.put(jsonObj_2);

								jsonObj_3.put("routeData", jsonArray_2);

								jsonObj_4.put("data", jsonObj_3);

								String strJSON = jsonObj_4.toString();
								// The length field is strJSON.length(), a count of UTF-16 chars,
								// not bytes. The Chinese text makes the two differ.
								globalVariable.clsStation.Send("R_Data,"
										+ strJSON.length() + "," + strJSON);
							} catch (Exception ex) {
							}

							try {
								JSONArray jsonArray_Stop_1 = new JSONArray();

								JSONObject jsonObj_Stop_2 = new JSONObject();

								JSONObject jsonObj_Stop_3 = new JSONObject();

								// Every stop from 0 to count-1 is listed. Direction always comes
								// from entry 0.
								for (int i = 0; i < globalVariable.iStationCount; i++) {
									JSONObject jsonObj_Stop_1 = new JSONObject();

									jsonObj_Stop_1.put("routeUid",
											globalVariable.clsVaoucher.cbs[i].strRouteUID);

									if (globalVariable.clsVaoucher.cbs[0].str往返
											.equals("R"))
										jsonObj_Stop_1.put("direction", "1");
									else
										jsonObj_Stop_1.put("direction", "0");

									jsonObj_Stop_1.put("subRouteUid",
											globalVariable.clsVaoucher.cbs[i].strSubRouteUID);
									jsonObj_Stop_1
											.put("stopUid",
													globalVariable.clsVaoucher.cbs[i].strStopUID);
									jsonObj_Stop_1
											.put("stopSequence",
													globalVariable.clsVaoucher.cbs[i].str站序);
									jsonObj_Stop_1.put("nameTW",
											globalVariable.clsVaoucher.cbs[i].str站名);
									jsonObj_Stop_1.put("nameEN",
											globalVariable.clsVaoucher.cbs[i].strE站名);

									jsonArray_Stop_1.put(jsonObj_Stop_1);
								}

								jsonObj_Stop_2.put("routeStop",
										jsonArray_Stop_1);

								jsonObj_Stop_3.put("data", jsonObj_Stop_2);

								String strJSON_Stop = jsonObj_Stop_3.toString();
								globalVariable.clsStation.Send("S_Data,"
										+ strJSON_Stop.length() + ","
										+ strJSON_Stop);
							} catch (Exception ex) {
							}

							// The same Display command as at station-in, but with last field 0
							// after station-out.
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R"))
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",1,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",0");
							else
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",0,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",0");
						}
						SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_Out != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;

						mThread_StationOutByHand = new Thread(
								runStationOutByHand);
						mThread_StationOutByHand.start();
						globalVariable.clsThread.startSendStationOut(
								Platform_Speed_Out,
								globalVariable.tGPS.strDate_Machine);
					}
				}
			}

			// The ETC index is capped at count-1 and only reached when not at the terminal stop.
			if (globalVariable.iStationETCIndex < globalVariable.iStationCount - 1)
				globalVariable.iStationETCIndex++;

			globalVariable.Sleep(1000);

			SendMsg("AddStationByHandFinish", "ok");
		}
	};

	/**
	 * Overwrites ETCIndex.txt with the current station index as decimal text, so index 7 leaves
	 * "7". A write failure is only printed, and the file keeps whatever it held before.
	 */
	private Runnable runSaveETCIndex = new Runnable(){
		@Override
		public void run() {
			try {
	            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/ETCIndex.txt"
	            		, false);
	            mFileWriter.write(globalVariable.iStationETCIndex+"");
	            mFileWriter.close();
	    	} catch (IOException e) {
	            e.printStackTrace();
	    	}
		}
	};

	private Runnable runCheckRouteETC = new Runnable() {

		@Override
		public void run() {
			Log.d("dev", "etc test");
			// At the last station (index iStationCount - 1) the flag is cleared first, so the loop
			// below never runs.
			if(globalVariable.iStationETCIndex == globalVariable.iStationCount - 1) {
				globalVariable.clsThread.isCurWorking1 = false;
			}
			SendRecordETC = globalVariable.clsConfig.cfgEMMC.strBusNo + "/isCurWorking1:" + globalVariable.clsThread.isCurWorking1;
    		mThread_RecordETC = new Thread(runRecordETC);
			mThread_RecordETC.start();

			// Each pass handles one station: wait for arrival, publish the index, then wait for
			// the out-checks. Clearing isCurWorking1 from elsewhere ends the pass at the next
			// check.
			while (globalVariable.clsThread.isCurWorking1) {
				RouteETCCheckIndex = -1;
				SendRecordETC1 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/isCurWorking1:" + globalVariable.clsThread.isCurWorking1 + "/RouteETCCheckIndex:" + RouteETCCheckIndex +
							"/iStationETCIndex:" + globalVariable.iStationETCIndex;
	    		mThread_RecordETC1 = new Thread(runRecordETC1);
	    		mThread_RecordETC1.start();

				if(isHigh1000)
				{
					isHigh1000 = false;
				}

				// Poll the sensor, waiting up to five 200 ms steps while work goes on
				while ((RouteETCCheckIndex == -1) && globalVariable.clsThread.isCurWorking1) {
					RouteETCCheckIndex = RouteETCIn();
					// A poll waits up to 1000 ms in five 200 ms steps. Each step is skipped once
					// the flag clears, so a stop is noticed within about 200 ms.
					if (globalVariable.clsThread.isCurWorking1) {
	                    globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
					} else {
						globalVariable.Sleep(100);
					}
				} // while ((RouteETCCheckIndex == -1) && globalVariable.clsThread.isCurWorking1)

				// The flag can clear during polling. The exit is recorded on its own thread before
				// leaving.
				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_RecordETC3 = new Thread(runRecordETC3);
    	    		mThread_RecordETC3.start();
    	    		break;
				}

				if (globalVariable.clsThread.isCurWorking1) {
					// The shared index changes only after RouteETCIn returned something other than
					// -1.
					globalVariable.iStationETCIndex = RouteETCCheckIndex;
				}

				// Reaching the last station, e.g. index 9 of 10, runs the station-in and save
				// steps once more, then stops. Out-detection is never awaited there.
				if (globalVariable.clsThread.isCurWorking1
						&& globalVariable.iStationETCIndex >= globalVariable.iStationCount - 1) {

					mThread_StationInETC = new Thread(runStationInETC1);
					mThread_StationInETC.start();

					Thread mThread_SaveETCIndex = new Thread(runSaveETCIndex);
					mThread_SaveETCIndex.start();

    	    		mThread_RecordETC2 = new Thread(runRecordETC2);
    	    		mThread_RecordETC2.start();

					if (globalVariable.clsThread.isCurWorking1) {
						globalVariable.clsThread.isCurWorking1 = false;
					}
					break;
				}

				// The station-in and save threads run independently, and neither waits for the
				// other.
				if (globalVariable.clsThread.isCurWorking1) {
					mThread_StationInETC = new Thread(runStationInETC1);
					mThread_StationInETC.start();
				}

				if(globalVariable.clsThread.isCurWorking1) {
					Thread mThread_SaveETCIndex = new Thread(runSaveETCIndex);
					mThread_SaveETCIndex.start();
				}

				RouteETCbl1 = false;
				while (!RouteETCbl1 && globalVariable.clsThread.isCurWorking1) {
					RouteETCbl1 = RouteETCOut1(RouteETCCheckIndex);
					if(globalVariable.clsThread.isCurWorking1) {
					    globalVariable.Sleep(200);
						if(globalVariable.clsThread.isCurWorking1) {
							globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
					} else {
						globalVariable.Sleep(100);
					}
				} // while (!RouteETCbl1 && globalVariable.clsThread.isCurWorking1)

				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_RecordETC4 = new Thread(runRecordETC4);
    	    		mThread_RecordETC4.start();
    	    		break;
				}

				// When isHigh1000 is set, only RouteETCOut1 has to succeed before the next
				// station.
				if (!isHigh1000) {
					RouteETCbl = false;
					while (!RouteETCbl && globalVariable.clsThread.isCurWorking1) {
						RouteETCbl = RouteETCOut(RouteETCCheckIndex);
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
							if(globalVariable.clsThread.isCurWorking1) {
								globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
						} else {
							globalVariable.Sleep(100);
						}
					} // while (!RouteETCbl && globalVariable.clsThread.isCurWorking1)
				} // if (!isHigh1000)

				if(!globalVariable.clsThread.isCurWorking1) {
    	    	    mThread_RecordETC5 = new Thread(runRecordETC5);
    	    	    mThread_RecordETC5.start();
    	    	    break;
				}

				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_StationOutETC = new Thread(runStationOutETC2);
    	    		mThread_StationOutETC.start();
	    		}

			} // while (globalVariable.clsThread.isCurWorking1)

		}

	};

    private Runnable runRecordAddStationByHand = new Runnable() {
		@Override
		public void run() {
			String strXML = null;

	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

	        String strDate = "";
	        Date dt = new Date();
	        // If the device date is not trusted, the clock time is kept but the date part comes
	        // from strTodayDate.
	        if(globalVariable.isDateCorrect){
		        strDate = sdf.format(dt.getTime());
	        }else{
	        	int iIndex = sdf.format(dt.getTime()).indexOf(" ");
	        	strDate = globalVariable.strTodayDate +" "+ sdf.format(dt.getTime()).substring(iIndex + 1);
	        }

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			params.add(new BasicNameValuePair("RequestTime", strDate));
			// iStationIndex must be a valid index into cbs, or this throws before any request.
			params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));

			// Retries every 6 s with no limit until the service returns non-null. Only null counts
			// as failure.
			while (strXML == null)
			{
				strXML = globalVariable.GetNewTCWebService(
						"Record.asmx/RecordManualGetIn", params);

				if (strXML == null)
				{
					Thread.yield();

                    globalVariable.SleepMain(6000);

				}
			}

		}
    };
	// runnable -------------	
	private Runnable runCheckStation = new Runnable() { //偵測進站
		@Override
		public void run() {
			Log.d("avery", "start station in");
			// If the current stop is already the last one, detection is turned off before the
			// loop, so no round runs and only the start record is made.
			if (globalVariable.iStationIndex == globalVariable.iStationCount - 1) {//如果主動進站_站點撿查到最後一站
				globalVariable.clsThread.isCurWorking = false;//結束進站偵測Thread
			}
			SendRecordStation = ((Object) globalVariable.clsConfig.cfgEMMC.strBusNo) + "/isCurWorking:"+ globalVariable.clsThread.isCurWorking;
			mThread_RecordStation = new Thread(runRecordStation);//紀錄進出站開始資訊
			mThread_RecordStation.start();
			while (globalVariable.clsThread.isCurWorking) { //當站點走完一輪結束偵測
				// -1 means no stop found yet. It is reset each round so the inner wait runs again.
				CheckStationIndex = -1;
				SendRecordStation1 = ((Object) globalVariable.clsConfig.cfgEMMC.strBusNo)+ "/isCurWorking:"+ globalVariable.clsThread.isCurWorking + "/CheckStationIndex:"+ CheckStationIndex + "/iStationIndex:"+ globalVariable.iStationIndex;
				mThread_RecordStation1 = new Thread(runRecordStation1);//紀錄進出站開始資訊
				mThread_RecordStation1.start();
				while (CheckStationIndex == -1 && globalVariable.clsThread.isCurWorking) {//CheckStationIndex != -1表示找到現在站點位置
					CheckStationIndex = StationIn();
					if (globalVariable.clsThread.isCurWorking) {//當站點走完一輪結束偵測
						// Five 200 ms sleeps make each poll about 1 s. The flag is checked between
						// them, so a stop request waits at most about 200 ms.
						globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
					} else {
						globalVariable.Sleep(100); // 避免讀太快卡住
					}
				}
				globalVariable.isPlayStationIn150 = true;
				// Stopped while waiting for arrival: the end is recorded and no stop flags are
				// changed.
				if(!(globalVariable.clsThread.isCurWorking)){//偵測已結束
					mThread_RecordStation3 = new Thread(runRecordStation3);
					mThread_RecordStation3.start();
					break;
				}
				if (globalVariable.clsThread.isCurWorking) {
					globalVariable.iStationIndex = CheckStationIndex;
					// Stop 0 has no previous entry, so only later stops clear the previous stop's
					// departure flag.
					if (globalVariable.iStationIndex == 0) {//起點站點位置為0
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						if (!isRunning_CheckFirstStopTTS)
							isRunning_CheckFirstStopTTS = true;
						// This thread is started every time stop 0 is entered. The flag is only
						// ever raised here.
						Thread mThread_CheckFirstStopTTS = new Thread(runCheckFirstStopTTS);
						mThread_CheckFirstStopTTS.start();
					} else {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
					}
				}
				// The route LED code is sent only on the first arrival while isSendRouteLEDTwice
				// is set, because the flag is cleared after sending.
				if(globalVariable.clsThread.isCurWorking&&globalVariable.isSendRouteLEDTwice){
					globalVariable.clsRouteLED.Send1("",globalVariable.RouteLED_Code);
					if(globalVariable.isSendRouteLEDTwice){
						globalVariable.isSendRouteLEDTwice=false;
					}
				}	
				// The final stop handles its own arrival and departure, ends detection and breaks.
				// The shared arrival and departure code below only runs for earlier stops.
				if(globalVariable.clsThread.isCurWorking&&globalVariable.iStationIndex >= globalVariable.iStationCount-1){	
					if(!globalVariable.isGetInFinalStation){
						globalVariable.isGetInFinalStation=true;
					}
					Thread CheckDownPeopleFinalThread = new Thread(runCheckDownPeopleFinal);
					CheckDownPeopleFinalThread.start();
					if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
					}
					if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex-1].isSendStationOut) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
					}
					// Speed and machine time are read once at the moment of arrival. The save
					// thread and the send then carry the same pair of values.
					if(Platform_Speed_In!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_In.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_In = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationIn Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_In;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationIn = new StationInThread(Platform_Speed_In, Platform_strDate_In);//進站存檔
					mThread_StationIn.start();
					globalVariable.clsThread.startSendStationIn(Platform_Speed_In,Platform_strDate_In);//發送進站
					Stationbl = false;
					while (Stationbl == false&&globalVariable.clsThread.isCurWorking) {
						Stationbl = StationOut(CheckStationIndex);
						if (globalVariable.clsThread.isCurWorking) {
							globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
						} else {
							globalVariable.Sleep(100); // 避免讀太快卡住
						}
					}
					if (globalVariable.clsThread.isCurWorking==false) {
						mThread_RecordStation4 = new Thread(runRecordStation4);
						mThread_RecordStation4.start();
					}else{
						if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut) {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						}
						if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
						}
						if(Platform_Speed_Out!=globalVariable.tGPS.iIntSpeed){
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
						} 
						if(!Platform_strDate_Out.equals(globalVariable.tGPS.strDate_Machine)){
							Platform_strDate_Out = globalVariable.tGPS.strDate_Machine;
						}
						String Msg1 = " / "+ "runStationOut Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_Out;
						SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
						SaveVoucherOpenLog.start();
						mThread_StationOut = new StationOutThread(Platform_Speed_Out, Platform_strDate_Out);//出站存檔
						mThread_StationOut.start();
						globalVariable.clsThread.startSendStationOut(Platform_Speed_Out,Platform_strDate_Out);//發送出站
						if (globalVariable.isGetInFinalStation)
							globalVariable.isGetInFinalStation = false;
						// Detection stays on for 2 s after the departure is sent, then is switched
						// off.
						globalVariable.Sleep(2000);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.clsThread.isCurWorking = false;
						// 結束進站偵測Thread
						globalVariable.tPackage.mTceMonitor.BusStatus = 0x40;//駕駛狀態
						globalVariable.tPackage.mTceMonitor.DutyStatus = 0x01; // 勤務狀態
						// A bus status of "1" to "5" is kept. Any other value becomes "99".
						if(!globalVariable.TCEBusStatus.equals("1")&&!globalVariable.TCEBusStatus.equals("2")&&!globalVariable.TCEBusStatus.equals("3")&&!globalVariable.TCEBusStatus.equals("4")&&!globalVariable.TCEBusStatus.equals("5")){
							globalVariable.TCEBusStatus="99";//回復車機狀態
						}
						if(globalVariable.isCanSend0x0002)
							globalVariable.isCanSend0x0002=false;
						mThread_RecordBusStatus1 = new Thread(runRecordBusStatus1);
						mThread_RecordBusStatus1.start();
						// On a loop route the flag is raised on either branch, whatever the brand.
						if (((globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_2")) || (globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_1")) || (globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_3"))) ) {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true")&&globalVariable.isOpenFromRouteLoop==false) {
								globalVariable.isOpenFromRouteLoop = true;
							}
							
						} else {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true")&&globalVariable.isOpenFromRouteLoop==false) {
								globalVariable.isOpenFromRouteLoop = true;
							}
						
						}
					}
					break;
				}
				// Only stops before the final one get here, and each is recorded the same way as
				// the final stop.
				if(globalVariable.clsThread.isCurWorking){
					Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
					CheckDownPeopleThread.start();
					if(Platform_Speed_In!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_In.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_In = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationIn Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_In;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationIn = new StationInThread(Platform_Speed_In, Platform_strDate_In);//進站存檔
					mThread_StationIn.start();
					globalVariable.clsThread.startSendStationIn(Platform_Speed_In,Platform_strDate_In);//發送進站
				}
				Stationbl = false;
				while (Stationbl == false&&globalVariable.clsThread.isCurWorking) {
					Stationbl = StationOut(CheckStationIndex);
					if (globalVariable.clsThread.isCurWorking) {
						globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
					} else {
						globalVariable.Sleep(100); // 避免讀太快卡住
					}
				}
				// Stopped while waiting for departure: the end is recorded, the flags stay as they
				// are, and the loop exits.
				if (!(globalVariable.clsThread.isCurWorking)) {
					mThread_RecordStation6 = new Thread(runRecordStation6);
					mThread_RecordStation6.start();
					break;
				}else{
					if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
					}
					if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
					}
					// The final stop leaves through the branch above, so index+1 here names the
					// next stop on the route. Its reserved message is announced as the bus
					// departs.
					if (!(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg.equals(""))){//下一站是否有預留字
					    if(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm) {
					    	globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm=false;
					    }
					    // The spoken text joins name and message with no gap; the shown text puts
					    // a space between them.
					    String SendSpeakMsg = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg;
					    String SendShowMsg = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名+" "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg;
			   			TTS = new TTSThread(SendShowMsg,SendSpeakMsg,globalVariable.iStationIndex+1);
			   			TTS.start();
					}
					if(Platform_Speed_Out!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_Out.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_Out = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationOut Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_Out;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationOut = new StationOutThread(Platform_Speed_Out, Platform_strDate_Out);//出站存檔
					mThread_StationOut.start();
					globalVariable.clsThread.startSendStationOut(Platform_Speed_Out,Platform_strDate_Out);//發送出站
				}
			}
		}
	};

	/**
	 * 檢查首站的站牌的預約廣播
	 */
	private Runnable runCheckFirstStopTTS = new Runnable() {
		@Override
		public void run() {
			// Polls every 100 ms until one of the two branches clears the flag, so at most one
			// announcement is made per start.
			while(isRunning_CheckFirstStopTTS)
			{
				// Once the bus has left the first stop, the first-stop message no longer applies,
				// and the loop stops without speaking.
				if(globalVariable.iStationIndex > 0)
				{
					if(isRunning_CheckFirstStopTTS)
						isRunning_CheckFirstStopTTS=false;
				}
				else if(!globalVariable.clsVaoucher.cbs[0].strReserveMsg.equals(""))
				{
					// The confirm flag is reset before announcing, so the announcement starts from
					// an unconfirmed state.
					if(globalVariable.clsVaoucher.cbs[0].isPressConfirm)
						globalVariable.clsVaoucher.cbs[0].isPressConfirm = false;

					// The spoken text joins the stop name and message directly, while the shown
					// text puts a space between them.
					String SendSpeakMsg = globalVariable.clsVaoucher.cbs[0].str站名 + globalVariable.clsVaoucher.cbs[0].strReserveMsg;
					String SendShowMsg = globalVariable.clsVaoucher.cbs[0].str站名 + " " +globalVariable.clsVaoucher.cbs[0].strReserveMsg;

					TTS = new TTSThread(SendShowMsg, SendSpeakMsg, 0);
					TTS.start();

					// Clearing the flag ends the loop after this pass's sleep, so the message is
					// not queued again every 100 ms.
					if(isRunning_CheckFirstStopTTS)
						isRunning_CheckFirstStopTTS=false;
				}

				globalVariable.Sleep(100);
			}
		}
	};

	/**進場人數到達下站扣掉要下車的*/	
	private Runnable runCheckDownPeople = new Runnable() {
		@Override
		public void run() {
			// Subtracts the alighting counts of every station passed since the last run, the
			// current one included. With iStationTemp 2 and iStationIndex 5, it subtracts
			// iDownPeople[3], [4] and [5]. When iStationIndex is not above iStationTemp, nothing
			// is subtracted.
			for(int i=globalVariable.iStationTemp+1;i<globalVariable.iStationIndex+1;i++)
			{
				globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople - globalVariable.clsBusStatus.iDownPeople[i];
			}
			// Moves the mark forward so the next run does not subtract the same stations again.
			globalVariable.iStationTemp=globalVariable.iStationIndex;

			// Alighting counts can exceed the people on board, so the total is floored at 0.
			if(globalVariable.clsBusStatus.iBusPeople < 0)
			{
				globalVariable.clsBusStatus.iBusPeople = 0;
			}		
			try {
				// Seats shown equal the three entry counts minus the three exit counts. Entries
				// 10, 3, 2 and exits 4, 1, 0 give "10". If any count does not parse as an integer,
				// the label shows "Error" instead.
				strSeatStation = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount)+Integer.valueOf(globalVariable.MitacGetEntryStudentCount)+Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - Integer.valueOf(globalVariable.MitacGetExitAdultCount) - Integer.valueOf(globalVariable.MitacGetExitStudentCount) - Integer.valueOf(globalVariable.MitacGetExitConcessionCount));
			} catch (Exception e) {
				strSeatStation = "Error";
			}					
			globalVariable.strStationName = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;

			// The name and counts are saved before the label updates, so the saved state does not
			// depend on the UI thread running.
			globalVariable.clsConfig.SaveConfigSos();
			// Views may only be touched on the UI thread, and this runnable can run elsewhere.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.txtSeat_3)).setText(strSeatStation);
				}
			});
		}
	};
	/**首站初始的進場人數*/	
	private Runnable runCheckPeopleInit = new Runnable() {
		@Override
		public void run() {
			// Only clamps the total; no alighting counts are subtracted at the first stop.
			if(globalVariable.clsBusStatus.iBusPeople < 0)
			{
				globalVariable.clsBusStatus.iBusPeople = 0;
			}		
			try {
				strSeatStationInit = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount)+Integer.valueOf(globalVariable.MitacGetEntryStudentCount)+Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - Integer.valueOf(globalVariable.MitacGetExitAdultCount) - Integer.valueOf(globalVariable.MitacGetExitStudentCount) - Integer.valueOf(globalVariable.MitacGetExitConcessionCount));
			} catch (Exception e) {
				strSeatStationInit = "Error";
			}		
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.txtSeat_3)).setText(strSeatStationInit);
				}
			});
		}
	};
	/**進場人數到達下站扣掉要下車的*/	
	private Runnable runCheckDownPeopleFinal = new Runnable() {
		@Override
		public void run() {
			// Same subtraction as runCheckDownPeople; this version also writes the trip record
			// files afterwards.
			for(int i=globalVariable.iStationTemp+1;i<globalVariable.iStationIndex+1;i++)
			{
				globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople - globalVariable.clsBusStatus.iDownPeople[i];
			}
			globalVariable.iStationTemp=globalVariable.iStationIndex;

			if(globalVariable.clsBusStatus.iBusPeople < 0)
			{
				globalVariable.clsBusStatus.iBusPeople = 0;
			}			
			try {
				strSeatStation = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount)+Integer.valueOf(globalVariable.MitacGetEntryStudentCount)+Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - Integer.valueOf(globalVariable.MitacGetExitAdultCount) - Integer.valueOf(globalVariable.MitacGetExitStudentCount) - Integer.valueOf(globalVariable.MitacGetExitConcessionCount));
			} catch (Exception e) {
				strSeatStation = "Error";
			}
			globalVariable.strStationName = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
			globalVariable.clsConfig.SaveConfigSos();
			// 將記錄檔寫入記憶卡
			try {

				// Opened with append false, so the file holds only the latest route, direction and
				// branch as one comma-separated line.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/BVRecord.txt", false);
				mFileWriter.write(globalVariable.clsVaoucher.cbs[0].strRouteID + "," +globalVariable.clsVaoucher.cbs[0].str往返 + "," +globalVariable.clsVaoucher.cbs[0].strRouteBranch);
				mFileWriter.close();
			} catch (IOException e) {

				e.printStackTrace();
				Log.d("tony", "BVRecord error:"+e);
			}
			try {
				// Overwrites the record with one comma-separated line whose last field is always
				// "true".
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherRecordNew.txt", false);
				mFileWriter.write(globalVariable.strTempOpenDateTime + "," + globalVariable.strTempOpenRoute + "," + 
						globalVariable.strTempOpenDirection + "," + globalVariable.strTempOpenempID
						+ "," + globalVariable.iStationCount + "," + globalVariable.strBusVPK + "," + globalVariable.strBusVPKUUID+ "," + "true");
				mFileWriter.close();
			} catch (IOException e) {

				e.printStackTrace();
				Log.d("tony", "VoucherRecord error:"+e);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.txtSeat_3)).setText(strSeatStation);
				}
			});
		}
	};
	/**首站初始化的進場人數*/	
	private Runnable runCheckPeopleFinalInit = new Runnable() {
		@Override
		public void run() {
			if(globalVariable.clsBusStatus.iBusPeople < 0)
			{
				globalVariable.clsBusStatus.iBusPeople = 0;
			}	
			try {
				strSeatStationInit = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount)+Integer.valueOf(globalVariable.MitacGetEntryStudentCount)+Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - Integer.valueOf(globalVariable.MitacGetExitAdultCount) - Integer.valueOf(globalVariable.MitacGetExitStudentCount) - Integer.valueOf(globalVariable.MitacGetExitConcessionCount));
			} catch (Exception e) {
				strSeatStationInit = "Error";
			}			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.txtSeat_3)).setText(strSeatStationInit);
				}
			});
		}
	};
	/**
	 * Reports a broadcast for the station in SendRecordStation, stamped with the time this run
	 * starts.
	 */
	private Runnable runRecordStation = new Runnable() {
		@Override
		public void run() {
			dtRecordStation = new Date(); 
			StationDateRecordStation = sdf1.format(dtRecordStation.getTime());
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo takes precedence over the bus number from the configuration.
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else 
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			params.add(new BasicNameValuePair("datetime", StationDateRecordStation));
			params.add(new BasicNameValuePair("onsite", "true"));
			params.add(new BasicNameValuePair("station_id", SendRecordStation));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			// Up to 10 attempts, each followed by a 13 s pause, so a run that never gets a reply
			// ends after about 130 s plus call time. The pause also runs after a successful call,
			// so the thread always lasts at least 13 s.
			int iTryCount=0;
			while (strXML == null && iTryCount<10)
			{	    	
				// While isConnecting is above 1, the count jumps to 10 instead of calling, so the
				// loop ends after one pause without sending.
				if (globalVariable.isConnecting<=1)
				{
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
					if (strXML == null)
						iTryCount++;
				}
				else if (iTryCount!=10)
					iTryCount=10;
				globalVariable.Sleep(13000);
			}
		}
	};
	private Runnable runRecordStation1 = new Runnable() {
		@Override
		public void run() {
			dtRecordStation1 = new Date(); 
			StationDateRecordStation1 = sdf1.format(dtRecordStation1.getTime());
			String strXML = null;
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			if (globalVariable.LRMBusNo.equals(""))
				params1.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else 
				params1.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			params1.add(new BasicNameValuePair("datetime", StationDateRecordStation1));
			params1.add(new BasicNameValuePair("onsite", "true"));
			params1.add(new BasicNameValuePair("station_id", SendRecordStation1));
			params1.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			int iTryCount=0;
			while (strXML == null && iTryCount<10)
			{	    	
				if (globalVariable.isConnecting<=1)
				{
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params1);
					if (strXML == null)
						iTryCount++;
				}
				else if (iTryCount!=10)
					iTryCount=10;
				globalVariable.Sleep(13000);
			}
		}
	};
	private Runnable runRecordStation2 = new Runnable() {
		@Override
		public void run() {
			dtRecordStation2 = new Date(); 
			StationDateRecordStation2 = sdf1.format(dtRecordStation2.getTime());
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else 
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			params.add(new BasicNameValuePair("datetime", StationDateRecordStation2));
			params.add(new BasicNameValuePair("onsite", "true"));
			// Here station_id is not a station: it is the configured bus number followed by
			// "/StationIn".
			params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/StationIn"));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			int iTryCount=0;
			while (strXML == null && iTryCount<10)
			{	    	
				if (globalVariable.isConnecting<=1)
				{
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
					if (strXML == null)
						iTryCount++;
				}
				else if (iTryCount!=10)
					iTryCount=10;
				globalVariable.Sleep(13000);
			}
		}
	};
	private Runnable runRecordStation3 = new Runnable() {
		@Override
		public void run() {
			dtRecordStation3 = new Date(); 
			StationDateRecordStation3 = sdf1.format(dtRecordStation3.getTime());
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else 
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			params.add(new BasicNameValuePair("datetime", StationDateRecordStation3));
			params.add(new BasicNameValuePair("onsite", "true"));
			// Bus number followed by "/Finish_StationIn".
			params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_StationIn"));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			int iTryCount=0;
			while (strXML == null && iTryCount<10)
			{	    	
				if (globalVariable.isConnecting<=1)
				{
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
					if (strXML == null)
						iTryCount++;
				}
				else if (iTryCount!=10)
					iTryCount=10;
				globalVariable.Sleep(13000);
			}
		}
	};
	private Runnable runRecordStation4 = new Runnable() {
		@Override
		public void run() {
			dtRecordStation4 = new Date(); 
			StationDateRecordStation4 = sdf1.format(dtRecordStation4.getTime());
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else 
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			params.add(new BasicNameValuePair("datetime", StationDateRecordStation4));
			params.add(new BasicNameValuePair("onsite", "true"));
			// Bus number followed by "/Finish_Final".
			params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_Final"));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			int iTryCount=0;
			while (strXML == null && iTryCount<10)
			{	    	
				if (globalVariable.isConnecting<=1)
				{
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
					if (strXML == null)
						iTryCount++;
				}
				else if (iTryCount!=10)
					iTryCount=10;
				globalVariable.Sleep(13000);
			}
		} 
	};

	/**
	 * Each Runnable here sends one RecordBroadcast record made of bus number, send time, onsite flag,
	 * station_id and trip distance. It retries on null results until the connection state forbids it.
	 */
	// ====== 成員變數[START] ======//


	/**
	 * This must be assigned before any Runnable below runs; each run() formats with it first.
	 */


	/**
	 * Each dt/StationDate pair is written only by its own Runnable and keeps the time of that
	 * Runnable's last send.
	 */


	/**
	 * These supply station_id for the ETC uploads and stay "" until set. With "" runRecordETC
	 * sends an empty station_id and runRecordETC6 sends "<busNo>/".
	 */


	// [RecordBroadcast]即時站位資料(第5站)
		private Runnable runRecordStation5 = new Runnable() {
			@Override
			public void run() {
				// The time is taken once, before any attempt. Every retry resends this same
				// datetime, not the time of the actual call.
				dtRecordStation5 = new Date();
				StationDateRecordStation5 = sdf1.format(dtRecordStation5.getTime());
				// params is built once and reused unchanged for all retries. Later changes to
				// strTripDistance or the bus number do not reach a retry already in progress.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// LRMBusNo takes priority when it is non-empty. It must not be null here, because
				// equals is called on it directly.
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordStation5));
				params.add(new BasicNameValuePair("onsite", "true"));
				// station_id is always built from cfgEMMC.strBusNo, even when bus_no above came
				// from LRMBusNo. Example: strBusNo "123" gives "123/StationOut".
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/StationOut"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				// Retries only while the call returns null, capped at 10 counted failures; a
				// non-null result of any content ends the loop. Worst case is 10 calls and 10
				// Sleep(13000) waits.
				while(strXML == null && i < 10){
					// Calls go out only while isConnecting is 0 or 1 (or negative). Any higher
					// value stops this upload without sending and without counting an attempt.
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						// Forcing i to 10 makes the loop exit after this pass's sleep. The record
						// is then dropped and not queued anywhere.
						if(i != 10){
							i = 10;
						}
					}
					// The sleep runs on every pass, also right after a successful call, so run()
					// always blocks for at least one Sleep(13000). This must not run on a thread
					// that cannot wait.
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]即時站位資料(第6站)
		private Runnable runRecordStation6 = new Runnable() {
			// Same steps as the station 5 upload; only the station_id suffix "/Finish_StationOut"
			// differs.
			@Override
			public void run() {
				dtRecordStation6 = new Date();
				StationDateRecordStation6 = sdf1.format(dtRecordStation6.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordStation6));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_StationOut"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]即時站位資料(第7站)
		private Runnable runRecordStation7 = new Runnable() {
			// Same steps as the station 5 upload with suffix "/For_StationIn".
			@Override
			public void run() {
				dtRecordStation7 = new Date();
				StationDateRecordStation7 = sdf1.format(dtRecordStation7.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordStation7));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/For_StationIn"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC = new Runnable() {
			@Override
			public void run() {
				dtRecordETC = new Date();
				StationDateRecordETC = sdf1.format(dtRecordETC.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC));
				params.add(new BasicNameValuePair("onsite", "true"));
				// station_id is SendRecordETC as it stands, with no bus-number prefix, unlike the
				// fixed-suffix uploads.
				params.add(new BasicNameValuePair("station_id", SendRecordETC));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC1 = new Runnable() {
			@Override
			public void run() {
				dtRecordETC1 = new Date();
				StationDateRecordETC1 = sdf1.format(dtRecordETC1.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC1));
				params.add(new BasicNameValuePair("onsite", "true"));
				// Same rule as runRecordETC: SendRecordETC1 is sent bare, with no bus-number
				// prefix.
				params.add(new BasicNameValuePair("station_id", SendRecordETC1));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC2 = new Runnable() {
			// Despite the ETC heading, this sends the fixed suffix "/Final" and does not use
			// SendRecordETC2.
			@Override
			public void run() {
				dtRecordETC2 = new Date();
				StationDateRecordETC2 = sdf1.format(dtRecordETC2.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC2));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Final"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC3 = new Runnable() {
			// Fixed suffix "/Finish_In"; otherwise identical to the other uploads.
			@Override
			public void run() {
				dtRecordETC3 = new Date();
				StationDateRecordETC3 = sdf1.format(dtRecordETC3.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC3));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_In"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC4 = new Runnable() {
			// Fixed suffix "/Finish_Out1". Note that runRecordETC5 sends "/Finish_Out", so the two
			// must stay distinct.
			@Override
			public void run() {
				dtRecordETC4 = new Date();
				StationDateRecordETC4 = sdf1.format(dtRecordETC4.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC4));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_Out1"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC5 = new Runnable() {
			@Override
			public void run() {
				dtRecordETC5 = new Date();
				StationDateRecordETC5 = sdf1.format(dtRecordETC5.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC5));
				params.add(new BasicNameValuePair("onsite", "true"));
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/Finish_Out"));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};
		
		// [RecordBroadcast]ETC資料上傳
		private Runnable runRecordETC6 = new Runnable() {
			@Override
			public void run() {
				dtRecordETC6 = new Date();
				StationDateRecordETC6 = sdf1.format(dtRecordETC6.getTime());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				}else{
					params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				}
				params.add(new BasicNameValuePair("datetime", StationDateRecordETC6));
				// This is the only upload that reports onsite "false"; all the others send "true".
				params.add(new BasicNameValuePair("onsite", "false"));
				// The suffix comes from SendRecordETC2, read when run() starts. Example: strBusNo
				// "123" and SendRecordETC2 "A" give "123/A".
				params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+SendRecordETC2));//公車站牌識別碼
				params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));//單趟公車里程小計
				String strXML = null;
				int i = 0;
				while(strXML == null && i < 10){
					if(globalVariable.isConnecting <= 1){
						strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
						if(strXML == null){
							i++;
						}
					}else{
						if(i != 10){
							i = 10;
						}
					}
					globalVariable.Sleep(13000);
				}
			}
		};

	/*
	 * Runnables that post station-in, by-hand station-in and record broadcast
	 * requests, and that keep the station data locally when posting fails.
	 */

	/**
	 * Posts a record broadcast for SendRecordETC3 and retries while the reply is null.
	 */
	private Runnable runRecordETC7 = new Runnable() {
        @Override
        public void run() {
			String strXML = null;
        	dtRecordETC7 = new Date();
			StationDateRecordETC7 = sdf1.format(dtRecordETC7.getTime());
			// The params are built once, before the loop, so every retry posts the same datetime
			// taken when the run started.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty LRMBusNo falls back to the bus number from the configuration.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("datetime", StationDateRecordETC7));
			params.add(new BasicNameValuePair("onsite", "false"));
			// station_id always uses the configured bus number, even when bus_no above takes
			// LRMBusNo.
			params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + SendRecordETC3));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
        	int iTryCount = 0;
        	// Retry up to 10 times while the connection state allows it
        	do {
        		if (globalVariable.isConnecting <= 1) {
	        		strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
	        		if (strXML == null) iTryCount++;
        		}
        		else {
        			// Any connection state above 1 sets the count to 10. The loop then ends after
        			// this pass's sleep without posting.
        			if (iTryCount!=10) iTryCount = 10;
        		}
        		// The sleep runs on every pass, even after a successful post, so a run always
        		// takes at least 13 s. Ten failed posts mean 130 s of sleeping in total.
        		globalVariable.Sleep(13000);
        	}
			while((strXML == null) && (iTryCount < 10));
        }
	};
	/**
	 * Same as runRecordETC7, except that station_id always ends in the fixed "For_In".
	 */
	private Runnable runRecordETC8 = new Runnable() {
        @Override
        public void run() {
			String strXML = null;
        	dtRecordETC8 = new Date();
			StationDateRecordETC8 = sdf1.format(dtRecordETC8.getTime());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("datetime", StationDateRecordETC8));
			params.add(new BasicNameValuePair("onsite", "false"));
			params.add(new BasicNameValuePair("station_id", globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "For_In"));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
        	int iTryCount = 0;
        	// Retry up to 10 times while the connection state allows it
        	do {
        		if (globalVariable.isConnecting <= 1) {
	        		strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
	        		if (strXML == null) iTryCount++;
        		}
        		else {
        			if (iTryCount!=10) iTryCount = 10;
        		}
        		globalVariable.Sleep(13000);
        	}
			while((strXML == null) && (iTryCount < 10));
        }
	};
	/**
	 * Manual station-in. It matches runStationIn but sends the by-hand coordinates with manual set
	 * to true.
	 */
	private Runnable runStationInByHand = new Runnable() {
        @Override
        public void run() {
			// Each log message gets its own newly started thread. Entries from one run therefore
			// have no guaranteed write order.
			String Msg=" / runStationInByHand Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
            SaveVoucherOpenLog.start();
			String strXML = null;
        	dt1 = new Date();
			StationDate = sdf1.format(dt1.getTime());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String Temp_bus_no = "";
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}
			params.add(new BasicNameValuePair("enter_date", StationDate));
			String Temp_enter_date = StationDate;
			params.add(new BasicNameValuePair("onsite", "true"));
			String Temp_onsite = "true";
			params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
			String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;
			String Temp_next_station;
			// At the last station (index iStationCount-1 or beyond) there is no next stop, so
			// next_station is sent empty.
			if(globalVariable.iStationIndex >= globalVariable.iStationCount-1){
				params.add(new BasicNameValuePair("next_station", ""));
				Temp_next_station = "";
			}else{
				params.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID));
				Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID;
			}
			// iStationIndex must be a valid index into both cbs and iDownPeople. The counter sent
			// is the one stored for the current station.
			params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex])));
			String Temp_Getoff_Counter = String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]);
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);
			String Temp_vpk;
			// A VPK of "0" is replaced by the UUID value in both the post and the saved line.
			if(globalVariable.strBusVPK.equals("0")){
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			}else{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
				Temp_vpk = globalVariable.strBusVPK;
			}
			params.add(new BasicNameValuePair("latitude", SendStationInLat_ByHand));
			String Temp_latitude = SendStationInLat_ByHand;
			params.add(new BasicNameValuePair("longitude", SendStationInLong_ByHand));
			String Temp_longitude = SendStationInLong_ByHand;
			params.add(new BasicNameValuePair("manual", "true"));
			String Temp_manual = "true";
			int MISV = globalVariable.iStationIndex;		// MISV = MainIStationValue
			// Station-in posts when the connection state is 5 or below, while the broadcast loop
			// needs 1 or below. Only one attempt is made here; a failure is saved and not retried.
			if (globalVariable.isConnecting <= 5) {
				strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params);
				if (strXML == null) {
					Msg = " / runStationInByHand Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					ClassSaveStation CSS=new ClassSaveStation();
					CSS.SaveStationParams = params;
					// The record is queued in memory before the file write, so it stays queued
					// even if the write below throws. CSS holds this same params list object, not
					// a copy.
					globalVariable.clsTS.AddStationData(CSS);

					try{
						Log.d("bmsdev", "runStationInByHand Save Start");
						String savefilePath = "/mnt/sdcard/BMS/StationData.txt";		// unsent record is appended locally
						// Append mode keeps the unsent records already in the file.
						FileWriter mFileWriter = new FileWriter(savefilePath, true);
						// The fields follow the same order as the params: 11 comma-separated
						// values on one line ending in CRLF.
						mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual+"\r\n");
						mFileWriter.close();
						Log.d("bmsdev", "runStationInByHand Save Finish");
					}catch(IOException e){
						e.printStackTrace();
						Log.d("bmsdev", "runStationInByHand Save err:"+e);
					}
				}
				else {
					Msg = " / runStationInByHand Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
				}
			}
			else {
				// A connection state above 5 skips the post entirely. The record is saved the same
				// way as after a failed post.
				Msg = " / runStationInByHand Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
				SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
				SaveVoucherOpenLog.start();
				ClassSaveStation CSS=new ClassSaveStation();
				CSS.SaveStationParams = params;
				globalVariable.clsTS.AddStationData(CSS);

				try{
					Log.d("bmsdev", "runStationInByHand Save Start");
					String savefilePath = "/mnt/sdcard/BMS/StationData.txt";		// unsent record is appended locally
					FileWriter mFileWriter = new FileWriter(savefilePath, true);
					mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual+"\r\n");
					mFileWriter.close();
					Log.d("bmsdev", "runStationInByHand Save Finish");
				}catch(IOException e){
					e.printStackTrace();
					Log.d("bmsdev", "runStationInByHand Save err:"+e);
				}
			}
		}
	};
	/**
	 * Automatic station-in. It sends SendStationInLat/Long with manual set to false. If the post
	 * fails or is skipped, the params are kept in memory and as a line in StationData.txt.
	 */
	private Runnable runStationIn = new Runnable() {
        @Override
        public void run() {
			String Msg=" / runStationIn Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
            SaveVoucherOpenLog.start();
			String strXML = null;
        	dt1 = new Date();
			StationDate = sdf1.format(dt1.getTime());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String Temp_bus_no = "";
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}
			params.add(new BasicNameValuePair("enter_date", StationDate));
			String Temp_enter_date = StationDate;
			params.add(new BasicNameValuePair("onsite", "true"));
			String Temp_onsite = "true";
			params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
			String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;
			String Temp_next_station;
			if(globalVariable.iStationIndex >= globalVariable.iStationCount-1){
				params.add(new BasicNameValuePair("next_station", ""));
				Temp_next_station = "";
			}else{
				params.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID));
				Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID;
			}
			params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex])));
			String Temp_Getoff_Counter = String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]);
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);
			String Temp_vpk;
			if(globalVariable.strBusVPK.equals("0")){
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			}else{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
				Temp_vpk = globalVariable.strBusVPK;
			}
			params.add(new BasicNameValuePair("latitude", SendStationInLat));
			String Temp_latitude = SendStationInLat;
			params.add(new BasicNameValuePair("longitude", SendStationInLong));
			String Temp_longitude = SendStationInLong;
			params.add(new BasicNameValuePair("manual", "false"));
			String Temp_manual = "false";
			int MISV = globalVariable.iStationIndex;		// MISV = MainIStationValue
			if (globalVariable.isConnecting <= 5) {
				// A null reply is the only failure signal checked. Any non-null reply counts as
				// success.
				strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params);
				if (strXML == null) {
					Msg = " / runStationIn Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					ClassSaveStation CSS=new ClassSaveStation();
					CSS.SaveStationParams = params;
					// This is the same save path as the skipped-post branch below. Changes to the
					// record format must be made in both places and in runStationInByHand.
					globalVariable.clsTS.AddStationData(CSS);

					try{
						Log.d("bmsdev", "runStationIn Save Start");
						String savefilePath = "/mnt/sdcard/BMS/StationData.txt";		// unsent record is appended locally
						FileWriter mFileWriter = new FileWriter(savefilePath, true);
						mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual+"\r\n");
						mFileWriter.close();
						Log.d("bmsdev", "runStationIn Save Finish");
					}catch(IOException e){
						e.printStackTrace();
						Log.d("bmsdev", "runStationIn Save err:"+e);
					}
				}
				else {
					Msg = " / runStationIn Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
				}
			}
			else {
				Msg = " / runStationIn Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
				SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
				SaveVoucherOpenLog.start();
				ClassSaveStation CSS=new ClassSaveStation();
				CSS.SaveStationParams = params;
				globalVariable.clsTS.AddStationData(CSS);

				try{
					Log.d("bmsdev", "runStationIn Save Start");
					String savefilePath = "/mnt/sdcard/BMS/StationData.txt";		// unsent record is appended locally
					FileWriter mFileWriter = new FileWriter(savefilePath, true);
					mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual+"\r\n");
					mFileWriter.close();
					Log.d("bmsdev", "runStationIn Save Finish");
				}catch(IOException e){
					e.printStackTrace();
					Log.d("bmsdev", "runStationIn Save err:"+e);
				}
			}
		}
	};

    /**
     * Reports arrival at station SendStationIDIn with the ETC coordinates. SendStationIDIn,
     * RouteETCInLati and RouteETCInLong must be set before this runs, because it reads them at run
     * time.
     */
    private Runnable runStationInETC1 = new Runnable() {
    	
		public void run() {
			// The enter_date is the time this runnable runs, not the time it was queued. It
			// overwrites the shared dt1ETC and StationDateETC fields.
			dt1ETC = new Date();
			StationDateETC = sdf1.format(dt1ETC.getTime());	
			List<NameValuePair> params = new ArrayList<>();
			String Temp_bus_no = "";
			// A non-empty LRMBusNo takes precedence over the configured bus number.
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			}
			else
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}
			params.add(new BasicNameValuePair("enter_date", StationDateETC));
			String Temp_enter_date =StationDateETC;
			params.add(new BasicNameValuePair("onsite", "true"));
			String Temp_onsite = "true";
			params.add(new BasicNameValuePair("now_station", SendStationIDIn));
			String Temp_now_station = SendStationIDIn;
			params.add(new BasicNameValuePair("next_station", "arrival"));
			String Temp_next_station = "arrival";
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			String Temp_Getoff_Counter = "0";
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);
			String Temp_vpk = "";
			// A VPK of "0" is replaced by the UUID form in both the request and the saved line.
			if(globalVariable.strBusVPK.equals("0"))
			{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			}
			else
			{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
				Temp_vpk = globalVariable.strBusVPK;
			}
			params.add(new BasicNameValuePair("latitude", String.valueOf(RouteETCInLati)));
			String Temp_latitude = String.valueOf(RouteETCInLati);
			params.add(new BasicNameValuePair("longitude", String.valueOf(RouteETCInLong)));
			String Temp_longitude = String.valueOf(RouteETCInLong);
			params.add(new BasicNameValuePair("manual", "false"));	
			String Temp_manual = "false";
			int iStationETCIndex = globalVariable.iStationETCIndex;
        	// When isConnecting is at most 5 the server is tried first. Above 5 the request is
        	// skipped and the record goes straight to the queue and file.
        	if(globalVariable.isConnecting<=5)
        	{
        		String Result_runStationInETC1 = null;
        		Result_runStationInETC1 = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params);
            	// A null result is treated as a failed send. Any non-null reply counts as success
            	// and nothing is stored.
            	if(Result_runStationInETC1 == null)
            	{
            		// Sending failed: queue the record and append it to the local station file
            		ClassSaveStation CSS = new ClassSaveStation();
    				CSS.SaveStationParams = params;
            		globalVariable.clsTS.AddStationData(CSS);	
					try
					{
						Log.d("devlog", "runStationInETC1 Save Start");
						String path = "/mnt/sdcard/BMS/StationData.txt";
						// The file is opened in append mode, so each failed send adds one line and
						// earlier lines are kept.
						FileWriter mFileWriter = new FileWriter(path, true);
						// The columns follow the order the params were added, one CRLF-terminated
						// line per record: bus_no, enter_date, onsite, now_station, next_station,
						// Getoff_Counter, trip_distance, vpk, latitude, longitude, manual.
						mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual + "\r\n");
						mFileWriter.close();	
						Log.d("devlog", "runStationInETC1 Save Finish");
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.d("devlog", "runStationInETC1 Save err:"+e);
					}
            	}
        	}
        	else
        	{
    			// isConnecting is above 5, so the record is stored without trying the server.
    			ClassSaveStation CSS = new ClassSaveStation();
				CSS.SaveStationParams = params;
        		globalVariable.clsTS.AddStationData(CSS);
				try
				{
					Log.d("devlog", "runStationInETC1 Save Start");
					String path = "/mnt/sdcard/BMS/StationData.txt";
					FileWriter mFileWriter = new FileWriter(path, true);
					mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual + "\r\n");
					mFileWriter.close();	
					Log.d("devlog", "runStationInETC1 Save Finish");
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.d("devlog", "runStationInETC1 Save err:"+e);
				}
        	}
		}
    };
    
    /**
     * Broadcast record for the ETC arrival. It is sent only when isConnecting is at most 1, which
     * is stricter than the station update. The result is discarded and nothing is queued, so a
     * skipped or failed broadcast is lost.
     */
    private Runnable runStationInETC = new Runnable() {
    	
		public void run() {
			dt1ETC = new Date();
			StationDateETC = sdf1.format(dt1ETC.getTime());			
			List<NameValuePair> params = new ArrayList<>();
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}
			else
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("datetime", StationDateETC));
			params.add(new BasicNameValuePair("onsite", "true"));
			// station_id packs four values separated by slashes, for example "12/25.03/121.56/3.4"
			// for id 12, latitude, longitude and trip distance.
			params.add(new BasicNameValuePair("station_id", String.valueOf(SendStationIDIn) +"/"+ String.valueOf(RouteETCInLati) +"/"+ String.valueOf(RouteETCInLong) +"/"+ String.valueOf(globalVariable.strTripDistance)));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
        	if(globalVariable.isConnecting<=1)
        	{
        		globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
        	}
		}
    };
    
    private Runnable runStationInETCTrip = new Runnable() {
    	
		public void run() {
			dt1ETC = new Date();
			StationDateETC = sdf1.format(dt1ETC.getTime());	
			List<NameValuePair> params = new ArrayList<>();
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}
			else
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("datetime", StationDateETC));
			params.add(new BasicNameValuePair("onsite", "true"));
			// The trip variant uses "id/Trip/distance", for example "12/Trip/3.4".
			params.add(new BasicNameValuePair("station_id", String.valueOf(SendStationIDIn) + "/Trip/" + String.valueOf(globalVariable.strTripDistance)));
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));   	
        	if(globalVariable.isConnecting<=1)
        	{
            	globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
        	}
		}
    };
    
    /**
     * Manual departure report for the station at iStationIndex. It is marked onsite false and
     * manual true, and uses the by-hand coordinate strings as given. Each log message starts its
     * own thread, and the SaveVoucherOpenLog field only keeps the latest one.
     */
    private Runnable runStationOutByHand = new Runnable() {
    	
		public void run() {
			String Msg = " / runStationOutByHand Start / "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
			SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
			SaveVoucherOpenLog.start();
			dt1 = new Date();
			StationDate = sdf1.format(dt1.getTime());
			List<NameValuePair> params = new ArrayList<>();
			String Temp_bus_no = "";
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			}
			else
			{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}
			params.add(new BasicNameValuePair("enter_date", StationDate));
			String Temp_enter_date = StationDate;
			params.add(new BasicNameValuePair("onsite", "false"));
			String Temp_onsite = "false";
			params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
			String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;
			String Temp_next_station = "";
			// The index+1 lookup below is reached only when iStationIndex is below iStationCount -
			// 1, so it stays inside the station range. On the last station Temp_next_station stays
			// "", so the saved line still has eleven columns.
			if(globalVariable.iStationIndex >= (globalVariable.iStationCount - 1))
			{
				// Last station: there is no next station
				params.add(new BasicNameValuePair("next_station", ""));
			}
			else
			{
				params.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID));
				Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopUID;
			}
			// Unlike the arrival report, the departure sends an empty Getoff_Counter rather than
			// "0".
			params.add(new BasicNameValuePair("Getoff_Counter", ""));
			String Temp_Getoff_Counter = "";
			params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);
			String Temp_vpk = "";
			if(globalVariable.strBusVPK.equals("0"))
			{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			}
			else
			{
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));	
				Temp_vpk = globalVariable.strBusVPK;
			}
			params.add(new BasicNameValuePair("latitude", SendStationOutLat_ByHand));
			String Temp_latitude = SendStationOutLat_ByHand;
			params.add(new BasicNameValuePair("longitude", SendStationOutLong_ByHand));
			String Temp_longitude = SendStationOutLong_ByHand;
			params.add(new BasicNameValuePair("manual", "true"));
			String Temp_manual = "true";
			int iStationIndex = globalVariable.iStationIndex;	
        	// This uses the same thresholds as the arrival report. "Fail 1" marks a null server
        	// result, and "Fail 2" marks that isConnecting was above 5.
        	if(globalVariable.isConnecting<=5)
        	{
        		String Result_runStationOutByHand = null;
        		Result_runStationOutByHand = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params);
            	if(Result_runStationOutByHand == null)
            	{
					String Msg1 = " / runStationOutByHand Fail 1 / "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
					SaveVoucherOpenLog.start();
            		// Sending failed: queue the record and append it to the local station file
            		ClassSaveStation CSS = new ClassSaveStation();
    				CSS.SaveStationParams = params;
            		globalVariable.clsTS.AddStationData(CSS);		
					try
					{
						Log.d("devlog", "runStationOutByHand Save Start");
						String path = "/mnt/sdcard/BMS/StationData.txt";
						FileWriter mFileWriter = new FileWriter(path, true);
						mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual + "\r\n");
						mFileWriter.close();	
						Log.d("devlog", "runStationOutByHand Save Finish");
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.d("devlog", "runStationOutByHand Save err:"+e);
					}
            	}
            	else
            	{
					String Msg1 = " / runStationOutByHand Success / "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
					SaveVoucherOpenLog.start();
            	}
        	}
        	else
        	{
				String Msg1 = " / runStationOutByHand Fail 2 / "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
				SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
				SaveVoucherOpenLog.start();
    			ClassSaveStation CSS = new ClassSaveStation();
				CSS.SaveStationParams = params;
        		globalVariable.clsTS.AddStationData(CSS);
				try
				{
					Log.d("devlog", "runStationOutByHand Save Start");
					String path = "/mnt/sdcard/BMS/StationData.txt";
					FileWriter mFileWriter = new FileWriter(path, true);
					mFileWriter.write(Temp_bus_no+","+Temp_enter_date+","+Temp_onsite+","+Temp_now_station+","+Temp_next_station+","+Temp_Getoff_Counter+","+Temp_trip_distance+","+Temp_vpk+","+Temp_latitude+","+Temp_longitude+","+Temp_manual + "\r\n");
					mFileWriter.close();	
					Log.d("devlog", "runStationOutByHand Save Finish");
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.d("devlog", "runStationOutByHand Save err:"+e);
				}
        	}
		}
    };

	/**
	 * Activity holding the runnables that report station events to the web service. It keeps station
	 * data that could not be uploaded in clsTS and in StationData.txt.
	 */

    /**
     * Station IDs and coordinates are read by the runnables when they run, so they must be
     * assigned before each run. They start as empty strings.
     */


    /**
     * Builds a station-departure record for the station at iStationIndex and sends it to
     * UpdateBUSNowStation_20200210. sdf1 and globalVariable must be set before this runs, or the
     * first access throws.
     */
    private Runnable runStationOut = new Runnable() {
        @Override
        public void run() {
            // The station name is read through iStationIndex at the moment of logging. It is read
            // again in each later log message rather than taken from a captured copy.
            String Msg = " / runStationOut Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
            SaveVoucherOpenLog.start();

            // The timestamp is taken once and reused for both the request and the saved file line.
            dt1 = new Date();
            StationDate = sdf1.format(dt1.getTime());

            List<NameValuePair> params = new ArrayList<>();
            String Temp_bus_no = "";
            // LRMBusNo takes priority for bus_no. The configured bus number is used only when
            // LRMBusNo is empty. The ETC runnables below apply the same rule.
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
                Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
                Temp_bus_no = globalVariable.LRMBusNo;
            }

            params.add(new BasicNameValuePair("enter_date", StationDate));
            String Temp_enter_date = StationDate;

            params.add(new BasicNameValuePair("onsite", "false"));
            String Temp_onsite = "false";

            params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
            String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;

            String Temp_next_station;
            // At the last stop there is no following entry, so next_station is sent as an empty
            // string instead of reading past the end of cbs. For example, with iStationCount 10
            // and iStationIndex 9, next_station is "".
            if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
                params.add(new BasicNameValuePair("next_station", ""));
                Temp_next_station = "";
            } else {
                params.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID));
                Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID;
            }

            params.add(new BasicNameValuePair("Getoff_Counter", ""));
            String Temp_Getoff_Counter = "";

            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
            String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

            String Temp_vpk;
            // A VPK of "0" means strBusVPKUUID is sent in its place. Any other value is sent as
            // is.
            if (globalVariable.strBusVPK.equals("0") == true) {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
                Temp_vpk = globalVariable.strBusVPKUUID;
            } else {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
                Temp_vpk = globalVariable.strBusVPK;
            }

            params.add(new BasicNameValuePair("latitude", SendStationOutLat));
            String Temp_latitude = SendStationOutLat;

            params.add(new BasicNameValuePair("longitude", SendStationOutLong));
            String Temp_longitude = SendStationOutLong;

            params.add(new BasicNameValuePair("manual", "false"));
            String Temp_manual = "false";

            int tempStationIndex = globalVariable.iStationIndex;
            // The upload is attempted only while isConnecting is at most 5. Above that, no request
            // is made and the record goes straight to the local queue and file in the else branch.
            if (globalVariable.isConnecting <= 5) {
                // A null result from GetNewTCWebService is treated as a failed upload. Any
                // non-null result counts as success.
                if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params) == null) {
                    String Msg1 = " / runStationOut Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                    SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                    SaveVoucherOpenLog.start();

                    // Upload failed: queue the record and append it to the local station file
                    ClassSaveStation CSS = new ClassSaveStation();
                    CSS.SaveStationParams = params;

                    globalVariable.clsTS.AddStationData(CSS);

                    try {
                        Log.d("mika", "runStationOut Save Start");

                        // The second argument true opens the file in append mode, so earlier saved
                        // records are kept.
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                        // One line per record, with fields in the same order as params: bus_no,
                        // enter_date, onsite, now_station, next_station, Getoff_Counter,
                        // trip_distance, vpk, latitude, longitude, manual. The line ends with
                        // CRLF, and the Temp_ copies exist so this line matches what was sent.
                        mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                                Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                                Temp_manual + "\r\n");

                        mFileWriter.close();

                        Log.d("mika", "runStationOut Save Finish");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("mika", "runStationOut Save err:" + e);
                    }
                } else {
                    String Msg1 = " / runStationOut Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                    SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                    SaveVoucherOpenLog.start();
                }
            } else {
                // Same save path as the failed-upload branch above, taken without attempting the
                // request.
                String Msg1 = " / runStationOut Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                SaveVoucherOpenLog.start();

                ClassSaveStation CSS = new ClassSaveStation();
                CSS.SaveStationParams = params;

                globalVariable.clsTS.AddStationData(CSS);

                try {
                    Log.d("mika", "runStationOut Save Start");

                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                    mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                            Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                            Temp_manual + "\r\n");

                    mFileWriter.close();

                    Log.d("mika", "runStationOut Save Finish");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mika", "runStationOut Save err:" + e);
                }
            }
        }
    };

    /**
     * Sends a departure record for SendStationIDOut through the same service and falls back to the
     * same queue and file as runStationOut.
     */
    private Runnable runStationOutETC2 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            String Temp_bus_no = "";
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
                Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
                Temp_bus_no = globalVariable.LRMBusNo;
            }

            params.add(new BasicNameValuePair("enter_date", StationDateETC));
            String Temp_enter_date = StationDateETC;

            params.add(new BasicNameValuePair("onsite", "false"));
            String Temp_onsite = "false";

            params.add(new BasicNameValuePair("now_station", SendStationIDOut));
            String Temp_now_station = SendStationIDOut;

            // This variant has no next station to look up. next_station is the fixed value
            // "arrival", and now_station comes from SendStationIDOut rather than cbs.
            params.add(new BasicNameValuePair("next_station", "arrival"));
            String Temp_next_station = "arrival";

            params.add(new BasicNameValuePair("Getoff_Counter", ""));
            String Temp_Getoff_Counter = "";

            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
            String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

            String Temp_vpk;
            if (globalVariable.strBusVPK.equals("0") == true) {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
                Temp_vpk = globalVariable.strBusVPKUUID;
            } else {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
                Temp_vpk = globalVariable.strBusVPK;
            }

            // Coordinates come from the RouteETCOut fields as doubles, not from the SendStationOut
            // strings used by runStationOut.
            params.add(new BasicNameValuePair("latitude", String.valueOf(RouteETCOutLati)));
            String Temp_latitude = String.valueOf(RouteETCOutLati);

            params.add(new BasicNameValuePair("longitude", String.valueOf(RouteETCOutLong)));
            String Temp_longitude = String.valueOf(RouteETCOutLong);

            params.add(new BasicNameValuePair("manual", "false"));
            String Temp_manual = "false";

            int tempStationETCIndex = globalVariable.iStationETCIndex;

            // If the request fails or is skipped, the record is both added to clsTS and appended
            // to the file. Unlike runStationOut, nothing is logged through
            // SaveVoucherOpenLogThread on either outcome.
            if (globalVariable.isConnecting <= 5) {
                if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params) == null) {
                    ClassSaveStation CSS = new ClassSaveStation();
                    CSS.SaveStationParams = params;

                    globalVariable.clsTS.AddStationData(CSS);

                    try {
                        Log.d("mika", "runStationOutETC2 Save Start");

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                        mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                                Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                                Temp_manual + "\r\n");

                        mFileWriter.close();

                        Log.d("mika", "runStationOutETC2 Save Finish");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("mika", "runStationOutETC2 Save err:" + e);
                    }
                }
            } else {
                ClassSaveStation CSS = new ClassSaveStation();
                CSS.SaveStationParams = params;

                globalVariable.clsTS.AddStationData(CSS);

                try {
                    Log.d("mika", "runStationOutETC2 Save Start");

                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                    mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                            Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                            Temp_manual + "\r\n");

                    mFileWriter.close();

                    Log.d("mika", "runStationOutETC2 Save Finish");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mika", "runStationOutETC2 Save err:" + e);
                }
            }
        }
    };

    /**
     * dt1ETC and StationDateETC are fields shared by all the ETC runnables. Each run overwrites
     * them before building its own params.
     */
    private Runnable runStationOutETC = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "false"));
            // station_id packs four values joined by "/": SendStationIDOut, latitude, longitude
            // and trip distance. For example, an ID of "A1" with 25.0, 121.5 and 1234 gives
            // "A1/25.0/121.5/1234". String.valueOf on a double always prints at least one decimal
            // place.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut+"/"+String.valueOf(RouteETCOutLati)+"/"+String.valueOf(RouteETCOutLong)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            // Broadcast records use a stricter threshold than station updates (<= 1 instead of <=
            // 5). When it is exceeded, the record is dropped rather than queued or written to the
            // file.
            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    /**
     * Sends a RecordBroadcast entry for SendStationIDOut1. No fallback is kept when sending is
     * skipped.
     */
    private Runnable runStationOutETCIndex = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // Unlike runStationOutETC, this record uses the *1 fields (SendStationIDOut1,
            // RouteETCOutLati1, RouteETCOutLong1) and sets onsite to true. The text appended to
            // the ID is what separates it from the other two onsite records.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"站序進站"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    private Runnable runStationOutETC1 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // This has the same layout as runStationOutETCIndex but a different suffix after
            // SendStationIDOut1.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"進站"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    private Runnable runStationOutETC1000 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // This has the same layout as runStationOutETCIndex but a different suffix after
            // SendStationIDOut1.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"大於1000"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

	/**
	 * Holds background loops that run while isRunning is true and post periodic messages through
	 * SendMsg, plus one-shot tasks for the out-of-station break broadcast, station log lines, GPS
	 * aiding reset and the over-speed voice hint.
	 */
	
	/**
	 * Every timer loop checks this flag, and setting it false is what stops them.
	 */

	
	
	//語音

	//----------------------------------------------------------------
	private Runnable runStationOutETCBreak = new Runnable(){

        public void run(){
        	dt1ETC = new Date();
			// sdf1 must be set before this runs, or format throws.
			StationDateETC = sdf1.format(dt1ETC.getTime());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty LRMBusNo falls back to the bus number from the configuration.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
      	     }
			else{
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			
			params.add(new BasicNameValuePair("datetime", StationDateETC));
			
			params.add(new BasicNameValuePair("onsite", "true"));
      	  	// Built as id, "Break", latitude, longitude, trip distance, slash-separated, latitude
      	  	// before longitude; e.g. id "A1", 25.0, 121.5, distance "3.2" gives
      	  	// "A1Break/25.0/121.5/3.2".
      	  	params.add(new BasicNameValuePair("station_id", 
      	  			SendStationIDOut1
      	  			+"Break"
      	  			+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)
      	  			+"/"+globalVariable.strTripDistance
      	  			));
      	  	
      	  	//行車里程
      	  	params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
      	  	
      	  	// The broadcast is sent only when isConnecting is at most 1; otherwise this record is
      	  	// not sent from here.
      	  	if(globalVariable.isConnecting <= 1){
      	  		globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast",params);
      	  	}
		}
	};
	private Runnable runSaveStationInLog_Start = new Runnable(){

        public void run(){
        	try{
        		dtTest = new Date();
    			strDateTest = sdfTest.format(dtTest.getTime());
         
        		//儲存站號  
    			FileWriter mFileWriter; 
    			// Opened in append mode so earlier entries are kept; each run adds one
    			// CRLF-terminated "time Start" line.
    			mFileWriter  = new FileWriter("/mnt/sdcard/BMS/StationInLog.txt",true); 
    			mFileWriter.write(strDateTest + " Start" + "\r\n"); 
    			mFileWriter.close(); 
        	}catch(Exception localException){            
            }
		}
	};
	
	private Runnable runSaveStationInLog_Finish = new Runnable(){

        public void run(){
        	try{
        		dtTest = new Date();
    			strDateTest = sdfTest.format(dtTest.getTime());
         
        		//儲存站號  
    			FileWriter mFileWriter; 
    			// Appends one CRLF-terminated "time Finish" line; any I/O error is caught and
    			// ignored, so a failed write loses that line silently.
    			mFileWriter  = new FileWriter("/mnt/sdcard/BMS/StationInLog.txt",true); 
    			mFileWriter.write(strDateTest + " Finish" + "\r\n"); 
    			mFileWriter.close(); 
        	}catch(Exception localException){            
            }
		}
	};
	
	private Runnable runGPSHotStart = new Runnable(){
		public void run(){
			lm = (LocationManager) TaskOpenActivity.this.getSystemService(LOCATION_SERVICE);
			Bundle bundle = new Bundle();
			// The almanac flag asks the gps provider to delete only its almanac aiding data.
			bundle.putBoolean("almanac", true);
		    lm.sendExtraCommand("gps", "delete_aiding_data", bundle);
		}
	};
	
	private Runnable runSpeedOver50Hint = new Runnable(){

		  public void run(){
			  if(globalVariable.isCanSpeedOver50Hint){
				  // Closing the gate before playback makes any other call arriving during playback
				  // skip the hint instead of starting a second player.
				  globalVariable.isCanSpeedOver50Hint = false;
				  try {
		            mp_Speed = new MediaPlayer();
		            
		            Uri localUri = Uri.parse("android.resource://" + "com.gallevo.bms/" + R.raw.spcar);
		            mp_Speed.setDataSource(TaskOpenActivity.this, localUri);
		            mp_Speed.prepare();
		            mp_Speed.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
		              public void onCompletion(MediaPlayer paramMediaPlayer){
		                //延遲0.1秒
		                globalVariable.Sleep(100);
		                mp_Speed.release();
		                if(globalVariable.isCanSpeedOver50Hint == false){
		      			  globalVariable.isCanSpeedOver50Hint = true;
		      		    }
		              }
		            });
		            mp_Speed.start();
		            
		            //等待語音播放完畢
		            while(globalVariable.isCanSpeedOver50Hint==false){
		          	  globalVariable.Sleep(100); 
		            }
		            return;
				  } catch (Exception e) {
				        Log.d("sockettest", "runSpeedOver50Hint err:"+e);
				  }
			  }
		  }
	};
	
	//-------------------------------------------
	private Runnable runStationTimer = new Runnable(){
		public void run(){
			while(isRunning){
				SendMsg("SetStation", "ok");
				// A single 10 s sleep, so after isRunning turns false this loop can take up to 10
				// s to exit.
				globalVariable.Sleep(10000);//10秒
			}
		}
	};
	//-------------------------------------------
	private Runnable runLRMTimer = new Runnable(){
		public void run(){
			while(isRunning){
				SendMsg("LRM", "Success");
				SendMsg("SetBusStatus", "Success");
				
				// Each of these 100 slices sleeps 0.1 s (about 10 s per cycle) and rechecks
				// isRunning first, so the loop exits within about 0.1 s of being stopped rather
				// than finishing the full 10 s.
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
			}
		}
	};
	
	private Runnable runTimer_second = new Runnable(){
		public void run(){
			while(isRunning){
				
				SendMsg("SetPDOP","ok");
				
				// Ten 0.1 s slices make a cycle of about 1 s between SetPDOP messages, each slice
				// rechecking isRunning so a stop takes effect within about 0.1 s.
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
			}
		}
	};	
	
	/**
	 * Polls the scanner roughly every half second while isRunning is true. iDatalen is the length
	 * of the last read; -2 signals a failed read.
	 */
	private Runnable runBarcode = new Runnable()
	{
		public void run()
		{
			try 
			{
				// The result of this first read is discarded; only reads made inside the loop are
				// dispatched.
				globalVariable.clsBarCodeScan.BarCodeRead();
				
				while (isRunning)
				{
					
					try {
						  
						iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();
						// Normal mode: over 20 is a ticket, 7 or 8 is a letter-led store code or
						// an employee ID, under 7 asks for a rescan, and 9 to 20 goes to the store
						// check. Zero and other negatives do nothing.
						if(!isTicketSpecialDown)
						{
							if(iDatalen > 0)	
							{
								TIME_RESET();							
								if(iDatalen>20)
								{
									// While either flag is false, a check is still running.
									// Another long scan gets a wait message and is not checked a
									// second time. runChkByHand sets both flags back to true on
									// every outcome.
									if(TicketCheck&&ConTicketCheck)
									{
										ChkTicket2();	
									}
									else
									{
										mThread_Wait = new Thread(runWait);
										mThread_Wait.start();
										SendMsg("NecFail", "票證處理中  請稍後...");
						  				mp23.start();
									}	
							    }								
								else if(iDatalen==8||iDatalen==7)
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();
									
									// An all-blank read trims to an empty string, so charAt(0)
									// throws. The inner catch handles it and the loop keeps
									// polling.
									if(Character.isLetter(StrBarCode.charAt(0)))
									{
										ChkConvenienceStore();
								    }
									else
									{
										ChkEmpID();
									}
								}
								else if(iDatalen<7)														
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();			
				
									mp15.start();									
									SendMsg("NecFail", "請重新刷票...");		
																		
									mThread_Again2 = new Thread(runAgain2);
									mThread_Again2.start();
								}
								else
								{
									ChkConvenienceStore();
								}
								
							}
							
							if(iDatalen == -2)
							{								
								TIME_RESET();
								mp15.start();
								SendMsg("NecFail", "請重新刷票...");
								
								mThread_Again = new Thread(runAgain);
								mThread_Again.start();
								Log.d("tony", "ticket error");
									
							}
						}
						else
						{
							// Special mode uses the same length rules. A 7 or 8 length code that
							// starts with a non-letter is ignored, and no retry thread is started
							// here.
							if(iDatalen > 0)															
							{										
								TIME_RESET();							
								if(iDatalen>20)
								{	
									if(ConTicketCheckSpecial)
									{
										ChkTicketSpecial();	
									}
									else
									{
										SendMsg("NecFail", "票證處理中  請稍後...");
						  				mp23.start();
									}	
							    }								
								else if(iDatalen==8||iDatalen==7)
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();
									
									if(Character.isLetter(StrBarCode.charAt(0)))
									{
										ChkConvenienceStoreSpecial();
								    }
									
								}
								else if(iDatalen<7)														
								{
									mp15.start();									
									SendMsg("NecFail", "請重新刷票...");	
								}
								else
								{
									ChkConvenienceStoreSpecial();
								}
								
							}
							
							if(iDatalen == -2)
							{								
								TIME_RESET();
								mp15.start();
								SendMsg("NecFail", "請重新刷票...");
							}
							
						}
					
					} catch (Exception e) {
						// Catching inside the loop keeps polling alive after a bad read. Only an
						// exception from the first read reaches the outer catch, which ends the
						// thread.
						Log.d("tony", "barcode1:"+e);
						LogException=""+e;
						mThread_Exception = new Thread(runException);
					 	mThread_Exception.start();
					}
					
					// Five 100 ms sleeps, each guarded by isRunning, give about 500 ms between
					// reads. A stop request then waits at most about 100 ms.
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);		
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);	
					
				}
			} 
			catch (Exception e) 
			{
				Log.d("tony", "barcode:"+e);
				LogException=""+e;
				mThread_Exception2 = new Thread(runException2);
			 	mThread_Exception2.start();
			}
		}
	};
	private Runnable runChkByHand = new Runnable()
	{
		public void run()
		{			
					// This local iIndex hides the field of the same name.
					int iIndex = globalVariable.clsVaoucher.iIndex;
					String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;					
					
					String strXML = "";

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("VPK",strVPK));
					params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
					params.add(new BasicNameValuePair("Station",globalVariable.clsVaoucher.cvo[iIndex].str起站ID));
						
					strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDT", params);
					
					Log.d("tony", strXML+"");
					// A null reply is handled as a network failure.
					if (strXML != null)
					{					
						Element root = globalVariable.GetXML(strXML);
						// Expects a Result element with a ReturnCode attribute and at least one
						// Item child.
						NodeList nodesVoucher = root.getElementsByTagName("Result");
						Element eVoucher = (Element) nodesVoucher.item(0);
						String ReturnCode = eVoucher.getAttribute("ReturnCode");	
						NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
						Element eRuns = (Element) nodesRuns.item(0);
						if(ReturnCode.equals("1"))
						{	
						 	SendMsg("ShowMsg", "核對 票號成功...");
						    mp9.start();
						    isHaveStationCon=false;
							// Trimmed because it is parsed with Integer.valueOf below, so it must
							// be a plain decimal integer.
							globalVariable.NecTicketMoney=eRuns.getAttribute("NEC_Money").trim();
							try
							{
								// The first three characters are the start stop and the rest is
								// the end stop. For example, "101205" gives "101" and "205". A
								// section shorter than three characters makes substring throw, and
								// both stops become "NULL".
								globalVariable.NecSection=eRuns.getAttribute("NEC_Section");
								globalVariable.NecStartStop=globalVariable.NecSection.substring(0,3);
								globalVariable.NecEndStop=globalVariable.NecSection.substring(3);
							}
							catch(Exception E)
							{
								globalVariable.NecStartStop="NULL";
								globalVariable.NecEndStop="NULL";	
							}
							globalVariable.clsBusStatus.iBusPeople++;
							globalVariable.clsBusStatus.iBusPaperPeople++;
							globalVariable.clsBusStatus.iBusMoney+= Integer.valueOf(globalVariable.NecTicketMoney);	
							
							String str1 = "手動輸入";
							int iColor = Color.WHITE;
				  			String str2 = String.format("%s , NT:%s",str1,globalVariable.NecTicketMoney);
				  			
				  			try {
				                // Empties the file before the per-station lines are appended
				                // below.
				                FileWriter mFileWriter =new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
			         			mFileWriter.write("");																								
				          	 	mFileWriter.close();	
				      		}
				      		catch (IOException e)
				      		{
				      			e.printStackTrace();
				      		}					  			
							
										  			// Walks from the last station back to the one just
										  			// after the current station. At each station the end
										  			// stop is tried before the start stop, across all
										  			// four code fields. The first match is counted and
										  			// the loop stops. If nothing matches,
										  			// isHaveStationCon stays false.
										  			for (int i=globalVariable.iStationCount-1;i>globalVariable.iStationIndex;i--)	
													{
								  					if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
								  					{
														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	 break;
								  					}
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    		break;
												    }
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	break;
												    }
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	break;
												    }
												    
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;
												    	break;
												    }
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;													

												    }
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;														
												    }
												    
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;													

												    }
													}	
												
												
												// Appends one "index,count" line per remaining
												// station, e.g. "5,3" for station 5 with three
												// riders getting off. The file is reopened for each
												// line.
												for (int j=globalVariable.iStationIndex+1;j<globalVariable.iStationCount;j++)	
												{
													try {
									                    FileWriter mFileWriter =new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
									                    mFileWriter.write((""+j+","+globalVariable.clsBusStatus.iDownPeople[j]+"\r\n") );																								                
								                        mFileWriter.close();	
									      		    }
									      		    catch (IOException e)
									      		    {
									      			e.printStackTrace();
									      		    }	

												} 
												
											ClassTicketBarcode CTB = new ClassTicketBarcode();
					    					CTB.iMoney = Integer.valueOf(globalVariable.NecTicketMoney);	
					    					CTB.str流水號 = ticket_SN;	
					    					CTB.strID迄站 = globalVariable.NecSection;
					    					globalVariable.clsTicket.AddTicketBarcode(CTB);
					    					
					    					mThread_UpdatePeopleByHand = new Thread(runUpdatePeopleByHand);
					    					mThread_UpdatePeopleByHand.start(); 
					    					
					    					Thread mThread_TicketFin = new Thread(runTicket);
					    					mThread_TicketFin.start();
					    					
					    					mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
					    					mThread_UpdateBusStatus.start(); 
											
				  							SendMsg("ShowMsg", str2, iColor);
				  							ConTicketCheck=true;
				  							TicketCheck=true;	
				  							
				  							SendMsg("ByHand","ok");
						}
						else
						{	
							
							// A status of "4" is recorded locally with money 0 and the text "null"
							// as the section, and is reported as a duplicate ticket.
							if(eRuns.getAttribute("NEC_Status").equals("4"))
							{
								
								ClassTicketBarcode CTB = new ClassTicketBarcode();
		    					CTB.iMoney = Integer.valueOf("0");	
		    					CTB.str流水號 = ticket_SN;	
		    					CTB.strID迄站 = "null";
		    					globalVariable.clsTicket.AddTicketBarcode(CTB);
		    					
								Log.d("tony", "nec status 4");
							 	SendMsg("ShowMsg", "重覆 票...");
							 	SendMsg("NecFail", "重覆 票...");
						    	mp21.start();
							
						    	ConTicketCheck=true;
							    TicketCheck=true;
							    
							    SendMsg("ByHand","ok");
							}
							else
							{
							
						 	SendMsg("ShowMsg", "異常 票...");
						 	SendMsg("NecFail", "異常 票...");
						    mp99.start();
						  
						    ConTicketCheck=true;
						    TicketCheck=true;
						    
						    SendMsg("ByHand","ok");
							}
							
						}
					}
					else
					{
						SendMsg("ShowMsg", "核對 票號失敗...");
						SendMsg("NecFail", "網路不穩,請重新操作");
						ConTicketCheck=true;
						TicketCheck=true;
						
						// Every outcome, including network failure, restores both check flags and
						// sends "ByHand" so the caller is released.
						SendMsg("ByHand","ok");
					}
		}
	};

	/**
	 * Activity that checks paper tickets against the ticket web service and uploads ticket records;
	 * each check and upload runs as a Runnable on its own thread.
	 */
	
	/**
	 * Set false while runChkConvenienceStore is in progress; each of its four result branches sets
	 * it back to true.
	 */

	/**
	 * Must be assigned before runChkConvenienceStore runs, since it calls start() on these players
	 * directly.
	 */

	
	/**
	 * A ticket_SN of exactly 14 characters picks the 回數票 messages and sounds; any other length
	 * picks the 超商票 ones.
	 */
	private Runnable runChkConvenienceStore = new Runnable()
	{
		public void run() {
			ConTicketCheck = false;

			// This local hides the iIndex field; the voucher index always comes from clsVaoucher.
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[iIndex].str起站ID));
			String strXML = globalVariable.GetNewWebService(
					"MDT_Ticket.asmx/AddTicketPaperMDT", params);

			Log.d("tony", "" + strXML);

			if (strXML != null) {
				Element root = globalVariable.GetXML(strXML);
				NodeList nodesVoucher = root.getElementsByTagName("Result");
				Element eVoucher = (Element) nodesVoucher.item(0);

				String ReturnCode = eVoucher.getAttribute("ReturnCode");

				NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
				Element eRuns = (Element) nodesRuns.item(0);

				// ReturnCode "1" accepts the ticket; otherwise NEC_Status "4" is handled as a
				// repeat, and anything else as an error.
				if (ReturnCode.equals("1")) {

					SendMsg("ShowMsg", "核對 票號成功...");
					if(ticket_SN.length()==14)
					{
						mp8.start();
					}
					else
					{
						mp9.start();
					}
					isHaveStationCon=false;

					globalVariable.NecTicketMoney=eRuns.getAttribute("NEC_Money").trim();
					try{
						globalVariable.NecSection= eRuns.getAttribute("NEC_Section");
						// The first three characters are the start stop and the rest the end stop,
						// so "ABCDEF" gives "ABC" and "DEF". A missing or shorter section sets
						// both to the literal "NULL", which no station code is expected to match.
						globalVariable.NecStartStop=globalVariable.NecSection.substring(0, 3);
						globalVariable.NecEndStop=globalVariable.NecSection.substring(3);
					}
					catch (Exception ex){
						globalVariable.NecStartStop=("NULL");
						globalVariable.NecEndStop=("NULL");
					}
					globalVariable.clsBusStatus.iBusPeople++;
					globalVariable.clsBusStatus.iBusPaperPeople++;

					String strbuff = "";
					int mColor=0xFFFFFFFF;
					strbuff=String.format("超商票 , NT:%s", globalVariable.NecTicketMoney);
					if(ticket_SN.length()==14)
						strbuff=String.format("回數票 , NT:%s", globalVariable.NecTicketMoney);

					// Empties StationPeople.txt so the loop below can rewrite it in full by
					// appending.
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt",	false);
						mFileWriter.write("");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Scans from the last station back to the one after iStationIndex, so the
					// farthest match wins. At each station the end stop is tried against all four
					// codes before the start stop. Only one counter is incremented; with no match
					// isHaveStationCon stays false from its reset above.
					for(int i=globalVariable.iStationCount-1;i>globalVariable.iStationIndex;i--)
					{
						if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
					}

					// Writes one "index,count" line per remaining station, so station 4 with 2
					// alighting gives "4,2".
					for(int i=globalVariable.iStationIndex+1;i<globalVariable.iStationCount;i++)
					{
						try {
							FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt",	true);
							mFileWriter.write(""+i+","+globalVariable.clsBusStatus.iDownPeople[i]+"\r\n");
							mFileWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt",	true);
						mFileWriter.write(""+ticket_SN+","+globalVariable.NecTicketMoney+","+globalVariable.NecSection+"\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					ClassTicketBarcode CTB = new ClassTicketBarcode();
					// NecTicketMoney was trimmed above; anything other than digits makes
					// Integer.valueOf throw NumberFormatException.
					CTB.iMoney = Integer
							.valueOf(globalVariable.NecTicketMoney);
					CTB.str流水號 = ticket_SN;
					CTB.strID迄站 = globalVariable.NecSection;
					
					globalVariable.clsTicket.AddTicketBarcode(CTB);
					// These threads start only on the accepted path, after the counters and the
					// barcode list have been updated.
					mThread_UpdatePeopleCon = new Thread(runUpdatePeopleCon);
					mThread_UpdatePeopleCon.start();
					Thread mThread = new Thread(runTicket);
					mThread.start();
					mThread_UpdateBusStatus = new Thread(
							runUpdateBusStatus);
					mThread_UpdateBusStatus.start();
					

					SendMsg("ShowMsg", strbuff, mColor);

					ConTicketCheck = true;

				}
				else if(eRuns.getAttribute("NEC_Status").equals("4")){

					// A repeated ticket is still recorded, with money 0 and the literal string
					// "null" as its section.
					ClassTicketBarcode CTB = new ClassTicketBarcode();
					CTB.iMoney = Integer.valueOf("0");
					CTB.str流水號 = ticket_SN;
					CTB.strID迄站 = "null";
					globalVariable.clsTicket.AddTicketBarcode(CTB);

					Log.d("tony", "nec status 4");


					if (ticket_SN.length() == 14)
					{
						SendMsg("ShowMsg", "回數票  重覆...");
						SendMsg("NecFail", "回數票  重覆...");
						mp37.start();
					} else
					{
						SendMsg("ShowMsg", "超商票  重覆...");
						SendMsg("NecFail", "超商票  重覆...");
						mp14.start();
					}
					ConTicketCheck = true;

				}

				else
				{
					if(ticket_SN.length()==14)
					{
						SendMsg("ShowMsg","回數票  異常...");
						SendMsg("NecFail","回數票  異常...");
						mp38.start();
					}
					else
					{
						SendMsg("ShowMsg","超商票  異常...");
						SendMsg("NecFail","超商票  異常...");
						mp13.start();
					}
					
					
					ConTicketCheck = true;
				}
			} else {
				SendMsg("ShowMsg", "核對 票號失敗...");
				SendMsg("NecFail", "網路不穩,請重新操作");
				// A null reply means no answer from the service, so the error update thread runs
				// instead of the normal ones.
				mThread_UpdatePeopleConErr = new Thread(
						runUpdatePeopleConErr);
				mThread_UpdatePeopleConErr.start();
				ConTicketCheck = true;
			}
		}
	};
	
	
	
	private Runnable runAddCSTicket= new Runnable()
	{
		public void run() {
			
			// The upload time is always sent in GMT+08:00, whatever the device time zone is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); 
	
		    String strDate = sdf.format(System.currentTimeMillis());
			
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			String StrBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			// Fields holding only padding spaces of their fixed width are sent as empty strings.
			if(globalVariable.NecStartStop.equals("   "))
				globalVariable.NecStartStop="";
			if(globalVariable.NecType.equals(" "))
				globalVariable.NecType="";
			if(globalVariable.NecBuyType.equals(" "))
				globalVariable.NecBuyType="";
			if(globalVariable.NecSection.equals("      "))
				globalVariable.NecSection="";
			if(globalVariable.NecCreateDate.equals("        "))
				globalVariable.NecCreateDate="";
			if(globalVariable.NecBuyDate.equals("        "))
				globalVariable.NecBuyDate="";
			if(globalVariable.NecSeat.equals("  "))
				globalVariable.NecSeat="";
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// Non-empty LRM values take precedence over the configured driver ID and bus number.
			if(globalVariable.LRMDriverId.equals(""))
			{
				params.add(new BasicNameValuePair("USER_ID", StrUserID));
			}
			else
			{				
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
			}
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("BUS_NO", StrBusNo));
			}
			else
			{				
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("UPCAR_DATE", strDate));
			params.add(new BasicNameValuePair("NEC_SN", globalVariable.NecTicketNo));
			params.add(new BasicNameValuePair("NEC_UP", globalVariable.NecStartStop));
			params.add(new BasicNameValuePair("NEC_Status", globalVariable.NecCode));
			params.add(new BasicNameValuePair("NEC_TYPE", globalVariable.NecType));
			params.add(new BasicNameValuePair("NEC_BuyType", globalVariable.NecBuyType));
			params.add(new BasicNameValuePair("NEC_Section", globalVariable.NecSection));
			params.add(new BasicNameValuePair("NEC_CreateDT", globalVariable.NecCreateDate));
			params.add(new BasicNameValuePair("NEC_BuyDT", globalVariable.NecBuyDate));
			// A money field of six spaces is sent as "0".
			if(globalVariable.NecTicketMoney.equals("      "))
			{
				Log.d("tony", "money 0");
				params.add(new BasicNameValuePair("NEC_Money", "0"));
			}
			else
			{				
				params.add(new BasicNameValuePair("NEC_Money", globalVariable.NecTicketMoney));
			}
			// NecClearDate must hold at least 14 characters in yyyyMMddHHmmss order. They are
			// reformatted as yyyy-MM-dd HH:mm:ss, and a shorter value throws
			// StringIndexOutOfBoundsException.
			String Year=globalVariable.NecClearDate.substring(0, 4);
			String Month=globalVariable.NecClearDate.substring(4, 6);
			String Date1=globalVariable.NecClearDate.substring(6, 8);
			String Hour=globalVariable.NecClearDate.substring(8, 10);
			String Minute=globalVariable.NecClearDate.substring(10, 12);
			String Second=globalVariable.NecClearDate.substring(12, 14);
			String Newdate=Year+"-"+Month+"-"+Date1+" "+Hour+":"+Minute+":"+Second;
			Log.d("tony", "Ticket Date:"+Newdate);
			params.add(new BasicNameValuePair("NEC_ClearDT", Newdate));		
			params.add(new BasicNameValuePair("QRCODE", ""));
			params.add(new BasicNameValuePair("NEC_SEAT", globalVariable.NecSeat));
			
			
			String strXML = null;
			// Retries with no limit until the service answers. A request is sent only while
			// isConnecting is at most 5, with a 6000 ms sleep between attempts, so this thread
			// blocks until an upload succeeds.
			while(strXML == null)
			{
				if(globalVariable.isConnecting<=5)
				{
					strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperSQL", params);
				}
				if(strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(3000*2);
				}
			
			}
			
		}
	};

	/**
	 * This file shows part of the TaskOpenActivity class. This section holds the background
	 * Runnable tasks that send ticket, employee and station updates to the web service and
	 * push fare and seat figures to the screen.
	 */
    /**
     * Both indexes are public and are read when the runnable runs, so they must be set before
     * posting and left unchanged until it reads them.
     */


    /**
     * This runnable posts an employee boarding record (UpDown "true") for listOfTE at UpIndex.
     */
    private Runnable runEmpUpCar = new Runnable() {
        @Override
        public void run() {
            Log.d("busdev", "EmpOn");
            String strXML = null;
            // UpIndex must be set to a valid position in listOfTE before this runs. Otherwise get
            // throws.
            ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(UpIndex);
            // This local shadows the iIndex field. The voucher index always comes from
            // clsVaoucher.
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            // A new formatter is created on each run because SimpleDateFormat is not thread-safe
            // and these runnables run on background threads. The fixed GMT+08:00 offset makes the
            // timestamp independent of the device's time zone setting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            // When the device date is not trusted, the date part comes from strTodayDate and only
            // the time of day comes from the device clock. The substring starts at the space, so
            // everything from the space to the end of the formatted string is appended.
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("USER_ID", CTE.strUserID));
            params.add(new BasicNameValuePair("UpDown", "true"));
            // The stop name is taken from the current station index at the moment the runnable
            // runs, not when it was posted.
            params.add(new BasicNameValuePair("BUS_STOP", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名));
            params.add(new BasicNameValuePair("Ticket_Time", strDate));
            // This loop blocks the calling thread until the service returns non-null and never
            // gives up, retrying every 6 seconds. The runnable therefore has to be run off the UI
            // thread. The same params list is resent on every attempt, so values captured above
            // stay frozen across retries.
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketEmp", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable posts an employee alighting record (UpDown "false") for listOfTE at DownIndex
     * and drops that employee locally.
     */
    private Runnable runEmpDownCar = new Runnable() {
        @Override
        public void run() {
            // DownIndex must be set to a valid position in listOfTE before this runs.
            ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(DownIndex);
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            String strUserID = CTE.strUserID;
            // The entry is removed from the local list and the numbering is restored before the
            // upload starts, so the local list changes even while the upload is still retrying.
            // strUserID and CTE are captured first because DownIndex no longer points at this
            // employee once it is removed.
            globalVariable.clsTicket.listOfTE.remove(DownIndex);
            globalVariable.clsTicket.ReStoreEmpNo();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("USER_ID", CTE.strUserID));
            params.add(new BasicNameValuePair("UpDown", "false"));
            params.add(new BasicNameValuePair("BUS_STOP", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名));
            params.add(new BasicNameValuePair("Ticket_Time", strDate));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketEmp", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable pushes the fare total and the free seat count to the screen. Only the TextView
     * updates run on the UI thread.
     */
    private Runnable runTicket = new Runnable() {
        @Override
        public void run() {
            // Both values are read on the calling thread and copied into finals, so the UI shows a
            // snapshot even if the bus status changes before the UI thread runs.
            final String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney);
            // Free seats are capacity minus people on board. For example, 40 seats and 12 people
            // gives "28". The value is not clamped, so more people than seats shows a negative
            // number.
            final String strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.txtMoney_3)).setText(strMoney);
                    ((TextView) findViewById(R.id.txtSeat_3)).setText(strSeat);
                }
            });
        }
    };

    /**
     * This runnable uploads ErrorMsg as a message, along with the bus, driver, voucher, trip and
     * GPS position.
     */
    private Runnable runTicketError = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            String strRUNS_SERNO = globalVariable.clsVaoucher.cvo[iIndex].str趟次;
            String StrBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            // The params are rebuilt inside the loop, so each retry picks up the current LRMBusNo,
            // LRMDriverId, ErrorMsg and GPS position rather than the values from the first
            // attempt.
            while (strXML == null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // A non-empty LRMBusNo overrides the configured bus number. An empty string falls
                // back to the configured value.
                if (globalVariable.LRMBusNo.equals(""))
                    params.add(new BasicNameValuePair("BUS_NO", StrBusNo));
                else
                    params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
                // A non-empty LRMDriverId overrides the configured driver ID in the same way.
                if (globalVariable.LRMDriverId.equals(""))
                    params.add(new BasicNameValuePair("USER_ID", StrUserID));
                else
                    params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
                params.add(new BasicNameValuePair("Message", ErrorMsg));
                // Every message from this runnable is sent with level "8" and an empty Station_ID.
                params.add(new BasicNameValuePair("Msg_Level", "8"));
                params.add(new BasicNameValuePair("VPK", strVPK));
                params.add(new BasicNameValuePair("Latitude", globalVariable.clsBusStatus.Gps_Lat));
                params.add(new BasicNameValuePair("Longitude", globalVariable.clsBusStatus.Gps_Long));
                params.add(new BasicNameValuePair("RUNS_SERNO", strRUNS_SERNO));
                params.add(new BasicNameValuePair("Station_ID", ""));
                strXML = globalVariable.GetNewWebService("Message.asmx/InsertMessage", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable uploads a manually entered get-off record for ticket_SN at strStationIDCon.
     */
    private Runnable runUpdatePeopleByHand = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
            params.add(new BasicNameValuePair("Station", strStationIDCon));
            // The get-off count is sent only when a station count is present. Otherwise "0" is
            // sent.
            if (isHaveStationCon)
                params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
            else
                params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // The QRCode value tags the kind of event for AddTicketPaperMDTGetoff. The runnables
            // below each send their own tag on the same endpoint.
            params.add(new BasicNameValuePair("QRCode", "ByHand"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    private Runnable runEmpUp = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", LogID));
            // In this call the Station field carries the timestamp, and Ticket_SN carries LogID.
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "EmpUp"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    // Retries here wait 120 seconds between attempts, not 6 seconds.
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runEmpDown = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", LogID));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "EmpDown"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain3 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            // This tag sends the current ticket_SN, while the other "Again" variants send the
            // literal "BarCode".
            params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "AgainSpecial"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain4 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // The scanned code is sent behind an "Error_" prefix, so the tag and the code travel
            // in one field.
            params.add(new BasicNameValuePair("QRCode", "Error_" + strQRCode));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain2 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // StrBarCode is sent behind an "AgainLength7_" prefix in the QRCode field.
            params.add(new BasicNameValuePair("QRCode", "AgainLength7_" + StrBarCode));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "Again"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

	/**
	 * Activity holding the ticket-reporting tasks. Each Runnable posts one request to a web service
	 * and repeats it until a non-null reply arrives, so it should run off the UI thread.
	 */
	/**
	 * Each Runnable declares its own local iIndex, which hides this field inside run().
	 */

	/**
	 * The fields from here on are read only when a Runnable runs, not when it is created, so set
	 * them before starting the task.
	 */


	private Runnable runWait = new Runnable(){
		@Override
		public void run() {

			// The voucher index is read at run time, so the VPK belongs to whichever voucher is
			// current when this task starts.
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			// A new formatter is built on each run because SimpleDateFormat is not thread-safe,
			// and these tasks may run at the same time.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time zone is fixed at GMT+08:00, so the timestamp does not depend on the
			// device's zone setting.
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				// When the device date is not trusted, strTodayDate replaces the date part. Only
				// the time of day is kept from the clock: the substring starts at the space, so
				// "2000-01-01 14:05:09" gives " 14:05:09".
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" ") + 1);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// This is a log entry, not a real getoff. Ticket_SN carries the marker "BarCode" and
			// Station carries the timestamp.
			params.add(new BasicNameValuePair("Ticket_SN","BarCode"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", "Wait"));

			// There is no retry limit. The loop ends only when GetNewWebService returns non-null.
			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					// Log entries wait 120000 between tries, and ticket updates wait 6000.
					globalVariable.SleepMain(120000);
				}
			}
		}
	};

	/**
	 * Read by runException and runException2 when they run, so assign it before starting either
	 * task.
	 */


	private Runnable runException =  new Runnable() {
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" ") + 1);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// The same as runWait, except the marker is "BarCodeException" and QRCode carries
			// LogException.
			params.add(new BasicNameValuePair("Ticket_SN","BarCodeException"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", LogException));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};

	private Runnable runException2 =  new Runnable() {
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" ") + 1);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN","BarCodeException2"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", LogException));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};



	private Runnable runUpdatePeopleConErr = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" ") + 1);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			// "NoNetWork" goes in QRCode so the server can tell this entry apart from a normal
			// getoff for ticket_SN.
			params.add(new BasicNameValuePair("QRCode", "NoNetWork"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};
	private Runnable runUpdatePeopleCon = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));

			// With no matched station, the stop falls back to globalVariable.NecEndStop and the
			// getoff counter is sent as "0".
			if (isHaveStationCon)
			{
				params.add(new BasicNameValuePair("Station", strStationIDCon));
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
			}
			else
			{
				params.add(new BasicNameValuePair("Station", globalVariable.NecEndStop));
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			}
			params.add(new BasicNameValuePair("QRCode", ""));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runUpdatePeopleConSpecial = new Runnable(){

		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// This uses ticket_SNSpecial rather than ticket_SN. Otherwise it matches
			// runUpdatePeopleCon, apart from the "TicketSpecialDownCon" marker.
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SNSpecial));

			if (isHaveStationCon)
			{
				params.add(new BasicNameValuePair("Station", strStationIDCon));
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
			}
			else
			{
				params.add(new BasicNameValuePair("Station", globalVariable.NecEndStop));
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			}
			params.add(new BasicNameValuePair("QRCode", "TicketSpecialDownCon"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private Runnable runTicketSpecialDownCon = new Runnable(){
		@Override
		public void run() {

			String strXML = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SNSpecial));
			// str起站ID of the current voucher is sent as the station for the allowance record.
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				// This goes through GetGPSWebService, not GetNewWebService like the other tasks.
				strXML = globalVariable.GetGPSWebService("MDT_Ticket.asmx/AddGetOffAllowance", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};
	private Runnable runTicketSpecialDown = new Runnable(){
		@Override
		public void run() {

			String strXML = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This uses strTicketNoSpecial, whereas runTicketSpecialDownCon uses ticket_SNSpecial.
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNoSpecial));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetGPSWebService("MDT_Ticket.asmx/AddGetOffAllowance", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private Runnable runUpdatePeopleSpecial = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNoSpecial));
			// Station is always strStationID. Only the counter depends on isHaveStation:
			// StationDownPeople when true, otherwise "0".
			params.add(new BasicNameValuePair("Station", strStationID));

			if (isHaveStation)
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeople)));
			else
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));

			params.add(new BasicNameValuePair("QRCode", "TicketSpecialDown"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};
	/**
	 * 上下客
	 */
	private Runnable runUpdatePeople = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("Station", strStationID));

			if (isHaveStation)
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeople)));
			else
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			// strQRCode is sent as stored when the task runs.
			params.add(new BasicNameValuePair("QRCode", strQRCode));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runTicketDateError = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("QRCode", strQRCode));
			// The error report uses the voucher's str起站ID, not strStationID.
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketDateError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private Runnable runTicketSectionError = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("QRCode", strQRCode));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketSectionError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runTicketSectionErrorCon = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
			// QRCode is the literal text "null". No Station parameter is added, unlike
			// runTicketSectionError.
			params.add(new BasicNameValuePair("QRCode", "null"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketSectionError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};
	/**
	 * 上班狀態更新
	 */
	private Runnable runUpdateBusStatus = new Runnable(){
		@Override
		public void run() {
			String strXML=null;
			String strVPK;
			String BusNo;
			String strSpeed;
			String strDate;
			int iIndex;
			int iSpeed;
			
			iIndex = globalVariable.clsVaoucher.iIndex;
			strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			
			
			BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			
			iSpeed = globalVariable.clsBusStatus.Gps_Speed;
			
			strSpeed = String.format("%d", iSpeed);
			
			
			
			// Retries with no upper bound, 6 seconds apart; each attempt rebuilds the timestamp
			// and parameters, but the VPK, bus number and speed were read once above and stay
			// fixed across retries.
			while(strXML==null){//失敗就無限重試
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time zone is pinned to GMT+08:00, so the reported time does not depend on the
            // device's zone setting.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();

			if(globalVariable.isDateCorrect)
	            strDate = sdf.format(dt.getTime()); //以系統時間回報

			else {
				// keep today's date and only take the time of day from the system clock
				strDate = String.valueOf(globalVariable.strTodayDate) + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);

			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo overrides the configured bus number; LRMDriverId below does the
			// same for the driver ID.
			if(globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("BUS_NO", BusNo));	
			else
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));	
			if(globalVariable.LRMDriverId.equals(""))
				params.add(new BasicNameValuePair("USER_ID", globalVariable.clsConfig.cfgSD.strDriID));	
			else
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));						
			params.add(new BasicNameValuePair("VPK", strVPK));	
			params.add(new BasicNameValuePair("Status_DATE", strDate));

			params.add(new BasicNameValuePair("MDT_Status", "true"));	
			params.add(new BasicNameValuePair("BUS_KM", "0"));	
			params.add(new BasicNameValuePair("BUS_PASSENGER_ELEC", "0"));	
			params.add(new BasicNameValuePair("BUS_PASSENGER_PAPER", String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople)));
			Log.d("jordan","紙票人數:"+globalVariable.clsBusStatus.iBusPeople);

			params.add(new BasicNameValuePair("BUS_PASSENGER_TICKET", String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople)));
			
			params.add(new BasicNameValuePair("BUS_MONEY_ELEC", "0"));
			params.add(new BasicNameValuePair("BUS_MONEY_PAPER", String.valueOf(globalVariable.clsBusStatus.iBusMoney)));
			Log.d("jordan","紙票營收:"+globalVariable.clsBusStatus.iBusMoney);

			params.add(new BasicNameValuePair("BUS_MONEY_TICKET", String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney)));

			params.add(new BasicNameValuePair("PEOPLE", String.valueOf(globalVariable.clsBusStatus.iBusPeople)));	

			params.add(new BasicNameValuePair("BUS_GPS_SPEED", strSpeed));	
			params.add(new BasicNameValuePair("Latitude", globalVariable.clsBusStatus.Gps_Lat));	
			params.add(new BasicNameValuePair("Longitude", globalVariable.clsBusStatus.Gps_Long));
			

			// A null reply counts as failure and keeps the loop going; any non-null reply ends it,
			// whatever its content.
			strXML=globalVariable.GetGPSWebService("MDT_Bus.asmx/InsertBusStatus", params);
			
			if(strXML==null){
				Thread.yield();
				globalVariable.SleepMain(6000);
			}
        }        
		}
	}; 
	private Runnable runAddTicket2 = new Runnable()	{
		@Override
		public void run() {
			String strXML;
			int iIndex;
			SimpleDateFormat sdf;
			ClassTicketBarcode CTB;
			
			String str;
			String VPK;
			String strGPS;
			
			
			
			String strUseDate;
			
			
			
			// A scanned number with no matching barcode entry sends nothing.
			iIndex = globalVariable.clsTicket.SeekTicketBarcode(clsScanTicket.tkNumber);
			
			if(iIndex>=0){
			
				CTB=globalVariable.clsTicket.listOfTB.get(iIndex);
				
				// VPK is the voucher date and voucher number joined by an underscore.
				VPK=globalVariable.clsVaoucher.str憑單日期+"_"+globalVariable.clsVaoucher.str駛車憑單;
				
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

				// The ticket is stamped with the upload time, not the barcode's own use date as in
				// runAddTicket.
				str=sdf.format(new Date());
				
				strUseDate=str;

				

				strGPS=globalVariable.clsBusStatus.Gps_Lat+","+globalVariable.clsBusStatus.Gps_Long;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();



				params.add(new BasicNameValuePair("Bus_No",globalVariable.clsConfig.cfgEMMC.strBusNo));
				params.add(new BasicNameValuePair("VPK",VPK));
				params.add(new BasicNameValuePair("RUNS_SERNO",globalVariable.clsVaoucher.str趟次));
				params.add(new BasicNameValuePair("UpDT",strUseDate));
				params.add(new BasicNameValuePair("BS",globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));
				params.add(new BasicNameValuePair("strTic_SN",CTB.str流水號));
				params.add(new BasicNameValuePair("strTic_Money",String.valueOf(CTB.iMoney)));

				

				
				params.add(new BasicNameValuePair("QRCODE",CTB.strQRCode));

				params.add(new BasicNameValuePair("strGPS",strGPS));
				strXML=globalVariable.GetWebService("MDT_Ticket.asmx/AddNecTicketPaper", params);
				
				if(strXML!=null){
					Element root = globalVariable.GetXML(strXML);
					NodeList nodesVoucher = root.getElementsByTagName("AddNecTicketPaper");
					Element eVoucher = (Element) nodesVoucher.item(0);					
					String strUp=eVoucher.getAttribute("UPDATE");
					// iUpService becomes 1 only when the UPDATE attribute is exactly "OK"; a null
					// reply or any other value leaves it as it was, and nothing retries here.
					if(strUp.equals("OK")){
						CTB.iUpService=1;
					}
				}
				
				

			}
				
		}
	};
	private Runnable runAddTicket = new Runnable()	{
		@Override
		public void run() {
			String strXML;
			int iIndex;
			SimpleDateFormat sdf;
			ClassTicketBarcode CTB;
			
			String VoucherID;
			String VoucherDT;
			String strUseDate;
			String strMoney;
			String strTicketMoney;
			String strPeople;
			
			iIndex = globalVariable.clsTicket.SeekTicketBarcode(clsScanTicket.tkNumber);
			
			if(iIndex>=0){
			
				CTB=globalVariable.clsTicket.listOfTB.get(iIndex);
				
				VoucherID=globalVariable.clsVaoucher.str駛車憑單;
				VoucherDT=globalVariable.clsVaoucher.str憑單日期;
				
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));				
				// Uses the barcode's stored use date, in slash format, unlike the dash format in
				// the status report.
				strUseDate = sdf.format(CTB.dtUser_Date.getTime());
				
				strTicketMoney=String.valueOf(CTB.iMoney);
				strMoney=String.valueOf(globalVariable.clsBusStatus.iBusMoney);
				strPeople=String.valueOf(globalVariable.clsBusStatus.iBusPeople);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("Bus_No",globalVariable.clsConfig.cfgEMMC.strBusNo));
				params.add(new BasicNameValuePair("VoucherID",VoucherID));
				params.add(new BasicNameValuePair("VoucherDT",VoucherDT));
				params.add(new BasicNameValuePair("VoucherSeq",globalVariable.clsVaoucher.str趟次));
				params.add(new BasicNameValuePair("Tot_Money",strMoney));
				params.add(new BasicNameValuePair("Tot_Seat",strPeople));
				params.add(new BasicNameValuePair("Ticket_SN",CTB.str流水號));
				params.add(new BasicNameValuePair("USE_Date",strUseDate));
				params.add(new BasicNameValuePair("Ticket_Money",strTicketMoney));
				
				
				// Marked as not uploaded before the call, so it stays 0 unless the server
				// confirms.
				CTB.iUpService = 0;

				// The total is counted before the upload and is kept even if the upload fails.
				globalVariable.clsBusStatus.iTotPeople=globalVariable.clsBusStatus.iTotPeople+1;
				
				strXML = globalVariable.GetWebService("Ticket.asmx/AddTicketPaper", params);

				
				
				if(strXML!=null){
						Element root = globalVariable.GetXML(strXML);
						NodeList nodesVoucher = root.getElementsByTagName("AddTicketPaper");
						Element eVoucher = (Element) nodesVoucher.item(0);
						
						String strUp=eVoucher.getAttribute("UPDATE");
						if(strUp.equals("OK")){
							CTB.iUpService=1;
						}
				}
				
			}
				
		}
	};

	// 全域變數大全

	
	/**
	 * Only the most recently started log thread is kept here. Earlier ones keep running
	 * unreferenced.
	 */

	// Time Format


	/**
	 * This pattern is applied to PDOP values below 10.
	 */

	/**
	 * This pattern is applied to PDOP values of 10 and above.
	 */


	// Hides the error message after three seconds
	private Runnable runTimerErr = new Runnable(){
        // Each error branch starts its own timer thread, so the sleep does not block the UI. An
        // earlier timer can hide a newer error before its own three seconds are up.
        public void run() {
        	globalVariable.Sleep(3000);
        	SendMsg("TimerErr","");
        }
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Every branch below therefore touches views on the UI thread, and worker
	 * threads reach the UI only by posting here.
	 */
	private Handler handleMessageSub = new Handler(){
		public void handleMessage(Message msg){
        	super.handleMessage(msg);       	
        	// getString returns null for a missing key. A null command compares unequal to every
        	// literal, so nothing is updated.
        	String strMsg = msg.getData().getString("Msg");
        	String strValue = msg.getData().getString("Value");
        	String strData = msg.getData().getString("Data");
        	// Despite the str prefix this is an int color read from the bundle.
        	int strColor = msg.getData().getInt("TxtColor");
        	
        	// Commands are matched with == (by reference), not equals, so a branch runs only when
        	// the sender passes the same interned string, such as a literal. A string built at run
        	// time with the same text matches no branch and the message is dropped.
        	if(strMsg=="Timer"){
        		// The value is also compared by reference, so only an interned "1000" refreshes
        		// the connection icon.
        		if(strValue == "1000")
        		{
        			// Before IMEI or IMSI is known, the icon follows the 4G connect counter. After
        			// that it follows the socket no-ack counter. In both cases a counter equal to
        			// its timeout still shows "connecting".
        			if(globalVariable.tPackage.strIMEI.equals("") ||
        					globalVariable.tPackage.strIMSI.equals(""))
        			{
    		        	if(globalVariable.isConnecting <= globalVariable.Net4GTimeOut)
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.connecting);
    		        	}
    		        	else
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.no_connecting);
    		        	}
        				
        			}
        			else
        			{
    		        	if(globalVariable.isConnecting_SocketNoAck1 <= globalVariable.SocketTimeOut)
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.connecting);
    		        	}
    		        	else
    		        	{
    		        		((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.no_connecting);
    		        	}        				
        			}
        		}
        	}
        	else if(strMsg=="SetPDOP"){
        		double dPDOP = 0.000;
        		String PDOPStr = "";
        		
        		// Double.valueOf throws on null or non-numeric text. The exception is swallowed
        		// and dPDOP stays 0.0, shown as "0.00".
        		try{
        			dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
        		}catch(Exception e){}
        		
        		// Both formats use the pattern "0.00", so either branch prints two decimals.
        		// Example: 3.456 gives "3.46" and 12.5 gives "12.50".
        		if (dPDOP<10.00){
        			PDOPStr = PDOPdf.format(dPDOP);
        		}else{
        			PDOPStr = PDOPdf1.format(dPDOP);
        		}
        		((TextView)findViewById(R.id.txt_pdop)).setText(PDOPStr);
        	}
        	else if(strMsg=="SetSnap"){
        		((TextView)findViewById(R.id.txt_snap)).setText(strValue);
        	}
        	else if(strMsg=="ShowMsg"){
        		// A missing "TxtColor" key reads as 0, so 0 means keep the current color. A side
        		// effect is that 0x00000000 (fully transparent) can never be applied.
        		if(strColor != 0)
        		{
        			((TextView)findViewById(R.id.txtMsg3_1)).setTextColor(strColor);
        		}
        		((TextView)findViewById(R.id.txtMsg3_1)).setText(strValue);
        	}
        	else if(strMsg=="TimerErr"){        	
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.INVISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.INVISIBLE);
        	}
        	else if(strMsg=="BVOpenFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// Each error shows its text and then schedules its own hide three seconds later.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}        	
        	else if(strMsg=="TicketFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		
        		// The field keeps only the latest ticket-error thread. The timer started next
        		// hides the banner independently of it.
        		mThread_TicketError = new Thread(runTicketError);
        		mThread_TicketError.start();
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();        		

        	}
        	else if(strMsg=="NecFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="StatusFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="Ticket"){
        		// All four LRM fields must hold integer text. This branch has no try, so a null or
        		// non-numeric value throws out of handleMessage. Example: iBusMoney 100, LRMMoney
        		// "20", the rest "0" gives "120".
        		String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney +
        				Integer.valueOf(globalVariable.LRMMoney).intValue() + Integer.valueOf(globalVariable.LRMSocialWelfareMoney).intValue() +
        				Integer.valueOf(globalVariable.LRMTokenMoney).intValue() + Integer.valueOf(globalVariable.LRMTicketMoney).intValue());//車上收入
        		((TextView)findViewById(R.id.txtMoney_3)).setText(strMoney);//車上收入
        		// Free seats are capacity minus people on board minus LRMInBusNum, and the result
        		// can go negative. Example: 40 - 12 - 3 = 25.
        		String strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople - Integer.valueOf(globalVariable.LRMInBusNum).intValue());//剩餘座位數
        		((TextView)findViewById(R.id.txtSeat_3)).setText(strSeat);//剩餘座位數
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.INVISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.INVISIBLE);
        	}
        	else if(strMsg=="TicketEmpFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="LRM"){
        		// Any failure in this branch is swallowed, so the view keeps whatever it showed
        		// before.
        		try{
	        		String strMoney = String.valueOf(globalVariable.MitacTotalMoney);
	        		((TextView)findViewById(R.id.txtMoney_3)).setText(strMoney);//車上收入
	        		// "Error" stays on screen when any of the six counts fails to parse.
	        		String strSeat = "Error";
	        		try {
	        			// This is the number of passengers on board (entries minus exits), not
	        			// free seats, even though it goes to txtSeat_3. Example: entries 10+2+1
	        			// and exits 4+0+1 give 8.
	        			strSeat = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount).intValue() + Integer.valueOf(globalVariable.MitacGetEntryStudentCount).intValue() + Integer.valueOf(globalVariable.MitacGetEntryConcessionCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitAdultCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitStudentCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitConcessionCount).intValue());//車上乘客數
	        		} catch (Exception e) {}
	        		((TextView)findViewById(R.id.txtSeat_3)).setText(strSeat);//車上乘客數
        		} catch (Exception e) {}
        		
        	}
        	else if(strMsg=="SetStation")
        	{
        		// An index of -1 means no station has been passed yet, so the previous-station
        		// label is cleared. cbs[iStationIndex+1] is the next station and needs
        		// iStationIndex+1 < cbs.length.
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText("");
        		}else{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        		}
        		
        		// Before the first station nobody has alighted, so the current count shows "0".
        		// The next count still reads iDownPeople[iStationIndex+1].
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        		else{
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        	}
        	else if(strMsg=="SetFinalStation")
        	{
        		// At the final station there is no next stop, so the next-station name and next
        		// count are blanked or zeroed whatever the index.
        		if(globalVariable.iStationIndex == (-1))
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText("");
        			
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        		else
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        	}
        	else if(strMsg=="ShowTime")
        	{
        		((TextView)findViewById(R.id.TOtxtTime)).setText(ShowTime);
        		// While platform hints are pending, the alternate message icon replaces the normal
        		// one.
        		if(globalVariable.iPlatformHintCount > 0)
        		{
	        		((ImageView)findViewById(R.id.TO_img_Msg)).setVisibility(android.view.View.INVISIBLE);
	        		((ImageView)findViewById(R.id.TO_img_Msg1)).setVisibility(android.view.View.VISIBLE);
        		}
        		else
        		{
	        		((ImageView)findViewById(R.id.TO_img_Msg)).setVisibility(android.view.View.VISIBLE);
	        		((ImageView)findViewById(R.id.TO_img_Msg1)).setVisibility(android.view.View.INVISIBLE);
        		}
        	}
        	else if(strMsg=="SetOutStation")
        	{
        		((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		((TextView)findViewById(R.id.txtNextDownNum)).setVisibility(0);
        		((TextView)findViewById(R.id.txtNextDown)).setVisibility(0);
        		((TextView)findViewById(R.id.txtDownNum)).setVisibility(4);
        		((TextView)findViewById(R.id.txtDown)).setVisibility(4);
        	}
        	else if(strMsg=="SetStationInit")
        	{
        		// This mirrors SetStation and has the same bounds on cbs and iDownPeople.
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText("");
        		}else{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        		}
        		
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        		else{
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        	}
        	else if(strMsg=="SetFinalStationInit")
        	{
        		// This mirrors SetFinalStation.
        		if(globalVariable.iStationIndex == (-1))
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText("");
        			
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        		else
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        	}
        	else if(strMsg== "TicketSectionError")
        	{
        		// This opens the yes/no dialog and disables the five menu buttons. They stay
        		// disabled until a "ByHand" or "AddStationByHandFinish" message enables them
        		// again.
        		Log.d("taskdev", "section error");
        		((ImageView)findViewById(R.id.TO_imgMsg)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.TO_txtMsg)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.TO_btnMsgYes)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.TO_btnMsgNo)).setVisibility(android.view.View.VISIBLE);
				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(false);
        	}
        	else if(strMsg=="ByHand")
        	{
        		((EditText)findViewById(R.id.TO_TicketEdit)).setText("");
        		((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
        	}
        	else if(strMsg=="SpecialInit")
        	{
        		((TextView)findViewById(R.id.TO_TicketDownCarMoneyNum)).setText(String.valueOf(globalVariable.clsBusStatus.iBusMoney));
        		((TextView)findViewById(R.id.TO_TicketDownCarPeopleNum)).setText(String.valueOf(globalVariable.clsBusStatus.iBusPeople));
        		
        		((TextView)findViewById(R.id.txtMoney_3)).setText(String.valueOf(globalVariable.clsBusStatus.iBusMoney));
        		((TextView)findViewById(R.id.txtSeat_3)).setText(String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople));
        		
        	}
        	else if(strMsg=="SetBusStatusButtonFull")
        	{
        		((TextView)findViewById(R.id.txtMenu3_3)).setText("客 滿");
        	}
        	else if(strMsg=="SetBusStatusButtonOK")
        	{
        		((TextView)findViewById(R.id.txtMenu3_3)).setText("正 常");
        	}
        	else if(strMsg=="SetBusStatus")
        	{
	        	{
	            	// A code not in this list leaves the previous status text in place.
	            	if (globalVariable.TCEBusStatus.equals("0"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("正常");
	        		}
	            	else if (globalVariable.TCEBusStatus.equals("1"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("車禍");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("2"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("故障");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("3"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("塞車");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("4"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("緊急求援");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("5"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("加油");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("99"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("非營運");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("100"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("客滿");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("101"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("包車出租");
	        		}
	            	else if (globalVariable.TCEBusStatus.equals("255"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("未知");
	        		}
	            	     	
	            	// The menu button offers the opposite of the current state. While the status
	            	// is "100" it offers "正 常", otherwise "客 滿".
	            	if(globalVariable.TCEBusStatus.equals("100"))
	            	{
	            		((TextView)findViewById(R.id.txtMenu3_3)).setText("正 常");
	            	}
	            	else
	            	{
	            		((TextView)findViewById(R.id.txtMenu3_3)).setText("客 滿");
	            	}
	        	}
        	}
        	else if(strMsg=="AddStationByHandStart")
        	{
				((ImageView)findViewById(R.id.TO_imgMsgStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.TO_txtMsgStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.TO_btnMsgYesStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.TO_btnMsgNoStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((ImageView)findViewById(R.id.TO_imgErrorStationByHand)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.TO_txtErrorStationByHand)).setVisibility(android.view.View.VISIBLE);
				
				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(false);
        	}
        	else if(strMsg=="AddStationByHandFinish")
        	{
				((ImageView)findViewById(R.id.TO_imgErrorStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.TO_txtErrorStationByHand)).setVisibility(android.view.View.INVISIBLE);

				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
        	}
        	else if(strMsg=="SetDriverData")
        	{
				((TextView)findViewById(R.id.txtEmpID_3)).setText(globalVariable.clsConfig.cfgSD.strDriID);
				((TextView)findViewById(R.id.txtName_3)).setText(globalVariable.clsConfig.cfgSD.strDriName);
        	}
        	else if(strMsg == "BVControlClose")
        	{
        		// The log is started before the click, so the request is recorded even if the
        		// click handler fails.
        		String Msg = "/ TaskOpen BVControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
				// performClick runs the menu 3_5 listener synchronously, so the close takes the
				// same path as a manual press. Exceptions thrown by that listener land here and
				// are logged, not rethrown.
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen BVControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg == "PFControlClose")
        	{
        		// This uses the same log-then-click close as BVControlClose.
        		String Msg = "/ TaskOpen PFControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
        		
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen PFControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg == "RouteLoopControlClose")
        	{
        		// This uses the same log-then-click close as BVControlClose.
        		String Msg = "/ TaskOpen RouteLoopControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen RouteLoopControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg=="UpdateBVDriver")
        	{
				((TextView)findViewById(R.id.txtEmpID_3)).setText(globalVariable.clsConfig.cfgSD.strDriID);
				((TextView)findViewById(R.id.txtName_3)).setText(globalVariable.clsConfig.cfgSD.strDriName);
				((TextView)findViewById(R.id.txtCarID_3)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
        	}
        	else if(strMsg == "SetRouteLED")
        	{
        		((TextView)findViewById(R.id.txtMenu3_4)).setText("路線機\n重設");
        	}
        	else if(strMsg == "SetNoAddStationByHand")
        	{
        		((TextView)findViewById(R.id.txtMenu3_2)).setText("");
        	}
			else if(strMsg=="ShowPlatformReserve")
			{
				((ImageView)findViewById(R.id.imgMsg_TO_6)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_TO_6)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformReserve")
			{
				((ImageView)findViewById(R.id.imgMsg_TO_6)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_TO_6)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint1")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgYes_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgNo_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint1")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint2")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint2")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint3")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirmNoSend_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint3")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirmNoSend_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="Set0xE6")
			{
				// Only the Taipei platform shows the 0xE6 fields. For any other platform all six
				// views are hidden, and nothing in this handler makes them visible again.
				if(globalVariable.clsSocket.NowSendPlatform.equals("Taipei"))
				{
					// A value of 255 is shown as "--" instead of a number.
					if(globalVariable.tPackage.MsgIDE6.BackStop == 255)
					{
						((TextView)findViewById(R.id.txt_Backstop)).setText("-- km >");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Backstop)).setText(globalVariable.tPackage.MsgIDE6.BackStop + " km >");
					}
					// 255 is handled the same way as for BackStop.
					if(globalVariable.tPackage.MsgIDE6.FrontStop == 255)
					{
							((TextView)findViewById(R.id.txt_Frontstop)).setText("-- km >");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Frontstop)).setText(globalVariable.tPackage.MsgIDE6.FrontStop + " km >");
					}
					// Only Type 0 shows "[市區]"; every other value shows "[山路]".
					if(globalVariable.tPackage.MsgIDE6.Type == 0)
					{
							((TextView)findViewById(R.id.txt_Roadtype)).setText("[市區]");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Roadtype)).setText("[山路]");
					}
				}
				else
				{
					((ImageView)findViewById(R.id.img_One)).setVisibility(android.view.View.INVISIBLE);
					((ImageView)findViewById(R.id.img_Two)).setVisibility(android.view.View.INVISIBLE);
					((ImageView)findViewById(R.id.img_Three)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Backstop)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Frontstop)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Roadtype)).setVisibility(android.view.View.INVISIBLE);
				}
			}
			else if(strMsg == "GoToHintMessagePage")
			{
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, HintMessageActivity.class);
        		// finish() does not end the activity at once, so startActivity on the next line
        		// still launches from this context. The page switch takes effect after the handler
        		// returns.
        		finish();
				startActivity(intent);
			}
			else if(strMsg == "GoToTaskClosePage")
			{
				// This uses the same finish-then-start order as GoToHintMessagePage.
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, TaskCloseActivity.class);
        		finish();
				startActivity(intent);
			}
			else if(strMsg == "GoToSetBusStatusPage")
			{
				// This uses the same finish-then-start order as GoToHintMessagePage.
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, SetBusStatusActivity.class);
        		finish();
				startActivity(intent);
			}
        	else if(strMsg == "setBE168")
        	{
        		((TextView)findViewById(R.id.txtMenu3_1)).setText(strValue);
        	}
        }
	};

	/**
	 * Activity that also acts as the TextToSpeech init listener. Its timer runnables loop only while
	 * isRunning is true and report back through SendMsg.
	 */

	/**
	 * Shared by all the timer loops. Setting it false ends every loop after the current 100 ms
	 * sleep.
	 */


	static {
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media mount and eject broadcasts carry a file: URI, so without this scheme the filter
		// would not match them.
		usb_intentFilter.addDataScheme("file");

		s_intentFilter = new IntentFilter();
		// ACTION_TIME_TICK is delivered about once a minute and only to receivers registered at
		// runtime, which is why it sits in a filter here.
		s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	private Runnable runTimer0xE6 = new Runnable() {
		public void run() {

			// Sends Set0xE6 about once a second: ten 100 ms sleeps per pass, each skipped once
			// isRunning is false, so the loop stops within about 100 ms.
			while (isRunning) {
				SendMsg("Set0xE6", "ok");

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 100
				if (isRunning)
					globalVariable.Sleep(100); // 200
				if (isRunning)
					globalVariable.Sleep(100); // 300
				if (isRunning)
					globalVariable.Sleep(100); // 400

				if (isRunning)
					globalVariable.Sleep(100); // 500
				if (isRunning)
					globalVariable.Sleep(100); // 600
				if (isRunning)
					globalVariable.Sleep(100); // 700
				if (isRunning)
					globalVariable.Sleep(100); // 800
				if (isRunning)
					globalVariable.Sleep(100); // 900

			} // while(isRunning)

		}
	};

	private Runnable runTimer = new Runnable() {
		public void run() {

			while (isRunning) {
				dt2 = new Date();
				// ShowTime is set before the "ShowTime" message is sent, so whatever handles that
				// message reads the new value.
				ShowTime = sdf2.format(dt2.getTime());
				SendMsg("ShowTime", "ok");
				SendMsg("Timer", "1000");

				// The route LED message is sent only when both flags are true, and is sent again
				// on every pass while they stay set.
				if (globalVariable.OpenRouteLED
						&& globalVariable.isCanShowRouteLEDButton)
					SendMsg("SetRouteLED", "ok");

				// adjust light judge

				dt3 = new Date();
				LightHour = sdf3.format(dt3.getTime());
				Log.d("tony", "Hour:" + LightHour);

				// Only "00" to "09" are rewritten to one digit. Any other text goes to
				// Integer.valueOf unchanged, and a non-numeric value there throws
				// NumberFormatException and ends this thread.
				if (LightHour.equals("00")) {
					LightHour = "0";
				} else if (LightHour.equals("01")) {
					LightHour = "1";
				} else if (LightHour.equals("02")) {
					LightHour = "2";
				} else if (LightHour.equals("03")) {
					LightHour = "3";
				} else if (LightHour.equals("04")) {
					LightHour = "4";
				} else if (LightHour.equals("05")) {
					LightHour = "5";
				} else if (LightHour.equals("06")) {
					LightHour = "6";
				} else if (LightHour.equals("07")) {
					LightHour = "7";
				} else if (LightHour.equals("08")) {
					LightHour = "8";
				} else if (LightHour.equals("09")) {
					LightHour = "9";
				}

				// The hour is checked on every pass, about every 10 s, so while it stays 5 or 17
				// only the isAdjust or isAdjustNight flag stops CheckLight or CheckLightNight from
				// being called again on each pass. At most one of the two runs per pass.
				if (Integer.valueOf(LightHour) == 5 && !globalVariable.isAdjust) {
					Log.d("tony", "5點");
					CheckLight();
				} else if (Integer.valueOf(LightHour) == 17
						&& !globalVariable.isAdjustNight) {
					Log.d("tony", "17點");
					CheckLightNight();
				}

				// About 10 s per pass in 100 sleeps of 100 ms. isRunning is checked before each
				// one, so clearing it ends the loop within about 100 ms instead of up to 10 s.
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 100
				if (isRunning)
					globalVariable.Sleep(100); // 200
				if (isRunning)
					globalVariable.Sleep(100); // 300
				if (isRunning)
					globalVariable.Sleep(100); // 400

				if (isRunning)
					globalVariable.Sleep(100); // 500
				if (isRunning)
					globalVariable.Sleep(100); // 600
				if (isRunning)
					globalVariable.Sleep(100); // 700
				if (isRunning)
					globalVariable.Sleep(100); // 800
				if (isRunning)
					globalVariable.Sleep(100); // 900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 1100
				if (isRunning)
					globalVariable.Sleep(100); // 1200
				if (isRunning)
					globalVariable.Sleep(100); // 1300
				if (isRunning)
					globalVariable.Sleep(100); // 1400

				if (isRunning)
					globalVariable.Sleep(100); // 1500
				if (isRunning)
					globalVariable.Sleep(100); // 1600
				if (isRunning)
					globalVariable.Sleep(100); // 1700
				if (isRunning)
					globalVariable.Sleep(100); // 1800
				if (isRunning)
					globalVariable.Sleep(100); // 1900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 2100
				if (isRunning)
					globalVariable.Sleep(100); // 2200
				if (isRunning)
					globalVariable.Sleep(100); // 2300
				if (isRunning)
					globalVariable.Sleep(100); // 2400

				if (isRunning)
					globalVariable.Sleep(100); // 2500
				if (isRunning)
					globalVariable.Sleep(100); // 2600
				if (isRunning)
					globalVariable.Sleep(100); // 2700
				if (isRunning)
					globalVariable.Sleep(100); // 2800
				if (isRunning)
					globalVariable.Sleep(100); // 2900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 3100
				if (isRunning)
					globalVariable.Sleep(100); // 3200
				if (isRunning)
					globalVariable.Sleep(100); // 3300
				if (isRunning)
					globalVariable.Sleep(100); // 3400

				if (isRunning)
					globalVariable.Sleep(100); // 3500
				if (isRunning)
					globalVariable.Sleep(100); // 3600
				if (isRunning)
					globalVariable.Sleep(100); // 3700
				if (isRunning)
					globalVariable.Sleep(100); // 3800
				if (isRunning)
					globalVariable.Sleep(100); // 3900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 4100
				if (isRunning)
					globalVariable.Sleep(100); // 4200
				if (isRunning)
					globalVariable.Sleep(100); // 4300
				if (isRunning)
					globalVariable.Sleep(100); // 4400

				if (isRunning)
					globalVariable.Sleep(100); // 4500
				if (isRunning)
					globalVariable.Sleep(100); // 4600
				if (isRunning)
					globalVariable.Sleep(100); // 4700
				if (isRunning)
					globalVariable.Sleep(100); // 4800
				if (isRunning)
					globalVariable.Sleep(100); // 4900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 5100
				if (isRunning)
					globalVariable.Sleep(100); // 5200
				if (isRunning)
					globalVariable.Sleep(100); // 5300
				if (isRunning)
					globalVariable.Sleep(100); // 5400

				if (isRunning)
					globalVariable.Sleep(100); // 5500
				if (isRunning)
					globalVariable.Sleep(100); // 5600
				if (isRunning)
					globalVariable.Sleep(100); // 5700
				if (isRunning)
					globalVariable.Sleep(100); // 5800
				if (isRunning)
					globalVariable.Sleep(100); // 5900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 6100
				if (isRunning)
					globalVariable.Sleep(100); // 6200
				if (isRunning)
					globalVariable.Sleep(100); // 6300
				if (isRunning)
					globalVariable.Sleep(100); // 6400

				if (isRunning)
					globalVariable.Sleep(100); // 6500
				if (isRunning)
					globalVariable.Sleep(100); // 6600
				if (isRunning)
					globalVariable.Sleep(100); // 6700
				if (isRunning)
					globalVariable.Sleep(100); // 6800
				if (isRunning)
					globalVariable.Sleep(100); // 6900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 7100
				if (isRunning)
					globalVariable.Sleep(100); // 7200
				if (isRunning)
					globalVariable.Sleep(100); // 7300
				if (isRunning)
					globalVariable.Sleep(100); // 7400

				if (isRunning)
					globalVariable.Sleep(100); // 7500
				if (isRunning)
					globalVariable.Sleep(100); // 7600
				if (isRunning)
					globalVariable.Sleep(100); // 7700
				if (isRunning)
					globalVariable.Sleep(100); // 7800
				if (isRunning)
					globalVariable.Sleep(100); // 7900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 8100
				if (isRunning)
					globalVariable.Sleep(100); // 8200
				if (isRunning)
					globalVariable.Sleep(100); // 8300
				if (isRunning)
					globalVariable.Sleep(100); // 8400

				if (isRunning)
					globalVariable.Sleep(100); // 8500
				if (isRunning)
					globalVariable.Sleep(100); // 8600
				if (isRunning)
					globalVariable.Sleep(100); // 8700
				if (isRunning)
					globalVariable.Sleep(100); // 8800
				if (isRunning)
					globalVariable.Sleep(100); // 8900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 9100
				if (isRunning)
					globalVariable.Sleep(100); // 9200
				if (isRunning)
					globalVariable.Sleep(100); // 9300
				if (isRunning)
					globalVariable.Sleep(100); // 9400

				if (isRunning)
					globalVariable.Sleep(100); // 9500
				if (isRunning)
					globalVariable.Sleep(100); // 9600
				if (isRunning)
					globalVariable.Sleep(100); // 9700
				if (isRunning)
					globalVariable.Sleep(100); // 9800
				if (isRunning)
					globalVariable.Sleep(100); // 9900

			} // while(isRunning)

		}
	};

	/**
	 * Opening screen of a task. It consumes hardware keys, loads the voice prompts and, when the
	 * stored "OPEN" page allows it, resets shared flags and starts the background threads for station
	 * and GPS checks.
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key 98 is the SOS key
		if (keyCode == 98) {
			// A SosNumber of "0" goes straight to SosActivity. Any other value goes to
			// SosChoiceActivity.
			if (globalVariable.clsConfig.SosNumber.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(TaskOpenActivity.this, SosActivity.class);
				// This activity is finished before the SOS screen starts, so leaving the SOS
				// screen does not return here.
				TaskOpenActivity.this.finish();
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(TaskOpenActivity.this, SosChoiceActivity.class);
				TaskOpenActivity.this.finish();
				startActivity(intent);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key is consumed without any action
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			SubLight();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AddLight();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// A repeat count above 2 means the search key has been held for at least three
			// auto-repeats.
			if (event.getRepeatCount() > 2) {
				isLongClick = true;
			}
		}
		// Every key press is reported as handled, including BACK and MENU, so none of them reach
		// the default Activity handling.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (isLongClick) {
				// The key-up event is swallowed only after a long press while iDVR is below 29.
				// Otherwise it goes to the default handling.
				if (iDVR < 29) {
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView. Android throws if a window feature
		// is requested after content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_open);
		globalVariable = (GlobalVariable) getApplicationContext();

		// MediaPlayer.create returns null when a clip cannot be prepared, so any of these players
		// may be null.
		mp1 = MediaPlayer.create(this, R.raw.full);//全票
		mp2 = MediaPlayer.create(this, R.raw.half);
		mp3 = MediaPlayer.create(this, R.raw.oneday);
		mp4 = MediaPlayer.create(this, R.raw.ticket1);
		mp5 = MediaPlayer.create(this, R.raw.ticket2);
		mp6 = MediaPlayer.create(this, R.raw.ticket3);
		mp7 = MediaPlayer.create(this, R.raw.special);
		mp8 = MediaPlayer.create(this, R.raw.ticket4);
		mp9 = MediaPlayer.create(this, R.raw.conveniencestore);
		mp13 = MediaPlayer.create(this, R.raw.conveniencestorefail);//扣款失敗
		mp14 = MediaPlayer.create(this, R.raw.conveniencestorerepeat);//重複扣款
		mp15 = MediaPlayer.create(this, R.raw.ticketerr);//票面錯誤
		mp16 = MediaPlayer.create(this, R.raw.ticket5);
		mp17 = MediaPlayer.create(this, R.raw.child);
		mp18 = MediaPlayer.create(this, R.raw.pet);//攜帶寵物
		mp19 = MediaPlayer.create(this, R.raw.baggage);//攜帶行李
		mp99 = MediaPlayer.create(this, R.raw.fault);

		mp10 = MediaPlayer.create(this, R.raw.emp_up);
		mp11 = MediaPlayer.create(this, R.raw.emp_down);
		mp12 = MediaPlayer.create(this, R.raw.emp_error);

		mp20 = MediaPlayer.create(this, R.raw.path_error);//路線異常
		mp21 = MediaPlayer.create(this, R.raw.repeat);//重複交易
		mp22 = MediaPlayer.create(this, R.raw.dateerror);//日期異常
		mp23 = MediaPlayer.create(this, R.raw.wait);//請稍後
		mp24 = MediaPlayer.create(this, R.raw.specialdownerror);//補票異常
		mp25 = MediaPlayer.create(this, R.raw.specialdown1);
		mp26 = MediaPlayer.create(this, R.raw.specialdown2);
		mp27 = MediaPlayer.create(this, R.raw.specialdown3);
		mp28 = MediaPlayer.create(this, R.raw.specialdown4);
		mp29 = MediaPlayer.create(this, R.raw.specialdown5);
		mp30 = MediaPlayer.create(this, R.raw.specialdown6);
		mp31 = MediaPlayer.create(this, R.raw.specialdown7);
		mp32 = MediaPlayer.create(this, R.raw.specialdown8);
		mp33 = MediaPlayer.create(this, R.raw.specialdown9);
		mp34 = MediaPlayer.create(this, R.raw.specialdown10);
		mp35 = MediaPlayer.create(this, R.raw.specialdown11);
		mp36 = MediaPlayer.create(this, R.raw.specialdown12);
		mp37 = MediaPlayer.create(this, R.raw.repeat1);
		mp38 = MediaPlayer.create(this, R.raw.fail);
		mp39 = MediaPlayer.create(this, R.raw.bvopenfail);//BVOPEN異常
		clsScanTicket = new ClassScanTicket((GlobalVariable) getApplicationContext());
		SetBtn();
		// Mode 0 is MODE_PRIVATE.
		settings = getSharedPreferences("DATA", 0);
		// When no value is stored, FrontPage defaults to 1. That enables the station-check startup
		// below in every branch.
		FrontPage = settings.getInt("OPEN", 1);
		sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// sdf_Machine formats in UTC while the other formats use GMT+8. An instant that sdf1 shows
		// as 10:30:00 ends in 023000 under sdf_Machine.
		sdf_Machine = new SimpleDateFormat("yyMMddHHmmss");
		sdf_Machine.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		sdf_Machine_8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_Machine_8.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_GPSColdStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_GPSColdStart.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_GPSColdStartFile = new SimpleDateFormat("yyyyMMdd");
		sdf_GPSColdStartFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));


		mThread_SaveFrontPage = new Thread(runSaveFrontPage);
		mThread_SaveFrontPage.start();
		// The platform check runs first, so "Tainan" takes this branch whatever the brand settings
		// are. Only this branch also starts the reserve-data clearing thread.
		if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan")) {
			// Values 1 and 99 both start the checks here and in the next branch. The last branch
			// accepts only 1.
			if (FrontPage == 1 || FrontPage == 99) {
				Log.d("TaskOpen", "開始判斷進出站");
				// The "if different then set" checks here and below leave the same end state as
				// assigning outright. Each of these values is always reset on entry.
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				mThread_ClearReserveData = new Thread(runClearReserveData);
				mThread_ClearReserveData.start();

				// The BV-open check thread starts only if OpenMitac is set and the brand string
				// matches exactly.
				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		} else if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_2")) || (globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_1")) || (globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_3")) || globalVariable.clsSocket.NowSendPlatform.equals("Taipei")) {
			if (FrontPage == 1 || FrontPage == 99) {
				Log.d("TaskOpen", "開始判斷進出站");
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				// Only this branch resets the MsgIDE6 stop fields to 255 and the type to 0.
				if(globalVariable.tPackage.MsgIDE6.BackStop != 255){
					globalVariable.tPackage.MsgIDE6.BackStop = 255;
				}
				if(globalVariable.tPackage.MsgIDE6.FrontStop != 255){
					globalVariable.tPackage.MsgIDE6.FrontStop = 255;
				}
				if(globalVariable.tPackage.MsgIDE6.Type != 0){
					globalVariable.tPackage.MsgIDE6.Type = 0;
				}

				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		} else {
			if (FrontPage == 1) {
				Log.d("TaskOpen", "開始判斷進出站");
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		}
		// TTS is created last, and this activity is the init listener. The shared tts reference is
		// replaced on every onCreate.
		globalVariable.tts = new TextToSpeech(this, this);
	}

	/**
	 * Task-running screen. Its menu buttons are locked while a dialog is up and unlocked when the
	 * dialog is closed.
	 */

	// 全域變數


	// Thread

	/**
	 * Holds only the most recently started log thread. Each "no send" tap replaces it.
	 */


	/**
	 * Wires every button on this screen. Run it only after the layout holding these ids is set, or
	 * findViewById returns null and the first setOnClickListener throws.
	 */
	private void SetBtn() {

		ImageView img2 = (ImageView) findViewById(R.id.imgMenu3_Nmea);
		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap calls StartNmeaGPS again. Nothing here stops repeated starts.
				globalVariable.tGPS.StartNmeaGPS();
			}
		});
		
		// 司機狀態更改 (車輛狀態)
		ImageView img3 = (ImageView) findViewById(R.id.imgMenu3_1);
		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendMsg("GoToSetBusStatusPage", "OK");
			}
		});
		
		// 下車提示
		Button btnMsgNo2 = (Button) findViewById(R.id.TO_TicketDownbtnMsgBack);
		btnMsgNo2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the drop-off hint also clears the special-passenger flag, so the next
				// hint starts in the normal state.
				if (isTicketSpecialDown == true) {// 特殊旅客上車提示
					isTicketSpecialDown = false;
				}
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_TicketDownimgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);
				TextView txtMsg = (TextView) findViewById(R.id.TO_TicketDowntxtMsg);
				txtMsg.setVisibility(View.INVISIBLE);
				
				TextView txtCarPeople = (TextView) findViewById(R.id.TO_TicketDownCarPeople);// 下車人數提示
				txtCarPeople.setVisibility(View.INVISIBLE);
				TextView txtCarPeopleNum = (TextView) findViewById(R.id.TO_TicketDownCarPeopleNum);// 下車人數提示
				txtCarPeopleNum.setVisibility(View.INVISIBLE);
				TextView txtCarMoney = (TextView) findViewById(R.id.TO_TicketDownCarMoney);// 下車人數提示
				txtCarMoney.setVisibility(View.INVISIBLE);
				TextView txtCarMoneyNum = (TextView) findViewById(R.id.TO_TicketDownCarMoneyNum);// 下車人數提示
				txtCarMoneyNum.setVisibility(View.INVISIBLE);
				
				Button btnMsgNo = (Button) findViewById(R.id.TO_TicketDownbtnMsgBack);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
			}
		});
		
		// 結束任務按鈕
		ImageView img5 = (ImageView) findViewById(R.id.imgMenu3_5);
		img5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToTaskClosePage", "OK");

			}
		});

		// 人工加站按鈕
		ImageView img2_2 = (ImageView) findViewById(R.id.imgMenu3_2);
		img2_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isCanAddStationByHand is false, the tap is ignored and no message is shown.
				if (globalVariable.isCanAddStationByHand) {
					// TextView 訊息 (人工加站)
					ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsgStationByHand);
					ImgMsg.setVisibility(View.VISIBLE);
					TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsgStationByHand);
					txtMsg.setVisibility(View.VISIBLE);

					// 確認按鈕 (人工加站)
					Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
					btnMsgNo.setVisibility(View.VISIBLE);

					// 取消按鈕 (人工加站)
					Button btnMsgNo24 = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
					btnMsgNo24.setVisibility(View.VISIBLE);

					// 進入其他頁面按鈕Enbale (狀態回報)
					ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
					// All five menu buttons are disabled, this one included, so no other page or
					// second dialog can open over the prompt. Only the No handler below re-enables
					// them.
					img3_3.setEnabled(false);

					// 進入其他頁面按鈕Enbale (人工加站)
					ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
					img3_2.setEnabled(false);

					// 進入其他頁面按鈕Enbale (車輛狀態)
					ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
					img3_1.setEnabled(false);

					// 進入其他頁面按鈕Enbale (重刷路線)
					ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
					img3_4.setEnabled(false);

					// 進入其他頁面按鈕Enbale (結束任務)
					ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
					img3_5.setEnabled(false);
				}
			}
		});

		// 人工加站 Yes
		Button btnTxtMsgYesStationByHand = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
		btnTxtMsgYesStationByHand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each Yes tap starts a new worker thread off the UI thread. The field keeps only
				// the latest thread.
				mThread_AddStationByHand = new Thread(runAddStationByHand);
				mThread_AddStationByHand.start();

			}
		});

		// 人工加站 No
		Button btnTxtMsgNoStationByHand = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
		btnTxtMsgNoStationByHand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// TextView 訊息 (人工加站)
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsgStationByHand);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsgStationByHand);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕 (人工加站)
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕 (人工加站)
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
			}
		});

		// 重刷路線
		ImageView img4 = (ImageView) findViewById(R.id.imgMenu3_4);
		img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The LED is refreshed only when both OpenRouteLED and isCanShowRouteLEDButton are
				// true.
				if (globalVariable.OpenRouteLED == true) {

					if (globalVariable.isCanShowRouteLEDButton == true) {
						// The text is built from the first entry's route number plus a direction
						// suffix. For example, route "123" with "R" sends "123返", and any other
						// value sends "123去". A null direction string throws here.
						if (globalVariable.clsVaoucher.cbs[0].str往返
								.equals("R")) {
							globalVariable.clsThread.ShowRouteLEDFromButton(
									globalVariable.clsVaoucher.cbs[0].str路線編號 + "返",
									globalVariable.RouteLED_Code);
						} else {
							globalVariable.clsThread.ShowRouteLEDFromButton(
									globalVariable.clsVaoucher.cbs[0].str路線編號 + "去",
									globalVariable.RouteLED_Code);
						}
					}

				}
			}
		});
		// Yes 上車
		Button btnTxtTicketYes = (Button) findViewById(R.id.TO_TicketbtnMsgYes);
		btnTxtTicketYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChkByHand();
			}

		});
		// No
		Button btnTxtTicketNo = (Button) findViewById(R.id.TO_TicketbtnMsgNo);
		btnTxtTicketNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_TicketimgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);
				TextView txtMsg = (TextView) findViewById(R.id.TO_TickettxtMsg);
				txtMsg.setVisibility(View.INVISIBLE);
				EditText editText = (EditText) findViewById(R.id.TO_TicketEdit);
				editText.setVisibility(View.INVISIBLE);
				// 確認按鈕
				Button btnYes = (Button) findViewById(R.id.TO_TicketbtnMsgYes);
				btnYes.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnNo = (Button) findViewById(R.id.TO_TicketbtnMsgNo);
				btnNo.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
				// Cancelling restores both ticket-check flags to their starting value of true.
				ConTicketCheck = true;
				TicketCheck = true;
			}
		});
		// 狀態回報按鈕
		ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
		img3_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When CarStatus is false, a status report is still in progress. The tap only
				// shows the retry message.
				if (globalVariable.CarStatus) {
					// "100" marks the bus as full. This branch switches it back to open service.
					if (globalVariable.TCEBusStatus.equals("100")) {
						globalVariable.tPackage.mTceMonitor.BusStatus = 1;
						// The open-service duty code depends on the platform: 2 for Tainan and
						// Taoyuan, 1 for every other platform.
						if (globalVariable.clsSocket.NowSendPlatform
								.equals("Tainan")
								|| globalVariable.clsSocket.NowSendPlatform
										.equals("Taoyuan")) {
							globalVariable.tPackage.mTceMonitor.DutyStatus = 2;
						} else {
							globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
						}

						globalVariable.clsThread.StartSendFullToOpenStatus();
						// "0" sends the next tap into the switch-to-full branch.
						globalVariable.TCEBusStatus = "0";

						if (globalVariable.isFullFlag) {
							globalVariable.isFullFlag = false;
						}
						SendMsg("SetBusStatusButtonFull", "Success");
						SendMsg("SetBusStatus", "Success");
						// The route LED is redrawn only for the two brand names listed.
						if (globalVariable.RouteLEDGetBrand.equals("\u7acb\u7693")
								|| globalVariable.RouteLEDGetBrand.equals("\u5317\u571c")) {
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R")) {
								globalVariable.clsThread.ShowRouteLED(
										globalVariable.clsVaoucher.cbs[0].str路線編號
												+ "返",
										globalVariable.RouteLED_Code);
							} else {
								globalVariable.clsThread.ShowRouteLED(
										globalVariable.clsVaoucher.cbs[0].str路線編號
												+ "去",
										globalVariable.RouteLED_Code);
							}
						}
						// A new record thread starts on every switch. Only the switch back to open
						// also calls startCarStatus.
						mThread_RecordBusStatus = new Thread(runRecordBusStatus);
						mThread_RecordBusStatus.start();
						globalVariable.clsThread.startCarStatus();
					} else {
						// Statuses "1" to "5" are first saved in PreTCEBusStatus before being
						// overwritten with "100". Status "2" reports through startCarStatus2, the
						// rest through startCarStatus1. Any other value skips this step and goes
						// straight to full.
						if (globalVariable.TCEBusStatus.equals("1")
								|| globalVariable.TCEBusStatus.equals("2")
								|| globalVariable.TCEBusStatus.equals("3")
								|| globalVariable.TCEBusStatus.equals("4")
								|| globalVariable.TCEBusStatus.equals("5")) {

							globalVariable.tPackage.mTceMonitor.BusStatus = 1;
							// 紀錄舊的車輛狀態
							globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;

							// 傳送車輛狀態
							if (globalVariable.PreTCEBusStatus.equals("2")) {
								globalVariable.clsThread.startCarStatus2();
							} else {
								globalVariable.clsThread.startCarStatus1();
							}

							globalVariable.TCEBusStatus = "100";

							Thread mThread_SaveBusStatus = new Thread(runSaveBusStatus);
							mThread_SaveBusStatus.start();
						}

						// The full state always uses duty code 8, whatever the platform.
						globalVariable.tPackage.mTceMonitor.DutyStatus = 8;
						globalVariable.clsThread.StartSendOpenToFullStatus();
						globalVariable.TCEBusStatus = "100";

						if (!globalVariable.isFullFlag) {
							globalVariable.isFullFlag = true;
						}

						SendMsg("SetBusStatusButtonOK", "Success");
						SendMsg("SetBusStatus", "Success");
						if (globalVariable.RouteLEDGetBrand.equals("\u7acb\u7693")
								|| globalVariable.RouteLEDGetBrand.equals("\u5317\u571c")) {
							// The full LED uses its own code, RouteLED_Code_Full, not the route
							// code.
							globalVariable.clsThread.ShowRouteLED("客滿",
									globalVariable.RouteLED_Code_Full);
						}
						mThread_RecordBusStatus = new Thread(runRecordBusStatus);
						mThread_RecordBusStatus.start();
					}
				} else {
					SendMsg("StatusFail", "車輛狀態回報中 , 請重新操作...");

				}
			}
		});

		// YesFirst
		Button btnTxtMsg2Yes = (Button) findViewById(R.id.TO_btnMsgYes);
		btnTxtMsg2Yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsg);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYes);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNo);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// Yes hides the first prompt but leaves the menu buttons disabled.
				// ChkTicketSection carries on from here.
				ChkTicketSection();
			}
		});

		// NoFirst
		Button btnTxtMsg2No = (Button) findViewById(R.id.TO_btnMsgNo);
		btnTxtMsg2No.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No resets both ticket flags before unlocking the menu.
				TicketCheck = true;
				ConTicketCheck = true;
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsg);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYes);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNo);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img2_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img2_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img2_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img2_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img2_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img2_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img2_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img2_5.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img2_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img2_4.setEnabled(true);
			}
		});

		// Button 是 (提示訊息)
		Button btnMsgNo = (Button) findViewById(R.id.btnMsgYes_5);
		// 透過OnClickListener接收事件
		btnMsgNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 2);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint1", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 否 (提示訊息)
		btnMsgNo2 = (Button) findViewById(R.id.btnMsgNo_5);
		// 透過OnClickListener接收事件
		btnMsgNo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 3);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint1", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 確定
		Button btnMsgConfirm = (Button) findViewById(R.id.btnMsgConfirm_5);
		// 透過OnClickListener接收事件
		btnMsgConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 1);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint2", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 不傳 (提示訊息)
		Button btnMsgConfirmNoSend = (Button) findViewById(R.id.btnMsgConfirmNoSend_5);
		// 透過OnClickListener接收事件
		btnMsgConfirmNoSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 隱藏提示訊息
				SendMsg("HidePlatformHint3", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

				// Only hint numbers 1 to 3 are logged and have their matching isHavePlatformHint
				// flag cleared. Any other number leaves all flags as they were.
				if (globalVariable.iPlatformHint == 1) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_1 == true) {
						globalVariable.isHavePlatformHint_1 = false;
					}
				} else if (globalVariable.iPlatformHint == 2) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_2 == true) {
						globalVariable.isHavePlatformHint_2 = false;
					}
				} else if (globalVariable.iPlatformHint == 3) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_3 == true) {
						globalVariable.isHavePlatformHint_3 = false;
					}
				}
			}
		});

		// 行程保留
		Button btnMsgConfirm6 = (Button) findViewById(R.id.btnMsgConfirm_TO_6);
		// 透過OnClickListener接收事件
		btnMsgConfirm6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 隱藏提示訊息
				SendMsg("HidePlatformReserve", "OK");

				// 確定有按下
				if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm == false) {
					globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm = true;
				}

			}
		});

		// 訊息顯示
		ImageView imgMsg = (ImageView) findViewById(R.id.TO_img_Msg);
		// This image and TO_img_Msg1 open the same hint message page.
		imgMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToHintMessagePage", "OK");
			}
		});

		// 訊息顯示
		ImageView imgMsg1 = (ImageView) findViewById(R.id.TO_img_Msg1);
		imgMsg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToHintMessagePage", "OK");
			}
		});

	}

	/**
	 * Screen for an open task. onResume starts its worker threads and binds the voucher, seat and
	 * station data to the views; onPause releases the media players and clears the isRunning flags.
	 */

	@Override
	protected void onPause() {
		super.onPause();
		if (globalVariable.isDeviceOn) {
			dynamicGuiS.stopRunGui();
		}
		
		if (mp1 != null){
			mp1.release();	
		}	
		if (mp2 != null){
			mp2.release();	
		}	
		if (mp3 != null){
			mp3.release();	
		}	
		if (mp4 != null){
			mp4.release();	
		}	
		if (mp5 != null){
			mp5.release();	
		}	
		if (mp6 != null){
			mp6.release();	
		}	
		if (mp7 != null){
			mp7.release();	
		}	
		if (mp8 != null){
			mp8.release();	
		}	
		if (mp9 != null){
			mp9.release();	
		}	
		if (mp10 != null){
			mp10.release();	
		}	
		if (mp11 != null){
			mp11.release();	
		}	
		if (mp12 != null){
			mp12.release();	
		}
		if (mp13 != null){
			mp13.release();	
		}
		if (mp14 != null){
			mp14.release();	
		}
		if (mp15 != null){
			mp15.release();	
		}
		if (mp16 != null){
			mp16.release();	
		}
		if (mp17 != null){
			mp17.release();	
		}
		if (mp18 != null){
			mp18.release();	
		}
		if (mp19 != null){
			mp19.release();	
		}
		if (mp20 != null){
			mp20.release();	
		}
		if (mp21 != null){
			mp21.release();	
		}
		if (mp22 != null){
			mp22.release();	
		}	
		if (mp23 != null){
			mp23.release();	
		}	
		if (mp24 != null){
			mp24.release();	
		}	
		if (mp25 != null){
			mp25.release();	
		}	
		if (mp26 != null){
			mp26.release();	
		}	
		if (mp27 != null){
			mp27.release();	
		}	
		if (mp28 != null){
			mp28.release();	
		}	
		if (mp29 != null){
			mp29.release();	
		}	
		if (mp30 != null){
			mp30.release();	
		}	
		if (mp31 != null){
			mp31.release();	
		}	
		if (mp32 != null){
			mp32.release();	
		}
		if (mp33 != null){
			mp33.release();	
		}
		if (mp34 != null){
			mp34.release();	
		}	
		if (mp35 != null){
			mp35.release();	
		}	
		if (mp36 != null){
			mp36.release();	
		}	
		if (mp37 != null){
			mp37.release();	
		}	
		if (mp38 != null){
			mp38.release();	
		}	
		if (mp39 != null){
			mp39.release();	
		}
		if (mp99 != null){
			mp99.release();	
		}	
		// Must use the same fOSVer/OpenUSB test as the registerReceiver call in onResume. If
		// either value changes between resume and pause, unregisterReceiver throws for a receiver
		// that was never registered.
		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				unregisterReceiver(m_usbReceiver);
			}
		}

		// Clearing these flags is the only stop signal given to the threads from onResume. No
		// thread is interrupted or joined here.
		if (isRunning) {
			isRunning = false;
		}
		if (isRunning_CheckBV) {
			isRunning_CheckBV = false;
		}
		if (isRunning_ShowPlatformHint) {
			isRunning_ShowPlatformHint = false;
		}
		if(isRunning_CheckBE168File)
		{
			isRunning_CheckBE168File=false;
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		sdf3 = new SimpleDateFormat("HH");
		sdf3.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		sdfTest=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		sdfTest.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		
		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				registerReceiver(m_usbReceiver, usb_intentFilter);
			}
		}

		globalVariable.isVoucherClose = false;
		globalVariable.isPause = false;

		// The old index is taken from iMaxIndex, not iIndex.
		globalVariable.iOldVoucherIndex = globalVariable.clsVaoucher.iMaxIndex;

		// isTouch is set only when the current voucher is the last one (iIndex == iMaxIndex - 1).
		if (globalVariable.clsVaoucher.iIndex == globalVariable.clsVaoucher.iMaxIndex - 1) {
			globalVariable.isTouch = true;
		}

		globalVariable.clsActivitySelect.iCurActivity = 3;

		globalVariable.DVRFrontPage = 3;

		// commit() writes synchronously on the UI thread, so the page markers are stored before
		// any thread below starts.
		settings.edit()
				.putInt("DVR", 3)
				.putInt("OPEN", 98)
				.putInt("MESSAGE", 3)
				.commit();

		if (globalVariable.iNowPage != 3) {
			globalVariable.iNowPage = 3;
		}

		// 網路狀態初始化.
		if (globalVariable.isConnecting <= 5) {
			((ImageView) findViewById(R.id.imgConnect_3))
					.setImageResource(R.drawable.connecting);
		} else {
			((ImageView) findViewById(R.id.imgConnect_3))
					.setImageResource(R.drawable.no_connecting);
		}

		iIndex = globalVariable.clsVaoucher.iIndex;

		((ImageView) findViewById(R.id.imgError_3))
				.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtError_3))
				.setVisibility(View.INVISIBLE);

		
		String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney);

		((TextView) findViewById(R.id.txtMoney_3)).setText(strMoney);

		SendMsg("SetBusStatus", "Success");

		((TextView) findViewById(R.id.txtTaskDate_3))
				.setText(globalVariable.clsVaoucher.str憑單日期);

		int ss = globalVariable.clsVaoucher.iIndex;

		Log.d("dev", "往返:" + globalVariable.clsVaoucher.cbs[0].str往返);

		
		Log.d("dev", "區間起站:" + globalVariable.clsVaoucher.cbs[0].str起站);

		// && binds tighter than ||, so the Taipei platform alone selects the config driver fields,
		// whatever OpenMitac is.
		if (globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_2")  
				|| globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_1")
				|| globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_3")
				|| globalVariable.clsSocket.NowSendPlatform.equals("Taipei")){
			
			((TextView) findViewById(R.id.txtEmpID_3))
					.setText(globalVariable.clsConfig.cfgSD.strDriID);
			((TextView) findViewById(R.id.txtName_3))
					.setText(globalVariable.clsConfig.cfgSD.strDriName);
			((TextView) findViewById(R.id.txtCarID_3))
					.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
			
		}else{
			
			((TextView) findViewById(R.id.txtEmpID_3))
					.setText(globalVariable.clsVaoucher.cvo[0].str駕駛ID);
			((TextView) findViewById(R.id.txtName_3))
					.setText(globalVariable.clsVaoucher.cvo[0].str駕駛姓名);
			((TextView) findViewById(R.id.txtCarID_3))
					.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		}

		((TextView) findViewById(R.id.txtRoute_3_1))
				.setText(globalVariable.clsVaoucher.cbs[0].str路線編號
						+ GetGo(globalVariable.clsVaoucher.cbs[0].str往返));
		((TextView) findViewById(R.id.txtStation_3_1))
				.setText(globalVariable.clsVaoucher.cbs[0].str起站); 
		((TextView) findViewById(R.id.txtStation_3_4))
				.setText(globalVariable.clsVaoucher.cbs[0].str迄站);

		// ss is clsVaoucher.iIndex and must be a valid index into cvo, or this throws.
		Log.d("dev", "座位:" + globalVariable.clsVaoucher.cvo[ss].str座位);

		String strSeat = "";

		// Seat capacity is forced to 30 on every resume, overwriting any earlier value.
		globalVariable.clsBusStatus.iBusSeat=30;

		((TextView) findViewById(R.id.txtSeatTotal_3)).setText("/ "
				+ globalVariable.clsBusStatus.iBusSeat);

		// This can go negative: 32 people aboard shows "-2", which the check below paints red.
		strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat
				- globalVariable.clsBusStatus.iBusPeople);

		((TextView) findViewById(R.id.txtSeat_3)).setText(strSeat);

		if (globalVariable.clsBusStatus.iBusPeople >= globalVariable.clsBusStatus.iBusSeat) {
			
			((TextView) findViewById(R.id.txtSeat_3)).setTextColor(Color.RED);
			
		} else {
			
			((TextView) findViewById(R.id.txtSeat_3)).setTextColor(Color.rgb(0,
					255, 33));
		}

		Log.d("dev",
				"globalVariable.iStationIndex:"
						+ globalVariable.iStationIndex);

		
		// At or past the last station (for example index 9 of 10), the final-station init runs
		// instead of the normal one.
		if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
			
			SendMsg("SetFinalStationInit", "Success");
			
			Thread PeopleThread = new Thread(runCheckPeopleFinalInit);
			PeopleThread.start();
			
		} else {
			
			SendMsg("SetStationInit", "Success");
			
			Thread PeopleThread = new Thread(runCheckPeopleInit);
			PeopleThread.start();
			
		}

		if (globalVariable.isCanAddStationByHand == false) {
			SendMsg("SetNoAddStationByHand", "ok");
		}

		if (isRunning == false) {
			isRunning = true;
		}

		Thread mThread_GetRouteIndex = new Thread(runGetRouteIndex);
		mThread_GetRouteIndex.start();

		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				mThread_SetDriverData = new Thread(runSetDriverData);
				mThread_SetDriverData.start();
			}
		}

		sdf2 = new SimpleDateFormat("HH:mm");
		sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		Thread mThread = new Thread(runTimer);
		mThread.start();

		Thread mThread_Timer0xE6 = new Thread(runTimer0xE6);
		mThread_Timer0xE6.start();

		if (globalVariable.OpenBarcode) {
			Thread mThread_Barcode = new Thread(runBarcode);
			mThread_Barcode.start();
		}

		sdf_Socket = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		sdf_Socket.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_SocketFile = new SimpleDateFormat("yyyyMMdd");
		sdf_SocketFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		if (globalVariable.OpenShowPlatformHint) {
			if (isRunning_ShowPlatformHint == false) {
				isRunning_ShowPlatformHint = true;
			}
			mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
			mThread_ShowPlatformHint.start();
		}

		StopName = (TextView) findViewById(R.id.TextView03);
		NextStopName = (TextView) findViewById(R.id.txtStation_3_3);

		Thread NameThread = new Thread(runCheckStationName);
		NameThread.start();

		mThread_second = new Thread(runTimer_second);
		mThread_second.start();

		Thread LRMThread = new Thread(runLRMTimer);
		LRMThread.start();

		if (isRunning_CheckBV == false) {
			isRunning_CheckBV = true;
		}
		Thread mThread_CheckBVTimer = new Thread(runCheckBVTimer);
		mThread_CheckBVTimer.start();

		if (globalVariable.isDeviceOn) {
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this);
			dynamicGuiS.JudgeTpms();
			dynamicGuiS.setTpmsFlag(3);
		}
		globalVariable.clsThread.initCloseHintGui(this,this);
		GlobalVariable.globalGoToTpmsFlag = 3;

		if (globalVariable.isOnOpenPage == false) {
			globalVariable.isOnOpenPage = true;
		}
		if (globalVariable.isCanChangeToDVR == false) {
			globalVariable.isCanChangeToDVR = true;
		}
		
		if (globalVariable.isBE168CanUpdate1) {
			globalVariable.isBE168CanUpdate1 = false;
		}

		// Needs iDownPeople to hold at least 17 entries.
		Log.d("dev", "台中站人數1:"
				+ globalVariable.clsBusStatus.iDownPeople[16]);

		CheckBarCode();
	}
	
	private void TIME_RESET() {
		iDVR = 30;
	}

	/**
	 * Routes a pending scan by its length: over 20 is a ticket; 7 or 8 is a store code if it
	 * starts with a letter, otherwise an employee ID; 9 to 20 is a store code. Each handled scan
	 * resets the length to 0, so it is not handled again on the next resume. Lengths 1 to 6 match
	 * no branch and are left as they are.
	 */
	private void CheckBarCode() {

		if (globalVariable.DVRBarCodeLength > 0) {

			if (globalVariable.DVRBarCodeLength > 20) {

				ChkTicketDVR();

				globalVariable.DVRBarCodeLength = 0;

			}

			else if (globalVariable.DVRBarCodeLength == 8
					|| globalVariable.DVRBarCodeLength == 7) {

				if (Character
						.isLetter(globalVariable.DVRBarCodeValue.charAt(0))) {
					ChkConvenienceStoreDVR();
					globalVariable.DVRBarCodeLength = 0;
				} else {

					ChkEmpIDDVR();
					globalVariable.DVRBarCodeLength = 0;

				}
			}

			else if (globalVariable.DVRBarCodeLength >= 7) {

				ChkConvenienceStoreDVR();
				globalVariable.DVRBarCodeLength = 0;

			}
		}

		// -2 marks a failed read. It plays mp15 and asks for a rescan, but the value is not reset,
		// so every resume repeats the prompt until it changes.
		if (globalVariable.DVRBarCodeLength == -2) {

			mp15.start();
			
			SendMsg("NecFail", "請重新刷票...");
			Log.d("dev", "ticket error");
		}
	}

	/**
	 * Raises the backlight by 8 and caps it at 100: 96 becomes 104, then 100. The new level is
	 * written through a root shell to the sysfs brightness file.
	 */
	private void AddLight() {

		try {

			globalVariable.iLightValue = globalVariable.iLightValue + 8;

			if (globalVariable.iLightValue > 100) {
				globalVariable.iLightValue = 100;
			}

			String cmd1 = "echo " + globalVariable.iLightValue
					+ " > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

		} catch (Exception e) {
			// SubLight logs under this same "AddLight err" tag.
			Log.d("dev", "AddLight err:" + e);
		}

		Log.d("dev", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Lowers the backlight by 8 with a floor of 2: 5 becomes -3, then 2.
	 */
	private void SubLight() {

		try {

			globalVariable.iLightValue = globalVariable.iLightValue - 8;

			if (globalVariable.iLightValue < 2) {
				globalVariable.iLightValue = 2;
			}

			String cmd1 = "echo " + globalVariable.iLightValue
					+ " > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

		} catch (Exception e) {
			Log.d("dev", "AddLight err:" + e);
		}

		Log.d("dev", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Sets the backlight to the day level of 100 and marks day mode. The flags are updated only if
	 * starting the shell does not throw.
	 */
	private void CheckLight() {

		try {

			String cmd1 = "echo 100 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

			if (globalVariable.iLightValue != 100) {
				globalVariable.iLightValue = 100;
			}

			if (globalVariable.isAdjust == false) {
				globalVariable.isAdjust = true;
			}

			if (globalVariable.isAdjustNight) {
				globalVariable.isAdjustNight = false;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Night counterpart of CheckLight: level 8, with the night flag set and the day flag cleared.
	 */
	private void CheckLightNight() {

		try {

			String cmd1 = "echo 8 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

			if (globalVariable.iLightValue != 8) {
				globalVariable.iLightValue = 8;
			}

			if (globalVariable.isAdjustNight == false) {
				globalVariable.isAdjustNight = true;

			}

			if (globalVariable.isAdjust) {
				globalVariable.isAdjust = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only "R" gives " 返". Any other value gives " 去", and null throws.
	 */
	private String GetGo(String strGo) {

		String str = " 去";
		
		if (strGo.equals("R")) {
			
			str = " 返";
			
		}

		return str;
	}

	/**
	 * Subtracts the alighting counts for every station passed since the last call. For example,
	 * iStationTemp 2 and iStationIndex 5 subtract iDownPeople[3], [4] and [5]. Moving iStationTemp
	 * up to iStationIndex afterwards stops a repeated call from subtracting the same stations
	 * twice.
	 */
	private void CheckDownPeople() {

		for (int i = globalVariable.iStationTemp + 1; i < globalVariable.iStationIndex + 1; i++) {
			globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople
					- globalVariable.clsBusStatus.iDownPeople[i];

		}
		globalVariable.iStationTemp = globalVariable.iStationIndex;

		// Clamps to 0 in case more people alight than were counted aboard.
		if (globalVariable.clsBusStatus.iBusPeople < 0) {
			globalVariable.clsBusStatus.iBusPeople = 0;
		}

		// iStationIndex must be within cbs.
		globalVariable.strStationName = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;

		globalVariable.clsConfig.SaveConfigSos();

	}

	/**
	 * Appends a timestamped hex dump of the first length bytes to download/TCE.txt. length must
	 * not exceed the buffer size.
	 */
	private void writeToSDFile(String str, byte[] bufferRecv4, int length) {

		// 找到SDCard路徑
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/download");
		// The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream call
		// below fails and the error is only logged.
		dir.mkdirs();

		File file = new File(dir, "TCE.txt");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String currentDateandTime = sdf.format(new Date());

		String dee = "";
		int[] intJasslinData = byteArrayToIntArray(bufferRecv4, length);

		for (int i = 0; i < length; i++) {
			dee = dee + decimaToHex(intJasslinData[i]) + " ";
		}

		try {

			// true为是否附加在后面,false为清空原本的内容再写入.
			FileOutputStream f = new FileOutputStream(file, true);

			PrintWriter pw = new PrintWriter(f);

			// println already ends the line, so the added "\r\n" leaves a blank line between
			// entries.
			pw.println(currentDateandTime + " " + str + ":" + dee + "\r\n");
			pw.flush();
			pw.close();
			f.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

			Log.d("dev", "e1:" + e);

		} catch (IOException e) {
			e.printStackTrace();

			Log.d("dev", "e2:" + e);

		}
	}

    /**
     * Fallbacks used when a station's or the global radius string does not parse: 40 for
     * station-in, 150 for ETC entry, 80 for the speeding warning.
     */

    /**
     * Starts huge so the first measured distance always replaces it. StationIn only ever lowers
     * it.
     */
    /**
     * An index of -1 means no station was entered on the last scan.
     */


    /**
     * Converts to upper-case hex with at least two digits: 10 gives "0A", 255 gives "FF", 256
     * gives "100". Zero and negative input both give "00".
     */
    private static String decimaToHex(int decimal) {
        String a = "0123456789ABCDEF";
        String r = "";
        if (decimal > 0) {
            while (decimal > 0) {
                r = a.substring(decimal % 16, decimal % 16 + 1) + r;
                decimal = decimal / 16;
            }
            // Only a single-digit result is padded, so values above 255 come back with three or
            // more digits.
            if (r.equals("0") || r.equals("1") || r.equals("2")
                    || r.equals("3") || r.equals("4") || r.equals("5")
                    || r.equals("6") || r.equals("7") || r.equals("8")
                    || r.equals("9") || r.equals("A") || r.equals("B")
                    || r.equals("C") || r.equals("D") || r.equals("E")
                    || r.equals("F")) {
                r = "0" + r;
            }
        } else {
            r = "00";
        }
        return r;
    }

    /**
     * length must not exceed b.length. Each byte becomes 0..255, so (byte) 0xF0 becomes 240, not
     * -16.
     */
    private static int[] byteArrayToIntArray(byte[] b, int length) {
        int[] i = new int[length];
        for (int j = 0; j < length; j++) {
            i[j] = unsignedToBytes(b[j]);
        }
        return i;
    }

    private static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }


    /**
     * Scans the stations after iStationETCIndex for the first one within its InRadius2 of the
     * current fix. It uses the strLati2/strLong2 point, not the strLati1/strLong1 point that
     * StationIn uses. Returns the station index, or -1.
     */
    private int RouteETCIn() {
        RouteETCInIndex = -1;

        for (int i = globalVariable.iStationETCIndex + 1; i < globalVariable.iStationCount; i++) {
            RouteETCInMeter = gps2m(
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati2),
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong2),
                    globalVariable.tGPS.GPS_Lati,
                    globalVariable.tGPS.GPS_Long
            );
            // These hold the current fix from the last pass, not the station position.
            RouteETCInLati = globalVariable.tGPS.GPS_Lati;
            RouteETCInLong = globalVariable.tGPS.GPS_Long;

            try {
                InRadius2 = Float.valueOf(globalVariable.clsVaoucher.cbs[i].InRadius2);
            } catch (Exception e) {
                InRadius2 = 150;
            }

            // A station is accepted only once iStationETCIndex has reached its iCheckSeq.
            if (RouteETCInMeter <= InRadius2 && globalVariable.iStationETCIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                // Station 0 has no previous station, so only later stations clear the previous
                // station's out flag.
                if (i == 0) {
                    globalVariable.clsVaoucher.cbs[i].isSendStationIn1 = true;
                } else {
                    globalVariable.clsVaoucher.cbs[i].isSendStationIn1 = true;
                    globalVariable.clsVaoucher.cbs[i - 1].isSendStationOut1 = false;
                }

                SendStationIDIn = globalVariable.clsVaoucher.cbs[i].strStopUID;

                Thread mThread_StationInETC = new Thread(runStationInETC);
                mThread_StationInETC.start();
                globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[i].str路線編號,
                        globalVariable.clsVaoucher.cbs[i].str站名, globalVariable.clsVaoucher.cbs[i].strE站名, i,
                        globalVariable.clsVaoucher.cbs[i].strStopID);
                globalVariable.clsThread.PlayStationInBE168(i, globalVariable.clsVaoucher.cbs[i].strStopFileName);

                // Anchor for the snap line: StationIn later projects fixes onto the line from this
                // point to the station.
                globalVariable.RouteETCInLati_Snap = globalVariable.tGPS.GPS_Lati;
                globalVariable.RouteETCInLong_Snap = globalVariable.tGPS.GPS_Long;

                RouteETCInIndex = i;
                // ends the loop after this pass
                i = globalVariable.iStationCount;

                try {
                    if (globalVariable.clsBusStatus.Gps_Speed >= 20) {
                        // Speed is floored at 20, so the divisor is never zero. With InRadius2 =
                        // 150: at speed 20, iBreak = 150*7200/20000 = 54; at speed 60 it is 18.
                        iBreak = (int) (InRadius2 * 7200 / (globalVariable.clsBusStatus.Gps_Speed * 1000));
                    } else {
                        iBreak = (int) (InRadius2 * 7200 / (20 * 1000));
                    }
                } catch (Exception e) {
                    iBreak = 0;
                }

                // A new ETC entry restarts both break counters from zero.
                if (iBreakCount != 0) {
                    iBreakCount = 0;
                }
                if (iBreakCount1 != 0) {
                    iBreakCount1 = 0;
                }
            }

            // Whenever isCurWorking1 is not true, a RecordETC8 thread starts and the scan stops at
            // this station. Later stations are only reached on passes where the flag is true.
            if (globalVariable.clsThread.isCurWorking1 != true) {
                mThread_RecordETC8 = new Thread(runRecordETC8);
                mThread_RecordETC8.start();

                break;
            }//RecordETC

        }

        if (RouteETCInIndex >= globalVariable.iStationCount) {
            RouteETCInIndex = -1;
        }
        return RouteETCInIndex;
    }

    /**
     * Equal x values give 0, the same as a horizontal line.
     */
    public double getSlope(double x1, double y1, double x2, double y2) {
        double slope = 0;
        if (x1 != x2) {
            slope = (y2 - y1) / (x2 - x1);
        }
        return slope;
    }

    /**
     * The intercept is averaged from both points. For (0,1) and (2,5), slope 2 gives b =
     * (1+5-0-4)/2 = 1.
     */
    public double getB(double x1, double y1, double x2, double y2, double slope) {
        double b = 0;

        if (slope == 0) {
            b = (y1 + y2) / 2;
        } else {
            double result1 = slope * x1;
            double result2 = slope * x2;
            b = (y1 + y2 - result1 - result2) / (double) 2;
        }
        return b;
    }

    /**
     * Same projection as GPS_Snap, but only stores the result in the Snap1 fields and sends
     * nothing.
     */
    private void GPS_Snap1(double RouteETCInLati_Snap,
                           double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long) {
        try {
            double Slope = getSlope(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati), Double.parseDouble(Stop_Long));
            double Slope_B = getB(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati),
                    Double.parseDouble(Stop_Long), Slope);

            // Foot of the perpendicular from (Lati, Long) onto the line long = Slope*lat +
            // Slope_B. For the line y = x and point (2,0), the result is (1,1).
            double Projection_Lati = (Slope * Long + Lati - Slope * Slope_B)
                    / (Slope * Slope + 1);
            double Projection_Long = (Slope * Slope * Long + Slope * Lati + Slope_B)
                    / (Slope * Slope + 1);

            globalVariable.GPS_Lati_Snap1 = String.valueOf(Projection_Lati);
            globalVariable.GPS_Long_Snap1 = String.valueOf(Projection_Long);
        } catch (Exception e) {
        }
    }

    private void GPS_Snap(double RouteETCInLati_Snap,
                          double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long) {
        // Any parse failure is swallowed. The previous GPS_Lati_Snap/GPS_Long_Snap values stay in
        // place and nothing is sent.
        try {
            double Slope = getSlope(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati), Double.parseDouble(Stop_Long));
            double Slope_B = getB(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati),
                    Double.parseDouble(Stop_Long), Slope);

            double Projection_Lati = (Slope * Long + Lati - Slope * Slope_B)
                    / (Slope * Slope + 1);
            double Projection_Long = (Slope * Slope * Long + Slope * Lati + Slope_B)
                    / (Slope * Slope + 1);

            globalVariable.GPS_Lati_Snap = String.valueOf(Projection_Lati);
            globalVariable.GPS_Long_Snap = String.valueOf(Projection_Long);

            SendSnapGPS = new SendSnapGPSThread(String.valueOf(Lati), String.valueOf(Long),
                    globalVariable.GPS_Lati_Snap, globalVariable.GPS_Long_Snap);
            SendSnapGPS.start();
        } catch (Exception e) {
        }
    }

    /**
     * Scans stations after iStationIndex and returns the first one entered, or -1. Entry can come
     * from a direct fix within InRadius1 (SetSnap 1), from a projected fix within InRadius1
     * (SetSnap 3), or be forced after poor PDOP (SetSnap 4).
     */
    private int StationIn() {
        Log.d("TaskOpen", "station in");
        StationInIndex = -1;

        int i;

        m:
        for (i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
            StationInMeter = gps2m(
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati1),
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong1),
                    globalVariable.tGPS.GPS_Lati,
                    globalVariable.tGPS.GPS_Long);

            // Overwritten on every pass, so these hold the fix from the last station examined.
            SendStationInLat = String.valueOf(globalVariable.tGPS.GPS_Lati);
            SendStationInLong = String.valueOf(globalVariable.tGPS.GPS_Long);

            if (StationInMeter < MinDistance) {
                MinDistance = StationInMeter;
            }

            // ---- speeding warning when approaching the station -----
            if (globalVariable.GetinSpeedingWarningMeter.equals("0") == false) {
                try {
                    InRadius_GetinSpeedingWarning = Float.valueOf(globalVariable.GetinSpeedingWarningMeter);
                } catch (Exception e) {
                    InRadius_GetinSpeedingWarning = 80;
                }
                if (StationInMeter <= InRadius_GetinSpeedingWarning && globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                    // Speed source priority: DCR when enabled and on, else CAN when enabled and
                    // on, else GPS.
                    if (globalVariable.OpenDCR && globalVariable.isJasslinOn) { // OpenDCR
                        if (globalVariable.tGPS.iIntSpeed_DCR > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / DCR SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_DCR + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    } else if (globalVariable.OpenCan && globalVariable.isCanOn) { // Can
                        if (globalVariable.tGPS.iIntSpeed_Can > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / Can SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Can + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    } else { //GPS
                        if (globalVariable.tGPS.iIntSpeed_Temp > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / GPS SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Temp + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;

                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    }
                }
            }
            // --------

            try {
                InRadius1 = Float.valueOf(globalVariable.clsVaoucher.cbs[i].InRadius1);
            } catch (Exception e) {
                InRadius1 = 40;
            }

            // In-Between Station
            if (StationInMeter <= InRadius1 && globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                SendMsg("SetSnap", "1");

                String Msg = " / Station In:" + globalVariable.clsVaoucher.cbs[i].str站名;
                SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                SaveVoucherOpenLog.start();

                if (globalVariable.iCount_PDOP_1 != 0) {
                    globalVariable.iCount_PDOP_1 = 0;
                }
                if (globalVariable.clsVaoucher.cbs[i].isSnapIn) {
                    globalVariable.clsVaoucher.cbs[i].isSnapIn = false;
                }
                if (globalVariable.iCount_PDOP_99_1 != 0) {
                    globalVariable.iCount_PDOP_99_1 = 0;
                }
                if (globalVariable.clsVaoucher.cbs[i].isManualIn) {
                    globalVariable.clsVaoucher.cbs[i].isManualIn = false;
                }

                globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                        globalVariable.clsVaoucher.cbs[i].strLong);

                StationInIndex = i;
                // Ends the loop after this pass. The record check below still runs once.
                i = globalVariable.iStationCount;
            } else {

                // Snapping is tried only for the station that RouteETCIn last entered.
                if (globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq && i == globalVariable.iStationETCIndex) {

                    // ---- GPS Snap ----
                    if (globalVariable.iCount_PDOP_1 > 2) {

                        SendMsg("SetSnap", "2");

                        GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
                                globalVariable.clsVaoucher.cbs[i].strLati1,
                                globalVariable.clsVaoucher.cbs[i].strLong1,
                                globalVariable.tGPS.GPS_Lati,
                                globalVariable.tGPS.GPS_Long);

                        // Get Snap GPS
                        StationInMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati1),
                                Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong1),
                                Double.parseDouble(globalVariable.GPS_Lati_Snap),
                                Double.parseDouble(globalVariable.GPS_Long_Snap));

                        // ---- speeding warning when approaching the station -----
                        if (globalVariable.GetinSpeedingWarningMeter.equals("0") == false) {
                            try {
                                InRadius_GetinSpeedingWarning = Float.valueOf(globalVariable.GetinSpeedingWarningMeter);
                            } catch (Exception e) {
                                InRadius_GetinSpeedingWarning = 80;
                            }

                            if (StationInMeter_Snap <= InRadius_GetinSpeedingWarning) {

                                if (globalVariable.OpenDCR && globalVariable.isJasslinOn) { // OpenDCR
                                    if (globalVariable.tGPS.iIntSpeed_DCR > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap DCR SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_DCR + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                } else if (globalVariable.OpenCan && globalVariable.isCanOn) { // Can
                                    if (globalVariable.tGPS.iIntSpeed_Can > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap Can SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Can + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                } else { //GPS
                                    if (globalVariable.tGPS.iIntSpeed_Temp > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap GPS SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Temp + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;

                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                }
                            }
                        }
                        // --------

                        if (StationInMeter_Snap <= InRadius1) {  // In-Between Station

                            SendMsg("SetSnap", "3");

                            if (globalVariable.iCount_PDOP_1 != 0) {
                                globalVariable.iCount_PDOP_1 = 0;
                            }
                            if (globalVariable.clsVaoucher.cbs[i].isSnapIn == false) {
                                globalVariable.clsVaoucher.cbs[i].isSnapIn = true;
                            }
                            if (globalVariable.iCount_PDOP_99_1 != 0) {
                                globalVariable.iCount_PDOP_99_1 = 0;
                            }
                            if (globalVariable.clsVaoucher.cbs[i].isManualIn) {
                                globalVariable.clsVaoucher.cbs[i].isManualIn = false;
                            }

                            SaveStationInLog = new SaveStationInLogThread(i);
                            SaveStationInLog.start();

                            globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                                    globalVariable.clsVaoucher.cbs[i].strLong);

                            StationInIndex = i;
                            i = globalVariable.iStationCount;

                        } else { // 定位中  (Being positioned状态)

                            // Four consecutive passes with PDOP above 99 force the arrival.
                            // isManualIn is set and a GPS hot start is requested.
                            if (globalVariable.iCount_PDOP_99_1 > 3) {

                                SendMsg("SetSnap", "4");

                                if (globalVariable.iCount_PDOP_1 != 0) {
                                    globalVariable.iCount_PDOP_1 = 0;
                                }
                                if (globalVariable.clsVaoucher.cbs[i].isSnapIn) {
                                    globalVariable.clsVaoucher.cbs[i].isSnapIn = false;
                                }
                                if (globalVariable.iCount_PDOP_99_1 != 0) {
                                    globalVariable.iCount_PDOP_99_1 = 0;
                                }
                                if (globalVariable.clsVaoucher.cbs[i].isManualIn == false) {
                                    globalVariable.clsVaoucher.cbs[i].isManualIn = true;
                                }

                                SaveStationManualInLog = new SaveStationManualInLogThread(i);
                                SaveStationManualInLog.start();

                                mThread_GPSHotStart = new Thread(runGPSHotStart);
                                mThread_GPSHotStart.start();

                                globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                                        globalVariable.clsVaoucher.cbs[i].strLong);

                                StationInIndex = i;
                                i = globalVariable.iStationCount;
                            } else {

                                double dPDOP_99 = 0;
                                try {
                                    dPDOP_99 = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
                                } catch (Exception ex) {
                                    dPDOP_99 = 0;
                                }

                                // A PDOP of 99 or less, or one that does not parse, restarts the
                                // count, so only an unbroken run triggers the forced arrival.
                                if (dPDOP_99 > 99) {
                                    globalVariable.iCount_PDOP_99_1++;
                                } else {
                                    globalVariable.iCount_PDOP_99_1 = 0;
                                }

                            }
                        }

                    } else {

                        double dPDOP = 0;
                        try {
                            dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
                        } catch (Exception ex) {
                            dPDOP = 0;
                        }

                        // This counter is never reset by a good PDOP here, only when a station is
                        // entered. Text that does not parse counts as 0 and is not counted.
                        if (dPDOP > 2) {
                            globalVariable.iCount_PDOP_1++;
                        }
                    }

                }
            }

            // As in RouteETCIn, when isCurWorking is not true a RecordStation7 thread starts and
            // the scan stops at this station.
            if (globalVariable.clsThread.isCurWorking != true) {
                mThread_RecordStation7 = new Thread(runRecordStation7);
                mThread_RecordStation7.start();

                break m;
            }//RecordStation
        }

        if (StationInIndex >= globalVariable.iStationCount) {
            StationInIndex = -1;
        }
        return StationInIndex;
    }

	/*
	 * Route-out check for one ETC station: it measures the distance to the stop,
	 * snaps the GPS position when the signal is good enough, and starts the
	 * matching background runnable or manual-log thread.
	 *
	 * Members used here and declared elsewhere in the class:
	 *   private Runnable runStationOutETCIndex
	 *   private Runnable runStationOutETC1
	 *   private Runnable runStationOutETC1000
	 *   private void GPS_Snap1(double RouteETCInLati_Snap, double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long)
	 *   private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b)
	 *   private class SaveRouteETCOut1ManualLogThread extends Thread
	 */
	
	/**
	 * Returns true only on a call that starts a station-out runnable, false while the check is
	 * still waiting. Stop coordinates and snapped coordinates must parse as numbers, because a
	 * parse failure here is not caught and leaves the method.
	 */
	private boolean RouteETCOut1(int iIndex){
		// Counts every call, including the ones that return false.
		iBreakCount1++;

		// Any GetOffFlag other than the exact string "false" switches to the strLati1/strLong1
		// coordinates. The raw GPS fix is kept as the out position either way.
		if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
			RouteETCInMeter1 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
                    globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
            RouteETCOutLati1 = globalVariable.tGPS.GPS_Lati;
            RouteETCOutLong1 = globalVariable.tGPS.GPS_Long;
		}else{
			RouteETCInMeter1 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
                    globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
            RouteETCOutLati1 = globalVariable.tGPS.GPS_Lati;
            RouteETCOutLong1 = globalVariable.tGPS.GPS_Long;
		}

        boolean m_result = false;

        try{
			// An unparseable or missing InRadius1 falls back to a 40 m radius.
			InRadius3 = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1);
		} catch (Exception ex) {
			InRadius3 = 40;
		}

		if(globalVariable.clsVaoucher.cbs[iIndex].strLati.equals(globalVariable.clsVaoucher.cbs[iIndex].strLati1)){//去回程在路线一起
			// Exit is accepted when the bus is within the radius, is at least 2000 m away, or the
			// station index has already moved past this stop.
			if((RouteETCInMeter1 <= InRadius3) || (RouteETCInMeter1 >= 2000) || (globalVariable.iStationIndex >= iIndex + 1)){
				SendStationIDOut1 = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				// The 2000 m case wins over the index case, which wins over the radius case. For
				// example, 2500 m with the index already past still starts runStationOutETC1000.
				if(RouteETCInMeter1 >= 2000){
					if(!isHigh1000){
						// isHigh1000 is only ever set here, never cleared.
						isHigh1000 = true;
					}
					new Thread(runStationOutETC1000).start();
				} else{
					if(globalVariable.iStationIndex >= iIndex + 1){
						if(!isHigh1000){
							isHigh1000 = true;
						}
						new Thread(runStationOutETCIndex).start();
					} else{
						new Thread(runStationOutETC1).start();
					}
				}

				// Every accepted exit clears both PDOP counters, so the next stop starts its
				// quality count from zero.
				if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
				if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }

				if (!m_result) { m_result = true; }
				// Both flags false marks an exit taken from the raw distance, not from a snap or a
				// manual decision.
				if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }
			} else{
				// iCount_PDOP_2 is only raised on the path below, so snapping starts on the call
				// after three readings with PDOP above 2. Readings of 2 or less do not reset it,
				// so those three need not be in a row.
				if (globalVariable.iCount_PDOP_2 > 2){
					if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
						// The snapped distance reads GPS_Lati_Snap1/GPS_Long_Snap1 after this
						// call, so the call must stay first.
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					} else{
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					}
					if (RouteETCInMeter1_Snap <= InRadius3) {
						if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
						if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
						if (!m_result) { m_result = true; }
						
						if (!globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = true; }
						if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }

						new Thread(runStationOutETC1).start();
					} else{
						// Needs more than three consecutive PDOP readings above 99 while the
						// snapped distance is still outside the radius. The fifth such call forces
						// a manual exit.
						if(globalVariable.iCount_PDOP_99_2 > 3){
							if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
							if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
							if (!m_result) { m_result = true; }
							
							if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
							if (!globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = true; }
							SaveRouteETCOut1ManualLog = new SaveRouteETCOut1ManualLogThread(iIndex);
							SaveRouteETCOut1ManualLog.start();

							new Thread(runStationOutETC1).start();
						} else{
							// An unparseable PDOP counts as 0. It never raises a counter, and it
							// resets the above-99 run.
							double m_PDOP = 0;

							try{
								m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
							} catch (Exception ex) {
								m_PDOP = 0;
							}

							if (m_PDOP > 99) {
								globalVariable.iCount_PDOP_99_2++;
							}else{
								globalVariable.iCount_PDOP_99_2 = 0;
							}
						}
					}
				} else{
					double m_PDOP = 0;

					try{
						m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
					} catch (Exception ex) {
						m_PDOP = 0;
					}

					// This counter is never lowered here. Only an accepted exit clears it.
					if (m_PDOP > 2) {
						globalVariable.iCount_PDOP_2++;
					}
				}
			}
		} else{
			if((RouteETCInMeter1 <= InRadius3) || (RouteETCInMeter1 >= 2000) || (globalVariable.iStationIndex >= iIndex + 1)){
				SendStationIDOut1 = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				if(RouteETCInMeter1 >= 2000){
					if(!isHigh1000){
						isHigh1000 = true;
					}
					new Thread(runStationOutETC1000).start();
				} else{
					if(globalVariable.iStationIndex >= iIndex + 1){
						if(!isHigh1000){
							isHigh1000 = true;
						}
						new Thread(runStationOutETCIndex).start();
					} else{
						new Thread(runStationOutETC1).start();
					}
				}

				if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
				if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }

				if (!m_result) { m_result = true; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }
			} else{
				if (globalVariable.iCount_PDOP_2 > 2) {
					if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					} else{
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					}
					if (RouteETCInMeter1_Snap <= InRadius3) {
						if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
						if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
						if (!m_result) { m_result = true; }
						
						if (!globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = true; }
						if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }

						new Thread(runStationOutETC1).start();
					} else{
						// Unlike the matching path above, this forced exit starts no
						// SaveRouteETCOut1ManualLogThread.
						if (globalVariable.iCount_PDOP_99_2 > 3) {
							if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
							if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
							if (!m_result) { m_result = true; }
							
							if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
							if (!globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = true; }

							new Thread(runStationOutETC1).start();
						} else{
							double m_PDOP = 0;

							try{
								m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
							} catch (Exception ex) {
								m_PDOP = 0;
							}

							if (m_PDOP > 99) {
								globalVariable.iCount_PDOP_99_2++;
							}else{
								globalVariable.iCount_PDOP_99_2 = 0;
							}
						}
					}
				} else{
					double m_PDOP = 0;

					try{
						m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
					} catch (Exception ex) {
						m_PDOP = 0;
					}

					if (m_PDOP > 2) {
						globalVariable.iCount_PDOP_2++;
					}
				}
			}
		}

		return m_result;
	}
	// exit radius in meters

	private boolean RouteETCOut(int iIndex) {
		boolean FindStation = false;
		// GetOffFlag selects the reference point: "false" uses strLati/strLong, anything else uses
		// strLati1/strLong1. A null flag throws here.
		if (globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")) {
			// The snapped path reads the next station's strLati2/strLong2, so cbs[iIndex + 1] must
			// exist even on this path.
			if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
				GPS_Snap1(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),
						globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
						Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
			} else {RouteETCOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			RouteETCOutLati = globalVariable.tGPS.GPS_Lati; RouteETCOutLong = globalVariable.tGPS.GPS_Long;
		} else {
			if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
				GPS_Snap1(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),
						globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
			} else {
				RouteETCOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutLati = globalVariable.tGPS.GPS_Lati; RouteETCOutLong = globalVariable.tGPS.GPS_Long;
			}
		}
		// The first station always uses a fixed 50 m exit radius; other stations use their entry
		// radius plus 10 m, e.g. "30" gives 40. A null or unparsable InRadius1 falls back to 50.
		if(iIndex == 0) OutRadius1 = 50; else {try{ OutRadius1 = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1) + 10;}catch(Exception E){OutRadius1 = 50;}}
		// The snapped distance takes priority. Next, a manual entry counts as leaving with no
		// distance check. Only then is the raw GPS distance compared.
		if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
			if (RouteETCOutMeter_Snap > OutRadius1) {
				// The last station has no iIndex + 1 entry, so its exit sends and announces
				// nothing, but it still reports FindStation = true.
				if(iIndex < globalVariable.iStationCount - 1) {
					globalVariable.clsVaoucher.cbs[iIndex].isSendStationOut1 = true;
					globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
					// These fields are written before start(), and Thread.start makes the writes
					// visible to the new thread.
					SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
					// This is a local variable, so the field of the same name is not assigned
					// here.
					Thread mThread_StationOutETC = new Thread(runStationOutETC);
					mThread_StationOutETC.start();
                    globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[iIndex].str路線編號, globalVariable.clsVaoucher.cbs[iIndex + 1].str站名, globalVariable.clsVaoucher.cbs[iIndex + 1].strE站名,iIndex,globalVariable.clsVaoucher.cbs[iIndex+1].strStopID);
					globalVariable.clsThread.PlayStationOutBE168(iIndex,globalVariable.clsVaoucher.cbs[iIndex + 1].strStopFileName);
					RouteETCInMeter2_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
					// Within broadcast_distance_between_stops of the next stop, the next stop's
					// arrival voice is turned off; beyond it, the voice is turned on. The logged
					// text records the flag after the change.
					if (RouteETCInMeter2_Snap < globalVariable.broadcast_distance_between_stops) {
						if (globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = false;
						SendRecordETC2 = "下一站距離小於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
						mThread_RecordETC6 = new Thread(runRecordETC6);
						mThread_RecordETC6.start();
					} else {
						if (!(globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1)) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = true;
						SendRecordETC3 = "下一站距離大於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
						mThread_RecordETC7 = new Thread(runRecordETC7);
						mThread_RecordETC7.start();
					}
					// A gap of more than 5000 m to the next stop also starts
					// StartUpdateBE168System.
					if(RouteETCInMeter2_Snap > 5000){Log.d("taskopen", "StartUpdateBE168System"); globalVariable.clsThread.StartUpdateBE168System();}
				}
				FindStation = true;
			}
		} else if(globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) {
			if(iIndex < globalVariable.iStationCount - 1) {
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
				SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				Thread mThread_StationOutETC = new Thread(runStationOutETC);
				mThread_StationOutETC.start();
			}
			FindStation = true;
		} else if (RouteETCOutMeter > OutRadius1) {
			if(iIndex < globalVariable.iStationCount - 1) {
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationOut1 = true;
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
				SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				Thread mThread_StationOutETC = new Thread(runStationOutETC);
				mThread_StationOutETC.start();
				globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[iIndex].str路線編號, globalVariable.clsVaoucher.cbs[iIndex + 1].str站名, globalVariable.clsVaoucher.cbs[iIndex + 1].strE站名,iIndex,globalVariable.clsVaoucher.cbs[iIndex+1].strStopID);
				globalVariable.clsThread.PlayStationOutBE168(iIndex,globalVariable.clsVaoucher.cbs[iIndex + 1].strStopFileName);
				RouteETCInMeter2 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				if (RouteETCInMeter2 < globalVariable.broadcast_distance_between_stops) {
					if (globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = false;
					SendRecordETC2 = "下一站距離小於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
					mThread_RecordETC6 = new Thread(runRecordETC6);
					mThread_RecordETC6.start();
				} else {
					if (!(globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1)) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = true;
					SendRecordETC3 = "下一站距離大於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
					mThread_RecordETC7 = new Thread(runRecordETC7);
					mThread_RecordETC7.start();
				}
				if(RouteETCInMeter2 > 5000){Log.d("taskopen", "StartUpdateBE168System"); globalVariable.clsThread.StartUpdateBE168System();}
			}
			FindStation = true;
		}
		return FindStation;
	}

	private boolean StationOut(int iIndex){
		boolean FindStation = false;
		if (globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")) {//下車站GPS校正
			if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {
				GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap, globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				StationOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), Double.parseDouble(globalVariable.GPS_Lati_Snap), Double.parseDouble(globalVariable.GPS_Long_Snap));
			} else {StationOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			// The recorded exit position is always the raw GPS fix, even when the distance was
			// measured from the snapped point.
			SendStationOutLat = String.valueOf(globalVariable.tGPS.GPS_Lati); SendStationOutLong = String.valueOf(globalVariable.tGPS.GPS_Long);
		} else {
			if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {
				GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap, globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				StationOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), Double.parseDouble(globalVariable.GPS_Lati_Snap), Double.parseDouble(globalVariable.GPS_Long_Snap));
			} else {StationOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			SendStationOutLat = String.valueOf(globalVariable.tGPS.GPS_Lati);SendStationOutLong = String.valueOf(globalVariable.tGPS.GPS_Long);
		}
		// Unlike RouteETCOut, the last station also gets the fixed 50 m radius, so only the middle
		// stations read InRadius1.
		if(iIndex == 0 || iIndex >= globalVariable.iStationCount - 1) OutRadius = 50;
		else {try{ OutRadius = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1) + 10;}catch(Exception E){OutRadius = 50;}}
		if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {//下車站GPS校正
			if (StationOutMeter_Snap > OutRadius) {
				// All three exit branches do the same thing. They reset the snap with "SetSnap"
				// "0", then pass strLati/strLong to StationOutGPS whatever GetOffFlag holds.
				SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
				FindStation = true;
			}
		} else if(globalVariable.clsVaoucher.cbs[iIndex].isManualIn) {
			SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
			FindStation = true;
		} else if (StationOutMeter > OutRadius) {
			SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
			FindStation = true;
		}
		return FindStation;
	}

	// great-circle distance in meters between two coordinates
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0); double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
				Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		// Math.round returns a long and the division is by an int, so the distance comes back in
		// whole meters, e.g. 123.4567 m becomes 123.0.
		s = s * EARTH_RADIUS; s = Math.round(s * 10000) / 10000;
		return s;
	}

	private void FindRouteStation() {
		TceSTA.ClassStation staStation, staStationNext; int Len, iMax, iRouteID;
		Len = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.length(); iMax = globalVariable.clsSTA.RouteList.size();
		// The first four characters of the route code are the numeric route ID and the rest is the
		// branch, e.g. "01231" gives ID 123 and branch "1". A shorter code means branch '0'.
		if (Len > 4) {
			String RouteBranch = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.substring(4);
			for (int i = 0; i < iMax; i++) {
				TceSTA.ClassRoute r = globalVariable.clsSTA.RouteList.get(i);
				// Integer.valueOf throws NumberFormatException if these four characters are not
				// digits.
				iRouteID = Integer.valueOf(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.substring(0, 4));
				if (r.RouteID == iRouteID) {
					String str = String.valueOf(r.RouteBranch);
					if (str.equals(RouteBranch)) {
						// Setting i = iMax ends the loop at the first match. If nothing matches,
						// staRoute keeps its previous value, which is null on the first call.
						staRoute = globalVariable.clsSTA.RouteList.get(i); globalVariable.RouteBranch = RouteBranch.charAt(0); i = iMax;
					}
				}
			}
		} else {
			for (int i = 0; i < iMax; i++) {
				TceSTA.ClassRoute r = globalVariable.clsSTA.RouteList.get(i);
				iRouteID = Integer.valueOf(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號);
				if (r.RouteID == iRouteID) {staRoute = globalVariable.clsSTA.RouteList.get(i); globalVariable.RouteBranch = '0'; i = iMax;}
			}
		}
		// "F" selects the outbound list and anything else the return list. Both lists need an
		// entry at iStationIndex + 1.
		if (globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str往返.equals("F")) {
			staStation = staRoute.StationList_Go.get(globalVariable.iStationIndex);
			staStationNext = staRoute.StationList_Go.get(globalVariable.iStationIndex + 1);
		} else {
			staStation = staRoute.StationList_Re.get(globalVariable.iStationIndex);
			staStationNext = staRoute.StationList_Re.get(globalVariable.iStationIndex + 1);
		}
		TextView nextText = (TextView)findViewById(R.id.txtStation_3_3);
		nextText.setText(staStationNext.StationName);
		TextView textView = (TextView)findViewById(R.id.TextView03);
		textView.setText(staStation.StationName);
	}

	private void ChkByHand() {
		ImageView image_View;TextView ttTxt; EditText edText; Button btnMsg1;Button btnMsg2;int iIndex;
		// The ticket number is upper-cased before lookup, so typed case does not matter.
		edText = (EditText)findViewById(R.id.TO_TicketEdit); ticket_SN = edText.getText().toString().toUpperCase();
		Log.d("taskopen", "手動票號:" + ticket_SN);
		// A non-negative index means the ticket is already recorded, so the entry is rejected as a
		// duplicate.
		iIndex = globalVariable.clsTicket.SeekTicketCon(ticket_SN);
		if (iIndex >= 0) {
			Log.d("taskopen", "重覆票"); ErrorMsg = "票證  重覆  刷票";
			SendMsg("TicketFail", " 票證  重覆  刷票..."); mp21.start();
			image_View = (ImageView)findViewById(R.id.TO_TicketimgMsg); image_View.setVisibility(View.INVISIBLE);
			ttTxt = (TextView)findViewById(R.id.TO_TickettxtMsg); ttTxt.setVisibility(View.INVISIBLE);
			edText = (EditText)findViewById(R.id.TO_TicketEdit); edText.setVisibility(View.INVISIBLE);
			btnMsg1 = (Button)findViewById(R.id.TO_TicketbtnMsgYes); btnMsg1.setVisibility(View.INVISIBLE);
			btnMsg2 = (Button)findViewById(R.id.TO_TicketbtnMsgNo); btnMsg2.setVisibility(View.INVISIBLE); edText.setText("");
			image_View =(ImageView)findViewById(R.id.imgMenu3_3);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_2);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_1);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_4);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_5);image_View.setEnabled(true);
			// The duplicate path closes the dialog, re-enables the five menu images and resets
			// both check flags. The caller can then accept the next ticket.
			ConTicketCheck = true; TicketCheck = true;
			return;
		}
		SendMsg("ShowMsg", "核對 票號中...");
		image_View = (ImageView)findViewById(R.id.TO_TicketimgMsg); image_View.setVisibility(View.INVISIBLE);
		ttTxt = (TextView)findViewById(R.id.TO_TickettxtMsg); ttTxt.setVisibility(View.INVISIBLE);
		edText = (EditText)findViewById(R.id.TO_TicketEdit); edText.setVisibility(View.INVISIBLE);
		btnMsg1 = (Button)findViewById(R.id.TO_TicketbtnMsgYes); btnMsg1.setVisibility(View.INVISIBLE);
		btnMsg2 = (Button)findViewById(R.id.TO_TicketbtnMsgNo); btnMsg2.setVisibility(View.INVISIBLE);
		// The menu images stay disabled on this path while the check runs off the UI thread.
		// ticket_SN was set before start().
		Thread mThread_ChkByHand = new Thread(runChkByHand);
    	mThread_ChkByHand.start();
	}

	/**
	 * Handles scanned convenience-store tickets, designated-stop tickets and employee cards.
	 * ConTicketCheck and ConTicketCheckSpecial act as busy flags, so only one scan of each kind is
	 * handled at a time.
	 */


    /**
     * Character class of ASCII and full-width punctuation. find() is used with it, so one such
     * character anywhere in a ticket number rejects the scan.
     */


    /**
     * Same check as ChkConvenienceStore, but it reads the number from DVRBarCodeValue. When
     * ConTicketCheck is false it returns with no busy message or sound.
     */
    private void ChkConvenienceStoreDVR() {
        if (ConTicketCheck) {
            ticket_SN=globalVariable.DVRBarCodeValue;


            //要判別是否為特殊字符 不是特殊字符在執行上下車
            Log.d("bms","便利商店票號:"+ticket_SN);
            Pattern p=Pattern.compile(regEx);
            Matcher m=p.matcher(ticket_SN);
            if(m.find()){
                Log.d("bms","特殊符號");
                mp15.start();
                SendMsg("NecFail", "請重新刷票...");
                mThread_Again3 = new Thread(runAgain3);
                mThread_Again3.start();
            }else {
                // This local iIndex shadows the field, so the field is not changed here. A result
                // of 0 or more means the barcode is already recorded.
                int iIndex = globalVariable.clsTicket.SeekTicketBarcode(ticket_SN);
                if (iIndex >= 0) {//紙本票證
                    Log.d("bms", "ticket con 重覆");
                    // A 14-character number is reported as a multi-ride ticket with mp37. Any
                    // other length is reported as a convenience-store ticket with mp14.
                    if (ticket_SN.length() == 14) {
                        SendMsg("NecFail", "回數票  重覆...");
                        mp37.start();
                    } else {
                        SendMsg("NecFail", "超商票  重覆...");
                        mp14.start();
                    }
                } else {
                    SendMsg("ShowMsg", "核對 票號中...");
                    Thread mThread_ChkConvenienceStore;
                    mThread_ChkConvenienceStore = new Thread(runChkConvenienceStore);
                    mThread_ChkConvenienceStore.start();
                }
            }
        }

    }




    private void ChkConvenienceStore() {
        int len = globalVariable.clsBarCodeScan.iDatalen;
        if (ConTicketCheck) {
            // The scanner buffer is turned into a string and trimmed. Surrounding whitespace or
            // padding never reaches the lookup.
            ticket_SN = new String(globalVariable.clsBarCodeScan.rxData).trim();


            //要判別是否為特殊字符 不是特殊字符在執行上下車
            Log.d("bms","便利商店票號:"+ticket_SN);
            Pattern p=Pattern.compile(regEx);
            Matcher m=p.matcher(ticket_SN);
            if(m.find()){
                Log.d("bms","特殊符號");
                mp15.start();
                SendMsg("NecFail", "請重新刷票...");
                mThread_Again3 = new Thread(runAgain3);
                mThread_Again3.start();
            }else {
                int iIndex = globalVariable.clsTicket.SeekTicketBarcode(ticket_SN);
                if (iIndex >= 0) {//紙本票證
                    Log.d("bms", "ticket con 重覆");
                    if (ticket_SN.length() == 14) {
                        SendMsg("NecFail", "回數票  重覆...");
                        mp37.start();
                    } else {
                        SendMsg("NecFail", "超商票  重覆...");
                        mp14.start();
                    }
                } else {
                    SendMsg("ShowMsg", "核對 票號中...");
                    Thread mThread_ChkConvenienceStore;
                    mThread_ChkConvenienceStore = new Thread(runChkConvenienceStore);
                    mThread_ChkConvenienceStore.start();
                }
            }
        }else{
            mThread_Wait = new Thread(runWait);
            mThread_Wait.start();
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }


    /**
     * ConTicketCheckSpecial stays false while one designated-stop ticket is processed. It is set
     * back to true on both the matched and the unmatched path.
     */
    private void ChkConvenienceStoreSpecial() {
        int len = globalVariable.clsBarCodeScan.iDatalen;
        if (ConTicketCheckSpecial) {
            if (ConTicketCheckSpecial) {
                ConTicketCheckSpecial=false;
            }
            ticket_SNSpecial = new String(globalVariable.clsBarCodeScan.rxData).trim();
            int iIndex;

            // The ticket length picks the lookup: 14 characters uses SeekTicketConSpecial1, any
            // other length uses SeekTicketConSpecial.
            if (ticket_SNSpecial.length() == 14) {
                iIndex = globalVariable.clsTicket.SeekTicketConSpecial1(ticket_SNSpecial);
            } else {
                iIndex = globalVariable.clsTicket.SeekTicketConSpecial(ticket_SNSpecial);
            }
            if (iIndex >= 0) {//紙本票證
                if (ticket_SNSpecial.length() == 14) {
                    mp26.start();
                } else {
                    mp34.start();
                }
                //前三碼為起站,其後為迄站
                try {
                    // For example, "001010" gives start "001" and end "010". A null section or one
                    // shorter than 3 characters throws, and both stops become "NULL".
                    globalVariable.NecStartStop=globalVariable.TicketSpecialDownSection.substring(0,3);
                    globalVariable.NecEndStop=globalVariable.TicketSpecialDownSection.substring(3);
                } catch (Exception e) {
                    globalVariable.NecStartStop="NULL";
                    globalVariable.NecEndStop="NULL";
                }

                //清空指定站下車檔
                try {
                    // The file is truncated first because the loop below rebuilds it in append
                    // mode with the current counts.
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
                    mFileWriter.write("");
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //指定下車檔調整上下車站資料

                for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) {
                    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    }
                }
                // Writes one line per remaining station as "index,count\r\n", for example "5,2".
                // The file is opened and closed for each line.
                for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
                    try {
                        FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                        mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
                        mFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                globalVariable.clsTicket.ReStoreTicketNo();
                // These counts drop by one with no floor, so they can go negative.
                globalVariable.clsBusStatus.iBusPeople--;
                globalVariable.clsBusStatus.iBusPaperPeople--;
                SendMsg("SpecialInit", "Success");
                mThread_TicketSpecialDownCon=new Thread(runTicketSpecialDownCon);
                mThread_TicketSpecialDownCon.start();
                mThread_UpdatePeopleConSpecial=new Thread(runUpdatePeopleConSpecial);
                mThread_UpdatePeopleConSpecial.start();
                // The flag is restored before the early return. Skipping this would block every
                // later designated-stop scan.
                if(!ConTicketCheckSpecial){
                    ConTicketCheckSpecial=true;
                }
                return;
            } else {
                mp24.start();//ERROR
                if(!ConTicketCheckSpecial){
                    ConTicketCheckSpecial=true;
                }
            }
        } else {
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }


    /**
     * Sets ConTicketCheck to false without checking it first. EmpUpCar or EmpDownCar sets it back
     * to true.
     */
    private void ChkEmpIDDVR() {
        ConTicketCheck=false;//讓外部無法使用
        String StrID= globalVariable.DVRBarCodeValue;
        LogID= globalVariable.DVRBarCodeValue;
        Log.d("bms","id:" + StrID);
        int iIndex= globalVariable.clsTicket.SeekTicketEmpl(StrID);
        // -1 means no record for this card, so it is a boarding. Any other index is the stored
        // record, so it is an alighting. The runEmpUp or runEmpDown thread starts before the
        // matching car method runs on this thread.
        if(iIndex==-1){//沒有此名員工,應該是上車
            mThread_EmpUp = new Thread(runEmpUp);
            mThread_EmpUp.start();
            EmpUpCar(StrID);//上車
        }else{//已有此名資料則是下車
            mThread_EmpDown = new Thread(runEmpDown);
            mThread_EmpDown.start();
            EmpDownCar(StrID,iIndex);//下車
        }

    }


    private void ChkEmpID(){
        if(ConTicketCheck){
            ConTicketCheck=false;//讓外部無法使用

            int len = globalVariable.clsBarCodeScan.iDatalen;
            String StrID=  new String(globalVariable.clsBarCodeScan.rxData).trim();
            LogID= new String(globalVariable.clsBarCodeScan.rxData).trim();
            Log.d("bms","id:" + StrID);

            int iIndex= globalVariable.clsTicket.SeekTicketEmpl(StrID);
            if(iIndex==-1){//沒有此名員工,應該是上車
                mThread_EmpUp=new Thread(runEmpUp);
                mThread_EmpUp.start();
                EmpUpCar(StrID);//上車
            }else{//已有此名資料則是下車
                mThread_EmpDown=new Thread(runEmpDown);
                mThread_EmpDown.start();
                EmpDownCar(StrID,iIndex);//下車
            }
        }else{
            mThread_Wait = new Thread(runWait);
            mThread_Wait.start();
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }

    private void EmpUpCar(String StrID) {
        String UserName="NULL";
        Element eVoucher = null;
        String ReturnCode="";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("USER_ID",StrID));
        // A null reply is treated as a network failure. The busy flag is released and nothing is
        // counted.
        String strXML=globalVariable.GetNewWebService("MDT_USER.asmx/GetUserName", params);

        if (strXML != null) {//有open到
            String strDate;
            Element root = globalVariable.GetXML(strXML);
            NodeList nodesVoucher = root.getElementsByTagName("Result");
            eVoucher = (Element) nodesVoucher.item(0);
            ReturnCode = eVoucher.getAttribute("ReturnCode");
            // Only ReturnCode "1" reads USER_NAME. Any other code leaves UserName as "NULL". Only
            // an empty name is rejected below.
            if (ReturnCode.equals("1")) {
                NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                Element eRuns = (Element) nodesRuns.item(0);


                UserName = eRuns.getAttribute("USER_NAME");
            }
            if (UserName.equals("")) {
                SendMsg("TicketEmpFail", "查無此員工,請重新操作.");
                mp12.start();
            } else {
                mp10.start();
                globalVariable.clsBusStatus.iTotPeople++;
                globalVariable.clsBusStatus.iBusPeople++;

                ClassTicketEmpl CTE = new ClassTicketEmpl();

                sdfEmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Timestamps are always formatted for GMT+08:00, whatever the device time zone.
                sdfEmp.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                dtEmp = new Date();
                if (globalVariable.isDateCorrect) {
                    strDate = sdfEmp.format(dtEmp.getTime());
                } else {
                    // When the device date is not trusted, the date comes from strTodayDate and
                    // only the time of day comes from the device clock.
                    strDate = globalVariable.strTodayDate+" "+sdfEmp.format(dtEmp.getTime()).substring(sdfEmp.format(dtEmp.getTime()).indexOf(" ") + 1);
                }

                CTE.strUserID = StrID;
                CTE.strUserName = UserName;
                CTE.dtUp = strDate;
                // The start station is taken from the voucher at clsVaoucher.iIndex, so that index
                // must be valid when an employee boards.
                CTE.strID起站= globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;



                globalVariable.clsTicket.AddTicketEmpl(CTE); //上車


                // UpIndex is looked up again after the add, so it holds the stored position of
                // this card rather than a count.
                UpIndex = globalVariable.clsTicket.SeekTicketEmpl(StrID);
                Log.d("bms", "" + UpIndex);
                UpUserID = StrID;
                try {
                    // Appends one boarding per line as "id,name,datetime,startStationID\r\n".
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/EmpNo.txt", true);
                    mFileWriter.write(StrID + "," + UserName + "," + strDate + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID +
                            "\r\n");
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String strMsg = String.format("員工證: %s  ...上車", UserName);

                mThread_EmpUpCar = new Thread(runEmpUpCar);
                mThread_EmpUpCar.start();
                Thread mThread = new Thread(runTicket);
                mThread.start();
                mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
                mThread_UpdateBusStatus.start();
                SendMsg("ShowMsg", strMsg, Color.WHITE);
            }

            // Reached after both a rejected and an accepted employee, so the next scan is allowed
            // either way.
            ConTicketCheck = true;
        } else {
            SendMsg("TicketEmpFail", "網路不穩,請重新操作.");
            ConTicketCheck = true;
        }
    }



    /**
     * No network lookup is made; the name comes from the stored record at iIndex. The record stays
     * in listOfTE here.
     */
    private void EmpDownCar(String StrID,int iIndex){
        mp11.start();
        // Decremented with no floor.
        globalVariable.clsBusStatus.iBusPeople--;
        ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(iIndex);

        String strName = CTE.strUserName;
        String strMsg = String.format("員工證: %s  ...下車", strName);

        // DownIndex is set before the upload and status threads start.
        DownIndex=iIndex;

        mThread_EmpDownCar = new Thread(runEmpDownCar);//將下車上傳資料上到後台
        mThread_EmpDownCar.start();
        Thread mThread;
        mThread = new Thread(runTicket);
        mThread.start();
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();

        SendMsg("ShowMsg",strMsg,Color.WHITE);
        ConTicketCheck=true;
    }
	
	// 語音

	
	private void ChkTicketDVR(){ // 檢查票證
		isHaveStation = false;
		// 依照儲存Barcode值長度判斷
		Log.d("ticketdev", "QRCode Length:" + globalVariable.DVRBarCodeLength);
		if(globalVariable.DVRBarCodeLength < 180 || globalVariable.DVRBarCodeLength > 210){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		strQRCode = globalVariable.DVRBarCodeValue;
		for (int i = 0; i < strQRCode.length(); i++) 
		{
			if (Character.isLetter(strQRCode.charAt(i))) // 去掉第一個字母之前的字元
			{
				strQRCode = strQRCode.substring(i);
				break;
			}
		}
		Log.d("ticketdev", strQRCode);
		int strlen = strQRCode.length();
		Log.d("ticketdev", "strlen:" + strlen);
		if(strlen <= 133){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.Analysis(strQRCode)){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkClassID.equals("K") && !clsScanTicket.tkClassID.equals("A") && !clsScanTicket.tkClassID.equals("S")
				&& !clsScanTicket.tkClassID.equals("F") && !clsScanTicket.tkClassID.equals("L") && !clsScanTicket.tkClassID.equals("G")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		int CheckIndex = 0; // 起站在路線上的位置，迄站由此往後找
		
		String str路線編號 = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號;
		
		// 全票回數票的票號要加上檢查碼
		strTicketNo = clsScanTicket.tkNumber;
		if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1))
		{
			strTicketNo = strTicketNo + clsScanTicket.tkCheck;
		}
		
		// 檢查票號是否已刷過
		int iIndex = globalVariable.clsTicket.SeekTicketBarcode(strTicketNo);
		Log.d("ticketdev", strTicketNo);
		if(iIndex >= 0){
			
			ErrorMsg = "票證  重覆  刷票";
			SendMsg("TicketFail", " 票證  重覆  刷票..."); // 顯示票證重覆	
			mp21.start();
			SendMsgVaoucher(2); // 刷票重覆
			return;
		}
		
		boolean isCheckEndStop = false;
		boolean isInThisRoute = false;
		
		if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1){
			// 檢查起站是否在本路線上
			for (int i = 0; i < globalVariable.iStationCount; i++) {
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 找到起站後再檢查迄站
				for (int i = 0; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}
			
			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1){
			// 檢查起站是否在本路線上
			for (int i = 0; i < globalVariable.iStationCount; i++) {
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 找到起站後再檢查迄站
				for (int i = 0; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}
			
			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 // 補票、寵物票、行李票不檢查路線
				&& clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
				&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1){
			// 檢查起站是否在本路線上，並記下其位置
			for (int i = 0; i < globalVariable.iStationCount; i++) 
			{
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 迄站只從起站之後開始找
				for (int i = CheckIndex; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}

			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		
		// 回數票、來回票、補票不檢查日期，其他票須為今日或本車次日期
		if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)  ||
				clsScanTicket.tkTypeName.trim().indexOf("來回") != -1 || clsScanTicket.tkTypeName.trim().indexOf("補") != -1 ||
				clsScanTicket.tkDate.equals(globalVariable.strTodayDate1) || clsScanTicket.tkDate.equals(globalVariable.strVoucherDate)) {
			
			if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1){
				mp8.start();
				
				globalVariable.clsBusStatus.iBusTicketPeople += 1; // 回數票單獨計算
				globalVariable.clsBusStatus.iBusTicketMoney += Integer.parseInt(clsScanTicket.tkMoney);
			}
			else if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) {
				mp1.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("半票") != -1) {
				mp2.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) {
				mp4.start();
			} else if(clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1){
				mp5.start();
			}else if(clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1){
				mp6.start();
			}else if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1) {
				mp16.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1) {
				mp17.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) {
				mp18.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
				mp19.start();
			} else {
				mp7.start();
			}	
			
			// 先清空站點下車人數檔
			try {  
				String txt = "/mnt/local_storage//BMS/StationPeople.txt"; 

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,false);  
				mFileWriter.write("");  
				mFileWriter.close();
			} catch (IOException e) {  
				e.printStackTrace();  
			}
			
			// 計算站點下車人數 - 從路線終點往回找到目前站點之後
			if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) {	
				for(int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--){
							if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							
							else
								if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(!isHaveStation){
					strStationID = clsScanTicket.tkBustopEndID;
				}
				
			}
			else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1){
				for(int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--){
							if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							
							else
								if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(!isHaveStation){
					strStationID = clsScanTicket.tkBustopEndID;
				}

			}
			else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
				&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1){
				for (int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)) {
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)) {
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
					else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
					else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				strStationID = clsScanTicket.tkBustopEndID;
			}
			
			Log.d("ticketdev", "台中站人數:" + globalVariable.clsBusStatus.iDownPeople[16]);
			// 建立刷票紀錄
			ClassSaveTicket CST = new ClassSaveTicket();
			CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
			CST.TicketSN = strTicketNo;
			CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
			globalVariable.clsTS.AddTicketData(CST);
			
			try {
				String txt = "/mnt/local_storage/BMS/Ticket.txt";

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,
						true);
				mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK + ","
						+ strTicketNo + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
				mFileWriter.close();

			} catch (IOException e) {  
				e.printStackTrace();  
			}
			
			// 寫入票號資料
			try {
				String txt = "/mnt/sdcard/BMS/TicketNo.txt";

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,
						true);
				mFileWriter.write(strTicketNo + "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
				mFileWriter.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// 計算車上人數 (補票、寵物票、行李票除外)
			if (clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
					&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1) {
				globalVariable.clsBusStatus.iBusPeople += 1;
				globalVariable.clsBusStatus.iBusPaperPeople += 1; // 紙票人數
			}
		
			// 記錄票號與QRCode，供重覆刷票檢查
			ClassTicketBarcode CTB = new ClassTicketBarcode();
			CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
			CTB.str流水號 = strTicketNo;
			CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
			CTB.str路線 = clsScanTicket.tkRouteID;
			CTB.strQRCode = strQRCode;
			globalVariable.clsTicket.AddTicketBarcode(CTB);
			
			globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;
			
			int iColor = Color.WHITE;
			String ticketMsg = String.format("紙本票: %s - %s ( %s ), NT:%s",
					clsScanTicket.tkBustopStartName, clsScanTicket.tkBustopEndName,
					clsScanTicket.tkTypeName, clsScanTicket.tkMoney);
			Thread mThread = new Thread(runTicket);
			mThread.start();
			
			mThread_UpdatePeople = new Thread(runUpdatePeople);
			mThread_UpdatePeople.start();
			
			// 更新目前人數
			mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
			mThread_UpdateBusStatus.start();
			
			SendMsg("ShowMsg", ticketMsg, iColor);
			
			return;
		}
		else{
			ErrorMsg = "票證  日期  異常";
			SendMsg("TicketFail", "票證  日期  異常..."); // 顯示票證日期異常
			
			mp22.start();
			
			mThread_TicketDateError = new Thread(runTicketDateError);
			mThread_TicketDateError.start();
			TicketCheck = false; // 日期錯
			ConTicketCheck = false;
			
			SendMsg("TicketSectionError", "");
			return;
		}
	}
	// 變數宣告

    // 控制讀票

    // 語音

    // 異常訊息

	// 執行緒


    private void ChkTicket2()
    {
        // Initial
        isHaveStation = false;

        int iDatalen = globalVariable.clsBarCodeScan.iDatalen;

        Log.d("tony", "QRCode Length:" + iDatalen);

        if(iDatalen >= 180 || iDatalen <=210)
        {}
        else
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        // ***********************
        // >>> 讀出QRCode資料
        // ***********************
        strQRCode = new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
        strQRCode = new String(globalVariable.clsBarCodeScan.rxData).trim();

        // 去除第一個字母之前的字元
        for (int i = 0; i < strQRCode.length(); i++)
        {
            char c = strQRCode.charAt(i);

            if (Character.isLetter(c))
            {
                strQRCode = strQRCode.substring(i);
                i = strQRCode.length();
            }
        }
        new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
        Log.d("tony", strQRCode);

        // *************************
        // >>> 檢查是否為相符票種
        // *************************
        int strlen = strQRCode.length();
        Log.d("tony", "strlen:" + strlen);
        if(strlen <= 133)
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.Analysis(strQRCode))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        // ***************
        // >>> 資料檢查
        // ***************
        if(!(clsScanTicket.tkClassID.equals("K")||
                clsScanTicket.tkClassID.equals("A")||
                clsScanTicket.tkClassID.equals("S")||
                clsScanTicket.tkClassID.equals("F")||
                clsScanTicket.tkClassID.equals("L")||
                clsScanTicket.tkClassID.equals("G")))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*"))
        {
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*"))
        {
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        String str路線編號 = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號;

        // **********************************
        // >>> 檢查此張是否非為同行人利用刷
        // **********************************
        strTicketNo = clsScanTicket.tkNumber;
        // 回數票流水號加上檢查碼
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            strTicketNo = strTicketNo + clsScanTicket.tkCheck;
        }
        int iTicketIndex = globalVariable.clsTicket.SeekTicketBarcode(strTicketNo);
        Log.d("tony", strTicketNo);
        if(iTicketIndex >= 0)
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  重覆  刷票";
            SendMsg("TicketFail", " 票證  重覆  刷票...");
            // >>> 播放語音
            mp21.start();
            SendMsgVaoucher(2);
            return;
        }

        // **********************************
        // >>> 檢查票證下車站與車機路線是否相符
        // **********************************
        int iCheckIndex = 0;
        boolean isCheckEndStop = false;
        boolean isInThisRoute = false;
        // ***********************
        // >>> 回數票檢查
        // ***********************
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=0; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=0; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=iCheckIndex; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }

        // ***********************************
        // >>> 檢查票證日期與系統日期是否相符
        // ***********************************
        if(!((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1) ||
                clsScanTicket.tkTypeName.trim().indexOf("來回") != -1 ||
                clsScanTicket.tkTypeName.trim().indexOf("補") != -1 ||
                clsScanTicket.tkDate.equals(globalVariable.strTodayDate1) ||
                clsScanTicket.tkDate.equals(globalVariable.strVoucherDate)))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  日期  異常";
            SendMsg("TicketFail", "票證  日期  異常...");
            // >>> 播放語音
            mp22.start();
            // >>> 執行緒
            mThread_TicketDateError = new Thread(runTicketDateError);
            mThread_TicketDateError.start();
            TicketCheck = false;
            ConTicketCheck = false;
            SendMsg("TicketSectionError", "");
            return;
        }

        // ************************
        // >>> 系統資訊檔案處理
        // ************************
        // >>> 依票種加計金額
        if((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1))
        {
            mp8.start();
            globalVariable.clsBusStatus.iBusTicketPeople = globalVariable.clsBusStatus.iBusTicketPeople + 1;
            globalVariable.clsBusStatus.iBusTicketMoney = globalVariable.clsBusStatus.iBusTicketMoney + Integer.parseInt(clsScanTicket.tkMoney);
        }
        else
        {
            if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1)
                mp1.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("半票") != -1)
                mp2.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
                mp4.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1)
                mp5.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1)
                mp6.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("補") != -1)
                mp16.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1)
                mp17.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1)
                mp18.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)
                mp19.start();
            else
                mp7.start();
        }
        // >>> 計算該站累積下車人數
        // >>> 清空該檔案
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
            mFileWriter.write("");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(!isHaveStation)
            {
                strStationID = clsScanTicket.tkBustopEndID;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(!isHaveStation)
            {
                strStationID = clsScanTicket.tkBustopEndID;
            }
        }
        else if(!((clsScanTicket.tkTypeName.trim().indexOf("補") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)))
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                Log.d("tony", "ticket index:" + j);
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            strStationID = clsScanTicket.tkBustopEndID;
        }
        Log.d("tony", "台中站人數:" + globalVariable.clsBusStatus.iDownPeople[16]);

        // >>> 紀錄此張票證資訊
        ClassSaveTicket CST = new ClassSaveTicket();
        CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
        CST.TicketSN = strTicketNo;
        CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
        globalVariable.clsTS.AddTicketData(CST);
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/Ticket.txt", true);
            mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK + "," + strTicketNo + "," +
                    globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt", true);
            mFileWriter.write(strTicketNo + "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        if(!((clsScanTicket.tkTypeName.trim().indexOf("補") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)))
        {
            // >>> 遊客人數統計
            globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople + 1;
            globalVariable.clsBusStatus.iBusPaperPeople = globalVariable.clsBusStatus.iBusPaperPeople + 1;
        }

        // >>> 發票證處理檔
        ClassTicketBarcode CTB = new ClassTicketBarcode();
        CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
        CTB.str流水號 = strTicketNo;
        CTB.str路線 = clsScanTicket.tkRouteID;
        CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
        CTB.strQRCode = strQRCode;
        globalVariable.clsTicket.AddTicketBarcode(CTB);

        // >>> 回收票累積加總
        globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;

        // >>> 顯示內容
        String ShowStr = "";
        int iColor = Color.WHITE;
        ShowStr = String.format("紙本票: %s - %s ( %s ), NT:%s",
                clsScanTicket.tkBustopStartName,
                clsScanTicket.tkBustopEndName,
                clsScanTicket.tkTypeName,
                clsScanTicket.tkMoney);
        new Thread(runTicket).start();
        mThread_UpdatePeople = new Thread(runUpdatePeople);
        mThread_UpdatePeople.start();
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();
        SendMsg("ShowMsg", ShowStr, iColor);
    }
	
	private void ChkTicketSection(){
        // 檢查票種
        
        if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) {
        	mp8.start();
        	globalVariable.clsBusStatus.iBusTicketPeople++;
        	// parseInt throws NumberFormatException on a non-numeric or empty tkMoney. For this
        	// ticket type that happens before any file is written or any counter below changes.
        	globalVariable.clsBusStatus.iBusTicketMoney += Integer.parseInt(clsScanTicket.tkMoney);
        	
		}else if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) {
        	mp1.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("半票") != -1) {
        	mp2.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) {
        	mp4.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1) {
			mp5.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1) {
        	mp6.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1) {
			mp16.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1) {
			mp17.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) {
			mp18.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
			mp19.start();
        }else{
        	mp7.start();
        }
        
        
        //Station people record
    	//First. Clear the record
    	try 
    	{
			// Opening with append false empties StationPeople.txt on every scan. The branches
			// below then append a fresh line for each remaining station, so the file only ever
			// holds the latest snapshot.
			FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
			
			mFileWriter.write("");
			mFileWriter.close();
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}


	    if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1  && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) 
	    {//全回數票的到站人數
	    	
	    	
	    	 // Scans from the last station down to the one just after iStationIndex, so stations
	    	 // already passed are never counted and the farthest match wins. The break means one
	    	 // ticket adds at most one person.
	    	 for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	    	 {
	         	
	             
	         	
	             // At each index the end ID is tried against all four station codes before the
	             // start ID is. A start-ID match at a later station still beats an end-ID match at
	             // an earlier one, because the outer loop reaches the later index first.
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	                 	
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		// StationDownPeople keeps the count after this ticket is added.
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;

	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 	
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopEndID;
	             			isHaveStation = true;
	             		break;
	         		}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	         		}
	     	}
	    	
	     	
	     	
    	
    	
    		for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	    	{
	    	
    			try 
		    	{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					// Writes one "index,count" line per remaining station, including stations with
					// zero. With iStationIndex 2 and iStationCount 5 it writes lines for 3, 4 and
					// 5-1=4, that is 3 and 4 only.
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
				}
		    }
    	
    	
    		// If no remaining station matched, the end ID from the ticket is used as the station
    		// ID anyway.
    		if(isHaveStation){
    			
    		}else{
    			strStationID = clsScanTicket.tkBustopEndID;
    		}
    	
    			
	    }else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) 
	    {//來回的到站人數
	    	
	    	
	    	 for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	    	 {
	         	
	             
	         	
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	                 	
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;

	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 	
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopEndID;
	             			isHaveStation = true;
	             		break;
	         		}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	         		}
	     	}
	    	
	     	
	     	

    		for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	    	{
	    	
    			try 
	    		{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
	    		catch (IOException e) 
	    		{
					e.printStackTrace();
				}
		    }
    	
    		if(isHaveStation){
    			
    		}else{
    			strStationID = clsScanTicket.tkBustopEndID;
    		}
    		
    		
	    
	    }else if(clsScanTicket.tkTypeName.trim().indexOf("補") != -1 || clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1 || clsScanTicket.tkTypeName.trim().indexOf("行李") != -1){
	    	
	    	
	    }else{//只記錄系統內的資料
	    	
	         for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	         {
	             
	        	 Log.d("dev","ticket index:" + i);
	        	 
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	            	 
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 
	                 isHaveStation = true;
	                 
	                 break;
	            
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 isHaveStation = true;
	                 break;
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {              	
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 isHaveStation = true;
	                 break;
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {	            	
	            	 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	            	 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	            	 isHaveStation = true;
	            	 break;
	             }
	         }
	         
         	
	         for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	         {
	         	
	        	try 
		    	{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
				}
		     }
	        
	         
			strStationID = clsScanTicket.tkBustopEndID;
	        
	    }

        // The saved ticket record is tied to the voucher entry at the current clsVaoucher.iIndex,
        // not to any value on the scanned ticket.
        ClassSaveTicket CST = new ClassSaveTicket();
        CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
        CST.TicketSN = strTicketNo;
        CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
        globalVariable.clsTS.AddTicketData(CST);
        
        try 
        {			
			
        	FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/Ticket.txt", true);
			
        	mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK+ "," + strTicketNo + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
			
        	mFileWriter.close();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}

        try 
        {
			// This log goes under /mnt/sdcard, while the other files here go under
			// /mnt/local_storage.
			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt", true);
			// Start and end IDs are joined with no separator. For example, start "12" and end "34"
			// are stored as "1234". CTB.str迄站 below uses the same joined form.
			mFileWriter.write(strTicketNo+ "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
			mFileWriter.close();
			
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
 
        // Only tickets that are not 補, 寵物 or 行李 raise the on-bus and paper-ticket passenger
        // counts.
        if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1 || clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1 || clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
			
        }else {
        	globalVariable.clsBusStatus.iBusPeople += 1;
        	globalVariable.clsBusStatus.iBusPaperPeople += 1;
		}
   
        
        ClassTicketBarcode CTB = new ClassTicketBarcode();
        // Parsed again here, so a non-numeric tkMoney fails at this point for every ticket type
        // that got past the earlier parse.
        CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
        CTB.str流水號 = strTicketNo;
        CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
        CTB.str路線 = clsScanTicket.tkRouteID;
        CTB.strQRCode = strQRCode;

        globalVariable.clsTicket.AddTicketBarcode(CTB);

        // The voucher's recovered ticket value is overwritten with the bus money total, not added
        // to it.
        globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;

        int iColor = Color.WHITE;
        String strMsg = String.format("紙本票: %s - %s ( %s ), NT:%s", clsScanTicket.tkBustopStartName, clsScanTicket.tkBustopEndName, clsScanTicket.tkTypeName, clsScanTicket.tkMoney);

        // The three runnables start only after all counters and records above are updated, so they
        // see this ticket already counted.
        Thread mThread = new Thread(runTicket);
        mThread.start();
        mThread_UpdatePeople = new Thread(runUpdatePeople);
        mThread_UpdatePeople.start();
        	
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();


        SendMsg("ShowMsg", strMsg, iColor);
        
        // Clears the check flags and re-enables the menu images only once the ticket has been
        // fully processed.
        TicketCheck = true;
        ConTicketCheck = true;
		((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
        ((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
        ((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
    	((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
		((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
    	
        
	}
	
	//Thread


	//票證

	
	//上下車票證

	
	//MP3

	
	/**
	 * Checks one scanned QR ticket against the format rules. Any rejection takes the same path:
	 * set ErrorMsg, send "TicketFail", play mp99, call SendMsgVaoucher(1) and return. An accepted
	 * ticket plays a tone by type, lowers the alighting count for its station, rewrites
	 * StationPeople.txt and starts the two update threads.
	 */
	private void ChkTicketSpecial()
	{
		int        iDatalen = 0;
		int        strlen   = 0;
		
		// The flag is cleared while a scan is processed. It is set back to true only on the
		// not-found path and at the end of a success.
		if(ConTicketCheckSpecial)
		{
			ConTicketCheckSpecial = false;
		}
		
		iDatalen = globalVariable.clsBarCodeScan.iDatalen;
		Log.d("tony","QRCode Length:" + iDatalen);
		// Raw scanner length must be 180 to 210 inclusive, so 179 or 211 is rejected.
		if(iDatalen < 180 || iDatalen > 210)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
		
		strQRCodeSpecial = new String(globalVariable.clsBarCodeScan.rxData).trim();
		
		// Keeps the text from the first letter onward, and setting i to the new length ends the
		// loop. For example, "  07AB..." becomes "AB...". If there is no letter, the string is
		// left as it is.
		for(int i = 0;i < strQRCodeSpecial.length();i++)
		{
			if(Character.isLetter(strQRCodeSpecial.charAt(i)) == true)
			{
				strQRCodeSpecial = strQRCodeSpecial.substring(i);
				i = strQRCodeSpecial.length();
			}
		}
		
		new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
		Log.d("tony",strQRCodeSpecial);
		
		strlen = strQRCodeSpecial.length();
		Log.d("tony","strlen:" + strlen);
		// After trimming, at least 134 characters must remain.
		if(strlen <= 133)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		if(clsScanTicket.Analysis(strQRCodeSpecial) == false)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// Only the class IDs K, A, S, F, L and G are accepted, compared case-sensitively.
		if (!clsScanTicket.tkClassID.equals("K") && !clsScanTicket.tkClassID.equals("A") && !clsScanTicket.tkClassID.equals("S") && !clsScanTicket.tkClassID.equals("F") && !clsScanTicket.tkClassID.equals("L") && !clsScanTicket.tkClassID.equals("G"))
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// Inside the brackets, '|' and '.' are literal characters. Because of '*', an empty ID
		// also passes.
		if (clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*") == false)
		{
			//票證 格式   錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		if (clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*") == false)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// A full-fare multi-ride ticket must carry an integer amount, because the parseInt call
		// that subtracts it below would otherwise throw.
		if (clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1 && !isInteger(clsScanTicket.tkMoney))
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		strTicketNoSpecial  = clsScanTicket.tkNumber;
		// For that same ticket kind, the lookup key is the ticket number followed by tkCheck.
		if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1)
		{
			strTicketNoSpecial = strTicketNoSpecial + clsScanTicket.tkCheck;
		}
		
		int iIndex = globalVariable.clsTicket.SeekTicketBarcodeSpecial(strTicketNoSpecial);
		
		// An unknown ticket plays mp24 and returns before any counter or file is touched.
		if(iIndex < 0)
		{
			mp24.start(); //找不到票號。
			if(!ConTicketCheckSpecial)
			{
				ConTicketCheckSpecial = true;
			}
			return;
		}
		
		// The first matching name wins. A type name containing both 全票 and 來回 plays mp27, not
		// mp29.
		if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1)
		{
			mp26.start();
				
			// Only this ticket kind reduces the ticket headcount and the ticket money total.
			globalVariable.clsBusStatus.iBusTicketPeople--;
			globalVariable.clsBusStatus.iBusTicketMoney = globalVariable.clsBusStatus.iBusTicketMoney - Integer.parseInt(clsScanTicket.tkMoney);
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1)
		{
			mp27.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("半票")!= -1)
		{
			mp28.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回")!= -1)
		{
			mp29.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("優惠")!= -1)
		{
			mp25.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("促銷")!= -1)
		{
			mp30.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補")!= -1)
		{
			mp31.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("孩童")!= -1)
		{
			mp32.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("寵物")!= -1)
		{
			mp35.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("行李")!= -1)
		{
			mp36.start();
		}
		else
		{
			mp33.start();
		}
   		
   		// The file is truncated here. It gets refilled only in the branches below, so for 補, 寵物
   		// and 行李 tickets it stays empty.
   		FileWriter  mFileWriter;
		try 
		{
			mFileWriter = new FileWriter ("/mnt/local_storage//BMS/StationPeople.txt", false);
			mFileWriter.write("");
			mFileWriter.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
		if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
		{
			// Searches from the last station down to just past the current one, so stations at or
			// before iStationIndex are never changed. The end ID is tried against all four codes
			// before the start ID, and the break means at most one station is decremented.
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
			}
			
			// Writes one "index,count" line per remaining station. For example, with index 2 and
			// count 5, it writes lines for stations 3 and 4, such as "3,1\r\n".
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			// When no station matched, the ticket's end ID is still reported.
			if(!isHaveStation)
			{
				strStationID      = clsScanTicket.tkBustopEndID;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
		{
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;


					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					
					break;
				}
			}
			
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			if(!isHaveStation)
			{
				strStationID      = clsScanTicket.tkBustopEndID;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1)
		{
			// This branch compares only the end ID, and it always reports the end ID below, even
			// when nothing matched.
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				Log.d("tony","ticket index:" + i);
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
			}
			
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			strStationID      = clsScanTicket.tkBustopEndID;
		}
		
		globalVariable.clsTicket.ReStoreTicketNo();
		
		// The same three types also leave the on-board and paper-ticket headcounts unchanged,
		// which matches the exclusion above.
		if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1)
		{
			globalVariable.clsBusStatus.iBusPeople--;
			globalVariable.clsBusStatus.iBusPaperPeople--;
		}
		
		SendMsg("SpecialInit","Success");
   		
   		// The threads start only after the counts and the file have been updated.
   		mThread_TicketSpecialDown = new Thread(runTicketSpecialDown);                                          
		mThread_TicketSpecialDown.start();                                                               
		
		mThread_UpdatePeopleSpecial = new Thread(runUpdatePeopleSpecial);                                            
	    mThread_UpdatePeopleSpecial.start();
		
		if(!ConTicketCheckSpecial)
		{
			ConTicketCheckSpecial = true;
		}
	}
	
	/**
	 * Returns true only when parseInt accepts the text. Null, empty, decimal or out-of-int-range
	 * text gives false.
	 */
	private static boolean isInteger(String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	/**
	 * Holds the text of the last rejection. It is not cleared on success.
	 */

	
	//送出Msg
	private void SendMsg(String Msg,String Value)
	{
		// The handler reads keys "Msg" and "Value". This overload always sends TxtColor 0.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);    
		countBundle.putInt("TxtColor" ,0);    
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}
	
	//送出Msg
	private void SendMsg(String Msg,String Value,int iTxtColor)
	{
		// Same as above, but with a caller-chosen text color.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);    
		countBundle.putInt("TxtColor" ,iTxtColor);    
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}
	
	//送出Msg_Data
	private void SendMsg(String Msg,String Value,String Data)
	{
		// This overload adds "Data" and puts no "TxtColor" key.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);               
		countBundle.putString("Data" ,Data);
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}

    
    
    
    /**
	 * 發送票證訊息
	 * [車號]-[駕駛]-[駛車憑單]:  執行 趟次[] 票證 ...
     * 0:route error
     * 2:reuse voucher
     * other:voucher error
	 */
    private void SendMsgVaoucher(int iOpt){
    	String strMsg;
		// Only 0 and 2 have their own text. 1 and any other value get the generic voucher-error
		// message.
		switch (iOpt) {
		case 0: //route error
				strMsg = String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證  路線 異常",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		case 2: //reuse voucher
				strMsg = String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證  重覆  刷票",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		default: strMsg =String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證異常",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		}
		SimpleDateFormat sdf_WIFI = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Fixed at UTC+8 whatever the device time zone is, so every timestamp and daily file name
		// uses that offset.
		sdf_WIFI.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		Date dt = new Date();

		String strD;
		// When the device clock is not trusted, only the time of day is taken from it. The date
		// comes from strTodayDate2.
		if (globalVariable.isDateCorrect) {
			strD = sdf_WIFI.format(dt.getTime());
		} else {
    		// The result is strTodayDate2, a space, then "HH:mm:ss".
    		strD = globalVariable.strTodayDate2+" "+sdf_WIFI.format(dt.getTime()).substring(sdf_WIFI.format(dt.getTime()).indexOf(" ") + 1);
    	}
		// The timestamp, bus number and message are passed with empty middle fields and the
		// literal "100".
		globalVariable.WebSendMsg(strD, globalVariable.clsConfig.cfgEMMC.strBusNo, "", "", "", strMsg, "100");
    }
    
    
	/**
	 * TTS initial
	 */
	public void onInit(int status) {
		// On any status other than SUCCESS the engine is left without language, rate or completion
		// listener.
		if (status == TextToSpeech.SUCCESS) {
			// 判斷語言是支援
			Log.d("speaktest", "isLanguageAvailable:"+ globalVariable.tts.isLanguageAvailable(Locale.CHINESE));

	            Log.d("speaktest", "LANG_COUNTRY_AVAILABLE:1");
	            // 語言選擇
	            globalVariable.tts.setLanguage(Locale.CHINESE);
	            globalVariable.tts.setSpeechRate((float) 1);
	            // 設定語音撥放監聽事件
	            globalVariable.tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
	                @Override
	                public void onUtteranceCompleted(String utteranceId) {
	                	// isReserveMP3OK is only ever set to true here, after any utterance
	                	// finishes. It is never cleared in this class.
	                	if(!globalVariable.isReserveMP3OK){
	                		globalVariable.isReserveMP3OK = true;
	                	}
	                }
	            });
		}
	}
	
	/**
	 * 儲存VoucherOpen BV
	 */
	private class SaveBVLogThread extends Thread{
	    String str_write;
	    SaveBVLogThread(String str){
	    	str_write = str;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			// Opened in append mode with one file per day named yyyyMMdd.txt. Several writers
    			// add to the same file, so lines from different threads interleave.
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				// A single space separates timestamp and text, unlike the " / " used by the
				// station and route writers.
				mFileWriter.write(strDate_VoucherOpen+" "+str_write+"\r\n");
				mFileWriter.close();
	    		// Runs the system sync so the appended line reaches the card. The returned process
	    		// is kept but not waited for.
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			// The failed line is only logged and then dropped. Nothing retries the write.
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen
	 */
	private class SaveVoucherOpenLogThread extends Thread{
	    String str_msg;
	    SaveVoucherOpenLogThread(String msg){
	    	str_msg = msg;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				// No separator is inserted after the timestamp, so the caller's message must start
				// with its own.
				mFileWriter.write(strDate_VoucherOpen+str_msg+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 手動路線ETC
	 */
	private class SaveRouteETCOut1ManualLogThread extends Thread{
	    int index;
	    SaveRouteETCOut1ManualLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Manual RouteETCOut1:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 自動進站
	 */
	private class SaveStationInLogThread extends Thread{
	    int index;
	    SaveStationInLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Auto StationIn:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 手動進站
	 */
	private class SaveStationManualInLogThread extends Thread{
	    int index;
	    SaveStationManualInLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Manual StationIn:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存SocketDebug
	 */
	private class SaveSocketLogThread extends Thread{
	    String str_write;
	    SaveSocketLogThread(String content){
	    	str_write = content;
	    }
	    
		public void run(){
        	//紀錄SocketDebug
    		dt_SocketFile = new Date();
    		// sdf_SocketFile and sdf_Socket are used as they are, so they must be set before this
    		// thread starts.
    		strDate_SocketFile = sdf_SocketFile.format(dt_SocketFile.getTime());
    		dt_Socket = new Date();
    		strDate_Socket = sdf_Socket.format(dt_Socket.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SocketDebug/"+strDate_SocketFile+".txt",true);
				// "TaskOpen" is joined straight to the content, so any spacing must come from the
				// caller.
				mFileWriter.write(strDate_Socket+" / TaskOpen"+str_write+"\r\n");
				mFileWriter.close();
	    		sdSocketDebug = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "SocketDebugSave error:"+e);
	    	}
        }
	}

   /**
    * Gathers bus, passenger, money and GPS values into request parameters and posts them to the
    * server; when the connection is not usable or the post fails, the snapshot is queued and
    * appended to a local file.
    */
   private class SendSnapGPSThread extends Thread {

       String Lati_SendSnapGPS;
       String Long_SendSnapGPS;

       String Lati_Snap_SendSnapGPS;
       String Long_Snap_SendSnapGPS;


       /**
        * The coordinates are taken as strings and sent unchanged, with no parsing or range check.
        */
       SendSnapGPSThread(String Lati, String Long,String Lati_Snap,String Long_Snap) {
           Lati_SendSnapGPS = Lati;
           Long_SendSnapGPS = Long;
           Lati_Snap_SendSnapGPS = Lati_Snap;
           Long_Snap_SendSnapGPS = Long_Snap;
       }

       @Override
       public void run() {

           /** 取得工作顯示日期 **/
           sdf_Snap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           // The timestamp is always formatted in GMT+08:00, whatever the device time zone is. It
           // is taken once, so status_date and the file line carry the same time.
           sdf_Snap.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
           dt_Snap = new Date();
           strDate_Snap = sdf_Snap.format(dt_Snap.getTime());

        /* 上傳 GPS Snap資料 params參數 */
           List<NameValuePair> Snaplistparams = new ArrayList<NameValuePair>();

           // Each Temp value mirrors exactly what is added to the parameter list, so the saved
           // file line matches the queued request.
           String TempBUS_NO = "";
           String TempUSER_ID = "";
           String TempVPK = "";
           String TempDate = "";
           String TempMDT_Status = "";
           String TempBUS_KM = "";
           String TempBUS_PASSENGER_ELEC = "";
           String TempBUS_PASSENGER_PAPER = "";
           String TempBUS_PASSENGER_TICKET = "";
           String TempBUS_MONEY_ELEC = "";
           String TempBUS_MONEY_PAPER = "";
           String TempBUS_MONEY_TICKET = "";
           String TempBUS_GPS_SPEED = "";
           String TempLatitude = "";
           String TempLongitude = "";
           String TempAltitude = "";
           String TempFixedMode = "";
           String TempAccuracy = "";
           String TempFixedStatus = "";
           String TempTrackAngle = "";
           String Tempfirst_SNR = "";
           String Tempsecond_SNR = "";
           String Tempthird_SNR = "";
           String TempPDOP = "";
           String Temptrip_distance = "";
           String Tempfull_flag = "";
           String TempX_axis = "";
           String TempY_axis = "";
           String TempZ_axis = "";
           String TempGPS_satellite_scanned = "";
           String TempGPS_satellite_available = "";
           String TempPEOPLE = "";
           String TempLatitude_snapped = "";
           String TempLongitude_snapped = "";


           // An empty override falls back to the configured bus number, and the same rule applies
           // to the driver ID below.
           if(globalVariable.LRMBusNo.equals("")){
               Snaplistparams.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
               TempBUS_NO = globalVariable.clsConfig.cfgEMMC.strBusNo;
           } else{
               Snaplistparams.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
               TempBUS_NO = globalVariable.LRMBusNo;
           }
           if(globalVariable.LRMDriverId.equals("")){
               Snaplistparams.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
               TempUSER_ID = globalVariable.clsConfig.cfgSD.strDriID;
           } else{
               Snaplistparams.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
               TempUSER_ID = globalVariable.LRMDriverId;
           }


           // VPK為"0"時改用UUID
           if(globalVariable.strBusVPK.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("vpk",globalVariable.strBusVPKUUID ));
               TempVPK = globalVariable.strBusVPKUUID;
           } else{
               Snaplistparams.add(new BasicNameValuePair("vpk",globalVariable.strBusVPK ));
               TempVPK = globalVariable.strBusVPK;

           }

           Snaplistparams.add(new BasicNameValuePair("status_date",strDate_Snap));
           TempDate = strDate_Snap;

           // MDT_status is always "true" and BUS_KM always "0" in this snapshot.
           Snaplistparams.add(new BasicNameValuePair("MDT_status", "true"));
           TempMDT_Status = "true";

           Snaplistparams.add(new BasicNameValuePair("BUS_KM", "0"));
           TempBUS_KM = "0";


        /* 電子票人數 = 進站人數 + 入場人數 + 老人進站人數 (BV動作為"2"時再扣掉現場的數量) */

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
               TempBUS_PASSENGER_ELEC = "0";
           }else{
               // With BV action "2", the people already deducted on site are subtracted. For
               // example, 10 adult + 5 student + 3 concession - 4 BV gives 14. The result is not
               // clamped and goes negative if BV_People exceeds the entries.
               if(globalVariable.clsVaoucher.cbs[0].strBVAction.equals("2")){
                   try{
                       int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                               Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                               Integer.valueOf(globalVariable.MitacGetEntryConcessionCount)  //老人進站人數
                               - Integer.valueOf(globalVariable.BV_People);   //現場扣掉的數量
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", String.valueOf(Remaining_Counter_Total)));
                       TempBUS_PASSENGER_ELEC = String.valueOf(Remaining_Counter_Total);
                   }catch(Exception e){
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
                       TempBUS_PASSENGER_ELEC = "0";
                   }
               }else{
                   try{
                       int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                               Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                               Integer.valueOf(globalVariable.MitacGetEntryConcessionCount); //老人進站人數
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", String.valueOf(Remaining_Counter_Total)));
                       TempBUS_PASSENGER_ELEC = String.valueOf(Remaining_Counter_Total);
                   }catch(Exception e){
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
                       TempBUS_PASSENGER_ELEC = "0";
                   }
               }
           }


           Snaplistparams.add(new BasicNameValuePair("passenger_paper", String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople)));
           TempBUS_PASSENGER_PAPER = String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople);
           Snaplistparams.add(new BasicNameValuePair("passenger_ticket", String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople)));
           TempBUS_PASSENGER_TICKET = String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople);

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
               TempBUS_MONEY_ELEC = "0";
           }else{
               // An empty total money sends "0" instead of reaching the parse below.
               if(globalVariable.MitacTotalMoney.equals("")){
                   Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
                   TempBUS_MONEY_ELEC = "0";

               } else{
                   // With BV action "2", the on-site money is subtracted. For example, 500 - 120
                   // gives 380. Otherwise the total string is sent as it is, without any numeric
                   // check.
                   if(globalVariable.clsVaoucher.cbs[0].strBVAction.equals("2")){
                       try{
                           int Money_ELEC_Total = Integer.valueOf(globalVariable.MitacTotalMoney) - //合計電子票
                                   Integer.valueOf(globalVariable.BV_Money); //現場扣掉的數量
                           Snaplistparams.add(new BasicNameValuePair("money_elec", String.valueOf(Money_ELEC_Total)));
                           TempBUS_MONEY_ELEC = String.valueOf(Money_ELEC_Total);
                       }catch(Exception e){
                           Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
                           TempBUS_MONEY_ELEC = "0";
                       }
                   }else{
                       Snaplistparams.add(new BasicNameValuePair("money_elec",globalVariable.MitacTotalMoney));
                       TempBUS_MONEY_ELEC =  globalVariable.MitacTotalMoney;
                   }
               }
           }
           Snaplistparams.add(new BasicNameValuePair("money_paper", String.valueOf(globalVariable.clsBusStatus.iBusMoney)));
           TempBUS_MONEY_PAPER = String.valueOf(globalVariable.clsBusStatus.iBusMoney);
           Snaplistparams.add(new BasicNameValuePair("money_ticket", String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney)));
           TempBUS_MONEY_TICKET = String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney);

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               //車機沒有上傳過GUID,現場人數歸零
               Snaplistparams.add(new BasicNameValuePair("people","0"));
               TempPEOPLE = "0" ;
           }else{

               try{
                   // On-board people are all entries minus all exits. For example, entries of 8 +
                   // 3 + 1 and exits of 5 + 2 + 2 give 3. The result can be negative, and any bad
                   // count sends "0".
                   int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                           Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                           Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - //老人進站人數
                           Integer.valueOf(globalVariable.MitacGetExitAdultCount) -//出站人數
                           Integer.valueOf(globalVariable.MitacGetExitStudentCount) -//出站人數
                           Integer.valueOf(globalVariable.MitacGetExitConcessionCount);//出站人數
                   Snaplistparams.add(new BasicNameValuePair("people", String.valueOf(Remaining_Counter_Total)));
                   TempPEOPLE = String.valueOf(Remaining_Counter_Total);
               }catch(Exception e){
                   Snaplistparams.add(new BasicNameValuePair("people","0"));
                   TempPEOPLE = "0";
               }
           }


           // "%d" only accepts an integral value. If Gps_Speed becomes a floating type, this call
           // throws at runtime.
           Snaplistparams.add(new BasicNameValuePair("speed", String.format("%d",globalVariable.clsBusStatus.Gps_Speed)));
           TempBUS_GPS_SPEED = String.format("%d",globalVariable.clsBusStatus.Gps_Speed);
           Snaplistparams.add(new BasicNameValuePair("latitude",Lati_SendSnapGPS));
           TempLatitude = Lati_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("longitude", Long_SendSnapGPS));
           TempLongitude = Long_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("latitude_snapped",Lati_Snap_SendSnapGPS));
           TempLatitude_snapped = Lati_Snap_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("longitude_snapped", Long_Snap_SendSnapGPS));
           TempLongitude_snapped = Long_Snap_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("altitude", String.valueOf(globalVariable.clsBusStatus.Gps_Altitude)));
           TempAltitude = String.valueOf(globalVariable.clsBusStatus.Gps_Altitude);
           Snaplistparams.add(new BasicNameValuePair("fixed_mode", String.valueOf(globalVariable.clsBusStatus.Gps_FixedMode)));
           TempFixedMode = String.valueOf(globalVariable.clsBusStatus.Gps_FixedMode);
           Snaplistparams.add(new BasicNameValuePair("accuracy", String.valueOf(globalVariable.clsBusStatus.Gps_Accuracy)));
           TempAccuracy = String.valueOf(globalVariable.clsBusStatus.Gps_Accuracy);
           Snaplistparams.add(new BasicNameValuePair("fixed_status", String.valueOf(globalVariable.clsBusStatus.Gps_FixedStatus)));
           TempFixedStatus = String.valueOf(globalVariable.clsBusStatus.Gps_FixedStatus);
           Snaplistparams.add(new BasicNameValuePair("trackangle", String.valueOf(globalVariable.clsBusStatus.Gps_TrackAngle)));
           TempTrackAngle = String.valueOf(globalVariable.clsBusStatus.Gps_TrackAngle);
           Snaplistparams.add(new BasicNameValuePair("first_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB1)));
           Tempfirst_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB1);
           Snaplistparams.add(new BasicNameValuePair("second_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB2)));
           Tempsecond_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB2);
           Snaplistparams.add(new BasicNameValuePair("third_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB3)));
           Tempthird_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB3);
           Snaplistparams.add(new BasicNameValuePair("PDOP", String.valueOf(globalVariable.clsBusStatus.Gps_PDOP)));
           TempPDOP = String.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
           Snaplistparams.add(new BasicNameValuePair("Trip_Distance", String.valueOf(globalVariable.strTripDistance)));
           Temptrip_distance = String.valueOf(globalVariable.strTripDistance);
           // The flag is sent as the literal text "true" or "false".
           if(globalVariable.isFullFlag){
               Snaplistparams.add(new BasicNameValuePair("full_flag", "true"));
               Tempfull_flag = "true";
           } else{
               Snaplistparams.add(new BasicNameValuePair("full_flag", "false"));
               Tempfull_flag = "false";
           }
           Snaplistparams.add(new BasicNameValuePair("X_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gx)));
           TempX_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gx);
           Snaplistparams.add(new BasicNameValuePair("Y_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gy)));
           TempY_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gy);
           Snaplistparams.add(new BasicNameValuePair("Z_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gz)));
           TempZ_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gz);
           Snaplistparams.add(new BasicNameValuePair("GPS_satellite_scanned", String.valueOf(globalVariable.TotalSatellites)));
           TempGPS_satellite_scanned = String.valueOf(globalVariable.TotalSatellites);
           Snaplistparams.add(new BasicNameValuePair("GPS_satellite_available", String.valueOf(globalVariable.SatellitesUsedCount)));
           TempGPS_satellite_available = String.valueOf(globalVariable.SatellitesUsedCount);


           // An isConnecting value above 1 counts as not connected, so the snapshot is not posted
           // at all. It is queued for the background batch upload and also appended to the local
           // file.
           if(globalVariable.isConnecting >1) {
               //將資料塞回Local

               ClassSaveGPSSnap CSGS = new ClassSaveGPSSnap();
               // The parameter list is complete at this point, and nothing is added to it after it
               // is handed to the queue.
               CSGS.SaveGPSSnapParams = Snaplistparams;
               //直接丟進去 等待背景去做批次上傳
               globalVariable.clsTS.AddGPSSnapData(CSGS);

               FileWriter mFileWriter;
               try {
                   // The second argument true opens the file in append mode, so every failed or
                   // offline snapshot adds one line.
                   mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", true);
                   // The file line uses its own column order, not the order of the request
                   // parameters: people sits before altitude, speed comes after Z_axis, and the
                   // snapped coordinates come before the raw latitude and longitude. There are 34
                   // comma-separated values ending in CRLF, and nothing is quoted, so a comma
                   // inside any value shifts every later column. Keep this order identical to the
                   // second writer below.
                   mFileWriter.write(
                           TempBUS_NO + "," + TempUSER_ID + "," + TempVPK + "," + TempDate + "," + TempMDT_Status + "," + TempBUS_KM + "," + TempBUS_PASSENGER_ELEC + "," + TempBUS_PASSENGER_PAPER + "," + TempBUS_PASSENGER_TICKET + "," +
                                   TempBUS_MONEY_ELEC + "," + TempBUS_MONEY_PAPER + "," + TempBUS_MONEY_TICKET + "," + TempPEOPLE + "," + TempAltitude + "," + TempFixedMode + "," + TempAccuracy + "," + TempFixedStatus + "," +
                                   TempTrackAngle + "," + Tempfirst_SNR + "," + Tempsecond_SNR + "," + Tempthird_SNR + "," + TempPDOP + "," + Temptrip_distance + "," + Tempfull_flag + "," +
                                   TempX_axis + "," + TempY_axis + "," + TempZ_axis + "," + TempBUS_GPS_SPEED + "," + TempGPS_satellite_scanned + "," + TempGPS_satellite_available + "," +
                                   TempLatitude_snapped + "," + TempLongitude_snapped + "," + TempLatitude + "," + TempLongitude + "\r\n");
                   mFileWriter.close();
               } catch (IOException e) {
                   // A file error is only logged, and the queued copy remains as the only record.
                   e.printStackTrace();
                   Log.d("BMSDebug", "SendSnapGPSThread Save err:" +e);
               }

           } else {
               // SOAP回應結果
               String response = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829", Snaplistparams);
               // Only a null response counts as failure and gets queued and saved. Any non-null
               // response, whatever it says, is taken as delivered and nothing is kept.
               if(response==null){
                   // Queue first and then append, in the same way as the offline branch above, so
                   // a failed file write does not drop the upload.
                   ClassSaveGPSSnap CSGS = new ClassSaveGPSSnap();
                   CSGS.SaveGPSSnapParams = Snaplistparams;
                   globalVariable.clsTS.AddGPSSnapData(CSGS);
                   FileWriter mFileWriter;
                   try {
                       mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", true);
                       mFileWriter.write(
                               TempBUS_NO + "," + TempUSER_ID + "," + TempVPK + "," + TempDate + "," + TempMDT_Status + "," + TempBUS_KM + "," + TempBUS_PASSENGER_ELEC + "," + TempBUS_PASSENGER_PAPER + "," + TempBUS_PASSENGER_TICKET + "," +
                                       TempBUS_MONEY_ELEC + "," + TempBUS_MONEY_PAPER + "," + TempBUS_MONEY_TICKET + "," + TempPEOPLE + "," + TempAltitude + "," + TempFixedMode + "," + TempAccuracy + "," + TempFixedStatus + "," +
                                       TempTrackAngle + "," + Tempfirst_SNR + "," + Tempsecond_SNR + "," + Tempthird_SNR + "," + TempPDOP + "," + Temptrip_distance + "," + Tempfull_flag + "," +
                                       TempX_axis + "," + TempY_axis + "," + TempZ_axis + "," + TempBUS_GPS_SPEED + "," + TempGPS_satellite_scanned + "," + TempGPS_satellite_available + "," +
                                       TempLatitude_snapped + "," + TempLongitude_snapped + "," + TempLatitude + "," + TempLongitude + "\r\n");
                       mFileWriter.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                       Log.d("BMSDebug", "SendSnapGPSThread Save err:" +e);
                   }
               }

           }
       }

   }

	/**
	 * Reports arrival at the current stop (onsite=true) with the get-off count for that stop. If
	 * the call cannot be made or fails, the report is queued in clsTS and appended to
	 * StationData1.txt.
	 */
	private class StationInThread extends Thread {
		int i_speed;
		String s_strDate;

		StationInThread(int speed, String strDate) {
			this.i_speed = speed;
			this.s_strDate = strDate;
		}

		public void run() {
			String Msg = " / runStationIn Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
			SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
			SaveVoucherOpenLog.start();

			// The device clock is the fallback. If s_strDate fails to parse with sdf_Machine, the
			// exception is swallowed and this device-time value is sent.
			dt1 = new Date();
			StationDate = sdf1.format(dt1.getTime());

			try {
				dt_Machine = sdf_Machine.parse(s_strDate);
				StationDate = sdf_Machine_8.format(dt_Machine.getTime());
			} catch (Exception e) {

			}

			List<NameValuePair> params0 = new ArrayList<NameValuePair>();

			String Temp_bus_no;
			// An empty LRMBusNo means the configured bus number is used. Only an empty string
			// triggers the fallback, not blank text.
			if (globalVariable.LRMBusNo.equals("")) {
				params0.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			} else {
				params0.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}

			params0.add(new BasicNameValuePair("enter_date", StationDate));
			String Temp_enter_date = StationDate;

			params0.add(new BasicNameValuePair("onsite", "true"));
			String Temp_onsite = "true";

			params0.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
			String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;

			String Temp_next_station;
			// The last stop, or any index beyond it, has no following stop, so next_station is
			// sent and saved as an empty field.
			if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
				params0.add(new BasicNameValuePair("next_station", ""));
				Temp_next_station = "";
			} else {
				params0.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID));
				Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID;
			}

			params0.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex])));
			String Temp_Getoff_Counter = String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]);

			params0.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

			String Temp_vpk;
			// A VPK of exactly "0" is replaced by the UUID form; any other value, including empty,
			// is sent as is.
			if (globalVariable.strBusVPK.equals("0")) {
				params0.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			} else {
				params0.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
				Temp_vpk = globalVariable.strBusVPK;
			}

			params0.add(new BasicNameValuePair("latitude", SendStationInLat));
			String Temp_latitude = SendStationInLat;

			params0.add(new BasicNameValuePair("longitude", SendStationInLong));
			String Temp_longitude = SendStationInLong;

			params0.add(new BasicNameValuePair("manual", "false"));
			String Temp_manual = "false";

			params0.add(new BasicNameValuePair("speed", String.valueOf(i_speed)));
			String Temp_speed = String.valueOf(i_speed);

			int iStationIndex = globalVariable.iStationIndex;
			// When isConnecting is above 5, the web call is skipped entirely and the report goes
			// straight to the queue and file.
			if (globalVariable.isConnecting <= 5) {

				// A null result is the only failure signal here. Any non-null response counts as
				// success and nothing is saved.
				if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121", params0) == null) {
					Msg = " / runStationIn Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();

					ClassSaveStation1 CSS1 = new ClassSaveStation1();
					CSS1.SaveStationParams = params0;
					globalVariable.clsTS.AddStationData1(CSS1);

					try {
						Log.d("devlog", "runStationIn Save Start");
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", true);
						// The CSV column order differs from params0: speed comes before latitude
						// and longitude. Anything reading this file must follow this order. Empty
						// values leave adjacent commas, e.g. "...,stop7,,..." at the last stop.
						mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," + Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_speed + "," + Temp_latitude + "," + Temp_longitude + "," + Temp_manual + "\r\n");
						mFileWriter.close();
						Log.d("devlog", "runStationIn Save Finish");
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("devlog", "runStationIn Save err:" + e);
					}
				} else {
					Msg = " / runStationIn Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
				}
			} else {
				Msg = " / runStationIn Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
				SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
				SaveVoucherOpenLog.start();

				ClassSaveStation1 CSS1 = new ClassSaveStation1();
				CSS1.SaveStationParams = params0;
				globalVariable.clsTS.AddStationData1(CSS1);

				try {
					Log.d("devlog", "runStationIn Save Start");
					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", true);
					mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," + Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_speed + "," + Temp_latitude + "," + Temp_longitude + "," + Temp_manual + "\r\n");
					mFileWriter.close();
					Log.d("devlog", "runStationIn Save Finish");
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("devlog", "runStationIn Save err:" + e);
				}
			}

		}
	}

	/**
	 * Reports departure from the current stop (onsite=false) to the same endpoint as arrival.
	 * Getoff_Counter is left empty. Failure handling matches StationInThread.
	 */
	private class StationOutThread extends Thread {
		int i_speed;
		String s_strDate;

		StationOutThread(int speed, String strDate) {
			this.i_speed = speed;
			this.s_strDate = strDate;
		}

		public void run() {
			String Msg = " / runStationOut Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
			SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
			SaveVoucherOpenLog.start();

			dt1 = new Date();
			StationDate = sdf1.format(dt1.getTime());

			try {
				dt_Machine = sdf_Machine.parse(s_strDate);
				StationDate = sdf_Machine_8.format(dt_Machine.getTime());
			} catch (Exception e) {

			}

			List<NameValuePair> params0 = new ArrayList<NameValuePair>();

			String Temp_bus_no;
			if (globalVariable.LRMBusNo.equals("")) {
				params0.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
			} else {
				params0.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
				Temp_bus_no = globalVariable.LRMBusNo;
			}

			params0.add(new BasicNameValuePair("enter_date", StationDate));
			String Temp_enter_date = StationDate;

			params0.add(new BasicNameValuePair("onsite", "false"));
			String Temp_onsite = "false";

			params0.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
			String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;

			String Temp_next_station;
			if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
				params0.add(new BasicNameValuePair("next_station", ""));
				Temp_next_station = "";
			} else {
				params0.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID));
				Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID;
			}

			// Departure carries no get-off count. The empty value still keeps its CSV column so
			// rows line up with arrival rows.
			params0.add(new BasicNameValuePair("Getoff_Counter", ""));
			String Temp_Getoff_Counter = "";

			params0.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
			String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

			String Temp_vpk;
			if (globalVariable.strBusVPK.equals("0")) {
				params0.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
				Temp_vpk = globalVariable.strBusVPKUUID;
			} else {
				params0.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
				Temp_vpk = globalVariable.strBusVPK;
			}

			params0.add(new BasicNameValuePair("latitude", SendStationOutLat));
			String Temp_latitude = SendStationOutLat;

			params0.add(new BasicNameValuePair("longitude", SendStationOutLong));
			String Temp_longitude = SendStationOutLong;

			params0.add(new BasicNameValuePair("manual", "false"));
			String Temp_manual = "false";

			params0.add(new BasicNameValuePair("speed", String.valueOf(i_speed)));
			String Temp_speed = String.valueOf(i_speed);

			int iStationIndex = globalVariable.iStationIndex;
			if (globalVariable.isConnecting <= 5) {

				if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121", params0) == null) {

					Msg = " / runStationOut Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();

					ClassSaveStation1 CSS1 = new ClassSaveStation1();
					CSS1.SaveStationParams = params0;
					globalVariable.clsTS.AddStationData1(CSS1);

					try {
						Log.d("devlog", "runStationOut Save Start");
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", true);
						mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," + Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_speed + "," + Temp_latitude + "," + Temp_longitude + "," + Temp_manual + "\r\n");
						mFileWriter.close();
						Log.d("devlog", "runStationOut Save Finish");
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("devlog", "runStationOut Save err:" + e);
					}
				} else {
					Msg = " / runStationOut Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
				}
			} else {
				Msg = " / runStationOut Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
				SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
				SaveVoucherOpenLog.start();

				ClassSaveStation1 CSS1 = new ClassSaveStation1();
				CSS1.SaveStationParams = params0;
				globalVariable.clsTS.AddStationData1(CSS1);

				try {
					Log.d("devlog", "runStationOut Save Start");
					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", true);
					mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," + Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_speed + "," + Temp_latitude + "," + Temp_longitude + "," + Temp_manual + "\r\n");
					mFileWriter.close();
					Log.d("devlog", "runStationOut Save Finish");
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("devlog", "runStationOut Save err:" + e);
				}
			}

		}
	}

	/**
	 * Speaks a message through the shared TextToSpeech instance. It waits its turn on the
	 * isReserveMP3OK flag first.
	 */
	private class TTSThread extends Thread {
		String tts_showmsg, tts_speakmsg;

		int i = 0;

		TTSThread(String showmsg, String speakmsg, int iIndex) {
			this.tts_showmsg = showmsg;
			this.tts_speakmsg = speakmsg;
			this.i = iIndex;
		}

		public void run() {
			Log.d("speaktest", "TTSThread");
			Random rand = new Random();
			// Java's % keeps the dividend's sign, so the ID ranges from -9999998 to 9999998. For
			// example, -12345678 % 9999999 = -2345679. The ID is stored in the outer field, so a
			// later thread replaces it.
			mostRecentUtteranceID = "" + (rand.nextInt() % 9999999);

			// Polls every 100 ms until the reserve flag is set or the worker stops. If
			// isCurWorking never clears and the flag never sets, this loops forever.
			while (!globalVariable.isReserveMP3OK && globalVariable.clsThread.isCurWorking) {
				globalVariable.Sleep(100);
			}
			// A stopped worker means nothing is spoken, even if the flag became ready.
			if (globalVariable.clsThread.isCurWorking) {
				if (globalVariable.isReserveMP3OK) {
					// Clears the flag to claim it, so the next TTSThread blocks until it is set
					// again.
					globalVariable.isReserveMP3OK = false;
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mostRecentUtteranceID);
				// QUEUE_ADD appends after any utterance already playing instead of interrupting
				// it.
				globalVariable.tts.speak(tts_speakmsg, TextToSpeech.QUEUE_ADD, params);
			}
		}
	}
}

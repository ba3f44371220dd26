package com.gallevo.bms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	private GlobalVariable globalVariable;
	private boolean isRunning = false;
	
	private Date dt3;
	private Date dt1 ;
	private SimpleDateFormat sdf3;
	private SimpleDateFormat sdf1;

	private String LightHour = "";
	private Process sdBusstatus;

	private String DonglePath = "";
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
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));				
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
				strDate = globalVariable.strTodayDate +" " + sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" "));				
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
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));				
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
				strDate = globalVariable.strTodayDate +" " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));				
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

    

}

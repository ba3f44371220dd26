package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each Runnable here sends one RecordBroadcast record made of bus number, send time, onsite flag,
 * station_id and trip distance. It retries on null results until the connection state forbids it.
 */
public class TaskOpenActivity extends Activity implements
		TextToSpeech.OnInitListener {
	// ====== 成員變數[START] ======//
	private GlobalVariable globalVariable;				//全域變數存取

	/**
	 * This must be assigned before any Runnable below runs; each run() formats with it first.
	 */
	private SimpleDateFormat sdf1 = null;

	/**
	 * Each dt/StationDate pair is written only by its own Runnable and keeps the time of that
	 * Runnable's last send.
	 */
	private Date dtRecordETC;
	private String StationDateRecordETC = null;
	private Date dtRecordETC1;
	private String StationDateRecordETC1 = null;
	private Date dtRecordETC2;
	private String StationDateRecordETC2 = null;
	private Date dtRecordETC3;
	private String StationDateRecordETC3 = null;
	private Date dtRecordETC4;
	private String StationDateRecordETC4 = null;
	private Date dtRecordETC5;
	private String StationDateRecordETC5 = null;
	private Date dtRecordETC6;
	private String StationDateRecordETC6 = null;

	private Date dtRecordStation5;
	private String StationDateRecordStation5 = null;
	private Date dtRecordStation6;
	private String StationDateRecordStation6 = null;
	private Date dtRecordStation7;
	private String StationDateRecordStation7 = null;

	/**
	 * These supply station_id for the ETC uploads and stay "" until set. With "" runRecordETC
	 * sends an empty station_id and runRecordETC6 sends "<busNo>/".
	 */
	private String SendRecordETC = "";
	private String SendRecordETC1 = "";
	private String SendRecordETC2 = "";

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

}

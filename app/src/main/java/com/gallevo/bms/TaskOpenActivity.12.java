package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * Runnables that post station-in, by-hand station-in and record broadcast
 * requests, and that keep the station data locally when posting fails.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{

	private GlobalVariable globalVariable;
	private Date dt1,dtRecordETC7,dtRecordETC8;
	private SimpleDateFormat sdf1;
	private String StationDate ,StationDateRecordETC7,StationDateRecordETC8;
	private Thread SaveVoucherOpenLog;
	private String SendRecordETC3="";
	private String SendStationInLat="";
	private String SendStationInLong="";
	private String SendStationInLat_ByHand="";
	private String SendStationInLong_ByHand="";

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

}

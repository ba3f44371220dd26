package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	private GlobalVariable globalVariable;
	private SimpleDateFormat sdf1;
	private Thread TTS;
	private boolean isRunning_CheckFirstStopTTS = false;
	private String strSeatStation = "0";
	private String strSeatStationInit = "0";
	private Date dtRecordStation,dtRecordStation1, dtRecordStation2, dtRecordStation3, dtRecordStation4;
	private String StationDateRecordStation,StationDateRecordStation1, StationDateRecordStation2, StationDateRecordStation3, StationDateRecordStation4;
	private String SendRecordStation = "",SendRecordStation1 = "";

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
}

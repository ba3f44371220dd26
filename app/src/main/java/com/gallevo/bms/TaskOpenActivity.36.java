package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	private GlobalVariable globalVariable;

	private String StationDate;

	private Date dt1;
	private SimpleDateFormat sdf1;
	private Date dt_Machine;
	private SimpleDateFormat sdf_Machine;
	private SimpleDateFormat sdf_Machine_8;


	private String mostRecentUtteranceID = "";

	private Thread SaveVoucherOpenLog;

	
	private String SendStationInLat = "", SendStationInLong = "",
			SendStationOutLat = "", SendStationOutLong = "";

	private int iIndex = 0;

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

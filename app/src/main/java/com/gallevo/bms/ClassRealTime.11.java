package com.gallevo.bms;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles TPMS battery-voltage alerts and records alarm start and close events on background
 * threads.
 */
public class ClassRealTime  {

	private GlobalVariable globalVariable;

	private Date dt;
	private SimpleDateFormat sdf;
	private Thread SaveAlarmLog;

	private int PlayItem;
	private int RecordItem;

	private long secTPMSBatteryVoltage6;
	public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<ClassTpmsData>();

	public void JudgeTPMSBatteryVoltage6Continue() {
		try {
			// Span in whole seconds between the oldest sample and the iTPMSBatteryVoltageCount-th
			// one. With a count of 3 and times of 10000 and 14500 ms, the span is 4 s, because
			// integer division truncates. While fewer samples than the count are held, get()
			// throws, the catch drops it, and nothing happens until enough samples arrive.
			secTPMSBatteryVoltage6 = (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time - listOfTPMSBatteryVoltage6.get(0).time) / 1000;
			// A short span means the count of readings came in within TPMSBatteryVoltageSec, so an
			// alert is raised. Otherwise only the oldest sample is dropped, which slides the
			// window forward by one.
			if (secTPMSBatteryVoltage6 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert) {
					// isCanPlayAlert is cleared here before the thread starts and set again by
					// PlayAlertThread after 5 s. So at most one alert sound starts per 5 s.
					if (globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
				}
				// The first position starts the list as "6" while no battery-voltage XML is
				// pending. Later positions are appended with a comma.
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "6";
				} else {
					globalVariable.SendTPMSBatteryVoltage_Pos = globalVariable.SendTPMSBatteryVoltage_Pos + ",6";
				}
				// Only the newest sample's XML is kept for sending, judged by its timestamp.
				if (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).xml;
				}
				// The whole window is cleared, so the next alert needs a fresh set of
				// iTPMSBatteryVoltageCount samples.
				for(int j=0;j<globalVariable.iTPMSBatteryVoltageCount;j++) {
					listOfTPMSBatteryVoltage6.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage6.remove(0);
			}
		} catch (Exception e) {
		}
	}
	

	private class PlayAlertThread extends Thread {
		PlayAlertThread(int i){
			// The item is stored in an outer-class field, and run() reads it from there.
			PlayItem = i;
		}
		public void run() {
			globalVariable.PlayAlert(PlayItem);
			mThread_RecordAlert = new RecordAlertThread(PlayItem);
			mThread_RecordAlert.start();
			// Keeps the alert gate closed for 5 s after the sound starts.
			globalVariable.Sleep(5000);
			if (!globalVariable.isCanPlayAlert) {
				globalVariable.isCanPlayAlert = true;
			}
		}
	}

	private class RecordAlertThread extends Thread {
		RecordAlertThread(int i){
			RecordItem = i;
		}
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRM driver id or bus number overrides the configured one.
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
			}
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			// Items 1 to 9 each map to one alert label. Any other item sends no Data parameter.
			if (RecordItem == 1) {
				params.add(new BasicNameValuePair("Data", "超速警示音"));
			} else if (RecordItem == 2) {
				params.add(new BasicNameValuePair("Data", "車道偏離警告警示音"));
			} else if (RecordItem == 3) {
				params.add(new BasicNameValuePair("Data", "FCWS系統警告警示音"));
			} else if (RecordItem == 4) {
				params.add(new BasicNameValuePair("Data", "前方車距警告警示音"));
			} else if (RecordItem == 5) {
				params.add(new BasicNameValuePair("Data", "行人碰撞警告警示音"));
			} else if (RecordItem == 6) {
				params.add(new BasicNameValuePair("Data", "前方碰撞警告警示音"));
			} else if (RecordItem == 7) {
				params.add(new BasicNameValuePair("Data", "TPMS胎壓警告警示音"));
			} else if (RecordItem == 8) {
				params.add(new BasicNameValuePair("Data", "TPMS胎溫警告警示音"));
			} else if (RecordItem == 9) {
				params.add(new BasicNameValuePair("Data", "TPMS電壓警告警示音"));
			} 
			// The alert record is only sent while fewer than two send failures have been counted.
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
			}
		}
	}

	private Thread mThread_PlayAlert;
	private Thread mThread_RecordAlert;

	private String strDate_Alarm = "";
	private String strDate_AlarmFile = "";
	private Date dt_Alarm;
	private Date dt_AlarmFile;
	private SimpleDateFormat sdf_Alarm;
	private SimpleDateFormat sdf_AlarmFile;
	private Process sdAlarm;
	private class SaveAlarmLogThread extends Thread {
		SaveAlarmLogThread(String str){
			str_write = str;
		}
		public void run() {
			dt_AlarmFile = new Date();
			strDate_AlarmFile = sdf_AlarmFile.format(Long.valueOf(dt_AlarmFile.getTime()));
			dt_Alarm = new Date();
			strDate_Alarm = sdf_Alarm.format(Long.valueOf(dt_Alarm.getTime()));

			try {
				// Appends to one file per sdf_AlarmFile period, with each line stamped using
				// sdf_Alarm.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/Alarm/"+strDate_AlarmFile+".txt",true);
				mFileWriter.write(strDate_Alarm + " / " + str_write + "\r\n");
				mFileWriter.close();
				// Runs "sync" so the appended line is flushed to storage.
				sdAlarm = Runtime.getRuntime().exec("sync");
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("bmsdev","AlarmSave error:"+e);
			}

		}
		String str_write;
	}
	
	private class SendAlarmThread extends Thread {
		SendAlarmThread(String Type,String Value){
			Type_SendAlarm = Type;
			Value_SendAlarm = Value;
		}
		public void run() {
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			String strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String Lati = globalVariable.clsBusStatus.Gps_Lat;
			String Long1 = globalVariable.clsBusStatus.Gps_Long;

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Alarm times are always formatted in GMT+08:00, whatever the device zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();
			String strDate;
			if( globalVariable.isDateCorrect ){
				strDate = sdf.format(Long.valueOf(dt.getTime()));
			}else{
				// Without a correct clock, the stored date is joined with the time part of the
				// formatted string. The substring starts at the space, so " 13:05:09" is appended
				// to strTodayDate.
				strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).
                                         substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
			}
			
			// Start time, a new UUID, value and position are kept in globals so a later close can
			// report them.
			globalVariable.strDate_Start_Idling = strDate;
			globalVariable.AlarmID_Idling = String.valueOf(UUID.randomUUID());
			globalVariable.Value_Idling = Value_SendAlarm;
			globalVariable.Lati_Idling = Lati;
			globalVariable.Long_Idling = Long1;
			// A bus VPK of "0" falls back to the VPK UUID.
			if(globalVariable.strBusVPK.equals("0")){
				globalVariable.Vpk_Idling = globalVariable.strBusVPKUUID;
			}else{
				globalVariable.Vpk_Idling = globalVariable.strBusVPK;
			}
			
			String Msg3 = "AlarmType:" + Type_SendAlarm + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			SaveAlarmLog.start();
		}
		String Type_SendAlarm;
		String Value_SendAlarm;
	}
	private class SendOverSpeedAlarmThread extends Thread {
		SendOverSpeedAlarmThread(String Type,String Value, String SpeedLimit){
			Type_SendAlarm = Type;
			Value_SendAlarm = Value;
			SpeedLimit_SendAlarm = SpeedLimit;
		}
		public void run() {
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			String strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String Lati = globalVariable.clsBusStatus.Gps_Lat;
			String Long1 = globalVariable.clsBusStatus.Gps_Long;

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();
			String strDate;
			if( globalVariable.isDateCorrect ){
				strDate = sdf.format(Long.valueOf(dt.getTime()));
			}else{
				strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).
                                         substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
			}

			globalVariable.strDate_Start_overspeeding = strDate;
			globalVariable.AlarmID_overspeeding = String.valueOf(UUID.randomUUID());
			globalVariable.Value_overspeeding = Value_SendAlarm;
			globalVariable.Lati_overspeeding = Lati;
			globalVariable.Long_overspeeding = Long1;
			globalVariable.SpeedLimit_overspeeding = SpeedLimit_SendAlarm;
			if(globalVariable.strBusVPK.equals("0")){
				globalVariable.Vpk_overspeeding = globalVariable.strBusVPKUUID;
			}else{
				globalVariable.Vpk_overspeeding = globalVariable.strBusVPK;
			}
			
			String Msg2 = "SendOverSpeedAlarm" + " / AlarmID_overspeeding:" + globalVariable.AlarmID_overspeeding;
			SaveAlarmLog = new SaveAlarmLogThread(Msg2);
			SaveAlarmLog.start();
		}
		String SpeedLimit_SendAlarm;
		String Type_SendAlarm;
		String Value_SendAlarm;
	}
	private class SendAlarmCloseThread extends Thread {
		SendAlarmCloseThread(String id, String Type,String Value,String Value_End, String Time, String Lati, String Long, String SpeedLimit, String Vpk){
			Type_SendAlarmClose = Type;
			Value_SendAlarmClose = Value;
			Value_End_SendAlarmClose = Value_End;
			id_SendAlarmClose = id;
			Time_SendAlarmClose = Time;
			Lati_SendAlarmClose = Lati;
			Long_SendAlarmClose = Long;
			SpeedLimit_SendAlarmClose = SpeedLimit;
			Vpk_SendAlarmClose = Vpk;
		}
		public void run() {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dt = new Date();
            String strDate;
            if( globalVariable.isDateCorrect ){
                strDate = sdf.format(Long.valueOf(dt.getTime()));
            }else{
                strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
            }

			// An empty alarm id sends and stores nothing.
			if (!id_SendAlarmClose.equals("")) {
				String Tempbus_no;
				String Tempemp_ID;
				String Tempalarm_item;
				String TempAlarm_Datetime;
				String Tempalarm_value;
				String TempAlarm_Datetime_end;
				String Tempalarm_value_end;
				String Templatitude;
				String Templongitude;
				String Tempspeed_limit;
				String Tempvpk;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
	            Tempbus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
				params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
	            Tempemp_ID = globalVariable.clsConfig.cfgSD.strDriID;
				params.add(new BasicNameValuePair("alarm_item", Type_SendAlarmClose));
	            Tempalarm_item = Type_SendAlarmClose;
				params.add(new BasicNameValuePair("Alarm_Datetime", Time_SendAlarmClose));
	            TempAlarm_Datetime = Time_SendAlarmClose;
				params.add(new BasicNameValuePair("alarm_value", Value_SendAlarmClose));
	            Tempalarm_value = Value_SendAlarmClose;
				params.add(new BasicNameValuePair("Alarm_Datetime_end", strDate));
	            TempAlarm_Datetime_end = strDate;
				params.add(new BasicNameValuePair("alarm_value_end", Value_End_SendAlarmClose));
	            Tempalarm_value_end = Value_End_SendAlarmClose;
				params.add(new BasicNameValuePair("latitude", Lati_SendAlarmClose));
	            Templatitude = Lati_SendAlarmClose;
				params.add(new BasicNameValuePair("longitude", Long_SendAlarmClose));
	            Templongitude = Long_SendAlarmClose;
				params.add(new BasicNameValuePair("vpk", Vpk_SendAlarmClose));
	            Tempvpk = Vpk_SendAlarmClose;
				params.add(new BasicNameValuePair("speed_limit", SpeedLimit_SendAlarmClose));
	            Tempspeed_limit = SpeedLimit_SendAlarmClose;
				// isConnecting counts failures in a row. A success resets it to 0. Once it passes
				// 1, the web call is skipped and the close record goes straight to the retry queue
				// and file.
				if (globalVariable.isConnecting <= 1) {
					// A null return from the web service counts as a failed send.
					if (globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", params) == null) {
						String Msg = "SendAlarmClose Fail 1" + " / id_SendAlarmClose:" + id_SendAlarmClose;
						SaveAlarmLog = new SaveAlarmLogThread(Msg);
						SaveAlarmLog.start();
						globalVariable.isConnecting++;
						ClassSaveAlarmEnd CSAE = new ClassSaveAlarmEnd();
						CSAE.SaveAlarmEndParams = params;
						globalVariable.clsTS.AddAlarmEndData(CSAE);
						try {
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",true);
							// One comma-joined line per unsent close, in the same field order as
							// params.
							mFileWriter.write(Tempbus_no+","+Tempemp_ID+","+Tempalarm_item+","+TempAlarm_Datetime+","+Tempalarm_value+","+TempAlarm_Datetime_end+","+Tempalarm_value_end+","+Templatitude+","+Templongitude+","+Tempvpk+","+Tempspeed_limit + "\r\n");
							mFileWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						String Msg = "SendAlarmClose Success" + " / id_SendAlarmClose:" + id_SendAlarmClose;
						SaveAlarmLog = new SaveAlarmLogThread(Msg);
						SaveAlarmLog.start();
						globalVariable.isConnecting = 0;
					}
				} else {
					String Msg = "SendAlarmClose Fail 2" + " / id_SendAlarmClose:" + id_SendAlarmClose;
					SaveAlarmLog = new SaveAlarmLogThread(Msg);
					SaveAlarmLog.start();
					globalVariable.isConnecting++;
					ClassSaveAlarmEnd CSAE = new ClassSaveAlarmEnd();
					CSAE.SaveAlarmEndParams = params;
					globalVariable.clsTS.AddAlarmEndData(CSAE);
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",true);
						mFileWriter.write(Tempbus_no+","+Tempemp_ID+","+Tempalarm_item+","+TempAlarm_Datetime+","+Tempalarm_value+","+TempAlarm_Datetime_end+","+Tempalarm_value_end+","+Templatitude+","+Templongitude+","+Tempvpk+","+Tempspeed_limit + "\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String SpeedLimit_SendAlarmClose;
		String Lati_SendAlarmClose;
		String Long_SendAlarmClose;
		String Vpk_SendAlarmClose;
		String Type_SendAlarmClose;
		String Value_SendAlarmClose;
		String Value_End_SendAlarmClose;
		String id_SendAlarmClose;
		String Time_SendAlarmClose;
	}

}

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

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{

	private Thread SaveVoucherOpenLog = null;
	private GlobalVariable globalVariable;
    
    private String StationDate;
    private String StationDateETC;
    
    private Date dt1;
	private Date dt1ETC;
	private SimpleDateFormat sdf1;
	
	private String SendStationIDIn = "";
	private double RouteETCInLati;
	private double RouteETCInLong;
	private String SendStationOutLat_ByHand = "";
	private String SendStationOutLong_ByHand = "";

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
}

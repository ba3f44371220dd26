package com.gallevo.bms;

import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each Runnable posts one TPMS or FCWS reading, taken from globalVariable at run time. Send
 * runnables go to MDT_Alarm.asmx/InsertAlarm with a timestamp, GPS and vpk; Record runnables send
 * only the IDs and the raw value. globalVariable must be set before any of them runs.
 */
public class ClassRealTime {
	private GlobalVariable globalVariable;
	
	/**
	 * Both are reassigned at the start of every Send runnable, so they carry nothing from one run
	 * to the next.
	 */
	private SimpleDateFormat sdf;
	private Date dt;
	
	//TPMS 發送到PC
    private Runnable runSendTPMSPressure = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		// The zone is fixed at UTC+8, so the timestamp does not follow the device time zone.
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		// When isDateCorrect is false, only the time is taken from the device clock. The
    		// substring from the first space gives " HH:mm:ss", leading space included, and
    		// strTodayDate is put in front of it. So strTodayDate must supply the date part with
    		// no trailing space of its own.
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		// The vpk value added below falls back to strBusVPKUUID when strBusVPK is "0".
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// A non-empty LRMDriverId overrides the driver ID from config, and LRMBusNo does the
    		// same for the bus number below. Both must be non-null, since equals is called on
    		// them.
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		// Every Send runnable posts to the same InsertAlarm endpoint, so alarm_item alone
    		// tells the readings apart: 4 pressure, 5 temperature, 6 battery voltage, 7 headway, 2
    		// FCW. Keep these codes distinct.
    		params.add(new BasicNameValuePair("alarm_item", "4")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSPressure)); //壓力值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			Log.d("devlog", "params:" + params);
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSPressure = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		// The Record endpoints take USER_ID and BUS_NO, not the emp_ID and bus_no keys used by
    		// InsertAlarm.
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		// Pressure, temperature and voltage all go to RecordTPMS under the same keys, so
    		// nothing in the payload tags which reading Data holds.
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSPressure));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //TPMS 發送到PC
    private Runnable runSendTPMSTempature = new Runnable(){
    	// Same as the pressure send, except for alarm_item 5 and the temperature value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "5")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSTempature)); //溫度值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSTempature = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSTempature));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //TPMS 發送到PC
    private Runnable runSendTPMSBatteryVoltage = new Runnable(){
    	// Same as the pressure send, except for alarm_item 6 and the battery voltage value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "6")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSBatteryVoltage)); //電池電壓值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSBatteryVoltage = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSBatteryVoltage));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //FCWS 車距 發送到PC
    private Runnable runSendFCWSHeadway = new Runnable(){
    	// Same as the pressure send, except for alarm_item 7 and the headway value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "7")); //FCWS
    		params.add(new BasicNameValuePair("alarm_value", String.valueOf(globalVariable.SendFCWSHeadway))); //車距值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //FCWS 錄製到bms
    private Runnable runRecordFCWSHeadway = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendFCWSHeadway));
    		// Unlike the TPMS records, FCWS records go through GetNewTCWebService and are sent
    		// only while isConnecting is 1 or less. Otherwise this reading is dropped here, with
    		// no retry.
    		if (globalVariable.isConnecting <= 1) {
    			globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
    		}
    	}
    };
    
    //FCWS FCW 發送到PC
    private Runnable runSendFCWSFcw = new Runnable(){
    	// Same as the pressure send, except for alarm_item 2 and the FCW value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "2")); //FCW
    		params.add(new BasicNameValuePair("alarm_value", String.valueOf(globalVariable.SendFCWSFcw))); //FCW值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //FCWS 錄製到bms
    private Runnable runRecordFCWSFcw = new Runnable(){
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendFCWSFcw));
    		// Same gate as the headway record: sent only while isConnecting is 1 or less.
    		if (globalVariable.isConnecting <= 1) {
    			globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
    		}
    	}
    };
}

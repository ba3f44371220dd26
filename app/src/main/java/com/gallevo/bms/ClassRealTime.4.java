package com.gallevo.bms;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds one Runnable per alarm or record upload. Each one reads globalVariable when it runs, not
 * when it is created, builds a form parameter list and hands it to GetNewTCWebService. Send
 * runnables post to an alarm endpoint with a timestamp and GPS position. Record runnables post the
 * raw data string to Record.asmx/RecordFCWS.
 */
public class ClassRealTime {
	private GlobalVariable globalVariable;
	/**
	 * sdf and dt are reassigned by every Send runnable. Each run builds a new formatter before
	 * formatting.
	 */
	private SimpleDateFormat sdf;
	private Date dt;
	private int iSendSpeed = 0;
	private Runnable runSendFCWSMan = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The zone is fixed to GMT+08:00, so Alarm_Datetime does not follow the device's zone
			// setting.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			// In the fallback, the substring starts at the space, so the appended part keeps its
			// leading space, e.g. " 13:05:09". strTodayDate must therefore hold only the
			// yyyy-MM-dd part, with no trailing space, or Alarm_Datetime comes out malformed.
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();

			// A non-empty LRMDriverId overrides the configured driver ID. LRMDriverId must not be
			// null, since equals is called on it. LRMBusNo below follows the same rule.
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			// alarm_item is the only field telling the shared InsertAlarm endpoint which alarm
			// this is. Each Send runnable uses its own code, so keep them distinct.
			lresult.add(new BasicNameValuePair("alarm_item", "3"));
			// String.valueOf turns a null SendFCWSMan into the text "null", while the Record
			// payload passes the same field on unchanged.
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSMan)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			// A vpk of "0" means the UUID form is sent instead.
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			// No result is checked here. Whatever happens on a failed call is left to
			// GetNewTCWebService.
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);

		}
	};

	/**
	 * Record runnables send no timestamp and no position, only identity and the data string. They
	 * also all share the RecordFCWS endpoint, whatever the alarm kind.
	 */
	private Runnable runRecordFCWSMan = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			// This payload and runRecordFCWSShift use upper-case USER_ID and BUS_NO keys, while
			// the other RecordFCWS senders use emp_ID and bus_no. The key text is the field name
			// the service receives, so edit each payload on its own.
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("USER_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("BUS_NO",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSMan));
			// Uploads only when isConnecting is at most 1. Otherwise the record is dropped, and
			// nothing here queues it for a later try.
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * Same payload shape as runSendFCWSMan, with its own alarm_item code and SendFCWSShift as the
	 * value.
	 */
	private Runnable runSendFCWSShift = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "8"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSShift)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	private Runnable runRecordFCWSShift = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("USER_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("BUS_NO",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSShift));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * Same payload shape as runSendFCWSMan, with its own alarm_item code and SendFCWSSystemFail as
	 * the value.
	 */
	private Runnable runSendFCWSSystemFail = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}

			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "9"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSSystemFail)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	private Runnable runRecordFCWSSystemFail = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSSystemFail));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * The time-out case has only this Record runnable. This class has no matching Send runnable
	 * for it.
	 */
	private Runnable runRecordFCWSSystemTimeOut = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSSystemTimeOut));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	private Runnable runSendOBDSaveOil = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "10"));
			// This alarm always carries the fixed value "1" rather than a stored reading.
			lresult.add(new BasicNameValuePair("alarm_value", "1"));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	private Runnable runRecordOBDSaveOil = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendOBDSaveOil));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	private Runnable runSendOverSpeed = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "1"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.iSendSpeed)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}
			// Speeding posts to its own endpoint, which also takes speed_limit. None of the other
			// alarms send this pair.
			lresult.add(new BasicNameValuePair("speed_limit",
					String.valueOf(globalVariable.iSendSpeedLimit)));

			globalVariable.GetNewTCWebService(
					"MDT_Alarm.asmx/InsertAlarm_speeding_20210226", lresult);
		}
	};

}

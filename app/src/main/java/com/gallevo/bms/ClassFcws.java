package com.gallevo.bms;

import android.content.ContextWrapper;
import android.util.Log;

import com.pelledor.lib.fcws.FCWSIF;
import com.pelledor.lib.fcws.FCWSSetting;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The forward collision warning unit's last state, for the FCWS icons, the server and
 * ClassRealTime's alert judges, which each frame's warnings are handed to. It is the
 * FCWSIF that FCWSSetting reports to: InitFCWS must be given this object as its Context. Each
 * frame is decoded through globalVariable.fcwsSetting once InitFCWS1 has set isCanDecodeFCWS.
 */
public class ClassFcws extends ContextWrapper implements FCWSIF {

	public class ClassFcwsMember {
		public boolean zeroSpeed = false;
		public boolean headwayValid = false;		// 前車距
		public double headwayMeasurement = 0;		// 秒
		public boolean maintenance = false;			// 系統故障
		public boolean errorValid = false;
		public String errorCode = "";
		public boolean ldwOff = false;
		public boolean ldwLeftOn = false;			// 車道偏移
		public boolean ldwRightOn = false;
		public boolean pedsInDZ = false;			// 行人
		public boolean pedsFCW = false;
		public boolean FCWOn = false;				// 碰撞預防
		public boolean FailSafe = false;			// 鏡頭模糊
		public boolean TamperAlert = false;
	}

	public ClassFcwsMember fcwsMember = new ClassFcwsMember();

	/**
	 * Open while no upload runs; WriteFcwsToWeb drops calls while it is closed.
	 */
	private boolean isFCWSUpdate = true;
	private GlobalVariable globalVariable;

	public ClassFcws(GlobalVariable global) {
		super(global);
		globalVariable = global;
	}

	@Override
	public void callback(byte[] data) {
		FCWSSetting fs = globalVariable.fcwsSetting;
		if (fs == null || !globalVariable.isCanDecodeFCWS || !fs.decodedata(data))
			return;
		globalVariable.isFCWSOn = true;
		fcwsMember.zeroSpeed = fs.getZeroSpeed();
		fcwsMember.headwayValid = fs.getHeadwayValid();
		try {
			fcwsMember.headwayMeasurement = Double.valueOf(fs.getHeadwayMeasurement());
		} catch (Exception e) {
			fcwsMember.headwayMeasurement = 0;
		}
		fcwsMember.maintenance = fs.getMaintenance();
		fcwsMember.errorValid = fs.getErrorvalid();
		fcwsMember.errorCode = fs.getErrorcode();
		fcwsMember.ldwOff = fs.getLDWoff();
		fcwsMember.ldwLeftOn = fs.getLDWleft();
		fcwsMember.ldwRightOn = fs.getLDWright();
		fcwsMember.pedsInDZ = fs.getPed_DZ();
		fcwsMember.pedsFCW = fs.getPed_FCW();
		fcwsMember.FCWOn = fs.getFCW();
		fcwsMember.FailSafe = fs.getFailSafe();
		fcwsMember.TamperAlert = fs.getTamperAlert();
		// 警示給 ClassRealTime 判定: the icons' warnings, the headway's under 1.2 s
		ClassFcwsMember m = fcwsMember;
		GlobalVariable g = globalVariable;
		boolean isHeadway = m.headwayValid && m.headwayMeasurement > 0 && m.headwayMeasurement < 1.2f;
		if (isHeadway)
			g.clsRT.AddFCWSHeadwayData(Alert("FCWSHeadway", String.valueOf(m.headwayMeasurement)));
		g.iFCWSHeadway = Count(g.iFCWSHeadway, g.isFCWSHeadwayContinue, isHeadway);
		if (m.FCWOn)
			g.clsRT.AddFCWSFcwData(Alert("FCWSFcw", "1"));
		g.iFCWSFcw = Count(g.iFCWSFcw, g.isFCWSFcwContinue, m.FCWOn);
		if (m.pedsFCW || m.pedsInDZ)
			g.clsRT.AddFCWSManData(Alert("FCWSMan", m.pedsFCW ? "3" : "1"));
		g.iFCWSMan = Count(g.iFCWSMan, g.isFCWSManContinue, m.pedsFCW || m.pedsInDZ);
		if (m.ldwLeftOn || m.ldwRightOn)
			g.clsRT.AddFCWSShiftData(Alert("FCWSShift", "1"));
		g.iFCWSShift = Count(g.iFCWSShift, g.isFCWSShiftContinue, m.ldwLeftOn || m.ldwRightOn);
		if (m.maintenance || m.FailSafe)
			g.clsRT.AddFCWSSystemFailData(Alert("FCWSSystemFail", "1"));
		g.iFCWSSystemFail = Count(g.iFCWSSystemFail, g.isFCWSSystemFailContinue, m.maintenance || m.FailSafe);
		g.iFCWSSystemTimeOut = Count(g.iFCWSSystemTimeOut, g.isFCWSSystemTimeOutContinue, false);
	}

	// one warning's sample, tagged as ClassTpms tags the tyres' ("FCWSFcw_1")
	private ClassFcwsData Alert(String strName, String strValue) {
		ClassFcwsData CFD = new ClassFcwsData();
		CFD.time = new Date().getTime();
		CFD.value = strValue;
		CFD.data = strName + "_" + strValue;
		return CFD;
	}

	// in continue mode a warning's counter counts the frames in a row that carry it; 0 clears
	private int Count(int iCount, boolean isContinue, boolean isOn) {
		return !isContinue ? iCount : isOn ? iCount + 1 : 0;
	}

	@Override
	public void rawcallback(String data) {
		Log.d("fcws", data);
	}

	// "timeout error": no frame for 120 s
	@Override
	public void errorcallback(String error) {
		Log.d("fcws", error);
		if (error.equals("timeout error")) {
			globalVariable.isFCWSOn = false;
			globalVariable.clsRT.AddFCWSSystemTimeOutData(Alert("FCWSSystemTimeOut", "1"));
			globalVariable.iFCWSSystemTimeOut = Count(globalVariable.iFCWSSystemTimeOut,
					globalVariable.isFCWSSystemTimeOutContinue, true);
		}
	}

	/**
	 * Sends the current state to MDT_FCWS.asmx/InsertFCWS on a thread of its own; the icons call
	 * this every 500 ms while an alert lasts, so at most one upload runs, then 2 s pass.
	 */
	public void WriteFcwsToWeb() {
		if (isFCWSUpdate) {
			isFCWSUpdate = false;
			new Thread(runFCWS).start();
		}
	}

	private Runnable runFCWS = new Runnable() {
		public void run() {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				String strDate = sdf.format(new Date());
				if (!globalVariable.isDateCorrect)
					strDate = globalVariable.strTodayDate + strDate.substring(strDate.indexOf(" "));
				ClassFcwsMember m = fcwsMember;
				// the order of the lines of FCWSDataSave.txt
				String[] keys = { "bus_no", "emp_ID", "vpk", "FCWS_DATE", "DevFail", "ZeroSpeed", "HeadwayValid",
						"HeadwayMeasurement", "Maintenance", "ErrorValid", "ErrorCode", "LDW_Off", "LDW_Left",
						"LDW_Right", "Peds_DZ", "Peds_FCW", "FCW_ON", "FailSafe", "TamperAlert", "latitude", "longitude" };
				String[] values = {
						globalVariable.LRMBusNo.equals("") ? globalVariable.clsConfig.cfgEMMC.strBusNo : globalVariable.LRMBusNo,
						globalVariable.LRMDriverId.equals("") ? globalVariable.clsConfig.cfgSD.strDriID : globalVariable.LRMDriverId,
						globalVariable.strBusVPK.equals("0") ? globalVariable.strBusVPKUUID : globalVariable.strBusVPK,
						strDate, "false", String.valueOf(m.zeroSpeed), String.valueOf(m.headwayValid),
						String.valueOf(m.headwayMeasurement), String.valueOf(m.maintenance), String.valueOf(m.errorValid),
						m.errorCode, String.valueOf(m.ldwOff), String.valueOf(m.ldwLeftOn), String.valueOf(m.ldwRightOn),
						String.valueOf(m.pedsInDZ), String.valueOf(m.pedsFCW), String.valueOf(m.FCWOn),
						String.valueOf(m.FailSafe), String.valueOf(m.TamperAlert),
						globalVariable.clsBusStatus.Gps_Lat, globalVariable.clsBusStatus.Gps_Long };
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String strLog = "";
				for (int i = 0; i < keys.length; i++) {
					params.add(new BasicNameValuePair(keys[i], values[i]));
					strLog += values[i] + (i < keys.length - 1 ? "," : "\r\n");
				}
				String strXML = null;
				if (globalVariable.isConnecting <= 1)
					strXML = globalVariable.GetNewTCWebService("MDT_FCWS.asmx/InsertFCWS", params);
				if (strXML == null) {
					// 網路不好,儲存資料至Buffer內
					ClassSaveFcws CSF = new ClassSaveFcws();
					CSF.SaveFcwsParams = params;
					globalVariable.clsTS.AddFcwsData(CSF);
					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt", true);
					mFileWriter.write(strLog);
					mFileWriter.close();
				}
			} catch (Exception e) {
				Log.d("fcws", "WriteFcwsToWeb error:" + e);
			}
			globalVariable.Sleep(2000);
			isFCWSUpdate = true;
		}
	};
}

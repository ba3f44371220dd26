package com.gallevo.bms;

import android.app.Application;
import android.media.MediaPlayer;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GlobalVariable extends Application implements LittleRedMachineIF,OBD2DataIF {
	
	public ClassConfig clsConfig;
	public ClassBusStatus clsBusStatus;
	public ClassVoucher clsVaoucher;
	public ClassTempSave clsTS;
	public ClassTpms clsTPMS;
	
	public boolean isVoucherClose = true;
	public String strBusVPK="0";
	public String strBusVPKUUID="0";
	public String LRMDriverId = "";
	public String LRMBusNo = "";
	public String GVPK = "";
	public String GDate = "";
	public String GLat = "";
	public String GLong = "";
	public String GBUS_NO="";
	public String GUSER_ID="";
	public String GDevFail="";
	
	public MediaPlayer mpOpenVoucher1;
	public MediaPlayer mpOpenVoucher2;
	public MediaPlayer mpOpenVoucher3;
	public MediaPlayer mpOpenVoucher4;
	public MediaPlayer mpOpenVoucher5;
	public MediaPlayer mpOpenVoucher6;
	public MediaPlayer mpStationIn1;
	public MediaPlayer mpStationIn2;
	public MediaPlayer mpStationIn3;
	public MediaPlayer mpStationIn4;
	public MediaPlayer mpStationIn5;
	
	
	public MediaPlayer mpStationOut1;
	public MediaPlayer mpStationOut2;
	public MediaPlayer mpStationOut3;
	public MediaPlayer mpStationOut4;
	
	//斷線次數
	public int isConnecting = 10;
	public String strTodayDate = "";
	public boolean isDateCorrect = true;
	/**
	 * The pauses are counted from each start, not from each clip's end. A clip longer than its
	 * pause overlaps the next one. The caller is held for about 6.5 s.
	 */
	public void PlayStationOut(String Type,String RouteName,String StationName){
		mpStationOut1 = new MediaPlayer();
		mpStationOut2 = new MediaPlayer();
		mpStationOut3 = new MediaPlayer();
		mpStationOut4 = new MediaPlayer();
		try {
			mpStationOut1.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive01.wav");
			mpStationOut1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut1.start();
		Sleep(2000);
		try {
			mpStationOut2.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive02.wav");
			mpStationOut2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut2.start();
		Sleep(2000);
		try {
		// Stop clips follow Stop/<RouteName>/<Type>/<Type><StationName>.wav. For Type "FC", route
		// R and station S this gives Stop/R/FC/FCS.wav.
		mpStationOut3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationOut3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut3.start();
		Sleep(2500);
		try {
		mpStationOut4.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive03.wav");
		mpStationOut4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut4.start();
	}
	/**
	 * Each of the E, T and H variants plays one clip on its own player field. Calling one does not
	 * replace the player of another.
	 */
	public void PlayStationInE(String Type,String RouteName,String StationName){
		mpStationIn3 = new MediaPlayer();
		try {
		mpStationIn3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn3.start();
	}
	public void PlayStationInT(String Type,String RouteName,String StationName){
		mpStationIn4 = new MediaPlayer();
		try {
		mpStationIn4.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn4.start();
	}
	public void PlayStationInH(String Type,String RouteName,String StationName){
		mpStationIn5 = new MediaPlayer();
		try {
		mpStationIn5.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn5.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn5.start();
	}
	/**
	 * Plays the station name first, then arrive04 two seconds after it starts.
	 */
	public void PlayStationIn(String Type,String RouteName,String StationName){
		mpStationIn1 = new MediaPlayer();
		mpStationIn2 = new MediaPlayer();
		try {
		mpStationIn1.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn1.start();
		Sleep(2000);
		try {
		mpStationIn2.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive04.wav");
		mpStationIn2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn2.start();
	}
	/**
	 * Plays six clips in order: intro, route number, start stop, a linking clip, end stop, closing
	 * clip. RouteName picks both the route clip and the stop folder.
	 */
	public void PlayOpen(String RouteName,String Start,String End){
		mpOpenVoucher1 = new MediaPlayer();
		mpOpenVoucher2 = new MediaPlayer();
		mpOpenVoucher3 = new MediaPlayer();
		mpOpenVoucher4 = new MediaPlayer();
		mpOpenVoucher5 = new MediaPlayer();
		mpOpenVoucher6 = new MediaPlayer();
		try {
			mpOpenVoucher1.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup01.wav");
			mpOpenVoucher1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher2.setDataSource("/mnt/sdcard/BMS/Route/Number/FC/FC"+RouteName+"路.wav");
			mpOpenVoucher2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/FC/FC"+Start+".wav");
			mpOpenVoucher3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher4.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup06.wav");
			mpOpenVoucher4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher5.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/FC/FC"+End+".wav");
			mpOpenVoucher5.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher6.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup14.wav");
			mpOpenVoucher6.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// each clip starts the next one a second after it finishes
		mpOpenVoucher1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher2.start();
			}
		});
		mpOpenVoucher2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher3.start();
			}
		});
		mpOpenVoucher3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher4.start();
			}
		});
		mpOpenVoucher4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher5.start();
			}
		});
		mpOpenVoucher5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher6.start();
			}
		});
		
		mpOpenVoucher1.start();
	}
	
	/**
	 * The parameter names are the service's field names. Values are passed through unchanged.
	 */
	public String WebSendMsg(String DT,String BUS_NO,String BUS_Route,
			String strStation,String strService,String MSG,String strLevel){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DT", DT));
		params.add(new BasicNameValuePair("BUS_NO", BUS_NO));
		params.add(new BasicNameValuePair("BUS_Route", BUS_Route));
		params.add(new BasicNameValuePair("strStation", strStation));
		params.add(new BasicNameValuePair("strService", strService));
		params.add(new BasicNameValuePair("MSG", MSG));
		params.add(new BasicNameValuePair("strLevel", strLevel));
		String strXML = GetWebService("Log.asmx/SendMessage",params);
		return strXML;
	}
	
	/**
	 * Blocks the caller until the TPMS service returns a non-null reply. A request is made only
	 * while isConnecting is 5 or less. Above that the loop only sleeps in 20 s rounds, so the
	 * method returns only after the counter is lowered.
	 */
	public String WebUpdateTpmsData(String Bus_No, String GpsLocation, int Tires_Num, String ID,
            float Temperature, float Pressure, float Battery) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        // Timestamps are always formatted in a fixed UTC+8 zone, whatever the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	// Replaces the date part with strTodayDate and keeps the clock time. The substring
        	// starts at the space, so the space is kept. The result has two spaces, e.g.
        	// strTodayDate + "  13:45:07".
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
		}
        // iIndex is read even when the voucher is closed. The VPK stays "0" unless a voucher is
        // open.
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A non-empty LRMBusNo always takes precedence over the bus number passed in.
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("BUS_NO", Bus_No));
		} else {
			params.add(new BasicNameValuePair("BUS_NO", LRMBusNo));
		}
		params.add(new BasicNameValuePair("VPK", strVPK));
		params.add(new BasicNameValuePair("TPMS_Time", strDate));
		// Normal readings are sent with DevFail "false". WebFailTpms sends the same fields with
		// "true".
		params.add(new BasicNameValuePair("DevFail", "false"));
		params.add(new BasicNameValuePair("ID", ID));
		params.add(new BasicNameValuePair("Position", String.valueOf(Tires_Num)));
		params.add(new BasicNameValuePair("Latitude",clsBusStatus.Gps_Lat));
        params.add(new BasicNameValuePair("Longitude", clsBusStatus.Gps_Long));
        // Exactly 85 still counts as normal. Only values above it are flagged.
        if (Temperature > 85) {
            params.add(new BasicNameValuePair("Temperature_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Temperature_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Temperature", String.valueOf(Temperature)));
        // The configured min and max are both inclusive limits of the normal range.
        if (Pressure < clsConfig.cfgEMMC.iTPMS_PSI_Min
                || Pressure > clsConfig.cfgEMMC.iTPMS_PSI_Max) {
            params.add(new BasicNameValuePair("Pressure_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Pressure_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Pressure", String.valueOf(Pressure)));
        if (Battery < 2.7) {
            params.add(new BasicNameValuePair("Battery_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Battery_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Battery", String.valueOf(Battery)));
		String strXML = null;
		// retry until the service answers
		while (strXML == null) {
			if(isConnecting <=5){
				strXML = GetNewWebService("MDT_TPMS.asmx/InsertTPMS", params);
			}
			if (strXML == null) {
				SleepMain(20000);
			}
		}
		return strXML;
	}
	public String WebUpdateFcwsData(String busno, String GPSLocation, int timeIndicator,
            boolean zerospeed, boolean headwayvalid, char headwayM, boolean maintenance,
            boolean errorvalid, int errorcode, boolean ldwoff, boolean ldwleft,
            boolean ldwright, boolean pedsdz, boolean pedsfcw, boolean fcwon,
            boolean failsafe, boolean tamperalert) {
		return null;
	}
	public String WebFailFcws(String Bus_No, String GpsLat, String GpsLong, String GpsLocation) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
		}
        String StrUserID = clsConfig.cfgSD.strDriID;
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (LRMDriverId.equals("")) {
			params.add(new BasicNameValuePair("emp_ID", StrUserID));
			GUSER_ID = StrUserID;
		} else {
			params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
			GUSER_ID = LRMDriverId;
		}
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("bus_no", Bus_No));
			GBUS_NO = Bus_No;
		} else {
			params.add(new BasicNameValuePair("bus_no", LRMBusNo));
			GBUS_NO = LRMBusNo;
		}
		// Falls back to strBusVPKUUID while strBusVPK still holds its initial "0".
		if(strBusVPK.equals("0")){
			params.add(new BasicNameValuePair("vpk", strBusVPKUUID));
			GVPK = strBusVPKUUID;
		}else{
			params.add(new BasicNameValuePair("vpk", strBusVPK));
			GVPK = strBusVPK;
		}
		
		// The G* fields keep the last values sent here, so the CSV line below matches the buffered
		// request.
		params.add(new BasicNameValuePair("DevFail", "true"));
		GDevFail = "true";
		params.add(new BasicNameValuePair("FCWS_DATE", strDate));
		GDate = strDate;
		params.add(new BasicNameValuePair("ZeroSpeed", ""));
		params.add(new BasicNameValuePair("HeadwayValid", ""));
		params.add(new BasicNameValuePair("HeadwayMeasurement", ""));
		params.add(new BasicNameValuePair("Maintenance", ""));
		params.add(new BasicNameValuePair("ErrorValid", ""));
		params.add(new BasicNameValuePair("ErrorCode", ""));
		params.add(new BasicNameValuePair("LDW_Off", ""));
		params.add(new BasicNameValuePair("LDW_Left", ""));
		params.add(new BasicNameValuePair("LDW_Right", ""));
		params.add(new BasicNameValuePair("Peds_DZ", ""));
		params.add(new BasicNameValuePair("Peds_FCW", ""));
		params.add(new BasicNameValuePair("FCW_ON", ""));
		params.add(new BasicNameValuePair("FailSafe", ""));
		params.add(new BasicNameValuePair("TamperAlert", ""));
        params.add(new BasicNameValuePair("latitude", clsBusStatus.Gps_Lat));
		GLat = clsBusStatus.Gps_Lat;
        params.add(new BasicNameValuePair("longitude", clsBusStatus.Gps_Long));
		GLong = clsBusStatus.Gps_Long;
        String strXML = null;
        Log.d("bmsdebug", "fcws fail");
		// Sends only while isConnecting is 0 or 1. A failed send raises the counter, so after one
		// failure at 1 later calls skip the network and go straight to the buffer. A success
		// resets the counter to 0. The method returns null whenever nothing was sent.
		if (isConnecting <= 1) {
			strXML = GetNewTCWebService("MDT_FCWS.asmx/InsertFCWS", params);
			
			if(strXML == null){
				isConnecting++;
				ClassSaveFcws CSF = new ClassSaveFcws();
				CSF.SaveFcwsParams = params;
				clsTS.AddFcwsData(CSF);
				
				try {
					// Opened in append mode, so every unsent record adds one line to the file.
					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",true);
					// The run of bare commas keeps the blank FCWS columns in place, so latitude
					// and longitude stay in the last two columns.
					String strLog = GBUS_NO+","+GUSER_ID+","+GVPK+","+GDate+","+GDevFail+","+","+","+","+","+","+","+","+","+","+","+","+","+","+","+GLat+","+GLong+"\r\n";
					mFileWriter.write(strLog);
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}		
			}else{
				isConnecting = 0;
			}
			
		} else {
			// 網路不好,儲存資料至Buffer內
			ClassSaveFcws CSF = new ClassSaveFcws();
			CSF.SaveFcwsParams = params;
			clsTS.AddFcwsData(CSF);
			
			try {
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",true);
				String strLog = GBUS_NO+","+GUSER_ID+","+GVPK+","+GDate+","+GDevFail+","+","+","+","+","+","+","+","+","+","+","+","+","+","+","+GLat+","+GLong+"\r\n";
				mFileWriter.write(strLog);
				mFileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return strXML;
	}
	public String WebFailTpms(String busno, String GPSLocation, int tiresnum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
		}
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("BUS_NO", busno));
		} else {
			params.add(new BasicNameValuePair("BUS_NO", LRMBusNo));
		}
		params.add(new BasicNameValuePair("VPK", strVPK));
		params.add(new BasicNameValuePair("TPMS_Time", strDate));
		params.add(new BasicNameValuePair("DevFail", "true"));
		// tiresnum is 1-based: tire 1 reads aTpmsID[0]. A value of 0 or above the array length
		// throws.
		params.add(new BasicNameValuePair("ID", clsTPMS.aTpmsID[tiresnum-1]));
		params.add(new BasicNameValuePair("Position", String.valueOf(tiresnum)));
		params.add(
				new BasicNameValuePair("Latitude" ,
						clsBusStatus.Gps_Lat));
		params.add(new BasicNameValuePair("Longitude", clsBusStatus.Gps_Long));
		// A failed sensor is reported with every reading at 0 and every Normal flag false.
		params.add(new BasicNameValuePair("Temperature_Normal", "false"));
		params.add(new BasicNameValuePair("Temperature", "0"));
		params.add(new BasicNameValuePair("Pressure_Normal", "false"));
		params.add(new BasicNameValuePair("Pressure", "0"));
		params.add(new BasicNameValuePair("Battery_Normal", "false"));
		params.add(new BasicNameValuePair("Battery", "0"));
		String strXML = null;
		while(strXML == null){
			Log.d("bmsdebug", "tpms fail");
			if(isConnecting <=5){
				strXML = GetNewWebService("MDT_TPMS.asmx/InsertTPMS", params);
			}
			if(strXML == null){
				SleepMain(20000);
			}
		}
		
		return strXML;
	}
	public String SendLine(String EventName,String iftttID,String strValue1){
		// Only spaces, "<" and ">" are escaped. Every other character goes into the query string
		// unchanged.
		String strValue11 = strValue1.replace(" ", "%20");
		String strValue12 = strValue11.replace("<", "%3c");
		String strValue13 = strValue12.replace(">", "%3e");
		Log.d("bmsdebug", strValue13);
		// The event name and key are inserted into the path without escaping.
		String url = String.format("https://maker.ifttt.com/trigger/%s/with/key/%s?value1=%s", EventName,iftttID,strValue13);

	    String str = "";
	    HttpClient client = new DefaultHttpClient();
	    try{
		    HttpGet get = new HttpGet(url);
		    HttpResponse resp = client.execute(get);
		    HttpEntity entity = resp.getEntity();
		    str = EntityUtils.toString(entity);
	    } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	    // Returns the response body, or "" when the request throws.
	    return str;
	}
	
}

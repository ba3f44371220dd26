package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{
	private GlobalVariable globalVariable;
	
	private Process sdVoucherOpen;
	private SimpleDateFormat sdf_VoucherOpen,sdf_VoucherOpenFile;
	private Date dt_VoucherOpen,dt_VoucherOpenFile;
	private String strDate_VoucherOpen = "",strDate_VoucherOpenFile = "";
	
	private Process sdSocketDebug;
	private SimpleDateFormat sdf_Socket,sdf_SocketFile;
	private Date dt_Socket,dt_SocketFile;
	private String strDate_Socket = "",strDate_SocketFile = "";
    
    private int iIndex = 0;
    
    
    
    /**
	 * 發送票證訊息
	 * [車號]-[駕駛]-[駛車憑單]:  執行 趟次[] 票證 ...
     * 0:route error
     * 2:reuse voucher
     * other:voucher error
	 */
    private void SendMsgVaoucher(int iOpt){
    	String strMsg;
		// Only 0 and 2 have their own text. 1 and any other value get the generic voucher-error
		// message.
		switch (iOpt) {
		case 0: //route error
				strMsg = String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證  路線 異常",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		case 2: //reuse voucher
				strMsg = String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證  重覆  刷票",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		default: strMsg =String.format("[%s]-[%s]-[%s]:  執行 趟次[%s] 票證異常",
									   globalVariable.clsConfig.cfgEMMC.strBusNo,
									   globalVariable.clsConfig.cfgSD.strDriName, 
									   globalVariable.clsVaoucher.str駛車憑單,
									   globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str趟次);
			break;
		}
		SimpleDateFormat sdf_WIFI = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Fixed at UTC+8 whatever the device time zone is, so every timestamp and daily file name
		// uses that offset.
		sdf_WIFI.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		Date dt = new Date();

		String strD;
		// When the device clock is not trusted, only the time of day is taken from it. The date
		// comes from strTodayDate2.
		if (globalVariable.isDateCorrect) {
			strD = sdf_WIFI.format(dt.getTime());
		} else {
    		// The substring starts at the space, so the result is strTodayDate2, a space, then "
    		// HH:mm:ss". The time part keeps its leading space, giving two spaces between date and
    		// time.
    		strD = globalVariable.strTodayDate2+" "+sdf_WIFI.format(dt.getTime()).substring(sdf_WIFI.format(dt.getTime()).indexOf(" "));
    	}
		// The timestamp, bus number and message are passed with empty middle fields and the
		// literal "100".
		globalVariable.WebSendMsg(strD, globalVariable.clsConfig.cfgEMMC.strBusNo, "", "", "", strMsg, "100");
    }
    
    
	/**
	 * TTS initial
	 */
	public void onInit(int status) {
		// On any status other than SUCCESS the engine is left without language, rate or completion
		// listener.
		if (status == TextToSpeech.SUCCESS) {
			// 判斷語言是支援
			Log.d("speaktest", "isLanguageAvailable:"+ globalVariable.tts.isLanguageAvailable(Locale.CHINESE));

	            Log.d("speaktest", "LANG_COUNTRY_AVAILABLE:1");
	            // 語言選擇
	            globalVariable.tts.setLanguage(Locale.CHINESE);
	            globalVariable.tts.setSpeechRate((float) 1);
	            // 設定語音撥放監聽事件
	            globalVariable.tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
	                @Override
	                public void onUtteranceCompleted(String utteranceId) {
	                	// isReserveMP3OK is only ever set to true here, after any utterance
	                	// finishes. It is never cleared in this class.
	                	if(!globalVariable.isReserveMP3OK){
	                		globalVariable.isReserveMP3OK = true;
	                	}
	                }
	            });
		}
	}
	
	/**
	 * 儲存VoucherOpen BV
	 */
	private class SaveBVLogThread extends Thread{
	    String str_write;
	    SaveBVLogThread(String str){
	    	str_write = str;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			// Opened in append mode with one file per day named yyyyMMdd.txt. Several writers
    			// add to the same file, so lines from different threads interleave.
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				// A single space separates timestamp and text, unlike the " / " used by the
				// station and route writers.
				mFileWriter.write(strDate_VoucherOpen+" "+str_write+"\r\n");
				mFileWriter.close();
	    		// Runs the system sync so the appended line reaches the card. The returned process
	    		// is kept but not waited for.
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			// The failed line is only logged and then dropped. Nothing retries the write.
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen
	 */
	private class SaveVoucherOpenLogThread extends Thread{
	    String str_msg;
	    SaveVoucherOpenLogThread(String msg){
	    	str_msg = msg;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				// No separator is inserted after the timestamp, so the caller's message must start
				// with its own.
				mFileWriter.write(strDate_VoucherOpen+str_msg+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 手動路線ETC
	 */
	private class SaveRouteETCOut1ManualLogThread extends Thread{
	    int index;
	    SaveRouteETCOut1ManualLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Manual RouteETCOut1:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 自動進站
	 */
	private class SaveStationInLogThread extends Thread{
	    int index;
	    SaveStationInLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Auto StationIn:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存VoucherOpen 手動進站
	 */
	private class SaveStationManualInLogThread extends Thread{
	    int index;
	    SaveStationManualInLogThread(int iIndex){
	    	index = iIndex;
	    }
	    
		public void run(){
        	//紀錄VoucherOpen
    		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");  
    		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt_VoucherOpenFile = new Date();
    		strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());
    		dt_VoucherOpen = new Date();
    		strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/VoucherOpen/"+strDate_VoucherOpenFile+".txt",true);
				mFileWriter.write(strDate_VoucherOpen+" / "+
						          "Manual StationIn:"+globalVariable.clsVaoucher.cbs[index].str站名+"\r\n");
				mFileWriter.close();
	    		sdVoucherOpen = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "VoucherOpenSave error:"+e);
	    	}
        }
	}
	
	/**
	 * 儲存SocketDebug
	 */
	private class SaveSocketLogThread extends Thread{
	    String str_write;
	    SaveSocketLogThread(String content){
	    	str_write = content;
	    }
	    
		public void run(){
        	//紀錄SocketDebug
    		dt_SocketFile = new Date();
    		// sdf_SocketFile and sdf_Socket are used as they are, so they must be set before this
    		// thread starts.
    		strDate_SocketFile = sdf_SocketFile.format(dt_SocketFile.getTime());
    		dt_Socket = new Date();
    		strDate_Socket = sdf_Socket.format(dt_Socket.getTime());
    		try{
    			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SocketDebug/"+strDate_SocketFile+".txt",true);
				// "TaskOpen" is joined straight to the content, so any spacing must come from the
				// caller.
				mFileWriter.write(strDate_Socket+" / TaskOpen"+str_write+"\r\n");
				mFileWriter.close();
	    		sdSocketDebug = Runtime.getRuntime().exec("sync");
    		}catch (IOException e){
    			e.printStackTrace();
    			Log.d("alex", "SocketDebugSave error:"+e);
	    	}
        }
	}
	
}

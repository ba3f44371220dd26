package com.gallevo.bms;

import android.app.Activity;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds background loops that run while isRunning is true and post periodic messages through
 * SendMsg, plus one-shot tasks for the out-of-station break broadcast, station log lines, GPS
 * aiding reset and the over-speed voice hint.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{
	private GlobalVariable globalVariable;
	
	/**
	 * Every timer loop checks this flag, and setting it false is what stops them.
	 */
	private boolean isRunning = false;
	
	private double RouteETCOutLong1,RouteETCOutLati1;
	private String SendStationIDOut1 = "";
	
	private SimpleDateFormat sdf1;
	private Date dt1ETC;
	private String StationDateETC;
	
	private SimpleDateFormat sdfTest;
	private Date dtTest;
	private String strDateTest;
	
	
	//語音
	private MediaPlayer mp_Speed = null;
	private LocationManager lm;
	//----------------------------------------------------------------
	private Runnable runStationOutETCBreak = new Runnable(){

        public void run(){
        	dt1ETC = new Date();
			// sdf1 must be set before this runs, or format throws.
			StationDateETC = sdf1.format(dt1ETC.getTime());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty LRMBusNo falls back to the bus number from the configuration.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
      	     }
			else{
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			
			params.add(new BasicNameValuePair("datetime", StationDateETC));
			
			params.add(new BasicNameValuePair("onsite", "true"));
      	  	// Built as id, "Break", latitude, longitude, trip distance, slash-separated, latitude
      	  	// before longitude; e.g. id "A1", 25.0, 121.5, distance "3.2" gives
      	  	// "A1Break/25.0/121.5/3.2".
      	  	params.add(new BasicNameValuePair("station_id", 
      	  			SendStationIDOut1
      	  			+"Break"
      	  			+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)
      	  			+"/"+globalVariable.strTripDistance
      	  			));
      	  	
      	  	//行車里程
      	  	params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
      	  	
      	  	// The broadcast is sent only when isConnecting is at most 1; otherwise this record is
      	  	// not sent from here.
      	  	if(globalVariable.isConnecting <= 1){
      	  		globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast",params);
      	  	}
		}
	};
	private Runnable runSaveStationInLog_Start = new Runnable(){

        public void run(){
        	try{
        		dtTest = new Date();
    			strDateTest = sdfTest.format(dtTest.getTime());
         
        		//儲存站號  
    			FileWriter mFileWriter; 
    			// Opened in append mode so earlier entries are kept; each run adds one
    			// CRLF-terminated "time Start" line.
    			mFileWriter  = new FileWriter("/mnt/sdcard/BMS/StationInLog.txt",true); 
    			mFileWriter.write(strDateTest + " Start" + "\r\n"); 
    			mFileWriter.close(); 
        	}catch(Exception localException){            
            }
		}
	};
	
	private Runnable runSaveStationInLog_Finish = new Runnable(){

        public void run(){
        	try{
        		dtTest = new Date();
    			strDateTest = sdfTest.format(dtTest.getTime());
         
        		//儲存站號  
    			FileWriter mFileWriter; 
    			// Appends one CRLF-terminated "time Finish" line; any I/O error is caught and
    			// ignored, so a failed write loses that line silently.
    			mFileWriter  = new FileWriter("/mnt/sdcard/BMS/StationInLog.txt",true); 
    			mFileWriter.write(strDateTest + " Finish" + "\r\n"); 
    			mFileWriter.close(); 
        	}catch(Exception localException){            
            }
		}
	};
	
	private Runnable runGPSHotStart = new Runnable(){
		public void run(){
			lm = (LocationManager) TaskOpenActivity.this.getSystemService(LOCATION_SERVICE);
			Bundle bundle = new Bundle();
			// The almanac flag asks the gps provider to delete only its almanac aiding data.
			bundle.putBoolean("almanac", true);
		    lm.sendExtraCommand("gps", "delete_aiding_data", bundle);
		}
	};
	
	private Runnable runSpeedOver50Hint = new Runnable(){

		  public void run(){
			  if(globalVariable.isCanSpeedOver50Hint){
				  // Closing the gate before playback makes any other call arriving during playback
				  // skip the hint instead of starting a second player.
				  globalVariable.isCanSpeedOver50Hint = false;
				  try {
		            mp_Speed = new MediaPlayer();
		            
		            Uri localUri = Uri.parse("android.resource://" + "com.gallevo.bms/" + R.raw.spcar);
		            mp_Speed.setDataSource(TaskOpenActivity.this, localUri);
		            mp_Speed.prepare();
		            mp_Speed.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
		              public void onCompletion(MediaPlayer paramMediaPlayer){
		                //延遲0.1秒
		                globalVariable.Sleep(100);
		                mp_Speed.release();
		                if(globalVariable.isCanSpeedOver50Hint == false){
		      			  globalVariable.isCanSpeedOver50Hint = true;
		      		    }
		              }
		            });
		            mp_Speed.start();
		            
		            //等待語音播放完畢
		            while(globalVariable.isCanSpeedOver50Hint==false){
		          	  globalVariable.Sleep(100); 
		            }
		            return;
				  } catch (Exception e) {
				        Log.d("sockettest", "runSpeedOver50Hint err:"+e);
				  }
			  }
		  }
	};
	
	//-------------------------------------------
	private Runnable runStationTimer = new Runnable(){
		public void run(){
			while(isRunning){
				SendMsg("SetStation", "ok");
				// A single 10 s sleep, so after isRunning turns false this loop can take up to 10
				// s to exit.
				globalVariable.Sleep(10000);//10秒
			}
		}
	};
	//-------------------------------------------
	private Runnable runLRMTimer = new Runnable(){
		public void run(){
			while(isRunning){
				SendMsg("LRM", "Success");
				SendMsg("SetBusStatus", "Success");
				
				// Each of these 100 slices sleeps 0.1 s (about 10 s per cycle) and rechecks
				// isRunning first, so the loop exits within about 0.1 s of being stopped rather
				// than finishing the full 10 s.
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
				if(isRunning)globalVariable.Sleep(100);
			}
		}
	};
	
	private Runnable runTimer_second = new Runnable(){
		public void run(){
			while(isRunning){
				
				SendMsg("SetPDOP","ok");
				
				// Ten 0.1 s slices make a cycle of about 1 s between SetPDOP messages, each slice
				// rechecking isRunning so a stop takes effect within about 0.1 s.
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
				if(isRunning)globalVariable.Sleep(100);//0.1秒
			}
		}
	};
}

/*
 * Full-screen screen that shows a clock, three GPS signal-strength values and a connection icon,
 * refreshed about once a second. A worker thread started in onResume queues "ShowTime", "SetItem"
 * and "Timer" messages to handleMessageSub, which updates the views on the thread that created the
 * activity. onPause clears isRunning, and the loop then exits within about 100 ms. Volume keys
 * step the screen brightness, and the close icon returns to Config1Activity through the same
 * handler.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GPSActivity extends Activity {
			
	private Date dt2;
	private SimpleDateFormat sdf2;
	private GlobalVariable globalVariable;
	private volatile boolean isRunning = false;
	private volatile Thread mUpdateThread;
	
	public String ShowTime="";
	
	/**
	 * Returns true for the volume keys so the system does not also change the volume; other keys
	 * go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {	
			SubLight();		
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {			
			AddLight();		
		}else {
			ret = super.onKeyDown(keyCode, event);
		}	
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 	//全螢幕 
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去抬頭			
		setContentView(R.layout.activity_gps);
		globalVariable=(GlobalVariable) getApplicationContext();
			
		SetBtn();	
		
	}

	@Override
	protected void onResume() {
		super.onResume();	

		// Fixed UTC+8 zone, so the clock ignores the device's time zone.
		sdf2 = new SimpleDateFormat("HH:mm");
		sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		// Every resume starts a new thread. Stopping the previous one relies on onPause clearing
		// isRunning and on each thread leaving its loop once it is no longer mUpdateThread.
		if (isRunning == false ) isRunning = true;			
		Thread mThread_Update = new Thread(runUpdate);
		mUpdateThread = mThread_Update;
		mThread_Update.start();			
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isRunning == true ) isRunning = false;
	}		

	/**
	 * Raises brightness by 20, capped at 255, so 250 becomes 255, which gives a window brightness
	 * of 1.0. The window change applies before the system-setting write, so if that write throws,
	 * the exception is swallowed but the screen and the stored value have already changed.
	 */
	private void AddLight(){		
		try{			
			 globalVariable.iLightValue = globalVariable.iLightValue+20;
			 if (globalVariable.iLightValue >255) globalVariable.iLightValue=255;
			 WindowManager.LayoutParams lp = getWindow().getAttributes();
			 lp.screenBrightness = globalVariable.iLightValue/255.0f ;
			 getWindow().setAttributes(lp);	
			 Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
			 
		}catch (Exception ex){}			
		 Log.d("alex", "亮度:" + globalVariable.iLightValue );		
	}	
	
	/**
	 * Lowers brightness by 20, with a floor of 5: 20 becomes 5, or about 0.02 window brightness,
	 * so the screen never goes fully dark.
	 */
	private void SubLight(){		
		try{
			 globalVariable.iLightValue = globalVariable.iLightValue-20;
			 if (globalVariable.iLightValue < 5) globalVariable.iLightValue=5;
			 WindowManager.LayoutParams lp = getWindow().getAttributes();
			 lp.screenBrightness = globalVariable.iLightValue/255.0f ;
			 getWindow().setAttributes(lp);	
			 Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
		 		}catch (Exception ex){}			
		   Log.d("alex", "亮度:" + globalVariable.iLightValue );			
	}
	
	private void SetBtn(){
		//關閉
		ImageView imgMenu_5 = ((ImageView) findViewById(R.id.GPS_imgMenu_5));
		imgMenu_5.setOnClickListener(new View.OnClickListener(){ 	
	    // Closing goes through the handler, so finish and the next activity run on the handler's
	    // thread.
	    public void onClick(View v) { SendMsg("Back","OK");	}
	    });	        
	}	
	
	private Runnable runUpdate = new Runnable() { 
		public void run() {
			// A thread also exits once a newer one has replaced mUpdateThread, so a quick pause
			// and resume leaves only one loop running.
			while(isRunning == true && Thread.currentThread() == mUpdateThread){			    
				   dt2 = new Date();		
				   ShowTime=sdf2.format(dt2.getTime());				    
				   SendMsg("ShowTime","ok");				 
				   SendMsg("SetItem","ok");				 //刷新TextView
			       SendMsg("Timer","1000");				 //連線圖示更新				 
				  // Ten 100 ms sleeps make up the one-second period, and isRunning is checked
				  // between them, so a pause is noticed within about 100 ms.
				  if(isRunning == true){
					  if(isRunning == true)	globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  if(isRunning == true) globalVariable.Sleep(100);
					  continue;
				  }
				  //脫離
				  globalVariable.Sleep(100);
			}  
		}  
	};  	
	
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = msg.getData().getString("Msg");
			String strValue = msg.getData().getString("Value");				
			
			 if (strMsg == "SetItem"){	
				 
				//GPS 訊號強度
				 ((TextView) findViewById(R.id.GPS_Strength1)).setText(String.valueOf(globalVariable.PreGPSSatelliteDB1));
				 ((TextView) findViewById(R.id.GPS_Strength2)).setText(String.valueOf(globalVariable.PreGPSSatelliteDB2));
				 ((TextView) findViewById(R.id.GPS_Strength3)).setText(String.valueOf(globalVariable.PreGPSSatelliteDB3));
	    		
			 } else if (strMsg == "ShowTime") { //更新時間				
				 TextView txtTime= ((TextView) findViewById(R.id.txtTime));
				 txtTime.setText(ShowTime);
			 
			}else if(strMsg == "Timer"){    //更新連線圖示
			    if(strValue == "1000"){				    
				    // A counter of 5 or less shows the connected icon; 6 or more shows the
				    // disconnected one.
				    if(globalVariable.isConnecting<=5)
				    	((ImageView) findViewById(R.id.GPS_imgConnect)).setImageResource(R.drawable.connecting);
				    else
				    	((ImageView) findViewById(R.id.GPS_imgConnect)).setImageResource(R.drawable.no_connecting);
				    }				   	   
			  
			}else if (strMsg == "Back"){
			    Intent intent = new Intent();		     		    
				intent.setClass(GPSActivity.this, Config1Activity.class);
				// finish only schedules the close, so startActivity on the next line still runs.
				finish();
				startActivity(intent);

			}
	   }
	};
	
	/**
	 * Callable from the worker thread because the handler runs the message on its own thread.
	 */
	private void SendMsg(String Msg,String AValue){
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg",Msg);
		countBundle.putString("Value", AValue);
		countBundle.putInt("TxtColor", 0);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg);
	}

}

/*
 * Sends the text typed on this screen to the route LED helper and lets the volume keys step the
 * screen brightness. Sending runs on a background thread. When it finishes, that thread posts
 * "GoToTaskMain" to a UI-thread Handler, which replaces this activity with TaskMainActivity; the
 * menu-5 button takes the same path without sending anything.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

public class SetEDDActivity extends Activity {
	private GlobalVariable globalVariable;
    /**
     * Volume keys are consumed (true is returned), so they change screen brightness instead of
     * volume. All other keys fall through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
	    	 SubLight();
	         return true;
	     } 
	     else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
	    	 AddLight();
	         return true;
	     }
	     else {
	         return super.onKeyDown(keyCode, event);
	     }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edd);
		globalVariable = (GlobalVariable)getApplicationContext();
		SetBtn();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Raises the shared brightness level by 20, up to 255, then applies it to this window as a 0–1
	 * fraction and to the system setting. For example, 250 becomes 270, is clamped to 255, and
	 * gives 255/255 = 1.0.
	 */
	private void AddLight()
	{
		try { 
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
			if( globalVariable.iLightValue > 255 )
				globalVariable.iLightValue = 255;	
			WindowManager.LayoutParams lp = getWindow().getAttributes(); 
			lp.screenBrightness = (float) globalVariable.iLightValue / 255;
			getWindow().setAttributes(lp); 
			// Exceptions from the window or settings calls are swallowed, so iLightValue keeps its
			// new value even if applying it fails.
			android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue); 
		}catch(Exception e){ 

		} 	
		Log.d("tony", "亮度:" + globalVariable.iLightValue);
	}
	/**
	 * Lowers the level by 20, never below 5, so the screen never goes fully dark. For example, 15
	 * becomes -5, is clamped to 5, and gives 5/255 ≈ 0.02.
	 */
	private void SubLight()
	{
		try { 
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
			if( globalVariable.iLightValue < 5 )
				globalVariable.iLightValue = 5;
			WindowManager.LayoutParams lp = getWindow().getAttributes(); 
			lp.screenBrightness = (float) globalVariable.iLightValue / 255;
			getWindow().setAttributes(lp); 
			android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue); 
		}catch(Exception e){ 

		} 
		Log.d("tony", "亮度:" + globalVariable.iLightValue);
	}
	private void SetBtn()
	{	
		((ImageView)findViewById(R.id.EDD_imgMenu_2)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
		    	// Disabling the button stops a second tap from starting another send thread. It is
		    	// not re-enabled because the activity finishes when sending completes.
		    	view.setEnabled(false);
		    	Thread mThread_SetEDD = new Thread(runSetEDD);
		    	mThread_SetEDD.start();	
			}
		});	
		((ImageView)findViewById(R.id.EDD_imgMenu_5)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
		    	SendMsg("GoToTaskMain", "ok");
			}
		});
	}
	private Runnable runSetEDD = new Runnable(){
		@Override
		public void run() {
			// Leading and trailing spaces are removed before the code is passed to Send1.
			String SendCode = ((EditText)findViewById(R.id.edSet)).getText().toString().trim();
			globalVariable.clsRouteLED.Send1("", SendCode);
			// Navigation is posted through the Handler because this code runs on a worker thread,
			// while finishing and starting activities is done on the UI thread.
			SendMsg("GoToTaskMain", "ok");
		}	
	};
	
	/**
	 * Handles only "GoToTaskMain"; any other message is ignored.
	 */
	private Handler handleMessageSub = new Handler() {	// 接收主程序訊息
		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
        	String strMsg = msg.getData().getString("Msg");
        	String strValue = msg.getData().getString("Value");
        	if( strMsg == "GoToTaskMain" ) {
    	    	Intent intent = new Intent();
    			intent.setClass(SetEDDActivity.this,TaskMainActivity.class);
    			SetEDDActivity.this.finish();
				SetEDDActivity.this.startActivity(intent);
        	}        		
		}  
	};
    private void SendMsg(String Msg, String Value)
    {
     	Bundle countBundle = new Bundle();
     	countBundle.putString("Msg", Msg);
     	countBundle.putString("Value", Value);
     	countBundle.putInt("TxtColor", 0);
     	Message msg =new Message();
     	msg.setData(countBundle);
     	handleMessageSub.sendMessage(msg);
    }
	
}

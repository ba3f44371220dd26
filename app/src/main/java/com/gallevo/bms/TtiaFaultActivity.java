/*
 * Lets a driver pick a fault module (RadioButton1 to 6) and a fault code (RadioButton7 to 9), then
 * report them, and lets the volume keys step the screen brightness. Pressing TF_imgMenu_1 disables
 * the controls and runs runSend on a worker thread. If globalVariable.FaultStatus is true, runSend
 * hands the pair to clsThread.startSendFault_New, starts a RecordFaultThread that posts the same
 * pair to a web service, and asks to go back to Config1Activity. If it is false, an error is shown
 * for about three seconds and then the controls are enabled again. All screen changes go through
 * SendMsg, which queues a named message for handleMessageSub.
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
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TtiaFaultActivity extends Activity {
	/**
	 * Taken from the application context in onCreate, so every method below shares its brightness,
	 * fault, date and connection state with the rest of the app.
	 */
	private GlobalVariable globalVariable;
	/**
	 * Each RecordFaultThread run replaces this activity field with a new formatter set to
	 * GMT+08:00 before using it.
	 */
	private SimpleDateFormat sdf1;
	/**
	 * Each RecordFaultThread run replaces this with the current time, so it holds the time of the
	 * latest run.
	 */
	private Date dt1;
	
	/**
	 * Takes over the volume keys so they change brightness instead of sound volume; every other
	 * key gets the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // For the volume keys this ends up true, which tells Android the key was handled, so the
	    // system volume does not change.
	    boolean isBackKey = false;
	    if(keyCode== KeyEvent.KEYCODE_VOLUME_DOWN)
	    {
	    	//音量下鍵
	    	isBackKey = true;
	    	SubLight();
	    }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	    {
	    	//音量上鍵
	    	isBackKey = true;
	    	AddLight();
	    }else{
	    	isBackKey = super.onKeyDown(keyCode, event);
	    }
	    return isBackKey;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so the order
		// of these three calls must stay as it is.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ttiafault);
		
		// Only works if the manifest names GlobalVariable as the application class; otherwise this
		// cast throws.
		globalVariable = (GlobalVariable) getApplicationContext();
		
		// The listeners need the inflated layout, so this must come after setContentView.
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // On every resume this sets the default choice again, module RadioButton1 and code
	    // RadioButton7, so a choice made before the pause is lost.
	    SendMsg("SetItem", "ok");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	//調亮
	private void AddLight()
	{
		try{
			// Raises brightness in steps of 20 and caps it at 255, so 245 becomes 265 and then
			// 255, giving a window brightness of 255 / 255.0f = 1.0.
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
	        if (globalVariable.iLightValue > 255) {
	        	globalVariable.iLightValue = 255;
	        }
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // The window brightness is a float from 0 to 1, so the 0 to 255 value is scaled; the
	        // next line also writes the raw value to the system brightness setting.
	        lp.screenBrightness = globalVariable.iLightValue / 255.0f;
	        getWindow().setAttributes(lp);
	        //保存设置的屏幕亮度值
	        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
			}catch (Exception ex){
			}
		// The try block swallows any failure, for example when the app may not write system
		// settings, so this log still shows the stored value.
		Log.d("tony","亮度:" + String.valueOf(globalVariable.iLightValue));
	}
	
	//調暗
	private void SubLight()
	{
		try{
			// Lowers brightness in steps of 20 with a floor of 5, so 15 becomes -5 and then 5, or
			// about 0.0196 on the window; the floor keeps the screen from going fully dark.
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
	        if (globalVariable.iLightValue < 5) {
	        	globalVariable.iLightValue = 5;
	        }
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.screenBrightness = globalVariable.iLightValue / 255.0f;
	        getWindow().setAttributes(lp);
	        //保存设置的屏幕亮度值
	        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
			}catch (Exception ex){
			}
		Log.d("tony","亮度:" + String.valueOf(globalVariable.iLightValue));
	}
	
	/**
	 * Each instance reports one module and code pair to the remote record service, and keeps
	 * retrying until the call returns something other than null.
	 */
	private class RecordFaultThread extends Thread{
		String Send_Module,Send_Code;
		RecordFaultThread(String Module, String Code)
		{
			Send_Module = Module;
			Send_Code = Code;
		}
		@Override
		public void run() {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt1 = new Date();
			String strDate;
			
			// If the device clock is trusted, the whole formatted time is sent.
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf1.format(dt1.getTime());
			} else {
				// If not, the date from strTodayDate is kept and only the time of day from the
				// clock is used, the text after the first space, in HH:mm:ss form.
				strDate = globalVariable.strTodayDate + " "
						+ sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" ") + 1);
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Uses the bus number stored in LRMBusNo unless it is empty; then it falls back to the
			// configured one. The emp_ID below follows the same rule.
			if(globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			if(globalVariable.LRMDriverId.equals(""))
				params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
			else
				params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
			params.add(new BasicNameValuePair("RequestTime", strDate));
			// The service receives the module and code with the prefixes "Module:" and "Code:", in
			// the BusStatus and DutyStatus fields.
			params.add(new BasicNameValuePair("BusStatus", "Module:" + Send_Module ));
			params.add(new BasicNameValuePair("DutyStatus", "Code:" + Send_Code ));
			String strXML = null;
			// The loop has no other way out, so this thread keeps running until the service gives
			// a non-null reply.
			while (strXML == null)
			{
				// While isConnecting is above 5 no request is made, and the loop just waits for
				// the next try.
				if (globalVariable.isConnecting <= 5)
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
				// After each failed or skipped try it waits through SleepMain(12000) before trying
				// again.
				if(strXML == null)
					globalVariable.SleepMain(12000);
			}
		}
	};
	
	/**
	 * Runs on a worker thread started by TF_imgMenu_1. It maps the checked module button N (1 to
	 * 6) and code button 7, 8 or 9 to the strings "N" and "1", "2" or "3". For example,
	 * RadioButton3 with RadioButton8 sends ("3","2").
	 */
	private Runnable runSend = new Runnable(){
		@Override
		public void run() {
			// The fault is reported only when FaultStatus is true; otherwise the error path below
			// runs.
			if(globalVariable.FaultStatus == true)
			{
				// For each module button the same three code checks follow, and only the first
				// checked button in each group is used.
				if(((RadioButton)findViewById(R.id.RadioButton1)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("1","1");
						Thread mThread_RecordFault = new RecordFaultThread("1","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("1","2");
						Thread mThread_RecordFault = new RecordFaultThread("1","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("1","3");
						Thread mThread_RecordFault = new RecordFaultThread("1","3");
						mThread_RecordFault.start();
					}
				}
				else if(((RadioButton)findViewById(R.id.RadioButton2)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("2","1");
						Thread mThread_RecordFault = new RecordFaultThread("2","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("2","2");
						Thread mThread_RecordFault = new RecordFaultThread("2","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("2","3");
						Thread mThread_RecordFault = new RecordFaultThread("2","3");
						mThread_RecordFault.start();
					}
				}
				else if(((RadioButton)findViewById(R.id.RadioButton3)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("3","1");
						Thread mThread_RecordFault = new RecordFaultThread("3","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("3","2");
						Thread mThread_RecordFault = new RecordFaultThread("3","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("3","3");
						Thread mThread_RecordFault = new RecordFaultThread("3","3");
						mThread_RecordFault.start();
					}
				}
				else if(((RadioButton)findViewById(R.id.RadioButton4)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("4","1");
						Thread mThread_RecordFault = new RecordFaultThread("4","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("4","2");
						Thread mThread_RecordFault = new RecordFaultThread("4","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("4","3");
						Thread mThread_RecordFault = new RecordFaultThread("4","3");
						mThread_RecordFault.start();
					}
				}
				else if(((RadioButton)findViewById(R.id.RadioButton5)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("5","1");
						Thread mThread_RecordFault = new RecordFaultThread("5","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("5","2");
						Thread mThread_RecordFault = new RecordFaultThread("5","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("5","3");
						Thread mThread_RecordFault = new RecordFaultThread("5","3");
						mThread_RecordFault.start();
					}
				}
				else if(((RadioButton)findViewById(R.id.RadioButton6)).isChecked())
				{
					if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("6","1");
						Thread mThread_RecordFault = new RecordFaultThread("6","1");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("6","2");
						Thread mThread_RecordFault = new RecordFaultThread("6","2");
						mThread_RecordFault.start();
					}
					else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked())
					{
						globalVariable.clsThread.startSendFault_New("6","3");
						Thread mThread_RecordFault = new RecordFaultThread("6","3");
						mThread_RecordFault.start();
					}
				}
				// If no code button is checked, nothing is sent, but the screen still goes back.
				SendMsg("Back", "ok");
			}
			else
			{
				// The controls stay disabled until TimerErr enables them again.
				SendMsg("SendFail", "ok");
			}
		}			
	};
	
	/**
	 * Keeps the error visible for the length of globalVariable.Sleep(3000), then asks the main
	 * thread to hide it.
	 */
	private Runnable runTimerErr = new Runnable(){
		@Override
		public void run() {
			globalVariable.Sleep(3000);
			SendMsg("TimerErr", "");
		}
	};
	
	/**
	 * Created with the activity, so it runs messages on the main thread; only this handler changes
	 * views here in response to the worker threads.
	 */
	private Handler handleMessageSub = new Handler(){
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);	
			// The Msg key picks the action. Value is packed by SendMsg but not read by any branch.
			String strMsg = msg.getData().getString("Msg");
			@SuppressWarnings("unused")
			String strValue = msg.getData().getString("Value");
			if(strMsg=="SetItem")
			{
				((RadioButton)findViewById(R.id.RadioButton1)).setChecked(true);
				((RadioButton)findViewById(R.id.RadioButton7)).setChecked(true);
			}
			else if(strMsg=="SendFail")
			{
				((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
				// Waiting on a separate thread keeps the main thread free while the error is
				// shown.
				Thread mThread = new Thread(runTimerErr);
				mThread.start();
			}
			else if(strMsg=="TimerErr")
			{
				((ImageView)findViewById(R.id.imgError)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtError)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.TF_imgMenu_1)).setEnabled(true);
				((ImageView)findViewById(R.id.TF_imgMenu_5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton7)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton8)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton9)).setEnabled(true);
			}
			else if(strMsg=="Back")
			{
				// Calls finish before startActivity, so this screen is removed from the back stack
				// when Config1Activity opens.
				Intent intent = new Intent();
				intent.setClass(TtiaFaultActivity.this, Config1Activity.class);
				TtiaFaultActivity.this.finish();
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Wires up the two radio groups and the two menu images.
	 */
	private void SetBtn()
	{		
		// The module buttons are handled by hand as one exclusive group: all six are cleared, then
		// the tapped one is checked.
		View.OnClickListener OnClickRadioButton = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setChecked();
				((RadioButton)v).setChecked(true);
			}
	    };
	    ((RadioButton)findViewById(R.id.RadioButton1)).setOnClickListener(OnClickRadioButton);
	    ((RadioButton)findViewById(R.id.RadioButton2)).setOnClickListener(OnClickRadioButton);
	    ((RadioButton)findViewById(R.id.RadioButton3)).setOnClickListener(OnClickRadioButton);
	    ((RadioButton)findViewById(R.id.RadioButton4)).setOnClickListener(OnClickRadioButton);
	    ((RadioButton)findViewById(R.id.RadioButton5)).setOnClickListener(OnClickRadioButton);
	    ((RadioButton)findViewById(R.id.RadioButton6)).setOnClickListener(OnClickRadioButton);
	    
	    // The same exclusive handling for the three code buttons, kept apart from the module
	    // group.
	    View.OnClickListener OnClickRadioButton1 = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setChecked1();
				((RadioButton)v).setChecked(true);
			}
	    };
	    ((RadioButton)findViewById(R.id.RadioButton7)).setOnClickListener(OnClickRadioButton1);
	    ((RadioButton)findViewById(R.id.RadioButton8)).setOnClickListener(OnClickRadioButton1);
	    ((RadioButton)findViewById(R.id.RadioButton9)).setOnClickListener(OnClickRadioButton1);
		
		((ImageView)findViewById(R.id.TF_imgMenu_1)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.TF_imgMenu_1)).setEnabled(false);
				((ImageView)findViewById(R.id.TF_imgMenu_5)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton7)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton8)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton9)).setEnabled(false);
				// The controls are disabled first so the choice cannot change, and the send cannot
				// start twice, while runSend reads it on the worker thread.
				Thread mThread_Send = new Thread(runSend);
				mThread_Send.start();
			}
		});
		
		((ImageView)findViewById(R.id.TF_imgMenu_5)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaves without sending anything.
				SendMsg("Back", "ok");
			}
		});
	}
	
	/**
	 * Clears the whole module group. It is called before the tapped button is checked.
	 */
	private void setChecked()
	{
		((RadioButton)findViewById(R.id.RadioButton1)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton2)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton3)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton4)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton5)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton6)).setChecked(false);
	}
	
	/**
	 * Clears the whole code group in the same way.
	 */
	private void setChecked1()
	{
		((RadioButton)findViewById(R.id.RadioButton7)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton8)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton9)).setChecked(false);
	}
	
	/**
	 * Any thread may call this; the message is handled on the thread of handleMessageSub.
	 */
	private void SendMsg(String Msg, String Value)
	{
		Bundle mBundle_Sub = new Bundle();
		mBundle_Sub.putString("Msg", Msg);
		mBundle_Sub.putString("Value", Value);
		// No branch of handleMessageSub reads TxtColor.
		mBundle_Sub.putInt("TxtColor", 0);
		Message msgSub = new Message();
		msgSub.setData(mBundle_Sub);
		handleMessageSub.sendMessage(msgSub);
	}
}

/*
 * Lets the operator pick one of six bus states, confirm it in an overlay prompt, then publish it
 * to the shared GlobalVariable and go on to TaskSelPathActivity. Confirming updates the shared
 * monitor and status fields on the UI thread, then starts two background threads: one overwrites a
 * status file on the SD card, the other posts the status to a web service until it gets a reply.
 * On each resume, a Handler message re-checks the radio button that matches the current
 * TCEBusStatus, so the screen shows the stored state before the user changes it.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetBusStatus1Activity extends Activity {
	/**
	 * Application object shared across activities; it holds the bus status strings, the monitor
	 * package and the helper objects used here.
	 */
	private GlobalVariable globalVariable;
	private Thread mThread_SaveBusStatus;
	/**
	 * Handle of the external "sync" process started by the file-writing thread.
	 */
	private Process sdBusstatus1;
	private Thread mThread_RecordBusStatus;
	/**
	 * Formatter and timestamp reused by the web-service thread on each run.
	 */
	private SimpleDateFormat sdf1;
	private Date dt1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView, since the no-title feature must be requested
		// before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_busstatus1);
		globalVariable = (GlobalVariable)getApplicationContext();
		SetBtn();
	}
	private void SetBtn()
	{
		// Makes the six buttons act as one exclusive group: every click first clears all six, then
		// checks only the clicked one.
		OnClickListener OnClickRadioButton=new OnClickListener(){
			@Override
			public void onClick(View v) {
				setChecked();
				//選中事件代碼
				((RadioButton)v).setChecked(true);       
			}            	
		};
			((RadioButton)findViewById(R.id.RadioButton1)).setOnClickListener(OnClickRadioButton);
			((RadioButton)findViewById(R.id.RadioButton2)).setOnClickListener(OnClickRadioButton);
			((RadioButton)findViewById(R.id.RadioButton3)).setOnClickListener(OnClickRadioButton);
			((RadioButton)findViewById(R.id.RadioButton4)).setOnClickListener(OnClickRadioButton);
			((RadioButton)findViewById(R.id.RadioButton5)).setOnClickListener(OnClickRadioButton);
			((RadioButton)findViewById(R.id.RadioButton6)).setOnClickListener(OnClickRadioButton);
		((ImageView)findViewById(R.id.BS1_imgMenu_3)).setOnClickListener(new OnClickListener() {
			// Opens the confirmation overlay and disables both menu images and all radio buttons,
			// so the selection can't change and the prompt can't be reopened while it is waiting
			// for Yes or No.
			public void onClick(View view) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.BS1_imgMenu_3)).setEnabled(false);
				((ImageView)findViewById(R.id.BS1_imgMenu_5)).setEnabled(false);
				
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(false);
			}
		});	
		((Button)findViewById(R.id.btnMsgYes)).setOnClickListener(new OnClickListener() {
			// Applies the checked button's state. The mapping is 1→(1,"99"), 2→(2,"1"), 3→(4,"2"),
			// 4→(8,"3"), 5→(16,"4"), 6→(32,"5") for (BusStatus, TCEBusStatus). Each BusStatus
			// value is a distinct power of two. Only button 1 also sets DutyStatus. If no button
			// is checked, nothing changes and the threads below send the unchanged status.
			public void onClick(View view) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.INVISIBLE);
				if( ((RadioButton)findViewById(R.id.RadioButton1)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 1;
					globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
					// The outgoing status is kept in PreTCEBusStatus unless it is "100", "101" or
					// "255". For example, going from "3" to button 2 leaves Pre="3" and
					// current="1", while going from "255" leaves Pre untouched.
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "99";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
				else if( ((RadioButton)findViewById(R.id.RadioButton2)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 2;
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "1";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
				else if( ((RadioButton)findViewById(R.id.RadioButton3)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 4;
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "2";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
				else if( ((RadioButton)findViewById(R.id.RadioButton4)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 8;
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "3";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
				else if( ((RadioButton)findViewById(R.id.RadioButton5)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 16;
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "4";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
				else if( ((RadioButton)findViewById(R.id.RadioButton6)).isChecked() )
				{
					globalVariable.tPackage.mTceMonitor.BusStatus = 32;
					if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
						globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
					globalVariable.TCEBusStatus = "5";
					if( globalVariable.isFullFlag )
						globalVariable.isFullFlag = false;
				}
		    	// Both threads read globalVariable.TCEBusStatus when they run, so it must be
		    	// assigned above before they start.
		    	mThread_SaveBusStatus = new Thread(runSaveBusStatus);	// write BusStatus file
		    	mThread_SaveBusStatus.start();
		    	
		    	mThread_RecordBusStatus = new Thread(runRecordBusStatus);	// record BusStatus to web service
		    	mThread_RecordBusStatus.start();
		    	
		    	// car change status event
		    	if( !globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255") )
		    		globalVariable.clsThread.startCarStatus();
		    	
		    	// The overlay controls are not re-enabled here because the activity finishes and
		    	// is replaced by TaskSelPathActivity.
		    	Intent intent=new Intent();
				intent.setClass(SetBusStatus1Activity.this,TaskSelPathActivity.class);
				SetBusStatus1Activity.this.finish();
				SetBusStatus1Activity.this.startActivity(intent);
			}
		});	
		((Button)findViewById(R.id.btnMsgNo)).setOnClickListener(new OnClickListener() {
			// Cancels the prompt, hides the overlay and re-enables exactly the controls that the
			// menu-3 click disabled, keeping the current radio selection.
			public void onClick(View view) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.INVISIBLE);

				((ImageView)findViewById(R.id.BS1_imgMenu_3)).setEnabled(true);
				((ImageView)findViewById(R.id.BS1_imgMenu_5)).setEnabled(true);
				
	    		((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(true); 
	    		((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(true); 
		    	((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(true); 
	    		((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(true); 
	    		((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(true); 
	    		((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(true); 
			}
		});	
		((ImageView)findViewById(R.id.BS1_imgMenu_5)).setOnClickListener(new OnClickListener() {
			// Leaves without saving. Both menu images are disabled first, so a repeated tap can't
			// launch a second navigation.
			public void onClick(View view) {
				((ImageView)findViewById(R.id.BS1_imgMenu_3)).setEnabled(false);
				((ImageView)findViewById(R.id.BS1_imgMenu_5)).setEnabled(false);
				Intent intent=new Intent();
				intent.setClass(SetBusStatus1Activity.this,TaskSelPathActivity.class);
				SetBusStatus1Activity.this.finish();
				SetBusStatus1Activity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Runs off the UI thread because it does file I/O and waits on a child process.
	 */
	private Runnable runSaveBusStatus = new Runnable(){	// write BusStatus file 
		@Override
		public void run() {
			try {
				// Append mode is false, so the file holds only the latest status string, e.g. "3",
				// never a history.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/BusStatus.txt", false);
				try {
				mFileWriter.write(globalVariable.TCEBusStatus);
				} finally {
				// Close sits in the inner finally so the writer is released even when write
				// throws; that IOException still reaches the outer catch.
				mFileWriter.close();	
				}
				// Runs the system sync command and waits for it, so the written file is flushed to
				// storage before the process handle is released.
				sdBusstatus1 = Runtime.getRuntime().exec("sync");
				sdBusstatus1.waitFor();
				sdBusstatus1.destroy();
			} catch (IOException e) { 
				e.printStackTrace();
				Log.d("tony", "BusStatus error:" + e );
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.d("tony", "BusStatus error:" + e );
			}
		}	
	};
	/**
	 * Builds a form-style parameter list and posts it to Record.asmx/RecordMOTCBusStatus, blocking
	 * this background thread until a non-null result comes back.
	 */
	private Runnable runRecordBusStatus = new Runnable(){	// record BusStatus to web service
		@Override
		public void run() {
			String strResult;
			
			// 1. ------存入現在時間--------------------------------------------
	        sdf1 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	        // Timestamps are formatted in GMT+08:00 regardless of the device's own time zone.
	        sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));	//設定時區
	        dt1 = new Date();
	    	String strDate;
	        // When isDateCorrect is false, only the time is trusted: the text after the first
	        // space is kept, e.g. "08:15:30", and appended to strTodayDate with a space.
	        if( globalVariable.isDateCorrect )
	        	strDate = sdf1.format(dt1.getTime());
	        else
	        	strDate = globalVariable.strTodayDate + " " + sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" ") + 1);
	    	// 2. ---------車輛狀態 Record--------------------------------------------
			List <NameValuePair> params = new ArrayList<NameValuePair>();
			
			// An assigned bus number and driver ID in LRMBusNo and LRMDriverId take priority over
			// the configured values. An empty string means nothing is assigned.
			if( globalVariable.LRMBusNo.equals("") )// no BusNo assigned, use config value
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			
			if( globalVariable.LRMDriverId.equals("") )// no DriverId assigned, use config value
				params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
			else
				params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
			
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("BusStatus", globalVariable.TCEBusStatus));
			// BusStatus and DutyStatus are both sent with the same TCEBusStatus value.
			params.add(new BasicNameValuePair("DutyStatus", globalVariable.TCEBusStatus));
			strResult = null;										//存放傳回值
			// retry until the web service returns a result
			while( strResult == null ){
				// While isConnecting is above 5, no call is made and strResult stays null, so the
				// loop just sleeps and checks again. The loop has no exit other than a non-null
				// result.
				if( globalVariable.isConnecting <= 5 )				// skip the call while isConnecting > 5
					strResult = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
				if( strResult == null ) {
					Thread.yield();
					globalVariable.SleepMain(12000);	// sleep 12s before retrying
				}
			}			
		}	
	};
	/**
	 * Created on the UI thread, so messages sent through SendMsg are handled there and may touch
	 * views.
	 */
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
        	String strMsg = msg.getData().getString("Msg");
        	String strValue = msg.getData().getString("Value");
        	if( strMsg == "SetItem" ) {
    			// Restores the selection from the shared status string. "0", "99", "100", "101"
    			// and "255" all map to button 1, and "1" through "5" map to buttons 2 through 6.
    			// Any other value leaves every button as it was.
    			if( globalVariable.TCEBusStatus.equals("0")|| globalVariable.TCEBusStatus.equals("99") || globalVariable.TCEBusStatus.equals("100") || globalVariable.TCEBusStatus.equals("101")|| globalVariable.TCEBusStatus.equals("255") )
    				((RadioButton)findViewById(R.id.RadioButton1)).setChecked(true);
        		else if( globalVariable.TCEBusStatus.equals("1") )
        			((RadioButton)findViewById(R.id.RadioButton2)).setChecked(true);
    			else if( globalVariable.TCEBusStatus.equals("2") )
    				((RadioButton)findViewById(R.id.RadioButton3)).setChecked(true);
    			else if( globalVariable.TCEBusStatus.equals("3") )
    				((RadioButton)findViewById(R.id.RadioButton4)).setChecked(true);
    			else if( globalVariable.TCEBusStatus.equals("4") )
    				((RadioButton)findViewById(R.id.RadioButton5)).setChecked(true);
    			else if( globalVariable.TCEBusStatus.equals("5") )
    				((RadioButton)findViewById(R.id.RadioButton6)).setChecked(true);
    			
        		return;
        	}
		}
	};
    private void setChecked() {		//先取消所有RadioButton的選取
        ((RadioButton)findViewById(R.id.RadioButton1)).setChecked(false);       
        ((RadioButton)findViewById(R.id.RadioButton2)).setChecked(false);       
        ((RadioButton)findViewById(R.id.RadioButton3)).setChecked(false);       
        ((RadioButton)findViewById(R.id.RadioButton4)).setChecked(false);       
        ((RadioButton)findViewById(R.id.RadioButton5)).setChecked(false);       
        ((RadioButton)findViewById(R.id.RadioButton6)).setChecked(false);       
    }
	/**
	 * Posting the refresh through the Handler runs it after onResume returns, and again on every
	 * return to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SendMsg("SetItem", "ok");
	}
	/**
	 * Packs the command and value into a Bundle under "Msg" and "Value", which is where
	 * handleMessage reads them. "TxtColor" is set but not read by this handler.
	 */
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

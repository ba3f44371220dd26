/*
 * Lets the driver pick one of ten bus statuses with radio buttons and confirm the choice in an
 * in-screen dialog. On confirm, it updates the monitor package, the status strings and the full
 * flag held in the shared GlobalVariable, and may refresh the route LED. It then starts two
 * background threads: one overwrites the status file and syncs it, and the other posts the status
 * to a web service until a reply arrives. After that it returns to TaskOpenActivity. UI changes
 * made from background threads go through SendMsg and handleMessageSub.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SetBusStatusActivity extends Activity{
	/**
	 * Name of the SharedPreferences file that onResume writes to.
	 */
	private static final String data = "DATA";
	/**
	 * Key under which onResume stores the value 3 in the "DATA" preferences.
	 */
	private static final String openField = "OPEN";
	/**
	 * Application-wide state, read and written by every handler and runnable here; the bus status
	 * strings it holds outlive this screen.
	 */
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	
	//Time
	private Date dt1; 
	/**
	 * Both time fields are replaced on every run of runRecordBusStatus, so separate record threads
	 * share them.
	 */
	private SimpleDateFormat sdf1;
	
	//THREAD
	private Thread mThread_SaveBusStatus;
	/**
	 * A new thread is created for each confirmation, and these fields keep only the latest one.
	 */
	private Thread mThread_RecordBusStatus;
	
	//SD
	private Process sdBusstatus1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws, so the order of
        // these lines matters.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏TITLE BAR
		setContentView(R.layout.activity_busstatus);
		// The cast only succeeds when the application class is GlobalVariable; otherwise it throws
		// ClassCastException.
		globalVariable=(GlobalVariable)getApplicationContext();
		SetBtn();
	}	

	/**
	 * Wires the ten status buttons, the confirm dialog (Yes/No) and the two menu images. Nothing
	 * changes shared state until Yes is pressed.
	 */
	private void SetBtn() {
		// One listener serves all ten radio buttons, so each tap leaves exactly the tapped button
		// checked.
		OnClickListener OnClickRadioButton = new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Unchecks all ten first, so the next line leaves at most one checked.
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
		((RadioButton)findViewById(R.id.RadioButton7)).setOnClickListener(OnClickRadioButton);
		((RadioButton)findViewById(R.id.RadioButton8)).setOnClickListener(OnClickRadioButton);
		((RadioButton)findViewById(R.id.RadioButton9)).setOnClickListener(OnClickRadioButton);
		((RadioButton)findViewById(R.id.RadioButton10)).setOnClickListener(OnClickRadioButton);
		
		((ImageView)findViewById(R.id.BS_imgMenu_3)).setOnClickListener(new OnClickListener(){
			// Shows the confirm dialog and disables the menu and all radios, so the selection
			// cannot change while confirmation is pending; No or the error timer turns them back
			// on.
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.BS_imgMenu_3)).setEnabled(false); //設定狀態
				((ImageView)findViewById(R.id.BS_imgMenu_5)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton7)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton8)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton9)).setEnabled(false);
				((RadioButton)findViewById(R.id.RadioButton10)).setEnabled(false);
			}
		});
		
		((Button)findViewById(R.id.btnMsgYes)).setOnClickListener(new OnClickListener(){
			// Hides the dialog before anything else. On success the screen closes; on failure the
			// controls stay disabled until the TimerErr message re-enables them.
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.INVISIBLE);
				// When CarStatus is false no state is touched, and only the timed error message is
				// shown.
				if(globalVariable.CarStatus){
					if(((RadioButton)findViewById(R.id.RadioButton1)).isChecked()){
						// The first seven buttons set BusStatus to successive powers of two
						// (button n gives 2^(n-1), e.g. button 3 gives 4). Buttons 8 and 9 set
						// DutyStatus instead, and button 10 sets neither.
						globalVariable.tPackage.mTceMonitor.BusStatus=1;
						globalVariable.tPackage.mTceMonitor.DutyStatus=1;
						// Leaving one of the statuses "100", "101" or "255" for status "0" sets
						// DutyStatus to 2 on the two named platforms. Only from "100" on "Tainan"
						// does it also start the full-to-open send.
						if(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255")){
							if(globalVariable.clsSocket.NowSendPlatform.equals("Tainan")){
								globalVariable.tPackage.mTceMonitor.DutyStatus=2;
								if(globalVariable.TCEBusStatus.equals("100")){
									globalVariable.clsThread.StartSendFullToOpenStatus();
								}
							}else if(globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan")){
								globalVariable.tPackage.mTceMonitor.DutyStatus=2;
							}
						}else{
							// PreTCEBusStatus keeps only the last ordinary status. It is not
							// overwritten when the current status is "100", "101" or "255".
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						// Status "0" is assigned only after the checks above, because they read
						// the old value.
						globalVariable.TCEBusStatus="0";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						// The route LED is refreshed only for these five brand strings; any other
						// brand skips the LED.
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							// The text is the first voucher entry's route number with "返" when
							// str往返 is "R" and "去" otherwise. For example, route "12" with "R"
							// shows "12返".
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton2)).isChecked()){
						globalVariable.tPackage.mTceMonitor.BusStatus=2;
						// Same guard as the first button, written negated: the old status is saved
						// as previous unless it is "100", "101" or "255".
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						globalVariable.TCEBusStatus="1";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton3)).isChecked()){
						// Third button: BusStatus 4, status "2". Leaving this status later starts
						// startCarStatus2 instead of startCarStatus.
						globalVariable.tPackage.mTceMonitor.BusStatus=4;
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						globalVariable.TCEBusStatus="2";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton4)).isChecked()){
						// Buttons 4 to 6 follow the same pattern with BusStatus 8, 16, 32 and
						// status "3", "4", "5".
						globalVariable.tPackage.mTceMonitor.BusStatus=8;
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						globalVariable.TCEBusStatus="3";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton5)).isChecked()){
						globalVariable.tPackage.mTceMonitor.BusStatus=16;
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						globalVariable.TCEBusStatus="4";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
						
					}else if(((RadioButton)findViewById(R.id.RadioButton6)).isChecked()){
						globalVariable.tPackage.mTceMonitor.BusStatus=32;
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						globalVariable.TCEBusStatus="5";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton7)).isChecked()){
						globalVariable.tPackage.mTceMonitor.BusStatus=64;
						if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
							globalVariable.PreTCEBusStatus=globalVariable.TCEBusStatus;
						}
						// Button 7 stores "99", and the LED shows "非營運" with the no-operation code
						// instead of the route number.
						globalVariable.TCEBusStatus="99";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							globalVariable.clsThread.ShowRouteLED("非營運",globalVariable.RouteLED_Code_NoOperation);
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton8)).isChecked()){
						// Button 8 marks the bus full: DutyStatus 8, the open-to-full send is
						// started, and isFullFlag is set. PreTCEBusStatus is left unchanged.
						globalVariable.tPackage.mTceMonitor.DutyStatus=8;
						globalVariable.clsThread.StartSendOpenToFullStatus();
						globalVariable.TCEBusStatus="100";
						if(!globalVariable.isFullFlag){globalVariable.isFullFlag=true;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							globalVariable.clsThread.ShowRouteLED("客滿",globalVariable.RouteLED_Code_Full);
						}
					}else if(((RadioButton)findViewById(R.id.RadioButton9)).isChecked()){
						// Button 9 changes DutyStatus and the status string only; the LED is not
						// refreshed.
						globalVariable.tPackage.mTceMonitor.DutyStatus=16;
						globalVariable.TCEBusStatus="101";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
					}else if(((RadioButton)findViewById(R.id.RadioButton10)).isChecked()){
						// Button 10 leaves both monitor fields unchanged and shows the route
						// number on the LED again.
						globalVariable.TCEBusStatus="255";
						if(globalVariable.isFullFlag){globalVariable.isFullFlag=false;}
						if(globalVariable.RouteLEDGetBrand.equals("立皓")||globalVariable.RouteLEDGetBrand.equals("北圜")||
								globalVariable.RouteLEDGetBrand.equals("北圜一")||globalVariable.RouteLEDGetBrand.equals("北圜二")||
								globalVariable.RouteLEDGetBrand.equals("銓鼎")){
							if(globalVariable.clsVaoucher.cbs[0].str往返.equals("R")){
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"返",globalVariable.RouteLED_Code);
							}else{
								globalVariable.clsThread.ShowRouteLED(globalVariable.clsVaoucher.cbs[0].str路線編號+"去",globalVariable.RouteLED_Code);
							}
						}
					}
					
					// The record thread reads TCEBusStatus when it starts. Both threads are
					// started after the status has been assigned, so they see the new value.
					mThread_RecordBusStatus=new Thread(runRecordBusStatus);
					mThread_RecordBusStatus.start();
	
					// Both threads keep running after finish(); nothing here joins or stops them.
					mThread_SaveBusStatus=new Thread(runSaveBusStatus);
					mThread_SaveBusStatus.start();

	    			// Only ordinary statuses restart the car-status work. For example, old "2" and
	    			// new "0" makes PreTCEBusStatus "2", so startCarStatus2 runs; old "1" and new
	    			// "0" runs startCarStatus.
	    			if(!(globalVariable.TCEBusStatus.equals("100")||globalVariable.TCEBusStatus.equals("101")||globalVariable.TCEBusStatus.equals("255"))){
	    				if(globalVariable.PreTCEBusStatus.equals("2") && !globalVariable.TCEBusStatus.equals("2")){
	    					globalVariable.clsThread.startCarStatus2(); 
	    				}else{
	    					globalVariable.clsThread.startCarStatus(); 
	    				}
	    			}
					
	    			Intent intent = new Intent();
	    			intent.setClass(SetBusStatusActivity.this, TaskOpenActivity.class);
	    			// Closes this screen and opens TaskOpenActivity, the same exit the
	    			// BS_imgMenu_5 image uses.
	    			finish();
	    			startActivity(intent);

				}else{
					// Shows the error views; runTimerErr hides them 3 s later and re-enables the
					// controls.
					SendMsg("StatusFail","ok");
				}
			}
		});
		
		((Button)findViewById(R.id.btnMsgNo)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.imgMsg)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo)).setVisibility(View.INVISIBLE);
				
				((ImageView)findViewById(R.id.BS_imgMenu_3)).setEnabled(true); //設定狀態
				((ImageView)findViewById(R.id.BS_imgMenu_5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton7)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton8)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton9)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton10)).setEnabled(true);
			}
		});
		
		((ImageView)findViewById(R.id.BS_imgMenu_5)).setOnClickListener(new OnClickListener(){
			// Leaves without changing any status. Both menu images are disabled first so that a
			// second tap cannot start another activity.
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.BS_imgMenu_3)).setEnabled(false); //設定狀態
				((ImageView)findViewById(R.id.BS_imgMenu_5)).setEnabled(false);
				Intent intent = new Intent();
				intent.setClass(SetBusStatusActivity.this, TaskOpenActivity.class);
				finish();
				startActivity(intent);
			}
		});
	}

	/**
	 * Clears every status button. A button is checked again only by the click listener or by the
	 * "SetItem" message.
	 */
	private void setChecked() {
		((RadioButton)findViewById(R.id.RadioButton1)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton2)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton3)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton4)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton5)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton6)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton7)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton8)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton9)).setChecked(false);
		((RadioButton)findViewById(R.id.RadioButton10)).setChecked(false);
	}
	
	@Override
	protected void onResume() {
		// Runs on each return to the screen. It writes 3 under "OPEN" with commit, which writes
		// synchronously, and sets the page number to 5.
		super.onResume();
		settings=getSharedPreferences(data, 0);
		settings.edit().putInt(openField, 3).commit();
		if(globalVariable.iNowPage!=5){globalVariable.iNowPage=5;}

		// Posts "SetItem" so the radio matching the current TCEBusStatus gets checked. A status
		// outside the ten known values leaves all of them unchecked.
		SendMsg("SetItem","ok");
	}
	
	/**
	 * Runs on its own thread after each confirmation. Failures are only logged and the write is
	 * not retried.
	 */
	private Runnable runSaveBusStatus=new Runnable(){
		@Override
		public void run() {
			try{ 	
		        // Overwrites the file with just the status string, then runs sync so it reaches
		        // storage, and waits for it.
		        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/BusStatus.txt", false);
		        // The finally block closes the writer even when write throws, and the exception
		        // still reaches the catch below.
		        try{
		        mFileWriter.write(globalVariable.TCEBusStatus);
		        }finally{
	            mFileWriter.close();
		        }
	            // waitFor blocks this thread until the sync process exits, and only then is the
	            // process destroyed.
	            sdBusstatus1=Runtime.getRuntime().exec("sync");
	            sdBusstatus1.waitFor();
	            sdBusstatus1.destroy();
	        }catch(IOException e){
	        	e.printStackTrace();
		        Log.d("bmsdev","BusStatus error:"+e);
	        }catch(InterruptedException e){
	        	e.printStackTrace();
		        Log.d("bmsdev","BusStatus error:"+e);
	        }	
		}
	};
	
	/**
	 * Posts the confirmed status to "Record.asmx/RecordMOTCBusStatus" and retries until a non-null
	 * reply arrives; the loop never gives up.
	 */
	private Runnable runRecordBusStatus=new Runnable(){
		@Override
		public void run() {
			// Copied once, so every retry sends the same value even if the status changes in the
			// meantime.
			String SendTCEBusStatus=globalVariable.TCEBusStatus;
			
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Times are always formatted in the GMT+08:00 zone, whatever the device's zone is.
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); 
			dt1 = new Date();	
	    	String strDate="";
			// When isDateCorrect is false, the device date is replaced by strTodayDate and only
			// the time is kept. A formatted "<date> 14:05:09" becomes strTodayDate + " 14:05:09".
			if(globalVariable.isDateCorrect){
				strDate= sdf1.format(dt1.getTime());
			}else{
				strDate=globalVariable.strTodayDate+" "+sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" ")+1);
			}
				
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty LRMBusNo falls back to the configured bus number; the employee id below
			// falls back to the configured driver id in the same way.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
			}
			if(globalVariable.LRMDriverId.equals("")){
				params.add(new BasicNameValuePair("emp_ID",globalVariable.clsConfig.cfgSD.strDriID));
			}else{
				params.add(new BasicNameValuePair("emp_ID",globalVariable.LRMDriverId));
			}
			params.add(new BasicNameValuePair("RequestTime",strDate));
			params.add(new BasicNameValuePair("BusStatus",SendTCEBusStatus));
			params.add(new BasicNameValuePair("DutyStatus",SendTCEBusStatus));
			String strXML = null;
			// Each pass calls the service only while isConnecting is 5 or less. Otherwise it skips
			// the call and waits.
			while(strXML==null){	
				if(globalVariable.isConnecting<=5){
					strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus",params);
				}
				// After a null reply or a skipped call, waits 12000 ms before the next attempt.
				if(strXML==null){
					Thread.yield();
					globalVariable.SleepMain(12000);
				}
			}
		}
	};
	
	/**
	 * Started by the "StatusFail" message. It waits 3000 ms on its own thread, then posts
	 * "TimerErr" so the error views are hidden on the handler's thread.
	 */
	private Runnable runTimerErr=new Runnable(){
		@Override
		public void run() {
			globalVariable.Sleep(3000);
			SendMsg("TimerErr","");
		}
	};

	/**
	 * Created during construction, so it is bound to the looper of the activity's thread. Messages
	 * posted from the worker threads are handled there, where the views can be touched.
	 */
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = msg.getData().getString("Msg");
			msg.getData().getString("Value");
			// Maps each status string back to its button, the reverse of the Yes handler: "0"–"5"
			// map to buttons 1–6, "99" to 7, "100" to 8, "101" to 9 and "255" to 10.
			if (strMsg == "SetItem"){
				if(globalVariable.TCEBusStatus.equals("0")){
					((RadioButton)findViewById(R.id.RadioButton1)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("1")){
					((RadioButton)findViewById(R.id.RadioButton2)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("2")){
					((RadioButton)findViewById(R.id.RadioButton3)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("3")){
					((RadioButton)findViewById(R.id.RadioButton4)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("4")){
					((RadioButton)findViewById(R.id.RadioButton5)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("5")){
					((RadioButton)findViewById(R.id.RadioButton6)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("99")){
					((RadioButton)findViewById(R.id.RadioButton7)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("100")){
					((RadioButton)findViewById(R.id.RadioButton8)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("101")){
					((RadioButton)findViewById(R.id.RadioButton9)).setChecked(true);
				}else if(globalVariable.TCEBusStatus.equals("255")){
					((RadioButton)findViewById(R.id.RadioButton10)).setChecked(true);
				}
			}else if(strMsg == "StatusFail"){
				((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
				// A fresh thread per failure, so repeated failures each schedule their own hide
				// and re-enable.
				Thread mThread = new Thread(runTimerErr);
				mThread.start();
			}else if(strMsg == "TimerErr"){
				((ImageView)findViewById(R.id.imgError)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.txtError)).setVisibility(View.INVISIBLE);
				
				((ImageView)findViewById(R.id.BS_imgMenu_3)).setEnabled(true); //設定狀態
				((ImageView)findViewById(R.id.BS_imgMenu_5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton1)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton2)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton3)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton4)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton5)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton6)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton7)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton8)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton9)).setEnabled(true);
				((RadioButton)findViewById(R.id.RadioButton10)).setEnabled(true);
			}
		}
	};
	
	/**
	 * The only way this class reaches handleMessageSub. It is safe to call from the worker threads
	 * because the handler runs each message on its own looper's thread.
	 */
	private void SendMsg(String Msg, String Value) {
        Bundle countBundle = new Bundle();
        countBundle.putString("Msg", Msg);
        countBundle.putString("Value", Value);  
        countBundle.putInt("TxtColor",0);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg);
	}
}

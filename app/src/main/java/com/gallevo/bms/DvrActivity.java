/*
 * Shows a full-screen camera preview and runs several background loops while it is visible, then
 * returns to a task screen chosen from a stored page number. onCreate starts a thread that waits
 * two seconds and posts the camera opening to a main-thread Handler. Once the preview starts, the
 * shared isOpenCameraFinish flag is set and a GPIO polling loop switches the video input. onResume
 * starts the countdown and backlight-by-hour loop, the final-station loop and, when enabled, the
 * barcode loop; each spins while isRunning is true, and onPause clears that flag and releases the
 * camera. The screen is left on a long search-key press, on reaching the final station while
 * stopped, after a barcode read, or after a camera failure, which also reports the error to a web
 * service until the report gets a response.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.VideoSwitcherManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DvrActivity extends Activity implements SurfaceHolder.Callback{
	/**
	 * Name of the SharedPreferences file. Under dvrField is the page number to return to (default
	 * 1), and openField is set to 7 each time this screen resumes.
	 */
	private static final String data = "DATA";
	private static final String dvrField = "DVR";
	private static final String openField = "OPEN";
	/**
	 * Filled in the static block with the minute-tick, time-zone-change and clock-change actions
	 * that m_timeChangedReceiver handles.
	 */
	private static IntentFilter s_intentFilter = new IntentFilter();
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	/**
	 * Page number read from preferences: 1, 2, 3, 6 and 7 each select a destination screen in the
	 * exit switches.
	 */
	private int FrontPage;	
	/**
	 * Stop flag shared by every background loop; onPause clears it, and so does each exit path
	 * before it navigates away.
	 */
	private boolean isRunning = false;
	// Countdown ticked every 10 s; leaving the DVR screen is allowed once it drops below 29
	private int iDVR = 30;
	private Timer timer; 
	public boolean isLongClick=false;	
	private VideoSwitcherManager mVideoSwitch;
	private SimpleDateFormat sdf3;
	/**
	 * Current hour in GMT+08:00 as text, with any leading zero removed before it is parsed.
	 */
	private String LightHour="";
	private Date dt3;
	/**
	 * Always 0; used to reset the shared barcode length when a read is discarded.
	 */
	private int ToZero = 0;
	private CameraAF af;
	public Camera camera=null;
	private SurfaceHolder surfaceHolder;
	/**
	 * Built during field initialisation on the main thread, so runCamera, which is posted to it,
	 * runs on the main looper.
	 */
	private Handler hCamera= new Handler(); 
	public SurfaceView surfaceview;  
	private Thread mThread_MDTException;
	/**
	 * Text of the exception thrown while opening the camera; runMDTException sends it.
	 */
	private String ErrorMsg = "";
	private Activity activityAcc;
	private DynamicGuiSetting dynamicGuiS;
	
	/**
	 * Camera id passed to Camera.open.
	 */
	private int selectInput = 0;
	
	static {
		s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}
	
	
	/**
	 * Runs the same hour check as runChange. At hour 5 it applies day brightness unless isAdjust
	 * is set, and at hour 17 it applies night brightness unless isAdjustNight is set. For example,
	 * at 17:20 the formatted "17" passes through unchanged, parses to 17 and calls
	 * CheckLightNight.
	 */
	private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("tony","time change");
			dt3 = new Date(); 
    		LightHour = sdf3.format(dt3.getTime());
    		Log.d("tony","Hour:"+LightHour);

    		if(LightHour.equals("00"))
    		{
    			LightHour = "0";
    		}
    		else if(LightHour.equals("01"))
    		{
    			LightHour = "1";
    		}
    		else if(LightHour.equals("02"))
    		{
    			LightHour = "2";
    		}
    		else if(LightHour.equals("03"))
    		{
    			LightHour = "3";
    		}
    		else if(LightHour.equals("04"))
    		{
    			LightHour = "4";
    		}
    		else if(LightHour.equals("05"))
    		{
    			LightHour = "5";
    		}
    		else if(LightHour.equals("06"))
    		{
    			LightHour = "6";
    		}
    		else if(LightHour.equals("07"))
    		{
    			LightHour = "7";
    		}
    		else if(LightHour.equals("08"))
    		{
    			LightHour = "8";
    		}
    		else if(LightHour.equals("09"))
    		{
    			LightHour = "9";
    		}
    		// The two flags act as one-shot latches. CheckLight sets isAdjust and clears
    		// isAdjustNight, and CheckLightNight does the reverse, so each switch fires once and
    		// re-arms the other.
    		if (Integer.valueOf(LightHour) == 5 && !globalVariable.isAdjust)
    		{
    			Log.d("tony","5點");
    			CheckLight();
    		}
    		else if (Integer.valueOf(LightHour) == 17 && !globalVariable.isAdjustNight )
    		{
    			Log.d("tony","17點");
    			CheckLightNight();		
    		}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
        // A search key held until the reported repeat count exceeds 2 counts as a long press. Key
        // codes 24 and 25 are volume up and down, which step the backlight. Every key-down is
        // consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() > 2) { 
            isLongClick=true;
        }  
		else if(keyCode == 25)
		{
			SubLight();
		}
		else if(keyCode == 24)
		{
			AddLight();
		}	
        return true;
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        // Leaving this way needs four things: a long press, the countdown below 29, the preview
        // started, and isCanLeaveDVRPoweroff still set. The other exit paths clear that flag so
        // this one cannot fire after them.
        if (keyCode == KeyEvent.KEYCODE_SEARCH &&isLongClick && iDVR<29&&globalVariable.isOpenCameraFinish&&globalVariable.isCanLeaveDVRPoweroff)
        {
            if(isRunning) 
            {
            	isRunning = false;
            }	
            // Clears the flag that runFinalStationChange waits for, so the final-station exit
            // cannot also fire.
            if(globalVariable.isGetInFinalStation)
            {
            	globalVariable.isOpenVoucherDVRFirst = false;
            }            
            settings = getSharedPreferences(data, 0);
            FrontPage = settings.getInt(dvrField, 1);
            Log.d("tony","DvrActivity Finish");
            Intent intent = new Intent();
            // Page 2 picks one of two path-selection screens, depending on whether
            // TaskSelPathPageStyle is "2".
            switch (FrontPage) {
				case 1:
					intent.setClass(DvrActivity.this, TaskMainActivity.class);
					break;
				case 2:
					if(globalVariable.TaskSelPathPageStyle.equals("2"))
						intent.setClass(DvrActivity.this, TaskSelPathActivity1.class);
					else
						intent.setClass(DvrActivity.this, TaskSelPathActivity.class);
					break;
				case 3:
					intent.setClass(DvrActivity.this, TaskOpenActivity.class);
					break;
				case 6:
					intent.setClass(DvrActivity.this, TaskCloseActivity.class);
					break;
				case 7:
					intent.setClass(DvrActivity.this, TaskCloseUnusualActivity.class);
					break;
			}
			finish();
			startActivity(intent);	            
        }
        else
        {
        	// Key-ups that do not meet the exit conditions get the platform's default handling.
        	return super.onKeyUp(keyCode, event);
        }
        return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dvr);
		globalVariable = (GlobalVariable) getApplicationContext();
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
		// Dismisses the keyguard so the preview shows without unlocking the device.
		kl.disableKeyguard();

		 // Cleared so that no exit path fires until runCamera has started the preview again.
		 if(globalVariable.isOpenCameraFinish)
		    {
		    	globalVariable.isOpenCameraFinish=false;
		    }	
		 surfaceview = (SurfaceView)findViewById(R.id.CameraSurView);  
		 surfaceHolder = surfaceview.getHolder();  
		 surfaceHolder.addCallback(this);  
		 // Push-buffer surfaces are what camera preview requires on older Android releases.
		 surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 
		// Opening is delayed off the main thread; see runInitCamera.
		Thread InitThread = new Thread(runInitCamera);
		InitThread.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared screen flags. Leaving stays blocked until the countdown passes, and
		// the power-off exit is re-armed.
		globalVariable.isOnDVR = true;
		globalVariable.isCanChangeToDVR=true;
		globalVariable.isCanLeaveDVR = false;
		globalVariable.isCanLeaveDVRPoweroff=true;
		// The formatter is built before runChange starts, because the loop formats the hour with
		// it on its first pass.
		sdf3 = new SimpleDateFormat("HH");
		sdf3.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		isRunning = true;
		
		Thread TimerThread = new Thread(runChange);
		TimerThread.start();
		
		Thread FinalStationThread = new Thread(runFinalStationChange);
		FinalStationThread.start();
		
		if(globalVariable.OpenBarcode)
		{
			Thread Thread1 = new Thread(runBarcode);
			Thread1.start();
		}
		settings = getSharedPreferences(data, 0);
		settings.edit().putInt(openField, 0x07).commit();
		FrontPage = settings.getInt(dvrField, 1);
		
		// dynamicGuiS is created only when isDeviceOn is set, and onPause stops it under the same
		// condition.
		if(globalVariable.isDeviceOn)
		{
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this);
			dynamicGuiS.JudgeTpms();
			dynamicGuiS.setTpmsFlag(FrontPage);
		}
		globalVariable.clsThread.initDVR(this,this);
			
		globalVariable.clsThread.initAcc(this);
}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released first. The loops see isRunning false only at their next check,
		// which can be up to ten seconds later for runChange.
		cameraClose();
	    globalVariable.isOnDVR = false;
	    
	    if(globalVariable.isDeviceOn)
	    {
	    	dynamicGuiS.stopRunGui();
	    }
		isRunning = false;
	}
	private Runnable runChange = new Runnable()
	{
		
		@Override
		public void run()
		{
			while(isRunning)
			{
				Log.d("dvr","DVRiDVR:" +iDVR);
				// Each pass takes one tick: 30 becomes 29 immediately and 28 after ten seconds,
				// which allows leaving. If the count drops below 0 it is set back to 28, so it
				// stays under 29.
				iDVR--;
				if(iDVR<29)
				{					
					globalVariable.isCanLeaveDVR = true;
				}
				if(iDVR<0)
				{
					iDVR=28;
				}
				
				dt3 = new Date(); 
	    		LightHour = sdf3.format(dt3.getTime());
	    		Log.d("tony","Hour:"+LightHour);

	    		if(LightHour.equals("00"))
	    		{
	    			LightHour = "0";
	    		}
	    		else if(LightHour.equals("01"))
	    		{
	    			LightHour = "1";
	    		}
	    		else if(LightHour.equals("02"))
	    		{
	    			LightHour = "2";
	    		}
	    		else if(LightHour.equals("03"))
	    		{
	    			LightHour = "3";
	    		}
	    		else if(LightHour.equals("04"))
	    		{
	    			LightHour = "4";
	    		}
	    		else if(LightHour.equals("05"))
	    		{
	    			LightHour = "5";
	    		}
	    		else if(LightHour.equals("06"))
	    		{
	    			LightHour = "6";
	    		}
	    		else if(LightHour.equals("07"))
	    		{
	    			LightHour = "7";
	    		}
	    		else if(LightHour.equals("08"))
	    		{
	    			LightHour = "8";
	    		}
	    		else if(LightHour.equals("09"))
	    		{
	    			LightHour = "9";
	    		}
	    		if (Integer.valueOf(LightHour) == 5 && !globalVariable.isAdjust)
	    		{
	    			Log.d("tony","5點");
	    			CheckLight();
	    		}
	    		else if (Integer.valueOf(LightHour) == 17 && !globalVariable.isAdjustNight )
	    		{
	    			Log.d("tony","17點");
	    			CheckLightNight();		
	    		}
				
				// Ten-second period, which sets both the countdown rate and how often the hour is
				// checked.
				globalVariable.Sleep(10000);
			}
		}
	};
	
	private Runnable runFinalStationChange = new Runnable()
	{
		
		@Override
		public void run()
		{
			while(isRunning)
			{			
				// Exits to the stored page only when five conditions hold: the final station is
				// reached, the voucher flag is set, the preview is running, the countdown has
				// passed, and the GPS speed is 0. If any check fails, the loop waits one second
				// and tries again.
				if(globalVariable.isGetInFinalStation && globalVariable.isOpenVoucherDVRFirst)
				{
					if(globalVariable.isOpenCameraFinish)
					{	
						if(globalVariable.isCanLeaveDVR)
						{
							if(globalVariable.clsBusStatus.Gps_Speed==0)
							{
								if(globalVariable.isCanLeaveDVRPoweroff)
								{
									// Clearing this flag disables the long-press exit so the
									// screen is not left twice.
									globalVariable.isCanLeaveDVRPoweroff = false;
								}	
								if(isRunning) 
						        {
						            isRunning = false;
						        }		
								if(globalVariable.isOpenVoucherDVRFirst)
								{
									globalVariable.isOpenVoucherDVRFirst = false;
								}
								 settings = getSharedPreferences(data, 0);
								 FrontPage = settings.getInt(dvrField, 1);
								 Log.d("tony","DvrActivity Finish");
								 
						         Intent intent = new Intent();
								
						         switch (FrontPage) {
								case 1:
									intent.setClass(DvrActivity.this, TaskMainActivity.class);
									break;
								case 2:
									if(globalVariable.TaskSelPathPageStyle.equals("2"))
										intent.setClass(DvrActivity.this, TaskSelPathActivity1.class);
									else
										intent.setClass(DvrActivity.this, TaskSelPathActivity.class);
									break;
								case 3:
									intent.setClass(DvrActivity.this, TaskOpenActivity.class);
									break;
								case 6:
									intent.setClass(DvrActivity.this, TaskCloseActivity.class);
									break;
								case 7:
									intent.setClass(DvrActivity.this, TaskCloseUnusualActivity.class);
									break;
								}
								finish();
								startActivity(intent);	
							}
							else
							{
								globalVariable.Sleep(1000);
							}
						}
						else
						{
							globalVariable.Sleep(1000);
						}
					}
					else
					{
						globalVariable.Sleep(1000);
					}
				}
				else
				{
					globalVariable.Sleep(1000);
				}
			}
		}
	};

	
	private Runnable runSwitch = new Runnable()
	{
		
		@Override
		public void run()
		{
			// Starts at -1 so the first GPIO read always differs and selects an input.
			int input = -1;
			while(isRunning)
			{			
				Log.d("tony","Switch on");
				try
				{
					// The value from the second read is the one stored and acted on. A value of 1
					// selects video input 2, and anything else selects input 0.
					if(input!=globalVariable.mGpio.getGpioInput(1))
					{	
						input = globalVariable.mGpio.getGpioInput(1);
						
						if(input == 1)
						{
							// Called by reflection. Any exception is swallowed and the read is
							// retried a second later.
							Camera.class.getMethod("setInputOfVideo", int.class).invoke(camera, 2);
						}
						else
						{
							Camera.class.getMethod("setInputOfVideo", int.class).invoke(camera, 0);
						}
					}
				}
				catch(Exception e)
				{
									
				}
							
			
				globalVariable.Sleep(1000);
			}
		}
	};
	
	private Runnable runBarcode = new Runnable()
	{
		
		@Override
		public void run()
		{
			try
			{
				// The first read's result is discarded before polling begins every 500 ms.
				globalVariable.clsBarCodeScan.BarCodeRead();	//啟動條碼	
				while(isRunning)
				{		
					int iDatalen = 0;
					try
					{	
						iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();						
						// A positive length is a completed read, but it is acted on only when the
						// stored page is 1 or 3. The length and trimmed text go to the globals. If
						// the preview is running the screen exits to that page; otherwise the read
						// is discarded.
						if(iDatalen>0)
						{
							settings = getSharedPreferences(data, 0);
							FrontPage = settings.getInt(dvrField, 1);
							
							if(FrontPage==1||FrontPage==3)
							{

								globalVariable.DVRBarCodeLength = iDatalen;
								globalVariable.DVRBarCodeValue = new String(globalVariable.clsBarCodeScan.rxData).trim();
								if(globalVariable.isOpenCameraFinish)
								{
									if(globalVariable.isCanLeaveDVRPoweroff)
									{
										globalVariable.isCanLeaveDVRPoweroff = false;
									}	
									
									isRunning = false;
									Intent intent = new Intent();
									switch (FrontPage) {
									
									
									case 1:
										intent.setClass(DvrActivity.this, TaskMainActivity.class);
										break;									
									case 3:
										intent.setClass(DvrActivity.this, TaskOpenActivity.class);
										break;
									}
									finish();
									startActivity(intent);	
									
									
								}
								else
								{
									if(globalVariable.DVRBarCodeLength!=0)
									{											
										globalVariable.DVRBarCodeLength = ToZero;
									}	
									globalVariable.DVRBarCodeValue = "";
								}
							}
						}
						// A result of -2 is stored as the length with no text and handled the same
						// way. Other results, such as 0, leave everything unchanged.
						if(iDatalen==-2)
						{
							settings = getSharedPreferences(data, 0);
							FrontPage = settings.getInt(dvrField, 1);								
							if(FrontPage==1||FrontPage==3)
							{
								globalVariable.DVRBarCodeLength =iDatalen;						
								if(globalVariable.isOpenCameraFinish)
								{
									if(globalVariable.isCanLeaveDVRPoweroff)
									{
										globalVariable.isCanLeaveDVRPoweroff = false;
									}	
									
									isRunning = false;
									Intent intent = new Intent();
									switch (FrontPage) {
									
									
									case 1:
										intent.setClass(DvrActivity.this, TaskMainActivity.class);
										break;
									
									case 3:
										intent.setClass(DvrActivity.this, TaskOpenActivity.class);
										break;
									}
									finish();
									startActivity(intent);	
									
								}
								else
								{
									if(globalVariable.DVRBarCodeLength!=0)
									{
										globalVariable.DVRBarCodeLength = ToZero;
									}	
								}
							}
						}
					}
					catch(Exception e)
					{
										
					}
					globalVariable.Sleep(500);
				}	
			}
			catch(Exception e)
			{
												
			}
				
		}
	};
	
	private Runnable runInitCamera = new Runnable()
    {
    	@Override
        public void run()
        {	
    		// Waits two seconds on a worker thread, then Open posts the actual opening to the main
    		// thread.
    		globalVariable.Sleep(2000);
    		Open();
        }
    };
	
	private Runnable runCamera = new Runnable()
    {
    	@Override
        public void run()
        {
			try 
			{
				// Opens camera selectInput and attaches it to the surface. Setting
				// isOpenCameraFinish is what allows every exit path to proceed, and the
				// input-switch loop is started only after the preview runs.
				camera = Camera.open(selectInput);
				if (camera != null) 
				{
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
					if(!globalVariable.isOpenCameraFinish)
				    {
				    	globalVariable.isOpenCameraFinish=true;
				    }
					Thread mThread_Switch = new Thread(runSwitch);
					mThread_Switch.start();
				}	
			} 
			catch (Exception e) 
			{
				// Whatever failed, the camera is released. The error is reported on its own
				// thread, and the screen returns to the stored page.
				if(camera != null)
				{
					camera.release();
				}
				camera = null;
				
				ErrorMsg=""+e;
				mThread_MDTException = new Thread(runMDTException);
				mThread_MDTException.start();
								
				settings = getSharedPreferences(data, 0);
				FrontPage = settings.getInt(dvrField, 1);
				
				Intent intent = new Intent();
				
	        	switch (FrontPage) {
				
				
				case 1:
					intent.setClass(DvrActivity.this, TaskMainActivity.class);
					break;
				case 2:
					if(globalVariable.TaskSelPathPageStyle.equals("2"))
						intent.setClass(DvrActivity.this, TaskSelPathActivity1.class);
					else
						intent.setClass(DvrActivity.this, TaskSelPathActivity.class);
					
					break;
				
				case 3:
					intent.setClass(DvrActivity.this, TaskOpenActivity.class);
					break;
				case 6:
					intent.setClass(DvrActivity.this, TaskCloseActivity.class);
					break;
				case 7:
					intent.setClass(DvrActivity.this, TaskCloseUnusualActivity.class);
					break;
				
				}
				finish();
				startActivity(intent);	
			}
        }
    };

    
    private Runnable runMDTException = new Runnable()
    {
    	@Override
        public void run()
        { 
    		String BusNo;
    		String strDate;
    		String strXML=null;
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		Date dt = new Date();
        
    		// Uses the full device timestamp when the clock is marked correct. Otherwise it joins
    		// strTodayDate with the device's time-of-day, which is the part after the first space
    		// of the formatted string.
    		if(globalVariable.isDateCorrect)
    		{	//有校時成功
    			strDate= sdf.format(dt.getTime());
    		}
    		else
    		{ //日期正常，時間抓MDT
    			strDate= globalVariable.strTodayDate + " "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
    		}
        
    		//BusNo
    		BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
    		
    		List<NameValuePair> params=new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo takes precedence over the configured bus number.
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("BUS_NO",BusNo));
			}	
			else						
			{
				params.add(new BasicNameValuePair("BUS_NO",globalVariable.LRMBusNo));
			}
    		params.add(new BasicNameValuePair("RequestTime",strDate));
    		params.add(new BasicNameValuePair("InputString",ErrorMsg));
			
			// Retries until the service returns a response, waiting 120 seconds between attempts.
			// This blocks only its own thread.
			while(strXML==null)
    		{
    			strXML = globalVariable.GetNewWebService("Record.asmx/RecordMDTException",params);
				if(strXML == null)	
				{
					Thread.yield();
					globalVariable.SleepMain(120000);//傳送訊息timeout 
				}
    		}	    			
        }
    };
    
	/**
	 * Left empty; the preview display is attached in runCamera instead.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Raises the backlight by 8, capped at 100; for example, 96 becomes 104 and is clamped to 100.
	 * The value is written to the backlight node through a root shell. The shared value is updated
	 * before the shell runs, so it changes even if the write fails.
	 */
	private void AddLight()
    {	
		try
		{
			globalVariable.iLightValue = globalVariable.iLightValue+8;
			if(globalVariable.iLightValue>100)
			{
				globalVariable.iLightValue=100;
			}	
			String cmd1 = "echo "+globalVariable.iLightValue+" > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p=Runtime.getRuntime().exec("su");
   			DataOutputStream os=new DataOutputStream(p.getOutputStream());
   			os.writeBytes(cmd1+"\n");			       			
   			os.writeBytes("exit\n");
   			os.flush();	
		}
		catch(Exception e)
		{
			Log.d("tony","AddLight err:"+e);
		}
		Log.d("tony","亮度:"+globalVariable.iLightValue);
    }
	
	/**
	 * Lowers the backlight by 8 with a floor of 2; for example, 8 becomes 0 and is raised to 2. It
	 * writes the value the same way as AddLight.
	 */
	private void SubLight()
    {	
		try
		{
			globalVariable.iLightValue = globalVariable.iLightValue-8;
			if(globalVariable.iLightValue<2)
			{
				globalVariable.iLightValue=2;
			}	
			String cmd1 = "echo "+globalVariable.iLightValue+" > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p=Runtime.getRuntime().exec("su");
   			DataOutputStream os=new DataOutputStream(p.getOutputStream());
   			os.writeBytes(cmd1+"\n");			       			
   			os.writeBytes("exit\n");
   			os.flush();	
		}
		catch(Exception e)
		{
			Log.d("tony","AddLight err:"+e);
		}
		Log.d("tony","亮度:"+globalVariable.iLightValue);
    }
	
	/**
	 * Sets full brightness, and syncs iLightValue so the next key step starts from 100. It latches
	 * isAdjust and re-arms the night switch. Exceptions are ignored.
	 */
	private void CheckLight()
    {
		try
		{
			String cmd1 = "echo 100 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p=Runtime.getRuntime().exec("su");
   			DataOutputStream os=new DataOutputStream(p.getOutputStream());
   			os.writeBytes(cmd1+"\n");			       			
   			os.writeBytes("exit\n");
   			os.flush();	
   			if(globalVariable.iLightValue != 100)
   				globalVariable.iLightValue = 100;
   			if(!globalVariable.isAdjust)
   			{
   				globalVariable.isAdjust = true;
   			}
			if(globalVariable.isAdjustNight)
			{
				globalVariable.isAdjustNight = false;
			}
		}
		catch(Exception e)
		{
					
		}
    }
	
	/**
	 * Sets night brightness to 8, and syncs iLightValue so key steps start from there. It latches
	 * isAdjustNight and re-arms the day switch.
	 */
	private void CheckLightNight()
    {
		try
		{
			String cmd1 = "echo 8 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p=Runtime.getRuntime().exec("su");
   			DataOutputStream os=new DataOutputStream(p.getOutputStream());
   			os.writeBytes(cmd1+"\n");			       			
   			os.writeBytes("exit\n");
   			os.flush();	
   			if(globalVariable.iLightValue != 8)
   				globalVariable.iLightValue = 8;
   			if(!globalVariable.isAdjustNight)
   			{
   				globalVariable.isAdjustNight = true;
   			}
   			if(globalVariable.isAdjust)
   			{
   				globalVariable.isAdjust = false;
   			}
		}
		catch(Exception e)
		{
					
		}
    }
	
	/**
	 * Releases any held camera first, then posts runCamera to the main-thread handler with a 70 ms
	 * delay.
	 */
	public void Open()
    {
        if (camera != null) {
            Close();
        }
        
        hCamera.postDelayed(runCamera, 70); 
    } 
	
	/**
	 * Stops and releases the preview. onPause calls it so the device is freed while the screen is
	 * not visible.
	 */
	public void cameraClose()
    {
        if (camera != null) {	        	
        	camera.stopPreview();
            camera.release();
            camera = null;
            
        }
    }
	
	public void Close()
    {
        if (camera != null) {
        	camera.stopPreview();
            camera.release();
        }
        
        camera = null;
       
    }

	/**
	 * Repeats onCreate's surface setup and clears isOpenCameraFinish so exits wait for a new
	 * preview.
	 */
	private void InitCamera()
    {
    	 if(globalVariable.isOpenCameraFinish)
	    {
	    	globalVariable.isOpenCameraFinish=false;
	    }	
		surfaceview=(SurfaceView)findViewById(R.id.CameraSurView);        
        surfaceHolder = surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       
    }
}

package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Opening screen of a task. It consumes hardware keys, loads the voice prompts and, when the
 * stored "OPEN" page allows it, resets shared flags and starts the background threads for station
 * and GPS checks.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	public boolean isLongClick = false;
	private GlobalVariable globalVariable;
	private ClassScanTicket clsScanTicket;
	private SharedPreferences settings;
	private Thread mThread_SaveFrontPage;
	private Thread mThread_ClearReserveData;
	private SimpleDateFormat sdf1;
	private SimpleDateFormat sdf_Machine_8;
	private SimpleDateFormat sdf_Machine;
	private SimpleDateFormat sdf_GPSColdStart;
	private SimpleDateFormat sdf_GPSColdStartFile;

	private int iDVR = 30;

	private MediaPlayer mp1 = null;
	private MediaPlayer mp2 = null;
	private MediaPlayer mp3 = null;
	private MediaPlayer mp4 = null;
	private MediaPlayer mp5 = null;
	private MediaPlayer mp6 = null;
	private MediaPlayer mp7 = null;
	private MediaPlayer mp8 = null;
	private MediaPlayer mp9 = null;
	private MediaPlayer mp13 = null;
	private MediaPlayer mp14 = null;
	private MediaPlayer mp15 = null;
	private MediaPlayer mp16 = null;
	private MediaPlayer mp17 = null;
	private MediaPlayer mp18 = null;
	private MediaPlayer mp19 = null;
	private MediaPlayer mp10 = null;
	private MediaPlayer mp11 = null;
	private MediaPlayer mp12 = null;
	private MediaPlayer mp20 = null;
	private MediaPlayer mp21 = null;
	private MediaPlayer mp22 = null;
	private MediaPlayer mp23 = null;
	private MediaPlayer mp24 = null;
	private MediaPlayer mp25 = null;
	private MediaPlayer mp26 = null;
	private MediaPlayer mp27 = null;
	private MediaPlayer mp28 = null;
	private MediaPlayer mp29 = null;
	private MediaPlayer mp30 = null;
	private MediaPlayer mp31 = null;
	private MediaPlayer mp32 = null;
	private MediaPlayer mp33 = null;
	private MediaPlayer mp34 = null;
	private MediaPlayer mp35 = null;
	private MediaPlayer mp36 = null;
	private MediaPlayer mp37 = null;
	private MediaPlayer mp38 = null;
	private MediaPlayer mp39 = null;
	private MediaPlayer mp99 = null;

	private int FrontPage;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key 98 is the SOS key
		if (keyCode == 98) {
			// A SosNumber of "0" goes straight to SosActivity. Any other value goes to
			// SosChoiceActivity.
			if (globalVariable.clsConfig.SosNumber.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(TaskOpenActivity.this, SosActivity.class);
				// This activity is finished before the SOS screen starts, so leaving the SOS
				// screen does not return here.
				TaskOpenActivity.this.finish();
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(TaskOpenActivity.this, SosChoiceActivity.class);
				TaskOpenActivity.this.finish();
				startActivity(intent);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key is consumed without any action
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			SubLight();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AddLight();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// A repeat count above 2 means the search key has been held for at least three
			// auto-repeats.
			if (event.getRepeatCount() > 2) {
				isLongClick = true;
			}
		}
		// Every key press is reported as handled, including BACK and MENU, so none of them reach
		// the default Activity handling.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (isLongClick) {
				// The key-up event is swallowed only after a long press while iDVR is below 29.
				// Otherwise it goes to the default handling.
				if (iDVR < 29) {
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView. Android throws if a window feature
		// is requested after content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_open);
		globalVariable = (GlobalVariable) getApplicationContext();

		// MediaPlayer.create returns null when a clip cannot be prepared, so any of these players
		// may be null.
		mp1 = MediaPlayer.create(this, R.raw.full);//全票
		mp2 = MediaPlayer.create(this, R.raw.half);
		mp3 = MediaPlayer.create(this, R.raw.oneday);
		mp4 = MediaPlayer.create(this, R.raw.ticket1);
		mp5 = MediaPlayer.create(this, R.raw.ticket2);
		mp6 = MediaPlayer.create(this, R.raw.ticket3);
		mp7 = MediaPlayer.create(this, R.raw.special);
		mp8 = MediaPlayer.create(this, R.raw.ticket4);
		mp9 = MediaPlayer.create(this, R.raw.conveniencestore);
		mp13 = MediaPlayer.create(this, R.raw.conveniencestorefail);//扣款失敗
		mp14 = MediaPlayer.create(this, R.raw.conveniencestorerepeat);//重複扣款
		mp15 = MediaPlayer.create(this, R.raw.ticketerr);//票面錯誤
		mp16 = MediaPlayer.create(this, R.raw.ticket5);
		mp17 = MediaPlayer.create(this, R.raw.child);
		mp18 = MediaPlayer.create(this, R.raw.pet);//攜帶寵物
		mp19 = MediaPlayer.create(this, R.raw.baggage);//攜帶行李
		mp99 = MediaPlayer.create(this, R.raw.fault);

		mp10 = MediaPlayer.create(this, R.raw.emp_up);
		mp11 = MediaPlayer.create(this, R.raw.emp_down);
		mp12 = MediaPlayer.create(this, R.raw.emp_error);

		mp20 = MediaPlayer.create(this, R.raw.path_error);//路線異常
		mp21 = MediaPlayer.create(this, R.raw.repeat);//重複交易
		mp22 = MediaPlayer.create(this, R.raw.dateerror);//日期異常
		mp23 = MediaPlayer.create(this, R.raw.wait);//請稍後
		mp24 = MediaPlayer.create(this, R.raw.specialdownerror);//補票異常
		mp25 = MediaPlayer.create(this, R.raw.specialdown1);
		mp26 = MediaPlayer.create(this, R.raw.specialdown2);
		mp27 = MediaPlayer.create(this, R.raw.specialdown3);
		mp28 = MediaPlayer.create(this, R.raw.specialdown4);
		mp29 = MediaPlayer.create(this, R.raw.specialdown5);
		mp30 = MediaPlayer.create(this, R.raw.specialdown6);
		mp31 = MediaPlayer.create(this, R.raw.specialdown7);
		mp32 = MediaPlayer.create(this, R.raw.specialdown8);
		mp33 = MediaPlayer.create(this, R.raw.specialdown9);
		mp34 = MediaPlayer.create(this, R.raw.specialdown10);
		mp35 = MediaPlayer.create(this, R.raw.specialdown11);
		mp36 = MediaPlayer.create(this, R.raw.specialdown12);
		mp37 = MediaPlayer.create(this, R.raw.repeat1);
		mp38 = MediaPlayer.create(this, R.raw.fail);
		mp39 = MediaPlayer.create(this, R.raw.bvopenfail);//BVOPEN異常
		clsScanTicket = new ClassScanTicket((GlobalVariable) getApplicationContext());
		SetBtn();
		// Mode 0 is MODE_PRIVATE.
		settings = getSharedPreferences("DATA", 0);
		// When no value is stored, FrontPage defaults to 1. That enables the station-check startup
		// below in every branch.
		FrontPage = settings.getInt("OPEN", 1);
		sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// sdf_Machine formats in UTC while the other formats use GMT+8. An instant that sdf1 shows
		// as 10:30:00 ends in 023000 under sdf_Machine.
		sdf_Machine = new SimpleDateFormat("yyMMddHHmmss");
		sdf_Machine.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		sdf_Machine_8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_Machine_8.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_GPSColdStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_GPSColdStart.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_GPSColdStartFile = new SimpleDateFormat("yyyyMMdd");
		sdf_GPSColdStartFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));


		mThread_SaveFrontPage = new Thread(runSaveFrontPage);
		mThread_SaveFrontPage.start();
		// The platform check runs first, so "Tainan" takes this branch whatever the brand settings
		// are. Only this branch also starts the reserve-data clearing thread.
		if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan")) {
			// Values 1 and 99 both start the checks here and in the next branch. The last branch
			// accepts only 1.
			if (FrontPage == 1 || FrontPage == 99) {
				Log.d("TaskOpen", "開始判斷進出站");
				// The "if different then set" checks here and below leave the same end state as
				// assigning outright. Each of these values is always reset on entry.
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				mThread_ClearReserveData = new Thread(runClearReserveData);
				mThread_ClearReserveData.start();

				// The BV-open check thread starts only if OpenMitac is set and the brand string
				// matches exactly.
				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		} else if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_2")) || (globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_1")) || (globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("Acer_3")) || globalVariable.clsSocket.NowSendPlatform.equals("Taipei")) {
			if (FrontPage == 1 || FrontPage == 99) {
				Log.d("TaskOpen", "開始判斷進出站");
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				// Only this branch resets the MsgIDE6 stop fields to 255 and the type to 0.
				if(globalVariable.tPackage.MsgIDE6.BackStop != 255){
					globalVariable.tPackage.MsgIDE6.BackStop = 255;
				}
				if(globalVariable.tPackage.MsgIDE6.FrontStop != 255){
					globalVariable.tPackage.MsgIDE6.FrontStop = 255;
				}
				if(globalVariable.tPackage.MsgIDE6.Type != 0){
					globalVariable.tPackage.MsgIDE6.Type = 0;
				}

				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		} else {
			if (FrontPage == 1) {
				Log.d("TaskOpen", "開始判斷進出站");
				if (globalVariable.iStationIndex_CheckBE168File != -1) {
					globalVariable.iStationIndex_CheckBE168File = -1;
				}
				if (globalVariable.clsThread.isCheckStationOn == false) {
					globalVariable.clsThread.isCheckStationOn = true;
				}
				if (globalVariable.clsThread.isCurWorking == false) {
					globalVariable.clsThread.isCurWorking = true;
				}
				if (globalVariable.clsThread.isCurWorking1 == false) {
					globalVariable.clsThread.isCurWorking1 = true;
				}
				if (globalVariable.isSendRouteLEDTwice == false) {
					globalVariable.isSendRouteLEDTwice = true;
				}

				Thread mThread_SetGPS = new Thread(runSetGPS);
				mThread_SetGPS.start();

				Thread mThread_CheckStationForward = new Thread(runCheckStation);
				mThread_CheckStationForward.start();

				Thread mThread_CheckStationETC = new Thread(runCheckRouteETC);
				mThread_CheckStationETC.start();

				if ((globalVariable.OpenMitac == true && globalVariable.MitacGetBrand.equals("神通"))) {
					Thread mThread_CheckBVOpen = new Thread(runCheckBVOpen);
					mThread_CheckBVOpen.start();
				}
			}
		}
		// TTS is created last, and this activity is the init listener. The shared tts reference is
		// replaced on every onCreate.
		globalVariable.tts = new TextToSpeech(this, this);
	}

}

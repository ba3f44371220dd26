package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 開機畫面 (the launcher). Starts the app in seven steps, each shown in txtINI_1..7 with OK or
 * Fail: the application and the settings of DeviceBoot.txt, the platform link, the serial devices
 * and then ADAS and CAN whose Open* setting is on, mileage and the alarm judges, the data left
 * unsent, the update service. All run on the main thread, because the device drivers make
 * Handlers. Then the main screen, or 設定 (Config1Activity) while no bus number is set.
 */
public class InitActivity extends Activity {
	private GlobalVariable globalVariable;
	private Handler handler = new Handler();
	private int iStep = 0;
	private static final int[] TXT_INI = { R.id.txtINI_1, R.id.txtINI_2, R.id.txtINI_3, R.id.txtINI_4,
			R.id.txtINI_5, R.id.txtINI_6, R.id.txtINI_7 };
	private static final String[] STR_INI = { "系統初始化 System", "網路連線 Network", "周邊設備 Devices",
			"ADAS / CAN", "里程 警示 Mileage / Alarm", "暫存資料 Saved data", "自動更新 Update" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_init);
		globalVariable = (GlobalVariable) getApplicationContext();
		// started once per process: a second launch goes straight on
		if (globalVariable.isStart)
			iStep = TXT_INI.length;
		handler.postDelayed(runInit, 500);
	}

	// one step a pass, 0.5 s apart, so that each line shows before the next step runs
	private Runnable runInit = new Runnable() {
		public void run() {
			if (iStep < TXT_INI.length) {
				String strResult = "OK";
				try {
					InitStep(iStep);
				} catch (Exception e) {
					Log.d("tony", "Init " + (iStep + 1) + " error:" + e);
					strResult = "Fail";
				}
				((TextView) findViewById(TXT_INI[iStep])).setText((iStep + 1) + ". " + STR_INI[iStep] + " ... " + strResult);
				iStep++;
				handler.postDelayed(this, 500);
			} else {
				Intent intent = new Intent();
				intent.setClass(InitActivity.this, globalVariable.clsConfig.cfgEMMC.strBusNo.equals("")
						? Config1Activity.class : TaskMainActivity.class);
				InitActivity.this.finish();
				InitActivity.this.startActivity(intent);
			}
		}
	};

	private void InitStep(int i) {
		GlobalVariable g = globalVariable;
		switch (i) {
		case 0:
			g.InitBMS(this);
			g.LoadDeviceBoot();
			break;
		case 1:
			// no network: the APN error shows, and the platform link keeps retrying by itself
			NetworkInfo info = g.mConnectivityManager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				((TextView) findViewById(R.id.txtError_APN)).setText("APN 連線失敗 請檢查 SIM 卡與 APN 設定\nAPN Error");
				findViewById(R.id.imgError_APN).setVisibility(View.VISIBLE);
				findViewById(R.id.txtError_APN).setVisibility(View.VISIBLE);
			}
			// the socket first, so that the platform thread that InitDevice starts finds it
			g.InitSocket();
			g.InitDevice();
			break;
		case 2:
			if (g.OpenTPMS)
				g.clsTPMS.StartTPMS();
			if (g.OpenDVR)
				g.OpenDVRPort();
			// the station and route signs are built always (the trip screens send to them), and
			// opened when set
			if (g.InitStation(g) && !g.StationLEDGetBrand.equals(""))
				g.clsStation.StartStation();
			if (g.InitRouteLED(g) && g.OpenRouteLED)
				g.clsRouteLED.StartRouteLED();
			if (g.OpenBE168 && g.InitBE168(g))
				g.InitBE1681();
			if (g.OpenMitac && g.InitMitac(g))
				g.InitMitac1();
			if (g.OpenOBD && g.InitOBD(g))
				g.InitOBD1();
			// COM8: the DCR, otherwise the 小紅機
			if (g.OpenDCR) {
				if (g.InitJasslin(g))
					g.InitJasslin1();
			} else if (g.isLRMOn)
				g.InitLittleRedMachine(g);
			break;
		case 3:
			// ClassFcws is the FCWS unit's callback
			if (g.OpenFCWS && g.InitFCWS(g.clsFcws))
				g.InitFCWS1();
			if (g.OpenDMS && g.InitDMS(g))
				g.InitDMS1();
			if (g.OpenBSB && g.InitBSB(g))
				g.InitBSB1();
			if (g.OpenCan) {
				if (g.InitCan(g))
					g.InitCan1();
				if (g.InitTHtransmitter(g))
					g.InitTHtransmitter1();
			}
			break;
		case 4:
			g.StartMileageCalculate();
			g.clsRT.OpenJudge();
			break;
		case 5:
			g.clsTS.LoadTempData();
			g.clsTS.LoadTicket();
			g.clsTS.LoadEmp();
			new Thread(runTempSave).start();
			break;
		case 6:
			startService(new Intent(this, UpdateService.class));
			break;
		}
	}

	// the timed saves start one by one over about 163 s
	private Runnable runTempSave = new Runnable() {
		public void run() {
			globalVariable.clsTS.initTempSave();
		}
	};
}

package com.gallevo.bms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Config1Activity extends Activity {

	private boolean isRunning = false;
	private Thread mThread_CheckBE168Update;
	private boolean isRunning_CheckBE168Update = false; // BE168 version check in progress


	private String strBusDrv = "";
	private String strBusNo = "";
	private String strWebService = "";
	private String empID = "";
	private boolean isPelledorForce = false;
	private Runnable runClearData = new Runnable() {
		public void run() {
			SendMsg("ClearData", "");
		}
	};

	private GlobalVariable globalVariable;
	private DynamicGuiSetting dynamicGuiS;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 98) {
			if (globalVariable.clsConfig.SosNumber.equals("0")) {
				Intent intent = new Intent();
	            intent.setClass(Config1Activity.this,SosActivity.class);
	            finish();
	            startActivity(intent);
			}
			else {
				Intent intent = new Intent();
	            intent.setClass(Config1Activity.this,SosChoiceActivity.class);
	            finish();
	            startActivity(intent);				
			}
		} else if (keyCode == 82) {
			GoToSetting();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			SubLight();

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AddLight();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_config1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (globalVariable.isDeviceOn) {
			dynamicGuiS.stopRunGui();
		}
		if ((isRunning == true)) {
			isRunning = false;
		}
		// stop the BE168 version check
		if (isRunning_CheckBE168Update==true)
			isRunning_CheckBE168Update = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("BmsLog", "test:" + (GlobalVariable) getApplicationContext());
		globalVariable = (GlobalVariable) getApplicationContext();

		if (globalVariable.iNowPage != 6) {
			globalVariable.iNowPage = 6;
		}

		SetBtn();

		globalVariable.TPMSHaveBrand = false;
		globalVariable.FCWSHaveBrand = false;
		globalVariable.OBDHaveBrand = false;
		globalVariable.DVRHaveBrand = false;
		globalVariable.MDTHaveBrand = false;
		globalVariable.REDHaveBrand = false;

		globalVariable.clsActivitySelect.iCurActivity = 10;

		String NowVer;

		if (globalVariable.isConnecting <= 5) {
			((ImageView) findViewById(R.id.imgConnect_10))
					.setImageResource(R.drawable.connecting);
		} else {
			((ImageView) findViewById(R.id.imgConnect_10))
					.setImageResource(R.drawable.no_connecting);
		}

		Log.d("BmsLog", "ver:" + globalVariable.clsConfig.NowVer);
		int i;
		// drop the last dot-separated part of the version
		i = globalVariable.clsConfig.NowVer.lastIndexOf(".");
		NowVer = globalVariable.clsConfig.NowVer.substring(0, i);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String strVer = String.format("Ver:%s (%s)", NowVer,
				globalVariable.clsConfig.NowVerTime
		);
		((TextView) findViewById(R.id.txtVer)).setText(strVer);

		String strBE168Ver = String.format("BE168 Ver:%s",
				globalVariable.strBE168Ver);
		((TextView) findViewById(R.id.txtBE168Ver)).setText(strBE168Ver);

		String strShowIMSI = String.format("IMSI:%s", globalVariable.strIMSI);
		((TextView) findViewById(R.id.txtIMSI)).setText(strShowIMSI);

		if (globalVariable.ismultiioserialportomap3MD5OK) {
			String strOSVer = String.format("OS Ver:%s", globalVariable.strOSVer + "A");
			((TextView) findViewById(R.id.txtOSVer)).setText(strOSVer);
		} else {
			String strOSVer = String.format("OS Ver:%s", globalVariable.strOSVer);
			((TextView) findViewById(R.id.txtOSVer)).setText(strOSVer);
		}

		((EditText) findViewById(R.id.edUserID)).setText(globalVariable.clsConfig.cfgSD.strDriID);

		if (!globalVariable.clsConfig.cfgEMMC.strBusNo.equals("")) {
			((EditText) findViewById(R.id.edBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		} else {
			((EditText) findViewById(R.id.edBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		}

		((EditText) findViewById(R.id.edService)).setText(globalVariable.clsConfig.cfgEMMC.strWebService);

		((TextView) findViewById(R.id.txtUserName_10))
				.setText(globalVariable.clsConfig.cfgSD.strDriName);

		strBusDrv = globalVariable.clsConfig.cfgSD.strDriID;
		strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
		strWebService = globalVariable.clsConfig.cfgEMMC.strWebService;

		((ImageView) findViewById(R.id.imgMenu10_3)).setEnabled(true);

		// the driver ID is locked while a USB device supplies it
		if (!globalVariable.OpenUSB) {
			((EditText) findViewById(R.id.edUserID)).setEnabled(true);
		} else if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.isHaveUSB) {
				((EditText) findViewById(R.id.edUserID)).setEnabled(false);
			} else {
				((EditText) findViewById(R.id.edUserID)).setEnabled(true);
			}
		} else {
			((EditText) findViewById(R.id.edUserID)).setEnabled(true);
		}

		((EditText) findViewById(R.id.edMileage)).setEnabled(true);

		((EditText) findViewById(R.id.edService)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.TextView02)).setVisibility(View.INVISIBLE);

		SendMsg("HideButton", "ok");
		isRunning = true;

		if (globalVariable.OpenBarcode) {
			Thread Thread1 = new Thread(runBarcode);
			Thread1.start();
		}

		SendMsg("SetMileage", "");

		if (globalVariable.isDeviceOn) {
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this);
			dynamicGuiS.JudgeTpms();
			dynamicGuiS.setTpmsFlag(10);
		}

	}

	// ----------------------------------------
	private void GoToSetting() {
		if (((EditText) findViewById(R.id.edBusNo)).getText().toString()
				.trim().equals("8689")) {
			Intent i = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			i.setComponent(comp);
			startActivity(i);
		}

	}

	// ----------------------------------------
	private void AddLight() {

		try {
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
			if (globalVariable.iLightValue > 255) {
				globalVariable.iLightValue = 255;
			}

			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			layoutParams.screenBrightness = globalVariable.iLightValue / 255f;
			getWindow().setAttributes(layoutParams);

			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception e) {
		}
		Log.d("BmsLog", "亮度:" + globalVariable.iLightValue);

	}

	// ----------------------------------------
	private void SubLight() {

		try {
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
			if (globalVariable.iLightValue < 5) {
				globalVariable.iLightValue = 5;
			}
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			layoutParams.screenBrightness = globalVariable.iLightValue / 255f;
			getWindow().setAttributes(layoutParams);

			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception e) {
		}
		Log.d("BmsLog", "亮度:" + globalVariable.iLightValue);

	}

	// ----------------------------------------

	private void SetBtn() {
		((ImageView) findViewById(R.id.imgMenu10_1))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SendMsg("GetDevice", "ok");
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_5))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((ImageView) findViewById(R.id.imgMenu10_1))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_3))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_4))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_5))
								.setEnabled(false);
						((EditText) findViewById(R.id.edUserID))
								.setEnabled(false);
						((EditText) findViewById(R.id.edBusNo))
								.setEnabled(false);
						((EditText) findViewById(R.id.edService))
								.setEnabled(false);
						((EditText) findViewById(R.id.edMileage))
								.setEnabled(false);
						Thread mThread = new Thread(runClearData);
						mThread.start();
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_2))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isPelledorForce) {
							globalVariable.clsThread.ForcePowerOff();
						} else {
							SendMsg("GoToGPSPage", "ok");
						}
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_3))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SendMsg("GoToTtiaFaultPage", "ok");
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_4))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((ImageView) findViewById(R.id.imgMenu10_1))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_3))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_4))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_5))
								.setEnabled(false);
						((EditText) findViewById(R.id.edUserID))
								.setEnabled(false);
						((EditText) findViewById(R.id.edBusNo))
								.setEnabled(false);
						((EditText) findViewById(R.id.edService))
								.setEnabled(false);
						((EditText) findViewById(R.id.edMileage))
								.setEnabled(false);
						Thread mThread = new Thread(runSaveConfig);
						mThread.start();
					}
				});

		((TextView) findViewById(R.id.textTpS))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

		// start the BE168 version check
		((ImageView) findViewById(R.id.imgMenu10_BE168))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isRunning_CheckBE168Update == false)
							isRunning_CheckBE168Update = true;
						mThread_CheckBE168Update = new Thread(
								runCheckBE168Update);
						mThread_CheckBE168Update.start();
						((ImageView) findViewById(R.id.imgMenu10_BE168))
								.setEnabled(false);
					}
				});

		// confirm the BE168 hint and stop the check
		((Button) findViewById(R.id.btnMsgConfirm_BE168))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isRunning_CheckBE168Update == true)
							isRunning_CheckBE168Update = false;
						SendMsg("HideBE168Hint", "OK");
						((ImageView) findViewById(R.id.imgMenu10_BE168))
								.setEnabled(true);
					}
				});

	}

	// ----------------------------------------
	private void ChkEmpID() {
		String StrID;
		int iDatalen = globalVariable.clsBarCodeScan.iDatalen;

		StrID = new String(globalVariable.clsBarCodeScan.rxData).trim();

		if (StrID.equals("Bolysys")) {
			SendMsg("ShowButton", "ok");
		} else {
			if (((EditText) findViewById(R.id.edBusNo)).getText().toString()
					.equals("")) {
				SendMsg("NoBusNo", "ok");
			} else {
				empID = StrID;
				SendMsg("CheckEmp1", "ok");
				Log.d("BmsLog", "securityunlock");
				Log.d("BmsLog", "技工id:" + StrID);
			}
		}

	}

	// ----------------------------------------------
	private void SendMsg(String Msg, String Value) {
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg", Msg);
		countBundle.putString("Value", Value);
		countBundle.putInt("TxtColor", 0);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg);
	}
}

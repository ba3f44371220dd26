/*
 * Runs the fuel-entry screen: a driver fills in or scans fuel data into clsFuel, and saving posts
 * it to the MDT_Fuel.asmx/AddFuel web service. Worker threads (a 10-second connection timer, an
 * optional barcode poller, the upload and an error-reset delay) never touch views; they call
 * SendMsg, whose Handler applies each Msg/Value pair on the main thread. onResume starts the timer
 * and barcode loops, and onPause stops them through the shared isRunning flag. After a successful
 * upload, or from the back button, the screen finishes and opens the page chosen by the FUEL value
 * in the DATA preferences.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFuelActivity extends Activity {

	private GlobalVariable globalVariable;
	/**
	 * Shared stop flag for runTimer and runBarcode: runTimer sets it true when it starts, and
	 * onPause clears it, which ends both loops at their next check.
	 */
	private boolean isRunning = false;
	private MediaPlayer mp1 = null;

	/**
	 * Record being edited; the barcode thread and the save click write it, and runUpFuel and the
	 * handler read it.
	 */
	public ClassFuel clsFuel;

	/**
	 * Fuel type choices for spinner1; the handler and onResume select entries by their exact text
	 * through getPosition.
	 */
	public ArrayAdapter adFuel;

	private DynamicGuiSetting dynamicGuiS;

	private SharedPreferences settings;
	/**
	 * Preference file and key whose int picks the page returned to: 2 means path selection, and
	 * any other value (0 when absent) means the task main page.
	 */
	private static final String data = "DATA";
	private static final String fuelField = "FUEL";
	private int FrontPage;
	/**
	 * Mileage sent with the upload; it stays "0" unless a date_bus_km_type QR code has been
	 * scanned.
	 */
	private String FuelKM = "0";

	private Runnable runError = new Runnable() {
		public void run() {
			// The one-second pause keeps the failure message visible before Error hides it and
			// re-enables the save button.
			globalVariable.Sleep(1000);
			SendMsg("Error", "");
		}
	};
	private Runnable runUpFuel = new Runnable() {
		public void run() {
			String strXML = "";
			// The configured bus number with dashes removed must equal clsFuel.str車號, e.g. config
			// "AB-123" matches "AB123"; a mismatch ends the save before any network call.
			if (!globalVariable.clsConfig.cfgEMMC.strBusNo.replace("-", "").equals(clsFuel.str車號)) {
				SendMsg("UpFuelFail", "車號不符，存檔失敗，請重新操作");
			} else {
				int iIndex = globalVariable.clsVaoucher.iIndex;
				String strDriID = globalVariable.clsConfig.cfgSD.strDriID;

				Log.d("tony", "車號:" + clsFuel.str車號);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));

				// emp_ID and vpk are always sent as "0".
				params.add(new BasicNameValuePair("emp_ID",
						"0"));
				params.add(new BasicNameValuePair("vpk",
						"0"));

				Log.d("tony", "日期:" + clsFuel.str日期);
				params.add(new BasicNameValuePair("GAS_date",
						clsFuel.str日期));
				Log.d("tony", "站點:" + clsFuel.str站點);
				params.add(new BasicNameValuePair("GAS_station",
						clsFuel.str站點));

				Log.d("tony", "總價:" + clsFuel.str總價);
				params.add(new BasicNameValuePair("price_total",
						clsFuel.str總價));
				Log.d("tony", "公升:" + clsFuel.str公升);
				params.add(new BasicNameValuePair("Liter",
						clsFuel.str公升));
				Log.d("tony", "種類:" + clsFuel.str種類);
				params.add(new BasicNameValuePair("GAS_ID",
						clsFuel.str種類));
				Log.d("tony", "單價:" + clsFuel.str單價);
				// Unit price may be left blank, so an empty value is sent as "0.0".
				if (clsFuel.str單價.equals("")) {
					params.add(new BasicNameValuePair("price_unit",
							"0.0"));
				} else {
					params.add(new BasicNameValuePair("price_unit",
							clsFuel.str單價));
				}

				params.add(new BasicNameValuePair("mileage",
						FuelKM));
				Log.d("tony", "params:" + params.toString());
				// GetFuelWebService blocks this worker thread; its result is compared with
				// "repeat" and null to pick a failure message, and any other result sends Fuel 10,
				// which leaves the page.
				strXML = globalVariable.GetFuelWebService("MDT_Fuel.asmx/AddFuel", params);
				if (strXML == "repeat") {
					Log.d("tony", "repeat");
					SendMsg("UpFuelFail", "油票重複，存檔失敗，請重新操作");
				} else if (strXML == null) {
					SendMsg("UpFuelFail", "網路不穩，存檔失敗，請重新操作");
				} else {
					SendMsg("Fuel", "10");
				}
			}


		}
	};
	/**
	 * Every 10 seconds posts Timer 1000 so the handler redraws the connection icon; isRunning is
	 * checked only after each sleep, so the loop can run up to 10 seconds past onPause.
	 */
	private Runnable runTimer = new Runnable() {
		public void run() {
			isRunning = true;

			while (isRunning) {
				globalVariable.Sleep(10000);

				SendMsg("Timer", "1000");
			}
		}
	};

	private Runnable runBarcode = new Runnable() {
		public void run() {
			try {
				// The result of this first read is discarded before polling starts.
				globalVariable.clsBarCodeScan.BarCodeRead();
				while (isRunning) {
					try {
						int iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();
						if (iDatalen > 0) {
							try {
								// rxData is decoded as BIG5 and trimmed, then every CR and LF is
								// removed so the underscore split sees a single line.
								String strType = new String(globalVariable.clsBarCodeScan.rxData, "BIG5").trim();
								String strFuel = strType.replace("\r", "");
								strFuel = strFuel.replace("\n", "");
								Log.d("tony", strFuel);
								// 計算底線數量
								int iCount = 0;
								// Counts underscores, e.g. "a_b_c": found at 1 (count 1), search
								// from 2 finds 3 (count 2), search from 4 returns -1, so the count
								// is 2.
								int iIndex = strFuel.indexOf("_");
								while (iIndex > 0) {
									iCount++;
									iIndex++;
									iIndex = strFuel.indexOf("_", iIndex);
								}
								// Two underscores mean date_bus_type, e.g. "Y/M/D_AB123_92無鉛"
								// gives date "Y-M-D", bus "AB123" and type "92無鉛"; any count other
								// than 2 or 3 is ignored.
								if (iCount == 2) {
									int iIndex1 = strFuel.indexOf("_");
									int iIndex2 = strFuel.indexOf("_", iIndex1 + 1);
									String strDt = strFuel.substring(0, iIndex1).trim();
									strDt = strDt.replace("/", "-");
									String strBusNo = strFuel.substring(iIndex1 + 1, iIndex2).trim();
									String strType2 = strFuel.substring(iIndex2 + 1).trim();
									Log.d("tony", "QRcode日期:" + strDt);
									clsFuel.str日期 = strDt;
									clsFuel.str車號 = strBusNo;
									clsFuel.str種類 = strType2;
									SendMsg("Fuel", "2");
								} else if (iCount == 3) {
									// Three underscores with a slash mean date_bus_km_type: parsed
									// as above, with the untrimmed third field stored in FuelKM.
									if (strFuel.contains("/")) {
										int iIndex1 = strFuel.indexOf("_");
										int iIndex2 = strFuel.indexOf("_", iIndex1 + 1);
										int iIndex3 = strFuel.indexOf("_", iIndex2 + 1);
										String strDt = strFuel.substring(0, iIndex1).trim();
										strDt = strDt.replace("/", "-");
										String strBusNo = strFuel.substring(iIndex1 + 1, iIndex2).trim();
										FuelKM = strFuel.substring(iIndex2 + 1, iIndex3);
										String strType2 = strFuel.substring(iIndex3 + 1).trim();
										Log.d("tony", "QRcode日期:" + strDt);
										clsFuel.str日期 = strDt;
										clsFuel.str車號 = strBusNo;
										clsFuel.str種類 = strType2;
										SendMsg("Fuel", "2");
									} else {
										// Three underscores without a slash mean a receipt
										// liters_unitprice_total_station, e.g.
										// "40.5_30.2_1,223_S1" gives liters 40.5, unit price 30.2,
										// total "1223" after commas are stripped, and station S1.
										int iIndex1 = strFuel.indexOf("_");
										int iIndex2 = strFuel.indexOf("_", iIndex1 + 1);
										int iIndex3 = strFuel.indexOf("_", iIndex2 + 1);
										String strCap = strFuel.substring(0, iIndex1);
										String strSingle = strFuel.substring(iIndex1 + 1, iIndex2);
										String strMoney = strFuel.substring(iIndex2 + 1, iIndex3);
										String strStation = strFuel.substring(iIndex3 + 1);
										strMoney = strMoney.replace(",", "");
										clsFuel.str公升 = strCap;
										clsFuel.str單價 = strSingle;
										clsFuel.str總價 = strMoney;
										clsFuel.str站點 = strStation;
										SendMsg("Fuel", "3");
									}
								}
							} catch (Exception ex) {
								// Parse errors are only printed, so one bad code does not stop
								// polling.
								ex.printStackTrace();
							}
						}
					} catch (Exception ex) {

					}
					// Polls every 100 ms; read exceptions are swallowed so the loop keeps running
					// until isRunning is cleared.
					globalVariable.Sleep(100);
				}
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Created when the activity is constructed on the main thread, so every message it handles
	 * runs there and may update views.
	 */
	private Handler handleMessageSub = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = msg.getData().getString("Msg");
			String strValue = msg.getData().getString("Value");
			int iColor = msg.getData().getInt("TxtColor");
			if (strMsg == "Timer") {
				if (strValue == "1000") {

					// An isConnecting value of 5 or less shows the connected icon; anything above
					// shows the disconnected one.
					if (globalVariable.isConnecting <= 5) {
						((ImageView) findViewById(R.id.imgConnect_4))
								.setImageResource(R.drawable.connecting);
					} else {
						((ImageView) findViewById(R.id.imgConnect_4))
								.setImageResource(R.drawable.no_connecting);
					}
				}
			} else if (strMsg == "ShowMsg") {
				((TextView) findViewById(R.id.txtMsg1_1)).setText(strValue);
			} else if (strMsg == "Fuel") {
				if (strValue == "2") {
					((EditText) findViewById(R.id.edDate)).setText(clsFuel.str日期);

					Spinner sp = (Spinner) findViewById(R.id.spinner1);
					// getPosition matches the scanned text exactly; a type that is not among the
					// four adapter entries yields -1.
					int pos = adFuel.getPosition(clsFuel.str種類);
					sp.setSelection(pos);
				} else if (strValue == "3") {
					((EditText) findViewById(R.id.edCap)).setText(clsFuel.str公升);
					((EditText) findViewById(R.id.ed_Money)).setText(clsFuel.str總價);
					((EditText) findViewById(R.id.edStation)).setText(clsFuel.str站點);
				} else if (strValue == "10") {
					// Success path re-reads FUEL: 2 opens TaskSelPathActivity and any other value
					// opens TaskMainActivity, finishing this screen first.
					settings = getSharedPreferences(data, MODE_PRIVATE);
					FrontPage = settings.getInt(fuelField, 0);
					Log.d("tony", "front:" + FrontPage);

					if (FrontPage == 2) {
						Intent intent = new Intent();
						intent.setClass(AddFuelActivity.this,
								TaskSelPathActivity.class);
						AddFuelActivity.this.finish();
						AddFuelActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(AddFuelActivity.this,
								TaskMainActivity.class);
						AddFuelActivity.this.finish();
						AddFuelActivity.this.startActivity(intent);
					}
				}
			} else if (strMsg == "Error") {
				((ImageView) findViewById(R.id.imgError4)).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.txtError_4)).setVisibility(View.INVISIBLE);
				((ImageView) findViewById(R.id.imgMenu4_2)).setEnabled(true);
			} else if (strMsg == "UpFuelFail") {
				((ImageView) findViewById(R.id.imgError4)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txtError_4)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txtError_4)).setText(strValue);
				// Sending from inside the handler queues ShowMsg behind the current message
				// instead of running it immediately.
				SendMsg("ShowMsg", "存檔   失敗...");

				// runError later re-enables imgMenu4_2, which the save click disabled.
				Thread mThread = new Thread(runError);  //建立執行緒
				mThread.start();  //呼叫執行緒的start, callback 會執行執行緒的run
			}
		}
	};

	/**
	 * Every key press is reported as handled by returning true, including keys that have no branch
	 * here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == 98) //sos按鍵98
		{
			// SosNumber "0" opens SosActivity directly; any other value opens SosChoiceActivity.
			if(globalVariable.clsConfig.SosNumber.equals("0"))
			{
				Intent intent = new Intent();
				intent.setClass(AddFuelActivity.this, SosActivity.class);
				AddFuelActivity.this.finish();
				AddFuelActivity.this.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(AddFuelActivity.this, SosChoiceActivity.class);
				AddFuelActivity.this.finish();
				AddFuelActivity.this.startActivity(intent);
			}
		} else if (keyCode == 82) //MENU功能鍵 82
		{
		} else if (keyCode == 25)//降低亮度
		{
			SubLight();
		} else if (keyCode == 24)//提高亮度
		{
			AddLight();
		}

		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全螢幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 隱藏TitleBar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request above must come before setContentView, which Android requires
		// before content is added.
		setContentView(R.layout.activity_add_fuel);
		clsFuel = new ClassFuel();
		adFuel = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new String[]{"超級柴油", "92無鉛", "95無鉛", "98無鉛"});
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		adFuel.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item
		);
		spinner.setAdapter(adFuel);
		// The application object, cast to GlobalVariable, holds the configuration, voucher and
		// connection state shared across screens.
		globalVariable = (GlobalVariable) getApplicationContext();
		mp1 = MediaPlayer.create(AddFuelActivity.this, R.raw.fuel);
		SetBtn();
	}

	private void SetBtn() {
		((ImageView) findViewById(R.id.imgMenu4_5)).setOnClickListener(
				new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back button: FUEL 2 returns to path selection, where
						// TaskSelPathPageStyle "2" chooses TaskSelPathActivity1; any other value
						// returns to TaskMainActivity.
						settings = getSharedPreferences(data, MODE_PRIVATE);
						FrontPage = settings.getInt(fuelField, 0);
						Log.d("tony", "front:" + FrontPage);

						if (FrontPage == 2) {

							Intent intent = new Intent();
							if(globalVariable.TaskSelPathPageStyle.equals("2"))
							{
								intent.setClass(AddFuelActivity.this, TaskSelPathActivity1.class);
							}
							else {
								intent.setClass(AddFuelActivity.this, TaskSelPathActivity.class);
							}
							AddFuelActivity.this.finish();
							AddFuelActivity.this.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(AddFuelActivity.this, TaskMainActivity.class);
							AddFuelActivity.this.finish();
							AddFuelActivity.this.startActivity(intent);
						}
					}
				}
		);
		((ImageView) findViewById(R.id.imgMenu4_2)).setOnClickListener(
				new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Manual entry without a scan falls back to the configured bus number
						// without its dashes, the form runUpFuel compares with.
						if (clsFuel.str車號.equals("")) {
							clsFuel.str車號 = globalVariable.clsConfig.cfgEMMC.strBusNo.replace("-", "");
						}
						// Fields are read from the views at click time, so edits made after a scan
						// replace the scanned values.
						clsFuel.str公升 = ((EditText) findViewById(R.id.edCap)).getText().toString();
						clsFuel.str總價 = ((EditText) findViewById(R.id.ed_Money)).getText().toString();
						clsFuel.str站點 = ((EditText) findViewById(R.id.edStation)).getText().toString();
						clsFuel.str日期 = ((EditText) findViewById(R.id.edDate)).getText().toString();
						Spinner spinner = (Spinner) findViewById(R.id.spinner1);
						String text = spinner.getSelectedItem().toString();
						clsFuel.str種類 = text;
						boolean bCheck = false;
						// Save goes ahead only if liters, total, date and station are all
						// non-empty; unit price is not checked, and the type comes from the
						// spinner.
						bCheck = true;
						if (clsFuel.str公升.equals("")) {
							bCheck = false;
						}
						if (clsFuel.str總價.equals("")) {
							bCheck = false;
						}
						// 單價可以是空的
						if (clsFuel.str日期.equals("")) {
							bCheck = false;
						}
						if (clsFuel.str站點.equals("")) {
							bCheck = false;
						}
						if (bCheck) {
							((ImageView) findViewById(R.id.imgMenu4_2)).setEnabled(false);
							SendMsg("ShowMsg", "存檔   加油資料中...");
							Thread mThread = new Thread(runUpFuel);  //建立執行緒
							mThread.start();  //呼叫執行緒的start, callback 會執行執行緒的run
						} else {
							// A validation failure goes through UpFuelFail too, so the error shows
							// and the button re-enable also runs.
							SendMsg("UpFuelFail", "填單資訊 錯誤!! 請確認 內容.");
						}
					}
				}
		);
	}

	protected void onPause() {
		super.onPause();

		// 當離開此Activity時，停止動態偵測
		if (globalVariable.isDeviceOn) {
			// dynamicGuiS exists here only if onResume created it under the same isDeviceOn
			// condition.
			dynamicGuiS.stopRunGui();
		}

		if(mp1 != null){
			// mp1 is created once in onCreate and released here.
			mp1.release();
		}

		if (isRunning == true) {
			// Clearing the flag ends the timer and barcode loops at their next check.
			isRunning = false;
		}
	}

	public void onResume() {
		super.onResume();

		if (globalVariable.iNowPage != 8) {
			// Records page id 8 in the shared iNowPage.
			globalVariable.iNowPage = 8;
		}

		if (globalVariable.isConnecting <= 5) {
			((ImageView) findViewById(R.id.imgConnect_4))
					.setImageResource(R.drawable.connecting);
		} else {
			((ImageView) findViewById(R.id.imgConnect_4))
					.setImageResource(R.drawable.no_connecting);
		}

		Thread mThread = new Thread(runTimer);  //建立執行緒
		mThread.start();  //呼叫執行緒的start, callback 會執行執行緒的run

		// Barcode polling runs only when OpenBarcode is set.
		if (globalVariable.OpenBarcode) {
			Thread mThread1 = new Thread(runBarcode);  //建立執行緒
			mThread1.start();  //呼叫執行緒的start, callback 會執行執行緒的run
		}

		((ImageView) findViewById(R.id.imgError4)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtError_4)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtTaskID_4)).setText(globalVariable.clsVaoucher.str駛車憑單);

		// Driver id, name and bus number come from clsVaoucher.cvo[1] when they are non-null;
		// otherwise they come from the configuration.
		if (globalVariable.clsVaoucher.cvo[1].str駕駛ID == null) {
			((TextView) findViewById(R.id.txtEmpID_4)).setText(globalVariable.clsConfig.cfgSD.strDriID);
		} else {
			((TextView) findViewById(R.id.txtEmpID_4)).setText(globalVariable.clsVaoucher.cvo[1].str駕駛ID);
		}
		if (globalVariable.clsVaoucher.cvo[1].str駕駛姓名 == null) {
			((TextView) findViewById(R.id.txtName_4)).setText(globalVariable.clsConfig.cfgSD.strDriName);
		} else {
			((TextView) findViewById(R.id.txtName_4)).setText(globalVariable.clsVaoucher.cvo[1].str駕駛姓名);
		}
		if (globalVariable.clsVaoucher.cvo[1].str車號 == null) {
			((TextView) findViewById(R.id.txtCarID_4)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		} else {
			((TextView) findViewById(R.id.txtCarID_4)).setText(globalVariable.clsVaoucher.cvo[1].str車號);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		String strDate1 = "";
		Date dt = new Date();
		// The header date in yyyyMMdd comes from the device clock when isDateCorrect is set,
		// otherwise from strTodayDate1.
		if (globalVariable.isDateCorrect) {
			strDate1 = sdf.format(dt.getTime());
			strDate1 = sdf1.format(dt.getTime());
		} else {
			strDate1 = globalVariable.strTodayDate2 + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			strDate1 = globalVariable.strTodayDate1;
		}
		((TextView) findViewById(R.id.txtTaskDate_4)).setText(strDate1);
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		// The fuel type resets to 超級柴油 on every resume.
		int pos = adFuel.getPosition("超級柴油");
		sp.setSelection(pos);

		if (globalVariable.isDeviceOn) {
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this); // 初始化GUI控制
			dynamicGuiS.JudgeTpms();
			// Starts device GUI monitoring with the TPMS page flag set to 7.
			dynamicGuiS.setTpmsFlag(7); // 設定要執行第幾頁的TPMS偵測
		}
	}

	/**
	 * Raises brightness by 20 on the 0–255 scale, capped at 255, e.g. 250 becomes 255 and window
	 * brightness 255/255 = 1.0; the value is applied to this window and also written to the system
	 * setting, and any exception is ignored.
	 */
	private void AddLight() {
		try {
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
			if (globalVariable.iLightValue > 255) {
				globalVariable.iLightValue = 255;
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = globalVariable.iLightValue / (float) 255.0;
			getWindow().setAttributes(lp);
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception ex) {

		}
		Log.d("tony", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Lowers brightness by 20 with a floor of 5, e.g. 20 becomes 5 and window brightness 5/255 ≈
	 * 0.02, so the value never reaches zero.
	 */
	private void SubLight() {
		try {
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
			if (globalVariable.iLightValue < 5) {
				globalVariable.iLightValue = 5;
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = globalVariable.iLightValue / (float) 255.0;
			getWindow().setAttributes(lp);
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception ex) {

		}
		Log.d("tony", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Worker threads call this; it only builds a Message and queues it on handleMessageSub, which
	 * applies it on the main thread, and TxtColor is always 0.
	 */
	private void SendMsg(String Msg, String Value) { // 定義一個副程式，可將訊息傳送至Activity

		Bundle countBundle = new Bundle(); // 建立Bundle物件
		countBundle.putString("Msg", Msg); // 將參數訊息存放在Bundle物件
		countBundle.putString("Value", Value); // 將參數資料存放在Bundle物件
		countBundle.putInt("TxtColor", 0); // 將參數指示燈存放在Bundle物件

		Message msg = new Message(); // 建立Message物件
		msg.setData(countBundle); // 將Bundle物件設定給msg Bundle物件

		handleMessageSub.sendMessage(msg); // 呼叫handleMessageSub來更新畫面
	}
}

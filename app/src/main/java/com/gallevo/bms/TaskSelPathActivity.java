/*
 * Lists the voucher's runs as tappable rows, loads the tapped run's stops off the main thread and
 * starts the run only once stops are loaded. A row tap sets iSel and isLoading and starts
 * runLoadStop, which calls LoadStopData and passes the stop count through SendMsg to
 * handleMessageSub on the main thread. The handler stores iStopCount, shows the first stop's ends
 * and clears isLoading. The start button needs isLoading false and iStopCount above 0 before it
 * calls OpenTask.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 選擇路線 (page 2): lists the voucher's runs (route and direction). Picking one loads its stops
 * into clsVaoucher.cbs; 開始 then opens TaskOpenActivity with OPEN=1, which starts the trip's
 * station detection. TaskSelPathActivity1 (TaskSelPathPageStyle "2") shares the static parts.
 */
public class TaskSelPathActivity extends Activity {
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	private static final String data = "DATA";
	private int iSel = -1;			// chosen run, an index into clsVaoucher.cvo
	private int iStopCount = 0;		// its stops now in clsVaoucher.cbs
	/**
	 * Set on the main thread by a row tap and cleared only in handleMessageSub, so at most one
	 * load thread runs at a time.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must stay before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_sel_path);
		globalVariable = (GlobalVariable) getApplicationContext();
		settings = getSharedPreferences(data, 0);
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		globalVariable.clsActivitySelect.iCurActivity = 2;
		globalVariable.DVRFrontPage = 2;
		// commit() writes synchronously, so the DVR, MESSAGE and FUEL pages read 2 as soon as they
		// open; TaskSelPathActivity1 writes 4 for MESSAGE and iCurActivity instead.
		settings.edit().putInt("DVR", 2).putInt("MESSAGE", 2).putInt("FUEL", 2).commit();
		ShowTask(this, globalVariable);

		LinearLayout layout = (LinearLayout) findViewById(R.id.TaskSelPath_LinearLayout);
		// onResume runs on every return to this page, so the old rows are dropped first to avoid
		// listing each run twice.
		layout.removeAllViews();
		// Only indices below iMaxIndex get a row; with iMaxIndex 0 the list is empty and the start
		// button only shows its prompt.
		for (int i = 0; i < globalVariable.clsVaoucher.iMaxIndex; i++) {
			TextView txtRun = new TextView(this);
			txtRun.setText(globalVariable.clsVaoucher.cvo[i].str路線編號 + " " + GetGo(globalVariable.clsVaoucher.cvo[i].str往返));
			txtRun.setTextSize(28);
			txtRun.setPadding(16, 16, 16, 16);
			// The boxed index is read back in onClick to become iSel.
			txtRun.setTag(i);
			txtRun.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (isLoading)
						return;
					isLoading = true;
					iSel = (Integer) view.getTag();
					// Clearing the count makes the start button refuse until this run's own stops
					// arrive, even if another run was loaded before.
					iStopCount = 0;
					((TextView) findViewById(R.id.TaskSelPath_Route)).setText(globalVariable.clsVaoucher.cvo[iSel].str路線編號);
					((TextView) findViewById(R.id.TaskSelPath_Direction)).setText(GetGo(globalVariable.clsVaoucher.cvo[iSel].str往返));
					((TextView) findViewById(R.id.TaskSelPath_Start)).setText("");
					((TextView) findViewById(R.id.TaskSelPath_End)).setText("");
					((TextView) findViewById(R.id.txtMsg2_1)).setText("讀取站點...");
					// LoadStopData may wait on the route-file lock and reads the card, so it runs
					// on its own thread.
					new Thread(runLoadStop).start();
				}
			});
			layout.addView(txtRun);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return SosActivity.SosKey(this, globalVariable, keyCode) || super.onKeyDown(keyCode, event);
	}

	private Runnable runLoadStop = new Runnable() {
		public void run() {
			// iSel is read when the thread runs; the result goes back by message so that only the
			// main thread touches the views.
			SendMsg("LoadStop", LoadStopData(globalVariable, iSel));
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.getData().getString("Msg") == "LoadStop") {
				iStopCount = msg.getData().getInt("Value");
				// A count of 0 means the file was absent or had no line of 47 fields; for example
				// 23 stops shows "共 23 站".
				if (iStopCount > 0) {
					((TextView) findViewById(R.id.TaskSelPath_Start)).setText(globalVariable.clsVaoucher.cbs[0].str起站);
					((TextView) findViewById(R.id.TaskSelPath_End)).setText(globalVariable.clsVaoucher.cbs[0].str迄站);
					((TextView) findViewById(R.id.txtMsg2_1)).setText("共 " + iStopCount + " 站");
				} else {
					((TextView) findViewById(R.id.txtMsg2_1)).setText("站點資料下載中，請稍候再選");
				}
				// Cleared on both branches so the driver can tap again after a failed load.
				isLoading = false;
			}
		}
	};

	private void SendMsg(String Msg, int Value) {
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg", Msg);
		countBundle.putInt("Value", Value);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg);
	}

	private void SetBtn() {
		SetMenu(this, R.id.imgMenu2_2, SetBusStatus1Activity.class);
		SetMenu(this, R.id.imgMenu2_4, AddFuelActivity.class);
		SetMenu(this, R.id.imgMenu2_5, TaskMainActivity.class);
		SetMenu(this, R.id.TSP_img_Msg, HintMessageActivity.class);
		// 開始
		((ImageView) findViewById(R.id.imgMenu2_3)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// While a load runs, a press is silently ignored; after a load of 0 stops the
				// prompt asks for a run again.
				if (!isLoading && iStopCount > 0)
					OpenTask(TaskSelPathActivity.this, globalVariable, iSel, iStopCount);
				else if (!isLoading)
					((TextView) findViewById(R.id.txtMsg2_1)).setText("請先選擇路線");
			}
		});
	}

	//=== shared with TaskSelPathActivity1 ======================================================

	static String GetGo(String str往返) {
		// Only "R" maps to 返; every other value, empty included, shows 去.
		return str往返.equals("R") ? "返" : "去";
	}

	static void SetMenu(final Activity activity, int id, final Class<?> cls) {
		((ImageView) activity.findViewById(id)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(activity, cls);
				// finish() only marks this page to end, so the next page still starts and this one
				// is not left on the back stack.
				activity.finish();
				activity.startActivity(intent);
			}
		});
	}

	// the voucher, driver and connect icon at the top of both route pages
	static void ShowTask(Activity activity, GlobalVariable globalVariable) {
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		// The threshold is inclusive: isConnecting 5 shows the connecting icon, 6 shows
		// no_connecting.
		if (globalVariable.isConnecting <= 5)
			((ImageView) activity.findViewById(R.id.imgConnect_2)).setImageResource(R.drawable.connecting);
		else
			((ImageView) activity.findViewById(R.id.imgConnect_2)).setImageResource(R.drawable.no_connecting);
		((TextView) activity.findViewById(R.id.txtTaskID_2)).setText(clsVoucher.str駛車憑單);
		((TextView) activity.findViewById(R.id.txtEmpID_2)).setText(clsVoucher.cvo[0].str駕駛ID);
		((TextView) activity.findViewById(R.id.txtName_2)).setText(clsVoucher.cvo[0].str駕駛姓名);
		((TextView) activity.findViewById(R.id.txtCarID_2)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		((TextView) activity.findViewById(R.id.txtTaskDate_2)).setText(clsVoucher.str憑單日期);
		((TextView) activity.findViewById(R.id.txtMsg2_1)).setText("");
	}

	/**
	 * Reads the run's StopIDSaveNew.txt (47 '/'-separated fields a stop, as
	 * ClassThread1.runGetRouteStopData writes it) into clsVaoucher.cbs and returns the number of
	 * stops, 0 while the file is not there yet. Holds the route-file lock isCanSaveReadSDRouteData
	 * as the download does. Runs on a worker thread: it may wait for the download's save.
	 */
	static int LoadStopData(GlobalVariable globalVariable, int iIndex) {
		ClassVoucherOrder cvo = globalVariable.clsVaoucher.cvo[iIndex];
		// The local array caps a run at 200 stops; lines past that are not read.
		ClassBusStopList[] cbs = new ClassBusStopList[200];
		int iCount = 0;
		// Waits until the flag is free and then takes it; the release further down runs after both
		// a normal read and a caught exception, because the catch does not return.
		while (!globalVariable.isCanSaveReadSDRouteData)
			globalVariable.Sleep(100);
		globalVariable.isCanSaveReadSDRouteData = false;
		try {
			BufferedReader br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + cvo.str路線編號 + "/" + cvo.str往返 + "/StopIDSaveNew.txt"));
			String line;
			while ((line = br.readLine()) != null && iCount < cbs.length) {
				// The -1 limit keeps trailing empty fields, so a line ending in empty fields still
				// counts all 47 parts; "a/b/" gives 3 parts, not 2.
				String[] s = line.split("/", -1);
				// Short lines are skipped without using a slot.
				if (s.length < 47)
					continue;
				// Post-increment stores the stop at the old index, so the first stop is cbs[0] and
				// iCount already counts it.
				ClassBusStopList c = cbs[iCount++] = new ClassBusStopList(globalVariable);
				c.str路線編號 = s[0]; c.strRouteID = s[1]; c.strBVAction = s[3]; c.strRouteUID = s[4];
				c.strSubRouteUID = s[5]; c.strRouteBranch = s[6];
				// A non-numeric field leaves the field's default value.
				try { c.gps_cold_start = Integer.valueOf(s[9]); } catch (Exception e) { }
				c.Loop = s[11];
				c.str起站 = s[12]; c.str起站E = s[13]; c.str迄站 = s[15]; c.str迄站E = s[16]; c.str往返 = s[18];
				c.str站序 = s[19]; c.str站名 = s[20]; c.strE站名 = s[21];
				c.str站點代號 = s[22]; c.str站點代號1 = s[23]; c.str站點代號2 = s[24]; c.str站點代號3 = s[25];
				c.strStopID = s[26]; c.strStopUID = s[27]; c.strStopFileName = s[28];
				c.strLati = s[33]; c.strLong = s[34]; c.strLati1 = s[35]; c.strLong1 = s[36];
				c.strLati2 = s[37]; c.strLong2 = s[38]; c.InRadius2 = s[39]; c.InRadius1 = s[40];
				try { c.iCheckSeq = Integer.valueOf(s[44]); } catch (Exception e) { }
				c.GetOffFlag = s[45];
				// Only the first valid line fills the run's start and end station IDs and
				// sub-route UID.
				if (iCount == 1) {
					cvo.str起站ID = s[14];
					cvo.str迄站ID = s[17];
					cvo.strSubRouteUID = s[5];
				}
			}
			br.close();
		} catch (Exception e) {
			Log.d("tony", "LoadStopData error:" + e);
		}
		// On 0 stops, clsVaoucher.cbs is left unchanged; otherwise entries past iCount keep
		// earlier data, so readers go by the returned count.
		if (iCount > 0)
			System.arraycopy(cbs, 0, globalVariable.clsVaoucher.cbs, 0, iCount);
		globalVariable.isCanSaveReadSDRouteData = true;
		return iCount;
	}

	/**
	 * Starts the run whose iCount stops LoadStopData has put in cbs: the trip's open values, and
	 * TaskOpenActivity with OPEN=1 so that it starts the station detection.
	 */
	static void OpenTask(Activity activity, GlobalVariable globalVariable, int iIndex, int iCount) {
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		clsVoucher.iIndex = iIndex;
		clsVoucher.str趟次 = clsVoucher.cvo[iIndex].str趟次;
		globalVariable.iStationCount = iCount;
		// iStationIndex is reset to -1 and the final-station flag cleared, so a new trip starts
		// from a clean state.
		globalVariable.iStationIndex = -1;
		globalVariable.isGetInFinalStation = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String strDate = sdf.format(new Date());
		// When the device date is not trusted, only the " HH:mm:ss" part, space included, is kept
		// after strTodayDate; for example "… 08:12:30" becomes strTodayDate + " 08:12:30".
		if (!globalVariable.isDateCorrect)
			strDate = globalVariable.strTodayDate + strDate.substring(strDate.indexOf(" "));
		// 開始資料: VoucherRecordNew.txt at the last stop and the close record take them
		globalVariable.strTempOpenDateTime = strDate;
		globalVariable.strTempOpenRoute = clsVoucher.cbs[0].str路線編號;
		globalVariable.strTempOpenDirection = clsVoucher.cbs[0].str往返;
		globalVariable.strTempOpenempID = clsVoucher.cvo[iIndex].str駕駛ID;
		// An empty local mileage is stored as "0".
		globalVariable.strTempOpenTotalKM = globalVariable.TotalMileage_Local.equals("") ? "0" : globalVariable.TotalMileage_Local;
		// the other runs' stop download ends; the main page starts it again
		globalVariable.clsThread1.setCheckRouteStopData();

		// commit() is synchronous, so OPEN is already 1 when TaskOpenActivity starts and reads it.
		activity.getSharedPreferences(data, 0).edit().putInt("OPEN", 1).commit();
		Intent intent = new Intent();
		intent.setClass(activity, TaskOpenActivity.class);
		activity.finish();
		activity.startActivity(intent);
	}
}

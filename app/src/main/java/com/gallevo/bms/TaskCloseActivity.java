/*
 * Closes the current trip normally. onResume records this page as page 6 (the current activity,
 * DVRFrontPage and the DVR preference that SosActivity.GoBack reads) and shows the voucher and the
 * fare counters from clsBusStatus. The 結束 menu item opens a Yes/No prompt. Yes disables itself,
 * reads the mileage and runs runClose on a worker thread; runClose appends the close line, calls
 * StartClose and EndTask, then posts to a main-thread Handler that opens the main page.
 * TaskCloseUnusualActivity also calls GetDate, AppendLine and EndTask, so a change to any of them
 * affects both ways of closing.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 結束任務 (page 6): shows the trip and its fares, takes the mileage and, once confirmed, saves the
 * close for ClassTempSave to send (CloseVoucherSaveCopy.txt through StartClose, the open/close
 * record SendVoucherRecord1.txt through StartSendClose), ends the station detection and returns to
 * the main page. 異常結束 leads to TaskCloseUnusualActivity; 返回 to the trip.
 */
public class TaskCloseActivity extends Activity {
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	private static final String data = "DATA";
	/**
	 * This is the mileage typed in edtOBD, read only when Yes is tapped; an empty field gives "0".
	 */
	private String strKM = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_close);
		globalVariable = (GlobalVariable) getApplicationContext();
		settings = getSharedPreferences(data, 0);
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		globalVariable.clsActivitySelect.iCurActivity = 6;
		globalVariable.DVRFrontPage = 6;
		// commit writes synchronously, so an SOS page opened from here finds 6 and GoBack returns
		// to this page.
		settings.edit().putInt("DVR", 6).commit();
		if (globalVariable.isConnecting <= 5)
			((ImageView) findViewById(R.id.imgConnect_6)).setImageResource(R.drawable.connecting);
		else
			((ImageView) findViewById(R.id.imgConnect_6)).setImageResource(R.drawable.no_connecting);
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		((TextView) findViewById(R.id.txtTaskID_6)).setText(clsVoucher.str駛車憑單);
		((TextView) findViewById(R.id.txtEmpID_6)).setText(clsVoucher.cvo[clsVoucher.iIndex].str駕駛ID);
		((TextView) findViewById(R.id.txtName_6)).setText(clsVoucher.cvo[clsVoucher.iIndex].str駕駛姓名);
		((TextView) findViewById(R.id.txtCarID_6)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		((TextView) findViewById(R.id.txtTaskDate_6)).setText(clsVoucher.str憑單日期);
		((TextView) findViewById(R.id.txtRoute_6_1)).setText(clsVoucher.cbs[0].str路線編號 + TaskSelPathActivity.GetGo(clsVoucher.cbs[0].str往返));
		ClassBusStatus clsBS = globalVariable.clsBusStatus;
		((TextView) findViewById(R.id.TC_PaperNum)).setText(String.valueOf(clsBS.iBusPaperPeople));
		((TextView) findViewById(R.id.TC_PaperMoney)).setText(String.valueOf(clsBS.iBusMoney));
		((TextView) findViewById(R.id.TC_Paper1Num)).setText(String.valueOf(clsBS.iBusTicketPeople));
		((TextView) findViewById(R.id.TC_Paper1Money)).setText(String.valueOf(clsBS.iBusTicketMoney));
		// Each resume starts with the prompt hidden and the 結束 menu item enabled.
		ShowMsg(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SOS key is checked first; all other keys go to the default handling.
		return SosActivity.SosKey(this, globalVariable, keyCode) || super.onKeyDown(keyCode, event);
	}

	/**
	 * While the prompt is shown, the menu item that opens it is disabled, so the prompt cannot be
	 * opened again over itself.
	 */
	private void ShowMsg(boolean isShow) {
		int iShow = isShow ? View.VISIBLE : View.INVISIBLE;
		((TextView) findViewById(R.id.TCtxtMsg)).setVisibility(iShow);
		((Button) findViewById(R.id.TCbtnMsgYes)).setVisibility(iShow);
		((Button) findViewById(R.id.TCbtnMsgNo)).setVisibility(iShow);
		((ImageView) findViewById(R.id.imgMenu6_5)).setEnabled(!isShow);
	}

	private void SetBtn() {
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu6_1, TaskOpenActivity.class);
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu6_3, TaskCloseUnusualActivity.class);
		((ImageView) findViewById(R.id.imgMenu6_5)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShowMsg(true);
			}
		});
		((Button) findViewById(R.id.TCbtnMsgYes)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				((Button) findViewById(R.id.TCbtnMsgYes)).setEnabled(false);
				strKM = ((EditText) findViewById(R.id.edtOBD)).getText().toString().trim();
				if (strKM.equals(""))
					strKM = "0";
				// The file writes and the sync command run off the main thread, and the page
				// change returns through handleMessageSub.
				new Thread(runClose).start();
			}
		});
		((Button) findViewById(R.id.TCbtnMsgNo)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShowMsg(false);
			}
		});
	}

	private Runnable runClose = new Runnable() {
		public void run() {
			ClassVoucher clsVoucher = globalVariable.clsVaoucher;
			ClassBusStatus clsBS = globalVariable.clsBusStatus;
			// the line runTimerCloseDataTest sends to MDT_Voucher.asmx/CloseVoucher: voucher ID,
			// vpk, VOUCHER_DETSCD, mileage, tickets, mutil (回數票), tokens and other num/amount,
			// pgnumd, tikred
			AppendLine("CloseVoucherSaveCopy.txt", clsVoucher.str駛車憑單 + "," + clsVoucher.cvo[clsVoucher.iIndex].strVPK + ","
					+ clsVoucher.str趟次 + "," + strKM + "," + clsBS.iBusPaperPeople + "," + clsBS.iBusMoney + ","
					+ clsBS.iBusTicketPeople + "," + clsBS.iBusTicketMoney + ",0,0,0,0," + clsBS.iTotPeople + ",0");
			// The line is built before StartClose is called and before EndTask sets to zero the
			// counters it is made from. Building it after EndTask would write zeros for every
			// count.
			globalVariable.clsTS.StartClose();
			EndTask(globalVariable);
			// runClose runs on a worker thread. handleMessageSub was created with the activity on
			// the main thread, so the page change it makes runs there.
			handleMessageSub.sendEmptyMessage(0);
		}
	};

	// back to the main page once the close is saved
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(TaskCloseActivity.this, TaskMainActivity.class);
			TaskCloseActivity.this.finish();
			TaskCloseActivity.this.startActivity(intent);
		}
	};

	//=== shared with TaskCloseUnusualActivity ==================================================

	static String GetDate(GlobalVariable globalVariable) {
		// The time is formatted in UTC+8 no matter what time zone the device is set to.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String strDate = sdf.format(new Date());
		if (!globalVariable.isDateCorrect)
			strDate = globalVariable.strTodayDate + strDate.substring(strDate.indexOf(" "));
		return strDate;
	}

	/**
	 * Appends one line ending in CRLF to a file under /mnt/sdcard/BMS. Append mode creates the
	 * file if it is missing, but not the folder.
	 */
	static void AppendLine(String strFile, String strLine) {
		try {
			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/" + strFile, true);
			mFileWriter.write(strLine + "\r\n");
			mFileWriter.close();
			// The sync command is run after the file is closed, so the data is flushed to storage
			// before the caller goes on.
			Runtime.getRuntime().exec("sync");
		} catch (Exception e) {
			// Any failure, such as a missing folder, is only logged. The caller carries on as if
			// the line had been written.
			Log.d("tony", strFile + " error:" + e);
		}
	}

	/**
	 * Ends the trip: the open/close record goes out through StartSendClose, the station detection
	 * stops, and the trip's fare counts start again from 0.
	 */
	static void EndTask(GlobalVariable globalVariable) {
		// An empty local total mileage is written as "0".
		String strKM = globalVariable.TotalMileage_Local.equals("") ? "0" : globalVariable.TotalMileage_Local;
		// empID,openDateTime,route,direction,openTotalKM,closeTotalKM,VPKUUID,closeTime
		AppendLine("SendVoucherRecord1.txt", globalVariable.strTempOpenempID + "," + globalVariable.strTempOpenDateTime + ","
				+ globalVariable.strTempOpenRoute + "," + globalVariable.strTempOpenDirection + ","
				+ globalVariable.strTempOpenTotalKM + "," + strKM + "," + globalVariable.strBusVPKUUID + "," + GetDate(globalVariable));
		// The record is appended before StartSendClose is called.
		globalVariable.clsTS.StartSendClose();

		globalVariable.clsThread.isCheckStationOn = false;
		globalVariable.clsThread.isCurWorking = false;
		globalVariable.clsThread.isCurWorking1 = false;
		globalVariable.isVoucherClose = true;
		ClassBusStatus clsBS = globalVariable.clsBusStatus;
		// The fare counters are reset only after both close lines have been built from them.
		clsBS.iBusMoney = clsBS.iBusPeople = clsBS.iBusPaperPeople = clsBS.iBusTicketPeople = clsBS.iBusTicketMoney = clsBS.iTotPeople = 0;
	}
}

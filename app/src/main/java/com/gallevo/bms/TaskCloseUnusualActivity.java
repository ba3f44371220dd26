/*
 * Closes the trip with a free-text note in place of a mileage. As in TaskCloseActivity, onResume
 * records page 7 in the activity selector, DVRFrontPage and the DVR preference, shows the voucher
 * and hides the prompt. The menu item opens a Yes/No prompt, and Yes runs runClose on a worker
 * thread. runClose writes a longer line than the normal close, adding the close time from
 * TaskCloseActivity.GetDate, the current TCEBusStatus and the note. It then calls StartClose and
 * TaskCloseActivity.EndTask, and posts to a main-thread Handler that opens the main page.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 異常結束 (page 7): ends the trip with a note. The close goes to CloseVoucherUnusualSaveCopy.txt,
 * which ClassTempSave.StartClose sends to MDT_Voucher.asmx/AbnormalVoucher; then as a normal close
 * (TaskCloseActivity.EndTask) back to the main page.
 */
public class TaskCloseUnusualActivity extends Activity {
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	private static final String data = "DATA";
	/**
	 * Set on the main thread before the close thread starts; Thread.start makes the value visible
	 * to that thread.
	 */
	private String strNote = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_close_unusual);
		globalVariable = (GlobalVariable) getApplicationContext();
		settings = getSharedPreferences(data, 0);
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		globalVariable.clsActivitySelect.iCurActivity = 7;
		globalVariable.DVRFrontPage = 7;
		// The value 7 makes SosActivity.GoBack return to this page after an SOS.
		settings.edit().putInt("DVR", 7).commit();
		if (globalVariable.isConnecting <= 5)
			((ImageView) findViewById(R.id.imgConnect_7)).setImageResource(R.drawable.connecting);
		else
			((ImageView) findViewById(R.id.imgConnect_7)).setImageResource(R.drawable.no_connecting);
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		((TextView) findViewById(R.id.txtTaskID_7)).setText(clsVoucher.str駛車憑單);
		((TextView) findViewById(R.id.txtEmpID_7)).setText(clsVoucher.cvo[clsVoucher.iIndex].str駕駛ID);
		((TextView) findViewById(R.id.txtName_7)).setText(clsVoucher.cvo[clsVoucher.iIndex].str駕駛姓名);
		((TextView) findViewById(R.id.txtCarID_7)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		((TextView) findViewById(R.id.txtTaskDate_7)).setText(clsVoucher.str憑單日期);
		((TextView) findViewById(R.id.txtRoute_7)).setText(clsVoucher.cbs[0].str路線編號 + TaskSelPathActivity.GetGo(clsVoucher.cbs[0].str往返));
		ShowMsg(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SOS key is checked first; all other keys go to the default handling.
		return SosActivity.SosKey(this, globalVariable, keyCode) || super.onKeyDown(keyCode, event);
	}

	private void ShowMsg(boolean isShow) {
		int iShow = isShow ? View.VISIBLE : View.INVISIBLE;
		((TextView) findViewById(R.id.TCUtxtMsg)).setVisibility(iShow);
		((Button) findViewById(R.id.TCUbtnMsgYes)).setVisibility(iShow);
		((Button) findViewById(R.id.TCUbtnMsgNo)).setVisibility(iShow);
		((ImageView) findViewById(R.id.imgMenu7_5)).setEnabled(!isShow);
	}

	private void SetBtn() {
		// This page's only other menu link leads to the normal close page.
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu7_1, TaskCloseActivity.class);
		((ImageView) findViewById(R.id.imgMenu7_5)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShowMsg(true);
			}
		});
		((Button) findViewById(R.id.TCUbtnMsgYes)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				((Button) findViewById(R.id.TCUbtnMsgYes)).setEnabled(false);
				// the saved line is comma-separated
				strNote = ((EditText) findViewById(R.id.editNote)).getText().toString().trim().replace(",", "，");
				// The note is captured on the main thread before the thread that writes it starts.
				new Thread(runClose).start();
			}
		});
		((Button) findViewById(R.id.TCUbtnMsgNo)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShowMsg(false);
			}
		});
	}

	private Runnable runClose = new Runnable() {
		public void run() {
			ClassVoucher clsVoucher = globalVariable.clsVaoucher;
			ClassBusStatus clsBS = globalVariable.clsBusStatus;
			// the line runTimerCloseUnusualDataTest sends: voucher ID, VPK, VOUCHER_DETSCD,
			// VOUCHER_AFTTM (the time of this close), ABNORMAL_TYPE (the bus status), note, people,
			// tickets, mutil (回數票), tokens and other num/amount, PGNUMD, TIKRED
			TaskCloseActivity.AppendLine("CloseVoucherUnusualSaveCopy.txt", clsVoucher.str駛車憑單 + ","
					+ clsVoucher.cvo[clsVoucher.iIndex].strVPK + "," + clsVoucher.str趟次 + ","
					+ TaskCloseActivity.GetDate(globalVariable) + "," + globalVariable.TCEBusStatus + "," + strNote + ","
					+ clsBS.iBusPeople + "," + clsBS.iBusPaperPeople + "," + clsBS.iBusMoney + ","
					+ clsBS.iBusTicketPeople + "," + clsBS.iBusTicketMoney + ",0,0,0,0," + clsBS.iTotPeople + ",0");
			// The line is built before EndTask sets the counters to zero, so it holds the trip's
			// real counts.
			globalVariable.clsTS.StartClose();
			TaskCloseActivity.EndTask(globalVariable);
			handleMessageSub.sendEmptyMessage(0);
		}
	};

	/**
	 * Created on the main thread with the activity, so the page change runs there even though
	 * runClose sends from a worker thread.
	 */
	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(TaskCloseUnusualActivity.this, TaskMainActivity.class);
			TaskCloseUnusualActivity.this.finish();
			TaskCloseUnusualActivity.this.startActivity(intent);
		}
	};
}

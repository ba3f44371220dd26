package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 主畫面 (page 1 in the DATA prefs). Takes the task: 駛車憑單, 子路線, date and driver. Confirming
 * fills clsVaoucher with one entry per direction of the sub-route, starts the download of their
 * stops (ClassThread1.GetRouteStopData) and opens the route page. The menu leads to 加油, DVR,
 * EDD and 設定.
 */
public class TaskMainActivity extends Activity {
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	private static final String data = "DATA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_main);
		globalVariable = (GlobalVariable) getApplicationContext();
		settings = getSharedPreferences(data, 0);
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		globalVariable.clsActivitySelect.iCurActivity = 1;
		globalVariable.DVRFrontPage = 1;
		// the pages DVR, message and fuel return to
		settings.edit().putInt("DVR", 1).putInt("MESSAGE", 1).putInt("FUEL", 1).commit();

		if (globalVariable.isConnecting <= 5)
			((ImageView) findViewById(R.id.imgConnect_1)).setImageResource(R.drawable.connecting);
		else
			((ImageView) findViewById(R.id.imgConnect_1)).setImageResource(R.drawable.no_connecting);

		((TextView) findViewById(R.id.txtBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		((TextView) findViewById(R.id.txtUserID)).setText(globalVariable.clsConfig.cfgSD.strDriID);
		((TextView) findViewById(R.id.txtUserName)).setText(globalVariable.clsConfig.cfgSD.strDriName);

		EditText edTaskDate = (EditText) findViewById(R.id.edTaskDate);
		if (edTaskDate.getText().toString().equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			// an untrusted device date gives way to the stored one
			edTaskDate.setText(globalVariable.isDateCorrect ? sdf.format(new Date()) : globalVariable.strTodayDate);
		}
		EditText edEmpID = (EditText) findViewById(R.id.edEmpID);
		if (edEmpID.getText().toString().equals(""))
			edEmpID.setText(globalVariable.clsConfig.cfgSD.strDriID);
		ShowMsg(null, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return SosActivity.SosKey(this, globalVariable, keyCode) || super.onKeyDown(keyCode, event);
	}

	private String GetText(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	// strMsg null hides the dialog; isAsk shows its Yes button
	private void ShowMsg(String strMsg, boolean isAsk) {
		int iShow = (strMsg == null) ? View.INVISIBLE : View.VISIBLE;
		((TextView) findViewById(R.id.txtMsg_3)).setText(strMsg);
		((TextView) findViewById(R.id.txtMsg_3)).setVisibility(iShow);
		((Button) findViewById(R.id.btnMsgYes_3)).setVisibility(isAsk ? View.VISIBLE : View.INVISIBLE);
		((Button) findViewById(R.id.btnMsgNo_3)).setVisibility(iShow);
		((ImageView) findViewById(R.id.imgMenu2_1)).setEnabled(strMsg == null);
	}

	private void GoTo(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(TaskMainActivity.this, cls);
		TaskMainActivity.this.finish();
		TaskMainActivity.this.startActivity(intent);
	}

	private void SetMenu(int id, final Class<?> cls) {
		((ImageView) findViewById(id)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				GoTo(cls);
			}
		});
	}

	private void SetBtn() {
		SetMenu(R.id.imgMenu1_2, AddFuelActivity.class);
		SetMenu(R.id.imgMenu1_3, DvrActivity.class);
		SetMenu(R.id.imgMenu1_4, SetEDDActivity.class);
		SetMenu(R.id.imgMenu1_5, Config1Activity.class);
		SetMenu(R.id.img_Msg, HintMessageActivity.class);

		// 任務: asks before the voucher is replaced
		((ImageView) findViewById(R.id.imgMenu2_1)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (GetText(R.id.edTaskOrder).equals("") || GetText(R.id.edSubRoute).equals("")
						|| GetText(R.id.edTaskDate).equals("") || GetText(R.id.edEmpID).equals(""))
					ShowMsg("請輸入 任務單號、子路線、日期 與 司機代碼", false);
				else
					ShowMsg("任務 " + GetText(R.id.edTaskOrder) + "  路線 " + GetText(R.id.edSubRoute) + " 確定?", true);
			}
		});
		((Button) findViewById(R.id.btnMsgYes_3)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SetVoucher();
				GoTo(globalVariable.TaskSelPathPageStyle.equals("2") ? TaskSelPathActivity1.class : TaskSelPathActivity.class);
			}
		});
		((Button) findViewById(R.id.btnMsgNo_3)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShowMsg(null, false);
			}
		});
	}

	/**
	 * The voucher: cvo[0] is the sub-route's 去 (F) run and cvo[1] its 返 (R) run. Their stops come
	 * from the server into /mnt/sdcard/BMS/<路線編號>/<F|R>/StopIDSaveNew.txt.
	 */
	private void SetVoucher() {
		String strOrder = GetText(R.id.edTaskOrder);
		String strDate = GetText(R.id.edTaskDate);
		String strEmpID = GetText(R.id.edEmpID);
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		clsVoucher.str駛車憑單 = strOrder;
		clsVoucher.str憑單日期 = strDate;
		for (int i = 0; i < 2; i++) {
			ClassVoucherOrder cvo = clsVoucher.cvo[i] = new ClassVoucherOrder(globalVariable);
			cvo.iOrder = i + 1;
			cvo.str趟次 = String.valueOf(i + 1);
			cvo.str路線編號 = GetText(R.id.edSubRoute);
			cvo.str往返 = (i == 0) ? "F" : "R";
			cvo.str駕駛ID = strEmpID;
			cvo.str駕駛姓名 = strEmpID.equals(globalVariable.clsConfig.cfgSD.strDriID) ? globalVariable.clsConfig.cfgSD.strDriName : "";
			cvo.str車號 = globalVariable.clsConfig.cfgEMMC.strBusNo;
			cvo.str實際駛車日期 = strDate;
			cvo.strVPK = strDate + "_" + strOrder;
			// no update date is known, so GetRouteStopData always fetches the stops
			cvo.str更新日期 = "";
		}
		clsVoucher.iMaxIndex = 2;
		// No run is chosen yet: GetRouteStopData skips the entry at iIndex, so it points past the
		// entries (at an empty one) until the route page picks a run.
		clsVoucher.iIndex = clsVoucher.iMaxIndex;
		globalVariable.isCanGetStopData = true;
		globalVariable.clsThread1.GetRouteStopData();
	}
}

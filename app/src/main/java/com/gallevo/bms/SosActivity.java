/*
 * Runs the emergency report page and holds the SOS helpers that other pages call. A page's
 * onKeyDown passes its key to SosKey, which opens this page or the choice page depending on the
 * stored SosNumber. Here each of three buttons sets its code as TCEBusStatus and as the byte
 * BusStatus in the monitor package, starts the status report, saves the code and shows the
 * confirmation layout. ShowTask reads the voucher entry at clsVaoucher.iIndex, and GoBack reads
 * the page number saved under DVR in the DATA preferences, so both depend on state that other
 * pages set first.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 緊急求援 (SOS key 98 while clsConfig.SosNumber is "0"): shows the trip with the stop and the
 * people aboard that SaveConfigSos keeps, and reports 車禍, 故障 or 緊急求援 as the bus status
 * (TCEBusStatus 1, 2, 4, as the status pages do) through clsThread.startCarStatus. The code is
 * kept as SosNumber, so the next SOS key opens SosChoiceActivity. 返回 goes to the page in DATA.DVR.
 */
public class SosActivity extends Activity {
	private GlobalVariable globalVariable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sos);
		globalVariable = (GlobalVariable) getApplicationContext();
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An isConnecting of 5 or less shows the connected icon; anything above 5 shows the
		// disconnected one.
		if (globalVariable.isConnecting <= 5)
			((ImageView) findViewById(R.id.imgConnect_21)).setImageResource(R.drawable.connecting);
		else
			((ImageView) findViewById(R.id.imgConnect_21)).setImageResource(R.drawable.no_connecting);
		// The five ids must be in the order ShowTask fills them: voucher number, driver ID, driver
		// name, bus number, voucher date.
		ShowTask(this, globalVariable, new int[] { R.id.txtTaskID_21, R.id.txtEmpID_21, R.id.txtName_21, R.id.txtCarID_21, R.id.txtTaskDate_21 });
		((TextView) findViewById(R.id.txtRoute_21)).setText(globalVariable.strStationName);
		((TextView) findViewById(R.id.txtPeople_21)).setText(String.valueOf(globalVariable.clsBusStatus.iBusPeople));
		((LinearLayout) findViewById(R.id.layoutMsg)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds one button to one SOS code. strCode becomes TCEBusStatus and SosNumber, and iBusStatus
	 * is the byte written into the monitor package; for example Button02 gives "2" and 4.
	 */
	private void SetSos(int id, final String strCode, final int iBusStatus) {
		((Button) findViewById(id)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The status in force before the SOS is copied to PreTCEBusStatus, unless the
				// current status is 100, 101 or 255; in those cases PreTCEBusStatus keeps its
				// earlier value.
				if (!globalVariable.TCEBusStatus.equals("100") && !globalVariable.TCEBusStatus.equals("101") && !globalVariable.TCEBusStatus.equals("255"))
					globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
				globalVariable.TCEBusStatus = strCode;
				globalVariable.tPackage.mTceMonitor.BusStatus = (byte) iBusStatus;
				globalVariable.clsThread.startCarStatus();
				// Once a code other than "0" is saved, SosKey sends the next key 98 to
				// SosChoiceActivity instead of to this page.
				globalVariable.clsConfig.SosNumber = strCode;
				globalVariable.clsConfig.SaveConfigSos();
				((LinearLayout) findViewById(R.id.layoutMsg)).setVisibility(View.VISIBLE);
			}
		});
	}

	private void SetBtn() {
		// Codes pair with status bytes as 1 to 2, 2 to 4 and 4 to 16, and SosType names the same
		// three codes.
		SetSos(R.id.Button01, "1", 2);
		SetSos(R.id.Button02, "2", 4);
		SetSos(R.id.Button03, "4", 16);
		// The 返回 button and the menu image share one listener, so both lead to the same page.
		OnClickListener back = new OnClickListener() {
			public void onClick(View view) {
				GoBack(SosActivity.this, globalVariable);
			}
		};
		((Button) findViewById(R.id.button1)).setOnClickListener(back);
		((ImageView) findViewById(R.id.imgMenu21_5)).setOnClickListener(back);
	}

	//=== shared with the pages that take the SOS key and SosChoiceActivity =====================

	static String SosType(String strCode) {
		// Any other code, including "0", gives an empty type text.
		return strCode.equals("1") ? "車禍" : strCode.equals("2") ? "故障" : strCode.equals("4") ? "緊急求援" : "";
	}

	/** Key 98 opens the SOS page: SosActivity while SosNumber is "0", else SosChoiceActivity. */
	static boolean SosKey(Activity activity, GlobalVariable globalVariable, int keyCode) {
		// Any other key returns false, so the caller's expression falls through to
		// super.onKeyDown.
		if (keyCode != 98)
			return false;
		Intent intent = new Intent();
		// Any stored SosNumber other than "0" opens the choice page.
		intent.setClass(activity, globalVariable.clsConfig.SosNumber.equals("0") ? SosActivity.class : SosChoiceActivity.class);
		// The calling page is finished before the SOS page starts, so the SOS page replaces it
		// rather than stacking above it.
		activity.finish();
		activity.startActivity(intent);
		return true;
	}

	/** Back to the page that DATA.DVR names, as DvrActivity does. */
	static void GoBack(Activity activity, GlobalVariable globalVariable) {
		Intent intent = new Intent();
		// When no DVR value is saved, the default 1 leads to the main page, as does any value
		// without a case. The value 2 picks the route page in the style that TaskSelPathPageStyle
		// names; for example, style "2" opens TaskSelPathActivity1.
		switch (activity.getSharedPreferences("DATA", 0).getInt("DVR", 1)) {
		case 2:
			intent.setClass(activity, globalVariable.TaskSelPathPageStyle.equals("2") ? TaskSelPathActivity1.class : TaskSelPathActivity.class);
			break;
		case 3:
			intent.setClass(activity, TaskOpenActivity.class);
			break;
		case 6:
			intent.setClass(activity, TaskCloseActivity.class);
			break;
		case 7:
			intent.setClass(activity, TaskCloseUnusualActivity.class);
			break;
		default:
			intent.setClass(activity, TaskMainActivity.class);
		}
		activity.finish();
		activity.startActivity(intent);
	}

	/**
	 * The ids array must hold at least five view ids, in the order the lines below fill them.
	 */
	static void ShowTask(Activity activity, GlobalVariable globalVariable, int[] ids) {
		ClassVoucher clsVoucher = globalVariable.clsVaoucher;
		// The driver fields come from the voucher entry at iIndex, so they follow whichever run
		// was last selected.
		ClassVoucherOrder cvo = clsVoucher.cvo[clsVoucher.iIndex];
		((TextView) activity.findViewById(ids[0])).setText(clsVoucher.str駛車憑單);
		((TextView) activity.findViewById(ids[1])).setText(cvo.str駕駛ID);
		((TextView) activity.findViewById(ids[2])).setText(cvo.str駕駛姓名);
		((TextView) activity.findViewById(ids[3])).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		((TextView) activity.findViewById(ids[4])).setText(clsVoucher.str憑單日期);
	}
}

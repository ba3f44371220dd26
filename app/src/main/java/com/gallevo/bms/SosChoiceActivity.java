/*
 * Asks what to do with an SOS that is already on record before a new one is sent. onResume shows
 * the trip through SosActivity.ShowTask, and the stored code with its type text from
 * SosActivity.SosType. Both answer buttons lead to SosActivity; only 重新求援 first resets SosNumber
 * to "0" and saves it.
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
import android.widget.TextView;

/**
 * SOS key while an SOS is on record (clsConfig.SosNumber not "0"): shows its code and type.
 * 重新求援 clears the record and 繼續求援 keeps it; both go on to SosActivity. 返回 goes to the page
 * in DATA.DVR.
 */
public class SosChoiceActivity extends Activity {
	private GlobalVariable globalVariable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sos_choice);
		globalVariable = (GlobalVariable) getApplicationContext();
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An isConnecting of 5 or less shows the connected icon; anything above 5 shows the
		// disconnected one.
		if (globalVariable.isConnecting <= 5)
			((ImageView) findViewById(R.id.Sos_imgConnect)).setImageResource(R.drawable.connecting);
		else
			((ImageView) findViewById(R.id.Sos_imgConnect)).setImageResource(R.drawable.no_connecting);
		// Uses the same five-id order as SosActivity: voucher number, driver ID, driver name, bus
		// number, voucher date.
		SosActivity.ShowTask(this, globalVariable, new int[] { R.id.Sos_txtTaskID, R.id.Sos_txtEmpID, R.id.Sos_txtName, R.id.Sos_txtCarID, R.id.Sos_txtTaskDate });
		((TextView) findViewById(R.id.Sos_txt_Number)).setText(globalVariable.clsConfig.SosNumber);
		((TextView) findViewById(R.id.Sos_txt_Type)).setText(SosActivity.SosType(globalVariable.clsConfig.SosNumber));
	}

	private void GoToSos() {
		Intent intent = new Intent();
		intent.setClass(SosChoiceActivity.this, SosActivity.class);
		SosChoiceActivity.this.finish();
		SosChoiceActivity.this.startActivity(intent);
	}

	private void SetBtn() {
		((Button) findViewById(R.id.Init_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Resetting to "0" and saving it makes SosKey open SosActivity directly next time.
				// TCEBusStatus is not touched here, so the status already reported stays until a
				// new button is pressed.
				globalVariable.clsConfig.SosNumber = "0";
				globalVariable.clsConfig.SaveConfigSos();
				GoToSos();
			}
		});
		((Button) findViewById(R.id.Continue_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The stored code stays as it is; SosActivity replaces it only if one of its
				// buttons is pressed.
				GoToSos();
			}
		});
		((ImageView) findViewById(R.id.Sos_imgMenu_5)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// 返回 uses the same DVR page lookup as SosActivity.
				SosActivity.GoBack(SosChoiceActivity.this, globalVariable);
			}
		});
	}
}

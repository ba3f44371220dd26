/*
 * Lets the user pick a device and a mode from two spinners, open or close a CAN port through a
 * cansetting object with one button, and watch decoded vehicle values in tv2. Opening applies the
 * spinner choices and then starts MainTime, a Handler loop that runs once per second. Closing, or
 * destroying the activity, removes that loop and closes the port. The state shared by these paths
 * is btnFlag, which says whether the port is open. Incoming frames through datacall are ignored
 * here; the display reads only what cansetting holds.
 */
package com.pelledor.lib.byd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class MainActivity extends Activity implements cancallback {

	TextView tv1, tv2;
	EditText ed1, ed2, ed3, ed4, ed5;
	Button bt1;
	private Spinner sp1, sp2;
	/**
	 * Set to the spinner position plus one, so it stays 0 until the device spinner reports a
	 * selection.
	 */
	int device = 0;
	int logmode = 0;
	String mode;
	String br;
	cansetting cansetting;
	/**
	 * Display labels; the baud labels match CanConstant.CAN_BaudRate index for index, with eight
	 * entries each.
	 */
	public static final String[] CANBUS_MODE = { "NORMAL_MODE",
			"LOOKBACK_MODE", "LISTEN_MODE" };
	public static final String[] CANBUS_BAUD_RATE = { "10k", "20k", "50k",
			"100k", "125k", "250k", "500k", "1M" };

	/**
	 * Created while the activity is being built, which happens on the main thread, so MainTime
	 * runs on the UI thread and may update tv2.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Views are found in onStart rather than onCreate, so they are looked up again each time
		// the activity becomes visible.
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		bt1 = (Button) findViewById(R.id.open);

		sp1 = (Spinner) findViewById(R.id.sp1);
		sp2 = (Spinner) findViewById(R.id.sp2);

		tv1.setMovementMethod(ScrollingMovementMethod.getInstance());

		listListenEvent1();
		listListenEvent2();

		try {
			// Replaces cansetting on every start unless a port is open, so an open connection is
			// never swapped out. If the constructor throws, the previous reference stays.
			if (cansetting == null || !btnFlag)
				cansetting = new cansetting(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the port is open; it sets the button label and decides whether onDestroy closes
	 * the port and whether onStart may replace cansetting.
	 */
	boolean btnFlag = false;

	/**
	 * Toggles the port. Opening passes device and mode to cansetting before opencan, then
	 * schedules the first refresh one second later. Closing also removes the pending refresh.
	 */
	public void btopen(View v) {
		if (btnFlag) {
			cansetting.closePort();
			bt1.setText("open");
			btnFlag = false;
			handler.removeCallbacks(MainTime);
		} else {

			cansetting.setdevice(device);
			cansetting.setck(logmode, true);
			cansetting.opencan();

			handler.postDelayed(MainTime, 1000);

			bt1.setText("close");
			btnFlag = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending refreshes are removed first, and the port is closed only if btnFlag shows it was
		// opened.
		handler.removeCallbacks(MainTime);
		if (btnFlag) {
			cansetting.closePort();
			btnFlag = false;
		}
		super.onDestroy();
	}

	@Override
	public void datacall(int id, int[] data) {
	}

	// Refreshes the status text once per second while the port is open
	Runnable MainTime = new Runnable() {
		public void run() {
			// Decodes and redraws only when dataOK is true; otherwise tv2 keeps its previous text.
			if (cansetting.dataOK()) {

				cansetting.decode();

				tv2.setText("BreakSW: "+cansetting.getBreakSW() + 
						" Speed: "+cansetting.getSpeed() + 
						" acceSW: "+cansetting.getAcceSW() + 
						" RPM: "+cansetting.getRPM() +
						"\nElectriccurrent: "+cansetting.getElectriccurrent() + 
						" BatteryVoltage: "+cansetting.getBatteryVoltage() + 
						" BatterySOC: "+cansetting.getBatterySOC() +
						"\nBatteryHighT: "+cansetting.getBatteryHighT() + 
						" BatteryLowT: "+cansetting.getBatteryLowT() +
						" Cold1: "+cansetting.getCold1() +
						" Cold2: "+cansetting.getCold2() +
						" OutsideT: "+cansetting.getOutsideT() +
						"\nACC: "+cansetting.getACC() +
						" ON: "+cansetting.getON() +
						" Alert: "+cansetting.getAlert() +
						" Handbrake: "+cansetting.getHandbrake() +
						" Rear: "+cansetting.getRear() +
						" Charging: "+cansetting.getCharging() +						
						"\nFront: "+cansetting.getFront() +
						" Middle: "+cansetting.getMiddle() +
						" Back: "+cansetting.getBack()+
						"\nTotalMile: "+ cansetting.getTotalMile()+ 
						" TripMile: "+ cansetting.getTripMile());

			}
			// Reschedules itself even when no data was ready, so the loop ends only through
			// removeCallbacks in btopen or onDestroy.
			handler.postDelayed(this, 1000);
		}
	};

	private void listListenEvent1() {
		ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(
				this, R.array.device,
				android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(comList);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Spinner positions start at 0, so the first entry selects device 1.
				device = position + 1;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void listListenEvent2() {
		ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(
				this, R.array.Mode, android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(comList);
		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The zero-based position is stored as is and later passed to setck.
				logmode = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}

package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity that also acts as the TextToSpeech init listener. Its timer runnables loop only while
 * isRunning is true and report back through SendMsg.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	private static IntentFilter usb_intentFilter = new IntentFilter();
	private static IntentFilter s_intentFilter;

	private SimpleDateFormat sdf2;
	private Date dt2;
	private SimpleDateFormat sdf3;
	private Date dt3;
	private GlobalVariable globalVariable;

	private Thread mThread_Again3;
	private Thread mThread_Again4;
	private Thread mThread_EmpDown;
	private Thread mThread_EmpDownCar;
	private Thread mThread_EmpUp;
	private Thread mThread_EmpUpCar;
	private Thread mThread_TicketDateError;
	private Thread mThread_TicketSC;
	private Thread mThread_TicketSectionError;
	private Thread mThread_TicketSpecialDown;
	private Thread mThread_TicketSpecialDownCon;
	private Thread mThread_UpdatePeople;
	private Thread mThread_UpdatePeopleConSpecial;
	private Thread mThread_UpdatePeopleSpecial;

	/**
	 * Shared by all the timer loops. Setting it false ends every loop after the current 100 ms
	 * sleep.
	 */
	private boolean isRunning = false;
	public String ShowTime = "";
	private String LightHour = "";

	static {
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		usb_intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media mount and eject broadcasts carry a file: URI, so without this scheme the filter
		// would not match them.
		usb_intentFilter.addDataScheme("file");

		s_intentFilter = new IntentFilter();
		// ACTION_TIME_TICK is delivered about once a minute and only to receivers registered at
		// runtime, which is why it sits in a filter here.
		s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	private Runnable runTimerErr = new Runnable() {
		public void run() {

			// One-shot: waits 3 s, then sends TimerErr once and does not repeat.
			globalVariable.Sleep(3000);
			SendMsg("TimerErr", "");
		}
	};

	private Runnable runTimer0xE6 = new Runnable() {
		public void run() {

			// Sends Set0xE6 about once a second: ten 100 ms sleeps per pass, each skipped once
			// isRunning is false, so the loop stops within about 100 ms.
			while (isRunning) {
				SendMsg("Set0xE6", "ok");

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 100
				if (isRunning)
					globalVariable.Sleep(100); // 200
				if (isRunning)
					globalVariable.Sleep(100); // 300
				if (isRunning)
					globalVariable.Sleep(100); // 400

				if (isRunning)
					globalVariable.Sleep(100); // 500
				if (isRunning)
					globalVariable.Sleep(100); // 600
				if (isRunning)
					globalVariable.Sleep(100); // 700
				if (isRunning)
					globalVariable.Sleep(100); // 800
				if (isRunning)
					globalVariable.Sleep(100); // 900

			} // while(isRunning)

		}
	};

	private Runnable runTimer = new Runnable() {
		public void run() {

			while (isRunning) {
				dt2 = new Date();
				// ShowTime is set before the "ShowTime" message is sent, so whatever handles that
				// message reads the new value.
				ShowTime = sdf2.format(dt2.getTime());
				SendMsg("ShowTime", "ok");
				SendMsg("Timer", "1000");

				// The route LED message is sent only when both flags are true, and is sent again
				// on every pass while they stay set.
				if (globalVariable.OpenRouteLED
						&& globalVariable.isCanShowRouteLEDButton)
					SendMsg("SetRouteLED", "ok");

				// adjust light judge

				dt3 = new Date();
				LightHour = sdf3.format(dt3.getTime());
				Log.d("tony", "Hour:" + LightHour);

				// Only "00" to "09" are rewritten to one digit. Any other text goes to
				// Integer.valueOf unchanged, and a non-numeric value there throws
				// NumberFormatException and ends this thread.
				if (LightHour.equals("00")) {
					LightHour = "0";
				} else if (LightHour.equals("01")) {
					LightHour = "1";
				} else if (LightHour.equals("02")) {
					LightHour = "2";
				} else if (LightHour.equals("03")) {
					LightHour = "3";
				} else if (LightHour.equals("04")) {
					LightHour = "4";
				} else if (LightHour.equals("05")) {
					LightHour = "5";
				} else if (LightHour.equals("06")) {
					LightHour = "6";
				} else if (LightHour.equals("07")) {
					LightHour = "7";
				} else if (LightHour.equals("08")) {
					LightHour = "8";
				} else if (LightHour.equals("09")) {
					LightHour = "9";
				}

				// The hour is checked on every pass, about every 10 s, so while it stays 5 or 17
				// only the isAdjust or isAdjustNight flag stops CheckLight or CheckLightNight from
				// being called again on each pass. At most one of the two runs per pass.
				if (Integer.valueOf(LightHour) == 5 && !globalVariable.isAdjust) {
					Log.d("tony", "5點");
					CheckLight();
				} else if (Integer.valueOf(LightHour) == 17
						&& !globalVariable.isAdjustNight) {
					Log.d("tony", "17點");
					CheckLightNight();
				}

				// About 10 s per pass in 100 sleeps of 100 ms. isRunning is checked before each
				// one, so clearing it ends the loop within about 100 ms instead of up to 10 s.
				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 100
				if (isRunning)
					globalVariable.Sleep(100); // 200
				if (isRunning)
					globalVariable.Sleep(100); // 300
				if (isRunning)
					globalVariable.Sleep(100); // 400

				if (isRunning)
					globalVariable.Sleep(100); // 500
				if (isRunning)
					globalVariable.Sleep(100); // 600
				if (isRunning)
					globalVariable.Sleep(100); // 700
				if (isRunning)
					globalVariable.Sleep(100); // 800
				if (isRunning)
					globalVariable.Sleep(100); // 900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 1100
				if (isRunning)
					globalVariable.Sleep(100); // 1200
				if (isRunning)
					globalVariable.Sleep(100); // 1300
				if (isRunning)
					globalVariable.Sleep(100); // 1400

				if (isRunning)
					globalVariable.Sleep(100); // 1500
				if (isRunning)
					globalVariable.Sleep(100); // 1600
				if (isRunning)
					globalVariable.Sleep(100); // 1700
				if (isRunning)
					globalVariable.Sleep(100); // 1800
				if (isRunning)
					globalVariable.Sleep(100); // 1900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 2100
				if (isRunning)
					globalVariable.Sleep(100); // 2200
				if (isRunning)
					globalVariable.Sleep(100); // 2300
				if (isRunning)
					globalVariable.Sleep(100); // 2400

				if (isRunning)
					globalVariable.Sleep(100); // 2500
				if (isRunning)
					globalVariable.Sleep(100); // 2600
				if (isRunning)
					globalVariable.Sleep(100); // 2700
				if (isRunning)
					globalVariable.Sleep(100); // 2800
				if (isRunning)
					globalVariable.Sleep(100); // 2900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 3100
				if (isRunning)
					globalVariable.Sleep(100); // 3200
				if (isRunning)
					globalVariable.Sleep(100); // 3300
				if (isRunning)
					globalVariable.Sleep(100); // 3400

				if (isRunning)
					globalVariable.Sleep(100); // 3500
				if (isRunning)
					globalVariable.Sleep(100); // 3600
				if (isRunning)
					globalVariable.Sleep(100); // 3700
				if (isRunning)
					globalVariable.Sleep(100); // 3800
				if (isRunning)
					globalVariable.Sleep(100); // 3900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 4100
				if (isRunning)
					globalVariable.Sleep(100); // 4200
				if (isRunning)
					globalVariable.Sleep(100); // 4300
				if (isRunning)
					globalVariable.Sleep(100); // 4400

				if (isRunning)
					globalVariable.Sleep(100); // 4500
				if (isRunning)
					globalVariable.Sleep(100); // 4600
				if (isRunning)
					globalVariable.Sleep(100); // 4700
				if (isRunning)
					globalVariable.Sleep(100); // 4800
				if (isRunning)
					globalVariable.Sleep(100); // 4900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 5100
				if (isRunning)
					globalVariable.Sleep(100); // 5200
				if (isRunning)
					globalVariable.Sleep(100); // 5300
				if (isRunning)
					globalVariable.Sleep(100); // 5400

				if (isRunning)
					globalVariable.Sleep(100); // 5500
				if (isRunning)
					globalVariable.Sleep(100); // 5600
				if (isRunning)
					globalVariable.Sleep(100); // 5700
				if (isRunning)
					globalVariable.Sleep(100); // 5800
				if (isRunning)
					globalVariable.Sleep(100); // 5900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 6100
				if (isRunning)
					globalVariable.Sleep(100); // 6200
				if (isRunning)
					globalVariable.Sleep(100); // 6300
				if (isRunning)
					globalVariable.Sleep(100); // 6400

				if (isRunning)
					globalVariable.Sleep(100); // 6500
				if (isRunning)
					globalVariable.Sleep(100); // 6600
				if (isRunning)
					globalVariable.Sleep(100); // 6700
				if (isRunning)
					globalVariable.Sleep(100); // 6800
				if (isRunning)
					globalVariable.Sleep(100); // 6900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 7100
				if (isRunning)
					globalVariable.Sleep(100); // 7200
				if (isRunning)
					globalVariable.Sleep(100); // 7300
				if (isRunning)
					globalVariable.Sleep(100); // 7400

				if (isRunning)
					globalVariable.Sleep(100); // 7500
				if (isRunning)
					globalVariable.Sleep(100); // 7600
				if (isRunning)
					globalVariable.Sleep(100); // 7700
				if (isRunning)
					globalVariable.Sleep(100); // 7800
				if (isRunning)
					globalVariable.Sleep(100); // 7900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 8100
				if (isRunning)
					globalVariable.Sleep(100); // 8200
				if (isRunning)
					globalVariable.Sleep(100); // 8300
				if (isRunning)
					globalVariable.Sleep(100); // 8400

				if (isRunning)
					globalVariable.Sleep(100); // 8500
				if (isRunning)
					globalVariable.Sleep(100); // 8600
				if (isRunning)
					globalVariable.Sleep(100); // 8700
				if (isRunning)
					globalVariable.Sleep(100); // 8800
				if (isRunning)
					globalVariable.Sleep(100); // 8900

				if (isRunning)
					globalVariable.Sleep(100);
				if (isRunning)
					globalVariable.Sleep(100); // 9100
				if (isRunning)
					globalVariable.Sleep(100); // 9200
				if (isRunning)
					globalVariable.Sleep(100); // 9300
				if (isRunning)
					globalVariable.Sleep(100); // 9400

				if (isRunning)
					globalVariable.Sleep(100); // 9500
				if (isRunning)
					globalVariable.Sleep(100); // 9600
				if (isRunning)
					globalVariable.Sleep(100); // 9700
				if (isRunning)
					globalVariable.Sleep(100); // 9800
				if (isRunning)
					globalVariable.Sleep(100); // 9900

			} // while(isRunning)

		}
	};

}

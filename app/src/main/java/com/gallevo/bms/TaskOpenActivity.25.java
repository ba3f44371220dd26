package com.gallevo.bms;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Screen for an open task. onResume starts its worker threads and binds the voucher, seat and
 * station data to the views; onPause releases the media players and clears the isRunning flags.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	private boolean isRunning = false;
	private boolean isRunning_CheckBV = false;
	private boolean isRunning_ShowPlatformHint = false;

	private boolean isRunning_CheckBE168File = false;

	private MediaPlayer mp1 = null;
	private MediaPlayer mp2 = null;
	private MediaPlayer mp3 = null;
	private MediaPlayer mp4 = null;
	private MediaPlayer mp5 = null;
	private MediaPlayer mp6 = null;
	private MediaPlayer mp7 = null;
	private MediaPlayer mp8 = null;
	private MediaPlayer mp9 = null;
	private MediaPlayer mp13 = null;
	private MediaPlayer mp14 = null;
	private MediaPlayer mp15 = null;
	private MediaPlayer mp16 = null;
	private MediaPlayer mp17 = null;
	private MediaPlayer mp18 = null;
	private MediaPlayer mp19 = null;

	private MediaPlayer mp10 = null;
	private MediaPlayer mp11 = null;
	private MediaPlayer mp12 = null;
	private MediaPlayer mp20 = null;
	private MediaPlayer mp21 = null;
	private MediaPlayer mp22 = null;
	private MediaPlayer mp23 = null;
	private MediaPlayer mp24 = null;
	private MediaPlayer mp25 = null;
	private MediaPlayer mp26 = null;

	private MediaPlayer mp27 = null;
	private MediaPlayer mp28 = null;
	private MediaPlayer mp29 = null;
	private MediaPlayer mp30 = null;
	private MediaPlayer mp31 = null;
	private MediaPlayer mp32 = null;
	private MediaPlayer mp33 = null;
	private MediaPlayer mp34 = null;
	private MediaPlayer mp35 = null;
	private MediaPlayer mp36 = null;
	private MediaPlayer mp37 = null;
	private MediaPlayer mp38 = null;
	private MediaPlayer mp39 = null;

	private MediaPlayer mp99 = null;
	
	private SharedPreferences settings;
	private DynamicGuiSetting dynamicGuiS;

	private SimpleDateFormat sdf2;
	private SimpleDateFormat sdf3;
	private SimpleDateFormat sdfTest;

	private GlobalVariable globalVariable;
	private static IntentFilter usb_intentFilter = new IntentFilter();

	private TextView StopName;
	private TextView NextStopName;

	private SimpleDateFormat sdf_Socket;
	private SimpleDateFormat sdf_SocketFile;

	private Thread mThread_SetDriverData;
	private Thread mThread_ShowPlatformHint;
	private Thread mThread_second;

	private int iDVR = 30;
	private int iIndex = 0;

	@Override
	protected void onPause() {
		super.onPause();
		if (globalVariable.isDeviceOn) {
			dynamicGuiS.stopRunGui();
		}
		
		if (mp1 != null){
			mp1.release();	
		}	
		if (mp2 != null){
			mp2.release();	
		}	
		if (mp3 != null){
			mp3.release();	
		}	
		if (mp4 != null){
			mp4.release();	
		}	
		if (mp5 != null){
			mp5.release();	
		}	
		if (mp6 != null){
			mp6.release();	
		}	
		if (mp7 != null){
			mp7.release();	
		}	
		if (mp8 != null){
			mp8.release();	
		}	
		if (mp9 != null){
			mp9.release();	
		}	
		if (mp10 != null){
			mp10.release();	
		}	
		if (mp11 != null){
			mp11.release();	
		}	
		if (mp12 != null){
			mp12.release();	
		}
		if (mp13 != null){
			mp13.release();	
		}
		if (mp14 != null){
			mp14.release();	
		}
		if (mp15 != null){
			mp15.release();	
		}
		if (mp16 != null){
			mp16.release();	
		}
		if (mp17 != null){
			mp17.release();	
		}
		if (mp18 != null){
			mp18.release();	
		}
		if (mp19 != null){
			mp19.release();	
		}
		if (mp20 != null){
			mp20.release();	
		}
		if (mp21 != null){
			mp21.release();	
		}
		if (mp22 != null){
			mp22.release();	
		}	
		if (mp23 != null){
			mp23.release();	
		}	
		if (mp24 != null){
			mp24.release();	
		}	
		if (mp25 != null){
			mp25.release();	
		}	
		if (mp26 != null){
			mp26.release();	
		}	
		if (mp27 != null){
			mp27.release();	
		}	
		if (mp28 != null){
			mp28.release();	
		}	
		if (mp29 != null){
			mp29.release();	
		}	
		if (mp30 != null){
			mp30.release();	
		}	
		if (mp31 != null){
			mp31.release();	
		}	
		if (mp32 != null){
			mp32.release();	
		}
		if (mp33 != null){
			mp33.release();	
		}
		if (mp34 != null){
			mp34.release();	
		}	
		if (mp35 != null){
			mp35.release();	
		}	
		if (mp36 != null){
			mp36.release();	
		}	
		if (mp37 != null){
			mp37.release();	
		}	
		if (mp38 != null){
			mp38.release();	
		}	
		if (mp39 != null){
			mp39.release();	
		}
		if (mp99 != null){
			mp99.release();	
		}	
		// Must use the same fOSVer/OpenUSB test as the registerReceiver call in onResume. If
		// either value changes between resume and pause, unregisterReceiver throws for a receiver
		// that was never registered.
		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				unregisterReceiver(m_usbReceiver);
			}
		}

		// Clearing these flags is the only stop signal given to the threads from onResume. No
		// thread is interrupted or joined here.
		if (isRunning) {
			isRunning = false;
		}
		if (isRunning_CheckBV) {
			isRunning_CheckBV = false;
		}
		if (isRunning_ShowPlatformHint) {
			isRunning_ShowPlatformHint = false;
		}
		if(isRunning_CheckBE168File)
		{
			isRunning_CheckBE168File=false;
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		sdf3 = new SimpleDateFormat("HH");
		sdf3.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		sdfTest=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		sdfTest.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		
		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				registerReceiver(m_usbReceiver, usb_intentFilter);
			}
		}

		globalVariable.isVoucherClose = false;
		globalVariable.isPause = false;

		// The old index is taken from iMaxIndex, not iIndex.
		globalVariable.iOldVoucherIndex = globalVariable.clsVaoucher.iMaxIndex;

		// isTouch is set only when the current voucher is the last one (iIndex == iMaxIndex - 1).
		if (globalVariable.clsVaoucher.iIndex == globalVariable.clsVaoucher.iMaxIndex - 1) {
			globalVariable.isTouch = true;
		}

		globalVariable.clsActivitySelect.iCurActivity = 3;

		globalVariable.DVRFrontPage = 3;

		// commit() writes synchronously on the UI thread, so the page markers are stored before
		// any thread below starts.
		settings.edit()
				.putInt("DVR", 3)
				.putInt("OPEN", 98)
				.putInt("MESSAGE", 3)
				.commit();

		if (globalVariable.iNowPage != 3) {
			globalVariable.iNowPage = 3;
		}

		// 網路狀態初始化.
		if (globalVariable.isConnecting <= 5) {
			((ImageView) findViewById(R.id.imgConnect_3))
					.setImageResource(R.drawable.connecting);
		} else {
			((ImageView) findViewById(R.id.imgConnect_3))
					.setImageResource(R.drawable.no_connecting);
		}

		iIndex = globalVariable.clsVaoucher.iIndex;

		((ImageView) findViewById(R.id.imgError_3))
				.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtError_3))
				.setVisibility(View.INVISIBLE);

		
		String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney);

		((TextView) findViewById(R.id.txtMoney_3)).setText(strMoney);

		SendMsg("SetBusStatus", "Success");

		((TextView) findViewById(R.id.txtTaskDate_3))
				.setText(globalVariable.clsVaoucher.str憑單日期);

		int ss = globalVariable.clsVaoucher.iIndex;

		Log.d("dev", "往返:" + globalVariable.clsVaoucher.cbs[0].str往返);

		
		Log.d("dev", "區間起站:" + globalVariable.clsVaoucher.cbs[0].str起站);

		// && binds tighter than ||, so the Taipei platform alone selects the config driver fields,
		// whatever OpenMitac is.
		if (globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_2")  
				|| globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_1")
				|| globalVariable.OpenMitac && globalVariable.MitacGetBrand.equals("Acer_3")
				|| globalVariable.clsSocket.NowSendPlatform.equals("Taipei")){
			
			((TextView) findViewById(R.id.txtEmpID_3))
					.setText(globalVariable.clsConfig.cfgSD.strDriID);
			((TextView) findViewById(R.id.txtName_3))
					.setText(globalVariable.clsConfig.cfgSD.strDriName);
			((TextView) findViewById(R.id.txtCarID_3))
					.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
			
		}else{
			
			((TextView) findViewById(R.id.txtEmpID_3))
					.setText(globalVariable.clsVaoucher.cvo[0].str駕駛ID);
			((TextView) findViewById(R.id.txtName_3))
					.setText(globalVariable.clsVaoucher.cvo[0].str駕駛姓名);
			((TextView) findViewById(R.id.txtCarID_3))
					.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		}

		((TextView) findViewById(R.id.txtRoute_3_1))
				.setText(globalVariable.clsVaoucher.cbs[0].str路線編號
						+ GetGo(globalVariable.clsVaoucher.cbs[0].str往返));
		((TextView) findViewById(R.id.txtStation_3_1))
				.setText(globalVariable.clsVaoucher.cbs[0].str起站); 
		((TextView) findViewById(R.id.txtStation_3_4))
				.setText(globalVariable.clsVaoucher.cbs[0].str迄站);

		// ss is clsVaoucher.iIndex and must be a valid index into cvo, or this throws.
		Log.d("dev", "座位:" + globalVariable.clsVaoucher.cvo[ss].str座位);

		String strSeat = "";

		// Seat capacity is forced to 30 on every resume, overwriting any earlier value.
		globalVariable.clsBusStatus.iBusSeat=30;

		((TextView) findViewById(R.id.txtSeatTotal_3)).setText("/ "
				+ globalVariable.clsBusStatus.iBusSeat);

		// This can go negative: 32 people aboard shows "-2", which the check below paints red.
		strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat
				- globalVariable.clsBusStatus.iBusPeople);

		((TextView) findViewById(R.id.txtSeat_3)).setText(strSeat);

		if (globalVariable.clsBusStatus.iBusPeople >= globalVariable.clsBusStatus.iBusSeat) {
			
			((TextView) findViewById(R.id.txtSeat_3)).setTextColor(Color.RED);
			
		} else {
			
			((TextView) findViewById(R.id.txtSeat_3)).setTextColor(Color.rgb(0,
					255, 33));
		}

		Log.d("dev",
				"globalVariable.iStationIndex:"
						+ globalVariable.iStationIndex);

		
		// At or past the last station (for example index 9 of 10), the final-station init runs
		// instead of the normal one.
		if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
			
			SendMsg("SetFinalStationInit", "Success");
			
			Thread PeopleThread = new Thread(runCheckPeopleFinalInit);
			PeopleThread.start();
			
		} else {
			
			SendMsg("SetStationInit", "Success");
			
			Thread PeopleThread = new Thread(runCheckPeopleInit);
			PeopleThread.start();
			
		}

		if (globalVariable.isCanAddStationByHand == false) {
			SendMsg("SetNoAddStationByHand", "ok");
		}

		if (isRunning == false) {
			isRunning = true;
		}

		Thread mThread_GetRouteIndex = new Thread(runGetRouteIndex);
		mThread_GetRouteIndex.start();

		if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.OpenUSB) {
				mThread_SetDriverData = new Thread(runSetDriverData);
				mThread_SetDriverData.start();
			}
		}

		sdf2 = new SimpleDateFormat("HH:mm");
		sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		Thread mThread = new Thread(runTimer);
		mThread.start();

		Thread mThread_Timer0xE6 = new Thread(runTimer0xE6);
		mThread_Timer0xE6.start();

		sdf_Socket = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		sdf_Socket.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_SocketFile = new SimpleDateFormat("yyyyMMdd");
		sdf_SocketFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		if (globalVariable.OpenShowPlatformHint) {
			if (isRunning_ShowPlatformHint == false) {
				isRunning_ShowPlatformHint = true;
			}
			mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
			mThread_ShowPlatformHint.start();
		}

		StopName = (TextView) findViewById(R.id.TextView03);
		NextStopName = (TextView) findViewById(R.id.txtStation_3_3);

		Thread NameThread = new Thread(runCheckStationName);
		NameThread.start();

		mThread_second = new Thread(runTimer_second);
		mThread_second.start();

		Thread LRMThread = new Thread(runLRMTimer);
		LRMThread.start();

		if (isRunning_CheckBV == false) {
			isRunning_CheckBV = true;
		}
		Thread mThread_CheckBVTimer = new Thread(runCheckBVTimer);
		mThread_CheckBVTimer.start();

		if (globalVariable.isDeviceOn) {
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this);
			dynamicGuiS.JudgeTpms();
			dynamicGuiS.setTpmsFlag(3);
		}
		globalVariable.clsThread.initCloseHintGui(this,this);
		GlobalVariable.globalGoToTpmsFlag = 3;

		if (globalVariable.isOnOpenPage == false) {
			globalVariable.isOnOpenPage = true;
		}
		if (globalVariable.isCanChangeToDVR == false) {
			globalVariable.isCanChangeToDVR = true;
		}
		
		if (globalVariable.isBE168CanUpdate1) {
			globalVariable.isBE168CanUpdate1 = false;
		}

		// Needs iDownPeople to hold at least 17 entries.
		Log.d("dev", "台中站人數1:"
				+ globalVariable.clsBusStatus.iDownPeople[16]);

		CheckBarCode();
	}
	
	private void TIME_RESET() {
		iDVR = 30;
	}

	/**
	 * Routes a pending scan by its length: over 20 is a ticket; 7 or 8 is a store code if it
	 * starts with a letter, otherwise an employee ID; 9 to 20 is a store code. Each handled scan
	 * resets the length to 0, so it is not handled again on the next resume. Lengths 1 to 6 match
	 * no branch and are left as they are.
	 */
	private void CheckBarCode() {

		if (globalVariable.DVRBarCodeLength > 0) {

			if (globalVariable.DVRBarCodeLength > 20) {

				ChkTicketDVR();

				globalVariable.DVRBarCodeLength = 0;

			}

			else if (globalVariable.DVRBarCodeLength == 8
					|| globalVariable.DVRBarCodeLength == 7) {

				if (Character
						.isLetter(globalVariable.DVRBarCodeValue.charAt(0))) {
					ChkConvenienceStoreDVR();
					globalVariable.DVRBarCodeLength = 0;
				} else {

					ChkEmpIDDVR();
					globalVariable.DVRBarCodeLength = 0;

				}
			}

			else if (globalVariable.DVRBarCodeLength >= 7) {

				ChkConvenienceStoreDVR();
				globalVariable.DVRBarCodeLength = 0;

			}
		}

		// -2 marks a failed read. It plays mp15 and asks for a rescan, but the value is not reset,
		// so every resume repeats the prompt until it changes.
		if (globalVariable.DVRBarCodeLength == -2) {

			mp15.start();
			
			SendMsg("NecFail", "請重新刷票...");
			Log.d("dev", "ticket error");
		}
	}

	/**
	 * Raises the backlight by 8 and caps it at 100: 96 becomes 104, then 100. The new level is
	 * written through a root shell to the sysfs brightness file.
	 */
	private void AddLight() {

		try {

			globalVariable.iLightValue = globalVariable.iLightValue + 8;

			if (globalVariable.iLightValue > 100) {
				globalVariable.iLightValue = 100;
			}

			String cmd1 = "echo " + globalVariable.iLightValue
					+ " > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

		} catch (Exception e) {
			// SubLight logs under this same "AddLight err" tag.
			Log.d("dev", "AddLight err:" + e);
		}

		Log.d("dev", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Lowers the backlight by 8 with a floor of 2: 5 becomes -3, then 2.
	 */
	private void SubLight() {

		try {

			globalVariable.iLightValue = globalVariable.iLightValue - 8;

			if (globalVariable.iLightValue < 2) {
				globalVariable.iLightValue = 2;
			}

			String cmd1 = "echo " + globalVariable.iLightValue
					+ " > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

		} catch (Exception e) {
			Log.d("dev", "AddLight err:" + e);
		}

		Log.d("dev", "亮度:" + globalVariable.iLightValue);
	}

	/**
	 * Sets the backlight to the day level of 100 and marks day mode. The flags are updated only if
	 * starting the shell does not throw.
	 */
	private void CheckLight() {

		try {

			String cmd1 = "echo 100 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

			if (globalVariable.iLightValue != 100) {
				globalVariable.iLightValue = 100;
			}

			if (globalVariable.isAdjust == false) {
				globalVariable.isAdjust = true;
			}

			if (globalVariable.isAdjustNight) {
				globalVariable.isAdjustNight = false;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Night counterpart of CheckLight: level 8, with the night flag set and the day flag cleared.
	 */
	private void CheckLightNight() {

		try {

			String cmd1 = "echo 8 > /sys/devices/omapdss/display0/backlight/sharp-ls/brightness";
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			os.writeBytes(cmd1 + "\n");
			os.writeBytes("exit\n");
			os.flush();

			if (globalVariable.iLightValue != 8) {
				globalVariable.iLightValue = 8;
			}

			if (globalVariable.isAdjustNight == false) {
				globalVariable.isAdjustNight = true;

			}

			if (globalVariable.isAdjust) {
				globalVariable.isAdjust = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only "R" gives " 返". Any other value gives " 去", and null throws.
	 */
	private String GetGo(String strGo) {

		String str = " 去";
		
		if (strGo.equals("R")) {
			
			str = " 返";
			
		}

		return str;
	}

	/**
	 * Subtracts the alighting counts for every station passed since the last call. For example,
	 * iStationTemp 2 and iStationIndex 5 subtract iDownPeople[3], [4] and [5]. Moving iStationTemp
	 * up to iStationIndex afterwards stops a repeated call from subtracting the same stations
	 * twice.
	 */
	private void CheckDownPeople() {

		for (int i = globalVariable.iStationTemp + 1; i < globalVariable.iStationIndex + 1; i++) {
			globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople
					- globalVariable.clsBusStatus.iDownPeople[i];

		}
		globalVariable.iStationTemp = globalVariable.iStationIndex;

		// Clamps to 0 in case more people alight than were counted aboard.
		if (globalVariable.clsBusStatus.iBusPeople < 0) {
			globalVariable.clsBusStatus.iBusPeople = 0;
		}

		// iStationIndex must be within cbs.
		globalVariable.strStationName = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;

		globalVariable.clsConfig.SaveConfigSos();

	}

	/**
	 * Appends a timestamped hex dump of the first length bytes to download/TCE.txt. length must
	 * not exceed the buffer size.
	 */
	private void writeToSDFile(String str, byte[] bufferRecv4, int length) {

		// 找到SDCard路徑
		File root = Environment.getExternalStorageDirectory();

		File dir = new File(root.getAbsolutePath() + "/download");
		// The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream call
		// below fails and the error is only logged.
		dir.mkdirs();

		File file = new File(dir, "TCE.txt");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String currentDateandTime = sdf.format(new Date());

		String dee = "";
		int[] intJasslinData = byteArrayToIntArray(bufferRecv4, length);

		for (int i = 0; i < length; i++) {
			dee = dee + decimaToHex(intJasslinData[i]) + " ";
		}

		try {

			// true为是否附加在后面,false为清空原本的内容再写入.
			FileOutputStream f = new FileOutputStream(file, true);

			PrintWriter pw = new PrintWriter(f);

			// println already ends the line, so the added "\r\n" leaves a blank line between
			// entries.
			pw.println(currentDateandTime + " " + str + ":" + dee + "\r\n");
			pw.flush();
			pw.close();
			f.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

			Log.d("dev", "e1:" + e);

		} catch (IOException e) {
			e.printStackTrace();

			Log.d("dev", "e2:" + e);

		}
	}

}

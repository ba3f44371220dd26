package com.gallevo.bms;

import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassThread1 {

	private boolean isRunning_CheckDVRAlarm = false;

	public static final String[] BE905AF_COM_PORTS = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };

	private int[] COM_PORT_VALUE;
	private ParcelFileDescriptor mPFd;

	private InputStream mInputStream;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	private ReadThread mReadThread;

	byte[] bufferRecv;

	private Handler DVRhandleMessage;

	private GlobalVariable globalVariable;

	public static String Divider = "==============";
	private SimpleDateFormat sdf_DVR;
	private SimpleDateFormat sdf_DVRFile;
	private Date dt_DVR;
	private Date dt_DVRFile;
	private Process sdDVR;
	private String strDate_DVR = "";
	private String strDate_DVRFile = "";

	private SimpleDateFormat sdf_VoucherOpen;
	private SimpleDateFormat sdf_VoucherOpenFile;
	private Date dt_VoucherOpen;
	private Date dt_VoucherOpenFile;
	private Process sdVoucherOpen;
	private String strDate_VoucherOpen = "";
	private String strDate_VoucherOpenFile = "";

	private Thread mThread_CheckAvgGPS;

	private boolean isRunningAvgGPS = false;

	private Thread mThread_GetRouteStopData;

	private Runnable runSocketTest1;
	private Runnable runSocketTest2;

	public void StartSocketTest1() {
		Thread mThread_SocketTest1 = new Thread(runSocketTest1);
		mThread_SocketTest1.start();
	}

	public void StartSocketTest2() {
		Thread mThread_SocketTest2 = new Thread(runSocketTest2);
		mThread_SocketTest2.start();
	}

	/**
	 * Every call starts another thread. The flag does not stop a second one from being started.
	 */
	public void StartCheckDVRAlarm() {
		if (!isRunning_CheckDVRAlarm)
			isRunning_CheckDVRAlarm = true;

		Thread mThread_CheckDVRAlarm = new Thread(runCheckDVRAlarm);
		mThread_CheckDVRAlarm.start();
	}

	private Runnable runCheckDVRAlarm;

	private InputStream getInputStream() {
		return mFileInputStream;
	}

	/**
	 * Only as many names are checked as COM_PORT_VALUE has entries, so "COM3" yields
	 * COM_PORT_VALUE[2]. An unmatched name falls back to the last entry instead of failing.
	 */
	private int getComPortValue(String port_name) {
		for (int i = 0; i < COM_PORT_VALUE.length; i++) {
			if (port_name.equals(BE905AF_COM_PORTS[i]))
				return COM_PORT_VALUE[i];
		}
		return COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
	}

	/**
	 * Maps "None", "Odd" and "Even" to 0, 1 and 2. Any other text, including a wrong case, gives
	 * 0.
	 */
	private int getParityValue(String parity) {
		int PARITY_VALUE = 0;
		if (parity.equals("None"))
			PARITY_VALUE = 0;
		else if (parity.equals("Odd"))
			PARITY_VALUE = 1;
		else if (parity.equals("Even"))
			PARITY_VALUE = 2;
		return PARITY_VALUE;
	}

	public void Open(String com) {

		dt_DVRFile = new Date();
		strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());

		dt_DVR = new Date();
		strDate_DVR = sdf_DVR.format(dt_DVR.getTime());

		try {
			File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile
					+ ".txt");

			if (!picfile.exists()) {
				picfile.createNewFile();
			}

			// Appends to one log file per formatted date. Write or sync failures are swallowed so
			// that logging never blocks opening the port.
			FileOutputStream fos = new FileOutputStream(picfile, true);

			String s = strDate_DVR + Divider + "open port:" + com + "\r\n";
			fos.write(s.getBytes());
			fos.close();

			// sync forces the log onto storage in case power is cut.
			sdDVR = Runtime.getRuntime().exec("sync");

		} catch (Exception e) {
		}

		// The port is always opened at 9600 baud, 8 data bits, 1 stop bit and no parity. The alarm
		// check starts only if the open succeeds.
		if (openPort(com, 9600, 8, 1, "None") != null) {

			// The reader starts before the success line is logged, so data may arrive before that
			// line is written.
			read();

			dt_DVRFile = new Date();
			strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());

			dt_DVR = new Date();
			strDate_DVR = sdf_DVR.format(dt_DVR.getTime());

			try {
				File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile
						+ ".txt");

				if (!picfile.exists()) {
					picfile.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(picfile, true);

				String s = strDate_DVR + Divider + "open port success" + "\r\n";
				fos.write(s.getBytes());
				fos.close();

				sdDVR = Runtime.getRuntime().exec("sync");

			} catch (Exception e) {
			}

			StartCheckDVRAlarm();
		}

	}

	public FileDescriptor openPort(String port_name, int baud_rate,
			int data_bit, int stop_bit, String parity) {

		FileDescriptor mFd = null;

		// no serial port service: nothing can be opened
		if (globalVariable.mSerialPort == null) {
			return mFd;
		}
		// Open serial port
		mPFd = globalVariable.mSerialPort.openPort(
				getComPortValue(port_name), baud_rate, data_bit, stop_bit,
				getParityValue(parity));

		if (mPFd == null) {
			return mFd;
		}

		// The previous input stream is closed before it is replaced. On the first open it is still
		// null, and the catch absorbs that too.
		try {
			mFileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both streams wrap the same descriptor, so closing either one affects the port for both.
		mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
		mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());
		mFd = mPFd.getFileDescriptor();

		return mFd;
	}

	public void read() {
		if (mPFd != null) {
			mInputStream = getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	/**
	 * Polls every 500 ms. It stops on interrupt, on a null stream, or on the first IOException.
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				globalVariable.Sleep(500);

				int size;

				try {
					if (mInputStream == null)
						return;
					// Every read reuses the same bufferRecv, and that array is what the handler
					// receives. Only the first arg1 bytes are valid, and the next read overwrites
					// them.
					size = mInputStream.read(bufferRecv);

					if (size > 0) {
						onDataReceived(bufferRecv, size);
					}

				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private void onDataReceived(final byte[] buffer, final int size) {

		Message DVRmsg = Message.obtain();
		DVRmsg.what = 0x101;
		DVRmsg.obj = buffer;
		DVRmsg.arg1 = size;

		if (DVRhandleMessage != null) {
			DVRhandleMessage.sendMessage(DVRmsg);

			try {
				// The pause gives the handler time to use the buffer before the next read.
				// Restoring the interrupt flag lets the ReadThread loop see it and exit.
				Thread.sleep(50);
			} catch (InterruptedException localInterruptedException) {
				Thread.currentThread().interrupt();
			}
		}

	}

	private class SaveRouteStopDataLogThread extends Thread {

		String str_write;

		SaveRouteStopDataLogThread(String str) {
			str_write = str;
		}

		@Override
		public void run() {

			// Depends on sdf_VoucherOpen and sdf_VoucherOpenFile already being set. In this class
			// only SaveGPSLogThread creates them.
			dt_VoucherOpenFile = new Date();
			strDate_VoucherOpenFile = sdf_VoucherOpenFile.format(dt_VoucherOpenFile.getTime());

			dt_VoucherOpen = new Date();
			strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen.getTime());

			try {
				FileWriter mFileWriter = new FileWriter(
						"/mnt/sdcard/BMS/VoucherOpen/"
								+ strDate_VoucherOpenFile + ".txt", true);
				mFileWriter.write(strDate_VoucherOpen + str_write + "\r\n");
				mFileWriter.close();

				sdVoucherOpen = Runtime.getRuntime().exec("sync");

			} catch (IOException e) {
				e.printStackTrace();
				Log.d("bms", "VoucherOpenSave error:" + e);
			}
		}
	}

	private class SaveGPSLogThread extends Thread {

		String str_write;

		SaveGPSLogThread(String str) {
			str_write = str;
		}

		@Override
		public void run() {

			// The formatters are recreated on every run with a fixed UTC+8 offset, so file names
			// and stamps do not follow the device time zone.
			sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

			sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");
			sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

			dt_VoucherOpenFile = new Date();
			strDate_VoucherOpenFile = sdf_VoucherOpenFile
					.format(dt_VoucherOpenFile.getTime());

			dt_VoucherOpen = new Date();
			strDate_VoucherOpen = sdf_VoucherOpen.format(dt_VoucherOpen
					.getTime());

			try {
				FileWriter mFileWriter = new FileWriter(
						"/mnt/sdcard/BMS/VoucherOpen/"
								+ strDate_VoucherOpenFile + ".txt", true);
				// GPS lines put a space after the timestamp. Route stop lines do not.
				mFileWriter.write(strDate_VoucherOpen + " " + str_write
						+ "\r\n");
				mFileWriter.close();

				sdVoucherOpen = Runtime.getRuntime().exec("sync");

			} catch (IOException e) {
				e.printStackTrace();
				Log.d("bms", "VoucherOpenSave error:" + e);
			}
		}
	}

	public void setCheckRouteStopData() {
		if (globalVariable.isCanGetStopData) {
			globalVariable.isCanGetStopData = false;
		}
	}

	public void GetRouteStopData() {
		mThread_GetRouteStopData = new Thread(runGetRouteStopData);
		mThread_GetRouteStopData.start();
	}

	private Runnable runGetRouteStopData;

	public void StartAcerSendStatus() {
		if (!isRunningMitac)
			isRunningMitac = true;

		Thread mThread_StartAcerSendStatus = new Thread(runStartAcerSendStatus);
		mThread_StartAcerSendStatus.start();
	}

	private boolean isRunningMitac = false;

	private Runnable runStartAcerSendStatus;

	/**
	 * The counters are reset before the thread starts, so a restart begins counting from zero.
	 */
	public void StartCheckAvgGPS() {
		if (globalVariable.iCount_AvgGPS != 0)
			globalVariable.iCount_AvgGPS = 0;

		if (globalVariable.iCount_SendLine != 0)
			globalVariable.iCount_SendLine = 0;

		if (!isRunningAvgGPS)
			isRunningAvgGPS = true;

		mThread_CheckAvgGPS = new Thread(runStartCheckAvgGPS);
		mThread_CheckAvgGPS.start();
	}

	private Runnable runStartCheckAvgGPS;

	/**
	 * Only clears the flag. The thread itself is not interrupted here.
	 */
	public void CloseCheckAvgGPS() {
		if (isRunningAvgGPS)
			isRunningAvgGPS = false;
	}

	private class SendDVRAlarmThread extends Thread {

		String SendMsg_Alarm;
		String strDate_Alarm;

		SendDVRAlarmThread(String SendMsg, String strDate) {
			SendMsg_Alarm = SendMsg;
			strDate_Alarm = strDate;
		}

		/**
		 * The web service call runs on this thread so that the caller never waits on the network.
		 */
		@Override
		public void run() {

			List<NameValuePair> params_Alarm = new ArrayList<NameValuePair>();

			params_Alarm.add(new BasicNameValuePair("emp_ID",
					globalVariable.clsConfig.cfgSD.strDriID));
			params_Alarm.add(new BasicNameValuePair("bus_no",
					globalVariable.clsConfig.cfgEMMC.strBusNo));
			params_Alarm.add(new BasicNameValuePair("Alarm_Datetime",
					strDate_Alarm));
			// The alarm item is always sent as "14". Only alarm_value carries the received text.
			params_Alarm.add(new BasicNameValuePair("alarm_item", "14"));
			params_Alarm.add(new BasicNameValuePair("alarm_value",
					SendMsg_Alarm));
			params_Alarm.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			params_Alarm.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));

			// VPK: fall back to the UUID when no VPK is set
			if (globalVariable.strBusVPK.equals("0"))
				params_Alarm.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			else
				params_Alarm.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					params_Alarm);

		}
	}

}

package com.gallevo.bms;

import android.os.Handler;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassThread1 {

	// Polls the serial input stream and hands received bytes to onDataReceived.
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				// The pause comes before each read, so even the first read waits half a second.
				globalVariable.Sleep(500);
				try {
					// A null stream ends the thread instead of looping on nothing.
					if (mInputStream == null)
						return;
					// A return of -1 (end of stream) or 0 is not treated as an error, so the loop
					// keeps polling every half second.
					int size = mInputStream.read(bufferRecv);
					if (size > 0) {
						// bufferRecv is overwritten on the next pass, so only the first size bytes
						// belong to this read.
						onDataReceived(bufferRecv, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Any read failure ends the thread for good; nothing here restarts it.
					return;
				}
			}
		}
	}

	public static final int BUF_SIZE = 500;
	public static final int DATA_RECV_NOTIFY = 257;

	public static final int PORT_NOT_FOUND = -1;
	public static final String[] BE905AF_COM_PORTS = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };

	private MultiioSerialPortManager mMspManager;

	protected OutputStream mOutputStream;

	private InputStream mInputStream;

	private FileOutputStream mFileOutputStream;
	private FileInputStream mFileInputStream;

	private byte[] mSendBuffer;

	private ReadThread mReadThread;
	private Thread SendDVRAlarm, SaveRouteStopDataLog, SaveGPSLog;
	private ParcelFileDescriptor mPFd;
	private int[] COM_PORT_VALUE;

	private Process sdVoucherOpen, sdOpenVoucher, sdDVR;
	private String strDate_VoucherOpen = "", strDate_VoucherOpenFile = "",
			strDate_DVR = "", strDate_DVRFile = "", strDate_DVRAlarm = "";
	private boolean isRunningMitac = false, isRunningAvgGPS = false,
			isRunning_CheckDVRAlarm = false,
			isRunning_CheckPlatformiIntSpeed = false;
	private Date dt_VoucherOpen, dt_VoucherOpenFile, dt_DVR, dt_DVRFile,
			dt_DVRAlarm;
	private BufferedReader brUpdateDate = null;
	private Thread mThread_CheckAvgGPS, mThread_GetRouteStopData,
			mThread_GPSHotStart;

	public static String Divider = "==============";

	byte bufferRecv[];

	private Runnable runSocketTest1, runSocketTest2, runCheckDVRAlarm;
	private Handler DVRhandleMessage;

	private Runnable runGetRouteStopData, runStartAcerSendStatus,
			runStartCheckAvgGPS, runGPSHotStart,
			runCheckPlatformiIntSpeed;

	private GlobalVariable globalVariable;

	private SimpleDateFormat sdf_VoucherOpen, sdf_VoucherOpenFile, sdf_DVR,
			sdf_DVRFile, sdf_DVRAlarm;

}

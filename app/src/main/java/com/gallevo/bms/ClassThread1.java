/*
 * Runs a bus terminal's background work on plain threads. It opens a serial port, reads status
 * frames from a DVR, decodes them into per-channel flags on the shared GlobalVariable, and raises
 * alarms when any flag is not "1". Bytes flow from ReadThread through onDataReceived into
 * DVRhandleMessage, which logs each frame to a daily file and parses it; runCheckDVRAlarm later
 * reads the same globalVariable fields and, on a fault, starts SendDVRAlarmThread and posts a text
 * report. Other Runnables download route stop lists into per-route files, watch GPS quality, pick
 * the speed source and send periodic status; each runs while its boolean flag is true. Log writers
 * append to dated files and run "sync" after each write, and all threads share the date and format
 * fields they use.
 */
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
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import java.io.FileDescriptor;


public class ClassThread1 {

	// Polls the serial input stream and hands received bytes to onDataReceived.
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Wakes every 500 ms and does one blocking read into the shared bufferRecv. The loop
			// ends only on interrupt, a null stream or an IOException, so one read error stops all
			// DVR input until read() starts a new reader.
			while (!isInterrupted()) {
				globalVariable.Sleep(500);
				try {
					// mInputStream is set by read(); if it is null here, the thread returns on its
					// first pass without reading.
					if (mInputStream == null)
						return;
					// read returns at most bufferRecv.length, 63 bytes, so a frame longer than
					// that reaches the handler as more than one message, each parsed on its own. A
					// return of -1 at end of stream, or 0, is skipped and the loop polls again.
					int size = mInputStream.read(bufferRecv);
					if (size > 0) {
						// The same array object is handed on every time; only the count in size
						// tells the handler how much of it is new.
						onDataReceived(bufferRecv, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	public static final int BUF_SIZE = 500;
	/**
	 * Message code for received serial data; it equals 0x101, the value onDataReceived puts in
	 * Message.what and the case label the handler matches.
	 */
	public static final int DATA_RECV_NOTIFY = 257;

	public static final int PORT_NOT_FOUND = -1;
	/**
	 * Port names in the same order as COM_PORT_VALUE: the name at index i maps to the value at
	 * index i, so COM1 maps to 0 and COM9 to 8.
	 */
	public static final String[] BE905AF_COM_PORTS = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };

	private MultiioSerialPortManager mMspManager;

	protected OutputStream mOutputStream;

	/**
	 * Stream polled by ReadThread; read() sets it to mFileInputStream rather than opening anything
	 * of its own.
	 */
	private InputStream mInputStream;

	/**
	 * Streams on the descriptor returned by the serial service; each call to openPort replaces
	 * both.
	 */
	private FileOutputStream mFileOutputStream;
	private FileInputStream mFileInputStream;

	private byte[] mSendBuffer;

	private ReadThread mReadThread;
	private Thread SendDVRAlarm, SaveRouteStopDataLog, SaveGPSLog;
	/**
	 * Descriptor from the latest openPort call; read() refuses to start the reader while it is
	 * null, and a failed open sets it back to null.
	 */
	private ParcelFileDescriptor mPFd;

	/**
	 * Handles of the latest "sync" processes started after log writes; each write replaces the
	 * earlier handle and none are waited on.
	 */
	private Process sdVoucherOpen, sdOpenVoucher, sdDVR;
	/**
	 * Formatted timestamps used by the handler and the log threads; every writer recomputes them
	 * just before it writes a line.
	 */
	private String strDate_VoucherOpen = "", strDate_VoucherOpenFile = "",
			strDate_DVR = "", strDate_DVRFile = "", strDate_DVRAlarm = "";
	/**
	 * Loop flags, each set true before its Runnable starts (the speed flag in the constructor);
	 * each loop tests its flag once per pass, so clearing a flag ends that loop after its current
	 * sleep.
	 */
	private boolean isRunningMitac = false, isRunningAvgGPS = false,
			isRunning_CheckDVRAlarm = false,
			isRunning_CheckPlatformiIntSpeed = false;
	private Date dt_VoucherOpen, dt_VoucherOpenFile, dt_DVR, dt_DVRFile,
			dt_DVRAlarm;
	/**
	 * Reader for UpdateDate.txt in the route download; opened and closed within a single entry's
	 * check.
	 */
	private BufferedReader brUpdateDate = null;
	private Thread mThread_CheckAvgGPS, mThread_GetRouteStopData,
			mThread_GPSHotStart;

	/**
	 * Separator placed between the timestamp and the text in every DVR log line.
	 */
	public static String Divider = "==============";

	/**
	 * Single receive buffer reused by every read and posted to the handler as Message.obj without
	 * copying.
	 */
	byte bufferRecv[] = new byte[63];

	/**
	 * Shared application state: the serial service, DVR flags, network helpers, config, GPS data
	 * and web-service calls all come through it.
	 */
	private GlobalVariable globalVariable;

	/**
	 * One formatter per log stream, each fixed to GMT+08:00 so file names and timestamps do not
	 * follow the device time zone.
	 */
	private SimpleDateFormat sdf_VoucherOpen, sdf_VoucherOpenFile, sdf_DVR,
			sdf_DVRFile, sdf_DVRAlarm;



	/**
	 * Serial-service port numbers matched by index to the port-name array; it holds one more entry
	 * than that array, and the trailing -1 is the entry the last line of getComPortValue returns.
	 */
	private int[] COM_PORT_VALUE = {
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			-1,
	};

	/**
	 * global must be non-null and must already hold tGPS and the speed flags, because the speed
	 * loop started at the end of this constructor reads them every second.
	 */
	public ClassThread1(GlobalVariable global) {
		globalVariable = global;

		// The voucher formatters feed the two log threads; the file formatter yields names like
		// yyyyMMdd.txt, so there is one log file per day.
		sdf_VoucherOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_VoucherOpen.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_VoucherOpenFile = new SimpleDateFormat("yyyyMMdd");
		sdf_VoucherOpenFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// The DVR line format ends in "=>", so each DVR log line shows the timestamp, then the
		// arrow, then Divider.
		sdf_DVR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		sdf_DVR.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_DVRFile = new SimpleDateFormat("yyyyMMdd");
		sdf_DVRFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf_DVRAlarm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf_DVRAlarm.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		// The flag is set before the thread starts, so the loop's first test sees true; if it were
		// false the speed thread would return at once.
		if(!isRunning_CheckPlatformiIntSpeed) {
			isRunning_CheckPlatformiIntSpeed = true;
		}
    	// The speed thread runs for the life of the instance; construction alone starts it, with
    	// no separate Start call.
    	Thread mThread_CheckPlatformiIntSpeed = new Thread(runCheckPlatformiIntSpeed);  
    	mThread_CheckPlatformiIntSpeed.start();
	}
	
	/**
	 * One-shot test: sends a one-byte payload {0} through the socket helper with a 1024-byte reply
	 * buffer and a timeout argument of 5000, then logs the return code to the voucher log file.
	 */
	private Runnable runSocketTest1 = new Runnable() {
		public void run() {
			int iRet;
			byte[] RecvData = new byte[1024];
			byte[] data1 = { 0 };

			// The reply bytes are not inspected; only the returned int reaches the log.
			iRet = globalVariable.clsSocket.TCE_Command_Test1(data1,1,RecvData,5000);

			String Msg = " / runSocketTest1 iRet:"+iRet;
			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
		    SaveRouteStopDataLog.start();
		}
	};
	
	/**
	 * Second test: closes the first test socket if it is open, switches the helper to the second
	 * port, sends {1} and logs the result the same way.
	 */
	private Runnable runSocketTest2 = new Runnable() {
		public void run() {	
			int iRet;
			
			if(globalVariable.clsSocket.sock_Test1 != null)globalVariable.clsSocket.CloseSocket_Test1();
			
			globalVariable.clsSocket.SetSocketPort_Test2();
			
			byte[] RecvData = new byte[1024];
			byte[] data1 = { 1 };

			iRet = globalVariable.clsSocket.TCE_Command_Test2(data1,1,RecvData,5000);
			
			String Msg = " / runSocketTest2 iRet:"+iRet;
			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
		    SaveRouteStopDataLog.start();
		}
	};
	
	/**
	 * Alarm loop started by StartCheckDVRAlarm. It first waits 60 s, then on each pass compares
	 * the 18 decoded DVR fields against "1"; any other value builds two fault messages and sends
	 * them.
	 */
	private Runnable runCheckDVRAlarm = new Runnable() {
		public void run() {
			
			globalVariable.Sleep(60000);
			
	    	while(isRunning_CheckDVRAlarm) {
	    		// isDVROn is set true only by the handler after a frame that splits into 8 parts;
	    		// until then the loop just sleeps 60 s per pass.
	    		if(globalVariable.isDVROn) {
	    			// "1" is the good state for every field. For disabled channels the handler
	    			// forces the frame-loss and recording flags to "1", so only enabled channels
	    			// can trip this test. Values other than "0" and "-1" (or "2" for the disk)
	    			// still trip it but add no text below, so a message may carry only its header.
	    			if( !globalVariable.DVR_HD_Status.equals("1") ||
		    			!globalVariable.DVR_recording_status.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_1.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_2.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_3.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_4.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_5.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_6.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_7.equals("1") ||
		    			!globalVariable.DVR_Frame_loss_8.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_1.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_2.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_3.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_4.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_5.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_6.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_7.equals("1") ||
		    			!globalVariable.DVR_Recording_CH_8.equals("1") ) {

						// One timestamp serves both reports, so the posted alarm and the text
						// message carry the same time.
						dt_DVRAlarm = new Date();
						strDate_DVRAlarm = sdf_DVRAlarm.format(dt_DVRAlarm.getTime());
						
						String SendLineMsg = "";
						String SendDVRAlarmMsg = "";
						// The text message is HTML-style, with time, bus number and each fault
						// separated by <br>; the alarm text lists the same faults separated by
						// commas and has no header.
						SendLineMsg += strDate_DVRAlarm+"<br>"+globalVariable.clsConfig.cfgEMMC.strBusNo+"<br>";
						
						// Disk status: "0" and "2" each add their own line, and since they share
						// one if/else at most one is added.
						if(globalVariable.DVR_HD_Status.equals("0")) {
							SendLineMsg += "硬碟狀態: NG"+"<br>";
							SendDVRAlarmMsg += "硬碟狀態: NG"+",";
						}else if(globalVariable.DVR_HD_Status.equals("2")) {
							SendLineMsg += "硬碟狀態: 未上鎖"+"<br>";
							SendDVRAlarmMsg += "硬碟狀態: 未上鎖"+",";
						}
						
						// Only "0" adds a recording-status line; any other non-"1" value trips the
						// alarm silently.
						if(globalVariable.DVR_recording_status.equals("0")) {
							SendLineMsg += "DVR錄影狀態: 沒有錄影"+"<br>";
							SendDVRAlarmMsg += "DVR錄影狀態: 沒有錄影"+",";
						}
						//=== CH1 ★
						if(globalVariable.DVR_Frame_loss_1.equals("0")) {
							SendLineMsg += "CH1: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH1: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_1.equals("-1")) {
							SendLineMsg += "CH1: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH1: 資料錯誤"+",";
						}
						//=== CH2
						if(globalVariable.DVR_Frame_loss_2.equals("0")) {
							SendLineMsg += "CH2: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH2: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_2.equals("-1")) {
							SendLineMsg += "CH2: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH2: 資料錯誤"+",";
						}
						//=== CH3
						if(globalVariable.DVR_Frame_loss_3.equals("0")) {
							SendLineMsg += "CH3: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH3: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_3.equals("-1")) {
							SendLineMsg += "CH3: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH3: 資料錯誤"+",";
						}
						//=== CH4
						if(globalVariable.DVR_Frame_loss_4.equals("0")) {
							SendLineMsg += "CH4: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH4: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_4.equals("-1")) {
							SendLineMsg += "CH4: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH4: 資料錯誤"+",";
						}
						//=== CH5
						if(globalVariable.DVR_Frame_loss_5.equals("0")) {
							SendLineMsg += "CH5: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH5: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_5.equals("-1")) {
							SendLineMsg += "CH5: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH5: 資料錯誤"+",";
						}
						//=== CH6
						if(globalVariable.DVR_Frame_loss_6.equals("0")) {
							SendLineMsg += "CH6: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH6: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_6.equals("-1")) {
							SendLineMsg += "CH6: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH6: 資料錯誤"+",";
						}
						//=== CH7
						if(globalVariable.DVR_Frame_loss_7.equals("0")) {
							SendLineMsg += "CH7: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH7: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_7.equals("-1")) {
							SendLineMsg += "CH7: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH7: 資料錯誤"+",";
						}
						//=== CH8
						if(globalVariable.DVR_Frame_loss_8.equals("0")) {
							SendLineMsg += "CH8: 無訊號"+"<br>";
							SendDVRAlarmMsg += "CH8: 無訊號"+",";
						}else if(globalVariable.DVR_Frame_loss_8.equals("-1")) {
							SendLineMsg += "CH8: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH8: 資料錯誤"+",";
						}
						//=== 無影像
						//=== CH1
						if(globalVariable.DVR_Recording_CH_1.equals("0")) {
							SendLineMsg += "CH1: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH1: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_1.equals("-1")) {
							SendLineMsg += "CH1: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH1: 資料錯誤"+",";
						}
						//=== CH2
						if(globalVariable.DVR_Recording_CH_2.equals("0")) {
							SendLineMsg += "CH2: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH2: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_2.equals("-1")) {
							SendLineMsg += "CH2: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH2: 資料錯誤"+",";
						}
						//=== CH3
						if(globalVariable.DVR_Recording_CH_3.equals("0")) {
							SendLineMsg += "CH3: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH3: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_3.equals("-1")) {
							SendLineMsg += "CH3: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH3: 資料錯誤"+",";
						}
						//=== CH4
						if(globalVariable.DVR_Recording_CH_4.equals("0")) {
							SendLineMsg += "CH4: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH4: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_4.equals("-1")) {
							SendLineMsg += "CH4: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH4: 資料錯誤"+",";
						}
						//=== CH5
						if(globalVariable.DVR_Recording_CH_5.equals("0")) {
							SendLineMsg += "CH5: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH5: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_5.equals("-1")) {
							SendLineMsg += "CH5: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH5: 資料錯誤"+",";
						}
						//=== CH6
						if(globalVariable.DVR_Recording_CH_6.equals("0")) {
							SendLineMsg += "CH6: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH6: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_6.equals("-1")) {
							SendLineMsg += "CH6: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH6: 資料錯誤"+",";
						}
						//=== CH7
						if(globalVariable.DVR_Recording_CH_7.equals("0")) {
							SendLineMsg += "CH7: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH7: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_7.equals("-1")) {
							SendLineMsg += "CH7: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH7: 資料錯誤"+",";
						}
						//=== CH8
						if(globalVariable.DVR_Recording_CH_8.equals("0")) {
							SendLineMsg += "CH8: 無錄影"+"<br>";
							SendDVRAlarmMsg += "CH8: 無錄影"+",";
						}else if(globalVariable.DVR_Recording_CH_8.equals("-1")) {
							SendLineMsg += "CH8: 資料錯誤"+"<br>";
							SendDVRAlarmMsg += "CH8: 資料錯誤"+",";
						}
						
						// The alarm is posted on its own thread with the comma text and the shared
						// timestamp, so this loop does not wait for that request.
						SendDVRAlarm = new SendDVRAlarmThread(SendDVRAlarmMsg,strDate_DVRAlarm);
						SendDVRAlarm.start();
						
						// The <br> text is sent on this loop thread, so a slow call here delays
						// the next sleep and the next check.
						globalVariable.GetLineWebService_Json_DVR(SendLineMsg);
	    			}
	    			
	    			// CheckDVRAlarmSec sets the pass period while the DVR is on, whether or not an
	    			// alarm fired. For example, 30 gives a 30000 ms sleep, so a lasting fault is
	    			// reported once every 30 s.
	    			globalVariable.Sleep(globalVariable.CheckDVRAlarmSec*1000);
	    			
	    		}else {
	    			
	    			globalVariable.Sleep(60000);
	    			
	    		}
	    	}
		}
	};
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs ClassThread1, and handleMessage runs there rather than on ReadThread. Each
	 * message carries the shared receive buffer in obj and the byte count in arg1.
	 */
	private Handler DVRhandleMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	// 257 is DATA_RECV_NOTIFY, sent as 0x101 by onDataReceived; any other code matches
            	// no case and is ignored.
            	case 257:
            		
					// Only the first arg1 bytes belong to this read; the rest of the array holds
					// bytes left from earlier reads.
					byte RecvData[] = (byte[])msg.obj;
					int drecvDataLength = msg.arg1;
					
					// The file date and line timestamp are taken again before each write, so each
					// log line gets its own time.
					dt_DVRFile = new Date();
					strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
					dt_DVR = new Date();
					strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
					
					try {
						// Appends to /mnt/sdcard/BMS/DVR/<yyyyMMdd>.txt. createNewFile throws if
						// the DVR folder does not exist, and the empty catch then drops the line
						// without a trace.
						File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile + ".txt");
						if (!picfile.exists()) {
						    picfile.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(picfile, true);
						// First log line for a frame: the timestamp, Divider and byte count, then
						// the raw bytes, ended with CRLF.
						String s = strDate_DVR+Divider+"size:"+drecvDataLength+" / ";
						fos.write(s.getBytes());
						fos.write(RecvData, 0, drecvDataLength);
						fos.write("\r\n".getBytes());
						fos.close();

						// Runs the shell "sync" after each append so the line is flushed to
						// storage; the process is started but not waited on.
						sdDVR = Runtime.getRuntime().exec("sync");
					}catch (Exception e) {
						
					}
					
					try {
						// Decodes the same bytes with the platform default charset; this string
						// feeds both the text log line and the field split.
						String ReceiveString = new String(RecvData, 0, drecvDataLength);
						
						dt_DVRFile = new Date();
						strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
						dt_DVR = new Date();
						strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
						
						try {
			                // Second log line for the same frame, holding its decoded text.
			                String strCMD = strDate_DVR+Divider+"ReceiveString:"+ReceiveString+"\r\n";
			                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DVR/"+strDate_DVRFile+".txt", true);
			                mFileWriter.write(strCMD);
			                mFileWriter.close();

			                sdDVR = Runtime.getRuntime().exec("sync");
			            }catch (Exception e) {

			            }

						String[] arryS;
						// String.split drops trailing empty strings, so a frame ending in empty
						// fields yields fewer parts. Only exactly 8 parts are decoded: index 2
						// goes to DVR_HD_Status, 3 to DVR_recording_status, and 4, 5 and 6 are the
						// enable, frame-loss and recording masks, while 0, 1 and 7 are not read.
						// Any other count leaves every flag at its last value.
						arryS = ReceiveString.split(",");
						
						if(arryS.length == 8) {
							// Any well-formed frame marks the DVR as present, which lets the alarm
							// loop start checking.
							if(!globalVariable.isDVROn) {
								globalVariable.isDVROn = true;
							}
							
							// DVRTimeout is rewritten to 60 on every well-formed frame.
							if(globalVariable.DVRTimeout != 60) {
								globalVariable.DVRTimeout = 60;
							}
							
							// The two status fields are stored as received, without checking them;
							// the alarm loop compares them as strings.
							globalVariable.DVR_HD_Status = arryS[2];
							globalVariable.DVR_recording_status = arryS[3];
							globalVariable.DVR_Channel_enable = arryS[4];
							
							try {
								// The mask arrives as hex and becomes a binary string without
								// leading zeros, so its length varies: "A5" gives 165 and
								// "10100101" (8 chars), while "5" gives "101" (3 chars). A parse
								// failure gives "", which falls to the final else and marks every
								// channel "-1".
								globalVariable.DVR_Channel_enable_Binary = Integer.toBinaryString(Integer.parseInt(globalVariable.DVR_Channel_enable,16));
							}catch(Exception e) {
								globalVariable.DVR_Channel_enable_Binary = "";
							}
							
							dt_DVRFile = new Date();
							strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
							dt_DVR = new Date();
							strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
							
							try {
								File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile + ".txt");
								if (!picfile.exists()) {
								    picfile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(picfile, true);
								// Logs the decoded enable bits before they are split into
								// channels.
								String s = strDate_DVR+Divider+"DVR_Channel_enable_Binary:"+globalVariable.DVR_Channel_enable_Binary+"\r\n";
								fos.write(s.getBytes());
								fos.close();

								sdDVR = Runtime.getRuntime().exec("sync");
							}catch (Exception e) {
								
							}
							
							//==== Channel_enable CH1 ★★★
							if(globalVariable.DVR_Channel_enable_Binary.length() == 1) {
								// The last character of the binary string is CH1, and each step
								// left is the next channel; channels above the string's length had
								// leading zero bits and are set "0". A one-char string is the
								// whole mask, so mask "0" leaves every channel off.
								globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary;
								globalVariable.DVR_Channel_enable_2 = "0";
								globalVariable.DVR_Channel_enable_3 = "0";
								globalVariable.DVR_Channel_enable_4 = "0";
								globalVariable.DVR_Channel_enable_5 = "0";
								globalVariable.DVR_Channel_enable_6 = "0";
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 2) {
								// The substring bounds always fit this branch's length. Each
								// channel still has its own try, so a failure would mark only that
								// channel "-1".
								try {
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_3 = "0";
								globalVariable.DVR_Channel_enable_4 = "0";
								globalVariable.DVR_Channel_enable_5 = "0";
								globalVariable.DVR_Channel_enable_6 = "0";
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 3) {
								try {
									// Trace for "101": the length is 3, so CH1 = substring(2,3) =
									// "1", CH2 = substring(1,2) = "0", CH3 = substring(0,1) = "1",
									// and CH4 to CH8 are set "0".
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_4 = "0";
								globalVariable.DVR_Channel_enable_5 = "0";
								globalVariable.DVR_Channel_enable_6 = "0";
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 4) {
								//==== CH1
								try {
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(3,4);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								} 
								//==== CH4
								try {
									globalVariable.DVR_Channel_enable_4 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_4 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_5 = "0";
								globalVariable.DVR_Channel_enable_6 = "0";
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 5) {
								//==== CH1
								try {
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(4,5);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(3,4);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								}
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								}
								//==== CH4
								try {
									globalVariable.DVR_Channel_enable_4 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_4 = "-1";
								} 
								//==== CH5
								try {
									globalVariable.DVR_Channel_enable_5 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_5 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_6 = "0";
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 6) {
								//==== CH1
								try {
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(5,6);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(4,5);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(3,4);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								} 
								//==== CH4
								try {
									globalVariable.DVR_Channel_enable_4 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_4 = "-1";
								} 
								//==== CH5
								try {
									globalVariable.DVR_Channel_enable_5 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_5 = "-1";
								} 
								//==== CH6
								try {
									globalVariable.DVR_Channel_enable_6 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_6 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_7 = "0";
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 7) {
								//==== CH1
								try {
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(6,7);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(5,6);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(4,5);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								}
								//==== CH4
								try {
									globalVariable.DVR_Channel_enable_4 = globalVariable.DVR_Channel_enable_Binary.substring(3,4);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_4 = "-1";
								} 
								//==== CH5
								try {
									globalVariable.DVR_Channel_enable_5 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_5 = "-1";
								} 
								//==== CH6
								try {
									globalVariable.DVR_Channel_enable_6 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_6 = "-1";
								} 
								//==== CH7
								try {
									globalVariable.DVR_Channel_enable_7 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_7 = "-1";
								} 
								
								globalVariable.DVR_Channel_enable_8 = "0";
							}else if(globalVariable.DVR_Channel_enable_Binary.length() == 8) {
								//==== CH1
								try {
									// With all 8 bits present, "A5" = "10100101" gives CH1 "1",
									// CH2 "0", CH3 "1", CH4 "0", CH5 "0", CH6 "1", CH7 "0", CH8
									// "1".
									globalVariable.DVR_Channel_enable_1 = globalVariable.DVR_Channel_enable_Binary.substring(7,8);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_1 = "-1";
								}
								//==== CH2
								try {
									globalVariable.DVR_Channel_enable_2 = globalVariable.DVR_Channel_enable_Binary.substring(6,7);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_2 = "-1";
								} 
								//==== CH3
								try {
									globalVariable.DVR_Channel_enable_3 = globalVariable.DVR_Channel_enable_Binary.substring(5,6);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_3 = "-1";
								}
								//==== CH4
								try {
									globalVariable.DVR_Channel_enable_4 = globalVariable.DVR_Channel_enable_Binary.substring(4,5);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_4 = "-1";
								} 
								//==== CH5
								try {
									globalVariable.DVR_Channel_enable_5 = globalVariable.DVR_Channel_enable_Binary.substring(3,4);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_5 = "-1";
								}
								//==== CH6
								try {
									globalVariable.DVR_Channel_enable_6 = globalVariable.DVR_Channel_enable_Binary.substring(2,3);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_6 = "-1";
								}
								//==== CH7
								try {
									globalVariable.DVR_Channel_enable_7 = globalVariable.DVR_Channel_enable_Binary.substring(1,2);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_7 = "-1";
								} 
								 //==== CH8
								try {
									globalVariable.DVR_Channel_enable_8 = globalVariable.DVR_Channel_enable_Binary.substring(0,1);
								}catch(Exception e) {
									globalVariable.DVR_Channel_enable_8 = "-1";
								} 
							}else {
								// An empty string, or a mask longer than 8 bits, marks every
								// channel "-1": "1FF" gives 9 chars, and a negative value such as
								// "-1" gives 32.
								globalVariable.DVR_Channel_enable_1 = "-1";
								globalVariable.DVR_Channel_enable_2 = "-1";
								globalVariable.DVR_Channel_enable_3 = "-1";
								globalVariable.DVR_Channel_enable_4 = "-1";
								globalVariable.DVR_Channel_enable_5 = "-1";
								globalVariable.DVR_Channel_enable_6 = "-1";
								globalVariable.DVR_Channel_enable_7 = "-1";
								globalVariable.DVR_Channel_enable_8 = "-1";
							}
							
							//==== 無訊號 CH1
							globalVariable.DVR_Frame_loss = arryS[5];
							
							try {
								// Same hex-to-binary step for the frame-loss mask. It runs after
								// the enable bits are final, because each channel below checks its
								// enable flag first.
								globalVariable.DVR_Frame_loss_Binary = Integer.toBinaryString(Integer.parseInt(globalVariable.DVR_Frame_loss,16));
							}catch(Exception e) {
								globalVariable.DVR_Frame_loss_Binary = "";
							}
							
							dt_DVRFile = new Date();
							strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
							dt_DVR = new Date();
							strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
							
							try {
								File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile + ".txt");
								if (!picfile.exists()) {
								    picfile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(picfile, true);
								// Logs the frame-loss bits before they are gated by the enable
								// flags.
								String s = strDate_DVR+Divider+"DVR_Frame_loss_Binary:"+globalVariable.DVR_Frame_loss_Binary+"\r\n";
								fos.write(s.getBytes());
								fos.close();

								sdDVR = Runtime.getRuntime().exec("sync");
							}catch (Exception e) {
								
							}
							
							//==== 無訊號 CH1 ★★★
							if(globalVariable.DVR_Frame_loss_Binary.length() == 1) {
								// Frame-loss decoding follows the enable decoding but gates each
								// channel. A channel whose enable flag is not "1" is forced to
								// "1", so the alarm loop ignores it; an enabled channel above the
								// string's length gets "0", which the alarm loop reports. For
								// example, enable "11" with loss mask "1" gives CH1 "1", CH2 "0"
								// and CH3 to CH8 "1".
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary;
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									globalVariable.DVR_Frame_loss_2 = "0";
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									globalVariable.DVR_Frame_loss_3 = "0";
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								} 
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Frame_loss_4 = "0";
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Frame_loss_5 = "0";
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Frame_loss_6 = "0";
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 2) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									// An enable flag of "-1", from an undecodable enable mask, is
									// not "1", so such channels are also forced to "1" here.
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									globalVariable.DVR_Frame_loss_3 = "0";
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Frame_loss_4 = "0";
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Frame_loss_5 = "0";
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Frame_loss_6 = "0";
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 3) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Frame_loss_4 = "0";
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Frame_loss_5 = "0";
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Frame_loss_6 = "0";
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 4) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_4 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_4 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Frame_loss_5 = "0";
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Frame_loss_6 = "0";
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 5) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_4 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_4 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_5 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_5 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Frame_loss_6 = "0";
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 6) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_4 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_4 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_5 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_5 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_6 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_6 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Frame_loss_7 = "0";
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 7) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(6,7);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_4 = globalVariable.DVR_Frame_loss_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_4 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_5 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_5 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_6 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_6 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_7 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_7 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Frame_loss_8 = "0";
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else if(globalVariable.DVR_Frame_loss_Binary.length() == 8) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									// With 8 loss bits and all channels enabled, the mapping
									// matches the enable case: the rightmost bit is CH1 and the
									// leftmost is CH8.
									try {
										globalVariable.DVR_Frame_loss_1 = globalVariable.DVR_Frame_loss_Binary.substring(7,8);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_1 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_2 = globalVariable.DVR_Frame_loss_Binary.substring(6,7);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_2 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_3 = globalVariable.DVR_Frame_loss_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_3 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_4 = globalVariable.DVR_Frame_loss_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_4 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_5 = globalVariable.DVR_Frame_loss_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_5 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_6 = globalVariable.DVR_Frame_loss_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_6 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_7 = globalVariable.DVR_Frame_loss_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_7 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									try {
										globalVariable.DVR_Frame_loss_8 = globalVariable.DVR_Frame_loss_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Frame_loss_8 = "-1";
									}
								}else {
									globalVariable.DVR_Frame_loss_8 = "1";
								} 
							}else {
								// An empty or over-long loss mask marks every channel "-1"
								// whatever its enable flag, so the alarm loop reports each one
								// with the "-1" text.
								globalVariable.DVR_Frame_loss_1 = "-1";
								globalVariable.DVR_Frame_loss_2 = "-1";
								globalVariable.DVR_Frame_loss_3 = "-1";
								globalVariable.DVR_Frame_loss_4 = "-1";
								globalVariable.DVR_Frame_loss_5 = "-1";
								globalVariable.DVR_Frame_loss_6 = "-1";
								globalVariable.DVR_Frame_loss_7 = "-1";
								globalVariable.DVR_Frame_loss_8 = "-1";
							}
							
							//==== 無影像 CH1
							globalVariable.DVR_Recording_CH = arryS[6];
							
							try {
								// Per-channel recording mask, decoded with the same length cases
								// and the same enable gating as the frame-loss mask.
								globalVariable.DVR_Recording_CH_Binary = Integer.toBinaryString(Integer.parseInt(globalVariable.DVR_Recording_CH,16));
							}catch(Exception e) {
								globalVariable.DVR_Recording_CH_Binary = "";
							}
							
							dt_DVRFile = new Date();
							strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
							dt_DVR = new Date();
							strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
							
							try {
								File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile + ".txt");
								if (!picfile.exists()) {
								    picfile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(picfile, true);
								String s = strDate_DVR+Divider+"DVR_Recording_CH_Binary:"+globalVariable.DVR_Recording_CH_Binary+"\r\n";
								fos.write(s.getBytes());
								fos.close();

								sdDVR = Runtime.getRuntime().exec("sync");
							}catch (Exception e) {
								
							}
							
							//==== 無影像 CH1 ★★★
							if(globalVariable.DVR_Recording_CH_Binary.length() == 1) {
								// A disabled channel again reads "1". For example, enable "1" (CH1
								// only) with recording mask "0" gives CH1 "0" and CH2 to CH8 "1",
								// so the alarm reports only CH1.
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary;
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									globalVariable.DVR_Recording_CH_2 = "0";
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									globalVariable.DVR_Recording_CH_3 = "0";
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								} 
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Recording_CH_4 = "0";
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Recording_CH_5 = "0";
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Recording_CH_6 = "0";
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 2) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									globalVariable.DVR_Recording_CH_3 = "0";
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Recording_CH_4 = "0";
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Recording_CH_5 = "0";
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Recording_CH_6 = "0";
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 3) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									globalVariable.DVR_Recording_CH_4 = "0";
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Recording_CH_5 = "0";
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Recording_CH_6 = "0";
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 4) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_4 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_4 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									globalVariable.DVR_Recording_CH_5 = "0";
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Recording_CH_6 = "0";
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 5) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_4 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_4 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_5 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_5 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									globalVariable.DVR_Recording_CH_6 = "0";
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 6) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_4 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_4 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_5 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_5 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_6 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_6 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									globalVariable.DVR_Recording_CH_7 = "0";
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 7) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(6,7);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_4 = globalVariable.DVR_Recording_CH_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_4 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_5 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_5 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_6 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_6 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_7 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_7 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									globalVariable.DVR_Recording_CH_8 = "0";
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else if(globalVariable.DVR_Recording_CH_Binary.length() == 8) {
								//==== CH1
								if(globalVariable.DVR_Channel_enable_1.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_1 = globalVariable.DVR_Recording_CH_Binary.substring(7,8);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_1 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_1 = "1";
								}
								//==== CH2
								if(globalVariable.DVR_Channel_enable_2.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_2 = globalVariable.DVR_Recording_CH_Binary.substring(6,7);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_2 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_2 = "1";
								} 
								//==== CH3
								if(globalVariable.DVR_Channel_enable_3.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_3 = globalVariable.DVR_Recording_CH_Binary.substring(5,6);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_3 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_3 = "1";
								}
								//==== CH4
								if(globalVariable.DVR_Channel_enable_4.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_4 = globalVariable.DVR_Recording_CH_Binary.substring(4,5);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_4 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_4 = "1";
								} 
								//==== CH5
								if(globalVariable.DVR_Channel_enable_5.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_5 = globalVariable.DVR_Recording_CH_Binary.substring(3,4);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_5 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_5 = "1";
								} 
								//==== CH6
								if(globalVariable.DVR_Channel_enable_6.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_6 = globalVariable.DVR_Recording_CH_Binary.substring(2,3);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_6 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_6 = "1";
								} 
								//==== CH7
								if(globalVariable.DVR_Channel_enable_7.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_7 = globalVariable.DVR_Recording_CH_Binary.substring(1,2);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_7 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_7 = "1";
								} 
								//==== CH8
								if(globalVariable.DVR_Channel_enable_8.equals("1")) {
									try {
										globalVariable.DVR_Recording_CH_8 = globalVariable.DVR_Recording_CH_Binary.substring(0,1);
									}catch(Exception e) {
										globalVariable.DVR_Recording_CH_8 = "-1";
									}
								}else {
									globalVariable.DVR_Recording_CH_8 = "1";
								} 
							}else {
								// An empty or over-long recording mask marks every channel "-1",
								// as for the other two masks.
								globalVariable.DVR_Recording_CH_1 = "-1";
								globalVariable.DVR_Recording_CH_2 = "-1";
								globalVariable.DVR_Recording_CH_3 = "-1";
								globalVariable.DVR_Recording_CH_4 = "-1";
								globalVariable.DVR_Recording_CH_5 = "-1";
								globalVariable.DVR_Recording_CH_6 = "-1";
								globalVariable.DVR_Recording_CH_7 = "-1";
								globalVariable.DVR_Recording_CH_8 = "-1";
							}
						}
					}catch (Exception e) {
						// Any exception thrown while decoding is written with its text to the same
						// daily DVR file. Fields assigned before the throw keep their new values,
						// and later ones keep the values from the previous frame.
						dt_DVRFile = new Date();
						strDate_DVRFile = sdf_DVRFile.format(dt_DVRFile.getTime());
						dt_DVR = new Date();
						strDate_DVR = sdf_DVR.format(dt_DVR.getTime());
						
						try {
							File picfile = new File("/mnt/sdcard/BMS/DVR/", strDate_DVRFile + ".txt");
							if (!picfile.exists()) {
							    picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(picfile, true);
							String s = strDate_DVR+Divider+"ReceiveString err:"+e+"\r\n";
							fos.write(s.getBytes());
							fos.close();

							sdDVR = Runtime.getRuntime().exec("sync");
						}catch (Exception e1) {
							
						}
					}
					
	            	break;
            }
        }
	};
	
	/**
	 * Walks voucher entries cvo[0] to cvo[iMaxIndex-1], one per second. For each entry whose saved
	 * UpdateDate.txt does not already hold its update date, it downloads the stop list and
	 * rewrites StopIDSaveNew.txt and UpdateDate.txt under /mnt/sdcard/BMS/<route>/<direction>/.
	 * Clearing isCanGetStopData through setCheckRouteStopData stops the walk between entries and
	 * ends the retry loops.
	 */
	private Runnable runGetRouteStopData = new Runnable() {
		public void run() {
			
			boolean isUpdateNew;
			
			String Msg = " / runGetRouteStopData Start";
 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
 		    SaveRouteStopDataLog.start();
		    
			for(int i=0;i<globalVariable.clsVaoucher.iMaxIndex;i++) {
				try {
					
					globalVariable.Sleep(1000);
					
					// Checked before every entry, so a stop request takes effect within about one
					// second when no download is in progress.
					if(!globalVariable.isCanGetStopData) {
						
						Msg = " / runGetRouteStopData break 2";
			 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
			 		    SaveRouteStopDataLog.start();
			 		    
			 		   if(i != globalVariable.clsVaoucher.iMaxIndex)i = globalVariable.clsVaoucher.iMaxIndex;
			 		   
						break;
					}
					
					// The entry at iIndex is skipped, so it is never fetched in this run.
					if(i == globalVariable.clsVaoucher.iIndex) {
						continue;
					}
					
					isUpdateNew = false;
					// An empty update date leaves isUpdateNew false, so that entry is always
					// downloaded. Otherwise any line of UpdateDate.txt equal to the date marks the
					// entry current; a missing file throws into the empty catch and also leaves it
					// false, so the first run downloads every entry.
					if(!globalVariable.clsVaoucher.cvo[i].str更新日期.equals("")) {
						try {
							brUpdateDate = new BufferedReader(new FileReader("/mnt/sdcard/BMS/"+globalVariable.clsVaoucher.cvo[i].str路線編號+"/"+globalVariable.clsVaoucher.cvo[i].str往返+"/UpdateDate.txt"));
							String line = "";
							while ((line = brUpdateDate.readLine()) != null) {
								if(line.equals(globalVariable.clsVaoucher.cvo[i].str更新日期)) {
									isUpdateNew = true;
								}
							}
							brUpdateDate.close();
						}catch(Exception e) {
						}
					}
					
					Msg = " / runGetRouteStopData  /路線編號:"+globalVariable.clsVaoucher.cvo[i].str路線編號+" /往返:"+globalVariable.clsVaoucher.cvo[i].str往返+" / "+isUpdateNew;
		 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
		 		    SaveRouteStopDataLog.start();
			 			
					if(!isUpdateNew) {
						//isUpdateNew=false 有新資料要抓
						
						boolean isRunning_4G = true;
						int iTryCount_4G;
						
						// Retry loop for one entry. It runs until a response is handled
						// (isRunning_4G cleared) or stop data is disabled, and after an unfinished
						// pass it waits 10 s before trying again.
						while(isRunning_4G && globalVariable.isCanGetStopData) {
							
							iTryCount_4G = 0;
							
							// The connectivity flag is cleared at the start of every pass, so the
							// network is checked afresh each time.
							if(globalVariable.is4GOK_StopData) {
								globalVariable.is4GOK_StopData=false;
							}
							
							// Up to 5 checks. Each failed check sleeps 2 s, so a pass gives up on
							// the network after about 10 s and falls through to the 10 s wait
							// below.
							while(!globalVariable.is4GOK_StopData) {
									
								if(iTryCount_4G>=5)break;
								
								Msg = " / runGetRouteStopData Check 4G";
					 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
					 		    SaveRouteStopDataLog.start();
								
					 		    try {
					 		    	// getActiveNetworkInfo returns null when there is no default
					 		    	// network; the resulting NullPointerException lands in the
					 		    	// catch and leaves the flag false.
					 		    	globalVariable.info = globalVariable.mConnectivityManager.getActiveNetworkInfo();
					 		    	globalVariable.is4GOK_StopData = globalVariable.info.isConnected();
						 		}catch(Exception e) {
						 			//無網路
						 		}
					 		    
					 		    Msg = " / runGetRouteStopData 4G "+globalVariable.is4GOK_StopData;
					 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
					 		    SaveRouteStopDataLog.start();
					 			
					 		    
						        iTryCount_4G+=1;
						        
						        if(!globalVariable.is4GOK_StopData) {
						        	globalVariable.Sleep(2000);
						        }else {
						        	if(!globalVariable.isCanGetStopData) {
						        		globalVariable.Sleep(100);
						        	}else {
								        globalVariable.Sleep(100);
						        	}
						        }
							}

							if(globalVariable.is4GOK_StopData && globalVariable.isCanGetStopData) {
								
								String strXML = null;
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
								// Direction "R" is sent as "true" and anything else as "false";
								// the parsing below maps "true" back to R.
								if(globalVariable.clsVaoucher.cvo[i].str往返.equals("R"))params.add(new BasicNameValuePair("Direction", "true"));
								else params.add(new BasicNameValuePair("Direction", "false"));
								params.add(new BasicNameValuePair("SubRouteName", globalVariable.clsVaoucher.cvo[i].str路線編號));
								
								// The request is sent only when isConnecting is at most 1.
								// Otherwise strXML stays null, and the pass is logged as a failure
								// and retried after 10 s.
								if(globalVariable.isConnecting<=1) {
					    			Msg = " / runGetRouteStopData";
						 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
						 		    SaveRouteStopDataLog.start();
									
									strXML = globalVariable.GetNewTCWebService("MDT_Voucher.asmx/Voucher_Signin_Detail", params);
								}
								
								Element rootRoute;
								
								if (strXML == null) {
									
									Msg = " / runGetRouteStopData Fail";
						 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
						 		    SaveRouteStopDataLog.start();
						 		   
								}else if (strXML == "repeat") {
									
									Msg = " / runGetRouteStopData repeat";
						 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
						 		    SaveRouteStopDataLog.start();
									
									// A "repeat" reply ends the retry loop for this entry without
									// writing any files.
									if(isRunning_4G) {
										isRunning_4G=false;
									}
								
								}else {
									
									Msg = " / runGetRouteStopData Success 1";
						 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
						 		    SaveRouteStopDataLog.start();
						 			
					 				// A null root from GetXML leaves isRunning_4G set, so the same
					 				// entry is requested again after 10 s.
					 				rootRoute = globalVariable.GetXML(strXML);
					 				
									if(rootRoute != null) {

										try {
											
											Msg = " / runGetRouteStopData Success 2";
								 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
								 		    SaveRouteStopDataLog.start();
								
											NodeList nListResult = rootRoute.getElementsByTagName("Result");
											// Only the first Result element is read; its
											// ReturnCode attribute decides between an empty list
											// and a list of Item elements.
											Element eResult = (Element) nListResult.item(0);
											
											String ReturnCode = eResult.getAttribute("ReturnCode");

//===========================================================================================================

											if(ReturnCode.equals("0")) {
												
												// ReturnCode "0" means no stops: nothing is written
												// and UpdateDate.txt is left as it was. The retry
												// loop still ends, so the entry is checked again on
												// the next run.
												Msg = " / runGetRouteStopData No Stop";
									 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
									 		    SaveRouteStopDataLog.start();
									 		    
											}else {
												// Every Item under Result is one stop line; iCount
												// is also written into each line.
												NodeList nListRuns = eResult.getElementsByTagName("Item");
												int iCount = nListRuns.getLength();
												
												String str路線編號,strRouteID,strBVRouteID,strBVAction,strRouteUID,strSubRouteUID,strRouteBranch;
												String str結班開返程,str更新日期1,Loop;
												int igps_cold_start;
												String str起站,str起站E,str起站ID,str迄站,str迄站E,str迄站ID;
												String str往返,str站序,str站名,strE站名,str站點代號,str站點代號1,str站點代號2,str站點代號3,strStopID,strStopUID,strStopFileName,strRouteFileName;
												String PassengerHintMsg1,PassengerHintMsg2,PassengerHintMsg3;
												String strLati,strLong,strLati1,strLong1,strLati2,strLong2,InRadius2,InRadius1;
												String Route_Platform,Route_IP,GetOffFlag,Boarding;
												int Route_Port;
												int iCheckSeq;
												
												// isCanSaveReadSDRouteData serves as a busy-wait
												// guard on the route files: wait in 100 ms steps
												// until it is true, then take it by setting it
												// false. It is set back to true after UpdateDate.txt
												// is written.
												while(!globalVariable.isCanSaveReadSDRouteData) {
													globalVariable.Sleep(100);
												}
												
												if(globalVariable.isCanSaveReadSDRouteData)globalVariable.isCanSaveReadSDRouteData = false;
												
												for(int j=0;j<iCount;j++) {
													Element eRuns = (Element) nListRuns.item(j);
													
													// On the first item the folder is created if needed
													// and StopIDSaveNew.txt is truncated, so the file
													// ends up holding only this response's items.
													if(j == 0) {
														try {
															File file_VO_Folder = new File("/mnt/sdcard/BMS/"+globalVariable.clsVaoucher.cvo[i].str路線編號+"/"+globalVariable.clsVaoucher.cvo[i].str往返);
					        								if (!file_VO_Folder.exists()) {
					        									file_VO_Folder.mkdirs();
					        								}
														}catch(Exception e) {

														}
														
														try {
															FileWriter fFile = new FileWriter("/mnt/sdcard/BMS/"+globalVariable.clsVaoucher.cvo[i].str路線編號+"/"+globalVariable.clsVaoucher.cvo[i].str往返+"/StopIDSaveNew.txt",false);
															fFile.write("");
															fFile.close();
														}catch(IOException e) {
															e.printStackTrace();
															Log.d("jdoe", "RouteSave error:" + e);
														} 
													}
													
													str路線編號 = eRuns.getAttribute("SubRouteName");
													strRouteID = eRuns.getAttribute("RouteID");
													strBVRouteID = eRuns.getAttribute("cartoon_line_Code");
													strBVAction = eRuns.getAttribute("bv_action");
													strRouteUID = eRuns.getAttribute("RouteUID");
													strSubRouteUID = eRuns.getAttribute("SubRouteUID");
													// Blank attributes get defaults: branch "0",
													// boarding and arrival coordinates fall back to
													// Latitude and Longitude, the two radii to 150 and
													// 40, the outbound flag to "false" and Boarding to
													// "0".
													if(eRuns.getAttribute("branch").equals(""))strRouteBranch = "0";
													else strRouteBranch = eRuns.getAttribute("branch");
													str結班開返程 = eRuns.getAttribute("Return_On_Close");
													str更新日期1 = eRuns.getAttribute("last_update_other");
													// gps_cold_start stays 0 when the attribute is
													// missing or not an integer.
													igps_cold_start = 0;
													try {
														igps_cold_start = Integer.valueOf(eRuns.getAttribute("gps_cold_start"));
													}catch(Exception e) {
														
													}
													Loop = eRuns.getAttribute("loop");
													
													str起站 = eRuns.getAttribute("Start_Station_Name");
													str起站E = eRuns.getAttribute("Start_Station_Name_En");
													str起站ID = eRuns.getAttribute("Start_StopID");
													str迄站 = eRuns.getAttribute("End_Station_Name");
													str迄站E = eRuns.getAttribute("End_Station_Name_En");
													str迄站ID = eRuns.getAttribute("End_StopID");
													// Direction "true" is stored as R and anything else
													// as F, matching the values used in the voucher
													// entries.
													if(eRuns.getAttribute("Direction").equals("true"))str往返="R";
													else str往返="F";
													
													str站序 = eRuns.getAttribute("seq");
													str站名 = eRuns.getAttribute("station_fullname");
													strE站名 = eRuns.getAttribute("station_english");
													str站點代號 = eRuns.getAttribute("Station_ID1");
													str站點代號1 = eRuns.getAttribute("Station_ID2");
													str站點代號2 = eRuns.getAttribute("Station_ID3");
													str站點代號3 = eRuns.getAttribute("Station_ID4");

													strStopID = eRuns.getAttribute("StopID");
													strStopUID = eRuns.getAttribute("StopUID");
													strStopFileName = eRuns.getAttribute("stop_filename");
													strRouteFileName = eRuns.getAttribute("route_filename");

													PassengerHintMsg1 = eRuns.getAttribute("message1");
													PassengerHintMsg2 = eRuns.getAttribute("message2");
													PassengerHintMsg3 = eRuns.getAttribute("message3");

													strLati = eRuns.getAttribute("Latitude");
													strLong = eRuns.getAttribute("Longitude");
													if(eRuns.getAttribute("getin_latitude").equals(""))strLati1=eRuns.getAttribute("Latitude");
													else strLati1=eRuns.getAttribute("getin_latitude");
													if(eRuns.getAttribute("getin_longitude").equals(""))strLong1=eRuns.getAttribute("Longitude");
													else strLong1=eRuns.getAttribute("getin_longitude");
													if(eRuns.getAttribute("arrival_latitude").equals(""))strLati2=eRuns.getAttribute("Latitude");
													else strLati2=eRuns.getAttribute("arrival_latitude");
													if(eRuns.getAttribute("arrival_longitude").equals(""))strLong2=eRuns.getAttribute("Longitude");
													else strLong2=eRuns.getAttribute("arrival_longitude");
													if(eRuns.getAttribute("arrival_distance").equals(""))InRadius2=("150");
													else InRadius2=eRuns.getAttribute("arrival_distance");
													if(eRuns.getAttribute("getin_distance").equals(""))InRadius1=("40");
													else InRadius1=eRuns.getAttribute("getin_distance");
													Route_Platform = eRuns.getAttribute("Platform");
													// Route_IP and Route_Port start from fixed defaults
													// and are replaced only when PTX_IP or PTX_Port is
													// present; a non-numeric port keeps the default.
													Route_IP = "10.1.104.2";
													if(!eRuns.getAttribute("PTX_IP").equals(""))Route_IP = eRuns.getAttribute("PTX_IP");
													Route_Port = 50425;
													if(!eRuns.getAttribute("PTX_Port").equals("")) {
														try {
															Route_Port = Integer.valueOf(eRuns.getAttribute("PTX_Port"));
														}catch(Exception e) {
															
														}
													}

													// seq_necessity defaults to -2 when missing or not
													// an integer.
													iCheckSeq = -2;
													try {
														iCheckSeq = Integer.valueOf(eRuns.getAttribute("seq_necessity"));
													}catch(Exception e) {
														
													}
						
													if(eRuns.getAttribute("outbound_flag").equals(""))GetOffFlag="false";
													else GetOffFlag = eRuns.getAttribute("outbound_flag");

													if(eRuns.getAttribute("Boarding").equals(""))Boarding="0";
													else Boarding = eRuns.getAttribute("Boarding");
						
													try {
					                					// Appends one line per stop with 47 '/'-separated
					                					// fields in this fixed order, ending in CRLF.
					                					// iCount, the number of items in the response, is
					                					// repeated on every line, and any reader splitting
					                					// the file on '/' depends on this field order.
					                					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/"+globalVariable.clsVaoucher.cvo[i].str路線編號+"/"+globalVariable.clsVaoucher.cvo[i].str往返+"/StopIDSaveNew.txt",true);

							        					mFileWriter.write(
															str路線編號+"/"+
															strRouteID+"/"+
															strBVRouteID+"/"+
															strBVAction+"/"+
															strRouteUID+"/"+
															strSubRouteUID+"/"+
															strRouteBranch+"/"+
															str結班開返程+"/"+
															str更新日期1+"/"+
															igps_cold_start+"/"+
															iCount+"/"+
															Loop+"/"+

															str起站+"/"+
															str起站E+"/"+
															str起站ID+"/"+
															str迄站+"/"+
															str迄站E+"/"+
															str迄站ID+"/"+
															str往返+"/"+

															str站序+"/"+
															str站名+"/"+
															strE站名+"/"+
															str站點代號+"/"+
															str站點代號1+"/"+
															str站點代號2+"/"+
															str站點代號3+"/"+

															strStopID+"/"+
															strStopUID+"/"+
															strStopFileName+"/"+
															strRouteFileName+"/"+
															PassengerHintMsg1+"/"+
															PassengerHintMsg2+"/"+
															PassengerHintMsg3+"/"+

															strLati+"/"+
															strLong+"/"+
															strLati1+"/"+
															strLong1+"/"+
															strLati2+"/"+
															strLong2+"/"+
															InRadius2+"/"+
															InRadius1+"/"+
															Route_Platform+"/"+
															Route_IP+"/"+
															Route_Port+"/"+
															iCheckSeq+"/"+
															GetOffFlag+"/"+
															Boarding+

															"\r\n");
					
					                					mFileWriter.close();

					                					// sync runs after every stop line, not once per
					                					// file.
					                					sdOpenVoucher = Runtime.getRuntime().exec("sync");
													}catch(IOException e) {
														e.printStackTrace();
														Log.d("jdoe", "RouteSave error:" + e);
													} 
											        									        			
												}//for(int j=0;j<iCount;j++) {

												try {
													// UpdateDate.txt is overwritten with the voucher
													// entry's own update date, not the last_update_other
													// attribute from the response, so on the next run
													// the check above sees this entry as current.
													FileWriter fFile = new FileWriter("/mnt/sdcard/BMS/"+globalVariable.clsVaoucher.cvo[i].str路線編號+"/"+globalVariable.clsVaoucher.cvo[i].str往返+"/UpdateDate.txt",false);
													fFile.write(globalVariable.clsVaoucher.cvo[i].str更新日期);
													fFile.close();

													sdOpenVoucher = Runtime.getRuntime().exec("sync");
												}catch(Exception e) {
													
												}
												
												try {
													// Releases the route-file guard taken before the
													// item loop, so other users of the route files can
													// proceed.
													if(!globalVariable.isCanSaveReadSDRouteData)globalVariable.isCanSaveReadSDRouteData = true;
												}catch(Exception e) {
													
												}
												
											}//if(ReturnCode.equals("0"))else
						        			
											// Reached after either ReturnCode branch without an
											// exception, so the entry is done. An exception
											// instead logs "err 1", and the entry is retried after
											// 10 s.
											if(isRunning_4G) {
												isRunning_4G=false;
											}
										
										}catch(Exception e) {
											
											Msg = " / runGetRouteStopData err 1";
								 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
								 		    SaveRouteStopDataLog.start();
								 		   
										}
										
									} //if(rootRoute != null)
							
								} //if (strXML == null) else
								
							}//if(globalVariable.is4GOK_StopData && globalVariable.isCanGetStopData)
							
							// An unfinished pass waits 10 s. A finished pass or a stop request
							// waits only 100 ms, after which the while test ends the loop.
							if(isRunning_4G && globalVariable.isCanGetStopData) {
								
						        globalVariable.Sleep(10000);
						        
							}else {
			        			globalVariable.Sleep(100);
							}
						
						}//while(isRunning_4G && globalVariable.isCanGetStopData)
						
					}//if(!isUpdateNew)
					
					// A stop request during the retry loop ends the for loop after this entry.
					if(!globalVariable.isCanGetStopData) {
						
						Msg = " / runGetRouteStopData break 1";
			 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
			 		    SaveRouteStopDataLog.start();
			 		    
						if(i != globalVariable.clsVaoucher.iMaxIndex)i = globalVariable.clsVaoucher.iMaxIndex;
						
					}
					
				}catch(Exception e) {
					
					Msg = " / runGetRouteStopData err 2";
					SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
		 		    SaveRouteStopDataLog.start();
		 			
		        	// An exception outside the retry handling aborts the whole run; the route-file
		        	// guard is restored first so other readers of the files are not left waiting.
		        	if(!globalVariable.isCanSaveReadSDRouteData)globalVariable.isCanSaveReadSDRouteData = true;

		 			return;
				}
			}
			
			Msg = " / runGetRouteStopData Finish";
 			SaveRouteStopDataLog = new SaveRouteStopDataLogThread(Msg);
 		    SaveRouteStopDataLog.start();

		}
	};
	
	/**
	 * Every 60 s, while its flag is set, calls validator.sendstatus(), but only when both
	 * strBusVPK and strBusVPKUUID are "0".
	 */
	private Runnable runStartAcerSendStatus = new Runnable() {
		public void run() {
			
		  	while(isRunningMitac) {
		 		globalVariable.Sleep(60000);
		 		
		 		if(globalVariable.strBusVPK.equals("0")&&(globalVariable.strBusVPKUUID.equals("0"))) {
		 			globalVariable.validator.sendstatus();
		 		}
		  	}
		}
	};
	
	/**
	 * Samples GPS quality about once a second: it averages the three stored satellite dB readings
	 * and counts consecutive passes where that average is above 30 and PDOP is above 99. For
	 * example, readings 35, 32 and 30 sum to 97 and average about 32.3, so with PDOP 99.9 the
	 * count grows; a pass that fails either test resets it to 0.
	 */
	private Runnable runStartCheckAvgGPS = new Runnable() {
		public void run() {
			String Msg = "/ runStartCheckAvgGPS Start";
			
 			SaveGPSLog = new SaveGPSLogThread(Msg);
 		    SaveGPSLog.start();
 		    
		  	while(isRunningAvgGPS) {
		  		
		 		globalVariable.SumGPSSatelliteDB = globalVariable.PreGPSSatelliteDB1
												+ globalVariable.PreGPSSatelliteDB2
												+ globalVariable.PreGPSSatelliteDB3;
		 		
		 		globalVariable.AvgGPSSatelliteDB = globalVariable.SumGPSSatelliteDB / 3.0F;
		 		
		 		
		 		float fPDOP = 0;
		 		try {
		 			// A PDOP that is missing or not a number reads as 0, which fails the > 99 test
		 			// and resets the count.
		 			fPDOP = Float.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
		 		}catch (Exception e) {

		 		}
		 		
		 		if(globalVariable.AvgGPSSatelliteDB > 30 && fPDOP > 99) {
		 			globalVariable.iCount_AvgGPS++;
		 		}else {
		 			globalVariable.iCount_AvgGPS=0;
		 		}
		 		
		 		// After 121 consecutive qualifying passes, about two minutes, this starts the
		 		// hot-start thread, increments iCount_SendLine for its message text, and restarts
		 		// the count at 0.
		 		if(globalVariable.iCount_AvgGPS > 120) {
		 			globalVariable.iCount_SendLine=globalVariable.iCount_SendLine+1;
		 			
		 			mThread_GPSHotStart = new Thread(runGPSHotStart);
		 			mThread_GPSHotStart.start();
		 			
		 			if(globalVariable.iCount_AvgGPS!=0)globalVariable.iCount_AvgGPS=0;
		 		}
		  		
		  		// The roughly 1 s wait is split into ten 100 ms sleeps, so CloseCheckAvgGPS takes
		  		// effect within about 100 ms. The first six sleeps exit the loop when the flag is
		  		// clear; the last four are skipped instead, and the while test then exits.
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(!isRunningAvgGPS)break;
		 		globalVariable.Sleep(100);
		  		if(isRunningAvgGPS)globalVariable.Sleep(100);
		  		if(isRunningAvgGPS)globalVariable.Sleep(100);
		  		if(isRunningAvgGPS)globalVariable.Sleep(100);
		  		if(isRunningAvgGPS)globalVariable.Sleep(100);
		  	}
		}
	};
	
	/**
	 * Sends the "delete_aiding_data" extra command for the "gps" provider through
	 * globalVariable.lm, with the Bundle flag "almanac" set true, then logs the event and sends a
	 * text with the bus number and the running iCount_SendLine count.
	 */
	private Runnable runGPSHotStart = new Runnable() {
		public void run() {
			Bundle extras = new Bundle();
			extras.putBoolean("almanac", true);
			globalVariable.lm.sendExtraCommand("gps", "delete_aiding_data", extras);
			
			String Msg = "/ runGPSHotStart";
 			SaveGPSLog = new SaveGPSLogThread(Msg);
 		    SaveGPSLog.start();
 		    
 		    // The count in the text is the number of hot starts since the last StartCheckAvgGPS,
 		    // which resets it to 0.
 		    String SendLineMsg = globalVariable.clsConfig.cfgEMMC.strBusNo+" warm start("+globalVariable.iCount_SendLine+")";
			globalVariable.GetLineWebService_Json(SendLineMsg);
		}
	};
	
	/**
	 * Every second copies one of three speeds into tGPS.iIntSpeed: iIntSpeed_DCR when OpenDCR and
	 * its on-flag are both true, else iIntSpeed_Can when OpenCan and isCanOn are both true, else
	 * iIntSpeed_Temp.
	 */
	private Runnable runCheckPlatformiIntSpeed = new Runnable() {
		public void run() {	
			while(isRunning_CheckPlatformiIntSpeed) {
				globalVariable.Sleep(1000);
				
		    	if(globalVariable.OpenDCR&&globalVariable.isJasslinOn) {
		    		// The value is written only when it differs, so readers of iIntSpeed see at
		    		// most one change per second.
		    		if(globalVariable.tGPS.iIntSpeed != globalVariable.tGPS.iIntSpeed_DCR) {
		    			globalVariable.tGPS.iIntSpeed = globalVariable.tGPS.iIntSpeed_DCR;
		    		}
		    	}else {
		    		if(globalVariable.OpenCan&&globalVariable.isCanOn) {
		    			if(globalVariable.tGPS.iIntSpeed != globalVariable.tGPS.iIntSpeed_Can) {
			    			globalVariable.tGPS.iIntSpeed = globalVariable.tGPS.iIntSpeed_Can;
			    		}
		    		}else {
			    		if(globalVariable.tGPS.iIntSpeed != globalVariable.tGPS.iIntSpeed_Temp) {
			    			globalVariable.tGPS.iIntSpeed = globalVariable.tGPS.iIntSpeed_Temp;
			    		}
		    		}
		    	}
			}
		}
	};

	/**
	 * Each call runs the first socket test once on a new thread and returns at once.
	 */
	public void StartSocketTest1() {
		Thread mThread_SocketTest1 = new Thread(runSocketTest1);
		mThread_SocketTest1.start();
	}

	/**
	 * Each call runs the second socket test once on a new thread; it closes the first test's
	 * socket before sending.
	 */
	public void StartSocketTest2() {
		Thread mThread_SocketTest2 = new Thread(runSocketTest2);
		mThread_SocketTest2.start();
	}

	/**
	 * Sets the flag before starting the thread so its loop runs. Open calls this after every
	 * successful port open, and each call starts one more alarm thread.
	 */
	public void StartCheckDVRAlarm() {
		if (!isRunning_CheckDVRAlarm)
			isRunning_CheckDVRAlarm = true;

		Thread mThread_CheckDVRAlarm = new Thread(runCheckDVRAlarm);
		mThread_CheckDVRAlarm.start();
	}

	private InputStream getInputStream() {
		return mFileInputStream;
	}

	/**
	 * Linear, case-sensitive match of port_name against the port-name array, returning the value
	 * at the same index; for example "COM3" gives 2.
	 */
	private int getComPortValue(String port_name) {
		for (int i = 0; i < COM_PORT_VALUE.length; i++) {
			if (port_name.equals(BE905AF_COM_PORTS[i]))
				return COM_PORT_VALUE[i];
		}
		return COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
	}

	/**
	 * Maps "None" to 0, "Odd" to 1 and "Even" to 2; any other text, including a different letter
	 * case, gives 0.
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

	/**
	 * Logs the attempt, then opens the named port at 9600 baud, 8 data bits, 1 stop bit and no
	 * parity. On success it starts the reader, logs success and starts the DVR alarm loop; a
	 * failed open leaves only the attempt line in the log.
	 */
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

			FileOutputStream fos = new FileOutputStream(picfile, true);

			String s = strDate_DVR + Divider + "open port:" + com + "\r\n";
			fos.write(s.getBytes());
			fos.close();

			sdDVR = Runtime.getRuntime().exec("sync");

		} catch (Exception e) {
		}

		// openPort returns null both when there is no serial service and when the service does not
		// open the port.
		if (openPort(com, 9600, 8, 1, "None") != null) {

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

	/**
	 * Opens the port through globalVariable.mSerialPort and rebuilds both field streams on the
	 * returned descriptor. It returns that descriptor, or null when the service is missing or the
	 * open call gives none.
	 */
	public FileDescriptor openPort(String port_name, int baud_rate,
			int data_bit, int stop_bit, String parity) {

		FileDescriptor mFd = null;

		// no serial port service: nothing can be opened
		if (globalVariable.mSerialPort == null) {
			// With no serial service, mPFd and the streams are left exactly as they were.
			return mFd;
		}
		// Open serial port
		mPFd = globalVariable.mSerialPort.openPort(
				getComPortValue(port_name), baud_rate, data_bit, stop_bit,
				getParityValue(parity));

		// A failed open has already stored null in mPFd, so a later read() starts nothing.
		if (mPFd == null) {
			return mFd;
		}

		try {
			// Closes the stream from any previous open. On the first open the field is still null,
			// and the exception is caught and printed.
			mFileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both streams wrap the same descriptor, so reading and writing share one port.
		mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
		mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());
		mFd = mPFd.getFileDescriptor();

		return mFd;
	}

	/**
	 * Must follow a successful openPort: it hands mFileInputStream to a new ReadThread and starts
	 * it. With mPFd null, nothing starts.
	 */
	public void read() {
		if (mPFd != null) {
			mInputStream = getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	/**
	 * Posts the shared buffer and byte count to the handler, then sleeps 50 ms on the reader
	 * thread, on top of its 500 ms interval. The buffer is passed, not copied, so the handler
	 * reads the array as it stands when the message is handled.
	 */
	private void onDataReceived(final byte[] buffer, final int size) {

		Message DVRmsg = Message.obtain();
		DVRmsg.what = 0x101;
		DVRmsg.obj = buffer;
		DVRmsg.arg1 = size;

		if (DVRhandleMessage != null) {
			DVRhandleMessage.sendMessage(DVRmsg);

			try {
				Thread.sleep(50);
			} catch (InterruptedException localInterruptedException) {
				// Restores the interrupt status so ReadThread's isInterrupted test ends its loop.
				Thread.currentThread().interrupt();
			}
		}

	}

	/**
	 * Appends one timestamped line to /mnt/sdcard/BMS/VoucherOpen/<yyyyMMdd>.txt and runs sync. No
	 * space is added after the timestamp, so the callers' messages begin with " / ".
	 */
	private class SaveRouteStopDataLogThread extends Thread {

		String str_write;

		SaveRouteStopDataLogThread(String str) {
			str_write = str;
		}

		@Override
		public void run() {

			// Uses the formatters built in the constructor, or the ones SaveGPSLogThread last
			// replaced them with.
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

				// sync runs after every log line.
				sdVoucherOpen = Runtime.getRuntime().exec("sync");

			} catch (IOException e) {
				e.printStackTrace();
				Log.d("bms", "VoucherOpenSave error:" + e);
			}
		}
	}

	/**
	 * Writes to the same VoucherOpen daily file as SaveRouteStopDataLogThread, but puts a space
	 * between the timestamp and the text.
	 */
	private class SaveGPSLogThread extends Thread {

		String str_write;

		SaveGPSLogThread(String str) {
			str_write = str;
		}

		@Override
		public void run() {

			// Replaces the two shared voucher formatters with fresh GMT+08:00 instances before
			// formatting; the route log thread then uses these replacements.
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

	/**
	 * Stops the route download; the download checks this flag between entries and inside its retry
	 * loops. Only false is ever written here.
	 */
	public void setCheckRouteStopData() {
		if (globalVariable.isCanGetStopData) {
			globalVariable.isCanGetStopData = false;
		}
	}

	/**
	 * Each call starts a separate download thread over all voucher entries.
	 */
	public void GetRouteStopData() {
		mThread_GetRouteStopData = new Thread(runGetRouteStopData);
		mThread_GetRouteStopData.start();
	}

	/**
	 * Sets the flag before starting the status thread; each call starts another thread running the
	 * same loop.
	 */
	public void StartAcerSendStatus() {
		if (!isRunningMitac)
			isRunningMitac = true;

		Thread mThread_StartAcerSendStatus = new Thread(runStartAcerSendStatus);
		mThread_StartAcerSendStatus.start();
	}

	/**
	 * Resets both GPS counters before starting, so the two-minute window and the hot-start count
	 * begin at zero.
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

	/**
	 * Only clears the flag; the running loop sees it within about 100 ms.
	 */
	public void CloseCheckAvgGPS() {
		if (isRunningAvgGPS)
			isRunningAvgGPS = false;
	}

	/**
	 * Posts one DVR alarm to MDT_Alarm.asmx/InsertAlarm with the driver ID, bus number, alarm
	 * timestamp, alarm_item "14", the comma-joined fault text and the current GPS position.
	 */
	private class SendDVRAlarmThread extends Thread {

		String SendMsg_Alarm;
		String strDate_Alarm;

		SendDVRAlarmThread(String SendMsg, String strDate) {
			SendMsg_Alarm = SendMsg;
			strDate_Alarm = strDate;
		}

		@Override
		public void run() {

			List<NameValuePair> params_Alarm = new ArrayList<NameValuePair>();

			params_Alarm.add(new BasicNameValuePair("emp_ID",
					globalVariable.clsConfig.cfgSD.strDriID));
			params_Alarm.add(new BasicNameValuePair("bus_no",
					globalVariable.clsConfig.cfgEMMC.strBusNo));
			// strDate_Alarm is the value captured when the thread was built, so later alarms
			// cannot change this post's time.
			params_Alarm.add(new BasicNameValuePair("Alarm_Datetime",
					strDate_Alarm));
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

			// The reply is ignored, so a failed post is neither retried nor logged here.
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					params_Alarm);

		}
	}
}

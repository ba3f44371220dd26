package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassTempSave {
	
	private GlobalVariable globalVariable;
	/**
	 * Each of these runnables posts a RecordSpeeding record with speed 0. emp_ID carries the bus
	 * number plus the runnable's name. Nothing is posted once isConnecting is above 1.
	 */
	private Runnable runRecordSendCloseFinish2 = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish2"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseFinish1 = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish1"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseFinish = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseTimeOut = new Runnable() {
		public void run() {
	    	
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseTimeOut"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1) 
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseStart = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseStart"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseWhile = new Runnable() {
		public void run() {
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseWhile"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendClose = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendClose"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	/**
	 * Read when the runnable runs, not when it is posted, so a later assignment changes the text
	 * sent.
	 */
	private String SendCloseDataException = "";
	private Runnable runRecordSendCloseException = new Runnable() {
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseException/" + SendCloseDataException));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	
	/**
	 * Cleared only by the loop itself, when the file is empty or missing.
	 */
	private boolean isRunningCloseUnusual = false;
	private String strXMLCloseUnusualData = null;
	/**
	 * This path must match the temp path written below.
	 */
	private File tempCloseUnusualFile = new File("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp");
	/**
	 * This path must match the paths read and emptied in the loop below.
	 */
	private File CloseUnusualFile = new File("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt");
	private BufferedReader brCloseUnusual = null;
	private String lineCloseUnusual = "";
	private String strLineCloseUnusual = "";
	/**
	 * Each pass reopens the saved file and handles only its first line, then rewrites the file
	 * without that line. The loop runs until the file runs out of lines or is missing.
	 */
	private Runnable runTimerCloseUnusualDataTest = new Runnable() {
		public void run() {
			while (isRunningCloseUnusual) {
				try {
					
					brCloseUnusual = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt"));
					lineCloseUnusual = "";
					strLineCloseUnusual = "";
					lineCloseUnusual = brCloseUnusual.readLine();
					// The first field of a line is the voucher ID; the current voucher is not sent
					if (lineCloseUnusual != null && !lineCloseUnusual.substring(0, lineCloseUnusual.indexOf(",")).equals(globalVariable.strVoucherID)) {
						
						strXMLCloseUnusualData = null;
							List<NameValuePair> param1 = new ArrayList<NameValuePair>();

				    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	    // Times are formatted in GMT+08:00 whatever the device zone is.
				    	    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				            Date dt = new Date();
				            String strDate = "";
				            // When the device date is not trusted, strTodayDate supplies the date
				            // and only the time of day is taken from the clock.
				            if (globalVariable.isDateCorrect)
				            	strDate = sdf.format(dt.getTime());
				            else
				            	strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
				            try {
				            	
				            	// Line layout after the voucher ID: VPK, DETSCD, AFTTM, type,
				            	// note, people, then number/amount pairs for tickets, mutil,
				            	// tokens and other, then PGNUMD and TIKRED. TIKRED is the rest of
				            	// the line, so 16 commas in all. A missing comma makes substring
				            	// throw into the catch below, and that line is not sent.
				            	strLineCloseUnusual = lineCloseUnusual.substring(lineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VPK", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_DETSCD", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	// The checkout and MDT times come from the clock at send time, not
				            	// from the saved line.
				            	param1.add(new BasicNameValuePair("VOUCHER_CHECKOUT", strDate));
				            	param1.add(new BasicNameValuePair("MDT_DATE", strDate));
				            	param1.add(new BasicNameValuePair("VOUCHER_AFTTM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_TYPE", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_Note", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_PEOPLE", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TICKETS_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TICKETS_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_MUTIL_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_MUTIL_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TOKENS_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TOKENS_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_OTHER_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_OTHER_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_PGNUMD", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	param1.add(new BasicNameValuePair("VOUCHER_TIKRED", strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1)));
				            	
				            	// During shutdown nothing is sent, yet the line is still dropped
				            	// from the file below.
				            	if (!globalVariable.isShutdown)
				            	while(strXMLCloseUnusualData == null){
				            		Log.d("jdoe", "CloseUnusualData while");
				            		if (globalVariable.isConnecting <= 1) {
				            			strXMLCloseUnusualData = globalVariable.GetGPSWebService("MDT_Voucher.asmx/AbnormalVoucher", param1);
				            			
				            			// A "repeat" reply ends the loop like any other non-null
				            			// reply, but it leaves isConnecting as it is.
				            			if (strXMLCloseUnusualData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);		
										} else {
											if (strXMLCloseUnusualData == null) {
				            					globalVariable.isConnecting++;
				            					Thread.yield();
				            					globalVariable.SleepMain(10000);
				            				} else {
				            					// A reply resets the shared failure count, so other
				            					// senders gated on isConnecting <= 1 resume as well.
				            					globalVariable.isConnecting = 0;
				            					Thread.yield();
				            					globalVariable.SleepMain(2000);
				            				}
										}
				            			
				            		} else {
		            					Thread.yield();
			            				globalVariable.SleepMain(120000);
		            				}
				            	}
				            } catch (Exception e) {
				            	globalVariable.SleepMain(2000);
				            }
						
					}
					
					// Copy the remaining lines to the temp file and put it in place of the saved file
					lineCloseUnusual = brCloseUnusual.readLine();
					if (lineCloseUnusual != null) {
						// The first write truncates the temp file and later writes append. Lines
						// end in CRLF.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp", false);
		                mFileWriter.write(lineCloseUnusual + "\r\n");
		                mFileWriter.close();
						while ( (lineCloseUnusual = brCloseUnusual.readLine()) != null) {
							FileWriter mFileWriter1 = new FileWriter("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp", true);
							mFileWriter1.write(lineCloseUnusual + "\r\n");
			                mFileWriter1.close();
						}
						// The temp file must be complete before it replaces the saved file under
						// that name.
						tempCloseUnusualFile.renameTo(CloseUnusualFile);
					} else {
						// That was the last line. The saved file is emptied and the loop stops.
						// The next start then finds no line and stops again.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt", false);
		                mFileWriter.write("");
		                mFileWriter.close();
						isRunningCloseUnusual = false;
					}
					brCloseUnusual.close();
				} catch (FileNotFoundException fnfe) {
					// With no saved file there is nothing to resend, so the loop ends.
					isRunningCloseUnusual = false;
				} catch (Exception ex) {
		          	// Any other error is logged and the same file is tried again after the pause.
		          	Log.d("jdoe", "closeUnusual test error:" + ex);
				}
				// Pause between lines, so the file is worked through at about one line per 2 s
				// plus send time.
				globalVariable.Sleep(2000);
			}
		}
	};
}

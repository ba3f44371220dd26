package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the records kept in the GPS snapshot copy file in batches of ten, then cuts the file down
 * to the lines not yet reached.
 */
public class ClassTempSave {
	private GlobalVariable globalVariable;
	private BufferedReader brGPSSnap = null;
	private String lineGPSSnap = "";
	/**
	 * The runnable writes this path as a literal and then renames it onto GPSSnapFile, so these
	 * paths must stay equal to the literals used there.
	 */
	private File tempGPSSnapFile = new File("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp");
	private File GPSSnapFile = new File("/mnt/sdcard/BMS/GPSSnapDataCopy.txt");
	private String strXMLGPSSnapData = null;
	private String strLineGPSSnap = "";
	private boolean isRunningGPSSnap = false;
	private int iSendGPSSnap = 0;
	/**
	 * Used only as the value the send counter is reset to.
	 */
	private int ToZero = 0;
	
	// Reads the saved GPS snapshot file line by line, sends each record to the web service,
	// then rewrites the copy file with the unsent lines or clears it.
	private Runnable runTimerGPSSnapDataTest = new Runnable() {
		public void run() {
			// Each pass reopens the copy file, so after a batch of ten is cut off, the next pass
			// starts on the lines that remain.
			while (isRunningGPSSnap) {
				try {
					brGPSSnap = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSSnapDataCopy.txt"));
					lineGPSSnap = "";
					strLineGPSSnap = "";
					while ((lineGPSSnap = brGPSSnap.readLine()) != null) {
						strXMLGPSSnapData = null;
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						try {
							// Fields are taken one comma at a time: for "A,B,C..." bus_no gets "A"
							// and the remainder becomes "B,C...". A line needs at least 33 commas
							// for its 34 fields. With fewer, indexOf returns -1 and substring
							// throws, and the catch below skips the line without sending or
							// counting it.
							parameters.add(new BasicNameValuePair("bus_no",lineGPSSnap.substring(0, lineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = lineGPSSnap.substring(lineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("emp_ID",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("vpk",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("status_date",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("MDT_status",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("BUS_KM",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_elec",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_paper",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_ticket",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_elec",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_paper",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_ticket",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("people",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("altitude",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("fixed_mode",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("accuracy",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("fixed_status",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("trackangle",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("first_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("second_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("third_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("PDOP",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Trip_Distance",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("full_flag",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("X_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Y_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Z_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("speed",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("GPS_satellite_scanned",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("GPS_satellite_available",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("latitude_snapped",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("longitude_snapped",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("latitude",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							// longitude takes everything after the last comma consumed, including
							// any further commas.
							parameters.add(new BasicNameValuePair("longitude",strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1)));
							
							// During shutdown, lines are still read but neither sent nor counted.
							if (globalVariable.isShutdown == false) {
								// Retries the same record until the service returns a non-null
								// answer.
								while (strXMLGPSSnapData == null) {
									Log.d("tony", "GPSSnapData while");
									if (globalVariable.isConnecting <= 1) {
										strXMLGPSSnapData = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829", parameters);
										Log.d("tony", "strXMLGPSSnapData:"+strXMLGPSSnapData);
										// A "repeat" reply is counted as a finished send, the same
										// as a normal reply.
										if ("repeat".equals(strXMLGPSSnapData)) {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendGPSSnap++;
										} else if (strXMLGPSSnapData == null) {
											// Two null replies in a row raise isConnecting above
											// 1, which stops further calls in this loop.
											globalVariable.isConnecting++;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendGPSSnap++;
										}		
									} else {
										// Nothing in this loop lowers isConnecting, so it keeps
										// waiting 120 s per turn until the value is reset
										// elsewhere.
										Log.d("tony", "GPSSnapData no connect");
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.SleepMain(2000);
						}
						// Ten counted sends end the batch. Lines read before this point leave the
						// file whether or not they were sent.
						if (iSendGPSSnap == 10) {
							break;
						}
					}
					// After a break, this is the first line not yet read. After the end of the
					// file it is null again, which leads to clearing the file.
					lineGPSSnap = brGPSSnap.readLine();
					if (lineGPSSnap != null) {
						if (iSendGPSSnap > 0) {
							iSendGPSSnap = ToZero;
						}
						// The first write truncates the temp file, and later lines are appended,
						// each through a new writer. readLine accepts the "\r\n" endings.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp", false);
						mFileWriter.write(lineGPSSnap+"\r\n");
						mFileWriter.close();
						while (((lineGPSSnap = brGPSSnap.readLine()) != null)) {
							 FileWriter mFWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp", true);
							 mFWriter.write(lineGPSSnap+"\r\n");
							 mFWriter.close();
					    }
						// The copy file is replaced by the temp file, so it now holds only the
						// lines after the batch.
						tempGPSSnapFile.renameTo(GPSSnapFile);
					} else {
						FileWriter mFWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopy.txt", false);
						mFWriter.write("");
						mFWriter.close();
						// An empty file means every line was read, so the loop ends.
						isRunningGPSSnap = false;
					}
					brGPSSnap.close();
				} catch (FileNotFoundException e) {
					// A missing copy file means there is nothing to send. Other errors are only
					// logged, and the pass repeats after 2 s.
					isRunningGPSSnap = false;
				} catch (Exception e) {
					Log.d("tony", "GPSSnap test error:" + e);
				}
				globalVariable.Sleep(2000);
			}
		}
	};

}

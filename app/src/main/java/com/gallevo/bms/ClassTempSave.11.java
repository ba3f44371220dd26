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

public class ClassTempSave {

	private boolean						isRunningGPS		= false;
	private String						strXMLGPSData		= null;
	private BufferedReader				brGPS				= null;
	private String						lineGPS				= "";
	private String						strLineGPS			= "";
	private int							iSendGPS			= 0;
	private int							ToZero				= 0;
    
	private GlobalVariable globalVariable;

	 private File tempGPSFile = new File("/mnt/sdcard/BMS/GPSDataCopyTemp.tmp");
	 private File GPSFile = new File("/mnt/sdcard/BMS/GPSDataCopy.txt");
	 
	 /**
	  * Background GPS upload loop: reads the buffered GPS lines, posts them to the
	  * web service and, after every ten sent lines, rewrites the copy file with the
	  * lines that are still left.
	  */
	 private Runnable runTimerGPSDataTest = new Runnable()
	    {	
	    	
			public void run() {
				
      	         // Inside this loop the flag turns false only when the copy file is emptied or
      	         // missing.
      	         while(isRunningGPS){
					try{
						      	         
						// Reopened on every pass so it reads the remainder written by the previous
						// pass.
						brGPS = new BufferedReader(new FileReader(
								"/mnt/sdcard/BMS/GPSDataCopy.txt"));

						lineGPS = "";
						strLineGPS = "";
						
						// Sends at most ten lines per pass. End of file ends the pass early.
						do {
							lineGPS = brGPS.readLine();
							if (lineGPS == null) {
								break;
							}

							// Cleared so the retry loop below runs for this line.
							strXMLGPSData = null;
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							// Each line must hold its fields in this fixed comma order. A line
							// with too few commas makes indexOf return -1, and substring throws.
							// The catch below then waits 2 s and moves on without counting the
							// line.
							try {
								nameValuePairs.add(new BasicNameValuePair(
										"bus_no", lineGPS.substring(0, lineGPS
												.indexOf(","))));
								strLineGPS = lineGPS.substring(lineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"emp_ID", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"vpk", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"status_date", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"MDT_status", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"BUS_KM", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_elec", strLineGPS.substring(
												0, strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_paper", strLineGPS
												.substring(0, strLineGPS
														.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_ticket", strLineGPS
												.substring(0, strLineGPS
														.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_elec", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_paper", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_ticket", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"people", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"altitude", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"fixed_mode", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"accuracy", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"fixed_status", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"trackangle", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"first_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"second_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"third_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"PDOP", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Trip_Distance", strLineGPS.substring(
												0, strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"full_flag",
										strLineGPS.substring(0, strLineGPS
												.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"X_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Y_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Z_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"speed", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"GPS_satellite_scanned",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(",")))); // GPS衛星掃瞄張數
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"GPS_satellite_available",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(",")))); // GPS衛星可接收張數
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								// Latitude is the text before the next comma and longitude is
								// everything after it, so the last field has no trailing comma.
								// Example: a remainder of "25.03,121.56" gives latitude "25.03"
								// and longitude "121.56".
								nameValuePairs
										.add(new BasicNameValuePair(
												"latitude",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(","))));
								nameValuePairs
										.add(new BasicNameValuePair(
												"longitude",
												strLineGPS.substring(strLineGPS
														.indexOf(",") + 1)));
								
								// While shutting down, the line is read but neither sent nor
								// counted.
								if(!globalVariable.isShutdown){
								// The same line is retried until the service returns a non-null
								// reply, so lines are sent in file order.
								while (strXMLGPSData == null) {
									
									Log.d("tony", "GPSData while");
									// isConnecting counts consecutive null replies. Above 1, no
									// request is made and each pass only waits 120 s.
									if (globalVariable.isConnecting <= 1) {
										strXMLGPSData = globalVariable
												.GetGPSTCWebService(
												 "MDT_Bus.asmx/InsertBusStatus_20230829",
														nameValuePairs);
										
										 Log.d("tony","strXMLGPSData:"+strXMLGPSData);
										// A "repeat" reply counts as sent but leaves isConnecting
										// unchanged.
										if (strXMLGPSData == "repeat") {
											Thread.yield();
											 globalVariable.SleepMain(2000);
											iSendGPS++;
										} else if (strXMLGPSData == null) {
											// A null reply raises the failure count and backs off
											// 10 s before retrying the same line.
											globalVariable.isConnecting++;
											Thread.yield();
											 globalVariable
													.SleepMain(10000);
										} else {
											// Any other reply clears the failure count so later
											// sends are allowed again.
											globalVariable.isConnecting = 0;
											Thread.yield();
											 globalVariable.SleepMain(2000);
											iSendGPS++;
										}

									} else {
										Log.d("tony", "GPSData no connect");
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
							} catch (Exception e1) {
								globalVariable.SleepMain(2000);
							}
						} while (iSendGPS != 10);

						// Keep the lines that were not sent yet, or clear the copy file when none are left
						lineGPS = brGPS.readLine();
						if (lineGPS != null) {
							// Restarts the count so the next pass can send ten more lines.
							if (iSendGPS > 0) {
								iSendGPS = ToZero;
							}
							// The first write truncates the temp file so leftovers from an earlier
							// pass are dropped. Later lines are appended one at a time.
							FileWriter mFileWriter = new FileWriter(
									"/mnt/sdcard/BMS/GPSDataCopyTemp.tmp",
									false);
							// This line was already read past the sent batch, so it is written
							// first to keep it.
							mFileWriter.write(lineGPS + "\r\n");
							mFileWriter.close();
							while ((lineGPS = brGPS.readLine()) != null) {
								mFileWriter = new FileWriter(
										"/mnt/sdcard/BMS/GPSDataCopyTemp.tmp",
										true);
								mFileWriter.write(lineGPS + "\r\n");
								mFileWriter.close();
							}
							// Replaces the copy file with the unsent lines, so the next pass
							// starts at the first line not yet sent.
							tempGPSFile.renameTo(GPSFile);
						} else {
							// Nothing is left after the batch, so the copy file is emptied and the
							// loop stops.
							FileWriter mFileWriter = new FileWriter(
									"/mnt/sdcard/BMS/GPSDataCopy.txt",
									false);
							mFileWriter.write("");
							mFileWriter.close();
							isRunningGPS = false;
						} // if lineGPS != null
						brGPS.close();
					} catch (FileNotFoundException noFileGPS) {
						// A missing copy file means there is nothing to send, so the loop stops.
						isRunningGPS = false;
					} catch (Exception e) {
						Log.d("tony", "gps test error:" + e);
					}
					// Pause between passes over the file.
					globalVariable.Sleep(2000);
			}
	    			
      	}};
	
}

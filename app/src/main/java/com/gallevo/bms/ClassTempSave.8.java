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

/*
 * Background Runnables that read saved station, DCR and CAN data files line by line,
 * send each line to a web service, and then rewrite or clear the saved files.
 */
public class ClassTempSave  {
	/**
	 * Each flag keeps its Runnable looping. A Runnable clears its own flag when its saved file is
	 * missing or no unsent lines are left.
	 */
	private boolean isRunningCan = false;
	private boolean isRunningStation1 = false;
	private boolean isRunningDCR = false;
	
	// WebService()所使用的暫存變數
	private String strXMLStationData1 = null;
	private String strXMLDCRData = null;
	private String strXMLCanData = null;

	// 存檔資料所使用的變數與物件
	private BufferedReader brStation1 = null;
	private BufferedReader brDCR = null;
	private BufferedReader brCan = null;
	private String lineStation1 = "";
	private String strLineStation1 = "";
	private String lineDCR = "";
	private String strLineDCR = "";
	private String lineCan = "";
	private String strLineCan = "";
	private int iSendStation1 = 0;
	private int iSendDCR = 0;
	private int iSendCan = 0;
	private int ToZero = 0;	
	private File tempStationFile1 = new File("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp");
	private File StationFile1 = new File("/mnt/sdcard/BMS/StationDataCopy1.txt");
	private File tempDCRFile = new File("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp");
	private File DCRFile = new File("/mnt/sdcard/BMS/DCRDataCopy.txt");
	private File tempCanFile = new File("/mnt/sdcard/BMS/CanDataCopyTemp.tmp");
	private File CanFile = new File("/mnt/sdcard/BMS/CanDataCopy.txt");
	private GlobalVariable globalVariable;
	// WebService (Can)
	private Runnable runTimerCanDataTest = new Runnable() {
		public void run() {
			while(isRunningCan) {
				try {
					// Each pass reopens the saved file from the start, because the previous pass
					// replaced it with only the lines not yet handled.
					brCan = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CanDataCopy.txt"));
					lineCan = "";
					strLineCan = "";
					while ((lineCan = brCan.readLine()) != null) {
						strXMLCanData = null;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {		
							params.add(new BasicNameValuePair("Batch20", lineCan));				
								
							// While isShutdown is set, lines are read past without being sent or
							// counted, so they are dropped when the file is rewritten.
							if(!globalVariable.isShutdown) {
								while(strXMLCanData == null) {
									Log.d("dev", "CanData while");
									// Once isConnecting passes 1 (two null replies in a row), this
									// waits in 120 s steps. The loop never lowers isConnecting
									// there, so it resumes only when other code does.
									if(globalVariable.isConnecting<=1) {
										strXMLCanData = globalVariable.GetCanWebService_Json(lineCan);
										// A "repeat" reply counts as sent, like any other non-null
										// reply, so the line is not kept.
										if(strXMLCanData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendCan++;
										} else if(strXMLCanData == null) {
											// No reply: the line is not counted and the same line
											// is retried after 10 s.
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendCan++;
										}
									} else {
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							// A line that throws is skipped without counting toward the ten, and
							// is lost when the file is rewritten.
							globalVariable.SleepMain(2000);
						}
						// At most ten sent lines per pass. The line just sent is not read again,
						// so the next readLine returns the first line not yet handled.
						if(iSendCan==10) break;
					}
					
					// Keep the unsent lines: copy them to the temp file and replace the saved file
					if((lineCan = brCan.readLine()) != null) {
						
						if(iSendCan>0){
							iSendCan=ToZero;
						}
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopyTemp.tmp", false);
					    mFileWriter.write(lineCan + "\r\n");
					    mFileWriter.close();
						while ((lineCan = brCan.readLine()) != null) {
					    	mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopyTemp.tmp", true);
						    mFileWriter.write(lineCan + "\r\n");
						    mFileWriter.close();
						}
					    // Putting the temp file in place of the saved file drops the lines handled
					    // this pass.
					    tempCanFile.renameTo(CanFile);
					}
					else{
						// Reaching end of file means every line was handled, so the saved file is
						// emptied and the loop stops.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopy.txt", false);
						mFileWriter.write("");
					    mFileWriter.close();
					    isRunningCan = false;
					}
					brCan.close();
				} catch (FileNotFoundException e) {
					// With no saved file there is nothing to send, so the loop stops.
					isRunningCan = false;
				} catch (Exception e) {
					Log.d("dev", "can test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	// WebService (DCR)
	private Runnable runTimerDCRDataTest = new Runnable() {
		public void run() {
			while(isRunningDCR) {
				try {
					brDCR = new BufferedReader(new FileReader("/mnt/sdcard/BMS/DCRDataCopy.txt"));
					lineDCR = "";
					strLineDCR = "";
					while ((lineDCR = brDCR.readLine()) != null) {
						strXMLDCRData = null;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {

							// vpk
							params.add(new BasicNameValuePair("vpk", lineDCR.substring(0, lineDCR.indexOf("/"))));
							// Batch20
							params.add(new BasicNameValuePair("Batch20", lineDCR.substring(lineDCR.indexOf("/") + 1)));
							
							if(!globalVariable.isShutdown) {
								while(strXMLDCRData == null) {
									Log.d("dev", "DCRData while");
									if(globalVariable.isConnecting<=1) {
										strXMLDCRData = globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", params);
										if(strXMLDCRData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendDCR++;
										} else if(strXMLDCRData == null) {
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendDCR++;
										}
									} else {
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.SleepMain(2000);
						}
						if(iSendDCR==10) break;
					}
					
					
					// As in the CAN loop, the unhandled lines are kept and the handled ones are
					// dropped, or the file is emptied at end of file.
					if ((lineDCR = brDCR.readLine()) != null) {


						if(iSendDCR>0){
							iSendDCR=ToZero;
						}

	
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp", false);
						mFileWriter.write(lineDCR + "\r\n");
						mFileWriter.close();
						while ((lineDCR = brDCR.readLine()) != null) {
							mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp", true);
							mFileWriter.write(lineDCR + "\r\n");
							mFileWriter.close();
						}
						tempDCRFile.renameTo(DCRFile);
						}
						else{
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopy.txt", false);
							mFileWriter.write("");
							mFileWriter.close();
						    isRunningDCR = false;
						}
					
					brDCR.close();
				} catch (FileNotFoundException e) {
					isRunningDCR = false;

				} catch (Exception e) {
					Log.d("dev", "dcr test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	// WebService (station)
	private Runnable runTimerStationDataTest1 = new Runnable() {
		public void run() {
			while(isRunningStation1) {
				try {
					brStation1 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationDataCopy1.txt"));
					lineStation1 = "";
					strLineStation1= "";
					while ((lineStation1 = brStation1.readLine()) != null) {
						strXMLStationData1 = null;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {
							// bus_no
							params.add(new BasicNameValuePair("bus_no", lineStation1.substring(0, lineStation1.indexOf(","))));
							strLineStation1 = lineStation1.substring(lineStation1.indexOf(",") + 1);					
							// enter_date
							params.add(new BasicNameValuePair("enter_date", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);					
							// onsite
							params.add(new BasicNameValuePair("onsite", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// now_station
							params.add(new BasicNameValuePair("now_station", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// next_station
							params.add(new BasicNameValuePair("next_station", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// Getoff_Counter
							params.add(new BasicNameValuePair("Getoff_Counter", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// trip_distance
							params.add(new BasicNameValuePair("trip_distance", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// vpk
							params.add(new BasicNameValuePair("vpk", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// speed
							params.add(new BasicNameValuePair("speed", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// latitude
							params.add(new BasicNameValuePair("latitude", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// longitude
							params.add(new BasicNameValuePair("longitude", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							// manual
							params.add(new BasicNameValuePair("manual", strLineStation1.substring(strLineStation1.indexOf(",") + 1)));
							
							if(!globalVariable.isShutdown) {
								while(strXMLStationData1 == null) {
									Log.d("dev", "StationData1 while");
									// The retry, counting and ten-line batching rules match the
									// CAN loop.
									if(globalVariable.isConnecting<=1) {
										strXMLStationData1 = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121", params);
										Log.d("dev", "strXMLStationData1:" + strXMLStationData1);
										if(strXMLStationData1 == "repeat") {
											Thread.yield();
											globalVariable.Sleep(2000);
											iSendStation1++;
										} else if(strXMLStationData1 == null) {
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.Sleep(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.Sleep(2000);
											iSendStation1++;
										}
									} else {
										Log.d("dev", "StationData1 no connect");
										Thread.yield();
										globalVariable.Sleep(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.Sleep(2000);
						}
						if(iSendStation1==10) break;
					}
					
					if((lineStation1 = brStation1.readLine()) != null) {
						if(iSendStation1>0){
							iSendStation1=ToZero;
						}
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp", false);
						mFileWriter.write(lineStation1 + "\r\n");
					    mFileWriter.close();	
						while ((lineStation1 = brStation1.readLine()) != null) {
							mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp", true);
							mFileWriter.write(lineStation1 + "\r\n");
						    mFileWriter.close();
						}
						tempStationFile1.renameTo(StationFile1);
					}
					else{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy1.txt", false);
						mFileWriter.write("");
					    mFileWriter.close();
						isRunningStation1 = false;
					}
					
					brStation1.close();
				} catch (FileNotFoundException e) {
					isRunningStation1 = false;
				} catch (Exception e) {
					Log.d("dev", "Station1 test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};	
}

package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds three sender loops for buffered alarm-end and OBD records; each Runnable repeats only
 * while its own running flag is true.
 */
public class ClassTempSave {
	
	private GlobalVariable globalVariable;
	
	
	/**
	 * Next entry of listOfAlarmEnd to send; set back to 0 whenever the list is cleared.
	 */
	private int AlarmEndiIndex = 0;
	private boolean isRunning=false;
	
	private boolean isRunningOBD=false;
	private boolean isRunningAlarmEnd=false;

	/**
	 * True while an entry is being sent, so a later timer turn does not start a second send of the
	 * same entry.
	 */
	private boolean isUpdateAlarmEnd = false;
	
	private String strXMLAlarmEnd = null;
	
	private String strXMLOBDData = null;
	private String strXMLAlarmEndData = null;
	
	private BufferedReader brOBD = null;
	private BufferedReader brAlarmEnd = null;
	
	
	private String lineOBD = "";
	private String lineAlarmEnd = "";
	private String strLineAlarmEnd = "";
	
	private int iSendOBD = 0;
	private int iSendAlarmEnd = 0;
	private int ToZero = 0;
	
	private File tempOBDFile = new File("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp");
	private File OBDFile = new File("/mnt/sdcard/BMS/OBDDataCopy.txt");
	
	private File tempAlarmEndFile = new File("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp");
	private File AlarmEndFile = new File("/mnt/sdcard/BMS/AlarmEndDataCopy.txt");
	
	
	public List<ClassSaveAlarmEnd> listOfAlarmEnd = new ArrayList<ClassSaveAlarmEnd>();
	
	
	private Runnable runTimerAlarmEndDataTest = new Runnable()  {
		public void run() {
			while(isRunningAlarmEnd)
			{
				try {
					brAlarmEnd = new BufferedReader(new FileReader("/mnt/sdcard/BMS/AlarmEndDataCopy.txt"));
					lineAlarmEnd = "";
					strLineAlarmEnd = "";
					while ((lineAlarmEnd = brAlarmEnd.readLine()) != null) {
			    		strXMLAlarmEndData = null;		    	    	

						List<NameValuePair> SendParams = new ArrayList<NameValuePair>();
						
						try {
							// Each line needs at least 11 comma-separated fields. With fewer, a
							// substring end of -1 throws, the catch below waits 2 s, and the line
							// is dropped without being counted.
							SendParams.add(new BasicNameValuePair("bus_no",lineAlarmEnd.substring(0,lineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = lineAlarmEnd.substring(lineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("emp_ID",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_item",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("Alarm_Datetime",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_value",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("Alarm_Datetime_end",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_value_end",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("latitude", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));

	                        strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("longitude", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
	                        
	                        
	                        strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("vpk", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));

	                        // speed_limit takes everything after the tenth comma, so it may itself
	                        // contain commas.
	                        SendParams.add(new BasicNameValuePair("speed_limit", strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1)));
	                        
                    		// While isShutdown is set, lines are read but neither sent nor
                    		// counted, so the pass reaches the end and empties the file.
                    		if(!globalVariable.isShutdown)
                    		{
	                        	while(strXMLAlarmEndData == null)
	                        	{
	                        		Log.d("BmsLog", "AlarmEndData while");
	                        		// Failures are counted in the shared isConnecting. Once it is
	                        		// above 1, this loop only sleeps two minutes per turn until
	                        		// the count is brought back to 1 or below.
	                        		if(globalVariable.isConnecting<=1)
	                				{
	                        			strXMLAlarmEndData = globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", SendParams);
	                        			if(strXMLAlarmEndData == "repeat")
	                    				{
	                						Thread.yield();
	                    					globalVariable.SleepMain(2000);
	                    					iSendAlarmEnd++;
	                    				}
	                        			else if(strXMLAlarmEndData == null)
	                        			{
	                        				globalVariable.isConnecting++;
		                					Thread.yield();
	                        				globalVariable.SleepMain(10000);
	                        			}
	                        			else
	                        			{
	                        				//success
	                        				globalVariable.isConnecting = 0;
		                					Thread.yield();
	                        				globalVariable.SleepMain(2000);
	                        				iSendAlarmEnd++;
	                        				
	                        			}
	                				}
	                        		else
	                    			{
	                        			Thread.yield();
	                					globalVariable.SleepMain(120000);
	                    			}
	                        	}
                    		}
						}
						catch(Exception ex)
                   			{
                   				globalVariable.SleepMain(2000);
                   			}
						
						// The break tests for exactly 10 sends, which marks the end of one page.
						if(iSendAlarmEnd == 10)
						{		
							break;
						}
					}
					// After a break this reads the first unsent line; after the end of the file it
					// returns null and the file is emptied.
					if((lineAlarmEnd = brAlarmEnd.readLine()) != null)
					{
						// The counter is reset only when lines remain, so after the last page it
						// keeps its count for the next run.
						if(iSendAlarmEnd > 0){
							iSendAlarmEnd = ToZero;
							//回去新的分頁使用
						}
						
						////////暫存檔在分頁//////////////////////
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write(lineAlarmEnd+"\r\n");
					    outTemp.close();
					    while ((lineAlarmEnd = brAlarmEnd.readLine()) != null) {
					    	
					    	FileWriter fstreamTemp2 = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp",true);
						    BufferedWriter outTemp2 = new BufferedWriter(fstreamTemp2); 
						    outTemp2.write(lineAlarmEnd+"\r\n");
						    outTemp2.close();
						    
					    } 
					    tempAlarmEndFile.renameTo(AlarmEndFile);
					}
					else
					{
						//都送完清空檔案
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopy.txt",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write("");
					    outTemp.close();
					    // Ends the outer loop after the next 2 s sleep.
					    isRunningAlarmEnd = false;
					}
			    	brAlarmEnd.close();	  
			    	
				} catch (FileNotFoundException e) {
					// No copy file means there is nothing to send, so the loop stops.
					isRunningAlarmEnd = false;
				}
				catch (Exception ex) {
					Log.d("BmsLog", "AlarmEnd test error:"+ex);
                }
				
				globalVariable.Sleep(2000);
			}	  
		}
	};
	
	/**
	 * Sends listOfAlarmEnd one entry per turn while isRunning is true. Once the index passes the
	 * last entry, the list is cleared and the index restarts at 0.
	 */
	private Runnable runTimerAlarmEnd = new Runnable()  {
		public void run() {
			while(isRunning)
			{
				Log.d("BmsLog", "AlarmEnd temp on");
				try{
					Log.d("BmsLog", "isUpdateAlarmEnd:"+isUpdateAlarmEnd);
					if(!isUpdateAlarmEnd){
						Log.d("BmsLog", "listOfAlarmEnd.size:"+listOfAlarmEnd.size());
						if(listOfAlarmEnd.size()>0)
						{
							Log.d("BmsLog", "AlarmEndiIndex:"+AlarmEndiIndex);
							if(listOfAlarmEnd.size()-1 >= AlarmEndiIndex)
							{
								Log.d("BmsLog", "AlarmEnd temp update");
								// Set before the shutdown check, so with isShutdown on it stays
								// true and later turns skip sending.
								isUpdateAlarmEnd = true;
								strXMLAlarmEnd = null;
								
								if(!globalVariable.isShutdown)
	                    		{
		                        	while(strXMLAlarmEnd == null)
		                        	{
		                        		if(globalVariable.isConnecting<=1)
		                				{
		                        			strXMLAlarmEnd = globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", listOfAlarmEnd.get(AlarmEndiIndex).SaveAlarmEndParams);
		                        			if(strXMLAlarmEnd == "repeat")
		                    				{
		                						Thread.yield();
		                    					globalVariable.SleepMain(2000);
		                    					isUpdateAlarmEnd = false;
		                    					AlarmEndiIndex++;
		                    				}
		                        			else if(strXMLAlarmEnd == null)
		                        			{
		                        				globalVariable.isConnecting++;
			                					Thread.yield();
		                        				globalVariable.SleepMain(10000);
		                        			}
		                        			else
		                        			{
		                        				//success
		                        				globalVariable.isConnecting = 0;
		                        				Thread.yield();
		                        				globalVariable.SleepMain(2000);
		                        				isUpdateAlarmEnd = false;
		                        				AlarmEndiIndex++;
		                        				
		                        			}
		                				}
		                        		else
		                    			{
		                        			// With more than 200 unsent entries while offline, the
		                        			// list is dropped and "reset" ends the retry loop.
		                        			// isCanDeleteAlarmEndData is cleared so
		                        			// AlarmEndData.txt is kept when the list is next found
		                        			// fully sent.
		                        			if(listOfAlarmEnd.size()>200)
												{
													strXMLAlarmEnd = "reset";
													listOfAlarmEnd.clear();
													AlarmEndiIndex = 0;
													globalVariable.isCanDeleteAlarmEndData = false;
													isUpdateAlarmEnd = false;
												}
		                        			//重複執行的部分
		                        			Thread.yield();
		                					globalVariable.SleepMain(2*60*1000);
		                    			}
		                        	}
	                    		}
							}
							else
							{
								listOfAlarmEnd.clear();
								AlarmEndiIndex = 0;
								// AlarmEndData.txt is emptied only while isCanDeleteAlarmEndData
								// allows it; the branch above clears that flag.
								if(globalVariable.isCanDeleteAlarmEndData){
									try {
										FileWriter fstreamAlarmEnd = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",false);
										BufferedWriter outAlarmEnd = new BufferedWriter(fstreamAlarmEnd); 
										outAlarmEnd.write("");
										outAlarmEnd.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								
							}
						}
					}
				}
				catch (Exception ex) { 
				}
				//Update停住 秒重新一輪
				Thread.yield();
				//休息10秒
				globalVariable.Sleep(10000);
			}	  
		}
	};
	

	
	/**
	 * Same paging as the alarm-end sender, for OBDDataCopy.txt. Each line is sent whole as
	 * OBDII_XML, so no line is dropped for its field format.
	 */
	private Runnable runTimerOBDDataTest = new Runnable()  {
		public void run() {
			while(isRunningOBD)
			{
				try {
					brOBD = new BufferedReader(new FileReader("/mnt/sdcard/BMS/OBDDataCopy.txt"));
					lineOBD = "";
					while ((lineOBD = brOBD.readLine()) != null) {
			    		strXMLOBDData = null;		    	    	

						List<NameValuePair> SendParams = new ArrayList<NameValuePair>();
						
						try {
							SendParams.add(new BasicNameValuePair("OBDII_XML",lineOBD));

                    		if(!globalVariable.isShutdown)
                    		{
	                        	while(strXMLOBDData == null)
	                        	{
	                        		Log.d("BmsLog", "OBDData while");
	                        		if(globalVariable.isConnecting<=1)
	                				{
	                        			strXMLOBDData = globalVariable.GetOBDTCWebService("MDT_OBDII.asmx/InsertOBDII", SendParams);
	                        			if(strXMLOBDData == "repeat")
	                    				{
	                						Thread.yield();
	                    					globalVariable.SleepMain(2000);
	                    					iSendOBD++;
	                    				}
	                        			else if(strXMLOBDData == null)
	                        			{
	                        				globalVariable.isConnecting++;
		                					Thread.yield();
	                        				globalVariable.SleepMain(10000);
	                        			}
	                        			else
	                        			{
	                        				//success
	                        				globalVariable.isConnecting = 0;
		                					Thread.yield();
	                        				globalVariable.SleepMain(2000);
	                        				iSendOBD++;
	                        				
	                        			}
	                				}
	                        		else
	                    			{
	                        			Thread.yield();
	                					globalVariable.SleepMain(2*60*1000);
	                    			}
	                        	}
                    		}
						}
						catch(Exception ex)
                   			{
                   				globalVariable.SleepMain(2000);
                   			}
						
						if(iSendOBD == 10)
						{		
							break;
						}
					}
					if((lineOBD = brOBD.readLine()) != null)
					{
						if(iSendOBD > 0){
							iSendOBD = ToZero;							
						}
						
						////////暫存檔在分頁//////////////////////
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write(lineOBD+"\r\n");
					    outTemp.close();
					    while ((lineOBD = brOBD.readLine()) != null) {
					    	
					    	FileWriter fstreamTemp2 = new FileWriter("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp",true);
						    BufferedWriter outTemp2 = new BufferedWriter(fstreamTemp2); 
						    outTemp2.write(lineOBD+"\r\n");
						    outTemp2.close();
						    
					    } 
					    tempOBDFile.renameTo(OBDFile);
					}
					else
					{
						//都送完清空檔案
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/OBDDataCopy.txt",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write("");
					    outTemp.close();
					    isRunningOBD = false;
					}
			    	brOBD.close();	  
				} catch (FileNotFoundException e) {
					isRunningOBD = false;
				}
				catch (Exception ex) {
					Log.d("BmsLog", "obd test error:"+ex);
                }
				
				globalVariable.Sleep(2000);
			}	  
		}
	};
	

	
}

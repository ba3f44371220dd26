package com.gallevo.bms;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassTempSave
{
	public List<ClassSaveDCR> listOfDCR = new ArrayList<ClassSaveDCR>();
	public List<ClassSaveCan> listOfCan = new ArrayList<ClassSaveCan>();
	public List<ClassSaveCanbus0x04> listOfCanbus0x04Data = new ArrayList<ClassSaveCanbus0x04>();
	
	private int DCRiIndex = 0;
	private int CaniIndex = 0;
	private int Canbus0x04DataiIndex = 0;
	private int iCount_Canbus0x04ReSendFail = 0;
	private boolean isRunning = false;
	private boolean isRunningCanbus0x04 = false;
	private boolean isUpdateDCR = false;
	private boolean isUpdateCan = false;
	private String strXMLDCR = null;
	private String strXMLCan = null;	
	private int ToZero = 0;
	/**
	 * Reused for every command, so a record's Length must not exceed 1024 bytes.
	 */
	private byte[] Canbus0x04ReSendData = new byte[1024];
	private String strLineCanbus0x04Data = "";
	private String deeCanbus0x04_1 = "";
	private String eventCanbus0x04_1 = "";	
	private String deeCanbus0x04_Fail = "";
	private String eventCanbus0x04_Fail = "";
	private GlobalVariable globalVariable;
	
	// Uploads the cached CAN records one by one to the web service
    private Runnable runTimerCan = new Runnable()
    {
	    public void run()
	    {
	    	while (isRunning) {
	    		
	    		Log.d("bmsdebug", "can temp on");
	            try
	            {	                
	            	Log.d("bmsdebug", "isUpdateCan:" + isUpdateCan);
	                if (!isUpdateCan) {
		            	Log.d("bmsdebug", "listOfCan.size:" + listOfCan.size());
	                	if (listOfCan.size() > 0) {
	                		Log.d("bmsdebug", "CaniIndex:" + CaniIndex);
	                		// An index past the end means every record has been sent. The whole
	                		// list is then dropped and sending restarts from 0.
	                		if (listOfCan.size() - 1 < CaniIndex) {
	                			listOfCan.clear(); // 整包清除
	                			CaniIndex = 0;
	                			// The backing file is emptied only when the flag allows it. The
	                			// offline drop clears that flag.
	                			if (globalVariable.isCanDeleteCanData == true) {
	                				try
	                				{
	                					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanData1.txt", false);
	                					mFileWriter.write("");
	                					mFileWriter.close();
	                				}
	                				catch (IOException e)
	                				{
	                					e.printStackTrace();
	                				}
	                			}
	                		} else {
	                			Log.d("bmsdebug", "can temp update");
		                		// The flag stays true while a record is in flight, so the outer
		                		// loop skips new work. It is set back to false only after the
		                		// service answers.
		                		isUpdateCan = true;
		                		strXMLCan = null;
		                		if (globalVariable.isShutdown == false) {
		    		                // Retry the same record until the service returns a result. A
		    		                // null result raises the isConnecting counter that the DCR
		    		                // thread also uses. After two nulls in a row the counter
		    		                // reaches 2, and both threads stop calling and wait 120 s per
		    		                // pass instead.
		    		                while (strXMLCan == null) {
		    		                	if (globalVariable.isConnecting <= 1) {
		    		                		strXMLCan = globalVariable.GetCanWebService_Json(listOfCan.get(CaniIndex).SaveCanJson);
		    		                		if (strXMLCan == "repeat") {
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(2000);
		    		                			isUpdateCan = false;
		    		                			CaniIndex += 1;
		    		                		} else if (strXMLCan == null) {
		    		                			globalVariable.isConnecting += 1;
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(10000);
		    		                		} else {
		    		                			// Any result resets the shared counter, so one good
		    		                			// answer re-enables calls for the DCR thread as
		    		                			// well.
		    		                			globalVariable.isConnecting = 0;
		    		                			Thread.yield();
		                        		        globalVariable.SleepMain(2000);
		    		                			isUpdateCan = false;
		    		                			CaniIndex += 1;
		    		                		}
		    		                	} else {
		    		                		// While offline, a backlog above 200 records is
		    		                		// dropped. Setting "reset" ends the retry loop.
		    		                		// Clearing isCanDeleteCanData stops a later finished
		    		                		// batch from emptying CanData1.txt.
		    		                		if (listOfCan.size() > 200) {
		    		                			strXMLCan = "reset";
		    		                			listOfCan.clear();
		    		                			CaniIndex = 0;
		    		                			globalVariable.isCanDeleteCanData = false;
		    		                			isUpdateCan = false;
		    		                		}
		    		                		Thread.yield();
	                        		        globalVariable.SleepMain(120000);
		    		                	}
		    		                }
		                		}
	                		}
	                	}
	                }
	            }
	            catch (Exception e)
	            {
	            		         
	            }
				Thread.yield();
			    // The CAN queue is polled every 10 s between passes.
			    globalVariable.Sleep(10000);
	    	}
	    }
    };
    
    // Uploads the cached DCR records one by one to the web service
    private Runnable runTimerDCR = new Runnable()
    {
	    public void run()
	    {
	    	while (isRunning) {
	    		
	    		Log.d("bmsdebug", "dcr temp on");
	            try
	            {	                
	            	Log.d("bmsdebug", "isUpdateDCR:" + isUpdateDCR);
	                if (!isUpdateDCR) {
		            	Log.d("bmsdebug", "listOfDCR.size:" + listOfDCR.size());
	                	if (listOfDCR.size() > 0) {
	                		Log.d("bmsdebug", "DCRiIndex:" + DCRiIndex);
	                		// An index past the end means every record has been sent. The whole
	                		// list is then dropped and sending restarts from 0.
	                		if (listOfDCR.size() - 1 < DCRiIndex) {
	                			listOfDCR.clear(); // 整包清除
	                			DCRiIndex = 0;
	                			if (globalVariable.isCanDeleteDCRData == true) {
	                				try
	                				{
	                					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt", false);
	                					mFileWriter.write("");
	                					mFileWriter.close();
	                				}
	                				catch (IOException e)
	                				{
	                					e.printStackTrace();
	                				}
	                			}
	                		} else {
	                			Log.d("bmsdebug", "dcr temp update");
		                		// The flag stays true while a record is in flight, so the outer
		                		// loop skips new work. It is set back to false only after the
		                		// service answers.
		                		isUpdateDCR = true;
		                		strXMLDCR = null;		                		
		                		if (globalVariable.isShutdown == false) {
		    		                while (strXMLDCR == null) {
		    		                	if (globalVariable.isConnecting <= 1) {
		    		                		strXMLDCR = globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", listOfDCR.get(DCRiIndex).SaveDCRParams);
		    		                		if (strXMLDCR == "repeat") {
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(2000);
		    		                			isUpdateDCR = false;
		    		                			DCRiIndex += 1;
		    		                		} else if (strXMLDCR == null) {
		    		                			globalVariable.isConnecting += 1;
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(10000);
		    		                		} else {
		    		                			globalVariable.isConnecting = 0;
		    		                			Thread.yield();
		                        		        globalVariable.SleepMain(2000);
		    		                			isUpdateDCR = false;
		    		                			DCRiIndex += 1;
		    		                		}
		    		                	} else {
		    		                		// While offline, a backlog above 200 records is
		    		                		// dropped. Setting "reset" ends the retry loop.
		    		                		// Clearing isCanDeleteDCRData stops a later finished
		    		                		// batch from emptying DCRData.txt.
		    		                		if (listOfDCR.size() > 200) {
		    		                			strXMLDCR = "reset";
		    		                			listOfDCR.clear();
		    		                			DCRiIndex = 0;
		    		                			globalVariable.isCanDeleteDCRData = false;
		    		                			isUpdateDCR = false;
		    		                		}
		    		                		Thread.yield();
	                        		        globalVariable.SleepMain(120000);
		    		                	}
		    		                }
		                		}
	                		}
	                	}
	                }
	            }
	            catch (Exception e)
	            {
	            		         
	            }
				Thread.yield();
			    // The DCR queue is polled every 10 s between passes.
			    globalVariable.Sleep(10000);
	    	}
	    }
    };
    
    // Resends the cached CAN bus 0x04 commands over the realtime socket
    private Runnable runTimerCanbus0x04 = new Runnable()
    {
	    public void run()
	    {
	    	while (isRunningCanbus0x04) {
	            try
	            {
                	if (listOfCanbus0x04Data.size() > 0) {                		
                		// Past the end means all commands were handled. The list is cleared and
                		// the index set back to 0.
                		if (listOfCanbus0x04Data.size() - 1 < Canbus0x04DataiIndex) {
                			listOfCanbus0x04Data.clear(); // 整包清除
                			if (Canbus0x04DataiIndex != 0) {
                				Canbus0x04DataiIndex = ToZero;
                			}
                		} else {
                			if (globalVariable.isShutdown == false) {
                				if (globalVariable.isCanbusSocketOK_Realtime == true) {
                					strLineCanbus0x04Data = "";
                					
                					// Parse the comma separated hex bytes of SendData into the resend buffer
                    		    	for (int j=0; j<listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length; j++)
                    				{                					
                    		    		if (j == (listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length - 2))
                    					{
                    		    			// This branch is tested before j == 0, so it handles
                    		    			// the last two bytes together; the tail after the
                    		    			// final comma has no comma left to cut on.
                    		    			Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(0, strLineCanbus0x04Data.indexOf(",")), 16) & 0xFF);
                    		    			Canbus0x04ReSendData[j + 1] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(strLineCanbus0x04Data.indexOf(",") + 1), 16) & 0xFF);                                	
                    		    			break;
                    					}
                    					else if (j == 0)
                    					{    					
                    						Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.substring(0, listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.indexOf(",")), 16) & 0xFF);
                    						strLineCanbus0x04Data = listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.substring(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.indexOf(",") + 1);
                    					}
                    					else
                    					{       					
                    						Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(0, strLineCanbus0x04Data.indexOf(",")), 16) & 0xFF);                                	
                    						strLineCanbus0x04Data = strLineCanbus0x04Data.substring(strLineCanbus0x04Data.indexOf(",") + 1);
                    					}
                    		    	}
                    		    	
                    		    	int iRetCanbus0x04 = 0;
                    		    	// The loop ends only when the device confirms the resend or
                    		    	// the failure count runs past 50. Either way iRetCanbus0x04
                    		    	// becomes 1 and the record is passed.
                    		    	while (iRetCanbus0x04 == 0) {
	                					// Clear any stale confirmation first, so a true left from
	                					// an earlier send is not read as the answer to this one.
	                					if (globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] == true) {
	                						globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] = false;
	                					}     

		            					writeToSDFileCanbus0x04_1(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Event + "補送發送即時", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData);
		            					iRetCanbus0x04 = globalVariable.clsSocket.TCE_Command_Canbus(Canbus0x04ReSendData, listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length, 5000);
	                					
	                					// Wait 3 s before checking, so the confirmation flag has
	                					// time to be set.
	                					globalVariable.Sleep(3000);
	                					
	                					if (globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] == true) {
	                						if (iRetCanbus0x04 != 1) {
	                							iRetCanbus0x04 = 1;
	                						}
	                		    			if (iCount_Canbus0x04ReSendFail != 0) {
	                		    				iCount_Canbus0x04ReSendFail = ToZero;
	                		    			}
	                		    			Log.d("bmsdebug", "iRetCanbus0x04:" + iRetCanbus0x04);
	                		    			Canbus0x04DataiIndex += 1;
	                		    			
	                		    			globalVariable.Sleep(1000);
	                		    			continue;
	                					} else {
	                						// Failures are counted only while the realtime socket
	                						// reports OK. Time spent disconnected does not use up
	                						// the 50 tries.
	                						if (globalVariable.isCanbusSocketOK_Realtime == true) {
		                						iCount_Canbus0x04ReSendFail = iCount_Canbus0x04ReSendFail + 1;	
		                					}		                				
		                					// At 51 counted failures the record is written to the
		                					// fail log and skipped. Each try waits about 5 s
		                					// between the two sleeps, on top of the send timeout.
		                					if (iCount_Canbus0x04ReSendFail > 50) {
		                						if (iRetCanbus0x04 != 1) {
		                							iRetCanbus0x04 = 1;
		                						}
		                		    			if (iCount_Canbus0x04ReSendFail != 0) {
		                		    				iCount_Canbus0x04ReSendFail = ToZero;
		                		    			}
		                		    			
		            	    					writeToSDFileCanbus0x04_Fail(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Event + "補送發送失敗即時", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData);
		                		    			Canbus0x04DataiIndex += 1;
	                						}		                							                					
	                					}
	                					
	                					globalVariable.Sleep(2000);
                    		    	}                 						
                				} else {
                					// While the realtime socket is down, a backlog above 200
                					// commands is dropped.
                					if (listOfCanbus0x04Data.size() > 200) {
                						listOfCanbus0x04Data.clear();
    	                				if (Canbus0x04DataiIndex != 0) {
    	                					Canbus0x04DataiIndex = ToZero;
    	                				}
                					}
                				}
	                		}
                		}
                	}
	            }
	            catch (Exception e)
	            {
	            		         
	            }
	            
			    // The CAN bus 0x04 queue is polled every second.
			    globalVariable.Sleep(1000);
	    	}
	    }
    };
    
    // Records a failed CAN bus 0x04 resend on the PTX web service, up to 3 tries
    private Runnable runTCERecord_Canbus0x04_Fail = new Runnable()
    { 
        @Override
        public void run()
        {     	
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			Log.d("bmsdebug", "車牌:" + BusNo);
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate;
       	
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf.format(dt.getTime());
			} else {
				// When the device date is not trusted, strTodayDate supplies the date. The
				// substring from the space keeps " HH:mm:ss", leading space included.
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			}
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", BusNo));	
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("Event", eventCanbus0x04_Fail));
			// The index is read when this runs, so it reflects the record current at that moment.
			params.add(new BasicNameValuePair("Command", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex + " / " + deeCanbus0x04_Fail));
	  
			String strXML = null;
			int iTryCount = 0;
			// At most 3 calls are made. The 13 s sleep also runs after a successful call, before
			// the loop exits.
			while (strXML == null) {
				if (iTryCount < 3) {
		    		strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
		    		if (strXML == null) {
		    			iTryCount += 1;
		    		} 
				} else {
					break;
				}
				
				globalVariable.Sleep(13000);
			}
        }
    };
    
    // Records a CAN bus 0x04 resend on the PTX web service, up to 3 tries
    private Runnable runTCERecord_Canbus0x04_1 = new Runnable()
    {       
        @Override
        public void run()
        {        	
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			Log.d("bmsdebug", "車牌:" + BusNo);
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate;
       	
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf.format(dt.getTime());
			} else {
				// When the device date is not trusted, strTodayDate supplies the date. The
				// substring from the space keeps " HH:mm:ss", leading space included.
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			}
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", BusNo));	
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("Event", eventCanbus0x04_1));
			params.add(new BasicNameValuePair("Command", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex + " / " + deeCanbus0x04_1));
	  
			String strXML = null;
			int iTryCount = 0;
			// At most 3 calls are made. The 13 s sleep also runs after a successful call, before
			// the loop exits.
			while (strXML == null) {
				if (iTryCount < 3) {
		    		strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
		    		if (strXML == null) {
		    			iTryCount += 1;
		    		} 
				} else {
					break;
				}
				
				globalVariable.Sleep(13000);
			}
        }
    };
		
}

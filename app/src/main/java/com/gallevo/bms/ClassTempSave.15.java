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

/**
 * Holds the pending PTX 0x08, PTX 0x04 and MaxWin 0x08 record lists, a loop that resends MaxWin
 * records over the socket, and runnables that report records to the Record web service.
 */
public class ClassTempSave {
	private static final String MaxWin0x08 = "/mnt/sdcard/BMS/MaxWinData0x08.txt";
	private GlobalVariable globalVariable;
	private int ToZero = 0;
	private int PTX0x08DataiIndex = 0;
	private int PTX0x04DataiIndex = 0;
	private int MaxWin0x08DataiIndex = 0;
	private int iCount_MaxWinReSendFail = 0;
	
	private boolean isRunningMaxWin0x08 = false;
	
	private String deePTX0x08_1 = "";
	private String eventPTX0x08_1 = "";
	private String deePTX0x04_1 = "";
	private String eventPTX0x04_1 = "";
	private String deePTX0x04_Fail = "";
	private String eventPTX0x04_Fail = "";
	/**
	 * The buffer is reused for every record, and only the first Length bytes are passed to
	 * TCE_Command_MaxWin.
	 */
	private byte MaxWin0x08ReSendData[] = new byte[1024];
	private String strLineMaxWin0x08Data = "";
	private String deeMaxWin0x08_Fail = "";
	private String eventMaxWin0x08_Fail = "";
	
	public List<ClassSavePTX0x08> listOfPTX0x08Data = new ArrayList<ClassSavePTX0x08>();
	public List<ClassSavePTX0x04> listOfPTX0x04Data = new ArrayList<ClassSavePTX0x04>();
	public List<ClassSaveMaxWin0x08> listOfMaxWin0x08Data = new ArrayList<ClassSaveMaxWin0x08>();
	
	private Runnable runTCERecord_PTX0x08_1 = new Runnable() {
	    public void run() {	 
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	// When the device date is not correct, strTodayDate replaces the date part and only
	    	// the clock time is kept. The substring starts at the space, so the result is
	    	// strTodayDate + " 08:15:30", and strTodayDate must not end in a space.
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x08_1)); // Event
	    	// This reads the record at PTX0x08DataiIndex when the runnable runs, so the index must
	    	// be in range at that time.
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex +" / "+ deePTX0x08_1)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	// There are at most 3 failed calls. The 13 second sleep follows every call, including
	    	// a successful one, so this runnable takes 13 to 39 seconds.
	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	

	    }
	};
		
	private Runnable runTCERecord_PTX0x04_Fail = new Runnable() {
	    public void run() {	 
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x04_Fail)); // Event
	    	// This reads the record at PTX0x04DataiIndex when the runnable runs, so the index must
	    	// be in range at that time.
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex +" / "+ deePTX0x04_Fail)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};
	
	private Runnable runTCERecord_PTX0x04_1 = new Runnable() {
	    public void run() {	 
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x04_1)); // Event
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex +" / "+ deePTX0x04_1)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};
		
	private Runnable runTimerMaxWin0x08 = new Runnable() {
	    public void run() {
	    	
	    	// The loop makes one pass per second until isRunningMaxWin0x08 is cleared. Any
	    	// exception in a pass is swallowed, and the pass repeats after the sleep.
	    	while(isRunningMaxWin0x08)
	    	{
	    		int iRetMaxWin0x08 = 0;
	    		
	    		try
		    	{
	    			// Index past the end of the list: drop the list and start over
	    			if(listOfMaxWin0x08Data.size() > 0)
		    			if(!(listOfMaxWin0x08Data.size()-1 >= MaxWin0x08DataiIndex))
		    			{
		    				listOfMaxWin0x08Data.clear();
		    				if(MaxWin0x08DataiIndex != 0)
		    					MaxWin0x08DataiIndex = ToZero;
		    				
		    				// The file is emptied only when isCanDeleteMaxWin0x08Data is set.
		    				// Opening with append false truncates it.
		    				if(globalVariable.isCanDeleteMaxWin0x08Data)
		    				try 
		    				{
		    					FileWriter mFileWriter = new FileWriter(MaxWin0x08, false);
					            mFileWriter.write("");
					            mFileWriter.close();
		    				} catch (IOException e) {
								e.printStackTrace();
							}
		    			}	    			
	    			
		    		if(listOfMaxWin0x08Data.size() > 0)
		    			if(!globalVariable.isShutdown)
		    				{
		    					if(globalVariable.isMaxWinSocketOK_Realtime)
		    					{
		    						// For example, SendData "7E,01,02,03" with Length 4 fills
		    						// bytes 0x7E, 0x01, 0x02 and 0x03. Length must not exceed the
		    						// 1024 byte buffer. A parse error is swallowed by the outer
		    						// catch, and the same record is parsed again on the next pass.
		    						strLineMaxWin0x08Data = "";
		    						
		    						// Parse the comma separated hex bytes of SendData into the resend buffer
		    						for(int i = 0; i < listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length; i = i + 1)
		    						{
		    							// When i reaches Length-2 the remainder holds exactly the
		    							// last two fields, such as "02,03". Both bytes are parsed
		    							// here and i is set to Length to end the loop, so SendData
		    							// must hold exactly Length comma separated hex fields.
		    							if(i == listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length - 2)
		    							{
		    								MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(0, strLineMaxWin0x08Data.indexOf(","))), 16)&0xFF);
		    								MaxWin0x08ReSendData[i+ 1] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(strLineMaxWin0x08Data.indexOf(",") + 1)), 16)&0xFF);
		    								
		    								i = listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length;
		    							}
		    			    			else
		    			    				if(i == 0)
		    			    				{
		    			    					MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.substring(0, listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.indexOf(","))), 16)&0xFF);
		    			    					strLineMaxWin0x08Data = listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.substring(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.indexOf(",") + 1);
		    			    				}
		    			    				else
		    			    				{
		    			    					MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(0, strLineMaxWin0x08Data.indexOf(","))), 16)&0xFF);
		    			    					strLineMaxWin0x08Data = strLineMaxWin0x08Data.substring(strLineMaxWin0x08Data.indexOf(",") + 1);
		    			    				}
		    						}
		    						
		    						// The loop stays on the same record until iRetMaxWin0x08 is
		    						// nonzero. It is forced to 1 only on a confirmed resend or
		    						// after more than 50 counted failures. A nonzero return from
		    						// TCE_Command_MaxWin without confirmation also ends the loop,
		    						// but the index is not advanced, so the record is sent again
		    						// on the next pass.
		    						while(iRetMaxWin0x08 == 0)
		    						{   
		    							// Only these platforms receive resends. For any other
		    							// value the loop waits 1 second and keeps the same record.
		    							if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
		    							{ 	        	
				    						if(globalVariable.isCanSend)
				    						{  								
				    							// The per-record confirmation flag is cleared before
				    							// sending, so the check after the 3 second wait
				    							// reflects only this send.
				    							if(globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex])
				    								globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex] = false;
				    							writeToSDFileMaxWin0x08_1(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Event + "補送發送即時", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData);
				    							try{iRetMaxWin0x08 = globalVariable.clsSocket.TCE_Command_MaxWin(MaxWin0x08ReSendData, listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length, 5000);}
				    				    		catch(Exception e){}		    							
				    							// This gives the confirmation 3 seconds to arrive
				    							// before it is checked.
				    							globalVariable.Sleep(1000 * 3);
				    							if(globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex])
				    							{	    								
				    								if(iRetMaxWin0x08 != 1) iRetMaxWin0x08 = 1;
				    								// The counter is reset so each record starts with
				    								// its own failure budget.
				    								if(iCount_MaxWinReSendFail != 0) iCount_MaxWinReSendFail = ToZero;
				    								Log.d("devlog", "iRetMaxWin0x08:" + iRetMaxWin0x08);
				    								
				    								MaxWin0x08DataiIndex = MaxWin0x08DataiIndex + 1;
				    								
				    								globalVariable.Sleep(1000 * 1);				    									
				    							}
				    							else
				    							{
				    								// Failures count only while the socket reports OK,
				    								// so time spent offline does not use up the 50
				    								// attempts.
				    								if(globalVariable.isMaxWinSocketOK_Realtime)
				    									iCount_MaxWinReSendFail = iCount_MaxWinReSendFail + 1;
				    								
				    								// Give up on this record after too many failed resends
				    								if(iCount_MaxWinReSendFail > 50)
				    								{			    									
					    									// The 51st counted failure gives up on the record:
					    									// it is logged to the fail file and skipped.
					    									if(iRetMaxWin0x08 != 1) iRetMaxWin0x08 = 1;
					    									if(iCount_MaxWinReSendFail != 0) iCount_MaxWinReSendFail = ToZero;
				    												
				    										writeToSDFileMaxWin0x08_Fail(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Event + "補送發送失敗即時", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData);				    									
				    									
				    									MaxWin0x08DataiIndex = MaxWin0x08DataiIndex + 1;				    									
				    								}
				    								globalVariable.Sleep(1000 * 2);
				    							}
				    						}
				    						else
				    							globalVariable.Sleep(1000 * 2);
		    							}
		    							else
		    								globalVariable.Sleep(1000 * 1);
		    						}
		    					}
		    					else
		    					{
		    						// While the socket is down the list is kept, up to 200
		    						// records. Past that it is dropped, and clearing
		    						// isCanDeleteMaxWin0x08Data stops the end-of-list step from
		    						// emptying the file, so those records stay on disk.
		    						if(listOfMaxWin0x08Data.size() > 200)
		    						{
		    							listOfMaxWin0x08Data.clear();
		    							
		    							if(MaxWin0x08DataiIndex != 0)
		    								MaxWin0x08DataiIndex = ToZero; 
		    							
			    						if(globalVariable.isCanDeleteMaxWin0x08Data)
			    							globalVariable.isCanDeleteMaxWin0x08Data = false;  
		    						}
		    					}
		    				}
		    			
		    	}catch (Exception e) {}
	    		
	    		globalVariable.Sleep(1000);
	    	}
	    	

	    }
	};

	private Runnable runTCERecord_MaxWin0x08_Fail = new Runnable() {
	    public void run() {	 
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventMaxWin0x08_Fail)); // Event
	    	// This reads the record at MaxWin0x08DataiIndex when the runnable runs, so the index
	    	// must be in range at that time.
	    	Var.add(new BasicNameValuePair("Command", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex +" / "+ deeMaxWin0x08_Fail)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};
}

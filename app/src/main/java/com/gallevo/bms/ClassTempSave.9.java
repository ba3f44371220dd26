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

public class ClassTempSave
{	
	private GlobalVariable globalVariable;	
	
	private boolean isRunningStation = false;
	private boolean isRunningSendCanbus0x04 = false;

	private String strXMLStationData = null;
	private String strXMLSendCanbus0x04Data = null;
	
	private BufferedReader brStation = null;
	private BufferedReader brSendCanbus0x04 = null;
	
	private String lineStation = "";
	private String strLineStation = "";
	private String lineSendCanbus0x04 = "";
	private String strLineSendCanbus0x04 = "";

	private int iSendStation = 0;
	private int iSendSendCanbus0x04 = 0;

	private int ToZero = 0;
	
	private File tempStationFile = new File("/mnt/sdcard/BMS/StationDataCopyTemp.tmp");//刪除行
	private File StationFile = new File("/mnt/sdcard/BMS/StationDataCopy.txt");      	  //資料行
	private File tempSendCanbus0x04File = new File("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp");//刪除行
	private File SendCanbus0x04File = new File("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt");//資料行

	//站點資料存檔(沒網路存的，網路恢復後繼續上傳)
	private Runnable runTimerStationDataTest = new Runnable()  
    {  
      @Override
      public void run()
      {  
    	  // Each pass reopens the file from the top, because rows sent in the previous pass were
    	  // cut from it.
    	  while(isRunningStation)
    	  {
    		  try
    		  {		    			  
    			  brStation = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationDataCopy.txt"));
    			  lineStation = ""; 
    			  strLineStation = "";   			
    			  while((lineStation=brStation.readLine())!=null)
    			  {
  					  strXMLStationData = null;
					  List<NameValuePair> payLoad1 = new ArrayList<NameValuePair>();
				      try{	
				    	  // A line needs at least ten commas; with fewer, indexOf returns -1 and
				    	  // substring throws, so the line is skipped without being counted. The
				    	  // last field, manual, keeps everything after the tenth comma, commas
				    	  // included.
				    	  payLoad1.add(new BasicNameValuePair("bus_no",lineStation.substring(0,lineStation.indexOf(","))));
				    	  strLineStation = lineStation.substring(lineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("enter_date",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("onsite",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("now_station",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("next_station",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("Getoff_Counter",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("trip_distance",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("vpk",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("latitude",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("longitude",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  payLoad1.add(new BasicNameValuePair("manual",strLineStation.substring(strLineStation.indexOf(",")+1)));//最後一個後面不用 substring 
				    	  
				    	  // While shutting down, the line is neither sent nor counted.
				    	  if(!globalVariable.isShutdown)
				    	  {
					    	  // The same line is retried until the service returns a non-null
					    	  // reply; only then is the next line read.
					    	  while(strXMLStationData == null)
					    	  {
					    		  Log.d("devuser","StationData while"); 
					    		  // Two failed calls in a row raise isConnecting above 1. From
					    		  // then on this loop only waits in 120 s steps and never lowers
					    		  // the counter itself.
					    		  if(globalVariable.isConnecting <= 1)
					    		  {
					    			  strXMLStationData = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210",payLoad1);
						    		  Log.d("devuser","strXMLStationData:"+strXMLStationData);
						    		  // "repeat" means the server already holds this row, so it
						    		  // counts as sent and may be removed from the file.
						    		  if(strXMLStationData == "repeat") //上傳重複站點的資料
						    		  {
						    			  Thread.yield();
						    			  globalVariable.SleepMain(2000);
										  iSendStation++;//可刪除上傳成功
						    		  }	
				    		  		  else if(strXMLStationData == null)
						    		  {	
						    			  globalVariable.isConnecting++;	
						    			  Thread.yield(); 
						    			  globalVariable.SleepMain(10000);
						    		  } 	
						    		  else
						    		  {	
						    			  globalVariable.isConnecting = 0; 
						    			  Thread.yield(); 
						    			  globalVariable.SleepMain(2000);
										  iSendStation++;//可刪除上傳成功
						    		  }
					    		  }
			    		  		  else
					    		  {
					    			  Log.d("devuser","StationData no connect"); 
					    			  Thread.yield(); 
					    			  globalVariable.SleepMain(120000);
					    		  }    	    		  
					    	  }
				    	  }
				      }
				      catch(Exception e)
				      {	
				    	  globalVariable.SleepMain(2000);
				      }	 
				      // Ten counted uploads end a pass, so the file is rewritten every ten rows
				      // rather than only at the end.
				      if(iSendStation == 10)//上傳10筆後停止讀取
				      {
				    	  break;
				      }
    			  }
    			  //上傳10筆或讀完後整理檔案
    			  lineStation = brStation.readLine();
    			  // One more read shows whether anything is left. Every line before it is dropped
    			  // from the file, whether it was sent, refused as "repeat", unparsable or
    			  // skipped.
    			  if(lineStation != null)
    			  {
    				  // The count starts again from zero for the next pass.
    				  if(iSendStation > 0){iSendStation = ToZero;}
    				  // Opening with append false clears any temp file left by an earlier pass;
    				  // the following lines are appended to it.
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp.tmp", false);
		    		  			
    				  //寫入指定檔案內容
    				  mFileWriter.write(lineStation+"\r\n");
    				  mFileWriter.close();
						
    				  // The remaining lines are copied to the temp file, which then replaces the
    				  // data file, so the next pass starts at the first unsent line.
    				  while((lineStation=brStation.readLine())!=null)
    				  {
    					  mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp.tmp", true);
    					  mFileWriter.write(lineStation+"\r\n");
    					  mFileWriter.close();								  							
    				  }
    				  tempStationFile.renameTo(StationFile);
    			  }
    			  else
    			  {
    				  // Nothing is left, so the data file is emptied rather than deleted and this
    				  // worker stops.
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy.txt", false);
    				  mFileWriter.write("");
    				  mFileWriter.close();
    				  isRunningStation = false;
    			  }
    			  brStation.close();//關閉檔案
    		  }
    		  catch(FileNotFoundException e)
    		  {
    			  // With no data file, nothing is queued and the worker stops.
    			  isRunningStation = false;
    		  }
    		  catch(Exception e)
    		  {
    			  Log.d("devuser","Station test error:"+e);
    		  } 
    		  globalVariable.Sleep(2000); 	
    	  }      	  
      }  
    }; 	
    
    //CANBUS 0x04記錄存檔(沒網路存的，網路恢復後繼續上傳)
 	private Runnable runTimerSendCanbus0x04DataTest = new Runnable()  
    {  
      @Override
      public void run()
      {        	  
    	  while(isRunningSendCanbus0x04)
    	  {
    		  try
    		  {		    			  
    			  brSendCanbus0x04 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt"));
    			  lineSendCanbus0x04 = "";    			
    			  strLineSendCanbus0x04 = "";
    			  while((lineSendCanbus0x04=brSendCanbus0x04.readLine())!=null)
    			  {
  					  strXMLSendCanbus0x04Data = null;
					  List<NameValuePair> payLoad2 = new ArrayList<NameValuePair>();    				
				      try{	
				    	  // A line needs at least two commas, or it is skipped without being
				    	  // counted. content keeps everything after the second comma, commas
				    	  // included.
				    	  payLoad2.add(new BasicNameValuePair("bus_no",lineSendCanbus0x04.substring(0,lineSendCanbus0x04.indexOf(","))));
				    	  strLineSendCanbus0x04 = lineSendCanbus0x04.substring(lineSendCanbus0x04.indexOf(",")+1);
					      payLoad2.add(new BasicNameValuePair("RequestTime",strLineSendCanbus0x04.substring(0,strLineSendCanbus0x04.indexOf(","))));
					      payLoad2.add(new BasicNameValuePair("content",strLineSendCanbus0x04.substring(strLineSendCanbus0x04.indexOf(",")+1)));//最後一個後面不用 substring
					      
					      if(!globalVariable.isShutdown)
					      {
						      while(strXMLSendCanbus0x04Data == null)
						      {
						    	  Log.d("devuser","SendCanbus0x04Data while");
						    	  if(globalVariable.isConnecting <= 1)
						    	  {
						    		  strXMLSendCanbus0x04Data = globalVariable.GetNewTCWebService("MDT_THI.asmx/Record_THI_Electric_Bus_Log",payLoad2);
							    	  Log.d("devuser","strXMLSendCanbus0x04Data:"+strXMLSendCanbus0x04Data);
							    	  // A "repeat" reply counts as sent, the same as a normal
							    	  // reply.
							    	  if(strXMLSendCanbus0x04Data == "repeat") //上傳重複的資料
							    	  {
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(2000);
							    		  iSendSendCanbus0x04 ++;//可刪除上傳成功
							    	  }				    	  
							    	  else if(strXMLSendCanbus0x04Data == null)
							    	  {	
							    		  globalVariable.isConnecting ++;
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(10000);
							    	  }	
							    	  else
							    	  {
							    		  globalVariable.isConnecting = 0;
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(2000);
							    		  iSendSendCanbus0x04 ++;//可刪除上傳成功
							    	  }
						    	  }
					    		  else
						    	  {
						    		  Log.d("devuser","SendCanbus0x04Data no connect");
						    		  Thread.yield(); 
						    		  globalVariable.SleepMain(120000);
						    	  }
						      }
					      }
				      }
				      catch(Exception e)
				      {		    	  
				    	  globalVariable.SleepMain(2000);
				      }
				      
				      //上傳10筆後停止讀取
				      if(iSendSendCanbus0x04 == 10)
				      {
				    	  break;
				      }
    			  }
    			  //上傳10筆或讀完後整理檔案
    			  lineSendCanbus0x04 = brSendCanbus0x04.readLine();
    			  // The file is trimmed as for station data: lines up to the last one read are
    			  // dropped, and the rest pass through the temp file.
    			  if(lineSendCanbus0x04 != null)
    			  {
    				  if(iSendSendCanbus0x04 > 0){iSendSendCanbus0x04 = ToZero;}
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp", false);
    				  mFileWriter.write(lineSendCanbus0x04+"\r\n");
    				  mFileWriter.close();
					
    				  while((lineSendCanbus0x04=brSendCanbus0x04.readLine())!=null)
    				  {
    					  mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp", true);
    					  mFileWriter.write(lineSendCanbus0x04+"\r\n");
    					  mFileWriter.close();								
    				  }
    				  tempSendCanbus0x04File.renameTo(SendCanbus0x04File); 
    			  }
    			  else
    			  {
    				  // The file is emptied and the worker stops, as for station data.
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt", false);
    				  mFileWriter.write("");
    				  mFileWriter.close();
    				  isRunningSendCanbus0x04 = false;
    			  }
    			  brSendCanbus0x04.close();//關閉檔案
    		  }
    		  catch(FileNotFoundException e)
    		  {
    			  isRunningSendCanbus0x04 = false;
    		  }
    		  catch(Exception e)
    		  {
    			  Log.d("devuser","SendCanbus0x04 test error:"+e);
    		  } 
    		  globalVariable.Sleep(2000); 	
    	  }      	  
      }  
    };
}

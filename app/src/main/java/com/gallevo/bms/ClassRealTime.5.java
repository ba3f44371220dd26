package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * Real-time over-speed watching: a recording task that posts the speeding value,
 * and a loop that samples speed, raises and closes over-speed alarms, and writes
 * alarm logs.
 */
public class ClassRealTime
{

	
	//-----Alarm Start-----------------
	public List<ClassSpeedData1> listOfSpeed1 = new ArrayList<ClassSpeedData1>();//Alarm  
	//Thread
	private Thread SaveAlarmLog;
	private Thread mThread_SendOverSpeedAlarm,mThread_SendAlarmClose;
	/**
	 * Read at the top of each pass; setting it false ends the loop only after the current pass and
	 * its sleep.
	 */
	private boolean isRunningJudgeOverSpeed = false;
	private int iSendSpeed = 0,iSendSpeedClose = 0;
    //-----Alarm End-------------------		
	private GlobalVariable globalVariable = null;
		
	
	private Runnable runRecordOverSpeed = new Runnable(){   
		@Override   
		public void run()
		{     			
				
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
		    String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;		    
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
				// Non-empty LRM values take priority over the configured driver ID and bus number.
				if(globalVariable.LRMDriverId.equals("")){
					params.add(new BasicNameValuePair("USER_ID",StrUserID));
				}else{
					params.add(new BasicNameValuePair("USER_ID",globalVariable.LRMDriverId));
				}
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("BUS_NO",BusNo));
				}else{
					params.add(new BasicNameValuePair("BUS_NO",globalVariable.LRMBusNo));					
				}				
				params.add(new BasicNameValuePair("Speed", String.valueOf(globalVariable.iSendSpeed)));
				
				// Posts only when isConnecting is at most 1; otherwise nothing is sent and this
				// task does not retry.
				if(globalVariable.isConnecting<=1)
					globalVariable.GetNewWebService("Record.asmx/RecordSpeeding", params); 
		}   
	}; 
	    //-----Alarm Start-----------------
	private Runnable runJudgeOverSpeedAlarm = new Runnable(){
		@Override
		public void run() {
			int i; 			
				
				String Msg2 = "runJudgeOverSpeedAlarm Start";
				// Each log line starts its own thread; SaveAlarmLog keeps only the latest one.
				SaveAlarmLog = new SaveAlarmLogThread(Msg2);
		    	SaveAlarmLog.start();	
		    	
			while (isRunningJudgeOverSpeed)
			{				
				if(globalVariable.isJasslinOn || !globalVariable.isGPSRepeat){ //Jasslin or GPS speed available
					
					if(globalVariable.isJasslinOn){//Use Jasslin Speed
			    		// A change of limit restarts judging: iCheckSpeed takes the new limit, the
			    		// history and the close speed are dropped, and the five-sample window is
			    		// zeroed, so no sample taken under the old limit is judged against the new
			    		// one.
			    		if (globalVariable.iCheckSpeed != globalVariable.iLimitSpeed){
			    			
			    			globalVariable.iCheckSpeed = globalVariable.iLimitSpeed;						
			    			listOfSpeed1.clear();			    		
			    			
			    			String Msg3 = "DCR listOfSpeed1.size:"+listOfSpeed1.size();						
			    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
				    	    SaveAlarmLog.start();	
			    				
			    			if(iSendSpeedClose != 0)
			    				iSendSpeedClose = 0;
			    			
							if(globalVariable.EcoDriving_AV5_V1 != 0){
								globalVariable.EcoDriving_AV5_V1 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V2 != 0){
								globalVariable.EcoDriving_AV5_V2 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V3 != 0){
								globalVariable.EcoDriving_AV5_V3 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V4 != 0){
								globalVariable.EcoDriving_AV5_V4 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V5 != 0){
								globalVariable.EcoDriving_AV5_V5 = 0;
							}
			    			
							// The window was just zeroed, so this average is always 0 and no alarm
							// opens on the tick of a limit change.
							globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
						}
						else{
							
							//For 5 sec
							if(globalVariable.EcoDriving_AV5_V1 != globalVariable.EcoDriving_AV5_V2)
								globalVariable.EcoDriving_AV5_V1 = globalVariable.EcoDriving_AV5_V2;
							if(globalVariable.EcoDriving_AV5_V2 != globalVariable.EcoDriving_AV5_V3)
								globalVariable.EcoDriving_AV5_V2 = globalVariable.EcoDriving_AV5_V3;
							if(globalVariable.EcoDriving_AV5_V3 != globalVariable.EcoDriving_AV5_V4)
								globalVariable.EcoDriving_AV5_V3 = globalVariable.EcoDriving_AV5_V4;
							if(globalVariable.EcoDriving_AV5_V4 != globalVariable.EcoDriving_AV5_V5)
								globalVariable.EcoDriving_AV5_V4 = globalVariable.EcoDriving_AV5_V5;
							if(globalVariable.EcoDriving_AV5_V5 != globalVariable.clsJasslin.iSpeed1)
								globalVariable.EcoDriving_AV5_V5 = globalVariable.clsJasslin.iSpeed1;
							// Integer average that truncates: 61+60+60+60+60 = 301, /5 = 60. After
							// a reset a steady 60 reads 12, 24, 36, 48, then 60, so full speed
							// shows only after five passes.
							globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
					
							ClassSpeedData1 CSD1 = new ClassSpeedData1();
								CSD1.speed = globalVariable.EcoDriving_AV5;
								CSD1.speedlimit = globalVariable.iCheckSpeed;
							AddSpeedData1(CSD1);	
							
							// Trims the oldest entry once the history holds more than OverSpeedSec
							// samples, so only the recent samples are counted below.
							if (listOfSpeed1.size() > globalVariable.OverSpeedSec){
								listOfSpeed1.remove(0);
							}
												
					}
		    		
				}else if (!globalVariable.isGPSRepeat){//use GPS
					
					if (globalVariable.iCheckSpeed != globalVariable.iLimitSpeed){
		    			
		    			globalVariable.iCheckSpeed = globalVariable.iLimitSpeed;						
		    			listOfSpeed1.clear();			    		
		    			String Msg3 = "GPS listOfSpeed1.size:"+listOfSpeed1.size();						
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			    	    SaveAlarmLog.start();	
		    				
		    			if(iSendSpeedClose != 0)
		    				iSendSpeedClose = 0;
		    			
						if(globalVariable.EcoDriving_AV5_V1 != 0){
							globalVariable.EcoDriving_AV5_V1 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V2 != 0){
							globalVariable.EcoDriving_AV5_V2 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V3 != 0){
							globalVariable.EcoDriving_AV5_V3 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V4 != 0){
							globalVariable.EcoDriving_AV5_V4 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V5 != 0){
							globalVariable.EcoDriving_AV5_V5 = 0;
						}
		    			
						globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
					}
					else{
						
						//For 5 sec
						if(globalVariable.EcoDriving_AV5_V1 != globalVariable.EcoDriving_AV5_V2)
							globalVariable.EcoDriving_AV5_V1 = globalVariable.EcoDriving_AV5_V2;
						if(globalVariable.EcoDriving_AV5_V2 != globalVariable.EcoDriving_AV5_V3)
							globalVariable.EcoDriving_AV5_V2 = globalVariable.EcoDriving_AV5_V3;
						if(globalVariable.EcoDriving_AV5_V3 != globalVariable.EcoDriving_AV5_V4)
							globalVariable.EcoDriving_AV5_V3 = globalVariable.EcoDriving_AV5_V4;
						if(globalVariable.EcoDriving_AV5_V4 != globalVariable.EcoDriving_AV5_V5)
							globalVariable.EcoDriving_AV5_V4 = globalVariable.EcoDriving_AV5_V5;
						if(globalVariable.EcoDriving_AV5_V5 != globalVariable.clsBusStatus.Gps_Speed)
							globalVariable.EcoDriving_AV5_V5 = globalVariable.clsBusStatus.Gps_Speed;
						
						globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
				
						ClassSpeedData1 CSD1 = new ClassSpeedData1();
							CSD1.speed = globalVariable.EcoDriving_AV5;
							CSD1.speedlimit = globalVariable.iCheckSpeed;
						AddSpeedData1(CSD1);	
						
						if (listOfSpeed1.size() > globalVariable.OverSpeedSec){
							listOfSpeed1.remove(0);
						}
											
				}
		    
					
				}
	    							
				//Change time base to judge				
				if(globalVariable.EcoDriving_AV5 > globalVariable.iCheckSpeed){
										
					// An average strictly above the limit opens an alarm at once. It is sent only
					// while Alarm_overspeeding is false, so one episode sends one start.
					if(!globalVariable.Alarm_overspeeding){
						mThread_SendOverSpeedAlarm = new SendOverSpeedAlarmThread("1", String.valueOf(globalVariable.EcoDriving_AV5),String.valueOf(globalVariable.iCheckSpeed));
						mThread_SendOverSpeedAlarm.start();
						
						String Msg1 = "OverSpeedAlarm Start 1 / EcoDriving_AV5:"+globalVariable.EcoDriving_AV5+" / iLimitSpeed:"+globalVariable.iCheckSpeed;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg1);
			    	    SaveAlarmLog.start();						
					}
							
					if(!globalVariable.Alarm_overspeeding)
						globalVariable.Alarm_overspeeding = true;					
								
				}else{							
					// The flag is cleared here, but the history count below can set it again in
					// the same pass.
					if(globalVariable.Alarm_overspeeding){
						globalVariable.Alarm_overspeeding = false;	
					}					
				}
				
				// The count is rebuilt from the whole history on every pass. An exception leaves a
				// partial count, and the pass goes on with it.
				if(globalVariable.EcoDriving_OverSpeedCount != 0)
					globalVariable.EcoDriving_OverSpeedCount = 0;
			
				try{
					for(i=0;i<listOfSpeed1.size();i++){					
						// iSendSpeed ends as the last over-limit entry in list order, and
						// iSendSpeedClose as the last entry at or below the limit.
						if(listOfSpeed1.get(i).speed > globalVariable.iCheckSpeed){
							globalVariable.EcoDriving_OverSpeedCount ++;
							if(iSendSpeed != listOfSpeed1.get(i).speed)
								iSendSpeed = listOfSpeed1.get(i).speed;
						}else{
							if(iSendSpeedClose != listOfSpeed1.get(i).speed)
								iSendSpeedClose = listOfSpeed1.get(i).speed;
						}
					}
				}catch(Exception e) {					
				}
			    						
				//Over speed to alarm		    				
				if(globalVariable.EcoDriving_OverSpeedCount == globalVariable.OverSpeedSec){
					// A second start path: every counted sample is over the limit even though the
					// current average may not be.
					if(!globalVariable.Alarm_overspeeding){
						mThread_SendOverSpeedAlarm = new SendOverSpeedAlarmThread("1", String.valueOf(iSendSpeed),String.valueOf(globalVariable.iCheckSpeed));
						mThread_SendOverSpeedAlarm.start();
						
						String Msg4 = "OverSpeedAlarm Start 2 / iSendSpeed:"+iSendSpeed+" / iLimitSpeed:"+globalVariable.iCheckSpeed;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg4);
			    	    SaveAlarmLog.start();	
					}						
							
					if(!globalVariable.Alarm_overspeeding)
						globalVariable.Alarm_overspeeding = true;					
					
				}else if(globalVariable.EcoDriving_OverSpeedCount !=0 && globalVariable.EcoDriving_OverSpeedCount < globalVariable.OverSpeedSec){
					
					// Any over-limit sample still in the history keeps the flag set without
					// sending, so the close waits until the history has none.
					if(!globalVariable.Alarm_overspeeding){						
						globalVariable.Alarm_overspeeding = true;
					}
							
				}else if(globalVariable.EcoDriving_OverSpeedCount ==0 && globalVariable.Alarm_overspeeding){
						globalVariable.Alarm_overspeeding = false;
				}
				
				// An empty AlarmID_overspeeding means there is no open alarm. The ID is logged
				// before it is emptied, and emptying it makes the close go out once.
				if(!globalVariable.Alarm_overspeeding){
					if(!globalVariable.AlarmID_overspeeding.equals("")){
						mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_overspeeding,"1",globalVariable.Value_overspeeding,String.valueOf(iSendSpeedClose),globalVariable.strDate_Start_overspeeding,globalVariable.Lati_overspeeding,globalVariable.Long_overspeeding,globalVariable.SpeedLimit_overspeeding,globalVariable.Vpk_overspeeding);
						mThread_SendAlarmClose.start();	
						
						String Msg3 = "OverSpeedAlarm Close 1 / iSendSpeedClose:"+iSendSpeedClose+" / AlarmID_overspeeding:"+globalVariable.AlarmID_overspeeding;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			    	    SaveAlarmLog.start();		
			    	    
			    	    if(!globalVariable.AlarmID_overspeeding.equals("")){
			    	    	globalVariable.AlarmID_overspeeding = "";
			    	    }
					}
				}
				
			}else{//No Jasslin and no GPS speed: close a pending alarm
						// With no speed source the open alarm is closed with an empty current
						// speed.
						if(!globalVariable.AlarmID_overspeeding.equals("")){
							mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_overspeeding,"1",globalVariable.Value_overspeeding,"",globalVariable.strDate_Start_overspeeding,globalVariable.Lati_overspeeding,globalVariable.Long_overspeeding,globalVariable.SpeedLimit_overspeeding,globalVariable.Vpk_overspeeding);
							mThread_SendAlarmClose.start();
							
							String Msg3 = "OverSpeedAlarm Close 2 / AlarmID_overspeeding:"+globalVariable.AlarmID_overspeeding;
			    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
				    	    SaveAlarmLog.start();
				    	    
				    	    if(!globalVariable.AlarmID_overspeeding.equals("")){
				    	    	globalVariable.AlarmID_overspeeding = "";
				    	    }
						}
						// Clearing the flag lets the next available sample start a new alarm.
						if(globalVariable.Alarm_overspeeding){
							globalVariable.Alarm_overspeeding = false;
						}					
			}
		
			// One pass per second, so the five-slot window spans about 5 s and OverSpeedSec
			// samples span about that many seconds.
			globalVariable.Sleep(1000);
			}//while (isRunningJudgeOverSpeed)
		}
	};		
	//-----Alarm End-------------------
}

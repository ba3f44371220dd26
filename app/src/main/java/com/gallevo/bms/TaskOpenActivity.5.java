package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	
	private MediaPlayer mp39 = null;
	private GlobalVariable globalVariable;
	private int iIndex = 0;
	private Thread mThread_CheckStationLED;
	private boolean isRunning=false;
	
	private Runnable runClearReserveData = new Runnable()
	{
		public void run()
		{
			for (int i = 0; i < globalVariable.iStationCount  ; i++) 
			{
				// This clears every station's reservation text and confirmation for the new task.
				if (!globalVariable.clsVaoucher.cbs[i].strReserveMsg.equals("")) globalVariable.clsVaoucher.cbs[i].strReserveMsg="";
				if  (globalVariable.clsVaoucher.cbs[i].isPressConfirm) globalVariable.clsVaoucher.cbs[i].isPressConfirm=false;
			}
		}
	};
	
	private Runnable runGetRouteIndex = new Runnable()
	{
		public void run()
		{				
			for (int i = 0; i < globalVariable.clsVaoucher.iMaxIndex  ; i++)	
			{
				// When several entries match, the last one wins. With no match, iIndex keeps its
				// earlier value. A stop ends the search early with the last match found so far.
				if (globalVariable.clsVaoucher.cbs[0].str路線編號.equals(globalVariable.clsVaoucher.cvo[i].str路線編號) &&
					globalVariable.clsVaoucher.cbs[0].str往返.equals(globalVariable.clsVaoucher.cvo[i].str往返))
					globalVariable.clsVaoucher.iIndex=i;
		          if (!isRunning) break;
			}
			// This starts only after iIndex is set, because the route payload reads cvo[iIndex].
			mThread_CheckStationLED = new Thread(runCheckStationLED);
			mThread_CheckStationLED.start();
		}
	};
	
	private Runnable runCheckBVOpen = new Runnable()
	{
		public void run()
		{
			// The 3 s wait comes before the shift status is read.
			globalVariable.Sleep(3000);
			if ( globalVariable.MitacGetShiftStatus.equals("0") && globalVariable.MitacGetShiftResult.equals("0") && 
				(globalVariable.MitacGetShiftErrorCode.equals("1") || globalVariable.MitacGetShiftErrorCode.equals("2") || globalVariable.MitacGetShiftErrorCode.equals("3")))   
			{
				SendMsg("BVOpenFail", "驗票機開班失敗 , 請確認");	
				// mp39 must be assigned before this runs, since the field starts as null.
				mp39.start();
			}
		}
	};	
	
	private Runnable runCheckStationLED = new Runnable()
	{
		public void run()
		{			
			// Only a station LED whose brand contains this name gets route, stop and display data.
			if (globalVariable.StationLEDGetBrand.contains("瀚荃") )
			{
				try 
				{
					JSONArray jsonArray_1   = new JSONArray(); 
					JSONArray jsonArray_2   = new JSONArray();
					JSONObject jsonObj_1   = new JSONObject();
					JSONObject jsonObj_2   = new JSONObject();
					JSONObject jsonObj_3   = new JSONObject();
					JSONObject jsonObj_4   = new JSONObject();
					
					
					jsonObj_1.put("subRouteUid", globalVariable.clsVaoucher.cbs[0].strSubRouteUID);
					jsonObj_1.put("subNameTW", globalVariable.clsVaoucher.cbs[0].str路線編號);
					// Direction "R" maps to "1" and anything else maps to "0". The same rule is
					// used for the stop list and Display.
					if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
						jsonObj_1.put("direction", "1");
					else 
						jsonObj_1.put("direction", "0");
					jsonObj_1.put("updateTime", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str更新日期);
					
					jsonArray_1.put(jsonObj_1);
					
					jsonObj_2.put("routeUid", globalVariable.clsVaoucher.cbs[0].strRouteUID);
					jsonObj_2.put("nameTW", globalVariable.clsVaoucher.cbs[0].str路線編號);
					jsonObj_2.put("departureStopNameTW", globalVariable.clsVaoucher.cbs[0].str起站);
					jsonObj_2.put("departureStopNameEN", globalVariable.clsVaoucher.cbs[0].str起站E);
					jsonObj_2.put("destinationStopNameTW", globalVariable.clsVaoucher.cbs[0].str迄站 );
					jsonObj_2.put("destinationStopNameEN", globalVariable.clsVaoucher.cbs[0].str迄站E);
					jsonObj_2.put("chargeDescriptionTW", "上下車刷卡");
					jsonObj_2.put("chargeDescriptionEN", "Pay with Getting On and Off");
					jsonObj_2.put("subRouteData", jsonArray_1);
					
					jsonArray_2.put(jsonObj_2);
					jsonObj_3.put("routeData", jsonArray_2);
					jsonObj_4.put("data", jsonObj_3);
						
					String strJSON = jsonObj_4.toString();
					// The frame is "R_Data,<length>,<json>", where length is the String's char
					// count. For example, a 120-char JSON gives "R_Data,120,{...}".
					globalVariable.clsStation.Send("R_Data,"+strJSON.length()+","+strJSON);
				}
				catch(Exception e){}
				
				try 
				{
					JSONArray jsonArray_Stop_1   = new JSONArray(); 
					JSONObject jsonObj_Stop_2   = new JSONObject();
					JSONObject jsonObj_Stop_3   = new JSONObject();
				
					for (int i = 0; i < globalVariable.iStationCount ; i++)
					{
						JSONObject jsonObj_Stop_1   = new JSONObject();
						
						jsonObj_Stop_1.put("routeUid", globalVariable.clsVaoucher.cbs[i].strRouteUID);
						// Every stop takes its direction from cbs[0], not from its own entry.
						if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
							jsonObj_Stop_1.put("direction", "1");
						else 
							jsonObj_Stop_1.put("direction", "0");
						jsonObj_Stop_1.put("subRouteUid", globalVariable.clsVaoucher.cbs[i].strSubRouteUID);
						jsonObj_Stop_1.put("stopUid", globalVariable.clsVaoucher.cbs[i].strStopUID);
						jsonObj_Stop_1.put("stopSequence", globalVariable.clsVaoucher.cbs[i].str站序);
						jsonObj_Stop_1.put("nameTW", globalVariable.clsVaoucher.cbs[i].str站名);
						jsonObj_Stop_1.put("nameEN", globalVariable.clsVaoucher.cbs[i].strE站名);
						
						jsonArray_Stop_1.put(jsonObj_Stop_1);
					}
					
				    jsonObj_Stop_2.put("routeStop", jsonArray_Stop_1);
				    jsonObj_Stop_3.put("data", jsonObj_Stop_2);
					
				    String strJSON_Stop = jsonObj_Stop_3.toString();
				    globalVariable.clsStation.Send("S_Data,"+strJSON_Stop.length()+","+strJSON_Stop);
				}
				catch(Exception e){}
				
				if (globalVariable.clsVaoucher.cbs[0].str往返.equals("R"))
					globalVariable.clsStation.Send("Display,"+globalVariable.clsVaoucher.cbs[0].strSubRouteUID+",1,0,0");
				else 
					globalVariable.clsStation.Send("Display,"+globalVariable.clsVaoucher.cbs[0].strSubRouteUID+",0,0,0");
			}
		}
	};
	
	private Runnable runCheckStationName = new Runnable()
	{
		public void run()
		{				
			Log.d("TaskOpenLog","start station name");
			while (globalVariable.clsThread.isCurWorking && isRunning)
			{				
				// The last index, or anything beyond it, counts as the final station. For example,
				// with 10 stations, index 9 sends SetFinalStation.
				if (globalVariable.iStationIndex >= globalVariable.iStationCount-1)
					SendMsg("SetFinalStation", "Success");
				else 
					SendMsg("SetStation", "Success");
		
				// An index of -1 means there is no current station. Only the station message above
				// is sent, and the reservation text is left alone.
				if (globalVariable.iStationIndex!=-1)
				{
					if (globalVariable.iStationIndex==0)
					{
						if (globalVariable.clsVaoucher.cbs[0].isSendStationIn)
						{
							// At the first station, once arrival was sent, the station's own
							// reservation is shown, not the next one's.
							if (globalVariable.clsVaoucher.cbs[0].strReserveMsg.equals("") || globalVariable.clsVaoucher.cbs[0].isPressConfirm)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[0].str站名 +" "+ globalVariable.clsVaoucher.cbs[0].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
						}
						else
						{
							// This reads cbs[iStationIndex + 1], so cbs must hold an entry past
							// the current station. It shows the next station's reservation only
							// after the current station's departure was sent and not yet
							// confirmed.
							if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strReserveMsg.equals("") || 
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm || 
								!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名 +" "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
						}
					}
					else
					{
						if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strReserveMsg.equals("") || 
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm || 
								!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut)
								SendMsg("HidePlatformReserve", "");  //清空站牌提示 
							else
							{				 //站牌提示
								String SendShowMsg =  globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名 +" "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg ;
								SendMsg("ShowPlatformReserve", SendShowMsg);
							}
					}
				}
				
				// Twenty 100 ms sleeps make a cycle of about 2 s. isRunning is checked before each
				// one, so a stop takes effect within about 100 ms.
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
				if (isRunning) globalVariable.Sleep(100);
			}
			if (!isRunning) {}
		}
	};
}

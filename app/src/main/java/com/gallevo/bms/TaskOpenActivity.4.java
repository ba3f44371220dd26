package com.gallevo.bms;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * Holds the start-of-trip GPS routine. The fields below are written from the thread that runs
 * runSetGPS.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	private GlobalVariable globalVariable;

	private LocationManager lm;
	
	/**
	 * Speeds sent with the first station's in and out. They are refreshed from tGPS.iIntSpeed only
	 * at the moment each send happens.
	 */
	private int Platform_Speed_In = 0;
	private int Platform_Speed_Out = 0;
	
	private Thread SaveBVLog;
	
	private Thread mThread_StationInByHand;
	private Thread mThread_StationOutByHand;

	/**
	 * Positions taken when the first station's in and out are sent. They stay empty until one of
	 * those sends runs.
	 */
	private String SendStationInLat_ByHand = "";
	private String SendStationInLong_ByHand = "";
	private String SendStationOutLat_ByHand = "";
	private String SendStationOutLong_ByHand = "";
	
	// Waits for a usable GPS fix; cold-starts the GPS and sends the first station when needed
	private Runnable runSetGPS = new Runnable() {
		// The early returns skip StartCheckAvgGPS. Only a loop that ends through isRunning_SetGPS,
		// or a non-positive gps_cold_start, reaches it.
		public void run() {

			String Msg = "/ runSetGPS Start gps_cold_start:" + globalVariable.clsVaoucher.cbs[0].gps_cold_start;
			SaveBVLog = new SaveBVLogThread(Msg);
			SaveBVLog.start();
			
			// gps_cold_start of station 0 does two jobs. It switches this loop on, and it sets how
			// many passes without a fix come before a cold start. Zero or less goes straight to
			// StartCheckAvgGPS.
			if(globalVariable.clsVaoucher.cbs[0].gps_cold_start > 0){
			
				boolean isRunning_SetGPS = true;
				
				int iCount = 0;
				int iCount_FixedStatus_A = 0;

				while(isRunning_SetGPS){
					
					Log.d("gpstest", "runSetGPS");
					
					Msg = "/ runSetGPS";
					SaveBVLog = new SaveBVLogThread(Msg);
					SaveBVLog.start();
					
					// The trip-ended check runs before each of ten 1 s sleeps. A pass therefore
					// takes about 10 s, yet the loop still quits within about a second once both
					// keys read "0".
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
						return;
					}
					globalVariable.Sleep(1000);
					
					// iCount counts every pass, fixed or not. It is reset only after a cold start
					// or after the first station is sent.
					iCount = iCount + 1;
					
					Msg = "/ runSetGPS Gps_FixedStatus:" + globalVariable.clsBusStatus.Gps_FixedStatus + " /iCount:" + iCount;
					SaveBVLog = new SaveBVLogThread(Msg);
					SaveBVLog.start();
					
					if(globalVariable.clsBusStatus.Gps_FixedStatus.equals("A")){
					
						Log.d("gpstest", "runSetGPS Gps_FixedStatus A");
			
						iCount_FixedStatus_A = iCount_FixedStatus_A + 1;
						
						Msg = "/ runSetGPS iCount_FixedStatus_A:" + iCount_FixedStatus_A + " / globalVariable.iStationIndex:" + globalVariable.iStationIndex;
						SaveBVLog = new SaveBVLogThread(Msg);
						SaveBVLog.start();
						
						// Five fixed passes in a row are needed, about 50 s. Any pass without a
						// fix sets the run back to zero.
						if(iCount_FixedStatus_A >= 5){
						
							// -1 means no station has been sent yet. Any other index ends the
							// loop. That includes the pass after this routine has sent station 0,
							// because sending moves the index to 0.
							if(globalVariable.iStationIndex == -1){
							
								double dPDOP = 0;
								
								try{
									
									// A PDOP that will not parse leaves dPDOP at 0, so that pass
									// goes on to the distance check.
									dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
								
								}catch(Exception e){
									
									
								}
								
								Msg = "/ runSetGPS dPDOP:" + dPDOP;
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
								
								// A PDOP above 2 sends the first station straight away, with no
								// distance check.
								if(dPDOP > 2 ){
								
									lm = (LocationManager) getSystemService("location"); 
									Bundle extras = new Bundle();
									extras.putBoolean("all",true);
									// delete_aiding_data with "all" set asks the GPS provider to
									// drop its assistance data, so the next fix starts cold.
									lm.sendExtraCommand("gps", "delete_aiding_data", extras);
									Log.d("gpstest", "Send First Station Start 2");
									Msg = "/ runSetGPS Send First Station Start 2";
									SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
									// The index goes from -1 to 0 here, so only the first branch
									// below runs on this path.
									globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
									globalVariable.isPlayStationIn150 = true;
									globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
									
									if(globalVariable.iStationIndex == 0){
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
									}else{
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
									}
									globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
									globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
									
									
									Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
									CheckDownPeopleThread.start();
									
									// These values are stored before the by-hand thread is
									// started, so they hold this fix when it begins.
									SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
									SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
									
									// 速度
									if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
										Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
									}
									mThread_StationInByHand = new Thread(runStationInByHand);
									mThread_StationInByHand.start();
									globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
									
									// Station 0 is sent as entered, then as left 3 s later. The
									// out announcement uses cbs[1], so the route needs at least
									// two stations.
									globalVariable.Sleep(3000);
									globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
									globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
									globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
									
									SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
									SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
									
									// 速度
									if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
										Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
									}
									
									mThread_StationOutByHand = new Thread(runStationOutByHand);
									mThread_StationOutByHand.start();
									
									globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);

									// The counters restart, so the loop waits for five more fixed
									// passes. By then the index is 0 and the loop ends.
									if(iCount_FixedStatus_A != 0){
										iCount_FixedStatus_A = 0;
									}
									if(iCount != 0){
										iCount = 0;
									}
									Log.d("gpstest", "Send First Station End 2");
									Msg = "/ runSetGPS Send First Station End 2";
                                    SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
								}else{
									// parseDouble is not guarded here. A non-numeric strLati1 or
									// strLong1 throws and ends this runnable before
									// StartCheckAvgGPS.
									double StationInMeter_SetGPS = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[0].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[0].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);

									Msg = "/ runSetGPS StationInMeter_SetGPS:" + StationInMeter_SetGPS;
									SaveBVLog = new SaveBVLogThread(Msg);
									SaveBVLog.start();
									
									// A distance over 1000, as gps2m measures it from station 0's
									// strLati1/strLong1, runs the same first-station sequence as
									// the PDOP case. Anything closer accepts the fix and ends the
									// loop.
									if(StationInMeter_SetGPS > 1000){
									
										lm = (LocationManager) getSystemService("location"); 
										Bundle extras = new Bundle();
										extras.putBoolean("all",true);
										lm.sendExtraCommand("gps", "delete_aiding_data", extras);
										Log.d("gpstest", "Send First Station Start 1");
										Msg = "/ runSetGPS Send First Station Start 1" + StationInMeter_SetGPS;
										SaveBVLog = new SaveBVLogThread(Msg);
										SaveBVLog.start();
										globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
										globalVariable.isPlayStationIn150 = true;
										globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
										
										if(globalVariable.iStationIndex == 0){
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
										}else{
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
											globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
										}
										globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
										globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
										
										
										Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
										CheckDownPeopleThread.start();
										
										SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
										SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
										
										// 速度
										if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
											Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
										}
										
										mThread_StationInByHand = new Thread(runStationInByHand);
										mThread_StationInByHand.start();
										
										globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
										
										globalVariable.Sleep(3000);
										globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
										globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
										globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
										globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
										
										SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
										SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
										
										// 速度
										if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
											Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
										}
										
										mThread_StationOutByHand = new Thread(runStationOutByHand);
										mThread_StationOutByHand.start();
										
										globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);
										
										if(iCount_FixedStatus_A != 0){
											iCount_FixedStatus_A = 0;
										}
										if(iCount != 0){
											iCount = 0;
										}
										Log.d("gpstest", "Send First Station End 1");
										Msg = "/ runSetGPS Send First Station End 1" + StationInMeter_SetGPS;
										SaveBVLog = new SaveBVLogThread(Msg);
										SaveBVLog.start();
										
									}else{
										if(isRunning_SetGPS){
											isRunning_SetGPS = false;
										}
									}
								}
							}else{
								if(isRunning_SetGPS){
									isRunning_SetGPS = false;
								}
							}
						}
					}else{
						
						// A pass without a fix breaks the run of fixed passes.
						if(iCount_FixedStatus_A != 0){
							iCount_FixedStatus_A = 0;
						}
						
						// This is an exact match. With gps_cold_start = 6, the cold start comes on
						// the sixth pass, about 60 s after the last reset. If iCount has passed
						// that value during fixed passes, this test no longer matches.
						if(iCount == globalVariable.clsVaoucher.cbs[0].gps_cold_start){	
							
							Log.d("gpstest", "GPS Cold start");
							Msg = "/ runSetGPS GPS Cold start";
							SaveBVLog = new SaveBVLogThread(Msg);
							SaveBVLog.start();
							
							lm = (LocationManager) getSystemService("location"); 
							Bundle extras = new Bundle();
							extras.putBoolean("all",true);
							lm.sendExtraCommand("gps", "delete_aiding_data", extras);
							
							// With a station already set, the cold start happens but nothing is
							// sent.
							if(globalVariable.iStationIndex == -1){
								Log.d("gpstest", "Send First Station Start");
								Msg = "/ runSetGPS Send First Station Start";
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
								globalVariable.iStationIndex = globalVariable.iStationIndex + 1;
								globalVariable.isPlayStationIn150 = true;
								globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
								
								if(globalVariable.iStationIndex == 0){
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
								}else{
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
									globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
								}
								globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopID);
								globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopFileName);
								
								
								Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
								CheckDownPeopleThread.start();
								
								SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
								SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
								
								// 速度
								if(Platform_Speed_In != globalVariable.tGPS.iIntSpeed){
									Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
								}
								
								mThread_StationInByHand = new Thread(runStationInByHand);
								mThread_StationInByHand.start();
								
								globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);
								
								globalVariable.Sleep(3000);
								globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;
								globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str路線編號, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].str站名, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strE站名, globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopID);
								globalVariable.clsThread.PlayStationOutBE168(globalVariable.iStationIndex, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strStopFileName);
								
								SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
								SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
								
								// 速度
								if(Platform_Speed_Out != globalVariable.tGPS.iIntSpeed){
									Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
								}
								
								mThread_StationOutByHand = new Thread(runStationOutByHand);
								mThread_StationOutByHand.start();
								
								globalVariable.clsThread.startSendStationOut(Platform_Speed_Out, globalVariable.tGPS.strDate_Machine);

								Log.d("gpstest", "Send First Station End");
								Msg = "/ runSetGPS Send First Station End";
								SaveBVLog = new SaveBVLogThread(Msg);
								SaveBVLog.start();
							}
							// Resetting iCount restarts the countdown, so cold starts repeat every
							// gps_cold_start passes while no fix holds.
							if(iCount != 0){
								iCount = 0;
							}
						}
					}
				}
			}

			// This is reached only when gps_cold_start is 0 or less, or after isRunning_SetGPS is
			// cleared.
			globalVariable.clsThread1.StartCheckAvgGPS();

		}
	};
}

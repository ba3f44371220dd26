package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	private GlobalVariable globalVariable;
	private boolean isRunning_CheckFirstStopTTS = false;
	private boolean Stationbl = false;
	private int CheckStationIndex = -1;
	private int Platform_Speed_In = 0;
	private int Platform_Speed_Out = 0;
	private String Platform_strDate_In = "";
	private String Platform_strDate_Out = "";
	private String SendRecordStation = "";
	private String SendRecordStation1 = "";
	private Thread mThread_RecordStation1,mThread_RecordStation3,mThread_RecordStation4,mThread_RecordStation6,mThread_RecordBusStatus1,SaveVoucherOpenLog,mThread_StationIn,mThread_StationOut,mThread_RecordStation,TTS;
	// runnable -------------	
	private Runnable runCheckStation = new Runnable() { //偵測進站
		@Override
		public void run() {
			Log.d("avery", "start station in");
			// If the current stop is already the last one, detection is turned off before the
			// loop, so no round runs and only the start record is made.
			if (globalVariable.iStationIndex == globalVariable.iStationCount - 1) {//如果主動進站_站點撿查到最後一站
				globalVariable.clsThread.isCurWorking = false;//結束進站偵測Thread
			}
			SendRecordStation = ((Object) globalVariable.clsConfig.cfgEMMC.strBusNo) + "/isCurWorking:"+ globalVariable.clsThread.isCurWorking;
			mThread_RecordStation = new Thread(runRecordStation);//紀錄進出站開始資訊
			mThread_RecordStation.start();
			while (globalVariable.clsThread.isCurWorking) { //當站點走完一輪結束偵測
				// -1 means no stop found yet. It is reset each round so the inner wait runs again.
				CheckStationIndex = -1;
				SendRecordStation1 = ((Object) globalVariable.clsConfig.cfgEMMC.strBusNo)+ "/isCurWorking:"+ globalVariable.clsThread.isCurWorking + "/CheckStationIndex:"+ CheckStationIndex + "/iStationIndex:"+ globalVariable.iStationIndex;
				mThread_RecordStation1 = new Thread(runRecordStation1);//紀錄進出站開始資訊
				mThread_RecordStation1.start();
				while (CheckStationIndex == -1 && globalVariable.clsThread.isCurWorking) {//CheckStationIndex != -1表示找到現在站點位置
					CheckStationIndex = StationIn();
					if (globalVariable.clsThread.isCurWorking) {//當站點走完一輪結束偵測
						// Five 200 ms sleeps make each poll about 1 s. The flag is checked between
						// them, so a stop request waits at most about 200 ms.
						globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
					} else {
						globalVariable.Sleep(100); // 避免讀太快卡住
					}
				}
				globalVariable.isPlayStationIn150 = true;
				// Stopped while waiting for arrival: the end is recorded and no stop flags are
				// changed.
				if(!(globalVariable.clsThread.isCurWorking)){//偵測已結束
					mThread_RecordStation3 = new Thread(runRecordStation3);
					mThread_RecordStation3.start();
					break;
				}
				if (globalVariable.clsThread.isCurWorking) {
					globalVariable.iStationIndex = CheckStationIndex;
					// Stop 0 has no previous entry, so only later stops clear the previous stop's
					// departure flag.
					if (globalVariable.iStationIndex == 0) {//起點站點位置為0
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						if (!isRunning_CheckFirstStopTTS)
							isRunning_CheckFirstStopTTS = true;
						// This thread is started every time stop 0 is entered. The flag is only
						// ever raised here.
						Thread mThread_CheckFirstStopTTS = new Thread(runCheckFirstStopTTS);
						mThread_CheckFirstStopTTS.start();
					} else {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
					}
				}
				// The route LED code is sent only on the first arrival while isSendRouteLEDTwice
				// is set, because the flag is cleared after sending.
				if(globalVariable.clsThread.isCurWorking&&globalVariable.isSendRouteLEDTwice){
					globalVariable.clsRouteLED.Send1("",globalVariable.RouteLED_Code);
					if(globalVariable.isSendRouteLEDTwice){
						globalVariable.isSendRouteLEDTwice=false;
					}
				}	
				// The final stop handles its own arrival and departure, ends detection and breaks.
				// The shared arrival and departure code below only runs for earlier stops.
				if(globalVariable.clsThread.isCurWorking&&globalVariable.iStationIndex >= globalVariable.iStationCount-1){	
					if(!globalVariable.isGetInFinalStation){
						globalVariable.isGetInFinalStation=true;
					}
					Thread CheckDownPeopleFinalThread = new Thread(runCheckDownPeopleFinal);
					CheckDownPeopleFinalThread.start();
					if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
					}
					if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex-1].isSendStationOut) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
					}
					// Speed and machine time are read once at the moment of arrival. The save
					// thread and the send then carry the same pair of values.
					if(Platform_Speed_In!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_In.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_In = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationIn Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_In;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationIn = new StationInThread(Platform_Speed_In, Platform_strDate_In);//進站存檔
					mThread_StationIn.start();
					globalVariable.clsThread.startSendStationIn(Platform_Speed_In,Platform_strDate_In);//發送進站
					Stationbl = false;
					while (Stationbl == false&&globalVariable.clsThread.isCurWorking) {
						Stationbl = StationOut(CheckStationIndex);
						if (globalVariable.clsThread.isCurWorking) {
							globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
							if (globalVariable.clsThread.isCurWorking)
								globalVariable.Sleep(200);
						} else {
							globalVariable.Sleep(100); // 避免讀太快卡住
						}
					}
					if (globalVariable.clsThread.isCurWorking==false) {
						mThread_RecordStation4 = new Thread(runRecordStation4);
						mThread_RecordStation4.start();
					}else{
						if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut) {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						}
						if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
						}
						if(Platform_Speed_Out!=globalVariable.tGPS.iIntSpeed){
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
						} 
						if(!Platform_strDate_Out.equals(globalVariable.tGPS.strDate_Machine)){
							Platform_strDate_Out = globalVariable.tGPS.strDate_Machine;
						}
						String Msg1 = " / "+ "runStationOut Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_Out;
						SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
						SaveVoucherOpenLog.start();
						mThread_StationOut = new StationOutThread(Platform_Speed_Out, Platform_strDate_Out);//出站存檔
						mThread_StationOut.start();
						globalVariable.clsThread.startSendStationOut(Platform_Speed_Out,Platform_strDate_Out);//發送出站
						if (globalVariable.isGetInFinalStation)
							globalVariable.isGetInFinalStation = false;
						// Detection stays on for 2 s after the departure is sent, then is switched
						// off.
						globalVariable.Sleep(2000);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.clsThread.isCurWorking = false;
						// 結束進站偵測Thread
						globalVariable.tPackage.mTceMonitor.BusStatus = 0x40;//駕駛狀態
						globalVariable.tPackage.mTceMonitor.DutyStatus = 0x01; // 勤務狀態
						// A bus status of "1" to "5" is kept. Any other value becomes "99".
						if(!globalVariable.TCEBusStatus.equals("1")&&!globalVariable.TCEBusStatus.equals("2")&&!globalVariable.TCEBusStatus.equals("3")&&!globalVariable.TCEBusStatus.equals("4")&&!globalVariable.TCEBusStatus.equals("5")){
							globalVariable.TCEBusStatus="99";//回復車機狀態
						}
						if(globalVariable.isCanSend0x0002)
							globalVariable.isCanSend0x0002=false;
						mThread_RecordBusStatus1 = new Thread(runRecordBusStatus1);
						mThread_RecordBusStatus1.start();
						// On a loop route the flag is raised on either branch, whatever the brand.
						if (((globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_2")) || (globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_1")) || (globalVariable.OpenMitac&&globalVariable.MitacGetBrand.equals("Acer_3"))) ) {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true")&&globalVariable.isOpenFromRouteLoop==false) {
								globalVariable.isOpenFromRouteLoop = true;
							}
							
						} else {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true")&&globalVariable.isOpenFromRouteLoop==false) {
								globalVariable.isOpenFromRouteLoop = true;
							}
						
						}
					}
					break;
				}
				// Only stops before the final one get here, and each is recorded the same way as
				// the final stop.
				if(globalVariable.clsThread.isCurWorking){
					Thread CheckDownPeopleThread = new Thread(runCheckDownPeople);
					CheckDownPeopleThread.start();
					if(Platform_Speed_In!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_In = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_In.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_In = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationIn Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_In;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationIn = new StationInThread(Platform_Speed_In, Platform_strDate_In);//進站存檔
					mThread_StationIn.start();
					globalVariable.clsThread.startSendStationIn(Platform_Speed_In,Platform_strDate_In);//發送進站
				}
				Stationbl = false;
				while (Stationbl == false&&globalVariable.clsThread.isCurWorking) {
					Stationbl = StationOut(CheckStationIndex);
					if (globalVariable.clsThread.isCurWorking) {
						globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking)
							globalVariable.Sleep(200);
					} else {
						globalVariable.Sleep(100); // 避免讀太快卡住
					}
				}
				// Stopped while waiting for departure: the end is recorded, the flags stay as they
				// are, and the loop exits.
				if (!(globalVariable.clsThread.isCurWorking)) {
					mThread_RecordStation6 = new Thread(runRecordStation6);
					mThread_RecordStation6.start();
					break;
				}else{
					if (!globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
					}
					if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn) {
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
					}
					// The final stop leaves through the branch above, so index+1 here names the
					// next stop on the route. Its reserved message is announced as the bus
					// departs.
					if (!(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg.equals(""))){//下一站是否有預留字
					    if(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm) {
					    	globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm=false;
					    }
					    // The spoken text joins name and message with no gap; the shown text puts
					    // a space between them.
					    String SendSpeakMsg = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg;
					    String SendShowMsg = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名+" "+globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].strReserveMsg;
			   			TTS = new TTSThread(SendShowMsg,SendSpeakMsg,globalVariable.iStationIndex+1);
			   			TTS.start();
					}
					if(Platform_Speed_Out!=globalVariable.tGPS.iIntSpeed){
						Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;
					} 
					if(!Platform_strDate_Out.equals(globalVariable.tGPS.strDate_Machine)){
						Platform_strDate_Out = globalVariable.tGPS.strDate_Machine;
					}
					String Msg = " / "+ "runStationOut Speed / "+ globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名 + " / "+ Platform_Speed_Out;
					SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
					SaveVoucherOpenLog.start();
					mThread_StationOut = new StationOutThread(Platform_Speed_Out, Platform_strDate_Out);//出站存檔
					mThread_StationOut.start();
					globalVariable.clsThread.startSendStationOut(Platform_Speed_Out,Platform_strDate_Out);//發送出站
				}
			}
		}
	};
}

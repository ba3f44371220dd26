package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskOpenActivity extends Activity implements
		TextToSpeech.OnInitListener {
	private GlobalVariable globalVariable;
	private Thread mThread_RecordBusStatus2;
	private Thread mThread_RecordAddStationByHand;
	private Thread mThread_StationInByHand;
	private Thread mThread_StationOutByHand;
	private int Platform_Speed_In = 0;
	private int Platform_Speed_Out = 0;

	private String SendStationInLat_ByHand = "";
	private String SendStationInLong_ByHand = "";
	private String SendStationOutLat_ByHand = "";
	private String SendStationOutLong_ByHand = "";
	private int iIndex = 0;
	
	/**
	 * Advances the bus one station by hand. It posts "AddStationByHandStart" first and one
	 * "AddStationByHandFinish" at the end; the terminal stop posts its own and returns early.
	 */
	private Runnable runAddStationByHand = new Runnable() {
		public void run() {
			SendMsg("AddStationByHandStart", "ok");

			// The ETC index catches up to the current station before the advance, so the increment
			// near the end leaves it one past the old station.
			if (globalVariable.iStationETCIndex != globalVariable.iStationIndex)
				globalVariable.iStationETCIndex = globalVariable.iStationIndex;

			// At the last station nothing is advanced or sent, but the ETC step and the finish
			// message below still run.
			if (globalVariable.iStationIndex < globalVariable.iStationCount - 1) {
				globalVariable.iStationIndex++;
				globalVariable.isPlayStationIn150 = true;

				mThread_RecordAddStationByHand = new Thread(
						runRecordAddStationByHand);
				mThread_RecordAddStationByHand.start();

				// 顯示路線編號
				if (globalVariable.clsThread.isCurWorking			
						&& globalVariable.isSendRouteLEDTwice) {
					globalVariable.clsRouteLED.Send1("", globalVariable.RouteLED_Code);

					if (globalVariable.isSendRouteLEDTwice)
						globalVariable.isSendRouteLEDTwice = false;
				}
				// isCurWorking is read again after this wait. If it was cleared meanwhile, no
				// station-in or station-out is sent, yet the ETC index still advances and the
				// finish message still goes out.
				globalVariable.Sleep(1000);

				if (globalVariable.clsThread.isCurWorking) {
					// The index was just incremented, so reaching count-1 means the terminal stop
					// was entered.
					if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
						///////////////////// 到達「終站」

						// 站上 GPS 確認
						globalVariable.tGPS.StationInGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						Thread CheckDownPeopleFinalThread = new Thread(
								runCheckDownPeopleFinal);
						CheckDownPeopleFinalThread.start();

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
						// Index - 1 is valid here because the index was incremented from a value
						// below count-1.
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;

						// Position and speed are captured after the station GPS check and before
						// runStationInByHand starts.
						SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						// The same as a plain assignment: the speed always ends up equal to
						// iIntSpeed.
						if (Platform_Speed_In != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_In = globalVariable.tGPS.iIntSpeed;

						mThread_StationInByHand = new Thread(runStationInByHand);
						mThread_StationInByHand.start();

						globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);

						globalVariable.Sleep(5000);
						
						// 站下 GPS 確認
						globalVariable.tGPS.StationOutGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;

						SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_Out != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;

						mThread_StationOutByHand = new Thread(
								runStationOutByHand);
						mThread_StationOutByHand.start();

						globalVariable.clsThread.startSendStationOut(
								Platform_Speed_Out,
								globalVariable.tGPS.strDate_Machine);

						globalVariable.Sleep(2000);

						// Clearing these flags stops later isCurWorking checks from sending
						// further station events.
						if(globalVariable.clsThread.isCurWorking)
							globalVariable.clsThread.isCurWorking = false;
						if(globalVariable.clsThread.isCheckStationOn)
							globalVariable.clsThread.isCheckStationOn = false;

						// The terminal branch sends its finish message here because the return
						// below skips the ETC increment and the trailing finish message.
						SendMsg("AddStationByHandFinish", "ok");

						globalVariable.Sleep(3000);
						
						globalVariable.tPackage.mTceMonitor.BusStatus = 64;
						globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
						// Any value other than "1" to "5" is replaced by "99". A null value here
						// throws.
						if (!globalVariable.TCEBusStatus.equals("1")
								&& !globalVariable.TCEBusStatus.equals("2")
								&& !globalVariable.TCEBusStatus.equals("3")
								&& !globalVariable.TCEBusStatus.equals("4")
								&& !globalVariable.TCEBusStatus.equals("5"))
							globalVariable.TCEBusStatus = "99";

						// Cleared before runRecordBusStatus2 starts.
						if (globalVariable.isCanSend0x0002)
							globalVariable.isCanSend0x0002 = false;

						mThread_RecordBusStatus2 = new Thread(
								runRecordBusStatus2);
						mThread_RecordBusStatus2.start();

						// Both branches apply the same rule: set isOpenFromRouteLoop when route
						// entry 0 is a loop and the flag is not already set.
						if ((globalVariable.OpenMitac
								&& globalVariable.MitacGetBrand.equals("Acer_2"))
								|| (globalVariable.OpenMitac
										&& globalVariable.MitacGetBrand
												.equals("Acer_1"))
								|| (globalVariable.OpenMitac
										&& globalVariable.MitacGetBrand
												.equals("Acer_3"))) {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true") && !globalVariable.isOpenFromRouteLoop)
								globalVariable.isOpenFromRouteLoop = true;
						} else {
							if (globalVariable.clsVaoucher.cbs[0].Loop.equals("true") && !globalVariable.isOpenFromRouteLoop)
								globalVariable.isOpenFromRouteLoop = true;
						}
						// 終站已送出完成訊息，不再執行後續步驟
						return;
					} else {
						///////////////////// 到達「站序」不是最後一站
						// 站上 GPS 確認
						globalVariable.tGPS.StationInGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						// Index 0 occurs only when the index was -1 before the increment. There is
						// no previous station whose out flags need clearing.
						if (globalVariable.iStationIndex == 0) {
							// 起站特別處理

							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;

							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
						} else {
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = true;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut = false;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = true;
							globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex - 1].isSendStationOut1 = false;
						}

						// Display fields are sub-route UID, direction (1 for "R", else 0), 1-based
						// stop number and 1 at station-in. Example: index 2 sends stop 3.
						if (globalVariable.StationLEDGetBrand.contains("瀚荃")) {
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R"))
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",1,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",1");
							else
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",0,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",1");
						}

						Thread CheckDownPeopleThread = new Thread(
								runCheckDownPeople);
						CheckDownPeopleThread.start();

						SendStationInLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationInLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_In != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_In = globalVariable.tGPS.iIntSpeed;

						mThread_StationInByHand = new Thread(runStationInByHand);
						mThread_StationInByHand.start();

						globalVariable.clsThread.startSendStationIn(Platform_Speed_In, globalVariable.tGPS.strDate_Machine);

						// 等候狀態為離站
						if (globalVariable.StationLEDGetBrand.contains("瀚荃"))
							globalVariable.Sleep(10000);
						else
							globalVariable.Sleep(3000);

						// 站下 GPS 確認
						globalVariable.tGPS.StationOutGPS(
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLati,
								globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strLong);

						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn = false; 
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationOut1 = true;
						globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isSendStationIn1 = false;

						if (globalVariable.StationLEDGetBrand.contains("瀚荃")) {
							try {
								JSONArray jsonArray_1 = new JSONArray();
								JSONArray jsonArray_2 = new JSONArray();
								JSONObject jsonObj_1 = new JSONObject();
								JSONObject jsonObj_2 = new JSONObject();
								JSONObject jsonObj_3 = new JSONObject();
								JSONObject jsonObj_4 = new JSONObject();

								jsonObj_1.put("subRouteUid",
										globalVariable.clsVaoucher.cbs[0].strSubRouteUID);
								jsonObj_1.put("subNameTW",
										globalVariable.clsVaoucher.cbs[0].str路線編號);

								if (globalVariable.clsVaoucher.cbs[0].str往返
										.equals("R"))
									jsonObj_1.put("direction", "1");
								else
									jsonObj_1.put("direction", "0");

								jsonObj_1.put("updateTime", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str更新日期);

								jsonArray_1.put(jsonObj_1);

								jsonObj_2.put("routeUid",
										globalVariable.clsVaoucher.cbs[0].strRouteUID);
								jsonObj_2.put("nameTW",
										globalVariable.clsVaoucher.cbs[0].str路線編號);
								jsonObj_2.put("departureStopNameTW",
										globalVariable.clsVaoucher.cbs[0].str起站);
								jsonObj_2.put("departureStopNameEN",
										globalVariable.clsVaoucher.cbs[0].str起站E);
								jsonObj_2.put("destinationStopNameTW",
										globalVariable.clsVaoucher.cbs[0].str迄站);
								jsonObj_2.put("destinationStopNameEN",
										globalVariable.clsVaoucher.cbs[0].str迄站E);
								jsonObj_2.put("chargeDescriptionTW", "上下車刷卡");
								jsonObj_2.put("chargeDescriptionEN",
										"Pay with Getting On and Off");

								jsonObj_2.put("subRouteData", jsonArray_1);

								jsonArray_2.put(jsonObj_2);

								jsonObj_3.put("routeData", jsonArray_2);

								jsonObj_4.put("data", jsonObj_3);

								String strJSON = jsonObj_4.toString();
								// The length field is strJSON.length(), a count of UTF-16 chars,
								// not bytes. The Chinese text makes the two differ.
								globalVariable.clsStation.Send("R_Data,"
										+ strJSON.length() + "," + strJSON);
							} catch (Exception ex) {
							}

							try {
								JSONArray jsonArray_Stop_1 = new JSONArray();

								JSONObject jsonObj_Stop_2 = new JSONObject();

								JSONObject jsonObj_Stop_3 = new JSONObject();

								// Every stop from 0 to count-1 is listed. Direction always comes
								// from entry 0.
								for (int i = 0; i < globalVariable.iStationCount; i++) {
									JSONObject jsonObj_Stop_1 = new JSONObject();

									jsonObj_Stop_1.put("routeUid",
											globalVariable.clsVaoucher.cbs[i].strRouteUID);

									if (globalVariable.clsVaoucher.cbs[0].str往返
											.equals("R"))
										jsonObj_Stop_1.put("direction", "1");
									else
										jsonObj_Stop_1.put("direction", "0");

									jsonObj_Stop_1.put("subRouteUid",
											globalVariable.clsVaoucher.cbs[i].strSubRouteUID);
									jsonObj_Stop_1
											.put("stopUid",
													globalVariable.clsVaoucher.cbs[i].strStopUID);
									jsonObj_Stop_1
											.put("stopSequence",
													globalVariable.clsVaoucher.cbs[i].str站序);
									jsonObj_Stop_1.put("nameTW",
											globalVariable.clsVaoucher.cbs[i].str站名);
									jsonObj_Stop_1.put("nameEN",
											globalVariable.clsVaoucher.cbs[i].strE站名);

									jsonArray_Stop_1.put(jsonObj_Stop_1);
								}

								jsonObj_Stop_2.put("routeStop",
										jsonArray_Stop_1);

								jsonObj_Stop_3.put("data", jsonObj_Stop_2);

								String strJSON_Stop = jsonObj_Stop_3.toString();
								globalVariable.clsStation.Send("S_Data,"
										+ strJSON_Stop.length() + ","
										+ strJSON_Stop);
							} catch (Exception ex) {
							}

							// The same Display command as at station-in, but with last field 0
							// after station-out.
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R"))
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",1,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",0");
							else
								globalVariable.clsStation
										.Send("Display,"
												+ globalVariable.clsVaoucher.cbs[0].strSubRouteUID
												+ ",0,"
												+ String.valueOf(globalVariable.iStationIndex + 1)
												+ ",0");
						}
						SendStationOutLat_ByHand = String.valueOf(globalVariable.tGPS.GPS_Lati);
						SendStationOutLong_ByHand = String.valueOf(globalVariable.tGPS.GPS_Long);
						if (Platform_Speed_Out != globalVariable.tGPS.iIntSpeed)
							Platform_Speed_Out = globalVariable.tGPS.iIntSpeed;

						mThread_StationOutByHand = new Thread(
								runStationOutByHand);
						mThread_StationOutByHand.start();
						globalVariable.clsThread.startSendStationOut(
								Platform_Speed_Out,
								globalVariable.tGPS.strDate_Machine);
					}
				}
			}

			// The ETC index is capped at count-1 and only reached when not at the terminal stop.
			if (globalVariable.iStationETCIndex < globalVariable.iStationCount - 1)
				globalVariable.iStationETCIndex++;

			globalVariable.Sleep(1000);

			SendMsg("AddStationByHandFinish", "ok");
		}
	};
}

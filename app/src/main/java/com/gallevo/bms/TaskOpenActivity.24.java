package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Task-running screen. Its menu buttons are locked while a dialog is up and unlocked when the
 * dialog is closed.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	// 全域變數
	private GlobalVariable globalVariable;

	// Thread
	private Thread mThread_RecordBusStatus;
	private Thread mThread_ShowPlatformHint;
	private Thread mThread_AddStationByHand;// 用人工自動加站
	/**
	 * Holds only the most recently started log thread. Each "no send" tap replaces it.
	 */
	private Thread SaveSocketLog;
	private boolean isRunning_ShowPlatformHint = false;
	private boolean ConTicketCheck = true;
	private boolean TicketCheck = true;
	private boolean isTicketSpecialDown = false;// 特殊旅客上車提示

	/**
	 * Wires every button on this screen. Run it only after the layout holding these ids is set, or
	 * findViewById returns null and the first setOnClickListener throws.
	 */
	private void SetBtn() {

		ImageView img2 = (ImageView) findViewById(R.id.imgMenu3_Nmea);
		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap calls StartNmeaGPS again. Nothing here stops repeated starts.
				globalVariable.tGPS.StartNmeaGPS();
			}
		});
		
		// 司機狀態更改 (車輛狀態)
		ImageView img3 = (ImageView) findViewById(R.id.imgMenu3_1);
		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendMsg("GoToSetBusStatusPage", "OK");
			}
		});
		
		// 下車提示
		Button btnMsgNo2 = (Button) findViewById(R.id.TO_TicketDownbtnMsgBack);
		btnMsgNo2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the drop-off hint also clears the special-passenger flag, so the next
				// hint starts in the normal state.
				if (isTicketSpecialDown == true) {// 特殊旅客上車提示
					isTicketSpecialDown = false;
				}
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_TicketDownimgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);
				TextView txtMsg = (TextView) findViewById(R.id.TO_TicketDowntxtMsg);
				txtMsg.setVisibility(View.INVISIBLE);
				
				TextView txtCarPeople = (TextView) findViewById(R.id.TO_TicketDownCarPeople);// 下車人數提示
				txtCarPeople.setVisibility(View.INVISIBLE);
				TextView txtCarPeopleNum = (TextView) findViewById(R.id.TO_TicketDownCarPeopleNum);// 下車人數提示
				txtCarPeopleNum.setVisibility(View.INVISIBLE);
				TextView txtCarMoney = (TextView) findViewById(R.id.TO_TicketDownCarMoney);// 下車人數提示
				txtCarMoney.setVisibility(View.INVISIBLE);
				TextView txtCarMoneyNum = (TextView) findViewById(R.id.TO_TicketDownCarMoneyNum);// 下車人數提示
				txtCarMoneyNum.setVisibility(View.INVISIBLE);
				
				Button btnMsgNo = (Button) findViewById(R.id.TO_TicketDownbtnMsgBack);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
			}
		});
		
		// 結束任務按鈕
		ImageView img5 = (ImageView) findViewById(R.id.imgMenu3_5);
		img5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToTaskClosePage", "OK");

			}
		});

		// 人工加站按鈕
		ImageView img2_2 = (ImageView) findViewById(R.id.imgMenu3_2);
		img2_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isCanAddStationByHand is false, the tap is ignored and no message is shown.
				if (globalVariable.isCanAddStationByHand) {
					// TextView 訊息 (人工加站)
					ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsgStationByHand);
					ImgMsg.setVisibility(View.VISIBLE);
					TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsgStationByHand);
					txtMsg.setVisibility(View.VISIBLE);

					// 確認按鈕 (人工加站)
					Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
					btnMsgNo.setVisibility(View.VISIBLE);

					// 取消按鈕 (人工加站)
					Button btnMsgNo24 = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
					btnMsgNo24.setVisibility(View.VISIBLE);

					// 進入其他頁面按鈕Enbale (狀態回報)
					ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
					// All five menu buttons are disabled, this one included, so no other page or
					// second dialog can open over the prompt. Only the No handler below re-enables
					// them.
					img3_3.setEnabled(false);

					// 進入其他頁面按鈕Enbale (人工加站)
					ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
					img3_2.setEnabled(false);

					// 進入其他頁面按鈕Enbale (車輛狀態)
					ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
					img3_1.setEnabled(false);

					// 進入其他頁面按鈕Enbale (重刷路線)
					ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
					img3_4.setEnabled(false);

					// 進入其他頁面按鈕Enbale (結束任務)
					ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
					img3_5.setEnabled(false);
				}
			}
		});

		// 人工加站 Yes
		Button btnTxtMsgYesStationByHand = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
		btnTxtMsgYesStationByHand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each Yes tap starts a new worker thread off the UI thread. The field keeps only
				// the latest thread.
				mThread_AddStationByHand = new Thread(runAddStationByHand);
				mThread_AddStationByHand.start();

			}
		});

		// 人工加站 No
		Button btnTxtMsgNoStationByHand = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
		btnTxtMsgNoStationByHand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// TextView 訊息 (人工加站)
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsgStationByHand);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsgStationByHand);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕 (人工加站)
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYesStationByHand);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕 (人工加站)
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNoStationByHand);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
			}
		});

		// 重刷路線
		ImageView img4 = (ImageView) findViewById(R.id.imgMenu3_4);
		img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The LED is refreshed only when both OpenRouteLED and isCanShowRouteLEDButton are
				// true.
				if (globalVariable.OpenRouteLED == true) {

					if (globalVariable.isCanShowRouteLEDButton == true) {
						// The text is built from the first entry's route number plus a direction
						// suffix. For example, route "123" with "R" sends "123返", and any other
						// value sends "123去". A null direction string throws here.
						if (globalVariable.clsVaoucher.cbs[0].str往返
								.equals("R")) {
							globalVariable.clsThread.ShowRouteLEDFromButton(
									globalVariable.clsVaoucher.cbs[0].str路線編號 + "返",
									globalVariable.RouteLED_Code);
						} else {
							globalVariable.clsThread.ShowRouteLEDFromButton(
									globalVariable.clsVaoucher.cbs[0].str路線編號 + "去",
									globalVariable.RouteLED_Code);
						}
					}

				}
			}
		});
		// Yes 上車
		Button btnTxtTicketYes = (Button) findViewById(R.id.TO_TicketbtnMsgYes);
		btnTxtTicketYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChkByHand();
			}

		});
		// No
		Button btnTxtTicketNo = (Button) findViewById(R.id.TO_TicketbtnMsgNo);
		btnTxtTicketNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_TicketimgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);
				TextView txtMsg = (TextView) findViewById(R.id.TO_TickettxtMsg);
				txtMsg.setVisibility(View.INVISIBLE);
				EditText editText = (EditText) findViewById(R.id.TO_TicketEdit);
				editText.setVisibility(View.INVISIBLE);
				// 確認按鈕
				Button btnYes = (Button) findViewById(R.id.TO_TicketbtnMsgYes);
				btnYes.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnNo = (Button) findViewById(R.id.TO_TicketbtnMsgNo);
				btnNo.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img3_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img3_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img3_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img3_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img3_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img3_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img3_4.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img3_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img3_5.setEnabled(true);
				// Cancelling restores both ticket-check flags to their starting value of true.
				ConTicketCheck = true;
				TicketCheck = true;
			}
		});
		// 狀態回報按鈕
		ImageView img3_3 = (ImageView) findViewById(R.id.imgMenu3_3);
		img3_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When CarStatus is false, a status report is still in progress. The tap only
				// shows the retry message.
				if (globalVariable.CarStatus) {
					// "100" marks the bus as full. This branch switches it back to open service.
					if (globalVariable.TCEBusStatus.equals("100")) {
						globalVariable.tPackage.mTceMonitor.BusStatus = 1;
						// The open-service duty code depends on the platform: 2 for Tainan and
						// Taoyuan, 1 for every other platform.
						if (globalVariable.clsSocket.NowSendPlatform
								.equals("Tainan")
								|| globalVariable.clsSocket.NowSendPlatform
										.equals("Taoyuan")) {
							globalVariable.tPackage.mTceMonitor.DutyStatus = 2;
						} else {
							globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
						}

						globalVariable.clsThread.StartSendFullToOpenStatus();
						// "0" sends the next tap into the switch-to-full branch.
						globalVariable.TCEBusStatus = "0";

						if (globalVariable.isFullFlag) {
							globalVariable.isFullFlag = false;
						}
						SendMsg("SetBusStatusButtonFull", "Success");
						SendMsg("SetBusStatus", "Success");
						// The route LED is redrawn only for the two brand names listed.
						if (globalVariable.RouteLEDGetBrand.equals("\u7acb\u7693")
								|| globalVariable.RouteLEDGetBrand.equals("\u5317\u571c")) {
							if (globalVariable.clsVaoucher.cbs[0].str往返
									.equals("R")) {
								globalVariable.clsThread.ShowRouteLED(
										globalVariable.clsVaoucher.cbs[0].str路線編號
												+ "返",
										globalVariable.RouteLED_Code);
							} else {
								globalVariable.clsThread.ShowRouteLED(
										globalVariable.clsVaoucher.cbs[0].str路線編號
												+ "去",
										globalVariable.RouteLED_Code);
							}
						}
						// A new record thread starts on every switch. Only the switch back to open
						// also calls startCarStatus.
						mThread_RecordBusStatus = new Thread(runRecordBusStatus);
						mThread_RecordBusStatus.start();
						globalVariable.clsThread.startCarStatus();
					} else {
						// Statuses "1" to "5" are first saved in PreTCEBusStatus before being
						// overwritten with "100". Status "2" reports through startCarStatus2, the
						// rest through startCarStatus1. Any other value skips this step and goes
						// straight to full.
						if (globalVariable.TCEBusStatus.equals("1")
								|| globalVariable.TCEBusStatus.equals("2")
								|| globalVariable.TCEBusStatus.equals("3")
								|| globalVariable.TCEBusStatus.equals("4")
								|| globalVariable.TCEBusStatus.equals("5")) {

							globalVariable.tPackage.mTceMonitor.BusStatus = 1;
							// 紀錄舊的車輛狀態
							globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;

							// 傳送車輛狀態
							if (globalVariable.PreTCEBusStatus.equals("2")) {
								globalVariable.clsThread.startCarStatus2();
							} else {
								globalVariable.clsThread.startCarStatus1();
							}

							globalVariable.TCEBusStatus = "100";

							Thread mThread_SaveBusStatus = new Thread(runSaveBusStatus);
							mThread_SaveBusStatus.start();
						}

						// The full state always uses duty code 8, whatever the platform.
						globalVariable.tPackage.mTceMonitor.DutyStatus = 8;
						globalVariable.clsThread.StartSendOpenToFullStatus();
						globalVariable.TCEBusStatus = "100";

						if (!globalVariable.isFullFlag) {
							globalVariable.isFullFlag = true;
						}

						SendMsg("SetBusStatusButtonOK", "Success");
						SendMsg("SetBusStatus", "Success");
						if (globalVariable.RouteLEDGetBrand.equals("\u7acb\u7693")
								|| globalVariable.RouteLEDGetBrand.equals("\u5317\u571c")) {
							// The full LED uses its own code, RouteLED_Code_Full, not the route
							// code.
							globalVariable.clsThread.ShowRouteLED("客滿",
									globalVariable.RouteLED_Code_Full);
						}
						mThread_RecordBusStatus = new Thread(runRecordBusStatus);
						mThread_RecordBusStatus.start();
					}
				} else {
					SendMsg("StatusFail", "車輛狀態回報中 , 請重新操作...");

				}
			}
		});

		// YesFirst
		Button btnTxtMsg2Yes = (Button) findViewById(R.id.TO_btnMsgYes);
		btnTxtMsg2Yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsg);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYes);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNo);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// Yes hides the first prompt but leaves the menu buttons disabled.
				// ChkTicketSection carries on from here.
				ChkTicketSection();
			}
		});

		// NoFirst
		Button btnTxtMsg2No = (Button) findViewById(R.id.TO_btnMsgNo);
		btnTxtMsg2No.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No resets both ticket flags before unlocking the menu.
				TicketCheck = true;
				ConTicketCheck = true;
				// TextView 訊息
				ImageView ImgMsg = (ImageView) findViewById(R.id.TO_imgMsg);
				ImgMsg.setVisibility(View.INVISIBLE);

				TextView txtMsg = (TextView) findViewById(R.id.TO_txtMsg);
				txtMsg.setVisibility(View.INVISIBLE);

				// 確認按鈕
				Button btnMsgNo = (Button) findViewById(R.id.TO_btnMsgYes);
				btnMsgNo.setVisibility(View.INVISIBLE);

				// 取消按鈕
				Button btnMsgNo2 = (Button) findViewById(R.id.TO_btnMsgNo);
				btnMsgNo2.setVisibility(View.INVISIBLE);

				// 進入其他頁面按鈕Enbale (狀態回報)
				ImageView img2_3 = (ImageView) findViewById(R.id.imgMenu3_3);
				img2_3.setEnabled(true);

				// 進入其他頁面按鈕Enbale (人工加站)
				ImageView img2_2 = (ImageView) findViewById(R.id.imgMenu3_2);
				img2_2.setEnabled(true);

				// 進入其他頁面按鈕Enbale (車輛狀態)
				ImageView img2_1 = (ImageView) findViewById(R.id.imgMenu3_1);
				img2_1.setEnabled(true);

				// 進入其他頁面按鈕Enbale (結束任務)
				ImageView img2_5 = (ImageView) findViewById(R.id.imgMenu3_5);
				img2_5.setEnabled(true);

				// 進入其他頁面按鈕Enbale (重刷路線)
				ImageView img2_4 = (ImageView) findViewById(R.id.imgMenu3_4);
				img2_4.setEnabled(true);
			}
		});

		// Button 是 (提示訊息)
		Button btnMsgNo = (Button) findViewById(R.id.btnMsgYes_5);
		// 透過OnClickListener接收事件
		btnMsgNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 2);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint1", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 否 (提示訊息)
		Button btnMsgNo2 = (Button) findViewById(R.id.btnMsgNo_5);
		// 透過OnClickListener接收事件
		btnMsgNo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 3);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint1", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 確定
		Button btnMsgConfirm = (Button) findViewById(R.id.btnMsgConfirm_5);
		// 透過OnClickListener接收事件
		btnMsgConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 回覆提示訊息
				globalVariable.clsThread
						.SendPlatformHintReply(globalVariable.iPlatformHint, 1);

				// 隱藏提示訊息
				SendMsg("HidePlatformHint2", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

			}
		});

		// Button 不傳 (提示訊息)
		Button btnMsgConfirmNoSend = (Button) findViewById(R.id.btnMsgConfirmNoSend_5);
		// 透過OnClickListener接收事件
		btnMsgConfirmNoSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 隱藏提示訊息
				SendMsg("HidePlatformHint3", "OK");

				// 尋找是否有下一個提示訊息
				if (isRunning_ShowPlatformHint == false) {
					isRunning_ShowPlatformHint = true;
				}

				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

				// Only hint numbers 1 to 3 are logged and have their matching isHavePlatformHint
				// flag cleared. Any other number leaves all flags as they were.
				if (globalVariable.iPlatformHint == 1) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_1 == true) {
						globalVariable.isHavePlatformHint_1 = false;
					}
				} else if (globalVariable.iPlatformHint == 2) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_2 == true) {
						globalVariable.isHavePlatformHint_2 = false;
					}
				} else if (globalVariable.iPlatformHint == 3) {
					String Msg = " / 司機回覆不回報 / iPlatformHint:"
							+ globalVariable.iPlatformHint;
					SaveSocketLog = new SaveSocketLogThread(Msg);
					SaveSocketLog.start();
					
					if (globalVariable.isHavePlatformHint_3 == true) {
						globalVariable.isHavePlatformHint_3 = false;
					}
				}
			}
		});

		// 行程保留
		Button btnMsgConfirm6 = (Button) findViewById(R.id.btnMsgConfirm_TO_6);
		// 透過OnClickListener接收事件
		btnMsgConfirm6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 隱藏提示訊息
				SendMsg("HidePlatformReserve", "OK");

				// 確定有按下
				if (globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm == false) {
					globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].isPressConfirm = true;
				}

			}
		});

		// 訊息顯示
		ImageView imgMsg = (ImageView) findViewById(R.id.TO_img_Msg);
		// This image and TO_img_Msg1 open the same hint message page.
		imgMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToHintMessagePage", "OK");
			}
		});

		// 訊息顯示
		ImageView imgMsg1 = (ImageView) findViewById(R.id.TO_img_Msg1);
		imgMsg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsg("GoToHintMessagePage", "OK");
			}
		});

	}
}

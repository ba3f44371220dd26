package com.gallevo.bms;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;

/**
 * Loads the saved text files back into globalVariable at startup, and starts the copy,
 * periodic-save and send threads in a fixed, staggered order.
 */
public class ClassTempSave {
	private GlobalVariable globalVariable;
	// 轉移
	private Thread mThread_CopyCloseData;
	private Thread mThread_CopyCloseUnusualData;
	private Thread mThread_CopyFCWSData;
	private Thread mThread_CopyStationData;
	private Thread mThread_CopyStationData1;
	private Thread mThread_CopySendCanbus0x04Data;
	private Thread mThread_CopyGPSData;
	private Thread mThread_CopyGPSSnapData;
	private Thread mThread_CopyTPMSData;
	private Thread mThread_CopyOBDData;
	private Thread mThread_CopyAlarmEndData;
	private Thread mThread_CopyLRMData;
	private Thread mThread_CopyMileageData;
	private Thread mThread_CopyDCRData;
	private Thread mThread_CopyCanData;
	private Thread mThread_TimerTicket;
	private Thread mThread_TimerPTX0x08;
	private Thread mThread_TimerPTX0x04;
	private Thread mThread_TimerMaxWin0x08;
	private Thread mThread_TimerCanbus0x04;
	private Thread mThread_TimerFCWS;
	private Thread mThread_TimerSendTPMS;
	private Thread mThread_TimerStation;
	private Thread mThread_TimerStation1;
	private Thread mThread_TimerSendCanbus0x04;
	private Thread mThread_TimerGPS;
	private Thread mThread_TimerGPSSnap;
	private Thread mThread_TimerMileage;
	private Thread mThread_TimerDCR;
	private Thread mThread_TimerCan;
	private Thread mThread_TimerLRM;
	private Thread mThread_TimerOBD;
	private Thread mThread_TimerAlarmEnd;
	private Thread mThread_TimerStationData;
	private Thread mThread_TimerStationData1;
	private Thread mThread_TimerGPSData;
	private Thread mThread_TimerGPSSnapData;
	private Thread mThread_TimerMileageData;
	private Thread mThread_TimerDCRData;
	private Thread mThread_TimerCanData;
	private Thread mThread_TimerSendCanbus0x04Data;
	private Thread mThread_TimerFCWSData;
	private Thread mThread_TimerTPMSData;
	private Thread mThread_TimerOBDData;
	private Thread mThread_TimerAlarmEndData;
	private Thread mThread_TimerLRMData;
	/**
	 * Shared by every reader except GetEMMCEmpNo. If a line throws, the loop is left before
	 * close(), so the reader stays open.
	 */
	private BufferedReader br = null;
	/**
	 * GetEMMCEmpNo reads through its own field, so its reader is never replaced by another
	 * method's open of br.
	 */
	private BufferedReader brEmp = null;
	private String TempStationIndex = "";
	private String TempStationPeople = "";
	private String TPMSIndex = "";
	private String TPMSPressure = "";
	private String TPMSTempature = "";
	private String TPMSBatteryVoltage = "";

	public void LoadTempData() {
		/*************** 轉移 ****************/
		// 關門
		mThread_CopyCloseData = new Thread(runCopyCloseData);
		mThread_CopyCloseData.start();
		// 關門
		mThread_CopyCloseUnusualData = new Thread(runCopyCloseUnusualData);
		mThread_CopyCloseUnusualData.start();
		// FCWS
		mThread_CopyFCWSData = new Thread(runCopyFCWSData);
		mThread_CopyFCWSData.start();
		// Station
		mThread_CopyStationData = new Thread(runCopyStationData);
		mThread_CopyStationData.start();
		// Station1
		mThread_CopyStationData1 = new Thread(runCopyStationData1);
		mThread_CopyStationData1.start();
		// 0x04
		mThread_CopySendCanbus0x04Data = new Thread(runCopySendCanbus0x04Data);
		mThread_CopySendCanbus0x04Data.start();
		// GPS
		mThread_CopyGPSData = new Thread(runCopyGPSData);
		mThread_CopyGPSData.start();
		// GPS Snap
		mThread_CopyGPSSnapData = new Thread(runCopyGPSSnapData);
		mThread_CopyGPSSnapData.start();
		// TPMS
		mThread_CopyTPMSData = new Thread(runCopyTPMSData);
		mThread_CopyTPMSData.start();
		// OBD
		mThread_CopyOBDData = new Thread(runCopyOBDData);
		mThread_CopyOBDData.start();
		// AlarmEnd
		mThread_CopyAlarmEndData = new Thread(runCopyAlarmEndData);
		mThread_CopyAlarmEndData.start();
		// LRM
		mThread_CopyLRMData = new Thread(runCopyLRMData);
		mThread_CopyLRMData.start();
		// Mileage
		mThread_CopyMileageData = new Thread(runCopyMileageData);
		mThread_CopyMileageData.start();
		// DCR
		mThread_CopyDCRData = new Thread(runCopyDCRData);
		mThread_CopyDCRData.start();
		// Can
		mThread_CopyCanData = new Thread(runCopyCanData);
		mThread_CopyCanData.start();
		
		// This runs right after the copy threads are started and does not wait for them. The file
		// is truncated to empty while those threads may still be running.
		try {
			FileWriter mFileWriter=new FileWriter("/mnt/sdcard/BMS/" + "CloseVoucherSaveCopy.txt",false);// 建立字串檔案串流
			mFileWriter.write("");
			mFileWriter.close();
		} catch (Exception e) {
			Log.d("tony","close copy error:"+e);
		}
	}

	public void LoadTicket() {
		/*************** 票證 ****************/
		// Ticket
		GetEMMCTicketNo();
	}

	public void LoadEmp() {
		/*************** ID起站 ****************/
		// 員工
		GetEMMCEmpNo();
	}

	/**
	 * Blocks the calling thread for about 163 seconds: 1 s, then 27 pauses of 6 s each. Every
	 * later thread therefore starts at a fixed offset from the first one.
	 */
	public void initTempSave() {
		/*************** 定時存檔 ****************/
		globalVariable.Sleep(1000);
		// 0x08
		if (globalVariable.clsSocket.FirstSendPlatform.equals("PTX")) {
			mThread_TimerPTX0x08 = new Thread(runTimerPTX0x08);
			mThread_TimerPTX0x08.start();
			// 0x04
			mThread_TimerPTX0x04 = new Thread(runTimerPTX0x04);
			mThread_TimerPTX0x04.start();
		} else if (globalVariable.clsSocket.FirstSendPlatform
				.equals("MaxWin")
				|| globalVariable.clsSocket.FirstSendPlatform
						.equals("Taichung")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Taipei")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Taoyuan")
				|| globalVariable.clsSocket.FirstSendPlatform
						.equals("Kaohsiung")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Tainan")) {
			mThread_TimerMaxWin0x08 = new Thread(runTimerMaxWin0x08);
			mThread_TimerMaxWin0x08.start();
		}
		// 0x04
		if (globalVariable.OpenCanbusPlatform) {
			mThread_TimerCanbus0x04 = new Thread(runTimerCanbus0x04);
			mThread_TimerCanbus0x04.start();
		}
		
		
		// FCWS
		globalVariable.Sleep(6000);
		mThread_TimerFCWS = new Thread(runTimerFCWS);
		mThread_TimerFCWS.start();
		

		globalVariable.Sleep(6000);
		// TPMS
		mThread_TimerSendTPMS = new Thread(runTimerSendTPMS);
		mThread_TimerSendTPMS.start();
		// Station
		globalVariable.Sleep(6000);
		mThread_TimerStation = new Thread(runTimerStation);
		mThread_TimerStation.start();
		// Station1
		globalVariable.Sleep(6000);
		mThread_TimerStation1 = new Thread(runTimerStation1);
		mThread_TimerStation1.start();
		// 0x04
		globalVariable.Sleep(6000);
		mThread_TimerSendCanbus0x04 = new Thread(runTimerSendCanbus0x04);
		mThread_TimerSendCanbus0x04.start();

		// GPS
		globalVariable.Sleep(6000);
		mThread_TimerGPS = new Thread(runTimerGPS);
		mThread_TimerGPS.start();

		// GPSSnap
		globalVariable.Sleep(6000);
		mThread_TimerGPSSnap = new Thread(runTimerGPSSnap);
		mThread_TimerGPSSnap.start();

		// Mileage
		globalVariable.Sleep(6000);
		mThread_TimerMileage = new Thread(runTimerMileage);
		mThread_TimerMileage.start();

		// DCR
		globalVariable.Sleep(6000);
		mThread_TimerDCR = new Thread(runTimerDCR);
		mThread_TimerDCR.start();

		// Can
		globalVariable.Sleep(6000);
		mThread_TimerCan = new Thread(runTimerCan);
		mThread_TimerCan.start();

		// LRM
		globalVariable.Sleep(6000);
		mThread_TimerLRM = new Thread(runTimerLRM);
		mThread_TimerLRM.start();

		// OBD
		globalVariable.Sleep(6000);
		mThread_TimerOBD = new Thread(runTimerOBD);
		mThread_TimerOBD.start();

		// AlarmEnd
		globalVariable.Sleep(6000);
		mThread_TimerAlarmEnd = new Thread(runTimerAlarmEnd);
		mThread_TimerAlarmEnd.start();

		/*************** 傳送 ****************/
		// Station
		globalVariable.Sleep(6000);
		mThread_TimerStationData = new Thread(runTimerStationDataTest);
		mThread_TimerStationData.start();
		// Station1
		globalVariable.Sleep(6000);
		mThread_TimerStationData1 = new Thread(runTimerStationDataTest1);
		mThread_TimerStationData1.start();
		// 0x04
		globalVariable.Sleep(6000);
		mThread_TimerSendCanbus0x04Data = new Thread(
				runTimerSendCanbus0x04DataTest);
		mThread_TimerSendCanbus0x04Data.start();

		// GPS
		globalVariable.Sleep(6000);
		mThread_TimerGPSData = new Thread(runTimerGPSDataTest);
		mThread_TimerGPSData.start();

		// GPS Snap
		globalVariable.Sleep(6000);
		mThread_TimerGPSSnapData = new Thread(runTimerGPSSnapDataTest);
		mThread_TimerGPSSnapData.start();

		// Mileage
		globalVariable.Sleep(6000);
		mThread_TimerMileageData = new Thread(runTimerMileageDataTest);
		mThread_TimerMileageData.start();

		// DCR
		globalVariable.Sleep(6000);
		mThread_TimerDCRData = new Thread(runTimerDCRDataTest);
		mThread_TimerDCRData.start();

		// Can
		globalVariable.Sleep(6000);
		mThread_TimerCanData = new Thread(runTimerCanDataTest);
		mThread_TimerCanData.start();

		// Ticket
		globalVariable.Sleep(6000);
		// Runs inline on this thread. The ticket timer is only started once Ticket.txt has been
		// read, or has failed to read.
		GetEMMCTicket();

		// FCWS
		globalVariable.Sleep(6000);
		mThread_TimerFCWSData = new Thread(runTimerFCWSDataTest);
		mThread_TimerFCWSData.start();

		// TPMS
		globalVariable.Sleep(6000);
		mThread_TimerTPMSData = new Thread(runTimerTPMSDataTest);
		mThread_TimerTPMSData.start();

		// OBD
		globalVariable.Sleep(6000);
		mThread_TimerOBDData = new Thread(runTimerOBDDataTest);
		mThread_TimerOBDData.start();

		// AlarmEnd
		globalVariable.Sleep(6000);
		mThread_TimerAlarmEndData = new Thread(runTimerAlarmEndDataTest);
		mThread_TimerAlarmEndData.start();

		// LRM
		globalVariable.Sleep(6000);
		mThread_TimerLRMData = new Thread(runTimerLRMDataTest);
		mThread_TimerLRMData.start();
	}
	
	/**
	 * Each line is index/ID/pressure/temperature/voltage. For example, "2/A1/8.5/30/3.1" sets slot
	 * 2 of each TPMS array. The index must be a valid array position. A bad line aborts the rest
	 * of the file, but earlier lines stay applied.
	 */
	public void GetEMMCTPMS() {
		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "TPMS.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}
				TPMSIndex = line.substring(0, line.indexOf("/"));
				Log.d("tony","輪胎編號:"+TPMSIndex);
				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				// The ID is stored before the three floats are parsed. A bad number later in the
				// line leaves this slot with a new ID and its old readings.
				globalVariable.clsTPMS.aTpmsID[Integer.valueOf(TPMSIndex)] = line
						.substring(0, line.indexOf("/"));

				Log.d("tony","ID:"+ globalVariable.clsTPMS.aTpmsID[Integer.valueOf(TPMSIndex)]);

				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				TPMSPressure = line.substring(0, line.indexOf("/"));

				Log.d("tony","胎壓:"+ TPMSPressure);

				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				TPMSTempature = line.substring(0, line.indexOf("/"));

				Log.d("tony","溫度:"+ TPMSTempature);

				// Everything after the fourth slash is taken, so any extra slash ends up here and
				// Float.valueOf throws.
				TPMSBatteryVoltage = line.substring(line.indexOf("/") + 1); // 刪除前面的字串

				Log.d("tony","電池:"+ TPMSBatteryVoltage);

				globalVariable.clsTPMS.aPressure[Integer.valueOf(TPMSIndex)] = Float
						.valueOf(TPMSPressure);
				globalVariable.clsTPMS.aTempature[Integer.valueOf(TPMSIndex)] = Float
						.valueOf(TPMSTempature);
				globalVariable.clsTPMS.aBatteryVoltage[Integer
						.valueOf(TPMSIndex)] = Float.valueOf(TPMSBatteryVoltage);
			}
		} catch (Exception e) {
			Log.d("tony","tpms read fail:"+e);
			e.printStackTrace();
		}
		Log.d("tony","tpms on");
	}

	/**
	 * The index is the text before the first comma and the count is the text after the last comma.
	 * Middle fields are ignored. For example, "3,x,12" sets iDownPeople[3] to 12.
	 */
	public void GetEMMCStationPeople() {
		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "StationPeople.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}
				TempStationIndex = line.substring(0, line.indexOf(","));
				TempStationPeople = line.substring(line.lastIndexOf(",") + 1);

				globalVariable.clsBusStatus.iDownPeople[Integer
						.valueOf(TempStationIndex)] = Integer
						.valueOf(TempStationPeople);
			}
		} catch (Exception e) {
			Log.d("tony","station people read fail");
			e.printStackTrace();
		}
		Log.d("tony","station people on");
	}

	//啟動讀取卡號清單
	private void GetEMMCTicketNo() {

		try {
			br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "TicketNo.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}

				ClassTicketBarcode CTB = new ClassTicketBarcode();
				CTB.str流水號 = line.substring(0, line.indexOf(","));
				CTB.iMoney = Integer.valueOf(line.substring(line.indexOf(",") + 1, line.lastIndexOf(",")));
				CTB.str迄站 = line.substring(line.lastIndexOf(",") + 1);

				globalVariable.clsTicket.AddTicketBarcodeSD(CTB);
			}
		} catch (Exception e) {
			Log.d("tony","ticketNo read fail");
			e.printStackTrace();
		}
	}
	//啟動讀取起站清單
	private void GetEMMCEmpNo() {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			brEmp = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "EmpNo.txt"));
			while (true) {
				String line = brEmp.readLine();

				if (line == null) {
					brEmp.close();
					break;
				}

				ClassTicketEmpl CTE = new ClassTicketEmpl();
				CTE.strUserID = line.substring(0, line.indexOf(","));
				line = line.substring(line.indexOf(",") + 1);
				CTE.strUserName = line.substring(0, line.indexOf(","));
				line = line.substring(line.indexOf(",") + 1);
				CTE.dtUp = line.substring(0, line.indexOf(","));
				CTE.strID起站 = line.substring(line.indexOf(",") + 1);

				globalVariable.clsTicket.AddTicketEmpl(CTE);
			}
		} catch (Exception e) {
			Log.d("tony","empNo read fail");
			Log.d("tony","empNo read error:"+e);
			e.printStackTrace();
		}
	}
	private void GetEMMCTicket() {

		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "Ticket.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}

				// TicketSN is everything between the first and last comma, commas included. For
				// example, "A,1,2,B" gives VPK "A", SN "1,2" and StartStop "B".
				ClassSaveTicket CST = new ClassSaveTicket();
				CST.TicketVPK = line.substring(0, line.indexOf(","));

				line = line.substring(line.indexOf(",") + 1);
				CST.TicketSN = line.substring(0, line.lastIndexOf(","));

				CST.StartStop = line.substring(line.lastIndexOf(",") + 1);

				AddTicketData(CST);
			}

		} catch (Exception e) {
			Log.d("tony","ticket read fail");
			e.printStackTrace();
		}

		// Started whether or not the read succeeded. A missing Ticket.txt still starts the timer.
		mThread_TimerTicket = new Thread(runTimerTicket);
		mThread_TimerTicket.start();
		Log.d("tony","ticket on");
	}

	/**
	 * Each line holds 21 comma-separated fields, from BUS_NO to Longitude. Longitude takes the
	 * rest of the line.
	 */
	private void GetEMMCFCWSData() {

		try {
			br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "FCWSData.txt"));

			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					// Both flags are cleared only when the end of the file is reached. If a line
					// fails to parse, they keep their previous values.
					globalVariable.isCanLoadFCWS = false;
					globalVariable.isCanDeleteFCWS = false;
					break;
				}

				ClassFCWSTempData CFTD = new ClassFCWSTempData();

				CFTD.BUS_NO = line.substring(0, line.indexOf(","));

				Log.d("fcws","BUS_NO:"+ CFTD.BUS_NO);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.USER_ID = line.substring(0, line.indexOf(","));

				Log.d("fcws","USER_ID:"+ CFTD.USER_ID);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.VPK = line.substring(0, line.indexOf(","));
				Log.d("fcws","VPK:"+ CFTD.VPK);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FCWS_DATE = line.substring(0, line.indexOf(","));
				Log.d("fcws","FCWS_DATE:"+ CFTD.FCWS_DATE);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.DevFail = line.substring(0, line.indexOf(","));
				Log.d("fcws","DevFail:"+ CFTD.DevFail);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ZeroSpeed = line.substring(0, line.indexOf(","));
				Log.d("fcws","ZeroSpeed:"+ CFTD.ZeroSpeed);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.HeadwayValid = line.substring(0, line.indexOf(","));
				Log.d("fcws","HeadwayValid:"+ CFTD.HeadwayValid);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.HeadwayMeasurement = line.substring(0, line.indexOf(","));
				Log.d("fcws","HeadwayMeasurement:"+ CFTD.HeadwayMeasurement);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Maintenance = line.substring(0, line.indexOf(","));
				Log.d("fcws","Maintenance:"+ CFTD.Maintenance);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ErrorValid = line.substring(0, line.indexOf(","));
				Log.d("fcws","ErrorValid:"+ CFTD.ErrorValid);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ErrorCode = line.substring(0, line.indexOf(","));
				Log.d("fcws","ErrorCode:"+ CFTD.ErrorCode);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Off = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Off:"+ CFTD.LDW_Off);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Left = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Left:"+ CFTD.LDW_Left);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Right = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Right:"+ CFTD.LDW_Right);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Peds_DZ = line.substring(0, line.indexOf(","));
				Log.d("fcws","Peds_DZ:"+ CFTD.Peds_DZ);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Peds_FCW = line.substring(0, line.indexOf(","));
				Log.d("fcws","Peds_FCW:"+ CFTD.Peds_FCW);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FCW_ON = line.substring(0, line.indexOf(","));
				Log.d("fcws","FCW_ON:"+ CFTD.FCW_ON);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FailSafe = line.substring(0, line.indexOf(","));
				Log.d("fcws","FailSafe:"+ CFTD.FailSafe);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.TamperAlert = line.substring(0, line.indexOf(","));
				Log.d("fcws","TamperAlert:"+ CFTD.TamperAlert);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Latitude = line.substring(0, line.indexOf(","));
				Log.d("fcws","Latitude:"+ CFTD.Latitude);

				// A line with fewer than 21 fields makes an earlier indexOf return -1. substring
				// then throws, and the loop stops.
				CFTD.Longitude = line.substring(line.indexOf(",") + 1);
				Log.d("fcws","Longitude:"+ CFTD.Longitude);

				AddFCWSEmmcData(CFTD);
			}
		} catch (Exception e) {
			Log.d("tony","fcws data read fail");
			e.printStackTrace();
		}
		Log.d("tony","fcws data on");
	}
}

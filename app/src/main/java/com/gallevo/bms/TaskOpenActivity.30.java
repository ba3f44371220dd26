package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener { // 任務開啟主頁面程式

	
	private ClassScanTicket clsScanTicket;
	
	private Thread mThread_UpdatePeople;
	private Thread mThread_TicketDateError;
	private Thread mThread_TicketSectionError;
	private Thread mThread_UpdateBusStatus;
	
	private String strQRCode;
	private String strTicketNo = "";
	
	private boolean ConTicketCheck = true;
	private boolean TicketCheck = true; // 日期錯或路線錯時設為 false
	
	public String ErrorMsg = "";
	
	private boolean isHaveStation = false; // 下車站點是否在本路線剩餘站點中找到
	
	private int iIndex = 0;
	
	// 語音
	private MediaPlayer mp1 = null; // (1) - 全票
	private MediaPlayer mp2 = null; // (2) - 半票
	
	private MediaPlayer mp4 = null; // (4) - 來回票
	private MediaPlayer mp5 = null; // (5) - 優惠票
	private MediaPlayer mp6 = null; // (6) - 促銷票
	private MediaPlayer mp7 = null; // (7) - 其他票種
	private MediaPlayer mp8 = null; // (8) - 全票回數票
	private MediaPlayer mp16 = null; //(16)- 補票
	private MediaPlayer mp17 = null; //(17)- 孩童票
	private MediaPlayer mp18 = null; //(18)- 寵物票
	private MediaPlayer mp19 = null; //(19)- 行李票
	private MediaPlayer mp20 = null; //(20)- 路線錯
	private MediaPlayer mp21 = null; //(21)- 重覆票
	private MediaPlayer mp22 = null; //(22)- 日期錯
	private MediaPlayer mp99 = null; //(99)- 票證錯
	
	private int StationDownPeople = 0; // 該下車站點目前累計的下車人數
	
	private String strStationID = "";
	
	private GlobalVariable globalVariable;
	
	private void ChkTicketDVR(){ // 檢查票證
		isHaveStation = false;
		// 依照儲存Barcode值長度判斷
		Log.d("ticketdev", "QRCode Length:" + globalVariable.DVRBarCodeLength);
		if(globalVariable.DVRBarCodeLength < 180 || globalVariable.DVRBarCodeLength > 210){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		strQRCode = globalVariable.DVRBarCodeValue;
		for (int i = 0; i < strQRCode.length(); i++) 
		{
			if (Character.isLetter(strQRCode.charAt(i))) // 去掉第一個字母之前的字元
			{
				strQRCode = strQRCode.substring(i);
				break;
			}
		}
		Log.d("ticketdev", strQRCode);
		int strlen = strQRCode.length();
		Log.d("ticketdev", "strlen:" + strlen);
		if(strlen <= 133){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.Analysis(strQRCode)){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkClassID.equals("K") && !clsScanTicket.tkClassID.equals("A") && !clsScanTicket.tkClassID.equals("S")
				&& !clsScanTicket.tkClassID.equals("F") && !clsScanTicket.tkClassID.equals("L") && !clsScanTicket.tkClassID.equals("G")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		if(!clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*")){
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail", " 票證  格式  錯誤..."); //顯示票證錯誤
			mp99.start();
			SendMsgVaoucher(1); // 格式錯誤
			return;
		}
		
		int CheckIndex = 0; // 起站在路線上的位置，迄站由此往後找
		
		String str路線編號 = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號;
		
		// 全票回數票的票號要加上檢查碼
		strTicketNo = clsScanTicket.tkNumber;
		if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1))
		{
			strTicketNo = strTicketNo + clsScanTicket.tkCheck;
		}
		
		// 檢查票號是否已刷過
		int iIndex = globalVariable.clsTicket.SeekTicketBarcode(strTicketNo);
		Log.d("ticketdev", strTicketNo);
		if(iIndex >= 0){
			
			ErrorMsg = "票證  重覆  刷票";
			SendMsg("TicketFail", " 票證  重覆  刷票..."); // 顯示票證重覆	
			mp21.start();
			SendMsgVaoucher(2); // 刷票重覆
			return;
		}
		
		boolean isCheckEndStop = false;
		boolean isInThisRoute = false;
		
		if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1){
			// 檢查起站是否在本路線上
			for (int i = 0; i < globalVariable.iStationCount; i++) {
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 找到起站後再檢查迄站
				for (int i = 0; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}
			
			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1){
			// 檢查起站是否在本路線上
			for (int i = 0; i < globalVariable.iStationCount; i++) {
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 找到起站後再檢查迄站
				for (int i = 0; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}
			
			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 // 補票、寵物票、行李票不檢查路線
				&& clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
				&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1){
			// 檢查起站是否在本路線上，並記下其位置
			for (int i = 0; i < globalVariable.iStationCount; i++) 
			{
				if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				} else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
					CheckIndex = i;
					i = globalVariable.iStationCount;
					isCheckEndStop = true;
				}
			}
			if (isCheckEndStop) { // 迄站只從起站之後開始找
				for (int i = CheckIndex; i < globalVariable.iStationCount; i++) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
						i = globalVariable.iStationCount;
						isInThisRoute = true;
					}
				}
			}

			if (!isInThisRoute) {
				ErrorMsg = "票證  路線  異常";
				SendMsg("TicketFail", "票證  路線  異常..."); // 顯示票證路線異常

				mp20.start();
				
				mThread_TicketSectionError = new Thread(runTicketSectionError);
				mThread_TicketSectionError.start();
				TicketCheck = false; // 路線錯
				ConTicketCheck = false;
				
				SendMsg("TicketSectionError", "");
				return;
			}
		}
		
		// 回數票、來回票、補票不檢查日期，其他票須為今日或本車次日期
		if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)  ||
				clsScanTicket.tkTypeName.trim().indexOf("來回") != -1 || clsScanTicket.tkTypeName.trim().indexOf("補") != -1 ||
				clsScanTicket.tkDate.equals(globalVariable.strTodayDate1) || clsScanTicket.tkDate.equals(globalVariable.strVoucherDate)) {
			
			if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1){
				mp8.start();
				
				globalVariable.clsBusStatus.iBusTicketPeople += 1; // 回數票單獨計算
				globalVariable.clsBusStatus.iBusTicketMoney += Integer.parseInt(clsScanTicket.tkMoney);
			}
			else if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) {
				mp1.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("半票") != -1) {
				mp2.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) {
				mp4.start();
			} else if(clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1){
				mp5.start();
			}else if(clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1){
				mp6.start();
			}else if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1) {
				mp16.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1) {
				mp17.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) {
				mp18.start();
			} else if (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
				mp19.start();
			} else {
				mp7.start();
			}	
			
			// 先清空站點下車人數檔
			try {  
				String txt = "/mnt/local_storage//BMS/StationPeople.txt"; 

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,false);  
				mFileWriter.write("");  
				mFileWriter.close();
			} catch (IOException e) {  
				e.printStackTrace();  
			}
			
			// 計算站點下車人數 - 從路線終點往回找到目前站點之後
			if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) {	
				for(int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--){
							if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							
							else
								if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(!isHaveStation){
					strStationID = clsScanTicket.tkBustopEndID;
				}
				
			}
			else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1){
				for(int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--){
							if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
								globalVariable.clsBusStatus.iDownPeople[y]++;
								StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
								strStationID = clsScanTicket.tkBustopEndID;
								isHaveStation = true;
								break;
							}
							
							else
								if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
								else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
									globalVariable.clsBusStatus.iDownPeople[y]++;
									StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
									strStationID = clsScanTicket.tkBustopStartID;
									isHaveStation = true;
									break;
								}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(!isHaveStation){
					strStationID = clsScanTicket.tkBustopEndID;
				}

			}
			else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
				&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1){
				for (int y = globalVariable.iStationCount - 1; y > globalVariable.iStationIndex; y--) {
					if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號)) {
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					} else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號1)) {
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
					else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號2)){
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
					else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[y].str站點代號3)){
						globalVariable.clsBusStatus.iDownPeople[y]++;
						StationDownPeople = globalVariable.clsBusStatus.iDownPeople[y];
						isHaveStation = true;
						
						break;
					}
				}
				
				for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
					try {
						String txt = "/mnt/local_storage/BMS/StationPeople.txt";
						java.io.FileWriter mFileWriter = new java.io.FileWriter(
								txt, true);
						mFileWriter.write(String.valueOf(i)
								+ ","
								+ String.valueOf(globalVariable.clsBusStatus.iDownPeople[i])
								+ "\r\n");
						mFileWriter.close();
	
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				strStationID = clsScanTicket.tkBustopEndID;
			}
			
			Log.d("ticketdev", "台中站人數:" + globalVariable.clsBusStatus.iDownPeople[16]);
			// 建立刷票紀錄
			ClassSaveTicket CST = new ClassSaveTicket();
			CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
			CST.TicketSN = strTicketNo;
			CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
			globalVariable.clsTS.AddTicketData(CST);
			
			try {
				String txt = "/mnt/local_storage/BMS/Ticket.txt";

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,
						true);
				mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK + ","
						+ strTicketNo + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
				mFileWriter.close();

			} catch (IOException e) {  
				e.printStackTrace();  
			}
			
			// 寫入票號資料
			try {
				String txt = "/mnt/sdcard/BMS/TicketNo.txt";

				java.io.FileWriter mFileWriter = new java.io.FileWriter(txt,
						true);
				mFileWriter.write(strTicketNo + "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
				mFileWriter.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// 計算車上人數 (補票、寵物票、行李票除外)
			if (clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1
					&& clsScanTicket.tkTypeName.trim().indexOf("行李") == -1) {
				globalVariable.clsBusStatus.iBusPeople += 1;
				globalVariable.clsBusStatus.iBusPaperPeople += 1; // 紙票人數
			}
		
			// 記錄票號與QRCode，供重覆刷票檢查
			ClassTicketBarcode CTB = new ClassTicketBarcode();
			CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
			CTB.str流水號 = strTicketNo;
			CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
			CTB.str路線 = clsScanTicket.tkRouteID;
			CTB.strQRCode = strQRCode;
			globalVariable.clsTicket.AddTicketBarcode(CTB);
			
			globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;
			
			int iColor = Color.WHITE;
			String ticketMsg = String.format("紙本票: %s - %s ( %s ), NT:%s",
					clsScanTicket.tkBustopStartName, clsScanTicket.tkBustopEndName,
					clsScanTicket.tkTypeName, clsScanTicket.tkMoney);
			Thread mThread = new Thread(runTicket);
			mThread.start();
			
			mThread_UpdatePeople = new Thread(runUpdatePeople);
			mThread_UpdatePeople.start();
			
			// 更新目前人數
			mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
			mThread_UpdateBusStatus.start();
			
			SendMsg("ShowMsg", ticketMsg, iColor);
			
			return;
		}
		else{
			ErrorMsg = "票證  日期  異常";
			SendMsg("TicketFail", "票證  日期  異常..."); // 顯示票證日期異常
			
			mp22.start();
			
			mThread_TicketDateError = new Thread(runTicketDateError);
			mThread_TicketDateError.start();
			TicketCheck = false; // 日期錯
			ConTicketCheck = false;
			
			SendMsg("TicketSectionError", "");
			return;
		}
	}
}

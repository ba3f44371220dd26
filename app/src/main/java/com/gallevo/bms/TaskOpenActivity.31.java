package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener
{
	// 變數宣告
	private GlobalVariable globalVariable;
    private ClassScanTicket clsScanTicket;
    // 控制讀票
    private boolean TicketCheck = true;
    private boolean ConTicketCheck = true;
    private boolean isHaveStation = false;
    private int iIndex = 0;
    // 語音
    private MediaPlayer mp1 = null;
    private MediaPlayer mp2 = null;
    private MediaPlayer mp4 = null;
    private MediaPlayer mp5 = null;
    private MediaPlayer mp6 = null;
    private MediaPlayer mp7 = null;
    private MediaPlayer mp8 = null;
    private MediaPlayer mp16 = null;
    private MediaPlayer mp17 = null;
    private MediaPlayer mp18 = null;
    private MediaPlayer mp19 = null;
    private MediaPlayer mp20 = null;
    private MediaPlayer mp21 = null;
    private MediaPlayer mp22 = null;
    private MediaPlayer mp99 = null;
    // 異常訊息
    public String ErrorMsg = "";
	// 執行緒
	private Thread mThread_Again4;
	private Thread mThread_UpdatePeople;
	private Thread mThread_TicketDateError;
	private Thread mThread_TicketSectionError;
	private Thread mThread_UpdateBusStatus;
	private String strQRCode;
	private String strTicketNo = "";
	private int StationDownPeople = 0;
    private String strStationID = "";

    private void ChkTicket2()
    {
        // Initial
        isHaveStation = false;

        int iDatalen = globalVariable.clsBarCodeScan.iDatalen;

        Log.d("tony", "QRCode Length:" + iDatalen);

        if(iDatalen >= 180 || iDatalen <=210)
        {}
        else
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        // ***********************
        // >>> 讀出QRCode資料
        // ***********************
        strQRCode = new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
        strQRCode = new String(globalVariable.clsBarCodeScan.rxData).trim();

        // 去除第一個字母之前的字元
        for (int i = 0; i < strQRCode.length(); i++)
        {
            char c = strQRCode.charAt(i);

            if (Character.isLetter(c))
            {
                strQRCode = strQRCode.substring(i);
                i = strQRCode.length();
            }
        }
        new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
        Log.d("tony", strQRCode);

        // *************************
        // >>> 檢查是否為相符票種
        // *************************
        int strlen = strQRCode.length();
        Log.d("tony", "strlen:" + strlen);
        if(strlen <= 133)
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.Analysis(strQRCode))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        // ***************
        // >>> 資料檢查
        // ***************
        if(!(clsScanTicket.tkClassID.equals("K")||
                clsScanTicket.tkClassID.equals("A")||
                clsScanTicket.tkClassID.equals("S")||
                clsScanTicket.tkClassID.equals("F")||
                clsScanTicket.tkClassID.equals("L")||
                clsScanTicket.tkClassID.equals("G")))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*"))
        {
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }
        if(!clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*"))
        {
            ErrorMsg = "票證  格式  錯誤";
            SendMsg("TicketFail", " 票證  格式  錯誤...");
            // >>> 播放語音
            mp99.start();
            SendMsgVaoucher(1);
            mThread_Again4 = new Thread(runAgain4);
            mThread_Again4.start();
            return;
        }

        String str路線編號 = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號;

        // **********************************
        // >>> 檢查此張是否非為同行人利用刷
        // **********************************
        strTicketNo = clsScanTicket.tkNumber;
        // 回數票流水號加上檢查碼
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            strTicketNo = strTicketNo + clsScanTicket.tkCheck;
        }
        int iTicketIndex = globalVariable.clsTicket.SeekTicketBarcode(strTicketNo);
        Log.d("tony", strTicketNo);
        if(iTicketIndex >= 0)
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  重覆  刷票";
            SendMsg("TicketFail", " 票證  重覆  刷票...");
            // >>> 播放語音
            mp21.start();
            SendMsgVaoucher(2);
            return;
        }

        // **********************************
        // >>> 檢查票證下車站與車機路線是否相符
        // **********************************
        int iCheckIndex = 0;
        boolean isCheckEndStop = false;
        boolean isInThisRoute = false;
        // ***********************
        // >>> 回數票檢查
        // ***********************
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=0; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=0; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1)
        {
            // 檢查上車站是否存在
            for(int k=0; k<globalVariable.iStationCount; k++)
            {
                if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                {
                    iCheckIndex = k;
                    k = globalVariable.iStationCount;
                    isCheckEndStop = true;
                }
            }
            if(isCheckEndStop)
            {
                // 檢查下車站是否存在
                for(int k=iCheckIndex; k<globalVariable.iStationCount; k++)
                {
                    if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號1))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號2))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                    else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[k].str站點代號3))
                    {
                        k = globalVariable.iStationCount;
                        isInThisRoute = true;
                    }
                }
            }
            if(!isInThisRoute)
            {
                // **********************************************************
                // >>> 錯誤訊息
                // **********************************************************
                ErrorMsg = "票證  路線  異常";
                SendMsg("TicketFail", "票證  路線  異常...");
                // >>> 播放語音
                mp20.start();
                // >>> 執行緒
                mThread_TicketSectionError = new Thread(runTicketSectionError);
                mThread_TicketSectionError.start();
                TicketCheck = false;
                ConTicketCheck = false;
                SendMsg("TicketSectionError", "");
                return;
            }
        }

        // ***********************************
        // >>> 檢查票證日期與系統日期是否相符
        // ***********************************
        if(!((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1) ||
                clsScanTicket.tkTypeName.trim().indexOf("來回") != -1 ||
                clsScanTicket.tkTypeName.trim().indexOf("補") != -1 ||
                clsScanTicket.tkDate.equals(globalVariable.strTodayDate1) ||
                clsScanTicket.tkDate.equals(globalVariable.strVoucherDate)))
        {
            // **********************************************************
            // >>> 錯誤訊息
            // **********************************************************
            ErrorMsg = "票證  日期  異常";
            SendMsg("TicketFail", "票證  日期  異常...");
            // >>> 播放語音
            mp22.start();
            // >>> 執行緒
            mThread_TicketDateError = new Thread(runTicketDateError);
            mThread_TicketDateError.start();
            TicketCheck = false;
            ConTicketCheck = false;
            SendMsg("TicketSectionError", "");
            return;
        }

        // ************************
        // >>> 系統資訊檔案處理
        // ************************
        // >>> 依票種加計金額
        if((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1))
        {
            mp8.start();
            globalVariable.clsBusStatus.iBusTicketPeople = globalVariable.clsBusStatus.iBusTicketPeople + 1;
            globalVariable.clsBusStatus.iBusTicketMoney = globalVariable.clsBusStatus.iBusTicketMoney + Integer.parseInt(clsScanTicket.tkMoney);
        }
        else
        {
            if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1)
                mp1.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("半票") != -1)
                mp2.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
                mp4.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1)
                mp5.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1)
                mp6.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("補") != -1)
                mp16.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1)
                mp17.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1)
                mp18.start();
            else if(clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)
                mp19.start();
            else
                mp7.start();
        }
        // >>> 計算該站累積下車人數
        // >>> 清空該檔案
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
            mFileWriter.write("");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        if(clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(!isHaveStation)
            {
                strStationID = clsScanTicket.tkBustopEndID;
            }
        }
        else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopEndID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    strStationID = clsScanTicket.tkBustopStartID;
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(!isHaveStation)
            {
                strStationID = clsScanTicket.tkBustopEndID;
            }
        }
        else if(!((clsScanTicket.tkTypeName.trim().indexOf("補") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)))
        {
            for(int j=globalVariable.iStationCount - 1; j>globalVariable.iStationIndex; j--)
            {
                Log.d("tony", "ticket index:" + j);
                if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號1))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號2))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
                else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[j].str站點代號3))
                {
                    globalVariable.clsBusStatus.iDownPeople[j] = globalVariable.clsBusStatus.iDownPeople[j] + 1;
                    StationDownPeople = globalVariable.clsBusStatus.iDownPeople[j];
                    isHaveStation = true;
                    break;
                }
            }
            for(int j=globalVariable.iStationIndex +1; j<globalVariable.iStationCount; j++)
            {
                try
                {
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                    mFileWriter.write(j + "," + globalVariable.clsBusStatus.iDownPeople[j] + "\r\n");
                    mFileWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            strStationID = clsScanTicket.tkBustopEndID;
        }
        Log.d("tony", "台中站人數:" + globalVariable.clsBusStatus.iDownPeople[16]);

        // >>> 紀錄此張票證資訊
        ClassSaveTicket CST = new ClassSaveTicket();
        CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
        CST.TicketSN = strTicketNo;
        CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
        globalVariable.clsTS.AddTicketData(CST);
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/Ticket.txt", true);
            mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK + "," + strTicketNo + "," +
                    globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        try
        {
            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt", true);
            mFileWriter.write(strTicketNo + "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
            mFileWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        if(!((clsScanTicket.tkTypeName.trim().indexOf("補") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) ||
                (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1)))
        {
            // >>> 遊客人數統計
            globalVariable.clsBusStatus.iBusPeople = globalVariable.clsBusStatus.iBusPeople + 1;
            globalVariable.clsBusStatus.iBusPaperPeople = globalVariable.clsBusStatus.iBusPaperPeople + 1;
        }

        // >>> 發票證處理檔
        ClassTicketBarcode CTB = new ClassTicketBarcode();
        CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
        CTB.str流水號 = strTicketNo;
        CTB.str路線 = clsScanTicket.tkRouteID;
        CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
        CTB.strQRCode = strQRCode;
        globalVariable.clsTicket.AddTicketBarcode(CTB);

        // >>> 回收票累積加總
        globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;

        // >>> 顯示內容
        String ShowStr = "";
        int iColor = Color.WHITE;
        ShowStr = String.format("紙本票: %s - %s ( %s ), NT:%s",
                clsScanTicket.tkBustopStartName,
                clsScanTicket.tkBustopEndName,
                clsScanTicket.tkTypeName,
                clsScanTicket.tkMoney);
        new Thread(runTicket).start();
        mThread_UpdatePeople = new Thread(runUpdatePeople);
        mThread_UpdatePeople.start();
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();
        SendMsg("ShowMsg", ShowStr, iColor);
    }
}

package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles scanned convenience-store tickets, designated-stop tickets and employee cards.
 * ConTicketCheck and ConTicketCheckSpecial act as busy flags, so only one scan of each kind is
 * handled at a time.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {


    private boolean ConTicketCheck=true;//票證處理中時為 false
    private boolean ConTicketCheckSpecial=true;//指定下車票證處理中時為 false
    private boolean isHaveStationCon=false;

    private String LogID="";
    private int iIndex=0;

    private MediaPlayer mp14=null;
    private MediaPlayer mp15=null;
    private MediaPlayer mp10=null;
    private MediaPlayer mp11=null;
    private MediaPlayer mp12=null;
    private MediaPlayer mp23=null;
    private MediaPlayer mp24=null;
    private MediaPlayer mp26=null;
    private MediaPlayer mp34=null;
    private MediaPlayer mp37=null;


    public int UpIndex=0;
    public int DownIndex=0;
    public String UpUserID="";
    private GlobalVariable globalVariable;

    private String ticket_SN = "";
    private String ticket_SNSpecial = "";
    private int StationDownPeopleCon=0;
    private String strStationIDCon="";

    private Date dtEmp;
    private SimpleDateFormat sdfEmp;

    private Thread mThread_UpdatePeopleConSpecial;
    private Thread mThread_TicketSpecialDownCon;
    private Thread mThread_EmpUpCar;
    private Thread mThread_EmpDownCar;
    private Thread mThread_UpdateBusStatus;
    private Thread mThread_EmpUp;
    private Thread mThread_EmpDown;
    private Thread mThread_Again3;
    private Thread mThread_Wait;


    /**
     * Character class of ASCII and full-width punctuation. find() is used with it, so one such
     * character anywhere in a ticket number rejects the scan.
     */
    private String regEx="[-_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    /**
     * Same check as ChkConvenienceStore, but it reads the number from DVRBarCodeValue. When
     * ConTicketCheck is false it returns with no busy message or sound.
     */
    private void ChkConvenienceStoreDVR() {
        if (ConTicketCheck) {
            ticket_SN=globalVariable.DVRBarCodeValue;


            //要判別是否為特殊字符 不是特殊字符在執行上下車
            Log.d("bms","便利商店票號:"+ticket_SN);
            Pattern p=Pattern.compile(regEx);
            Matcher m=p.matcher(ticket_SN);
            if(m.find()){
                Log.d("bms","特殊符號");
                mp15.start();
                SendMsg("NecFail", "請重新刷票...");
                mThread_Again3 = new Thread(runAgain3);
                mThread_Again3.start();
            }else {
                // This local iIndex shadows the field, so the field is not changed here. A result
                // of 0 or more means the barcode is already recorded.
                int iIndex = globalVariable.clsTicket.SeekTicketBarcode(ticket_SN);
                if (iIndex >= 0) {//紙本票證
                    Log.d("bms", "ticket con 重覆");
                    // A 14-character number is reported as a multi-ride ticket with mp37. Any
                    // other length is reported as a convenience-store ticket with mp14.
                    if (ticket_SN.length() == 14) {
                        SendMsg("NecFail", "回數票  重覆...");
                        mp37.start();
                    } else {
                        SendMsg("NecFail", "超商票  重覆...");
                        mp14.start();
                    }
                } else {
                    SendMsg("ShowMsg", "核對 票號中...");
                    Thread mThread_ChkConvenienceStore;
                    mThread_ChkConvenienceStore = new Thread(runChkConvenienceStore);
                    mThread_ChkConvenienceStore.start();
                }
            }
        }

    }




    private void ChkConvenienceStore() {
        int len = globalVariable.clsBarCodeScan.iDatalen;
        if (ConTicketCheck) {
            // The scanner buffer is turned into a string and trimmed. Surrounding whitespace or
            // padding never reaches the lookup.
            ticket_SN = new String(globalVariable.clsBarCodeScan.rxData).trim();


            //要判別是否為特殊字符 不是特殊字符在執行上下車
            Log.d("bms","便利商店票號:"+ticket_SN);
            Pattern p=Pattern.compile(regEx);
            Matcher m=p.matcher(ticket_SN);
            if(m.find()){
                Log.d("bms","特殊符號");
                mp15.start();
                SendMsg("NecFail", "請重新刷票...");
                mThread_Again3 = new Thread(runAgain3);
                mThread_Again3.start();
            }else {
                int iIndex = globalVariable.clsTicket.SeekTicketBarcode(ticket_SN);
                if (iIndex >= 0) {//紙本票證
                    Log.d("bms", "ticket con 重覆");
                    if (ticket_SN.length() == 14) {
                        SendMsg("NecFail", "回數票  重覆...");
                        mp37.start();
                    } else {
                        SendMsg("NecFail", "超商票  重覆...");
                        mp14.start();
                    }
                } else {
                    SendMsg("ShowMsg", "核對 票號中...");
                    Thread mThread_ChkConvenienceStore;
                    mThread_ChkConvenienceStore = new Thread(runChkConvenienceStore);
                    mThread_ChkConvenienceStore.start();
                }
            }
        }else{
            mThread_Wait = new Thread(runWait);
            mThread_Wait.start();
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }


    /**
     * ConTicketCheckSpecial stays false while one designated-stop ticket is processed. It is set
     * back to true on both the matched and the unmatched path.
     */
    private void ChkConvenienceStoreSpecial() {
        int len = globalVariable.clsBarCodeScan.iDatalen;
        if (ConTicketCheckSpecial) {
            if (ConTicketCheckSpecial) {
                ConTicketCheckSpecial=false;
            }
            ticket_SNSpecial = new String(globalVariable.clsBarCodeScan.rxData).trim();
            int iIndex;

            // The ticket length picks the lookup: 14 characters uses SeekTicketConSpecial1, any
            // other length uses SeekTicketConSpecial.
            if (ticket_SNSpecial.length() == 14) {
                iIndex = globalVariable.clsTicket.SeekTicketConSpecial1(ticket_SNSpecial);
            } else {
                iIndex = globalVariable.clsTicket.SeekTicketConSpecial(ticket_SNSpecial);
            }
            if (iIndex >= 0) {//紙本票證
                if (ticket_SNSpecial.length() == 14) {
                    mp26.start();
                } else {
                    mp34.start();
                }
                //前三碼為起站,其後為迄站
                try {
                    // For example, "001010" gives start "001" and end "010". A null section or one
                    // shorter than 3 characters throws, and both stops become "NULL".
                    globalVariable.NecStartStop=globalVariable.TicketSpecialDownSection.substring(0,3);
                    globalVariable.NecEndStop=globalVariable.TicketSpecialDownSection.substring(3);
                } catch (Exception e) {
                    globalVariable.NecStartStop="NULL";
                    globalVariable.NecEndStop="NULL";
                }

                //清空指定站下車檔
                try {
                    // The file is truncated first because the loop below rebuilds it in append
                    // mode with the current counts.
                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
                    mFileWriter.write("");
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //指定下車檔調整上下車站資料

                for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) {
                    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecEndStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    } else if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {
                        globalVariable.clsBusStatus.iDownPeople[i] = globalVariable.clsBusStatus.iDownPeople[i] - 1;
                        StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
                        strStationIDCon=globalVariable.NecStartStop;
                        isHaveStationCon=true;
                        break;
                    }
                }
                // Writes one line per remaining station as "index,count\r\n", for example "5,2".
                // The file is opened and closed for each line.
                for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
                    try {
                        FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
                        mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
                        mFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                globalVariable.clsTicket.ReStoreTicketNo();
                // These counts drop by one with no floor, so they can go negative.
                globalVariable.clsBusStatus.iBusPeople--;
                globalVariable.clsBusStatus.iBusPaperPeople--;
                SendMsg("SpecialInit", "Success");
                mThread_TicketSpecialDownCon=new Thread(runTicketSpecialDownCon);
                mThread_TicketSpecialDownCon.start();
                mThread_UpdatePeopleConSpecial=new Thread(runUpdatePeopleConSpecial);
                mThread_UpdatePeopleConSpecial.start();
                // The flag is restored before the early return. Skipping this would block every
                // later designated-stop scan.
                if(!ConTicketCheckSpecial){
                    ConTicketCheckSpecial=true;
                }
                return;
            } else {
                mp24.start();//ERROR
                if(!ConTicketCheckSpecial){
                    ConTicketCheckSpecial=true;
                }
            }
        } else {
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }


    /**
     * Sets ConTicketCheck to false without checking it first. EmpUpCar or EmpDownCar sets it back
     * to true.
     */
    private void ChkEmpIDDVR() {
        ConTicketCheck=false;//讓外部無法使用
        String StrID= globalVariable.DVRBarCodeValue;
        LogID= globalVariable.DVRBarCodeValue;
        Log.d("bms","id:" + StrID);
        int iIndex= globalVariable.clsTicket.SeekTicketEmpl(StrID);
        // -1 means no record for this card, so it is a boarding. Any other index is the stored
        // record, so it is an alighting. The runEmpUp or runEmpDown thread starts before the
        // matching car method runs on this thread.
        if(iIndex==-1){//沒有此名員工,應該是上車
            mThread_EmpUp = new Thread(runEmpUp);
            mThread_EmpUp.start();
            EmpUpCar(StrID);//上車
        }else{//已有此名資料則是下車
            mThread_EmpDown = new Thread(runEmpDown);
            mThread_EmpDown.start();
            EmpDownCar(StrID,iIndex);//下車
        }

    }


    private void ChkEmpID(){
        if(ConTicketCheck){
            ConTicketCheck=false;//讓外部無法使用

            int len = globalVariable.clsBarCodeScan.iDatalen;
            String StrID=  new String(globalVariable.clsBarCodeScan.rxData).trim();
            LogID= new String(globalVariable.clsBarCodeScan.rxData).trim();
            Log.d("bms","id:" + StrID);

            int iIndex= globalVariable.clsTicket.SeekTicketEmpl(StrID);
            if(iIndex==-1){//沒有此名員工,應該是上車
                mThread_EmpUp=new Thread(runEmpUp);
                mThread_EmpUp.start();
                EmpUpCar(StrID);//上車
            }else{//已有此名資料則是下車
                mThread_EmpDown=new Thread(runEmpDown);
                mThread_EmpDown.start();
                EmpDownCar(StrID,iIndex);//下車
            }
        }else{
            mThread_Wait = new Thread(runWait);
            mThread_Wait.start();
            SendMsg("NecFail","票證處理中  請稍後...");
            mp23.start();
        }
    }

    private void EmpUpCar(String StrID) {
        String UserName="NULL";
        Element eVoucher = null;
        String ReturnCode="";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("USER_ID",StrID));
        // A null reply is treated as a network failure. The busy flag is released and nothing is
        // counted.
        String strXML=globalVariable.GetNewWebService("MDT_USER.asmx/GetUserName", params);

        if (strXML != null) {//有open到
            String strDate;
            Element root = globalVariable.GetXML(strXML);
            NodeList nodesVoucher = root.getElementsByTagName("Result");
            eVoucher = (Element) nodesVoucher.item(0);
            ReturnCode = eVoucher.getAttribute("ReturnCode");
            // Only ReturnCode "1" reads USER_NAME. Any other code leaves UserName as "NULL". Only
            // an empty name is rejected below.
            if (ReturnCode.equals("1")) {
                NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                Element eRuns = (Element) nodesRuns.item(0);


                UserName = eRuns.getAttribute("USER_NAME");
            }
            if (UserName.equals("")) {
                SendMsg("TicketEmpFail", "查無此員工,請重新操作.");
                mp12.start();
            } else {
                mp10.start();
                globalVariable.clsBusStatus.iTotPeople++;
                globalVariable.clsBusStatus.iBusPeople++;

                ClassTicketEmpl CTE = new ClassTicketEmpl();

                sdfEmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Timestamps are always formatted for GMT+08:00, whatever the device time zone.
                sdfEmp.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                dtEmp = new Date();
                if (globalVariable.isDateCorrect) {
                    strDate = sdfEmp.format(dtEmp.getTime());
                } else {
                    // When the device date is not trusted, the date comes from strTodayDate and
                    // only the time of day comes from the device clock.
                    strDate = globalVariable.strTodayDate+" "+sdfEmp.format(dtEmp.getTime()).substring(sdfEmp.format(dtEmp.getTime()).indexOf(" "));
                }

                CTE.strUserID = StrID;
                CTE.strUserName = UserName;
                CTE.dtUp = strDate;
                // The start station is taken from the voucher at clsVaoucher.iIndex, so that index
                // must be valid when an employee boards.
                CTE.strID起站= globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;



                globalVariable.clsTicket.AddTicketEmpl(CTE); //上車


                // UpIndex is looked up again after the add, so it holds the stored position of
                // this card rather than a count.
                UpIndex = globalVariable.clsTicket.SeekTicketEmpl(StrID);
                Log.d("bms", "" + UpIndex);
                UpUserID = StrID;
                try {
                    // Appends one boarding per line as "id,name,datetime,startStationID\r\n".
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/EmpNo.txt", true);
                    mFileWriter.write(StrID + "," + UserName + "," + strDate + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID +
                            "\r\n");
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String strMsg = String.format("員工證: %s  ...上車", UserName);

                mThread_EmpUpCar = new Thread(runEmpUpCar);
                mThread_EmpUpCar.start();
                Thread mThread = new Thread(runTicket);
                mThread.start();
                mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
                mThread_UpdateBusStatus.start();
                SendMsg("ShowMsg", strMsg, Color.WHITE);
            }

            // Reached after both a rejected and an accepted employee, so the next scan is allowed
            // either way.
            ConTicketCheck = true;
        } else {
            SendMsg("TicketEmpFail", "網路不穩,請重新操作.");
            ConTicketCheck = true;
        }
    }



    /**
     * No network lookup is made; the name comes from the stored record at iIndex. The record stays
     * in listOfTE here.
     */
    private void EmpDownCar(String StrID,int iIndex){
        mp11.start();
        // Decremented with no floor.
        globalVariable.clsBusStatus.iBusPeople--;
        ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(iIndex);

        String strName = CTE.strUserName;
        String strMsg = String.format("員工證: %s  ...下車", strName);

        // DownIndex is set before the upload and status threads start.
        DownIndex=iIndex;

        mThread_EmpDownCar = new Thread(runEmpDownCar);//將下車上傳資料上到後台
        mThread_EmpDownCar.start();
        Thread mThread;
        mThread = new Thread(runTicket);
        mThread.start();
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();

        SendMsg("ShowMsg",strMsg,Color.WHITE);
        ConTicketCheck=true;
    }


}

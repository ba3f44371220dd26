package com.gallevo.bms;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the temporary-save fields and the background runnables that upload queued station,
 * GPS snapshot, CAN bus and max-window records to the web service, and clear their local
 * files once every queued record has been handled.
 */
public class ClassTempSave {
    //gps snap
    private int GPSSnapiIndex = 0;
    private boolean isUpdateGPSSnap = false;
    private String strXMLGPSSnap = null;

    //station
    private int StationiIndex = 0;
    /**
     * This is the next record of listOfStation1 to send. It goes back to 0 whenever the list is
     * cleared.
     */
    private int StationiIndex1 = 0;
    private boolean isUpdateStation = false;
    private boolean isUpdateStation1 = false;
    private String strXMLStation = null;
    private String strXMLStation1 = null;

    //send canbus0x04data
    private int SendCanbus0x04iIndex = 0;
    private boolean isUpdateSendCanbus0x04 = false;
    private String strXMLSendCanbus0x04 = null;

    //max win
    private int MaxWin0x08DataiIndex = 0;
    /**
     * These two values go with the record at MaxWin0x08DataiIndex when runTCERecord_MaxWin0x08_1
     * runs.
     */
    private String deeMaxWin0x08_1 = "";
    private String eventMaxWin0x08_1 = "";

    /**
     * All four queue loops check this flag only at the top of each pass, so each one stops after
     * its current pass and pause once the flag is false.
     */
    private boolean isRunning = false;

    /**
     * Each queue's index and pending flag in this class refer to positions in its list, so the
     * list must keep its order while records are pending.
     */
    public List<ClassSaveGPSSnap> listOfGPSSnap = new ArrayList<ClassSaveGPSSnap>();

    public List<ClassSaveMaxWin0x08> listOfMaxWin0x08Data = new ArrayList<ClassSaveMaxWin0x08>();
    public List<ClassSaveStation> listOfStation = new ArrayList<ClassSaveStation>();
    public List<ClassSaveStation1> listOfStation1 = new ArrayList<ClassSaveStation1>();
    public List<ClassSaveSendCanbus0x04> listOfSendCanbus0x04Data = new ArrayList<ClassSaveSendCanbus0x04>();

    private GlobalVariable globalVariable;

    /**
     * This sends the one max-window record at MaxWin0x08DataiIndex, together with
     * eventMaxWin0x08_1 and deeMaxWin0x08_1. It does not advance the index or remove the record.
     */
    private Runnable runTCERecord_MaxWin0x08_1 = new Runnable() {
        @Override
        public void run() {
            String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            Log.d("BMSLog","車牌:"+BusNo);
            String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Timestamps are always formatted at UTC+8, whatever zone the device is set to.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            long time = dt.getTime();
            String strDate = "";
            if( globalVariable.isDateCorrect == true) strDate = sdf.format(time);
            else strDate = globalVariable.strTodayDate + sdf.format(time).substring(sdf.format(time).indexOf(" "));

            String strXML = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bus_no",BusNo));
            params.add(new BasicNameValuePair("RequestTime",strDate));
            params.add(new BasicNameValuePair("Event",eventMaxWin0x08_1));
            // The command is the record's iIndex, then " / ", then deeMaxWin0x08_1, for example "5
            // / " followed by that text.
            params.add(new BasicNameValuePair("Command",String.valueOf(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex)+" / "+deeMaxWin0x08_1));
            int iTryCount = 0;
            // At most 3 null replies are tried. The 13 s pause also follows a successful call, so
            // one run takes from 13 s up to about 39 s plus call time.
            while(strXML == null && iTryCount < 3){
                strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung",params);
                if(strXML == null){
                    iTryCount = iTryCount +1;
                }
                globalVariable.Sleep(13000);

            }

        }
    };


    private Runnable runTimerStation1 = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                Log.d("BMSLog", "Station1 temp on");
                try {
                    Log.d("BMSLog", "isUpdateStation1:" + isUpdateStation1);
                    if(!isUpdateStation1){
                        Log.d("BMSLog", "listOfStation1.size:" + listOfStation1.size());
                        if(listOfStation1.size()>0 ){
                            Log.d("BMSLog", "StationiIndex1:" + StationiIndex1);
                            // This is true while an unsent record remains. With 3 records, indexes
                            // 0 to 2 are sent, and index 3 falls through to the cleanup branch.
                            if(listOfStation1.size()-1>=StationiIndex1){
                                Log.d("BMSLog", "Station1 temp update");
                                // Set before the retry loop so later passes skip this queue while
                                // a record is pending. Only an answered record or an overflow
                                // reset clears it, so with isShutdown true it stays set and this
                                // queue is not processed again.
                                isUpdateStation1 = true;
                                strXMLStation1 = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLStation1 == null){
                                        // isConnecting is shared by every uploader in this class.
                                        // Two null replies in a row from any of them (0, then 1,
                                        // then 2) stop them all from calling. This loop then only
                                        // waits in 120 s steps until isConnecting is back at 1 or
                                        // below, or the queue grows past 200 records.
                                        if(globalVariable.isConnecting<=1){
                                            strXMLStation1 = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121",listOfStation1.get(StationiIndex1).SaveStationParams);
                                            // A "repeat" reply counts as handled, like any other
                                            // non-null reply, and moves on to the next record.
                                            if(strXMLStation1 == "repeat"){
                                                Thread.yield();
                                                globalVariable.Sleep(2000);
                                                isUpdateStation1 = false;
                                                StationiIndex1++;
                                            }
                                            else {
                                                if (strXMLStation1 == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.Sleep(10000);
                                                } else {
                                                    // A non-null reply clears the shared failure count,
                                                    // which lets the other uploaders call again.
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.Sleep(2000);
                                                    isUpdateStation1 = false;
                                                    StationiIndex1++;
                                                }
                                            }
                                        }
                                        else{
                                            // On overflow the code stores "reset", which is
                                            // non-null, so the retry loop ends. The queue and
                                            // index start over, and the pending flag is cleared so
                                            // the next pass can take new records.
                                            // isCanDeleteStationData1 goes false, so this loop
                                            // leaves StationData1.txt alone until that flag is
                                            // true again.
                                            if(listOfStation1.size()>200){
                                                strXMLStation1 = "reset";
                                                listOfStation1.clear();
                                                StationiIndex1 = 0;
                                                globalVariable.isCanDeleteStationData1 = false;
                                                isUpdateStation1 = false;
                                            }
                                            Thread.yield();
                                            globalVariable.Sleep(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                // Every queued record has been handled, so the in-memory list is
                                // dropped. The file is emptied only when isCanDeleteStationData1
                                // allows it; opening it with append false truncates it.
                                listOfStation1.clear();
                                StationiIndex1 = 0;
                                if( globalVariable.isCanDeleteStationData1 == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                // Each pass ends with a 10 s pause. An exception also ends the pass early and
                // silently, then comes here.
                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerStation = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                Log.d("BMSLog", "Station temp on");
                try {
                    Log.d("BMSLog", "isUpdateStation:" + isUpdateStation);
                    if(!isUpdateStation){
                        Log.d("BMSLog", "listOfStation.size:" + listOfStation.size());
                        if(listOfStation.size()>0 ){
                            Log.d("BMSLog", "StationiIndex:" + StationiIndex);
                            if(listOfStation.size()-1>=StationiIndex){
                                Log.d("BMSLog", "Station temp update");
                                isUpdateStation = true;
                                strXMLStation = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLStation == null){
                                        // The gate and overflow rules are the same as in the
                                        // StationData1 loop. Here the retry waits use SleepMain,
                                        // while the pause between passes uses Sleep.
                                        if(globalVariable.isConnecting<=1){
                                            strXMLStation = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210",listOfStation.get(StationiIndex).SaveStationParams);
                                            if(strXMLStation == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateStation = false;
                                                StationiIndex++;
                                            }
                                            else {
                                                if (strXMLStation == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateStation = false;
                                                    StationiIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            // The overflow reset drops up to all queued station
                                            // records without sending them.
                                            if(listOfStation.size()>200){
                                                strXMLStation = "reset";
                                                listOfStation.clear();
                                                StationiIndex = 0;
                                                globalVariable.isCanDeleteStationData = false;
                                                isUpdateStation = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                listOfStation.clear();
                                StationiIndex = 0;
                                // StationData.txt is truncated only when isCanDeleteStationData is
                                // true, and an overflow reset sets it false.
                                if( globalVariable.isCanDeleteStationData == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerSendCanbus0x04 = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                Log.d("BMSLog", "SendCanbus0x04 temp on");
                try {
                    Log.d("BMSLog", "isUpdateSendCanbus0x04:" + isUpdateSendCanbus0x04);
                    if(!isUpdateSendCanbus0x04){
                        Log.d("BMSLog", "listOfSendCanbus0x04.size:" + listOfSendCanbus0x04Data.size());
                        if(listOfSendCanbus0x04Data.size()>0 ){
                            Log.d("BMSLog", "SendCanbus0x04iIndex:" + SendCanbus0x04iIndex);
                            if(listOfSendCanbus0x04Data.size()-1>=SendCanbus0x04iIndex){
                                Log.d("BMSLog", "SendCanbus0x04 temp update");
                                isUpdateSendCanbus0x04 = true;
                                strXMLSendCanbus0x04 = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLSendCanbus0x04 == null){
                                        // This uses the same shared isConnecting gate, so failures
                                        // here also hold back the station and GPS uploads, and
                                        // theirs hold back this one.
                                        if(globalVariable.isConnecting<=1){
                                            strXMLSendCanbus0x04 = globalVariable.GetNewTCWebService("MDT_THI.asmx/Record_THI_Electric_Bus_Log",listOfSendCanbus0x04Data.get(SendCanbus0x04iIndex).SendCanbus0x04Params);
                                            if(strXMLSendCanbus0x04 == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateSendCanbus0x04 = false;
                                                SendCanbus0x04iIndex++;
                                            }
                                            else {
                                                if (strXMLSendCanbus0x04 == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateSendCanbus0x04 = false;
                                                    SendCanbus0x04iIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            if(listOfSendCanbus0x04Data.size()>200){
                                                strXMLSendCanbus0x04 = "reset";
                                                listOfSendCanbus0x04Data.clear();
                                                SendCanbus0x04iIndex = 0;
                                                globalVariable.isCanDeleteSendCanbus0x04Data = false;
                                                isUpdateSendCanbus0x04 = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                listOfSendCanbus0x04Data.clear();
                                SendCanbus0x04iIndex = 0;
                                // SendCanbus0x04Data.txt is truncated only when
                                // isCanDeleteSendCanbus0x04Data is true, and an overflow reset
                                // sets it false.
                                if( globalVariable.isCanDeleteSendCanbus0x04Data == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04Data.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerGPSSnap = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                Log.d("BMSLog", "GPSSnap temp on");
                try {
                    Log.d("BMSLog", "isUpdateGPSSnap:" + isUpdateGPSSnap);
                    if(!isUpdateGPSSnap){
                        Log.d("BMSLog", "listOfGPSSnap.size:" + listOfGPSSnap.size());
                        if(listOfGPSSnap.size()>0 ){
                            Log.d("BMSLog", "GPSSnapiIndex:" + GPSSnapiIndex);
                            if(listOfGPSSnap.size()-1>=GPSSnapiIndex){
                                Log.d("BMSLog", "GPSSnap temp update");
                                isUpdateGPSSnap = true;
                                strXMLGPSSnap = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLGPSSnap == null){
                                        if(globalVariable.isConnecting<=1){
                                            // This calls GetGPSTCWebService instead of
                                            // GetNewTCWebService. Otherwise the gate, advance and
                                            // reset rules match the station loops.
                                            strXMLGPSSnap = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829",listOfGPSSnap.get(GPSSnapiIndex).SaveGPSSnapParams);
                                            if(strXMLGPSSnap == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateGPSSnap = false;
                                                GPSSnapiIndex++;
                                            }
                                            else {
                                                if (strXMLGPSSnap == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateGPSSnap = false;
                                                    GPSSnapiIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            if(listOfGPSSnap.size()>200){
                                                strXMLGPSSnap = "reset";
                                                listOfGPSSnap.clear();
                                                GPSSnapiIndex = 0;
                                                globalVariable.isCanDeleteGPSSnapData = false;
                                                isUpdateGPSSnap = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                listOfGPSSnap.clear();
                                GPSSnapiIndex = 0;
                                // GPSSnapData.txt is truncated only when isCanDeleteGPSSnapData is
                                // true, and an overflow reset sets it false.
                                if( globalVariable.isCanDeleteGPSSnapData == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };
}

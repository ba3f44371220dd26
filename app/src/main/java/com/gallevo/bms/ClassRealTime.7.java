package com.gallevo.bms;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a time-stamped list per event type and checks whether enough events arrived within a time
 * window. When they do, it may play an alert and then starts a send or record thread.
 */
public class ClassRealTime {

    private GlobalVariable globalVariable;
    public List<ClassFcwsData> listOfFCWSHeadway = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSFcw = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSMan = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSShift = new ArrayList<ClassFcwsData>();


    private Thread mThread_PlayAlert;
    /**
     * Plays one alert item, starts recording it, and then waits 5 seconds before reopening
     * isCanPlayAlert. No other alert can start during the sound plus that pause.
     */
    private class PlayAlertThread extends Thread {
        PlayAlertThread(int iPlayItem){
            PlayItem=iPlayItem;
        }
        @Override
        public void run() {
            globalVariable.PlayAlert(PlayItem);            //執行聲音警告，然後啟動記錄執行緒
            mThread_RecordAlert = new RecordAlertThread(PlayItem);
            mThread_RecordAlert.start();
            // Without this pause, the next alert could start as soon as PlayAlert returns.
            globalVariable.Sleep(5*1000);
            if(globalVariable.isCanPlayAlert==false){
                globalVariable.isCanPlayAlert=true;
            }
        }
    }

    //超速記錄==============================================================================================
    private Thread mThread_RecordOverSpeed;
    //==========================================================================================


    //省油記錄開始============================================================================================================
    private Thread mThread_RecordOBDSaveOil;
    //省油記錄結標====================================================================================================

    //headway車距開始============================================================================================================
    private Thread mThread_RecordFCWSHeadway;
    //headway車距結標====================================================================================================

    //FCW前方碰撞開始============================================================================================================
    private Thread mThread_RecordFCWSFcw;
    //FCW前方碰撞結標====================================================================================================

    //Man行人碰撞開始============================================================================================================
    private Thread mThread_RecordFCWSMan;
    //Man行人碰撞結標====================================================================================================

    //Shift換道碰撞開始============================================================================================================
    private Thread mThread_RecordFCWSShift;
    //Shift換道碰撞結標====================================================================================================

    //SystemFail系統故障開始============================================================================================================
    private long sec;
    /**
     * Window spans in whole seconds, one per check, overwritten on each call.
     */
    private long secFCWSHeadway;
    private long secFCWSFcw;
    private long secFCWSMan;
    private long secFCWSShift;
    private long secFCWSSystemFail;
    private long secFCWSSystemTimeOut;
    public List<ClassSpeedData> listOfSpeed = new ArrayList<ClassSpeedData>();
    public List<ClassFcwsData> listOfFCWSSystemFail = new ArrayList<ClassFcwsData>();
    private Thread mThread_RecordFCWSSystemFail;
    //SystemFail系統故障結標====================================================================================================

    //SystemTimeOut系統逾時開始============================================================================================================
    public List<ClassFcwsData> listOfFCWSSystemTimeOut = new ArrayList<ClassFcwsData>();
    private Thread mThread_RecordFCWSSystemTimeOut;
    //SystemTimeOut系統逾時結標====================================================================================================


    //胎壓開始==================================================================================================================
    public List<ClassTpmsData> listOfTPMSPressure1 = new ArrayList<ClassTpmsData>();
    //胎壓結標==================================================================================================================


    public void JudgeSpeedContinue(){
        // There is no size check here. With fewer than iOverSpeedCount entries, or a count of 0,
        // get throws, the catch swallows it, and the list is left unchanged.
        try{
            // Integer division truncates the span to whole seconds. For example, entries at 0 ms
            // and 2999 ms give sec 2, so with OverSpeedSec 3 the burst counts as fast enough.
            sec =(listOfSpeed.get(globalVariable.iOverSpeedCount-1).time - listOfSpeed.get(0).time) / 1000;
            Log.d("tony", "sec:"+sec);
            // Entries must be appended oldest first. Out-of-order times give a negative sec, which
            // is always below the threshold and so triggers.
            if(sec < globalVariable.OverSpeedSec){
                // isCanPlayAlert is cleared before the thread starts and is set back only by
                // PlayAlertThread, so other alerts are held off until it finishes. The event is
                // still recorded and sent even when no sound plays.
                if(globalVariable.isOverSpeedAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(1);
                    mThread_PlayAlert.start();
                }
                // These globalVariable fields hold only the values of the latest trigger; the next
                // trigger overwrites them.
                globalVariable.iSendSpeed = listOfSpeed.get(globalVariable.iOverSpeedCount-1).speed;             //取得最後一次車速值
                globalVariable.iSendSpeedLimit = listOfSpeed.get(globalVariable.iOverSpeedCount-1).speedlimit;   //取得最後一次車速限制值
                // The field keeps only the newest thread; earlier threads are not waited for.
                mThread_RecordOverSpeed = new Thread(runSendOverSpeed);
                mThread_RecordOverSpeed.start();
                // Only the first iOverSpeedCount entries are removed. Newer entries stay and begin
                // the next window.
                for(int i=0;i<globalVariable.iOverSpeedCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfSpeed.remove(0);
                }
            }else{
                // This slides the window by one: the oldest entry is dropped and the rest are left
                // for the next call.
                listOfSpeed.remove(0);  //清除第一筆,但繼續進行判斷
            }
        }catch (Exception e){

        }
    }

    public void JudgeOBDSaveOil(){
        try {
            // Unlike the other checks, this one triggers when the span from the first to the
            // iOBDSaveOil-th entry is longer than OBDSaveOilSec. When the span is shorter, nothing
            // is removed, so the list keeps growing until the span is long enough.
            sec = (listOfOBDSaveOil.get(globalVariable.iOBDSaveOil - 1).time - listOfOBDSaveOil.get(0).time) / 1000;
            Log.d("tony", "sec:" + sec);

            if (sec > globalVariable.OBDSaveOilSec) {
                globalVariable.SendOBDSaveOil = listOfOBDSaveOil.get(globalVariable.iOBDSaveOil - 1).value;
                // This start notice is started on every trigger, before the record thread.
                globalVariable.clsThread.startSendSaveOilStart();   //啟動傳送省油開始的應答
                mThread_RecordOBDSaveOil = new Thread(runSendOBDSaveOil);
                mThread_RecordOBDSaveOil.start();
                for (int i = 0; i < globalVariable.iOBDSaveOil; i++) {          //刪除所有符合資料，但保留未符合的資料
                    listOfOBDSaveOil.remove(0);
                }
                if (globalVariable.iOBDSaveOil!=0) {
                    // After a trigger, iOBDSaveOil becomes 0. Later calls then read index -1,
                    // which throws and is swallowed, until iOBDSaveOil is set again elsewhere.
                    globalVariable.iOBDSaveOil = ToZero;
                }
            }
        }catch (Exception e){

        }
    }


    //FCWS車距警告========================
    public void JudgeFCWSHeadway(){
        try{
            // The size check keeps get from throwing when fewer than iFCWSHeadwayCount entries are
            // queued. The Continue variant relies on the catch instead.
            if(listOfFCWSHeadway.size()>=globalVariable.iFCWSHeadwayCount){     //先判斷listOfFCWSHeadway.size()的大小
                secFCWSHeadway =(listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).time - listOfFCWSHeadway.get(0).time) / 1000;
                if(secFCWSHeadway < globalVariable.FCWSHeadwaySec){
                    if(globalVariable.isFCWSHeadwayAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 4 is the headway alert, also used by JudgeFCWSHeadwayContinue.
                        mThread_PlayAlert = new PlayAlertThread(4);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSHeadway = listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).value;             //取得最後一次車距警告值
                    mThread_RecordFCWSHeadway = new Thread(runSendFCWSHeadway);
                    mThread_RecordFCWSHeadway.start();
                    for(int i=0;i<globalVariable.iFCWSHeadwayCount;i++) {          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSHeadway.remove(0);
                    }
                } else {
                    listOfFCWSHeadway.remove(0);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same rule as JudgeFCWSHeadway but without the size check. A short list makes get throw, and
     * the call then does nothing.
     */
    public void JudgeFCWSHeadwayContinue(){
        try{
            secFCWSHeadway =(listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).time - listOfFCWSHeadway.get(0).time) / 1000;
            if(secFCWSHeadway < globalVariable.FCWSHeadwaySec){
                if(globalVariable.isFCWSHeadwayAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(4);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSHeadway = listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).value;             //取得最後一次車距警告值
                mThread_RecordFCWSHeadway = new Thread(runSendFCWSHeadway);
                mThread_RecordFCWSHeadway.start();
                for(int i=0;i<globalVariable.iFCWSHeadwayCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSHeadway.remove(0);
                }
            }else{
                listOfFCWSHeadway.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS車距警告結標===============================

    //FCW前方碰撞警告========================
    public void JudgeFCWSFcw(){
        try{
            // With enough entries, a window shorter than FCWSFcwSec triggers; otherwise only the
            // oldest entry is dropped.
            if(listOfFCWSFcw.size()>=globalVariable.iFCWSFcwCount){     //先判斷listOfFCWSFcw.size()的大小
                secFCWSFcw =(listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).time - listOfFCWSFcw.get(0).time) / 1000;
                if(secFCWSFcw < globalVariable.FCWSFcwSec){
                    if(globalVariable.isFCWSFcwAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 6 is the forward collision alert, shared with the Continue variant.
                        mThread_PlayAlert = new PlayAlertThread(6);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSFcw = listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).value;             //取得最後一次FCW前方碰撞警告值
                    mThread_RecordFCWSFcw = new Thread(runSendFCWSFcw);
                    mThread_RecordFCWSFcw.start();
                    for(int i=0;i<globalVariable.iFCWSFcwCount;i++) {          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSFcw.remove(0);
                    }
                } else {
                    listOfFCWSFcw.remove(0);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same rule as JudgeFCWSFcw without the size check; a short list leaves everything unchanged.
     */
    public void JudgeFCWSFcwContinue(){
        try{
            secFCWSFcw =(listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).time - listOfFCWSFcw.get(0).time) / 1000;
            if(secFCWSFcw < globalVariable.FCWSFcwSec){
                if(globalVariable.isFCWSFcwAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(6);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSFcw = listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).value;             //取得最後一次FCW前方碰撞警告值
                mThread_RecordFCWSFcw = new Thread(runSendFCWSFcw);
                mThread_RecordFCWSFcw.start();
                for(int i=0;i<globalVariable.iFCWSFcwCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSFcw.remove(0);
                }
            }else{
                listOfFCWSFcw.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCW前方碰撞警告結標===============================

    //FCWS行人警告========================
    public void JudgeFCWSMan(){
        try{
            // Same window rule as the other checks, using iFCWSManCount and FCWSManSec.
            if(listOfFCWSMan.size()>=globalVariable.iFCWSManCount){     //先判斷listOfFCWSMan.size()的大小
                secFCWSMan =(listOfFCWSMan.get(globalVariable.iFCWSManCount-1).time - listOfFCWSMan.get(0).time) / 1000;
                if(secFCWSMan < globalVariable.FCWSManSec){
                    if(globalVariable.isFCWSManAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 5 is the pedestrian alert, shared with the Continue variant.
                        mThread_PlayAlert = new PlayAlertThread(5);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSMan = listOfFCWSMan.get(globalVariable.iFCWSManCount-1).value;             //取得最後一次行人警告值
                    mThread_RecordFCWSMan = new Thread(runSendFCWSMan);
                    mThread_RecordFCWSMan.start();
                    for(int i=0;i<globalVariable.iFCWSManCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSMan.remove(0);
                    }
                }else{
                    listOfFCWSMan.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same as JudgeFCWSMan without the size check; a short list makes get throw and nothing is
     * removed.
     */
    public void JudgeFCWSManContinue(){
        try{
            secFCWSMan =(listOfFCWSMan.get(globalVariable.iFCWSManCount-1).time - listOfFCWSMan.get(0).time) / 1000;
            if(secFCWSMan < globalVariable.FCWSManSec){
                if(globalVariable.isFCWSManAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(5);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSMan = listOfFCWSMan.get(globalVariable.iFCWSManCount-1).value;             //取得最後一次行人警告值
                mThread_RecordFCWSMan = new Thread(runSendFCWSMan);
                mThread_RecordFCWSMan.start();
                for(int i=0;i<globalVariable.iFCWSManCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSMan.remove(0);
                }
            }else{
                listOfFCWSMan.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS行人警告結標===============================

    //FCWS換道警告========================
    public void JudgeFCWSShift(){
        try{
            // Same window rule, using iFCWSShiftCount and FCWSShiftSec.
            if(listOfFCWSShift.size()>=globalVariable.iFCWSShiftCount){     //先判斷listOfFCWSShift.size()的大小
                secFCWSShift =(listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).time - listOfFCWSShift.get(0).time) / 1000;
                if(secFCWSShift < globalVariable.FCWSShiftSec){
                    if(globalVariable.isFCWSShiftAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 2 is the lane-change alert, shared with the Continue variant.
                        mThread_PlayAlert = new PlayAlertThread(2);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSShift = listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).value;             //取得換道警告值
                    mThread_RecordFCWSShift = new Thread(runSendFCWSShift);
                    mThread_RecordFCWSShift.start();
                    for(int i=0;i<globalVariable.iFCWSShiftCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSShift.remove(0);
                    }
                }else{
                    listOfFCWSShift.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same as JudgeFCWSShift without the size check.
     */
    public void JudgeFCWSShiftContinue(){
        try{
            secFCWSShift =(listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).time - listOfFCWSShift.get(0).time) / 1000;
            if(secFCWSShift < globalVariable.FCWSShiftSec){
                if(globalVariable.isFCWSShiftAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(2);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSShift = listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).value;             //取得換道警告值
                mThread_RecordFCWSShift = new Thread(runSendFCWSShift);
                mThread_RecordFCWSShift.start();
                for(int i=0;i<globalVariable.iFCWSShiftCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSShift.remove(0);
                }
            }else{
                listOfFCWSShift.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS換道警告結標===============================

    //FCWS系統故障警告========================
    public void JudgeFCWSSystemFail(){
        try{
            // Same window rule, using iFCWSSystemFailCount and FCWSSystemFailSec.
            if(listOfFCWSSystemFail.size()>=globalVariable.iFCWSSystemFailCount){     //先判斷listOfFCWSSystemFail.size()的大小
                secFCWSSystemFail =(listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).time - listOfFCWSSystemFail.get(0).time) / 1000;
                if(secFCWSSystemFail < globalVariable.FCWSSystemFailSec){
                    if(globalVariable.isFCWSSystemFailAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 3 is the system-fail alert, shared with the Continue variant.
                        mThread_PlayAlert = new PlayAlertThread(3);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSSystemFail = listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).value;             //取得系統故障警告值
                    mThread_RecordFCWSSystemFail = new Thread(runSendFCWSSystemFail);
                    mThread_RecordFCWSSystemFail.start();
                    for(int i=0;i<globalVariable.iFCWSSystemFailCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSSystemFail.remove(0);
                    }
                }else{
                    listOfFCWSSystemFail.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same as JudgeFCWSSystemFail without the size check.
     */
    public void JudgeFCWSSystemFailContinue(){
        try{
            secFCWSSystemFail =(listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).time - listOfFCWSSystemFail.get(0).time) / 1000;
            if(secFCWSSystemFail < globalVariable.FCWSSystemFailSec){
                if(globalVariable.isFCWSSystemFailAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(3);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSSystemFail = listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).value;             //取得系統故障警告值
                mThread_RecordFCWSSystemFail = new Thread(runSendFCWSSystemFail);
                mThread_RecordFCWSSystemFail.start();
                for(int i=0;i<globalVariable.iFCWSSystemFailCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSSystemFail.remove(0);
                }
            }else{
                listOfFCWSSystemFail.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS系統故障警告結標===============================

    //FCWS系統逾時警告========================
    public void JudgeFCWSSystemTimeOut(){
        try{
            if(listOfFCWSSystemTimeOut.size()>=globalVariable.iFCWSSystemTimeOutCount){     //先判斷listOfFCWSSystemTimeOut.size()的大小
                secFCWSSystemTimeOut =(listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).time - listOfFCWSSystemTimeOut.get(0).time) / 1000;
                // A system timeout never plays a sound or touches isCanPlayAlert. It only stores
                // the entry's data field and starts the record thread.
                if(secFCWSSystemTimeOut < globalVariable.FCWSSystemTimeOutSec){
                    globalVariable.SendFCWSSystemTimeOut = listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).data;             //取得系統逾時警告值
                    mThread_RecordFCWSSystemTimeOut = new Thread(runRecordFCWSSystemTimeOut);
                    mThread_RecordFCWSSystemTimeOut.start();
                    for(int i=0;i<globalVariable.iFCWSSystemTimeOutCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSSystemTimeOut.remove(0);
                    }
                }else{
                    listOfFCWSSystemTimeOut.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same as JudgeFCWSSystemTimeOut without the size check; a short list leaves everything
     * unchanged.
     */
    public void JudgeFCWSSystemTimeOutContinue(){
        try{
            secFCWSSystemTimeOut =(listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).time - listOfFCWSSystemTimeOut.get(0).time) / 1000;
            if(secFCWSSystemTimeOut < globalVariable.FCWSSystemTimeOutSec){
                Log.d("tony","逾時警告");
                globalVariable.SendFCWSSystemTimeOut = listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).data;             //取得系統逾時警告值
                mThread_RecordFCWSSystemTimeOut = new Thread(runRecordFCWSSystemTimeOut);
                mThread_RecordFCWSSystemTimeOut.start();
                for(int i=0;i<globalVariable.iFCWSSystemTimeOutCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSSystemTimeOut.remove(0);
                }
            }else{
                listOfFCWSSystemTimeOut.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS系統逾時警告結標===============================

    //TPMS胎壓警告========================
    private long secTPMSPressure1;
    public List<ClassOBDData> listOfOBDSaveOil = new ArrayList<ClassOBDData>();
    /**
     * This is the value iOBDSaveOil is set to after a save-oil trigger.
     */
    private int ToZero = 0;
    public void JudgeTPMSPressure1(){
        try{
            if(listOfTPMSPressure1.size()>=globalVariable.iTPMSPressureCount){     //先判斷listOfTPMSPressure1.size()的大小
                secTPMSPressure1 =(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure1.get(0).time) / 1000;
                if(secTPMSPressure1 < globalVariable.TPMSPressureSec){
                    if(globalVariable.isTPMSPressureAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        // Item 7 is the tyre pressure alert, shared with the Continue variant.
                        mThread_PlayAlert = new PlayAlertThread(7);
                        mThread_PlayAlert.start();
                    }
                    // The position is always "1" for this list.
                    globalVariable.SendTPMSPressure_Pos = "1";
                    // Only a strictly newer entry replaces the stored pressure, so a window judged
                    // later with older times cannot overwrite a newer result.
                    if(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time>globalVariable.SendTPMSPressuretime){
                        globalVariable.SendTPMSPressuretime=listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time;
                        globalVariable.SendTPMSPressure1 = listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).xml;   //先儲存
                    }
                    // No send thread is started here; the result is only stored on globalVariable.
                    for(int i=0;i<globalVariable.iTPMSPressureCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfTPMSPressure1.remove(0);
                    }
                }else{
                    listOfTPMSPressure1.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Same as JudgeTPMSPressure1 without the size check; a short list makes get throw and the
     * stored pressure is kept.
     */
    public void JudgeTPMSPressure1Continue(){
        try{
            secTPMSPressure1 =(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure1.get(0).time) / 1000;
            if(secTPMSPressure1 < globalVariable.TPMSPressureSec){
                if(globalVariable.isTPMSPressureAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(7);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendTPMSPressure_Pos = "1";
                if(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time>globalVariable.SendTPMSPressuretime){
                    globalVariable.SendTPMSPressuretime=listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time;
                    globalVariable.SendTPMSPressure1 = listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).xml;   //先儲存
                }
                for(int i=0;i<globalVariable.iTPMSPressureCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfTPMSPressure1.remove(0);
                }
            }else{
                listOfTPMSPressure1.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }

}

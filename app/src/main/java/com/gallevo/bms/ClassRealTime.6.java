package com.gallevo.bms;

import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds per-source sample lists and runs background loops that judge overspeed and idling and
 * raise or close alarms.
 */
public class ClassRealTime {

    private GlobalVariable globalVariable;

    private Thread mThread_PlayAlert;                                       //播音專用背景執行緒
    private Thread mThread_RecordOverSpeed;                                 //超速通知
    private Thread mThread_SendAlarm;
    private Thread mThread_SendAlarmClose;
    private Thread SaveAlarmLog;                                            //記錄重要事件

    private SimpleDateFormat sdf_Alarm;
    private SimpleDateFormat sdf_AlarmFile;
    /**
     * Whole seconds of the latest overspeed window, written by JudgeSpeed.
     */
    private long sec;
    private boolean isRunningJudge = false;
    private boolean isRunningJudgeOverSpeed = false;                        //作業用旗標，是否運作檢查超速
    private boolean isRunningJudgeIdling = false;                           //作業用旗標，是否運作檢查怠速

    public ClassRealTime(GlobalVariable global) {
        super();
        globalVariable = global;
        // Field initializers run before this body, so these lists already exist here.
        listOfSpeed.clear();
        listOfSpeed1.clear();
        listOfFCWSHeadway.clear();
        listOfFCWSFcw.clear();
        listOfFCWSMan.clear();
        listOfFCWSShift.clear();
        listOfFCWSSystemFail.clear();
        listOfFCWSSystemTimeOut.clear();
        listOfTPMSPressure1.clear();
        listOfTPMSPressure2.clear();
        listOfTPMSPressure3.clear();
        listOfTPMSPressure4.clear();
        listOfTPMSPressure5.clear();
        listOfTPMSPressure6.clear();
        listOfTPMSTempature1.clear();
        listOfTPMSTempature2.clear();
        listOfTPMSTempature3.clear();
        listOfTPMSTempature4.clear();
        listOfTPMSTempature5.clear();
        listOfTPMSTempature6.clear();
        listOfTPMSBatteryVoltage1.clear();
        listOfTPMSBatteryVoltage2.clear();
        listOfTPMSBatteryVoltage3.clear();
        listOfTPMSBatteryVoltage4.clear();
        listOfTPMSBatteryVoltage5.clear();
        listOfTPMSBatteryVoltage6.clear();
        listOfOBDSaveOil.clear();

        // Eleven fixed labels, so RealTimePriority needs at least 11 slots.
        globalVariable.RealTimePriority[0] = "超速警告";
        globalVariable.RealTimePriority[1] = "TPMS胎壓警告";
        globalVariable.RealTimePriority[2] = "TPMS胎溫警告";
        globalVariable.RealTimePriority[3] = "TPMS電壓警告";
        globalVariable.RealTimePriority[4] = "FCWS系統警告";
        globalVariable.RealTimePriority[5] = "前方車距警告";
        globalVariable.RealTimePriority[6] = "行人碰撞警告";
        globalVariable.RealTimePriority[7] = "車道偏離警告";
        globalVariable.RealTimePriority[8] = "前方碰撞警告";
        globalVariable.RealTimePriority[9] = "逾時警告";
        globalVariable.RealTimePriority[10] = "怠速警告";

        sdf_Alarm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both formats use a fixed GMT+08:00 offset whatever the device time zone is.
        sdf_Alarm.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf_AlarmFile = new SimpleDateFormat("yyyyMMdd");
        sdf_AlarmFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    public List<ClassSpeedData> listOfSpeed = new ArrayList<ClassSpeedData>();
    public List<ClassSpeedData1> listOfSpeed1 = new ArrayList<ClassSpeedData1>();
    public List<ClassFcwsData> listOfFCWSHeadway = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSFcw = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSMan = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSShift = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSSystemFail = new ArrayList<ClassFcwsData>();
    public List<ClassFcwsData> listOfFCWSSystemTimeOut = new ArrayList<ClassFcwsData>(); // FCWS接收到連線逾時
    public List<ClassTpmsData> listOfTPMSPressure1 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSPressure2 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSPressure3 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSPressure4 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSPressure5 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSPressure6 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature1 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature2 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature3 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature4 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature5 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature6 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage2 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage3 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage4 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage5 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<ClassTpmsData>();
    public List<ClassOBDData> listOfOBDSaveOil = new ArrayList<ClassOBDData>();

    /**
     * Appends a speed sample to JudgeSpeed's window; always returns 0.
     */
    public int AddSpeedData(ClassSpeedData clsSD) {
        listOfSpeed.add(clsSD);
        return 0;
    }

    public void ClearData() {
        listOfSpeed.clear();
    }

    public int AddSpeedData1(ClassSpeedData1 clsSD1) {
        listOfSpeed1.add(clsSD1);
        return 0;
    }

    public void ClearData1() {
        listOfSpeed1.clear();
    }

    /**
     * Each Add/Clear pair below owns one list; Add always returns 0.
     */
    public int AddFCWSHeadwayData(ClassFcwsData clsFD) {
        listOfFCWSHeadway.add(clsFD);
        return 0;
    }

    public void ClearFCWSHeadwayData() {
        listOfFCWSHeadway.clear();
    }

    public int AddFCWSFcwData(ClassFcwsData clsFD) {
        listOfFCWSFcw.add(clsFD);
        return 0;
    }

    public void ClearFCWSFcwData() {
        listOfFCWSFcw.clear();
    }

    public int AddFCWSManData(ClassFcwsData clsFD) {
        listOfFCWSMan.add(clsFD);
        return 0;
    }

    public void ClearFCWSManData() {
        listOfFCWSMan.clear();
    }

    public int AddFCWSShiftData(ClassFcwsData clsFD) {
        listOfFCWSShift.add(clsFD);
        return 0;
    }

    public void ClearFCWSShiftData() {
        listOfFCWSShift.clear();
    }

    public int AddFCWSSystemFailData(ClassFcwsData clsFD) {
        listOfFCWSSystemFail.add(clsFD);
        return 0;
    }

    public void ClearFCWSSystemFailData() {
        listOfFCWSSystemFail.clear();
    }

    public int AddFCWSSystemTimeOutData(ClassFcwsData clsFD) {
        listOfFCWSSystemTimeOut.add(clsFD);
        return 0;
    }

    public void ClearFCWSSystemTimeOutData() {
        listOfFCWSSystemTimeOut.clear();
    }

    public int AddTPMSPressure1Data(ClassTpmsData clsTD) {
        listOfTPMSPressure1.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure1Data() {
        listOfTPMSPressure1.clear();
    }

    public int AddTPMSPressure2Data(ClassTpmsData clsTD) {
        listOfTPMSPressure2.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure2Data() {
        listOfTPMSPressure2.clear();
    }

    public int AddTPMSPressure3Data(ClassTpmsData clsTD) {
        listOfTPMSPressure3.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure3Data() {
        listOfTPMSPressure3.clear();
    }

    public int AddTPMSPressure4Data(ClassTpmsData clsTD) {
        listOfTPMSPressure4.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure4Data() {
        listOfTPMSPressure4.clear();
    }

    public int AddTPMSPressure5Data(ClassTpmsData clsTD) {
        listOfTPMSPressure5.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure5Data() {
        listOfTPMSPressure5.clear();
    }

    public int AddTPMSPressure6Data(ClassTpmsData clsTD) {
        listOfTPMSPressure6.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure6Data() {
        listOfTPMSPressure6.clear();
    }

    public int AddTPMSTempature1Data(ClassTpmsData clsTD) {
        listOfTPMSTempature1.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature1Data() {
        listOfTPMSTempature1.clear();
    }

    public int AddTPMSTempature2Data(ClassTpmsData clsTD) {
        listOfTPMSTempature2.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature2Data() {
        listOfTPMSTempature2.clear();
    }

    public int AddTPMSTempature3Data(ClassTpmsData clsTD) {
        listOfTPMSTempature3.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature3Data() {
        listOfTPMSTempature3.clear();
    }

    public int AddTPMSTempature4Data(ClassTpmsData clsTD) {
        listOfTPMSTempature4.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature4Data() {
        listOfTPMSTempature4.clear();
    }

    public int AddTPMSTempature5Data(ClassTpmsData clsTD) {
        listOfTPMSTempature5.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature5Data() {
        listOfTPMSTempature5.clear();
    }

    public int AddTPMSTempature6Data(ClassTpmsData clsTD) {
        listOfTPMSTempature6.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature6Data() {
        listOfTPMSTempature6.clear();
    }

    public int AddTPMSBatteryVoltage1Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage1.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage1Data() {
        listOfTPMSBatteryVoltage1.clear();
    }

    public int AddTPMSBatteryVoltage2Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage2.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage2Data() {
        listOfTPMSBatteryVoltage2.clear();
    }

    public int AddTPMSBatteryVoltage3Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage3.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage3Data() {
        listOfTPMSBatteryVoltage3.clear();
    }

    public int AddTPMSBatteryVoltage4Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage4.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage4Data() {
        listOfTPMSBatteryVoltage4.clear();
    }

    public int AddTPMSBatteryVoltage5Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage5.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage5Data() {
        listOfTPMSBatteryVoltage5.clear();
    }

    public int AddTPMSBatteryVoltage6Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage6.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage6Data() {
        listOfTPMSBatteryVoltage6.clear();
    }

    public int AddOBDSaveOilData(ClassOBDData clsOD) {
        listOfOBDSaveOil.add(clsOD);
        return 0;
    }

    public void ClearOBDSaveOilData() {
        listOfOBDSaveOil.clear();
    }

    //開始跑判定
    public void OpenJudge() {
        Log.d("tony", "priority 1 :" + globalVariable.RealTimePriority[9]);
        if (!isRunningJudge) {
            isRunningJudge = true;
        }
        // Each call starts three new threads whatever the flags held, so calling this again runs
        // duplicate loops.
        Thread mThread = new Thread(runJudge);
        mThread.start();

        if (!isRunningJudgeOverSpeed) {
            isRunningJudgeOverSpeed = true;
        }

        Thread mThread_JudgeOverSpeedAlarm = new Thread(runJudgeOverSpeedAlarm);
        mThread_JudgeOverSpeedAlarm.start();

        if (!isRunningJudgeIdling) {
            isRunningJudgeIdling = true;
        }

        Thread mThread_JudgeIdlingAlarm = new Thread(runJudgeIdlingAlarm);
        mThread_JudgeIdlingAlarm.start();

    }

    //判定超速是否發生(實際送後台用)
    public void JudgeSpeed() {
        // Any exception is swallowed, and in that case the oldest sample stays in the list.
        try {
            // Sliding window. Nothing happens until iOverSpeedCount samples are queued, and each
            // call drops only the oldest one, so one call moves the window by one sample.
            if (listOfSpeed.size() >= globalVariable.iOverSpeedCount) {
                // Whole seconds spanned by the oldest iOverSpeedCount samples, cut down by integer
                // division. With a count of 5 and times 0 and 3800 ms this gives 3, which counts
                // as overspeed when OverSpeedSec is 4. A count of 0 or less makes the index -1,
                // and that exception is swallowed below.
                sec = (listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).time - listOfSpeed.get(0).time) / 1000;
                Log.d("tony", "sec:" + sec);

                if (sec < globalVariable.OverSpeedSec) {

                    if (globalVariable.isOverSpeedAlert && globalVariable.isCanPlayAlert) { //設定有打開超速警示功能
                        //播放警示聲
                        globalVariable.isCanPlayAlert = false;
                        // isCanPlayAlert was cleared just above, so later calls skip playback
                        // until PlayAlertThread sets it back after its five-second pause.
                        mThread_PlayAlert = new PlayAlertThread(1);
                        mThread_PlayAlert.start();
                    }

                    // Written before the send thread starts; Thread.start makes these values
                    // visible to that thread.
                    globalVariable.iSendSpeed = listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).speed;
                    globalVariable.iSendSpeedLimit = listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).speedlimit;

                    //處理後台記錄動作
                    mThread_RecordOverSpeed = new Thread(runSendOverSpeed);
                    mThread_RecordOverSpeed.start();

                    //刪除第一筆資料,往前遞進
                    listOfSpeed.remove(0);
                } else {
                    //刪除第一筆資料,往前遞進
                    listOfSpeed.remove(0);
                }
            }
        } catch(Exception e){
        }

    }

    //判定怠速是否發生
    private Runnable runJudgeIdlingAlarm = new Runnable() {
        @Override
        public void run() {

            String Msg = "runJudgeIdlingAlarm Start";

            SaveAlarmLog = new SaveAlarmLogThread(Msg);
            SaveAlarmLog.start();

            // Runs until isRunningJudgeIdling is cleared; the start is logged once per thread.
            while (isRunningJudgeIdling) {

                // Jasslin data wins when both sources are on; OBD is read only when Jasslin is
                // off.
                if ((globalVariable.isJasslinOn) || globalVariable.isHaveOBD) {
                    if (globalVariable.isJasslinOn) {
                        // Idle means zero vehicle speed with a non-zero engine speed. Zero speed
                        // with the engine at "0" leaves the count unchanged, and any movement
                        // resets it.
                        if (globalVariable.clsJasslin.iSpeed1 == 0) {
                            if (!globalVariable.clsJasslin.engine_speed.equals("0")) {
                                globalVariable.Alarm_IdlingCount++;
                            }
                        } else {
                            if (globalVariable.Alarm_IdlingCount != 0) {
                                globalVariable.Alarm_IdlingCount = 0;
                            }
                        }
                    } else { // OBD
                        // Exact string match: only "0.0" counts as stopped or engine off, so "0"
                        // or "0.00" would read as moving or running.
                        if (globalVariable.OBDVehicleSpeed.equals("0.0")) {
                            if (!globalVariable.OBDEngineSpeed.equals("0.0")) {
                                globalVariable.Alarm_IdlingCount++;
                            }
                        } else {
                            if (globalVariable.Alarm_IdlingCount != 0) {
                                globalVariable.Alarm_IdlingCount = 0;
                            }
                        }
                    }

                    // The counter rises about once per one-second pass, so it approximates idle
                    // seconds. The test is strict: with OBDSaveOilSec at 180 the alarm starts on
                    // the 181st idle pass.
                    if (globalVariable.Alarm_IdlingCount > globalVariable.OBDSaveOilSec) { //若怠速超過設定秒數
                        // Checked before the flag is set in the next step, so the type "10" alarm
                        // and the save-oil start go out once per idle episode, not on every pass.
                        if (!globalVariable.Alarm_Idling) {
                            mThread_SendAlarm = new SendAlarmThread("10", "1");
                            mThread_SendAlarm.start();
                            //開始送節油報警狀態
                            globalVariable.clsThread.startSendSaveOilStart();

                        }
                        if (!globalVariable.Alarm_Idling) {
                            globalVariable.Alarm_Idling = true;
                        }
                    } else { // 若怠速未超過設定秒數
                        if (globalVariable.Alarm_Idling) {  // 判斷怠速是否結束
                            globalVariable.Alarm_Idling = false;
                        }
                    }

                    // Also runs in the same pass that Alarm_Idling drops. The close goes out only
                    // while AlarmID_Idling holds an id, and clearing it afterwards stops a repeat
                    // on the next pass.
                    if (!globalVariable.Alarm_Idling) { // 怠速是否結束
                        if (!globalVariable.AlarmID_Idling.equals("")) {
                            mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_Idling, "10", globalVariable.Value_Idling, String.valueOf(globalVariable.OBDSaveOilSec), globalVariable.strDate_Start_Idling, globalVariable.Lati_Idling, globalVariable.Long_Idling, "", globalVariable.Vpk_Idling);
                            mThread_SendAlarmClose.start();

                            // The save-oil finish is sent only when isCanSendSaveOilFinish allows
                            // it; the alarm close above goes out either way.
                            if (globalVariable.isCanSendSaveOilFinish) {
                                //結束送節油報警狀態，並送給後台
                                globalVariable.clsThread.startSendSaveOilFinish();
                            }

                            // Built before the id is cleared, so the log keeps the id that was
                            // closed.
                            Msg = "IdlingAlarm Close 1 / OBDSaveOilSec:" + globalVariable.OBDSaveOilSec + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
                            SaveAlarmLog = new SaveAlarmLogThread(Msg);
                            SaveAlarmLog.start();
                            if (!globalVariable.AlarmID_Idling.equals("")) {
                                globalVariable.AlarmID_Idling = "";
                            }
                        }
                    }

                } else {
                    // Neither source is on, so any open idle alarm is closed the same way.
                    // Alarm_IdlingCount is not reset here and resumes from its old value when a
                    // source comes back.
                    if (!globalVariable.AlarmID_Idling.equals("")) {
                        mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_Idling, "10", globalVariable.Value_Idling, String.valueOf(globalVariable.OBDSaveOilSec), globalVariable.strDate_Start_Idling, globalVariable.Lati_Idling, globalVariable.Long_Idling, "", globalVariable.Vpk_Idling);
                        mThread_SendAlarmClose.start();
                        Msg = "IdlingAlarm Close 2 / OBDSaveOilSec:" + globalVariable.OBDSaveOilSec + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
                        SaveAlarmLog = new SaveAlarmLogThread(Msg);
                        SaveAlarmLog.start();
                        if (!globalVariable.AlarmID_Idling.equals("")) {
                            globalVariable.AlarmID_Idling = "";
                        }
                    }
                    if (globalVariable.Alarm_Idling) {
                        globalVariable.Alarm_Idling = false;
                    }
                }
                // Sets the pass rate that makes Alarm_IdlingCount a count of seconds.
                globalVariable.Sleep(1000);
            }
        }
    };

    /**
     * Plays one alert item, records it, then reopens the isCanPlayAlert gate. JudgeSpeed uses item
     * 1 for overspeed.
     */
    private class PlayAlertThread extends Thread {
        PlayAlertThread(int i) {
            PlayItem = i;
        }

        @Override
        public void run() {
            globalVariable.PlayAlert(PlayItem);
            // Recording starts after PlayAlert returns and uses the same item number.
            mThread_RecordAlert = new RecordAlertThread(PlayItem);
            mThread_RecordAlert.start();
            // isCanPlayAlert is restored only after this pause, so a new alert can start no sooner
            // than five seconds after the previous playback returns.
            globalVariable.Sleep(5000);  //語音播完後，程式休息五秒
            //將已可播音狀態設定為true
            if (!globalVariable.isCanPlayAlert) {
                globalVariable.isCanPlayAlert = true;
            }
        }
    }

}

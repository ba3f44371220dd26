/*
 * Reads tire-pressure sensor frames from a Tpms driver, stores each reading in one of six per-tire
 * slots, records threshold breaches into lists held by globalVariable, and uploads a six-tire XML
 * report to a web service. A Handler loop polls the driver queue every 600 ms and uses the mode
 * string in globalVariable.TPMSMode to pick how a frame is mapped to a slot through aIndex before
 * the setters store its values. A one-second Timer counts down a timeout per configured tire and
 * zeroes tires that stay silent. A background thread uploads every 30 s, and WriteTpmsToWeb starts
 * extra uploads on alarms, gated by isTPMSUpdate; all three paths share the slot arrays, TempXML
 * and globalVariable.
 */
package com.gallevo.bms;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.example.TpmsTest.Tpms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlSerializer;

public class ClassTpms {
    /**
     * Holds the last item taken from the driver queue by the read loop; it is cast to byte[]
     * before parsing, so the queue must carry byte arrays or the cast throws inside the Handler
     * callback.
     */
    private Object o = null;
    /**
     * Static, so it is shared by every instance of this class; the read loop sets it true as soon
     * as any queued item is polled, before the item is parsed, and nothing in this class sets it
     * back to false.
     */
    public static boolean tpmsDataSuccessFlag = false;
    public static final int BUF_SIZE = 11;
    private static int[] Tpmstotalbyte = new int[20];
    public boolean isRunning = false;
    private byte[] bufferRecv = new byte[BUF_SIZE];

    /**
     * Last sensor ID reported by the driver; in mode 2 it is also the switch that decides whether
     * pressure and temperature are stored, which happens only while it is the empty string.
     */
    public String recTpmsID = "";      // 胎號
    public float tempature = 0;        // 攝式度
    public float pressure = 0;         // 壓力
    public float batteryVoltage = 0;   // 電量
    /**
     * Position code written only by setTirePosition; the mode-2 setters and the two signal
     * handlers map "12", "13", "21", "22", "23" and "24" to slots 0 to 5, and any other value,
     * including the initial "", makes them write nothing.
     */
    public String TirePosition = "";   // 感測器位置
    public boolean PressureSignal =  true;    // 壓力訊號
    public boolean TempatureSignal =  true;   //溫度訊號
    private boolean IDResponse = false;

    /**
     * Slot chosen for the frame being handled, 0 to 5, or -1 when the frame matched no slot;
     * setRecTpmsID, setOROPosition and setTirePosition set it and setTemperature, setPressure and
     * setBatteryVoltage read it, so a mapping call must come before the value setters for each
     * frame.
     */
    public int aIndex = 0;
    /**
     * Configured sensor ID per slot, filled once by the constructor; an empty string marks an
     * unconfigured slot, which MyDetectTask skips and which setRecTpmsID matches only if the
     * received ID is itself empty.
     */
    public String[] aTpmsID = new String[6];
    public float[] aTempature = new float[6]; // array 溫度
    public float[] aPressure = new float[6];  // array 壓力
    public float[] aBatteryVoltage  = new float[6]; // array 電量
    /**
     * Counts frames accepted per slot; the read loop and setTirePosition add one each time a frame
     * lands on that slot, and nothing here resets it.
     */
    public int[] aDebugCount = new int[6];

    int currentCount=0;
    /**
     * Per-slot countdown in seconds, reloaded from cfgEMMC.iTPMS_TimeOut by TIME_RESEAT whenever a
     * slot receives data and decremented once a second by MyDetectTask; all changes happen while
     * holding this object's monitor.
     */
    private int [] TimeOutTpmsSensor= new int[6];
    /**
     * Per-slot marker: 1 after a slot was timed out, reported as failed or lost its pressure
     * signal, and 0 once data arrives again for it.
     */
    public int[] TimeOutArrayFlag = new int[6];

    public boolean tpmsDataFlag = false;
    /**
     * Gate for WriteTpmsToWeb: true lets one alarm upload start, WriteTpmsToWeb sets it false, and
     * SetTPMSIndex sets it true again from inside the upload thread.
     */
    public boolean isTPMSUpdate = true;


    private String SendID = "";
    private String SendTiresNum = "";
    private String SendTempature = "";
    private String SendPressure = "";
    private String SendBatteryVoltage = "";
    private String TPMSLat = "";
    private String TPMSLong = "";



    /**
     * The constructor dereferences g.clsConfig at once, so g must be non-null with its
     * configuration already loaded before this class is created.
     */
    public GlobalVariable globalVariable = null;       // 全域變數



    public FileInputStream Fis_TPMS=null;
    public FileOutputStream Fos_TPMS=null;

    private String TPMSData = "";
    /**
     * ID from the most recent mode-1 frame; runRecordTPMS sends it as the ID parameter.
     */
    private String TPMSID = "";



    private Date dtTPMSData;
    /**
     * Timestamp of the last parsed frame, built by the read loop; runRecordTPMS sends it as
     * RequestTime.
     */
    private String strDateTPMSData;
    private SimpleDateFormat sdfTPMSData;
    private Thread mThread_RecordTPMS500;
    /**
     * Seconds left before mode-3 data counts as stale; each mode-3 frame puts it back to 60 and
     * MyDetectTask subtracts one per tick, so 60 silent seconds clear globalVariable.TPMSResult.
     */
    private int TPMSDataTimeout=60;


    /**
     * Scratch fields reused by every record built in CheckRealTime and CheckBatteryVoltage; their
     * values only matter between being set and being copied into a ClassTpmsData.
     */
    private Date dtTPMS;
    private String RealTimeXml = "";
    /**
     * Always 0; assigned to a streak counter to reset it once the reading is back inside its
     * limit.
     */
    private int ToZERO = 0;
    private Thread mThread_TPMS;
    /**
     * Last XML built by an upload; runRecordTPMS500 reads it when it runs, so it carries whatever
     * the most recent upload wrote, not necessarily the report that got the "repeat" answer.
     */
    private String TempXML;


    /**
     * Drives MyDetectTask once per second; stop() cancels it and clears this reference.
     */
    private  Timer timer;

    private Thread mThread;
    /**
     * Keeps the runTPMS5Sec loop alive; the constructor sets it true just before starting that
     * thread.
     */
    private boolean isTPMSRunning = false;
    public Tpms tpms = null;
    /**
     * Created while the object is constructed, so it binds to the Looper of the constructing
     * thread; that thread must have a Looper, and TpmsReadRunable runs on it.
     */
    Handler handler=new Handler();

    /**
     * Read loop: takes at most one frame per pass from the driver queue, parses it, routes it to a
     * slot by mode, stamps the time, runs threshold checks and restarts the slot's timeout, then
     * reposts itself 600 ms later. Five queued frames therefore take about three seconds to drain.
     */
    Runnable TpmsReadRunable = new Runnable() {
        @Override
        public void run() {
            // poll returns null when the queue is empty, and the pass then only reposts itself.
            o = tpms.queue().poll();
            if (o!= null) {

                tpmsDataSuccessFlag=true;

                // inputTpmsData reports whether the bytes formed a valid frame; on false the
                // values are not read and no slot, timestamp or timeout changes, but the loop
                // still reposts.
                if (tpms.inputTpmsData((byte[])o)) {
                    // Mode 1 matches the received ID against aTpmsID; setRecTpmsID must run first
                    // because the three setters that follow write to aTpmsID's slot through
                    // aIndex.
                    if(globalVariable.TPMSMode.equals("1")){
                        setRecTpmsID(tpms.getRecTpmsID());
                        TPMSID=tpms.getRecTpmsID();
                        setTemperature(tpms.getTempature());
                        setPressure(tpms.getPressure());
                        setBatteryVoltage(tpms.getBatteryVoltage());
                        TPMSData=tpms.getTpmsButtomOrignalData();

                    }else if(globalVariable.TPMSMode.equals("2")){
                        // Mode 2 keeps the ID but does not set aIndex; slot selection comes from
                        // TirePosition instead.
                        setRecTpmsID1(tpms.getRecTpmsID());
                        setIDResponse();
                        // Values are stored only when the received ID is empty, and then into the
                        // slot named by TirePosition.
                        if(recTpmsID.equals("")){
                            setPressure1(tpms.getPressure());
                            setTemperature1(tpms.getTempature());
                        }
                        TPMSData=tpms.getTpmsButtomOrignalData();
                    }else if(globalVariable.TPMSMode.equals("3")){
                        // Any valid mode-3 frame restarts the 60-second staleness countdown that
                        // MyDetectTask runs.
                        if(TPMSDataTimeout!=60){
                            TPMSDataTimeout=60;
                        }
                        // Marks mode-3 data as present; MyDetectTask clears this flag when
                        // TPMSDataTimeout runs out.
                        if(globalVariable.TPMSResult==false){
                            globalVariable.TPMSResult=true;
                        }

                        // In mode 3 the received ID is read as a position "1" to "6", and the
                        // driver's error flag decides whether that tire is marked on or timed out.
                        setOROPosition(tpms.getRecTpmsID(),tpms.getReceive_Error());
                        if(aIndex != -1){
                            // isTPMSOn was just set by setOROPosition, so this tests whether the
                            // current frame reported an error for the tire.
                            if(globalVariable.isTPMSOn[aIndex]==true){
                                setTemperature(tpms.getTempature());
                                setPressure(tpms.getPressure());
                                // Alarm flags are copied straight from the driver into
                                // globalVariable and are overwritten by every healthy mode-3 frame
                                // from any tire.
                                globalVariable.isHighPressure_ORO=tpms.getHigh_Pressure();
                                globalVariable.isLowPressure_ORO=tpms.getLow_Pressure();
                                globalVariable.isHighTemperature_ORO=tpms.getHigh_Temperature();
                                globalVariable.isFastLeak_ORO=tpms.getFast_Leak();
                            }else{
                                // A frame reporting an error zeroes the slot, asks for an upload
                                // through the isTPMSUpdate gate and marks the slot as timed out.
                                aBatteryVoltage[aIndex] = 0;
                                aPressure[aIndex] = 0;
                                aTempature[aIndex] = 0;
                                WriteTpmsToWeb();
                                TimeOutArrayFlag[aIndex]=1;

                            }
                        }
                        TPMSData=tpms.getTpmsButtomOrignalData();

                    }



                    // A new formatter fixed to GMT+08:00 is built on each frame, so the stamp does
                    // not follow the device time zone; with isDateCorrect true the value is the
                    // formatted clock as is.
                    sdfTPMSData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdfTPMSData.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    dtTPMSData = new Date();
                    strDateTPMSData = sdfTPMSData.format(dtTPMSData.getTime());
                    if (globalVariable.isDateCorrect) {
                        strDateTPMSData = sdfTPMSData.format(dtTPMSData.getTime());
                    } else {
                        // When the device date is not trusted, only the clock part of the
                        // formatted string is kept and the date comes from strTodayDate. With
                        // strTodayDate "D" the result is "D HH:mm:ss".
                        strDateTPMSData = globalVariable.strTodayDate + " " + sdfTPMSData.format(dtTPMSData.getTime()).substring(sdfTPMSData.format(dtTPMSData.getTime()).indexOf(" ") + 1);
                    }
                    // Only modes 1 and 3 count frames, run threshold checks and restart timeouts
                    // here; mode 2 frames leave those untouched.
                    if (globalVariable.TPMSMode.equals("1") || globalVariable.TPMSMode.equals("3")) {
                        // aIndex is -1 when the ID matched no configured slot or the position was
                        // not "1" to "6", and such frames skip all per-slot bookkeeping.
                        if(aIndex != -1){
                            aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                            TimeOutArrayFlag[aIndex] = 0; // 有收到資料即把time out flag =0
                            // In mode 3 thresholds are checked only for a tire marked on, so a
                            // failed tire's zeroed values do not create pressure or temperature
                            // records here.
                            if(globalVariable.TPMSMode.equals("3")){
                                if(globalVariable.isTPMSOn[aIndex]){
                                    CheckRealTime(aIndex);
                                }
                            }else {
                                CheckRealTime(aIndex);
                            }
                            // Restarting the countdown on every accepted frame is what keeps
                            // MyDetectTask from timing out a tire that keeps reporting.
                            TIME_RESEAT(aIndex);
                        }
                    }

                }


            }
            // The repost sits at the end of run() outside any try block, so the loop continues
            // only when the body above completes.
            handler.postDelayed(this, 600);
        }
    };






    /**
     * Loads six sensor IDs from the stored configuration, arms every timeout counter, clears the
     * on and timeout flags in globalVariable, creates the driver and starts the three workers: the
     * Handler read loop, the one-second Timer and the 30-second upload thread. The ID array is
     * filled before the Timer starts because MyDetectTask calls isEmpty on each entry.
     */
    public ClassTpms(Context c, GlobalVariable g) {
        globalVariable = g;   // 取得所有全域變數
        Log.d("asmith",""+globalVariable.clsConfig.cfgEMMC.strTPMS1.toString());
        // Only an ID of exactly eight characters is kept; a seven- or nine-character value leaves
        // that slot "" and so unconfigured.
        if(globalVariable.clsConfig.cfgEMMC.strTPMS1.toString().length()==8){
            aTpmsID[0] = globalVariable.clsConfig.cfgEMMC.strTPMS1.toString();
            Log.d("asmith","YAYAYAYAYAYAYA");
        }
        else{
            Log.d("asmith","jdoe fuck");
            aTpmsID[0] = "";
        }
        if(globalVariable.clsConfig.cfgEMMC.strTPMS2.toString().length()==8){
            aTpmsID[1] = globalVariable.clsConfig.cfgEMMC.strTPMS2.toString();
        }
        else{
            aTpmsID[1] = "";
        }
        if(globalVariable.clsConfig.cfgEMMC.strTPMS3.toString().length()==8){
            aTpmsID[2] = globalVariable.clsConfig.cfgEMMC.strTPMS3.toString();
        }
        else{
            aTpmsID[2] = "";
        }
        if(globalVariable.clsConfig.cfgEMMC.strTPMS4.toString().length()==8){
            aTpmsID[3] = globalVariable.clsConfig.cfgEMMC.strTPMS4.toString();
        }
        else{
            aTpmsID[3] = "";
        }
        if(globalVariable.clsConfig.cfgEMMC.strTPMS5.toString().length()==8){
            aTpmsID[4] = globalVariable.clsConfig.cfgEMMC.strTPMS5.toString();
        }
        else{
            aTpmsID[4] = "";
        }

        if(globalVariable.clsConfig.cfgEMMC.strTPMS6.toString().length()==8){
            aTpmsID[5] = globalVariable.clsConfig.cfgEMMC.strTPMS6.toString();
        }
        else{
            aTpmsID[5] = "";
        }


        // Every slot starts with the full configured timeout, so a configured tire that never
        // reports times out one timeout period after start-up.
        TimeOutTpmsSensor[0] = globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        TimeOutTpmsSensor[1] = globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        TimeOutTpmsSensor[2] = globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        TimeOutTpmsSensor[3] = globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        TimeOutTpmsSensor[4] =  globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        TimeOutTpmsSensor[5] = globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
        // All tires start off and not timed out until a frame or a timeout changes them.
        globalVariable.isTPMSOn[0] = false;
        globalVariable.isTPMSOn[1] = false;
        globalVariable.isTPMSOn[2] = false;
        globalVariable.isTPMSOn[3] = false;
        globalVariable.isTPMSOn[4] = false;
        globalVariable.isTPMSOn[5] = false;
        globalVariable.isTPMSTimeOut[0] = false;
        globalVariable.isTPMSTimeOut[1] = false;
        globalVariable.isTPMSTimeOut[2] = false;
        globalVariable.isTPMSTimeOut[3] = false;
        globalVariable.isTPMSTimeOut[4] = false;
        globalVariable.isTPMSTimeOut[5] = false;

        tpms = new Tpms(c);
        // The first poll runs 100 ms after construction; after that the loop reposts itself every
        // 600 ms.
        handler.postDelayed(TpmsReadRunable, 100);
        // The true argument makes the Timer thread a daemon; with a delay of 0 the first tick runs
        // at once and then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(new MyDetectTask(), 0, 1000);
        // Set before the thread starts so the loop condition holds on its first check.
        isTPMSRunning = true;
        // The upload thread is held only in a local variable; the isTPMSRunning flag is the only
        // handle that can end it.
        Thread mThread = new Thread(runTPMS5Sec);
        mThread.start();



    }






    /**
     * Picks the sensor protocol from globalVariable.TPMSGetBrand and opens the serial port; only
     * modes 1 and 3 are chosen here.
     */
    public void StartTPMS() {
        // An exact string match on the brand selects mode 1; every other value, including an empty
        // one, selects mode 3.
        if (globalVariable.TPMSGetBrand.equals("景睿")) {
            tpms.TpmsModeSwitch(1, true);
            globalVariable.TPMSMode = "1";
        } else {
            tpms.TpmsModeSwitch(3, true);
            globalVariable.TPMSMode = "3";
        }
        // The port is opened after the mode switch, so the driver is already set to the chosen
        // mode when data starts to flow.
        globalVariable.OpenTpmsPort();
    }




    /**
     * Checks one slot against two sets of limits: the report limits in cfgEMMC (PSI_Min, PSI_Max,
     * 85 degrees, 2.7 V), which only trigger an upload, and the globalVariable limits, which add a
     * ClassTpmsData record to the list for that tire in clsRT. Callers pass an index of 0 to 5.
     */
    private void CheckRealTime(int index) {
        if (globalVariable.TPMSMode.equals("1")) {
            // With iTPMS_PSI_Min 100 and iTPMS_PSI_Max 130, a pressure of 95 asks for an upload;
            // so does 2.6 V, while 2.7 V or exactly 85 degrees does not, because both tests are
            // strict.
            if (aBatteryVoltage[index] < 2.7 || aPressure[index] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[index] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max || aTempature[index] > 85) {
                WriteTpmsToWeb();
            }
        } else {
            if (globalVariable.TPMSMode.equals("3")) {
                // Mode 3 uses the same test without the battery term.
                if (aPressure[index] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[index] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max || aTempature[index] > 85) {
                    WriteTpmsToWeb();
                }
            }
        }
        // Any exception in the record building below is caught and dropped, so a failed check
        // leaves no record and no message.
        try {
            // These limits come from globalVariable and differ from the cfgEMMC limits above;
            // equal values count as in range.
            if ((aPressure[index] < globalVariable.iLimitMinPressure) || (aPressure[index] > globalVariable.iLimitMaxPressure)) {
                // In continue mode each out-of-range reading also adds one to the tire's streak
                // counter, iTPMSPressure1 to iTPMSPressure6.
                if (globalVariable.isTPMSPressureContinue) {
                    if (index == 0) {

                        // The counter grows by one per out-of-range frame and is reset to 0 by the
                        // in-range branch below.
                        globalVariable.iTPMSPressure1 = globalVariable.iTPMSPressure1 + 1;

                        dtTPMS = new Date();
                        // Each record carries the time in epoch milliseconds, a tag
                        // "TPMSPressureN_" plus the reading, all six pressures, and the 1-based
                        // tire number.
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time = dtTPMS.getTime();
                        CTD.data = "TPMSPressure1_" + String.valueOf(aPressure[index]);


                        // String.valueOf on a float always prints a decimal point, so pressures
                        // 32.5, 30 and four zeros give "32.5,30.0,0.0,0.0,0.0,0.0".
                        RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                        CTD.xml = RealTimeXml;
                        // Slots are 0-based but positions are 1-based, so index 0 is sent as "1".
                        CTD.position = String.valueOf(index + 1);

                        // Each tire has its own list in clsRT, chosen by the index branch.
                        globalVariable.clsRT.AddTPMSPressure1Data(CTD);
                    } else {
                        if (index == 1) {
                            globalVariable.iTPMSPressure2 = globalVariable.iTPMSPressure2 + 1;

                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSPressure2_" + String.valueOf(aPressure[index]);


                            RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSPressure2Data(CTD);
                        } else {
                            if (index == 2) {
                                globalVariable.iTPMSPressure3 = globalVariable.iTPMSPressure3 + 1;

                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSPressure3_" + String.valueOf(aPressure[index]);


                                RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSPressure3Data(CTD);
                            } else {
                                if (index == 3) {
                                    globalVariable.iTPMSPressure4 = globalVariable.iTPMSPressure4 + 1;

                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSPressure4_" + String.valueOf(aPressure[index]);


                                    RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSPressure4Data(CTD);
                                } else {
                                    if (index == 4) {
                                        globalVariable.iTPMSPressure5 = globalVariable.iTPMSPressure5 + 1;

                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSPressure5_" + String.valueOf(aPressure[index]);


                                        RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSPressure5Data(CTD);
                                    } else {
                                        if (index == 5) {
                                            globalVariable.iTPMSPressure6 = globalVariable.iTPMSPressure6 + 1;

                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSPressure6_" + String.valueOf(aPressure[index]);


                                            RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSPressure6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without continue mode the same record is added but no streak counter
                    // changes.
                    if (index == 0) {
                        dtTPMS = new Date();
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time = dtTPMS.getTime();
                        CTD.data = "TPMSPressure1_" + String.valueOf(aPressure[index]);


                        RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                        CTD.xml = RealTimeXml;
                        CTD.position = String.valueOf(index + 1);

                        globalVariable.clsRT.AddTPMSPressure1Data(CTD);
                    } else {
                        if (index == 1) {
                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSPressure2_" + String.valueOf(aPressure[index]);


                            RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSPressure2Data(CTD);
                        } else {
                            if (index == 2) {
                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSPressure3_" + String.valueOf(aPressure[index]);


                                RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSPressure3Data(CTD);
                            } else {
                                if (index == 3) {
                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSPressure4_" + String.valueOf(aPressure[index]);


                                    RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSPressure4Data(CTD);
                                } else {
                                    if (index == 4) {
                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSPressure5_" + String.valueOf(aPressure[index]);


                                        RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSPressure5Data(CTD);
                                    } else {
                                        if (index == 5) {
                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSPressure6_" + String.valueOf(aPressure[index]);


                                            RealTimeXml = String.valueOf(aPressure[0]) + "," + String.valueOf(aPressure[1]) + "," + String.valueOf(aPressure[2]) + "," + String.valueOf(aPressure[3]) + "," + String.valueOf(aPressure[4]) + "," + String.valueOf(aPressure[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSPressure6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A reading back inside the limits resets the tire's streak counter only in
                // continue mode; without it the counters are left as they are.
                if (globalVariable.isTPMSPressureContinue) {
                    if (index == 0) {
                        if (globalVariable.iTPMSPressure1 > 0) {
                            // The test against 0 avoids writing a counter that is already zero.
                            globalVariable.iTPMSPressure1 = ToZERO;
                        }
                    } else {
                        if (index == 1) {
                            if (globalVariable.iTPMSPressure2 > 0) {
                                globalVariable.iTPMSPressure2 = ToZERO;
                            }
                        } else {
                            if (index == 2) {
                                if (globalVariable.iTPMSPressure3 > 0) {
                                    globalVariable.iTPMSPressure3 = ToZERO;
                                }
                            } else {
                                if (index == 3) {
                                    if (globalVariable.iTPMSPressure4 > 0) {
                                        globalVariable.iTPMSPressure4 = ToZERO;
                                    }
                                } else {
                                    if (index == 4) {
                                        if (globalVariable.iTPMSPressure5 > 0) {
                                            globalVariable.iTPMSPressure5 = ToZERO;
                                        }
                                    } else {
                                        if (index == 5) {
                                            if (globalVariable.iTPMSPressure6 > 0) {
                                                globalVariable.iTPMSPressure6 = ToZERO;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The temperature check uses only an upper limit, iLimitTempature, with a strict test,
            // so a reading equal to the limit is normal.
            if (aTempature[index] > globalVariable.iLimitTempature) {
                // Same streak rule as pressure, using the counters iTPMSTempature1 to
                // iTPMSTempature6.
                if (globalVariable.isTPMSTempatureContinue) {
                    if (index == 0) {
                        globalVariable.iTPMSTempature1 = globalVariable.iTPMSTempature1 + 1;

                        dtTPMS = new Date();
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time = dtTPMS.getTime();
                        CTD.data = "TPMSTempature1_" + String.valueOf(aTempature[index]);


                        // The record holds all six temperatures as a comma list, in slot order.
                        RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                        CTD.xml = RealTimeXml;
                        CTD.position = String.valueOf(index + 1);

                        globalVariable.clsRT.AddTPMSTempature1Data(CTD);
                    } else {
                        if (index == 1) {
                            globalVariable.iTPMSTempature2 = globalVariable.iTPMSTempature2 + 1;

                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSTempature2_" + String.valueOf(aTempature[index]);


                            RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSTempature2Data(CTD);
                        } else {
                            if (index == 2) {
                                globalVariable.iTPMSTempature3 = globalVariable.iTPMSTempature3 + 1;

                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSTempature3_" + String.valueOf(aTempature[index]);


                                RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSTempature3Data(CTD);
                            } else {
                                if (index == 3) {
                                    globalVariable.iTPMSTempature4 = globalVariable.iTPMSTempature4 + 1;

                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSTempature4_" + String.valueOf(aTempature[index]);


                                    RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSTempature4Data(CTD);
                                } else {
                                    if (index == 4) {
                                        globalVariable.iTPMSTempature5 = globalVariable.iTPMSTempature5 + 1;

                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSTempature5_" + String.valueOf(aTempature[index]);


                                        RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSTempature5Data(CTD);
                                    } else {
                                        if (index == 5) {
                                            globalVariable.iTPMSTempature6 = globalVariable.iTPMSTempature6 + 1;

                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSTempature6_" + String.valueOf(aTempature[index]);


                                            RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSTempature6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without continue mode a record is still added, with no counter change.
                    if (index == 0) {
                        dtTPMS = new Date();
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time = dtTPMS.getTime();
                        CTD.data = "TPMSTempature1_" + String.valueOf(aTempature[index]);


                        RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                        CTD.xml = RealTimeXml;
                        CTD.position = String.valueOf(index + 1);

                        globalVariable.clsRT.AddTPMSTempature1Data(CTD);
                    } else {
                        if (index == 1) {
                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSTempature2_" + String.valueOf(aTempature[index]);


                            RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSTempature2Data(CTD);
                        } else {
                            if (index == 2) {
                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSTempature3_" + String.valueOf(aTempature[index]);


                                RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSTempature3Data(CTD);
                            } else {
                                if (index == 3) {
                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSTempature4_" + String.valueOf(aTempature[index]);


                                    RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSTempature4Data(CTD);
                                } else {
                                    if (index == 4) {
                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSTempature5_" + String.valueOf(aTempature[index]);


                                        RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSTempature5Data(CTD);
                                    } else {
                                        if (index == 5) {
                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSTempature6_" + String.valueOf(aTempature[index]);


                                            RealTimeXml = String.valueOf(aTempature[0]) + "," + String.valueOf(aTempature[1]) + "," + String.valueOf(aTempature[2]) + "," + String.valueOf(aTempature[3]) + "," + String.valueOf(aTempature[4]) + "," + String.valueOf(aTempature[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSTempature6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A temperature at or below the limit clears the tire's temperature streak in
                // continue mode.
                if (globalVariable.isTPMSTempatureContinue) {
                    if (index == 0) {
                        if (globalVariable.iTPMSTempature1 > 0) {
                            globalVariable.iTPMSTempature1 = ToZERO;
                        }
                    } else {
                        if (index == 1) {
                            if (globalVariable.iTPMSTempature2 > 0) {
                                globalVariable.iTPMSTempature2 = ToZERO;
                            }
                        } else {
                            if (index == 2) {
                                if (globalVariable.iTPMSTempature3 > 0) {
                                    globalVariable.iTPMSTempature3 = ToZERO;
                                }
                            } else {
                                if (index == 3) {
                                    if (globalVariable.iTPMSTempature4 > 0) {
                                        globalVariable.iTPMSTempature4 = ToZERO;
                                    }
                                } else {
                                    if (index == 4) {
                                        if (globalVariable.iTPMSTempature5 > 0) {
                                            globalVariable.iTPMSTempature5 = ToZERO;
                                        }
                                    } else {
                                        if (index == 5) {
                                            if (globalVariable.iTPMSTempature6 > 0) {
                                                globalVariable.iTPMSTempature6 = ToZERO;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Battery is checked only in mode 1, the only mode whose frames store a battery value
            // through setBatteryVoltage.
            if (globalVariable.TPMSMode.equals("1")) {
                // Strict test, so a voltage equal to iLimitBatteryVoltage is normal.
                if (aBatteryVoltage[index] < globalVariable.iLimitBatteryVoltage) {
                    // Streak counters iTPMSBatteryVoltage1 to iTPMSBatteryVoltage6 follow the same
                    // rule as pressure.
                    if (globalVariable.isTPMSBatteryVoltageContinue) {
                        if (index == 0) {
                            globalVariable.iTPMSBatteryVoltage1 = globalVariable.iTPMSBatteryVoltage1 + 1;

                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSBatteryVoltage1_" + String.valueOf(aBatteryVoltage[index]);


                            // The record holds all six battery voltages as a comma list, in slot
                            // order.
                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSBatteryVoltage1Data(CTD);
                        } else {
                            if (index == 1) {
                                globalVariable.iTPMSBatteryVoltage2 = globalVariable.iTPMSBatteryVoltage2 + 1;

                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSBatteryVoltage2_" + String.valueOf(aBatteryVoltage[index]);


                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSBatteryVoltage2Data(CTD);
                            } else {
                                if (index == 2) {
                                    globalVariable.iTPMSBatteryVoltage3 = globalVariable.iTPMSBatteryVoltage3 + 1;

                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSBatteryVoltage3_" + String.valueOf(aBatteryVoltage[index]);


                                    RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSBatteryVoltage3Data(CTD);
                                } else {
                                    if (index == 3) {
                                        globalVariable.iTPMSBatteryVoltage4 = globalVariable.iTPMSBatteryVoltage4 + 1;

                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSBatteryVoltage4_" + String.valueOf(aBatteryVoltage[index]);


                                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSBatteryVoltage4Data(CTD);
                                    } else {
                                        if (index == 4) {
                                            globalVariable.iTPMSBatteryVoltage5 = globalVariable.iTPMSBatteryVoltage5 + 1;

                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSBatteryVoltage5_" + String.valueOf(aBatteryVoltage[index]);


                                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSBatteryVoltage5Data(CTD);
                                        } else {
                                            if (index == 5) {
                                                globalVariable.iTPMSBatteryVoltage6 = globalVariable.iTPMSBatteryVoltage6 + 1;

                                                dtTPMS = new Date();
                                                ClassTpmsData CTD = new ClassTpmsData();
                                                CTD.time = dtTPMS.getTime();
                                                CTD.data = "TPMSBatteryVoltage6_" + String.valueOf(aBatteryVoltage[index]);


                                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                                CTD.xml = RealTimeXml;
                                                CTD.position = String.valueOf(index + 1);

                                                globalVariable.clsRT.AddTPMSBatteryVoltage6Data(CTD);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without continue mode each low reading adds a record with no counter
                        // change.
                        if (index == 0) {
                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time = dtTPMS.getTime();
                            CTD.data = "TPMSBatteryVoltage1_" + String.valueOf(aBatteryVoltage[index]);


                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSBatteryVoltage1Data(CTD);
                        } else {
                            if (index == 1) {
                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time = dtTPMS.getTime();
                                CTD.data = "TPMSBatteryVoltage2_" + String.valueOf(aBatteryVoltage[index]);


                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSBatteryVoltage2Data(CTD);
                            } else {
                                if (index == 2) {
                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time = dtTPMS.getTime();
                                    CTD.data = "TPMSBatteryVoltage3_" + String.valueOf(aBatteryVoltage[index]);


                                    RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSBatteryVoltage3Data(CTD);
                                } else {
                                    if (index == 3) {
                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time = dtTPMS.getTime();
                                        CTD.data = "TPMSBatteryVoltage4_" + String.valueOf(aBatteryVoltage[index]);


                                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSBatteryVoltage4Data(CTD);
                                    } else {
                                        if (index == 4) {
                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time = dtTPMS.getTime();
                                            CTD.data = "TPMSBatteryVoltage5_" + String.valueOf(aBatteryVoltage[index]);


                                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSBatteryVoltage5Data(CTD);
                                        } else {
                                            if (index == 5) {
                                                dtTPMS = new Date();
                                                ClassTpmsData CTD = new ClassTpmsData();
                                                CTD.time = dtTPMS.getTime();
                                                CTD.data = "TPMSBatteryVoltage6_" + String.valueOf(aBatteryVoltage[index]);


                                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                                CTD.xml = RealTimeXml;
                                                CTD.position = String.valueOf(index + 1);

                                                globalVariable.clsRT.AddTPMSBatteryVoltage6Data(CTD);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A voltage back at or above the limit clears the tire's battery streak in
                    // continue mode.
                    if (globalVariable.isTPMSBatteryVoltageContinue) {
                        if (index == 0) {
                            if (globalVariable.iTPMSBatteryVoltage1 > 0) {
                                globalVariable.iTPMSBatteryVoltage1 = ToZERO;
                            }
                        } else {
                            if (index == 1) {
                                if (globalVariable.iTPMSBatteryVoltage2 > 0) {
                                    globalVariable.iTPMSBatteryVoltage2 = ToZERO;
                                }
                            } else {
                                if (index == 2) {
                                    if (globalVariable.iTPMSBatteryVoltage3 > 0) {
                                        globalVariable.iTPMSBatteryVoltage3 = ToZERO;
                                    }
                                } else {
                                    if (index == 3) {
                                        if (globalVariable.iTPMSBatteryVoltage4 > 0) {
                                            globalVariable.iTPMSBatteryVoltage4 = ToZERO;
                                        }
                                    } else {
                                        if (index == 4) {
                                            if (globalVariable.iTPMSBatteryVoltage5 > 0) {
                                                globalVariable.iTPMSBatteryVoltage5 = ToZERO;
                                            }
                                        } else {
                                            if (index == 5) {
                                                if (globalVariable.iTPMSBatteryVoltage6 > 0) {
                                                    globalVariable.iTPMSBatteryVoltage6 = ToZERO;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Runs only the battery part of CheckRealTime, for any mode; setPressureSignal calls it right
     * after zeroing a slot's battery, so with a positive iLimitBatteryVoltage a lost signal always
     * produces a low-battery record. Exceptions are caught and dropped.
     */
    private void CheckBatteryVoltage(int index) {
        try {
            // A zeroed voltage of 0 is below any positive limit.
            if (aBatteryVoltage[index] < globalVariable.iLimitBatteryVoltage) {
                // In continue mode the streak counter for the tire grows by one and a record is
                // added.
                if (globalVariable.isTPMSBatteryVoltageContinue) {
                    if (index == 0) {
                        globalVariable.iTPMSBatteryVoltage1 = globalVariable.iTPMSBatteryVoltage1 + 1;

                        dtTPMS = new Date();
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time= dtTPMS.getTime();
                        CTD.data = "TPMSBatteryVoltage1_" + String.valueOf(aBatteryVoltage[index]);


                        // Same six-value comma list as CheckRealTime builds for battery.
                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                        CTD.xml = RealTimeXml;
                        CTD.position = String.valueOf(index + 1);

                        globalVariable.clsRT.AddTPMSBatteryVoltage1Data(CTD);
                    }
                    else{
                        if (index == 1) {
                            globalVariable.iTPMSBatteryVoltage2 = globalVariable.iTPMSBatteryVoltage2 + 1;

                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time= dtTPMS.getTime();
                            CTD.data = "TPMSBatteryVoltage2_" + String.valueOf(aBatteryVoltage[index]);


                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSBatteryVoltage2Data(CTD);
                        }
                        else{
                            if (index == 2) {
                                globalVariable.iTPMSBatteryVoltage3 = globalVariable.iTPMSBatteryVoltage3 + 1;

                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time= dtTPMS.getTime();
                                CTD.data = "TPMSBatteryVoltage3_" + String.valueOf(aBatteryVoltage[index]);


                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSBatteryVoltage3Data(CTD);
                            }
                            else{
                                if (index == 3) {
                                    globalVariable.iTPMSBatteryVoltage4 = globalVariable.iTPMSBatteryVoltage4 + 1;

                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time= dtTPMS.getTime();
                                    CTD.data = "TPMSBatteryVoltage4_" + String.valueOf(aBatteryVoltage[index]);


                                    RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSBatteryVoltage4Data(CTD);
                                }
                                else{
                                    if (index == 4) {
                                        globalVariable.iTPMSBatteryVoltage5 = globalVariable.iTPMSBatteryVoltage5 + 1;

                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time= dtTPMS.getTime();
                                        CTD.data = "TPMSBatteryVoltage5_" + String.valueOf(aBatteryVoltage[index]);


                                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSBatteryVoltage5Data(CTD);
                                    }
                                    else{
                                        if (index == 5) {
                                            globalVariable.iTPMSBatteryVoltage6 = globalVariable.iTPMSBatteryVoltage6 + 1;

                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time= dtTPMS.getTime();
                                            CTD.data = "TPMSBatteryVoltage6_" + String.valueOf(aBatteryVoltage[index]);


                                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSBatteryVoltage6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else{
                    // Outside continue mode a record is added with no counter change.
                    if (index == 0) {
                        dtTPMS = new Date();
                        ClassTpmsData CTD = new ClassTpmsData();
                        CTD.time= dtTPMS.getTime();
                        CTD.data = "TPMSBatteryVoltage1_" + String.valueOf(aBatteryVoltage[index]);


                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                        CTD.xml = RealTimeXml;
                        CTD.position = String.valueOf(index + 1);

                        globalVariable.clsRT.AddTPMSBatteryVoltage1Data(CTD);
                    }
                    else{
                        if (index == 1) {
                            dtTPMS = new Date();
                            ClassTpmsData CTD = new ClassTpmsData();
                            CTD.time= dtTPMS.getTime();
                            CTD.data = "TPMSBatteryVoltage2_" + String.valueOf(aBatteryVoltage[index]);


                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                            CTD.xml = RealTimeXml;
                            CTD.position = String.valueOf(index + 1);

                            globalVariable.clsRT.AddTPMSBatteryVoltage2Data(CTD);
                        }
                        else{
                            if (index == 2) {
                                dtTPMS = new Date();
                                ClassTpmsData CTD = new ClassTpmsData();
                                CTD.time= dtTPMS.getTime();
                                CTD.data = "TPMSBatteryVoltage3_" + String.valueOf(aBatteryVoltage[index]);


                                RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                CTD.xml = RealTimeXml;
                                CTD.position = String.valueOf(index + 1);

                                globalVariable.clsRT.AddTPMSBatteryVoltage3Data(CTD);
                            }
                            else{
                                if (index == 3) {
                                    dtTPMS = new Date();
                                    ClassTpmsData CTD = new ClassTpmsData();
                                    CTD.time= dtTPMS.getTime();
                                    CTD.data = "TPMSBatteryVoltage4_" + String.valueOf(aBatteryVoltage[index]);


                                    RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                    CTD.xml = RealTimeXml;
                                    CTD.position = String.valueOf(index + 1);

                                    globalVariable.clsRT.AddTPMSBatteryVoltage4Data(CTD);
                                }
                                else{
                                    if (index == 4) {
                                        dtTPMS = new Date();
                                        ClassTpmsData CTD = new ClassTpmsData();
                                        CTD.time= dtTPMS.getTime();
                                        CTD.data = "TPMSBatteryVoltage5_" + String.valueOf(aBatteryVoltage[index]);


                                        RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                        CTD.xml = RealTimeXml;
                                        CTD.position = String.valueOf(index + 1);

                                        globalVariable.clsRT.AddTPMSBatteryVoltage5Data(CTD);
                                    }
                                    else{
                                        if (index == 5) {
                                            dtTPMS = new Date();
                                            ClassTpmsData CTD = new ClassTpmsData();
                                            CTD.time= dtTPMS.getTime();
                                            CTD.data = "TPMSBatteryVoltage6_" + String.valueOf(aBatteryVoltage[index]);


                                            RealTimeXml = String.valueOf(aBatteryVoltage[0]) + "," + String.valueOf(aBatteryVoltage[1]) + "," + String.valueOf(aBatteryVoltage[2]) + "," + String.valueOf(aBatteryVoltage[3]) + "," + String.valueOf(aBatteryVoltage[4]) + "," + String.valueOf(aBatteryVoltage[5]);
                                            CTD.xml = RealTimeXml;
                                            CTD.position = String.valueOf(index + 1);

                                            globalVariable.clsRT.AddTPMSBatteryVoltage6Data(CTD);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else{
                // At or above the limit, only continue mode resets the streak counter.
                if(globalVariable.isTPMSBatteryVoltageContinue){
                    if(index == 0){
                        if(globalVariable.iTPMSBatteryVoltage1 > 0 ){
                            globalVariable.iTPMSBatteryVoltage1 = ToZERO;
                        }
                    }
                    else{
                        if(index == 1){
                            if(globalVariable.iTPMSBatteryVoltage2 > 0 ){
                                globalVariable.iTPMSBatteryVoltage2 = ToZERO;
                            }
                        }
                        else{
                            if(index == 2) {
                                if(globalVariable.iTPMSBatteryVoltage3 > 0 ){
                                    globalVariable.iTPMSBatteryVoltage3 = ToZERO;
                                }
                            }
                            else{
                                if(index == 3) {
                                    if(globalVariable.iTPMSBatteryVoltage4 > 0 ){
                                        globalVariable.iTPMSBatteryVoltage4 = ToZERO;
                                    }
                                }
                                else{
                                    if(index == 4) {
                                        if(globalVariable.iTPMSBatteryVoltage5 > 0 ){
                                            globalVariable.iTPMSBatteryVoltage5 = ToZERO;
                                        }
                                    }
                                    else{
                                        if(index == 5) {
                                            if(globalVariable.iTPMSBatteryVoltage6 > 0 ){
                                                globalVariable.iTPMSBatteryVoltage6 = ToZERO;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }catch(Exception ex){

        }
    }



    /**
     * Starts one upload thread when the gate is open and LRM sending is on; calls made while an
     * upload holds the gate are dropped, not queued. Being synchronized, it shares this object's
     * monitor with TIME_RESEAT and MyDetectTask's countdown block.
     */
    public synchronized void WriteTpmsToWeb(){
        if (isTPMSUpdate && globalVariable.isLRMSend) {
            // The gate is closed before the thread starts, so a second call inside the window sees
            // false and returns.
            isTPMSUpdate = false;

            mThread_TPMS = new Thread(runTPMS);
            mThread_TPMS.start();

        }
    }


    /**
     * Runs on the upload thread: it first calls globalVariable.Sleep(2000) and only then reopens
     * the gate, so alarm uploads start at most once per such window.
     */
    public void SetTPMSIndex() {
        globalVariable.Sleep(2000);
        isTPMSUpdate = true;
    }



    /**
     * Builds the report for all six tires from the slot arrays and globalVariable, in fixed tag
     * order, and returns it as a string; any failure returns "".
     */
    private String CreateXML() {
        StringWriter stringWriter = new StringWriter();
        // The report date follows the same GMT+08:00 and strTodayDate rule as the read loop.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date dt = new Date();
        String strDate = sdf.format(dt.getTime());
        if (globalVariable.isDateCorrect) {
            strDate = sdf.format(dt.getTime());
        } else {
            // Uses the same date rule as the read loop.
            strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
        }

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(stringWriter);
            // The declaration is written as UTF-8 with standalone set to true.
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, "TPMS");

            xmlSerializer.startTag(null, "bus_no");
            // An empty LRMBusNo falls back to the configured bus number; any other value is used
            // as is.
            if (globalVariable.LRMBusNo.equals("")) {
                xmlSerializer.text(globalVariable.clsConfig.cfgEMMC.strBusNo);
            } else {
                xmlSerializer.text(globalVariable.LRMBusNo);
            }
            xmlSerializer.endTag(null, "bus_no");

            xmlSerializer.startTag(null, "emp_ID");
            // An empty LRMDriverId falls back to the driver ID stored in cfgSD.
            if (globalVariable.LRMDriverId.equals("")) {
                xmlSerializer.text(globalVariable.clsConfig.cfgSD.strDriID);
            } else {
                xmlSerializer.text(globalVariable.LRMDriverId);
            }
            xmlSerializer.endTag(null, "emp_ID");

            xmlSerializer.startTag(null, "vpk");
            // A strBusVPK of "0" is replaced by strBusVPKUUID.
            if (globalVariable.strBusVPK.equals("0")) {
                xmlSerializer.text(globalVariable.strBusVPKUUID);
            } else {
                xmlSerializer.text(globalVariable.strBusVPK);
            }
            xmlSerializer.endTag(null, "vpk");

            xmlSerializer.startTag(null, "TPMS_date");
            xmlSerializer.text(strDate);
            xmlSerializer.endTag(null, "TPMS_date");

            // Each tire gives eight elements in this order: ID, DevFail, Temperature_Normal,
            // Temperature, Pressure_Normal, Pressure, Battery_Normal, Battery; tire N reads slot
            // N-1.
            xmlSerializer.startTag(null, "Tire1_ID");
            xmlSerializer.text(aTpmsID[0]);
            xmlSerializer.endTag(null, "Tire1_ID");
            xmlSerializer.startTag(null, "Tire1_DevFail");
            // DevFail is "1" for a timed-out tire, while the three _Normal flags use "1" for
            // normal, so the two kinds of flag read in opposite senses.
            if (globalVariable.isTPMSTimeOut[0] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire1_DevFail");

            xmlSerializer.startTag(null, "Tire1_Temperature_Normal");
            // 85 degrees gives "1" and 85.1 gives "0", because the test is strictly greater.
            if (aTempature[0] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire1_Temperature_Normal");



            xmlSerializer.startTag(null, "Tire1_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[0]));
            xmlSerializer.endTag(null, "Tire1_Temperature");

            xmlSerializer.startTag(null, "Tire1_Pressure_Normal");
            // The normal range includes both cfgEMMC bounds: with 100 to 130, both 100 and 130
            // give "1".
            if ( aPressure[0] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[0] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire1_Pressure_Normal");

            xmlSerializer.startTag(null, "Tire1_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[0]));
            xmlSerializer.endTag(null, "Tire1_Pressure");

            xmlSerializer.startTag(null, "Tire1_Battery_Normal");
            // 2.7 V gives "1" and 2.69 V gives "0"; a zeroed slot reports "0".
            if (aBatteryVoltage[0] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire1_Battery_Normal");

            xmlSerializer.startTag(null, "Tire1_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[0]));
            xmlSerializer.endTag(null, "Tire1_Battery");

            // Tire 2 repeats the same eight elements from slot 1.
            xmlSerializer.startTag(null, "Tire2_ID");
            xmlSerializer.text(aTpmsID[1]);
            xmlSerializer.endTag(null, "Tire2_ID");
            xmlSerializer.startTag(null, "Tire2_DevFail");
            if (globalVariable.isTPMSTimeOut[1] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire2_DevFail");

            xmlSerializer.startTag(null, "Tire2_Temperature_Normal");
            if (aTempature[1] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire2_Temperature_Normal");

            xmlSerializer.startTag(null, "Tire2_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[1]));
            xmlSerializer.endTag(null, "Tire2_Temperature");

            xmlSerializer.startTag(null, "Tire2_Pressure_Normal");
            if ( aPressure[1] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[1] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire2_Pressure_Normal");

            xmlSerializer.startTag(null, "Tire2_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[1]));
            xmlSerializer.endTag(null, "Tire2_Pressure");

            xmlSerializer.startTag(null, "Tire2_Battery_Normal");
            if (aBatteryVoltage[1] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire2_Battery_Normal");

            xmlSerializer.startTag(null, "Tire2_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[1]));
            xmlSerializer.endTag(null, "Tire2_Battery");

            // Tire 3 repeats the same eight elements from slot 2.
            xmlSerializer.startTag(null, "Tire3_ID");
            xmlSerializer.text(aTpmsID[2]);
            xmlSerializer.endTag(null, "Tire3_ID");
            xmlSerializer.startTag(null, "Tire3_DevFail");
            if (globalVariable.isTPMSTimeOut[2] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire3_DevFail");

            xmlSerializer.startTag(null, "Tire3_Temperature_Normal");
            if (aTempature[2] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire3_Temperature_Normal");
            xmlSerializer.startTag(null, "Tire3_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[2]));
            xmlSerializer.endTag(null, "Tire3_Temperature");


            xmlSerializer.startTag(null, "Tire3_Pressure_Normal");
            if ( aPressure[2] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[2] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire3_Pressure_Normal");
            xmlSerializer.startTag(null, "Tire3_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[2]));
            xmlSerializer.endTag(null, "Tire3_Pressure");

            xmlSerializer.startTag(null, "Tire3_Battery_Normal");
            if (aBatteryVoltage[2] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire3_Battery_Normal");
            xmlSerializer.startTag(null, "Tire3_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[2]));
            xmlSerializer.endTag(null, "Tire3_Battery");

            // Tire 4 repeats the same eight elements from slot 3.
            xmlSerializer.startTag(null, "Tire4_ID");
            xmlSerializer.text(aTpmsID[3]);
            xmlSerializer.endTag(null, "Tire4_ID");
            xmlSerializer.startTag(null, "Tire4_DevFail");
            if (globalVariable.isTPMSTimeOut[3] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire4_DevFail");

            xmlSerializer.startTag(null, "Tire4_Temperature_Normal");
            if (aTempature[3] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire4_Temperature_Normal");
            xmlSerializer.startTag(null, "Tire4_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[3]));

            xmlSerializer.endTag(null, "Tire4_Temperature");
            xmlSerializer.startTag(null, "Tire4_Pressure_Normal");
            if ( aPressure[3] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[3] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire4_Pressure_Normal");
            xmlSerializer.startTag(null, "Tire4_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[3]));
            xmlSerializer.endTag(null, "Tire4_Pressure");

            xmlSerializer.startTag(null, "Tire4_Battery_Normal");
            if (aBatteryVoltage[3] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire4_Battery_Normal");
            xmlSerializer.startTag(null, "Tire4_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[3]));
            xmlSerializer.endTag(null, "Tire4_Battery");

            // Tire 5 repeats the same eight elements from slot 4.
            xmlSerializer.startTag(null, "Tire5_ID");
            xmlSerializer.text(aTpmsID[4]);
            xmlSerializer.endTag(null, "Tire5_ID");
            xmlSerializer.startTag(null, "Tire5_DevFail");
            if (globalVariable.isTPMSTimeOut[4] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire5_DevFail");

            xmlSerializer.startTag(null, "Tire5_Temperature_Normal");
            if (aTempature[4] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire5_Temperature_Normal");

            xmlSerializer.startTag(null, "Tire5_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[4]));
            xmlSerializer.endTag(null, "Tire5_Temperature");

            xmlSerializer.startTag(null, "Tire5_Pressure_Normal");
            if ( aPressure[4] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[4] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire5_Pressure_Normal");

            xmlSerializer.startTag(null, "Tire5_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[4]));
            xmlSerializer.endTag(null, "Tire5_Pressure");

            xmlSerializer.startTag(null, "Tire5_Battery_Normal");
            if (aBatteryVoltage[4] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire5_Battery_Normal");
            xmlSerializer.startTag(null, "Tire5_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[4]));
            xmlSerializer.endTag(null, "Tire5_Battery");

            // Tire 6 repeats the same eight elements from slot 5.
            xmlSerializer.startTag(null, "Tire6_ID");
            xmlSerializer.text(aTpmsID[5]);
            xmlSerializer.endTag(null, "Tire6_ID");

            xmlSerializer.startTag(null, "Tire6_DevFail");
            if (globalVariable.isTPMSTimeOut[5] == false) {
                xmlSerializer.text("0");
            }
            else{
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire6_DevFail");

            xmlSerializer.startTag(null, "Tire6_Temperature_Normal");
            if (aTempature[5] > 85) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire6_Temperature_Normal");

            xmlSerializer.startTag(null, "Tire6_Temperature");
            xmlSerializer.text(String.valueOf(aTempature[5]));
            xmlSerializer.endTag(null, "Tire6_Temperature");

            xmlSerializer.startTag(null, "Tire6_Pressure_Normal");
            if ( aPressure[5] < globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || aPressure[5] > globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire6_Pressure_Normal");

            xmlSerializer.startTag(null, "Tire6_Pressure");
            xmlSerializer.text(String.valueOf(aPressure[5]));
            xmlSerializer.endTag(null, "Tire6_Pressure");

            xmlSerializer.startTag(null, "Tire6_Battery_Normal");
            if (aBatteryVoltage[5] < 2.7) {
                xmlSerializer.text("0");
            } else {
                xmlSerializer.text("1");
            }
            xmlSerializer.endTag(null, "Tire6_Battery_Normal");
            xmlSerializer.startTag(null, "Tire6_Battery");
            xmlSerializer.text(String.valueOf(aBatteryVoltage[5]));
            xmlSerializer.endTag(null, "Tire6_Battery");

            // Position is copied as text from clsBusStatus at build time, after all six tires.
            xmlSerializer.startTag(null, "Latitude");
            xmlSerializer.text(globalVariable.clsBusStatus.Gps_Lat);
            xmlSerializer.endTag(null, "Latitude");

            xmlSerializer.startTag(null, "Longitude");
            xmlSerializer.text(globalVariable.clsBusStatus.Gps_Long);
            xmlSerializer.endTag(null, "Longitude");
            xmlSerializer.endTag(null, "TPMS");
            xmlSerializer.endDocument();
        } catch (Exception e) {
            Log.d("jdoe", "xml error:" + e);
            return "";
        }
        return stringWriter.toString();
    }

    /**
     * Upload loop run by the constructor's thread: while isTPMSRunning holds it builds a report
     * and sends it when OpenTPMS and isLRMSend are both true, then waits by calling
     * globalVariable.Sleep(30000). It ignores the isTPMSUpdate gate, so it can overlap an alarm
     * upload.
     */
    private Runnable runTPMS5Sec = new Runnable() {
        public void run() {
            while (isTPMSRunning) {
                // When either switch is off, the pass does nothing but wait, so reports resume
                // within about 30 s of both turning on.
                if (globalVariable.OpenTPMS) {
                    if (globalVariable.isLRMSend) {
                        try {
                            String xml = "";
                            xml = CreateXML();
                            // Stored for runRecordTPMS500, which may start from this pass.
                            TempXML = xml;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // The whole XML travels as one form parameter named TPMS_XML.
                            params.add(new BasicNameValuePair("TPMS_XML", xml));

                            // isConnecting counts failed requests in a row; at 0 or 1 the web
                            // service is tried, above 1 the report goes straight to the retry
                            // queue.
                            if (globalVariable.isConnecting <= 1) {
                                String strXML = globalVariable.GetTPMSTCWebService("MDT_TPMS.asmx/InsertTPMS_XML", params);
                                // A "repeat" answer starts runRecordTPMS500 on its own thread and
                                // leaves isConnecting as it was.
                                if ("repeat".equals(strXML)) {
                                    Log.d("jdoe","tpms repeat");
                                    mThread_RecordTPMS500 = new Thread(runRecordTPMS500);
                                    mThread_RecordTPMS500.start();
                                } else if (strXML == null) {
                                    globalVariable.isConnecting = globalVariable.isConnecting + 1;
                                    ClassSendTPMS CST = new ClassSendTPMS();
                                    CST.SendTpmsParams = params;
                                    globalVariable.clsTS.AddSendTPMS(CST);
                                    try {

                                        // Opened in append mode with a CRLF after each report, so
                                        // the file keeps every unsent report in send order.
                                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt", true);
                                        mFileWriter.write(xml + "\r\n");
                                        mFileWriter.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any other answer counts as success and resets the failure
                                    // counter.
                                    globalVariable.isConnecting = 0;
                                }

                            } else {
                                // Too many recent failures: the report is queued and saved without
                                // contacting the service.
                                ClassSendTPMS CST = new ClassSendTPMS();
                                CST.SendTpmsParams = params;
                                globalVariable.clsTS.AddSendTPMS(CST);
                                try {

                                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt", true);
                                    mFileWriter.write(xml + "\r\n");
                                    mFileWriter.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                // The wait comes after the send, so the first report goes out as soon as the
                // thread starts and the switches allow it.
                globalVariable.Sleep(30000);
            }
        }
    };






    /**
     * Alarm upload started by WriteTpmsToWeb; it uses the same send, queue and save rules as
     * runTPMS5Sec but runs once and reopens the isTPMSUpdate gate.
     */
    private Runnable runTPMS = new Runnable() {

        public void run() {
            // When OpenTPMS is false nothing is sent, and only SetTPMSIndex runs so the gate
            // reopens after 2 s.
            if (globalVariable.OpenTPMS) {
                Log.d("jdoe","tpms update");
                try {
                    String xml = "";
                    xml = CreateXML();
                    // TempXML is shared with runTPMS5Sec and runRecordTPMS500. The "repeat"
                    // follow-up reads this field; the file append writes the local xml.
                    TempXML = xml;
                    // Reopening the gate right after the XML is built makes the gate window about
                    // two seconds whatever the network takes; the request below runs only after
                    // that wait.
                    SetTPMSIndex();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("TPMS_XML", xml));

                    if (globalVariable.isConnecting <= 1) {

                        // Same service call and result handling as the 30-second loop.
                        String strXML = globalVariable.GetTPMSTCWebService("MDT_TPMS.asmx/InsertTPMS_XML", params);
                        if ("repeat".equals(strXML)) {
                            Log.d("jdoe","tpms repeat");
                            mThread_RecordTPMS500 = new Thread(runRecordTPMS500);
                            mThread_RecordTPMS500.start();
                        } else if (strXML == null) {
                            globalVariable.isConnecting = globalVariable.isConnecting + 1;
                            ClassSendTPMS CST = new ClassSendTPMS();
                            CST.SendTpmsParams = params;
                            globalVariable.clsTS.AddSendTPMS(CST);
                            try {

                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt", true);
                                mFileWriter.write(xml + "\r\n");
                                mFileWriter.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            globalVariable.isConnecting = 0;
                        }

                    } else {
                        // With more than one recent failure the alarm report is queued and saved,
                        // not sent.
                        ClassSendTPMS CST = new ClassSendTPMS();
                        CST.SendTpmsParams = params;
                        globalVariable.clsTS.AddSendTPMS(CST);
                        try {

                            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt", true);
                            mFileWriter.write(xml + "\r\n");
                            mFileWriter.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {

                }
            } else {
                SetTPMSIndex();
            }
        }
    };


    private void setIDResponse() {
    }

    /**
     * Mode-3 mapping: position strings "1" to "6" select slots 0 to 5 and any other string sets
     * aIndex to -1 without touching any flag. For a known position the error flag sets on to false
     * and timeout to true, otherwise the reverse; "3" with no error gives slot 2 on.
     */
    private void setOROPosition(String i, boolean DevFail) {
        if(i.equals("1")){
            aIndex = 0;
            // The driver's error flag is the only thing deciding on versus failed; values are
            // handled afterwards by the read loop.
            if(DevFail){
                globalVariable.isTPMSOn[aIndex]=false;
                globalVariable.isTPMSTimeOut[aIndex]=true;
            }
            else{
                globalVariable.isTPMSOn[aIndex]=true;
                globalVariable.isTPMSTimeOut[aIndex]=false;
            }

        }else{
            if(i.equals("2")){
                aIndex = 1;
                if(DevFail){
                    globalVariable.isTPMSOn[aIndex]=false;
                    globalVariable.isTPMSTimeOut[aIndex]=true;
                }
                else{
                    globalVariable.isTPMSOn[aIndex]=true;
                    globalVariable.isTPMSTimeOut[aIndex]=false;
                }
                }else{
                    if(i.equals("3")){
                        aIndex = 2;
                        if(DevFail){
                            globalVariable.isTPMSOn[aIndex]=false;
                            globalVariable.isTPMSTimeOut[aIndex]=true;
                        }
                        else{
                            globalVariable.isTPMSOn[aIndex]=true;
                            globalVariable.isTPMSTimeOut[aIndex]=false;
                        }
                    }else{
                        if(i.equals("4")){
                            aIndex = 3;
                            if(DevFail){
                                globalVariable.isTPMSOn[aIndex]=false;
                                globalVariable.isTPMSTimeOut[aIndex]=true;
                            }
                            else{
                                globalVariable.isTPMSOn[aIndex]=true;
                                globalVariable.isTPMSTimeOut[aIndex]=false;
                            }
                        }else{
                            if(i.equals("5")){
                                aIndex = 4;
                                if(DevFail){
                                    globalVariable.isTPMSOn[aIndex]=false;
                                    globalVariable.isTPMSTimeOut[aIndex]=true;
                                }
                                else{
                                    globalVariable.isTPMSOn[aIndex]=true;
                                    globalVariable.isTPMSTimeOut[aIndex]=false;
                                }
                            }else{
                                if(i.equals("6")){
                                    aIndex = 5;
                                    if(DevFail){
                                        globalVariable.isTPMSOn[aIndex]=false;
                                        globalVariable.isTPMSTimeOut[aIndex]=true;
                                    }
                                    else{
                                        globalVariable.isTPMSOn[aIndex]=true;
                                        globalVariable.isTPMSTimeOut[aIndex]=false;
                                    }
                                }else{
                                    // An unknown position leaves aIndex at -1, so the read loop
                                    // skips the value setters and all per-slot bookkeeping.
                                    aIndex = -1;
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Position-code mapping: the codes "12", "13", "21", "22", "23", "24" select slots 0 to 5,
     * mark that tire on and not timed out, count the frame, clear its timeout marker and restart
     * its countdown. Other codes leave aIndex at -1 and change nothing else.
     */
    private void setTirePosition(String data) {
        TirePosition = data;
        // aIndex is reset first so an unmatched code cannot leave the slot of an earlier frame in
        // place.
        aIndex = -1;
        if (TirePosition.equals("12")) {
            globalVariable.isTPMSOn[0] = true;
            globalVariable.isTPMSTimeOut[0] = false;
            aIndex = 0;
            aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
            // Setting the marker to 0 only when it is 1 has the same effect as writing 0 for the
            // values 0 and 1 this class uses.
            if (TimeOutArrayFlag[0] == 1) {
                TimeOutArrayFlag[0] = 0;
            }
            TIME_RESEAT(0);
        } else {
            if (TirePosition.equals("13")) {
                globalVariable.isTPMSOn[1] = true;
                globalVariable.isTPMSTimeOut[1] = false;
                aIndex = 1;
                aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                if (TimeOutArrayFlag[1] == 1) {
                    TimeOutArrayFlag[1] = 0;
                }
                TIME_RESEAT(1);
            } else {
                if (TirePosition.equals("21")) {
                    globalVariable.isTPMSOn[2] = true;
                    globalVariable.isTPMSTimeOut[2] = false;
                    aIndex = 2;
                    aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                    if (TimeOutArrayFlag[2] == 1) {
                        TimeOutArrayFlag[2] = 0;
                    }
                    TIME_RESEAT(2);
                } else {
                    if (TirePosition.equals("22")) {
                        globalVariable.isTPMSOn[3] = true;
                        globalVariable.isTPMSTimeOut[3] = false;
                        aIndex = 3;
                        aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                        if (TimeOutArrayFlag[3] == 1) {
                            TimeOutArrayFlag[3] = 0;
                        }
                        TIME_RESEAT(3);
                    } else {
                        if (TirePosition.equals("23")) {
                            globalVariable.isTPMSOn[4] = true;
                            globalVariable.isTPMSTimeOut[4] = false;
                            aIndex = 4;
                            aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                            if (TimeOutArrayFlag[4] == 1) {
                                TimeOutArrayFlag[4] = 0;
                            }
                            TIME_RESEAT(4);
                        } else {
                            if (TirePosition.equals("24")) {
                                globalVariable.isTPMSOn[5] = true;
                                globalVariable.isTPMSTimeOut[5] = false;
                                aIndex = 5;
                                aDebugCount[aIndex] = aDebugCount[aIndex] + 1;  // 安裝完胎壓累計次數
                                if (TimeOutArrayFlag[5] == 1) {
                                    TimeOutArrayFlag[5] = 0;
                                }
                                TIME_RESEAT(5);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode-1 mapping: finds the received ID in aTpmsID, marks that tire on and not timed out, and
     * sets aIndex to its slot, or to -1 when no slot holds the ID.
     */
    private void setRecTpmsID(String data) {
        recTpmsID = data;
        int i =0;
        int ErrIndex=0;//是否有感測器編號
        // The loop stops at the first match, so when two slots hold the same ID only the lower
        // slot ever receives data.
        for(i = 0;i<6;i++) {
            if (aTpmsID[i].equals(recTpmsID)) {
                globalVariable.isTPMSOn[i]=true;
                globalVariable.isTPMSTimeOut[i]=false;
                break;
            }
            ErrIndex++;
        }
        // ErrIndex counts slots passed without a match: a match at slot 2 leaves it at 2 and
        // aIndex becomes 2; no match leaves it at 6, which gives -1.
        if(ErrIndex>5) {
            aIndex = -1;
        }
        else {
            aIndex = i;
        }
    }

    /**
     * Mode 2 only records the ID; it does not change aIndex or any tire flag.
     */
    private void setRecTpmsID1(String data) {
        recTpmsID = data;
    }

    /**
     * Keeps the last temperature in the scalar field and copies it to the current slot unless
     * aIndex is -1.
     */
    private void setTemperature(float data) {
        tempature = data;
        if (aIndex != -1) {
            aTempature[aIndex] = tempature;
        }
    }

    /**
     * Mode-2 store: the slot comes from TirePosition, not aIndex; an unknown code only updates the
     * scalar field.
     */
    private void setTemperature1(float data) {
        tempature = data;
        if (TirePosition.equals("12")) {
            aTempature[0] = tempature;
        } else {
            if (TirePosition.equals("13")) {
                aTempature[1] = tempature;
            } else {
                if (TirePosition.equals("21")) {
                    aTempature[2] = tempature;
                } else {
                    if (TirePosition.equals("22")) {
                        aTempature[3] = tempature;
                    } else {
                        if (TirePosition.equals("23")) {
                            aTempature[4] = tempature;
                        } else {
                            if (TirePosition.equals("24")) {
                                aTempature[5] = tempature;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same rule as setTemperature, for pressure.
     */
    private void setPressure(float data){
        pressure = data;
        if(aIndex != -1) {
            aPressure[aIndex] = pressure;
        }
    }

    /**
     * Same TirePosition mapping as setTemperature1, for pressure.
     */
    private void setPressure1(float data) {
        pressure = data;
        if (TirePosition.equals("12")) {
            aPressure[0] = pressure;
        } else {
            if (TirePosition.equals("13")) {
                aPressure[1] = pressure;
            } else {
                if (TirePosition.equals("21")) {
                    aPressure[2] = pressure;
                } else {
                    if (TirePosition.equals("22")) {
                        aPressure[3] = pressure;
                    } else {
                        if (TirePosition.equals("23")) {
                            aPressure[4] = pressure;
                        } else {
                            if (TirePosition.equals("24")) {
                                aPressure[5] = pressure;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only mode 1 calls this, so mode-3 frames leave the battery slots as they were.
     */
    private void setBatteryVoltage(float data) {
        batteryVoltage = data;
        if(aIndex != -1) {
            aBatteryVoltage[aIndex] = batteryVoltage;
        }
    }

    /**
     * Applies a pressure-signal flag to the tire named by TirePosition. A lost signal zeroes
     * battery and pressure, logs a low-battery record through CheckBatteryVoltage, marks the slot
     * timed out and the tire off. A present signal sets the battery to 3 and runs the full
     * threshold check.
     */
    private void setPressureSignal(boolean data) {
        PressureSignal = data;
        if (TirePosition.equals("12")) {
            // The zeroing must come before CheckBatteryVoltage, whose test reads the slot's
            // battery value.
            if (PressureSignal == false) {
                aBatteryVoltage[0] = 0;
                aPressure[0] = 0;
                // With a positive battery limit, the zeroed value always produces a record here.
                CheckBatteryVoltage(0);
                if (TimeOutArrayFlag[0] == 0) {
                    TimeOutArrayFlag[0] = 1;
                }
                globalVariable.isTPMSOn[0]=false;
                globalVariable.isTPMSTimeOut[0]=true;
            } else {
                // 3 V is above the 2.7 V report threshold, so the battery part of the XML and of
                // CheckRealTime's upload test reads as normal for this tire.
                aBatteryVoltage[0] = 3;
                CheckRealTime(0);
            }
        } else
            {
            if (TirePosition.equals("13")) {
                if (PressureSignal == false) {
                    aBatteryVoltage[1] = 0;
                    aPressure[1] = 0;
                    CheckBatteryVoltage(1);
                    if (TimeOutArrayFlag[1] == 0) {
                        TimeOutArrayFlag[1] = 1;
                    }
                    globalVariable.isTPMSOn[1]=false;
                    globalVariable.isTPMSTimeOut[1]=true;
                } else {
                    aBatteryVoltage[1] = 3;
                    CheckRealTime(1);
                }
            } else {
                if (TirePosition.equals("21")) {
                    if (PressureSignal == false) {
                        aBatteryVoltage[2] = 0;
                        aPressure[2] = 0;
                        CheckBatteryVoltage(2);
                        if (TimeOutArrayFlag[2] == 0) {
                            TimeOutArrayFlag[2] = 1;
                        }
                        globalVariable.isTPMSOn[2]=false;
                        globalVariable.isTPMSTimeOut[2]=true;
                    } else {
                        aBatteryVoltage[2] = 3;
                        CheckRealTime(2);
                    }
                } else {
                    if (TirePosition.equals("22")) {
                        if (PressureSignal == false) {
                            aBatteryVoltage[3] = 0;
                            aPressure[3] = 0;
                            CheckBatteryVoltage(3);
                            if (TimeOutArrayFlag[3] == 0) {
                                TimeOutArrayFlag[3] = 1;
                            }
                            globalVariable.isTPMSOn[3]=false;
                            globalVariable.isTPMSTimeOut[3]=true;
                        } else {
                            aBatteryVoltage[3] = 3;
                            CheckRealTime(3);
                        }
                    } else {
                        if (TirePosition.equals("23")) {
                            if (PressureSignal == false) {
                                aBatteryVoltage[4] = 0;
                                aPressure[4] = 0;
                                CheckBatteryVoltage(4);
                                if (TimeOutArrayFlag[4] == 0) {
                                    TimeOutArrayFlag[4] = 1;
                                }
                                globalVariable.isTPMSOn[4]=false;
                                globalVariable.isTPMSTimeOut[4]=true;
                            } else {
                                aBatteryVoltage[4] = 3;
                                CheckRealTime(4);
                            }
                        } else {
                            if (TirePosition.equals("24")) {
                                if (PressureSignal == false) {
                                    aBatteryVoltage[5] = 0;
                                    aPressure[5] = 0;
                                    CheckBatteryVoltage(5);
                                    if (TimeOutArrayFlag[5] == 0) {
                                        TimeOutArrayFlag[5] = 1;
                                    }
                                    globalVariable.isTPMSOn[5]=false;
                                    globalVariable.isTPMSTimeOut[5]=true;
                                } else {
                                    aBatteryVoltage[5] = 3;
                                    CheckRealTime(5);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * A lost temperature signal zeroes only the temperature of the tire named by TirePosition; a
     * present signal changes nothing, and an unknown code only updates the scalar flag.
     */
    private void setTempatureSignal(boolean data) {
        TempatureSignal = data;
        if (TirePosition.equals("12")) {
            if (TempatureSignal == false) {
                aTempature[0] = 0;
            }
        } else {
            if (TirePosition.equals("13")) {
                if (TempatureSignal == false) {
                    aTempature[1] = 0;
                }
            } else {
                if (TirePosition.equals("21")) {
                    if (TempatureSignal == false) {
                        aTempature[2] = 0;
                    }
                } else {
                    if (TirePosition.equals("22")) {
                        if (TempatureSignal == false) {
                            aTempature[3] = 0;
                        }
                    } else {
                        if (TirePosition.equals("23")) {
                            if (TempatureSignal == false) {
                                aTempature[4] = 0;
                            }
                        } else {
                            if (TirePosition.equals("24")) {
                                if (TempatureSignal == false) {
                                    aTempature[5] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Passes the port name straight to the driver; no mode is switched here, unlike StartTPMS.
     */
    public void openPort(String com1){
        tpms.openPort(com1);
    }



    /**
     * Appends two lines to download/TpmsData.txt under external storage: a GMT+08:00 clock time
     * with the given text, then the last ID, temperature, pressure and voltage. For ID "X", 25.0,
     * 32.5 and 3.0 the second line is " &&&&X,25.0_C,32.5_PSI,3.0_V".
     */
    private void writeToSDFile(String str) {

        File root = Environment.getExternalStorageDirectory();

        File dir = new File(root.getAbsolutePath() + "/download");
        // mkdirs returns false when the folder already exists; the result is not checked, so later
        // failures show only as the caught exceptions below.
        dir.mkdirs();
        File file = new File(dir, "TpmsData.txt");

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String currentDateandTime = sdf.format(new java.util.Date());

        String strin = " &&&&" + recTpmsID + ","//id
                + Float.toString(tempature) + "_C,"//temp
                + Float.toString(pressure) + "_PSI,"//pressure
                + Float.toString(batteryVoltage) + "_V";//voltage
        try {
            // The true flag opens the file for appending, so earlier lines are kept.
            FileOutputStream f = new FileOutputStream(file,true);

            PrintWriter pw = new PrintWriter(f);

            pw.println(currentDateandTime + "  = " + str);
            pw.println(strin);
            pw.flush();
            pw.close();
            f.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the driver's raw frame buffer with the last frame's time and ID and the bus number to
     * a record service, then updates the shared failure counter by the same null-means-failure
     * rule as the uploads.
     */
    private Runnable runRecordTPMS = new Runnable() {
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("RequestTime", strDateTPMSData));
            // The raw buffer is read into the parameter before it is cleared; reversing these two
            // calls would send the cleared buffer.
            params.add(new BasicNameValuePair("InputString", tpms.getTpmsButtomOrignalData()));
            tpms.clearTpmsButtomOrignalData();
            params.add(new BasicNameValuePair("ID", TPMSID));
            if(globalVariable.LRMBusNo.equals("")) {
                params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
            }else{
                Log.d("jdoe","test");
                params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
            }
            // With more than one recent failure nothing is sent, and the raw data read above is
            // not kept.
            if (globalVariable.isConnecting <= 1) {
                String a = globalVariable.GetNewWebService("Record.asmx/Record_Original_TPMS", params);

                if (a == null) {
                    globalVariable.isConnecting = globalVariable.isConnecting + 1;
                } else {
                    globalVariable.isConnecting = 0;
                }
            }

        }
    };


    /**
     * Follow-up for a "repeat" answer: sends the driver ID and bus number, each with the same
     * LRM-first fallback as CreateXML, plus TempXML prefixed by "500_". The answer is ignored and
     * isConnecting is not changed.
     */
    private Runnable runRecordTPMS500 = new Runnable() {
        public void run() {
            String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
            String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            if (globalVariable.LRMDriverId.equals("")) {
                params.add(new BasicNameValuePair("USER_ID", StrUserID));
            } else {
                params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
            }
            if(globalVariable.LRMBusNo.equals("")) {
                params.add(new BasicNameValuePair("BUS_NO", BusNo));
            }else{
                params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
            }
            // For a report "R" the Data value is "500_R"; if TempXML is still null it reads
            // "500_null".
            params.add(new BasicNameValuePair("Data", "500_" + TempXML));
            globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
        }
    };

    /**
     * Reloads one slot's countdown from cfgEMMC.iTPMS_TimeOut; indexes outside 0 to 5 match no
     * case and change nothing. Being synchronized, it cannot run while MyDetectTask is
     * decrementing a counter.
     */
    private synchronized void TIME_RESEAT(int index) {
        switch (index) {
            case 0: {
                TimeOutTpmsSensor[0]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
            case 1: {
                TimeOutTpmsSensor[1]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
            case 2: {
                TimeOutTpmsSensor[2]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
            case 3: {
                TimeOutTpmsSensor[3]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
            case 4: {
                TimeOutTpmsSensor[4]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
            case 5: {
                TimeOutTpmsSensor[5]=globalVariable.clsConfig.cfgEMMC.iTPMS_TimeOut;
                break;
            }
        }

    }
    /**
     * One-second check on the Timer thread: counts down mode-3 staleness, and for every configured
     * slot counts down its timeout and clears the tire once the count reaches 1. It runs apart
     * from the Handler thread, so only the counter work below is under the monitor.
     */
    private class MyDetectTask extends TimerTask  {
        public void run() {
            String latlng = globalVariable.clsBusStatus.Gps_Lat+","+globalVariable.clsBusStatus.Gps_Long;
            // TPMSDataTimeout starts at 60, so with no mode-3 frames the test below first passes
            // on the 60th tick, when it reaches 0.
            TPMSDataTimeout--;
            // On expiry TPMSResult is cleared and the countdown restarts at 60, so the flag stays
            // false until a mode-3 frame sets it again.
            if (TPMSDataTimeout<1){
                if(globalVariable.TPMSResult==true){
                    globalVariable.TPMSResult=false;
                }
                if(TPMSDataTimeout!=60){
                    TPMSDataTimeout=60;
                }
            }
            for(int i=0;i<6;i++){
                // Slots with no configured ID never time out.
                if(!aTpmsID[i].isEmpty()) {
                    // Same monitor as TIME_RESEAT, so a frame's reset and this decrement cannot
                    // interleave on one counter.
                    synchronized (ClassTpms.this) {
                    TimeOutTpmsSensor[i]--;
                    // With iTPMS_TimeOut 30 the count reaches 1 on the 29th silent tick; a value
                    // of 2 or less times out on the first tick.
                    if (TimeOutTpmsSensor[i] <= 1) {
                        globalVariable.isTPMSOn[i] = false;
                        globalVariable.isTPMSTimeOut[i] = true;
                        aBatteryVoltage[i]=0;
                        aPressure[i]=0;
                        aTempature[i]=0;
                        // The upload request passes through the isTPMSUpdate gate, so several
                        // tires timing out in one tick start at most one upload.
                        WriteTpmsToWeb();
                        TimeOutArrayFlag[i]=1;
                        // The countdown is reloaded after a timeout, so a tire that stays silent
                        // is zeroed and reported again every period.
                        TIME_RESEAT(i);
                        Log.d("asmith","tpms time out :   "+i);
                    }
                    }
                    Log.d("asmith", "tpms time :" + aTpmsID[i] + "    " +TimeOutTpmsSensor[i]);
                }
            }

        }
    }
    /**
     * Cancels only the one-second Timer and clears the reference; the Handler read loop and the
     * 30-second upload thread are not touched here.
     */
    private void stop(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}

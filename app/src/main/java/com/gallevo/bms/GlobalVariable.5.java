package com.gallevo.bms;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelledor.OBD2Data.OBD2Data;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.bsb.BSB;
import com.pelledor.lib.byd.cansetting;
import com.pelledor.lib.dms.DMS;
import com.pelledor.lib.fcws.FCWSSetting;
import com.pelledor.lib.littleredmachine.LittleRedMachineData;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineSetting;
import com.pelledor.lib.thtransmitter.setting;
import com.pelledor.lib.validator.validator;
import com.example.jasslintest.Jasslin;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Application-wide state for the bus devices. Most devices start in two phases: InitX(Context)
 * builds the driver object, then InitX1() sets the brand or device and opens its COM port, gated
 * by the matching Open* flag. InitX must run before InitX1, or InitX1 hits a null field.
 */
public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF {

    public boolean isLRMOn = true;
    public LittleRedMachineData BRdata;
    public LittleRedMachineSetting BRsetting;
    public ClassStation clsStation;
    public ClassTpms clsTPMS;
    public ClassSocketUDP clsSocket;
    public ClassJasslin clsJasslin;
    public Jasslin jasslin;
    public FileInputStream mFis0;
    public FileOutputStream mFos0;
    public ParcelFileDescriptor mPFd0;
    public MultiioSerialPortManager mSerialPort;
    public ClassBarCodeScan clsBarCodeScan;
    public ClassBE168 clsBE168;
    public ClassBusStatus clsBusStatus;
    public boolean isOpenPortSuccess = true;
    public ClassThread clsThread;
    public ClassThread1 clsThread1;
    public ClassRouteLED clsRouteLED;
    public MediaPlayer mpOverSpeed, mpNoClose, mpStationOut5, mpStationOut6, mpStationOut7;
    public MediaPlayer mpOverFCWSShift, mpOverFCWSSystemFail, mpOverFCWSDistance, mpOverFCWSMan, mpOverFCWSFcw;
    public MediaPlayer mpOverTPMSPressure, mpOverTPMSTempature, mpOverTPMSVoltage;
    public OBD2Data obd2Data;
    public validator validator;
    public cansetting can;
    public setting THsetting;
    public LocationManager lm;
    public TelephonyManager tM;
    public BSB bsb;
    public DMS dms;
    public FCWSSetting fcwsSetting;
    /**
     * InitBE1681 compares this against 1.23, so the 0.0 default skips SetRTS.
     */
    public Double fOSVer = 0.0;
    public boolean isCanSendOBD = false;
    public boolean isCanDecodeFCWS = false;
    public String RouteLED_Code_NoOperation = "NULL";
    public String CanbusLogType = "0";
    public boolean isOpenDCRLog = false;
    public boolean isOpenADASLog = false;
    public String FCWSGetBrand = "";
    public String OBDGetBrand = "";
    public String REDGetBrand = "";
    public String RouteLEDGetBrand = "";
    public String MitacGetBrand = "";
    public String DMSGetBrand = "";
    public String BSBGetBrand = "";
    public String CanGetBrand = "";
    public boolean OpenOBD = false;
    public boolean OpenFCWS = false;
    public boolean OpenMitac = false;
    public boolean OpenDCR = false;
    public boolean OpenDMS = false;
    public boolean OpenBSB = false;
    public boolean OpenCan = false;
    public boolean OpenBE168 = false;
    public boolean OpenBarcode = false;
    /**
     * The default "1" matches InitJasslin1's fallback for an unknown brand.
     */
    public String DCRMode = "1";
    public String strIMEI = "";

    public void SetLocationListener() {
        // Updates arrive every 1000 ms with a 0 m minimum distance, so every fix is delivered. The
        // last known fix seeds the status right away. It is null when no fix is cached, and then
        // the status fields keep their previous values.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, funLL);
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        lm.addGpsStatusListener(GpsStatusListener);
        if (loc != null) {
            // Seven decimal places, so a longitude of 121.5 becomes "121.5000000".
            clsBusStatus.Gps_Long = String.format("%3.7f", loc.getLongitude());
            clsBusStatus.Gps_Lat = String.format("%3.7f", loc.getLatitude());
            // For example, 10 m/s is 3600 * 10 / 1000 = 36 km/h. The int cast truncates, so 10.4
            // m/s gives 37, not 37.44.
            float fSpeed = loc.getSpeed();
            // m/s to km/h
            clsBusStatus.Gps_Speed = (int) (3600 * fSpeed / 1000);
        }
    }

    /**
     * The barcode port opens only when OpenBarcode is set. Its failure does not change the result,
     * which is always true. It shows only through isOpenPortSuccess.
     */
    public boolean InitDevice() {
        if (OpenBarcode == true) {
            InitSerialPort();
        }
        strIMEI = tM.getDeviceId();
        clsThread.ThreadStart();
        return true;
    }

    public void StopBMS() {
        clsThread.ThreadStop();
    }

    public void InitSocket() {
        // NowSendPlatform must be non-null. "PTX" uses SetSocketPort, the listed cities and
        // "MaxWin" use SetSocketPort1, and any other value opens no socket.
        if (clsSocket.NowSendPlatform.equals("PTX")){
            clsSocket.SetSocketPort();
        } else if (clsSocket.NowSendPlatform.equals("MaxWin") || clsSocket.NowSendPlatform.equals("Taichung") || clsSocket.NowSendPlatform.equals("Taipei") || clsSocket.NowSendPlatform.equals("Taoyuan") || clsSocket.NowSendPlatform.equals("Kaohsiung") || clsSocket.NowSendPlatform.equals("Tainan")){
            clsSocket.SetSocketPort1();
        }
    }

    public void InitSocket_Canbus(){
        clsSocket.SetSocketPort_Canbus();
    }

    public void InitSocket_Canbus_Third(){
        clsSocket.SetSocketPort_Canbus_Third();
    }

    public void InitSocket_CTSP(){
        clsSocket.SetSocketPort_CTSP();
    }

    /**
     * Any constructor or openPort failure returns false and clears isLRMOn. Nothing here sets
     * isLRMOn back to true. COM8 is also opened by InitJasslin1 and OpenDCRPort.
     */
    public boolean InitLittleRedMachine(Context mContext) {
        boolean bRet = true;
        try {
            BRdata = new LittleRedMachineData();
            BRsetting = new LittleRedMachineSetting(mContext);
            BRsetting.openPort("COM8");
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "LRM error:" + ex);
            bRet = false;
            isLRMOn = false;
        }
        return bRet;
    }

    public boolean InitStation(Context mContext) {
        boolean bRet = true;
        try {
            // Passes this application instance to the station class. The cast throws unless
            // GlobalVariable is the app's Application class; that exception is caught here and
            // returns false.
            clsStation = new ClassStation(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Station error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitTpms(Context mContext) {
        boolean bRet = true;
        try {
            clsTPMS = new ClassTpms(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "TPMS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitMitac(Context mContext) {
        boolean bRet = true;
        try {
            validator = new validator(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Mitac error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Two of the three tags select device 3. An unknown tag skips setdevice but still opens COM7,
     * the same port InitOBD1 opens.
     */
    public boolean InitMitac1() {
        boolean bRet = true;
        try {
            if (OpenMitac == true) {
                if (MitacGetBrand.equals("Acer_2")) {
                    validator.setdevice(2);
                } else if (MitacGetBrand.equals("Acer_1")) {
                    validator.setdevice(3);
                } else if (MitacGetBrand.equals("Acer_3")) {
                    validator.setdevice(3);
                }
                validator.openPort("COM7");
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Mitac1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitRouteLED(Context mContext) {
        boolean bRet = true;
        try {
            clsRouteLED = new ClassRouteLED(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitOBD(Context mContext) {
        boolean bRet = true;

        try {
            obd2Data = new OBD2Data(mContext);

            bRet = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The first two brand tags open COM7 at 9600 baud. Any other tag opens it at 38400 and runs
     * initnalOBD. Only the first tag starts the total-km check. isCanSendOBD is raised only when
     * OpenOBD is set.
     */
    public boolean InitOBD1() {
        boolean bRet = true;
        try {
            if (OpenOBD == true) {
                if (OBDGetBrand.equals("景睿一")) {
                    obd2Data.setDevice(1);
                    obd2Data.openPort("COM7", 9600);
                    clsThread.StartCheckOBDTotalKM();
                } else if (OBDGetBrand.equals("景睿二")) {
                    obd2Data.setDevice(2);
                    obd2Data.openPort("COM7", 9600);
                } else {
                    obd2Data.openPort("COM7", 38400);
                    obd2Data.initnalOBD();
                }
                if (isCanSendOBD == false) {
                    isCanSendOBD = true;
                }
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Sending is re-enabled only after Sleep(20000) returns, so the caller is held for that wait.
     * If initnalOBD throws, isCanSendOBD keeps its old value.
     */
    public void ReStartOBD() {
        try {
            obd2Data.initnalOBD();
            Sleep(20000);
            isCanSendOBD = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD error:" + ex);
        }
    }

    public boolean InitTHtransmitter(Context mContext) {
        boolean bRet = true;
        try {
            THsetting = new setting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "THtransmitter error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Only the one brand tag opens COM1 and starts the transmitter check. Other tags do nothing.
     * The result is always true. COM1 is also opened by OpenDVRPort.
     */
    public boolean InitTHtransmitter1() {
        if (OpenCan == true) {
            if (CanGetBrand.equals("凱勝")) {
                try {
                    THsetting.openPort("COM1");
                    clsThread.StartCheckTHtransmitter();
                } catch (Exception ex) {
                    Log.d("tony", "THtransmitter open error:" + ex);
                }
            }
        }
        return true;
    }

    public boolean InitCan(Context mContext) {
        boolean bRet = true;
        try {
            can = new cansetting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "CAN error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * setck and setdevice sit outside the try, so their exceptions reach the caller. Only an
     * opencan failure is caught and logged. The method always returns true.
     */
    public boolean InitCan1() {

        if (OpenCan == true) {


            // Log type "1" or "2" selects that channel. Any other value, including the default
            // "0", selects 0.
            if (CanbusLogType.equals("1")) {
                can.setck(1, true);
            } else if (CanbusLogType.equals("2")) {
                can.setck(2, true);
            } else {
                can.setck(0, true);
            }


            // An unknown brand falls back to device 1, the same as the first tag.
            if (CanGetBrand.equals("凱勝")) {
                can.setdevice(1);
            } else if (CanGetBrand.equals("金龍")) {
                can.setdevice(2);
            } else if (CanGetBrand.equals("創奕能源")) {
                can.setdevice(3);
            } else {
                can.setdevice(1);
            }

            try {
                can.opencan();
                clsThread.StartCheckCan();
            } catch (Exception ex) {
                Log.d("tony", "CAN open error:" + ex);
            }
        }
        return true;
    }

    public boolean InitJasslin(Context mContext) {
        boolean bRet = true;
        try {
            jasslin = new Jasslin(mContext);

            clsJasslin = new ClassJasslin(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Jasslin error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * DCRMode is set to the same number passed to DCRModeSwitch, and isOpenDCRLog is passed
     * through as the flag. An unknown brand uses mode 1 and DCRMode "1", matching the second tag.
     * An open failure is only logged, and true is always returned.
     */
    public boolean InitJasslin1() {
        if (OpenDCR == true) {

            if (REDGetBrand.equals("用新")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(2, true);
                } else {
                    jasslin.DCRModeSwitch(2, false);
                }
                DCRMode = "2";
            } else if (REDGetBrand.equals("捷士林")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(1, true);
                } else {
                    jasslin.DCRModeSwitch(1, false);
                }
                DCRMode = "1";
            } else if (REDGetBrand.equals("啟品")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(3, true);
                } else {
                    jasslin.DCRModeSwitch(3, false);
                }
                DCRMode = "3";
            }
            else if (REDGetBrand.equals("Jasslin208")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(4, true);
                } else {
                    jasslin.DCRModeSwitch(4, false);
                }
                DCRMode = "4";
            }
            else {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(1, true);
                } else {
                    jasslin.DCRModeSwitch(1, false);
                }
                DCRMode = "1";
            }

            try {
                jasslin.openPort("COM8");
            } catch (Exception ex) {
                Log.d("tony", "DCR error:" + ex);
            }
        }
        return true;
    }

    public boolean InitBSB(Context mContext) {
        boolean bRet = true;
        try {
            bsb = new BSB(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BSB error:" + ex);
            bRet = false;
        }
        return bRet;
    }


    /**
     * Only the first brand tag calls setdevice. Any other tag opens COM6 with whatever device bsb
     * already has. COM6 is shared with InitDMS1.
     */
    public boolean InitBSB1() {
        Log.d("bsdtest", "BSBGetBrand:" + BSBGetBrand);
        boolean bRet = true;
        if (OpenBSB == true) {
            if (BSBGetBrand.equals("用新")) {
                if (isOpenADASLog == true) {
                    bsb.setdevice(0, true);
                } else {
                    bsb.setdevice(0, false);
                }
            }

            try {
                bsb.openPort("COM6");
            } catch (Exception ex) {
                Log.d("tony", "BSB1 error:" + ex);
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean InitDMS(Context mContext) {
        boolean bRet = true;
        try {
            dms = new DMS(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "DMS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitDMS1() {
        boolean bRet = true;
        if (OpenDMS == true) {
            // The first tag selects device 0 and the second selects 2. Any other tag selects 1.
            // isOpenADASLog is passed as the flag.
            if (DMSGetBrand.equals("用新")) {
                if (isOpenADASLog == true) {
                    dms.setdevice(0, true);
                } else {
                    dms.setdevice(0, false);
                }
            } else if (DMSGetBrand.equals("用新二")) {
                if (isOpenADASLog == true) {
                    dms.setdevice(2, true);
                } else {
                    dms.setdevice(2, false);
                }
            } else {
                if (isOpenADASLog == true) {
                    dms.setdevice(1, true);
                } else {
                    dms.setdevice(1, false);
                }
            }
            try {
                dms.openPort("COM6");
            } catch (Exception ex) {
                Log.d("tony", "DMS1 error:" + ex);
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean InitFCWS(Context mContext) {
        boolean bRet = true;
        try {
            fcwsSetting = new FCWSSetting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "FCWS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * setdevice runs even when OpenFCWS is false. Only the COM3 open is gated. The first brand tag
     * selects device 0, "MOVON" selects 2, and any other tag selects 1.
     */
    public boolean InitFCWS1() {
        boolean bRet = true;
        try {
            if (FCWSGetBrand.equals("艾德斯")) {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(0, true);
                } else {
                    fcwsSetting.setdevice(0, false);
                }
            } else if (FCWSGetBrand.equals("MOVON")) {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(2, true);
                } else {
                    fcwsSetting.setdevice(2, false);
                }
            } else {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(1, true);
                } else {
                    fcwsSetting.setdevice(1, false);
                }
            }

            if (OpenFCWS == true) {
                fcwsSetting.openPort("COM3");
            }
            // Both branches set isCanDecodeFCWS. Only the first brand tag also calls setFTperiod.
            // If openPort throws first, neither happens and false is returned.
            if (FCWSGetBrand.equals("艾德斯")) {
                if (isCanDecodeFCWS == false) {
                    isCanDecodeFCWS = true;
                }
                fcwsSetting.setFTperiod();
            } else {
                if (isCanDecodeFCWS == false) {
                    isCanDecodeFCWS = true;
                }
            }

        } catch (Exception ex) {
            Log.d("tony", "FCWS1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitBE168(Context mContext) {
        boolean bRet = true;
        try {
            clsBE168 = new ClassBE168(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BE168 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * bRet starts false and becomes true only if nothing throws. A failed open therefore reports
     * false even when OpenBE168 is set. Each successful call with OpenBE168 starts a new volume
     * thread.
     */
    public boolean InitBE1681() {
        boolean bRet = false;
        try {
            Log.d("tony", "BE1681 OpenBE168:" + OpenBE168);
            if (OpenBE168 == true) {
                Log.d("tony", "InitBE1681 1");
                clsBE168.openPort("COM9");
                Log.d("tony", "InitBE1681 2");
                // SetRTS is called only when fOSVer is at least 1.23. With the default 0.0, it is
                // skipped, and mSerialPort is only touched on that branch.
                if (fOSVer >= 1.23) {
                    Log.d("tony", "InitBE1681 3");
                    int iRTS = mSerialPort.SetRTS(8, 0);
                    Log.d("tony", "BE1681 iRTS:" + iRTS);
                }

                Thread mThread_GetVolumeData = new Thread(runGetVolumeData);
                mThread_GetVolumeData.start();
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BE1681 error:" + ex);
        }

        return bRet;
    }

    /**
     * If the open throws, the no-operation text is not shown. Only the three listed brand tags
     * show it, using RouteLED_Code_NoOperation.
     */
    public void OpenRouteLEDPort() {
        try {
            clsRouteLED.openPort("COM5");
            if (RouteLEDGetBrand.equals("立皓") || RouteLEDGetBrand.equals("北圜") || RouteLEDGetBrand.equals("北圜一")) {
                clsThread.ShowRouteLED("非營運", RouteLED_Code_NoOperation);
            }
        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
        }
    }

    public void OpenRouteLEDPort_Test() {
        try {

            clsRouteLED.openPort("COM5");

        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
        }
    }

    public void OpenStationPort() {
        try {
            clsStation.openPort("COM4");
        } catch (Exception ex) {
            Log.d("tony", "Station error:" + ex);
        }
    }

    public void OpenTpmsPort() {
        try {
            clsTPMS.openPort("COM2");
        } catch (Exception ex) {
            Log.d("tony", "TPMS error:" + ex);
        }
    }

    public void OpenDCRPort() {
        try {
            clsJasslin.openPort("COM8");
        } catch (Exception ex) {
            Log.d("tony", "DCR error:" + ex);
        }
    }

    public void OpenDVRPort() {
        try {
            clsThread1.Open("COM1");
        } catch (Exception ex) {
            Log.d("tony", "DVR error:" + ex);
        }
    }

    public void OpenLittleRedMachine() {
        BRsetting.openPort("COM8");
    }

    public void StopLittleRedMachine() {
        BRsetting.closePort();
    }

    /**
     * Both streams wrap the one descriptor, so the scanner reads and writes the same port.
     * isOpenPortSuccess starts true and is only ever cleared here, on failure.
     */
    private boolean InitSerialPort() {
        boolean bRet = true;
        try {
            mPFd0 = mSerialPort.openPort(5, 115200, 8, 1, 0);
            mFis0 = new FileInputStream(mPFd0.getFileDescriptor());
            mFos0 = new FileOutputStream(mPFd0.getFileDescriptor());

            clsBarCodeScan = new ClassBarCodeScan((GlobalVariable) getApplicationContext(), mFis0, mFos0);

        } catch (Exception e) {
            Log.d("tony", "device error:" + e);
            bRet = false;
            isOpenPortSuccess = false;
        }
        return bRet;
    }

    public void StartMileageCalculate() {
        Thread mThread_GetMileage = new Thread(runGetMileage);
        mThread_GetMileage.start();
    }

    public void SpeedAlert() {
        mpOverSpeed.start();
    }

    /**
     * Values 1 to 9 each start one preloaded player, and any other value plays nothing. Item 1 is
     * the same sound as SpeedAlert.
     */
    public void PlayAlert(int item) {
        if (item == 1) {
            mpOverSpeed.start();
        } else if (item == 2) {
            mpOverFCWSShift.start();
        } else if (item == 3) {
            mpOverFCWSSystemFail.start();
        } else if (item == 4) {
            mpOverFCWSDistance.start();
        } else if (item == 5) {
            mpOverFCWSMan.start();
        } else if (item == 6) {
            mpOverFCWSFcw.start();
        } else if (item == 7) {
            mpOverTPMSPressure.start();
        } else if (item == 8) {
            mpOverTPMSTempature.start();
        } else if (item == 9) {
            mpOverTPMSVoltage.start();
        }
    }

    public void PlayCloseHint() {
    }

    public void PlayNoClose() {
        mpNoClose.start();
    }

    /**
     * Builds the path from the arguments. For Type "A", RouteName "R1" and StationName "S3", it
     * reads /mnt/sdcard/BMS/Stop/R1/A/AS3.wav. start runs even when setDataSource or prepare
     * failed. Each call assigns a new player to mpStationOut5.
     */
    public void PlayStationOutE(String Type, String RouteName, String StationName) {
        mpStationOut5 = new MediaPlayer();
        try {
            mpStationOut5.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut5.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut5.start();
    }

    /**
     * Same path rule as PlayStationOutE, but it uses mpStationOut6.
     */
    public void PlayStationOutT(String Type, String RouteName, String StationName) {
        mpStationOut6 = new MediaPlayer();
        try {
            mpStationOut6.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut6.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut6.start();
    }

    /**
     * Same path rule as PlayStationOutE, but it uses mpStationOut7.
     */
    public void PlayStationOutH(String Type, String RouteName, String StationName) {
        mpStationOut7 = new MediaPlayer();
        try {
            mpStationOut7.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut7.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut7.start();
    }

}

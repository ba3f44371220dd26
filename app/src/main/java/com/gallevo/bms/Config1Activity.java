package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class Config1Activity extends Activity {

    private DynamicGuiSetting dynamicGuiS;

    private GlobalVariable globalVariable;

    private Thread mThread_CheckBE168Update;
    private Thread mThread_ReCordSaveConfig;
    private Thread mThread_SaveResetMileage;

    private Process mileageProcess;
    private Process sdInit;
    private Process sdProcess;

    private boolean isRunning = false;
    private boolean isRunning_CheckBE168Update =false;
    private boolean isSuper = false;
    private boolean isChanged = false;

    private String strBusDrv = "";
    private String strBusNo = "";
    private String strWebService = "";
    private String RecordBusNo = "";
    private String RecordUserID = "";
    private String RecordUserName = "";
    private String RecordMileage = "";

    private int iTPMSBrandNum = 0;
    private int iFCWSBrandNum = 0;
    private int iDVRBrandNum = 0;
    private int iOBDBrandNum = 0;
    private int iMDTBrandNum = 0;
    private int iREDBrandNum = 0;
    private int iTPMSBrandNum1 = 0;
    private int iFCWSBrandNum1 = 0;
    private int iDVRBrandNum1 = 0;
    private int iOBDBrandNum1 = 0;
    private int iMDTBrandNum1 = 0;
    private int iREDBrandNum1 = 0;
    private int iDevice = 0;
    private int iBrandCount = 0;

    private boolean isHaveTPMS = false;
    private boolean isHaveFCWS = false;
    private boolean isHaveOBD = false;
    private boolean isHaveDVR = false;
    private boolean isHaveMDT = false;
    private boolean isHaveRED = false;

    private String empID = "";
    private String TempBusNo = "";
    private String TempDriverID = "";
    private String TempDriverName = "";

    private String strBarCodeValue = "";

    private boolean isGetDriverNameNoNet = false;
    private boolean isPelledorForce = false;

    private BufferedReader brMileage = null;

    /**
     * Shows update progress as "(count/total)" while isRunning_CheckBE168Update stays true. The
     * count is read fresh on every pass, so the hint follows the download.
     */
    private Runnable runCheckBE168Update = new Runnable() {
        public void run() {
            while(isRunning_CheckBE168Update)
            {
                SendMsg("ShowBE168Hint", "更新語音檔..." +
                        "(" + globalVariable.iBE168UpdateCount + "/" + globalVariable.BE168DownloadNum + ")");

                // There are ten 100 ms naps instead of one 1 s sleep. The hint still refreshes
                // about once a second, but the thread exits within about 100 ms of the flag being
                // cleared.
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
                if(isRunning_CheckBE168Update)  globalVariable.Sleep(100);
            }
        }
    };

    /**
     * Loads the mileage saved on the SD card into TotalMileage_SD. SetMileage is posted whether or
     * not the read succeeded.
     */
    private Runnable runGetSDMileage = new Runnable() {
        public void run() {

            try
            {
                brMileage = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SaveMileage.txt"));

                String strLine = "";

                // The last line of the file holds the mileage
                while ((strLine = brMileage.readLine()) != null)
                {
                    // Each line overwrites the previous one, so only the final line is kept. An
                    // empty file leaves TotalMileage_SD at whatever it held before.
                    globalVariable.TotalMileage_SD = strLine;
                }

                brMileage.close();

                SendMsg("SetMileage", "");
            }
            catch(Exception err)
            {
                Log.d("tony", "GetSDMileage err:" + err);
                // A missing or unreadable file counts as zero mileage, and SetMileage is still
                // posted.
                globalVariable.TotalMileage_SD = "0";
                SendMsg("SetMileage", "");
            }
        }
    };

    /**
     * Polls the barcode scanner until isRunning is cleared and turns each non-empty read into an
     * employee check.
     */
    private Runnable runBarcode = new Runnable() {
        public void run() {

            int iDatalen = 0;

            try
            {
                // A failure in this first read ends the thread through the outer catch. Failures
                // inside the loop are caught per pass and do not stop it.
                iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();

                while (isRunning)
                {
                    // Errors from a single scan are swallowed so that one bad read does not stop
                    // polling.
                    try
                    {
                        iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();

                        if(iDatalen > 0)
                        {
                            strBarCodeValue = globalVariable.clsBarCodeScan.strData;

                            // On OS 1.14 and later with USB open, a scan is handled only when
                            // isHaveUSB is false; otherwise it is dropped. Older OS versions
                            // handle every scan whatever the USB state.
                            if(globalVariable.fOSVer >= 1.14)
                            {
                                if(!globalVariable.OpenUSB)
                                {
                                    // A value with "@" carries the employee ID before the first "@"
                                    if(strBarCodeValue.indexOf("@") != -1)
                                    {
                                        // split drops trailing empty parts. "A123@" gives one part
                                        // "A123", while "@A123" gives ["", "A123"] and sets an
                                        // empty empID. A lone "@" gives no parts at all, so
                                        // neither branch runs and no message is sent.
                                        String []strSplit = strBarCodeValue.split("@");

                                        if(strSplit.length == 1)
                                        {
                                            strSplit[0] = strSplit[0].substring(0, strSplit[0].length() - 0);

                                            if(!empID.equals(strSplit[0]))
                                            {
                                                empID = strSplit[0];
                                            }

                                            // CheckEmp1 is sent even when the ID matches the
                                            // previous scan, so rescanning the same badge repeats
                                            // the check.
                                            SendMsg("CheckEmp1", "ok");
                                        }
                                        else if(strSplit.length >= 2)
                                        {
                                            if(!empID.equals(strSplit[0]))
                                            {
                                                empID = strSplit[0];
                                            }

                                            SendMsg("CheckEmp1", "ok");
                                        }
                                    }
                                    else
                                    {
                                        ChkEmpID();
                                    }
                                }
                                else	//有開 USB
                                {
                                    if(!globalVariable.isHaveUSB)
                                    {
                                        if(strBarCodeValue.indexOf("@") != -1)
                                        {
                                            String []strSplit = strBarCodeValue.split("@");

                                            if(strSplit.length == 1)
                                            {
                                                strSplit[0] = strSplit[0].substring(0, strSplit[0].length() - 0);

                                                if(!empID.equals(strSplit[0]))
                                                {
                                                    empID = strSplit[0];
                                                }

                                                SendMsg("CheckEmp1", "ok");
                                            }
                                            else if(strSplit.length >= 2)
                                            {
                                                if(!empID.equals(strSplit[0]))
                                                {
                                                    empID = strSplit[0];
                                                }

                                                SendMsg("CheckEmp1", "ok");
                                            }
                                        }
                                        else
                                        {
                                            ChkEmpID();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if(strBarCodeValue.indexOf("@") != -1)
                                {
                                    String []strSplit = strBarCodeValue.split("@");

                                    if(strSplit.length == 1)
                                    {
                                        strSplit[0] = strSplit[0].substring(0, strSplit[0].length() - 0);

                                        if(!empID.equals(strSplit[0]))
                                        {
                                            empID = strSplit[0];
                                        }

                                        SendMsg("CheckEmp1", "ok");
                                    }
                                    else if(strSplit.length >= 2)
                                    {
                                        if(!empID.equals(strSplit[0]))
                                        {
                                            empID = strSplit[0];
                                        }

                                        SendMsg("CheckEmp1", "ok");
                                    }
                                }
                                else
                                {
                                    ChkEmpID();
                                }
                            }
                        }
                    }
                    catch(Exception Barcode)
                    {
                    }

                    // Five 100 ms naps make the scanner poll about every 0.5 s. Polling still
                    // stops within about 100 ms once isRunning is cleared.
                    if(isRunning) globalVariable.Sleep(100);
                    if(isRunning) globalVariable.Sleep(100);
                    if(isRunning) globalVariable.Sleep(100);
                    if(isRunning) globalVariable.Sleep(100);
                    if(isRunning) globalVariable.Sleep(100);
                }
            }
            catch(Exception err)
            {
                Log.d("tony", "Barcode Error:" + err);
            }
        }
    };
}

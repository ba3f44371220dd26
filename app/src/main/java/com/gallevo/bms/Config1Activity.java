/*
 * Runs a sign-in screen where an employee ID, bus number and mileage are entered, checked against
 * a web service and saved. onResume fills the fields from the shared GlobalVariable config and
 * starts barcode polling when OpenBarcode is set. The menu images start worker threads for the
 * device list, the save and the clear action, or switch screens. Each worker reports through
 * SendMsg, which wraps a tag and a value in a Message for handleMessageSub, so view changes happen
 * on the handler's thread; runGetDevice is the one worker that finishes this screen and starts the
 * next itself. A scanned ID lands in empID and leads to CheckEmp1, then runGetName1, whose GetName
 * reply fills the name label that runSaveConfig checks before it rewrites the driver history,
 * saves the config, uploads the mileage and starts runReCordSaveConfig.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;
import java.io.BufferedReader;
import java.io.FileReader;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;


/**
 * Worker threads pass data to the handler through plain fields such as empID and TempDriverID,
 * which are set just before the SendMsg that tells the handler to read them. globalVariable is
 * assigned only in onResume, so none of the runnables, click handlers or handler branches can be
 * used before the first onResume has run.
 */
public class Config1Activity extends Activity {

    /**
     * Created in onResume only when isDeviceOn is set, and stopped in onPause under the same test.
     * If isDeviceOn changed from false to true between the two calls, onPause would reach this
     * field while it still held no object.
     */
    private DynamicGuiSetting dynamicGuiS;

    /**
     * The application object, cast from getApplicationContext in onResume. It holds the config,
     * the device tables, the driver history arrays, the scanner and the web-service helpers that
     * this screen shares with the other screens.
     */
    private GlobalVariable globalVariable;

    /**
     * A new thread is stored here on each tap of the BE168 image. The image is disabled right
     * after the tap, so a second progress loop cannot start until the confirm button enables it
     * again.
     */
    private Thread mThread_CheckBE168Update;
    /**
     * Only the latest record-upload thread is referenced. An earlier one that has not yet had a
     * reply keeps running on its own, because nothing here stops or joins it.
     */
    private Thread mThread_ReCordSaveConfig;
    private Thread mThread_SaveResetMileage;

    private Process mileageProcess;
    private Process sdInit;
    /**
     * Holds the sync process started after each DriverData.txt line is appended, so every new line
     * replaces the handle. The process is not waited for.
     */
    private Process sdProcess;

    /**
     * Set in onResume just before the barcode thread starts and cleared in onPause. It is the only
     * stop signal the barcode loop checks, both in its loop test and before each short sleep.
     */
    private boolean isRunning = false;
    /**
     * Set by a tap on the BE168 image and cleared by the confirm button or by onPause.
     * runCheckBE168Update keeps posting progress hints for as long as this stays true.
     */
    private boolean isRunning_CheckBE168Update =false;
    private boolean isSuper = false;
    private boolean isChanged = false;

    private String strBusDrv = "";
    private String strBusNo = "";
    private String strWebService = "";
    private String RecordBusNo = "";
    private String RecordUserID = "";
    /**
     * Copied from the name label during a save and sent only by runReCordSaveConfig, as the middle
     * part of its USER_ID value.
     */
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

    /**
     * Employee ID from the last barcode scan, written on the scanner thread by the "@" split or by
     * ChkEmpID. runGetName1 sends it as emp_ID, and the SD-card fallback matches it against the
     * stored history IDs.
     */
    private String empID = "";
    private String TempBusNo = "";
    /**
     * Set by runGetName1 after a successful lookup, whether the name came from the service or from
     * the SD list. The GetName handler branch then writes it back into the ID field.
     */
    private String TempDriverID = "";
    private String TempDriverName = "";

    /**
     * The text of the last non-empty scan, copied from clsBarCodeScan.strData and used for the "@"
     * test and the split. The path without "@" goes to ChkEmpID, which reads clsBarCodeScan.rxData
     * instead of this field.
     */
    private String strBarCodeValue = "";

    private boolean isGetDriverNameNoNet = false;
    /**
     * Decides what the imgMenu10_2 button does. While false the button opens the GPS screen, and
     * once ShowButton has set it the button calls ForcePowerOff instead.
     */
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
                // Each pass posts a new hint with the current counters, so with 3 of 12 files done
                // the text ends in "(3/12)". The handler's ShowBE168Hint branch makes the hint
                // image, the text and the confirm button visible.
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

            // Holds the length returned by the latest read, and only a value above zero counts as
            // a scan. A zero or negative length skips all handling for that pass and goes straight
            // to the sleeps.
            int iDatalen = 0;

            try
            {
                // A failure in this first read ends the thread through the outer catch. Failures
                // inside the loop are caught per pass and do not stop it.
                iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();

                // The loop relies on onResume having set isRunning before this thread started. If
                // it were still false here, the thread would end after its first read.
                while (isRunning)
                {
                    // Errors from a single scan are swallowed so that one bad read does not stop
                    // polling.
                    try
                    {
                        // BarCodeRead is called on this worker thread, and its results reach the
                        // UI only through SendMsg. ChkEmpID, called from here, also runs on this
                        // thread.
                        iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();

                        if(iDatalen > 0)
                        {
                            // strData feeds the "@" test and the split below. When no "@" is
                            // present, ChkEmpID works from rxData rather than from this copy.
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

                                        // One part means nothing but "@" characters followed the
                                        // ID, since split drops trailing empty parts. For example
                                        // "E55@" and "E55@@" both give ["E55"], and empID becomes
                                        // "E55".
                                        if(strSplit.length == 1)
                                        {
                                            strSplit[0] = strSplit[0].substring(0, strSplit[0].length() - 0);

                                            if(!empID.equals(strSplit[0]))
                                            {
                                                // Assigning only when the value differs gives the
                                                // same result as a plain assignment. A second scan
                                                // during a lookup posts another CheckEmp1, which
                                                // starts another runGetName1 thread that reads the
                                                // newer empID.
                                                empID = strSplit[0];
                                            }

                                            // CheckEmp1 is sent even when the ID matches the
                                            // previous scan, so rescanning the same badge repeats
                                            // the check.
                                            SendMsg("CheckEmp1", "ok");
                                        }
                                        else if(strSplit.length >= 2)
                                        {
                                            // With two or more parts only the text before the
                                            // first "@" is kept. For example "E55@X@Y" gives empID
                                            // "E55", and the remaining parts are not used.
                                            if(!empID.equals(strSplit[0]))
                                            {
                                                empID = strSplit[0];
                                            }

                                            // Unlike ChkEmpID, this path does not check whether a
                                            // bus number has been entered before it asks for the
                                            // name lookup.
                                            SendMsg("CheckEmp1", "ok");
                                        }
                                    }
                                    else
                                    {
                                        // Without "@" the whole trimmed scan buffer is treated as
                                        // the ID. ChkEmpID also checks it against a fixed code and
                                        // against an empty bus-number field.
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
                // Reached only when the first read, outside the loop, throws. The thread then
                // ends, and scanning stays stopped until the next onResume starts a new thread.
                Log.d("tony", "Barcode Error:" + err);
            }
        }
    };

	/**
	 * Screen that asks the web service which devices this bus has, stores the answer in GlobalVariable
	 * and then hands over to CheckDeviceActivity.
	 */
	/**
	 * This is kept across the items of one response and across runs, so an item whose Count cannot
	 * be parsed reuses the previous value.
	 */


	/**
	 * The web service call blocks until it returns. The device tables in GlobalVariable are all
	 * written before the next screen is started.
	 */
	private Runnable runGetDevice = new Runnable() {
		public void run() {
			Log.d("AppLog", "get device");
			// The request carries a single form field, bus_no, so the device list depends only on
			// which bus number is chosen just below.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo takes precedence over the bus number stored in the EMMC
			// configuration.
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			// A null result is the only case reported as GetDeviceFail below.
			String strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/Available_Device", params);
			Log.d("AppLog", "裝置列表:" + strXML);
			if (strXML != null) {
				// Only the first Result element is read.
				Element eVoucher = (Element) globalVariable.GetXML(strXML).getElementsByTagName("Result").item(0);
				// This reply uses the lowercase attribute name returncode, while the driver-name
				// lookups read ReturnCode. A missing attribute reads as "" and fails the "1" test
				// below.
				Log.d("AppLog", "returncode:" + eVoucher.getAttribute("returncode"));
				// Any returncode other than "1" ends the run with no failure message and no screen
				// change.
				if (eVoucher.getAttribute("returncode").equals("1")) {
					NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
					// Every index i below writes slot i of strDeviceItem, strDeviceItemName,
					// IsHasDevice and strDeviceResult, so those arrays must hold at least this
					// many entries.
					globalVariable.DeviceNum = nodesRuns.getLength();
					Log.d("AppLog", "item number:" + globalVariable.DeviceNum);
					for (int i = 0; i < globalVariable.DeviceNum; i++) {
						// Each Item is one device slot in reply order, and item i is cast to
						// Element so its attributes can be read.
						Element eRuns = (Element) nodesRuns.item(i);
						// type and type_name are stored exactly as sent. A missing attribute is
						// stored as the empty string rather than null.
						globalVariable.strDeviceItem[i] = eRuns.getAttribute("type");
						globalVariable.strDeviceItemName[i] = eRuns.getAttribute("type_name");
						// Count is parsed for every item, including index 2, which ignores it. For
						// example, an item with no Count that follows one with Count 4 still scans
						// Brand1 to Brand4. The first item with no Count uses whatever value an
						// earlier run left behind.
						try {
							// A missing or non-numeric Count throws here and is swallowed, leaving
							// iBrandCount unchanged.
							iBrandCount = Integer.valueOf(eRuns.getAttribute("Count"));
						} catch (Exception e) {
						}

						// Each index i fills DeviceBrand(i+1) from the attributes Brand1 through
						// Brand(Count). The first pass counts the non-empty names so the array is
						// sized exactly, and the second copies them in order. For example, Count=3
						// with Brand1="A", Brand2="" and Brand3="B" gives {"A", "B"}. A missing
						// attribute reads as "" and is skipped.
						if (i == 0){
							int iBC = 0; // Brand count
							// The attribute names start at 1, so j runs from 1 up to and including
							// iBrandCount. A Count of 0 skips both passes, and this slot's brand
							// array and flag keep their earlier values.
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							// With no non-empty brand, DeviceBrand1 and DeviceHaveBrand1 keep
							// whatever they held before, since nothing here resets them to false.
							if (iBC > 0){
			    			
								// A fresh array is made on each run, so names from an earlier run
								// with more brands do not stay in the higher slots.
								globalVariable.DeviceBrand1 = new String[iBC];
								// Reused as the write position for the second pass.
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand1[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand1 = true;
							}	 					
						} else if (i == 1) {
							// Same two-pass pattern as index 0, applied to DeviceBrand2; each
							// later branch repeats it for its own index.
							int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){
			    			
								globalVariable.DeviceBrand2 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand2[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand2 = true;
							}	 				
						} else if (i == 2) {
				    	// The third device always uses the fixed brand "AF7"
				    	globalVariable.DeviceBrand3 = new String[1];
				    	globalVariable.DeviceBrand3[0] = "AF7";  				    	
				    	// Count and the Brand attributes of this item are not read.
				    	globalVariable.DeviceHaveBrand3 = true;
						} else if (i == 3) {
				    	// Index 3 uses the same counting rule as indexes 0 and 1. For example,
				    	// Count 2 with both Brand1 and Brand2 set gives DeviceBrand4 a length of
				    	// 2, holding those two names in order.
				    	int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){			    				
								globalVariable.DeviceBrand4 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand4[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand4 = true;
							}	
						} else if (i == 4) {
				    	// For example, Count 5 with only Brand4 empty gives DeviceBrand5 a length
				    	// of 4, holding Brand1, Brand2, Brand3 and Brand5 in that order.
				    	int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){			    				
								globalVariable.DeviceBrand5 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand5[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand5 = true;
							}	
			    	  			    	
			    } else if (i == 5) {
			    	// Index 5 follows the same two passes as the other indexes, except that each
			    	// copied name is also written to the log as it is stored.
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand6 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand6[iBC] = eRuns.getAttribute("Brand"+j);
			    				Log.d("AppLog", globalVariable.DeviceBrand6[iBC]);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand6 = true;
			    	}	 					
			    } else if (i == 6) {
			    	// If Count is larger than the number of Brand attributes actually present, the
			    	// extra names read as "" and are skipped. For example, Count 6 with only
			    	// Brand1 to Brand3 present gives DeviceBrand7 a length of 3.
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand7 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand7[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand7 = true;
			    	}
			    } else if (i == 7) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand8 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand8[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand8 = true;
			    	}			    	  			    	
			    } else if (i == 8) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand9 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand9[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand9 = true;
			    	}
			    } else if (i == 9) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand10 = new String[iBC];
			    		iBC = 0;
						for (int j=1; j<iBrandCount+1; j++){
							if (!eRuns.getAttribute("Brand"+j).equals("")){
								globalVariable.DeviceBrand10[iBC] = eRuns.getAttribute("Brand"+j);
								iBC++;
							}
			    		}				    		
			    		globalVariable.DeviceHaveBrand10 = true;
			    	}			    	  			    						
			    } else if (i == 10) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand11 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand11[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand11 = true;
			    	}			    	  			    						
			    } else if (i == 11) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand12 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand12[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand12 = true;
			    	}			    	  			    						
			    } else if (i == 12) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand13 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand13[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand13 = true;
			    	}	 					
			    } else if (i == 13) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand14 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand14[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand14 = true;
			    	}			
			    } else if (i == 14) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand15 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand15[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand15 = true;
			    	}
			    } else if (i == 15) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand16 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand16[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand16 = true;
			    	}		
			    } else if (i == 16) {
					int iBC = 0; // Brand count
					for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand17 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand17[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand17 = true;
			    	}
		    } else if (i == 17) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand18 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand18[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand18 = true;
			    	}		
			    } else if (i == 18) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand19 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand19[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand19 = true;
			    	}	    					    	  			    	
			    } else if (i == 19) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand20 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand20[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand20 = true;
			    	}
			    } else if (i == 20) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand21 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand21[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand21 = true;
			    	}
			    } else if (i == 21) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand22 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand22[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand22 = true;
			    	}		    	  			    	
			    } else if (i == 22) {
			    	int iBC = 0; // Brand count
					for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand23 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand23[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand23 = true;
			    	}
			    } else if (i == 23) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand24 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand24[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}						    		
			    		globalVariable.DeviceHaveBrand24 = true;
			    	}
			    }
			    	
			    	// Only the exact value "1" marks a device present. Items past index 23 get no
			    	// brand list but still get these flags.
			    	if (eRuns.getAttribute("HasDevice").equals("1"))
			    		globalVariable.IsHasDevice[i] = true;
			    	else
			    		globalVariable.IsHasDevice[i] = false;
			    	
			    	// The third device is always treated as present
			    	if (i == 2)
			    		globalVariable.IsHasDevice[i] = true;
			    	
			    	// Every listed device starts with result "0" before CheckDeviceActivity runs.
			    	globalVariable.strDeviceResult[i] = "0";
		    	}
		    	
		    	Intent intent = new Intent();
				// This worker starts the next screen itself instead of posting a message to the
				// handler. finish() and startActivity are therefore called from the worker thread.
				intent.setClass(Config1Activity.this, CheckDeviceActivity.class);
		        // This screen is finished as it hands over, so going back does not return to it.
		        Config1Activity.this.finish();
		        startActivity(intent);
		        return;
				}
			} else {
				// No screen change happens on this path.
				SendMsg("GetDeviceFail", "ok");
			}
		}
	};

	/**
	 * This activity asks the web service which devices are available for the bus number and stores the
	 * answer in globalVariable before handing over to CheckDeviceActivity.
	 */
	/**
	 * This Runnable performs the Available_Device request and the parsing in a single pass and
	 * writes its results only into globalVariable fields. It ends in one of three ways: opening
	 * CheckDeviceActivity, sending "GetDeviceFail", or doing nothing when returncode is not "1".
	 */
	private Runnable runGetDevice1 = new Runnable() {
		@Override
		public void run() {
			Log.d("bms", "get device");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// bus_no comes from LRMBusNo when that is non-empty, otherwise from cfgEMMC.strBusNo,
			// so an empty LRMBusNo is never sent. The stored value is sent as it is, even if it is
			// also empty.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			// The service is expected to return XML with a Result element whose returncode
			// attribute is "1" on success and whose Item children each carry type, Brand1 to
			// Brand5 and HasDevice attributes.
			String strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/Available_Device", params);
			Log.d("bms", "裝置列表:" + strXML);
			// Only a null response reports failure through SendMsg. A response whose returncode is
			// anything other than "1" ends the run with no message, no navigation, and this
			// activity left open.
			if (strXML != null){
				// Only the first Result element in the response is read. Any later Result elements
				// are ignored.
				Element eVoucher = (Element)globalVariable.GetXML(strXML).getElementsByTagName("Result").item(0);
				Log.d("bms", "returncode:" + eVoucher.getAttribute("returncode"));
				if(eVoucher.getAttribute("returncode").equals("1")){
					// getElementsByTagName searches every descendant of Result, not only its
					// direct children, so Item elements nested deeper are counted and indexed too.
					NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
					// DeviceNum is the number of Item elements in the response and is the loop
					// bound. With zero items the loop is skipped, DeviceNum becomes 0, and
					// CheckDeviceActivity is still started.
					globalVariable.DeviceNum = nodesRuns.getLength();
					Log.d("bms", "item number:" + globalVariable.DeviceNum);
					for(int i=0;i<globalVariable.DeviceNum;i++){
						Element eRuns = (Element)nodesRuns.item(i);
						// strDeviceItem, IsHasDevice and strDeviceResult share the index i, so
						// entry i in each describes the same Item, in response order. A missing
						// type attribute is stored as "", not null.
						globalVariable.strDeviceItem[i] = eRuns.getAttribute("type");
						// Collect the device's brands; an empty Brand1 is left out of the list
						if(i == 0){
							// The branch order matters: the Brand5 pair must be tested before the
							// Brand4 pair, and so on down. Each later test looks only at a lower
							// slot and would cut off higher filled slots if it were reached first.
							// Within a pair, Brand1 decides the length: an empty Brand1 makes the
							// array one element shorter.
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[5];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand1[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[4];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[4];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[3];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[3];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[2];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[2];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[1];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[1];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand1 = true;
							}
						}else if(i == 1){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[5];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand2[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[4];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[4];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[3];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[3];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[2];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[2];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[1];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[1];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand2 = true;
							}
						}else if(i == 2){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[5];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand3[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[4];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[4];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[3];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[3];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[2];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[2];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[1];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[1];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand3 = true;
							}
						}else if(i == 3){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[5];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand4[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[4];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[4];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[3];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[3];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[2];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[2];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[1];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[1];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand4 = true;
							}
						}else if(i == 4){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[5];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand5[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[4];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[4];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[3];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[3];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[2];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[2];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[1];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[1];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand5 = true;
							}
						}else if(i == 5){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[5];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand6[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[4];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[4];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[3];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[3];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[2];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[2];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[1];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[1];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand6 = true;
							}
						}else if(i == 6){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[5];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand7[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[4];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[4];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[3];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[3];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[2];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[2];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[1];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[1];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand7 = true;
							}
						}else if(i == 7){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[5];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand8[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[4];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[4];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[3];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[3];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[2];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[2];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[1];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[1];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand8 = true;
							}
						}
						// This part runs for every item, including items at index 8 or higher,
						// which get a type, a HasDevice flag and a result slot but no brand list.
						// Any HasDevice value other than exactly "1" sets false, and so does a
						// missing attribute, because getAttribute returns "" for it.
						if(eRuns.getAttribute("HasDevice").equals("1")){
							globalVariable.IsHasDevice[i] = true;
						}else{
							globalVariable.IsHasDevice[i] = false;
						}
						
						// Every listed device's result is reset to "0" on each run, so a value
						// from an earlier run never carries over in the range 0 to DeviceNum-1.
						globalVariable.strDeviceResult[i] = "0";
					}
					
					// The device data travels through globalVariable, not through this Intent,
					// which carries no extras. The globalVariable fields must therefore be filled
					// before the activity switch.
					Intent intent=new Intent();
					intent.setClass(Config1Activity.this, CheckDeviceActivity.class);
					// finish() only marks this activity to close, so the startActivity call after
					// it still runs. This screen is not left in the back stack under
					// CheckDeviceActivity.
					Config1Activity.this.finish(); 
					startActivity(intent);
				}
			}else{
				// This is reached only when the web service call returned null.
				SendMsg("GetDeviceFail", "ok");
			}
		}
	};

	/**
	 * Looks up drivers by bus number or employee ID on background runnables and reports each outcome
	 * through SendMsg tags.
	 */
	/**
	 * Set once a driver name comes from the SD card list instead of the web service; nothing here
	 * clears it.
	 */

	
	private Runnable runClearData=new Runnable()
	{
		@Override
		public void run()
		{		
			// Only posts ClearData, so this thread ends at once. The handler then switches to
			// TaskMainActivity, and nothing in this class is cleared.
			SendMsg("ClearData","");
			
		}
	};
	
	private Runnable runGetNameByBusNo=new Runnable()
	{ 
		public void run() 
		{
			String UserName = "NULL";
			// Bus numbers are sent trimmed and upper-cased, so "ab12 " is queried as "AB12".
			String StrBusNo = ((EditText)findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("bus_no", StrBusNo));

			// A single call with no retry, unlike runGetName; a null reply is reported as Error
			// with the payload "NULL".
			String strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/NextRuns_DRIVER",params);
			if (strXML != null){
				NodeList nodesVoucher;
				Element eVoucher;
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesRuns;
					Element eRuns;	
					nodesRuns = eVoucher.getElementsByTagName("Item");
					// Only the first Item is used; any further entries in the reply are ignored.
					eRuns = (Element) nodesRuns.item(0);
					TempDriverID = eRuns.getAttribute("emp_ID");
					TempDriverName = eRuns.getAttribute("emp_name");
					TempBusNo = ((EditText)findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
					SendMsg("ShowMsg","確認   員工成功...");
					SendMsg("GetNameByBusNo","OK");		
				}else{
					UserName = "NULL";
					SendMsg("NameNull",UserName);
				}
			}else{
				SendMsg("Error",UserName);
			}
				
		}
	};
	
	private Runnable runGetName=new Runnable()
	{ 
		public void run() 
		{			
			String StrID = ((EditText)findViewById(R.id.edUserID)).getText().toString().trim();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("emp_ID", StrID));
		    
		    String UserName="NULL";
		    String strXML = null;
		    NodeList nodesVoucher;
		    Element eVoucher;
		    // Counts only null replies; any non-null reply ends the loop at once, whatever its
		    // ReturnCode.
		    int iTryCount = 0;
		    
		    // Up to three attempts at the web service before falling back to the SD card list
		    while (strXML==null && iTryCount<3) {
		    strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName",params);

			if (strXML != null){			
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesItem;
					Element eItem;	
																	
					nodesItem=eVoucher.getElementsByTagName("Item");
					eItem=(Element)nodesItem.item(0);
					UserName = eItem.getAttribute("USER_NAME");
					
					if(UserName.equals("") ){	
						UserName="NULL";
						SendMsg("NameNull",UserName);
					}else{
						TempDriverID=StrID;
						SendMsg("ShowMsg","確認   員工成功...");
						SendMsg("GetName",UserName);						
					}
				}
			} else iTryCount++;

			// Runs after every attempt, including a successful one, so three failed calls take at
			// least three seconds before the fallback.
			globalVariable.Sleep(1000);
		    } // end of while
		    
		    // True only when all three calls returned null.
		    if (iTryCount>2) {
		    	boolean isHaveDriver=false;
		    	// Exact match of the trimmed ID against the first iSDCardDriverCount entries; the
		    	// first match wins.
		    	for (int i=0 ; i<globalVariable.iSDCardDriverCount ; i++ ) {
		    		Log.d("dbg", globalVariable.SDCardDriverID[i]);
		    		if (StrID.equals(globalVariable.SDCardDriverID[i])) {
		    			TempDriverID=StrID;
		    			UserName=globalVariable.SDCardDriverName[i];
		    			isHaveDriver=true;
		    			Log.d("dbg", "HaveDriver");
		    			break;
		    		}
	    		}
		    	
		    	if (!isHaveDriver) {
		    		Log.d("dbg", "No Driver");
					SendMsg("Error",UserName);
					return;
				}
		    	
				if (!isGetDriverNameNoNet){
					isGetDriverNameNoNet=true;
				}

				SendMsg("ShowMsg","確認   員工成功...");
				SendMsg("GetName",UserName);						
				
		    	
		    }
		}
	};
	
	private Runnable runGetName1=new Runnable()
	{ 
		public void run() 
		{					
		    // The single emp_ID field comes from empID. That value was set on the scanner thread
		    // before CheckEmp1 was queued, so this thread sees the ID that was just scanned.
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    // Same lookup as runGetName, but keyed by the empID field instead of the edit box.
		    params.add(new BasicNameValuePair("emp_ID", empID));
		    
		    // Stays "NULL" unless a name is found, and that is the text Error carries to the name
		    // label when neither the service nor the SD list knows the ID.
		    String UserName="NULL";
		    String strXML = null;
		    NodeList nodesVoucher;
		    Element eVoucher;
		    // Only a null reply raises this count. A reply with any content ends the loop after
		    // one pass.
		    int iTryCount = 0;
		    
		    // Up to three attempts at the web service before falling back to the SD card list
		    while (strXML==null && iTryCount<3) {
		    // Each call blocks this thread until it returns. Three null replies, each followed by
		    // the 1 s sleep, take about three seconds plus the time of the calls.
		    strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName",params);

			if (strXML != null){			
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				// With any other ReturnCode no message is sent. The loop still ends, because
				// strXML is no longer null, and iTryCount stays below 3, so the SD list is not
				// searched.
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesItem;
					Element eItem;	
																	
					nodesItem=eVoucher.getElementsByTagName("Item");
					// Only the first Item is read, and its USER_NAME attribute is the name. A
					// missing attribute reads as "" and is reported as NameNull.
					eItem=(Element)nodesItem.item(0);
					UserName = eItem.getAttribute("USER_NAME");
					
					if(UserName.equals("") ){	
						UserName="NULL";
						SendMsg("NameNull",UserName);
					}else{
						// TempDriverID is set before GetName is queued because the handler copies
						// it into the ID field when that message arrives.
						TempDriverID=empID;
						SendMsg("ShowMsg","確認   員工成功...");
						SendMsg("GetName",UserName);						
					}
				}
			} else iTryCount++;

			// The 1 s sleep also follows a successful reply. It delays the end of this thread but
			// not the messages already queued.
			globalVariable.Sleep(1000);
		    } // end of while
		    
		    // Three null replies are the only way iTryCount reaches 3, so the SD-card history is
		    // searched only when the service never answered.
		    if (iTryCount>2) {
		    	boolean isHaveDriver=false;
		    	// empID is compared exactly, with no trimming, against the first
		    	// iSDCardDriverCount history IDs, oldest first, and the first match supplies the
		    	// name.
		    	for (int i=0 ; i<globalVariable.iSDCardDriverCount ; i++ ) {
		    		if (empID.equals(globalVariable.SDCardDriverID[i])) {
		    			TempDriverID=empID;
		    			UserName=globalVariable.SDCardDriverName[i];
		    			isHaveDriver=true;
		    			break;
		    		}
	    		}
		    	
		    	// Neither the service nor the SD list knows the ID. Error then shows "NULL" in the
		    	// name label together with the network error text.
		    	if (!isHaveDriver) {
					SendMsg("Error",UserName);
					return;
				}
		    	
				// runReCordSaveConfig reads this flag later, when it builds its USER_ID value.
				if (!isGetDriverNameNoNet){
					isGetDriverNameNoNet=true;
				}

				// The SD fallback reports success with the same two messages as a service reply,
				// so the handler shows both cases alike.
				SendMsg("ShowMsg","確認   員工成功...");
				SendMsg("GetName",UserName);						
				
		    	
		    }
		}
	};

	/**
	 * Driver sign-in configuration screen. Saving updates the shared config, rewrites the
	 * recent-driver list on the SD card and reports the reset mileage to the web service.
	 */

	/**
	 * A new thread is started at the end of every save that gets past the name and ID checks,
	 * whether or not the mileage upload succeeded.
	 */


	//SD Card File Reader/Writer

	/**
	 * Holds the handle of the last "sync" started after DeviceBoot.txt is rewritten. The process
	 * is never waited for.
	 */


	/**
	 * These are the values sent with the mileage reset call. RecordBusNo is upper-cased and
	 * trimmed like the config value, while RecordUserID and RecordMileage are sent exactly as
	 * typed.
	 */


	/**
	 * Save handler, and the step order matters. Config fields are set first, the history list is
	 * reordered from them, then the history file and config are written, and only then is the
	 * mileage posted. It reports through SendMsg: "SaveError" when the name label reads "NULL",
	 * "EmpIDError" when the trimmed ID is empty, "SaveConfig" after each successful upload, and
	 * "SaveMileageError" after ten failed ones.
	 */
	private Runnable runSaveConfig = new Runnable()
	{
		public void run()
		{
			String StrID;
			
			// Counts failed ResetMileage calls further down. It is given its starting value of 0
			// just before that loop.
			int iTryCount;
			// Loop index shared by the history search and the DriverData.txt rewrite. Each of
			// those loops starts it again at 0.
			int i;
			// Holds the index of the matched driver in the history arrays, not a number of
			// drivers.
			int iHaveDriverCount;
			// True once the trimmed ID is found in the history. It decides whether the driver is
			// appended as a new entry or moved to the newest slot.
			boolean isHaveDriver;

            // The flag is set before any validation, so it is already true even when the save is
            // rejected below.
            if (!globalVariable.isStartSaveMileage)
            {
                globalVariable.isStartSaveMileage = true;
            }
            
			// The trimmed ID drives validation, the config and the history lookup. RecordUserID
			// keeps the raw text for the upload, so " 123 " is stored as "123" but sent as " 123
			// ".
			StrID = ((EditText)Config1Activity.this.findViewById(R.id.edUserID)).getText().toString().trim();
            RecordUserID = ((EditText)Config1Activity.this.findViewById(R.id.edUserID)).getText().toString();
            // The mileage is sent as the field's text. Key entry in that field is limited to
            // digits by HideButton, and an empty field is sent as an empty string.
            RecordMileage = ((EditText)Config1Activity.this.findViewById(R.id.edMileage)).getText().toString();
            
			// The "NULL" name check comes before the empty-ID check, so an unknown driver gets
			// SaveError even when the ID field is filled in.
			if(((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString().equals("NULL"))
				SendMsg("SaveError", "ok");
			else if(!StrID.equals(""))
			{
				//Set UserID and New BusNo to Config
				globalVariable.clsConfig.cfgSD.strDriID = StrID;
				// The name is copied from the label as displayed, and the history list stores
				// exactly this text.
				globalVariable.clsConfig.cfgSD.strDriName = ((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString();

                // Read from the same label as strDriName just above, so the uploaded name equals
                // the name stored in the config and in the history.
                RecordUserName = ((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString();

				
				// The bus number is upper-cased and then trimmed, so " ab-123 " becomes "AB-123".
				// RecordBusNo repeats the same transform so the saved config and the uploaded
				// value agree.
				globalVariable.clsConfig.cfgEMMC.strBusNo = ((EditText)Config1Activity.this.findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();

                RecordBusNo = ((EditText)Config1Activity.this.findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
				
				// The service address is stored as typed, with no trimming or case change.
				globalVariable.clsConfig.cfgEMMC.strWebService = ((EditText)Config1Activity.this.findViewById(R.id.edService)).getText().toString();

			    // The history list runs oldest first. Index 0 is the least recent driver and index
			    // iSDCardDriverCount-1 the most recent; ID and name arrays are kept in step slot
			    // by slot.
			    isHaveDriver = false;
			    // 0 is only a starting value. It is replaced when a match is found and is not read
			    // when none is.
			    iHaveDriverCount = 0;

			    //Look for the Driver in the History List
				for(i=0;i<globalVariable.iSDCardDriverCount;i++)
				{
					// Matching uses the trimmed ID only. The same ID with a different name still
					// counts as found, and the stored name is replaced below.
					if(globalVariable.clsConfig.cfgSD.strDriID.equals(globalVariable.SDCardDriverID[i]))
					{
						// Setting the flag and the index and then breaking stops the scan at the
						// first slot holding this ID.
						if(isHaveDriver==false)
							isHaveDriver = true;
						// After the break this is the index of the first match; any later
						// duplicate of the same ID is left where it is.
						if(iHaveDriverCount!=i)
							iHaveDriverCount = i;

						break;
					}
				}

				// A new driver is appended while fewer than 10 are held. At 10, the oldest at
				// index 0 is dropped, the rest move down one, and the new driver takes index 9, so
				// the count stays 10.
				if(!isHaveDriver)
				{
					//Not Have History Driver,Save New Driver ID and Name
					if(globalVariable.iSDCardDriverCount != 10)
					{
						//Not Yet 10 Drivers
						 globalVariable.SDCardDriverID[globalVariable.iSDCardDriverCount] = globalVariable.clsConfig.cfgSD.strDriID;
						 // The ID and the name are written to the same index, so the two arrays
						 // stay paired slot by slot.
						 globalVariable.SDCardDriverName[globalVariable.iSDCardDriverCount] = globalVariable.clsConfig.cfgSD.strDriName;
						 // The count grows only in this branch. For example, with 3 held the new
						 // driver goes to index 3 and the count becomes 4.
						 globalVariable.iSDCardDriverCount = globalVariable.iSDCardDriverCount+1;
					}
					else
					{
						//Already 10 Drivers, Drop the Oldest
						globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
						// Copies run from low index to high, so each slot reads its neighbour
						// before that neighbour is overwritten. Running them high to low would
						// spread the last entry over every slot.
						globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
						globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
						globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
						globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
						globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
						globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
						globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
						globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
						globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
						globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
						globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
						globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
						globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
						globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
						globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
						globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
						globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
						// With IDs A..J held, adding K gives B,C,D,E,F,G,H,I,J,K; A is gone and
						// the newest always sits in slot 9.
						globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
						globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
					}
				}
				else
				{
					//Have History Driver,Remove History Driver and Move Up
					if(iHaveDriverCount==0)
					{
						//1->0,2->1,3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==1)
						{
							// For a known driver, entries after the match move down one and the
							// driver is rewritten into the last used slot, making it the most
							// recent; the count does not change. Blocks are chosen by
							// iSDCardDriverCount, and with one driver held only the ID and name in
							// slot 0 are refreshed.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[0] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[0] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==2)
						{
							// With [A,B] and A found, the result is [B,A]. The equals guards only
							// skip assignments that would not change a slot, so the outcome
							// matches unconditional copies; every slot below the count must hold a
							// non-null string or equals throws.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							// The last used slot, here slot 1, is filled from the config rather
							// than from the old slot 0. If the label now shows a different name
							// for the same ID, that new name is what gets stored.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[1] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[1] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==3)
						{
							// With [A,B,C] and A found, the result is [B,C,A]. The driver's old
							// slot is overwritten by the first copy, and the final slot is filled
							// from the config values, which refreshes the name.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							// With three drivers held, slot 2 is the last used slot, so the found
							// driver ends there as the newest and the count stays 3.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and A found, the result is [B,C,D,A].
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							// Slot 3 is the last used slot with four held, so A moves from oldest
							// to newest while B, C and D each move down one.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 0 matched, slots 0..3 take their right
							// neighbour and slot 4 gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							// With A,B,C,D,E held and A found, the result is B,C,D,E,A, and the
							// count stays 5.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 0 matched, slots 0..4 take their right
							// neighbour and slot 5 gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							// With A,B,C,D,E,F held and A found, the result is B,C,D,E,F,A.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 0 matched, slots 0..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							// With A to G held and A found, the result is B,C,D,E,F,G,A.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 0 matched, slots 0..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and A found, the result is B,C,D,E,F,G,H,A.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 0 matched, slots 0..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{
							// With IDs A..J and A found, the result is B,C,D,E,F,G,H,I,J,A. No one
							// is dropped because the driver was already in the list.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==1)
					{
						//2->1,3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==2)
						{
							// A match at index 1 with two held means the driver is already the
							// most recent, so only its stored ID and name can change.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[1] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[1] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==3)
						{
							// With [A,B,C] and B found, the result is [A,C,B]. Slots before the
							// match are never touched.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							// Name copies follow the ID copies pair by pair, so each slot keeps
							// its own ID together with its own name.
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and B found, the result is [A,C,D,B].
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 1 matched, slots 1..3 take their right
							// neighbour and slot 4 gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							// With A,B,C,D,E held and B found, the result is A,C,D,E,B. Slot 0 is
							// not touched.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 1 matched, slots 1..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							// With A to F held and B found, the result is A,C,D,E,F,B.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 1 matched, slots 1..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							// With A to G held and B found, the result is A,C,D,E,F,G,B.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 1 matched, slots 1..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and B found, the result is A,C,D,E,F,G,H,B.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 1 matched, slots 1..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and B found, the result is A,C,D,E,F,G,H,I,J,B.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==2)
					{
						//3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==3)
						{
							// A match at index 2 with three held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and C found, the result is [A,B,D,C].
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 2 matched, slots 2..3 shift down and slot 4
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							// With A,B,C,D,E held and C found, the result is A,B,D,E,C. Slots 0
							// and 1 are not touched.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 2 matched, slots 2..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							// With A to F held and C found, the result is A,B,D,E,F,C.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 2 matched, slots 2..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							// With A to G held and C found, the result is A,B,D,E,F,G,C.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 2 matched, slots 2..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and C found, the result is A,B,D,E,F,G,H,C.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 2 matched, slots 2..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and C found, the result is A,B,D,E,F,G,H,I,J,C.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==3)
					{
						//4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==4)
						{
							// A match at index 3 with four held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With [A,B,C,D,E] and D found, the result is [A,B,C,E,D].
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 3 matched, slots 3..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							// With A to F held and D found, the result is A,B,C,E,F,D.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 3 matched, slots 3..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							// With A to G held and D found, the result is A,B,C,E,F,G,D.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 3 matched, slots 3..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and D found, the result is A,B,C,E,F,G,H,D.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 3 matched, slots 3..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and D found, the result is A,B,C,E,F,G,H,I,J,D.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==4)
					{
						//5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==5)
						{
							// A match at index 4 with five held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With A..F held and E found, the result is A,B,C,D,F,E.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 4 matched, slots 4..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							// With A to G held and E found, the result is A,B,C,D,F,G,E.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 4 matched, slots 4..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and E found, the result is A,B,C,D,F,G,H,E.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 4 matched, slots 4..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and E found, the result is A,B,C,D,F,G,H,I,J,E.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==5)
					{
						//6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==6)
						{
							// A match at index 5 with six held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With A..G held and F found, the result is A,B,C,D,E,G,F.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 5 matched, slots 5..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							// With A to H held and F found, the result is A,B,C,D,E,G,H,F.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 5 matched, slots 5..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and F found, the result is A,B,C,D,E,G,H,I,J,F.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==6)
					{
						//7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==7)
						{
							// A match at index 6 with seven held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With A..H held and G found, the result is A,B,C,D,E,F,H,G.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 6 matched, slots 6..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and G found, the result is A,B,C,D,E,F,H,I,J,G.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==7)
					{
						//8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==8)
						{
							// A match at index 7 with eight held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With A..I held and H found, the result is A,B,C,D,E,F,G,I,H.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and H found, the result is A,B,C,D,E,F,G,I,J,H.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==8)
					{
						//9->8,0->9
						if(globalVariable.iSDCardDriverCount==9)
						{
							// A match at index 8 with nine held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==9)
					{
						//0->9
						if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
							globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
						// A match at index 9 means ten drivers are held and this one is already
						// last, so no count check is made and only the ID and name are refreshed.
						if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
							globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
					}
				}

				//to ReWrite Driver Data File
				if(globalVariable.iSDCardDriverCount>0)
				{
					// The file is rebuilt in full on every save, one "ID,Name" line per driver,
					// oldest first, each ending in "\r\n". An ID or name containing a comma or a
					// line break changes how the line splits.
					try
					{
						// The file is emptied once and then each driver is appended. If emptying
						// fails, the exception is printed and the appends below still run, adding
						// to whatever the file already held.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DriverData.txt",false);
						// Opening without append and writing an empty string empties the file, so
						// the per-line appends below start from nothing.
						mFileWriter.write("");
						// Closing here completes the emptying before the first append opens the
						// file again.
						mFileWriter.close();
					 }
					 catch (IOException e)
					 {
						e.printStackTrace();
					 }

					 // Writes slots 0 to iSDCardDriverCount-1 in order, so the oldest driver comes
					 // first in the file, matching the order the history search expects.
					 for(i=0;i<globalVariable.iSDCardDriverCount;i++)
					 {
						 try
					     {
							// Each line reopens the file in append mode and closes it again. A
							// failed line is skipped and the remaining lines are still written.
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DriverData.txt",true);
							// For example, ID "E1" with the name "N" in the label gives the line
							// "E1,N" followed by "\r\n".
							mFileWriter.write(globalVariable.SDCardDriverID[i] + "," + globalVariable.SDCardDriverName[i] + "\r\n");
						    mFileWriter.close();
							// "sync" runs after every line to push the write to the card. exec
							// returns at once without waiting for it to finish.
							sdProcess = Runtime.getRuntime().exec("sync");
			     		}
						catch (IOException e)
					 	{
							e.printStackTrace();
					 	}
					 }
				}

				//To Save Config
				globalVariable.clsConfig.SaveConfig();

               //记录车号、司机
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The timestamp is formatted as "yyyy-MM-dd HH:mm:ss".
                Date dt = new Date();
                String strDate = null;

                // The zone is fixed at GMT+08:00 whatever the device's own time zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                // When the clock's date is not trusted, only the time of day comes from the clock
                // and the date comes from strTodayDate. The substring starts at the space, giving
                // e.g. " 14:05:09", so strTodayDate must hold just the date part with no trailing
                // space.
                if(!globalVariable.isDateCorrect)
                    strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
                else
                    strDate = sdf.format(dt.getTime());

                // Form fields for ResetMileage: the normalised bus number, the timestamp above,
                // the untrimmed employee ID, and the mileage text as typed.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The list is built once and reused by every attempt, so all retries send the same
                // four values, including the same timestamp.
                params.add(new BasicNameValuePair("bus_no", RecordBusNo));
                params.add(new BasicNameValuePair("mileage_date", strDate));
                params.add(new BasicNameValuePair("emp_ID",RecordUserID));
                params.add(new BasicNameValuePair("mileage",RecordMileage));

                String strXML = null;
                // Set just before the loop because the variable is declared at the top of run with
                // no starting value.
                iTryCount = 0;
                // At most 10 attempts are made, and a null reply counts as a failed attempt.
                while(strXML==null && iTryCount<10)
                {
                	// Any non-null reply ends the loop as a success; its content is not inspected.
                	strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/ResetMileage", params);
                	if(strXML==null)
            			iTryCount++;
            		else
                	{
                		// On success the server total takes the entered mileage, so the
                		// DeviceBoot.txt rewrite below carries the new value.
                		if(!globalVariable.TotalMileage_Server.equals(RecordMileage))
                			globalVariable.TotalMileage_Server = RecordMileage;
                		//Rewrite DeviceBoot.txt
                		if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
            			{
                            // Only "PTX" and the six platforms in the next branch rewrite
                            // DeviceBoot.txt. Any other platform leaves the file as it was, yet
                            // SaveConfig is still sent.
                            try
                        	{
                                // The whole file is overwritten with one slash-separated line
                                // whose field order is the file format; TotalMileage_Server is the
                                // 11th field. A "/" inside any value shifts every later field.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DeviceBoot.txt",false);
                		        // Booleans and numbers are written in their Java text form through
                		        // string concatenation, for example true as "true". The six
                		        // aTpmsID entries fill the fields just before OpenUSB_DeviceBoot
                		        // and BE168GetBrand at the end.
                		        mFileWriter.write(globalVariable.isOpenLog + "/" + globalVariable.clsSocket.NowSendPlatform + "/" + globalVariable.clsSocket.ServerIP + "/" + globalVariable.clsSocket.ServerPort + "/" + globalVariable.tPackage.strIMEI + "/" + globalVariable.tPackage.strIMSI + "/" + globalVariable.isDualAPN + "/" + globalVariable.TaskSelPathPageStyle + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max + "/" + globalVariable.TotalMileage_Server + "/" + globalVariable.OpenDVR + "/"+  globalVariable.OpenTPMS + "/" + globalVariable.OpenFCWS + "/" + globalVariable.OpenUSB + "/" + globalVariable.OpenOSUpdate + "/" + globalVariable.OpenBE168Log + "/" + globalVariable.OpenBE168 + "/" + globalVariable.OpenShowPlatformHint + "/" + globalVariable.OpenBusnumberDriver + "/" + globalVariable.OpenAllowOverworking + "/" + globalVariable.OpenCanbusPlatform + "/" + globalVariable.OpenCan + "/" + globalVariable.OpenDMS + "/" + globalVariable.OpenBarcode + "/" + globalVariable.OpenOBD + "/" + globalVariable.OpenAlcohol + "/" + globalVariable.OpenMitac + "/" + globalVariable.OpenDCR + "/" + globalVariable.OpenRouteLED + "/" + globalVariable.OpenRED + "/" + globalVariable.OpenIMSI + "/" + globalVariable.OpenBSB + "/" +  globalVariable.isShowSubRouteColumn + "/" + globalVariable.isOpenLogcat + "/" + globalVariable.isOpenDCRLog + "/" + globalVariable.isOpenADASLog + "/" + globalVariable.isCanAddStationByHand + "/" + globalVariable.OpenCanbusThirdPlatform + "/" + globalVariable.clsSocket.ServerIP_Canbus_Third + "/" + globalVariable.clsSocket.ServerPort_Canbus_Third + "/" + globalVariable.clsSocket.ServerIP_Canbus + "/" + globalVariable.clsSocket.ServerPort_Canbus + "/" + globalVariable.TPMSGetBrand + "/" + globalVariable.StationLEDGetBrand + "/" + globalVariable.REDGetBrand + "/" + globalVariable.FCWSGetBrand + "/" + globalVariable.CanGetBrand + "/" + globalVariable.DMSGetBrand  + "/" + globalVariable.OBDGetBrand + "/" + globalVariable.DVRGetBrand + "/" + globalVariable.MitacGetBrand + "/" + globalVariable.RouteLEDGetBrand + "/" + globalVariable.BSBGetBrand + "/" + globalVariable.RouteLED_Code_NoOperation + "/" + globalVariable.CanbusLogType + "/" + globalVariable.broadcast_distance_between_stops + "/" + globalVariable.GetinSpeedingWarning + "/" + globalVariable.GetinSpeedingWarningMeter + "/" + globalVariable.BusinessName + "/" + globalVariable.DvrLineCategory + "/" + globalVariable.clsTPMS.aTpmsID[0] + "/" + globalVariable.clsTPMS.aTpmsID[1] + "/" + globalVariable.clsTPMS.aTpmsID[2] + "/" + globalVariable.clsTPMS.aTpmsID[3] +  "/" + globalVariable.clsTPMS.aTpmsID[4] + "/" + globalVariable.clsTPMS.aTpmsID[5] + "/" + globalVariable.OpenUSB_DeviceBoot + "/" + globalVariable.BE168GetBrand);
                		        mFileWriter.close();
		         		        // The sync is started but not waited for. A write failure is only
		         		        // logged, and SaveConfig is still sent below.
		         		        sdInit = Runtime.getRuntime().exec("sync");
		         			}
		         			catch (IOException e)
		         			{
		         				e.printStackTrace();
		         			    Log.d("tony", "DeviceBootSave error:" + e);
		         			 }
            			}
            			else if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
            			{
                            try
                        	{
                                // Same layout as the PTX line, except fields 3 and 4 hold the
                                // MaxWin server address and port instead of ServerIP and
                                // ServerPort.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DeviceBoot.txt",false);
                		        mFileWriter.write(globalVariable.isOpenLog + "/" + globalVariable.clsSocket.NowSendPlatform + "/" + globalVariable.clsSocket.ServerIP_MaxWin + "/" + globalVariable.clsSocket.ServerPort_MaxWin + "/" + globalVariable.tPackage.strIMEI + "/" + globalVariable.tPackage.strIMSI + "/" + globalVariable.isDualAPN + "/" + globalVariable.TaskSelPathPageStyle + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max + "/" + globalVariable.TotalMileage_Server + "/" + globalVariable.OpenDVR + "/"+  globalVariable.OpenTPMS + "/" + globalVariable.OpenFCWS + "/" + globalVariable.OpenUSB + "/" + globalVariable.OpenOSUpdate + "/" + globalVariable.OpenBE168Log + "/" + globalVariable.OpenBE168 + "/" + globalVariable.OpenShowPlatformHint + "/" + globalVariable.OpenBusnumberDriver + "/" + globalVariable.OpenAllowOverworking + "/" + globalVariable.OpenCanbusPlatform + "/" + globalVariable.OpenCan + "/" + globalVariable.OpenDMS + "/" + globalVariable.OpenBarcode + "/" + globalVariable.OpenOBD + "/" + globalVariable.OpenAlcohol + "/" + globalVariable.OpenMitac + "/" + globalVariable.OpenDCR + "/" + globalVariable.OpenRouteLED + "/" + globalVariable.OpenRED + "/" + globalVariable.OpenIMSI + "/" + globalVariable.OpenBSB + "/" +  globalVariable.isShowSubRouteColumn + "/" + globalVariable.isOpenLogcat + "/" + globalVariable.isOpenDCRLog + "/" + globalVariable.isOpenADASLog + "/" + globalVariable.isCanAddStationByHand + "/" + globalVariable.OpenCanbusThirdPlatform + "/" + globalVariable.clsSocket.ServerIP_Canbus_Third + "/" + globalVariable.clsSocket.ServerPort_Canbus_Third + "/" + globalVariable.clsSocket.ServerIP_Canbus + "/" + globalVariable.clsSocket.ServerPort_Canbus + "/" + globalVariable.TPMSGetBrand + "/" + globalVariable.StationLEDGetBrand + "/" + globalVariable.REDGetBrand + "/" + globalVariable.FCWSGetBrand + "/" + globalVariable.CanGetBrand + "/" + globalVariable.DMSGetBrand  + "/" + globalVariable.OBDGetBrand + "/" + globalVariable.DVRGetBrand + "/" + globalVariable.MitacGetBrand  + "/" + globalVariable.RouteLEDGetBrand + "/" + globalVariable.BSBGetBrand + "/" + globalVariable.RouteLED_Code_NoOperation + "/" + globalVariable.CanbusLogType + "/" + globalVariable.broadcast_distance_between_stops + "/" + globalVariable.GetinSpeedingWarning + "/" + globalVariable.GetinSpeedingWarningMeter + "/" + globalVariable.BusinessName + "/" + globalVariable.DvrLineCategory + "/" + globalVariable.clsTPMS.aTpmsID[0] + "/" + globalVariable.clsTPMS.aTpmsID[1] + "/" + globalVariable.clsTPMS.aTpmsID[2] + "/" + globalVariable.clsTPMS.aTpmsID[3] + "/" + globalVariable.clsTPMS.aTpmsID[4] + "/" + globalVariable.clsTPMS.aTpmsID[5] + "/" + globalVariable.OpenUSB_DeviceBoot + "/" + globalVariable.BE168GetBrand);
                		        mFileWriter.close();
		         		        // As on the PTX path, the sync is started and not waited for
		         		        // before SaveConfig is queued.
		         		        sdInit = Runtime.getRuntime().exec("sync");
		         			}
		         			catch (IOException e)
		         			{
		         				e.printStackTrace();
		         			    Log.d("tony", "DeviceBootSave error:" + e);
		         			 }
            			}
                		// Sent once the upload has succeeded, regardless of whether the
                		// DeviceBoot.txt write worked.
                		SendMsg("SaveConfig", "");
                	}
                	// The sleep follows every attempt, the successful one included. A first-try
                	// success therefore still holds this thread for about 13 s, and ten failures
                	// take about 130 s plus call time.
                	globalVariable.Sleep(13000);
       			}
                // iTryCount reaches 10 only when all ten calls returned null; any success leaves
                // it at 9 or below.
                if(iTryCount>9)
                	SendMsg("SaveMileageError", "");

				//Start the thread that records the saved config
				mThread_ReCordSaveConfig  = new Thread(runReCordSaveConfig);
				// A fresh thread is created on every save, and it runs after SaveMileageError as
				// well as after a successful upload.
				mThread_ReCordSaveConfig.start();
			}
			else
				SendMsg("EmpIDError", "ok");
		}
	};

	/**
	 * Screen for entering the driver ID, bus number and mileage; worker threads report back through
	 * handleMessageSub, which does all view updates.
	 */
	
	// Function - 上傳里程重設資料至後台，並寫入SD卡
	private Runnable runSaveResetMileage = new Runnable(){
		public void run()
		{
			String strXML = null;
			// 取得系統日期時間
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The timestamp is always formatted in GMT+08:00, whatever the device time zone is.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate = "";
			// Without a trusted clock, the date comes from strTodayDate and only the time comes
			// from the device. The substring keeps " HH:mm:ss" with its leading space, so
			// strTodayDate must hold just the yyyy-MM-dd part.
			if(globalVariable.isDateCorrect)
				//系統時間正確
				strDate = sdf.format(dt.getTime());
			else
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			
			// Counts failed calls only, so reaching 10 means every attempt returned null.
			int iTryCount = 0;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", RecordBusNo));
			params.add(new BasicNameValuePair("mileage_date", strDate));
			params.add(new BasicNameValuePair("emp_ID", RecordUserID));
			params.add(new BasicNameValuePair("mileage", RecordMileage));
			
			// At most 10 calls, with a 13000 ms sleep after each one, the successful one included.
			// That is about 10 x 13 s = 130 s before giving up.
			while(strXML == null && iTryCount < 10){
				// 呼叫里程重設Web Service
				strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/ResetMileage", params);
				if(strXML == null) //上傳失敗
				{
					iTryCount += 1;
				}
				else //上傳成功
				{
					try {
						FileWriter mFileWriter = null;
						
						// Opened with append=false, so the file only ever holds the latest record:
						// mileage/bus/date/user/flag.
						mFileWriter = new FileWriter("/mnt/sdcard/BMS/SaveMileage.txt", false);						
				        mFileWriter.write(RecordMileage + "/" + RecordBusNo + "/" + strDate + "/" + RecordUserID +"/"+"true");
				        mFileWriter.close();
				        
				        // Runs the shell sync after close so the record reaches the card even if
				        // power drops soon after.
				        mileageProcess = Runtime.getRuntime().exec("sync"); //用來迫使FileWriter強制對硬碟作讀寫動作
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					// Keeps TotalMileage_SD matching what was just written to the file.
					if(!globalVariable.TotalMileage_SD.equals(RecordMileage))
			        {
			        	globalVariable.TotalMileage_SD = RecordMileage;
			        }			        
					SendMsg("SaveConfig", ""); // 轉換到主畫面
				}
				globalVariable.Sleep(13000);
			}
			
			// Reached only after 10 failed calls. The same record is saved with flag "false"
			// instead of "true", and the screen still moves on.
			if(iTryCount > 9)
			{
				try {
					FileWriter mFileWriter = null;
					
					mFileWriter = new FileWriter("/mnt/sdcard/BMS/SaveMileage.txt", false);						
			        mFileWriter.write(RecordMileage + "/" + RecordBusNo + "/" + strDate + "/" + RecordUserID +"/"+"false");
			        mFileWriter.close();
			        
			        mileageProcess = Runtime.getRuntime().exec("sync"); //用來迫使FileWriter強制對硬碟作讀寫動作
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				//欲上傳的里程與全局變數不同時
				if(!globalVariable.TotalMileage_SD.equals(RecordMileage))
		        {
		        	globalVariable.TotalMileage_SD = RecordMileage;
		        }			        
				SendMsg("SaveConfig", ""); // 轉換到主畫面
			}
		}
	};
	
	// Function - 上傳司機與車輛的異動資訊，失敗時每隔63000毫秒重試
	private Runnable runReCordSaveConfig = new Runnable(){
		public void run(){
			String strXML = null;
			// 取得系統日期時間
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The timestamp is taken once, when this thread starts, so a late retry still reports
			// the time of the save rather than the time of the retry.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate = "";
			if(globalVariable.isDateCorrect)
				//系統時間正確
				strDate = sdf.format(dt.getTime());
			else
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This call uses the field names BUS_NO and RequestTime, unlike the lowercase bus_no
			// and mileage_date sent by ResetMileage.
			params.add(new BasicNameValuePair("BUS_NO", RecordBusNo));
			params.add(new BasicNameValuePair("RequestTime", strDate));
			
			//在無網路時從SD卡取得駕駛員姓名時，做以下動作
			if (isGetDriverNameNoNet) {
				// The "/SD/" marker tells the service that the name was read from the SD card
				// without network. Otherwise the value is id/name/mileage.
				params.add(new BasicNameValuePair("USER_ID", RecordUserID + "/" + RecordUserName + "/SD/" + RecordMileage));
			}
			else {
				// For example, ID "E1", name "N" and mileage 1234 give "E1/N/1234". After an
				// SD-card lookup the same values give "E1/N/SD/1234".
				params.add(new BasicNameValuePair("USER_ID", RecordUserID + "/" + RecordUserName + "/" + RecordMileage));
			}
			
			// No retry limit: this thread runs until the service answers, waiting 63000 ms between
			// attempts.
			while(strXML == null){
				// 呼叫車輛異動資訊Web Service
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBusNoChangedData", params);
				if(strXML == null){
					Thread.yield();
					// This thread keeps running after this screen has finished. Only a non-null
					// reply ends it.
					globalVariable.SleepMain(10000 + 53000);
				}
			}
		}
	};
	
    // 接受子緒執行完畢所發送的訊息
	private Handler handleMessageSub = new Handler()
    {
       	// Messages are matched with ==, so a branch fires only when Msg is the same String
       	// instance as the literal here.
       	public void handleMessage(Message msg)
    	{
    		// The Handler is built when the activity object is constructed, on the main thread, so
    		// this method runs there and may change views.
    		super.handleMessage(msg);    		
    		// 從子緒所傳遞來的資料
    		String strMsg = msg.getData().getString("Msg");    	
    		// Value is the second argument passed to SendMsg. It holds the name for GetName, Error
    		// and NameNull, the status text for ShowMsg, and the progress text for ShowBE168Hint.
    		String strValue = msg.getData().getString("Value");	
    		msg.getData().getInt("TxtColor");
    		    		            	            		
    		if(strMsg=="Timer")
    			;
    		else if(strMsg=="ShowMsg")
    			((TextView)findViewById(R.id.Con_txtMsg)).setText(strValue);
    		else if(strMsg=="SaveConfig") {
    			// 轉換到主畫面
    			Intent intent = new Intent();
    			// runSaveConfig sends SaveConfig only after a non-null ResetMileage reply, and it
    			// does so before its 13 s sleep. This screen therefore closes while that worker is
    			// still sleeping, and the worker starts the record thread afterwards.
    			intent.setClass(Config1Activity.this, TaskMainActivity.class);
    			// finish() comes before startActivity(); this screen is not kept on the back
    			// stack.
    			Config1Activity.this.finish();
    			// finish() is called first, so this screen is not left on the back stack under
    			// TaskMainActivity.
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="GetName") {
    			// 顯示司機姓名與代碼
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			((EditText)findViewById(R.id.edUserID)).setText(TempDriverID);
    			// 重新啟用按鈕與輸入欄
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			// From OS version 1.14 on, the ID field stays locked when USB is opened and a USB
    			// device is present. In every other case it is editable again.
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			}
    			else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg=="ClearData") {
    			// 轉換到主畫面
    			Intent intent = new Intent();
    			// runClearData only posts ClearData, so the clear button leads straight to
    			// TaskMainActivity without changing any data in this class.
    			intent.setClass(Config1Activity.this, TaskMainActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="TimerErr") {
    			// 清除錯誤訊息
    			((TextView)findViewById(R.id.txtError)).setVisibility(View.INVISIBLE);
        		((ImageView)findViewById(R.id.imgError)).setVisibility(View.INVISIBLE);
        		((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			// TimerErr re-enables the four menu images and the ID, bus-number and mileage
    			// fields. edService is left disabled, which makes no difference on screen because
    			// onResume hides it.
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    				}
				else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg=="Error") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			// 顯示錯誤訊息
        		String str = String.format("網路不穩,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Error branches show the message and start runErrTimer. After 3 s it posts
	    		// TimerErr, which hides the error and re-enables the controls.
	    		SendMsg("ShowMsg", "確認   員工失敗...");
	    		// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    // Each error starts its own 3 s timer. When errors overlap, each timer still posts
			    // TimerErr, and the first one to fire hides whatever message is showing at that
			    // moment.
			    myThread.start();
    		}
    		else if(strMsg == "NameNull") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			// 顯示錯誤訊息
        		String str = String.format("查無此司機,請確認司機代碼與車號.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Posting ShowMsg from inside the handler queues it behind the current message.
	    		// The "NULL" set in the name label just above makes a later save stop with
	    		// SaveError.
	    		SendMsg("ShowMsg", "確認   員工失敗...");
	    		// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "Modify") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    		}
    		else if(strMsg == "SaveMileageError") {
    			// 顯示錯誤訊息
        		String str = String.format("網路不穩,里程無法同步,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Shown after ten failed uploads. By then the driver file and the config have
	    		// already been written, and the record thread is still started.
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "SaveError") {
    			// 顯示錯誤訊息
        		String str = String.format("無司機姓名,無法儲存,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Shown when the name label reads "NULL". That save wrote no file and no config.
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "EmpIDError") {
    			// 顯示錯誤訊息
        		String str = String.format("無司機代碼,無法儲存,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Shown when the trimmed ID is empty. As with SaveError, that save wrote no file
	    		// and no config.
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "GetDevice") {
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(false);
            	((EditText)findViewById(R.id.edUserID)).setEnabled(false);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(false);
    			((EditText)findViewById(R.id.edService)).setEnabled(false);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(false);
    			// 提示取得裝置列表中
        		SendMsg("ShowMsg", "取得 裝置列表中...");
        		// 執行子緒，取得裝置列表
        		Thread mThread_Device = new Thread(runGetDevice);
    			// All inputs are disabled first, so no second request can start while the device
    			// list is loading.
    			mThread_Device.start(); 
    		}
    		else if(strMsg == "GetDeviceFail") {
    			// 顯示錯誤訊息
    			String str = String.format("網路不穩,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// 等待計時器計時
	    		Thread mThread = new Thread(runErrTimer);
			    // Unlike the other error branches, this one posts no ShowMsg, so the status line
			    // keeps the loading text set when the request began.
			    mThread.start(); 
    		}
    		else if(strMsg == "CheckEmp1") {
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(false);
            	((EditText)findViewById(R.id.edUserID)).setEnabled(false);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(false);
    			((EditText)findViewById(R.id.edService)).setEnabled(false);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(false);
    			 // 提示正確確認員工中
        		SendMsg("ShowMsg", "正在   確認員工中...");
        		// 執行子緒，確認員工
        		Thread mThread = new Thread(runGetName1);
    			// Controls stay disabled until runGetName1 reports back with GetName, Error or
    			// NameNull.
    			mThread.start(); 
    		}
    		else if(strMsg == "GetNameByBusNo"){
    			((TextView)findViewById(R.id.txtUserName_10)).setText(TempDriverName);
    			((EditText)findViewById(R.id.edUserID)).setText(TempDriverID);
    			((EditText)findViewById(R.id.edBusNo)).setText(TempBusNo);
    			// 重新啟用按鈕與輸入欄
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			// 版本判斷，讀取USB狀態，來開啟修改ID的功能
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    				}
				else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg == "AlertOpen") {
    			// 顯示提示訊息
        		String str = String.format("警示音開啟");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "AlertClose") {
    			// 顯示提示訊息
        		String str = String.format("警示音關閉");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "HideButton") {
    			// Restricts ID and mileage input to the digits 0-9.
    			String digists = "0123456789";
    			((EditText)findViewById(R.id.edUserID)).setKeyListener(DigitsKeyListener.getInstance(digists));
    			((EditText)findViewById(R.id.edMileage)).setKeyListener(DigitsKeyListener.getInstance(digists));
    		}
    		else if(strMsg == "ShowButton") {
    			// Once set, isPelledorForce is never cleared in this class, and the button text
    			// switches to the forced-shutdown label.
    			if (!isPelledorForce)
    				isPelledorForce = true;
    			((TextView)findViewById(R.id.txtMenu10_2)).setText("強 制\n關 機");
    		}
    		else if(strMsg == "NoBusNo"){
    			// Sent by ChkEmpID when an ID is scanned while the bus-number field is empty. That
    			// scan is dropped and empID keeps its previous value.
    			String str = String.format("請輸入正確車號...");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "SetMileage"){
    			((EditText)findViewById(R.id.edMileage)).setText(globalVariable.TotalMileage_Server);
    		}
    		else if(strMsg=="GoToGPSPage") {
    			// 轉換到GPS畫面
    			Intent intent = new Intent();
    			// Reached from imgMenu10_2 while isPelledorForce is still false.
    			intent.setClass(Config1Activity.this, GPSActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="GoToTtiaFaultPage") {
    			// 轉換到故障畫面
    			Intent intent = new Intent();
    			// Reached from imgMenu10_3, which stays enabled during lookups only until
    			// CheckEmp1 or GetDevice disables it.
    			intent.setClass(Config1Activity.this, TtiaFaultActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}    		
    		else if (strMsg == "ShowBE168Hint") {
    			((ImageView)findViewById(R.id.imgMsg_BE168)).setVisibility(View.VISIBLE);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setText(strValue);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setVisibility(View.VISIBLE);
    			((Button)findViewById(R.id.btnMsgConfirm_BE168)).setVisibility(View.VISIBLE);
    		}
    		else if (strMsg == "HideBE168Hint") {
    			((ImageView)findViewById(R.id.imgMsg_BE168)).setVisibility(View.INVISIBLE);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setVisibility(View.INVISIBLE);
    			((Button)findViewById(R.id.btnMsgConfirm_BE168)).setVisibility(View.INVISIBLE);
    		}
    	}
    }; 
    
    // Function - 子緒：錯誤訊息幾秒後消失
    private Runnable runErrTimer = new Runnable(){
		// Runs on its own thread so the 3000 ms wait does not block the UI; the hiding happens
		// through the handler.
		public void run(){			
			// 錯誤訊息顯示時間
			globalVariable.Sleep(3000);
			SendMsg("TimerErr", "");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 98 leaves for SosActivity when SosNumber is "0" and for SosChoiceActivity
		// otherwise. In both cases this screen is finished before the next one starts.
		if (keyCode == 98) {
			// The test is an exact string comparison, so a SosNumber of "00" or " 0" goes to
			// SosChoiceActivity.
			if (globalVariable.clsConfig.SosNumber.equals("0")) {
				Intent intent = new Intent();
	            intent.setClass(Config1Activity.this,SosActivity.class);
	            finish();
	            startActivity(intent);
			}
			else {
				Intent intent = new Intent();
	            intent.setClass(Config1Activity.this,SosChoiceActivity.class);
	            finish();
	            startActivity(intent);				
			}
		} else if (keyCode == 82) {
			// Key code 82 opens the system settings only when the bus-number field holds a fixed
			// value. Any other text makes the key do nothing.
			GoToSetting();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume down dims the screen and volume up brightens it, in steps of 20 on a 0 to 255
			// scale.
			SubLight();

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AddLight();
		}
		// true is returned for every key code, handled or not, which marks each key event as
		// consumed by this screen.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen and the no-title feature are both set before setContentView, since
		// requestWindowFeature must be called before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No field is filled here. onResume fills the views each time the screen comes back to the
		// front.
		setContentView(R.layout.activity_config1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same isDeviceOn test as the onResume code that creates dynamicGuiS.
		if (globalVariable.isDeviceOn) {
			dynamicGuiS.stopRunGui();
		}
		// Clearing isRunning stops the barcode loop. onResume sets it again and starts a new loop.
		if ((isRunning == true)) {
			isRunning = false;
		}
		// stop the BE168 version check
		if (isRunning_CheckBE168Update==true)
			isRunning_CheckBE168Update = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("BmsLog", "test:" + (GlobalVariable) getApplicationContext());
		// Assigned here rather than in onCreate, so it is refreshed on every resume, and every
		// worker started from this screen runs after it has been set.
		globalVariable = (GlobalVariable) getApplicationContext();

		if (globalVariable.iNowPage != 6) {
			globalVariable.iNowPage = 6;
		}

		// setOnClickListener replaces any listener already attached, so running SetBtn on every
		// resume does not stack handlers.
		SetBtn();

		// The six HaveBrand flags are cleared on every resume, before any device list is fetched
		// from this screen.
		globalVariable.TPMSHaveBrand = false;
		globalVariable.FCWSHaveBrand = false;
		globalVariable.OBDHaveBrand = false;
		globalVariable.DVRHaveBrand = false;
		globalVariable.MDTHaveBrand = false;
		globalVariable.REDHaveBrand = false;

		globalVariable.clsActivitySelect.iCurActivity = 10;

		String NowVer;

		// An isConnecting value of 5 or less shows the connecting icon and anything higher shows
		// the other one. For example, 3 gives connecting and 6 gives no_connecting.
		if (globalVariable.isConnecting <= 5) {
			((ImageView) findViewById(R.id.imgConnect_10))
					.setImageResource(R.drawable.connecting);
		} else {
			((ImageView) findViewById(R.id.imgConnect_10))
					.setImageResource(R.drawable.no_connecting);
		}

		Log.d("BmsLog", "ver:" + globalVariable.clsConfig.NowVer);
		int i;
		// drop the last dot-separated part of the version
		i = globalVariable.clsConfig.NowVer.lastIndexOf(".");
		NowVer = globalVariable.clsConfig.NowVer.substring(0, i);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String strVer = String.format("Ver:%s (%s)", NowVer,
				globalVariable.clsConfig.NowVerTime
		);
		((TextView) findViewById(R.id.txtVer)).setText(strVer);

		String strBE168Ver = String.format("BE168 Ver:%s",
				globalVariable.strBE168Ver);
		((TextView) findViewById(R.id.txtBE168Ver)).setText(strBE168Ver);

		String strShowIMSI = String.format("IMSI:%s", globalVariable.strIMSI);
		((TextView) findViewById(R.id.txtIMSI)).setText(strShowIMSI);

		// When ismultiioserialportomap3MD5OK is true an "A" is appended, so an OS version "1.14"
		// is shown as "OS Ver:1.14A".
		if (globalVariable.ismultiioserialportomap3MD5OK) {
			String strOSVer = String.format("OS Ver:%s", globalVariable.strOSVer + "A");
			((TextView) findViewById(R.id.txtOSVer)).setText(strOSVer);
		} else {
			String strOSVer = String.format("OS Ver:%s", globalVariable.strOSVer);
			((TextView) findViewById(R.id.txtOSVer)).setText(strOSVer);
		}

		((EditText) findViewById(R.id.edUserID)).setText(globalVariable.clsConfig.cfgSD.strDriID);

		if (!globalVariable.clsConfig.cfgEMMC.strBusNo.equals("")) {
			((EditText) findViewById(R.id.edBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		} else {
			((EditText) findViewById(R.id.edBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
		}

		((EditText) findViewById(R.id.edService)).setText(globalVariable.clsConfig.cfgEMMC.strWebService);

		((TextView) findViewById(R.id.txtUserName_10))
				.setText(globalVariable.clsConfig.cfgSD.strDriName);

		strBusDrv = globalVariable.clsConfig.cfgSD.strDriID;
		strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
		strWebService = globalVariable.clsConfig.cfgEMMC.strWebService;

		((ImageView) findViewById(R.id.imgMenu10_3)).setEnabled(true);

		// the driver ID is locked while a USB device supplies it
		if (!globalVariable.OpenUSB) {
			((EditText) findViewById(R.id.edUserID)).setEnabled(true);
		} else if (globalVariable.fOSVer >= 1.14) {
			if (globalVariable.isHaveUSB) {
				((EditText) findViewById(R.id.edUserID)).setEnabled(false);
			} else {
				((EditText) findViewById(R.id.edUserID)).setEnabled(true);
			}
		} else {
			((EditText) findViewById(R.id.edUserID)).setEnabled(true);
		}

		((EditText) findViewById(R.id.edMileage)).setEnabled(true);

		((EditText) findViewById(R.id.edService)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.TextView02)).setVisibility(View.INVISIBLE);

		// HideButton is queued, so the digits-only key listeners are applied after onResume
		// returns, once the handler runs.
		SendMsg("HideButton", "ok");
		// Set before the barcode thread starts, so the loop test in runBarcode is already true
		// when that thread reaches it.
		isRunning = true;

		if (globalVariable.OpenBarcode) {
			// A new barcode thread starts on every resume with OpenBarcode set. The previous one
			// stops once it sees isRunning cleared by onPause.
			Thread Thread1 = new Thread(runBarcode);
			Thread1.start();
		}

		// SetMileage puts TotalMileage_Server into the mileage field when the handler runs. A
		// mileage typed before a pause is replaced on resume.
		SendMsg("SetMileage", "");

		if (globalVariable.isDeviceOn) {
			// A new DynamicGuiSetting is created on each resume while isDeviceOn is set, and
			// setTpmsFlag is given the same 10 that is stored in iCurActivity above.
			dynamicGuiS = new DynamicGuiSetting();
			dynamicGuiS.initGui(this);
			dynamicGuiS.JudgeTpms();
			dynamicGuiS.setTpmsFlag(10);
		}

	}

	// ----------------------------------------
	private void GoToSetting() {
		// The field is trimmed before the comparison, so spaces around the fixed value still
		// match.
		if (((EditText) findViewById(R.id.edBusNo)).getText().toString()
				.trim().equals("8689")) {
			// This screen is not finished, so leaving the Settings screen returns here and
			// onResume runs again.
			Intent i = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			i.setComponent(comp);
			startActivity(i);
		}

	}

	// ----------------------------------------
	private void AddLight() {

		try {
			// Brightness rises by 20 and is capped at 255. For example, 245 becomes 265 and is cut
			// to 255.
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
			if (globalVariable.iLightValue > 255) {
				globalVariable.iLightValue = 255;
			}

			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			// The window takes a fraction of full brightness, so 255 gives 1.0 and 128 gives about
			// 0.5.
			layoutParams.screenBrightness = globalVariable.iLightValue / 255f;
			getWindow().setAttributes(layoutParams);

			// The system setting gets the raw 0 to 255 value. If that write throws, the exception
			// is swallowed and the window brightness set just before still applies.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception e) {
		}
		Log.d("BmsLog", "亮度:" + globalVariable.iLightValue);

	}

	// ----------------------------------------
	private void SubLight() {

		try {
			// Falls by 20 with a floor of 5, so 15 becomes 5 rather than -5.
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
			if (globalVariable.iLightValue < 5) {
				globalVariable.iLightValue = 5;
			}
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			// The floor value of 5 gives a window brightness of about 0.02 of full.
			layoutParams.screenBrightness = globalVariable.iLightValue / 255f;
			getWindow().setAttributes(layoutParams);

			// AddLight and SubLight share iLightValue, so each press moves from the last stored
			// level. For example, 100 down then up returns to 100.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					globalVariable.iLightValue);
		} catch (Exception e) {
		}
		Log.d("BmsLog", "亮度:" + globalVariable.iLightValue);

	}

	// ----------------------------------------

	private void SetBtn() {
		((ImageView) findViewById(R.id.imgMenu10_1))
				.setOnClickListener(new View.OnClickListener() {
					// imgMenu10_1 goes through the handler, where GetDevice disables the inputs
					// and starts runGetDevice.
					public void onClick(View v) {
						SendMsg("GetDevice", "ok");
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_5))
				.setOnClickListener(new View.OnClickListener() {
					// imgMenu10_5 disables the four images and all four inputs before starting
					// runClearData. The ClearData reply then leaves the screen.
					public void onClick(View v) {
						((ImageView) findViewById(R.id.imgMenu10_1))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_3))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_4))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_5))
								.setEnabled(false);
						((EditText) findViewById(R.id.edUserID))
								.setEnabled(false);
						((EditText) findViewById(R.id.edBusNo))
								.setEnabled(false);
						((EditText) findViewById(R.id.edService))
								.setEnabled(false);
						((EditText) findViewById(R.id.edMileage))
								.setEnabled(false);
						Thread mThread = new Thread(runClearData);
						mThread.start();
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_2))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// After ShowButton the button powers off through clsThread. Before that it
						// asks the handler to open the GPS screen.
						if (isPelledorForce) {
							globalVariable.clsThread.ForcePowerOff();
						} else {
							SendMsg("GoToGPSPage", "ok");
						}
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_3))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Goes through the handler, which finishes this screen before opening
						// TtiaFaultActivity.
						SendMsg("GoToTtiaFaultPage", "ok");
					}
				});

		((ImageView) findViewById(R.id.imgMenu10_4))
				.setOnClickListener(new View.OnClickListener() {
					// imgMenu10_4 starts the save. Every control, edService included, is disabled
					// first. If the save stops on a check or on the upload, TimerErr re-enables
					// all of them except edService.
					public void onClick(View v) {
						((ImageView) findViewById(R.id.imgMenu10_1))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_3))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_4))
								.setEnabled(false);
						((ImageView) findViewById(R.id.imgMenu10_5))
								.setEnabled(false);
						((EditText) findViewById(R.id.edUserID))
								.setEnabled(false);
						((EditText) findViewById(R.id.edBusNo))
								.setEnabled(false);
						((EditText) findViewById(R.id.edService))
								.setEnabled(false);
						((EditText) findViewById(R.id.edMileage))
								.setEnabled(false);
						// A new save thread starts per tap. The disabled image blocks a second tap
						// until TimerErr enables it again.
						Thread mThread = new Thread(runSaveConfig);
						mThread.start();
					}
				});

		((TextView) findViewById(R.id.textTpS))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

		// start the BE168 version check
		((ImageView) findViewById(R.id.imgMenu10_BE168))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The flag is set before the thread starts, so the loop's first test
						// passes.
						if (isRunning_CheckBE168Update == false)
							isRunning_CheckBE168Update = true;
						mThread_CheckBE168Update = new Thread(
								runCheckBE168Update);
						mThread_CheckBE168Update.start();
						((ImageView) findViewById(R.id.imgMenu10_BE168))
								.setEnabled(false);
					}
				});

		// confirm the BE168 hint and stop the check
		((Button) findViewById(R.id.btnMsgConfirm_BE168))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Clearing the flag is what ends runCheckBE168Update. The hint itself is
						// hidden by the HideBE168Hint message queued next.
						if (isRunning_CheckBE168Update == true)
							isRunning_CheckBE168Update = false;
						SendMsg("HideBE168Hint", "OK");
						((ImageView) findViewById(R.id.imgMenu10_BE168))
								.setEnabled(true);
					}
				});

	}

	// ----------------------------------------
	private void ChkEmpID() {
		String StrID;
		int iDatalen = globalVariable.clsBarCodeScan.iDatalen;

		// The raw scan buffer is turned into a String and trimmed, so characters at or below
		// U+0020 are removed from both ends, including any NUL padding.
		StrID = new String(globalVariable.clsBarCodeScan.rxData).trim();

		// A scan equal to a fixed code switches the power button to forced shutdown instead of
		// being treated as an employee ID. The bus-number check is skipped for it.
		if (StrID.equals("Bolysys")) {
			SendMsg("ShowButton", "ok");
		} else {
			// The raw field text is compared, so a bus-number field holding only spaces passes
			// this check.
			if (((EditText) findViewById(R.id.edBusNo)).getText().toString()
					.equals("")) {
				SendMsg("NoBusNo", "ok");
			} else {
				// empID is set on the scanner thread before CheckEmp1 is queued, so the
				// runGetName1 thread started by the handler reads this value.
				empID = StrID;
				SendMsg("CheckEmp1", "ok");
				Log.d("BmsLog", "securityunlock");
				Log.d("BmsLog", "技工id:" + StrID);
			}
		}

	}

	// ----------------------------------------------
	private void SendMsg(String Msg, String Value) {
		// Each call builds a new Bundle and Message, so callers on any thread return at once.
		// Messages sent this way are handled in the order they were sent.
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg", Msg);
		countBundle.putString("Value", Value);
		countBundle.putInt("TxtColor", 0);
		Message msg = new Message();
		msg.setData(countBundle);
		// The message is queued with no delay. Branches that call SendMsg from inside the handler
		// therefore see their follow-up run only after the current branch returns.
		handleMessageSub.sendMessage(msg);
	}
}

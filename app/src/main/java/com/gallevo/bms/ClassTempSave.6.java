package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Two loops drain queued records from files on the sdcard to web services in batches of 10. After
 * each batch the file is rewritten with only the unsent lines.
 */
public class ClassTempSave {
    private boolean isRunningLRM = false;
    private Runnable runTimerLRMDataTest = new Runnable() {
        public void run() {
            while (isRunningLRM) {
                try {
                    // The reader is opened fresh on each pass because the previous pass may have
                    // replaced the file.
                    brLRM = new BufferedReader(new FileReader("/mnt/sdcard/BMS/LRMDataCopy.txt"));
                    lineLRM = "";
                    strLineLRM = "";
                    while ((lineLRM = brLRM.readLine()) != null) {
                        strXMLLRMData = null;
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // Each line holds 30 fields split on "/" in this fixed order, so it
                            // needs at least 29 slashes. For "A/B/rest", VPK is "A", Ticket_Time
                            // is "B", and parsing goes on with "rest". A missing slash makes
                            // indexOf return -1, so substring throws and the catch below takes
                            // over.
                            params.add(new BasicNameValuePair("VPK", lineLRM.substring(0, lineLRM.indexOf("/"))));
                            strLineLRM = lineLRM.substring(lineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Time", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("LINE_A_NO", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("BUS_NO", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Direction", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Login", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("USER_ID", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Geton_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Getoff_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Remaining_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Adult", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Adult", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Half", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Half", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Student", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Student", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Welfare_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Welfare_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Token_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Token_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("BUS_STOP", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Latitude", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Longitude", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("GPS_Status", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("GPS_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Wheel_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Engine_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            // Digital_Signal takes everything after the 29th slash, so any extra
                            // slashes in the tail stay in this value.
                            params.add(new BasicNameValuePair("Digital_Signal", strLineLRM.substring(strLineLRM.indexOf("/") + 1)));
                            // While isShutdown is set, the line is neither sent nor counted.
                            if (!globalVariable.isShutdown) {
                                // The same line is retried until the service returns a non-null
                                // reply, because a null reply means the call failed. While
                                // isShutdown stays false, a line is never passed over for a failed
                                // call.
                                while (strXMLLRMData == null) {
                                    Log.d("tony", "LRMData while");
                                    // isConnecting counts failed calls in a row and is shared with
                                    // the TPMS loop, so a success in either loop resets it for
                                    // both. At 0 or 1 a call is made. From 2 on, no call is made
                                    // here and nothing here lowers it, so this loop waits in 120 s
                                    // steps until it is back to 1 or less.
                                    if (globalVariable.isConnecting <= 1) {
                                        strXMLLRMData = globalVariable.GetLRMWebService("MDT_Ticket.asmx/AddTicketElec", params);
                                        // A "repeat" reply counts toward the batch like a success,
                                        // but it leaves isConnecting as it is.
                                        if (strXMLLRMData == "repeat") {
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendLRM += 1;
                                        } else if (strXMLLRMData != null) {
                                            globalVariable.isConnecting = 0;
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendLRM += 1;
                                        } else {
                                            // After a failed call the loop backs off 10 s. Two
                                            // failures in a row bring isConnecting to 2, which
                                            // switches to the 120 s wait below.
                                            globalVariable.isConnecting += 1;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);
                                        }
                                    } else {
                                        Thread.yield();
                                        globalVariable.SleepMain(120000);
                                    }
                                }
                            }
                        } catch (Exception eSL) {
                            // A malformed line or a failed call lands here. After 2 s the reader
                            // moves to the next line without counting this one.
                            globalVariable.SleepMain(2000);
                        }
                        // The pass stops after 10 counted sends so the file can be rewritten with
                        // only the rest. Lines that threw, or were skipped during shutdown, are
                        // not counted.
                        if (iSendLRM == 10) {
                            break;
                        }
                    }
                    // Keep only the lines not yet sent; clear the file once everything is sent
                    lineLRM = brLRM.readLine();
                    // After a break, this is the first line not yet sent, so it starts the temp
                    // file. If the reader is already at end of file, every line has been read and
                    // the data file is emptied instead.
                    if (lineLRM != null) {
                        // ToZero holds 0 here, so the batch count restarts for the pass over the
                        // rewritten file.
                        if (iSendLRM > 0) iSendLRM = ToZero;
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp", false);
                        mFileWriter.write(lineLRM + "\r\n");
                        mFileWriter.close();
                        while ((lineLRM = brLRM.readLine()) != null) {
                            // Each remaining line is appended with "\r\n", an ending that readLine
                            // accepts on the next pass.
                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp", true);
                            mFileWriter.write(lineLRM + "\r\n");
                            mFileWriter.close();
                        }
                        tempLRMFile.renameTo(LRMFile);
                    } else {
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();
                        // An empty or fully read file ends the loop. iSendLRM keeps its count in
                        // this branch.
                        isRunningLRM = false;
                    }
                    brLRM.close();
                } catch (FileNotFoundException fnfe) {
                    isRunningLRM = false;
                    //file not exist
                } catch (Exception e) {
                    Log.d("tony", "lrm test error:" + e);
                }
                globalVariable.Sleep(2000);
            }
        }
    };private boolean isRunningTPMS = false;
    private GlobalVariable globalVariable;
    private Runnable runTimerTPMSDataTest = new Runnable() {
        public void run() {
            while (isRunningTPMS) {
                try {
                    brTPMS = new BufferedReader(new FileReader("/mnt/sdcard/BMS/TPMSDataCopy.txt"));
                    lineTPMS = "";
                    while ((lineTPMS = brTPMS.readLine()) != null) {
                        strXMLTPMSData = null;
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // The whole line is sent as one value with no splitting, so a line
                            // cannot fail to parse here.
                            params.add(new BasicNameValuePair("TPMS_XML", lineTPMS));
                            if (!globalVariable.isShutdown) {
                                while (strXMLTPMSData == null) {
                                    Log.d("tony", "TPMSData while");
                                    // This follows the same rule as the LRM loop and shares
                                    // isConnecting with it. At 0 or 1 a call is made, a failure
                                    // backs off 10 s, and from 2 on the loop waits 120 s.
                                    if (globalVariable.isConnecting <= 1) {
                                        strXMLTPMSData = globalVariable.GetTPMSTCWebService("MDT_TPMS.asmx/InsertTPMS_XML", params);
                                        if (strXMLTPMSData == "repeat") {
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendTPMS += 1;
                                        } else if (strXMLTPMSData != null) {
                                            globalVariable.isConnecting = 0;
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendTPMS += 1;
                                        } else {
                                            globalVariable.isConnecting += 1;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);
                                        }
                                    } else {
                                        Thread.yield();
                                        globalVariable.SleepMain(120000);
                                    }
                                }
                            }
                        } catch (Exception eST) {
                            globalVariable.SleepMain(2000);
                        }
                        // Batches hold 10 lines, as in the LRM loop, so the file can be rewritten
                        // with the rest.
                        if (iSendTPMS == 10) {
                            break;
                        }
                    }
                    // Keep only the lines not yet sent; clear the file once everything is sent
                    lineTPMS = brTPMS.readLine();
                    if (lineTPMS != null) {
                        if (iSendTPMS > 0) iSendTPMS = ToZero;
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp", false);
                        mFileWriter.write(lineTPMS + "\r\n");
                        mFileWriter.close();
                        while ((lineTPMS = brTPMS.readLine()) != null) {
                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp", true);
                            mFileWriter.write(lineTPMS + "\r\n");
                            mFileWriter.close();
                        }
                        // The unsent rest replaces TPMSDataCopy.txt, and the next pass resumes
                        // from it.
                        tempTPMSFile.renameTo(TPMSFile);
                    } else {
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();
                        isRunningTPMS = false;
                    }
                    brTPMS.close();
                } catch (FileNotFoundException fnfe) {
                    isRunningTPMS = false;
                    //file not exist
                } catch (Exception e) {
                    Log.d("tony", "tpms test error:" + e);
                }
                globalVariable.Sleep(2000);
            }
        }
    };/*runTimerTPMSDataTest*/
    private String strXMLTPMSData = null, strXMLLRMData = null;
    private BufferedReader brTPMS = null, brLRM = null;
    private String lineLRM = "", strLineLRM = "", lineTPMS = "";
    /**
     * These count sends in the current batch of up to 10. ToZero is only read, as the reset value.
     */
    private int iSendTPMS = 0, iSendLRM = 0, ToZero = 0;
    /**
     * These File objects name the same paths the FileWriters use, so renameTo moves the rewritten
     * temp file over the data file.
     */
    private File tempTPMSFile = new File("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp");
    private File TPMSFile = new File("/mnt/sdcard/BMS/TPMSDataCopy.txt");
    private File tempLRMFile = new File("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp");
    private File LRMFile = new File("/mnt/sdcard/BMS/LRMDataCopy.txt");

}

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
 * Holds the two background senders that replay locally saved mileage and FCWS records to the web
 * services, 10 records per pass, and keep only the unsent lines on disk.
 */
public class ClassTempSave {

    private boolean isRunningMileage = false;
    private boolean isRunningFCWS = false;

    private String strXMLMileageData = null;
    private String strXMLFCWSData = null;

    private BufferedReader brMileage = null;
    private BufferedReader brFCWS = null;

    private String lineMileage = "";
    private String strLineMileage = "";
    private String lineFCWS = "";
    private String strLineFCWS = "";

    private int iSendMileage = 0;
    private int iSendFCWS = 0;

    /**
     * ToZero stays 0 in this class; assigning it is how the per-pass send counters are reset.
     */
    private int ToZero = 0;

    /**
     * The runnables write and open these files by literal path but rename through these File
     * objects, so each pair of paths must stay identical.
     */
    private File tempMileageFile = new File("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp");
    private File MileageFile = new File("/mnt/sdcard/BMS/MileageDataCopy.txt");
    private File tempFCWSFile = new File("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp");
    private File FCWSFile = new File("/mnt/sdcard/BMS/FCWSDataCopy.txt");

    private GlobalVariable globalVariable;

    // Sends saved FCWS records (up to 10 per pass), then keeps the unsent rest in the copy file.
    private Runnable runTimerFCWSDataTest = new Runnable() {

        @Override
        public void run() {

            // Each pass reopens the copy file from its first line, because the previous pass has
            // rewritten it to hold only the records not yet sent.
            while (isRunningFCWS) {

                try {

                    brFCWS = new BufferedReader(new FileReader("/mnt/sdcard/BMS/FCWSDataCopy.txt"));

                    lineFCWS = "";
                    strLineFCWS = "";

                    while ((lineFCWS = brFCWS.readLine()) != null) {

                        strXMLFCWSData = null;

                        List<NameValuePair> myArguments = new ArrayList<NameValuePair>();

                        try {
                            // A line holds 21 comma-separated fields in this order; longitude
                            // takes everything after the 20th comma. A field with no comma after
                            // it makes substring(0, -1) throw, and the catch below skips that line
                            // after 2 s.
                            myArguments.add(new BasicNameValuePair("bus_no", lineFCWS.substring(0, lineFCWS.indexOf(","))));

                            strLineFCWS = lineFCWS.substring(lineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("emp_ID", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("vpk", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FCWS_DATE", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("DevFail", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ZeroSpeed", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("HeadwayValid", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("HeadwayMeasurement", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Maintenance", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ErrorValid", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ErrorCode", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Off", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Left", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Right", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Peds_DZ", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Peds_FCW", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FCW_ON", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FailSafe", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));


                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("TamperAlert", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("latitude", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            myArguments.add(new BasicNameValuePair("longitude", strLineFCWS.substring(strLineFCWS.indexOf(",") + 1)));


                            // While shutting down, the record is parsed but not sent, and it does
                            // not count toward the 10 per pass.
                            if (!globalVariable.isShutdown) {

                                // Retries the same record until the service returns a non-null
                                // reply; a null reply means the call failed.
                                while (strXMLFCWSData == null) {

                                    Log.d("BmsDebug", "FCWSData while");

                                    // Once two calls in a row have failed, this loop only sleeps
                                    // in 2-minute steps and makes no call until isConnecting drops
                                    // to 1 or less. Nothing in this loop lowers it.
                                    if (globalVariable.isConnecting > 1) {

                                        Thread.yield();
                                        globalVariable.SleepMain(120000);

                                    } else {

                                        strXMLFCWSData = globalVariable.GetGPSTCWebService("MDT_FCWS.asmx/InsertFCWS", myArguments);

                                        // This branch counts the record as sent but, unlike the
                                        // success branch, leaves isConnecting as it is.
                                        if (strXMLFCWSData == "repeat") {

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendFCWS++;

                                        } else if (strXMLFCWSData == null) {

                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);

                                        } else {

                                            globalVariable.isConnecting = 0;

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendFCWS++;

                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                            globalVariable.SleepMain(2000);
                        }

                        // Counts sent and "repeat" records alike; after 10, the pass stops so the
                        // file can be trimmed before the next pass.
                        if (iSendFCWS == 10) {

                            break;
                        }
                    }

                    // After a break this is the first unsent record, for example record 11. If the
                    // read loop ran to the end, this returns null again and the else branch runs.
                    lineFCWS = brFCWS.readLine();

                    if (lineFCWS != null) {

                        if (iSendFCWS > 0) {

                            iSendFCWS = ToZero;

                        }

                        // The temp file is truncated with the first unsent line and then appended
                        // line by line. Renaming it over the copy file then drops the records sent
                        // in this pass.
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp", false);
                        mFileWriter.write(lineFCWS + "\r\n");
                        mFileWriter.close();

                        while ((lineFCWS = brFCWS.readLine()) != null) {

                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp", true);
                            mFileWriter.write(lineFCWS + "\r\n");
                            mFileWriter.close();
                        }

                        tempFCWSFile.renameTo(FCWSFile);

                    } else {

                        // Every line has been read, so the copy file is emptied rather than
                        // deleted, and the sender stops.
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();

                        isRunningFCWS = false;

                    }

                    brFCWS.close();

                } catch (FileNotFoundException e) {

                    // A missing copy file means there is nothing to send, so the sender stops
                    // instead of retrying.
                    isRunningFCWS = false;

                } catch (Exception e) {

                    // Any other I/O failure is only logged, and the same file is retried after the
                    // 2-second pause below.
                    Log.d("BmsDebug", "fcws test error:" + e);
                }

                globalVariable.Sleep(2000);

            }

        }

    };

    // Sends saved mileage records (up to 10 per pass), then keeps the unsent rest in the copy file.
    private Runnable runTimerMileageDataTest = new Runnable() {

        @Override
        public void run() {

            // Same scheme as the FCWS sender: send up to 10 lines, then rewrite the copy file with
            // the rest.
            while (isRunningMileage) {

                try {

                    brMileage = new BufferedReader(new FileReader("/mnt/sdcard/BMS/MileageDataCopy.txt"));

                    lineMileage = "";
                    strLineMileage = "";

                    while ((lineMileage = brMileage.readLine()) != null) {

                        strXMLMileageData = null;

                        List<NameValuePair> myArguments = new ArrayList<NameValuePair>();

                        try {
                            // A line holds 4 fields. For example, "B7,D1,E9,345" gives bus_no B7,
                            // mileage_date D1, emp_ID E9 and mileage 345. Mileage takes everything
                            // after the third comma, so it may itself contain commas.
                            myArguments.add(new BasicNameValuePair("bus_no", lineMileage.substring(0, lineMileage.indexOf(","))));

                            strLineMileage = lineMileage.substring(lineMileage.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("mileage_date", strLineMileage.substring(0, strLineMileage.indexOf(","))));

                            strLineMileage = strLineMileage.substring(strLineMileage.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("emp_ID", strLineMileage.substring(0, strLineMileage.indexOf(","))));

                            myArguments.add(new BasicNameValuePair("mileage", strLineMileage.substring(strLineMileage.indexOf(",") + 1)));

                            if (!globalVariable.isShutdown) {

                                while (strXMLMileageData == null) {

                                    Log.d("BmsDebug", "MileageData while");

                                    // After two failed calls in a row, the loop waits in 2-minute
                                    // steps and makes no call until isConnecting is 1 or less.
                                    if (globalVariable.isConnecting > 1) {

                                        Thread.yield();
                                        globalVariable.SleepMain(120000);

                                    } else {

                                        strXMLMileageData = globalVariable.GetMileageTCWebService("MDT_Bus.asmx/Mileages", myArguments);

                                        if (strXMLMileageData == "repeat") {

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendMileage++;

                                        } else if (strXMLMileageData == null) {

                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);

                                        } else {

                                            globalVariable.isConnecting = 0;

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendMileage++;

                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                            globalVariable.SleepMain(2000);

                        }

                        // Both success and "repeat" replies count here; the 10th ends the pass.
                        if (iSendMileage == 10) {

                            break;

                        }
                    }

                    // Reads the first record not sent in this pass. It is null when the read loop
                    // above reached the end of the file.
                    lineMileage = brMileage.readLine();

                    if (lineMileage != null) {

                        if (iSendMileage > 0) {

                            iSendMileage = ToZero;

                        }

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp", false);
                        mFileWriter.write(lineMileage + "\r\n");
                        mFileWriter.close();

                        while ((lineMileage = brMileage.readLine()) != null) {

                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp", true);
                            mFileWriter.write(lineMileage + "\r\n");
                            mFileWriter.close();

                        }

                        // Replaces the copy file with the unsent lines, so the next pass starts
                        // from them.
                        tempMileageFile.renameTo(MileageFile);

                    } else {

                        // All records have been handled: empty the file and stop the mileage
                        // sender.
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();

                        isRunningMileage = false;

                    }

                    brMileage.close();

                } catch (FileNotFoundException e) {

                    // No copy file means no saved mileage, so the sender stops.
                    isRunningMileage = false;

                } catch (Exception e) {

                    Log.d("BmsDebug", "mileage test error:" + e);

                }

                globalVariable.Sleep(2000);

            }

        }

    };

}

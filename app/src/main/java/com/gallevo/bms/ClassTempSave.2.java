package com.gallevo.bms;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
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
 * Each Runnable moves records from a live file under /mnt/sdcard/BMS to a matching copy file, then
 * empties the live file so new records start from nothing.
 */
public class ClassTempSave {
    private BufferedReader brFCWSCopy = null;
    private BufferedReader brTPMSCopy = null;
    private BufferedReader brAlarmEndCopy = null;
    private BufferedReader brGPSCopy = null;
    private BufferedReader brGPSSnapCopy = null;
    private BufferedReader brStationCopy = null;
    private BufferedReader brStationCopy1 = null;
    private BufferedReader brSendCanbus0x04Copy = null;
    private BufferedReader brDCRCopy = null;
    private BufferedReader brCanCopy = null;
    private BufferedReader brMileageCopy = null;
    private BufferedReader brSendCloseCopy = null;
    private BufferedReader brSendClose = null;

    private String strOpenempID = "";
    private String strOpenDateTime = "";
    private String strOpenRoute = "";
    private String strOpenDirection = "";
    private String strOpenTotalKM = "";
    private String strCloseTotalKM = "";
    private String strCloseTime = "";
    private String strVPKUUID = "";
    private String SendCloseData = "";
    private String SendCloseDataException = "";

    private GlobalVariable globalVariable;

    /**
     * Moves pending voucher-close records into SendVoucherRecordCopy1.txt and uploads them in one
     * request. The copy file is emptied only when the server answered or nothing was left to send,
     * so failed rows stay for the next run.
     */
    private Runnable runSendClose = new Runnable() {
        public void run() {
            Thread mThread_RecordSendClose = new Thread(runRecordSendClose);
            mThread_RecordSendClose.start();

            // Held false while this upload runs; every exit path below sets it back to true.
            if(globalVariable.isCanSendCloseData){
                globalVariable.isCanSendCloseData = false;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A fixed UTC+8 offset is used, whatever zone the device is set to.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if(globalVariable.isDateCorrect){
                strDate = sdf.format(dt.getTime());
            }else{
                strDate = globalVariable.strTodayDate + " " + (sdf.format(dt.getTime())).substring((sdf.format(dt.getTime())).indexOf(" "));
            }

            try{
                brSendCloseCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendVoucherRecord1.txt"));

                String copyLine = "";

                while((copyLine = brSendCloseCopy.readLine()) != null){
                    // Appending keeps rows already waiting in the copy file ahead of the new ones.
                    // Opening and closing the writer for each line writes every line out before
                    // the next is read.
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brSendCloseCopy.close();
            }catch (Exception ex){
                Log.d("robin", "Send close copy error:" + ex);
            }

            try {
                // After this the records exist only in the copy file, which is what gets uploaded.
                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecord1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("robin", "SendVoucherRecord error:" + e);
            }

            boolean isRunningSendClose = true;
            int iCount = 0;

            // Every branch inside sets isRunningSendClose to false, so the body runs once per
            // call.
            while(isRunningSendClose){
                String copyLine = "";

                if(!SendCloseData.equals("")){
                    SendCloseData = "";
                }

                Thread mThread_RecordSendCloseWhile = new Thread(runRecordSendCloseWhile);
                mThread_RecordSendCloseWhile.start();

                try {
                    brSendClose = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt"));

                    while ((copyLine = brSendClose.readLine()) != null) {
                        // iCount counts every line read, including rows skipped below, and decides
                        // whether a ';' goes before the next row.
                        if(iCount > 0){
                            SendCloseData += ";";
                        }

                        // record layout: empID,openDateTime,route,direction,openTotalKM,closeTotalKM,VPKUUID,closeTime
                        strOpenempID = copyLine.substring(0, copyLine.indexOf(","));

                        // Each step drops everything up to and including the next comma. A line
                        // with fewer than seven commas makes indexOf return -1, substring throws,
                        // and the catch below ends the run with the copy file kept.
                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenDateTime = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenRoute = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenDirection = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenTotalKM = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strCloseTotalKM = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strVPKUUID = copyLine.substring(0, copyLine.indexOf(","));

                        // The close time is everything after the seventh comma, so any further
                        // commas stay inside it.
                        strCloseTime = copyLine.substring(copyLine.indexOf(",") + 1);

                        // Rows whose VPKUUID is "0" are read and counted but never sent.
                        if(!strVPKUUID.equals("0")){
                            // Outgoing row has 20 fields: VPKUUID, bus number, empID, route,
                            // direction, open time, close time, open km, send time (strDate),
                            // close km, then ten "0" fields.
                            SendCloseData += strVPKUUID + "," + globalVariable.clsConfig.cfgEMMC.strBusNo + "," + strOpenempID + "," + strOpenRoute + "," + strOpenDirection + "," + strOpenDateTime + "," + strCloseTime + "," + strOpenTotalKM + "," + strDate + "," + strCloseTotalKM + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0";
                        }

                        iCount += 1;
                    }

                    // Three outcomes: rows to send, rows that were all skipped, or an empty copy
                    // file.
                    if(iCount > 0){
                        if(!SendCloseData.equals("")){
                            Thread mThread_RecordSendCloseStart = new Thread(runRecordSendCloseStart);
                            mThread_RecordSendCloseStart.start();

                            Log.d("robin", "Send Close Data:" + SendCloseData );

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("OfflineString", SendCloseData ));

                            Log.d("robin", "Send Close params:" + params );

                            String strXML = null;
                            int iTryCount = 0;

                            // retry the upload up to 20 times, waiting 12 seconds after each attempt
                            while(strXML == null && iTryCount < 20){
                                // A null reply counts as a failed attempt.
                                strXML = globalVariable.GetNewTCWebService("MDT_Voucher.asmx/CloseVoucherOffline_20210726", params);
                                if(strXML == null){
                                    iTryCount += 1;
                                }
                                // The wait also follows a successful reply, so even a first-try
                                // success takes 12 seconds. Twenty failures take 20 × 12 = 240
                                // seconds.
                                globalVariable.Sleep(12000);
                            }

                            // Reached only when all 20 attempts returned null. The copy file is
                            // left as is, so the same rows are sent on the next run.
                            if(iTryCount > 19){
                                if(isRunningSendClose){ isRunningSendClose = false; }
                                if(!globalVariable.isCanSendCloseData){
                                    globalVariable.isCanSendCloseData = true;
                                }

                                Thread mThread_RecordSendCloseTimeOut = new Thread(runRecordSendCloseTimeOut);
                                mThread_RecordSendCloseTimeOut.start();
                            }else{
                                // Cleared only after the server replied, so accepted rows are not
                                // sent again.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt",false);
                                mFileWriter.write("");
                                mFileWriter.close();

                                if(isRunningSendClose){ isRunningSendClose = false; }
                                if(!globalVariable.isCanSendCloseData){
                                    globalVariable.isCanSendCloseData = true;
                                }

                                Thread mThread_RecordSendCloseFinish = new Thread(runRecordSendCloseFinish);
                                mThread_RecordSendCloseFinish.start();
                            }

                            brSendClose.close();
                        }else{
                            // Every row had VPKUUID "0". Nothing was sent, and the copy file is
                            // cleared so those rows are not read again.
                            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt",false);
                            mFileWriter.write("");
                            mFileWriter.close();

                            if(isRunningSendClose){ isRunningSendClose = false; }
                            if(!globalVariable.isCanSendCloseData){
                                globalVariable.isCanSendCloseData = true;
                            }

                            Thread mThread_RecordSendCloseFinish1 = new Thread(runRecordSendCloseFinish1);
                            mThread_RecordSendCloseFinish1.start();
                        }
                    }else{
                        // The copy file had no lines, so there is nothing to clear.
                        if(isRunningSendClose){ isRunningSendClose = false; }
                        if(!globalVariable.isCanSendCloseData){
                            globalVariable.isCanSendCloseData = true;
                        }

                        Thread mThread_RecordSendCloseFinish2 = new Thread(runRecordSendCloseFinish2);
                        mThread_RecordSendCloseFinish2.start();
                    }
                } catch(Exception ex) {
                    // Any exception, including a malformed line, leaves the copy file untouched.
                    if(isRunningSendClose){ isRunningSendClose = false; }
                    if(!globalVariable.isCanSendCloseData){
                        globalVariable.isCanSendCloseData = true;
                    }

                    // The message is kept in SendCloseDataException before
                    // runRecordSendCloseException is started.
                    SendCloseDataException = ex + "";
                    Thread mThread_RecordSendCloseException = new Thread(runRecordSendCloseException);
                    mThread_RecordSendCloseException.start();
                }
            }
        }
    };
    /**
     * Appends AlarmEndData.txt to AlarmEndDataCopy.txt, then empties the source. The source is
     * emptied only if the whole copy succeeded. If it fails part way, lines already appended are
     * copied again on the next run.
     */
    private Runnable runCopyAlarmEndData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brAlarmEndCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/AlarmEndData.txt"));

                while((copyLine = brAlarmEndCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brAlarmEndCopy.close();

                // Placed inside the try after the copy loop, so a failed read never empties the
                // source.
                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "AlarmEnd copy error:" + ex);
            }
        }
    };
    /**
     * Same copy-then-empty step for TPMSDataSave.txt into TPMSDataCopy.txt. The source is kept if
     * any read or write throws.
     */
    private Runnable runCopyTPMSData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brTPMSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/TPMSDataSave.txt"));

                while((copyLine = brTPMSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brTPMSCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "tpms copy error:" + ex);
            }
        }
    };
    /**
     * Same copy-then-empty step for FCWSDataSave.txt into FCWSDataCopy.txt. The source is kept if
     * any read or write throws.
     */
    private Runnable runCopyFCWSData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brFCWSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/FCWSDataSave.txt"));

                while((copyLine = brFCWSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brFCWSCopy.close();
                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "fcws copy error:" + ex);
            }
        }
    };
    /**
     * Same copy-then-empty step for MileageData.txt into MileageDataCopy.txt. The source is kept
     * if any read or write throws.
     */
    private Runnable runCopyMileageData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brMileageCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/MileageData.txt"));

                while((copyLine = brMileageCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brMileageCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "mileage copy error:" + ex);
            }
        }
    };
    /**
     * Same copy-then-empty step for CanData1.txt into CanDataCopy.txt. The source is kept if any
     * read or write throws.
     */
    private Runnable runCopyCanData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brCanCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CanData1.txt"));

                while((copyLine = brCanCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
            }

                brCanCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanData1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "can copy error:" + ex);
            }
        }
    };
    /**
     * Same copy-then-empty step for DCRData.txt into DCRDataCopy.txt. The source is kept if any
     * read or write throws.
     */
    private Runnable runCopyDCRData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brDCRCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/DCRData.txt"));

                while((copyLine = brDCRCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brDCRCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "dcr copy error:" + ex);
            }
        }
    };

    /**
     * Same copy-then-empty step for GPSData.txt into GPSDataCopy.txt. The source is kept if any
     * read or write throws.
     */
    private Runnable runCopyGPSData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brGPSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSData.txt"));

                while((copyLine = brGPSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brGPSCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "gps copy error:" + ex);
            }
        }
    };

    /**
     * Same copy-then-empty step for GPSSnapData.txt into GPSSnapDataCopy.txt. The source is kept
     * if any read or write throws.
     */
    private Runnable runCopyGPSSnapData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brGPSSnapCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSSnapData.txt"));

                while((copyLine = brGPSSnapCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brGPSSnapCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "GPSSnap copy error:" + ex);
            }
        }
    };

    /**
     * Same copy-then-empty step for StationData1.txt into StationDataCopy1.txt. It logs under the
     * same message as runCopyStationData.
     */
    private Runnable runCopyStationData1 = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brStationCopy1 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationData1.txt"));

                while((copyLine = brStationCopy1.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy1.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brStationCopy1.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "Station copy error:" + ex);
            }
        }
    };

    /**
     * Same copy-then-empty step for StationData.txt into StationDataCopy.txt. The source is kept
     * if any read or write throws.
     */
    private Runnable runCopyStationData = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brStationCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationData.txt"));

                while((copyLine = brStationCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brStationCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "Station copy error:" + ex);
            }
        }
    };

    /**
     * Same copy-then-empty step for SendCanbus0x04Data.txt into SendCanbus0x04DataCopy.txt. The
     * source is kept if any read or write throws.
     */
    private Runnable runCopySendCanbus0x04Data = new Runnable() {
        public void run() {
            String copyLine = "";

            try {
                brSendCanbus0x04Copy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendCanbus0x04Data.txt"));

                while((copyLine = brSendCanbus0x04Copy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brSendCanbus0x04Copy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04Data.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "SendCanbus0x04 copy error:" + ex);
            }
        }
    };
}

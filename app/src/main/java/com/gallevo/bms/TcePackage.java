/*
 * Builds and reads the binary frames that a bus onboard unit exchanges with platform servers. Each
 * outgoing frame is a 20-byte little-endian header, written by one header object's ReadByte,
 * followed by a body written by a message object's ReadByte. Most bodies begin with
 * StructMonitor's GPS and status block. Every ReadByte fills the caller's buffer in place and
 * returns the next free offset, so the calls can be chained. WritePackage methods decode received
 * frames, reading header fields from offsets 0–19 and bodies from offset 20, often into the shared
 * globalVariable. All nested classes are inner classes that depend on this instance's
 * globalVariable, mTceMonitor and DoorOpen state.
 */
package com.gallevo.bms;

import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;



/**
 * Owns one instance of every header, monitor and message structure, plus public counters, flags
 * and the background Runnables that save or post values decoded from received frames.
 */
public class TcePackage {
    /**
     * Minimal header view for CTSP traffic. It only remembers the message id of the last frame
     * passed to WritePackage and writes nothing.
     */
    public class StructHeader_CTSP {
        public byte MessageID = 0;
        public void WritePackage(byte[] data) {
            // Byte 5 holds the message id in every 20-byte header layout in this class, so the
            // array must contain at least six bytes.
            MessageID = data[5];
        }
    }

    /**
     * Canbus counterpart of the minimal header view, keeping only the last decoded message id.
     */
    public class StructHeader_Canbus {
        public byte MessageID = 0;
        public void WritePackage(byte[] data) {
            // Reads the same offset 5 as the other headers, although the Canbus frames built by
            // StructHeader0x04_Canbus carry different protocol letters and version 1.
            MessageID = data[5];
        }
    }

    /**
     * A separate instance from StructHeader_Canbus, so its MessageID changes only when this object
     * decodes a frame.
     */
    public class StructHeader_Canbus_Third {
        public byte MessageID = 0;
        public void WritePackage(byte[] data) {
            // Same offset-5 rule as the other minimal headers; nothing else from the frame is
            // kept.
            MessageID = data[5];
        }
    }

    /**
     * Has the same fields as StructMsg_ID01, but its WritePackage decodes only the result byte;
     * every other field keeps its initial value.
     */
    public class StructMsg_ID01_TwicePlatform {
        public byte Result = 0;
        public byte Schedule = 0;
        public int RouteID = 0;
        public byte RouteDirect = 0;
        /**
         * Holds the branch as a character; '0' is the default, matching the 0x30 branch byte used
         * by the route messages.
         */
        public char RouteBranch = '0';
        public byte[] RouteVer = new byte[2];
        public byte[] Reserved = new byte[2];
        public long DriverID = 0L;
        public char[] DriverName = new char[9];
        public byte DepartHr = 0;
        public byte DepartMin = 0;
        /**
         * Built through the enclosing instance, so each reply object gets its own StructTime.
         */
        public StructTime RecvTime = new StructTime();
        public int Event = 0;
        public int RPM = 0;
        public short Accelerate = 0;
        public short Decelerate = 0;
        public short Halt = 0;
        public short InRadius = 0;
        public short OutRadius = 0;
        public int Movement = 0;
        public byte OTAtime = 0;
        public byte[] OTAip = new byte[4];
        public int OTAport = 0;
        public void WritePackage(byte[] data) {
            // Offset 20 is the first body byte after the 20-byte header; a value of 0 is what
            // StructMsg_ID01 treats as success.
            Result = data[20];
        }
    }

    /**
     * Four-byte route body for CTSP: route id little-endian, then direction, then branch
     * character. With the defaults, 2088 is 0x0828, so the bytes are 0x28, 0x08, 0x02, 0x30.
     */
    public class StructMsg_ID02_CTSP {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        public int ReadByte(byte[] data, int iIndex) {
            // Post-increment moves iIndex one slot per byte, so the returned value is the input
            // offset plus 4.
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            // The char cast keeps only the low 8 bits, so a branch must be a single-byte character
            // such as '0'.
            data[iIndex++] = (byte) RouteBranch02;
            return iIndex;
        }
    }

    /**
     * Taipei variant of the route body: the same four bytes plus a trailing Source byte, five in
     * total. This equals LenRoute 5 in StructRouteTaipeiHeader.
     */
    public class StructMsg_ID02_Taipei {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        public byte Source = 2;
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            data[iIndex++] = (byte) RouteBranch02;
            // Source is the only difference from StructMsg_ID02; its default 2 is written as a raw
            // byte.
            data[iIndex++] = Source;
            return iIndex;
        }
    }

    /**
     * CTSP monitor-report body: count byte, reserved byte, then the full monitor block from
     * StructMonitor.ReadByteT1_CTSP.
     */
    public class StructMsg_ID04_CTSP {
        public byte MonitorDataNum = 1;
        public byte Reserved = 0;
        public StructMonitor[] MonitorData = new StructMonitor[4];

        public int ReadByte(byte[] data, int iIndex) {
            // The first two bytes are set by absolute index rather than by advancing iIndex, which
            // is why the monitor call starts at iIndex + 2.
            data[iIndex + 0] = MonitorDataNum;
            data[iIndex + 1] = Reserved;
            // The returned offset comes straight from the monitor writer, so the body length
            // depends on the GPS block that tGPS writes.
            iIndex = mTceMonitor.ReadByteT1_CTSP(data, iIndex + 2);
            return iIndex;
        }
    }

    /**
     * Non-CTSP monitor-report body. It matches StructMsg_ID04_CTSP except that ReadByteT1 chooses
     * the GPS writer by platform name.
     */
    public class StructMsg_ID04 {
        public byte MonitorDataNum = 1;
        public byte Reserved = 0;
        public StructMonitor[] MonitorData = new StructMonitor[4];

        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex + 0] = MonitorDataNum;
            data[iIndex + 1] = Reserved;
            // Skips the two prefix bytes and lets ReadByteT1 append the GPS and status data; its
            // result is the next free offset.
            iIndex = mTceMonitor.ReadByteT1(data, iIndex + 2);
            return iIndex;
        }
    }

    /**
     * Generic four-byte route body with the same layout and defaults as the CTSP and Taipei forms,
     * minus the Taipei Source byte.
     */
    public class StructMsg_ID02 {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        public int ReadByte(byte[] data, int iIndex) {
            // Route id is split little-endian; e.g. RouteID02 300 (0x012C) writes 0x2C and then
            // 0x01.
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            data[iIndex++] = (byte) RouteBranch02;
            return iIndex;
        }
    }

    /**
     * Two-byte body holding a module byte and then a code byte. It matches Len0xF0 = 2 in
     * StructHeader0xF0.
     */
    public class StructMsg_IDF0 {
        public byte Module = 1;
        public byte Code = 2;
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex + 0] = Module;
            data[iIndex + 1] = Code;
            // Returns offset + 2 because both bytes were written by absolute index.
            return iIndex + 2;
        }
    }

    /**
     * References to the last two threads started by StructMsg_IDEA; each new IDEA frame replaces
     * them without waiting for the earlier threads.
     */
    private Thread mThread_RecordBusStatus, mThread_SaveBusStatus;
    /**
     * Formatter and Date reused by runRecordBusStatus; each run assigns fresh objects to them.
     */
    private SimpleDateFormat sdf1;
    private Date dt1;
    /**
     * Handles to the processes that ran "sync" after file writes; they are only stored here.
     */
    private Process sdBusstatus1, sdInit;
    public boolean isRegister = false, isRegister_MaxWin = false, isRegister_Canbus = false, isRegister_CTSP = false, isRegister_PTX_TwicePlatform = false, isRegister_MaxWin_TwicePlatform = false;
    public int lCount = -1, lCount_CTSP = -1, lCount_MaxWin = -1, lCountInit = 0, lCountRecv = 0, lCountStation = 0, lCountStation_CTSP = 0, lCountRoute = 0,  lCountRoute_CTSP = 0;
    public int lCount0x0002 = 0, lCount0x0004 = 0, lCount0x0008 = 0, lCount0x0010 = 0, lCount0x0020 = 0, lCount0x0040 = 0, lCount0x0080 = 0, lCount0x0100 = 0, lCount0x8000 = 0, lCount0x4000 = 0;
    public int lCount0x0002_CTSP = 0, lCount0x0004_CTSP = 0, lCount0x0008_CTSP = 0, lCount0x0010_CTSP = 0, lCount0x0020_CTSP = 0, lCount0x0040_CTSP = 0, lCount0x0080_CTSP = 0, lCount0x0100_CTSP = 0, lCount0x8000_CTSP = 0, lCount0x4000_CTSP = 0;
    public int lCount0x0A = 0, lCount0x07 = 0, lCount0xE7 = 0, lCount0xE9 = 0, lCount0xEB = 0, lCount0x04 = -1, lCount0x04_CTSP = -1, lCount0x04_MaxWin = -1, lCount0x04_Canbus = -1, lCount0x04_Canbus_Third = -1, lCount0xF0 = 0, lCount0xF0_CTSP = 0, lCount0xF2 = 0;
    /**
     * StructMsg_ID0A divides ReceiveCount by SendCount (through globalVariable.tPackage) to
     * produce the packet ratio percent.
     */
    public int SendCount = 0, ReceiveCount = 0;
    /**
     * Copied into the ID00 messages. The copy loops read exactly 15 characters, so each string
     * needs at least 15.
     */
    public String strIMEI = "", strIMSI = "";
    public int CustomerID = 0, CarID = 0;
    /**
     * One-shot door flags: the station-event contents copy them into the frame and then reset them
     * to 0, so each opening is reported once per channel.
     */
    public byte DoorOpen = 0, DoorOpen_CTSP = 0;
    /**
     * Each array has 100 slots, so valid indexes run from 0 to 99. All slots start false.
     */
    public boolean is0x08SuccessPTX[] = new boolean[100], is0x04SuccessPTX[] = new boolean[100], is0x08ReSendSuccessPTX[] = new boolean[100], is0x08ReSendSuccessPTX_Realtime[] = new boolean[100], is0x04ReSendSuccessPTX[] = new boolean[100], is0x04ReSendSuccessPTX_Realtime[] = new boolean[100], is0x08SuccessMaxWin[] = new boolean[100], is0x04SuccessMaxWin[] = new boolean[100], is0x08ReSendSuccessMaxWin[] = new boolean[100], is0x08ReSendSuccessMaxWin_Realtime[] = new boolean[100], is0x04ReSendSuccessMaxWin[] = new boolean[100], is0x04SuccessCanbus[] = new boolean[100], is0x04ReSendSuccessCanbus[] = new boolean[100], is0x04ReSendSuccessCanbus_Realtime[] = new boolean[100], is0x04SuccessCTSP[] = new boolean[100], is0x04ReSendSuccessCTSP[] = new boolean[100], is0x04ReSendSuccessCTSP_Realtime[] = new boolean[100], is0x08SuccessCTSP[] = new boolean[100], is0x08ReSendSuccessCTSP[] = new boolean[100], is0x08ReSendSuccessCTSP_Realtime[] = new boolean[100];
    public String Send0x08Count_PTX = "", Send0x04Count_PTX = "", ReSend0x08Count_PTX = "", ReSend0x04Count_PTX = "";
    /**
     * Resend counters start at -1 while the matching String fields start empty.
     */
    public int iReSend0x08Count_PTX = -1, iReSend0x04Count_PTX = -1, iReSend0x08Count_PTX_Data = -1, iReSend0x04Count_PTX_Data = -1, iReSend0x08Count_PTX_Data_Temp = -1, iReSend0x04Count_PTX_Data_Temp = -1;
    public String Send0x08Count_MaxWin = "", Send0x04Count_MaxWin = "", ReSend0x08Count_MaxWin = "", ReSend0x04Count_MaxWin = "";
    public int iReSend0x08Count_MaxWin = -1, iReSend0x04Count_MaxWin = -1, iReSend0x08Count_MaxWin_Data = -1, iReSend0x04Count_MaxWin_Data = -1, iReSend0x08Count_MaxWin_Data_Temp = -1, iReSend0x04Count_MaxWin_Data_Temp = -1;
    /**
     * Text built by StructMsg_ID04_Canbus.ReadByte from battery temperature parsing and posted by
     * runID04_Canbus_Exception.
     */
    private String stacktrace = "";
    public String Send0x08Count_Canbus = "", Send0x04Count_Canbus = "", ReSend0x08Count_Canbus = "", ReSend0x04Count_Canbus = "";
    public int iReSend0x08Count_Canbus = -1, iReSend0x04Count_Canbus = -1, iReSend0x08Count_Canbus_Data = -1, iReSend0x04Count_Canbus_Data = -1, iReSend0x08Count_Canbus_Data_Temp = -1, iReSend0x04Count_Canbus_Data_Temp = -1;
    public String Send0x08Count_CTSP = "", Send0x04Count_CTSP = "", ReSend0x08Count_CTSP = "", ReSend0x04Count_CTSP = "";
    public int iReSend0x08Count_CTSP = -1, iReSend0x04Count_CTSP = -1, iReSend0x08Count_CTSP_Data = -1, iReSend0x04Count_CTSP_Data = -1, iReSend0x08Count_CTSP_Data_Temp = -1, iReSend0x04Count_CTSP_Data_Temp = -1;
    /**
     * Set once by the constructor; every inner class reads configuration, GPS and CAN values
     * through it.
     */
    public GlobalVariable globalVariable;
    /**
     * Formats a distance with one decimal digit, e.g. 12.34 becomes "12.3".
     */
    public DecimalFormat Distancedf = new DecimalFormat("0.0");

    /**
     * Posts the current stacktrace text, bus number and a timestamp to the record web service from
     * a background thread, retrying until the call returns a response.
     */
    private Runnable runID04_Canbus_Exception = new Runnable() {
        public void run() {
            String strXML = null;
            String strDate = "";
            // The formatter is local to this run, so concurrent runs do not share one
            // SimpleDateFormat.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Timestamps are rendered in UTC+8 whatever the device's own time zone is.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            // When the device clock is not trusted, only the time-of-day part after the first
            // space (e.g. "08:15:30") is kept and appended to strTodayDate.
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime()) ;
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);

            String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A non-empty LRMBusNo takes precedence over the bus number stored in configuration.
            if (globalVariable.LRMBusNo.equals(""))
                params.add(new BasicNameValuePair("BUS_NO", BusNo));
            else
                params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
            params.add(new BasicNameValuePair("RequestTime", strDate));

            // stacktrace is read when this thread runs, so a later ReadByte call may already have
            // replaced the text by then.
            params.add(new BasicNameValuePair("InputString", stacktrace));

            // A null result means the post failed; the loop keeps retrying until a non-null string
            // arrives.
            while (strXML == null) {
                strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
                if (strXML == null)
                    globalVariable.SleepMain(120000); // 發生 HttpPost Exception 則 wait 2min
            }
        }
    };

    /**
     * Overwrites BusStatus.txt with the current TCEBusStatus (append is false) and then runs
     * "sync" so the data reaches storage.
     */
    private Runnable runSaveBusStatus = new Runnable() {
        public void run() {
            FileWriter mFileWriter;
            try {
                // Opening with append false truncates the file, so it always holds only the latest
                // status.
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/BusStatus.txt",false);
                mFileWriter.write(globalVariable.TCEBusStatus);
                mFileWriter.close();
                // The sync process is started but not waited for; its handle is kept in
                // sdBusstatus1.
                sdBusstatus1 = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                // An IOException is only printed and logged; the status is not retried.
                e.printStackTrace();
                Log.d("tony", "BusStatus error:" + e);
            }
        }
    };

    /**
     * Posts the bus status to the record web service in the background, using the status captured
     * when the run starts.
     */
    private Runnable runRecordBusStatus = new Runnable() {
        public void run() {
            // Snapshot taken first, so a status change made while this thread waits to retry does
            // not alter what it sends.
            String SendTCEBusStatus = globalVariable.TCEBusStatus;
            String strDate = "";
            // Unlike runID04_Canbus_Exception, the formatter and Date go into the fields sdf1 and
            // dt1, which each run replaces.
            sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dt1 = new Date();
            // Same date rule as the exception report: an untrusted clock keeps only the time part
            // and prefixes strTodayDate.
            if (globalVariable.isDateCorrect)
                strDate = sdf1.format(dt1.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" ") + 1);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The bus number comes from LRMBusNo when set, otherwise from configuration.
            if (globalVariable.LRMBusNo.equals(""))
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            else
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            // Employee id follows the same rule: LRMDriverId wins when non-empty, otherwise the
            // configured driver id is sent.
            if (globalVariable.LRMDriverId.equals(""))
                params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
            else
                params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
            params.add(new BasicNameValuePair("RequestTime", strDate));
            params.add(new BasicNameValuePair("BusStatus", SendTCEBusStatus));
            // The same snapshot fills both the BusStatus and DutyStatus parameters.
            params.add(new BasicNameValuePair("DutyStatus", SendTCEBusStatus));
            String strXML = null;
            while (strXML == null) {
                // A post is attempted only while isConnecting is 5 or less; otherwise the loop
                // sleeps and checks again, so the thread lives until one post succeeds.
                if(globalVariable.isConnecting <= 5){
                    strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
                }
                if (strXML == null) {
                    // Yields, then waits 12 seconds before the next check or retry.
                    Thread.yield();
                    globalVariable.SleepMain(12000);
                }
            }
        }
    };

    /**
     * Saves the customer and car ids received in an init frame to a file named for the current
     * send platform, e.g. ids 12 and 345 are written as "12,345\r\n".
     */
    private Runnable runSaveInit = new Runnable() {
        public void run() {
            FileWriter mFileWriter;
            try {
                mFileWriter = null;
                // "PTX" selects the PTX file. The six other listed platform names share the second
                // file.
                if(globalVariable.clsSocket.NowSendPlatform.equals("PTX")){
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/PlatformDataPTX.txt",false);
                }else if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei")  || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan")){
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/PlatformDataMaxWin.txt",false);
                }
                // The values come from globalVariable and are set by StructHeaderInit.WritePackage
                // just before it starts this thread.
                mFileWriter.write(globalVariable.CustomerIDRecv + "," + globalVariable.CarIDRecv + "\r\n");
                mFileWriter.close();
                // Runs "sync" so the freshly written file is flushed to storage.
                sdInit = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                // Write failures are only printed and logged; nothing is retried.
                e.printStackTrace();
                Log.d("tony", "runSaveInit error:" + e);
            }
        }
    };

    /**
     * One public instance per structure, all created in the constructor. Each header object keeps
     * its own customer, car and driver ids.
     */
    public StructHeader mTceHeader;
    public StructHeader_Canbus mTceHeader_Canbus;
    public StructHeader_Canbus_Third mTceHeader_Canbus_Third;
    public StructHeader_CTSP mTceHeader_CTSP;
    public StructHeaderInit mTceHeaderInit;
    public StructHeaderInit_Canbus mTceHeaderInit_Canbus;
    public StructHeaderInit_CTSP mTceHeaderInit_CTSP;
    public StructHeader_PTX_TwicePlatform mTceHeader_PTX_TwicePlatform;
    public StructHeader_MaxWin_TwicePlatform mTceHeader_MaxWin_TwicePlatform;
    public StructHeaderRecv mTceHeaderRecv;
    public StructStationHeader mTceStationHeader;
    public StructStationHeader_CTSP mTceStationHeader_CTSP;
    public StructRouteHeader mTceRouteHeader;
    public StructRouteHeader_CTSP mTceRouteHeader_CTSP;
    public StructRouteTaipeiHeader mTceRouteTaipeiHeader;
    public StructHeader0x0002 mTceHeader0x0002;
    public StructHeader0x0002_CTSP mTceHeader0x0002_CTSP;
    public StructHeader0x0004 mTceHeader0x0004;
    public StructHeader0x0004_CTSP mTceHeader0x0004_CTSP;
    public StructHeader0x0008 mTceHeader0x0008;
    public StructHeader0x0008_CTSP mTceHeader0x0008_CTSP;
    public StructHeader0x0010 mTceHeader0x0010;
    public StructHeader0x0010_CTSP mTceHeader0x0010_CTSP;
    public StructHeader0x0020 mTceHeader0x0020;
    public StructHeader0x0020_CTSP mTceHeader0x0020_CTSP;
    public StructHeader0x0040 mTceHeader0x0040;
    public StructHeader0x0040_CTSP mTceHeader0x0040_CTSP;
    public StructHeader0x0080 mTceHeader0x0080;
    public StructHeader0x0080_CTSP mTceHeader0x0080_CTSP;
    public StructHeader0x0100 mTceHeader0x0100;
    public StructHeader0x0100_CTSP mTceHeader0x0100_CTSP;
    public StructHeader0x4000 mTceHeader0x4000;
    public StructHeader0x4000_CTSP mTceHeader0x4000_CTSP;
    public StructHeader0x8000 mTceHeader0x8000;
    public StructHeader0x8000_CTSP mTceHeader0x8000_CTSP;
    public StructHeader0x0A mTceHeader0x0A;
    public StructHeader0x0A_TwicePlatform mTceHeader0x0A_TwicePlatform;
    public StructHeader0x07 mTceHeader0x07;
    public StructHeader0xE7 mTceHeader0xE7;
    public StructHeader0xE9 mTceHeader0xE9;
    public StructHeader0xEB mTceHeader0xEB;
    public StructHeader0xE1 mTceHeader0xE1;
    public StructHeader0x04 mTceHeader0x04;
    public StructHeader0x04_CTSP mTceHeader0x04_CTSP;
    public StructHeader0x04_Canbus mTceHeader0x04_Canbus;
    public StructHeader0x04_Canbus_Third mTceHeader0x04_Canbus_Third;
    public StructHeader0xF0 mTceHeader0xF0;
    public StructHeader0xF0_CTSP mTceHeader0xF0_CTSP;
    public StructHeader0xF2 mTceHeader0xF2;
    public StructHeader0xF2_KHH mTceHeader0xF2_KHH;
    /**
     * Shared monitor state: every body writer that starts with a monitor block serialises this one
     * object's current fields.
     */
    public StructMonitor mTceMonitor;
    public StructOD mTceOD;
    public StructOD_KHH_In mTceOD_KHH_In;
    public StructOD_KHH_Out mTceOD_KHH_Out;
    /**
     * Message body objects; several constructors read globalVariable, so they are created only
     * after it is assigned.
     */
    public StructMsg_ID00 MsgID00;
    public StructMsg_ID00_Canbus MsgID00_Canbus;
    public StructMsg_ID00_TwicePlatform MsgID00_TwicePlatform;
    public StructMsg_ID00_CTSP MsgID00_CTSP;
    public StructMsg_ID01 MsgID01;
    public StructMsg_ID01_TwicePlatform MsgID01_TwicePlatform;
    public StructMsg_ID02 MsgID02;
    public StructMsg_ID02_CTSP MsgID02_CTSP;
    public StructMsg_ID02_Taipei MsgID02_Taipei;
    public StructMsg_ID04 MsgID04;
    public StructMsg_ID04_CTSP MsgID04_CTSP;
    public StructMsg_ID04_Canbus MsgID04_Canbus;
    public StructMsg_ID04_Canbus_Third MsgID04_Canbus_Third;
    public StructMsg_ID08 MsgID08;
    public StructMsg_ID08_New MsgID08_New;
    public StructMsg_ID08_CTSP MsgID08_CTSP;
    public StructMsg_IDE6 MsgIDE6;
    public StructMsg_IDE8 MsgIDE8;
    public StructMsg_IDEA MsgIDEA;
    public StructMsg_ID0A MsgID0A;
    public StructMsg_IDF0 MsgIDF0;
    public StructMsg_IDF0_CTSP MsgIDF0_CTSP;
    public StructMsg_IDF2 MsgIDF2;
    public StructMsg_IDF2_KHH MsgIDF2_KHH;

	/**
	 * Holds one instance of every header, monitor, OD and message structure. The inner classes are
	 * non-static, so their ReadByte methods read globalVariable from the enclosing instance.
	 */
    // 全域


    // 標頭資料結構


    // Monitor / OD 資料結構


    // 訊息資料結構


    // 小端序讀取 4 bytes；最高位元組做符號延伸
    private long bytes2int(byte[] byteNum, int i) {

        // Combines four little-endian bytes starting at i, e.g. 0x01, 0x02, 0x03, 0x04 give
        // 0x04030201 (67305985).
        long l = byteNum[i] & 0xff;
        // Each shift result is masked to its own 8 bits, so a negative byte cannot set bits
        // outside its slot.
        l |= ((long) (byteNum[1 + i] << 8) & 0xff00);
        l |= ((long) (byteNum[2 + i] << 16) & 0xff0000);
        l |= ((long) (byteNum[3 + i] << 24) & 0xff000000);

        // The caller must supply at least i + 4 bytes; every header WritePackage passes i = 11,
        // covering bytes 11–14.
        return l;
    }

    /**
     * Returns 0–255 instead of a signed byte, e.g. (byte)0xFF gives 255 rather than -1.
     */
    private static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }

    /**
     * Stores the shared GlobalVariable and creates every nested structure.
     */
    public TcePackage(GlobalVariable g) {

        // 全域
        globalVariable = g;

        // 標頭資料結構
        mTceHeader = new StructHeader();
        // Each header variant gets its own object, so setting ids on one header does not change
        // another.
        mTceHeader_Canbus = new StructHeader_Canbus();
        mTceHeader_Canbus_Third = new StructHeader_Canbus_Third();
        mTceHeader_CTSP = new StructHeader_CTSP();
        mTceHeaderInit = new StructHeaderInit();
        mTceHeader_PTX_TwicePlatform = new StructHeader_PTX_TwicePlatform();
        mTceHeader_MaxWin_TwicePlatform = new StructHeader_MaxWin_TwicePlatform();

        mTceHeaderInit_Canbus = new StructHeaderInit_Canbus();
        mTceHeaderInit_CTSP = new StructHeaderInit_CTSP();
        mTceHeaderRecv = new StructHeaderRecv();
        mTceStationHeader = new StructStationHeader();
        mTceStationHeader_CTSP = new StructStationHeader_CTSP();
        mTceRouteHeader = new StructRouteHeader();
        mTceRouteHeader_CTSP = new StructRouteHeader_CTSP();

        mTceRouteTaipeiHeader = new StructRouteTaipeiHeader();

        //0x0002
        mTceHeader0x0002 = new StructHeader0x0002();

        //0x0004
        mTceHeader0x0004 = new StructHeader0x0004();

        //0x0008
        mTceHeader0x0008 = new StructHeader0x0008();

        //0x0010
        mTceHeader0x0010 = new StructHeader0x0010();

        //0x0020
        mTceHeader0x0020 = new StructHeader0x0020();

        //0x0040
        mTceHeader0x0040 = new StructHeader0x0040();

        //0x0080
        mTceHeader0x0080 = new StructHeader0x0080();

        //0x0100
        mTceHeader0x0100 = new StructHeader0x0100();

        //0x8000
        mTceHeader0x8000 = new StructHeader0x8000();

        //0x4000
        mTceHeader0x4000 = new StructHeader0x4000();


        // CTSP header twins are separate objects from the non-CTSP headers above, with independent
        // ids and lengths.
        mTceHeader0x0002_CTSP = new StructHeader0x0002_CTSP();
        mTceHeader0x0004_CTSP = new StructHeader0x0004_CTSP();
        mTceHeader0x0008_CTSP = new StructHeader0x0008_CTSP();
        mTceHeader0x0010_CTSP = new StructHeader0x0010_CTSP();
        mTceHeader0x0020_CTSP = new StructHeader0x0020_CTSP();
        mTceHeader0x0040_CTSP = new StructHeader0x0040_CTSP();
        mTceHeader0x0080_CTSP = new StructHeader0x0080_CTSP();
        mTceHeader0x0100_CTSP = new StructHeader0x0100_CTSP();
        mTceHeader0x8000_CTSP = new StructHeader0x8000_CTSP();
        mTceHeader0x4000_CTSP = new StructHeader0x4000_CTSP();


        //0x0A
        mTceHeader0x0A = new StructHeader0x0A();
        // The two-platform 0x0A header is distinct from mTceHeader0x0A and keeps its own fields.
        mTceHeader0x0A_TwicePlatform = new StructHeader0x0A_TwicePlatform();

        //0x07
        mTceHeader0x07 = new StructHeader0x07();

        //0xE7
        mTceHeader0xE7 = new StructHeader0xE7();

        //0xE9
        mTceHeader0xE9 = new StructHeader0xE9();

        //0xEB
        mTceHeader0xEB = new StructHeader0xEB();

        //0x04
        mTceHeader0x04 = new StructHeader0x04();
        // The 0x04 family has four variants; the two Canbus ones write different protocol letters
        // and version 1.
        mTceHeader0x04_CTSP = new StructHeader0x04_CTSP();
        mTceHeader0x04_Canbus = new StructHeader0x04_Canbus();
        mTceHeader0x04_Canbus_Third = new StructHeader0x04_Canbus_Third();

        //0xF0
        mTceHeader0xF0 = new StructHeader0xF0();
        mTceHeader0xF0_CTSP = new StructHeader0xF0_CTSP();

        //0xF2
        mTceHeader0xF2 = new StructHeader0xF2();
        mTceHeader0xF2_KHH = new StructHeader0xF2_KHH();

        //0xE1
        mTceHeader0xE1 = new StructHeader0xE1();

        // Monitor / OD 資料結構
        mTceMonitor = new StructMonitor();
        // The OD objects are used only by the OD message bodies StructMsg_IDF2 and
        // StructMsg_IDF2_KHH.
        mTceOD = new StructOD();
        mTceOD_KHH_In = new StructOD_KHH_In();
        mTceOD_KHH_Out = new StructOD_KHH_Out();

        // 訊息資料結構
        MsgID00 = new StructMsg_ID00();
        // StructMsg_ID00's constructor, called just above, reads globalVariable.clsConfig, so
        // globalVariable must already be assigned by then.
        MsgID00_TwicePlatform = new StructMsg_ID00_TwicePlatform();
        MsgID00_Canbus = new StructMsg_ID00_Canbus();
        MsgID00_CTSP = new StructMsg_ID00_CTSP();
        MsgID01 = new StructMsg_ID01();
        MsgID01_TwicePlatform = new StructMsg_ID01_TwicePlatform();
        MsgID04 = new StructMsg_ID04();
        MsgID04_CTSP = new StructMsg_ID04_CTSP();
        MsgID04_Canbus = new StructMsg_ID04_Canbus();
        MsgID04_Canbus_Third = new StructMsg_ID04_Canbus_Third();
        MsgID0A = new StructMsg_ID0A();
        MsgID02 = new StructMsg_ID02();
        MsgID02_CTSP = new StructMsg_ID02_CTSP();
        MsgID02_Taipei = new StructMsg_ID02_Taipei();
        MsgID08 = new StructMsg_ID08();
        MsgID08_New = new StructMsg_ID08_New();
        MsgID08_CTSP = new StructMsg_ID08_CTSP();
        MsgIDF0 = new StructMsg_IDF0();
        MsgIDF0_CTSP = new StructMsg_IDF0_CTSP();
        MsgIDF2 = new StructMsg_IDF2();
        MsgIDF2_KHH = new StructMsg_IDF2_KHH();
        // The received-only messages (E6, E8, EA) are created like the others and filled later by
        // their WritePackage methods.
        MsgIDE6 = new StructMsg_IDE6();
        MsgIDE8 = new StructMsg_IDE8();
        MsgIDEA = new StructMsg_IDEA();
    }

    /**
     * General-purpose header with the standard 20-byte layout; its default body length is 72.
     */
    public class StructHeader {
        public char[] ProtocolID;                    //表頭Header 協定
        public byte ProtocolVer;                    //表頭Header 版本
        public byte MessageID;                //表頭Header的命令
        public int CustomerID;                //客戶代號 (APTS設定)
        public int CarID;                        //車輛代號 ,此車輛的ID (APTS設定)
        public byte IDStorage;
        public long DriverID;                //駕駛ID (APTS設定)(待確認)
        public int Sequence;
        public byte Reserved;
        public int Len;

        /**
         * The protocol id is held as four characters and cast to bytes when sent; the version
         * defaults to 2.
         */
        public StructHeader() {
            ProtocolID = new char[4];
            ProtocolVer = 0x02;
            MessageID = 0;
            CustomerID = 0;
            CarID = 0;
            IDStorage = 1;
            DriverID = 0;

            Sequence = 0;
            Reserved = 0;
            Len = 72;

            ProtocolID[0] = 'A';
            ProtocolID[1] = 'P';
            ProtocolID[2] = 'T';
            ProtocolID[3] = 'S';
        }

        /**
         * Writes the 20-byte header at iIndex and returns iIndex + 20, where the body writer
         * should start. MsgID goes to byte 5 instead of the MessageID field.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID);
            // The field keeps the last sequence sent, so it can be inspected after the call.
            Sequence = seq;

            //要看TCP格式
            data[index + 0] = (byte) ProtocolID[0];
            data[index + 1] = (byte) ProtocolID[1];
            data[index + 2] = (byte) ProtocolID[2];
            data[index + 3] = (byte) ProtocolID[3];

            data[index + 4] = ProtocolVer;
            data[index + 5] = MsgID;
            // Little-endian: CustomerID 300 (0x012C) is written as 0x2C, 0x01. Only the low 16
            // bits survive.
            data[index + 6] = (byte) (CustomerID & 0xff);
            data[index + 7] = (byte) (CustomerID >> 8 & 0xff);

            Log.d("tony", "value:" + (CustomerID >> 8));

            data[index + 8] = (byte) (CarID & 0xff);
            data[index + 9] = (byte) (CarID >> 8 & 0xff);


            // IDStorage is recomputed on every call from isHaveUSB, overriding any value
            // WritePackage stored.
            if (globalVariable.isHaveUSB) {//if have usb, idstorage set 1;
                IDStorage = 1;
            } else {
                IDStorage = 0;
            }

            data[index + 10] = IDStorage;

            // Only the low 32 bits of DriverID reach the frame, as bytes 11–14, least significant
            // byte first.
            data[index + 11] = (byte) (DriverID);
            data[index + 12] = (byte) (DriverID >> 8);
            data[index + 13] = (byte) (DriverID >> 16);
            data[index + 14] = (byte) (DriverID >> 24);

            // Sequence is truncated to 16 bits; e.g. seq 70000 becomes 4464 (0x1170), written as
            // 0x70, 0x11.
            data[index + 15] = (byte) (Sequence & 0xff);
            data[index + 16] = (byte) (Sequence >> 8 & 0xff);
            data[index + 17] = Reserved;

            // Len is written as is; callers needing a different body length must set Len before
            // calling.
            data[index + 18] = (byte) (Len & 0xff);
            data[index + 19] = (byte) (Len >> 8 & 0xff);

            return index + 20;
        }

        /**
         * Decodes a header located at data[0]. It takes no offset, so a received frame must start
         * at index 0.
         */
        public void WritePackage(byte[] data) {

            ProtocolID[0] = (char) data[0];
            ProtocolID[1] = (char) data[1];
            ProtocolID[2] = (char) data[2];
            ProtocolID[3] = (char) data[3];

            ProtocolVer = data[4];
            MessageID = data[5];
            CustomerID = data[6] + (data[7] << 8 & 0xff00);
            CarID = data[8] + (data[9] << 8);
            IDStorage = data[10];

            // Driver id from bytes 11–14 via bytes2int.
            DriverID = bytes2int(data, 11);

            Log.d("tony","DriverID:"+DriverID);
            Sequence = data[15] + (data[16] << 8 & 0xff00);
            Reserved = data[17];
            Len = data[18] + (data[19] << 8 & 0xff00);

        }
    }

    /**
     * Header for 0x0002 frames with the standard 20-byte layout and default body length 42. Its
     * fields carry the 0x0002 suffix so its ids are kept apart from other headers.
     */
    public class StructHeader0x0002 {
        public char[] ProtocolID0x0002;                //表頭Header 協定
        public byte ProtocolVer0x0002;                //表頭Header 版本
        public byte MessageID0x0002;                //表頭Header的命令
        public int CustomerID0x0002;                //客戶代號 (APTS設定)
        public int CarID0x0002;                        //車輛代號 ,此車輛的ID (APTS設定)
        public byte IDStorage0x0002;
        public long DriverID0x0002;                //駕駛ID (APTS設定)(待確認)
        public int Sequence0x0002;
        public byte Reserved0x0002;
        public int Len0x0002;

        public StructHeader0x0002() {
            ProtocolID0x0002 = new char[4];
            ProtocolVer0x0002 = 0x02;
            MessageID0x0002 = 0;
            CustomerID0x0002 = 0;
            CarID0x0002 = 0;
            IDStorage0x0002 = 1;
            DriverID0x0002 = 0;
            Sequence0x0002 = 0;
            Reserved0x0002 = 0;
            Len0x0002 = 42;

            ProtocolID0x0002[0] = 'A';
            ProtocolID0x0002[1] = 'P';
            ProtocolID0x0002[2] = 'T';
            ProtocolID0x0002[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID0x0002);
            // Recording the sequence before writing means Sequence0x0002 always matches bytes
            // 15–16 of the last frame built.
            Sequence0x0002 = seq;

            //要看TCP格式
            data[index + 0] = (byte) ProtocolID0x0002[0];
            data[index + 1] = (byte) ProtocolID0x0002[1];
            data[index + 2] = (byte) ProtocolID0x0002[2];
            data[index + 3] = (byte) ProtocolID0x0002[3];

            data[index + 4] = ProtocolVer0x0002;
            data[index + 5] = MsgID;
            data[index + 6] = (byte) (CustomerID0x0002 & 0xff);
            data[index + 7] = (byte) (CustomerID0x0002 >> 8 & 0xff);

            Log.d("tony", "value:" + (CustomerID0x0002 >> 8));

            data[index + 8] = (byte) (CarID0x0002 & 0xff);
            data[index + 9] = (byte) (CarID0x0002 >> 8 & 0xff);


            // The ID-storage byte follows USB presence: 1 with a USB device present, 0 without.
            if (globalVariable.isHaveUSB) {//if have usb, idstorage set 1;
                IDStorage0x0002 = 1;
            } else {
                IDStorage0x0002 = 0;
            }

            data[index + 10] = IDStorage0x0002;

            // The (byte) cast keeps the low 8 bits of each shifted value, so DriverID 0x12345678
            // writes 0x78, 0x56, 0x34, 0x12.
            data[index + 11] = (byte) (DriverID0x0002);
            data[index + 12] = (byte) (DriverID0x0002 >> 8);
            data[index + 13] = (byte) (DriverID0x0002 >> 16);
            data[index + 14] = (byte) (DriverID0x0002 >> 24);

            data[index + 15] = (byte) (Sequence0x0002 & 0xff);
            data[index + 16] = (byte) (Sequence0x0002 >> 8 & 0xff);
            data[index + 17] = Reserved0x0002;

            // Default Len 42 is written as 0x2A, 0x00.
            data[index + 18] = (byte) (Len0x0002 & 0xff);
            data[index + 19] = (byte) (Len0x0002 >> 8 & 0xff);

            return index + 20;
        }

        /**
         * Reverse of ReadByte: reads the header back from offset 0 of the received array into the
         * suffixed fields.
         */
        public void WritePackage(byte[] data) {

            ProtocolID0x0002[0] = (char) data[0];
            ProtocolID0x0002[1] = (char) data[1];
            ProtocolID0x0002[2] = (char) data[2];
            ProtocolID0x0002[3] = (char) data[3];

            ProtocolVer0x0002 = data[4];
            MessageID0x0002 = data[5];
            CustomerID0x0002 = data[6] + (data[7] << 8 & 0xff00);
            CarID0x0002 = data[8] + (data[9] << 8);
            IDStorage0x0002 = data[10];

            // bytes2int gathers driver id bytes 11–14 in little-endian order.
            DriverID0x0002 = bytes2int(data, 11);
            Sequence0x0002 = data[15] + (data[16] << 8 & 0xff00);
            Reserved0x0002 = data[17];
            Len0x0002 = data[18] + (data[19] << 8 & 0xff00);

        }
    }


    /**
     * Send-only CTSP twin of the 0x0002 header with its own ids and the same default length 42; it
     * has no WritePackage.
     */
    public class StructHeader0x0002_CTSP {
        public char[] ProtocolID0x0002;                //表頭Header 協定
        public byte ProtocolVer0x0002;                //表頭Header 版本
        public byte MessageID0x0002;                //表頭Header的命令
        public int CustomerID0x0002;                //客戶代號 (APTS設定)
        public int CarID0x0002;                        //車輛代號 ,此車輛的ID (APTS設定)
        public byte IDStorage0x0002;
        public long DriverID0x0002;                //駕駛ID (APTS設定)(待確認)
        public int Sequence0x0002;
        public byte Reserved0x0002;
        public int Len0x0002;

        public StructHeader0x0002_CTSP() {
            ProtocolID0x0002 = new char[4];
            ProtocolVer0x0002 = 0x02;
            MessageID0x0002 = 0;
            CustomerID0x0002 = 0;
            CarID0x0002 = 0;
            IDStorage0x0002 = 1;
            DriverID0x0002 = 0;
            Sequence0x0002 = 0;
            Reserved0x0002 = 0;
            Len0x0002 = 42;

            ProtocolID0x0002[0] = 'A';
            ProtocolID0x0002[1] = 'P';
            ProtocolID0x0002[2] = 'T';
            ProtocolID0x0002[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID0x0002);
            // The stored sequence mirrors the one written to bytes 15–16.
            Sequence0x0002 = seq;

            //要看TCP格式
            data[index + 0] = (byte) ProtocolID0x0002[0];
            data[index + 1] = (byte) ProtocolID0x0002[1];
            data[index + 2] = (byte) ProtocolID0x0002[2];
            data[index + 3] = (byte) ProtocolID0x0002[3];

            data[index + 4] = ProtocolVer0x0002;
            data[index + 5] = MsgID;
            data[index + 6] = (byte) (CustomerID0x0002 & 0xff);
            data[index + 7] = (byte) (CustomerID0x0002 >> 8 & 0xff);

            Log.d("tony", "value:" + (CustomerID0x0002 >> 8));

            data[index + 8] = (byte) (CarID0x0002 & 0xff);
            data[index + 9] = (byte) (CarID0x0002 >> 8 & 0xff);


            // Same USB-based storage flag as the other headers, decided anew on each call.
            if (globalVariable.isHaveUSB) {
                IDStorage0x0002 = 1;
            } else {
                IDStorage0x0002 = 0;
            }

            data[index + 10] = IDStorage0x0002;
            data[index + 11] = (byte) (DriverID0x0002);
            data[index + 12] = (byte) (DriverID0x0002 >> 8);
            data[index + 13] = (byte) (DriverID0x0002 >> 16);
            data[index + 14] = (byte) (DriverID0x0002 >> 24);

            data[index + 15] = (byte) (Sequence0x0002 & 0xff);
            data[index + 16] = (byte) (Sequence0x0002 >> 8 & 0xff);
            data[index + 17] = Reserved0x0002;

            // Len bytes close the header; the return value iIndex + 20 is where the body must
            // begin.
            data[index + 18] = (byte) (Len0x0002 & 0xff);
            data[index + 19] = (byte) (Len0x0002 >> 8 & 0xff);

            return index + 20;
        }

    }



	// 结构体类 定义常用结构体
	public class StructHeader0x0004 {
		/**
		 * Standard-layout header for 0x0004 frames; the default body length at bytes 18–19 is 40.
		 */
		public char[] ProtocolID0x0004 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0004 = (byte) 0x02; // 协议版本
		public byte MessageID0x0004 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0004 = 0; // 客户ID
		public int CarID0x0004 = 0; // 车辆ID
		public byte IDStorage0x0004 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0004 = 0x00; // 驾驶员ID
		public int Sequence0x0004 = 0x0000; // 消息流水号
		public byte Reserved0x0004 = (byte) 0x00; // 保留字段
		public int Len0x0004 = 40; // 消息数据长度

		// 构造函数
		public StructHeader0x0004() {
			// Only the protocol letters need the constructor; every other default comes from the
			// field initializers above.
			ProtocolID0x0004[0] = 'A';
			ProtocolID0x0004[1] = 'P';
			ProtocolID0x0004[2] = 'T';
			ProtocolID0x0004[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			// Writes the 20-byte header at iIndex; seq is stored first and then emitted
			// little-endian at bytes 15–16.
			Log.d("tony", "driver id:" + (DriverID0x0004));
			Sequence0x0004 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0004[0];
			data[iIndex + 1] = (byte) ProtocolID0x0004[1];
			data[iIndex + 2] = (byte) ProtocolID0x0004[2];
			data[iIndex + 3] = (byte) ProtocolID0x0004[3];
			data[iIndex + 4] = ProtocolVer0x0004;
			data[iIndex + 5] = MsgID;
			// Customer id low byte first; e.g. 1000 (0x03E8) gives 0xE8, 0x03.
			data[iIndex + 6] = (byte) (CustomerID0x0004 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0004 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0004 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0004 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0004 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0004=0x00;
			} else {
				IDStorage0x0004 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0004;
			// Each DriverID byte is masked after shifting, so only bits 0–31 of the long are sent.
			data[iIndex + 11] = (byte) (DriverID0x0004 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0004 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0004 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0004 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0004 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0004 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0004;
			// Length 40 becomes 0x28, 0x00.
			data[iIndex + 18] = (byte) (Len0x0004 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0004 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Decodes a header starting at data[0]; the two-byte values mask both bytes before adding.
		 */
		public void WritePackage(byte[] data) {
			ProtocolID0x0004[0] = (char)data[0];
			ProtocolID0x0004[1] = (char)data[1];
			ProtocolID0x0004[2] = (char)data[2];
			ProtocolID0x0004[3] = (char)data[3];
			ProtocolVer0x0004 = data[4];
			MessageID0x0004 = data[5];
			// Example: data[6] = 0xE8 and data[7] = 0x03 give 232 + 768 = 1000.
			CustomerID0x0004 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0004 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0004 = data[10];
			// Driver id from bytes 11–14.
			DriverID0x0004 = bytes2int(data,11);
			Sequence0x0004 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0004 = data[17];
			// Len is decoded the same way, so a received length of 0x28, 0x00 gives 40.
			Len0x0004 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * CTSP send-only copy of the 0x0004 header with independent fields and the same default length
	 * 40.
	 */
	public class StructHeader0x0004_CTSP {
		public char[] ProtocolID0x0004 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0004 = (byte) 0x02; // 协议版本
		public byte MessageID0x0004 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0004 = 0; // 客户ID
		public int CarID0x0004 = 0; // 车辆ID
		public byte IDStorage0x0004 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0004 = 0x00; // 驾驶员ID
		public int Sequence0x0004 = 0x0000; // 消息流水号
		public byte Reserved0x0004 = (byte) 0x00; // 保留字段
		public int Len0x0004 = 40; // 消息数据长度

		// 构造函数
		public StructHeader0x0004_CTSP() {
			ProtocolID0x0004[0] = 'A';
			ProtocolID0x0004[1] = 'P';
			ProtocolID0x0004[2] = 'T';
			ProtocolID0x0004[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0004));
			// Sequence is stored, then written at bytes 15–16 further down.
			Sequence0x0004 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0004[0];
			data[iIndex + 1] = (byte) ProtocolID0x0004[1];
			data[iIndex + 2] = (byte) ProtocolID0x0004[2];
			data[iIndex + 3] = (byte) ProtocolID0x0004[3];
			data[iIndex + 4] = ProtocolVer0x0004;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0004 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0004 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0004 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0004 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0004 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// Storage flag chosen from isHaveUSB on each call, as in every header.
				IDStorage0x0004=0x00;
			} else {
				IDStorage0x0004 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0004;
			data[iIndex + 11] = (byte) (DriverID0x0004 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0004 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0004 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0004 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0004 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0004 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0004;
			data[iIndex + 18] = (byte) (Len0x0004 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0004 >> 8) & 0xFF);
			// Always 20 bytes past iIndex; the CTSP body writer continues from here.
			return iIndex + 20;
		}
	}

	/**
	 * Standard-layout header for 0x0008 frames; its default body length is 38.
	 */
	public class StructHeader0x0008 {
		public char[] ProtocolID0x0008 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0008 = (byte) 0x02; // 协议版本
		public byte MessageID0x0008 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0008 = 0; // 客户ID
		public int CarID0x0008 = 0; // 车辆ID
		public byte IDStorage0x0008 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0008 = 0x00; // 驾驶员ID
		public int Sequence0x0008 = 0x0000; // 消息流水号
		public byte Reserved0x0008 = (byte) 0x00; // 保留字段
		public int Len0x0008 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0008() {
			ProtocolID0x0008[0] = 'A';
			ProtocolID0x0008[1] = 'P';
			ProtocolID0x0008[2] = 'T';
			ProtocolID0x0008[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0008));
			// seq becomes both the field value and bytes 15–16.
			Sequence0x0008 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0008[0];
			data[iIndex + 1] = (byte) ProtocolID0x0008[1];
			data[iIndex + 2] = (byte) ProtocolID0x0008[2];
			data[iIndex + 3] = (byte) ProtocolID0x0008[3];
			data[iIndex + 4] = ProtocolVer0x0008;
			data[iIndex + 5] = MsgID;
			// Customer and car ids are each split into two little-endian bytes; values above 65535
			// lose their upper bits.
			data[iIndex + 6] = (byte) (CustomerID0x0008 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0008 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0008 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0008 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0008 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// 0 without USB, 1 with it, overwriting the initial value of 1.
				IDStorage0x0008=0x00;
			} else {
				IDStorage0x0008 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0008;
			data[iIndex + 11] = (byte) (DriverID0x0008 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0008 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0008 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0008 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0008 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0008 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0008;
			data[iIndex + 18] = (byte) (Len0x0008 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0008 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Decodes a received 0x0008 header from data[0] into the fields, masking each byte to
		 * 0–255.
		 */
		public void WritePackage(byte[] data) {
			ProtocolID0x0008[0] = (char)data[0];
			ProtocolID0x0008[1] = (char)data[1];
			ProtocolID0x0008[2] = (char)data[2];
			ProtocolID0x0008[3] = (char)data[3];
			ProtocolVer0x0008 = data[4];
			MessageID0x0008 = data[5];
			CustomerID0x0008 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0008 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0008 = data[10];
			DriverID0x0008 = bytes2int(data,11);
			// Example: bytes 0x10, 0x27 at 15–16 give 16 + 9984 = 10000.
			Sequence0x0008 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0008 = data[17];
			Len0x0008 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * CTSP twin of the 0x0008 header, send-only, with its own ids and length 38.
	 */
	public class StructHeader0x0008_CTSP {
		public char[] ProtocolID0x0008 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0008 = (byte) 0x02; // 协议版本
		public byte MessageID0x0008 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0008 = 0; // 客户ID
		public int CarID0x0008 = 0; // 车辆ID
		public byte IDStorage0x0008 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0008 = 0x00; // 驾驶员ID
		public int Sequence0x0008 = 0x0000; // 消息流水号
		public byte Reserved0x0008 = (byte) 0x00; // 保留字段
		public int Len0x0008 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0008_CTSP() {
			ProtocolID0x0008[0] = 'A';
			ProtocolID0x0008[1] = 'P';
			ProtocolID0x0008[2] = 'T';
			ProtocolID0x0008[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0008));
			Sequence0x0008 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0008[0];
			data[iIndex + 1] = (byte) ProtocolID0x0008[1];
			data[iIndex + 2] = (byte) ProtocolID0x0008[2];
			data[iIndex + 3] = (byte) ProtocolID0x0008[3];
			data[iIndex + 4] = ProtocolVer0x0008;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0008 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0008 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0008 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0008 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0008 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// Storage flag set from USB presence right before it is written.
				IDStorage0x0008=0x00;
			} else {
				IDStorage0x0008 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0008;
			data[iIndex + 11] = (byte) (DriverID0x0008 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0008 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0008 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0008 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0008 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0008 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0008;
			data[iIndex + 18] = (byte) (Len0x0008 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0008 >> 8) & 0xFF);
			// Return value marks where the 38-byte body is expected to start.
			return iIndex + 20;
		}
	}

	/**
	 * Standard-layout header for 0x0010 frames; the default body length is 38.
	 */
	public class StructHeader0x0010 {
		public char[] ProtocolID0x0010 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0010 = (byte) 0x02; // 协议版本
		public byte MessageID0x0010 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0010 = 0; // 客户ID
		public int CarID0x0010 = 0; // 车辆ID
		public byte IDStorage0x0010 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0010 = 0x00; // 驾驶员ID
		public int Sequence0x0010 = 0x0000; // 消息流水号
		public byte Reserved0x0010 = (byte) 0x00; // 保留字段
		public int Len0x0010 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0010() {
			ProtocolID0x0010[0] = 'A';
			ProtocolID0x0010[1] = 'P';
			ProtocolID0x0010[2] = 'T';
			ProtocolID0x0010[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0010));
			// The field tracks the last sequence written.
			Sequence0x0010 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0010[0];
			data[iIndex + 1] = (byte) ProtocolID0x0010[1];
			data[iIndex + 2] = (byte) ProtocolID0x0010[2];
			data[iIndex + 3] = (byte) ProtocolID0x0010[3];
			data[iIndex + 4] = ProtocolVer0x0010;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0010 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0010 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0010 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0010 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0010 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// USB-based storage flag, recomputed per call.
				IDStorage0x0010=0x00;
			} else {
				IDStorage0x0010 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0010;
			data[iIndex + 11] = (byte) (DriverID0x0010 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0010 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0010 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0010 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0010 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0010 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0010;
			data[iIndex + 18] = (byte) (Len0x0010 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0010 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Parses a header from offset 0; all two-byte values are read unsigned.
		 */
		public void WritePackage(byte[] data) {
			ProtocolID0x0010[0] = (char)data[0];
			ProtocolID0x0010[1] = (char)data[1];
			ProtocolID0x0010[2] = (char)data[2];
			ProtocolID0x0010[3] = (char)data[3];
			ProtocolVer0x0010 = data[4];
			MessageID0x0010 = data[5];
			CustomerID0x0010 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0010 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0010 = data[10];
			// bytes2int reads driver id bytes 11–14.
			DriverID0x0010 = bytes2int(data,11);
			Sequence0x0010 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0010 = data[17];
			Len0x0010 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * CTSP twin of the 0x0010 header with no decode method and independent fields.
	 */
	public class StructHeader0x0010_CTSP {
		public char[] ProtocolID0x0010 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0010 = (byte) 0x02; // 协议版本
		public byte MessageID0x0010 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0010 = 0; // 客户ID
		public int CarID0x0010 = 0; // 车辆ID
		public byte IDStorage0x0010 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0010 = 0x00; // 驾驶员ID
		public int Sequence0x0010 = 0x0000; // 消息流水号
		public byte Reserved0x0010 = (byte) 0x00; // 保留字段
		public int Len0x0010 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0010_CTSP() {
			ProtocolID0x0010[0] = 'A';
			ProtocolID0x0010[1] = 'P';
			ProtocolID0x0010[2] = 'T';
			ProtocolID0x0010[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0010));
			Sequence0x0010 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0010[0];
			data[iIndex + 1] = (byte) ProtocolID0x0010[1];
			data[iIndex + 2] = (byte) ProtocolID0x0010[2];
			data[iIndex + 3] = (byte) ProtocolID0x0010[3];
			data[iIndex + 4] = ProtocolVer0x0010;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0010 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0010 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0010 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0010 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0010 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// Same USB rule for the storage byte.
				IDStorage0x0010=0x00;
			} else {
				IDStorage0x0010 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0010;
			data[iIndex + 11] = (byte) (DriverID0x0010 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0010 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0010 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0010 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0010 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0010 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0010;
			data[iIndex + 18] = (byte) (Len0x0010 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0010 >> 8) & 0xFF);
			// Header ends 20 bytes after iIndex.
			return iIndex + 20;
		}
	}

	/**
	 * Standard-layout header for 0x0020 frames; the default body length is 38.
	 */
	public class StructHeader0x0020 {
		public char[] ProtocolID0x0020 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0020 = (byte) 0x02; // 协议版本
		public byte MessageID0x0020 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0020 = 0; // 客户ID
		public int CarID0x0020 = 0; // 车辆ID
		public byte IDStorage0x0020 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0020 = 0x00; // 驾驶员ID
		public int Sequence0x0020 = 0x0000; // 消息流水号
		public byte Reserved0x0020 = (byte) 0x00; // 保留字段
		public int Len0x0020 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0020() {
			ProtocolID0x0020[0] = 'A';
			ProtocolID0x0020[1] = 'P';
			ProtocolID0x0020[2] = 'T';
			ProtocolID0x0020[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0020));
			// Stores the sequence it writes.
			Sequence0x0020 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0020[0];
			data[iIndex + 1] = (byte) ProtocolID0x0020[1];
			data[iIndex + 2] = (byte) ProtocolID0x0020[2];
			data[iIndex + 3] = (byte) ProtocolID0x0020[3];
			data[iIndex + 4] = ProtocolVer0x0020;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0020 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0020 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0020 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0020 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0020 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				// Storage byte from isHaveUSB, recomputed every time.
				IDStorage0x0020=0x00;
			} else {
				IDStorage0x0020 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0020;
			data[iIndex + 11] = (byte) (DriverID0x0020 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0020 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0020 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0020 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0020 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0020 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0020;
			data[iIndex + 18] = (byte) (Len0x0020 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0020 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Decodes a 0x0020 header found at data[0].
		 */
		public void WritePackage(byte[] data) {
			ProtocolID0x0020[0] = (char)data[0];
			ProtocolID0x0020[1] = (char)data[1];
			ProtocolID0x0020[2] = (char)data[2];
			ProtocolID0x0020[3] = (char)data[3];
			ProtocolVer0x0020 = data[4];
			MessageID0x0020 = data[5];
			// Two masked bytes recombine into 0–65535; e.g. 0xFF, 0xFF gives 65535.
			CustomerID0x0020 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0020 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0020 = data[10];
			DriverID0x0020 = bytes2int(data,11);
			Sequence0x0020 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0020 = data[17];
			Len0x0020 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * 封包管理
	 */

    // 0x0020 消息头
    public class StructHeader0x0020_CTSP {
        /**
         * CTSP header for 0x0020 frames. Its length is written as 18 + 20, i.e. 38, matching the
         * non-CTSP 0x0020 header.
         */
        public char ProtocolID0x0020[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0020 = 2;// 协议版本号
        public byte MessageID0x0020 = 0; // 消息ID
        public int CustomerID0x0020= 0; // 客户ID
        public int CarID0x0020= 0; // 车辆ID
        public byte IDStorage0x0020= 1; // ID唯一存储
        public long DriverID0x0020= 0; // 司机ID
        public int Sequence0x0020= 0; // 分包序列号
        public byte Reserved0x0020=0; // 保留字段
        public int Len0x0020=18+20; // 消息数据体长度

        public StructHeader0x0020_CTSP() {
            ProtocolID0x0020[0] = 'A';
            ProtocolID0x0020[1] = 'P';
            ProtocolID0x0020[2] = 'T';
            ProtocolID0x0020[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0020);
            // seq is kept in the field and emitted at bytes 15–16.
            Sequence0x0020 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0020[0];
            data[iIndex+1] = (byte) ProtocolID0x0020[1];
            data[iIndex+2] = (byte) ProtocolID0x0020[2];
            data[iIndex+3] = (byte) ProtocolID0x0020[3];
            data[iIndex+4] = ProtocolVer0x0020;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0020 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0020>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0020>>8));
            data[iIndex+8] = (byte)(CarID0x0020& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0020>>8) & 0xFF);

            // Storage flag follows USB presence on each call.
            if(globalVariable.isHaveUSB==false){
                IDStorage0x0020=0;
            }else{
                IDStorage0x0020=1;
            }
            data[iIndex+10] = IDStorage0x0020;

            // Driver id is emitted little-endian over bytes 11–14.
            data[iIndex+11] = (byte)(DriverID0x0020& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0020>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0020>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0020>>24 & 0xFF);


            data[iIndex+15] = (byte) (Sequence0x0020& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0020>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0020;

            data[iIndex+18] = (byte) (Len0x0020& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0020>>8)& 0xFF);


            // Advances past the 20 header bytes; the body writer starts at the returned index.
            iIndex=iIndex+20;
            return iIndex;
        }
    };

    // 0x0040 消息头
    public class StructHeader0x0040 {
        /**
         * Header for 0x0040 frames; its body length 18 + 20 equals 38.
         */
        public char ProtocolID0x0040[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0040 = 2;// 协议版本号
        public byte MessageID0x0040 = 0; // 消息ID
        public int CustomerID0x0040 = 0; // 客户ID
        public int CarID0x0040 = 0; // 车辆ID
        public byte IDStorage0x0040 = 1; // ID唯一存储
        public long DriverID0x0040 = 0; // 司机ID
        public int Sequence0x0040 = 0; // 分包序列号
        public byte Reserved0x0040 = 0; // 保留字段
        public int Len0x0040 = 18 + 20; // 消息数据体长度

        public StructHeader0x0040() {
            ProtocolID0x0040[0] = 'A';
            ProtocolID0x0040[1] = 'P';
            ProtocolID0x0040[2] = 'T';
            ProtocolID0x0040[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("tony", "driver id:" + DriverID0x0040);
            // Sequence stored before the frame is written.
            Sequence0x0040 = seq;

            data[iIndex + 0] = (byte) ProtocolID0x0040[0];
            data[iIndex + 1] = (byte) ProtocolID0x0040[1];
            data[iIndex + 2] = (byte) ProtocolID0x0040[2];
            data[iIndex + 3] = (byte) ProtocolID0x0040[3];
            data[iIndex + 4] = ProtocolVer0x0040;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0040 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0040 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0040 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0040 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0040 >> 8) & 0xFF);

            // Storage flag chosen from USB presence.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0040 = 0;
            } else {
                IDStorage0x0040 = 1;
            }
            data[iIndex + 10] = IDStorage0x0040;

            data[iIndex + 11] = (byte) (DriverID0x0040 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0040 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0040 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0040 >> 24 & 0xFF);


            data[iIndex + 15] = (byte) (Sequence0x0040 & 0xFF);
            data[iIndex + 16] = (byte) ((Sequence0x0040 >> 8) & 0xFF);
            data[iIndex + 17] = Reserved0x0040;

            data[iIndex + 18] = (byte) (Len0x0040 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0040 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        /**
         * Decodes a 0x0040 header from data[0], building each two-byte value as a masked low byte
         * plus a masked high byte.
         */
        public void WritePackage(byte[] data) {

            ProtocolID0x0040[0] = (char) data[0];
            ProtocolID0x0040[1] = (char) data[1];
            ProtocolID0x0040[2] = (char) data[2];
            ProtocolID0x0040[3] = (char) data[3];
            ProtocolVer0x0040 = data[4];
            MessageID0x0040 = data[5];
            CustomerID0x0040 = data[6] & 0xFF;
            // Example: bytes 0x2C, 0x01 at 6–7 give 44 + 256 = 300.
            CustomerID0x0040 += ((data[7] << 8) & 0xFF00);
            CarID0x0040 = data[8] & 0xFF;
            CarID0x0040 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0040 = data[10];
            // Driver id from bytes 11–14.
            DriverID0x0040 = bytes2int(data, 11);
            Sequence0x0040 = data[15] & 0xFF;
            Sequence0x0040 += ((data[16] << 8) & 0xFF00);
            Reserved0x0040 = data[17];
            Len0x0040 = data[18] & 0xFF;
            // Len follows the same two-step pattern, so 0x26, 0x00 gives 38.
            Len0x0040 += ((data[19] << 8) & 0xFF00);

        }
    };

    // 0x0040 消息头
    public class StructHeader0x0040_CTSP {
        /**
         * CTSP twin of the 0x0040 header, send-only, length 38.
         */
        public char ProtocolID0x0040[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0040 = 2;// 协议版本号
        public byte MessageID0x0040 = 0; // 消息ID
        public int CustomerID0x0040= 0; // 客户ID
        public int CarID0x0040= 0; // 车辆ID
        public byte IDStorage0x0040= 1; // ID唯一存储
        public long DriverID0x0040= 0; // 司机ID
        public int Sequence0x0040= 0; // 分包序列号
        public byte Reserved0x0040=0; // 保留字段
        public int Len0x0040=18+20; // 消息数据体长度

        public StructHeader0x0040_CTSP() {
            ProtocolID0x0040[0] = 'A';
            ProtocolID0x0040[1] = 'P';
            ProtocolID0x0040[2] = 'T';
            ProtocolID0x0040[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0040);
            Sequence0x0040 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0040[0];
            data[iIndex+1] = (byte) ProtocolID0x0040[1];
            data[iIndex+2] = (byte) ProtocolID0x0040[2];
            data[iIndex+3] = (byte) ProtocolID0x0040[3];
            data[iIndex+4] = ProtocolVer0x0040;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0040 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0040>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0040>>8));
            data[iIndex+8] = (byte)(CarID0x0040& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0040>>8) & 0xFF);

            // Storage flag from isHaveUSB.
            if(globalVariable.isHaveUSB==false){
                IDStorage0x0040=0;
            }else{
                IDStorage0x0040=1;
            }
            data[iIndex+10] = IDStorage0x0040;

            data[iIndex+11] = (byte)(DriverID0x0040& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0040>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0040>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0040>>24 & 0xFF);


            data[iIndex+15] = (byte) (Sequence0x0040& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0040>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0040;

            data[iIndex+18] = (byte) (Len0x0040& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0040>>8)& 0xFF);


            // Returns iIndex + 20.
            iIndex=iIndex+20;
            return iIndex;
        }
    };


    // 0x0080 消息头，序列号由调用方按字节给出
    public class StructHeader0x0080_CTSP {
        /**
         * CTSP header for 0x0080 frames. The sequence bytes are supplied by the caller as seq1 and
         * seq2 instead of being derived from seq; the length is 20 + 20 = 40.
         */
        public char ProtocolID0x0080[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0080 = 2;// 协议版本号
        public byte MessageID0x0080 = 0; // 消息ID
        public int CustomerID0x0080= 0; // 客户ID
        public int CarID0x0080= 0; // 车辆ID
        public byte IDStorage0x0080= 1; // ID唯一存储
        public long DriverID0x0080= 0; // 司机ID
        public int Sequence0x0080= 0; // 分包序列号
        public byte Reserved0x0080=0; // 保留字段
        public int Len0x0080=20+20; // 消息数据体长度

        public StructHeader0x0080_CTSP() {
            ProtocolID0x0080[0] = 'A';
            ProtocolID0x0080[1] = 'P';
            ProtocolID0x0080[2] = 'T';
            ProtocolID0x0080[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq, byte seq1, byte seq2){
            Log.d("tony","driver id:"+DriverID0x0080);
            // seq is recorded in the field and logged, but it does not reach the frame.
            Sequence0x0080 = seq;

            Log.d("tony","Sequence0x0080:"+Sequence0x0080);
            data[iIndex+0] = (byte) ProtocolID0x0080[0];
            data[iIndex+1] = (byte) ProtocolID0x0080[1];
            data[iIndex+2] = (byte) ProtocolID0x0080[2];
            data[iIndex+3] = (byte) ProtocolID0x0080[3];
            data[iIndex+4] = ProtocolVer0x0080;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0080 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0080>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0080>>8));
            data[iIndex+8] = (byte)(CarID0x0080& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0080>>8) & 0xFF);

            // Storage flag from USB presence.
            if(globalVariable.isHaveUSB==false){
                IDStorage0x0080=0;
            }else{
                IDStorage0x0080=1;
            }
            data[iIndex+10] = IDStorage0x0080;

            data[iIndex+11] = (byte)(DriverID0x0080& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0080>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0080>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0080>>24 & 0xFF);


            // Bytes 15–16 come straight from the caller's two bytes, letting the caller pick the
            // sequence encoding.
            data[iIndex+15] = seq1;
            data[iIndex+16] = seq2;
            data[iIndex+17] = Reserved0x0080;

            data[iIndex+18] = (byte) (Len0x0080& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0080>>8)& 0xFF);


            // Header complete; returns iIndex + 20.
            iIndex=iIndex+20;
            return iIndex;
        }

    };
    // 0x0080 消息头，序列号由调用方按字节给出
    public class StructHeader0x0080 {
        /**
         * Non-CTSP header for 0x0080 frames, with caller-supplied sequence bytes and length 40,
         * plus a decode method.
         */
        public char ProtocolID0x0080[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0080 = 2;// 协议版本号
        public byte MessageID0x0080 = 0; // 消息ID
        public int CustomerID0x0080 = 0; // 客户ID
        public int CarID0x0080 = 0; // 车辆ID
        public byte IDStorage0x0080 = 1; // ID唯一存储
        public long DriverID0x0080 = 0; // 司机ID
        public int Sequence0x0080 = 0; // 分包序列号
        public byte Reserved0x0080 = 0; // 保留字段
        public int Len0x0080 = 20 + 20; // 消息数据体长度

        public StructHeader0x0080() {
            ProtocolID0x0080[0] = 'A';
            ProtocolID0x0080[1] = 'P';
            ProtocolID0x0080[2] = 'T';
            ProtocolID0x0080[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq, byte seq1, byte seq2) {
            Log.d("tony", "driver id:" + DriverID0x0080);
            // seq only updates the field; the frame gets seq1 and seq2 below.
            Sequence0x0080 = seq;

            Log.d("tony", "Sequence0x0080:" + Sequence0x0080);
            data[iIndex + 0] = (byte) ProtocolID0x0080[0];
            data[iIndex + 1] = (byte) ProtocolID0x0080[1];
            data[iIndex + 2] = (byte) ProtocolID0x0080[2];
            data[iIndex + 3] = (byte) ProtocolID0x0080[3];
            data[iIndex + 4] = ProtocolVer0x0080;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0080 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0080 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0080 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0080 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0080 >> 8) & 0xFF);

            // Storage flag recomputed from USB presence.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0080 = 0;
            } else {
                IDStorage0x0080 = 1;
            }
            data[iIndex + 10] = IDStorage0x0080;

            data[iIndex + 11] = (byte) (DriverID0x0080 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0080 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0080 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0080 >> 24 & 0xFF);


            // Caller-chosen sequence bytes, low slot first.
            data[iIndex + 15] = seq1;
            data[iIndex + 16] = seq2;
            data[iIndex + 17] = Reserved0x0080;

            data[iIndex + 18] = (byte) (Len0x0080 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0080 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        /**
         * Decoding, unlike sending, rebuilds Sequence0x0080 from bytes 15–16 as an unsigned 16-bit
         * value.
         */
        public void WritePackage(byte[] data) {

            ProtocolID0x0080[0] = (char) data[0];
            ProtocolID0x0080[1] = (char) data[1];
            ProtocolID0x0080[2] = (char) data[2];
            ProtocolID0x0080[3] = (char) data[3];
            ProtocolVer0x0080 = data[4];
            MessageID0x0080 = data[5];
            CustomerID0x0080 = data[6] & 0xFF;
            CustomerID0x0080 += ((data[7] << 8) & 0xFF00);
            CarID0x0080 = data[8] & 0xFF;
            CarID0x0080 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0080 = data[10];
            DriverID0x0080 = bytes2int(data, 11);
            Sequence0x0080 = data[15] & 0xFF;
            // Example: bytes 0x01, 0x02 give 1 + 512 = 513.
            Sequence0x0080 += ((data[16] << 8) & 0xFF00);
            Reserved0x0080 = data[17];
            Len0x0080 = data[18] & 0xFF;
            Len0x0080 += ((data[19] << 8) & 0xFF00);

        }
    };
    // 0x0100 消息头
    public class StructHeader0x0100_CTSP {
        /**
         * CTSP header for 0x0100 frames with body length 18 + 20 = 38 and no decode method.
         */
        public char ProtocolID0x0100[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0100 = 2;// 协议版本号
        public byte MessageID0x0100 = 0; // 消息ID
        public int CustomerID0x0100= 0; // 客户ID
        public int CarID0x0100= 0; // 车辆ID
        public byte IDStorage0x0100= 1; // ID唯一存储
        public long DriverID0x0100= 0; // 司机ID
        public int Sequence0x0100= 0; // 分包序列号
        public byte Reserved0x0100=0; // 保留字段
        public int Len0x0100=18+20; // 消息数据体长度

        public StructHeader0x0100_CTSP() {
            ProtocolID0x0100[0] = 'A';
            ProtocolID0x0100[1] = 'P';
            ProtocolID0x0100[2] = 'T';
            ProtocolID0x0100[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0100);
            Sequence0x0100 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0100[0];
            data[iIndex+1] = (byte) ProtocolID0x0100[1];
            data[iIndex+2] = (byte) ProtocolID0x0100[2];
            data[iIndex+3] = (byte) ProtocolID0x0100[3];
            data[iIndex+4] = ProtocolVer0x0100;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0100 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0100>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0100>>8));
            data[iIndex+8] = (byte)(CarID0x0100& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0100>>8) & 0xFF);

            // Storage flag set from isHaveUSB.
            if(globalVariable.isHaveUSB==false){
                IDStorage0x0100=0;
            }else{
                IDStorage0x0100=1;
            }
            data[iIndex+10] = IDStorage0x0100;

            data[iIndex+11] = (byte)(DriverID0x0100& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0100>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0100>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0100>>24 & 0xFF);


            // The sequence from seq is truncated to 16 bits.
            data[iIndex+15] = (byte) (Sequence0x0100& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0100>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0100;

            data[iIndex+18] = (byte) (Len0x0100& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0100>>8)& 0xFF);


            iIndex=iIndex+20;
            return iIndex;
        }
    };
    // 0x0100 消息头
    public class StructHeader0x0100 {
        /**
         * Non-CTSP header for 0x0100 frames; body length 38; includes a decoder.
         */
        public char ProtocolID0x0100[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0100 = 2;// 协议版本号
        public byte MessageID0x0100 = 0; // 消息ID
        public int CustomerID0x0100 = 0; // 客户ID
        public int CarID0x0100 = 0; // 车辆ID
        public byte IDStorage0x0100 = 1; // ID唯一存储
        public long DriverID0x0100 = 0; // 司机ID
        public int Sequence0x0100 = 0; // 分包序列号
        public byte Reserved0x0100 = 0; // 保留字段
        public int Len0x0100 = 18 + 20; // 消息数据体长度

        public StructHeader0x0100() {
            ProtocolID0x0100[0] = 'A';
            ProtocolID0x0100[1] = 'P';
            ProtocolID0x0100[2] = 'T';
            ProtocolID0x0100[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("tony", "driver id:" + DriverID0x0100);
            // Sequence stored for later inspection.
            Sequence0x0100 = seq;

            data[iIndex + 0] = (byte) ProtocolID0x0100[0];
            data[iIndex + 1] = (byte) ProtocolID0x0100[1];
            data[iIndex + 2] = (byte) ProtocolID0x0100[2];
            data[iIndex + 3] = (byte) ProtocolID0x0100[3];
            data[iIndex + 4] = ProtocolVer0x0100;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0100 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0100 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0100 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0100 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0100 >> 8) & 0xFF);

            // USB rule for the storage byte.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0100 = 0;
            } else {
                IDStorage0x0100 = 1;
            }
            data[iIndex + 10] = IDStorage0x0100;

            data[iIndex + 11] = (byte) (DriverID0x0100 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0100 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0100 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0100 >> 24 & 0xFF);


            data[iIndex + 15] = (byte) (Sequence0x0100 & 0xFF);
            data[iIndex + 16] = (byte) ((Sequence0x0100 >> 8) & 0xFF);
            data[iIndex + 17] = Reserved0x0100;

            data[iIndex + 18] = (byte) (Len0x0100 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0100 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        /**
         * Decodes a header at data[0] into the 0x0100 fields, reading two-byte values unsigned.
         */
        public void WritePackage(byte[] data) {

            ProtocolID0x0100[0] = (char) data[0];
            ProtocolID0x0100[1] = (char) data[1];
            ProtocolID0x0100[2] = (char) data[2];
            ProtocolID0x0100[3] = (char) data[3];
            ProtocolVer0x0100 = data[4];
            MessageID0x0100 = data[5];
            CustomerID0x0100 = data[6] & 0xFF;
            CustomerID0x0100 += ((data[7] << 8) & 0xFF00);
            CarID0x0100 = data[8] & 0xFF;
            CarID0x0100 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0100 = data[10];
            // Driver id from bytes 11–14 via bytes2int.
            DriverID0x0100 = bytes2int(data, 11);
            Sequence0x0100 = data[15] & 0xFF;
            Sequence0x0100 += ((data[16] << 8) & 0xFF00);
            Reserved0x0100 = data[17];
            Len0x0100 = data[18] & 0xFF;
            Len0x0100 += ((data[19] << 8) & 0xFF00);

        }
        };

	/**
	 * Header for 0x04 frames; the default body length is 112 (0x70, 0x00).
	 */
	public class StructHeader0x04
	{
		public StructHeader0x04()
		{
			// The constructor runs after the field initializers, so the array created below
			// already exists when the letters are set.
			ProtocolID0x04[0]='A';
			ProtocolID0x04[1]='P';
			ProtocolID0x04[2]='T';
			ProtocolID0x04[3]='S';
		}
		public char[] ProtocolID0x04 = new char[4];
		public byte   ProtocolVer0x04 = 2;
		public byte   MessageID0x04 = 0;
		public int	   CustomerID0x04 = 0;
		public int	   CarID0x04 = 0;
		public byte   IDStorage0x04 = 1;
		public long   DriverID0x04 = 0;
		public int    Sequence0x04 = 0;
		public byte   Reserved0x04 = 0;
		public int    Len0x04 = 112;
		
		public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
		{
			Log.d("bmsdebug", "driver id:"+DriverID0x04);
			// seq stored, then emitted little-endian at bytes 15–16.
			Sequence0x04 = seq;
			data[iIndex+0] = (byte) ProtocolID0x04[0];
			data[iIndex+1] = (byte) ProtocolID0x04[1];
			data[iIndex+2] = (byte) ProtocolID0x04[2];
			data[iIndex+3] = (byte) ProtocolID0x04[3];
			data[iIndex+4] = ProtocolVer0x04;
			data[iIndex+5] = MsgID;
			data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
			data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
			Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
			data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
			data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
			// Storage flag from USB presence, recomputed per call.
			if(globalVariable.isHaveUSB ==false)
				IDStorage0x04 = 0;
			else
				IDStorage0x04 = 1;
			data[iIndex+10] = IDStorage0x04;
			// The long DriverID is masked with a long constant before the byte cast; only bits
			// 0–31 are sent.
			data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
			data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
			data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
			data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
			data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
			data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
			data[iIndex+17] = Reserved0x04;
			// Length 112 becomes 0x70, 0x00.
			data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
			data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
			
			return iIndex+20;
		}
		
		/**
		 * Decodes a 0x04 header located at data[0].
		 */
		public void WritePackage(byte[] data)
		{
			ProtocolID0x04[0] = (char) data[0] ;
			ProtocolID0x04[1] = (char) data[1];
			ProtocolID0x04[2] = (char) data[2];
			ProtocolID0x04[3] = (char) data[3];
			ProtocolVer0x04 =  (byte) (data[4]);
			MessageID0x04 = (byte) (data[5]);
			// Customer id from bytes 6–7, e.g. 0x05, 0x01 gives 5 + 256 = 261.
			CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
			CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
			IDStorage0x04 = (byte)(data[10]);
			
			// Driver id via bytes2int from bytes 11–14.
			DriverID0x04  = bytes2int(data,11);
			Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
			Reserved0x04 = (byte) (data[17]);
			Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		}
	}
	
	/**
	 * Header for 0x07 frames. Like the 0x0080 headers, it takes caller-supplied sequence bytes;
	 * its length starts at 0.
	 */
	public class StructHeader0x07
	{
		public StructHeader0x07()
		{
			ProtocolID0x07[0]='A';
			ProtocolID0x07[1]='P';
			ProtocolID0x07[2]='T';
			ProtocolID0x07[3]='S';
		}
		public char[] ProtocolID0x07 = new char[4];
		public byte   ProtocolVer0x07 = 2;
		public byte   MessageID0x07 = 0;
		public int	   CustomerID0x07 = 0;
		public int	   CarID0x07 = 0;
		public byte IDStorage0x07 = 1;
		public long DriverID0x07 = 0;
		public int Sequence0x07 = 0;
		public byte Reserved0x07 = 0;
		/**
		 * Stays 0 unless WritePackage decodes a frame, so bytes 18–19 are 0, 0 by default.
		 */
		public int Len0x07 = 0;
		public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq, byte seq1, byte seq2)
		{
			Log.d("bmsdebug", "driver id:"+DriverID0x07);
			// The field records and logs seq, but the frame uses seq1 and seq2.
			Sequence0x07 = seq;
			Log.d("bmsdebug", "Sequence0x07:"+Sequence0x07);
			data[iIndex+0] = (byte) ProtocolID0x07[0];
			data[iIndex+1] = (byte) ProtocolID0x07[1];
			data[iIndex+2] = (byte) ProtocolID0x07[2];
			data[iIndex+3] = (byte) ProtocolID0x07[3];
			data[iIndex+4] = ProtocolVer0x07;
			data[iIndex+5] = MsgID;
			data[iIndex+6] = (byte) (CustomerID0x07 & 0x0ff);
			data[iIndex+7] = (byte)((CustomerID0x07 >> 8) & 0x0ff);
			Log.d("bmsdebug", "value:"+(CustomerID0x07 >> 8));
			data[iIndex+8] = (byte) (CarID0x07 & 0x0ff);
			data[iIndex+9] = (byte)((CarID0x07 >> 8) & 0x0ff);
			// Storage flag from isHaveUSB.
			if(globalVariable.isHaveUSB ==false)
				IDStorage0x07 = 0;
			else
				IDStorage0x07 = 1;
			data[iIndex+10] = IDStorage0x07;
			data[iIndex+11] = (byte) (DriverID0x07 & 0x00ffL);
			data[iIndex+12] = (byte) ((DriverID0x07 >> 8) & 0x00ffL);
			data[iIndex+13] = (byte) ((DriverID0x07 >> 16) & 0x00ffL);
			data[iIndex+14] = (byte) ((DriverID0x07 >> 24) & 0x00ffL);
			// Caller-provided sequence bytes go to 15–16 unchanged.
			data[iIndex+15] = seq1;
			data[iIndex+16] = seq2;
			data[iIndex+17] = Reserved0x07;
			data[iIndex+18] = (byte) (Len0x07 & 0x000000ff);
			data[iIndex+19] = (byte) ((Len0x07 >> 8)&0x000000ff);
			
			return iIndex+20;
		}
		
		/**
		 * Decodes a 0x07 header at data[0], including the length that ReadByte will then reuse.
		 */
		public void WritePackage(byte[] data)
		{
			ProtocolID0x07[0] = (char) data[0] ;
			ProtocolID0x07[1] = (char) data[1];
			ProtocolID0x07[2] = (char) data[2];
			ProtocolID0x07[3] = (char) data[3];
			ProtocolVer0x07 =  (byte) (data[4]);
			MessageID0x07 = (byte) (data[5]);
			CustomerID0x07 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
			CarID0x07 = ((data[8] & 0xff) + ((int)data[9] << 8));
			IDStorage0x07 = (byte)(data[10]);
			
			DriverID0x07  = bytes2int(data,11);
			// The sequence is decoded unsigned from bytes 15–16.
			Sequence0x07 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
			Reserved0x07 = (byte) (data[17]);
			Len0x07 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		}
	}
	
		/**
		 * Header for 0x0A frames; the default body length is 34 (0x22, 0x00).
		 */
		public class StructHeader0x0A
		{
			public StructHeader0x0A()
			{
				ProtocolID0x0A[0]='A';
				ProtocolID0x0A[1]='P';
				ProtocolID0x0A[2]='T';
				ProtocolID0x0A[3]='S';
			}
			public char[] ProtocolID0x0A = new char[4];
			public byte   ProtocolVer0x0A = 2;
			public byte   MessageID0x0A = 0;
			public int	   CustomerID0x0A = 0;
			public int	   CarID0x0A = 0;
			public byte IDStorage0x0A = 1;
			public long DriverID0x0A = 0;
			public int Sequence0x0A = 0;
			public byte Reserved0x0A = 0;
			public int Len0x0A = 34;
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x0A);
				// seq is stored and emitted at bytes 15–16.
				Sequence0x0A = seq;
				data[iIndex+0] = (byte) ProtocolID0x0A[0];
				data[iIndex+1] = (byte) ProtocolID0x0A[1];
				data[iIndex+2] = (byte) ProtocolID0x0A[2];
				data[iIndex+3] = (byte) ProtocolID0x0A[3];
				data[iIndex+4] = ProtocolVer0x0A;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x0A & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x0A >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x0A >> 8));
				data[iIndex+8] = (byte) (CarID0x0A & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x0A >> 8) & 0x0ff);
				// Storage flag from USB presence.
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x0A = 0;
				else
					IDStorage0x0A = 1;
				data[iIndex+10] = IDStorage0x0A;
				data[iIndex+11] = (byte) (DriverID0x0A & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x0A >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x0A >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x0A >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x0A & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x0A >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x0A;
				data[iIndex+18] = (byte) (Len0x0A & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x0A >> 8)&0x000000ff);
				
				return iIndex+20;
			}
			
			/**
			 * Decodes a 0x0A header from data[0].
			 */
			public void WritePackage(byte[] data)
			{
				ProtocolID0x0A[0] = (char) data[0] ;
				ProtocolID0x0A[1] = (char) data[1];
				ProtocolID0x0A[2] = (char) data[2];
				ProtocolID0x0A[3] = (char) data[3];
				ProtocolVer0x0A =  (byte) (data[4]);
				MessageID0x0A = (byte) (data[5]);
				CustomerID0x0A = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
				CarID0x0A = ((data[8] & 0xff) + ((int)data[9] << 8));
				IDStorage0x0A = (byte)(data[10]);
				
				// Driver id from bytes 11–14.
				DriverID0x0A  = bytes2int(data,11);
				Sequence0x0A = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
				Reserved0x0A = (byte) (data[17]);
				Len0x0A = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
			}
		}
		/**
		 * Send-only CTSP twin of the 0x04 header, with length 112.
		 */
		public class StructHeader0x04_CTSP
		{
			public StructHeader0x04_CTSP()
			{
				ProtocolID0x04[0]='A';
				ProtocolID0x04[1]='P';
				ProtocolID0x04[2]='T';
				ProtocolID0x04[3]='S';
			}
			public char[] ProtocolID0x04 = new char[4];
			public byte   ProtocolVer0x04 = 2;
			public byte   MessageID0x04 = 0;
			public int	   CustomerID0x04 = 0;
			public int	   CarID0x04 = 0;
			public byte   IDStorage0x04 = 1;
			public long   DriverID0x04 = 0;
			public int    Sequence0x04 = 0;
			public byte   Reserved0x04 = 0;
			public int    Len0x04 = 112;
			
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x04);
				// Sequence recorded and written little-endian.
				Sequence0x04 = seq;
				data[iIndex+0] = (byte) ProtocolID0x04[0];
				data[iIndex+1] = (byte) ProtocolID0x04[1];
				data[iIndex+2] = (byte) ProtocolID0x04[2];
				data[iIndex+3] = (byte) ProtocolID0x04[3];
				data[iIndex+4] = ProtocolVer0x04;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
				data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
				// Storage flag from isHaveUSB.
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x04 = 0;
				else
					IDStorage0x04 = 1;
				data[iIndex+10] = IDStorage0x04;
				data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x04;
				data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
				
				// Returns iIndex + 20.
				return iIndex+20;
			}
		}
		/**
		 * Canbus header for 0x04 frames with protocol letters "EDCP", version 1 and default length
		 * 73 (0x49, 0x00).
		 */
		public class StructHeader0x04_Canbus
		{
			public StructHeader0x04_Canbus()
			{
				// These letters, not the standard four, start every frame this header writes.
				ProtocolID0x04[0]='E';
				ProtocolID0x04[1]='D';
				ProtocolID0x04[2]='C';
				ProtocolID0x04[3]='P';
			}
			public char[] ProtocolID0x04 = new char[4];
			public byte   ProtocolVer0x04 = 1;
			public byte   MessageID0x04 = 0;
			public int	   CustomerID0x04 = 0;
			public int	   CarID0x04 = 0;
			public byte IDStorage0x04 = 1;
			public long DriverID0x04 = 0;
			public int Sequence0x04 = 0;
			public byte Reserved0x04 = 0;
			public int Len0x04 = 73;
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x04);
				// Sequence stored, then emitted little-endian.
				Sequence0x04 = seq;
				data[iIndex+0] = (byte) ProtocolID0x04[0];
				data[iIndex+1] = (byte) ProtocolID0x04[1];
				data[iIndex+2] = (byte) ProtocolID0x04[2];
				data[iIndex+3] = (byte) ProtocolID0x04[3];
				data[iIndex+4] = ProtocolVer0x04;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
				data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
				// Storage flag from USB presence, as in the standard headers.
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x04 = 0;
				else
					IDStorage0x04 = 1;
				data[iIndex+10] = IDStorage0x04;
				data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x04;
				data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
				
				return iIndex+20;
			}
			
			/**
			 * Decodes any header at data[0] into these fields without checking the protocol
			 * letters.
			 */
			public void WritePackage(byte[] data)
			{
				ProtocolID0x04[0] = (char) data[0] ;
				ProtocolID0x04[1] = (char) data[1];
				ProtocolID0x04[2] = (char) data[2];
				ProtocolID0x04[3] = (char) data[3];
				ProtocolVer0x04 =  (byte) (data[4]);
				MessageID0x04 = (byte) (data[5]);
				CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
				CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
				IDStorage0x04 = (byte)(data[10]);
				
				// Driver id from bytes 11–14.
				DriverID0x04  = bytes2int(data,11);
				Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
				Reserved0x04 = (byte) (data[17]);
				Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
			}
		}
		 /**
		  * Second Canbus 0x04 header with the same "EDCP" letters, version 1 and length 73, kept
		  * as a separate object with its own ids.
		  */
		 public class StructHeader0x04_Canbus_Third
		    {
		        public StructHeader0x04_Canbus_Third()
		        {
		            ProtocolID0x04[0]='E';
		            ProtocolID0x04[1]='D';
		            ProtocolID0x04[2]='C';
		            ProtocolID0x04[3]='P';
		        }
		         public char[] ProtocolID0x04 = new char[4];
		         public byte   ProtocolVer0x04 = 1;
		         public byte   MessageID0x04 = 0;
		         public int	   CustomerID0x04 = 0;
		         public int	   CarID0x04 = 0;
		        public byte IDStorage0x04 = 1;
		        public long DriverID0x04 = 0;
		        public int Sequence0x04 = 0;
		        public byte Reserved0x04 = 0;
		        public int Len0x04 = 73;
		        public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
		        {
		            Log.d("bmsdebug", "driver id:"+DriverID0x04);
		            // Sequence recorded before the bytes are written.
		            Sequence0x04 = seq;
		            data[iIndex+0] = (byte) ProtocolID0x04[0];
		            data[iIndex+1] = (byte) ProtocolID0x04[1];
		            data[iIndex+2] = (byte) ProtocolID0x04[2];
		            data[iIndex+3] = (byte) ProtocolID0x04[3];
		            data[iIndex+4] = ProtocolVer0x04;
		            data[iIndex+5] = MsgID;
		            data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
		            data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
		            Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
		            data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
		            data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
		            // Storage byte from isHaveUSB.
		            if(globalVariable.isHaveUSB ==false)
		                IDStorage0x04 = 0;
		            else
		                IDStorage0x04 = 1;
		            data[iIndex+10] = IDStorage0x04;
		            data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
		            data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
		            data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
		            data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
		            data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
		            data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
		            data[iIndex+17] = Reserved0x04;
		            data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
		            data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);

		            return iIndex+20;
		        }

		        /**
		         * Decoder for headers received on the Third channel, starting at data[0].
		         */
		        public void WritePackage(byte[] data)
		        {
		            ProtocolID0x04[0] = (char) data[0] ;
		            ProtocolID0x04[1] = (char) data[1];
		            ProtocolID0x04[2] = (char) data[2];
		            ProtocolID0x04[3] = (char) data[3];
		            ProtocolVer0x04 =  (byte) (data[4]);
		            MessageID0x04 = (byte) (data[5]);
		            CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
		            CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
		            IDStorage0x04 = (byte)(data[10]);

		            // Driver id from bytes 11–14.
		            DriverID0x04  = bytes2int(data,11);
		            Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
		            Reserved0x04 = (byte) (data[17]);
		            Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		        }
		    }





    /**
     * Two-platform header for 0x0A frames with length 34. It works like StructHeader0x0A but keeps
     * separate ids.
     */
    public class StructHeader0x0A_TwicePlatform {
        public char[] ProtocolID0x0A = new char[4];
        public byte ProtocolVer0x0A = 2;
        public byte MessageID0x0A = 0;
        public int CustomerID0x0A = 0;
        public int CarID0x0A = 0;
        public byte IDStorage0x0A = 1;
        public long DriverID0x0A = 0;
        public int Sequence0x0A = 0;
        public byte Reserved0x0A = 0;
        public int Len0x0A = 34;

        public StructHeader0x0A_TwicePlatform() {
            ProtocolID0x0A[0] = 'A';
            ProtocolID0x0A[1] = 'P';
            ProtocolID0x0A[2] = 'T';
            ProtocolID0x0A[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x0A);
            // iOffset copies iIndex, so the parameter itself is never modified.
            int iOffset = iIndex;
            Sequence0x0A = seq;
            data[iOffset + 0] = (byte) ProtocolID0x0A[0];
            data[iOffset + 1] = (byte) ProtocolID0x0A[1];
            data[iOffset + 2] = (byte) ProtocolID0x0A[2];
            data[iOffset + 3] = (byte) ProtocolID0x0A[3];

            data[iOffset + 4] = ProtocolVer0x0A;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x0A & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x0A >> 8) & 0x00FF);
            Log.d("dev","value:"+(CustomerID0x0A >> 8));
            data[iOffset + 8] = (byte) (CarID0x0A & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x0A >> 8) & 0x00FF);

            // Storage flag from USB presence.
            if (!globalVariable.isHaveUSB){
                IDStorage0x0A = 0;
            }else {
                IDStorage0x0A = 1;
            }
            data[iOffset + 10] = IDStorage0x0A;

            data[iOffset + 11] = (byte) (DriverID0x0A & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x0A >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x0A >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x0A >> 24) & 0x00FF);

            // Sequence truncated to its low 16 bits.
            data[iOffset + 15] = (byte) (Sequence0x0A & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x0A >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x0A;

            data[iOffset + 18] = (byte) (Len0x0A & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x0A >> 8) & 0x00FF);

            int iLen = 20;

            // iLen + iOffset equals iIndex + 20, the start of the body.
            return iLen + iOffset;
        }

        /**
         * Decodes the header from data[0] into the two-platform fields.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x0A[0] = (char) data[0];
            ProtocolID0x0A[1] = (char) data[1];
            ProtocolID0x0A[2] = (char) data[2];
            ProtocolID0x0A[3] = (char) data[3];

            ProtocolVer0x0A = data[4];

            MessageID0x0A = data[5];

            CustomerID0x0A = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x0A = (data[8] + (data[9] << 8));

            IDStorage0x0A = data[10];

            // Driver id from bytes 11–14.
            DriverID0x0A = bytes2int(data, 11);

            Sequence0x0A = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x0A = data[17];

            Len0x0A = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

	/**
	 * Header for 0x4000 frames; the default body length is 40.
	 */
	public class StructHeader0x4000 {
        public char[] ProtocolID0x4000 = new char[4];
        public byte ProtocolVer0x4000 = 2;
        public byte MessageID0x4000 = 0;
        public int CustomerID0x4000 = 0;
        public int CarID0x4000 = 0;
        public byte IDStorage0x4000 = 1;
        public long DriverID0x4000 = 0;
        public int Sequence0x4000 = 0;
        public byte Reserved0x4000 = 0;
        public int Len0x4000 = 40;

        public StructHeader0x4000() {
            ProtocolID0x4000[0] = 'A';
            ProtocolID0x4000[1] = 'P';
            ProtocolID0x4000[2] = 'T';
            ProtocolID0x4000[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x4000);
            int iOffset = iIndex;
            // seq stored and later written at bytes 15–16.
            Sequence0x4000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x4000[0];
            data[iOffset + 1] = (byte) ProtocolID0x4000[1];
            data[iOffset + 2] = (byte) ProtocolID0x4000[2];
            data[iOffset + 3] = (byte) ProtocolID0x4000[3];

            data[iOffset + 4] = ProtocolVer0x4000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x4000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x4000 >> 8) & 0x00FF);
            Log.d("dev","value:"+(CustomerID0x4000 >> 8));
            data[iOffset + 8] = (byte) (CarID0x4000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x4000 >> 8) & 0x00FF);

            // Storage flag recomputed from isHaveUSB.
            if (!globalVariable.isHaveUSB){
                IDStorage0x4000 = 0;
            }else {
                IDStorage0x4000 = 1;
            }
            data[iOffset + 10] = IDStorage0x4000;

            data[iOffset + 11] = (byte) (DriverID0x4000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x4000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x4000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x4000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x4000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x4000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x4000;

            data[iOffset + 18] = (byte) (Len0x4000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x4000 >> 8) & 0x00FF);

            int iLen = 20;

            // Returns the offset just past the 20-byte header.
            return iLen + iOffset;
        }

        /**
         * Decodes a 0x4000 header starting at data[0].
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x4000[0] = (char) data[0];
            ProtocolID0x4000[1] = (char) data[1];
            ProtocolID0x4000[2] = (char) data[2];
            ProtocolID0x4000[3] = (char) data[3];

            ProtocolVer0x4000 = data[4];

            MessageID0x4000 = data[5];

            CustomerID0x4000 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x4000 = (data[8] + (data[9] << 8));

            IDStorage0x4000 = data[10];

            // Driver id from bytes 11–14.
            DriverID0x4000 = bytes2int(data,11);

            Sequence0x4000 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x4000 = data[17];

            Len0x4000 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * Header for 0x8000 frames; the default body length is 36 (0x24, 0x00).
     */
    public class StructHeader0x8000 {
        public char[] ProtocolID0x8000 = new char[4];
        public byte ProtocolVer0x8000 = 2;
        public byte MessageID0x8000 = 0;
        public int CustomerID0x8000 = 0;
        public int CarID0x8000 = 0;
        public byte IDStorage0x8000 = 1;
        public long DriverID0x8000 = 0;
        public int Sequence0x8000 = 0;
        public byte Reserved0x8000 = 0;
        public int Len0x8000 = 36;

        public StructHeader0x8000() {
            ProtocolID0x8000[0] = 'A';
            ProtocolID0x8000[1] = 'P';
            ProtocolID0x8000[2] = 'T';
            ProtocolID0x8000[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x8000);
            int iOffset = iIndex;
            // Sequence stored and emitted little-endian.
            Sequence0x8000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x8000[0];
            data[iOffset + 1] = (byte) ProtocolID0x8000[1];
            data[iOffset + 2] = (byte) ProtocolID0x8000[2];
            data[iOffset + 3] = (byte) ProtocolID0x8000[3];

            data[iOffset + 4] = ProtocolVer0x8000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x8000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x8000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x8000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x8000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x8000 >> 8) & 0x00FF);

            // Storage byte follows USB presence.
            if (!globalVariable.isHaveUSB){
                IDStorage0x8000 = 0;
            }else {
                IDStorage0x8000 = 1;
            }
            data[iOffset + 10] = IDStorage0x8000;

            data[iOffset + 11] = (byte) (DriverID0x8000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x8000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x8000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x8000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x8000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x8000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x8000;

            data[iOffset + 18] = (byte) (Len0x8000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x8000 >> 8) & 0x00FF);

            int iLen = 20;

            // Returns the offset just past the header.
            return iLen + iOffset;
        }

        /**
         * Decodes a 0x8000 header from data[0].
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x8000[0] = (char) data[0];
            ProtocolID0x8000[1] = (char) data[1];
            ProtocolID0x8000[2] = (char) data[2];
            ProtocolID0x8000[3] = (char) data[3];

            ProtocolVer0x8000 = data[4];

            MessageID0x8000 = data[5];

            CustomerID0x8000 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x8000 = (data[8] + (data[9] << 8));

            IDStorage0x8000 = data[10];

            // Driver id from bytes 11–14.
            DriverID0x8000 = bytes2int(data,11);

            Sequence0x8000 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x8000 = data[17];

            Len0x8000 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * Header for 0xE1 frames with caller-supplied sequence bytes Sequence1 and Sequence2 and a
     * length starting at 0.
     */
    public class StructHeader0xE1 {
        public char[] ProtocolID0xE1 = new char[4];
        public byte ProtocolVer0xE1 = 2;
        public byte MessageID0xE1 = 0;
        public int CustomerID0xE1 = 0;
        public int CarID0xE1 = 0;
        public byte IDStorage0xE1 = 1;
        public long DriverID0xE1 = 0;
        public int Sequence0xE1 = 0;
        public byte Reserved0xE1 = 0;
        public int Len0xE1 = 0;

        public StructHeader0xE1() {
            ProtocolID0xE1[0] = 'A';
            ProtocolID0xE1[1] = 'P';
            ProtocolID0xE1[2] = 'T';
            ProtocolID0xE1[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq, byte Sequence1, byte Sequence2) {
            Log.d("dev","driver id:"+DriverID0xE1);
            int iOffset = iIndex;
            // seq is stored and logged but does not reach the frame.
            Sequence0xE1 = seq;
            data[iOffset + 0] = (byte) ProtocolID0xE1[0];
            data[iOffset + 1] = (byte) ProtocolID0xE1[1];
            data[iOffset + 2] = (byte) ProtocolID0xE1[2];
            data[iOffset + 3] = (byte) ProtocolID0xE1[3];

            data[iOffset + 4] = ProtocolVer0xE1;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0xE1 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0xE1 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0xE1 >> 8));

            data[iOffset + 8] = (byte) (CarID0xE1 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0xE1 >> 8) & 0x00FF);

            // Storage flag from isHaveUSB.
            if (!globalVariable.isHaveUSB){
                IDStorage0xE1 = 0;
            }else {
                IDStorage0xE1 = 1;
            }
            data[iOffset + 10] = IDStorage0xE1;

            data[iOffset + 11] = (byte) (DriverID0xE1 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0xE1 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0xE1 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0xE1 >> 24) & 0x00FF);

            // The two explicit sequence bytes fill slots 15–16.
            data[iOffset + 15] = Sequence1;
            data[iOffset + 16] = Sequence2;

            data[iOffset + 17] = Reserved0xE1;
            data[iOffset + 18] = (byte) (Len0xE1 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0xE1 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }

        /**
         * Decodes a 0xE1 header from data[0], including an unsigned sequence from bytes 15–16.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0xE1[0] = (char) data[0];
            ProtocolID0xE1[1] = (char) data[1];
            ProtocolID0xE1[2] = (char) data[2];
            ProtocolID0xE1[3] = (char) data[3];

            ProtocolVer0xE1 = data[4];

            MessageID0xE1 = data[5];

            CustomerID0xE1 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0xE1 = (data[8] + (data[9] << 8));

            IDStorage0xE1 = data[10];

            // Driver id from bytes 11–14.
            DriverID0xE1 = bytes2int(data, 11);

            Sequence0xE1 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0xE1 = data[17];

            Len0xE1 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * CTSP twin of the 0x4000 header, send-only, with length 40.
     */
    public class StructHeader0x4000_CTSP {
        public char[] ProtocolID0x4000 = new char[4];
        public byte ProtocolVer0x4000 = 2;
        public byte MessageID0x4000 = 0;
        public int CustomerID0x4000 = 0;
        public int CarID0x4000 = 0;
        public byte IDStorage0x4000 = 1;
        public long DriverID0x4000 = 0;
        public int Sequence0x4000 = 0;
        public byte Reserved0x4000 = 0;
        public int Len0x4000 = 40;

        public StructHeader0x4000_CTSP() {
            ProtocolID0x4000[0] = 'A';
            ProtocolID0x4000[1] = 'P';
            ProtocolID0x4000[2] = 'T';
            ProtocolID0x4000[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x4000);
            int iOffset = iIndex;
            // Sequence stored before writing.
            Sequence0x4000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x4000[0];
            data[iOffset + 1] = (byte) ProtocolID0x4000[1];
            data[iOffset + 2] = (byte) ProtocolID0x4000[2];
            data[iOffset + 3] = (byte) ProtocolID0x4000[3];

            data[iOffset + 4] = ProtocolVer0x4000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x4000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x4000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x4000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x4000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x4000 >> 8) & 0x00FF);

            // Storage flag from USB presence.
            if (!globalVariable.isHaveUSB){
                IDStorage0x4000 = 0;
            }else {
                IDStorage0x4000 = 1;
            }
            data[iOffset + 10] = IDStorage0x4000;

            data[iOffset + 11] = (byte) (DriverID0x4000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x4000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x4000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x4000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x4000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x4000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x4000;

            data[iOffset + 18] = (byte) (Len0x4000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x4000 >> 8) & 0x00FF);

            int iLen = 20;

            // Returns iIndex + 20.
            return iLen + iOffset;
        }
    }

    /**
     * CTSP twin of the 0x8000 header, send-only, with length 36.
     */
    public class StructHeader0x8000_CTSP {
        public char[] ProtocolID0x8000 = new char[4];
        public byte ProtocolVer0x8000 = 2;
        public byte MessageID0x8000 = 0;
        public int CustomerID0x8000 = 0;
        public int CarID0x8000 = 0;
        public byte IDStorage0x8000 = 1;
        public long DriverID0x8000 = 0;
        public int Sequence0x8000 = 0;
        public byte Reserved0x8000 = 0;
        public int Len0x8000 = 36;

        public StructHeader0x8000_CTSP() {
            ProtocolID0x8000[0] = 'A';
            ProtocolID0x8000[1] = 'P';
            ProtocolID0x8000[2] = 'T';
            ProtocolID0x8000[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x8000);
            int iOffset = iIndex;
            // Sequence stored and emitted little-endian.
            Sequence0x8000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x8000[0];
            data[iOffset + 1] = (byte) ProtocolID0x8000[1];
            data[iOffset + 2] = (byte) ProtocolID0x8000[2];
            data[iOffset + 3] = (byte) ProtocolID0x8000[3];

            data[iOffset + 4] = ProtocolVer0x8000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x8000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x8000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x8000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x8000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x8000 >> 8) & 0x00FF);

            // Storage flag recomputed from isHaveUSB.
            if (!globalVariable.isHaveUSB){
                IDStorage0x8000 = 0;
            }else {
                IDStorage0x8000 = 1;
            }
            data[iOffset + 10] = IDStorage0x8000;

            data[iOffset + 11] = (byte) (DriverID0x8000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x8000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x8000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x8000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x8000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x8000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x8000;

            data[iOffset + 18] = (byte) (Len0x8000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x8000 >> 8) & 0x00FF);

            int iLen = 20;

            // Body starts at the returned offset.
            return iLen + iOffset;
        }
    }



    //帧信息头
    public class StructHeader0xE7 {
        /**
         * Header for 0xE7 frames; the constructor fills the defaults, and the length starts at 0.
         */
        public char[] ProtocolID0xE7 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xE7;                    //协议版本号
        public byte MessageID0xE7;                        //消息 ID
        public int CustomerID0xE7;                    //客户区分码
        public int CarID0xE7;                        //车辆标识
        public byte IDStorage0xE7;                        //驾驶员标识存储位置
        public long DriverID0xE7;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xE7;                    //包序号
        public byte Reserved0xE7;                        //保留字节 (填充 0)
        public int Len0xE7;                            //消息体长度

        /**
         * Version 2 and storage 1 are the starting values; ReadByte replaces the storage value on
         * each call.
         */
        public StructHeader0xE7() {
            ProtocolVer0xE7 = 2;
            MessageID0xE7 = 0x00;
            CustomerID0xE7 = 0;
            CarID0xE7 = 0;
            IDStorage0xE7 = 1;
            DriverID0xE7 = 0;
            Sequence0xE7 = 0;
            Reserved0xE7 = 0;
            Len0xE7 = 0;

            ProtocolID0xE7[0] = 'A';
            ProtocolID0xE7[1] = 'P';
            ProtocolID0xE7[2] = 'T';
            ProtocolID0xE7[3] = 'S';
        }

        /**
         * Writes the header at id with caller-chosen sequence bytes msg_1 and msg_2, and returns
         * id + 20.
         */
        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xE7);
            int iIndex = id;

            // The field takes the int sequence for logging, while the frame gets the two explicit
            // bytes.
            Sequence0xE7 = sequence;
            Log.d("tony", "Sequence0xE7:" + Sequence0xE7);
            SendMsg[iIndex + 0] = (byte) ProtocolID0xE7[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xE7[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xE7[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xE7[3];

            SendMsg[iIndex + 4] = ProtocolVer0xE7;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xE7 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xE7 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xE7 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xE7 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xE7 >> 8 & 0xff);

            // Storage flag from USB presence.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xE7 = 0;
            } else {
                IDStorage0xE7 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xE7;
            SendMsg[iIndex + 11] = (byte) (DriverID0xE7 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xE7 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xE7 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xE7 >> 24 & 0xff);

            // Caller-supplied bytes occupy the sequence slots 15–16.
            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xE7;
            SendMsg[iIndex + 18] = (byte) (Len0xE7 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xE7 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Decodes a 0xE7 header at pkg[0], rebuilding the sequence from bytes 15–16.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xE7[0] = (char) pkg[0];
            ProtocolID0xE7[1] = (char) pkg[1];
            ProtocolID0xE7[2] = (char) pkg[2];
            ProtocolID0xE7[3] = (char) pkg[3];

            ProtocolVer0xE7 = pkg[4];
            MessageID0xE7 = pkg[5];
            CustomerID0xE7 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xE7 = pkg[8] + (pkg[9] << 8);
            IDStorage0xE7 = pkg[10];

            // Driver id from bytes 11–14.
            DriverID0xE7 = bytes2int(pkg, 11);
            Sequence0xE7 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xE7 = pkg[17];
            Len0xE7 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xE9 {
        /**
         * Header for 0xE9 frames with the same layout and sequence handling as the 0xE7 header and
         * separate fields.
         */
        public char[] ProtocolID0xE9 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xE9;                    //协议版本号
        public byte MessageID0xE9;                        //消息 ID
        public int CustomerID0xE9;                    //客户区分码
        public int CarID0xE9;                        //车辆标识
        public byte IDStorage0xE9;                        //驾驶员标识存储位置
        public long DriverID0xE9;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xE9;                    //包序号
        public byte Reserved0xE9;                        //保留字节 (填充 0)
        public int Len0xE9;                            //消息体长度

        public StructHeader0xE9() {
            ProtocolVer0xE9 = 2;
            MessageID0xE9 = 0x00;
            CustomerID0xE9 = 0;
            CarID0xE9 = 0;
            IDStorage0xE9 = 1;
            DriverID0xE9 = 0;
            Sequence0xE9 = 0;
            Reserved0xE9 = 0;
            Len0xE9 = 0;

            ProtocolID0xE9[0] = 'A';
            ProtocolID0xE9[1] = 'P';
            ProtocolID0xE9[2] = 'T';
            ProtocolID0xE9[3] = 'S';
        }

        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xE9);
            int iIndex = id;

            // Sequence stored and logged; slots 15–16 are filled from msg_1 and msg_2.
            Sequence0xE9 = sequence;
            Log.d("tony", "Sequence0xE9:" + Sequence0xE9);
            SendMsg[iIndex + 0] = (byte) ProtocolID0xE9[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xE9[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xE9[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xE9[3];

            SendMsg[iIndex + 4] = ProtocolVer0xE9;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xE9 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xE9 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xE9 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xE9 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xE9 >> 8 & 0xff);

            // Storage byte from isHaveUSB.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xE9 = 0;
            } else {
                IDStorage0xE9 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xE9;
            SendMsg[iIndex + 11] = (byte) (DriverID0xE9 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xE9 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xE9 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xE9 >> 24 & 0xff);

            // Explicit sequence bytes from the caller.
            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xE9;
            SendMsg[iIndex + 18] = (byte) (Len0xE9 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xE9 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Decodes a 0xE9 header from pkg[0].
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xE9[0] = (char) pkg[0];
            ProtocolID0xE9[1] = (char) pkg[1];
            ProtocolID0xE9[2] = (char) pkg[2];
            ProtocolID0xE9[3] = (char) pkg[3];

            ProtocolVer0xE9 = pkg[4];
            MessageID0xE9 = pkg[5];
            CustomerID0xE9 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xE9 = pkg[8] + (pkg[9] << 8);
            IDStorage0xE9 = pkg[10];

            // Driver id from bytes 11–14.
            DriverID0xE9 = bytes2int(pkg, 11);

            Sequence0xE9 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xE9 = pkg[17];
            Len0xE9 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xEB {
        /**
         * Header for 0xEB frames; same structure as the 0xE7 and 0xE9 headers, kept separately.
         */
        public char[] ProtocolID0xEB = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xEB;                    //协议版本号
        public byte MessageID0xEB;                        //消息 ID
        public int CustomerID0xEB;                    //客户区分码
        public int CarID0xEB;                        //车辆标识
        public byte IDStorage0xEB;                        //驾驶员标识存储位置
        public long DriverID0xEB;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xEB;                    //包序号
        public byte Reserved0xEB;                        //保留字节 (填充 0)
        public int Len0xEB;                            //消息体长度

        public StructHeader0xEB() {
            ProtocolVer0xEB = 2;
            MessageID0xEB = 0x00;
            CustomerID0xEB = 0;
            CarID0xEB = 0;
            IDStorage0xEB = 1;
            DriverID0xEB = 0;
            Sequence0xEB = 0;
            Reserved0xEB = 0;
            Len0xEB = 0;

            ProtocolID0xEB[0] = 'A';
            ProtocolID0xEB[1] = 'P';
            ProtocolID0xEB[2] = 'T';
            ProtocolID0xEB[3] = 'S';
        }

        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xEB);
            int iIndex = id;

            // The int sequence is stored for logging only.
            Sequence0xEB = sequence;
            Log.d("tony", "Sequence0xEB:" + Sequence0xEB);
            SendMsg[iIndex + 0] = (byte) ProtocolID0xEB[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xEB[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xEB[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xEB[3];

            SendMsg[iIndex + 4] = ProtocolVer0xEB;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xEB & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xEB >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xEB >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xEB & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xEB >> 8 & 0xff);

            // Storage flag from USB presence.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xEB = 0;
            } else {
                IDStorage0xEB = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xEB;
            SendMsg[iIndex + 11] = (byte) (DriverID0xEB & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xEB >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xEB >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xEB >> 24 & 0xff);

            // Sequence slots come from the caller's two bytes.
            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xEB;
            SendMsg[iIndex + 18] = (byte) (Len0xEB & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xEB >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Decodes a 0xEB header from pkg[0].
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xEB[0] = (char) pkg[0];
            ProtocolID0xEB[1] = (char) pkg[1];
            ProtocolID0xEB[2] = (char) pkg[2];
            ProtocolID0xEB[3] = (char) pkg[3];

            ProtocolVer0xEB = pkg[4];
            MessageID0xEB = pkg[5];
            CustomerID0xEB = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xEB = pkg[8] + (pkg[9] << 8);
            IDStorage0xEB = pkg[10];
            // Driver id from bytes 11–14.
            DriverID0xEB = bytes2int(pkg, 11);
            Sequence0xEB = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xEB = pkg[17];
            Len0xEB = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xF0 {
        /**
         * Header for 0xF0 frames whose default length 2 equals the two bytes
         * StructMsg_IDF0.ReadByte writes.
         */
        public char[] ProtocolID0xF0 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF0;                    //协议版本号
        public byte MessageID0xF0;                        //消息 ID
        public int CustomerID0xF0;                    //客户区分码
        public int CarID0xF0;                        //车辆标识
        public byte IDStorage0xF0;                        //驾驶员标识存储位置
        public long DriverID0xF0;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF0;                    //包序号
        public byte Reserved0xF0;                        //保留字节 (填充 0)
        public int Len0xF0;                            //消息体长度

        public StructHeader0xF0() {
            ProtocolVer0xF0 = 2;
            MessageID0xF0 = 0x00;
            CustomerID0xF0 = 0;
            CarID0xF0 = 0;
            IDStorage0xF0 = 1;
            DriverID0xF0 = 0;
            Sequence0xF0 = 0;
            Reserved0xF0 = 0;
            Len0xF0 = 2;

            ProtocolID0xF0[0] = 'A';
            ProtocolID0xF0[1] = 'P';
            ProtocolID0xF0[2] = 'T';
            ProtocolID0xF0[3] = 'S';
        }

        /**
         * The parameter is also named MessageID0xF0, so it hides the field: byte 5 gets the
         * argument, and the field keeps its own value.
         */
        public int ReadByte(byte MessageID0xF0, byte[] SendMsg, int id, int sequence) {
            Log.d("tony", "driver id:" + DriverID0xF0);
            int iIndex = id;

            // Here the sequence comes from the int argument and is written at bytes 15–16, unlike
            // the 0xE7-style headers.
            Sequence0xF0 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF0[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF0[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF0[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF0[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF0;
            SendMsg[iIndex + 5] = MessageID0xF0;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF0 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF0 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF0 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF0 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF0 >> 8 & 0xff);

            // Storage flag from isHaveUSB.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF0 = 0;
            } else {
                IDStorage0xF0 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF0;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF0 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF0 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF0 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF0 >> 24 & 0xff);

            SendMsg[iIndex + 15] = (byte) (Sequence0xF0 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF0 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF0;
            SendMsg[iIndex + 18] = (byte) (Len0xF0 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF0 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Decodes a 0xF0 header from pkg[0] into the fields.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xF0[0] = (char) pkg[0];
            ProtocolID0xF0[1] = (char) pkg[1];
            ProtocolID0xF0[2] = (char) pkg[2];
            ProtocolID0xF0[3] = (char) pkg[3];

            ProtocolVer0xF0 = pkg[4];
            MessageID0xF0 = pkg[5];
            CustomerID0xF0 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xF0 = pkg[8] + (pkg[9] << 8);
            IDStorage0xF0 = pkg[10];
            // Driver id from bytes 11–14.
            DriverID0xF0 = bytes2int(pkg, 11);
            Sequence0xF0 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xF0 = pkg[17];
            Len0xF0 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xF0_CTSP {
        /**
         * CTSP twin of the 0xF0 header with length 2, matching StructMsg_IDF0_CTSP's two-byte
         * body.
         */
        public char[] ProtocolID0xF0 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF0;                    //协议版本号
        public byte MessageID0xF0;                        //消息 ID
        public int CustomerID0xF0;                    //客户区分码
        public int CarID0xF0;                        //车辆标识
        public byte IDStorage0xF0;                        //驾驶员标识存储位置
        public long DriverID0xF0;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF0;                    //包序号
        public byte Reserved0xF0;                        //保留字节 (填充 0)
        public int Len0xF0;                            //消息体长度

        public StructHeader0xF0_CTSP() {
            ProtocolVer0xF0 = 2;
            MessageID0xF0 = 0x00;
            CustomerID0xF0 = 0;
            CarID0xF0 = 0;
            IDStorage0xF0 = 1;
            DriverID0xF0 = 0;
            Sequence0xF0 = 0;
            Reserved0xF0 = 0;
            Len0xF0 = 2;

            ProtocolID0xF0[0] = 'A';
            ProtocolID0xF0[1] = 'P';
            ProtocolID0xF0[2] = 'T';
            ProtocolID0xF0[3] = 'S';
        }

        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence) {
            Log.d("tony", "driver id:" + DriverID0xF0);
            int iIndex = id;

            // Sequence stored and emitted at bytes 15–16.
            Sequence0xF0 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF0[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF0[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF0[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF0[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF0;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF0 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF0 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF0 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF0 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF0 >> 8 & 0xff);

            // Storage flag from USB presence.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF0 = 0;
            } else {
                IDStorage0xF0 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF0;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF0 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF0 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF0 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF0 >> 24 & 0xff);

            SendMsg[iIndex + 15] = (byte) (Sequence0xF0 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF0 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF0;
            SendMsg[iIndex + 18] = (byte) (Len0xF0 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF0 >> 8 & 0xff);

            // Returns id + 20.
            return (iIndex + 20);
        }
    }

    //帧信息头
    public class StructHeader0xF2 {
        /**
         * Header for 0xF2 frames. Its default length 24 equals the 6 fixed bytes plus 18 StructOD
         * bytes written by StructMsg_IDF2.
         */
        public char[] ProtocolID0xF2 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF2;                    //协议版本号
        public byte MessageID0xF2;                        //消息 ID
        public int CustomerID0xF2;                    //客户区分码
        public int CarID0xF2;                        //车辆标识
        public byte IDStorage0xF2;                        //驾驶员标识存储位置
        public long DriverID0xF2;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF2;                    //包序号
        public byte Reserved0xF2;                        //保留字节 (填充 0)
        public int Len0xF2;                            //消息体长度

        public StructHeader0xF2() {
            ProtocolVer0xF2 = 2;
            MessageID0xF2 = 0x00;
            CustomerID0xF2 = 0;
            CarID0xF2 = 0;
            IDStorage0xF2 = 1;
            DriverID0xF2 = 0;
            Sequence0xF2 = 0;
            Reserved0xF2 = 0;
            Len0xF2 = 24;

            ProtocolID0xF2[0] = 'A';
            ProtocolID0xF2[1] = 'P';
            ProtocolID0xF2[2] = 'T';
            ProtocolID0xF2[3] = 'S';
        }

        /**
         * The message-id parameter is named MessageID0xF0 here; it supplies byte 5, and the
         * MessageID0xF2 field is not touched.
         */
        public int ReadByte(byte MessageID0xF0, byte[] SendMsg, int id, int sequence) {

            Log.d("tony", "driver id:" + DriverID0xF2);
            int iIndex = id;

            // Sequence stored and written little-endian.
            Sequence0xF2 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF2[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF2[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF2[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF2[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF2;
            SendMsg[iIndex + 5] = MessageID0xF0;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF2 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF2 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF2 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF2 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF2 >> 8 & 0xff);

            // Storage flag recomputed from isHaveUSB.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF2 = 0;
            } else {
                IDStorage0xF2 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF2;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF2 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF2 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF2 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF2 >> 24 & 0xff);

            SendMsg[iIndex + 15] = (byte) (Sequence0xF2 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF2 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF2;
            SendMsg[iIndex + 18] = (byte) (Len0xF2 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF2 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Decodes a 0xF2 header from pkg[0].
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xF2[0] = (char) pkg[0];
            ProtocolID0xF2[1] = (char) pkg[1];
            ProtocolID0xF2[2] = (char) pkg[2];
            ProtocolID0xF2[3] = (char) pkg[3];

            ProtocolVer0xF2 = pkg[4];
            MessageID0xF2 = pkg[5];
            CustomerID0xF2 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xF2 = pkg[8] + (pkg[9] << 8);

            IDStorage0xF2 = pkg[10];
            // Driver id from bytes 11–14.
            DriverID0xF2 = bytes2int(pkg, 11);
            Sequence0xF2 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xF2 = pkg[17];
            Len0xF2 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }



	
	/**
	 * Header used for init exchanges. Its ReadByte writes like the others; its WritePackage stores
	 * the received customer and car ids into globalVariable and saves them to a file.
	 */
	public class StructHeaderInit {
		/**
		 * The trailing comments give each field's byte range within the 20-byte header.
		 */
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			// The sequence argument is kept and written at bytes 15–16.
			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			// Storage flag from USB presence.
			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}		
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			// Returns iIndex + 20.
			return iIndex + 20;
		}

		/**
		 * Decodes an init reply at data[0]. The ids go into several globalVariable copies,
		 * selected by NowSendPlatform, instead of this header's own id fields.
		 */
		public void WritePackage(byte[] data) {

			ProtocolIDInit[0] = (char) data[0];
			ProtocolIDInit[1] = (char) data[1];
			ProtocolIDInit[2] = (char) data[2];
			ProtocolIDInit[3] = (char) data[3];
			ProtocolVerInit = data[4];
			MessageIDInit = data[5];
			// Masking each byte before OR reads the id unsigned, e.g. 0x39, 0x30 gives 0x3039 =
			// 12345.
			globalVariable.CustomerIDRecv =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			globalVariable.CustomerIDRecv_SendServer =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			// Only the copy for the current platform changes: "PTX" updates the PTX copy, any of
			// the six listed city names update the second copy, and other names update neither.
			if (globalVariable.clsSocket.NowSendPlatform.equals("PTX")) {
				globalVariable.CustomerIDRecv_PTX_TwicePlatform = (data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			}else if (globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Tainan") ) {
				globalVariable.CustomerIDRecv_MaxWin_TwicePlatform = (data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			}
			// The raw bytes are kept as well, alongside the combined value.
			globalVariable.CustomerIDRecvData6 = data[6];
			globalVariable.CustomerIDRecvData7 = data[7];
			Log.d("tony", "CustomerID:" + globalVariable.CustomerIDRecv);
			globalVariable.CarIDRecv = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);
			globalVariable.CarIDRecv_SendServer = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);
			// The car id is distributed the same way as the customer id above, using bytes 8–9.
			if (globalVariable.clsSocket.NowSendPlatform.equals("PTX")) {
				globalVariable.CarIDRecv_PTX_TwicePlatform = (data[8] & 0xFF) | ((data[9] & 0xFF) << 8);
			}else if (globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Tainan") ) {
				globalVariable.CarIDRecv_MaxWin_TwicePlatform = (data[8] & 0xFF) | ((data[9] & 0xFF) << 8);
			}
			// Raw car id bytes kept next to the combined value.
			globalVariable.CarIDRecvData8 = data[8];
			globalVariable.CarIDRecvData9 = data[9];
			Log.d("tony", "CarID:" + globalVariable.CarIDRecv);
			IDStorageInit = data[10];
			// Driver id from bytes 11–14, stored on this object.
			DriverIDInit = bytes2int(data, 11);
			Log.d("tony", "DriverID:" + DriverIDInit);
			SequenceInit = (data[15] + ((data[16] << 8) & 0xFF00));
			ReservedInit = data[17];

			// persist the received init data in the background
			Thread mThread_SaveInit = new Thread(runSaveInit);
			// Started only after CustomerIDRecv and CarIDRecv are assigned above, because
			// runSaveInit reads them; this method does not wait for it.
			mThread_SaveInit.start();

		}
	}

	
	/**
	 * Header for received frames whose ids and length live in its own fields; the length starts at
	 * 0.
	 */
	public class StructHeaderRecv {
		public char[] ProtocolIDRecv = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerRecv = 2; // 4~4 1 byte
		public byte MessageIDRecv = 0;// 5 1 byte
		public int CustomerIDRecv = 0;// 6~7 2 bytes
		public int CarIDRecv = 0;// 8~9 2 bytes
		public byte IDStorageRecv = 1;// 10 1 byte
		public long DriverIDRecv = 0;// 11~14 4 bytes
		public int SequenceRecv = 0;// 15~16 2 bytes
		public byte ReservedRecv = 0;// 17 1 byte
		public int LenRecv = 0;// 18~19 2 bytes

		public StructHeaderRecv() {

			ProtocolIDRecv[0] = 'A'; // 0~3 4 bytes
			ProtocolIDRecv[1] = 'P'; // 0~3 4 bytes
			ProtocolIDRecv[2] = 'T'; // 0~3 4 bytes
			ProtocolIDRecv[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDRecv);

			// Stored sequence mirrors bytes 15–16.
			SequenceRecv = seq;

			data[iIndex + 0] = (byte) ProtocolIDRecv[0];
			data[iIndex + 1] = (byte) ProtocolIDRecv[1];
			data[iIndex + 2] = (byte) ProtocolIDRecv[2];
			data[iIndex + 3] = (byte) ProtocolIDRecv[3];
			data[iIndex + 4] = ProtocolVerRecv;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDRecv & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDRecv >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDRecv >> 8));
			data[iIndex + 8] = (byte) (CarIDRecv & 0xff);
			data[iIndex + 9] = (byte) ((CarIDRecv >> 8) & 0xFF);

			// Storage flag from isHaveUSB.
			if(globalVariable.isHaveUSB == false){
				IDStorageRecv = 0;
			}else{
				IDStorageRecv = 1;
			}
			
			data[iIndex + 10] = IDStorageRecv;
			data[iIndex + 11] = (byte) (DriverIDRecv & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDRecv >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDRecv >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDRecv >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceRecv & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceRecv >> 8) & 0xFF);

			data[iIndex + 17] = ReservedRecv;

			data[iIndex + 18] = (byte) (LenRecv & 0xFF);
			data[iIndex + 19] = (byte) ((LenRecv >> 8) & 0xFF);

			// Returns iIndex + 20.
			return iIndex + 20;
		}

		/**
		 * Decodes a received header at data[0] into the Recv fields, without touching
		 * globalVariable.
		 */
		public void WritePackage(byte[] data) {

			ProtocolIDRecv[0] = (char) data[0];
			ProtocolIDRecv[1] = (char) data[1];
			ProtocolIDRecv[2] = (char) data[2];
			ProtocolIDRecv[3] = (char) data[3];
			ProtocolVerRecv = data[4];
			MessageIDRecv = data[5];
			CustomerIDRecv = data[6] + ((data[7] << 8) & 0xFF00);
			CarIDRecv = data[8] + (data[9] << 8);
			IDStorageRecv = data[10];
			// Driver id from bytes 11–14.
			DriverIDRecv = bytes2int(data, 11);
			SequenceRecv = (data[15] + ((data[16] << 8) & 0xFF00));
			ReservedRecv = data[17];
			LenRecv = (data[18] + ((data[19] << 8) & 0xFF00));

		}
	}

	/**
	 * Send-only CTSP init header with the standard letters and a default length of 72.
	 */
	public class StructHeaderInit_CTSP {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit_CTSP() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			// Sequence kept in the field and written little-endian.
			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			// Storage flag from USB presence.
			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			// Body begins at the returned offset.
			return iIndex + 20;
		}

	
	}
	
	/**
	 * Header for the second platform of the two-platform mode. It sends like the init header, but
	 * its decoder only updates the second-platform id copies in globalVariable.
	 */
	public class StructHeader_MaxWin_TwicePlatform {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeader_MaxWin_TwicePlatform() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			// Sequence stored and emitted.
			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			// Storage flag from isHaveUSB.
			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Only bytes 6–9 are read; all other header bytes are ignored.
		 */
		public void WritePackage(byte[] data) {

			// Unsigned little-endian decode, e.g. 0x0A, 0x00 gives 10.
			globalVariable.CustomerIDRecv_MaxWin_TwicePlatform =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			globalVariable.CarIDRecv_MaxWin_TwicePlatform = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);

		}
	}

	/**
	 * Canbus init header with "EDCP" letters, version 1 and a fixed default customer id. Its
	 * decoder writes the Canbus id copies in globalVariable.
	 */
	public class StructHeaderInit_Canbus {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 1; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		/**
		 * 10001 is 0x2711, so bytes 6–7 go out as 0x11, 0x27 unless the field is changed.
		 */
		public int CustomerIDInit = 10001;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit_Canbus() {

			ProtocolIDInit[0] = 'E'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'D'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'C'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'P'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			// Sequence stored and written at bytes 15–16.
			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			// Storage flag from USB presence.
			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}
		/**
		 * Reads only the customer and car id bytes into globalVariable and logs them.
		 */
		public void WritePackage(byte[] data) {

			globalVariable.CustomerIDRecv_Canbus =
					data[6] + ((data[7] << 8) & 0xFF00);
					Log.d("tony", "CustomerID_Canbus :" +globalVariable.CustomerIDRecv_Canbus);
			globalVariable.CarIDRecv_Canbus = data[8] + (data[9] << 8);
			Log.d("tony", "CarID_Canbus :" +globalVariable.CarIDRecv_Canbus);
		}
	}

	/**
	 * Header for the KHH OD message with default length 28 and a full decoder.
	 */
	public class StructHeader0xF2_KHH {
		public char[] ProtocolID0xF2 = new char[4]; // 0~3 4 bytes
		public byte ProtocolVer0xF2 = 2; // 4~4 1 byte
		public byte MessageID0xF2 = 0;// 5 1 byte
		public int CustomerID0xF2 = 0;// 6~7 2 bytes
		public int CarID0xF2 = 0;// 8~9 2 bytes
		public byte IDStorage0xF2 = 1;// 10 1 byte
		public long DriverID0xF2 = 0;// 11~14 4 bytes
		public int Sequence0xF2 = 0;// 15~16 2 bytes
		public byte Reserved0xF2 = 0;// 17 1 byte
		public int Len0xF2 = 28;// 18~19 2 bytes

		public StructHeader0xF2_KHH() {

			ProtocolID0xF2[0] = 'A'; // 0~3 4 bytes
			ProtocolID0xF2[1] = 'P'; // 0~3 4 bytes
			ProtocolID0xF2[2] = 'T'; // 0~3 4 bytes
			ProtocolID0xF2[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverID0xF2);

			// Sequence recorded and written little-endian.
			Sequence0xF2 = seq;

			data[iIndex + 0] = (byte) ProtocolID0xF2[0];
			data[iIndex + 1] = (byte) ProtocolID0xF2[1];
			data[iIndex + 2] = (byte) ProtocolID0xF2[2];
			data[iIndex + 3] = (byte) ProtocolID0xF2[3];
			data[iIndex + 4] = ProtocolVer0xF2;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0xF2 & 0xff);
			data[iIndex + 7] = (byte) ((CustomerID0xF2 >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerID0xF2 >> 8));
			data[iIndex + 8] = (byte) (CarID0xF2 & 0xff);
			data[iIndex + 9] = (byte) ((CarID0xF2 >> 8) & 0xFF);
			// Storage flag from isHaveUSB.
			if(globalVariable.isHaveUSB == false){
				IDStorage0xF2 = 0;
			}else{
				IDStorage0xF2 = 1;
			}
			
			data[iIndex + 10] = IDStorage0xF2;
			data[iIndex + 11] = (byte) (DriverID0xF2 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0xF2 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0xF2 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0xF2 >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (Sequence0xF2 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0xF2 >> 8) & 0xFF);

			data[iIndex + 17] = Reserved0xF2;

			data[iIndex + 18] = (byte) (Len0xF2 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0xF2 >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Decodes the header at data[0] into the 0xF2 fields.
		 */
		public void WritePackage(byte[] data) {

			ProtocolID0xF2[0] = (char) data[0];
			ProtocolID0xF2[1] = (char) data[1];
			ProtocolID0xF2[2] = (char) data[2];
			ProtocolID0xF2[3] = (char) data[3];
			ProtocolVer0xF2 = data[4];
			MessageID0xF2 = data[5];
			CustomerID0xF2 = data[6] + ((data[7] << 8) & 0xFF00);
			CarID0xF2 = data[8] + (data[9] << 8);
			IDStorage0xF2 = data[10];
			// Driver id from bytes 11–14.
			DriverID0xF2 = bytes2int(data, 11);
			Sequence0xF2 = (data[15] + ((data[16] << 8) & 0xFF00));
			Reserved0xF2 = data[17];
			Len0xF2 = (data[18] + ((data[19] << 8) & 0xFF00));

		}
	}

    //通訊程式
    public class StructHeader_PTX_TwicePlatform {
        /**
         * Header for the PTX side of two-platform mode. Its sender is the standard 20-byte writer;
         * its decoder only stores the received customer and car ids in globalVariable.
         */
        public char[] ProtocolIDInit = new char[4]; //台灣通訊協定識別碼
        public byte ProtocolVerInit = 0x02; //台灣通訊協定版本
        public byte MessageIDInit = 0x00;
        public int CustomerIDInit = 0x00;
        public int CarIDInit = 0;
        public byte IDStorageInit = 0x01; //駕駛別
        public long DriverIDInit = 0x00; //driver value
        public int SequenceInit = 0; //報文流水號
        public byte ReservedInit = 0; //預留空間
        public int LenInit = 72; //報文長度

        public StructHeader_PTX_TwicePlatform() {
            ProtocolIDInit[0] = 'A';
            ProtocolIDInit[1] = 'P';
            ProtocolIDInit[2] = 'T';
            ProtocolIDInit[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] DestBuffer, int Offset,int iSEQ) {
            Log.d("pkglog", "driver id:"+DriverIDInit);
            // The sequence argument is stored and emitted low byte first at bytes 15–16.
            SequenceInit=iSEQ;
            DestBuffer[Offset + 0] = (byte) ProtocolIDInit[0];
            DestBuffer[Offset + 1] = (byte) ProtocolIDInit[1];
            DestBuffer[Offset + 2] = (byte) ProtocolIDInit[2];
            DestBuffer[Offset + 3] = (byte) ProtocolIDInit[3];
            DestBuffer[Offset + 4] = (byte) ProtocolVerInit;
            DestBuffer[Offset + 5] = (byte) MsgID;
            DestBuffer[Offset + 6] = (byte) (CustomerIDInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 7] = (byte) ((CustomerIDInit >> 8) & (int) 0xFF); // HBS
            Log.d("pkglog","value:"+(CustomerIDInit>>8));
            DestBuffer[Offset + 8] = (byte) (CarIDInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 9] = (byte) ((CarIDInit >> 8) & (int) 0xFF); // HBS
            // Storage flag follows USB presence.
            if (!globalVariable.isHaveUSB)
                IDStorageInit = 0x00;
            else
                IDStorageInit = 0x01;
            DestBuffer[Offset + 10] = (byte) IDStorageInit;
            DestBuffer[Offset + 11] = (byte) (DriverIDInit & (long) 0xFF); // 1
            DestBuffer[Offset + 12] = (byte) ((DriverIDInit >> 8) & (long) 0xFF); // 2
            DestBuffer[Offset + 13] = (byte) ((DriverIDInit >> 16) & (long) 0xFF); // 3
            DestBuffer[Offset + 14] = (byte) ((DriverIDInit >> 24) & (long) 0xFF); // 4
            DestBuffer[Offset + 15] = (byte) (SequenceInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 16] = (byte) ((SequenceInit >> 8) & (int) 0xFF); // HBS
            DestBuffer[Offset + 17] = (byte) ReservedInit;
            DestBuffer[Offset + 18] = (byte) (LenInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 19] = (byte) ((LenInit >> 8) & (int) 0xFF); // HBS
            // Returns Offset + 20.
            return (Offset + 20);
        }

        public void WritePackage(byte[] SourceBuffer) {
            //取得車號與客戶 ID
            int CustomerID = SourceBuffer[6] & (int) 0xFF | ((SourceBuffer[7] & (int) 0xFF) << 8);
            // Both ids are read unsigned from bytes 6–9, e.g. 0xC8, 0x00 gives 200.
            int CarID = SourceBuffer[8] & (int) 0xFF | ((SourceBuffer[9] & (int) 0xFF) << 8);
            // Only the global PTX copies change; this header's own CustomerIDInit and CarIDInit
            // keep the values used when sending.
            globalVariable.CustomerIDRecv_PTX_TwicePlatform = CustomerID;
            globalVariable.CarIDRecv_PTX_TwicePlatform = CarID;
        }
    }

    //Monitor Type
    public class StructMonitor {
        /**
         * Vehicle state shared by every body writer through mTceMonitor. Each ReadByteT* call asks
         * globalVariable.tGPS to write a GPS block and then appends these fields.
         */
        public int AvgSpeed = 30; //average speed
        /**
         * Twenty-slot arrays that ReadByteT1 and ReadByteT1_CTSP send in full, two bytes per slot.
         */
        public int IntSpeed[] = new int[20];
        public int RPM[] = new int[20];
        public byte DutyStatus = 0x01; //駕駛別
        public byte BusStatus = 0x40; //車輛狀態
        /**
         * Sent as four little-endian bytes, so only the low 32 bits reach the frame.
         */
        public long Mileage = 0;
        public float fMileage = 0;
        public float fMileage1 = 0;

        /**
         * Long form: GPS block, then 2 + 40 + 40 + 1 + 1 + 4 = 88 bytes of speed, RPM, status and
         * mileage.
         */
        public int ReadByteT1(byte[] DestBuffer, int Offset) {
            // Tainan and Kaohsiung use tGPS.ReadByteGPS; every other platform name uses
            // tGPS.ReadByte. The returned offset points just past the GPS data.
            Offset = ((!globalVariable.clsSocket.NowSendPlatform.equals("Tainan") && !globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung")) ?
                    globalVariable.tGPS.ReadByte(DestBuffer, Offset) : globalVariable.tGPS.ReadByteGPS(DestBuffer, Offset)); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            int i;
            // Writes all 20 speeds, low byte first, advancing by 2 each time; e.g. 35 becomes
            // 0x23, 0x00.
            for (i = 0; i < 20; i++) {
                DestBuffer[Offset + 0] = (byte) (IntSpeed[i] & (int) 0xFF); // LBS 2*20
                DestBuffer[Offset + 1] = (byte) ((IntSpeed[i] >> 8) & (int) 0xFF); // HBS
                Offset += 2;
            }
            // Twenty RPM values follow, e.g. 1500 (0x05DC) becomes 0xDC, 0x05.
            for (i = 0; i < 20; i++) {
                DestBuffer[Offset + 0] = (byte) (RPM[i] & (int) 0xFF); // LBS 2*20
                DestBuffer[Offset + 1] = (byte) ((RPM[i] >> 8) & (int) 0xFF); // HBS
                Offset += 2;
            }
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            // The leading zeros make 02, 03 and 04 octal literals, equal to 2, 3 and 4 here; a
            // digit 8 or 9 after a leading zero would not compile.
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24) & (long) 0xFF); // HBS
            // Returns the offset past the four mileage bytes.
            return (Offset + 04);
        }
        /**
         * CTSP long form: always uses tGPS.ReadByte_CTSP for the GPS block, then the same 88-byte
         * tail as ReadByteT1.
         */
        public int ReadByteT1_CTSP(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByte_CTSP(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            int i;
            for (i = 0; i < 20; i++) {
                DestBuffer[Offset + 0] = (byte) (IntSpeed[i] & (int) 0xFF); // LBS 2*20
                DestBuffer[Offset + 1] = (byte) ((IntSpeed[i] >> 8) & (int) 0xFF); // HBS
                Offset += 2;
            }
            for (i = 0; i < 20; i++) {
                DestBuffer[Offset + 0] = (byte) (RPM[i] & (int) 0xFF); // LBS 2*20
                DestBuffer[Offset + 1] = (byte) ((RPM[i] >> 8) & (int) 0xFF); // HBS
                Offset += 2;
            }
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            // Unlike ReadByteT1, this uses a plain 4, with the same value.
            return (Offset + 4);
        }

        /**
         * Short form used by most message bodies: GPS block, then 8 bytes: average speed 2, duty
         * 1, bus status 1, mileage 4.
         */
        public int ReadByteT2(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByte(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            // BusStatus here is what StructMsg_IDEA sets to 0x01 or 0x40.
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }

        /**
         * CTSP short form, the same 8-byte tail after tGPS.ReadByte_CTSP.
         */
        public int ReadByteT2_CTSP(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByte_CTSP(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * Short form for station-leave events, passing iSeqIndex and strDate on to
         * tGPS.ReadByteOut_New.
         */
        public int ReadByteT2Out_New(byte[] DestBuffer, int Offset, int iSeqIndex, String strDate) {
            Offset = globalVariable.tGPS.ReadByteOut_New(DestBuffer, Offset, iSeqIndex, strDate); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * Short form with the leave-specific GPS writer tGPS.ReadByteOut.
         */
        public int ReadByteT2Out(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteOut(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * CTSP leave variant, using tGPS.ReadByteOut_CTSP.
         */
        public int ReadByteT2Out_CTSP(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteOut_CTSP(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * Station-arrive short form; iSeqIndex and strDate go to tGPS.ReadByteIn_New.
         */
        public int ReadByteT2In_New(byte[] DestBuffer, int Offset, int iSeqIndex, String strDate) {
            Offset = globalVariable.tGPS.ReadByteIn_New(DestBuffer, Offset, iSeqIndex, strDate); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * Arrive variant using tGPS.ReadByteIn.
         */
        public int ReadByteT2In(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteIn(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            // The extra parentheses only group the mask with the shift; the result equals the
            // other mileage byte expressions.
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8 & (long) 0xFF)); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * CTSP arrive variant using tGPS.ReadByteIn_CTSP.
         */
        public int ReadByteT2In_CTSP(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteIn_CTSP(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8 & (long) 0xFF)); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * Overspeed variant, using tGPS.ReadByteOverSpeed for the GPS block.
         */
        public int ReadByteT2OverSpeed(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteOverSpeed(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
        /**
         * CTSP overspeed variant, using tGPS.ReadByteOverSpeed_CTSP.
         */
        public int ReadByteT2OverSpeed_CTSP(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByteOverSpeed_CTSP(DestBuffer, Offset); //gps
            DestBuffer[Offset + 0] = (byte) (AvgSpeed & (int) 0xFF); // LBS average speed 2
            DestBuffer[Offset + 1] = (byte) ((AvgSpeed >> 8) & (int) 0xFF); // HBS
            Offset += 2;
            DestBuffer[Offset] = DutyStatus; //1
            Offset += 1;
            DestBuffer[Offset] = BusStatus; //1
            Offset += 1;
            DestBuffer[Offset + 0] = (byte) (Mileage & (long) 0xFF); // LBS 4
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8) & (long) 0xFF); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
    }

    //ID00
    public class StructMsg_ID00 {
        /**
         * Registration body fields. IMSI and IMEI are refreshed from the enclosing strIMSI and
         * strIMEI on each ReadByte.
         */
        public char[] IMSI = new char[15];
        public char[] IMEI = new char[15];
        public byte Manufacturer = 0x00;
        public String strOBUversion = "";
        public char[] OBUversion = new char[8];
        public char[] FileName1 = new char[4];
        public char[] FileVersion1 = new char[6];
        public char[] FileName2 = new char[4];
        public char[] FileVersion2 = new char[6];
        public byte RegType = 0x00;
        public byte DriverIDType = 0x01;
        public byte FileNumber = 0;
        public StructMsg_ID00() {
            // Three spaces are prefixed to the configured version. ReadByte later reads
            // OBUversion[0..7], so the configured version needs at least five characters.
            strOBUversion="   " + globalVariable.clsConfig.NowVer_Platform;
            OBUversion = strOBUversion.toCharArray();
            FileName1 = "APTS".toCharArray();
            FileVersion1 = "180814".toCharArray();
            FileName2 = "STOP".toCharArray();
            FileVersion2 = "180814".toCharArray();

        }


        /**
         * Body layout: short monitor block, 15 IMSI bytes, 15 IMEI bytes, manufacturer, 8 version
         * bytes, RegType, DriverIDType, FileNumber, i.e. 42 bytes after the monitor block.
         */
        public int ReadByte(byte[] DestBuffer, int Offset) {
            Offset = mTceMonitor.ReadByteT2(DestBuffer, Offset);
            // strIMSI must hold at least 15 characters, since the loop reads indexes 0–14; each
            // char is cast to one byte.
            IMSI = strIMSI.toCharArray();
            for (int i = 0; i < 15; i++) {
                DestBuffer[Offset++] = (byte) IMSI[i];
            }
            // Same 15-character requirement for strIMEI.
            IMEI = strIMEI.toCharArray();
            for (int i = 0; i < 15; i++) {
                DestBuffer[Offset++] = (byte) IMEI[i];
            }

            DestBuffer[Offset++] = Manufacturer;
            DestBuffer[Offset++] = (byte) OBUversion[0];
            DestBuffer[Offset++] = (byte) OBUversion[1];
            DestBuffer[Offset++] = (byte) OBUversion[2];
            DestBuffer[Offset++] = (byte) OBUversion[3];
            DestBuffer[Offset++] = (byte) OBUversion[4];
            DestBuffer[Offset++] = (byte) OBUversion[5];
            DestBuffer[Offset++] = (byte) OBUversion[6];
            DestBuffer[Offset++] = (byte) OBUversion[7];
            DestBuffer[Offset++] = RegType;
            // DriverIDType is decided on each call from USB presence and written two bytes later.
            if (!globalVariable.isHaveUSB)
                DriverIDType = 0x01;//使用預設ibutton ID
            else
                DriverIDType = 0x00;//使用driver手動輸入ID
            DestBuffer[Offset++] = DriverIDType;
            DestBuffer[Offset++] = FileNumber;
            // Offset now points past FileNumber.
            return (Offset);
        }

    }
	
	/**
	 * The deprecated Date getters are used in SetTime, so the annotation silences those warnings.
	 */
	@SuppressWarnings("deprecation")
	public class StructTime
	{
		/**
		 * Boxed Short; it unboxes when ReadByte masks it, so it must not be null at that point.
		 */
		Short utcYear = 17;
		byte utcMonth = 0;
		byte utcDay = 0;
		byte utcHour = 0;
		byte utcMinute = 0;
		byte utcSecond = 0;

		public void SetTime(Date dt) {
			// Date.getYear() counts from 1900; keep a two-digit year
			utcYear = (short) (dt.getYear() - 100);
			// getMonth counts from 0, so the first month is stored as 0.
			utcMonth = (byte) dt.getMonth();
			utcDay = (byte) dt.getDate();
			utcHour = (byte) dt.getHours();
			utcMinute = (byte) dt.getMinutes();
			utcSecond = (byte) dt.getSeconds();
		}

		/**
		 * Writes six bytes in year, month, day, hour, minute, second order; only the low byte of
		 * the year is sent.
		 */
		public int ReadByte(byte[] data, int iIndex) {
			data[iIndex + 0] = (byte) (utcYear & 0xFF);
			data[iIndex + 1] = (byte) (utcMonth);
			data[iIndex + 2] = (byte) (utcDay);
			data[iIndex + 3] = (byte) (utcHour);
			data[iIndex + 4] = (byte) (utcMinute);
			data[iIndex + 5] = (byte) (utcSecond);
			return (iIndex + 6);
		}
	}
	
	/**
	 * Canbus registration body with the same 42-byte tail as StructMsg_ID00 after the short
	 * monitor block.
	 */
	public class StructMsg_ID00_Canbus
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public String strOBUversion = "";
		public char[] OBUversion = new char[8];
		
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

        public StructMsg_ID00_Canbus() {
        	// Same three-space prefix as StructMsg_ID00, so the configured version again needs at
        	// least five characters for ReadByte's eight reads.
        	strOBUversion = "   " + globalVariable.clsConfig.NowVer_Platform;

        	OBUversion = strOBUversion.toCharArray();
        	
        	FileName1 = ("APTS").toCharArray();
                    FileVersion1 = ("180814").toCharArray();
                    FileName2 = ("STOP").toCharArray();
                    FileVersion2 = ("180814").toCharArray();
		}

		// Monitor data first, then IMSI, IMEI and version info
		public int ReadByte(byte[] data, int iIndex)
		{
			// The monitor block comes first; the returned offset is where IMSI starts.
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			// Fifteen IMSI characters, one byte each; strIMSI must supply at least that many.
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			// Manufacturer, then the eight version characters, with no length field.
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			// 0 with a USB device present and 1 without, matching the field comment.
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			// Returns the offset after FileNumber.
			return iIndex;
		}
	}

	/**
	 * Two-platform registration body: the same layout as the Canbus one, but the version is a
	 * fixed eight-character string set in the constructor.
	 */
	public class StructMsg_ID00_TwicePlatform
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public char[] OBUversion = new char[8];
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

		public StructMsg_ID00_TwicePlatform() {

		// Exactly eight characters, so ReadByte's eight reads always stay in range.
		OBUversion = (" BOLYSYS").toCharArray();                   
        FileName1 = ("APTS").toCharArray();
        FileVersion1 = ("180814").toCharArray();
        FileName2 = ("STOP").toCharArray();
        FileVersion2 = ("180814").toCharArray();
        }
        
		public int ReadByte(byte[] data, int iIndex)
		{
			// Short monitor block first.
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			// Storage-based driver-id type, decided per call.
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			
			return iIndex;
		}
	}
	
	/**
	 * CTSP registration body, identical in layout and constants to the two-platform one.
	 */
	public class StructMsg_ID00_CTSP
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public char[] OBUversion = new char[8];
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

		public StructMsg_ID00_CTSP() {

		OBUversion = (" BOLYSYS").toCharArray();                   
        FileName1 = ("APTS").toCharArray();
        FileVersion1 = ("180814").toCharArray();
        FileName2 = ("STOP").toCharArray();
        FileVersion2 = ("180814").toCharArray();
        }
        
		public int ReadByte(byte[] data, int iIndex)
		{
			// The monitor writer here is the non-CTSP ReadByteT2.
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			// Driver-id type from USB presence.
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			
			return iIndex;
		}
	}
	
	/**
	 * Registration reply decoder: reads the body from offset 20 and fills route, driver, time,
	 * threshold and OTA fields only when the result byte is 0.
	 */
	public class StructMsg_ID01
	{
		public byte Result = 0;
		public byte Schedule = 0;
		public int RouteID = 0;
		public byte RouteDirect = 0;
		public char RouteBranch = '0';
		public byte[] RouteVer = new byte[2];
		public byte[] Reserved = new byte[2];
		public long DriverID = 0;
		public char[] DriverName = new char[9];
		public byte DepartHr = 0;
		public byte DepartMin = 0;
		public StructTime RecvTime = new StructTime();
		
		//端末設定值
		public int Event = 0;
		public int RPM = 0;
		public short Accelerate = 0;
		public short Decelerate = 0;
		public short Halt = 0;
		public short InRadius = 0;
		public short OutRadius = 0;
		public int Movement = 0;
		
		//服務端口位址
		public byte OTAtime = 0;
		public byte[] OTAip = new byte[4];
		public int OTAport = 0;
		public void WritePackage(byte[] data)
		{
			int iIndex = 20;
			// With a nonzero Result the method stops here, and every other field keeps its
			// previous value.
			Result = data[iIndex++];
			if(Result == 0)					//Result = 0 成功，其他 失敗
			{
				Schedule = data[iIndex++];
				Log.d("dev", "Schedule:" + Schedule);
				
				// Java evaluates operands left to right, so the first iIndex++ reads the low byte
				// (offset 22) and the second the high byte (offset 23).
				RouteID = ((int)(data[iIndex++]&0xff) | (int)((data[iIndex++]&0xff) << 8));
				Log.d("dev", "註冊回覆路線:" + RouteID);
				RouteDirect = data[iIndex++];
				RouteBranch = (char)data[iIndex++];
				RouteVer[0] = data[iIndex++];
				RouteVer[1] = data[iIndex++];
				Reserved[0] = data[iIndex++];
				Reserved[1] = data[iIndex++];
				// Driver id at offsets 30–33; the index is advanced by hand because bytes2int does
				// not move it.
				DriverID = bytes2int(data, iIndex); iIndex+= 4;
				// Eight name bytes at offsets 34–41 fill DriverName[0..7]; the ninth slot keeps
				// its initial value.
				DriverName[0] = (char)data[iIndex++];
				DriverName[1] = (char)data[iIndex++];
				DriverName[2] = (char)data[iIndex++];
				DriverName[3] = (char)data[iIndex++];
				DriverName[4] = (char)data[iIndex++];
				DriverName[5] = (char)data[iIndex++];
				DriverName[6] = (char)data[iIndex++];
				DriverName[7] = (char)data[iIndex++];
				DepartHr = data[iIndex++];
				DepartMin = data[iIndex++];
				// Reply time at offsets 44–49, stored in the StructTime fields without conversion.
				RecvTime.utcYear = (short)data[iIndex++];
				RecvTime.utcMonth = data[iIndex++];
				RecvTime.utcDay = data[iIndex++];
				RecvTime.utcHour = data[iIndex++];
				RecvTime.utcMinute = data[iIndex++];
				RecvTime.utcSecond = data[iIndex++];
				
				//端末設定值
				Event = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
				RPM = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
				// Single bytes widen with sign, so 0xF0 becomes -16.
				Accelerate = (short)(data[iIndex++]);
				Decelerate = (short)(data[iIndex++]);
				Halt = (short)(data[iIndex++]);
				InRadius = (short)(data[iIndex++]);
				OutRadius = (short)(data[iIndex++]);
				Movement = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff) <<8));

				//服務端口位址
				OTAtime = (byte)(data[iIndex++]);
				OTAip[0] = (byte)(data[iIndex++]);
				OTAip[1] = (byte)(data[iIndex++]);
				OTAip[2] = (byte)(data[iIndex++]);
				OTAip[3] = (byte)(data[iIndex++]);
				// Port read low byte first, e.g. 0x90, 0x1F gives 8080.
				OTAport = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
			}
		}
	}




	//ID04_Canbus
	public class StructMsg_ID04_Canbus
	{
		/**
		 * Canbus status body. Each ReadByte parses CAN values held as strings in globalVariable,
		 * scales them and packs them around a GPS block.
		 */
		public char[] PROVIDER=new char[15];
		public char[] PROVIDER1=new char[15];
		public byte[] PROVIDER3=new byte[15];

		public char[] CAR_NUMBER=new char[8];
		public char[] CAR_NUMBER1 = new char[8];

		public byte Charge_State=0;//1byte
		public byte Car_State=2;//1byte
		public byte AIR_CONDITION=0;//1byte //0:close // 1:open


		public float DR_MILE=0;
		public float DR_MILE1=0;
		public String strDR_MILE1 = "0";
		public float DR_MILE2=0;
		/**
		 * Mileage is sent in tenths over three bytes, e.g. "1234.5" becomes 12345 (0x003039):
		 * 0x39, 0x30, 0x00.
		 */
		public long lDR_MILE=0;//3bytes

		public float REMAINING_BATTERY=0;
		public int iREMAINING_BATTERY=0;//1byte

		public float Speed=0;
		public int iSpeed=0;//1bytes//Km/H

		public float TOTAL_CURRENT=0;
		public float TOTAL_CURRENT1=0;
		public long lTOTAL_CURRENT=0;//2byte

		public int MOTOR_SPEED=0;//2bytes

		public char[] ROUTE=new char[6];
		public char[] ROUTE1 = new char[6];
        public char[] ROUTE_FEEDER = new char[6];
        public char[] ROUTE_FEEDER1=new char[6];

        public byte DIRECTION =1;


        public long lBATTERY_AVG_TEMP=0;//2bytes
        public float CAR_OUT_TEMP=0;
        /**
         * Sent as one signed byte, so -5 is written as 0xFB.
         */
        public int iCAR_OUT_TEMP=0;//1byte//signed:-128~127
        public float ELEC_GATE_DEPTH=0;
        public int iELEC_GATE_DEPTH=0;


        public float BatteryHighTemp=0;
        public float BatteryLowTemp=0;
        public float BatteryTempSum=0;
        public float BatteryTempAvg=0;
        public float BatteryTempAvg1=0;

        public int ReadByte(byte[] data, int iIndex)
        {
            int i=0;

            //PROVIDER
            for(i=0;i<15;i++)
            {
                // Reset on each call, so no characters from a previous call remain.
                PROVIDER[i]='0';
            }
            for(i=0;i<15;i++)
            {
                // Zero-filled 15-byte provider slot; encoded brand bytes overwrite its start and
                // the rest stays 0.
                PROVIDER3[i]=0x00;
            }

            byte[] PROVIDER2 = null;
            try
            {
                // A brand string equal to the first fixed text is replaced by a longer fixed text;
                // any other brand is encoded as is. Both use UTF-8, so a CJK character takes three
                // bytes.
                if(globalVariable.CanGetBrand.equals("凱勝"))
                {
                    PROVIDER2=("凱勝綠能").getBytes("UTF-8");
                }
                else
                {
                    PROVIDER2 = globalVariable.CanGetBrand.getBytes("UTF-8");
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            for(i=0;i<PROVIDER2.length;i++)
            {
                PROVIDER3[i]=PROVIDER2[i];
            }

            // All 15 bytes are sent whatever the brand length.
            for(i=0;i<PROVIDER3.length;i++)
            {
                data[iIndex++]=(byte) PROVIDER3[i];
            }


            data[iIndex++]=(byte) Charge_State;


            //CAR_NUMBER
            for(i=0;i<8;i++)
            {
                // The car number slot is cleared to zeros first, so a shorter bus number is
                // zero-padded to 8 bytes.
                CAR_NUMBER[i]= 0;
            }

            CAR_NUMBER1 = globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray();

            for(i=0;i<globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray().length;i++)
            {
                CAR_NUMBER[i]=CAR_NUMBER1[i];
            }

            // Exactly eight car-number bytes, each char cast to one byte.
            for(i=0;i<8;i++)
            {
                data[iIndex++]=(byte) CAR_NUMBER[i];
            }



            data[iIndex++]=(byte) Car_State;

            // AC flag: for the first brand it is 1 whenever CanOutsideT is non-empty. For every
            // other brand, including the second named one, it is 1 when CanCold1 or CanCold2
            // equals "1".
            if (globalVariable.CanGetBrand.equals("凱勝"))
            {
                if (!globalVariable.CanOutsideT.equals(""))
                {
                    AIR_CONDITION = 1;
                }
                else
                {
                    AIR_CONDITION = 0;
                }
            }
            else if (globalVariable.CanGetBrand.equals("創奕能源"))
            {
                if (globalVariable.CanCold1.equals("1") || globalVariable.CanCold2.equals("1"))
                {
                    AIR_CONDITION = 1;
                }
                else
                {
                    AIR_CONDITION = 0;
                }
            }
            else
            {
                if (globalVariable.CanCold1.equals("1") || globalVariable.CanCold2.equals("1"))
                {
                    AIR_CONDITION = 1;
                }
                else
                {
                    AIR_CONDITION = 0;
                }
            }

            data[iIndex++]=(byte) AIR_CONDITION;




            //TotalMile

                try
                {
                    // A parse failure is swallowed, and lDR_MILE keeps the previous call's value,
                    // so the last good mileage is sent again.
                    DR_MILE= Float.valueOf(globalVariable.CanTotalMile);
                    DR_MILE1=DR_MILE*10;
                    lDR_MILE=(long)DR_MILE1;
                }
                catch(Exception e)
                {}



            // Three little-endian bytes, so mileage above 1677721.5 (tenths above 0xFFFFFF) loses
            // its top bits.
            data[iIndex++]=(byte) (lDR_MILE & 0xFFL);
            data[iIndex++]=(byte) ((lDR_MILE >> 8) & 0xFFL);
            data[iIndex++]=(byte) ((lDR_MILE >> 16) & 0xFFL);

            //REMAINING_BATTERY
                try
                {
                    // State of charge: the fraction is dropped by the int cast, e.g. "87.9" sends
                    // 87.
                    REMAINING_BATTERY= Float.valueOf(globalVariable.CanBatterySOC);
                    iREMAINING_BATTERY=(int)REMAINING_BATTERY;
                }
                catch(Exception e)
                {}

            data[iIndex++]= (byte)iREMAINING_BATTERY;


            //Speed
                try
                {
                    // Speed is truncated to an int and sent as one byte.
                    Speed= Float.valueOf(globalVariable.CanSpeed);
                    iSpeed=(int)Speed;
                }
                catch(Exception e)
                {}
            data[iIndex++]= (byte)iSpeed;
            // A zero pad byte precedes the GPS block.
            data[iIndex++] = 0x00;


            //GPS data
            iIndex=globalVariable.tGPS.ReadByteCanbus(data, iIndex);

            //TOTAL_CURRENT
                try
                {
                    // Current in tenths over two bytes, e.g. "12.3" gives about 123 (0x7B, 0x00);
                    // a value lost to a parse failure keeps the previous one.
                    TOTAL_CURRENT= Float.valueOf(globalVariable.CanElectriccurrent);
                    TOTAL_CURRENT1 = TOTAL_CURRENT * 10;
                    lTOTAL_CURRENT=(long)TOTAL_CURRENT1;
                }
                catch(Exception e)
                {}

            data[iIndex++]=(byte) (lTOTAL_CURRENT & 0xFFL);
            data[iIndex++]=(byte) ((lTOTAL_CURRENT >> 8) & 0xFFL);

            //Brake
            if(globalVariable.CanBreakSW.equals("1"))
            {
                data[iIndex++] = (byte)0x01;
            }
            else//0x00
            {
                data[iIndex++] = 0x00;
            }


            //MOTOR_SPEED
                try
                {
                    // Integer parsing; a decimal string throws and leaves the previous MOTOR_SPEED
                    // in place.
                    MOTOR_SPEED= Integer.valueOf(globalVariable.CanRPM);
                }
                catch(Exception e)
                {}
                data[iIndex++]= (byte)(MOTOR_SPEED & 0xFF);
                data[iIndex++]= (byte)((MOTOR_SPEED >> 8) & 0xFF);

            //ROUTE_CODE
            if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
            {
                data[iIndex++] = 0x0A;//"PTX"
            }
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan"))
            {
                data[iIndex++] = 0x06;//"Taoyuan"
            }
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taichung"))
            {
                data[iIndex++] = 0x07;//"Taichung"
            }
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
            {
                data[iIndex++] = 0x08;//"Tainan"
            }
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung"))
            {
                data[iIndex++] = 0x09;//"Kaohsiung"
            }
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taipei"))
            {
                data[iIndex++] = 0x2D;//"Taipei"
            }
            else
            {
                data[iIndex++] = 0x0A;//"PTX"
            }




            //Route
            for(i=0;i<6;i++)
            {
                // Six-byte route slot cleared before copying.
                ROUTE[i]=0;
            }

            String strRouteUID="";
            try
            {
                // Drops the first three characters of the route UID. Any exception, such as a
                // missing entry or a shorter string, leaves the empty string and therefore six
                // zero bytes.
                strRouteUID = globalVariable.clsVaoucher.cbs[0].strRouteUID.substring(3);
            }
            catch(Exception e)
            {}

            ROUTE1 = strRouteUID.toCharArray();

            for(i=0;i<strRouteUID.toCharArray().length;i++)
            {
                ROUTE[i]=ROUTE1[i];
            }

            // Always six bytes; e.g. a UID "ABC123" yields '1', '2', '3', 0, 0, 0.
            for(i=0;i<ROUTE.length;i++)
            {
                data[iIndex++]= (byte) ROUTE[i];
            }


            //ROUTE_FEEDER
            for (i = 0; i < 6; i++)
            {
                ROUTE_FEEDER[i] = 0;
            }

            String strSubRouteUID = "";
            try
            {
                // The sub-route UID is handled the same way: three leading characters removed, and
                // empty on any exception.
                strSubRouteUID = globalVariable.clsVaoucher.cbs[0].strSubRouteUID.substring(3);
            }
            catch (Exception e)
            {
            }


            ROUTE_FEEDER1 = strSubRouteUID.toCharArray();

            for (i = 0; i < strSubRouteUID.toCharArray().length; i++)
            {
                ROUTE_FEEDER[i] = ROUTE_FEEDER1[i];
            }

            for (i = 0; i < ROUTE_FEEDER.length; i++)
            {
                data[iIndex++] = (byte) ROUTE_FEEDER[i];
            }


            //Direction
            data[iIndex++] = DIRECTION;




            try
            {
                // Battery temperature is the mean of high and low, in tenths; e.g. 30.5 and 29.5
                // give 30.0, sent as 300 (0x2C, 0x01).
                BatteryHighTemp = Float.valueOf(globalVariable.CanBatteryHighT);
                BatteryLowTemp = Float.valueOf(globalVariable.CanBatteryLowT);
                BatteryTempSum = BatteryHighTemp + BatteryLowTemp;
                BatteryTempAvg = BatteryTempSum / 2;
                BatteryTempAvg1 = BatteryTempAvg * 10;
                lBATTERY_AVG_TEMP=(long)BatteryTempAvg1;


                // The parsed inputs and intermediate values are recorded as text for the
                // background report.
                stacktrace=""+globalVariable.CanBatteryHighT+" , "+globalVariable.CanBatteryLowT+" , "+BatteryHighTemp+" , "+BatteryLowTemp+" , "+BatteryTempSum+" , "+BatteryTempAvg+" , "+BatteryTempAvg1+" , "+lBATTERY_AVG_TEMP;

                // Each successful call starts a new report thread, so every ReadByte triggers one
                // web post.
                Thread mThread_ID04_Canbus_Exception = new Thread(runID04_Canbus_Exception);
                mThread_ID04_Canbus_Exception.start();
            }
            catch(Exception e)
            {
                // On a parse failure the exception text is reported instead, and lBATTERY_AVG_TEMP
                // keeps its previous value.
                stacktrace=""+e;

                Thread mThread_ID04_Canbus_Exception = new Thread(runID04_Canbus_Exception);
                mThread_ID04_Canbus_Exception.start();
            }
            data[iIndex++]= (byte) (lBATTERY_AVG_TEMP & 0xFFL);
            data[iIndex++]= (byte) ((lBATTERY_AVG_TEMP >> 8) & 0xFFL);



            //CAR_OUT_TEMP
            try
            {
                // Outside temperature truncated toward zero and sent as a signed byte.
                CAR_OUT_TEMP= Float.valueOf(globalVariable.CanOutsideT);
                iCAR_OUT_TEMP=(int)CAR_OUT_TEMP;
            }
            catch(Exception e)
            {}
            data[iIndex++]= (byte)iCAR_OUT_TEMP;




            //ELEC_GATE_DEPTH
            try
            {
                // Accelerator input parsed from CanAcceSW and truncated to one byte.
                ELEC_GATE_DEPTH= Float.valueOf(globalVariable.CanAcceSW);
                iELEC_GATE_DEPTH=(int)ELEC_GATE_DEPTH;
            }
            catch(Exception e)
            {}
            data[iIndex++]= (byte)iELEC_GATE_DEPTH;


            // Returns the offset after the last CAN byte.
            return iIndex;
        }
    }

	//************************************* TCE封包資料結構 Define ******************************************//

    public class StructMsg_ID08 {

        /**
         * Event body selector: ReadByte writes six common bytes, then the content object that
         * matches the event code, or nothing more for an unknown code.
         */
        public int EventType = 0;
        public int RouteID = 0;

        /**
         * Direction and branch default to 1 and '0', the same defaults as the route bodies.
         */
        public byte RouteDirect = 0x01;
        public char RouteBranch = '0';

        public EventContent_0001 ec0001 = new EventContent_0001();
        public EventContent_0002 ec0002 = new EventContent_0002();
        public EventContent_0004 ec0004 = new EventContent_0004();
        public EventContent_0008 ec0008 = new EventContent_0008();
        public EventContent_0010 ec0010 = new EventContent_0010();
        public EventContent_0020 ec0020 = new EventContent_0020();
        public EventContent_0040 ec0040 = new EventContent_0040();
        public EventContent_0080 ec0080 = new EventContent_0080();
        public EventContent_0100 ec0100 = new EventContent_0100();
        public EventContent_8000 ec8000 = new EventContent_8000();
        public EventContent_4000 ec4000 = new EventContent_4000();


        /**
         * Common part: event code, route id (each little-endian), direction, branch character.
         */
        public int ReadByte(int Event, byte[] packet, int iPos ) {
            EventType = Event;

            //存入数组
            packet[iPos++] = (byte)(EventType & 0xFF);
            packet[iPos++] = (byte)((EventType >> 8) & 0xFF);
            packet[iPos++] = (byte)(RouteID & 0xFF);
            packet[iPos++] = (byte)((RouteID >> 8) & 0xFF);
            packet[iPos++] = RouteDirect;
            packet[iPos++] = (byte)(RouteBranch & 0xFF);
            // The switch matches only the listed single-bit codes; a combined value such as 0x0003
            // falls to default and adds no content.
            switch (EventType)
            {
                case 0x0001:
                    iPos = ec0001.ReadByte(packet, iPos);
                    break;

                case 0x0002:
                    iPos = ec0002.ReadByte(packet, iPos);
                    break;

                case 0x0004:
                    iPos = ec0004.ReadByte(packet, iPos);
                    break;

                case 0x0008:
                    iPos = ec0008.ReadByte(packet, iPos);
                    break;

                case 0x0010:
                    iPos = ec0010.ReadByte(packet, iPos);
                    break;

                case 0x0020:
                    iPos = ec0020.ReadByte(packet, iPos);
                    break;

                case 0x0040:
                    iPos = ec0040.ReadByte(packet, iPos);
                    break;

                case 0x0080:
                    iPos = ec0080.ReadByte(packet, iPos);
                    break;

                case 0x0100:
                    iPos = ec0100.ReadByte(packet, iPos);
                    break;
                case 0x4000:
                    iPos = ec4000.ReadByte(packet, iPos);
                    break;
                case 0x8000:
                    iPos = ec8000.ReadByte(packet, iPos);
                    break;
                default:
                    break;
            }

            return iPos;
        }

        /**
         * Station event content: arrive or leave monitor block, then station id, content type and
         * the one-shot door flag.
         */
        public class EventContent_0001 {  // IN_OUT
            public int   StationID = 1;
            public byte EventContentType = 1;  //1: IN, otherwise OUT

            public int ReadByte(byte[] packet, int iPtr) {
                // Type 1 selects the arrive GPS writer; any other value selects the leave writer.
                if (EventContentType == 1)
                    iPtr = mTceMonitor.ReadByteT2In(packet, iPtr);
                else
                    iPtr = mTceMonitor.ReadByteT2Out(packet, iPtr);
                // Station id little-endian, e.g. 258 gives 0x02, 0x01.
                packet[iPtr++] = (byte)(StationID & 0xFF);
                packet[iPtr++] = (byte)((StationID >> 8) & 0xFF);
                packet[iPtr++] = (byte)EventContentType;
                //增加否有Door開的動作
                packet[iPtr++] = (byte)DoorOpen;
                // Cleared right after use, so a later station frame reports 0 unless DoorOpen is
                // set again.
                DoorOpen = 0;
                return iPtr;
            }
        }

        /**
         * Speed-type content: normal monitor block when EventType is 0, overspeed block otherwise,
         * then station id, type, value and reserved.
         */
        public class EventContent_0002 {
            public int   StationID = 2;
            public byte EventType = 0x00;
            public int   Value = 1000;
            public byte Reserved = 0x00;

            public int ReadByte(byte[] packet, int iPtr) {
                if (EventType==0x00)
                    iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                else
                    iPtr = mTceMonitor.ReadByteT2OverSpeed(packet, iPtr);
                packet[iPtr++] = (byte)(StationID & 0xFF);
                packet[iPtr++] = (byte)((StationID >> 8) & 0xFF);
                packet[iPtr++] = (byte)(EventType & 0xFF);
                // Value 1000 (0x03E8) is written as 0xE8, 0x03.
                packet[iPtr++] = (byte)(Value & 0xFF);
                packet[iPtr++] = (byte)((Value >> 8) & 0xFF);
                packet[iPtr++] = Reserved;
                return iPtr;
            }
        }
        /**
         * Content with a short monitor block, event type, two-byte speed and reserved byte, e.g.
         * speed 30 gives 0x1E, 0x00.
         */
        public class EventContent_0004 {

            public byte EventType = 1;
            public int   Speed = 30;
            public byte Reserved = 0x00;



            public int ReadByte(byte[] packet, int iPtr) {
                iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++] = EventType;
                packet[iPtr++] = (byte)(Speed & 0xFF);
                packet[iPtr++] = (byte)((Speed >> 8) & 0xFF);
                packet[iPtr++] = Reserved;
                return iPtr;
            }
        }

        /**
         * Content that clears the DoorOpen flag without writing it, after the event type and
         * reserved byte.
         */
        public class EventContent_0008 {

            public byte EventType = 1;
            public byte Reserved = 0x00;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++] = EventType;
                packet[iPtr++] = Reserved;
                //清除DoorOpen
                DoorOpen = 0;
                return iPtr;
            }
        }
        /**
         * Content with a short monitor block followed by an event type byte and a flag byte.
         */
        public class EventContent_0010 {

            public byte EventType = 2;
            public byte EventFlag = 1;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++] = EventType;
                packet[iPtr++] = EventFlag;
                return iPtr;
            }
        }
        /**
         * Content with a short monitor block and two bytes: current type and previous type.
         */
        public class EventContent_0020 {

            public byte EventType = 1;
            public byte EventPreType = 0x00;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++] = EventType;
                packet[iPtr++] = EventPreType;
                return iPtr;
            }
        }

        /**
         * Movement content: short monitor block plus a two-byte value, e.g. the default 10 gives
         * 0x0A, 0x00.
         */
        public class EventContent_0040 {
            public int Movement = 10;


            public int ReadByte(byte[] packet, int iPtr) {
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++]=(byte)(Movement & 0xFF);
                packet[iPtr++]=(byte)((Movement >> 8) & 0xFF);
                return iPtr;
            }
        }

        /**
         * Info content: the int InfoID is only logged; the two bytes written come from InfoID1 and
         * InfoID2.
         */
        public class EventContent_0080 {
            public int InfoID= 11;
            public byte EventType = 0x00;
            public byte Reserved = 0x00;
            public byte InfoID1 = 0;
            public byte InfoID2 = 0;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                Log.d("tony","InfoID Send:"+InfoID);
                packet[iPtr++] = InfoID1;
                packet[iPtr++] = InfoID2;

                packet[iPtr++] = EventType;
                packet[iPtr++] = Reserved;

                return iPtr;
            }
        }

        /**
         * Region content: short monitor block plus a little-endian region id.
         */
        public class EventContent_0100 {

            public int   RegionID = 0;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++]=(byte)(RegionID & 0xFF);
                packet[iPtr++]=(byte)((RegionID >> 8) & 0xFF);
                return iPtr;
            }
        }

        /**
         * Monitor-only content with no extra bytes.
         */
        public class EventContent_8000{
            public int ReadByte(byte[] packet, int iPtr) {
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                return iPtr;
            }
        }

        /**
         * Content with two info bytes, then the event type and previous type.
         */
        public class EventContent_4000{
            public byte EventType = 1;
            public byte EventPreType = 0x00;
            public byte InfoID1 = 0;
            public byte InfoID2 = 0;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                //存入數組
                packet[iPtr++] = InfoID1;
                packet[iPtr++] = InfoID2;
                packet[iPtr++] = EventType;
                packet[iPtr++] = EventPreType;

                return iPtr;
            }
        }

    }//ID08

    /**
     * Second Canbus status body with the same byte layout as StructMsg_ID04_Canbus. It differs in
     * taking battery temperature from one CAN value and starting no report thread.
     */
    public class StructMsg_ID04_Canbus_Third
    {
        public char[] PROVIDER = new char[15];
        public char[] PROVIDER1 = new char[15];
        public byte[] PROVIDER3 = new byte[15];
        public char[] CAR_NUMBER = new char[8];
        public char[] CAR_NUMBER1 = new char[8];
        public byte		Charge_State = 0x00;
        public byte     Car_State = 0x02;
        public byte		AIR_CONDITION = 0x00;         //0x01 :開 ,0x00:關
        public float		DR_MILE = 0;
        public float		DR_MILE1 = 0;
        public String strDR_MILE1 = "0";
        public float		DR_MILE2 = 0;
        public long     lDR_MILE = 0;
        public float		REMAINING_BATTERY = 0;
        public int		iREMAINING_BATTERY = 0;
        public float		Speed = 0;
        public int		iSpeed = 0;
        public float		TOTAL_CURRENT = 0;
        public float		TOTAL_CURRENT1 = 0;
        public long		lTOTAL_CURRENT = 0;
        public int		MOTOR_SPEED = 0;
        public char[] ROUTE = new char[6];
        public char[] ROUTE1 = new char[6];
        public char[] ROUTE_FEEDER = new char[6];
        public char[] ROUTE_FEEDER1 = new char[6];
        public byte DIRECTION = 0x01;
        public long lBATTERY_AVG_TEMP = 0;

        public float CAR_OUT_TEMP = 0;
        public int iCAR_OUT_TEMP = 0;

        public float ELEC_GATE_DEPTH = 0;
        public int iELEC_GATE_DEPTH = 0;

        public float BatteryHighTemp = 0;
        public float BatteryLowTemp = 0;
        public float BatteryTempSum = 0;
        public float BatteryTempAvg = 0;
        public float BatteryTempAvg1 = 0;



        public int ReadByte(byte[] packet, int iPtr) {
            byte[] bBrand;
            int i;

            // 0x30 pre-fills the char provider array, but only the zero-filled byte array
            // PROVIDER3 is sent.
            for(i=0;i<15;i++)
                PROVIDER[i]=0x30;
            for(i=0;i<15;i++)
                PROVIDER3[i]=0;
            try {
                // Same brand substitution and UTF-8 encoding as the other Canbus body.
                if (globalVariable.CanGetBrand.equals("凱勝")){
                    bBrand = "凱勝綠能".getBytes("UTF-8");
                }
                else {
                    bBrand = globalVariable.CanGetBrand.getBytes("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                bBrand = null;
            }
            for(i=0;i<bBrand.length ;i++)
                PROVIDER3[i] = bBrand[i];
            // All 15 provider bytes are sent.
            for(i=0;i<15;i++){
                packet[iPtr++] = PROVIDER3[i];
            }
                packet[iPtr++] = Charge_State;
                // Car number zero-padded to eight bytes.
                for(i=0;i<8;i++){
                    CAR_NUMBER[i]=0;
                }
                CAR_NUMBER1=globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray();
                for(i=0;i<globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray().length;i++){
                    CAR_NUMBER[i]=CAR_NUMBER1[i];
                }
                for(i=0;i<8;i++)
                    packet[iPtr++] = (byte)CAR_NUMBER[i];
                packet[iPtr++] = Car_State;
                // Same AC rules: the first brand depends on a non-empty CanOutsideT, all others on
                // either cooling flag equal to "1".
                if (globalVariable.CanGetBrand.equals("凱勝")){
                    if (globalVariable.CanOutsideT.equals(""))
                        AIR_CONDITION = 0x00;
                    else
                        AIR_CONDITION = 0x01;
                }
                else if(globalVariable.CanGetBrand.equals("創奕能源")) {
                    if ((globalVariable.CanCold1.equals("1") ) || (globalVariable.CanCold2.equals("1")))
                        AIR_CONDITION = 0x01;
                    else
                        AIR_CONDITION = 0x00;
                }
                else {
                    if ((globalVariable.CanCold1.equals("1") ) || (globalVariable.CanCold2.equals("1")))
                        AIR_CONDITION = 0x01;
                    else
                        AIR_CONDITION = 0x00;
                }
                packet[iPtr++] = AIR_CONDITION;


                try {
                    // Mileage in tenths over three bytes; a failed parse keeps the last value.
                    DR_MILE = Float.valueOf(globalVariable.CanTotalMile);
                    DR_MILE1 = (DR_MILE * 10)  ;
                    lDR_MILE = (long)DR_MILE1;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)(lDR_MILE & 0xff);
                packet[iPtr++] = (byte)((lDR_MILE >> 8) & 0xff);
                packet[iPtr++] = (byte)((lDR_MILE >> 16) & 0xff);

                try {
                    REMAINING_BATTERY = Float.valueOf(globalVariable.CanBatterySOC);
                    iREMAINING_BATTERY = (int)REMAINING_BATTERY;
                }catch (Exception e) {}
                // State of charge truncated to one byte.
                packet[iPtr++] = (byte)iREMAINING_BATTERY;

                try {
                    Speed = Float.valueOf(globalVariable.CanSpeed);
                    iSpeed = (int)Speed;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)iSpeed;

                // Zero pad byte before the Canbus GPS block.
                packet[iPtr++] = 0x00;
                iPtr=globalVariable.tGPS.ReadByteCanbus(packet, iPtr);

                try {
                    // Current in tenths, two bytes little-endian.
                    TOTAL_CURRENT = Float.valueOf(globalVariable.CanElectriccurrent);
                    TOTAL_CURRENT1 = (TOTAL_CURRENT * 10)  ;
                    lTOTAL_CURRENT = (long)TOTAL_CURRENT1;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)(lTOTAL_CURRENT & 0xff);  //總電流
                packet[iPtr++] = (byte)((lTOTAL_CURRENT  >> 8) & 0xff);

                    // Brake byte is 1 only for "1".
                    if (globalVariable.CanBreakSW.equals("1"))
                        packet[iPtr++] = 0x01;
                    else
                        packet[iPtr++] = 0x00;

                try {
                    // Motor speed needs an integer string; otherwise the previous value is sent.
                    MOTOR_SPEED = Integer.valueOf(globalVariable.CanRPM);
                }catch (Exception e) {}

                packet[iPtr++] = (byte) (MOTOR_SPEED & 0xff);  //馬達轉速
                packet[iPtr++] = (byte) ((MOTOR_SPEED >> 8) & 0xff);
            // platform code of the current send target
            if (globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
                packet[iPtr++] = 0x0A;
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan"))
                packet[iPtr++] = 0x06;
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taichung"))
                packet[iPtr++] = 0x07;
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
                packet[iPtr++] = 0x08;
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung"))
                packet[iPtr++] = 0x09;
            else if (globalVariable.clsSocket.NowSendPlatform.equals("Taipei"))
                packet[iPtr++] = 0x2D;
            else
                packet[iPtr++] = 0x0A;





            //路線

            String strRouteID="";
            String strRouteBranch="";

            for(i=0;i<6;i++){
                ROUTE[i]=0;
            }
            try {
                // Route UID minus its first three characters; any exception leaves six zero bytes.
                strRouteID = (globalVariable.clsVaoucher.cbs[0]).strRouteUID.substring(3);
            }catch (Exception e){
            }
            ROUTE1=strRouteID.toCharArray();
            for(i=0;i<strRouteID.toCharArray().length;i++){
                ROUTE[i]=ROUTE1[i];
            }
            for(i=0;i<6;i++)
                packet[iPtr++] = (byte)ROUTE[i];

            //支線
            for(i=0;i<6;i++){
                ROUTE_FEEDER[i]=0;
            }
            try {
                // Sub-route UID treated the same way.
                strRouteBranch = (globalVariable.clsVaoucher.cbs[0]).strSubRouteUID.substring(3);
            }catch (Exception e3){

            }
            ROUTE_FEEDER1=strRouteBranch.toCharArray();
            for(i=0;i<strRouteBranch.toCharArray().length;i++){
                ROUTE_FEEDER[i]=ROUTE_FEEDER1[i];
            }
            for(i=0;i<6;i++)
                packet[iPtr++] = (byte)ROUTE_FEEDER[i];

            packet[iPtr++] = DIRECTION;


            try {
                // High and low are both read from CanBatteryTemp, so the average equals that
                // single reading; e.g. "25.4" gives 254.
                BatteryHighTemp = Float.valueOf(globalVariable.CanBatteryTemp);
                BatteryLowTemp = Float.valueOf(globalVariable.CanBatteryTemp);
                BatteryTempSum = BatteryHighTemp + BatteryLowTemp;
                BatteryTempAvg = BatteryTempSum / 2;
                BatteryTempAvg1 = (BatteryTempAvg * 10)  ;
                lBATTERY_AVG_TEMP = (long)BatteryTempAvg1;

            }catch (Exception e) {}
            // Two little-endian bytes; a parse failure resends the previous value.
            packet[iPtr++] = (byte)( lBATTERY_AVG_TEMP     & 0xff);
            packet[iPtr++] = (byte)((lBATTERY_AVG_TEMP >> 8) & 0xff);

            try {
                CAR_OUT_TEMP = Float.valueOf(globalVariable.CanOutsideT);
                iCAR_OUT_TEMP = (int)CAR_OUT_TEMP;

            }catch (Exception e) {}
            // Outside temperature as a signed byte.
            packet[iPtr++] = (byte)iCAR_OUT_TEMP;

            try {
                ELEC_GATE_DEPTH = Float.valueOf(globalVariable.CanAcceSW);
                iELEC_GATE_DEPTH = (int)ELEC_GATE_DEPTH;

            }catch (Exception e) {}
            // Accelerator depth as one byte.
            packet[iPtr++] = (byte)iELEC_GATE_DEPTH;

            return iPtr;
        }
    }


	/**
	 * Event body variant that handles only the station event 0x001, forwarding a speed and a date
	 * string to the GPS writers.
	 */
	public class StructMsg_ID08_New
    {
        public int EventType = 0;
        public int i_speed_1 = 0;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public char RouteBranch = '0';
        public String strDate_1 = "";
        /**
         * Writes the six common bytes by absolute index and then advances iIndex by 6; any other
         * event code returns after those six bytes.
         */
        public int ReadByte(int event, byte[] data, int iIndex, int speed, String strDate)
        {
            EventType = event;
            i_speed_1 = speed;
            strDate_1 = strDate;
            data[iIndex + 0] = (byte)(EventType & 0xFF);
            data[iIndex + 1] = (byte)((EventType >> 8) & 0xFF);
            data[iIndex + 2] = (byte)(RouteID & 0xFF);
            data[iIndex + 3] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 4] = RouteDirect;
            data[iIndex + 5] = (byte)(RouteBranch & 0xFF);
            iIndex += 6;
            switch (EventType)
            {
                case 0x001:
                    iIndex = ec0001.ReadByte(data, iIndex, i_speed_1, strDate_1);
                    break;
                default:
                    break;
            }
            
            return iIndex;
        }
        /**
         * Station content for the new-style event: arrive or leave short block with the passed
         * speed and date, then station id, type and door flag.
         */
        public class EventContent_0001
        {
            public int StationID = 1;
            public int i_speed_2 = 0;
            public byte EventContentType = 0x01;
            public String strDate_2 = "";
            public int ReadByte(byte[] data, int iIndex, int speed, String strDate)
            {
                i_speed_2 = speed;
                strDate_2 = strDate;
                if (EventContentType == 0x01)
                {
                    // The speed goes in as the iSeqIndex argument of ReadByteT2In_New, together
                    // with the date string.
                    iIndex = mTceMonitor.ReadByteT2In_New(data, iIndex, i_speed_2, strDate_2);
                }
                else
                {
                    iIndex = mTceMonitor.ReadByteT2Out_New(data, iIndex, i_speed_2, strDate_2);
                }
                data[iIndex + 0] = (byte)(StationID & 0xFF);
                data[iIndex + 1] = (byte)((StationID >> 8) & 0xFF);
                data[iIndex + 2] = EventContentType;
                iIndex += 3;
                data[iIndex] = DoorOpen;
                iIndex += 1;
                // DoorOpen is shared with StructMsg_ID08 station content, so whichever writes
                // first reports the flag and clears it.
                DoorOpen = 0;
                return iIndex;
            }
        }
        /**
         * Declared after the class that uses it; field order does not matter because ReadByte only
         * runs after construction.
         */
        public EventContent_0001 ec0001 = new EventContent_0001();
    }

    /**
     * CTSP event body: the same selector and contents as StructMsg_ID08, but built on the CTSP
     * monitor writers and the DoorOpen_CTSP flag.
     */
    public class StructMsg_ID08_CTSP
    {
        public int EventType = 0;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public char RouteBranch = '0';
        public int ReadByte(int event, byte[] data, int iIndex)
        {
            EventType = event;
            data[iIndex + 0] = (byte)(EventType & 0xFF);
            data[iIndex + 1] = (byte)((EventType >> 8) & 0xFF);
            data[iIndex + 2] = (byte)(RouteID & 0xFF);
            data[iIndex + 3] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 4] = RouteDirect;
            data[iIndex + 5] = (byte)(RouteBranch & 0xFF);
            iIndex += 6;
            // Unknown or combined event codes add no content, leaving only the six common bytes.
            switch (EventType)
            {
                case 0x0001:
                    iIndex = ec0001.ReadByte(data, iIndex);
                    break;
                case 0x0002:
                    iIndex = ec0002.ReadByte(data, iIndex);
                    break;
                case 0x0004:
                    iIndex = ec0004.ReadByte(data, iIndex);
                    break;
                case 0x0008:
                    iIndex = ec0008.ReadByte(data, iIndex);
                    break;
                case 0x0010:
                    iIndex = ec0010.ReadByte(data, iIndex);
                    break;
                case 0x0020:
                    iIndex = ec0020.ReadByte(data, iIndex);
                    break;
                case 0x0040:
                    iIndex = ec0040.ReadByte(data, iIndex);
                    break;
                case 0x0080:
                    iIndex = ec0080.ReadByte(data, iIndex);
                    break;
                case 0x0100:
                    iIndex = ec0100.ReadByte(data, iIndex);
                    break;
                case 0x4000:
                    iIndex = ec4000.ReadByte(data, iIndex);
                    break;
                case 0x8000:
                    iIndex = ec8000.ReadByte(data, iIndex);
                    break;
                default:
                    break;
            }
            return iIndex;
        }
        public class EventContent_0001
        {
            public int StationID = 1;
            public byte EventContentType = 0x01;
            /**
             * Arrive (type 1) or leave monitor block from the CTSP writers, then station id, type
             * and the CTSP door flag.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                if (EventContentType == 0x01)
                {
                    iIndex = mTceMonitor.ReadByteT2In_CTSP(data, iIndex);
                }
                else
                {
                    iIndex = mTceMonitor.ReadByteT2Out_CTSP(data, iIndex);
                }
                data[iIndex + 0] = (byte)(StationID & 0xFF);
                data[iIndex + 1] = (byte)((StationID >> 8) & 0xFF);
                data[iIndex + 2] = EventContentType;
                iIndex += 3;
                data[iIndex] = DoorOpen_CTSP;
                iIndex += 1;
                // Cleared after sending, so the flag is reported once.
                DoorOpen_CTSP = 0;
                return iIndex;
            }
        }
        public EventContent_0001 ec0001 = new EventContent_0001();
        public class EventContent_0002
        {
            public int StationID = 2;
            public byte EventType = 0x00;
            public int Value = 1000;
            public byte Reserved = 0x00;
            /**
             * Normal CTSP block for type 0, CTSP overspeed block otherwise, followed by six bytes.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                if (EventType == 0x00)
                {
                    iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                }
                else
                {
                    iIndex = mTceMonitor.ReadByteT2OverSpeed_CTSP(data, iIndex);
                }
                data[iIndex + 0] = (byte)(StationID & 0xFF);
                data[iIndex + 1] = (byte)((StationID >> 8) & 0xFF);
                data[iIndex + 2] = EventType;
                data[iIndex + 3] = (byte)(Value & 0xFF);
                data[iIndex + 4] = (byte)((Value >> 8) & 0xFF);
                data[iIndex + 5] = Reserved;
                iIndex += 6;
                return iIndex;
            }
        }
        public EventContent_0002 ec0002 = new EventContent_0002();
        public class EventContent_0004
        {
            public byte EventType = 0x01;
            public int Speed = 30;
            public byte Reserved = 0x00;
            /**
             * CTSP speed content: event type, two-byte speed, reserved.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                data[iIndex + 1] = (byte)(Speed & 0xFF);
                data[iIndex + 2] = (byte)((Speed >> 8) & 0xFF);
                data[iIndex + 3] = Reserved;
                iIndex += 4;
                return iIndex;
            }
        }
        public EventContent_0004 ec0004 = new EventContent_0004();
        public class EventContent_0008
        {
            public byte EventType = 0x01;
            public byte Reserved = 0x00;
            /**
             * Clears DoorOpen_CTSP without sending it.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                data[iIndex + 1] = Reserved;
                iIndex += 2;
                DoorOpen_CTSP = 0;
                return iIndex;
            }
        }
        public EventContent_0008 ec0008 = new EventContent_0008();
        public class EventContent_0010
        {
            public byte EventType = 0x02;
            public byte EventFlag = 0x01;
            /**
             * CTSP content with event type and flag bytes.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                data[iIndex + 1] = EventFlag;
                iIndex += 2;
                return iIndex;
            }
        }
        public EventContent_0010 ec0010 = new EventContent_0010();
        public class EventContent_0020
        {
            public byte EventType = 0x01;
            public byte EventPreType = 0x00;
            /**
             * CTSP content with the current and previous type bytes.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                data[iIndex + 1] = EventPreType;
                iIndex += 2;
                return iIndex;
            }
        }
        public EventContent_0020 ec0020 = new EventContent_0020();
        public class EventContent_0040
        {
            public int Movement = 10;
            /**
             * CTSP movement content, two bytes little-endian.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = (byte)(Movement & 0xFF);
                data[iIndex + 1] = (byte)((Movement >> 8) & 0xFF);
                iIndex += 2;
                return iIndex;
            }
        }
        public EventContent_0040 ec0040 = new EventContent_0040();
        public class EventContent_0080
        {
            public int InfoID = 11;
            public byte EventType = 0x00;
            public byte Reserved = 0x00;
            public byte InfoID1 = 0x00;
            public byte InfoID2 = 0x00;
            /**
             * InfoID is only logged; InfoID1 and InfoID2 supply the two bytes.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                Log.d("devtag", "InfoID Send:" + InfoID);
                data[iIndex + 0] = InfoID1;
                data[iIndex + 1] = InfoID2;
                data[iIndex + 2] = EventType;
                data[iIndex + 3] = Reserved;
                iIndex += 4;
                return iIndex;
            }
        }
        public EventContent_0080 ec0080 = new EventContent_0080();
        public class EventContent_0100
        {
            public int RegionID = 0;
            /**
             * CTSP region id, two bytes little-endian.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = (byte)(RegionID & 0xFF);
                data[iIndex + 1] = (byte)((RegionID >> 8) & 0xFF);
                iIndex += 2;
                return iIndex;
            }
        }
        public EventContent_0100 ec0100 = new EventContent_0100();
        public class EventContent_8000
        {
            /**
             * CTSP monitor block only.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                return iIndex;
            }
        }
        public EventContent_8000 ec8000 = new EventContent_8000();
        public class EventContent_4000
        {
            public byte EventType = 0x01;
            public byte EventPreType = 0x00;
            public byte InfoID1 = 0x00;
            public byte InfoID2 = 0x00;
            /**
             * CTSP content with two info bytes followed by the type pair.
             */
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = InfoID1;
                data[iIndex + 1] = InfoID2;
                data[iIndex + 2] = EventType;
                data[iIndex + 3] = EventPreType;
                iIndex += 4;
                return iIndex;
            }
        }
        public EventContent_4000 ec4000 = new EventContent_4000();
    }
	/**
	 * Link-quality body: short monitor block, reconnect count (2 bytes), packet ratio and GPS
	 * ratio percentages.
	 */
	public class StructMsg_ID0A
    {
        public int PSDreconnect = 0;
        public byte PacketRatio = 100;
        public byte GPSRation = 100;
        public int ReadByte(byte[] data, int iIndex)
        {
            // The ratios are recomputed only for Tainan and Kaohsiung; every other platform sends
            // the stored values, initially 100 and 100.
            if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung"))
            {
                try
                {
                    double Ratio = 0.0;
                    // GPS ratio percent is floored, e.g. 45 good fixes out of 50 gives 90; with no
                    // good fixes it is 0.
                    if (globalVariable.TCE04GPSOKCount > 0)
                    {
                        Ratio = (double)globalVariable.TCE04GPSOKCount / (double)globalVariable.TCE04Count;
                        GPSRation = (byte)Math.floor(Ratio * 100);
                    }
                    else
                    {
                        GPSRation = 0;
                    }
                }
                catch (Exception ex)
                {
                }
                try
                {
                    // Packet ratio percent, e.g. 98 replies to 100 sends gives 98; a thrown
                    // exception leaves the previous value.
                    double Ratio = (double)globalVariable.tPackage.ReceiveCount / (double)globalVariable.tPackage.SendCount;
                    PacketRatio = (byte)Math.floor(Ratio * 100);
                }
                catch (Exception ex)
                {
                }
            }
            // The monitor block is written after the ratios are computed, and the four link bytes
            // follow it.
            iIndex = mTceMonitor.ReadByteT2(data, iIndex);
            data[iIndex + 0] = (byte)(PSDreconnect & 0xFF);
            data[iIndex + 1] = (byte)((PSDreconnect >> 8) & 0xFF);
            data[iIndex + 2] = PacketRatio;
            data[iIndex + 3] = GPSRation;
            iIndex += 4;
            return iIndex;
        }
    }
	/**
	 * Route assignment decoder: reads the route id, direction and branch from body offsets 20–23.
	 */
	public class StructMsg_IDE8
	{
	    public int RouteID = 6333;
	    public int RouteDirect = 0x01;
	    public char RouteBranch = '0';
	    public String strRouteBranch = "0";
	    public void WritePackage(byte[] data)
	    {
	        // Unsigned little-endian, e.g. 0xBD, 0x18 gives 6333.
	        RouteID = (data[20] & 0xFF) | ((data[21] & 0xFF) << 8);
	        // Direction is stored as 0–255.
	        RouteDirect = unsignedToBytes(data[22]);
	        RouteBranch = (char)data[23];
	        strRouteBranch = String.valueOf(RouteBranch);
	        // The first such frame turns isOpenFromPF on; later frames leave it true.
	        if(!globalVariable.isOpenFromPF)
	        {
	            globalVariable.isOpenFromPF = true;
	        }
	    }
	}
	/**
	 * Decoder for three unsigned body bytes at offsets 20–22, each stored as 0–255.
	 */
	public class StructMsg_IDE6
	{
	    public int FrontStop = 0xFF;
	    public int BackStop = 0xFF;
	    public int Type = 0;
	    public void WritePackage(byte[] data)
	    {
	        FrontStop = unsignedToBytes(data[20]);
	        BackStop = unsignedToBytes(data[21]);
	        Type = unsignedToBytes(data[22]);
	    }
	}
	/**
	 * Bus status command decoder: reads a type and value from offsets 20–21 and, for two
	 * recognised pairs, updates the status and starts the record and save threads.
	 */
	public class StructMsg_IDEA
    {
        public byte Type = 0x01;
        public byte Value = 0x01;
        public void WritePackage(byte[] data)
        {
            Type = data[20];
            Value = data[21];

            // Type 1 with value 1 sets BusStatus 0x01 and the status string "0"; type 1 with value
            // 0x40 sets BusStatus 0x40 and "99". Any other pair changes nothing.
            if (Type == 0x01 && Value == 0x01)
            {
                globalVariable.tPackage.mTceMonitor.BusStatus = 0x01;
                // The previous status is remembered unless the current one is "100", "101" or
                // "255".
                if (!globalVariable.TCEBusStatus.equals("100") &&
                    !globalVariable.TCEBusStatus.equals("101") &&
                    !globalVariable.TCEBusStatus.equals("255"))
                {
                    globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
                }
                globalVariable.TCEBusStatus = "0";
                // Both threads read TCEBusStatus, so it is assigned first; each runs independently
                // and neither is awaited.
                mThread_RecordBusStatus = new Thread(runRecordBusStatus);
                mThread_RecordBusStatus.start();
                mThread_SaveBusStatus = new Thread(runSaveBusStatus);
                mThread_SaveBusStatus.start();
            }
            else if (Type == 0x01 && Value == 0x40)
            {
                globalVariable.tPackage.mTceMonitor.BusStatus = 0x40;
                if (!globalVariable.TCEBusStatus.equals("100") &&
                    !globalVariable.TCEBusStatus.equals("101") &&
                    !globalVariable.TCEBusStatus.equals("255"))
                {
                    globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
                }
                globalVariable.TCEBusStatus = "99";
                mThread_RecordBusStatus = new Thread(runRecordBusStatus);
                mThread_RecordBusStatus.start();
                mThread_SaveBusStatus = new Thread(runSaveBusStatus);
                mThread_SaveBusStatus.start();
            }
        }
    }
    /**
     * CTSP two-byte body holding module and code, matching Len0xF0 = 2 of its CTSP header.
     */
    public class StructMsg_IDF0_CTSP
    {
        public byte Module = 0x01;
        public byte Code = 0x02;
        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = Module;
            data[iIndex + 1] = Code;
            return iIndex + 2;
        }
    }
    /**
     * KHH OD body: route id, direction, branch, record flag, on-board count, then an entry OD
     * block and an exit OD block of 22 bytes each, 50 bytes in total.
     */
    public class StructMsg_IDF2_KHH
    {
        public byte ODRecord = 0x02;
        public byte Reserved = 0x00;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public short RouteBranch = 0x30;

        public int RemainingNum = 0;

        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = (byte)(RouteID & 0xFF);
            data[iIndex + 1] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 2] = RouteDirect;
            // Only the low byte of the short branch is sent; 0x30 is '0'.
            data[iIndex + 3] = (byte)(RouteBranch & 0xFF);
            data[iIndex + 4] = ODRecord;
            iIndex += 5;

            try
            {
                // On-board count is entries minus exits over the three passenger types, e.g. 10 +
                // 5 + 2 − 3 − 1 − 0 = 13. Any non-numeric string makes it 0.
                RemainingNum = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) +
                               Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +
                               Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) -
                               Integer.valueOf(globalVariable.MitacGetExitAdultCount) -
                               Integer.valueOf(globalVariable.MitacGetExitStudentCount) -
                               Integer.valueOf(globalVariable.MitacGetExitConcessionCount);
            }
            catch(Exception ex) {
                RemainingNum = 0;
            }

            // One byte, so only the low 8 bits of the count are kept.
            data[iIndex] = (byte)RemainingNum;
            iIndex += 1;
            // Entry block first, then exit block, each returning the offset after its 22 bytes.
            iIndex = mTceOD_KHH_In.ReadByte(data, iIndex);
            iIndex = mTceOD_KHH_Out.ReadByte(data, iIndex);
            return iIndex;
        }

    }
    /**
     * OD body: route id, direction, branch, record flag, reserved, then 18 StructOD bytes, 24 in
     * total.
     */
    public class StructMsg_IDF2
    {
        public byte ODRecord = 0x01;
        public byte Reserved = 0x00;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public short RouteBranch = 0x30;
        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = (byte)(RouteID & 0xFF);
            data[iIndex + 1] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 2] = RouteDirect;
            data[iIndex + 3] = (byte)(RouteBranch & 0xFF);
            data[iIndex + 4] = ODRecord;
            data[iIndex + 5] = Reserved;
            // The fixed six bytes are written by absolute index, so the OD block starts at iIndex
            // + 6.
            iIndex = mTceOD.ReadByte(data, iIndex + 6);
            return iIndex;
        }
    }
    //1byte  OrgStopID
    //1byte  DstStopID
    //6byte  ODStartTime
    //6byte  ODEndTime
    //1byte  RemainingNum
    //1byte  ODRecordNum
    //2byte  ODTypeID1,ODTypeNum1
    public class StructOD
    {
        /**
         * Fixed OD record of 18 bytes, following the layout listed above; the values are the field
         * defaults and are never recalculated here.
         */
        byte OrgStopID = (byte)0xe5;
        byte DstStopID = (byte)0xed;
        byte ODStartYear = 0x12;
        byte ODStartMonth = 0x0b;
        byte ODStartDay = 0x0e;
        byte ODStartHour = 0x0e;
        byte ODStartMinute = 0x00;
        byte ODStartSecond = 0x00;
        byte ODEndYear = 0x12;
        byte ODEndMonth = 0x0b;
        byte ODEndDay = 0x0e;
        byte ODEndHour = 0x0f;
        byte ODEndMinute = 0x00;
        byte ODEndSecond = 0x00;
        byte ODRemainingNum = 0x00;
        byte ODRecordNum = 0x01;
        byte ODTypeID1 = 0x01;
        byte ODTypeNum1 = 0x02;

        /**
         * Writes the 18 stored bytes in declaration order and returns index + 18.
         */
        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = OrgStopID;
            data[iIndex + 1] = DstStopID;
            data[iIndex + 2] = ODStartYear;
            data[iIndex + 3] = ODStartMonth;
            data[iIndex + 4] = ODStartDay;
            data[iIndex + 5] = ODStartHour;
            data[iIndex + 6] = ODStartMinute;
            data[iIndex + 7] = ODStartSecond;
            data[iIndex + 8] = ODEndYear;
            data[iIndex + 9] = ODEndMonth;
            data[iIndex + 10] = ODEndDay;
            data[iIndex + 11] = ODEndHour;
            data[iIndex + 12] = ODEndMinute;
            data[iIndex + 13] = ODEndSecond;
            data[iIndex + 14] = ODRemainingNum;
            data[iIndex + 15] = ODRecordNum;
            data[iIndex + 16] = ODTypeID1;
            data[iIndex + 17] = ODTypeNum1;
            return iIndex + 18;
        }
    }




    /**
     * Entry OD block: origin stop from the current station index, start and end time both from the
     * current GPS time, and boarding counts per passenger type.
     */
    public class StructOD_KHH_In {
        byte OrgStopID = (byte) 0xE5;//起站ID
        byte DstStopID = 0x00;//終站ID
        byte ODStartYear = 0X12;//發車年
        byte ODStartMonth = 0X0B;//發車月
        byte ODStartDay = 0X0E;//發車日
        byte ODStartHour = 0X0E;//發車時
        byte ODStartMinute = 0X00;//發車分
        byte ODStartSecond = 0X00;//發車秒
        byte ODEndYear = 0X12;//到站年
        byte ODEndMonth = 0X0B;//到站月
        byte ODEndDay = 0X0E;//到站日
        byte ODEndHour = (byte)0X0F;//到站時
        byte ODEndMinute = 0X00;//到站分
        byte ODEndSecond = 0X00;//到站秒
        int ODRemainingNum = 0X00;//各乘客類別總和，若無資料則填0
        byte ODRecordNum = 0X03;//(小) 各乘客類別記錄筆數，若無資料則填0
        byte ODTypeID1 = 0X01;//(小) 各乘客類別代號1，若無資料則填0
        int ODTypeNum1 = 0X02;//(小) 各乘客類別計數1，若無資料則填0
        byte ODTypeID2 = 0X02;//(小) 各乘客類別代號2，若無資料則填0
        int ODTypeNum2 = 0X02;//(小) 各乘客類別計數2，若無資料則填0
        byte ODTypeID3 = 0X03;//(小) 各乘客類別代號3，若無資料則填0
        int ODTypeNum3 = 0X02;//(小) 各乘客類別計數3，若無資料則填0

        public int ReadByte(byte[] buf, int index) {
            // Only the low byte of iStationIndex is sent, e.g. 300 becomes 44.
            buf[index + 0] = (byte)(globalVariable.iStationIndex & 0xff);
            buf[index + 1] = DstStopID;
            // The year's low byte and the other GPS time fields are written twice, once as start
            // and once as end.
            buf[index + 2] = (byte)(globalVariable.tGPS.uYear & 0X00FF);
            buf[index + 3] = globalVariable.tGPS.uMonth;
            buf[index + 4] = globalVariable.tGPS.uDay;
            buf[index + 5] = globalVariable.tGPS.uHour;
            buf[index + 6] = globalVariable.tGPS.uMinute;
            buf[index + 7] = globalVariable.tGPS.uSecond;
            buf[index + 8] = (byte)(globalVariable.tGPS.uYear & 0X00FF);
            buf[index + 9] = globalVariable.tGPS.uMonth;
            buf[index + 10] = globalVariable.tGPS.uDay;
            buf[index + 11] = globalVariable.tGPS.uHour;
            buf[index + 12] = globalVariable.tGPS.uMinute;
            buf[index + 13] = globalVariable.tGPS.uSecond;
            try{
                // Total boardings across the three types, e.g. "3", "2" and "1" give 6; any parse
                // failure gives 0.
                ODRemainingNum =Integer.valueOf( globalVariable.MitacGetEntryAdultCount )+
                        Integer.valueOf( globalVariable.MitacGetEntryStudentCount )+
                        Integer.valueOf( globalVariable.MitacGetEntryConcessionCount );
			} catch (Exception e){
            	ODRemainingNum = 0;
			}
            buf[index + 14] = (byte)ODRemainingNum;
            buf[index + 15] = ODRecordNum;
            buf[index + 16] = ODTypeID1;

            try{
                // Each per-type count is parsed separately, so one bad string zeroes only its own
                // slot and the total.
                ODTypeNum1 = Integer.valueOf( globalVariable.MitacGetEntryAdultCount );
            } catch (Exception e){
                ODTypeNum1 = 0;
            }
            buf[index + 17] = (byte)ODTypeNum1;
            buf[index + 18] = ODTypeID2;

            try{
                ODTypeNum2 = Integer.valueOf( globalVariable.MitacGetEntryStudentCount );
            } catch (Exception e){
                ODTypeNum2 = 0;
            }
            buf[index + 19] = (byte)ODTypeNum2;
            buf[index + 20] = ODTypeID3;

            try{
                ODTypeNum3 = Integer.valueOf( globalVariable.MitacGetEntryConcessionCount );
            } catch (Exception e){
                ODTypeNum3 = 0;
            }

            buf[index + 21] = (byte)ODTypeNum3;
            // Always 22 bytes.
            return index + 22;
        }
    }

    /**
     * Exit OD block: the current station index is the destination, with exit counts per passenger
     * type.
     */
    public class StructOD_KHH_Out {
        byte OrgStopID = 0x00;//起站ID
        byte DstStopID = (byte) 0xED;//終站ID
        byte ODStartYear = 0X12;//發車年
        byte ODStartMonth = 0X0B;//發車月
        byte ODStartDay = 0X0E;//發車日
        byte ODStartHour = 0X0E;//發車時
        byte ODStartMinute = 0X00;//發車分
        byte ODStartSecond = 0X00;//發車秒
        byte ODEndYear = 0X12;//到站年
        byte ODEndMonth = 0X0B;//到站月
        byte ODEndDay = 0X0E;//到站日
        byte ODEndHour = (byte)0X0F;//到站時
        byte ODEndMinute = 0X00;//到站分
        byte ODEndSecond = 0X00;//到站秒
        int ODRemainingNum = 0X00;//各乘客類別總和，若無資料則填0
        byte ODRecordNum = 0X03;//(小) 各乘客類別記錄筆數，若無資料則填0
        byte ODTypeID1 = 0X01;//(小) 各乘客類別代號1，若無資料則填0
        int ODTypeNum1 = 0X02;//(小) 各乘客類別計數1，若無資料則填0
        byte ODTypeID2 = 0X02;//(小) 各乘客類別代號2，若無資料則填0
        int ODTypeNum2 = 0X02;//(小) 各乘客類別計數2，若無資料則填0
        byte ODTypeID3 = 0X03;//(小) 各乘客類別代號3，若無資料則填0
        int ODTypeNum3 = 0X02;//(小) 各乘客類別計數3，若無資料則填0

        public int ReadByte(byte[] buf, int index) {
            buf[index + 0] = OrgStopID;
            // Destination takes the low byte of the station index, while origin stays the fixed
            // 0x00.
            buf[index + 1] = (byte)(globalVariable.iStationIndex & 0xff);
            buf[index + 2] = (byte)(globalVariable.tGPS.uYear & 0X00FF);
            buf[index + 3] = globalVariable.tGPS.uMonth;
            buf[index + 4] = globalVariable.tGPS.uDay;
            buf[index + 5] = globalVariable.tGPS.uHour;
            buf[index + 6] = globalVariable.tGPS.uMinute;
            buf[index + 7] = globalVariable.tGPS.uSecond;
            buf[index + 8] = (byte)(globalVariable.tGPS.uYear & 0X00FF);
            buf[index + 9] = globalVariable.tGPS.uMonth;
            buf[index + 10] = globalVariable.tGPS.uDay;
            buf[index + 11] = globalVariable.tGPS.uHour;
            buf[index + 12] = globalVariable.tGPS.uMinute;
            buf[index + 13] = globalVariable.tGPS.uSecond;
            try{
                // Total alightings across the three types; non-numeric input gives 0.
                ODRemainingNum =Integer.valueOf( globalVariable.MitacGetExitAdultCount )+
                        Integer.valueOf( globalVariable.MitacGetExitStudentCount )+
                        Integer.valueOf( globalVariable.MitacGetExitConcessionCount );
            } catch (Exception e){
                ODRemainingNum = 0;
            }
            buf[index + 14] = (byte)ODRemainingNum;
            buf[index + 15] = ODRecordNum;
            buf[index + 16] = ODTypeID1;
            try{
                // Per-type exit counts, each falling back to 0 on its own.
                ODTypeNum1 = Integer.valueOf( globalVariable.MitacGetExitAdultCount );
            } catch (Exception e){
                ODTypeNum1 = 0;
            }
            buf[index + 17] = (byte)ODTypeNum1;
            buf[index + 18] = ODTypeID2;

            try{
                ODTypeNum2 = Integer.valueOf( globalVariable.MitacGetExitStudentCount );
            } catch (Exception e){
                ODTypeNum2 = 0;
            }
            buf[index + 19] = (byte)ODTypeNum2;
            buf[index + 20] = ODTypeID3;

            try{
                ODTypeNum3 = Integer.valueOf( globalVariable.MitacGetExitConcessionCount );
            } catch (Exception e){
                ODTypeNum3 = 0;
            }

            buf[index + 21] = (byte)ODTypeNum3;
            // Returns index + 22.
            return index + 22;
        }
    }

/**
 * Header for route messages with length 4, matching the four-byte route bodies StructMsg_ID02 and
 * StructMsg_ID02_CTSP.
 */
public class StructRouteHeader{
    public char ProtocolIDRoute[] = new char[4];
    public byte ProtocolVerRoute = 2;
    public byte MessageIDRoute = 0;
    public int CustomerIDRoute = 0;
    public int CarIDRoute = 0;
    public byte IDStorageRoute = 1;
    public long  DriverIDRoute = 0;
    public int SequenceRoute = 0;
    public byte ReservedRoute = 0;
    public int LenRoute = 0x04;

    public StructRouteHeader()
    {
        ProtocolIDRoute[0] = 'A';
        ProtocolIDRoute[1] = 'P';
        ProtocolIDRoute[2] = 'T';
        ProtocolIDRoute[3] = 'S';
    }

    //集合到buffer
    public int ReadByte(byte MsgID,byte[] buf, int index,int seq){

                Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDRoute)) ;

            // Sequence stored and written low byte first.
            SequenceRoute = seq;

            buf[index + 0] = (byte)ProtocolIDRoute[0];
            buf[index + 1] = (byte)ProtocolIDRoute[1];
            buf[index + 2] = (byte)ProtocolIDRoute[2];
            buf[index + 3] = (byte)ProtocolIDRoute[3];
            buf[index + 4] = ProtocolVerRoute;
            buf[index + 5] = MsgID;
            ///Little Endian
            buf[index + 6] = (byte) (CustomerIDRoute & 0xff);
            buf[index + 7] = (byte) ((CustomerIDRoute >> 8) & 0xff);
            Log.d("pkgdebug", "value:"+(CustomerIDRoute >> 8));

            buf[index + 8] = (byte) (CarIDRoute & 0xff);
            buf[index + 9] = (byte) ((CarIDRoute >> 8) & 0xff);
            // Storage byte follows USB presence.
            if(!globalVariable.isHaveUSB)
            {
                IDStorageRoute = 0;
            }
            else
            {
                IDStorageRoute = 1;
            }
            buf[index + 10] = IDStorageRoute;
            buf[index + 11] = (byte)(DriverIDRoute & 0xff);
            buf[index + 12] = (byte) ((DriverIDRoute >> 8) & 0xff);
            buf[index + 13] = (byte) ((DriverIDRoute >> 16) & 0xff);
            buf[index + 14] = (byte) ((DriverIDRoute >> 24) & 0xff);
            buf[index + 15] = (byte) (SequenceRoute & 0xff);
            buf[index + 16] = (byte) ((SequenceRoute >> 8) & 0xff);
            buf[index + 17] = ReservedRoute;
            buf[index + 18] = (byte)(LenRoute & 0xff);
            buf[index + 19] = (byte) ((LenRoute >> 8) & 0xff);
        // Returns index + 20.
        return (index + 20);
    }

    //將收到buffer轉成需要的資料格式
    public void WritePackage(byte[] Buffer){

        ProtocolIDRoute[0] = (char)Buffer[0];
        ProtocolIDRoute[1] = (char)Buffer[1];
        ProtocolIDRoute[2] = (char)Buffer[2];
        ProtocolIDRoute[3] = (char)Buffer[3];
        ProtocolVerRoute = Buffer[4];
        MessageIDRoute = Buffer[5];
        CustomerIDRoute = ( (Buffer[6] & 0xFF) + ((Buffer[7] << 8)& 0xFF00));
        CarIDRoute = ( (Buffer[8] & 0xFF) + (Buffer[9] << 8));
        IDStorageRoute= Buffer[10] ;
        // Driver id from bytes 11–14.
        DriverIDRoute =  bytes2int(Buffer, 11);
        SequenceRoute = ((Buffer[15] & 0xFF) + ((Buffer[16] << 8)& 0xFF00));
        ReservedRoute = Buffer[17];
        LenRoute = ((Buffer[18] & 0xFF) +  ((Buffer[19] << 8)& 0xFF00));

    }

}

    /**
     * CTSP route header with length 4 and no decode method.
     */
    public class StructRouteHeader_CTSP{
        public char ProtocolIDRoute[] = new char[4];
        public byte ProtocolVerRoute = 2;
        public byte MessageIDRoute = 0;
        public int CustomerIDRoute = 0;
        public int CarIDRoute = 0;
        public byte IDStorageRoute = 1;
        public long  DriverIDRoute = 0;
        public int SequenceRoute = 0;
        public byte ReservedRoute = 0;
        public int LenRoute = 0x04;

        public StructRouteHeader_CTSP()
        {
            ProtocolIDRoute[0] = 'A';
            ProtocolIDRoute[1] = 'P';
            ProtocolIDRoute[2] = 'T';
            ProtocolIDRoute[3] = 'S';
        }

        //集合到buffer
        public int ReadByte(byte MsgID,byte[] buf, int index,int seq){

            Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDRoute)) ;

            // Sequence recorded and emitted little-endian.
            SequenceRoute = seq;

            buf[index + 0] = (byte)ProtocolIDRoute[0];
            buf[index + 1] = (byte)ProtocolIDRoute[1];
            buf[index + 2] = (byte)ProtocolIDRoute[2];
            buf[index + 3] = (byte)ProtocolIDRoute[3];
            buf[index + 4] = ProtocolVerRoute;
            buf[index + 5] = MsgID;
            ///Little Endian
            buf[index + 6] = (byte) (CustomerIDRoute & 0xff);
            buf[index + 7] = (byte) ((CustomerIDRoute >> 8) & 0xff);
            Log.d("pkgdebug", "value:"+(CustomerIDRoute >> 8));

            buf[index + 8] = (byte) (CarIDRoute & 0xff);
            buf[index + 9] = (byte) ((CarIDRoute >> 8) & 0xff);
            // Storage byte follows USB presence.
            if(!globalVariable.isHaveUSB)
            {
                IDStorageRoute = 0;
            }
            else
            {
                IDStorageRoute = 1;
            }
            buf[index + 10] = IDStorageRoute;
            buf[index + 11] = (byte)(DriverIDRoute & 0xff);
            buf[index + 12] = (byte) ((DriverIDRoute >> 8) & 0xff);
            buf[index + 13] = (byte) ((DriverIDRoute >> 16) & 0xff);
            buf[index + 14] = (byte) ((DriverIDRoute >> 24) & 0xff);
            buf[index + 15] = (byte) (SequenceRoute & 0xff);
            buf[index + 16] = (byte) ((SequenceRoute >> 8) & 0xff);
            buf[index + 17] = ReservedRoute;
            buf[index + 18] = (byte)(LenRoute & 0xff);
            buf[index + 19] = (byte) ((LenRoute >> 8) & 0xff);
            return (index + 20);
        }
    }
    /**
     * Taipei route header with length 5, matching StructMsg_ID02_Taipei's five-byte body.
     */
    public class StructRouteTaipeiHeader{
        public char ProtocolIDRoute[] = new char[4];
        public byte ProtocolVerRoute = 2;
        public byte MessageIDRoute = 0;
        public int CustomerIDRoute = 0;
        public int CarIDRoute = 0;
        public byte IDStorageRoute = 1;
        public long  DriverIDRoute = 0;
        public int SequenceRoute = 0;
        public byte ReservedRoute = 0;
        public int LenRoute = 0x05;

        public StructRouteTaipeiHeader()
        {
            ProtocolIDRoute[0] = 'A';
            ProtocolIDRoute[1] = 'P';
            ProtocolIDRoute[2] = 'T';
            ProtocolIDRoute[3] = 'S';
        }

        //集合到buffer
        public int ReadByte(byte MsgID,byte[] buf, int index,int seq){

            Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDRoute)) ;

            // Sequence stored and written at bytes 15–16.
            SequenceRoute = seq;

            buf[index + 0] = (byte)ProtocolIDRoute[0];
            buf[index + 1] = (byte)ProtocolIDRoute[1];
            buf[index + 2] = (byte)ProtocolIDRoute[2];
            buf[index + 3] = (byte)ProtocolIDRoute[3];
            buf[index + 4] = ProtocolVerRoute;
            buf[index + 5] = MsgID;
            ///Little Endian
            buf[index + 6] = (byte) (CustomerIDRoute & 0xff);
            buf[index + 7] = (byte) ((CustomerIDRoute >> 8) & 0xff);
            Log.d("pkgdebug", "value:"+(CustomerIDRoute >> 8));

            buf[index + 8] = (byte) (CarIDRoute & 0xff);
            buf[index + 9] = (byte) ((CarIDRoute >> 8) & 0xff);
            // Storage byte from isHaveUSB.
            if(!globalVariable.isHaveUSB)
            {
                IDStorageRoute = 0;
            }
            else
            {
                IDStorageRoute = 1;
            }
            buf[index + 10] = IDStorageRoute;
            buf[index + 11] = (byte)(DriverIDRoute & 0xff);
            buf[index + 12] = (byte) ((DriverIDRoute >> 8) & 0xff);
            buf[index + 13] = (byte) ((DriverIDRoute >> 16) & 0xff);
            buf[index + 14] = (byte) ((DriverIDRoute >> 24) & 0xff);
            buf[index + 15] = (byte) (SequenceRoute & 0xff);
            buf[index + 16] = (byte) ((SequenceRoute >> 8) & 0xff);
            buf[index + 17] = ReservedRoute;
            buf[index + 18] = (byte)(LenRoute & 0xff);
            buf[index + 19] = (byte) ((LenRoute >> 8) & 0xff);
            return (index + 20);
        }
    }

    // station id
    public  class StructStationHeader{
    /**
     * Header for station messages with default length 40 (0x28, 0x00) and a decoder.
     */
    public  char ProtocolIDStation[] = new char[4];
    public  byte ProtocolVerStation = 2;
    public  byte MessageIDStation = 0;
    public  int CustomerIDStation = 0;
    public  int CarIDStation = 0;
    public  byte IDStorageStation = 1;
    public  long  DriverIDStation = 0;
    public  int SequenceStation = 0;
    public  byte ReservedStation = 0;
    public  int LenStation = 40;    //0x28

    public  StructStationHeader() {
        ProtocolIDStation[0] = 'A';
        ProtocolIDStation[1] = 'P';
        ProtocolIDStation[2] = 'T';
        ProtocolIDStation[3] = 'S';
    }

    //集合到buffer
    public int ReadByte(byte MsgID,byte[] buf, int index,int seq)
    {
        Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDStation)) ;

        // Sequence stored before writing.
        SequenceStation = seq;

        buf[index + 0] = (byte)ProtocolIDStation[0];
        buf[index + 1] = (byte)ProtocolIDStation[1];
        buf[index + 2] = (byte)ProtocolIDStation[2];
        buf[index + 3] = (byte)ProtocolIDStation[3];
        buf[index + 4] = ProtocolVerStation;
        buf[index + 5] = MsgID;
        ///Little Endian
        buf[index + 6] = (byte) (CustomerIDStation & 0xff);
        buf[index + 7] = (byte) ((CustomerIDStation >> 8) & 0xff);
        Log.d("pkgdebug", "value:"+(CustomerIDStation >> 8));

        buf[index + 8] = (byte) (CarIDStation & 0xff);
        buf[index + 9] = (byte) ((CarIDStation >> 8) & 0xff);
        // Storage byte from USB presence.
        if(!globalVariable.isHaveUSB)
        {
            IDStorageStation = 0;
        }
        else
        {
            IDStorageStation = 1;
        }
        buf[index + 10] = IDStorageStation;
        buf[index + 11] = (byte)(DriverIDStation & 0xff);
        buf[index + 12] = (byte) ((DriverIDStation >> 8) & 0xff);
        buf[index + 13] = (byte) ((DriverIDStation >> 16) & 0xff);
        buf[index + 14] = (byte) ((DriverIDStation >> 24) & 0xff);
        buf[index + 15] = (byte) (SequenceStation & 0xff);
        buf[index + 16] = (byte) ((SequenceStation >> 8) & 0xff);
        buf[index + 17] = ReservedStation;
        buf[index + 18] = (byte)(LenStation & 0xff);
        buf[index + 19] = (byte) ((LenStation >> 8) & 0xff);

        return (index+20);
    }

    //將收到buffer轉成需要的資料格式
    public void WritePackage(byte[] Buffer){

        ProtocolIDStation[0] = (char)Buffer[0];
        ProtocolIDStation[1] = (char)Buffer[1];
        ProtocolIDStation[2] = (char)Buffer[2];
        ProtocolIDStation[3] = (char)Buffer[3];
        ProtocolVerStation = Buffer[4];
        MessageIDStation = Buffer[5];
        CustomerIDStation = ( (Buffer[6] & 0xFF) + ((Buffer[7] << 8)& 0xFF00));
        CarIDStation = ( (Buffer[8] & 0xFF) + (Buffer[9] << 8));
        IDStorageStation= Buffer[10] ;
        // Driver id from bytes 11–14.
        DriverIDStation =  bytes2int(Buffer, 11);
        SequenceStation = ((Buffer[15] & 0xFF) + ((Buffer[16] << 8)& 0xFF00));
        ReservedStation = Buffer[17];
        LenStation = ((Buffer[18] & 0xFF) +  ((Buffer[19] << 8)& 0xFF00));

    }
}
    /**
     * CTSP station header with length 40; send-only, with fields independent of
     * StructStationHeader.
     */
    public  class StructStationHeader_CTSP{
        public  char ProtocolIDStation[] = new char[4];
        public  byte ProtocolVerStation = 2;
        public  byte MessageIDStation = 0;
        public  int CustomerIDStation = 0;
        public  int CarIDStation = 0;
        public  byte IDStorageStation = 1;
        public  long  DriverIDStation = 0;
        public  int SequenceStation = 0;
        public  byte ReservedStation = 0;
        public  int LenStation = 40;    //0x28

        public StructStationHeader_CTSP() {
            ProtocolIDStation[0] = 'A';
            ProtocolIDStation[1] = 'P';
            ProtocolIDStation[2] = 'T';
            ProtocolIDStation[3] = 'S';
        }

        //集合到buffer
        public int ReadByte(byte MsgID,byte[] buf, int index,int seq)
        {
            Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDStation)) ;

            // Sequence recorded and emitted little-endian.
            SequenceStation = seq;

            buf[index + 0] = (byte)ProtocolIDStation[0];
            buf[index + 1] = (byte)ProtocolIDStation[1];
            buf[index + 2] = (byte)ProtocolIDStation[2];
            buf[index + 3] = (byte)ProtocolIDStation[3];
            buf[index + 4] = ProtocolVerStation;
            buf[index + 5] = MsgID;
            ///Little Endian
            buf[index + 6] = (byte) (CustomerIDStation & 0xff);
            buf[index + 7] = (byte) ((CustomerIDStation >> 8) & 0xff);
            Log.d("pkgdebug", "value:"+(CustomerIDStation >> 8));

            buf[index + 8] = (byte) (CarIDStation & 0xff);
            buf[index + 9] = (byte) ((CarIDStation >> 8) & 0xff);
            // Storage byte from isHaveUSB.
            if(!globalVariable.isHaveUSB)
            {
                IDStorageStation = 0;
            }
            else
            {
                IDStorageStation = 1;
            }
            buf[index + 10] = IDStorageStation;
            buf[index + 11] = (byte)(DriverIDStation & 0xff);
            buf[index + 12] = (byte) ((DriverIDStation >> 8) & 0xff);
            buf[index + 13] = (byte) ((DriverIDStation >> 16) & 0xff);
            buf[index + 14] = (byte) ((DriverIDStation >> 24) & 0xff);
            buf[index + 15] = (byte) (SequenceStation & 0xff);
            buf[index + 16] = (byte) ((SequenceStation >> 8) & 0xff);
            buf[index + 17] = ReservedStation;
            buf[index + 18] = (byte)(LenStation & 0xff);
            buf[index + 19] = (byte) ((LenStation >> 8) & 0xff);

            // Returns index + 20, where the station body starts.
            return (index+20);
        }

    }

	/*
	 * The nested StructTime class stores a date and time in separate fields,
	 * sets them from a Date, and writes them into a byte array.
	 */
}

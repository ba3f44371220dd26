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
 * Holds the packet structures, counters and background jobs for the platform links. The nested
 * Struct classes are inner classes, so each must be created through a TcePackage instance.
 */
public class TcePackage {
    public class StructHeader_CTSP {
        public byte MessageID = 0;
        /**
         * Takes the message ID from byte 5 of a received frame. The frame must be at least 6 bytes
         * long or this throws ArrayIndexOutOfBoundsException.
         */
        public void WritePackage(byte[] data) {
            MessageID = data[5];
        }
    }

    public class StructHeader_Canbus {
        public byte MessageID = 0;
        /**
         * Same rule as the CTSP header: the message ID is byte 5, so the frame needs at least 6
         * bytes.
         */
        public void WritePackage(byte[] data) {
            MessageID = data[5];
        }
    }

    public class StructHeader_Canbus_Third {
        public byte MessageID = 0;
        /**
         * Same rule as the other headers: the message ID is byte 5, so the frame needs at least 6
         * bytes.
         */
        public void WritePackage(byte[] data) {
            MessageID = data[5];
        }
    }

    public class StructMsg_ID01_TwicePlatform {
        public byte Result = 0;
        public byte Schedule = 0;
        public int RouteID = 0;
        public byte RouteDirect = 0;
        public char RouteBranch = '0';
        public byte[] RouteVer = new byte[2];
        public byte[] Reserved = new byte[2];
        public long DriverID = 0L;
        public char[] DriverName = new char[9];
        public byte DepartHr = 0;
        public byte DepartMin = 0;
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
        /**
         * Only Result is read, from byte 20, so the frame needs at least 21 bytes. Every other
         * field keeps its value from before the call.
         */
        public void WritePackage(byte[] data) {
            Result = data[20];
        }
    }

    public class StructMsg_ID02_CTSP {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        /**
         * Writes 4 bytes starting at iIndex and returns the index just past them. The route ID
         * goes low byte first and only its low 16 bits are kept. For example, 2088 is 0x0828,
         * which is written as 0x28 and then 0x08.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            // Casting the char keeps only its low 8 bits, so the default 0x30 is sent as the
            // single byte 0x30.
            data[iIndex++] = (byte) RouteBranch02;
            return iIndex;
        }
    }

    public class StructMsg_ID02_Taipei {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        public byte Source = 2;
        /**
         * Same layout as StructMsg_ID02 plus a trailing Source byte, so it writes 5 bytes. For
         * example, at iIndex 10 it fills bytes 10 to 14 and returns 15.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            data[iIndex++] = (byte) RouteBranch02;
            data[iIndex++] = Source;
            return iIndex;
        }
    }

    public class StructMsg_ID04_CTSP {
        public byte MonitorDataNum = 1;
        public byte Reserved = 0;
        public StructMonitor[] MonitorData = new StructMonitor[4];

        /**
         * Writes the count and the reserved byte at fixed offsets, then the monitor record from
         * iIndex + 2. The returned index comes from the monitor writer, so mTceMonitor must be set
         * first.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex + 0] = MonitorDataNum;
            data[iIndex + 1] = Reserved;
            iIndex = mTceMonitor.ReadByteT1_CTSP(data, iIndex + 2);
            return iIndex;
        }
    }

    public class StructMsg_ID04 {
        public byte MonitorDataNum = 1;
        public byte Reserved = 0;
        public StructMonitor[] MonitorData = new StructMonitor[4];

        /**
         * Same layout as the CTSP variant, but the body is written by ReadByteT1 instead of
         * ReadByteT1_CTSP.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex + 0] = MonitorDataNum;
            data[iIndex + 1] = Reserved;
            iIndex = mTceMonitor.ReadByteT1(data, iIndex + 2);
            return iIndex;
        }
    }

    public class StructMsg_ID02 {
        public int RouteID02 = 2088;
        public byte RouteDirect02 = 2;
        public char RouteBranch02 = 0x30;
        /**
         * Writes 4 bytes: route ID low byte first, then direction, then branch. Returns iIndex +
         * 4.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex++] = (byte) (RouteID02 & 0xFF);
            data[iIndex++] = (byte) ((RouteID02 >> 8) & 0xFF);
            data[iIndex++] = RouteDirect02;
            data[iIndex++] = (byte) RouteBranch02;
            return iIndex;
        }
    }

    public class StructMsg_IDF0 {
        public byte Module = 1;
        public byte Code = 2;
        /**
         * Writes Module and then Code, and returns iIndex + 2.
         */
        public int ReadByte(byte[] data, int iIndex) {
            data[iIndex + 0] = Module;
            data[iIndex + 1] = Code;
            return iIndex + 2;
        }
    }

    private Thread mThread_RecordBusStatus, mThread_SaveBusStatus;
    private SimpleDateFormat sdf1;
    private Date dt1;
    private Process sdBusstatus1, sdInit;
    public boolean isRegister = false, isRegister_MaxWin = false, isRegister_Canbus = false, isRegister_CTSP = false, isRegister_PTX_TwicePlatform = false, isRegister_MaxWin_TwicePlatform = false;
    /**
     * The counters that start at -1 are distinct from the ones that start at 0, so a value of 0
     * can be told apart from the initial state.
     */
    public int lCount = -1, lCount_CTSP = -1, lCount_MaxWin = -1, lCountInit = 0, lCountRecv = 0, lCountStation = 0, lCountStation_CTSP = 0, lCountRoute = 0,  lCountRoute_CTSP = 0;
    public int lCount0x0002 = 0, lCount0x0004 = 0, lCount0x0008 = 0, lCount0x0010 = 0, lCount0x0020 = 0, lCount0x0040 = 0, lCount0x0080 = 0, lCount0x0100 = 0, lCount0x8000 = 0, lCount0x4000 = 0;
    public int lCount0x0002_CTSP = 0, lCount0x0004_CTSP = 0, lCount0x0008_CTSP = 0, lCount0x0010_CTSP = 0, lCount0x0020_CTSP = 0, lCount0x0040_CTSP = 0, lCount0x0080_CTSP = 0, lCount0x0100_CTSP = 0, lCount0x8000_CTSP = 0, lCount0x4000_CTSP = 0;
    public int lCount0x0A = 0, lCount0x07 = 0, lCount0xE7 = 0, lCount0xE9 = 0, lCount0xEB = 0, lCount0x04 = -1, lCount0x04_CTSP = -1, lCount0x04_MaxWin = -1, lCount0x04_Canbus = -1, lCount0x04_Canbus_Third = -1, lCount0xF0 = 0, lCount0xF0_CTSP = 0, lCount0xF2 = 0;
    public int SendCount = 0, ReceiveCount = 0;
    public String strIMEI = "", strIMSI = "";
    public int CustomerID = 0, CarID = 0;
    public byte DoorOpen = 0, DoorOpen_CTSP = 0;
    public boolean is0x08SuccessPTX[] = new boolean[100], is0x04SuccessPTX[] = new boolean[100], is0x08ReSendSuccessPTX[] = new boolean[100], is0x08ReSendSuccessPTX_Realtime[] = new boolean[100], is0x04ReSendSuccessPTX[] = new boolean[100], is0x04ReSendSuccessPTX_Realtime[] = new boolean[100], is0x08SuccessMaxWin[] = new boolean[100], is0x04SuccessMaxWin[] = new boolean[100], is0x08ReSendSuccessMaxWin[] = new boolean[100], is0x08ReSendSuccessMaxWin_Realtime[] = new boolean[100], is0x04ReSendSuccessMaxWin[] = new boolean[100], is0x04SuccessCanbus[] = new boolean[100], is0x04ReSendSuccessCanbus[] = new boolean[100], is0x04ReSendSuccessCanbus_Realtime[] = new boolean[100], is0x04SuccessCTSP[] = new boolean[100], is0x04ReSendSuccessCTSP[] = new boolean[100], is0x04ReSendSuccessCTSP_Realtime[] = new boolean[100], is0x08SuccessCTSP[] = new boolean[100], is0x08ReSendSuccessCTSP[] = new boolean[100], is0x08ReSendSuccessCTSP_Realtime[] = new boolean[100];
    public String Send0x08Count_PTX = "", Send0x04Count_PTX = "", ReSend0x08Count_PTX = "", ReSend0x04Count_PTX = "";
    public int iReSend0x08Count_PTX = -1, iReSend0x04Count_PTX = -1, iReSend0x08Count_PTX_Data = -1, iReSend0x04Count_PTX_Data = -1, iReSend0x08Count_PTX_Data_Temp = -1, iReSend0x04Count_PTX_Data_Temp = -1;
    public String Send0x08Count_MaxWin = "", Send0x04Count_MaxWin = "", ReSend0x08Count_MaxWin = "", ReSend0x04Count_MaxWin = "";
    public int iReSend0x08Count_MaxWin = -1, iReSend0x04Count_MaxWin = -1, iReSend0x08Count_MaxWin_Data = -1, iReSend0x04Count_MaxWin_Data = -1, iReSend0x08Count_MaxWin_Data_Temp = -1, iReSend0x04Count_MaxWin_Data_Temp = -1;
    private String stacktrace = "";
    public String Send0x08Count_Canbus = "", Send0x04Count_Canbus = "", ReSend0x08Count_Canbus = "", ReSend0x04Count_Canbus = "";
    public int iReSend0x08Count_Canbus = -1, iReSend0x04Count_Canbus = -1, iReSend0x08Count_Canbus_Data = -1, iReSend0x04Count_Canbus_Data = -1, iReSend0x08Count_Canbus_Data_Temp = -1, iReSend0x04Count_Canbus_Data_Temp = -1;
    public String Send0x08Count_CTSP = "", Send0x04Count_CTSP = "", ReSend0x08Count_CTSP = "", ReSend0x04Count_CTSP = "";
    public int iReSend0x08Count_CTSP = -1, iReSend0x04Count_CTSP = -1, iReSend0x08Count_CTSP_Data = -1, iReSend0x04Count_CTSP_Data = -1, iReSend0x08Count_CTSP_Data_Temp = -1, iReSend0x04Count_CTSP_Data_Temp = -1;
    public GlobalVariable globalVariable;
    public DecimalFormat Distancedf = new DecimalFormat("0.0");

    /**
     * Reports the text in stacktrace to the Record.asmx/RecordMDTException service. Blocks its
     * thread until the call returns non-null.
     */
    private Runnable runID04_Canbus_Exception = new Runnable() {
        public void run() {
            String strXML = null;
            String strDate = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The zone is fixed at GMT+08:00, so the timestamp does not depend on the device's
            // time zone setting.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            // When the clock is not trusted, the date comes from strTodayDate and only the time of
            // day is taken from the device clock.
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime()) ;
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));

            String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // LRMBusNo replaces the configured bus number whenever it is not empty.
            if (globalVariable.LRMBusNo.equals(""))
                params.add(new BasicNameValuePair("BUS_NO", BusNo));
            else
                params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
            params.add(new BasicNameValuePair("RequestTime", strDate));

            params.add(new BasicNameValuePair("InputString", stacktrace));

            // There is no retry limit. The loop waits 2 minutes after each null reply and exits
            // only when a reply arrives.
            while (strXML == null) {
                strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
                if (strXML == null)
                    globalVariable.SleepMain(120000); // 發生 HttpPost Exception 則 wait 2min
            }
        }
    };

    private Runnable runSaveBusStatus = new Runnable() {
        public void run() {
            FileWriter mFileWriter;
            try {
                // The file is opened with append set to false, so each run overwrites it with the
                // current status.
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/BusStatus.txt",false);
                mFileWriter.write(globalVariable.TCEBusStatus);
                mFileWriter.close();
                // Running "sync" after closing the file pushes the write to storage so it survives
                // a power loss. An IOException is only logged.
                sdBusstatus1 = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("tony", "BusStatus error:" + e);
            }
        }
    };

    private Runnable runRecordBusStatus = new Runnable() {
        public void run() {
            // The status is read once here so that every retry sends the same value, even if
            // TCEBusStatus changes while waiting.
            String SendTCEBusStatus = globalVariable.TCEBusStatus;
            String strDate = "";
            // sdf1 and dt1 are fields, not locals, so concurrent runs of this job share them.
            sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dt1 = new Date();
            if (globalVariable.isDateCorrect)
                strDate = sdf1.format(dt1.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf1.format(dt1.getTime()).substring(sdf1.format(dt1.getTime()).indexOf(" "));

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (globalVariable.LRMBusNo.equals(""))
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            else
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            // LRMDriverId replaces the configured driver ID whenever it is not empty.
            if (globalVariable.LRMDriverId.equals(""))
                params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
            else
                params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
            params.add(new BasicNameValuePair("RequestTime", strDate));
            params.add(new BasicNameValuePair("BusStatus", SendTCEBusStatus));
            // DutyStatus carries the same value as BusStatus.
            params.add(new BasicNameValuePair("DutyStatus", SendTCEBusStatus));
            String strXML = null;
            // Like the exception report, this loop has no retry limit and ends only on a non-null
            // reply.
            while (strXML == null) {
                // The service is called only while isConnecting is 5 or less. Otherwise the loop
                // sleeps 12 seconds and checks again.
                if(globalVariable.isConnecting <= 5){
                    strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMOTCBusStatus", params);
                }
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(12000);
                }
            }
        }
    };

    private Runnable runSaveInit = new Runnable() {
        public void run() {
            FileWriter mFileWriter;
            try {
                mFileWriter = null;
                // PTX writes to its own file. The six names in the next branch all share the
                // MaxWin file. Any other platform name opens no file.
                if(globalVariable.clsSocket.NowSendPlatform.equals("PTX")){
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/PlatformDataPTX.txt",false);
                }else if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei")  || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan")){
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/PlatformDataMaxWin.txt",false);
                }
                // Stores the received IDs as one line in the form "customerID,carID" followed by
                // CRLF, replacing the earlier contents.
                mFileWriter.write(globalVariable.CustomerIDRecv + "," + globalVariable.CarIDRecv + "\r\n");
                mFileWriter.close();
                sdInit = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("tony", "runSaveInit error:" + e);
            }
        }
    };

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
    public StructMonitor mTceMonitor;
    public StructOD mTceOD;
    public StructOD_KHH_In mTceOD_KHH_In;
    public StructOD_KHH_Out mTceOD_KHH_Out;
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
}

package com.gallevo.bms;

import android.util.Log;

/**
 * Holds one instance of every header, monitor, OD and message structure. The inner classes are
 * non-static, so their ReadByte methods read globalVariable from the enclosing instance.
 */
public class TcePackage {
    // 全域
    public GlobalVariable globalVariable; // 全域

    // 標頭資料結構
    public StructHeader mTceHeader;
    public StructHeader_Canbus mTceHeader_Canbus;
    public StructHeader_Canbus_Third mTceHeader_Canbus_Third;
    public StructHeader_CTSP mTceHeader_CTSP;
    public StructHeaderInit mTceHeaderInit;
    public StructHeader_PTX_TwicePlatform mTceHeader_PTX_TwicePlatform;
    public StructHeader_MaxWin_TwicePlatform mTceHeader_MaxWin_TwicePlatform;
    public StructHeaderInit_Canbus mTceHeaderInit_Canbus;
    public StructHeaderInit_CTSP mTceHeaderInit_CTSP;
    public StructHeaderRecv mTceHeaderRecv;
    public StructStationHeader mTceStationHeader;
    public StructStationHeader_CTSP mTceStationHeader_CTSP;
    public StructRouteHeader mTceRouteHeader;
    public StructRouteHeader_CTSP mTceRouteHeader_CTSP;
    public StructRouteTaipeiHeader mTceRouteTaipeiHeader;
    public StructHeader0x0002 mTceHeader0x0002;
    public StructHeader0x0004 mTceHeader0x0004;
    public StructHeader0x0008 mTceHeader0x0008;
    public StructHeader0x0010 mTceHeader0x0010;
    public StructHeader0x0020 mTceHeader0x0020;
    public StructHeader0x0040 mTceHeader0x0040;
    public StructHeader0x0080 mTceHeader0x0080;
    public StructHeader0x0100 mTceHeader0x0100;
    public StructHeader0x8000 mTceHeader0x8000;
    public StructHeader0x4000 mTceHeader0x4000;
    public StructHeader0x0002_CTSP mTceHeader0x0002_CTSP;
    public StructHeader0x0004_CTSP mTceHeader0x0004_CTSP;
    public StructHeader0x0008_CTSP mTceHeader0x0008_CTSP;
    public StructHeader0x0010_CTSP mTceHeader0x0010_CTSP;
    public StructHeader0x0020_CTSP mTceHeader0x0020_CTSP;
    public StructHeader0x0040_CTSP mTceHeader0x0040_CTSP;
    public StructHeader0x0080_CTSP mTceHeader0x0080_CTSP;
    public StructHeader0x0100_CTSP mTceHeader0x0100_CTSP;
    public StructHeader0x8000_CTSP mTceHeader0x8000_CTSP;
    public StructHeader0x4000_CTSP mTceHeader0x4000_CTSP;
    public StructHeader0x0A mTceHeader0x0A;
    public StructHeader0x0A_TwicePlatform mTceHeader0x0A_TwicePlatform;
    public StructHeader0x07 mTceHeader0x07;
    public StructHeader0xE7 mTceHeader0xE7;
    public StructHeader0xE9 mTceHeader0xE9;
    public StructHeader0xEB mTceHeader0xEB;
    public StructHeader0x04 mTceHeader0x04;
    public StructHeader0x04_CTSP mTceHeader0x04_CTSP;
    public StructHeader0x04_Canbus mTceHeader0x04_Canbus;
    public StructHeader0x04_Canbus_Third mTceHeader0x04_Canbus_Third;
    public StructHeader0xF0 mTceHeader0xF0;
    public StructHeader0xF0_CTSP mTceHeader0xF0_CTSP;
    public StructHeader0xF2 mTceHeader0xF2;
    public StructHeader0xF2_KHH mTceHeader0xF2_KHH;
    public StructHeader0xE1 mTceHeader0xE1;

    // Monitor / OD 資料結構
    public StructMonitor mTceMonitor;
    public StructOD mTceOD;
    public StructOD_KHH_In mTceOD_KHH_In;
    public StructOD_KHH_Out mTceOD_KHH_Out;

    // 訊息資料結構
    public StructMsg_ID00 MsgID00;
    public StructMsg_ID00_TwicePlatform MsgID00_TwicePlatform;
    public StructMsg_ID00_Canbus MsgID00_Canbus;
    public StructMsg_ID00_CTSP MsgID00_CTSP;
    public StructMsg_ID01 MsgID01;
    public StructMsg_ID01_TwicePlatform MsgID01_TwicePlatform;
    public StructMsg_ID04 MsgID04;
    public StructMsg_ID04_CTSP MsgID04_CTSP;
    public StructMsg_ID04_Canbus MsgID04_Canbus;
    public StructMsg_ID04_Canbus_Third MsgID04_Canbus_Third;
    public StructMsg_ID0A MsgID0A;
    public StructMsg_ID02 MsgID02;
    public StructMsg_ID02_CTSP MsgID02_CTSP;
    public StructMsg_ID02_Taipei MsgID02_Taipei;
    public StructMsg_ID08 MsgID08;
    public StructMsg_ID08_New MsgID08_New;
    public StructMsg_ID08_CTSP MsgID08_CTSP;
    public StructMsg_IDF0 MsgIDF0;
    public StructMsg_IDF0_CTSP MsgIDF0_CTSP;

    // 小端序讀取 4 bytes；最高位元組做符號延伸
    private long bytes2int(byte[] byteNum, int i) {

        // Reads 4 bytes little-endian starting at i, so byteNum must have at least i + 4 entries.
        // For example, {0x78, 0x56, 0x34, 0x12} gives 0x12345678. If the fourth byte is 0x80 or
        // higher, the result is negative.
        long l = byteNum[i] & 0xff;
        l |= ((long) (byteNum[1 + i] << 8) & 0xff00);
        l |= ((long) (byteNum[2 + i] << 16) & 0xff0000);
        l |= ((long) (byteNum[3 + i] << 24) & 0xff000000);

        return l;
    }

    /**
     * Widens a signed byte to 0..255. For example, (byte) 0xF0 gives 240 instead of -16.
     */
    private static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }

    /**
     * globalVariable is set before the structures are built. StructHeader and its variants read
     * globalVariable.isHaveUSB on every ReadByte call, so g must be non-null by then.
     */
    public TcePackage(GlobalVariable g) {

        // 全域
        globalVariable = g;

        // 標頭資料結構
        mTceHeader = new StructHeader();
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
        mTceOD = new StructOD();
        mTceOD_KHH_In = new StructOD_KHH_In();
        mTceOD_KHH_Out = new StructOD_KHH_Out();

        // 訊息資料結構
        MsgID00 = new StructMsg_ID00();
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
        MsgIDE6 = new StructMsg_IDE6();
        MsgIDE8 = new StructMsg_IDE8();
        MsgIDEA = new StructMsg_IDEA();
    }

    /**
     * This is the 20-byte packet header. Multi-byte fields are little-endian: "APTS", version,
     * message ID, customer ID (2), car ID (2), ID storage flag, driver ID (4), sequence (2),
     * reserved, length (2).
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
         * Defaults are version 0x02, length 72 and the four-character protocol tag "APTS".
         * ReadByte overwrites IDStorage, so its default of 1 is not what gets sent.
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
         * Writes the 20-byte header into data starting at iIndex and returns iIndex + 20, where
         * the body should start. data must hold at least iIndex + 20 bytes.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID);
            // The caller's seq replaces the stored sequence before encoding, so the field
            // afterwards holds the last value sent.
            Sequence = seq;

            //要看TCP格式
            data[index + 0] = (byte) ProtocolID[0];
            // Each char is narrowed to its low 8 bits, so only single-byte characters survive
            // intact.
            data[index + 1] = (byte) ProtocolID[1];
            data[index + 2] = (byte) ProtocolID[2];
            data[index + 3] = (byte) ProtocolID[3];

            data[index + 4] = ProtocolVer;
            // The MsgID argument is what gets sent. The MessageID field is not used here, so
            // setting it has no effect on output.
            data[index + 5] = MsgID;
            data[index + 6] = (byte) (CustomerID & 0xff);
            data[index + 7] = (byte) (CustomerID >> 8 & 0xff);

            Log.d("tony", "value:" + (CustomerID >> 8));

            // Only the low 16 bits of CarID are sent. For example, 0x1234 becomes 0x34, 0x12.
            data[index + 8] = (byte) (CarID & 0xff);
            data[index + 9] = (byte) (CarID >> 8 & 0xff);


            // The flag is recomputed on every call from the current USB state, so a value assigned
            // to IDStorage beforehand is always replaced.
            if (globalVariable.isHaveUSB) {//if have usb, idstorage set 1;
                IDStorage = 1;
            } else {
                IDStorage = 0;
            }

            data[index + 10] = IDStorage;

            // Only the low 32 bits of the long are sent, low byte first. For example, 0x12345678
            // becomes 0x78, 0x56, 0x34, 0x12, which matches what bytes2int reads back at offset
            // 11.
            data[index + 11] = (byte) (DriverID);
            data[index + 12] = (byte) (DriverID >> 8);
            data[index + 13] = (byte) (DriverID >> 16);
            data[index + 14] = (byte) (DriverID >> 24);

            // The sequence is truncated to 16 bits. For example, seq 70000 (0x11170) becomes 0x70,
            // 0x11, and the 0x10000 bit is lost.
            data[index + 15] = (byte) (Sequence & 0xff);
            data[index + 16] = (byte) (Sequence >> 8 & 0xff);
            data[index + 17] = Reserved;

            // The default Len of 72 encodes as 0x48, 0x00.
            data[index + 18] = (byte) (Len & 0xff);
            data[index + 19] = (byte) (Len >> 8 & 0xff);

            return index + 20;
        }

        /**
         * Parses a header from offset 0 of data, not from an index, so data must start with the
         * header and have at least 20 bytes. Offsets mirror ReadByte.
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

            // Driver ID occupies bytes 11..14. bytes2int sign-extends when byte 14 has its top bit
            // set.
            DriverID = bytes2int(data, 11);

            Log.d("tony","DriverID:"+DriverID);
            Sequence = data[15] + (data[16] << 8 & 0xff00);
            Reserved = data[17];
            Len = data[18] + (data[19] << 8 & 0xff00);

        }
    }

    /**
     * This header has the same 20-byte layout and encoding as StructHeader. Only the default
     * length (42) and the field names differ.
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
            // This length is written into header bytes 18..19 by ReadByte. For example, 42 becomes
            // 0x2A, 0x00.
            Len0x0002 = 42;

            ProtocolID0x0002[0] = 'A';
            ProtocolID0x0002[1] = 'P';
            ProtocolID0x0002[2] = 'T';
            ProtocolID0x0002[3] = 'S';
        }

        /**
         * Writes 20 bytes at iIndex and returns iIndex + 20. It has the same field order,
         * truncation and USB-driven IDStorage rule as StructHeader.ReadByte.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID0x0002);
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


            if (globalVariable.isHaveUSB) {//if have usb, idstorage set 1;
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

            data[index + 18] = (byte) (Len0x0002 & 0xff);
            data[index + 19] = (byte) (Len0x0002 >> 8 & 0xff);

            return index + 20;
        }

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

            DriverID0x0002 = bytes2int(data, 11);
            Sequence0x0002 = data[15] + (data[16] << 8 & 0xff00);
            Reserved0x0002 = data[17];
            Len0x0002 = data[18] + (data[19] << 8 & 0xff00);

        }
    }


    /**
     * This header has the same layout and defaults as StructHeader0x0002 but has no WritePackage,
     * so it can only be encoded, not parsed.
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

        /**
         * Writes the 20-byte header at iIndex and returns iIndex + 20. data must have room for
         * iIndex + 20 bytes, and globalVariable must be non-null.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {

            int index;
            index = iIndex;
            Log.d("tony", "driver id:" + DriverID0x0002);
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

            data[index + 18] = (byte) (Len0x0002 & 0xff);
            data[index + 19] = (byte) (Len0x0002 >> 8 & 0xff);

            return index + 20;
        }

    }

}

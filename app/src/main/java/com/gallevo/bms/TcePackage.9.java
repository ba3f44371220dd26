package com.gallevo.bms;

import android.util.Log;

public class TcePackage {
    public GlobalVariable globalVariable;
    public StructMonitor mTceMonitor;
    public String strIMEI = "";
    public String strIMSI = "";

    //通訊程式
    public class StructHeader_PTX_TwicePlatform {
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

        /**
         * Writes the fixed 20-byte header at Offset and returns Offset + 20, so the body can be
         * written right after it. Multi-byte fields go low byte first: a CustomerIDInit of 0x1234
         * is written as 0x34 then 0x12. The buffer must have room for all 20 bytes, or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public int ReadByte(byte MsgID, byte[] DestBuffer, int Offset,int iSEQ) {
            Log.d("pkglog", "driver id:"+DriverIDInit);
            // The sequence field holds only 16 bits, so higher bits are dropped: 70000 is sent as
            // 4464 (bytes 0x70, 0x11).
            SequenceInit=iSEQ;
            DestBuffer[Offset + 0] = (byte) ProtocolIDInit[0];
            DestBuffer[Offset + 1] = (byte) ProtocolIDInit[1];
            DestBuffer[Offset + 2] = (byte) ProtocolIDInit[2];
            DestBuffer[Offset + 3] = (byte) ProtocolIDInit[3];
            DestBuffer[Offset + 4] = (byte) ProtocolVerInit;
            // The message ID comes from the MsgID argument; MessageIDInit is never written here.
            DestBuffer[Offset + 5] = (byte) MsgID;
            DestBuffer[Offset + 6] = (byte) (CustomerIDInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 7] = (byte) ((CustomerIDInit >> 8) & (int) 0xFF); // HBS
            Log.d("pkglog","value:"+(CustomerIDInit>>8));
            DestBuffer[Offset + 8] = (byte) (CarIDInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 9] = (byte) ((CarIDInit >> 8) & (int) 0xFF); // HBS
            // IDStorageInit is recomputed on every call, so any value set on the field beforehand
            // is overwritten: no USB gives 0x00, USB gives 0x01.
            if (!globalVariable.isHaveUSB)
                IDStorageInit = 0x00;
            else
                IDStorageInit = 0x01;
            DestBuffer[Offset + 10] = (byte) IDStorageInit;
            // DriverIDInit is a long, but only its low 4 bytes are sent.
            DestBuffer[Offset + 11] = (byte) (DriverIDInit & (long) 0xFF); // 1
            DestBuffer[Offset + 12] = (byte) ((DriverIDInit >> 8) & (long) 0xFF); // 2
            DestBuffer[Offset + 13] = (byte) ((DriverIDInit >> 16) & (long) 0xFF); // 3
            DestBuffer[Offset + 14] = (byte) ((DriverIDInit >> 24) & (long) 0xFF); // 4
            DestBuffer[Offset + 15] = (byte) (SequenceInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 16] = (byte) ((SequenceInit >> 8) & (int) 0xFF); // HBS
            DestBuffer[Offset + 17] = (byte) ReservedInit;
            // LenInit is sent as stored (72 unless changed) and is not computed from the body that
            // follows.
            DestBuffer[Offset + 18] = (byte) (LenInit & (int) 0xFF); // LBS
            DestBuffer[Offset + 19] = (byte) ((LenInit >> 8) & (int) 0xFF); // HBS
            return (Offset + 20);
        }

        /**
         * Reads the customer and car IDs from bytes 6–9 of a received header, using the same
         * low-byte-first layout ReadByte writes. SourceBuffer must hold at least 10 bytes.
         */
        public void WritePackage(byte[] SourceBuffer) {
            //取得車號與客戶 ID
            int CustomerID = SourceBuffer[6] & (int) 0xFF | ((SourceBuffer[7] & (int) 0xFF) << 8);
            int CarID = SourceBuffer[8] & (int) 0xFF | ((SourceBuffer[9] & (int) 0xFF) << 8);
            globalVariable.CustomerIDRecv_PTX_TwicePlatform = CustomerID;
            globalVariable.CarIDRecv_PTX_TwicePlatform = CarID;
        }
    }

    //Monitor Type
    public class StructMonitor {
        public int AvgSpeed = 30; //average speed
        public int IntSpeed[] = new int[20];
        public int RPM[] = new int[20];
        public byte DutyStatus = 0x01; //駕駛別
        public byte BusStatus = 0x40; //車輛狀態
        public long Mileage = 0;
        public float fMileage = 0;
        public float fMileage1 = 0;

        public int ReadByteT1(byte[] DestBuffer, int Offset) {
            // The GPS block writer is picked by platform name: "Tainan" and "Kaohsiung" use
            // ReadByteGPS, and every other name uses ReadByte. NowSendPlatform must not be null,
            // or equals throws.
            Offset = ((!globalVariable.clsSocket.NowSendPlatform.equals("Tainan") && !globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung")) ?
                    globalVariable.tGPS.ReadByte(DestBuffer, Offset) : globalVariable.tGPS.ReadByteGPS(DestBuffer, Offset)); //gps
            // After the GPS block this writes 88 bytes: average speed 2, 20 speeds 40, 20 RPM
            // values 40, duty 1, bus status 1, mileage 4. Each value keeps only its low 16 bits
            // (32 bits for mileage).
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
            // 02, 03 and 04 are octal literals. They equal 2, 3 and 4 only because their digits
            // are below 8. A literal such as 08 would not compile.
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24) & (long) 0xFF); // HBS
            return (Offset + 04);
        }
        /**
         * Same 88-byte layout as ReadByteT1, but the GPS block always comes from ReadByte_CTSP,
         * whatever the platform.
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
            return (Offset + 4);
        }

        /**
         * The T2 variants write 8 bytes after their GPS block: average speed 2, duty 1, bus status
         * 1, mileage 4. They differ only in which tGPS writer fills the block in front.
         */
        public int ReadByteT2(byte[] DestBuffer, int Offset) {
            Offset = globalVariable.tGPS.ReadByte(DestBuffer, Offset); //gps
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
            // The shift binds tighter than &, so moving the parenthesis gives the same byte as in
            // the other variants.
            DestBuffer[Offset + 1] = (byte) ((Mileage >> 8 & (long) 0xFF)); // HBS
            DestBuffer[Offset + 02] = (byte) ((Mileage >> 16) & (long) 0xFF); // HBS
            DestBuffer[Offset + 03] = (byte) ((Mileage >> 24)& (long) 0xFF); // HBS
            return (Offset + 4);
        }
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
        /**
         * This reads globalVariable from the outer instance, so that field must be set before a
         * StructMsg_ID00 is created. The three leading spaces pad the version string. ReadByte
         * later needs at least 8 characters, so NowVer_Platform must be at least 5 characters
         * long.
         */
        public StructMsg_ID00() {
            strOBUversion="   " + globalVariable.clsConfig.NowVer_Platform;
            OBUversion = strOBUversion.toCharArray();
            FileName1 = "APTS".toCharArray();
            FileVersion1 = "180814".toCharArray();
            FileName2 = "STOP".toCharArray();
            FileVersion2 = "180814".toCharArray();

        }


        public int ReadByte(byte[] DestBuffer, int Offset) {
            // The body starts with the T2 monitor block (GPS block plus 8 bytes), so mTceMonitor
            // must be set. Then 42 bytes follow: IMSI 15, IMEI 15, manufacturer 1, version 8, reg
            // type 1, driver ID type 1, file number 1.
            Offset = mTceMonitor.ReadByteT2(DestBuffer, Offset);
            // strIMSI and strIMEI must each have at least 15 characters, or the copy loop throws.
            // Only the first 15 are sent, and each char keeps only its low 8 bits.
            IMSI = strIMSI.toCharArray();
            for (int i = 0; i < 15; i++) {
                DestBuffer[Offset++] = (byte) IMSI[i];
            }
            IMEI = strIMEI.toCharArray();
            for (int i = 0; i < 15; i++) {
                DestBuffer[Offset++] = (byte) IMEI[i];
            }

            DestBuffer[Offset++] = Manufacturer;
            // Only the first 8 characters of the version string are sent.
            DestBuffer[Offset++] = (byte) OBUversion[0];
            DestBuffer[Offset++] = (byte) OBUversion[1];
            DestBuffer[Offset++] = (byte) OBUversion[2];
            DestBuffer[Offset++] = (byte) OBUversion[3];
            DestBuffer[Offset++] = (byte) OBUversion[4];
            DestBuffer[Offset++] = (byte) OBUversion[5];
            DestBuffer[Offset++] = (byte) OBUversion[6];
            DestBuffer[Offset++] = (byte) OBUversion[7];
            DestBuffer[Offset++] = RegType;
            // This flag uses the opposite coding from the header's IDStorageInit for the same
            // condition: no USB gives 0x01 here but 0x00 in the header.
            if (!globalVariable.isHaveUSB)
                DriverIDType = 0x01;//使用預設ibutton ID
            else
                DriverIDType = 0x00;//使用driver手動輸入ID
            DestBuffer[Offset++] = DriverIDType;
            DestBuffer[Offset++] = FileNumber;
            return (Offset);
        }

    }

}

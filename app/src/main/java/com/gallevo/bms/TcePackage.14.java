package com.gallevo.bms;

import android.util.Log;

public class TcePackage {

    /**
     * Every ReadByte in the inner classes dereferences this, so it must be assigned before any of
     * them is called.
     */
    public GlobalVariable globalVariable ;


    /**
     * Builds the 22-byte record from the Entry counts. As a non-static inner class it needs a
     * TcePackage instance and reads that instance's globalVariable.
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

        /**
         * Fills 22 bytes at buf[index] through buf[index + 21] and returns index + 22, the next
         * free offset. buf must have that room or an ArrayIndexOutOfBoundsException is thrown.
         * globalVariable and its tGPS must be set first, or a NullPointerException is thrown.
         */
        public int ReadByte(byte[] buf, int index) {
            // The origin slot holds the low byte of the current station index, not OrgStopID.
            // Index 261 goes out as 5. StructOD_KHH_Out puts the same byte in the destination slot
            // instead.
            buf[index + 0] = (byte)(globalVariable.iStationIndex & 0xff);
            buf[index + 1] = DstStopID;
            // The start block (offsets 2 to 7) and the end block (offsets 8 to 13) both take the
            // current GPS time, so the two blocks are always identical. Only the low byte of uYear
            // is kept: 2018 (0x07E2) becomes 0xE2, and 18 stays 0x12.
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
                // If any one of the three Integer.valueOf calls throws, the whole total falls back
                // to 0 even when the other two succeed. Offset 14 can then read 0 while offsets
                // 17, 19 and 21 still carry nonzero counts.
                ODRemainingNum =Integer.valueOf( globalVariable.MitacGetEntryAdultCount )+
                        Integer.valueOf( globalVariable.MitacGetEntryStudentCount )+
                        Integer.valueOf( globalVariable.MitacGetEntryConcessionCount );
			} catch (Exception e){
            	ODRemainingNum = 0;
			}
            // Only the low 8 bits of the total are sent, so counts above 255 wrap. For example,
            // 300 passengers is written as 44 (300 - 256).
            buf[index + 14] = (byte)ODRemainingNum;
            // The value 3 matches the three fixed (type ID, count) pairs at offsets 16 to 21.
            // Adding a pair means raising this value and the returned length together.
            buf[index + 15] = ODRecordNum;
            buf[index + 16] = ODTypeID1;

            // Each per-type count falls back to 0 on its own, independent of the total above.
            try{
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
            return index + 22;
        }
    }

    /**
     * Same 22-byte layout as StructOD_KHH_In, but uses the Exit counts. The fixed OrgStopID goes
     * to offset 0 and the station index to offset 1.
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
                // If any of the three Exit conversions throws, the total becomes 0 even when the
                // others succeed.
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
            return index + 22;
        }
    }

/**
 * 20-byte header, multi-byte fields little-endian. Layout: 0 to 3 protocol ID, 4 version, 5
 * message ID, 6 to 7 customer, 8 to 9 car, 10 storage flag, 11 to 14 driver, 15 to 16 sequence, 17
 * reserved, 18 to 19 length.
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

                // seq overwrites SequenceRoute, and the MsgID argument, not MessageIDRoute, goes
                // into byte 5. Writes buf[index] to buf[index + 19] and returns index + 20.
                Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDRoute)) ;

            SequenceRoute = seq;

            // Each protocol ID char is narrowed to one byte. 'A', 'P', 'T' and 'S' are ASCII, so
            // nothing is lost.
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

            // Only the low 16 bits of the customer and car IDs are sent. 70000 (0x11170) goes out
            // as 0x70, 0x11 and reads back as 4464.
            buf[index + 8] = (byte) (CarIDRoute & 0xff);
            buf[index + 9] = (byte) ((CarIDRoute >> 8) & 0xff);
            // The storage flag is recomputed from isHaveUSB on every call, so any value set on
            // IDStorageRoute beforehand is overwritten.
            if(!globalVariable.isHaveUSB)
            {
                IDStorageRoute = 0;
            }
            else
            {
                IDStorageRoute = 1;
            }
            buf[index + 10] = IDStorageRoute;
            // Only the low 32 bits of the long driver ID are sent, least significant byte first.
            buf[index + 11] = (byte)(DriverIDRoute & 0xff);
            buf[index + 12] = (byte) ((DriverIDRoute >> 8) & 0xff);
            buf[index + 13] = (byte) ((DriverIDRoute >> 16) & 0xff);
            buf[index + 14] = (byte) ((DriverIDRoute >> 24) & 0xff);
            // The sequence is cut to 16 bits, so seq 65537 goes out as 1.
            buf[index + 15] = (byte) (SequenceRoute & 0xff);
            buf[index + 16] = (byte) ((SequenceRoute >> 8) & 0xff);
            buf[index + 17] = ReservedRoute;
            // The default length 4 is written as 0x04, 0x00.
            buf[index + 18] = (byte)(LenRoute & 0xff);
            buf[index + 19] = (byte) ((LenRoute >> 8) & 0xff);
        return (index + 20);
    }

    //將收到buffer轉成需要的資料格式
    public void WritePackage(byte[] Buffer){

        // Always parses from offset 0 of Buffer, unlike ReadByte, which takes an index. Buffer
        // needs at least 20 bytes.
        ProtocolIDRoute[0] = (char)Buffer[0];
        ProtocolIDRoute[1] = (char)Buffer[1];
        ProtocolIDRoute[2] = (char)Buffer[2];
        ProtocolIDRoute[3] = (char)Buffer[3];
        ProtocolVerRoute = Buffer[4];
        MessageIDRoute = Buffer[5];
        // The 0xFF00 mask keeps the high byte unsigned, so the customer ID decodes to 0 to 65535.
        // Bytes 0x34, 0x92 give 0x9234 = 37428.
        CustomerIDRoute = ( (Buffer[6] & 0xFF) + ((Buffer[7] << 8)& 0xFF00));
        CarIDRoute = ( (Buffer[8] & 0xFF) + (Buffer[9] << 8));
        IDStorageRoute= Buffer[10] ;
        // The driver ID is read from offsets 11 to 14, the same slots ReadByte writes.
        DriverIDRoute =  bytes2int(Buffer, 11);
        SequenceRoute = ((Buffer[15] & 0xFF) + ((Buffer[16] << 8)& 0xFF00));
        ReservedRoute = Buffer[17];
        // Masked like the customer ID, so the length is always 0 to 65535.
        LenRoute = ((Buffer[18] & 0xFF) +  ((Buffer[19] << 8)& 0xFF00));

    }

}

    /**
     * Same 20-byte layout and encoding as StructRouteHeader, with no WritePackage.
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
     * Same 20-byte layout as StructRouteHeader, except the default length is 5, written as 0x05,
     * 0x00.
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
     * Same 20-byte header layout as the route header, field for field, with a default length of
     * 40.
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
        // seq overwrites SequenceStation, and the storage flag is taken from isHaveUSB. Returns
        // index + 20.
        Log.d("pkgdebug", "driver id:"+String.valueOf(DriverIDStation)) ;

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

        // Parses from offset 0 with the same masking as the route header. Buffer needs at least 20
        // bytes.
        ProtocolIDStation[0] = (char)Buffer[0];
        ProtocolIDStation[1] = (char)Buffer[1];
        ProtocolIDStation[2] = (char)Buffer[2];
        ProtocolIDStation[3] = (char)Buffer[3];
        ProtocolVerStation = Buffer[4];
        MessageIDStation = Buffer[5];
        CustomerIDStation = ( (Buffer[6] & 0xFF) + ((Buffer[7] << 8)& 0xFF00));
        CarIDStation = ( (Buffer[8] & 0xFF) + (Buffer[9] << 8));
        IDStorageStation= Buffer[10] ;
        DriverIDStation =  bytes2int(Buffer, 11);
        SequenceStation = ((Buffer[15] & 0xFF) + ((Buffer[16] << 8)& 0xFF00));
        ReservedStation = Buffer[17];
        LenStation = ((Buffer[18] & 0xFF) +  ((Buffer[19] << 8)& 0xFF00));

    }
}
    /**
     * Same layout and encoding as StructStationHeader, with no WritePackage.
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

    }


}

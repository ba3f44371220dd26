package com.gallevo.bms;

import android.util.Log;

public class TcePackage {
	/**
	 * SendCount and ReceiveCount feed the packet ratio that StructMsg_ID0A reports.
	 */
	public int SendCount = 0;
	public int ReceiveCount = 0;
	public byte DoorOpen = 0x00;
	public byte DoorOpen_CTSP = 0x00;
	public StructMonitor mTceMonitor;
	public StructOD mTceOD;
	public StructOD_KHH_In mTceOD_KHH_In;
    public StructOD_KHH_Out mTceOD_KHH_Out;
	public GlobalVariable globalVariable;

    private Thread mThread_SaveBusStatus;
    private Thread mThread_RecordBusStatus;

	public class StructMsg_ID08_New
    {
        public int EventType = 0;
        public int i_speed_1 = 0;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public char RouteBranch = '0';
        public String strDate_1 = "";
        /**
         * Despite its name, ReadByte writes into data starting at iIndex and returns the index
         * just past the last byte written. The caller must size data for every block, or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public int ReadByte(int event, byte[] data, int iIndex, int speed, String strDate)
        {
            EventType = event;
            i_speed_1 = speed;
            strDate_1 = strDate;
            // Header layout is event type as 2 bytes little-endian, route ID as 2 bytes
            // little-endian, direction as 1 byte, and the low byte of the branch character, 6
            // bytes in all. '0' is written as 0x30.
            data[iIndex + 0] = (byte)(EventType & 0xFF);
            data[iIndex + 1] = (byte)((EventType >> 8) & 0xFF);
            data[iIndex + 2] = (byte)(RouteID & 0xFF);
            data[iIndex + 3] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 4] = RouteDirect;
            data[iIndex + 5] = (byte)(RouteBranch & 0xFF);
            iIndex += 6;
            // Only event 0x001 appends a content block. Any other event type leaves just the
            // 6-byte header.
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
                    // The monitor block is written first. Station ID, content type and door flag
                    // follow it, so the receiver sees them after the monitor data.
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
                // DoorOpen is consumed by this packet. It is cleared right after being written, so
                // a door event goes out in one message only.
                DoorOpen = 0;
                return iIndex;
            }
        }
        public EventContent_0001 ec0001 = new EventContent_0001();
    }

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
            // Event types are single-bit values matched exactly. A combined value such as 0x0003
            // hits default, so only the 6-byte header is written.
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
                // As with DoorOpen in the ID08_New path, the CTSP door flag is sent once and then
                // reset to 0.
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
            public int ReadByte(byte[] data, int iIndex)
            {
                // EventType 0x00 uses the plain monitor block. Any other value uses the over-speed
                // variant, and both are followed by the same 6 bytes.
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
                // Value is sent as 2 bytes little-endian. The default 1000 goes out as 0xE8,0x03.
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
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                // Speed keeps only its low 16 bits, little-endian. The default 30 becomes
                // 0x1E,0x00.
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
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                data[iIndex + 0] = EventType;
                data[iIndex + 1] = Reserved;
                iIndex += 2;
                // This clears DoorOpen_CTSP without writing it into the packet, so a pending door
                // flag is dropped by a 0x0008 event.
                DoorOpen_CTSP = 0;
                return iIndex;
            }
        }
        public EventContent_0008 ec0008 = new EventContent_0008();
        public class EventContent_0010
        {
            public byte EventType = 0x02;
            public byte EventFlag = 0x01;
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
            public int ReadByte(byte[] data, int iIndex)
            {
                iIndex = mTceMonitor.ReadByteT2_CTSP(data, iIndex);
                // The int InfoID is only logged. The two bytes actually sent are InfoID1 and
                // InfoID2, and callers set them separately.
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
            public int ReadByte(byte[] data, int iIndex)
            {
                // This event carries only the monitor block, with no extra content bytes.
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
	public class StructMsg_ID0A
    {
        public int PSDreconnect = 0;
        public byte PacketRatio = 100;
        public byte GPSRation = 100;
        public int ReadByte(byte[] data, int iIndex)
        {
            // Ratios are recomputed only for the "Tainan" and "Kaohsiung" platforms. Any other
            // platform sends whatever PacketRatio and GPSRation last held, which starts at 100.
            if (globalVariable.clsSocket.NowSendPlatform.equals("Tainan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung"))
            {
                try
                {
                    double Ratio = 0.0;
                    if (globalVariable.TCE04GPSOKCount > 0)
                    {
                        // Both counters are converted to double before dividing, so a zero
                        // TCE04Count never throws here and the surrounding catch does not see it.
                        // Example: 45 good fixes out of 50 gives 0.9, floored to 90.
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
                    // The ratio is ReceiveCount over SendCount read through
                    // globalVariable.tPackage. Example: 47 received for 50 sent gives 0.94, stored
                    // as 94. Double division by a zero SendCount does not throw, so the catch does
                    // not cover that case.
                    double Ratio = (double)globalVariable.tPackage.ReceiveCount / (double)globalVariable.tPackage.SendCount;
                    PacketRatio = (byte)Math.floor(Ratio * 100);
                }
                catch (Exception ex)
                {
                }
            }
            // The monitor block comes first. PSDreconnect (2 bytes little-endian), PacketRatio and
            // GPSRation follow it.
            iIndex = mTceMonitor.ReadByteT2(data, iIndex);
            data[iIndex + 0] = (byte)(PSDreconnect & 0xFF);
            data[iIndex + 1] = (byte)((PSDreconnect >> 8) & 0xFF);
            data[iIndex + 2] = PacketRatio;
            data[iIndex + 3] = GPSRation;
            iIndex += 4;
            return iIndex;
        }
    }
	public class StructMsg_IDE8
	{
	    public int RouteID = 6333;
	    public int RouteDirect = 0x01;
	    public char RouteBranch = '0';
	    public String strRouteBranch = "0";
	    public void WritePackage(byte[] data)
	    {
	        // Incoming fields start at byte 20. RouteID is little-endian, so bytes 0xBD,0x18 give
	        // 6333. The array must hold at least 24 bytes.
	        RouteID = (data[20] & 0xFF) | ((data[21] & 0xFF) << 8);
	        RouteDirect = unsignedToBytes(data[22]);
	        RouteBranch = (char)data[23];
	        strRouteBranch = String.valueOf(RouteBranch);
	        // The flag only goes from false to true here. Nothing in this class clears it.
	        if(!globalVariable.isOpenFromPF)
	        {
	            globalVariable.isOpenFromPF = true;
	        }
	    }
	}
	public class StructMsg_IDE6
	{
	    public int FrontStop = 0xFF;
	    public int BackStop = 0xFF;
	    public int Type = 0;
	    public void WritePackage(byte[] data)
	    {
	        // Each field is a single byte from offsets 20 to 22, passed through unsignedToBytes.
	        FrontStop = unsignedToBytes(data[20]);
	        BackStop = unsignedToBytes(data[21]);
	        Type = unsignedToBytes(data[22]);
	    }
	}
	public class StructMsg_IDEA
    {
        public byte Type = 0x01;
        public byte Value = 0x01;
        public void WritePackage(byte[] data)
        {
            // Type and Value are compared as signed bytes. 0x01 and 0x40 are both below 0x80, so
            // the comparisons hold as written.
            Type = data[20];
            Value = data[21];

            if (Type == 0x01 && Value == 0x01)
            {
                globalVariable.tPackage.mTceMonitor.BusStatus = 0x01;
                // The current status is saved as the previous one unless it is "100", "101" or
                // "255". Those values never become PreTCEBusStatus.
                if (!globalVariable.TCEBusStatus.equals("100") &&
                    !globalVariable.TCEBusStatus.equals("101") &&
                    !globalVariable.TCEBusStatus.equals("255"))
                {
                    globalVariable.PreTCEBusStatus = globalVariable.TCEBusStatus;
                }
                globalVariable.TCEBusStatus = "0";
                // Each matching message starts two new threads and overwrites the thread fields.
                // Threads started by earlier messages keep running and are no longer referenced
                // here.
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
    public class StructMsg_IDF2_KHH
    {
        public byte ODRecord = 0x02;
        public byte Reserved = 0x00;
        public int RouteID = 0;
        public byte RouteDirect = 0x01;
        public short RouteBranch = 0x30;

        public int RemainingNum = 0;

        /**
         * Layout is route ID as 2 bytes little-endian, direction, branch low byte and ODRecord,
         * then 1 byte of on-board count, then the inbound and outbound OD blocks in that order.
         * There is no Reserved byte.
         */
        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = (byte)(RouteID & 0xFF);
            data[iIndex + 1] = (byte)((RouteID >> 8) & 0xFF);
            data[iIndex + 2] = RouteDirect;
            // The short keeps only its low byte. The default 0x30 is the same byte as the
            // character '0'.
            data[iIndex + 3] = (byte)(RouteBranch & 0xFF);
            data[iIndex + 4] = ODRecord;
            iIndex += 5;

            try
            {
                // Passenger count on board is the three entry counts minus the three exit counts,
                // parsed from strings. Example: 12+3+1-4-2-0 = 10. A null or non-numeric count
                // throws and sets the result to 0.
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

            // Only the low 8 bits are sent. 300 becomes 44, and -1 becomes 0xFF.
            data[iIndex] = (byte)RemainingNum;
            iIndex += 1;
            iIndex = mTceOD_KHH_In.ReadByte(data, iIndex);
            iIndex = mTceOD_KHH_Out.ReadByte(data, iIndex);
            return iIndex;
        }

    }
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
            // Unlike the KHH variant, this layout has a Reserved byte at offset 5. The 18-byte OD
            // record therefore starts at offset 6.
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
         * Writes a fixed 18-byte record in the order documented above. All values are preset
         * constants, and nothing in this class changes them.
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
	public class StructMsg_IDF0
    { 
        public byte Module = 0x01;
        public byte Code = 0x02;
        /**
         * Always writes exactly two bytes, Module then Code, and advances the index by 2.
         */
        public int ReadByte(byte[] data, int iIndex)
        {
            data[iIndex + 0] = Module;
            data[iIndex + 1] = Code;
            return iIndex + 2;
        }
    }
}

package com.gallevo.bms;

import android.util.Log;

//************************************* TCE封包資料結構 Define ******************************************//
public class TcePackage {
    public GlobalVariable globalVariable;
    public StructMonitor  mTceMonitor;
    public byte DoorOpen = 0;

    public class StructMsg_ID08 {

        public int EventType = 0;
        public int RouteID = 0;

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
         * Writes the 6-byte event header, then the body for EventType. It returns the index just
         * past the last byte written. 16-bit values are little-endian, e.g. RouteID 0x1234 goes
         * out as 0x34, 0x12. An EventType with no case below writes only the header.
         */
        public int ReadByte(int Event, byte[] packet, int iPos ) {
            // EventType is overwritten by the caller's value on every call, so the field always
            // describes the last packet built.
            EventType = Event;

            //存入数组
            packet[iPos++] = (byte)(EventType & 0xFF);
            packet[iPos++] = (byte)((EventType >> 8) & 0xFF);
            packet[iPos++] = (byte)(RouteID & 0xFF);
            packet[iPos++] = (byte)((RouteID >> 8) & 0xFF);
            packet[iPos++] = RouteDirect;
            // Only the low 8 bits of the char go on the wire.
            packet[iPos++] = (byte)(RouteBranch & 0xFF);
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

        public class EventContent_0001 {  // IN_OUT
            public int   StationID = 1;
            public byte EventContentType = 1;  //1: IN, otherwise OUT

            /**
             * DoorOpen is read and then reset to 0, so a door-open flag is sent in exactly one
             * IN/OUT record. Calling this twice sends 0 the second time.
             */
            public int ReadByte(byte[] packet, int iPtr) {
                // The first block comes from the monitor in an IN or OUT form, chosen by the same
                // EventContentType byte that is written after StationID.
                if (EventContentType == 1)
                    iPtr = mTceMonitor.ReadByteT2In(packet, iPtr);
                else
                    iPtr = mTceMonitor.ReadByteT2Out(packet, iPtr);
                packet[iPtr++] = (byte)(StationID & 0xFF);
                packet[iPtr++] = (byte)((StationID >> 8) & 0xFF);
                packet[iPtr++] = (byte)EventContentType;
                //增加否有Door開的動作
                packet[iPtr++] = (byte)DoorOpen;
                // Consumes the flag that the outer class shares with all event bodies.
                DoorOpen = 0;
                return iPtr;
            }
        }

        public class EventContent_0002 {
            public int   StationID = 2;
            public byte EventType = 0x00;
            public int   Value = 1000;
            public byte Reserved = 0x00;

            public int ReadByte(byte[] packet, int iPtr) {
                // EventType 0x00 selects the plain monitor block; any other value selects the
                // over-speed block.
                if (EventType==0x00)
                    iPtr = mTceMonitor.ReadByteT2(packet, iPtr);
                else
                    iPtr = mTceMonitor.ReadByteT2OverSpeed(packet, iPtr);
                packet[iPtr++] = (byte)(StationID & 0xFF);
                packet[iPtr++] = (byte)((StationID >> 8) & 0xFF);
                packet[iPtr++] = (byte)(EventType & 0xFF);
                packet[iPtr++] = (byte)(Value & 0xFF);
                packet[iPtr++] = (byte)((Value >> 8) & 0xFF);
                packet[iPtr++] = Reserved;
                return iPtr;
            }
        }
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

        public class EventContent_0080 {
            public int InfoID= 11;
            public byte EventType = 0x00;
            public byte Reserved = 0x00;
            public byte InfoID1 = 0;
            public byte InfoID2 = 0;

            public int ReadByte(byte[] packet, int iPtr) {
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                // InfoID only goes to the log. The two bytes sent are InfoID1 and InfoID2, which
                // must be set separately.
                Log.d("tony","InfoID Send:"+InfoID);
                // InfoID1 goes first and InfoID2 second.
                packet[iPtr++] = InfoID1;
                packet[iPtr++] = InfoID2;

                packet[iPtr++] = EventType;
                packet[iPtr++] = Reserved;

                return iPtr;
            }
        }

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

        public class EventContent_8000{
            public int ReadByte(byte[] packet, int iPtr) {
                // This body has no fields of its own: only the monitor block follows the header.
                iPtr=mTceMonitor.ReadByteT2(packet, iPtr);
                return iPtr;
            }
        }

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



        /**
         * Builds the CAN-bus status record. The field order below is the wire order. Every numeric
         * field that fails to parse keeps its previous value, because the results are members and
         * the catch blocks do nothing.
         */
        public int ReadByte(byte[] packet, int iPtr) {
            byte[] bBrand;
            int i;

            for(i=0;i<15;i++)
                PROVIDER[i]=0x30;
            for(i=0;i<15;i++)
                PROVIDER3[i]=0;
            try {
                // One brand value is replaced by a longer literal before encoding. The encoded
                // brand must be at most 15 UTF-8 bytes, or the copy below runs past PROVIDER3.
                // Shorter names are zero-padded.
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
            for(i=0;i<15;i++){
                packet[iPtr++] = PROVIDER3[i];
            }
                packet[iPtr++] = Charge_State;
                for(i=0;i<8;i++){
                    CAR_NUMBER[i]=0;
                }
                // The bus number must be at most 8 chars. Each char is cast to byte, so only its
                // low 8 bits are sent, and unused slots stay 0.
                CAR_NUMBER1=globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray();
                for(i=0;i<globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray().length;i++){
                    CAR_NUMBER[i]=CAR_NUMBER1[i];
                }
                for(i=0;i<8;i++)
                    packet[iPtr++] = (byte)CAR_NUMBER[i];
                packet[iPtr++] = Car_State;
                // For the first brand, the air-conditioning flag follows only whether an outside
                // temperature is present. The other two branches both use the cold-air switches.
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
                    DR_MILE = Float.valueOf(globalVariable.CanTotalMile);
                    // Mileage is sent in tenths as 3 little-endian bytes, truncated toward zero.
                    // For example, "12345.6" becomes 123456 (0x01E240) and is sent as 0x40, 0xE2,
                    // 0x01. Values above 0xFFFFFF lose their high bits.
                    DR_MILE1 = (DR_MILE * 10)  ;
                    lDR_MILE = (long)DR_MILE1;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)(lDR_MILE & 0xff);
                packet[iPtr++] = (byte)((lDR_MILE >> 8) & 0xff);
                packet[iPtr++] = (byte)((lDR_MILE >> 16) & 0xff);

                try {
                    REMAINING_BATTERY = Float.valueOf(globalVariable.CanBatterySOC);
                    // SOC and speed are truncated to int and then to one byte, e.g. 87.9 is sent
                    // as 87.
                    iREMAINING_BATTERY = (int)REMAINING_BATTERY;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)iREMAINING_BATTERY;

                try {
                    Speed = Float.valueOf(globalVariable.CanSpeed);
                    iSpeed = (int)Speed;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)iSpeed;

                // This zero byte comes before the GPS block; the GPS block is written by tGPS and
                // advances iPtr.
                packet[iPtr++] = 0x00;
                iPtr=globalVariable.tGPS.ReadByteCanbus(packet, iPtr);

                try {
                    TOTAL_CURRENT = Float.valueOf(globalVariable.CanElectriccurrent);
                    // Current is sent in tenths as 2 little-endian bytes. Negative values come out
                    // in two's complement, e.g. -12.3 becomes -123 and is sent as 0x85, 0xFF.
                    TOTAL_CURRENT1 = (TOTAL_CURRENT * 10)  ;
                    lTOTAL_CURRENT = (long)TOTAL_CURRENT1;
                }catch (Exception e) {}
                packet[iPtr++] = (byte)(lTOTAL_CURRENT & 0xff);  //總電流
                packet[iPtr++] = (byte)((lTOTAL_CURRENT  >> 8) & 0xff);

                    if (globalVariable.CanBreakSW.equals("1"))
                        packet[iPtr++] = 0x01;
                    else
                        packet[iPtr++] = 0x00;

                try {
                    // Integer.valueOf rejects a decimal string such as "1500.0", which leaves the
                    // previous RPM in place.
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
                // substring(3) drops the first three characters of the route UID. A null or
                // too-short UID leaves the empty string, which sends six zero bytes. The remainder
                // must be at most 6 chars.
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
                // Same rule as the route: drop 3 characters, at most 6 remaining, and zeros on
                // failure.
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
                // High and low are read from the same value, so the average equals that reading.
                // It is sent in tenths over 2 bytes, e.g. 25.4 becomes 254 and is sent as 0xFE,
                // 0x00.
                BatteryHighTemp = Float.valueOf(globalVariable.CanBatteryTemp);
                BatteryLowTemp = Float.valueOf(globalVariable.CanBatteryTemp);
                BatteryTempSum = BatteryHighTemp + BatteryLowTemp;
                BatteryTempAvg = BatteryTempSum / 2;
                BatteryTempAvg1 = (BatteryTempAvg * 10)  ;
                lBATTERY_AVG_TEMP = (long)BatteryTempAvg1;

            }catch (Exception e) {}
            packet[iPtr++] = (byte)( lBATTERY_AVG_TEMP     & 0xff);
            packet[iPtr++] = (byte)((lBATTERY_AVG_TEMP >> 8) & 0xff);

            try {
                // Truncated to one signed byte, so -5.7 is sent as 0xFB.
                CAR_OUT_TEMP = Float.valueOf(globalVariable.CanOutsideT);
                iCAR_OUT_TEMP = (int)CAR_OUT_TEMP;

            }catch (Exception e) {}
            packet[iPtr++] = (byte)iCAR_OUT_TEMP;

            try {
                // This byte is parsed from CanAcceSW and truncated to an int.
                ELEC_GATE_DEPTH = Float.valueOf(globalVariable.CanAcceSW);
                iELEC_GATE_DEPTH = (int)ELEC_GATE_DEPTH;

            }catch (Exception e) {}
            packet[iPtr++] = (byte)iELEC_GATE_DEPTH;

            return iPtr;
        }
    }

}

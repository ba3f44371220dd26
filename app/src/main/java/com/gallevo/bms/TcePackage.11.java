package com.gallevo.bms;

/**
 * Builds the ID04 CAN-bus record. The fields persist between calls, so a value that fails to parse
 * keeps whatever the last successful call stored.
 */
public class TcePackage {
	private String stacktrace = "";
	public GlobalVariable globalVariable;

	//ID04_Canbus
	public class StructMsg_ID04_Canbus
	{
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
        public int iCAR_OUT_TEMP=0;//1byte//signed:-128~127
        public float ELEC_GATE_DEPTH=0;
        public int iELEC_GATE_DEPTH=0;


        public float BatteryHighTemp=0;
        public float BatteryLowTemp=0;
        public float BatteryTempSum=0;
        public float BatteryTempAvg=0;
        public float BatteryTempAvg1=0;

        /**
         * Writes the record into data from iIndex and returns the index just past it. The order
         * and widths below are the byte layout, and every multi-byte value is little-endian.
         */
        public int ReadByte(byte[] data, int iIndex)
        {
            int i=0;

            //PROVIDER
            for(i=0;i<15;i++)
            {
                PROVIDER[i]='0';
            }
            for(i=0;i<15;i++)
            {
                PROVIDER3[i]=0x00;
            }

            byte[] PROVIDER2 = null;
            try
            {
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

            // The provider name goes in as UTF-8 bytes, and the rest of the 15-byte slot stays
            // zero.
            for(i=0;i<PROVIDER2.length;i++)
            {
                PROVIDER3[i]=PROVIDER2[i];
            }

            for(i=0;i<PROVIDER3.length;i++)
            {
                data[iIndex++]=(byte) PROVIDER3[i];
            }


            data[iIndex++]=(byte) Charge_State;


            //CAR_NUMBER
            for(i=0;i<8;i++)
            {
                CAR_NUMBER[i]= 0;
            }

            // Each bus-number char is cast to its low byte, and the 8-byte slot is zero-padded
            // after the string.
            CAR_NUMBER1 = globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray();

            for(i=0;i<globalVariable.clsConfig.cfgEMMC.strBusNo.toCharArray().length;i++)
            {
                CAR_NUMBER[i]=CAR_NUMBER1[i];
            }

            for(i=0;i<8;i++)
            {
                data[iIndex++]=(byte) CAR_NUMBER[i];
            }



            data[iIndex++]=(byte) Car_State;

            // For one brand, air conditioning counts as on whenever an outside temperature string
            // is present. Every other brand uses the two cold flags.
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
                    // Mileage is sent in tenths and truncated. For example, "1234.5" becomes 12345
                    // (0x3039), sent as 39 30 00. Only the low 24 bits fit.
                    DR_MILE= Float.valueOf(globalVariable.CanTotalMile);
                    DR_MILE1=DR_MILE*10;
                    lDR_MILE=(long)DR_MILE1;
                }
                catch(Exception e)
                {}



            data[iIndex++]=(byte) (lDR_MILE & 0xFFL);
            data[iIndex++]=(byte) ((lDR_MILE >> 8) & 0xFFL);
            data[iIndex++]=(byte) ((lDR_MILE >> 16) & 0xFFL);

            //REMAINING_BATTERY
                try
                {
                    REMAINING_BATTERY= Float.valueOf(globalVariable.CanBatterySOC);
                    iREMAINING_BATTERY=(int)REMAINING_BATTERY;
                }
                catch(Exception e)
                {}

            // The cast keeps only the low 8 bits of the integer part.
            data[iIndex++]= (byte)iREMAINING_BATTERY;


            //Speed
                try
                {
                    Speed= Float.valueOf(globalVariable.CanSpeed);
                    iSpeed=(int)Speed;
                }
                catch(Exception e)
                {}
            data[iIndex++]= (byte)iSpeed;
            // This is a fixed zero byte after speed.
            data[iIndex++] = 0x00;


            //GPS data
            iIndex=globalVariable.tGPS.ReadByteCanbus(data, iIndex);

            //TOTAL_CURRENT
                try
                {
                    // Current is in tenths and truncated toward zero. A negative value goes out as
                    // the low 16 bits of its two's complement.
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
                    // A non-integer string such as "1500.0" fails here and leaves the previous RPM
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
                // Any platform not listed is sent as the PTX code.
                data[iIndex++] = 0x0A;//"PTX"
            }




            //Route
            for(i=0;i<6;i++)
            {
                ROUTE[i]=0;
            }

            String strRouteUID="";
            try
            {
                // This drops the first three characters. With no voucher entry or a shorter
                // string, the route stays empty and the slot is six zero bytes.
                strRouteUID = globalVariable.clsVaoucher.cbs[0].strRouteUID.substring(3);
            }
            catch(Exception e)
            {}

            ROUTE1 = strRouteUID.toCharArray();

            for(i=0;i<strRouteUID.toCharArray().length;i++)
            {
                ROUTE[i]=ROUTE1[i];
            }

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
                // This follows the same rule as the route: the first three characters are dropped,
                // and on failure the slot is all zero.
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
                // The average battery temperature is sent in tenths. For example, 30.5 and 25.0
                // give 27.75, which becomes 277 (0x0115), sent as 15 01.
                BatteryHighTemp = Float.valueOf(globalVariable.CanBatteryHighT);
                BatteryLowTemp = Float.valueOf(globalVariable.CanBatteryLowT);
                BatteryTempSum = BatteryHighTemp + BatteryLowTemp;
                BatteryTempAvg = BatteryTempSum / 2;
                BatteryTempAvg1 = BatteryTempAvg * 10;
                lBATTERY_AVG_TEMP=(long)BatteryTempAvg1;


                // This is set before the thread starts so the runnable gets this call's inputs and
                // results. A new thread is started on every call.
                stacktrace=""+globalVariable.CanBatteryHighT+" , "+globalVariable.CanBatteryLowT+" , "+BatteryHighTemp+" , "+BatteryLowTemp+" , "+BatteryTempSum+" , "+BatteryTempAvg+" , "+BatteryTempAvg1+" , "+lBATTERY_AVG_TEMP;

                Thread mThread_ID04_Canbus_Exception = new Thread(runID04_Canbus_Exception);
                mThread_ID04_Canbus_Exception.start();
            }
            catch(Exception e)
            {
                // On a parse failure, the previous average is still written below.
                stacktrace=""+e;

                Thread mThread_ID04_Canbus_Exception = new Thread(runID04_Canbus_Exception);
                mThread_ID04_Canbus_Exception.start();
            }
            data[iIndex++]= (byte) (lBATTERY_AVG_TEMP & 0xFFL);
            data[iIndex++]= (byte) ((lBATTERY_AVG_TEMP >> 8) & 0xFFL);



            //CAR_OUT_TEMP
            try
            {
                CAR_OUT_TEMP= Float.valueOf(globalVariable.CanOutsideT);
                iCAR_OUT_TEMP=(int)CAR_OUT_TEMP;
            }
            catch(Exception e)
            {}
            // The outside temperature is signed, so -5 goes out as 0xFB.
            data[iIndex++]= (byte)iCAR_OUT_TEMP;




            //ELEC_GATE_DEPTH
            try
            {
                ELEC_GATE_DEPTH= Float.valueOf(globalVariable.CanAcceSW);
                iELEC_GATE_DEPTH=(int)ELEC_GATE_DEPTH;
            }
            catch(Exception e)
            {}
            data[iIndex++]= (byte)iELEC_GATE_DEPTH;


            return iIndex;
        }
    }
}

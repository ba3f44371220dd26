package com.gallevo.bms;

import java.util.Date;

/*
 * The nested StructTime class stores a date and time in separate fields,
 * sets them from a Date, and writes them into a byte array.
 */
public class TcePackage {

    public class StructTime {
        Short utcYear = 17;
        byte utcMonth = 0;
        byte utcDay = 0;
        byte utcHour = 0;
        byte utcMinute = 0;
        byte utcSecond = 0;

        public void SetTime(Date dt) {
            // Date.getYear() counts from 1900; the year is kept as an offset from 2000
            utcYear = (short)(dt.getYear() + 1900 - 2000);
            // Date.getMonth() is zero-based, so January is stored as 0.
            utcMonth = (byte)dt.getMonth();
            utcDay = (byte)dt.getDate();
            utcHour = (byte)dt.getHours();
            utcMinute = (byte)dt.getMinutes();
            utcSecond = (byte)dt.getSeconds();
        }

        /**
         * Writes six bytes starting at iIndex and returns the index just past them; data must hold
         * iIndex+6 bytes.
         */
        public  int  ReadByte(byte[]data, int iIndex) {
            // Only the low byte is written, so 2017 gives 17.
            data[iIndex+0] = (byte)(utcYear & 0x00ff);
            data[iIndex+1] = utcMonth;
            data[iIndex+2] = utcDay;
            data[iIndex+3] = utcHour;
            data[iIndex+4] = utcMinute;
            data[iIndex+5] = utcSecond;

            return iIndex + 6;
        }

    }
}

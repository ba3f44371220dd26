/*
 * Reassembles byte frames out of a stream of chunks and decodes one frame at a time into vehicle
 * readings. checkDataBody collects bytes in list until a frame that starts with 36, 42 ('$', '*')
 * ends with 13, 10 (CR LF), then adds the whole frame to datalist. datadecode takes one such
 * frame, copies it into data through ckeckdata, and then fills the string and number fields
 * through the setters. Each call overwrites the fields shared by all decodes, so the getters and
 * getIsDataCorrect describe only the latest frame.
 */
package com.example.jasslintest;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class autotrak {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();


    private String DriverID = "";
    private String DateTime = "";
    private String GPSLat = "";
    private String GPSLong = "";
    private String Pin = "";
    private String autotrakData = "";

    private float Speed = 0;
    private int RPM = 0;
    private float milage = 0;

    /**
     * ckeckdata writes here without clearing it first, so a shorter frame leaves the bytes of the
     * previous frame behind it; bytes past index 37 are not copied.
     */
    public byte[] data = new byte[38];
    private boolean isDataCorrect = true;

    private ArrayList<Byte> list = new ArrayList<>();
    public ArrayList<byte[]> datalist = new ArrayList<>();

    /**
     * True while looking for the "$*" header, false while collecting the body of a frame; it keeps
     * its value between calls, so a frame may span several chunks.
     */
    boolean dataflag = true;

    public void updateUI(byte[] byteJasslin, int size) {
        checkDataBody(byteJasslin, size);
    }

    private void checkDataBody(byte[] DataBody, int size) {
        try {
            int i = 0;
            while (i < size) {
                if (dataflag) {
                    // A '$' in search mode throws away any partial header and starts over; every
                    // byte, '$' included, is then appended.
                    if (DataBody[i] == 36) {
                        Log.d("tony", "data start");
                        list.clear();
                    } else if (list.size() == 1 && list.get(0) == 36 && DataBody[i] == 42) {
                        dataflag = false;
                    }
                    list.add(DataBody[i]);
                } else {
                    if (list.get(0) == 36 && list.get(1) == 42) {
                        list.add(DataBody[i]);

                        // The stored frame keeps its "$*" header and its CR LF ending.
                        if ((list.get(list.size() - 2) == 13) && (list.get(list.size() - 1) == 10)) {
                            Log.d("tony", "data done");
                            datalist.add(get(list));
                            dataflag = true;
                            list.clear();
                        } else if (list.size() > 100)// does not get \r\n
                        {
                            // After 100 bytes with no CR LF, the body is searched for a later
                            // "$*"; for "$*ab$*..." index is 4, so four bytes are dropped and
                            // collection goes on from that header. Otherwise the buffer is reset
                            // to search mode.
                            int index = finddata(list);
                            if (index > 0) {
                                for (int j = 0; j < index; j++) {
                                    list.remove(0);
                                }
                            } else {
                                dataflag = true;
                                list.clear();
                            }
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
            // An exception ends work on this chunk, but list and dataflag keep their state for the
            // next call.
            e.printStackTrace();
        }
    }



    private byte[] get(ArrayList<Byte> datalist) {
        byte[] d = new byte[datalist.size()];
        try {
            for (int i = 0; i < datalist.size(); i++) {
                d[i] = datalist.get(i);
            }
        } catch (Exception e) {
        }
        return d;
    }

    public int finddata(ArrayList datalist) {
        try {
            // Starting at 1 skips the header already at index 0, and stopping before the last
            // element keeps j + 1 in range.
            for (int j = 1; j < datalist.size() - 1; j++) {
                if ((Byte) datalist.get(j) == 36 && (Byte) datalist.get(j + 1) == 42) {
                    return j;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }



    public boolean datadecode(byte[] data) {
        // The return value only says whether the frame has a "$*" header; whether decoding
        // succeeded is kept in isDataCorrect.
        if (data[0] == 36 && data[1] == 42)
        {
            try {
                ckeckdata(data);
                setautotrakData(bytesHex(data));
                Log.d("kevin", bytesHex(this.data));

                // Fields are decoded only when byte 2 is 1 and byte 3, the year, is below 127; any
                // other frame is marked incorrect.
                if ((this.data[3]&0xFF) < 127 && (this.data[2]&0xFF) == 1) {
                    setdatatime(this.data[3], this.data[4], this.data[5], this.data[6], this.data[7]);
                    setDriverID(this.data[4]);
                    setRPM(this.data[8]);
                    setSpeed(this.data[9], this.data[10]);
                    setGPSLat(this.data[11], this.data[12], this.data[13], this.data[14]);
                    setGPSLong(this.data[15], this.data[16], this.data[17], this.data[18]);
                    setMilage(this.data[28], this.data[29], this.data[30], this.data[31], this.data[32], this.data[33]);
                    setPin(this.data[34]);
                    setDataTrue();
                } else
                    setDataFalse();
            } catch (Exception e) {
                e.printStackTrace();
                setDataFalse();
            }

            return true;
        }
        return false;
    }

    // Copies the frame into data, collapsing a doubled '$' after the header into one
    public void ckeckdata(byte[] OldData) {
        int i = 0, j = 0;
        try {
            while (i < OldData.length) {
                // The first three bytes and the last two are copied unchanged; a "$$" pair in
                // between advances i, so only the second '$' is written and the output is one byte
                // shorter.
                if (i >= 3 && i < OldData.length - 2) {
                    if (OldData[i] == '$' && OldData[i + 1] == '$') {
                        i++;
                    }
                }
                data[j++] = OldData[i];
                i++;
            }
        } catch (Exception e) {

        }
    }

    // Builds yyyyMMddHHmmss from the packed date/time bytes
    private void setdatatime(byte year, byte month, byte day1, byte day2, byte sec) {
        String SetData = "";
        String year1 = "20" + String.valueOf(year);
        SetData = year1;
        month &= 0xf;
        SetData += String.format("%02d", month);

        SetData += String.format("%02d", day1 & 0x1f);

        // Hour joins the top 3 bits of day1 (low part) and the low 2 bits of day2 (high part):
        // day1 0xAF gives day 15 and bits 5, day2 0x09 adds 8, so the hour is 13, and day2 >> 2
        // gives minute 2.
        byte hour = (byte) ((((day1 & 0xe0) >> 5) | ((day2 & 0x3) << 3)) & 0x1f);
        SetData += String.format("%02d", hour);

        byte min = (byte) ((day2 >> 2) & 0x3f);
        SetData += String.format("%02d", min);

        sec &= 0x3f;
        SetData += String.format("%02d", sec);

        DateTime = SetData;
    }

    private void setDriverID(byte driverID)
    {
        // Byte 4 is shared: its low nibble is the month in setdatatime and its high nibble is the
        // driver ID.
        DriverID = String.valueOf((((driverID >> 4) &0xf)));
    }


    private void setRPM(byte rpm) {
        Log.d("kevin", "setRPM " +rpm);
        // The two nibbles are read as the digits of thousands: 0x25 becomes "2.5", so RPM is 2500.
        String Rpm = String.valueOf(((rpm >> 4) & 0xf)) + "." + String.valueOf(rpm & 0xf);
        float r = Float.parseFloat(Rpm);

        RPM = (int) (r * 1000);
    }

    private void setSpeed(byte LSB, byte HSB) {
        // Little-endian 16-bit value; 65535 / 327.675 is exactly 200, so 0x8000 gives about 100.
        Speed = (float) ((double) ((256 * (HSB&0xFF)) + (LSB&0xFF)) / 327.675);
        Log.d("kevin", "setSpeed " +Speed);
    }

    private void setGPSLat(byte deg, byte min, byte low, byte high) {
        float gpsLat = 0;
        DecimalFormat df = new DecimalFormat("##.####");
        gpsLat += (deg&0xFF);
        // The 16-bit value divided by 60 is added to the minutes in the low 7 bits of min, and the
        // sum divided by 60 becomes degrees: deg 25, min 30, value 1800 gives 26. The top bit of
        // min picks the hemisphere.
        gpsLat += ((min&0x7F) + (256 * (high&0xFF) + (low&0xFF)) / 60.0f) / 60.0f;

        GPSLat = df.format(gpsLat);

        min = (byte) ((min >> 7) & 0x1);
        if (min == 0)
            GPSLat += "N";
        else
            GPSLat += "S";
    }

    private void setGPSLong(byte deg, byte min, byte low, byte high) {
        float gpsLong = 0;
        DecimalFormat df = new DecimalFormat("###.####");
        gpsLong += (deg&0xFF);
        // The same layout as latitude, with the top bit of min choosing E or W.
        gpsLong += ((min&0x7F) + (256 * (high&0xFF) + (low&0xFF)) / 60.0f) / 60.0f;

        GPSLong = df.format(gpsLong);

        min = (byte) ((min >> 7) & 0x1);
        if (min == 0)
            GPSLong += "E";
        else
            GPSLong += "W";
    }

    private void setPin(byte TheftPin) {
        String pin = "";
        // The bits are inverted, padded to 8 binary digits and reversed, so character k is bit k:
        // 0xFE becomes "10000000".
        TheftPin = (byte) (0xff - (TheftPin&0xFF));
        pin = String.format("%8s", Integer.toBinaryString(TheftPin & 0xFF)).replace(' ', '0');

        pin = new StringBuilder(pin).reverse().toString();
        Pin = pin;
    }

    private void setMilage(byte mile1, byte mile2, byte mile3, byte mile4, byte decimal1, byte decimal2) {
        // Integer part is big-endian from mile1 to mile4; the fraction is decimal2 * 256 +
        // decimal1 written as digits, so 1234 and 5 give 1234.5, limited by float precision.
        String mile = ((mile1&0xFF)*16777216L+(mile2&0xFF)*65536+(mile3&0xFF)*256+(mile4&0xFF)) + "." + ((decimal2&0xFF)*256+(decimal1&0xFF));
        milage = Float.parseFloat(mile);
        Log.d("kevin", "setMilage " + milage);
    }

    public String getGPSLong() {
        return GPSLong;
    }

    public String getGPSLat() {
        return GPSLat;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getPin() {
        return Pin;
    }

    public float getSpeed() {
        return Speed;
    }

    public int getRPM() {
        return RPM;
    }
    public String getDriverID()
    {
        return DriverID;
    }

    public float getMilage() {
        return milage;
    }

    public String getautotrakData()
    {
        return autotrakData;
    }

    private void setautotrakData(String data)
    {
        autotrakData = data;
    }

    /**
     * Gives uppercase hex pairs joined by single spaces with no trailing space: {0x24, 0x2A} gives
     * "24 2A".
     */
    public static String bytesHex(byte[] bytes)
    {
        String hex = "";
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        for (int k = 0; k < hexChars.length-2; k+=2)
        {
            hex += new String(hexChars,k,2)+" ";
        }

        hex+=new String(hexChars,hexChars.length-2,2);

        return hex;
    }

    public boolean getIsDataCorrect()
    {
        return isDataCorrect;
    }

    private void setDataTrue()
    {
        isDataCorrect = true;
    }
    private void setDataFalse()
    {
        isDataCorrect = false;
    }
}

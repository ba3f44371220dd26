/*
 * Splits a serial byte stream into frames that start with 7E 02 and, when complete, are 21 bytes
 * long and end with 7E 03, then decodes them into status fields read through getters. dataReceive
 * adds whole frames, and also fragments around bad data, to datalist. decode runs checkDataBody
 * first, which sets datatype, and then reads the bytes of the DT0 or DT1 layout that datatype
 * selects. In the other direction, settime builds a space-separated hex command string, and
 * Sendcmd turns such a string into 21 bytes for FCWSSetting.write.
 */
package com.pelledor.lib.fcws;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ADASdecode {

    /**
     * Uppercase hex digits that byteHex looks up by nibble.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private int TimeIndicator = 0;
    private int Soundtype = 0;
    private boolean ZeroSpeed = false;
    private float HeadwayMeasurement = 0;
    private boolean HeadwayValid = false;
    private int Errorcode = 0;
    private boolean Errorvalid = false;
    private boolean Maintenance = false;
    private boolean FailSafe = false;
    private boolean FCW = false;
    private boolean LDWleft = false;
    private boolean LDWright = false;
    private boolean LDWoff = false;
    private boolean TSR = false;
    private boolean TamperAlert = false;
    private boolean Ped_DZ = false;
    private boolean Ped_FCW = false;
    private int TSRLevel = 0;
    private boolean HWrepeatable = false;
    private int HWLevel = 0;
    private boolean HighBeam = false;
    private boolean LowBeam = false;
    private boolean Wipers = false;
    private boolean Rsignal = false;
    private boolean Lsignal = false;
    private boolean Brakes = false;
    private boolean Speeedab = false;
    private boolean HighBeamab = false;
    private boolean LowBeamab = false;
    private boolean Wipersab = false;
    private int Speed = 0;
    private boolean UFCW = false;
    /**
     * 0 for a DT0 frame (E0 0E), 1 for DT1 (E1 0B), -1 after checkdatatype finds neither; it keeps
     * its old value when checkhead fails first.
     */
    public int datatype = 0;


    /**
     * Each space-separated token is parsed as hex into the next byte. Fewer than 21 tokens leave
     * trailing zeros; more than 21, or a bad token, throws and is logged, and nothing is written.
     */
    public void Sendcmd(String s) {
        try {
            String[] s1 = s.split(" ");
            Log.d("devtag", "send " + s);
            byte[] SendData = new byte[21];
            for (int i = 0; i < s1.length; i++) {
                SendData[i] = (byte) (Integer.parseInt(s1[i], 16) & 0xFF);
            }
            FCWSSetting.write(SendData);
        } catch (Exception e) {
            Log.e("devtag", "send failed " + s, e);
        }
    }


    /**
     * True while looking for the 7E 02 start; false while collecting the body of a frame.
     */
    public boolean ADASFlag = true;
    public ArrayList<Byte> list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();

    /**
     * A 7E seen while searching flushes whatever is pending as a datalist entry and starts a new
     * list, so stray bytes also reach datalist, where decode rejects them by length. State carries
     * over between calls.
     */
    public void dataReceive(byte[] data, int size) {
        for (int i = 0; i < size; i++) {
            try {
                if (ADASFlag) {
                    if (data[i] == 0x7e) {
                        if (!list.isEmpty()) {
                            datalist.add(get(list));
                        }
                        list.clear();
                    } else if (list.size() == 1 && list.get(0) == 0x7e) {
                        if (data[i] == 0x02) {
                            ADASFlag = false;
                        }
                    }
                    list.add(data[i]);
                } else {
                    list.add(data[i]);
                    if (list.size() > 2) {
                        // A frame is complete at exactly 21 bytes ending with 7E 03, and searching
                        // then resumes.
                        if (list.get(list.size() - 1) == 0x03 && list.get(list.size() - 2) == 0x7E && list.size() == 21) {
                            datalist.add(get(list));
                            list.clear();
                            ADASFlag = true;
                            Log.d("devtag", "done ");
                        } else if (list.size() > 21) {
                            int head = finddata(list, 1);
                            Log.d("devtag", "head " + head);
                            if (head > 0) {
                                datalist.add(get(list,0,head));
                                for (int j = 0; j < head; j++) {
                                    list.remove(0);
                                }
                            } else {
                                datalist.add(get(list));
                                list.clear();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception abandons the rest of this buffer, but list and ADASFlag keep their
                // state for the next call.
                break;
            }
        }
    }

    /**
     * Returns the index of the first 7E 02 pair at or after start, checking pairs up to the last
     * two elements, or -1.
     */
    public int finddata(ArrayList<Byte> data, int start) {
        for (int i = start; i < data.size() - 1; i++) {
            if (data.get(i) == 0x7e && data.get(i + 1) == 0x02) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only for a frame that passes checkDataBody. Short arrays throw inside the
     * checks and end up as false. Fields not in the decoded layout keep their earlier values.
     */
    public boolean decode(byte[] data) {
        try {
            if (checkDataBody(data, data.length)) {
                if (datatype == 0x00) {//0x E0 DT0
                    TimeIndicator = (int) data[4] & 0xff;
                    Soundtype = (int) data[5] & 0xff;
                    ZeroSpeed = ((int) data[6] & 0xff) == 0x20;
                    // Bit 0 of byte 7 flags a valid headway and bits 1 to 7 carry it in tenths.
                    // For example, 0x33 has bit 0 set and (0x33 >> 1) & 0x7f = 25, giving 2.5.
                    HeadwayValid = ((int) data[7] & 0b1) == 1;
                    if (HeadwayValid) {
                        HM = (char) ((data[7] >> 1) & 0x7f);
                    } else {
                        HM = 0x00;
                    }
                    HeadwayMeasurement = (float) (HM * 0.1);
                    Errorvalid = ((int) data[8] & 0b1) == 1;
                    // Bits 1-7 hold the error code, kept as seven bits. Errorcode is 0 whenever
                    // bit 0 is clear.
                    Errorcode = Errorvalid ? (int) (data[8] >> 1) & 0x7f : 0;
                    FailSafe = ((int) data[9] & 0x80) == 0x80;
                    Maintenance = ((int) data[10] & 0xff) == 0x40;
                    LDWoff = ((int) data[11] & 0b1) == 0b1;
                    LDWright = ((int) data[11] & 0b10) == 0b10;
                    LDWleft = ((int) data[11] & 0b100) == 0b100;
                    FCW = ((int) data[11] & 0b1000) == 0b1000;
                    // Set only when the FCW bit is set and the LDW-off bit is clear.
                    UFCW = !LDWoff && FCW;
                    TSR = ((int) data[12] & 0x80) == 0x80;
                    TamperAlert = ((int) data[13] & 0xff) != 0;
                    Ped_DZ = ((int) data[14] & 0b100) == 0b100;
                    Ped_FCW = ((int) data[14] & 0b10) == 0b10;
                    TSRLevel = data[15] & 0xff;
                    HWrepeatable = ((int) data[16] & 0xff) != 0;
                    HWLevel = data[17] & 0xff;
                } else if (datatype == 0x01) {//0x E1 DT1
                    Speeedab = ((int) data[10] & 0b1) == 0b1;
                    HighBeamab = ((int) data[11] & 0b1) == 0b1;
                    LowBeamab = ((int) data[12] & 0b1) == 0b1;
                    Wipersab = ((int) data[13] & 0b1) == 0b1;
                    // Each of these three is true only when its bit in bytes 11 to 13 and the
                    // matching bit in bytes 4 to 6 are both set.
                    HighBeam = ((int) data[11] & 0b1) == 0b1 && ((int) data[4] & 0b1) == 0b1;
                    LowBeam = ((int) data[12] & 0b1) == 0b1 && ((int) data[5] & 0b1) == 0b1;
                    Wipers = ((int) data[13] & 0b1) == 0b1 && ((int) data[6] & 0b1) == 0b1;
                    Rsignal = ((int) data[7] & 0b1) == 0b1;
                    Lsignal = ((int) data[8] & 0b1) == 0b1;
                    Brakes = ((int) data[9] & 0b1) == 0b1;
                    // Speed is byte 14 read as unsigned (0 to 255) when bit 0 of byte 10 is set,
                    // and 0 otherwise.
                    Speed = Speeedab ? (int) data[14] & 0xff: 0;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks run left to right and stop at the first failure, so datatype is only updated after
     * the head matches; the end bytes are read only after the length is confirmed as 21.
     */
    public boolean checkDataBody(byte[] data, int fcwslength) {
        return checkhead(data) && checkdatatype(data)
                && (datatype == 0x00 || datatype == 0x01)
                && checkFcwsBodyLength(fcwslength) && chackFcwsEndData(data, fcwslength);
    }

    public boolean checkhead(byte[] data) {
        return data[0] == 0x7e && data[1] == 0x02;
    }

    /**
     * Bytes 2 and 3 select the layout: E0 with 0E gives type 0, E1 with 0B gives type 1.
     */
    public boolean checkdatatype(byte[] data) {
        datatype = -1;
        if (((int) data[2] & 0xff) == 0xE0 && ((int) data[3] & 0xff) == 0x0E) {
            datatype = 0x00;
            return true;
        } else if (((int) data[2] & 0xff) == 0xE1 && ((int) data[3] & 0xff) == 0x0B) {
            datatype = 0x01;
            return true;
        } else {
            return false;
        }
    }

    private boolean checkFcwsBodyLength(int fcwslength) {
        return fcwslength == 21;
    }

    private boolean chackFcwsEndData(byte[] data, int fcwslength) {
        return data[fcwslength - 2] == 0x7e && data[fcwslength - 1] == 0x03;
    }

    /**
     * Builds a 21-token command carrying time as two big-endian hex bytes, for example 300 =
     * 0x012C gives "7E 02 12 00 04 01 2C", then twelve "00" tokens and "7E 03", ready for Sendcmd.
     */
    public String settime(int time)
    {
        String s ="";
        s+="7E 02 12 00 04 ";
        s+=byteHex((byte)(time>>8 & 0xff) )+" ";
        s+=byteHex((byte)(time & 0xff)) + " 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
        return s;
    }

    /**
     * Masking with 0xFF treats the byte as unsigned, so (byte) 0xE0, which is -32, gives 224 and
     * then "E0".
     */
    public String byteHex(byte bytes) {
        char[] hexChars2 = new char[2];
        int v = bytes & 0xFF;
        hexChars2[0] = hexArray[v >>> 4];
        hexChars2[1] = hexArray[v & 0x0F];
        String s = "";
        s += new String(hexChars2, 0, hexChars2.length);
        return s;
    }

    public String getTimeIndicator() {
        return String.valueOf(TimeIndicator);
    }

    public String getSoundtype() {
        return String.valueOf(Soundtype);
    }

    public boolean getZeroSpeed() {
        return ZeroSpeed;
    }

    /**
     * Shows at most two decimals and drops trailing zeros, so 2.5 gives "2.5" and 0 gives "0".
     */
    public String getHeadwayMeasurement() {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(HeadwayMeasurement);
    }

    public boolean getHeadwayValid() {
        return HeadwayValid;
    }

    public String getErrorcode() {
        return String.valueOf(Errorcode);
    }

    public boolean getErrorvalid() {
        return Errorvalid;
    }

    public boolean getMaintenance() {
        return Maintenance;
    }

    public boolean getFailSafe() {
        return FailSafe;
    }

    public boolean getFCW() {
        return FCW;
    }

    public boolean getLDWleft() {
        return LDWleft;
    }

    public boolean getLDWright() {
        return LDWright;
    }

    public boolean getLDWoff() {
        return LDWoff;
    }

    public boolean getTSR() {
        return TSR;
    }

    public boolean getTamperAlert() {
        return TamperAlert;
    }

    public boolean getPed_DZ() {
        return Ped_DZ;
    }

    public boolean getPed_FCW() {
        return Ped_FCW;
    }

    public String getTSRLevel() {
        return String.valueOf(TSRLevel);
    }

    public boolean getHWrepeatable() {
        return HWrepeatable;
    }

    public String getHWLevel() {
        return String.valueOf(HWLevel);
    }

    public boolean getHighBeam() {
        return HighBeam;
    }

    public boolean getLowBeam() {
        return LowBeam;
    }

    public boolean getWipers() {
        return Wipers;
    }

    public boolean getRsignal() {
        return Rsignal;
    }

    public boolean getLsignal() {
        return Lsignal;
    }

    public boolean getBrakes() {
        return Brakes;
    }

    public boolean getSpeeedab() {
        return Speeedab;
    }

    public boolean getHighBeamab() {
        return HighBeamab;
    }

    public boolean getLowBeamab() {
        return LowBeamab;
    }

    public boolean getWipersab() {
        return Wipersab;
    }

    public String getSpeed() {
        return String.valueOf(Speed);
    }

    public boolean getUFCW() {
        return UFCW;
    }

    /**
     * Raw 7-bit headway value from the last DT0 decode, set to 0 when the valid bit is clear.
     */
    private char HM;

    /* ---------------------------------------------------*/
    private byte[] get(ArrayList items) {
        byte[] b = new byte[items.size()];
        int i = 0;
        try {
            for (Object it : items) {
                b[i++] = (byte) it;
            }
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * As called from dataReceive with start 0, copies the first lenght elements into a new array.
     */
    private byte[] get(ArrayList items,int start, int lenght) {
        byte[] b = new byte[lenght];
        int i = start;
        try {
            for ( ; i < lenght; i++) {
                b[i] = (byte) items.get(i);
            }
        } catch (Exception e) {
        }

        return b;
    }

}

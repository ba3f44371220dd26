/*
 * Builds escaped, checksummed frames, passes them to LED.write, and parses incoming bytes back
 * into frames. Every outgoing frame starts with A5 and ends with AE, and the bytes A5, AE and AA
 * inside the text or checksum are sent as AA 05, AA 0E and AA 0A. dataReceive cuts frames out of a
 * byte stream with a two-state scan kept in fields, so it can be fed chunk by chunk, and it stores
 * each unescaped frame in datalist. decode and getReturncode read byte 5 of a given array.
 */
package com.pelledor.lib.routeled;

import android.util.Log;

import java.util.ArrayList;

public class optotech {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Holds the complete received frames, each one unescaped by get(ArrayList) and appended by
     * dataReceive.
     */
    public ArrayList<byte[]> datalist = new ArrayList<>();
    /**
     * True while dataReceive waits for an A5 start byte; false while it collects a frame.
     */
    public boolean dataflag = true;
    /**
     * Holds the outgoing frame under construction. It is shared by both SendData methods and
     * emptied at the end of each, so their calls must not overlap.
     */
    private ArrayList<Byte> list = new ArrayList<>();
    private ArrayList<Byte> relist = new ArrayList<>();
    String returncode = "";

    /**
     * The frame order is the 17 header values, three bytes per character, three zero bytes, the
     * checksum low byte then high byte, and AE. Header values, including mode, spe and track, go
     * out without escaping and must be hex text, or the parse error is caught and nothing is sent.
     */
    public void SendData(String data,String mode,String spe,String track) {//app to LED
        int cs = 0;
        String[] Hex = new String[]{"A5","68","32","01","7B","01","00","00","00","00","02","00",mode,spe,track,"01","2C"};
        try {
            byte[] data_big5 = data.getBytes("big5");
            // Hex[6] and Hex[7] hold the low and high byte of characters × 3 + 10; for "AB" that
            // is 16, so "10" and "0".
            Hex[6] = Integer.toString((data.length()*3+10) & 0xFF, 16);
            Hex[7] = Integer.toString(((data.length()*3+10) >> 8) & 0xFF, 16);
            for (int i = 0; i < Hex.length; i++) {
                //將一格ASCII格式Array轉為byte
                list.add((byte) (Integer.parseInt(Hex[i], 16) & 0xFF));
                // The checksum sums the header values and the unescaped text values, so escape
                // pairs and the trailing zeros add nothing to it.
                cs+= Integer.parseInt(Hex[i], 16);
            }
            //將data放進Array裡
            for (int i = 0; i < data_big5.length; i++) {
                list.add((byte) (Integer.parseInt("32", 16) & 0xFF));
                cs+= (int)Integer.parseInt("32", 16);
                // A Big5 byte below 127 is sent as 32 00 and the byte; any other byte starts a
                // two-byte character sent as 32 and both bytes. So "AB" adds 32 00 41 32 00 42.
                if((int)(data_big5[i]&0xFF)<127) {/*asc*/
                    list.add((byte) (Integer.parseInt("00", 16) & 0xFF));
                    list.add(data_big5[i]);
                    cs+= (int)data_big5[i]&0xFF;
                } else {
                    cs+= (int)data_big5[i]&0xFF;
                    if((int)(data_big5[i]&0xFF)==165){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
                    } else if((int)(data_big5[i]&0xFF)==174){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
                    } else if((int)(data_big5[i]&0xFF)==170){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
                    } else
                        list.add(data_big5[i]);
                    i++;
                    cs+= (int)data_big5[i]&0xFF;
                    if((int)(data_big5[i]&0xFF)==165){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
                    } else if((int)(data_big5[i]&0xFF)==174){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
                    }else if((int)(data_big5[i]&0xFF)==170){
                        list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                        list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
                    } else
                        list.add(data_big5[i]);
                }
            }
                list.add((byte) (Integer.parseInt("00", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("00", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("00", 16) & 0xFF));
            // Subtracting 165 removes the leading A5 from the sum, so the checksum covers only the
            // bytes after the start marker.
            cs -= 165;
            byte csl = (byte) (cs & 0xFF);
                if ((csl & 0xFF) == 165) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
                } else if ((csl & 0xFF) == 174) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
                } else if ((csl&0xFF) == 170) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
                } else
                    list.add((byte) (csl));
            byte csh = (byte) ((cs>>8) & 0xFF);
                if ((csh & 0xFF) == 165) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
                } else if ((csh & 0xFF) == 174) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
                } else if ((csh&0xFF) == 170) {
                    list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                    list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
                } else
                    list.add((byte) (csh));

            list.add((byte) (Integer.parseInt("AE", 16) & 0xFF));
            byte[] combined = new byte[list.size()];
            get(list,combined);
            Log.d("LED",bytesHex(combined,0,combined.length));
            LED.write(combined);
            list.clear();
        } catch (Exception e) {
            list.clear();
            e.printStackTrace();
        }
    }

    /**
     * Sends one byte value parsed from decimal text, keeping its low byte, so "300" sends 44. For
     * "3" the sum is 457 for the header plus 3, minus 165, which gives 295 = 0x127, so the frame
     * is A5 68 32 01 7B 01 04 00 00 00 08 00 01 03 27 01 AE. Text that is not a number is caught,
     * and nothing is sent.
     */
    public void SendData(String data) {//app to LED
        int cs = 0;
        String[] Hex = new String[]{"A5","68","32","01","7B","01","04","00","00","00","08","00","01"};
        try {

            for (int i = 0; i < Hex.length; i++) {
                //將一格ASCII格式Array轉為byte
                list.add((byte) (Integer.parseInt(Hex[i], 16) & 0xFF));
                cs+= Integer.parseInt(Hex[i], 16);
            }
            //將data放進Array裡
            byte dt = (byte) (Integer.parseInt(data) & 0xFF);
            if((dt&0xFF)==165){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
            } else if((dt&0xFF)==174){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
            }else if((dt&0xFF)==170){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
            } else
                list.add((byte) (dt));

            // dt is added as an unsigned value, so a value of 200 adds 200 to the sum.
            cs+= dt & 0xFF;
            cs -= 165;
            byte csl = (byte) (cs & 0xFF);
            if((csl&0xFF)==165){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
            } else if((csl&0xFF)==174){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
            } else if((csl&0xFF)==170){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
            }else
                list.add((byte) (csl));
            byte csh = (byte) ((cs>>8) & 0xFF);

            if((csh&0xFF)==165){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("05", 16) & 0xFF));
            } else if((csh&0xFF)==174){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0E", 16) & 0xFF));
            } else if((csh&0xFF)==170){
                list.add((byte) (Integer.parseInt("AA", 16) & 0xFF));
                list.add((byte) (Integer.parseInt("0A", 16) & 0xFF));
            }else
                list.add((byte) (csh));

            list.add((byte) (Integer.parseInt("AE", 16) & 0xFF));
            byte[] combined = new byte[list.size()];
            get(list,combined);
            Log.d("LED",bytesHex(combined,0,combined.length));
            LED.write(combined);
            list.clear();
        } catch (Exception e) {
            list.clear();
            e.printStackTrace();
        }
    }



    /**
     * Formats len bytes from offset as uppercase hex pairs joined by commas, so A5 01 becomes
     * "A5,01"; len must be at least 1.
     */
    public String bytesHex(byte[] bytes,int offset,int len) {
        char[] hexChars = new char[((int) len) * 2];
        for (int j = 0; j < len; j++) {
            int v = bytes[j+offset] & 255;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[(j * 2) + 1] = hexArray[v & 15];
        }
        String data = "";
        for (int i = 0; i < hexChars.length-2; i+=2) {
            data+=new String(hexChars,i,2)+",";
        }
        data+=new String(hexChars,hexChars.length-2,2);
        return data;
    }



    /**
     * Copies the list entries into th one by one. th must be at least as long as the list, and any
     * exception is swallowed.
     */
    private void get(ArrayList<Byte> arrayList, byte[] th) {
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                th[i]=(Byte) arrayList.get(i);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Undoes the send-side escapes, but the output keeps the input length. AA 0E becomes AE at the
     * pair's first position followed by 00, so A5 AA 0E AE gives A5 AE 00 AE. An AA followed by
     * any other byte leaves 00 in both slots, and an AA at the end stops the copy with the array
     * filled so far.
     */
    private  byte[] get(ArrayList<Byte> arrayList) {
        byte[] th = new byte [arrayList.size()];
        try {
            for (int i=0;i<arrayList.size();i++) {
                if((byte)arrayList.get(i)==(byte)0xAA) {
                    if((byte)arrayList.get(i+1)==(byte)0x0A)
                        th[i]=(byte)0xAA;
                    else if((byte)arrayList.get(i+1)==(byte)0x0E)
                        th[i]=(byte)0xAE;
                    else if ((byte)arrayList.get(i+1)==(byte)0x05)
                        th[i]=(byte)0xA5;
                    i++;
                } else
                    th[i]=(byte)arrayList.get(i);
            }
        } catch (Exception e) {
        }
        return th;
    }

    /**
     * State persists in dataflag and relist between calls, so a frame split over several reads is
     * joined. Bytes before an A5 are dropped. Once A5 is seen, every byte through the next AE is
     * collected, and an A5 in the middle is kept as data.
     */
    public void dataReceive(byte[] bufferRecv, int bytes) {
        for (int i = 0; i < bytes; i++) {
            try {
                if (dataflag) {/*waitting start head*/
                    Log.d("rxdebug","startre "+ ((int) bufferRecv[i] & 0xFF));
                    if (((int) bufferRecv[i] & 0xFF) == 165) {/*start head*/
                        relist.clear();
                        relist.add(bufferRecv[i]);
                        Log.d("rxdebug","head a5");
                        dataflag = false;
                    }
                } else {/*dataReceive*/
                    relist.add(bufferRecv[i]);
                    if (((int) ((Byte) relist.get(relist.size() - 1)).byteValue() & 0xFF) == 174) {/*end head*/
                        Log.d("rxdebug","done");
                        datalist.add(get(relist));
                        dataflag = true;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the unsigned value of code[5] as decimal text, so 0x81 gives "129", and returns true
     * whenever it returns; an array shorter than six bytes throws.
     */
    public boolean decode(byte[] code) {
        returncode=String.valueOf((int)code[5]&0xFF);

        return true;
    }
    public String getReturncode() {
        return returncode;
    }
}

/*
 * Rebuilds reply frames from serial chunks and decodes temperature and humidity from them.
 * dataReceive works one byte at a time: dataflag true means it is looking for a 0x01 0x03 header,
 * and false means it is collecting bytes into list. A frame is appended to datalist once its
 * length byte plus five bytes have arrived and its CRC-16 matches. The caller passes each queued
 * frame to decode, which stores the two floats that the getters return, and then clears datalist.
 */
package com.pelledor.lib.thtransmitter;

import android.util.Log;

import java.util.ArrayList;

public class eyc{
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Boxed bytes of the frame being collected; its first element is always 0x01, because
     * collection starts only on that byte.
     */
    private ArrayList list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    public boolean dataflag = true;
    public float Temperature = 0;
    public float Humidity = 0;

    /**
     * Payload length taken from the frame's third byte. A frame is complete at lenght + 5 bytes
     * (three header bytes, the payload and two CRC bytes), so a length of 8 gives 13 bytes.
     */
    int lenght = 0;

    //接收數據
    public void dataReceive(byte[] buf, int length){
        try {
            for(int i=0;i<length ;i++) {
                if (dataflag)    //檢查資料起始的兩位數是0x01 0x03 否則捨棄
                {
                    // A 0x01 at the end of a chunk also starts a frame, because the 0x03 after it
                    // can only be checked in the next chunk.
                    if (buf[i] == (byte) 0x01 && (i + 1 >= length || buf[ i + 1] == (byte) 0x03)) {
                        dataflag = false;
                        list.clear();
                        list.add(buf[i]);
                        lenght = 0;
                    }
                }
                else {
                    if(!list.isEmpty()){
                        list.add(buf[i]);
                        // If the second byte is not 0x03, the frame is dropped and i steps back,
                        // so the same byte is tested again as a possible start.
                        if (list.size() == 2 && buf[i] != (byte) 0x03) {
                            dataflag = true;
                            i--;
                            continue;
                        }
                        if (list.size() == 3) {
                            lenght = buf[i] & 0xff;
                        }

                        if (((Byte) list.get(0)).byteValue() == 0x01) {
                            // The CRC is checked after every byte, so only a match at exactly
                            // lenght + 5 bytes is kept. A match at any other length is ignored.
                            if (CRC_16_modbus(eyc.this.get(list)) && list.size() == lenght + 5) {
                                datalist.add(get(list));
                                dataflag = true;
                            } else if (list.size() == lenght + 5) {
                                dataflag = true;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unboxes the list into a new array of the same size.
     */
    private byte[] get(ArrayList list){

        byte[] data = new byte[list.size()];
        try {
            for(int i=0;i<list.size();i++) {
                data[i] = ((Byte) list.get(i)).byteValue();
            }
        }catch (Exception e){}
        return data;
    }

    //CRC校驗
    public static boolean CRC_16_modbus( byte[] a){
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;
        int i, j;
        for(i = 0;i < a.length -2; i++){
            CRC ^= ((int)a[i] & 0x000000ff);
            for(j = 0;j < 8;j++){
                if((CRC & 0x00000001) != 0) {
                    CRC = (CRC >> 1) ^ POLYNOMIAL;
                }else {
                    CRC = CRC >> 1;
                }
            }
        }

        CRC =  (CRC & 0x0000ff00) >> 8  | (CRC & 0x000000ff) << 8 ;
        String hv_CRC = Integer.toHexString(CRC);
        //返回資料中接收到的CRC（最後兩個數據）
        int  temp_CRC=((a[a.length-2]&0x000000ff)*256+(a[a.length-1]&0x000000ff));
        if(CRC  == temp_CRC){return  true;}
        return false;
    }

    public static String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String temp = "";
        for(int i=0;i<hexChars.length-2;i+=2){
            temp+= new String(hexChars,i,2)+",";
        }

        return temp+ new String(hexChars,hexChars.length-2,2);
    }


    public float getHumidity() {
        return Humidity;
    }

    public float getTemperature() {
        return Temperature;
    }


    /**
     * Builds each float from four payload bytes in the order 5, 6, 3, 4 for temperature and 9, 10,
     * 7, 8 for humidity, so the two 16-bit words are swapped before the bits are reinterpreted.
     * Bytes 3 to 6 of 00 00 41 C8 give 0x41C80000, which is 25.0. Needs at least 11 bytes and
     * returns true in every case.
     */
    public boolean decode(byte[] senddata)
    {
        Temperature = Float.intBitsToFloat( (((int)senddata[5]&0x000000ff)*0x01000000)+((int)senddata[6]&0x000000ff)*0x00010000+((int)senddata[3]&0x000000ff)*0x00000100+((int)senddata[4]&0x000000ff));
        Humidity = Float.intBitsToFloat( (((int)senddata[9]&0x000000ff)*0x01000000)+((int)senddata[10]&0x000000ff)*0x00010000+((int)senddata[7]&0x000000ff)*0x00000100+((int)senddata[8]&0x000000ff));
        Log.d("thsensor","decode "+Temperature+";"+Humidity);
        return true;
    }
}

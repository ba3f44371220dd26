/*
 * Sends four 12-byte commands to the device and assembles '$'-started text replies from it. send
 * stores time, speed, rpm and light in volatile fields and starts a senddata thread unless one is
 * already running. That thread builds each command with the matching setter, passes it to
 * DMS.write and pauses 100 ms after each one. dataReceive collects incoming bytes into 13-byte
 * frames ending in CR LF and appends them to datalist. datadecode turns a frame that begins "$D"
 * into rawdata, status and Tce.
 */
package com.pelledor.lib.dms;

import android.util.Log;

import java.util.ArrayList;

public class trans {
    public ArrayList<Byte> list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    /**
     * True while hunting for a '$' to start a frame, and false while a frame is being collected in
     * list.
     */
    public boolean dataflag=true;
    public String rawdata="";

    public volatile String sendtime;
    public volatile String sendspeed;
    public volatile String sendrpm;
    public volatile String sendlight;

    /**
     * Prevents a second senddata thread from starting; the thread clears it after its last write
     * and pause.
     */
    public volatile boolean threadflag=false;


    public  String status="";
    public  String Tce="";

    public void send(String time,String speed,String rpm,String light){

        Log.d("DmsTrans",time+" "+speed+" "+rpm+" "+light);

        sendtime=time;
        sendspeed=speed;
        sendrpm=rpm;
        sendlight=light;

        // While a thread is running, a further send only replaces the stored values. The thread
        // reads each volatile field when it builds that command, so writes it has not yet made
        // pick up the new values.
        if(!threadflag) {
            threadflag=true;
            senddata sda = new senddata();
            sda.start();
        }




    }

    private class senddata extends Thread{
        @Override
        public void run() {
            super.run();

            try {
                DMS.write(settime(sendtime));
                Thread.sleep(100);
                DMS.write(setspeed(sendspeed));
                Thread.sleep(100);
                DMS.write(setrpm(sendrpm));
                Thread.sleep(100);
                DMS.write(setlight(sendlight));
                Thread.sleep(100);
                threadflag=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds A3 00 40, then the value as two big-endian bytes, then six zero bytes, then C3. For
     * example, "1234" is 0x04D2, which puts 0x04 in byte 3 and 0xD2 in byte 4. Bytes 5 to 10 stay
     * zero because a new array starts zeroed. A non-numeric string leaves everything from byte 3
     * onward zero, the last byte included.
     */
    public byte[] setspeed(String speed) {
        byte[] SendData = new byte[12];

        try {
            SendData[0] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[2] = (byte) (Integer.parseInt("40", 16) & 0xFF);

            int i = Integer.parseInt(speed);
            SendData[3] = (byte) ((i >> 8) & 0xFF);
            SendData[4] = (byte) (i & 0xFF);

            for (int j=5;j<(11);j++) {
                SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }

            SendData[11] = (byte) (Integer.parseInt("C3", 16) & 0xFF);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Same layout as setspeed, with 41 as the third byte.
     */
    public byte[] setrpm(String speed) {
        byte[] SendData = new byte[12];

        try {
            SendData[0] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[2] = (byte) (Integer.parseInt("41", 16) & 0xFF);

            int i = Integer.parseInt(speed);
            SendData[3] = (byte) ((i >> 8) & 0xFF);
            SendData[4] = (byte) (i & 0xFF);

            for (int j=5;j<(11);j++) {
                SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }

            SendData[11] = (byte) (Integer.parseInt("C3", 16) & 0xFF);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Parses the value as hex into byte 3 alone, so "1F" gives 0x1F and "10" gives 0x10. Values
     * over FF keep only their low byte. The third byte is 60.
     */
    public byte[] setturn(String speed) {
        byte[] SendData = new byte[12];

        try {
            SendData[0] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[2] = (byte) (Integer.parseInt("60", 16) & 0xFF);

            SendData[3] = (byte) (Integer.parseInt(speed, 16) & 0xFF);

            for (int j=4;j<(11);j++) {
                SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }

            SendData[11] = (byte) (Integer.parseInt("C3", 16) & 0xFF);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Same layout as setturn, with 70 as the third byte.
     */
    public byte[] setlight(String speed) {
        byte[] SendData = new byte[12];

        try {
            SendData[0] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[2] = (byte) (Integer.parseInt("70", 16) & 0xFF);
            SendData[3] = (byte) (Integer.parseInt(speed, 16) & 0xFF);

            for (int j=4;j<(11);j++) {
                SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }

            SendData[11] = (byte) (Integer.parseInt("C3", 16) & 0xFF);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    public byte[] settime(String time){

        // time is split on '-', ' ' and ':' into year, month, day, hour, minute, second



        byte[] SendData = new byte[12];

        try {
            SendData[0] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[2] = (byte) (Integer.parseInt("F0", 16) & 0xFF);


            // Fewer than six parts, or a part that is not a number, throws inside the try, and the
            // array comes back with only its first three bytes set.
            String[] aa = time.split("[- :]");

            int YY = Integer.parseInt(aa[0]);
            int MM = Integer.parseInt(aa[1]);
            int DD = Integer.parseInt(aa[2]);
            int HH = Integer.parseInt(aa[3]);
            int MMM = Integer.parseInt(aa[4]);
            int SS = Integer.parseInt(aa[5]);


            Log.d("DmsTrans",time);
            Log.d("DmsTrans",YY+" "+MM+" "+DD+" "+HH+" "+MMM+" "+SS);



            // The year goes big-endian into bytes 3 and 4; for example, 1000 is 0x03E8, which
            // gives 0x03 and 0xE8. The other fields take one byte each.
            SendData[3] = (byte) ((YY >> 8) & 0xFF);
            SendData[4] = (byte) (YY & 0xFF);
            SendData[5] = (byte) (MM & 0xFF);
            SendData[6] = (byte) (DD & 0xFF);
            SendData[7] = (byte) (HH & 0xFF);
            SendData[8] = (byte) (MMM & 0xFF);
            SendData[9] = (byte) (SS & 0xFF);

            SendData[10] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            SendData[11] = (byte) (Integer.parseInt("C3", 16) & 0xFF);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    public void dataReceive(byte[] data,int dataSize){
        for(int i=0;i<dataSize;i++){
            try {
                // While hunting, every byte before a '$' is dropped.
                if(dataflag){
                    Log.d("DmsTrans","startre");
                    // frames start with '$'
                    if(data[i]==36){
                        Log.d("DmsTrans","head $");
                        list.clear();
                        list.add(data[i]);
                        dataflag=false;
                    }
                }else {
                    list.add(data[i]);
                    // a complete frame is 13 bytes ending in CR LF
                    if ((list.get(list.size()-2)==13)&&(list.get(list.size()-1)==10)&&list.size()==13) {
                        datalist.add(get(list));
                        dataflag=true;
                        list.clear();

                        Log.d("DmsTrans","dms done");



                    }else if(list.size()>13){
                        // Over 13 bytes without CR LF, everything before the next '$' after the
                        // head is removed, so that '$' starts a new frame. For example, with '$'
                        // at index 5 of 14 bytes, 5 bytes are removed and 9 remain. If there is no
                        // '$', the list is cleared and hunting restarts.
                        Log.d("DmsTrans","dms finddata:");

                        int a=finddata(list,1);
                        if(a>0){
                            for(int k=0;k<a;k++){
                                list.remove(0);
                            }
                        }else {
                            list.clear();
                            dataflag=true;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    private  byte[] get(ArrayList<Byte> list){
        byte[] datafinal=new byte[list.size()];
        try{
            for(int i=0;i<list.size();i++){
                datafinal[i]=list.get(i);
            }
        }catch (Exception e){

        }
        return datafinal;
    }

    /**
     * Returns the first index from start holding '$', or -1.
     */
    public int finddata(ArrayList<Byte> list, int start){
        for(int i=start;i<list.size();i++){
            if(((byte)list.get(i))==36) {
                return i;
            }
        }
        return -1;
    }

    public boolean datadecode(byte[] strData) {


        // Only frames starting "$D" are parsed, and they return true even if the parsing below
        // throws. Any other frame returns false and changes nothing.
        if(strData[0]==0x24&&strData[1]==0x44 ){
            try {
                rawdata = new String(strData, "Big5");

                Log.d("DmsTrans" ,"dms datadecode "+rawdata);

                String data[] = rawdata.split(",");

                status = data[1];
                // Drops the last three characters of field 2. For the frame "$D,1,23456X\r\n",
                // status is "1" and Tce is "23456". With fewer than three fields, the catch leaves
                // Tce at its earlier value.
                Tce = data[2].substring(0,data[2].length() -3);

            }catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }
    public String getStatus(){
        return status;
    }
    public String getTce(){
        return Tce;
    }
    public String getRawdata(){
        return rawdata;
    }

}

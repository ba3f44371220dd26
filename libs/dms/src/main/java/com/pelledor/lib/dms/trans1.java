/*
 * Builds fixed 12-byte command frames for speed, rpm, turn, light and time, and splits a received
 * byte stream into 19-byte frames that are then parsed into text fields. send stores the latest
 * values in volatile fields and starts one background thread, which writes four frames through
 * DMS.write, 100 ms apart. dataReceive adds each completed frame to datalist. datadecode takes one
 * of those frames and fills status, Tce, BSB and BSBstatus, which the getters at the end return.
 */
package com.pelledor.lib.dms;

import android.util.Log;

import java.util.ArrayList;

public class trans1 {

    /**
     * Holds the bytes of the frame being assembled, starting with 0x24; datalist gets each
     * completed frame and nothing in this class removes entries from it.
     */
    public ArrayList<Byte> list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    /**
     * True while scanning for a 0x24 start byte; false while collecting the bytes of a frame.
     */
    public boolean dataflag = true;
    public String rawdata = "";
    //--------------------回傳的資料------------------
    public String status = "";
    public String Tce = "";
    public String BSB = "";
    public String BSBstatus = "";

    /**
     * -------send-----------------------------------------------------
     */

    public volatile String sendtime;
    public volatile String sendspeed;
    public volatile String sendrpm;
    public volatile String sendlight;
    /**
     * Set while the sender thread runs, so send calls made during a run only overwrite the four
     * values and start no second thread.
     */
    public volatile boolean threadflag = false;

    /**
     * Values may arrive faster than the thread sends them; only the latest of each is kept.
     */
    public void send(String time, String speed, String rpm, String light) {
        Log.d("devtag", time + " " + speed + " " + rpm + " " + light);
        sendtime = time;
        sendspeed = speed;
        sendrpm = rpm;
        sendlight = light;
        if (!threadflag) {
            threadflag = true;
            senddata s = new senddata();
            s.start();
        }
    }

    private class senddata extends Thread {
        @Override
        public void run() {
            super.run();

            // Each frame is built from the field's value at the moment of its write, so a value
            // changed mid-run goes out in a later write of the same run.
            try {
                DMS.write(settime(sendtime));
                Thread.sleep(100);

                DMS.write(setspeed(sendspeed));
                Thread.sleep(100);

                DMS.write(setrpm(sendrpm));
                Thread.sleep(100);

                DMS.write(setlight(sendlight));
                Thread.sleep(100);

                threadflag = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Frame layout: A3 00, a type byte (40 here), payload, zero padding, and C3 in the last byte
     * (index 11).
     */
    public byte[] setspeed(String s) {
        byte[] SendData = new byte[12];
        try {
            int i = 0;
            SendData[i] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("40", 16) & 0xFF);
            i++;

            // Sends the decimal value as two big-endian bytes, for example 1500 = 0x05DC gives 05
            // DC; bits above 16 are dropped. Text that is not a number throws, and the frame
            // returns with only its first three bytes set.
            int speed = Integer.parseInt(s);
            SendData[i] = (byte) (speed >> 8 & 0xFF);
            i++;
            SendData[i] = (byte) (speed & 0xFF);
            i++;

            // Advances two places per pass and writes zeros into a new array that already holds
            // zeros; the loop ends with i at 11 for the terminator.
            for (; i < SendData.length - 1; i++) {
                SendData[i++] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }
            {
                SendData[i] = (byte) (Integer.parseInt("C3", 16) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Same layout as setspeed with type byte 41; the value is again read as decimal.
     */
    public byte[] setrpm(String s) {
        byte[] SendData = new byte[12];
        try {
            int i = 0;
            SendData[i] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("41", 16) & 0xFF);
            i++;

            int speed = Integer.parseInt(s);
            SendData[i] = (byte) (speed >> 8 & 0xFF);
            i++;
            SendData[i] = (byte) (speed & 0xFF);
            i++;

            for (; i < SendData.length - 1; i++) {
                SendData[i++] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }
            {
                SendData[i] = (byte) (Integer.parseInt("C3", 16) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * One payload byte with type 60, read from s as hex, so "1F" becomes 0x1F; indexes 4 to 10 are
     * zero and index 11 is C3.
     */
    public byte[] setturn(String s) {
        byte[] SendData = new byte[12];
        try {
            int i = 0;
            SendData[i] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("60", 16) & 0xFF);
            i++;

            SendData[i] = (byte) (Integer.parseInt(s, 16) & 0xFF);
            i++;

            for (; i < SendData.length - 1; i++) {
                SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }
            {
                SendData[i] = (byte) (Integer.parseInt("C3", 16) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Same one-byte hex payload as setturn, with type byte 70.
     */
    public byte[] setlight(String s) {
        byte[] SendData = new byte[12];

        try {
            int i = 0;
            SendData[i] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("70", 16) & 0xFF);
            i++;

            SendData[i] = (byte) (Integer.parseInt(s, 16) & 0xFF);
            i++;

            for (; i < SendData.length - 1; i++) {
                SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            }
            {
                SendData[i] = (byte) (Integer.parseInt("C3", 16) & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * Expects six numeric fields separated by '-', ' ' or ':' (year, month, day, hour, minute,
     * second). Fewer fields throw and are caught, leaving the frame with only its header.
     */
    public byte[] settime(String s) {
        byte[] SendData = new byte[12];

        try {
            int i = 0;
            SendData[i] = (byte) (Integer.parseInt("A3", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;
            SendData[i] = (byte) (Integer.parseInt("F0", 16) & 0xFF);
            i++;
            String[] sa = s.split("[- :]");

            int YY = Integer.parseInt(sa[0]);
            int MM = Integer.parseInt(sa[1]);
            int DD = Integer.parseInt(sa[2]);
            int HH = Integer.parseInt(sa[3]);
            int mm = Integer.parseInt(sa[4]);
            int ss = Integer.parseInt(sa[5]);

            Log.d("devtag", s);
            Log.d("devtag", YY + " " + MM + " " + DD + " " + HH + " " + mm + " " + ss);

            // The year takes two big-endian bytes; the other five fields take one byte each and
            // are truncated to 8 bits. Three header bytes, seven time bytes, one zero and C3 fill
            // all 12 bytes.
            SendData[i] = (byte) (YY >> 8 & 0xFF);
            i++;
            SendData[i] = (byte) (YY & 0xFF);
            i++;
            SendData[i] = (byte) (MM);
            i++;
            SendData[i] = (byte) (DD);
            i++;
            SendData[i] = (byte) (HH);
            i++;
            SendData[i] = (byte) (mm);
            i++;
            SendData[i] = (byte) (ss);
            i++;

            SendData[i] = (byte) (Integer.parseInt("00", 16) & 0xFF);
            i++;

            SendData[i] = (byte) (Integer.parseInt("C3", 16) & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SendData;
    }

    /**
     * -------Receive-----------------------------------------------------
     */

    public void dataReceive(byte[] data, int size) {
        // State machine over the incoming bytes: bytes before a 0x24 are dropped, and from there
        // bytes collect in list. The state in list and dataflag carries over between calls, so a
        // frame can span several buffers.
        for (int i = 0; i < size; i++) {
            try {
                if (dataflag) {
                    if (data[i] == 0x24) {
                        list.clear();
                        list.add(data[i]);
                        dataflag = false;
                    }
                } else {
                    list.add(data[i]);
                    // A frame is accepted only when it reaches exactly 19 bytes and ends with 0x0D
                    // 0x0A.
                    if (list.get(list.size() - 2) == 0x0D && list.get(list.size() - 1) == 0x0A && list.size() == 19) {
                        datalist.add(get(list));
                        dataflag = true;
                        list.clear();
                    } else if (list.size() > 19) {
                        int head = finddata(list, 1);
                        if (head > 0) {
                            for (int j = 0; j < head; j++) {
                                list.remove(0);
                            }
                        } else {
                            list.clear();
                            dataflag = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the boxed bytes into a new array of the same length.
     */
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
     * Returns the index of the first 0x24 at or after start. Returns -1 if there is none.
     */
    public int finddata(ArrayList<Byte> data, int start) {
        for (int i = start; i < data.size(); i++) {
            if (data.get(i) == 0x24) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true whenever the first two bytes are 0x24 0x44, even if the parsing in the try
     * block fails partway. In that case only the fields assigned before the failure are updated.
     */
    public boolean datadecode(byte[] indata) {
        boolean flag = false;
        if (indata[0] == 0x24 && indata[1] == 0x44) {
            try {
                rawdata = new String(indata, "Big5");
                Log.d("devtag", "dms datadecode " + rawdata);
                // Fields are comma-separated and index 0 is skipped; fewer than five parts throws
                // and is caught.
                String[] s1 = rawdata.split(",");
                status = s1[1];
                Tce = s1[2];
                BSB = s1[3];
                // The last field loses its final three characters, so a field "AB\r\n" plus one
                // more trailing character yields "AB".
                BSBstatus = s1[4].substring(0, s1[4].length() - 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            flag = true;
        }
        return flag;
    }

    //--------獲得回傳資料--------------------------------

    public String getStatus() {
        // These getters return the values from the most recent datadecode, or empty strings before
        // any decode.
        return status;
    }

    public String getTce() {
        return Tce;
    }

    public String getRawdata() {
        return rawdata;
    }

    public String getBSB() {
        return BSB;
    }

    public String getBSBstatus() {
        return BSBstatus;
    }

}

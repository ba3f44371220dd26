/*
 * Builds byte frames and passes them to LED.write. datapro splits text into lines of at most 16
 * width units, frames each line with SendData and sends them all in one array between two copies
 * of del. SendData8 sends one frame wrapped the same way. SendspData repeats a five-byte command
 * once per line of the last datapro call, using the shared cut field, and the Send_route methods
 * send plain ASCII strings. The sendData, cut and dataq fields are shared between calls, so calls
 * on one instance must not overlap.
 */
package com.pelledor.lib.routeled;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class luckyyu {
    public Queue dataq = new LinkedList();
    byte[] combined;
    byte[] sendData;
    /**
     * This marker is placed before and after the line frames in datapro and SendData8.
     */
    byte[] del = new byte[] {0x01, 0x35, 0x35, 0x51, 0x02};
    String[] addr = new String[]{"30","31","32","33","34","35","36","37","38","39"};
    /**
     * Counts the extra lines made by the last datapro call; SendspData repeats its command cut + 1
     * times.
     */
    int cut = 0;

    public void datapro(String data) {
        cut = 0;
        int count = 0;
        int tac = 0;
        int lenght = data.length();
        int[] dataw = new int[lenght];
        String test = "";

        for (int i = 0; i < lenght; i++) {
            if (data.substring(i, i + 1).matches("[\\u4E00-\\u9FA5]+"))
                dataw[i] = 2;
            else
                dataw[i] = 1;
            count += dataw[i];
            tac += dataw[i];
            // Characters in U+4E00 to U+9FA5 count 2 and all others count 1. A line closes before
            // the character that would push it past 16: nine such characters give a first line of
            // eight (16 units), cut = 1, and a second line of one.
            if (count > 16) {
                count = dataw[i];
                dataq.offer(test);
                test = "";
                cut++;
            }
            test += data.substring(i, i + 1);
        }
        dataq.offer(test);

        int i = 0;
        // Each line frame adds 10 bytes (8 header bytes, 02 and the checksum), and the two del
        // copies add 10 more. The text adds its Big5 length.
        combined = new byte[(cut + 1) * 10 + data.getBytes(Charset.forName("Big5")).length + 10];
        int offset = 0;
        try {
            System.arraycopy(del, 0, combined, offset, del.length);
            offset += del.length;
            // At most ten queued lines are framed, one per addr entry, and any further lines are
            // discarded by dataq.clear(). SendData leaves its frame in the sendData field, which
            // the next line copies, so these two calls must stay together.
            while (i < addr.length && (test = (String) dataq.poll()) != null) {
                luckyyu.this.SendData(i, test);
                System.arraycopy(sendData, 0, combined, offset, sendData.length);
                offset += sendData.length;
                i++;
            }
            dataq.clear();
            System.arraycopy(del, 0, combined, offset, del.length);
            combined = Arrays.copyOf(combined, offset + del.length);
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        LED.write(combined);
    }

    public void SendData(int line,String data) {//app to LED
            String[] Hex = new String[]{"01","30",addr[line],"41","30","30","30","30"};
        try {
            byte[] data_big5 = data.getBytes("Big5");
            int DataLength = data_big5.length + Hex.length + 2;
            sendData = new byte[DataLength];
            for (int i = 0; i < Hex.length; i++) {
                //將一格16進位格式Array轉為byte
                sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xFF);
            }
            //將data放進Array裡
            for (int i = Hex.length; i < sendData.length - 2; i++) {
                sendData[i] = data_big5[i - Hex.length];
            }
            sendData[sendData.length - 2] = (byte) (Integer.parseInt("02", 16) & 0xFF);
            String res = Integer.toString(CalculateChecksum(sendData), 16);
            sendData[sendData.length - 1] = (byte) (Integer.parseInt(res, 16) & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void SendData8(String data) {//app to LED
        String[] Hex = new String[]{"01","30","30","41","30","30","30","30"};
        try {
            byte[] data_big5 = data.getBytes("Big5");
            int DataLength = data_big5.length + Hex.length + 2;
            sendData = new byte[DataLength];
            for (int i = 0; i < Hex.length; i++) {
                //將一格16進位格式Array轉為byte
                sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xFF);
            }
            //將data放進Array裡
            for (int i = Hex.length; i < sendData.length - 2; i++) {
                sendData[i] = data_big5[i - Hex.length];
            }
            sendData[sendData.length - 2] = (byte) (Integer.parseInt("02", 16) & 0xFF);
            String res = Integer.toString(CalculateChecksum(sendData), 16);
            sendData[sendData.length - 1] = (byte) (Integer.parseInt(res, 16) & 0xFF);

            byte[] findata = new byte [DataLength+10];
            System.arraycopy(del, 0, findata, 0, del.length);
            System.arraycopy(sendData, 0, findata, del.length, sendData.length);
            System.arraycopy(del, 0, findata, del.length+sendData.length, del.length);
            LED.write(findata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * spcmd is parsed as hexadecimal and only its low byte is kept. The 50 ms pause after each
     * write blocks the caller, and text that is not hex is caught, so nothing is sent.
     */
    public void SendspData(String spcmd) {
        String[] Hex = new String[]{"01","35","35",spcmd,"02"};
        try {
            byte[] sendspData = new byte[5];
            for (int i = 0; i < Hex.length; i++) {
                sendspData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xFF);
            }
            for(int i = 0; i < cut+1; i++) {
                LED.write(sendspData);
                Thread.sleep(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int CalculateChecksum(byte[] data) {
        int i = 0;
        try {
            byte chk = 0;
            for (byte b : data)
                chk ^= (byte) b;
            i = chk & 0xFF;
        } catch (Exception e) {
        }
        return i;
    }


    /**
     * Sends "*#" + data + "#" as ASCII, whereas Send_route1 sends data + "#".
     */
    public void Send_route(String data) {
        try {
            String front = "*#";
            String end = "#";
            String newdata = front + data + end;
            byte[] Ledstr = newdata.getBytes("ASCII");
            LED.write(Ledstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Send_route1(String data) {
        try {
            String end = "#";
            String newdata = data + end;
            byte[] Ledstr = newdata.getBytes("ASCII");
            LED.write(Ledstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

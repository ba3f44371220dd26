/*
 * Frames route text as "$+" + data + "*" in ASCII and passes the bytes to LED.write, printing any
 * failure.
 */
package com.pelledor.lib.routeled;

public class apts {
    public void Send_route(String data) {
        try {
            String front = "$+";
            String end = "*";
            String str = front + data + end;
            byte[] Ledstr = str.getBytes("ASCII");
            LED.write(Ledstr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

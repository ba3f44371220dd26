package com.pelledor.lib.be168;

import java.util.Arrays;

/**
 * Builds the BE168 frames and writes them through BE168IF.write.
 * To the unit: '@' 'B', the command letter (P play, S check, C set, M mp3, F firmware, U usb,
 * R restart, O off, L heartbeat), the command's code byte, the data length (2 bytes, high first),
 * the data (ASCII fields joined by ',' or file bytes) and '\n'.
 * From the unit: '@' 'B', the command letter, a status byte (0 fail, 1 ok, 2 busy), optional
 * ASCII fields each led by ',' and '\n'; getback turns it into "X,n" followed by the fields.
 */
public class BE168 {

    private void write(char cmd, String code, byte[] data, int offset, int length) {
        byte[] frame = new byte[length + 7];
        frame[0] = '@';
        frame[1] = 'B';
        frame[2] = (byte) cmd;
        frame[3] = (byte) (Integer.parseInt(code, 16) & 0xff);
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        System.arraycopy(data, offset, frame, 6, length);
        frame[frame.length - 1] = '\n';
        BE168IF.write(frame, 0, frame.length);
    }

    private void write(char cmd, String code, String data) {
        try {
            byte[] text = data.getBytes("ASCII");
            write(cmd, code, text, 0, text.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A chunk of an update file; cmd "4D" (M) or "46" (F), flag "00", or "FF" for the last. */
    public void Send(String cmd, String flag, byte[] data, int offset, int length) {
        write((char) Integer.parseInt(cmd, 16), flag, data, offset, length);
    }

    public void Sendp(String code, String data) {
        write('P', code, data);
    }

    public void Sends(String time) {
        write('S', "00", time);
    }

    public void Sendc(String code, String data) {
        write('C', code, data);
    }

    public void Sendc(String code, String data1, String data2) {
        write('C', code, data1 + "," + data2);
    }

    public void Sendc(String code, int value) {
        write('C', code, String.valueOf(value));
    }

    public void Sendm(String code, String data) {
        write('M', code, data);
    }

    public void Sendf(String code, String data) {
        write('F', code, data);
    }

    public void Sendu(String data) {
        write('U', "00", data);
    }

    public void Sendr() {
        write('R', "00", "");
    }

    public void Sendo() {
        write('O', "00", "");
    }

    public void Sendl() {
        write('L', "00", "");
    }

    /** For example '@' 'B' 'M' 01 '\n' gives "M,1", and '@' 'B' 'S' 01 ",1.02" '\n' gives "S,1,1.02". */
    public String getback(byte[] frame) {
        int end = frame.length - 1;
        if (end < 4) {
            return "";
        }
        if (end > 4 && frame[end - 1] == '\r') {
            end--;
        }
        return (char) frame[2] + "," + (frame[3] & 0xff) + new String(Arrays.copyOfRange(frame, 4, end));
    }
}

/*
 * Builds one display frame from a text string and hands it to PIDS.write. SendData starts from a
 * fixed 17-entry hex header that carries the caller's mode, play-mode and speed strings, patches
 * in a length, then appends three body bytes per character. Body bytes and both checksum bytes
 * equal to 0xA5, 0xAE or 0xAA are replaced by 0xAA followed by 0x05, 0x0E or 0x0A, and the frame
 * ends with a single 0xAE. The list field holds the frame being built and is cleared before and
 * after each send, so calls on one instance must not overlap.
 */
package com.pelledor.lib.pids;

import android.util.Log;

import java.util.ArrayList;

public class optotech {
    /**
     * Uppercase digit table, indexed by a nibble value from 0 to 15 in bytesHex.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Frame bytes in send order, reused across calls to SendData.
     */
    private ArrayList<Byte> list = new ArrayList<Byte>();

    public optotech() {
    }

    /**
     * Every hex string, including mode, PlayMode and Speed, is parsed with radix 16, so a non-hex
     * argument throws NumberFormatException, the catch prints it, and nothing is sent.
     */
    public void SendData(String result, String mode, String PlayMode ,String Speed) {
        try {
            String[] temp = {"A5", "68", "32", "01", "7B", "01", "00", "00", "00", "00", "02", "00", mode, PlayMode, Speed, "01", "2C"};
            byte[] data = result.getBytes("big5");
            int i;
            //加數據長度(uint16_t): 長度 * 3 + 10
            int length = result.length() * 3 + 10;
            // Low byte then high byte are stored back as unpadded hex text and parsed again in the
            // loop below; for "AB" the length is 2*3+10 = 16, so temp[6] becomes "10" and temp[7]
            // becomes "0".
            temp[6] = Integer.toString(length & 0xff, 16);
            temp[7] = Integer.toString(length >> 8 & 0xff, 16);
            //加命令類型: 0x32
            list.clear();
            // cs sums the unescaped value of every header and body byte; the 0xAA escape bytes are
            // never added to it.
            int cs = 0;
            for (i = 0; i < temp.length; i++) {
                list.add((byte) (Integer.parseInt(temp[i],16) & 0xff));
                cs = cs + Integer.parseInt(temp[i],16);
            }
            //加顯示內容
            for (i = 0; i < data.length; i++) {
                list.add((byte) (Integer.parseInt("32",16) & 0xff));
                cs = cs + Integer.parseInt("32",16);
                // A byte below 127 is sent as 0x00 plus the byte. Any other byte is taken as the
                // first byte of a two-byte Big5 pair, and the loop also consumes the next byte, so
                // each character yields three body bytes, matching the length formula.
                if ((data[i] & 0xff) < 127) {
                    list.add((byte) (Integer.parseInt("00",16) & 0xff));
                    list.add(data[i]);
                    cs = cs + (data[i] & 0xff);
                } else {
                    cs = cs + (data[i] & 0xff);
                    // For example, a lead byte of 0xA5 goes out as AA 05, while cs still adds
                    // 0xA5.
                    if ((data[i] & 0xff) == 0xa5) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("05",16) & 0xff));
                    } else if ((data[i] & 0xff) == 0xae) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("0E",16) & 0xff));
                    } else if ((data[i] & 0xff) == 0xaa) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("0A",16) & 0xff));
                    } else {
                        list.add(data[i]);
                    }
                    i = i +1;
                    cs = cs + (data[i] & 0xff);
                    if ((data[i] & 0xff) == 0xa5) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("05",16) & 0xff));
                    } else if ((data[i] & 0xff) == 0xae) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("0E",16) & 0xff));
                    } else if ((data[i] & 0xff) == 0xaa) {
                        list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                        list.add((byte) (Integer.parseInt("0A",16) & 0xff));
                    } else {
                        list.add(data[i]);
                    }
                }
            }
            // Three zero bytes close the body and add nothing to cs.
            list.add((byte) (Integer.parseInt("00",16) & 0xff));
            list.add((byte) (Integer.parseInt("00",16) & 0xff));
            list.add((byte) (Integer.parseInt("00",16) & 0xff));
            //加checksum
            cs = cs - 0xa5;
            // The low byte goes first, then the high byte, each escaped like a body byte; for
            // example, a low byte of 0xAA becomes AA 0A.
            byte csl = (byte) (cs & 0xff);
            if ((csl & 0xff) == 0xa5) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("05",16) & 0xff));
            } else if ((csl & 0xff) == 0xae) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("0E",16) & 0xff));
            } else if ((csl & 0xff) == 0xaa) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("0A",16) & 0xff));
            } else {
                list.add(csl);
            }
            byte csh = (byte) (cs >> 8 & 0xff);
            if ((csh & 0xff) == 0xa5) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("05",16) & 0xff));
            } else if ((csh & 0xff) == 0xae) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("0E",16) & 0xff));
            } else if ((csh & 0xff) == 0xaa) {
                list.add((byte) (Integer.parseInt("AA",16) & 0xff));
                list.add((byte) (Integer.parseInt("0A",16) & 0xff));
            } else {
                list.add(csh);
            }
            //加結束位元: 0xae
            list.add((byte) (Integer.parseInt("AE",16) & 0xff));

            // Sized after all escapes have been added, so it holds the whole frame.
            byte[] senddata = new byte[list.size()];

            get(list, senddata);

            Log.d("LED", bytesHex(senddata, 0, senddata.length));
            PIDS.write(senddata);
            list.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns length bytes, starting at offset, into uppercase hex pairs joined by commas; for
     * example, 0xA5, 0x0B gives "A5,0B". Length must be at least 1, because with zero the final
     * two-character slice starts at -2 and throws.
     */
    public String bytesHex(byte[] bytes, int offset, int length) {
        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ ) {
            int v = bytes[j + offset] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String strResult = "";
        for (int i = 0; i < hexChars.length - 2; i = i + 2) {
            strResult += new String(hexChars, i, 2) + ",";
        }
        return strResult + new String(hexChars, hexChars.length - 2, 2);
    }

    /**
     * Unboxes each element into target at the same index; target must be at least source.size()
     * long. Any exception is swallowed, and slots from the failing index on stay zero.
     */
    private void get(ArrayList source, byte[] target) {
        try {
            for (int i = 0; i < source.size(); i++) {
                target[i] = (Byte) source.get(i);
            }
        } catch (Exception e){
        }
    }


}

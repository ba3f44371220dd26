/*
 * Builds and parses framed byte messages. Each Send method assembles a frame: start byte 0x02, a
 * command byte and five zero header bytes, a two-byte payload length, the DLE-escaped payload, an
 * XOR checksum and end byte 0x03. It appends the frame with a timestamp to a daily log file and
 * passes it to validator.write. dataReceive rebuilds incoming frames across calls and adds those
 * with a matching checksum to datalist. decode takes such a frame, strips the escapes, picks a
 * datatype from the command byte and stores payload fields in the re* and count strings returned
 * by the getters.
 */
package com.pelledor.lib.validator;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Receive state and decoded values live in instance fields, so one instance must see every byte of
 * a stream in order, and its getters only reflect what decode last stored.
 */
public class acer1 {
    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Bytes of the frame being rebuilt by dataReceive, starting with its 0x02; kept across calls
     * so a frame may span several reads.
     */
    public ArrayList<Byte> list = new ArrayList<>();
    /**
     * Each frame that completed with a matching checksum, still escaped and including start,
     * checksum and end bytes; dataReceive only appends to it.
     */
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();

    /**
     * Payload length read from frame bytes 7 and 8, counting escape bytes; a complete frame is
     * lenght + 11 bytes (nine header bytes, checksum, end byte).
     */
    int lenght = 0;
    int datatype = 0;
    /**
     * True when the last payload byte was a 0x10 escape whose escaped byte has not yet arrived;
     * dlecount counts finished escapes so checkChecksum can undo them.
     */
    boolean dleflag = false;
    int dlecount = 0;
    /**
     * True while dataReceive discards bytes until a 0x02 starts a frame, false while a frame is
     * being collected.
     */
    boolean dataflag = true;
    /**
     * Directory for the send logs; each Send method appends to a yyyy-MM-dd.txt file inside it.
     */
    String log = Environment.getExternalStorageDirectory() + "/mitacsend/";
    /**
     * Values from the last decoded reply; all start as "0" and keep their previous value when a
     * reply of another datatype is decoded.
     */
    String reShiftStatus = "0";
    String reRouteID = "0";
    String reRouteDirect = "0";
    String reRouteBranch = "0";

    String reStartShiftTime = "0";
    String reDriverID = "0";
    String reStop_serial_no = "0";
    /**
     * Filled only by datatype 4 replies, each from one unsigned payload byte, so 0 to 255 as a
     * decimal string.
     */
    String Entry_Adult_Count = "0";
    String Entry_Student_Count = "0";
    String Entry_Concession_Count = "0";
    String Exit_Adult_Count = "0";
    String Exit_Student_Count = "0";
    String Exit_Concession_Count = "0";
    String Bus_Transfer_count = "0";
    String MRT_Transfer_count = "0";

    /**
     * Escapes in place every 0x02, 0x03 or 0x10 from start to the end of the list by inserting
     * 0x10 before it, and returns how many were inserted; the extra i++ skips the escaped byte so
     * it is not escaped twice. A status of 3 becomes 10 03. Because it runs to the list's end,
     * callers stuff before appending the checksum and end byte, or the closing 0x03 would be
     * escaped too.
     */
    public int putdle(ArrayList<Byte> items, int start) {
        int count = 0;
        for (int i = start; i < items.size(); i++) {
            if (items.get(i) == 0x02 || items.get(i) == 0x03 || items.get(i) == 0x10) {
                items.add(i, (byte) 0x10);
                count++;
                i++;
            }
        }
        return count;
    }

    /**
     * Sends command 0xC2 with result as its one-byte status. For result 1 the frame is 02 C2 00 00
     * 00 00 00 01 00 01 C0 03: length 1, checksum 02^C2^01, then ^01^00, giving C0.
     */
    public void SendStartAsk(int result) {

        ArrayList<Byte> send = new ArrayList<>();
        String[] Hex = {"02", "C2"};

        byte[] senddata;
        try {
            send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));//start
            send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));//startask

            send.add((byte) 0x00);
            send.add((byte) 0x00);

            send.add((byte) 0x00);//sequence
            send.add((byte) 0x00);

            send.add((byte) 0x00);//Serial_Number

            send.add((byte) result);//status

            // Payload length before escaping, taken from everything after the seven header bytes;
            // at this point the checksum covers only header and raw payload.
            int length = send.size() - 7;
            int checkint = CalculateChecksum(get(send), length);
            // Escaping comes after the checksum and before the length bytes are inserted, so the
            // length bytes are never escaped and the receiver reads them at fixed offsets 7 and 8.
            int dleCount = putdle(send, 7);

            // Little-endian length that counts the escape bytes, which is what dataReceive waits
            // on when it expects lenght + 11 bytes.
            send.add(7, (byte) ((length + dleCount)));
            send.add(8, (byte) ((length + dleCount) >> 8));

            send.add((byte) checkint);//checksum

            send.add((byte) (Integer.parseInt("03", 16) & 0xff));//end
            senddata = get(send);

            Log.d("morgan", "send:" + bytesHex(senddata));
            // Each log entry is the timestamp prefix followed by the raw frame bytes with no
            // separator; any failure here is caught, so the frame is still written below.
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(picfile, true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(senddata);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whenever building succeeded; a parse or build failure jumps to the outer
            // catch and skips both log and write.
            validator.write(senddata);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as SendStartAsk with command 0xC4; for result 0 the checksum is 02^C4^00^01 =
     * C7, giving 02 C4 00 00 00 00 00 01 00 00 C7 03.
     */
    public void SendEndAsk(int result) {

        ArrayList<Byte> send = new ArrayList<>();
        String[] Hex = {"02", "C4"};

        byte[] senddata;
        try {
            send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));//start
            send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));//endask

            send.add((byte) 0x00);
            send.add((byte) 0x00);

            send.add((byte) 0x00);//sequence
            send.add((byte) 0x00);

            send.add((byte) 0x00);//Serial_Number

            send.add((byte) result);//status
            int length = send.size() - 7;
            int checkint = CalculateChecksum(get(send), length);
            int dleCount = putdle(send, 7);

            send.add(7, (byte) ((length + dleCount)));
            send.add(8, (byte) ((length + dleCount) >> 8));

            send.add((byte) checkint);//checksum
            send.add((byte) (Integer.parseInt("03", 16) & 0xff));//end

            senddata = get(send);
            Log.d("morgan", "send:" + bytesHex(senddata));

            // Shares the daily file with the other Send methods, so entries from all commands
            // interleave in send order.
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(picfile, true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(senddata);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            validator.write(senddata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0xC5 with no payload: 02 C5 00 00 00 00 00 00 00 C7 03, the checksum being
     * 02^C5 = C7.
     */
    public void SendStatus() {

        ArrayList<Byte> send = new ArrayList<>();
        String[] Hex = {"02", "C5"};

        byte[] senddata;
        try {
            send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));//start
            send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));//status

            send.add((byte) 0x00);
            send.add((byte) 0x00);

            send.add((byte) 0x00);//sequence
            send.add((byte) 0x00);

            send.add((byte) 0x00);//Serial_Number

            // No payload, so length is 0 and escaping changes nothing.
            int length = send.size() - 7;
            int checkint = CalculateChecksum(get(send), length);
            int dleCount = putdle(send, 9);

            send.add(7, (byte) ((length + dleCount)));
            send.add(8, (byte) ((length + dleCount) >> 8));

            send.add((byte) checkint);//checksum
            send.add((byte) (Integer.parseInt("03", 16) & 0xff));//end

            senddata = get(send);
            Log.d("morgan", "send:" + bytesHex(senddata));

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(picfile, true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(senddata);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            validator.write(senddata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0xD0 with one payload byte parsed from Stop_serial_no as hexadecimal, e.g.
     * "1A" gives 0x1A. Only the low byte of larger values is kept, and a non-hex string throws
     * into the outer catch, so nothing is logged or sent.
     */
    public void SendCount(String Stop_serial_no) {

        ArrayList<Byte> send = new ArrayList<>();
        String[] Hex = {"02", "D0"};
        byte[] senddata;
        try {
            send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));//start
            send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));//ask

            send.add((byte) 0x00);
            send.add((byte) 0x00);

            send.add((byte) 0x00);//sequence
            send.add((byte) 0x00);

            send.add((byte) 0x00);//Serial_Number

            send.add((byte) (Integer.valueOf(Stop_serial_no, 16) & 0xff));//Stop_serial_no
            int length = send.size() - 7;
            int checkint = CalculateChecksum(get(send), length);
            int dleCount = putdle(send, 7);

            send.add(7, (byte) ((length + dleCount)));
            send.add(8, (byte) ((length + dleCount) >> 8));

            send.add((byte) checkint);//checksum
            send.add((byte) (Integer.parseInt("03", 16) & 0xff));//end
            senddata = get(send);

            Log.d("morgan", "send:" + bytesHex(senddata));
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(picfile, true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(senddata);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            validator.write(senddata);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0xCA with a 15-byte payload: status, route id, direction, branch, four time
     * bytes, six driver id bytes. This is the same layout decode reads for datatypes 1 and 3. Any
     * parse failure, including an unparsable StartShiftTime, aborts before logging and sending.
     */
    public void Sendrouteack(String ShiftStatus, String RouteID, String RouteDirect, String RouteBranch, String StartShiftTime, String DriverID) {

        ArrayList<Byte> send = new ArrayList<>();
        String[] Hex = {"02", "CA"};
        byte[] senddata;
        try {
            send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));//start
            send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));//ska

            send.add((byte) 0x00);
            send.add((byte) 0x00);

            send.add((byte) 0x00);//sequence
            send.add((byte) 0x00);

            send.add((byte) 0x00);//Serial_Number
            send.add((byte) (Integer.valueOf(ShiftStatus, 16) & 0xff));//Shift Status
            // RouteID is parsed as decimal, unlike its neighbours, and sent low byte first: "300"
            // gives 2C 01.
            send.add((byte) (Integer.valueOf(RouteID) & 0xff));//RouteID_1
            send.add((byte) (Integer.valueOf(RouteID) >> 8 & 0xff));//RouteID_2
            send.add((byte) (Integer.valueOf(RouteDirect, 16) & 0xff));//Route_Direction
            // First byte of the branch string in the platform default charset; an empty string
            // throws and aborts the send.
            send.add((byte) RouteBranch.getBytes()[0]);//Route_Branch

            SimpleDateFormat sdFormatunixTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // StartShiftTime is read in GMT+8, as replies are shown, and sent as four little-endian
            // bytes of epoch seconds. "1970-01-01 08:00:10" gives 0A 00 00 00.
            sdFormatunixTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date sdf = sdFormatunixTime.parse(StartShiftTime);
            long date_unix = sdf.getTime() / 1000L;

            send.add((byte) (date_unix));//shift_unixtime_1
            send.add((byte) (date_unix >> 8));//shift_unixtime_2
            send.add((byte) (date_unix >> 16));//shift_unixtime_3
            send.add((byte) (date_unix >> 24));//shift_unixtime_4

            // Zero-padded to at least six decimal digits and sent as those character bytes, e.g.
            // "42" becomes "000042"; only the first six are sent.
            byte[] DriverIDbyte = (String.format("%06d", Integer.valueOf(DriverID))).getBytes();
            Log.d("morgan", "DriverID:" + Integer.valueOf(DriverID));
            for (int k = 0; k < 6; k++)
                send.add(DriverIDbyte[k]);//DriverID
            // Fifteen before escaping.
            int length = send.size() - 7;
            int checkint = CalculateChecksum(get(send), length);
            int dleCount = putdle(send, 7);

            send.add(7, (byte) ((length + dleCount)));
            send.add(8, (byte) ((length + dleCount) >> 8));

            send.add((byte) checkint);//checksum
            send.add((byte) (Integer.parseInt("03", 16) & 0xff));//end
            senddata = get(send);
            Log.d("morgan", "send:" + bytesHex(senddata));

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(picfile, true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(senddata);
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            validator.write(senddata);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * XOR of every byte passed in, then of the low and high byte of lenght. Callers pass the
     * unescaped frame without length bytes. Only the low eight bits count, since the (byte) casts
     * can set higher bits and callers cast the result back to byte.
     */
    private int CalculateChecksum(byte[] bytes, int lenght) {
        int cs = 0;
        try {
            for (byte b : bytes) {
                cs ^= b & 0xff;
            }

            cs ^= (byte) lenght;
            cs ^= (byte) (lenght >> 8);
        } catch (Exception e) {
        }
        return cs;

    }

    /**
     * Copies a list of Byte into a new array; the raw parameter type lets it take both the send
     * lists and the receive list.
     */
    private byte[] get(ArrayList items) {

        byte[] result = new byte[items.size()];
        try {
            for (int i = 0; i < items.size(); i++) {

                result[i] = (byte) items.get(i);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Feeds the first size bytes of data through the frame state machine. Bytes are ignored until
     * a 0x02, then collected until the list holds lenght + 11 bytes ending in 0x03. A matching
     * checksum adds the frame to datalist and restarts the hunt.
     */
    public void dataReceive(byte[] data, int size) {
        try {

            for (int i = 0; i < size; i++) {

                int head = 0;
                if (dataflag) {
                    if (data[i] == 0x02) {

                        // A start byte resets all per-frame state, so a frame cut short by a later
                        // 0x02 is simply discarded.
                        list.clear();
                        list.add(data[i]);
                        dleflag = false;
                        dlecount = 0;
                        dataflag = false;
                        lenght = 0;

                    }

                } else {
                    list.add(data[i]);
                    // A 0x10 in the payload opens an escape and the next byte, whatever it is,
                    // closes it and counts one. So 10 10 counts once, and an escaped 0x10 is never
                    // taken as a new escape.
                    if (list.size() > 9 && list.size() <= (lenght + 9) && (list.get(list.size() - 1) == 0x10) && !dleflag) {
                        dleflag = true;
                    } else if (dleflag && list.size() > 9 && list.size() <= (lenght + 9)) {
                        dlecount++;
                        dleflag = false;
                    }

                    if (list.size() == 9) {
                        // Known once nine bytes are in; the final & 0xff keeps it in 0 to 255, so
                        // bytes 02 00 give 2.
                        lenght = (((list.get(8) & 0xff) << 4) | (list.get(7) & 0xff)) & 0xff;

                    }
                    // If the checksum fails nothing is reset here; the next byte overruns the size
                    // and takes the resync path below.
                    if ((list.size() == lenght + 11) && (list.get(0) == 0x02) && (data[i] == 0x03)) {
                        if (checkChecksum(list, lenght, dlecount)) {
                            Log.d("morgan", "re done");
                            datalist.add(get(list));
                            dataflag = true;
                        }

                    } else if (list.size() > lenght + 11 && lenght > -1) {
                        Log.d("morgan", "re find");
                        head = finddata(list, 1);
                        if (head < 0 && data[i] == 0x02) {
                            head = list.size() - 1;
                        }
                        if (head > 0) {
                            for (int j = 0; j < head; j++) {
                                list.remove(0);
                            }

                            // After dropping bytes, length and escape state are recomputed from
                            // the bytes kept, as if they had just arrived one by one.
                            if (list.size() >= 9) {
                                lenght = ((((list.get(8) & 0xff) << 4) | (list.get(7) & 0xff)) & 0xff);
                            }
                            dleflag = false;
                            dlecount = 0;
                            for (int k = 9; k < list.size() && k < lenght + 9; k++) {
                                if (list.get(k) == 0x10 && !dleflag) {
                                    dleflag = true;
                                } else if (dleflag) {
                                    dlecount++;
                                    dleflag = false;
                                }
                            }

                        } else {
                            // No usable 0x02 in the buffer: drop everything and wait for a new
                            // start byte.
                            dataflag = true;
                            list.clear();
                            lenght = 0;
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first 0x02 from start up to the second-to-last element, or -1; dataReceive
     * handles a trailing 0x02 itself.
     */
    public int finddata(ArrayList<Byte> data, int start) {
        for (int i = start; i < (data.size() - 1); i++) {
            if (data.get(i) == 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Upper-case hex with one space between bytes, e.g. {0x02, 0xC2} gives "02 C2"; the last pair
     * is added after the loop, so there is no trailing space.
     */
    public String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s = "";
        for (int i = 0; i < hexChars.length - 2; i = i + 2) {
            s += new String(hexChars, i, 2) + " ";
        }
        s += new String(hexChars, hexChars.length - 2, 2);
        return s;
    }

    /**
     * Checks an escaped frame against its second-to-last byte by undoing what differs from
     * CalculateChecksum. XOR with 0x10 per escape removes the escape bytes, lenght cancels the
     * length bytes in the frame, and lenght - dlecount adds the unescaped length. For 02 C2 00 00
     * 00 00 00 02 00 10 03 C2 03 the bytes give D1, then C1, C3 and C2, a match.
     */
    private boolean checkChecksum(ArrayList<Byte> items, int lenght, int dlecount) {
        int cs = 0;
        boolean matched = false;
        try {
            for (int i = 0; i < items.size() - 2; i++) {
                cs ^= items.get(i) & 0xff;
            }

            for (int i = 0; i < dlecount; i++) {
                cs ^= 0x10;
            }

            cs ^= (byte) lenght;
            cs ^= (byte) (lenght >> 8);
            cs ^= (byte) (lenght - dlecount);
            cs ^= (byte) ((lenght - dlecount) >> 8);
            matched = cs == (items.get(items.size() - 2) & 0xff);
        } catch (Exception e) {
        }
        return matched;
    }

    /**
     * Takes one escaped frame as collected by dataReceive and reads fields from index 9 of the
     * unescaped copy. Returns true for datatypes 1 to 5, and false for an unknown command, a frame
     * not starting with 0x02, or any exception such as a frame too short.
     */
    public boolean decode(byte[] data) {


        Log.d("morgan", bytesHex(data));
        try {
            byte[] data1 = deldle(data);

            Log.d("morgan", bytesHex(data1));
            SimpleDateFormat jdf;
            if (ckdata(data1)) {

                Log.d("morgan", "datatype " + datatype);
                if (datatype == 1) {
                    // Same layout Sendrouteack sends: route id low byte first (2C 01 gives "300"),
                    // branch as one character, and six driver id bytes read as BIG5 with
                    // surrounding spaces trimmed.
                    reShiftStatus = String.valueOf(data1[9] & 0xff);
                    reRouteID = String.valueOf((data1[10] & 0xff) + ((data1[11] & 0xff) * 256));
                    reRouteDirect = String.valueOf((data1[12] & 0xff));
                    reRouteBranch = String.valueOf((char) (data1[13] & 0xff));
                    jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // Epoch seconds, little-endian, shown in GMT+8; the top byte is multiplied as
                    // a long so the sum stays exact. 0A 00 00 00 gives "1970-01-01 08:00:10".
                    reStartShiftTime = jdf.format(new java.util.Date(((data1[14] & 0xff) + ((data1[15] & 0xff) * 256) + ((data1[16] & 0xff) * 65536) + ((data1[17] & 0xff) * 16777216L)) * 1000L));
                    reDriverID = new String(data1, 18, 6, "BIG5").trim();

                    Log.d("morgan", "reShiftStatus " + reShiftStatus);
                    Log.d("morgan", "reRouteID " + reRouteID);
                    Log.d("morgan", "reRouteDirect " + reRouteDirect);
                    Log.d("morgan", "reRouteBranch " + reRouteBranch);
                    Log.d("morgan", "reStartShiftTime " + reStartShiftTime);
                    Log.d("morgan", "reDriverID " + reDriverID);

                } else if (datatype == 2) {
                    // Carries only status and a time at bytes 10 to 13; route and driver fields
                    // keep earlier values.
                    reShiftStatus = String.valueOf((data1[9] & 0xff));
                    jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    reStartShiftTime = jdf.format(new java.util.Date(((data1[10] & 0xff) + ((data1[11] & 0xff) * 256) + ((data1[12] & 0xff) * 65536) + ((data1[13] & 0xff) * 16777216L)) * 1000L));
                    Log.d("morgan", "reShiftStatus " + reShiftStatus);

                } else if (datatype == 3) {
                    // Same layout as datatype 1, only logged differently.
                    reShiftStatus = String.valueOf(data1[9] & 0xff);
                    reRouteID = String.valueOf((data1[10] & 0xff) + ((data1[11] & 0xff) * 256));
                    reRouteDirect = String.valueOf((data1[12] & 0xff));
                    reRouteBranch = String.valueOf((char) (data1[13] & 0xff));
                    jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    reStartShiftTime = jdf.format(new java.util.Date(((data1[14] & 0xff) + ((data1[15] & 0xff) * 256) + ((data1[16] & 0xff) * 65536) + ((data1[17] & 0xff) * 16777216L)) * 1000L));
                    reDriverID = new String(data1, 18, 6, "BIG5").trim();
                    Log.d("morgan", "reDriverID " + reDriverID);

                } else if (datatype == 4) {
                    // Nine one-byte counts at bytes 9 to 17.
                    reStop_serial_no = String.valueOf(data1[9] & 0xff);
                    Entry_Adult_Count = String.valueOf(data1[10] & 0xff);
                    Entry_Student_Count = String.valueOf(data1[11] & 0xff);
                    Entry_Concession_Count = String.valueOf(data1[12] & 0xff);
                    Exit_Adult_Count = String.valueOf(data1[13] & 0xff);
                    Exit_Student_Count = String.valueOf(data1[14] & 0xff);
                    Exit_Concession_Count = String.valueOf(data1[15] & 0xff);
                    Bus_Transfer_count = String.valueOf(data1[16] & 0xff);
                    MRT_Transfer_count = String.valueOf(data1[17] & 0xff);

                } else if (datatype == 5) {
                } else {

                    // Datatype -1, an unknown command byte.
                    return false;
                }
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the command byte to datatype: 193 (0xC1) to 1, 195 (0xC3) to 2, 198 (0xC6) to 3, 209
     * (0xD1) to 4, 201 (0xC9) to 5, else -1. It returns true for any frame starting with 0x02,
     * even with an unknown command, so decode checks datatype itself.
     */
    public boolean ckdata(byte[] data) {
        datatype = -1;
        if (data[0] == 0x02) {

            if ((data[1] & 0xff) == 193) {
                datatype = 1;

            } else if ((data[1] & 0xff) == 195) {
                datatype = 2;

            } else if ((data[1] & 0xff) == 198) {
                datatype = 3;

            } else if ((data[1] & 0xff) == 209) {
                datatype = 4;

            } else if ((data[1] & 0xff) == 201) {
                datatype = 5;

            }
            return true;
        }
        return false;

    }

    /**
     * Copies the nine header bytes as they are. In the payload it drops each 0x10 and keeps the
     * byte after it, then copies the checksum and end byte. 02 C2 00 00 00 00 00 02 00 10 03 C2 03
     * becomes 02 C2 00 00 00 00 00 02 00 03 C2 03. The length bytes still hold the escaped length.
     */
    public byte[] deldle(byte[] data) {
        int length = (((data[8] & 0xff) << 4) | (data[7] & 0xff)) & 0xff;
        ArrayList<Byte> out = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            out.add(data[i]);
        }

        for (int i = 9; i < length + 9; i++) {
            if ((data[i] & 0xff) == 16) {
                out.add(data[i + 1]);
                i++;
            } else {
                out.add(data[i]);
            }
        }
        for (int i = (length + 9); i < data.length; i++) {
            out.add(data[i]);
        }
        return get(out);
    }

    /**
     * Getters return what decode last stored, or "0" before any matching reply.
     */
    public String getReRouteID() {
        return reRouteID;
    }

    public String getReRouteDirect() {
        return reRouteDirect;
    }

    public String getReRouteBranch() {
        return reRouteBranch;
    }

    public String getReDriverID() {
        return reDriverID;
    }

    public String getReShiftStatus() {
        return reShiftStatus;
    }

    /**
     * 0 until ckdata first runs, -1 after it saw an unknown command.
     */
    public int getDatatype() {
        return datatype;
    }

    public String getReStop_serial_no() {
        return reStop_serial_no;
    }

    public String getMRT_Transfer_count() {
        return MRT_Transfer_count;
    }

    public String getEntry_Adult_Count() {
        return Entry_Adult_Count;
    }

    public String getExit_Student_Count() {
        return Exit_Student_Count;
    }

    public String getExit_Concession_Count() {
        return Exit_Concession_Count;
    }

    public String getExit_Adult_Count() {
        return Exit_Adult_Count;
    }

    public String getEntry_Student_Count() {
        return Entry_Student_Count;
    }

    public String getEntry_Concession_Count() {
        return Entry_Concession_Count;
    }

    public String getBus_Transfer_count() {
        return Bus_Transfer_count;
    }

    public String getReStartShiftTime() {
        return reStartShiftTime;
    }
}

/*
 * Builds outgoing frames for a validator device and reassembles and decodes the frames it sends
 * back. Sendask, Sendopen, Sendclose and Sendgps all build the same layout: 0x02, a command byte,
 * a two-byte sequence number, the fixed bytes 1, 0, 0, two length bytes, an escaped payload, an
 * XOR checksum and 0x03. Each of them appends the frame to a daily log file and then passes it to
 * validator.write. Incoming bytes go to dataReceive, which rebuilds frames across calls using this
 * instance's buffer state and queues complete frames with a matching checksum in datalist. A
 * caller then gives a queued frame to decode, which removes escapes, picks the layout from the
 * command byte and stores the fields read by the getters.
 */
package com.pelledor.lib.validator;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class mitac {
    /**
     * Uppercase hex digits, indexed by a nibble value, used by both bytesHex overloads.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();


    /**
     * True while scanning for a 0x02 start byte; false while a frame is being collected into list.
     */
    boolean dataflag = true;
    /**
     * Incremented before every send, so the first frame carries 1; only the low 16 bits reach the
     * wire.
     */
    int SequenceNo = 0;
    /**
     * Bytes of the frame being assembled; a 0x02 seen while dataflag is true clears it and starts
     * a new frame.
     */
    public ArrayList<Byte> list = new ArrayList<Byte>();
    /**
     * Completed frames as byte arrays, appended by dataReceive; nothing in this class removes
     * them.
     */
    public ArrayList<byte[]> datalist = new ArrayList<>();
    /**
     * Payload length read from header bytes 7 and 8 once nine bytes are held; it counts the escape
     * bytes as well.
     */
    int lenght = 0;
    /**
     * Message kind set by ckdata: 1, 2 or 3, or -1 when the command byte is not recognised.
     */
    int datatype = 0;
    /**
     * Set after a 0x10 inside the payload, so the next byte is counted as the escaped byte and not
     * as another escape.
     */
    boolean dleflag = false;
    /**
     * Number of escape pairs in the current payload; checkChecksum uses it to undo their effect on
     * the XOR.
     */
    int dlecount = 0;


    /**
     * Directory for the send logs; each day gets its own file named after the date.
     */
    String log = Environment.getExternalStorageDirectory() + "/mitacsend/";

    /**
     * Fields filled by decode as decimal strings; they start as "0" and keep their last value when
     * a frame does not carry them.
     */
    String reSequenceNo = "0";
    String reRouteID = "0";
    String reRouteDirect = "0";
    String reRouteBranch = "0";
    String reStop_serial_no = "0";
    String Entry_Adult_Count = "0";
    String Entry_Student_Count = "0";
    String Entry_Concession_Count = "0";
    String Exit_Adult_Count = "0";
    String Exit_Student_Count = "0";
    String Exit_Concession_Count = "0";
    String Bus_Transfer_count = "0";
    String MRT_Transfer_count = "0";
    String Total_txn_amount = "0";
    String Shift_Status = "0";
    String Driver_Num = "0";
    String Shift_Result = "0";
    String Shift_ErrorCode = "0";


    // Collects frames that start with 0x02 and end with 0x03; bytes 7-8 hold the
    // payload length and 0x10 escapes control bytes inside the payload.
    public void dataReceive(byte[] data, int length) {
        try {
            for (int i = 0; i < length; i++) {
                if (dataflag) {
                    // Bytes before a 0x02 are dropped; the start byte resets escape tracking and
                    // the length.
                    if (data[i] == 0x02) {
                        list.clear();
                        list.add(data[i]);
                        dleflag = false;
                        dlecount = 0;
                        dataflag = false;
                        lenght = 0;
                    }
                } else {
                    list.add(data[i]);

                    // Escape tracking covers only list sizes 10 through 9 + lenght, which is the
                    // payload window. A 0x10 opens a pair and the next byte closes it, so 10 10
                    // counts as one escaped 0x10.
                    if (list.size() > 9 && list.size() <= 9 + lenght && list.get(list.size() - 1) == 0x10 && !dleflag) {
                        dleflag = true;
                    } else if (dleflag && list.size() > 9 && list.size() <= 9 + lenght) {
                        dlecount++;
                        dleflag = false;
                    }
                    // Example: byte 7 = 0x05 and byte 8 = 0x00 give lenght 5, so the full frame is
                    // 11 + 5 = 16 bytes.
                    if (list.size() == 9) {
                        lenght = ((list.get(8) & (0xff)) << 4 | list.get(7) & (0xff)) & 0xff;
                    }

                    // A frame is accepted only at exactly 11 + lenght bytes (9 header bytes, the
                    // payload, the checksum and 0x03) and only with a matching checksum. A
                    // mismatch at that size keeps collecting until the overrun branch below
                    // resyncs.
                    if (list.size() == 11 + lenght && list.get(0) == 0x02 && data[i] == 0x03 && checkChecksum(list, lenght, dlecount)) {
                        Log.d("ValidatorDebug", "re done");
                        // get copies the list into a new array; list itself is cleared only when
                        // the next 0x02 is seen in scanning state.
                        datalist.add(get(list));
                        dataflag = true;
                    } else {
                        // The expected size was overrun without a valid frame, so resync on the
                        // next 0x02 after index 0, or drop everything if there is none. This only
                        // applies once the length is known.
                        if (list.size() > 11 + lenght) {
                            Log.d("ValidatorDebug", "re find");
                            // The search starts at index 1 to skip the stale start byte and does
                            // not reach the last element, hence the separate check on the current
                            // byte.
                            int head = finddata(list, 1);
                            if (head < 0 && data[i] == 0x02) {
                                head = list.size() - 1;
                            }
                            // Example: an overrun list with a second 0x02 at index 5 loses its
                            // first five bytes, and the rest is replayed through dataReceive from
                            // scanning state so it can form a frame.
                            if (head > 0) {
                                for (int j = 0; j < head; j++) {
                                    list.remove(0);
                                }
                                byte[] rest = get(list);
                                dataflag = true;
                                // The recursive call rebuilds list from rest; the outer loop then
                                // continues with the remaining bytes of data on whatever state
                                // that call left.
                                dataReceive(rest, rest.length);
                            } else {
                                list.clear();
                                dataflag = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the index of the first 0x02 from start up to, but not including, the last element,
     * or -1. A list with fewer than start + 2 elements always gives -1.
     */
    public int finddata(ArrayList<Byte> data, int start) {
        int length = -1;
        for (int i = start; i < data.size() - 1; i++) {
            if (data.get(i) == 0x02) {
                length = i;
                break;
            }
        }
        return length;
    }

    /**
     * Copies a list of Byte into a new array. An element that fails the cast stops the copy
     * silently and leaves the remaining entries zero.
     */
    private byte[] get(ArrayList list) {
        byte[] data = new byte[list.size()];
        try {
            for (int i = 0; i < list.size(); i++) {
                data[i] = (byte) list.get(i);
            }
        } catch (Exception e) {
        }
        return data;

    }


    //Method:	SEND_METHOD_ASK(0x0080),	//SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)
    //RouteID 0~65535
    public void Sendask(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no) {
        {
            // The counter advances before any parsing, so a send that fails on bad input still
            // uses up a sequence number.
            SequenceNo++;
            ArrayList<Byte> send = new ArrayList<>();
            String[] Hex = new String[]{"02", "80"};
            try {
                send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));
                send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));
                // The sequence number is little-endian: the low byte is at index 2 and the high
                // byte at index 3.
                send.add((byte) (SequenceNo & 0xff));
                send.add((byte) (SequenceNo >> 8 ));
                // Bytes 4 to 6 are fixed at 1, 0, 0; the checksum covers them, but they are not
                // part of the payload.
                send.add((byte) 1);
                send.add((byte) 0);
                send.add((byte)0);
                // RouteID is parsed as decimal and written low byte first. RouteDirect and
                // Stop_serial_no are parsed as hex, so "10" becomes 0x10. RouteBranch contributes
                // the first byte of its default-charset encoding, and an empty string throws
                // before anything is sent.
                send.add((byte) (Integer.valueOf(RouteID) & 0xff));
                send.add((byte) (Integer.valueOf(RouteID) >> 8  & 0xff));
                send.add((byte) (Integer.valueOf(RouteDirect,16) & 0xff));
                send.add(RouteBranch.getBytes()[0]);
                send.add((byte) (Integer.valueOf(Stop_serial_no,16) & 0xff));

                // Unescaped payload length: 12 bytes so far minus the 7 before the payload gives
                // 5. The checksum is taken at this point, over the unescaped bytes and this
                // length.
                int length = send.size() - 7;
                int checkint = CalculateChecksum(get(send), length);
                // Escaping runs on the list as it stands, from index 7 where the payload starts. The
                // length bytes go in at 7 and 8 afterwards, and the length field includes the
                // escapes inserted here.
                int dleCount = putdle(send, 7);
                // Example: a Stop_serial_no of "3" puts 0x03 in the payload, and putdle inserts
                // one 0x10. The length field becomes 6, while the checksum still covers length 5.
                length = length + dleCount;
                send.add(7, (byte) (length & 0xff));
                send.add(8, (byte) (length >> 8));
                // The checksum byte and the closing 0x03 are appended without escaping; the
                // receiver finds them by position, not by scanning.
                send.add((byte) (checkint));
                send.add((byte) (Integer.parseInt("03", 16) & 0xff));

                byte[] senddata = get(send);

                try {
                    // Each frame is appended raw after a timestamp prefix to the file for the
                    // current day. A logging failure is printed, and the frame is still written to
                    // validator.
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
    }


    //Method:	SEND_METHOD_OPEN(0x00B0),	//SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)+DS(1)+driverID(2)+BA(10)
    // Driver_status :1 Shift On  0:Shift OFF
    // DriverID: 0~65535
    public void Sendopen(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String DeiveID) {
        {
            SequenceNo++;
            ArrayList<Byte> send = new ArrayList<>();
            String[] Hex = new String[]{"02", "B0"};
            try {
                send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));
                send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));
                send.add((byte) (SequenceNo & 0xff));
                send.add((byte) (SequenceNo >> 8 ));
                send.add((byte) 1);
                send.add((byte) 0);
                send.add((byte)0);
                send.add((byte) (Integer.valueOf(RouteID) & 0xff));
                send.add((byte) (Integer.valueOf(RouteID) >> 8  & 0xff));
                send.add((byte) (Integer.valueOf(RouteDirect,16) & 0xff));
                send.add(RouteBranch.getBytes()[0]);
                send.add((byte) (Integer.valueOf(Stop_serial_no,16) & 0xff));

                // Status 1 marks shift on; Sendclose sends 0 here with the same command byte.
                send.add((byte) 1);
                send.add((byte) (Integer.valueOf(DeiveID) & 0xff));
                send.add((byte) (Integer.valueOf(DeiveID) >> 8  & 0xff));

                for (int i = 0; i < 10; i++) {
                    send.add((byte) 0);
                }
                int length = send.size() - 7;
                int checkint = CalculateChecksum(get(send), length);
                int dleCount = putdle(send, 7);
                length = length + dleCount;
                send.add(7, (byte) (length & 0xff));
                send.add(8, (byte) (length >> 8));
                send.add((byte) (checkint));
                send.add((byte) (Integer.parseInt("03", 16) & 0xff));

                // The hex dump shows the escaped frame, which holds the same bytes that are logged
                // and written.
                Log.d("ValidatorDebug", "send:" + bytesHex(get(send)));
                byte[] senddata = get(send);
                try {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log,  sdFormat1.format(current) +".txt");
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
    }

    /**
     * Builds the Sendopen frame, command 0xB0 included; the only difference is the status byte,
     * which is 0 for shift off.
     */
    public void Sendclose(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String DeiveID) {
        {
            SequenceNo++;
            ArrayList<Byte> send = new ArrayList<>();
            String[] Hex = new String[]{"02", "B0"};
            try {
                send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));
                send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));
                send.add((byte) (SequenceNo & 0xff));
                send.add((byte) (SequenceNo >> 8 ));
                send.add((byte) 1);
                send.add((byte) 0);
                send.add((byte)0);
                send.add((byte) (Integer.valueOf(RouteID) & 0xff));
                send.add((byte) (Integer.valueOf(RouteID) >> 8  & 0xff));
                send.add((byte) (Integer.valueOf(RouteDirect,16) & 0xff));
                send.add(RouteBranch.getBytes()[0]);
                send.add((byte) (Integer.valueOf(Stop_serial_no,16) & 0xff));

                send.add((byte) 0);
                send.add((byte) (Integer.valueOf(DeiveID) & 0xff));
                send.add((byte) (Integer.valueOf(DeiveID) >> 8  & 0xff));

                for (int i = 0; i < 10; i++) {
                    send.add((byte) 0);
                }
                int length = send.size() - 7;
                int checkint = CalculateChecksum(get(send), length);
                int dleCount = putdle(send, 7);
                length = length + dleCount;
                send.add(7, (byte) (length & 0xff));
                send.add(8, (byte) (length >> 8));
                send.add((byte) (checkint));
                send.add((byte) (Integer.parseInt("03", 16) & 0xff));

                Log.d("ValidatorDebug", "send:" + bytesHex(get(send)));
                byte[] senddata = get(send);
                try {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log,  sdFormat1.format(current) +".txt");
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
    }

    //Method:SEND_METHOD_GPS(0x0091),	//SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)+LAT(8)+LON(8)+R(1)+BA(20)
    //RouteID 0~65535
    //Latitude: Double;
    //Longitude: Double
    public void Sendgps(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String Latitude, String Longitude, String Reliability) {
        {
            SequenceNo++;
            ArrayList<Byte> send = new ArrayList<>();
            String[] Hex = new String[]{"02", "91"};
            try {
                send.add((byte) (Integer.parseInt(Hex[0], 16) & 0xff));
                send.add((byte) (Integer.parseInt(Hex[1], 16) & 0xff));
                send.add((byte) (SequenceNo & 0xff));
                send.add((byte) (SequenceNo >> 8 ));
                send.add((byte) 1);
                send.add((byte) 0);
                send.add((byte)0);
                send.add((byte) (Integer.valueOf(RouteID) & 0xff));
                send.add((byte) (Integer.valueOf(RouteID) >> 8  & 0xff));
                send.add((byte) (Integer.valueOf(RouteDirect,16) & 0xff));
                send.add(RouteBranch.getBytes()[0]);
                send.add((byte) (Integer.valueOf(Stop_serial_no,16) & 0xff));

                byte[] lat = getIEEE754(Double.parseDouble(Latitude));
                // getIEEE754 returns the most significant byte first, so walking it backwards
                // writes the double little-endian. Example: 1.0 gives 3F F0 00 00 00 00 00 00 and
                // is sent as 00 00 00 00 00 00 F0 3F.
                for(int i = lat.length; i > 0; i--)
                {
                    send.add(lat[i-1]);
                }

                byte[] Long = getIEEE754(Double.parseDouble(Longitude));
                for(int i = Long.length; i > 0; i--)
                {
                    send.add(Long[i-1]);
                }

                // Reliability contributes the first byte of its string encoding, so "1" sends
                // 0x31, not 0x01.
                send.add(Reliability.getBytes()[0]);

                for (int i = 0; i < 20; i++) {
                    send.add((byte) 0);
                }

                int length = send.size() - 7;
                int checkint = CalculateChecksum(get(send), length);
                // The double bytes can contain 0x02, 0x03 or 0x10, so the escaped length can be
                // larger than 42.
                int dleCount = putdle(send, 7);
                length = length + dleCount;
                send.add(7, (byte) (length & 0xff));
                send.add(8, (byte) (length >> 8));
                send.add((byte) (checkint));
                send.add((byte) (Integer.parseInt("03", 16) & 0xff));

                byte[] senddata = get(send);
                try {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log,  sdFormat1.format(current) + ".txt");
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
    }


    //Exclusive OR of every byte, then of both length bytes
    private int CalculateChecksum(byte[] bytes, int lenght) {
        int cs = 0x00;
        try {
            for (byte b : bytes) {
                cs ^= (b & 0xFF);
            }
            cs ^= (byte) (lenght);
            cs ^= (byte) (lenght >> 8);
        } catch (Exception e) {

        }
        return cs;
    }


    /**
     * Inserts 0x10 before each 0x02, 0x03 or 0x10 from start onward, modifies items in place and
     * returns how many bytes were added. The extra i++ skips the byte just shifted right so it is
     * not escaped twice. Example: 05 10 07 becomes 05 10 10 07 and the method returns 1.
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
     * Splits the raw IEEE 754 bit pattern into eight bytes, most significant first. The raw
     * conversion keeps NaN bit patterns as they are, without normalising them.
     */
    public byte[] getIEEE754(double data) {
        long bits = Double.doubleToRawLongBits(data);
        byte[] input = new byte[8];
        input[0] = (byte) ((bits >> 56) & 255);
        input[1] = (byte) ((bits >> 48) & 255);
        input[2] = (byte) ((bits >> 40) & 255);
        input[3] = (byte) ((bits >> 32) & 255);
        input[4] = (byte) ((bits >> 24) & 255);
        input[5] = (byte) ((bits >> 16) & 255);
        input[6] = (byte) ((bits >> 8) & 255);
        input[7] = (byte) ((bits >> 0) & 255);
        return input;
    }

    /**
     * Two uppercase hex digits for one byte: (byte) 0xAB, stored as -85, masks to 171 and gives
     * "AB".
     */
    public String bytesHex(byte bytes) {
        String hex = "";
        char[] hexChars = new char[2];
        int v = bytes & 0xFF;
        hexChars[0] = hexArray[v >>> 4];
        hexChars[1] = hexArray[v & 0x0F];
        hex += new String(hexChars, 0, 2);
        return hex;
    }

    /**
     * Produces two hex digits per byte, separated by single spaces with none at the end; for
     * example, {0x02, 0x80} gives "02 80". The final append needs at least one byte, and an empty
     * array makes that substring call throw.
     */
    public String bytesHex(byte[] bytes) {
        String hex = "";
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        for (int i = 0; i < hexChars.length - 2; i += 2) {
            hex += new String(hexChars, i, 2) + " ";
        }
        hex += new String(hexChars, hexChars.length - 2, 2);
        return hex;
    }


    /**
     * Expects a complete frame as queued in datalist. Escapes are removed first so the fixed
     * offsets line up, with the payload starting at index 9, and ckdata then selects the layout.
     * Returns true only for the three known command bytes; an unknown one leaves every field
     * unchanged.
     */
    public boolean decode(byte[] data) {
        boolean success = false;
        byte[] data2 = deldle(data);
        if (ckdata(data2)) {
            Log.d("ValidatorDebug", "datatype " + datatype);
            if (datatype == 1) {
                //SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)+EAC(1)+ESC(1)+ECC(1)+XAC(1)+XSC(1)+XCC(1)+BTC(1)+MRTC(1)+TTA(2)
                reSequenceNo = String.valueOf(((data2[3]) & (0xff)) * 256 + ((data2[2]) & (0xff)));
                reRouteID = String.valueOf(((data2[10]) & (0xff)) * 256 + ((data2[9]) & (0xff)));
                reRouteDirect = String.valueOf((data2[11]) & (0xff));
                // The branch byte becomes a one-character string again, mirroring how the senders
                // take the first byte of RouteBranch.
                reRouteBranch = String.valueOf((char) (((data2[12]) & (0xff))));
                reStop_serial_no = String.valueOf((data2[13]) & (0xff));
                Entry_Adult_Count = String.valueOf((data2[14]) & (0xff));
                Entry_Student_Count = String.valueOf((data2[15]) & (0xff));
                Entry_Concession_Count = String.valueOf((data2[16]) & (0xff));
                Exit_Adult_Count = String.valueOf((data2[17]) & (0xff));
                Exit_Student_Count = String.valueOf((data2[18]) & (0xff));
                Exit_Concession_Count = String.valueOf((data2[19]) & (0xff));
                Bus_Transfer_count = String.valueOf((data2[20]) & (0xff));
                MRT_Transfer_count = String.valueOf((data2[21]) & (0xff));
                Total_txn_amount = String.valueOf(((data2[23]) & (0xff)) * 256 + ((data2[22]) & (0xff)));
                success = true;
            } else if (datatype == 2) {
                //SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)
                reSequenceNo = String.valueOf(((data2[3]) & (0xff)) * 256 + ((data2[2]) & (0xff)));
                reRouteID = String.valueOf(((data2[10]) & (0xff)) * 256 + ((data2[9]) & (0xff)));
                reRouteDirect = String.valueOf((data2[11]) & (0xff));
                reRouteBranch = String.valueOf((char) (((data2[12]) & (0xff))));
                reStop_serial_no = String.valueOf((data2[13]) & (0xff));

                success = true;
            } else if (datatype == 3) {
                //SN(2)+RID(2)+RD(1)+RB(1)+SSN(1)+DS(1)+DN(2)+SR(1)+ESC(1)
                reSequenceNo = String.valueOf(((data2[3]) & (0xff)) * 256 + ((data2[2]) & (0xff)));
                reRouteID = String.valueOf(((data2[10]) & (0xff)) * 256 + ((data2[9]) & (0xff)));
                reRouteDirect = String.valueOf((data2[11]) & (0xff));
                reRouteBranch = String.valueOf((char) (((data2[12]) & (0xff))));
                reStop_serial_no = String.valueOf((data2[13]) & (0xff));
                Shift_Status = String.valueOf((data2[14]) & (0xff));
                // The driver number is read low byte first from bytes 15 and 16, the same order in
                // which Sendopen writes DeiveID.
                Driver_Num = String.valueOf(((data2[16]) & (0xff)) * 256 + ((data2[15]) & (0xff)));
                Shift_Result = String.valueOf((data2[17]) & (0xff));
                Shift_ErrorCode = String.valueOf((data2[18]) & (0xff));

                success = true;
            }
        }
        return success;
    }

    /**
     * Only the start byte decides the result. A frame that begins with 0x02 but has an unknown
     * command returns true with datatype -1, which is why decode checks datatype again. The
     * command byte maps as follows: 0x81 gives 1, 0x90 gives 2 and 0xB1 gives 3.
     */
    public boolean ckdata(byte[] data) {
        boolean success = true;
        datatype = -1;
        if (data[0] == 0x02) {
            if ((data[1] & 0xff) == 0x81) {
                datatype = 1;
            } else if ((data[1] & 0xff) == 0x90) {
                datatype = 2;
            } else if ((data[1] & 0xff) == 0xB1) {
                datatype = 3;
            }
        } else {
            success = false;
        }
        return success;

    }

    /**
     * Returns a copy without escape bytes. Header bytes 0 to 8 and everything after the payload
     * window are copied as they are, so the length bytes keep the escaped count. Inside the
     * window, each 0x10 is dropped and the byte after it kept. Example: payload 05 10 03 with
     * length 3 becomes 05 03.
     */
    public byte[] deldle(byte[] data) {
        int length = ((data[8]&(0xff)) << 4 | data[7]&(0xff)) & 0xff;
        ArrayList<Byte> result = new ArrayList<Byte>();
        for (int i = 0; i < 9; i++) {
            result.add(data[i]);
        }

        for (int i = 9; i < 9 + length; i++) {
            if ((int)(data[i]&0xff) == 0x10) {
                result.add(data[i + 1]);
                i++;
            } else {
                result.add(data[i]);
            }
        }
        for (int i = 9 + length; i < data.length; i++) {
            result.add(data[i]);
        }
        return get(result);
    }


    /**
     * Recomputes the sender's XOR from the received, still escaped frame. It XORs every byte
     * except the checksum and 0x03, XORs out each escape 0x10, cancels the header length with the
     * escaped length and mixes in the unescaped length lenght - dlecount. Example: header length 6
     * with one escape cancels 6 and adds 5, which matches a sender that summed length 5. Any
     * exception gives false.
     */
    private boolean checkChecksum(ArrayList<Byte> items, int lenght, int dlecount) {
        boolean success = false;
        try {
            int cs = 0x00;
            for (int i = 0; i < items.size() - 2; i++) {
                cs ^= (int)(items.get(i) & (0xFF));
            }
            for (int i = 0; i < dlecount; i++) {
                cs ^= 0x10;
            }
            cs ^= (byte) (lenght);
            cs ^= (byte) (lenght >> 8);
            cs ^= (byte) (lenght - dlecount);
            cs ^= (byte) (((lenght - dlecount) >> 8));
            if (cs == (int)(items.get(items.size() - 2) & (0xFF))) {
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }


    /**
     * Each getter returns the last value decode stored, or "0" before any frame that carries that
     * field.
     */
    public String getBus_Transfer_count() {
        return Bus_Transfer_count;
    }

    public String getEntry_Adult_Count() {
        return Entry_Adult_Count;
    }

    public String getEntry_Concession_Count() {
        return Entry_Concession_Count;
    }

    public String getEntry_Student_Count() {
        return Entry_Student_Count;
    }

    public String getExit_Adult_Count() {
        return Exit_Adult_Count;
    }

    public String getExit_Concession_Count() {
        return Exit_Concession_Count;
    }

    public String getExit_Student_Count() {
        return Exit_Student_Count;
    }

    public String getMRT_Transfer_count() {
        return MRT_Transfer_count;
    }

    public String getReRouteBranch() {
        return reRouteBranch;
    }

    public String getReRouteDirect() {
        return reRouteDirect;
    }

    public String getReRouteID() {
        return reRouteID;
    }

    public String getReSequenceNo() {
        return reSequenceNo;
    }

    public String getReStop_serial_no() {
        return reStop_serial_no;
    }

    public String getTotal_txn_amount() {
        return Total_txn_amount;
    }

    /**
     * Reflects the last ckdata call: -1 after an unknown command and 0 before any call.
     */
    public int getDatatype() {
        return datatype;
    }

    public String getDriver_Num() {
        return Driver_Num;
    }

    public String getShift_ErrorCode() {
        return Shift_ErrorCode;
    }

    public String getShift_Result() {
        return Shift_Result;
    }

    public String getShift_Status() {
        return Shift_Status;
    }
}

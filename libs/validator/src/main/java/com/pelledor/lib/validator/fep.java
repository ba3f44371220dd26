/*
 * Builds outgoing command frames for a validator device and assembles, checks and decodes the
 * frames it sends back. Each Send method lays out a seven-byte header (STX, command byte, sequence
 * number, fixed bytes 1 0 0) and then its fields. It XORs the unescaped bytes into a checksum and
 * prefixes each 0x02, 0x03 or 0x10 in the payload with a 0x10 escape. It then inserts the escaped
 * payload length, appends the checksum and ETX 0x03, appends the frame to a daily log file and
 * passes it to validator.write. Incoming bytes go through dataReceive, which collects frames that
 * pass checkChecksum into datalist; a caller then hands each frame to decode, which removes the
 * escapes, classifies the frame by its second byte and fills the string fields read by the
 * getters. The receive buffer, the sequence counter and the decoded values all live in the one
 * instance, and nothing here synchronizes them.
 */
package com.pelledor.lib.validator;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class fep {
    /**
     * True while dataReceive is waiting for an STX byte and false while it is collecting a frame;
     * bytes that arrive while it is true and are not 0x02 are dropped.
     */
    boolean dataflag = true;
    /**
     * Incremented by every Send method that starts a request, before anything is parsed, so a call
     * whose arguments fail to parse still uses up a number; only the low 16 bits go on the wire.
     */
    int SequenceNo=0;
    /**
     * Raw bytes of the frame being assembled, escape bytes included, starting with the STX that
     * opened it.
     */
    public ArrayList<Byte> list = new ArrayList<>();
    /**
     * Every frame that passes the length, ETX and checksum tests is appended here as a byte array;
     * nothing in this class removes entries.
     */
    public ArrayList<byte[]> datalist = new ArrayList<>();
    /**
     * Payload length read from header bytes 7 and 8 of the incoming frame; it counts the payload
     * as sent, escape bytes included.
     */
    int lenght = 0;
    /**
     * Set by ckdata: 1 to 6 for a known command byte, -1 for an unknown one.
     */
    int datatype=0;
    /**
     * dleflag is set by a 0x10 in the payload and cleared by the byte after it; dlecount counts
     * those escape pairs for checkChecksum.
     */
    boolean dleflag = false;
    int dlecount = 0;
    /**
     * Directory for the send log; the Send methods do not create it, so if it is missing the log
     * write throws, is printed and skipped, and the frame is still sent.
     */
    String log = Environment.getExternalStorageDirectory() + "/validatorsend/";


    /**
     * Consumes the first size bytes of data, and its state carries over between calls, so a frame
     * may arrive split across any number of chunks. An exception, such as size larger than
     * data.length, is printed and drops the rest of the chunk.
     */
    public void dataReceive(byte[] data,int size)
    {
        try {

            for (int i=0;i<size;i++)
            {

                if (dataflag) {
                    if (data[i] == 0x02) {

                        // An STX always starts a fresh frame, throwing away any partial one and
                        // resetting the escape counters and the length.
                        list.clear();
                        list.add(data[i]);

                        dleflag = false;
                        dlecount = 0;
                        dataflag = false;
                        lenght = 0;
                    }
                } else {
                    list.add(data[i]);

                    // Escape tracking applies only to payload positions, list sizes 10 to
                    // lenght+9. A 0x10 arms the flag and the next byte, whatever its value, counts
                    // as one escaped byte, so the pair 10 10 counts once and its second 0x10 does
                    // not arm the flag again.
                    if (list.size() > 9 && list.size() <= lenght + 9) {
                        if (list.get(list.size() - 1) == 0x10 && !dleflag) {
                            dleflag = true;
                        } else if (dleflag && list.size() > 9 && list.size() <= lenght + 9) {
                            dlecount++;
                            dleflag = false;
                        }
                    }

                    // Once the nine header bytes are in, the length is taken from bytes 7 and 8
                    // and cut to its low 8 bits; with byte 8 zero it is just byte 7, for example
                    // 0x05 gives 5.
                    if (list.size() == 9) {
                        lenght = ((list.get(8) & 0xff) << 4 | (list.get(7) & 0xff)) & 0xFF;
                    }


                    // A complete frame is 9 header bytes, lenght payload bytes, a checksum and
                    // ETX, so 11 + lenght bytes; with lenght 5 it is accepted only when the 16th
                    // byte is 0x03 and the checksum matches.
                    if (list.size() == 11 + lenght && list.get(0) == 2 && data[i] == 3 && checkChecksum(list,lenght,dlecount) ) {

                        Log.d("validator", "re done");
                        datalist.add(get(list));
                        dataflag = true;
                    } else if (list.size() > 11 + lenght && lenght > 0) {
                        Log.d("validator", "re find");
                        int head = finddata(list, 1);
                        if(head>0){
                            for(int j=0;j<head;j++)
                                list.remove(0);
                        }else {
                            list.clear();
                        }
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the index of the first 0x02 at or after start, or -1; the loop stops before the last
     * element, so an STX in the final position is not found.
     */
    public int finddata(ArrayList<Byte> data,int start)
    {
        int index=-1;

        for(int i=start;i<data.size()-1;i++)
        {
            if(data.get(i)==0x02){
                index=i;
                break;
            }

        }


        return index;
    }

    /**
     * Unboxes each element of the raw list; if a step throws, the exception is swallowed and the
     * remaining slots stay 0.
     */
    private byte[] get(ArrayList list) {  //ArrayList轉byte[]

        byte[] bytes = new byte[list.size()];

        try {
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = (byte) list.get(i);
            }
        } catch (Exception e) {
        }

        return bytes;


    }

    /**
     * Sends command 0x80 with a five-byte payload: RouteID low and high byte, RouteDirect, the
     * first byte of RouteBranch and Stop_serial_no. For RouteID "300", RouteDirect "1",
     * RouteBranch "A" and Stop_serial_no "12", the payload is 2C 01 01 41 12 and the frame is 16
     * bytes.
     */
    public void Sendask(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no)
    {
        // Any exception in the outer block (a number format error, an empty RouteBranch) is
        // printed and nothing is written to the device.
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","80"};
        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            // Sequence number low byte first; the byte casts keep the low 16 bits of the counter.
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            // RouteID is parsed as decimal, while RouteDirect and Stop_serial_no are parsed as
            // hex, so "12" becomes 0x12.
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            // Takes only the first byte of RouteBranch in the platform default charset; an empty
            // string throws.
            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            // Length and checksum are taken over the payload before escaping; the checksum covers
            // the seven header bytes as well.
            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            // Escaping starts at index 7 before the length bytes are inserted, so only payload
            // bytes are escaped; header, length, checksum and ETX never are.
            int a= putdle(send,7);
            // The length field carries the escaped size: a payload 2C 01 02 gets one escape,
            // becomes 2C 01 10 02 and is sent with length 4.
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);
            try {
            // The log line is the timestamp text followed directly by the raw frame bytes, with no
            // separator or newline, appended to a file named after the current day.
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date current = new Date();

            File picfile = new File(log, sdFormat1.format(current) + ".txt");
            if (!picfile.exists())
                picfile.createNewFile();

            FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }
            // The frame is written to the device even when logging failed, since that failure has
            // its own catch.
            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same layout as Sendask with command 0xB0 and an 18-byte payload: the route fields,
     * Shift_Status parsed as hex, DeiveID parsed as decimal in low and high byte, and ten zero
     * bytes.
     */
    public void Sendoped(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no,String Shift_Status,String DeiveID)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","B0"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            send.add((byte)((Integer.valueOf(Shift_Status,16)&0xFF)));
            send.add((byte)((Integer.valueOf(DeiveID)&0xFF)));
            send.add((byte)((Integer.valueOf(DeiveID)>>8&0xFF)));
            for(int i=0;i<10;i++)
                send.add((byte)(0));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Identical to Sendoped except that the status byte is fixed at 1.
     */
    public void Sendopen(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no,String DeiveID)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","B0"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            send.add((byte)(1));
            send.add((byte)((Integer.valueOf(DeiveID)&0xFF)));
            send.add((byte)((Integer.valueOf(DeiveID)>>8&0xFF)));
            for(int i=0;i<10;i++)
                send.add((byte)(0));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Identical to Sendoped except that the status byte is fixed at 0.
     */
    public void Sendclose(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no,String DeiveID)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","B0"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            send.add((byte)(0));
            send.add((byte)((Integer.valueOf(DeiveID)&0xFF)));
            send.add((byte)((Integer.valueOf(DeiveID)>>8&0xFF)));
            for(int i=0;i<10;i++)
                send.add((byte)(0));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Identical to Sendoped except that the status byte is fixed at 2.
     */
    public void Sendupdata(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no,String DeiveID)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","B0"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            send.add((byte)(2));
            send.add((byte)((Integer.valueOf(DeiveID)&0xFF)));
            send.add((byte)((Integer.valueOf(DeiveID)>>8&0xFF)));
            for(int i=0;i<10;i++)
                send.add((byte)(0));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sends command 0x91 with a one-byte payload holding errorcode parsed as hex. It takes the
     * sequence number as a decimal string, the form getReSequenceNo returns, and leaves the
     * counter field untouched.
     */
    public void Sendgpsack(String SequenceNo,String errorcode)
    {
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","91"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            // SequenceNo here is the String parameter, which hides the counter field inside this
            // method.
            send.add((byte)((Integer.valueOf(SequenceNo))&0xFF));
            send.add((byte)((Integer.valueOf(SequenceNo)>>8)&0xFF));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            send.add((byte)((Integer.valueOf(errorcode,16))&0xFF));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sends command 0x92 with a 25-byte payload: 5 route bytes, satellite count and reliability, 4
     * bytes each of latitude and longitude, direction and speed as 16-bit values, and 6 time
     * bytes.
     */
    public void Sendgps(String RouteID,String RouteDirect,String RouteBranch,String Stop_serial_no,String Satellite_No,String Reliability,String Latitude,String Longitude,String Direction,String Speed,String time)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","92"};
        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));

            //route
            send.add((byte)((Integer.valueOf(RouteID))&0xFF));
            send.add((byte)((Integer.valueOf(RouteID)>>8)&0xFF));
            send.add((byte)((Integer.valueOf(RouteDirect,16))&0xFF));

            send.add(RouteBranch.getBytes()[0]);

            send.add((byte)((Integer.valueOf(Stop_serial_no,16)&0xFF)));


            //gps
            send.add((byte)((Integer.valueOf(Satellite_No,16)&0xFF)));
            send.add((byte)((Integer.valueOf(Reliability,16)&0xFF)));

            // gpschange returns four bytes, and they are appended last first, so byte 3 goes on
            // the wire first.
            byte[] lat = gpschange(Double.parseDouble(Latitude));
            for (int i=lat.length;i>0;i--)
            {
                send.add( (byte)(lat[i-1]));
            }


            byte[] Long = gpschange(Double.parseDouble(Longitude));
            for (int i=Long.length;i>0;i--)
            {

                send.add( (byte)(Long[i-1]));
            }



            // Direction and Speed are parsed as decimal and sent low byte first.
            send.add((byte)((Integer.valueOf(Direction)&0xFF)));
            send.add((byte)((Integer.valueOf(Direction)>>8&0xFF)));
            send.add((byte)((Integer.valueOf(Speed)&0xFF)));
            send.add((byte)((Integer.valueOf(Speed)>>8&0xFF)));


            //time
            String[] day_time = time.split(" ");
            String yy = day_time[0].split("-")[0];
            String mm = day_time[0].split("-")[1];
            String dd = day_time[0].split("-")[2];
            String h = day_time[1].split(":")[0];
            String m = day_time[1].split(":")[1];
            String s = day_time[1].split(":")[2];

            // Each part is parsed as hex, so the decimal digits land in the two nibbles (minute
            // "45" is sent as 0x45); the year has 2000 subtracted after that parse, and only the
            // low 8 bits are kept.
            send.add((byte)((Integer.valueOf(yy,16)-2000)&0xFF));
            send.add((byte)((Integer.valueOf(mm,16)&0xFF)));
            send.add((byte)((Integer.valueOf(dd,16)&0xFF)));
            send.add((byte)((Integer.valueOf(h,16)&0xFF)));
            send.add((byte)((Integer.valueOf(m,16)&0xFF)));
            send.add((byte)((Integer.valueOf(s,16)&0xFF)));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void Sendgpsstopack(String SequenceNo,String errorcode)
    {
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","95"};

        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)((Integer.valueOf(SequenceNo))&0xFF));
            send.add((byte)((Integer.valueOf(SequenceNo)>>8)&0xFF));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            send.add((byte)((Integer.valueOf(errorcode,16))&0xFF));


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            byte[] senddata = get(send);

            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                fos.write(senddata);

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sends command 0xC0 with the authentication type, operator type, a four-byte operator ID, a
     * length byte and that many password bytes.
     */
    public void Sendid(String OperatorAuthenType,String OperatorType,String OperatorID,String PasswordLen,String Password)
    {
        SequenceNo++;
        ArrayList<Byte> send = new ArrayList<>();
        String Header[]={"02","C0"};
        try {

            send.add((byte)(Integer.parseInt(Header[0],16) & 0XFF));
            send.add((byte)(Integer.parseInt(Header[1],16) & 0XFF));
            send.add((byte)(SequenceNo));
            send.add((byte)((SequenceNo)>>8));
            send.add((byte)(1));
            send.add((byte)(0));
            send.add((byte)(0));


            send.add((byte)((Integer.valueOf(OperatorAuthenType)&0xFF)));
            send.add((byte)((Integer.valueOf(OperatorType)&0xFF)));

            // The low 32 bits come back big-endian and are appended in reverse, so 305419896
            // (0x12345678) goes out as 78 56 34 12.
            byte[] OperatorIDbtye = fromUnsignedInt(Long.valueOf(OperatorID));
            for (int i=OperatorIDbtye.length;i>0;i--)
            {
                send.add( (byte)(OperatorIDbtye[i-1]));
            }



            send.add((byte)((Integer.valueOf(PasswordLen,16))&0xFF));
            // The loop copies PasswordLen bytes, read as decimal, from Password's default-charset
            // bytes; a shorter password throws and the frame is not sent.
            int pwlenght = Integer.valueOf(PasswordLen);
            for (int i=0;i<pwlenght;i++) {
                send.add((byte) (Password.getBytes()[i]));
            }


            int length = send.size()-7;
            int checkint = CalculateChecksum(get(send),length);
            int a= putdle(send,7);
            send.add(7,(byte)(length+a));
            send.add(8,(byte)((length+a)>>8));


            send.add((byte)checkint);
            send.add((byte)(Integer.parseInt("03",16) & 0XFF));


            // The full frame, password included, is what reaches the device.
            byte[] senddata = get(send);
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();

                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists())
                    picfile.createNewFile();

                FileOutputStream fos = new FileOutputStream(picfile, true);


                fos.write(sdFormat.format(current).getBytes());


                // only the frame header is logged, so the password stays out of the file
                fos.write(Arrays.copyOfRange(senddata, 0, 9));

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            validator.write(senddata);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Writes x big-endian into eight bytes and returns the last four, its low 32 bits; any higher
     * bits are dropped.
     */
    public static byte[] fromUnsignedInt(long x) {
        byte[] buf = new byte[8];
        ByteBuffer.wrap(buf).putLong(x);
        return Arrays.copyOfRange(buf,4,8);
    }


    /**
     * XORs every byte of the array, header included, then the low and high byte of lenght. For
     * bytes 02 80 with lenght 1: 02^80 = 0x82, ^01 = 0x83, ^00 = 0x83.
     */
    private int CalculateChecksum(byte[] bytes,int lenght) {

        int Checksum = 0;

        try {
            int cs = 0;

            for (byte b : bytes) {
                cs ^= (b & 0xff);
            }


            cs=cs^(byte)(lenght);
            cs=cs^(byte)(lenght >>8);
            Checksum=cs;

        } catch (Exception e) {
        }

        return Checksum;
    }

    /**
     * Inserts 0x10 before each 0x02, 0x03 or 0x10 from start onward and returns how many it
     * inserted; the extra i++ steps over the byte just escaped so it is not escaped twice.
     */
    public int putdle(ArrayList<Byte> list,int start)
    {
        int count=0;
        for(int i=start;i<list.size();i++)
        {
            if(list.get(i)==0x02||list.get(i)==0x03||list.get(i)==0x10) {
                list.add(i,(byte)(0x10));
                i++;
                count++;

            }
        }

        return count;
    }

    /**
     * Splits the decimal text of value at the dot. The whole part is parsed as hex, and the
     * fraction, cut to six digits, is multiplied by 60; the last seven digits of that product are
     * parsed as hex for bytes 2 and 3 and the digits before them for byte 1.
     */
    public byte[] gpschange(Double value)
    {

        String[] array = value.toString().split("[.]");

        Log.d("validator","gpschange:"+value);
        Log.d("validator","gpschange:"+array[1]);
        long minute;
        // The product needs at least eight digits; a shorter one makes the first substring empty
        // or out of range, and the exception ends Sendgps before anything is sent.
        if (array[1].length()>6)
            minute = Long.valueOf(array[1].substring(0,6)) * 60L;
        else
            minute = Long.valueOf(array[1]) * 60L;


        String minute2 = String.valueOf(minute);
        // Worked example 121.512345: the whole part "121" gives 0x121, kept as 0x21; 512345*60 =
        // 30740700, so "3" gives 0x03 and "0740700" gives 0x740700, low byte 0x00 and next 0x07.
        // The result is 21 03 00 07.
        return new byte[]{(byte) (Integer.parseInt(array[0], 16) & 0XFF),
                (byte)(Integer.parseInt(minute2.substring(0,minute2.length()-7), 16) & 0XFF),
                (byte)(Integer.parseInt(minute2.substring(minute2.length()-7,minute2.length()), 16) & 0XFF),
                (byte)(Integer.parseInt(minute2.substring(minute2.length()-7,minute2.length()), 16)>>8 & 0XFF)
        };

    }

    /**
     * Upper-case digits indexed by nibble value, shared by both bytesHex overloads.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Returns two upper-case hex characters, for example 0x0A gives "0A".
     */
    public String bytesHex(byte bytes) {
        char[] hexChars = new char[2];

        int v = bytes & 0xFF;
        hexChars[0] = hexArray[v >>> 4];
        hexChars[1] = hexArray[v & 0x0F];

        String s = "";
        s += new String(hexChars, 0, 2);

        return s;
    }

    /**
     * Joins the bytes as upper-case hex pairs separated by single spaces, for example "02 80 01";
     * an empty array throws because the last step reads the final two characters.
     */
    public String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        String s = "";
        for (int i = 0; i < hexChars.length - 2; i += 2)
            s += new String(hexChars, i, 2) + " ";
        s += new String(hexChars, hexChars.length - 2, 2);

        return s;
    }


    /**
     * Command byte of the last decoded frame as lower-case hex without padding, for example 0x81
     * gives "81"; decode also sets it for an unknown command.
     */
    String Header="";

    /**
     * Decoded values start at "0" and keep the last value written; a frame type that does not
     * carry a field leaves that field as it was.
     */
    String reSequenceNo="0";
    String reRouteID="0";
    String reRouteDirect="0";
    String reRouteBranch="0";
    String reStop_serial_no="0";

    // strips DLE escapes, identifies the frame type and fills the matching fields
    public boolean decode(byte[] data)
    {
        // Nine bytes are required first because deldle reads the length from bytes 7 and 8.
        if (data == null || data.length < 9)
            return false;
        // After escape removal the length field still holds the escaped count; only the payload
        // bytes are shortened.
        data=deldle(data);
        if(ckdata(data)){
            // Each type's minimum covers the highest index it reads, so the fixed offsets below
            // cannot run past the array; an unknown type gets 0, passes here and is rejected
            // further down.
            if (data.length < minFrameLength(datatype))
                return false;
            Log.d("validator", "datatype "+datatype);
            Header=Integer.toHexString(data[1]&0xFF);

            if (datatype == 1) {
                // Multi-byte fields are little-endian: bytes 01 02 at indexes 2 and 3 give
                // sequence 513.
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));

                reRouteID = String.valueOf(((data[10] & 0xFF) * 256) + (data[9] & 0xFF));
                reRouteDirect = String.valueOf(data[11] & 0xFF);
                // The branch byte is turned back into a one-character string, the reverse of the
                // first-byte encoding in the Send methods.
                reRouteBranch = (String.valueOf((char)(data[12] & 0xFF)));
                reStop_serial_no = String.valueOf(data[13] & 0xFF);

                reRemainingNum= String.valueOf(data[14] & 0xFF);

                reAdultTicketNum= String.valueOf((data[16] & 0xFF) * 256 + (data[15] & 0xFF));
                reAdultTicketAmount= String.valueOf((data[18] & 0xFF) * 256 + (data[17] & 0xFF));

                reChildTicketNum= String.valueOf((data[20] & 0xFF) * 256 + (data[19] & 0xFF));
                reChildTicketAmount= String.valueOf((data[22] & 0xFF) * 256 + (data[21] & 0xFF));

                reStudentTicketNum= String.valueOf((data[24] & 0xFF) * 256 + (data[23] & 0xFF));
                reStudentTicketAmount= String.valueOf((data[26] & 0xFF) * 256 + (data[25] & 0xFF));

                reSeniorTicketNum= String.valueOf((data[28] & 0xFF) * 256 + (data[27] & 0xFF));
                reSeniorTicketAmount= String.valueOf((data[30] & 0xFF) * 256 + (data[29] & 0xFF));

                reCompanionTicketNum= String.valueOf((data[32] & 0xFF) * 256 + (data[31] & 0xFF));
                reCompanionTicketAmount= String.valueOf((data[34] & 0xFF) * 256 + (data[33] & 0xFF));

                reAdultCashNum= String.valueOf((data[36] & 0xFF) * 256 + (data[35] & 0xFF));
                reAdultCashAmount= String.valueOf((data[38] & 0xFF) * 256 + (data[37] & 0xFF));

                reChildCashNum= String.valueOf((data[40] & 0xFF) * 256 + (data[39] & 0xFF));
                reChildCashAmount= String.valueOf((data[42] & 0xFF) * 256 + (data[41] & 0xFF));

                ODRecord= String.valueOf(data[43] & 0xFF);



            } else if (datatype == 2) {
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));
                GPSInfoReportInterval = String.valueOf(((data[10] & 0xFF) * 256) + (data[9] & 0xFF));
                NumOfReport= String.valueOf(((data[12] & 0xFF) * 256) + (data[11] & 0xFF));
            } else if (datatype == 3) {
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));
                reRouteID = String.valueOf(((data[10] & 0xFF) * 256) + (data[9] & 0xFF));
                reRouteDirect = String.valueOf(data[11] & 0xFF);
                reRouteBranch = (String.valueOf((char)(data[12] & 0xFF)));
                reStop_serial_no = String.valueOf(data[13] & 0xFF);
                Shift_Status=String.valueOf(data[14] & 0xFF);
                Driver_Num=String.valueOf(((data[16] & 0xFF) * 256) + (data[15] & 0xFF));
                Shift_Result = String.valueOf(data[17] & 0xFF);
                Shift_ErrorCode=String.valueOf(data[18] & 0xFF);

            } else if (datatype == 4) {
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));
                gpsResult = String.valueOf(data[9] & 0xFF);
            } else if (datatype == 5) {
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));
            } else if (datatype == 6) {
                reSequenceNo = String.valueOf(((data[3] & 0xFF) * 256) + (data[2] & 0xFF));
                IDResult = String.valueOf(data[9] & 0xFF);
                // The 32-bit IDs are rebuilt little-endian in long arithmetic, since a top byte
                // over 0x7F times 16777216 would overflow int; bytes 78 56 34 12 give 305419896.
                OperatorID = String.valueOf((data[13] & 0xFF) * 16777216L + (data[12] & 0xFF) * 65536L + (data[11] & 0xFF) * 256 + (data[10] & 0xFF));
                OperatorCardID = String.valueOf((data[17] & 0xFF) * 16777216L + (data[16] & 0xFF) * 65536L + (data[15] & 0xFF) * 256 + (data[14] & 0xFF));
            } else
                return false;


            return true;

        }else
            return false;

    }

    /**
     * Each minimum is the highest index the matching decode branch reads plus one, for example
     * type 1 reads up to index 43, so 44.
     */
    private int minFrameLength(int type)
    {
        switch (type) {
            case 1: return 44;
            case 2: return 13;
            case 3: return 19;
            case 4: return 10;
            case 5: return 4;
            case 6: return 18;
            default: return 0;
        }
    }

    // maps the response header byte to a datatype; false if the frame does not start with STX
    public boolean ckdata(byte[] data)
    {
        // Returns true for any frame starting with STX, even when the command byte is unknown and
        // datatype stays -1, so callers must check datatype as well; data needs at least two
        // bytes.
        boolean check=true;
        // Reset first, so a frame with an unknown command cannot keep the previous frame's type.
        datatype=-1;
        if(data[0]==0X02)
        {
            int receivedata =(data[1] & 0xFF);
            if(receivedata==0x81)
            {
                datatype=1;
            }else if(receivedata==0x90)
            {
                datatype=2;
            }else if(receivedata==0xB1)
            {
                datatype=3;
            }else if(receivedata==0x93)
            {
                datatype=4;
            }else if(receivedata==0x94)
            {
                datatype=5;
            }else if(receivedata==0xC1)
            {
                datatype=6;
            }

        }else
            check=false;

        return check;

    }

    //del dle
    public byte[] deldle(byte[] data)
    {
        // Same length formula as dataReceive, so the loop covers the escaped payload as it
        // arrived; the nine header bytes are copied unchanged.
        int lenght = ((((data[8] & 0xFF) << 4) | (data[7] & 0xFF)) & 0xFF);
        ArrayList<Byte> d = new ArrayList<>();

        for(int i=0;i<9;i++)
        {

            d.add(data[i]);
        }

        // A 0x10 is dropped and the byte after it is copied without testing its value, so 10 02
        // becomes 02 and 10 10 becomes a single 10.
        for(int i=9;i<lenght+9 && i<data.length;i++)
        {
            if ((data[i] & 0XFF) == 16 && i+1 < data.length) {

                d.add(data[i+1]);
                i++;
            }else
                d.add(data[i]);
        }


        // Whatever follows the escaped payload, the checksum and ETX, is copied unchanged.
        for(int i=lenght+9;i<data.length;i++)
        {
            d.add(data[i]);
        }

        return get(d);
    }

    /**
     * Recomputes the sender's checksum from the escaped bytes as they arrived. Example: wire
     * payload 2C 10 02, so lenght 3 and dlecount 1, with length bytes 03 00. The XOR of all bytes
     * up to the payload, one XOR of 0x10 removes the escape byte, 03 and 00 cancel the wire length
     * bytes, and 02 and 00 add the unescaped length, the same value CalculateChecksum gave the
     * sender.
     */
    private boolean checkChecksum(ArrayList<Byte> list,int lenght,int dlecount) {

        boolean check = false;

        try {
            int cs = 0;
            // Covers everything except the last two bytes, the checksum and ETX.
            for (int i=0;i<list.size()-2;i++) {
                cs ^= (list.get(i) & 0xff);
            }

            for (int i=0;i<dlecount;i++) {
                cs ^=0x10;
            }

            // These two XORs cancel the length bytes already folded in above; they match header
            // bytes 7 and 8 when byte 8 is zero.
            cs=cs^(byte)(lenght);

            cs=cs^(byte)(lenght >>8);


            cs=cs^(byte)(lenght-dlecount);


            cs=cs^(byte)((lenght-dlecount)>>8);


            // An exception, such as a list under two bytes, leaves check false, so the frame is
            // not accepted.
            Log.d("validator","ck "+cs+";"+(list.get(list.size()-2) & 0XFF));
            check = (cs == (list.get(list.size()-2) & 0XFF));


        } catch (Exception e) {
        }

        return check;
    }





    public String getHeader(){
        return Header;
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

    /**
     * Returns the type set by the last ckdata call, -1 when the command was unknown.
     */
    public int getDatatype()
    {
        return datatype;
    }


    /**
     * reRemainingNum through ODRecord are written only by a type 1 (0x81) frame.
     */
    String reRemainingNum="0";
    public String getReRemainingNum()
    {
        return reRemainingNum;
    }

    String reAdultTicketNum="0";
    public String getReAdultTicketAmount() {
        return reAdultTicketAmount;
    }

    public String getReAdultTicketNum() {
        return reAdultTicketNum;
    }

    String reAdultTicketAmount="0";

    String reChildTicketNum="0";
    public String getReChildTicketNum() {
        return reChildTicketNum;
    }

    String reChildTicketAmount="0";
    public String getReChildTicketAmount() {
        return reChildTicketAmount;
    }

    String reStudentTicketNum="0";
    public String getReStudentTicketAmount() {
        return reStudentTicketAmount;
    }

    public String getReStudentTicketNum() {
        return reStudentTicketNum;
    }

    String reStudentTicketAmount="0";

    String reSeniorTicketNum="0";
    public String getReSeniorTicketNum() {
        return reSeniorTicketNum;
    }

    public String getReSeniorTicketAmount() {
        return reSeniorTicketAmount;
    }

    String reSeniorTicketAmount="0";

    String reCompanionTicketNum="0";
    public String getReCompanionTicketAmount() {
        return reCompanionTicketAmount;
    }

    public String getReCompanionTicketNum() {
        return reCompanionTicketNum;
    }

    String reCompanionTicketAmount="0";

    String reAdultCashNum="0";
    public String getReAdultCashAmount() {
        return reAdultCashAmount;
    }
    public String getReAdultCashNum() {
        return reAdultCashNum;
    }

    String reAdultCashAmount="0";

    String reChildCashNum="0";
    public String getReChildCashAmount() {
        return reChildCashAmount;
    }

    public String getReChildCashNum() {
        return reChildCashNum;
    }

    String reChildCashAmount="0";

    String ODRecord="0";

    public String getODRecord() {
        return ODRecord;
    }

    /**
     * Written only by a type 3 (0xB1) frame.
     */
    String Shift_Status="0";
    String Driver_Num="0";
    String Shift_Result="0";
    String Shift_ErrorCode="0";

    /**
     * The type 2, 4 and 6 fields start as "" rather than "0", so an empty value means no frame of
     * that type has been decoded yet.
     */
    public String GPSInfoReportInterval="";
    public String getGPSInfoReportInterval() {
        return GPSInfoReportInterval;
    }
    public String NumOfReport="";
    public String getNumOfReport() {
        return NumOfReport;
    }
    public String gpsResult="";
    public String getGpsResult() {
        return gpsResult;
    }
    public String IDResult="";
    public String getIDResult() {
        return IDResult;
    }
    public String OperatorCardID="";
    public String getOperatorCardID() {
        return OperatorCardID;
    }
    public String OperatorID="";
    public String getOperatorID() {
        return OperatorID;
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


    /**
     * Non-static inner classes, so each instance needs an enclosing fep; their fields are
     * package-private and only reachable within this package.
     */
    public class Type {
        String TypeID = "";
        String TypeNum1 = "";
    }


    public class TimeStruct {
        String Year = "";
        String Month = "";
        String Day = "";
        String Hour = "";
        String Minute = "";
        String Second = "";
    }

    /**
     * Its two TimeStruct members are created along with each ODStruct, so they are never null.
     */
    public class ODStruct {
        String OrgStopID="";
        String DstStopID="";
        TimeStruct OrgODTime= new TimeStruct();
        TimeStruct DstODTime= new TimeStruct();
        String RecordNum="";
    }


}

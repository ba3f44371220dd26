/*
 * Drives a device on a serial port: commands go out through be168 and the static
 * SerialPortControl, and each block of bytes the port reads arrives as a message on a Handler
 * built in the constructor. The handler appends the raw bytes to a per-day text file, cuts the
 * stream into frames that begin with "@B" and end with a newline, and passes each frame's decoded
 * reply and its hex dump to the parent's callbackIF. File updates (MP3 or firmware) send a header
 * and then 4000-byte chunks, and after each send they poll upflag, which only the handler sets
 * when an "M," or "F," reply arrives. While updataflag is set, the command methods answer with a
 * "<letter>,2" string instead of sending.
 */
package com.pelledor.lib.be168;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The port and handler are static, so building a second instance replaces them and the newest
 * instance receives all incoming data.
 */
public class BE168IF {
    /**
     * Created in createRxHandler with this class's handler; the static write and every port call
     * depend on an instance having been constructed first.
     */
    private static SerialPortControl mSPC = null;
    private static Handler uartDataRecvHandler = null;
    /**
     * Maps a nibble 0..15 to its uppercase hex digit for bytesHex.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Bytes of the frame being assembled; kept between messages, so a frame split across two reads
     * is joined.
     */
    private ArrayList<Byte> list = new ArrayList<Byte>();
    /**
     * Complete frames waiting to be dispatched; the handler empties it after each message.
     */
    private ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    /**
     * Poll counter for the waits in Updatafile, reset before each wait; the handler's local count
     * is a separate variable.
     */
    private int count = 0;
    private boolean dataheadflag = false;

    /**
     * True from the start of UpdateMp3 or UpdataFW until Updatafile finishes; it makes the command
     * methods answer busy.
     */
    private boolean updataflag = false;
    /**
     * Set by the handler when an "M," or "F," reply arrives; Updatafile clears it before each send
     * and polls it afterwards.
     */
    private boolean upflag = false;
    /**
     * Set only after the last chunk is sent, so that the handler also forwards the final reply.
     */
    private boolean doneflag = false;
    /**
     * Set by a reply other than "M,1"/"F,1" or by a timeout; it stops the chunk loop at its next
     * turn.
     */
    private boolean erroeflg = false;
    /**
     * False selects the MP3 path (type "4D", failure "M,0"), true the firmware path (type "46",
     * failure "F,0").
     */
    private boolean dataflag = false;
    boolean savefile = true;
    /**
     * Whether the log folders were set up; the handler retries the setup while this is false.
     */
    public boolean filecreat = false;
    /**
     * Setup attempts, counted by both openPort and the handler and capped at 20 in the handler.
     */
    private int trycount = 0;
    /**
     * Folder of the per-day receive log; each day gets a file named yyyy-MM-dd.txt.
     */
    String log = Environment.getExternalStorageDirectory() + "/BE168raw/";
    /**
     * Bytes of the file being sent, filled by readfile before Updatafile runs.
     */
    private static byte[] second;
    /**
     * The parent Context cast to callbackIF, so the parent must implement callbackIF or the
     * constructor throws ClassCastException.
     */
    private callbackIF callback;
    BE168 be168 = new BE168();

    /**
     * createRxHandler runs first because it creates mSPC; the no-argument Handler binds to the
     * calling thread's Looper, so the object must be built on a Looper thread.
     */
    public BE168IF(Context parent) {
        createRxHandler(parent);

        callback = (callbackIF) parent;
    }

    public static boolean isSDCardPresent() {
        Log.d("morgan", Environment.getExternalStorageState());
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends the bytes first and then appends a timestamp and the same bytes to the day's file
     * under BE168send, so a logging failure is only printed and does not stop the send.
     */
    public static void write(byte[] buf, int offset, int count) {
        mSPC.write(buf, offset, count);
        try {
            SimpleDateFormat sdFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date nowDate = new Date();
            File todayfile = new File(Environment.getExternalStorageDirectory()
                    + "/BE168send/", sdFormat1.format(nowDate) + ".txt");
            if (!todayfile.exists()) {
                todayfile.createNewFile();
            }
            FileOutputStream output = new FileOutputStream(todayfile, true);

            String s = sdFormat.format(nowDate);
            output.write(s.getBytes());
            output.write(buf, 0, count);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the log folders when external storage is mounted, logs the attempt, and returns true
     * only when the port opened; each outcome is appended to the day's log as "Success" or "Fail".
     */
    public boolean openPort(String portName) {
        Log.d("casey", "open port");

        if (isSDCardPresent()) {
            filecreat = true;

            try {
                File file = new File(log);
                if (!file.exists()) {
                    file.mkdirs();
                }

            } catch (Exception e) {
                filecreat = false;
            }
            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/BE168send/");
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
            }
            // This attempt counts toward the handler's limit of 20 setup retries.
            trycount++;
        }
        if (filecreat) {
            try {
                if (savefile) {
                    SimpleDateFormat sdFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss=>");

                    SimpleDateFormat sdFormat1 = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    Date nowDate = new Date();
                    File todayfile = new File(log, sdFormat1.format(nowDate)
                            + ".txt");
                    if (!todayfile.exists()) {
                        todayfile.createNewFile();
                    }
                    FileOutputStream output = new FileOutputStream(todayfile,
                            true);
                    String s = sdFormat.format(nowDate) + Divider
                            + "open port:" + portName;
                    output.write(s.getBytes());

                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The port is opened with the fixed arguments 115200, 8, 1 and "None"; a null result
        // counts as failure.
        if ((mSPC != null)
                && (mSPC.openPort(portName, 115200, 8, 1, "None") != null)) {
            // Reading starts only after a successful open; incoming blocks then reach the handler
            // as message 257.
            mSPC.read();
            if (filecreat) {
                try {
                    if (savefile) {
                        SimpleDateFormat sdFormat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Date nowDate = new Date();

                        File todayfile = new File(log, sdFormat.format(nowDate)
                                + ".txt");
                        if (!todayfile.exists()) {
                            todayfile.createNewFile();
                        }
                        FileOutputStream output = new FileOutputStream(
                                todayfile, true);
                        String s = " Success Device:BE168" + Divider + "\n";
                        output.write(s.getBytes());

                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            if (filecreat) {
                try {
                    if (savefile) {
                        SimpleDateFormat sdFormat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Date nowDate = new Date();

                        File todayfile = new File(log, sdFormat.format(nowDate)
                                + ".txt");
                        if (!todayfile.exists()) {
                            todayfile.createNewFile();
                        }
                        FileOutputStream output = new FileOutputStream(
                                todayfile, true);
                        String s = " Fail" + Divider + "\n";
                        output.write(s.getBytes());

                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when no instance has created mSPC; otherwise closes the port and logs the
     * close.
     */
    public void closePort() {
        if (mSPC != null) {
            mSPC.closePort();
            if (filecreat) {
                try {
                    if (savefile) {
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss=>");
                        SimpleDateFormat sdFormat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Date nowDate = new Date();

                        File todayfile = new File(log, sdFormat.format(nowDate)
                                + ".txt");
                        if (!todayfile.exists()) {
                            todayfile.createNewFile();
                        }
                        FileOutputStream output = new FileOutputStream(
                                todayfile, true);
                        String s = sdFormat1.format(nowDate) + Divider
                                + "close port" + Divider + "\n";
                        output.write(s.getBytes());

                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the receive handler and then the port controller that posts to it; every message with
     * another what value is ignored.
     */
    private void createRxHandler(final Context context) {
        uartDataRecvHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // data received from the serial port
                    case 257:
                        byte[] buffer = (byte[]) msg.obj;
                        int count = msg.arg1;
                        // Each block is written as a "yyyy-MM-dd HH:mm:ss" stamp followed by the
                        // raw bytes, with no separator or newline added.
                        if (filecreat) {
                            try {

                                if (savefile) {
                                    Log.d("morgan", "168 save");
                                    SimpleDateFormat sdFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat sdFormat1 = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date nowDate = new Date();
                                    File todayfile = new File(
                                            log,
                                            sdFormat1.format(nowDate) + ".txt");
                                    if (!todayfile.exists()) {
                                        todayfile.createNewFile();
                                    }
                                    FileOutputStream output = new FileOutputStream(
                                            todayfile, true);

                                    String s = sdFormat.format(nowDate);
                                    output.write(s.getBytes());
                                    output.write(buffer, 0, count);
                                    output.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Storage may not be mounted when the port opens, so setup is retried
                            // on later blocks until it succeeds or trycount reaches 20; after
                            // setup, this block is logged too.
                            if ((trycount < 20) && isSDCardPresent()) {
                                trycount++;
                                filecreat = true;

                                try {
                                    File file = new File(log);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                } catch (Exception e) {
                                    filecreat = false;
                                }
                                try {
                                    File file = new File(
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    + "/BE168send/");
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                } catch (Exception e) {
                                }
                                if (filecreat) {

                                    try {
                                        if (savefile) {
                                            SimpleDateFormat sdFormat = new SimpleDateFormat(
                                                    "yyyy-MM-dd HH:mm:ss=>");
                                            SimpleDateFormat sdFormat1 = new SimpleDateFormat(
                                                    "yyyy-MM-dd");
                                            Date nowDate = new Date();
                                            File todayfile = new File(
                                                    log,
                                                    sdFormat1.format(nowDate)
                                                            + ".txt");
                                            if (!todayfile.exists()) {
                                                todayfile.createNewFile();
                                            }
                                            FileOutputStream output = new FileOutputStream(
                                                    todayfile, true);
                                            String s = sdFormat
                                                    .format(nowDate)
                                                    + Divider
                                                    + "createRxReceive"
                                                    + Divider;
                                            output.write(s.getBytes());

                                            output.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {

                                        if (savefile) {
                                            Log.d("morgan", "168 save");
                                            SimpleDateFormat sdFormat = new SimpleDateFormat(
                                                    "yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat sdFormat1 = new SimpleDateFormat(
                                                    "yyyy-MM-dd");
                                            Date nowDate = new Date();
                                            File todayfile = new File(
                                                    log,
                                                    sdFormat1.format(nowDate)
                                                            + ".txt");
                                            if (!todayfile.exists()) {
                                                todayfile.createNewFile();
                                            }
                                            FileOutputStream output = new FileOutputStream(
                                                    todayfile, true);

                                            String s = sdFormat.format(nowDate);
                                            output.write(s.getBytes());
                                            output.write(buffer, 0, count);
                                            output.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                        // Frames are cut from the stream before dispatch; a block holding no
                        // complete frame leaves datalist empty and yields "NULL".
                        dataReceive(buffer, count);

                        if (!datalist.isEmpty()) {
                            for (int a = 0; a < datalist.size(); a++) {
                                byte[] totaldata1 = (byte[]) datalist.get(a);
                                readcmd = be168.getback(totaldata1);
                                // indexOf(...) != 0 means the reply does not start with that
                                // prefix; such replies are ordinary results and go straight to the
                                // parent.
                                if ((readcmd.indexOf("M,") != 0)
                                        && (readcmd.indexOf("F,") != 0)) {
                                    callback.getback(readcmd);
                                } else {
                                    Log.d("morgan", "upflag:" + upflag);

                                    // Only "M,1" and "F,1" count as an accepted chunk; the parent
                                    // sees "Z,2" for them, and any other "M,"/"F," reply sets
                                    // erroeflg and is forwarded as is.
                                    if (readcmd.equals("M,1")
                                            || readcmd.equals("F,1")) {
                                        erroeflg = false;
                                        callback.getback("Z,2");
                                    } else {
                                        erroeflg = true;
                                        callback.getback(readcmd);
                                    }

                                    // After the last chunk the parent receives the reply as well,
                                    // even when it was "M,1" or "F,1", so success shows up as
                                    // "Z,2" followed by the reply.
                                    if (doneflag)
                                        callback.getback(readcmd);
                                    // last, so that Updatafile goes on only after the reply is
                                    // judged: it sets doneflag for the next chunk at once
                                    upflag = true;
                                }
                                // Every frame, update reply or not, is also reported as lowercase
                                // hex bytes separated by spaces.
                                callback.getrawdata(bytesToHex(totaldata1,
                                        totaldata1.length));
                                readcmd = "";
                            }
                            datalist.clear();

                        } else {
                            callback.getback("NULL");
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };


        if (null != uartDataRecvHandler) {
            // mSPC gets this handler, so every block the port reads is delivered as a message
            // here.
            mSPC = new SerialPortControl(context, uartDataRecvHandler);
        }
    }

    public void dataReceive(byte[] buffer, int size) {
        try {
            byte tmpbuffer;
            for (int i = 0; i < size; i = i + 1) {
                tmpbuffer = (byte) buffer[i];
                if (!dataheadflag) {
                    // a frame starts with '@' followed by 'B'
                    if (tmpbuffer == 64) {
                        list.clear();
                        list.add(tmpbuffer);
                    } else {

                        // A byte that is neither '@' nor 'B' leaves the pending '@' in place, so
                        // '@','x','B' still opens a frame that holds only "@B".
                        if ((list.size() > 0)) {
                            if ((list.get(0) == 64) && (tmpbuffer == 66)) {
                                list.add(tmpbuffer);
                                dataheadflag = true;
                            }
                        }
                    }
                } else {
                    if (list.get(0) == 64) {
                        list.add(tmpbuffer);
                        // a frame ends with '\n'
                        if (tmpbuffer == 10) {

                            // The copied frame keeps its "@B" header and trailing newline; list is
                            // cleared so the next frame starts fresh.
                            byte[] test = get(list);
                            datalist.add(test);
                            list.clear();
                            dataheadflag = false;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unboxes the Byte list into a new array; an exception is swallowed, and any unfilled slots
     * stay 0.
     */
    private byte[] get(ArrayList list1) {
        byte[] bytes = new byte[list1.size()];
        try {
            for (int i = 0; i < list1.size(); i++) {
                bytes[i] = (Byte) list1.get(i);
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Example: {0x0A, 0xFF} becomes "0a ff ", lowercase with a trailing space; the %02x format of
     * a byte prints its two's-complement value, so -1 becomes "ff".
     */
    private static String bytesToHex(byte[] bytes, int size) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ret.append(String.format("%02x", bytes[i]) + " ");
        }
        return ret.toString();
    }

    /**
     * Masks each byte to 0..255 and splits it into high and low nibbles. Example: {0x0A, 0xFF}
     * gives "0A,FF", with commas only between pairs.
     */
    public static String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String temp = "";
        for (int a = 0; a < hexChars.length - 2; a = a + 2) {
            temp = temp + (new String(hexChars, a, 2)) + ",";
        }
        temp = temp
                + (new String(hexChars, hexChars.length - 2, 2));
        return temp;
    }

    /**
     * volume, playTimes and language are joined with no separator and the rest with commas.
     * Example: "5","1","2","R1","A","B" gives "512,R1,A,B", sent with code "01".
     */
    public void PlayOpen(String volume, String playTimes, String language,
                         String routeID, String DepartureStop, String DestinationStop) {
        String temp = volume + playTimes + language + "," + routeID + "," + DepartureStop + "," + DestinationStop;
        if (!updataflag)
            be168.Sendp("01", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    /**
     * Same as the six-argument form without the route field. Example: "5","1","2","A","B" gives
     * "512,A,B".
     */
    public void PlayOpen(String volume, String playTimes, String language,
                         String DepartureStop, String DestinationStop) {
        String temp = volume + playTimes + language + "," + DepartureStop + "," + DestinationStop;
        if (!updataflag)
            be168.Sendp("01", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    /**
     * Arrival, leave, end-stop and system announcements concatenate their three arguments with no
     * separator and differ only in code: "02", "03", "04" and "00".
     */
    public void PlayArrive(String voice, String lang, String stopID) {
        String temp = voice + lang + stopID;
        if (!updataflag)
            be168.Sendp("02", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    public void PlayLeave(String voice, String lang, String stopID) {
        String temp = voice + lang + stopID;
        if (!updataflag)
            be168.Sendp("03", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    public void PlayEndStop(String voice, String lang, String stopID) {
        String temp = voice + lang + stopID;
        if (!updataflag)
            be168.Sendp("04", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    public void PlaySystem(String voice, String lang, String id) {
        String temp = voice + lang + id;
        if (!updataflag)
            be168.Sendp("00", temp);
        else callback.getback("P,2");
        Log.d("morgan", "播報");
    }

    /**
     * Passes time unchanged; while an update runs the parent gets "S,2" instead.
     */
    public void DeviceCheck(String time) {
        if (!updataflag)
            be168.Sends(time);
        else callback.getback("S,2");
        Log.d("morgan", "設備檢查");
    }

    public void SetCarID(String carID) {
        if (!updataflag)
            be168.Sendc("01", carID);
        else callback.getback("C,2");
        Log.d("morgan", "設定車號");
    }

    /**
     * Setting commands use codes "01" to "05" and all answer "C,2" while an update runs; the
     * language code sends its two numbers as separate arguments.
     */
    public void Setlang(String num1, String num2) {
        if (!updataflag)
            be168.Sendc("02", num1, num2);
        else callback.getback("C,2");
        Log.d("morgan", "設定語言");
    }

    public void SetPN_SN(String PN, String SN) {
        String temp = PN + "," + SN;
        if (!updataflag)
            be168.Sendc("03", temp);
        else callback.getback("C,2");
        Log.d("morgan", "設定PSN");
    }

    /**
     * The parameter hides the log-folder field of the same name inside this method.
     */
    public void SetLog(String log) {
        if (!updataflag)
            be168.Sendc("04", log);
        else callback.getback("C,2");
        Log.d("morgan", "設定Log");
    }

    public void SetVol(int lev) {
        if (!updataflag)
            be168.Sendc("05", lev);
        else callback.getback("C,2");
        Log.d("morgan", "設定音量");
    }

    /**
     * Needs at least five comma-separated fields, or the split indexing throws. Example:
     * "A,B,C,D,E" sends header "A" with "BCD,E" and uploads /mnt/sdcard/BE168/BCD.mp3; Updatafile
     * runs on the calling thread.
     */
    public void UpdateMp3(String in) {
        updataflag = true;
        String[] name = in.split(",");
        String temp = name[0];
        String temp1 = name[1];
        String temp2 = name[2];
        String temp3 = name[3];
        String temp4 = name[4];
        String temp5 = temp1 + temp2 + temp3 + "," + temp4;
        // Flags are reset before the header goes out, so a reply that arrives while the file is
        // being read still sets upflag and is not cleared afterwards.
        doneflag = false;
        upflag = false;
        erroeflg = false;
        count = 0;
        be168.Sendm(temp, temp5);
        Log.d("morgan", "更新檔案" + temp5);
        dataflag = false;
        second = readfile(temp1 + temp2 + temp3 + ".mp3");
        Log.d("morgan", second.length + "B");
        Updatafile();
    }

    /**
     * Needs at least two fields. Example: "fw.bin,X" sends code "0B" with "fw.bin,X" and uploads
     * /mnt/sdcard/BE168/fw.bin as type "46".
     */
    public void UpdataFW(String in) {
        updataflag = true;
        String[] name = in.split(",");
        String temp = name[0];
        String temp1 = name[1];
        String temp5 = temp + "," + temp1;
        doneflag = false;
        upflag = false;
        erroeflg = false;
        count = 0;
        be168.Sendf("0B", temp5);
        Log.d("morgan", "更新韌體");
        second = readfile(temp);
        Log.d("morgan", second.length + "B");
        dataflag = true;
        Updatafile();

    }

    /**
     * Blocks until every chunk is acknowledged or a wait times out. Only the handler sets upflag,
     * so this must run on a thread other than the one whose Looper delivers the handler's
     * messages.
     */
    public void Updatafile() {
        try {
            int intValue1 = 0; //開始
            int intValue2 = 4000; //分割長度

            Log.d("morgan", "wait");
            // Each wait gives up after 1001 polls of at least 5 ms, so roughly five seconds or
            // more.
            while (!upflag) {
                Thread.sleep(5);
                count++;

                if (count > 1000) {
                    erroeflg = true;
                    Log.d("morgan", "head更新超時");
                    break;

                }
            }
            // A header timeout reports "M,0" or "F,0". An error reply to the header still sets
            // upflag, and the erroeflg check ends the loop before any chunk is sent.
            if (!upflag) {
                if (!dataflag)
                    callback.getback("M,0");
                else
                    callback.getback("F,0");
            } else {
                // Example with 9000 bytes: i=0 and i=4000 send 4000-byte chunks flagged "00", and
                // i=8000 sends the last 1000 bytes flagged "FF". At a length that is an exact
                // multiple of 4000, every chunk goes out as "00".
                for (int i = intValue1; i < second.length; i = i + intValue2) {

                    // An error reply to the previous chunk stops here without sending "M,0"/"F,0",
                    // since the handler already forwarded that reply.
                    if (erroeflg)
                        break;

                    if ((i + intValue2) > second.length) {
                        // Cleared before the send, so the wait below only ends on the reply to
                        // this chunk.
                        upflag = false;

                        Log.d("morgan", "更新最後");
                        if (!dataflag)
                            be168.Send("4D", "FF", second, i, second.length - i);
                        else
                            be168.Send("46", "FF", second, i, second.length - i);
                        // Set right after the send, in time for the handler to forward this
                        // chunk's reply.
                        doneflag = true;
                        count = 0;
                        Log.d("morgan", "wait");
                        while (!upflag) {
                            Thread.sleep(5);
                            count++;

                            if (count > 1000) {
                                erroeflg = true;
                                Log.d("morgan", "end更新超時");
                                break;

                            }
                        }
                        if (!upflag) {
                            if (!dataflag)
                                callback.getback("M,0");
                            else
                                callback.getback("F,0");
                            break;

                        } else {
                            Log.d("morgan", "更新完成");

                        }

                    } else {
                        // Middle chunks are always exactly intValue2 bytes long.
                        upflag = false;

                        Log.d("morgan", "更新中間");
                        if (!dataflag)
                            be168.Send("4D", "00", second, i, intValue2);
                        else
                            be168.Send("46", "00", second, i, intValue2);
                        count = 0;

                        Log.d("morgan", "wait");
                        while (!upflag) {
                            Thread.sleep(5);
                            count++;

                            if (count > 1000) {
                                erroeflg = true;
                                Log.d("morgan", "更新超時");
                                break;

                            }
                        }
                        // Only a timeout reaches here; an error reply sets upflag and is caught at
                        // the top of the next pass.
                        if (!upflag) {
                            if (!dataflag)
                                callback.getback("M,0");
                            else
                                callback.getback("F,0");
                            break;

                        }
                    }
                }
            }
            Log.d("morgan", "end");
            // Commands are accepted again; an exception from the sleeps skips this line, and
            // updataflag stays set.
            updataflag = false;
        } catch (Exception e) {
        }
    }

    /**
     * The last four commands send no data of their own except USB, and they answer "U,2", "R,2",
     * "O,2" or "L,2" while an update runs.
     */
    public void USB(String in) {
        if (!updataflag)
            be168.Sendu(in);
        else callback.getback("U,2");
        Log.d("morgan", "USB");
    }

    public void Restart() {
        if (!updataflag)
            be168.Sendr();
        else callback.getback("R,2");
        Log.d("morgan", "重新啟動");
    }

    public void Shutdown() {
        if (!updataflag)
            be168.Sendo();
        else callback.getback("O,2");
        Log.d("morgan", "裝置關機");
    }

    public void Heartbeat() {
        if (!updataflag)
            be168.Sendl();
        else callback.getback("L,2");
        Log.d("morgan", "心跳回應");
    }

    public String getback() {
        return rawdata;
    }

    /**
     * Sizes the array from file.length(), which is 0 for a missing file, so a missing file yields
     * an empty array and a printed trace. A single read call fills it.
     */
    public byte[] readfile(String test) {

        File file = new File("/mnt/sdcard" + "/BE168/", test);
        byte[] Filecontent = new byte[(int) file.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(Filecontent, 0, Filecontent.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Filecontent;

    }

    private String rawdata;
    /**
     * Reply decoded from the frame being dispatched; it is reset to "" after each frame.
     */
    private String readcmd;
    /**
     * Separator written into log lines around port events.
     */
    public static String Divider = "==============";
}

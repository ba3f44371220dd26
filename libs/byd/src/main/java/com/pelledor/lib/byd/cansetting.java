/*
 * Opens a CAN bus through the platform MultiioCanManager service, keeps the latest frame for each
 * CAN id on an AsyncTask worker, and on demand passes each stored frame to one of three device
 * objects chosen by dev, which the getters then read as strings. A caller sets the device with
 * setdevice and the logging level with setck, then calls opencan or opencan_ver, which applies a
 * filter and starts the worker. Frames come in one of two ways: polled with getFrame when osver is
 * 1, or read as 16-byte records from the service's file descriptor and routed through a Handler
 * when osver is 0. Both ways fill idlist and a parallel data list under one lock. decode, called
 * repeatedly by the caller, drains those lists into the device object, optionally appending to an
 * hourly log file.
 */
package com.pelledor.lib.byd;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CanFrame;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.MultiioCanManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The worker receives the manager it reads from as its single argument; CanFrame is the progress
 * type and Integer the result type, though doInBackground returns null.
 */
public class cansetting extends AsyncTask<MultiioCanManager, CanFrame, Integer> {

    /**
     * Message code posted from the worker to the receive handler; the handler's switch acts on
     * this value alone and passes every message on to the superclass afterwards.
     */
    public static final int DATA_RECV_NOTIFY = 0x101;
    /**
     * Names accepted by getCanBaudRatetValue; a name's position here selects the same position in
     * CanConstant.CAN_BaudRate, so "250k" at index 5 selects CAN_BaudRate[5].
     */
    public static final String[] CANBUS_BAUD_RATE = new String[]{"10k", "20k", "50k", "100k", "125k", "250k", "500k", "1M"};
    /**
     * Mode names, mapped by position to CanConstant.CAN_Mode in the same way; "NORMAL_MODE" at
     * index 0 selects CAN_Mode[0].
     */
    public static final String[] CANBUS_MODE = new String[]{"NORMAL_MODE", "LOOKBACK_MODE", "LISTEN_MODE"};
    /**
     * Separator text that frames the open and decode markers written to the log file.
     */
    public static String Divider = "==============";
    private static int rcvCount = 0;
    /**
     * Digit table for bytesHex, which indexes it with values from 0 to 15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    CanMaskFilter cmf;
    /**
     * Filled from getSystemService by the open methods; it stays null until an open is tried,
     * which is why closePort checks it.
     */
    public MultiioCanManager mCANManager = null;
    public int timeout = 0;
    int setmask = 0, setfil1 = 0, setfil2 = 0, setfil3 = 0, setfil4 = 0;
    /**
     * Both are directories under external storage. The hourly text logs go in log, which the
     * constructor, the open methods and decode create when missing; zip is created by the two open
     * methods.
     */
    public String log = Environment.getExternalStorageDirectory() + "/EB/log/", zip = Environment.getExternalStorageDirectory() + "/EB/zip/";
    boolean isfilter = true;
    /**
     * Logging level from setck. With 0 nothing is written. Any positive value writes the open and
     * decode markers. With 1, decode adds one hex line per id. With 2, every received frame is
     * also buffered as text in tempdata and serialized by decode.
     */
    int savelog = 0;
    boolean isopen = false;
    /**
     * Replaced in the constructor by createRxHandler, since field initializers run before the
     * constructor body; Handler() binds to the looper of the thread that constructs this object.
     */
    Handler handler = new Handler();
    /**
     * File-name pattern: frames logged within one clock hour land in the same yyyy-MM-dd-HH.txt
     * file.
     */
    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd-HH");
    /**
     * Timestamp prefix ending in "=>", so the text written after it reads as part of the same
     * entry.
     */
    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
    private String mMode;
    /**
     * Reassigned by decode for each append; each write opens a new writer and closes it right
     * away.
     */
    FileWriter fw;
    /**
     * Stream over the service's descriptor, set only on the osver 0 path; doInBackground reads
     * 16-byte records from it.
     */
    FileInputStream mFis;
    ParcelFileDescriptor mPFd;
    /**
     * Counter for the bounded wait after decode clears the lists; decode resets it to 0 at the
     * start of each run.
     */
    int cktimeout = 0;
    /**
     * True once the log directory exists or has been created. Every log write is gated on it, and
     * while it is false decode retries directory creation as long as trycount is below 20.
     */
    public boolean filecreat = false;

    /**
     * Call before opening: the open methods read savelog to decide whether to write their session
     * markers. filterck is kept in isfilter.
     */
    public void setck(int logck, boolean filterck) {
        savelog = logck;
        isfilter = filterck;

    }

    public void setfil(int mask, int fil1, int fil2, int fil3, int fil4) {
        setmask = mask;
        setfil1 = fil1;
        setfil2 = fil2;
        setfil3 = fil3;
        setfil4 = fil4;
        Log.d("canlog", setmask + ";" + setfil1 + ";" + setfil2 + ";" + setfil3 + ";" + setfil4);

    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED, so read-only or absent media both
     * count as not present.
     */
    public static boolean isSDCardPresent() {
        Log.d("canlog", Environment.getExternalStorageState());
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Device selector from setdevice. Values 1, 2 and 3 choose byd, eeasy and tronetek for the
     * filter, decoding and getters. With any other value opencan returns false, decode decodes
     * nothing while still clearing its lists, and every getter returns "".
     */
    private int dev = 0;
    /**
     * Builds the receive handler first, so messages the worker posts later always find it. This
     * has to run on a thread that has a Looper, because Handler() needs one. Log directory
     * creation here is best effort: a failure is only printed.
     */
    public cansetting(Context context) {
        mcontext = context;
        createRxHandler(context);
        try {
            if (!new File(log).exists()) {
                new File(log).mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest payload per id on the polling path, at the same index as its id in idlist; entries
     * are clones of each frame's Data.
     */
    public ArrayList<int[]> datalistold = new ArrayList<int[]>();
    /**
     * Latest raw 16-byte record per id on the descriptor path, paired by index with idlist; decode
     * uses bytes 8 to 15 as the payload.
     */
    public ArrayList<byte[]> datalistnew = new ArrayList<byte[]>();
    /**
     * Distinct CAN ids in the order first seen since the last decode; index i pairs with index i
     * of whichever data list osver selects.
     */
    public ArrayList<Integer> idlist = new ArrayList<Integer>();

    /**
     * Device objects created with this instance. Each keeps its decoded values across decode
     * calls, and the getters read from them.
     */
    byd byd = new byd();
    eeasy eeasy = new eeasy();
    tronetek tronetek = new tronetek();


    /**
     * Context used only for getSystemService, held for the life of this object.
     */
    Context mcontext;

    /**
     * Opens the bus at 250k in NORMAL_MODE with the filter of the device chosen by dev. It
     * prepares the log directories when storage is mounted, writes a start marker, opens the bus,
     * sets the filter, gets the descriptor or falls back to polling, starts the worker and
     * completes the marker. It returns false when dev is not 1 to 3, when open returns a negative
     * value, or when an exception is caught, and then writes " Fail". An AsyncTask runs only once,
     * so reopening needs a new instance.
     */
    public boolean opencan() {

        Log.d("canlog", "open can");

        // Directories are set up only when storage is mounted; a failed mkdirs sets filecreat to
        // false, which skips every log write in this call.
        if (isSDCardPresent()) {
            filecreat = true;
            try {
                if (!new File(log).exists()) {
                    filecreat = new File(log).mkdirs();
                }
            } catch (Exception e) {
                filecreat = false;
            }

            try {
                if (!new File(zip).exists()) {
                    new File(zip).mkdirs();
                }
            } catch (Exception e) {
            }
            // Counts directory attempts; decode stops retrying creation once this reaches 20.
            trycount = trycount + 1;
        }

        if (filecreat) {
            try {
                if (savelog > 0) {
                    Date current = new Date();
                    // Appends to the current hourly file, creating it if absent; the stream is
                    // closed straight after the write, so no file handle stays open.
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);

                    // There is no newline here: the success or fail text written later completes
                    // the line, giving for example "<timestamp>=>============== open can:
                    // baud:250K mode: NORMAL_MODE Success Device byd==============".
                    String s = sdFormat.format(current) + Divider + " open can:";
                    fos.write(s.getBytes());

                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Looked up by name on every open; for dev 1 to 3 a null result makes open throw, which
        // the catch below turns into a false return.
        mCANManager = (MultiioCanManager) mcontext.getSystemService("Multiiocan");
        if (dev == 1) {
            mMode = "NORMAL_MODE";

            try {
                // A negative result from open skips to the failure marker after the branches.
                if (mCANManager.open(getCanBaudRatetValue("250k"), getCanModeValue(mMode)) >= 0) {
                    Log.d("canlog", "open can");
                    cmf = new CanMaskFilter();
                    // 0x1fffffff is 29 one-bits, the full width of an extended CAN id; the filter
                    // values come from the selected device object.
                    mCANManager.setFilter(cmf.setmask_filter(0x1fffffff, byd.filter));
                    try {
                        // osver is never set back to 0 in this class, so after one failed getFd
                        // every later open on this instance uses polling.
                        mPFd = mCANManager.getFd();
                    } catch (Throwable fde) {
                        // no file descriptor available: fall back to frame polling
                        osver = 1;
                    }
                    // On the descriptor path the stream must exist before execute, because the
                    // worker starts reading from it at once.
                    if (osver == 0) {
                        mFis = new FileInputStream(mPFd.getFileDescriptor());
                    }

                    // Starts the worker on the manager; isopen is set only after execute returns
                    // without throwing.
                    this.execute(mCANManager);
                    isopen = true;

                    if (filecreat) {
                        try {
                            if (savelog > 0) {
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");

                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);

                                String s = " baud:250K mode: " + mMode + " Success " + "Device byd" + Divider + "\n";
                                fos.write(s.getBytes());

                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dev == 2) {
            mMode = "NORMAL_MODE";

            try {
                if (mCANManager.open(getCanBaudRatetValue("250k"), getCanModeValue(mMode)) >= 0) {
                    Log.d("canlog", "open can");
                    cmf = new CanMaskFilter();
                    mCANManager.setFilter(cmf.setmask_filter(0x1fffffff, eeasy.filter));
                    try {
                        mPFd = mCANManager.getFd();
                    } catch (Throwable fde) {
                        osver = 1;
                    }
                    if (osver == 0)
                        mFis = new FileInputStream(mPFd.getFileDescriptor());

                    this.execute(mCANManager);
                    isopen = true;

                    if (filecreat) {
                        try {
                            if (savelog > 0) {
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");

                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);

                                String s = " baud:250K mode: " + mMode + " Success " + "Device eeasy" + Divider + "\n";
                                fos.write(s.getBytes());

                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dev == 3){
            mMode = "NORMAL_MODE";

            try {
                if (mCANManager.open(getCanBaudRatetValue("250k"), getCanModeValue(mMode)) >= 0) {
                    Log.d("canlog", "open can");
                    cmf = new CanMaskFilter();
                    mCANManager.setFilter(cmf.setmask_filter(0x1fffffff, tronetek.filter));
                    try {
                        mPFd = mCANManager.getFd();
                    } catch (Throwable fde) {
                        osver = 1;
                    }
                    if (osver == 0)
                        mFis = new FileInputStream(mPFd.getFileDescriptor());

                    this.execute(mCANManager);
                    isopen = true;

                    if (filecreat) {
                        try {
                            if (savelog > 0) {
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");

                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);

                                String s = " baud:250K mode: " + mMode + " Success " + "Device tronetek" + Divider + "\n";
                                fos.write(s.getBytes());

                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when dev is not 1 to 3 or when an open branch did not return; it completes the
        // start marker line with " Fail".
        if (filecreat) {
            try {
                if (savelog > 0) {
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);

                    String s = " Fail " + Divider + "\n";
                    fos.write(s.getBytes());

                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens with a caller-chosen baud and mode; unknown names fall back to the last table entries.
     * The filter always comes from byd regardless of dev, and ver is inserted after the divider in
     * the start marker. On failure it returns false without writing a fail text, so the marker
     * line stays open in the log.
     */
    public boolean opencan_ver(String baud, String mode,String ver) {

        Log.d("canlog", baud + ";" + mode);

        if (isSDCardPresent()) {
            filecreat = true;
            try {
                if (!new File(log).exists()) {
                    filecreat = new File(log).mkdirs();
                }
            } catch (Exception e) {
                filecreat = false;
            }

            try {
                if (!new File(zip).exists()) {
                    new File(zip).mkdirs();
                }
            } catch (Exception e) {
            }
            trycount = trycount + 1;
        }

        if (filecreat) {
            try {
                if (savelog > 0) {
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);

                    String s = sdFormat.format(current) + Divider + ver +" open can:";
                    fos.write(s.getBytes());

                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mMode = mode;


        mCANManager = (MultiioCanManager) mcontext.getSystemService("Multiiocan");
        try {
            if (mCANManager.open(getCanBaudRatetValue(baud), getCanModeValue(mode)) >= 0) {
                Log.d("canlog", "open" + baud + ";" + mode);
                cmf = new CanMaskFilter();
                mCANManager.setFilter(cmf.setmask_filter(0x1fffffff, byd.filter));
                try {
                    mPFd = mCANManager.getFd();
                } catch (Throwable fde) {
                    osver = 1;
                }
                if (osver == 0)
                    mFis = new FileInputStream(mPFd.getFileDescriptor());

                this.execute(mCANManager);
                isopen = true;

                if (filecreat) {
                    try {
                        if (savelog > 0) {
                            Date current = new Date();
                            File picfile = new File(log, sdFormat1.format(current) + ".txt");

                            if (!picfile.exists()) {
                                picfile.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(picfile, true);

                            String s = " baud:" + baud + " mode:" + mode + Divider + "\n";
                            fos.write(s.getBytes());

                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * cancel(false) only sets the cancelled flag, so the worker leaves its loop at the next
     * isCancelled check, after its current getFrame or read returns. The close result is ignored.
     * Stream close errors are only printed, and isopen becomes false even if closing failed.
     */
    public void closePort() {
        cancel(false);
        if (mCANManager != null) {
            if (mCANManager.close() == 0) {
            }
        }
        try {
            if (mFis != null) mFis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mPFd != null) mPFd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isopen = false;
    }

    /**
     * Runs on the worker thread until cancelled. On the polling path it stores the latest frame
     * per id itself, under the lock. On the descriptor path it reads one record into the shared
     * rcvData and posts a clone, leaving storage to the handler thread.
     */
    @Override
    protected Integer doInBackground(MultiioCanManager... cm) {

        MultiioCanManager mCanManager = cm[0];
        while (!isCancelled()) {
            CanFrame rcvframe = null;
            if (osver == 1) {
                // A fresh frame each pass, so the Data array posted for savelog 2 is not
                // overwritten by the next frame.
                rcvframe = new CanFrame();
                mCanManager.getFrame(rcvframe);
                lock.lock();

                try {

                    // An unknown id gives -1, which passes both bounds and appends to both lists.
                    // A found index updates only if datalistold has that slot, which keeps the two
                    // lists paired. The clone keeps stored arrays independent of the frame.
                    int i = idlist.indexOf(rcvframe.CanId);
                    if (i < idlist.size() && i < datalistold.size()) {
                        if (i == -1) {
                            idlist.add(rcvframe.CanId);
                            datalistold.add(rcvframe.Data.clone());
                        } else {
                            datalistold.set(i, rcvframe.Data.clone());
                        }
                    }

                } catch (Exception e) {
                    // Any failure clears both lists together, so no id is left pointing at another
                    // id's data.
                    e.printStackTrace();
                    datalistold.clear();
                    idlist.clear();
                }
                // Released before posting, so the handler and the 5 ms sleep do not hold up
                // decode.
                lock.unlock();
                if (savelog == 2) {
                    onDataReceivedold(rcvframe.CanId, rcvframe.Data);
                }

            } else if (osver == 0) {
                try {
                    // The clone matters because rcvData is refilled by the next read while the
                    // handler may still hold the posted message.
                    mFis.read(rcvData);
                    onDataReceivednew(rcvData.clone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        return null;
    }

    @Override
    protected void onProgressUpdate(CanFrame... frame) {
        synchronized (frame) {
            if (getCanModeValue(mMode) == 4) {

            }

        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Carries the id in arg1 and the int payload in obj. The 5 ms sleep runs on the worker after
     * each post, so the polling loop handles at most about 200 frames per second while savelog is
     * 2.
     */
    private void onDataReceivedold(int id, int[] buffer) {
        Message message = Message.obtain();
        message.what = DATA_RECV_NOTIFY;
        message.obj = buffer;
        message.arg1 = id;

        if (handler != null) {
            handler.sendMessage(message);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt status that catching InterruptedException cleared, so it
                // is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Posts only the raw record; the handler derives the id from its first four bytes.
     */
    private void onDataReceivednew(byte[] buffer) {
        Message message = Message.obtain();
        message.what = DATA_RECV_NOTIFY;
        message.obj = buffer;

        if (handler != null) {
            handler.sendMessage(message);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Handles DATA_RECV_NOTIFY on the looper of the constructing thread, choosing its path by
     * osver at handling time. On the polling path it only builds text, because the worker already
     * stored the frame. On the descriptor path it parses the id and stores the record under the
     * same lock decode uses, then builds text if savelog is 2.
     */
    private void createRxHandler(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DATA_RECV_NOTIFY: {
                        if (osver == 1) {
                            int[] bufferold = (int[]) msg.obj;
                            int idold = msg.arg1;

                            // Builds a line such as "ID: 00000123:[1, 2, 3]\r\n" from a
                            // zero-padded 8-digit hex id and Arrays.toString of the payload.
                            if (savelog == 2) {
                                try {

                                    dataarray = Arrays.toString(bufferold);
                                } catch (
                                        Exception e)

                                {
                                    e.printStackTrace();
                                }

                                // The buffer is cleared once it holds more than 2000 lines, before
                                // the next add, so it never exceeds 2001; lines not yet flushed by
                                // decode are dropped.
                                if (tempdata.size() > 2000) tempdata.clear();
                                tempdata.add("ID: " + String.format("%08x", idold) + ":" + dataarray + "\r\n");

                            }
                        } else if (osver == 0) {

                            byte[] buffernew = (byte[]) msg.obj;
                            int idnew = 0;
                            // While decode holds this lock, the handler thread waits here.
                            lock.lock();

                            // Example: bytes 34 12 00 F8 (hex) give 0x34 + 0x12*0x100 +
                            // 0x00*0x10000 + (0xF8 & 0x1f)*0x1000000 = 0x18001234; the mask drops
                            // the top three bits of byte 3.
                            try {

                                // 29-bit CAN id from the first four bytes, little-endian
                                idnew = ((0xff & buffernew[0]) + (0xff & buffernew[1]) * 0x100 + (0xff & buffernew[2]) * 0x10000 + (0x1f & buffernew[3]) * 0x1000000);
                                int i = idlist.indexOf(idnew);
                                // Same append-or-replace rule as the polling path; the stored
                                // array is the clone the worker posted, so no further copy is
                                // made.
                                if (i < idlist.size() && i < datalistnew.size()) {
                                    if (i == -1) {
                                        idlist.add(idnew);
                                        datalistnew.add(buffernew);
                                    } else {
                                        datalistnew.set(i, buffernew);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                datalistnew.clear();
                                idlist.clear();
                            }
                            lock.unlock();
                            if (savelog == 2) {
                                try {

                                    // Arrays.toString prints bytes as signed decimals, so 0xFF
                                    // appears as -1 here, unlike the hex lines decode writes.
                                    dataarray = Arrays.toString(buffernew);
                                } catch (
                                        Exception e)

                                {
                                    e.printStackTrace();
                                }

                                if (tempdata.size() > 2000) tempdata.clear();
                                tempdata.add("ID: " + String.format("%08x", idnew) + ":" + dataarray + "\r\n");

                            }
                        }

                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Text lines buffered by the handler when savelog is 2; decode writes the list out and empties
     * it.
     */
    ArrayList<String> tempdata = new ArrayList<String>();

    /**
     * Renders the first size values as uppercase hex pairs joined by single spaces, with no
     * trailing space; {0x1A, 0x05, 0xFF} with size 3 gives "1A 05 FF". Each value must lie in 0 to
     * 255, because v >>> 4 indexes the 16-entry table, and size must be between 1 and
     * bytes.length.
     */
    public static String bytesHex(int[] bytes, int size) {
        char[] hexChars = new char[size * 2];
        for (int j = 0; j < size; j++) {
            int v = bytes[j];
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s = "";
        for (int i = 0; i < hexChars.length - 2; i = i + 2) {
            s += new String(hexChars, i, 2) + " ";
        }
        return s += new String(hexChars, hexChars.length - 2, 2);
    }

    /**
     * 0 selects the descriptor path and 1 the polling path; the open methods set 1 when getFd
     * throws.
     */
    int osver = 0;
    /**
     * Incremented by each directory attempt in the open methods and in decode's retry; decode
     * retries only while it is below 20.
     */
    private int trycount = 0;

    /**
     * Holds the lock for the whole run, so neither receive path can change the lists mid-loop. It
     * writes a timestamp prefix, or retries directory creation while filecreat is false, then
     * flushes tempdata when savelog is 2. For each stored id it writes a hex line when savelog is
     * 1 and passes the payload to the device chosen by dev. It then clears the lists, so the next
     * call sees only frames received in between. File I/O and sleeps run on the caller's thread.
     */
    public void decode() {

        lock.lock();
        cktimeout = 0;

        if (filecreat) {
            try {
                if (savelog > 0) {
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    // The timestamp has no newline, so the first hex line below joins it, as in
                    // "<timestamp>=>00000123;01 02 03 04 05 06 07 08".
                    fw = new FileWriter(picfile, true);
                    fw.write(sdFormat.format(current));

                    fw.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Retries only while trycount is below 20 and storage is mounted; each retry adds one
            // to trycount.
            if (trycount < 20) {
                if (isSDCardPresent()) {
                    {
                        trycount = trycount + 1;

                        filecreat = true;
                        try {
                            if (!new File(log).exists()) {
                                filecreat = new File(log).mkdirs();
                            }
                        } catch (Exception e) {
                            filecreat = false;
                        }

                        if (filecreat) {
                            try {
                                if (savelog > 0) {
                                    Date current = new Date();
                                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                                    if (!picfile.exists()) {
                                        picfile.createNewFile();
                                    }
                                    // Writes a decode marker line, then a bare timestamp prefix,
                                    // matching the filecreat branch above.
                                    String s = sdFormat.format(current) + Divider + "decode" + Divider;
                                    fw = new FileWriter(picfile, true);
                                    fw.write(s + "\n");

                                    fw.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (savelog > 0) {
                                    Date current = new Date();
                                    File picfile = new File(log, sdFormat1.format(current) + ".txt");

                                    if (!picfile.exists()) {
                                        picfile.createNewFile();
                                    }
                                    fw = new FileWriter(picfile, true);
                                    fw.write(sdFormat.format(current));

                                    fw.close();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


        // Writes tempdata with Java serialization into the same hourly .txt file, so the file
        // mixes plain text with binary, and each call adds its own stream header. The concatenated
        // path names the same file because log ends in "/". tempdata is cleared even if the write
        // fails.
        if (savelog == 2) {
            if (tempdata.size() > 0) {
                try {
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");
                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(log + sdFormat1.format(current) + ".txt", true);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(tempdata);
                    oos.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempdata.clear();
            }
        }

        // Each hex line uses the first 8 values of the stored payload; ids are visited in
        // first-seen order.
        if (osver == 1) {
            for (int i = 0; i < idlist.size(); i++) {
                if (savelog == 1) {
                    String data = String.format("%08x", idlist.get(i)) + ";" + bytesHex(datalistold.get(i), 8) + "\n";

                    try {

                        Date current = new Date();
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");

                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        fw = new FileWriter(picfile, true);
                        fw.write(data);

                        fw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // dev selects which object decodes the id and payload; with any other value
                // nothing is decoded, but the lists are still cleared.
                if (dev == 1) {
                    byd.decode(idlist.get(i), datalistold.get(i));
                } else if (dev == 2) {
                    eeasy.decode(idlist.get(i), datalistold.get(i));
                } else if (dev == 3) {
                    tronetek.decode(idlist.get(i), datalistold.get(i));
                }
            }
            // After clearing, an id not received again before the next decode is not passed on;
            // the device objects keep their last decoded values.
            idlist.clear();
            datalistold.clear();
            // Waits while either list is non-empty. cktimeout rises by one per 10 ms sleep and the
            // loop breaks once it passes 50, so it sleeps at most 51 times, about 510 ms.
            while (idlist.size() != 0 || datalistold.size() != 0) {
                try {
                    cktimeout = cktimeout + 1;
                    Thread.sleep(10);
                    if (cktimeout > 50) break;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                Log.d("canlog", "data clear ");
            }
        } else if (osver == 0) {
            // Each record holds the id in bytes 0 to 3 and the payload in bytes 8 to 15; newdata
            // receives those eight bytes.
            for (int i = 0; i < idlist.size(); i++) {
                // payload bytes follow the 8-byte header
                for (int j = 8; j < 16; j++) {
                    // 0xff & turns a signed byte into 0 to 255, so byte -1 becomes 255, as
                    // bytesHex requires. newdata is reused for every id, so its contents are
                    // overwritten on the next pass.
                    newdata[j - 8] = 0xff & datalistnew.get(i)[j];
                }

                if (savelog == 1) {

                    String data = String.format("%08x", idlist.get(i)) + ";" + bytesHex(newdata, newdata.length) + "\n";
                    try {
                        Date current = new Date();
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");

                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        fw = new FileWriter(picfile, true);
                        fw.write(data);

                        fw.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (dev == 1) {
                    byd.decode(idlist.get(i), newdata);
                } else if (dev == 2) {
                    eeasy.decode(idlist.get(i), newdata);
                } else if (dev == 3) {
                    tronetek.decode(idlist.get(i), newdata);
                }
            }
            // Same clearing and bounded wait as the polling path, applied to the byte-record list.
            idlist.clear();
            datalistnew.clear();
            while (idlist.size() != 0 || datalistnew.size() != 0) {
                try {
                    cktimeout = cktimeout + 1;
                    Thread.sleep(10);
                    if (cktimeout > 50) break;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                Log.d("canlog", "data clear ");
            }
        }

        lock.unlock();
    }

    /**
     * Guards idlist and both data lists between the worker or handler that writes them and decode,
     * which reads and clears them.
     */
    Lock lock = new ReentrantLock();

    /**
     * Read buffer used only by the worker; it is sized for one 16-byte record and cloned before
     * each post.
     */
    byte[] rcvData = new byte[16];
    /**
     * Scratch payload reused by decode for every id on the descriptor path.
     */
    int[] newdata = new int[8];

    /**
     * True only when the list for the current osver is non-empty and the same length as idlist;
     * any other osver gives false.
     */
    public boolean dataOK() {
        boolean r = true;
        Log.d("canlog", "dataOK " + idlist.size());
        if (osver == 1) {
            if (datalistold.size() != idlist.size() || datalistold.size() == 0) {
                r = false;
            }
        } else if (osver == 0) {
            if (datalistnew.size() != idlist.size() || datalistnew.size() == 0) {
                r = false;
            }
        } else {
            r = false;
        }
        return r;

    }

    /**
     * Text form of the last payload, set by the handler and read straight after in the same
     * message.
     */
    String dataarray = "";

    /**
     * The loop length comes from CanConstant while names come from CANBUS_BAUD_RATE, so both
     * arrays must pair by position. equals is case-sensitive: "250K" matches nothing and gets the
     * last entry, while "250k" gets index 5.
     */
    private int getCanBaudRatetValue(String baudrate) {
        for (int index = 0; index < CanConstant.CAN_BaudRate.length; index++) {
            if (baudrate.equals(CANBUS_BAUD_RATE[index])) {
                return (CanConstant.CAN_BaudRate[index]);
            }
        }
        return (CanConstant.CAN_BaudRate[CanConstant.CAN_BaudRate.length - 1]);
    }

    /**
     * Maps the mode name by position; "NORMAL_MODE" gives CAN_Mode[0], and an unknown name gets
     * the last entry.
     */
    private int getCanModeValue(String mode) {
        for (int index = 0; index < CanConstant.CAN_Mode.length; index++) {
            if (mode.equals(CANBUS_MODE[index])) {
                return (CanConstant.CAN_Mode[index]);
            }
        }
        return (CanConstant.CAN_Mode[CanConstant.CAN_Mode.length - 1]);
    }

    /**
     * -1 means unset and gives "". DecimalFormat("#.#") keeps at most one decimal and drops ".0",
     * so 42.0 gives "42" and 42.36 gives "42.4".
     */
    public String getSpeed() {
        if (dev == 1) {
            return (byd.getSpeed() == -1) ? "" : new DecimalFormat("#.#").format(byd.getSpeed());
        } else if (dev == 2) {
            return (eeasy.getSpeed() == -1) ? "" : new DecimalFormat("#.#").format(eeasy.getSpeed());
        } else if (dev == 3) {
            return (tronetek.getSpeed() == -1) ? "" : new DecimalFormat("#.#").format(tronetek.getSpeed());
        } else return "";
    }

    /**
     * Uses -9999 as the unset value, since a current can be negative; -12.5 gives "-12.5".
     */
    public String getElectriccurrent() {

        if (dev == 1) {
            return (byd.getElectriccurrent() == -9999) ? "" : new DecimalFormat("#.#").format(byd.getElectriccurrent());
        } else if (dev == 2) {
            return (eeasy.getElectriccurrent() == -9999) ? "" : new DecimalFormat("#.#").format(eeasy.getElectriccurrent());
        } else if (dev == 3) {
            return (tronetek.getElectriccurrent() == -9999) ? "" : new DecimalFormat("#.#").format(tronetek.getElectriccurrent());
        } else return "";

    }

    /**
     * -1 means unset; mileage is trimmed to one decimal like speed.
     */
    public String getTotalMile() {
        if (dev == 1) {
            return (byd.getTotalMile() == -1) ? "" : new DecimalFormat("#.#").format(byd.getTotalMile());
        } else if (dev == 2) {
            return (eeasy.getTotalMile() == -1) ? "" : new DecimalFormat("#.#").format(eeasy.getTotalMile());
        } else if (dev == 3) {
            return (tronetek.getTotalMile() == -1) ? "" : new DecimalFormat("#.#").format(tronetek.getTotalMile());
        } else return "";

    }

    /**
     * Pedal value printed with String.valueOf; -1 gives "".
     */
    public String getAcceSW() {
        if (dev == 1) {
            return (byd.getAcceSW() == -1) ? "" : String.valueOf(byd.getAcceSW());
        } else if (dev == 2) {
            return (eeasy.getAcceSW() == -1) ? "" : String.valueOf(eeasy.getAcceSW());
        } else if (dev == 3) {
            return (tronetek.getAcceSW() == -1) ? "" : String.valueOf(tronetek.getAcceSW());
        } else return "";

    }

    /**
     * State of charge printed as-is; -1 gives "".
     */
    public String getBatterySOC() {
        if (dev == 1) {
            return (byd.getBatterySOC() == -1) ? "" : String.valueOf(byd.getBatterySOC());
        } else if (dev == 2) {
            return (eeasy.getBatterySOC() == -1) ? "" : String.valueOf(eeasy.getBatterySOC());
        } else if (dev == 3) {
            return (tronetek.getBatterySOC() == -1) ? "" : String.valueOf(tronetek.getBatterySOC());
        } else return "";
    }

    /**
     * For byd the value goes through String.valueOf in full, while eeasy and tronetek are trimmed
     * to one decimal.
     */
    public String getBatteryVoltage() {
        if (dev == 1) {
            return (byd.getBatteryVoltage() == -1) ? "" : String.valueOf(byd.getBatteryVoltage());
        } else if (dev == 2) {
            return (eeasy.getBatteryVoltage() == -1) ? "" : new DecimalFormat("#.#").format(eeasy.getBatteryVoltage());
        } else if (dev == 3) {
            return (tronetek.getBatteryVoltage() == -1) ? "" : new DecimalFormat("#.#").format(tronetek.getBatteryVoltage());
        } else return "";
    }

    /**
     * Supported for dev 1 and 2; dev 3 has no branch and gives "".
     */
    public String getDeceSW() {
        if (dev == 1) {
            return (byd.getDeceSW() == -1) ? "" : String.valueOf(byd.getDeceSW());
        } else if (dev == 2) {
            return (eeasy.getDeceSW() == -1) ? "" : String.valueOf(eeasy.getDeceSW());
        } else return "";
    }

    public String getBreakSW() {
        if (dev == 1) {
            return (byd.getBreakSW() == -1) ? "" : String.valueOf(byd.getBreakSW());
        } else if (dev == 2) {
            return (eeasy.getBreakSW() == -1) ? "" : String.valueOf(eeasy.getBreakSW());
        } else if (dev == 3) {
            return (tronetek.getBreakSW() == -1) ? "" : String.valueOf(tronetek.getBreakSW());
        } else return "";
    }


    /**
     * Returns the device's string directly with no unset check; dev 3 and others give "".
     */
    public String getGear() {
        if (dev == 1) {
            return byd.getGear();
        } else if (dev == 2) {
            return eeasy.getGear();
        } else return "";
    }

    /**
     * Door and similar getters use -1 as unset and cover only the devices listed in their
     * branches; any other dev gives "".
     */
    public String getFront() {
        if (dev == 1) {
            return (byd.getFront() == -1) ? "" : String.valueOf(byd.getFront());
        } else if (dev == 3) {
            return (tronetek.getFront() == -1) ? "" : String.valueOf(tronetek.getFront());
        } else return "";
    }

    /**
     * Supported only for dev 1.
     */
    public String getBatteryTemp() {
        if (dev == 1) {
            return (byd.getBatteryTemp() == -1) ? "" : String.valueOf(byd.getBatteryTemp());
        } else return "";
    }

    public String getBack() {
        if (dev == 1) {
            return (byd.getBack() == -1) ? "" : String.valueOf(byd.getBack());
        } else if (dev == 3) {
            return (tronetek.getBack() == -1) ? "" : String.valueOf(tronetek.getBack());
        } else return "";
    }

    public String getHighbeam() {
        if (dev == 1) {
            return (byd.getHighbeam() == -1) ? "" : String.valueOf(byd.getHighbeam());
        } else return "";
    }

    public String getLeft() {
        if (dev == 1) {
            return (byd.getLeft() == -1) ? "" : String.valueOf(byd.getLeft());
        } else return "";
    }

    public String getLeakage() {
        if (dev == 1) {
            return (byd.getLeakage() == -1) ? "" : String.valueOf(byd.getLeakage());
        } else return "";
    }

    public String getLowbeam() {
        if (dev == 1) {
            return (byd.getLowbeam() == -1) ? "" : String.valueOf(byd.getLowbeam());
        } else return "";
    }

    public String getMiddle() {
        if (dev == 1) {
            return (byd.getMiddle() == -1) ? "" : String.valueOf(byd.getMiddle());
        } else if (dev == 3) {
            return (tronetek.getMiddle() == -1) ? "" : String.valueOf(tronetek.getMiddle());
        } else return "";
    }

    public String getReversing() {
        if (dev == 1) {
            return (byd.getReversing() == -1) ? "" : String.valueOf(byd.getReversing());
        } else return "";
    }

    public String getRight() {
        if (dev == 1) {
            return (byd.getRight() == -1) ? "" : String.valueOf(byd.getRight());
        } else return "";
    }


    /**
     * A threshold instead of a single value: byd and tronetek readings at or below -20000 and
     * eeasy readings at or below -30000 count as unset; -1500 gives "-1500".
     */
    public String getRPM() {
        if (dev == 1) {
            return (byd.getRPM() > -20000) ? String.valueOf(byd.getRPM()) : "";
        } else if (dev == 2) {
            return (eeasy.getRPM() > -30000) ? String.valueOf(eeasy.getRPM()) : "";
        } else if (dev == 3) {
            return (tronetek.getRPM() > -20000) ? String.valueOf(tronetek.getRPM()) : "";
        } else return "";
    }

    /**
     * Getters from here through getMotorP cover dev 2 only.
     */
    public String getBusstatus() {
        if (dev == 2) {
            return (eeasy.getBusstatus() == -1) ? "" : String.valueOf(eeasy.getBusstatus());
        } else return "";
    }

    /**
     * -50 marks an unset motor temperature.
     */
    public String getMotorT() {
        if (dev == 2) {
            return (eeasy.getMotorT() == -50) ? "" : String.valueOf(eeasy.getMotorT());
        } else return "";
    }

    public String getBreakPower() {
        if (dev == 2) {
            return (eeasy.getBreakPower() == -1) ? "" : String.valueOf(eeasy.getBreakPower());
        } else return "";
    }

    public String getMotorP() {
        if (dev == 2) {
            return (eeasy.getMotorP() == -1) ? "" : String.valueOf(eeasy.getMotorP());
        } else return "";
    }

    /**
     * One-decimal format, dev 1 only.
     */
    public String getHighVoltage() {
        if (dev == 1) {
            return (byd.getHighVoltage() == -1) ? "" : new DecimalFormat("#.#").format(byd.getHighVoltage());
        } else return "";
    }

    public String getLowVoltage() {
        if (dev == 1) {
            return (byd.getLowVoltage() == -1) ? "" : new DecimalFormat("#.#").format(byd.getLowVoltage());
        } else return "";
    }

    /**
     * 0 marks unset here, so a real reading of 0 also shows as "".
     */
    public String getHighBattery() {
        if (dev == 1) {
            return (byd.getHighBattery() == 0) ? "" : String.valueOf(byd.getHighBattery());
        } else return "";
    }

    public String getLowBattery() {
        if (dev == 1) {
            return (byd.getLowBattery() == 0) ? "" : String.valueOf(byd.getLowBattery());
        } else return "";
    }

    /**
     * -100 marks an unset outside temperature; dev 3 only.
     */
    public String getOutsideT() {
        if (dev == 3) {
            return (tronetek.getOutsideT() == -100) ? "" : String.valueOf(tronetek.getOutsideT());
        } else return "";
    }

    /**
     * The tronetek-only getters through getTripMile use -1 as unset.
     */
    public String getACC() {
        if (dev == 3) {
            return (tronetek.getACC() == -1) ? "" : String.valueOf(tronetek.getACC());
        } else return "";
    }

    public String getAlert() {
        if (dev == 3) {
            return (tronetek.getAlert() == -1) ? "" : String.valueOf(tronetek.getAlert());
        } else return "";
    }

    public String getHandbrake() {
        if (dev == 3) {
            return (tronetek.getHandbrake() == -1) ? "" : String.valueOf(tronetek.getHandbrake());
        } else return "";
    }

    public String getON() {
        if (dev == 3) {
            return (tronetek.getON() == -1) ? "" : String.valueOf(tronetek.getON());
        } else return "";
    }

    public String getRear() {
        if (dev == 3) {
            return (tronetek.getRear() == -1) ? "" : String.valueOf(tronetek.getRear());
        } else return "";
    }

    /**
     * -50 marks an unset battery temperature, for dev 1 and 3.
     */
    public String getBatteryHighT() {
        if (dev == 1) {
            return (byd.getBatteryHighT() == -50) ? "" : String.valueOf(byd.getBatteryHighT());
        } else if (dev == 3) {
            return (tronetek.getBatteryHighT() == -50) ? "" : String.valueOf(tronetek.getBatteryHighT());
        } else return "";
    }

    public String getBatteryLowT() {
        if (dev == 1) {
            return (byd.getBatteryLowT() == -50) ? "" : String.valueOf(byd.getBatteryLowT());
        } else if (dev == 3) {
            return (tronetek.getBatteryLowT() == -50) ? "" : String.valueOf(tronetek.getBatteryLowT());
        } else return "";
    }

    public String getCharging() {
        if (dev == 3) {
            return (tronetek.getCharging() == -1) ? "" : String.valueOf(tronetek.getCharging());
        } else return "";
    }

    public String getCold1() {
        if (dev == 3) {
            return (tronetek.getCold1() == -1) ? "" : String.valueOf(tronetek.getCold1());
        } else return "";
    }

    public String getCold2() {
        if (dev == 3) {
            return (tronetek.getCold2() == -1) ? "" : String.valueOf(tronetek.getCold2());
        } else return "";
    }

    public String getTripMile() {
        if (dev == 3) {
            return (tronetek.getTripMile() == -1) ? "" : new DecimalFormat("#.#").format(tronetek.getTripMile());
        } else return "";
    }

    /**
     * The getters from here to the end cover dev 1 only and use -1 as unset, except the PACK
     * temperatures.
     */
    public String getABS() {
        if (dev == 1) {
            return (byd.getABS() == -1) ? "" : String.valueOf(byd.getABS());
        } else return "";
    }

    public String getHighTBattery() {
        if (dev == 1) {
            return (byd.getHighTBattery() == -1) ? "" : String.valueOf(byd.getHighTBattery());
        } else return "";
    }

    public String getLowTBattery() {
        if (dev == 1) {
            return (byd.getLowTBattery() == -1) ? "" : String.valueOf(byd.getLowTBattery());
        } else return "";
    }

    public String getLcharge() {
        if (dev == 1) {
            return (byd.getLcharge() == -1) ? "" : String.valueOf(byd.getLcharge());
        } else return "";
    }

    public String getLconnect() {
        if (dev == 1) {
            return (byd.getLconnect() == -1) ? "" : String.valueOf(byd.getLconnect());
        } else return "";
    }

    public String getLerror() {
        if (dev == 1) {
            return (byd.getLerror() == -1) ? "" : String.valueOf(byd.getLerror());
        } else return "";
    }

    /**
     * -50 marks an unset pack temperature.
     */
    public String getPACK1() {
        if (dev == 1) {
            return (byd.getPACK1() == -50) ? "" : String.valueOf(byd.getPACK1());
        } else return "";
    }

    public String getPACK2() {
        if (dev == 1) {
            return (byd.getPACK2() == -50) ? "" : String.valueOf(byd.getPACK2());
        } else return "";
    }

    public String getRcharge() {
        if (dev == 1) {
            return (byd.getRcharge() == -1) ? "" : String.valueOf(byd.getRcharge());
        } else return "";
    }

    public String getRconnect() {
        if (dev == 1) {
            return (byd.getRconnect() == -1) ? "" : String.valueOf(byd.getRconnect());
        } else return "";
    }

    public String getRerror() {
        if (dev == 1) {
            return (byd.getRerror() == -1) ? "" : String.valueOf(byd.getRerror());
        } else return "";
    }

    public String getWaterT1() {
        if (dev == 1) {
            return (byd.getWaterT1() == -1) ? "" : String.valueOf(byd.getWaterT1());
        } else return "";
    }

    public String getWaterT2() {
        if (dev == 1) {
            return (byd.getWaterT2() == -1) ? "" : String.valueOf(byd.getWaterT2());
        } else return "";
    }

    /**
     * Builds a query string from the caller's fields and the current getter values. Fields the
     * current dev does not support become empty parameters such as "&front_door=". gps_x goes to
     * latitude and gps_y to longitude, and all values are appended exactly as given.
     */
    public String get_log_url(String bus_no, String date_time, String emp_ID, String gps_x, String gps_y) {
        String url = "http://203.0.113.10:1111/ARTC.asmx/InsertARTC_electric?";
        url += "bus_no=" + bus_no;
        url += "&ARTC_electic_date=" + date_time;
        url += "&emp_ID=" + emp_ID;
        url += "&speed=" + getSpeed();
        url += "&shift=" + getGear();
        url += "&brake_switch=" + getBreakSW();
        url += "&battery_voltage=" + getBatteryVoltage();
        url += "&battery_total_current=" + getElectriccurrent();
        url += "&battery_SOC=" + getBatterySOC();
        url += "&battery_thermal_status=" + getBatteryTemp();
        url += "&leakage_status=" + getLeakage();
        url += "&front_door=" + getFront();
        url += "&middle_door=" + getMiddle();
        url += "&back_door=" + getBack();
        url += "&near_light=" + getLowbeam();
        url += "&far_light=" + getHighbeam();
        url += "&left_light=" + getLeft();
        url += "&right_light=" + getRight();
        url += "&reversing_light=" + getReversing();
        url += "&acceleration_pedal_degree=" + getAcceSW();
        url += "&brake_pedal_degree=" + getDeceSW();
        url += "&total_mileages=" + getTotalMile();
        url += "&latitude=" + gps_x;
        url += "&longitude=" + gps_y;

        return url;
    }

    /**
     * Call before opening: the open branch, filter, decode and getters all read dev, and no range
     * check is made here.
     */
    public void setdevice(int device) {
        dev = device;
    }
}

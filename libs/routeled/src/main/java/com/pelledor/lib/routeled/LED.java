/*
 * Drives a route LED sign over a serial port and keeps a daily text log of its traffic. The serial
 * controller and its receive handler are static, so each LED construction replaces the ones used
 * by every instance and by the static write. Callers pick a device number with seldev, which
 * closes the port, and then call openPort, which opens at 115200 baud for devices 5 and 7 and at
 * 9600 otherwise; Send routes text to a per-device encoder. Received data arrives as message 257
 * on the handler, is logged, and for device 5 is decoded into return codes passed to the callback,
 * which the constructor takes from the context. Every log write except the one in write is gated
 * by filecreat.
 */
package com.pelledor.lib.routeled;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LED {

    /**
     * Shared by all instances and null until the first constructor runs, so calling write before
     * any LED exists throws a NullPointerException outside its try.
     */
    private static SerialPortControl mSPC = null;
    private static Handler uartDataRecvHandler = null;
    /**
     * Log directory; each day gets its own file, named with the yyyy-MM-dd pattern plus .txt,
     * which every log write appends to.
     */
    static String log = Environment.getExternalStorageDirectory() + "/routeled/";
    /**
     * Chooses the encoder in Send and the baud rate in openPort; Send handles the values 0 to 7
     * and does nothing for any other value.
     */
    public int device;
    /**
     * Set when external storage reports mounted and the directory check does not throw.
     */
    public boolean filecreat = false;
    public static String Divider = "==============";
    public static String rawdata;
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Counts log setup attempts across openPort and the receive handler; the handler stops
     * retrying once the count reaches 20.
     */
    private int trycount = 0;
    luckyyu luckyyu = new luckyyu();
    apts apts = new apts();
    optotech optotech = new optotech();
    /**
     * Receives "00" right after Send for every device except 5, and decoded return codes from
     * received data for device 5.
     */
    private callback callback;

    public LED(Context context) {
        createRxHandler(context);
        // Throws ClassCastException if the context does not implement callback.
        callback = (callback) context;
    }

    /**
     * Writes the raw bytes to the port, then appends them to the day's log after a timestamp
     * ending in "=<", which marks outgoing data. No newline is added, and log errors are only
     * printed.
     */
    public static void write(byte[] data) {
        mSPC.write(data);
        try {
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=<");
            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date current = new Date();
            File picfile = new File(log, sdFormat1.format(current) + ".txt");
            if (!picfile.exists()) {
                picfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(picfile, true);
            try {
                fos.write(sdFormat.format(current).getBytes());
                fos.write(data, 0, data.length);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the storage state string equals MEDIA_MOUNTED; the state is also sent
     * to logcat.
     */
    public static boolean isSDCardPresent() {
        Log.d("morgan", Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the port if a controller exists and, while logging is on, appends a "close port" line
     * between dividers, creating the day's file if it is missing.
     */
    public void closePort() {
        try {
            if (mSPC != null) {
                mSPC.closePort();
                if (filecreat) {
                    try {
                        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile, true);
                        String s = sdFormat.format(current) + Divider + "close port" + Divider + "\n";
                        try {
                            fos.write(s.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up logging, opens the port and logs the result. Returns true only when a controller
     * exists and its openPort returns non-null.
     */
    public boolean openPort(String com) {
        Log.d("LED", "open port: " + com + " device: " + device);

        // Each mounted check counts as one attempt in trycount; filecreat is reset only if the
        // directory check throws.
        if (isSDCardPresent()) {
            filecreat = true;
            try {
                if (!(new File(log).exists()))
                    new File(log).mkdirs();
            } catch (Exception e) {
                filecreat = false;
            }
            trycount++;
        }

        if (filecreat) {
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile, true);
                // No newline here: the Success or Fail text below finishes the same log line, for
                // example "open port:COM1 Success Device: routeled device no.5" followed by a
                // divider.
                String s = sdFormat.format(current) + Divider + "open port:" + com;
                try {
                    fos.write(s.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Devices 5 and 7 use 115200 baud and every other device uses 9600, with the same 8, 1,
        // "None" settings in both cases.
        if (device == 5 || device == 7) {
            if (mSPC != null && mSPC.openPort(com, 115200, 8, 1, "None") != null) {
                // read is called only after a successful open, and before the success line is
                // logged.
                mSPC.read();

                if (filecreat) {
                    try {
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile, true);
                        String s = " Success Device: routeled device no." + device + Divider + "\n";
                        try {
                            fos.write(s.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        } else {
            if (mSPC != null && mSPC.openPort(com, 9600, 8, 1, "None") != null) {
                mSPC.read();

                if (filecreat) {
                    try {
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile, true);
                        String s = " Success Device: routeled device no." + device + Divider + "\n";
                        try {
                            fos.write(s.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }

        // Reached when the controller is null or its openPort returned null.
        if (filecreat) {
            try {
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile, true);
                String s = " Fail" + Divider + "\n";
                try {
                    fos.write(s.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the receive handler and a new shared controller that is given that handler. The
     * no-argument Handler binds to the calling thread's Looper, so the LED must be constructed on
     * a thread that has one.
     */
    private void createRxHandler(Context context) {
        uartDataRecvHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj holds the received bytes and arg1 holds how many of them are valid;
                    // only that prefix is logged and decoded.
                    case 257: {
                        byte[] buffer = (byte[]) msg.obj;
                        int size = msg.arg1;
                        if (filecreat) {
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
                                    fos.write(buffer, 0, size);
                                } finally {
                                    fos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // If logging is not set up yet, each message retries setup while
                            // trycount is below 20 and storage is mounted. On success, a
                            // createRxReceive marker is written and then the data itself, so the
                            // message that triggered setup still reaches the log.
                            if (trycount < 20 && isSDCardPresent()) {
                                trycount++;
                                filecreat = true;
                                try {
                                    if (!(new File(log).exists()))
                                        new File(log).mkdirs();
                                } catch (Exception e) {
                                    filecreat = false;
                                }

                                if (filecreat) {
                                    try {
                                        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date current = new Date();
                                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                        if (!picfile.exists()) {
                                            picfile.createNewFile();
                                        }
                                        FileOutputStream fos = new FileOutputStream(picfile, true);
                                        String s = sdFormat.format(current) + Divider + "createRxReceive" + Divider;
                                        try {
                                            fos.write(s.getBytes());
                                        } finally {
                                            fos.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                                            fos.write(buffer, 0, size);
                                        } finally {
                                            fos.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        // bytesHex throws when size is 0, and this call is outside any try.
                        Log.d("LED", "led " + bytesHex(buffer, 0, size));

                        // Only device 5 decodes replies: dataReceive fills datalist, each entry
                        // that decode accepts sends getReturncode to the callback, and the list is
                        // cleared afterwards so each entry is handled once.
                        if (device == 5) {
                            optotech.dataReceive(buffer, size);
                            if (!optotech.datalist.isEmpty()) {
                                for(int i=0;i<optotech.datalist.size();i++) {
                                    if (optotech.decode(optotech.datalist.get(i))) {
                                        LED.this.callback.getdata(optotech.getReturncode());
                                    }
                                }
                                optotech.datalist.clear();
                            }
                        }
                        break;

                    }
                }
                super.handleMessage(msg);
            }
        };
        // Assigned after the handler is built, so the shared controller is always bound to the
        // handler of the most recently constructed LED.
        if (uartDataRecvHandler != null)
            mSPC = new SerialPortControl(context, uartDataRecvHandler);
    }

    /**
     * Always closes the port, even when the device number is unchanged, so openPort must be called
     * again before sending.
     */
    public void seldev(int device1) {
        if (device != device1)
            device = device1;

        closePort();

        Log.d("LED", "seldev: " + device);
    }

    /**
     * For every device except 5, "00" goes to the callback as soon as the encoder returns; device
     * 5 replies come later through the receive handler. Devices 0 and 7 make the same call.
     */
    public void Send(String data) {
        Log.d("LED", "Send: " + data);
        if (device == 0) {
            luckyyu.Send_route(data);
            callback.getdata("00");
        } else if (device == 1) {
            luckyyu.datapro(data);
            callback.getdata("00");
        } else if (device == 2) {
            luckyyu.SendData8(data);
            callback.getdata("00");
        } else if (device == 3) {
            apts.Send_route(data);
            callback.getdata("00");
        } else if (device == 4) {
            // Device 4 passes the fixed hex strings "0B", "00" and "0B" as its extra arguments.
            optotech.SendData(data,"0B","00","0B");
            callback.getdata("00");
        } else if (device == 5) {
            optotech.SendData(data);
        } else if (device == 6) {
            luckyyu.Send_route1(data);
            callback.getdata("00");
        } else if (device == 7) {
            luckyyu.Send_route(data);
            callback.getdata("00");
        }
    }

    /**
     * Formats length bytes, starting at offset, as uppercase hex pairs joined by commas; for
     * example, 0x01, 0xFF gives "01,FF". With length 0 the last slice starts at -2 and throws.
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

}

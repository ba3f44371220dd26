/*
 * Opens a serial port through a shared SerialPortControl and decodes incoming bytes with one of
 * three decoders, chosen by deviceflag. SerialPortControl delivers each received chunk as a
 * message with what 257 to a Handler. The handler splits the chunk into frames and passes the
 * accepted ones to the Context, cast as dmscalback. When savefile is on, port events and raw
 * chunks are appended with timestamps to a per-day text file under DMS on external storage. The
 * constructor must run first, then setdevice, then openPort, so that baud rate and decoder match.
 * mSPC and the handler are static, so every DMS instance shares them.
 */
package com.pelledor.lib.dms;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DMS {
    /**
     * Static fields: each new DMS replaces both the port control and its handler for all
     * instances, so the most recently constructed DMS receives all serial data.
     */
    private static SerialPortControl mSPC = null;
    private static Handler uartDataRecvHandler = null;
    /**
     * True only when the storage state equals MEDIA_MOUNTED, so a read-only mount returns false.
     */
    public static boolean isSDCardPresent() {
        Log.d("jordan", Environment.getExternalStorageState());
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    public static String Divider="==============";
    /**
     * Directory for the log files, with a trailing slash; each file inside is named after the
     * current date, for example 2019-01-02.txt.
     */
    String log= Environment.getExternalStorageDirectory()+"/DMS/" ;
    /**
     * Chooses decoder and baud rate: 0 uses transDevice at 9600, 1 uses frameDecoder at 115200 and
     * 2 uses trans1Device at 9600; any other value makes openPort return false and the handler
     * decode nothing.
     */
    int deviceflag = 0;
    trans transDevice = new trans();
    trans1 trans1Device = new trans1();
    lsbt frameDecoder = new lsbt();
    /**
     * Counts decoded frames with status "00" since the last report; set back to 0 when a mode 0 or
     * 2 port opens, on any other status, and when it reaches 30.
     */
    public int timer = 0;
    /**
     * Set only by setdevice; while false no log file is written, even when the directory is ready.
     */
    boolean savefile=false;
    /**
     * True once the log directory exists or mkdirs succeeded; every file write checks it first.
     */
    public boolean filecreat = false;
    /**
     * Counts directory setup attempts from openPort and from the handler; the handler retries
     * setup only while this is below 20.
     */
    private int trycount = 0;
    Context mcontext;
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * The context must implement dmscalback or the cast throws ClassCastException; the handler is
     * built before the port control because SerialPortControl takes it as an argument.
     */
    public DMS(Context context) {
        createRxHandler(context);
        mcontext = context;
        callback= (dmscalback)context;
    }
    dmscalback callback;

    /**
     * Static pass-through to the shared port control, so a DMS must have been constructed first,
     * since mSPC starts null.
     */
    public static void write(byte[] data) {
        mSPC.write(data);
    }

    /**
     * Closes the port and, when logging is on, appends a close marker to today's file; does
     * nothing when no port control exists.
     */
    public void closePort() {
        if (mSPC != null) {
            mSPC.closePort();
            if(filecreat){
                try {
                    if(savefile){
                        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                        SimpleDateFormat sdFormat1=   new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        // The file name comes from the current date, so a close at 2019-01-02
                        // 03:04:05 appends to DMS/2019-01-02.txt; FileOutputStream opened with
                        // true appends instead of truncating.
                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile, true);
                        String s=sdFormat.format(current)+Divider+"close port"+Divider +"\n";
                        fos.write(s.getBytes());
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prepares the log directory, records the attempt, then opens port s with the settings for
     * deviceflag and starts reading. Returns false if mSPC is null, the port open returns null, or
     * deviceflag is not 0 to 2. Reads deviceflag and savefile, so setdevice must come first.
     */
    public boolean openPort(String s) {
        Log.d("jordan", "dms open port " + s +"devices "+deviceflag);
        if(isSDCardPresent()){
            // Set to true first, then replaced by the result of mkdirs only when the directory is
            // missing; an existing directory leaves it true.
            filecreat=true;
            try {
                File  File = new File(this.log);
                if (!File.exists()) {
                    filecreat = File.mkdirs();
                }
            } catch (Exception e) {
                filecreat=false;
            }
            trycount++;
        }
        if(filecreat){
            try {
                if(savefile) {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");
                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);
                    // No newline here: the success or fail text appended below completes the
                    // record, e.g. "2019-01-02 03:04:05=>==============open port:COM1 Success
                    // Device:Trans==============".
                    String s1 = sdFormat.format(current) + Divider + "open port:" + s;
                    fos.write(s1.getBytes());
                    fos.close();
                }
            }catch (Exception e) {
              e.printStackTrace();
            }
        }
        if(deviceflag==0){
            if (mSPC != null) {
                // 9600 baud, 8 data bits, 1 stop bit, no parity; a null result falls through to
                // the Fail record at the end.
                if (mSPC.openPort(s, 9600, 8, 1, "None") != null) {
                    mSPC.read();
                    // Restarts the count of "00" frames for the new session.
                    timer = 0;
                    if (filecreat) {
                        try {
                            if (savefile) {
                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);
                                String s1 = " Success Device:Trans" + Divider + "\n";
                                fos.write(s1.getBytes());
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        }else if(deviceflag==1){
            if (mSPC != null) {
                // Mode 1 runs at 115200 and leaves timer alone, because its frames skip the status
                // counting.
                if (mSPC.openPort(s, 115200, 8, 1, "None") != null) {
                    mSPC.read();
                    if (filecreat) {
                        try {
                            if (savefile) {
                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);
                                String s1 = " Success Device:Lsbt" + Divider + "\n";
                                fos.write(s1.getBytes());
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        }else if(deviceflag==2){
            if (mSPC != null) {
                if (mSPC.openPort(s, 9600, 8, 1, "None") != null) {
                    mSPC.read();
                    timer = 0;
                    if (filecreat) {
                        try {
                            if (savefile) {
                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                Date current = new Date();
                                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                if (!picfile.exists()) {
                                    picfile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(picfile, true);
                                String s1 = " Success Device:Trans1" + Divider + "\n";
                                fos.write(s1.getBytes());
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        }
        // Reached on every failure path; finishes the open-port record with " Fail".
        if(filecreat){
            try {
                if(savefile) {
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");
                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);
                    String s1 = " Fail" + Divider + "\n";
                    fos.write(s1.getBytes());
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the receive handler, then a SerialPortControl bound to it, storing both in the static
     * fields. The Handler's no-argument constructor binds it to the Looper of the calling thread.
     */
    private void createRxHandler(Context context){
        uartDataRecvHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // data received from the serial port
                    case 257:
                        // obj carries the byte array and arg1 the count of valid bytes; only the
                        // first size bytes are logged and decoded.
                        byte[] buffer = (byte[]) msg.obj;
                        int size = msg.arg1;
                        if(filecreat){
                            try {
                                if(savefile) {
                                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date current = new Date();
                                    File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                    if (!picfile.exists()) {
                                        picfile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(picfile, true);
                                    // The timestamp is written with no separator, followed by the
                                    // raw chunk, so the day file mixes text and binary bytes.
                                    fos.write(sdFormat.format(current).getBytes());
                                    fos.write(buffer, 0, size);
                                    fos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // If the directory was not ready, setup is retried on each received
                            // chunk while trycount is under 20 and storage is mounted.
                            if(trycount<20 && isSDCardPresent()){
                                trycount++;
                                filecreat = true;
                                try {
                                    File File = new File(log);
                                    if (!File.exists()) {
                                        filecreat = File.mkdirs();
                                    }
                                } catch (Exception e) {
                                    filecreat = false;
                                }
                                if (filecreat) {
                                    try {
                                        if (savefile) {
                                            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                            Date current = new Date();
                                            File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                            if (!picfile.exists()) {
                                                picfile.createNewFile();
                                            }
                                            FileOutputStream fos = new FileOutputStream(picfile, true);
                                            // Marks that logging began late; the current chunk is
                                            // then written so it is still recorded.
                                            String s = sdFormat.format(current) + Divider + "createRxReceive" + Divider;
                                            fos.write(s.getBytes());
                                            fos.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (savefile) {
                                            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                            Date current = new Date();
                                            File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                            if (!picfile.exists()) {
                                                picfile.createNewFile();
                                            }
                                            FileOutputStream fos = new FileOutputStream(picfile, true);
                                            fos.write(sdFormat.format(current).getBytes());
                                            fos.write(buffer, 0, size);
                                            fos.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Exceptions from the decoders or the callback are printed here, so
                        // handleMessage still goes on to clear mesgflag.
                        try {
                                if (deviceflag == 0) {
                                    // dataReceive takes the chunk and datalist is then read for
                                    // frames; getStatus is read only for frames that datadecode
                                    // accepts.
                                    transDevice.dataReceive(buffer, size);
                                    if (!transDevice.datalist.isEmpty()) {
                                        for (int i = 0; i < transDevice.datalist.size(); i++) {
                                            if (transDevice.datadecode(transDevice.datalist.get(i))) {
                                                // "00" frames are reported only every 30th time: the
                                                // first 29 give no callback and the 30th is sent,
                                                // resetting timer. Any other status is sent at once
                                                // and resets the count.
                                                if (getStatus().equals("00")) {
                                                    timer++;
                                                } else {
                                                    callback.dmscallback(transDevice.datalist.get(i));
                                                    timer = 0;
                                                }
                                                if (timer == 30) {
                                                    callback.dmscallback(transDevice.datalist.get(i));
                                                    timer = 0;
                                                }
                                            }
                                        }
                                        // Emptied after the loop so these frames are not walked
                                        // again when the next chunk arrives.
                                        transDevice.datalist.clear();
                                    }
                            }else if(deviceflag==1){
                                // Mode 1 forwards every frame that decode accepts, with no status
                                // counting.
                                frameDecoder.dataReceive1(buffer,size);
                                if(!frameDecoder.datalist1.isEmpty()){
                                    for(int i=0;i<frameDecoder.datalist1.size();i++){
                                        if(frameDecoder.decode(frameDecoder.datalist1.get(i))){
                                            callback.dmscallback(frameDecoder.datalist1.get(i));
                                        }
                                    }
                                    frameDecoder.datalist1.clear();
                                }
                            }else  if(deviceflag==2){
                                trans1Device.dataReceive(buffer, size);
                                if (!trans1Device.datalist.isEmpty()) {
                                    for (int i = 0; i < trans1Device.datalist.size(); i++) {
                                        // Mode 2 broadcasts every frame before decoding, whether
                                        // or not it decodes; reporting then follows the same
                                        // 30-frame rule as mode 0.
                                        bsbbroadcast(trans1Device.datalist.get(i),trans1Device.datalist.get(i).length);
                                        if (trans1Device.datadecode(trans1Device.datalist.get(i))) {
                                            if (getStatus().equals("00")) {
                                                timer++;
                                            } else {
                                                callback.dmscallback(trans1Device.datalist.get(i));
                                                timer = 0;
                                            }
                                            if (timer == 30) {
                                                callback.dmscallback(trans1Device.datalist.get(i));
                                                timer = 0;
                                            }
                                        }
                                    }
                                    trans1Device.datalist.clear();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Reset after every message, whatever its what code.
                mSPC.mesgflag = false;
                super.handleMessage(msg);
            }
        };
        if (uartDataRecvHandler != null) {
            mSPC = new SerialPortControl(context, uartDataRecvHandler);
        }
    }
    /**
     * Starts one new thread per call, which sends a "sendbsb" broadcast with extras "data" and
     * "size".
     */
    public void bsbbroadcast(byte[] rxData,int buffer_count){
        senddms send = new senddms(rxData,buffer_count);
        send.start();
    }

    /**
     * Holds one frame and its length until run sends them through mcontext.
     */
    private class senddms extends Thread {
        byte[] data ;
        int size ;
        public senddms(byte[] Data,int Size) {
            this.data = Data;
            this.size= Size;
        }
        @Override
        public void run() {
            super.run();
            try {
                Intent inten = new Intent("sendbsb");
                inten.putExtra("data", data);
                inten.putExtra("size", size);
                mcontext.sendBroadcast(inten);
                Log.d("jordan", "sendBroadcast");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only modes 0 and 2 have a send; in any other mode the call does nothing.
     */
    public void send(String date,String speed,String RPM,String BR){
        if(deviceflag==0){
            transDevice.send(date,speed,RPM,BR);
        }else if(deviceflag==2){
            trans1Device.send(date,speed,RPM,BR);
        }
    }

    /**
     * Formats the first size bytes as uppercase hex pairs separated by single spaces; {0x0A, 0xFF}
     * with size 2 gives "0A FF". The loop stops one pair early, so the last pair has no trailing
     * space. size must be from 1 to bytes.length.
     */
    public static String bytesHex(byte[] bytes,int size) {
        char[] hexChars = new char[size* 2];
        for ( int j = 0; j < size; j++ ) {
            // & 0xFF turns the signed byte into 0 to 255 before indexing, so byte -1 becomes 255
            // and yields "F" and "F".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s="";
        for(int i=0;i<hexChars.length-2;i=i+2){
            s=s+new String(hexChars,i,2)+" ";
        }
        s=s+new String(hexChars,hexChars.length-2,2);
        return s;
    }
    /**
     * Copies a list of Byte objects into a byte array; at the first element that is not a Byte the
     * copy stops, and the remaining slots stay 0.
     */
    private byte[] get(ArrayList list)
    {
        byte[] in=new byte[list.size()];
        try{
            for(int i=0;i<list.size();i++){
                Byte Integer = (Byte) list.get(i);
                in[i]=Integer.byteValue();
            }
        }catch(Exception e){
        }
        return in;
    }

    /**
     * Delegates to the active decoder; mode 1 and unknown modes return false.
     */
    public boolean decode(byte[] in){
        if(deviceflag==0){
            return transDevice.datadecode(in);
        }else if(deviceflag==2){
            return trans1Device.datadecode(in);
        }
        return false;
    }
    /**
     * Returns "" outside modes 0 and 2; the handler compares this result with "00".
     */
    public String getStatus(){
        if(deviceflag==0){
            return transDevice.getStatus();
        }else if(deviceflag==2){
            return trans1Device.getStatus();
        }
        return "";
    }
    /**
     * Same mode dispatch as getStatus, with "" as the fallback.
     */
    public String getTce(){
        if(deviceflag==0){
            return transDevice.getTce();
        }else if(deviceflag==2){
            return trans1Device.getTce();
        }
        return "";
    }
    /**
     * Same mode dispatch, with "" as the fallback.
     */
    public String getRawdata(){
        if(deviceflag==0){
            return transDevice.getRawdata();
        }else if(deviceflag==2){
            return trans1Device.getRawdata();
        }
        return "";
    }

    /**
     * s picks the baud rate and decoder and b turns day-file logging on. Changing s while a port
     * is open switches decoding of later chunks but not the baud rate.
     */
    public void setdevice(int s,boolean b){
        Log.d("jordan","dms Device " + s);
        deviceflag=s;
        savefile=b;
    }

    /**
     * Read from the mode 1 decoder whatever deviceflag is.
     */
    public String getActivity_par(){
        return frameDecoder.getActivity_par();
    }
    public String getAcceleration_par(){
        return frameDecoder.getAcceleration_par();
    }
}

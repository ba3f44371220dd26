/*
 * Drives a serial-port fare validator that speaks one of four wire protocols, selected by an
 * integer device index. Callers pick the protocol with setdevice, then call openPort, which opens
 * the shared SerialPortControl at that protocol's baud rate and starts reading. Incoming chunks
 * arrive as Handler messages. Each chunk goes to the chosen protocol object's dataReceive, and the
 * frames it collects are passed to the host's ticketcallback.rawdata. Outgoing Send* calls and the
 * get* accessors forward to the same protocol object. When external storage is mounted, port
 * events and raw received bytes are appended to one text log file per day.
 */
package com.pelledor.lib.validator;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance owns four protocol objects, but only the one matching device is used by any
 * dispatch, send or get call; the port control and receive handler are static, so a later instance
 * replaces those of an earlier one.
 */
public class validator {

    /**
     * Shared port control, created in createRxHandler; it stays null until the first validator is
     * constructed, and closePort, openPort and write rely on it.
     */
    private static SerialPortControl mSPC = null;
    /**
     * Static receive handler given to SerialPortControl; each construction overwrites it.
     */
    private static android.os.Handler uartDataRecvHandler = null;
    /**
     * Marker placed around event names in the daily log, for example divider, "close port",
     * divider.
     */
    public static String Divider = "==============";
    /**
     * Maps a nibble value 0 to 15 to its uppercase hex digit for bytesHex.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Protocol object for device 0; its log directory is also created whenever logging is set up.
     */
    mitac mitac = new mitac();
    fep fep = new fep();
    acer acer = new acer();
    acer1 acer1 = new acer1();
    /**
     * Directory for the daily log files under external storage; the trailing slash is only part of
     * the string, because files are built with new File(log, name).
     */
    String log = Environment.getExternalStorageDirectory() + "/mitac/";
    /**
     * True once external storage was found mounted and directory creation did not throw; every log
     * write is skipped while it is false.
     */
    public boolean filecreat = false;
    /**
     * Counts logging setup attempts; the receive handler retries setup only while this is below
     * 20, and counts only attempts made while storage is mounted.
     */
    private int trycount = 0;
    /**
     * Protocol index: 0, 1, 2 or 3 selects a protocol object; any other value makes sends no-ops,
     * getters return "" or -1, and openPort fail.
     */
    int device = 0;
    /**
     * Host listener that receives every decoded frame; it is taken from the constructor's Context.
     */
    ticketcallback ticketcallback;

    /**
     * Returns true only when the primary external storage state is MEDIA_MOUNTED, and logs that
     * state on each call.
     */
    public static boolean isSDCardPresent() {
        Log.d("validator",Environment.getExternalStorageState());
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * createRxHandler runs first, so the static port control exists even if the cast below throws;
     * the Handler it creates needs a Looper on the calling thread.
     */
    public validator(Context context) {
        createRxHandler(context);
        // The Context must implement ticketcallback, otherwise this cast throws ClassCastException
        // and the instance is not created.
        ticketcallback = (ticketcallback) context;
    }

    /**
     * Does nothing while no validator has been constructed; otherwise it closes the port and, if
     * logging is active, appends a timestamped close marker line.
     */
    public void closePort() {
        if (mSPC != null) {
            mSPC.closePort();
            // The log file is opened, appended and closed on each write, so no stream stays open
            // between events.
            if (filecreat) {
                try {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    // The file name comes from the current date, so logging starts a new file each
                    // calendar day, and the file is created if it is missing.
                    File picfile = new File(log, sdFormat1.format(current) + ".txt");
                    if (!picfile.exists()) {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile, true);
                    String s = sdFormat.format(current)+ Divider +"close port"+Divider+"\n";
                    fos.write(s.getBytes());
                    fos.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Returns true only when the port control exists and its openPort returns non-null for the
     * current device; call setdevice first, because the device decides the baud rate and the
     * success label.
     */
    public boolean openPort(String com1){

            Log.d("validator","open port "+com1);

        // Logging is set up only when storage is mounted; without it filecreat keeps its earlier
        // value and trycount does not change.
        if (isSDCardPresent()){
            // The flag is set optimistically and cleared only if directory creation throws; a
            // false return from mkdirs leaves it true.
            filecreat = true;
            try {
                // The daily log directory is created before any file is written under it.
                if(!new File(log).exists()){
                    new File(log).mkdirs();
                }
            }catch (Exception e){
                filecreat = false;
            }
            try {
                // The device-0 object's own log directory is also prepared here, and any failure
                // is ignored so that it cannot disable logging.
                if(!new File(mitac.log).exists()){
                    new File(mitac.log).mkdirs();
                }
            }catch (Exception e){

            }
            // A setup attempt is counted here, so the receive handler later gets 19 more tries if
            // this one did not enable logging.
            trycount++;
        }
        // This line has no newline; the success or fail text written later finishes it, giving one
        // line per open attempt.
        if (filecreat){
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile, true);
                // Example result: timestamp "=>", divider, "open port:" and the port name, later
                // followed by " Success Device:..." or " Fail" plus divider and newline.
                String s = sdFormat.format(current)+ Divider +"open port:"+com1;
                fos.write(s.getBytes());
                fos.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

            // Each branch differs only in baud rate and log label: devices 0, 2 and 3 use 115200
            // and device 1 uses 57600, all with 8 data bits, 1 stop bit and no parity.
            if (device == 0) {
                if (mSPC != null) {
                    Log.d("validator","mitac ");
                    // A null return from the port control means the open failed, and control falls
                    // through to the fail log and false.
                    if (mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
                        // Reading must start after a successful open; received data then reaches
                        // uartDataRecvHandler as what-257 messages.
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
                                String s = " Success Device:mitac"+Divider+"\n";
                                fos.write(s.getBytes());
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Success returns at once, so the shared fail line below is written only
                        // when no branch opened the port.
                        return true;
                    }
                }
            } else if (device == 1) {
                if (mSPC != null) {
                    Log.d("validator","fep ");
                    if (mSPC.openPort(com1, 57600, 8, 1, "None") != null) {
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
                                String s = " Success Device:fep"+Divider+"\n";
                                fos.write(s.getBytes());
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                }
            } else if (device == 2) {
                if (mSPC != null) {
                    Log.d("validator","acer ");
                    if (mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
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
                                String s = " Success Device:acer"+Divider+"\n";
                                fos.write(s.getBytes());
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                }
            } else if (device == 3) {
                if (mSPC != null) {
                    Log.d("validator","acer1 ");
                    if (mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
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
                                String s = " Success Device:acer1"+Divider+"\n";
                                fos.write(s.getBytes());
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                }
            }
        // Reached when the port control is null, the device index is unknown, or the open returned
        // null.
        if (filecreat) {
            try {
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log, sdFormat1.format(current) + ".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile, true);
                String s = " Fail"+Divider+"\n";
                fos.write(s.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            // A false return leaves filecreat and the directories as set above.
            return false;
    }

    /**
     * Builds the receive handler and then the port control that posts to it; the handler must
     * exist first because it is passed to the SerialPortControl constructor.
     */
    private void createRxHandler(Context context) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so
        // handleMessage runs on that thread, which is usually the main thread.
        uartDataRecvHandler = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Only what-257 messages carry received bytes; every other message falls to
                // default and is passed to the superclass.
                switch (msg.what) {
                    // received UART data
                    case 257:
                        // obj holds the read buffer and arg1 the number of valid bytes in it;
                        // bytes past arg1 are ignored throughout.
                        byte[] buffer = (byte[]) msg.obj;
                        int size = msg.arg1;
                        // Logs the valid bytes as comma-separated hex, for example 0x0A 0xFF gives
                        // "0A,FF".
                        Log.d("validator", bytesHex(buffer, 0, size));
                        // While logging is active, each chunk is written raw after a timestamp
                        // with no separator or newline, so binary frames follow one another in the
                        // file.
                        if (filecreat){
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
                                    // The finally block closes the stream even if one of the two
                                    // writes throws; the outer catch then only prints the error.
                                    fos.write(sdFormat.format(current).getBytes());
                                    fos.write(buffer,0,size);
                                } finally {
                                    fos.close();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else if (trycount < 20) {
                            // While logging is off and fewer than 20 counted attempts were made,
                            // each received chunk retries setup; while storage stays unmounted,
                            // nothing is counted and the check repeats on every chunk.
                            if (isSDCardPresent()){
                                trycount++;
                                // The attempt is counted before the directories are created, so an
                                // attempt that then throws still uses up one of the 20.
                                filecreat = true;
                                try {
                                    if(!new File(log).exists()){
                                        new File(log).mkdirs();
                                    }
                                }catch (Exception e){
                                    // Only an exception clears the flag; the chunk is then not
                                    // logged, but it is still decoded below.
                                    filecreat = false;
                                }
                                try {
                                    if(!new File(mitac.log).exists()){
                                        new File(mitac.log).mkdirs();
                                    }
                                }catch (Exception e){

                                }
                                // After a successful retry, a createRxReceive marker is written,
                                // then the same timestamped raw bytes as in the normal path, so
                                // the chunk that triggered setup is not lost from the log.
                                if (filecreat){
                                    try {
                                        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date current = new Date();
                                        File picfile = new File(log, sdFormat1.format(current) + ".txt");
                                        if (!picfile.exists()) {
                                            picfile.createNewFile();
                                        }
                                        FileOutputStream fos = new FileOutputStream(picfile, true);
                                        // Like the open-port line, this marker has no newline, so
                                        // the timestamped chunk written next continues the same
                                        // line.
                                        String s = sdFormat.format(current)+ Divider +"createRxReceive"+Divider;
                                        fos.write(s.getBytes());
                                        fos.close();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Each file write has its own try, so a failed marker write
                                    // does not stop the chunk write.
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
                                            fos.write(buffer,0,size);
                                        } finally {
                                            fos.close();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }



                            // Decoding happens for every chunk whether or not logging succeeded,
                            // and an exception from a parser or the callback is caught so that the
                            // handler keeps running.
                            if (device == 0) {
                                try {
                                    // The parser is fed only the size valid bytes; it adds any
                                    // complete frames it finds to its datalist.
                                    mitac.dataReceive(buffer, size);
                                    // Every collected frame goes to the host in list order, then
                                    // the list is cleared so that a frame is never delivered
                                    // twice; if the callback throws partway, the list is not
                                    // cleared and those frames are sent again after the next
                                    // chunk.
                                    if (!mitac.datalist.isEmpty()) {
                                        for (int i = 0; i < mitac.datalist.size(); i++) {
                                            ticketcallback.rawdata(mitac.datalist.get(i));
                                        }
                                        mitac.datalist.clear();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (device == 1) {
                                try {
                                    fep.dataReceive(buffer, size);
                                    if (!fep.datalist.isEmpty()) {
                                        for (int i = 0; i < fep.datalist.size(); i++) {
                                            ticketcallback.rawdata(fep.datalist.get(i));
                                        }
                                        fep.datalist.clear();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (device == 2) {
                                try {
                                    acer.dataReceive(buffer, size);
                                    if (!acer.datalist.isEmpty()) {
                                        for (int i = 0; i < acer.datalist.size(); i++) {
                                            ticketcallback.rawdata(acer.datalist.get(i));
                                        }
                                        acer.datalist.clear();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (device == 3) {
                                try {
                                    acer1.dataReceive(buffer, size);
                                    if (!acer1.datalist.isEmpty()) {
                                        for (int i = 0; i < acer1.datalist.size(); i++) {
                                            ticketcallback.rawdata(acer1.datalist.get(i));
                                        }
                                        acer1.datalist.clear();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        break;
                    default:
                        break;
                }
                // The superclass handleMessage runs after this handler's own work for every
                // message, including what-257.
                super.handleMessage(msg);
            }
        };
        // The handler was just assigned and cannot be null here, so the port control is always
        // rebuilt and replaces the one from any earlier instance.
        if (null != uartDataRecvHandler) {
            mSPC = new SerialPortControl(context, uartDataRecvHandler);
        }

    }

    /**
     * Static pass-through to the shared port control; it needs at least one validator to have been
     * constructed, otherwise mSPC is null.
     */
    public static void write(byte[] data) {
        mSPC.write(data);
    }

    /**
     * Converts the whole array to space-separated uppercase hex, for example {0x0A, 0xFF} gives
     * "0A FF"; at least one byte is needed, because the last pair is taken from the final two
     * characters.
     */
    public String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0 to 255, for example -1 becomes 255,
            // so the shift and mask below give valid indices, F and F.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s = "";
        // The loop stops before the last pair so that no separator follows it; that pair is
        // appended after the loop.
        for(int i=0; i<hexChars.length-2; i=i+2)
        {
            s = s +new String(hexChars, i, 2)+" ";

        }
        // For an empty input, hexChars.length minus 2 is negative, so this String constructor
        // throws.
        s = s +new String(hexChars, hexChars.length-2, 2);
        return s;
    }

    /**
     * Same conversion for len bytes from start, joined by commas, for example {01,02,03} with
     * start 1 and len 2 gives "02,03"; len must be at least 1 and start plus len must not exceed
     * the array length.
     */
    public String bytesHex(byte[] bytes,int start,int len) {
        char[] hexChars = new char[len * 2];
        for( int j = 0; j < len; j++ ) {
            // The source index is offset by start, while the output index counts from zero.
            int v = bytes[j+start] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s = "";
        for(int i=0; i<hexChars.length-2; i=i+2)
        {
            s = s +new String(hexChars, i, 2)+",";
        }
        // For len 0 this throws; the receive handler passes the message size here directly.
        s = s +new String(hexChars, hexChars.length-2, 2);
        return s;
    }


    /**
     * Sends through the selected protocol; device 2 uses its SendCount with all four route fields,
     * and device 3 uses its SendCount with only the stop serial number.
     */
    public void Sendask(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no){

        if (device == 0){
            mitac.Sendask( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no);
        }else if (device == 1){
            fep.Sendask( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no);
        }else if(device == 2){
            // Device 2 has no Sendask; its SendCount takes the same four arguments.
            acer.SendCount( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no);
        }else if(device == 3){
            // The device-3 count request uses only the stop serial number, so the route fields are
            // ignored for it.
            acer1.SendCount( Stop_serial_no);
        }
    }

    /**
     * Only device 1 supports this shift message; for any other device the call does nothing.
     */
    public void Sendoped(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String Shift_Status, String DriveID){
        if (device == 1){
            fep.Sendoped(  RouteID,  RouteDirect, RouteBranch,  Stop_serial_no,  Shift_Status,  DriveID);
        }
    }

    /**
     * Sendopen and Sendclose reach only devices 0 and 1; devices 2 and 3 ignore them.
     */
    public void Sendopen(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String DriveID){
        if (device == 0){
            mitac.Sendopen( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no,  DriveID);
        }else if (device == 1){
            fep.Sendopen( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no,  DriveID);
        }
    }

    public void Sendclose(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no,String DriveID){
        if (device == 0){
            mitac.Sendclose( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no, DriveID);
        }else if (device == 1){
            fep.Sendclose( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no, DriveID);
        }
    }

    /**
     * The GPS report and its two acknowledgement calls below are sent only for device 1; the
     * values pass through unchanged as strings.
     */
    public void Sendgps(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no,  String Satellite_No,  String Reliability,  String Latitude,  String Longitude,  String Direction,  String Speed, String time){
        if (device == 1){
            fep.Sendgps(  RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no,   Satellite_No,   Reliability,   Latitude,   Longitude,   Direction,   Speed, time);
        }
    }

    public void Sendgpsack(String SequenceNo, String errorcode){
        if (device == 1){
            fep.Sendgpsack( SequenceNo,  errorcode);
        }
    }

    public void Sendgpsstopack(String SequenceNo, String errorcode){
        if (device == 1){
            fep.Sendgpsstopack( SequenceNo,  errorcode);
        }
    }

    public void Sendupdata(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no, String DriveID){
        if(device == 1){
            fep.Sendupdata( RouteID,  RouteDirect,  RouteBranch,  Stop_serial_no,  DriveID);
        }
    }

    public void Sendid(String OperatorAuthenType, String OperatorType, String OperatorID, String PasswordLen, String Password){
        if (device == 1){
            fep.Sendid( OperatorAuthenType,  OperatorType,  OperatorID,  PasswordLen,  Password);
        }

    }
    /**
     * The start and end acknowledgements and the status request that follow exist only for devices
     * 2 and 3, and take an int instead of strings.
     */
    public void sendstartack(int data){
        if (device == 2){
            acer.SendStartAsk(data);
        }else if (device == 3){
            acer1.SendStartAsk(data);
        }
    }

    public void sendcloseack(int data){
        if (device == 2){
            acer.SendEndAsk(data);
        }else if (device == 3){
            acer1.SendEndAsk(data);
        }
    }

    /**
     * Sends a status request for device 2 or 3 only.
     */
    public void sendstatus(){
        if (device == 2){
            acer.SendStatus();
        }else if (device == 3){
            acer1.SendStatus();
        }
    }

    public void Sendaskroute(String RouteID, String RouteDirect, String RouteBranch){
        if (device == 2){
            acer.Sendaskroute(RouteID,RouteDirect,RouteBranch);
        }
    }

    /**
     * Route acknowledgement for device 3 only; device 2 has the separate Sendaskroute above.
     */
    public void Sendrouteack(String ShiftStatus, String RouteID, String RouteDirect, String RouteBranch, String StartShiftTime, String DriverID){
        if (device == 3){
            acer1.Sendrouteack( ShiftStatus,  RouteID,  RouteDirect,  RouteBranch,  StartShiftTime,  DriverID);
        }
    }


    /**
     * The value is not checked; it takes effect on the next openPort, the next received chunk and
     * the next send or get call, so set it before opening the port.
     */
    public void setdevice(int dev){
        device = dev;
    }

    /**
     * Hands the bytes to the selected parser's decode and returns its result; an unknown device
     * index returns false without parsing.
     */
    public boolean decode(byte[] data){
        return  device ==0?mitac.decode(data):device ==1?fep.decode(data):device ==2?acer.decode(data):device ==3?acer1.decode(data):false;
    }

    /**
     * Each accessor from here on reads the value last parsed by the selected protocol object, and
     * gives "" for a device that has no such field; for example, the passenger counts exist only
     * for devices 0, 2 and 3.
     */
    public String getBus_Transfer_count(){
        return  device ==0?mitac.getBus_Transfer_count():device ==2?acer.getBus_Transfer_count():device ==3?acer1.getBus_Transfer_count():"";
    }

    public String getEntry_Adult_Count(){
        return  device ==0?mitac.getEntry_Adult_Count():device ==2?acer.getEntry_Adult_Count():device ==3?acer1.getEntry_Adult_Count():"";
    }

    public String getEntry_Concession_Count(){
        return  device ==0?mitac.getEntry_Concession_Count():device ==2?acer.getEntry_Concession_Count():device ==3?acer1.getEntry_Concession_Count():"";
    }

    public String getEntry_Student_Count(){
        return  device ==0?mitac.getEntry_Student_Count():device ==2?acer.getEntry_Student_Count():device ==3?acer1.getEntry_Student_Count():"";
    }


    public String getExit_Adult_Count(){
        return  device ==0?mitac.getExit_Adult_Count():device ==2?acer.getExit_Adult_Count():device ==3?acer1.getExit_Adult_Count():"";
    }

    public String getExit_Concession_Count(){
        return  device ==0?mitac.getExit_Concession_Count():device ==2?acer.getExit_Concession_Count():device ==3?acer1.getExit_Concession_Count():"";
    }

    public String getExit_Student_Count(){
        return  device ==0?mitac.getExit_Student_Count():device ==2?acer.getExit_Student_Count():device ==3?acer1.getExit_Student_Count():"";
    }

    public String getMRT_Transfer_count(){
        return  device ==0?mitac.getMRT_Transfer_count():device ==2?acer.getMRT_Transfer_count():device ==3?acer1.getMRT_Transfer_count():"";
    }

    public String getReRouteBranch(){
        return  device ==0?mitac.getReRouteBranch():device ==1?fep.getReRouteBranch():device ==2?acer.getReRouteBranch():device ==3?acer1.getReRouteBranch():"";
    }

    public String getReRouteDirect(){
        return  device ==0?mitac.getReRouteDirect():device ==1?fep.getReRouteDirect():device ==2?acer.getReRouteDirect():device ==3?acer1.getReRouteDirect():"";
    }

    public String getReRouteID(){
        return  device ==0?mitac.getReRouteID():device ==1?fep.getReRouteID():device ==2?acer.getReRouteID():device ==3?acer1.getReRouteID():"";
    }

    /**
     * Only devices 0 and 1 carry a sequence number.
     */
    public String getReSequenceNo(){
        return  device ==0?mitac.getReSequenceNo():device ==1?fep.getReSequenceNo():"";
    }

    public String getReStop_serial_no(){
        return  device ==0?mitac.getReStop_serial_no():device ==1?fep.getReStop_serial_no():device ==2?acer.getReStop_serial_no():device ==3?acer1.getReStop_serial_no():"";
    }

    /**
     * The total transaction amount is available only for device 0.
     */
    public String getTotal_txn_amount(){
        return  device ==0?mitac.getTotal_txn_amount():"";
    }

    /**
     * Returns -1, unlike the string accessors that return "", when the device index has no parser.
     */
    public int getDatatype(){
        return  device ==0?mitac.getDatatype():device ==1?fep.getDatatype():device ==2?acer.getDatatype():device ==3?acer1.getDatatype():-1;
    }

    /**
     * Devices 2 and 3 return their parsed driver ID field under this common name.
     */
    public String getDriver_Num(){
        return  device ==0?mitac.getDriver_Num():device ==1?fep.getDriver_Num():device ==2?acer.getReDriverID():device ==3?acer1.getReDriverID():"";
    }

    public String getShift_ErrorCode(){
        return  device ==0?mitac.getShift_ErrorCode():device ==1?fep.getShift_ErrorCode():"";
    }

    public String getShift_Result(){
        return  device ==0?mitac.getShift_Result():device ==1?fep.getShift_Result():"";
    }

    /**
     * Devices 2 and 3 return their re-shift status field under this common name.
     */
    public String getShift_Status(){
        return  device ==0?mitac.getShift_Status():device ==1?fep.getShift_Status():device ==2?acer.getReShiftStatus():device ==3?acer1.getReShiftStatus():"";
    }

    /**
     * The ticket, cash, OD record, GPS and operator accessors that follow are filled only by
     * device 1; every other index gives "".
     */
    public String getReRemainingNum(){
        return  device ==1?fep.getReRemainingNum():"";
    }

    public String getReAdultTicketAmount(){
        return  device ==1?fep.getReAdultTicketAmount():"";
    }

    public String getReAdultTicketNum(){
        return  device ==1?fep.getReAdultTicketNum():"";
    }

    public String getReChildTicketNum(){
        return  device ==1?fep.getReChildTicketNum():"";
    }

    public String getReChildTicketAmount(){
        return  device ==1?fep.getReChildTicketAmount():"";
    }

    public String getReStudentTicketAmount(){
        return  device ==1?fep.getReStudentTicketAmount():"";
    }

    public String getReStudentTicketNum(){
        return  device ==1?fep.getReStudentTicketNum():"";
    }

    public String getReSeniorTicketNum(){
        return  device ==1?fep.getReSeniorTicketNum():"";
    }

    public String getReSeniorTicketAmount(){
        return  device ==1?fep.getReSeniorTicketAmount():"";
    }

    public String getReCompanionTicketAmount(){
        return  device ==1?fep.getReCompanionTicketAmount():"";
    }

    public String getReCompanionTicketNum(){
        return  device ==1?fep.getReCompanionTicketNum():"";
    }


    public String getReAdultCashAmount(){
        return  device ==1?fep.getReAdultCashAmount():"";
    }

    public String getReAdultCashNum(){
        return  device ==1?fep.getReAdultCashNum():"";
    }


    public String getReChildCashAmount(){
        return  device ==1?fep.getReChildCashAmount():"";
    }

    public String getReChildCashNum(){
        return  device ==1?fep.getReChildCashNum():"";
    }

    public String getODRecord(){
        return  device ==1?fep.getODRecord():"";
    }

    public String getGPSInfoReportInterval(){
        return  device ==1?fep.getGPSInfoReportInterval():"";
    }

    public String getNumOfReport(){
        return  device ==1?fep.getNumOfReport():"";
    }

    public String getGpsResult(){
        return  device ==1?fep.getGpsResult():"";
    }

    public String getIDResult(){
        return  device ==1?fep.getIDResult():"";
    }

    public String getOperatorCardID(){
        return  device ==1?fep.getOperatorCardID():"";
    }

    public String getOperatorID(){
        return  device ==1?fep.getOperatorID():"";
    }

    /**
     * The result field is available only for device 2.
     */
    public String getReResult(){
        return  device ==2?acer.getReResult():"";
    }

    /**
     * The start shift time is available for devices 2 and 3 only.
     */
    public String getReStartShiftTime(){
        return  device ==2?acer.getReStartShiftTime():device ==3?acer1.getReStartShiftTime():"";
    }






}

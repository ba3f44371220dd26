/*
 * Runs one serial temperature and humidity sensor and keeps a daily text log of its traffic on
 * external storage. The constructor builds the receive Handler and the shared SerialPortControl,
 * then takes the context as THcallback. openPort logs the attempt, opens the port at 9600 baud 8N1
 * and starts reading, and send writes a fixed request and logs it. Each received chunk reaches the
 * handler, which appends it to the log, feeds it to eyc and calls THcallback for every frame that
 * parses. mSPC and the handler are static, so a newer instance replaces the port object for every
 * earlier one.
 */
package com.pelledor.lib.thtransmitter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class setting
{

    /**
     * Static so that the static write() can reach it; a setting must be constructed before write()
     * is called.
     */
    private static SerialPortControl mSPC = null;

    private static  Handler uartDataRecvHandler = null;
    public static String Divider = "==============";
    eyc dataParser = new eyc();
    /**
     * The cast context, called on the handler's thread for each frame that decode accepts.
     */
    THcallback THcallback;

    /**
     * True once the log folder is taken to be usable. The log writes in openPort and in the
     * handler check it, and while it is false the handler keeps trying to set it.
     */
    public boolean filecreat=false;
    /**
     * Counts attempts to enable logging that were made while storage was mounted. The receive
     * handler only retries while this count is below 20.
     */
    private int trycount = 0;
    /**
     * Folder that holds one log file per day, named by the yyyy-MM-dd date with a .txt suffix.
     */
    String log = Environment.getExternalStorageDirectory() + "/THraw/";

    //檢查SDCard
    public static boolean isSDCardPresent()
    {
        Log.d("thsensor",Environment.getExternalStorageState());
        return Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED);
    }

    //獲取溫溼度
    //send  "01", "03", "00", "00", "00", "04", "44", "09"
    private String[] senddata={"01", "03", "00", "00", "00", "04", "44", "09"};
    /**
     * The context must implement THcallback, or the cast throws ClassCastException; the handler
     * and port object are built before that cast.
     */
    public setting(Context context)
    {
        createRxHandler(context);
        THcallback = (THcallback) context;
    }


    //寫數據到sensor
    public static void write(byte[] putdata){
        // The send starts before logging, so a logging failure cannot stop it. The log entry here
        // ignores filecreat; if the folder is missing, creating the file throws and the error is
        // only printed. The entry is the timestamp, "send:" and the raw request bytes, with no
        // newline.
        mSPC.write(putdata);

        try {

            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date();
            File picfile = new File(Environment.getExternalStorageDirectory()+"/THraw/", sdFormat1.format(currentDate)+".txt");
            if (!picfile.exists()) {
                picfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(picfile, true);
            try {
                fos.write(sdFormat.format(currentDate).getBytes());
                fos.write("send:".getBytes());
                fos.write(putdata);
            } finally {
                fos.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no port object exists.
     */
    public void closePort(){

        if(mSPC!=null) {
            mSPC.closePort();
        }
    }
    //打開sensor
    public boolean openPort(String port){
        // Returns true only when the service opened the port and reading has started. The log gets
        // an "open port" entry, then " Success Device:eyc" or " Fail", each followed by a newline.
        Log.d("thsensor","open port "+port);
        //檢查SDCard 不存在則不記錄
        if(isSDCardPresent()){ filecreat = true;

            try {
                if (!new File(log).exists()) {
                    new File(log).mkdirs();
                }
                }catch (Exception e){filecreat=false;}
                // This attempt counts toward the handler's limit of 20 retries.
                trycount++;

        }

        if(filecreat){
            try {
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date();
            File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
            if (!picfile.exists()) {
                picfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(picfile, true);
            String senddate=sdFormat.format(currentDate)+Divider+"open port:"+port+"";
            fos.write(senddate.getBytes());
            fos.close();
           } catch (Exception e) {
               e.printStackTrace();
           }
        }

        if(mSPC!=null) {
            //parity    校验位: None, Odd, Even

            int baudrate=9600;
            int databits=8;
            int stopbits=1;
            String parity="None";
            // Fixed line settings of 9600 baud, 8 data bits, 1 stop bit and no parity. The name
            // goes through SerialPortControl's name table, so an unknown name reaches the service
            // as -1.
            FileDescriptor fd = mSPC.openPort(port, baudrate,databits, stopbits, parity);
            if (fd != null)
            {
               // Reading starts only once the descriptor exists, because read() does nothing
               // without it.
               mSPC.read();

                if(filecreat){
                    try {
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = new Date();
                        File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
                        if (!picfile.exists()) {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile, true);
                        String senddate=" Success Device:eyc"+Divider+ "\n";
                        fos.write(senddate.getBytes());
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        }

        // Reached when the service is missing or has refused the port.
        if(filecreat){
            try {
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = new Date();
                File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
                if (!picfile.exists()) {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile, true);
                String senddate=" Fail"+Divider+ "\n";
                fos.write(senddate.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread running the setting
     * constructor, so handleMessage and THcallback run on that thread; for an activity that is the
     * UI thread, which is what lets THdata update views.
     */
    private void createRxHandler(Context context) {

        uartDataRecvHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case SerialPortControl.DATA_RECV_NOTIFY: {
                        // The array is one of SerialPortControl's six rotating slots and may hold
                        // old bytes beyond size, so only the first size bytes are used.
                        byte[] buffer = (byte[]) msg.obj;
                        int  size     = msg.arg1;

                        try {
                            if (filecreat) {
                               try {
                                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date currentDate = new Date();
                                    File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
                                    if (!picfile.exists()) {
                                        picfile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(picfile, true);
                                    try {
                                        fos.write(sdFormat.format(currentDate).getBytes());
                                        fos.write(buffer, 0, size);
                                    } finally {
                                        fos.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            //不存在則創建sdCard資料夾
                            else{
                                // While logging is off, each received chunk retries enabling it,
                                // up to 20 counted attempts. When a retry succeeds, a
                                // createRxReceive marker is written and then the chunk itself is
                                // logged.
                                if(trycount<20) {
                                    if (isSDCardPresent()) {
                                        trycount++;
                                        filecreat = true;
                                        try {
                                            if (!new File(log).exists()) {
                                                new File(log).mkdirs();
                                            }
                                        } catch (Exception e) {
                                            filecreat = false;
                                        }

                                        try {
                                            if (!new File(log).exists()) {
                                                new File(log).mkdirs();
                                            }

                                        } catch (Exception e) {
                                        }
                                        if (filecreat) {

                                            try {

                                                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                                Date currentDate = new Date();
                                                File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
                                                if (!picfile.exists()) {
                                                    picfile.createNewFile();
                                                }
                                                FileOutputStream fos = new FileOutputStream(picfile, true);
                                                String senddate=sdFormat.format(currentDate)+Divider+"createRxReceive"+Divider;
                                                fos.write(senddate.getBytes());
                                                fos.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }



                                            try {

                                                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                                Date currentDate = new Date();
                                                File picfile = new File(log, sdFormat1.format(currentDate)+".txt");
                                                if (!picfile.exists()) {
                                                    picfile.createNewFile();
                                                }
                                                FileOutputStream fos = new FileOutputStream(picfile, true);
                                                try {
                                                    fos.write(sdFormat.format(currentDate).getBytes());
                                                    fos.write(buffer, 0, size);
                                                } finally {
                                                    fos.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    } }
                            }


                            // Parsing happens whether or not logging works. Each complete frame is
                            // decoded into dataParser's fields before the callback is called, so
                            // the getters already hold that frame's values when THdata runs.
                            // Clearing the list afterwards stops a frame from being reported
                            // twice.
                            dataParser.dataReceive(buffer,size);
                            if (!dataParser.datalist.isEmpty()) {
                                for (int j = 0; j < dataParser.datalist.size(); j++) {
                                    if (dataParser.decode(dataParser.datalist.get(j))) {
                                        THcallback.THdata(dataParser.datalist.get(j));
                                    }
                                }
                                dataParser.datalist.clear();
                            }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        }

                        super.handleMessage(msg);

                    }

                };
            // This check always passes, because the handler has just been assigned; each call
            // replaces the static port object.
            if(uartDataRecvHandler!=null) {
                mSPC = new SerialPortControl(context, uartDataRecvHandler);

            }



    }
    /**
     * Formats to at most one decimal place, so 45.26 gives "45.3" and 45.0 gives "45". It shows 0
     * until a frame has been decoded.
     */
    public String getHumidity(){
        DecimalFormat df=new DecimalFormat("#.#");
        return df.format(dataParser.getHumidity());
    }

    /**
     * Same one-decimal format as getHumidity.
     */
    public String getTemperature(){
        DecimalFormat df=new DecimalFormat("#.#");
        return df.format(dataParser.getTemperature());
    }


    /**
     * Parses each hex string into a byte, so "44" gives 0x44, then sends the eight bytes through
     * the static write(), which also logs them.
     */
    public  void send() {

        byte[] senddatabyte = new byte[senddata.length];
        for (int i = 0; i < senddata.length; i++) {
            senddatabyte[i] = (byte) (Integer.parseInt(senddata[i], 16) & 0xff);
        }
        write(senddatabyte);
    }



}

package com.pelledor.OBD2Data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class OBD2Data {
    private OBD2DataIF OBD2DataIF;
    private static SerialPortControl mSPC = null;
    private static Handler uartDataRecvHandler = null;
    public static String recStrData = "";
    public  static  int device = 0;
    private Context mContext;
    public String TxData = "";
    public volatile boolean sendflag = false;
    volatile boolean cmdback = false;
    volatile int startcal = 0;
    volatile float Distance = 0 ;
    volatile long temp = 0;
    volatile int count = 0;
    volatile String cmdString = "";
    atbs_3647 atbs_3647 = new atbs_3647();
    atbs_3648 atbs_3648 = new atbs_3648();
    j1939 j1939 = new j1939();
    String log = Environment.getExternalStorageDirectory()+"/obd/";
    String logsend = Environment.getExternalStorageDirectory()+"/obdsend/";
    public  boolean filecreat = false;
    public  static String Divider="==============";


    public static int totalcount = 0;
    private int trycount = 0;

    public OBD2Data(Context context) {
        this.OBD2DataIF = (OBD2DataIF) context;
        this.mContext = context;
    }

    private void createRxReceive() {
        uartDataRecvHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 257: {
                        final byte[] buffer = (byte[]) msg.obj;
                        final int size = msg.arg1;
                            if(filecreat) {
                                try {
                                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    Date current = new Date();
                                    File picfile = new File(log,sdFormat1.format(current)+".txt");
                                    if(!picfile.exists())
                                    {
                                        picfile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(picfile,true);
                                    try {
                                        fos.write(sdFormat.format(current).getBytes());
                                        fos.write(buffer,0,size);
                                    } finally {
                                        fos.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // Retry creating the log folders a limited number of times
                                if(trycount<20&&isSDCardPresent()) {
                                    trycount++;
                                    filecreat = true;
                                    try {
                                        if(!new File(log).exists()) {
                                            filecreat = new File(log).mkdirs();
                                        }
                                    } catch (Exception e) {
                                        filecreat = false;
                                    }
                                    try {
                                        if(!new File(logsend).exists()) {
                                            new File(logsend).mkdirs();
                                        }
                                    } catch (Exception e) {
                                    }
                                    if(filecreat) {
                                        try {
                                            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                            Date current = new Date();
                                            File picfile = new File(log,sdFormat1.format(current)+".txt");
                                            if(!picfile.exists())
                                            {
                                                picfile.createNewFile();
                                            }
                                            FileOutputStream fos = new FileOutputStream(picfile,true);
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
                                            File picfile = new File(log,sdFormat1.format(current)+".txt");
                                            if(!picfile.exists())
                                            {
                                                picfile.createNewFile();
                                            }
                                            FileOutputStream fos = new FileOutputStream(picfile,true);
                                            try {
                                                fos.write(sdFormat.format(current).getBytes());
                                                fos.write(buffer,0,size);
                                            } finally {
                                                fos.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        try {
                            if (device == 0) {
                                totalcount = j1939.conbineByteArrays(buffer, size, totalcount);
                                if (j1939.dataflag) {
                                    j1939.dataflag = false;
                                    OBD2DataIF.onDataCallback(j1939.totaldata, TxData);
                                    totalcount = 0 ;
                                }
                            } else if (device == 1) {
                                atbs_3647.dataReceive(buffer, size);
                                if (!atbs_3647.datalist.isEmpty()) {
                                    for (int i = 0; i < atbs_3647.datalist.size(); i++) {
                                        if (atbs_3647.atcmdflag) {
                                            // startcal selects which byte of the distance counter this reply holds
                                            if (startcal == 0) {
                                                cmdString = byteArrayToAscii(atbs_3647.datalist.get(i));
                                            } else if (startcal == 1) {
                                                temp = 0;
                                                int value = asciitoint(atbs_3647.datalist.get(i));
                                                temp = temp + value;
                                            } else if (startcal == 2) {
                                                int value = asciitoint(atbs_3647.datalist.get(i));
                                                temp = temp + (value * 256);
                                            } else if (startcal == 3) {
                                                int value = asciitoint(atbs_3647.datalist.get(i));
                                                temp = temp + (value * 256 * 256);
                                            } else if (startcal == 4) {
                                                int value = asciitoint(atbs_3647.datalist.get(i));
                                                temp = temp + (value * 256 * 256 * 256);
                                            } else if (startcal == 5) {
                                                cmdString = byteArrayToAscii(atbs_3647.datalist.get(i));
                                                Distance = (float) (temp * 0.005);
                                            }
                                            Log.d("obd2", String.valueOf(atbs_3647.datalist.get(i)) + " temp: " + temp + " Distance: " + Distance);
                                            if (filecreat) {
                                                try {
                                                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                                                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                                    Date current = new Date();
                                                    File picfile = new File(logsend,sdFormat1.format(current)+".txt");
                                                    if(!picfile.exists())
                                                    {
                                                        picfile.createNewFile();
                                                    }
                                                    FileOutputStream fos = new FileOutputStream(picfile, true);
                                                    try {
                                                        fos.write(sdFormat.format(current).getBytes());
                                                        fos.write(atbs_3647.datalist.get(i));
                                                        fos.write((" temp: " + temp + " Distance: " + Distance + "\n").getBytes());
                                                    } finally {
                                                        fos.close();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            cmdback = true;
                                        } else {
                                            OBD2DataIF.onDataCallback(atbs_3647.datalist.get(i), "");
                                        }
                                    }
                                    atbs_3647.datalist.clear();
                                }
                            } else if (device == 2) {
                                Log.d("obd2", bytesHex(buffer, 0, size));
                                atbs_3648.dataReceive(buffer, size);
                                if (!atbs_3648.datalist.isEmpty()) {
                                    for (int i = 0; i < atbs_3648.datalist.size(); i++) {
                                        OBD2DataIF.onDataCallback(atbs_3648.datalist.get(i), "");
                                    }
                                    atbs_3648.datalist.clear();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        if (uartDataRecvHandler != null) {
            mSPC = new SerialPortControl(mContext, uartDataRecvHandler);
        }
    }

     public int  asciitoint(byte[] data) {
         int test = 0;
         try {
             data = Arrays.copyOf(data, data.length);
             for (int i = 0; i < data.length-2; i++) {
                 switch (data[i] & 0x00FF) {
                     case 0x41:
                         data[i] = 10;
                         break;
                     case 0x42:
                         data[i] = 11;
                         break;
                     case 0x43:
                         data[i] = 12;
                         break;
                     case 0x44:
                         data[i] = 13;
                         break;
                     case 0x45:
                         data[i] = 14;
                         break;
                     case 0x46:
                         data[i] = 15;
                         break;
                     default:
                         data[i] = data[i];
                         break;
                 }
             }
             for (int j = 0; j < data.length-2; j = j + 2) {
                  test = (((data[j] & 0x0F) << 4) | (data[j + 1] & 0x0F)) & 0xFF;
             }
         }catch (Exception e) {
             e.printStackTrace();
         }
         Log.d("obd2", "test: " + test);
         return test;
     }

    public static byte[] hexToBytes(String hexString)
    {
        char[] hex = hexString.toCharArray();
        int length = hex.length / 3;
        byte[] rawData = new byte[length];
        for(int i=0;i < length;i++)
        {
            int high = Character.digit(hex[i * 3], 16);
            int low = Character.digit(hex[i * 3 + 1], 16);
            int value = (high << 4) | low;
            if(value > 127)
            {
                value -= 256;
            }

            rawData[i] = (byte)value;
        }
        return rawData;
    }

    public String bytesHex(byte[] bytes,int start,int stop) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[(stop-start) * 2];
        for ( int j = start; j < stop; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String s = "";
        for(int i = 0; i < hexChars.length - 2; i = i + 2) {
            s = s + new String(hexChars, i, 2) + ",";
        }
        return s + new String(hexChars, hexChars.length - 2, 2);
    }

    private String byteArrayToAscii(byte[] data) {
        String dataReceive = "";
        try {
            dataReceive = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return dataReceive;
    }

    public void initnalOBD(){
        j1939.initnalOBD();
    }

    public boolean inputData(String s1){
        return j1939.inputData(s1);
    }

    public void setDevice(int mode){
        device = mode;
        Log.d("obd2", "device:" + device );
    }

    public String processPGNData(byte[] data, String txdata){
        if(device == 0)
            return j1939.processPGNData(byteArrayToAscii(data).replaceAll("\\u0000", ""), txdata);
        else if(device == 1)
            return ""+atbs_3647.check(data);
        else if(device == 2)
            return ""+atbs_3648.check(data);
        else
            return "";
    }

    public void write(byte[] data) {
        mSPC.write(data);
        if(filecreat) {
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(logsend,sdFormat1.format(current)+".txt");
                if(!picfile.exists())
                {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile,true);
                try {
                    fos.write(sdFormat.format(current).getBytes());
                    fos.write(data,0,data.length);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendData(String str) {
        if(device == 0)
            j1939.sendData(str);
        else  if(device == 1)
            sendat();
        else if(device == 2)
            write(atbs_3648.sendcmd(str));
    }

    private class _bufferThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (isRunning) {
                Object object;
                while((object = j1939.queue.poll()) != null){
                    clearRxBuffer();
                    String str = "";
                    TxData = (String) object;
                    str = (String) object + "\r\n";
                    try {
                        write(str.getBytes("UTF-8"));
                        Thread.sleep(2500);
                    } catch (UnsupportedEncodingException | InterruptedException e) {
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public static boolean isSDCardPresent()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public boolean openPort(String port, int baudrate){
        createRxReceive();
        if(isSDCardPresent()) {
            filecreat = true;
            try {
                if(!new File(log).exists()) {
                    filecreat = new File(log).mkdirs();
                }
            } catch (Exception e) {
                filecreat = false;
            }
            try {
                if(!new File(logsend).exists()) {
                    new File(logsend).mkdirs();
                }
            } catch (Exception e) {
            }
            trycount++;
        }
        if(filecreat) {
            try {
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                Date current = new Date();
                File picfile = new File(log,sdFormat1.format(current)+".txt");
                if(!picfile.exists())
                {
                    picfile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(picfile,true);
                String s = sdFormat.format(current) + Divider+"open port:" + port;
                try {
                    fos.write(s.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean status = false;
        if(mSPC != null && mSPC.openPort(port, baudrate, 8, 1, "None") != null) {
                mSPC.read();
                Log.d("obd2", "open"+port+ baudrate);
                status = true;
                if(device == 0) {
                    Log.d("obd2", "j1939");
                    isRunning = true;
                    bufferThread = new _bufferThread();
                    bufferThread.start();
                    if(filecreat) {
                        try {
                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date current = new Date();
                            File picfile = new File(log,sdFormat1.format(current)+".txt");
                            if(!picfile.exists())
                            {
                                picfile.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(picfile,true);
                            String s1 = " Success Device:j1939" + Divider + "\n";
                            try {
                                fos.write(s1.getBytes());
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(device == 1) {
                    if(filecreat) {
                        try {
                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date current = new Date();
                            File picfile = new File(log,sdFormat1.format(current)+".txt");
                            if(!picfile.exists())
                            {
                                picfile.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(picfile,true);
                            String s1 = " Success Device:3647" + Divider + "\n";
                            try {
                                fos.write(s1.getBytes());
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(device == 2) {
                    if(filecreat) {
                        try {
                            SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date current = new Date();
                            File picfile = new File(log,sdFormat1.format(current)+".txt");
                            if(!picfile.exists())
                            {
                                picfile.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(picfile,true);
                            String s1 = " Success Device:3648" + Divider + "\n";
                            try {
                                fos.write(s1.getBytes());
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    write(atbs_3648.sendcmd("ATSD0"));
                }
        }
        else{
                if(filecreat) {
                    try {
                        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date current = new Date();
                        File picfile = new File(log,sdFormat1.format(current)+".txt");
                        if(!picfile.exists())
                        {
                            picfile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(picfile,true);
                        String s1 = " Fail" + Divider + "\n";
                        try {
                            fos.write(s1.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        return status;
    }


    public void closePort(){
        if(mSPC != null) {
            mSPC.closePort();
            if(filecreat) {
                try {
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
                    SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date current = new Date();
                    File picfile = new File(log,sdFormat1.format(current)+".txt");
                    if(!picfile.exists())
                    {
                        picfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(picfile,true);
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
        isRunning = false;

    }

    public String getRecStrData() {
        return recStrData;
    }


    public void sendat(){
        count = 0;
        sendflag = true;
        ATThread at = new ATThread();
        at.start();
        Log.d("obd2", "start47send" );
    }

    private class ATThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (sendflag) {
                startcal = 0;
                atbs_3647.atcmdflag = true;
                atbs_3647.dataflag = true;
                temp = 0;
                Distance = 0;
                cmdString = "";
                write(atbs_3647.sendcmd("ATT"));
                try {
                    Thread.sleep(2000);
                }catch (Exception e){
                    e.printStackTrace();
                }
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                atbs_3647.dataflag = true;
                cmdback = false;
                cmdString = "";
                startcal = 0;
                count = 0;
                write(atbs_3647.sendcmd("ATT"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback){
                    write(atbs_3647.sendcmd("ATSS"));
                    atbs_3647.atcmdflag = false;
                    break;
                }else {
                    cmdback = false;
                }
                if (!cmdString.contains("OK")){
                    sendflag = false;
                    write(atbs_3647.sendcmd("ATSS"));
                    atbs_3647.atcmdflag = false;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e){

                }
                count = 0;
                cmdString = "";
                temp = 0;
                startcal = 1;
                write(atbs_3647.sendcmd("AT#33"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback) {
                    write(atbs_3647.sendcmd("ATSS"));
                    sendflag = false;
                    atbs_3647.atcmdflag = false;
                    break;
                } else{
                    startcal = startcal + 1;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e){

                }
                cmdback = false;
                count = 0;
                cmdString = "";
                write(atbs_3647.sendcmd("AT#34"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback){
                    write(atbs_3647.sendcmd("ATSS"));
                    sendflag = false;
                    atbs_3647.atcmdflag = false;
                    break;
                }else{
                    startcal = startcal + 1;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e){

                }
                cmdback = false;
                count = 0;
                cmdString = "";
                write(atbs_3647.sendcmd("AT#35"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback){
                    write(atbs_3647.sendcmd("ATSS"));
                    sendflag = false;
                    atbs_3647.atcmdflag = false;
                    break;
                }else{
                    startcal = startcal + 1;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e){

                }
                cmdback = false;
                count = 0;
                cmdString = "";
                write(atbs_3647.sendcmd("AT#36"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback){
                    write(atbs_3647.sendcmd("ATSS"));
                    sendflag = false;
                    atbs_3647.atcmdflag = false;
                    break;
                }else{
                    startcal = startcal + 1;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e){

                }
                cmdback = false;
                count = 0;
                cmdString = "";
                write(atbs_3647.sendcmd("ATSS"));
                while (!cmdback) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e){

                    }
                    count++;
                    if (count > 10) {
                        break;
                    }
                }
                if (!cmdback){
                    write(atbs_3647.sendcmd("ATSS"));
                    atbs_3647.atcmdflag = false;
                    break;
                }else{
                    cmdback = false;
                }

                if (!cmdString.contains("OK")){
                    sendflag = false;
                    write(atbs_3647.sendcmd("ATSS"));
                    atbs_3647.atcmdflag = false;
                    break;
                }
                atbs_3647.atcmdflag = false;
                sendflag = false;
                cmdString = "";
            }
        }
    }

    private void clearRxBuffer() {
        Arrays.fill(j1939.totaldata, (byte) 0);
        j1939.WriteDataFlag = false;
    }

    public float getEngineSpeed(){
        if(device == 0)
            return j1939.getEngineSpeed();
         else if(device == 1)
            return Float.parseFloat(atbs_3647.getRPM());
        else if(device == 2)
            return Float.parseFloat(atbs_3648.getRPM());
        else
            return 0;
    }

    public float getFanSpeed(){
        if(device == 0)
            return j1939.getFanSpeed();
        else
            return 0;
    }

    public float getTripDistance(){
        if(device == 0)
            return j1939.getTripDistance();
        else if(device == 1)
            return Float.parseFloat(atbs_3647.getDistance());
        else
            return 0;
    }

    public float getTotalDistance(){
        if(device == 0)
            return j1939.getTotalDistance();
        else if(device == 1)
            return Distance;
        else if(device == 2)
            return Float.parseFloat(atbs_3648.getDistanceSinceECUreset());
        else
            return 0;
    }

    public float getEngineCoolantTemperature(){
        if(device == 0)
            return j1939.getEngineCoolantTemperature();
        else if(device == 2)
            return Float.parseFloat(atbs_3648.getEnginecoolantT());
        else
            return 0;
    }

    public String getEngineTemperature(){
        if(device == 1)
            return atbs_3647.getEngineT();
        else
            return "0";
    }


    public float getEngineOilTemperature(){
        if(device == 0)
            return j1939.getEngineOilTemperature();
        else
            return 0;
    }

    public String getParkingBrakeSwitch(){
        if(device == 0)
            return j1939.getParkingBrakeSwitch();
        else
            return "NA";
    }

    public float getVehicleSpeed(){
        if(device == 0)
            return j1939.getVehicleSpeed();
        else if(device == 1)
            return Float.parseFloat(atbs_3647.getSpeed());
        else if(device == 2) {
            return Float.parseFloat(atbs_3648.getSpeed());
            }
        else
            return 0;
    }

    public String getBrakeSwitch(){
        if(device == 0)
            return j1939.getBrakeSwitch();
        else if(device == 1)
            return atbs_3647.getBrake();
        else if(device == 2)
            return atbs_3648.getBRAKE();
        else
            return "NA";
    }

    public String getClutchSwitch(){
        if(device == 0)
            return j1939.getClutchSwitch();
        else if(device == 1)
            return atbs_3647.getClutch();
        else if(device == 2)
            return atbs_3648.getCLUTCH();
        else
            return "NA";
    }

    public float getEngineFuelRate(){
        if(device == 0)
            return j1939.getEngineFuelRate();
        else
            return 0;
    }

    public float getAmbientAirTemperature(){
        if(device == 0)
            return j1939.getAmbientAirTemperature();
        else if(device == 2)
            return Float.parseFloat(atbs_3648.getIntakeairT());
        else
            return 0;
    }

    public float getTransmissionOilTemperature(){
        if(device == 0){
            return j1939.getTransmissionOilTemperature();

        }
        else
            return 0;
    }

    public String getEngineload(){
        if(device == 1)
            return atbs_3647.getEngineload();
        else if(device == 2)
            return atbs_3648.getEngineload();
        else
            return "0";
    }

    public String getBatteryVoltage(){
        if(device == 1)
            return atbs_3647.getBatteryVoltage();
        else if(device == 2)
            return atbs_3648.getBatteryVoltage();
        else
            return "0";
    }

    public String getThrottleposition(){
        if(device == 1)
            return atbs_3647.getThrottleposition();
        else
        if(device == 2)
            return atbs_3648.getThrottleposition();
        else
            return "0";
    }

    public String getMIL(){
        if(device == 2)
            return atbs_3648.getMIL();
        else
            return "NA";
    }

    public String getEmergencyBrake(){
        if(device == 1)
            return atbs_3647.getEmergencyBrake();
        else if(device == 2)
            return atbs_3648.getEmergencyBrake6();
        else
            return "NA";
    }

    public String getCruise(){
        if(device == 1)
            return atbs_3647.getCruise();
        else
            return "NA";
    }

    public String getdtc(){
        if(device == 1)
            return atbs_3647.getdtc();
        else
            return "NA";
    }

    public String getMAF(){
        if(device == 1)
            return atbs_3647.getMAF();
        else
            return "0";
    }

    public String getFU(){
        if(device == 1)
            return atbs_3647.getFU();
        else
            return "0";
    }

    public String getFP(){
        if(device == 2)
            return atbs_3648.getFP();
        else
            return "0";
    }

    public String getAcceleration(){
        if(device == 2)
            return atbs_3648.getAcceleration();
        else
            return "NA";
    }

    public String getEmergencyBrake12(){
        if(device == 2)
            return atbs_3648.getEmergencyBrake12();
        else
            return "NA";
    }

    public String getPTO(){
        if(device == 2)
            return atbs_3648.getPTO();
        else
            return "NA";
    }

    public String getACC(){
        if(device == 2)
            return atbs_3648.getACC();
        else
            return "NA";
    }

    private volatile boolean isRunning = true;
    private Thread bufferThread;
}

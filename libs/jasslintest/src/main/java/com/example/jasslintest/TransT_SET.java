package com.example.jasslintest;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TransT_SET {

    private String BusNo="",DriverID="",DateTime="",GPSLat="",GPSLong="",Pin ="",JasslinData ="";
    private  float Speed;
    private  int RPM;
    private boolean isDataCorrect = true;
    private double GPS_Lati = 0,GPS_Long =0;
    private  Short Lati_Du =0,Long_Du = 0;
    private ArrayList<Byte> list = new ArrayList<>();
    public  ArrayList<byte[]> datalist = new ArrayList<>();
    boolean dataflag =true;


    public boolean JasslinDataJudge(byte[] data) {


        boolean flag = true;

        Log.d("tony","data[0]:"+data[0]);

        if (data[0] == 0x24) {

            try {
                final String JDReceiveString = new String(data, "BIG5").replaceAll("\\u0000","");
                setJasslinData(JDReceiveString);
                Log.d("tony","ReceiveStringLength:"+data.length);
                String[] sa = JDReceiveString.split(",");


                if (sa.length == 12) {
                    setDataTrue();
                    setBusNo(sa[1]);
                    setDriverID();
                    setDateTime(sa[3]);
                    setGPSLong(sa[5]);
                    setGPSLat(sa[6]);
                    setPin(sa[11]);
                    setSpeed(sa[8]);
                    setRPM(sa[10]);
                }

                else if(sa.length == 13){

                    setDataTrue();
                    setBusNo(sa[1]);
                    setDriverID();
                    setDateTime(sa[3]);
                    setGPSLong(sa[5]);
                    setGPSLat(sa[6]);
                    setPin(sa[12]);
                    setSpeed(sa[9]);
                    setRPM(sa[11]); }

                else{setDataFalse();}




            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

        }
        else
        {flag = false;}


        return flag;
    }



    public int getRPM() {
        return RPM;
    }

    private void setRPM(String rPM) {
        try{
          int temp = Integer.valueOf(rPM);
            RPM =temp ;
        }
        catch(Exception e){ setDataFalse(); }

    }

    public float getSpeed() {
        return Speed;
    }

    private void setSpeed(String speed) {
        try{
            int speeddata = Integer.valueOf(speed);
            Speed = (float)speeddata/10;
        }
        catch(Exception e){ setDataFalse(); }
    }

    public String getPin() {
        return Pin;
    }

    private void setPin(String pin) {
        try{

            Pin = pin.substring(0,pin.length()-1);
        }
        catch(Exception e){}
    }

    private void setGPSLat(String gPSLat) {
        try {
            String Du, Fen, Miao;
            int point = gPSLat.indexOf(".");
            String D_F = gPSLat.substring(0, point);
            Miao = gPSLat.substring(point + 1);

            int cut = D_F.length() - 2;
            Du = D_F.substring(1, cut);
            Fen = D_F.substring(cut);


            // 字串转换
            Lati_Du = Short.parseShort(Du);
            Double z = Double.valueOf(Fen + "." + Miao);
            GPS_Lati = Lati_Du + z / 60;
            GPSLat = String.valueOf(GPS_Lati);

        }
        catch(Exception e){ GPSLat = ""; }
    }

    public String getGPSLat() {
        return GPSLat;
    }


    private void setGPSLong(String gPSLong) {
       try {
           String Du, Fen, Miao;
           int point = gPSLong.indexOf(".");
           String D_F = gPSLong.substring(0, point);
           Miao = gPSLong.substring(point + 1);

           int cut = D_F.length() - 2;
           Du = D_F.substring(1, cut);
           Fen = D_F.substring(cut);


           // 字串转换
           Long_Du = Short.parseShort(Du);
           Double z = Double.valueOf(Fen + "." + Miao);
           GPS_Long = Long_Du + z / 60;
           GPSLong = String.valueOf(GPS_Long);
       }
       catch(Exception e){ GPSLong = ""; }
    }

    public String getGPSLong() {
        return GPSLong;
    }


    public String getDateTime() {
        return DateTime;
    }

    private void setDateTime(String DT) {
        DateTime = DT;
    }

    public String getDriverID() {
        return DriverID;
    }

    private void setDriverID() {
        DriverID = "00000";
    }



    public String getBusNo() {
        return BusNo;
    }

    private void setBusNo(String bN) {
        BusNo = bN.trim();
    }

    public boolean getIsDataCorrect(){ return isDataCorrect; }

    private void setDataTrue(){ isDataCorrect = true;}

    private void setDataFalse(){ isDataCorrect = false;}

    public String getJasslinData() {
        return JasslinData;
    }

    private void setJasslinData(String jasslinData) {
        JasslinData = jasslinData;
    }


    public void updateUI(byte[] byteJasslin,int size) {

        checkDataBody(byteJasslin,size);

    }


    private void checkDataBody(byte[] data,int datasize)
    {
        try {
            for(int i = 0;i<datasize;i++){

                if(dataflag) {
                    if (data[i] == 0x24) {
                        Log.d("tony", "data start");
                        list.clear();
                        list.add(data[i]);
                    } else {
                        if (list.size() > 0) {
                            if (data[i] == 0x2C)
                            {
                                list.clear();
                            }
                            else
                                {
                                    if (list.get(0) == 36 && data[i] == 83)
                            {
                                list.add(data[i]);
                                dataflag = false;
                            } }
                        }

                    }
                } else{
                    if (list.get(0) == 36 && list.get(1) == 83)
                    {
                        list.add(data[i]);
                        if(list.get(list.size()-1) == 35)
                        {
                            Log.d("tony", "data done");
                            datalist.add(get(list));
                            dataflag = true;
                            list.clear();
                        }
                        else
                            {
                                if(list.size()>130)
                                {
                                    int temp = finddata(list);

                                    if(temp>0){
                                        for(int k = 0 ; k < temp ; k++ ){
                                           list.remove(0);
                                        }
                                    }
                                    else { list.clear();
                                            dataflag = true;   }
                                        }

                            }



                                }

                            }

                    }

        }

        catch(Exception e){ e.printStackTrace(); }

    }


    private byte[] get(ArrayList<Byte> list2)
    {
        byte[] data =new byte[list2.size()];
        try{
        for(int i=0;i<list2.size();i++)
        {
            data[i]=list2.get(i);
        }
        }
        catch(Exception e){}
        return data;
    }

    public int finddata(ArrayList list2) // list[0] 一定是$
    {
        try{
        for(int i=1;i<list2.size()-1;i++)
        {
            if((Byte) list2.get(i) == 36  && (Byte) list2.get(i+1) == 83) {
                return i;
            }
        }
        }
        catch(Exception e){}
        return -1;
    }

    public byte[] Settime(String time)
    {
        String head = "$SDT+TIME=";

        String[] day_time = time.split(" ");
        String yy = day_time[0].split("-")[0];
        String mm =  day_time[0].split("-")[1];
        String dd =  day_time[0].split("-")[2];
        String h =  day_time[1].split(":")[0];
        String m  =  day_time[1].split(":")[1];
        String s=  day_time[1].split(":")[2];

        head =head+yy+","+mm+","+dd+","+h+","+m+","+s;

        byte[] data = new byte[31];
        byte[] hb = head.getBytes();
        for(int i=0;i<hb.length;i++)
        {
            data[i] = hb[i];
        }
        data[29] = 0x0D;
        data[30] = 0x0A;
        return data;
    }


    }

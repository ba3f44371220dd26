/*
 * Turns raw bytes from a serial link into vehicle readings kept as display strings. sendcmd builds
 * an outgoing command terminated with CR LF. dataReceive reassembles incoming bytes into complete
 * replies and appends them to datalist. In AT mode a reply is 4 bytes; otherwise it is a 16-byte
 * '@' frame with a checksum. check validates a finished frame and decodes it field by field into
 * the public strings that the getters return.
 */
package com.pelledor.OBD2Data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class atbs_3647 {
    /**
     * Lookup for the high and low nibble of each byte; index 0x0B gives 'B'.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public ArrayList<Byte> list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    public volatile boolean atcmdflag=false;
    public boolean dataflag=true;

    public String RPM = "0", Speed="0";
    public String engineload="0";
    public String EngineT="0";
    public String Throttleposition="0";
    public String BatteryVoltage="0";
    public String MAF="0";
    public String FU="0";
    public String Distance="0";
    public String Brake="NA";
    public String Clutch="NA";
    public String EmergencyBrake="OFF";
    public String Cruise="NA";
    public String dtc="Normal";
    public String brakesw,clutchsw,cruisesw;
    
    /**
     * Formats bytes as comma-separated uppercase hex pairs, so {0x0D, 0x0A} becomes "0D,0A", with
     * no comma after the last pair.
     */
    public String bytesHex(byte[] bytes){
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String temp = "";
        for (int i = 0;i<hexChars.length-2; i+=2) {
            temp += new String(hexChars, i, 2)+",";
        }
        temp+= new String(hexChars, hexChars.length-2, 2);

        return temp;
    }

    /**
     * Copies each command character and then appends CR (0x0D) and LF (0x0A), so "ATZ" becomes 41
     * 54 5A 0D 0A.
     */
    public byte[] sendcmd(String senddata){
        Log.d("kevin","send " +senddata);
        byte[] databyte = new byte[senddata.length()+2];

        try{
            byte[] result = senddata.getBytes("Big5");
            for(int i=0;i<senddata.length();i++){
                databyte[i] = (byte) (result[i] & 0xff);
            }

            databyte[databyte.length-2] = (byte) (Integer.parseInt("0D", 16) & 0xff);
            databyte[databyte.length-1] = (byte) (Integer.parseInt("0A", 16) & 0xff);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return databyte;
    }

    /**
     * State machine over the first n bytes of buffer. dataflag true means it is waiting for the
     * start of a reply, and false means it is collecting one into list. It can stop mid-reply and
     * resume on the next call, because list and the flags persist between calls.
     */
    public void dataReceive(byte[] buffer,int n){
        int i;
        for(i=0;i<n;i++){
            try{
                if(dataflag){
                    Log.d("kevin","startre");
                    // In AT mode any byte starts a reply; otherwise bytes are dropped until an '@'
                    // marker arrives.
                    if(atcmdflag) {
                        list.clear();
                        list.add(buffer[i]);
                        dataflag = false;
                    }
                    else {
                        if(buffer[i]==(byte)'@'){          //64
                            list.clear();
                            list.add(buffer[i]);
                            Log.d("kevin","head 40");                            
                            dataflag=false;
                        }
                    }
                }
                else{
                    // atcmdflag is volatile, so a mode change made by another thread is seen here.
                    if(atcmdflag){
                        list.add(buffer[i]);
                        // AT reply: 4 bytes ending with CR '>'
                        if((list.get(list.size()-2)==(byte)0x0D) && (list.get(list.size()-1)==(byte)0x3E) && (list.size()==4)){
                            datalist.add(get(list));
                            dataflag=true;
                        }
                    }
                    else{
                        list.add(buffer[i]);
                        // data packet: 16 bytes ending with CR LF, checksum at index 13
                        if((list.get(list.size()-2)==(byte)0x0D) && (list.get(list.size()-1)==(byte)0x0A) && (list.size()==16)){
                            if(cksum(list,1,13)) {
                                datalist.add(get(list));
                                dataflag = true;
                            }
                        }
                        else if(list.size()>16){
                            Log.d("kevin","finddata 40");
                            int idx = finddata(list,1);
                            if(idx>0){
                                for(int p=0;p<idx;p++){
                                    list.remove(0);
                                }
                            }
                            else{
                                list.clear();
                                dataflag=true;
                            }
                        }
                    }
                }
            }catch(Exception e)
            {

            }
        }
    }


    /**
     * Adds bytes head to sz-1 in an 8-bit sum that wraps at 256, then compares it with the byte at
     * sz. For example, bytes 0x80 and 0x90 sum to 0x110, which wraps to 0x10.
     */
    public boolean cksum(ArrayList<Byte> data,int head,int sz){
        byte sum = 0x00;
        for (int i=head;i<sz;i++){
            sum+=data.get(i);
        }
        Log.d("kevin","ck:"+(sum&0xff) + ";"+String.valueOf(data.get(sz)));
        if ((sum&0xff)==(data.get(sz)&0xff)){
                return true;
        }
        return false;
    }

    /**
     * Returns the first index at or after m holding '@', or -1 when there is none.
     */
    public int finddata(ArrayList<Byte> data,int m){
        for(int i=m;i<data.size();i++){
            if(data.get(i)==(byte)'@'){
                return i;
            }
        }
        return -1;
    }

    /**
     * Unboxes the list into a new array, a snapshot that later changes to list do not alter.
     */
    private byte[] get(ArrayList b_list) {

        byte[]ret= new byte[b_list.size()];
        try {
            for (int i = 0; i < b_list.size(); i++) {
                ret[i] = (Byte) b_list.get(i);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public boolean check(byte[] data) {
        // Frame layout: '@' at 0, data at 1 to 12, checksum at 13, CR LF at 14 and 15.
        if((data.length==16) && (data[0]==(byte)'@') && (data[14]==(byte)0x0D) && (data[15]==(byte)0x0A)){
            datadecode(data);
            return true;
        }
        else {
            return false;
        }
    }

    public void datadecode(byte[] data){
        setSpeed(data[1]);
        // RPM is big-endian across bytes 2 and 3; 0x0B, 0xB8 gives 11*256+184 = 3000.
        setRPM(data[2],data[3]);
        setEL(data[4]);
        setBV(data[5]);
        // Coolant temperature is stored with an offset of 40, so a raw 130 gives "90".
        setET(data[6]);
        setTP(data[7]);
        setStatus(data[8]);
        setMAF(data[9]);
        setDistance(data[10],data[11]);
        setFU(data[12]);
    }

  private void setSpeed(byte d){
        Speed=String.valueOf((int)(d&0xff));
    }

    private void setRPM(byte a, byte b){

        RPM=String.valueOf((int)(a&0xff)*256+(b&0xff));
    }

    private void setEL(byte d){
        engineload=String.valueOf((float)(d&0xff));
    }

    private void setBV(byte d){
        // The raw value is an offset from 10.0 in tenths, so a raw 26 gives (100+26)/10 = "12.6".
        BatteryVoltage=String.valueOf((float)((100+(d&0xff))/10f));
    }
    private void setET(byte d){
        EngineT=String.valueOf((int)(d&0xff)-40);
    }

    private void setTP(byte d){
        Throttleposition=String.valueOf((float)(d&0xff));
    }

    /**
     * Bits 3, 2 and 1 say whether brake, clutch and cruise are reported, and bits 6, 5 and 4 give
     * their state. A field becomes "NA" when it is not reported. For example, 0x48 gives Brake
     * "ON", Clutch and Cruise "NA". Bit 7 is the emergency brake and bit 0 the dtc flag.
     */
    private void  setStatus(byte b){
        EmergencyBrake=((b&0x80)==0x80)?"ON":"OFF";
        Brake=((b&0x08)==(byte)0x08)?((b&0x40)==(byte)0x40)?"ON":"OFF":"NA";
        Clutch=((b&0x04)==(byte)0x04)?((b&0x20)==(byte)0x20)?"ON":"OFF":"NA";
        Cruise=((b&0x02)==(byte)0x02)?((b&0x10)==(byte)0x10)?"ON":"OFF":"NA";
        dtc=((b&0x01)==(byte)0x01)?"ON":"Normal";
    }

    private void setMAF(byte d){
        // Each raw step is 300, so a raw 2 gives "600.0".
        MAF=String.valueOf((int)(d&0xff)*300f);
    }

    private void setDistance(byte a, byte b){
        Distance=String.valueOf((int)(a&0xff)*256+(b&0xff));
    }
    
    private void setFU(byte d){
        // The value is in tenths, so a raw 55 gives "5.5".
        FU=String.valueOf((float)(d&0xff)/10f);
    }    


    public String getSpeed(){
       return Speed;
    }
 
    public String getRPM(){
        return RPM;
    }


    public String getEngineload(){
        return engineload;
    }    
    
     public String getBatteryVoltage(){
        return BatteryVoltage;
    }
    
    public String getEngineT(){
        return EngineT;
    }

    public String getThrottleposition(){
        return Throttleposition;
    }
    

    public String getEmergencyBrake(){
        return EmergencyBrake;
    }

    /**
     * "NA" both before any frame is decoded and whenever the frame flags brake as not reported.
     */
    public String getBrake(){
        return Brake;
    }
     
     public String getClutch(){
        return Clutch;
    }
     public String getCruise(){
        return Cruise;
    }

    public String getdtc(){
        return dtc;
    }
    
    public String getMAF(){
        return MAF;
    }
    
      public String getDistance(){
        return Distance;
    }
    
    public String getFU(){
        return FU;
    }   
}

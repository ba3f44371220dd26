/*
 * Parses 21-byte '@' frames from a serial link into vehicle readings and status flags held as
 * strings. dataReceive gathers bytes into list and appends each complete, checksum-valid frame to
 * datalist. check then sorts a frame into one of two types: a frame whose byte 1 is 'M' with a
 * nonzero byte 2 is type 1 and left undecoded. Any other frame is type 0 and is decoded into the
 * fields the getters return. Outgoing commands from sendcmd end with CR only.
 */
package com.pelledor.OBD2Data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class atbs_3648 {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private String cmdhead="AT";
    public ArrayList<Byte> list = new ArrayList<Byte>();
    public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
    public boolean dataflag=true;
    /**
     * Set by check and read by datadecode; 0 means a decodable status frame and 1 an 'M' frame.
     */
    public int datatype=0;
    public String FP="0";
    /**
     * Speed starts at "-1", the same value a raw 255 decodes to.
     */
    public String RPM = "0", Speed="-1";
    public String engineload="0";
    public String EnginecoolantT="0";
    public String IntakeairT="0";
    public String Throttleposition="0";
    public String BatteryVoltage="0";

    public String DistanceSinceECUreset="0";
    public String MIL="0";

    public String EmergencyBrake6="OFF";
    public String Acceleration="0";
    public String EmergencyBrake12="OFF";
    public String PTO="OFF";
    public String BRAKE="OFF";
    public String CLUTCH="OFF";    
    public String ACC="OFF";
    
    public String DTC1 = "";
    public String DTC2 = "";
    public String DTC3 = "";
    public String DTC4 = "";
    public String DTC5 = "";
    
    /**
     * Copies the command characters and appends a single CR (0x0D), so "ATZ" becomes 41 54 5A 0D.
     */
    public byte[] sendcmd(String senddata){
        
        byte[] databyte = new byte[senddata.length()+1];

        try{
            byte[] result = senddata.getBytes("Big5");
            for(int i=0;i<senddata.length();i++){
                databyte[i] = (byte) (result[i] & 0xff);
            }
            databyte[databyte.length-1] = (byte) (Integer.parseInt("0D", 16) & 0xff);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return databyte;
    }

    /**
     * Formats bytes from head up to, but not including, tail as comma-separated hex pairs; head 1
     * and tail 3 over {0x40, 0x0A, 0xFF} gives "0A,FF".
     */
    public String bytesHex(byte[] bytes,int head,int tail){
        char[] hexChars = new char[(tail-head)*2];
        for ( int j = head; j < tail; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[(j - head) * 2] = hexArray[v >>> 4];
            hexChars[(j - head) * 2 + 1] = hexArray[v & 0x0F];
        }
        String temp = "";
        for (int i = 0;i<hexChars.length-2; i+=2) {
            temp += new String(hexChars, i, 2)+",";
        }
        temp+= new String(hexChars, hexChars.length-2, 2);

        return temp;
    }


    /**
     * Keeps its state in list and dataflag between calls, so a frame can be split across several
     * buffers. Bytes before an '@' are ignored while waiting for a frame.
     */
    public void dataReceive(byte[] buffer,int n){
        int i;
        for(i=0;i<n;i++){
            try{
                if(dataflag){
                    if(buffer[i]==(byte)'@'){          //64
                        list.clear();
                        list.add(buffer[i]);
                        dataflag=false;
                    }
                }
                else{
                    list.add(buffer[i]);
                    // data packet: 21 bytes ending with CR LF, checksum at index 18
                    if((list.get(list.size()-2)==(byte)0x0D) && (list.get(list.size()-1)==(byte)0x0A) && (list.size()==21) && cksum(list,1,18)){
                        datalist.add(get(list));
                        dataflag = true;
                    }
                    else if(((list.get(list.size()-2)==(byte)0x0D) && (list.get(list.size()-1)==(byte)0x0A)) && (list.size()==21) && (list.get(1) == (byte)'M') ){
                        if(cksum(list,2,18)) {
                            datalist.add(get(list));
                            dataflag=true;
                        }
                    }
                    else if(list.size()>21){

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
            }catch(Exception e)
            {

            }
        }
    }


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

    /**
     * 8-bit wrapping sum of bytes head to sz-1, compared with the unsigned byte at sz.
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

    public int finddata(ArrayList<Byte> data,int m){
        for(int i=m;i<data.size();i++){
            if(data.get(i)==(byte)'@'){
                return i;
            }
        }
        return -1;
    }

    public boolean check(byte[] data) {
        if((data.length==21) && (data[0]==(byte)'@') && (data[19]==(byte)0x0D) && (data[20]==(byte)0x0A)){
            // Type-1 frames return false without decoding, so the readings keep their previous
            // values.
            if  (data[1]==(byte)'M' && data[2] != (byte)0x00){
                datatype=1;
                return false;
            }
            else{
                Log.d("kevin","datatype 0");
                datatype=0;
                datadecode(data);
                return true;
            }

        }
        else {
            return false;
        }
    }



    public void datadecode(byte[] data){
        // Decodes only when the last check set datatype to 0, so calling it after an 'M' frame
        // changes nothing.
        if (datatype==0){
            setFP(data[1]);
            setRPM(data[3],data[4]);
            setSpeed(data[5]);
            setEL(data[6]);
            setECT(data[7]);
            setIAT(data[8]);
            setTP(data[9]);
            setBV(data[10]);
            
            // Byte 2 and byte 11 are not decoded.
            setStatus(data[12]);
            setDistanceECU(data[13],data[14],data[15]);
        }
    }

    private void setFP(byte data) {
        // Each raw step is 3, so a raw 100 gives "300".
        FP=String.valueOf((int)(data&0xff)*3);
    }

    private void setRPM(byte a, byte b){

        RPM=String.valueOf((int)(a&0xff)*256+(b&0xff));
    }

    private void setSpeed(byte d){
        Speed=String.valueOf((int)(d&0xff));
        // A raw 255 is reported as "-1" rather than 255.
        if((d&0xff)==255){
            Speed="-1";
        }
    }

    private void setEL(byte d){
        // The integer division happens before the float cast, so the result is whole: a raw 128
        // gives 12800/255 = 50, shown as "50.0".
        engineload=String.valueOf((float)((d&0xff)*100/255));
    }

    private void setECT(byte d){
        EnginecoolantT=String.valueOf((int)(d&0xff)-40);
    }
    
    private void setIAT(byte d){
        IntakeairT=String.valueOf((int)(d&0xff)-40);
    }
    
    private void setTP(byte d){
        Throttleposition=String.valueOf((float)((d&0xff)*100/255));
    }

    private void setBV(byte d){
        BatteryVoltage=String.valueOf((float)((100+(d&0xff))/10f));
    }

    private void  setStatus(byte b){
        // MIL and Acceleration hold "0" or "1" from bits 7 and 5. The other bits map, from 6 down
        // to 0, to EmergencyBrake6, EmergencyBrake12, PTO, BRAKE, CLUTCH and ACC as "ON" or "OFF".
        MIL=String.valueOf((b&0x80)>>7);
        EmergencyBrake6=((b&0x40)==(byte)0x40)?"ON":"OFF";
        Acceleration=String.valueOf((b&0x20)>>5);
        EmergencyBrake12=((b&0x10)==(byte)0x10)?"ON":"OFF";
        PTO=((b&0x08)==(byte)0x08)?"ON":"OFF";
        BRAKE=((b&0x04)==(byte)0x04)?"ON":"OFF";
        CLUTCH=((b&0x02)==(byte)0x02)?"ON":"OFF";
        ACC=((b&0x01)==(byte)0x01)?"ON":"OFF";
        
    }
    
    private void setDistanceECU(byte a,byte b,byte c){
        // 24-bit big-endian value; 0x01, 0x00, 0x10 gives 65536+0+16 = 65552.
        DistanceSinceECUreset=String.valueOf((int)(a&0xff)*256*256+(int)(b&0xff)*256+(c&0xff));
    }
    
    public void DTCdecode(byte[] data){
    
    }

    public String getFP(){
        return FP;
    }

    public String getRPM(){
        return RPM;
    }

    /**
     * "-1" means no reading: either no type-0 frame has been decoded yet or the last one carried
     * 255.
     */
    public String getSpeed(){
        return Speed;
    }

    public String getEngineload(){
        return engineload;
    }

    public String getEnginecoolantT(){
        return EnginecoolantT;
    }

    public String getIntakeairT(){
        return IntakeairT;
    }

    public String getThrottleposition(){
        return Throttleposition;
    }

    public String getBatteryVoltage(){
        return BatteryVoltage;
    }

    public String getMIL(){
        return MIL;
    }

    public String getEmergencyBrake6(){
        return EmergencyBrake6;
    }

    public String getAcceleration(){
        return Acceleration;
    }

    public String getEmergencyBrake12(){
        return EmergencyBrake12;
    }

    public String getPTO(){
        return PTO;
    }

    public String getBRAKE(){
        return BRAKE;
    }

    public String getCLUTCH(){
        return CLUTCH;
    }

    public String getACC(){
        return ACC;
    }

    /**
     * Holds the 24-bit count from bytes 13 to 15 of the last type-0 frame, or "0" before one
     * arrives.
     */
    public String getDistanceSinceECUreset(){
        return DistanceSinceECUreset;
    }
}

/*
 * Reassembles fixed 215-byte frames from a serial byte stream and extracts two values from them.
 * dataReceive1 appends bytes to list1 one at a time and moves each complete frame into datalist1;
 * a frame is complete when its last three bytes are zero and its XOR check passes. Once list1
 * grows past one frame length, it drops bytes up to a run of three zeros to resynchronise. decode
 * then reads bytes 207 and 208 of a frame into Activity_par and Acceleration_par as unsigned
 * decimal strings.
 */
package com.pelledor.lib.dms;

import java.util.ArrayList;

public class lsbt {
    public String Activity_par;
    public String Acceleration_par;
    public ArrayList<Byte> list1 = new ArrayList<Byte>();
    /**
     * Frames are appended here, and this class does not remove them.
     */
    public ArrayList<byte[]> datalist1 = new ArrayList<byte[]>();

    public void dataReceive1(byte[] data,int dataSize) {
        try {
            for (int i = 0; i < dataSize; i++) {

                list1.add(data[i]);

                if(list1.size()>4) {
                    // A complete frame is 215 bytes ending in three zero bytes with a valid checksum
                    if ((list1.size() == 215)
                            && (list1.get(list1.size()-3) == 0x00)
                            && (list1.get(list1.size()-2) == 0x00)
                            && (list1.get(list1.size()-1) == 0x00)   ) {

                        // When the check fails, list1 is kept, so the next byte makes it 216 long
                        // and the resync branch below takes over.
                        if(checkChecksum(get(list1))) {
                            datalist1.add(get(list1));
                            list1.clear();
                        }
                    }
                    else if(list1.size()>215){

                            // s and e are positions of three-zero runs followed by a non-zero
                            // byte. When they are exactly 12 apart, everything through e is
                            // dropped; otherwise only everything through s, and a frame that then
                            // lies whole at the head (e-s is 215) is taken. With no pair found the
                            // buffer keeps growing.
                            int s=finddata(list1,2);
                            int e=finddata(list1,s+2);

                            // For example, with s=20 and e=235, bytes 0 to 20 are dropped and the
                            // 215 bytes from old index 21 to old index 235 are checked as one
                            // frame.
                            if((s>0)&&(e>0)) {
                                if((e-s)!=12) {
                                    for (int k = 0; k <= s; k++) {
                                        list1.remove(0);
                                    }
                                    if(((e-s)==215) && checkChecksum(get(list1,0,215))) {
                                        datalist1.add(get(list1,0,215));
                                        list1.subList(0,215).clear();
                                    }
                                }
                                else {
                                    for (int k = 0; k <= e; k++) {
                                        list1.remove(0);
                                    }
                                }
                            }
                    }

                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * Scanning from start, returns the index of the third zero in the first run of three zeros
     * that is followed by a non-zero byte. For the bytes 7,0,0,0,5, finddata(list,2) returns 3.
     * Since i-2 is read, a start below 2 throws and gives -1.
     */
    public int finddata(ArrayList list,int start){
        try {
            for(int i=start;i<list.size()-1;i++){
                if(((byte)list.get(i))==0x00 && (((byte)list.get(i-1))==0x00)&& (((byte)list.get(i-2))==0x00)) {
                    if (((byte) list.get(i + 1)) != 0x00) {
                        return i;
                    }
                }
            }
        }catch (Exception e){
            return -1;
        }
        return -1;
    }

    /**
     * Bytes are masked to 0..255, so a stored -56 becomes "200". Arrays of any other length leave
     * both fields unchanged.
     */
    public boolean decode(byte[] strData) {
        if(strData.length==215){
            Activity_par=String.valueOf(0xFF & strData[207]);
            Acceleration_par=String.valueOf(0xFF & strData[208]);
            return true;
        }

        return false;
    }
    public String getActivity_par(){
        return Activity_par;
    }
    public String getAcceleration_par(){
        return Acceleration_par;
    }
    private  byte[] get(ArrayList<Byte> list){
        byte[] datafinal=new byte[list.size()];
        try{
            for(int i=0;i<list.size();i++){
                datafinal[i]=list.get(i);
            }
        }catch (Exception e){
        }
        return datafinal;
    }
    /**
     * The result is indexed by the list position i, so with start 0, as called above, it copies
     * the first lenght entries. A shorter list leaves the remaining bytes zero.
     */
    private  byte[] get(ArrayList<Byte> list,int start,int lenght){
        byte[] datafinal=new byte[lenght];
        try{
            for(int i=start;i<(start+lenght);i++){
                datafinal[i]=list.get(i);
            }
        }catch (Exception e){
        }
        return datafinal;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Produces space-separated upper-case hex pairs with no trailing space; for example, {0x0A,
     * 0xFF} gives "0A FF".
     */
    public String bytesHex(byte[] bytes){
        char[] hexChars = new char[bytes.length * 2];
        for(int i=0;i<bytes.length;i++){
            int v=bytes[i]&0xFF;
            hexChars[i*2]=hexArray[v>>>4];
            hexChars[i*2+1]=hexArray[v&0x0F];
        }
        String o="";
        for (int i = 0; i < (hexChars.length-2); i=i+2) {
            o=o+new String(hexChars,i,2)+" ";
        }
        o=o+new String(hexChars,hexChars.length-2,2);

        return o;
    }

    // XOR of all bytes except the last four must equal the fourth byte from the end
    private boolean checkChecksum(byte[] data) {
        try {
            int check = 0;
            // For a 215-byte frame, this XORs indices 0 to 210 and compares the result with index
            // 211. Arrays under four bytes fail through the catch.
            for (int i = 0; i < (data.length - 4); ++i) {
                check = check ^ (data[i] & 0xFF);
            }
            if ((check & 0xFF) == (data[data.length - 4] & 0xFF))
            {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }
}

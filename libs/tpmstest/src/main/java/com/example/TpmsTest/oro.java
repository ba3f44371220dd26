/*
 * Rebuilds 8-byte frames that begin with 0x55 from serial chunks, then decodes them into pressure,
 * temperature, alarm flags and a wheel position. dataReceive keeps a partial frame in list across
 * calls, using dataflag to tell whether it is still waiting for a 0x55 header. It offers each
 * frame that passes the checksum to qTotalData as a byte array. decode is called separately on one
 * such frame: it fills the public fields that the getters return and never touches the queue.
 */
package com.example.TpmsTest;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class oro {
	/**
	 * True while waiting for a 0x55 header; false while the rest of a frame is being collected in
	 * list.
	 */
	public boolean dataflag = true;
	
	public ArrayList<Byte> list = new ArrayList<Byte>();
	public float Pressure=0;
	public float Temperature=0;
	public boolean High_Pressure=false;
	public boolean Low_Pressure=false;
	public boolean Fast_Leak=false;
	public boolean High_Temperature=false;
	public boolean Receive_Error=false;
	public String Position="";
	
	/**
	 * Reset to empty whenever a new header starts a frame; getRecStrTpmsData returns it.
	 */
	public String rawdata="";
	/**
	 * Holds completed 8-byte frames in arrival order; no method in this class removes them.
	 */
	public  Queue qTotalData=new LinkedList();
	public void dataReceive(byte[] dat,int d){
		for(int i = 0;i < d;i++){
			try
			{
				if(dataflag){
					if(dat[i] == 0x55){
						Log.d("TpmsDebug", "tpms head 55");
						list.clear();
						list.add(dat[i]);
						rawdata = "";
						dataflag = false;
					}
				}else{
					list.add(dat[i]);
					// At exactly 8 bytes the frame is queued only if its header is 0x55 and its
					// checksum matches; otherwise collection goes on, and the next byte pushes the
					// list past 8.
					if(list.size() == 8){
						if(cksum(get(list))&&list.get(0)==0x55){
							dataflag = true;
							qTotalData.offer(get(list));
							list.clear();
							Log.d("TpmsDebug", "tpms down");	
						}
						
					}else{
						// Resynchronises on a later 0x55 by dropping the bytes before it, and
						// queues the rest at once only if exactly 8 bytes remain and pass the
						// checksum. If no later 0x55 exists, the list is emptied but dataflag
						// stays false, so the following bytes start a new candidate without
						// waiting for a header.
						if(list.size()>8){
							Log.d("TpmsDebug", "tpms finddata:");
							int head=finddata(list);
							if(head>0){
								for(int k=0; k<head; k++){
									list.remove(0);
								}
								if(list.size()==8&&cksum(get(list))){
									dataflag = true;
									qTotalData.offer(get(list));
									list.clear();
									Log.d("TpmsDebug", "tpms down");
								}
							}
							else{
								list.clear();
							}
						}						
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the index of the first 0x55 after position 0, or -1 if there is none; index 0 is
	 * skipped because it holds the rejected header.
	 */
	public int finddata(ArrayList list){
		int index=-1;
		try {
			for(int i=1; i<list.size();i++){
				if(((Byte)list.get(i)).byteValue()==0x55){
					index=i;
					return i;
				}
			}			
		} catch (Exception e) {
		}
		return index;
	}
	
	/**
	 * A frame is valid when byte 7 equals the two's complement of the low byte of the sum of bytes
	 * 0 to 6. For example, 0x55, 0x40, 0x46 and four zeros sum to 0xDB, so byte 7 must be 0x25.
	 * Signed byte values produce the same low byte.
	 */
	public boolean cksum(byte[] dat){
		int ck = 0;
			int sum = dat[0]+dat[1]+dat[2]+dat[3]+dat[4]+dat[5]+dat[6];
			ck = ((~(sum &0xFF))+1)&0xFF;
		if((ck)!=(dat[7]&0xFF))
			return false;
		else
			return true;
	}
	
	public boolean decode(byte[] dat){
		boolean d=true;
		// Only the 0x55 header is checked here, not the checksum. Pressure is (byte1 - 18) * 5.5 *
		// 0.145, so 58 gives 31.9, and temperature is byte2 - 50, so 75 gives 25.
		if(checkDataTpmsBody(dat)!=-1){
			try{			
				Pressure=(float) ( ( (dat[1] & 0xFF) - 18 ) * 5.5 * 0.145);
				Temperature =(dat[2] & 0xFF) - 50;		
				
				// Each alarm bit in byte 3 counts only when bit 0x80 is also set; with 0x80 clear,
				// all five flags are false.
				High_Pressure=((dat[3] & 0x40)==0x40)&((dat[3] & 0x80)==0x80);
				Low_Pressure=((dat[3] & 0x20)==0x20)&((dat[3] & 0x80)==0x80);
				Fast_Leak=((dat[3] & 0x10)==0x10)&((dat[3] & 0x80)==0x80);
				High_Temperature=((dat[3] & 0x08)==0x08)&((dat[3] & 0x80)==0x80);
				Receive_Error=((dat[3] & 0x04)==0x04)&((dat[3] & 0x80)==0x80);
				pos(dat[6]);			
			}
			catch(Exception e){
				e.printStackTrace();			
				d=false;
			}		
		}
		else
		{
			d=false;
		}
		return d;
	}
	public float getPressure(){
		return Pressure;
	}
	public float getTemperature() {
		return Temperature;
	}
	
	public String getPosition() {
		return Position;
	}
	
	
	public boolean getHigh_Pressure() {
		return High_Pressure;
	}
	public boolean getLow_Pressure() {
		return Low_Pressure;
	}
	public boolean getFast_Leak() {
		return Fast_Leak;
	}
	public boolean getHigh_Temperature() {
		return High_Temperature;
	}
	public boolean getReceive_Error() {
		return Receive_Error;
	}	
	/**
	 * Maps byte 6 to a position string: 0, 1, 16, 17, 18 and 19 become "1" to "6", and any other
	 * value gives "0".
	 */
	public void pos(int n){
		switch(n){
		case 0:
			Position="1";
			break;
		case 1:
			Position="2";
			break;
		case 16:
			Position="3";
			break;
		case 17:
			Position="4";
			break;
		case 18:
			Position="5";
			break;
		case 19:
			Position="6";
			break;		
		default:
			Position="0";
		break;
		}
		
	}
	
	private int checkDataTpmsBody(byte[] data) {
		int flag = -1;
		if (data[0] == 0x55) {
			flag = 1;
		}

		return flag;
	}
	/**
	 * Performs the same conversion as Tpms.decimaToHex: "1A" for 26, "05" for 5 and "00" for zero
	 * or less.
	 */
	private static String decimaToHex(int decimal) {
		String hex = "";
		String letter[] = { "A", "B", "C", "D", "E", "F" };
		if (decimal <= 0) {
			hex = "00";
			return hex;
		}

		while (decimal > 0) {
			int i = decimal % 16;
			if (i > 9) {
				i -= 10;
				hex = letter[i] + hex;
			} else {
				hex = i + hex;
			}
			decimal = decimal / 16;
		}

		if (hex.equals("0") || hex.equals("1") || hex.equals("2")
				|| hex.equals("3") || hex.equals("4") || hex.equals("5")
				|| hex.equals("6") || hex.equals("7") || hex.equals("8")
				|| hex.equals("9") || hex.equals("A") || hex.equals("B")
				|| hex.equals("C") || hex.equals("D") || hex.equals("E")
				|| hex.equals("F")) {
			hex = "0" + hex;
		}

		return hex;
	}

	public String getRecStrTpmsData() {
		return rawdata;
	}

	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Writes uppercase hex pairs separated by single spaces, with no trailing space, so {0x55,
	 * 0x0A} gives "55 0A".
	 */
	public String bytesHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    String s = "";
	    for (int i = 0; i < hexChars.length - 2; i += 2) {
	        s = s + new String(hexChars, i, 2) + " ";
	    }
	    return s + new String(hexChars, hexChars.length - 2, 2);
	}
	
	public String bytesHex(byte bytes) {
	    char[] hexChars = new char[2];
	        int v = bytes & 0xFF;
	        hexChars[0] = hexArray[v >>> 4];
	        hexChars[1] = hexArray[v & 0x0F];
	    return new String(hexChars,0,2);
	}
	/**
	 * Unboxes the list into a new array of the same size, so clearing list afterwards leaves a
	 * queued frame unchanged.
	 */
	private byte[] get(ArrayList ar){
		byte[] b=new byte[ar.size()];
		try{			
			for (int i = 0; i < ar.size(); i++){
				b[i]=((Byte) ar.get(i)).byteValue();
			}	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return b;
	}
	
	

}

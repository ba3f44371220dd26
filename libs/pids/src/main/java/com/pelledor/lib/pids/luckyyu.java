/*
 * Encodes text into frames and writes them through PIDS.write. datapro wraps the text into lines
 * at most 16 columns wide, frames each line with its own address byte and sends all the frames in
 * one write between two copies of del. SendData leaves its frame in the shared sendData field for
 * the caller to copy. SendspData repeats a short command once per line produced by the last
 * datapro call.
 */
package com.pelledor.lib.pids;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class luckyyu {
	byte[] sendData;
	byte[] combined;
	public Queue dataq = new LinkedList();
	byte[] del={0x01,0x35,0x35,0x51,0x02};
	/**
	 * At most ten line addresses, so lines past the tenth are discarded.
	 */
	String[] addr = { "30", "31", "32" , "33" ,"34"  , "35" ,"36" ,"37" ,"38" ,"39"};
	int overflowCount=0;

	public void datapro(String data){

		overflowCount=0;
		int count=0;
		int tac=0;
		int lenght=data.length();
		int[] dataw=new int[lenght];
		String test="";
		for(int i=0;i<lenght;i++) {
			String test7 = data.substring(i, i + 1);
			// Characters that take two bytes in Big5 count as width two
			if (test7.getBytes(Charset.forName("Big5")).length == 2) {
				dataw[i]=2;
			} else
				dataw[i]=1;

			count=count+dataw[i];
			tac=tac+dataw[i];
			// A character that would pass 16 columns starts a new line; e.g. 17 ASCII characters
			// give lines of 16 and 1, with overflowCount 1.
			if(count>16){
					count=dataw[i];
					dataq.offer(test);
					Log.d("tester", "test " + test);
					test="";
					overflowCount++;
				}
					test=test+data.substring(i,i+1);
		}
		// The last line is always queued, so empty text still yields one empty frame.
		dataq.offer(test);
		Log.d("tester", "test " + test);
		int i=0,b=0;
		// Each frame costs 10 bytes plus its text, and the two del copies add 10; for 17 ASCII
		// characters, (1+1)*10+17+10 = 47, all of it used.
		combined=new byte[(overflowCount+1)*10+tac+10];
		Log.d("tester", "le "+combined.length);
		try {
				System.arraycopy(del, 0, combined, b, del.length);
				b=b+del.length;
				while(i < addr.length){
					Object a=(String)dataq.poll();
					if(a!=null){
					SendData(i, (String)a);
					System.arraycopy(sendData, 0, combined, b, sendData.length);
					b=b+sendData.length;
					i++;}
					else{
						break;
						}
			}
			dataq.clear();
			Log.d("tester", "b "+b);
			System.arraycopy(del, 0, combined, b, del.length);
			combined=Arrays.copyOf(combined, b+del.length);

		}catch (ArrayIndexOutOfBoundsException a){
			a.printStackTrace();
			dataq.clear();
			return;
		}
		PIDS.write(combined);

	}

	public void SendData(int ad,String data){

		// Frame layout: 8 header bytes with the line address third, the Big5 text, 0x02, then an
		// XOR checksum over everything before it, taken while the last slot is still 0.
		String[] Hex={"01","30",addr[ad],"41","30","30","30","30"};
		try {
			byte[] big5=data.getBytes("Big5");
			
			int length = big5.length;
			int DataLength = length+8+2;
			sendData = new byte[DataLength];

			for (int i = 0; i < 8; i++) {
				sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			for (int i = 8; i < sendData.length-2; i++) {
				sendData[i] = big5[i-8];
			}
			sendData[sendData.length-2] = (byte) (Integer.parseInt("02", 16) & 0xff);
			
			int checksum = CalculateChecksum(sendData);

			// Converting to hex text and back leaves the value unchanged, in the range 0 to 255.
			String strCheckSum = Integer.toString(checksum, 16);
			sendData[sendData.length-1] = (byte) (Integer.parseInt(strCheckSum, 16) & 0xff);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SendData8(String data){
		String[] Hex={"01","30","30","41","30","30","30","30"};
		try {
			byte[] big5=data.getBytes("Big5");
			int length = big5.length;
			int DataLength = length+8+2;
			sendData = new byte[DataLength];
			for (int i = 0; i < 8; i++)
				sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);

			for (int i = 8; i < sendData.length-2; i++) {
				sendData[i] = big5[i-8];
			}
			sendData[sendData.length-2] = (byte) (Integer.parseInt("02", 16) & 0xff);
			int checksum = CalculateChecksum(sendData);
			String strCheckSum = Integer.toString(checksum, 16);
			sendData[sendData.length-1] = (byte) (Integer.parseInt(strCheckSum, 16) & 0xff);
			// Leaves room for del before and after the frame.
			byte[] findata = new byte[sendData.length + 10];
	        System.arraycopy(del, 0, findata, 0, del.length);
	        System.arraycopy(sendData, 0, findata, del.length, sendData.length);        
	        System.arraycopy(del, 0, findata, del.length + sendData.length, del.length);

			PIDS.write(findata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	public void SendspData(String spcmd) {
		String[] Hex={"01","35","35",spcmd,"02"};
		try {
			byte[] sendspData = new byte[5];
			for (int i = 0; i < 5; i++) {
				sendspData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			// Sent once per line of the last datapro, 50 ms apart; before any datapro it is sent
			// once.
			for (int i = 0; i < overflowCount+1; i++) {
				PIDS.write(sendspData);
				Thread.sleep(50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// XOR of all bytes
	private int CalculateChecksum(byte[] ba) {
		try {
			byte CS = 0;
			for (byte x : ba) {
				CS ^= x;
			}
			// The mask turns the signed XOR byte into a value from 0 to 255.
			return CS & 0xFF;
		}catch (Exception e){

		}
		return 0;
	} 
}

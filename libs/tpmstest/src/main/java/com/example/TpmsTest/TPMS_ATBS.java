/*
 * Splits a serial byte stream into 11-byte frames that begin with 0x54 0x50 0x56. updateUI takes
 * each chunk, and checkDataBody copies its bytes into a shared buffer. When a frame is complete it
 * goes into qTotalData, and its hex text goes into recStrTpmsData. TpmsDataJudge then checks a
 * queued frame's header and checksum and decodes ID, temperature, pressure and battery voltage
 * into the fields the getters return.
 */
package com.example.TpmsTest;

import java.util.LinkedList;
import java.util.Queue;

public class TPMS_ATBS{

	/**
	 * Static, so every instance writes into the same frame being built. It is swapped for a new
	 * array after each frame is queued, so arrays already in the queue are never written over.
	 */
	private static byte[] Tpmstotalbyte = new byte[20];//總資料
	private int currentCount = 0; //目前的個數
	private int checkSumData = 0;
	private int tempature = 0;
	private int pressure = 0;
	private float batteryVoltage =0;
	
	private String recTpmsID ="";
	public String recStrTpmsData = "";
	public Queue qTotalData = new LinkedList(); ;

	/*****************************************************/
	

	public void updateUI(byte[] intTpms,int length){
		// The returned fill position is kept between calls, so a frame split across two chunks
		// carries on where it stopped.
		currentCount = checkDataBody(intTpms,length,currentCount); // 返回長度
		
	}
	/*******************************Output*********************************/
	public boolean TpmsDataJudge(byte[] StrDataBody){
		boolean result = false;
		// Frame layout: bytes 0-2 header, 3-6 ID, 7 temperature, 8 pressure, 9 voltage, 10
		// checksum.
		if(checkDataTpmsBody(StrDataBody)!=-1){//recData 11bytes
			setRecTpmsID(StrDataBody);
			setTemperature((int)(StrDataBody[7]&0xff));
			setPressure((int)(StrDataBody[8]&0xff));
			setBatteryVoltage((int)(StrDataBody[9]&0xff));
			result = true;
		}			
		
		return result;
	}
	public String getRecStrTpmsData(){
		return recStrTpmsData;
	} 
	public String getRecTpmsID(){
		return recTpmsID;
	}
	public int getTemperature(){
		return tempature;
	}
	public int getPressure(){
		return pressure;
	}
	public float getBatteryVoltage(){
		return batteryVoltage;
	}
	
		
	/*****************************Intput******************************************/
	private int checkDataBody(byte[] recBody , int i,int t){
		// A 0x54 byte starts a new frame in a fresh array unless a frame with a valid "TPV"
		// header is being assembled.
		for(int j=0;j<i;j++){
			// A 0x54 byte inside the body, such as in the ID or checksum, would otherwise restart
			// the frame. The guard lets it through only after t reaches 3 with 0x50 0x56 already
			// in slots 1 and 2.
			if(recBody[j]==(int)84 && !(t>=3 && Tpmstotalbyte[1]==(int)0x50 && Tpmstotalbyte[2]==(int)0x56)){// "T"
				Tpmstotalbyte= new byte[20];
				currentCount = 0;
				t=0;
				Tpmstotalbyte[t] =  recBody[j];		
				recStrTpmsData = "";
			}
			// Bytes are kept only while slot 0 holds 0x54, so noise before the first 0x54 is
			// thrown away.
			if(Tpmstotalbyte[0]==(int)84){
				// At t == 10 the eleventh byte completes the frame. Its hex text is built from
				// bytes 0-10, and then it is queued.
				if(t==10){
					Tpmstotalbyte[t] = recBody[j];
					for(int c=0;c<=t;c++){   //show orignal data
	        			recStrTpmsData = recStrTpmsData+decimaToHex(Tpmstotalbyte[c]&0xff)+" ";
	        		}
					qTotalData.offer(Tpmstotalbyte);
					Tpmstotalbyte= new byte[20];
					t=0;
				}else{
					Tpmstotalbyte[t] = recBody[j];
					t++;	
				}
            }
		
		}
		return t;
	}
	
	/**
	 * Returns -1 for a bad header or bad checksum, otherwise 1.
	 */
	private int checkDataTpmsBody(byte[] Orignalbyte){
		int size=1;
		if (Orignalbyte[0] != (int)0x54 || Orignalbyte[1] != (int)0x50 ||
			Orignalbyte[2] !=(int)0x56)
		{
			
			size=-1;
		}else if(checkDataSum(Orignalbyte,3,10)==false){
			
			size=-1;
		}
		
		return size;
	}
	private boolean checkDataSum(byte[] datasrc ,int startpos,int endpos){
		boolean g= false;
		checkSumData=0;
		// Sums bytes from startpos up to but not including endpos. The low byte of the sum must
		// equal datasrc[endpos]; for example, a sum of 0x1A3 must match 0xA3.
		for(int i=startpos;i<endpos;i++){
			checkSumData = checkSumData + (int)(datasrc[i]&0xff);
		}
		checkSumData = checkSumData&0xff;

		if (checkSumData==(int)(datasrc[endpos]&0xff)){
			g =true;
		}
		return g;
	}
	private void setRecTpmsID(byte[]data){
		recTpmsID =decimaToHex(data[3]&0xff)+decimaToHex(data[4]&0xff)+decimaToHex(data[5]&0xff)+decimaToHex(data[6]&0xff);
	}
	private void setTemperature(int data){
		// The raw byte is offset by 50; for example, 75 gives 25 C.
		tempature = (int)(data-50);
	}
	private void setPressure(int data){
		pressure =(int)data;
	}
	private void setBatteryVoltage(int data){
		// The raw byte is divided by 50; for example, 150 gives 3.0 V.
		batteryVoltage =(float)(data/50f);
	}
	/**********************************************************/ 
	private static String decimaToHex(int decimal)
	{
		// Builds uppercase hex by taking repeated remainders mod 16 and pads single digits to two.
		// For example, 10 becomes "A" and then "0A", and 171 becomes "AB". Zero or negative input
		// gives "00".
		String bin="";
		int  yushu=16;
		String codes="0123456789ABCDEF";
		
		if(decimal <= 0)
		{
			bin= "00";
		}
		else
		{
			while(decimal > 0)
			{
				int shang= decimal%yushu;
				bin= codes.charAt(shang)+ bin;
				decimal= decimal/yushu;
			}
			
			if(bin.equals("0")|| bin.equals("1")|| bin.equals("2")|| bin.equals("3")|| bin.equals("4") //一位數時，補零
			|| bin.equals("5")|| bin.equals("6")|| bin.equals("7")|| bin.equals("8")|| bin.equals("9")|| bin.equals("A")
			|| bin.equals("B")|| bin.equals("C")|| bin.equals("D")|| bin.equals("E")|| bin.equals("F"))
				bin="0"+bin;
		}
		return bin;
		
	}
}

/*
 * Splits a serial byte stream into 15-byte frames that begin with 0x5A 0xAA. updateUI feeds each
 * chunk to checkDataBody, which builds the frame in a shared static buffer and queues it in
 * qTotalData once complete. TpmsDataJudge checks only the two header bytes of a queued frame. It
 * then decodes the ID from bytes 5-7, the tire position from byte 9, pressure from byte 10 and
 * temperature from byte 11.
 */
package com.example.TpmsTest;

import java.util.LinkedList;
import java.util.Queue;

public class TPMS_SET{
	
	/**
	 * Static and shared by all instances. It is replaced after each queued frame, so queued arrays
	 * stay unchanged.
	 */
	private static byte[] Tpmstotalbyte = new byte[20];//總資料
	private int currentCount = 0; //目前的個數
	private int checkSumData = 0;
	private String recTpmsID ="";
	private int tempature = 0;
	private int pressure = 0;
	/**
	 * Static, so every instance reads and writes the same flag.
	 */
	private static boolean leakalarm = false;
	public String recStrTpmsData = "";
	public Queue qTotalData = new LinkedList();	
	/**
	 * setTire writes the decoded position into this object's column and index fields.
	 */
	public TIRE tire = new TIRE();
	/*****************************************************/	

	public void updateUI(byte[] intTpms,int length){
		// Keeps the fill position between chunks, so a frame split across reads continues
		// correctly.
		currentCount = checkDataBody(intTpms,length,currentCount); // 返回長度
		
	}
	/*******************************Output*********************************/
	public boolean TpmsDataJudge(byte[] StrDataBody){

		boolean result = false;
		if(checkDataTpmsBody(StrDataBody)!=-1){
			setRecTpmsID(StrDataBody);
			setTire((int)(StrDataBody[9]&0xff));
			setTemperature((int)(StrDataBody[11]&0xff));
			setPressure((int)(StrDataBody[10]&0xff));
			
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

	public boolean getleakalarm(){
		return leakalarm;
	}
		
	/*****************************Intput******************************************/
	
    
	private int checkDataBody(byte[] recBody , int i,int t){
		for(int j=0;j<i;j++){
			// A 0x5A byte restarts the frame in a fresh array unless a frame with a valid header
			// is being assembled.
			if(recBody[j]==(int)0x5a && !(t>=2 && (int)(Tpmstotalbyte[1]&0xff)==(int)0xaa)){// "Z"
				Tpmstotalbyte= new byte[20];
				currentCount = 0;
				t=0;
				Tpmstotalbyte[t] =  recBody[j];		
				recStrTpmsData = "";
			}
			if(Tpmstotalbyte[0]==(int)0x5a){
				if((int)(Tpmstotalbyte[1]&0xff)==(int)0xaa){
					// Reaching t == 14 means this byte is the fifteenth, so the frame is complete
					// and gets queued.
					if(t==14){															
						Tpmstotalbyte[t] = recBody[j];
						for(int c=0;c<t;c++){   //show orignal data
		            		recStrTpmsData = recStrTpmsData+decimaToHex(Tpmstotalbyte[c]&0xff)+" ";
		            	}
						qTotalData.offer(Tpmstotalbyte);
						Tpmstotalbyte= new byte[20];
						t=0;
					}else{
						Tpmstotalbyte[t] = recBody[j];
						t++;	
					}
				}else{
					// Still checking the header. If the second byte is not 0xAA, clearing slot 0
					// stops collection until the next 0x5A; for example, 5A 12 is dropped.
					Tpmstotalbyte[t] = recBody[j];
					t++;		
					if(t>1 && (int)(Tpmstotalbyte[1]&0xff)!=(int)0xaa){
						Tpmstotalbyte[0]=0;
						t=0;
					}
				}	            
            }
		
		}
		return t;
	}
	
	private void setRecTpmsID(byte[]data){
		recTpmsID =decimaToHex(data[5]&0xff)+decimaToHex(data[6]&0xff)+decimaToHex(data[7]&0xff);
	}
	private void setTemperature(int data){
		tempature = (int)(data-50);
	}
	private void setPressure(int data){
		pressure =(int)data;
	}
	private void setTire(int data){
		// The high nibble gives the column and the low nibble the index; for example, 0x23 gives
		// column 2, index 3.
		tire.column = (int)((data & 0xf0) >> 4);
		tire.index = (int)(data & 0x0f);
	}
	private void setLeakwaring(int data){
		// Bit 4 sets the flag; for example, 0x10 gives true and 0x0F gives false.
		if (((data & 0x10) >> 4) > 0) {
			leakalarm = true;
		} else {
			leakalarm = false;
		}
	}

	private int checkDataTpmsBody(byte[] Orignalbyte){
		int size=1;
		if ((Orignalbyte[0]&0xff) != (int)0x5a || (Orignalbyte[1]&0xff) !=(int)0xaa
			){
			
			size=-1;
		}
		
		return size;
	}
	private boolean checkTpmsDataFunction(int Orignalbyte){
		
		boolean g= false;	
		int ans = 0;
		
		// True only when bit 0 is set; for example, 0x05 gives true and 0x04 gives false.
		ans = Orignalbyte & 0x01;
		
		if (ans==1){
			g =true;
		}
		return g;
		
		
	}

	/**********************************************************/ 
	private static String decimaToHex(int decimal)
	{
		// Called with byte & 0xff, so 0-255 always gives two uppercase hex digits; for example, 10
		// gives "0A".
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

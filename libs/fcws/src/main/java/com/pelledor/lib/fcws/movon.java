/*
 * Rebuilds fixed-size frames from byte chunks that may split a frame or hold several, then decodes
 * a frame into numeric fields that getters expose. dataReceive keeps an unfinished frame in list
 * between calls and appends each accepted frame, copied to a byte array, to datalist. A frame is
 * accepted when it starts with 0x5B, ends with 0x5D, is 37 bytes long and passes both checksums.
 * decode is separate and takes one such array; the fields start at zero and keep their last values
 * until a later decode overwrites them.
 */
package com.pelledor.lib.fcws;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class movon
{
	/**
	 * Bytes of the frame being collected; they survive between calls, so a frame split across
	 * chunks is joined here.
	 */
	public ArrayList<Byte> list = new ArrayList<Byte>();
	/**
	 * Accepted frames in arrival order; nothing in this class removes them.
	 */
	public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
	
	public void dataReceive(byte[] xd,int bytes)
	{		
		try
		{
			for(int i=0;i<bytes;i++)
			{
				// Every 0x5B starts a new frame. Bytes gathered before it are pushed to datalist
				// only if they form an accepted frame, and are dropped otherwise.
				if(xd[i] == (byte)0x5B )//frame start
				{
					Log.d("kevin","fcws start");
					
					if(!list.isEmpty() && (list.get(0) == 0x5B) && (list.get(list.size()-1) == 0x5D)
							&& (list.size() == 37) && cksum(list,1,28) && cksum(list,31,35))
					{
						datalist.add(get(list));
					}
						
					list.clear();
					list.add(xd[i]);
				}
				else
				{
					list.add(xd[i]);
					
					// Checked after every byte: checksum one covers bytes 1 to 27 against byte 28,
					// checksum two covers bytes 31 to 34 against byte 35, and byte 36 is the 0x5D
					// end. Bytes 29 and 30 are not checked.
					if((list.get(0) == 0x5B) && (list.get(list.size()-1) == 0x5D)
							&& (list.size() == 37) && cksum(list,1,28) && cksum(list,31,35))
					{
						datalist.add(get(list));
						
						Log.d("kevin","fcws done ");
						
						list.clear();
					}					
					else if(list.size()>37 )
					{
						// Resyncs on overflow by removing the bytes before a later 0x5B. For 38
						// buffered bytes with 0x5B at index 5, five bytes go and 33 remain; with
						// no later 0x5B the whole buffer is dropped.
						int head = finddata(list,1);
						
						Log.d("kevin","head "+head);
						
						if(head > 0)
						{
							for(int j=0;j<head;j++)
								list.remove(0);
						}
						else
						{
							list.clear();
						}
					}
				}
			}			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first index from start onward holding 0x5B, or -1; the loop stops before the
	 * last element, so that element is never examined.
	 */
	public int finddata(ArrayList<Byte> data,int start)
	{
		int iii = -1;
		
		for(int i=start;i<data.size()-1;i++)
		{
			if(data.get(i) == (byte)0x5B)
			{
				return i;
			}
		}
		
		return iii;
	}
	
	/**
	 * Copies the Byte list into a new array of the same length.
	 */
	private byte[] get(ArrayList data) {
		
		byte[] b = new byte[data.size()];
  
		try{
			
			for(int i=0; i<data.size(); i++)
			    b[i] = (Byte) data.get(i);
			
		}catch(Exception e){}		
  
		return b;
	}
	
	
	/**
	 * Sums bytes front to last-1 in a byte that wraps at 256, adds the byte at last, and passes
	 * when the low eight bits are zero. Example: 0x10 and 0x20 sum to 0x30, and a check byte of
	 * 0xD0 brings the total to 0x100, whose low byte is 0.
	 */
	public boolean cksum(ArrayList<Byte> list,int front,int last)
	{		
		byte cs = 0x00;
		
		for(int j=front;j<last;j++)
		{
			cs += (list.get(j) & 0xFF);
		}
		
		if( ((cs+list.get(last)) & 0xFF) == 0x00)
			return true;
		else
			return false;
	}
	
	
	private boolean Lsignal = false;
	private boolean Rsignal = false;
	private boolean Brakes = false;
	private int Speed = 0,RPM = 0,LDWleft = 0, LDWright = 0;
	private int L_Dis = 0, R_Dis = 0;
	private float TTC = 0;
	private int SDA = 0,FVSA = 0,FPW = 0;
	private int FCW = 0,Ped_FCW = 0;
	private int Record = 0,Errorcode = 0;
	
	private int Ahead_Dis = 0,Ahead_Speed = 0;
	private int SLR_state = 0,SLR_Recon = 0, SLR_Sen = 0;
	
	public boolean decode(byte[] xd)
	{		
		try
		{
			// Only the first and last bytes are checked, not length or checksums; an array shorter
			// than 35 bytes throws inside the try, returns false, and leaves fields assigned
			// before the bad index with their new values.
			if( (xd[0] == (byte)0x5B) && (xd[xd.length-1] == (byte)0x5D) )
			{
				Speed = xd[4] & 0xFF;
				Lsignal = (xd[5] & 0x01) == 0x01;
				Rsignal = (xd[6] & 0x01) == 0x01;
				Brakes = (xd[7] & 0x01) == 0x01;
				// Two bytes, high byte first: 0x0B and 0xB8 give 11*256 + 184 = 3000.
				RPM = (xd[8] & 0xFF)*256 + (xd[9] & 0xFF);
				LDWleft =  xd[10] & 0xFF;
				LDWright = xd[11] & 0xFF;
				L_Dis = (xd[12] & 0xFF) * 256 + (xd[13] & 0xFF);
				R_Dis = (xd[14] & 0xFF) * 256 + (xd[15] & 0xFF);
				// Stored in tenths: a raw 25 becomes about 2.5.
				TTC = (float)(0.1 * (xd[16] & 0xFF));
				SDA = xd[17] & 0xFF;
				FVSA = xd[18] & 0xFF;
				FPW = xd[19] & 0xFF;
				FCW = xd[20] & 0xFF;
				Ped_FCW = xd[21] & 0xFF;
				Record = xd[22] & 0xFF;
				Errorcode = xd[23] & 0xFF;
				Ahead_Dis = (xd[24] & 0xFF)*256 + (xd[25] & 0xFF);
				// Offset by 0x80: raw 0x00 0x90 gives 144 - 128 = 16, and raw zero gives -128.
				Ahead_Speed = ((xd[26] & 0xFF)*256 + (xd[27] & 0xFF)) - 0x80;
				// Bytes 28 to 31 are not decoded.
				SLR_state = xd[32] &0xFF;
				SLR_Recon = xd[33] &0xFF;
				SLR_Sen =   xd[34] &0xFF;
				
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	public String getRPM()
	{
		return String.valueOf(RPM);
	}
	
	public String getLDWleftvalue()
	{
		return String.valueOf(LDWleft);
	}
	
	public String getLDWrightvalue()
	{
		return String.valueOf(LDWright);
	}
	
	public String getL_Dis()
	{
		return String.valueOf(L_Dis);
	}
	
	public String getR_Dis()
	{
		return String.valueOf(R_Dis);
	}
	
	public String getSDA()
	{
		return String.valueOf(SDA);
	}
	
	public String getFVSA()
	{
		return String.valueOf(FVSA);
	}
	
	public String getFPW()
	{
		return String.valueOf(FPW);
	}
	
	public String getFCWvalue()
	{
		return String.valueOf(FCW);
	} 
		
	/**
	 * Same Ped_FCW field that the boolean pedestrian getters test, returned as a number.
	 */
	public String getPCW()
	{
		return String.valueOf(Ped_FCW);
	}
	
	public String getRecord()
	{
		return String.valueOf(Record);
	}
	
	public String getAhead_Dis()
	{
		return String.valueOf(Ahead_Dis);
	}
	
	public String getAhead_Speed()
	{
		return String.valueOf(Ahead_Speed);
	}
	
	public String getSLR_Recon()
	{
		return String.valueOf(SLR_Recon);
	}
	
	public String getSLR_Sen()
	{
		return String.valueOf(SLR_Sen);
	}
	
	public String getSLR_state()
	{
		return String.valueOf(SLR_state);
	}
	
	
	//700
	public boolean getZeroSpeed()
	{
		// True only when the raw speed byte is 0.
		if(Speed == 0x00)
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	public boolean getHeadwayValid()
	{
		// True only for SDA values 1 and 2; 0 or 3 and above give false.
		if( (SDA == 0x01) || (SDA == 0x02) )
			return true;
		else
			return false;
	}

	public String getHeadwayMeasurement()
	{
		// Up to two decimals with no trailing zeros, so 2.5 shows as 2.5 and 0 as 0.
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(TTC);
	}
	
	public String getErrorcode()
	{
		return String.valueOf(Errorcode);
	}
	
	/**
	 * True only for the value 2; getLDWleft and getLDWright below follow the same rule on their
	 * own fields.
	 */
	public boolean getFCW()
	{
		if(FCW == 0x02)
			return true;
		else
			return false;
	}
	public boolean getLDWleft()
	{
		if(LDWleft == 0x02)
			return true;
		else
			return false;
	}
	public boolean getLDWright()
	{
		if(LDWright == 0x02)
			return true;
		else
			return false;
	}
	
	/**
	 * True for any nonzero SLR_Recon.
	 */
	public boolean getTSR()
	{
		if(SLR_Recon != 0x00)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads the same Ped_FCW field as getPed_FCW: value 1 here, value 2 there.
	 */
	public boolean getPed_DZ()
	{
		if(Ped_FCW == 0x01)
			return true;
		else
			return false;
	}
	
	public boolean getPed_FCW()
	{
		if(Ped_FCW == 0x02)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the same SLR_Sen value as getSLR_Sen.
	 */
	public String getTSRLevel()
	{
		return String.valueOf(SLR_Sen);
	}

	//760
	
	public boolean getRsignal()
	{
		return Rsignal;
	}
	public boolean getLsignal()
	{
		return Lsignal;
	}
	
	public boolean getBrakes()
	{
		return Brakes;
	}
	
	public String getSpeed()
	{
		return String.valueOf(Speed);
	}

	/**
	 * Always true; it does not depend on any decoded field.
	 */
	public boolean getSpeeedab()
	{
		return true;
	}

}

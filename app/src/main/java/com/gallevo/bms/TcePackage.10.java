package com.gallevo.bms;

import android.util.Log;
import java.util.Date;

public class TcePackage {

	public GlobalVariable globalVariable;
	public String strIMSI = "";
	public String strIMEI = "";
	
	@SuppressWarnings("deprecation")
	public class StructTime
	{
		Short utcYear = 17;
		byte utcMonth = 0;
		byte utcDay = 0;
		byte utcHour = 0;
		byte utcMinute = 0;
		byte utcSecond = 0;

		public void SetTime(Date dt) {
			// Date.getYear() counts from 1900; keep a two-digit year
			utcYear = (short) (dt.getYear() - 100);
			// getMonth() is zero-based, so January is stored as 0. For 2018, getYear() returns
			// 118, and the stored year is 18.
			utcMonth = (byte) dt.getMonth();
			utcDay = (byte) dt.getDate();
			utcHour = (byte) dt.getHours();
			utcMinute = (byte) dt.getMinutes();
			utcSecond = (byte) dt.getSeconds();
		}

		/**
		 * This writes the six time bytes into data at iIndex and returns iIndex + 6. Only the low
		 * byte of the year is sent.
		 */
		public int ReadByte(byte[] data, int iIndex) {
			data[iIndex + 0] = (byte) (utcYear & 0xFF);
			data[iIndex + 1] = (byte) (utcMonth);
			data[iIndex + 2] = (byte) (utcDay);
			data[iIndex + 3] = (byte) (utcHour);
			data[iIndex + 4] = (byte) (utcMinute);
			data[iIndex + 5] = (byte) (utcSecond);
			return (iIndex + 6);
		}
	}
	
	public class StructMsg_ID00_Canbus
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public String strOBUversion = "";
		public char[] OBUversion = new char[8];
		
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

        public StructMsg_ID00_Canbus() {
        	// This inner class reads the outer globalVariable, so that field must be set before
        	// construction or this line throws NullPointerException.
        	strOBUversion = "   " + globalVariable.clsConfig.NowVer_Platform;

        	OBUversion = strOBUversion.toCharArray();
        	
        	FileName1 = ("APTS").toCharArray();
                    // Only the first eight OBUversion characters are sent, so NowVer_Platform
                    // needs at least five characters after the three leading spaces. A shorter one
                    // makes ReadByte throw ArrayIndexOutOfBoundsException.
                    FileVersion1 = ("180814").toCharArray();
                    FileName2 = ("STOP").toCharArray();
                    FileVersion2 = ("180814").toCharArray();
		}

		// Monitor data first, then IMSI, IMEI and version info
		public int ReadByte(byte[] data, int iIndex)
		{
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			// The IMSI is sent as exactly 15 bytes. strIMSI needs at least 15 characters, and
			// anything longer is cut off. Each char keeps only its low 8 bits. The IMEI below
			// follows the same rules.
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			// DriverIDType is recomputed on every call from isHaveUSB, so any value assigned to
			// the field beforehand is overwritten.
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			return iIndex;
		}
	}

	public class StructMsg_ID00_TwicePlatform
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public char[] OBUversion = new char[8];
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

		public StructMsg_ID00_TwicePlatform() {

		// This string is exactly eight characters, matching the eight version bytes ReadByte
		// sends.
		OBUversion = (" BOLYSYS").toCharArray();                   
        FileName1 = ("APTS").toCharArray();
        FileVersion1 = ("180814").toCharArray();
        FileName2 = ("STOP").toCharArray();
        FileVersion2 = ("180814").toCharArray();
        }
        
		public int ReadByte(byte[] data, int iIndex)
		{
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			
			return iIndex;
		}
	}
	
	public class StructMsg_ID00_CTSP
	{
		public char[] IMSI = new char[15];		//byte
		public char[] IMEI = new char[15];		//byte
		
		public byte Manufacturer = (byte) 0;
		
		public char[] OBUversion = new char[8];
		public char[] FileName1 = new char[4];
		public char[] FileVersion1 = new char[6];
		public char[] FileName2 = new char[4];
		public char[] FileVersion2 = new char[6];
		public byte RegType = 0;
		public byte DriverIDType = (byte) 1;		//0:USB Token 	1:User Set
		public byte FileNumber = 0;					//0

		public StructMsg_ID00_CTSP() {

		OBUversion = (" BOLYSYS").toCharArray();                   
        FileName1 = ("APTS").toCharArray();
        FileVersion1 = ("180814").toCharArray();
        FileName2 = ("STOP").toCharArray();
        FileVersion2 = ("180814").toCharArray();
        }
        
		public int ReadByte(byte[] data, int iIndex)
		{
			iIndex = mTceMonitor.ReadByteT2(data, iIndex);
			
			IMSI = strIMSI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMSI[i]);
			}	
			
			IMEI = strIMEI.toCharArray();
			for(int i = 0; i < 15; i++)
			{
				data[iIndex++] = (byte)(IMEI[i]);
			}
			
			data[iIndex++] = (byte)Manufacturer;
			data[iIndex++] = (byte)OBUversion[0];
			data[iIndex++] = (byte)OBUversion[1];
			data[iIndex++] = (byte)OBUversion[2];
			data[iIndex++] = (byte)OBUversion[3];
			data[iIndex++] = (byte)OBUversion[4];
			data[iIndex++] = (byte)OBUversion[5];
			data[iIndex++] = (byte)OBUversion[6];
			data[iIndex++] = (byte)OBUversion[7];
			
			data[iIndex++] = (byte)RegType;
			
			if(globalVariable.isHaveUSB) DriverIDType = 0;
			else DriverIDType = 1;
			
			data[iIndex++] = (byte)DriverIDType;
			data[iIndex++] = (byte)FileNumber;
			
			return iIndex;
		}
	}
	
	public class StructMsg_ID01
	{
		public byte Result = 0;
		public byte Schedule = 0;
		public int RouteID = 0;
		public byte RouteDirect = 0;
		public char RouteBranch = '0';
		public byte[] RouteVer = new byte[2];
		public byte[] Reserved = new byte[2];
		public long DriverID = 0;
		public char[] DriverName = new char[9];
		public byte DepartHr = 0;
		public byte DepartMin = 0;
		public StructTime RecvTime = new StructTime();
		
		//端末設定值
		public int Event = 0;
		public int RPM = 0;
		public short Accelerate = 0;
		public short Decelerate = 0;
		public short Halt = 0;
		public short InRadius = 0;
		public short OutRadius = 0;
		public int Movement = 0;
		
		//服務端口位址
		public byte OTAtime = 0;
		public byte[] OTAip = new byte[4];
		public int OTAport = 0;
		public void WritePackage(byte[] data)
		{
			// The reply body starts at offset 20. A successful reply consumes 48 bytes from there,
			// so data must hold at least 68 bytes.
			int iIndex = 20;
			Result = data[iIndex++];
			// When Result is nonzero nothing else is parsed, and every other field keeps its
			// previous value.
			if(Result == 0)					//Result = 0 成功，其他 失敗
			{
				Schedule = data[iIndex++];
				Log.d("dev", "Schedule:" + Schedule);
				
				// This is a 16-bit little-endian value: bytes 0x28, 0x08 give 2088. Event, RPM,
				// Movement and OTAport are decoded the same way.
				RouteID = ((int)(data[iIndex++]&0xff) | (int)((data[iIndex++]&0xff) << 8));
				Log.d("dev", "註冊回覆路線:" + RouteID);
				RouteDirect = data[iIndex++];
				RouteBranch = (char)data[iIndex++];
				RouteVer[0] = data[iIndex++];
				RouteVer[1] = data[iIndex++];
				Reserved[0] = data[iIndex++];
				Reserved[1] = data[iIndex++];
				// The next four bytes are consumed as the driver ID.
				DriverID = bytes2int(data, iIndex); iIndex+= 4;
				DriverName[0] = (char)data[iIndex++];
				DriverName[1] = (char)data[iIndex++];
				DriverName[2] = (char)data[iIndex++];
				DriverName[3] = (char)data[iIndex++];
				DriverName[4] = (char)data[iIndex++];
				DriverName[5] = (char)data[iIndex++];
				DriverName[6] = (char)data[iIndex++];
				DriverName[7] = (char)data[iIndex++];
				DepartHr = data[iIndex++];
				DepartMin = data[iIndex++];
				RecvTime.utcYear = (short)data[iIndex++];
				RecvTime.utcMonth = data[iIndex++];
				RecvTime.utcDay = data[iIndex++];
				RecvTime.utcHour = data[iIndex++];
				RecvTime.utcMinute = data[iIndex++];
				RecvTime.utcSecond = data[iIndex++];
				
				//端末設定值
				Event = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
				RPM = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
				// These single bytes are sign-extended, so 0xC8 reads as -56, not 200.
				Accelerate = (short)(data[iIndex++]);
				Decelerate = (short)(data[iIndex++]);
				Halt = (short)(data[iIndex++]);
				InRadius = (short)(data[iIndex++]);
				OutRadius = (short)(data[iIndex++]);
				Movement = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff) <<8));

				//服務端口位址
				OTAtime = (byte)(data[iIndex++]);
				OTAip[0] = (byte)(data[iIndex++]);
				OTAip[1] = (byte)(data[iIndex++]);
				OTAip[2] = (byte)(data[iIndex++]);
				OTAip[3] = (byte)(data[iIndex++]);
				OTAport = (int)((data[iIndex++] & 0xff)+(((int)data[iIndex++] & 0xff)<<8));
			}
		}
	}
	
	public class StructMsg_ID01_TwicePlatform
	{
		public byte Result = 0;
		public byte Schedule = 0;
		public int RouteID = 0;
		public byte RouteDirect = 0;
		public char RouteBranch = '0';
		public byte[] RouteVer = new byte[2];
		public byte[] Reserved = new byte[2];
		public long DriverID = 0;
		public char[] DriverName = new char[9];
		public byte DepartHr = 0;
		public byte DepartMin = 0;
		public StructTime RecvTime = new StructTime();
		
		//端末設定值
		public int Event = 0;
		public int RPM = 0;
		public short Accelerate = 0;
		public short Decelerate = 0;
		public short Halt = 0;
		public short InRadius = 0;
		public short OutRadius = 0;
		public int Movement = 0;
		
		//服務端口位址
		public byte OTAtime = 0;
		public byte[] OTAip = new byte[4];
		public int OTAport = 0;
		public void WritePackage(byte[] data)
		{
			int iIndex = 20;
			// Only the result code is decoded here. All other fields stay at their initial values.
			Result = data[iIndex++];
		}
	}

	public class StructMsg_ID02
	{
		
		public int RouteID02 = 2088;
		public byte RouteDirect02 = 2;
		public char RouteBranch02 = '0';
		
		public int ReadByte(byte[] data, int iIndex)
		{
			// RouteID is sent little-endian, low 16 bits only: 2088 is 0x0828, written as 0x28
			// then 0x08.
			data[iIndex++] =  (byte)(RouteID02 & 0xFF);
			data[iIndex++] =  (byte)((RouteID02 >> 8) & 0xFF);
			data[iIndex++] =  (byte)RouteDirect02;
			data[iIndex++] =  (byte)RouteBranch02;
			
			return iIndex;
		}
	}
	
	public class StructMsg_ID02_Taipei
	{
		
		public int RouteID02 = 2088;
		public byte RouteDirect02 = 2;
		public char RouteBranch02 = '0';
		public byte Source = 2;
		/**
		 * This is the same four-byte layout as StructMsg_ID02 plus a trailing Source byte, five
		 * bytes in all.
		 */
		public int ReadByte(byte[] data, int iIndex)
		{
			data[iIndex++] =  (byte)(RouteID02 & 0xFF);
			data[iIndex++] =  (byte)((RouteID02 >> 8) & 0xFF);
			data[iIndex++] =  (byte)RouteDirect02;
			data[iIndex++] =  (byte)RouteBranch02;
			data[iIndex++] =  (byte)Source;

			return iIndex;
		}
	}
	
	public class StructMsg_ID02_CTSP
	{
		
		public int RouteID02 = 2088;
		public byte RouteDirect02 = 2;
		public char RouteBranch02 = '0';
		
		public int ReadByte(byte[] data, int iIndex)
		{
			data[iIndex++] =  (byte)(RouteID02 & 0xFF);
			data[iIndex++] =  (byte)((RouteID02 >> 8) & 0xFF);
			data[iIndex++] =  (byte)RouteDirect02;
			data[iIndex++] =  (byte)RouteBranch02;
			
			return iIndex;
		}
	}

	public class StructMsg_ID04
	{
		
		public byte MonitorDataNum = 1;
		public byte Reserved = 0;
		public StructMonitor MonitorData[] = new StructMonitor[4];
		
		public int ReadByte(byte[] data, int iIndex)
		{
			int iIndexNext = 0;
			// This is a two-byte header: the count, always 1 unless changed, then a reserved byte.
			// The monitor record follows at iIndex + 2.
			data[iIndex + 0] = MonitorDataNum;
			data[iIndex + 1] = Reserved;
			iIndexNext = mTceMonitor.ReadByteT1(data, iIndex + 2);
			
			return iIndexNext;
		}
	}
	
	public class StructMsg_ID04_CTSP
	{
		
		public byte MonitorDataNum = 1;
		public byte Reserved = 0;
		public StructMonitor MonitorData[] = new StructMonitor[4];
		
		public int ReadByte(byte[] data, int iIndex)
		{
			int iIndexNext = 0;
			data[iIndex + 0] = MonitorDataNum;
			data[iIndex + 1] = Reserved;
			iIndexNext = mTceMonitor.ReadByteT1_CTSP(data, iIndex + 2);
			
			return iIndexNext;
		}
	}

	/**
	 * This must be assigned before any ReadByte that calls into it. Several message builders share
	 * it.
	 */
	public StructMonitor mTceMonitor;						//定位資料
	
}

package com.gallevo.bms;

import android.util.Log;

/**
 * The nested header classes are inner (non-static), so each one needs an enclosing TcePackage
 * instance. All of them read that instance's globalVariable when encoding.
 */
public class TcePackage {
	public GlobalVariable globalVariable;
	/**
	 * 20-byte header: protocol ID (4), version, message ID, customer ID (2), car ID (2),
	 * ID-storage flag, driver ID (4), sequence (2), reserved, length (2).
	 */
	public class StructHeader0x04
	{
		public StructHeader0x04()
		{
			ProtocolID0x04[0]='A';
			ProtocolID0x04[1]='P';
			ProtocolID0x04[2]='T';
			ProtocolID0x04[3]='S';
		}
		public char[] ProtocolID0x04 = new char[4];
		public byte   ProtocolVer0x04 = 2;
		public byte   MessageID0x04 = 0;
		public int	   CustomerID0x04 = 0;
		public int	   CarID0x04 = 0;
		public byte   IDStorage0x04 = 1;
		public long   DriverID0x04 = 0;
		public int    Sequence0x04 = 0;
		public byte   Reserved0x04 = 0;
		public int    Len0x04 = 112;
		
		/**
		 * Despite its name, this serializes the header into data starting at iIndex and returns
		 * the offset just past it (iIndex + 20). data must hold at least iIndex + 20 bytes, or an
		 * ArrayIndexOutOfBoundsException is thrown partway, leaving earlier bytes already written.
		 * Multi-byte fields are little-endian.
		 */
		public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
		{
			Log.d("bmsdebug", "driver id:"+DriverID0x04);
			Sequence0x04 = seq;
			// Each char is cast to byte, which keeps only its low 8 bits. The ID letters are
			// ASCII, so they pass through unchanged.
			data[iIndex+0] = (byte) ProtocolID0x04[0];
			data[iIndex+1] = (byte) ProtocolID0x04[1];
			data[iIndex+2] = (byte) ProtocolID0x04[2];
			data[iIndex+3] = (byte) ProtocolID0x04[3];
			data[iIndex+4] = ProtocolVer0x04;
			// The MsgID argument, not the MessageID0x04 field, is what goes on the wire. The field
			// is only filled by WritePackage.
			data[iIndex+5] = MsgID;
			// Only the low 16 bits of CustomerID are sent. 0x12345 goes out as 45 23, and the 0x1
			// is dropped.
			data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
			data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
			Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
			data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
			data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
			// IDStorage is recomputed on every call from globalVariable.isHaveUSB: 0 without USB,
			// 1 with it. The field's initial value and any value parsed by WritePackage are
			// overwritten here. globalVariable must be assigned on the outer TcePackage before
			// this runs.
			if(globalVariable.isHaveUSB ==false)
				IDStorage0x04 = 0;
			else
				IDStorage0x04 = 1;
			data[iIndex+10] = IDStorage0x04;
			// Only the low 32 bits of the long DriverID are sent, least significant byte first.
			// For example, 0x0102030405 goes out as 05 04 03 02.
			data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
			data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
			data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
			data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
			// seq is kept to 16 bits. For example, 0x1234 is sent as 34 12, and 65536 wraps to 00
			// 00.
			data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
			data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
			data[iIndex+17] = Reserved0x04;
			// Length is sent as two little-endian bytes. The default 112 goes out as 70 00.
			data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
			data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
			
			return iIndex+20;
		}
		
		/**
		 * Parses a header from data[0..19] and always reads from index 0, unlike ReadByte, which
		 * takes an offset. data needs at least 20 bytes. Each (char) cast sign-extends, so a
		 * protocol byte of 0x80 or above becomes a char above 0xFF80.
		 */
		public void WritePackage(byte[] data)
		{
			ProtocolID0x04[0] = (char) data[0] ;
			ProtocolID0x04[1] = (char) data[1];
			ProtocolID0x04[2] = (char) data[2];
			ProtocolID0x04[3] = (char) data[3];
			ProtocolVer0x04 =  (byte) (data[4]);
			MessageID0x04 = (byte) (data[5]);
			// The 0xff00 mask keeps a negative high byte from sign-extending, so the result stays
			// within 0..65535.
			CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
			CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
			IDStorage0x04 = (byte)(data[10]);
			
			// Reads back the four driver-ID bytes that ReadByte writes at offsets 11 to 14.
			DriverID0x04  = bytes2int(data,11);
			Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
			Reserved0x04 = (byte) (data[17]);
			Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		}
	}
	
	public class StructHeader0x07
	{
		public StructHeader0x07()
		{
			ProtocolID0x07[0]='A';
			ProtocolID0x07[1]='P';
			ProtocolID0x07[2]='T';
			ProtocolID0x07[3]='S';
		}
		public char[] ProtocolID0x07 = new char[4];
		public byte   ProtocolVer0x07 = 2;
		public byte   MessageID0x07 = 0;
		public int	   CustomerID0x07 = 0;
		public int	   CarID0x07 = 0;
		public byte IDStorage0x07 = 1;
		public long DriverID0x07 = 0;
		public int Sequence0x07 = 0;
		public byte Reserved0x07 = 0;
		public int Len0x07 = 0;
		/**
		 * Same 20-byte layout as StructHeader0x04.ReadByte, except bytes 15 and 16 come straight
		 * from seq1 and seq2. The seq argument is stored in Sequence0x07 but never written out.
		 * Len0x07 is sent as 0 unless a caller sets it first.
		 */
		public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq, byte seq1, byte seq2)
		{
			Log.d("bmsdebug", "driver id:"+DriverID0x07);
			Sequence0x07 = seq;
			Log.d("bmsdebug", "Sequence0x07:"+Sequence0x07);
			data[iIndex+0] = (byte) ProtocolID0x07[0];
			data[iIndex+1] = (byte) ProtocolID0x07[1];
			data[iIndex+2] = (byte) ProtocolID0x07[2];
			data[iIndex+3] = (byte) ProtocolID0x07[3];
			data[iIndex+4] = ProtocolVer0x07;
			data[iIndex+5] = MsgID;
			data[iIndex+6] = (byte) (CustomerID0x07 & 0x0ff);
			data[iIndex+7] = (byte)((CustomerID0x07 >> 8) & 0x0ff);
			Log.d("bmsdebug", "value:"+(CustomerID0x07 >> 8));
			data[iIndex+8] = (byte) (CarID0x07 & 0x0ff);
			data[iIndex+9] = (byte)((CarID0x07 >> 8) & 0x0ff);
			if(globalVariable.isHaveUSB ==false)
				IDStorage0x07 = 0;
			else
				IDStorage0x07 = 1;
			data[iIndex+10] = IDStorage0x07;
			data[iIndex+11] = (byte) (DriverID0x07 & 0x00ffL);
			data[iIndex+12] = (byte) ((DriverID0x07 >> 8) & 0x00ffL);
			data[iIndex+13] = (byte) ((DriverID0x07 >> 16) & 0x00ffL);
			data[iIndex+14] = (byte) ((DriverID0x07 >> 24) & 0x00ffL);
			// The caller supplies both sequence bytes already split, in wire order.
			data[iIndex+15] = seq1;
			data[iIndex+16] = seq2;
			data[iIndex+17] = Reserved0x07;
			data[iIndex+18] = (byte) (Len0x07 & 0x000000ff);
			data[iIndex+19] = (byte) ((Len0x07 >> 8)&0x000000ff);
			
			return iIndex+20;
		}
		
		public void WritePackage(byte[] data)
		{
			ProtocolID0x07[0] = (char) data[0] ;
			ProtocolID0x07[1] = (char) data[1];
			ProtocolID0x07[2] = (char) data[2];
			ProtocolID0x07[3] = (char) data[3];
			ProtocolVer0x07 =  (byte) (data[4]);
			MessageID0x07 = (byte) (data[5]);
			CustomerID0x07 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
			CarID0x07 = ((data[8] & 0xff) + ((int)data[9] << 8));
			IDStorage0x07 = (byte)(data[10]);
			
			DriverID0x07  = bytes2int(data,11);
			Sequence0x07 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
			Reserved0x07 = (byte) (data[17]);
			Len0x07 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		}
	}
	
		/**
		 * Same layout as StructHeader0x04, but with a default length of 34, sent as 22 00.
		 */
		public class StructHeader0x0A
		{
			public StructHeader0x0A()
			{
				ProtocolID0x0A[0]='A';
				ProtocolID0x0A[1]='P';
				ProtocolID0x0A[2]='T';
				ProtocolID0x0A[3]='S';
			}
			public char[] ProtocolID0x0A = new char[4];
			public byte   ProtocolVer0x0A = 2;
			public byte   MessageID0x0A = 0;
			public int	   CustomerID0x0A = 0;
			public int	   CarID0x0A = 0;
			public byte IDStorage0x0A = 1;
			public long DriverID0x0A = 0;
			public int Sequence0x0A = 0;
			public byte Reserved0x0A = 0;
			public int Len0x0A = 34;
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x0A);
				Sequence0x0A = seq;
				data[iIndex+0] = (byte) ProtocolID0x0A[0];
				data[iIndex+1] = (byte) ProtocolID0x0A[1];
				data[iIndex+2] = (byte) ProtocolID0x0A[2];
				data[iIndex+3] = (byte) ProtocolID0x0A[3];
				data[iIndex+4] = ProtocolVer0x0A;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x0A & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x0A >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x0A >> 8));
				data[iIndex+8] = (byte) (CarID0x0A & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x0A >> 8) & 0x0ff);
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x0A = 0;
				else
					IDStorage0x0A = 1;
				data[iIndex+10] = IDStorage0x0A;
				data[iIndex+11] = (byte) (DriverID0x0A & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x0A >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x0A >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x0A >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x0A & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x0A >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x0A;
				data[iIndex+18] = (byte) (Len0x0A & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x0A >> 8)&0x000000ff);
				
				return iIndex+20;
			}
			
			public void WritePackage(byte[] data)
			{
				ProtocolID0x0A[0] = (char) data[0] ;
				ProtocolID0x0A[1] = (char) data[1];
				ProtocolID0x0A[2] = (char) data[2];
				ProtocolID0x0A[3] = (char) data[3];
				ProtocolVer0x0A =  (byte) (data[4]);
				MessageID0x0A = (byte) (data[5]);
				CustomerID0x0A = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
				CarID0x0A = ((data[8] & 0xff) + ((int)data[9] << 8));
				IDStorage0x0A = (byte)(data[10]);
				
				DriverID0x0A  = bytes2int(data,11);
				Sequence0x0A = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
				Reserved0x0A = (byte) (data[17]);
				Len0x0A = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
			}
		}
		/**
		 * Encode-only copy of StructHeader0x04 with the same defaults. It has no WritePackage.
		 */
		public class StructHeader0x04_CTSP
		{
			public StructHeader0x04_CTSP()
			{
				ProtocolID0x04[0]='A';
				ProtocolID0x04[1]='P';
				ProtocolID0x04[2]='T';
				ProtocolID0x04[3]='S';
			}
			public char[] ProtocolID0x04 = new char[4];
			public byte   ProtocolVer0x04 = 2;
			public byte   MessageID0x04 = 0;
			public int	   CustomerID0x04 = 0;
			public int	   CarID0x04 = 0;
			public byte   IDStorage0x04 = 1;
			public long   DriverID0x04 = 0;
			public int    Sequence0x04 = 0;
			public byte   Reserved0x04 = 0;
			public int    Len0x04 = 112;
			
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x04);
				Sequence0x04 = seq;
				data[iIndex+0] = (byte) ProtocolID0x04[0];
				data[iIndex+1] = (byte) ProtocolID0x04[1];
				data[iIndex+2] = (byte) ProtocolID0x04[2];
				data[iIndex+3] = (byte) ProtocolID0x04[3];
				data[iIndex+4] = ProtocolVer0x04;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
				data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x04 = 0;
				else
					IDStorage0x04 = 1;
				data[iIndex+10] = IDStorage0x04;
				data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x04;
				data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
				
				return iIndex+20;
			}
		}
		/**
		 * Same 20-byte layout as the other headers, but with protocol ID "EDCP", version 1 and
		 * default length 73, sent as 49 00.
		 */
		public class StructHeader0x04_Canbus
		{
			public StructHeader0x04_Canbus()
			{
				ProtocolID0x04[0]='E';
				ProtocolID0x04[1]='D';
				ProtocolID0x04[2]='C';
				ProtocolID0x04[3]='P';
			}
			public char[] ProtocolID0x04 = new char[4];
			public byte   ProtocolVer0x04 = 1;
			public byte   MessageID0x04 = 0;
			public int	   CustomerID0x04 = 0;
			public int	   CarID0x04 = 0;
			public byte IDStorage0x04 = 1;
			public long DriverID0x04 = 0;
			public int Sequence0x04 = 0;
			public byte Reserved0x04 = 0;
			public int Len0x04 = 73;
			public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
			{
				Log.d("bmsdebug", "driver id:"+DriverID0x04);
				Sequence0x04 = seq;
				data[iIndex+0] = (byte) ProtocolID0x04[0];
				data[iIndex+1] = (byte) ProtocolID0x04[1];
				data[iIndex+2] = (byte) ProtocolID0x04[2];
				data[iIndex+3] = (byte) ProtocolID0x04[3];
				data[iIndex+4] = ProtocolVer0x04;
				data[iIndex+5] = MsgID;
				data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
				data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
				Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
				data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
				data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
				if(globalVariable.isHaveUSB ==false)
					IDStorage0x04 = 0;
				else
					IDStorage0x04 = 1;
				data[iIndex+10] = IDStorage0x04;
				data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
				data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
				data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
				data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
				data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
				data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
				data[iIndex+17] = Reserved0x04;
				data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
				data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);
				
				return iIndex+20;
			}
			
			public void WritePackage(byte[] data)
			{
				ProtocolID0x04[0] = (char) data[0] ;
				ProtocolID0x04[1] = (char) data[1];
				ProtocolID0x04[2] = (char) data[2];
				ProtocolID0x04[3] = (char) data[3];
				ProtocolVer0x04 =  (byte) (data[4]);
				MessageID0x04 = (byte) (data[5]);
				CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
				CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
				IDStorage0x04 = (byte)(data[10]);
				
				DriverID0x04  = bytes2int(data,11);
				Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
				Reserved0x04 = (byte) (data[17]);
				Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
			}
		}
		 /**
		  * Field-for-field the same as StructHeader0x04_Canbus, including "EDCP", version 1 and
		  * length 73.
		  */
		 public class StructHeader0x04_Canbus_Third
		    {
		        public StructHeader0x04_Canbus_Third()
		        {
		            ProtocolID0x04[0]='E';
		            ProtocolID0x04[1]='D';
		            ProtocolID0x04[2]='C';
		            ProtocolID0x04[3]='P';
		        }
		         public char[] ProtocolID0x04 = new char[4];
		         public byte   ProtocolVer0x04 = 1;
		         public byte   MessageID0x04 = 0;
		         public int	   CustomerID0x04 = 0;
		         public int	   CarID0x04 = 0;
		        public byte IDStorage0x04 = 1;
		        public long DriverID0x04 = 0;
		        public int Sequence0x04 = 0;
		        public byte Reserved0x04 = 0;
		        public int Len0x04 = 73;
		        public int ReadByte(byte MsgID, byte[] data,int iIndex, int seq)
		        {
		            Log.d("bmsdebug", "driver id:"+DriverID0x04);
		            Sequence0x04 = seq;
		            data[iIndex+0] = (byte) ProtocolID0x04[0];
		            data[iIndex+1] = (byte) ProtocolID0x04[1];
		            data[iIndex+2] = (byte) ProtocolID0x04[2];
		            data[iIndex+3] = (byte) ProtocolID0x04[3];
		            data[iIndex+4] = ProtocolVer0x04;
		            data[iIndex+5] = MsgID;
		            data[iIndex+6] = (byte) (CustomerID0x04 & 0x0ff);
		            data[iIndex+7] = (byte)((CustomerID0x04 >> 8) & 0x0ff);
		            Log.d("bmsdebug", "value:"+(CustomerID0x04 >> 8));
		            data[iIndex+8] = (byte) (CarID0x04 & 0x0ff);
		            data[iIndex+9] = (byte)((CarID0x04 >> 8) & 0x0ff);
		            if(globalVariable.isHaveUSB ==false)
		                IDStorage0x04 = 0;
		            else
		                IDStorage0x04 = 1;
		            data[iIndex+10] = IDStorage0x04;
		            data[iIndex+11] = (byte) (DriverID0x04 & 0x00ffL);
		            data[iIndex+12] = (byte) ((DriverID0x04 >> 8) & 0x00ffL);
		            data[iIndex+13] = (byte) ((DriverID0x04 >> 16) & 0x00ffL);
		            data[iIndex+14] = (byte) ((DriverID0x04 >> 24) & 0x00ffL);
		            data[iIndex+15] = (byte) (Sequence0x04 & 0x000000ff);
		            data[iIndex+16] = (byte) ((Sequence0x04 >> 8)&0x000000ff);
		            data[iIndex+17] = Reserved0x04;
		            data[iIndex+18] = (byte) (Len0x04 & 0x000000ff);
		            data[iIndex+19] = (byte) ((Len0x04 >> 8)&0x000000ff);

		            return iIndex+20;
		        }

		        public void WritePackage(byte[] data)
		        {
		            ProtocolID0x04[0] = (char) data[0] ;
		            ProtocolID0x04[1] = (char) data[1];
		            ProtocolID0x04[2] = (char) data[2];
		            ProtocolID0x04[3] = (char) data[3];
		            ProtocolVer0x04 =  (byte) (data[4]);
		            MessageID0x04 = (byte) (data[5]);
		            CustomerID0x04 = ((data[6] & 0xff) + (((int)data[7] << 8) & 0xff00));
		            CarID0x04 = ((data[8] & 0xff) + ((int)data[9] << 8));
		            IDStorage0x04 = (byte)(data[10]);

		            DriverID0x04  = bytes2int(data,11);
		            Sequence0x04 = ((data[15] & 0xff) + (((int)data[16] << 8)&0xff00));
		            Reserved0x04 = (byte) (data[17]);
		            Len0x04 = ((data[18] & 0xff) + (((int)data[19] << 8)&0xff00));
		        }
		    }
}

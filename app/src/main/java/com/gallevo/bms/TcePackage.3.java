package com.gallevo.bms;

import android.util.Log;

/**
 * The nested headers are inner classes, so each instance belongs to a TcePackage and reads that
 * instance's globalVariable.
 */
public class TcePackage {
	/**
	 * Must be assigned before any header's ReadByte runs, since each call reads isHaveUSB through
	 * it.
	 */
	public GlobalVariable globalVariable;

	// 结构体类 定义常用结构体
	public class StructHeader0x0004 {
		public char[] ProtocolID0x0004 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0004 = (byte) 0x02; // 协议版本
		public byte MessageID0x0004 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0004 = 0; // 客户ID
		public int CarID0x0004 = 0; // 车辆ID
		public byte IDStorage0x0004 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0004 = 0x00; // 驾驶员ID
		public int Sequence0x0004 = 0x0000; // 消息流水号
		public byte Reserved0x0004 = (byte) 0x00; // 保留字段
		public int Len0x0004 = 40; // 消息数据长度

		// 构造函数
		public StructHeader0x0004() {
			// WritePackage replaces this fixed marker with whatever bytes arrive.
			ProtocolID0x0004[0] = 'A';
			ProtocolID0x0004[1] = 'P';
			ProtocolID0x0004[2] = 'T';
			ProtocolID0x0004[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0004));
			Sequence0x0004 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0004[0];
			data[iIndex + 1] = (byte) ProtocolID0x0004[1];
			data[iIndex + 2] = (byte) ProtocolID0x0004[2];
			data[iIndex + 3] = (byte) ProtocolID0x0004[3];
			data[iIndex + 4] = ProtocolVer0x0004;
			data[iIndex + 5] = MsgID;
			// Only the low 16 bits of CustomerID are written. For example, 0x12345 goes out as
			// 0x45, 0x23 and reads back as 0x2345.
			data[iIndex + 6] = (byte) (CustomerID0x0004 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0004 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0004 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0004 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0004 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0004=0x00;
			} else {
				IDStorage0x0004 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0004;
			// Only the low 32 bits of the long DriverID go into bytes 11–14; higher bits are
			// dropped.
			data[iIndex + 11] = (byte) (DriverID0x0004 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0004 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0004 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0004 >> 24) & 0xFF);
			// seq is cut to 16 bits, so 65536 is sent as 0.
			data[iIndex + 15] = (byte) (Sequence0x0004 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0004 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0004;
			// Len is written as stored; nothing here derives it from the body size.
			data[iIndex + 18] = (byte) (Len0x0004 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0004 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Parses a header that starts at data[0], wherever ReadByte placed it, and needs at least
		 * 20 bytes. Values are stored as received; the "APTS" marker and the version are not
		 * checked.
		 */
		public void WritePackage(byte[] data) {
			// Casting a byte to char sign-extends it, so bytes 0x80 and above become chars
			// 0xFF80–0xFFFF. The (byte) cast in ReadByte restores the original value.
			ProtocolID0x0004[0] = (char)data[0];
			ProtocolID0x0004[1] = (char)data[1];
			ProtocolID0x0004[2] = (char)data[2];
			ProtocolID0x0004[3] = (char)data[3];
			ProtocolVer0x0004 = data[4];
			MessageID0x0004 = data[5];
			// The mask is needed because data[7] is sign-extended when widened to int. For
			// example, data[6]=0x34 and data[7]=(byte)0x92 give 0x34 + 0x9200 = 37428 instead of a
			// negative number. The result is always 0..65535.
			CustomerID0x0004 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0004 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0004 = data[10];
			// Bytes 11–14 hold the driver ID, the same four bytes ReadByte writes.
			DriverID0x0004 = bytes2int(data,11);
			Sequence0x0004 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0004 = data[17];
			Len0x0004 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * Same 20-byte layout and defaults as StructHeader0x0004; this class only writes.
	 */
	public class StructHeader0x0004_CTSP {
		public char[] ProtocolID0x0004 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0004 = (byte) 0x02; // 协议版本
		public byte MessageID0x0004 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0004 = 0; // 客户ID
		public int CarID0x0004 = 0; // 车辆ID
		public byte IDStorage0x0004 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0004 = 0x00; // 驾驶员ID
		public int Sequence0x0004 = 0x0000; // 消息流水号
		public byte Reserved0x0004 = (byte) 0x00; // 保留字段
		public int Len0x0004 = 40; // 消息数据长度

		// 构造函数
		public StructHeader0x0004_CTSP() {
			ProtocolID0x0004[0] = 'A';
			ProtocolID0x0004[1] = 'P';
			ProtocolID0x0004[2] = 'T';
			ProtocolID0x0004[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0004));
			Sequence0x0004 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0004[0];
			data[iIndex + 1] = (byte) ProtocolID0x0004[1];
			data[iIndex + 2] = (byte) ProtocolID0x0004[2];
			data[iIndex + 3] = (byte) ProtocolID0x0004[3];
			data[iIndex + 4] = ProtocolVer0x0004;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0004 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0004 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0004 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0004 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0004 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0004=0x00;
			} else {
				IDStorage0x0004 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0004;
			data[iIndex + 11] = (byte) (DriverID0x0004 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0004 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0004 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0004 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0004 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0004 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0004;
			data[iIndex + 18] = (byte) (Len0x0004 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0004 >> 8) & 0xFF);
			return iIndex + 20;
		}
	}

	/**
	 * Same wire layout as StructHeader0x0004, but the default Len is 38.
	 */
	public class StructHeader0x0008 {
		public char[] ProtocolID0x0008 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0008 = (byte) 0x02; // 协议版本
		public byte MessageID0x0008 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0008 = 0; // 客户ID
		public int CarID0x0008 = 0; // 车辆ID
		public byte IDStorage0x0008 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0008 = 0x00; // 驾驶员ID
		public int Sequence0x0008 = 0x0000; // 消息流水号
		public byte Reserved0x0008 = (byte) 0x00; // 保留字段
		public int Len0x0008 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0008() {
			ProtocolID0x0008[0] = 'A';
			ProtocolID0x0008[1] = 'P';
			ProtocolID0x0008[2] = 'T';
			ProtocolID0x0008[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0008));
			Sequence0x0008 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0008[0];
			data[iIndex + 1] = (byte) ProtocolID0x0008[1];
			data[iIndex + 2] = (byte) ProtocolID0x0008[2];
			data[iIndex + 3] = (byte) ProtocolID0x0008[3];
			data[iIndex + 4] = ProtocolVer0x0008;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0008 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0008 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0008 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0008 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0008 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0008=0x00;
			} else {
				IDStorage0x0008 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0008;
			data[iIndex + 11] = (byte) (DriverID0x0008 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0008 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0008 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0008 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0008 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0008 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0008;
			data[iIndex + 18] = (byte) (Len0x0008 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0008 >> 8) & 0xFF);
			return iIndex + 20;
		}

		public void WritePackage(byte[] data) {
			ProtocolID0x0008[0] = (char)data[0];
			ProtocolID0x0008[1] = (char)data[1];
			ProtocolID0x0008[2] = (char)data[2];
			ProtocolID0x0008[3] = (char)data[3];
			ProtocolVer0x0008 = data[4];
			MessageID0x0008 = data[5];
			// Unsigned 16-bit little-endian decode, range 0..65535; the mask undoes sign
			// extension.
			CustomerID0x0008 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0008 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0008 = data[10];
			DriverID0x0008 = bytes2int(data,11);
			Sequence0x0008 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0008 = data[17];
			Len0x0008 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * Same layout as StructHeader0x0008; this class only writes.
	 */
	public class StructHeader0x0008_CTSP {
		public char[] ProtocolID0x0008 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0008 = (byte) 0x02; // 协议版本
		public byte MessageID0x0008 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0008 = 0; // 客户ID
		public int CarID0x0008 = 0; // 车辆ID
		public byte IDStorage0x0008 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0008 = 0x00; // 驾驶员ID
		public int Sequence0x0008 = 0x0000; // 消息流水号
		public byte Reserved0x0008 = (byte) 0x00; // 保留字段
		public int Len0x0008 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0008_CTSP() {
			ProtocolID0x0008[0] = 'A';
			ProtocolID0x0008[1] = 'P';
			ProtocolID0x0008[2] = 'T';
			ProtocolID0x0008[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0008));
			Sequence0x0008 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0008[0];
			data[iIndex + 1] = (byte) ProtocolID0x0008[1];
			data[iIndex + 2] = (byte) ProtocolID0x0008[2];
			data[iIndex + 3] = (byte) ProtocolID0x0008[3];
			data[iIndex + 4] = ProtocolVer0x0008;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0008 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0008 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0008 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0008 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0008 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0008=0x00;
			} else {
				IDStorage0x0008 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0008;
			data[iIndex + 11] = (byte) (DriverID0x0008 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0008 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0008 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0008 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0008 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0008 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0008;
			data[iIndex + 18] = (byte) (Len0x0008 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0008 >> 8) & 0xFF);
			return iIndex + 20;
		}
	}

	/**
	 * Same wire layout as StructHeader0x0004, with a default Len of 38.
	 */
	public class StructHeader0x0010 {
		public char[] ProtocolID0x0010 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0010 = (byte) 0x02; // 协议版本
		public byte MessageID0x0010 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0010 = 0; // 客户ID
		public int CarID0x0010 = 0; // 车辆ID
		public byte IDStorage0x0010 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0010 = 0x00; // 驾驶员ID
		public int Sequence0x0010 = 0x0000; // 消息流水号
		public byte Reserved0x0010 = (byte) 0x00; // 保留字段
		public int Len0x0010 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0010() {
			ProtocolID0x0010[0] = 'A';
			ProtocolID0x0010[1] = 'P';
			ProtocolID0x0010[2] = 'T';
			ProtocolID0x0010[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0010));
			Sequence0x0010 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0010[0];
			data[iIndex + 1] = (byte) ProtocolID0x0010[1];
			data[iIndex + 2] = (byte) ProtocolID0x0010[2];
			data[iIndex + 3] = (byte) ProtocolID0x0010[3];
			data[iIndex + 4] = ProtocolVer0x0010;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0010 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0010 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0010 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0010 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0010 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0010=0x00;
			} else {
				IDStorage0x0010 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0010;
			data[iIndex + 11] = (byte) (DriverID0x0010 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0010 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0010 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0010 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0010 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0010 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0010;
			data[iIndex + 18] = (byte) (Len0x0010 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0010 >> 8) & 0xFF);
			return iIndex + 20;
		}

		public void WritePackage(byte[] data) {
			ProtocolID0x0010[0] = (char)data[0];
			ProtocolID0x0010[1] = (char)data[1];
			ProtocolID0x0010[2] = (char)data[2];
			ProtocolID0x0010[3] = (char)data[3];
			ProtocolVer0x0010 = data[4];
			MessageID0x0010 = data[5];
			// Unsigned 16-bit little-endian decode, range 0..65535; the mask undoes sign
			// extension.
			CustomerID0x0010 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0010 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0010 = data[10];
			DriverID0x0010 = bytes2int(data,11);
			Sequence0x0010 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0010 = data[17];
			Len0x0010 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}

	/**
	 * Same layout as StructHeader0x0010; this class only writes.
	 */
	public class StructHeader0x0010_CTSP {
		public char[] ProtocolID0x0010 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0010 = (byte) 0x02; // 协议版本
		public byte MessageID0x0010 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0010 = 0; // 客户ID
		public int CarID0x0010 = 0; // 车辆ID
		public byte IDStorage0x0010 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0010 = 0x00; // 驾驶员ID
		public int Sequence0x0010 = 0x0000; // 消息流水号
		public byte Reserved0x0010 = (byte) 0x00; // 保留字段
		public int Len0x0010 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0010_CTSP() {
			ProtocolID0x0010[0] = 'A';
			ProtocolID0x0010[1] = 'P';
			ProtocolID0x0010[2] = 'T';
			ProtocolID0x0010[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0010));
			Sequence0x0010 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0010[0];
			data[iIndex + 1] = (byte) ProtocolID0x0010[1];
			data[iIndex + 2] = (byte) ProtocolID0x0010[2];
			data[iIndex + 3] = (byte) ProtocolID0x0010[3];
			data[iIndex + 4] = ProtocolVer0x0010;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0010 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0010 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0010 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0010 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0010 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0010=0x00;
			} else {
				IDStorage0x0010 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0010;
			data[iIndex + 11] = (byte) (DriverID0x0010 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0010 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0010 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0010 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0010 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0010 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0010;
			data[iIndex + 18] = (byte) (Len0x0010 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0010 >> 8) & 0xFF);
			return iIndex + 20;
		}
	}

	/**
	 * Same wire layout as StructHeader0x0004, with a default Len of 38.
	 */
	public class StructHeader0x0020 {
		public char[] ProtocolID0x0020 = new char[4]; // 固定“APTS”
		public byte ProtocolVer0x0020 = (byte) 0x02; // 协议版本
		public byte MessageID0x0020 = (byte) 0x00; // 消息唯一标识
		public int CustomerID0x0020 = 0; // 客户ID
		public int CarID0x0020 = 0; // 车辆ID
		public byte IDStorage0x0020 = (byte) 0x01; // 驾驶员ID存储介质
		public long DriverID0x0020 = 0x00; // 驾驶员ID
		public int Sequence0x0020 = 0x0000; // 消息流水号
		public byte Reserved0x0020 = (byte) 0x00; // 保留字段
		public int Len0x0020 = 38; // 消息数据长度

		// 构造函数
		public StructHeader0x0020() {
			ProtocolID0x0020[0] = 'A';
			ProtocolID0x0020[1] = 'P';
			ProtocolID0x0020[2] = 'T';
			ProtocolID0x0020[3] = 'S';
		}

		// 把结构体存入数组
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + (DriverID0x0020));
			Sequence0x0020 = seq;
			data[iIndex + 0] = (byte) ProtocolID0x0020[0];
			data[iIndex + 1] = (byte) ProtocolID0x0020[1];
			data[iIndex + 2] = (byte) ProtocolID0x0020[2];
			data[iIndex + 3] = (byte) ProtocolID0x0020[3];
			data[iIndex + 4] = ProtocolVer0x0020;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0x0020 & 0xFF);
			data[iIndex + 7] = (byte) ((CustomerID0x0020 >> 8) & 0xFF);
			Log.d("tony","value:"+((CustomerID0x0020 >> 8)));
			data[iIndex + 8] = (byte) (CarID0x0020 & 0xFF);
			data[iIndex + 9] = (byte) ((CarID0x0020 >> 8) & 0xFF);

			//有U盘时存储介质为1，否则为0
			if(!globalVariable.isHaveUSB) {
				IDStorage0x0020=0x00;
			} else {
				IDStorage0x0020 = 0x01;
			}

			data[iIndex + 10] = IDStorage0x0020;
			data[iIndex + 11] = (byte) (DriverID0x0020 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0x0020 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0x0020 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0x0020 >> 24) & 0xFF);
			data[iIndex + 15] = (byte) (Sequence0x0020 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0x0020 >> 8) & 0xFF);
			data[iIndex + 17] = Reserved0x0020;
			data[iIndex + 18] = (byte) (Len0x0020 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0x0020 >> 8) & 0xFF);
			return iIndex + 20;
		}

		/**
		 * Reads from data[0] and needs at least 20 bytes; the marker and version are taken
		 * unchecked.
		 */
		public void WritePackage(byte[] data) {
			ProtocolID0x0020[0] = (char)data[0];
			ProtocolID0x0020[1] = (char)data[1];
			ProtocolID0x0020[2] = (char)data[2];
			ProtocolID0x0020[3] = (char)data[3];
			ProtocolVer0x0020 = data[4];
			MessageID0x0020 = data[5];
			// Unsigned 16-bit little-endian decode, range 0..65535; the mask undoes sign
			// extension.
			CustomerID0x0020 = ((data[6] & 0xff) + ((data[7] << 8)&0xff00));
			CarID0x0020 = ((data[8] & 0xff) + ((data[9] << 8)&0xff00));
			IDStorage0x0020 = data[10];
			DriverID0x0020 = bytes2int(data,11);
			Sequence0x0020 = ((data[15] & 0xff) + ((data[16] << 8)&0xff00));
			Reserved0x0020 = data[17];
			Len0x0020 = ((data[18] & 0xff) + ((data[19] << 8)&0xff00));
		}
	}
}

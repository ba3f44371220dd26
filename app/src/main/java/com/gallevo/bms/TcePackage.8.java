package com.gallevo.bms;

import android.util.Log;

/**
 * Each inner class builds or parses one 20-byte header: bytes 0-3 protocol ID, 4 version, 5
 * message ID, 6-7 customer ID, 8-9 car ID, 10 ID storage flag, 11-14 driver ID, 15-16 sequence, 17
 * reserved, 18-19 length. Multi-byte fields go low byte first.
 */
public class TcePackage {
	/**
	 * The inner classes are non-static so they can reach this field. It must be assigned before
	 * any ReadByte or WritePackage call, or those calls throw NullPointerException.
	 */
	public GlobalVariable globalVariable;

	
	public class StructHeaderInit {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		/**
		 * Writes the header into data[iIndex..iIndex+19] and returns iIndex + 20, the next free
		 * offset. data needs at least iIndex + 20 bytes, or ArrayIndexOutOfBoundsException is
		 * thrown. seq is stored in SequenceInit before being written, so the field holds the last
		 * sequence sent. Only its low 16 bits reach the wire: 65537 goes out as 1.
		 */
		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			SequenceInit = seq;

			// The char-to-byte cast keeps the low 8 bits, which is enough for the ASCII letters
			// set in the constructor.
			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			// Little-endian split. For example, 10001 = 0x2711 becomes 0x11 at byte 6 and 0x27 at
			// byte 7. Values above 65535 lose their upper bits.
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			// The storage flag is recomputed on every send from isHaveUSB (0 without USB, 1 with).
			// Any value WritePackage stored in the field is therefore overwritten here.
			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}		
			data[iIndex + 10] = IDStorageInit;
			// Only the low 32 bits of the long driver ID are sent.
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			// The default length of 72 is sent as 0x48, 0x00.
			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Parses a received header that starts at data[0], regardless of any offset used in
		 * ReadByte. data must hold at least indices 0-17 plus whatever bytes2int reads from offset
		 * 11. The length bytes 18-19 are not read here.
		 */
		public void WritePackage(byte[] data) {

			ProtocolIDInit[0] = (char) data[0];
			ProtocolIDInit[1] = (char) data[1];
			ProtocolIDInit[2] = (char) data[2];
			ProtocolIDInit[3] = (char) data[3];
			ProtocolVerInit = data[4];
			MessageIDInit = data[5];
			// Masking each byte with 0xFF cancels Java's signed byte, so the result stays in
			// 0..65535. For example, (byte)0x90 contributes 144, not -112, and 0x11, 0x27 gives
			// 10001.
			globalVariable.CustomerIDRecv =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			globalVariable.CustomerIDRecv_SendServer =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			// The same customer ID is also copied into a per-platform slot. NowSendPlatform must
			// be non-null, or equals throws. The match is exact and case-sensitive. Any other
			// platform name updates neither slot.
			if (globalVariable.clsSocket.NowSendPlatform.equals("PTX")) {
				globalVariable.CustomerIDRecv_PTX_TwicePlatform = (data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			}else if (globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Tainan") ) {
				globalVariable.CustomerIDRecv_MaxWin_TwicePlatform = (data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			}
			// The raw bytes are kept as well as the combined value, so they can be sent back
			// unchanged.
			globalVariable.CustomerIDRecvData6 = data[6];
			globalVariable.CustomerIDRecvData7 = data[7];
			Log.d("tony", "CustomerID:" + globalVariable.CustomerIDRecv);
			globalVariable.CarIDRecv = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);
			globalVariable.CarIDRecv_SendServer = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);
			// Same platform routing as the customer ID above, applied to the car ID.
			if (globalVariable.clsSocket.NowSendPlatform.equals("PTX")) {
				globalVariable.CarIDRecv_PTX_TwicePlatform = (data[8] & 0xFF) | ((data[9] & 0xFF) << 8);
			}else if (globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || 
					globalVariable.clsSocket.NowSendPlatform.equals("Tainan") ) {
				globalVariable.CarIDRecv_MaxWin_TwicePlatform = (data[8] & 0xFF) | ((data[9] & 0xFF) << 8);
			}
			globalVariable.CarIDRecvData8 = data[8];
			globalVariable.CarIDRecvData9 = data[9];
			Log.d("tony", "CarID:" + globalVariable.CarIDRecv);
			IDStorageInit = data[10];
			DriverIDInit = bytes2int(data, 11);
			Log.d("tony", "DriverID:" + DriverIDInit);
			SequenceInit = (data[15] + ((data[16] << 8) & 0xFF00));
			ReservedInit = data[17];

			// persist the received init data in the background
			Thread mThread_SaveInit = new Thread(runSaveInit);
			// The thread is started only after every field above is assigned. Thread.start
			// guarantees the new thread sees those writes. Each call starts another thread.
			mThread_SaveInit.start();

		}
	}

	
	/**
	 * Same 20-byte layout as StructHeaderInit, but it keeps everything in its own fields. LenRecv
	 * defaults to 0, so ReadByte sends length 0 until WritePackage stores a received length.
	 */
	public class StructHeaderRecv {
		public char[] ProtocolIDRecv = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerRecv = 2; // 4~4 1 byte
		public byte MessageIDRecv = 0;// 5 1 byte
		public int CustomerIDRecv = 0;// 6~7 2 bytes
		public int CarIDRecv = 0;// 8~9 2 bytes
		public byte IDStorageRecv = 1;// 10 1 byte
		public long DriverIDRecv = 0;// 11~14 4 bytes
		public int SequenceRecv = 0;// 15~16 2 bytes
		public byte ReservedRecv = 0;// 17 1 byte
		public int LenRecv = 0;// 18~19 2 bytes

		public StructHeaderRecv() {

			ProtocolIDRecv[0] = 'A'; // 0~3 4 bytes
			ProtocolIDRecv[1] = 'P'; // 0~3 4 bytes
			ProtocolIDRecv[2] = 'T'; // 0~3 4 bytes
			ProtocolIDRecv[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDRecv);

			SequenceRecv = seq;

			data[iIndex + 0] = (byte) ProtocolIDRecv[0];
			data[iIndex + 1] = (byte) ProtocolIDRecv[1];
			data[iIndex + 2] = (byte) ProtocolIDRecv[2];
			data[iIndex + 3] = (byte) ProtocolIDRecv[3];
			data[iIndex + 4] = ProtocolVerRecv;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDRecv & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDRecv >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDRecv >> 8));
			data[iIndex + 8] = (byte) (CarIDRecv & 0xff);
			data[iIndex + 9] = (byte) ((CarIDRecv >> 8) & 0xFF);

			if(globalVariable.isHaveUSB == false){
				IDStorageRecv = 0;
			}else{
				IDStorageRecv = 1;
			}
			
			data[iIndex + 10] = IDStorageRecv;
			data[iIndex + 11] = (byte) (DriverIDRecv & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDRecv >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDRecv >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDRecv >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceRecv & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceRecv >> 8) & 0xFF);

			data[iIndex + 17] = ReservedRecv;

			data[iIndex + 18] = (byte) (LenRecv & 0xFF);
			data[iIndex + 19] = (byte) ((LenRecv >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Unlike the init parser, this one also reads the length bytes 18-19. data must therefore
		 * hold at least 20 bytes from index 0.
		 */
		public void WritePackage(byte[] data) {

			ProtocolIDRecv[0] = (char) data[0];
			ProtocolIDRecv[1] = (char) data[1];
			ProtocolIDRecv[2] = (char) data[2];
			ProtocolIDRecv[3] = (char) data[3];
			ProtocolVerRecv = data[4];
			MessageIDRecv = data[5];
			CustomerIDRecv = data[6] + ((data[7] << 8) & 0xFF00);
			CarIDRecv = data[8] + (data[9] << 8);
			IDStorageRecv = data[10];
			DriverIDRecv = bytes2int(data, 11);
			SequenceRecv = (data[15] + ((data[16] << 8) & 0xFF00));
			ReservedRecv = data[17];
			LenRecv = (data[18] + ((data[19] << 8) & 0xFF00));

		}
	}

	/**
	 * A build-only variant with the same defaults as StructHeaderInit (length 72, protocol ID set
	 * in the constructor). It has no parser.
	 */
	public class StructHeaderInit_CTSP {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit_CTSP() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}

	
	}
	
	/**
	 * ReadByte matches StructHeaderInit. WritePackage below only pulls out the customer and car
	 * IDs.
	 */
	public class StructHeader_MaxWin_TwicePlatform {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 2; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 0;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeader_MaxWin_TwicePlatform() {

			ProtocolIDInit[0] = 'A'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'P'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'T'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Only bytes 6-9 are read and written into the global twice-platform slots. This class's
		 * own fields are left unchanged, so a later ReadByte still sends their current values.
		 */
		public void WritePackage(byte[] data) {

			globalVariable.CustomerIDRecv_MaxWin_TwicePlatform =
					(data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			globalVariable.CarIDRecv_MaxWin_TwicePlatform = (data[8] & 0xFF)
					| ((data[9] & 0xFF) << 8);

		}
	}

	
	/**
	 * Keeps only the message ID at byte 5, so data needs at least 6 bytes.
	 */
	public class StructHeader_CTSP {
		public byte MessageID = 0;// 5 1 byte

		public void WritePackage(byte[] data) {

			MessageID = data[5];

		}
	}

	/**
	 * Differs from the APTS headers: the constructor sets its own protocol ID, the version is 1,
	 * and the default customer ID is 10001, sent as 0x11, 0x27.
	 */
	public class StructHeaderInit_Canbus {
		public char[] ProtocolIDInit = new char[4]; // 0~3 4 bytes
		public byte ProtocolVerInit = 1; // 4~4 1 byte
		public byte MessageIDInit = 0;// 5 1 byte
		public int CustomerIDInit = 10001;// 6~7 2 bytes
		public int CarIDInit = 0;// 8~9 2 bytes
		public byte IDStorageInit = 1;// 10 1 byte
		public long DriverIDInit = 0;// 11~14 4 bytes
		public int SequenceInit = 0;// 15~16 2 bytes
		public byte ReservedInit = 0;// 17 1 byte
		public int LenInit = 72;// 18~19 2 bytes

		public StructHeaderInit_Canbus() {

			ProtocolIDInit[0] = 'E'; // 0~3 4 bytes
			ProtocolIDInit[1] = 'D'; // 0~3 4 bytes
			ProtocolIDInit[2] = 'C'; // 0~3 4 bytes
			ProtocolIDInit[3] = 'P'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverIDInit);

			SequenceInit = seq;

			data[iIndex + 0] = (byte) ProtocolIDInit[0];
			data[iIndex + 1] = (byte) ProtocolIDInit[1];
			data[iIndex + 2] = (byte) ProtocolIDInit[2];
			data[iIndex + 3] = (byte) ProtocolIDInit[3];
			data[iIndex + 4] = ProtocolVerInit;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerIDInit & 0xff);
			data[iIndex + 7] = (byte) ((CustomerIDInit >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerIDInit >> 8));
			data[iIndex + 8] = (byte) (CarIDInit & 0xff);
			data[iIndex + 9] = (byte) ((CarIDInit >> 8) & 0xFF);

			if(globalVariable.isHaveUSB == false){
				IDStorageInit = 0;
			}else{
				IDStorageInit = 1;
			}
			
			data[iIndex + 10] = IDStorageInit;
			data[iIndex + 11] = (byte) (DriverIDInit & 0xFF);
			data[iIndex + 12] = (byte) ((DriverIDInit >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverIDInit >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverIDInit >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (SequenceInit & 0xFF);
			data[iIndex + 16] = (byte) ((SequenceInit >> 8) & 0xFF);

			data[iIndex + 17] = ReservedInit;

			data[iIndex + 18] = (byte) (LenInit & 0xFF);
			data[iIndex + 19] = (byte) ((LenInit >> 8) & 0xFF);

			return iIndex + 20;
		}
		/**
		 * Stores the IDs in the global Canbus slots, not in this object's fields, so ReadByte
		 * keeps sending CustomerIDInit and CarIDInit.
		 */
		public void WritePackage(byte[] data) {

			globalVariable.CustomerIDRecv_Canbus =
					data[6] + ((data[7] << 8) & 0xFF00);
					Log.d("tony", "CustomerID_Canbus :" +globalVariable.CustomerIDRecv_Canbus);
			globalVariable.CarIDRecv_Canbus = data[8] + (data[9] << 8);
			Log.d("tony", "CarID_Canbus :" +globalVariable.CarIDRecv_Canbus);
		}
	}

	/**
	 * Like StructHeader_CTSP, this reads only byte 5 and needs data of at least 6 bytes.
	 */
	public class StructHeader_Canbus {
		public byte MessageID = 0;// 5 1 byte

		public void WritePackage(byte[] data) {
			MessageID = data[5];
		}
	}
	
	/**
	 * Same single-field parse as StructHeader_Canbus, kept as a separate instance so each message
	 * ID is tracked independently.
	 */
	public class StructHeader_Canbus_Third {
		public byte MessageID = 0;// 5 1 byte

		public void WritePackage(byte[] data) {
			MessageID = data[5];
		}
	}

	/**
	 * Same layout and defaults as StructHeaderInit, except the default length is 28 (sent as 0x1C,
	 * 0x00) instead of 72.
	 */
	public class StructHeader0xF2_KHH {
		public char[] ProtocolID0xF2 = new char[4]; // 0~3 4 bytes
		public byte ProtocolVer0xF2 = 2; // 4~4 1 byte
		public byte MessageID0xF2 = 0;// 5 1 byte
		public int CustomerID0xF2 = 0;// 6~7 2 bytes
		public int CarID0xF2 = 0;// 8~9 2 bytes
		public byte IDStorage0xF2 = 1;// 10 1 byte
		public long DriverID0xF2 = 0;// 11~14 4 bytes
		public int Sequence0xF2 = 0;// 15~16 2 bytes
		public byte Reserved0xF2 = 0;// 17 1 byte
		public int Len0xF2 = 28;// 18~19 2 bytes

		public StructHeader0xF2_KHH() {

			ProtocolID0xF2[0] = 'A'; // 0~3 4 bytes
			ProtocolID0xF2[1] = 'P'; // 0~3 4 bytes
			ProtocolID0xF2[2] = 'T'; // 0~3 4 bytes
			ProtocolID0xF2[3] = 'S'; // 0~3 4 bytes

		}

		public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
			Log.d("tony", "driver id:" + DriverID0xF2);

			Sequence0xF2 = seq;

			data[iIndex + 0] = (byte) ProtocolID0xF2[0];
			data[iIndex + 1] = (byte) ProtocolID0xF2[1];
			data[iIndex + 2] = (byte) ProtocolID0xF2[2];
			data[iIndex + 3] = (byte) ProtocolID0xF2[3];
			data[iIndex + 4] = ProtocolVer0xF2;
			data[iIndex + 5] = MsgID;
			data[iIndex + 6] = (byte) (CustomerID0xF2 & 0xff);
			data[iIndex + 7] = (byte) ((CustomerID0xF2 >> 8) & 0xFF);
			Log.d("tony", "value:" + (CustomerID0xF2 >> 8));
			data[iIndex + 8] = (byte) (CarID0xF2 & 0xff);
			data[iIndex + 9] = (byte) ((CarID0xF2 >> 8) & 0xFF);
			if(globalVariable.isHaveUSB == false){
				IDStorage0xF2 = 0;
			}else{
				IDStorage0xF2 = 1;
			}
			
			data[iIndex + 10] = IDStorage0xF2;
			data[iIndex + 11] = (byte) (DriverID0xF2 & 0xFF);
			data[iIndex + 12] = (byte) ((DriverID0xF2 >> 8) & 0xFF);
			data[iIndex + 13] = (byte) ((DriverID0xF2 >> 16) & 0xFF);
			data[iIndex + 14] = (byte) ((DriverID0xF2 >> 24) & 0xFF);

			data[iIndex + 15] = (byte) (Sequence0xF2 & 0xFF);
			data[iIndex + 16] = (byte) ((Sequence0xF2 >> 8) & 0xFF);

			data[iIndex + 17] = Reserved0xF2;

			data[iIndex + 18] = (byte) (Len0xF2 & 0xFF);
			data[iIndex + 19] = (byte) ((Len0xF2 >> 8) & 0xFF);

			return iIndex + 20;
		}

		/**
		 * Reads indices 0-19, so data must hold at least 20 bytes. The received length replaces
		 * the default 28 for later ReadByte calls.
		 */
		public void WritePackage(byte[] data) {

			ProtocolID0xF2[0] = (char) data[0];
			ProtocolID0xF2[1] = (char) data[1];
			ProtocolID0xF2[2] = (char) data[2];
			ProtocolID0xF2[3] = (char) data[3];
			ProtocolVer0xF2 = data[4];
			MessageID0xF2 = data[5];
			CustomerID0xF2 = data[6] + ((data[7] << 8) & 0xFF00);
			CarID0xF2 = data[8] + (data[9] << 8);
			IDStorage0xF2 = data[10];
			DriverID0xF2 = bytes2int(data, 11);
			Sequence0xF2 = (data[15] + ((data[16] << 8) & 0xFF00));
			Reserved0xF2 = data[17];
			Len0xF2 = (data[18] + ((data[19] << 8) & 0xFF00));

		}
	}

}

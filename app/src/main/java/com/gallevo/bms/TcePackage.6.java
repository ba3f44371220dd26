package com.gallevo.bms;

import android.util.Log;

/**
 * Builds the fixed 20-byte header placed before each message, and parses it back. Every variant
 * uses the same layout: a 4-byte ASCII tag, version, message ID, 16-bit customer ID, 16-bit car
 * ID, storage flag, 32-bit driver ID, 16-bit sequence, reserved byte and 16-bit length. Multi-byte
 * fields are written low byte first.
 */
public class TcePackage {

	/**
	 * Must be assigned before any ReadByte call, because every header variant reads isHaveUSB from
	 * it.
	 */
	public GlobalVariable globalVariable;


    public class StructHeader0x0A_TwicePlatform {
        public char[] ProtocolID0x0A = new char[4];
        public byte ProtocolVer0x0A = 2;
        public byte MessageID0x0A = 0;
        public int CustomerID0x0A = 0;
        public int CarID0x0A = 0;
        public byte IDStorage0x0A = 1;
        public long DriverID0x0A = 0;
        public int Sequence0x0A = 0;
        public byte Reserved0x0A = 0;
        public int Len0x0A = 34;

        public StructHeader0x0A_TwicePlatform() {
            // Each char is later cast to a single byte, which keeps the tag intact only because
            // these letters are ASCII.
            ProtocolID0x0A[0] = 'A';
            ProtocolID0x0A[1] = 'P';
            ProtocolID0x0A[2] = 'T';
            ProtocolID0x0A[3] = 'S';
        }

        /**
         * Writes the header into data starting at iIndex and returns iIndex + 20, where the body
         * can follow. data needs at least iIndex + 20 bytes. MsgID is written; MessageID0x0A is
         * not used here.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x0A);
            int iOffset = iIndex;
            // The caller's seq replaces the stored value. Only its low 16 bits reach the buffer,
            // so 0x12345 is sent as 0x45, 0x23.
            Sequence0x0A = seq;
            data[iOffset + 0] = (byte) ProtocolID0x0A[0];
            data[iOffset + 1] = (byte) ProtocolID0x0A[1];
            data[iOffset + 2] = (byte) ProtocolID0x0A[2];
            data[iOffset + 3] = (byte) ProtocolID0x0A[3];

            data[iOffset + 4] = ProtocolVer0x0A;

            data[iOffset + 5] = MsgID;

            // Low byte first: a CustomerID0x0A of 300 (0x012C) becomes 0x2C, then 0x01.
            data[iOffset + 6] = (byte) (CustomerID0x0A & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x0A >> 8) & 0x00FF);
            Log.d("dev","value:"+(CustomerID0x0A >> 8));
            data[iOffset + 8] = (byte) (CarID0x0A & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x0A >> 8) & 0x00FF);

            // The storage flag is recomputed on every call, so any value assigned to IDStorage0x0A
            // beforehand is overwritten.
            if (!globalVariable.isHaveUSB){
                IDStorage0x0A = 0;
            }else {
                IDStorage0x0A = 1;
            }
            data[iOffset + 10] = IDStorage0x0A;

            // Only the low 32 bits of the long driver ID are sent.
            data[iOffset + 11] = (byte) (DriverID0x0A & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x0A >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x0A >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x0A >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x0A & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x0A >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x0A;

            // Len0x0A is sent as it stands. It defaults to 34, and nothing in this class computes
            // it from the body.
            data[iOffset + 18] = (byte) (Len0x0A & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x0A >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }

        /**
         * Reads a header from index 0 of data, not from an offset, so data needs at least 20
         * bytes. The offsets match those written by ReadByte.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x0A[0] = (char) data[0];
            ProtocolID0x0A[1] = (char) data[1];
            ProtocolID0x0A[2] = (char) data[2];
            ProtocolID0x0A[3] = (char) data[3];

            ProtocolVer0x0A = data[4];

            MessageID0x0A = data[5];

            CustomerID0x0A = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x0A = (data[8] + (data[9] << 8));

            IDStorage0x0A = data[10];

            // Bytes 11 to 14 hold the driver ID.
            DriverID0x0A = bytes2int(data, 11);

            Sequence0x0A = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x0A = data[17];

            Len0x0A = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

	/**
	 * Same 20-byte layout as StructHeader0x0A_TwicePlatform. Only the default Len0x4000 of 40
	 * differs.
	 */
	public class StructHeader0x4000 {
        public char[] ProtocolID0x4000 = new char[4];
        public byte ProtocolVer0x4000 = 2;
        public byte MessageID0x4000 = 0;
        public int CustomerID0x4000 = 0;
        public int CarID0x4000 = 0;
        public byte IDStorage0x4000 = 1;
        public long DriverID0x4000 = 0;
        public int Sequence0x4000 = 0;
        public byte Reserved0x4000 = 0;
        public int Len0x4000 = 40;

        public StructHeader0x4000() {
            ProtocolID0x4000[0] = 'A';
            ProtocolID0x4000[1] = 'P';
            ProtocolID0x4000[2] = 'T';
            ProtocolID0x4000[3] = 'S';
        }

        /**
         * Writes 20 bytes at iIndex and returns iIndex + 20, the same as the 0x0A variant. The
         * storage flag again comes from isHaveUSB on each call.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x4000);
            int iOffset = iIndex;
            Sequence0x4000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x4000[0];
            data[iOffset + 1] = (byte) ProtocolID0x4000[1];
            data[iOffset + 2] = (byte) ProtocolID0x4000[2];
            data[iOffset + 3] = (byte) ProtocolID0x4000[3];

            data[iOffset + 4] = ProtocolVer0x4000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x4000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x4000 >> 8) & 0x00FF);
            Log.d("dev","value:"+(CustomerID0x4000 >> 8));
            data[iOffset + 8] = (byte) (CarID0x4000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x4000 >> 8) & 0x00FF);

            if (!globalVariable.isHaveUSB){
                IDStorage0x4000 = 0;
            }else {
                IDStorage0x4000 = 1;
            }
            data[iOffset + 10] = IDStorage0x4000;

            data[iOffset + 11] = (byte) (DriverID0x4000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x4000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x4000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x4000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x4000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x4000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x4000;

            data[iOffset + 18] = (byte) (Len0x4000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x4000 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }

        /**
         * Parses from index 0 using the offsets ReadByte writes.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x4000[0] = (char) data[0];
            ProtocolID0x4000[1] = (char) data[1];
            ProtocolID0x4000[2] = (char) data[2];
            ProtocolID0x4000[3] = (char) data[3];

            ProtocolVer0x4000 = data[4];

            MessageID0x4000 = data[5];

            CustomerID0x4000 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x4000 = (data[8] + (data[9] << 8));

            IDStorage0x4000 = data[10];

            DriverID0x4000 = bytes2int(data,11);

            Sequence0x4000 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x4000 = data[17];

            Len0x4000 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * Same 20-byte layout as the other headers, with a default Len0x8000 of 36.
     */
    public class StructHeader0x8000 {
        public char[] ProtocolID0x8000 = new char[4];
        public byte ProtocolVer0x8000 = 2;
        public byte MessageID0x8000 = 0;
        public int CustomerID0x8000 = 0;
        public int CarID0x8000 = 0;
        public byte IDStorage0x8000 = 1;
        public long DriverID0x8000 = 0;
        public int Sequence0x8000 = 0;
        public byte Reserved0x8000 = 0;
        public int Len0x8000 = 36;

        public StructHeader0x8000() {
            ProtocolID0x8000[0] = 'A';
            ProtocolID0x8000[1] = 'P';
            ProtocolID0x8000[2] = 'T';
            ProtocolID0x8000[3] = 'S';
        }

        /**
         * Writes 20 bytes at iIndex and returns iIndex + 20. Only the low 16 bits of seq and the
         * low 32 bits of the driver ID are sent.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x8000);
            int iOffset = iIndex;
            Sequence0x8000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x8000[0];
            data[iOffset + 1] = (byte) ProtocolID0x8000[1];
            data[iOffset + 2] = (byte) ProtocolID0x8000[2];
            data[iOffset + 3] = (byte) ProtocolID0x8000[3];

            data[iOffset + 4] = ProtocolVer0x8000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x8000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x8000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x8000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x8000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x8000 >> 8) & 0x00FF);

            if (!globalVariable.isHaveUSB){
                IDStorage0x8000 = 0;
            }else {
                IDStorage0x8000 = 1;
            }
            data[iOffset + 10] = IDStorage0x8000;

            data[iOffset + 11] = (byte) (DriverID0x8000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x8000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x8000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x8000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x8000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x8000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x8000;

            data[iOffset + 18] = (byte) (Len0x8000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x8000 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }

        /**
         * Parses from index 0 using the offsets ReadByte writes.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0x8000[0] = (char) data[0];
            ProtocolID0x8000[1] = (char) data[1];
            ProtocolID0x8000[2] = (char) data[2];
            ProtocolID0x8000[3] = (char) data[3];

            ProtocolVer0x8000 = data[4];

            MessageID0x8000 = data[5];

            CustomerID0x8000 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0x8000 = (data[8] + (data[9] << 8));

            IDStorage0x8000 = data[10];

            DriverID0x8000 = bytes2int(data,11);

            Sequence0x8000 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0x8000 = data[17];

            Len0x8000 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * Len0xE1 defaults to 0, so the header carries a length of 0 unless it is set before ReadByte.
     */
    public class StructHeader0xE1 {
        public char[] ProtocolID0xE1 = new char[4];
        public byte ProtocolVer0xE1 = 2;
        public byte MessageID0xE1 = 0;
        public int CustomerID0xE1 = 0;
        public int CarID0xE1 = 0;
        public byte IDStorage0xE1 = 1;
        public long DriverID0xE1 = 0;
        public int Sequence0xE1 = 0;
        public byte Reserved0xE1 = 0;
        public int Len0xE1 = 0;

        public StructHeader0xE1() {
            ProtocolID0xE1[0] = 'A';
            ProtocolID0xE1[1] = 'P';
            ProtocolID0xE1[2] = 'T';
            ProtocolID0xE1[3] = 'S';
        }

        /**
         * Unlike the other variants, the sequence bytes are written exactly as passed in Sequence1
         * and Sequence2. seq is only stored in Sequence0xE1 and never reaches the buffer.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq, byte Sequence1, byte Sequence2) {
            Log.d("dev","driver id:"+DriverID0xE1);
            int iOffset = iIndex;
            Sequence0xE1 = seq;
            data[iOffset + 0] = (byte) ProtocolID0xE1[0];
            data[iOffset + 1] = (byte) ProtocolID0xE1[1];
            data[iOffset + 2] = (byte) ProtocolID0xE1[2];
            data[iOffset + 3] = (byte) ProtocolID0xE1[3];

            data[iOffset + 4] = ProtocolVer0xE1;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0xE1 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0xE1 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0xE1 >> 8));

            data[iOffset + 8] = (byte) (CarID0xE1 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0xE1 >> 8) & 0x00FF);

            if (!globalVariable.isHaveUSB){
                IDStorage0xE1 = 0;
            }else {
                IDStorage0xE1 = 1;
            }
            data[iOffset + 10] = IDStorage0xE1;

            data[iOffset + 11] = (byte) (DriverID0xE1 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0xE1 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0xE1 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0xE1 >> 24) & 0x00FF);

            // Sequence1 lands at offset 15 and Sequence2 at 16, so the caller decides the byte
            // order.
            data[iOffset + 15] = Sequence1;
            data[iOffset + 16] = Sequence2;

            data[iOffset + 17] = Reserved0xE1;
            data[iOffset + 18] = (byte) (Len0xE1 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0xE1 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }

        /**
         * Parses from index 0. Sequence0xE1 is rebuilt here with byte 15 as the low byte.
         */
        public void WritePackage(byte[] data) {
            ProtocolID0xE1[0] = (char) data[0];
            ProtocolID0xE1[1] = (char) data[1];
            ProtocolID0xE1[2] = (char) data[2];
            ProtocolID0xE1[3] = (char) data[3];

            ProtocolVer0xE1 = data[4];

            MessageID0xE1 = data[5];

            CustomerID0xE1 = (data[6] + ((data[7] << 8) & 0xff00));
            CarID0xE1 = (data[8] + (data[9] << 8));

            IDStorage0xE1 = data[10];

            DriverID0xE1 = bytes2int(data, 11);

            Sequence0xE1 = (data[15] + ((data[16] << 8) & 0xff00));

            Reserved0xE1 = data[17];

            Len0xE1 = (data[18] + ((data[19] << 8) & 0xff00));
        }
    }

    /**
     * Writer-only counterpart of StructHeader0x4000, with the same layout and default length 40.
     * It has no WritePackage, so headers of this kind cannot be parsed through this class.
     */
    public class StructHeader0x4000_CTSP {
        public char[] ProtocolID0x4000 = new char[4];
        public byte ProtocolVer0x4000 = 2;
        public byte MessageID0x4000 = 0;
        public int CustomerID0x4000 = 0;
        public int CarID0x4000 = 0;
        public byte IDStorage0x4000 = 1;
        public long DriverID0x4000 = 0;
        public int Sequence0x4000 = 0;
        public byte Reserved0x4000 = 0;
        public int Len0x4000 = 40;

        public StructHeader0x4000_CTSP() {
            ProtocolID0x4000[0] = 'A';
            ProtocolID0x4000[1] = 'P';
            ProtocolID0x4000[2] = 'T';
            ProtocolID0x4000[3] = 'S';
        }

        /**
         * Writes 20 bytes at iIndex and returns iIndex + 20. The storage flag follows isHaveUSB on
         * each call.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x4000);
            int iOffset = iIndex;
            Sequence0x4000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x4000[0];
            data[iOffset + 1] = (byte) ProtocolID0x4000[1];
            data[iOffset + 2] = (byte) ProtocolID0x4000[2];
            data[iOffset + 3] = (byte) ProtocolID0x4000[3];

            data[iOffset + 4] = ProtocolVer0x4000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x4000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x4000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x4000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x4000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x4000 >> 8) & 0x00FF);

            if (!globalVariable.isHaveUSB){
                IDStorage0x4000 = 0;
            }else {
                IDStorage0x4000 = 1;
            }
            data[iOffset + 10] = IDStorage0x4000;

            data[iOffset + 11] = (byte) (DriverID0x4000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x4000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x4000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x4000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x4000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x4000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x4000;

            data[iOffset + 18] = (byte) (Len0x4000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x4000 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }
    }

    /**
     * Writer-only counterpart of StructHeader0x8000, with the same layout and default length 36,
     * and no WritePackage.
     */
    public class StructHeader0x8000_CTSP {
        public char[] ProtocolID0x8000 = new char[4];
        public byte ProtocolVer0x8000 = 2;
        public byte MessageID0x8000 = 0;
        public int CustomerID0x8000 = 0;
        public int CarID0x8000 = 0;
        public byte IDStorage0x8000 = 1;
        public long DriverID0x8000 = 0;
        public int Sequence0x8000 = 0;
        public byte Reserved0x8000 = 0;
        public int Len0x8000 = 36;

        public StructHeader0x8000_CTSP() {
            ProtocolID0x8000[0] = 'A';
            ProtocolID0x8000[1] = 'P';
            ProtocolID0x8000[2] = 'T';
            ProtocolID0x8000[3] = 'S';
        }

        /**
         * Writes 20 bytes at iIndex and returns iIndex + 20. Only the low 16 bits of seq are sent.
         */
        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("dev","driver id:"+DriverID0x8000);
            int iOffset = iIndex;
            Sequence0x8000 = seq;
            data[iOffset + 0] = (byte) ProtocolID0x8000[0];
            data[iOffset + 1] = (byte) ProtocolID0x8000[1];
            data[iOffset + 2] = (byte) ProtocolID0x8000[2];
            data[iOffset + 3] = (byte) ProtocolID0x8000[3];

            data[iOffset + 4] = ProtocolVer0x8000;

            data[iOffset + 5] = MsgID;

            data[iOffset + 6] = (byte) (CustomerID0x8000 & 0x00FF);
            data[iOffset + 7] = (byte) ((CustomerID0x8000 >> 8) & 0x00FF);

            Log.d("dev","value:"+(CustomerID0x8000 >> 8));

            data[iOffset + 8] = (byte) (CarID0x8000 & 0x00FF);
            data[iOffset + 9] = (byte) ((CarID0x8000 >> 8) & 0x00FF);

            if (!globalVariable.isHaveUSB){
                IDStorage0x8000 = 0;
            }else {
                IDStorage0x8000 = 1;
            }
            data[iOffset + 10] = IDStorage0x8000;

            data[iOffset + 11] = (byte) (DriverID0x8000 & 0x00FF);
            data[iOffset + 12] = (byte) ((DriverID0x8000 >> 8) & 0x00FF);
            data[iOffset + 13] = (byte) ((DriverID0x8000 >> 16) & 0x00FF);
            data[iOffset + 14] = (byte) ((DriverID0x8000 >> 24) & 0x00FF);

            data[iOffset + 15] = (byte) (Sequence0x8000 & 0x00FF);
            data[iOffset + 16] = (byte) ((Sequence0x8000 >> 8) & 0x00FF);

            data[iOffset + 17] = Reserved0x8000;

            data[iOffset + 18] = (byte) (Len0x8000 & 0x00FF);
            data[iOffset + 19] = (byte) ((Len0x8000 >> 8) & 0x00FF);

            int iLen = 20;

            return iLen + iOffset;
        }
    }
}

package com.gallevo.bms;

import android.util.Log;

/**
 * Holds one header builder per message family. All write the same 20-byte layout, starting with
 * the four bytes APTS, and differ only in their defaults and in what fills bytes 15-16.
 */
public class TcePackage {
    /**
     * Must be assigned before any ReadByte call. Every inner header reads isHaveUSB through the
     * enclosing instance, so a null here throws at that point.
     */
    public GlobalVariable globalVariable;

    //帧信息头
    public class StructHeader0xE7 {
        /**
         * Byte layout: 0-3 protocol ID, 4 version, 5 message ID, 6-7 customer ID, 8-9 car ID, 10
         * ID storage, 11-14 driver ID, 15-16 sequence or caller bytes, 17 reserved, 18-19 length.
         */
        public char[] ProtocolID0xE7 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xE7;                    //协议版本号
        public byte MessageID0xE7;                        //消息 ID
        public int CustomerID0xE7;                    //客户区分码
        public int CarID0xE7;                        //车辆标识
        public byte IDStorage0xE7;                        //驾驶员标识存储位置
        public long DriverID0xE7;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xE7;                    //包序号
        public byte Reserved0xE7;                        //保留字节 (填充 0)
        public int Len0xE7;                            //消息体长度

        public StructHeader0xE7() {
            ProtocolVer0xE7 = 2;
            MessageID0xE7 = 0x00;
            CustomerID0xE7 = 0;
            CarID0xE7 = 0;
            IDStorage0xE7 = 1;
            DriverID0xE7 = 0;
            Sequence0xE7 = 0;
            Reserved0xE7 = 0;
            Len0xE7 = 0;

            ProtocolID0xE7[0] = 'A';
            ProtocolID0xE7[1] = 'P';
            ProtocolID0xE7[2] = 'T';
            ProtocolID0xE7[3] = 'S';
        }

        /**
         * Writes a 20-byte header into SendMsg starting at id and returns id + 20, the offset
         * where the body goes. SendMsg needs at least id + 20 bytes. Multi-byte fields go low byte
         * first.
         */
        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xE7);
            int iIndex = id;

            Sequence0xE7 = sequence;
            Log.d("tony", "Sequence0xE7:" + Sequence0xE7);
            // Casting a char to byte keeps only its low 8 bits.
            SendMsg[iIndex + 0] = (byte) ProtocolID0xE7[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xE7[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xE7[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xE7[3];

            SendMsg[iIndex + 4] = ProtocolVer0xE7;
            SendMsg[iIndex + 5] = msgID;
            // Only the low 16 bits go out, low byte first. For example, 0x1234 gives 0x34 then
            // 0x12, and any higher bits are dropped.
            SendMsg[iIndex + 6] = (byte) (CustomerID0xE7 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xE7 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xE7 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xE7 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xE7 >> 8 & 0xff);

            // IDStorage0xE7 is recomputed on every call, so the constructor's 1 is always
            // replaced: 0 without USB, 1 with it.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xE7 = 0;
            } else {
                IDStorage0xE7 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xE7;
            // Only the low 32 bits of the long go out, low byte first. For example, 0x0A0B0C0D
            // gives 0x0D, 0x0C, 0x0B, 0x0A.
            SendMsg[iIndex + 11] = (byte) (DriverID0xE7 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xE7 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xE7 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xE7 >> 24 & 0xff);

            // Bytes 15-16 carry msg_1 and msg_2 as passed. The sequence argument is only kept in
            // Sequence0xE7 and does not reach the buffer.
            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xE7;
            // Len0xE7 starts at 0 and is written as is, low byte first.
            SendMsg[iIndex + 18] = (byte) (Len0xE7 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xE7 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Parses a header from pkg, always from offset 0, whatever offset ReadByte used. pkg needs
         * at least 20 bytes. Every field is overwritten, the protocol ID included, and nothing is
         * compared against APTS.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xE7[0] = (char) pkg[0];
            ProtocolID0xE7[1] = (char) pkg[1];
            ProtocolID0xE7[2] = (char) pkg[2];
            ProtocolID0xE7[3] = (char) pkg[3];

            ProtocolVer0xE7 = pkg[4];
            MessageID0xE7 = pkg[5];
            // The shifted high byte is masked with 0xff00 so it only occupies bits 8-15.
            CustomerID0xE7 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xE7 = pkg[8] + (pkg[9] << 8);
            IDStorage0xE7 = pkg[10];

            // Bytes 11-14 hold the driver ID and are handed to bytes2int starting at offset 11.
            DriverID0xE7 = bytes2int(pkg, 11);
            // Bytes 15-16 always land in the sequence field here, even though ReadByte in this
            // class puts msg_1 and msg_2 there.
            Sequence0xE7 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xE7 = pkg[17];
            Len0xE7 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xE9 {
        public char[] ProtocolID0xE9 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xE9;                    //协议版本号
        public byte MessageID0xE9;                        //消息 ID
        public int CustomerID0xE9;                    //客户区分码
        public int CarID0xE9;                        //车辆标识
        public byte IDStorage0xE9;                        //驾驶员标识存储位置
        public long DriverID0xE9;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xE9;                    //包序号
        public byte Reserved0xE9;                        //保留字节 (填充 0)
        public int Len0xE9;                            //消息体长度

        public StructHeader0xE9() {
            ProtocolVer0xE9 = 2;
            MessageID0xE9 = 0x00;
            CustomerID0xE9 = 0;
            CarID0xE9 = 0;
            IDStorage0xE9 = 1;
            DriverID0xE9 = 0;
            Sequence0xE9 = 0;
            Reserved0xE9 = 0;
            Len0xE9 = 0;

            ProtocolID0xE9[0] = 'A';
            ProtocolID0xE9[1] = 'P';
            ProtocolID0xE9[2] = 'T';
            ProtocolID0xE9[3] = 'S';
        }

        /**
         * Same layout and rules as StructHeader0xE7.ReadByte: bytes 15-16 come from msg_1 and
         * msg_2, and the sequence is only stored in the field.
         */
        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xE9);
            int iIndex = id;

            Sequence0xE9 = sequence;
            Log.d("tony", "Sequence0xE9:" + Sequence0xE9);
            SendMsg[iIndex + 0] = (byte) ProtocolID0xE9[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xE9[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xE9[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xE9[3];

            SendMsg[iIndex + 4] = ProtocolVer0xE9;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xE9 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xE9 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xE9 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xE9 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xE9 >> 8 & 0xff);

            // IDStorage0xE9 is recomputed on every call: 0 without USB, 1 with it.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xE9 = 0;
            } else {
                IDStorage0xE9 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xE9;
            SendMsg[iIndex + 11] = (byte) (DriverID0xE9 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xE9 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xE9 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xE9 >> 24 & 0xff);

            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xE9;
            SendMsg[iIndex + 18] = (byte) (Len0xE9 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xE9 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Parses from offset 0 of pkg, which needs at least 20 bytes. Bytes 15-16 go to the
         * sequence field.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xE9[0] = (char) pkg[0];
            ProtocolID0xE9[1] = (char) pkg[1];
            ProtocolID0xE9[2] = (char) pkg[2];
            ProtocolID0xE9[3] = (char) pkg[3];

            ProtocolVer0xE9 = pkg[4];
            MessageID0xE9 = pkg[5];
            CustomerID0xE9 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xE9 = pkg[8] + (pkg[9] << 8);
            IDStorage0xE9 = pkg[10];

            DriverID0xE9 = bytes2int(pkg, 11);

            Sequence0xE9 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xE9 = pkg[17];
            Len0xE9 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xEB {
        public char[] ProtocolID0xEB = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xEB;                    //协议版本号
        public byte MessageID0xEB;                        //消息 ID
        public int CustomerID0xEB;                    //客户区分码
        public int CarID0xEB;                        //车辆标识
        public byte IDStorage0xEB;                        //驾驶员标识存储位置
        public long DriverID0xEB;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xEB;                    //包序号
        public byte Reserved0xEB;                        //保留字节 (填充 0)
        public int Len0xEB;                            //消息体长度

        public StructHeader0xEB() {
            ProtocolVer0xEB = 2;
            MessageID0xEB = 0x00;
            CustomerID0xEB = 0;
            CarID0xEB = 0;
            IDStorage0xEB = 1;
            DriverID0xEB = 0;
            Sequence0xEB = 0;
            Reserved0xEB = 0;
            Len0xEB = 0;

            ProtocolID0xEB[0] = 'A';
            ProtocolID0xEB[1] = 'P';
            ProtocolID0xEB[2] = 'T';
            ProtocolID0xEB[3] = 'S';
        }

        /**
         * Same layout and rules as StructHeader0xE7.ReadByte: bytes 15-16 come from msg_1 and
         * msg_2, and the sequence is only stored in the field.
         */
        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence, byte msg_1, byte msg_2) {
            Log.d("tony", "driver id:" + DriverID0xEB);
            int iIndex = id;

            Sequence0xEB = sequence;
            Log.d("tony", "Sequence0xEB:" + Sequence0xEB);
            SendMsg[iIndex + 0] = (byte) ProtocolID0xEB[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xEB[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xEB[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xEB[3];

            SendMsg[iIndex + 4] = ProtocolVer0xEB;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xEB & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xEB >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xEB >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xEB & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xEB >> 8 & 0xff);

            // IDStorage0xEB is recomputed on every call: 0 without USB, 1 with it.
            if (globalVariable.isHaveUSB == false) {
                IDStorage0xEB = 0;
            } else {
                IDStorage0xEB = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xEB;
            SendMsg[iIndex + 11] = (byte) (DriverID0xEB & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xEB >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xEB >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xEB >> 24 & 0xff);

            SendMsg[iIndex + 15] = msg_1;
            SendMsg[iIndex + 16] = msg_2;

            SendMsg[iIndex + 17] = Reserved0xEB;
            SendMsg[iIndex + 18] = (byte) (Len0xEB & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xEB >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Parses from offset 0 of pkg, which needs at least 20 bytes. Bytes 15-16 go to the
         * sequence field.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xEB[0] = (char) pkg[0];
            ProtocolID0xEB[1] = (char) pkg[1];
            ProtocolID0xEB[2] = (char) pkg[2];
            ProtocolID0xEB[3] = (char) pkg[3];

            ProtocolVer0xEB = pkg[4];
            MessageID0xEB = pkg[5];
            CustomerID0xEB = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xEB = pkg[8] + (pkg[9] << 8);
            IDStorage0xEB = pkg[10];
            DriverID0xEB = bytes2int(pkg, 11);
            Sequence0xEB = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xEB = pkg[17];
            Len0xEB = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xF0 {
        public char[] ProtocolID0xF0 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF0;                    //协议版本号
        public byte MessageID0xF0;                        //消息 ID
        public int CustomerID0xF0;                    //客户区分码
        public int CarID0xF0;                        //车辆标识
        public byte IDStorage0xF0;                        //驾驶员标识存储位置
        public long DriverID0xF0;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF0;                    //包序号
        public byte Reserved0xF0;                        //保留字节 (填充 0)
        public int Len0xF0;                            //消息体长度

        public StructHeader0xF0() {
            ProtocolVer0xF0 = 2;
            MessageID0xF0 = 0x00;
            CustomerID0xF0 = 0;
            CarID0xF0 = 0;
            IDStorage0xF0 = 1;
            DriverID0xF0 = 0;
            Sequence0xF0 = 0;
            Reserved0xF0 = 0;
            // Unless it is changed first, this 2 is sent at bytes 18-19 as 0x02 0x00.
            Len0xF0 = 2;

            ProtocolID0xF0[0] = 'A';
            ProtocolID0xF0[1] = 'P';
            ProtocolID0xF0[2] = 'T';
            ProtocolID0xF0[3] = 'S';
        }

        /**
         * The MessageID0xF0 parameter shadows the field of the same name. Byte 5 takes the
         * argument, and the field is not read here.
         */
        public int ReadByte(byte MessageID0xF0, byte[] SendMsg, int id, int sequence) {
            Log.d("tony", "driver id:" + DriverID0xF0);
            int iIndex = id;

            // This must be stored before the writes below, because bytes 15-16 are taken from this
            // field.
            Sequence0xF0 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF0[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF0[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF0[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF0[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF0;
            SendMsg[iIndex + 5] = MessageID0xF0;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF0 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF0 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF0 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF0 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF0 >> 8 & 0xff);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF0 = 0;
            } else {
                IDStorage0xF0 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF0;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF0 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF0 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF0 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF0 >> 24 & 0xff);

            // In this class bytes 15-16 carry the sequence, low byte first. For example, 300 gives
            // 0x2C then 0x01, and values above 65535 lose their upper bits.
            SendMsg[iIndex + 15] = (byte) (Sequence0xF0 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF0 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF0;
            SendMsg[iIndex + 18] = (byte) (Len0xF0 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF0 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Parses from offset 0 of pkg, which needs at least 20 bytes. It overwrites the default
         * length of 2 with bytes 18-19.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xF0[0] = (char) pkg[0];
            ProtocolID0xF0[1] = (char) pkg[1];
            ProtocolID0xF0[2] = (char) pkg[2];
            ProtocolID0xF0[3] = (char) pkg[3];

            ProtocolVer0xF0 = pkg[4];
            MessageID0xF0 = pkg[5];
            CustomerID0xF0 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xF0 = pkg[8] + (pkg[9] << 8);
            IDStorage0xF0 = pkg[10];
            DriverID0xF0 = bytes2int(pkg, 11);
            Sequence0xF0 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xF0 = pkg[17];
            Len0xF0 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

    //帧信息头
    public class StructHeader0xF0_CTSP {
        public char[] ProtocolID0xF0 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF0;                    //协议版本号
        public byte MessageID0xF0;                        //消息 ID
        public int CustomerID0xF0;                    //客户区分码
        public int CarID0xF0;                        //车辆标识
        public byte IDStorage0xF0;                        //驾驶员标识存储位置
        public long DriverID0xF0;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF0;                    //包序号
        public byte Reserved0xF0;                        //保留字节 (填充 0)
        public int Len0xF0;                            //消息体长度

        public StructHeader0xF0_CTSP() {
            ProtocolVer0xF0 = 2;
            MessageID0xF0 = 0x00;
            CustomerID0xF0 = 0;
            CarID0xF0 = 0;
            IDStorage0xF0 = 1;
            DriverID0xF0 = 0;
            Sequence0xF0 = 0;
            Reserved0xF0 = 0;
            // Unless it is changed first, this 2 is sent at bytes 18-19 as 0x02 0x00.
            Len0xF0 = 2;

            ProtocolID0xF0[0] = 'A';
            ProtocolID0xF0[1] = 'P';
            ProtocolID0xF0[2] = 'T';
            ProtocolID0xF0[3] = 'S';
        }

        /**
         * Same 20-byte layout as StructHeader0xF0.ReadByte, with bytes 15-16 taken from the
         * sequence argument and byte 5 from msgID.
         */
        public int ReadByte(byte msgID, byte[] SendMsg, int id, int sequence) {
            Log.d("tony", "driver id:" + DriverID0xF0);
            int iIndex = id;

            Sequence0xF0 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF0[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF0[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF0[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF0[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF0;
            SendMsg[iIndex + 5] = msgID;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF0 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF0 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF0 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF0 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF0 >> 8 & 0xff);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF0 = 0;
            } else {
                IDStorage0xF0 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF0;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF0 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF0 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF0 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF0 >> 24 & 0xff);

            SendMsg[iIndex + 15] = (byte) (Sequence0xF0 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF0 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF0;
            SendMsg[iIndex + 18] = (byte) (Len0xF0 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF0 >> 8 & 0xff);

            return (iIndex + 20);
        }
    }

    //帧信息头
    public class StructHeader0xF2 {
        public char[] ProtocolID0xF2 = new char[4];    //协议标识   (APTS)
        public byte ProtocolVer0xF2;                    //协议版本号
        public byte MessageID0xF2;                        //消息 ID
        public int CustomerID0xF2;                    //客户区分码
        public int CarID0xF2;                        //车辆标识
        public byte IDStorage0xF2;                        //驾驶员标识存储位置
        public long DriverID0xF2;                    //驾驶员标识  (长度 4 字节)
        public int Sequence0xF2;                    //包序号
        public byte Reserved0xF2;                        //保留字节 (填充 0)
        public int Len0xF2;                            //消息体长度

        public StructHeader0xF2() {
            ProtocolVer0xF2 = 2;
            MessageID0xF2 = 0x00;
            CustomerID0xF2 = 0;
            CarID0xF2 = 0;
            IDStorage0xF2 = 1;
            DriverID0xF2 = 0;
            Sequence0xF2 = 0;
            Reserved0xF2 = 0;
            // Unless it is changed first, this 24 is sent at bytes 18-19 as 0x18 0x00.
            Len0xF2 = 24;

            ProtocolID0xF2[0] = 'A';
            ProtocolID0xF2[1] = 'P';
            ProtocolID0xF2[2] = 'T';
            ProtocolID0xF2[3] = 'S';
        }

        /**
         * The parameter named MessageID0xF0 is the value written at byte 5. The field
         * MessageID0xF2 is not read here.
         */
        public int ReadByte(byte MessageID0xF0, byte[] SendMsg, int id, int sequence) {

            Log.d("tony", "driver id:" + DriverID0xF2);
            int iIndex = id;

            Sequence0xF2 = sequence;
            SendMsg[iIndex + 0] = (byte) ProtocolID0xF2[0];
            SendMsg[iIndex + 1] = (byte) ProtocolID0xF2[1];
            SendMsg[iIndex + 2] = (byte) ProtocolID0xF2[2];
            SendMsg[iIndex + 3] = (byte) ProtocolID0xF2[3];

            SendMsg[iIndex + 4] = ProtocolVer0xF2;
            SendMsg[iIndex + 5] = MessageID0xF0;
            SendMsg[iIndex + 6] = (byte) (CustomerID0xF2 & 0xff);
            SendMsg[iIndex + 7] = (byte) (CustomerID0xF2 >> 8 & 0xff);
            Log.d("tony", "value:" + (CustomerID0xF2 >> 8));

            SendMsg[iIndex + 8] = (byte) (CarID0xF2 & 0xff);
            SendMsg[iIndex + 9] = (byte) (CarID0xF2 >> 8 & 0xff);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0xF2 = 0;
            } else {
                IDStorage0xF2 = 1;
            }
            SendMsg[iIndex + 10] = IDStorage0xF2;
            SendMsg[iIndex + 11] = (byte) (DriverID0xF2 & 0xff);
            SendMsg[iIndex + 12] = (byte) (DriverID0xF2 >> 8 & 0xff);
            SendMsg[iIndex + 13] = (byte) (DriverID0xF2 >> 16 & 0xff);
            SendMsg[iIndex + 14] = (byte) (DriverID0xF2 >> 24 & 0xff);

            // Bytes 15-16 carry the sequence argument, low byte first, as in StructHeader0xF0.
            SendMsg[iIndex + 15] = (byte) (Sequence0xF2 & 0xff);
            SendMsg[iIndex + 16] = (byte) (Sequence0xF2 >> 8 & 0xff);

            SendMsg[iIndex + 17] = Reserved0xF2;
            SendMsg[iIndex + 18] = (byte) (Len0xF2 & 0xff);
            SendMsg[iIndex + 19] = (byte) (Len0xF2 >> 8 & 0xff);

            return (iIndex + 20);
        }

        /**
         * Parses from offset 0 of pkg, which needs at least 20 bytes. It overwrites the default
         * length of 24 with bytes 18-19.
         */
        public void WritePackage(byte[] pkg) {
            ProtocolID0xF2[0] = (char) pkg[0];
            ProtocolID0xF2[1] = (char) pkg[1];
            ProtocolID0xF2[2] = (char) pkg[2];
            ProtocolID0xF2[3] = (char) pkg[3];

            ProtocolVer0xF2 = pkg[4];
            MessageID0xF2 = pkg[5];
            CustomerID0xF2 = pkg[6] + ((pkg[7] << 8) & 0xff00);
            CarID0xF2 = pkg[8] + (pkg[9] << 8);

            IDStorage0xF2 = pkg[10];
            DriverID0xF2 = bytes2int(pkg, 11);
            Sequence0xF2 = pkg[15] + ((pkg[16] << 8) & 0xff00);
            Reserved0xF2 = pkg[17];
            Len0xF2 = pkg[18] + ((pkg[19] << 8) & 0xff00);
        }
    }

}

package com.gallevo.bms;

import android.util.Log;

/**
 * 封包管理
 */
public class TcePackage {
    /**
     * This is shared by every header created from this TcePackage. Every ReadByte reads isHaveUSB
     * from it, so it must be assigned before the first call.
     */
    public GlobalVariable globalVariable;
    // 0x0020 消息头
    public class StructHeader0x0020_CTSP {
        public char ProtocolID0x0020[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0020 = 2;// 协议版本号
        public byte MessageID0x0020 = 0; // 消息ID
        public int CustomerID0x0020= 0; // 客户ID
        public int CarID0x0020= 0; // 车辆ID
        public byte IDStorage0x0020= 1; // ID唯一存储
        public long DriverID0x0020= 0; // 司机ID
        public int Sequence0x0020= 0; // 分包序列号
        public byte Reserved0x0020=0; // 保留字段
        /**
         * 18 + 20 = 38 is sent little-endian in bytes 18 and 19 as 0x26, 0x00.
         */
        public int Len0x0020=18+20; // 消息数据体长度

        public StructHeader0x0020_CTSP() {
            ProtocolID0x0020[0] = 'A';
            ProtocolID0x0020[1] = 'P';
            ProtocolID0x0020[2] = 'T';
            ProtocolID0x0020[3] = 'S';
        }

        /**
         * Despite the name, this writes the 20 header bytes into data starting at iIndex and
         * returns iIndex + 20, where the body begins. data must hold at least iIndex + 20 bytes or
         * an ArrayIndexOutOfBoundsException is thrown. globalVariable must be set before the call.
         * Byte 5 takes MsgID, not MessageID0x0020.
         */
        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0020);
            Sequence0x0020 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0020[0];
            data[iIndex+1] = (byte) ProtocolID0x0020[1];
            data[iIndex+2] = (byte) ProtocolID0x0020[2];
            data[iIndex+3] = (byte) ProtocolID0x0020[3];
            data[iIndex+4] = ProtocolVer0x0020;
            data[iIndex+5] = MsgID;

            // Customer and car IDs are two bytes, low byte first, and bits above 16 are dropped.
            // For example, 0x12345 goes out as 0x45, 0x23.
            data[iIndex+6] = (byte)(CustomerID0x0020 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0020>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0020>>8));
            data[iIndex+8] = (byte)(CarID0x0020& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0020>>8) & 0xFF);

            // IDStorage is recomputed on every call from isHaveUSB: 0 without USB, 1 with it. The
            // initial value of 1 only holds until the first ReadByte.
            if(globalVariable.isHaveUSB==false){
                IDStorage0x0020=0;
            }else{
                IDStorage0x0020=1;
            }
            data[iIndex+10] = IDStorage0x0020;

            // Only the low 32 bits of the driver ID are sent, low byte first. The shift binds
            // tighter than &, so each byte is (DriverID >> n) & 0xFF. For example, 0x12345678 goes
            // out as 78 56 34 12 in bytes 11 to 14.
            data[iIndex+11] = (byte)(DriverID0x0020& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0020>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0020>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0020>>24 & 0xFF);


            // Only the low 16 bits of seq are sent, low byte first. For example, 300 becomes 0x2C,
            // 0x01.
            data[iIndex+15] = (byte) (Sequence0x0020& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0020>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0020;

            data[iIndex+18] = (byte) (Len0x0020& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0020>>8)& 0xFF);


            iIndex=iIndex+20;
            return iIndex;
        }
    };

    // 0x0040 消息头
    public class StructHeader0x0040 {
        public char ProtocolID0x0040[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0040 = 2;// 协议版本号
        public byte MessageID0x0040 = 0; // 消息ID
        public int CustomerID0x0040 = 0; // 客户ID
        public int CarID0x0040 = 0; // 车辆ID
        public byte IDStorage0x0040 = 1; // ID唯一存储
        public long DriverID0x0040 = 0; // 司机ID
        public int Sequence0x0040 = 0; // 分包序列号
        public byte Reserved0x0040 = 0; // 保留字段
        public int Len0x0040 = 18 + 20; // 消息数据体长度

        public StructHeader0x0040() {
            ProtocolID0x0040[0] = 'A';
            ProtocolID0x0040[1] = 'P';
            ProtocolID0x0040[2] = 'T';
            ProtocolID0x0040[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("tony", "driver id:" + DriverID0x0040);
            Sequence0x0040 = seq;

            data[iIndex + 0] = (byte) ProtocolID0x0040[0];
            data[iIndex + 1] = (byte) ProtocolID0x0040[1];
            data[iIndex + 2] = (byte) ProtocolID0x0040[2];
            data[iIndex + 3] = (byte) ProtocolID0x0040[3];
            data[iIndex + 4] = ProtocolVer0x0040;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0040 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0040 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0040 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0040 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0040 >> 8) & 0xFF);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0040 = 0;
            } else {
                IDStorage0x0040 = 1;
            }
            data[iIndex + 10] = IDStorage0x0040;

            data[iIndex + 11] = (byte) (DriverID0x0040 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0040 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0040 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0040 >> 24 & 0xFF);


            data[iIndex + 15] = (byte) (Sequence0x0040 & 0xFF);
            data[iIndex + 16] = (byte) ((Sequence0x0040 >> 8) & 0xFF);
            data[iIndex + 17] = Reserved0x0040;

            data[iIndex + 18] = (byte) (Len0x0040 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0040 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        /**
         * Parses a 20-byte header always starting at data[0], whatever offset ReadByte used, so
         * data needs at least 20 bytes. The field positions mirror ReadByte.
         */
        public void WritePackage(byte[] data) {

            // Casting a byte to char sign-extends, so bytes 0x80 and above become chars 0xFF80 to
            // 0xFFFF. ProtocolVer, MessageID, IDStorage and Reserved are kept as raw signed bytes.
            ProtocolID0x0040[0] = (char) data[0];
            ProtocolID0x0040[1] = (char) data[1];
            ProtocolID0x0040[2] = (char) data[2];
            ProtocolID0x0040[3] = (char) data[3];
            ProtocolVer0x0040 = data[4];
            MessageID0x0040 = data[5];
            // & 0xFF stops sign extension. Byte 0x90 is -112 in Java and would make the sum
            // negative, while masked it is 144.
            CustomerID0x0040 = data[6] & 0xFF;
            // The high byte is shifted and then masked to 0xFF00. So (byte) 0x90 gives 0x9000 =
            // 36864 rather than -28672.
            CustomerID0x0040 += ((data[7] << 8) & 0xFF00);
            CarID0x0040 = data[8] & 0xFF;
            CarID0x0040 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0040 = data[10];
            // The driver ID is read from the four bytes at offsets 11 to 14, where ReadByte puts
            // it.
            DriverID0x0040 = bytes2int(data, 11);
            Sequence0x0040 = data[15] & 0xFF;
            Sequence0x0040 += ((data[16] << 8) & 0xFF00);
            Reserved0x0040 = data[17];
            // The result is 0 to 65535 and is taken as sent. It is not checked against the length
            // of data.
            Len0x0040 = data[18] & 0xFF;
            Len0x0040 += ((data[19] << 8) & 0xFF00);

        }
    };

    // 0x0040 消息头
    public class StructHeader0x0040_CTSP {
        public char ProtocolID0x0040[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0040 = 2;// 协议版本号
        public byte MessageID0x0040 = 0; // 消息ID
        public int CustomerID0x0040= 0; // 客户ID
        public int CarID0x0040= 0; // 车辆ID
        public byte IDStorage0x0040= 1; // ID唯一存储
        public long DriverID0x0040= 0; // 司机ID
        public int Sequence0x0040= 0; // 分包序列号
        public byte Reserved0x0040=0; // 保留字段
        public int Len0x0040=18+20; // 消息数据体长度

        public StructHeader0x0040_CTSP() {
            ProtocolID0x0040[0] = 'A';
            ProtocolID0x0040[1] = 'P';
            ProtocolID0x0040[2] = 'T';
            ProtocolID0x0040[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0040);
            Sequence0x0040 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0040[0];
            data[iIndex+1] = (byte) ProtocolID0x0040[1];
            data[iIndex+2] = (byte) ProtocolID0x0040[2];
            data[iIndex+3] = (byte) ProtocolID0x0040[3];
            data[iIndex+4] = ProtocolVer0x0040;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0040 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0040>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0040>>8));
            data[iIndex+8] = (byte)(CarID0x0040& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0040>>8) & 0xFF);

            if(globalVariable.isHaveUSB==false){
                IDStorage0x0040=0;
            }else{
                IDStorage0x0040=1;
            }
            data[iIndex+10] = IDStorage0x0040;

            data[iIndex+11] = (byte)(DriverID0x0040& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0040>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0040>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0040>>24 & 0xFF);


            data[iIndex+15] = (byte) (Sequence0x0040& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0040>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0040;

            data[iIndex+18] = (byte) (Len0x0040& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0040>>8)& 0xFF);


            iIndex=iIndex+20;
            return iIndex;
        }
    };


    // 0x0080 消息头，序列号由调用方按字节给出
    public class StructHeader0x0080_CTSP {
        public char ProtocolID0x0080[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0080 = 2;// 协议版本号
        public byte MessageID0x0080 = 0; // 消息ID
        public int CustomerID0x0080= 0; // 客户ID
        public int CarID0x0080= 0; // 车辆ID
        public byte IDStorage0x0080= 1; // ID唯一存储
        public long DriverID0x0080= 0; // 司机ID
        public int Sequence0x0080= 0; // 分包序列号
        public byte Reserved0x0080=0; // 保留字段
        /**
         * 20 + 20 = 40 is sent in bytes 18 and 19 as 0x28, 0x00, whereas the other headers send
         * 38.
         */
        public int Len0x0080=20+20; // 消息数据体长度

        public StructHeader0x0080_CTSP() {
            ProtocolID0x0080[0] = 'A';
            ProtocolID0x0080[1] = 'P';
            ProtocolID0x0080[2] = 'T';
            ProtocolID0x0080[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq, byte seq1, byte seq2){
            Log.d("tony","driver id:"+DriverID0x0080);
            Sequence0x0080 = seq;

            Log.d("tony","Sequence0x0080:"+Sequence0x0080);
            data[iIndex+0] = (byte) ProtocolID0x0080[0];
            data[iIndex+1] = (byte) ProtocolID0x0080[1];
            data[iIndex+2] = (byte) ProtocolID0x0080[2];
            data[iIndex+3] = (byte) ProtocolID0x0080[3];
            data[iIndex+4] = ProtocolVer0x0080;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0080 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0080>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0080>>8));
            data[iIndex+8] = (byte)(CarID0x0080& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0080>>8) & 0xFF);

            if(globalVariable.isHaveUSB==false){
                IDStorage0x0080=0;
            }else{
                IDStorage0x0080=1;
            }
            data[iIndex+10] = IDStorage0x0080;

            data[iIndex+11] = (byte)(DriverID0x0080& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0080>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0080>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0080>>24 & 0xFF);


            // Bytes 15 and 16 are seq1 and seq2 exactly as given, seq1 first, and are not taken
            // from seq. Sequence0x0080 still stores seq, so the field can differ from what is
            // sent.
            data[iIndex+15] = seq1;
            data[iIndex+16] = seq2;
            data[iIndex+17] = Reserved0x0080;

            data[iIndex+18] = (byte) (Len0x0080& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0080>>8)& 0xFF);


            iIndex=iIndex+20;
            return iIndex;
        }

    };
    // 0x0080 消息头，序列号由调用方按字节给出
    public class StructHeader0x0080 {
        public char ProtocolID0x0080[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0080 = 2;// 协议版本号
        public byte MessageID0x0080 = 0; // 消息ID
        public int CustomerID0x0080 = 0; // 客户ID
        public int CarID0x0080 = 0; // 车辆ID
        public byte IDStorage0x0080 = 1; // ID唯一存储
        public long DriverID0x0080 = 0; // 司机ID
        public int Sequence0x0080 = 0; // 分包序列号
        public byte Reserved0x0080 = 0; // 保留字段
        /**
         * 20 + 20 = 40 is sent as 0x28, 0x00.
         */
        public int Len0x0080 = 20 + 20; // 消息数据体长度

        public StructHeader0x0080() {
            ProtocolID0x0080[0] = 'A';
            ProtocolID0x0080[1] = 'P';
            ProtocolID0x0080[2] = 'T';
            ProtocolID0x0080[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq, byte seq1, byte seq2) {
            Log.d("tony", "driver id:" + DriverID0x0080);
            Sequence0x0080 = seq;

            Log.d("tony", "Sequence0x0080:" + Sequence0x0080);
            data[iIndex + 0] = (byte) ProtocolID0x0080[0];
            data[iIndex + 1] = (byte) ProtocolID0x0080[1];
            data[iIndex + 2] = (byte) ProtocolID0x0080[2];
            data[iIndex + 3] = (byte) ProtocolID0x0080[3];
            data[iIndex + 4] = ProtocolVer0x0080;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0080 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0080 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0080 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0080 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0080 >> 8) & 0xFF);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0080 = 0;
            } else {
                IDStorage0x0080 = 1;
            }
            data[iIndex + 10] = IDStorage0x0080;

            data[iIndex + 11] = (byte) (DriverID0x0080 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0080 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0080 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0080 >> 24 & 0xFF);


            // Bytes 15 and 16 are seq1 and seq2 exactly as given, seq1 first. Sequence0x0080 keeps
            // seq, which never reaches the buffer here.
            data[iIndex + 15] = seq1;
            data[iIndex + 16] = seq2;
            data[iIndex + 17] = Reserved0x0080;

            data[iIndex + 18] = (byte) (Len0x0080 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0080 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        public void WritePackage(byte[] data) {

            ProtocolID0x0080[0] = (char) data[0];
            ProtocolID0x0080[1] = (char) data[1];
            ProtocolID0x0080[2] = (char) data[2];
            ProtocolID0x0080[3] = (char) data[3];
            ProtocolVer0x0080 = data[4];
            MessageID0x0080 = data[5];
            CustomerID0x0080 = data[6] & 0xFF;
            CustomerID0x0080 += ((data[7] << 8) & 0xFF00);
            CarID0x0080 = data[8] & 0xFF;
            CarID0x0080 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0080 = data[10];
            // The driver ID is taken from offsets 11 to 14, matching ReadByte.
            DriverID0x0080 = bytes2int(data, 11);
            Sequence0x0080 = data[15] & 0xFF;
            Sequence0x0080 += ((data[16] << 8) & 0xFF00);
            Reserved0x0080 = data[17];
            Len0x0080 = data[18] & 0xFF;
            Len0x0080 += ((data[19] << 8) & 0xFF00);

        }
    };
    // 0x0100 消息头
    public class StructHeader0x0100_CTSP {
        public char ProtocolID0x0100[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0100 = 2;// 协议版本号
        public byte MessageID0x0100 = 0; // 消息ID
        public int CustomerID0x0100= 0; // 客户ID
        public int CarID0x0100= 0; // 车辆ID
        public byte IDStorage0x0100= 1; // ID唯一存储
        public long DriverID0x0100= 0; // 司机ID
        public int Sequence0x0100= 0; // 分包序列号
        public byte Reserved0x0100=0; // 保留字段
        public int Len0x0100=18+20; // 消息数据体长度

        public StructHeader0x0100_CTSP() {
            ProtocolID0x0100[0] = 'A';
            ProtocolID0x0100[1] = 'P';
            ProtocolID0x0100[2] = 'T';
            ProtocolID0x0100[3] = 'S';
        }

        public int ReadByte(byte MsgID,byte[] data, int iIndex, int seq){
            Log.d("tony","driver id:"+DriverID0x0100);
            Sequence0x0100 = seq;

            data[iIndex+0] = (byte) ProtocolID0x0100[0];
            data[iIndex+1] = (byte) ProtocolID0x0100[1];
            data[iIndex+2] = (byte) ProtocolID0x0100[2];
            data[iIndex+3] = (byte) ProtocolID0x0100[3];
            data[iIndex+4] = ProtocolVer0x0100;
            data[iIndex+5] = MsgID;

            data[iIndex+6] = (byte)(CustomerID0x0100 & 0xFF);
            data[iIndex+7] = (byte)((CustomerID0x0100>>8) & 0xFF);
            Log.d("tony","value:"+(CustomerID0x0100>>8));
            data[iIndex+8] = (byte)(CarID0x0100& 0xFF);
            data[iIndex+9] = (byte)((CarID0x0100>>8) & 0xFF);

            if(globalVariable.isHaveUSB==false){
                IDStorage0x0100=0;
            }else{
                IDStorage0x0100=1;
            }
            data[iIndex+10] = IDStorage0x0100;

            data[iIndex+11] = (byte)(DriverID0x0100& 0xFF);

            data[iIndex+12] = (byte)(DriverID0x0100>>8 & 0xFF);

            data[iIndex+13] = (byte)(DriverID0x0100>>16 & 0xFF);

            data[iIndex+14] = (byte)(DriverID0x0100>>24 & 0xFF);


            data[iIndex+15] = (byte) (Sequence0x0100& 0xFF);
            data[iIndex+16] = (byte) ((Sequence0x0100>>8)& 0xFF);
            data[iIndex+17] = Reserved0x0100;

            data[iIndex+18] = (byte) (Len0x0100& 0xFF);
            data[iIndex+19] = (byte) ((Len0x0100>>8)& 0xFF);


            iIndex=iIndex+20;
            return iIndex;
        }
    };
    // 0x0100 消息头
    public class StructHeader0x0100 {
        public char ProtocolID0x0100[] = new char[4]; // 协议标志
        public byte ProtocolVer0x0100 = 2;// 协议版本号
        public byte MessageID0x0100 = 0; // 消息ID
        public int CustomerID0x0100 = 0; // 客户ID
        public int CarID0x0100 = 0; // 车辆ID
        public byte IDStorage0x0100 = 1; // ID唯一存储
        public long DriverID0x0100 = 0; // 司机ID
        public int Sequence0x0100 = 0; // 分包序列号
        public byte Reserved0x0100 = 0; // 保留字段
        public int Len0x0100 = 18 + 20; // 消息数据体长度

        public StructHeader0x0100() {
            ProtocolID0x0100[0] = 'A';
            ProtocolID0x0100[1] = 'P';
            ProtocolID0x0100[2] = 'T';
            ProtocolID0x0100[3] = 'S';
        }

        public int ReadByte(byte MsgID, byte[] data, int iIndex, int seq) {
            Log.d("tony", "driver id:" + DriverID0x0100);
            Sequence0x0100 = seq;

            data[iIndex + 0] = (byte) ProtocolID0x0100[0];
            data[iIndex + 1] = (byte) ProtocolID0x0100[1];
            data[iIndex + 2] = (byte) ProtocolID0x0100[2];
            data[iIndex + 3] = (byte) ProtocolID0x0100[3];
            data[iIndex + 4] = ProtocolVer0x0100;
            data[iIndex + 5] = MsgID;

            data[iIndex + 6] = (byte) (CustomerID0x0100 & 0xFF);
            data[iIndex + 7] = (byte) ((CustomerID0x0100 >> 8) & 0xFF);
            Log.d("tony", "value:" + (CustomerID0x0100 >> 8));
            data[iIndex + 8] = (byte) (CarID0x0100 & 0xFF);
            data[iIndex + 9] = (byte) ((CarID0x0100 >> 8) & 0xFF);

            if (globalVariable.isHaveUSB == false) {
                IDStorage0x0100 = 0;
            } else {
                IDStorage0x0100 = 1;
            }
            data[iIndex + 10] = IDStorage0x0100;

            data[iIndex + 11] = (byte) (DriverID0x0100 & 0xFF);

            data[iIndex + 12] = (byte) (DriverID0x0100 >> 8 & 0xFF);

            data[iIndex + 13] = (byte) (DriverID0x0100 >> 16 & 0xFF);

            data[iIndex + 14] = (byte) (DriverID0x0100 >> 24 & 0xFF);


            data[iIndex + 15] = (byte) (Sequence0x0100 & 0xFF);
            data[iIndex + 16] = (byte) ((Sequence0x0100 >> 8) & 0xFF);
            data[iIndex + 17] = Reserved0x0100;

            data[iIndex + 18] = (byte) (Len0x0100 & 0xFF);
            data[iIndex + 19] = (byte) ((Len0x0100 >> 8) & 0xFF);


            iIndex = iIndex + 20;
            return iIndex;
        }

        /**
         * This parses from data[0], so the array must start at the header and hold at least 20
         * bytes.
         */
        public void WritePackage(byte[] data) {

            ProtocolID0x0100[0] = (char) data[0];
            ProtocolID0x0100[1] = (char) data[1];
            ProtocolID0x0100[2] = (char) data[2];
            ProtocolID0x0100[3] = (char) data[3];
            ProtocolVer0x0100 = data[4];
            MessageID0x0100 = data[5];
            // The masks keep each byte unsigned, so the two-byte fields land in 0 to 65535.
            CustomerID0x0100 = data[6] & 0xFF;
            CustomerID0x0100 += ((data[7] << 8) & 0xFF00);
            CarID0x0100 = data[8] & 0xFF;
            CarID0x0100 += ((data[9] << 8) & 0xFF00);
            IDStorage0x0100 = data[10];
            DriverID0x0100 = bytes2int(data, 11);
            Sequence0x0100 = data[15] & 0xFF;
            Sequence0x0100 += ((data[16] << 8) & 0xFF00);
            Reserved0x0100 = data[17];
            Len0x0100 = data[18] & 0xFF;
            Len0x0100 += ((data[19] << 8) & 0xFF00);

        }
        };

}

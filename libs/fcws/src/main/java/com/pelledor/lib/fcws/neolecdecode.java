/*
 * Splits an incoming byte stream into '$'-started, CR LF-ended frames and checks each frame's
 * "$AS+" or "$AS_" header and its id. It decodes the hex-text status frames into flags and values,
 * which are kept in fields and read through getters. It also turns a parameter block sent as hex
 * text into a parameter object, and can rebuild that block from an edited object. The usual flow
 * is: dataReceive fills datalist, each frame goes to decode, and cmddecode loads the parameter
 * block into r. The shared state is datatype, which checkFcwsId sets and decode then reads, and
 * one_km, which keeps growing across decode calls until reset_km clears it.
 */
package com.pelledor.lib.fcws;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class neolecdecode {
	/**
	 * Uppercase hex digits indexed by nibble value (0 to 15), used by bytesHex.
	 */
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * The fields from here through HWLevel are set only by "700=" frames (datatype 0). Each keeps
	 * its last value until another frame of that type is decoded.
	 */
	private int TimeIndicator = 0;
	private int Soundtype = 0;
	private boolean ZeroSpeed = false;
	private float HeadwayMeasurement = 0;
	private boolean HeadwayValid = false;
	private int Errorcode = 0;
	private boolean Errorvalid = false;
	private boolean Maintenance = false;
	private boolean FailSafe = false;
	private boolean FCW = false;
	private boolean LDWleft = false;
	private boolean LDWright = false;
	private boolean LDWoff = false;
	private boolean TSR = false;
	private boolean TamperAlert = false;
	private boolean Ped_DZ = false;
	private boolean Ped_FCW = false;
	private int TSRLevel = 0;
	private boolean HWrepeatable = false;
	private int HWLevel = 0;

	/**
	 * The fields from here through Speed are set only by "760=" frames (datatype 1).
	 */
	private boolean HighBeam = false;
	private boolean LowBeam = false;
	private boolean Wipers = false;
	private boolean Rsignal = false;
	private boolean Lsignal = false;
	private boolean Brakes = false;
	private boolean Speeedab = false;
	private boolean HighBeamab = false;
	private boolean LowBeamab = false;
	private boolean Wipersab = false;
	private int Speed = 0;

	/**
	 * The fields from here through one_km are set only by "999=" frames (datatype 3).
	 */
	private boolean HMW_C = false;
	private boolean HMW_L = false;
	private boolean HMW_F = false;
	private boolean follow_timeout = false;
	private boolean danger_follow = false;
	private boolean Acceleration = false;
	private boolean Deceleration = false;

	private boolean FCW_C = false;
	private boolean FCW_L = false;
	private boolean FCW_F = false;
	private boolean UFCW = false;
	private boolean LC = false;
	private boolean LDWxN = false;
	private int Duration = 0;
	private float Minimum = 0;
	private int Max_Speed = 0;
	/**
	 * A running count of "999=" frames that had bit 0 of byte 14 set. decode never clears it; only
	 * reset_km sets it back to 0.
	 */
	private int one_km = 0;

	/**
	 * These _999 fields also come from "999=" frames. They are separate from the 700-frame fields
	 * with similar names, so the two sets can disagree.
	 */
	private int Errorcode_999 = 0;
	private boolean Errorvalid_999 = false;
	private boolean Maintenance_999 = false;
	private boolean FailSafe_999 = false;
	private boolean LDWleft_999 = false;
	private boolean LDWright_999 = false;
	private boolean TamperAlert_999 = false;
	private boolean Ped_FCW_999 = false;

	/**
	 * Holds the parameters from the last cmddecode call. Until then every field holds its
	 * empty-string or false default.
	 */
	public parameter r = new parameter();

	/**
	 * Numeric settings are kept as decimal strings. updat parses them back with Integer.parseInt
	 * or Float.parseFloat, so each one must hold a parseable number before updat is called.
	 */
	public class parameter {
		String IO_BOX_FW= "";
		String para_ver= "";
		boolean Canmode= false;
		String interval_time= "";
		boolean ck700= false;
		boolean ck727= false;
		boolean ck760= false;
		boolean analysismode= false;
		String LDWxN_time= "";
		String LDWxN_frequency= "";
		String LC_time= "";
		String LC_frequency= "";
		String HMW_D= "";
		String HMW_LC_time= "";
		String HMW_CI_time= "";
		String DC_D= "";
		String RA= "";
		String RD= "";
		String ME5_time= "";
		String light_delay= "";
		boolean eboxmode= false;
		String speed= "";
		String Leftturn= "";
		String Rightturn= "";
		String Break= "";
		String Wipers= "";
		String H_beam= "";
		boolean accessorymode= false;
		boolean out1= false;
		boolean out2= false;
		boolean out3= false;
		boolean out4= false;
		boolean out5= false;
		
		/**
		 * Writes every field to the debug log under the class's usual tag, one line per field.
		 */
		void logout() {
			Log.d("jordan", "IO_BOX_FW :" + IO_BOX_FW);
			Log.d("jordan", "para_ver :" + para_ver);
			Log.d("jordan", "Can mode :" + Canmode);
			Log.d("jordan", "ck700 :" + ck700);
			Log.d("jordan", "ck727 :" + ck727);
			Log.d("jordan", "ck760 :" + ck760);
			Log.d("jordan", "interval_time :" + interval_time );
			Log.d("jordan", "analysis mode :" + analysismode);
			Log.d("jordan", "LDWxN_time :" + LDWxN_time);
			Log.d("jordan", "LDWxN_frequency :" + LDWxN_frequency);
			Log.d("jordan", "LC_time :" + LC_time);
			Log.d("jordan", "LC_frequency :" + LC_frequency);
			Log.d("jordan", "HMW_D :" + HMW_D);
			Log.d("jordan", "HMW_LC_time :" + HMW_LC_time);
			Log.d("jordan", "HMW_CI_time :" + HMW_CI_time);
			Log.d("jordan", "DC_D :" + DC_D);
			Log.d("jordan", "RA :" + RA );
			Log.d("jordan", "RD :" + RD );
			Log.d("jordan", "ME5_time :" + ME5_time );
			Log.d("jordan", "light_delay :" + light_delay);
			Log.d("jordan", "e-box mode :" + eboxmode);
			Log.d("jordan", "speed :" + speed);
			Log.d("jordan", "Left turn :" + Leftturn);
			Log.d("jordan", "Right turn :" + Rightturn);
			Log.d("jordan", "Break :" + Break);
			Log.d("jordan", "Wipers :" + Wipers);
			Log.d("jordan", "H_beam :" + H_beam);
			Log.d("jordan", "accessory mode :" + accessorymode);
			Log.d("jordan", "out1 :" + out1);
			Log.d("jordan", "out2 :" + out2);
			Log.d("jordan", "out3 :" + out3);
			Log.d("jordan", "out4 :" + out4);
			Log.d("jordan", "out5 :" + out5);
		}
	}
	/**
	 * 藍芽 send cmd 出去
	 * 
	 * @param data
	 */
	public void Sendcmd(String data) {
		try {
			Log.d("jordan", "send " + data);

			// getBytes uses the platform default charset. Any exception thrown while encoding or
			// writing is swallowed, so the caller gets no sign of failure.
			byte[] Big5 = data.getBytes();
			FCWSSetting.write(Big5);
		} catch (Exception e) {

		}
	}

	/**
	 * Bytes of the frame being assembled. It persists between dataReceive calls, so a frame can be
	 * split across several reads.
	 */
	public ArrayList<Byte> list = new ArrayList<Byte>();
	/**
	 * Finished or flushed frames, in arrival order. This class only appends to this list.
	 */
	public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
	/**
	 * Id of the last frame checked by checkFcwsId: 0 = 700, 1 = 760, 2 = 888, 3 = 999, 4 = BOX_, 5
	 * = PARA, and -1 = not recognised.
	 */
	public int datatype = 0;

	/**
	 * ＢＴ　接收資料區
	 * 
	 * @param data
	 * @param dataSize
	 */
	public void dataReceive(byte[] data, int dataSize) {
		try {
			for (int i = 0; i < dataSize; i++) {

				// '$' (0x24) always starts a new frame. Whatever was buffered before it is flushed
				// as it is, complete or not, so a '$' inside a payload would split the frame in
				// two.
				if (data[i] == 0x24) {
					Log.d("jordan","fcws start");
					if (!list.isEmpty()) {
						datalist.add(get(list));
					}
					list.clear();
					list.add(data[i]);
				} else {
					list.add(data[i]);

					// The end check only runs once at least three bytes are buffered, so both
					// get(size - 1) and get(size - 2) are in range.
					if (list.size() > (1 + 1)) {
						// A frame counts as complete only if it is exactly 26 bytes long. A line
						// with a different length that ends in CR LF stays buffered until the next
						// '$' or until it overflows.
						if ((list.get(0) == 0x24)
								&& (list.get(list.size() - 1) == 0x0A)
								&& (list.get(list.size() - 2) == 0x0D)
								&& list.size() == 26) {

							datalist.add(get(list));
							Log.d("jordan","fcws done ");
							list.clear();
						} else if (list.size() > (0x1A + 0x02)) {

							// Once the buffer passes 28 bytes without completing, it is flushed.
							// This keeps list bounded, but it also cuts any longer line into
							// pieces. For the 700/760/888/999 ids, decode then rejects such a
							// piece because its length is not 26.
							Log.d("jordan","fcws oversize");
							datalist.add(get(list));
							list.clear();
						}
					}
				}
			}

		} catch (Exception e) {
			// A failure here only prints the stack trace. Bytes already added to list stay there
			// for the next call.
			e.printStackTrace();
		}

	}

	/**
	 * 解析資料
	 * 
	 * @param data
	 * @return
	 */
	public byte[] combin(byte[] data) {
		// Builds an 18-byte frame: bytes 0–7 are the 8-byte header copied as they are, bytes 8–15
		// are 8 bytes packed from 16 hex characters, and bytes 16–17 are the CR LF. This assumes
		// the 26-byte frame that decode has already checked; a longer input would write past index
		// 17.
		byte[] fianldata = new byte[18];
		int datacount = 0;
		for (int count = 0; count < 0x08; count++) {
			fianldata[count] = data[count];
			datacount++;
		}

		// This loop changes the caller's array in place. Only 'A' to 'F' are remapped; digit
		// characters already work because '0'–'9' (0x30–0x39) have low nibbles 0–9.
		for (int count = 0x08; count < data.length; count++) {
			switch (data[count] & 0xFF) {
			case 'A':
				data[count] = 10;
				break;
			case 'B':
				data[count] = 11;
				break;
			case 'C':
				data[count] = 12;
				break;
			case 'D':
				data[count] = 13;
				break;
			case 'E':
				data[count] = 14;
				break;
			case 'F':
				data[count] = 15;
				break;
			default:
				data[count] = data[count];
			}
		}

		// Each pair of characters becomes one byte. For example, '3' (0x33) and 'F' (now 15) give
		// (3 << 4) | 15 = 0x3F. In a 26-byte frame this covers indices 8 to 23, which is eight
		// pairs.
		for (int count = 0x08; count < data.length - 0x02; count += 0x02) {

			fianldata[datacount] = (byte) ((data[count] & 0x0F) << 4 | data[count + 1] & 0x0F & 0xFF);
			datacount++;
		}

		// Copies the trailing CR LF unchanged into bytes 16 and 17.
		for (int count = data.length - 0x02; count < data.length; count++) {
			fianldata[datacount] = data[count];
			datacount++;
		}

		return fianldata;
	}

	/**
	 * fcws解碼
	 * 
	 * @param indata
	 * @return
	 */
	public boolean decode(byte[] indata) {
		try {
			// Besides validating the frame, this call sets datatype, which chooses the branch
			// below. Offsets 8 onward refer to the packed bytes returned by combin, not to the raw
			// characters.
			if (checkDataBody(indata, indata.length)) {

				if (datatype == 0) {
					byte[] data = combin(indata);
					// Bits 3–4 of byte 8 become TimeIndicator (0–3), and bits 0–2 become Soundtype
					// (0–7).
					TimeIndicator = data[8] >> 3 & 3;
					Soundtype = data[8] & 7;
					ZeroSpeed = ((data[9] >> 5) & 1 )== 1;
					HeadwayValid = ((data[10] & 1) == 1);
					// Bit 0 of byte 10 marks the headway as valid, and bits 1–7 hold tenths. For
					// example, 0x33 gives valid, HM = 25, and a measurement of 2.5. When the bit
					// is clear, the measurement is 0.
					if((data[10] & 1) == 1)
					{
						HM = (char)((data[10] >> 1) & 0x7f);
					}else{
						HM = 0;
					}
					HeadwayMeasurement = (float) (HM*0.1);

					Errorvalid = ((data[11] & 1) == 1);
					// Bits 1-7 hold the error code, kept as seven bits. Errorcode is 0 whenever
					// bit 0 is clear.
					Errorcode = Errorvalid ? (int) (data[11] >> 1) & 0x7f : 0;

					// The byte is sign-extended to an int, but masking with 0x80 still leaves
					// exactly 128 when bit 7 is set.
					FailSafe = ((data[12] & 0x80) == 128);
					Maintenance = (((data[12] >> 6) & 1) == 1);
					FCW = (((data[12] >> 3) & 1) == 1);
					LDWoff = ((data[12] & 1) == 1);
					LDWleft = (((data[12] >> 1) & 1) == 1);
					LDWright = (((data[12] >> 2) & 1) == 1);

					TSR = (((data[13] >> 7) & 1) == 1);
					TamperAlert = (((data[13] >> 5) & 1) == 1);
					Ped_DZ = (((data[13] >> 2) & 1) == 1);
					Ped_FCW = (((data[13] >> 1) & 1) == 1);
					TSRLevel = data[14] & 7;

					HWrepeatable = (((data[15] >> 2) & 1) == 1);
					HWLevel = data[15] & 3;
					return true;
				} else if (datatype == 1){
					byte[] data = combin(indata);
					Speeedab = (((data[9] >> 7) & 1) == 1);
					HighBeamab = (((data[9] >> 5) & 1) == 1);
					LowBeamab = (((data[9] >> 4) & 1) == 1);
					Wipersab = (((data[9] >> 3) & 1) == 1);

					// Each of these three lights counts as on only if its bit in byte 9 and its
					// bit in byte 8 are both set.
					HighBeam = ((((data[9] >> 5) & 1) == 1) && ((data[8] >> 5) & 1) == 1);
					LowBeam = ((((data[9] >> 4) & 1) == 1) && ((data[8] >> 4) & 1) == 1);
					Wipers = ((((data[9] >> 3) & 1) == 1) && ((data[8] >> 3) & 1) == 1);
					Rsignal = (((data[8] >> 2) & 1) == 1);
					Lsignal = (((data[8] >> 1) & 1) == 1);
					Brakes = ((data[8] & 1) == 1);
					// Speed is byte 10 read as unsigned (0–255), but only when bit 7 of byte 9 is
					// set; otherwise it is 0.
					Speed = (Speeedab) ? (data[10] & 0xFF) : (0);
					return true;
				} else if (datatype == 2) {//888
					return true;
				} else if (datatype == 3) {//999
					byte[] data = combin(indata);
					HMW_C = (((data[8] >> 7) & 1) == 1);
					HMW_L = (((data[8] >> 6) & 1) == 1);
					HMW_F = (((data[8] >> 5) & 1) == 1);
					follow_timeout = (((data[8] >> 4) & 1) == 1);
					danger_follow = (((data[8] >> 3) & 1) == 1);
					Acceleration = (((data[8] >> 1) & 1) == 1);
					Deceleration = ((data[8] & 1) == 1);

					FCW_C = (((data[9] >> 7) & 1) == 1);
					FCW_L = (((data[9] >> 6) & 1) == 1);
					FCW_F = (((data[9] >> 5) & 1) == 1);
					UFCW = (((data[9] >> 4) & 1) == 1);
					LC = (((data[9] >> 3) & 1) == 1);
					LDWxN = (((data[9] >> 2) & 1) == 1);
					Duration = (data[10] & 0xFF);
					Minimum = (float) (((data[11] & 0xFF)*0.1));
					Max_Speed = (data[12] & 0xFF);
					// Adds one per frame that has the bit set, so repeated frames keep adding to
					// the count.
					one_km = ((data[14] & 1) == 1) ? (one_km + 1) : (one_km);

					LDWright_999 = (((data[9] >> 1) & 1) == 1);
					LDWleft_999 = ((data[9] & 1) == 1);
					Ped_FCW_999 = (((data[8] >> 2) & 1) == 1);
					FailSafe_999 = ((data[14] & 0x80) == 0x80);
					Maintenance_999 = ((data[14] & 0x40) == 0x40);
					TamperAlert_999 = ((data[14] & 0x20) == 0x20);
					// The sense is inverted here: the error code is taken as valid when bit 4 of
					// byte 14 is clear. Errorcode_999 is then byte 15 read as unsigned.
					Errorvalid_999 = ((data[14] & 0x10) != 0x10);
					Errorcode_999 = Errorvalid_999 ? (data[15] & 0xFF) : (0);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns false when validation fails, when an exception is caught, and for the BOX_ and
		// PARA ids, which pass validation but have no branch here.
		return false;
	}
	
	public void reset_km(){
		one_km = 0;
	}
	
	/**
	 * Scratch holder for the 7-bit headway value in tenths; only decode uses it.
	 */
	private char HM = 0;
	/**
	 * byte 轉十六進位字串
	 * 
	 * @param bytes
	 * @param start
	 * @param stop
	 * @return
	 */
	public String bytesHex(byte[] bytes,int start,int stop) {
		// Turns bytes [start, stop) into uppercase hex, two characters per byte. For example,
		// {0x01, 0xA2, 0x3F} gives "01A23F".
		char[] hexChars = new char[(stop-start) * 2];
		for (int j = 0; j < stop-start; j++) {
			int v = bytes[j+start] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String s ="";
		for (int i = 0; i < hexChars.length-2; i+=2) {
			s += (new String(hexChars,i,2));
		}
		// The last pair is appended after the loop, so stop must be greater than start; an empty
		// range gives an offset of -2 and throws.
		s += (new String(hexChars,hexChars.length-2,2));
		return s;
	}


	/**
	 * 方塊資料解碼
	 * 
	 * @param para
	 */
	public void cmddecode(String para) {
		// Splitting on '=', CR or LF puts the hex payload after the first '=' into SP[1]. read
		// needs at least 52 bytes, which is 104 hex characters.
		String[] SP = para.split("=|\n|\r");

		byte[] data = hexToBytes(SP[1]);
		r = read(data);
	}

	/**
	 * Two hex characters make one byte, so an odd trailing character is ignored. For example,
	 * "7F80" gives {127, -128}.
	 */
	public static byte[] hexToBytes(String hexString) {
		char[] hex = hexString.toCharArray();
		// 轉rawData長度減半
		int length = hex.length / 2;
		byte[] rawData = new byte[length];
		for (int i = 0; i < length; i++) {
			int high = Character.digit(hex[i * 2], 16);
			int low = Character.digit(hex[i * 2 + 1], 16);
			// 左移四位元再或運算
			int value = (high << 4) | low;
			// 8位元後變負數處理
			if (value > 127)
				value -= 256;
			// 轉換為byte放置
			rawData[i] = (byte) value;
		}
		return rawData;
	}

	/**
	 * Maps fixed offsets in the block to settings. Bytes 0–2 are the firmware and bytes 6–8 the
	 * parameter version, both as hex text. Single-byte numbers are read as signed values, and
	 * flags are true only when the byte equals 1.
	 */
	public parameter read(byte[] data) {
		parameter par = new parameter();
		par.IO_BOX_FW = bytesHex(data,0,3);
		par.para_ver = bytesHex(data,6,9);
		par.Canmode = data[10] == 0x01 ? true : false;
		// The upper four bits of byte 11 give interval_time, the reverse of the times-16 that
		// updat writes.
		par.interval_time = String.valueOf((data[11] >>> 4));
		par.ck700 = data[12] == 0x01 ? true : false;
		par.ck727 = data[13] == 0x01 ? true : false;
		par.ck760 = data[14] == 0x01 ? true : false;
		par.analysismode = data[15] == 0x01 ? true : false;
		
		par.LDWxN_time = String.valueOf(data[40]);
		par.LDWxN_frequency = String.valueOf(data[41]);
		par.LC_time = String.valueOf(data[42]);
		par.LC_frequency = String.valueOf(data[43]);
		// Byte 44 is read as unsigned tenths, so 25 becomes "2.5". DC_D at byte 47 uses the same
		// scale.
		par.HMW_D = String.valueOf((data[44] & 0xFF)/10.0f);
		par.HMW_LC_time = String.valueOf(data[45]);
		par.HMW_CI_time = String.valueOf(data[46]);
		par.DC_D = String.valueOf((data[47] & 0xFF)/10.0f);
		
		par.RA = String.valueOf(data[48]);
		par.RD = String.valueOf(data[49]);
		par.ME5_time = String.valueOf(data[50]);
		par.light_delay = String.valueOf(data[51]);
		
		par.eboxmode = data[20] == 0x01 ? true : false;
		// Speed is little-endian across bytes 21 (low) and 22 (high). For example, 0x2C and 0x01
		// give 300.
		par.speed = String.valueOf((data[22]&0xFF)*256 + (data[21]&0xFF));
		par.Leftturn = String.valueOf(data[23]);
		par.Rightturn = String.valueOf(data[24]);
		par.Break = String.valueOf(data[25]);
		par.Wipers = String.valueOf(data[26]);
		par.H_beam = String.valueOf(data[27]);
		
		par.accessorymode = data[30] == 0x01 ? true : false;
		par.out1 = data[31] == 0x01 ? true : false;
		par.out2 = data[32] == 0x01 ? true : false;
		par.out3 = data[33] == 0x01 ? true : false;
		par.out4 = data[34] == 0x01 ? true : false;
		par.out5 = data[35] == 0x01 ? true : false;
		
		return par;
	}

	/**
	 * Uses the decoded hex from updatepara as a template and overwrites the settings offsets from
	 * par. The bytes it does not touch (0–5, 9, 16–19, 28–29, 36–39) keep the template's values. A
	 * non-numeric string in par throws NumberFormatException out of this method.
	 */
	public byte[] updat(parameter par,String updatepara) {
		String[] SP = updatepara.split("=|\n|\r");
		byte[] data = hexToBytes(SP[1]);
		// Writes the para_ver hex text back as bytes starting at offset 6. A 6-character version
		// fills bytes 6–8.
		updataver(data,6,par.para_ver);
		
		data[10] = par.Canmode == true ? (byte)0x01 : 0x00;
		// Puts interval_time in the upper nibble, so 3 is stored as 0x30 and the lower nibble
		// becomes 0.
		data[11] = (byte)(Integer.parseInt(par.interval_time) * 16);
		data[12] = par.ck700 == true ? (byte)0x01 : 0x00;
		data[13] = par.ck727 == true ? (byte)0x01 : 0x00;
		data[14] = par.ck760 == true ? (byte)0x01 : 0x00;
		data[15] = par.analysismode == true ? (byte)0x01 : 0x00;
		
		data[20] = par.eboxmode == true ? (byte)0x01 : 0x00;
		// Splits speed little-endian. For example, 300 is stored as 0x2C at byte 21 and 0x01 at
		// byte 22.
		data[21] = (byte)(Integer.parseInt(par.speed) & 0xFF);
		data[22] = (byte)((Integer.parseInt(par.speed) >> 8) & 0xFF);
		data[23] = (byte) Integer.parseInt(par.Leftturn);
		data[24] = (byte) Integer.parseInt(par.Rightturn);
		data[25] = (byte) Integer.parseInt(par.Break);
		data[26] = (byte) Integer.parseInt(par.Wipers);
		data[27] = (byte) Integer.parseInt(par.H_beam);
		
		data[30] = par.accessorymode == true ? (byte)0x01 : 0x00;
		data[31] = par.out1 == true ? (byte)0x01 : 0x00;
		data[32] = par.out2 == true ? (byte)0x01 : 0x00;
		data[33] = par.out3 == true ? (byte)0x01 : 0x00;
		data[34] = par.out4 == true ? (byte)0x01 : 0x00;
		data[35] = par.out5 == true ? (byte)0x01 : 0x00;
		
		data[40] = (byte)Integer.parseInt(par.LDWxN_time);
		data[41] = (byte)Integer.parseInt(par.LDWxN_frequency);
		data[42] = (byte)Integer.parseInt(par.LC_time);
		data[43] = (byte)Integer.parseInt(par.LC_frequency);
		// Scales back to tenths and truncates toward zero, so "2.5" is stored as 25.
		data[44] = (byte)((int)(Float.parseFloat(par.HMW_D)*10.0f));
		data[45] = (byte)Integer.parseInt(par.HMW_LC_time);
		data[46] = (byte)Integer.parseInt(par.HMW_CI_time);
		data[47] = (byte)((int)(Float.parseFloat(par.DC_D)*10.0f));
		
		data[48] = (byte)Integer.parseInt(par.RA);
		data[49] = (byte)Integer.parseInt(par.RD);
		data[50] = (byte)Integer.parseInt(par.ME5_time);
		data[51] = (byte)Integer.parseInt(par.light_delay);
		return data;
	}
	
	/**
	 * Same decoding as hexToBytes, but it writes into an existing array at the start offset
	 * instead of allocating a new one.
	 */
	public void updataver(byte[] data,int start,String ver) {
		char[] hex = ver.toCharArray();
		// 轉rawData長度減半
		int length = hex.length / 2;
		for (int i = 0; i < length; i++) {
			int high = Character.digit(hex[i * 2], 16);
			int low = Character.digit(hex[i * 2 + 1], 16);
			// 左移四位元再或運算
			int value = (high << 4) | low;
			// 8位元後變負數處理
			if (value > 127)
				value -= 256;
			// 轉換為byte放置
			data[start+i] = (byte) value;
		}
	}

	/**
	 * 確認資料頭,資料內容,僅傳第一筆資料顯示,code應做為狀態呈現
	 * 
	 * @param data
	 * @param fcwslength
	 * @return
	 */
	public boolean checkDataBody(byte[] data, int fcwslength) {
		// All checks read fixed offsets up to index 8, so a shorter array throws; decode catches
		// that and returns false. checkFcwsId runs last, so datatype is only updated when both
		// header checks pass.
		if (checkFcwsHead(data) && checkFcwsHeadBody(data) && checkFcwsId(data)) {
			if (datatype == 0 || datatype == 1 || datatype == 2
					|| datatype == 3) {
				if (checkFcwsBodyLength(fcwslength)) {
					return chackFcwsEndData(data, fcwslength);
				}
			} else {
				// The BOX_ and PARA ids skip the 26-byte length rule and only need to end with CR
				// LF.
				return chackFcwsEndData(data, fcwslength);
			}
		}

		return false;
	}

	/**
	 * Antitamper 與 FCWS 區分
	 * 
	 * @param data
	 * @return
	 */
	public boolean checkFcwsHead(byte[] data) {// $AS
		if (data[0] == 0x24 && data[1] == 0x41 && data[2] == 0x53) {
			return true;
		}

		return false;
	}

	/**
	 * 避免 $AS 多筆資料而造成解析錯誤
	 * 
	 * @param head
	 * @return
	 */
	private boolean checkFcwsHeadBody(byte[] head) {
		// Accepts "$AS+" or "$AS_" as the first four bytes.
		if ((head[0] == 0x24 && head[1] == 0x41 && head[2] == 0x53 && head[3] == 0x2B)/* $AS+ */
				|| (head[0] == 0x24 && head[1] == 0x41 && head[2] == 0x53 && head[3] == 0x5F)/* $AS_ */
		) {
			return true;
		}

		return false;
	}

	
	public boolean checkFcwsId(byte[] data) {
		// Reset first, so an unrecognised id leaves datatype at -1 and not at the previous frame's
		// value.
		datatype = -1;
		if ((data[4] == 0x37 && data[5] == 0x30 && data[6] == 0x30 && data[7] == 0x3D)/* 700= */) {
			datatype = 0;
		} else if ((data[4] == 0x37 && data[5] == 0x36 && data[6] == 0x30 && data[7] == 0x3D)/* 760= */) {
			datatype = 1;
		} else if ((data[4] == 0x38 && data[5] == 0x38 && data[6] == 0x38 && data[7] == 0x3D)/* 888= */) {
			datatype = 2;
		} else if ((data[4] == 0x39 && data[5] == 0x39 && data[6] == 0x39 && data[7] == 0x3D)/* 999= */) {
			datatype = 3;
		} else if ((data[4] == 0x42 && data[5] == 0x4F && data[6] == 0x58 && data[7] == 0x5F)/* BOX_ */) {
			datatype = 4;
		} else if ((data[4] == 0x50 && data[5] == 0x41 && data[6] == 0x52
				&& data[7] == 0x41 && data[8] == 0x3D)/* PARA= */) {
			// "PARA=" is five characters, so this check also reads byte 8.
			datatype = 5;
		} else {
			return false;
		}

		return true;
	}

	
	/**
	 * 26 bytes means "$AS" plus a separator, a 4-character id, 16 hex characters and CR LF.
	 */
	private boolean checkFcwsBodyLength(int fcwslength) {
		if (fcwslength == 26) {
			return true;
		}

		return false;
	}

	
	/**
	 * fcwslength must be at least 2 and within the array bounds.
	 */
	private boolean chackFcwsEndData(byte[] enddata, int fcwslength) {
		if ((enddata[fcwslength - 2] == 0x0D)
				&& (enddata[fcwslength - 1] == 0x0A)) {
			return true;
		}

		return false;
	}

	/**
	 * Numeric fields are returned as decimal strings, and flag fields as booleans.
	 */
	public String getTimeIndicator() {
		return String.valueOf(TimeIndicator);
	}

	public String getSoundtype() {
		return String.valueOf(Soundtype);
	}

	public boolean getZeroSpeed() {
		return ZeroSpeed;
	}

	/**
	 * Formats with at most two decimals, so 2.5 gives "2.5" and 0 gives "0".
	 */
	public String getHeadwayMeasurement() {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(HeadwayMeasurement);
	}

	public boolean getHeadwayValid() {
		return HeadwayValid;
	}

	public String getErrorcode() {
		return String.valueOf(Errorcode);
	}

	public boolean getErrorvalid() {
		return Errorvalid;
	}

	public boolean getMaintenance() {
		return Maintenance;
	}

	public boolean getFailSafe() {
		return FailSafe;
	}

	public boolean getFCW() {
		return FCW;
	}

	public boolean getLDWleft() {
		return LDWleft;
	}

	public boolean getLDWright() {
		return LDWright;
	}

	public boolean getLDWoff() {
		return LDWoff;
	}

	public boolean getTSR() {
		return TSR;
	}

	public boolean getTamperAlert() {
		return TamperAlert;
	}

	public boolean getPed_DZ() {
		return Ped_DZ;
	}

	public boolean getPed_FCW() {
		return Ped_FCW;
	}

	public String getTSRLevel() {
		return String.valueOf(TSRLevel);
	}

	public boolean getHWrepeatable() {
		return HWrepeatable;
	}

	public String getHWLevel() {
		return String.valueOf(HWLevel);
	}

	public boolean getHighBeam() {
		return HighBeam;
	}

	public boolean getLowBeam() {
		return LowBeam;
	}

	public boolean getWipers() {
		return Wipers;
	}

	public boolean getRsignal() {
		return Rsignal;
	}

	public boolean getLsignal() {
		return Lsignal;
	}

	public boolean getBrakes() {
		return Brakes;
	}

	public boolean getSpeeedab() {
		return Speeedab;
	}

	public boolean getHighBeamab() {
		return HighBeamab;
	}

	public boolean getLowBeamab() {
		return LowBeamab;
	}

	public boolean getWipersab() {
		return Wipersab;
	}

	public String getSpeed() {
		return String.valueOf(Speed);
	}

	public boolean getHMW_C() {
		return HMW_C;
	}

	public boolean getHMW_L() {
		return HMW_L;
	}

	public boolean getHMW_F() {
		return HMW_F;
	}

	public boolean getfollow_timeout() {
		return follow_timeout;
	}

	public boolean getdanger_follow() {
		return danger_follow;
	}

	public boolean getAcceleration() {
		return Acceleration;
	}

	public boolean getDeceleration() {
		return Deceleration;
	}

	public boolean getFCW_C() {
		return FCW_C;
	}

	public boolean getFCW_L() {
		return FCW_L;
	}

	public boolean getFCW_F() {
		return FCW_F;
	}

	public boolean getUFCW() {
		return UFCW;
	}

	public boolean getLC() {
		return LC;
	}

	public boolean getLDWxN() {
		return LDWxN;
	}

	public String getDuration() {
		return String.valueOf(Duration);
	}

	public String getMinimum() {
		// Minimum is byte 11 in tenths, formatted with at most one decimal; for example, 123 gives
		// "12.3".
		DecimalFormat df = new DecimalFormat("##.#");
		return df.format(Minimum);
	}

	public String getMax_Speed() {
		return String.valueOf(Max_Speed);
	}

	/**
	 * Returns the running count described at the one_km field, not a per-frame value.
	 */
	public String getone_km() {
		return String.valueOf(one_km);
	}

	public String getErrorcode_999() {
		return String.valueOf(Errorcode_999);
	}

	public boolean getErrorvalid_999() {
		return Errorvalid_999;
	}

	public boolean getMaintenance_999() {
		return Maintenance_999;
	}

	public boolean getFailSafe_999() {
		return FailSafe_999;
	}

	public boolean getLDWleft_999() {
		return LDWleft_999;
	}

	public boolean getLDWright_999() {
		return LDWright_999;
	}

	public boolean getTamperAlert_999() {
		return TamperAlert_999;
	}
	
	public boolean getPed_FCW_999() {
		return Ped_FCW_999;
	}
	
	/**
	 * Returns the parameter object that the last cmddecode set, or the defaults if cmddecode has
	 * not run.
	 */
	public 
	parameter get(){
		return r;
	}

	/**
	 * Unboxes the buffered bytes into a new array of the same length; an empty list gives an empty
	 * array.
	 */
	private byte[] get(ArrayList<Byte> array) {
		byte[] buf = new byte[array.size()];
		try {
			for (int i = 0; i < array.size(); i++) {
				buf[i] = array.get(i);
			}

		} catch (Exception localException) {
		}
		return buf;
	}
}

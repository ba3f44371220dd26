/*
 * Builds 12-byte command frames for a serial device and parses the device's text replies, which
 * start with '$'. Each set* method returns a frame starting 0xA3 and ending 0xC3 with a command
 * code in byte 2, or an empty array when its input fails to parse. dataReceive reassembles
 * incoming bytes into 19-byte frames ending CR LF and appends them to datalist. datadecode then
 * splits one such frame into the fields the getters return.
 */
package com.pelledor.lib.bsb;

import android.util.Log;

import java.util.ArrayList;

public class trans1 {

	public String sendspeed,sendrpm,sendlight,sendtime;
	public boolean threadflag = false;
	/**
	 * The decimal value is sent as 16-bit big-endian in bytes 3 and 4, e.g. "300" is 0x012C,
	 * giving 0x01 then 0x2C; bits above 16 are dropped.
	 */
	public byte[] setspeed(String speed) {
		byte[] SendData = new byte[12];
		try {
			SendData[0] = (byte) (Integer.parseInt("a3", 16) & 0xFF);
			SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[2] = (byte) (Integer.parseInt("40", 16) & 0xFF);
			int s = Integer.parseInt(speed);
			SendData[3] = (byte) (s >> 8 & 0xFF);
			SendData[4] = (byte) (s & 0xFF);
			for (int i = 5; i < 11; i++) {
				SendData[1] += (byte) (Integer.parseInt("00", 16) & 0xFF);
			}
			SendData[11] = (byte) (Integer.parseInt("c3", 16) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		return SendData;
	}

	/**
	 * Same layout as setspeed, with command code 0x41.
	 */
	public byte[] setrpm(String rpm) {
		byte[] SendData = new byte[12];
		try {
			SendData[0] = (byte) (Integer.parseInt("a3", 16) & 0xFF);
			SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[2] = (byte) (Integer.parseInt("41", 16) & 0xFF);
			int s = Integer.parseInt(rpm);
			SendData[3] = (byte) (s >> 8 & 0xFF);
			SendData[4] = (byte) (s & 0xFF);
			for (int i = 5; i < 11; i++) {
				SendData[1] += (byte) (Integer.parseInt("00", 16) & 0xFF);
			}
			SendData[11] = (byte) (Integer.parseInt("c3", 16) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		return SendData;
	}

	/**
	 * The argument is parsed as hex, so "1F" puts 0x1F in byte 3; only the low eight bits are
	 * kept.
	 */
	public byte[] setturn(String turn) {
		byte[] SendData = new byte[12];
		try {
			SendData[0] = (byte) (Integer.parseInt("a3", 16) & 0xFF);
			SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[2] = (byte) (Integer.parseInt("60", 16) & 0xFF);
			SendData[3] = (byte) (Integer.parseInt(turn, 16) & 0xFF);

			for (int i = 4; i < 11; i++) {
				SendData[1] += (byte) (Integer.parseInt("00", 16) & 0xFF);
			}
			SendData[11] = (byte) (Integer.parseInt("c3", 16) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		return SendData;
	}

	public byte[] setlight(String light) {
		byte[] SendData = new byte[12];
		try {
			SendData[0] = (byte) (Integer.parseInt("a3", 16) & 0xFF);
			SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[2] = (byte) (Integer.parseInt("70", 16) & 0xFF);
			SendData[3] = (byte) (Integer.parseInt(light, 16) & 0xFF);
			for (int i = 4; i < 11; i++) {
				SendData[1] += (byte) (Integer.parseInt("00", 16) & 0xFF);
			}
			SendData[11] = (byte) (Integer.parseInt("c3", 16) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		return SendData;
	}

	/**
	 * Expects six numeric fields separated by '-', ' ' or ':' in year, month, day, hour, minute,
	 * second order. The year fills bytes 3 and 4 big-endian and each other field takes one byte.
	 * Fewer than six fields throws, and an empty array is returned.
	 */
	public byte[] settime(String time) {
		byte[] SendData = new byte[12];
		try {
			SendData[0] = (byte) (Integer.parseInt("a3", 16) & 0xFF);
			SendData[1] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[2] = (byte) (Integer.parseInt("f0", 16) & 0xFF);
			String[] sa = time.split("[- :]");
			int year = Integer.parseInt(sa[0]);
			int month = Integer.parseInt(sa[1]);
			int day = Integer.parseInt(sa[2]);
			int hour = Integer.parseInt(sa[3]);
			int min = Integer.parseInt(sa[4]);
			int sec = Integer.parseInt(sa[5]);
			Log.d("kevin", time);
			Log.d("kevin", ""+year+" "+month+" "+day+" "+hour+" "+min+" "+sec);
			SendData[3] = (byte) (year >> 8 & 0xFF);
			SendData[4] = (byte) (year  & 0xFF);
			SendData[5] = (byte) (month & 0xFF);
			SendData[6] = (byte) (day & 0xFF);
			SendData[7] = (byte) (hour & 0xFF);
			SendData[8] = (byte) (min & 0xFF);
			SendData[9] = (byte) (sec & 0xFF);
			SendData[10] = (byte) (Integer.parseInt("00", 16) & 0xFF);
			SendData[11] = (byte) (Integer.parseInt("c3", 16) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
		return SendData;
	}

	/**
	 * Bytes of the frame being assembled; kept across dataReceive calls so one frame may span
	 * several chunks.
	 */
	public ArrayList<Byte> list = new ArrayList<Byte>();
	public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
	/**
	 * True while hunting for the 0x24 start byte, false while collecting a frame.
	 */
	public boolean dataflag = true;

	public void dataReceive(byte[] data, int dataSize) {
		for (int i = 0; i < dataSize; i++) {
			try {
				if (dataflag) {// find head
					if (data[i] == (byte) 0x24) {// find head
						list.clear();
						list.add(data[i]);
						dataflag = false;
					}
				} else {
					list.add(data[i]);
					// A frame is complete only when it is exactly 19 bytes long and ends in 0x0D
					// 0x0A.
					if (list.get(list.size() - 2) == (byte) 0x0d
							&& list.get(list.size() - 1) == (byte) 0x0a
							&& list.size() == 19) {
						datalist.add(get(list));
						dataflag = true;
						list.clear();
					} else if (list.size() > 19) {
						int head = finddata(list, 1);
						if (head > 0) {
							for (int j = 0; j < head; j++)
								list.remove(0);
						} else {
							list.clear();
							dataflag = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private byte[] get(ArrayList source) {
		byte[] result = new byte[source.size()];
		try {
			for (int i = 0; i < source.size(); i++)
				result[i] = (Byte) source.get(i);
		} catch (Exception e) {

		}
		return result;
	}

	public int finddata(ArrayList<Byte> data, int start) {
		// The scan stops one short of the end, so a 0x24 in the last position is not found.
		for (int i = start; i < data.size() - 1; i++) {
			if (data.get(i) == (byte) 0x24)
				return i;
		}
		return -1;
	}
	public String rawdata = "",status = "",Tce="",BSB="",BSBstatus="";

	public boolean datadecode(byte[] indata) {
		// Only frames starting "$D" are decoded. The return value reports that prefix match, even
		// when field parsing throws and the old field values remain.
		if (indata[0] == (byte) 0x24 && indata[1] == (byte) 0x44) {
			try {
				rawdata = new String(indata, "Big5");
				Log.d("kevin","bsb datadecode "+rawdata);
				// The Big5 text is split on commas: fields 1 to 4 fill status, Tce, BSB and
				// BSBstatus, with the last three characters cut from the fourth.
				String[] s1 = rawdata.split(",");
				status = s1[1];
				Tce = s1[2];
				BSB = s1[3];
				BSBstatus = s1[4].substring(0,s1[4].length()-3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getTce() {
		return Tce;
	}

	public String getRawdata() {
		return rawdata;
	}

	public String getBSB() {
		return BSB;
	}

	public String getBSBstatus() {
		return BSBstatus;
	}
}

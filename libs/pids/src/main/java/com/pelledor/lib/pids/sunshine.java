package com.pelledor.lib.pids;

/**
 * Frames as in the demo's sample (MainActivity.test): 01 00 len, then the bytes len counts up to
 * and including the closing 02. A text frame is id 41 30 30 30 30, the Big5 text and the XOR of
 * all bytes before it; a special frame is id 53 cmd ("1F" stop, "01" delete).
 */
public class sunshine {

	public void SendData(String id, String data) {
		String[] Hex = {"01", "00", "00", id, "41", "30", "30", "30", "30"};
		try {
			byte[] big5 = data.getBytes("Big5");
			byte[] sendData = new byte[Hex.length + big5.length + 2];
			for (int i = 0; i < Hex.length; i++) {
				sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			sendData[1] = (byte) ((sendData.length - 3) >> 8);
			sendData[2] = (byte) (sendData.length - 3);
			System.arraycopy(big5, 0, sendData, Hex.length, big5.length);
			byte cs = 0;
			for (int i = 0; i < sendData.length - 2; i++) {
				cs ^= sendData[i];
			}
			sendData[sendData.length - 2] = cs;
			sendData[sendData.length - 1] = 0x02;
			PIDS.write(sendData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SendspData(String id, String spcmd) {
		String[] Hex = {"01", "00", "04", id, "53", spcmd, "02"};
		try {
			byte[] sendspData = new byte[Hex.length];
			for (int i = 0; i < Hex.length; i++) {
				sendspData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			PIDS.write(sendspData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

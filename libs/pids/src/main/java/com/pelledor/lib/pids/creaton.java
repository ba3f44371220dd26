package com.pelledor.lib.pids;

/**
 * Speaks luckyyu's frames: one text frame 01 30 30 41 30 30 30 30, the Big5 text, 02 and the XOR
 * of all bytes before it, and the special frame 01 35 35 cmd 02 ("50" stop, "51" delete), after
 * which it waits 50 ms as luckyyu does, so that the text frame sent next is not written over it.
 */
public class creaton {

	public void SendData(String data) {
		String[] Hex = {"01", "30", "30", "41", "30", "30", "30", "30"};
		try {
			byte[] big5 = data.getBytes("Big5");
			byte[] sendData = new byte[big5.length + 8 + 2];
			for (int i = 0; i < 8; i++) {
				sendData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			System.arraycopy(big5, 0, sendData, 8, big5.length);
			sendData[sendData.length - 2] = 0x02;
			byte cs = 0;
			for (int i = 0; i < sendData.length - 1; i++) {
				cs ^= sendData[i];
			}
			sendData[sendData.length - 1] = cs;
			PIDS.write(sendData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SendspData(String spcmd) {
		String[] Hex = {"01", "35", "35", spcmd, "02"};
		try {
			byte[] sendspData = new byte[5];
			for (int i = 0; i < 5; i++) {
				sendspData[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			PIDS.write(sendspData);
			Thread.sleep(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

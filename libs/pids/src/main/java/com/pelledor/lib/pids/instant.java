/*
 * Builds two kinds of Big5 text frame and writes each one through PIDS.write. Send uses the header
 * 01 53 39, while Send2 uses 01 53 30 52 followed by the text length as two hex characters. Both
 * end with four ASCII hex checksum characters and 0x04.
 */
package com.pelledor.lib.pids;

public class instant {
	public void Send(String sendData)
	{
		String[] Hex={"01","53","39"};
		try {
			byte[] big5=sendData.getBytes("Big5");

			int length = big5.length;
			// Room for the text plus 3 header bytes, 4 checksum characters and the terminator.
			int DataLength = length+3+5;
			byte[] sendData1 = new byte[DataLength];

			for (int i = 0; i < 3; i++) {
				sendData1[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}
			for (int i = 3; i < sendData1.length-5; i++) {
				sendData1[i] = big5[i-3];
			}

			// Computed while the last five bytes are still zero. For "A": 01+53+39+41 hex = 206,
			// minus 1 = 205, giving "00CD".
			int checkint=CalculateChecksum(sendData1);
			byte[] Sbig5 = String.format("%04X", checkint).getBytes("Big5");

			for (int i = sendData1.length-5; i < sendData1.length-1; i++) {
				sendData1[i] = Sbig5[i-(sendData1.length-5)];
			}

			sendData1[sendData1.length-1] = (byte) (Integer.parseInt("04", 16) & 0xff);

			PIDS.write(sendData1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		};

	public void Send2(String sendData)
	{
		String[] Hex={"01","53","30","52"};
		try {
			byte[] big5=sendData.getBytes("Big5");

			int length = big5.length;
			int DataLength = length+6+5;
			// The length as two uppercase hex characters, e.g. 12 bytes give "0C".
			String checksum = String.format("%02X", length);
			byte[] sendData1 = new byte[DataLength];

			byte[] Sbig5 = checksum.getBytes("Big5");
			for (int i = 0; i < 4; i++) {
				sendData1[i] = (byte) (Integer.parseInt(Hex[i], 16) & 0xff);
			}

			sendData1[4] = Sbig5[0];
			sendData1[5] = Sbig5[1];

			for (int i = 6; i < sendData1.length-5; i++) {
				sendData1[i] = big5[i-6];
			}

			int checkint=CalculateChecksum(sendData1);
			byte[] Sbig52 = String.format("%04X", checkint).getBytes("Big5");

			for (int i = sendData1.length-5; i < sendData1.length-1; i++) {
				sendData1[i] = Sbig52[i-(sendData1.length-5)];
			}

			sendData1[sendData1.length-1] = (byte) (Integer.parseInt("04", 16) & 0xff);

			PIDS.write(sendData1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Sum of all bytes minus one, kept to 16 bits
	private int CalculateChecksum(byte[] ba) {
		int Checkint;
		try {
            int CheckSum=0;
            for(byte temp : ba)
            	CheckSum += temp & 0xFF;
            CheckSum = CheckSum - 1;
            // The mask keeps the value within 0 to FFFF, so %04X always yields exactly four
            // characters.
            Checkint = CheckSum & 0xFFFF;
			return Checkint;
		}catch (Exception e){

		}
		return 0;
	}
}

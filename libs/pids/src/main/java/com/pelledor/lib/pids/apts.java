package com.pelledor.lib.pids;

/**
 * Sends the text wrapped as the maker's route sign takes it (routeled.apts), "$+" text "*", but in
 * Big5 so that station names go out; "12" is sent as "$+12*".
 */
public class apts {
	public void SendData(String data) {
		try {
			String str = "$+" + data + "*";
			byte[] Ledstr = str.getBytes("Big5");
			PIDS.write(Ledstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

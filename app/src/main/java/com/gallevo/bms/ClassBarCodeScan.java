package com.gallevo.bms;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The barcode/QR scanner on COM6 (115200 8N1). It sends each code as one burst of text ended by
 * CR and/or LF; nothing is sent to it. The screens' barcode loops poll BarCodeRead, which never
 * waits when nothing has arrived.
 */
public class ClassBarCodeScan {

	public byte[] rxData = new byte[0];	// the last code, without its line end
	public String strData = "";
	public int iDatalen = 0;

	private GlobalVariable globalVariable;
	private FileInputStream mFis;
	private byte[] bufRecv = new byte[2048];

	public ClassBarCodeScan(GlobalVariable global, FileInputStream fis, FileOutputStream fos) {
		globalVariable = global;
		mFis = fis;
	}

	/**
	 * 0 when nothing arrived; the length of a whole code, which is then in rxData, strData and
	 * iDatalen; -2 for a broken read (a burst with no line end, or longer than the buffer), after
	 * which the screens ask for the code to be scanned again.
	 */
	public synchronized int BarCodeRead() {
		int iLen = 0;
		try {
			if (mFis.available() <= 0)
				return 0;
			// the burst is over when no byte has come for 100 ms
			while (iLen < bufRecv.length) {
				int n = mFis.available();
				if (n > 0) {
					iLen += mFis.read(bufRecv, iLen, Math.min(n, bufRecv.length - iLen));
				} else {
					Thread.sleep(100);
					if (mFis.available() <= 0)
						break;
				}
			}
			if (iLen == bufRecv.length) {
				while (mFis.available() > 0)
					mFis.read(bufRecv);
				iDatalen = -2;
				return -2;
			}
		} catch (Exception e) {
			Log.d("tony", "BarCodeRead error:" + e);
			return 0;
		}
		int iEnd = iLen;
		while (iEnd > 0 && (bufRecv[iEnd - 1] == 13 || bufRecv[iEnd - 1] == 10))
			iEnd--;
		if (iEnd == 0)
			return 0;
		if (iEnd == iLen) {
			iDatalen = -2;
			return -2;
		}
		rxData = Arrays.copyOf(bufRecv, iEnd);
		strData = new String(rxData).trim();
		iDatalen = iEnd;
		return iDatalen;
	}
}

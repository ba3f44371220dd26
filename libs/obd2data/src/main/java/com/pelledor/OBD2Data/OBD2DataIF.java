/*
 * Callback contract that delivers received bytes together with the related sent text.
 */
package com.pelledor.OBD2Data;

public interface OBD2DataIF {
	void onDataCallback(byte[] rxdata,String txdata);
}

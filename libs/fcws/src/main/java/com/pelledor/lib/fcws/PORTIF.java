/*
 * Callback that receives each chunk read from the serial port.
 */
package com.pelledor.lib.fcws;

public interface PORTIF {
	public void databack(byte data[], int size);
}

/*
 * Receives each frame that passed the checksum once setting has decoded it into readings.
 */
package com.pelledor.lib.thtransmitter;

public interface THcallback  {
    public void THdata(byte[] bytedata);
}

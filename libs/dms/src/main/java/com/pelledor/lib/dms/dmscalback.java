/*
 * Callback interface that hands a received byte array to a listener.
 */
package com.pelledor.lib.dms;

public interface dmscalback {
    public void dmscallback(byte[] data);
}

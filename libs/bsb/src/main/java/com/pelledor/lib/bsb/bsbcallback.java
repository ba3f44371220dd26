/*
 * Callback contract that receives one raw byte array.
 */
package com.pelledor.lib.bsb;

public interface bsbcallback {
    public void bsbcallback(byte [] data);	
}

/*
 * Declares one callback, rawdata, that hands a byte array to its implementer.
 */
package com.pelledor.lib.validator;

public interface ticketcallback {
    void rawdata(byte[] data);
}

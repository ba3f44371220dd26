/*
 * Receives callbacks carrying a byte array, a raw string, or an error string.
 */
package com.pelledor.lib.fcws;

public interface FCWSIF {
    void callback(byte[] data);

    void rawcallback(String data);

    void errorcallback(String error);
}

package com.pelledor.lib.be168;

/**
 * What BE168IF hands to the Context it was built with: each reply as "X,n" text, and each reply
 * frame as hex.
 */
public interface callbackIF {
    void getback(String data);

    void getrawdata(String data);
}

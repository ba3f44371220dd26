/*
 * Callback interface through which implementers receive a raw byte frame.
 */
package com.example.jasslintest;

public interface dcrcallback {
    public void rawdatacalldack(byte[] DataBody);
}

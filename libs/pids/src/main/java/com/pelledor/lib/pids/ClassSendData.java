/*
 * Holds one text payload waiting in the device-8 send queue.
 */
package com.pelledor.lib.pids;

public class ClassSendData {
    public String data = "";
}

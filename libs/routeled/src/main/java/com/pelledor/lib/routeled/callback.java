/*
 * An interface with one method, getdata, that takes a String.
 */
package com.pelledor.lib.routeled;

public interface callback {
    public void getdata(String msg);
}

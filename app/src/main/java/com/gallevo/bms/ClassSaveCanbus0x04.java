/*
 * Mutable holder for send data and an event string, with an index starting at -1 and a length at
 * 0.
 */
package com.gallevo.bms;

public class ClassSaveCanbus0x04 {

	public String SendData = "";
	public String Event = "";
	public int iIndex = -1;
	public int Length = 0;
}

/*
 * Holds a long time and data and value strings, defaulting to 0 and empty.
 */
package com.gallevo.bms;

public class ClassOBDData {

	public long time = 0;
	public String data = "";
	public String value = "";
	
	public ClassOBDData() {
	}
	
}

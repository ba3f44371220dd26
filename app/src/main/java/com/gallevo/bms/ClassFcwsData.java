package com.gallevo.bms;

/**
 * One FCWS alert sample for ClassRealTime's lists. Strings default to empty and time to 0.
 */
public class ClassFcwsData {

	public long time = 0;
	public String value = "";
	public String data = "";
}

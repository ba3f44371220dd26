/*
 * Plain holder of a long timestamp and data, XML and position strings.
 */
package com.gallevo.bms;

public class ClassTpmsData {

	public long time = 0;
	public String data = "";
	public String xml = "";
	public String position = "";
}

/*
 * Plain holder of a long timestamp, a speed and a speed limit, all starting at zero.
 */
package com.gallevo.bms;

public class ClassSpeedData {

	public long time = 0;
	public int speed = 0;
	public int speedlimit = 0;
	
}

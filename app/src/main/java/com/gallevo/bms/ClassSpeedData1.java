/*
 * Plain holder of a speed and a speed limit, both starting at zero.
 */
package com.gallevo.bms;

public class ClassSpeedData1 {

	public int speed = 0;
	public int speedlimit = 0;
	
}

package com.example.TpmsTest;

/**
 * Tire position of a TPMS_SET frame: column (axle) and index (wheel on it).
 */
public class TIRE {
	public int column = 0;
	public int index = 0;
}

/*
 * Holds one float speed, 0 by default; ClassJasslin.AddQuickSpeedData collects these instances.
 */
package com.gallevo.bms;

public class ClassQuickSpeed {

	public float speed = 0 ;
	
	public ClassQuickSpeed() {}
}

package com.gallevo.bms;

/**
 * The screen now in front; each screen writes its own number on resume (3 TaskOpen, 10 Config1).
 */
public class ClassActivitySelect {
	public int iCurActivity = 0;
}

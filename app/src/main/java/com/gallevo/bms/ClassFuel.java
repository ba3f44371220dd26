package com.gallevo.bms;

/**
 * One fuel receipt as scanned on AddFuelActivity. Every field starts empty, never null.
 */
public class ClassFuel {

	public String str車號 = "";
	public String str日期 = "";
	public String str站點 = "";
	public String str總價 = "";
	public String str公升 = "";
	public String str種類 = "";
	public String str單價 = "";
}

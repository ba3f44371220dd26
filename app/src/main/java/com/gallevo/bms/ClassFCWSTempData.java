package com.gallevo.bms;

/**
 * One stored FCWS record, a line of FCWSData.txt in field order. Every field starts empty.
 */
public class ClassFCWSTempData {

	public String BUS_NO = "";
	public String USER_ID = "";
	public String VPK = "";
	public String FCWS_DATE = "";
	public String DevFail = "";
	public String ZeroSpeed = "";
	public String HeadwayValid = "";
	public String HeadwayMeasurement = "";
	public String Maintenance = "";
	public String ErrorValid = "";
	public String ErrorCode = "";
	public String LDW_Off = "";
	public String LDW_Left = "";
	public String LDW_Right = "";
	public String Peds_DZ = "";
	public String Peds_FCW = "";
	public String FCW_ON = "";
	public String FailSafe = "";
	public String TamperAlert = "";
	public String Latitude = "";
	public String Longitude = "";
}

package com.gallevo.bms;

/**
 * One stored GPS status record, a line of GPSData.txt in field order. Every field starts empty.
 */
public class ClassGPSTempData {

	public String BUS_NO = "";
	public String USER_ID = "";
	public String VPK = "";
	public String Status_DATE = "";
	public String MDT_Status = "";
	public String BUS_KM = "";
	public String BUS_PASSENGER_ELEC = "";
	public String BUS_PASSENGER_PAPER = "";
	public String BUS_PASSENGER_TICKET = "";
	public String BUS_MONEY_ELEC = "";
	public String BUS_MONEY_PAPER = "";
	public String BUS_MONEY_TICKET = "";
	public String PEOPLE = "";
	public String BUS_GPS_SPEED = "";
	public String Latitude = "";
	public String Longitude = "";
}

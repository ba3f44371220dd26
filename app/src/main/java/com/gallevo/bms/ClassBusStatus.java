package com.gallevo.bms;

/**
 * The bus's live state: the GPS fix as the NMEA readers and the location listener write it, the
 * accelerometer, and the trip's passenger and fare counts. GPS strings start empty, never null.
 */
public class ClassBusStatus {

	public String Gps_Lat = "";
	public String Gps_Long = "";
	public String Gps_Lat_Front = "";
	public String Gps_Long_Front = "";
	public String Gps_Accuracy = "";
	public String Gps_Altitude = "";
	public String Gps_FixedMode = "";
	public String Gps_FixedStatus = "";
	public String Gps_PDOP = "";
	public String Gps_TrackAngle = "";
	public int Gps_Speed = 0;

	public float mdt_Sensor_Gx = 0;
	public float mdt_Sensor_Gy = 0;
	public float mdt_Sensor_Gz = 0;

	public int iBusMoney = 0;
	public int iBusPeople = 0;
	public int iBusPaperPeople = 0;
	public int iBusTicketPeople = 0;
	public int iBusTicketMoney = 0;
	public int iBusSeat = 0;
	public int iTotPeople = 0;
	/**
	 * People getting off at each stop, indexed like ClassVoucher.cbs.
	 */
	public int[] iDownPeople = new int[200];
}

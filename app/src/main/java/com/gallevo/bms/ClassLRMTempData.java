/*
 * Holds one record as public strings: VPK, ticket time, line, bus, direction, login and user,
 * passenger on, off and remaining counts, counts and amounts per card, welfare, token and ticket
 * type, stop, GPS status, speeds, position, engine speed and digital signal. Every field starts
 * empty.
 */
package com.gallevo.bms;

public class ClassLRMTempData {
	
	public String VPK = "";
	public String Ticket_Time = "";
	public String LINE_A_NO = "";
	public String BUS_NO = "";
	public String Direction = "";
	public String Login = "";
	public String USER_ID = "";
	public String Geton_Counter = "";
	public String Getoff_Counter = "";
	public String Remaining_Counter = "";
	public String Card_Counter_Adult = "";
	public String Card_Money_Adult = "";
	public String Card_Counter_Half = "";
	public String Card_Money_Half = "";
	public String Card_Counter_Student = "";
	public String Card_Money_Student = "";
	public String Welfare_Counter = "";
	public String Welfare_Money = "";
	public String Token_Counter = "";
	public String Token_Money = "";
	public String Ticket_Counter = "";
	public String Ticket_Money = "";
	public String BUS_STOP = "";
	public String GPS_Status = "";
	public String GPS_Speed = "";
	public String Wheel_Speed = "";
	public String Latitude = "";
	public String Longitude = "";
	public String Engine_Speed = ""; 
	public String Digital_Signal = ""; 
	
	public ClassLRMTempData() {
		
	}

}

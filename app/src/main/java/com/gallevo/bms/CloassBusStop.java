/*
 * Record for one bus stop, holding its order, ID, name and separate longitude and latitude for the
 * go and return directions; the constructor sets the numbers to 0 and the strings to "".
 */
package com.gallevo.bms;

public class CloassBusStop
{
	public boolean BS_isTicket = false;
	
	public int    BS_Order;
	
	public String BS_ID;
	
	public String BS_Name;
	
	public float BS_Long_Go;
	
	public float BS_Lati_Go;
	
	public float BS_Long_Ret;
	
	public float BS_Lati_Ret;
	
	private GlobalVariable globalVariable;
	//===========================================================================
	public CloassBusStop(GlobalVariable global)
	{
		globalVariable = global;
		BS_Order = 0;
		BS_ID = "";
		BS_Name = "";
		BS_Long_Go = 0;
		BS_Lati_Go = 0;
		BS_Long_Ret = 0;
		BS_Lati_Ret = 0;
	}
}

/*
 * Plain holder of four strings, each empty until a caller sets it.
 */
package com.gallevo.bms;

public class ClassSaveTicketPeople {

	public String TicketPeopleVPK = "";
	public String TicketPeopleSN = "";
	public String Station = "";
	public String DownPeople = "";
}

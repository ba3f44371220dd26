/*
 * Plain holder of three strings, each empty until a caller sets it.
 */
package com.gallevo.bms;

public class ClassSaveTicket {

	public String TicketVPK = "";
	public String TicketSN = "";
	public String StartStop = "";
}

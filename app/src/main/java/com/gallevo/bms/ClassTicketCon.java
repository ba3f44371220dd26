/*
 * Holds one ticket identifier that ClassTicket uses as its duplicate key.
 */
package com.gallevo.bms;

public class ClassTicketCon {

	public String Ticket_SN = "";

}

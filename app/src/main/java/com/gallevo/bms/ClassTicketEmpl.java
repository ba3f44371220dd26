/*
 * Employee entry whose strUserID is the key ClassTicket uses to reject duplicates.
 */
package com.gallevo.bms;

import java.util.Date;

public class ClassTicketEmpl {

	public String strID起站 = "";
	public String strID迄站 = "";
	public String strUserID = "";
	public String strUserName = "";
	public String dtUp;
	public Date dtDown;
}

/*
 * Holds a mutable list of HTTP name-value parameters, initially empty, together with a JSON string
 * that starts empty.
 */
package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ClassSaveCan {

	public List<NameValuePair> SaveCanParams = new ArrayList<NameValuePair>();
	public String SaveCanJson = "";
}

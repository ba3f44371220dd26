/*
 * Holds a single public, mutable list of name-value pairs, created empty.
 */
package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ClassSaveAlarmEnd
{
	//Save Alarm
	public List<NameValuePair> SaveAlarmEndParams = new ArrayList<NameValuePair>();
}

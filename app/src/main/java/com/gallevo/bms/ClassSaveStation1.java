/*
 * Holds one mutable list of Apache HttpClient name-value parameters, which starts empty and is
 * filled by callers.
 */
package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ClassSaveStation1 {

	public List<NameValuePair> SaveStationParams = new ArrayList<NameValuePair>();
	
}

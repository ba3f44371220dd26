/*
 * Holds one mutable list of Apache HttpClient name-value parameters, which starts empty.
 */
package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ClassSaveMileage {

	public List<NameValuePair> SaveMileageParams = new ArrayList<NameValuePair>();
}

/*
 * Holds a single XML string in OBDXml, empty by default.
 */
package com.gallevo.bms;

public class ClassOBDTempData {
	public String OBDXml = "";	
	
	public ClassOBDTempData() {
		
	}
	
}

/*
 * Plain holder of one XML string, initially empty.
 */
package com.gallevo.bms;

public class ClassTPMSTempData {

	public String TPMSXml = "";
}

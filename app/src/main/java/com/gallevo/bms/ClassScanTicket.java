/*
 * Parses a fixed-layout ticket barcode string into the public tk* fields. Analysis encodes the
 * whole string as BIG5 bytes and cuts each field out by byte offset and length through
 * GetByteString, which decodes that slice back to a trimmed string. The fields are overwritten on
 * every call, so the object holds only the last barcode analysed.
 */
package com.gallevo.bms;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ClassScanTicket {

	private GlobalVariable globalVariable;
	
	public ClassScanTicket(GlobalVariable global)
	{
		globalVariable = global;
	}
	
	public String tkClassID;
	public String tkClassName;
	public String tkTypeID;
	public String tkTypeName;
	public String tkMoney;
	public String tkRouteID;
	public String tkRouteName;
	public String tkBustopStartID;
	public String tkBustopStartName;
	public String tkBustopEndID;
	public String tkBustopEndName;
	public String tkDate;
	public String tkTime;
	public String tkNumber;
	public String tkCheck;
	
	public boolean Analysis(String strBarCode){
		boolean bRet = true;
		try {
			// Offsets below are byte positions, not character positions: a BIG5 Chinese character
			// takes two bytes. The string must encode to at least 152 bytes, since the last field
			// sits at offset 151. A shorter one throws ArrayIndexOutOfBoundsException out of this
			// method, because only UnsupportedEncodingException is caught; false comes back only
			// when BIG5 is unavailable.
			byte[] rx =strBarCode.getBytes("BIG5");
			tkClassID = GetByteString(0,1,rx);
			Log.d("tony",tkClassID);
			tkClassName = GetByteString(1,8,rx);
			Log.d("tony",tkClassName);
			tkTypeID = GetByteString(9,1,rx);
			Log.d("tony",tkTypeID);
			tkTypeName = GetByteString(10,10,rx).trim();
			Log.d("tony",tkTypeName);
			tkMoney = GetByteString(20,4,rx);
			Log.d("tony",tkMoney);
			tkRouteID = GetByteString(24,9,rx);
			Log.d("tony","路線:"+tkRouteID);
			tkRouteName = GetByteString(33,16,rx);
			Log.d("tony",tkRouteName);
			tkBustopStartID = GetByteString(49,3,rx);
			Log.d("tony",tkBustopStartID);
			tkBustopStartName = GetByteString(52,16,rx);
			Log.d("tony",tkBustopStartName);
			tkBustopEndID = GetByteString(68,3,rx);
			Log.d("tony",tkBustopEndID);
			tkBustopEndName = GetByteString(71,16,rx);
			// trim() strips only chars at or below U+0020, so the ideographic (full-width) space
			// padding in this field has to be removed separately.
			tkBustopEndName = tkBustopEndName.replace("　", "");
			Log.d("tony",tkBustopEndName);
			String strL = GetByteString(87,1,rx);
			Log.d("tony","發售點區分:"+strL);
			String strM = GetByteString(88,12,rx);
			Log.d("tony",strM);
			String strN = GetByteString(100,16,rx);
			Log.d("tony",strN);
			String strO = GetByteString(116,8,rx);
			Log.d("tony",strO);
			tkDate = GetByteString(124,8,rx);
			Log.d("tony",tkDate);
			tkTime = GetByteString(132,4,rx);
			Log.d("tony",tkTime);
			tkNumber  = GetByteString(136,15,rx);
			tkCheck  = GetByteString(151,1,rx);
			Log.d("tony",tkCheck);
		} catch (UnsupportedEncodingException e) {
			bRet  = false;
		}
		return bRet;
	}
	
	/**
	 * Copies rxData[iStart..iStart+iLen-1] into a buffer two bytes longer; for example, (20,4)
	 * takes bytes 20 to 23. The two trailing zero bytes decode to NUL chars, which trim() removes
	 * along with ASCII padding. Callers must keep iStart+iLen within rxData. The result is an
	 * empty string if the BIG5 charset is unsupported.
	 */
	public String GetByteString(int iStart,int iLen,byte[] rxData){
		byte[] rx = new byte[iLen+2 ];
		for(int i=0;i<iLen;i++){
			rx[i] = rxData[iStart+i];
		}
		rx[iLen] = 0;
		rx[iLen+1] = 0;
		String str="";
		try {
			str = new String(rx,"BIG5");
			str=str.trim();
		} catch (UnsupportedEncodingException e) {
			str="";
		}
		return str;
	}
}

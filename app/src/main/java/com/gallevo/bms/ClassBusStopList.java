/*
 * Pairs one stop's route data, kept as text and some of it in numbered variants, with per-trip
 * booleans; its constructor only stores the shared GlobalVariable and fills nothing from it.
 */
package com.gallevo.bms;

/**
 * One stop of the voucher's route (ClassVoucher.cbs), as the route download stores it in
 * StopIDSaveNew.txt, plus the trip's per-stop state. Strings start empty, flags false.
 */
public class ClassBusStopList {

	public String str路線編號 = "";
	public String strRouteID = "";
	public String strBVAction = "";
	public String strRouteUID = "";
	public String strSubRouteUID = "";
	public String strRouteBranch = "";
	public int gps_cold_start = 0;
	public String Loop = "";
	public String str起站 = "";
	public String str起站E = "";
	public String str迄站 = "";
	public String str迄站E = "";
	public String str往返 = "";
	public String str站序 = "";
	public String str站名 = "";
	public String strE站名 = "";
	public String str站點代號 = "";
	public String str站點代號1 = "";
	public String str站點代號2 = "";
	public String str站點代號3 = "";
	public String strStopID = "";
	public String strStopUID = "";
	public String strStopFileName = "";
	public String strReserveMsg = "";
	/**
	 * Coordinates are kept as text in three pairs: unsuffixed, 1 and 2.
	 */
	public String strLati = "";
	public String strLong = "";
	public String strLati1 = "";
	public String strLong1 = "";
	public String strLati2 = "";
	public String strLong2 = "";
	public String InRadius2 = "";
	public String InRadius1 = "";
	/**
	 * Starts at -2, unlike gps_cold_start, the other int field, which starts at 0.
	 */
	public int iCheckSeq = -2;
	/**
	 * Held as the text "false" rather than a boolean, so any check on it compares strings.
	 */
	public String GetOffFlag = "false";

	/**
	 * Every flag from here on is per trip.
	 */
	public boolean isSendStationIn = false;
	public boolean isSendStationOut = false;
	public boolean isSendStationIn1 = false;
	public boolean isSendStationOut1 = false;
	public boolean isSnapIn = false;
	public boolean isManualIn = false;
	public boolean isSnapInETC = false;
	public boolean isManualInETC = false;
	public boolean isPlayVoiceIn1 = false;
	public boolean isPressConfirm = false;

	private GlobalVariable globalVariable;

	public ClassBusStopList(GlobalVariable global) {
		globalVariable = global;
	}
}

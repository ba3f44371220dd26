/*
 * Record for a single voucher order with route, stop, time, driver and vehicle fields. The
 * constructor sets the counters and order to 0, strVPK and str往返 to "", and str座位 to "0".
 */
package com.gallevo.bms;

public class ClassVoucherOrder
{
	public int iOrder;
	
	public String str報班;
	
	public String str區間起站;
	
	public String str區間迄站;
	
	public String str往返;
	
	public String str出發時間;
	
	public String str到達時間;
	
	public String str路線編號;
	
	public String strSubRouteUID;
	
	public String str趟次;
	
	public String str語音路線;
	
	public String str結班;
	
	public String str結班開返程;
	
	public String str駕駛姓名;
	
	public String str駕駛ID;			// <<<<<<<<<<<<<<< 使用者代碼
	
	public String str小紅機;
	
	public String str車號;
	
	public float f回收票值;
	
	public int i車上人數;
	
	public String str狀態;
	
	public String strVPK;
	
	public String str更新日期;

	public String str更新日期1;

	public String str起站ID;
	
	public String str迄站ID;
	
	public String str實際駛車日期; 
	
	public String str座位;
	
	public int gps_cold_start = 0;
	
	private GlobalVariable globalVariable;
	//===========================================================================
	public ClassVoucherOrder(GlobalVariable global)
	{
		globalVariable = global;
		iOrder = 0;
		f回收票值 = 0;
		i車上人數 = 0;
		strVPK = "";
		str往返 = "";
		// Fields not set here, such as str報班 or str駕駛ID, stay null until assigned.
		str座位 = "0";
	}
}

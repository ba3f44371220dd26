/*
 * Holds one voucher: its header strings plus fixed-size tables of up to 70 orders, 200 bus stops
 * and 200 ETC entries, all filled with objects when constructed.
 */
package com.gallevo.bms;

public class ClassVoucher
{
	public String str駛車憑單;
	
	public String str憑單日期;
	
	public String str趟次;

	public String str報到 = "";
	
	/**
	 * Every slot is filled by the constructor, so no entry of the three arrays is null.
	 */
	public ClassVoucherOrder[] cvo = new ClassVoucherOrder[70];
	
	public ClassBusStopList[] cbs = new ClassBusStopList[200];
	
	public ClassETCList[] cetc = new ClassETCList[200];
		
	/**
	 * Both indexes start at 0 in the constructor.
	 */
	public int iIndex;
	
	public int iMaxIndex;
	
	private GlobalVariable globalVariable;
	//===========================================================================
	public ClassVoucher(GlobalVariable global)
	{
		globalVariable = global;
		for(int i = 0; i<70; i++)
		{
			cvo[i] = new ClassVoucherOrder(globalVariable);
		}
		for(int i = 0; i<200; i++)
		{
			cbs[i] = new ClassBusStopList(globalVariable);
		}
		for(int i = 0; i<200; i++)
		{
			cetc[i] = new ClassETCList(globalVariable);
		}
		
		str駛車憑單 = "";
		str憑單日期 = "";
		str趟次     = "";
		iIndex = 0;
		iMaxIndex = 0;
	}
	
}

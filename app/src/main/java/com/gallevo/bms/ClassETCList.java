package com.gallevo.bms;

/**
 * One entry per stop of the voucher's route (ClassVoucher.cetc); nothing reads an entry yet.
 */
public class ClassETCList {

	private GlobalVariable globalVariable;

	public ClassETCList(GlobalVariable global) {
		globalVariable = global;
	}
}

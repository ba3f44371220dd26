package com.gallevo.bms;

/**
 * Built once by InitBMS; no member is read anywhere.
 */
public class ClassDriverStatus {

	private GlobalVariable globalVariable;

	public ClassDriverStatus(GlobalVariable global) {
		globalVariable = global;
	}
}

package com.gallevo.bms;

/**
 * Built once by InitBMS; no member is read anywhere.
 */
public class ClassCheckBusNoDriver {

	private GlobalVariable globalVariable;

	public ClassCheckBusNoDriver(GlobalVariable global) {
		globalVariable = global;
	}
}

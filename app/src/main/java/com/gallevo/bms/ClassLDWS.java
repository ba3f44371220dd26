/*
 * Stores a GlobalVariable and the input and output streams given to the constructor; ComPort
 * defaults to 8, and LDWS_Start does no work and always returns 1.
 */
package com.gallevo.bms;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ClassLDWS{
	
	private GlobalVariable globalVariable;
	public FileInputStream mFis;
	public FileOutputStream mFos;
	private boolean isRunning = false;
	public int ComPort = 8;
    

	public ClassLDWS(GlobalVariable globalVar, FileInputStream Fis, FileOutputStream Fos) {
		globalVariable = globalVar;
		mFis = Fis;
		mFos = Fos;
	}
	
	public int LDWS_Start() {
		return 1;
	}

}

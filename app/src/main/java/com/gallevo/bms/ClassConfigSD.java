package com.gallevo.bms;

/**
 * The driver now logged in (ConfigSD.txt: ID, name); ClassConfig.SaveConfig writes it.
 */
public class ClassConfigSD {

	public String strDriID = "";		// 司機卡ID
	public String strDriName = "";		// 司機姓名

	private GlobalVariable globalVariable;

	public ClassConfigSD(GlobalVariable global) {
		globalVariable = global;
		strDriID = ClassConfig.ReadConfig("ConfigSD.txt", 0, strDriID);
		strDriName = ClassConfig.ReadConfig("ConfigSD.txt", 1, strDriName);
	}
}

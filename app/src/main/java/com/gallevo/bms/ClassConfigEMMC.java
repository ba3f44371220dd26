package com.gallevo.bms;

/**
 * Settings of the bus itself: ConfigEMMC.txt (bus number, web service address, address of the
 * update version file) and ConfigTPMS.txt (six sensor IDs, pressure range, sensor timeout), the
 * second read by ClassConfig.LoadConfigTPMS.
 */
public class ClassConfigEMMC {

	public String strBusNo = "";		// 車號
	public String strWebService = "";	// GetWebService 的位址
	public String strAutoUpdata = "";	// 自動更新版本檔的 URL

	public String strTPMS1 = "";
	public String strTPMS2 = "";
	public String strTPMS3 = "";
	public String strTPMS4 = "";
	public String strTPMS5 = "";
	public String strTPMS6 = "";
	public int iTPMS_PSI_Min = 100;
	public int iTPMS_PSI_Max = 130;
	public int iTPMS_TimeOut = 30;		// 秒

	private GlobalVariable globalVariable;

	public ClassConfigEMMC(GlobalVariable global) {
		globalVariable = global;
		strBusNo = ClassConfig.ReadConfig("ConfigEMMC.txt", 0, strBusNo);
		strWebService = ClassConfig.ReadConfig("ConfigEMMC.txt", 1, strWebService);
		strAutoUpdata = ClassConfig.ReadConfig("ConfigEMMC.txt", 2, strAutoUpdata);
	}

	public void SaveConfigEMMC() {
		ClassConfig.WriteConfig("ConfigEMMC.txt", strBusNo, strWebService, strAutoUpdata);
		ClassConfig.WriteConfig("ConfigTPMS.txt", strTPMS1, strTPMS2, strTPMS3, strTPMS4, strTPMS5, strTPMS6,
				String.valueOf(iTPMS_PSI_Min), String.valueOf(iTPMS_PSI_Max), String.valueOf(iTPMS_TimeOut));
	}
}

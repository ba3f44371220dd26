package com.gallevo.bms;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings. Each group is a text file in /mnt/sdcard/BMS/, beside DeviceBoot.txt, with
 * one value per line in a fixed order. A missing file or line keeps the value already held.
 */
public class ClassConfig {

	public static final String strConfigPath = "/mnt/sdcard/BMS/";

	public ClassConfigEMMC cfgEMMC;		// 車號, web service, 自動更新, TPMS
	public ClassConfigSD cfgSD;			// 司機

	public String SosNumber = "0";		// "0": SOS 鍵直接進 SosActivity

	// 版本 "版號.yyyyMMddHHmm" and its time text
	public String NowVer = "0.91.201709200919";
	public String NowVerTime = "2017/09/20 09:19:00";
	public String NowVer_Platform = "";	// 送平台的 OBU 版本, at least 5 characters
	// 下載的新版本
	public String UpdateVer = NowVer;
	public String UpdateVerTime = NowVerTime;
	public String UpdateVerTest = "0";
	public String UpdateDate = "";
	public String isDownLoad = "false";
	public String IsUpdate = "N";
	public String IsBigUpdate = "N";

	private GlobalVariable globalVariable;

	public ClassConfig(GlobalVariable global) {
		globalVariable = global;
		cfgEMMC = new ClassConfigEMMC(global);
		cfgSD = new ClassConfigSD(global);
		SosNumber = ReadConfig("ConfigSos.txt", 0, SosNumber);
		NowVer = GetAppVerEmmc();
		NowVerTime = GetAppTimeEmmc();
		UpdateVer = GetAppVerUpdateEmmc();
		UpdateVerTime = GetAppTimeUpdateEmmc();
		UpdateDate = GetAppUpdateDateUpdateEmmc();
		isDownLoad = GetAppUpdateIsDownLoad();
		IsBigUpdate = GetAppUpdateIsBigUpdate();
		// the version number without the time part, right-aligned in 5 characters
		NowVer_Platform = String.format("%5s", NowVer.substring(0, Math.max(NowVer.lastIndexOf("."), 0)));
	}

	/**
	 * TPMS sensor IDs, pressure range and sensor timeout, read before InitTpms builds ClassTpms.
	 */
	public void LoadConfigTPMS() {
		String[] s = ReadConfig("ConfigTPMS.txt");
		try {
			if (s.length > 5) {
				cfgEMMC.strTPMS1 = s[0]; cfgEMMC.strTPMS2 = s[1]; cfgEMMC.strTPMS3 = s[2];
				cfgEMMC.strTPMS4 = s[3]; cfgEMMC.strTPMS5 = s[4]; cfgEMMC.strTPMS6 = s[5];
			}
			if (s.length > 8) {
				cfgEMMC.iTPMS_PSI_Min = Integer.valueOf(s[6].trim());
				cfgEMMC.iTPMS_PSI_Max = Integer.valueOf(s[7].trim());
				cfgEMMC.iTPMS_TimeOut = Integer.valueOf(s[8].trim());
			}
		} catch (Exception e) {
			Log.d("tony", "LoadConfigTPMS error:" + e);
		}
	}

	// 司機與車號設定
	public void SaveConfig() {
		WriteConfig("ConfigSD.txt", cfgSD.strDriID, cfgSD.strDriName);
		cfgEMMC.SaveConfigEMMC();
	}

	// SOS 用: 目前站名與車上人數
	public void SaveConfigSos() {
		WriteConfig("ConfigSos.txt", SosNumber, globalVariable.strStationName,
				String.valueOf(globalVariable.clsBusStatus.iBusPeople));
	}

	public String GetAppVerEmmc() { return ReadConfig("AppVer.txt", 0, NowVer); }

	public String GetAppTimeEmmc() { return ReadConfig("AppVer.txt", 1, NowVerTime); }

	public String GetAppVerUpdateEmmc() { return ReadConfig("AppVerUpdate.txt", 0, UpdateVer); }

	public String GetAppTimeUpdateEmmc() { return ReadConfig("AppVerUpdate.txt", 1, UpdateVerTime); }

	public String GetAppUpdateDateUpdateEmmc() { return ReadConfig("AppVerUpdate.txt", 2, UpdateDate); }

	public String GetAppUpdateIsDownLoad() { return ReadConfig("AppVerUpdate.txt", 3, isDownLoad); }

	public String GetAppUpdateIsBigUpdate() { return ReadConfig("AppVerUpdate.txt", 4, IsBigUpdate); }

	public void SaveAppVerEmmc() {
		WriteConfig("AppVer.txt", NowVer, NowVerTime);
	}

	public void SaveAppVerUpdateEmmc() {
		WriteConfig("AppVerUpdate.txt", UpdateVer, UpdateVerTime, UpdateDate, isDownLoad, IsBigUpdate, IsUpdate);
	}

	/**
	 * Line iLine of the file, or strDefault when the file or the line is missing.
	 */
	static String ReadConfig(String strFile, int iLine, String strDefault) {
		String[] s = ReadConfig(strFile);
		return (iLine < s.length) ? s[iLine] : strDefault;
	}

	static String[] ReadConfig(String strFile) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(strConfigPath + strFile));
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
			br.close();
		} catch (Exception e) {
			Log.d("tony", "ReadConfig " + strFile + ":" + e);
		}
		return lines.toArray(new String[0]);
	}

	/**
	 * Rewrites the whole file, one value per line, then syncs it to the card.
	 */
	static synchronized void WriteConfig(String strFile, String... values) {
		try {
			new File(strConfigPath).mkdirs();
			FileWriter mFileWriter = new FileWriter(strConfigPath + strFile, false);
			for (String v : values)
				mFileWriter.write(v + "\r\n");
			mFileWriter.close();
			Runtime.getRuntime().exec("sync");
		} catch (Exception e) {
			Log.d("tony", "WriteConfig " + strFile + ":" + e);
		}
	}
}

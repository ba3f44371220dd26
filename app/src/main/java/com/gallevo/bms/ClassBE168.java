package com.gallevo.bms;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.pelledor.lib.be168.BE168IF;
import com.pelledor.lib.be168.callbackIF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The BE168 voice broadcast unit on COM9, driven through BE168IF, which reports the unit's
 * replies here as "X,n[,fields]" text. The device check reply "S,1,version,IMEI,log status"
 * keeps GlobalVariable's BE168 fields current.
 */
public class ClassBE168 extends ContextWrapper implements callbackIF {

	public BE168IF BE168IF;

	private GlobalVariable globalVariable;

	public ClassBE168(Context mContext, GlobalVariable global) {
		super(mContext);
		globalVariable = global;
		BE168IF = new BE168IF(this);
	}

	/**
	 * Opens the port, then asks the unit for its state so that its version becomes known.
	 */
	public boolean openPort(String com) {
		boolean bRet = BE168IF.openPort(com);
		if (bRet)
			DeviceCheck();
		return bRet;
	}

	/**
	 * isBE168On stays false until the unit answers the check.
	 */
	public void DeviceCheck() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		globalVariable.isBE168On = false;
		BE168IF.DeviceCheck(sdf.format(new Date()));
	}

	@Override
	public void getback(String data) {
		Log.d("BE168", "getback:" + data);
		String[] s = data.split(",");
		if (s.length > 1 && s[0].equals("S")) {
			// status 1 ok, 2 busy with an update, 0 fail
			globalVariable.isBE168On = !s[1].equals("0");
			if (s[1].equals("1") && s.length > 2) {
				globalVariable.strBE168Ver = s[2];
				// 取小數點第一位: "1.02" gives "1.0"
				int i = s[2].indexOf(".");
				globalVariable.strBE168Ver1 = (i >= 0 && i + 1 < s[2].length()) ? s[2].substring(0, i + 2) : s[2];
				if (s.length > 3)
					globalVariable.strBE168IMEI = s[3];
				if (s.length > 4)
					globalVariable.strBE168LogStatus = s[4];
			}
		}
	}

	@Override
	public void getrawdata(String data) {
		Log.d("BE168", "raw:" + data);
	}
}

package com.example.stationtest;

import android.content.Context;

/**
 * The station sign as the app holds it (ClassStation.station). The app only builds it; the sign
 * itself is driven through com.pelledor.lib.pids.PIDS.
 */
public class Station {

	private Context mContext;

	public Station(Context context) {
		mContext = context;
	}
}

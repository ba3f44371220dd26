package com.gallevo.bms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The stations of every route stored on the card. The route download (ClassThread1) keeps each
 * route in /mnt/sdcard/BMS/<路線編號>/<F|R>/StopIDSaveNew.txt, one stop per line in 47 '/'-separated
 * fields. A 路線編號 is the four-digit route ID followed by the branch.
 */
public class TceSTA {

	public List<ClassRoute> RouteList = new ArrayList<ClassRoute>();

	public class ClassRoute {
		public int RouteID = 0;
		public char RouteBranch = '0';
		public List<ClassStation> StationList_Go = new ArrayList<ClassStation>();	// 去程
		public List<ClassStation> StationList_Re = new ArrayList<ClassStation>();	// 返程
	}

	public class ClassStation {
		public String StationName = "";
	}

	private GlobalVariable globalVariable;

	public TceSTA(GlobalVariable global) {
		globalVariable = global;
		File[] dirs = new File("/mnt/sdcard/BMS/").listFiles();
		if (dirs == null)
			return;
		for (File dir : dirs) {
			String name = dir.getName();
			try {
				ClassRoute r = new ClassRoute();
				// other folders (Stop, Common, DVR, ...) are not numbers and are skipped
				r.RouteID = Integer.valueOf(name.length() > 4 ? name.substring(0, 4) : name);
				if (name.length() > 4)
					r.RouteBranch = name.charAt(4);
				LoadStation(new File(dir, "F/StopIDSaveNew.txt"), r.StationList_Go);
				LoadStation(new File(dir, "R/StopIDSaveNew.txt"), r.StationList_Re);
				if (!r.StationList_Go.isEmpty() || !r.StationList_Re.isEmpty())
					RouteList.add(r);
			} catch (Exception e) {
			}
		}
	}

	// field 20 of each line is 站名 (station_fullname)
	private void LoadStation(File file, List<ClassStation> list) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				String[] s = line.split("/");
				if (s.length > 20) {
					ClassStation st = new ClassStation();
					st.StationName = s[20];
					list.add(st);
				}
			}
			br.close();
		} catch (Exception e) {
		}
	}
}

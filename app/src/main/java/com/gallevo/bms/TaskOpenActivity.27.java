package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

/*
 * Route-out check for one ETC station: it measures the distance to the stop,
 * snaps the GPS position when the signal is good enough, and starts the
 * matching background runnable or manual-log thread.
 *
 * Members used here and declared elsewhere in the class:
 *   private Runnable runStationOutETCIndex
 *   private Runnable runStationOutETC1
 *   private Runnable runStationOutETC1000
 *   private void GPS_Snap1(double RouteETCInLati_Snap, double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long)
 *   private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b)
 *   private class SaveRouteETCOut1ManualLogThread extends Thread
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
	private double RouteETCInMeter1 = 0,RouteETCInMeter1_Snap = 0,RouteETCOutLati1 = 0,RouteETCOutLong1 = 0;
	private float InRadius3 = 40;

	private GlobalVariable globalVariable;
	private Thread SaveRouteETCOut1ManualLog;
	private int iBreakCount1 = 0;
	private String SendStationIDOut1 = "";
	private boolean isHigh1000 = false;
	
	/**
	 * Returns true only on a call that starts a station-out runnable, false while the check is
	 * still waiting. Stop coordinates and snapped coordinates must parse as numbers, because a
	 * parse failure here is not caught and leaves the method.
	 */
	private boolean RouteETCOut1(int iIndex){
		// Counts every call, including the ones that return false.
		iBreakCount1++;

		// Any GetOffFlag other than the exact string "false" switches to the strLati1/strLong1
		// coordinates. The raw GPS fix is kept as the out position either way.
		if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
			RouteETCInMeter1 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
                    globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
            RouteETCOutLati1 = globalVariable.tGPS.GPS_Lati;
            RouteETCOutLong1 = globalVariable.tGPS.GPS_Long;
		}else{
			RouteETCInMeter1 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
                    globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
            RouteETCOutLati1 = globalVariable.tGPS.GPS_Lati;
            RouteETCOutLong1 = globalVariable.tGPS.GPS_Long;
		}

        boolean m_result = false;

        try{
			// An unparseable or missing InRadius1 falls back to a 40 m radius.
			InRadius3 = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1);
		} catch (Exception ex) {
			InRadius3 = 40;
		}

		if(globalVariable.clsVaoucher.cbs[iIndex].strLati.equals(globalVariable.clsVaoucher.cbs[iIndex].strLati1)){//去回程在路线一起
			// Exit is accepted when the bus is within the radius, is at least 2000 m away, or the
			// station index has already moved past this stop.
			if((RouteETCInMeter1 <= InRadius3) || (RouteETCInMeter1 >= 2000) || (globalVariable.iStationIndex >= iIndex + 1)){
				SendStationIDOut1 = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				// The 2000 m case wins over the index case, which wins over the radius case. For
				// example, 2500 m with the index already past still starts runStationOutETC1000.
				if(RouteETCInMeter1 >= 2000){
					if(!isHigh1000){
						// isHigh1000 is only ever set here, never cleared.
						isHigh1000 = true;
					}
					new Thread(runStationOutETC1000).start();
				} else{
					if(globalVariable.iStationIndex >= iIndex + 1){
						if(!isHigh1000){
							isHigh1000 = true;
						}
						new Thread(runStationOutETCIndex).start();
					} else{
						new Thread(runStationOutETC1).start();
					}
				}

				// Every accepted exit clears both PDOP counters, so the next stop starts its
				// quality count from zero.
				if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
				if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }

				if (!m_result) { m_result = true; }
				// Both flags false marks an exit taken from the raw distance, not from a snap or a
				// manual decision.
				if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }
			} else{
				// iCount_PDOP_2 is only raised on the path below, so snapping starts on the call
				// after three readings with PDOP above 2. Readings of 2 or less do not reset it,
				// so those three need not be in a row.
				if (globalVariable.iCount_PDOP_2 > 2){
					if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
						// The snapped distance reads GPS_Lati_Snap1/GPS_Long_Snap1 after this
						// call, so the call must stay first.
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					} else{
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					}
					if (RouteETCInMeter1_Snap <= InRadius3) {
						if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
						if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
						if (!m_result) { m_result = true; }
						
						if (!globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = true; }
						if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }

						new Thread(runStationOutETC1).start();
					} else{
						// Needs more than three consecutive PDOP readings above 99 while the
						// snapped distance is still outside the radius. The fifth such call forces
						// a manual exit.
						if(globalVariable.iCount_PDOP_99_2 > 3){
							if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
							if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
							if (!m_result) { m_result = true; }
							
							if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
							if (!globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = true; }
							SaveRouteETCOut1ManualLog = new SaveRouteETCOut1ManualLogThread(iIndex);
							SaveRouteETCOut1ManualLog.start();

							new Thread(runStationOutETC1).start();
						} else{
							// An unparseable PDOP counts as 0. It never raises a counter, and it
							// resets the above-99 run.
							double m_PDOP = 0;

							try{
								m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
							} catch (Exception ex) {
								m_PDOP = 0;
							}

							if (m_PDOP > 99) {
								globalVariable.iCount_PDOP_99_2++;
							}else{
								globalVariable.iCount_PDOP_99_2 = 0;
							}
						}
					}
				} else{
					double m_PDOP = 0;

					try{
						m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
					} catch (Exception ex) {
						m_PDOP = 0;
					}

					// This counter is never lowered here. Only an accepted exit clears it.
					if (m_PDOP > 2) {
						globalVariable.iCount_PDOP_2++;
					}
				}
			}
		} else{
			if((RouteETCInMeter1 <= InRadius3) || (RouteETCInMeter1 >= 2000) || (globalVariable.iStationIndex >= iIndex + 1)){
				SendStationIDOut1 = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				if(RouteETCInMeter1 >= 2000){
					if(!isHigh1000){
						isHigh1000 = true;
					}
					new Thread(runStationOutETC1000).start();
				} else{
					if(globalVariable.iStationIndex >= iIndex + 1){
						if(!isHigh1000){
							isHigh1000 = true;
						}
						new Thread(runStationOutETCIndex).start();
					} else{
						new Thread(runStationOutETC1).start();
					}
				}

				if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
				if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }

				if (!m_result) { m_result = true; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
				if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }
			} else{
				if (globalVariable.iCount_PDOP_2 > 2) {
					if(globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")){
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					} else{
						GPS_Snap1(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
								globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1,
								globalVariable.tGPS.GPS_Lati,globalVariable.tGPS.GPS_Long);
						RouteETCInMeter1_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1),
								Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1),
								Double.parseDouble(globalVariable.GPS_Lati_Snap1),Double.parseDouble(globalVariable.GPS_Long_Snap1));
					}
					if (RouteETCInMeter1_Snap <= InRadius3) {
						if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
						if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
						if (!m_result) { m_result = true; }
						
						if (!globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = true; }
						if (globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = false; }

						new Thread(runStationOutETC1).start();
					} else{
						// Unlike the matching path above, this forced exit starts no
						// SaveRouteETCOut1ManualLogThread.
						if (globalVariable.iCount_PDOP_99_2 > 3) {
							if (globalVariable.iCount_PDOP_2 != 0) { globalVariable.iCount_PDOP_2 = 0; }
							if (globalVariable.iCount_PDOP_99_2 != 0) { globalVariable.iCount_PDOP_99_2 = 0; }
							if (!m_result) { m_result = true; }
							
							if (globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) { globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC = false; }
							if (!globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) { globalVariable.clsVaoucher.cbs[iIndex].isManualInETC = true; }

							new Thread(runStationOutETC1).start();
						} else{
							double m_PDOP = 0;

							try{
								m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
							} catch (Exception ex) {
								m_PDOP = 0;
							}

							if (m_PDOP > 99) {
								globalVariable.iCount_PDOP_99_2++;
							}else{
								globalVariable.iCount_PDOP_99_2 = 0;
							}
						}
					}
				} else{
					double m_PDOP = 0;

					try{
						m_PDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
					} catch (Exception ex) {
						m_PDOP = 0;
					}

					if (m_PDOP > 2) {
						globalVariable.iCount_PDOP_2++;
					}
				}
			}
		}

		return m_result;
	}
}

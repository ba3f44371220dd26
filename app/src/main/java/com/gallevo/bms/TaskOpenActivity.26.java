package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

    private Thread mThread_RecordStation7, mThread_RecordETC8, mThread_GPSHotStart,
            mThread_SpeedOver50Hint, mThread_StationInETC;

    private final static String data = "DATA";

    private GlobalVariable globalVariable;

    /**
     * Fallbacks used when a station's or the global radius string does not parse: 40 for
     * station-in, 150 for ETC entry, 80 for the speeding warning.
     */
    private float InRadius1 = 40, InRadius2 = 150, InRadius_GetinSpeedingWarning = 80;

    /**
     * Starts huge so the first measured distance always replaces it. StationIn only ever lowers
     * it.
     */
    private double MinDistance = 99999999.0D,
            RouteETCInMeter, RouteETCInLati, RouteETCInLong, StationInMeter,
            StationInMeter_Snap;
    /**
     * An index of -1 means no station was entered on the last scan.
     */
    private int iBreak = 0, iBreakCount = 0, iBreakCount1 = 0,
            RouteETCInIndex = -1, StationInIndex = -1;

    private String SendStationIDIn = "", SendStationInLat = "",
            SendStationInLong = "";

    private Thread SaveStationInLog, SaveVoucherOpenLog, SaveStationManualInLog, SendSnapGPS;

    /**
     * Converts to upper-case hex with at least two digits: 10 gives "0A", 255 gives "FF", 256
     * gives "100". Zero and negative input both give "00".
     */
    private static String decimaToHex(int decimal) {
        String a = "0123456789ABCDEF";
        String r = "";
        if (decimal > 0) {
            while (decimal > 0) {
                r = a.substring(decimal % 16, decimal % 16 + 1) + r;
                decimal = decimal / 16;
            }
            // Only a single-digit result is padded, so values above 255 come back with three or
            // more digits.
            if (r.equals("0") || r.equals("1") || r.equals("2")
                    || r.equals("3") || r.equals("4") || r.equals("5")
                    || r.equals("6") || r.equals("7") || r.equals("8")
                    || r.equals("9") || r.equals("A") || r.equals("B")
                    || r.equals("C") || r.equals("D") || r.equals("E")
                    || r.equals("F")) {
                r = "0" + r;
            }
        } else {
            r = "00";
        }
        return r;
    }

    /**
     * length must not exceed b.length. Each byte becomes 0..255, so (byte) 0xF0 becomes 240, not
     * -16.
     */
    private static int[] byteArrayToIntArray(byte[] b, int length) {
        int[] i = new int[length];
        for (int j = 0; j < length; j++) {
            i[j] = unsignedToBytes(b[j]);
        }
        return i;
    }

    private static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }


    /**
     * Scans the stations after iStationETCIndex for the first one within its InRadius2 of the
     * current fix. It uses the strLati2/strLong2 point, not the strLati1/strLong1 point that
     * StationIn uses. Returns the station index, or -1.
     */
    private int RouteETCIn() {
        RouteETCInIndex = -1;

        for (int i = globalVariable.iStationETCIndex + 1; i < globalVariable.iStationCount; i++) {
            RouteETCInMeter = gps2m(
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati2),
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong2),
                    globalVariable.tGPS.GPS_Lati,
                    globalVariable.tGPS.GPS_Long
            );
            // These hold the current fix from the last pass, not the station position.
            RouteETCInLati = globalVariable.tGPS.GPS_Lati;
            RouteETCInLong = globalVariable.tGPS.GPS_Long;

            try {
                InRadius2 = Float.valueOf(globalVariable.clsVaoucher.cbs[i].InRadius2);
            } catch (Exception e) {
                InRadius2 = 150;
            }

            // A station is accepted only once iStationETCIndex has reached its iCheckSeq.
            if (RouteETCInMeter <= InRadius2 && globalVariable.iStationETCIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                // Station 0 has no previous station, so only later stations clear the previous
                // station's out flag.
                if (i == 0) {
                    globalVariable.clsVaoucher.cbs[i].isSendStationIn1 = true;
                } else {
                    globalVariable.clsVaoucher.cbs[i].isSendStationIn1 = true;
                    globalVariable.clsVaoucher.cbs[i - 1].isSendStationOut1 = false;
                }

                SendStationIDIn = globalVariable.clsVaoucher.cbs[i].strStopUID;

                Thread mThread_StationInETC = new Thread(runStationInETC);
                mThread_StationInETC.start();
                globalVariable.clsThread.PlayStationIn(globalVariable.clsVaoucher.cbs[i].str路線編號,
                        globalVariable.clsVaoucher.cbs[i].str站名, globalVariable.clsVaoucher.cbs[i].strE站名, i,
                        globalVariable.clsVaoucher.cbs[i].strStopID);
                globalVariable.clsThread.PlayStationInBE168(i, globalVariable.clsVaoucher.cbs[i].strStopFileName);

                // Anchor for the snap line: StationIn later projects fixes onto the line from this
                // point to the station.
                globalVariable.RouteETCInLati_Snap = globalVariable.tGPS.GPS_Lati;
                globalVariable.RouteETCInLong_Snap = globalVariable.tGPS.GPS_Long;

                RouteETCInIndex = i;
                // ends the loop after this pass
                i = globalVariable.iStationCount;

                try {
                    if (globalVariable.clsBusStatus.Gps_Speed >= 20) {
                        // Speed is floored at 20, so the divisor is never zero. With InRadius2 =
                        // 150: at speed 20, iBreak = 150*7200/20000 = 54; at speed 60 it is 18.
                        iBreak = (int) (InRadius2 * 7200 / (globalVariable.clsBusStatus.Gps_Speed * 1000));
                    } else {
                        iBreak = (int) (InRadius2 * 7200 / (20 * 1000));
                    }
                } catch (Exception e) {
                    iBreak = 0;
                }

                // A new ETC entry restarts both break counters from zero.
                if (iBreakCount != 0) {
                    iBreakCount = 0;
                }
                if (iBreakCount1 != 0) {
                    iBreakCount1 = 0;
                }
            }

            // Whenever isCurWorking1 is not true, a RecordETC8 thread starts and the scan stops at
            // this station. Later stations are only reached on passes where the flag is true.
            if (globalVariable.clsThread.isCurWorking1 != true) {
                mThread_RecordETC8 = new Thread(runRecordETC8);
                mThread_RecordETC8.start();

                break;
            }//RecordETC

        }

        if (RouteETCInIndex >= globalVariable.iStationCount) {
            RouteETCInIndex = -1;
        }
        return RouteETCInIndex;
    }

    /**
     * Equal x values give 0, the same as a horizontal line.
     */
    public double getSlope(double x1, double y1, double x2, double y2) {
        double slope = 0;
        if (x1 != x2) {
            slope = (y2 - y1) / (x2 - x1);
        }
        return slope;
    }

    /**
     * The intercept is averaged from both points. For (0,1) and (2,5), slope 2 gives b =
     * (1+5-0-4)/2 = 1.
     */
    public double getB(double x1, double y1, double x2, double y2, double slope) {
        double b = 0;

        if (slope == 0) {
            b = (y1 + y2) / 2;
        } else {
            double result1 = slope * x1;
            double result2 = slope * x2;
            b = (y1 + y2 - result1 - result2) / (double) 2;
        }
        return b;
    }

    /**
     * Same projection as GPS_Snap, but only stores the result in the Snap1 fields and sends
     * nothing.
     */
    private void GPS_Snap1(double RouteETCInLati_Snap,
                           double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long) {
        try {
            double Slope = getSlope(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati), Double.parseDouble(Stop_Long));
            double Slope_B = getB(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati),
                    Double.parseDouble(Stop_Long), Slope);

            // Foot of the perpendicular from (Lati, Long) onto the line long = Slope*lat +
            // Slope_B. For the line y = x and point (2,0), the result is (1,1).
            double Projection_Lati = (Slope * Long + Lati - Slope * Slope_B)
                    / (Slope * Slope + 1);
            double Projection_Long = (Slope * Slope * Long + Slope * Lati + Slope_B)
                    / (Slope * Slope + 1);

            globalVariable.GPS_Lati_Snap1 = String.valueOf(Projection_Lati);
            globalVariable.GPS_Long_Snap1 = String.valueOf(Projection_Long);
        } catch (Exception e) {
        }
    }

    private void GPS_Snap(double RouteETCInLati_Snap,
                          double RouteETCInLong_Snap, String Stop_Lati, String Stop_Long, double Lati, double Long) {
        // Any parse failure is swallowed. The previous GPS_Lati_Snap/GPS_Long_Snap values stay in
        // place and nothing is sent.
        try {
            double Slope = getSlope(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati), Double.parseDouble(Stop_Long));
            double Slope_B = getB(RouteETCInLati_Snap, RouteETCInLong_Snap,
                    Double.parseDouble(Stop_Lati),
                    Double.parseDouble(Stop_Long), Slope);

            double Projection_Lati = (Slope * Long + Lati - Slope * Slope_B)
                    / (Slope * Slope + 1);
            double Projection_Long = (Slope * Slope * Long + Slope * Lati + Slope_B)
                    / (Slope * Slope + 1);

            globalVariable.GPS_Lati_Snap = String.valueOf(Projection_Lati);
            globalVariable.GPS_Long_Snap = String.valueOf(Projection_Long);

            SendSnapGPS = new SendSnapGPSThread(String.valueOf(Lati), String.valueOf(Long),
                    globalVariable.GPS_Lati_Snap, globalVariable.GPS_Long_Snap);
            SendSnapGPS.start();
        } catch (Exception e) {
        }
    }

    /**
     * Scans stations after iStationIndex and returns the first one entered, or -1. Entry can come
     * from a direct fix within InRadius1 (SetSnap 1), from a projected fix within InRadius1
     * (SetSnap 3), or be forced after poor PDOP (SetSnap 4).
     */
    private int StationIn() {
        Log.d("TaskOpen", "station in");
        StationInIndex = -1;

        int i;

        m:
        for (i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) {
            StationInMeter = gps2m(
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati1),
                    Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong1),
                    globalVariable.tGPS.GPS_Lati,
                    globalVariable.tGPS.GPS_Long);

            // Overwritten on every pass, so these hold the fix from the last station examined.
            SendStationInLat = String.valueOf(globalVariable.tGPS.GPS_Lati);
            SendStationInLong = String.valueOf(globalVariable.tGPS.GPS_Long);

            if (StationInMeter < MinDistance) {
                MinDistance = StationInMeter;
            }

            // ---- speeding warning when approaching the station -----
            if (globalVariable.GetinSpeedingWarningMeter.equals("0") == false) {
                try {
                    InRadius_GetinSpeedingWarning = Float.valueOf(globalVariable.GetinSpeedingWarningMeter);
                } catch (Exception e) {
                    InRadius_GetinSpeedingWarning = 80;
                }
                if (StationInMeter <= InRadius_GetinSpeedingWarning && globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                    // Speed source priority: DCR when enabled and on, else CAN when enabled and
                    // on, else GPS.
                    if (globalVariable.OpenDCR && globalVariable.isJasslinOn) { // OpenDCR
                        if (globalVariable.tGPS.iIntSpeed_DCR > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / DCR SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_DCR + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    } else if (globalVariable.OpenCan && globalVariable.isCanOn) { // Can
                        if (globalVariable.tGPS.iIntSpeed_Can > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / Can SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Can + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    } else { //GPS
                        if (globalVariable.tGPS.iIntSpeed_Temp > globalVariable.GetinSpeedingWarning) {
                            String Msg = " / GPS SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Temp + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;

                            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                            SaveVoucherOpenLog.start();

                            mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                            mThread_SpeedOver50Hint.start();
                        }
                    }
                }
            }
            // --------

            try {
                InRadius1 = Float.valueOf(globalVariable.clsVaoucher.cbs[i].InRadius1);
            } catch (Exception e) {
                InRadius1 = 40;
            }

            // In-Between Station
            if (StationInMeter <= InRadius1 && globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq) {

                SendMsg("SetSnap", "1");

                String Msg = " / Station In:" + globalVariable.clsVaoucher.cbs[i].str站名;
                SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                SaveVoucherOpenLog.start();

                if (globalVariable.iCount_PDOP_1 != 0) {
                    globalVariable.iCount_PDOP_1 = 0;
                }
                if (globalVariable.clsVaoucher.cbs[i].isSnapIn) {
                    globalVariable.clsVaoucher.cbs[i].isSnapIn = false;
                }
                if (globalVariable.iCount_PDOP_99_1 != 0) {
                    globalVariable.iCount_PDOP_99_1 = 0;
                }
                if (globalVariable.clsVaoucher.cbs[i].isManualIn) {
                    globalVariable.clsVaoucher.cbs[i].isManualIn = false;
                }

                globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                        globalVariable.clsVaoucher.cbs[i].strLong);

                StationInIndex = i;
                // Ends the loop after this pass. The record check below still runs once.
                i = globalVariable.iStationCount;
            } else {

                // Snapping is tried only for the station that RouteETCIn last entered.
                if (globalVariable.iStationIndex >= globalVariable.clsVaoucher.cbs[i].iCheckSeq && i == globalVariable.iStationETCIndex) {

                    // ---- GPS Snap ----
                    if (globalVariable.iCount_PDOP_1 > 2) {

                        SendMsg("SetSnap", "2");

                        GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap,
                                globalVariable.clsVaoucher.cbs[i].strLati1,
                                globalVariable.clsVaoucher.cbs[i].strLong1,
                                globalVariable.tGPS.GPS_Lati,
                                globalVariable.tGPS.GPS_Long);

                        // Get Snap GPS
                        StationInMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLati1),
                                Double.parseDouble(globalVariable.clsVaoucher.cbs[i].strLong1),
                                Double.parseDouble(globalVariable.GPS_Lati_Snap),
                                Double.parseDouble(globalVariable.GPS_Long_Snap));

                        // ---- speeding warning when approaching the station -----
                        if (globalVariable.GetinSpeedingWarningMeter.equals("0") == false) {
                            try {
                                InRadius_GetinSpeedingWarning = Float.valueOf(globalVariable.GetinSpeedingWarningMeter);
                            } catch (Exception e) {
                                InRadius_GetinSpeedingWarning = 80;
                            }

                            if (StationInMeter_Snap <= InRadius_GetinSpeedingWarning) {

                                if (globalVariable.OpenDCR && globalVariable.isJasslinOn) { // OpenDCR
                                    if (globalVariable.tGPS.iIntSpeed_DCR > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap DCR SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_DCR + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                } else if (globalVariable.OpenCan && globalVariable.isCanOn) { // Can
                                    if (globalVariable.tGPS.iIntSpeed_Can > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap Can SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Can + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;
                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                } else { //GPS
                                    if (globalVariable.tGPS.iIntSpeed_Temp > globalVariable.GetinSpeedingWarning) {
                                        String Msg = " / Snap GPS SpeedOver50Hint: " + globalVariable.tGPS.iIntSpeed_Temp + " / " + globalVariable.GetinSpeedingWarning + " / " + globalVariable.clsVaoucher.cbs[i].str站名;

                                        SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
                                        SaveVoucherOpenLog.start();

                                        mThread_SpeedOver50Hint = new Thread(runSpeedOver50Hint);
                                        mThread_SpeedOver50Hint.start();
                                    }
                                }
                            }
                        }
                        // --------

                        if (StationInMeter_Snap <= InRadius1) {  // In-Between Station

                            SendMsg("SetSnap", "3");

                            if (globalVariable.iCount_PDOP_1 != 0) {
                                globalVariable.iCount_PDOP_1 = 0;
                            }
                            if (globalVariable.clsVaoucher.cbs[i].isSnapIn == false) {
                                globalVariable.clsVaoucher.cbs[i].isSnapIn = true;
                            }
                            if (globalVariable.iCount_PDOP_99_1 != 0) {
                                globalVariable.iCount_PDOP_99_1 = 0;
                            }
                            if (globalVariable.clsVaoucher.cbs[i].isManualIn) {
                                globalVariable.clsVaoucher.cbs[i].isManualIn = false;
                            }

                            SaveStationInLog = new SaveStationInLogThread(i);
                            SaveStationInLog.start();

                            globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                                    globalVariable.clsVaoucher.cbs[i].strLong);

                            StationInIndex = i;
                            i = globalVariable.iStationCount;

                        } else { // 定位中  (Being positioned状态)

                            // Four consecutive passes with PDOP above 99 force the arrival.
                            // isManualIn is set and a GPS hot start is requested.
                            if (globalVariable.iCount_PDOP_99_1 > 3) {

                                SendMsg("SetSnap", "4");

                                if (globalVariable.iCount_PDOP_1 != 0) {
                                    globalVariable.iCount_PDOP_1 = 0;
                                }
                                if (globalVariable.clsVaoucher.cbs[i].isSnapIn) {
                                    globalVariable.clsVaoucher.cbs[i].isSnapIn = false;
                                }
                                if (globalVariable.iCount_PDOP_99_1 != 0) {
                                    globalVariable.iCount_PDOP_99_1 = 0;
                                }
                                if (globalVariable.clsVaoucher.cbs[i].isManualIn == false) {
                                    globalVariable.clsVaoucher.cbs[i].isManualIn = true;
                                }

                                SaveStationManualInLog = new SaveStationManualInLogThread(i);
                                SaveStationManualInLog.start();

                                mThread_GPSHotStart = new Thread(runGPSHotStart);
                                mThread_GPSHotStart.start();

                                globalVariable.tGPS.StationInGPS(globalVariable.clsVaoucher.cbs[i].strLati,
                                        globalVariable.clsVaoucher.cbs[i].strLong);

                                StationInIndex = i;
                                i = globalVariable.iStationCount;
                            } else {

                                double dPDOP_99 = 0;
                                try {
                                    dPDOP_99 = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
                                } catch (Exception ex) {
                                    dPDOP_99 = 0;
                                }

                                // A PDOP of 99 or less, or one that does not parse, restarts the
                                // count, so only an unbroken run triggers the forced arrival.
                                if (dPDOP_99 > 99) {
                                    globalVariable.iCount_PDOP_99_1++;
                                } else {
                                    globalVariable.iCount_PDOP_99_1 = 0;
                                }

                            }
                        }

                    } else {

                        double dPDOP = 0;
                        try {
                            dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
                        } catch (Exception ex) {
                            dPDOP = 0;
                        }

                        // This counter is never reset by a good PDOP here, only when a station is
                        // entered. Text that does not parse counts as 0 and is not counted.
                        if (dPDOP > 2) {
                            globalVariable.iCount_PDOP_1++;
                        }
                    }

                }
            }

            // As in RouteETCIn, when isCurWorking is not true a RecordStation7 thread starts and
            // the scan stops at this station.
            if (globalVariable.clsThread.isCurWorking != true) {
                mThread_RecordStation7 = new Thread(runRecordStation7);
                mThread_RecordStation7.start();

                break m;
            }//RecordStation
        }

        if (StationInIndex >= globalVariable.iStationCount) {
            StationInIndex = -1;
        }
        return StationInIndex;
    }

}

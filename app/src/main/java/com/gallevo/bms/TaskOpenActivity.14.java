package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity holding the runnables that report station events to the web service. It keeps station
 * data that could not be uploaded in clsTS and in StationData.txt.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

    private GlobalVariable globalVariable;
    private Thread SaveVoucherOpenLog;
    private SimpleDateFormat sdf1;

    private double RouteETCOutLati;
    private double RouteETCOutLong;

    private double RouteETCOutLati1;
    private double RouteETCOutLong1;

    private String StationDate;
    private Date dt1;
    private String StationDateETC;
    private Date dt1ETC;

    /**
     * Station IDs and coordinates are read by the runnables when they run, so they must be
     * assigned before each run. They start as empty strings.
     */
    private String SendStationIDOut = "";
    private String SendStationIDOut1 = "";

    private String SendStationOutLat = "";
    private String SendStationOutLong = "";

    /**
     * Builds a station-departure record for the station at iStationIndex and sends it to
     * UpdateBUSNowStation_20200210. sdf1 and globalVariable must be set before this runs, or the
     * first access throws.
     */
    private Runnable runStationOut = new Runnable() {
        @Override
        public void run() {
            // The station name is read through iStationIndex at the moment of logging. It is read
            // again in each later log message rather than taken from a captured copy.
            String Msg = " / runStationOut Start / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
            SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg);
            SaveVoucherOpenLog.start();

            // The timestamp is taken once and reused for both the request and the saved file line.
            dt1 = new Date();
            StationDate = sdf1.format(dt1.getTime());

            List<NameValuePair> params = new ArrayList<>();
            String Temp_bus_no = "";
            // LRMBusNo takes priority for bus_no. The configured bus number is used only when
            // LRMBusNo is empty. The ETC runnables below apply the same rule.
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
                Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
                Temp_bus_no = globalVariable.LRMBusNo;
            }

            params.add(new BasicNameValuePair("enter_date", StationDate));
            String Temp_enter_date = StationDate;

            params.add(new BasicNameValuePair("onsite", "false"));
            String Temp_onsite = "false";

            params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));
            String Temp_now_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID;

            String Temp_next_station;
            // At the last stop there is no following entry, so next_station is sent as an empty
            // string instead of reading past the end of cbs. For example, with iStationCount 10
            // and iStationIndex 9, next_station is "".
            if (globalVariable.iStationIndex >= globalVariable.iStationCount - 1) {
                params.add(new BasicNameValuePair("next_station", ""));
                Temp_next_station = "";
            } else {
                params.add(new BasicNameValuePair("next_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID));
                Temp_next_station = globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex + 1].strStopUID;
            }

            params.add(new BasicNameValuePair("Getoff_Counter", ""));
            String Temp_Getoff_Counter = "";

            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
            String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

            String Temp_vpk;
            // A VPK of "0" means strBusVPKUUID is sent in its place. Any other value is sent as
            // is.
            if (globalVariable.strBusVPK.equals("0") == true) {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
                Temp_vpk = globalVariable.strBusVPKUUID;
            } else {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
                Temp_vpk = globalVariable.strBusVPK;
            }

            params.add(new BasicNameValuePair("latitude", SendStationOutLat));
            String Temp_latitude = SendStationOutLat;

            params.add(new BasicNameValuePair("longitude", SendStationOutLong));
            String Temp_longitude = SendStationOutLong;

            params.add(new BasicNameValuePair("manual", "false"));
            String Temp_manual = "false";

            int tempStationIndex = globalVariable.iStationIndex;
            // The upload is attempted only while isConnecting is at most 5. Above that, no request
            // is made and the record goes straight to the local queue and file in the else branch.
            if (globalVariable.isConnecting <= 5) {
                // A null result from GetNewTCWebService is treated as a failed upload. Any
                // non-null result counts as success.
                if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params) == null) {
                    String Msg1 = " / runStationOut Fail 1 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                    SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                    SaveVoucherOpenLog.start();

                    // Upload failed: queue the record and append it to the local station file
                    ClassSaveStation CSS = new ClassSaveStation();
                    CSS.SaveStationParams = params;

                    globalVariable.clsTS.AddStationData(CSS);

                    try {
                        Log.d("mika", "runStationOut Save Start");

                        // The second argument true opens the file in append mode, so earlier saved
                        // records are kept.
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                        // One line per record, with fields in the same order as params: bus_no,
                        // enter_date, onsite, now_station, next_station, Getoff_Counter,
                        // trip_distance, vpk, latitude, longitude, manual. The line ends with
                        // CRLF, and the Temp_ copies exist so this line matches what was sent.
                        mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                                Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                                Temp_manual + "\r\n");

                        mFileWriter.close();

                        Log.d("mika", "runStationOut Save Finish");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("mika", "runStationOut Save err:" + e);
                    }
                } else {
                    String Msg1 = " / runStationOut Success / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                    SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                    SaveVoucherOpenLog.start();
                }
            } else {
                // Same save path as the failed-upload branch above, taken without attempting the
                // request.
                String Msg1 = " / runStationOut Fail 2 / " + globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名;
                SaveVoucherOpenLog = new SaveVoucherOpenLogThread(Msg1);
                SaveVoucherOpenLog.start();

                ClassSaveStation CSS = new ClassSaveStation();
                CSS.SaveStationParams = params;

                globalVariable.clsTS.AddStationData(CSS);

                try {
                    Log.d("mika", "runStationOut Save Start");

                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                    mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                            Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                            Temp_manual + "\r\n");

                    mFileWriter.close();

                    Log.d("mika", "runStationOut Save Finish");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mika", "runStationOut Save err:" + e);
                }
            }
        }
    };

    /**
     * Sends a departure record for SendStationIDOut through the same service and falls back to the
     * same queue and file as runStationOut.
     */
    private Runnable runStationOutETC2 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            String Temp_bus_no = "";
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
                Temp_bus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
                Temp_bus_no = globalVariable.LRMBusNo;
            }

            params.add(new BasicNameValuePair("enter_date", StationDateETC));
            String Temp_enter_date = StationDateETC;

            params.add(new BasicNameValuePair("onsite", "false"));
            String Temp_onsite = "false";

            params.add(new BasicNameValuePair("now_station", SendStationIDOut));
            String Temp_now_station = SendStationIDOut;

            // This variant has no next station to look up. next_station is the fixed value
            // "arrival", and now_station comes from SendStationIDOut rather than cbs.
            params.add(new BasicNameValuePair("next_station", "arrival"));
            String Temp_next_station = "arrival";

            params.add(new BasicNameValuePair("Getoff_Counter", ""));
            String Temp_Getoff_Counter = "";

            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));
            String Temp_trip_distance = String.valueOf(globalVariable.strTripDistance);

            String Temp_vpk;
            if (globalVariable.strBusVPK.equals("0") == true) {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
                Temp_vpk = globalVariable.strBusVPKUUID;
            } else {
                params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
                Temp_vpk = globalVariable.strBusVPK;
            }

            // Coordinates come from the RouteETCOut fields as doubles, not from the SendStationOut
            // strings used by runStationOut.
            params.add(new BasicNameValuePair("latitude", String.valueOf(RouteETCOutLati)));
            String Temp_latitude = String.valueOf(RouteETCOutLati);

            params.add(new BasicNameValuePair("longitude", String.valueOf(RouteETCOutLong)));
            String Temp_longitude = String.valueOf(RouteETCOutLong);

            params.add(new BasicNameValuePair("manual", "false"));
            String Temp_manual = "false";

            int tempStationETCIndex = globalVariable.iStationETCIndex;

            // If the request fails or is skipped, the record is both added to clsTS and appended
            // to the file. Unlike runStationOut, nothing is logged through
            // SaveVoucherOpenLogThread on either outcome.
            if (globalVariable.isConnecting <= 5) {
                if (globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210", params) == null) {
                    ClassSaveStation CSS = new ClassSaveStation();
                    CSS.SaveStationParams = params;

                    globalVariable.clsTS.AddStationData(CSS);

                    try {
                        Log.d("mika", "runStationOutETC2 Save Start");

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                        mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                                Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                                Temp_manual + "\r\n");

                        mFileWriter.close();

                        Log.d("mika", "runStationOutETC2 Save Finish");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("mika", "runStationOutETC2 Save err:" + e);
                    }
                }
            } else {
                ClassSaveStation CSS = new ClassSaveStation();
                CSS.SaveStationParams = params;

                globalVariable.clsTS.AddStationData(CSS);

                try {
                    Log.d("mika", "runStationOutETC2 Save Start");

                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", true);
                    mFileWriter.write(Temp_bus_no + "," + Temp_enter_date + "," + Temp_onsite + "," + Temp_now_station + "," + Temp_next_station + "," +
                            Temp_Getoff_Counter + "," + Temp_trip_distance + "," + Temp_vpk + "," + Temp_latitude + "," + Temp_longitude + "," +
                            Temp_manual + "\r\n");

                    mFileWriter.close();

                    Log.d("mika", "runStationOutETC2 Save Finish");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mika", "runStationOutETC2 Save err:" + e);
                }
            }
        }
    };

    /**
     * dt1ETC and StationDateETC are fields shared by all the ETC runnables. Each run overwrites
     * them before building its own params.
     */
    private Runnable runStationOutETC = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "false"));
            // station_id packs four values joined by "/": SendStationIDOut, latitude, longitude
            // and trip distance. For example, an ID of "A1" with 25.0, 121.5 and 1234 gives
            // "A1/25.0/121.5/1234". String.valueOf on a double always prints at least one decimal
            // place.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut+"/"+String.valueOf(RouteETCOutLati)+"/"+String.valueOf(RouteETCOutLong)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            // Broadcast records use a stricter threshold than station updates (<= 1 instead of <=
            // 5). When it is exceeded, the record is dropped rather than queued or written to the
            // file.
            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    /**
     * Sends a RecordBroadcast entry for SendStationIDOut1. No fallback is kept when sending is
     * skipped.
     */
    private Runnable runStationOutETCIndex = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // Unlike runStationOutETC, this record uses the *1 fields (SendStationIDOut1,
            // RouteETCOutLati1, RouteETCOutLong1) and sets onsite to true. The text appended to
            // the ID is what separates it from the other two onsite records.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"站序進站"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    private Runnable runStationOutETC1 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // This has the same layout as runStationOutETCIndex but a different suffix after
            // SendStationIDOut1.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"進站"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

    private Runnable runStationOutETC1000 = new Runnable() {
        @Override
        public void run() {
            dt1ETC = new Date();
            StationDateETC = sdf1.format(dt1ETC.getTime());

            List<NameValuePair> params = new ArrayList<>();
            if (globalVariable.LRMBusNo.equals("") == true) {
                params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
            } else {
                params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
            }

            params.add(new BasicNameValuePair("datetime", StationDateETC));
            params.add(new BasicNameValuePair("onsite", "true"));
            // This has the same layout as runStationOutETCIndex but a different suffix after
            // SendStationIDOut1.
            params.add(new BasicNameValuePair("station_id", SendStationIDOut1+"大於1000"+"/"+String.valueOf(RouteETCOutLati1)+"/"+String.valueOf(RouteETCOutLong1)+"/"+String.valueOf(globalVariable.strTripDistance)));
            params.add(new BasicNameValuePair("trip_distance", String.valueOf(globalVariable.strTripDistance)));

            if (globalVariable.isConnecting <= 1) {
                globalVariable.GetNewTCWebService("Record.asmx/RecordBroadcast", params);
            }
        }
    };

}

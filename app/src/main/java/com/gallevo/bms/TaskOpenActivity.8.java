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
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

	private GlobalVariable globalVariable;
	private Thread mThread_StationInETC;
	private Thread mThread_StationOutETC;
	private Thread mThread_RecordETC;
	private Thread mThread_RecordETC1;
	private Thread mThread_RecordETC2;
	private Thread mThread_RecordETC3;
	private Thread mThread_RecordETC4;
	private Thread mThread_RecordETC5;
	private boolean RouteETCbl = false;
	private boolean RouteETCbl1 = false;

	private int RouteETCCheckIndex = -1;

	private boolean isHigh1000 = false;

	/**
	 * Overwrites ETCIndex.txt with the current station index as decimal text, so index 7 leaves
	 * "7". A write failure is only printed, and the file keeps whatever it held before.
	 */
	private Runnable runSaveETCIndex = new Runnable(){
		@Override
		public void run() {
			try {
	            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/ETCIndex.txt"
	            		, false);
	            mFileWriter.write(globalVariable.iStationETCIndex+"");
	            mFileWriter.close();
	    	} catch (IOException e) {
	            e.printStackTrace();
	    	}
		}
	};

	private Runnable runCheckRouteETC = new Runnable() {

		@Override
		public void run() {
			Log.d("dev", "etc test");
			// At the last station (index iStationCount - 1) the flag is cleared first, so the loop
			// below never runs.
			if(globalVariable.iStationETCIndex == globalVariable.iStationCount - 1) {
				globalVariable.clsThread.isCurWorking1 = false;
			}
			SendRecordETC = globalVariable.clsConfig.cfgEMMC.strBusNo + "/isCurWorking1:" + globalVariable.clsThread.isCurWorking1;
    		mThread_RecordETC = new Thread(runRecordETC);
			mThread_RecordETC.start();

			// Each pass handles one station: wait for arrival, publish the index, then wait for
			// the out-checks. Clearing isCurWorking1 from elsewhere ends the pass at the next
			// check.
			while (globalVariable.clsThread.isCurWorking1) {
				RouteETCCheckIndex = -1;
				SendRecordETC1 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/isCurWorking1:" + globalVariable.clsThread.isCurWorking1 + "/RouteETCCheckIndex:" + RouteETCCheckIndex +
							"/iStationETCIndex:" + globalVariable.iStationETCIndex;
	    		mThread_RecordETC1 = new Thread(runRecordETC1);
	    		mThread_RecordETC1.start();

				if(isHigh1000)
				{
					isHigh1000 = false;
				}

				// Poll the sensor, waiting up to five 200 ms steps while work goes on
				while ((RouteETCCheckIndex == -1) && globalVariable.clsThread.isCurWorking1) {
					RouteETCCheckIndex = RouteETCIn();
					// A poll waits up to 1000 ms in five 200 ms steps. Each step is skipped once
					// the flag clears, so a stop is noticed within about 200 ms.
					if (globalVariable.clsThread.isCurWorking1) {
	                    globalVariable.Sleep(200);
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
						if (globalVariable.clsThread.isCurWorking1) {
		                    globalVariable.Sleep(200);
						}
					} else {
						globalVariable.Sleep(100);
					}
				} // while ((RouteETCCheckIndex == -1) && globalVariable.clsThread.isCurWorking1)

				// The flag can clear during polling. The exit is recorded on its own thread before
				// leaving.
				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_RecordETC3 = new Thread(runRecordETC3);
    	    		mThread_RecordETC3.start();
    	    		break;
				}

				if (globalVariable.clsThread.isCurWorking1) {
					// The shared index changes only after RouteETCIn returned something other than
					// -1.
					globalVariable.iStationETCIndex = RouteETCCheckIndex;
				}

				// Reaching the last station, e.g. index 9 of 10, runs the station-in and save
				// steps once more, then stops. Out-detection is never awaited there.
				if (globalVariable.clsThread.isCurWorking1
						&& globalVariable.iStationETCIndex >= globalVariable.iStationCount - 1) {

					mThread_StationInETC = new Thread(runStationInETC1);
					mThread_StationInETC.start();

					Thread mThread_SaveETCIndex = new Thread(runSaveETCIndex);
					mThread_SaveETCIndex.start();

    	    		mThread_RecordETC2 = new Thread(runRecordETC2);
    	    		mThread_RecordETC2.start();

					if (globalVariable.clsThread.isCurWorking1) {
						globalVariable.clsThread.isCurWorking1 = false;
					}
					break;
				}

				// The station-in and save threads run independently, and neither waits for the
				// other.
				if (globalVariable.clsThread.isCurWorking1) {
					mThread_StationInETC = new Thread(runStationInETC1);
					mThread_StationInETC.start();
				}

				if(globalVariable.clsThread.isCurWorking1) {
					Thread mThread_SaveETCIndex = new Thread(runSaveETCIndex);
					mThread_SaveETCIndex.start();
				}

				RouteETCbl1 = false;
				while (!RouteETCbl1 && globalVariable.clsThread.isCurWorking1) {
					RouteETCbl1 = RouteETCOut1(RouteETCCheckIndex);
					if(globalVariable.clsThread.isCurWorking1) {
					    globalVariable.Sleep(200);
						if(globalVariable.clsThread.isCurWorking1) {
							globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
						}
					} else {
						globalVariable.Sleep(100);
					}
				} // while (!RouteETCbl1 && globalVariable.clsThread.isCurWorking1)

				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_RecordETC4 = new Thread(runRecordETC4);
    	    		mThread_RecordETC4.start();
    	    		break;
				}

				// When isHigh1000 is set, only RouteETCOut1 has to succeed before the next
				// station.
				if (!isHigh1000) {
					RouteETCbl = false;
					while (!RouteETCbl && globalVariable.clsThread.isCurWorking1) {
						RouteETCbl = RouteETCOut(RouteETCCheckIndex);
						if(globalVariable.clsThread.isCurWorking1) {
						    globalVariable.Sleep(200);
							if(globalVariable.clsThread.isCurWorking1) {
								globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
							if(globalVariable.clsThread.isCurWorking1) {
							    globalVariable.Sleep(200);
							}
						} else {
							globalVariable.Sleep(100);
						}
					} // while (!RouteETCbl && globalVariable.clsThread.isCurWorking1)
				} // if (!isHigh1000)

				if(!globalVariable.clsThread.isCurWorking1) {
    	    	    mThread_RecordETC5 = new Thread(runRecordETC5);
    	    	    mThread_RecordETC5.start();
    	    	    break;
				}

				if(!globalVariable.clsThread.isCurWorking1) {
    	    		mThread_StationOutETC = new Thread(runStationOutETC2);
    	    		mThread_StationOutETC.start();
	    		}

			} // while (globalVariable.clsThread.isCurWorking1)

		}

	};

    private String SendRecordETC = "";

    private String SendRecordETC1 = "";

    private Runnable runRecordAddStationByHand = new Runnable() {
		@Override
		public void run() {
			String strXML = null;

	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

	        String strDate = "";
	        Date dt = new Date();
	        // If the device date is not trusted, the clock time is kept but the date part comes
	        // from strTodayDate.
	        if(globalVariable.isDateCorrect){
		        strDate = sdf.format(dt.getTime());
	        }else{
	        	int iIndex = sdf.format(dt.getTime()).indexOf(" ");
	        	strDate = globalVariable.strTodayDate +" "+ sdf.format(dt.getTime()).substring(iIndex);
	        }

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			params.add(new BasicNameValuePair("RequestTime", strDate));
			// iStationIndex must be a valid index into cbs, or this throws before any request.
			params.add(new BasicNameValuePair("now_station", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].strStopUID));

			// Retries every 6 s with no limit until the service returns non-null. Only null counts
			// as failure.
			while (strXML == null)
			{
				strXML = globalVariable.GetNewTCWebService(
						"Record.asmx/RecordManualGetIn", params);

				if (strXML == null)
				{
					Thread.yield();

                    globalVariable.SleepMain(6000);

				}
			}

		}
    };

}

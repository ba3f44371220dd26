package com.gallevo.bms;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF 
{
	private String Tempbus_no;
	private String Tempemp_ID;
	private String Tempmileage;
	private String Tempmileage_date;

	public ClassBE168 clsBE168;
	public ClassBusStatus clsBusStatus;
	public ClassConfig clsConfig;
	public ClassJasslin clsJasslin;
	public ClassTempSave clsTS;

	private Date dtMileage;
	private SimpleDateFormat sdfMileage;
	private String strDateMileage;

	public TcePackage tPackage;

	public LocationManager lm;

	public String strBE168Ver = "";
	public boolean isJasslinOn = false;
	public boolean isGPSStatusGood_Accuracy = false;
	public boolean isGPSStatusGood_SNR = false;

	public String TotalMileage_Server = "";
	public double dTotalMileage_Server = 0.0;

	public String TotalMileage_Local = "";
	public double dTotalMileage_Local = 0.0;

	public boolean isRunning_LocationListener = false;
	public String LRMDriverId = "";
	public String LRMBusNo = "";

	public int iGpsCount = 0;

	public int iVolumeValue = 100;

	public double TripDistance = 0.0;
	public double TotalKMDistance = 0.0;
	public double SecondDistance = 0.0;
	public String strSecondDistance = "0";
	public String strTripDistance = "0";
	public String strTotalKMDistance = "0";
	public DecimalFormat Distancedf = new DecimalFormat("0.000");
	public DecimalFormat df1 = new DecimalFormat("###0.00");
	public boolean isRunningMileageCalculate = false;
	public boolean isMileageCalculateOK = true;  

	public int iTPMSTempature6 = 0;
	public int iTPMSBatteryVoltage6 = 0;

	public String DVR_HD_Status = "1";
	public String DVR_recording_status = "1";

	public String DVR_Frame_loss = "";
	public String DVR_Frame_loss_Binary = "";
	public String DVR_Frame_loss_1 = "1";
	public String DVR_Frame_loss_2 = "1";
	public String DVR_Frame_loss_3 = "1";
	public String DVR_Frame_loss_4 = "1";
	public String DVR_Frame_loss_5 = "1";
	public String DVR_Frame_loss_6 = "1";
	public String DVR_Frame_loss_7 = "1";
	public String DVR_Frame_loss_8 = "1";

	public String DVR_Recording_CH = "";
	public String DVR_Recording_CH_Binary = "";
	public String DVR_Recording_CH_1 = "1";
	public String DVR_Recording_CH_2 = "1";
	public String DVR_Recording_CH_3 = "1";
	public String DVR_Recording_CH_4 = "1";
	public String DVR_Recording_CH_5 = "1";
	public String DVR_Recording_CH_6 = "1";
	public String DVR_Recording_CH_7 = "1";
	public String DVR_Recording_CH_8 = "1";

	public String DVR_Channel_enable = "";
	public String DVR_Channel_enable_Binary = "";
	public String DVR_Channel_enable_1 = "";
	public String DVR_Channel_enable_2 = "";
	public String DVR_Channel_enable_3 = "";
	public String DVR_Channel_enable_4 = "";
	public String DVR_Channel_enable_5 = "";
	public String DVR_Channel_enable_6 = "";
	public String DVR_Channel_enable_7 = "";
	public String DVR_Channel_enable_8 = "";

	public boolean isSerial = false;

	public String[] BE168_File_Type = new String[300];
	public String[] BE168_File_Name = new String[300];
	public String[] BE168_MD5 = new String[300];
	public int BE168DownloadNum = 0;
	
	private String strDate_GPS = "";
	private String strDate_GPS_New = "";

	private BufferedReader brVol = null;

	private BufferedReader brMileage = null;
	private Thread SaveMileageLog;




	private Runnable runSetLocationListener = new Runnable() {
		public void run() {
			// Retry every 10 s until GPS is enabled and the listener is registered
			while (isRunning_LocationListener) {
				// lm must be assigned before this runnable starts.
				boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (isGPSEnabled == true) {
					SetLocationListener();
					if (isRunning_LocationListener == true) {
						isRunning_LocationListener = false;
					}
				}

				Sleep(10000);
			}
		}
	};



	private Runnable runGetVolumeData = new Runnable() {
		public void run() {
			String strTemp = "";

			try {
				brVol = new BufferedReader(new FileReader("/mnt/sdcard/BMS/VolumeData.txt"));

				String line = "";

				while ((line = brVol.readLine()) != null) {
					strTemp = line;
					// The last line of the file wins. A line that is not a number ends reading and
					// keeps the value read before it.
					iVolumeValue = Integer.valueOf(strTemp);
				}

				brVol.close();

			} catch (Exception e) {
				Log.d("morgan", "runGetVolumeData err:" + e);
			}

			// Raises any stored volume below 88 up to 88; higher values are not capped.
			if (iVolumeValue < 88) {
				iVolumeValue = 88;
			}

			// Wait until the BE168 reports its version, then apply the volume once
			boolean isRunning_Volume = true;
			while (isRunning_Volume) {

				// The BE168 version string stays blank until the device answers, so the volume is
				// only sent once it is set.
				if (!strBE168Ver.equals("")) {
					clsBE168.BE168IF.SetVol(iVolumeValue);

					if (isRunning_Volume == true) {
						isRunning_Volume = false;
					}

				}

				Sleep(1000);
			}

		}
	};

	private SensorEventListener sensorEL = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {


			// Copies the x, y and z axes from the sensor event in that order.
			clsBusStatus.mdt_Sensor_Gx = event.values[0];

			clsBusStatus.mdt_Sensor_Gy = event.values[1];

			clsBusStatus.mdt_Sensor_Gz = event.values[2];

		}

	};

	private LocationListener funLL = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {



			iGpsCount++;

			Log.d("gpstest", "LocationListener GPS:" + location.getLatitude() + "," + location.getLongitude());


			float fAccuracy = location.getAccuracy();
			clsBusStatus.Gps_Accuracy = String.valueOf(fAccuracy);
			Log.d("morgan", "Gps_Accuracy:" + clsBusStatus.Gps_Accuracy);
			// getAccuracy is in metres, so only fixes within 10 m count as good.
			if (fAccuracy < 10) {
				isGPSStatusGood_Accuracy = true;
			} else {
				isGPSStatusGood_Accuracy = false;
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	private Runnable runMileageCalculate = new Runnable() {
		public void run() {
			// Once per second: speed (km/h) / 3600 is the distance covered in km;
			// every 0.5 km the total is saved and sent to the server
			while (isRunningMileageCalculate) {

				Log.d("morgan", "runMileageCalculate");

				try {
					if (isMileageCalculateOK) {
						if (isJasslinOn) {
							// A speed above 120 adds no distance for that second, but the loop
							// still runs.
							if (clsJasslin.NowSpeed <= 120.00) {
								// Rounds each second's distance to three decimals, so 60 km/h
								// gives 0.016666… km, stored as "0.017" and added as 0.017.
								SecondDistance = clsJasslin.NowSpeed / 3600.0;
								strSecondDistance = Distancedf
										.format(SecondDistance);
								try {
									SecondDistance = Double
											.valueOf(strSecondDistance);
								} catch (Exception e) {
									SecondDistance = 0;
								}
								TripDistance += SecondDistance;
								strTripDistance = Distancedf
										.format(TripDistance);
								TotalKMDistance += SecondDistance;
								strTotalKMDistance = Distancedf
										.format(TotalKMDistance);

								// The 0.5 km step is moved into the running total, which is kept
								// to two decimals by df1. For example, 1234.50 plus 0.501 gives
								// "1235.00".
								if (TotalKMDistance >= 0.50) {

									dTotalMileage_Local += TotalKMDistance;
									TotalMileage_Local = df1
											.format(dTotalMileage_Local);

									tPackage.mTceMonitor.fMileage = Float
											.valueOf(TotalMileage_Local);
									// Mileage is the total in hundredths, cut to a whole number by
									// the long cast. For example, 1235.00 gives 123500.
									tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
									tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;



									try {
										// The file is overwritten each time so it holds only the
										// latest total; runGetMileage reads it back at start.
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TotalMileage.txt",false);
										mFileWriter.write(TotalMileage_Local);
										mFileWriter.close();
										// Runs sync so the written total reaches storage even if
										// power is lost soon after.
										sdMileage = Runtime.getRuntime().exec("sync");
									} catch (IOException e) {
										e.printStackTrace();
									}


									// Each 0.5 km step starts a new send thread, so sends can
									// overlap when the network is slow.
									mThread_SendMileage = new Thread(runSendMileage_New);
									mThread_SendMileage.start();

									// Resets the step counter after the total is saved and handed
									// to the sender, so the same distance is not counted twice.
									if (TotalKMDistance > 0) {
										TotalKMDistance = 0;
									}

								}

							}
						} else {

							// On GPS, distance is counted only while both the accuracy and SNR
							// flags are true; seconds with poor fixes add nothing.
							if (isGPSStatusGood_Accuracy && isGPSStatusGood_SNR) {

								SecondDistance = clsBusStatus.Gps_Speed / 3600.0;
								strSecondDistance = Distancedf
										.format(SecondDistance);

								try {
									SecondDistance = Double
											.valueOf(strSecondDistance);
								} catch (Exception e) {
									SecondDistance = 0;
								}
								TripDistance += SecondDistance;
								strTripDistance = Distancedf
										.format(TripDistance);
								TotalKMDistance += SecondDistance;
								strTotalKMDistance = Distancedf
										.format(TotalKMDistance);

								if (TotalKMDistance >= 0.50) {

									dTotalMileage_Local += TotalKMDistance;
									TotalMileage_Local = df1
											.format(dTotalMileage_Local);
									tPackage.mTceMonitor.fMileage = Float.valueOf(TotalMileage_Local);
									tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
									tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;


									try {
										FileWriter mFileWriter = new FileWriter( "/mnt/sdcard/BMS/TotalMileage.txt", false);
										mFileWriter.write(TotalMileage_Local);
										mFileWriter.close();
										sdMileage = Runtime.getRuntime().exec("sync");
									} catch (IOException e) {
										e.printStackTrace();
									}

									mThread_SendMileage = new Thread(runSendMileage_New);
									mThread_SendMileage.start();

									if (TotalKMDistance > 0) {
										TotalKMDistance = 0;
									}

								}
							}
						}
					}
				} catch (Exception e) {
				}

				Sleep(1000);
			}
		}
	};

	private Runnable runSendMileage_New = new Runnable() {

		public void run() {


			// The timestamp is always written in UTC+8, whatever the device's own time zone is.
			sdfMileage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdfMileage.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dtMileage = new Date();
			strDateMileage = sdfMileage.format(dtMileage.getTime());


			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// A driver ID from the LRM, when set, takes the place of the one in the config.
			if (LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",clsConfig.cfgSD.strDriID));
			} else {
				params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
			}

			if (LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",clsConfig.cfgEMMC.strBusNo));
			} else {
				params.add(new BasicNameValuePair("bus_no", LRMBusNo));
			}

			params.add(new BasicNameValuePair("mileage_date", strDateMileage));
			params.add(new BasicNameValuePair("mileage", TotalMileage_Local));


			// Sends the whole running total, not the last step.
			GetMileageTCWebService("MDT_Bus.asmx/ResetMileage", params);

		}
	};

	public Thread mThread_SendMileage;
	
	private Process sdMileage;

	
	private Runnable runSendMileage = new Runnable() {

		public void run() {


			sdfMileage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdfMileage.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dtMileage = new Date();
			strDateMileage = sdfMileage.format(dtMileage.getTime());


			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",clsConfig.cfgSD.strDriID));
				Tempemp_ID = clsConfig.cfgSD.strDriID;
			} else {
				params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
				Tempemp_ID = LRMDriverId;
			}

			if (LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",clsConfig.cfgEMMC.strBusNo));
				Tempbus_no = clsConfig.cfgEMMC.strBusNo;
			} else {
				params.add(new BasicNameValuePair("bus_no", LRMBusNo));
				Tempbus_no = LRMBusNo;
			}

			params.add(new BasicNameValuePair("mileage_date", strDateMileage));
			Tempmileage_date = strDateMileage;
			params.add(new BasicNameValuePair("mileage", strTotalKMDistance));
			Tempmileage = strTotalKMDistance;



			// Clears the step before the request, so the step is not sent again while this call is
			// still running.
			if (TotalKMDistance > 0) {
				TotalKMDistance = 0;
			}


			String strXML = GetMileageTCWebService("MDT_Bus.asmx/Mileages",params);

			if (strXML != "repeat")
			{
				// No answer from the server: keep the record for a later retry
				if (strXML == null) {
					ClassSaveMileage CSM = new ClassSaveMileage();
					CSM.SaveMileageParams = params;

					clsTS.AddMileageData(CSM);

					try {
						// Appends one CSV line (bus, date, employee, mileage) per unsent record,
						// so lines build up until they are resent.
						FileWriter mFileWriter = new FileWriter(
								"/mnt/sdcard/BMS/MileageData.txt", true);
						mFileWriter.write(Tempbus_no + "," + Tempmileage_date
								+ "," + Tempemp_ID + "," + Tempmileage + "\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {


						Element doc = GetXML(strXML);

						NodeList findError = doc.getElementsByTagName("Result");
						Element eVoucher = (Element) findError.item(0);

						// On ReturnCode 1, the server's "mileages" value replaces the local
						// Mileage in hundredths.
						if (eVoucher.getAttribute("ReturnCode").equals("1")) {

							Element eRuns = (Element) eVoucher.getElementsByTagName("Item").item(0);
							tPackage.mTceMonitor.fMileage = Float.valueOf(eRuns.getAttribute("mileages"));
							tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
							tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;

						}
					}
				}
		}
	};

	private Runnable runGetMileage = new Runnable() {
		public void run() {
			String TotalMileage_Local_Log = "";

			try {
				brMileage = new BufferedReader(new FileReader(
						"/mnt/sdcard/BMS/TotalMileage.txt"));

				String line = "";

				while ((line = brMileage.readLine()) != null) {
					TotalMileage_Local_Log = line;

					// The last line wins. A line that is not a number drops to the catch and keeps
					// the last good value.
					dTotalMileage_Local = Double.valueOf(line);
				}

				brMileage.close();

			} catch (Exception e) {
				Log.d("morgan", "runGetMileage err:" + e);
			}


			
			
			// TotalMileage_Server must hold a number before this runs. If it does not, the
			// exception ends this thread before the mileage calculation starts.
			dTotalMileage_Server = Double.valueOf(TotalMileage_Server);
			
			// Use the larger of the locally saved and the server mileage
			if(dTotalMileage_Local < dTotalMileage_Server)
				dTotalMileage_Local = dTotalMileage_Server;

			String Msg = "/ TotalMileage_Local:" + TotalMileage_Local_Log + " / dTotalMileage_Local:" + dTotalMileage_Local + " / TotalMileage_Server:" + TotalMileage_Server + " / dTotalMileage_Server:" + dTotalMileage_Server;
			
			SaveMileageLog = new SaveMileageLogThread(Msg);
			SaveMileageLog.start();

			

			// Uses String.valueOf, not df1, so this text may have more than two decimals until the
			// next 0.5 km step.
			TotalMileage_Local = String.valueOf(dTotalMileage_Local);

			tPackage.mTceMonitor.fMileage = Float.valueOf(TotalMileage_Local);
			tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
			tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;

			// The flag must be true before the thread starts, or its loop ends at once.
			if (!isRunningMileageCalculate) {
				isRunningMileageCalculate = true;
			}

			Thread mThread_MileageCalculate = new Thread(runMileageCalculate);
			mThread_MileageCalculate.start();
		}
	};



}

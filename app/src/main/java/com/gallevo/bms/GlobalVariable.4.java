package com.gallevo.bms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.MultiioGpioManager;
import android.os.MultiioSerialPortManager;
import android.os.PowerManager;
import android.os.WdtManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.util.Iterator;

/**
 * Application-wide state shared by the other classes. Fields are null until InitBMS has run.
 */
public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF {
	
	public Context _Context;
	private Sensor aSensor;
	public ApplicationInfo ai;
	public ClassActivitySelect clsActivitySelect;
	public ClassBusStatus clsBusStatus;
	public ClassCheckBusNoDriver clsCBND;
	public ClassConfig clsConfig;
	public ClassConfigEMMC clsConfigEMMC;
	public ClassDriverStatus clsDriverStatus;
	public ClassFcws clsFcws;
	public ClassRealTime clsRT;
	public TceSTA clsSTA;
	public ClassSocketUDP clsSocket;
	public ClassTempSave clsTS;
	public ClassThread clsThread;
	public ClassThread1 clsThread1;
	public ClassTicket clsTicket;
	public ClassUpdateManager clsUDM;
	public ClassVoucher clsVaoucher;
	public LocationManager lm;
	public AudioManager mAudioManager;
	public ConnectivityManager mConnectivityManager;
	public MultiioGpioManager mGpio;
	public MultiioSerialPortManager mSerialPort;
	public MediaPlayer mpClose;
	public MediaPlayer mpFCWS;
	public MediaPlayer mpNoClose;
	public TceGpsCenter tGPS;
	
	private class SleepThread extends Thread
	{
		int second;
		
		SleepThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class SleepGPSThread extends Thread
	{
		int second;
		
		SleepGPSThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class SleepOffThread extends Thread
	{
		int second;
		
		SleepOffThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class SleepMainThread extends Thread
	{
		int second;
		
		SleepMainThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
			Log.d("bmsdebug", "sleepMain");
		}
	}
	
	/**
	 * Blocks the caller for about _iSleep milliseconds by joining a thread that sleeps that long.
	 * An interrupt of the caller is logged and returns early.
	 */
	public void Sleep(int _iSleep)
	{
		Thread mThread=new SleepThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void SleepGPS(int _iSleep)
	{
		Thread mThread=new SleepGPSThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void SleepOff(int _iSleep)
	{
		Thread mThread=new SleepOffThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void SleepMain(int _iSleep)
	{
		Thread mThread=new SleepMainThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hiding uses INVISIBLE, so the view keeps its layout space.
	 */
	public void ShowView(View _vw,boolean isShow)
	{
		if(isShow)
			_vw.setVisibility(View.VISIBLE);
		else
			_vw.setVisibility(View.INVISIBLE);
	}
	
	public boolean InitBMS(Context mContext)
	{
		// Only the first call initialises. Later calls return true without touching any field, so
		// every field below stays null until this has run once.
		if(!isStart)
		{
			isStart=true;
			_Context=mContext;
			try {
				// If the lookup fails, ai stays as it was and that value is still passed to
				// ClassUpdateManager.
				ai=getPackageManager().getApplicationInfo(getPackageName(), 0);
			} catch (Exception e) {
			}
			lm=(LocationManager) getSystemService("location");
			mConnectivityManager=(ConnectivityManager) getSystemService("connectivity");
			mSerialPort=(MultiioSerialPortManager) getSystemService("MultiioSerialPort");
			wm=(WdtManager) getSystemService("WatchDogTimer");
			clsActivitySelect=new ClassActivitySelect();
			clsConfig=new ClassConfig(this);
			clsBusStatus=new ClassBusStatus();
			clsDriverStatus=new ClassDriverStatus(this);
			clsUDM=new ClassUpdateManager(ai, this);
			clsSTA=new TceSTA(this);
			clsConfigEMMC=new ClassConfigEMMC(this);
			clsCBND=new ClassCheckBusNoDriver(this);
			// The cast requires this class to be the application class; otherwise a
			// ClassCastException is thrown here.
			clsThread=new ClassThread((GlobalVariable) getApplicationContext());
			clsThread1=new ClassThread1((GlobalVariable) getApplicationContext());
			clsVaoucher=new ClassVoucher((GlobalVariable) getApplicationContext());
			clsTicket=new ClassTicket((GlobalVariable) getApplicationContext());
			clsFcws=new ClassFcws(this);
			tGPS=new TceGpsCenter(this, lm);
			tPackage=new TcePackage(this);
			clsSocket=new ClassSocketUDP(this);
			// The TPMS configuration is loaded before InitTpms so that InitTpms sees it.
			clsConfig.LoadConfigTPMS();
			InitTpms(this);
			clsTS=new ClassTempSave((GlobalVariable) getApplicationContext());
			clsRT=new ClassRealTime((GlobalVariable) getApplicationContext());
			mpOverSpeed=MediaPlayer.create(this, R.raw.overspeed);
			mpOverFCWSShift=MediaPlayer.create(this, R.raw.overfcwsshift);
			mpOverFCWSDistance=MediaPlayer.create(this, R.raw.overfcwsdistance);
			mpOverFCWSFcw=MediaPlayer.create(this, R.raw.overfcwsfcw);
			mpOverFCWSMan=MediaPlayer.create(this, R.raw.overfcwsman);
			mpOverFCWSSystemFail=MediaPlayer.create(this, R.raw.fcwssystem);
			mpOverTPMSPressure=MediaPlayer.create(this, R.raw.overtpmspressure);
			mpOverTPMSTempature=MediaPlayer.create(this, R.raw.overtpmstempature);
			mpOverTPMSVoltage=MediaPlayer.create(this, R.raw.overtpmsvoltage);
			mpFCWS=MediaPlayer.create(this, R.raw.fcws);
			mpTPMS=MediaPlayer.create(this, R.raw.tpms);
			mpClose=MediaPlayer.create(this, R.raw.close);
			mpNoClose=MediaPlayer.create(this, R.raw.noclose);
			// Resets all 19 security-check entries to empty strings.
			for(int i=0;i<19;i++)
				strSecurityCheckItem[i]="";
			
			// ask the system to switch GPS on
			Intent intent=new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", true);
			sendBroadcast(intent);
			Log.d("gpstest", "12345678");
			
			// OS version is read from the build id, falling back to 1.12
			strOSVer=Build.ID;
			try {
				// Drops the first character of the build id and parses the rest, so an id of
				// "V1.20" gives 1.2. Any parse or substring failure leaves 1.12.
				fOSVer=Double.valueOf(strOSVer.substring(1));
			} catch (Exception e) {
				fOSVer=1.12;
			}
			Log.d("bmsdebug", "fOSVer:"+fOSVer);
			mAudioManager=(AudioManager) getSystemService("audio");
			sensorManager=(SensorManager) getSystemService("sensor");
			aSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorEL, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
			
			boolean isGPSEnabled=lm.isProviderEnabled("gps");
			Log.d("gpstest", "isGPSEnabled:"+isGPSEnabled);
			boolean isNetworkEnabled=lm.isProviderEnabled("network");
			Location location=null;
			// GPS is preferred over the network provider. Updates are requested at most once a
			// second with no minimum distance.
			if(isGPSEnabled || isNetworkEnabled)
			{
				if(isGPSEnabled)
				{
					lm.requestLocationUpdates("gps", 1000L, 0.0F, funLL);
					location=lm.getLastKnownLocation("gps");
					lm.addGpsStatusListener(GpsStatusListener);
				}
				else if(isNetworkEnabled)
				{
					lm.requestLocationUpdates("network", 1000L, 0.0F, funLL);
					location=lm.getLastKnownLocation("network");
					lm.addGpsStatusListener(GpsStatusListener);
				}
			}
			// With no last known fix, the bus position and speed keep their previous values.
			if(location!=null)
			{
				// Position strings carry seven decimal places.
				clsBusStatus.Gps_Long=String.format("%3.7f", location.getLongitude());
				clsBusStatus.Gps_Lat=String.format("%3.7f", location.getLatitude());
				float fSpeed=location.getSpeed();
				// Converts m/s to km/h and truncates toward zero, so 12.5 m/s gives 45.
				clsBusStatus.Gps_Speed=(int) (3600.0F * fSpeed / 1000.0F);
			}
			// Stream type 1 at volume 100, the top of the 0 to 100 range.
			toneGenerator=new ToneGenerator(1, 100);
			tM=(TelephonyManager) getSystemService("phone");
			mGpio=(MultiioGpioManager) getSystemService("Multiiogpio");
			mpm=(PowerManager) getSystemService("power");
			mpm.setAccModeAutoPowerOff(true);
			return true;
		}
		return true;
	}
	
    public boolean isGPSStatusGood_SNR=false;
    public int TotalSatellites=0;
    public int SatellitesUsedCount=0;
    public float GPSSatelliteDB1=0;
    public float GPSSatelliteDB2=0;
    public float GPSSatelliteDB3=0;
    public float PreGPSSatelliteDB1=0;
    public float PreGPSSatelliteDB2=0;
    public float PreGPSSatelliteDB3=0;
	
	private GpsStatus.Listener GpsStatusListener = new GpsStatus.Listener()
	{
		public void onGpsStatusChanged(int event)
		{
			switch(event)
			{
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					
					// The previous event's top three are saved as Pre values, then each live value
					// is reset to 0 so this event's scan starts from scratch.
					if(PreGPSSatelliteDB1 != GPSSatelliteDB1)
						PreGPSSatelliteDB1 = GPSSatelliteDB1;
					if(GPSSatelliteDB1 != 0)
						GPSSatelliteDB1 = 0;
					
					if(PreGPSSatelliteDB2 != GPSSatelliteDB2)
						PreGPSSatelliteDB2 = GPSSatelliteDB2;
					if(GPSSatelliteDB2 != 0)
						GPSSatelliteDB2 = 0; 
					
					if(PreGPSSatelliteDB3 != GPSSatelliteDB3)
						PreGPSSatelliteDB3 = GPSSatelliteDB3;
					
					Log.d("gpstest",""+ "PreGPSSatelliteDB1:" + PreGPSSatelliteDB1 + " , PreGPSSatelliteDB2:" + PreGPSSatelliteDB2 + " , PreGPSSatelliteDB3:" + PreGPSSatelliteDB3);

					if(GPSSatelliteDB3 != 0 )
						GPSSatelliteDB3 = 0;
					
					GpsStatus status = lm.getGpsStatus(null); //取当前状态
					int maxSatellites = status.getMaxSatellites();
					Iterator<GpsSatellite> iters = status.getSatellites().iterator();
					int count = 0;
					int count1 = 0;
					int count2 = 0;
					// keep the three strongest SNR values and count the satellites
					while (iters.hasNext() && count <=maxSatellites)
					{
						GpsSatellite s = iters.next();
						count1++;
						
						if (s.getSnr()> GPSSatelliteDB1) {

							// Shift from the bottom up: DB3 takes DB2 before DB2 takes DB1,
							// otherwise the old DB2 would be overwritten and lost.
							if (GPSSatelliteDB3 != GPSSatelliteDB2)
								GPSSatelliteDB3 = GPSSatelliteDB2;

							if (GPSSatelliteDB2 != GPSSatelliteDB1)
								GPSSatelliteDB2 = GPSSatelliteDB1;

							if (GPSSatelliteDB1 != s.getSnr()) {
								GPSSatelliteDB1 = s.getSnr();
							}

						} else if (s.getSnr() > GPSSatelliteDB2) {

							if (GPSSatelliteDB3 != GPSSatelliteDB2)
								GPSSatelliteDB3 = GPSSatelliteDB2;

							if (GPSSatelliteDB2 != s.getSnr()) {
								GPSSatelliteDB2 = s.getSnr();
							}

						} else if (s.getSnr() > GPSSatelliteDB3) {
							GPSSatelliteDB3 = s.getSnr();
						}

						// Only satellites that are both used in the fix and at 30 or above count
						// toward the SNR quality check.
						if (s.getSnr() >= 30 && s.usedInFix())
							count++;
						
						if(s.usedInFix())
							count2++;
						
						if(SatellitesUsedCount != count2)
							SatellitesUsedCount = count2;
						
						if(TotalSatellites != count1)
							TotalSatellites = count1;
					}

					// The SNR status is good only with at least three such satellites.
					if(count>=3)
					{
						isGPSStatusGood_SNR=true;
					}
					else
					{
						isGPSStatusGood_SNR=false;
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					break;
			}
		}
	};	
	
	private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		public void onNmeaReceived(long timestamp, String nmea) 
		{
			String strGPRMC;
			String strGPGSV;
			String strGPGSA;
			String strGPGGA;
			
			Log.d("gpstest", "onNmeaReceived:"+ nmea);
			
			// A result greater than 0 requires the tag after the first character, as in "$GPRMC".
			// Each matching sentence is parsed on its own new thread.
			if(nmea.indexOf("GPRMC")>0)
			{
				strGPRMC=nmea.trim();
				mThread_lfunGPRMC=new lfunGPRMCThread(strGPRMC);
				mThread_lfunGPRMC.start();
				// The first GPRMC sentence marks the GPS as started.
				if(!GlobalVariable.this.tGPS.isGpsStart)
				{
					tGPS.isGpsStart = true;
				}
			}
			
			if(nmea.indexOf("GPGSV")>0)
			{
				strGPGSV=nmea.trim();
				mThread_lfunGPGSV=new lfunGPGSVThread(strGPGSV);
				mThread_lfunGPGSV.start();
			}
			
			if(nmea.indexOf("GPGSA")>0)
			{
				strGPGSA=nmea.trim();
				mThread_lfunGPGSA=new lfunGPGSAThread(strGPGSA);
				mThread_lfunGPGSA.start();
			}
			
			if(nmea.indexOf("GPGGA")>0)
			{
				strGPGGA=nmea.trim();
				mThread_lfunGPGGA=new lfunGPGGAThread(strGPGGA);
				mThread_lfunGPGGA.start();
			}
		}
	};
	
	private Thread mThread_lfunGPRMC;
	private Thread mThread_lfunGPGSV;
	private Thread mThread_lfunGPGSA;
	private Thread mThread_lfunGPGGA;
	
	private class lfunGPGGAThread extends Thread {
		String strNmea;
				
		lfunGPGGAThread(String strNmeaGPGGA)
		{
			strNmea=strNmeaGPGGA;
		}
		
		public void run() 
		{
			try
			{
				Log.d("gpstest", "Nmea GPGGA Start");
				// A sentence with too few fields throws and is only logged, so the altitude keeps
				// its old value.
				String[] strNmea1 = strNmea.split(",");	
				clsBusStatus.Gps_Altitude=strNmea1[9];
				Log.d("gpstest", "Nmea GPGGA End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private class lfunGPGSVThread extends Thread {
		String strNmea;
		
		lfunGPGSVThread(String strNmeaGPGSV)
		{
			strNmea=strNmeaGPGSV;
		}
		
		public void run() 
		{
			try
			{
				Log.d("gpstest", "Nmea GPGSV Start");
				int iStart=0;
				int iEnd;
				// Takes the second comma-separated field after the sentence tag, so
				// "$GPGSV,3,1,11" stores 1. A non-numeric or out-of-range field throws and is only
				// logged.
				iStart=strNmea.indexOf(",",iStart)+1;
				iEnd=strNmea.indexOf(",",iStart);
				String NmeaSatelliteNo;
				iStart=iEnd;
				iStart=strNmea.indexOf(",",iStart)+1;
				iEnd=strNmea.indexOf(",",iStart);
				NmeaSatelliteNo=strNmea.substring(iStart, iEnd);
				tGPS.SatelliteNo=Byte.valueOf(NmeaSatelliteNo);
				Log.d("gpstest", "Nmea GPGSV End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private class lfunGPGSAThread extends Thread {
		String strNmea;
		
		lfunGPGSAThread(String strNmeaGPGSA)
		{
			strNmea=strNmeaGPGSA;
		}
		
		public void run() {
			
			try
			{
				Log.d("gpstest", "Nmea GPGSA Start");
				// Takes fields 2 and 15 of the comma split. A shorter sentence throws and leaves
				// both values unchanged.
				String[] strNmea1 = strNmea.split(",");	
				clsBusStatus.Gps_FixedMode=strNmea1[2];
				clsBusStatus.Gps_PDOP=strNmea1[15];
				Log.d("gpstest", "Nmea GPGSA End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private Runnable runUpdateGPRMC=new Runnable(){
		public void run()
		{
			int iTryCount = 0;
			while(true)
			{
				// Polls about every 100 ms, up to 10 times (about one second). If the flag is
				// first seen on the tenth check, iTryCount is already 10 and the copy below is
				// skipped as a timeout.
				if (tGPS.isCanUpdateGPRMC || iTryCount >=10)
					break;
				iTryCount++;
				Sleep(100);
			}
			
			if(iTryCount!=10)
			{
				// isCanReadGPRMC stays false while the _Temp values are copied into the live
				// fields, and becomes true again only after the last one.
				if (tGPS.isCanReadGPRMC == true) {
					tGPS.isCanReadGPRMC = false;
				}

				// update Gps Status
				if (tGPS.GpsStatus != tGPS.GpsStatus_Temp) {
					tGPS.GpsStatus = tGPS.GpsStatus_Temp;
				}

				// update Longitude
				if (tGPS.Long_Du != tGPS.Long_Du_Temp) {
					tGPS.Long_Du = tGPS.Long_Du_Temp;
				}
				if (tGPS.Long_Fen != tGPS.Long_Fen_Temp) {
					tGPS.Long_Fen = tGPS.Long_Fen_Temp;
				}
				if (tGPS.Long_Miao != tGPS.Long_Miao_Temp) {
					tGPS.Long_Miao = tGPS.Long_Miao_Temp;
				}
				if (tGPS.Long_Quad != tGPS.Long_Quad_Temp) {
					tGPS.Long_Quad = tGPS.Long_Quad_Temp;
				}

				// update Latitude
				if (tGPS.Lati_Du != tGPS.Lati_Du_Temp) {
					tGPS.Lati_Du = tGPS.Lati_Du_Temp;
				}
				if (tGPS.Lati_Fen != tGPS.Lati_Fen_Temp) {
					tGPS.Lati_Fen = tGPS.Lati_Fen_Temp;
				}
				if (tGPS.Lati_Miao != tGPS.Lati_Miao_Temp) {
					tGPS.Lati_Miao = tGPS.Lati_Miao_Temp;
				}
				if (tGPS.Lati_Quad != tGPS.Lati_Quad_Temp) {
					tGPS.Lati_Quad = tGPS.Lati_Quad_Temp;
				}

				// update azimuth
				if (tGPS.iDirection != tGPS.iDirection_Temp) {
					tGPS.iDirection = tGPS.iDirection_Temp;
				}

				// update Speed
				if (tGPS.iIntSpeed != tGPS.iIntSpeed_Temp) {
					tGPS.iIntSpeed = tGPS.iIntSpeed_Temp;
				}

				// update Date
				if (tGPS.uYear != tGPS.uYear_Temp) {
					tGPS.uYear = tGPS.uYear_Temp;
				}
				if (tGPS.uMonth != tGPS.uMonth_Temp) {
					tGPS.uMonth = tGPS.uMonth_Temp;
				}
				if (tGPS.uDay != tGPS.uDay_Temp) {
					tGPS.uDay = tGPS.uDay_Temp;
				}

				// update Time
				if (tGPS.uHour != tGPS.uHour_Temp) {
					tGPS.uHour = tGPS.uHour_Temp;
				}
				if (tGPS.uMinute != tGPS.uMinute_Temp) {
					tGPS.uMinute = tGPS.uMinute_Temp;
				}
				if (tGPS.uSecond != tGPS.uSecond_Temp) {
					tGPS.uSecond = tGPS.uSecond_Temp;
				}
				tGPS.isCanReadGPRMC = true;
			}
		}
	};

}

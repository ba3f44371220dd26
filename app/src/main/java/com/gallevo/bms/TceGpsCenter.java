/*
 * Turns NMEA sentences from the Android location service into fix status, position, speed,
 * heading, UTC time and satellite count, and packs those values into fixed byte blocks for
 * outgoing messages. onNmeaReceived starts one short-lived thread per matched RMC, GSV, GSA or GGA
 * sentence. The RMC thread fills the _Temp fields and then starts runUpdateGPRMC, which copies
 * them into the live fields under this object's monitor; the ReadByte methods use the
 * isCanReadGPRMC and isCanUpdateGPRMC flags so that a block is not written during a copy. A
 * one-second timer counts NmeaTimeout down, every matched sentence resets it, and when it runs out
 * the receiver is cold-started, with a file log and a web notification.
 */
package com.gallevo.bms;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Most state lives in public mutable fields. Two things guard it: the monitor plus flag handshake
 * used by runUpdateGPRMC and the synchronized ReadByte methods, and lk_Gps_Data, which only the
 * lfun methods take.
 */
public class TceGpsCenter implements GpsStatus.NmeaListener
{
	/**
	 * Used to add and remove this listener. The cold-start runnable sends its command through
	 * globalVariable.lm instead.
	 */
	public LocationManager lm;
	/**
	 * Becomes true on the first RMC sentence. Nothing in this class sets it back to false.
	 */
	public boolean isGpsStart;
	/**
	 * Cleared by a ReadByte method while it writes a block. runUpdateGPRMC waits on it for at most
	 * ten 100 ms sleeps before it copies the _Temp fields.
	 */
	public volatile boolean isCanUpdateGPRMC;
	/**
	 * Cleared by runUpdateGPRMC for the length of its copy. The ReadByte methods spin on it with
	 * no limit before they start writing.
	 */
	public volatile boolean isCanReadGPRMC;
	/**
	 * Tracks whether CloseNmeaGPS removed the listener. StartNmeaGPS clears it again.
	 */
	public boolean isCloseNmea;
	public GlobalVariable globalVariable;
	/**
	 * Taken only by lfunGPRMC, lfunGPGSA, lfunGPGGA and lfunGPGSV, each through a bounded tryLock.
	 * The thread classes that onNmeaReceived starts do not take it.
	 */
	public Lock lk_Gps_Data = new ReentrantLock();
	
	private Thread SaveGPSLog;
	/**
	 * The three check/cold-start formats use GMT+08:00 for log lines and file names. sdf_Machine
	 * uses GMT+00:00 and produces the 12-character yyMMddHHmmss form.
	 */
	private SimpleDateFormat sdf_CheckRestup, sdf_CheckRestupFile, sdf_ColdStart, sdf_Machine;
	private Process sdCheckRestup;
	private BufferedReader br = null;
	private String strDate_GPS ="", strDate_GPS_New="", strDate_CheckRestup="", strDate_CheckRestupFile="", strDate_ColdStart="";
	private Date dt_CheckRestup , dt_CheckRestupFile, dt_ColdStart, dt_Machine;
	
	/**
	 * Rebuilt for each RMC sentence that takes the CAN-bus time conversion path. The first parses
	 * UTC and the second formats in GMT+08:00.
	 */
	private SimpleDateFormat sdfChange_GPS,sdfChange_GPS1;
	private Date dtChange_GPS;
	
	private Timer timer ;
	
	
    /**
     * Each field holds only the most recently started thread of its kind. Earlier threads go on
     * running on their own.
     */
    private Thread mThread_UpdateGPRMC;
    private Thread mThread_lfunGPRMC;
    private Thread mThread_lfunGPGSV;
    private Thread mThread_lfunGPGGA;
    private Thread mThread_lfunGPGSA;
    private Thread mThread_GPSColdStart;
	/**
	 * Sets start values, registers as NMEA listener, and starts both the machine-clock thread and
	 * the timeout timer. The object begins receiving callbacks before the constructor returns.
	 */
	public TceGpsCenter(GlobalVariable g, LocationManager l)
	{
		isGpsStart = false;
		isCanUpdateGPRMC = true;
		isCanReadGPRMC = true;
		isCloseNmea = false;
		
		globalVariable = g;
		// GpsStatus starts as the character 'A'. The first RMC copy replaces it with the numeric
		// 0x01 or 0x00.
		GpsStatus = 'A';
		// Field initializers run before this body. So GPS_Long ends up 0 while GPS_Long_Front
		// keeps its initializer value, and GPS_Lati is given the same value as its initializer.
		GPS_Long = 0;
		Long_Du = (short) 0;
		Long_Fen = (short) 0;
		Long_Miao = 0;
		Long_Quad = 'E';

		GPS_Lati = 24.6094958;
		Lati_Du = (short) 0;
		Lati_Fen = (short) 0;
		Lati_Miao = 0;
		Lati_Quad = 'N';

		iDirection = 0;
		iIntSpeed = 0;

		uYear = (short) 0;
		uMonth = 0;
		uDay = 0;
		uHour = 0;
		uMinute = 0;
		uSecond = 0;
		
		lm = l;
		// StartNmeaGPS registers the same listener again. CloseNmeaGPS is the only place that
		// removes it.
		lm.addNmeaListener(this);
		
		  sdf_CheckRestup = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  sdf_CheckRestup.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		  sdf_CheckRestupFile = new SimpleDateFormat("yyyyMMdd");
		  sdf_CheckRestupFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		  sdf_ColdStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  sdf_ColdStart.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		  
		  sdf_Machine = new SimpleDateFormat("yyMMddHHmmss");
		  sdf_Machine.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		 
		  // runGetMachineTime is an instance field initialized before this body runs, so it is
		  // already set when the thread starts. The thread loops for the life of the process.
		  Thread mThread_GetMachineTime = new Thread(runGetMachineTime);
		  mThread_GetMachineTime.start();
		  // Daemon timer, so it does not keep the process alive. It has delay 0 and period 1000
		  // ms, so the first tick comes at once and takes NmeaTimeout from 300 to 299.
		  timer = new Timer(true);
		  timer.schedule(new MyDetectTask(), 0, 1000);
	}
	
	
	/**
	 * Runs once a second on the timer thread. The only thing that resets the countdown is a
	 * matched sentence in onNmeaReceived.
	 */
	private class MyDetectTask extends TimerTask {
		@Override
		public void run() {
			// Example: after a reset to 300, 299 silent ticks reach 1 and the 300th makes it 0.
			// That starts a cold start about 300 s after the last matched sentence.
			NmeaTimeout = NmeaTimeout - 1;
			if(NmeaTimeout < 1){
				mThread_GPSColdStart = new Thread(runGPSColdStart);
				mThread_GPSColdStart.start();
				// The guard always passes here because the value is below 1. The reset re-arms the
				// countdown, so while sentences stay absent a new cold start follows about every
				// 300 s.
				if(NmeaTimeout != 300) NmeaTimeout = 300;
			}
		}
	}
	
	/**
	 * Seconds left before a forced cold start. It is decremented by MyDetectTask and set back to
	 * 300 on each RMC, GSV, GSA or GGA sentence.
	 */
	private int NmeaTimeout = 300;
	/**
	 * Re-adds the listener after CloseNmeaGPS. The timeout timer is never stopped by either
	 * method, so it keeps counting while the listener is removed.
	 */
	public void StartNmeaGPS()
	{
		lm.addNmeaListener(this);
		if (isCloseNmea)
			isCloseNmea = false;
	}

	/**
	 * Removes the listener, so onNmeaReceived stops resetting NmeaTimeout. The timer then reaches
	 * zero and runs the cold-start path unless StartNmeaGPS is called again.
	 */
	public void CloseNmeaGPS()
	{
		lm.removeNmeaListener(this);
		if (!isCloseNmea)
			isCloseNmea = true;
		
	}

	/**
	 * Refreshes strDate_Machine about every 800 ms with the current UTC time as yyMMddHHmmss. That
	 * is the 12-character layout ReadByteIn_New and ReadByteOut_New parse from their strDate
	 * argument.
	 */
	private Runnable runGetMachineTime = new Runnable()
	{
		public void run()
		{
			while (true)
			{
			  dt_Machine = new Date();
	          strDate_Machine = sdf_Machine.format(dt_Machine.getTime());
	          globalVariable.Sleep(800);
			}
		};
	};
	
	
	 /**
	  * Started from the timer thread each time the countdown expires. It clears the receiver's
	  * assistance data, logs the event to a file and sends a notification.
	  */
	 private Runnable runGPSColdStart = new Runnable()
		{
		
			public void run()
			{
				  // Timestamp in GMT+08:00 used as the first part of the notification text.
				  dt_CheckRestup = new Date();
		          strDate_CheckRestup = sdf_CheckRestup.format(dt_CheckRestup.getTime());
		          // The Android "delete_aiding_data" extra command with "all" set to true asks the
		          // gps provider to drop all stored aiding data. The next fix is then a cold
		          // start.
		          Bundle extras = new Bundle();
		          extras.putBoolean("all",true);
					globalVariable.lm.sendExtraCommand("gps", "delete_aiding_data",extras);
					  String Msg = "/ No Nmea runColdStart";
					  // The file write runs on its own thread so this runnable does not wait on
					  // storage.
					  SaveGPSLog = new SaveGPSLogThread(Msg);
					  SaveGPSLog.start();
					  
					  // Text is the GMT+08:00 time, the bus number from the EMMC config, and a
					  // fixed event label, separated by " , ".
					  String SendLineMsg  = strDate_CheckRestup + " , " +  globalVariable.clsConfig.cfgEMMC.strBusNo + " , NMEA接收超時 Cold start";
					  globalVariable.GetLineWebService_Json(SendLineMsg);
			};
		};
		
	/**
	 * Appends one timestamped line to a per-day text file. A new instance is started for each
	 * message.
	 */
	private class SaveGPSLogThread extends Thread
	{
			String str_write;
			SaveGPSLogThread(String str)
			{
					str_write = str;
			}
			
			public void run()
			{
					  // The file name is the current day as yyyyMMdd in GMT+08:00. All events of
					  // one local day go into the same file.
					  dt_CheckRestupFile = new Date();
			          strDate_CheckRestupFile = sdf_CheckRestupFile.format(dt_CheckRestupFile.getTime());
			          dt_CheckRestup = new Date();
			          strDate_CheckRestup = sdf_CheckRestup.format(dt_CheckRestup.getTime());
						try
			            {
							// Append mode, so earlier lines of the day are kept. The folder must
							// already exist, or the constructor throws IOException.
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CheckRestup/" + strDate_CheckRestupFile +".txt", true);
							try
							{
								mFileWriter.write(strDate_CheckRestup + " " + str_write + "\r\n");
							}
							finally
							{
					            // Closing in finally releases the file even when the write throws.
					            mFileWriter.close();
							}
							// Runs the system sync command so the appended line is flushed to
							// storage. The returned Process is not waited on.
							sdCheckRestup =  Runtime.getRuntime().exec("sync");
			            }
			            catch (IOException e)
			            {
			            	e.printStackTrace();
			                Log.d("tony", "CheckRestupSave error:"+e);
			            }      												
			};
		};
	
	/**
	 * Starts the file replay below on a new thread so the caller is not blocked by its one-second
	 * pauses.
	 */
	public void SendPTX_20200323()
	{
		Thread mThread_SendPTX_20200323 = new Thread(runSendPTX_20200323);
		mThread_SendPTX_20200323.start();
	}
	
	/**
	 * Replays station in and out events from a comma-separated text file, one event per line, and
	 * sends each through the test send methods with a one-second gap.
	 */
	private Runnable runSendPTX_20200323 = new Runnable()
	{
		public void run()
		{
			// Fixed customer id bytes and door, bus and duty states are set once before any line
			// is read.
			globalVariable.CustomerIDRecvData6 = (byte) (Integer.parseInt("35", 16) & 0xFF);
			globalVariable.CustomerIDRecvData7 = (byte) (Integer.parseInt("00", 16) & 0xFF);
			globalVariable.tPackage.DoorOpen = 0;
			globalVariable.tPackage.mTceMonitor.BusStatus = 1;
			globalVariable.tPackage.mTceMonitor.DutyStatus = 1;
			
			try
			{
				// Each line holds, in order: two hex car-id bytes, decimal station id, latitude,
				// longitude, in/out flag, year, month, day, hour, minute, second, route id, route
				// branch, direction flag and driver id.
				br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/Send20200323.txt"));
				while (true)
				{
					String line = "";
					line = br.readLine();
					// End of file closes the reader and ends the loop. The later close in finally
					// then has no further effect on the closed reader.
					if (line == null)
					{
						br.close();
						break;
					}

					// Every field uses the same step: take the text before the next comma, then
					// cut through that comma. If a comma is missing, indexOf gives -1, substring
					// throws, and the outer catch ends the whole replay.
					String carid1 = line.substring(0, line.indexOf(","));
					// Parsed as hex and masked to one byte. For example, "FF" gives 255, which is
					// stored as (byte) -1.
					globalVariable.CarIDRecvData8 = (byte) (Integer.parseInt(carid1, 16) & 0xFF);
					line = line.substring(line.indexOf(",") + 1);
					String carid2 = line.substring(0, line.indexOf(","));
					globalVariable.CarIDRecvData9 = (byte) (Integer.parseInt(carid2, 16) & 0xFF);
					line = line.substring(line.indexOf(",") + 1);

				
					globalVariable.tPackage.MsgID08.ec0001.StationID = Integer.valueOf(line.substring(0, line.indexOf(",")));
					line = line.substring(line.indexOf(",") + 1);
					String Lat = line.substring(0, line.indexOf(","));
					line = line.substring(line.indexOf(",") + 1);
					String Long = line.substring(0, line.indexOf(","));
					line = line.substring(line.indexOf(",") + 1);
					String In_Out = "";
					// Only the exact text "true" counts as a station-in event. Anything else takes
					// the station-out branch.
					if (line.substring(0, line.indexOf(",")).equals("true"))
					{
						In_Out = "true";
						// The coordinate strings go to the tGPS object's StationInGPS or
						// StationOutGPS. Those expect two integer digits in the latitude and three
						// in the longitude.
						globalVariable.tGPS.StationInGPS(Lat, Long);
						globalVariable.tPackage.MsgID08.ec0001.EventContentType = 1;
					}
					else
					{
						In_Out = "false";
						globalVariable.tGPS.StationOutGPS(Lat, Long);
						globalVariable.tPackage.MsgID08.ec0001.EventContentType = 0;
					}

					line = line.substring(line.indexOf(",") + 1);
					// The date and time fields go straight into this object's live time fields.
					// Byte.valueOf throws for values outside -128..127, which ends the replay.
					uYear = Short.parseShort(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);
					uMonth = Byte.valueOf(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);
					uDay = Byte.valueOf(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);
					uHour = Byte.valueOf(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);
					uMinute = Byte.valueOf(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);
					uSecond = Byte.valueOf(line.substring(0, line.indexOf(","))); 
					line = line.substring(line.indexOf(",") + 1);

					globalVariable.tPackage.MsgID08.RouteID = Integer.valueOf(line.substring(0, line.indexOf(",")));
					line = line.substring(line.indexOf(",") + 1);

					// The branch text is kept as a string on the first voucher entry and also
					// mapped to a single character below.
					globalVariable.clsVaoucher.cbs[0].strRouteBranch = line.substring(0, line.indexOf(","));

					
					// A branch that is exactly one uppercase letter A–Z is sent as that character.
					// Anything else, such as lowercase, empty or longer text, becomes 0x30, the
					// ASCII digit zero.
					if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("A"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'A';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("B"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'B';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("C"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'C';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("D"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'D';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("E"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'E';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("F"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'F';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("G"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'G';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("H"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'H';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("I"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'I';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("J"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'J';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("K"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'K';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("L"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'L';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("M"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'M';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("N"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'N';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("O"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'O';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("P"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'P';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("Q"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'Q';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("R"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'R';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("S"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'S';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("T"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'T';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("U"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'U';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("V"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'V';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("W"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'W';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("X"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'X';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("Y"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'Y';
					}
					else if (globalVariable.clsVaoucher.cbs[0].strRouteBranch.equals("Z"))
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 'Z';
					}
					else
					{
						globalVariable.tPackage.MsgID08.RouteBranch = 0x30;
					}

					line = line.substring(line.indexOf(",") + 1);
					// Only "true" gives direction 2. Any other text gives 1.
					if (line.substring(0, line.indexOf(",")).equals("true"))
					{
						globalVariable.tPackage.MsgID08.RouteDirect = 2;
					}
					else
					{
						globalVariable.tPackage.MsgID08.RouteDirect = 1;
					}

					// The driver id is everything after the next comma, so this last field may
					// contain commas itself.
					globalVariable.clsConfig.cfgSD.strDriID = line.substring(line.indexOf(",") + 1);
					
				
					// Sends one in or out event per line with the values just set, then pauses one
					// second before the next line.
					if (In_Out.equals("true"))
						globalVariable.clsThread.SendStationIn_Test(); 
					else
						globalVariable.clsThread.SendStationOut_Test(); 
					globalVariable.Sleep(1000);
					
				}
			}
			catch (Exception e)
			{
				// Any parse or send exception stops the replay. Lines already processed have been
				// sent.
				Log.d("tony", "SendPTX_20200323 err:"+e);
			}
			finally
			{
				try
				{
					// Closes the reader on the exception path. On the normal path the reader was
					// already closed at end of file.
					if (br != null)
						br.close();
				}
				catch (IOException e)
				{
				}
			}
		};
	};

	
	/**
	 * Written about every 800 ms by the machine-clock thread. It stays empty until the first pass.
	 */
	public String strDate_Machine =	"";
	/**
	 * Satellites in view from the latest GSV sentence of any talker. It is written as the first
	 * byte of every 22-byte block.
	 */
	public byte SatelliteNo = 0;
	/**
	 * After the first RMC copy this holds 0x01 for a valid fix or 0x00 otherwise. It is sent as
	 * byte 1 of the live blocks.
	 */
	public char GpsStatus = 0;
	/**
	 * GpsStatus_Temp is the pending 0x01/0x00 value for the next copy. GpsStatus_Temp1 holds the
	 * raw status character of the last RMC sentence.
	 */
	public char GpsStatus_Temp = 0;
	public char GpsStatus_Temp1 = 0;
	/**
	 * Status byte used by ReadByteIn, ReadByteOut and their CTSP forms in place of GpsStatus. This
	 * class only gives it its start value.
	 */
	public char GpsStatus_InOut = 1;

	/**
	 * Decimal degrees from the last valid RMC sentence. The _Front field keeps the value it had
	 * before that update.
	 */
	public double GPS_Long = 121.8266737;
	public double GPS_Long_Front = 121.8266737;
	/**
	 * Live position parts. ReadByte methods send Du and Fen as one byte each and Miao as two
	 * little-endian bytes, so Miao must stay within 0..65535.
	 */
	public Short Long_Du = 0;
	public Short Long_Fen = 0;
	public int Long_Miao = 0;
	/**
	 * Staging values written by the RMC thread. runUpdateGPRMC copies them into the live fields.
	 */
	public Short Long_Du_Temp = 0;
	public Short Long_Fen_Temp = 0;
	public int Long_Miao_Temp = 0;
	/**
	 * Hemisphere characters taken as-is from the sentence: 'E' or 'W' for longitude, 'N' or 'S'
	 * for latitude.
	 */
	public char Long_Quad = 'E';
	public char Long_Quad_Temp = 'E';

	public double GPS_Lati = 24.6094958;
	public double GPS_Lati_Front = 24.6094958;
	public Short Lati_Du = 0;
	public Short Lati_Fen = 0;
	public int Lati_Miao = 0;
	public Short Lati_Du_Temp = 0;
	public Short Lati_Fen_Temp = 0;
	public int Lati_Miao_Temp = 0;
	public char Lati_Quad = 'N';
	public char Lati_Quad_Temp = 'N';
	
	/**
	 * Heading in whole degrees and speed in whole km/h, both rounded down from the RMC sentence.
	 */
	public int iDirection = 0;
	public int iIntSpeed = 0;
	public int iDirection_Temp = 0;
	public int iIntSpeed_Temp = 0;
	public int iIntSpeed_DCR = 0;
	public int iIntSpeed_Can = 0;

	/**
	 * Two-digit year, month, day and time from the RMC sentence, in UTC. Only the low byte of the
	 * year is sent.
	 */
	public Short uYear = 0;
	public byte uMonth = 0;
	public byte uDay = 0;
	public byte uHour = 0;
	public byte uMinute = 0;
	public byte uSecond = 0;
	
	/**
	 * Date parts taken from the strDate argument of ReadByteIn_New and ReadByteOut_New.
	 */
	public Short uYear_New = 0;
	public byte uMonth_New = 0;
	public byte uDay_New = 0;
	public byte uHour_New = 0;
	public byte uMinute_New = 0;
	public byte uSecond_New = 0;
	
    /**
     * Staging date and time written by the RMC thread and copied by runUpdateGPRMC.
     */
    public Short uYear_Temp = 0;
	public byte uMonth_Temp = 0;
	public byte uDay_Temp = 0;
	public byte uHour_Temp = 0;
	public byte uMinute_Temp = 0;
	public byte uSecond_Temp = 0;
	
    /**
     * RMC date and time moved to GMT+08:00 when a CAN-bus platform flag is on. ReadByteCanbus
     * sends them.
     */
    public Short uYear_Canbus = 0;
	public byte uMonth_Canbus = 0;
	public byte uDay_Canbus = 0;
	public byte uHour_Canbus = 0;
	public byte uMinute_Canbus = 0;
	public byte uSecond_Canbus = 0;
	
	/**
	 * Filled by CanbusGPS from the digits after the decimal point of the formatted coordinates.
	 * These are decimal digits, not minutes.
	 */
	public Short Long_Du_Canbus = 0;
	public Short Long_Fen_Canbus = 0;
	public int Long_Miao_Canbus = 0;
	
	public Short Lati_Du_Canbus = 0;
	public Short Lati_Fen_Canbus = 0;
	public int Lati_Miao_Canbus = 0;
	
	
	/**
	 * Station-in position set by StationInGPS and sent by the ReadByteIn methods.
	 */
	public Short Long_Du_In = 0;
	public Short Long_Fen_In = 0;
	public int Long_Miao_In = 0;
	public Short Lati_Du_In = 0;
	public Short Lati_Fen_In = 0;
	public int Lati_Miao_In = 0;

	/**
	 * Station-out position set by StationOutGPS and sent by the ReadByteOut and ReadByteOverSpeed
	 * methods.
	 */
	public Short Long_Du_Out = 0;
	public Short Long_Fen_Out = 0;
	public int Long_Miao_Out = 0;
	public Short Lati_Du_Out = 0;
	public Short Lati_Fen_Out = 0;
	public int Lati_Miao_Out = 0;
	
	
	/**
	 * Lock-based RMC parser that writes the live fields directly, with no _Temp staging or copy
	 * thread.
	 */
	private void lfunGPRMC(String strNmea)
    {
    	try
        {
        	Log.d("gpstest", "Nmea GPRMC Start");
            // The split array is used only to read the latitude (index 3) and longitude (index 5)
            // as floats.
            String[] nmeaSplit = strNmea.split(",");
            int iStart = 0;
            // Walks the fields one comma at a time: each field is the text between two commas. The
            // order is time, status, latitude, N/S, longitude, E/W, speed, course, date; the date
            // must also be followed by a comma.
            iStart = strNmea.indexOf(",", iStart) + 1;
            int iEnd = strNmea.indexOf(",", iStart);
            String NmeaTT = strNmea.substring(iStart, iEnd);//時分秒(UTC)
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaStatus = strNmea.substring(iStart, iEnd);//狀態(A=data valid or V = data not valid)
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLati = strNmea.substring(iStart, iEnd);//緯度
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLatiD = strNmea.substring(iStart, iEnd);//南北半球(北半球為”N”;南半球為”S”)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLong = strNmea.substring(iStart, iEnd);//經度

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLongD = strNmea.substring(iStart, iEnd);//東西半球(東半球為”E”;西半球為”W”)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaSpeed = strNmea.substring(iStart, iEnd);//速度[knots](節)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaDirection = strNmea.substring(iStart, iEnd);//方向角度(單位：°（角度）)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaDD = strNmea.substring(iStart, iEnd);//日期(UTC 日, 月, 年格式 )
		
            // Up to six immediate tryLock attempts with no pause between them. If all fail, the
            // sentence is dropped silently.
            boolean itTryLock = false;
            try
            {
            	int i = 0;
		    	while (!itTryLock)
		    	{
				    itTryLock = lk_Gps_Data.tryLock();
				    if (++i > 5)
				    	break;
		    	}
		   
		    if (itTryLock)
	        {
		    	// The CAN-bus time is UTC shifted to GMT+08:00. It builds yyMMddHH from the ddmmyy
		    	// date and the hour, parses it as UTC and reformats it; for example, hour 20
		    	// becomes 04 with the day moved forward. Minutes and seconds are copied unchanged.
		    	if (globalVariable.OpenCanbusPlatform || globalVariable.OpenCanbusThirdPlatform)
				  {
				  	try
				    {
					  	sdfChange_GPS = new SimpleDateFormat("yyMMddHH");
					    sdfChange_GPS.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					    
					    sdfChange_GPS1 = new SimpleDateFormat("yyMMddHH");
					    sdfChange_GPS1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				    
				  		strDate_GPS = NmeaDD.substring(4,6) + NmeaDD.substring(2,4) + NmeaDD.substring(0,2) + NmeaTT.substring(0,2);
					    Log.d("datetest", "strDate_GPS:"+strDate_GPS);
					    
				  		dtChange_GPS = sdfChange_GPS.parse(strDate_GPS);
			    		strDate_GPS_New = sdfChange_GPS1.format(dtChange_GPS.getTime());
				    	Log.d("datetest", "strDate_GPS_New:"+strDate_GPS_New);
				    	
				    	uYear_Canbus = Short.parseShort(strDate_GPS_New.substring(0, 2)); 
						uMonth_Canbus = Byte.valueOf(strDate_GPS_New.substring(2,4)); 
						uDay_Canbus = Byte.valueOf(strDate_GPS_New.substring(4,6)); 
						uHour_Canbus = Byte.valueOf(strDate_GPS_New.substring(6,8)); 
						uMinute_Canbus = Byte.valueOf(NmeaTT.substring(2,4));
						uSecond_Canbus = Byte.valueOf(NmeaTT.substring(4,6)); 
				    	
				  	}
				  	catch (Exception er)
				    {
				  		uYear_Canbus = Short.parseShort(NmeaDD.substring(4,6));
						uMonth_Canbus = Byte.valueOf(NmeaDD.substring(2,4));
						uDay_Canbus = Byte.valueOf(NmeaDD.substring(0,2));
						uHour_Canbus = Byte.valueOf(NmeaTT.substring(0,2));
						uMinute_Canbus = Byte.valueOf(NmeaTT.substring(2,4));
						uSecond_Canbus = Byte.valueOf(NmeaTT.substring(4,6));
				    }
				  }
				  
		    	// The date field is ddmmyy and the time field hhmmss. These run before the status
		    	// check, so an empty date or time throws, and nothing below, including the fix
		    	// status, is updated.
		    	uYear = Short.parseShort(NmeaDD.substring(4,6));
				uMonth = Byte.valueOf(NmeaDD.substring(2,4));
				uDay = Byte.valueOf(NmeaDD.substring(0,2));
				uHour = Byte.valueOf(NmeaTT.substring(0,2));
				uMinute = Byte.valueOf(NmeaTT.substring(2,4));
				uSecond = Byte.valueOf(NmeaTT.substring(4,6));
					
				// The raw status text, such as "A" or "V", is published to the bus status as-is.
				if (!globalVariable.clsBusStatus.Gps_FixedStatus.equals(NmeaStatus))
					globalVariable.clsBusStatus.Gps_FixedStatus = NmeaStatus;
				GpsStatus = NmeaStatus.charAt(0);
					
				// Only status 'A' updates the position, heading and speed. Any other status keeps
				// the old values and sets GpsStatus to 0x00.
				if (GpsStatus == 'A')
				{
					//經度
					i = NmeaLong.indexOf(".");
					// The field is dddmm.mmmm. Example: "12149.6004" splits into s1 "12149" and s2
					// "6004", so Fen is "49" and dd is 49.6004.
					String s1 = NmeaLong.substring(0, i);
					String s2 = NmeaLong.substring(i + 1);
					i = s1.length() - 2;
					String Du = s1.substring(0, i);
					String Fen = s1.substring(i);
					String Miao = s2;
					Long_Quad = NmeaLongD.charAt(0);
		
				
					double dd = Double.valueOf(Fen + "." + Miao);
					float fLongitude = Float.parseFloat(nmeaSplit[5]);
					// The cast binds before the division, so the minutes are dropped by integer
					// division: 12149.6004 becomes 12149 and then 121 degrees.
					int iLongTmp = (int)fLongitude / 100;
					
					// Keeps the previous value as _Front before it is overwritten. Until the first
					// valid fix, _Front holds its initializer value.
					if (GPS_Long_Front != GPS_Long)
						GPS_Long_Front = GPS_Long;
					
					// Degrees plus minutes over 60. Example: 121 + 49.6004 / 60 = 121.8266733.
					GPS_Long = iLongTmp + (dd / 60);

					// "%3.7f" keeps seven decimals, giving "121.8266733". The Du/Fen/Miao parts
					// below are parsed back from this string.
					globalVariable.clsBusStatus.Gps_Long = String.format("%3.7f", GPS_Long);
					globalVariable.clsBusStatus.Gps_Long_Front = String.format("%3.7f", GPS_Long_Front);
				
					//緯度
				    i = NmeaLati.indexOf(".");
					// Same steps for ddmm.mmmm latitude. Example: "2436.5697" gives 24 + 36.5697 /
					// 60 = 24.609495.
					s1 = NmeaLati.substring(0, i);
					s2 = NmeaLati.substring(i + 1);
					i = s1.length() - 2;
					Du = s1.substring(0, i);
					Fen = s1.substring(i);
					Miao = s2;
					Lati_Quad = NmeaLatiD.charAt(0);

					dd = Double.valueOf(Fen + "." + Miao);
					float fLatitude = Float.parseFloat(nmeaSplit[3]);
					int iLatTmp = (int)fLatitude / 100;
					
					if (GPS_Lati_Front != GPS_Lati)
						GPS_Lati_Front = GPS_Lati;
					
					GPS_Lati = iLatTmp + (dd / 60);
					
					globalVariable.clsBusStatus.Gps_Lat= String.format("%3.7f", GPS_Lati);
					globalVariable.clsBusStatus.Gps_Lat_Front= String.format("%3.7f", GPS_Lati_Front);


					// Brings an oversized Miao back into the two bytes it is sent in. This runs
					// before the new Miao is computed below, so it acts on the previous value.
					if (Long_Miao > 65530)
						Long_Miao = Long_Miao / 10;

					if (Lati_Miao > 65530)
						Lati_Miao = Lati_Miao / 10;
					
					// The CAN-bus fields are built from the same formatted strings the bus status
					// just received.
					if (globalVariable.OpenCanbusPlatform || globalVariable.OpenCanbusThirdPlatform)
						CanbusGPS(globalVariable.clsBusStatus.Gps_Lat,globalVariable.clsBusStatus.Gps_Long);
					
					// From here on GpsStatus holds the numeric flag 0x01 rather than the status
					// character.
					GpsStatus = 0x01;
				
					if (!NmeaDirection.equals(""))
					{
                     // Course is rounded down to whole degrees, for example "054.7" to 54. The bus
                     // status keeps the raw text.
                     double d1 = Double.parseDouble(NmeaDirection);
                     iDirection = (int)Math.floor(d1);   
		            if (!globalVariable.clsBusStatus.Gps_TrackAngle.equals(NmeaDirection))
		                    globalVariable.clsBusStatus.Gps_TrackAngle = NmeaDirection;
					}
						
					if (!NmeaSpeed.equals(""))
					{
					  // Knots times 1.852 gives km/h, rounded down. For example, "10.5" gives
					  // 19.446, which becomes 19.
					  double d1 = Double.parseDouble(NmeaSpeed) * 1.852;
					  iIntSpeed = (int)Math.floor(d1); 
					  globalVariable.clsBusStatus.Gps_Speed = (int)Math.floor(d1);
					}
					
                	String gps_Lati = globalVariable.clsBusStatus.Gps_Lat;
                	String gps_Long = globalVariable.clsBusStatus.Gps_Long;
                	Log.d("gpstest", "Nmea GPS:"+gps_Lati+","+gps_Long);
                	//long
                  	double lat_a = Double.parseDouble(gps_Lati);
                  	double lng_a = Double.parseDouble(gps_Long);
                  	Long_Du = (short)lng_a;
                  	// substring(4) assumes three integer digits and the point, as in "121.". From
                  	// "121.8266733" it takes 0.8266733 × 60 = 49.600398, so Long_Fen is 49.
                  	String str = "0." + gps_Long.substring(4);
                  	double d11 = Double.parseDouble(str) * 60;
                	Long_Fen = (short)d11;
                	// Miao is the first four decimal digits of those minutes, giving about 6003
                	// here. With fewer digits the value scales up: "49.6" gives 0.6 × 10000 =
                	// 6000.
                	str = String.valueOf(d11);
                  	int i1 = str.indexOf(".");
                  	str = str.substring(i1+1);
                  	i1 = str.length();
                  	if (i1 > 4)
                    {
                  		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
                    	Long_Miao = (int)dMiao;
                    }
                    else
                    {
                    	double dMiao =  Double.parseDouble("0." + str) * 10000;
                    	Long_Miao = (int)dMiao;
                    }
                  	
                  	
                  	//lati
                  	Lati_Du = (short)lat_a;
                  	// substring(3) assumes two integer digits and the point, as in "24.". From
                  	// "24.609495" it takes 0.609495 × 60 = 36.5697, so Lati_Fen is 36 and
                  	// Lati_Miao is about 5697.
                  	d11 = Double.parseDouble("0." + gps_Lati.substring(3)) * 60;
                  	Lati_Fen = (short)d11;
                	str = String.valueOf(d11);
                	str = str.substring(str.indexOf(".")+1);
                	i1 = str.length();
                  	if (i1 > 4)
                  	{
                  		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
                  		Lati_Miao = (int)dMiao;
                  		Log.d("tony", "Lati_Miao:"+Lati_Miao);
                  	}
                  	else
                  	{
                  		double dMiao =  Double.parseDouble("0." + str) * 10000;
                  		Lati_Miao = (int)dMiao;
                  		Log.d("tony", "Lati_Miao:"+Lati_Miao);
                  	}
                    
				}
				else
				{
					// On an invalid fix the last good position, heading and speed stay in place
					// behind status 0x00.
					GpsStatus = 0x00;
				}	
				Log.d("gpstest", "Nmea GPRMC End");
	        }
            }
            finally
            {
            	// Unlocks only if one of the tryLock calls succeeded, so a failed acquire never
            	// unlocks.
            	if (itTryLock)
            		lk_Gps_Data.unlock();
            }
        }
        catch (Exception e)
        {
                e.printStackTrace();
                Log.d("tony", "lfunGPRMC err:"+e);
        }
    }
	
	/**
	 * Lock-based GSA parser. Index 2 is the fix mode and index 15 the PDOP, both stored as raw
	 * text.
	 */
	private void lfunGPGSA(String strNmea)
	{
		try
		{
			Log.d("gpstest", "Nmea GPGSA Start");
		    String[] nmeaSplit = strNmea.split(",");
		    boolean itTryLock = false;
		    int i = 0;
		    try
		    {
		    	// Same bounded six-try acquire as lfunGPRMC. If it fails, the sentence is dropped.
		    	while (!itTryLock)
		    	{
				    itTryLock = lk_Gps_Data.tryLock();
				    if (++i > 5)
				    	break;
		    	}
		    	if (itTryLock)
		    	{
		    		globalVariable.clsBusStatus.Gps_FixedMode = nmeaSplit[2];
		    		globalVariable.clsBusStatus.Gps_PDOP = nmeaSplit[15];
		    	}
		    }
		    finally
		    {
		    	if (itTryLock)
		    		lk_Gps_Data.unlock();
		    }
		    Log.d("gpstest", "Nmea GPGSA End");
		}
		catch (Exception e)
		{
		        e.printStackTrace();
		}
	}
	
	/**
	 * Lock-based GGA parser. It stores index 9, the altitude, as raw text without its unit field.
	 */
	private void lfunGPGGA(String strNmea)
	{
		try
		{
			Log.d("gpstest", "Nmea GPGGA Start");
		    String[] nmeaSplit = strNmea.split(",");
		    boolean itTryLock = false;
		    int i = 0;
		    try
		    {
		    	while (!itTryLock)
		    	{
				    itTryLock = lk_Gps_Data.tryLock();
				    if (++i > 5)
				    	break;
		    	}
		    	if (itTryLock)
		    	{
		    		globalVariable.clsBusStatus.Gps_Altitude = nmeaSplit[9];
		    	}
		    }
		    finally
		    {
		    	if (itTryLock)
		    		lk_Gps_Data.unlock();
		    }
		    Log.d("gpstest", "Nmea GPGGA End");
		}
		catch (Exception e)
		{
		        e.printStackTrace();
		}
	}
	
	/**
	 * Lock-based GSV parser that takes the satellites-in-view count.
	 */
	private void lfunGPGSV(String strNmea)
	{
		try
		{
			Log.d("gpstest", "Nmea GPGSV Start");
			int iStart = 0;
            iStart = strNmea.indexOf(",", iStart) + 1;
            int iEnd = strNmea.indexOf(",", iStart);
            iStart = iEnd;

            // Skips the second field and moves past the third comma, so the text up to the fourth
            // comma is the third value.
            iStart = strNmea.indexOf(",", iStart + 1) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaSatelliteNo = strNmea.substring(iStart, iEnd);
            
            boolean itTryLock = false;
            int i = 0;
            try
            {
		    	while (!itTryLock)
		    	{
				    itTryLock = lk_Gps_Data.tryLock();
				    if (++i > 5)
				    	break;
		    	}
            if (itTryLock)
            {
    		  // Byte.valueOf throws above 127 or on an empty field. The outer catch then keeps the
    		  // old count.
    		  SatelliteNo = Byte.valueOf(NmeaSatelliteNo); 			
            }
            }
            finally
            {
            	if (itTryLock)
            		lk_Gps_Data.unlock();
            }
			Log.d("gpstest", "Nmea GPGSV End");
		}
		catch (Exception e)
		{
		        e.printStackTrace();
		}
	}
	
	/**
	 * Splits each formatted decimal coordinate into integer degrees and two groups of digits after
	 * the point. The digit count picks the case.
	 */
	public void CanbusGPS(String CanbusLati,String CanbusLong)
	{
		try
	    {
			double lat_a = Double.parseDouble(CanbusLati);
		  	double lng_a = Double.parseDouble(CanbusLong);
		  	
		  	Long_Du_Canbus = (short)lng_a;	
		  	String str = CanbusLong.substring(CanbusLong.indexOf(".")+1);
                // One or two digits: Fen is those digits and Miao is 0, so "24.6" gives Fen 6.
                // Three to five digits: Fen is the first two and Miao the rest, so "24.60949"
                // gives 60 and 949.
                if(str.length() == 1 || str.length() == 2)
                {
                	double dMiao = Double.parseDouble(str);
                    Long_Fen_Canbus = (short)dMiao;
                    Long_Miao_Canbus = 0;
                }
                else if(str.length() == 3 || str.length() == 4 || str.length() == 5)
                {
                	String str1 = str.substring(0,2);
                    String str2 = str.substring(2);
                    double dMiao = Double.parseDouble(str1);
                    double dMiao2 = Double.parseDouble(str2);
                    Long_Fen_Canbus = (short)dMiao;
                    Long_Miao_Canbus = (int)dMiao2;
                }
                else if(str.length() > 5)
                {
                	String str1 = str.substring(0,2);
                  String str2 = str.substring(2,5);
                  double dMiao =  Double.parseDouble(str1);
                  double dMiao2 =  Double.parseDouble(str2);
                    Long_Fen_Canbus = (short)dMiao;
                    Long_Miao_Canbus = (int)dMiao2;
          	   }
                
              //lati
              Lati_Du_Canbus = (short)lat_a;
              str = CanbusLati.substring(CanbusLati.indexOf(".")+1);
              if(str.length() == 1 || str.length() == 2)
                {
                	double dMiao = Double.parseDouble(str);
                    Lati_Fen_Canbus = (short)dMiao;
                    Lati_Miao_Canbus = 0;
                }
                else if(str.length() == 3 || str.length() == 4 || str.length() == 5)
                {
                	String str1 = str.substring(0,2);
                    String str2 = str.substring(2);
                    double dMiao = Double.parseDouble(str1);
                    double dMiao2 = Double.parseDouble(str2);
                    Lati_Fen_Canbus = (short)dMiao;
                    Lati_Miao_Canbus = (int)dMiao2;
                }
                else if(str.length() > 5)
                {
                	String str1 = str.substring(0,2);
                    String str2 = str.substring(2,5);
                    double dMiao =  Double.parseDouble(str1);
                    double dMiao2 =  Double.parseDouble(str2);
                    Lati_Fen_Canbus = (short)dMiao;
                    Lati_Miao_Canbus = (int)dMiao2;
          	   }
	    }
		catch(Exception e)
		{
			
		}
		
	}
    
    /**
     * GSA handler run on its own thread by onNmeaReceived. It does the same work as lfunGPGSA but
     * takes no lock.
     */
    private class lfunGPGSAThread extends Thread
    {
    	String strNmea;
    	lfunGPGSAThread(String strNmeaGPGSA)
		{
    		strNmea = strNmeaGPGSA;
		}
    	
    	public void run()
    	{
		try
		{
			Log.d("gpstest", "Nmea GPGSA Start");
		    String[] nmeaSplit = strNmea.split(",");
		    globalVariable.clsBusStatus.Gps_FixedMode = nmeaSplit[2];
		    globalVariable.clsBusStatus.Gps_PDOP = nmeaSplit[15];
		    Log.d("gpstest", "Nmea GPGSA End");
		}
		catch (Exception e)
		{
		        e.printStackTrace();
		}
    	}
    }
    
    /**
     * GGA handler run on its own thread. It stores altitude like lfunGPGGA, with no lock.
     */
    private class lfunGPGGAThread extends Thread
    {
    	String strNmea;
    	lfunGPGGAThread(String strNmeaGPGGA)
		{
    		strNmea = strNmeaGPGGA;
		}
    	
    	public void run()
    	{
			try
			{
				Log.d("gpstest", "Nmea GPGGA Start");
			    String[] nmeaSplit = strNmea.split(",");
				globalVariable.clsBusStatus.Gps_Altitude = nmeaSplit[9];
				Log.d("gpstest", "Nmea GPGGA End");
			}
			catch (Exception e)
			{
			        e.printStackTrace();
			}
    	}
    }
    
    /**
     * GSV handler run on its own thread. It uses the same field walk as lfunGPGSV, with no lock.
     */
    private class lfunGPGSVThread extends Thread
    {
    	String strNmea;
    	lfunGPGSVThread(String strNmeaGPGSV)
		{
    		strNmea = strNmeaGPGSV;
		}
    	
    	public void run()
    	{
		try
		{
			Log.d("gpstest", "Nmea GPGSV Start");
			int iStart = 0;
            iStart = strNmea.indexOf(",", iStart) + 1;
            int iEnd = strNmea.indexOf(",", iStart);
            iStart = iEnd;

            // Takes the third value after the sentence tag, the satellites in view, e.g. "11" from
            // "$GPGSV,3,1,11,...".
            iStart = strNmea.indexOf(",", iStart + 1) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaSatelliteNo = strNmea.substring(iStart, iEnd);
            
    		SatelliteNo = Byte.valueOf(NmeaSatelliteNo); 			
			Log.d("gpstest", "Nmea GPGSV End");
		}
		catch (Exception e)
		{
		        e.printStackTrace();
		}
    	}
    }

  
    // Parses an RMC sentence into the _Temp fields, then hands them to runUpdateGPRMC
    private class lfunGPRMCThread extends Thread
    {
    	String strNmea;
    	lfunGPRMCThread(String strNmeaGPRMC)
		{
    		strNmea = strNmeaGPRMC;
		}
    	
    	public void run()
    	{
		try
		{
			Log.d("gpstest", "Nmea GPRMC Start");
			
			// Field extraction is identical to lfunGPRMC; the comments there give the field order
			// and worked numbers.
			String[] nmeaSplit = strNmea.split(",");
            int iStart = 0;
            iStart = strNmea.indexOf(",", iStart) + 1;
            int iEnd = strNmea.indexOf(",", iStart);
            String NmeaTT = strNmea.substring(iStart, iEnd);//時分秒(UTC)
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaStatus = strNmea.substring(iStart, iEnd);//狀態(A=data valid or V = data not valid)
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLati = strNmea.substring(iStart, iEnd);//緯度
            iStart = iEnd;

            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLatiD = strNmea.substring(iStart, iEnd);//南北半球(北半球為”N”;南半球為”S”)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLong = strNmea.substring(iStart, iEnd);//經度

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaLongD = strNmea.substring(iStart, iEnd);//東西半球(東半球為”E”;西半球為”W”)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaSpeed = strNmea.substring(iStart, iEnd);//速度[knots](節)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaDirection = strNmea.substring(iStart, iEnd);//方向角度(單位：°（角度）)

            iStart = iEnd;
            iStart = strNmea.indexOf(",", iStart) + 1;
            iEnd = strNmea.indexOf(",", iStart);
            String NmeaDD = strNmea.substring(iStart, iEnd);//日期(UTC 日, 月, 年格式 )
            
            	// Same UTC to GMT+08:00 shift as lfunGPRMC, written straight to the CAN-bus fields
            	// with no staging.
            	if (globalVariable.OpenCanbusPlatform || globalVariable.OpenCanbusThirdPlatform)
				  {
				  	try
				    {
					  	sdfChange_GPS = new SimpleDateFormat("yyMMddHH");
					    sdfChange_GPS.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					    
					    sdfChange_GPS1 = new SimpleDateFormat("yyMMddHH");
					    sdfChange_GPS1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				    
				  		strDate_GPS = NmeaDD.substring(4,6) + NmeaDD.substring(2,4) + NmeaDD.substring(0,2) + NmeaTT.substring(0,2);
					    Log.d("datetest", "strDate_GPS:"+strDate_GPS);
					    
				  		dtChange_GPS = sdfChange_GPS.parse(strDate_GPS);
			    		strDate_GPS_New = sdfChange_GPS1.format(dtChange_GPS.getTime());
				    	Log.d("datetest", "strDate_GPS_New:"+strDate_GPS_New);
				    	
				    	uYear_Canbus = Short.parseShort(strDate_GPS_New.substring(0, 2)); 
						uMonth_Canbus = Byte.valueOf(strDate_GPS_New.substring(2,4)); 
						uDay_Canbus = Byte.valueOf(strDate_GPS_New.substring(4,6)); 
						uHour_Canbus = Byte.valueOf(strDate_GPS_New.substring(6,8)); 
						uMinute_Canbus = Byte.valueOf(NmeaTT.substring(2,4));
						uSecond_Canbus = Byte.valueOf(NmeaTT.substring(4,6)); 
				    	
				  	}
				  	catch (Exception er)
				    {
				  		uYear_Canbus = Short.parseShort(NmeaDD.substring(4,6));
						uMonth_Canbus = Byte.valueOf(NmeaDD.substring(2,4));
						uDay_Canbus = Byte.valueOf(NmeaDD.substring(0,2));
						uHour_Canbus = Byte.valueOf(NmeaTT.substring(0,2));
						uMinute_Canbus = Byte.valueOf(NmeaTT.substring(2,4));
						uSecond_Canbus = Byte.valueOf(NmeaTT.substring(4,6));
				    }
				  }
				  
		          // Date and time go to _Temp. As in lfunGPRMC, an empty date or time throws here
		          // and no copy thread is started.
		          uYear_Temp = Short.parseShort(NmeaDD.substring(4,6));
				  uMonth_Temp = Byte.valueOf(NmeaDD.substring(2,4));
				  uDay_Temp = Byte.valueOf(NmeaDD.substring(0,2));
				  uHour_Temp = Byte.valueOf(NmeaTT.substring(0,2));
				  uMinute_Temp = Byte.valueOf(NmeaTT.substring(2,4));
				  uSecond_Temp = Byte.valueOf(NmeaTT.substring(4,6));
	            if (!globalVariable.clsBusStatus.Gps_FixedStatus.equals(NmeaStatus))
	                globalVariable.clsBusStatus.Gps_FixedStatus = NmeaStatus;
	            
	            // The raw status character goes to GpsStatus_Temp1. The numeric flag goes to
	            // GpsStatus_Temp below.
	            GpsStatus_Temp1 = NmeaStatus.charAt(0);
	            if (GpsStatus_Temp1 == 'A')
	            {
	            	//經度
	            	int i = NmeaLong.indexOf(".");
	    			String s1 = NmeaLong.substring(0, i);
	    			String s2 = NmeaLong.substring(i + 1);
	    			i = s1.length() - 2;
	    			String Du = s1.substring(0, i);
	    			String Fen = s1.substring(i);
	    			String Miao = s2;
	    			Long_Quad_Temp = NmeaLongD.charAt(0);

	    			double dd = Double.valueOf(Fen + "." + Miao);
	    			float fLongitude = Float.parseFloat(nmeaSplit[5]);
	    			int iLongTmp = (int)fLongitude / 100;
	    				
	    			// Unlike the other outputs, GPS_Long, GPS_Lati, their _Front values and the
	    			// bus status strings are written at once, not staged.
	    			if (GPS_Long_Front != GPS_Long)
	    				GPS_Long_Front = GPS_Long;
	    				
	    			GPS_Long = iLongTmp + (dd / 60);
	    				
	    			globalVariable.clsBusStatus.Gps_Long = String.format("%3.7f", GPS_Long);
	    			globalVariable.clsBusStatus.Gps_Long_Front = String.format("%3.7f", GPS_Long_Front);
	    			
	    			//緯度
	    			i = NmeaLati.indexOf(".");
	    			s1 = NmeaLati.substring(0, i);
	    			s2 = NmeaLati.substring(i + 1);
	    			i = s1.length() - 2;
	    			Du = s1.substring(0, i);
	    			Fen = s1.substring(i);
	    			Miao = s2;
	    			Lati_Quad_Temp = NmeaLatiD.charAt(0);

	    			dd = Double.valueOf(Fen + "." + Miao);
	    			float fLatitude = Float.parseFloat(nmeaSplit[3]);
	    			int iLatTmp = (int)fLatitude / 100;
	    				
	    			if (GPS_Lati_Front != GPS_Lati)
	    				GPS_Lati_Front = GPS_Lati;
	    				
	    			GPS_Lati = iLatTmp + (dd / 60);

	    			globalVariable.clsBusStatus.Gps_Lat= String.format("%3.7f", GPS_Lati);
	    			globalVariable.clsBusStatus.Gps_Lat_Front= String.format("%3.7f", GPS_Lati_Front);

	    			// Checks the _Temp values left by the previous sentence, before they are
	    			// recomputed below.
	    			if (Long_Miao_Temp > 65530)
	    				Long_Miao_Temp = Long_Miao_Temp / 10;

	    			if (Lati_Miao_Temp > 65530)
	    				Lati_Miao_Temp = Lati_Miao_Temp / 10;
	    			
	    			if (globalVariable.OpenCanbusPlatform || globalVariable.OpenCanbusThirdPlatform)
						CanbusGPS(globalVariable.clsBusStatus.Gps_Lat,globalVariable.clsBusStatus.Gps_Long);
	    			
	                // Pending flag 0x01 for a valid fix. runUpdateGPRMC moves it into GpsStatus.
	                GpsStatus_Temp = 0x01;
	                
	                if (!NmeaDirection.equals(""))
	                {
	                  double d1 = Double.parseDouble(NmeaDirection);
	                  iDirection_Temp = (int)Math.floor(d1);
	                  
	                  if (!globalVariable.clsBusStatus.Gps_TrackAngle.equals(NmeaDirection))
	                    globalVariable.clsBusStatus.Gps_TrackAngle = NmeaDirection;
	                }

	                if (!NmeaSpeed.equals(""))
	                {
	                  double d1 = Double.parseDouble(NmeaSpeed) * 1.852;

	                  iIntSpeed_Temp = (int)Math.floor(d1); 
	                  globalVariable.clsBusStatus.Gps_Speed = (int)Math.floor(d1);
	                }
	                
	                
	                String gps_Lati = globalVariable.clsBusStatus.Gps_Lat;
	                String gps_Long = globalVariable.clsBusStatus.Gps_Long;
	                Log.d("gpstest", "Nmea GPS:"+gps_Lati+","+gps_Long);
	                
	                double lat_a = Double.parseDouble(gps_Lati);
	                double lng_a = Double.parseDouble(gps_Long);
	                
	                //long
	                Long_Du_Temp = (short)lng_a;
	              	// Same string-based Du/Fen/Miao derivation as lfunGPRMC, written to the _Temp
	              	// fields. It keeps the same assumption of three and two integer digits.
	              	String str = "0." + gps_Long.substring(4);
	              	double d11 = Double.parseDouble(str) * 60;
	            	Long_Fen_Temp = (short)d11;
	            	str = String.valueOf(d11);
	              	int i1 = str.indexOf(".");
	              	str = str.substring(i1+1);
	              	i1 = str.length();
	              	if (i1 > 4)
	                {
	              		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
	                	Long_Miao_Temp = (int)dMiao;
	                }
	                else
	                {
	                	double dMiao =  Double.parseDouble("0." + str) * 10000;
	                	Long_Miao_Temp = (int)dMiao;
	                }
	              	
	                //lati
	                Lati_Du_Temp = (short)lat_a;
	              	d11 = Double.parseDouble("0." + gps_Lati.substring(3)) * 60;
	              	Lati_Fen_Temp = (short)d11;
	              	str = String.valueOf(d11);
	              	str = str.substring(str.indexOf(".")+1);
	              	i1 = str.length();
	              	if (i1 > 4)
	              	{
	              		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
	              		Lati_Miao_Temp = (int)dMiao;
	              		Log.d("tony", "Lati_Miao:"+Lati_Miao);
	              	}
	              	else
	              	{
	              		double dMiao =  Double.parseDouble("0." + str) * 10000;
	              		Lati_Miao_Temp = (int)dMiao;
	              		Log.d("tony", "Lati_Miao:"+Lati_Miao);
	              	}
	            }
	            else
	            {
	            	// On an invalid fix only the flag changes. The other _Temp values keep the
	            	// last valid fix, and the copy republishes them with status 0x00.
	            	GpsStatus_Temp = 0x00;
	            }	
	            
	            // A copy thread starts for each parsed RMC sentence, valid or not. Several may
	            // wait on isCanUpdateGPRMC at once, and whichever copies last wins.
	            mThread_UpdateGPRMC = new Thread(runUpdateGPRMC);
	            mThread_UpdateGPRMC.start();

				Log.d("gpstest", "Nmea GPRMC End");
        }
        catch (Exception e)
        {
                // An exception before the copy thread starts leaves the live fields unchanged for
                // this sentence.
                e.printStackTrace();
                Log.d("tony", "lfunGPRMC err:"+e);
        }
    	}
    }

    /**
     * Publishes the _Temp values into the live fields read by ReadByteGPS, ReadByte_CTSP and
     * ReadByte.
     */
    private Runnable runUpdateGPRMC = new Runnable()
	{
		public void run()
		{
			int iTryCount = 0;
			// Waits up to ten 100 ms sleeps, about one second, while a reader holds
			// isCanUpdateGPRMC false.
			while (!isCanUpdateGPRMC)
			{
				if (iTryCount < 10)
				{
					iTryCount++;
					globalVariable.Sleep(100);
				}
				else
				{
					break;
				}
			}
			
			// iTryCount is 10 whenever all ten sleeps ran, so the copy is skipped even if the flag
			// turned true during the last sleep. The values then wait for the next sentence.
			if (iTryCount != 10) synchronized (TceGpsCenter.this)
			{
				// The copy takes the same monitor as the synchronized ReadByte methods, so no
				// block is written halfway through a copy. isCanReadGPRMC is false only while the
				// copy runs.
				if (isCanReadGPRMC)
					isCanReadGPRMC = false;                         
				if (GpsStatus != GpsStatus_Temp)
					GpsStatus = GpsStatus_Temp;   
				if (Long_Du != Long_Du_Temp)
					Long_Du = Long_Du_Temp;
				if (Long_Fen != Long_Fen_Temp)
					Long_Fen = Long_Fen_Temp;
			    if (Long_Miao != Long_Miao_Temp)
			        Long_Miao = Long_Miao_Temp;
				if (Long_Quad != Long_Quad_Temp)
					Long_Quad = Long_Quad_Temp;
				if (Lati_Du != Lati_Du_Temp)
					Lati_Du = Lati_Du_Temp;
				if (Lati_Fen != Lati_Fen_Temp)
					Lati_Fen = Lati_Fen_Temp;
				if (Lati_Miao != Lati_Miao_Temp)
					Lati_Miao = Lati_Miao_Temp;
				if (Lati_Quad != Lati_Quad_Temp)
					Lati_Quad = Lati_Quad_Temp;
				if (iDirection != iDirection_Temp)
					iDirection = iDirection_Temp;
				if (iIntSpeed != iIntSpeed_Temp)
					iIntSpeed = iIntSpeed_Temp;
				if (uYear != uYear_Temp)
					uYear = uYear_Temp;
				if (uMonth != uMonth_Temp)
					uMonth = uMonth_Temp;
				if (uDay != uDay_Temp)
					uDay = uDay_Temp;
				if (uHour != uHour_Temp)
					uHour = uHour_Temp;
				if (uMinute != uMinute_Temp)
					uMinute = uMinute_Temp;
				if (uSecond != uSecond_Temp)
					uSecond = uSecond_Temp;    	
				if (!isCanReadGPRMC)
					isCanReadGPRMC = true;
			}
		};
	};
	
	/**
	 * Runs for every sentence the platform reports. Each matched type resets the cold-start
	 * countdown and is parsed on a new thread, so parse order between sentences is not fixed.
	 */
	@Override
	public void onNmeaReceived(long timestamp, String nmea)
	{
		Log.d("gpstest", "onNmeaReceived:" + nmea);
				
			// indexOf(...) > 0 matches the tag after any prefix such as "$GP" or "$GN", so
			// sentences from every talker are handled. A tag at position 0 is not matched.
			if (nmea.indexOf("RMC") > 0)
			{
				if (NmeaTimeout != 300) NmeaTimeout = 300;
				// trim removes surrounding whitespace, such as a line ending, before parsing.
				String strGPRMC = nmea.trim();
				mThread_lfunGPRMC = new lfunGPRMCThread(strGPRMC);
	            mThread_lfunGPRMC.start();
	            if (!isGpsStart)
					isGpsStart = true;
			}
			// GSV sentences from several talkers each overwrite SatelliteNo. The last one parsed
			// wins.
			if (nmea.indexOf("GSV") > 0)
			{
				if (NmeaTimeout != 300) NmeaTimeout = 300;
				String strGPGSV = nmea.trim();
				mThread_lfunGPGSV = new lfunGPGSVThread(strGPGSV);
	            mThread_lfunGPGSV.start();
	           
			}
			if (nmea.indexOf("GSA") > 0)
			{
				if (NmeaTimeout != 300) NmeaTimeout = 300;
				String strGPGSA = nmea.trim();
	            mThread_lfunGPGSA = new lfunGPGSAThread(strGPGSA);
	            mThread_lfunGPGSA.start();
	           
			}
			if (nmea.indexOf("GGA") > 0)
			{
				if (NmeaTimeout != 300) NmeaTimeout = 300;
				String strGPGGA = nmea.trim();
	            mThread_lfunGPGGA = new lfunGPGGAThread(strGPGGA);
	            mThread_lfunGPGGA.start();
	           
			}
	}

	/**
	 * Converts decimal-degree strings into the _In parts with the same steps as the live RMC path.
	 * Example: "24.6094958" gives Lati_Du 24, Lati_Fen 36 and Lati_Miao about 5697.
	 */
	public void StationInGPS(String StationInLati,String StationInLong)
	{
		
		double lat_a = Double.parseDouble(StationInLati);
        double lng_a = Double.parseDouble(StationInLong);
      	Long_Du_In = (short)lng_a;
      	// substring(4) needs a longitude with three integer digits. Parse and index errors are not
      	// caught here and reach the caller.
      	String str = "0." + StationInLong.substring(4);
      	double d11 = Double.parseDouble(str) * 60;
    	Long_Fen_In = (short)d11;
    	str = String.valueOf(d11);
      	int i1 = str.indexOf(".");
      	str = str.substring(i1+1);
      	if (str.length() > 4)
        {
            double dMiao = 	Double.parseDouble("0." + str.substring(0, 4)) * 10000;
        	Long_Miao_In = (int)dMiao;
        }
        else
        {
        	double dMiao = Double.parseDouble("0." + str) * 10000;
        	Long_Miao_In = (int)dMiao;
        }
      	
      	
      //lati
      Lati_Du_In = (short)lat_a;
      // substring(3) needs a latitude with two integer digits, as in "24.".
      d11 = Double.parseDouble("0." + StationInLati.substring(3)) * 60;
      Lati_Fen_In = (short)d11;
    	str = String.valueOf(d11);
    	str = str.substring(str.indexOf(".")+1);
      	if (str.length() > 4)
      	{
      		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
            Lati_Miao_In = (int)dMiao;
      	}
      	else
      	{
      		double dMiao =  Double.parseDouble("0." + str) * 10000;
            Lati_Miao_In = (int)dMiao;
      	}
        
	}

	/**
	 * Writes a 22-byte station-in block using the caller's speed and date in place of the live
	 * ones. strDate must be at least 12 characters of yyMMddHHmmss, like strDate_Machine.
	 */
	public int ReadByteIn_New(byte[] data, int iIndex,int speed,String strDate)
	{
		uYear_New = Short.parseShort(strDate.substring(0, 2));
		uMonth_New = Byte.valueOf(strDate.substring(2,4));
		uDay_New = Byte.valueOf(strDate.substring(4,6));
		uHour_New = Byte.valueOf(strDate.substring(6,8));
		uMinute_New = Byte.valueOf(strDate.substring(8,10)); 
		uSecond_New = Byte.valueOf(strDate.substring(10,12));
		
		// Layout: satellites, status, longitude Du, Fen, Miao low then high, E/W, latitude in the
		// same five bytes, heading low and high, speed low and high, then year low byte, month,
		// day, hour, minute and second.
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du_In & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_In & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_In & 0xFF);
		// Two bytes little-endian. Example: Miao 6003 (0x1773) gives 0x73 then 0x17.
		data[iIndex + 5] = (byte) ((Long_Miao_In >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_In & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_In & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_In & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_In >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (speed & 0xFF);
		data[iIndex + 15] = (byte) ((speed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear_New & 0xFF);
		data[iIndex + 17] = uMonth_New;
		data[iIndex + 18] = uDay_New;
		data[iIndex + 19] = uHour_New;
		data[iIndex + 20] = uMinute_New; 
		data[iIndex + 21] = uSecond_New;

		// The caller needs data.length of at least iIndex + 22. The return value is where the next
		// block starts.
		return iIndex + 22;
	}
	
	/**
	 * Station-in block with GpsStatus_InOut as the status byte and the live heading, speed and
	 * date.
	 */
	public int ReadByteIn(byte[] data, int iIndex)
	{
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus_InOut;
		data[iIndex + 2] = (byte) (Long_Du_In & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_In & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_In & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_In >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_In & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_In & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_In & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_In >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection  & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;
		
		return iIndex + 22;
	}

	/**
	 * Writes the same bytes as ReadByteIn.
	 */
	public int ReadByteIn_CTSP(byte[] data, int iIndex)
	{
		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus_InOut;
		data[iIndex + 2] = (byte) (Long_Du_In & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_In & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_In & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_In >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_In & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_In & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_In & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_In >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection  & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;
	
		
		return iIndex + 22;
	}
	
	/**
	 * Mirror of StationInGPS for the _Out fields, with the same digit-count assumptions and the
	 * same lack of exception handling.
	 */
	public void StationOutGPS(String StationOutLati,String StationOutLong)
	{
		
		double lat_a = Double.parseDouble(StationOutLati);
        double lng_a = Double.parseDouble(StationOutLong);
      	Long_Du_Out = (short)lng_a;
      	String str = "0." + StationOutLong.substring(4);
      	double d11 = Double.parseDouble(str) * 60;
    	Long_Fen_Out = (short)d11;
    	str = String.valueOf(d11);
      	int i1 = str.indexOf(".");
      	str = str.substring(i1+1);
      	if (str.length() > 4)
        {
            double dMiao = 	Double.parseDouble("0." + str.substring(0, 4)) * 10000;
        	Long_Miao_Out = (int)dMiao;
        }
        else
        {
        	double dMiao = Double.parseDouble("0." + str) * 10000;
        	Long_Miao_Out = (int)dMiao;
        }
      	
      	
      //lati
      Lati_Du_Out = (short)lat_a;
      d11 = Double.parseDouble("0." + StationOutLati.substring(3)) * 60;
      Lati_Fen_Out = (short)d11;
    	str = String.valueOf(d11);
    	str = str.substring(str.indexOf(".")+1);
      	if (str.length() > 4)
      	{
      		double dMiao =  Double.parseDouble("0." + str.substring(0, 4)) * 10000;
            Lati_Miao_Out = (int)dMiao;
      	}
      	else
      	{
      		double dMiao =  Double.parseDouble("0." + str) * 10000;
            Lati_Miao_Out = (int)dMiao;
      	}
        
	}
	
	/**
	 * Station-out version of ReadByteIn_New. It uses the same 22-byte layout and the same
	 * 12-character strDate.
	 */
	public int ReadByteOut_New(byte[] data, int iIndex,int speed,String strDate)
	{
		uYear_New = Short.parseShort(strDate.substring(0, 2));
		uMonth_New = Byte.valueOf(strDate.substring(2,4));
		uDay_New = Byte.valueOf(strDate.substring(4,6));
		uHour_New = Byte.valueOf(strDate.substring(6,8));
		uMinute_New = Byte.valueOf(strDate.substring(8,10)); 
		uSecond_New = Byte.valueOf(strDate.substring(10,12));

		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du_Out & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_Out & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_Out & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_Out >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_Out & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_Out & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_Out & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_Out >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (speed & 0xFF);
		data[iIndex + 15] = (byte) ((speed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear_New & 0xFF);
		data[iIndex + 17] = uMonth_New;
		data[iIndex + 18] = uDay_New;
		data[iIndex + 19] = uHour_New;
		data[iIndex + 20] = uMinute_New; 
		data[iIndex + 21] = uSecond_New;
		return iIndex + 22;
	}
	
	/**
	 * Station-out block with GpsStatus_InOut as the status byte and the live heading, speed and
	 * date.
	 */
	public int ReadByteOut(byte[] data, int iIndex)
	{
		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus_InOut;
		data[iIndex + 2] = (byte) (Long_Du_Out & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_Out & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_Out & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_Out >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_Out & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_Out & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_Out & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_Out >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;
		return iIndex + 22;
	}
	
	/**
	 * Writes the same bytes as ReadByteOut.
	 */
	public int ReadByteOut_CTSP(byte[] data, int iIndex)
	{
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus_InOut;
		data[iIndex + 2] = (byte) (Long_Du_Out & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_Out & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_Out & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_Out >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_Out & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_Out & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_Out & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_Out >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >> 8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;
	
		return iIndex + 22;
	}
	
	/**
	 * Out position with the live GpsStatus. Bytes 14–15 take globalVariable.clsJasslin.iSpeed in
	 * place of the GPS speed.
	 */
	public int ReadByteOverSpeed(byte[] data, int iIndex)
	{
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du_Out & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_Out & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_Out & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_Out >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_Out & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_Out & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_Out & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_Out >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >>8) & 0xFF);
		data[iIndex + 14] = (byte) (globalVariable.clsJasslin.iSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((globalVariable.clsJasslin.iSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;

		return iIndex + 22;
	}

	/**
	 * Writes the same bytes as ReadByteOverSpeed.
	 */
	public int ReadByteOverSpeed_CTSP(byte[] data, int iIndex)
	{
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du_Out & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen_Out & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao_Out & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao_Out >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du_Out & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen_Out & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao_Out & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao_Out >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >>8) & 0xFF);
		data[iIndex + 14] = (byte) (globalVariable.clsJasslin.iSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((globalVariable.clsJasslin.iSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;

		return iIndex + 22;
	}
	
	/**
	 * 18-byte CAN-bus block: GMT+08:00 date and time, battery voltage, then latitude before
	 * longitude. This order differs from the 22-byte blocks.
	 */
	public int ReadByteCanbus(byte[] data, int iIndex)
	{
		long lTOTAL_VOLTAGE = 0;
		try
		{
			// Voltage times ten as an integer. For example, "26.4" gives 264 (0x0108), sent as
			// 0x08 then 0x01; unparsable text sends 0.
			lTOTAL_VOLTAGE = (long) (Float.valueOf(globalVariable.CanBatteryVoltage)*10);
		}
		catch (Exception e)
		{
		
		}
		data[iIndex + 0] = (byte) (uYear_Canbus & 0xFF);
		data[iIndex + 1] = uMonth_Canbus;
		data[iIndex + 2] = uDay_Canbus;
		data[iIndex + 3] = uHour_Canbus;
		data[iIndex + 4] = uMinute_Canbus; 
		data[iIndex + 5] = uSecond_Canbus;
		
		data[iIndex + 6] = (byte) (lTOTAL_VOLTAGE & 0xFF);
		data[iIndex + 7] = (byte)((lTOTAL_VOLTAGE >> 8) & 0xFF);
		
		data[iIndex + 8] = (byte) (Lati_Du_Canbus & 0xFF);
	    data[iIndex + 9] = (byte) (Lati_Fen_Canbus & 0xFF);
		data[iIndex + 10] = (byte) (Lati_Miao_Canbus & 0xFF);
		data[iIndex + 11] =  (byte) ((Lati_Miao_Canbus >> 8) & 0xFF);
		data[iIndex + 12] = (byte) Lati_Quad;
		data[iIndex + 13] = (byte) (Long_Du_Canbus & 0xFF);
		data[iIndex + 14] = (byte) (Long_Fen_Canbus & 0xFF);
		data[iIndex + 15] = (byte) (Long_Miao_Canbus & 0xFF);
		data[iIndex + 16] = (byte) ((Long_Miao_Canbus >> 8) & 0xFF);
		data[iIndex + 17] = (byte) Long_Quad;
	
		return iIndex + 18;
	}
	
	
	/**
	 * Live-position block for regular reports. It also keeps the send counters in globalVariable.
	 */
	public synchronized int ReadByteGPS(byte[] data, int iIndex)
	{
		// Waits with no time limit until runUpdateGPRMC has finished copying. It then holds
		// isCanUpdateGPRMC false so that a new copy waits until all 22 bytes are written. The two
		// booleans form a handshake, and the copy and the block writes also share this object's monitor.
		while(!isCanReadGPRMC)
		{
			globalVariable.Sleep(100);		
		}
		if (isCanUpdateGPRMC)
			isCanUpdateGPRMC = false;
		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		// TCE04Count counts every block. TCE04GPSOKCount counts only blocks written with status
		// 0x01.
		globalVariable.TCE04Count++;
		if (GpsStatus == 0x01)
			globalVariable.TCE04GPSOKCount++;
		data[iIndex + 2] = (byte) (Long_Du & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >>8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;
		
		// Restores the flag so a waiting runUpdateGPRMC can copy again.
		if (!isCanUpdateGPRMC)
			isCanUpdateGPRMC = true;

		return iIndex + 22;
	}

	/**
	 * Same handshake and bytes as ReadByteGPS, without the counters.
	 */
	public synchronized int ReadByte_CTSP(byte[] data, int iIndex)
	{
		while(!isCanReadGPRMC)
		{
			globalVariable.Sleep(100);		
		}
		if (isCanUpdateGPRMC)
			isCanUpdateGPRMC = false;
		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >>8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;

		if (!isCanUpdateGPRMC)
			isCanUpdateGPRMC = true;

		return iIndex + 22;
	}
	
	/**
	 * Same handshake and bytes as ReadByte_CTSP.
	 */
	public synchronized int ReadByte(byte[] data, int iIndex)
	{
		while(!isCanReadGPRMC)
		{
			globalVariable.Sleep(100);		
		}
		if (isCanUpdateGPRMC)
			isCanUpdateGPRMC = false;
		
		data[iIndex + 0] = SatelliteNo;
		data[iIndex + 1] = (byte) GpsStatus;
		data[iIndex + 2] = (byte) (Long_Du & 0xFF);
		data[iIndex + 3] = (byte) (Long_Fen & 0xFF);
		data[iIndex + 4] = (byte) (Long_Miao & 0xFF);
		data[iIndex + 5] = (byte) ((Long_Miao >> 8) & 0xFF);
		data[iIndex + 6] = (byte) Long_Quad;
		data[iIndex + 7] = (byte) (Lati_Du & 0xFF);
		data[iIndex + 8] = (byte) (Lati_Fen & 0xFF);
		data[iIndex + 9] = (byte) (Lati_Miao & 0xFF);
		data[iIndex + 10] =  (byte) ((Lati_Miao >> 8) & 0xFF);
		data[iIndex + 11] = (byte) Lati_Quad;
		data[iIndex + 12] = (byte) (iDirection & 0xFF);
		data[iIndex + 13] = (byte) ((iDirection >>8) & 0xFF);
		data[iIndex + 14] = (byte) (iIntSpeed & 0xFF);
		data[iIndex + 15] = (byte) ((iIntSpeed >> 8) & 0xFF);
		
		data[iIndex + 16] = (byte) (uYear & 0xFF);
		data[iIndex + 17] = uMonth;
		data[iIndex + 18] = uDay;
		data[iIndex + 19] = uHour;
		data[iIndex + 20] = uMinute; 
		data[iIndex + 21] = uSecond;

		if (!isCanUpdateGPRMC)
			isCanUpdateGPRMC = true;

		return iIndex + 22;
	}
}

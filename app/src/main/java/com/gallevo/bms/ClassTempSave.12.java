package com.gallevo.bms;

import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Background timer tasks that upload the queued FCWS, LRM and GPS data records to the
// web services, and clear the local save files once a queue has been fully sent.
public class ClassTempSave
{

	/**
	 * Index of the next record to send in each queue. It only moves forward after the server
	 * answers, and it goes back to 0 whenever its queue is cleared.
	 */
	private int FCWSiIndex = 0;
	private int LRMiIndex = 0;
	private int GPSDataiIndex = 0;
	private int FCWSDataiIndex = 0;
	/**
	 * Each timer loop keeps running while this is true and ends after its current pass once it is
	 * false.
	 */
	private boolean isRunning = false;
	/**
	 * Set while a record is being sent, so a later pass does not start a second upload from the
	 * same queue. It is cleared once the server gives a non-null answer.
	 */
	private boolean isUpdateFCWS = false;
	private boolean isUpdateLRM = false;

	private boolean isUpdateGPSData = false;
	private boolean isUpdateFCWSData = false;

	private String strXMLFCWS = null;
	private String strXMLGPS = null;
	private String strXMLLRM = null;
	private String strXMLGPSData = null;
	private String strXMLFCWSData = null;

	/**
	 * A queue is cleared only after its index has passed the last record. The FCWS and LRM queues
	 * are also cleared when more than 200 records are waiting while offline.
	 */
	public List<ClassSaveFcws> listOfFCWS = new ArrayList<ClassSaveFcws>();
	public List<ClassSaveLRM> listOfLRM = new ArrayList<ClassSaveLRM>();
	public List<ClassGPSTempData> listOfGPSData = new ArrayList<ClassGPSTempData>();
	public List<ClassFCWSTempData> listOfFCWSData = new ArrayList<ClassFCWSTempData>();

	private GlobalVariable globalVariable;

	/**
	 * Every 10 s, optionally loads stored FCWS records, then sends one record to InsertFCWS and
	 * retries it until it gets an answer.
	 */
	private Runnable runTimerFCWSData = new Runnable()
	{
		public void run()
		{

			List<NameValuePair> nvpFCWSData = null;

			while (isRunning)
			{
				Log.d("tony", "fcws data temp on");
				Log.d("tony", "isCanLoadFCWS:" + globalVariable.isCanLoadFCWS);
				// Loading happens only when no upload failure is pending (isConnecting is 0) and
				// loading is enabled.
				if (globalVariable.isConnecting < 1
						&& globalVariable.isCanLoadFCWS == true)
					GetEMMCFCWSData();

				try
				{
					if (isUpdateFCWSData == false)
					{
						if (listOfFCWSData.size() > 0)
						{
							// An index past the last record means the whole queue has been sent.
							if (listOfFCWSData.size() - 1 >= FCWSDataiIndex)
							{
								Log.d("tony", "fcws data temp update");
								isUpdateFCWSData = true;

								strXMLFCWSData = null;
								nvpFCWSData = new ArrayList<NameValuePair>();

								nvpFCWSData.add(new BasicNameValuePair("BUS_NO",
										listOfFCWSData.get(FCWSDataiIndex).BUS_NO));
								nvpFCWSData.add(new BasicNameValuePair("USER_ID",
										listOfFCWSData.get(FCWSDataiIndex).USER_ID));
								nvpFCWSData.add(new BasicNameValuePair("VPK",
										listOfFCWSData.get(FCWSDataiIndex).VPK));
								nvpFCWSData.add(new BasicNameValuePair(
										"DevFail",
										listOfFCWSData.get(FCWSDataiIndex).DevFail));
								nvpFCWSData.add(new BasicNameValuePair(
										"FCWS_DATE",
										listOfFCWSData.get(FCWSDataiIndex).FCWS_DATE));
								nvpFCWSData.add(new BasicNameValuePair(
										"ZeroSpeed",
										listOfFCWSData.get(FCWSDataiIndex).ZeroSpeed));
								nvpFCWSData.add(new BasicNameValuePair(
										"HeadwayValid",
										listOfFCWSData.get(FCWSDataiIndex).HeadwayValid));
								nvpFCWSData.add(new BasicNameValuePair(
										"HeadwayMeasurement",
										listOfFCWSData.get(FCWSDataiIndex).HeadwayMeasurement));
								nvpFCWSData.add(new BasicNameValuePair(
										"Maintenance",
										listOfFCWSData.get(FCWSDataiIndex).Maintenance));
								nvpFCWSData.add(new BasicNameValuePair(
										"ErrorValid",
										listOfFCWSData.get(FCWSDataiIndex).ErrorValid));
								nvpFCWSData.add(new BasicNameValuePair(
										"ErrorCode",
										listOfFCWSData.get(FCWSDataiIndex).ErrorCode));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Off",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Off));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Left",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Left));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Right",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Right));
								nvpFCWSData.add(new BasicNameValuePair(
										"Peds_DZ",
										listOfFCWSData.get(FCWSDataiIndex).Peds_DZ));
								nvpFCWSData.add(new BasicNameValuePair(
										"Peds_FCW",
										listOfFCWSData.get(FCWSDataiIndex).Peds_FCW));
								nvpFCWSData.add(new BasicNameValuePair("FCW_ON",
										listOfFCWSData.get(FCWSDataiIndex).FCW_ON));
								nvpFCWSData.add(new BasicNameValuePair(
										"FailSafe",
										listOfFCWSData.get(FCWSDataiIndex).FailSafe));
								nvpFCWSData.add(new BasicNameValuePair(
										"TamperAlert",
										listOfFCWSData.get(FCWSDataiIndex).TamperAlert));
								nvpFCWSData.add(new BasicNameValuePair(
										"Latitude",
										listOfFCWSData.get(FCWSDataiIndex).Latitude));
								nvpFCWSData
										.add(new BasicNameValuePair(
												"Longitude",
												listOfFCWSData
														.get(FCWSDataiIndex).Longitude));

								// While shutting down, no upload is attempted for this record.
								if (globalVariable.isShutdown == false)
								{
									while (strXMLFCWSData == null)
									{
										// isConnecting is shared by all timers, so a failure in
										// one timer also holds back the others. It is reset to 0
										// on success and incremented on each null reply. For
										// example, two failed calls in a row wait 10 s each, and
										// after that every loop waits 120 s without calling until
										// isConnecting drops back to 1 or less.
										if (globalVariable.isConnecting <= 1)
										{
											strXMLFCWSData = globalVariable.GetGPSWebService(
													"MDT_FCWS.asmx/InsertFCWS",
													nvpFCWSData);

											if (strXMLFCWSData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateFCWSData = false;
												FCWSDataiIndex++;
											}
											else if (strXMLFCWSData == null)
											{
												globalVariable.isConnecting++;
												Thread.yield();
												globalVariable.SleepMain(10000);
											}
											else
											{
												globalVariable.isConnecting = 0;
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateFCWSData = false;
												FCWSDataiIndex++;
											}
										}
										else
										{
											Thread.yield();
											globalVariable.SleepMain(120000);
										}
									}
								}
							}
							else
							{
								// The list and its index are reset together, so the index never
								// points past records added later. The flag marks the stored FCWS
								// data as deletable.
								listOfFCWSData.clear();
								FCWSDataiIndex = 0;
								globalVariable.isCanDeleteFCWS = true;
							}
						}
						else
						{
							// An empty queue also counts as fully sent.
							globalVariable.isCanDeleteFCWS = true;
						}

					}
				}
				catch (Exception ex)
				{

				}

				// There is a 10 s pause between passes. Exceptions are swallowed above so the loop
				// keeps running.
				Thread.yield();
				globalVariable.Sleep(1000 * 10);
			}
		}
	};

	/**
	 * Every 10 s, sends the prepared SaveFcwsParams of one record through GetNewTCWebService and
	 * retries until a non-null reply. Once all records are sent, it empties FCWSDataSave.txt.
	 */
	private Runnable runTimerFCWS = new Runnable()
	{
		public void run()
		{
			while (isRunning)
			{
				Log.d("tony", "fcws temp on");
				try
				{
					if (isUpdateFCWS == false && listOfFCWS.size() > 0)
					{
						if (listOfFCWS.size() - 1 >= FCWSiIndex)
						{
							Log.d("tony", "fcws temp update");
							isUpdateFCWS = true;
							
							strXMLFCWS = null;
							
							while (strXMLFCWS == null)
							{
								// When isGPSOn is false, the call is attempted whatever the
								// failure count is.
								if (globalVariable.isConnecting <= 1 || globalVariable.isGPSOn == false)
								{
									strXMLFCWS = globalVariable
											.GetNewTCWebService(
													"MDT_FCWS.asmx/InsertFCWS",
													listOfFCWS
															.get(FCWSiIndex).SaveFcwsParams);

									if (strXMLFCWS == null)
									{
										globalVariable.isConnecting++;
										Thread.yield();
										globalVariable.SleepMain(10000);
									}
									else
									{
										globalVariable.isConnecting = 0;
										Thread.yield();
										globalVariable.SleepMain(2000);

										isUpdateFCWS = false;
										FCWSiIndex++;
									}
								}		
								else
								{
									// Drop the backlog when it grows too large while offline
									if (listOfFCWS.size() > 200)
									{
										// The non-null "reset" ends the retry loop without
										// sending. Setting isCanDeleteFCWSData to false keeps
										// FCWSDataSave.txt from being emptied after later records
										// finish sending.
										strXMLFCWS = "reset";
										listOfFCWS.clear();
										FCWSiIndex = 0;
										globalVariable.isCanDeleteFCWSData = false;
										isUpdateFCWS = false;
									}								
								
									Thread.yield();
									globalVariable.SleepMain(120000);
								}
							}
						}
						else
						{
							listOfFCWS.clear();
							FCWSiIndex = 0;

							// The file is emptied only while deletion is allowed.
							if (globalVariable.isCanDeleteFCWSData == true)
							{
								try
								{
									// Opening with append set to false truncates the file, so
									// writing "" leaves it empty.
									FileWriter foutWriter = new FileWriter(
											"/mnt/sdcard/BMS/FCWSDataSave.txt",
											false);

									foutWriter.write("");
									foutWriter.close();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);

			}
		}
	};

	/**
	 * Same pattern as runTimerFCWS, for LRM records sent to AddTicketElec. Once all records are
	 * sent, it empties LRMDataSave.txt.
	 */
	private Runnable runTimerLRM = new Runnable()
	{
		public void run()
		{
			while (isRunning)
			{
				Log.d("tony", "LRM temp on");
				try
				{
					if (isUpdateLRM == false && listOfLRM.size() > 0)
					{
						if (listOfLRM.size() - 1 >= LRMiIndex)
						{
							Log.d("tony", "LRM temp update");

							isUpdateLRM = true;
							strXMLLRM = null;

							while (strXMLLRM == null)
							{
								if (globalVariable.isConnecting <= 1)
								{
									strXMLLRM = globalVariable
											.GetLRMWebService(
													"MDT_Ticket.asmx/AddTicketElec",
													listOfLRM
															.get(LRMiIndex).SaveLRMParams);
									if (strXMLGPS == "repeat")
									{
										Thread.yield();
										globalVariable.SleepMain(2000);
										isUpdateLRM = false;
										LRMiIndex++;
									}
									else if (strXMLLRM == null)
									{
										globalVariable.isConnecting++;
										Thread.yield();
										globalVariable.SleepMain(10000);
									}
									else
									{
										globalVariable.isConnecting = 0;
										Thread.yield();
										globalVariable.SleepMain(2000);
										isUpdateLRM = false;
										LRMiIndex++;
									}
								}
								else
								{
									// Drop the backlog when it grows too large while offline
									if (listOfLRM.size() > 200)
									{
										// Ends the retry loop and drops the backlog. Setting
										// isCanDeleteLRMData to false keeps LRMDataSave.txt from
										// being emptied after later records finish sending.
										strXMLLRM = "reset";
										listOfLRM.clear();
										LRMiIndex = 0;
										globalVariable.isCanDeleteLRMData = false;
										isUpdateLRM = false;
									}
									
									Thread.yield();
									globalVariable.SleepMain(120000);
								}
							}
						}
						else
						{
							// The list and its index are reset together, so new records start at
							// index 0.
							listOfLRM.clear();
							LRMiIndex = 0;

							if (globalVariable.isCanDeleteLRMData == true)
							{
								try
								{
									FileWriter foutWriter = new FileWriter(
											"/mnt/sdcard/BMS/LRMDataSave.txt",
											false);

									foutWriter.write("");
									foutWriter.close();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);

			}
		}
	};

	/**
	 * Same pattern as runTimerFCWSData, for bus status records sent to InsertBusStatus.
	 */
	private Runnable runTimerGPSData = new Runnable()
	{
		public void run()
		{

			List<NameValuePair> nvpGPSData = null;

			while (isRunning)
			{
				Log.d("tony", "gps data temp on");
				Log.d("tony", "isCanLoadGPS:" + globalVariable.isCanLoadGPS);
				// Loading happens only when no upload failure is pending and GPS loading is
				// enabled.
				if (globalVariable.isConnecting < 1
						&& globalVariable.isCanLoadGPS == true)
					GetEMMCGPSData();

				try
				{
					if (isUpdateGPSData == false)
					{
						Log.d("tony", "listOfGPSData.size:" + listOfGPSData.size());

						if (listOfGPSData.size() > 0)
						{
							Log.d("tony", "GPSDataiIndex:" + GPSDataiIndex);
							if (listOfGPSData.size() - 1 >= GPSDataiIndex)
							{
								Log.d("tony", "gps data temp update");
								isUpdateGPSData = true;

								strXMLGPSData = null;
								nvpGPSData = new ArrayList<NameValuePair>();

								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_NO",
												listOfGPSData
														.get(GPSDataiIndex).BUS_NO));
								nvpGPSData
										.add(new BasicNameValuePair(
												"USER_ID",
												listOfGPSData
														.get(GPSDataiIndex).USER_ID));
								nvpGPSData
										.add(new BasicNameValuePair(
												"VPK",
												listOfGPSData
														.get(GPSDataiIndex).VPK));
								nvpGPSData
										.add(new BasicNameValuePair(
												"Status_DATE",
												listOfGPSData
														.get(GPSDataiIndex).Status_DATE));
								nvpGPSData.add(new BasicNameValuePair(
										"MDT_Status",
										listOfGPSData
												.get(GPSDataiIndex).MDT_Status));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_KM",
												listOfGPSData
														.get(GPSDataiIndex).BUS_KM));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_ELEC",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_ELEC));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_PAPER",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_PAPER));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_TICKET",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_TICKET));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_ELEC",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_ELEC));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_PAPER",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_PAPER));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_TICKET",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_TICKET));
								nvpGPSData
										.add(new BasicNameValuePair(
												"PEOPLE",
												listOfGPSData
														.get(GPSDataiIndex).PEOPLE));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_GPS_SPEED",
												listOfGPSData
														.get(GPSDataiIndex).BUS_GPS_SPEED));
								nvpGPSData.add(new BasicNameValuePair(
										"Latitude",
										listOfGPSData
												.get(GPSDataiIndex).Latitude));
								nvpGPSData
										.add(new BasicNameValuePair(
												"Longitude",
												listOfGPSData
														.get(GPSDataiIndex).Longitude));

								if (globalVariable.isShutdown == false)
								{
									while (strXMLGPSData == null)
									{
										Log.d("tony", "GPSData while");

										// Calls are made only while there have been at most one
										// consecutive failure. Otherwise the loop waits 120 s per
										// pass.
										if (globalVariable.isConnecting <= 1)
										{
											strXMLGPSData = globalVariable
													.GetGPSWebService(
															"MDT_Bus.asmx/InsertBusStatus",
															nvpGPSData);
											if (strXMLGPSData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateGPSData = false;
												GPSDataiIndex++;
											}
											else if (strXMLGPSData == null)
											{
												globalVariable.isConnecting++;
												Thread.yield();
												globalVariable.SleepMain(10000);
											}
											else
											{
												globalVariable.isConnecting = 0;
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateGPSData = false;
												GPSDataiIndex++;
											}
										}
										else
										{
											Thread.yield();
											globalVariable.SleepMain(120000);
										}
									}
								}
							}
							else
							{
								// The list and its index are reset together. The flag marks the
								// stored GPS data as deletable.
								listOfGPSData.clear();
								GPSDataiIndex = 0;
								globalVariable.isCanDeleteGPS = true;
							}
						}
						else
						{
							// An empty queue also counts as fully sent.
							globalVariable.isCanDeleteGPS = true;
						}
					}
				}
				catch (Exception ex)
				{

				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);
			}
		}
	};
}

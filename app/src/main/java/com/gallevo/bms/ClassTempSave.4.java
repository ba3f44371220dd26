package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* 
 * Background timer tasks that replay saved close-voucher lines and upload
 * saved OBD and TPMS records to the server.
 */
public class ClassTempSave {
	private GlobalVariable globalVariable;
	private boolean isRunning = false;
	private boolean isRunningClose = false;
	private boolean isUpdateTPMS = false;
	private boolean isUpdateOBD = false;
	private int TPMSiIndex = 0;
	private int OBDiIndex = 0;
	private String strXMLTPMS = null;
	private String strXMLOBD = null;
	private String strXMLCloseData = null;
	private BufferedReader brClose = null;
	private String lineClose = "";
	private String strLineClose = "";
	private File tempCloseFile = new File("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp");
	private File CloseFile = new File("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt");
	
	public List<ClassSaveOBD> listOfOBD = new ArrayList<ClassSaveOBD>();
	public List<ClassSendTPMS> listOfSendTPMS = new ArrayList<ClassSendTPMS>();
	
	private Runnable runTimerCloseDataTest = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			while(isRunningClose)
			{
				try
				{
					brClose = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt"));
					lineClose = "";
					strLineClose = "";
					
					lineClose = brClose.readLine();

					if(lineClose != null)
					{
						// The first field of each saved line is a voucher ID. A line matching the
						// current voucher is not uploaded, but the rewrite below still drops it
						// from the file.
						if(!(lineClose.substring(0, lineClose.indexOf(",")).equals(globalVariable.strVoucherID)))
						{
							strXMLCloseData = null;
							List<NameValuePair> params = new ArrayList<NameValuePair>();

							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The time is fixed to GMT+08:00 whatever the device's own zone is.
							dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
							Date date = new Date();
							String strDate = "";
							if(globalVariable.isDateCorrect)
							{
								strDate = dateFormat.format(date.getTime());
							}
							else
							{
								// Without a correct device date, the date comes from strTodayDate
								// and only the time-of-day part of the clock is kept.
								strDate = globalVariable.strTodayDate + " " + 
										dateFormat.format(date.getTime()).substring(dateFormat.format(date.getTime()).indexOf(" "));
							}

							try
							{
								// Line layout, in comma-separated fields: voucher ID, vpk,
								// VOUCHER_DETSCD, mileage, then ticket, mutil, token and other
								// num/amount pairs, then pgnumd. Everything after pgnumd becomes
								// tikred, so a line needs at least 14 fields.
								strLineClose = lineClose.substring(lineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("vpk",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("VOUCHER_DETSCD",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("signout_time",strDate));

								params.add(new BasicNameValuePair("signout_mileage",strLineClose.substring(0, strLineClose.indexOf(","))));
								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tickets_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tickets_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("mutil_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("mutil_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tokens_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tokens_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("other_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("other_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("pgnumd",strLineClose.substring(0, strLineClose.indexOf(","))));
								params.add(new BasicNameValuePair("tikred",strLineClose.substring(strLineClose.indexOf(",") + 1)));



								if(!globalVariable.isShutdown)
								{
									// Retries until any non-null reply. Both "repeat" and a normal
									// reply end the loop, and the line then counts as handled.
									while(strXMLCloseData == null)
									{
										Log.d("devtag","CloseData while");
										// isConnecting counts consecutive null replies. Above 1,
										// this loop only waits in 120 s steps and never lowers the
										// counter itself.
										if(globalVariable.isConnecting > 1)
										{
											Thread.yield();
											globalVariable.SleepMain(120000);

										}
										else
										{
											strXMLCloseData = globalVariable.GetGPSTCWebService("MDT_Voucher.asmx/CloseVoucher", params);

											if(strXMLCloseData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
											}
											else if(strXMLCloseData == null)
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
											}
										}
									}
								}
							}
							catch (Exception ex)
							{
								globalVariable.SleepMain(2000);
							}
						}	
					}

					// Copy the remaining lines into the temp file and replace the saved file with it
					lineClose = brClose.readLine();
					
					// Every line after the first is copied to the temp file, which then replaces
					// the saved file. This shortens the file by one line per pass.
					if(lineClose != null)
					{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp",false);
						mFileWriter.write(lineClose + "\r\n");
						mFileWriter.close();	

						while(true)
						{
							lineClose = brClose.readLine();
							if(lineClose != null)
							{
								// The temp file is reopened in append mode for each line. Only the
								// first write above truncates it.
								mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp",true);
								mFileWriter.write(lineClose + "\r\n");
								mFileWriter.close();	
							}
							else
							{
								tempCloseFile.renameTo(CloseFile);
								break;
							}
						}
					}
					else
					{
						// No lines remain after the one just handled, so the saved file is emptied
						// and the replay loop stops.
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt",false);
						mFileWriter.write("");
						mFileWriter.close();
						isRunningClose = false;
					}					

					brClose.close();
				}
				catch (FileNotFoundException e) 
				{
					// A missing saved file also ends the replay loop.
					isRunningClose = false;
				}					
				catch (Exception ex)
				{
					Log.d("devtag","close test error:" + ex);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	private Runnable runTimerOBD = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			// This loop and the TPMS loop share isRunning, so they start and stop together.
			while(isRunning)
			{
				Log.d("devtag","obd temp on");
				try
				{
					// isUpdateOBD stays true while a record is in flight. This keeps a later pass
					// from starting another upload.
					if(!isUpdateOBD )
					{
						if(listOfOBD.size() > 0)
						{
							// OBDiIndex points at the next unsent record. Once it passes the end,
							// the else branch below resets the queue.
							if((listOfOBD.size() - 1) >= OBDiIndex)
							{
								Log.d("devtag","obd temp update");
								isUpdateOBD = true;
								strXMLOBD = null;
								
								while(strXMLOBD == null)
								{
									if(globalVariable.isConnecting > 1)
									{
										// While offline with more than 200 queued records, the
										// whole queue is dropped. isCanDeleteOBDData is cleared so
										// the saved file is not emptied. "reset" is non-null only
										// to end the retry loop.
										if(listOfOBD.size() > 200)
										{
											strXMLOBD = "reset"; 
											
											listOfOBD.clear();
											OBDiIndex = 0;
											globalVariable.isCanDeleteOBDData = false;
											isUpdateOBD = false;
										}
										
										Thread.yield();
										globalVariable.SleepMain(120000);
	
									}
									else
									{
										strXMLOBD = globalVariable.GetOBDTCWebService("MDT_OBDII.asmx/InsertOBDII",
													listOfOBD.get(OBDiIndex).SaveOBDParams);
										if(strXMLOBD == "repeat")
										{
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateOBD = false;
											// "repeat" is treated like success here: the record is
											// skipped and the index advances.
											OBDiIndex = OBDiIndex + 1;
										}
										else if(strXMLOBD == null)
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
											isUpdateOBD = false;
											OBDiIndex = OBDiIndex + 1;
										}
									}
								}			
							}
							else
							{		
								// All records have been sent. The saved file is emptied only if
								// isCanDeleteOBDData allows it.
								listOfOBD.clear();
								OBDiIndex = 0;
								
								if(globalVariable.isCanDeleteOBDData)
								{
									try {
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataSave.txt",false);
										mFileWriter.write("");
										mFileWriter.close();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}	
							}
						}
					}
				}			
				catch (Exception ex)
				{
				}
				
				Thread.yield();
				globalVariable.Sleep(10000);
			}			
		}
	};
	
	private Runnable runTimerSendTPMS = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			while(isRunning)
			{
				Log.d("devtag","tpms temp on");
				try
				{
					if(!isUpdateTPMS )
					{
						if(listOfSendTPMS.size() > 0)
						{
							if((listOfSendTPMS.size() - 1) >= TPMSiIndex)
							{
								Log.d("devtag","tpms temp update");
								isUpdateTPMS = true;
								strXMLTPMS = null;
								
								while(strXMLTPMS == null)
								{
									if(globalVariable.isConnecting > 1)
									{
										// Same rule as OBD: over 200 queued while offline drops
										// the queue and keeps the saved TPMS file.
										if(listOfSendTPMS.size() > 200)
										{
											strXMLTPMS = "reset";
											listOfSendTPMS.clear();
											TPMSiIndex = 0;
											globalVariable.isCanDeleteTPMSData = false;
											isUpdateTPMS = false;
										}
										
										Thread.yield();
										globalVariable.SleepMain(120000);

									}
									else
									{
										strXMLTPMS = globalVariable.GetTPMSTCWebService(
												"MDT_TPMS.asmx/InsertTPMS_XML",
												listOfSendTPMS.get(TPMSiIndex).SendTpmsParams
				       	                        );
										if(strXMLTPMS == "repeat")
										{
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateTPMS = false;
											// A "repeat" reply skips this record, just as a normal
											// reply does.
											TPMSiIndex = TPMSiIndex + 1;
										}
										else if(strXMLTPMS == null)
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
											isUpdateTPMS = false;
											TPMSiIndex = TPMSiIndex + 1;
										}
									}
								}									
							}
							else
							{
								listOfSendTPMS.clear();
								TPMSiIndex = 0;
								
								// After a full pass, the saved file is emptied only when
								// isCanDeleteTPMSData is set.
								if(globalVariable.isCanDeleteTPMSData)
								{
									try {
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt",false);
										mFileWriter.write("");
										mFileWriter.close();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}	
							}
						}
					}
				}			
				catch (Exception ex)
				{

				}
				
				Thread.yield();
				globalVariable.Sleep(10000);
			}
		}
	};
	

}

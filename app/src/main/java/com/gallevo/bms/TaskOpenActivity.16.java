package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener
{	
    
    private boolean ConTicketCheck=true;
    private boolean ConTicketCheckSpecial=true;
    private boolean TicketCheck=true;
    
    private boolean isHaveStationCon=false;
    
    private String LogException="";
	
    private boolean isRunning = false;
    private boolean isTicketSpecialDown = false;	
	
	private int iIndex = 0;
	private int iDatalen = 0;
	
	private Thread mThread_Again=null;
	private Thread mThread_Exception=null;
	private Thread mThread_Exception2=null;
	private Thread mThread_Again2=null;
	private Thread mThread_Wait=null;
	private Thread mThread_UpdateBusStatus=null;
	private Thread mThread_UpdatePeopleByHand=null;
	
	private String ticket_SN="";
	
	private int StationDownPeopleCon=0;
	private String strStationIDCon="";
	
	private String StrBarCode;
	
	private GlobalVariable globalVariable;
	
	private MediaPlayer mp9 = null;
	private MediaPlayer mp15 = null;
	private MediaPlayer mp21 = null;
	private MediaPlayer mp23 = null;
	private MediaPlayer mp99 = null;
	
	/**
	 * Polls the scanner roughly every half second while isRunning is true. iDatalen is the length
	 * of the last read; -2 signals a failed read.
	 */
	private Runnable runBarcode = new Runnable()
	{
		public void run()
		{
			try 
			{
				// The result of this first read is discarded; only reads made inside the loop are
				// dispatched.
				globalVariable.clsBarCodeScan.BarCodeRead();
				
				while (isRunning)
				{
					
					try {
						  
						iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();
						// Normal mode: over 20 is a ticket, 7 or 8 is a letter-led store code or
						// an employee ID, under 7 asks for a rescan, and 9 to 20 goes to the store
						// check. Zero and other negatives do nothing.
						if(!isTicketSpecialDown)
						{
							if(iDatalen > 0)	
							{
								TIME_RESET();							
								if(iDatalen>20)
								{
									// While either flag is false, a check is still running.
									// Another long scan gets a wait message and is not checked a
									// second time. runChkByHand sets both flags back to true on
									// every outcome.
									if(TicketCheck&&ConTicketCheck)
									{
										ChkTicket2();	
									}
									else
									{
										mThread_Wait = new Thread(runWait);
										mThread_Wait.start();
										SendMsg("NecFail", "票證處理中  請稍後...");
						  				mp23.start();
									}	
							    }								
								else if(iDatalen==8||iDatalen==7)
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();
									
									// An all-blank read trims to an empty string, so charAt(0)
									// throws. The inner catch handles it and the loop keeps
									// polling.
									if(Character.isLetter(StrBarCode.charAt(0)))
									{
										ChkConvenienceStore();
								    }
									else
									{
										ChkEmpID();
									}
								}
								else if(iDatalen<7)														
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();			
				
									mp15.start();									
									SendMsg("NecFail", "請重新刷票...");		
																		
									mThread_Again2 = new Thread(runAgain2);
									mThread_Again2.start();
								}
								else
								{
									ChkConvenienceStore();
								}
								
							}
							
							if(iDatalen == -2)
							{								
								TIME_RESET();
								mp15.start();
								SendMsg("NecFail", "請重新刷票...");
								
								mThread_Again = new Thread(runAgain);
								mThread_Again.start();
								Log.d("tony", "ticket error");
									
							}
						}
						else
						{
							// Special mode uses the same length rules. A 7 or 8 length code that
							// starts with a non-letter is ignored, and no retry thread is started
							// here.
							if(iDatalen > 0)															
							{										
								TIME_RESET();							
								if(iDatalen>20)
								{	
									if(ConTicketCheckSpecial)
									{
										ChkTicketSpecial();	
									}
									else
									{
										SendMsg("NecFail", "票證處理中  請稍後...");
						  				mp23.start();
									}	
							    }								
								else if(iDatalen==8||iDatalen==7)
								{
									StrBarCode = new String(globalVariable.clsBarCodeScan.rxData).trim();
									
									if(Character.isLetter(StrBarCode.charAt(0)))
									{
										ChkConvenienceStoreSpecial();
								    }
									
								}
								else if(iDatalen<7)														
								{
									mp15.start();									
									SendMsg("NecFail", "請重新刷票...");	
								}
								else
								{
									ChkConvenienceStoreSpecial();
								}
								
							}
							
							if(iDatalen == -2)
							{								
								TIME_RESET();
								mp15.start();
								SendMsg("NecFail", "請重新刷票...");
							}
							
						}
					
					} catch (Exception e) {
						// Catching inside the loop keeps polling alive after a bad read. Only an
						// exception from the first read reaches the outer catch, which ends the
						// thread.
						Log.d("tony", "barcode1:"+e);
						LogException=""+e;
						mThread_Exception = new Thread(runException);
					 	mThread_Exception.start();
					}
					
					// Five 100 ms sleeps, each guarded by isRunning, give about 500 ms between
					// reads. A stop request then waits at most about 100 ms.
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);		
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);															
					if (isRunning)
						globalVariable.Sleep(100);	
					
				}
			} 
			catch (Exception e) 
			{
				Log.d("tony", "barcode:"+e);
				LogException=""+e;
				mThread_Exception2 = new Thread(runException2);
			 	mThread_Exception2.start();
			}
		}
	};
	private Runnable runChkByHand = new Runnable()
	{
		public void run()
		{			
					// This local iIndex hides the field of the same name.
					int iIndex = globalVariable.clsVaoucher.iIndex;
					String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;					
					
					String strXML = "";

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("VPK",strVPK));
					params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
					params.add(new BasicNameValuePair("Station",globalVariable.clsVaoucher.cvo[iIndex].str起站ID));
						
					strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDT", params);
					
					Log.d("tony", strXML+"");
					// A null reply is handled as a network failure.
					if (strXML != null)
					{					
						Element root = globalVariable.GetXML(strXML);
						// Expects a Result element with a ReturnCode attribute and at least one
						// Item child.
						NodeList nodesVoucher = root.getElementsByTagName("Result");
						Element eVoucher = (Element) nodesVoucher.item(0);
						String ReturnCode = eVoucher.getAttribute("ReturnCode");	
						NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
						Element eRuns = (Element) nodesRuns.item(0);
						if(ReturnCode.equals("1"))
						{	
						 	SendMsg("ShowMsg", "核對 票號成功...");
						    mp9.start();
						    isHaveStationCon=false;
							// Trimmed because it is parsed with Integer.valueOf below, so it must
							// be a plain decimal integer.
							globalVariable.NecTicketMoney=eRuns.getAttribute("NEC_Money").trim();
							try
							{
								// The first three characters are the start stop and the rest is
								// the end stop. For example, "101205" gives "101" and "205". A
								// section shorter than three characters makes substring throw, and
								// both stops become "NULL".
								globalVariable.NecSection=eRuns.getAttribute("NEC_Section");
								globalVariable.NecStartStop=globalVariable.NecSection.substring(0,3);
								globalVariable.NecEndStop=globalVariable.NecSection.substring(3);
							}
							catch(Exception E)
							{
								globalVariable.NecStartStop="NULL";
								globalVariable.NecEndStop="NULL";	
							}
							globalVariable.clsBusStatus.iBusPeople++;
							globalVariable.clsBusStatus.iBusPaperPeople++;
							globalVariable.clsBusStatus.iBusMoney+= Integer.valueOf(globalVariable.NecTicketMoney);	
							
							String str1 = "手動輸入";
							int iColor = Color.WHITE;
				  			String str2 = String.format("%s , NT:%s",str1,globalVariable.NecTicketMoney);
				  			
				  			try {
				                // Empties the file before the per-station lines are appended
				                // below.
				                FileWriter mFileWriter =new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
			         			mFileWriter.write("");																								
				          	 	mFileWriter.close();	
				      		}
				      		catch (IOException e)
				      		{
				      			e.printStackTrace();
				      		}					  			
							
										  			// Walks from the last station back to the one just
										  			// after the current station. At each station the end
										  			// stop is tried before the start stop, across all
										  			// four code fields. The first match is counted and
										  			// the loop stops. If nothing matches,
										  			// isHaveStationCon stays false.
										  			for (int i=globalVariable.iStationCount-1;i>globalVariable.iStationIndex;i--)	
													{
								  					if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
								  					{
														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	 break;
								  					}
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    		break;
												    }
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	break;
												    }
												    if (globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecEndStop;
																isHaveStationCon=true;
												    	break;
												    }
												    
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;
												    	break;
												    }
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;													

												    }
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;														
												    }
												    
												    if (globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
												    {

														globalVariable.clsBusStatus.iDownPeople[i]++;
																StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
																strStationIDCon=globalVariable.NecStartStop;
																isHaveStationCon=true;

												    	break;													

												    }
													}	
												
												
												// Appends one "index,count" line per remaining
												// station, e.g. "5,3" for station 5 with three
												// riders getting off. The file is reopened for each
												// line.
												for (int j=globalVariable.iStationIndex+1;j<globalVariable.iStationCount;j++)	
												{
													try {
									                    FileWriter mFileWriter =new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
									                    mFileWriter.write((""+j+","+globalVariable.clsBusStatus.iDownPeople[j]+"\r\n") );																								                
								                        mFileWriter.close();	
									      		    }
									      		    catch (IOException e)
									      		    {
									      			e.printStackTrace();
									      		    }	

												} 
												
											ClassTicketBarcode CTB = new ClassTicketBarcode();
					    					CTB.iMoney = Integer.valueOf(globalVariable.NecTicketMoney);	
					    					CTB.str流水號 = ticket_SN;	
					    					CTB.strID迄站 = globalVariable.NecSection;
					    					globalVariable.clsTicket.AddTicketBarcode(CTB);
					    					
					    					mThread_UpdatePeopleByHand = new Thread(runUpdatePeopleByHand);
					    					mThread_UpdatePeopleByHand.start(); 
					    					
					    					Thread mThread_TicketFin = new Thread(runTicket);
					    					mThread_TicketFin.start();
					    					
					    					mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
					    					mThread_UpdateBusStatus.start(); 
											
				  							SendMsg("ShowMsg", str2, iColor);
				  							ConTicketCheck=true;
				  							TicketCheck=true;	
				  							
				  							SendMsg("ByHand","ok");
						}
						else
						{	
							
							// A status of "4" is recorded locally with money 0 and the text "null"
							// as the section, and is reported as a duplicate ticket.
							if(eRuns.getAttribute("NEC_Status").equals("4"))
							{
								
								ClassTicketBarcode CTB = new ClassTicketBarcode();
		    					CTB.iMoney = Integer.valueOf("0");	
		    					CTB.str流水號 = ticket_SN;	
		    					CTB.strID迄站 = "null";
		    					globalVariable.clsTicket.AddTicketBarcode(CTB);
		    					
								Log.d("tony", "nec status 4");
							 	SendMsg("ShowMsg", "重覆 票...");
							 	SendMsg("NecFail", "重覆 票...");
						    	mp21.start();
							
						    	ConTicketCheck=true;
							    TicketCheck=true;
							    
							    SendMsg("ByHand","ok");
							}
							else
							{
							
						 	SendMsg("ShowMsg", "異常 票...");
						 	SendMsg("NecFail", "異常 票...");
						    mp99.start();
						  
						    ConTicketCheck=true;
						    TicketCheck=true;
						    
						    SendMsg("ByHand","ok");
							}
							
						}
					}
					else
					{
						SendMsg("ShowMsg", "核對 票號失敗...");
						SendMsg("NecFail", "網路不穩,請重新操作");
						ConTicketCheck=true;
						TicketCheck=true;
						
						// Every outcome, including network failure, restores both check flags and
						// sends "ByHand" so the caller is released.
						SendMsg("ByHand","ok");
					}
		}
	};	

}

package com.gallevo.bms;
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

/**
 * Holds the queues of 0x08 and 0x04 packets waiting to be resent, and the loops that resend them
 * one entry at a time in list order.
 */
public class ClassTempSave 
{	  
	private GlobalVariable globalVariable;
	
	private int ToZero = 0;
	
	private int PTX0x08DataiIndex = ToZero;//目前重新發送隊列中第幾筆資料在進行(依據listOfPTX0x08Data)
	private int iCount_PTXReSendFail = ToZero;//PTX0x08發送失敗的次數

	private int PTX0x04DataiIndex = ToZero;
	private int iCount_PTX0x04ReSendFail = ToZero;
	
	private boolean isRunningPTX0x08 = false;
	private boolean isRunningPTX0x04 = false;

	public List<ClassSavePTX0x08> listOfPTX0x08Data = new ArrayList<ClassSavePTX0x08>();//暫存0x08待補送封包的List物件
	
	public List<ClassSavePTX0x04> listOfPTX0x04Data = new ArrayList<ClassSavePTX0x04>();//暫存0x04待補送封包的List物件
	
	/**
	 * Length must not exceed 1024, or the byte copy throws.
	 */
	private byte[] PTX0x04ReSendData = new byte[1024];
	private String strLinePTX0x04Data = "";
	
	private Runnable runTimerPTX0x04 = new Runnable()
	{
		@Override
		public void run()
		{
			while (isRunningPTX0x04)
			{
				try 
				{
					// Both VPK values set to "0" means no VPK is set, so queued 0x04 packets are
					// discarded. The 0x08 loop has no such check.
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0"))//VPK未設定
					{
						listOfPTX0x04Data.clear();//清除重新發送隊列
						
						if(PTX0x04DataiIndex != ToZero)
						{
							PTX0x04DataiIndex = ToZero;
						}
					}
					else//VPK有設定
					{
						if(listOfPTX0x04Data.size() > ToZero)//有資料
						{
							// Once the index passes the last entry, the else branch clears the
							// list and restarts at 0.
							if((listOfPTX0x04Data.size() - 1) >= PTX0x04DataiIndex)//還沒重新發送完成
							{
								if(!globalVariable.isShutdown)//非關機時段
								{
									if(globalVariable.isPTXSocketOK_Realtime)//連線中
									{
										int iRet = 0;
										
										strLinePTX0x04Data = "";

										// SendData is a comma-separated hex string with exactly
										// Length tokens. For "1A,2B,0C" with Length 3: i=0 stores
										// 0x1A and keeps "2B,0C"; i=1 equals Length-2, so it
										// stores 0x2B and 0x0C and ends the loop.
										for(int i = 0; i < listOfPTX0x04Data.get(PTX0x04DataiIndex).Length; i++)
										{
											if(i == (listOfPTX0x04Data.get(PTX0x04DataiIndex).Length - 2))
											{
												// The last two tokens are read together because the
												// final token has no trailing comma. Values above 7F
												// become negative bytes after the cast.
												PTX0x04ReSendData[i] = (byte)(Integer.parseInt(strLinePTX0x04Data.substring(0,strLinePTX0x04Data.indexOf(",")),16) & 0xff);
												PTX0x04ReSendData[i+1] = (byte)(Integer.parseInt(strLinePTX0x04Data.substring(strLinePTX0x04Data.indexOf(",") + 1),16) & 0xff);
												
												// Setting i to Length ends the for loop after the
												// last byte.
												i = listOfPTX0x04Data.get(PTX0x04DataiIndex).Length;
											}
											else
											{
												if(i == 0)//第一個
												{
													//數值
													PTX0x04ReSendData[i] = (byte)(Integer.parseInt(listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.substring(ToZero,listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.indexOf(",")),16) & 0xff);
													
													//string
													strLinePTX0x04Data = listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.substring(listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.indexOf(",") + 1);
												}
												else //不是第一個
												{
													String strTemp = strLinePTX0x04Data.substring(0,strLinePTX0x04Data.indexOf(","));
													
													//數值
													PTX0x04ReSendData[i] = (byte)(Integer.parseInt(strTemp, 16) & 0xff);
													
													//字串
													strLinePTX0x04Data = strLinePTX0x04Data.substring(strLinePTX0x04Data.indexOf(",") + 1);//字串
												}
											}
										} 	
										
										// Retries the same packet until a success reply arrives or
										// more than 50 failures are counted. While the socket is
										// down the counter does not grow, so this loop keeps
										// waiting on that packet.
										while(iRet == 0)
										{
											if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
											{
												if(globalVariable.isCanSend)
												{
													// The flag is cleared before sending, so a reply
													// from an earlier send is not counted for this one.
													if(globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex])
													{
														globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex] = false;
													}
													
													writeToSDFilePTX0x04_1(listOfPTX0x04Data.get(PTX0x04DataiIndex).Event+"補送發送即時",listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData);
													
													iRet = globalVariable.clsSocket.TCE_Command(PTX0x04ReSendData,listOfPTX0x04Data.get(PTX0x04DataiIndex).Length,5000);
													
													// Gives the reply 3 seconds to set the success flag
													// before it is checked.
													globalVariable.Sleep(3000);
													
													if(globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex]) //已收到補送成功的回覆
													{
														if(iRet != 1)
														{
															iRet = 1;
														}
														
														if(iCount_PTX0x04ReSendFail != ToZero)//有錯誤次數
														{
															//把錯誤次數歸零
															iCount_PTX0x04ReSendFail = ToZero;
														}
														
														Log.d("tony", "iRetPTX0x04:"+iRet);
														
														//++位置
														PTX0x04DataiIndex++;
														
														globalVariable.Sleep(1000);
													}
													else
													{
														if(globalVariable.isPTXSocketOK_Realtime)
														{
															//增加次數
															iCount_PTX0x04ReSendFail++;
														}
														
														// After 51 failed rounds of at least 5 seconds each,
														// the packet is written to the fail file and
														// skipped.
														if(iCount_PTX0x04ReSendFail > 50)//重送失敗
														{
															//----------離開用
															
															if(iRet != 1)
															{
																iRet = 1;
															}
															
															//把錯誤次數歸零
															if(iCount_PTX0x04ReSendFail != ToZero)
															{
																iCount_PTX0x04ReSendFail = ToZero;
															}
															
															//存檔
															writeToSDFilePTX0x04_Fail(listOfPTX0x04Data.get(PTX0x04DataiIndex).Event+"補送發送失敗即時",listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData);
															
															//++位置
															PTX0x04DataiIndex++;
														}
														
														globalVariable.Sleep(2000);
													}
												}
												else
												{
													globalVariable.Sleep(2000);
												}
											}
											else
											{
												globalVariable.Sleep(1000);
											}
										}
									}
									else//未連線
									{
										// While disconnected, a queue of more than 200 packets is
										// dropped whole instead of waiting to be resent.
										if(listOfPTX0x04Data.size() > 200)//發送中封包太多
										{
											//清空
											listOfPTX0x04Data.clear();
											
											if(PTX0x04DataiIndex != ToZero)//若不是0
											{
												//設為0
												PTX0x04DataiIndex = ToZero;
											}
										}
									}
								}
							}
							else//搬完了
							{
								//清空
								listOfPTX0x04Data.clear();
								
								if(PTX0x04DataiIndex != ToZero)
								{
									//歸零
									PTX0x04DataiIndex = ToZero;
								}
							}
						}
					}
				} 
				catch (Exception e) 
				{
				}
				
				// Any exception is swallowed and the index stays as it was, so the same entry is
				// parsed again on the next pass.
				globalVariable.Sleep(1000);
			}
		}
	};
	
	private byte[] PTX0x08ReSendData = new byte[1024];
	private String strLinePTX0x08Data = "";
	private Runnable runTimerPTX0x08 = new Runnable()
	{
		@Override
		public void run()
		{
			while (isRunningPTX0x08)
			{
				try 
				{
					if(listOfPTX0x08Data.size() > ToZero)//有資料
					{
						if((listOfPTX0x08Data.size() - 1) >= PTX0x08DataiIndex)//還沒重新發送完成
						{
							if(!globalVariable.isShutdown)//非關機時段
							{
								if(globalVariable.isPTXSocketOK_Realtime)//連線中
								{	
									strLinePTX0x08Data = "";
									
									int iRet = 0;
									
									// Same token layout as the 0x04 loop: Length comma-separated
									// hex tokens, with the last two read together.
									for(int i = 0; i < listOfPTX0x08Data.get(PTX0x08DataiIndex).Length; i++)
									{
										if(i == (listOfPTX0x08Data.get(PTX0x08DataiIndex).Length - 2))
										{
											PTX0x08ReSendData[i] = (byte)(Integer.parseInt(strLinePTX0x08Data.substring(0,strLinePTX0x08Data.indexOf(",")),16) & 0xff);
											PTX0x08ReSendData[i+1] = (byte)(Integer.parseInt(strLinePTX0x08Data.substring(strLinePTX0x08Data.indexOf(",") + 1),16) & 0xff);
											
											i = listOfPTX0x08Data.get(PTX0x08DataiIndex).Length;
										}
										else
										{
											if(i == 0)//第一個
											{
												//數值
												PTX0x08ReSendData[i] = (byte)(Integer.parseInt(listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.substring(ToZero,listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.indexOf(",")),16) & 0xff);
												
												//string
												strLinePTX0x08Data = listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.substring(listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.indexOf(",") + 1);
											}
											else //不是第一個
											{
												String strTemp = strLinePTX0x08Data.substring(0,strLinePTX0x08Data.indexOf(","));
												
												//數值
												PTX0x08ReSendData[i] = (byte)(Integer.parseInt(strTemp, 16) & 0xff);
												
												//字串
												strLinePTX0x08Data = strLinePTX0x08Data.substring(strLinePTX0x08Data.indexOf(",") + 1);//字串
											}
										}
									}
									
									while(iRet == 0)
									{
										if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
										{
											if(globalVariable.isCanSend)
											{
												// Cleared before sending so only a reply to this
												// send can mark it successful.
												if(globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex])
												{
													globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex] = false;
												}
												
												writeToSDFilePTX0x08_1(listOfPTX0x08Data.get(PTX0x08DataiIndex).Event+"補送發送即時",listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData);
												
												iRet = globalVariable.clsSocket.TCE_Command(PTX0x08ReSendData,listOfPTX0x08Data.get(PTX0x08DataiIndex).Length,5000);
												
												globalVariable.Sleep(3000);
												
												if(globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex]) //已收到補送成功的回覆
												{
													if(iRet != 1)
													{
														iRet = 1;
													}
													
													if(iCount_PTXReSendFail != ToZero)//有錯誤次數
													{
														//把錯誤次數歸零
														iCount_PTXReSendFail = ToZero;
													}
													
													Log.d("tony", "iRetPTX0x08:"+iRet);
													
													//++位置
													PTX0x08DataiIndex++;
													
													globalVariable.Sleep(1000);
												}
												else
												{
													if(globalVariable.isPTXSocketOK_Realtime)
													{
														//增加次數
														iCount_PTXReSendFail++;
													}
													
													// More than 50 failures while connected moves on to
													// the next packet after logging it as failed.
													if(iCount_PTXReSendFail > 50)//重送失敗
													{
														//----------離開用
														
														if(iRet != 1)
														{
															iRet = 1;
														}
														
														//把錯誤次數歸零
														if(iCount_PTXReSendFail != ToZero)
														{
															iCount_PTXReSendFail = ToZero;
														}
														
														//存檔
														writeToSDFilePTX0x08_Fail(listOfPTX0x08Data.get(PTX0x08DataiIndex).Event+"補送發送失敗即時",listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData);
														
														//++位置
														PTX0x08DataiIndex++;
													}
													
													globalVariable.Sleep(2000);
												}
											}
											else
											{
												globalVariable.Sleep(2000);
											}
										}
										else
										{
											globalVariable.Sleep(1000);
										}
									}
								}
								else//未連線
								{
									if(listOfPTX0x08Data.size() > 200)//發送中封包太多
									{
										//清空
										listOfPTX0x08Data.clear();
										
										if(PTX0x08DataiIndex != ToZero)//若不是0
										{
											//設為0
											PTX0x08DataiIndex = ToZero;
										}
										
										// Clearing this flag after the queue is dropped keeps the
										// backup file from being emptied when the queue next
										// drains, unless the flag is set again.
										if(globalVariable.isCanDeletePTX0x08Data)
										{
											globalVariable.isCanDeletePTX0x08Data = false;
										}
									}
								}
							}
						}
						else//搬完了
						{
							//清空
							listOfPTX0x08Data.clear();
							
							if(PTX0x08DataiIndex != ToZero)
							{
								//歸零
								PTX0x08DataiIndex = ToZero;
							}
							
							if(globalVariable.isCanDeletePTX0x08Data)
							{
								try
								{
									// Opening with append false truncates the file, so the saved
									// 0x08 backlog is cleared only after every entry has been
									// handled.
									FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/PTXData0x08_New2.txt", false);//false:覆蓋檔案的內容
									mFileWriter.write("");
									mFileWriter.close();
								} 
								catch (IOException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				} 
				catch (Exception e) 
				{
				}
				
				globalVariable.Sleep(1000);
			}
		}
	};
	
	private String deePTX0x08_Fail = "";
	private String eventPTX0x08_Fail = "";
	/**
	 * Uploads a failure record for the 0x08 entry at the current index.
	 */
	private Runnable runTCERecord_PTX0x08_Fail = new Runnable() {
		@Override              	   
        public void run() 
		{
                	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
 					Log.d("tony", "車牌:"+BusNo);

 					String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
 							
 					String strDate = "";
 					
 					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 					// Time is always formatted in GMT+08:00, whatever the device zone is.
 					sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
 					Date dt = new Date();
 					
 					//有日期同步成功過
 					if(globalVariable.isDateCorrect)
 					{
 						strDate = sdf.format(dt.getTime());
 					}
 					//未有日期同步過，使用strTodayDate的日期
 					else
 					{
 						// Keeps the time part from the space onward, e.g. " 12:30:45", so
 						// strTodayDate must hold only the date in yyyy-MM-dd form.
 						strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
 					}
 					
 					List<NameValuePair> params = new ArrayList<NameValuePair>();
 					params.add(new BasicNameValuePair("bus_no", BusNo));
 					params.add(new BasicNameValuePair("RequestTime", strDate));
 					params.add(new BasicNameValuePair("Event", eventPTX0x08_Fail));
 					// Reads the entry at PTX0x08DataiIndex, so this must run before the index
 					// moves or the list is cleared.
 					params.add(new BasicNameValuePair("Command", listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex + " / " + deePTX0x08_Fail));
 					
 					String strXML = null;
 					int iTryCount = 0;
 					// Makes at most 3 attempts. The 13-second sleep also runs after a successful
 					// upload.
 					while(strXML == null && iTryCount < 3)//嘗試上傳失敗通報紀錄3次
 					{	
 						strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
 						
 						if(strXML == null)//上傳失敗
 						{
 							iTryCount++;//失敗次數+1
 						}
 						
 						globalVariable.Sleep(13000);
 					}
       }
   };
}

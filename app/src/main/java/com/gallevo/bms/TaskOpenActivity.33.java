package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener 
{
	private GlobalVariable globalVariable;
	
	//Thread
	private Thread mThread_TicketSpecialDown;
	private Thread mThread_UpdatePeopleSpecial;

	//票證
	private ClassScanTicket clsScanTicket;
	
	//上下車票證
	private boolean  ConTicketCheckSpecial = true;
	private String   strQRCodeSpecial;
	private String 	 strTicketNoSpecial = "";
	private int      StationDownPeople  = 0;
	private boolean  isHaveStation = false; 
	private String   strStationID  = "";
	
	//MP3
	private int         iIndex = 0;
	private MediaPlayer mp24 = null;
	private MediaPlayer mp25 = null;
	private MediaPlayer mp26 = null;
	private MediaPlayer mp27 = null;
	private MediaPlayer mp28 = null;
	private MediaPlayer mp29 = null;
	private MediaPlayer mp30 = null;
	private MediaPlayer mp31 = null;
	private MediaPlayer mp32 = null;
	private MediaPlayer mp33 = null;
	private MediaPlayer mp35 = null;
	private MediaPlayer mp36 = null;
	private MediaPlayer mp99 = null;
	
	/**
	 * Checks one scanned QR ticket against the format rules. Any rejection takes the same path:
	 * set ErrorMsg, send "TicketFail", play mp99, call SendMsgVaoucher(1) and return. An accepted
	 * ticket plays a tone by type, lowers the alighting count for its station, rewrites
	 * StationPeople.txt and starts the two update threads.
	 */
	private void ChkTicketSpecial()
	{
		int        iDatalen = 0;
		int        strlen   = 0;
		
		// The flag is cleared while a scan is processed. It is set back to true only on the
		// not-found path and at the end of a success.
		if(ConTicketCheckSpecial)
		{
			ConTicketCheckSpecial = false;
		}
		
		iDatalen = globalVariable.clsBarCodeScan.iDatalen;
		Log.d("tony","QRCode Length:" + iDatalen);
		// Raw scanner length must be 180 to 210 inclusive, so 179 or 211 is rejected.
		if(iDatalen < 180 || iDatalen > 210)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
		
		strQRCodeSpecial = new String(globalVariable.clsBarCodeScan.rxData).trim();
		
		// Keeps the text from the first letter onward, and setting i to the new length ends the
		// loop. For example, "  07AB..." becomes "AB...". If there is no letter, the string is
		// left as it is.
		for(int i = 0;i < strQRCodeSpecial.length();i++)
		{
			if(Character.isLetter(strQRCodeSpecial.charAt(i)) == true)
			{
				strQRCodeSpecial = strQRCodeSpecial.substring(i);
				i = strQRCodeSpecial.length();
			}
		}
		
		new String(globalVariable.clsBarCodeScan.rxData, Charset.forName("BIG-5"));
		Log.d("tony",strQRCodeSpecial);
		
		strlen = strQRCodeSpecial.length();
		Log.d("tony","strlen:" + strlen);
		// After trimming, at least 134 characters must remain.
		if(strlen <= 133)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		if(clsScanTicket.Analysis(strQRCodeSpecial) == false)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// Only the class IDs K, A, S, F, L and G are accepted, compared case-sensitively.
		if (!clsScanTicket.tkClassID.equals("K") && !clsScanTicket.tkClassID.equals("A") && !clsScanTicket.tkClassID.equals("S") && !clsScanTicket.tkClassID.equals("F") && !clsScanTicket.tkClassID.equals("L") && !clsScanTicket.tkClassID.equals("G"))
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// Inside the brackets, '|' and '.' are literal characters. Because of '*', an empty ID
		// also passes.
		if (clsScanTicket.tkBustopStartID.matches("[a-zA-Z0-9|\\.]*") == false)
		{
			//票證 格式   錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		if (clsScanTicket.tkNumber.matches("[a-zA-Z0-9|\\.]*") == false)
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		// A full-fare multi-ride ticket must carry an integer amount, because the parseInt call
		// that subtracts it below would otherwise throw.
		if (clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1 && !isInteger(clsScanTicket.tkMoney))
		{
			//票證 格式  錯誤
			ErrorMsg = "票證  格式  錯誤";
			SendMsg("TicketFail"," 票證  格式  錯誤...");
			mp99.start();
			SendMsgVaoucher(1);
			return ;
		}
		
		strTicketNoSpecial  = clsScanTicket.tkNumber;
		// For that same ticket kind, the lookup key is the ticket number followed by tkCheck.
		if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1)
		{
			strTicketNoSpecial = strTicketNoSpecial + clsScanTicket.tkCheck;
		}
		
		int iIndex = globalVariable.clsTicket.SeekTicketBarcodeSpecial(strTicketNoSpecial);
		
		// An unknown ticket plays mp24 and returns before any counter or file is touched.
		if(iIndex < 0)
		{
			mp24.start(); //找不到票號。
			if(!ConTicketCheckSpecial)
			{
				ConTicketCheckSpecial = true;
			}
			return;
		}
		
		// The first matching name wins. A type name containing both 全票 and 來回 plays mp27, not
		// mp29.
		if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1 && clsScanTicket.tkClassName.trim().indexOf("回數票")!= -1)
		{
			mp26.start();
				
			// Only this ticket kind reduces the ticket headcount and the ticket money total.
			globalVariable.clsBusStatus.iBusTicketPeople--;
			globalVariable.clsBusStatus.iBusTicketMoney = globalVariable.clsBusStatus.iBusTicketMoney - Integer.parseInt(clsScanTicket.tkMoney);
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("全票")!= -1)
		{
			mp27.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("半票")!= -1)
		{
			mp28.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回")!= -1)
		{
			mp29.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("優惠")!= -1)
		{
			mp25.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("促銷")!= -1)
		{
			mp30.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補")!= -1)
		{
			mp31.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("孩童")!= -1)
		{
			mp32.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("寵物")!= -1)
		{
			mp35.start();
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("行李")!= -1)
		{
			mp36.start();
		}
		else
		{
			mp33.start();
		}
   		
   		// The file is truncated here. It gets refilled only in the branches below, so for 補, 寵物
   		// and 行李 tickets it stays empty.
   		FileWriter  mFileWriter;
		try 
		{
			mFileWriter = new FileWriter ("/mnt/local_storage//BMS/StationPeople.txt", false);
			mFileWriter.write("");
			mFileWriter.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
		if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1 && clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)
		{
			// Searches from the last station down to just past the current one, so stations at or
			// before iStationIndex are never changed. The end ID is tried against all four codes
			// before the start ID, and the break means at most one station is decremented.
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
			}
			
			// Writes one "index,count" line per remaining station. For example, with index 2 and
			// count 5, it writes lines for stations 3 and 4, such as "3,1\r\n".
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			// When no station matched, the ticket's end ID is still reported.
			if(!isHaveStation)
			{
				strStationID      = clsScanTicket.tkBustopEndID;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1)
		{
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopEndID;
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;


					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;

					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					strStationID      = clsScanTicket.tkBustopStartID;
					isHaveStation     = true;
					
					break;
				}
			}
			
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			if(!isHaveStation)
			{
				strStationID      = clsScanTicket.tkBustopEndID;
			}
		}
		else if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1)
		{
			// This branch compares only the end ID, and it always reports the end ID below, even
			// when nothing matched.
			for(int i = (globalVariable.iStationCount - 1) ;i > globalVariable.iStationIndex;i--)
			{
				Log.d("tony","ticket index:" + i);
				if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
				else if(clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
				{
					globalVariable.clsBusStatus.iDownPeople[i] --;
					StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
					
					isHaveStation     = true;
					
					break;
				}
			}
			
			for(int i = (globalVariable.iStationIndex + 1) ;i < globalVariable.iStationCount;i++)
			{
				try 
				{
					mFileWriter = new FileWriter ("/mnt/local_storage/BMS/StationPeople.txt", true);
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					mFileWriter.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			strStationID      = clsScanTicket.tkBustopEndID;
		}
		
		globalVariable.clsTicket.ReStoreTicketNo();
		
		// The same three types also leave the on-board and paper-ticket headcounts unchanged,
		// which matches the exclusion above.
		if(clsScanTicket.tkTypeName.trim().indexOf("補") == -1 && clsScanTicket.tkTypeName.trim().indexOf("寵物") == -1 && clsScanTicket.tkTypeName.trim().indexOf("行李") == -1)
		{
			globalVariable.clsBusStatus.iBusPeople--;
			globalVariable.clsBusStatus.iBusPaperPeople--;
		}
		
		SendMsg("SpecialInit","Success");
   		
   		// The threads start only after the counts and the file have been updated.
   		mThread_TicketSpecialDown = new Thread(runTicketSpecialDown);                                          
		mThread_TicketSpecialDown.start();                                                               
		
		mThread_UpdatePeopleSpecial = new Thread(runUpdatePeopleSpecial);                                            
	    mThread_UpdatePeopleSpecial.start();
		
		if(!ConTicketCheckSpecial)
		{
			ConTicketCheckSpecial = true;
		}
	}
	
	/**
	 * Returns true only when parseInt accepts the text. Null, empty, decimal or out-of-int-range
	 * text gives false.
	 */
	private static boolean isInteger(String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	/**
	 * Holds the text of the last rejection. It is not cleared on success.
	 */
	public String ErrorMsg = "";
	
	//送出Msg
	private void SendMsg(String Msg,String Value)
	{
		// The handler reads keys "Msg" and "Value". This overload always sends TxtColor 0.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);    
		countBundle.putInt("TxtColor" ,0);    
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}
	
	//送出Msg
	private void SendMsg(String Msg,String Value,int iTxtColor)
	{
		// Same as above, but with a caller-chosen text color.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);    
		countBundle.putInt("TxtColor" ,iTxtColor);    
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}
	
	//送出Msg_Data
	private void SendMsg(String Msg,String Value,String Data)
	{
		// This overload adds "Data" and puts no "TxtColor" key.
		Bundle countBundle = new Bundle();                                              
		countBundle.putString("Msg" ,Msg );                                           
		countBundle.putString("Value" ,Value);               
		countBundle.putString("Data" ,Data);
		
		Message msg = new Message();                                                    
		msg.setData(countBundle);                                                       
		handleMessageSub.sendMessage(msg); 
	}
}

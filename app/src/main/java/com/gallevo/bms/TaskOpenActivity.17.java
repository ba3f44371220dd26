package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that checks paper tickets against the ticket web service and uploads ticket records;
 * each check and upload runs as a Runnable on its own thread.
 */
public class TaskOpenActivity extends Activity
        implements TextToSpeech.OnInitListener {
	
	private GlobalVariable globalVariable;
	
	/**
	 * Set false while runChkConvenienceStore is in progress; each of its four result branches sets
	 * it back to true.
	 */
	private boolean ConTicketCheck = true;
	private boolean isHaveStationCon = false;
	private int iIndex = 0;
	/**
	 * Must be assigned before runChkConvenienceStore runs, since it calls start() on these players
	 * directly.
	 */
	private MediaPlayer mp8 =null ;
	private MediaPlayer mp9 =null ;
	private MediaPlayer mp13=null ;
	private MediaPlayer mp14=null ;
	private MediaPlayer mp37=null ;
	private MediaPlayer mp38=null ;
	private String ticket_SN="";
	private int StationDownPeopleCon=0;
	private String strStationIDCon="";
	
    private Thread mThread_UpdatePeopleCon;
	private Thread mThread_UpdatePeopleConErr;
	private Thread mThread_UpdateBusStatus;
	
	/**
	 * A ticket_SN of exactly 14 characters picks the 回數票 messages and sounds; any other length
	 * picks the 超商票 ones.
	 */
	private Runnable runChkConvenienceStore = new Runnable()
	{
		public void run() {
			ConTicketCheck = false;

			// This local hides the iIndex field; the voucher index always comes from clsVaoucher.
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[iIndex].str起站ID));
			String strXML = globalVariable.GetNewWebService(
					"MDT_Ticket.asmx/AddTicketPaperMDT", params);

			Log.d("tony", "" + strXML);

			if (strXML != null) {
				Element root = globalVariable.GetXML(strXML);
				NodeList nodesVoucher = root.getElementsByTagName("Result");
				Element eVoucher = (Element) nodesVoucher.item(0);

				String ReturnCode = eVoucher.getAttribute("ReturnCode");

				NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
				Element eRuns = (Element) nodesRuns.item(0);

				// ReturnCode "1" accepts the ticket; otherwise NEC_Status "4" is handled as a
				// repeat, and anything else as an error.
				if (ReturnCode.equals("1")) {

					SendMsg("ShowMsg", "核對 票號成功...");
					if(ticket_SN.length()==14)
					{
						mp8.start();
					}
					else
					{
						mp9.start();
					}
					isHaveStationCon=false;

					globalVariable.NecTicketMoney=eRuns.getAttribute("NEC_Money").trim();
					try{
						globalVariable.NecSection= eRuns.getAttribute("NEC_Section");
						// The first three characters are the start stop and the rest the end stop,
						// so "ABCDEF" gives "ABC" and "DEF". A missing or shorter section sets
						// both to the literal "NULL", which no station code is expected to match.
						globalVariable.NecStartStop=globalVariable.NecSection.substring(0, 3);
						globalVariable.NecEndStop=globalVariable.NecSection.substring(3);
					}
					catch (Exception ex){
						globalVariable.NecStartStop=("NULL");
						globalVariable.NecEndStop=("NULL");
					}
					globalVariable.clsBusStatus.iBusPeople++;
					globalVariable.clsBusStatus.iBusPaperPeople++;

					String strbuff = "";
					int mColor=0xFFFFFFFF;
					strbuff=String.format("超商票 , NT:%s", globalVariable.NecTicketMoney);
					if(ticket_SN.length()==14)
						strbuff=String.format("回數票 , NT:%s", globalVariable.NecTicketMoney);

					// Empties StationPeople.txt so the loop below can rewrite it in full by
					// appending.
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt",	false);
						mFileWriter.write("");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Scans from the last station back to the one after iStationIndex, so the
					// farthest match wins. At each station the end stop is tried against all four
					// codes before the start stop. Only one counter is incremented; with no match
					// isHaveStationCon stays false from its reset above.
					for(int i=globalVariable.iStationCount-1;i>globalVariable.iStationIndex;i--)
					{
						if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecEndStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecEndStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
						else if(globalVariable.NecStartStop.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3))
						{
							globalVariable.clsBusStatus.iDownPeople[i]++;
							StationDownPeopleCon=globalVariable.clsBusStatus.iDownPeople[i];
							strStationIDCon=globalVariable.NecStartStop;
							isHaveStationCon=true;
							break;
						}
					}

					// Writes one "index,count" line per remaining station, so station 4 with 2
					// alighting gives "4,2".
					for(int i=globalVariable.iStationIndex+1;i<globalVariable.iStationCount;i++)
					{
						try {
							FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt",	true);
							mFileWriter.write(""+i+","+globalVariable.clsBusStatus.iDownPeople[i]+"\r\n");
							mFileWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt",	true);
						mFileWriter.write(""+ticket_SN+","+globalVariable.NecTicketMoney+","+globalVariable.NecSection+"\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					ClassTicketBarcode CTB = new ClassTicketBarcode();
					// NecTicketMoney was trimmed above; anything other than digits makes
					// Integer.valueOf throw NumberFormatException.
					CTB.iMoney = Integer
							.valueOf(globalVariable.NecTicketMoney);
					CTB.str流水號 = ticket_SN;
					CTB.strID迄站 = globalVariable.NecSection;
					
					globalVariable.clsTicket.AddTicketBarcode(CTB);
					// These threads start only on the accepted path, after the counters and the
					// barcode list have been updated.
					mThread_UpdatePeopleCon = new Thread(runUpdatePeopleCon);
					mThread_UpdatePeopleCon.start();
					Thread mThread = new Thread(runTicket);
					mThread.start();
					mThread_UpdateBusStatus = new Thread(
							runUpdateBusStatus);
					mThread_UpdateBusStatus.start();
					

					SendMsg("ShowMsg", strbuff, mColor);

					ConTicketCheck = true;

				}
				else if(eRuns.getAttribute("NEC_Status").equals("4")){

					// A repeated ticket is still recorded, with money 0 and the literal string
					// "null" as its section.
					ClassTicketBarcode CTB = new ClassTicketBarcode();
					CTB.iMoney = Integer.valueOf("0");
					CTB.str流水號 = ticket_SN;
					CTB.strID迄站 = "null";
					globalVariable.clsTicket.AddTicketBarcode(CTB);

					Log.d("tony", "nec status 4");


					if (ticket_SN.length() == 14)
					{
						SendMsg("ShowMsg", "回數票  重覆...");
						SendMsg("NecFail", "回數票  重覆...");
						mp37.start();
					} else
					{
						SendMsg("ShowMsg", "超商票  重覆...");
						SendMsg("NecFail", "超商票  重覆...");
						mp14.start();
					}
					ConTicketCheck = true;

				}

				else
				{
					if(ticket_SN.length()==14)
					{
						SendMsg("ShowMsg","回數票  異常...");
						SendMsg("NecFail","回數票  異常...");
						mp38.start();
					}
					else
					{
						SendMsg("ShowMsg","超商票  異常...");
						SendMsg("NecFail","超商票  異常...");
						mp13.start();
					}
					
					
					ConTicketCheck = true;
				}
			} else {
				SendMsg("ShowMsg", "核對 票號失敗...");
				SendMsg("NecFail", "網路不穩,請重新操作");
				// A null reply means no answer from the service, so the error update thread runs
				// instead of the normal ones.
				mThread_UpdatePeopleConErr = new Thread(
						runUpdatePeopleConErr);
				mThread_UpdatePeopleConErr.start();
				ConTicketCheck = true;
			}
		}
	};
	
	
	
	private Runnable runAddCSTicket= new Runnable()
	{
		public void run() {
			
			// The upload time is always sent in GMT+08:00, whatever the device time zone is.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); 
	
		    String strDate = sdf.format(System.currentTimeMillis());
			
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			String StrBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			// Fields holding only padding spaces of their fixed width are sent as empty strings.
			if(globalVariable.NecStartStop.equals("   "))
				globalVariable.NecStartStop="";
			if(globalVariable.NecType.equals(" "))
				globalVariable.NecType="";
			if(globalVariable.NecBuyType.equals(" "))
				globalVariable.NecBuyType="";
			if(globalVariable.NecSection.equals("      "))
				globalVariable.NecSection="";
			if(globalVariable.NecCreateDate.equals("        "))
				globalVariable.NecCreateDate="";
			if(globalVariable.NecBuyDate.equals("        "))
				globalVariable.NecBuyDate="";
			if(globalVariable.NecSeat.equals("  "))
				globalVariable.NecSeat="";
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// Non-empty LRM values take precedence over the configured driver ID and bus number.
			if(globalVariable.LRMDriverId.equals(""))
			{
				params.add(new BasicNameValuePair("USER_ID", StrUserID));
			}
			else
			{				
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
			}
			if(globalVariable.LRMBusNo.equals(""))
			{
				params.add(new BasicNameValuePair("BUS_NO", StrBusNo));
			}
			else
			{				
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("UPCAR_DATE", strDate));
			params.add(new BasicNameValuePair("NEC_SN", globalVariable.NecTicketNo));
			params.add(new BasicNameValuePair("NEC_UP", globalVariable.NecStartStop));
			params.add(new BasicNameValuePair("NEC_Status", globalVariable.NecCode));
			params.add(new BasicNameValuePair("NEC_TYPE", globalVariable.NecType));
			params.add(new BasicNameValuePair("NEC_BuyType", globalVariable.NecBuyType));
			params.add(new BasicNameValuePair("NEC_Section", globalVariable.NecSection));
			params.add(new BasicNameValuePair("NEC_CreateDT", globalVariable.NecCreateDate));
			params.add(new BasicNameValuePair("NEC_BuyDT", globalVariable.NecBuyDate));
			// A money field of six spaces is sent as "0".
			if(globalVariable.NecTicketMoney.equals("      "))
			{
				Log.d("tony", "money 0");
				params.add(new BasicNameValuePair("NEC_Money", "0"));
			}
			else
			{				
				params.add(new BasicNameValuePair("NEC_Money", globalVariable.NecTicketMoney));
			}
			// NecClearDate must hold at least 14 characters in yyyyMMddHHmmss order. They are
			// reformatted as yyyy-MM-dd HH:mm:ss, and a shorter value throws
			// StringIndexOutOfBoundsException.
			String Year=globalVariable.NecClearDate.substring(0, 4);
			String Month=globalVariable.NecClearDate.substring(4, 6);
			String Date1=globalVariable.NecClearDate.substring(6, 8);
			String Hour=globalVariable.NecClearDate.substring(8, 10);
			String Minute=globalVariable.NecClearDate.substring(10, 12);
			String Second=globalVariable.NecClearDate.substring(12, 14);
			String Newdate=Year+"-"+Month+"-"+Date1+" "+Hour+":"+Minute+":"+Second;
			Log.d("tony", "Ticket Date:"+Newdate);
			params.add(new BasicNameValuePair("NEC_ClearDT", Newdate));		
			params.add(new BasicNameValuePair("QRCODE", ""));
			params.add(new BasicNameValuePair("NEC_SEAT", globalVariable.NecSeat));
			
			
			String strXML = null;
			// Retries with no limit until the service answers. A request is sent only while
			// isConnecting is at most 5, with a 6000 ms sleep between attempts, so this thread
			// blocks until an upload succeeds.
			while(strXML == null)
			{
				if(globalVariable.isConnecting<=5)
				{
					strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperSQL", params);
				}
				if(strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(3000*2);
				}
			
			}
			
		}
	};
	
}

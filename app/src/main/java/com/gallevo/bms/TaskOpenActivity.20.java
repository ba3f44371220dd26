package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {



	private GlobalVariable globalVariable;
	private int iIndex=0;
	
	private ClassScanTicket clsScanTicket; 

	private String strQRCode;
	/**
	 * 上班狀態更新
	 */
	private Runnable runUpdateBusStatus = new Runnable(){
		@Override
		public void run() {
			String strXML=null;
			String strVPK;
			String BusNo;
			String strSpeed;
			String strDate;
			int iIndex;
			int iSpeed;
			
			iIndex = globalVariable.clsVaoucher.iIndex;
			strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			
			
			BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			
			iSpeed = globalVariable.clsBusStatus.Gps_Speed;
			
			strSpeed = String.format("%d", iSpeed);
			
			
			
			// Retries with no upper bound, 6 seconds apart; each attempt rebuilds the timestamp
			// and parameters, but the VPK, bus number and speed were read once above and stay
			// fixed across retries.
			while(strXML==null){//失敗就無限重試
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time zone is pinned to GMT+08:00, so the reported time does not depend on the
            // device's zone setting.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();

			if(globalVariable.isDateCorrect)
	            strDate = sdf.format(dt.getTime()); //以系統時間回報

			else {
				// keep today's date and only take the time of day from the system clock
				strDate = String.valueOf(globalVariable.strTodayDate) + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));

			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo overrides the configured bus number; LRMDriverId below does the
			// same for the driver ID.
			if(globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("BUS_NO", BusNo));	
			else
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));	
			if(globalVariable.LRMDriverId.equals(""))
				params.add(new BasicNameValuePair("USER_ID", globalVariable.clsConfig.cfgSD.strDriID));	
			else
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));						
			params.add(new BasicNameValuePair("VPK", strVPK));	
			params.add(new BasicNameValuePair("Status_DATE", strDate));

			params.add(new BasicNameValuePair("MDT_Status", "true"));	
			params.add(new BasicNameValuePair("BUS_KM", "0"));	
			params.add(new BasicNameValuePair("BUS_PASSENGER_ELEC", "0"));	
			params.add(new BasicNameValuePair("BUS_PASSENGER_PAPER", String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople)));
			Log.d("jordan","紙票人數:"+globalVariable.clsBusStatus.iBusPeople);

			params.add(new BasicNameValuePair("BUS_PASSENGER_TICKET", String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople)));
			
			params.add(new BasicNameValuePair("BUS_MONEY_ELEC", "0"));
			params.add(new BasicNameValuePair("BUS_MONEY_PAPER", String.valueOf(globalVariable.clsBusStatus.iBusMoney)));
			Log.d("jordan","紙票營收:"+globalVariable.clsBusStatus.iBusMoney);

			params.add(new BasicNameValuePair("BUS_MONEY_TICKET", String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney)));

			params.add(new BasicNameValuePair("PEOPLE", String.valueOf(globalVariable.clsBusStatus.iBusPeople)));	

			params.add(new BasicNameValuePair("BUS_GPS_SPEED", strSpeed));	
			params.add(new BasicNameValuePair("Latitude", globalVariable.clsBusStatus.Gps_Lat));	
			params.add(new BasicNameValuePair("Longitude", globalVariable.clsBusStatus.Gps_Long));
			

			// A null reply counts as failure and keeps the loop going; any non-null reply ends it,
			// whatever its content.
			strXML=globalVariable.GetGPSWebService("MDT_Bus.asmx/InsertBusStatus", params);
			
			if(strXML==null){
				Thread.yield();
				globalVariable.SleepMain(6000);
			}
        }        
		}
	}; 
	private Runnable runAddTicket2 = new Runnable()	{
		@Override
		public void run() {
			String strXML;
			int iIndex;
			SimpleDateFormat sdf;
			ClassTicketBarcode CTB;
			
			String str;
			String VPK;
			String strGPS;
			
			
			
			String strUseDate;
			
			
			
			// A scanned number with no matching barcode entry sends nothing.
			iIndex = globalVariable.clsTicket.SeekTicketBarcode(clsScanTicket.tkNumber);
			
			if(iIndex>=0){
			
				CTB=globalVariable.clsTicket.listOfTB.get(iIndex);
				
				// VPK is the voucher date and voucher number joined by an underscore.
				VPK=globalVariable.clsVaoucher.str憑單日期+"_"+globalVariable.clsVaoucher.str駛車憑單;
				
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

				// The ticket is stamped with the upload time, not the barcode's own use date as in
				// runAddTicket.
				str=sdf.format(new Date());
				
				strUseDate=str;

				

				strGPS=globalVariable.clsBusStatus.Gps_Lat+","+globalVariable.clsBusStatus.Gps_Long;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();



				params.add(new BasicNameValuePair("Bus_No",globalVariable.clsConfig.cfgEMMC.strBusNo));
				params.add(new BasicNameValuePair("VPK",VPK));
				params.add(new BasicNameValuePair("RUNS_SERNO",globalVariable.clsVaoucher.str趟次));
				params.add(new BasicNameValuePair("UpDT",strUseDate));
				params.add(new BasicNameValuePair("BS",globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));
				params.add(new BasicNameValuePair("strTic_SN",CTB.str流水號));
				params.add(new BasicNameValuePair("strTic_Money",String.valueOf(CTB.iMoney)));

				

				
				params.add(new BasicNameValuePair("QRCODE",CTB.strQRCode));

				params.add(new BasicNameValuePair("strGPS",strGPS));
				strXML=globalVariable.GetWebService("MDT_Ticket.asmx/AddNecTicketPaper", params);
				
				if(strXML!=null){
					Element root = globalVariable.GetXML(strXML);
					NodeList nodesVoucher = root.getElementsByTagName("AddNecTicketPaper");
					Element eVoucher = (Element) nodesVoucher.item(0);					
					String strUp=eVoucher.getAttribute("UPDATE");
					// iUpService becomes 1 only when the UPDATE attribute is exactly "OK"; a null
					// reply or any other value leaves it as it was, and nothing retries here.
					if(strUp.equals("OK")){
						CTB.iUpService=1;
					}
				}
				
				

			}
				
		}
	};
	private Runnable runAddTicket = new Runnable()	{
		@Override
		public void run() {
			String strXML;
			int iIndex;
			SimpleDateFormat sdf;
			ClassTicketBarcode CTB;
			
			String VoucherID;
			String VoucherDT;
			String strUseDate;
			String strMoney;
			String strTicketMoney;
			String strPeople;
			
			iIndex = globalVariable.clsTicket.SeekTicketBarcode(clsScanTicket.tkNumber);
			
			if(iIndex>=0){
			
				CTB=globalVariable.clsTicket.listOfTB.get(iIndex);
				
				VoucherID=globalVariable.clsVaoucher.str駛車憑單;
				VoucherDT=globalVariable.clsVaoucher.str憑單日期;
				
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));				
				// Uses the barcode's stored use date, in slash format, unlike the dash format in
				// the status report.
				strUseDate = sdf.format(CTB.dtUser_Date.getTime());
				
				strTicketMoney=String.valueOf(CTB.iMoney);
				strMoney=String.valueOf(globalVariable.clsBusStatus.iBusMoney);
				strPeople=String.valueOf(globalVariable.clsBusStatus.iBusPeople);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("Bus_No",globalVariable.clsConfig.cfgEMMC.strBusNo));
				params.add(new BasicNameValuePair("VoucherID",VoucherID));
				params.add(new BasicNameValuePair("VoucherDT",VoucherDT));
				params.add(new BasicNameValuePair("VoucherSeq",globalVariable.clsVaoucher.str趟次));
				params.add(new BasicNameValuePair("Tot_Money",strMoney));
				params.add(new BasicNameValuePair("Tot_Seat",strPeople));
				params.add(new BasicNameValuePair("Ticket_SN",CTB.str流水號));
				params.add(new BasicNameValuePair("USE_Date",strUseDate));
				params.add(new BasicNameValuePair("Ticket_Money",strTicketMoney));
				
				
				// Marked as not uploaded before the call, so it stays 0 unless the server
				// confirms.
				CTB.iUpService = 0;

				// The total is counted before the upload and is kept even if the upload fails.
				globalVariable.clsBusStatus.iTotPeople=globalVariable.clsBusStatus.iTotPeople+1;
				
				strXML = globalVariable.GetWebService("Ticket.asmx/AddTicketPaper", params);

				
				
				if(strXML!=null){
						Element root = globalVariable.GetXML(strXML);
						NodeList nodesVoucher = root.getElementsByTagName("AddTicketPaper");
						Element eVoucher = (Element) nodesVoucher.item(0);
						
						String strUp=eVoucher.getAttribute("UPDATE");
						if(strUp.equals("OK")){
							CTB.iUpService=1;
						}
				}
				
			}
				
		}
	};
	
}

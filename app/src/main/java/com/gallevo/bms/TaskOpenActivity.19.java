package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity holding the ticket-reporting tasks. Each Runnable posts one request to a web service
 * and repeats it until a non-null reply arrives, so it should run off the UI thread.
 */
public class TaskOpenActivity extends Activity implements
		TextToSpeech.OnInitListener {
	/**
	 * Each Runnable declares its own local iIndex, which hides this field inside run().
	 */
	private int		  iIndex = 0;
	private boolean   isHaveStation = false;
	private boolean   isHaveStationCon = false;
	private String	  strQRCode;
	/**
	 * The fields from here on are read only when a Runnable runs, not when it is created, so set
	 * them before starting the task.
	 */
	private String	  ticket_SN = "";

	private String  strTicketNo = "";

	private int	StationDownPeople = 0;
	private int	StationDownPeopleCon = 0;
	private String  strStationID = "";
	private String  strStationIDCon = "";
	private GlobalVariable globalVariable;

	private Runnable runWait = new Runnable(){
		@Override
		public void run() {

			// The voucher index is read at run time, so the VPK belongs to whichever voucher is
			// current when this task starts.
			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			// A new formatter is built on each run because SimpleDateFormat is not thread-safe,
			// and these tasks may run at the same time.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time zone is fixed at GMT+08:00, so the timestamp does not depend on the
			// device's zone setting.
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				// When the device date is not trusted, strTodayDate replaces the date part. Only
				// the time of day is kept from the clock: the substring starts at the space, so
				// "2000-01-01 14:05:09" gives " 14:05:09".
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// This is a log entry, not a real getoff. Ticket_SN carries the marker "BarCode" and
			// Station carries the timestamp.
			params.add(new BasicNameValuePair("Ticket_SN","BarCode"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", "Wait"));

			// There is no retry limit. The loop ends only when GetNewWebService returns non-null.
			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					// Log entries wait 120000 between tries, and ticket updates wait 6000.
					globalVariable.SleepMain(120000);
				}
			}
		}
	};

	/**
	 * Read by runException and runException2 when they run, so assign it before starting either
	 * task.
	 */
	private String LogException = "";

	private Runnable runException =  new Runnable() {
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// The same as runWait, except the marker is "BarCodeException" and QRCode carries
			// LogException.
			params.add(new BasicNameValuePair("Ticket_SN","BarCodeException"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", LogException));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};

	private Runnable runException2 =  new Runnable() {
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN","BarCodeException2"));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			params.add(new BasicNameValuePair("QRCode", LogException));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};



	private Runnable runUpdatePeopleConErr = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();

			String strDate = "";

			if (globalVariable.isDateCorrect)
			{
				strDate =  formater.format(dt.getTime());
			}
			else
			{
				strDate =  globalVariable.strTodayDate + " " + formater.format(dt.getTime()).substring(formater.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
			params.add(new BasicNameValuePair("Station", strDate));
			params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			// "NoNetWork" goes in QRCode so the server can tell this entry apart from a normal
			// getoff for ticket_SN.
			params.add(new BasicNameValuePair("QRCode", "NoNetWork"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(120000);
				}
			}
		}
	};

	private String ticket_SNSpecial = "";
	private Runnable runUpdatePeopleCon = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));

			// With no matched station, the stop falls back to globalVariable.NecEndStop and the
			// getoff counter is sent as "0".
			if (isHaveStationCon)
			{
				params.add(new BasicNameValuePair("Station", strStationIDCon));
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
			}
			else
			{
				params.add(new BasicNameValuePair("Station", globalVariable.NecEndStop));
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			}
			params.add(new BasicNameValuePair("QRCode", ""));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runUpdatePeopleConSpecial = new Runnable(){

		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			// This uses ticket_SNSpecial rather than ticket_SN. Otherwise it matches
			// runUpdatePeopleCon, apart from the "TicketSpecialDownCon" marker.
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SNSpecial));

			if (isHaveStationCon)
			{
				params.add(new BasicNameValuePair("Station", strStationIDCon));
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
			}
			else
			{
				params.add(new BasicNameValuePair("Station", globalVariable.NecEndStop));
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			}
			params.add(new BasicNameValuePair("QRCode", "TicketSpecialDownCon"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private String strTicketNoSpecial = "";

	private Runnable runTicketSpecialDownCon = new Runnable(){
		@Override
		public void run() {

			String strXML = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SNSpecial));
			// str起站ID of the current voucher is sent as the station for the allowance record.
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				// This goes through GetGPSWebService, not GetNewWebService like the other tasks.
				strXML = globalVariable.GetGPSWebService("MDT_Ticket.asmx/AddGetOffAllowance", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};
	private Runnable runTicketSpecialDown = new Runnable(){
		@Override
		public void run() {

			String strXML = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// This uses strTicketNoSpecial, whereas runTicketSpecialDownCon uses ticket_SNSpecial.
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNoSpecial));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetGPSWebService("MDT_Ticket.asmx/AddGetOffAllowance", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private Runnable runUpdatePeopleSpecial = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNoSpecial));
			// Station is always strStationID. Only the counter depends on isHaveStation:
			// StationDownPeople when true, otherwise "0".
			params.add(new BasicNameValuePair("Station", strStationID));

			if (isHaveStation)
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeople)));
			else
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));

			params.add(new BasicNameValuePair("QRCode", "TicketSpecialDown"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};
	/**
	 * 上下客
	 */
	private Runnable runUpdatePeople = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("Station", strStationID));

			if (isHaveStation)
				params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeople)));
			else
				params.add(new BasicNameValuePair("Getoff_Counter", "0"));
			// strQRCode is sent as stored when the task runs.
			params.add(new BasicNameValuePair("QRCode", strQRCode));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runTicketDateError = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("QRCode", strQRCode));
			// The error report uses the voucher's str起站ID, not strStationID.
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketDateError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};

	private Runnable runTicketSectionError = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",strTicketNo));
			params.add(new BasicNameValuePair("QRCode", strQRCode));
			params.add(new BasicNameValuePair("Station", globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketSectionError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};


	private Runnable runTicketSectionErrorCon = new Runnable(){
		@Override
		public void run() {

			int iIndex = globalVariable.clsVaoucher.iIndex;
			String strXML = null;

			String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VPK", strVPK));
			params.add(new BasicNameValuePair("Ticket_SN",ticket_SN));
			// QRCode is the literal text "null". No Station parameter is added, unlike
			// runTicketSectionError.
			params.add(new BasicNameValuePair("QRCode", "null"));

			while (strXML == null) {
				strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/TicketSectionError", params);

				if (strXML == null)
				{
					Thread.yield();
					globalVariable.SleepMain(6000);
				}
			}
		}
	};



}

/*
 * Runs as an Android service that keeps downloaded software current: once onStart has copied
 * version settings from the application object, ThreadUpdate launches background threads that read
 * plain-text version lists over HTTP and stream newer packages into /mnt/sdcard/BMS/. The
 * runUpdate loop compares the server's main APK version with the running or already-downloaded
 * one, fetches the file through Download, and reports device details through runUpdateVer.
 * Separate threads fetch the CheckAppRun, Alcohol and OSUpdateApp APKs when their packages are not
 * installed, and runOSUpdate fetches OSUpdate.zip when the server OS version is higher. Each
 * download step posts a start, success or failure record to the Record.asmx web service through a
 * small Runnable that tries up to ten times. The threads share globalVariable, its clsConfig
 * fields and the isRunning, isLinkServer and isDownLoadOK flags, and every Runnable depends on
 * onStart having set globalVariable and strAppPath first.
 */
package com.gallevo.bms;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A started service only: onBind returns null, so clients cannot bind, and all work runs on plain
 * Thread objects rather than the service's main thread.
 */
public class UpdateService extends Service{

	/**
	 * Address of the version list, taken from cfgEMMC.strAutoUpdata in onStart. GetServerVer,
	 * GetUpdateDate, GetBigUpdate, GetDownloadPath and CheckBigUpdate each read a different line
	 * of the same file from here.
	 */
	public String strURL_Ver = "";
	/**
	 * Download folder, set to "/mnt/sdcard/BMS/" in onStart. Paths are built as
	 * strAppPath+"/"+name, which gives a doubled slash that java.io.File collapses when it
	 * normalizes the path.
	 */
	public String strAppPath="";
	/**
	 * Target file name for the main APK, set only when ChekNewVer or ChekNewVer1 finds a newer
	 * version, in the form "BMSTB_"+UpdateVer+".apk". Download writes to it, so it stays empty
	 * until a version check succeeds.
	 */
	public String strAppFile="";
	/**
	 * Version whose APK file DeleteFile removes. onStart builds it from the running version, and
	 * ChekNewVer1 replaces it with the previously stored UpdateVer before switching to the server
	 * version.
	 */
	public String OldAppVer="";
	/**
	 * Holds the full running version string. onStart overwrites the initial literal with
	 * clsConfig.NowVer. The expected form is "<number>.<stamp>", where the last dot separates a
	 * numeric stamp from the version number.
	 */
	public  String lAppVer = "0.91.201709200919";
	/**
	 * Version number without the stamp, parsed as a float by ChekNewVer; a single letter just
	 * before the last dot is dropped.
	 */
	public  String strAppVer="";
	/**
	 * Stamp after the last dot of the running version, parsed as a long by ChekNewVer when the
	 * server stamp is not all zeros.
	 */
	public  String strAppTime="";
	/**
	 * The single character just before the last dot of lAppVer. onStart uses it to decide whether
	 * that character belongs to the version number.
	 */
	public  String strCheck="";
	/**
	 * onStart replaces this with clsConfig.GetAppTimeEmmc() when that call does not throw;
	 * otherwise the literal stays.
	 */
	public 	String lAppTime = "2017/09/20 09:19:00";
	public 	long lServerVer = 0;

	/**
	 * Loop guard for runUpdate and runOSUpdate. Only ThreadUpdate writes it, setting it to true
	 * before those threads start.
	 */
	private boolean isRunning = false;
	/**
	 * Whether the last version check reached the server. runUpdate resets it to true on each pass;
	 * ChekNewVer clears it on an empty reply and a failed Download clears it too. It selects the
	 * five-minute retry sleep.
	 */
	private boolean isLinkServer= true;
	/**
	 * Whether this pass of runUpdate ended in a settled state (no update needed, or the download
	 * finished). Together with isLinkServer it picks the sleep length at the end of the pass.
	 */
	private boolean isDownLoadOK = false;
	
	/**
	 * Thread running runUpdate, created in ThreadUpdate.
	 */
	private Thread mThread;
	/**
	 * Thread running runUpdateVer. runUpdate and Download each assign a new one, so the field
	 * refers only to the latest thread.
	 */
	private Thread mThread_UpdateVer;
	private Thread mThread_CheckAppRun;
	private Thread mThread_Alcohol;
	private Thread mThread_OSUpdate;
	private Thread mThread_CheckAppRun_OS;
	/**
	 * Assigned by runOSUpdate on each positive check. Inside runCheckAppRun_OSFile a local
	 * variable with the same name shadows it, so that local refers to the start-report thread, not
	 * this field.
	 */
	private Thread mThread_CheckAppRun_OSFile;
	/**
	 * The application object, cast from getApplicationContext() in onStart. Every Runnable
	 * dereferences it, so no thread may start before onStart has run.
	 */
	private GlobalVariable globalVariable;
	/**
	 * Process started by Runtime.exec("sync") after a marker file is written. Nothing waits for
	 * it, so the write flush runs alongside the thread that started it.
	 */
	private Process sdOSUpdate;
	
	/**
	 * Reports a failed OSUpdate.zip download. Like every reporting Runnable in this class, it
	 * builds a timestamp, sends BUS_NO, RequestTime and an InputString of "<bus number>/<event
	 * text>" to Record.asmx/RecordMDTException, and tries again while the reply is null.
	 */
	private Runnable runDownloadAppRunFail_OSFile = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			// The timestamp uses a fixed GMT+08:00 offset, so it does not change with the device's
			// time zone setting.
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			// When the clock is not trusted, only the time of day is kept, for example the
			// "08:15:30" after the first space, and globalVariable.strTodayDate plus a space is
			// put in front of it as the date.
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty LRMBusNo falls back to the configured bus number. InputString below always
			// uses cfgEMMC.strBusNo, so the two fields can differ.
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download OSUpdate File Fail"));

			// At most ten calls are made: each null reply adds one to iTryCount, and a non-null
			// reply ends the loop.
			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				// The sleep follows every attempt, including the successful one. The 60000 value
				// elsewhere in this class is marked as one minute, so each wait here is just over
				// a minute.
				globalVariable.Sleep(62111);
			}
		}
	};

	/**
	 * Reports a failed OSUpdateApp.apk download through the same ten-try record call, with the
	 * event text "Download OSUpdateApp Fail".
	 */
	private Runnable runDownloadAppRunFail_OS = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download OSUpdateApp Fail"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62111);
			}
		}
	};
	
	/**
	 * Reports a failed Alcohol20200102.apk download through the same record call, with the event
	 * text "Download Alcohol Fail".
	 */
	private Runnable runDownloadAppRunFail_Alcohol = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download Alcohol Fail"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62111);
			}
		}
	};
	
	/**
	 * Reports a failed CheckAppRunMLNew20190827.apk download through the same record call, with
	 * the event text "Download CheckAPPRun Fail".
	 */
	private Runnable runDownloadAppRunFail = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download CheckAPPRun Fail"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62111);
			}
		}
	};
	
	/**
	 * Reports a completed OSUpdate.zip download. The success reporters differ from the failure
	 * ones only in their text and in sleeping 62222 instead of 62111 between attempts.
	 */
	private Runnable runDownloadAppRunSuccess_OSFile = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download OSUpdate File Success"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				// The slightly different delay from the failure reporters keeps two reports
				// started at about the same time from retrying in lockstep.
				globalVariable.Sleep(62222);
			}
		}
	};
	
	/**
	 * Reports a completed OSUpdateApp.apk download with the text "Download OSUpdateApp Success".
	 */
	private Runnable runDownloadAppRunSuccess_OS = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download OSUpdateApp Success"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62222);
			}
		}
	};
	
	/**
	 * Reports a completed Alcohol download with the text "Download Alcohol Success".
	 */
	private Runnable runDownloadAppRunSuccess_Alcohol = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download Alcohol Success"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62222);
			}
		}
	};
	
	/**
	 * Reports a completed CheckAppRun download with the text "Download CheckAPPRun Success".
	 */
	private Runnable runDownloadAppRunSuccess = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Download CheckAPPRun Success"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(62222);
			}
		}
	};

	/**
	 * Reports that an OSUpdate.zip download is starting. The start reporters wait 61111 between
	 * attempts.
	 */
	private Runnable runStartCheckAppRun_OSFile = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Start Download OSUpdate File"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(61111);
			}
		}
	};
	
	/**
	 * Reports that an OSUpdateApp.apk download is starting, with the text "Start Download
	 * OSUpdateApp".
	 */
	private Runnable runStartCheckAppRun_OS = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Start Download OSUpdateApp"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(61111);
			}
		}
	};
	
	/**
	 * Reports that an Alcohol APK download is starting, with the text "Start Download Alcohol".
	 */
	private Runnable runStartCheckAppRun_Alcohol = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Start Download Alcohol"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(61111);
			}
		}
	};
	
	/**
	 * Reports that a CheckAppRun APK download is starting, with the text "Start Download
	 * CheckAPPRun".
	 */
	private Runnable runStartCheckAppRun = new Runnable(){   
		public void run() {       
			//send record
			int iTryCount = 0;
			SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt=new Date();
			String strDate;
			if (globalVariable.isDateCorrect == true) {
				strDate = df.format(dt.getTime());
			}else{
				strDate = globalVariable.strTodayDate+" "+df.format(dt.getTime()).substring(df.format(dt.getTime()).indexOf(" ") + 1);
			}
			String strXML = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("InputString", globalVariable.clsConfig.cfgEMMC.strBusNo+"/"+"Start Download CheckAPPRun"));

			while (strXML==null && iTryCount<10) {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException", params);
				
				if (strXML==null) {          	   
					iTryCount++;
				}
				globalVariable.Sleep(61111);
			}
		}
	};

	/**
	 * Makes a single attempt to download OSUpdate.zip. It reads the zip address from the second
	 * line of the OS update list, streams the body into strAppPath in 1024-byte chunks, and on
	 * completion records the new OS update version. Any failure sends a failure report and deletes
	 * the partial file. Unlike the APK downloaders it does not loop, so a retry happens only when
	 * runOSUpdate starts it again.
	 */
	private Runnable runCheckAppRun_OSFile = new Runnable(){   
		public void run() {       
				 String CheckAppRunFile = "OSUpdate.zip";
				 String DownloadFile = "";
				 // GetOSUpdateDownloadPath returns "" when the list cannot be read, and new
				 // URL("") then throws MalformedURLException, which goes down the failure path
				 // below.
				 DownloadFile = GetOSUpdateDownloadPath();
				 Log.d("bms_log","需要下載 OSUpdate zip");
				 // The start report runs on its own thread, so the download does not wait for the
				 // web service.
				 Thread mThread_CheckAppRun_OSFile = new Thread(runStartCheckAppRun_OSFile);
				 mThread_CheckAppRun_OSFile.start();
				 Log.d("bms_log","開始下載 OSUpdate zip");
				 try {
						URL url = new URL(DownloadFile);
						
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(50000);
						conn.connect();
						conn.getContentLength();
						InputStream is = conn.getInputStream();

						File file = new File(strAppPath);
						if (!file.exists()) {

						// mkdir creates only the last folder level; if a parent of strAppPath is
						// missing, the FileOutputStream below fails and the failure path runs.
						file.mkdir();

						}
						File ApkFile = new File(strAppPath+"/"+CheckAppRunFile);

						FileOutputStream fos = new FileOutputStream(ApkFile);

						int numread;
						byte buf[] = new byte[1024];

						while(true) {

						    numread = is.read(buf);
						    // InputStream.read returns -1 at end of stream, and 0 only for an
						    // empty buffer, so any value of 0 or less is treated as the end of the
						    // file.
						    if (numread <= 0) {
						    	Log.d("bms_log","numread1:"+numread);
						    	 Thread mThraed_CheckAppRun_OSFileOK = new Thread(runDownloadAppRunSuccess_OSFile);
							     mThraed_CheckAppRun_OSFileOK.start();
							     // The downloaded version is copied into strOSUpdateVer only when
							     // the two differ. The value comes from CheckOSUpdateVer, which
							     // set strOSUpdateVer_Download before this thread was started.
							     if (globalVariable.strOSUpdateVer_Download.equals(globalVariable.strOSUpdateVer) == false) {
							    	 globalVariable.strOSUpdateVer = globalVariable.strOSUpdateVer_Download;
							     }
							     
								 try {
									// Writes a "true/<version>" marker; runOSUpdate writes
									// "false/1.13" to the same file before each download, so the
									// marker shows whether the last started download finished.
									FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/OSUpdateVer.txt", false);  
									mFileWriter.write("true/"+globalVariable.strOSUpdateVer_Download);
									mFileWriter.close();
									// Runs the shell sync command so the marker and zip are
									// flushed to storage.
									sdOSUpdate = Runtime.getRuntime().exec("sync");// 檔案同步到儲存記憶體
				                    
								 }catch (IOException e) {
									e.printStackTrace();
								 }
						    	break;
						    }
						    fos.write(buf, 0, numread);
						}
						
						fos.close();
						is.close();
				
				 } catch (MalformedURLException e) {
						e.printStackTrace();
						Log.d("bms_log",e+"");
						// Every failure path reports the failure on a separate thread and then
						// deletes OSUpdate.zip, so no partial zip remains under the final name.
						Thread mThraed_CheckAppRun_OSFileFail = new Thread(runDownloadAppRunFail_OSFile);
						mThraed_CheckAppRun_OSFileFail.start();
						DeleteDownLoadFile_OSUpdateFile();
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("bms_log",e+"");
						Thread mThraed_CheckAppRun_OSFileFail = new Thread(runDownloadAppRunFail_OSFile);
						mThraed_CheckAppRun_OSFileFail.start();
						DeleteDownLoadFile_OSUpdateFile();
					} catch (Exception e) {
						Log.d("bms_log",e+"");
						Thread mThraed_CheckAppRun_OSFileFail = new Thread(runDownloadAppRunFail_OSFile);
						mThraed_CheckAppRun_OSFileFail.start();
						DeleteDownLoadFile_OSUpdateFile();
					}
			}	
		};
	
	/**
	 * Installs nothing; it only makes sure OSUpdateApp.apk is on storage when the package it
	 * checks for is missing and the application object's strOSUpdateAppDownloadOK flag is "false".
	 * It then retries the download once a minute until one finishes.
	 */
	private Runnable runCheckAppRun_OS = new Runnable(){   
		public void run() {       
				if (!isAppExist_OS()) {//沒有外部OSUpdate APP
					 
					 String CheckAppRunFile = "OSUpdateApp.apk";
					 File ApkFile= new File(strAppPath+"/"+CheckAppRunFile);
					
					 // The flag is compared as the string "false"; any other value, including
					 // "true", skips the download.
					 if (globalVariable.strOSUpdateAppDownloadOK.equals("false")) {//沒有下載好
						 Log.d("bms_log","需要下載OSUpdateApp.apk");
						 Thread mThread_CheckAppRun_OS = new Thread(runStartCheckAppRun_OS);
						 mThread_CheckAppRun_OS.start();
						 boolean isDownLoadOK_OS=false;
						// No retry limit: the loop ends only when a read reaches end of stream,
						// and each failed attempt deletes the partial file, reports the failure
						// and waits a minute.
						while (isDownLoadOK_OS == false) {
							 Log.d("bms_log","開始下載OSUpdateApp.apk");
							 try {
									URL url = new URL("http://updates.example/AutoUpdata/APKML/OSUpdateApp.apk");
									
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("GET");
									conn.setConnectTimeout(10000);
									conn.setReadTimeout(50000);
									conn.connect();
									conn.getContentLength();
									InputStream is = conn.getInputStream();

									File file = new File(strAppPath);
									if (!file.exists()) {

									file.mkdir();

									}
									File ApkFile1 = new File(strAppPath+"/"+CheckAppRunFile);

									FileOutputStream fos = new FileOutputStream(ApkFile1);

									int numread;
									byte buf[] = new byte[1024];

									while(true) {

									    numread = is.read(buf);
									    if (numread <= 0) {
									    	Log.d("bms_log","numread1:"+numread);
									    	 Thread mThraed_CheckAppRun_OS = new Thread(runDownloadAppRunSuccess_OS);
										     mThraed_CheckAppRun_OS.start();
										     // Setting the flag does not exit immediately; the
										     // inner break, the stream closes and the one-minute
										     // sleep still run before the outer loop test sees it.
										     if (isDownLoadOK_OS == false) {
										    	 isDownLoadOK_OS = true;
										     }
										     
											 try {
												// Records a completed download in OSUpdateApp.txt.
												// This class writes the file but does not read it
												// back.
												FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/OSUpdateApp.txt", false);
												mFileWriter.write("true");
												mFileWriter.close();
											 }catch (IOException e) {
												e.printStackTrace();
											 }
									    	break;
									    }
									    fos.write(buf, 0, numread);
									}
									
									fos.close();
									is.close();
								
								 } catch (MalformedURLException e) {
										e.printStackTrace();
										Log.d("bms_log",e+"");
										Thread mThraed_CheckAppRunFail_OS = new Thread(runDownloadAppRunFail_OS);
										mThraed_CheckAppRunFail_OS.start();
										DeleteDownLoadFile_OSUpdateApp();
									} catch (IOException e) {
										e.printStackTrace();
										Log.d("bms_log",e+"");
										Thread mThraed_CheckAppRunFail_OS = new Thread(runDownloadAppRunFail_OS);
										mThraed_CheckAppRunFail_OS.start();
										DeleteDownLoadFile_OSUpdateApp();
									} catch (Exception e) {
										Log.d("bms_log",e+"");
										Thread mThraed_CheckAppRun_OSFail = new Thread(runDownloadAppRunFail_OS);
										mThraed_CheckAppRun_OSFail.start();
										DeleteDownLoadFile_OSUpdateApp();
									}
								 // The sleep runs after success as well as failure, so the thread
								 // ends about a minute after a good download.
								 globalVariable.Sleep(60000);//1分鐘
						} 
					}
				} 
			}	
		};
		
		/**
		 * Same download-until-done pattern as runCheckAppRun_OS, for Alcohol20200102.apk, gated on
		 * the Alcohol package being absent and strAlcoholDownloadOK being "false".
		 */
		private Runnable runCheckAppRun_Alcohol = new Runnable(){   
			public void run() {       
					if (!isAppExist_Alcohol()) {//沒有外部酒測 APP
						 
						 String CheckAppRunFile = "Alcohol20200102.apk";
						 File ApkFile= new File(strAppPath+"/"+CheckAppRunFile);
						
						 if (globalVariable.strAlcoholDownloadOK.equals("false")) {//沒有下載好
							 Log.d("bms_log","需要下載Alcohol.apk");
							 Thread mThread_Alcohol = new Thread(runStartCheckAppRun_Alcohol);
							 mThread_Alcohol.start();
							 boolean isDownLoadOK_Alcohol=false;
							while (isDownLoadOK_Alcohol == false) {
								 Log.d("bms_log","開始下載Alcohol.apk");
								 try {
										URL url = new URL("http://updates.example/AutoUpdata/APKML/Alcohol20200102.apk");
										
										HttpURLConnection conn = (HttpURLConnection) url.openConnection();
										conn.setRequestMethod("GET");
										conn.setConnectTimeout(10000);
										conn.setReadTimeout(50000);
										conn.connect();
										conn.getContentLength();
										InputStream is = conn.getInputStream();
	
										File file = new File(strAppPath);
										if (!file.exists()) {
	
										file.mkdir();
	
										}
										File ApkFile1 = new File(strAppPath+"/"+CheckAppRunFile);
	
										FileOutputStream fos = new FileOutputStream(ApkFile1);
	
										int numread;
										byte buf[] = new byte[1024];
	
										while(true) {
	
										    numread = is.read(buf);
										    if (numread <= 0) {
										    	Log.d("bms_log","numread1:"+numread);
										    	 Thread mThraed_CheckAppRun = new Thread(runDownloadAppRunSuccess_Alcohol);
											     mThraed_CheckAppRun.start();
											     if (isDownLoadOK_Alcohol == false) {
											    	 isDownLoadOK_Alcohol = true;
											     }
											     // After a good download the old Alcohol.apk file is
											     // removed, so only the current file name remains in
											     // the folder.
											     DeleteDownLoadFile_AlcoholOld();
												 try {
													// Records completion in AlcoholApp.txt, overwriting
													// any earlier content.
													FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlcoholApp.txt", false);
													mFileWriter.write("true");
													mFileWriter.close();
												 }catch (IOException e) {
													e.printStackTrace();
												 }
										    	break;
										    }
										    fos.write(buf, 0, numread);
										}
										
										fos.close();
										is.close();
									
									 } catch (MalformedURLException e) {
											e.printStackTrace();
											Log.d("bms_log",e+"");
											Thread mThraed_CheckAppRunFail_Alcohol = new Thread(runDownloadAppRunFail_Alcohol);
											mThraed_CheckAppRunFail_Alcohol.start();
											DeleteDownLoadFile_Alcohol();
										} catch (IOException e) {
											e.printStackTrace();
											Log.d("bms_log",e+"");
											Thread mThraed_CheckAppRunFail_Alcohol = new Thread(runDownloadAppRunFail_Alcohol);
											mThraed_CheckAppRunFail_Alcohol.start();
											DeleteDownLoadFile_Alcohol();
										} catch (Exception e) {
											Log.d("bms_log",e+"");
											Thread mThraed_CheckAppRun = new Thread(runDownloadAppRunFail_Alcohol);
											mThraed_CheckAppRun.start();
											DeleteDownLoadFile_Alcohol();
										}
									 // Failed attempts are spaced one minute apart; the failure
									 // handlers above have already deleted the partial file before
									 // this wait.
									 globalVariable.Sleep(60000);//1分鐘
							} 
						}
					} 
				}	
			};

	/**
	 * Same download-until-done pattern for CheckAppRunMLNew20190827.apk, gated on its package
	 * being absent and strCheckAppRunDownloadOK being "false".
	 */
	private Runnable runCheckAppRun = new Runnable(){   
	public void run() {       
			if (!isAppExist()) {//沒有外部CheckAppRun APP
				 
				 String CheckAppRunFile = "CheckAppRunMLNew20190827.apk";
				 File ApkFile= new File(strAppPath+"/"+CheckAppRunFile);
				
				 if (globalVariable.strCheckAppRunDownloadOK.equals("false")) {//沒有下載好
					 Log.d("bms_log","需要下載CheckAppRun.apk");
					 Thread mThread_CheckAppRun = new Thread(runStartCheckAppRun);
					 mThread_CheckAppRun.start();
					 boolean isDownLoadOK_CheckAppRun=false;
					while (isDownLoadOK_CheckAppRun == false) {
						 Log.d("bms_log","開始下載CheckAppRun.apk");
						 try {
								URL url = new URL("http://updates.example/AutoUpdata/APKML/CheckAppRunMLNew20190827.apk");
								
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setRequestMethod("GET");
								conn.setConnectTimeout(10000);
								conn.setReadTimeout(50000);
								conn.connect();
								conn.getContentLength();
								InputStream is = conn.getInputStream();

								File file = new File(strAppPath);
								if (!file.exists()) {

								file.mkdir();

								}
								File ApkFile1 = new File(strAppPath+"/"+CheckAppRunFile);

								FileOutputStream fos = new FileOutputStream(ApkFile1);

								int numread;
								byte buf[] = new byte[1024];

								while(true) {

								    numread = is.read(buf);
								    if (numread <= 0) {
								    	Log.d("bms_log","numread1:"+numread);
								    	 Thread mThraed_CheckAppRun = new Thread(runDownloadAppRunSuccess);
									     mThraed_CheckAppRun.start();
									     if (isDownLoadOK_CheckAppRun == false) {
									    	 isDownLoadOK_CheckAppRun = true;
									     }
									     // Removes the old CheckAppRunMLNew.apk once the new file
									     // is complete.
									     DeleteDownLoadFile_CheckAppRunOld();
										 try {
											// Records completion in CheckAppRun.txt, overwriting
											// any earlier content.
											FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CheckAppRun.txt", false);
											mFileWriter.write("true");
											mFileWriter.close();
										 }catch (IOException e) {
											e.printStackTrace();
										 }
								    	break;
								    }
								    fos.write(buf, 0, numread);
								}
								
								fos.close();
								is.close();
							
							 } catch (MalformedURLException e) {
									e.printStackTrace();
									Log.d("bms_log",e+"");
									Thread mThraed_CheckAppRunFail = new Thread(runDownloadAppRunFail);
									mThraed_CheckAppRunFail.start();
									DeleteDownLoadFile_CheckAppRun();
								} catch (IOException e) {
									e.printStackTrace();
									Log.d("bms_log",e+"");
									Thread mThraed_CheckAppRunFail = new Thread(runDownloadAppRunFail);
									mThraed_CheckAppRunFail.start();
									DeleteDownLoadFile_CheckAppRun();
								} catch (Exception e) {
									Log.d("bms_log",e+"");
									Thread mThraed_CheckAppRunFail = new Thread(runDownloadAppRunFail);
									mThraed_CheckAppRunFail.start();
									DeleteDownLoadFile_CheckAppRun();
								}
							 globalVariable.Sleep(60000);//1分鐘
					} 
				}
			} 
		}	
	};
	
	/**
	 * Every 1800000 (the value marked as thirty minutes in runUpdate) it asks CheckOSUpdateVer
	 * whether the server OS version is higher, and if so resets the marker and starts a new zip
	 * download thread.
	 */
	private Runnable runOSUpdate = new Runnable(){   
		public void run() {       
			while(isRunning == true) {
				// CheckOSUpdateVer compares the server value with strOSVer, not with the version
				// downloaded, so the zip is fetched again on each cycle until strOSVer itself
				// reaches the server version.
				if (CheckOSUpdateVer()==true) {
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/OSUpdateVer.txt", false);
						// The "false/1.13" marker is written before the download starts;
						// runCheckAppRun_OSFile replaces it with "true/<version>" only when the
						// zip is complete.
						mFileWriter.write("false/1.13");
						mFileWriter.close();
						sdOSUpdate = Runtime.getRuntime().exec("sync");// 檔案同步到儲存記憶體
					}catch (IOException e) {
						e.printStackTrace();
					 }
					
					// A new thread is started on each positive check without waiting for any
					// earlier one.
					mThread_CheckAppRun_OSFile = new Thread(runCheckAppRun_OSFile);
					mThread_CheckAppRun_OSFile.start();
				}
				globalVariable.Sleep(1800000);
			}
		}	
	};
	
	/**
	 * Main update loop. Each pass either checks an already downloaded APK against the server
	 * (isDownLoad "true") or checks the running version and downloads a newer APK, then sleeps for
	 * thirty minutes, five seconds or five minutes depending on the outcome.
	 */
	private Runnable runUpdate = new Runnable(){   
	public void run() {       
		Log.d("bms_log","isRunning:"+isRunning);
		while(isRunning == true) {
			// The short pause at the top of every pass also delays the first check by 3000 after
			// the service starts.
			globalVariable.Sleep(3000);
			// Both flags are reset each pass; ChekNewVer and the download result below may then
			// clear isLinkServer.
			isLinkServer = true;
			isDownLoadOK = false;
			Log.d("bms_log","updateRun");
    		
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		    sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt2=new Date();
			String strDate2 = sdf2.format(dt2.getTime());
			String strDate="";
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf2.format(dt2.getTime());
			}else{
				strDate = globalVariable.strTodayDate1;
			}
			// strDate must be a digit string such as the yyyyMMdd output above, because
			// Long.valueOf parses it; when the clock is not trusted, strTodayDate1 is used in its
			// place.
			long lTodayDate = Long.valueOf(strDate);
			// isDownLoad "true" means an APK is already stored. A newer server version then only
			// clears that flag, saves it and reports the device; the actual download happens on a
			// later pass through the other branch.
			if (globalVariable.clsConfig.isDownLoad.equals("true")) {
							
				// Example: stored UpdateVer "1.24.789" and server "[1.24.790]"; the stamps 789 <
				// 790 make ChekNewVer1 true, UpdateVer becomes "1.24.790", and the next pass after
				// the thirty-minute sleep downloads it.
				if (ChekNewVer1() == true) { //發現新版本
					GetBigUpdate();
					// Clearing isDownLoad sends the next pass to the else branch, where ChekNewVer
					// compares against the running version and calls Download.
					globalVariable.clsConfig.isDownLoad = "false";
					globalVariable.clsConfig.SaveAppVerUpdateEmmc();
					mThread_UpdateVer = new Thread(runUpdateVer);
					mThread_UpdateVer.start();
				}
				isDownLoadOK = true;
			}else{				
				Log.d("bms_log","Not Download");
				// ChekNewVer compares the server version with the running strAppVer and
				// strAppTime, and on a newer one sets strAppFile, which Download needs as its
				// target name.
				if (ChekNewVer() == true) { //發現新版本
					// Called only for its side effect of setting clsConfig.IsBigUpdate from the
					// third line of the list before the settings are saved.
					GetBigUpdate();
					globalVariable.clsConfig.SaveAppVerUpdateEmmc();
					if (Download() == true) {
						isDownLoadOK = true;
						isLinkServer = true;
					}else{
						// A failed download is treated like an unreachable server, which leads to
						// the five-minute wait below.
						isLinkServer = false;
					}
				}else{
					// isLinkServer is still true here unless ChekNewVer found an empty reply, so
					// an unreachable server gives the log line and the five-minute wait.
					if (isLinkServer == true) {//有成功連上server
						isDownLoadOK = true;
						Log.d("bms_log","APK不用更新");
					}else{
						Log.d("bms_log","連接不上server");
					}
				}
			}
							  	
			// Sleep schedule: reached and settled waits 1800000 (thirty minutes), reached but not
			// settled waits 5000, and not reached waits 300000 (five minutes).
			if (isLinkServer == true) {
				if (isDownLoadOK == true) {
					Thread.yield();
					globalVariable.Sleep(1800000);//30分鐘測試上Server
				}else{
					
					Thread.yield();
					globalVariable.Sleep(5000);
				}
			}else{
				
				Thread.yield();
				globalVariable.Sleep(300000);//5分鐘測試上Server
			}
		}
	}	
	};
	
	/**
	 * Sends the device's boot report to the MDT_Init.asmx web service, rebuilding the parameters
	 * on each attempt so they hold current values. It retries every 60000 through SleepMain with
	 * no limit until the reply is non-null.
	 */
	private Runnable runUpdateVer = new Runnable(){   
	public void run() {      
		String strBUS_NO="";
		String strDriID="";
		String strXML = null;
		strBUS_NO = globalVariable.clsConfig.cfgEMMC.strBusNo;
		// Driver card ID from the SD configuration, used only when LRMDriverId is empty.
		strDriID = globalVariable.clsConfig.cfgSD.strDriID;//司機卡ID
		while (strXML==null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no", strBUS_NO));
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			params.add(new BasicNameValuePair("MDT_IMEI", globalVariable.strIMEI));
			// strIMSI is refreshed from tM on every attempt before being sent.
			globalVariable.strIMSI = globalVariable.tM.getSubscriberId(); 
			params.add(new BasicNameValuePair("IMSI", globalVariable.strIMSI));
			// soft_version is NowVer without its final stamp, for example "1.23.456" gives "1.23".
			// NowVer must contain a dot, or lastIndexOf returns -1 and substring throws.
			params.add(new BasicNameValuePair("soft_version", globalVariable.clsConfig.NowVer.substring(0,
					globalVariable.clsConfig.NowVer.lastIndexOf("."))));
			// The os_version sent gets an "A" suffix when ismultiioserialportomap3MD5OK is true.
			if (globalVariable.ismultiioserialportomap3MD5OK == true) {
				params.add(new BasicNameValuePair("os_version", globalVariable.strOSVer+"A"));
			}else{
				params.add(new BasicNameValuePair("os_version", globalVariable.strOSVer));
			}
			// broadcast_Version is strBE168Ver alone when the log status is empty, otherwise
			// strBE168Ver+"."+status.
			if (globalVariable.strBE168LogStatus.equals("")) {
				params.add(new BasicNameValuePair("broadcast_Version", globalVariable.strBE168Ver));
			}else{
				params.add(new BasicNameValuePair("broadcast_Version", globalVariable.strBE168Ver+"."+globalVariable.strBE168LogStatus));
			}
			params.add(new BasicNameValuePair("broadcast_device_ID", globalVariable.strBE168IMEI));
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID", strDriID));   //司機卡ID
			}else{
				params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
			}
			// next_version reports a downloaded APK that is still waiting: with isDownLoad "true"
			// and IsUpdate "N", UpdateVer "1.24.789" gives "1.24" when UpdateVerTest is "0" and
			// "1.24b" when it is "b"; in any other state "0" is sent.
			if (globalVariable.clsConfig.isDownLoad.equals("true") && globalVariable.clsConfig.IsUpdate.equals("N")) {					
				int j =	globalVariable.clsConfig.UpdateVer.lastIndexOf(".");
				if (globalVariable.clsConfig.UpdateVerTest.equals("0")) {
					params.add(new BasicNameValuePair("next_version", globalVariable.clsConfig.UpdateVer.substring(0, j)));
				}else{
					params.add(new BasicNameValuePair("next_version", globalVariable.clsConfig.UpdateVer.substring(0,
							j)+globalVariable.clsConfig.UpdateVerTest));
				}
			}else{
				params.add(new BasicNameValuePair("next_version", "0"));
			}
			// Mileage is always sent as "0"; latitude and longitude come from the current bus
			// status.
			params.add(new BasicNameValuePair("mileage", "0"));
			params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat));
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long));
			      
			strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/DeviceBoot_20210115", params);
			
			if (strXML==null) {
				Thread.yield();
				// Waits a minute before the next attempt only when the reply was null; a non-null
				// reply ends the loop at once.
				globalVariable.SleepMain(60000);
			}
		}
              	
    }
    };
	
	/**
	 * Runs on each startService call. It loads the version settings, then calls ThreadUpdate, so a
	 * second start launches another full set of threads alongside the first.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		 // Must come first: every later line and every Runnable reads globalVariable.
		 globalVariable = (GlobalVariable) getApplicationContext();
		strURL_Ver = globalVariable.clsConfig.cfgEMMC.strAutoUpdata;
		strAppPath="/mnt/sdcard/BMS/";
	  lAppVer = globalVariable.clsConfig.NowVer;
	  
	  // Splits NowVer at its last dot. Example "1.23.456": i = 4, the character before it is "3",
	  // a digit, so strAppVer = "1.23"; for "1.23b.456" it is "b", so strAppVer = "1.23" with the
	  // letter dropped. NowVer needs at least one character before its last dot, or substring(i-1,
	  // i) throws.
	  int i=lAppVer.lastIndexOf(".");
	  strCheck = lAppVer.substring(i-1, i);
	  // The pattern is a character class of digits, "|" and ".", so for this one-character string
	  // it tests whether that character is a digit, a bar or a dot.
	  if (strCheck.matches("[0-9|\\.]*")) {
		  Log.d("bms_log","0-9");
	  	strAppVer = lAppVer.substring(0, i);
	  }else{
		  strAppVer = lAppVer.substring(0, i-1);
	  }
	  Log.d("bms_log",""+strAppVer);
	  // strAppTime is everything after the last dot, "456" in the example above.
	  strAppTime = lAppVer.substring(i+1, lAppVer.length());
	   // OldAppVer recombines the parts without any letter, so "1.23b.456" becomes "1.23.456";
	   // DeleteFile uses it to name the APK to remove.
	   OldAppVer =   strAppVer+"."+strAppTime;
       Log.d("bms_log",""+OldAppVer);
    try {
		// Each stored setting is loaded in its own try so one failing read keeps the current value
		// of that field and does not stop the others.
		lAppTime=globalVariable.clsConfig.GetAppTimeEmmc();
	} catch (Exception e1) {
		
	} 
    
	try {
		globalVariable.clsConfig.UpdateVer = globalVariable.clsConfig.GetAppVerUpdateEmmc();
	} catch (Exception e) {
	} 
	try {
		globalVariable.clsConfig.UpdateVerTime = globalVariable.clsConfig.GetAppTimeUpdateEmmc();
	} catch (Exception e) {
	} 
	try {
		globalVariable.clsConfig.UpdateDate = globalVariable.clsConfig.GetAppUpdateDateUpdateEmmc();
	} catch (Exception e) {
	} 
	try {
		// isDownLoad decides which branch runUpdate takes on its first pass, so a stored "true"
		// means an APK downloaded earlier is checked rather than downloaded again.
		globalVariable.clsConfig.isDownLoad = globalVariable.clsConfig.GetAppUpdateIsDownLoad();
	} catch (Exception e) {
	} 
	try {
		globalVariable.clsConfig.IsBigUpdate = globalVariable.clsConfig.GetAppUpdateIsBigUpdate();
	} catch (Exception e) {
	}
    
    Log.d("bms_log","Service On");
    ThreadUpdate();
	}
	
	/**
	 * Starts the worker threads. runUpdate and runCheckAppRun always start; the Alcohol and OS
	 * update threads start only when the matching Open flags in globalVariable are true.
	 */
	public void ThreadUpdate(){
		// isRunning must be true before the threads start, since runUpdate and runOSUpdate exit at
		// once when it is false.
		if(!isRunning){
  			   isRunning = true;
  		   }
        mThread = new Thread(runUpdate);
        mThread.start(); 
        
        mThread_CheckAppRun = new Thread(runCheckAppRun);
        mThread_CheckAppRun.start(); 
        
        if (globalVariable.OpenAlcohol == true) {
        	mThread_Alcohol = new Thread(runCheckAppRun_Alcohol);
            mThread_Alcohol.start();
        }
        
        if (globalVariable.OpenOSUpdate == true) {
            // The OSUpdateApp check and the OS version loop start together, so both depend on
            // OpenOSUpdate.
            mThread_CheckAppRun_OS = new Thread(runCheckAppRun_OS);
            mThread_CheckAppRun_OS.start();
            
            mThread_OSUpdate = new Thread(runOSUpdate);
            mThread_OSUpdate.start(); 
        }
	}
	
	   /**
	    * Returns true when PackageManager knows the checked package. getPackageInfo throws
	    * NameNotFoundException for a package that is not installed; that is caught and logged,
	    * leaving packageInfo null and the result false.
	    */
	   private boolean isAppExist_OS() {  
		   boolean bl=false;
		  PackageInfo packageInfo = null;  
		    try {  
		        packageInfo = getPackageManager().getPackageInfo("com.example.OSUpdateApp", 0);  
		    } catch (Exception e) {  
		        Log.d("bms_log","偵測 OS APP err:" +e);
		    }  
		    if(packageInfo ==null){  
		        bl=false;  
		    }else{  
		       bl=true;  
		    }  
		    return bl;  
		}
	   
	   /**
	    * Same installed-package test as isAppExist_OS, for the Alcohol package; any exception is
	    * logged and gives false.
	    */
	   private boolean isAppExist_Alcohol() {  
		   boolean bl=false;
		  PackageInfo packageInfo = null;  
		    try {  
		        packageInfo = getPackageManager().getPackageInfo("com.pelledor.lib.alcohol20200103", 0);  
		    } catch (Exception e) {  
		        Log.d("bms_log","偵測 Alcohol APP err:" +e);
		    }  
		    if(packageInfo ==null){  
		        bl=false;  
		    }else{  
		       bl=true;  
		    }  
		    return bl;  
		}
	   
   /**
    * Same installed-package test for the CheckAppRun package.
    */
   private boolean isAppExist() {  
	   boolean bl=false;
	  PackageInfo packageInfo = null;  
	    try {  
	    	packageInfo = getPackageManager().getPackageInfo("com.pelledor.CheckAppRunMLNew20190827", 0);  
	    } catch (Exception e) {  
	        Log.d("bms_log","偵測APP err:" +e);
	    }  
	    if(packageInfo ==null){  
	        bl=false;  
	    }else{  
	       bl=true;  
	    }  
	    return bl;  
	}
   
	/**
	 * Reads the server OS version from the first line of the OS update list and returns true when
	 * it is above the numeric part of strOSVer; on true it also stores the server value in
	 * strOSUpdateVer_Download for the download thread.
	 */
	public boolean CheckOSUpdateVer(){
		boolean bl = false;
		float fServerVer = 0;
		String sVer="";
		float fOSVer=0;
		 sVer = GetOSUpdateServerVer();
		 Log.d("bms_log","OSUpdate server version:"+sVer);
		 
		 // An empty result means the list could not be read or had no bracketed value, and no
		 // update is reported.
		 if (sVer.equals("")){//表示沒網路或抓不到 version
			 bl = false;
		 }else{	 
			 Log.d("bms_log","globalVariable.strOSUpdateVer:"+globalVariable.strOSUpdateVer);
			 try {
				 // This parse only checks strOSUpdateVer. If it throws NumberFormatException, the
				 // server parse is skipped, fServerVer stays 0 and the check returns false.
				 Float.parseFloat(globalVariable.strOSUpdateVer);	   
				 fServerVer = Float.parseFloat(sVer);
			 }catch(NumberFormatException nfe) {
			 };
			 try {
				 // The first character of strOSVer is skipped; for example "V1.12" gives 1.12, and
				 // a server value "1.13" makes the result true. Any failure leaves fOSVer at 0.
				 fOSVer = Float.parseFloat(globalVariable.strOSVer.substring(1));
			 }catch (Exception e) {
				 
			 }
			 if (fOSVer<fServerVer) {
				bl = true;	
				globalVariable.strOSUpdateVer_Download = sVer;
			 }
			 Log.d("bms_log","CheckOSUpdateVer bl:"+bl);
		 }
		
	    return bl;
	}
	
	/**
	 * Compares the server version with the already stored UpdateVer, not the running version. On a
	 * newer one it moves the stored value into OldAppVer, takes the server string as UpdateVer,
	 * sets strAppFile and deletes the old APK file.
	 */
	public boolean ChekNewVer1(){
		boolean bl = false;
		float fAppVer = 0;
		float fServerVer = 0;
		long lAppTime1 = 0;
		long lServerTime=0; 
		String sVer=GetServerVer(); 
		 Log.d("bms_log","server version:"+sVer);
		 if (sVer.equals("")){//表示沒網路或抓不到 version
			 bl = false;
		 }else{
			 Log.d("bms_log","globalVariable.clsConfig.UpdateVer:"+globalVariable.clsConfig.UpdateVer);
			 
			 // Splits the server string at its last dot into a number and a stamp, for example
			 // "1.24.790" gives "1.24" and "790".
			 int j=sVer.lastIndexOf(".");
				 String sVerNum=sVer.substring(0, j);
				 String sTime=sVer.substring(j+1, sVer.length());
				 // Stamp of the stored UpdateVer, taken after its last dot.
				 String sTime1=globalVariable.clsConfig.UpdateVer.substring(globalVariable.clsConfig.UpdateVer.lastIndexOf(".")+1);
			    try {
					// A stored value in "x.y.stamp" form has two dots, so parseFloat throws here;
					// fServerVer is then not parsed either, both stay 0, and the decision falls to
					// the stamp comparison.
					fAppVer = Float.parseFloat(globalVariable.clsConfig.UpdateVer);
					fServerVer = Float.parseFloat(sVerNum);
				}catch(NumberFormatException nfe) {
				};
				// A server stamp of twelve zeros turns off the stamp comparison, leaving both
				// stamps at 0. Otherwise both must be digit strings, since Long.valueOf here is
				// outside any try.
				if (sTime.equals("000000000000")==false) {
					 lAppTime1 = Long.valueOf(sTime1);
					 lServerTime =Long.valueOf(sTime);
				}
				
			
				// The number decides first and the stamp only when the number is not higher; for
				// example 1.9 against 1.10 compares as 1.9 > 1.10, so the stamp decides.
				if (fAppVer < fServerVer) {
					bl = true;
					OldAppVer = globalVariable.clsConfig.UpdateVer;
					globalVariable.clsConfig.UpdateVer = sVer;	
					strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
					DeleteFile();
					
				}else if (lAppTime1 < lServerTime) {
					bl = true;				
					OldAppVer = globalVariable.clsConfig.UpdateVer;
					globalVariable.clsConfig.UpdateVer = sVer;	
					strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
				    DeleteFile();
				}
			 Log.d("bms_log","bl:"+bl);
		 }
		 
	
	    return bl;
	}
	
	
	/**
	 * Compares the server version with the running version from onStart. An empty reply clears
	 * isLinkServer; on a newer version it sets strAppFile and deletes the APK named by OldAppVer.
	 */
	public boolean ChekNewVer(){
		boolean bl = false;
		float fAppVer = 0;
		float fServerVer = 0;
		long lAppTime1=0;
		long lServerTime=0;
		
		String sVer=GetServerVer();
		 Log.d("bms_log","server version:"+sVer);
		 if (sVer.equals("")){//表示沒網路或抓不到 version
			 isLinkServer = false;
			 bl = false;
		 }else{	
			 // UpdateVer takes the server string whenever a reply arrives, even when the version
			 // is not newer.
			 globalVariable.clsConfig.UpdateVer = sVer;
			 int j=sVer.lastIndexOf(".");
			 String sVerNum=sVer.substring(0, j);
			 String sTime=sVer.substring(j+1, sVer.length());
			    try {
					// Example: running "1.23.456" and server "1.24.789" give 1.23 < 1.24, so the
					// result is true and strAppFile becomes "BMSTB_1.24.789.apk". A parse failure
					// leaves both floats at 0 and the stamps decide.
					fAppVer = Float.parseFloat(strAppVer);
					fServerVer = Float.parseFloat(sVerNum);
				}catch(NumberFormatException nfe) {
				};
				if (sTime.equals("000000000000")==false) {
				    lAppTime1 = Long.valueOf(strAppTime);
				    lServerTime = Long.valueOf(sTime);	
				}
				
				if (fAppVer < fServerVer) {
					bl = true;
					globalVariable.clsConfig.UpdateVer = sVer;	
					strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
					// OldAppVer still holds the running version built in onStart here, so it is
					// that version's BMSTB file that is removed.
					DeleteFile();
					
				}else if (lAppTime1 < lServerTime){
					bl = true;
					globalVariable.clsConfig.UpdateVer = sVer;	
					strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
					DeleteFile();
				}
		 }
	    return bl;
	}
	
	
	/**
	 * Returns the text between the first "[" and the last "]" on the first line of the OS update
	 * list, or "" when either is missing or any exception occurs. The 1000 timeouts keep an
	 * unreachable server from blocking the caller for long.
	 */
	public String GetOSUpdateServerVer(){
		String strVer="";
        try {
            URL url = new URL("http://updates.example/AutoUpdata/OSUpdateML.txt");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));      
            String line = in.readLine();//first line
            in.close();
            
            int i,s,e;
            i=line.length();
            // indexOf returns -1 when "[" is missing, so s becomes 0 and the s>0 test rejects the
            // line.
            s= line.indexOf("[")+1;   
            e= line.lastIndexOf("]");     
            /* 若文件中有'['开始和']'结束的 保存该行*/
            if (s>0 && e>0){  
            	strVer = line.substring(s, e);
            }
            
        } catch (Exception e) {
        	Log.d("bms_log",""+e);
        }
        return strVer;
	}
	
	/**
	 * Reads the first line of the main version list. The bracketed part is the version string
	 * returned; the text between the first and last commas goes to UpdateVerTime and the text
	 * after the last comma to UpdateVerTest. For "[1.24.789],T,0" that gives "1.24.789", "T" and
	 * "0".
	 */
	public String GetServerVer(){
		String strVer="";
		 try {
			 URL url = new URL(strURL_Ver);
			 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			 conn.setRequestMethod("GET");
			 conn.setConnectTimeout(1000);
			 conn.setReadTimeout(1000);
			 conn.connect();
			 InputStream is = conn.getInputStream();
			 BufferedReader in = new BufferedReader(new InputStreamReader(is));
					
			 String line = in.readLine();//first line
			 in.close();
	            
			 int i,s,e,s1,e1;
			 i=line.length();
			 s1 = line.indexOf(",")+1;
			 s= line.indexOf("[")+1;   
			 e= line.lastIndexOf("]");
			 e1= line.lastIndexOf(",");
            /* 若文件中有'['开始和']'结束的 保存该行*/
           
			if (s>0 && e>0){  
				strVer = line.substring(s, e);
            }
			
			// With no comma both indexes fail the test and the two config fields keep their
			// earlier values.
			if (e1>0 && s1>0){    
				String strVerTime = line.substring(s1, e1);
				globalVariable.clsConfig.UpdateVerTime = strVerTime; 
			}
			
			if (e1>0 && i>0){ 
				
				// UpdateVerTest feeds the next_version suffix in runUpdateVer, where "0" means no
				// suffix.
				globalVariable.clsConfig.UpdateVerTest = line.substring(e1+1, i);
			} 
		
		} catch (MalformedURLException e) {
			Log.d("bms_log",""+e);
			
		} catch (IOException e) {
			Log.d("bms_log",""+e);
			
		}
        return strVer;
	}
	
	/**
	 * Reads the third line of the version list: the bracketed text is returned as the update date,
	 * defaulting to "99999999", and the text after the first comma sets IsBigUpdate to "N" for "0"
	 * and "Y" for anything else.
	 */
	public String GetUpdateDate(){
		String strUpdateDate="99999999";
		try {
            URL url = new URL(strURL_Ver);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));      
            in.readLine();//first line
            in.readLine();//second line
            String line = in.readLine();//third line
            in.close();
            
            int i,s,e,s1;
            i=line.length();
            s1 = line.indexOf(",")+1;
            s= line.indexOf("[")+1;   
            e= line.lastIndexOf("]");     
            if (s>0 && e>0){  
            	strUpdateDate = line.substring(s, e);
            }
			if (i>0 && s1>0){  
				String strUpdateVer = line.substring(s1, i);
				if (strUpdateVer.equals("0")){
					globalVariable.clsConfig.IsBigUpdate = "N";
					Log.d("bms_log",globalVariable.clsConfig.IsBigUpdate);
				}else{
					globalVariable.clsConfig.IsBigUpdate = "Y";
				}
            } 
        } catch (MalformedURLException e) {
            Log.d("bms_log",""+e);
        } catch (IOException e) {
            Log.d("bms_log",""+e);
        }
		return strUpdateDate;
	}
	
	/**
	 * Reads the same third line as GetUpdateDate but uses only the part after the first comma; for
	 * "[x],1" it returns "1" and sets IsBigUpdate to "Y". When the line cannot be read it returns
	 * "0" and leaves IsBigUpdate unchanged.
	 */
	public String GetBigUpdate(){
		String strBigUpdate="0";
		try {
            URL url = new URL(strURL_Ver);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));      
            in.readLine();//first line
            in.readLine();//second line
            String line = in.readLine();//third line
            in.close();
            
            int i,s,e,s1;
            i=line.length();
            s1 = line.indexOf(",")+1;
            s= line.indexOf("[")+1;   
            e= line.lastIndexOf("]");     
			if (i>0 && s1>0){  
				strBigUpdate = line.substring(s1, i);
				if (strBigUpdate.equals("0")){
					globalVariable.clsConfig.IsBigUpdate = "N";
					Log.d("bms_log",globalVariable.clsConfig.IsBigUpdate);
				}else{
					globalVariable.clsConfig.IsBigUpdate = "Y";
				}
            }
        } catch (MalformedURLException e) {
            Log.d("bms_log",""+e);
        } catch (IOException e) {
            Log.d("bms_log",""+e);
        }
		return strBigUpdate;
	}
	
	/**
	 * Removes the APK named after OldAppVer if it exists; a missing file is ignored.
	 */
	public void DeleteFile(){
		String AppFile = "BMSTB_"+OldAppVer+".apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	/**
	 * Removes the APK for the current UpdateVer. Download calls it on failure so a partial file
	 * does not remain under the final name.
	 */
	public void DeleteDownLoadFile(){
		String AppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	public void DeleteDownLoadFile_CheckAppRun(){
		String AppFile = "CheckAppRunMLNew20190827.apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	/**
	 * Removes the older CheckAppRunMLNew.apk name after the current CheckAppRun file is fully
	 * written.
	 */
	public void DeleteDownLoadFile_CheckAppRunOld(){
		String AppFile = "CheckAppRunMLNew.apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	public void DeleteDownLoadFile_Alcohol(){
		String AppFile = "Alcohol20200102.apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	/**
	 * Removes the older Alcohol.apk name after the current Alcohol file is fully written.
	 */
	public void DeleteDownLoadFile_AlcoholOld(){
		String AppFile = "Alcohol.apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	public void DeleteDownLoadFile_OSUpdateApp(){
		String AppFile = "OSUpdateApp.apk";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	public void DeleteDownLoadFile_OSUpdateFile(){
		String AppFile = "OSUpdate.zip";
		   File ApkFile = new File(strAppPath+"/"+AppFile);
		   if (ApkFile.exists()) {
		     ApkFile.delete();
		   }
	}
	
	/**
	 * Returns the bracketed text of the second line of the OS update list, which
	 * runCheckAppRun_OSFile uses as the zip address. Every exception is swallowed and gives "".
	 */
	public String GetOSUpdateDownloadPath(){
		String strVer="";
		 try {
			 URL url = new URL("http://updates.example/AutoUpdata/OSUpdateML.txt");
			 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			 conn.setRequestMethod("GET");
			 conn.setConnectTimeout(1000);
			 conn.setReadTimeout(1000);
			 conn.connect();
			 InputStream is = conn.getInputStream();
			 BufferedReader in = new BufferedReader(new InputStreamReader(is));
					
			 String line = in.readLine();//first line
			 line = in.readLine();//second line
			 in.close();
	            
			 int i,s,e;
			 i=line.length();
			 s= line.indexOf("[")+1;   
			 e= line.lastIndexOf("]");
            /* 若文件中有'['开始和']'结束的 保存该行*/
           
			if (s>0 && e>0){  
				strVer = line.substring(s, e);
            }
			
		
		} catch (Exception e) {
			
		} 
        return strVer;
	}
	
	/**
	 * Returns the bracketed text of the second line of the main version list, used by Download as
	 * the APK address, or "" when it cannot be read.
	 */
	public String GetDownloadPath(){
		String strVer="";
		 try {
				URL url = new URL(strURL_Ver);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(1000);
				conn.connect();
				InputStream is = conn.getInputStream();
				 BufferedReader in = new BufferedReader(new InputStreamReader(is));
						 
				 in.readLine();//first line
				 String line = in.readLine();//second line
				 in.close();
		            
				 int i,s,e;
				 i=line.length();
				 s= line.indexOf("[")+1;   
				 e= line.lastIndexOf("]");
	            /* 若文件中有'['开始和']'结束的 保存该行*/
	           
				if (s>0 && e>0){  
					strVer = line.substring(s, e);
				}
			
		
		} catch (MalformedURLException e) {
			
		} catch (IOException e) {
			
		}
        return strVer;
	}
	
	/**
	 * Streams the APK from GetDownloadPath into strAppFile and returns true only when end of
	 * stream is reached. strAppFile must already be set by a version check, or the output path
	 * names the folder itself and opening it fails.
	 */
	public boolean Download(){
		 boolean success=false;
		 String DownloadFile = "";
		 DownloadFile = GetDownloadPath();
		 try {
				URL url = new URL(DownloadFile);
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(50000);
				conn.connect();
				conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(strAppPath);
				if (!file.exists()) {

				file.mkdir();

				}
				Log.d("bms_log","App File:"+strAppFile);
				File ApkFile = new File(strAppPath+"/"+strAppFile);

				FileOutputStream fos = new FileOutputStream(ApkFile);

				int numread;
				byte buf[] = new byte[1024];

				while(true) {

				    numread = is.read(buf);
				    if (numread <= 0) {
				    	Log.d("bms_log","numread:"+numread);
				    	// Completion is saved before the streams close: isDownLoad "true" and
				    	// IsUpdate "N" are stored so the next runUpdate pass checks the stored
				    	// file instead of downloading again.
				    	success=true;
				    	globalVariable.clsConfig.isDownLoad = "true";
				    	globalVariable.clsConfig.IsUpdate = "N";
				    	globalVariable.clsConfig.SaveAppVerUpdateEmmc();
				    	// The boot report starts now so next_version shows the newly stored
				    	// version.
				    	mThread_UpdateVer = new Thread(runUpdateVer);
						mThread_UpdateVer.start();
				    	break;
				    }
				    fos.write(buf, 0, numread);
				}
				
				fos.close();
				is.close();
			
			 } catch (MalformedURLException e) {
				 // Each failure keeps IsUpdate at "N", saves the settings, waits 5000 and deletes
				 // the partial APK; runUpdate then treats the server as unreachable and waits five
				 // minutes.
				 globalVariable.clsConfig.IsUpdate = "N";
			    	globalVariable.clsConfig.SaveAppVerUpdateEmmc();
			 	  globalVariable.Sleep(5000);
				e.printStackTrace();
				Log.d("bms_log",e+"");
				DeleteDownLoadFile();
			} catch (IOException e) {
				globalVariable.clsConfig.IsUpdate = "N";
		    	globalVariable.clsConfig.SaveAppVerUpdateEmmc();
				 globalVariable.Sleep(5000);
				e.printStackTrace();
				Log.d("bms_log",e+"");
				DeleteDownLoadFile();
			} catch (Exception e) {
				globalVariable.clsConfig.IsUpdate = "N";
		    	globalVariable.clsConfig.SaveAppVerUpdateEmmc();
				 globalVariable.Sleep(5000);
				Log.d("bms_log",e+"");
				DeleteDownLoadFile();
			}
			
		 return success;
	}
	
	/**
	 * Returns true when the bracketed value on the fourth line of the version list is exactly "1".
	 * It opens the stream with url.openStream, so none of the one-second timeouts used elsewhere
	 * apply.
	 */
	public boolean CheckBigUpdate(){
       boolean isBig=false;
	   try {
           URL url = new URL(strURL_Ver);
                 
           BufferedReader in = new BufferedReader(
                          new InputStreamReader(url.openStream()));  
           String line = in.readLine();//first line
           in.readLine();//second line
           in.readLine();//third line
           line = in.readLine();//fourth line
           in.close();
           
           int i,s,e;
           
           i=line.length();
           s= line.indexOf("[")+1;   
           e= line.lastIndexOf("]");     
           if (s>0 && e>0){  
           	  String strVer = line.substring(s, e);
           	if (strVer.equals("1")){
           	   isBig=true;
           	}
           }
       } catch (MalformedURLException e) {
           Log.d("bms_log",""+e);
       } catch (IOException e) {
           Log.d("bms_log",""+e);
       }
	   
	   return isBig; 
	}

	  @Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	    
}

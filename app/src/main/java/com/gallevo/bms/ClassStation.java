/*
 * Drives a station display through a PIDS device object and a Station helper, both built from the
 * same Context. StartStation must run first: it picks the PIDS device number from the configured
 * brand string, then asks GlobalVariable to open the station port. Send writes each message
 * through PIDS. For one brand it also logs the message to a web service on a background thread
 * that reads the shared GlobalVariable.
 */
package com.gallevo.bms;

import android.content.Context;
import android.util.Log;

import com.pelledor.lib.pids.PIDS;
import com.example.stationtest.Station;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassStation {

	public Station station = null;
	public PIDS pids = null;
	public GlobalVariable globalVariable;
	
	public ClassStation(Context c,GlobalVariable g){
		globalVariable = g;
		station = new Station(c);
		pids = new PIDS(c);
	}
	
	/**
	 * Maps the brand string to a device number 0–8. Two different strings both select 8, and any
	 * unmatched brand, including an empty one, falls back to 0. seldev is called before
	 * OpenStationPort so that the device type is set before the port opens.
	 */
	public void StartStation(){
		if( globalVariable.StationLEDGetBrand.equals("\u5317\u571c\u4e00"))//1
		{
			Log.d("tony","\u5317\u571c\u4e00");
			pids.seldev(1);
		}
		else if( globalVariable.StationLEDGetBrand.equals("\u5317\u571c\u4e8c"))//2
		{
			Log.d("tony","\u5317\u571c\u4e8c");
			pids.seldev(2);
		}
		else if( globalVariable.StationLEDGetBrand.equals("元維"))//3
		{
			pids.seldev(3);
		}
		else if( globalVariable.StationLEDGetBrand.equals("\u7acb\u7693"))//0
		{
			pids.seldev(0);
		}
		else if( globalVariable.StationLEDGetBrand.equals("松穎"))//4
		{
			pids.seldev(4);
		}
		else if( globalVariable.StationLEDGetBrand.equals("即時運輸"))//5
		{
			pids.seldev(5);
		}
		else if( globalVariable.StationLEDGetBrand.equals("全方位"))//6
		{
			pids.seldev(6);
		}
		else if( globalVariable.StationLEDGetBrand.equals("即時運輸二"))//7
		{
			pids.seldev(7);
		}
		else if( globalVariable.StationLEDGetBrand.equals("\u701a\u8343") || globalVariable.StationLEDGetBrand.equals("\u701a\u8343\u4e00"))//8
		{
			pids.seldev(8);
		}
		else//0
		{
			pids.seldev(0);
		}
		
		globalVariable.OpenStationPort();
	}
	
	public void openPort(String com1)
	{
		pids.openPort(com1);
	}
	
	/**
	 * For the brand-8 strings, the record thread is started before pids.send, so the upload runs
	 * alongside the display write and never delays it. Each call starts a new thread;
	 * mThread_RecordSend1 keeps only the most recent one.
	 */
	public void Send(String msg){
		if(globalVariable.StationLEDGetBrand.equals("\u701a\u8343") || globalVariable.StationLEDGetBrand.equals("\u701a\u8343\u4e00"))
		{
			
			if(!strRecordSend1.equals("")){
				strRecordSend1 = "";
			}
			strRecordSend1 = globalVariable.clsConfig.cfgEMMC.strBusNo+" /LCD: "+msg;
			
			mThread_RecordSend1 = new RecordSend1Thread(strRecordSend1);
			mThread_RecordSend1.start();
			
		}
		pids.send(msg);
	}
	
	private Thread mThread_RecordSend1;
	private String strRecordSend1="";
	/**
	 * Posts the tagged message as emp_ID, with the bus number and a fixed Speed of "0", to
	 * Record.asmx/RecordSpeeding. When isConnecting is above 1 the message is silently dropped;
	 * there is no retry.
	 */
	private class RecordSend1Thread extends Thread{
		String str_write;
		RecordSend1Thread(String str){
			str_write = str;
		}
		@Override
		public void run(){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("emp_ID", str_write));
			params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			params.add(new BasicNameValuePair("Speed", "0"));

			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", params);
			}
		}
	}
}

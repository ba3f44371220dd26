package com.gallevo.bms;

import android.app.Application;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Application-wide state. Each NMEA sentence is parsed on its own thread, and the results are
 * written into clsBusStatus and tGPS.
 */
public class GlobalVariable extends Application implements LittleRedMachineIF,OBD2DataIF {
	
	public ClassBusStatus clsBusStatus;
	
	//GPS
	private class lfunGPGSAThread extends Thread {
        String strNmea;

        lfunGPGSAThread(String strNmeaGPGSA) {
        	strNmea =strNmeaGPGSA ;
        }

		public void run(){
	        try
	        {        	
	        	Log.d("gpstest", "Nmea GPGSA Start");
					//分离数据
					String[] nmeaSplit = strNmea.split(","); //分开字符串
			    	// Index 2 is the field after the mode field, and index 15 follows twelve
			    	// satellite slots. A short sentence throws, is caught, and leaves both values
			    	// unchanged.
			    	clsBusStatus.Gps_FixedMode=nmeaSplit[2];		
			    	clsBusStatus.Gps_PDOP=nmeaSplit[15];
					Log.d("gpstest", "Nmea GPGSA End");
					
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();         
	        }        
		}
	}
	
	private class lfunGPGSVThread extends Thread {
        String strNmea;

        lfunGPGSVThread(String strNmeaGPGSV) {
        	strNmea =strNmeaGPGSV ;
        }

		public void run(){
	        try
	        {        	
	        	Log.d("gpstest", "Nmea GPGSV Start");
	        		//Get Satellite Number
	        		int iStart=0,iEnd=0;
					// Skips the first field after the sentence id and reads the one after it. An
					// empty or non-numeric field throws inside Byte.valueOf and is caught.
					iStart = strNmea.indexOf(",", iStart) + 1;
					iEnd = strNmea.indexOf(",", iStart);
					iStart = iEnd;
					iStart = strNmea.indexOf(",", iStart) + 1;
					iEnd = strNmea.indexOf(",", iStart);
					String NmeaSatelliteNo = strNmea.substring(iStart, iEnd);	    	
			    	tGPS.SatelliteNo = Byte.valueOf(NmeaSatelliteNo);
					Log.d("gpstest", "Nmea GPGSV End");
					
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();         
	        }        
		}
	}
	
	private class lfunGPRMCThread extends Thread {
        String strNmea;

        lfunGPRMCThread(String strNmeaGPRMC) {
        	strNmea =strNmeaGPRMC ;
        }

		public void run(){
	        try
	        {	        	
	        	Log.d("gpstest", "Nmea GPRMC Start");	   				            					        	
                //分离数据
            	double dd;
            	String NmeaTT,NmeaStatus,NmeaLati,NmeaLatiD,NmeaLong,NmeaLongD,NmeaSpeed,NmeaDirection,NmeaDD;
            	String[] nmeaSplit = strNmea.split(","); //分开字符串
				// Each step reads the field after the previous comma: time, status, latitude, N/S,
				// longitude, E/W, speed, course, then date. A missing comma makes substring throw.
				// The whole sentence is then dropped and the update thread is not started.
				int iStart = 0, iEnd = 0;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaTT = strNmea.substring(iStart, iEnd);
                iStart = iEnd;
                iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaStatus = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
                iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaLati = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaLatiD = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaLong = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaLongD = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaSpeed = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaDirection = strNmea.substring(iStart, iEnd);
				iStart = iEnd;
				iStart = strNmea.indexOf(",", iStart) + 1;
				iEnd = strNmea.indexOf(",", iStart);
				NmeaDD = strNmea.substring(iStart, iEnd);	
				
				if(OpenCanbusPlatform){
					try{
						sdfChange_GPS = new SimpleDateFormat("yyMMddHH");
						sdfChange_GPS.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
						sdfChange_GPS1 = new SimpleDateFormat("yyMMddHH");
						sdfChange_GPS1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
						// Rebuilds ddmmyy plus hh as yyMMddHH, reads it as UTC and writes it in
						// GMT+8. Example: date "150324" and time "163000" give "24031516", which
						// becomes "24031600". Minutes and seconds are copied because a whole-hour
						// shift leaves them unchanged.
						strDate_GPS=NmeaDD.substring(4, 6)+NmeaDD.substring(2, 4)+NmeaDD.substring(0, 2)+NmeaTT.substring(0, 2);
						Log.d("datetest", "strDate_GPS:"+strDate_GPS);
	    				dtChange_GPS = sdfChange_GPS.parse(strDate_GPS);
	    				strDate_GPS_New = sdfChange_GPS1.format(dtChange_GPS.getTime());
	    				Log.d("datetest", "strDate_GPS_New:"+strDate_GPS_New);
			        	tGPS.uYear_Canbus=Short.parseShort(strDate_GPS_New.substring(0, 2));		
			        	tGPS.uMonth_Canbus=Byte.valueOf(strDate_GPS_New.substring(2, 4));
			        	tGPS.uDay_Canbus=Byte.valueOf(strDate_GPS_New.substring(4, 6));
			        	tGPS.uHour_Canbus=Byte.valueOf(strDate_GPS_New.substring(6, 8));
			        	tGPS.uMinute_Canbus=Byte.valueOf(NmeaTT.substring(2, 4));
			        	tGPS.uSecond_Canbus=Byte.valueOf(NmeaTT.substring(4, 6));
	    			}catch (Exception e) {	  
	    				// If the date cannot be parsed, the UTC fields are used unshifted.
	    				tGPS.uYear_Canbus=Short.parseShort(NmeaDD.substring(4, 6));		
			        	tGPS.uMonth_Canbus=Byte.valueOf(NmeaDD.substring(2, 4));
			        	tGPS.uDay_Canbus=Byte.valueOf(NmeaDD.substring(0, 2));
			        	tGPS.uHour_Canbus=Byte.valueOf(NmeaTT.substring(0, 2));
			        	tGPS.uMinute_Canbus=Byte.valueOf(NmeaTT.substring(2, 4));
			        	tGPS.uSecond_Canbus=Byte.valueOf(NmeaTT.substring(4, 6));
	    			}
				}
			
				tGPS.uYear_Temp=Short.parseShort(NmeaDD.substring(4, 6));		
	        	tGPS.uMonth_Temp=Byte.valueOf(NmeaDD.substring(2, 4));
	        	tGPS.uDay_Temp=Byte.valueOf(NmeaDD.substring(0, 2));
	        	tGPS.uHour_Temp=Byte.valueOf(NmeaTT.substring(0, 2));
	        	tGPS.uMinute_Temp=Byte.valueOf(NmeaTT.substring(2, 4));
	        	tGPS.uSecond_Temp=Byte.valueOf(NmeaTT.substring(4, 6));
	        	if(!clsBusStatus.Gps_FixedStatus.equals(NmeaStatus))				
	        		clsBusStatus.Gps_FixedStatus=NmeaStatus;
				tGPS.GpsStatus_Temp=NmeaStatus.charAt(0);
				// Only 'A' marks a valid fix. Any other status leaves position, speed and course
				// as they were.
				if(tGPS.GpsStatus_Temp=='A')
			    {
					//long
					int i = NmeaLong.indexOf(".");
					String s2 = NmeaLong.substring(0, i);
					String s3 = NmeaLong.substring(i + 1);
					i=s2.length()-2;
					s2.substring(0, i);
					String s5 = s2.substring(i);
					String s6 = s3;
					tGPS.Long_Quad_Temp=NmeaLongD.charAt(0);
					// The minutes come from the string, not from the float, which keeps only about
					// seven significant digits. The float is used only for the whole degrees.
					// Example: "12134.5678" gives 121 + 34.5678 / 60 = 121.5761300.
					dd=Double.valueOf(s5+"."+s6);					
					float fLongitude = Float.parseFloat(nmeaSplit[5]);
					// Casts before dividing, so this is an integer division that drops the
					// minutes.
					int iLongTmp = (int) fLongitude / 100;
					// Keeps the previous fix before it is overwritten.
					if(tGPS.GPS_Long_Front!=tGPS.GPS_Long)					
						tGPS.GPS_Long_Front=tGPS.GPS_Long;
					tGPS.GPS_Long=(iLongTmp + (dd / 60));
					clsBusStatus.Gps_Long=String.format("%3.7f", tGPS.GPS_Long);
					clsBusStatus.Gps_Long_Front=String.format("%3.7f", tGPS.GPS_Long_Front);					
					//lati				
					i = NmeaLati.indexOf(".");
					s2 = NmeaLati.substring(0, i);
					s3 =NmeaLati.substring(i + 1);
					i=s2.length()-2;
					s2.substring(0, i);
					s5 = s2.substring(i);
					s6 = s3; 
					tGPS.Lati_Quad_Temp=NmeaLatiD.charAt(0);
					dd=Double.valueOf(s5+"."+s6);
					float fLatitude = Float.parseFloat(nmeaSplit[3]);
					int iLatTmp = (int) fLatitude / 100;
					if(tGPS.GPS_Lati_Front!=tGPS.GPS_Lati)					
						tGPS.GPS_Lati_Front=tGPS.GPS_Lati;
					tGPS.GPS_Lati=(iLatTmp + (dd / 60));
					clsBusStatus.Gps_Lat=String.format("%3.7f", tGPS.GPS_Lati);
					clsBusStatus.Gps_Lat_Front=String.format("%3.7f", tGPS.GPS_Lati_Front);
					
					// These checks run on the value left by the previous sentence, because the new
					// value is computed further down.
					if(tGPS.Long_Miao_Temp>65530)					
						tGPS.Long_Miao_Temp=tGPS.Long_Miao_Temp/10;	
					if(tGPS.Lati_Miao_Temp>65530)						
						tGPS.Lati_Miao_Temp=tGPS.Lati_Miao_Temp/10;
					
					if(OpenCanbusPlatform){
						tGPS.CanbusGPS(clsBusStatus.Gps_Lat, clsBusStatus.Gps_Long);
					}
										
					tGPS.GpsStatus_Temp=1;				
		        	if(!NmeaDirection.equals(""))
		        	{
		        		double d1 = Double.parseDouble(NmeaDirection); 
		        		tGPS.iDirection_Temp=(int) Math.floor(d1);
		        		if(!clsBusStatus.Gps_TrackAngle.equals(NmeaDirection))				
		        			clsBusStatus.Gps_TrackAngle=NmeaDirection;
		        	}
		        	if(!NmeaSpeed.equals(""))
		        	{
		        		// Knots to km/h, floored. Example: 10 knots becomes 18.52, stored as 18.
		        		double d1 = Double.parseDouble(NmeaSpeed)* 1.852;
		        		tGPS.iIntSpeed_Temp=(int)Math.floor(d1);
			        	clsBusStatus.Gps_Speed=(int)Math.floor(d1);
		        	}
		        	
		        	String gps_Lati = clsBusStatus.Gps_Lat;
		        	String gps_Long = clsBusStatus.Gps_Long;
		        	Log.d("gpstest", "Nmea GPS:"+gps_Lati+","+gps_Long);
		        	// Parsing the formatted text back relies on the default locale writing a dot
		        	// as the decimal separator.
		        	double lat_a = Double.parseDouble(gps_Lati);
		        	double lng_a = Double.parseDouble(gps_Long);
		        	//long: whole degrees, whole minutes, then four decimals of the minutes
		        	tGPS.Long_Du_Temp=(short)(int)lng_a;
		        	// Assumes "%3.7f" wrote exactly three integer digits, so index 4 starts the
		        	// fraction; this holds only for longitudes of 100 degrees or more. Example:
		        	// "121.5761300" gives 0.57613 * 60 = 34.5678, so Fen is 34 and Miao is 5678.
		        	String str = "0."+gps_Long.substring(4);
		        	double d11 = Double.parseDouble(str)*60;
		        	tGPS.Long_Fen_Temp=(short)(int)d11;
		        	str = String.valueOf(d11);
		        	int i1 = str.indexOf(".");
		        	str = str.substring(i1+1);
		        	i1 = str.length();
		        	double dMiao;
		        	double dMiao1;
		        	// Miao is ten-thousandths of a minute. With fewer than four decimals it is
		        	// padded by the multiply, e.g. "34.5" gives 5000.
		        	if(i1>4)
		        	{
		        		dMiao = Double.parseDouble("0."+str.substring(0, 4))*10000;
		        		tGPS.Long_Miao_Temp=(int)dMiao;
		        	}
		        	else
		        	{
		        		dMiao1 = Double.parseDouble("0."+str)*10000;
		        		tGPS.Long_Miao_Temp=(int)dMiao1;
		        	}
		        	//lati: whole degrees, whole minutes, then four decimals of the minutes
		        	tGPS.Lati_Du_Temp=(short)(int)lat_a;
		        	// Same split for latitude, but assumes two integer digits, so it holds only
		        	// from 10 to under 100 degrees.
		        	d11 = Double.parseDouble("0."+gps_Lati.substring(3))*60;
		        	tGPS.Lati_Fen_Temp=(short)(int)d11;
		        	str = String.valueOf(d11);
		        	str = str.substring(str.indexOf(".")+1);
		        	i1 = str.length();
		        	if(i1>4)
		        	{
		        		dMiao = Double.parseDouble("0."+str.substring(0, 4))*10000;
		        		tGPS.Lati_Miao_Temp=(int)dMiao;
		        		Log.d("tony", "Lati_Miao:"+tGPS.Lati_Miao);
		        	}
		        	else
		        	{
		        		dMiao1 = Double.parseDouble("0."+str)*10000;
		        		tGPS.Lati_Miao_Temp=(int)dMiao1;
		        		Log.d("tony", "Lati_Miao:"+tGPS.Lati_Miao);
		        	}
			    }
		        else
		        {
		        	tGPS.GpsStatus_Temp=0;
		        }	        	
	        	
	        	// Runs only after the whole sentence has parsed without an exception.
	        	mThread_UpdateGPRMC = new Thread(runUpdateGPRMC);  
	        	mThread_UpdateGPRMC.start();
				Log.d("gpstest", "Nmea GPRMC End");
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();    
	        	Log.d("tony", "lfunGPRMC err:"+e);
	        }        
		}
	}
	
	public TceGpsCenter tGPS;
	public boolean OpenCanbusPlatform=false;
    private String strDate_GPS = "";
    private SimpleDateFormat sdfChange_GPS,sdfChange_GPS1; 
    private Date dtChange_GPS;
    private String strDate_GPS_New = "";
    private Thread mThread_UpdateGPRMC;
}

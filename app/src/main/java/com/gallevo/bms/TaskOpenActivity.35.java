package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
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

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener
{

	private GlobalVariable globalVariable;

	private Date dt_Snap;
	private SimpleDateFormat sdf_Snap;
	private String strDate_Snap = "";

   /**
    * Gathers bus, passenger, money and GPS values into request parameters and posts them to the
    * server; when the connection is not usable or the post fails, the snapshot is queued and
    * appended to a local file.
    */
   private class SendSnapGPSThread extends Thread {

       String Lati_SendSnapGPS;
       String Long_SendSnapGPS;

       String Lati_Snap_SendSnapGPS;
       String Long_Snap_SendSnapGPS;


       /**
        * The coordinates are taken as strings and sent unchanged, with no parsing or range check.
        */
       SendSnapGPSThread(String Lati, String Long,String Lati_Snap,String Long_Snap) {
           Lati_SendSnapGPS = Lati;
           Long_SendSnapGPS = Long;
           Lati_Snap_SendSnapGPS = Lati_Snap;
           Long_Snap_SendSnapGPS = Long_Snap;
       }

       @Override
       public void run() {

           /** 取得工作顯示日期 **/
           sdf_Snap = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           // The timestamp is always formatted in GMT+08:00, whatever the device time zone is. It
           // is taken once, so status_date and the file line carry the same time.
           sdf_Snap.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
           dt_Snap = new Date();
           strDate_Snap = sdf_Snap.format(dt_Snap.getTime());

        /* 上傳 GPS Snap資料 params參數 */
           List<NameValuePair> Snaplistparams = new ArrayList<NameValuePair>();

           // Each Temp value mirrors exactly what is added to the parameter list, so the saved
           // file line matches the queued request.
           String TempBUS_NO = "";
           String TempUSER_ID = "";
           String TempVPK = "";
           String TempDate = "";
           String TempMDT_Status = "";
           String TempBUS_KM = "";
           String TempBUS_PASSENGER_ELEC = "";
           String TempBUS_PASSENGER_PAPER = "";
           String TempBUS_PASSENGER_TICKET = "";
           String TempBUS_MONEY_ELEC = "";
           String TempBUS_MONEY_PAPER = "";
           String TempBUS_MONEY_TICKET = "";
           String TempBUS_GPS_SPEED = "";
           String TempLatitude = "";
           String TempLongitude = "";
           String TempAltitude = "";
           String TempFixedMode = "";
           String TempAccuracy = "";
           String TempFixedStatus = "";
           String TempTrackAngle = "";
           String Tempfirst_SNR = "";
           String Tempsecond_SNR = "";
           String Tempthird_SNR = "";
           String TempPDOP = "";
           String Temptrip_distance = "";
           String Tempfull_flag = "";
           String TempX_axis = "";
           String TempY_axis = "";
           String TempZ_axis = "";
           String TempGPS_satellite_scanned = "";
           String TempGPS_satellite_available = "";
           String TempPEOPLE = "";
           String TempLatitude_snapped = "";
           String TempLongitude_snapped = "";


           // An empty override falls back to the configured bus number, and the same rule applies
           // to the driver ID below.
           if(globalVariable.LRMBusNo.equals("")){
               Snaplistparams.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
               TempBUS_NO = globalVariable.clsConfig.cfgEMMC.strBusNo;
           } else{
               Snaplistparams.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
               TempBUS_NO = globalVariable.LRMBusNo;
           }
           if(globalVariable.LRMDriverId.equals("")){
               Snaplistparams.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
               TempUSER_ID = globalVariable.clsConfig.cfgSD.strDriID;
           } else{
               Snaplistparams.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
               TempUSER_ID = globalVariable.LRMDriverId;
           }


           // VPK為"0"時改用UUID
           if(globalVariable.strBusVPK.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("vpk",globalVariable.strBusVPKUUID ));
               TempVPK = globalVariable.strBusVPKUUID;
           } else{
               Snaplistparams.add(new BasicNameValuePair("vpk",globalVariable.strBusVPK ));
               TempVPK = globalVariable.strBusVPK;

           }

           Snaplistparams.add(new BasicNameValuePair("status_date",strDate_Snap));
           TempDate = strDate_Snap;

           // MDT_status is always "true" and BUS_KM always "0" in this snapshot.
           Snaplistparams.add(new BasicNameValuePair("MDT_status", "true"));
           TempMDT_Status = "true";

           Snaplistparams.add(new BasicNameValuePair("BUS_KM", "0"));
           TempBUS_KM = "0";


        /* 電子票人數 = 進站人數 + 入場人數 + 老人進站人數 (BV動作為"2"時再扣掉現場的數量) */

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
               TempBUS_PASSENGER_ELEC = "0";
           }else{
               // With BV action "2", the people already deducted on site are subtracted. For
               // example, 10 adult + 5 student + 3 concession - 4 BV gives 14. The result is not
               // clamped and goes negative if BV_People exceeds the entries.
               if(globalVariable.clsVaoucher.cbs[0].strBVAction.equals("2")){
                   try{
                       int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                               Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                               Integer.valueOf(globalVariable.MitacGetEntryConcessionCount)  //老人進站人數
                               - Integer.valueOf(globalVariable.BV_People);   //現場扣掉的數量
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", String.valueOf(Remaining_Counter_Total)));
                       TempBUS_PASSENGER_ELEC = String.valueOf(Remaining_Counter_Total);
                   }catch(Exception e){
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
                       TempBUS_PASSENGER_ELEC = "0";
                   }
               }else{
                   try{
                       int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                               Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                               Integer.valueOf(globalVariable.MitacGetEntryConcessionCount); //老人進站人數
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", String.valueOf(Remaining_Counter_Total)));
                       TempBUS_PASSENGER_ELEC = String.valueOf(Remaining_Counter_Total);
                   }catch(Exception e){
                       Snaplistparams.add(new BasicNameValuePair("passenger_elec", "0"));
                       TempBUS_PASSENGER_ELEC = "0";
                   }
               }
           }


           Snaplistparams.add(new BasicNameValuePair("passenger_paper", String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople)));
           TempBUS_PASSENGER_PAPER = String.valueOf(globalVariable.clsBusStatus.iBusPaperPeople);
           Snaplistparams.add(new BasicNameValuePair("passenger_ticket", String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople)));
           TempBUS_PASSENGER_TICKET = String.valueOf(globalVariable.clsBusStatus.iBusTicketPeople);

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
               TempBUS_MONEY_ELEC = "0";
           }else{
               // An empty total money sends "0" instead of reaching the parse below.
               if(globalVariable.MitacTotalMoney.equals("")){
                   Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
                   TempBUS_MONEY_ELEC = "0";

               } else{
                   // With BV action "2", the on-site money is subtracted. For example, 500 - 120
                   // gives 380. Otherwise the total string is sent as it is, without any numeric
                   // check.
                   if(globalVariable.clsVaoucher.cbs[0].strBVAction.equals("2")){
                       try{
                           int Money_ELEC_Total = Integer.valueOf(globalVariable.MitacTotalMoney) - //合計電子票
                                   Integer.valueOf(globalVariable.BV_Money); //現場扣掉的數量
                           Snaplistparams.add(new BasicNameValuePair("money_elec", String.valueOf(Money_ELEC_Total)));
                           TempBUS_MONEY_ELEC = String.valueOf(Money_ELEC_Total);
                       }catch(Exception e){
                           Snaplistparams.add(new BasicNameValuePair("money_elec", "0"));
                           TempBUS_MONEY_ELEC = "0";
                       }
                   }else{
                       Snaplistparams.add(new BasicNameValuePair("money_elec",globalVariable.MitacTotalMoney));
                       TempBUS_MONEY_ELEC =  globalVariable.MitacTotalMoney;
                   }
               }
           }
           Snaplistparams.add(new BasicNameValuePair("money_paper", String.valueOf(globalVariable.clsBusStatus.iBusMoney)));
           TempBUS_MONEY_PAPER = String.valueOf(globalVariable.clsBusStatus.iBusMoney);
           Snaplistparams.add(new BasicNameValuePair("money_ticket", String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney)));
           TempBUS_MONEY_TICKET = String.valueOf(globalVariable.clsBusStatus.iBusTicketMoney);

           if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0")){
               //車機沒有上傳過GUID,現場人數歸零
               Snaplistparams.add(new BasicNameValuePair("people","0"));
               TempPEOPLE = "0" ;
           }else{

               try{
                   // On-board people are all entries minus all exits. For example, entries of 8 +
                   // 3 + 1 and exits of 5 + 2 + 2 give 3. The result can be negative, and any bad
                   // count sends "0".
                   int Remaining_Counter_Total = Integer.valueOf(globalVariable.MitacGetEntryAdultCount) + //進站人數
                           Integer.valueOf(globalVariable.MitacGetEntryStudentCount) +  //入場人數
                           Integer.valueOf(globalVariable.MitacGetEntryConcessionCount) - //老人進站人數
                           Integer.valueOf(globalVariable.MitacGetExitAdultCount) -//出站人數
                           Integer.valueOf(globalVariable.MitacGetExitStudentCount) -//出站人數
                           Integer.valueOf(globalVariable.MitacGetExitConcessionCount);//出站人數
                   Snaplistparams.add(new BasicNameValuePair("people", String.valueOf(Remaining_Counter_Total)));
                   TempPEOPLE = String.valueOf(Remaining_Counter_Total);
               }catch(Exception e){
                   Snaplistparams.add(new BasicNameValuePair("people","0"));
                   TempPEOPLE = "0";
               }
           }


           // "%d" only accepts an integral value. If Gps_Speed becomes a floating type, this call
           // throws at runtime.
           Snaplistparams.add(new BasicNameValuePair("speed", String.format("%d",globalVariable.clsBusStatus.Gps_Speed)));
           TempBUS_GPS_SPEED = String.format("%d",globalVariable.clsBusStatus.Gps_Speed);
           Snaplistparams.add(new BasicNameValuePair("latitude",Lati_SendSnapGPS));
           TempLatitude = Lati_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("longitude", Long_SendSnapGPS));
           TempLongitude = Long_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("latitude_snapped",Lati_Snap_SendSnapGPS));
           TempLatitude_snapped = Lati_Snap_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("longitude_snapped", Long_Snap_SendSnapGPS));
           TempLongitude_snapped = Long_Snap_SendSnapGPS;
           Snaplistparams.add(new BasicNameValuePair("altitude", String.valueOf(globalVariable.clsBusStatus.Gps_Altitude)));
           TempAltitude = String.valueOf(globalVariable.clsBusStatus.Gps_Altitude);
           Snaplistparams.add(new BasicNameValuePair("fixed_mode", String.valueOf(globalVariable.clsBusStatus.Gps_FixedMode)));
           TempFixedMode = String.valueOf(globalVariable.clsBusStatus.Gps_FixedMode);
           Snaplistparams.add(new BasicNameValuePair("accuracy", String.valueOf(globalVariable.clsBusStatus.Gps_Accuracy)));
           TempAccuracy = String.valueOf(globalVariable.clsBusStatus.Gps_Accuracy);
           Snaplistparams.add(new BasicNameValuePair("fixed_status", String.valueOf(globalVariable.clsBusStatus.Gps_FixedStatus)));
           TempFixedStatus = String.valueOf(globalVariable.clsBusStatus.Gps_FixedStatus);
           Snaplistparams.add(new BasicNameValuePair("trackangle", String.valueOf(globalVariable.clsBusStatus.Gps_TrackAngle)));
           TempTrackAngle = String.valueOf(globalVariable.clsBusStatus.Gps_TrackAngle);
           Snaplistparams.add(new BasicNameValuePair("first_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB1)));
           Tempfirst_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB1);
           Snaplistparams.add(new BasicNameValuePair("second_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB2)));
           Tempsecond_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB2);
           Snaplistparams.add(new BasicNameValuePair("third_SNR", String.valueOf(globalVariable.PreGPSSatelliteDB3)));
           Tempthird_SNR = String.valueOf(globalVariable.PreGPSSatelliteDB3);
           Snaplistparams.add(new BasicNameValuePair("PDOP", String.valueOf(globalVariable.clsBusStatus.Gps_PDOP)));
           TempPDOP = String.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
           Snaplistparams.add(new BasicNameValuePair("Trip_Distance", String.valueOf(globalVariable.strTripDistance)));
           Temptrip_distance = String.valueOf(globalVariable.strTripDistance);
           // The flag is sent as the literal text "true" or "false".
           if(globalVariable.isFullFlag){
               Snaplistparams.add(new BasicNameValuePair("full_flag", "true"));
               Tempfull_flag = "true";
           } else{
               Snaplistparams.add(new BasicNameValuePair("full_flag", "false"));
               Tempfull_flag = "false";
           }
           Snaplistparams.add(new BasicNameValuePair("X_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gx)));
           TempX_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gx);
           Snaplistparams.add(new BasicNameValuePair("Y_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gy)));
           TempY_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gy);
           Snaplistparams.add(new BasicNameValuePair("Z_axis", String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gz)));
           TempZ_axis = String.valueOf(globalVariable.clsBusStatus.mdt_Sensor_Gz);
           Snaplistparams.add(new BasicNameValuePair("GPS_satellite_scanned", String.valueOf(globalVariable.TotalSatellites)));
           TempGPS_satellite_scanned = String.valueOf(globalVariable.TotalSatellites);
           Snaplistparams.add(new BasicNameValuePair("GPS_satellite_available", String.valueOf(globalVariable.SatellitesUsedCount)));
           TempGPS_satellite_available = String.valueOf(globalVariable.SatellitesUsedCount);


           // An isConnecting value above 1 counts as not connected, so the snapshot is not posted
           // at all. It is queued for the background batch upload and also appended to the local
           // file.
           if(globalVariable.isConnecting >1) {
               //將資料塞回Local

               ClassSaveGPSSnap CSGS = new ClassSaveGPSSnap();
               // The parameter list is complete at this point, and nothing is added to it after it
               // is handed to the queue.
               CSGS.SaveGPSSnapParams = Snaplistparams;
               //直接丟進去 等待背景去做批次上傳
               globalVariable.clsTS.AddGPSSnapData(CSGS);

               FileWriter mFileWriter;
               try {
                   // The second argument true opens the file in append mode, so every failed or
                   // offline snapshot adds one line.
                   mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", true);
                   // The file line uses its own column order, not the order of the request
                   // parameters: people sits before altitude, speed comes after Z_axis, and the
                   // snapped coordinates come before the raw latitude and longitude. There are 34
                   // comma-separated values ending in CRLF, and nothing is quoted, so a comma
                   // inside any value shifts every later column. Keep this order identical to the
                   // second writer below.
                   mFileWriter.write(
                           TempBUS_NO + "," + TempUSER_ID + "," + TempVPK + "," + TempDate + "," + TempMDT_Status + "," + TempBUS_KM + "," + TempBUS_PASSENGER_ELEC + "," + TempBUS_PASSENGER_PAPER + "," + TempBUS_PASSENGER_TICKET + "," +
                                   TempBUS_MONEY_ELEC + "," + TempBUS_MONEY_PAPER + "," + TempBUS_MONEY_TICKET + "," + TempPEOPLE + "," + TempAltitude + "," + TempFixedMode + "," + TempAccuracy + "," + TempFixedStatus + "," +
                                   TempTrackAngle + "," + Tempfirst_SNR + "," + Tempsecond_SNR + "," + Tempthird_SNR + "," + TempPDOP + "," + Temptrip_distance + "," + Tempfull_flag + "," +
                                   TempX_axis + "," + TempY_axis + "," + TempZ_axis + "," + TempBUS_GPS_SPEED + "," + TempGPS_satellite_scanned + "," + TempGPS_satellite_available + "," +
                                   TempLatitude_snapped + "," + TempLongitude_snapped + "," + TempLatitude + "," + TempLongitude + "\r\n");
                   mFileWriter.close();
               } catch (IOException e) {
                   // A file error is only logged, and the queued copy remains as the only record.
                   e.printStackTrace();
                   Log.d("BMSDebug", "SendSnapGPSThread Save err:" +e);
               }

           } else {
               // SOAP回應結果
               String response = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829", Snaplistparams);
               // Only a null response counts as failure and gets queued and saved. Any non-null
               // response, whatever it says, is taken as delivered and nothing is kept.
               if(response==null){
                   // Queue first and then append, in the same way as the offline branch above, so
                   // a failed file write does not drop the upload.
                   ClassSaveGPSSnap CSGS = new ClassSaveGPSSnap();
                   CSGS.SaveGPSSnapParams = Snaplistparams;
                   globalVariable.clsTS.AddGPSSnapData(CSGS);
                   FileWriter mFileWriter;
                   try {
                       mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", true);
                       mFileWriter.write(
                               TempBUS_NO + "," + TempUSER_ID + "," + TempVPK + "," + TempDate + "," + TempMDT_Status + "," + TempBUS_KM + "," + TempBUS_PASSENGER_ELEC + "," + TempBUS_PASSENGER_PAPER + "," + TempBUS_PASSENGER_TICKET + "," +
                                       TempBUS_MONEY_ELEC + "," + TempBUS_MONEY_PAPER + "," + TempBUS_MONEY_TICKET + "," + TempPEOPLE + "," + TempAltitude + "," + TempFixedMode + "," + TempAccuracy + "," + TempFixedStatus + "," +
                                       TempTrackAngle + "," + Tempfirst_SNR + "," + Tempsecond_SNR + "," + Tempthird_SNR + "," + TempPDOP + "," + Temptrip_distance + "," + Tempfull_flag + "," +
                                       TempX_axis + "," + TempY_axis + "," + TempZ_axis + "," + TempBUS_GPS_SPEED + "," + TempGPS_satellite_scanned + "," + TempGPS_satellite_available + "," +
                                       TempLatitude_snapped + "," + TempLongitude_snapped + "," + TempLatitude + "," + TempLongitude + "\r\n");
                       mFileWriter.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                       Log.d("BMSDebug", "SendSnapGPSThread Save err:" +e);
                   }
               }

           }
       }

   }

}

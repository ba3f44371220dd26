package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This file shows part of the TaskOpenActivity class. This section holds the background
 * Runnable tasks that send ticket, employee and station updates to the web service and
 * push fare and seat figures to the screen.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

    private GlobalVariable globalVariable;
    private boolean isHaveStationCon = false;
    private String strQRCode;
    private String StrBarCode;
    private String LogID = "";
    private int iIndex = 0;
    /**
     * Both indexes are public and are read when the runnable runs, so they must be set before
     * posting and left unchanged until it reads them.
     */
    public int UpIndex = 0;
    public int DownIndex = 0;
    public String ErrorMsg = "";
    private String ticket_SN = "";
    private int StationDownPeopleCon = 0;
    private String strStationIDCon = "";

    /**
     * This runnable posts an employee boarding record (UpDown "true") for listOfTE at UpIndex.
     */
    private Runnable runEmpUpCar = new Runnable() {
        @Override
        public void run() {
            Log.d("busdev", "EmpOn");
            String strXML = null;
            // UpIndex must be set to a valid position in listOfTE before this runs. Otherwise get
            // throws.
            ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(UpIndex);
            // This local shadows the iIndex field. The voucher index always comes from
            // clsVaoucher.
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            // A new formatter is created on each run because SimpleDateFormat is not thread-safe
            // and these runnables run on background threads. The fixed GMT+08:00 offset makes the
            // timestamp independent of the device's time zone setting.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            // When the device date is not trusted, the date part comes from strTodayDate and only
            // the time of day comes from the device clock. The substring starts at the space, so
            // everything from the space to the end of the formatted string is appended.
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("USER_ID", CTE.strUserID));
            params.add(new BasicNameValuePair("UpDown", "true"));
            // The stop name is taken from the current station index at the moment the runnable
            // runs, not when it was posted.
            params.add(new BasicNameValuePair("BUS_STOP", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名));
            params.add(new BasicNameValuePair("Ticket_Time", strDate));
            // This loop blocks the calling thread until the service returns non-null and never
            // gives up, retrying every 6 seconds. The runnable therefore has to be run off the UI
            // thread. The same params list is resent on every attempt, so values captured above
            // stay frozen across retries.
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketEmp", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable posts an employee alighting record (UpDown "false") for listOfTE at DownIndex
     * and drops that employee locally.
     */
    private Runnable runEmpDownCar = new Runnable() {
        @Override
        public void run() {
            // DownIndex must be set to a valid position in listOfTE before this runs.
            ClassTicketEmpl CTE = globalVariable.clsTicket.listOfTE.get(DownIndex);
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            String strUserID = CTE.strUserID;
            // The entry is removed from the local list and the numbering is restored before the
            // upload starts, so the local list changes even while the upload is still retrying.
            // strUserID and CTE are captured first because DownIndex no longer points at this
            // employee once it is removed.
            globalVariable.clsTicket.listOfTE.remove(DownIndex);
            globalVariable.clsTicket.ReStoreEmpNo();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("USER_ID", CTE.strUserID));
            params.add(new BasicNameValuePair("UpDown", "false"));
            params.add(new BasicNameValuePair("BUS_STOP", globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名));
            params.add(new BasicNameValuePair("Ticket_Time", strDate));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketEmp", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable pushes the fare total and the free seat count to the screen. Only the TextView
     * updates run on the UI thread.
     */
    private Runnable runTicket = new Runnable() {
        @Override
        public void run() {
            // Both values are read on the calling thread and copied into finals, so the UI shows a
            // snapshot even if the bus status changes before the UI thread runs.
            final String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney);
            // Free seats are capacity minus people on board. For example, 40 seats and 12 people
            // gives "28". The value is not clamped, so more people than seats shows a negative
            // number.
            final String strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.txtMoney_3)).setText(strMoney);
                    ((TextView) findViewById(R.id.txtSeat_3)).setText(strSeat);
                }
            });
        }
    };

    /**
     * This runnable uploads ErrorMsg as a message, along with the bus, driver, voucher, trip and
     * GPS position.
     */
    private Runnable runTicketError = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            String strRUNS_SERNO = globalVariable.clsVaoucher.cvo[iIndex].str趟次;
            String StrBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            // The params are rebuilt inside the loop, so each retry picks up the current LRMBusNo,
            // LRMDriverId, ErrorMsg and GPS position rather than the values from the first
            // attempt.
            while (strXML == null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // A non-empty LRMBusNo overrides the configured bus number. An empty string falls
                // back to the configured value.
                if (globalVariable.LRMBusNo.equals(""))
                    params.add(new BasicNameValuePair("BUS_NO", StrBusNo));
                else
                    params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
                // A non-empty LRMDriverId overrides the configured driver ID in the same way.
                if (globalVariable.LRMDriverId.equals(""))
                    params.add(new BasicNameValuePair("USER_ID", StrUserID));
                else
                    params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
                params.add(new BasicNameValuePair("Message", ErrorMsg));
                // Every message from this runnable is sent with level "8" and an empty Station_ID.
                params.add(new BasicNameValuePair("Msg_Level", "8"));
                params.add(new BasicNameValuePair("VPK", strVPK));
                params.add(new BasicNameValuePair("Latitude", globalVariable.clsBusStatus.Gps_Lat));
                params.add(new BasicNameValuePair("Longitude", globalVariable.clsBusStatus.Gps_Long));
                params.add(new BasicNameValuePair("RUNS_SERNO", strRUNS_SERNO));
                params.add(new BasicNameValuePair("Station_ID", ""));
                strXML = globalVariable.GetNewWebService("Message.asmx/InsertMessage", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    /**
     * This runnable uploads a manually entered get-off record for ticket_SN at strStationIDCon.
     */
    private Runnable runUpdatePeopleByHand = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
            params.add(new BasicNameValuePair("Station", strStationIDCon));
            // The get-off count is sent only when a station count is present. Otherwise "0" is
            // sent.
            if (isHaveStationCon)
                params.add(new BasicNameValuePair("Getoff_Counter", String.valueOf(StationDownPeopleCon)));
            else
                params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // The QRCode value tags the kind of event for AddTicketPaperMDTGetoff. The runnables
            // below each send their own tag on the same endpoint.
            params.add(new BasicNameValuePair("QRCode", "ByHand"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(6000);
                }
            }
        }
    };

    private Runnable runEmpUp = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", LogID));
            // In this call the Station field carries the timestamp, and Ticket_SN carries LogID.
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "EmpUp"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    // Retries here wait 120 seconds between attempts, not 6 seconds.
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runEmpDown = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", LogID));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "EmpDown"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain3 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            // This tag sends the current ticket_SN, while the other "Again" variants send the
            // literal "BarCode".
            params.add(new BasicNameValuePair("Ticket_SN", ticket_SN));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "AgainSpecial"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain4 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // The scanned code is sent behind an "Error_" prefix, so the tag and the code travel
            // in one field.
            params.add(new BasicNameValuePair("QRCode", "Error_" + strQRCode));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain2 = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            // StrBarCode is sent behind an "AgainLength7_" prefix in the QRCode field.
            params.add(new BasicNameValuePair("QRCode", "AgainLength7_" + StrBarCode));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };

    private Runnable runAgain = new Runnable() {
        @Override
        public void run() {
            String strXML = null;
            int iIndex = globalVariable.clsVaoucher.iIndex;
            String strVPK = globalVariable.clsVaoucher.cvo[iIndex].strVPK;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if (globalVariable.isDateCorrect)
                strDate = sdf.format(dt.getTime());
            else
                strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("VPK", strVPK));
            params.add(new BasicNameValuePair("Ticket_SN", "BarCode"));
            params.add(new BasicNameValuePair("Station", strDate));
            params.add(new BasicNameValuePair("Getoff_Counter", "0"));
            params.add(new BasicNameValuePair("QRCode", "Again"));
            while (strXML == null) {
                strXML = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDTGetoff", params);
                if (strXML == null) {
                    Thread.yield();
                    globalVariable.SleepMain(120000);
                }
            }
        }
    };
}

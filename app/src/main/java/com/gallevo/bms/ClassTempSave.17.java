package com.gallevo.bms;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds in-memory upload queues for vehicle data, and three polling loops that send the GPS,
 * mileage and ticket queues to web services one record at a time, keeping an index into each list.
 */
public class ClassTempSave
{
    private GlobalVariable globalVariable;
    private Thread mThread_TimerGPS;
    private Thread mThread_TimerGPSSnap;
    private Thread mThread_TimerStation;
    private Thread mThread_TimerStation1;
    private Thread mThread_TimerSendCanbus0x04;
    private Thread mThread_TimerDCR;
    private Thread mThread_TimerCan;
    private Thread mThread_TimerMileage;
    private Thread mThread_TimerFCWS;
    private Thread mThread_TimerOBD;
    private Thread mThread_TimerAlarmEnd;
    private Thread mThread_TimerLRM;
    private Thread mThread_TimerTicket;
    private Thread mThread_TimerSendTPMS;
    private Thread mThread_TimerGPSData;
    private Thread mThread_TimerDCRData;
    private Thread mThread_TimerFCWSData;
    private Thread mThread_TimerTPMSData;
    private Thread mThread_TimerCanData;
    private Thread mThread_TimerOBDData;
    private Thread mThread_TimerAlarmEndData;
    private Thread mThread_TimerLRMData;
    private Thread mThread_TimerGPSSnapData;
    private Thread mThread_TimerStationData;
    private Thread mThread_TimerStationData1;
    private Thread mThread_TimerSendCanbus0x04Data;
    private Thread mThread_TimerMileageData;
    private Thread mThread_TimerCloseData;
    private Thread mThread_TimerCloseUnusualData;

    /**
     * Each index is the position of the next record to send in its list. It goes back to 0
     * whenever that list is cleared.
     */
    private int GPSiIndex = 0;
    private int MileageiIndex = 0;
    private int TicketiIndex = 0;
    private boolean isRunning = false;
    private boolean isRunningGPS = false;
    private boolean isRunningGPSSnap = false;
    private boolean isRunningStation = false;
    private boolean isRunningStation1 = false;
    private boolean isRunningSendCanbus0x04 = false;
    private boolean isRunningDCR = false;
    private boolean isRunningCan = false;
    private boolean isRunningMileage = false;
    private boolean isRunningFCWS = false;
    private boolean isRunningTPMS = false;
    private boolean isRunningOBD = false;
    private boolean isRunningAlarmEnd = false;
    private boolean isRunningLRM = false;
    private boolean isRunningCanbus0x04 = false;
    private boolean isRunningPTX0x08 = false;
    private boolean isRunningPTX0x04 = false;
    private boolean isRunningMaxWin0x08 = false;
    private boolean isRunningClose = false;
    private boolean isRunningCloseUnusual = false;
    /**
     * True while a record from that list is being uploaded. The matching loop skips its list until
     * the flag is false again.
     */
    private boolean isUpdateGPS = false;
    private boolean isUpdateMileage = false;
    private boolean isUpdateTicket = false;

    private String strXMLGPS = null;
    private String strXMLMileage = null;
    private String strXMLTicket = null;


    public List<ClassSaveFcws> listOfFCWS = new ArrayList<ClassSaveFcws>();
    public List<ClassSaveGPS> listOfGPS = new ArrayList<ClassSaveGPS>();
    public List<ClassSaveGPSSnap> listOfGPSSnap = new ArrayList<ClassSaveGPSSnap>();
    public List<ClassSaveDCR> listOfDCR = new ArrayList<ClassSaveDCR>();
    public List<ClassSaveCan> listOfCan = new ArrayList<ClassSaveCan>();
    public List<ClassSaveMileage> listOfMileage = new ArrayList<ClassSaveMileage>();
    public List<ClassSaveLRM> listOfLRM = new ArrayList<ClassSaveLRM>();
    public List<ClassSaveOBD> listOfOBD = new ArrayList<ClassSaveOBD>();
    public List<ClassSaveTicket> listOfTicket = new ArrayList<ClassSaveTicket>();
    public List<ClassGPSTempData> listOfGPSData = new ArrayList<ClassGPSTempData>();
    public List<ClassSendTPMS> listOfSendTPMS = new ArrayList<ClassSendTPMS>();
    public List<ClassFCWSTempData> listOfFCWSData = new ArrayList<ClassFCWSTempData>();
    public List<ClassTPMSTempData> listOfTPMSData = new ArrayList<ClassTPMSTempData>();
    public List<ClassOBDTempData> listOfOBDData = new ArrayList<ClassOBDTempData>();
    public List<ClassLRMTempData> listOfLRMData = new ArrayList<ClassLRMTempData>();
    public List<ClassSavePTX0x08> listOfPTX0x08Data = new ArrayList<ClassSavePTX0x08>();
    public List<ClassSavePTX0x04> listOfPTX0x04Data = new ArrayList<ClassSavePTX0x04>();
    public List<ClassSaveMaxWin0x08> listOfMaxWin0x08Data = new ArrayList<ClassSaveMaxWin0x08>();
    public List<ClassSaveCanbus0x04> listOfCanbus0x04Data = new ArrayList<ClassSaveCanbus0x04>();
    public List<ClassSaveStation> listOfStation = new ArrayList<ClassSaveStation>();
    public List<ClassSaveStation1> listOfStation1 = new ArrayList<ClassSaveStation1>();
    public List<ClassSaveCTSP0x04> listOfCTSP0x04Data = new ArrayList<ClassSaveCTSP0x04>();
    public List<ClassSaveCTSP0x08> listOfCTSP0x08Data = new ArrayList<ClassSaveCTSP0x08>();
    public List<ClassSaveAlarmEnd> listOfAlarmEnd = new ArrayList<ClassSaveAlarmEnd>();
    public List<ClassSaveSendCanbus0x04> listOfSendCanbus0x04Data = new ArrayList<ClassSaveSendCanbus0x04>();

    public ClassTempSave(GlobalVariable global)
    {
        globalVariable=global;

        listOfFCWS.clear();
        listOfSendTPMS.clear();
        listOfGPS.clear();
        listOfGPSSnap.clear();
        listOfDCR.clear();
        listOfCan.clear();
        listOfMileage.clear();
        listOfLRM.clear();
        listOfOBD.clear();
        listOfTicket.clear();

        listOfGPSData.clear();
        listOfFCWSData.clear();
        listOfTPMSData.clear();
        listOfOBDData.clear();
        listOfLRMData.clear();
        listOfPTX0x08Data.clear();
        listOfPTX0x04Data.clear();
        listOfCTSP0x04Data.clear();
        listOfCTSP0x08Data.clear();
        listOfMaxWin0x08Data.clear();
        listOfCanbus0x04Data.clear();
        listOfSendCanbus0x04Data.clear();
        listOfStation.clear();
        listOfStation1.clear();
        listOfAlarmEnd.clear();

        // The fields start false and the constructor runs once per object, so each of these checks
        // passes and every flag ends up true.
        if(!isRunning)
        {
            isRunning=true;
        }
        if(!isRunningGPS)
        {
            isRunningGPS=true;
        }
        if(!isRunningGPSSnap)
        {
            isRunningGPSSnap=true;
        }
        if(!isRunningStation)
        {
            isRunningStation=true;
        }
        if(!isRunningStation1)
        {
            isRunningStation1=true;
        }
        if(!isRunningSendCanbus0x04)
        {
            isRunningSendCanbus0x04=true;
        }
        if(!isRunningDCR)
        {
            isRunningDCR=true;
        }
        if(!isRunningCan)
        {
            isRunningCan=true;
        }
        if(!isRunningMileage)
        {
            isRunningMileage=true;
        }
        if(!isRunningFCWS)
        {
            isRunningFCWS=true;
        }
        if(!isRunningTPMS)
        {
            isRunningTPMS=true;
        }
        if(!isRunningOBD)
        {
            isRunningOBD=true;
        }
        if(!isRunningAlarmEnd)
        {
            isRunningAlarmEnd=true;
        }
        if(!isRunningLRM)
        {
            isRunningLRM=true;
        }
        if(!isRunningPTX0x08)
        {
            isRunningPTX0x08=true;
        }
        if(!isRunningPTX0x04)
        {
            isRunningPTX0x04=true;
        }
        if(!isRunningMaxWin0x08)
        {
            isRunningMaxWin0x08=true;
        }
        if(!isRunningCanbus0x04)
        {
            isRunningCanbus0x04=true;
        }
        // Set unconditionally, so they end up true like the flags above.
        isRunningClose=true;
        isRunningCloseUnusual=true;
        // Runs after every list has been cleared, so the clearing above cannot remove anything
        // this call adds.
        GetEMMCTPMS();
    }

    private Runnable runTimerGPS = new Runnable()
    {
        @Override
        public void run()
        {
            // isRunning is the only running flag these loops test. The constructor sets it true,
            // so each loop runs until it is set false.
            while(isRunning)
            {
                Log.d("bms","gps temp on");
                try
                {
                    Log.d("bms","isUpdateGPS:"+isUpdateGPS);
                    if(isUpdateGPS==false)
                    {
                        Log.d("bms","listOfGPS.size:"+listOfGPS.size());
                        if(listOfGPS.size()>0)
                        {
                            Log.d("bms","GPSiIndex:"+GPSiIndex);
                            // GPSiIndex is the next record to send. Sent records stay in the list,
                            // and the list is cleared only once the index has passed its end.
                            if((listOfGPS.size()-1)>=GPSiIndex)
                            {
                                Log.d("bms","gps temp update");
                                // Set before the upload so later passes skip the list while this
                                // record is in flight. It becomes false again only when the record
                                // is done or the queue is dropped.
                                isUpdateGPS = true;
                                strXMLGPS = null;
                                if (globalVariable.isShutdown != true) {
                                    while (strXMLGPS == null) {
                                        // isConnecting is one counter shared by all three loops.
                                        // Each null reply adds 1 and any other reply sets it to 0.
                                        // Starting at 0, a first failure makes it 1 and the call
                                        // is retried after 10 s. A second failure makes it 2, and
                                        // from then on every pass takes the two-minute branch
                                        // below.
                                        if (globalVariable.isConnecting <= 1) {
                                            strXMLGPS = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatus_20230829"
                                                    , listOfGPS.get(GPSiIndex).SaveGPSParams);
                                            // A "repeat" reply moves on to the next record like a
                                            // success but leaves isConnecting unchanged.
                                            if (strXMLGPS == "repeat") {
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateGPS = false;
                                                GPSiIndex++;
                                            } else if (strXMLGPS == null) {
                                                globalVariable.isConnecting++;
                                                Thread.yield();
                                                globalVariable.SleepMain(10000);
                                            } else {
                                                // Any other non-null reply counts as sent. With the
                                                // 2 s wait here and the 10 s outer sleep, records go
                                                // out at most about one per 12 s, plus call time.
                                                globalVariable.isConnecting = 0;
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateGPS = false;
                                                GPSiIndex++;
                                            }
                                        } else {
                                            // Nothing in this branch lowers isConnecting, so it
                                            // repeats every two minutes until isConnecting drops
                                            // to 1 or less. If more than 200 records are queued,
                                            // the whole queue is dropped, and "reset" ends the
                                            // retry loop because strXMLGPS is no longer null.
                                            if (listOfGPS.size() > 200) {
                                                strXMLGPS = "reset";
                                                listOfGPS.clear();
                                                GPSiIndex = 0;
                                                // With this flag false, the next drain of the list
                                                // leaves GPSData.txt as it is. The flag stays false
                                                // until something sets it true again.
                                                globalVariable.isCanDeleteGPSData = false;
                                                isUpdateGPS = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Every queued record has been handled, so the queue starts over
                                // at index 0.
                                listOfGPS.clear();
                                GPSiIndex=0;
                                if(globalVariable.isCanDeleteGPSData == true)
                                {
                                    try
                                    {
                                        // Opening with append set to false and writing nothing
                                        // truncates the file to zero length.
                                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSData.txt" ,false);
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
                }
                catch (Exception e)
                {
                }
                // An exception anywhere in the pass is dropped. The loop then waits 10 s and polls
                // again until isRunning is false.
                Thread.yield();
                globalVariable.Sleep(10000);
            }
        }
    };

    /**
     * Same scheme as the GPS loop, using MileageiIndex, isUpdateMileage, isCanDeleteMileageData
     * and MileageData.txt.
     */
    private Runnable runTimerMileage = new Runnable()
    {
        @Override
        public void run()
        {
            while(isRunning)
            {
                Log.d("bms","mileage temp on");
                try
                {
                    Log.d("bms","isUpdateMileage:"+isUpdateMileage);
                    if(isUpdateMileage==false)
                    {
                        Log.d("bms","listOfMileage.size:"+listOfMileage.size());
                        if(listOfMileage.size()>0)
                        {
                            Log.d("bms","MileageiIndex:"+MileageiIndex);
                            // MileageiIndex is the next unsent record. The list is cleared only
                            // after the index has passed its end.
                            if((listOfMileage.size()-1)>=MileageiIndex)
                            {
                                Log.d("bms","mileage temp update");
                                isUpdateMileage=true;
                                strXMLMileage=null;
                                if(globalVariable.isShutdown!=true)
                                {
                                    while(strXMLMileage==null)
                                    {
                                        // Shares isConnecting with the other loops. Two failures
                                        // in a row, from any of them, switch this loop to
                                        // two-minute waits.
                                        if(globalVariable.isConnecting<=1)
                                        {
                                            strXMLMileage=globalVariable.GetMileageTCWebService("MDT_Bus.asmx/Mileages", listOfMileage.get(MileageiIndex).SaveMileageParams);
                                            if(strXMLMileage=="repeat")
                                            {
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateMileage=false;
                                                MileageiIndex++;
                                            }
                                            else if(strXMLMileage==null)
                                            {
                                                globalVariable.isConnecting++;
                                                Thread.yield();
                                                globalVariable.SleepMain(10000);
                                            }
                                            else
                                            {
                                                globalVariable.isConnecting=0;
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateMileage=false;
                                                MileageiIndex++;
                                            }
                                        }
                                        else
                                        {
                                            // More than 200 waiting records are dropped at once,
                                            // and "reset" ends the retry loop.
                                            if(listOfMileage.size()>200)
                                            {
                                                strXMLMileage="reset";
                                                listOfMileage.clear();
                                                MileageiIndex=0;
                                                // Keeps MileageData.txt from being emptied when the
                                                // list is next drained, until the flag is set true
                                                // again.
                                                globalVariable.isCanDeleteMileageData=false;
                                                isUpdateMileage=false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                listOfMileage.clear();
                                MileageiIndex=0;
                                if(globalVariable.isCanDeleteMileageData==true)
                                {
                                    try
                                    {
                                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageData.txt" ,false);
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
                }
                catch (Exception e)
                {
                }
                Thread.yield();
                globalVariable.Sleep(10000);
            }
        }
    };

    private Runnable runTimerTicket = new Runnable()
    {
        @Override
        public void run()
        {
            while(isRunning)
            {
                Log.d("bms","ticket temp on");
                try
                {
                    // Tickets are sent only while isTicketSend is true. Otherwise the queue just
                    // waits, polled every 20 s.
                    if(globalVariable.isTicketSend==true && isUpdateTicket==false)
                    {
                        if(listOfTicket.size()>0)
                        {
                            if((listOfTicket.size()-1)>=TicketiIndex)
                            {
                                Log.d("bms","ticket temp update");
                                isUpdateTicket=true;
                                strXMLTicket=null;
                                // Built once per record and reused for every retry of that record.
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("VPK", listOfTicket.get(TicketiIndex).TicketVPK));
                                params.add(new BasicNameValuePair("Ticket_SN", listOfTicket.get(TicketiIndex).TicketSN));
                                params.add(new BasicNameValuePair("Station", listOfTicket.get(TicketiIndex).StartStop));
                                // Unlike the GPS and mileage loops, there is no shutdown check, no
                                // "repeat" case and no queue limit. While isConnecting is above 1,
                                // this loop waits two minutes per pass and keeps every ticket.
                                while(strXMLTicket==null)
                                {
                                    if(globalVariable.isConnecting<=1)
                                    {
                                        strXMLTicket = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDT", params);
                                        Log.d("bms","strXMLTicket:"+strXMLTicket);
                                        if(strXMLTicket==null)
                                        {
                                            // A failed ticket is retried after 20 s, twice the GPS
                                            // and mileage retry wait.
                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(20000);
                                        }
                                        else
                                        {
                                            // With 10 s here and the 20 s outer sleep, tickets go
                                            // out at most about one per 30 s.
                                            globalVariable.isConnecting=0;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);
                                            isUpdateTicket=false;
                                            TicketiIndex++;
                                        }
                                    }
                                    else
                                    {
                                        listOfTicket.size();
                                        Thread.yield();
                                        globalVariable.SleepMain(120000);
                                    }
                                }
                            }
                            else
                            {
                                // Ticket.txt is truncated every time the list is drained, with no
                                // delete flag to hold it back.
                                listOfTicket.clear();
                                TicketiIndex=0;
                                try
                                {
                                    FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/Ticket.txt" ,false);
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
                Thread.yield();
                globalVariable.Sleep(20000);
            }
        }
    };

}

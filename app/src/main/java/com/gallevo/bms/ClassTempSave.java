/*
 * Buffers records that the bus unit must upload, both in in-memory lists filled by the Add methods
 * and in text files on storage, and drains them from background threads that call web services
 * through globalVariable. The constructor raises every running flag and loads TPMS values.
 * LoadTempData starts threads that append each save file to its copy file and then empty it.
 * initTempSave starts, 6 seconds apart, the list timers and the file replay loops; those loops
 * send copy-file lines in batches of ten and keep the unsent rest by writing a temp file and
 * renaming it over the copy file. globalVariable.isConnecting is shared by all senders: a failure
 * raises it, a successful call sets it to 0, and while it is above 1 most loops wait 120 seconds
 * instead of calling.
 */
package com.gallevo.bms;
import android.util.Log;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import java.io.FileNotFoundException;
import java.io.BufferedWriter;
import android.os.Environment;


/**
 * Holds the thread, index, flag, reader, file and list fields used for temporary saving,
 * and runnables that move the close-unusual, LRM and OBD save files into their copy files
 * and clear the save files.
 */
public class ClassTempSave {
		/**
		 * Handles of the worker threads started by LoadTempData, initTempSave, GetEMMCTicket,
		 * StartSendClose, StartClose and the writeToSDFile methods. A field is overwritten with a
		 * new Thread each time its runnable is started, and nothing here joins or interrupts these
		 * threads, so a loop ends only when the running flag it tests turns false.
		 */
		private Thread mThread_CopyCloseData, mThread_CopyLRMData, mThread_CopyOBDData,
		mThread_CopyGPSData,mThread_CopyGPSSnapData ,mThread_CopyStationData, mThread_CopyStationData1 ,mThread_CopySendCanbus0x04Data,mThread_CopyDCRData, mThread_CopyCanData,mThread_CopyMileageData,mThread_CopyFCWSData,
		mThread_CopyTPMSData,mThread_TimerFCWS,mThread_TimerGPS,mThread_TimerGPSSnap,mThread_TimerStation,mThread_TimerStation1,mThread_TimerSendCanbus0x04,mThread_TimerDCR,mThread_TimerCan,mThread_TimerMileage,
		mThread_TimerTPMS,mThread_TimerOBD,mThread_TimerFCWSData,mThread_TimerTicket,mThread_TimerGPSData,mThread_TimerGPSSnapData,mThread_TimerCanData,mThread_TimerMileageData,mThread_TimerAlarmEndData,mThread_TimerLRMData,mThread_TimerLRM,
		mThread_TimerCloseData,mThread_TimerCloseUnusualData,mThread_TimerAlarmEnd,mThread_SendClose,mThread_TimerDCRData,mThread_TimerStationData,mThread_TimerStationData1,mThread_TimerSendCanbus0x04Data,mThread_TimerPTX0x08,mThread_TimerPTX0x04,mThread_TimerMaxWin0x08,mThread_TimerCanbus0x04,
		mThread_TCERecord_PTX0x08_Fail,mThread_TCERecord_PTX0x08_1,mThread_TCERecord_PTX0x04_Fail,mThread_TCERecord_PTX0x04_1,mThread_TCERecord_MaxWin0x08_Fail,mThread_TCERecord_MaxWin0x08_1,mThread_CopyCloseUnusualData
		,mThread_TimerSendTPMS,mThread_CopyAlarmEndData,mThread_TimerOBDData,mThread_TCERecord_Canbus0x04_Fail,mThread_TCERecord_Canbus0x04_1,mThread_TimerTPMSData;
		
		/**
		 * Read positions into the in-memory queues. A timer sends the entry at its index and moves
		 * the index on by one after any non-null answer. It resets the index to 0 when the index
		 * has passed the end or the backlog is dropped, so the index always counts entries already
		 * handled in the current list.
		 */
		private int FCWSiIndex =0;
		private int TPMSiIndex =0;
		private int GPSiIndex =0;
		private int GPSSnapiIndex =0;
		private int StationiIndex =0;		
		private int StationiIndex1 = 0;
		private int SendCanbus0x04iIndex = 0;
		private int DCRiIndex =0;
		private int CaniIndex =0;
		private int MileageiIndex =0;
		
		private int LRMiIndex =0;
		private int OBDiIndex =0;
		private int AlarmEndiIndex =0;
		private int TicketiIndex =0;
		private int GPSDataiIndex =0;
		private int GPSSnapDataiIndex =0;
		private int FCWSDataiIndex =0;
		private int OBDDataiIndex =0;
		private int AlarmEndDataiIndex =0;
		/**
		 * Positions in the byte-command resend queues; the matching loop parses and resends the
		 * record at this index and moves on after a reply flag or after giving up.
		 */
		private int Canbus0x04DataiIndex = 0;
		private int MaxWin0x08DataiIndex = 0;
		/**
		 * Failed reply checks for the record being resent. A check counts only while the realtime
		 * socket reports OK. Above 50 the record is logged as failed and skipped, and the count
		 * goes back to 0 whenever a record ends, either way.
		 */
		private int iCount_Canbus0x04ReSendFail = 0;
		private int iCount_MaxWinReSendFail = 0;
		/**
		 * Loop guards for the worker threads. The constructor sets all of them to true. isRunning
		 * is shared by every list timer and nothing in this class clears it. Each file replay loop
		 * clears its own flag once its copy file is empty or missing, and that ends that thread
		 * after its current pause.
		 */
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
		 * Busy markers for the list timers: set just before an entry is sent and cleared when the
		 * send loop for it ends, so the next 10-second pass does not start a second send while the
		 * first is still waiting on the service.
		 */
		private boolean isUpdateFCWS =false;
		private boolean isUpdateTPMS =false;
		private boolean isUpdateGPS =false;
		private boolean isUpdateGPSSnap =false;
		private boolean isUpdateStation =false;
		private boolean isUpdateStation1 =false;
		private boolean isUpdateSendCanbus0x04 =false;
		private boolean isUpdateDCR =false;
		private boolean isUpdateCan =false;
		private boolean isUpdateMileage =false;
		private boolean isUpdateLRM =false;
		private boolean isUpdateOBD =false;
		private boolean isUpdateAlarmEnd =false;
		private boolean isUpdateTicket =false;
		private boolean isUpdateGPSData =false;
		private boolean isUpdateGPSSnapData =false;
		private boolean isUpdateFCWSData =false;


		/**
		 * Last answer from each web-service call. null means the call failed and the send loop
		 * keeps going; "repeat" and any other non-null text end the loop; "reset" is written
		 * locally to end a send loop when an offline backlog is dropped.
		 */
		private String strXMLFCWS = null;
		private String strXMLTPMS = null;
		private String strXMLGPS = null;
		private String strXMLGPSSnap = null;
		private String strXMLStation = null;
		private String strXMLStation1 = null;
		private String strXMLSendCanbus0x04 = null;
		private String strXMLDCR = null;
		private String strXMLCan = null;
		private String strXMLMileage = null;
		private String strXMLLRM = null;
		private String strXMLOBD = null;
		private String strXMLAlarmEnd = null;
		private String strXMLTicket = null;		
		private String strXMLGPSData = null;
		private String strXMLGPSSnapData = null;
		private String strXMLStationData = null;
		private String strXMLStationData1 = null;
		private String strXMLSendCanbus0x04Data = null;
		private String strXMLDCRData = null;
		private String strXMLCanData = null;
		private String strXMLMileageData = null;				
		private String strXMLFCWSData = null;
		private String strXMLTPMSData = null;
		private String strXMLOBDData = null;
		private String strXMLAlarmEndData = null;
		private String strXMLLRMData=null;
		private String strXMLCloseData=null;
		private String strXMLCloseUnusualData=null;
						
		
		/**
		 * Readers kept as fields. br serves the startup loaders, the br<Name> readers serve the
		 * replay loops over copy files, and the Copy readers serve the copy threads. Each one is
		 * replaced on every open, so a reader only means something inside the thread that opened
		 * it.
		 */
		private BufferedReader br=null;
		private BufferedReader brEmp=null;
		private BufferedReader brGPS=null;
		private BufferedReader brGPSSnap=null;
		private BufferedReader brStation=null;
		private BufferedReader brStation1=null;
		private BufferedReader brSendCanbus0x04=null;
		private BufferedReader brDCR=null;
		private BufferedReader brCan=null;
		private BufferedReader brMileage=null;
		private BufferedReader brFCWS=null;
		private BufferedReader brTPMS=null;
		private BufferedReader brOBD=null;
		private BufferedReader brAlarmEnd=null;
		private BufferedReader brLRM=null;
		private BufferedReader brClose=null;
		private BufferedReader brCloseUnusual=null;	
		
		private BufferedReader brFCWSCopy=null;
		private BufferedReader brTPMSCopy=null;
		private BufferedReader brOBDCopy=null;
		private BufferedReader brAlarmEndCopy=null;	
		private BufferedReader brGPSCopy=null;
		private BufferedReader brGPSSnapCopy=null;
		private BufferedReader brStationCopy=null;
		private BufferedReader brStationCopy1=null;
		private BufferedReader brSendCanbus0x04Copy=null;
		private BufferedReader brDCRCopy=null;
		private BufferedReader brCanCopy=null;
		private BufferedReader brMileageCopy=null;		
		private BufferedReader brLRMCopy=null;
		private BufferedReader brCloseCopy=null;
		private BufferedReader brCloseUnusualCopy=null;
		
		private BufferedReader brSendCloseCopy = null,brSendClose = null;
		
		
		/**
		 * Scratch fields for one parsed line of TPMS.txt or StationPeople.txt; each line
		 * overwrites them, so they keep only the last line read.
		 */
		private String TempStationIndex ="";
		private String TempStationPeople ="";
		private String TPMSIndex ="";
		private String TPMSID ="";
		private String TPMSPressure ="";
		private String TPMSTempature ="";
		private String TPMSBatteryVoltage ="";
	
		/**
		 * Current line and its unparsed remainder for each replay loop. The strLine field shrinks
		 * field by field as the parser cuts off the text up to each separator.
		 */
		private String lineGPS = "";
		private String strLineGPS ="";
		private String lineGPSSnap = "";
		private String strLineGPSSnap ="";
		private String lineStation = "";
		private String strLineStation ="";
		private String lineStation1 = "";
		private String strLineStation1 ="";
		private String lineSendCanbus0x04 = "";
		private String strLineSendCanbus0x04 ="";
		private String lineDCR = "";
		private String strLineDCR ="";
		private String lineCan = "";
		private String strLineCan ="";
		private String lineMileage = "";
		private String strLineMileage ="";
		private String lineFCWS = "";
		private String strLineFCWS ="";
		private String lineLRM = "";	
		private String strLineLRM="";
		private String lineTPMS = "";
		private String lineOBD = "";
		private String lineClose = "";
		private String strLineClose="";
		private String lineCloseUnusual = "";
		private String strLineCloseUnusual="";
		private String lineAlarmEnd = "";		
		private String strLineAlarmEnd ="";
		
		/**
		 * Per-batch counters for the replay loops. A line counts when its send returns any
		 * non-null answer, a batch stops when the counter reaches 10, and the counter goes back to
		 * 0 only when lines remain to be written to the temp file.
		 */
		private int iSendGPS=0;
		private int iSendGPSSnap=0;
		private int iSendStation=0;
		private int iSendStation1=0;
		private int iSendSendCanbus0x04=0;
		private int iSendDCR=0;
		private int iSendCan=0;
		private int iSendMileage=0;
		private int iSendFCWS=0;
		private int iSendTPMS=0;
		private int iSendOBD=0;
		private int iSendLRM=0;
		private int iSendAlarmEnd = 0;
		
		/**
		 * Zero constant used to reset counters and indices; nothing in this class assigns it, so
		 * it stays 0.
		 */
		private int ToZero = 0;
		
		
		/**
		 * Fields of one SendVoucherRecordCopy1.txt line, filled in file order by runSendClose:
		 * employee, open time, route, direction, open km, close km, VPKUUID and close time.
		 */
		private String strOpenempID = "";
		private String strOpenDateTime = "";
		private String strOpenRoute = "";
		private String strOpenDirection = "";
		private String strOpenTotalKM = "";
		private String strCloseTotalKM = "";
		private String strCloseTime ="";
		
		private String strVPKUUID = "";
		/**
		 * Upload body built by runSendClose: kept records joined by ";". It is emptied at the
		 * start of each pass.
		 */
		private String SendCloseData = "";
		/**
		 * Text of the exception that ended a runSendClose pass; runRecordSendCloseException
		 * appends it to its emp_ID value.
		 */
		private String SendCloseDataException = "";
		
		/**
		 * Byte buffer filled from a comma-separated hex record before a resend. It holds 1024
		 * bytes, so a record whose Length exceeds 1024 makes the parse throw into the loop's
		 * catch.
		 */
		private byte[] PTX0x08ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLinePTX0x08Data = "";
		/**
		 * Record text of the latest resend attempt. writeToSDFilePTX0x08_1 stores it here, and
		 * runTCERecord_PTX0x08_1 puts it after the record index in its Command value.
		 */
		private String deePTX0x08_1 = "";
		//再發第幾次
	    private String eventPTX0x08_1 = "";
	    //發送資料,重啟APP
	    private String deePTX0x08_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventPTX0x08_Fail = "";  
	    
	    /**
	     * Byte buffer for the 0x04 resends of runTimerPTX0x04, filled the same way as the 0x08 one
	     * above.
	     */
	    private byte[] PTX0x04ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLinePTX0x04Data = "";
		/**
		 * Record text of the latest 0x04 resend attempt, read by runTCERecord_PTX0x04_1 for its
		 * Command value.
		 */
		private String deePTX0x04_1 = "";
		//再發第幾次
	    private String eventPTX0x04_1 = "";
	    //發送資料,重啟APP
	    private String deePTX0x04_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventPTX0x04_Fail = "";
	    
	    /**
	     * Byte buffer for runTimerMaxWin0x08; a record longer than 1024 bytes makes the parse
	     * throw into the loop's catch.
	     */
	    private byte[] MaxWin0x08ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLineMaxWin0x08Data = "";
		/**
		 * Record text of the latest MaxWin 0x08 resend attempt, read by runTCERecord_MaxWin0x08_1.
		 */
		private String deeMaxWin0x08_1 = "";
		//再發第幾次
	    private String eventMaxWin0x08_1 = "";
	    //發送資料,重啟APP
	    private String deeMaxWin0x08_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventMaxWin0x08_Fail = "";
	    
	    /**
	     * Byte buffer for runTimerCanbus0x04, filled from the record's SendData before each send.
	     */
	    private byte[] Canbus0x04ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLineCanbus0x04Data = "";
		/**
		 * Record text of the latest CAN bus 0x04 resend attempt, read by
		 * runTCERecord_Canbus0x04_1.
		 */
		private String deeCanbus0x04_1 = "";
		//再發第幾次
	    private String eventCanbus0x04_1 = "";
	    //發送資料,重啟APP
	    private String deeCanbus0x04_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventCanbus0x04_Fail = "";  
	    
	    /**
	     * File handles for the temp files and copy files of the replay loops. renameTo on a temp
	     * file puts it in place of the copy file with only the lines still to send. The loops
	     * write the temp files through literal path strings, so a path change must be made in both
	     * places.
	     */
	    private File tempGPSFile= new File("/mnt/sdcard/BMS/GPSDataCopyTemp.tmp");
		private File GPSFile= new File("/mnt/sdcard/BMS/GPSDataCopy.txt");
		private File tempGPSSnapFile= new File("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp");
		private File GPSSnapFile= new File("/mnt/sdcard/BMS/GPSSnapDataCopy.txt");
		private File tempStationFile= new File("/mnt/sdcard/BMS/StationDataCopyTemp.tmp");
		private File StationFile= new File("/mnt/sdcard/BMS/StationDataCopy.txt");
		private File tempStationFile1= new File("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp");
		private File StationFile1= new File("/mnt/sdcard/BMS/StationDataCopy1.txt");
		private File tempSendCanbus0x04File= new File("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp");
		private File SendCanbus0x04File= new File("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt");
		private File tempDCRFile= new File("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp");
		private File DCRFile= new File("/mnt/sdcard/BMS/DCRDataCopy.txt");
		private File tempCanFile= new File("/mnt/sdcard/BMS/CanDataCopyTemp.tmp");
		private File CanFile= new File("/mnt/sdcard/BMS/CanDataCopy.txt");
		private File tempMileageFile= new File("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp");
		private File MileageFile= new File("/mnt/sdcard/BMS/MileageDataCopy.txt");
		private File tempFCWSFile= new File("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp");
		private File FCWSFile= new File("/mnt/sdcard/BMS/FCWSDataCopy.txt");
		private File tempTPMSFile= new File("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp");
		private File TPMSFile= new File("/mnt/sdcard/BMS/TPMSDataCopy.txt");
		private File tempOBDFile= new File("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp");
		private File OBDFile= new File("/mnt/sdcard/BMS/OBDDataCopy.txt");
		private File tempAlarmEndFile= new File("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp");
		private File AlarmEndFile= new File("/mnt/sdcard/BMS/AlarmEndDataCopy.txt");
		private File tempLRMFile= new File("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp");
		private File LRMFile= new File("/mnt/sdcard/BMS/LRMDataCopy.txt");
    private File tempCloseFile= new File("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp");
		private File CloseFile= new File("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt");
	private File tempCloseUnusualFile= new File("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp");
		private File CloseUnusualFile= new File("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt");
		
		private File tempSendCloseFile = new File("/mnt/sdcard/BMS/SendVoucherRecordCopyTemp.tmp");
		private File SendCloseFile = new File("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt");
				
		
		/**
		 * In-memory queues filled by the public Add methods and sent front to back by the matching
		 * timer threads. A timer reads the entry at its index and clears the whole list once the
		 * index passes the end. The lists are public, so code outside this class can also change
		 * them.
		 */
		public List <ClassSaveFcws> listOfFCWS= new ArrayList<ClassSaveFcws>();
		public List <ClassSaveGPS> listOfGPS= new ArrayList<ClassSaveGPS>();
		public List <ClassSaveGPSSnap> listOfGPSSnap= new ArrayList<ClassSaveGPSSnap>();

		public List <ClassSaveDCR> listOfDCR= new ArrayList<ClassSaveDCR>();
		public List <ClassSaveCan> listOfCan= new ArrayList<ClassSaveCan>();
		public List <ClassSaveMileage> listOfMileage= new ArrayList<ClassSaveMileage>();	
		public List <ClassSaveLRM> listOfLRM= new ArrayList<ClassSaveLRM>();	
		public List <ClassSaveOBD> listOfOBD= new ArrayList<ClassSaveOBD>();	
		public List <ClassSaveTicket> listOfTicket= new ArrayList<ClassSaveTicket>();
		public List <ClassGPSTempData> listOfGPSData= new ArrayList<ClassGPSTempData>();
		public List <ClassSendTPMS> listOfSendTPMS = new ArrayList<ClassSendTPMS>();
		public List <ClassFCWSTempData> listOfFCWSData= new ArrayList<ClassFCWSTempData>();		
		public List <ClassTPMSTempData> listOfTPMSData= new ArrayList<ClassTPMSTempData>();	
		public List <ClassOBDTempData> listOfOBDData= new ArrayList<ClassOBDTempData>();
		public List <ClassLRMTempData> listOfLRMData= new ArrayList<ClassLRMTempData>();
		public List <ClassSavePTX0x08> listOfPTX0x08Data= new ArrayList<ClassSavePTX0x08>();
		public List <ClassSavePTX0x04> listOfPTX0x04Data= new ArrayList<ClassSavePTX0x04>();
		public List <ClassSaveMaxWin0x08> listOfMaxWin0x08Data= new ArrayList<ClassSaveMaxWin0x08>();
		public List <ClassSaveCanbus0x04> listOfCanbus0x04Data= new ArrayList<ClassSaveCanbus0x04>();
		public List <ClassSaveStation> listOfStation= new ArrayList<ClassSaveStation>();
		public List <ClassSaveStation1> listOfStation1= new ArrayList<ClassSaveStation1>();
		public List <ClassSaveCTSP0x04> listOfCTSP0x04Data= new ArrayList<ClassSaveCTSP0x04>();
		public List <ClassSaveCTSP0x08> listOfCTSP0x08Data= new ArrayList<ClassSaveCTSP0x08>();
		public List <ClassSaveAlarmEnd> listOfAlarmEnd= new ArrayList<ClassSaveAlarmEnd>();
		public List <ClassSaveSendCanbus0x04> listOfSendCanbus0x04Data= new ArrayList<ClassSaveSendCanbus0x04>();

		//Close存檔清空
    private Runnable runCopyCloseData = new Runnable() {
        // Empties CloseVoucherSave.txt without copying it anywhere: a FileWriter opened with
        // append false truncates the file, and writing "" leaves it at length 0. A failure is only
        // logged.
        public void run() {
            try{
                // 使用 FileWriter 將 CloseVoucherSave.txt 內容清空為 ""
                FileWriter mFileWriter;
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            }catch(Exception e){
                Log.d("tony", "close copy error:"+e);
            }
        }
    };

    //CloseUnusual備份搬移
    private Runnable runCopyCloseUnusualData = new Runnable() {
        // Moves CloseVoucherUnusualSave.txt into CloseVoucherUnusualSaveCopy.txt, the file
        // runTimerCloseUnusualDataTest replays. Each line is appended with a CRLF ending, then the
        // source is truncated. If the source cannot be opened, FileReader throws before anything
        // is written, the catch logs it, and neither file changes.
        public void run() {	        		
            try{
                String lineCloseUnusual = "";

                brCloseUnusualCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherUnusualSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineCloseUnusual = brCloseUnusualCopy.readLine();                                                            

                    if(lineCloseUnusual == null)
                        break;

                    // 使用 FileWriter 將 CloseVoucherUnusualSave.txt 內容加入到 CloseVoucherUnusualSaveCopy.txt
                    FileWriter mFileWriter;
                    // A new append-mode FileWriter is opened and closed for each line, so every
                    // line reaches the copy file before the next one is read. If the thread stops
                    // partway, the copy file holds a prefix while the source is still whole, and a
                    // later run appends those lines again.
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt",true);
                    mFileWriter.write(lineCloseUnusual+"\r\n");
                    mFileWriter.close(); 

                }
                brCloseUnusualCopy.close();

                // The source is truncated only after the reader has reached end of file and
                // closed. A read error inside the loop jumps to the catch and skips this step, so
                // the source keeps its lines.
                FileWriter mFileWriter;
                // 使用 FileWriter 將 CloseVoucherUnusualSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close(); 

            }catch(Exception e){
                Log.d("tony", "closeUnusual copy error:"+e);
            }
        }
    };

    //LRM備份搬移
    private Runnable runCopyLRMData = new Runnable() {
        // Same move for LRM: LRMDataSave.txt is appended line by line to LRMDataCopy.txt, which
        // runTimerLRMDataTest replays, and then emptied. runTimerLRM also truncates
        // LRMDataSave.txt when its queue drains.
        public void run() {
            try{
                String lineLRM = "";

                brLRMCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/LRMDataSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineLRM = brLRMCopy.readLine();                                                            

                    if(lineLRM == null)
                        break;

                    // 使用 FileWriter 將 LRMDataSave.txt 內容讀入LRMDataCopy.txt
                    FileWriter mFileWriter;
                    // Append mode keeps lines that earlier moves left in LRMDataCopy.txt and the
                    // replay has not yet sent; new lines go after them.
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopy.txt",true);
                    mFileWriter.write(lineLRM+"\r\n");
                    mFileWriter.close(); 
                }
                brLRMCopy.close();

                FileWriter mFileWriter;
                // 使用 FileWriter 將  LRMDataSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();                    
            }catch(Exception e){                            
                Log.d("tony","lrm copy error:"+e);
            }
        }
    };

    //OBD備份搬移
    private Runnable runCopyOBDData = new Runnable() {
        // Moves OBDDataSave.txt into OBDDataCopy.txt, the file runTimerOBDDataTest replays, then
        // empties the save file. runTimerOBD truncates the same save file when its queue drains
        // and isCanDeleteOBDData allows it.
        public void run() {
            try{
                String lineOBD = "";

                brOBDCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/OBDDataSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineOBD = brOBDCopy.readLine();                                                            

                    if(lineOBD == null)
                        break;

                    // 使用 FileWriter 將 OBDDataSave.txt 內容讀入OBDDataCopy.txt
                    FileWriter mFileWriter;
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataCopy.txt",true);
                    mFileWriter.write(lineOBD+"\r\n");
                    mFileWriter.close(); 
                }
                brOBDCopy.close();

                FileWriter mFileWriter;
                // 使用 FileWriter 將  OBDDataSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();                    
            }catch(Exception e){                            
                Log.d("tony","obd copy error:"+e);
            }
        }
    };


    private GlobalVariable globalVariable;

    private Runnable runSendClose = new Runnable() {
        // Uploads the offline close-voucher records in one request. It moves
        // SendVoucherRecord1.txt into SendVoucherRecordCopy1.txt, joins every copy-file line whose
        // VPKUUID is not "0" into SendCloseData, and posts that body with up to 20 tries.
        // globalVariable.isCanSendCloseData is false while this runs and is set back to true on
        // every exit path, and that is what lets StartSendClose start the next run.
        public void run() {
            // The marker call runs on its own thread, so the copy and upload below do not wait for
            // it.
            Thread mThread_RecordSendClose = new Thread(runRecordSendClose);
            mThread_RecordSendClose.start();

            if(globalVariable.isCanSendCloseData){
                globalVariable.isCanSendCloseData = false;
            }

            // strDate is the upload time put into each record. When the clock has not been
            // confirmed, the date comes from strTodayDate and only the time comes from the device:
            // the text after the first space of the formatted value. The result keeps the
            // yyyy-MM-dd HH:mm:ss shape with strTodayDate in front.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            String strDate = "";
            if(globalVariable.isDateCorrect){
                strDate = sdf.format(dt.getTime());
            }else{
                strDate = globalVariable.strTodayDate + " " + (sdf.format(dt.getTime())).substring((sdf.format(dt.getTime())).indexOf(" ") + 1);
            }

            try{
                // Pending records are appended to the copy file before the source is cleared.
                // Records written since the last run therefore join any that a failed upload left
                // in the copy file, and all of them go out together.
                brSendCloseCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendVoucherRecord1.txt"));

                String copyLine = "";

                while((copyLine = brSendCloseCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brSendCloseCopy.close();
            }catch (Exception ex){
                Log.d("robin", "Send close copy error:" + ex);
            }

            try {
                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecord1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("robin", "SendVoucherRecord error:" + e);
            }

            // Every branch of the pass below sets isRunningSendClose to false, the catch included,
            // so the loop body runs once per call of run.
            boolean isRunningSendClose = true;
            int iCount = 0;

            while(isRunningSendClose){
                String copyLine = "";

                if(!SendCloseData.equals("")){
                    SendCloseData = "";
                }

                // A marker call is made at the start of the pass, again on its own thread.
                Thread mThread_RecordSendCloseWhile = new Thread(runRecordSendCloseWhile);
                mThread_RecordSendCloseWhile.start();

                try {
                    brSendClose = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt"));

                    while ((copyLine = brSendClose.readLine()) != null) {
                        // iCount counts every line read, including lines skipped for VPKUUID "0",
                        // so the ";" separator is added before every line after the first one
                        // read.
                        if(iCount > 0){
                            SendCloseData += ";";
                        }

                        // record layout: empID,openDateTime,route,direction,openTotalKM,closeTotalKM,VPKUUID,closeTime
                        strOpenempID = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenDateTime = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenRoute = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenDirection = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strOpenTotalKM = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strCloseTotalKM = copyLine.substring(0, copyLine.indexOf(","));

                        copyLine = copyLine.substring(copyLine.indexOf(",") + 1);
                        strVPKUUID = copyLine.substring(0, copyLine.indexOf(","));

                        // strCloseTime takes everything after the seventh comma, so a close time
                        // that contains a comma stays whole. A line with fewer than seven commas
                        // makes substring throw; the catch below then records the exception and
                        // ends the pass.
                        strCloseTime = copyLine.substring(copyLine.indexOf(",") + 1);

                        // Each kept record becomes 20 comma fields: VPKUUID, the bus number from
                        // the config, employee, route, direction, open time, close time, open km,
                        // the upload time strDate, close km, and ten "0" fields. For example,
                        // three lines with the middle one skipped give "rec1;;rec3".
                        if(!strVPKUUID.equals("0")){
                            SendCloseData += strVPKUUID + "," + globalVariable.clsConfig.cfgEMMC.strBusNo + "," + strOpenempID + "," + strOpenRoute + "," + strOpenDirection + "," + strOpenDateTime + "," + strCloseTime + "," + strOpenTotalKM + "," + strDate + "," + strCloseTotalKM + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0" + "," + "0";
                        }

                        iCount += 1;
                    }

                    // iCount above 0 with an empty SendCloseData means every line had VPKUUID "0".
                    // That branch clears the copy file without any upload and records a Finish1
                    // marker.
                    if(iCount > 0){
                        if(!SendCloseData.equals("")){
                            Thread mThread_RecordSendCloseStart = new Thread(runRecordSendCloseStart);
                            mThread_RecordSendCloseStart.start();

                            Log.d("robin", "Send Close Data:" + SendCloseData );

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("OfflineString", SendCloseData ));

                            Log.d("robin", "Send Close params:" + params );

                            String strXML = null;
                            int iTryCount = 0;

                            // retry the upload up to 20 times, waiting 12 seconds after each attempt
                            while(strXML == null && iTryCount < 20){
                                strXML = globalVariable.GetNewTCWebService("MDT_Voucher.asmx/CloseVoucherOffline_20210726", params);
                                if(strXML == null){
                                    iTryCount += 1;
                                }
                                // The wait also follows a successful attempt, so even a first-try
                                // success spends 12 seconds here; twenty failures take at least
                                // 240 seconds.
                                globalVariable.Sleep(12000);
                            }

                            // iTryCount goes past 19 only when all twenty calls returned null. The
                            // copy file is then kept, so the next StartSendClose sends the same
                            // records together with any new ones.
                            if(iTryCount > 19){
                                if(isRunningSendClose){ isRunningSendClose = false; }
                                if(!globalVariable.isCanSendCloseData){
                                    globalVariable.isCanSendCloseData = true;
                                }

                                Thread mThread_RecordSendCloseTimeOut = new Thread(runRecordSendCloseTimeOut);
                                mThread_RecordSendCloseTimeOut.start();
                            }else{
                                // On success the copy file is cleared, so the uploaded records are
                                // not sent again.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt",false);
                                mFileWriter.write("");
                                mFileWriter.close();

                                if(isRunningSendClose){ isRunningSendClose = false; }
                                if(!globalVariable.isCanSendCloseData){
                                    globalVariable.isCanSendCloseData = true;
                                }

                                Thread mThread_RecordSendCloseFinish = new Thread(runRecordSendCloseFinish);
                                mThread_RecordSendCloseFinish.start();
                            }

                            brSendClose.close();
                        }else{
                            FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt",false);
                            mFileWriter.write("");
                            mFileWriter.close();

                            if(isRunningSendClose){ isRunningSendClose = false; }
                            if(!globalVariable.isCanSendCloseData){
                                globalVariable.isCanSendCloseData = true;
                            }

                            Thread mThread_RecordSendCloseFinish1 = new Thread(runRecordSendCloseFinish1);
                            mThread_RecordSendCloseFinish1.start();
                        }
                    }else{
                        if(isRunningSendClose){ isRunningSendClose = false; }
                        if(!globalVariable.isCanSendCloseData){
                            globalVariable.isCanSendCloseData = true;
                        }

                        Thread mThread_RecordSendCloseFinish2 = new Thread(runRecordSendCloseFinish2);
                        mThread_RecordSendCloseFinish2.start();
                    }
                } catch(Exception ex) {
                    // A failure to open or parse the copy file ends the pass with the flag
                    // restored and the exception text recorded; the copy file is left as it is for
                    // the next run.
                    if(isRunningSendClose){ isRunningSendClose = false; }
                    if(!globalVariable.isCanSendCloseData){
                        globalVariable.isCanSendCloseData = true;
                    }

                    SendCloseDataException = ex + "";
                    Thread mThread_RecordSendCloseException = new Thread(runRecordSendCloseException);
                    mThread_RecordSendCloseException.start();
                }
            }
        }
    };
    private Runnable runCopyAlarmEndData = new Runnable() {
        // Moves AlarmEndData.txt into AlarmEndDataCopy.txt, the file runTimerAlarmEndDataTest
        // replays, then truncates the source. runTimerAlarmEnd truncates the same source file when
        // its queue drains and isCanDeleteAlarmEndData allows it.
        public void run() {
            String copyLine = "";

            try {
                brAlarmEndCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/AlarmEndData.txt"));

                while((copyLine = brAlarmEndCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brAlarmEndCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "AlarmEnd copy error:" + ex);
            }
        }
    };
    private Runnable runCopyTPMSData = new Runnable() {
        // Moves TPMSDataSave.txt into TPMSDataCopy.txt for runTimerTPMSDataTest and then empties
        // the save file. runTimerSendTPMS truncates the same save file when its queue drains.
        public void run() {
            String copyLine = "";

            try {
                brTPMSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/TPMSDataSave.txt"));

                while((copyLine = brTPMSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brTPMSCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "tpms copy error:" + ex);
            }
        }
    };
    private Runnable runCopyFCWSData = new Runnable() {
        // Moves FCWSDataSave.txt into FCWSDataCopy.txt for runTimerFCWSDataTest and empties the
        // source. runTimerFCWS also truncates FCWSDataSave.txt when its queue drains and
        // isCanDeleteFCWSData is true.
        public void run() {
            String copyLine = "";

            try {
                brFCWSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/FCWSDataSave.txt"));

                while((copyLine = brFCWSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brFCWSCopy.close();
                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "fcws copy error:" + ex);
            }
        }
    };
    private Runnable runCopyMileageData = new Runnable() {
        // Moves MileageData.txt into MileageDataCopy.txt for runTimerMileageDataTest and empties
        // the source. runTimerMileage truncates the same file when its queue drains and
        // isCanDeleteMileageData is true.
        public void run() {
            String copyLine = "";

            try {
                brMileageCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/MileageData.txt"));

                while((copyLine = brMileageCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brMileageCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "mileage copy error:" + ex);
            }
        }
    };
    private Runnable runCopyCanData = new Runnable() {
        // Moves CanData1.txt into CanDataCopy.txt for runTimerCanDataTest and empties the source;
        // runTimerCan truncates CanData1.txt when its queue drains.
        public void run() {
            String copyLine = "";

            try {
                brCanCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CanData1.txt"));

                while((copyLine = brCanCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
            }

                brCanCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanData1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "can copy error:" + ex);
            }
        }
    };
    private Runnable runCopyDCRData = new Runnable() {
        // Moves DCRData.txt into DCRDataCopy.txt for runTimerDCRDataTest and empties the source;
        // runTimerDCR truncates DCRData.txt when its queue drains.
        public void run() {
            String copyLine = "";

            try {
                brDCRCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/DCRData.txt"));

                while((copyLine = brDCRCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brDCRCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "dcr copy error:" + ex);
            }
        }
    };

    private Runnable runCopyGPSData = new Runnable() {
        // Moves GPSData.txt under /mnt/sdcard into GPSDataCopy.txt for runTimerGPSDataTest and
        // empties it. GetEMMCGPSData reads a GPSData.txt in the local_storage folder instead,
        // which this copy does not touch.
        public void run() {
            String copyLine = "";

            try {
                brGPSCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSData.txt"));

                while((copyLine = brGPSCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brGPSCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "gps copy error:" + ex);
            }
        }
    };

    private Runnable runCopyGPSSnapData = new Runnable() {
        // Moves GPSSnapData.txt into GPSSnapDataCopy.txt for runTimerGPSSnapDataTest and empties
        // the source; runTimerGPSSnap truncates the same source when its queue drains.
        public void run() {
            String copyLine = "";

            try {
                brGPSSnapCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSSnapData.txt"));

                while((copyLine = brGPSSnapCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brGPSSnapCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();
            } catch(Exception ex) {
                Log.d("robin", "GPSSnap copy error:" + ex);
            }
        }
    };

    private Runnable runCopyStationData1 = new Runnable() {
        // Moves StationData1.txt into StationDataCopy1.txt for runTimerStationDataTest1. It logs
        // with the same text as the Station copy, so a log line alone does not show which of the
        // two failed.
        public void run() {
            String copyLine = "";

            try {
                brStationCopy1 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationData1.txt"));

                while((copyLine = brStationCopy1.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy1.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brStationCopy1.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "Station copy error:" + ex);
            }
        }
    };

    private Runnable runCopyStationData = new Runnable() {
        // Moves StationData.txt into StationDataCopy.txt for runTimerStationDataTest and empties
        // the source; runTimerStation truncates StationData.txt when its queue drains.
        public void run() {
            String copyLine = "";

            try {
                brStationCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationData.txt"));

                while((copyLine = brStationCopy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brStationCopy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "Station copy error:" + ex);
            }
        }
    };

    private Runnable runCopySendCanbus0x04Data = new Runnable() {
        // Moves SendCanbus0x04Data.txt into SendCanbus0x04DataCopy.txt for
        // runTimerSendCanbus0x04DataTest and empties the source.
        public void run() {
            String copyLine = "";

            try {
                brSendCanbus0x04Copy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendCanbus0x04Data.txt"));

                while((copyLine = brSendCanbus0x04Copy.readLine()) != null){
                    FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt", true);
                    mFileWriter.write(copyLine + "\r\n");
                    mFileWriter.close();
                }

                brSendCanbus0x04Copy.close();

                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04Data.txt",false);
                mFileWriter.write("");
                mFileWriter.close();

            } catch(Exception ex) {
                Log.d("robin", "SendCanbus0x04 copy error:" + ex);
            }
        }
    };
	private Runnable runRecordSendCloseFinish2 = new Runnable() {
		// Posts a marker to the RecordSpeeding endpoint: emp_ID is the bus number plus
		// "/runSendCloseFinish2", bus_no is the bus number, and Speed is always "0". It runs when
		// the copy file had no lines at all. The call is skipped while isConnecting is above 1,
		// and its answer is neither checked nor retried.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish2"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseFinish1 = new Runnable() {
		// Marker for a pass whose lines all had VPKUUID "0" and whose copy file was cleared
		// without an upload; it is skipped while isConnecting is above 1.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish1"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseFinish = new Runnable() {
		// Marker for a successful close upload, sent after the copy file has been cleared; it is
		// skipped while isConnecting is above 1.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseFinish"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseTimeOut = new Runnable() {
		// Marker for twenty failed upload attempts; the copy file is kept for the next
		// StartSendClose. It is skipped while isConnecting is above 1.
		public void run() {
	    	
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseTimeOut"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1) 
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseStart = new Runnable() {
		// Marker sent on its own thread just before the upload request is built; it is skipped
		// while isConnecting is above 1.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseStart"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendCloseWhile = new Runnable() {
		// Marker for the start of each pass of the send loop; runSendClose starts it before it
		// opens the copy file.
		public void run() {
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseWhile"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	private Runnable runRecordSendClose = new Runnable() {
		// Marker for the start of runSendClose, sent before the save file is copied.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendClose"));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};

	private Runnable runRecordSendCloseException = new Runnable() {
		// Marker for a pass that threw. The exception text from SendCloseDataException follows
		// "/runSendCloseException/" in emp_ID. The field is set before this thread starts, so the
		// marker carries that pass's exception.
		public void run() {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
    	    param.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/runSendCloseException/" + SendCloseDataException));
    	    param.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
    	    param.add(new BasicNameValuePair("Speed", "0"));
    	    if (globalVariable.isConnecting <= 1)
    	    globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding", param);
		}
	};
	



	private Runnable runTimerCloseUnusualDataTest = new Runnable() {
		// Replays CloseVoucherUnusualSaveCopy.txt one line per pass. It sends the first line as an
		// abnormal-voucher record unless that line belongs to the current voucher, then rewrites
		// the file without that line. Passes repeat every 2 seconds until the file is empty or
		// missing.
		public void run() {
			while (isRunningCloseUnusual) {
				try {
					
					brCloseUnusual = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt"));
					lineCloseUnusual = "";
					strLineCloseUnusual = "";
					lineCloseUnusual = brCloseUnusual.readLine();
					// The first field of a line is the voucher ID; the current voucher is not sent
					if (lineCloseUnusual != null && !lineCloseUnusual.substring(0, lineCloseUnusual.indexOf(",")).equals(globalVariable.strVoucherID)) {
						
						strXMLCloseUnusualData = null;
							List<NameValuePair> param1 = new ArrayList<NameValuePair>();

				    	    // VOUCHER_CHECKOUT and MDT_DATE both receive this send time rather
				    	    // than a value from the line; it is built the same way as in
				    	    // runSendClose.
				    	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				            Date dt = new Date();
				            String strDate = "";
				            if (globalVariable.isDateCorrect)
				            	strDate = sdf.format(dt.getTime());
				            else
				            	strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
				            try {
				            	
				            	// The line holds 17 comma fields: voucher ID, VPK, DETSCD, AFTTM,
				            	// abnormal type, note, people, then count and amount pairs for
				            	// tickets, mutil, tokens and other, then PGNUMD, and TIKRED as the
				            	// rest of the line. A line with fewer commas throws here; the
				            	// catch only sleeps 2 seconds, and the rewrite below still removes
				            	// the line.
				            	strLineCloseUnusual = lineCloseUnusual.substring(lineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VPK", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_DETSCD", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_CHECKOUT", strDate));
				            	param1.add(new BasicNameValuePair("MDT_DATE", strDate));
				            	param1.add(new BasicNameValuePair("VOUCHER_AFTTM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_TYPE", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_Note", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("ABNORMAL_PEOPLE", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TICKETS_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TICKETS_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_MUTIL_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_MUTIL_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TOKENS_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_TOKENS_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_OTHER_NUM", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_OTHER_AMOUNT", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	strLineCloseUnusual = strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1);
				            	param1.add(new BasicNameValuePair("VOUCHER_PGNUMD", strLineCloseUnusual.substring(0, strLineCloseUnusual.indexOf(","))));
				            	param1.add(new BasicNameValuePair("VOUCHER_TIKRED", strLineCloseUnusual.substring(strLineCloseUnusual.indexOf(",") + 1)));
				            	
				            	// While isShutdown is set the record is built but not sent, and
				            	// the rewrite below still removes the line.
				            	if (!globalVariable.isShutdown)
				            	while(strXMLCloseUnusualData == null){
				            		Log.d("jdoe", "CloseUnusualData while");
				            		// Retry loop shared by most senders here. With isConnecting at
				            		// 0 or 1 it calls the service: null raises isConnecting and
				            		// waits 10 s, and any other answer ends the loop, resetting
				            		// isConnecting to 0 unless it was "repeat". Above 1 it only
				            		// waits 120 s, so after two straight failures (0 to 1 to 2) it
				            		// waits until another sender's success sets isConnecting back
				            		// to 0.
				            		if (globalVariable.isConnecting <= 1) {
				            			strXMLCloseUnusualData = globalVariable.GetGPSWebService("MDT_Voucher.asmx/AbnormalVoucher", param1);
				            			
				            			if (strXMLCloseUnusualData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);		
										} else {
											if (strXMLCloseUnusualData == null) {
				            					globalVariable.isConnecting++;
				            					Thread.yield();
				            					globalVariable.SleepMain(10000);
				            				} else {
				            					globalVariable.isConnecting = 0;
				            					Thread.yield();
				            					globalVariable.SleepMain(2000);
				            				}
										}
				            			
				            		} else {
		            					Thread.yield();
			            				globalVariable.SleepMain(120000);
		            				}
				            	}
				            } catch (Exception e) {
				            	globalVariable.SleepMain(2000);
				            }
						
					}
					
					// Copy the remaining lines to the temp file and put it in place of the saved file
					lineCloseUnusual = brCloseUnusual.readLine();
					// lineCloseUnusual now holds the second line. If it exists, it and every later
					// line go to the temp file, which the first write truncates and the rest
					// append to, and renameTo puts the temp file in place of the copy file without
					// the first line. If it does not exist, the copy file is emptied and the flag
					// is cleared, which ends the thread after this pass.
					if (lineCloseUnusual != null) {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp", false);
		                mFileWriter.write(lineCloseUnusual + "\r\n");
		                mFileWriter.close();
						while ( (lineCloseUnusual = brCloseUnusual.readLine()) != null) {
							FileWriter mFileWriter1 = new FileWriter("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp", true);
							mFileWriter1.write(lineCloseUnusual + "\r\n");
			                mFileWriter1.close();
						}
						tempCloseUnusualFile.renameTo(CloseUnusualFile);
					} else {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt", false);
		                mFileWriter.write("");
		                mFileWriter.close();
						isRunningCloseUnusual = false;
					}
					brCloseUnusual.close();
				} catch (FileNotFoundException fnfe) {
					// A missing copy file ends the loop just as an empty one does.
					isRunningCloseUnusual = false;
				} catch (Exception ex) {
		          	Log.d("jdoe", "closeUnusual test error:" + ex);
				}
				// The 2-second pause follows every pass, including the last one, before the flag
				// is tested again.
				globalVariable.Sleep(2000);
			}
		}
	};

	/* 
	 * Background timer tasks that replay saved close-voucher lines and upload
	 * saved OBD and TPMS records to the server.
	 */
	
	private Runnable runTimerCloseDataTest = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			// Same one-line-per-pass replay for CloseVoucherSaveCopy.txt, sending each record as a
			// close voucher through GetGPSTCWebService. LoadTempData empties this copy file at the
			// end of its run, so only lines written to it after that point are replayed.
			while(isRunningClose)
			{
				try
				{
					brClose = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt"));
					lineClose = "";
					strLineClose = "";
					
					lineClose = brClose.readLine();

					if(lineClose != null)
					{
						// The first field is a voucher ID. A line for the voucher in
						// globalVariable.strVoucherID is not sent, but the rewrite below still
						// leaves it out of the file.
						if(!(lineClose.substring(0, lineClose.indexOf(",")).equals(globalVariable.strVoucherID)))
						{
							strXMLCloseData = null;
							List<NameValuePair> params = new ArrayList<NameValuePair>();

							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
							Date date = new Date();
							String strDate = "";
							if(globalVariable.isDateCorrect)
							{
								strDate = dateFormat.format(date.getTime());
							}
							else
							{
								strDate = globalVariable.strTodayDate + " " + 
										dateFormat.format(date.getTime()).substring(dateFormat.format(date.getTime()).indexOf(" ") + 1);
							}

							try
							{
								// 14 comma fields: voucher ID, vpk, DETSCD, signout mileage, count
								// and amount pairs for tickets, mutil, tokens and other, pgnumd,
								// and tikred as the rest of the line. signout_time is the send
								// time strDate, inserted between DETSCD and the mileage rather
								// than read from the line.
								strLineClose = lineClose.substring(lineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("vpk",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("VOUCHER_DETSCD",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("signout_time",strDate));

								params.add(new BasicNameValuePair("signout_mileage",strLineClose.substring(0, strLineClose.indexOf(","))));
								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tickets_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tickets_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("mutil_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("mutil_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tokens_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("tokens_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("other_num",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("other_amount",strLineClose.substring(0, strLineClose.indexOf(","))));

								strLineClose = 
										strLineClose.substring(strLineClose.indexOf(",") + 1);
								params.add(new BasicNameValuePair("pgnumd",strLineClose.substring(0, strLineClose.indexOf(","))));
								params.add(new BasicNameValuePair("tikred",strLineClose.substring(strLineClose.indexOf(",") + 1)));



								if(!globalVariable.isShutdown)
								{
									while(strXMLCloseData == null)
									{
										Log.d("devtag","CloseData while");
										// Offline first: above one failure it waits 120 s without
										// calling, so this loop depends on another sender's
										// success to reset isConnecting.
										if(globalVariable.isConnecting > 1)
										{
											Thread.yield();
											globalVariable.SleepMain(120000);

										}
										else
										{
											strXMLCloseData = globalVariable.GetGPSTCWebService("MDT_Voucher.asmx/CloseVoucher", params);

											// "repeat" ends the loop without resetting
											// isConnecting; a null answer adds one failure and
											// retries after 10 s.
											if(strXMLCloseData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
											}
											else if(strXMLCloseData == null)
											{
												globalVariable.isConnecting++;
												Thread.yield();
												globalVariable.SleepMain(10000);
											}
											else
											{
												globalVariable.isConnecting = 0;
												Thread.yield();
												globalVariable.SleepMain(2000);
											}
										}
									}
								}
							}
							catch (Exception ex)
							{
								globalVariable.SleepMain(2000);
							}
						}	
					}

					// Copy the remaining lines into the temp file and replace the saved file with it
					lineClose = brClose.readLine();
					
					// A second line means more records remain: they are copied to the temp file,
					// which then replaces the copy file. Otherwise the copy file is emptied and
					// isRunningClose cleared, which ends this thread.
					if(lineClose != null)
					{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp",false);
						mFileWriter.write(lineClose + "\r\n");
						mFileWriter.close();	

						while(true)
						{
							lineClose = brClose.readLine();
							if(lineClose != null)
							{
								mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp",true);
								mFileWriter.write(lineClose + "\r\n");
								mFileWriter.close();	
							}
							else
							{
								tempCloseFile.renameTo(CloseFile);
								break;
							}
						}
					}
					else
					{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt",false);
						mFileWriter.write("");
						mFileWriter.close();
						isRunningClose = false;
					}					

					brClose.close();
				}
				catch (FileNotFoundException e) 
				{
					// A missing copy file ends the thread; StartClose raises the flag again before
					// it starts new threads.
					isRunningClose = false;
				}					
				catch (Exception ex)
				{
					Log.d("devtag","close test error:" + ex);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	private Runnable runTimerOBD = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			// List timer for listOfOBD, woken every 10 seconds. Each pass sends at most the entry
			// at OBDiIndex through GetOBDTCWebService and advances the index on any non-null
			// answer. Once the index passes the end, the list is cleared and OBDDataSave.txt is
			// truncated if isCanDeleteOBDData allows it. Example: with 3 entries, OBDiIndex
			// reaches 3 after three passes, 3 - 1 >= 3 fails, and the fourth pass clears the list.
			while(isRunning)
			{
				Log.d("devtag","obd temp on");
				try
				{
					// isUpdateOBD is set before the send and cleared on each path that ends it, so
					// a later pass does not start a new send while this one is still retrying.
					if(!isUpdateOBD )
					{
						if(listOfOBD.size() > 0)
						{
							if((listOfOBD.size() - 1) >= OBDiIndex)
							{
								Log.d("devtag","obd temp update");
								isUpdateOBD = true;
								strXMLOBD = null;
								
								while(strXMLOBD == null)
								{
									if(globalVariable.isConnecting > 1)
									{
										// Offline with more than 200 unsent entries: the backlog
										// is dropped, "reset" ends the send loop, and
										// isCanDeleteOBDData turns false, so the drain branch
										// below leaves OBDDataSave.txt as it is. Nothing in this
										// class sets that flag back to true. With 200 or fewer
										// entries, the loop waits 120 seconds and checks again.
										if(listOfOBD.size() > 200)
										{
											strXMLOBD = "reset"; 
											
											listOfOBD.clear();
											OBDiIndex = 0;
											globalVariable.isCanDeleteOBDData = false;
											isUpdateOBD = false;
										}
										
										Thread.yield();
										// The 120-second wait also follows a drop, so the loop
										// exits only after this sleep.
										globalVariable.SleepMain(120000);
	
									}
									else
									{
										strXMLOBD = globalVariable.GetOBDTCWebService("MDT_OBDII.asmx/InsertOBDII",
													listOfOBD.get(OBDiIndex).SaveOBDParams);
										if(strXMLOBD == "repeat")
										{
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateOBD = false;
											OBDiIndex = OBDiIndex + 1;
										}
										else if(strXMLOBD == null)
										{
											globalVariable.isConnecting++;
											Thread.yield();
											globalVariable.SleepMain(10000);
										}
										else
										{
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateOBD = false;
											OBDiIndex = OBDiIndex + 1;
										}
									}
								}			
							}
							else
							{		
								// Drain: the list is emptied and the index restarts at 0, so
								// entries added afterwards are sent from the front again.
								listOfOBD.clear();
								OBDiIndex = 0;
								
								if(globalVariable.isCanDeleteOBDData)
								{
									try {
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataSave.txt",false);
										mFileWriter.write("");
										mFileWriter.close();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}	
							}
						}
					}
				}			
				catch (Exception ex)
				{
				}
				
				Thread.yield();
				globalVariable.Sleep(10000);
			}			
		}
	};
	
	private Runnable runTimerSendTPMS = new Runnable() 
	{ 
		@Override
		public void run() 
		{
			// Same list timer for listOfSendTPMS through GetTPMSTCWebService; on drain it
			// truncates TPMSDataSave.txt when isCanDeleteTPMSData allows. CheckTPMSSize also
			// clears this list above 400 entries without changing TPMSiIndex.
			while(isRunning)
			{
				Log.d("devtag","tpms temp on");
				try
				{
					if(!isUpdateTPMS )
					{
						if(listOfSendTPMS.size() > 0)
						{
							if((listOfSendTPMS.size() - 1) >= TPMSiIndex)
							{
								Log.d("devtag","tpms temp update");
								isUpdateTPMS = true;
								strXMLTPMS = null;
								
								while(strXMLTPMS == null)
								{
									if(globalVariable.isConnecting > 1)
									{
										// More than 200 entries while offline: the backlog is
										// dropped and isCanDeleteTPMSData turns false, so
										// TPMSDataSave.txt is not truncated on the next drain.
										if(listOfSendTPMS.size() > 200)
										{
											strXMLTPMS = "reset";
											listOfSendTPMS.clear();
											TPMSiIndex = 0;
											globalVariable.isCanDeleteTPMSData = false;
											isUpdateTPMS = false;
										}
										
										Thread.yield();
										globalVariable.SleepMain(120000);

									}
									else
									{
										strXMLTPMS = globalVariable.GetTPMSTCWebService(
												"MDT_TPMS.asmx/InsertTPMS_XML",
												listOfSendTPMS.get(TPMSiIndex).SendTpmsParams
				       	                        );
										if(strXMLTPMS == "repeat")
										{
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateTPMS = false;
											TPMSiIndex = TPMSiIndex + 1;
										}
										else if(strXMLTPMS == null)
										{
											globalVariable.isConnecting++;
											Thread.yield();
											globalVariable.SleepMain(10000);
										}
										else
										{
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											isUpdateTPMS = false;
											TPMSiIndex = TPMSiIndex + 1;
										}
									}
								}									
							}
							else
							{
								// Every entry answered: the list is emptied, and the save file is
								// truncated only when isCanDeleteTPMSData is still true.
								listOfSendTPMS.clear();
								TPMSiIndex = 0;
								
								if(globalVariable.isCanDeleteTPMSData)
								{
									try {
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataSave.txt",false);
										mFileWriter.write("");
										mFileWriter.close();
									} catch (IOException e) {
										e.printStackTrace();
									}

								}	
							}
						}
					}
				}			
				catch (Exception ex)
				{

				}
				
				Thread.yield();
				globalVariable.Sleep(10000);
			}
		}
	};

	
	



	
	
	private Runnable runTimerAlarmEndDataTest = new Runnable()  {
		public void run() {
			// Replays AlarmEndDataCopy.txt in batches. Each pass sends lines until ten have been
			// answered, then keeps the lines after the batch in the copy file. Example: 25 lines
			// go out as 10, 10 and 5 over three passes; on the third the reader hits end of file,
			// the file is emptied and the thread ends.
			while(isRunningAlarmEnd)
			{
				try {
					brAlarmEnd = new BufferedReader(new FileReader("/mnt/sdcard/BMS/AlarmEndDataCopy.txt"));
					lineAlarmEnd = "";
					strLineAlarmEnd = "";
					while ((lineAlarmEnd = brAlarmEnd.readLine()) != null) {
			    		strXMLAlarmEndData = null;		    	    	

						List<NameValuePair> SendParams = new ArrayList<NameValuePair>();
						
						try {
							// 11 comma fields in order: bus_no, emp_ID, alarm_item,
							// Alarm_Datetime, alarm_value, Alarm_Datetime_end, alarm_value_end,
							// latitude, longitude, vpk, and speed_limit as the rest of the line. A
							// line with fewer commas throws, is not counted, and the catch sleeps
							// 2 seconds.
							SendParams.add(new BasicNameValuePair("bus_no",lineAlarmEnd.substring(0,lineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = lineAlarmEnd.substring(lineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("emp_ID",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_item",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("Alarm_Datetime",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_value",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("Alarm_Datetime_end",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
							SendParams.add(new BasicNameValuePair("alarm_value_end",strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
							
							
							
							strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("latitude", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));

	                        strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("longitude", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));
	                        
	                        
	                        strLineAlarmEnd = strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1);
	                        SendParams.add(new BasicNameValuePair("vpk", strLineAlarmEnd.substring(0,strLineAlarmEnd.indexOf(","))));

	                        SendParams.add(new BasicNameValuePair("speed_limit", strLineAlarmEnd.substring(strLineAlarmEnd.indexOf(",")+1)));
	                        
                    		if(!globalVariable.isShutdown)
                    		{
	                        	while(strXMLAlarmEndData == null)
	                        	{
	                        		Log.d("BmsLog", "AlarmEndData while");
	                        		// Same isConnecting rule as the other senders: it calls at 0
	                        		// or 1 failures and otherwise waits 120 seconds for another
	                        		// sender's success.
	                        		if(globalVariable.isConnecting<=1)
	                				{
	                        			strXMLAlarmEndData = globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", SendParams);
	                        			if(strXMLAlarmEndData == "repeat")
	                    				{
	                						Thread.yield();
	                    					globalVariable.SleepMain(2000);
	                    					iSendAlarmEnd++;
	                    				}
	                        			else if(strXMLAlarmEndData == null)
	                        			{
	                        				globalVariable.isConnecting++;
		                					Thread.yield();
	                        				globalVariable.SleepMain(10000);
	                        			}
	                        			else
	                        			{
	                        				//success
	                        				globalVariable.isConnecting = 0;
		                					Thread.yield();
	                        				globalVariable.SleepMain(2000);
	                        				iSendAlarmEnd++;
	                        				
	                        			}
	                				}
	                        		else
	                    			{
	                        			Thread.yield();
	                					globalVariable.SleepMain(120000);
	                    			}
	                        	}
                    		}
						}
						catch(Exception ex)
                   			{
                   				globalVariable.SleepMain(2000);
                   			}
						
						// Ten answered lines end the batch; lines that threw or were skipped
						// during shutdown do not count toward the ten.
						if(iSendAlarmEnd == 10)
						{		
							break;
						}
					}
					// The read after the batch decides what happens to the file. A line here means
					// the batch stopped at 10 with more to send, so the counter resets and this
					// line plus the rest become the new copy file. null means the reader reached
					// the end, so the file is emptied and the loop ends; in that case the counter
					// keeps its value, which no longer matters because the thread stops.
					if((lineAlarmEnd = brAlarmEnd.readLine()) != null)
					{
						if(iSendAlarmEnd > 0){
							iSendAlarmEnd = ToZero;
							//回去新的分頁使用
						}
						
						////////暫存檔在分頁//////////////////////
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write(lineAlarmEnd+"\r\n");
					    outTemp.close();
					    // Only lines read after the batch ended are written back; every line read
					    // during the batch, whether sent or not, is left out of the new file.
					    while ((lineAlarmEnd = brAlarmEnd.readLine()) != null) {
					    	
					    	FileWriter fstreamTemp2 = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp",true);
						    BufferedWriter outTemp2 = new BufferedWriter(fstreamTemp2); 
						    outTemp2.write(lineAlarmEnd+"\r\n");
						    outTemp2.close();
						    
					    } 
					    tempAlarmEndFile.renameTo(AlarmEndFile);
					}
					else
					{
						//都送完清空檔案
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/AlarmEndDataCopy.txt",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write("");
					    outTemp.close();
					    isRunningAlarmEnd = false;
					}
			    	brAlarmEnd.close();	  
			    	
				} catch (FileNotFoundException e) {
					// A missing copy file ends the thread, the same as an emptied one.
					isRunningAlarmEnd = false;
				}
				catch (Exception ex) {
					Log.d("BmsLog", "AlarmEnd test error:"+ex);
                }
				
				globalVariable.Sleep(2000);
			}	  
		}
	};
	
	private Runnable runTimerAlarmEnd = new Runnable()  {
		public void run() {
			// List timer for listOfAlarmEnd through GetNewTCWebService. It sends one entry per
			// 10-second pass when not shutting down, and on drain it truncates AlarmEndData.txt if
			// isCanDeleteAlarmEndData allows.
			while(isRunning)
			{
				Log.d("BmsLog", "AlarmEnd temp on");
				try{
					Log.d("BmsLog", "isUpdateAlarmEnd:"+isUpdateAlarmEnd);
					if(!isUpdateAlarmEnd){
						Log.d("BmsLog", "listOfAlarmEnd.size:"+listOfAlarmEnd.size());
						if(listOfAlarmEnd.size()>0)
						{
							Log.d("BmsLog", "AlarmEndiIndex:"+AlarmEndiIndex);
							if(listOfAlarmEnd.size()-1 >= AlarmEndiIndex)
							{
								Log.d("BmsLog", "AlarmEnd temp update");
								isUpdateAlarmEnd = true;
								strXMLAlarmEnd = null;
								
								if(!globalVariable.isShutdown)
	                    		{
		                        	while(strXMLAlarmEnd == null)
		                        	{
		                        		if(globalVariable.isConnecting<=1)
		                				{
		                        			strXMLAlarmEnd = globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", listOfAlarmEnd.get(AlarmEndiIndex).SaveAlarmEndParams);
		                        			if(strXMLAlarmEnd == "repeat")
		                    				{
		                						Thread.yield();
		                    					globalVariable.SleepMain(2000);
		                    					isUpdateAlarmEnd = false;
		                    					AlarmEndiIndex++;
		                    				}
		                        			else if(strXMLAlarmEnd == null)
		                        			{
		                        				globalVariable.isConnecting++;
			                					Thread.yield();
		                        				globalVariable.SleepMain(10000);
		                        			}
		                        			else
		                        			{
		                        				//success
		                        				globalVariable.isConnecting = 0;
		                        				Thread.yield();
		                        				globalVariable.SleepMain(2000);
		                        				isUpdateAlarmEnd = false;
		                        				AlarmEndiIndex++;
		                        				
		                        			}
		                				}
		                        		else
		                    			{
		                        			// The backlog check sits inside the offline branch, so
		                        			// a list above 200 entries is dropped only while
		                        			// isConnecting is above 1; isCanDeleteAlarmEndData
		                        			// then turns false.
		                        			if(listOfAlarmEnd.size()>200)
												{
													strXMLAlarmEnd = "reset";
													listOfAlarmEnd.clear();
													AlarmEndiIndex = 0;
													globalVariable.isCanDeleteAlarmEndData = false;
													isUpdateAlarmEnd = false;
												}
		                        			//重複執行的部分
		                        			Thread.yield();
		                					globalVariable.SleepMain(2*60*1000);
		                    			}
		                        	}
	                    		}
							}
							else
							{
								// Drain: the list is cleared, the index restarts at 0, and
								// AlarmEndData.txt is truncated when deletion is still allowed.
								listOfAlarmEnd.clear();
								AlarmEndiIndex = 0;
								if(globalVariable.isCanDeleteAlarmEndData){
									try {
										FileWriter fstreamAlarmEnd = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",false);
										BufferedWriter outAlarmEnd = new BufferedWriter(fstreamAlarmEnd); 
										outAlarmEnd.write("");
										outAlarmEnd.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								
							}
						}
					}
				}
				catch (Exception ex) { 
				}
				//Update停住 秒重新一輪
				Thread.yield();
				//休息10秒
				globalVariable.Sleep(10000);
			}	  
		}
	};
	

	
	private Runnable runTimerOBDDataTest = new Runnable()  {
		public void run() {
			// Replays OBDDataCopy.txt in batches of up to ten, like the alarm-end replay. Each
			// whole line is sent unparsed as OBDII_XML, so a line fails only when the call itself
			// throws.
			while(isRunningOBD)
			{
				try {
					brOBD = new BufferedReader(new FileReader("/mnt/sdcard/BMS/OBDDataCopy.txt"));
					lineOBD = "";
					while ((lineOBD = brOBD.readLine()) != null) {
			    		strXMLOBDData = null;		    	    	

						List<NameValuePair> SendParams = new ArrayList<NameValuePair>();
						
						try {
							// No parsing is done: the stored line is passed through as the single
							// OBDII_XML value.
							SendParams.add(new BasicNameValuePair("OBDII_XML",lineOBD));

                    		if(!globalVariable.isShutdown)
                    		{
	                        	while(strXMLOBDData == null)
	                        	{
	                        		Log.d("BmsLog", "OBDData while");
	                        		if(globalVariable.isConnecting<=1)
	                				{
	                        			strXMLOBDData = globalVariable.GetOBDTCWebService("MDT_OBDII.asmx/InsertOBDII", SendParams);
	                        			if(strXMLOBDData == "repeat")
	                    				{
	                						Thread.yield();
	                    					globalVariable.SleepMain(2000);
	                    					iSendOBD++;
	                    				}
	                        			else if(strXMLOBDData == null)
	                        			{
	                        				globalVariable.isConnecting++;
		                					Thread.yield();
	                        				globalVariable.SleepMain(10000);
	                        			}
	                        			else
	                        			{
	                        				//success
	                        				globalVariable.isConnecting = 0;
		                					Thread.yield();
	                        				globalVariable.SleepMain(2000);
	                        				iSendOBD++;
	                        				
	                        			}
	                				}
	                        		else
	                    			{
	                        			Thread.yield();
	                					globalVariable.SleepMain(2*60*1000);
	                    			}
	                        	}
                    		}
						}
						catch(Exception ex)
                   			{
                   				globalVariable.SleepMain(2000);
                   			}
						
						// Ten answered lines end the batch; the read after the loop then decides
						// whether the rest is kept or the file is emptied.
						if(iSendOBD == 10)
						{		
							break;
						}
					}
					if((lineOBD = brOBD.readLine()) != null)
					{
						if(iSendOBD > 0){
							iSendOBD = ToZero;							
						}
						
						////////暫存檔在分頁//////////////////////
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write(lineOBD+"\r\n");
					    outTemp.close();
					    while ((lineOBD = brOBD.readLine()) != null) {
					    	
					    	FileWriter fstreamTemp2 = new FileWriter("/mnt/sdcard/BMS/OBDDataCopyTemp.tmp",true);
						    BufferedWriter outTemp2 = new BufferedWriter(fstreamTemp2); 
						    outTemp2.write(lineOBD+"\r\n");
						    outTemp2.close();
						    
					    } 
					    tempOBDFile.renameTo(OBDFile);
					}
					else
					{
						//都送完清空檔案
						FileWriter fstreamTemp = new FileWriter("/mnt/sdcard/BMS/OBDDataCopy.txt",false);
					    BufferedWriter outTemp = new BufferedWriter(fstreamTemp); 
					    outTemp.write("");
					    outTemp.close();
					    isRunningOBD = false;
					}
			    	brOBD.close();	  
				} catch (FileNotFoundException e) {
					isRunningOBD = false;
				}
				catch (Exception ex) {
					Log.d("BmsLog", "obd test error:"+ex);
                }
				
				globalVariable.Sleep(2000);
			}	  
		}
	};

    private Runnable runTimerLRMDataTest = new Runnable() {
        public void run() {
            // Replays LRMDataCopy.txt in batches of up to ten answered lines, sending each through
            // GetLRMWebService, and keeps the unsent rest by temp file and rename.
            while (isRunningLRM) {
                try {
                    brLRM = new BufferedReader(new FileReader("/mnt/sdcard/BMS/LRMDataCopy.txt"));
                    lineLRM = "";
                    strLineLRM = "";
                    while ((lineLRM = brLRM.readLine()) != null) {
                        strXMLLRMData = null;
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // Fields here are separated by "/", not commas: 30 fields from VPK
                            // through Engine_Speed, with Digital_Signal taking the rest of the
                            // line. A field that contains "/" shifts every later value, and a line
                            // with fewer than 29 slashes throws and is not counted.
                            params.add(new BasicNameValuePair("VPK", lineLRM.substring(0, lineLRM.indexOf("/"))));
                            strLineLRM = lineLRM.substring(lineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Time", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("LINE_A_NO", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("BUS_NO", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Direction", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Login", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("USER_ID", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Geton_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Getoff_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Remaining_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Adult", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Adult", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Half", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Half", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Counter_Student", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Card_Money_Student", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Welfare_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Welfare_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Token_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Token_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Counter", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Ticket_Money", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("BUS_STOP", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Latitude", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Longitude", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("GPS_Status", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("GPS_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Wheel_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            strLineLRM = strLineLRM.substring(strLineLRM.indexOf("/") + 1);
                            params.add(new BasicNameValuePair("Engine_Speed", strLineLRM.substring(0, strLineLRM.indexOf("/"))));
                            params.add(new BasicNameValuePair("Digital_Signal", strLineLRM.substring(strLineLRM.indexOf("/") + 1)));
                            if (!globalVariable.isShutdown) {
                                while (strXMLLRMData == null) {
                                    Log.d("tony", "LRMData while");
                                    if (globalVariable.isConnecting <= 1) {
                                        // Answers follow the shared rule: "repeat" or any non-null
                                        // text counts the line, and null raises isConnecting and
                                        // retries after 10 s.
                                        strXMLLRMData = globalVariable.GetLRMWebService("MDT_Ticket.asmx/AddTicketElec", params);
                                        if (strXMLLRMData == "repeat") {
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendLRM += 1;
                                        } else if (strXMLLRMData != null) {
                                            globalVariable.isConnecting = 0;
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendLRM += 1;
                                        } else {
                                            globalVariable.isConnecting += 1;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);
                                        }
                                    } else {
                                        Thread.yield();
                                        globalVariable.SleepMain(120000);
                                    }
                                }
                            }
                        } catch (Exception eSL) {
                            globalVariable.SleepMain(2000);
                        }
                        if (iSendLRM == 10) {
                            break;
                        }
                    }
                    // Keep only the lines not yet sent; clear the file once everything is sent
                    lineLRM = brLRM.readLine();
                    // A remaining line means the batch stopped at 10: the counter resets and that
                    // line plus the rest replace the copy file. Otherwise the file is emptied and
                    // the loop ends.
                    if (lineLRM != null) {
                        if (iSendLRM > 0) iSendLRM = ToZero;
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp", false);
                        mFileWriter.write(lineLRM + "\r\n");
                        mFileWriter.close();
                        while ((lineLRM = brLRM.readLine()) != null) {
                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp", true);
                            mFileWriter.write(lineLRM + "\r\n");
                            mFileWriter.close();
                        }
                        tempLRMFile.renameTo(LRMFile);
                    } else {
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();
                        isRunningLRM = false;
                    }
                    brLRM.close();
                } catch (FileNotFoundException fnfe) {
                    isRunningLRM = false;
                    //file not exist
                } catch (Exception e) {
                    Log.d("tony", "lrm test error:" + e);
                }
                globalVariable.Sleep(2000);
            }
        }
    };
    private Runnable runTimerTPMSDataTest = new Runnable() {
        public void run() {
            // Replays TPMSDataCopy.txt in batches of up to ten; each whole line goes unparsed as
            // TPMS_XML through GetTPMSTCWebService.
            while (isRunningTPMS) {
                try {
                    brTPMS = new BufferedReader(new FileReader("/mnt/sdcard/BMS/TPMSDataCopy.txt"));
                    lineTPMS = "";
                    while ((lineTPMS = brTPMS.readLine()) != null) {
                        strXMLTPMSData = null;
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // One parameter holds the entire stored line, so the stored text must
                            // already be in the form the service expects.
                            params.add(new BasicNameValuePair("TPMS_XML", lineTPMS));
                            if (!globalVariable.isShutdown) {
                                while (strXMLTPMSData == null) {
                                    Log.d("tony", "TPMSData while");
                                    if (globalVariable.isConnecting <= 1) {
                                        strXMLTPMSData = globalVariable.GetTPMSTCWebService("MDT_TPMS.asmx/InsertTPMS_XML", params);
                                        if (strXMLTPMSData == "repeat") {
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendTPMS += 1;
                                        } else if (strXMLTPMSData != null) {
                                            globalVariable.isConnecting = 0;
                                            Thread.yield();
                                            globalVariable.SleepMain(2000);
                                            iSendTPMS += 1;
                                        } else {
                                            globalVariable.isConnecting += 1;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);
                                        }
                                    } else {
                                        Thread.yield();
                                        globalVariable.SleepMain(120000);
                                    }
                                }
                            }
                        } catch (Exception eST) {
                            globalVariable.SleepMain(2000);
                        }
                        if (iSendTPMS == 10) {
                            break;
                        }
                    }
                    // Keep only the lines not yet sent; clear the file once everything is sent
                    lineTPMS = brTPMS.readLine();
                    // After the batch, either the remaining lines replace the copy file or the
                    // file is emptied and isRunningTPMS cleared.
                    if (lineTPMS != null) {
                        if (iSendTPMS > 0) iSendTPMS = ToZero;
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp", false);
                        mFileWriter.write(lineTPMS + "\r\n");
                        mFileWriter.close();
                        while ((lineTPMS = brTPMS.readLine()) != null) {
                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopyTemp.tmp", true);
                            mFileWriter.write(lineTPMS + "\r\n");
                            mFileWriter.close();
                        }
                        tempTPMSFile.renameTo(TPMSFile);
                    } else {
                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TPMSDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();
                        isRunningTPMS = false;
                    }
                    brTPMS.close();
                } catch (FileNotFoundException fnfe) {
                    isRunningTPMS = false;
                    //file not exist
                } catch (Exception e) {
                    Log.d("tony", "tpms test error:" + e);
                }
                globalVariable.Sleep(2000);
            }
        }
    };/*runTimerTPMSDataTest*/








    // Sends saved FCWS records (up to 10 per pass), then keeps the unsent rest in the copy file.
    private Runnable runTimerFCWSDataTest = new Runnable() {

        @Override
        public void run() {

            while (isRunningFCWS) {

                try {

                    brFCWS = new BufferedReader(new FileReader("/mnt/sdcard/BMS/FCWSDataCopy.txt"));

                    lineFCWS = "";
                    strLineFCWS = "";

                    while ((lineFCWS = brFCWS.readLine()) != null) {

                        strXMLFCWSData = null;

                        List<NameValuePair> myArguments = new ArrayList<NameValuePair>();

                        try {
                            // 21 comma fields: bus_no, emp_ID, vpk, FCWS_DATE, fifteen status
                            // values from DevFail to TamperAlert, latitude, and longitude as the
                            // rest of the line. A line with fewer commas throws, is not counted,
                            // and is not carried into the rewritten file.
                            myArguments.add(new BasicNameValuePair("bus_no", lineFCWS.substring(0, lineFCWS.indexOf(","))));

                            strLineFCWS = lineFCWS.substring(lineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("emp_ID", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("vpk", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FCWS_DATE", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("DevFail", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ZeroSpeed", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("HeadwayValid", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("HeadwayMeasurement", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Maintenance", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ErrorValid", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("ErrorCode", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Off", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Left", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("LDW_Right", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Peds_DZ", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("Peds_FCW", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FCW_ON", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("FailSafe", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));


                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("TamperAlert", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            strLineFCWS = strLineFCWS.substring(strLineFCWS.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("latitude", strLineFCWS.substring(0, strLineFCWS.indexOf(","))));

                            myArguments.add(new BasicNameValuePair("longitude", strLineFCWS.substring(strLineFCWS.indexOf(",") + 1)));


                            if (!globalVariable.isShutdown) {

                                while (strXMLFCWSData == null) {

                                    Log.d("BmsDebug", "FCWSData while");

                                    // Offline is tested first here: above one failure it sleeps
                                    // 120 s without calling.
                                    if (globalVariable.isConnecting > 1) {

                                        Thread.yield();
                                        globalVariable.SleepMain(120000);

                                    } else {

                                        strXMLFCWSData = globalVariable.GetGPSTCWebService("MDT_FCWS.asmx/InsertFCWS", myArguments);

                                        if (strXMLFCWSData == "repeat") {

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendFCWS++;

                                        } else if (strXMLFCWSData == null) {

                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);

                                        } else {

                                            globalVariable.isConnecting = 0;

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendFCWS++;

                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                            globalVariable.SleepMain(2000);
                        }

                        if (iSendFCWS == 10) {

                            break;
                        }
                    }

                    // This read tells whether the batch stopped at 10 with lines left, which are
                    // then kept, or reached the end, in which case the file is emptied and the
                    // thread ends.
                    lineFCWS = brFCWS.readLine();

                    if (lineFCWS != null) {

                        if (iSendFCWS > 0) {

                            iSendFCWS = ToZero;

                        }

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp", false);
                        mFileWriter.write(lineFCWS + "\r\n");
                        mFileWriter.close();

                        while ((lineFCWS = brFCWS.readLine()) != null) {

                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopyTemp.tmp", true);
                            mFileWriter.write(lineFCWS + "\r\n");
                            mFileWriter.close();
                        }

                        tempFCWSFile.renameTo(FCWSFile);

                    } else {

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();

                        isRunningFCWS = false;

                    }

                    brFCWS.close();

                } catch (FileNotFoundException e) {

                    isRunningFCWS = false;

                } catch (Exception e) {

                    Log.d("BmsDebug", "fcws test error:" + e);
                }

                globalVariable.Sleep(2000);

            }

        }

    };

    // Sends saved mileage records (up to 10 per pass), then keeps the unsent rest in the copy file.
    private Runnable runTimerMileageDataTest = new Runnable() {

        @Override
        public void run() {

            while (isRunningMileage) {

                try {

                    brMileage = new BufferedReader(new FileReader("/mnt/sdcard/BMS/MileageDataCopy.txt"));

                    lineMileage = "";
                    strLineMileage = "";

                    while ((lineMileage = brMileage.readLine()) != null) {

                        strXMLMileageData = null;

                        List<NameValuePair> myArguments = new ArrayList<NameValuePair>();

                        try {
                            // 4 comma fields: bus_no, mileage_date, emp_ID, and mileage as the
                            // rest of the line; a line with fewer than three commas throws and is
                            // not counted.
                            myArguments.add(new BasicNameValuePair("bus_no", lineMileage.substring(0, lineMileage.indexOf(","))));

                            strLineMileage = lineMileage.substring(lineMileage.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("mileage_date", strLineMileage.substring(0, strLineMileage.indexOf(","))));

                            strLineMileage = strLineMileage.substring(strLineMileage.indexOf(",") + 1);
                            myArguments.add(new BasicNameValuePair("emp_ID", strLineMileage.substring(0, strLineMileage.indexOf(","))));

                            myArguments.add(new BasicNameValuePair("mileage", strLineMileage.substring(strLineMileage.indexOf(",") + 1)));

                            if (!globalVariable.isShutdown) {

                                while (strXMLMileageData == null) {

                                    Log.d("BmsDebug", "MileageData while");

                                    if (globalVariable.isConnecting > 1) {

                                        Thread.yield();
                                        globalVariable.SleepMain(120000);

                                    } else {

                                        // Sent through GetMileageTCWebService; a null answer
                                        // raises isConnecting and retries after 10 s.
                                        strXMLMileageData = globalVariable.GetMileageTCWebService("MDT_Bus.asmx/Mileages", myArguments);

                                        if (strXMLMileageData == "repeat") {

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendMileage++;

                                        } else if (strXMLMileageData == null) {

                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(10000);

                                        } else {

                                            globalVariable.isConnecting = 0;

                                            Thread.yield();
                                            globalVariable.SleepMain(2000);

                                            iSendMileage++;

                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                            globalVariable.SleepMain(2000);

                        }

                        if (iSendMileage == 10) {

                            break;

                        }
                    }

                    // Lines left after ten answers become the new copy file; at end of file the
                    // copy file is emptied and isRunningMileage cleared.
                    lineMileage = brMileage.readLine();

                    if (lineMileage != null) {

                        if (iSendMileage > 0) {

                            iSendMileage = ToZero;

                        }

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp", false);
                        mFileWriter.write(lineMileage + "\r\n");
                        mFileWriter.close();

                        while ((lineMileage = brMileage.readLine()) != null) {

                            mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopyTemp.tmp", true);
                            mFileWriter.write(lineMileage + "\r\n");
                            mFileWriter.close();

                        }

                        tempMileageFile.renameTo(MileageFile);

                    } else {

                        FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/MileageDataCopy.txt", false);
                        mFileWriter.write("");
                        mFileWriter.close();

                        isRunningMileage = false;

                    }

                    brMileage.close();

                } catch (FileNotFoundException e) {

                    isRunningMileage = false;

                } catch (Exception e) {

                    Log.d("BmsDebug", "mileage test error:" + e);

                }

                globalVariable.Sleep(2000);

            }

        }

    };

	/*
	 * Background Runnables that read saved station, DCR and CAN data files line by line,
	 * send each line to a web service, and then rewrite or clear the saved files.
	 */

	
	// WebService()所使用的暫存變數


	// 存檔資料所使用的變數與物件

	// WebService (Can)
	private Runnable runTimerCanDataTest = new Runnable() {
		public void run() {
			// Replays CanDataCopy.txt in batches of up to ten answered lines and rewrites the file
			// with the rest.
			while(isRunningCan) {
				try {
					brCan = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CanDataCopy.txt"));
					lineCan = "";
					strLineCan = "";
					while ((lineCan = brCan.readLine()) != null) {
						strXMLCanData = null;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {		
							params.add(new BasicNameValuePair("Batch20", lineCan));				
								
							if(!globalVariable.isShutdown) {
								while(strXMLCanData == null) {
									Log.d("dev", "CanData while");
									if(globalVariable.isConnecting<=1) {
										// The whole line goes to GetCanWebService_Json as its only
										// argument.
										strXMLCanData = globalVariable.GetCanWebService_Json(lineCan);
										if(strXMLCanData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendCan++;
										} else if(strXMLCanData == null) {
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendCan++;
										}
									} else {
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.SleepMain(2000);
						}
						// The batch ends at ten counted lines; lines that threw are not counted.
						if(iSendCan==10) break;
					}
					
					// Keep the unsent lines: copy them to the temp file and replace the saved file
					if((lineCan = brCan.readLine()) != null) {
						
						// Lines left mean the batch filled: the counter resets and the rest
						// replaces the copy file.
						if(iSendCan>0){
							iSendCan=ToZero;
						}
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopyTemp.tmp", false);
					    mFileWriter.write(lineCan + "\r\n");
					    mFileWriter.close();
						while ((lineCan = brCan.readLine()) != null) {
					    	mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopyTemp.tmp", true);
						    mFileWriter.write(lineCan + "\r\n");
						    mFileWriter.close();
						}
					    tempCanFile.renameTo(CanFile);
					}
					else{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanDataCopy.txt", false);
						mFileWriter.write("");
					    mFileWriter.close();
					    isRunningCan = false;
					}
					brCan.close();
				} catch (FileNotFoundException e) {
					isRunningCan = false;
				} catch (Exception e) {
					Log.d("dev", "can test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	// WebService (DCR)
	private Runnable runTimerDCRDataTest = new Runnable() {
		public void run() {
			// Replays DCRDataCopy.txt in batches of up to ten answered lines through
			// GetJasslinWebService.
			while(isRunningDCR) {
				try {
					brDCR = new BufferedReader(new FileReader("/mnt/sdcard/BMS/DCRDataCopy.txt"));
					lineDCR = "";
					strLineDCR = "";
					while ((lineDCR = brDCR.readLine()) != null) {
						strXMLDCRData = null;
						// The line is split at its first "/" only: the part before is vpk, and
						// everything after, slashes included, is sent as Batch20. A line without
						// "/" throws and is not counted.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {

							// vpk
							params.add(new BasicNameValuePair("vpk", lineDCR.substring(0, lineDCR.indexOf("/"))));
							// Batch20
							params.add(new BasicNameValuePair("Batch20", lineDCR.substring(lineDCR.indexOf("/") + 1)));
							
							if(!globalVariable.isShutdown) {
								while(strXMLDCRData == null) {
									Log.d("dev", "DCRData while");
									if(globalVariable.isConnecting<=1) {
										strXMLDCRData = globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", params);
										if(strXMLDCRData == "repeat") {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendDCR++;
										} else if(strXMLDCRData == null) {
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendDCR++;
										}
									} else {
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.SleepMain(2000);
						}
						if(iSendDCR==10) break;
					}
					
					
					// After the batch, a remaining line means the rest is kept through the temp
					// file; otherwise the copy file is emptied and isRunningDCR cleared.
					if ((lineDCR = brDCR.readLine()) != null) {


						if(iSendDCR>0){
							iSendDCR=ToZero;
						}

	
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp", false);
						mFileWriter.write(lineDCR + "\r\n");
						mFileWriter.close();
						while ((lineDCR = brDCR.readLine()) != null) {
							mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopyTemp.tmp", true);
							mFileWriter.write(lineDCR + "\r\n");
							mFileWriter.close();
						}
						tempDCRFile.renameTo(DCRFile);
						}
						else{
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRDataCopy.txt", false);
							mFileWriter.write("");
							mFileWriter.close();
						    isRunningDCR = false;
						}
					
					brDCR.close();
				} catch (FileNotFoundException e) {
					isRunningDCR = false;

				} catch (Exception e) {
					Log.d("dev", "dcr test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};
	
	// WebService (station)
	private Runnable runTimerStationDataTest1 = new Runnable() {
		public void run() {
			// Replays StationDataCopy1.txt in batches of up to ten answered lines, using
			// globalVariable.Sleep for its pauses where most loops use SleepMain.
			while(isRunningStation1) {
				try {
					brStation1 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationDataCopy1.txt"));
					lineStation1 = "";
					strLineStation1= "";
					while ((lineStation1 = brStation1.readLine()) != null) {
						strXMLStationData1 = null;
						// 12 comma fields: bus_no, enter_date, onsite, now_station, next_station,
						// Getoff_Counter, trip_distance, vpk, speed, latitude, longitude, and
						// manual as the rest of the line.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {
							// bus_no
							params.add(new BasicNameValuePair("bus_no", lineStation1.substring(0, lineStation1.indexOf(","))));
							strLineStation1 = lineStation1.substring(lineStation1.indexOf(",") + 1);					
							// enter_date
							params.add(new BasicNameValuePair("enter_date", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);					
							// onsite
							params.add(new BasicNameValuePair("onsite", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// now_station
							params.add(new BasicNameValuePair("now_station", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// next_station
							params.add(new BasicNameValuePair("next_station", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// Getoff_Counter
							params.add(new BasicNameValuePair("Getoff_Counter", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// trip_distance
							params.add(new BasicNameValuePair("trip_distance", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// vpk
							params.add(new BasicNameValuePair("vpk", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// speed
							params.add(new BasicNameValuePair("speed", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// latitude
							params.add(new BasicNameValuePair("latitude", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							strLineStation1 = strLineStation1.substring(strLineStation1.indexOf(",") + 1);
							// longitude
							params.add(new BasicNameValuePair("longitude", strLineStation1.substring(0, strLineStation1.indexOf(","))));
							// manual
							params.add(new BasicNameValuePair("manual", strLineStation1.substring(strLineStation1.indexOf(",") + 1)));
							
							if(!globalVariable.isShutdown) {
								while(strXMLStationData1 == null) {
									Log.d("dev", "StationData1 while");
									if(globalVariable.isConnecting<=1) {
										strXMLStationData1 = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121", params);
										Log.d("dev", "strXMLStationData1:" + strXMLStationData1);
										if(strXMLStationData1 == "repeat") {
											Thread.yield();
											// Same answer handling as the other replays: "repeat"
											// or a non-null answer counts the line, and null
											// raises isConnecting and retries after 10 s.
											globalVariable.Sleep(2000);
											iSendStation1++;
										} else if(strXMLStationData1 == null) {
											globalVariable.isConnecting = globalVariable.isConnecting + 1;
											Thread.yield();
											globalVariable.Sleep(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.Sleep(2000);
											iSendStation1++;
										}
									} else {
										Log.d("dev", "StationData1 no connect");
										Thread.yield();
										globalVariable.Sleep(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.Sleep(2000);
						}
						if(iSendStation1==10) break;
					}
					
					// Lines after the batch become the new StationDataCopy1.txt; at end of file
					// the copy file is emptied and the thread ends.
					if((lineStation1 = brStation1.readLine()) != null) {
						if(iSendStation1>0){
							iSendStation1=ToZero;
						}
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp", false);
						mFileWriter.write(lineStation1 + "\r\n");
					    mFileWriter.close();	
						while ((lineStation1 = brStation1.readLine()) != null) {
							mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp1.tmp", true);
							mFileWriter.write(lineStation1 + "\r\n");
						    mFileWriter.close();
						}
						tempStationFile1.renameTo(StationFile1);
					}
					else{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy1.txt", false);
						mFileWriter.write("");
					    mFileWriter.close();
						isRunningStation1 = false;
					}
					
					brStation1.close();
				} catch (FileNotFoundException e) {
					isRunningStation1 = false;
				} catch (Exception e) {
					Log.d("dev", "Station1 test error:" + e);
				}
				
				globalVariable.Sleep(2000);
			}
		}
	};	

	//站點資料存檔(沒網路存的，網路恢復後繼續上傳)
	private Runnable runTimerStationDataTest = new Runnable()  
    {  
      @Override
      public void run()
      {  
    	  // Replays StationDataCopy.txt in batches of up to ten answered lines, then keeps the
    	  // rest or empties the file.
    	  while(isRunningStation)
    	  {
    		  try
    		  {		    			  
    			  brStation = new BufferedReader(new FileReader("/mnt/sdcard/BMS/StationDataCopy.txt"));
    			  lineStation = ""; 
    			  strLineStation = "";   			
    			  while((lineStation=brStation.readLine())!=null)
    			  {
  					  strXMLStationData = null;
					  List<NameValuePair> payLoad1 = new ArrayList<NameValuePair>();
				      try{	
				    	  // 11 comma fields: the same as the Station1 replay without speed, with
				    	  // manual as the rest of the line.
				    	  payLoad1.add(new BasicNameValuePair("bus_no",lineStation.substring(0,lineStation.indexOf(","))));
				    	  strLineStation = lineStation.substring(lineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("enter_date",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("onsite",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("now_station",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("next_station",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("Getoff_Counter",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("trip_distance",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("vpk",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("latitude",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  strLineStation = strLineStation.substring(strLineStation.indexOf(",")+1);
				    	  payLoad1.add(new BasicNameValuePair("longitude",strLineStation.substring(0,strLineStation.indexOf(","))));
				    	  // Every value before manual is cut at a comma, so only the last field
				    	  // may contain commas.
				    	  payLoad1.add(new BasicNameValuePair("manual",strLineStation.substring(strLineStation.indexOf(",")+1)));//最後一個後面不用 substring 
				    	  
				    	  if(!globalVariable.isShutdown)
				    	  {
					    	  while(strXMLStationData == null)
					    	  {
					    		  Log.d("devuser","StationData while"); 
					    		  if(globalVariable.isConnecting <= 1)
					    		  {
					    			  strXMLStationData = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210",payLoad1);
						    		  Log.d("devuser","strXMLStationData:"+strXMLStationData);
						    		  if(strXMLStationData == "repeat") //上傳重複站點的資料
						    		  {
						    			  Thread.yield();
						    			  globalVariable.SleepMain(2000);
										  iSendStation++;//可刪除上傳成功
						    		  }	
				    		  		  else if(strXMLStationData == null)
						    		  {	
						    			  globalVariable.isConnecting++;	
						    			  Thread.yield(); 
						    			  globalVariable.SleepMain(10000);
						    		  } 	
						    		  else
						    		  {	
						    			  globalVariable.isConnecting = 0; 
						    			  Thread.yield(); 
						    			  globalVariable.SleepMain(2000);
										  iSendStation++;//可刪除上傳成功
						    		  }
					    		  }
			    		  		  else
					    		  {
					    			  Log.d("devuser","StationData no connect"); 
					    			  Thread.yield(); 
					    			  globalVariable.SleepMain(120000);
					    		  }    	    		  
					    	  }
				    	  }
				      }
				      catch(Exception e)
				      {	
				    	  globalVariable.SleepMain(2000);
				      }	 
				      if(iSendStation == 10)//上傳10筆後停止讀取
				      {
				    	  break;
				      }
    			  }
    			  //上傳10筆或讀完後整理檔案
    			  lineStation = brStation.readLine();
    			  if(lineStation != null)
    			  {
    				  if(iSendStation > 0){iSendStation = ToZero;}
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp.tmp", false);
		    		  			
    				  //寫入指定檔案內容
    				  mFileWriter.write(lineStation+"\r\n");
    				  mFileWriter.close();
						
    				  while((lineStation=brStation.readLine())!=null)
    				  {
    					  mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopyTemp.tmp", true);
    					  mFileWriter.write(lineStation+"\r\n");
    					  mFileWriter.close();								  							
    				  }
    				  tempStationFile.renameTo(StationFile);
    			  }
    			  else
    			  {
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationDataCopy.txt", false);
    				  mFileWriter.write("");
    				  mFileWriter.close();
    				  isRunningStation = false;
    			  }
    			  brStation.close();//關閉檔案
    		  }
    		  catch(FileNotFoundException e)
    		  {
    			  isRunningStation = false;
    		  }
    		  catch(Exception e)
    		  {
    			  Log.d("devuser","Station test error:"+e);
    		  } 
    		  globalVariable.Sleep(2000); 	
    	  }      	  
      }  
    }; 	
    
    //CANBUS 0x04記錄存檔(沒網路存的，網路恢復後繼續上傳)
 	private Runnable runTimerSendCanbus0x04DataTest = new Runnable()  
    {  
      @Override
      public void run()
      {        	  
    	  // Replays SendCanbus0x04DataCopy.txt in batches of up to ten answered lines through
    	  // GetNewTCWebService.
    	  while(isRunningSendCanbus0x04)
    	  {
    		  try
    		  {		    			  
    			  brSendCanbus0x04 = new BufferedReader(new FileReader("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt"));
    			  lineSendCanbus0x04 = "";    			
    			  strLineSendCanbus0x04 = "";
    			  while((lineSendCanbus0x04=brSendCanbus0x04.readLine())!=null)
    			  {
  					  strXMLSendCanbus0x04Data = null;
					  List<NameValuePair> payLoad2 = new ArrayList<NameValuePair>();    				
				      try{	
				    	  // 3 fields: bus_no up to the first comma, RequestTime up to the second,
				    	  // and content as everything after it, commas included.
				    	  payLoad2.add(new BasicNameValuePair("bus_no",lineSendCanbus0x04.substring(0,lineSendCanbus0x04.indexOf(","))));
				    	  strLineSendCanbus0x04 = lineSendCanbus0x04.substring(lineSendCanbus0x04.indexOf(",")+1);
					      payLoad2.add(new BasicNameValuePair("RequestTime",strLineSendCanbus0x04.substring(0,strLineSendCanbus0x04.indexOf(","))));
					      payLoad2.add(new BasicNameValuePair("content",strLineSendCanbus0x04.substring(strLineSendCanbus0x04.indexOf(",")+1)));//最後一個後面不用 substring
					      
					      if(!globalVariable.isShutdown)
					      {
						      while(strXMLSendCanbus0x04Data == null)
						      {
						    	  Log.d("devuser","SendCanbus0x04Data while");
						    	  if(globalVariable.isConnecting <= 1)
						    	  {
						    		  strXMLSendCanbus0x04Data = globalVariable.GetNewTCWebService("MDT_THI.asmx/Record_THI_Electric_Bus_Log",payLoad2);
							    	  Log.d("devuser","strXMLSendCanbus0x04Data:"+strXMLSendCanbus0x04Data);
							    	  if(strXMLSendCanbus0x04Data == "repeat") //上傳重複的資料
							    	  {
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(2000);
							    		  iSendSendCanbus0x04 ++;//可刪除上傳成功
							    	  }				    	  
							    	  else if(strXMLSendCanbus0x04Data == null)
							    	  {	
							    		  globalVariable.isConnecting ++;
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(10000);
							    	  }	
							    	  else
							    	  {
							    		  globalVariable.isConnecting = 0;
							    		  Thread.yield(); 
							    		  globalVariable.SleepMain(2000);
							    		  iSendSendCanbus0x04 ++;//可刪除上傳成功
							    	  }
						    	  }
					    		  else
						    	  {
						    		  Log.d("devuser","SendCanbus0x04Data no connect");
						    		  Thread.yield(); 
						    		  globalVariable.SleepMain(120000);
						    	  }
						      }
					      }
				      }
				      catch(Exception e)
				      {		    	  
				    	  globalVariable.SleepMain(2000);
				      }
				      
				      //上傳10筆後停止讀取
				      if(iSendSendCanbus0x04 == 10)
				      {
				    	  break;
				      }
    			  }
    			  //上傳10筆或讀完後整理檔案
    			  lineSendCanbus0x04 = brSendCanbus0x04.readLine();
    			  if(lineSendCanbus0x04 != null)
    			  {
    				  if(iSendSendCanbus0x04 > 0){iSendSendCanbus0x04 = ToZero;}
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp", false);
    				  mFileWriter.write(lineSendCanbus0x04+"\r\n");
    				  mFileWriter.close();
					
    				  while((lineSendCanbus0x04=brSendCanbus0x04.readLine())!=null)
    				  {
    					  mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopyTemp.tmp", true);
    					  mFileWriter.write(lineSendCanbus0x04+"\r\n");
    					  mFileWriter.close();								
    				  }
    				  tempSendCanbus0x04File.renameTo(SendCanbus0x04File); 
    			  }
    			  else
    			  {
    				  FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04DataCopy.txt", false);
    				  mFileWriter.write("");
    				  mFileWriter.close();
    				  isRunningSendCanbus0x04 = false;
    			  }
    			  brSendCanbus0x04.close();//關閉檔案
    		  }
    		  catch(FileNotFoundException e)
    		  {
    			  isRunningSendCanbus0x04 = false;
    		  }
    		  catch(Exception e)
    		  {
    			  Log.d("devuser","SendCanbus0x04 test error:"+e);
    		  } 
    		  globalVariable.Sleep(2000); 	
    	  }      	  
      }  
    };



	
	// Reads the saved GPS snapshot file line by line, sends each record to the web service,
	// then rewrites the copy file with the unsent lines or clears it.
	private Runnable runTimerGPSSnapDataTest = new Runnable() {
		public void run() {
			// Same batched replay as the others for GPSSnapDataCopy.txt, sent through
			// GetGPSTCWebService.
			while (isRunningGPSSnap) {
				try {
					brGPSSnap = new BufferedReader(new FileReader("/mnt/sdcard/BMS/GPSSnapDataCopy.txt"));
					lineGPSSnap = "";
					strLineGPSSnap = "";
					while ((lineGPSSnap = brGPSSnap.readLine()) != null) {
						strXMLGPSSnapData = null;
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						try {
							// 34 comma fields: bus_no, emp_ID, vpk, status_date, status, km,
							// passenger and money counts, GPS quality values, axes, speed,
							// satellite counts, snapped latitude and longitude, then latitude and
							// longitude as the rest of the line. A line with fewer commas throws
							// and is not counted.
							parameters.add(new BasicNameValuePair("bus_no",lineGPSSnap.substring(0, lineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = lineGPSSnap.substring(lineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("emp_ID",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("vpk",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("status_date",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("MDT_status",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("BUS_KM",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_elec",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_paper",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("passenger_ticket",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_elec",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_paper",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("money_ticket",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("people",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("altitude",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("fixed_mode",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("accuracy",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("fixed_status",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("trackangle",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("first_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("second_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("third_SNR",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("PDOP",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Trip_Distance",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("full_flag",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("X_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Y_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("Z_axis",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("speed",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("GPS_satellite_scanned",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("GPS_satellite_available",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("latitude_snapped",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("longitude_snapped",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							strLineGPSSnap = strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1);
							parameters.add(new BasicNameValuePair("latitude",strLineGPSSnap.substring(0, strLineGPSSnap.indexOf(""+","))));
							parameters.add(new BasicNameValuePair("longitude",strLineGPSSnap.substring(strLineGPSSnap.indexOf(""+",")+1)));
							
							if (globalVariable.isShutdown == false) {
								while (strXMLGPSSnapData == null) {
									Log.d("tony", "GPSSnapData while");
									if (globalVariable.isConnecting <= 1) {
										strXMLGPSSnapData = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829", parameters);
										Log.d("tony", "strXMLGPSSnapData:"+strXMLGPSSnapData);
										// "repeat" and any other non-null answer both count the
										// line; only null keeps the loop retrying.
										if ("repeat".equals(strXMLGPSSnapData)) {
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendGPSSnap++;
										} else if (strXMLGPSSnapData == null) {
											globalVariable.isConnecting++;
											Thread.yield();
											globalVariable.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											globalVariable.SleepMain(2000);
											iSendGPSSnap++;
										}		
									} else {
										Log.d("tony", "GPSSnapData no connect");
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
						} catch (Exception e) {
							globalVariable.SleepMain(2000);
						}
						if (iSendGPSSnap == 10) {
							break;
						}
					}
					// After the batch, the next line decides between rewriting the copy file with
					// the rest and emptying it.
					lineGPSSnap = brGPSSnap.readLine();
					if (lineGPSSnap != null) {
						if (iSendGPSSnap > 0) {
							iSendGPSSnap = ToZero;
						}
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp", false);
						mFileWriter.write(lineGPSSnap+"\r\n");
						mFileWriter.close();
						while (((lineGPSSnap = brGPSSnap.readLine()) != null)) {
							 FileWriter mFWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopyTemp.tmp", true);
							 mFWriter.write(lineGPSSnap+"\r\n");
							 mFWriter.close();
					    }
						tempGPSSnapFile.renameTo(GPSSnapFile);
					} else {
						FileWriter mFWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapDataCopy.txt", false);
						mFWriter.write("");
						mFWriter.close();
						isRunningGPSSnap = false;
					}
					brGPSSnap.close();
				} catch (FileNotFoundException e) {
					isRunningGPSSnap = false;
				} catch (Exception e) {
					Log.d("tony", "GPSSnap test error:" + e);
				}
				globalVariable.Sleep(2000);
			}
		}
	};
	 
	 /**
	  * Background GPS upload loop: reads the buffered GPS lines, posts them to the
	  * web service and, after every ten sent lines, rewrites the copy file with the
	  * lines that are still left.
	  */
	 private Runnable runTimerGPSDataTest = new Runnable()
	    {	
	    	
			public void run() {
				
      	         while(isRunningGPS){
					try{
						      	         
						brGPS = new BufferedReader(new FileReader(
								"/mnt/sdcard/BMS/GPSDataCopy.txt"));

						lineGPS = "";
						strLineGPS = "";
						
						// Do-while form of the batch: a null read ends it at end of file, and the
						// condition after each line ends it once ten lines have been answered.
						do {
							lineGPS = brGPS.readLine();
							if (lineGPS == null) {
								break;
							}

							strXMLGPSData = null;
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							try {
								// 32 comma fields: the snapshot layout without the snapped
								// coordinates, ending with latitude and then longitude as the rest
								// of the line.
								nameValuePairs.add(new BasicNameValuePair(
										"bus_no", lineGPS.substring(0, lineGPS
												.indexOf(","))));
								strLineGPS = lineGPS.substring(lineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"emp_ID", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"vpk", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"status_date", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"MDT_status", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"BUS_KM", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_elec", strLineGPS.substring(
												0, strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_paper", strLineGPS
												.substring(0, strLineGPS
														.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"passenger_ticket", strLineGPS
												.substring(0, strLineGPS
														.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_elec", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_paper", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"money_ticket", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"people", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"altitude", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"fixed_mode", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"accuracy", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"fixed_status", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"trackangle", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"first_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"second_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"third_SNR", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"PDOP", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Trip_Distance", strLineGPS.substring(
												0, strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"full_flag",
										strLineGPS.substring(0, strLineGPS
												.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"X_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Y_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"Z_axis", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs.add(new BasicNameValuePair(
										"speed", strLineGPS.substring(0,
												strLineGPS.indexOf(","))));
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"GPS_satellite_scanned",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(",")))); // GPS衛星掃瞄張數
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"GPS_satellite_available",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(",")))); // GPS衛星可接收張數
								strLineGPS = strLineGPS.substring(strLineGPS
										.indexOf(",") + 1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"latitude",
												strLineGPS
														.substring(
																0,
																strLineGPS
																		.indexOf(","))));
								nameValuePairs
										.add(new BasicNameValuePair(
												"longitude",
												strLineGPS.substring(strLineGPS
														.indexOf(",") + 1)));
								
								// Sent through GetGPSTCWebService with the same rule: at 0 or 1
								// failures it calls, and otherwise it waits 120 s.
								if(!globalVariable.isShutdown){
								while (strXMLGPSData == null) {
									
									Log.d("tony", "GPSData while");
									if (globalVariable.isConnecting <= 1) {
										strXMLGPSData = globalVariable
												.GetGPSTCWebService(
												 "MDT_Bus.asmx/InsertBusStatus_20230829",
														nameValuePairs);
										
										 Log.d("tony","strXMLGPSData:"+strXMLGPSData);
										if (strXMLGPSData == "repeat") {
											Thread.yield();
											 globalVariable.SleepMain(2000);
											iSendGPS++;
										} else if (strXMLGPSData == null) {
											globalVariable.isConnecting++;
											Thread.yield();
											 globalVariable
													.SleepMain(10000);
										} else {
											globalVariable.isConnecting = 0;
											Thread.yield();
											 globalVariable.SleepMain(2000);
											iSendGPS++;
										}

									} else {
										Log.d("tony", "GPSData no connect");
										Thread.yield();
										globalVariable.SleepMain(120000);
									}
								}
							}
							} catch (Exception e1) {
								globalVariable.SleepMain(2000);
							}
						} while (iSendGPS != 10);

						// Keep the lines that were not sent yet, or clear the copy file when none are left
						lineGPS = brGPS.readLine();
						// A line left after the batch means the counter resets and the rest
						// replaces GPSDataCopy.txt; otherwise the file is emptied and isRunningGPS
						// cleared.
						if (lineGPS != null) {
							if (iSendGPS > 0) {
								iSendGPS = ToZero;
							}
							FileWriter mFileWriter = new FileWriter(
									"/mnt/sdcard/BMS/GPSDataCopyTemp.tmp",
									false);
							mFileWriter.write(lineGPS + "\r\n");
							mFileWriter.close();
							while ((lineGPS = brGPS.readLine()) != null) {
								mFileWriter = new FileWriter(
										"/mnt/sdcard/BMS/GPSDataCopyTemp.tmp",
										true);
								mFileWriter.write(lineGPS + "\r\n");
								mFileWriter.close();
							}
							tempGPSFile.renameTo(GPSFile);
						} else {
							FileWriter mFileWriter = new FileWriter(
									"/mnt/sdcard/BMS/GPSDataCopy.txt",
									false);
							mFileWriter.write("");
							mFileWriter.close();
							isRunningGPS = false;
						} // if lineGPS != null
						brGPS.close();
					} catch (FileNotFoundException noFileGPS) {
						isRunningGPS = false;
					} catch (Exception e) {
						Log.d("tony", "gps test error:" + e);
					}
					globalVariable.Sleep(2000);
			}
	    			
      	}};

	// Background timer tasks that upload the queued FCWS, LRM and GPS data records to the
	// web services, and clear the local save files once a queue has been fully sent.







	private Runnable runTimerFCWSData = new Runnable()
	{
		public void run()
		{

			List<NameValuePair> nvpFCWSData = null;

			// List timer for listOfFCWSData. Each pass may first load FCWSData.txt into the list,
			// then sends the entry at FCWSDataiIndex through GetGPSWebService, one entry per
			// 10-second pass.
			while (isRunning)
			{
				Log.d("tony", "fcws data temp on");
				Log.d("tony", "isCanLoadFCWS:" + globalVariable.isCanLoadFCWS);
				// The file is loaded only while isConnecting is below 1 and isCanLoadFCWS is true.
				// GetEMMCFCWSData clears isCanLoadFCWS after a full read, so the file is loaded
				// once until other code sets the flag again; a read that throws leaves the flag
				// set, and the load is tried again next pass.
				if (globalVariable.isConnecting < 1
						&& globalVariable.isCanLoadFCWS == true)
					GetEMMCFCWSData();

				try
				{
					if (isUpdateFCWSData == false)
					{
						if (listOfFCWSData.size() > 0)
						{
							if (listOfFCWSData.size() - 1 >= FCWSDataiIndex)
							{
								Log.d("tony", "fcws data temp update");
								isUpdateFCWSData = true;

								strXMLFCWSData = null;
								nvpFCWSData = new ArrayList<NameValuePair>();

								// The 21 values are copied from the loaded entry in the order the
								// service expects, with FCWS_DATE after DevFail.
								nvpFCWSData.add(new BasicNameValuePair("BUS_NO",
										listOfFCWSData.get(FCWSDataiIndex).BUS_NO));
								nvpFCWSData.add(new BasicNameValuePair("USER_ID",
										listOfFCWSData.get(FCWSDataiIndex).USER_ID));
								nvpFCWSData.add(new BasicNameValuePair("VPK",
										listOfFCWSData.get(FCWSDataiIndex).VPK));
								nvpFCWSData.add(new BasicNameValuePair(
										"DevFail",
										listOfFCWSData.get(FCWSDataiIndex).DevFail));
								nvpFCWSData.add(new BasicNameValuePair(
										"FCWS_DATE",
										listOfFCWSData.get(FCWSDataiIndex).FCWS_DATE));
								nvpFCWSData.add(new BasicNameValuePair(
										"ZeroSpeed",
										listOfFCWSData.get(FCWSDataiIndex).ZeroSpeed));
								nvpFCWSData.add(new BasicNameValuePair(
										"HeadwayValid",
										listOfFCWSData.get(FCWSDataiIndex).HeadwayValid));
								nvpFCWSData.add(new BasicNameValuePair(
										"HeadwayMeasurement",
										listOfFCWSData.get(FCWSDataiIndex).HeadwayMeasurement));
								nvpFCWSData.add(new BasicNameValuePair(
										"Maintenance",
										listOfFCWSData.get(FCWSDataiIndex).Maintenance));
								nvpFCWSData.add(new BasicNameValuePair(
										"ErrorValid",
										listOfFCWSData.get(FCWSDataiIndex).ErrorValid));
								nvpFCWSData.add(new BasicNameValuePair(
										"ErrorCode",
										listOfFCWSData.get(FCWSDataiIndex).ErrorCode));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Off",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Off));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Left",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Left));
								nvpFCWSData.add(new BasicNameValuePair(
										"LDW_Right",
										listOfFCWSData.get(FCWSDataiIndex).LDW_Right));
								nvpFCWSData.add(new BasicNameValuePair(
										"Peds_DZ",
										listOfFCWSData.get(FCWSDataiIndex).Peds_DZ));
								nvpFCWSData.add(new BasicNameValuePair(
										"Peds_FCW",
										listOfFCWSData.get(FCWSDataiIndex).Peds_FCW));
								nvpFCWSData.add(new BasicNameValuePair("FCW_ON",
										listOfFCWSData.get(FCWSDataiIndex).FCW_ON));
								nvpFCWSData.add(new BasicNameValuePair(
										"FailSafe",
										listOfFCWSData.get(FCWSDataiIndex).FailSafe));
								nvpFCWSData.add(new BasicNameValuePair(
										"TamperAlert",
										listOfFCWSData.get(FCWSDataiIndex).TamperAlert));
								nvpFCWSData.add(new BasicNameValuePair(
										"Latitude",
										listOfFCWSData.get(FCWSDataiIndex).Latitude));
								nvpFCWSData
										.add(new BasicNameValuePair(
												"Longitude",
												listOfFCWSData
														.get(FCWSDataiIndex).Longitude));

								if (globalVariable.isShutdown == false)
								{
									while (strXMLFCWSData == null)
									{
										if (globalVariable.isConnecting <= 1)
										{
											strXMLFCWSData = globalVariable.GetGPSWebService(
													"MDT_FCWS.asmx/InsertFCWS",
													nvpFCWSData);

											if (strXMLFCWSData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateFCWSData = false;
												FCWSDataiIndex++;
											}
											else if (strXMLFCWSData == null)
											{
												globalVariable.isConnecting++;
												Thread.yield();
												globalVariable.SleepMain(10000);
											}
											else
											{
												globalVariable.isConnecting = 0;
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateFCWSData = false;
												FCWSDataiIndex++;
											}
										}
										else
										{
											Thread.yield();
											globalVariable.SleepMain(120000);
										}
									}
								}
							}
							else
							{
								// When every entry has an answer, the list is cleared and
								// isCanDeleteFCWS becomes true; it is also set while the list is
								// empty. This loop does not truncate FCWSData.txt itself;
								// DeleteEMMCFCWSData does that when called.
								listOfFCWSData.clear();
								FCWSDataiIndex = 0;
								globalVariable.isCanDeleteFCWS = true;
							}
						}
						else
						{
							globalVariable.isCanDeleteFCWS = true;
						}

					}
				}
				catch (Exception ex)
				{

				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);
			}
		}
	};

	private Runnable runTimerFCWS = new Runnable()
	{
		public void run()
		{
			// List timer for listOfFCWS through GetNewTCWebService, one entry per 10-second pass.
			// Any non-null answer advances the index.
			while (isRunning)
			{
				Log.d("tony", "fcws temp on");
				try
				{
					if (isUpdateFCWS == false && listOfFCWS.size() > 0)
					{
						if (listOfFCWS.size() - 1 >= FCWSiIndex)
						{
							Log.d("tony", "fcws temp update");
							isUpdateFCWS = true;
							
							strXMLFCWS = null;
							
							while (strXMLFCWS == null)
							{
								// Sends even with isConnecting above 1 when globalVariable.isGPSOn
								// is false; only with the GPS on and more than one failure does it
								// wait 120 s and check the backlog.
								if (globalVariable.isConnecting <= 1 || globalVariable.isGPSOn == false)
								{
									strXMLFCWS = globalVariable
											.GetNewTCWebService(
													"MDT_FCWS.asmx/InsertFCWS",
													listOfFCWS
															.get(FCWSiIndex).SaveFcwsParams);

									if (strXMLFCWS == null)
									{
										globalVariable.isConnecting++;
										Thread.yield();
										globalVariable.SleepMain(10000);
									}
									else
									{
										globalVariable.isConnecting = 0;
										Thread.yield();
										globalVariable.SleepMain(2000);

										isUpdateFCWS = false;
										FCWSiIndex++;
									}
								}		
								else
								{
									// Drop the backlog when it grows too large while offline
									if (listOfFCWS.size() > 200)
									{
										strXMLFCWS = "reset";
										listOfFCWS.clear();
										FCWSiIndex = 0;
										globalVariable.isCanDeleteFCWSData = false;
										isUpdateFCWS = false;
									}								
								
									Thread.yield();
									globalVariable.SleepMain(120000);
								}
							}
						}
						else
						{
							// Drain: the list empties, the index restarts, and FCWSDataSave.txt is
							// truncated if isCanDeleteFCWSData is true.
							listOfFCWS.clear();
							FCWSiIndex = 0;

							if (globalVariable.isCanDeleteFCWSData == true)
							{
								try
								{
									FileWriter foutWriter = new FileWriter(
											"/mnt/sdcard/BMS/FCWSDataSave.txt",
											false);

									foutWriter.write("");
									foutWriter.close();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);

			}
		}
	};

	private Runnable runTimerLRM = new Runnable()
	{
		public void run()
		{
			// List timer for listOfLRM through GetLRMWebService, one entry per 10-second pass. On
			// drain it truncates LRMDataSave.txt when isCanDeleteLRMData allows.
			while (isRunning)
			{
				Log.d("tony", "LRM temp on");
				try
				{
					if (isUpdateLRM == false && listOfLRM.size() > 0)
					{
						if (listOfLRM.size() - 1 >= LRMiIndex)
						{
							Log.d("tony", "LRM temp update");

							isUpdateLRM = true;
							strXMLLRM = null;

							while (strXMLLRM == null)
							{
								if (globalVariable.isConnecting <= 1)
								{
									strXMLLRM = globalVariable
											.GetLRMWebService(
													"MDT_Ticket.asmx/AddTicketElec",
													listOfLRM
															.get(LRMiIndex).SaveLRMParams);
									if (strXMLGPS == "repeat")
									{
										Thread.yield();
										globalVariable.SleepMain(2000);
										isUpdateLRM = false;
										LRMiIndex++;
									}
									else if (strXMLLRM == null)
									{
										globalVariable.isConnecting++;
										Thread.yield();
										globalVariable.SleepMain(10000);
									}
									else
									{
										globalVariable.isConnecting = 0;
										Thread.yield();
										globalVariable.SleepMain(2000);
										isUpdateLRM = false;
										LRMiIndex++;
									}
								}
								else
								{
									// Drop the backlog when it grows too large while offline
									if (listOfLRM.size() > 200)
									{
										strXMLLRM = "reset";
										listOfLRM.clear();
										LRMiIndex = 0;
										globalVariable.isCanDeleteLRMData = false;
										isUpdateLRM = false;
									}
									
									Thread.yield();
									globalVariable.SleepMain(120000);
								}
							}
						}
						else
						{
							// Every entry handled: the list and index reset, and the save file is
							// truncated unless an offline drop turned isCanDeleteLRMData false.
							listOfLRM.clear();
							LRMiIndex = 0;

							if (globalVariable.isCanDeleteLRMData == true)
							{
								try
								{
									FileWriter foutWriter = new FileWriter(
											"/mnt/sdcard/BMS/LRMDataSave.txt",
											false);

									foutWriter.write("");
									foutWriter.close();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);

			}
		}
	};

	private Runnable runTimerGPSData = new Runnable()
	{
		public void run()
		{

			List<NameValuePair> nvpGPSData = null;

			// List timer for listOfGPSData. Each pass may first load GPSData.txt from the
			// local_storage folder through GetEMMCGPSData, then sends the entry at GPSDataiIndex
			// with GetGPSWebService.
			while (isRunning)
			{
				Log.d("tony", "gps data temp on");
				Log.d("tony", "isCanLoadGPS:" + globalVariable.isCanLoadGPS);
				// The file is loaded only with isConnecting below 1 and isCanLoadGPS true;
				// GetEMMCGPSData clears that flag after a complete read.
				if (globalVariable.isConnecting < 1
						&& globalVariable.isCanLoadGPS == true)
					GetEMMCGPSData();

				try
				{
					if (isUpdateGPSData == false)
					{
						Log.d("tony", "listOfGPSData.size:" + listOfGPSData.size());

						if (listOfGPSData.size() > 0)
						{
							Log.d("tony", "GPSDataiIndex:" + GPSDataiIndex);
							if (listOfGPSData.size() - 1 >= GPSDataiIndex)
							{
								Log.d("tony", "gps data temp update");
								isUpdateGPSData = true;

								strXMLGPSData = null;
								nvpGPSData = new ArrayList<NameValuePair>();

								// 15 values per entry, from BUS_NO through Longitude, all taken
								// from the loaded record.
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_NO",
												listOfGPSData
														.get(GPSDataiIndex).BUS_NO));
								nvpGPSData
										.add(new BasicNameValuePair(
												"USER_ID",
												listOfGPSData
														.get(GPSDataiIndex).USER_ID));
								nvpGPSData
										.add(new BasicNameValuePair(
												"VPK",
												listOfGPSData
														.get(GPSDataiIndex).VPK));
								nvpGPSData
										.add(new BasicNameValuePair(
												"Status_DATE",
												listOfGPSData
														.get(GPSDataiIndex).Status_DATE));
								nvpGPSData.add(new BasicNameValuePair(
										"MDT_Status",
										listOfGPSData
												.get(GPSDataiIndex).MDT_Status));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_KM",
												listOfGPSData
														.get(GPSDataiIndex).BUS_KM));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_ELEC",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_ELEC));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_PAPER",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_PAPER));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_PASSENGER_TICKET",
												listOfGPSData
														.get(GPSDataiIndex).BUS_PASSENGER_TICKET));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_ELEC",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_ELEC));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_PAPER",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_PAPER));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_MONEY_TICKET",
												listOfGPSData
														.get(GPSDataiIndex).BUS_MONEY_TICKET));
								nvpGPSData
										.add(new BasicNameValuePair(
												"PEOPLE",
												listOfGPSData
														.get(GPSDataiIndex).PEOPLE));
								nvpGPSData
										.add(new BasicNameValuePair(
												"BUS_GPS_SPEED",
												listOfGPSData
														.get(GPSDataiIndex).BUS_GPS_SPEED));
								nvpGPSData.add(new BasicNameValuePair(
										"Latitude",
										listOfGPSData
												.get(GPSDataiIndex).Latitude));
								nvpGPSData
										.add(new BasicNameValuePair(
												"Longitude",
												listOfGPSData
														.get(GPSDataiIndex).Longitude));

								if (globalVariable.isShutdown == false)
								{
									while (strXMLGPSData == null)
									{
										Log.d("tony", "GPSData while");

										if (globalVariable.isConnecting <= 1)
										{
											strXMLGPSData = globalVariable
													.GetGPSWebService(
															"MDT_Bus.asmx/InsertBusStatus",
															nvpGPSData);
											if (strXMLGPSData == "repeat")
											{
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateGPSData = false;
												GPSDataiIndex++;
											}
											else if (strXMLGPSData == null)
											{
												globalVariable.isConnecting++;
												Thread.yield();
												globalVariable.SleepMain(10000);
											}
											else
											{
												globalVariable.isConnecting = 0;
												Thread.yield();
												globalVariable.SleepMain(2000);
												isUpdateGPSData = false;
												GPSDataiIndex++;
											}
										}
										else
										{
											Thread.yield();
											globalVariable.SleepMain(120000);
										}
									}
								}
							}
							else
							{
								// When every entry has an answer, isCanDeleteGPS turns true;
								// DeleteEMMCGPSData is the method that empties the local_storage
								// file.
								listOfGPSData.clear();
								GPSDataiIndex = 0;
								globalVariable.isCanDeleteGPS = true;
							}
						}
						else
						{
							globalVariable.isCanDeleteGPS = true;
						}
					}
				}
				catch (Exception ex)
				{

				}

				Thread.yield();
				globalVariable.Sleep(1000 * 10);
			}
		}
	};

	
	// Uploads the cached CAN records one by one to the web service
    private Runnable runTimerCan = new Runnable()
    {
	    public void run()
	    {
	    	// List timer for listOfCan. The index test is written the other way round from the
	    	// other timers: an index past the end clears the list first, and otherwise the entry's
	    	// SaveCanJson is sent through GetCanWebService_Json.
	    	while (isRunning) {
	    		
	    		Log.d("bmsdebug", "can temp on");
	            try
	            {	                
	            	Log.d("bmsdebug", "isUpdateCan:" + isUpdateCan);
	                if (!isUpdateCan) {
		            	Log.d("bmsdebug", "listOfCan.size:" + listOfCan.size());
	                	if (listOfCan.size() > 0) {
	                		Log.d("bmsdebug", "CaniIndex:" + CaniIndex);
	                		// Drain: with 5 entries, CaniIndex 5 gives 4 < 5, so the list is
	                		// cleared and CanData1.txt is truncated when isCanDeleteCanData
	                		// allows.
	                		if (listOfCan.size() - 1 < CaniIndex) {
	                			listOfCan.clear(); // 整包清除
	                			CaniIndex = 0;
	                			if (globalVariable.isCanDeleteCanData == true) {
	                				try
	                				{
	                					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CanData1.txt", false);
	                					mFileWriter.write("");
	                					mFileWriter.close();
	                				}
	                				catch (IOException e)
	                				{
	                					e.printStackTrace();
	                				}
	                			}
	                		} else {
	                			Log.d("bmsdebug", "can temp update");
		                		isUpdateCan = true;
		                		strXMLCan = null;
		                		if (globalVariable.isShutdown == false) {
		    		                while (strXMLCan == null) {
		    		                	if (globalVariable.isConnecting <= 1) {
		    		                		strXMLCan = globalVariable.GetCanWebService_Json(listOfCan.get(CaniIndex).SaveCanJson);
		    		                		if (strXMLCan == "repeat") {
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(2000);
		    		                			isUpdateCan = false;
		    		                			CaniIndex += 1;
		    		                		} else if (strXMLCan == null) {
		    		                			globalVariable.isConnecting += 1;
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(10000);
		    		                		} else {
		    		                			globalVariable.isConnecting = 0;
		    		                			Thread.yield();
		                        		        globalVariable.SleepMain(2000);
		    		                			isUpdateCan = false;
		    		                			CaniIndex += 1;
		    		                		}
		    		                	} else {
		    		                		// More than 200 entries while offline: the backlog is
		    		                		// dropped and isCanDeleteCanData turns false, so
		    		                		// CanData1.txt is not truncated on the next drain.
		    		                		if (listOfCan.size() > 200) {
		    		                			strXMLCan = "reset";
		    		                			listOfCan.clear();
		    		                			CaniIndex = 0;
		    		                			globalVariable.isCanDeleteCanData = false;
		    		                			isUpdateCan = false;
		    		                		}
		    		                		Thread.yield();
	                        		        globalVariable.SleepMain(120000);
		    		                	}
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
    
    // Uploads the cached DCR records one by one to the web service
    private Runnable runTimerDCR = new Runnable()
    {
	    public void run()
	    {
	    	// List timer for listOfDCR, sending each entry's SaveDCRParams through
	    	// GetJasslinWebService, one entry per 10-second pass.
	    	while (isRunning) {
	    		
	    		Log.d("bmsdebug", "dcr temp on");
	            try
	            {	                
	            	Log.d("bmsdebug", "isUpdateDCR:" + isUpdateDCR);
	                if (!isUpdateDCR) {
		            	Log.d("bmsdebug", "listOfDCR.size:" + listOfDCR.size());
	                	if (listOfDCR.size() > 0) {
	                		Log.d("bmsdebug", "DCRiIndex:" + DCRiIndex);
	                		// Index past the end: the list clears and DCRData.txt is truncated if
	                		// isCanDeleteDCRData is still true.
	                		if (listOfDCR.size() - 1 < DCRiIndex) {
	                			listOfDCR.clear(); // 整包清除
	                			DCRiIndex = 0;
	                			if (globalVariable.isCanDeleteDCRData == true) {
	                				try
	                				{
	                					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DCRData.txt", false);
	                					mFileWriter.write("");
	                					mFileWriter.close();
	                				}
	                				catch (IOException e)
	                				{
	                					e.printStackTrace();
	                				}
	                			}
	                		} else {
	                			Log.d("bmsdebug", "dcr temp update");
		                		isUpdateDCR = true;
		                		strXMLDCR = null;		                		
		                		if (globalVariable.isShutdown == false) {
		    		                while (strXMLDCR == null) {
		    		                	if (globalVariable.isConnecting <= 1) {
		    		                		strXMLDCR = globalVariable.GetJasslinWebService("MDT_DCR.asmx/InsertDCRBatch20_20190613", listOfDCR.get(DCRiIndex).SaveDCRParams);
		    		                		if (strXMLDCR == "repeat") {
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(2000);
		    		                			isUpdateDCR = false;
		    		                			DCRiIndex += 1;
		    		                		} else if (strXMLDCR == null) {
		    		                			globalVariable.isConnecting += 1;
		    		                			Thread.yield();
		    		                			globalVariable.SleepMain(10000);
		    		                		} else {
		    		                			globalVariable.isConnecting = 0;
		    		                			Thread.yield();
		                        		        globalVariable.SleepMain(2000);
		    		                			isUpdateDCR = false;
		    		                			DCRiIndex += 1;
		    		                		}
		    		                	} else {
		    		                		if (listOfDCR.size() > 200) {
		    		                			strXMLDCR = "reset";
		    		                			listOfDCR.clear();
		    		                			DCRiIndex = 0;
		    		                			globalVariable.isCanDeleteDCRData = false;
		    		                			isUpdateDCR = false;
		    		                		}
		    		                		Thread.yield();
	                        		        globalVariable.SleepMain(120000);
		    		                	}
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
    
    // Resends the cached CAN bus 0x04 commands over the realtime socket
    private Runnable runTimerCanbus0x04 = new Runnable()
    {
	    public void run()
	    {
	    	// Resends queued CAN bus 0x04 byte commands over the realtime socket. For the record
	    	// at Canbus0x04DataiIndex it parses SendData into Canbus0x04ReSendData, sends it, and
	    	// waits for the reply flag in globalVariable.tPackage. It moves on after a reply or
	    	// after 51 counted failures. Passes repeat every second.
	    	while (isRunningCanbus0x04) {
	            try
	            {
                	// The queue is cleared once the index has passed its end, and the index
                	// returns to 0.
                	if (listOfCanbus0x04Data.size() > 0) {                		
                		if (listOfCanbus0x04Data.size() - 1 < Canbus0x04DataiIndex) {
                			listOfCanbus0x04Data.clear(); // 整包清除
                			if (Canbus0x04DataiIndex != 0) {
                				Canbus0x04DataiIndex = ToZero;
                			}
                		} else {
                			if (globalVariable.isShutdown == false) {
                				if (globalVariable.isCanbusSocketOK_Realtime == true) {
                					strLineCanbus0x04Data = "";
                					
                					// Parse the comma separated hex bytes of SendData into the resend buffer
                    		    	for (int j=0; j<listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length; j++)
                    				{                					
                    		    		// SendData is comma-separated hex. Example: "AA,01,02,BB"
                    		    		// with Length 4 gives 0xAA at j = 0, 0x01 at j = 1, then
                    		    		// 0x02 and 0xBB at j = 2, which is Length - 2, and the
                    		    		// loop breaks. parseInt("AA", 16) is 170, and the byte
                    		    		// cast keeps the bit pattern 0xAA. With Length 2, this
                    		    		// test matches at j = 0 while the remainder is still
                    		    		// empty, so the parse throws; records need a Length of at
                    		    		// least 3.
                    		    		if (j == (listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length - 2))
                    					{
                    		    			Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(0, strLineCanbus0x04Data.indexOf(",")), 16) & 0xFF);
                    		    			Canbus0x04ReSendData[j + 1] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(strLineCanbus0x04Data.indexOf(",") + 1), 16) & 0xFF);                                	
                    		    			break;
                    					}
                    					else if (j == 0)
                    					{    					
                    						Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.substring(0, listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.indexOf(",")), 16) & 0xFF);
                    						strLineCanbus0x04Data = listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.substring(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData.indexOf(",") + 1);
                    					}
                    					else
                    					{       					
                    						Canbus0x04ReSendData[j] = (byte)(Integer.parseInt(strLineCanbus0x04Data.substring(0, strLineCanbus0x04Data.indexOf(",")), 16) & 0xFF);                                	
                    						strLineCanbus0x04Data = strLineCanbus0x04Data.substring(strLineCanbus0x04Data.indexOf(",") + 1);
                    					}
                    		    	}
                    		    	
                    		    	int iRetCanbus0x04 = 0;
                    		    	// iRet holds the return of TCE_Command_Canbus, so a nonzero
                    		    	// return ends this loop even without a reply flag. The index
                    		    	// then stays where it is, and the next outer pass parses and
                    		    	// sends the same record again.
                    		    	while (iRetCanbus0x04 == 0) {
	                					// The reply flag for this record's slot is cleared before
	                					// sending, so the check after the 3-second wait sees only
	                					// a reply to this send.
	                					if (globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] == true) {
	                						globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] = false;
	                					}     

		            					writeToSDFileCanbus0x04_1(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Event + "補送發送即時", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData);
		            					// writeToSDFileCanbus0x04_1 logs the attempt on its own
		            					// thread; the command then waits up to 5000 for the
		            					// socket.
		            					iRetCanbus0x04 = globalVariable.clsSocket.TCE_Command_Canbus(Canbus0x04ReSendData, listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Length, 5000);
	                					
	                					globalVariable.Sleep(3000);
	                					
	                					// Reply seen: the failure count resets and the index moves
	                					// to the next record after a 1-second pause.
	                					if (globalVariable.tPackage.is0x04ReSendSuccessCanbus_Realtime[listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex] == true) {
	                						if (iRetCanbus0x04 != 1) {
	                							iRetCanbus0x04 = 1;
	                						}
	                		    			if (iCount_Canbus0x04ReSendFail != 0) {
	                		    				iCount_Canbus0x04ReSendFail = ToZero;
	                		    			}
	                		    			Log.d("bmsdebug", "iRetCanbus0x04:" + iRetCanbus0x04);
	                		    			Canbus0x04DataiIndex += 1;
	                		    			
	                		    			globalVariable.Sleep(1000);
	                		    			continue;
	                					} else {
	                						// Failures count only while the realtime socket
	                						// reports OK, so time spent disconnected does not push
	                						// a record toward the limit. The 51st counted failure
	                						// gives up: the record is logged as failed and
	                						// skipped. With 3 s plus 2 s of sleep per attempt,
	                						// that takes at least 255 seconds.
	                						if (globalVariable.isCanbusSocketOK_Realtime == true) {
		                						iCount_Canbus0x04ReSendFail = iCount_Canbus0x04ReSendFail + 1;	
		                					}		                				
		                					if (iCount_Canbus0x04ReSendFail > 50) {
		                						if (iRetCanbus0x04 != 1) {
		                							iRetCanbus0x04 = 1;
		                						}
		                		    			if (iCount_Canbus0x04ReSendFail != 0) {
		                		    				iCount_Canbus0x04ReSendFail = ToZero;
		                		    			}
		                		    			
		            	    					writeToSDFileCanbus0x04_Fail(listOfCanbus0x04Data.get(Canbus0x04DataiIndex).Event + "補送發送失敗即時", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).SendData);
		                		    			Canbus0x04DataiIndex += 1;
	                						}		                							                					
	                					}
	                					
	                					globalVariable.Sleep(2000);
                    		    	}                 						
                				} else {
                					// Socket down and more than 200 records queued: the queue is
                					// dropped and the index reset.
                					if (listOfCanbus0x04Data.size() > 200) {
                						listOfCanbus0x04Data.clear();
    	                				if (Canbus0x04DataiIndex != 0) {
    	                					Canbus0x04DataiIndex = ToZero;
    	                				}
                					}
                				}
	                		}
                		}
                	}
	            }
	            catch (Exception e)
	            {
	            		         
	            }
	            
			    globalVariable.Sleep(1000);
	    	}
	    }
    };
    
    // Records a failed CAN bus 0x04 resend on the PTX web service, up to 3 tries
    private Runnable runTCERecord_Canbus0x04_Fail = new Runnable()
    { 
        @Override
        public void run()
        {     	
			// Posts a failed CAN bus 0x04 resend to the Record.asmx record service through
			// GetPTXWebService. Event and Command come from fields set by
			// writeToSDFileCanbus0x04_Fail; Command is the record's iIndex at the current queue
			// position, " / ", and the record text.
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			Log.d("bmsdebug", "車牌:" + BusNo);
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate;
       	
			// Unconfirmed clock: substring from the first space keeps the space, so the result is
			// strTodayDate, one space and HH:mm:ss, the same shape as the confirmed format.
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf.format(dt.getTime());
			} else {
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			}
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", BusNo));	
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("Event", eventCanbus0x04_Fail));
			params.add(new BasicNameValuePair("Command", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex + " / " + deeCanbus0x04_Fail));
	  
			String strXML = null;
			int iTryCount = 0;
			// At most three calls, each followed by 13 seconds of sleep, the successful one
			// included. After three nulls the loop breaks and the record is abandoned after about
			// 39 seconds.
			while (strXML == null) {
				if (iTryCount < 3) {
		    		strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
		    		if (strXML == null) {
		    			iTryCount += 1;
		    		} 
				} else {
					break;
				}
				
				globalVariable.Sleep(13000);
			}
        }
    };
    
    // Records a CAN bus 0x04 resend on the PTX web service, up to 3 tries
    private Runnable runTCERecord_Canbus0x04_1 = new Runnable()
    {       
        @Override
        public void run()
        {        	
			// Posts a CAN bus 0x04 resend attempt with the event and record text stored by
			// writeToSDFileCanbus0x04_1, using the same date rule and three-try limit as the
			// failure record.
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			Log.d("bmsdebug", "車牌:" + BusNo);
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate;
       	
			if (globalVariable.isDateCorrect == true) {
				strDate = sdf.format(dt.getTime());
			} else {
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			}
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", BusNo));	
			params.add(new BasicNameValuePair("RequestTime", strDate));
			params.add(new BasicNameValuePair("Event", eventCanbus0x04_1));
			params.add(new BasicNameValuePair("Command", listOfCanbus0x04Data.get(Canbus0x04DataiIndex).iIndex + " / " + deeCanbus0x04_1));
	  
			String strXML = null;
			int iTryCount = 0;
			while (strXML == null) {
				if (iTryCount < 3) {
		    		strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
		    		if (strXML == null) {
		    			iTryCount += 1;
		    		} 
				} else {
					break;
				}
				
				globalVariable.Sleep(13000);
			}
        }
    };

	
	private int PTX0x08DataiIndex = ToZero;//目前重新發送隊列中第幾筆資料在進行(依據listOfPTX0x08Data)
	private int iCount_PTXReSendFail = ToZero;//PTX0x08發送失敗的次數

	/**
	 * Position and failure count for the 0x04 resend queue, used the way the 0x08 pair above is
	 * used.
	 */
	private int PTX0x04DataiIndex = ToZero;
	private int iCount_PTX0x04ReSendFail = ToZero;
	

	
	private Runnable runTimerPTX0x04 = new Runnable()
	{
		@Override
		public void run()
		{
			// Resends queued 0x04 byte commands while the PTX realtime socket is connected. The
			// queue is kept only while a VPK or VPKUUID is set. A record moves on after its reply
			// flag is seen or after 51 counted failures, and the queue is cleared once the index
			// passes its end.
			while (isRunningPTX0x04)
			{
				try 
				{
					// Both values "0" means no trip is set: the queue is emptied on every pass
					// until one of them changes.
					if(globalVariable.strBusVPK.equals("0") && globalVariable.strBusVPKUUID.equals("0"))//VPK未設定
					{
						listOfPTX0x04Data.clear();//清除重新發送隊列
						
						if(PTX0x04DataiIndex != ToZero)
						{
							PTX0x04DataiIndex = ToZero;
						}
					}
					else//VPK有設定
					{
						if(listOfPTX0x04Data.size() > ToZero)//有資料
						{
							if((listOfPTX0x04Data.size() - 1) >= PTX0x04DataiIndex)//還沒重新發送完成
							{
								if(!globalVariable.isShutdown)//非關機時段
								{
									if(globalVariable.isPTXSocketOK_Realtime)//連線中
									{
										int iRet = 0;
										
										strLinePTX0x04Data = "";

										// Same hex parse as the CAN bus loop; setting i to Length
										// after the last pair ends the for loop instead of a
										// break.
										for(int i = 0; i < listOfPTX0x04Data.get(PTX0x04DataiIndex).Length; i++)
										{
											if(i == (listOfPTX0x04Data.get(PTX0x04DataiIndex).Length - 2))
											{
												PTX0x04ReSendData[i] = (byte)(Integer.parseInt(strLinePTX0x04Data.substring(0,strLinePTX0x04Data.indexOf(",")),16) & 0xff);
												PTX0x04ReSendData[i+1] = (byte)(Integer.parseInt(strLinePTX0x04Data.substring(strLinePTX0x04Data.indexOf(",") + 1),16) & 0xff);
												
												i = listOfPTX0x04Data.get(PTX0x04DataiIndex).Length;
											}
											else
											{
												if(i == 0)//第一個
												{
													//數值
													PTX0x04ReSendData[i] = (byte)(Integer.parseInt(listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.substring(ToZero,listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.indexOf(",")),16) & 0xff);
													
													//string
													strLinePTX0x04Data = listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.substring(listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData.indexOf(",") + 1);
												}
												else //不是第一個
												{
													String strTemp = strLinePTX0x04Data.substring(0,strLinePTX0x04Data.indexOf(","));
													
													//數值
													PTX0x04ReSendData[i] = (byte)(Integer.parseInt(strTemp, 16) & 0xff);
													
													//字串
													strLinePTX0x04Data = strLinePTX0x04Data.substring(strLinePTX0x04Data.indexOf(",") + 1);//字串
												}
											}
										} 	
										
										while(iRet == 0)
										{
											// Sends only while the socket's NowSendPlatform is PTX
											// and globalVariable.isCanSend is true; otherwise the
											// loop waits 1 or 2 seconds and checks again, keeping
											// this thread in the inner loop.
											if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
											{
												if(globalVariable.isCanSend)
												{
													if(globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex])
													{
														globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex] = false;
													}
													
													writeToSDFilePTX0x04_1(listOfPTX0x04Data.get(PTX0x04DataiIndex).Event+"補送發送即時",listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData);
													
													iRet = globalVariable.clsSocket.TCE_Command(PTX0x04ReSendData,listOfPTX0x04Data.get(PTX0x04DataiIndex).Length,5000);
													
													globalVariable.Sleep(3000);
													
													// Reply flag set within the 3-second wait: the
													// failure count resets and the next record is taken
													// after 1 second.
													if(globalVariable.tPackage.is0x04ReSendSuccessPTX_Realtime[listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex]) //已收到補送成功的回覆
													{
														if(iRet != 1)
														{
															iRet = 1;
														}
														
														if(iCount_PTX0x04ReSendFail != ToZero)//有錯誤次數
														{
															//把錯誤次數歸零
															iCount_PTX0x04ReSendFail = ToZero;
														}
														
														Log.d("tony", "iRetPTX0x04:"+iRet);
														
														//++位置
														PTX0x04DataiIndex++;
														
														globalVariable.Sleep(1000);
													}
													else
													{
														// Failures count only while the socket reports OK;
														// above 50 the record is logged through
														// writeToSDFilePTX0x04_Fail and skipped.
														if(globalVariable.isPTXSocketOK_Realtime)
														{
															//增加次數
															iCount_PTX0x04ReSendFail++;
														}
														
														if(iCount_PTX0x04ReSendFail > 50)//重送失敗
														{
															//----------離開用
															
															if(iRet != 1)
															{
																iRet = 1;
															}
															
															//把錯誤次數歸零
															if(iCount_PTX0x04ReSendFail != ToZero)
															{
																iCount_PTX0x04ReSendFail = ToZero;
															}
															
															//存檔
															writeToSDFilePTX0x04_Fail(listOfPTX0x04Data.get(PTX0x04DataiIndex).Event+"補送發送失敗即時",listOfPTX0x04Data.get(PTX0x04DataiIndex).SendData);
															
															//++位置
															PTX0x04DataiIndex++;
														}
														
														globalVariable.Sleep(2000);
													}
												}
												else
												{
													globalVariable.Sleep(2000);
												}
											}
											else
											{
												globalVariable.Sleep(1000);
											}
										}
									}
									else//未連線
									{
										// Socket down and more than 200 records queued: the queue
										// is dropped and the index reset; nothing is written to a
										// file for 0x04.
										if(listOfPTX0x04Data.size() > 200)//發送中封包太多
										{
											//清空
											listOfPTX0x04Data.clear();
											
											if(PTX0x04DataiIndex != ToZero)//若不是0
											{
												//設為0
												PTX0x04DataiIndex = ToZero;
											}
										}
									}
								}
							}
							else//搬完了
							{
								//清空
								listOfPTX0x04Data.clear();
								
								if(PTX0x04DataiIndex != ToZero)
								{
									//歸零
									PTX0x04DataiIndex = ToZero;
								}
							}
						}
					}
				} 
				catch (Exception e) 
				{
				}
				
				globalVariable.Sleep(1000);
			}
		}
	};
	private Runnable runTimerPTX0x08 = new Runnable()
	{
		@Override
		public void run()
		{
			// Resends queued 0x08 byte commands over the PTX realtime socket, the same way as the
			// 0x04 loop but without the VPK check. When the queue drains it truncates
			// PTXData0x08_New2.txt if isCanDeletePTX0x08Data allows.
			while (isRunningPTX0x08)
			{
				try 
				{
					if(listOfPTX0x08Data.size() > ToZero)//有資料
					{
						if((listOfPTX0x08Data.size() - 1) >= PTX0x08DataiIndex)//還沒重新發送完成
						{
							if(!globalVariable.isShutdown)//非關機時段
							{
								if(globalVariable.isPTXSocketOK_Realtime)//連線中
								{	
									strLinePTX0x08Data = "";
									
									int iRet = 0;
									
									// Hex parse into PTX0x08ReSendData; SendData must hold exactly
									// Length comma-separated values, and Length must be at least
									// 3.
									for(int i = 0; i < listOfPTX0x08Data.get(PTX0x08DataiIndex).Length; i++)
									{
										if(i == (listOfPTX0x08Data.get(PTX0x08DataiIndex).Length - 2))
										{
											PTX0x08ReSendData[i] = (byte)(Integer.parseInt(strLinePTX0x08Data.substring(0,strLinePTX0x08Data.indexOf(",")),16) & 0xff);
											PTX0x08ReSendData[i+1] = (byte)(Integer.parseInt(strLinePTX0x08Data.substring(strLinePTX0x08Data.indexOf(",") + 1),16) & 0xff);
											
											i = listOfPTX0x08Data.get(PTX0x08DataiIndex).Length;
										}
										else
										{
											if(i == 0)//第一個
											{
												//數值
												PTX0x08ReSendData[i] = (byte)(Integer.parseInt(listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.substring(ToZero,listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.indexOf(",")),16) & 0xff);
												
												//string
												strLinePTX0x08Data = listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.substring(listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData.indexOf(",") + 1);
											}
											else //不是第一個
											{
												String strTemp = strLinePTX0x08Data.substring(0,strLinePTX0x08Data.indexOf(","));
												
												//數值
												PTX0x08ReSendData[i] = (byte)(Integer.parseInt(strTemp, 16) & 0xff);
												
												//字串
												strLinePTX0x08Data = strLinePTX0x08Data.substring(strLinePTX0x08Data.indexOf(",") + 1);//字串
											}
										}
									}
									
									// Stays in this loop until the send command returns nonzero,
									// the reply flag arrives, or 51 counted failures give up on
									// the record.
									while(iRet == 0)
									{
										if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
										{
											if(globalVariable.isCanSend)
											{
												if(globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex])
												{
													globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex] = false;
												}
												
												writeToSDFilePTX0x08_1(listOfPTX0x08Data.get(PTX0x08DataiIndex).Event+"補送發送即時",listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData);
												
												iRet = globalVariable.clsSocket.TCE_Command(PTX0x08ReSendData,listOfPTX0x08Data.get(PTX0x08DataiIndex).Length,5000);
												
												globalVariable.Sleep(3000);
												
												if(globalVariable.tPackage.is0x08ReSendSuccessPTX_Realtime[listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex]) //已收到補送成功的回覆
												{
													if(iRet != 1)
													{
														iRet = 1;
													}
													
													if(iCount_PTXReSendFail != ToZero)//有錯誤次數
													{
														//把錯誤次數歸零
														iCount_PTXReSendFail = ToZero;
													}
													
													Log.d("tony", "iRetPTX0x08:"+iRet);
													
													//++位置
													PTX0x08DataiIndex++;
													
													globalVariable.Sleep(1000);
												}
												else
												{
													if(globalVariable.isPTXSocketOK_Realtime)
													{
														//增加次數
														iCount_PTXReSendFail++;
													}
													
													if(iCount_PTXReSendFail > 50)//重送失敗
													{
														//----------離開用
														
														if(iRet != 1)
														{
															iRet = 1;
														}
														
														//把錯誤次數歸零
														if(iCount_PTXReSendFail != ToZero)
														{
															iCount_PTXReSendFail = ToZero;
														}
														
														//存檔
														writeToSDFilePTX0x08_Fail(listOfPTX0x08Data.get(PTX0x08DataiIndex).Event+"補送發送失敗即時",listOfPTX0x08Data.get(PTX0x08DataiIndex).SendData);
														
														//++位置
														PTX0x08DataiIndex++;
													}
													
													globalVariable.Sleep(2000);
												}
											}
											else
											{
												globalVariable.Sleep(2000);
											}
										}
										else
										{
											globalVariable.Sleep(1000);
										}
									}
								}
								else//未連線
								{
									if(listOfPTX0x08Data.size() > 200)//發送中封包太多
									{
										//清空
										listOfPTX0x08Data.clear();
										
										if(PTX0x08DataiIndex != ToZero)//若不是0
										{
											//設為0
											PTX0x08DataiIndex = ToZero;
										}
										
										// Dropping the backlog also turns isCanDeletePTX0x08Data
										// false, so the drain branch will not truncate the save
										// file that still holds those records.
										if(globalVariable.isCanDeletePTX0x08Data)
										{
											globalVariable.isCanDeletePTX0x08Data = false;
										}
									}
								}
							}
						}
						else//搬完了
						{
							//清空
							listOfPTX0x08Data.clear();
							
							if(PTX0x08DataiIndex != ToZero)
							{
								//歸零
								PTX0x08DataiIndex = ToZero;
							}
							
							// Every record handled: the queue and index reset and the save file is
							// emptied when deletion is still allowed.
							if(globalVariable.isCanDeletePTX0x08Data)
							{
								try
								{
									FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/PTXData0x08_New2.txt", false);//false:覆蓋檔案的內容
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
				
				globalVariable.Sleep(1000);
			}
		}
	};
	private Runnable runTCERecord_PTX0x08_Fail = new Runnable() {
		@Override              	   
        public void run() 
		{
                	// Posts a failed 0x08 resend to the Record.asmx record service with the event
                	// and record text stored by writeToSDFilePTX0x08_Fail. Command uses the record
                	// at PTX0x08DataiIndex as it stands when this thread runs.
                	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
 					Log.d("tony", "車牌:"+BusNo);

 					String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
 							
 					String strDate = "";
 					
 					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 					sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
 					Date dt = new Date();
 					
 					//有日期同步成功過
 					if(globalVariable.isDateCorrect)
 					{
 						strDate = sdf.format(dt.getTime());
 					}
 					//未有日期同步過，使用strTodayDate的日期
 					else
 					{
 						strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
 					}
 					
 					List<NameValuePair> params = new ArrayList<NameValuePair>();
 					params.add(new BasicNameValuePair("bus_no", BusNo));
 					params.add(new BasicNameValuePair("RequestTime", strDate));
 					params.add(new BasicNameValuePair("Event", eventPTX0x08_Fail));
 					params.add(new BasicNameValuePair("Command", listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex + " / " + deePTX0x08_Fail));
 					
 					String strXML = null;
 					int iTryCount = 0;
 					while(strXML == null && iTryCount < 3)//嘗試上傳失敗通報紀錄3次
 					{	
 						strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", params);
 						
 						if(strXML == null)//上傳失敗
 						{
 							iTryCount++;//失敗次數+1
 						}
 						
 						globalVariable.Sleep(13000);
 					}
       }
   };

	/**
	 * Save file for MaxWin 0x08 records; runTimerMaxWin0x08 truncates it when its queue drains and
	 * isCanDeleteMaxWin0x08Data allows.
	 */
	private static final String MaxWin0x08 = "/mnt/sdcard/BMS/MaxWinData0x08.txt";
	
	private Runnable runTCERecord_PTX0x08_1 = new Runnable() {
	    public void run() {	 
	    	// Posts a 0x08 resend attempt with the fields set by writeToSDFilePTX0x08_1. The date
	    	// and three-try rule match the failure record, with 13 seconds of sleep after every
	    	// call.
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x08_1)); // Event
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x08Data.get(PTX0x08DataiIndex).iIndex +" / "+ deePTX0x08_1)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	

	    }
	};
		
	private Runnable runTCERecord_PTX0x04_Fail = new Runnable() {
	    public void run() {	 
	    	// Posts a failed 0x04 resend with the fields set by writeToSDFilePTX0x04_Fail; Command
	    	// pairs the record at PTX0x04DataiIndex with the stored text.
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x04_Fail)); // Event
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex +" / "+ deePTX0x04_Fail)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};
	
	private Runnable runTCERecord_PTX0x04_1 = new Runnable() {
	    public void run() {	 
	    	// Posts a 0x04 resend attempt with the fields set by writeToSDFilePTX0x04_1, trying at
	    	// most three times.
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventPTX0x04_1)); // Event
	    	Var.add(new BasicNameValuePair("Command", listOfPTX0x04Data.get(PTX0x04DataiIndex).iIndex +" / "+ deePTX0x04_1)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};
		
	private Runnable runTimerMaxWin0x08 = new Runnable() {
	    public void run() {
	    	
	    	// Resends queued MaxWin 0x08 byte commands while the MaxWin realtime socket is
	    	// connected. The loop works like the PTX 0x08 loop, but it accepts any of six platform
	    	// names and truncates the MaxWin0x08 file on drain.
	    	while(isRunningMaxWin0x08)
	    	{
	    		// iRetMaxWin0x08 is declared inside the loop, so each pass starts the send loop
	    		// afresh at 0.
	    		int iRetMaxWin0x08 = 0;
	    		
	    		// A drained queue is cleared before the send block, so the size test below finds
	    		// it empty and the pass only sleeps.
	    		try
		    	{
	    			// Index past the end of the list: drop the list and start over
	    			if(listOfMaxWin0x08Data.size() > 0)
		    			if(!(listOfMaxWin0x08Data.size()-1 >= MaxWin0x08DataiIndex))
		    			{
		    				listOfMaxWin0x08Data.clear();
		    				if(MaxWin0x08DataiIndex != 0)
		    					MaxWin0x08DataiIndex = ToZero;
		    				
		    				if(globalVariable.isCanDeleteMaxWin0x08Data)
		    				try 
		    				{
		    					FileWriter mFileWriter = new FileWriter(MaxWin0x08, false);
					            mFileWriter.write("");
					            mFileWriter.close();
		    				} catch (IOException e) {
								e.printStackTrace();
							}
		    			}	    			
	    			
		    		if(listOfMaxWin0x08Data.size() > 0)
		    			if(!globalVariable.isShutdown)
		    				{
		    					if(globalVariable.isMaxWinSocketOK_Realtime)
		    					{
		    						strLineMaxWin0x08Data = "";
		    						
		    						// Parse the comma separated hex bytes of SendData into the resend buffer
		    						for(int i = 0; i < listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length; i = i + 1)
		    						{
		    							if(i == listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length - 2)
		    							{
		    								MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(0, strLineMaxWin0x08Data.indexOf(","))), 16)&0xFF);
		    								MaxWin0x08ReSendData[i+ 1] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(strLineMaxWin0x08Data.indexOf(",") + 1)), 16)&0xFF);
		    								
		    								i = listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length;
		    							}
		    			    			else
		    			    				if(i == 0)
		    			    				{
		    			    					MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.substring(0, listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.indexOf(","))), 16)&0xFF);
		    			    					strLineMaxWin0x08Data = listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.substring(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData.indexOf(",") + 1);
		    			    				}
		    			    				else
		    			    				{
		    			    					MaxWin0x08ReSendData[i] = (byte) (Integer.parseInt((strLineMaxWin0x08Data.substring(0, strLineMaxWin0x08Data.indexOf(","))), 16)&0xFF);
		    			    					strLineMaxWin0x08Data = strLineMaxWin0x08Data.substring(strLineMaxWin0x08Data.indexOf(",") + 1);
		    			    				}
		    						}
		    						
		    						while(iRetMaxWin0x08 == 0)
		    						{   
		    							// Sends only when NowSendPlatform is one of these six
		    							// names and isCanSend is true; any other name waits 1
		    							// second per check.
		    							if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
		    							{ 	        	
				    						if(globalVariable.isCanSend)
				    						{  								
				    							if(globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex])
				    								globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex] = false;
				    							writeToSDFileMaxWin0x08_1(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Event + "補送發送即時", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData);
				    							// An exception from the send leaves iRetMaxWin0x08
				    							// at 0, so the result depends on the reply flag
				    							// alone.
				    							try{iRetMaxWin0x08 = globalVariable.clsSocket.TCE_Command_MaxWin(MaxWin0x08ReSendData, listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Length, 5000);}
				    				    		catch(Exception e){}		    							
				    							globalVariable.Sleep(1000 * 3);
				    							if(globalVariable.tPackage.is0x08ReSendSuccessMaxWin_Realtime[listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex])
				    							{	    								
				    								if(iRetMaxWin0x08 != 1) iRetMaxWin0x08 = 1;
				    								if(iCount_MaxWinReSendFail != 0) iCount_MaxWinReSendFail = ToZero;
				    								Log.d("devlog", "iRetMaxWin0x08:" + iRetMaxWin0x08);
				    								
				    								MaxWin0x08DataiIndex = MaxWin0x08DataiIndex + 1;
				    								
				    								globalVariable.Sleep(1000 * 1);				    									
				    							}
				    							else
				    							{
				    								// Failures count only while the socket reports OK;
				    								// the 51st logs the record as failed and skips it.
				    								if(globalVariable.isMaxWinSocketOK_Realtime)
				    									iCount_MaxWinReSendFail = iCount_MaxWinReSendFail + 1;
				    								
				    								// Give up on this record after too many failed resends
				    								if(iCount_MaxWinReSendFail > 50)
				    								{			    									
					    									if(iRetMaxWin0x08 != 1) iRetMaxWin0x08 = 1;
					    									if(iCount_MaxWinReSendFail != 0) iCount_MaxWinReSendFail = ToZero;
				    												
				    										writeToSDFileMaxWin0x08_Fail(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).Event + "補送發送失敗即時", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).SendData);				    									
				    									
				    									MaxWin0x08DataiIndex = MaxWin0x08DataiIndex + 1;				    									
				    								}
				    								globalVariable.Sleep(1000 * 2);
				    							}
				    						}
				    						else
				    							globalVariable.Sleep(1000 * 2);
		    							}
		    							else
		    								globalVariable.Sleep(1000 * 1);
		    						}
		    					}
		    					else
		    					{
		    						// Socket down and more than 200 queued: the queue is dropped
		    						// and isCanDeleteMaxWin0x08Data turns false, so the file is
		    						// not truncated on the next drain.
		    						if(listOfMaxWin0x08Data.size() > 200)
		    						{
		    							listOfMaxWin0x08Data.clear();
		    							
		    							if(MaxWin0x08DataiIndex != 0)
		    								MaxWin0x08DataiIndex = ToZero; 
		    							
			    						if(globalVariable.isCanDeleteMaxWin0x08Data)
			    							globalVariable.isCanDeleteMaxWin0x08Data = false;  
		    						}
		    					}
		    				}
		    			
		    	}catch (Exception e) {}
	    		
	    		globalVariable.Sleep(1000);
	    	}
	    	

	    }
	};

	private Runnable runTCERecord_MaxWin0x08_Fail = new Runnable() {
	    public void run() {	 
	    	// Posts a failed MaxWin 0x08 resend to the record service with the fields set by
	    	// writeToSDFileMaxWin0x08_Fail, trying at most three times with 13 seconds between
	    	// calls.
	    	String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
	    	Log.d("devlog", "車牌:" + BusNo);
	    	String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
	    	String strDate = "";
	    	
	    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); /* 台北時區GMT+8 */	    
	    	java.util.Date dt = new Date();
	    	
	    	if(globalVariable.isDateCorrect)
	    		strDate = dateTimeFormat.format(dt.getTime());	    	
	    	else
	        	strDate = globalVariable.strTodayDate + dateTimeFormat.format(dt.getTime()).substring(dateTimeFormat.format(dt.getTime()).indexOf(" "));
	    	
	    	List<NameValuePair> Var = new ArrayList<NameValuePair>();
	    	Var.add(new BasicNameValuePair("bus_no", BusNo)); // BusNo
	    	Var.add(new BasicNameValuePair("RequestTime", strDate)); // RequestTime
	    	Var.add(new BasicNameValuePair("Event", eventMaxWin0x08_Fail)); // Event
	    	Var.add(new BasicNameValuePair("Command", listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex +" / "+ deeMaxWin0x08_Fail)); // Command
			
			
	    	String strXML = null;
	    	int iTryCount = 0;

	    	while(strXML == null && iTryCount < 3)
	    	{
				strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung", Var);
	    		
				if(strXML == null)
	    			iTryCount = iTryCount + 1;
	    		
	    		globalVariable.Sleep(13000);
	    	}	
	    	
	    }
	};

	/**
	 * Holds the temporary-save fields and the background runnables that upload queued station,
	 * GPS snapshot, CAN bus and max-window records to the web service, and clear their local
	 * files once every queued record has been handled.
	 */
    //gps snap


    //station



    //send canbus0x04data


    //max win







    private Runnable runTCERecord_MaxWin0x08_1 = new Runnable() {
        @Override
        public void run() {
            // Posts a MaxWin 0x08 resend attempt with the fields set by writeToSDFileMaxWin0x08_1.
            // It formats one captured time value twice, so the date and time come from the same
            // instant.
            String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
            Log.d("BMSLog","車牌:"+BusNo);
            String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date dt = new Date();
            long time = dt.getTime();
            String strDate = "";
            if( globalVariable.isDateCorrect == true) strDate = sdf.format(time);
            else strDate = globalVariable.strTodayDate + sdf.format(time).substring(sdf.format(time).indexOf(" "));

            String strXML = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bus_no",BusNo));
            params.add(new BasicNameValuePair("RequestTime",strDate));
            params.add(new BasicNameValuePair("Event",eventMaxWin0x08_1));
            params.add(new BasicNameValuePair("Command",String.valueOf(listOfMaxWin0x08Data.get(MaxWin0x08DataiIndex).iIndex)+" / "+deeMaxWin0x08_1));
            int iTryCount = 0;
            while(strXML == null && iTryCount < 3){
                strXML = globalVariable.GetPTXWebService("Record.asmx/Record_PTX_Taichung",params);
                if(strXML == null){
                    iTryCount = iTryCount +1;
                }
                globalVariable.Sleep(13000);

            }

        }
    };


    private Runnable runTimerStation1 = new Runnable() {
        @Override
        public void run() {
            // List timer for listOfStation1: each 10-second pass sends the entry at StationiIndex1
            // through GetNewTCWebService and advances on any non-null answer. It uses
            // globalVariable.Sleep for its waits.
            while (isRunning) {
                Log.d("BMSLog", "Station1 temp on");
                try {
                    Log.d("BMSLog", "isUpdateStation1:" + isUpdateStation1);
                    if(!isUpdateStation1){
                        Log.d("BMSLog", "listOfStation1.size:" + listOfStation1.size());
                        if(listOfStation1.size()>0 ){
                            Log.d("BMSLog", "StationiIndex1:" + StationiIndex1);
                            if(listOfStation1.size()-1>=StationiIndex1){
                                Log.d("BMSLog", "Station1 temp update");
                                isUpdateStation1 = true;
                                strXMLStation1 = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLStation1 == null){
                                        if(globalVariable.isConnecting<=1){
                                            strXMLStation1 = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20260121",listOfStation1.get(StationiIndex1).SaveStationParams);
                                            if(strXMLStation1 == "repeat"){
                                                Thread.yield();
                                                globalVariable.Sleep(2000);
                                                isUpdateStation1 = false;
                                                StationiIndex1++;
                                            }
                                            else {
                                                if (strXMLStation1 == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.Sleep(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.Sleep(2000);
                                                    isUpdateStation1 = false;
                                                    StationiIndex1++;
                                                }
                                            }
                                        }
                                        else{
                                            // Offline with more than 200 queued: the backlog is
                                            // dropped and isCanDeleteStationData1 turns false, so
                                            // StationData1.txt is kept on the next drain.
                                            if(listOfStation1.size()>200){
                                                strXMLStation1 = "reset";
                                                listOfStation1.clear();
                                                StationiIndex1 = 0;
                                                globalVariable.isCanDeleteStationData1 = false;
                                                isUpdateStation1 = false;
                                            }
                                            Thread.yield();
                                            globalVariable.Sleep(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                // Drain: the list and index reset, and StationData1.txt is
                                // truncated if deletion is still allowed.
                                listOfStation1.clear();
                                StationiIndex1 = 0;
                                if( globalVariable.isCanDeleteStationData1 == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData1.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerStation = new Runnable() {
        @Override
        public void run() {
            // List timer for listOfStation, sending each entry's SaveStationParams through
            // GetNewTCWebService, one entry per 10-second pass.
            while (isRunning) {
                Log.d("BMSLog", "Station temp on");
                try {
                    Log.d("BMSLog", "isUpdateStation:" + isUpdateStation);
                    if(!isUpdateStation){
                        Log.d("BMSLog", "listOfStation.size:" + listOfStation.size());
                        if(listOfStation.size()>0 ){
                            Log.d("BMSLog", "StationiIndex:" + StationiIndex);
                            if(listOfStation.size()-1>=StationiIndex){
                                Log.d("BMSLog", "Station temp update");
                                isUpdateStation = true;
                                strXMLStation = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLStation == null){
                                        if(globalVariable.isConnecting<=1){
                                            strXMLStation = globalVariable.GetNewTCWebService("MDT_Bus.asmx/UpdateBUSNowStation_20200210",listOfStation.get(StationiIndex).SaveStationParams);
                                            if(strXMLStation == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateStation = false;
                                                StationiIndex++;
                                            }
                                            else {
                                                if (strXMLStation == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateStation = false;
                                                    StationiIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            // More than 200 queued while offline: the backlog is
                                            // dropped and isCanDeleteStationData turns false.
                                            if(listOfStation.size()>200){
                                                strXMLStation = "reset";
                                                listOfStation.clear();
                                                StationiIndex = 0;
                                                globalVariable.isCanDeleteStationData = false;
                                                isUpdateStation = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                // Every entry handled: the list and index reset, and
                                // StationData.txt is emptied when allowed.
                                listOfStation.clear();
                                StationiIndex = 0;
                                if( globalVariable.isCanDeleteStationData == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/StationData.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerSendCanbus0x04 = new Runnable() {
        @Override
        public void run() {
            // List timer for listOfSendCanbus0x04Data, sending each entry's SendCanbus0x04Params
            // through GetNewTCWebService; on drain it truncates SendCanbus0x04Data.txt when
            // allowed.
            while (isRunning) {
                Log.d("BMSLog", "SendCanbus0x04 temp on");
                try {
                    Log.d("BMSLog", "isUpdateSendCanbus0x04:" + isUpdateSendCanbus0x04);
                    if(!isUpdateSendCanbus0x04){
                        Log.d("BMSLog", "listOfSendCanbus0x04.size:" + listOfSendCanbus0x04Data.size());
                        if(listOfSendCanbus0x04Data.size()>0 ){
                            Log.d("BMSLog", "SendCanbus0x04iIndex:" + SendCanbus0x04iIndex);
                            if(listOfSendCanbus0x04Data.size()-1>=SendCanbus0x04iIndex){
                                Log.d("BMSLog", "SendCanbus0x04 temp update");
                                isUpdateSendCanbus0x04 = true;
                                strXMLSendCanbus0x04 = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLSendCanbus0x04 == null){
                                        if(globalVariable.isConnecting<=1){
                                            strXMLSendCanbus0x04 = globalVariable.GetNewTCWebService("MDT_THI.asmx/Record_THI_Electric_Bus_Log",listOfSendCanbus0x04Data.get(SendCanbus0x04iIndex).SendCanbus0x04Params);
                                            if(strXMLSendCanbus0x04 == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateSendCanbus0x04 = false;
                                                SendCanbus0x04iIndex++;
                                            }
                                            else {
                                                if (strXMLSendCanbus0x04 == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateSendCanbus0x04 = false;
                                                    SendCanbus0x04iIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            // A backlog over 200 entries while offline is dropped,
                                            // and file deletion is turned off.
                                            if(listOfSendCanbus0x04Data.size()>200){
                                                strXMLSendCanbus0x04 = "reset";
                                                listOfSendCanbus0x04Data.clear();
                                                SendCanbus0x04iIndex = 0;
                                                globalVariable.isCanDeleteSendCanbus0x04Data = false;
                                                isUpdateSendCanbus0x04 = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                listOfSendCanbus0x04Data.clear();
                                SendCanbus0x04iIndex = 0;
                                if( globalVariable.isCanDeleteSendCanbus0x04Data == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/SendCanbus0x04Data.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };

    private Runnable runTimerGPSSnap = new Runnable() {
        @Override
        public void run() {
            // List timer for listOfGPSSnap through GetGPSTCWebService; on drain it truncates
            // GPSSnapData.txt when isCanDeleteGPSSnapData allows.
            while (isRunning) {
                Log.d("BMSLog", "GPSSnap temp on");
                try {
                    Log.d("BMSLog", "isUpdateGPSSnap:" + isUpdateGPSSnap);
                    if(!isUpdateGPSSnap){
                        Log.d("BMSLog", "listOfGPSSnap.size:" + listOfGPSSnap.size());
                        if(listOfGPSSnap.size()>0 ){
                            Log.d("BMSLog", "GPSSnapiIndex:" + GPSSnapiIndex);
                            if(listOfGPSSnap.size()-1>=GPSSnapiIndex){
                                Log.d("BMSLog", "GPSSnap temp update");
                                isUpdateGPSSnap = true;
                                strXMLGPSSnap = null;
                                if(globalVariable.isShutdown == false){
                                    while(strXMLGPSSnap == null){
                                        if(globalVariable.isConnecting<=1){
                                            strXMLGPSSnap = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatusSnap_20230829",listOfGPSSnap.get(GPSSnapiIndex).SaveGPSSnapParams);
                                            if(strXMLGPSSnap == "repeat"){
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateGPSSnap = false;
                                                GPSSnapiIndex++;
                                            }
                                            else {
                                                if (strXMLGPSSnap == null) {
                                                    globalVariable.isConnecting++;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(10000);
                                                } else {
                                                    globalVariable.isConnecting = 0;
                                                    Thread.yield();
                                                    globalVariable.SleepMain(2000);
                                                    isUpdateGPSSnap = false;
                                                    GPSSnapiIndex++;
                                                }
                                            }
                                        }
                                        else{
                                            // Offline backlog over 200 entries: the list is
                                            // dropped and the save file is kept.
                                            if(listOfGPSSnap.size()>200){
                                                strXMLGPSSnap = "reset";
                                                listOfGPSSnap.clear();
                                                GPSSnapiIndex = 0;
                                                globalVariable.isCanDeleteGPSSnapData = false;
                                                isUpdateGPSSnap = false;
                                            }
                                            Thread.yield();
                                            globalVariable.SleepMain(120000);
                                        }
                                    }
                                }
                            }
                            else{
                                listOfGPSSnap.clear();
                                GPSSnapiIndex = 0;
                                if( globalVariable.isCanDeleteGPSSnapData == true) {
                                    FileWriter mFileWriter;
                                    try {
                                        mFileWriter = new FileWriter("/mnt/sdcard/BMS/GPSSnapData.txt", false);
                                        mFileWriter.write("");
                                        mFileWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e){}

                Thread.yield();
                globalVariable.Sleep(10000);

            }
        }
    };





    /**
     * Stores the shared state, empties every queue, raises all running flags and reads TPMS.txt.
     * It starts no thread; threads start only from LoadTempData, initTempSave, GetEMMCTicket,
     * StartSendClose, StartClose and the resend logging methods.
     */
    public ClassTempSave(GlobalVariable global)
    {
        // Set first, because GetEMMCTPMS below writes into globalVariable.clsTPMS.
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

        // Each thread tests its flag at the top of its loop and ends at once if the flag is false,
        // so these must be true before initTempSave starts the threads.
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
        isRunningClose=true;
        isRunningCloseUnusual=true;
        // TPMS.txt values are read on the calling thread before the constructor returns; a bad
        // line stops the read and leaves the remaining wheels unset.
        GetEMMCTPMS();
    }

    private Runnable runTimerGPS = new Runnable()
    {
        @Override
        public void run()
        {
            // List timer for listOfGPS through GetGPSTCWebService, one entry per 10-second pass;
            // on drain it truncates GPSData.txt under /mnt/sdcard when isCanDeleteGPSData allows.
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
                            if((listOfGPS.size()-1)>=GPSiIndex)
                            {
                                Log.d("bms","gps temp update");
                                isUpdateGPS = true;
                                strXMLGPS = null;
                                if (globalVariable.isShutdown != true) {
                                    while (strXMLGPS == null) {
                                        if (globalVariable.isConnecting <= 1) {
                                            strXMLGPS = globalVariable.GetGPSTCWebService("MDT_Bus.asmx/InsertBusStatus_20230829"
                                                    , listOfGPS.get(GPSiIndex).SaveGPSParams);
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
                                                globalVariable.isConnecting = 0;
                                                Thread.yield();
                                                globalVariable.SleepMain(2000);
                                                isUpdateGPS = false;
                                                GPSiIndex++;
                                            }
                                        } else {
                                            // More than 200 unsent entries while offline: the list
                                            // is dropped and isCanDeleteGPSData turns false.
                                            if (listOfGPS.size() > 200) {
                                                strXMLGPS = "reset";
                                                listOfGPS.clear();
                                                GPSiIndex = 0;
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
                                listOfGPS.clear();
                                GPSiIndex=0;
                                if(globalVariable.isCanDeleteGPSData == true)
                                {
                                    try
                                    {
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
                Thread.yield();
                globalVariable.Sleep(10000);
            }
        }
    };

    private Runnable runTimerMileage = new Runnable()
    {
        @Override
        public void run()
        {
            // List timer for listOfMileage through GetMileageTCWebService; each pass sends one
            // entry, and on drain MileageData.txt is emptied when allowed.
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
                            if((listOfMileage.size()-1)>=MileageiIndex)
                            {
                                Log.d("bms","mileage temp update");
                                isUpdateMileage=true;
                                strXMLMileage=null;
                                if(globalVariable.isShutdown!=true)
                                {
                                    while(strXMLMileage==null)
                                    {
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
                                            // Offline backlog over 200: the list is dropped and
                                            // the save file is kept for the file replay.
                                            if(listOfMileage.size()>200)
                                            {
                                                strXMLMileage="reset";
                                                listOfMileage.clear();
                                                MileageiIndex=0;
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
            // List timer for listOfTicket, active only while globalVariable.isTicketSend is true.
            // It posts VPK, Ticket_SN and Station through GetNewWebService, waiting 10 s after a
            // success, 20 s after a failure and 20 s between passes.
            while(isRunning)
            {
                Log.d("bms","ticket temp on");
                try
                {
                    if(globalVariable.isTicketSend==true && isUpdateTicket==false)
                    {
                        if(listOfTicket.size()>0)
                        {
                            if((listOfTicket.size()-1)>=TicketiIndex)
                            {
                                Log.d("bms","ticket temp update");
                                isUpdateTicket=true;
                                strXMLTicket=null;
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("VPK", listOfTicket.get(TicketiIndex).TicketVPK));
                                params.add(new BasicNameValuePair("Ticket_SN", listOfTicket.get(TicketiIndex).TicketSN));
                                params.add(new BasicNameValuePair("Station", listOfTicket.get(TicketiIndex).StartStop));
                                while(strXMLTicket==null)
                                {
                                    // There is no backlog drop here: while offline the loop waits
                                    // 120 seconds per check for as long as it takes.
                                    if(globalVariable.isConnecting<=1)
                                    {
                                        strXMLTicket = globalVariable.GetNewWebService("MDT_Ticket.asmx/AddTicketPaperMDT", params);
                                        Log.d("bms","strXMLTicket:"+strXMLTicket);
                                        if(strXMLTicket==null)
                                        {
                                            globalVariable.isConnecting++;
                                            Thread.yield();
                                            globalVariable.SleepMain(20000);
                                        }
                                        else
                                        {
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
                                // Drain: the list and index reset, and Ticket.txt in local_storage
                                // is truncated with no flag check.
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

	/**
	 * Loads the saved text files back into globalVariable at startup, and starts the copy,
	 * periodic-save and send threads in a fixed, staggered order.
	 */
	// 轉移




	public void LoadTempData() {
		/*************** 轉移 ****************/
		// 關門
		mThread_CopyCloseData = new Thread(runCopyCloseData);
		// The fifteen copy threads start at once and are not joined. Each moves a different save
		// file, so they do not compete; initTempSave's first replay loop starts about 85 seconds
		// into that method.
		mThread_CopyCloseData.start();
		// 關門
		mThread_CopyCloseUnusualData = new Thread(runCopyCloseUnusualData);
		mThread_CopyCloseUnusualData.start();
		// FCWS
		mThread_CopyFCWSData = new Thread(runCopyFCWSData);
		mThread_CopyFCWSData.start();
		// Station
		mThread_CopyStationData = new Thread(runCopyStationData);
		mThread_CopyStationData.start();
		// Station1
		mThread_CopyStationData1 = new Thread(runCopyStationData1);
		mThread_CopyStationData1.start();
		// 0x04
		mThread_CopySendCanbus0x04Data = new Thread(runCopySendCanbus0x04Data);
		mThread_CopySendCanbus0x04Data.start();
		// GPS
		mThread_CopyGPSData = new Thread(runCopyGPSData);
		mThread_CopyGPSData.start();
		// GPS Snap
		mThread_CopyGPSSnapData = new Thread(runCopyGPSSnapData);
		mThread_CopyGPSSnapData.start();
		// TPMS
		mThread_CopyTPMSData = new Thread(runCopyTPMSData);
		mThread_CopyTPMSData.start();
		// OBD
		mThread_CopyOBDData = new Thread(runCopyOBDData);
		mThread_CopyOBDData.start();
		// AlarmEnd
		mThread_CopyAlarmEndData = new Thread(runCopyAlarmEndData);
		mThread_CopyAlarmEndData.start();
		// LRM
		mThread_CopyLRMData = new Thread(runCopyLRMData);
		mThread_CopyLRMData.start();
		// Mileage
		mThread_CopyMileageData = new Thread(runCopyMileageData);
		mThread_CopyMileageData.start();
		// DCR
		mThread_CopyDCRData = new Thread(runCopyDCRData);
		mThread_CopyDCRData.start();
		// Can
		mThread_CopyCanData = new Thread(runCopyCanData);
		mThread_CopyCanData.start();
		
		// CloseVoucherSaveCopy.txt is emptied on the calling thread, while runCopyCloseData
		// empties CloseVoucherSave.txt, so neither close file keeps older lines after this call.
		try {
			FileWriter mFileWriter=new FileWriter("/mnt/sdcard/BMS/" + "CloseVoucherSaveCopy.txt",false);// 建立字串檔案串流
			mFileWriter.write("");
			mFileWriter.close();
		} catch (Exception e) {
			Log.d("tony","close copy error:"+e);
		}
	}

	/**
	 * Reads TicketNo.txt into globalVariable.clsTicket on the caller's thread.
	 */
	public void LoadTicket() {
		/*************** 票證 ****************/
		// Ticket
		GetEMMCTicketNo();
	}

	/**
	 * Reads EmpNo.txt into globalVariable.clsTicket on the caller's thread.
	 */
	public void LoadEmp() {
		/*************** ID起站 ****************/
		// 員工
		GetEMMCEmpNo();
	}

	/**
	 * Starts the background threads in a fixed order with 6-second gaps, blocking the caller
	 * throughout. After a 1-second start, thirteen list timers follow, then the replay loops and
	 * the ticket load. The last thread, the LRM replay, starts 1 + 27 × 6 = 163 seconds after the
	 * call.
	 */
	public void initTempSave() {
		/*************** 定時存檔 ****************/
		globalVariable.Sleep(1000);
		// 0x08
		if (globalVariable.clsSocket.FirstSendPlatform.equals("PTX")) {
			// Only one family of 0x08 resenders starts: the PTX pair when FirstSendPlatform is
			// PTX, or the MaxWin loop for any of the other six names listed. Any other value
			// starts neither.
			mThread_TimerPTX0x08 = new Thread(runTimerPTX0x08);
			mThread_TimerPTX0x08.start();
			// 0x04
			mThread_TimerPTX0x04 = new Thread(runTimerPTX0x04);
			mThread_TimerPTX0x04.start();
		} else if (globalVariable.clsSocket.FirstSendPlatform
				.equals("MaxWin")
				|| globalVariable.clsSocket.FirstSendPlatform
						.equals("Taichung")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Taipei")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Taoyuan")
				|| globalVariable.clsSocket.FirstSendPlatform
						.equals("Kaohsiung")
				|| globalVariable.clsSocket.FirstSendPlatform.equals("Tainan")) {
			mThread_TimerMaxWin0x08 = new Thread(runTimerMaxWin0x08);
			mThread_TimerMaxWin0x08.start();
		}
		// 0x04
		if (globalVariable.OpenCanbusPlatform) {
			// The CAN bus 0x04 resender starts only when OpenCanbusPlatform is set.
			mThread_TimerCanbus0x04 = new Thread(runTimerCanbus0x04);
			mThread_TimerCanbus0x04.start();
		}
		
		
		// FCWS
		globalVariable.Sleep(6000);
		mThread_TimerFCWS = new Thread(runTimerFCWS);
		mThread_TimerFCWS.start();
		

		globalVariable.Sleep(6000);
		// TPMS
		mThread_TimerSendTPMS = new Thread(runTimerSendTPMS);
		mThread_TimerSendTPMS.start();
		// Station
		globalVariable.Sleep(6000);
		mThread_TimerStation = new Thread(runTimerStation);
		mThread_TimerStation.start();
		// Station1
		globalVariable.Sleep(6000);
		mThread_TimerStation1 = new Thread(runTimerStation1);
		mThread_TimerStation1.start();
		// 0x04
		globalVariable.Sleep(6000);
		mThread_TimerSendCanbus0x04 = new Thread(runTimerSendCanbus0x04);
		mThread_TimerSendCanbus0x04.start();

		// GPS
		globalVariable.Sleep(6000);
		mThread_TimerGPS = new Thread(runTimerGPS);
		mThread_TimerGPS.start();

		// GPSSnap
		globalVariable.Sleep(6000);
		mThread_TimerGPSSnap = new Thread(runTimerGPSSnap);
		mThread_TimerGPSSnap.start();

		// Mileage
		globalVariable.Sleep(6000);
		mThread_TimerMileage = new Thread(runTimerMileage);
		mThread_TimerMileage.start();

		// DCR
		globalVariable.Sleep(6000);
		mThread_TimerDCR = new Thread(runTimerDCR);
		mThread_TimerDCR.start();

		// Can
		globalVariable.Sleep(6000);
		mThread_TimerCan = new Thread(runTimerCan);
		mThread_TimerCan.start();

		// LRM
		globalVariable.Sleep(6000);
		mThread_TimerLRM = new Thread(runTimerLRM);
		mThread_TimerLRM.start();

		// OBD
		globalVariable.Sleep(6000);
		mThread_TimerOBD = new Thread(runTimerOBD);
		mThread_TimerOBD.start();

		// AlarmEnd
		globalVariable.Sleep(6000);
		mThread_TimerAlarmEnd = new Thread(runTimerAlarmEnd);
		mThread_TimerAlarmEnd.start();

		/*************** 傳送 ****************/
		// Station
		globalVariable.Sleep(6000);
		mThread_TimerStationData = new Thread(runTimerStationDataTest);
		mThread_TimerStationData.start();
		// Station1
		globalVariable.Sleep(6000);
		mThread_TimerStationData1 = new Thread(runTimerStationDataTest1);
		mThread_TimerStationData1.start();
		// 0x04
		globalVariable.Sleep(6000);
		mThread_TimerSendCanbus0x04Data = new Thread(
				runTimerSendCanbus0x04DataTest);
		mThread_TimerSendCanbus0x04Data.start();

		// GPS
		globalVariable.Sleep(6000);
		mThread_TimerGPSData = new Thread(runTimerGPSDataTest);
		mThread_TimerGPSData.start();

		// GPS Snap
		globalVariable.Sleep(6000);
		mThread_TimerGPSSnapData = new Thread(runTimerGPSSnapDataTest);
		mThread_TimerGPSSnapData.start();

		// Mileage
		globalVariable.Sleep(6000);
		mThread_TimerMileageData = new Thread(runTimerMileageDataTest);
		mThread_TimerMileageData.start();

		// DCR
		globalVariable.Sleep(6000);
		mThread_TimerDCRData = new Thread(runTimerDCRDataTest);
		mThread_TimerDCRData.start();

		// Can
		globalVariable.Sleep(6000);
		mThread_TimerCanData = new Thread(runTimerCanDataTest);
		mThread_TimerCanData.start();

		// Ticket
		globalVariable.Sleep(6000);
		// GetEMMCTicket reads Ticket.txt here on this thread and then starts the ticket timer, so
		// the ticket timer starts after this read.
		GetEMMCTicket();

		// FCWS
		globalVariable.Sleep(6000);
		mThread_TimerFCWSData = new Thread(runTimerFCWSDataTest);
		mThread_TimerFCWSData.start();

		// TPMS
		globalVariable.Sleep(6000);
		mThread_TimerTPMSData = new Thread(runTimerTPMSDataTest);
		mThread_TimerTPMSData.start();

		// OBD
		globalVariable.Sleep(6000);
		mThread_TimerOBDData = new Thread(runTimerOBDDataTest);
		mThread_TimerOBDData.start();

		// AlarmEnd
		globalVariable.Sleep(6000);
		mThread_TimerAlarmEndData = new Thread(runTimerAlarmEndDataTest);
		mThread_TimerAlarmEndData.start();

		// LRM
		globalVariable.Sleep(6000);
		mThread_TimerLRMData = new Thread(runTimerLRMDataTest);
		mThread_TimerLRMData.start();
	}
	
	/**
	 * Reads TPMS.txt as lines of "index/ID/pressure/temperature/battery" into
	 * globalVariable.clsTPMS, using the index as the array slot. Example: "2/AB12/8.5/30/3.1"
	 * fills slot 2. Any malformed line, or an index outside the arrays, throws and ends the read
	 * at that line.
	 */
	public void GetEMMCTPMS() {
		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "TPMS.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}
				TPMSIndex = line.substring(0, line.indexOf("/"));
				Log.d("tony","輪胎編號:"+TPMSIndex);
				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				// Integer.valueOf(TPMSIndex) turns the text index into the slot for each of the
				// four arrays.
				globalVariable.clsTPMS.aTpmsID[Integer.valueOf(TPMSIndex)] = line
						.substring(0, line.indexOf("/"));

				Log.d("tony","ID:"+ globalVariable.clsTPMS.aTpmsID[Integer.valueOf(TPMSIndex)]);

				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				TPMSPressure = line.substring(0, line.indexOf("/"));

				Log.d("tony","胎壓:"+ TPMSPressure);

				line = line.substring(line.indexOf("/") + 1); // 刪除前面的字串
				Log.d("tony",line);

				TPMSTempature = line.substring(0, line.indexOf("/"));

				Log.d("tony","溫度:"+ TPMSTempature);

				TPMSBatteryVoltage = line.substring(line.indexOf("/") + 1); // 刪除前面的字串

				Log.d("tony","電池:"+ TPMSBatteryVoltage);

				globalVariable.clsTPMS.aPressure[Integer.valueOf(TPMSIndex)] = Float
						.valueOf(TPMSPressure);
				globalVariable.clsTPMS.aTempature[Integer.valueOf(TPMSIndex)] = Float
						.valueOf(TPMSTempature);
				globalVariable.clsTPMS.aBatteryVoltage[Integer
						.valueOf(TPMSIndex)] = Float.valueOf(TPMSBatteryVoltage);
			}
		} catch (Exception e) {
			Log.d("tony","tpms read fail:"+e);
			e.printStackTrace();
		}
		Log.d("tony","tpms on");
	}

	/**
	 * Reads StationPeople.txt lines into clsBusStatus.iDownPeople: the text before the first comma
	 * is the slot, and the text after the last comma is the count.
	 */
	public void GetEMMCStationPeople() {
		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "StationPeople.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}
				TempStationIndex = line.substring(0, line.indexOf(","));
				TempStationPeople = line.substring(line.lastIndexOf(",") + 1);

				globalVariable.clsBusStatus.iDownPeople[Integer
						.valueOf(TempStationIndex)] = Integer
						.valueOf(TempStationPeople);
			}
		} catch (Exception e) {
			Log.d("tony","station people read fail");
			e.printStackTrace();
		}
		Log.d("tony","station people on");
	}

	//啟動讀取卡號清單
	private void GetEMMCTicketNo() {

		// Each TicketNo.txt line has three parts: text before the first comma, a money value
		// between the first and last comma, and text after the last comma.
		try {
			br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "TicketNo.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}

				ClassTicketBarcode CTB = new ClassTicketBarcode();
				CTB.str流水號 = line.substring(0, line.indexOf(","));
				CTB.iMoney = Integer.valueOf(line.substring(line.indexOf(",") + 1, line.lastIndexOf(",")));
				CTB.str迄站 = line.substring(line.lastIndexOf(",") + 1);

				globalVariable.clsTicket.AddTicketBarcodeSD(CTB);
			}
		} catch (Exception e) {
			Log.d("tony","ticketNo read fail");
			e.printStackTrace();
		}
	}
	//啟動讀取起站清單
	private void GetEMMCEmpNo() {

		// Each EmpNo.txt line gives user ID, user name and dtUp up to the third comma, and the
		// rest of the line as the last value, which may contain commas.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			brEmp = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "EmpNo.txt"));
			while (true) {
				String line = brEmp.readLine();

				if (line == null) {
					brEmp.close();
					break;
				}

				ClassTicketEmpl CTE = new ClassTicketEmpl();
				CTE.strUserID = line.substring(0, line.indexOf(","));
				line = line.substring(line.indexOf(",") + 1);
				CTE.strUserName = line.substring(0, line.indexOf(","));
				line = line.substring(line.indexOf(",") + 1);
				CTE.dtUp = line.substring(0, line.indexOf(","));
				CTE.strID起站 = line.substring(line.indexOf(",") + 1);

				globalVariable.clsTicket.AddTicketEmpl(CTE);
			}
		} catch (Exception e) {
			Log.d("tony","empNo read fail");
			Log.d("tony","empNo read error:"+e);
			e.printStackTrace();
		}
	}
	/**
	 * Reads Ticket.txt into listOfTicket, then starts runTimerTicket. The thread starts even when
	 * the read failed, and then it sends whatever the list holds.
	 */
	private void GetEMMCTicket() {

		try {
			br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/" + "Ticket.txt"));
			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					break;
				}

				ClassSaveTicket CST = new ClassSaveTicket();
				CST.TicketVPK = line.substring(0, line.indexOf(","));

				line = line.substring(line.indexOf(",") + 1);
				// TicketSN runs from after the first comma to the last comma, so it may contain
				// commas; StartStop is the text after the last comma.
				CST.TicketSN = line.substring(0, line.lastIndexOf(","));

				CST.StartStop = line.substring(line.lastIndexOf(",") + 1);

				AddTicketData(CST);
			}

		} catch (Exception e) {
			Log.d("tony","ticket read fail");
			e.printStackTrace();
		}

		mThread_TimerTicket = new Thread(runTimerTicket);
		mThread_TimerTicket.start();
		Log.d("tony","ticket on");
	}

	/**
	 * Reads FCWSData.txt into listOfFCWSData as 21 comma fields per line. Only a read that reaches
	 * end of file clears isCanLoadFCWS and isCanDeleteFCWS; an exception leaves both flags as they
	 * were, after the lines before the bad one have already been added.
	 */
	private void GetEMMCFCWSData() {

		try {
			br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + "FCWSData.txt"));

			while (true) {
				String line = br.readLine();

				if (line == null) {
					br.close();
					globalVariable.isCanLoadFCWS = false;
					globalVariable.isCanDeleteFCWS = false;
					break;
				}

				ClassFCWSTempData CFTD = new ClassFCWSTempData();

				CFTD.BUS_NO = line.substring(0, line.indexOf(","));

				Log.d("fcws","BUS_NO:"+ CFTD.BUS_NO);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.USER_ID = line.substring(0, line.indexOf(","));

				Log.d("fcws","USER_ID:"+ CFTD.USER_ID);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.VPK = line.substring(0, line.indexOf(","));
				Log.d("fcws","VPK:"+ CFTD.VPK);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FCWS_DATE = line.substring(0, line.indexOf(","));
				Log.d("fcws","FCWS_DATE:"+ CFTD.FCWS_DATE);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.DevFail = line.substring(0, line.indexOf(","));
				Log.d("fcws","DevFail:"+ CFTD.DevFail);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ZeroSpeed = line.substring(0, line.indexOf(","));
				Log.d("fcws","ZeroSpeed:"+ CFTD.ZeroSpeed);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.HeadwayValid = line.substring(0, line.indexOf(","));
				Log.d("fcws","HeadwayValid:"+ CFTD.HeadwayValid);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.HeadwayMeasurement = line.substring(0, line.indexOf(","));
				Log.d("fcws","HeadwayMeasurement:"+ CFTD.HeadwayMeasurement);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Maintenance = line.substring(0, line.indexOf(","));
				Log.d("fcws","Maintenance:"+ CFTD.Maintenance);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ErrorValid = line.substring(0, line.indexOf(","));
				Log.d("fcws","ErrorValid:"+ CFTD.ErrorValid);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.ErrorCode = line.substring(0, line.indexOf(","));
				Log.d("fcws","ErrorCode:"+ CFTD.ErrorCode);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Off = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Off:"+ CFTD.LDW_Off);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Left = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Left:"+ CFTD.LDW_Left);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.LDW_Right = line.substring(0, line.indexOf(","));
				Log.d("fcws","LDW_Right:"+ CFTD.LDW_Right);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Peds_DZ = line.substring(0, line.indexOf(","));
				Log.d("fcws","Peds_DZ:"+ CFTD.Peds_DZ);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Peds_FCW = line.substring(0, line.indexOf(","));
				Log.d("fcws","Peds_FCW:"+ CFTD.Peds_FCW);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FCW_ON = line.substring(0, line.indexOf(","));
				Log.d("fcws","FCW_ON:"+ CFTD.FCW_ON);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.FailSafe = line.substring(0, line.indexOf(","));
				Log.d("fcws","FailSafe:"+ CFTD.FailSafe);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.TamperAlert = line.substring(0, line.indexOf(","));
				Log.d("fcws","TamperAlert:"+ CFTD.TamperAlert);

				line = line.substring(line.indexOf(",") + 1);
				CFTD.Latitude = line.substring(0, line.indexOf(","));
				Log.d("fcws","Latitude:"+ CFTD.Latitude);

				// Longitude takes the rest of the line after the twentieth comma.
				CFTD.Longitude = line.substring(line.indexOf(",") + 1);
				Log.d("fcws","Longitude:"+ CFTD.Longitude);

				AddFCWSEmmcData(CFTD);
			}
		} catch (Exception e) {
			Log.d("tony","fcws data read fail");
			e.printStackTrace();
		}
		Log.d("tony","fcws data on");
	}

	
	/**
	 * Truncates FCWSData.txt under /mnt/sdcard to zero length; an IOException is only printed.
	 */
	private void DeleteEMMCFCWSData() {

        FileWriter mFileWriter;

        try {
        	mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSData.txt",false);
            
            mFileWriter.write("");
            
            mFileWriter.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
	}
	
	/**
	 * Reads GPSData.txt from the local_storage folder into listOfGPSData, 15 fields per line with
	 * Longitude as the rest after the fourteenth comma. The load flags are cleared only after the
	 * whole file has been read and closed.
	 */
	private void GetEMMCGPSData() {
		try{
            br = new BufferedReader(new FileReader("/mnt/local_storage/BMS/GPSData.txt"));
            String strLine = "";
            
            // Each line: comma-separated fields, with Longitude as the last one
            while( (strLine=br.readLine()) != null ) {
                    
            	ClassGPSTempData CGTD = new ClassGPSTempData();
            	
            	CGTD.BUS_NO =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_NO:"+CGTD.BUS_NO);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.USER_ID =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","USER_ID:"+CGTD.USER_ID);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.VPK =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","VPK:"+CGTD.VPK);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.Status_DATE =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","Status_DATE:"+CGTD.Status_DATE);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.MDT_Status =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","MDT_Status:"+CGTD.MDT_Status);
            	strLine = strLine.substring(strLine.indexOf(",")+1);               	
            	
            	CGTD.BUS_KM =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_KM:"+CGTD.BUS_KM);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_PASSENGER_ELEC =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_ELEC:"+CGTD.BUS_PASSENGER_ELEC);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_PASSENGER_PAPER =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_PAPER:"+CGTD.BUS_PASSENGER_PAPER);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.BUS_PASSENGER_TICKET =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_PASSENGER_TICKET:"+CGTD.BUS_PASSENGER_TICKET);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.BUS_MONEY_ELEC =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_ELEC:"+CGTD.BUS_MONEY_ELEC);
            	strLine = strLine.substring(strLine.indexOf(",")+1);               	
            	
            	CGTD.BUS_MONEY_PAPER =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_PAPER:"+CGTD.BUS_MONEY_PAPER);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.BUS_MONEY_TICKET =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_MONEY_TICKET:"+CGTD.BUS_MONEY_TICKET);
            	strLine = strLine.substring(strLine.indexOf(",")+1);
            	
            	CGTD.PEOPLE =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","PEOPLE:"+CGTD.PEOPLE);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                            	
            	
            	CGTD.BUS_GPS_SPEED =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","BUS_GPS_SPEED:"+CGTD.BUS_GPS_SPEED);
            	strLine = strLine.substring(strLine.indexOf(",")+1);  
            	
            	CGTD.Latitude =strLine.substring(0, strLine.indexOf(","));
            	Log.d("gps","Latitude:"+CGTD.Latitude);
            	strLine = strLine.substring(strLine.indexOf(",")+1);                               	            
            	                		
            	CGTD.Longitude = strLine;
            	Log.d("gps","Longitude:"+CGTD.Longitude);
            	
                AddGPSEmmcData(CGTD);
                    
            }
            
            br.close();
            
            // Reached only on a clean read, so the runTimerGPSData loader will not read the file
            // again until the flag is set elsewhere.
            globalVariable.isCanLoadGPS = false;    
    		globalVariable.isCanDeleteGPS = false;
    		
	    }catch(Exception e){
	    	Log.d("tony","gps data read fail");
	    	e.printStackTrace();
	    }  	
	    
	    Log.d("tony","gps data on");	
	}
	
	/**
	 * Truncates the local_storage GPSData.txt that GetEMMCGPSData reads; an IOException is only
	 * printed.
	 */
	private void DeleteEMMCGPSData() {

        FileWriter mFileWriter;

        try {
        	mFileWriter = new FileWriter("/mnt/local_storage/BMS/GPSData.txt",false);
            
            mFileWriter.write("");
            
            mFileWriter.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }	
	}
	
	/**
	 * Queues a station record for runTimerStation; always returns 0.
	 */
	public int AddStationData(ClassSaveStation clsSS){
		listOfStation.add(clsSS);
		return 0;
	}
	
	/**
	 * Queues a record for runTimerStation1; always returns 0.
	 */
	public int AddStationData1(ClassSaveStation1 clsSS1){
		listOfStation1.add(clsSS1);
		return 0;
	}
	
	/**
	 * Queues an FCWS record for runTimerFCWS; always returns 0.
	 */
	public int AddFcwsData(ClassSaveFcws clsSF){
		listOfFCWS.add(clsSF);
		return 0;
	}
	
	/**
	 * Queues an alarm-end record for runTimerAlarmEnd; always returns 0.
	 */
	public int AddAlarmEndData(ClassSaveAlarmEnd clsSAE){
		listOfAlarmEnd.add(clsSAE);
		return 0;
	}
	
	/**
	 * Queues a TPMS record for runTimerSendTPMS; CheckTPMSSize bounds this list. Always returns 0.
	 */
	public int AddSendTPMS(ClassSendTPMS clsCST){
		listOfSendTPMS.add(clsCST);
		return 0;
	}
	
	/**
	 * Queues a GPS record for runTimerGPS; always returns 0.
	 */
	public int AddGPSData(ClassSaveGPS clsSG){
		listOfGPS.add(clsSG);
		return 0;
	}
	
	/**
	 * Queues a GPS snapshot for runTimerGPSSnap; always returns 0.
	 */
	public int AddGPSSnapData(ClassSaveGPSSnap clsSGS){
		listOfGPSSnap.add(clsSGS);
		return 0;
	}
	
	/**
	 * Queues a DCR record for runTimerDCR; always returns 0.
	 */
	public int AddDCRData(ClassSaveDCR clsSD){
		listOfDCR.add(clsSD);
		return 0;
	}
	
	/**
	 * Queues a CAN record for runTimerCan; always returns 0.
	 */
	public int AddCanData(ClassSaveCan clsSC){
		listOfCan.add(clsSC);
		return 0;
	}
	
	/**
	 * Queues a mileage record for runTimerMileage; always returns 0.
	 */
	public int AddMileageData(ClassSaveMileage clsSM){
		listOfMileage.add(clsSM);
		return 0;
	}
	
	/**
	 * Queues an OBD record for runTimerOBD; always returns 0.
	 */
	public int AddOBDData(ClassSaveOBD clsSO){
		listOfOBD.add(clsSO);
		return 0;
	}
	
	/**
	 * Queues an LRM record for runTimerLRM; always returns 0.
	 */
	public int AddLRMData(ClassSaveLRM clsSL){
		listOfLRM.add(clsSL);
		return 0;
	}
	
	/**
	 * Queues a ticket for runTimerTicket, and GetEMMCTicket calls it for each line it reads;
	 * always returns 0.
	 */
	public int AddTicketData(ClassSaveTicket clsST){
		listOfTicket.add(clsST);
		return 0;
	}
	
	/**
	 * Adds a loaded GPS record for runTimerGPSData; always returns 0.
	 */
	public int AddGPSEmmcData(ClassGPSTempData clsGTD){
		listOfGPSData.add(clsGTD);
		return 0;
	}
	
	/**
	 * Adds a loaded FCWS record for runTimerFCWSData; always returns 0.
	 */
	public int AddFCWSEmmcData(ClassFCWSTempData clsFTD){
		listOfFCWSData.add(clsFTD);
		return 0;
	}
	
	/**
	 * Queues a 0x08 byte command for runTimerPTX0x08; always returns 0.
	 */
	public int AddPTX0x08Data(ClassSavePTX0x08 clsSP0x08){
		listOfPTX0x08Data.add(clsSP0x08);
		return 0;
	}
	
	/**
	 * Queues a 0x04 byte command for runTimerPTX0x04; always returns 0.
	 */
	public int AddPTX0x04Data(ClassSavePTX0x04 clsSP0x04){
		listOfPTX0x04Data.add(clsSP0x04);
		return 0;
	}
	
	public int AddCTSP0x04Data(ClassSaveCTSP0x04 clsSCTSP0x04){
		listOfCTSP0x04Data.add(clsSCTSP0x04);
		return 0;
	}
	
	public int AddCTSP0x08Data(ClassSaveCTSP0x08 clsSCTSP0x08){
		listOfCTSP0x08Data.add(clsSCTSP0x08);
		return 0;
	}
	
	/**
	 * Queues a CAN bus 0x04 byte command for runTimerCanbus0x04; always returns 0.
	 */
	public int AddCanbus0x04Data(ClassSaveCanbus0x04 clsSC0x04){
		listOfCanbus0x04Data.add(clsSC0x04);
		return 0;
	}
	
	/**
	 * Queues a record for runTimerSendCanbus0x04; always returns 0.
	 */
	public int AddSendCanbus0x04Data(ClassSaveSendCanbus0x04 clsSSC0x04){
		listOfSendCanbus0x04Data.add(clsSSC0x04);
		return 0;
	}
	
	/**
	 * Queues a MaxWin 0x08 byte command for runTimerMaxWin0x08; always returns 0.
	 */
	public int AddMaxWin0x08Data(ClassSaveMaxWin0x08 clsSMW0x08){
		listOfMaxWin0x08Data.add(clsSMW0x08);
		return 0;
	}


	public void CheckTPMSSize(){
		try{
		// More than 400 queued TPMS records are dropped at once; TPMSiIndex is left as it is.
		if(listOfSendTPMS.size()>400){
			listOfSendTPMS.clear();
		}}catch(Exception e){}
	}
	
	public void StartSendClose(){
		
		// runSendClose sets this flag false at its start and back to true on every exit, so a call
		// made while a send is running starts nothing.
		if(globalVariable.isCanSendCloseData){
			mThread_SendClose = new Thread(runSendClose);
			mThread_SendClose.start();
		}
	}
	/**
	 * Starts the two close-voucher replay threads, which read their copy files every 2 seconds
	 * until the files are empty or missing.
	 */
	public void StartClose(){
		// a replay that emptied its file cleared these; without them the new threads end at once
		isRunningClose = isRunningCloseUnusual = true;
		mThread_TimerCloseData = new Thread(runTimerCloseDataTest);
		mThread_TimerCloseData.start();
		mThread_TimerCloseUnusualData = new Thread(runTimerCloseUnusualDataTest);
		mThread_TimerCloseUnusualData.start();
	}
	
	
	//異常狀態紀錄  CANbus04
	private void writeToSDFileCanbus0x04_Fail(String event, String record){  
		// Stores event and record in the fields that runTCERecord_Canbus0x04_Fail reads, makes
		// sure the download folder exists under external storage, and starts that runnable. The
		// fields are set before the start, so the thread sees them unless another call replaces
		// them first.
		eventCanbus0x04_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		// Afterwards the field equals record either way; the comparison only skips writing an
		// equal value.
		if(!deeCanbus0x04_Fail.equals(record)){
			deeCanbus0x04_Fail = record;
		}
		
		mThread_TCERecord_Canbus0x04_Fail = new Thread(runTCERecord_Canbus0x04_Fail);
		mThread_TCERecord_Canbus0x04_Fail.start();								
		
	}
	
	//異常狀態紀錄  CANbus04
	private void writeToSDFileCanbus0x04_1(String event, String record){  
		// Stores the event and record text for runTCERecord_Canbus0x04_1 and starts it on a new
		// thread, once for each resend attempt.
		eventCanbus0x04_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeCanbus0x04_1.equals(record)){
			deeCanbus0x04_1 = record;
		}
		
		mThread_TCERecord_Canbus0x04_1 = new Thread(runTCERecord_Canbus0x04_1);
		mThread_TCERecord_Canbus0x04_1.start();								
		
	}
	
	//異常狀態紀錄  PTX08
	private void writeToSDFilePTX0x08_Fail(String event, String record){  
		// Stores the failure event and record text for runTCERecord_PTX0x08_Fail, then starts it;
		// the loop advances its index right after this call.
		eventPTX0x08_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x08_Fail.equals(record)){
			deePTX0x08_Fail = record;
		}
		
		mThread_TCERecord_PTX0x08_Fail = new Thread(runTCERecord_PTX0x08_Fail);
		mThread_TCERecord_PTX0x08_Fail.start();								
		
	}
	
	//異常狀態紀錄  PTX08
	private void writeToSDFilePTX0x08_1(String event, String record){  
		// Stores the attempt event and record text for runTCERecord_PTX0x08_1 and starts it before
		// each send.
		eventPTX0x08_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x08_1.equals(record)){
			deePTX0x08_1 = record;
		}
		
		mThread_TCERecord_PTX0x08_1 = new Thread(runTCERecord_PTX0x08_1);
		mThread_TCERecord_PTX0x08_1.start();								
		
	}
	
	//異常狀態紀錄  PTX04
	private void writeToSDFilePTX0x04_Fail(String event, String record){  
		// Stores the failure event and record text for runTCERecord_PTX0x04_Fail and starts it on
		// a new thread.
		eventPTX0x04_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x04_Fail.equals(record)){
			deePTX0x04_Fail = record;
		}
		
		mThread_TCERecord_PTX0x04_Fail = new Thread(runTCERecord_PTX0x04_Fail);
		mThread_TCERecord_PTX0x04_Fail.start();								
		
	}
	
	//異常狀態紀錄  PTX04
	private void writeToSDFilePTX0x04_1(String event, String record){  
		// Stores the attempt event and record text for runTCERecord_PTX0x04_1 and starts it before
		// each 0x04 send.
		eventPTX0x04_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deePTX0x04_1.equals(record)){
			deePTX0x04_1 = record;
		}
		
		mThread_TCERecord_PTX0x04_1 = new Thread(runTCERecord_PTX0x04_1);
		mThread_TCERecord_PTX0x04_1.start();								
		
	}
	
	//異常狀態紀錄  MaxWin
	private void writeToSDFileMaxWin0x08_Fail(String event, String record){  
		// Stores the failure event and record text for runTCERecord_MaxWin0x08_Fail and starts it
		// on a new thread.
		eventMaxWin0x08_Fail = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeMaxWin0x08_Fail.equals(record)){
			deeMaxWin0x08_Fail = record;
		}
		
		mThread_TCERecord_MaxWin0x08_Fail = new Thread(runTCERecord_MaxWin0x08_Fail);
		mThread_TCERecord_MaxWin0x08_Fail.start();								
		
	}
	
	//異常狀態紀錄  MaxWin
	private void writeToSDFileMaxWin0x08_1(String event, String record){  
		// Stores the attempt event and record text for runTCERecord_MaxWin0x08_1 and starts it
		// before each MaxWin send.
		eventMaxWin0x08_1 = event;		
		
		File root = android.os.Environment.getExternalStorageDirectory(); 		      
		
		File dir = new File (root.getAbsolutePath() + "/download");      
		dir.mkdirs();     
		
		File file = new File(dir, "TCE.txt");
		                                                                   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		sdf.format(new Date());
		
		if(!deeMaxWin0x08_1.equals(record)){
			deeMaxWin0x08_1 = record;
		}
		
		mThread_TCERecord_MaxWin0x08_1 = new Thread(runTCERecord_MaxWin0x08_1);
		mThread_TCERecord_MaxWin0x08_1.start();								
		
	}
}

package com.gallevo.bms;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the thread, index, flag, reader, file and list fields used for temporary saving,
 * and runnables that move the close-unusual, LRM and OBD save files into their copy files
 * and clear the save files.
 */
public class ClassTempSave {
		private Thread mThread_CopyCloseData, mThread_CopyLRMData, mThread_CopyOBDData,
		mThread_CopyGPSData,mThread_CopyGPSSnapData ,mThread_CopyStationData, mThread_CopyStationData1 ,mThread_CopySendCanbus0x04Data,mThread_CopyDCRData, mThread_CopyCanData,mThread_CopyMileageData,mThread_CopyFCWSData,
		mThread_CopyTPMSData,mThread_TimerFCWS,mThread_TimerGPS,mThread_TimerGPSSnap,mThread_TimerStation,mThread_TimerStation1,mThread_TimerSendCanbus0x04,mThread_TimerDCR,mThread_TimerCan,mThread_TimerMileage,
		mThread_TimerTPMS,mThread_TimerOBD,mThread_TimerFCWSData,mThread_TimerTicket,mThread_TimerGPSData,mThread_TimerGPSSnapData,mThread_TimerCanData,mThread_TimerMileageData,mThread_TimerAlarmEndData,mThread_TimerLRMData,mThread_TimerLRM,
		mThread_TimerCloseData,mThread_TimerCloseUnusualData,mThread_TimerAlarmEnd,mThread_SendClose,mThread_TimerDCRData,mThread_TimerStationData,mThread_TimerStationData1,mThread_TimerSendCanbus0x04Data,mThread_TimerPTX0x08,mThread_TimerPTX0x04,mThread_TimerMaxWin0x08,mThread_TimerCanbus0x04,
		mThread_TCERecord_PTX0x08_Fail,mThread_TCERecord_PTX0x08_1,mThread_TCERecord_PTX0x04_Fail,mThread_TCERecord_PTX0x04_1,mThread_TCERecord_MaxWin0x08_Fail,mThread_TCERecord_MaxWin0x08_1,mThread_CopyCloseUnusualData
		,mThread_TimerSendTPMS,mThread_CopyAlarmEndData,mThread_TimerOBDData,mThread_TCERecord_Canbus0x04_Fail,mThread_TCERecord_Canbus0x04_1,mThread_TimerTPMSData;
		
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
		private int Canbus0x04DataiIndex = 0;
		private int PTX0x08DataiIndex = 0;
		private int PTX0x04DataiIndex = 0;
		private int MaxWin0x08DataiIndex = 0;
		private int iCount_Canbus0x04ReSendFail = 0;
		private int iCount_PTXReSendFail = 0;
		private int iCount_PTX0x04ReSendFail = 0;
		private int iCount_MaxWinReSendFail = 0;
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
		
		
		private String TempStationIndex ="";
		private String TempStationPeople ="";
		private String TPMSIndex ="";
		private String TPMSID ="";
		private String TPMSPressure ="";
		private String TPMSTempature ="";
		private String TPMSBatteryVoltage ="";
	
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
		
		private int ToZero = 0;
		
		
		private String strOpenempID = "";
		private String strOpenDateTime = "";
		private String strOpenRoute = "";
		private String strOpenDirection = "";
		private String strOpenTotalKM = "";
		private String strCloseTotalKM = "";
		private String strCloseTime ="";
		
		private String strVPKUUID = "";
		private String SendCloseData = "";
		private String SendCloseDataException = "";
		
		/**
		 * Fixed 1024-byte buffer; a resend payload longer than this does not fit in it.
		 */
		private byte[] PTX0x08ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLinePTX0x08Data = "";
		private String deePTX0x08_1 = "";
		//再發第幾次
	    private String eventPTX0x08_1 = "";
	    //發送資料,重啟APP
	    private String deePTX0x08_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventPTX0x08_Fail = "";  
	    
	    /**
	     * Same fixed 1024-byte size as the PTX0x08 buffer.
	     */
	    private byte[] PTX0x04ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLinePTX0x04Data = "";
		private String deePTX0x04_1 = "";
		//再發第幾次
	    private String eventPTX0x04_1 = "";
	    //發送資料,重啟APP
	    private String deePTX0x04_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventPTX0x04_Fail = "";
	    
	    /**
	     * Same fixed 1024-byte size as the other resend buffers.
	     */
	    private byte[] MaxWin0x08ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLineMaxWin0x08Data = "";
		private String deeMaxWin0x08_1 = "";
		//再發第幾次
	    private String eventMaxWin0x08_1 = "";
	    //發送資料,重啟APP
	    private String deeMaxWin0x08_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventMaxWin0x08_Fail = "";
	    
	    /**
	     * Same fixed 1024-byte size as the other resend buffers.
	     */
	    private byte[] Canbus0x04ReSendData = new byte[1024];		
		//發送資料,再發次數
		private String strLineCanbus0x04Data = "";
		private String deeCanbus0x04_1 = "";
		//再發第幾次
	    private String eventCanbus0x04_1 = "";
	    //發送資料,重啟APP
	    private String deeCanbus0x04_Fail = "";
	    //重啟APP前,發送幾次
	    private String eventCanbus0x04_Fail = "";  
	    
	    /**
	     * Every path here is an absolute path under /mnt/sdcard/BMS. The .tmp and .txt pairs share
	     * that directory, so both need it to exist and be writable.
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
		/**
		 * Same path that runCopyOBDData appends to, written separately as a literal in the
		 * runnable.
		 */
		private File OBDFile= new File("/mnt/sdcard/BMS/OBDDataCopy.txt");
		private File tempAlarmEndFile= new File("/mnt/sdcard/BMS/AlarmEndDataCopyTemp.tmp");
		private File AlarmEndFile= new File("/mnt/sdcard/BMS/AlarmEndDataCopy.txt");
		private File tempLRMFile= new File("/mnt/sdcard/BMS/LRMDataCopyTemp.tmp");
		/**
		 * Same path that runCopyLRMData appends to, but the runnable uses its own literal, so both
		 * must be changed together.
		 */
		private File LRMFile= new File("/mnt/sdcard/BMS/LRMDataCopy.txt");
    private File tempCloseFile= new File("/mnt/sdcard/BMS/CloseDataCopyTemp.tmp");
		/**
		 * CloseVoucherSaveCopy.txt is not written by runCopyCloseData, which only empties
		 * CloseVoucherSave.txt.
		 */
		private File CloseFile= new File("/mnt/sdcard/BMS/CloseVoucherSaveCopy.txt");
	private File tempCloseUnusualFile= new File("/mnt/sdcard/BMS/CloseUnusualDataCopyTemp.tmp");
		/**
		 * Same path that runCopyCloseUnusualData appends to; the runnable repeats it as a literal.
		 */
		private File CloseUnusualFile= new File("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt");
		
		private File tempSendCloseFile = new File("/mnt/sdcard/BMS/SendVoucherRecordCopyTemp.tmp");
		/**
		 * The copy name ends in 1, unlike the other copy files.
		 */
		private File SendCloseFile = new File("/mnt/sdcard/BMS/SendVoucherRecordCopy1.txt");
				
		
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
        // Only empties CloseVoucherSave.txt; nothing is read or appended elsewhere first. Whatever
        // it held is gone once this runs.
        public void run() {
            try{
                // 使用 FileWriter 將 CloseVoucherSave.txt 內容清空為 ""
                FileWriter mFileWriter;
                // Append false truncates the file or creates it empty. A write failure is only
                // logged.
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
        // Copies every line of CloseVoucherUnusualSave.txt onto the end of
        // CloseVoucherUnusualSaveCopy.txt, then empties the save file. The emptying runs only if
        // every read and append succeeded; an exception skips it, so the save file keeps its
        // lines.
        public void run() {	        		
            try{
                // This local hides the field of the same name, so the field lineCloseUnusual never
                // sees the lines read here.
                String lineCloseUnusual = "";

                // If the save file does not exist, FileReader throws, the catch below logs it, and
                // neither file is touched.
                brCloseUnusualCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/CloseVoucherUnusualSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineCloseUnusual = brCloseUnusualCopy.readLine();                                                            

                    // readLine strips the line ending and returns null at end of file. An empty
                    // save file exits here at once, leaves the copy file as it is, and is then
                    // truncated.
                    if(lineCloseUnusual == null)
                        break;

                    // 使用 FileWriter 將 CloseVoucherUnusualSave.txt 內容加入到 CloseVoucherUnusualSaveCopy.txt
                    FileWriter mFileWriter;
                    // A new writer in append mode is opened and closed for each line, so every
                    // line is on disk before the next read. A failure part way leaves the earlier
                    // lines in the copy file.
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSaveCopy.txt",true);
                    // Endings are always rewritten as CRLF. A line that ended in LF or CR in the
                    // save file reaches the copy as text plus CRLF.
                    mFileWriter.write(lineCloseUnusual+"\r\n");
                    mFileWriter.close(); 

                }
                // The reader is closed before the save file is reopened for truncation, so the
                // file is not held open for reading and writing at once.
                brCloseUnusualCopy.close();

                // Append false truncates the file, or creates it empty if absent. Writing ""
                // leaves a zero-length file.
                FileWriter mFileWriter;
                // 使用 FileWriter 將 CloseVoucherUnusualSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/CloseVoucherUnusualSave.txt",false);
                mFileWriter.write("");
                mFileWriter.close(); 

            }catch(Exception e){
                // Any IOException from opening, reading, appending or truncating ends here. If it
                // came before truncation, the save file's lines stay in place, and a later run
                // appends them to the copy file again.
                Log.d("tony", "closeUnusual copy error:"+e);
            }
        }
    };

    //LRM備份搬移
    private Runnable runCopyLRMData = new Runnable() {
        // Same copy-then-truncate order as the close-unusual runnable, for LRMDataSave.txt into
        // LRMDataCopy.txt. The save file is cleared only after all lines were appended.
        public void run() {
            try{
                String lineLRM = "";

                // The path is a literal, not LRMFile, so changing that field does not redirect
                // this copy.
                brLRMCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/LRMDataSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineLRM = brLRMCopy.readLine();                                                            

                    if(lineLRM == null)
                        break;

                    // 使用 FileWriter 將 LRMDataSave.txt 內容讀入LRMDataCopy.txt
                    FileWriter mFileWriter;
                    // Opened per line in append mode. A run that fails after this point leaves the
                    // appended lines in the copy, and a rerun duplicates them.
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataCopy.txt",true);
                    mFileWriter.write(lineLRM+"\r\n");
                    mFileWriter.close(); 
                }
                // Closed before truncation. On an exception above, this line is skipped and the
                // field keeps the open reader.
                brLRMCopy.close();

                FileWriter mFileWriter;
                // 使用 FileWriter 將  LRMDataSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/LRMDataSave.txt",false);
                // Runs only after the whole save file has been copied, so no line is dropped
                // unless it was written to the save file after the last readLine.
                mFileWriter.write("");
                mFileWriter.close();                    
            }catch(Exception e){                            
                Log.d("tony","lrm copy error:"+e);
            }
        }
    };

    //OBD備份搬移
    private Runnable runCopyOBDData = new Runnable() {
        // Same copy-then-truncate order, for OBDDataSave.txt into OBDDataCopy.txt.
        public void run() {
            try{
                String lineOBD = "";

                // The path is a literal, not OBDFile, so editing that field does not change this
                // source or target.
                brOBDCopy = new BufferedReader(new FileReader("/mnt/sdcard/BMS/OBDDataSave.txt"));

                //讀取處理
                for(; true;){                    
                    lineOBD = brOBDCopy.readLine();                                                            

                    if(lineOBD == null)
                        break;

                    // 使用 FileWriter 將 OBDDataSave.txt 內容讀入OBDDataCopy.txt
                    FileWriter mFileWriter;
                    mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataCopy.txt",true);
                    // Each line gets CRLF appended regardless of the ending it had in the save
                    // file.
                    mFileWriter.write(lineOBD+"\r\n");
                    mFileWriter.close(); 
                }
                brOBDCopy.close();

                FileWriter mFileWriter;
                // 使用 FileWriter 將  OBDDataSave.txt 內容清空為 ""
                mFileWriter = new FileWriter("/mnt/sdcard/BMS/OBDDataSave.txt",false);
                // Reached only when every line was appended; a missing save file or a write error
                // skips truncation.
                mFileWriter.write("");
                mFileWriter.close();                    
            }catch(Exception e){                            
                Log.d("tony","obd copy error:"+e);
            }
        }
    };		
}

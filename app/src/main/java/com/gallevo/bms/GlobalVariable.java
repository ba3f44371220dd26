package com.gallevo.bms;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.MultiioGpioManager;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.WdtManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.pelledor.OBD2Data.OBD2Data;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.bsb.BSB;
import com.pelledor.lib.byd.cansetting;
import com.pelledor.lib.dms.DMS;
import com.pelledor.lib.fcws.FCWSSetting;
import com.pelledor.lib.littleredmachine.LittleRedMachineData;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineSetting;
import com.pelledor.lib.thtransmitter.setting;
import com.pelledor.lib.validator.validator;
import com.example.jasslintest.Jasslin;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * As the Application subclass, Android makes one instance per process, so every field below is
 * state shared by all activities, services and threads of the app. No field is volatile or locked,
 * so a value written on one thread and read on another needs its own synchronization.
 */
public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF {
	public  String  DeviceBootSDData = "";
	/**
	 * All log switches start off; nothing is written to the log until one is set true.
	 */
	public  boolean isOpenLog = false;	                    //是否開啟Log
	public  boolean isOpenLogcat = false;                   //是否開啟Logcat
	public  boolean isOpenDCRLog = false;	                //是否開啟DCRLOG
	public  boolean isOpenADASLog = false;	                //是否開啟ADASLOG
	public  boolean isFullFlag = false;	                    //是否為完整版
	public  boolean isRunFromCheckApp = false;              //是否從checkapp下載開啟
	/**
	 * These download flags are Strings holding "false" or "true", not booleans, so test them with
	 * equals(); == on strings compares references.
	 */
	public  String  strCheckAppRunDownloadOK = "false";     //checkapp下載消息OK
	public  String  strAlcoholDownloadOK = "false";         //酒測下載消息OK
	public  String  strOSUpdateDownloadOK = "false";        //OS下載消息OK
	public  String  strOSUpdateAppDownloadOK = "false";     //OS-APP下載消息OK
	public  String  strOSUpdateVer = "1.13";
	public  String  strOSUpdateVer_Download = "1.13";
	public  boolean isStartSaveMileage = false;	                //是否開始記錄里程資訊
	public  Thread  mThread_SendMileage;                        //上傳里程 線程
	public  String  TotalMileage_SD = "";
	public  String  TotalMileage_bus_no = "";
	public  String  TotalMileage_mileage_date = "";
	public  String  TotalMileage_emp_ID = "";
	/**
	 * Same string form as the download flags: starts as "false", so compare with equals().
	 */
	public  String  TotalMileage_isSaveOK = "false";
	public  String  TotalMileage_Server = "";
	/**
	 * Nothing here ties this number to TotalMileage_Server above; the text and the double start as
	 * "" and 0.0 and must each be set when either changes.
	 */
	public  double  dTotalMileage_Server = 0.0;
	public  String  TotalMileage_Local = "";
	/**
	 * Like dTotalMileage_Server, this double is not derived from TotalMileage_Local; set both
	 * together.
	 */
	public  double  dTotalMileage_Local = 0.0;
	/**
	 * Both _Context and context below start null. This class is itself a Context, so either can be
	 * set to this.
	 */
	public Context _Context;
	public ApplicationInfo ai;
	public LocationManager lm;
	private LocationListener ll;
	public AudioManager mAudioManager;
	public MediaPlayer mpOverTPMSPressure;
	public MediaPlayer mpOverTPMSTempature;
	public MediaPlayer mpOverTPMSVoltage;
	public MediaPlayer mpFCWS;
	public MediaPlayer mpTPMS;
	public MediaPlayer mpOpenVoucher1;
	public MediaPlayer mpOpenVoucher2;
	public MediaPlayer mpOpenVoucher3;
	public MediaPlayer mpOpenVoucher4;
	public MediaPlayer mpOpenVoucher5;
	public MediaPlayer mpOpenVoucher6;
	public MediaPlayer mpStationIn1;
	public MediaPlayer mpStationIn2;
	public MediaPlayer mpStationIn3;
	public MediaPlayer mpStationIn4;
	public MediaPlayer mpStationIn5;
	public MediaPlayer mpStationOut1;
	public MediaPlayer mpStationOut2;
	public MediaPlayer mpStationOut3;
	public MediaPlayer mpStationOut4;
	public MediaPlayer mpStationOut5;
	public MediaPlayer mpStationOut6;
	public MediaPlayer mpStationOut7;
	public MediaPlayer mpClose;
	public MediaPlayer mpNoClose;
	public MediaPlayer mpOverSpeed;
	public MediaPlayer mpOverFCWSShift;
	public MediaPlayer mpOverFCWSDistance;
	public MediaPlayer mpOverFCWSFcw;
	public MediaPlayer mpOverFCWSMan;
	public MediaPlayer mpOverFCWSSystemFail;
	public MultiioGpioManager mGpio;

	public ToneGenerator toneGenerator;

	//TTS
	public TextToSpeech tts;

	//Reboot Or Shutdown
	public PowerManager mpm;
	//WDT
	public WdtManager wm;
	public TelephonyManager tM;
	
	public boolean isStart = false;
	public boolean isDownload = false;
	
	public boolean isShutdown = false;	
	public boolean isBE168Shutdown = false;
	public boolean isVoucherClose=true;
	public boolean isFinal=false;

	public boolean isTouch = false;
	public boolean isDeviceOn = true;                      //是否開啟The Device
	public boolean isLRMOn = true;                         //是否開啟The Litter Red Machine
	
	public TceGpsCenter tGPS;
	public TcePackage tPackage;
	public TceSTA clsSTA;	
	public validator validator;
	public boolean isBE168On=false;                     //是否開啟The BE168
	public boolean isMitacOn = false;                   //是否開啟The Mitac
	public boolean isCanOn = false;                     //是否開啟The Can
	public boolean isDVROn = false;                     //是否開啟DVRThe
	public boolean isCanbusSocketOK_Realtime=false;
	public boolean isPTXSocketOK_Realtime=false;
	public boolean isMaxWinSocketOK_Realtime=false;
	/**
	 * Starts false, so nothing that depends on this check passes until it is set true.
	 */
	public  boolean    ismultiioserialportomap3MD5OK = false;
	public  boolean isBSBOn = false;
	public  boolean isTPMSDataOn = false;
	public  boolean TPMSResult=false;                       //紀錄胎溫與胎壓的結果 
	public boolean isLRMSend = false;
	/**
	 * Six slots, index 0 to 5, all false at start; isTPMSTimeOut below uses the same indexing.
	 */
	public boolean [] isTPMSOn = new boolean[6];
	public boolean [] isTPMSTimeOut = new boolean[6];
	public boolean isLRMDeviceOn = false;
	public boolean isTicketSend = false;
	public BSB bsb;
	public boolean isOnDVR = false;
	public boolean isCanChangeToDVR = true;
	public boolean isOpenPortSuccess = true;
	public boolean isInStation = false;
	public boolean isGPSRepeat = false;
	public boolean isOnOpenPage = false;
	public boolean isPoweroffClose=false;                       //是否要開啟關機功能
	public  int    CloseFail = 0;                               //關閉軟體錯誤Code
	public boolean isOpenCameraFinish =false;
	public  boolean    isCanLeaveDVR=false;
	public  boolean    isCanLeaveDVRPoweroff=true;
	public  boolean    isSaveClose=false;
	public  boolean    isSaveCloseUnusual=false;
	
	public  boolean    isJasslinOn = false;
	public boolean isCanSend=true;
	public boolean isCanSend_Register=true;
	public boolean isStationInCanSend=true;
	public boolean isStationOutCanSend=true;
	public boolean isCanRecv = true;
	public int TCEClose= 0;
	public int TCEClose_MaxWin= 0;
	public int CustomerIDRecv=0;
	public int CustomerIDRecv_SendServer=0;
	public int CustomerIDRecv_PTX_TwicePlatform=0;
	public int CustomerIDRecv_MaxWin_TwicePlatform=0;
	/**
	 * Java bytes are signed, so a received value above 127 reads as negative here; mask with &
	 * 0xFF before widening, e.g. (byte)0xC8 is -56 but & 0xFF gives 200.
	 */
	public byte CustomerIDRecvData6 = 0;
	public byte CustomerIDRecvData7 = 0;
	public  int    CustomerIDRecv_Canbus=0;
	public int CarIDRecv=0;
	public int CarIDRecv_SendServer=0;
	public int CarIDRecv_PTX_TwicePlatform=0;
	public int CarIDRecv_MaxWin_TwicePlatform=0;
	/**
	 * Signed bytes as with the customer ID bytes above; widen with & 0xFF.
	 */
	public byte CarIDRecvData8 = 0;
	public byte CarIDRecvData9 = 0;
	public  int    CarIDRecv_Canbus=0;
	public boolean isRegisterFirst=false;
	public boolean isCanStartRecv=true;
	public  boolean    isCanStartRecv_MaxWin=true;
	public String CarIDWebservice="";
	public  boolean    isCanSendOBD=false;
	public  boolean    isCanSend0x0002=false;
	public  boolean    isCanSendSaveOilFinish=false;

	public MultiioSerialPortManager mSerialPort;

	public boolean QuickSpeedAdd=true;                                      //急加速
	public boolean QuickSpeedCut=true;                                      //急減速
	public boolean OverRPM=true;                                            //爆轉(過多轉)
	public boolean OverSpeed=true;                                          //超速
	public boolean CarStatus=true;                                          //車輛緊急狀況
	public boolean FaultStatus=true;                                        //故障狀況
	public boolean FrontDoorOpen=true;                                      //前門開啟
	public boolean BackDoorOpen=true;                                       //後門開啟
	public boolean SaveOilStart=true;                                       //分段耗油結束(離站)
	public boolean ErrorMove=true;                                          //未發車異常移動
	public boolean ErrorStart=true;                                         //時間外異常發車
	public boolean OutOfRoute=true;                                         //偏離路線
	public boolean SpecialRegion=true;                                      //進入專營區域
	public boolean CloseTCE04=true;                                         //關閉04
	public boolean isFrontDoorOpen=false;                                   //是否前門或OBD前門有開啟異常
	public boolean isBackDoorOpen=false;                                    //是否後門或OBD後門有開啟異常
	/**
	 * Both status strings start as "99", so a current-versus-previous check reports no change
	 * until a new status is written to TCEBusStatus.
	 */
	public String  TCEBusStatus="99";
	public String  PreTCEBusStatus="99";
	public boolean isAutoStationOn=false;                                   //自動開啟進站
	public boolean isByHandStationOn=false;                                 //手動開啟進站
	public int CheckInStatusCode=0;
	public int OpenStatusCode=0;
	public int CloseStatusCode=0;
	public boolean isSendCloseTest=false;
	public boolean isCanOpenPort=true;
	public boolean isOpenVoucherNoNet=false;
	public boolean isGetScheduleHint=false;                                 //是否從服務器拿到提示(預設-->false  拿到-->true)
	public boolean isScheduleHintMessage=false;
	public boolean isGetSchedulePeriod=false;
	public boolean isGetScheduleRegisterRecv=false;
	public String strScheduleInfoID1 = "";
	public String strScheduleInfoID2 = "";
	/**
	 * Default name used until another value is assigned.
	 */
	public String BusinessName = "範例公司";
	public String RemarkMsg = "";
	public boolean isDualAPN = true;
	public boolean isReadDone = false;
	public boolean isSetDone = false;
	/**
	 * "NULL" here is a literal string marking an empty hint, not Java null; the isHave flags below
	 * carry the same meaning as booleans.
	 */
	public String PassengerHintMsg1 = "NULL";
	public String PassengerHintMsg2 = "NULL";
	public String PassengerHintMsg3 = "NULL";
	public boolean isHavePassengerHintMsg1 = false;
	public boolean isHavePassengerHintMsg2 = false;
	public boolean isHavePassengerHintMsg3 = false;
	public boolean isGetInFinalStation = false;
	public boolean isOpenVoucherDVRFirst = true;
	public boolean isUpdateBE168ByVoucherProcess = false;
	public boolean isRunTceBus_MaxWin_OpenVoucher = false;
	public boolean isRunTceBus_OpenVoucher = false;
	public int TCE04Count = 0;
	public int TCE04GPSOKCount = 0;
	public boolean isEDRSetTime = false;
	public int CanTimeOut = 60;
	public int Net4GTimeOut = 100;
	public int SocketTimeOut = 50;
	public boolean isHaveUSB = false;
	public boolean isHaveUSB_DeviceBoot = false;
	public String VoucherType = "0";
	public boolean isRunning_LocationListener = false;
	/**
	 * The two snap pairs start with the same coordinates and are stored as text, so parse them
	 * before doing arithmetic.
	 */
	public String GPS_Lati_Snap = "24.6094958";
	public String GPS_Long_Snap = "121.8266737";
	public String GPS_Lati_Snap1 = "24.6094958";
	public String GPS_Long_Snap1 = "121.8266737";
	/**
	 * Unset doubles default to 0.0, which a reader cannot tell apart from a real zero.
	 */
	public double RouteETCInLati_Snap;
	public double RouteETCInLong_Snap;
	public boolean isOpenTwicePlatform = true;
	public boolean isCloseSocket_PTX = false;
	public boolean isCloseSocket_MaxWin = false;
	public int TotalSatellites = 0;
	public int SatellitesUsedCount = 0;
	public boolean SetIDSuccess1 = false;
	public boolean SetIDSuccess2 = false;
	public boolean SetIDSuccess3 = false;
	public boolean SetIDSuccess4 = false;
	public boolean SetIDSuccess5 = false;
	public boolean SetIDSuccess6 = false;
	/**
	 * These byte arrays stay null until assigned; check before reading length.
	 */
	public byte[] PlatformHintData_1;
	public byte[] PlatformHintData_2;
	public byte[] PlatformHintData_3;
	public byte[] PlatformReserveData;

	public String LogZipDate = "";
	public String LogZipDate_logcat = "";
	public String LogZipDate_FCWS = "";
	public String LogZipDate_Mitac = "";
	public String LogZipDate_MitacSend = "";
	public String LogZipDate_DCR = "";
	public String LogZipDate_TPMS = "";
	public String LogZipDate_DMS = "";
	public String LogZipDate_DMSSend = "";
	public String LogZipDate_BSB = "";
	public String LogZipDate_OBD = "";
	public String LogZipDate_OBDSend = "";
	public String LogZipDate_BE168 = "";
	public String LogZipDate_BE168Send = "";
	public String LogZipDate_CheckRestup = "";
	public String LogZipDate_CheckOverTime = "";
	public String LogZipDate_GetaVoucher = "";
	public String LogZipDate_VoucherOpen = "";
	public String LogZipDate_Can = "";
	public String LogZipDate_CanDebug = "";
	public String LogZipDate_SocketDebug = "";
	public String LogZipDate_BE168LogStatus = "";
	public String LogZipDate_THtransmitter = "";
	public String LogZipDate_Alarm = "";
	public String LogZipDate_DVR = "";
	public String LogZipDate_RouteLED = "";
	public boolean isLogCanSend = true;
	public boolean isLogCanSend_logcat = true;
	public boolean isLogCanSend_FCWS = true;
	public boolean isLogCanSend_Mitac = true;
	public boolean isLogCanSend_MitacSend = true;
	public boolean isLogCanSend_DCR = true;
	public boolean isLogCanSend_TPMS = true;
	public boolean isLogCanSend_DMS = true;
	public boolean isLogCanSend_DMSSend = true;
	public boolean isLogCanSend_BSB = true;
	public boolean isLogCanSend_OBD = true;
	public boolean isLogCanSend_OBDSend = true;
	public boolean isLogCanSend_BE168 = true;
	public boolean isLogCanSend_BE168Send = true;
	public boolean isLogCanSend_CheckRestup = true;
	public boolean isLogCanSend_CheckOverTime = true;
	public boolean isLogCanSend_GetaVoucher = true;
	public boolean isLogCanSend_VoucherOpen = true;
	public boolean isLogCanSend_Can = true;
	public boolean isLogCanSend_CanDebug = true;
	public boolean isLogCanSend_SocketDebug = true;
	public boolean isLogCanSend_BE168LogStatus = true;
	public boolean isLogCanSend_THtransmitter = true;
	public boolean isLogCanSend_Alarm = true;
	public boolean isLogCanSend_DVR = true;
	public boolean isLogCanSend_RouteLED = true;

	public ClassRouteLED clsRouteLED ;

	public ClassTicket clsTicket;
	public ClassBusStatus clsBusStatus;
	public ClassCheckBusNoDriver clsCBND;
	public ClassUpdateManager clsUDM;
	public ClassActivitySelect clsActivitySelect;
	public ClassBaoruh clsBaoruh;
	public ClassBarCodeScan clsBarCodeScan;
	public ClassConfigEMMC clsConfigEMMC;
	public ClassDriverStatus clsDriverStatus;
	public ClassFcws clsFcws;
	public ClassRealTime clsRT;
	public ClassSocketUDP clsSocket;
	public ClassStation clsStation;
	public ClassTpms clsTPMS;
	public ClassThread clsThread;
	public ClassThread1 clsThread1;


	public ConnectivityManager mConnectivityManager;
	public NetworkInfo mNetworkInfo;
	public OBD2Data obd2Data;

	public LittleRedMachineData BRdata;
	public LittleRedMachineSetting BRsetting;
	public setting THsetting;
	public cansetting can;
	public DMS dms;
	public FCWSSetting fcwsSetting;
	public Jasslin jasslin;
	public ClassJasslin clsJasslin;

	public ClassBE168 clsBE168;

	public boolean isHaveSaveOil = false;

	public boolean isCanSpeedOver50Hint = true;

	public ClassVoucher clsVaoucher;
	private Thread SaveMileageLog;

	private String strDate_CheckRestup = "";
	private String strDate_CheckRestupFile = "";
	public boolean isHaveOBD = false;                           //是否連接OBD
	/**
	 * Starts as "-1", so the first message compared against it differs from it.
	 */
	public String SendRouteLEDMsg_Pre = "-1";
	private Process sdMileage,sdMileageLog;
	public String TaskSelPathPageStyle = "1";
	public  String  strOSVer = "";           //作業系統版本
	/**
	 * A boxed Double that starts at 0.0; two Double objects compared with == test identity, so
	 * compare with equals() or unbox first, and a null assignment would throw on unboxing.
	 */
	public  Double  fOSVer = 0.0;            //作業系統版本

	public  String  strBE168IMEI = "";       //BE168 的 IMEI
	public  String  strBE168Ver = "";        //BE168 目前的版號
	public  String  strBE168Ver1 = "";       //BE168 目前的版號1 取小數點第一位
	public  String  strBE168LogStatus = "";  //BE168 目前 LOG 開關
	public  String 	ServerBE168file_name = "";	    //Server BE168.bin
	public  String 	ServerBE168file_name1 = "";	    //Server BE168 update.bin
	public  String 	ServerBE168loc_fw = "";	        //Server BE168 loc_fw
	public  String  ServerBE168md5 = "";	        //Server BE168 MD5
	public  int     iCheckBE168LogStatus = 0;
	public  boolean isBE168Update = false;	        //BE168 是否更新
	public  boolean isBE168SystemUpdate = false;	//BE168 系統更新
	public  int     iBE168UpdateCount = 0;	        //BE168 系統更新次數
	public  boolean isShowUpdateError = false;
	public  boolean isPause = false;
	public  boolean isBusNoDriverUpdate = true;		//車機機號與駕員更新
	public  boolean isBack = false;	                //BackHome 是否有被操作
	public boolean isSecurityCheckOne = false;
	public boolean isSecurityCheckTwo = false;
	public boolean isSecurityCheckThree = false;
	public boolean isGoToSecurityCheckTwo = true;
	public boolean isGoToSecurityCheckThree = true;
	public boolean isGoToSecurityCheckSend = true;
	public boolean isGoToSecurityCheckUnlock = false;
	/**
	 * SecurityCheckItem and strSecurityCheckItem both hold 19 slots, index 0 to 18. The booleans
	 * start false, but the String slots start null, not "".
	 */
	public boolean[] SecurityCheckItem = new boolean[19];
	public String[] strSecurityCheckItem = new String[19];
	/**
	 * IsHasDevice and the three String arrays below all hold 24 slots and share one index per
	 * device. The String slots start null until filled.
	 */
	public boolean[] IsHasDevice = new boolean[24];
	public String[] strDeviceItem = new String[24];
	public String[] strDeviceItemName = new String[24];
	public String[] strDeviceResult = new String[24];
	public boolean isGPSOn = false;             //是否開啟The GPS
	public boolean isFCWSOn = false;            //是否開啟The FCWS
	public boolean isDMSOn = false;             //是否開啟The DMS
	public boolean isBE168SystemUpdateFinish = true;//BE168全部update完成
	public boolean isBE168CanUpdate1 = true;
	public boolean isBE168CanUpdate = true;
	public String ScheduleHintMsg = "";
	public boolean isGetTainanSchedule = false;
	public boolean isCanDecodeFCWS = false;
	public boolean isSendRouteLEDTwice = false;
	public String  DvrLineCategory="255";
	public boolean isStartCheckBE168SystemVer = false;


	public boolean isCanGetMiddle=true;
	public boolean isCanGetStopData=true;

	public  boolean    isGPSStatusGood=false;
	public  boolean    isGPSStatusGood_Accuracy=false;
	public  boolean    isGPSStatusGood_SNR=false;

	/**
	 * 99 slots, index 0 to 98, each null until assigned.
	 */
	public String [] RealTimePriority = new String [99];
	
	public boolean isReserveMP3OK = true;
	/**
	 * Signed byte; a value like 0x90 reads as -112 unless masked with & 0xFF.
	 */
	public byte ScheduleInfoID1 = 0;
	public byte ScheduleInfoID2 = 0;
	public boolean isGetScheduleHintTimeout = false;
	public  String   Server_Address = "203.0.113.10";
	public  String   Server_Address_FTP = "203.0.113.20";

	/**
	 * None of the brand arrays is allocated here; each stays null until assigned, so check for
	 * null before reading length. The paired HaveBrand flags start false.
	 */
	public String DeviceBrand1[];
	public boolean DeviceHaveBrand1=false;

	public String OBDBrand[];
	public boolean OBDHaveBrand=false;
	public String TPMSBrand[];
	public boolean TPMSHaveBrand=false;
	public String FCWSBrand[];
	public boolean FCWSHaveBrand=false;
	public String DVRBrand[];
	public boolean DVRHaveBrand=false;
	public String REDBrand[];
	public boolean REDHaveBrand=false;
	public String MDTBrand[];
	public boolean MDTHaveBrand=false;

	public String DeviceBrand2[];
	public boolean DeviceHaveBrand2=false;
	public String DeviceBrand3[];
	public boolean DeviceHaveBrand3=false;
	public String DeviceBrand4[];
	public boolean DeviceHaveBrand4=false;
	public String DeviceBrand5[];
	public boolean DeviceHaveBrand5=false;
	public String DeviceBrand6[];
	public boolean DeviceHaveBrand6=false;
	public String DeviceBrand7[];
	public boolean DeviceHaveBrand7=false;
	public String DeviceBrand8[];
	public boolean DeviceHaveBrand8=false;
	public String DeviceBrand9[];
	public boolean DeviceHaveBrand9=false;
	public String DeviceBrand10[];
	public boolean DeviceHaveBrand10=false;
	public String DeviceBrand11[];
	public boolean DeviceHaveBrand11=false;
	public String DeviceBrand12[];
	public boolean DeviceHaveBrand12=false;
	public String DeviceBrand13[];
	public boolean DeviceHaveBrand13=false;
	public String DeviceBrand14[];
	public boolean DeviceHaveBrand14=false;
	public String DeviceBrand15[];
	public boolean DeviceHaveBrand15=false;
	/**
	 * DeviceBrand16 to DeviceBrand24 have no HaveBrand flag, so a null check is the only sign one
	 * has been filled.
	 */
	public String DeviceBrand16[];
	public String DeviceBrand17[];
	public String DeviceBrand18[];
	public String DeviceBrand19[];
	public String DeviceBrand20[];
	public String DeviceBrand21[];
	public String DeviceBrand22[];
	public String DeviceBrand23[];
	public String DeviceBrand24[];
	/**
	 * Static, unlike the rest, so these are read and written through the class with no instance;
	 * they keep their values as long as the class stays loaded.
	 */
	public static boolean globalTpmsOpen = false,globalFcwsOpen = false,globalBaoruhOpen = false,globalBarCodeOpen = false;
	public static int globalGoToTpmsFlag = 0,globalTpmsIconWorning = 0;


	public Context context;


	/**
	 * Descriptors stay null until opened; each numbered or named descriptor pairs with the input
	 * and output streams of the same suffix below.
	 */
	public ParcelFileDescriptor mPFd0;
	public ParcelFileDescriptor mPFd8;
	public ParcelFileDescriptor PFD_FCWS;
	public ParcelFileDescriptor PFD_TPMS;


	/**
	 * Streams come in matching pairs per channel, named by suffix; each stays null until opened.
	 */
	public FileOutputStream mFos0;
	public FileInputStream mFis0;
	public FileOutputStream mFos8;
	public FileInputStream mFis8;
	public FileOutputStream Fos_FCWS;
	public FileInputStream Fis_FCWS;
	public FileOutputStream Fos_TPMS;
	public FileInputStream Fis_TPMS;
	public Thread mFcwsThread;
	private Thread mThread_UpdateGPRMC;
	private Thread mThread_lfunGPGGA;
	private Thread mThread_lfunGPGSA;
	private Thread mThread_lfunGPGSV;
	private Thread mThread_lfunGPRMC;
	private String Tempbus_no;
	private String Tempemp_ID;
	private String Tempmileage;
	private String Tempmileage_date;

	public int iCount_PDOP_1 = 0;
	public int iCount_PDOP_2 = 0;
	public int iCount_PDOP_99_1 = 0;
	public int iCount_PDOP_99_2 = 0;

	/**
	 * SimpleDateFormat instances are not thread-safe; each of the formats below should be used
	 * from one thread at a time or guarded.
	 */
	private SimpleDateFormat sdfMileage;
	private Date dtMileage;
	private String strDateMileage;
	private SimpleDateFormat sdfChange_GPS;
	private SimpleDateFormat sdfChange_GPS1;
	private Date dtChange_GPS;

	private SensorManager sensorManager;
	private Sensor aSensor ;
	public boolean isGetaVoucher = false;
	private SimpleDateFormat sdf_CheckRestup;
	private Date dt_CheckRestup;
	private SimpleDateFormat sdf_CheckRestupFile;
	private Date dt_CheckRestupFile;

	public  int      CheckDVRAlarmSec = 600;	    //CheckDVRAlarm 秒數
	public  int      DVRTimeout = 60;	            //DVRTimeout 秒數
	public  int      broadcast_distance_between_stops = 1000;
	public  int      GetinSpeedingWarning=1000;
	public  String   GetinSpeedingWarningMeter="0";
	public  boolean      isCanReCheckOBDTotalKM = true;
	/**
	 * "NULL" is a literal string, not Java null, so test with equals("NULL").
	 */
	public String RouteLED_Code = "NULL";
	public String RouteLED_Code_NoOperation = "NULL";
	public String RouteLED_Code_Full = "NULL";
	public ClassConfig clsConfig;
	public  String   CanbusLogType = "0";
	public  boolean isCanSaveReadSDRouteData = true;
	public  boolean isCloseFromBV = false;
	public  boolean isCloseFromBVLoop = false;
	public  boolean isOpenFromBV = false;
	public  boolean isVoucherOpenFromBV = false;
	public  boolean isOpenFromPF = false;
	public  boolean isOpenFromRouteLoop = false;
	public  ClassTempSave clsTS;
}

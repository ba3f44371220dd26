/*
 * Holds the shared state of the bus terminal and connects its devices, GPS, mileage counting and
 * server uploads. InitBMS builds the helper objects and the location, sensor and audio services
 * once. LoadDeviceBoot then fills the Open* switches, brand tags and server addresses from the
 * boot settings line. After that, the paired Init<device>(Context) and Init<device>1 methods build
 * each serial driver and, when its switch is on, set it up by brand and open its COM port. GPS
 * values reach tGPS and clsBusStatus through the location and satellite listeners and the NMEA
 * parser threads, and the mileage threads turn each second's speed into distance, save it and post
 * it. Most Get*WebService helpers return the body on HTTP 200 and "repeat" on 500, and they update
 * the shared isConnecting counter that callers check before sending.
 */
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
import com.pelledor.lib.bsb.bsbcallback;
import com.pelledor.lib.byd.cansetting;
import com.pelledor.lib.dms.DMS;
import com.pelledor.lib.dms.dmscalback;
import com.pelledor.lib.fcws.FCWSSetting;
import com.pelledor.lib.littleredmachine.LittleRedMachineData;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineSetting;
import com.pelledor.lib.thtransmitter.setting;
import com.pelledor.lib.thtransmitter.THcallback;
import com.pelledor.lib.validator.validator;
import com.pelledor.lib.validator.ticketcallback;
import com.example.jasslintest.Jasslin;
import com.example.jasslintest.dcrcallback;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.text.DecimalFormat;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Build;
import android.view.View;
import java.util.Iterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;


/**
 * Android creates one Application instance for the process, and the helpers built below receive it
 * through getApplicationContext(), which here returns this object, so every class sees the same
 * public fields. The implemented interfaces are the callback types of the device libraries (OBD,
 * fare box, blind spot, fatigue camera, temperature sensor, DCR, ticket validator and route sign).
 * Their handlers near the end of the class store each device's latest values in fields declared
 * here.
 */
public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF, bsbcallback,
		dmscalback, THcallback, dcrcallback, ticketcallback, com.pelledor.lib.routeled.callback {
	/**
	 * The raw first line of DeviceBoot.txt as LoadDeviceBoot read it. It stays "" when the file
	 * gives no line, and in that case every field that LoadDeviceBoot would split from it keeps
	 * the default declared below.
	 */
	public  String  DeviceBootSDData = "";
	/**
	 * LoadDeviceBoot takes this switch from the first field of the boot line; isOpenLogcat,
	 * isOpenDCRLog and isOpenADASLog come from later fields. isOpenDCRLog becomes the second
	 * argument of DCRModeSwitch in InitJasslin1, and isOpenADASLog is passed to setdevice in
	 * InitBSB1, InitDMS1 and InitFCWS1.
	 */
	public  boolean isOpenLog = false;	                    //是否開啟Log
	public  boolean isOpenLogcat = false;                   //是否開啟Logcat
	public  boolean isOpenDCRLog = false;	                //是否開啟DCRLOG
	public  boolean isOpenADASLog = false;	                //是否開啟ADASLOG
	public  boolean isFullFlag = false;	                    //是否為完整版
	public  boolean isRunFromCheckApp = false;              //是否從checkapp下載開啟
	public  String  strCheckAppRunDownloadOK = "false";     //checkapp下載消息OK
	public  String  strAlcoholDownloadOK = "false";         //酒測下載消息OK
	public  String  strOSUpdateDownloadOK = "false";        //OS下載消息OK
	public  String  strOSUpdateAppDownloadOK = "false";     //OS-APP下載消息OK
	public  String  strOSUpdateVer = "1.13";
	public  String  strOSUpdateVer_Download = "1.13";
	public  boolean isStartSaveMileage = false;	                //是否開始記錄里程資訊
	/**
	 * Replaced by a new thread each time runMileageCalculate moves 0.5 km or more into the
	 * odometer, so it only references the most recent runSendMileage_New post.
	 */
	public  Thread  mThread_SendMileage;                        //上傳里程 線程
	public  String  TotalMileage_SD = "";
	public  String  TotalMileage_bus_no = "";
	public  String  TotalMileage_mileage_date = "";
	public  String  TotalMileage_emp_ID = "";
	public  String  TotalMileage_isSaveOK = "false";
	/**
	 * The odometer the server knows, as text copied from the boot line. runGetMileage parses it
	 * into dTotalMileage_Server and raises the local total to it when the local value read from
	 * TotalMileage.txt is lower.
	 */
	public  String  TotalMileage_Server = "";
	public  double  dTotalMileage_Server = 0.0;
	/**
	 * The local odometer as text with two decimals. It is rewritten to TotalMileage.txt and posted
	 * by runSendMileage_New every time 0.5 km has built up; dTotalMileage_Local below is its
	 * full-precision numeric form.
	 */
	public  String  TotalMileage_Local = "";
	public  double  dTotalMileage_Local = 0.0;
	/**
	 * The Context handed to InitBMS by its first caller. It is kept apart from the context field
	 * further down, which InitBMS does not set.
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
	/**
	 * Filled in InitBMS from the "phone" service and read by InitDevice for the IMEI.
	 */
	public TelephonyManager tM;
	
	/**
	 * Guard of InitBMS: the first call sets it and builds everything, and later calls from other
	 * screens return true at once without building anything again.
	 */
	public boolean isStart = false;
	public boolean isDownload = false;
	
	public boolean isShutdown = false;	
	public boolean isBE168Shutdown = false;
	/**
	 * While true, WebUpdateTpmsData and WebFailTpms send the trip key "0". While false, they read
	 * strVPK from clsVaoucher.cvo at clsVaoucher.iIndex.
	 */
	public boolean isVoucherClose=true;
	public boolean isFinal=false;

	public boolean isTouch = false;
	public boolean isDeviceOn = true;                      //是否開啟The Device
	public boolean isLRMOn = true;                         //是否開啟The Litter Red Machine
	
	/**
	 * tGPS holds two copies of every GPRMC value. The parser thread writes the *_Temp fields, and
	 * runUpdateGPRMC copies them to the live fields while holding a lock on this object.
	 */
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
	public  boolean    ismultiioserialportomap3MD5OK = false;
	/**
	 * Set by bsbcallback when the blind-spot device reports an alarm frame; nothing in this class
	 * clears it.
	 */
	public  boolean isBSBOn = false;
	public  boolean isTPMSDataOn = false;
	public  boolean TPMSResult=false;                       //紀錄胎溫與胎壓的結果 
	public boolean isLRMSend = false;
	/**
	 * One entry per tire position, indexed from 0 for position 1. WebFailTpms indexes
	 * clsTPMS.aTpmsID the same way, with the position minus one.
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
	
	/**
	 * Raised by rawdatacalldack on the first accepted DCR frame. From then on runMileageCalculate
	 * takes its speed from the DCR instead of the GPS.
	 */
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
	public byte CustomerIDRecvData6 = 0;
	public byte CustomerIDRecvData7 = 0;
	public  int    CustomerIDRecv_Canbus=0;
	public int CarIDRecv=0;
	public int CarIDRecv_SendServer=0;
	public int CarIDRecv_PTX_TwicePlatform=0;
	public int CarIDRecv_MaxWin_TwicePlatform=0;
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

	/**
	 * The platform's serial-port service fetched in InitBMS. InitSerialPort opens the barcode port
	 * through it, InitBE1681 sets an RTS line with it, and closePort closes three descriptors
	 * through it.
	 */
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
	public String BusinessName = "範例公司";
	public String RemarkMsg = "";
	/**
	 * Overwritten from the boot line. The default true applies only when the line ends before that
	 * field.
	 */
	public boolean isDualAPN = true;
	public boolean isReadDone = false;
	public boolean isSetDone = false;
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
	/**
	 * Loop switch of runSetLocationListener. The loop clears it after registering the GPS
	 * listener, and clearing it from elsewhere ends the loop at the next check, after the current
	 * 10 s wait.
	 */
	public boolean isRunning_LocationListener = false;
	public String GPS_Lati_Snap = "24.6094958";
	public String GPS_Long_Snap = "121.8266737";
	public String GPS_Lati_Snap1 = "24.6094958";
	public String GPS_Long_Snap1 = "121.8266737";
	public double RouteETCInLati_Snap;
	public double RouteETCInLong_Snap;
	public boolean isOpenTwicePlatform = true;
	public boolean isCloseSocket_PTX = false;
	public boolean isCloseSocket_MaxWin = false;
	/**
	 * Rewritten by GpsStatusListener during every satellite-status pass: all satellites the status
	 * lists, and the number of them used in the fix.
	 */
	public int TotalSatellites = 0;
	public int SatellitesUsedCount = 0;
	public boolean SetIDSuccess1 = false;
	public boolean SetIDSuccess2 = false;
	public boolean SetIDSuccess3 = false;
	public boolean SetIDSuccess4 = false;
	public boolean SetIDSuccess5 = false;
	public boolean SetIDSuccess6 = false;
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

	/**
	 * Library driver objects that stay null until their Init<device>(Context) builder runs. The
	 * Init<device>1 methods and the callbacks use them without null checks, so the builder must
	 * run first.
	 */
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
	/**
	 * Set by onDataCallback on the first OBD frame that passes the driver's check; nothing in this
	 * class clears it.
	 */
	public boolean isHaveOBD = false;                           //是否連接OBD
	public String SendRouteLEDMsg_Pre = "-1";
	private Process sdMileage,sdMileageLog;
	public String TaskSelPathPageStyle = "1";
	/**
	 * InitBMS sets the version text from Build.ID and the number from the text after its first
	 * character. A text that does not parse gives 1.12, and InitBE1681 compares the number with
	 * 1.23.
	 */
	public  String  strOSVer = "";           //作業系統版本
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
	 * Nineteen checklist slots. InitBMS sets every text entry to "" so that none is null when a
	 * screen reads it.
	 */
	public boolean[] SecurityCheckItem = new boolean[19];
	public String[] strSecurityCheckItem = new String[19];
	/**
	 * Sized 24, like the DeviceBrand1 to DeviceBrand24 arrays and their DeviceHaveBrand flags.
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

	/**
	 * The accuracy flag comes from funLL: true when a fix is within 10 m. The SNR flag comes from
	 * GpsStatusListener: true when at least three satellites used in the fix have an SNR of 30 or
	 * more. runMileageCalculate counts GPS distance only while both flags are true.
	 */
	public  boolean    isGPSStatusGood=false;
	public  boolean    isGPSStatusGood_Accuracy=false;
	public  boolean    isGPSStatusGood_SNR=false;

	public String [] RealTimePriority = new String [99];
	
	public boolean isReserveMP3OK = true;
	public byte ScheduleInfoID1 = 0;
	public byte ScheduleInfoID2 = 0;
	public boolean isGetScheduleHintTimeout = false;
	public  String   Server_Address = "203.0.113.10";
	public  String   Server_Address_FTP = "203.0.113.20";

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
	public String DeviceBrand16[];
	public String DeviceBrand17[];
	public String DeviceBrand18[];
	public String DeviceBrand19[];
	public String DeviceBrand20[];
	public String DeviceBrand21[];
	public String DeviceBrand22[];
	public String DeviceBrand23[];
	public String DeviceBrand24[];
	public static boolean globalTpmsOpen = false,globalFcwsOpen = false,globalBaoruhOpen = false,globalBarCodeOpen = false;
	public static int globalGoToTpmsFlag = 0,globalTpmsIconWorning = 0;


	public Context context;


	/**
	 * mPFd0 with mFis0 and mFos0 is the barcode port that InitSerialPort opens. closePort closes
	 * it along with PFD_FCWS and PFD_TPMS.
	 */
	public ParcelFileDescriptor mPFd0;
	public ParcelFileDescriptor mPFd8;
	public ParcelFileDescriptor PFD_FCWS;
	public ParcelFileDescriptor PFD_TPMS;


	public FileOutputStream mFos0;
	public FileInputStream mFis0;
	public FileOutputStream mFos8;
	public FileInputStream mFis8;
	public FileOutputStream Fos_FCWS;
	public FileInputStream Fis_FCWS;
	public FileOutputStream Fos_TPMS;
	public FileInputStream Fis_TPMS;
	public Thread mFcwsThread;
	/**
	 * Each NMEA sentence gets a new parser thread. These fields keep only the latest thread of
	 * each kind, and nothing waits on them.
	 */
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
	 * Working values of the mileage senders and the GPRMC parser. Each run assigns new formatter
	 * and Date objects instead of keeping one instance.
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
	/**
	 * Overwritten from the boot line together with GetinSpeedingWarning and
	 * GetinSpeedingWarningMeter. The values here apply only when the line ends before those
	 * fields.
	 */
	public  int      broadcast_distance_between_stops = 1000;
	public  int      GetinSpeedingWarning=1000;
	public  String   GetinSpeedingWarningMeter="0";
	public  boolean      isCanReCheckOBDTotalKM = true;
	public String RouteLED_Code = "NULL";
	public String RouteLED_Code_NoOperation = "NULL";
	public String RouteLED_Code_Full = "NULL";
	public ClassConfig clsConfig;
	/**
	 * Copied from the boot line. InitCan1 turns "1" and "2" into setck 1 and 2, and any other text
	 * into 0.
	 */
	public  String   CanbusLogType = "0";
	public  boolean isCanSaveReadSDRouteData = true;
	public  boolean isCloseFromBV = false;
	public  boolean isCloseFromBVLoop = false;
	public  boolean isOpenFromBV = false;
	public  boolean isVoucherOpenFromBV = false;
	public  boolean isOpenFromPF = false;
	public  boolean isOpenFromRouteLoop = false;
	public  ClassTempSave clsTS;

	public boolean DeviceHaveBrand16 = false;
	public boolean DeviceHaveBrand17 = false;
	public boolean DeviceHaveBrand18 = false;
	public boolean DeviceHaveBrand19 = false;
	public boolean DeviceHaveBrand20 = false;
	public boolean DeviceHaveBrand21 = false;
	public boolean DeviceHaveBrand22 = false;
	public boolean DeviceHaveBrand23 = false;
	public boolean DeviceHaveBrand24 = false;
	/**
	 * Brand tags copied from the boot line. Each Init<device>1 method compares its tag with fixed
	 * strings to choose a driver mode. In most of them an unknown tag takes the default branch,
	 * and in InitBSB1 and InitMitac1 it leaves the driver's own default.
	 */
	public String TPMSGetBrand = "";
	public String FCWSGetBrand = "";
	public String OBDGetBrand = "";
	public String DVRGetBrand = "";
	public String MDTGetBrand = "";
	public String REDGetBrand = "";
	public String StationLEDGetBrand = "";
	public String RouteLEDGetBrand = "";
	public String MitacGetBrand = "";
	public String DMSGetBrand = "";
	public String BSBGetBrand = "";
	public String CanGetBrand = "";
	public String BE168GetBrand = "";
	/**
	 * Feature switches filled by LoadDeviceBoot. Most Init<device>1 methods open their device only
	 * when its switch is on, so LoadDeviceBoot has to run before them.
	 */
	public String DeviceSendEmpID = "";//司機ID(設備使用)
	public boolean OpenDVR = false;//是否打開DVR
	public boolean OpenTPMS = false;//是否打開TPMS
	public boolean OpenRED = false;//是否打開紅綠燈
	public boolean OpenOBD = false;//是否打開OBD
	public boolean OpenFCWS = false;//是否打開FCWS
	public boolean OpenAlcohol = false;//是否打開酒測
	public boolean OpenMitac = false;//是否打開亞東
	public boolean OpenDCR = false;//是否打開DCR
	public boolean OpenDMS = false;//是否打開DMS
	public boolean OpenBSB = false;//是否打開BSB
	public boolean OpenCan = false;//是否打開Can bus
	public boolean OpenCanbusPlatform = false;//是否打開Can Bus平台
	public boolean OpenRouteLED = false;//是否打開動態電子看板
	public boolean OpenUSB = false;//打開USB下載Data記錄檔
	public boolean OpenUSB_DeviceBoot = false;//開機自動打開USB
	public boolean OpenOSUpdate = false;//是否升級OSVersion
	public boolean OpenBE168Log = false;//是否打開BE168的Log
	public boolean OpenBE168 = false;//是否打開BE168磁條卡設備
	public boolean OpenBarcode = false;//是否打開判斷連接Barcode唸讀器
	public boolean OpenBusnumberDriver = false;//是否使用車號司機登入方式
	public boolean OpenAllowOverworking = false;//是否允許超過10時
	public boolean OpenIMSI = false;//是否打開IMSI介面
	public boolean OpenShowPlatformHint = false;//是否打開站台提示介面
	public boolean OpenCTSPPlatform = false;//是否打開儲備密封人內外層雙主機
	public boolean OpenCanbusThirdPlatform = false;//是否打開Can Bus Mysql平台
	public boolean isCanLoadGPS = false;//初始是否要載入Last GPS Data
	public boolean isCanDeleteGPS = false;//是否清除48時前GPS資料
	public boolean isCanDeleteMileageData = true;//是否清除48時前Mileage資料
	public boolean isCanDeleteDCRData = true;//是否清除48時前DCR資料
	public boolean isCanDeleteCanData = true;//是否清除48時前Can資料
	public boolean isCanDeleteGPSData = true;//是否清除48時前GPS資料
	public boolean isCanDeleteGPSSnapData = true;//是否清除48時前GPS Snap Data資料
	public boolean isCanDeleteStationData = true;//是否清除48時前Station資料
	public boolean isCanDeleteStationData1 = true;//是否清除48時前Station資料
	public boolean isCanDeletePTX0x08Data = true;//是否清除48時前PTX 08資料
	public boolean isCanDeleteMaxWin0x08Data = true;//是否清除48時前MaxWin 08資料
	public boolean isCanDeleteSendCanbus0x04Data = true;//是否清除48時前Canbus 04資料
	public boolean isCanLoadFCWS = false;//初始是否要載入Last FCWS Data
	public boolean isCanDeleteFCWS = false;//是否清除48時前FCWS資料
	public boolean isCanDeleteFCWSData = true;//是否清除48時前FCWS DATA資料
	public boolean isCanDeleteTPMSData = true;//是否清除48時前TPMS資料
	public boolean isCanDeleteOBDData = true;//是否清除48時前OBD資料
	public boolean isCanDeleteAlarmEndData = true;//是否清除48時前Alarm End資料
	public boolean isCanDeleteLRMData = true;//是否清除48時前LRM資料
	public boolean isCanShowRouteLEDButton = false;//是否允許顯示路線顯示器設定按鈕
	
	public boolean isCanAddStationByHand = true;//是否允許載入Noload,Over100,SpeedChange:Mileage
	
	public String TPMSSettingID = "";
	public int TPMSSettingPos = -1;
	
	public String TPMSMode = "2";
	/**
	 * InitJasslin1 sets this to the DCR mode it chose, "1" to "4", as text.
	 */
	public String DCRMode = "1";//計數機模式 1:後門 2:前門 3:半自動補數機;1:standard 2:PCOSeries 3:MovingTec
	
	public String RouteLEDMsg1 = "";//動態電子看板msg1
	public String RouteLEDMsg2 = "";//動態電子看板msg2
	
	//BSB
	public String DMSStatus = "00";
	public String DMSCloseEyeTime = "";
	public String DMSBSB = "";
	public String DMSBSBstatus = "";
	//Can bus Send DMS
	public String SendDMS = "00";//合併DMS字串
	public String SendDMS1 = "00";//Can bus DMS狀態 0:屌車,1:正常,2:離站,3:通報
	public String SendDMS2 = "00";//Can bus DMS訊息 0:正常,1:關閉設定,2:關閉頻率過低,3:關閉時間過長,4:關閉次數過多,5:EA設定,6:EA時間過長
	
	public boolean isShowSubRouteColumn = false;//是否顯示子線欄位
	
	public int DeviceNum = 0;//設備編號(1:elex、2:warwick...)
	public String strIMEI = "";//IMEI
	public String strIMSI = "";//IMSI
	public String strSimCardOperator = "";//IMSI對應ID
	public String strBusVPK = "0";//第一趟車踩Download後的VPK
	public String strBusVPKUUID = "0";//第一趟車踩股後的VPK UUID
	public String strTempVPK = "0";//開早開晚車的VPK
	public String strTempVPKUUID = "0";//開早開晚車的VPK UUID
	public String strTempOpenDateTime = "0";//開早開晚開始時間
	public String strTempOpenRoute = "0";//開早開晚開始路線
	public String strTempOpenDirection = "0";//開早開晚開始方向
	public String strTempOpenempID = "0";//開早開晚開始司機
	public String strTempOpenTotalKM = "0";//開早開晚開始等值里程
	public int iTempStationCount = 0;//開早開晚長度
	public String strServerUnClosedVPK = "0";//server未結束站序之VPK
	public String strServerUnClosedDriverID = "0";//server未結束站序之司機
	public String strServerUnClosedRoute = "0";//server未結束站序之路線
	public String strServerUnClosedDirection = "0";//server未結束站序之方向
	public String strServerUnClosedCloseTime = "0";//server未結束站序之終點時間
	public String strIsShowCloseHint = "false";//是否需要告知使用者需做報站結束
	public String strIsCloseUnClosedVPK = "false";//是否需要結束server資料庫尚未結束的站序
	public String strIsVPKUUIDFinal = "false";//是否需要重新取得本次VPKUUID
	public String isInFinalStation = "false";//現在是否在末站HIding
	
	public String strLine1Number = "";//Line1Number
	public String strVIDS = "";//SD中出現的VoucherID紀錄
	public String strTVIDS = "";//暫存中出現的VoucherID紀錄
	public String TotalTicketNum = "";//去回程票
	public String TotalOtherTicketNum = "";
	public String strStationName = "";//報站播放站名
	public String strVoucherID = "";//電子票VoucherID
	public String strVoucherDate = "";//電子票刷卡時間
	public String strSubRouteID = "";//子線
	public String strUTC = "";//電子票刷卡UTC
	public String DVRBarCodeValue = "";//DVRBarCode
	public int DVRBarCodeLength = 0;//DVRBarCodeLength
	
	public int iPlatformHint = 3;//站台提示收訊 0:警告 1:需轉乘 2:維修 3:未收訊
	public int iNowPage = 0;//電子票上方訊息目前要顯示哪一則
	public int PlatformHintLength_1 = 0;//站台提示字串長度(警告)
	public int PlatformHintLength_2 = 0;//站台提示字串長度(需轉乘)
	public int PlatformHintLength_3 = 0;//站台提示字串長度(維修)
	public String PlatformHintMsg_1 = "";//站台提示字串(警告)
	public String PlatformHintMsg_2 = "";//站台提示字串(需轉乘)
	public String PlatformHintMsg_3 = "";//站台提示字串(維修)
	public boolean isHavePlatformHint_1 = false;//是否有收到站台提示訊息(警告)
	public boolean isHavePlatformHint_2 = false;//是否有收到站台提示訊息(需轉乘)
	public boolean isHavePlatformHint_3 = false;//是否有收到站台提示訊息(維修)
	public int PlatformHintAction_1 = 0;//站台提示工作模式(警告)
	public int PlatformHintAction_2 = 0;//站台提示工作模式(需轉乘)
	public int PlatformHintAction_3 = 0;//站台提示工作模式(維修)
	public byte PlatformHintSeq1_1 = 0;//站台提示Seq1(警告)
	public byte PlatformHintSeq1_2 = 0;//站台提示Seq1(需轉乘)
	public byte PlatformHintSeq1_3 = 0;//站台提示Seq1(維修)
	public byte PlatformHintSeq2_1 = 0;//站台提示Seq2(警告)
	public byte PlatformHintSeq2_2 = 0;//站台提示Seq2(需轉乘)
	public byte PlatformHintSeq2_3 = 0;//站台提示Seq2(維修)
	public byte PlatformHintInfoID1_1 = 0;//站台提示InfoID1(警告)
	public byte PlatformHintInfoID1_2 = 0;//站台提示InfoID1(需轉乘)
	public byte PlatformHintInfoID1_3 = 0;//站台提示InfoID1(維修)
	public byte PlatformHintInfoID2_1 = 0;//站台提示InfoID2(警告)
	public byte PlatformHintInfoID2_2 = 0;//站台提示InfoID2(需轉乘)
	public byte PlatformHintInfoID2_3 = 0;//站台提示InfoID2(維修)
	public int iPlatformHintCount = 0;//儲存站台提示歷程計數
	public String PlatformHintMsg_History_1 = "";//儲存站台提示歷程內容(警告)
	public String PlatformHintMsg_History_2 = "";//儲存站台提示歷程內容(需轉乘)
	public String PlatformHintMsg_History_3 = "";//儲存站台提示歷程內容(維修)
	public String PlatformHintMsgTime_History_1 = "";//儲存站台提示歷程時間(警告)
	public String PlatformHintMsgTime_History_2 = "";//儲存站台提示歷程時間(需轉乘)
	public String PlatformHintMsgTime_History_3 = "";//儲存站台提示歷程時間(維修)
	
	public int PlatformReserveLength = 0;//預約產品資訊字串長度
	public String PlatformReserveMsg = "";//預約產品資訊字串
	public int PlatformReserveStopSeq = 0;//預約產品資訊字串
	
	


	//LittleRedMachine
	public String LRMLoginState = "";
	public String LRMDriverId = "";
	public String LRMBusNo = "";
	public String LRMRouteDirection = "";
	public String LRMRoute = "";
	public String LRMUpCarNum = "";
	public String LRMDownCarNum = "";
	public String LRMInBusNum = "0";
	public String LRMTotalNum = "0";
	public String LRMMoney = "0";
	public String LRMSocialWelfareMoney = "0";
	public String LRMTokenNum = "0";
	public String LRMTokenMoney = "0";
	public String LRMTicketNum = "0";
	public String LRMTicketMoney = "0";
	public String LRMStationName = "";
	public String LRMLatitude = "";
	public String LRMLongitude = "";
	public String LRMGpsStatus = "";
	public String LRMGpsSpeed = "";
	public String LRMWheelSpeed = "";
	public String LRMEngineSpeed = "";
	public String LRMDigitalSignals = "";
	public int LRMTotalMoney = 0;
	public int LRMTotalNum1 = 0;

	//Mitac
	public String MitacSerialNo = "0";
	public String MitacGetEntryAdultCount = "0";
	public String MitacGetEntryStudentCount = "0";
	public String MitacGetEntryConcessionCount = "0";
	public String MitacGetExitAdultCount = "0";
	public String MitacGetExitStudentCount = "0";
	public String MitacGetExitConcessionCount = "0";
	public String MitacGetBusTransferCount = "0";
	public String MitacGetMRTTransferCount = "0";
	public String MitacTotalMoney = "0";
	
	public String MitacRouteID = "";
	public String MitacRouteDirect = "";
	public String MitacRouteBranch = "";
	
	public String MitacRouteID_SD = "";
	public String MitacRouteDirect_SD = "";
	public String MitacRouteBranch_SD = "";
	
	public String MitacGetShiftErrorCode = "";
	public String MitacGetShiftResult = "";
	public String MitacGetShiftStatus = "";
	public String MitacDriver_Num = "";
	
	//破壞IC卡上壓
	public String BV_People = "0";//破壞IC卡上壓人數
	public String BV_Money = "0";//破壞IC卡上壓金額
	
	public boolean isModifyDriver = false;//是否更換司機
	//CanData
	public String CanSpeed = "";
	public String CanBreakSW = "";
	public String CanBatteryVoltage = "";
	public String CanElectriccurrent = "";
	public String CanBatterySOC = "";
	public String CanTotalMile = "";//電表紀錄
	public String CanGear = "";
	public String CanBatteryTemp = "";
	public String CanLeakage = "";
	public String CanFront = "";//門阻擋故障
	public String CanMiddle = "";//門阻擋故障
	public String CanBack = "";//門阻擋故障
	public String CanLowbeam = "";
	public String CanHighbeam = "";
	public String CanLeft = "";
	public String CanRight = "";
	public String CanReversing = "";
	public String CanAcceSW = "";
	public String CanDeceSW = "";
	public String CanRPM = "";
	public String CanBusstatus = "";//【BUS】1：正常, 2：終點站, 3：離站, 4：通報
	public String CanMotorT = "";//馬達溫度過高
	public String CanBreakPower = "";//輔助剎車反應不良
	public String CanMotorP = "";//電動馬達功率不足
	public String CanHighVoltage = "";//電器系統過電壓
	public String CanLowVoltage = "";//電器系統欠電壓
	public String CanHighBattery = "";//HV電池過電壓
	public String CanLowBattery = "";//HV電池欠電壓
	public String CanBatteryHighT = "";//電池單體過熱
	public String CanBatteryLowT = "";//電池單體過冷
	public String CanHighTBattery = "";//電池整體過熱
	public String CanLowTBattery = "";//電池整體過冷
	public String CanLcharge = "";//左側無法充電
	public String CanLconnect = "";//左側插頭未完全插入
	public String CanLerror = "";//左側充電故障
	public String CanRcharge = "";//右側無法充電
	public String CanRconnect = "";//右側插頭未完全插入
	public String CanRerror = "";//右側充電故障
	public String CanPACK1 = "";//PACK1故障
	public String CanPACK2 = "";//PACK2故障
	public String CanWaterT1 = "";//冷卻水溫過高
	public String CanWaterT2 = "";//冷卻水溫正常but平均值超出
	public String CanABS = "";//ABS檢查燈ON
	public String CanOutsideT = "";//外氣溫度不正常
	public String CanCold1 = "";//低外氣溫度冷氣ON
	public String CanCold2 = "";//低外氣溫度冷氣OFF
	public String CanCharging = "";//請接上充電器
	public String CanACC = "";//ACC
	public String CanAlert = "";//警告燈
	public String CanHandbrake = "";//手煞車
	public String CanON = "";//動力系統啟動訊號
	public String CanRear = "";//後門阻擋故障已改Alert
	public String CanTripMile = "";
	
	//NEC
	public String NecTicketNo = "";
	public String NecStartStop = "";
	public String NecEndStop = "";
	public String NecCode = "";
	public String NecSection = "";
	public String NecTicketMoney = "0";
	public String NecType = "";
	public String NecBuyType = "";
	public String NecCreateDate = "";
	public String NecBuyDate = "";
	public String NecClearDate = "";
	public String NecSeat = "";
	
	//FCWS Data
	public String FCWSBusNo = "";
	public String FCWSZeroSpeed = "";//0:非怠速 1:怠速
	public String FCWSHeadwayValid = "";//狀態0:系統關閉;1:系統開啟;2:通訊異常-Email警示;3:通訊正常-電子看板警示;4:LDW系統異常
	public String FCWSHeadwayM = "";//與前車距離
	public String FCWSMaintenance = "";//系統狀態值:1~244秒倒數計算、 255表示系統關閉。 
	public String FCWSErrorValid = "";
	public String FCWSErrCode = "";//0x55=System-Time Out 0x66=System-Fail Because oF ZoF Date
	public String FCWSLdwOff = "";//0:LDW關閉 1:LDW開啟
	public String FCWSLdwLeft = "";//0:無偏移 1:偏移左車道
	public String FCWSLdwRight = "";//0:無偏移 1:偏移右車道
	public String FCWSPedsdz = "";//0:無行人警告 1:行人在危險區
	public String FCWSPedsfcw = "";//0:無行人警告 1:有行人在FCW警告區
	public String FCWSFcwOn = "";//車道偏移警示功能狀態 0:LDW關閉 1:LDW開啟
	public String FCWSFailSafe = "";//故障安全系統狀態 Bit 的 0:= 故障安全開啟錯誤 ;Bit 的 1:= 故障安全  開啟正確
	public String FCWSTamperalert = "";//0:沒有自動校準失敗 1:有自動fail-save警報記錄
	public String FCWSDate = "";
	
	//OBD
	public String GVPK = "";
	public String GDate = "";
	public String GLat = "";
	public String GLong = "";
	public String GBUS_NO = "";
	public String GUSER_ID = "";
	public String GDevFail = "";
	
	/**
	 * Odometer text from the OBD adapter. It stays "0.0" until onDataCallback receives a total
	 * above zero.
	 */
	public String OBDTotalKM = "0.0";//總公里數
	public String OBDTotalKM1 = "0.0";//總公里數
	public String OBDEngineSpeed = "null";//引擎轉速
	public String OBDFanSpeed = "null";//風扇轉速
	public String OBDTripDistance = "0.0";//上次重設後的里程數
	public String OBDTripDistance_Front = "0.0";//上次重設後的里程數
	public double dOBDTripDistance = 0.0;//上次重設後的里程數
	public double dOBDTripDistance_Front = 0.0;//上次重設後的里程數
	public String OBDEngineCoolantTemperature = "null";//引擎冷卻水溫度
	public String OBDEngineOilTemperature = "null";//油溫
	public String OBDParkingBrakeSwitch = "null";//手剎車狀態
	public String OBDVehicleSpeed = "null";//車輛速度
	public String OBDBrakeSwitch = "null";//腳剎車狀態
	public String OBDClutchSwitch = "null";//離合狀態
	public String OBDEngineFuelRate = "null";//流量計量
	public String OBDAmbientAirTemperature = "null";//外氣溫度
	public String OBDTransmissionOilTemperature = "null";//變速箱油溫
	
	//無支援OBD資訊定義(0未支援;1已支援)
	public int NoSupport65248 = 0;//Time=0,Total Mile
	public int NoSupport61444 = 0;//Time=0,Engine Speed
	public int NoSupport65213 = 0;//Time=0,Fan Speed
	public int NoSupport65262 = 0;//Time=0,Engine Coolant Temperature
	public int NoSupport65265 = 0;//Time=0,Vehicle Speed
	public int NoSupport65266 = 0;//Time=0,Engine Fuel Rate
	public int NoSupport65269 = 0;//Time=0,Ambient Air Temperature
	public int NoSupport65272 = 0;//Time=0,Transmission Oil Temperature
	
	//OBD Info
	public String OBDShow = "";
	
	public long lastPostion = 0;//紀錄上次GPS對照DB Position
	public long endPostion = 0;//紀錄本次GPS對照DB Position
	public int iGpsCount = 0;//GPS計數器
	/**
	 * Failure counter shared by the web-service helpers. Most set it to 0 when a reply body
	 * arrives and add one when the request throws. Because it starts at 10, WebFailFcws (which
	 * sends only at 1 or less) and the TPMS uploads (which send only at 5 or less) hold back until
	 * some other request succeeds and resets it.
	 */
	public int isConnecting = 10;//沒網路時為FALSE
	public int isConnecting_ForSocket = 10;//沒網路但GPRS可使用時為FALSE
	public int isConnecting_SocketNoAck = 10;//socket無回應時為FALSE
	public int isConnecting_SocketNoAck1 = 0;//紀錄沒回應的包數
	public int iStationIndex_CheckBE168File = -1;//判斷目前是否到站用
	public int iStationIndex = -1;//用站序來出現站
	public int iStationETCIndex = -1;//是否即將要AnnounceTimer 原本用於ETC代碼96~98固定秒數回報(現在固定15秒了)(用於儲存72 F8觸發目前的站序)
	public int iStationETCIndex1 = 0;//是否即將要AnnounceTimer 原本用於ETC代碼96~98固定秒數回報(現在固定15秒了)(用於判斷車門是否開啟並持續一段時間)
	public int iStationMiddleIndex = 0;
	public int iStationTemp = 0;//暫時提供STC 4個字元，供發票機使用
	public int NowStationIndex = -1;//目前站序
	public int PauseNum = 0;//紀錄暫停次數
	public int iStationCount = 0;//終端總站數
	public int iStationMiddleCount = 0;//iStationMiddleIndex count(賣票時算實際幾個中間站用的) ex:0~2 = 3 count one more add 1 when jump station
	public char RouteBranch = '0';//線序
    public int iChange = 0;//搖晃提示
    public int iDownPeopleSum = 0;//上下車數
	public int iFinalDownPeople = 0;
	public boolean isFinalStation = false;//是否在最終站
	public int iBarCodeCount = 0;//Barcode計數器
	public int iLightValue = 0;//自動調整螢幕亮度數值
	public boolean isAdjust = false;//是否自動調整螢幕亮度
	public boolean isAdjustNight = false;//是否自動調整螢幕亮度
	public boolean isFirstAdjustLight = true;//第一次判斷亮度用
	public int iVolumeValue = 100;//音量預設數值
	public int iOldVoucherIndex = 0;//去電子票鎖定舊索引
	/**
	 * When isDateCorrect is false, the TPMS and FCWS uploads stamp records with strTodayDate in
	 * place of the system date and keep the current clock time.
	 */
	public Date TodayDate = null;//電子票今天
	public String strTodayDate = "";//電子票今天
	public String strTodayDate1 = "";//電子票昨天
	public String strTodayDate2 = "";//電子票前天
	public Date SystemDate = null;//系統現在日期時間
	public boolean isDateCorrect = true;//系統日期是否正確
	public int DVRFrontPage = 1;//電子票上方訊息目前要顯示哪一頁標題
	public int StationOverZero = 0;
	public int iPageTwo = 0;
	public int iPageThree = 0;
	public boolean isPageTwoOn = false;
	public boolean isPageThreeOn = false;
	public boolean isTPMSAlarm = false;
	public String TicketSpecialDownSection = "";//特殊票種
    public boolean isCanPlayStationVoice = true;//站序OverSize，暫停用
    public boolean isCanShowStation = true;//ARM同時多台Device時..因為撥放語音會先OVERSIZE再指定回適當位置
    public boolean isCanShowStation1 = true;//強制進站後不應該再到站533
    public boolean isHaveStandBy = false;//右邊是否有'即將到站'..排除P1這種起站到第三站就迴轉的站
    public boolean isPlayStationIn150 = true;//是否允許站序相同時自動取150-175最相近者
    public int iPlayStationIn150Index = -1;//站序相同時為了解決150-175最接近位置
	public boolean isCanSendCloseData = true;//是否允許送出結束資料
	public int iSDCardDriverCount = 0;//SD卡司機數
	public String[] SDCardDriverID =  new String[100];//SD卡司機代號
	public String[] SDCardDriverName =  new String[100];//SD卡司機姓名
	public int iSDCardIMSICount = 0;//SDCardIMSI數
	public String[] SDCardDriverID_IMSI = new String[100];//SDCardIMSI對應司機ID
	public String[] SDCardIMSI = new String[100];//SDCardIMSI
	public String[] SDCardIMEI = new String[100];//SDCardIMEI
	/**
	 * The three strongest SNR values of the current satellite pass, strongest first. The Pre*
	 * fields below hold the three from the pass before.
	 */
	public float GPSSatelliteDB1 = 0.0f;//GPS Satellite Db 1
	public float GPSSatelliteDB2 = 0.0f;//GPS Satellite Db 2
	public float GPSSatelliteDB3 = 0.0f;//GPS Satellite Db 3
	public float PreGPSSatelliteDB1 = 0.0f;//GPS Satellite PreDb 1
	public float PreGPSSatelliteDB2 = 0.0f;//GPS Satellite PreDb 2
	public float PreGPSSatelliteDB3 = 0.0f;//GPS Satellite PreDb 3
	public float AvgGPSSatelliteDB = 0.0f;//GPS Satellite AvgDb n sec
	public float SumGPSSatelliteDB = 0.0f;//GPS Satellite SumDb n sec
	public int iCount_AvgGPS = 0;//開始計算AvgGPSSatellite計數器,預設10次(10sec)
	public int iCount_SendLine = 0;//存GPS失敗次數
	public boolean is4GOK = false;//傳4Gsocket
	public boolean is4GOK_StopData = false;//傳4Gsocket
	public boolean is4GOK_RouteLED = false;//是否可以傳E-ink
	public NetworkInfo info = null;//3g or wifi ready
	//mileage
	public double TripDistance = 0.0;//單趟里程數
	public double TotalKMDistance = 0.0;//等值里程數
	public double SecondDistance = 0.0;//秒里程數
	public String strSecondDistance = "0";
	public String strTripDistance = "0";
	public String strTotalKMDistance = "0";
	public DecimalFormat Distancedf = new DecimalFormat("0.000");//Mileage小數位數
	public DecimalFormat df1 = new DecimalFormat("###0.00");//通用小數點第2位
	/**
	 * Loop switch of runMileageCalculate. runGetMileage raises it before starting the loop, and
	 * clearing it ends the loop after the current one-second pause.
	 */
	public boolean isRunningMileageCalculate = false;//是否計算里程資料中
	public boolean isMileageCalculateNoNet = false;//計算里程時Device是否沒網路但可計算
    /**
     * While false, the mileage loop keeps its one-second pace but adds no distance.
     */
    public boolean isMileageCalculateOK = true;//計算里程時是否有正確算入
    public boolean isSDMileageBusNoCorrect = true;//SD Mileage Data裡面BUS_NO是否正確
	
	public boolean isCanOverSpeedAlert = false;//是否允許超速警告提示
	public boolean isCanFCWSHeadwayAlert = false;//是否允許FCWS填空警告提示
	public boolean isCanFCWSSystemFailAlert = false;//是否允許FCWS濾波異常警告提示
	public boolean isCanFCWSShiftAlert = false;//是否允許FCWS搖晃警告警告提示
	public boolean isCanFCWSFcwAlert = false;//是否允許FCWS前方碰撞/車距過近警告提示
	public boolean isCanFCWSManAlert = false;//是否允許FCWS行人警告提示
	
	public boolean isCanTPMSPressureAlert = false;//是否允許TPMS胎壓警告提示
	public boolean isCanTPMSTempatureAlert = false;//是否允許TPMS溫度警告提示
	public boolean isCanTPMSBatteryVoltageAlert = false;//是否允許TPMS電壓警告提示
	public boolean isCanPlayAlert = true;//DCR First Station is TRUE,Next station or Alcohol is FALSE
	
	//超速警示
	public boolean isOverSpeedAlert = false;//超速警告提示

//FCWS警示
	public boolean isFCWSHeadwayAlert = false;//FCWS填空警告提示
	public boolean isFCWSSystemFailAlert = false;//FCWS濾波異常警告提示
	public boolean isFCWSShiftAlert = false;//FCWS搖晃警告警告提示
	public boolean isFCWSFcwAlert = false;//FCWS前方碰撞/車距過近警告提示
	public boolean isFCWSManAlert = false;//FCWS行人警告提示
	
//TPMS警示
	public boolean isTPMSPressureAlert = false;//TPMS胎壓警告提示
	public boolean isTPMSTempatureAlert = false;//TPMS溫度警告提示
	public boolean isTPMSBatteryVoltageAlert = false;//TPMS電壓警告提示

//OBD
	public String SendOBDSaveOil = "null";//加油警示(0不加油,1加油)
	public int iOBDSaveOil = 0;//設定加油警示多少KM後才發動加油提示
	public boolean isOBDSaveOil = false;//加油警示(true有加油,false沒加油)
	public boolean isOBDSaveOilContinue = true;//加油警示是否持續
	public int OBDSaveOilSec = 600;//加油警示滿機制秒數

//IDLING
	public int Alarm_IdlingCount = 0;//IdlingAlarm計數
	public boolean Alarm_Idling = false;//IdlingAlarm(true有Alarm,false沒Alarm)
	public String AlarmID_Idling = "";//IdlingAlarm存給Server用(1開始Alarm,0結束Alarm)
	public String strDate_Start_Idling = "";//IdlingAlarm存給Server用StartDate
	public String Value_Idling = "";//IdlingAlarm存給Server用Alarm value
	public String Lati_Idling = "";//IdlingAlarm存給Server用Latitude
	public String Long_Idling = "";//IdlingAlarm存給Server用Longitude
	public String Vpk_Idling = "";//IdlingAlarm存給Server用Idling的VPKUUID
	
//OverSpeeding
	public int iOverSpeed = 0;//設定超速警示多少KM後才發動FCWS
	public boolean isOverSpeedContinue = true;//高速是否持續
	public int iSendSpeed = 0;//送Server車速(1秒存一次車速100筆,(1-100)K/n)
	public int iSendSpeedLimit = 0;//車速存Server計數器(1-200K)
	//0-----------FCWS SystemFail-------------//
	public int iLimitSpeed = 100;//限制速度超多少KM後才發動FCWS-系統失誤失敗
	public int iCheckSpeed = 100;//檢查速度超多少KM後才發動FCWS-超出體溫正常值
	public int iOverSpeedCount = 5;//(0~iOverSpeedCount)=(0~iOverSpeedCount)*2sec
	public int OverSpeedSec = 60;//超速滿機制秒數或高速讓FCWS動作

//Alarm_overspeeding
	public boolean Alarm_overspeeding = false;//overspeeding(true有overspeeding,false沒overspeeding)
	public String AlarmID_overspeeding = "";//overspeeding(1開始overspeeding,0結束overspeeding)
	public String strDate_Start_overspeeding = "";//overspeeding存給Server用StartDate
	public int EcoDriving_OverSpeedCount = 0;//超速Alerm計數器.一個站序內所有策略算完後歸零
	public int EcoDriving_AV5_V1 = 0;//全段里程-計算策略B(AV5)1點目站速*1.0
	public int EcoDriving_AV5_V2 = 0;//全段里程-計算策略B(AV5)2點目站速*1.05
	public int EcoDriving_AV5_V3 = 0;//全段里程-計算策略B(AV5)3點目站速*1.1
	public int EcoDriving_AV5_V4 = 0;//全段里程-計算策略B(AV5)4點目站速*1.15
	public int EcoDriving_AV5_V5 = 0;//全段里程-計算策略B(AV5)5點目站速*1.2
	public int EcoDriving_AV5 = 0;//全段里程-計算策略B(AV5)結算最後速度(5次取中間3次平均)
	public String Value_overspeeding = "";//overspeeding存給Server用Alarm value
	public String SpeedLimit_overspeeding = "";//overspeeding存給Server用Alarm value
	public String Lati_overspeeding = "";//overspeeding存給Server用Latitude
	public String Long_overspeeding = "";//overspeeding存給Server用Longitude
	public String Vpk_overspeeding = "";//overspeeding存給Server用Idling的VPKUUID
	
	public String SendFCWSHeadway = "null";//FCWS填空警告(0無填空,1:填空)
	public int iFCWSHeadway = 0;//設定FCWS填空多少次後才發動FCWS
	public boolean isFCWSHeadwayContinue = true;//FCWS填空是否持續
	public int iFCWSHeadwayCount = 10;//FCWS填空滿多少次後發動FCWS計數(ALERT)
	public int FCWSHeadwaySec = 30;//FCWS填空滿機制秒數
	
	public String SendFCWSSystemFail = "null";//FCWS濾波異常警告(0無異常,1:異常警告(ALERT)
	public int iFCWSSystemFail = 0;//設定FCWS濾波異常多少次後才發動FCWS
	public boolean isFCWSSystemFailContinue = true;//FCWS濾波異常是否持續
	public int iFCWSSystemFailCount = 10;//FCWS系統失誤滿多少次後發動FCWS計數
	public int FCWSSystemFailSec = 30;//FCWS系統失誤滿機制秒數

	public String SendFCWSSystemTimeOut = "null";//FCWS濾波暫停警告(0無異常,1:異常警告(ALERT)
	public int iFCWSSystemTimeOut = 0;//設定FCWS濾波暫停多少次後才發動FCWS
	public boolean isFCWSSystemTimeOutContinue = true;//FCWS濾波暫停是否持續
	public int iFCWSSystemTimeOutCount = 9;//FCWS系統失誤滿多少次後發動FCWS計數
	public int FCWSSystemTimeOutSec = 300;//FCWS系統失誤滿機制秒數
	
	public String SendFCWSShift = "null";//FCWS搖晃警告(0無撞到頭,1:撞到頭50%(ALERT),2:提示)
	public int iFCWSShift = 0;//設定FCWS搖晃多少次後才發動FCWS
	public boolean isFCWSShiftContinue = true;//FCWS搖晃是否持續
	public int iFCWSShiftCount = 3;//FCWS搖晃滿多少次後發動FCWS計數(ALERT)
	public int FCWSShiftSec = 300;//FCWS搖晃滿機制秒數
	
	public String SendFCWSFcw = "null";//FCWS前方碰撞/車距過近警告(0無碰撞,1:碰撞)
	public int iFCWSFcw = 0;//設定FCWS碰撞多少次後才發動FCWS(ALERT)
	public boolean isFCWSFcwContinue = true;//FCWS碰撞是否持續
	public int iFCWSFcwCount = 10;//FCWS碰撞滿多少次後發動FCWS計數
	public int FCWSFcwSec = 30;//FCWS碰撞滿機制秒數

	public String SendFCWSMan = "null";//FCWS行人警告(0無行人,1:行人危險區,3:有行人)
	public int iFCWSMan = 0;//設定FCWS行人多少次後才發動FCWS
	public boolean isFCWSManContinue = true;//FCWS行人是否持續
	public int iFCWSManCount = 10;//FCWS行人滿多少次後發動FCWS計數
	public int FCWSManSec = 30;//FCWS行人滿機制秒數
	
//TPMS
	public boolean isTPMSPressureContinue = true;//壓力是否持續
	public int iLimitMaxPressure = 150;//最高壓力
	public int iLimitMinPressure = 100;//最底壓力
	public int iTPMSPressureCount = 5;//TPMS壓力滿多少次後發動FCWS計數
	public int TPMSPressureSec = 5;//TPMS壓力滿機制秒數
	
	public boolean isTPMSTempatureContinue = true;//溫度是否持續
	/**
	 * WebUpdateTpmsData compares temperature with the literal 85, not with this field, so changing
	 * the field alone does not move that upload's Temperature_Normal limit.
	 */
	public int iLimitTempature = 85;//最高體度
	public int iTPMSTempatureCount = 5;//TPMS溫度滿多少次後發動FCWS計數
	public int TPMSTempatureSec = 5;//TPMS溫度滿機制秒數
	
	public boolean isTPMSBatteryVoltageContinue = true;//電壓是否持續
	/**
	 * WebUpdateTpmsData compares battery voltage with the literal 2.7, not with this field, so
	 * both have to change together to keep the same limit.
	 */
	public float iLimitBatteryVoltage = 2.7f;//最底電壓
	public int iTPMSBatteryVoltageCount = 5;//TPMS電壓滿多少次後發動FCWS計數
	public int TPMSBatteryVoltageSec = 5;//TPMS電壓滿機制秒數

	public String SendTPMSPressure = "null";//TPMS壓力警告(0 or 1)
	public String SendTPMSPressure1 = "null";//TPMS壓力警告(0 or 1)
	public String SendTPMSTempature = "null";//TPMS溫度警告(0 or 1)
	public String SendTPMSTempature1 = "null";
	public String SendTPMSBatteryVoltage = "null";//TPMS電壓警告(0 or 1)
	public String SendTPMSBatteryVoltage1 = "null";
	public long SendTPMSPressuretime = 0;//TPMS壓力警告(clocktime)
	public long SendTPMSTempaturetime = 0;
	public long SendTPMSBatteryVoltagetime = 0;
	public String SendTPMSPressure_Pos = "";//TPMS壓力警告所在欄位
	public String SendTPMSTempature_Pos = "";
	public String SendTPMSBatteryVoltage_Pos = "";
	//24-bit ID:電池狀態[bit 0-1]/輪胎位置[bit 2-4]
	//電池狀態:'0'=>正常, '1'=>電池電量低, '10'=>未定義, '11'=>無回應
	//壓力狀態:'0'=>正常, '1'=>偵測不到, '10'=>壓力過高, '11'=>壓力過低
	//溫度狀態:'0'=>正常, '1'=>未定義, '10'=>溫度過高, '11'=>未定義
	//流速狀態:'0'=>正常, '1'=>未定義, '10'=>快速洩露, '11'=>未定義
	public boolean isHighPressure_ORO = false;//高壓力
	public boolean isLowPressure_ORO = false;//低壓力
	public boolean isHighTemperature_ORO = false;//高溫
	public boolean isFastLeak_ORO = false;//快速洩壓-速度過快,不允許行駛警示
	public int iTPMSPressure1 = 0;
	public int iTPMSTempature1 = 0;
	public int iTPMSBatteryVoltage1 = 0;
	public int iTPMSPressure2 = 0;
	public int iTPMSTempature2 = 0;
	public int iTPMSBatteryVoltage2 = 0;
	public int iTPMSPressure3 = 0;
	public int iTPMSTempature3 = 0;
	public int iTPMSBatteryVoltage3 = 0;
	public int iTPMSPressure4 = 0;
	public int iTPMSTempature4 = 0;
	public int iTPMSBatteryVoltage4 = 0;
	public int iTPMSPressure5 = 0;
	public int iTPMSTempature5 = 0;
	public int iTPMSBatteryVoltage5 = 0;
	public int iTPMSPressure6 = 0;

	public int iTPMSTempature6 = 0;
	public int iTPMSBatteryVoltage6 = 0;

	public String DVR_HD_Status = "1";
	public String DVR_recording_status = "1";

	public String DVR_Frame_loss = "";
	public String DVR_Frame_loss_Binary = "";
	public String DVR_Frame_loss_1 = "1";
	public String DVR_Frame_loss_2 = "1";
	public String DVR_Frame_loss_3 = "1";
	public String DVR_Frame_loss_4 = "1";
	public String DVR_Frame_loss_5 = "1";
	public String DVR_Frame_loss_6 = "1";
	public String DVR_Frame_loss_7 = "1";
	public String DVR_Frame_loss_8 = "1";

	public String DVR_Recording_CH = "";
	public String DVR_Recording_CH_Binary = "";
	public String DVR_Recording_CH_1 = "1";
	public String DVR_Recording_CH_2 = "1";
	public String DVR_Recording_CH_3 = "1";
	public String DVR_Recording_CH_4 = "1";
	public String DVR_Recording_CH_5 = "1";
	public String DVR_Recording_CH_6 = "1";
	public String DVR_Recording_CH_7 = "1";
	public String DVR_Recording_CH_8 = "1";

	public String DVR_Channel_enable = "";
	public String DVR_Channel_enable_Binary = "";
	public String DVR_Channel_enable_1 = "";
	public String DVR_Channel_enable_2 = "";
	public String DVR_Channel_enable_3 = "";
	public String DVR_Channel_enable_4 = "";
	public String DVR_Channel_enable_5 = "";
	public String DVR_Channel_enable_6 = "";
	public String DVR_Channel_enable_7 = "";
	public String DVR_Channel_enable_8 = "";

	public boolean isSerial = false;

	/**
	 * Up to 300 file entries with type, name and MD5 in matching slots; BE168DownloadNum counts
	 * how many are in use.
	 */
	public String[] BE168_File_Type = new String[300];
	public String[] BE168_File_Name = new String[300];
	public String[] BE168_MD5 = new String[300];
	public int BE168DownloadNum = 0;
	
	/**
	 * Scratch values of the GPRMC parser: the UTC hour stamp as yyMMddHH and the same hour
	 * converted to GMT+8.
	 */
	private String strDate_GPS = "";
	private String strDate_GPS_New = "";

	private BufferedReader brVol = null;

	private BufferedReader brMileage = null;




	/**
	 * Waits for the GPS provider to be switched on, for example after the enable broadcast in
	 * InitBMS, then registers the position and satellite listeners once through
	 * SetLocationListener. The thread is only useful if isRunning_LocationListener is true when it
	 * starts.
	 */
	private Runnable runSetLocationListener = new Runnable() {
		public void run() {
			// Retry every 10 s until GPS is enabled and the listener is registered
			while (isRunning_LocationListener) {
				// lm has to be set by InitBMS before this thread starts, or this first check
				// throws and ends the thread.
				boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (isGPSEnabled == true) {
					SetLocationListener();
					// Clearing the flag only ends the loop after one more 10 s pause, because the
					// loop checks the flag after the sleep.
					if (isRunning_LocationListener == true) {
						isRunning_LocationListener = false;
					}
				}

				Sleep(10000);
			}
		}
	};



	/**
	 * Started by InitBE1681 when the BE168 is switched on. It reads the saved volume, raises it to
	 * a floor of 88, then waits until the BE168 has reported its version before sending the value
	 * to it.
	 */
	private Runnable runGetVolumeData = new Runnable() {
		public void run() {
			String strTemp = "";

			try {
				brVol = new BufferedReader(new FileReader("/mnt/sdcard/BMS/VolumeData.txt"));

				String line = "";

				// Each line replaces the value, so the last numeric line is the one used. A
				// non-numeric line throws, which ends the reading and keeps the value of the lines
				// before it. If the file is missing, the value stays at 100.
				while ((line = brVol.readLine()) != null) {
					strTemp = line;
					iVolumeValue = Integer.valueOf(strTemp);
				}

				brVol.close();

			} catch (Exception e) {
				Log.d("morgan", "runGetVolumeData err:" + e);
			}

			// Example: a stored 60 is sent as 88, and a stored 95 is sent as 95.
			if (iVolumeValue < 88) {
				iVolumeValue = 88;
			}

			// Wait until the BE168 reports its version, then apply the volume once
			boolean isRunning_Volume = true;
			while (isRunning_Volume) {

				if (!strBE168Ver.equals("")) {
					clsBE168.BE168IF.SetVol(iVolumeValue);

					if (isRunning_Volume == true) {
						isRunning_Volume = false;
					}

				}

				// Polls once a second. If strBE168Ver never becomes non-empty, this thread keeps
				// polling and no volume is sent.
				Sleep(1000);
			}

		}
	};

	/**
	 * Registered by InitBMS for the accelerometer at the normal delay rate. As SensorEvent defines
	 * them, values 0, 1 and 2 are the acceleration along x, y and z in m/s², and they are copied
	 * to clsBusStatus unfiltered.
	 */
	private SensorEventListener sensorEL = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {


			clsBusStatus.mdt_Sensor_Gx = event.values[0];

			clsBusStatus.mdt_Sensor_Gy = event.values[1];

			clsBusStatus.mdt_Sensor_Gz = event.values[2];

		}

	};

	/**
	 * Registered for fixes once a second with no minimum distance. It counts fixes and grades
	 * their accuracy but does not store the position or speed; those fields are filled by the NMEA
	 * parser and the last-known-fix seeding.
	 */
	private LocationListener funLL = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {



			iGpsCount++;

			Log.d("gpstest", "LocationListener GPS:" + location.getLatitude() + "," + location.getLongitude());


			float fAccuracy = location.getAccuracy();
			clsBusStatus.Gps_Accuracy = String.valueOf(fAccuracy);
			Log.d("morgan", "Gps_Accuracy:" + clsBusStatus.Gps_Accuracy);
			// getAccuracy is the estimated radius in metres. A fix of 8.5 m sets the flag and one
			// of 12 m clears it, and the flag gates GPS mileage together with the SNR flag.
			if (fAccuracy < 10) {
				isGPSStatusGood_Accuracy = true;
			} else {
				isGPSStatusGood_Accuracy = false;
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * Started by runGetMileage once the odometer has been loaded, and runs while
	 * isRunningMileageCalculate holds. After a DCR frame has been accepted (isJasslinOn) the DCR
	 * speed is used; before that, the GPS speed is used only while both GPS quality flags are
	 * true.
	 */
	private Runnable runMileageCalculate = new Runnable() {
		public void run() {
			// Once per second: speed (km/h) / 3600 is the distance covered in km;
			// every 0.5 km the total is saved and sent to the server
			while (isRunningMileageCalculate) {

				Log.d("morgan", "runMileageCalculate");

				try {
					// With isMileageCalculateOK false, nothing below runs and the second passes
					// with no distance added.
					if (isMileageCalculateOK) {
						if (isJasslinOn) {
							// A DCR speed above 120 km/h is skipped for that second and adds
							// nothing.
							if (clsJasslin.NowSpeed <= 120.00) {
								// Example: 36 km/h gives 36 / 3600 = 0.01 km for this second.
								SecondDistance = clsJasslin.NowSpeed / 3600.0;
								// Formatting with "0.000" and parsing back keeps three decimals:
								// 20 km/h gives 0.00556, stored as 0.006, and 1 km/h gives
								// 0.00028, stored as 0. If the formatted text does not parse back,
								// the catch sets the step to 0.
								strSecondDistance = Distancedf
										.format(SecondDistance);
								try {
									SecondDistance = Double
											.valueOf(strSecondDistance);
								} catch (Exception e) {
									SecondDistance = 0;
								}
								TripDistance += SecondDistance;
								strTripDistance = Distancedf
										.format(TripDistance);
								TotalKMDistance += SecondDistance;
								strTotalKMDistance = Distancedf
										.format(TotalKMDistance);

								// At a steady 36 km/h the 0.5 km mark is reached after 50 seconds.
								// The whole built-up amount moves into the odometer, so 0.503 km
								// adds 0.503, not 0.5.
								if (TotalKMDistance >= 0.50) {

									dTotalMileage_Local += TotalKMDistance;
									// df1 keeps two decimals, so 1234.5 + 0.503 becomes the text
									// "1235.00". The file therefore holds the rounded text, while
									// dTotalMileage_Local keeps the full value until the next
									// restart reads the file back.
									TotalMileage_Local = df1
											.format(dTotalMileage_Local);

									// The packet stores hundredths of a kilometre: "1235.00" gives
									// fMileage1 of 123500 and Mileage of 123500. Float precision
									// can move the last digit for larger totals.
									tPackage.mTceMonitor.fMileage = Float
											.valueOf(TotalMileage_Local);
									tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
									tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;



									try {
										// The false flag makes the writer overwrite the file
										// rather than append, so it always holds just the latest
										// total. The external sync command then asks the system to
										// flush file buffers to storage.
										FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TotalMileage.txt",false);
										mFileWriter.write(TotalMileage_Local);
										mFileWriter.close();
										sdMileage = Runtime.getRuntime().exec("sync");
									} catch (IOException e) {
										e.printStackTrace();
									}


									// The post runs in its own thread, so a slow or failing
									// network does not delay the one-second loop.
									mThread_SendMileage = new Thread(runSendMileage_New);
									mThread_SendMileage.start();

									// Empties the 0.5 km accumulator. TripDistance keeps its
									// value.
									if (TotalKMDistance > 0) {
										TotalKMDistance = 0;
									}

								}

							}
						} else {

							// GPS distance counts only when both the accuracy check (under 10 m)
							// and the satellite check (three strong satellites) passed; otherwise
							// the second adds nothing.
							if (isGPSStatusGood_Accuracy && isGPSStatusGood_SNR) {

								// Gps_Speed is whole km/h from the GPRMC parser or from a Location
								// fix. Example: 18 km/h gives 18 / 3600 = 0.005 km.
								SecondDistance = clsBusStatus.Gps_Speed / 3600.0;
								strSecondDistance = Distancedf
										.format(SecondDistance);

								try {
									SecondDistance = Double
											.valueOf(strSecondDistance);
								} catch (Exception e) {
									SecondDistance = 0;
								}
								TripDistance += SecondDistance;
								strTripDistance = Distancedf
										.format(TripDistance);
								TotalKMDistance += SecondDistance;
								strTotalKMDistance = Distancedf
										.format(TotalKMDistance);

								if (TotalKMDistance >= 0.50) {

									dTotalMileage_Local += TotalKMDistance;
									TotalMileage_Local = df1
											.format(dTotalMileage_Local);
									tPackage.mTceMonitor.fMileage = Float.valueOf(TotalMileage_Local);
									tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
									tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;


									try {
										FileWriter mFileWriter = new FileWriter( "/mnt/sdcard/BMS/TotalMileage.txt", false);
										mFileWriter.write(TotalMileage_Local);
										mFileWriter.close();
										sdMileage = Runtime.getRuntime().exec("sync");
									} catch (IOException e) {
										e.printStackTrace();
									}

									mThread_SendMileage = new Thread(runSendMileage_New);
									mThread_SendMileage.start();

									if (TotalKMDistance > 0) {
										TotalKMDistance = 0;
									}

								}
							}
						}
					}
				} catch (Exception e) {
				}

				// Any exception in the step above, such as a helper that has not been built yet,
				// is dropped. The loop keeps its one-second pace and tries again on the next pass.
				Sleep(1000);
			}
		}
	};

	/**
	 * Posts the whole local odometer to the ResetMileage service. Driver and bus come from the
	 * fare box login when it has reported them, otherwise from the SD and EMMC config. The reply
	 * is not read, so a failed post is only made up by the next post, which carries the newer
	 * total.
	 */
	private Runnable runSendMileage_New = new Runnable() {

		public void run() {


			// The timestamp is written in yyyy-MM-dd HH:mm:ss at a fixed GMT+8, whatever the
			// device's time zone.
			sdfMileage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdfMileage.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dtMileage = new Date();
			strDateMileage = sdfMileage.format(dtMileage.getTime());


			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",clsConfig.cfgSD.strDriID));
			} else {
				params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
			}

			if (LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",clsConfig.cfgEMMC.strBusNo));
			} else {
				params.add(new BasicNameValuePair("bus_no", LRMBusNo));
			}

			params.add(new BasicNameValuePair("mileage_date", strDateMileage));
			params.add(new BasicNameValuePair("mileage", TotalMileage_Local));


			GetMileageTCWebService("MDT_Bus.asmx/ResetMileage", params);

		}
	};

	
	/**
	 * Posts the distance built up since the last post to the Mileages service. When the reply's
	 * Result element has ReturnCode "1", it takes the server's total from the first Item's
	 * mileages attribute. With no reply, the same parameters are queued in clsTS and a CSV line is
	 * appended to MileageData.txt.
	 */
	private Runnable runSendMileage = new Runnable() {

		public void run() {


			sdfMileage = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdfMileage.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dtMileage = new Date();
			strDateMileage = sdfMileage.format(dtMileage.getTime());


			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("emp_ID",clsConfig.cfgSD.strDriID));
				// The Temp* copies hold the values sent, so the CSV line written after a failed
				// post matches the queued parameters.
				Tempemp_ID = clsConfig.cfgSD.strDriID;
			} else {
				params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
				Tempemp_ID = LRMDriverId;
			}

			if (LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("bus_no",clsConfig.cfgEMMC.strBusNo));
				Tempbus_no = clsConfig.cfgEMMC.strBusNo;
			} else {
				params.add(new BasicNameValuePair("bus_no", LRMBusNo));
				Tempbus_no = LRMBusNo;
			}

			params.add(new BasicNameValuePair("mileage_date", strDateMileage));
			Tempmileage_date = strDateMileage;
			params.add(new BasicNameValuePair("mileage", strTotalKMDistance));
			Tempmileage = strTotalKMDistance;



			// The accumulator is emptied before the post is tried. After a failure the distance
			// survives only in the queued copy and the file line, not in TotalKMDistance.
			if (TotalKMDistance > 0) {
				TotalKMDistance = 0;
			}


			String strXML = GetMileageTCWebService("MDT_Bus.asmx/Mileages",params);

			if (strXML != "repeat")
			{
				// No answer from the server: keep the record for a later retry
				if (strXML == null) {
					ClassSaveMileage CSM = new ClassSaveMileage();
					CSM.SaveMileageParams = params;

					clsTS.AddMileageData(CSM);

					try {
						FileWriter mFileWriter = new FileWriter(
								"/mnt/sdcard/BMS/MileageData.txt", true);
						// One CRLF-terminated line per failed post, appended after earlier ones:
						// bus number, timestamp, driver ID, distance.
						mFileWriter.write(Tempbus_no + "," + Tempmileage_date
								+ "," + Tempemp_ID + "," + Tempmileage + "\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {


						Element doc = GetXML(strXML);

						NodeList findError = doc.getElementsByTagName("Result");
						Element eVoucher = (Element) findError.item(0);

						// Only ReturnCode "1" changes the packet's mileage; any other code leaves
						// the current value in place.
						if (eVoucher.getAttribute("ReturnCode").equals("1")) {

							Element eRuns = (Element) eVoucher.getElementsByTagName("Item").item(0);
							// The server total in kilometres becomes hundredths in Mileage.
							// Example: "842.37" gives 84237, with float rounding aside.
							tPackage.mTceMonitor.fMileage = Float.valueOf(eRuns.getAttribute("mileages"));
							tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
							tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;

						}
					}
				}
		}
	};

	/**
	 * Started by StartMileageCalculate. It restores the odometer from TotalMileage.txt, reconciles
	 * it with the server value from the boot line, logs both, loads the result into the packet,
	 * and finally starts the per-second loop in a new thread.
	 */
	private Runnable runGetMileage = new Runnable() {
		public void run() {
			String TotalMileage_Local_Log = "";

			try {
				brMileage = new BufferedReader(new FileReader(
						"/mnt/sdcard/BMS/TotalMileage.txt"));

				String line = "";

				// The last line of the file is the one used. If the file is missing, the total
				// keeps its current value, which is 0.0 at start.
				while ((line = brMileage.readLine()) != null) {
					TotalMileage_Local_Log = line;

					dTotalMileage_Local = Double.valueOf(line);
				}

				brMileage.close();

			} catch (Exception e) {
				Log.d("morgan", "runGetMileage err:" + e);
			}


			
			
			// An empty or non-numeric TotalMileage_Server throws here, which ends this thread
			// before the mileage loop is started.
			dTotalMileage_Server = Double.valueOf(TotalMileage_Server);
			
			// Use the larger of the locally saved and the server mileage
			if(dTotalMileage_Local < dTotalMileage_Server)
				dTotalMileage_Local = dTotalMileage_Server;

			// Records the file text and both parsed values in the daily CheckRestup log, for
			// example a local 1100.0 raised to a server 1198.0, or a local 1200.5 kept against a
			// server 1198.0.
			String Msg = "/ TotalMileage_Local:" + TotalMileage_Local_Log + " / dTotalMileage_Local:" + dTotalMileage_Local + " / TotalMileage_Server:" + TotalMileage_Server + " / dTotalMileage_Server:" + dTotalMileage_Server;
			
			SaveMileageLog = new SaveMileageLogThread(Msg);
			SaveMileageLog.start();

			

			// String.valueOf gives the plain double text, for example "1198.0", not the
			// two-decimal text the loop writes later.
			TotalMileage_Local = String.valueOf(dTotalMileage_Local);

			tPackage.mTceMonitor.fMileage = Float.valueOf(TotalMileage_Local);
			tPackage.mTceMonitor.fMileage1 = tPackage.mTceMonitor.fMileage * 100.00f;
			tPackage.mTceMonitor.Mileage = (long) tPackage.mTceMonitor.fMileage1;

			// The flag has to be true before the loop thread starts, because the loop tests it
			// first and would exit at once.
			if (!isRunningMileageCalculate) {
				isRunningMileageCalculate = true;
			}

			// Each run of this runnable starts one more loop thread, and every running loop adds
			// its own step each second.
			Thread mThread_MileageCalculate = new Thread(runMileageCalculate);
			mThread_MileageCalculate.start();
		}
	};

	
	/**
	 * The four Sleep*Thread classes only sleep, for a number of milliseconds even though the field
	 * is named second. An interrupt ends the sleep early and is ignored.
	 */
	private class SleepThread extends Thread
	{
		int second;
		
		SleepThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class SleepGPSThread extends Thread
	{
		int second;
		
		SleepGPSThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private class SleepOffThread extends Thread
	{
		int second;
		
		SleepOffThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Like SleepThread, but it also logs when the wait ends, which marks in the log where
	 * SleepMain callers resume.
	 */
	private class SleepMainThread extends Thread
	{
		int second;
		
		SleepMainThread(int s)
		{
			second=s;
		}
		
		public void run()
		{
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
			Log.d("bmsdebug", "sleepMain");
		}
	}
	
	/**
	 * Blocks the calling thread for _iSleep milliseconds by starting a sleeper thread and joining
	 * it, so Sleep(1000) waits one second. If the caller is interrupted, the join stops early with
	 * a printed trace and the sleeper keeps running on its own.
	 */
	public void Sleep(int _iSleep)
	{
		Thread mThread=new SleepThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same blocking wait as Sleep, through SleepGPSThread.
	 */
	public void SleepGPS(int _iSleep)
	{
		Thread mThread=new SleepGPSThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same blocking wait as Sleep, through SleepOffThread.
	 */
	public void SleepOff(int _iSleep)
	{
		Thread mThread=new SleepOffThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same blocking wait as Sleep, through SleepMainThread. The TPMS uploads use it for their 20 s
	 * waits between tries.
	 */
	public void SleepMain(int _iSleep)
	{
		Thread mThread=new SleepMainThread(_iSleep);
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
	 */
	public void ShowView(View _vw,boolean isShow)
	{
		if(isShow)
			_vw.setVisibility(View.VISIBLE);
		else
			_vw.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * On the first call, builds the shared helpers, media players and platform services, registers
	 * the sensor and location listeners, and seeds the position. clsBusStatus is created before
	 * the listeners are registered because their handlers write into it. LoadConfigTPMS runs
	 * before InitTpms creates clsTPMS, and lm is fetched before TceGpsCenter receives it.
	 */
	public boolean InitBMS(Context mContext)
	{
		if(!isStart)
		{
			isStart=true;
			_Context=mContext;
			try {
				// If the lookup fails, ai stays null, and ClassUpdateManager below receives that
				// null.
				ai=getPackageManager().getApplicationInfo(getPackageName(), 0);
			} catch (Exception e) {
			}
			// Services are fetched by name. "MultiioSerialPort" and "WatchDogTimer" are not
			// standard Android service names; getSystemService returns null for names the platform
			// does not know.
			lm=(LocationManager) getSystemService("location");
			mConnectivityManager=(ConnectivityManager) getSystemService("connectivity");
			mSerialPort=(MultiioSerialPortManager) getSystemService("MultiioSerialPort");
			wm=(WdtManager) getSystemService("WatchDogTimer");
			clsActivitySelect=new ClassActivitySelect();
			clsConfig=new ClassConfig(this);
			clsBusStatus=new ClassBusStatus();
			clsDriverStatus=new ClassDriverStatus(this);
			clsUDM=new ClassUpdateManager(ai, this);
			clsSTA=new TceSTA(this);
			clsConfigEMMC=new ClassConfigEMMC(this);
			clsCBND=new ClassCheckBusNoDriver(this);
			// getApplicationContext() returns this Application object, so the cast succeeds, and
			// these helpers share the same instance as the ones given this.
			clsThread=new ClassThread((GlobalVariable) getApplicationContext());
			clsThread1=new ClassThread1((GlobalVariable) getApplicationContext());
			clsVaoucher=new ClassVoucher((GlobalVariable) getApplicationContext());
			clsTicket=new ClassTicket((GlobalVariable) getApplicationContext());
			clsFcws=new ClassFcws(this);
			tGPS=new TceGpsCenter(this, lm);
			tPackage=new TcePackage(this);
			clsSocket=new ClassSocketUDP(this);
			clsConfig.LoadConfigTPMS();
			InitTpms(this);
			clsTS=new ClassTempSave((GlobalVariable) getApplicationContext());
			clsRT=new ClassRealTime((GlobalVariable) getApplicationContext());
			// The alert clips are created once here and replayed by PlayAlert and SpeedAlert.
			// MediaPlayer.create returns null when a clip cannot be loaded.
			mpOverSpeed=MediaPlayer.create(this, R.raw.overspeed);
			mpOverFCWSShift=MediaPlayer.create(this, R.raw.overfcwsshift);
			mpOverFCWSDistance=MediaPlayer.create(this, R.raw.overfcwsdistance);
			mpOverFCWSFcw=MediaPlayer.create(this, R.raw.overfcwsfcw);
			mpOverFCWSMan=MediaPlayer.create(this, R.raw.overfcwsman);
			mpOverFCWSSystemFail=MediaPlayer.create(this, R.raw.fcwssystem);
			mpOverTPMSPressure=MediaPlayer.create(this, R.raw.overtpmspressure);
			mpOverTPMSTempature=MediaPlayer.create(this, R.raw.overtpmstempature);
			mpOverTPMSVoltage=MediaPlayer.create(this, R.raw.overtpmsvoltage);
			mpFCWS=MediaPlayer.create(this, R.raw.fcws);
			mpTPMS=MediaPlayer.create(this, R.raw.tpms);
			mpClose=MediaPlayer.create(this, R.raw.close);
			mpNoClose=MediaPlayer.create(this, R.raw.noclose);
			// Fills every checklist label with "" so that screens reading them never meet null.
			for(int i=0;i<19;i++)
				strSecurityCheckItem[i]="";
			
			// ask the system to switch GPS on
			Intent intent=new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", true);
			sendBroadcast(intent);
			Log.d("gpstest", "12345678");
			
			// OS version is read from the build id, falling back to 1.12
			strOSVer=Build.ID;
			try {
				// substring(1) drops the first character, so an ID of "V1.25" gives 1.25.
				// InitBE1681 only sets the RTS line when this number is 1.23 or higher.
				fOSVer=Double.valueOf(strOSVer.substring(1));
			} catch (Exception e) {
				fOSVer=1.12;
			}
			Log.d("bmsdebug", "fOSVer:"+fOSVer);
			mAudioManager=(AudioManager) getSystemService("audio");
			sensorManager=(SensorManager) getSystemService("sensor");
			aSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Accelerometer readings flow into clsBusStatus through sensorEL at the normal delay
			// rate.
			sensorManager.registerListener(sensorEL, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
			
			boolean isGPSEnabled=lm.isProviderEnabled("gps");
			Log.d("gpstest", "isGPSEnabled:"+isGPSEnabled);
			boolean isNetworkEnabled=lm.isProviderEnabled("network");
			Location location=null;
			// GPS is preferred and the network provider is used only when GPS is off. Both ask for
			// updates every 1000 ms with no minimum distance, and both add the satellite listener,
			// which only reports with GPS.
			if(isGPSEnabled || isNetworkEnabled)
			{
				if(isGPSEnabled)
				{
					lm.requestLocationUpdates("gps", 1000L, 0.0F, funLL);
					location=lm.getLastKnownLocation("gps");
					lm.addGpsStatusListener(GpsStatusListener);
				}
				else if(isNetworkEnabled)
				{
					lm.requestLocationUpdates("network", 1000L, 0.0F, funLL);
					location=lm.getLastKnownLocation("network");
					lm.addGpsStatusListener(GpsStatusListener);
				}
			}
			// Seeds position and speed from the last known fix, so clsBusStatus has values before
			// the first update. With no stored fix, the defaults stay.
			if(location!=null)
			{
				clsBusStatus.Gps_Long=String.format("%3.7f", location.getLongitude());
				clsBusStatus.Gps_Lat=String.format("%3.7f", location.getLatitude());
				float fSpeed=location.getSpeed();
				// getSpeed is in m/s; multiplying by 3.6 gives km/h, truncated to an int. Example:
				// 12.5 m/s gives 45 km/h.
				clsBusStatus.Gps_Speed=(int) (3600.0F * fSpeed / 1000.0F);
			}
			toneGenerator=new ToneGenerator(1, 100);
			tM=(TelephonyManager) getSystemService("phone");
			mGpio=(MultiioGpioManager) getSystemService("Multiiogpio");
			mpm=(PowerManager) getSystemService("power");
			try {
				// setAccModeAutoPowerOff is not part of the standard PowerManager API, so it is
				// called through reflection. Any failure, such as the method being absent, is
				// ignored.
				PowerManager.class.getMethod("setAccModeAutoPowerOff", boolean.class).invoke(mpm, true);
			} catch (Exception e) {
			}
			return true;
		}
		// A later call does nothing and reports success.
		return true;
	}
	
	/**
	 * Registered by InitBMS and SetLocationListener. On each satellite-status event it moves the
	 * last top three SNR values into the Pre* fields, ranks the current satellites into a new top
	 * three, counts them, and sets isGPSStatusGood_SNR.
	 */
	private GpsStatus.Listener GpsStatusListener = new GpsStatus.Listener()
	{
		public void onGpsStatusChanged(int event)
		{
			switch(event)
			{
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					
					// Saves the last pass's top three, then zeroes them, so this pass's ranking
					// starts from nothing.
					if(PreGPSSatelliteDB1 != GPSSatelliteDB1)
						PreGPSSatelliteDB1 = GPSSatelliteDB1;
					if(GPSSatelliteDB1 != 0)
						GPSSatelliteDB1 = 0;
					
					if(PreGPSSatelliteDB2 != GPSSatelliteDB2)
						PreGPSSatelliteDB2 = GPSSatelliteDB2;
					if(GPSSatelliteDB2 != 0)
						GPSSatelliteDB2 = 0; 
					
					if(PreGPSSatelliteDB3 != GPSSatelliteDB3)
						PreGPSSatelliteDB3 = GPSSatelliteDB3;
					
					Log.d("gpstest",""+ "PreGPSSatelliteDB1:" + PreGPSSatelliteDB1 + " , PreGPSSatelliteDB2:" + PreGPSSatelliteDB2 + " , PreGPSSatelliteDB3:" + PreGPSSatelliteDB3);

					if(GPSSatelliteDB3 != 0 )
						GPSSatelliteDB3 = 0;
					
					// Passing null makes getGpsStatus create a new GpsStatus filled with the
					// current satellites.
					GpsStatus status = lm.getGpsStatus(null); //取当前状态
					int maxSatellites = status.getMaxSatellites();
					Iterator<GpsSatellite> iters = status.getSatellites().iterator();
					int count = 0;
					int count1 = 0;
					int count2 = 0;
					// keep the three strongest SNR values and count the satellites
					while (iters.hasNext() && count <=maxSatellites)
					{
						GpsSatellite s = iters.next();
						count1++;
						
						// Insertion into a three-place ranking, where a new best pushes DB1 down
						// to DB2 and DB2 down to DB3. Example with SNRs 35, 42, 28: after 35 the
						// top is 35/0/0, after 42 it is 42/35/0, after 28 it is 42/35/28.
						if (s.getSnr()> GPSSatelliteDB1) {

							if (GPSSatelliteDB3 != GPSSatelliteDB2)
								GPSSatelliteDB3 = GPSSatelliteDB2;

							if (GPSSatelliteDB2 != GPSSatelliteDB1)
								GPSSatelliteDB2 = GPSSatelliteDB1;

							if (GPSSatelliteDB1 != s.getSnr()) {
								GPSSatelliteDB1 = s.getSnr();
							}

						} else if (s.getSnr() > GPSSatelliteDB2) {

							if (GPSSatelliteDB3 != GPSSatelliteDB2)
								GPSSatelliteDB3 = GPSSatelliteDB2;

							if (GPSSatelliteDB2 != s.getSnr()) {
								GPSSatelliteDB2 = s.getSnr();
							}

						} else if (s.getSnr() > GPSSatelliteDB3) {
							GPSSatelliteDB3 = s.getSnr();
						}

						// A strong satellite has an SNR of 30 or more and is used in the fix. Only
						// these count toward the quality test after the loop.
						if (s.getSnr() >= 30 && s.usedInFix())
							count++;
						
						if(s.usedInFix())
							count2++;
						
						// The totals are written inside the loop, so a reader can see them
						// part-way through a pass.
						if(SatellitesUsedCount != count2)
							SatellitesUsedCount = count2;
						
						if(TotalSatellites != count1)
							TotalSatellites = count1;
					}

					// Example: used satellites with SNR 42, 35 and 31 give three strong ones and
					// set the flag; 42, 35 and 28 give two and clear it.
					if(count>=3)
					{
						isGPSStatusGood_SNR=true;
					}
					else
					{
						isGPSStatusGood_SNR=false;
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					break;
			}
		}
	};	
	
	/**
	 * Hands each NMEA sentence of the four handled kinds to its own new parser thread. A test of
	 * indexOf(...) > 0 requires the tag to follow at least one character, as in "$GPRMC,...", so a
	 * sentence starting directly with the tag is not handled.
	 */
	private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		public void onNmeaReceived(long timestamp, String nmea) 
		{
			String strGPRMC;
			String strGPGSV;
			String strGPGSA;
			String strGPGGA;
			
			Log.d("gpstest", "onNmeaReceived:"+ nmea);
			
			if(nmea.indexOf("GPRMC")>0)
			{
				strGPRMC=nmea.trim();
				mThread_lfunGPRMC=new lfunGPRMCThread(strGPRMC);
				mThread_lfunGPRMC.start();
				// The first RMC sentence marks tGPS as started.
				if(!GlobalVariable.this.tGPS.isGpsStart)
				{
					tGPS.isGpsStart = true;
				}
			}
			
			if(nmea.indexOf("GPGSV")>0)
			{
				strGPGSV=nmea.trim();
				mThread_lfunGPGSV=new lfunGPGSVThread(strGPGSV);
				mThread_lfunGPGSV.start();
			}
			
			if(nmea.indexOf("GPGSA")>0)
			{
				strGPGSA=nmea.trim();
				mThread_lfunGPGSA=new lfunGPGSAThread(strGPGSA);
				mThread_lfunGPGSA.start();
			}
			
			if(nmea.indexOf("GPGGA")>0)
			{
				strGPGGA=nmea.trim();
				mThread_lfunGPGGA=new lfunGPGGAThread(strGPGGA);
				mThread_lfunGPGGA.start();
			}
		}
	};
	
	/**
	 * Takes field 9 of the GGA sentence, the antenna altitude, as text. For
	 * "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,..." that is "545.4". A shorter
	 * sentence throws, and the catch only prints it.
	 */
	private class lfunGPGGAThread extends Thread {
		String strNmea;
				
		lfunGPGGAThread(String strNmeaGPGGA)
		{
			strNmea=strNmeaGPGGA;
		}
		
		public void run() 
		{
			try
			{
				Log.d("gpstest", "Nmea GPGGA Start");
				String[] strNmea1 = strNmea.split(",");	
				clsBusStatus.Gps_Altitude=strNmea1[9];
				Log.d("gpstest", "Nmea GPGGA End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private class lfunGPGSVThread extends Thread {
		String strNmea;
		
		lfunGPGSVThread(String strNmeaGPGSV)
		{
			strNmea=strNmeaGPGSV;
		}
		
		public void run() 
		{
			try
			{
				Log.d("gpstest", "Nmea GPGSV Start");
				int iStart=0;
				int iEnd;
				// Takes the third comma-separated field after the sentence tag, the satellites in
				// view, so "$GPGSV,3,1,11,..." stores 11. A non-numeric or out-of-range field throws
				// and is only logged.
				iStart=strNmea.indexOf(",",iStart)+1;
				iEnd=strNmea.indexOf(",",iStart);
				String NmeaSatelliteNo;
				iStart=iEnd;
				iStart=strNmea.indexOf(",",iStart+1)+1;
				iEnd=strNmea.indexOf(",",iStart);
				NmeaSatelliteNo=strNmea.substring(iStart, iEnd);
				tGPS.SatelliteNo=Byte.valueOf(NmeaSatelliteNo);
				Log.d("gpstest", "Nmea GPGSV End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Field 2 of a GSA sentence is the fix mode (1 none, 2 2D, 3 3D), fields 3 to 14 are satellite
	 * slots, and field 15 is the PDOP. A 3D fix with PDOP 2.5 therefore stores "3" and "2.5"; a
	 * shorter sentence throws and is only printed.
	 */
	private class lfunGPGSAThread extends Thread {
		String strNmea;
		
		lfunGPGSAThread(String strNmeaGPGSA)
		{
			strNmea=strNmeaGPGSA;
		}
		
		public void run() {
			
			try
			{
				Log.d("gpstest", "Nmea GPGSA Start");
				String[] strNmea1 = strNmea.split(",");	
				clsBusStatus.Gps_FixedMode=strNmea1[2];
				clsBusStatus.Gps_PDOP=strNmea1[15];
				Log.d("gpstest", "Nmea GPGSA End");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Started by each RMC parser thread after it has filled the *_Temp fields. It waits up to ten
	 * 100 ms steps for tGPS.isCanUpdateGPRMC. Then, holding the lock on tGPS, it lowers
	 * isCanReadGPRMC, copies each changed value to its live field and raises the flag again, so a
	 * reader that checks isCanReadGPRMC never takes a half-copied fix.
	 */
	private Runnable runUpdateGPRMC=new Runnable(){
		public void run()
		{
			int iTryCount = 0;
			while(true)
			{
				if (tGPS.isCanUpdateGPRMC || iTryCount >=10)
					break;
				iTryCount++;
				Sleep(100);
			}
			
			// The copy is skipped when the counter has reached 10, which happens when the flag was
			// not seen on any of the first ten checks, about one second.
			if(iTryCount!=10) synchronized (tGPS)
			{
				if (tGPS.isCanReadGPRMC == true) {
					tGPS.isCanReadGPRMC = false;
				}

				// update Gps Status
				if (tGPS.GpsStatus != tGPS.GpsStatus_Temp) {
					tGPS.GpsStatus = tGPS.GpsStatus_Temp;
				}

				// update Longitude
				if (tGPS.Long_Du != tGPS.Long_Du_Temp) {
					tGPS.Long_Du = tGPS.Long_Du_Temp;
				}
				if (tGPS.Long_Fen != tGPS.Long_Fen_Temp) {
					tGPS.Long_Fen = tGPS.Long_Fen_Temp;
				}
				if (tGPS.Long_Miao != tGPS.Long_Miao_Temp) {
					tGPS.Long_Miao = tGPS.Long_Miao_Temp;
				}
				if (tGPS.Long_Quad != tGPS.Long_Quad_Temp) {
					tGPS.Long_Quad = tGPS.Long_Quad_Temp;
				}

				// update Latitude
				if (tGPS.Lati_Du != tGPS.Lati_Du_Temp) {
					tGPS.Lati_Du = tGPS.Lati_Du_Temp;
				}
				if (tGPS.Lati_Fen != tGPS.Lati_Fen_Temp) {
					tGPS.Lati_Fen = tGPS.Lati_Fen_Temp;
				}
				if (tGPS.Lati_Miao != tGPS.Lati_Miao_Temp) {
					tGPS.Lati_Miao = tGPS.Lati_Miao_Temp;
				}
				if (tGPS.Lati_Quad != tGPS.Lati_Quad_Temp) {
					tGPS.Lati_Quad = tGPS.Lati_Quad_Temp;
				}

				// update azimuth
				if (tGPS.iDirection != tGPS.iDirection_Temp) {
					tGPS.iDirection = tGPS.iDirection_Temp;
				}

				// update Speed
				if (tGPS.iIntSpeed != tGPS.iIntSpeed_Temp) {
					tGPS.iIntSpeed = tGPS.iIntSpeed_Temp;
				}

				// update Date
				if (tGPS.uYear != tGPS.uYear_Temp) {
					tGPS.uYear = tGPS.uYear_Temp;
				}
				if (tGPS.uMonth != tGPS.uMonth_Temp) {
					tGPS.uMonth = tGPS.uMonth_Temp;
				}
				if (tGPS.uDay != tGPS.uDay_Temp) {
					tGPS.uDay = tGPS.uDay_Temp;
				}

				// update Time
				if (tGPS.uHour != tGPS.uHour_Temp) {
					tGPS.uHour = tGPS.uHour_Temp;
				}
				if (tGPS.uMinute != tGPS.uMinute_Temp) {
					tGPS.uMinute = tGPS.uMinute_Temp;
				}
				if (tGPS.uSecond != tGPS.uSecond_Temp) {
					tGPS.uSecond = tGPS.uSecond_Temp;
				}
				tGPS.isCanReadGPRMC = true;
			}
		}
	};




    /**
     * Called by runSetLocationListener once GPS is on. Unlike InitBMS it always uses the GPS
     * provider. It registers updates every 1000 ms with no minimum distance plus the satellite
     * listener, then seeds clsBusStatus from the last fix the way InitBMS does.
     */
    public void SetLocationListener() {
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, funLL);
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        lm.addGpsStatusListener(GpsStatusListener);
        if (loc != null) {
            clsBusStatus.Gps_Long = String.format("%3.7f", loc.getLongitude());
            clsBusStatus.Gps_Lat = String.format("%3.7f", loc.getLatitude());
            float fSpeed = loc.getSpeed();
            // m/s to km/h
            clsBusStatus.Gps_Speed = (int) (3600 * fSpeed / 1000);
        }
    }

    /**
     * The settings of /mnt/sdcard/BMS/DeviceBoot.txt (kept in DeviceBootSDData): one line of
     * '/'-separated fields in the order Config1Activity writes them. Fields 3 and 4 are the PTX
     * server for "PTX" and the MaxWin one for the other platforms. Runs after InitBMS; a missing
     * file keeps every default, and a shorter or bad line keeps the fields from there on.
     */
    public void LoadDeviceBoot() {
        // An empty result leaves every field at its default, and only the first line is used.
        String[] s = ClassConfig.ReadConfig("DeviceBoot.txt");
        if (s.length == 0)
            return;
        DeviceBootSDData = s[0];
        // The -1 limit keeps empty trailing fields, so "a/b//" splits into four fields. Empty
        // values are still assigned in their positions instead of shifting later fields forward.
        String[] d = DeviceBootSDData.split("/", -1);
        int i = 0;
        try {
            // i moves forward once per field. At the first missing or unparsable field, the catch
            // logs its index and every later field keeps its default. Boolean.valueOf gives true
            // only for "true" in any letter case, so other text gives false instead of throwing.
            isOpenLog = Boolean.valueOf(d[i++]);
            clsSocket.NowSendPlatform = clsSocket.FirstSendPlatform = d[i++];
            // The PTX branch and the other-platform branch each read two fields, so the positions
            // after them are the same either way.
            if (clsSocket.NowSendPlatform.equals("PTX")) {
                clsSocket.ServerIP = d[i++];
                // trim() accepts spaces around numbers, for example " 5000" gives 5000. A
                // non-numeric value throws and ends the parsing here.
                clsSocket.ServerPort = Integer.valueOf(d[i++].trim());
            } else {
                clsSocket.ServerIP_MaxWin = d[i++];
                clsSocket.ServerPort_MaxWin = Integer.valueOf(d[i++].trim());
            }
            tPackage.strIMEI = d[i++];
            tPackage.strIMSI = d[i++];
            isDualAPN = Boolean.valueOf(d[i++]);
            TaskSelPathPageStyle = d[i++];
            clsConfig.cfgEMMC.iTPMS_PSI_Min = Integer.valueOf(d[i++].trim());
            clsConfig.cfgEMMC.iTPMS_PSI_Max = Integer.valueOf(d[i++].trim());
            TotalMileage_Server = d[i++];
            OpenDVR = Boolean.valueOf(d[i++]);
            OpenTPMS = Boolean.valueOf(d[i++]);
            OpenFCWS = Boolean.valueOf(d[i++]);
            OpenUSB = Boolean.valueOf(d[i++]);
            OpenOSUpdate = Boolean.valueOf(d[i++]);
            OpenBE168Log = Boolean.valueOf(d[i++]);
            OpenBE168 = Boolean.valueOf(d[i++]);
            OpenShowPlatformHint = Boolean.valueOf(d[i++]);
            OpenBusnumberDriver = Boolean.valueOf(d[i++]);
            OpenAllowOverworking = Boolean.valueOf(d[i++]);
            OpenCanbusPlatform = Boolean.valueOf(d[i++]);
            OpenCan = Boolean.valueOf(d[i++]);
            OpenDMS = Boolean.valueOf(d[i++]);
            OpenBarcode = Boolean.valueOf(d[i++]);
            OpenOBD = Boolean.valueOf(d[i++]);
            OpenAlcohol = Boolean.valueOf(d[i++]);
            OpenMitac = Boolean.valueOf(d[i++]);
            OpenDCR = Boolean.valueOf(d[i++]);
            OpenRouteLED = Boolean.valueOf(d[i++]);
            OpenRED = Boolean.valueOf(d[i++]);
            OpenIMSI = Boolean.valueOf(d[i++]);
            OpenBSB = Boolean.valueOf(d[i++]);
            isShowSubRouteColumn = Boolean.valueOf(d[i++]);
            isOpenLogcat = Boolean.valueOf(d[i++]);
            isOpenDCRLog = Boolean.valueOf(d[i++]);
            isOpenADASLog = Boolean.valueOf(d[i++]);
            isCanAddStationByHand = Boolean.valueOf(d[i++]);
            OpenCanbusThirdPlatform = Boolean.valueOf(d[i++]);
            clsSocket.ServerIP_Canbus_Third = d[i++];
            clsSocket.ServerPort_Canbus_Third = Integer.valueOf(d[i++].trim());
            clsSocket.ServerIP_Canbus = d[i++];
            clsSocket.ServerPort_Canbus = Integer.valueOf(d[i++].trim());
            TPMSGetBrand = d[i++];
            StationLEDGetBrand = d[i++];
            REDGetBrand = d[i++];
            FCWSGetBrand = d[i++];
            CanGetBrand = d[i++];
            DMSGetBrand = d[i++];
            OBDGetBrand = d[i++];
            DVRGetBrand = d[i++];
            MitacGetBrand = d[i++];
            RouteLEDGetBrand = d[i++];
            BSBGetBrand = d[i++];
            RouteLED_Code_NoOperation = d[i++];
            CanbusLogType = d[i++];
            broadcast_distance_between_stops = Integer.valueOf(d[i++].trim());
            GetinSpeedingWarning = Integer.valueOf(d[i++].trim());
            GetinSpeedingWarningMeter = d[i++];
            BusinessName = d[i++];
            DvrLineCategory = d[i++];
            // Six consecutive fields hold the tire sensor IDs for positions 1 to 6, the same slots
            // WebFailTpms reads with the position minus one.
            for (int k = 0; k < 6; k++)
                clsTPMS.aTpmsID[k] = d[i++];
            OpenUSB_DeviceBoot = Boolean.valueOf(d[i++]);
            BE168GetBrand = d[i++];
        } catch (Exception e) {
            Log.d("tony", "DeviceBoot field " + i + ":" + e);
        }
    }

    /**
     * Opens the barcode port when OpenBarcode is set, reads the IMEI from the telephony service
     * and starts clsThread's work. It needs InitBMS (for tM and clsThread) and LoadDeviceBoot (for
     * the switch) to have run first.
     */
    public boolean InitDevice() {
        if (OpenBarcode == true) {
            InitSerialPort();
        }
        strIMEI = tM.getDeviceId();
        clsThread.ThreadStart();
        return true;
    }

    /**
     * Stops what InitDevice started in clsThread.
     */
    public void StopBMS() {
        clsThread.ThreadStop();
    }

    /**
     * PTX uses SetSocketPort and the six named city platforms use SetSocketPort1. Any other
     * platform name opens no socket here. The name comes from the second field of the boot line.
     */
    public void InitSocket() {
        if (clsSocket.NowSendPlatform.equals("PTX")){
            clsSocket.SetSocketPort();
        } else if (clsSocket.NowSendPlatform.equals("MaxWin") || clsSocket.NowSendPlatform.equals("Taichung") || clsSocket.NowSendPlatform.equals("Taipei") || clsSocket.NowSendPlatform.equals("Taoyuan") || clsSocket.NowSendPlatform.equals("Kaohsiung") || clsSocket.NowSendPlatform.equals("Tainan")){
            clsSocket.SetSocketPort1();
        }
    }

    public void InitSocket_Canbus(){
        clsSocket.SetSocketPort_Canbus();
    }

    public void InitSocket_Canbus_Third(){
        clsSocket.SetSocketPort_Canbus_Third();
    }

    public void InitSocket_CTSP(){
        clsSocket.SetSocketPort_CTSP();
    }

    /**
     * Builds the fare box driver and opens COM8 at once. On failure it returns false and clears
     * isLRMOn. The DCR methods open COM8 as well.
     */
    public boolean InitLittleRedMachine(Context mContext) {
        boolean bRet = true;
        try {
            BRdata = new LittleRedMachineData();
            BRsetting = new LittleRedMachineSetting(mContext);
            BRsetting.openPort("COM8");
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "LRM error:" + ex);
            bRet = false;
            isLRMOn = false;
        }
        return bRet;
    }

    /**
     * Like the other Init<device>(Context) builders, it only constructs the helper and reports a
     * constructor failure as false. The port is opened separately, by OpenStationPort here.
     */
    public boolean InitStation(Context mContext) {
        boolean bRet = true;
        try {
            clsStation = new ClassStation(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Station error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitTpms(Context mContext) {
        boolean bRet = true;
        try {
            clsTPMS = new ClassTpms(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "TPMS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Builds the ticket validator driver only. InitMitac1 sets its device type and opens it later.
     */
    public boolean InitMitac(Context mContext) {
        boolean bRet = true;
        try {
            validator = new validator(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Mitac error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The first tag tested selects device 2, and the second and third both select device 3. An
     * unknown tag leaves the driver's default and still opens COM7, the same port InitOBD1 uses.
     */
    public boolean InitMitac1() {
        boolean bRet = true;
        try {
            if (OpenMitac == true) {
                if (MitacGetBrand.equals("Acer_2")) {
                    validator.setdevice(2);
                } else if (MitacGetBrand.equals("Acer_1")) {
                    validator.setdevice(3);
                } else if (MitacGetBrand.equals("Acer_3")) {
                    validator.setdevice(3);
                }
                validator.openPort("COM7");
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Mitac1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitRouteLED(Context mContext) {
        boolean bRet = true;
        try {
            clsRouteLED = new ClassRouteLED(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitOBD(Context mContext) {
        boolean bRet = true;

        try {
            obd2Data = new OBD2Data(mContext);

            bRet = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The first two brand tags open COM7 at 9600 baud. Any other tag opens it at 38400 and runs
     * initnalOBD (the J1939 adapter). The first tag and the J1939 adapter start ClassThread's OBD
     * loop, which asks the J1939 adapter for its PGNs. isCanSendOBD is raised only when
     * OpenOBD is set.
     */
    public boolean InitOBD1() {
        boolean bRet = true;
        try {
            if (OpenOBD == true) {
                if (OBDGetBrand.equals("景睿一")) {
                    obd2Data.setDevice(1);
                    obd2Data.openPort("COM7", 9600);
                    clsThread.StartCheckOBDTotalKM();
                } else if (OBDGetBrand.equals("景睿二")) {
                    obd2Data.setDevice(2);
                    obd2Data.openPort("COM7", 9600);
                } else {
                    obd2Data.openPort("COM7", 38400);
                    obd2Data.initnalOBD();
                    clsThread.StartCheckOBDTotalKM();
                }
                if (isCanSendOBD == false) {
                    isCanSendOBD = true;
                }
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Re-runs the adapter set-up, then holds the calling thread for 20 s before allowing OBD
     * requests again.
     */
    public void ReStartOBD() {
        try {
            obd2Data.initnalOBD();
            Sleep(20000);
            isCanSendOBD = true;
        } catch (Exception ex) {
            Log.d("obd", "OBD error:" + ex);
        }
    }

    public boolean InitTHtransmitter(Context mContext) {
        boolean bRet = true;
        try {
            THsetting = new setting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "THtransmitter error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The temperature sensor opens only while the CAN switch is on and only for the first CAN
     * brand tag, on COM1, which OpenDVRPort also uses. The method returns true even when the open
     * fails.
     */
    public boolean InitTHtransmitter1() {
        if (OpenCan == true) {
            if (CanGetBrand.equals("凱勝")) {
                try {
                    THsetting.openPort("COM1");
                    clsThread.StartCheckTHtransmitter();
                } catch (Exception ex) {
                    Log.d("tony", "THtransmitter open error:" + ex);
                }
            }
        }
        return true;
    }

    public boolean InitCan(Context mContext) {
        boolean bRet = true;
        try {
            can = new cansetting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "CAN error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Log type "1" or "2" becomes setck 1 or 2, and anything else 0. The first three brand tags
     * select devices 1 to 3, and an unknown tag falls back to 1. A failed open is logged and the
     * method still returns true.
     */
    public boolean InitCan1() {

        if (OpenCan == true) {


            if (CanbusLogType.equals("1")) {
                can.setck(1, true);
            } else if (CanbusLogType.equals("2")) {
                can.setck(2, true);
            } else {
                can.setck(0, true);
            }


            if (CanGetBrand.equals("凱勝")) {
                can.setdevice(1);
            } else if (CanGetBrand.equals("金龍")) {
                can.setdevice(2);
            } else if (CanGetBrand.equals("創奕能源")) {
                can.setdevice(3);
            } else {
                can.setdevice(1);
            }

            try {
                can.opencan();
                clsThread.StartCheckCan();
            } catch (Exception ex) {
                Log.d("tony", "CAN open error:" + ex);
            }
        }
        return true;
    }

    /**
     * Builds the DCR driver and the helper that reads from it, then gives the driver to the
     * helper. Both must exist before rawdatacalldack is called, because it uses both without
     * checks.
     */
    public boolean InitJasslin(Context mContext) {
        boolean bRet = true;
        try {
            jasslin = new Jasslin(mContext);

            clsJasslin = new ClassJasslin(mContext, (GlobalVariable) getApplicationContext());
            clsJasslin.jasslin = jasslin;
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "Jasslin error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The four brand tags select DCR modes 2, 1, 3 and 4, in the order they are tested, and an
     * unknown tag uses mode 1. DCRMode keeps the chosen number as text, isOpenDCRLog goes in as
     * the second argument, and COM8 is opened last.
     */
    public boolean InitJasslin1() {
        if (OpenDCR == true) {

            if (REDGetBrand.equals("用新")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(2, true);
                } else {
                    jasslin.DCRModeSwitch(2, false);
                }
                DCRMode = "2";
            } else if (REDGetBrand.equals("捷士林")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(1, true);
                } else {
                    jasslin.DCRModeSwitch(1, false);
                }
                DCRMode = "1";
            } else if (REDGetBrand.equals("啟品")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(3, true);
                } else {
                    jasslin.DCRModeSwitch(3, false);
                }
                DCRMode = "3";
            }
            else if (REDGetBrand.equals("Jasslin208")) {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(4, true);
                } else {
                    jasslin.DCRModeSwitch(4, false);
                }
                DCRMode = "4";
            }
            else {
                if (isOpenDCRLog == true) {
                    jasslin.DCRModeSwitch(1, true);
                } else {
                    jasslin.DCRModeSwitch(1, false);
                }
                DCRMode = "1";
            }

            try {
                jasslin.openPort("COM8");
            } catch (Exception ex) {
                Log.d("tony", "DCR error:" + ex);
            }
        }
        return true;
    }

    public boolean InitBSB(Context mContext) {
        boolean bRet = true;
        try {
            bsb = new BSB(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BSB error:" + ex);
            bRet = false;
        }
        return bRet;
    }


    /**
     * Only the first brand tag sets a device mode; any other tag opens COM6 with the driver's
     * default. InitDMS1 opens COM6 for its device too.
     */
    public boolean InitBSB1() {
        Log.d("bsdtest", "BSBGetBrand:" + BSBGetBrand);
        boolean bRet = true;
        if (OpenBSB == true) {
            if (BSBGetBrand.equals("用新")) {
                if (isOpenADASLog == true) {
                    bsb.setdevice(0, true);
                } else {
                    bsb.setdevice(0, false);
                }
            }

            try {
                bsb.openPort("COM6");
            } catch (Exception ex) {
                Log.d("tony", "BSB1 error:" + ex);
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean InitDMS(Context mContext) {
        boolean bRet = true;
        try {
            dms = new DMS(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "DMS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The first tag selects mode 0 and the second mode 2, and every other tag uses mode 1. The
     * ADAS log switch is passed with each mode, and COM6 is opened afterwards.
     */
    public boolean InitDMS1() {
        boolean bRet = true;
        if (OpenDMS == true) {
            if (DMSGetBrand.equals("用新")) {
                if (isOpenADASLog == true) {
                    dms.setdevice(0, true);
                } else {
                    dms.setdevice(0, false);
                }
            } else if (DMSGetBrand.equals("用新二")) {
                if (isOpenADASLog == true) {
                    dms.setdevice(2, true);
                } else {
                    dms.setdevice(2, false);
                }
            } else {
                if (isOpenADASLog == true) {
                    dms.setdevice(1, true);
                } else {
                    dms.setdevice(1, false);
                }
            }
            try {
                dms.openPort("COM6");
            } catch (Exception ex) {
                Log.d("tony", "DMS1 error:" + ex);
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean InitFCWS(Context mContext) {
        boolean bRet = true;
        try {
            fcwsSetting = new FCWSSetting(mContext);
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "FCWS error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    /**
     * The mode (0, 2 or the default 1) is set even when OpenFCWS is off, but COM3 opens only when
     * it is on. isCanDecodeFCWS ends true in both branches, and only the first brand also runs
     * setFTperiod.
     */
    public boolean InitFCWS1() {
        boolean bRet = true;
        try {
            if (FCWSGetBrand.equals("艾德斯")) {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(0, true);
                } else {
                    fcwsSetting.setdevice(0, false);
                }
            } else if (FCWSGetBrand.equals("MOVON")) {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(2, true);
                } else {
                    fcwsSetting.setdevice(2, false);
                }
            } else {
                if (isOpenADASLog) {
                    fcwsSetting.setdevice(1, true);
                } else {
                    fcwsSetting.setdevice(1, false);
                }
            }

            if (OpenFCWS == true) {
                fcwsSetting.openPort("COM3");
            }
            if (FCWSGetBrand.equals("艾德斯")) {
                if (isCanDecodeFCWS == false) {
                    isCanDecodeFCWS = true;
                }
                fcwsSetting.setFTperiod();
            } else {
                if (isCanDecodeFCWS == false) {
                    isCanDecodeFCWS = true;
                }
            }

        } catch (Exception ex) {
            Log.d("tony", "FCWS1 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitBE168(Context mContext) {
        boolean bRet = true;
        try {
            clsBE168 = new ClassBE168(mContext, (GlobalVariable) getApplicationContext());
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BE168 error:" + ex);
            bRet = false;
        }
        return bRet;
    }

    public boolean InitBE1681() {
        boolean bRet = false;
        try {
            Log.d("tony", "BE1681 OpenBE168:" + OpenBE168);
            if (OpenBE168 == true) {
                Log.d("tony", "InitBE1681 1");
                clsBE168.openPort("COM9");
                Log.d("tony", "InitBE1681 2");
                // fOSVer comes from Build.ID in InitBMS, or 1.12 when that does not parse, so
                // older or unrecognized builds skip the RTS call.
                if (fOSVer >= 1.23) {
                    Log.d("tony", "InitBE1681 3");
                    int iRTS = mSerialPort.SetRTS(8, 0);
                    Log.d("tony", "BE1681 iRTS:" + iRTS);
                }

                Thread mThread_GetVolumeData = new Thread(runGetVolumeData);
                mThread_GetVolumeData.start();
            }
            bRet = true;
        } catch (Exception ex) {
            Log.d("tony", "BE1681 error:" + ex);
        }

        return bRet;
    }

    /**
     * Opens the route sign on COM5. For three of its brand tags it then shows the not-in-service
     * text with RouteLED_Code_NoOperation from the boot line.
     */
    public void OpenRouteLEDPort() {
        try {
            clsRouteLED.openPort("COM5");
            if (RouteLEDGetBrand.equals("立皓") || RouteLEDGetBrand.equals("北圜") || RouteLEDGetBrand.equals("北圜一")) {
                clsThread.ShowRouteLED("非營運", RouteLED_Code_NoOperation);
            }
        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
        }
    }

    public void OpenRouteLEDPort_Test() {
        try {

            clsRouteLED.openPort("COM5");

        } catch (Exception ex) {
            Log.d("tony", "RouteLED error:" + ex);
        }
    }

    public void OpenStationPort() {
        try {
            clsStation.openPort("COM4");
        } catch (Exception ex) {
            Log.d("tony", "Station error:" + ex);
        }
    }

    public void OpenTpmsPort() {
        try {
            clsTPMS.openPort("COM2");
        } catch (Exception ex) {
            Log.d("tony", "TPMS error:" + ex);
        }
    }

    /**
     * Opens COM8 through clsJasslin, while InitJasslin1 opens the same port through the driver
     * itself.
     */
    public void OpenDCRPort() {
        try {
            clsJasslin.openPort("COM8");
        } catch (Exception ex) {
            Log.d("tony", "DCR error:" + ex);
        }
    }

    public void OpenDVRPort() {
        try {
            clsThread1.Open("COM1");
        } catch (Exception ex) {
            Log.d("tony", "DVR error:" + ex);
        }
    }

    /**
     * There is no try here, so a failure to open reaches the caller, unlike the other Open*Port
     * methods.
     */
    public void OpenLittleRedMachine() {
        BRsetting.openPort("COM8");
    }

    public void StopLittleRedMachine() {
        BRsetting.closePort();
    }

    /**
     * Opens serial port 5 through the platform service with 115200 baud and the other settings
     * shown, wraps its descriptor in input and output streams, and gives both to the barcode
     * reader. A failure returns false and clears isOpenPortSuccess.
     */
    private boolean InitSerialPort() {
        boolean bRet = true;
        try {
            mPFd0 = mSerialPort.openPort(5, 115200, 8, 1, 0);
            mFis0 = new FileInputStream(mPFd0.getFileDescriptor());
            mFos0 = new FileOutputStream(mPFd0.getFileDescriptor());

            clsBarCodeScan = new ClassBarCodeScan((GlobalVariable) getApplicationContext(), mFis0, mFos0);

        } catch (Exception e) {
            Log.d("tony", "device error:" + e);
            bRet = false;
            isOpenPortSuccess = false;
        }
        return bRet;
    }

    /**
     * Starts runGetMileage, which restores the odometer and then starts the per-second mileage
     * loop. It should run after LoadDeviceBoot, so that TotalMileage_Server holds the server
     * value.
     */
    public void StartMileageCalculate() {
        Thread mThread_GetMileage = new Thread(runGetMileage);
        mThread_GetMileage.start();
    }

    public void SpeedAlert() {
        mpOverSpeed.start();
    }

    /**
     * Item codes: 1 overspeed, 2 shaking, 3 FCWS system fail, 4 distance, 5 pedestrian, 6
     * collision, 7 tire pressure, 8 tire temperature, 9 tire voltage. Any other number plays
     * nothing.
     */
    public void PlayAlert(int item) {
        if (item == 1) {
            mpOverSpeed.start();
        } else if (item == 2) {
            mpOverFCWSShift.start();
        } else if (item == 3) {
            mpOverFCWSSystemFail.start();
        } else if (item == 4) {
            mpOverFCWSDistance.start();
        } else if (item == 5) {
            mpOverFCWSMan.start();
        } else if (item == 6) {
            mpOverFCWSFcw.start();
        } else if (item == 7) {
            mpOverTPMSPressure.start();
        } else if (item == 8) {
            mpOverTPMSTempature.start();
        } else if (item == 9) {
            mpOverTPMSVoltage.start();
        }
    }

    public void PlayCloseHint() {
    }

    public void PlayNoClose() {
        mpNoClose.start();
    }

    /**
     * Plays one station-name clip. Type is used as both the folder name and the file prefix, so
     * Type "E", route "12" and station "Park" give /mnt/sdcard/BMS/Stop/12/E/EPark.wav. A load
     * failure is printed, and start is still called on the player.
     */
    public void PlayStationOutE(String Type, String RouteName, String StationName) {
        mpStationOut5 = new MediaPlayer();
        try {
            mpStationOut5.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut5.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut5.start();
    }

    /**
     * Same as PlayStationOutE, but with its own player field, so a call here does not replace the
     * player that PlayStationOutE or PlayStationOutH started.
     */
    public void PlayStationOutT(String Type, String RouteName, String StationName) {
        mpStationOut6 = new MediaPlayer();
        try {
            mpStationOut6.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut6.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut6.start();
    }

    /**
     * Same as PlayStationOutE, with its own player field.
     */
    public void PlayStationOutH(String Type, String RouteName, String StationName) {
        mpStationOut7 = new MediaPlayer();
        try {
            mpStationOut7.setDataSource("/mnt/sdcard/BMS/Stop/" + RouteName + "/" + Type + "/" + Type + StationName + ".wav");
            mpStationOut7.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpStationOut7.start();
    }
	
	//斷線次數

	public void PlayStationOut(String Type,String RouteName,String StationName){
		// Arrival announcement in four clips: two script clips, the station name, and a closing
		// script clip. They start 2 s, 2 s and 2.5 s apart through Sleep, so the caller is blocked
		// about 6.5 s. The gaps are fixed and do not wait for a clip to end.
		mpStationOut1 = new MediaPlayer();
		mpStationOut2 = new MediaPlayer();
		mpStationOut3 = new MediaPlayer();
		mpStationOut4 = new MediaPlayer();
		try {
			mpStationOut1.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive01.wav");
			mpStationOut1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut1.start();
		Sleep(2000);
		try {
			mpStationOut2.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive02.wav");
			mpStationOut2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut2.start();
		Sleep(2000);
		try {
		mpStationOut3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationOut3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut3.start();
		Sleep(2500);
		try {
		mpStationOut4.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive03.wav");
		mpStationOut4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationOut4.start();
	}
	/**
	 * Same single-clip station-name pattern as PlayStationOutE, with its own player field.
	 */
	public void PlayStationInE(String Type,String RouteName,String StationName){
		mpStationIn3 = new MediaPlayer();
		try {
		mpStationIn3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn3.start();
	}
	/**
	 * Same single-clip pattern, with its own player field.
	 */
	public void PlayStationInT(String Type,String RouteName,String StationName){
		mpStationIn4 = new MediaPlayer();
		try {
		mpStationIn4.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn4.start();
	}
	/**
	 * Same single-clip pattern, with its own player field.
	 */
	public void PlayStationInH(String Type,String RouteName,String StationName){
		mpStationIn5 = new MediaPlayer();
		try {
		mpStationIn5.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn5.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn5.start();
	}
	public void PlayStationIn(String Type,String RouteName,String StationName){
		// The station name first, then the arrive04 script clip 2 s later. The caller is blocked
		// for those 2 s.
		mpStationIn1 = new MediaPlayer();
		mpStationIn2 = new MediaPlayer();
		try {
		mpStationIn1.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/"+Type+"/"+Type+StationName+".wav");
		mpStationIn1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn1.start();
		Sleep(2000);
		try {
		mpStationIn2.setDataSource("/mnt/sdcard/BMS/Common/Script/"+Type+"/"+Type+"arrive04.wav");
		mpStationIn2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mpStationIn2.start();
	}
	/**
	 * Start-of-trip announcement: opening script, route number, first stop, linking script, last
	 * stop, closing script. All six players are prepared first, then chained: when a clip
	 * completes, its listener waits 1 s and starts the next one. Only the first start happens
	 * here, so the call returns at once.
	 */
	public void PlayOpen(String RouteName,String Start,String End){
		mpOpenVoucher1 = new MediaPlayer();
		mpOpenVoucher2 = new MediaPlayer();
		mpOpenVoucher3 = new MediaPlayer();
		mpOpenVoucher4 = new MediaPlayer();
		mpOpenVoucher5 = new MediaPlayer();
		mpOpenVoucher6 = new MediaPlayer();
		try {
			mpOpenVoucher1.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup01.wav");
			mpOpenVoucher1.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Route-number clip path: route "12" gives /mnt/sdcard/BMS/Route/Number/FC/FC12路.wav.
			mpOpenVoucher2.setDataSource("/mnt/sdcard/BMS/Route/Number/FC/FC"+RouteName+"路.wav");
			mpOpenVoucher2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher3.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/FC/FC"+Start+".wav");
			mpOpenVoucher3.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher4.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup06.wav");
			mpOpenVoucher4.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher5.setDataSource("/mnt/sdcard/BMS/Stop/"+RouteName+"/FC/FC"+End+".wav");
			mpOpenVoucher5.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mpOpenVoucher6.setDataSource("/mnt/sdcard/BMS/Common/Script/FC/FCbootup14.wav");
			mpOpenVoucher6.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// each clip starts the next one a second after it finishes
		mpOpenVoucher1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher2.start();
			}
		});
		mpOpenVoucher2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher3.start();
			}
		});
		mpOpenVoucher3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher4.start();
			}
		});
		mpOpenVoucher4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher5.start();
			}
		});
		mpOpenVoucher5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Sleep(1000);
				mpOpenVoucher6.start();
			}
		});
		
		mpOpenVoucher1.start();
	}
	
	/**
	 * Sends one log message as seven form fields through GetWebService, whose base address comes
	 * from the EMMC config. It returns that reply, or null when the post fails.
	 */
	public String WebSendMsg(String DT,String BUS_NO,String BUS_Route,
			String strStation,String strService,String MSG,String strLevel){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("DT", DT));
		params.add(new BasicNameValuePair("BUS_NO", BUS_NO));
		params.add(new BasicNameValuePair("BUS_Route", BUS_Route));
		params.add(new BasicNameValuePair("strStation", strStation));
		params.add(new BasicNameValuePair("strService", strService));
		params.add(new BasicNameValuePair("MSG", MSG));
		params.add(new BasicNameValuePair("strLevel", strLevel));
		String strXML = GetWebService("Log.asmx/SendMessage",params);
		return strXML;
	}
	
	/**
	 * Builds one tire reading with a normal or abnormal flag for each value and posts it to
	 * InsertTPMS. It blocks until the service gives a non-null reply. The position fields come
	 * from clsBusStatus.
	 */
	public String WebUpdateTpmsData(String Bus_No, String GpsLocation, int Tires_Num, String ID,
            float Temperature, float Pressure, float Battery) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	// Replaces the date part with strTodayDate and keeps the clock time, e.g.
        	// strTodayDate + " 13:45:07".
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
		}
        // A trip key is sent only while a voucher is open; otherwise the key is "0".
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("BUS_NO", Bus_No));
		} else {
			params.add(new BasicNameValuePair("BUS_NO", LRMBusNo));
		}
		params.add(new BasicNameValuePair("VPK", strVPK));
		params.add(new BasicNameValuePair("TPMS_Time", strDate));
		params.add(new BasicNameValuePair("DevFail", "false"));
		params.add(new BasicNameValuePair("ID", ID));
		params.add(new BasicNameValuePair("Position", String.valueOf(Tires_Num)));
		params.add(new BasicNameValuePair("Latitude",clsBusStatus.Gps_Lat));
        params.add(new BasicNameValuePair("Longitude", clsBusStatus.Gps_Long));
        // Temperature above 85 is abnormal. Pressure outside iTPMS_PSI_Min to iTPMS_PSI_Max from
        // the boot line is abnormal, for example 95 with a minimum of 100. Battery under 2.7 is
        // abnormal. Values exactly at a limit count as normal.
        if (Temperature > 85) {
            params.add(new BasicNameValuePair("Temperature_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Temperature_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Temperature", String.valueOf(Temperature)));
        if (Pressure < clsConfig.cfgEMMC.iTPMS_PSI_Min
                || Pressure > clsConfig.cfgEMMC.iTPMS_PSI_Max) {
            params.add(new BasicNameValuePair("Pressure_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Pressure_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Pressure", String.valueOf(Pressure)));
        if (Battery < 2.7) {
            params.add(new BasicNameValuePair("Battery_Normal", "false"));
        } else {
            params.add(new BasicNameValuePair("Battery_Normal", "true"));
        }
        params.add(new BasicNameValuePair("Battery", String.valueOf(Battery)));
		String strXML = null;
		// retry until the service answers
		while (strXML == null) {
			// A request is tried only while isConnecting is 5 or less. Otherwise, and after every
			// null reply, the thread waits 20 s, so with the counter above 5 this loop waits until
			// another request resets it. "repeat" is not null, so it also ends the loop.
			if(isConnecting <=5){
				strXML = GetNewWebService("MDT_TPMS.asmx/InsertTPMS", params);
			}
			if (strXML == null) {
				SleepMain(20000);
			}
		}
		return strXML;
	}
	public String WebUpdateFcwsData(String busno, String GPSLocation, int timeIndicator,
            boolean zerospeed, boolean headwayvalid, char headwayM, boolean maintenance,
            boolean errorvalid, int errorcode, boolean ldwoff, boolean ldwleft,
            boolean ldwright, boolean pedsdz, boolean pedsfcw, boolean fcwon,
            boolean failsafe, boolean tamperalert) {
		return null;
	}
	/**
	 * Reports an FCWS device failure: DevFail is true, the sensor fields are empty, and the
	 * current position is attached. The G* fields keep the sent values for the CSV line. It sends
	 * only while isConnecting is 1 or less; otherwise, or when the reply is null, it queues the
	 * parameters in clsTS and appends the line to FCWSDataSave.txt.
	 */
	public String WebFailFcws(String Bus_No, String GpsLat, String GpsLong, String GpsLocation) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
		}
        String StrUserID = clsConfig.cfgSD.strDriID;
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (LRMDriverId.equals("")) {
			params.add(new BasicNameValuePair("emp_ID", StrUserID));
			GUSER_ID = StrUserID;
		} else {
			params.add(new BasicNameValuePair("emp_ID", LRMDriverId));
			GUSER_ID = LRMDriverId;
		}
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("bus_no", Bus_No));
			GBUS_NO = Bus_No;
		} else {
			params.add(new BasicNameValuePair("bus_no", LRMBusNo));
			GBUS_NO = LRMBusNo;
		}
		// The trip key is strBusVPKUUID while strBusVPK is still "0", and strBusVPK otherwise.
		if(strBusVPK.equals("0")){
			params.add(new BasicNameValuePair("vpk", strBusVPKUUID));
			GVPK = strBusVPKUUID;
		}else{
			params.add(new BasicNameValuePair("vpk", strBusVPK));
			GVPK = strBusVPK;
		}
		
		params.add(new BasicNameValuePair("DevFail", "true"));
		GDevFail = "true";
		params.add(new BasicNameValuePair("FCWS_DATE", strDate));
		GDate = strDate;
		params.add(new BasicNameValuePair("ZeroSpeed", ""));
		params.add(new BasicNameValuePair("HeadwayValid", ""));
		params.add(new BasicNameValuePair("HeadwayMeasurement", ""));
		params.add(new BasicNameValuePair("Maintenance", ""));
		params.add(new BasicNameValuePair("ErrorValid", ""));
		params.add(new BasicNameValuePair("ErrorCode", ""));
		params.add(new BasicNameValuePair("LDW_Off", ""));
		params.add(new BasicNameValuePair("LDW_Left", ""));
		params.add(new BasicNameValuePair("LDW_Right", ""));
		params.add(new BasicNameValuePair("Peds_DZ", ""));
		params.add(new BasicNameValuePair("Peds_FCW", ""));
		params.add(new BasicNameValuePair("FCW_ON", ""));
		params.add(new BasicNameValuePair("FailSafe", ""));
		params.add(new BasicNameValuePair("TamperAlert", ""));
        params.add(new BasicNameValuePair("latitude", clsBusStatus.Gps_Lat));
		GLat = clsBusStatus.Gps_Lat;
        params.add(new BasicNameValuePair("longitude", clsBusStatus.Gps_Long));
		GLong = clsBusStatus.Gps_Long;
        String strXML = null;
        Log.d("bmsdebug", "fcws fail");
		if (isConnecting <= 1) {
			strXML = GetNewTCWebService("MDT_FCWS.asmx/InsertFCWS", params);
			
			// A null reply also raises isConnecting here, so a request that threw in the helper
			// adds two to the counter.
			if(strXML == null){
				isConnecting++;
				ClassSaveFcws CSF = new ClassSaveFcws();
				CSF.SaveFcwsParams = params;
				clsTS.AddFcwsData(CSF);
				
				try {
					FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",true);
					// Columns: bus, driver, trip key, date and DevFail, then empty columns for the
					// sensor fields, then latitude and longitude.
					String strLog = GBUS_NO+","+GUSER_ID+","+GVPK+","+GDate+","+GDevFail+","+","+","+","+","+","+","+","+","+","+","+","+","+","+","+GLat+","+GLong+"\r\n";
					mFileWriter.write(strLog);
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}		
			}else{
				// Any non-null reply, "repeat" included, resets the counter.
				isConnecting = 0;
			}
			
		} else {
			// 網路不好,儲存資料至Buffer內
			ClassSaveFcws CSF = new ClassSaveFcws();
			CSF.SaveFcwsParams = params;
			clsTS.AddFcwsData(CSF);
			
			try {
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/FCWSDataSave.txt",true);
				String strLog = GBUS_NO+","+GUSER_ID+","+GVPK+","+GDate+","+GDevFail+","+","+","+","+","+","+","+","+","+","+","+","+","+","+","+GLat+","+GLong+"\r\n";
				mFileWriter.write(strLog);
				mFileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return strXML;
	}
	/**
	 * Reports a dead tire sensor at position tiresnum, which must be 1 to 6 because aTpmsID is
	 * read at tiresnum-1. Every value is "0" and every normal flag "false", and it retries like
	 * WebUpdateTpmsData until a reply comes.
	 */
	public String WebFailTpms(String busno, String GPSLocation, int tiresnum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hh=12,HH=24;mm:ss,月日要大寫
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date dt = new Date();
        String strDate = "";
        if (isDateCorrect) {
        	strDate = sdf.format(dt.getTime());
        }else{
        	strDate = strTodayDate+" "+sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
		}
        int iIndex=clsVaoucher.iIndex;
		String strVPK = "0";
		if(!isVoucherClose)
			strVPK = clsVaoucher.cvo[iIndex].strVPK;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (LRMBusNo.equals("")) {
			params.add(new BasicNameValuePair("BUS_NO", busno));
		} else {
			params.add(new BasicNameValuePair("BUS_NO", LRMBusNo));
		}
		params.add(new BasicNameValuePair("VPK", strVPK));
		params.add(new BasicNameValuePair("TPMS_Time", strDate));
		params.add(new BasicNameValuePair("DevFail", "true"));
		params.add(new BasicNameValuePair("ID", clsTPMS.aTpmsID[tiresnum-1]));
		params.add(new BasicNameValuePair("Position", String.valueOf(tiresnum)));
		params.add(
				new BasicNameValuePair("Latitude" ,
						clsBusStatus.Gps_Lat));
		params.add(new BasicNameValuePair("Longitude", clsBusStatus.Gps_Long));
		params.add(new BasicNameValuePair("Temperature_Normal", "false"));
		params.add(new BasicNameValuePair("Temperature", "0"));
		params.add(new BasicNameValuePair("Pressure_Normal", "false"));
		params.add(new BasicNameValuePair("Pressure", "0"));
		params.add(new BasicNameValuePair("Battery_Normal", "false"));
		params.add(new BasicNameValuePair("Battery", "0"));
		String strXML = null;
		while(strXML == null){
			Log.d("bmsdebug", "tpms fail");
			if(isConnecting <=5){
				strXML = GetNewWebService("MDT_TPMS.asmx/InsertTPMS", params);
			}
			if(strXML == null){
				SleepMain(20000);
			}
		}
		
		return strXML;
	}
	/**
	 * Fires a webhook with a GET that carries the event name, key and one value in the URL. Only
	 * spaces, < and > are escaped, so "a <b>" becomes "a%20%3cb%3e" and other reserved characters
	 * are sent unchanged. It returns the reply body, or "" after a protocol, parse or I/O failure.
	 */
	public String SendLine(String EventName,String iftttID,String strValue1){
		String strValue11 = strValue1.replace(" ", "%20");
		String strValue12 = strValue11.replace("<", "%3c");
		String strValue13 = strValue12.replace(">", "%3e");
		Log.d("bmsdebug", strValue13);
		String url = String.format("https://maker.ifttt.com/trigger/%s/with/key/%s?value1=%s", EventName,iftttID,strValue13);

	    String str = "";
	    HttpClient client = new DefaultHttpClient();
	    try{
		    HttpGet get = new HttpGet(url);
		    HttpResponse resp = client.execute(get);
		    HttpEntity entity = resp.getEntity();
		    str = EntityUtils.toString(entity);
	    } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	    return str;
	}
	
	/**
	 * POSTs the gzip-compressed query with a 20 s read timeout and a 5 s connect timeout. It
	 * returns the body on 200 ("" when there is no content), "repeat" on 500 after logging the
	 * error body, and null on any other code or on an exception, which also raises isConnecting.
	 */
	public String GetJasslinWebService(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		
		String path = "http://fleet.example:20180/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(20000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            // The gzip Content-Encoding header is set only when there are parameters, though
	            // the no-parameter branch also sends an empty gzip stream.
	            if(params != null)
	            	connection
	                    .setRequestProperty("Content-Encoding", "gzip");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	 byte[] entityBytes = getQuery(params).getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();
	            }
	            else
	            {
	            	byte[] entityBytes = "".getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();	
	        	}
	            // getResponseCode sends the request if connect() has not done so already, and
	            // waits for the reply within the read timeout.
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else {
	            	if(statusCode == 500)
	            	{
	            		is = connection.getErrorStream();
		                if (is != null) {
							String strResult=readStream(is, "UTF-8");
							Log.d("tony",  "500 stream result:"+strResult);
						}
		                // server error: the caller repeats the request
		                return "repeat";
	            	}
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	/**
	 * Form-encoded POST through the Apache client with a 5 s connect timeout. It returns the body
	 * on 200 and null otherwise, never "repeat".
	 */
	public String GetNewWebService(String strWebService, List<NameValuePair> params){
		
		String path = "http://buslink.example/KML/"+strWebService;
		HttpPost httpRequest = new HttpPost(path);
	    String strResult = null;
	    try {
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        // UrlEncodedFormEntity percent-encodes names and values, unlike the getQuery text the
	        // gzip helpers send.
	        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse httpResponse = httpClient.execute(httpRequest);
	        int iStatusCode=httpResponse.getStatusLine().getStatusCode();
	        Log.d("tony",  strWebService+":"+iStatusCode);
	    
	        if(iStatusCode==200)
	        {
	        	 strResult = EntityUtils.toString(httpResponse.getEntity());
	        	 isConnecting=0;
	        	 return strResult;
	        }
	    } catch (Exception e) {
	    	Log.d("tony",  strWebService+" Webservice error:"+e);
        	isConnecting++;
	        e.printStackTrace();
	    }
	    return null;
	}
	/**
	 * Wraps the message in a JSON object with "category" set to DvrLineCategory from the boot line
	 * and "Message" set to the text. It returns the body on 200, "repeat" on 500, and null for
	 * other codes or an exception.
	 */
	public String GetLineWebService_Json_DVR(String Json){
		 InputStream is = null;
    	 String result=null;
    	 HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/LINE/Message";
		
		 try {
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            JSONObject jsonObj=new JSONObject();
	            jsonObj.put("category",DvrLineCategory);
	            jsonObj.put("Message",Json);
	            OutputStream out = connection.getOutputStream();
	            byte[] input = jsonObj.toString().getBytes("utf-8");
	            out.write(input, 0, input.length);
            	out.close();
            	connection.connect();
         
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	            
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetLineWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetLineWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	/**
	 * Same as GetLineWebService_Json_DVR, but with the category fixed at "1".
	 */
	public String GetLineWebService_Json(String Json){
		
		 InputStream is = null;
    	 String result=null;
    	 HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/LINE/Message";
		 try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            JSONObject jsonObj=new JSONObject();
	            jsonObj.put("category","1");
	            jsonObj.put("Message",Json);
	            OutputStream out = connection.getOutputStream();
	            byte[] input = jsonObj.toString().getBytes("utf-8");
	            out.write(input, 0, input.length);
            	out.close();
            	connection.connect();
         
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	            
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetLineWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetLineWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	/**
	 * Posts the given JSON text unchanged, as UTF-8, to the electric-bus status service. It
	 * follows the same return rules as the LINE helpers.
	 */
	public String GetCanWebService_Json(String Json){
		 InputStream is = null;
   	 	 String result=null;
   	 	HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/ElectricBus/Statuses";
		 try {
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            OutputStream out = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
     		           new OutputStreamWriter(out, "UTF-8"));
 	            writer.write(Json);
 	            writer.flush();
   		        writer.close();
   		        out.close();
	            connection.connect();	            
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetCanWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetCanWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	/**
	 * Uncompressed POST of the getQuery text with 5 s timeouts to a separate host. It returns the
	 * body on 200, "repeat" on 500, and null otherwise.
	 */
	public String GetCanWebService_New(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		String path = "http://telemetry.example:1111/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	
 	            OutputStream out = connection.getOutputStream();
 	           BufferedWriter writer = new BufferedWriter(
     		new OutputStreamWriter(out, "UTF-8"));
 	           
			      	     writer.write(getQuery(params));
			      	     writer.flush();
			      	     writer.close();
			      	     out.close();
			      	     connection.connect();
		            Log.d("tony",  "No GZIP length:"+out.toString().length());
		            
	            }
	            else
	            {
	            	OutputStream out = connection.getOutputStream();
	 	           BufferedWriter writer = new BufferedWriter(
	     		new OutputStreamWriter(out, "UTF-8"));
	            	writer.write("");
	            	writer.flush();
	            	writer.close();
	            	out.close();
		            connection.connect();	
	        	}
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	/**
	 * Same protocol and return rules as GetJasslinWebService, but with a 5 s read timeout.
	 */
	public String GetCanWebService(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		
		String path = "http://fleet.example:20180/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            if(params != null)
	            	connection
	                    .setRequestProperty("Content-Encoding", "gzip");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	 byte[] entityBytes = getQuery(params).getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();
	            }
	            else
	            {
	            	byte[] entityBytes = "".getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();	
	        	}
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else {
	            	if(statusCode == 500)
	            	{
	            		is = connection.getErrorStream();
		                if (is != null) {
							String strResult=readStream(is, "UTF-8");
							Log.d("tony",  "500 stream result:"+strResult);
						}
		                // server error: the caller repeats the request
		                return "repeat";
	            	}
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	
	/**
	 * Gzip POST with 5 s timeouts. It returns the body on 200 ("" with no content), "repeat" on
	 * 500, and null for any other code or an exception. Only the exception path raises
	 * isConnecting; a 404 leaves the counter as it was.
	 */
	public String GetNewTCWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
	    	con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{	
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();          
			}	
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}	
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	/**
	 * Same as GetNewTCWebService, but it also stores the HTTP status in CheckInStatusCode. A
	 * caller can then tell a rejected request from a network error, since an exception leaves the
	 * previous code in place.
	 */
	public String GetCheckInWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}
	    	con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
							
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			CheckInStatusCode = con.getResponseCode(); // 記錄狀態碼
			
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	/**
	 * Same as GetCheckInWebService, but it stores the status in OpenStatusCode.
	 */
	public String GetOpenWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
					
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			OpenStatusCode = con.getResponseCode(); // 記錄狀態碼
						
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	
	/**
	 * Same as GetOpenWebService, but it stores the status in CloseStatusCode and allows 20 s for
	 * the reply.
	 */
	public String GetCloseWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(20000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
							
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			CloseStatusCode = con.getResponseCode(); // 記錄狀態碼
			
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	/**
	 * Form-encoded POST with a 5 s connect timeout. It returns the body on 200 and null otherwise,
	 * including on 500.
	 */
	public String GetBE168WebService(String strWebService, List<NameValuePair> latLng) 
	{
		String urlTT = "http://tracking-server.example:20181/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  // 連線逾時5秒
	    	httpRequest.setEntity(new UrlEncodedFormEntity(latLng, HTTP.UTF_8));
	    	
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else 
	        {
	            return null;
	        }
	    }

	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}
	
	/**
	 * POST without a body, with 5 s to connect and 20 s to answer. It returns the body on 200 and
	 * null otherwise.
	 */
	public String GetMonitoringWebService(String strWebService)
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	    	HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 回應逾時20秒
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else 
	        {
	            return null;
	        }
	    }
	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}
	
	/**
	 * Uncompressed POST of the getQuery text. A 500 returns "repeat" without reading the error
	 * body.
	 */
	public String GetMonitoringWebService_New(String strWebService, List<NameValuePair> jsonLst) 
	{	
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{	
	    		OutputStream out = con.getOutputStream();
	    		// 以UTF-8寫出參數
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.write(getQuery(jsonLst)); // 寫入資料
				writer.flush();
				writer.close();
				out.close(); // 關閉
				con.connect();
			}	
			else
			{   // 沒有參數時送出空字串
	    		OutputStream out = con.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.write(""); // 寫入資料
				writer.flush();
				writer.close();
				out.close(); // 關閉
				con.connect();
			}	
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	/**
	 * Form-encoded POST with a 5 s connect timeout. It returns the body on 200, "repeat" on 500,
	 * and null otherwise.
	 */
	public String GetGPSWebService(String strWebService, List<NameValuePair> latLng) 
	{
		String urlTT = "http://map-server.example/KML/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  // 連線逾時5秒
	    	httpRequest.setEntity(new UrlEncodedFormEntity(latLng, HTTP.UTF_8));
	    	
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else
	        {
	        	// 500時要求重傳
	            if (StatusCode == 500)
	            {
	            	return "repeat";
	            }  	
	            return null;
	        }
	    }
	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}


    // Posts the gzip-compressed query; returns the body on 200, "" if it is missing, "repeat" on 500, null otherwise
    public String GetPTXWebService(String strWebService,List<NameValuePair> params)
    {

        // An exception raises isConnecting, and a reply with a body resets it to 0. A 200 without
        // content returns "" and leaves the counter unchanged.
        String strUrl = "http://fleet-alpha.example:20187/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());

                os.write(outputBytes);
                os.flush();
                os.close();

                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }

    public String GetGPSTCWebService(String strWebService,List<NameValuePair> params)
    {

        // Same protocol and return rules as GetPTXWebService, on another host.
        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }


    // Same as GetGPSTCWebService, but posts the query uncompressed
    public String GetGPSTCWebService_New(String strWebService,List<NameValuePair> params)
    {

        // An exception raises isConnecting. A 500 returns "repeat" without reading the error body.
        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";

        try {
            url = new URL(strUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {

                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                String temp = getQuery(params);
                writer.write(temp);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                Log.d("bms_log","No GZIP length:"+os.toString().length());
            } else {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write("");
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                return "repeat";
            }
            else{
                return null;
            }
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }

    // convert InputStream to String
    public String readStream(InputStream is,String str) {
        // Copies the whole stream in 1024-byte chunks and decodes it with the named charset; it
        // closes the stream itself. An I/O error, including an unknown charset name, prints and
        // returns null. Any other exception, such as a null stream, returns null silently.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        int i = 0;
        byte[] buffer = new byte[1024];
        String output = null;
        int length = 0;

        try {
            while((i = is.read(buffer)) != -1)
            {
                bo.write(buffer, 0, i);
                length+=i;
            }

            is.close();
            bo.close();
            output = new String(bo.toByteArray(),str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            return null;
        }

        return output;
    }

    /**
     * Joins the pairs as name=value with & in list order, without percent-encoding, so [(bus_no,
     * 12), (mileage, 0.5)] gives "bus_no=12&mileage=0.5". An empty list gives "", and an
     * exception, such as from a null list, also gives "".
     */
    private String getQuery(List<NameValuePair> params) {
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");


                result.append(pair.getName());
                result.append("=");
                result.append(pair.getValue());
            }
            Log.d("bms_log", "result.toString:"+result.toString());

        }catch (Exception e){
            return "";
        }
        return result.toString();
    }

    /**
     * Used by both mileage senders, with the same gzip protocol and return rules as
     * GetPTXWebService. runSendMileage treats a null return as a failed post and queues the
     * record.
     */
    public String GetMileageTCWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }


    /**
     * Same protocol and return rules as GetMileageTCWebService.
     */
    public String GetLRMWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }
	
	
	public void Tone(){
	}
	public void Tone_TPMS(){
	}


	/**
	 * The callbacks of the devices whose drivers the Init* methods build with this object as their
	 * Context. Each runs on the main thread and keeps the device's last values here.
	 */
	// one OBD reply; a frame that fails its check ("false") changes nothing
	@Override
    public void onDataCallback(byte[] btRev, String strReceive) {
		try {
			if (obd2Data.processPGNData(btRev, strReceive).equals("false"))
				return;
			// A frame that passed the driver's check marks the OBD adapter as present.
			isHaveOBD = true;
			OBDEngineSpeed = String.valueOf(obd2Data.getEngineSpeed());
			dOBDTripDistance = obd2Data.getTripDistance();
			OBDTripDistance = String.valueOf(dOBDTripDistance);
			// A reported total of 0 leaves the previous odometer text in place.
			if (obd2Data.getTotalDistance() > 0)
				OBDTotalKM = String.valueOf(obd2Data.getTotalDistance());
			OBDVehicleSpeed = String.valueOf(obd2Data.getVehicleSpeed());
		} catch (Exception e) {
			Log.d("obd", "OBD data error:" + e);
		}
    }

	// 小紅機: the driver and bus it logs in, passengers and fares of its last record
	@Override
    public void onBRDataReceived(LittleRedMachineData member) {
		// Once LRMDriverId and LRMBusNo are non-empty, the mileage, TPMS and FCWS uploads send
		// them in place of the configured driver and bus.
		LRMDriverId = member.DriverId;
		LRMBusNo = member.BusNo;
		LRMInBusNum = member.InBusNum;
		LRMMoney = member.Money;
		LRMSocialWelfareMoney = member.SocialWelfareMoney;
		LRMTokenMoney = member.TokenMoney;
		LRMTicketMoney = member.TicketMoney;
    }

	// DCR frame: speed (km/h) and engine speed for the speed source, mileage and alarms
	@Override
	public void rawdatacalldack(byte[] DataBody) {
		// Only frames the driver accepts change anything. Setting isJasslinOn moves
		// runMileageCalculate from the GPS speed to this DCR speed.
		if (jasslin.inputJasslinData(DataBody)) {
			isJasslinOn = true;
			clsJasslin.NowSpeed = jasslin.getSpeed();
			// The int copies truncate, so 45.8 km/h becomes 45, and tGPS receives the same whole
			// number.
			clsJasslin.iSpeed = clsJasslin.iSpeed1 = (int) jasslin.getSpeed();
			clsJasslin.engine_speed = String.valueOf(jasslin.getRPM());
			tGPS.iIntSpeed_DCR = clsJasslin.iSpeed;
			clsJasslin.ReadDCRData();
			// The driver's buffer is cleared after ReadDCRData has used the frame.
			jasslin.clearJasslinButtomOrignalData();
		}
	}

	// 疲勞駕駛 (DMS): called with each decoded frame that reports something, so the device is on
	@Override
	public void dmscallback(byte[] data) {
		isDMSOn = true;
	}

	// 盲點 (BSB): called only for an alarm frame, so the device is on
	@Override
	public void bsbcallback(byte[] data) {
		isBSBOn = true;
	}

	// the temperature sensor is the outside temperature of the CAN-bus report
	@Override
	public void THdata(byte[] bytedata) {
		CanOutsideT = THsetting.getTemperature();
	}

	// 票證機 (validator) frame: counts, fare total and shift state; a value the device lacks ("") keeps the last
	@Override
	public void rawdata(byte[] data) {
		// A frame that fails decoding changes nothing. A decoded frame marks the validator as
		// present.
		if (!validator.decode(data))
			return;
		isMitacOn = true;
		MitacGetEntryAdultCount = Mitac(validator.getEntry_Adult_Count(), MitacGetEntryAdultCount);
		MitacGetEntryStudentCount = Mitac(validator.getEntry_Student_Count(), MitacGetEntryStudentCount);
		MitacGetEntryConcessionCount = Mitac(validator.getEntry_Concession_Count(), MitacGetEntryConcessionCount);
		MitacGetExitAdultCount = Mitac(validator.getExit_Adult_Count(), MitacGetExitAdultCount);
		MitacGetExitStudentCount = Mitac(validator.getExit_Student_Count(), MitacGetExitStudentCount);
		MitacGetExitConcessionCount = Mitac(validator.getExit_Concession_Count(), MitacGetExitConcessionCount);
		MitacTotalMoney = Mitac(validator.getTotal_txn_amount(), MitacTotalMoney);
		MitacGetShiftErrorCode = Mitac(validator.getShift_ErrorCode(), MitacGetShiftErrorCode);
		MitacGetShiftResult = Mitac(validator.getShift_Result(), MitacGetShiftResult);
		MitacGetShiftStatus = Mitac(validator.getShift_Status(), MitacGetShiftStatus);
	}

	/**
	 * Keeps the old value when the device reports "": ("", "12") gives "12", and ("13", "12")
	 * gives "13".
	 */
	private static String Mitac(String strNew, String strOld) {
		return strNew.equals("") ? strOld : strNew;
	}

	// 路線顯示器 (route LED): "00" after each write; the 全方衛二 sign returns its code
	@Override
	public void getdata(String msg) {
		Log.d("RouteLED", "getdata:" + msg);
	}
	
	
    /**
     * Form POST to the configured service base plus the action name, with a 3 s connect timeout.
     * It returns the body on 200 and null otherwise, never "repeat".
     */
    public String GetWebService(String webServiceAction, List<NameValuePair> rawParams) {

        String method = clsConfig.cfgEMMC.strWebService + webServiceAction ;
        HttpPost httpRequest = new HttpPost(method);					

        try{
        	HttpParams httpParameters = new BasicHttpParams() ;
        	HttpConnectionParams.setConnectionTimeout(httpParameters, 3000) ;
        	
            httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String webResult = EntityUtils.toString(httpResponse.getEntity());
            	isConnecting = 0;
                return webResult;
            } else {
                return null;
            }
        }catch(Exception e){
        	Log.d("devlog","Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
        }
	}
    
    
// #########################################################################################################

    public String GetFuelWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	// Gzip POST with a 20 s read timeout. It returns the body on 200, "" when there is no
    	// content, "repeat" on 500, and null otherwise. The final return null is reached for codes
    	// other than 200 and 500.
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;  
    	
    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(20000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        
    	        strResult = readStream(inputStream, "UTF-8") ;

    	        return strResult;
    	        
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }

    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
	} 
	/**
	 * Same as GetFuelWebService, but with a 5 s read timeout.
	 */
	public String GetOBDTCWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;   
    	
    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(5000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;    	    
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        
    	        strResult = readStream(inputStream, "UTF-8") ;

    	        return strResult;
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }

    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
	} 
    /**
     * Form POST with a 5 s connect timeout. It returns the body on 200, "repeat" on 500, and null
     * for other codes or an exception.
     */
    public String GetOBDWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://bus-portal.example/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ;
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		} else if(iStatusCode == 500){
    			return "repeat";
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;    	
    }  
    /**
     * Same protocol and return rules as GetOBDTCWebService.
     */
    public String GetTPMSTCWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;    	

    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(5000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;    	    
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        strResult = readStream(inputStream, "UTF-8") ;
    	        return strResult;
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }
    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
    }
	/**
	 * Same protocol and return rules as GetOBDWebService.
	 */
	public String GetTPMSWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://bus-portal.example/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ; 
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		} else if(iStatusCode == 500){
    			return "repeat";
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;    	
    } 
    /**
     * Form POST with a 5 s connect timeout. It returns the body on 200 and null for every other
     * code, 500 included.
     */
    public String GetNecWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://203.0.113.120/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ; 
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;		
    }
    /**
     * Form POST on a client with no timeouts set here. It returns the body on 200 and null
     * otherwise.
     */
    public String GetWebServiceFCWS(String webServiceAction, List<NameValuePair> rawParams) {
        String method = "http://telematics.example/KML/" + webServiceAction ;
        
        HttpPost httpRequest = new HttpPost(method);
        
        try{
            httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String webResult = EntityUtils.toString(httpResponse.getEntity());
            	isConnecting = 0;
                return webResult;
            } else {
            	return null;
            }
        }catch(Exception e){
        	Log.d("devlog","fcws http:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
        }	
	}
    
    /**
     * Parses the text as UTF-8 XML and returns its root element, or null when parsing fails. A
     * null strXML also ends in null, because the parser then receives no stream and throws inside
     * the second try.
     */
    public Element GetXML(String strXML) {
		ByteArrayInputStream inputstream = null;		
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null; 
		Element element = null ;
						
    	try {								
    		inputstream = new ByteArrayInputStream(strXML.getBytes("UTF-8"));
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}  
        
	    try {
	    	factory = DocumentBuilderFactory.newInstance();			    	
			builder = factory.newDocumentBuilder();
			
			Document document = builder.parse(inputstream) ;
			element = document.getDocumentElement() ;
		} catch (Exception e) {
			e.printStackTrace();
		}  	    
		
		return element ;  
    	
    }

    /**
     * Closes the barcode descriptor and the FCWS and TPMS descriptors through the serial-port
     * service.
     */
    public void closePort() {
    	mSerialPort.close(mPFd0);
    	mSerialPort.close(PFD_FCWS);
    	mSerialPort.close(PFD_TPMS);
    }
   
	  
// ########################################################################################################

	private class SaveMileageLogThread extends Thread {
		String str_write ;
		
		SaveMileageLogThread(String str) {
			
			str_write = str ;
		}
		
		/**
		 * Appends one timestamped line to CheckRestup/yyyyMMdd.txt, one file per GMT+8 day, then
		 * asks the system to sync. A write failure is only logged.
		 */
		public void run() {
			sdf_CheckRestupFile = new SimpleDateFormat("yyyyMMdd") ;
			sdf_CheckRestupFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt_CheckRestupFile = new Date() ;
			strDate_CheckRestupFile = sdf_CheckRestupFile.format(dt_CheckRestupFile.getTime()) ; 
			
			sdf_CheckRestup = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
			sdf_CheckRestup.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt_CheckRestup = new Date() ;
			strDate_CheckRestup = sdf_CheckRestup.format(dt_CheckRestup.getTime()) ; 
			
			try {
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CheckRestup/" + strDate_CheckRestupFile + ".txt", true) ;
				mFileWriter.write(strDate_CheckRestup + " " + str_write + "\r\n") ;
				mFileWriter.close();
				
				sdMileageLog = Runtime.getRuntime().exec("sync") ;
			} catch (IOException e) {
				e.printStackTrace() ;
				Log.d("devlog","SaveMileageLog error:" + e) ;
			}			
		};
	}

	
	//GPS
	
	
	private class lfunGPRMCThread extends Thread {
        String strNmea;

        lfunGPRMCThread(String strNmeaGPRMC) {
        	strNmea =strNmeaGPRMC ;
        }

		/**
		 * Parses one RMC sentence into tGPS's *_Temp fields and clsBusStatus, then starts
		 * runUpdateGPRMC to publish them. After the tag come time, status, latitude, N/S,
		 * longitude, E/W, speed in knots, course and date, each cut out between successive commas.
		 * A missing comma makes substring throw, and the catch drops the sentence.
		 */
		public void run(){
	        try
	        {	        	
	        	Log.d("gpstest", "Nmea GPRMC Start");	   				            					        	
                //分离数据
            	double dd;
            	String NmeaTT,NmeaStatus,NmeaLati,NmeaLatiD,NmeaLong,NmeaLongD,NmeaSpeed,NmeaDirection,NmeaDD;
            	String[] nmeaSplit = strNmea.split(","); //分开字符串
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
						// Builds yyMMddHH from the UTC date (ddmmyy) and hour, then reformats it
						// at GMT+8, so hour 20 UTC becomes hour 04 of the next day, with month and
						// year rolling over when needed. Minutes and seconds are copied unchanged.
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
	    				// If that conversion fails, the raw UTC date and time are used.
	    				tGPS.uYear_Canbus=Short.parseShort(NmeaDD.substring(4, 6));		
			        	tGPS.uMonth_Canbus=Byte.valueOf(NmeaDD.substring(2, 4));
			        	tGPS.uDay_Canbus=Byte.valueOf(NmeaDD.substring(0, 2));
			        	tGPS.uHour_Canbus=Byte.valueOf(NmeaTT.substring(0, 2));
			        	tGPS.uMinute_Canbus=Byte.valueOf(NmeaTT.substring(2, 4));
			        	tGPS.uSecond_Canbus=Byte.valueOf(NmeaTT.substring(4, 6));
	    			}
				}
			
				// These *_Temp date and time values stay in UTC, unlike the CAN-bus copies above.
				tGPS.uYear_Temp=Short.parseShort(NmeaDD.substring(4, 6));		
	        	tGPS.uMonth_Temp=Byte.valueOf(NmeaDD.substring(2, 4));
	        	tGPS.uDay_Temp=Byte.valueOf(NmeaDD.substring(0, 2));
	        	tGPS.uHour_Temp=Byte.valueOf(NmeaTT.substring(0, 2));
	        	tGPS.uMinute_Temp=Byte.valueOf(NmeaTT.substring(2, 4));
	        	tGPS.uSecond_Temp=Byte.valueOf(NmeaTT.substring(4, 6));
	        	if(!clsBusStatus.Gps_FixedStatus.equals(NmeaStatus))				
	        		clsBusStatus.Gps_FixedStatus=NmeaStatus;
				// Status 'A' is a valid fix. Any other status skips the position work and sets
				// GpsStatus_Temp to 0 below.
				tGPS.GpsStatus_Temp=NmeaStatus.charAt(0);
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
					dd=Double.valueOf(s5+"."+s6);					
					float fLongitude = Float.parseFloat(nmeaSplit[5]);
					int iLongTmp = (int) fLongitude / 100;
					// The previous position moves to the *_Front fields before the new one is
					// stored.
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
					
					// Values above 65530 left over in the fractional-minute fields are divided by
					// ten; the new values are computed further down.
					if(tGPS.Long_Miao_Temp>65530)					
						tGPS.Long_Miao_Temp=tGPS.Long_Miao_Temp/10;	
					if(tGPS.Lati_Miao_Temp>65530)						
						tGPS.Lati_Miao_Temp=tGPS.Lati_Miao_Temp/10;
					
					if(OpenCanbusPlatform){
						tGPS.CanbusGPS(clsBusStatus.Gps_Lat, clsBusStatus.Gps_Long);
					}
										
					// Replaces the 'A' with 1, so GpsStatus_Temp ends as 1 for a valid fix and 0
					// otherwise.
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
		        		// Knots to km/h: multiply by 1.852 and round down, so 10.0 knots gives
		        		// 18.52 and then 18.
		        		double d1 = Double.parseDouble(NmeaSpeed)* 1.852;
		        		tGPS.iIntSpeed_Temp=(int)Math.floor(d1);
			        	clsBusStatus.Gps_Speed=(int)Math.floor(d1);
		        	}
		        	
		        	String gps_Lati = clsBusStatus.Gps_Lat;
		        	String gps_Long = clsBusStatus.Gps_Long;
		        	Log.d("gpstest", "Nmea GPS:"+gps_Lati+","+gps_Long);
		        	double lat_a = Double.parseDouble(gps_Lati);
		        	double lng_a = Double.parseDouble(gps_Long);
		        	//long: whole degrees, whole minutes, then four decimals of the minutes
		        	tGPS.Long_Du_Temp=(short)(int)lng_a;
		        	// substring(4) expects three integer digits in the formatted longitude. For
		        	// 121.5625000, 0.5625 × 60 = 33.75, so the minutes are 33 and the fraction
		        	// "75" becomes 0.75 × 10000 = 7500.
		        	String str = "0."+gps_Long.substring(4);
		        	double d11 = Double.parseDouble(str)*60;
		        	tGPS.Long_Fen_Temp=(short)(int)d11;
		        	str = String.valueOf(d11);
		        	int i1 = str.indexOf(".");
		        	str = str.substring(i1+1);
		        	i1 = str.length();
		        	double dMiao;
		        	double dMiao1;
		        	// More than four fraction digits are cut to four, not rounded.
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
		        	// The latitude text has two integer digits, so substring(3) takes its
		        	// decimals. For 24.5000000 this gives 30.0 minutes, so the minutes are 30 and
		        	// the fraction 0.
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
	        	
	        	// The copy runs whether or not the fix was valid; only the status value tells the
	        	// two cases apart.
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
}

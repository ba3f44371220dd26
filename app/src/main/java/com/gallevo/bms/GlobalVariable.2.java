package com.gallevo.bms;

import android.app.Application;
import android.net.NetworkInfo;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Android creates one instance of this class per process, before any activity, and the rest of the
 * app reads and writes every field below directly. Nothing here is saved, so after a process
 * restart each value goes back to the initializer on its own line.
 */
public class GlobalVariable extends Application implements 
LittleRedMachineIF, OBD2DataIF{
	public boolean DeviceHaveBrand16 = false;
	public boolean DeviceHaveBrand17 = false;
	public boolean DeviceHaveBrand18 = false;
	public boolean DeviceHaveBrand19 = false;
	public boolean DeviceHaveBrand20 = false;
	public boolean DeviceHaveBrand21 = false;
	public boolean DeviceHaveBrand22 = false;
	public boolean DeviceHaveBrand23 = false;
	public boolean DeviceHaveBrand24 = false;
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
	/**
	 * The data-cleanup flags from here down start true, while isCanLoadGPS, isCanDeleteGPS,
	 * isCanLoadFCWS and isCanDeleteFCWS start false.
	 */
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
	/**
	 * Starts at -1, which cannot serve as an array index until a position is stored.
	 */
	public int TPMSSettingPos = -1;
	
	/**
	 * TPMSMode and DCRMode are text. A mode is matched as a string such as "1", never as the int
	 * 1.
	 */
	public String TPMSMode = "2";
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
	/**
	 * The VPK, time, route, driver and mileage values in this block default to the text "0", not
	 * to numbers.
	 */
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
	/**
	 * These flags are the text "false", not booleans, so they are compared as strings.
	 * Boolean.parseBoolean reads any text other than "true" (ignoring case) as false.
	 */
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
	
	/**
	 * The default of 3 is the "not received" code from the comment. The three isHavePlatformHint
	 * flags also start false.
	 */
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
	/**
	 * Java bytes are signed, so a sequence or info value above 127 reads back negative. 0xC8 is
	 * stored as -56, and masking with 0xFF gives 200 again. This applies to all twelve byte fields
	 * that follow.
	 */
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
	/**
	 * LRMTotalMoney and LRMTotalNum1 are ints, while the LRM counts and amounts above are text
	 * defaulting to "0". The two forms are separate fields, and setting one does not change the
	 * other.
	 */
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
	 * These OBD values start as text. The numeric ones start as "0.0" and the rest as the
	 * four-letter string "null", which is not a Java null. A check for "no reading" has to use
	 * equals("null").
	 */
	public String OBDTotalKM = "0.0";//總公里數
	public String OBDTotalKM1 = "0.0";//總公里數
	public String OBDEngineSpeed = "null";//引擎轉速
	public String OBDFanSpeed = "null";//風扇轉速
	public String OBDTripDistance = "0.0";//上次重設後的里程數
	public String OBDTripDistance_Front = "0.0";//上次重設後的里程數
	/**
	 * These doubles are separate fields from the matching strings above. Assigning one never
	 * changes the other, so the two can differ unless both are set.
	 */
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
	 * These three are ints starting at 10, not booleans, despite the is prefix and the FALSE in
	 * their comments. isConnecting_SocketNoAck1 starts at 0.
	 */
	public int isConnecting = 10;//沒網路時為FALSE
	public int isConnecting_ForSocket = 10;//沒網路但GPRS可使用時為FALSE
	public int isConnecting_SocketNoAck = 10;//socket無回應時為FALSE
	public int isConnecting_SocketNoAck1 = 0;//紀錄沒回應的包數
	public int iStationIndex_CheckBE168File = -1;//判斷目前是否到站用
	/**
	 * Starts at -1, as do iStationIndex_CheckBE168File, iStationETCIndex and NowStationIndex.
	 * Using -1 as an array index throws ArrayIndexOutOfBoundsException, so a real index must be
	 * stored before these are used as one.
	 */
	public int iStationIndex = -1;//用站序來出現站
	public int iStationETCIndex = -1;//是否即將要AnnounceTimer 原本用於ETC代碼96~98固定秒數回報(現在固定15秒了)(用於儲存72 F8觸發目前的站序)
	public int iStationETCIndex1 = 0;//是否即將要AnnounceTimer 原本用於ETC代碼96~98固定秒數回報(現在固定15秒了)(用於判斷車門是否開啟並持續一段時間)
	public int iStationMiddleIndex = 0;
	public int iStationTemp = 0;//暫時提供STC 4個字元，供發票機使用
	public int NowStationIndex = -1;//目前站序
	public int PauseNum = 0;//紀錄暫停次數
	public int iStationCount = 0;//終端總站數
	public int iStationMiddleCount = 0;//iStationMiddleIndex count(賣票時算實際幾個中間站用的) ex:0~2 = 3 count one more add 1 when jump station
	/**
	 * This is a char, not an int. '0' has the numeric value 48, so int arithmetic or comparison
	 * sees 48, not 0.
	 */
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
	 * Null until assigned, as are SystemDate and info below. Dereferencing any of them before that
	 * throws NullPointerException.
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
	/**
	 * Fixed capacity of 100, and every slot starts as null. Reading a slot that was never filled
	 * gets null, and an index of 100 or more throws ArrayIndexOutOfBoundsException.
	 */
	public String[] SDCardDriverID =  new String[100];//SD卡司機代號
	public String[] SDCardDriverName =  new String[100];//SD卡司機姓名
	public int iSDCardIMSICount = 0;//SDCardIMSI數
	/**
	 * The IMSI arrays have the same capacity of 100, start as null in the same way, and have the
	 * same upper bound on the index.
	 */
	public String[] SDCardDriverID_IMSI = new String[100];//SDCardIMSI對應司機ID
	public String[] SDCardIMSI = new String[100];//SDCardIMSI
	public String[] SDCardIMEI = new String[100];//SDCardIMEI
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
	/**
	 * Always prints three decimals and at least one digit before the point: 1.5 prints "1.500" and
	 * 12.3456 prints "12.346". The pattern-only constructor takes the default locale's symbols, so
	 * on some devices the decimal separator is a comma, and text parsed back must allow for that.
	 */
	public DecimalFormat Distancedf = new DecimalFormat("0.000");//Mileage小數位數
	/**
	 * Prints two decimals with no grouping separator and at least one integer digit: 0.5 prints
	 * "0.50" and 12345.678 prints "12345.68". A DecimalFormat keeps internal state while
	 * formatting, so using one instance from two threads at once needs outside locking.
	 */
	public DecimalFormat df1 = new DecimalFormat("###0.00");//通用小數點第2位
	public boolean isRunningMileageCalculate = false;//是否計算里程資料中
	public boolean isMileageCalculateNoNet = false;//計算里程時Device是否沒網路但可計算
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
	/**
	 * 600 seconds is 10 minutes.
	 */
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
	/**
	 * With the 2-second step in the comment, the default of 5 spans 0 to 10 seconds.
	 */
	public int iOverSpeedCount = 5;//(0~iOverSpeedCount)=(0~iOverSpeedCount)*2sec
	/**
	 * 60 seconds is one minute.
	 */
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
	
	/**
	 * Like the OBD values, this starts as the text "null". Each FCWS alert below keeps four
	 * values: a counter starting at 0, a continue flag starting true, a count limit, and a period
	 * in seconds.
	 */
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
	/**
	 * 300 seconds is 5 minutes, the same period as FCWSShiftSec below.
	 */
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
	/**
	 * The defaults give a band from 100 to 150. The two limits are independent ints, so a minimum
	 * set above the maximum leaves no value inside both.
	 */
	public int iLimitMaxPressure = 150;//最高壓力
	public int iLimitMinPressure = 100;//最底壓力
	public int iTPMSPressureCount = 5;//TPMS壓力滿多少次後發動FCWS計數
	public int TPMSPressureSec = 5;//TPMS壓力滿機制秒數
	
	public boolean isTPMSTempatureContinue = true;//溫度是否持續
	public int iLimitTempature = 85;//最高體度
	public int iTPMSTempatureCount = 5;//TPMS溫度滿多少次後發動FCWS計數
	public int TPMSTempatureSec = 5;//TPMS溫度滿機制秒數
	
	public boolean isTPMSBatteryVoltageContinue = true;//電壓是否持續
	/**
	 * Despite the i prefix this is a float. 2.7f is not exactly 2.7; widened to double it is about
	 * 2.7000000477, so a double reading of exactly 2.7 compares as below this limit.
	 */
	public float iLimitBatteryVoltage = 2.7f;//最底電壓
	public int iTPMSBatteryVoltageCount = 5;//TPMS電壓滿多少次後發動FCWS計數
	public int TPMSBatteryVoltageSec = 5;//TPMS電壓滿機制秒數

	/**
	 * Each TPMS warning has a plain value and a value with suffix 1, both starting as the text
	 * "null". The matching time fields start at 0, and the position fields start empty.
	 */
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
	/**
	 * The two-bit states in the ID layout above are written in binary, so '10' is 2 and '11' is 3.
	 * Take an ID whose low five bits are 01101 (13): 13 & 0x3 gives battery state 1 (low battery),
	 * and (13 >> 2) & 0x7 gives tire position 3.
	 */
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
}

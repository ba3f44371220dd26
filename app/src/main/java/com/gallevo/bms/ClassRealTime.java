package com.gallevo.bms;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds live state: one long and one list for each FCWS, TPMS and OBD stream, plus date fields and
 * thread handles.
 */
public class ClassRealTime {

	private int PlayItem;

	private int RecordItem;
	/**
	 * Each sec field pairs by name with the listOf field that has the same suffix below.
	 */
	private long secFCWSHeadway;
	private long secFCWSFcw;
	private long secFCWSMan;
	private long secFCWSShift;
	private long secFCWSSystemFail;
	private long secFCWSSystemTimeOut;

	private long secTPMSPressure1;
	private long secTPMSPressure2;
	private long secTPMSPressure3;
	private long secTPMSPressure4;
	private long secTPMSPressure5;
	private long secTPMSPressure6;

	private long secTPMSTempature1;
	private long secTPMSTempature2;
	private long secTPMSTempature3;
	private long secTPMSTempature4;
	private long secTPMSTempature5;
	private long secTPMSTempature6;

	private long secTPMSBatteryVoltage1;
	private long secTPMSBatteryVoltage2;
	private long secTPMSBatteryVoltage3;
	private long secTPMSBatteryVoltage4;
	private long secTPMSBatteryVoltage5;
	private long secTPMSBatteryVoltage6;

	private long secOBDSaveOil;

	/**
	 * These lists are public and created empty with the object, so callers can add to them right
	 * away. ArrayList has no locking, so several threads using one list at the same time need
	 * outside synchronization.
	 */
	public List<ClassSpeedData> listOfSpeed = new ArrayList<ClassSpeedData>();
	public List<ClassSpeedData1> listOfSpeed1 = new ArrayList<ClassSpeedData1>();
	public List<ClassFcwsData> listOfFCWSHeadway = new ArrayList<ClassFcwsData>();// 前车碰撞
	public List<ClassFcwsData> listOfFCWSFcw = new ArrayList<ClassFcwsData>();// 前车碰撞
	public List<ClassFcwsData> listOfFCWSMan = new ArrayList<ClassFcwsData>();// 行人碰撞
	public List<ClassFcwsData> listOfFCWSShift = new ArrayList<ClassFcwsData>();// 车道偏移
	public List<ClassFcwsData> listOfFCWSSystemFail = new ArrayList<ClassFcwsData>();// 系统故障
	public List<ClassFcwsData> listOfFCWSSystemTimeOut = new ArrayList<ClassFcwsData>();// 系统超时

	/**
	 * Tire positions run 1 to 6. Pressure, temperature and battery voltage each keep one list per
	 * position, matching the numbered sec fields above.
	 */
	public List<ClassTpmsData> listOfTPMSPressure1 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure2 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure3 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure4 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure5 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure6 = new ArrayList<ClassTpmsData>();// 胎压

	public List<ClassTpmsData> listOfTPMSTempature1 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature2 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature3 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature4 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature5 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature6 = new ArrayList<ClassTpmsData>();// 胎温

	public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage2 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage3 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage4 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage5 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<ClassTpmsData>();// 电池电压

	public List<ClassOBDData> listOfOBDSaveOil = new ArrayList<ClassOBDData>();// OBD节油数据

	private boolean isRunningJudgeIdling;
	private boolean isRunningJudge, isRunningJudgeOverSpeed;


	private int ToZero;
	private int iSendSpeed, iSendSpeedClose;

	/**
	 * Both strings start empty rather than null, while the Date fields next to them stay null
	 * until assigned.
	 */
	private String strDate_Alarm = "", strDate_AlarmFile = "";
	private Date dt_Alarm, dt_AlarmFile;

	/**
	 * Thread handles stay null until assigned.
	 */
	private Thread mThread_SendAlarmClose, mThread_SendAlarm, mThread_PlayAlert, mThread_RecordAlert;
	private Thread mThread_RecordFCWSHeadway, mThread_RecordFCWSFcw, mThread_RecordFCWSMan, mThread_RecordFCWSShift,
			mThread_RecordFCWSSystemFail, mThread_RecordFCWSSystemTimeOut;
	private Thread mThread_RecordTPMSPressure, mThread_RecordTPMSTempature, mThread_RecordTPMSBatteryVoltage;
	private long sec;
	private Thread mThread_RecordOverSpeed;
	private Thread mThread_SendOverSpeedAlarm;
	private Thread mThread_RecordOBDSaveOil;
	private Thread SaveAlarmLog;
	private Process sdAlarm;

	private Date dt;

	/**
	 * SimpleDateFormat does not synchronize internally and this one starts as null, so assign it
	 * before use and do not share one instance across threads without a lock.
	 */
	private SimpleDateFormat sdf;

}

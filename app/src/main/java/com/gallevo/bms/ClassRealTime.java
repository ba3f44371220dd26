/*
 * Watches buffered vehicle readings and, in real time, raises alert sounds, posts alarm records
 * and writes alarm logs. Other code appends readings to the public lists through the Add methods.
 * OpenJudge starts three polling loops. runJudge walks the RealTimePriority slots and calls the
 * per-channel Judge methods. runJudgeOverSpeedAlarm samples a smoothed speed once a second to open
 * and close over-speed alarms, and runJudgeIdlingAlarm counts idle seconds to open and close
 * idling alarms. A Judge method fires when the configured number of readings arrived within the
 * configured seconds; it then gates the sound through globalVariable.isCanPlayAlert, copies a
 * value into a globalVariable Send field and starts a short-lived thread that posts it. State is
 * shared through the GlobalVariable instance and through instance fields that several threads
 * write without locks.
 */
package com.gallevo.bms;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import android.util.Log;
import java.util.TimeZone;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * Expects a GlobalVariable whose RealTimePriority array has at least 11 slots, since the
 * constructor writes indices 0 to 10. Nothing is judged until OpenJudge starts the loops; before
 * that the Add methods only grow the buffers.
 */
public class ClassRealTime {

	/**
	 * Alert number stored by the PlayAlertThread constructor and read back in its run. The values
	 * used here run from 1 (over-speed) to 9 (TPMS voltage) and match the labels in
	 * RecordAlertThread.
	 */
	private int PlayItem;

	/**
	 * Alert number stored by the RecordAlertThread constructor; 1 to 9 select a Data label, and
	 * any other value sends the record without a Data pair.
	 */
	private int RecordItem;
	/**
	 * Last span, in whole seconds, between the first buffered headway entry and the entry at index
	 * count-1. Each sec field in this group does the same for its own FCWS channel and is
	 * overwritten on every judge call.
	 */
	private long secFCWSHeadway;
	private long secFCWSFcw;
	private long secFCWSMan;
	private long secFCWSShift;
	private long secFCWSSystemFail;
	private long secFCWSSystemTimeOut;

	/**
	 * Spans for the six pressure buffers, one per wheel position 1 to 6; the same digits end up in
	 * SendTPMSPressure_Pos when a wheel fires.
	 */
	private long secTPMSPressure1;
	private long secTPMSPressure2;
	private long secTPMSPressure3;
	private long secTPMSPressure4;
	private long secTPMSPressure5;
	private long secTPMSPressure6;

	/**
	 * Temperature spans per wheel position, written only by the JudgeTPMSTempature methods.
	 */
	private long secTPMSTempature1;
	private long secTPMSTempature2;
	private long secTPMSTempature3;
	private long secTPMSTempature4;
	private long secTPMSTempature5;
	private long secTPMSTempature6;

	/**
	 * Battery-voltage spans per wheel position, written only by the JudgeTPMSBatteryVoltage
	 * methods.
	 */
	private long secTPMSBatteryVoltage1;
	private long secTPMSBatteryVoltage2;
	private long secTPMSBatteryVoltage3;
	private long secTPMSBatteryVoltage4;
	private long secTPMSBatteryVoltage5;
	private long secTPMSBatteryVoltage6;

	private long secOBDSaveOil;

	/**
	 * Raw speed samples with time, speed and speedlimit. JudgeSpeed and JudgeSpeedContinue consume
	 * them oldest first and treat index iOverSpeedCount-1 as the newest sample of the window.
	 */
	public List<ClassSpeedData> listOfSpeed = new ArrayList<ClassSpeedData>();
	/**
	 * Rolling window of averaged speed samples kept by the over-speed loop. It gains one entry per
	 * pass, loses the oldest once it is longer than OverSpeedSec, and is cleared whenever the
	 * speed limit changes.
	 */
	public List<ClassSpeedData1> listOfSpeed1 = new ArrayList<ClassSpeedData1>();
	/**
	 * FCWS event buffers. The judges read each entry's time as milliseconds and its value, or its
	 * data for the timeout list, and only ever remove entries from the front.
	 */
	public List<ClassFcwsData> listOfFCWSHeadway = new ArrayList<ClassFcwsData>();// 前车碰撞
	public List<ClassFcwsData> listOfFCWSFcw = new ArrayList<ClassFcwsData>();// 前车碰撞
	public List<ClassFcwsData> listOfFCWSMan = new ArrayList<ClassFcwsData>();// 行人碰撞
	public List<ClassFcwsData> listOfFCWSShift = new ArrayList<ClassFcwsData>();// 车道偏移
	public List<ClassFcwsData> listOfFCWSSystemFail = new ArrayList<ClassFcwsData>();// 系统故障
	public List<ClassFcwsData> listOfFCWSSystemTimeOut = new ArrayList<ClassFcwsData>();// 系统超时

	/**
	 * One pressure buffer per wheel. Each entry supplies a time and an xml text, and the xml of
	 * the newest firing entry is what gets reported.
	 */
	public List<ClassTpmsData> listOfTPMSPressure1 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure2 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure3 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure4 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure5 = new ArrayList<ClassTpmsData>();// 胎压
	public List<ClassTpmsData> listOfTPMSPressure6 = new ArrayList<ClassTpmsData>();// 胎压

	/**
	 * Temperature buffers per wheel, read the same way as the pressure buffers.
	 */
	public List<ClassTpmsData> listOfTPMSTempature1 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature2 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature3 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature4 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature5 = new ArrayList<ClassTpmsData>();// 胎温
	public List<ClassTpmsData> listOfTPMSTempature6 = new ArrayList<ClassTpmsData>();// 胎温

	/**
	 * Battery-voltage buffers per wheel, read the same way as the pressure buffers.
	 */
	public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage2 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage3 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage4 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage5 = new ArrayList<ClassTpmsData>();// 电池电压
	public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<ClassTpmsData>();// 电池电压

	/**
	 * Buffer read only by JudgeOBDSaveOil, which takes the window size from
	 * globalVariable.iOBDSaveOil rather than from a fixed count.
	 */
	public List<ClassOBDData> listOfOBDSaveOil = new ArrayList<ClassOBDData>();// OBD节油数据

	/**
	 * Loop flags tested at the top of each pass. OpenJudge sets them to true and this class never
	 * sets them back to false, so once started the loops keep running.
	 */
	private boolean isRunningJudgeIdling;
	private boolean isRunningJudge, isRunningJudgeOverSpeed;


	/**
	 * Never assigned in this class, so it holds 0. JudgeOBDSaveOil uses it to reset
	 * globalVariable.iOBDSaveOil after firing.
	 */
	private int ToZero;
	/**
	 * Copies belonging to the over-speed loop. iSendSpeed keeps the newest over-limit sample in
	 * listOfSpeed1 and iSendSpeedClose the newest under-limit one, which becomes the end value of
	 * a closed alarm. These are separate from globalVariable.iSendSpeed, which the posting tasks
	 * read.
	 */
	private int iSendSpeed, iSendSpeedClose;

	/**
	 * Timestamp strings rewritten by each SaveAlarmLogThread run. The yyyyMMdd form names the
	 * day's log file and the full form prefixes the line.
	 */
	private String strDate_Alarm = "", strDate_AlarmFile = "";
	private Date dt_Alarm, dt_AlarmFile;

	/**
	 * References to the most recently started helper threads. Each start replaces the previous
	 * reference, and nothing in this class joins, interrupts or waits for them.
	 */
	private Thread mThread_SendAlarmClose, mThread_SendAlarm, mThread_PlayAlert, mThread_RecordAlert;
	private Thread mThread_RecordFCWSHeadway, mThread_RecordFCWSFcw, mThread_RecordFCWSMan, mThread_RecordFCWSShift,
			mThread_RecordFCWSSystemFail, mThread_RecordFCWSSystemTimeOut;
	private Thread mThread_RecordTPMSPressure, mThread_RecordTPMSTempature, mThread_RecordTPMSBatteryVoltage;
	/**
	 * Span in seconds, shared by JudgeSpeed, JudgeSpeedContinue and JudgeOBDSaveOil.
	 */
	private long sec;
	private Thread mThread_RecordOverSpeed;
	private Thread mThread_SendOverSpeedAlarm;
	private Thread mThread_RecordOBDSaveOil;
	/**
	 * Last started log writer. Each log message gets its own SaveAlarmLogThread, so several writes
	 * can be in flight at once.
	 */
	private Thread SaveAlarmLog;
	/**
	 * Process handle returned by the sync command that runs after each log append; it is not
	 * waited on.
	 */
	private Process sdAlarm;

	/**
	 * Shared Date that every sender and alarm thread reassigns just before formatting its own
	 * timestamp.
	 */
	private Date dt;

	/**
	 * Shared formatter that each sender and alarm thread replaces with a new GMT+08:00 instance
	 * before use.
	 */
	private SimpleDateFormat sdf;


    /**
     * Source of configuration, live readings, thresholds, counters and the Send fields that carry
     * values from the Judge methods to the posting tasks.
     */
    private GlobalVariable globalVariable;



    /**
     * Store data, this is used for triggering the alert
     */
	




    /**
     * The real time judgment thread
     */
	private Runnable runJudge = new Runnable() {
        @Override
        public void run() {
            // One pass visits all 11 priority slots in order and then sleeps 100. Each TPMS group
            // also makes six Sleep(30) calls, so with the default priorities a pass holds 18 short
            // sleeps plus the final one.
            while (isRunningJudge) {

                // The slot order is the judging order within a pass. The first channel to fire in
                // a pass closes the isCanPlayAlert gate, so later channels in the same pass still
                // report but play no sound.
                for (int i = 0; i < 11; ++i) {
                    // Labels are matched by exact string equality, so a slot holding any other
                    // text matches no branch and is skipped.
                    if (globalVariable.RealTimePriority[i].equals("超速警告")
							|| globalVariable.RealTimePriority[i].equals("怠速警告")) {
                        // speeding and idling alarms are not judged here
                    } else if (globalVariable.RealTimePriority[i]
							.equals("FCWS系統警告")) {
                        // Continue mode judges only when the buffer holds at least
                        // iFCWSSystemFailCount entries and the global counter iFCWSSystemFail has
                        // reached that same count. When the counter reads 0, the buffer is emptied
                        // so that a later window starts from new entries only.
                        if (globalVariable.isFCWSSystemFailContinue) {
                            if ((listOfFCWSSystemFail.size() >= globalVariable.iFCWSSystemFailCount)
									&& (globalVariable.iFCWSSystemFail >= globalVariable.iFCWSSystemFailCount)) {
                                JudgeFCWSSystemFailContinue();
                            } else if (globalVariable.iFCWSSystemFail == 0) {
                                ClearFCWSSystemFailData();
                            }
                        } else {
                            // Plain mode leaves the size check to JudgeFCWSSystemFail, which
                            // slides the buffer by one entry whenever its window is too slow.
                            JudgeFCWSSystemFail();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("逾時警告")) {
                        // Same two-mode rule for the timeout channel. Neither timeout judge plays
                        // a sound; both only record the event.
                        if (globalVariable.isFCWSSystemTimeOutContinue) {

                            if ((listOfFCWSSystemTimeOut.size() >= globalVariable.iFCWSSystemTimeOutCount)
									&& (globalVariable.iFCWSSystemTimeOut >= globalVariable.iFCWSSystemTimeOutCount)) {
                                JudgeFCWSSystemTimeOutContinue();
                            } else if (globalVariable.iFCWSSystemTimeOut == 0) {

                                ClearFCWSSystemTimeOutData();
                            }
                        } else {
                            JudgeFCWSSystemTimeOut();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("前方車距警告")) {
                        // Headway channel: Continue mode needs both the buffer size and
                        // iFCWSHeadway to reach iFCWSHeadwayCount, and a zero counter empties the
                        // buffer.
                        if (globalVariable.isFCWSHeadwayContinue) {
                            if ((listOfFCWSHeadway.size() >= globalVariable.iFCWSHeadwayCount)
									&& (globalVariable.iFCWSHeadway >= globalVariable.iFCWSHeadwayCount)) {
                                JudgeFCWSHeadwayContinue();
                            } else if (globalVariable.iFCWSHeadway == 0) {

                                ClearFCWSHeadwayData();
                            }
                        } else {
                            JudgeFCWSHeadway();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("行人碰撞警告")) {
                        // Pedestrian channel with the same gating. Its judges play alert 5 and
                        // post through runSendFCWSMan.
                        if (globalVariable.isFCWSManContinue) {

                            if ((listOfFCWSMan.size() >= globalVariable.iFCWSManCount)
									&& (globalVariable.iFCWSMan >= globalVariable.iFCWSManCount)) {
                                JudgeFCWSManContinue();

                            } else if (globalVariable.iFCWSMan == 0) {
                                ClearFCWSManData();
                            }
                        } else {
                            JudgeFCWSMan();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("車道偏離警告")) {
                        // Lane-shift channel with the same gating. Its judges play alert 2 and
                        // post through runSendFCWSShift.
                        if (globalVariable.isFCWSShiftContinue) {

                            if ((listOfFCWSShift.size() >= globalVariable.iFCWSShiftCount)
									&& (globalVariable.iFCWSShift >= globalVariable.iFCWSShiftCount)) {
                                JudgeFCWSShiftContinue();
                            } else if (globalVariable.iFCWSShift == 0) {

                                ClearFCWSShiftData();
                            }
                        } else {
                            JudgeFCWSShift();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("前方碰撞警告")) {
                        // Forward-collision channel. Its judges play alert 6 and post through
                        // runSendFCWSFcw.
                        if (globalVariable.isFCWSFcwContinue) {
                            if ((listOfFCWSFcw.size() >= globalVariable.iFCWSFcwCount)
									&& (globalVariable.iFCWSFcw >= globalVariable.iFCWSFcwCount)) {
                                JudgeFCWSFcwContinue();

                            } else if (globalVariable.iFCWSFcw == 0) {
                                ClearFCWSFcwData();
                            }
                        } else {
                            JudgeFCWSFcw();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("TPMS胎壓警告")) {
                        // Before the six wheels are judged, the three shared result fields are
                        // emptied. The position list and the newest-reading time therefore
                        // describe only this pass, the wheel judges add to them, and the block
                        // after the sixth wheel sends one combined report.
                        if (globalVariable.isTPMSPressureContinue) {
                            if (!globalVariable.SendTPMSPressure1.equals("")) {
                                globalVariable.SendTPMSPressure1 = "";
                            }
                            if (!globalVariable.SendTPMSPressure_Pos
                                    .equals("")) {
                                globalVariable.SendTPMSPressure_Pos = "";
                            }
                            if (globalVariable.SendTPMSPressuretime != 0) {
                                // A zero time lets the first firing wheel of the pass store its
                                // xml, as long as its reading has a positive time.
                                globalVariable.SendTPMSPressuretime = 0;
                            }
                            // A 30 pause comes before each wheel. In Continue mode a wheel is
                            // judged only when its buffer and its own counter iTPMSPressureN both
                            // reach iTPMSPressureCount, and a zero counter clears that wheel's
                            // buffer.
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure1.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure1 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure1Continue();
                            } else if (globalVariable.iTPMSPressure1 == 0) {

                                ClearTPMSPressure1Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure2.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure2 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure2Continue();
                            } else if (globalVariable.iTPMSPressure2 == 0) {

                                ClearTPMSPressure2Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure3.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure3 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure3Continue();
                            } else if (globalVariable.iTPMSPressure3 == 0) {

                                ClearTPMSPressure3Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure4.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure4 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure4Continue();
                            } else if (globalVariable.iTPMSPressure4 == 0) {

                                ClearTPMSPressure4Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure5.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure5 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure5Continue();
                            } else if (globalVariable.iTPMSPressure5 == 0) {

                                ClearTPMSPressure5Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSPressure6.size() >= globalVariable.iTPMSPressureCount)
									&& (globalVariable.iTPMSPressure6 >= globalVariable.iTPMSPressureCount)) {
                                JudgeTPMSPressure6Continue();
                            } else if (globalVariable.iTPMSPressure6 == 0) {

                                ClearTPMSPressure6Data();
                            }
                            // A report is sent only when some wheel stored xml during this pass.
                            // Its text is the comma list of positions, a semicolon, then the xml
                            // of the newest firing reading. Example: wheels 2 and 5 fire, so the
                            // report is "2,5;" followed by the xml from whichever of the two
                            // readings has the later time.
                            if (!globalVariable.SendTPMSPressure1.equals("")) {
                                globalVariable.SendTPMSPressure = globalVariable.SendTPMSPressure_Pos
										+ ";"
										+ globalVariable.SendTPMSPressure1;
                                // Each report gets its own thread, so the network post does not
                                // hold up the judge loop.
                                mThread_RecordTPMSPressure = new Thread(
										runSendTPMSPressure);
                                mThread_RecordTPMSPressure.start();
                            }
                        } else {

                            // Plain mode resets the same fields, so both modes build the report
                            // the same way.
                            if (!globalVariable.SendTPMSPressure1.equals("")) {
                                globalVariable.SendTPMSPressure1 = "";
                            }
                            if (!globalVariable.SendTPMSPressure_Pos
                                    .equals("")) {
                                globalVariable.SendTPMSPressure_Pos = "";
                            }
                            if (globalVariable.SendTPMSPressuretime != 0) {
                                globalVariable.SendTPMSPressuretime = 0;
                            }
                            int index = 0;
                            // Index 0 to 5 maps to wheels 1 to 6. Each plain judge checks its own
                            // buffer size and does nothing while fewer than iTPMSPressureCount
                            // readings are buffered.
                            while (index < 6) {
                                globalVariable.Sleep(1 * 30);
                                if (index == 0) {

                                    JudgeTPMSPressure1();
                                } else if (index == 1) {
                                    JudgeTPMSPressure2();
                                } else if (index == 2) {
                                    JudgeTPMSPressure3();
                                } else if (index == 3) {
                                    JudgeTPMSPressure4();
                                } else if (index == 4) {

                                    JudgeTPMSPressure5();
                                } else if (index == 5) {
                                    JudgeTPMSPressure6();
                                }
                                index++;
                            }
                            // Same combined report as in Continue mode, built from whatever the
                            // six plain judges stored.
                            if (!globalVariable.SendTPMSPressure1.equals("")) {
                                globalVariable.SendTPMSPressure = globalVariable.SendTPMSPressure_Pos
										+ ";"
										+ globalVariable.SendTPMSPressure1;
                                mThread_RecordTPMSPressure = new Thread(
										runSendTPMSPressure);
                                mThread_RecordTPMSPressure.start();
                            }
                        }

                    } else if (globalVariable.RealTimePriority[i]
							.equals("TPMS胎溫警告")) {

                        // Same per-pass aggregation as the pressure group, using the temperature
                        // fields, iTPMSTempatureCount and alert 8.
                        if (globalVariable.isTPMSTempatureContinue) {

                            if (!globalVariable.SendTPMSTempature1.equals("")) {
                                globalVariable.SendTPMSTempature1 = "";
                            }
                            if (!globalVariable.SendTPMSTempature_Pos
                                    .equals("")) {
                                globalVariable.SendTPMSTempature_Pos = "";
                            }
                            if (globalVariable.SendTPMSTempaturetime != 0) {
                                globalVariable.SendTPMSTempaturetime = 0;
                            }
                            // The pause comes before each wheel; the six pauses add up to six
                            // Sleep(30) calls per temperature pass.
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature1.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature1 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature1Continue();
                            } else if (globalVariable.iTPMSTempature1 == 0) {

                                ClearTPMSTempature1Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature2.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature2 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature2Continue();
                            } else if (globalVariable.iTPMSTempature2 == 0) {

                                ClearTPMSTempature2Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature3.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature3 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature3Continue();
                            } else if (globalVariable.iTPMSTempature3 == 0) {

                                ClearTPMSTempature3Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature4.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature4 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature4Continue();
                            } else if (globalVariable.iTPMSTempature4 == 0) {

                                ClearTPMSTempature4Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature5.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature5 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature5Continue();
                            } else if (globalVariable.iTPMSTempature5 == 0) {

                                ClearTPMSTempature5Data();
                            }
                            globalVariable.Sleep(1 * 30);
                            if ((listOfTPMSTempature6.size() >= globalVariable.iTPMSTempatureCount)
									&& (globalVariable.iTPMSTempature6 >= globalVariable.iTPMSTempatureCount)) {
                                JudgeTPMSTempature6Continue();
                            } else if (globalVariable.iTPMSTempature6 == 0) {

                                ClearTPMSTempature6Data();
                            }
                            // A temperature report goes out only if at least one wheel stored xml
                            // this pass; its format matches the pressure report.
                            if (!globalVariable.SendTPMSTempature1.equals("")) {
                                globalVariable.SendTPMSTempature = globalVariable.SendTPMSTempature_Pos
										+ ";"
										+ globalVariable.SendTPMSTempature1;
                                mThread_RecordTPMSTempature = new Thread(
										runSendTPMSTempature);
                                mThread_RecordTPMSTempature.start();
                            }

                        } else {

                            // Plain-mode reset: without it, positions from the previous pass would
                            // be carried into this pass's list.
                            if (!globalVariable.SendTPMSTempature1.equals("")) {
                                globalVariable.SendTPMSTempature1 = "";
                            }
                            if (!globalVariable.SendTPMSTempature_Pos
                                    .equals("")) {
                                globalVariable.SendTPMSTempature_Pos = "";
                            }
                            if (globalVariable.SendTPMSTempaturetime != 0) {
                                globalVariable.SendTPMSTempaturetime = 0;
                            }
                            int index = 0;
                            // Index 0 to 5 selects the temperature judge for wheels 1 to 6.
                            while (index < 6) {

                                globalVariable.Sleep(1 * 30);

                                if (index == 0) {

                                    JudgeTPMSTempature1();
                                } else if (index == 1) {
                                    JudgeTPMSTempature2();
                                } else if (index == 2) {
                                    JudgeTPMSTempature3();
                                } else if (index == 3) {
                                    JudgeTPMSTempature4();
                                } else if (index == 4) {
                                    JudgeTPMSTempature5();
                                } else if (index == 5) {
                                    JudgeTPMSTempature6();
                                }
                                index++;
                            }
                            // Starts runSendTPMSTempature with the "positions;xml" text just
                            // built.
                            if (!globalVariable.SendTPMSTempature1.equals("")) {
                                globalVariable.SendTPMSTempature = globalVariable.SendTPMSTempature_Pos
										+ ";"
										+ globalVariable.SendTPMSTempature1;
                                mThread_RecordTPMSTempature = new Thread(
										runSendTPMSTempature);
                                mThread_RecordTPMSTempature.start();
                            }

                        }
                    }
                    else if (globalVariable.RealTimePriority[i]
								.equals("TPMS電壓警告"))

                    {

                            // Battery-voltage aggregation, same as the other two TPMS groups, with
                            // alert 9 and runSendTPMSBatteryVoltage as the sender.
                            if (globalVariable.isTPMSBatteryVoltageContinue) {

                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage1 = "";
                                }
                                if (!globalVariable.SendTPMSBatteryVoltage_Pos.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage_Pos = "";
                                }
                                if (globalVariable.SendTPMSBatteryVoltagetime != 0) {
                                    globalVariable.SendTPMSBatteryVoltagetime = 0;
                                }
                                // Each voltage wheel is judged after its own 30 pause, with
                                // Continue gating from its counter iTPMSBatteryVoltageN.
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage1.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage1 >= globalVariable.iTPMSBatteryVoltageCount)) {

                                    JudgeTPMSBatteryVoltage1Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage1 == 0) {

                                    ClearTPMSBatteryVoltage1Data();
                                }
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage2.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage2 >= globalVariable.iTPMSBatteryVoltageCount)) {
                                    JudgeTPMSBatteryVoltage2Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage2 == 0) {

                                    ClearTPMSBatteryVoltage2Data();
                                }
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage3.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage3 >= globalVariable.iTPMSBatteryVoltageCount)) {
                                    JudgeTPMSBatteryVoltage3Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage3 == 0) {

                                    ClearTPMSBatteryVoltage3Data();
                                }
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage4.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage4 >= globalVariable.iTPMSBatteryVoltageCount)) {
                                    JudgeTPMSBatteryVoltage4Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage4 == 0) {

                                    ClearTPMSBatteryVoltage4Data();
                                }
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage5.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage5 >= globalVariable.iTPMSBatteryVoltageCount)) {
                                    JudgeTPMSBatteryVoltage5Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage5 == 0) {

                                    ClearTPMSBatteryVoltage5Data();
                                }
                                globalVariable.Sleep(1 * 30);
                                if ((listOfTPMSBatteryVoltage6.size() >= globalVariable.iTPMSBatteryVoltageCount)
									&& (globalVariable.iTPMSBatteryVoltage6 >= globalVariable.iTPMSBatteryVoltageCount)) {
                                    JudgeTPMSBatteryVoltage6Continue();
                                } else if (globalVariable.iTPMSBatteryVoltage6 == 0) {

                                    ClearTPMSBatteryVoltage6Data();
                                }
                                // Builds the combined voltage report only when some wheel stored
                                // xml during this pass.
                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {

                                    globalVariable.SendTPMSBatteryVoltage = globalVariable.SendTPMSBatteryVoltage_Pos
										+ ";"
										+ globalVariable.SendTPMSBatteryVoltage1;

                                    mThread_RecordTPMSBatteryVoltage = new Thread(
										runSendTPMSBatteryVoltage);

                                    mThread_RecordTPMSBatteryVoltage.start();
                                }

                            } else {

                                // Plain-mode reset of the voltage result fields before the six
                                // judges run.
                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage1 = "";
                                }
                                if (!globalVariable.SendTPMSBatteryVoltage_Pos.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage_Pos = "";
                                }
                                if (globalVariable.SendTPMSBatteryVoltagetime != 0) {
                                    globalVariable.SendTPMSBatteryVoltagetime = 0;
                                }
                                int index = 0;
                                // Index 0 to 5 selects the voltage judge for wheels 1 to 6.
                                while (index < 6) {

                                    globalVariable.Sleep(1 * 30);

                                    if (index == 0) {

                                        JudgeTPMSBatteryVoltage1();
                                    } else if (index == 1) {
                                        JudgeTPMSBatteryVoltage2();
                                    } else if (index == 2) {
                                        JudgeTPMSBatteryVoltage3();
                                    } else if (index == 3) {
                                        JudgeTPMSBatteryVoltage4();
                                    } else if (index == 4) {
                                        JudgeTPMSBatteryVoltage5();
                                    } else if (index == 5) {
                                        JudgeTPMSBatteryVoltage6();
                                    }
                                    index++;
                                }
                                // Starts runSendTPMSBatteryVoltage with the combined text.
                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage = globalVariable.SendTPMSBatteryVoltage_Pos
										+ ";"
										+ globalVariable.SendTPMSBatteryVoltage1;
                                    mThread_RecordTPMSBatteryVoltage = new Thread(
										runSendTPMSBatteryVoltage);
                                    mThread_RecordTPMSBatteryVoltage.start();
                                }

                            }

                        }

                    }
                // Pause between full passes. Without it the loop would run back to back whenever
                // no TPMS group is listed, since those groups hold the only other sleeps.
                globalVariable.Sleep(100);
                }
            }
        };

	

	
	//TPMS 發送到PC
    private Runnable runSendTPMSPressure = new Runnable(){
    	// Posts one InsertAlarm record with alarm_item 4. The value is the combined
    	// "positions;xml" text that runJudge placed in SendTPMSPressure just before starting this
    	// thread.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		// A new formatter fixed to GMT+08:00 is built on every post, so the timestamp does not
    		// depend on the device time zone.
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		// When isDateCorrect is false, only the clock's time of day is used. The substring
    		// from the first space keeps " HH:mm:ss", which is appended to strTodayDate.
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// A non-empty LRMDriverId or LRMBusNo replaces the configured driver ID or bus number.
    		// Every Send and Record runnable in this class applies the same rule.
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "4")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSPressure)); //壓力值
    		// Coordinates come from clsBusStatus at the moment of posting, not from the time the
    		// readings arrived.
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			// Logs the whole parameter list, including IDs and position, under the devlog tag.
			Log.d("devlog", "params:" + params);
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSPressure = new Runnable(){
    	// Posts SendTPMSPressure to Record.asmx/RecordTPMS with upper-case USER_ID and BUS_NO keys
    	// through GetNewWebService. Unlike the FCWS recorders, it does not check isConnecting.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		// Data carries the same combined text that the alarm sender uses.
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSPressure));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //TPMS 發送到PC
    private Runnable runSendTPMSTempature = new Runnable(){
    	// Temperature sender: same request as the pressure sender, with alarm_item 5 and
    	// SendTPMSTempature as alarm_value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "5")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSTempature)); //溫度值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSTempature = new Runnable(){
    	// Temperature recorder, posting SendTPMSTempature to the same RecordTPMS endpoint without
    	// an isConnecting check.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSTempature));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //TPMS 發送到PC
    private Runnable runSendTPMSBatteryVoltage = new Runnable(){
    	// Battery-voltage sender with alarm_item 6 and SendTPMSBatteryVoltage as alarm_value;
    	// time, identity and vpk rules match the other senders.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "6")); //TPMS
    		params.add(new BasicNameValuePair("alarm_value", globalVariable.SendTPMSBatteryVoltage)); //電池電壓值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //TPMS 錄製到bms
    private Runnable runRecordTPMSBatteryVoltage = new Runnable(){
    	// Battery-voltage recorder for the RecordTPMS endpoint.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendTPMSBatteryVoltage));
			//送出
			globalVariable.GetNewWebService("Record.asmx/RecordTPMS", params);
    	}
    };
    
    //FCWS 車距 發送到PC
    private Runnable runSendFCWSHeadway = new Runnable(){
    	// Posts alarm_item 7 with String.valueOf(SendFCWSHeadway), which holds the value of the
    	// last entry in the window that JudgeFCWSHeadway accepted.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		params.add(new BasicNameValuePair("alarm_item", "7")); //FCWS
    		// String.valueOf is used so that a null value would be sent as "null" instead of
    		// failing the request.
    		params.add(new BasicNameValuePair("alarm_value", String.valueOf(globalVariable.SendFCWSHeadway))); //車距值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //FCWS 錄製到bms
    private Runnable runRecordFCWSHeadway = new Runnable(){
    	// Sends SendFCWSHeadway as Data to Record.asmx/RecordFCWS only while isConnecting is 0 or
    	// 1; at 2 or more the record is skipped and not queued.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendFCWSHeadway));
    		if (globalVariable.isConnecting <= 1) {
    			globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
    		}
    	}
    };
    
    //FCWS FCW 發送到PC
    private Runnable runSendFCWSFcw = new Runnable(){
    	// Forward-collision sender: alarm_item 2 with SendFCWSFcw as the value.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    		dt = new Date();
    		String strDate;
    		if (globalVariable.isDateCorrect)
    			strDate = sdf.format(dt.getTime());
    		else
    			strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("emp_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("emp_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("bus_no", BusNo));
    		else
    			params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Alarm_Datetime", strDate)); //日期時間
    		// alarm_item codes belong to the server request and differ from the local alert sound
    		// numbers; forward collision is item 2 here but sound 6.
    		params.add(new BasicNameValuePair("alarm_item", "2")); //FCW
    		params.add(new BasicNameValuePair("alarm_value", String.valueOf(globalVariable.SendFCWSFcw))); //FCW值
    		params.add(new BasicNameValuePair("latitude", globalVariable.clsBusStatus.Gps_Lat)); //緯度
			params.add(new BasicNameValuePair("longitude", globalVariable.clsBusStatus.Gps_Long)); //經度
			//設定VPK
			if (globalVariable.strBusVPK.equals("0"))
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPKUUID));
			else
				params.add(new BasicNameValuePair("vpk", globalVariable.strBusVPK));
			//送出
			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm", params);
    	}
    };
    
    //FCWS 錄製到bms
    private Runnable runRecordFCWSFcw = new Runnable(){
    	// Forward-collision recorder with upper-case keys, sent only while isConnecting is at most
    	// 1.
    	public void run() {
    		//生成資料
    		String StrUserID = globalVariable.clsConfig.cfgSD.strDriID; //司機ID
    		String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo; //車號
    		
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		if (globalVariable.LRMDriverId.equals(""))
    			params.add(new BasicNameValuePair("USER_ID", StrUserID));
    		else
    			params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
    		if (globalVariable.LRMBusNo.equals(""))
    			params.add(new BasicNameValuePair("BUS_NO", BusNo));
    		else
    			params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
    		params.add(new BasicNameValuePair("Data", globalVariable.SendFCWSFcw));
    		if (globalVariable.isConnecting <= 1) {
    			globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
    		}
    	}
    };


	/**
	 * Pedestrian sender: alarm_item 3 with SendFCWSMan as the value, posted to InsertAlarm.
	 */
	private Runnable runSendFCWSMan = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				// With a trusted clock the whole timestamp comes from the formatter.
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();

			// Same driver-ID override rule as the other senders, written with braces.
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			// Item 3 here pairs with alert sound 5 in JudgeFCWSMan; item codes and sound numbers
			// follow separate numbering.
			lresult.add(new BasicNameValuePair("alarm_item", "3"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSMan)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			// A strBusVPK of "0" is replaced by strBusVPKUUID; any other value is sent as it is.
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);

		}
	};

	/**
	 * Pedestrian recorder: Data is SendFCWSMan, and the post is skipped while isConnecting is
	 * above 1.
	 */
	private Runnable runRecordFCWSMan = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("USER_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("BUS_NO",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSMan));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * Lane-shift sender: alarm_item 8 with SendFCWSShift as the value.
	 */
	private Runnable runSendFCWSShift = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			// Lane shift is item 8 here and alert sound 2 in its judges.
			lresult.add(new BasicNameValuePair("alarm_item", "8"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSShift)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	/**
	 * Lane-shift recorder for RecordFCWS, with upper-case USER_ID and BUS_NO keys.
	 */
	private Runnable runRecordFCWSShift = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("USER_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("BUS_NO",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSShift));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * FCWS system-fault sender: alarm_item 9 with SendFCWSSystemFail as the value.
	 */
	private Runnable runSendFCWSSystemFail = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}

			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			// System fault is item 9 here and alert sound 3 in its judges.
			lresult.add(new BasicNameValuePair("alarm_item", "9"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.SendFCWSSystemFail)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	/**
	 * Unlike the headway, collision, pedestrian and shift recorders, this one and the two
	 * system-timeout and save-oil recorders key the driver and bus as emp_ID and bus_no.
	 */
	private Runnable runRecordFCWSSystemFail = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			// Data is the value that JudgeFCWSSystemFail copied from its window.
			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSSystemFail));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * The only reporting path for the timeout channel. Both timeout judges start this runnable
	 * directly, and it sends the entry's data field to RecordFCWS while isConnecting is at most 1.
	 */
	private Runnable runRecordFCWSSystemTimeOut = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendFCWSSystemTimeOut));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * Posts alarm_item 10 with a fixed alarm_value of "1". The amount held in SendOBDSaveOil is
	 * not part of this request.
	 */
	private Runnable runSendOBDSaveOil = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "10"));
			// The constant value marks that the event happened; the alarm carries no measured
			// quantity.
			lresult.add(new BasicNameValuePair("alarm_value", "1"));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}

			globalVariable.GetNewTCWebService("MDT_Alarm.asmx/InsertAlarm",
					lresult);
		}
	};

	/**
	 * Posts SendOBDSaveOil to the RecordFCWS endpoint with emp_ID and bus_no keys, subject to the
	 * same isConnecting limit as the FCWS recorders.
	 */
	private Runnable runRecordOBDSaveOil = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Data",
					globalVariable.SendOBDSaveOil));
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS",
						lresult);
			}
		}
	};

	/**
	 * Reports a speeding event from JudgeSpeed or JudgeSpeedContinue to a separate speeding
	 * InsertAlarm endpoint. It sends alarm_item 1 and globalVariable.iSendSpeed as the value.
	 */
	private Runnable runSendOverSpeed = new Runnable() {
		@Override
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();

			String strDate = null;
			if (globalVariable.isDateCorrect) {
				strDate = sdf.format(dt.getTime());
			} else {
				// Clock date not trusted: stored date plus the current time part
				strDate = globalVariable.strTodayDate
						+ sdf.format(dt.getTime()).substring(
								sdf.format(dt.getTime()).indexOf(" "));
			}
			List<NameValuePair> lresult = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				lresult.add(new BasicNameValuePair("emp_ID", StrUserID));
			} else {
				lresult.add(new BasicNameValuePair("emp_ID",
						globalVariable.LRMDriverId));
			}

			if (globalVariable.LRMBusNo.equals("")) {
				lresult.add(new BasicNameValuePair("bus_no", BusNo));
			} else {
				lresult.add(new BasicNameValuePair("bus_no",
						globalVariable.LRMBusNo));
			}

			lresult.add(new BasicNameValuePair("Alarm_Datetime", strDate));

			lresult.add(new BasicNameValuePair("alarm_item", "1"));
			lresult.add(new BasicNameValuePair("alarm_value",
					String.valueOf(globalVariable.iSendSpeed)));
			lresult.add(new BasicNameValuePair("latitude",
					globalVariable.clsBusStatus.Gps_Lat));
			lresult.add(new BasicNameValuePair("longitude",
					globalVariable.clsBusStatus.Gps_Long));
			if (globalVariable.strBusVPK.equals("0")) {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPKUUID));
			} else {
				lresult.add(new BasicNameValuePair("vpk",
						globalVariable.strBusVPK));
			}
			// speed_limit comes from globalVariable.iSendSpeedLimit, which the speed judges copy
			// from the same sample as the speed.
			lresult.add(new BasicNameValuePair("speed_limit",
					String.valueOf(globalVariable.iSendSpeedLimit)));

			globalVariable.GetNewTCWebService(
					"MDT_Alarm.asmx/InsertAlarm_speeding_20210226", lresult);
		}
	};

	/*
	 * Real-time over-speed watching: a recording task that posts the speeding value,
	 * and a loop that samples speed, raises and closes over-speed alarms, and writes
	 * alarm logs.
	 */

	
	//-----Alarm Start-----------------

	//Thread


    //-----Alarm End-------------------		

		
	
	private Runnable runRecordOverSpeed = new Runnable(){   
		// Posts globalVariable.iSendSpeed as Speed to RecordSpeeding through GetNewWebService,
		// only while isConnecting is 0 or 1.
		@Override   
		public void run()
		{     			
				
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
		    String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;		    
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
				if(globalVariable.LRMDriverId.equals("")){
					params.add(new BasicNameValuePair("USER_ID",StrUserID));
				}else{
					params.add(new BasicNameValuePair("USER_ID",globalVariable.LRMDriverId));
				}
				if(globalVariable.LRMBusNo.equals("")){
					params.add(new BasicNameValuePair("BUS_NO",BusNo));
				}else{
					params.add(new BasicNameValuePair("BUS_NO",globalVariable.LRMBusNo));					
				}				
				params.add(new BasicNameValuePair("Speed", String.valueOf(globalVariable.iSendSpeed)));
				
				if(globalVariable.isConnecting<=1)
					globalVariable.GetNewWebService("Record.asmx/RecordSpeeding", params); 
		}   
	}; 
	    //-----Alarm Start-----------------
	private Runnable runJudgeOverSpeedAlarm = new Runnable(){
		// Runs once a second. It opens an over-speed alarm record when the smoothed speed passes
		// the current limit, and closes it once no sample left in the window is over that limit.
		@Override
		public void run() {
			int i; 			
				
				String Msg2 = "runJudgeOverSpeedAlarm Start";
				// Writes a start marker to the day's alarm log.
				SaveAlarmLog = new SaveAlarmLogThread(Msg2);
		    	SaveAlarmLog.start();	
		    	
			while (isRunningJudgeOverSpeed)
			{				
				// Speed comes from clsJasslin.iSpeed1 when isJasslinOn is set, otherwise from GPS
				// speed when isGPSRepeat is false. With neither source, the final else closes any
				// pending alarm.
				if(globalVariable.isJasslinOn || !globalVariable.isGPSRepeat){ //Jasslin or GPS speed available
					
					if(globalVariable.isJasslinOn){//Use Jasslin Speed
			    		// A change in iLimitSpeed resets the window. The new limit is copied into
			    		// iCheckSpeed, the averaged samples and the five averaging slots are
			    		// cleared, and no sample is added on this pass.
			    		if (globalVariable.iCheckSpeed != globalVariable.iLimitSpeed){
			    			
			    			globalVariable.iCheckSpeed = globalVariable.iLimitSpeed;						
			    			listOfSpeed1.clear();			    		
			    			
			    			// The logged size is read after the clear.
			    			String Msg3 = "DCR listOfSpeed1.size:"+listOfSpeed1.size();						
			    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
				    	    SaveAlarmLog.start();	
			    				
			    			// With iSendSpeedClose reset and the window empty, an alarm still open
			    			// at a limit change closes on this same pass with "0" as its end
			    			// speed, provided the new limit is positive.
			    			if(iSendSpeedClose != 0)
			    				iSendSpeedClose = 0;
			    			
							if(globalVariable.EcoDriving_AV5_V1 != 0){
								globalVariable.EcoDriving_AV5_V1 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V2 != 0){
								globalVariable.EcoDriving_AV5_V2 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V3 != 0){
								globalVariable.EcoDriving_AV5_V3 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V4 != 0){
								globalVariable.EcoDriving_AV5_V4 = 0;
							}
							if(globalVariable.EcoDriving_AV5_V5 != 0){
								globalVariable.EcoDriving_AV5_V5 = 0;
							}
			    			
							// All five slots are zero at this point, so the average is 0 until new
							// readings shift in.
							globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
						}
						else{
							
							//For 5 sec
							if(globalVariable.EcoDriving_AV5_V1 != globalVariable.EcoDriving_AV5_V2)
								globalVariable.EcoDriving_AV5_V1 = globalVariable.EcoDriving_AV5_V2;
							// The slots shift one place toward V1 and V5 takes the newest reading,
							// giving a five-sample moving average. Example: slots 40,50,60,70,80
							// with a new reading of 90 become 50,60,70,80,90, and the average
							// rises from 60 to 70.
							if(globalVariable.EcoDriving_AV5_V2 != globalVariable.EcoDriving_AV5_V3)
								globalVariable.EcoDriving_AV5_V2 = globalVariable.EcoDriving_AV5_V3;
							if(globalVariable.EcoDriving_AV5_V3 != globalVariable.EcoDriving_AV5_V4)
								globalVariable.EcoDriving_AV5_V3 = globalVariable.EcoDriving_AV5_V4;
							if(globalVariable.EcoDriving_AV5_V4 != globalVariable.EcoDriving_AV5_V5)
								globalVariable.EcoDriving_AV5_V4 = globalVariable.EcoDriving_AV5_V5;
							if(globalVariable.EcoDriving_AV5_V5 != globalVariable.clsJasslin.iSpeed1)
								globalVariable.EcoDriving_AV5_V5 = globalVariable.clsJasslin.iSpeed1;
							// Just after a reset the zeros drag the average down: a steady 60
							// gives 12, 24, 36, 48 and then 60 over five passes, so a limit change
							// delays detection by about four passes.
							globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
					
							// The average is stored together with the limit in force, so the
							// window holds smoothed speeds, not raw ones.
							ClassSpeedData1 CSD1 = new ClassSpeedData1();
								CSD1.speed = globalVariable.EcoDriving_AV5;
								CSD1.speedlimit = globalVariable.iCheckSpeed;
							AddSpeedData1(CSD1);	
							
							// Once the window is full, one oldest entry is removed per pass,
							// keeping its length at OverSpeedSec one-per-pass samples.
							if (listOfSpeed1.size() > globalVariable.OverSpeedSec){
								listOfSpeed1.remove(0);
							}
												
					}
		    		
				}else if (!globalVariable.isGPSRepeat){//use GPS
					
					// GPS counterpart of the branch above. It uses clsBusStatus.Gps_Speed as the
					// newest reading and tags its log line with GPS.
					if (globalVariable.iCheckSpeed != globalVariable.iLimitSpeed){
		    			
		    			globalVariable.iCheckSpeed = globalVariable.iLimitSpeed;						
		    			listOfSpeed1.clear();			    		
		    			// The size logged here is always taken after the clear.
		    			String Msg3 = "GPS listOfSpeed1.size:"+listOfSpeed1.size();						
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			    	    SaveAlarmLog.start();	
		    				
		    			if(iSendSpeedClose != 0)
		    				iSendSpeedClose = 0;
		    			
						if(globalVariable.EcoDriving_AV5_V1 != 0){
							globalVariable.EcoDriving_AV5_V1 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V2 != 0){
							globalVariable.EcoDriving_AV5_V2 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V3 != 0){
							globalVariable.EcoDriving_AV5_V3 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V4 != 0){
							globalVariable.EcoDriving_AV5_V4 = 0;
						}
						if(globalVariable.EcoDriving_AV5_V5 != 0){
							globalVariable.EcoDriving_AV5_V5 = 0;
						}
		    			
						// The average becomes 0 here as well, matching the other branch after a
						// reset.
						globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
					}
					else{
						
						//For 5 sec
						if(globalVariable.EcoDriving_AV5_V1 != globalVariable.EcoDriving_AV5_V2)
							globalVariable.EcoDriving_AV5_V1 = globalVariable.EcoDriving_AV5_V2;
						// Same five-slot shift as the other branch, fed with GPS speed at the end.
						if(globalVariable.EcoDriving_AV5_V2 != globalVariable.EcoDriving_AV5_V3)
							globalVariable.EcoDriving_AV5_V2 = globalVariable.EcoDriving_AV5_V3;
						if(globalVariable.EcoDriving_AV5_V3 != globalVariable.EcoDriving_AV5_V4)
							globalVariable.EcoDriving_AV5_V3 = globalVariable.EcoDriving_AV5_V4;
						if(globalVariable.EcoDriving_AV5_V4 != globalVariable.EcoDriving_AV5_V5)
							globalVariable.EcoDriving_AV5_V4 = globalVariable.EcoDriving_AV5_V5;
						if(globalVariable.EcoDriving_AV5_V5 != globalVariable.clsBusStatus.Gps_Speed)
							globalVariable.EcoDriving_AV5_V5 = globalVariable.clsBusStatus.Gps_Speed;
						
						globalVariable.EcoDriving_AV5 = (globalVariable.EcoDriving_AV5_V5 + globalVariable.EcoDriving_AV5_V4 + globalVariable.EcoDriving_AV5_V3+ globalVariable.EcoDriving_AV5_V2+globalVariable.EcoDriving_AV5_V1)/5;
				
						// One averaged sample per pass enters the window, paired with the limit in
						// force.
						ClassSpeedData1 CSD1 = new ClassSpeedData1();
							CSD1.speed = globalVariable.EcoDriving_AV5;
							CSD1.speedlimit = globalVariable.iCheckSpeed;
						AddSpeedData1(CSD1);	
						
						// Keeps the GPS window at OverSpeedSec entries once it fills.
						if (listOfSpeed1.size() > globalVariable.OverSpeedSec){
							listOfSpeed1.remove(0);
						}
											
				}
		    
					
				}
	    							
				//Change time base to judge				
				if(globalVariable.EcoDriving_AV5 > globalVariable.iCheckSpeed){
										
					// A record opens at once when the current average is over the limit and no
					// alarm is active. SendOverSpeedAlarmThread only assigns a new
					// AlarmID_overspeeding and stores the alarm details; it makes no network call.
					if(!globalVariable.Alarm_overspeeding){
						mThread_SendOverSpeedAlarm = new SendOverSpeedAlarmThread("1", String.valueOf(globalVariable.EcoDriving_AV5),String.valueOf(globalVariable.iCheckSpeed));
						mThread_SendOverSpeedAlarm.start();
						
						// The log line shows the average and the limit that triggered this first
						// path.
						String Msg1 = "OverSpeedAlarm Start 1 / EcoDriving_AV5:"+globalVariable.EcoDriving_AV5+" / iLimitSpeed:"+globalVariable.iCheckSpeed;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg1);
			    	    SaveAlarmLog.start();						
					}
							
					// The flag is set here, so later passes at high speed do not open a second
					// record.
					if(!globalVariable.Alarm_overspeeding)
						globalVariable.Alarm_overspeeding = true;					
								
				}else{							
					// A pass under the limit clears the flag, but the window count below can set
					// it again.
					if(globalVariable.Alarm_overspeeding){
						globalVariable.Alarm_overspeeding = false;	
					}					
				}
				
				// The count is rebuilt from zero on every pass, over the whole window.
				if(globalVariable.EcoDriving_OverSpeedCount != 0)
					globalVariable.EcoDriving_OverSpeedCount = 0;
			
				// Walks the window oldest first, so iSendSpeed ends as the newest over-limit
				// sample and iSendSpeedClose as the newest under-limit one. Any exception during
				// the walk is ignored, and the pass continues with the count reached so far.
				try{
					for(i=0;i<listOfSpeed1.size();i++){					
						if(listOfSpeed1.get(i).speed > globalVariable.iCheckSpeed){
							globalVariable.EcoDriving_OverSpeedCount ++;
							if(iSendSpeed != listOfSpeed1.get(i).speed)
								iSendSpeed = listOfSpeed1.get(i).speed;
						}else{
							if(iSendSpeedClose != listOfSpeed1.get(i).speed)
								iSendSpeedClose = listOfSpeed1.get(i).speed;
						}
					}
				}catch(Exception e) {					
				}
			    						
				//Over speed to alarm		    				
				if(globalVariable.EcoDriving_OverSpeedCount == globalVariable.OverSpeedSec){
					// A window made entirely of over-limit samples opens a record with iSendSpeed
					// as its value, but only when Alarm_overspeeding is still false at this point.
					if(!globalVariable.Alarm_overspeeding){
						mThread_SendOverSpeedAlarm = new SendOverSpeedAlarmThread("1", String.valueOf(iSendSpeed),String.valueOf(globalVariable.iCheckSpeed));
						mThread_SendOverSpeedAlarm.start();
						
						String Msg4 = "OverSpeedAlarm Start 2 / iSendSpeed:"+iSendSpeed+" / iLimitSpeed:"+globalVariable.iCheckSpeed;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg4);
			    	    SaveAlarmLog.start();	
					}						
							
					if(!globalVariable.Alarm_overspeeding)
						globalVariable.Alarm_overspeeding = true;					
					
				}else if(globalVariable.EcoDriving_OverSpeedCount !=0 && globalVariable.EcoDriving_OverSpeedCount < globalVariable.OverSpeedSec){
					
					// Any over-limit sample left in the window keeps the alarm active, even while
					// the current average is under the limit. Example: with OverSpeedSec 10, the
					// alarm stays open until the last high sample leaves the window, up to 10
					// passes after the speed drops.
					if(!globalVariable.Alarm_overspeeding){						
						globalVariable.Alarm_overspeeding = true;
					}
							
				}else if(globalVariable.EcoDriving_OverSpeedCount ==0 && globalVariable.Alarm_overspeeding){
						// The flag clears only when the window holds no over-limit sample.
						globalVariable.Alarm_overspeeding = false;
				}
				
				// Closing needs the flag off and a pending ID. The close thread receives the
				// stored start time, value, coordinates, limit and vpk plus the end speed, and the
				// ID is then blanked so the close is sent once.
				if(!globalVariable.Alarm_overspeeding){
					if(!globalVariable.AlarmID_overspeeding.equals("")){
						// The end value is iSendSpeedClose, the newest under-limit sample seen in
						// the window.
						mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_overspeeding,"1",globalVariable.Value_overspeeding,String.valueOf(iSendSpeedClose),globalVariable.strDate_Start_overspeeding,globalVariable.Lati_overspeeding,globalVariable.Long_overspeeding,globalVariable.SpeedLimit_overspeeding,globalVariable.Vpk_overspeeding);
						mThread_SendAlarmClose.start();	
						
						// Logs the ID before it is blanked, so the log line names the closed
						// alarm.
						String Msg3 = "OverSpeedAlarm Close 1 / iSendSpeedClose:"+iSendSpeedClose+" / AlarmID_overspeeding:"+globalVariable.AlarmID_overspeeding;
		    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			    	    SaveAlarmLog.start();		
			    	    
			    	    if(!globalVariable.AlarmID_overspeeding.equals("")){
			    	    	globalVariable.AlarmID_overspeeding = "";
			    	    }
					}
				}
				
			}else{//No Jasslin and no GPS speed: close a pending alarm
						// With no speed source, a pending alarm closes with an empty end value,
						// because no current speed is available.
						if(!globalVariable.AlarmID_overspeeding.equals("")){
							mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_overspeeding,"1",globalVariable.Value_overspeeding,"",globalVariable.strDate_Start_overspeeding,globalVariable.Lati_overspeeding,globalVariable.Long_overspeeding,globalVariable.SpeedLimit_overspeeding,globalVariable.Vpk_overspeeding);
							mThread_SendAlarmClose.start();
							
							String Msg3 = "OverSpeedAlarm Close 2 / AlarmID_overspeeding:"+globalVariable.AlarmID_overspeeding;
			    			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
				    	    SaveAlarmLog.start();
				    	    
				    	    if(!globalVariable.AlarmID_overspeeding.equals("")){
				    	    	globalVariable.AlarmID_overspeeding = "";
				    	    }
						}
						// Clearing the flag lets the first path open a fresh record once a speed
						// source returns.
						if(globalVariable.Alarm_overspeeding){
							globalVariable.Alarm_overspeeding = false;
						}					
			}
		
			// One pass per second makes each window entry stand for about one second of driving,
			// which is why OverSpeedSec serves both as a window length and as a number of seconds.
			globalVariable.Sleep(1000);
			}//while (isRunningJudgeOverSpeed)
		}
	};		
	//-----Alarm End-------------------


    private SimpleDateFormat sdf_Alarm;
    /**
     * Formatters used by SaveAlarmLogThread, configured in the constructor.
     */
    private SimpleDateFormat sdf_AlarmFile;


    /**
     * Binds the shared GlobalVariable, empties every buffer and writes the default priority order
     * that runJudge walks. It also prepares the two GMT+08:00 formatters used for alarm logs.
     */
    public ClassRealTime(GlobalVariable global) {
        super();
        globalVariable = global;
        listOfSpeed.clear();
        listOfSpeed1.clear();
        listOfFCWSHeadway.clear();
        listOfFCWSFcw.clear();
        listOfFCWSMan.clear();
        listOfFCWSShift.clear();
        listOfFCWSSystemFail.clear();
        listOfFCWSSystemTimeOut.clear();
        listOfTPMSPressure1.clear();
        listOfTPMSPressure2.clear();
        listOfTPMSPressure3.clear();
        listOfTPMSPressure4.clear();
        listOfTPMSPressure5.clear();
        listOfTPMSPressure6.clear();
        listOfTPMSTempature1.clear();
        listOfTPMSTempature2.clear();
        listOfTPMSTempature3.clear();
        listOfTPMSTempature4.clear();
        listOfTPMSTempature5.clear();
        listOfTPMSTempature6.clear();
        listOfTPMSBatteryVoltage1.clear();
        listOfTPMSBatteryVoltage2.clear();
        listOfTPMSBatteryVoltage3.clear();
        listOfTPMSBatteryVoltage4.clear();
        listOfTPMSBatteryVoltage5.clear();
        listOfTPMSBatteryVoltage6.clear();
        listOfOBDSaveOil.clear();

        // Default judging order: the three TPMS groups first, then FCWS system, headway,
        // pedestrian, lane shift, forward collision and timeout. Slots 0 and 10 hold the
        // over-speed and idling labels, which runJudge skips because their own loops handle them.
        globalVariable.RealTimePriority[0] = "超速警告";
        globalVariable.RealTimePriority[1] = "TPMS胎壓警告";
        globalVariable.RealTimePriority[2] = "TPMS胎溫警告";
        globalVariable.RealTimePriority[3] = "TPMS電壓警告";
        globalVariable.RealTimePriority[4] = "FCWS系統警告";
        globalVariable.RealTimePriority[5] = "前方車距警告";
        globalVariable.RealTimePriority[6] = "行人碰撞警告";
        globalVariable.RealTimePriority[7] = "車道偏離警告";
        globalVariable.RealTimePriority[8] = "前方碰撞警告";
        globalVariable.RealTimePriority[9] = "逾時警告";
        globalVariable.RealTimePriority[10] = "怠速警告";

        // sdf_Alarm stamps each log line, and sdf_AlarmFile gives the yyyyMMdd name of the day's
        // log file.
        sdf_Alarm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf_Alarm.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf_AlarmFile = new SimpleDateFormat("yyyyMMdd");
        sdf_AlarmFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * Appends with no size limit; the buffer only shrinks through the speed judges or ClearData.
     * Returns 0 in every case.
     */
    public int AddSpeedData(ClassSpeedData clsSD) {
        listOfSpeed.add(clsSD);
        return 0;
    }

    public void ClearData() {
        listOfSpeed.clear();
    }

    /**
     * Called by the over-speed loop each pass; that loop trims the list itself.
     */
    public int AddSpeedData1(ClassSpeedData1 clsSD1) {
        listOfSpeed1.add(clsSD1);
        return 0;
    }

    public void ClearData1() {
        listOfSpeed1.clear();
    }

    /**
     * Entries should arrive in time order, because the judges treat index 0 as the oldest and
     * subtract times to measure the window. Returns 0 in every case.
     */
    public int AddFCWSHeadwayData(ClassFcwsData clsFD) {
        listOfFCWSHeadway.add(clsFD);
        return 0;
    }

    /**
     * Also called by runJudge in Continue mode whenever the global counter iFCWSHeadway reads 0.
     */
    public void ClearFCWSHeadwayData() {
        listOfFCWSHeadway.clear();
    }

    /**
     * Feeds the forward-collision judges; returns 0 in every case.
     */
    public int AddFCWSFcwData(ClassFcwsData clsFD) {
        listOfFCWSFcw.add(clsFD);
        return 0;
    }

    public void ClearFCWSFcwData() {
        listOfFCWSFcw.clear();
    }

    /**
     * Feeds the pedestrian judges; returns 0 in every case.
     */
    public int AddFCWSManData(ClassFcwsData clsFD) {
        listOfFCWSMan.add(clsFD);
        return 0;
    }

    public void ClearFCWSManData() {
        listOfFCWSMan.clear();
    }

    /**
     * Feeds the lane-shift judges; returns 0 in every case.
     */
    public int AddFCWSShiftData(ClassFcwsData clsFD) {
        listOfFCWSShift.add(clsFD);
        return 0;
    }

    public void ClearFCWSShiftData() {
        listOfFCWSShift.clear();
    }

    /**
     * Feeds the system-fault judges; returns 0 in every case.
     */
    public int AddFCWSSystemFailData(ClassFcwsData clsFD) {
        listOfFCWSSystemFail.add(clsFD);
        return 0;
    }

    public void ClearFCWSSystemFailData() {
        listOfFCWSSystemFail.clear();
    }

    /**
     * Feeds the timeout judges, which read each entry's data field rather than its value.
     */
    public int AddFCWSSystemTimeOutData(ClassFcwsData clsFD) {
        listOfFCWSSystemTimeOut.add(clsFD);
        return 0;
    }

    public void ClearFCWSSystemTimeOutData() {
        listOfFCWSSystemTimeOut.clear();
    }

    /**
     * The wheel number in the method name becomes the position digit in SendTPMSPressure_Pos when
     * this buffer fires.
     */
    public int AddTPMSPressure1Data(ClassTpmsData clsTD) {
        listOfTPMSPressure1.add(clsTD);
        return 0;
    }

    /**
     * runJudge calls this in Continue mode when iTPMSPressure1 reads 0.
     */
    public void ClearTPMSPressure1Data() {
        listOfTPMSPressure1.clear();
    }

    public int AddTPMSPressure2Data(ClassTpmsData clsTD) {
        listOfTPMSPressure2.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure2Data() {
        listOfTPMSPressure2.clear();
    }

    public int AddTPMSPressure3Data(ClassTpmsData clsTD) {
        listOfTPMSPressure3.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure3Data() {
        listOfTPMSPressure3.clear();
    }

    public int AddTPMSPressure4Data(ClassTpmsData clsTD) {
        listOfTPMSPressure4.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure4Data() {
        listOfTPMSPressure4.clear();
    }

    public int AddTPMSPressure5Data(ClassTpmsData clsTD) {
        listOfTPMSPressure5.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure5Data() {
        listOfTPMSPressure5.clear();
    }

    public int AddTPMSPressure6Data(ClassTpmsData clsTD) {
        listOfTPMSPressure6.add(clsTD);
        return 0;
    }

    public void ClearTPMSPressure6Data() {
        listOfTPMSPressure6.clear();
    }

    /**
     * Temperature buffer for wheel 1; its judge reports position "1".
     */
    public int AddTPMSTempature1Data(ClassTpmsData clsTD) {
        listOfTPMSTempature1.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature1Data() {
        listOfTPMSTempature1.clear();
    }

    public int AddTPMSTempature2Data(ClassTpmsData clsTD) {
        listOfTPMSTempature2.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature2Data() {
        listOfTPMSTempature2.clear();
    }

    public int AddTPMSTempature3Data(ClassTpmsData clsTD) {
        listOfTPMSTempature3.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature3Data() {
        listOfTPMSTempature3.clear();
    }

    public int AddTPMSTempature4Data(ClassTpmsData clsTD) {
        listOfTPMSTempature4.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature4Data() {
        listOfTPMSTempature4.clear();
    }

    public int AddTPMSTempature5Data(ClassTpmsData clsTD) {
        listOfTPMSTempature5.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature5Data() {
        listOfTPMSTempature5.clear();
    }

    public int AddTPMSTempature6Data(ClassTpmsData clsTD) {
        listOfTPMSTempature6.add(clsTD);
        return 0;
    }

    public void ClearTPMSTempature6Data() {
        listOfTPMSTempature6.clear();
    }

    /**
     * Voltage buffer for wheel 1; its judge reports position "1".
     */
    public int AddTPMSBatteryVoltage1Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage1.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage1Data() {
        listOfTPMSBatteryVoltage1.clear();
    }

    public int AddTPMSBatteryVoltage2Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage2.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage2Data() {
        listOfTPMSBatteryVoltage2.clear();
    }

    public int AddTPMSBatteryVoltage3Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage3.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage3Data() {
        listOfTPMSBatteryVoltage3.clear();
    }

    public int AddTPMSBatteryVoltage4Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage4.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage4Data() {
        listOfTPMSBatteryVoltage4.clear();
    }

    public int AddTPMSBatteryVoltage5Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage5.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage5Data() {
        listOfTPMSBatteryVoltage5.clear();
    }

    public int AddTPMSBatteryVoltage6Data(ClassTpmsData clsTD) {
        listOfTPMSBatteryVoltage6.add(clsTD);
        return 0;
    }

    public void ClearTPMSBatteryVoltage6Data() {
        listOfTPMSBatteryVoltage6.clear();
    }

    /**
     * Only JudgeOBDSaveOil consumes this buffer, and only when the window spans more than
     * OBDSaveOilSec seconds.
     */
    public int AddOBDSaveOilData(ClassOBDData clsOD) {
        listOfOBDSaveOil.add(clsOD);
        return 0;
    }

    public void ClearOBDSaveOilData() {
        listOfOBDSaveOil.clear();
    }

    //開始跑判定
    public void OpenJudge() {
        // Logs the label held in priority slot 9.
        Log.d("tony", "priority 1 :" + globalVariable.RealTimePriority[9]);
        // Starts the priority judge loop, the over-speed loop and the idling loop, each on a new
        // thread. The flags are only set, never tested first, so each call starts three more
        // threads whether or not earlier ones are still running.
        if (!isRunningJudge) {
            isRunningJudge = true;
        }
        Thread mThread = new Thread(runJudge);
        mThread.start();

        if (!isRunningJudgeOverSpeed) {
            isRunningJudgeOverSpeed = true;
        }

        Thread mThread_JudgeOverSpeedAlarm = new Thread(runJudgeOverSpeedAlarm);
        mThread_JudgeOverSpeedAlarm.start();

        if (!isRunningJudgeIdling) {
            isRunningJudgeIdling = true;
        }

        Thread mThread_JudgeIdlingAlarm = new Thread(runJudgeIdlingAlarm);
        mThread_JudgeIdlingAlarm.start();

    }

    //判定超速是否發生(實際送後台用)
    public void JudgeSpeed() {
        // Fires when the first sample and sample iOverSpeedCount-1 are less than OverSpeedSec
        // whole seconds apart. Example: with a count of 3 and 5 seconds, times 0, 1800 and 4100 ms
        // give 4 s and fire; times 0, 2500 and 6200 ms give 6 s, so only the oldest sample is
        // dropped.
        try {
            if (listOfSpeed.size() >= globalVariable.iOverSpeedCount) {
                // Integer division truncates, so a 5.9 s span counts as 5 s and still passes a 6 s
                // threshold.
                sec = (listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).time - listOfSpeed.get(0).time) / 1000;
                Log.d("tony", "sec:" + sec);

                if (sec < globalVariable.OverSpeedSec) {

                    // isCanPlayAlert is cleared before the sound thread starts. Within this class
                    // only PlayAlertThread sets it back, five seconds after playing.
                    if (globalVariable.isOverSpeedAlert && globalVariable.isCanPlayAlert) { //設定有打開超速警示功能
                        //播放警示聲
                        globalVariable.isCanPlayAlert = false;
                        mThread_PlayAlert = new PlayAlertThread(1);
                        mThread_PlayAlert.start();
                    }

                    // The speed and limit of the last sample in the window are what
                    // runSendOverSpeed reports.
                    globalVariable.iSendSpeed = listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).speed;
                    globalVariable.iSendSpeedLimit = listOfSpeed.get((globalVariable.iOverSpeedCount - 1)).speedlimit;

                    //處理後台記錄動作
                    mThread_RecordOverSpeed = new Thread(runSendOverSpeed);
                    // After firing, only the oldest sample is removed, so overlapping windows can
                    // fire again on the next calls; JudgeSpeedContinue removes the whole window
                    // instead.
                    mThread_RecordOverSpeed.start();

                    //刪除第一筆資料,往前遞進
                    listOfSpeed.remove(0);
                } else {
                    //刪除第一筆資料,往前遞進
                    listOfSpeed.remove(0);
                }
            }
        } catch(Exception e){
        }

    }

    //判定怠速是否發生
    private Runnable runJudgeIdlingAlarm = new Runnable() {
        // Runs once a second. It counts consecutive idle seconds and opens and closes the idling
        // alarm record.
        @Override
        public void run() {

            String Msg = "runJudgeIdlingAlarm Start";

            // Writes a start marker to the day's alarm log.
            SaveAlarmLog = new SaveAlarmLogThread(Msg);
            SaveAlarmLog.start();

            while (isRunningJudgeIdling) {

                // Idling means vehicle speed zero while engine speed is not zero. The clsJasslin
                // readings are used when isJasslinOn is set; otherwise the OBD strings are
                // compared with the exact text "0.0".
                if ((globalVariable.isJasslinOn) || globalVariable.isHaveOBD) {
                    if (globalVariable.isJasslinOn) {
                        if (globalVariable.clsJasslin.iSpeed1 == 0) {
                            if (!globalVariable.clsJasslin.engine_speed.equals("0")) {
                                // The count rises only on idle passes and resets to 0 on any pass
                                // with speed. A pass with zero speed and an engine reading of "0"
                                // leaves it unchanged.
                                globalVariable.Alarm_IdlingCount++;
                            }
                        } else {
                            if (globalVariable.Alarm_IdlingCount != 0) {
                                globalVariable.Alarm_IdlingCount = 0;
                            }
                        }
                    } else { // OBD
                        if (globalVariable.OBDVehicleSpeed.equals("0.0")) {
                            if (!globalVariable.OBDEngineSpeed.equals("0.0")) {
                                globalVariable.Alarm_IdlingCount++;
                            }
                        } else {
                            if (globalVariable.Alarm_IdlingCount != 0) {
                                globalVariable.Alarm_IdlingCount = 0;
                            }
                        }
                    }

                    // Fires on the pass where the count first exceeds OBDSaveOilSec. Example: with
                    // 60, the 61st idle pass opens the alarm. SendAlarmThread stores a new
                    // AlarmID_Idling, and startSendSaveOilStart runs once because Alarm_Idling is
                    // set right after.
                    if (globalVariable.Alarm_IdlingCount > globalVariable.OBDSaveOilSec) { //若怠速超過設定秒數
                        if (!globalVariable.Alarm_Idling) {
                            mThread_SendAlarm = new SendAlarmThread("10", "1");
                            mThread_SendAlarm.start();
                            //開始送節油報警狀態
                            globalVariable.clsThread.startSendSaveOilStart();

                        }
                        if (!globalVariable.Alarm_Idling) {
                            globalVariable.Alarm_Idling = true;
                        }
                    } else { // 若怠速未超過設定秒數
                        // This class lowers the count only by resetting it to 0, so dropping to
                        // OBDSaveOilSec or below follows a moving pass and ends the alarm.
                        if (globalVariable.Alarm_Idling) {  // 判斷怠速是否結束
                            globalVariable.Alarm_Idling = false;
                        }
                    }

                    // The close reports OBDSaveOilSec as the end value instead of the measured
                    // idle time, and leaves speed_limit empty. startSendSaveOilFinish runs only
                    // when isCanSendSaveOilFinish is set.
                    if (!globalVariable.Alarm_Idling) { // 怠速是否結束
                        if (!globalVariable.AlarmID_Idling.equals("")) {
                            mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_Idling, "10", globalVariable.Value_Idling, String.valueOf(globalVariable.OBDSaveOilSec), globalVariable.strDate_Start_Idling, globalVariable.Lati_Idling, globalVariable.Long_Idling, "", globalVariable.Vpk_Idling);
                            mThread_SendAlarmClose.start();

                            if (globalVariable.isCanSendSaveOilFinish) {
                                //結束送節油報警狀態，並送給後台
                                globalVariable.clsThread.startSendSaveOilFinish();
                            }

                            // The message is built before the ID is blanked, so the log names the
                            // closed alarm.
                            Msg = "IdlingAlarm Close 1 / OBDSaveOilSec:" + globalVariable.OBDSaveOilSec + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
                            SaveAlarmLog = new SaveAlarmLogThread(Msg);
                            SaveAlarmLog.start();
                            if (!globalVariable.AlarmID_Idling.equals("")) {
                                globalVariable.AlarmID_Idling = "";
                            }
                        }
                    }

                } else {
                    // With neither source available, a pending idling alarm is closed and the flag
                    // cleared; unlike the branch above, startSendSaveOilFinish is not called.
                    if (!globalVariable.AlarmID_Idling.equals("")) {
                        mThread_SendAlarmClose = new SendAlarmCloseThread(globalVariable.AlarmID_Idling, "10", globalVariable.Value_Idling, String.valueOf(globalVariable.OBDSaveOilSec), globalVariable.strDate_Start_Idling, globalVariable.Lati_Idling, globalVariable.Long_Idling, "", globalVariable.Vpk_Idling);
                        mThread_SendAlarmClose.start();
                        Msg = "IdlingAlarm Close 2 / OBDSaveOilSec:" + globalVariable.OBDSaveOilSec + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
                        SaveAlarmLog = new SaveAlarmLogThread(Msg);
                        SaveAlarmLog.start();
                        if (!globalVariable.AlarmID_Idling.equals("")) {
                            globalVariable.AlarmID_Idling = "";
                        }
                    }
                    if (globalVariable.Alarm_Idling) {
                        globalVariable.Alarm_Idling = false;
                    }
                }
                // One pass per second makes Alarm_IdlingCount a count of idle seconds.
                globalVariable.Sleep(1000);
            }
        }
    };

    /**
     * Plays alert number PlayItem and records that it played. After a five-second pause it reopens
     * the isCanPlayAlert gate that the Judge methods closed before starting it.
     */
    private class PlayAlertThread extends Thread {
        PlayAlertThread(int i) {
            PlayItem = i;
        }

        @Override
        public void run() {
            globalVariable.PlayAlert(PlayItem);
            // Recording runs on its own thread, so the pause starts as soon as playback returns.
            mThread_RecordAlert = new RecordAlertThread(PlayItem);
            mThread_RecordAlert.start();
            globalVariable.Sleep(5000);  //語音播完後，程式休息五秒
            //將已可播音狀態設定為true
            if (!globalVariable.isCanPlayAlert) {
                globalVariable.isCanPlayAlert = true;
            }
        }
    }


    //超速記錄==============================================================================================

    //==========================================================================================


    //省油記錄開始============================================================================================================

    //省油記錄結標====================================================================================================

    //headway車距開始============================================================================================================

    //headway車距結標====================================================================================================

    //FCW前方碰撞開始============================================================================================================

    //FCW前方碰撞結標====================================================================================================

    //Man行人碰撞開始============================================================================================================

    //Man行人碰撞結標====================================================================================================

    //Shift換道碰撞開始============================================================================================================

    //Shift換道碰撞結標====================================================================================================

    //SystemFail系統故障開始============================================================================================================


    //SystemFail系統故障結標====================================================================================================

    //SystemTimeOut系統逾時開始============================================================================================================

    //SystemTimeOut系統逾時結標====================================================================================================


    //胎壓開始==================================================================================================================

    //胎壓結標==================================================================================================================


    public void JudgeSpeedContinue(){
        // Continue form of JudgeSpeed with no size check of its own. With fewer than
        // iOverSpeedCount samples, get throws and the empty catch leaves the buffer untouched. On
        // firing it removes the whole window, so each sample counts toward at most one report.
        try{
            sec =(listOfSpeed.get(globalVariable.iOverSpeedCount-1).time - listOfSpeed.get(0).time) / 1000;
            Log.d("tony", "sec:"+sec);
            if(sec < globalVariable.OverSpeedSec){
                if(globalVariable.isOverSpeedAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(1);
                    mThread_PlayAlert.start();
                }
                globalVariable.iSendSpeed = listOfSpeed.get(globalVariable.iOverSpeedCount-1).speed;             //取得最後一次車速值
                globalVariable.iSendSpeedLimit = listOfSpeed.get(globalVariable.iOverSpeedCount-1).speedlimit;   //取得最後一次車速限制值
                mThread_RecordOverSpeed = new Thread(runSendOverSpeed);
                mThread_RecordOverSpeed.start();
                // Removing exactly iOverSpeedCount entries keeps any newer samples for the next
                // window.
                for(int i=0;i<globalVariable.iOverSpeedCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfSpeed.remove(0);
                }
            }else{
                listOfSpeed.remove(0);  //清除第一筆,但繼續進行判斷
            }
        }catch (Exception e){

        }
    }

    /**
     * Fires when the window spans more than OBDSaveOilSec seconds, the opposite of the other
     * judges' less-than test, and leaves the buffer untouched when it does not. Example: a window
     * of 3 with times 0, 20000 and 45000 ms gives 45 s, which exceeds 30 and fires.
     */
    public void JudgeOBDSaveOil(){
        try {
            sec = (listOfOBDSaveOil.get(globalVariable.iOBDSaveOil - 1).time - listOfOBDSaveOil.get(0).time) / 1000;
            Log.d("tony", "sec:" + sec);

            if (sec > globalVariable.OBDSaveOilSec) {
                // The value of the last entry in the window is kept for runRecordOBDSaveOil;
                // runSendOBDSaveOil itself sends a fixed "1".
                globalVariable.SendOBDSaveOil = listOfOBDSaveOil.get(globalVariable.iOBDSaveOil - 1).value;
                globalVariable.clsThread.startSendSaveOilStart();   //啟動傳送省油開始的應答
                mThread_RecordOBDSaveOil = new Thread(runSendOBDSaveOil);
                mThread_RecordOBDSaveOil.start();
                for (int i = 0; i < globalVariable.iOBDSaveOil; i++) {          //刪除所有符合資料，但保留未符合的資料
                    listOfOBDSaveOil.remove(0);
                }
                // The window size is reset to 0 after firing, so later calls read index -1 and end
                // in the empty catch until iOBDSaveOil is raised again.
                if (globalVariable.iOBDSaveOil!=0) {
                    globalVariable.iOBDSaveOil = ToZero;
                }
            }
        }catch (Exception e){

        }
    }


    //FCWS車距警告========================
    public void JudgeFCWSHeadway(){
        // Fires when iFCWSHeadwayCount entries span fewer than FCWSHeadwaySec whole seconds. It
        // then plays alert 4 when allowed, copies the value of the last entry to SendFCWSHeadway
        // for runSendFCWSHeadway, and removes the window; otherwise it slides by one. Example: a
        // count of 2 and 3 seconds, with entries at 1000 and 3500 ms, gives 2 s and fires.
        try{
            if(listOfFCWSHeadway.size()>=globalVariable.iFCWSHeadwayCount){     //先判斷listOfFCWSHeadway.size()的大小
                secFCWSHeadway =(listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).time - listOfFCWSHeadway.get(0).time) / 1000;
                if(secFCWSHeadway < globalVariable.FCWSHeadwaySec){
                    // When the sound gate is closed the report is still sent; only the sound is
                    // skipped.
                    if(globalVariable.isFCWSHeadwayAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(4);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSHeadway = listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).value;             //取得最後一次車距警告值
                    mThread_RecordFCWSHeadway = new Thread(runSendFCWSHeadway);
                    mThread_RecordFCWSHeadway.start();
                    for(int i=0;i<globalVariable.iFCWSHeadwayCount;i++) {          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSHeadway.remove(0);
                    }
                } else {
                    // Dropping just the oldest entry lets the next call test a window that starts
                    // one event later.
                    listOfFCWSHeadway.remove(0);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Relies on runJudge having checked both the buffer size and the global counter. Called with a
     * short buffer, it throws into the empty catch and changes nothing.
     */
    public void JudgeFCWSHeadwayContinue(){
        try{
            secFCWSHeadway =(listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).time - listOfFCWSHeadway.get(0).time) / 1000;
            if(secFCWSHeadway < globalVariable.FCWSHeadwaySec){
                if(globalVariable.isFCWSHeadwayAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(4);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSHeadway = listOfFCWSHeadway.get(globalVariable.iFCWSHeadwayCount-1).value;             //取得最後一次車距警告值
                mThread_RecordFCWSHeadway = new Thread(runSendFCWSHeadway);
                mThread_RecordFCWSHeadway.start();
                for(int i=0;i<globalVariable.iFCWSHeadwayCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSHeadway.remove(0);
                }
            }else{
                listOfFCWSHeadway.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS車距警告結標===============================

    //FCW前方碰撞警告========================
    public void JudgeFCWSFcw(){
        // Same window rule as the headway judge, using FCWSFcwSec, alert 6 and runSendFCWSFcw.
        try{
            if(listOfFCWSFcw.size()>=globalVariable.iFCWSFcwCount){     //先判斷listOfFCWSFcw.size()的大小
                secFCWSFcw =(listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).time - listOfFCWSFcw.get(0).time) / 1000;
                if(secFCWSFcw < globalVariable.FCWSFcwSec){
                    if(globalVariable.isFCWSFcwAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(6);
                        mThread_PlayAlert.start();
                    }
                    // The copied value is read by runSendFCWSFcw on its own thread after it
                    // starts.
                    globalVariable.SendFCWSFcw = listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).value;             //取得最後一次FCW前方碰撞警告值
                    mThread_RecordFCWSFcw = new Thread(runSendFCWSFcw);
                    mThread_RecordFCWSFcw.start();
                    for(int i=0;i<globalVariable.iFCWSFcwCount;i++) {          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSFcw.remove(0);
                    }
                } else {
                    listOfFCWSFcw.remove(0);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for forward collisions; on firing it removes all iFCWSFcwCount entries of the
     * window.
     */
    public void JudgeFCWSFcwContinue(){
        try{
            secFCWSFcw =(listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).time - listOfFCWSFcw.get(0).time) / 1000;
            if(secFCWSFcw < globalVariable.FCWSFcwSec){
                if(globalVariable.isFCWSFcwAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(6);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSFcw = listOfFCWSFcw.get(globalVariable.iFCWSFcwCount-1).value;             //取得最後一次FCW前方碰撞警告值
                mThread_RecordFCWSFcw = new Thread(runSendFCWSFcw);
                mThread_RecordFCWSFcw.start();
                for(int i=0;i<globalVariable.iFCWSFcwCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSFcw.remove(0);
                }
            }else{
                listOfFCWSFcw.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCW前方碰撞警告結標===============================

    //FCWS行人警告========================
    public void JudgeFCWSMan(){
        // Pedestrian window test with FCWSManSec, alert 5 and runSendFCWSMan. Example: a count of
        // 4 and 2 seconds needs four events within 2 s, measured in whole seconds from the first
        // to the fourth.
        try{
            if(listOfFCWSMan.size()>=globalVariable.iFCWSManCount){     //先判斷listOfFCWSMan.size()的大小
                secFCWSMan =(listOfFCWSMan.get(globalVariable.iFCWSManCount-1).time - listOfFCWSMan.get(0).time) / 1000;
                if(secFCWSMan < globalVariable.FCWSManSec){
                    if(globalVariable.isFCWSManAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(5);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSMan = listOfFCWSMan.get(globalVariable.iFCWSManCount-1).value;             //取得最後一次行人警告值
                    mThread_RecordFCWSMan = new Thread(runSendFCWSMan);
                    mThread_RecordFCWSMan.start();
                    for(int i=0;i<globalVariable.iFCWSManCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSMan.remove(0);
                    }
                }else{
                    listOfFCWSMan.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for pedestrians; the caller guarantees the buffer size and counter first.
     */
    public void JudgeFCWSManContinue(){
        try{
            secFCWSMan =(listOfFCWSMan.get(globalVariable.iFCWSManCount-1).time - listOfFCWSMan.get(0).time) / 1000;
            if(secFCWSMan < globalVariable.FCWSManSec){
                if(globalVariable.isFCWSManAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(5);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSMan = listOfFCWSMan.get(globalVariable.iFCWSManCount-1).value;             //取得最後一次行人警告值
                mThread_RecordFCWSMan = new Thread(runSendFCWSMan);
                mThread_RecordFCWSMan.start();
                for(int i=0;i<globalVariable.iFCWSManCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSMan.remove(0);
                }
            }else{
                listOfFCWSMan.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS行人警告結標===============================

    //FCWS換道警告========================
    public void JudgeFCWSShift(){
        // Lane-shift window test with FCWSShiftSec, alert 2 and runSendFCWSShift.
        try{
            if(listOfFCWSShift.size()>=globalVariable.iFCWSShiftCount){     //先判斷listOfFCWSShift.size()的大小
                secFCWSShift =(listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).time - listOfFCWSShift.get(0).time) / 1000;
                if(secFCWSShift < globalVariable.FCWSShiftSec){
                    if(globalVariable.isFCWSShiftAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(2);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSShift = listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).value;             //取得換道警告值
                    mThread_RecordFCWSShift = new Thread(runSendFCWSShift);
                    mThread_RecordFCWSShift.start();
                    for(int i=0;i<globalVariable.iFCWSShiftCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSShift.remove(0);
                    }
                }else{
                    listOfFCWSShift.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for lane shifts; a slow window drops only its oldest entry and waits for the
     * next pass.
     */
    public void JudgeFCWSShiftContinue(){
        try{
            secFCWSShift =(listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).time - listOfFCWSShift.get(0).time) / 1000;
            if(secFCWSShift < globalVariable.FCWSShiftSec){
                if(globalVariable.isFCWSShiftAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(2);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSShift = listOfFCWSShift.get(globalVariable.iFCWSShiftCount-1).value;             //取得換道警告值
                mThread_RecordFCWSShift = new Thread(runSendFCWSShift);
                mThread_RecordFCWSShift.start();
                for(int i=0;i<globalVariable.iFCWSShiftCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSShift.remove(0);
                }
            }else{
                listOfFCWSShift.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS換道警告結標===============================

    //FCWS系統故障警告========================
    public void JudgeFCWSSystemFail(){
        // System-fault window test with FCWSSystemFailSec, alert 3 and runSendFCWSSystemFail.
        try{
            if(listOfFCWSSystemFail.size()>=globalVariable.iFCWSSystemFailCount){     //先判斷listOfFCWSSystemFail.size()的大小
                secFCWSSystemFail =(listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).time - listOfFCWSSystemFail.get(0).time) / 1000;
                if(secFCWSSystemFail < globalVariable.FCWSSystemFailSec){
                    if(globalVariable.isFCWSSystemFailAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(3);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendFCWSSystemFail = listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).value;             //取得系統故障警告值
                    mThread_RecordFCWSSystemFail = new Thread(runSendFCWSSystemFail);
                    mThread_RecordFCWSSystemFail.start();
                    for(int i=0;i<globalVariable.iFCWSSystemFailCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSSystemFail.remove(0);
                    }
                }else{
                    listOfFCWSSystemFail.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for system faults.
     */
    public void JudgeFCWSSystemFailContinue(){
        try{
            secFCWSSystemFail =(listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).time - listOfFCWSSystemFail.get(0).time) / 1000;
            if(secFCWSSystemFail < globalVariable.FCWSSystemFailSec){
                if(globalVariable.isFCWSSystemFailAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(3);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendFCWSSystemFail = listOfFCWSSystemFail.get(globalVariable.iFCWSSystemFailCount-1).value;             //取得系統故障警告值
                mThread_RecordFCWSSystemFail = new Thread(runSendFCWSSystemFail);
                mThread_RecordFCWSSystemFail.start();
                for(int i=0;i<globalVariable.iFCWSSystemFailCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSSystemFail.remove(0);
                }
            }else{
                listOfFCWSSystemFail.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS系統故障警告結標===============================

    //FCWS系統逾時警告========================
    public void JudgeFCWSSystemTimeOut(){
        // Timeout window test with no sound. It copies the entry's data field instead of its value
        // and starts runRecordFCWSSystemTimeOut, which posts only while isConnecting is at most 1.
        try{
            if(listOfFCWSSystemTimeOut.size()>=globalVariable.iFCWSSystemTimeOutCount){     //先判斷listOfFCWSSystemTimeOut.size()的大小
                secFCWSSystemTimeOut =(listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).time - listOfFCWSSystemTimeOut.get(0).time) / 1000;
                if(secFCWSSystemTimeOut < globalVariable.FCWSSystemTimeOutSec){
                    globalVariable.SendFCWSSystemTimeOut = listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).data;             //取得系統逾時警告值
                    mThread_RecordFCWSSystemTimeOut = new Thread(runRecordFCWSSystemTimeOut);
                    mThread_RecordFCWSSystemTimeOut.start();
                    for(int i=0;i<globalVariable.iFCWSSystemTimeOutCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfFCWSSystemTimeOut.remove(0);
                    }
                }else{
                    listOfFCWSSystemTimeOut.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for timeouts; it also writes a debug log line each time it fires.
     */
    public void JudgeFCWSSystemTimeOutContinue(){
        try{
            secFCWSSystemTimeOut =(listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).time - listOfFCWSSystemTimeOut.get(0).time) / 1000;
            if(secFCWSSystemTimeOut < globalVariable.FCWSSystemTimeOutSec){
                Log.d("tony","逾時警告");
                globalVariable.SendFCWSSystemTimeOut = listOfFCWSSystemTimeOut.get(globalVariable.iFCWSSystemTimeOutCount-1).data;             //取得系統逾時警告值
                mThread_RecordFCWSSystemTimeOut = new Thread(runRecordFCWSSystemTimeOut);
                mThread_RecordFCWSSystemTimeOut.start();
                for(int i=0;i<globalVariable.iFCWSSystemTimeOutCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfFCWSSystemTimeOut.remove(0);
                }
            }else{
                listOfFCWSSystemTimeOut.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }
    //FCWS系統逾時警告結標===============================

    //TPMS胎壓警告========================


    public void JudgeTPMSPressure1(){
        // Wheel 1 is judged first in a pass, right after runJudge empties the result fields, and
        // on firing it sets the position to "1". It keeps its xml only when its reading is newer
        // than SendTPMSPressuretime. Nothing is posted here; runJudge sends the combined report.
        try{
            if(listOfTPMSPressure1.size()>=globalVariable.iTPMSPressureCount){     //先判斷listOfTPMSPressure1.size()的大小
                secTPMSPressure1 =(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure1.get(0).time) / 1000;
                if(secTPMSPressure1 < globalVariable.TPMSPressureSec){
                    if(globalVariable.isTPMSPressureAlert && globalVariable.isCanPlayAlert){
                        globalVariable.isCanPlayAlert=false;
                        mThread_PlayAlert = new PlayAlertThread(7);
                        mThread_PlayAlert.start();
                    }
                    globalVariable.SendTPMSPressure_Pos = "1";
                    // The time test makes the pass end with the xml of the latest firing reading,
                    // whichever wheel it came from.
                    if(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time>globalVariable.SendTPMSPressuretime){
                        globalVariable.SendTPMSPressuretime=listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time;
                        globalVariable.SendTPMSPressure1 = listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).xml;   //先儲存
                    }
                    for(int i=0;i<globalVariable.iTPMSPressureCount;i++){          //刪除所有符合資料，但保留未符合的資料
                        listOfTPMSPressure1.remove(0);
                    }
                }else{
                    listOfTPMSPressure1.remove(0);  //清除第一筆，但仍繼續循環判斷
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Continue form for wheel 1; the caller has checked the buffer size and iTPMSPressure1.
     */
    public void JudgeTPMSPressure1Continue(){
        try{
            secTPMSPressure1 =(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure1.get(0).time) / 1000;
            if(secTPMSPressure1 < globalVariable.TPMSPressureSec){
                if(globalVariable.isTPMSPressureAlert && globalVariable.isCanPlayAlert){
                    globalVariable.isCanPlayAlert=false;
                    mThread_PlayAlert = new PlayAlertThread(7);
                    mThread_PlayAlert.start();
                }
                globalVariable.SendTPMSPressure_Pos = "1";
                if(listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time>globalVariable.SendTPMSPressuretime){
                    globalVariable.SendTPMSPressuretime=listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).time;
                    globalVariable.SendTPMSPressure1 = listOfTPMSPressure1.get(globalVariable.iTPMSPressureCount-1).xml;   //先儲存
                }
                for(int i=0;i<globalVariable.iTPMSPressureCount;i++){          //刪除所有符合資料，但保留未符合的資料
                    listOfTPMSPressure1.remove(0);
                }
            }else{
                listOfTPMSPressure1.remove(0);  //清除第一筆，但仍繼續循環判斷
            }
        }catch (Exception e){

        }
    }

	/*
	 * Real-time TPMS alert logic: when enough pressure or temperature readings arrive within
	 * the configured number of seconds, an alert is played and the send-status fields are updated.
	 */
	






	
	public void JudgeTPMSPressure2(){
		// Wheels 2 to 6 add their own digit. The position becomes just "2" when no xml has been
		// stored yet this pass; otherwise ",2" is appended. Example: wheel 1 fired earlier, so "1"
		// becomes "1,2".
		try{
			if(listOfTPMSPressure2.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure2=(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure2.get(0).time)/1000;
			if(secTPMSPressure2<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				// Whether SendTPMSPressure1 is empty, not the position string, decides between
				// starting and extending the list.
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "2";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",2";
				}
				// Replaces the stored xml only when this reading is newer. Example: wheel 1 stored
				// a reading at 5000 ms and wheel 2's reading is at 4000 ms, so the position list
				// grows but wheel 1's xml stays.
				if(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure2.remove(0);
				}
			}
			else{
				listOfTPMSPressure2.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for wheel 2, with the same position and xml rules.
	 */
	public void JudgeTPMSPressure2Continue(){
		try{
			secTPMSPressure2=(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure2.get(0).time)/1000;
		if(secTPMSPressure2<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "2";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",2";
			}
			if(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure2.remove(0);
			}
		}
		else{
			listOfTPMSPressure2.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	/**
	 * Wheel 3 pressure: the same steps as wheel 2, with digit 3.
	 */
	public void JudgeTPMSPressure3(){
		try{
			if(listOfTPMSPressure3.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure3=(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure3.get(0).time)/1000;
			if(secTPMSPressure3<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				// Example: with "1,2" already stored this pass, the position becomes "1,2,3".
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "3";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",3";
				}
				if(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure3.remove(0);
				}
			}
			else{
				listOfTPMSPressure3.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for wheel 3.
	 */
	public void JudgeTPMSPressure3Continue(){
		try{
			secTPMSPressure3=(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure3.get(0).time)/1000;
		if(secTPMSPressure3<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "3";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",3";
			}
			if(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure3.remove(0);
			}
		}
		else{
			listOfTPMSPressure3.remove(0);
		}
		}
		catch(Exception e){

		}
	}
	
	/**
	 * Wheel 4 pressure, adding digit 4 when its window fires.
	 */
	public void JudgeTPMSPressure4(){
		try{
			if(listOfTPMSPressure4.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure4=(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure4.get(0).time)/1000;
			if(secTPMSPressure4<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "4";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",4";
				}
				if(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure4.remove(0);
				}
			}
			else{
				listOfTPMSPressure4.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for wheel 4.
	 */
	public void JudgeTPMSPressure4Continue(){
		try{
			secTPMSPressure4=(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure4.get(0).time)/1000;
		if(secTPMSPressure4<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "4";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",4";
			}
			if(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure4.remove(0);
			}
		}
		else{
			listOfTPMSPressure4.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	/**
	 * Wheel 5 pressure, adding digit 5.
	 */
	public void JudgeTPMSPressure5(){
		try{
			if(listOfTPMSPressure5.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure5=(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure5.get(0).time)/1000;
			if(secTPMSPressure5<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "5";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",5";
				}
				if(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure5.remove(0);
				}
			}
			else{
				listOfTPMSPressure5.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for wheel 5.
	 */
	public void JudgeTPMSPressure5Continue(){
		try{
			secTPMSPressure5=(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure5.get(0).time)/1000;
		if(secTPMSPressure5<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "5";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",5";
			}
			if(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure5.remove(0);
			}
		}
		else{
			listOfTPMSPressure5.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	/**
	 * Wheel 6 pressure, the last wheel judged before runJudge builds the report.
	 */
	public void JudgeTPMSPressure6(){
		try{
			if(listOfTPMSPressure6.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure6=(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure6.get(0).time)/1000;
			if(secTPMSPressure6<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "6";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",6";
				}
				if(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure6.remove(0);
				}
			}
			else{
				listOfTPMSPressure6.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for wheel 6.
	 */
	public void JudgeTPMSPressure6Continue(){
		try{
			secTPMSPressure6=(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure6.get(0).time)/1000;
		if(secTPMSPressure6<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "6";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",6";
			}
			if(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure6.remove(0);
			}
		}
		else{
			listOfTPMSPressure6.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	
	/**
	 * Temperature counterpart of JudgeTPMSPressure1, using iTPMSTempatureCount, TPMSTempatureSec,
	 * alert 8 and the SendTPMSTempature fields.
	 */
	public void JudgeTPMSTempature1(){
		try{
			if(listOfTPMSTempature1.size()>=globalVariable.iTPMSTempatureCount){
				secTPMSTempature1=(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time - listOfTPMSTempature1.get(0).time)/1000;
			if(secTPMSTempature1<globalVariable.TPMSTempatureSec){				
				if(globalVariable.isTPMSTempatureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
				}
				// Sets the position outright, since wheel 1 runs first after runJudge's reset.
				globalVariable.SendTPMSTempature_Pos = "1";				
				if(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time > globalVariable.SendTPMSTempaturetime){
					globalVariable.SendTPMSTempaturetime = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time;
					globalVariable.SendTPMSTempature1 = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSTempatureCount;i++){
					listOfTPMSTempature1.remove(0);
				}
			}
			else{
				listOfTPMSTempature1.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Continue form for temperature wheel 1.
	 */
	public void JudgeTPMSTempature1Continue(){
		try{
			secTPMSTempature1=(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time - listOfTPMSTempature1.get(0).time)/1000;
		if(secTPMSTempature1<globalVariable.TPMSTempatureSec){				
			if(globalVariable.isTPMSTempatureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(8);
					mThread_PlayAlert.start();
				}
			}
			globalVariable.SendTPMSTempature_Pos = "1";				
			if(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time > globalVariable.SendTPMSTempaturetime){
				globalVariable.SendTPMSTempaturetime = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time;
				globalVariable.SendTPMSTempature1 = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSTempatureCount;i++){
				listOfTPMSTempature1.remove(0);
			}
		}
		else{
			listOfTPMSTempature1.remove(0);
		}
		}
		catch(Exception e){

		}
	}




    /**
     * Temperature wheel 2: digit 2 starts the list when no xml is stored yet this pass, and ",2"
     * extends it otherwise.
     */
    public void JudgeTPMSTempature2() {
		try {
			if (listOfTPMSTempature2.size() >= globalVariable.iTPMSTempatureCount) {
				secTPMSTempature2 = (listOfTPMSTempature2.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature2
						.get(0).time) / 1000;

				if (secTPMSTempature2 < globalVariable.TPMSTempatureSec) {
                    if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "2";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",2";
					}
					// Only a newer reading replaces the stored temperature xml.
					if (listOfTPMSTempature2.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature2
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature2
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature2.remove(0);
					}
				} else {
					listOfTPMSTempature2.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Continue form for temperature wheel 2.
	 */
	public void JudgeTPMSTempature2Continue() {
        try {
            secTPMSTempature2 = (listOfTPMSTempature2.get(
                    globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature2
                    .get(0).time) / 1000;

            if (secTPMSTempature2 < globalVariable.TPMSTempatureSec) {
                if (globalVariable.isTPMSTempatureAlert
                        && globalVariable.isCanPlayAlert) {

                    globalVariable.isCanPlayAlert = false;

                    mThread_PlayAlert = new PlayAlertThread(8);
                    mThread_PlayAlert.start();
                }
                if (globalVariable.SendTPMSTempature1.equals("")) {
                    globalVariable.SendTPMSTempature_Pos = "2";
                } else {
                    globalVariable.SendTPMSTempature_Pos += ",2";
                }
                if (listOfTPMSTempature2.get(
                        globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

                    globalVariable.SendTPMSTempaturetime = listOfTPMSTempature2
                            .get(globalVariable.iTPMSTempatureCount - 1).time;
                    globalVariable.SendTPMSTempature1 = listOfTPMSTempature2
                            .get(globalVariable.iTPMSTempatureCount - 1).xml;
                }
                for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
                    listOfTPMSTempature2.remove(0);
                }
            } else {
                listOfTPMSTempature2.remove(0);
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Temperature wheel 3, same rules with digit 3.
	 */
	public void JudgeTPMSTempature3() {
		try {
			if (listOfTPMSTempature3.size() >= globalVariable.iTPMSTempatureCount) {
				secTPMSTempature3 = (listOfTPMSTempature3.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature3
						.get(0).time) / 1000;

				if (secTPMSTempature3 < globalVariable.TPMSTempatureSec) {
					if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "3";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",3";
					}
					if (listOfTPMSTempature3.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature3
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature3
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature3.remove(0);
					}
				} else {
					listOfTPMSTempature3.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Continue form for temperature wheel 3.
	 */
	public void JudgeTPMSTempature3Continue() {
        try {
            secTPMSTempature3 = (listOfTPMSTempature3.get(
                    globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature3
                    .get(0).time) / 1000;

            if (secTPMSTempature3 < globalVariable.TPMSTempatureSec) {
                if (globalVariable.isTPMSTempatureAlert
                        && globalVariable.isCanPlayAlert) {

                    globalVariable.isCanPlayAlert = false;

                    mThread_PlayAlert = new PlayAlertThread(8);
                    mThread_PlayAlert.start();
                }
                if (globalVariable.SendTPMSTempature1.equals("")) {
                    globalVariable.SendTPMSTempature_Pos = "3";
                } else {
                    globalVariable.SendTPMSTempature_Pos += ",3";
                }
                if (listOfTPMSTempature3.get(
                        globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

                    globalVariable.SendTPMSTempaturetime = listOfTPMSTempature3
                            .get(globalVariable.iTPMSTempatureCount - 1).time;
                    globalVariable.SendTPMSTempature1 = listOfTPMSTempature3
                            .get(globalVariable.iTPMSTempatureCount - 1).xml;
                }
                for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
                    listOfTPMSTempature3.remove(0);
                }
            } else {
                listOfTPMSTempature3.remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Temperature wheel 4, same rules with digit 4.
     */
    public void JudgeTPMSTempature4() {
		try {
			if (listOfTPMSTempature4.size() >= globalVariable.iTPMSTempatureCount) {
				secTPMSTempature4 = (listOfTPMSTempature4.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature4
						.get(0).time) / 1000;

				if (secTPMSTempature4 < globalVariable.TPMSTempatureSec) {
                    if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "4";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",4";
					}
					if (listOfTPMSTempature4.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature4
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature4
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature4.remove(0);
					}
				} else {
					listOfTPMSTempature4.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Continue form for temperature wheel 4.
	 */
	public void JudgeTPMSTempature4Continue() {
        try {
            secTPMSTempature4 = (listOfTPMSTempature4.get(
                    globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature4
                    .get(0).time) / 1000;

            if (secTPMSTempature4 < globalVariable.TPMSTempatureSec) {
                if (globalVariable.isTPMSTempatureAlert
                        && globalVariable.isCanPlayAlert) {

                    globalVariable.isCanPlayAlert = false;

                    mThread_PlayAlert = new PlayAlertThread(8);
                    mThread_PlayAlert.start();
                }
                if (globalVariable.SendTPMSTempature1.equals("")) {
                    globalVariable.SendTPMSTempature_Pos = "4";
                } else {
                    globalVariable.SendTPMSTempature_Pos += ",4";
                }
                if (listOfTPMSTempature4.get(
                        globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

                    globalVariable.SendTPMSTempaturetime = listOfTPMSTempature4
                            .get(globalVariable.iTPMSTempatureCount - 1).time;
                    globalVariable.SendTPMSTempature1 = listOfTPMSTempature4
                            .get(globalVariable.iTPMSTempatureCount - 1).xml;
                }
                for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
                    listOfTPMSTempature4.remove(0);
                }
            } else {
                listOfTPMSTempature4.remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Temperature wheel 5, same rules with digit 5.
     */
    public void JudgeTPMSTempature5() {
		try {
			if (listOfTPMSTempature5.size() >= globalVariable.iTPMSTempatureCount) {
				secTPMSTempature5 = (listOfTPMSTempature5.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature5
						.get(0).time) / 1000;

				if (secTPMSTempature5 < globalVariable.TPMSTempatureSec) {
                    if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "5";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",5";
					}
					if (listOfTPMSTempature5.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature5
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature5
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature5.remove(0);
					}
				} else {
					listOfTPMSTempature5.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Continue form for temperature wheel 5.
	 */
	public void JudgeTPMSTempature5Continue() {
        try {
            secTPMSTempature5 = (listOfTPMSTempature5.get(
                    globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature5
                    .get(0).time) / 1000;

            if (secTPMSTempature5 < globalVariable.TPMSTempatureSec) {
                if (globalVariable.isTPMSTempatureAlert
                        && globalVariable.isCanPlayAlert) {

                    globalVariable.isCanPlayAlert = false;

                    mThread_PlayAlert = new PlayAlertThread(8);
                    mThread_PlayAlert.start();
                }
                if (globalVariable.SendTPMSTempature1.equals("")) {
                    globalVariable.SendTPMSTempature_Pos = "5";
                } else {
                    globalVariable.SendTPMSTempature_Pos += ",5";
                }
                if (listOfTPMSTempature5.get(
                        globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

                    globalVariable.SendTPMSTempaturetime = listOfTPMSTempature5
                            .get(globalVariable.iTPMSTempatureCount - 1).time;
                    globalVariable.SendTPMSTempature1 = listOfTPMSTempature5
                            .get(globalVariable.iTPMSTempatureCount - 1).xml;
                }
                for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
                    listOfTPMSTempature5.remove(0);
                }
            } else {
                listOfTPMSTempature5.remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Temperature wheel 6, the last temperature judge in a pass.
     */
    public void JudgeTPMSTempature6() {
		try {
			if (listOfTPMSTempature6.size() >= globalVariable.iTPMSTempatureCount) {
				secTPMSTempature6 = (listOfTPMSTempature6.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature6
						.get(0).time) / 1000;

				if (secTPMSTempature6 < globalVariable.TPMSTempatureSec) {
                    if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "6";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",6";
					}
					if (listOfTPMSTempature6.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature6
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature6
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature6.remove(0);
					}
				} else {
					listOfTPMSTempature6.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Continue form for temperature wheel 6.
	 */
	public void JudgeTPMSTempature6Continue() {
        try {
            secTPMSTempature6 = (listOfTPMSTempature6.get(
                    globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature6
                    .get(0).time) / 1000;

            if (secTPMSTempature6 < globalVariable.TPMSTempatureSec) {
                if (globalVariable.isTPMSTempatureAlert
                        && globalVariable.isCanPlayAlert) {

                    globalVariable.isCanPlayAlert = false;

                    mThread_PlayAlert = new PlayAlertThread(8);
                    mThread_PlayAlert.start();
                }
                if (globalVariable.SendTPMSTempature1.equals("")) {
                    globalVariable.SendTPMSTempature_Pos = "6";
                } else {
                    globalVariable.SendTPMSTempature_Pos += ",6";
                }
                if (listOfTPMSTempature6.get(
                        globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

                    globalVariable.SendTPMSTempaturetime = listOfTPMSTempature6
                            .get(globalVariable.iTPMSTempatureCount - 1).time;
                    globalVariable.SendTPMSTempature1 = listOfTPMSTempature6
                            .get(globalVariable.iTPMSTempatureCount - 1).xml;
                }
                for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
                    listOfTPMSTempature6.remove(0);
                }
            } else {
                listOfTPMSTempature6.remove(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Battery-voltage wheel 1 with alert 9. The nested blocks only group the position and xml
     * updates and change no behaviour.
     */
    public void JudgeTPMSBatteryVoltage1() {
		try {
			if (listOfTPMSBatteryVoltage1.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage1 = (listOfTPMSBatteryVoltage1.get(
                        globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage1
						.get(0).time) / 1000;

                if (secTPMSBatteryVoltage1 < globalVariable.TPMSBatteryVoltageSec) {
                    if (globalVariable.isTPMSBatteryVoltageAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}

					{
						{
                            // Wheel 1 sets the position outright, as it follows runJudge's reset.
                            globalVariable.SendTPMSBatteryVoltage_Pos = "1";
						}

						// 设置超时时间, 和显示数据(xml)
                        if (listOfTPMSBatteryVoltage1.get(
                                globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {

                            globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage1
                                    .get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
                            globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage1
                                    .get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
						}
					}

					// 删除所有
                    for (int j = 0; j < globalVariable.iTPMSBatteryVoltageCount; j++) {
						// Removes the whole window so its readings are not counted again.
						listOfTPMSBatteryVoltage1.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage1.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Continue form for voltage wheel 1.
	 */
	public void JudgeTPMSBatteryVoltage1Continue() {
		try {

			// The (long) cast applies to the time difference before the division, so the result
			// equals the uncast form used elsewhere.
			secTPMSBatteryVoltage1 = (long) (listOfTPMSBatteryVoltage1.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage1
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage1 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				globalVariable.SendTPMSBatteryVoltage_Pos = "1";
				if (listOfTPMSBatteryVoltage1.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage1
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage1
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage1.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage1.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Voltage wheel 2: digit 2 starts or extends the position list, depending on whether voltage
	 * xml is stored yet this pass.
	 */
	public void JudgeTPMSBatteryVoltage2() {
		try {
			if (listOfTPMSBatteryVoltage2.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage2 = (long) (listOfTPMSBatteryVoltage2.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage2
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage2 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
						globalVariable.SendTPMSBatteryVoltage_Pos = "2";
					} else {

						globalVariable.SendTPMSBatteryVoltage_Pos += ",2";
					}

					if (listOfTPMSBatteryVoltage2.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
						globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage2
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
						globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage2
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
					}
					for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
						listOfTPMSBatteryVoltage2.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage2.remove(0);
				}
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Continue form for voltage wheel 2.
	 */
	public void JudgeTPMSBatteryVoltage2Continue() {
		try {
			secTPMSBatteryVoltage2 = (long) (listOfTPMSBatteryVoltage2.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage2
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage2 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "2";
				} else {

					globalVariable.SendTPMSBatteryVoltage_Pos += ",2";
				}

				if (listOfTPMSBatteryVoltage2.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage2
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage2
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage2.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage2.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Voltage wheel 3, same rules with digit 3.
	 */
	public void JudgeTPMSBatteryVoltage3() {
		try {
			if (listOfTPMSBatteryVoltage3.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage3 = (long) (listOfTPMSBatteryVoltage3.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage3
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage3 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
						globalVariable.SendTPMSBatteryVoltage_Pos = "3";
					} else {

						globalVariable.SendTPMSBatteryVoltage_Pos += ",3";
					}

					if (listOfTPMSBatteryVoltage3.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
						globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage3
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
						globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage3
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
					}
					for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
						listOfTPMSBatteryVoltage3.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage3.remove(0);
				}
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Continue form for voltage wheel 3.
	 */
	public void JudgeTPMSBatteryVoltage3Continue() {
		try {
			secTPMSBatteryVoltage3 = (long) (listOfTPMSBatteryVoltage3.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage3
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage3 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "3";
				} else {

					globalVariable.SendTPMSBatteryVoltage_Pos += ",3";
				}

				if (listOfTPMSBatteryVoltage3.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage3
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage3
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage3.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage3.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Voltage wheel 4, same rules with digit 4.
	 */
	public void JudgeTPMSBatteryVoltage4() {
		try {
			if (listOfTPMSBatteryVoltage4.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage4 = (long) (listOfTPMSBatteryVoltage4.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage4
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage4 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
						globalVariable.SendTPMSBatteryVoltage_Pos = "4";
					} else {

						globalVariable.SendTPMSBatteryVoltage_Pos += ",4";
					}

					if (listOfTPMSBatteryVoltage4.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
						globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage4
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
						globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage4
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
					}
					for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
						listOfTPMSBatteryVoltage4.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage4.remove(0);
				}
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Continue form for voltage wheel 4.
	 */
	public void JudgeTPMSBatteryVoltage4Continue() {
		try {
			secTPMSBatteryVoltage4 = (long) (listOfTPMSBatteryVoltage4.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage4
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage4 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "4";
				} else {

					globalVariable.SendTPMSBatteryVoltage_Pos += ",4";
				}

				if (listOfTPMSBatteryVoltage4.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage4
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage4
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage4.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage4.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Voltage wheel 5, same rules with digit 5.
	 */
	public void JudgeTPMSBatteryVoltage5() {
		try {
			if (listOfTPMSBatteryVoltage5.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage5 = (long) (listOfTPMSBatteryVoltage5.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage5
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage5 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
						globalVariable.SendTPMSBatteryVoltage_Pos = "5";
					} else {

						globalVariable.SendTPMSBatteryVoltage_Pos += ",5";
					}

					if (listOfTPMSBatteryVoltage5.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
						globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage5
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
						globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage5
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
					}
					for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
						listOfTPMSBatteryVoltage5.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage5.remove(0);
				}
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Continue form for voltage wheel 5.
	 */
	public void JudgeTPMSBatteryVoltage5Continue() {
		try {
			secTPMSBatteryVoltage5 = (long) (listOfTPMSBatteryVoltage5.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage5
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage5 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "5";
				} else {

					globalVariable.SendTPMSBatteryVoltage_Pos += ",5";
				}

				if (listOfTPMSBatteryVoltage5.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage5
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage5
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage5.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage5.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Voltage wheel 6, the last voltage judge before runJudge builds the voltage report.
	 */
	public void JudgeTPMSBatteryVoltage6() {
		try {
			if (listOfTPMSBatteryVoltage6.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage6 = (long) (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage6
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage6 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
						globalVariable.SendTPMSBatteryVoltage_Pos = "6";
					} else {

						globalVariable.SendTPMSBatteryVoltage_Pos += ",6";
					}

					if (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
						globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage6
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
						globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage6
								.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
					}
					for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
						listOfTPMSBatteryVoltage6.remove(0);
					}
				} else {
					listOfTPMSBatteryVoltage6.remove(0);
				}
			}
		} catch (Exception emptyEx) {
		}
	}


	/**
	 * Continue form for voltage wheel 6, written with nested ifs but behaving like the others.
	 */
	public void JudgeTPMSBatteryVoltage6Continue() {
		try {
			secTPMSBatteryVoltage6 = (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time - listOfTPMSBatteryVoltage6.get(0).time) / 1000;
			if (secTPMSBatteryVoltage6 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert) {
					if (globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
				}
				if (globalVariable.SendTPMSBatteryVoltage1.equals("")) {
					globalVariable.SendTPMSBatteryVoltage_Pos = "6";
				} else {
					globalVariable.SendTPMSBatteryVoltage_Pos = globalVariable.SendTPMSBatteryVoltage_Pos + ",6";
				}
				if (listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage6.get(globalVariable.iTPMSBatteryVoltageCount-1).xml;
				}
				for(int j=0;j<globalVariable.iTPMSBatteryVoltageCount;j++) {
					listOfTPMSBatteryVoltage6.remove(0);
				}
			} else {
				listOfTPMSBatteryVoltage6.remove(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts a record that an alert sound played. The item number selects the Data label: 1
	 * over-speed, 2 lane departure, 3 FCWS system, 4 headway, 5 pedestrian, 6 forward collision, 7
	 * to 9 TPMS pressure, temperature and voltage. The record goes to RecordFCWS only while
	 * isConnecting is at most 1.
	 */
	private class RecordAlertThread extends Thread {
		RecordAlertThread(int i){
			RecordItem = i;
		}
		public void run() {
			String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;
			String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (globalVariable.LRMDriverId.equals("")) {
				params.add(new BasicNameValuePair("USER_ID", StrUserID));
			} else {
				params.add(new BasicNameValuePair("USER_ID", globalVariable.LRMDriverId));
			}
			if (globalVariable.LRMBusNo.equals("")) {
				params.add(new BasicNameValuePair("BUS_NO", BusNo));
			} else {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			}
			// An item outside 1 to 9 sends the request without any Data pair.
			if (RecordItem == 1) {
				params.add(new BasicNameValuePair("Data", "超速警示音"));
			} else if (RecordItem == 2) {
				params.add(new BasicNameValuePair("Data", "車道偏離警告警示音"));
			} else if (RecordItem == 3) {
				params.add(new BasicNameValuePair("Data", "FCWS系統警告警示音"));
			} else if (RecordItem == 4) {
				params.add(new BasicNameValuePair("Data", "前方車距警告警示音"));
			} else if (RecordItem == 5) {
				params.add(new BasicNameValuePair("Data", "行人碰撞警告警示音"));
			} else if (RecordItem == 6) {
				params.add(new BasicNameValuePair("Data", "前方碰撞警告警示音"));
			} else if (RecordItem == 7) {
				params.add(new BasicNameValuePair("Data", "TPMS胎壓警告警示音"));
			} else if (RecordItem == 8) {
				params.add(new BasicNameValuePair("Data", "TPMS胎溫警告警示音"));
			} else if (RecordItem == 9) {
				params.add(new BasicNameValuePair("Data", "TPMS電壓警告警示音"));
			} 
			if (globalVariable.isConnecting <= 1) {
				globalVariable.GetNewTCWebService("Record.asmx/RecordFCWS", params);
			}
		}
	}
	/**
	 * Appends one line, the timestamp, " / " and the message, to a per-day text file in the sdcard
	 * BMS Alarm folder, then runs sync. An IOException is printed and logged, and that line is
	 * lost.
	 */
	private class SaveAlarmLogThread extends Thread {
		SaveAlarmLogThread(String str){
			str_write = str;
		}
		public void run() {
			dt_AlarmFile = new Date();
			// The yyyyMMdd name uses GMT+08:00, so lines move to a new file at midnight in that
			// zone.
			strDate_AlarmFile = sdf_AlarmFile.format(Long.valueOf(dt_AlarmFile.getTime()));
			dt_Alarm = new Date();
			strDate_Alarm = sdf_Alarm.format(Long.valueOf(dt_Alarm.getTime()));

			try {
				// The file is opened in append mode and closed after each line, so every message
				// costs an open, a write and a close.
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/Alarm/"+strDate_AlarmFile+".txt",true);
				mFileWriter.write(strDate_Alarm + " / " + str_write + "\r\n");
				mFileWriter.close();
				// sync is started without waiting for it to finish.
				sdAlarm = Runtime.getRuntime().exec("sync");
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("bmsdev","AlarmSave error:"+e);
			}

		}
		/**
		 * Message text set in the constructor and written by run.
		 */
		String str_write;
	}
	
	/**
	 * Makes no network call. It stamps the start time, assigns a fresh random UUID to
	 * AlarmID_Idling, and stores the value, coordinates and vpk in the idling fields that
	 * SendAlarmCloseThread reports later. Type appears only in the log line.
	 */
	private class SendAlarmThread extends Thread {
		SendAlarmThread(String Type,String Value){
			Type_SendAlarm = Type;
			Value_SendAlarm = Value;
		}
		public void run() {
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			String strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String Lati = globalVariable.clsBusStatus.Gps_Lat;
			String Long1 = globalVariable.clsBusStatus.Gps_Long;

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();
			String strDate;
			// Same strTodayDate fallback as the senders when the clock's date is not trusted.
			if( globalVariable.isDateCorrect ){
				strDate = sdf.format(Long.valueOf(dt.getTime()));
			}else{
				strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).
                                         substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
			}
			
			globalVariable.strDate_Start_Idling = strDate;
			// A non-empty AlarmID_Idling is what the idling loop treats as a pending alarm that
			// needs closing.
			globalVariable.AlarmID_Idling = String.valueOf(UUID.randomUUID());
			globalVariable.Value_Idling = Value_SendAlarm;
			globalVariable.Lati_Idling = Lati;
			globalVariable.Long_Idling = Long1;
			if(globalVariable.strBusVPK.equals("0")){
				globalVariable.Vpk_Idling = globalVariable.strBusVPKUUID;
			}else{
				globalVariable.Vpk_Idling = globalVariable.strBusVPK;
			}
			
			String Msg3 = "AlarmType:" + Type_SendAlarm + " / AlarmID_Idling:" + globalVariable.AlarmID_Idling;
			SaveAlarmLog = new SaveAlarmLogThread(Msg3);
			SaveAlarmLog.start();
		}
		String Type_SendAlarm;
		String Value_SendAlarm;
	}
	/**
	 * Over-speed version: stores the start time, a new AlarmID_overspeeding, the value, limit,
	 * coordinates and vpk for the later close, and logs the new ID.
	 */
	private class SendOverSpeedAlarmThread extends Thread {
		SendOverSpeedAlarmThread(String Type,String Value, String SpeedLimit){
			Type_SendAlarm = Type;
			Value_SendAlarm = Value;
			SpeedLimit_SendAlarm = SpeedLimit;
		}
		public void run() {
			String strDriID = globalVariable.clsConfig.cfgSD.strDriID;
			String strBusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			String Lati = globalVariable.clsBusStatus.Gps_Lat;
			String Long1 = globalVariable.clsBusStatus.Gps_Long;

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt = new Date();
			String strDate;
			if( globalVariable.isDateCorrect ){
				strDate = sdf.format(Long.valueOf(dt.getTime()));
			}else{
				strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).
                                         substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
			}

			globalVariable.strDate_Start_overspeeding = strDate;
			globalVariable.AlarmID_overspeeding = String.valueOf(UUID.randomUUID());
			globalVariable.Value_overspeeding = Value_SendAlarm;
			globalVariable.Lati_overspeeding = Lati;
			globalVariable.Long_overspeeding = Long1;
			// The limit arrives as a string already converted by the over-speed loop.
			globalVariable.SpeedLimit_overspeeding = SpeedLimit_SendAlarm;
			if(globalVariable.strBusVPK.equals("0")){
				globalVariable.Vpk_overspeeding = globalVariable.strBusVPKUUID;
			}else{
				globalVariable.Vpk_overspeeding = globalVariable.strBusVPK;
			}
			
			String Msg2 = "SendOverSpeedAlarm" + " / AlarmID_overspeeding:" + globalVariable.AlarmID_overspeeding;
			SaveAlarmLog = new SaveAlarmLogThread(Msg2);
			SaveAlarmLog.start();
		}
		String SpeedLimit_SendAlarm;
		String Type_SendAlarm;
		String Value_SendAlarm;
	}
	/**
	 * Closes an alarm by posting its start and end details to CloseAlarm_withoutID; the ID is not
	 * sent and only decides whether anything happens. Failures are logged, counted in
	 * isConnecting, queued through clsTS.AddAlarmEndData and appended as a CSV line to
	 * AlarmEndData.txt.
	 */
	private class SendAlarmCloseThread extends Thread {
		SendAlarmCloseThread(String id, String Type,String Value,String Value_End, String Time, String Lati, String Long, String SpeedLimit, String Vpk){
			Type_SendAlarmClose = Type;
			Value_SendAlarmClose = Value;
			Value_End_SendAlarmClose = Value_End;
			id_SendAlarmClose = id;
			Time_SendAlarmClose = Time;
			Lati_SendAlarmClose = Lati;
			Long_SendAlarmClose = Long;
			SpeedLimit_SendAlarmClose = SpeedLimit;
			Vpk_SendAlarmClose = Vpk;
		}
		public void run() {
			// The end time is taken when the thread runs, with the same strTodayDate fallback as
			// the senders.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dt = new Date();
            String strDate;
            if( globalVariable.isDateCorrect ){
                strDate = sdf.format(Long.valueOf(dt.getTime()));
            }else{
                strDate = globalVariable.strTodayDate + sdf.format(Long.valueOf(dt.getTime())).substring(sdf.format(Long.valueOf(dt.getTime())).indexOf(" "));
            }

			// An empty ID means no alarm is pending, so nothing is sent, queued or logged.
			if (!id_SendAlarmClose.equals("")) {
				String Tempbus_no;
				String Tempemp_ID;
				String Tempalarm_item;
				String TempAlarm_Datetime;
				String Tempalarm_value;
				String TempAlarm_Datetime_end;
				String Tempalarm_value_end;
				String Templatitude;
				String Templongitude;
				String Tempspeed_limit;
				String Tempvpk;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Bus and driver come straight from configuration here, without the LRM overrides
				// that the senders apply.
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
	            // Each value is also kept in a Temp variable for the CSV line written on failure,
	            // in the same order as the request parameters.
	            Tempbus_no = globalVariable.clsConfig.cfgEMMC.strBusNo;
				params.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgSD.strDriID));
	            Tempemp_ID = globalVariable.clsConfig.cfgSD.strDriID;
				params.add(new BasicNameValuePair("alarm_item", Type_SendAlarmClose));
	            Tempalarm_item = Type_SendAlarmClose;
				params.add(new BasicNameValuePair("Alarm_Datetime", Time_SendAlarmClose));
	            TempAlarm_Datetime = Time_SendAlarmClose;
				params.add(new BasicNameValuePair("alarm_value", Value_SendAlarmClose));
	            Tempalarm_value = Value_SendAlarmClose;
				params.add(new BasicNameValuePair("Alarm_Datetime_end", strDate));
	            TempAlarm_Datetime_end = strDate;
				params.add(new BasicNameValuePair("alarm_value_end", Value_End_SendAlarmClose));
	            Tempalarm_value_end = Value_End_SendAlarmClose;
				params.add(new BasicNameValuePair("latitude", Lati_SendAlarmClose));
	            Templatitude = Lati_SendAlarmClose;
				params.add(new BasicNameValuePair("longitude", Long_SendAlarmClose));
	            Templongitude = Long_SendAlarmClose;
				params.add(new BasicNameValuePair("vpk", Vpk_SendAlarmClose));
	            Tempvpk = Vpk_SendAlarmClose;
				params.add(new BasicNameValuePair("speed_limit", SpeedLimit_SendAlarmClose));
	            Tempspeed_limit = SpeedLimit_SendAlarmClose;
				// The network is tried only while isConnecting is 0 or 1, and a null result counts
				// as failure. Example: starting at 0, a failed close raises it to 1 and the next
				// close still tries; a second failure raises it to 2, after which closes skip the
				// network and go straight to the queue until isConnecting is lowered again.
				if (globalVariable.isConnecting <= 1) {
					if (globalVariable.GetNewTCWebService("MDT_Alarm.asmx/CloseAlarm_withoutID", params) == null) {
						String Msg = "SendAlarmClose Fail 1" + " / id_SendAlarmClose:" + id_SendAlarmClose;
						SaveAlarmLog = new SaveAlarmLogThread(Msg);
						SaveAlarmLog.start();
						globalVariable.isConnecting++;
						ClassSaveAlarmEnd CSAE = new ClassSaveAlarmEnd();
						CSAE.SaveAlarmEndParams = params;
						// The queued entry holds the same parameter list that was just tried.
						globalVariable.clsTS.AddAlarmEndData(CSAE);
						try {
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",true);
							mFileWriter.write(Tempbus_no+","+Tempemp_ID+","+Tempalarm_item+","+TempAlarm_Datetime+","+Tempalarm_value+","+TempAlarm_Datetime_end+","+Tempalarm_value_end+","+Templatitude+","+Templongitude+","+Tempvpk+","+Tempspeed_limit + "\r\n");
							mFileWriter.close();
						} catch (IOException e) {
							// A file write error is printed and otherwise ignored; the queued
							// entry remains.
							e.printStackTrace();
						}
					} else {
						String Msg = "SendAlarmClose Success" + " / id_SendAlarmClose:" + id_SendAlarmClose;
						SaveAlarmLog = new SaveAlarmLogThread(Msg);
						SaveAlarmLog.start();
						// A success resets the failure count to 0, which reopens network attempts
						// for later closes and for the isConnecting-gated recorders.
						globalVariable.isConnecting = 0;
					}
				} else {
					// Above the limit, the close is handled like a failed post, so isConnecting
					// keeps rising with each skipped close.
					String Msg = "SendAlarmClose Fail 2" + " / id_SendAlarmClose:" + id_SendAlarmClose;
					SaveAlarmLog = new SaveAlarmLogThread(Msg);
					SaveAlarmLog.start();
					globalVariable.isConnecting++;
					ClassSaveAlarmEnd CSAE = new ClassSaveAlarmEnd();
					CSAE.SaveAlarmEndParams = params;
					globalVariable.clsTS.AddAlarmEndData(CSAE);
					try {
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/AlarmEndData.txt",true);
						mFileWriter.write(Tempbus_no+","+Tempemp_ID+","+Tempalarm_item+","+TempAlarm_Datetime+","+Tempalarm_value+","+TempAlarm_Datetime_end+","+Tempalarm_value_end+","+Templatitude+","+Templongitude+","+Tempvpk+","+Tempspeed_limit + "\r\n");
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Copies of the alarm details made when the thread was built, so later changes to the
		 * globalVariable fields do not change this close.
		 */
		String SpeedLimit_SendAlarmClose;
		String Lati_SendAlarmClose;
		String Long_SendAlarmClose;
		String Vpk_SendAlarmClose;
		String Type_SendAlarmClose;
		String Value_SendAlarmClose;
		String Value_End_SendAlarmClose;
		String id_SendAlarmClose;
		String Time_SendAlarmClose;
	}
}

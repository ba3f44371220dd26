package com.gallevo.bms;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real-time alert judgment over the FCWS and TPMS categories. It keeps the per-category
 * sample lists and one send-thread field per TPMS measure.
 */
public class ClassRealTime {

    private GlobalVariable globalVariable;

    /**
     * Each field holds only the most recently started send thread. A later pass replaces the
     * reference without waiting for the earlier thread.
     */
    private Thread mThread_RecordTPMSBatteryVoltage = null;
    private Thread mThread_RecordTPMSPressure = null;
    private Thread mThread_RecordTPMSTempature = null;

    /**
     * Store data, this is used for triggering the alert
     */
	public List<ClassFcwsData> listOfFCWSHeadway = new ArrayList<>();
	public List<ClassFcwsData> listOfFCWSFcw = new ArrayList<>();
	public List<ClassFcwsData> listOfFCWSMan = new ArrayList<>();
	public List<ClassFcwsData> listOfFCWSShift = new ArrayList<>();
	public List<ClassFcwsData> listOfFCWSSystemFail = new ArrayList<>();
	public List<ClassFcwsData> listOfFCWSSystemTimeOut = new ArrayList<>();
	
	/**
	 * There are six lists per TPMS measure. The digit suffix pairs each list with the counter
	 * iTPMS...N and the Judge/Clear methods of the same number.
	 */
	public List<ClassTpmsData> listOfTPMSPressure1 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSPressure2 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSPressure3 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSPressure4 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSPressure5 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSPressure6 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature1 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature2 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature3 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature4 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature5 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSTempature6 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage2 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage3 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage4 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage5 = new ArrayList<>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<>();


    /**
     * This flag is checked only at the top of each pass. Clearing it stops the loop after the
     * current pass finishes, including all of that pass's sleeps.
     */
    private boolean isRunningJudge = false;

    /**
     * The real time judgment thread
     */
	private Runnable runJudge = new Runnable() {
        @Override
        public void run() {
            // One pass walks the priority table in order, then sleeps 100. The table order decides
            // which category is judged first and when each TPMS send thread starts within the
            // pass.
            while (isRunningJudge) {

                // RealTimePriority must hold at least 11 entries, and none may be null, because
                // equals is called on each element. A shorter array throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 11; ++i) {
                    // An entry that matches none of the labels below is skipped without error, so
                    // a misspelled label silently disables that category.
                    if (globalVariable.RealTimePriority[i].equals("超速警告")
							|| globalVariable.RealTimePriority[i].equals("怠速警告")) {
                        // speeding and idling alarms are not judged here
                    } else if (globalVariable.RealTimePriority[i]
							.equals("FCWS系統警告")) {
                        // In continue mode the alert is judged only once both the stored samples
                        // and the counter reach the configured count. A counter of exactly 0
                        // clears the stored samples, and any value in between leaves them for the
                        // next pass. For example, with iFCWSSystemFailCount 3: a counter of 2 does
                        // nothing, a counter of 3 with three stored samples judges, and a counter
                        // of 0 clears.
                        if (globalVariable.isFCWSSystemFailContinue) {
                            // Both conditions are required, so a counter that already meets the
                            // count still waits until the list holds that many samples.
                            if ((listOfFCWSSystemFail.size() >= globalVariable.iFCWSSystemFailCount)
									&& (globalVariable.iFCWSSystemFail >= globalVariable.iFCWSSystemFailCount)) {
                                JudgeFCWSSystemFailContinue();
                            } else if (globalVariable.iFCWSSystemFail == 0) {
                                ClearFCWSSystemFailData();
                            }
                        } else {
                            // Without continue mode the category is judged on every pass, whatever
                            // the counters hold.
                            JudgeFCWSSystemFail();
                        }
                    } else if (globalVariable.RealTimePriority[i]
							.equals("逾時警告")) {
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
                        // The pressure outputs are reset before judging so that only results from
                        // this pass can trigger the send below. Without this reset, a value left
                        // from an earlier pass would pass the non-empty check again.
                        if (globalVariable.isTPMSPressureContinue) {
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
                            // Each of the six wheel checks is preceded by Sleep(30), so this
                            // branch adds 6 × 30 = 180 to every pass on top of the 100 at the end.
                            globalVariable.Sleep(1 * 30);
                            // Each wheel follows the same rule as the FCWS categories, with one
                            // shared iTPMSPressureCount threshold for all six wheels.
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
                            // SendTPMSPressure1 was emptied at the start of this branch, so a
                            // non-empty value here means something during this pass's six checks
                            // set it.
                            if (!globalVariable.SendTPMSPressure1.equals("")) {
                                // The combined value is SendTPMSPressure_Pos, then ";", then
                                // SendTPMSPressure1. For example, "A" and "B" give "A;B".
                                globalVariable.SendTPMSPressure = globalVariable.SendTPMSPressure_Pos
										+ ";"
										+ globalVariable.SendTPMSPressure1;
                                // A new thread is started for every send. The Runnable takes no
                                // arguments, so anything it needs from this pass must come through
                                // shared fields such as SendTPMSPressure, which the next pass may
                                // overwrite.
                                mThread_RecordTPMSPressure = new Thread(
										runSendTPMSPressure);
                                mThread_RecordTPMSPressure.start();
                            }
                        } else {

                            // This is the same reset as in the continue branch, so a send below
                            // reflects only this pass.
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
                            // Non-continue mode judges the wheels in fixed order 1 to 6, with the
                            // same 30 pause before each, again 180 per pass.
                            int index = 0;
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
                            // This is the same send rule as the continue branch, so either mode
                            // starts at most one pressure send thread per pass.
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

                        // Temperature follows the pressure pattern step for step, with its own
                        // Send fields, iTPMSTempatureCount threshold and thread field.
                        if (globalVariable.isTPMSTempatureContinue) {

                            // Resetting first keeps a temperature value from an earlier pass from
                            // triggering another send.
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
                            // A send starts only if a check in this pass set SendTPMSTempature1;
                            // the combined value is Pos, ";", then the value.
                            if (!globalVariable.SendTPMSTempature1.equals("")) {
                                globalVariable.SendTPMSTempature = globalVariable.SendTPMSTempature_Pos
										+ ";"
										+ globalVariable.SendTPMSTempature1;
                                mThread_RecordTPMSTempature = new Thread(
										runSendTPMSTempature);
                                mThread_RecordTPMSTempature.start();
                            }

                        } else {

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
                            // Wheels are judged in order 1 to 6 with a 30 pause before each,
                            // adding 180 per pass.
                            int index = 0;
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

                            // Battery voltage follows the same pattern, using the
                            // SendTPMSBatteryVoltage fields and iTPMSBatteryVoltageCount.
                            if (globalVariable.isTPMSBatteryVoltageContinue) {

                                // These outputs are reset before the six checks so that the send
                                // below depends only on this pass.
                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage1 = "";
                                }
                                if (!globalVariable.SendTPMSBatteryVoltage_Pos.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage_Pos = "";
                                }
                                if (globalVariable.SendTPMSBatteryVoltagetime != 0) {
                                    globalVariable.SendTPMSBatteryVoltagetime = 0;
                                }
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
                                // The send thread starts only when a check in this pass set
                                // SendTPMSBatteryVoltage1.
                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {

                                    globalVariable.SendTPMSBatteryVoltage = globalVariable.SendTPMSBatteryVoltage_Pos
										+ ";"
										+ globalVariable.SendTPMSBatteryVoltage1;

                                    mThread_RecordTPMSBatteryVoltage = new Thread(
										runSendTPMSBatteryVoltage);

                                    mThread_RecordTPMSBatteryVoltage.start();
                                }

                            } else {

                                if (!globalVariable.SendTPMSBatteryVoltage1.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage1 = "";
                                }
                                if (!globalVariable.SendTPMSBatteryVoltage_Pos.equals("")) {
                                    globalVariable.SendTPMSBatteryVoltage_Pos = "";
                                }
                                if (globalVariable.SendTPMSBatteryVoltagetime != 0) {
                                    globalVariable.SendTPMSBatteryVoltagetime = 0;
                                }
                                // Wheels are judged in order 1 to 6 with a 30 pause before each,
                                // adding 180 per pass.
                                int index = 0;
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
                // This is the pause between passes. When all three TPMS labels are in the table, a
                // pass sleeps at least 3 × 180 + 100 = 640 in total before the next one begins.
                globalVariable.Sleep(100);
                }
            }
        };

}

package com.gallevo.bms;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks recent samples per tyre sensor for bursts of readings close together in time, and raises
 * an alert and records the reporting position when one is found.
 */
public class ClassRealTime {
	private GlobalVariable globalVariable;

	private Thread mThread_PlayAlert;

    /**
     * Plays one alert, starts the matching record thread, then reopens the isCanPlayAlert gate
     * after a pause.
     */
    private class PlayAlertThread extends Thread {

		/**
		 * The item is stored on the enclosing instance, not on the thread, so run() reads whatever
		 * item was stored last when it gets there.
		 */
		PlayAlertThread(int playItem) {
			ClassRealTime.this.PlayItem = playItem;
		}

		@Override
		public void run() {

			globalVariable.PlayAlert(PlayItem);

			// The record thread starts only after PlayAlert returns and gets the same item number.
			mThread_RecordAlert = new RecordAlertThread(PlayItem);
			mThread_RecordAlert.start();

			// isCanPlayAlert stays false through this pause, so no callers start another alert
			// until the pause ends.
			globalVariable.Sleep(5000);

			// This is the only place shown that sets the gate back to true. If the thread dies
			// before this, alerts stay blocked.
			if (!globalVariable.isCanPlayAlert) {
				globalVariable.isCanPlayAlert = true;
			}
		}
	}
    /**
     * Per-sensor sample queues. The judge methods read index 0 as the oldest sample and expect
     * ascending time. Out-of-order times give a negative span, which always counts as a burst.
     */
    public List<ClassTpmsData> listOfTPMSTempature2 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSTempature3 = new ArrayList<ClassTpmsData>();
    public List<ClassTpmsData> listOfTPMSTempature4 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSTempature5 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSTempature6 = new ArrayList<ClassTpmsData>();

    public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<ClassTpmsData>();
    /**
     * Seconds spanned by the last checked window. Only the latest value is kept.
     */
    private long secTPMSTempature2;
    private long secTPMSTempature3;
    private long secTPMSTempature4;
    private long secTPMSTempature5;
    private long secTPMSTempature6;
    private long secTPMSBatteryVoltage1;

    /**
     * Sensor 2 window check. It needs iTPMSTempatureCount samples. Every exception is swallowed,
     * so a failed check has no effect and leaves no trace.
     */
    public void JudgeTPMSTempature2() {
		try {
			// If the count is 0, this test passes but get(-1) throws, so the method does nothing.
			if (listOfTPMSTempature2.size() >= globalVariable.iTPMSTempatureCount) {
				// The span uses integer division and truncates. With a count of 3 and times 1000
				// and 4500 ms, the span is (4500-1000)/1000 = 3 s.
				secTPMSTempature2 = (listOfTPMSTempature2.get(
						globalVariable.iTPMSTempatureCount - 1).time - listOfTPMSTempature2
						.get(0).time) / 1000;

				// Strictly less, so a span equal to TPMSTempatureSec is not a burst.
				if (secTPMSTempature2 < globalVariable.TPMSTempatureSec) {
                    if (globalVariable.isTPMSTempatureAlert
							&& globalVariable.isCanPlayAlert) {

						// The gate is cleared before the thread starts, so a second judge call
						// cannot start an overlapping alert.
						globalVariable.isCanPlayAlert = false;

						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
					// This branch tests the stored xml, not the position string. While no xml is
					// recorded, the position is replaced. After that, each burst appends, and a
					// sensor that repeats gives "2,2".
					if (globalVariable.SendTPMSTempature1.equals("")) {
                        globalVariable.SendTPMSTempature_Pos = "2";
					} else {
                        globalVariable.SendTPMSTempature_Pos += ",2";
					}
					// Keeps only the newest window across all sensors. An older window never
					// overwrites time or xml, but its position is still added.
					if (listOfTPMSTempature2.get(
                            globalVariable.iTPMSTempatureCount - 1).time > globalVariable.SendTPMSTempaturetime) {

						globalVariable.SendTPMSTempaturetime = listOfTPMSTempature2
								.get(globalVariable.iTPMSTempatureCount - 1).time;
                        globalVariable.SendTPMSTempature1 = listOfTPMSTempature2
								.get(globalVariable.iTPMSTempatureCount - 1).xml;
					}
                    // A burst consumes the whole window, so the next check needs a full new set of
                    // samples.
                    for (int j = 0; j < globalVariable.iTPMSTempatureCount; j++) {
						listOfTPMSTempature2.remove(0);
					}
				} else {
					// No burst: drop only the oldest sample so the window slides by one.
					listOfTPMSTempature2.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same check as JudgeTPMSTempature2, but without the size guard. With fewer samples than the
	 * count, get() throws, it is caught, and nothing changes.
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
	 * Sensor 3 version of JudgeTPMSTempature2. It writes "3" into the shared position string.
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
	 * Unguarded sensor 3 check. A short list makes it a no-op through the swallowed exception.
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
     * Sensor 4 version of the window check. It shares the alert gate and the send fields with the
     * other sensors.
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
	 * Unguarded sensor 4 check. A short list makes it a no-op.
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
     * Sensor 5 version of the window check.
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
	 * Unguarded sensor 5 check. A short list makes it a no-op.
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
     * Sensor 6 version of the window check.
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
	 * Unguarded sensor 6 check. A short list makes it a no-op.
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
     * Battery voltage window check for sensor 1. It uses its own count, threshold and send fields
     * but shares the isCanPlayAlert gate with the temperature checks.
     */
    public void JudgeTPMSBatteryVoltage1() {
		try {
			// A count of 0 makes get(-1) throw, and the method silently does nothing.
			if (listOfTPMSBatteryVoltage1.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage1 = (listOfTPMSBatteryVoltage1.get(
                        globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage1
						.get(0).time) / 1000;

                // Strictly less than TPMSBatteryVoltageSec. The span is truncated to whole seconds
                // before the comparison.
                if (secTPMSBatteryVoltage1 < globalVariable.TPMSBatteryVoltageSec) {
                    if (globalVariable.isTPMSBatteryVoltageAlert
							&& globalVariable.isCanPlayAlert) {

						globalVariable.isCanPlayAlert = false;

						// Item 9 here, against 8 for the temperature alerts, so the played and
						// recorded alert differ by cause.
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}

					{
						{
                            // The position is always replaced, never appended, because only one
                            // battery sensor is checked.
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
						listOfTPMSBatteryVoltage1.remove(0);
					}
				} else {
					// No burst: drop only the oldest sample so the window slides by one.
					listOfTPMSBatteryVoltage1.remove(0);
				}
			}
		} catch (Exception e) {
		}
	}

}

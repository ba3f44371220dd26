package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one public sample list per position 1 to 6. The span test assumes each list is in time
 * order, oldest first, and the Judge methods only ever remove from the front.
 */
public class ClassRealTime {
	private GlobalVariable globalVariable;
	private Thread mThread_PlayAlert;
	private long secTPMSBatteryVoltage1;
	private long secTPMSBatteryVoltage2;
	private long secTPMSBatteryVoltage3;
	private long secTPMSBatteryVoltage4;
	private long secTPMSBatteryVoltage5;
	private long secTPMSBatteryVoltage6;
	public List<ClassTpmsData> listOfTPMSBatteryVoltage1 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage2 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage3 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage4 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage5 = new ArrayList<ClassTpmsData>();
	public List<ClassTpmsData> listOfTPMSBatteryVoltage6 = new ArrayList<ClassTpmsData>();

	// Plays the alert, starts recording it, then re-enables alerts after 5 seconds
	private class PlayAlertThread extends Thread {
	    PlayAlertThread(final int val) {
			PlayItem = val;
		}

		/**
		 * PlayItem is passed to both playback and recording. The recording thread is not waited
		 * for, and alerts stay blocked for the full sleep even if playback ends sooner.
		 */
		public void run() {
			globalVariable.PlayAlert(PlayItem);// 開啟警報聲音
			mThread_RecordAlert = new RecordAlertThread(PlayItem);
			mThread_RecordAlert.start();
			globalVariable.Sleep(5000);
			if (globalVariable.isCanPlayAlert == false) {
				globalVariable.isCanPlayAlert = true;
			}
		}
	}

	/**
	 * Unlike JudgeTPMSBatteryVoltage2 to 6, the Continue methods do not check the list size first.
	 * With fewer samples than the count, get throws, the catch swallows it, and the list is left
	 * untouched.
	 */
	public void JudgeTPMSBatteryVoltage1Continue() {
		try {

			// The window is the first iTPMSBatteryVoltageCount samples, and its span is the last
			// time minus the first, divided by 1000 and truncated. With a count of 3 and times
			// 1000, 4000 and 10999, the span is 9999 / 1000 = 9, so a limit of 10 triggers.
			secTPMSBatteryVoltage1 = (long) (listOfTPMSBatteryVoltage1.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage1
					.get(0).time) / 1000;
			if (secTPMSBatteryVoltage1 < globalVariable.TPMSBatteryVoltageSec) {
				if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
					// Clearing the flag before starting the thread stops a second call from
					// starting another alert. PlayAlertThread sets it back only after its sleep.
					globalVariable.isCanPlayAlert = false;
					// Every position uses alert item 9. mThread_PlayAlert holds only the latest
					// thread started; earlier ones run on unreferenced.
					mThread_PlayAlert = new PlayAlertThread(9);
					mThread_PlayAlert.start();
				}
				// Position 1 always replaces the position list outright. Positions 2 to 6 append
				// ",n" only when SendTPMSBatteryVoltage1 already holds a payload, so a round where
				// 1, 3 and 5 fire and 1 stores a payload ends as "1,3,5".
				globalVariable.SendTPMSBatteryVoltage_Pos = "1";
				// The payload and its time are replaced only by a strictly newer last sample, so
				// across positions SendTPMSBatteryVoltage1 keeps the xml of the latest window. On
				// an equal time the earlier one stays.
				if (listOfTPMSBatteryVoltage1.get(globalVariable.iTPMSBatteryVoltageCount - 1).time > globalVariable.SendTPMSBatteryVoltagetime) {
					globalVariable.SendTPMSBatteryVoltagetime = listOfTPMSBatteryVoltage1
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).time;
					globalVariable.SendTPMSBatteryVoltage1 = listOfTPMSBatteryVoltage1
							.get(globalVariable.iTPMSBatteryVoltageCount - 1).xml;
				}
				// On a trigger the whole window is consumed, so the same samples cannot fire
				// again; samples past the window stay for the next call.
				for (int i = 0; i < globalVariable.iTPMSBatteryVoltageCount; i++) {
					listOfTPMSBatteryVoltage1.remove(0);
				}
			} else {
				// A window spread wider than the limit slides forward by one sample, so the next
				// call tests the following run of samples.
				listOfTPMSBatteryVoltage1.remove(0);
			}
		} catch (Exception emptyEx) {
		}
	}

	/**
	 * Tests position 2 only once enough samples have built up for a full window; a short list is
	 * left as it is.
	 */
	public void JudgeTPMSBatteryVoltage2() {
		try {
			// With a count of zero this test passes and get(-1) throws. Any exception, including
			// from a null globalVariable or a null sample, ends the call silently.
			if (listOfTPMSBatteryVoltage2.size() >= globalVariable.iTPMSBatteryVoltageCount) {
				secTPMSBatteryVoltage2 = (long) (listOfTPMSBatteryVoltage2.get(globalVariable.iTPMSBatteryVoltageCount - 1).time - listOfTPMSBatteryVoltage2
						.get(0).time) / 1000;
				if (secTPMSBatteryVoltage2 < globalVariable.TPMSBatteryVoltageSec) {
					if (globalVariable.isTPMSBatteryVoltageAlert && globalVariable.isCanPlayAlert) {
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(9);
						mThread_PlayAlert.start();
					}
					// This test must stay above the payload update below, because it reads whether
					// an earlier position has already stored a payload.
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

	public void JudgeTPMSBatteryVoltage2Continue() {
		try {
			// Same steps as JudgeTPMSBatteryVoltage2 without the size guard, so a short list
			// relies on the swallowed exception to do nothing.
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
}

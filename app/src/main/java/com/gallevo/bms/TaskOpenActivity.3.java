package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

/**
 * Runs two background pollers driven by the flags below. One sends at most one platform hint after
 * a startup delay, and the other sends a close message matching how the task was opened.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {
    private GlobalVariable globalVariable;
    /**
     * Only the most recently started log thread is referenced here. Each new assignment drops the
     * previous reference, and a thread that has already started keeps running regardless.
     */
    private Thread SaveSocketLog;
    /**
     * This flag is read before every sleep and at each loop test. Clearing it stops the hint loop
     * after the current step.
     */
    private boolean isRunning_ShowPlatformHint = false;
    /**
     * This flag controls the close-check loop. The loop clears it itself as soon as it has sent a
     * close message.
     */
    private boolean isRunning_CheckBV = false;
    /*
     * Picks the current platform hint (1..3) and sends it according to its PlatformHintAction:
     * 1 -> "ShowPlatformHint2", 2 -> "ShowPlatformHint1", 0 -> "ShowPlatformHint3".
     * If the selected hint is missing, the next one (1->2, 2->3, 3->1) is used instead.
     */
    private Runnable runShowPlatformHint = new Runnable() {
        @Override
        public void run() {
            // Initial delay of up to 5 seconds, in 100 ms steps, while still running
            if(isRunning_ShowPlatformHint) {
                // The flag is checked again before every 100 ms step. Clearing it elsewhere
                // therefore cuts the delay short within about 100 ms instead of after the full
                // wait. 50 steps of 100 ms make the 5 seconds.
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }

            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            if(isRunning_ShowPlatformHint) {
                globalVariable.Sleep(100);
            }
            // This start line is logged even when the flag was cleared during the delay. In that
            // case the remaining sleeps are skipped and the loop below never runs.
            String strlog = " / Start runShowPlatformHint";
            SaveSocketLog = new SaveSocketLogThread(strlog);
            SaveSocketLog.start();

            // Once set, isShowHint never goes back to false in this run. It switches the
            // end-of-pass wait from about 5 seconds to a single 100 ms sleep.
            boolean isShowHint = false;
            while(isRunning_ShowPlatformHint) {
                // Hint availability is logged on every pass, so a long wait shows up as one such
                // line about every 5 seconds.
                strlog = " / 1:" + globalVariable.isHavePlatformHint_1+ " / 2:" + globalVariable.isHavePlatformHint_2+ " / 3:" + globalVariable.isHavePlatformHint_3;
                SaveSocketLog = new SaveSocketLogThread(strlog);
                SaveSocketLog.start();

                // If no hint exists at all, nothing is sent and the pass falls through to the long
                // wait. The first check comes about 5 seconds after start, the next at about 10
                // seconds.
                if(globalVariable.isHavePlatformHint_1 || globalVariable.isHavePlatformHint_2 || globalVariable.isHavePlatformHint_3) {
                    strlog = " / iPlatformHint:" + globalVariable.iPlatformHint;
                    SaveSocketLog = new SaveSocketLogThread(strlog);
                    SaveSocketLog.start();

                    // An iPlatformHint outside 1..3 matches none of these branches, so no hint is
                    // sent, isShowHint stays false and the loop keeps polling.
                    if(globalVariable.iPlatformHint == 1) {
                        if(globalVariable.isHavePlatformHint_1) {
                            if(globalVariable.PlatformHintAction_1 == 1) {
                                // The flag is cleared before the message is sent. The loop
                                // therefore ends after this pass, and each run sends at most one
                                // hint.
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                // The flag was cleared just above, so the
                                // isRunning_ShowPlatformHint value in this log line always reads
                                // false.
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
                            }
                        } else if(globalVariable.isHavePlatformHint_2) {
                            // The fallback index is written back to the shared state. The log line
                            // below then prints 2, and later readers of iPlatformHint see the hint
                            // that was actually sent.
                            if(globalVariable.iPlatformHint != 2)
                                globalVariable.iPlatformHint = 2;
                            // An action value other than 0, 1 or 2 sends nothing and leaves the
                            // running flag set, so the same hint is checked again after the next 5
                            // second wait.
                            if(globalVariable.PlatformHintAction_2 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
                            }
                        }
                    } else if(globalVariable.iPlatformHint == 2) {
                        if(globalVariable.isHavePlatformHint_2) {
                            if(globalVariable.PlatformHintAction_2 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
                            } else if(globalVariable.PlatformHintAction_2 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
                            }
                        } else if(globalVariable.isHavePlatformHint_3) {
                            // The fallback index is written back here for the same reason, so the
                            // log and shared state show 3.
                            if(globalVariable.iPlatformHint != 3)
                                globalVariable.iPlatformHint = 3;
                            if(globalVariable.PlatformHintAction_3 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
                            }
                        }
                    } else if(globalVariable.iPlatformHint == 3) {
                        if(globalVariable.isHavePlatformHint_3) {
                            if(globalVariable.PlatformHintAction_3 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
                            } else if(globalVariable.PlatformHintAction_3 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
                            }
                        } else if(globalVariable.isHavePlatformHint_1) {
                            // The fallback index is written back here too, so the log and shared
                            // state show 1.
                            if(globalVariable.iPlatformHint != 1)
                                globalVariable.iPlatformHint = 1;
                            if(globalVariable.PlatformHintAction_1 == 1) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 2) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
                            } else if(globalVariable.PlatformHintAction_1 == 0) {
                                if(!isShowHint) isShowHint = true;
                                if (isRunning_ShowPlatformHint)
                                    isRunning_ShowPlatformHint = false;
                                strlog = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
                                SaveSocketLog = new SaveSocketLogThread(strlog);
                                SaveSocketLog.start();
                                SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
                            }
                        }
                    }
                }
                if(!isShowHint) {
                    // No hint shown yet: wait up to 5 seconds, in 100 ms steps, before checking again
                    if(isRunning_ShowPlatformHint) {
                        // 50 steps of 100 ms make 5000 ms, so a pass with no usable hint repeats
                        // about every 5 seconds. Clearing the flag ends the wait within about one
                        // step.
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }

                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                    if(isRunning_ShowPlatformHint) {
                        globalVariable.Sleep(100);
                    }
                } else {
                    // After a hint is sent, only this single 100 ms sleep runs. Then the cleared
                    // flag ends the loop, and the long wait is skipped.
                    globalVariable.Sleep(100);
                }
            }
        }
    };
    /**
     * Polls about every 100 ms and sends exactly one close message, chosen by where the task was
     * opened from. It then stops itself.
     */
    private Runnable runCheckBVTimer = new Runnable() {
        @Override
        public void run() {
            while (isRunning_CheckBV) {
                // Either BV flag being set takes the BV branch. BV closing therefore wins over PF
                // and route-loop opening whenever both apply.
                if (!globalVariable.isCloseFromBV && !globalVariable.isOpenFromBV) {
                    if (globalVariable.isOpenFromPF) {
                        SendMsg("PFControlClose", "ok");
                        // The route-loop flag is cleared only after the PF close message has gone
                        // out.
                        if (globalVariable.isOpenFromRouteLoop)
                            globalVariable.isOpenFromRouteLoop = false;
                        // Clearing the flag in the same pass that sent the message keeps each run
                        // from sending a close message more than once.
                        if (isRunning_CheckBV)
                            isRunning_CheckBV = false;
                    } else {
                        // When none of the BV, PF or route-loop flags is set, nothing is sent and
                        // the loop keeps polling every 100 ms. It continues until one of them
                        // changes or the flag is cleared elsewhere.
                        if (globalVariable.isOpenFromRouteLoop) {
                            // The route-loop flag is left set on this path, unlike the PF and BV
                            // paths, which clear it after sending.
                            SendMsg("RouteLoopControlClose", "ok");
                            if (isRunning_CheckBV)
                                isRunning_CheckBV = false;
                        }
                    }
                } else { //BV
                    SendMsg("BVControlClose", "ok"); //先通知
                    // The route-loop flag is cleared after the BV close message has been sent,
                    // matching the PF path.
                    if (globalVariable.isOpenFromRouteLoop)
                        globalVariable.isOpenFromRouteLoop = false;
                    if (isRunning_CheckBV)
                        isRunning_CheckBV = false;
                }
                // This sleep still runs once after the flag is cleared. The loop therefore exits
                // about 100 ms after the message is sent.
                globalVariable.Sleep(100);
            }
        }
    };
}

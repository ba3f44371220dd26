package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Screen for a device check, a station broadcast and saving the volume. Its work is done by
 * runnables that share the two broadcast flags below, so the order in which those flags are set
 * and cleared decides when the broadcast loop ends.
 */
public class CheckDeviceActivity extends Activity{
    private GlobalVariable globalVariable;
    private Process sdVol;
    /**
     * The broadcast loop keeps running only while this is true. The sender reads it before every
     * 100 ms wait, and the close runnable clears it.
     */
    private boolean isRunning_StationBroadcast = false;
    /**
     * Set back to true by the close runnable once the broadcast has been stopped.
     */
    private boolean isCanStationBroadcast = true;
    /**
     * Stops the broadcast in a fixed order: it waits, clears the running flag, waits again,
     * re-enables broadcasting and only then reports yellow.
     */
    private Runnable runCloseStationBroadcast = new Runnable() {
        @Override
        public void run() {
            // The 300 ms delay comes before the running flag is cleared, so an active broadcast
            // keeps going for at least that long after this starts.
            globalVariable.Sleep(300);
            if (isRunning_StationBroadcast){
                isRunning_StationBroadcast = false;
            }//if (isRunning_StationBroadcast){
            // The sender checks the flag once per 100 ms wait, so this pause gives it one check
            // interval to see the cleared flag before broadcasting is re-enabled. A PlaySystem
            // call still in progress is not covered by this pause.
            globalVariable.Sleep(100);
            if (!isCanStationBroadcast){
                isCanStationBroadcast = true;
            }//if (!isCanStationBroadcast){

            // Sent only after both flags have been updated, so yellow means the stop sequence has
            // finished.
            SendMsg("SetColorYellow", "ok");
        }
    };//private Runnable runCloseStationBroadcast = new Runnable() {

    // Plays the station broadcast again every five seconds until it is stopped,
    // checking the flag before each 100 ms wait.
    private Runnable runSendStationBroadcast = new Runnable() {
        @Override
        public void run() {
            // Red is reported once when the runnable starts, even if the running flag is already
            // false and the loop body never runs.
            SendMsg("SetColorRed", "ok");
            while (isRunning_StationBroadcast) {
                // The time PlaySystem takes is added to each cycle, so the real period is five
                // seconds plus the playback call.
                globalVariable.clsBE168.BE168IF.PlaySystem("F", "C", "UP00");
                if(!isRunning_StationBroadcast){break;}
                // Six flat waits here plus forty-four nested waits below give 50 waits of 100 ms
                // each, which is 5000 ms per cycle. Changing the number of waits on either side
                // changes the period by 100 ms per wait.
                globalVariable.Sleep(100);
                if(!isRunning_StationBroadcast){break;}
                globalVariable.Sleep(100);
                if(!isRunning_StationBroadcast){break;}
                globalVariable.Sleep(100);
                if(!isRunning_StationBroadcast){break;}
                globalVariable.Sleep(100);
                if(!isRunning_StationBroadcast){break;}
                globalVariable.Sleep(100);
                if(!isRunning_StationBroadcast){break;}
                globalVariable.Sleep(100);
                // From here each wait is nested under its own check. A false flag at any level
                // drops straight out to the break below.
                if(isRunning_StationBroadcast){
                    globalVariable.Sleep(100);
                    if(isRunning_StationBroadcast){
                        globalVariable.Sleep(100);
                        if(isRunning_StationBroadcast){
                            globalVariable.Sleep(100);
                            if(isRunning_StationBroadcast){
                                globalVariable.Sleep(100);
                                if(isRunning_StationBroadcast){
                                    globalVariable.Sleep(100);
                                    if(isRunning_StationBroadcast){
                                        globalVariable.Sleep(100);
                                        if(isRunning_StationBroadcast){
                                            globalVariable.Sleep(100);
                                            if(isRunning_StationBroadcast){
                                                globalVariable.Sleep(100);
                                                if(isRunning_StationBroadcast){
                                                    globalVariable.Sleep(100);
                                                    if(isRunning_StationBroadcast){
                                                        globalVariable.Sleep(100);
                                                        if(isRunning_StationBroadcast){
                                                            globalVariable.Sleep(100);
                                                            if(isRunning_StationBroadcast){
                                                                globalVariable.Sleep(100);
                                                                if(isRunning_StationBroadcast){
                                                                    globalVariable.Sleep(100);
                                                                    if(isRunning_StationBroadcast){
                                                                        globalVariable.Sleep(100);
                                                                        if(isRunning_StationBroadcast){
                                                                            globalVariable.Sleep(100);
                                                                            if(isRunning_StationBroadcast){
                                                                                globalVariable.Sleep(100);
                                                                                if(isRunning_StationBroadcast){
                                                                                    globalVariable.Sleep(100);
                                                                                    if(isRunning_StationBroadcast){
                                                                                        globalVariable.Sleep(100);
                                                                                        if(isRunning_StationBroadcast){
                                                                                            globalVariable.Sleep(100);
                                                                                            if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                if(isRunning_StationBroadcast){
                                                                                                globalVariable.Sleep(100);
                                                                                                // This is reached only when every check passed,
                                                                                                // which is the single path that starts another
                                                                                                // cycle.
                                                                                                continue;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when the flag was cleared during a cycle. It ends the loop even
                // though the while condition would also stop it on the next pass.
                break;
            }//while (isRunning_StationBroadcast) {
        }//public void run() {
    };

    /**
     * Saves the current volume as plain decimal text, for example 12 is written as the two
     * characters "12". Nothing else is written to the file.
     */
    private Runnable runSaveVol = new Runnable() {
        @Override
        public void run() {

            try {
                // The path is fixed, so the BMS directory must already exist. If it does not, the
                // constructor throws and the error is only logged.
                FileWriter mFileWriter=new FileWriter("/mnt/sdcard/BMS/VolumeData.txt", false);  //true：可接著寫  False：重寫
                // The value is written with no newline or separator, so the file holds exactly one
                // number after each save.
                mFileWriter.write(String.valueOf(globalVariable.iVolumeValue));
                mFileWriter.close();
                //做同步動作將資料徹底寫入
                sdVol = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("tony", "SaveVol error:" + e);
            }
        }
    };//private Runnable runSaveVol = new Runnable() {

    /**
     * Runs the device check and then reports the result after a fixed delay.
     */
    private Runnable runCheck = new Runnable() {
        @Override
        public void run() {
            globalVariable.clsBE168.DeviceCheck();
            // The result message goes out a full five seconds after DeviceCheck returns, however
            // long the check itself took. Shortening this wait shows the result sooner.
            globalVariable.Sleep(5000);
            // This is sent on every run. Nothing here looks at the outcome of DeviceCheck before
            // sending it.
            SendMsg("ShowResult", "ok");
        }
    };
}//public class CheckDeviceActivity extends Activity {

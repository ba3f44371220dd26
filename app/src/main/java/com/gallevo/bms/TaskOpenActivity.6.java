package com.gallevo.bms;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

/**
 * Activity that also serves as the TextToSpeech init listener. The only member shown here is the
 * station-stepping loop, which reads and writes its progress in the shared globalVariable rather
 * than in this activity.
 */
public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Controls runCheckBE168File. It starts false, so the runnable returns at once unless this is
     * set true before run() begins. Clearing it ends the loop within about one 100 ms slice, and
     * run() then returns, so resuming needs a fresh run of the runnable.
     */
    private boolean isRunning_CheckBE168File = false;
    /**
     * Must be assigned before runCheckBE168File runs, because the loop dereferences it on its
     * first pass. The station index it holds carries over between runs, so a restarted loop
     * continues from the last station it played.
     */
    private GlobalVariable globalVariable ;
    // Steps to the next station, then waits in 100 ms slices while the running flag stays set.
    private Runnable runCheckBE168File = new Runnable() {
        @Override
        public void run() {
            // The flag is tested here and before every slice below, and each failed test jumps out
            // of this loop. No pass therefore starts a new station step once the flag is clear.
            while (isRunning_CheckBE168File) {
                // This bound keeps the index at most iStationCount - 1. With a count of 5 and an
                // index of 3, the index moves to 4 and never advances again. If the count is 0 or
                // less, no station is ever played. Once the last station is reached, each pass
                // only waits, and it keeps doing so until the flag is cleared.
                if (globalVariable.iStationIndex_CheckBE168File < globalVariable.iStationCount - 1) {
                    // The index is advanced before playing, so the station played is the one after
                    // the index held on entry. The shared index always names the station most
                    // recently handed to PlayStationInBE168.
                    globalVariable.iStationIndex_CheckBE168File++;
                    // The same index selects both the station and its stop file name.
                    // clsVaoucher.cbs therefore needs an entry for every index up to iStationCount
                    // - 1. The wait below is counted from when this call returns, not from when it
                    // was made.
                    globalVariable.clsThread.PlayStationInBE168(globalVariable.iStationIndex_CheckBE168File, globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex_CheckBE168File].strStopFileName);
                }
                // The first check comes before any sleep, so a stop requested while the station
                // call was running skips the whole wait.
                if (!isRunning_CheckBE168File) break;
                // The wait is 201 slices of 100 ms, about 20.1 s between station steps when
                // nothing interrupts it. To change the interval, add or remove whole
                // check-and-sleep pairs; each pair adds or removes 100 ms. Splitting the wait into
                // slices bounds how long a stop waits to about 100 ms, plus any overrun of Sleep
                // itself.
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                globalVariable.Sleep(100);
                if (!isRunning_CheckBE168File) break;
                // This is the last slice, with no check after it. A stop requested during this
                // sleep is caught by the while condition at the top of the loop, before any
                // further station step.
                globalVariable.Sleep(100);
            }
        }
    };


}

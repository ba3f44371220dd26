package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;

/**
 * Activity whose background runnables keep polling until isRunning is cleared.
 */
public class CheckDeviceActivity extends Activity {
    /**
     * Shared stop flag for runTimer and runBarcode; clearing it ends both loops.
     */
    private boolean isRunning = false;

    /**
     * Must be assigned before any runnable starts, since each dereferences it without a null
     * check.
     */
    private GlobalVariable globalVariable;

    /**
     * Posts a "Timer" message after each pass of 100 Sleep(100) calls, until isRunning is cleared.
     */
    private Runnable runTimer = new Runnable() {
        @Override
        public void run() {
            // The wait is split into single Sleep(100) calls, each checking isRunning first, so a
            // stop is noticed after at most one Sleep(100) instead of after the whole pass.
            while (isRunning) {
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);

                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                if(isRunning == true) globalVariable.Sleep(100);
                // Sent even if isRunning was cleared partway through this pass, so a stop can be
                // followed by one last "Timer" message before the loop exits.
                SendMsg("Timer", "1000");
            }
        }
    };

    /**
     * One-shot: it does not check isRunning, so "TimerErr" is still sent after Sleep(3000) even if
     * the activity has stopped the other loops.
     */
    private Runnable runErrTimer = new Runnable() {
        @Override
        public void run() {
            globalVariable.Sleep(3000);
            SendMsg("TimerErr", "");
        }
    };

    /**
     * Polls the barcode reader and runs ChkEmpID whenever a read returns data.
     */
    private Runnable runBarcode = new Runnable() {
        @Override
        public void run() {
            try{
                // The result of this first read is discarded; only reads inside the loop can
                // trigger ChkEmpID.
                globalVariable.clsBarCodeScan.BarCodeRead();
                int iDatalen;
                while (isRunning) {
                    // A failing read or ChkEmpID is logged here and polling continues.
                    try {
                        iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();
                        // A length of zero or less means no data, so nothing is checked.
                        if (iDatalen > 0)
                            ChkEmpID();
                    } catch (Exception e) {
                        Log.d("devtag", "Barcode Error1:" + e);
                    }
                    // Five checked Sleep(100) calls between polls, so a stop takes effect after at
                    // most one of them.
                    if(isRunning == true) globalVariable.Sleep(100);
                    if(isRunning == true) globalVariable.Sleep(100);
                    if(isRunning == true) globalVariable.Sleep(100);
                    if(isRunning == true) globalVariable.Sleep(100);
                    if(isRunning == true) globalVariable.Sleep(100);
                }
            } catch (Exception e) {
                // Only failures outside the inner try reach here, such as the first read or a
                // Sleep call, and they end polling for good.
                Log.d("devtag", "Barcode Error:" + e);
            }

        }
    };
}

/*
 * Shows a full-screen message page that lists three stored hint messages and pops up pending
 * platform hints for the user to answer. Two worker threads feed the page: one asks for a history
 * refresh about once per second, and the other waits about 5 s, then polls the three hint slots
 * held in GlobalVariable; when it finds a hint it stops itself and asks for a popup. All view
 * changes go through SendMsg to a Handler on the UI thread. The popup buttons send the reply
 * through globalVariable.clsThread and start a fresh polling thread. onResume starts the threads
 * and onPause clears their flags, and debug lines are appended to a daily file by short-lived
 * SaveSocketLogThread instances.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HintMessageActivity extends Activity {
	
    /**
     * Keeps runUpdate looping. onResume sets it and onPause clears it. It is volatile because the
     * UI thread writes it while the worker reads it between sleeps.
     */
    private volatile boolean isRunning_Update = false;
    /**
     * Keeps runShowPlatformHint looping. onResume and the popup buttons set it; onPause clears it,
     * and so does the worker itself as soon as it posts a popup. A single thread run therefore
     * shows at most one popup.
     */
    private volatile boolean isRunning_ShowPlatformHint = false;
    
	private SharedPreferences settings;
	/**
	 * Name of the preference file, together with the key below, from which onCreate reads
	 * FrontPage.
	 */
	private static final String data = "DATA";
    private static final String messageField = "MESSAGE";
    
    /**
     * Holds the polling thread started most recently. Each start replaces the reference; stopping
     * is done through the flag, not through this field.
     */
    private Thread mThread_ShowPlatformHint;
    
    /**
     * The application object, cast in onCreate. It holds the hint slots and their actions, the
     * brightness value and the reply channel this page uses.
     */
    private GlobalVariable globalVariable;
    /**
     * Code of the page that Back returns to: 1 is TaskMainActivity, 2 TaskSelPathActivity, 3
     * TaskOpenActivity and 4 TaskSelPathActivity1.
     */
    private int FrontPage;
    
    /**
     * Scratch state for SaveSocketLogThread. The formatters are built in onResume, and the date
     * fields and strings are written only inside the class-wide lock in run.
     */
    private Date dt_Socket,dt_SocketFile;
    private SimpleDateFormat sdf_Socket, sdf_SocketFile;
	private String strDate_Socket = "",strDate_SocketFile = "";
	/**
	 * The sync process most recently started by a log thread.
	 */
	private Process sdSocketDebug;
	/**
	 * Points at the latest log thread. Every log call replaces it, and nothing waits on it.
	 */
	private Thread SaveSocketLog;
	
    private Runnable runShowPlatformHint = new Runnable()
    {
		@Override
		public void run() {
			
			// 先等待約 5 秒，停止時提早結束
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
			
			// This line is logged once per thread run, after the initial wait and just before
			// polling begins.
			String Msg = " / Start runShowPlatformHint";
      		SaveSocketLog = new SaveSocketLogThread(Msg);
      		SaveSocketLog.start();
			// Set only in the same branches that clear the running flag. Its sole effect is to
			// choose the short 100 ms sleep at the bottom of the loop instead of the 5 s wait.
			boolean hintHandled = false;
			while (isRunning_ShowPlatformHint)
			{
				// The three slot flags are logged on every pass, so while nothing is pending one
				// line goes to the file about every 5 s.
				Msg = " / 1:" + globalVariable.isHavePlatformHint_1 + " / 2:" + globalVariable.isHavePlatformHint_2 + " / 3:" + globalVariable.isHavePlatformHint_3;
	      		SaveSocketLog = new SaveSocketLogThread(Msg);
	      		SaveSocketLog.start();
	      		
				// Nothing happens unless at least one slot holds a hint. If one does,
				// iPlatformHint decides which slot is looked at first.
				if (globalVariable.isHavePlatformHint_1 || globalVariable.isHavePlatformHint_2 || globalVariable.isHavePlatformHint_3)
				{
					Msg = " / iPlatformHint:" + globalVariable.iPlatformHint;
		      		SaveSocketLog = new SaveSocketLogThread(Msg);
		      		SaveSocketLog.start();
		      		
					// The slot named by iPlatformHint wins if it holds a hint; otherwise the
					// search moves to the next slot only (1 to 2, 2 to 3, 3 to 1). For example,
					// iPlatformHint 2 with only slot 3 set switches iPlatformHint to 3 and shows
					// PlatformHintMsg_3. A value outside 1 to 3 matches no branch, and the loop
					// just waits and polls again.
					if (globalVariable.iPlatformHint == 1)
					{
						if (globalVariable.isHavePlatformHint_1)
						{
							// The action picks the popup layout. Action 1 shows ShowPlatformHint2,
							// a single confirm that replies 1. Action 2 shows ShowPlatformHint1,
							// yes and no, which reply 2 and 3. Action 0 shows ShowPlatformHint3, a
							// confirm that sends nothing. Any other action posts nothing, and the
							// loop keeps polling every 5 s.
							if (globalVariable.PlatformHintAction_1 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									// Clearing the flag ends the while loop after this pass.
									// Polling resumes only when a popup button starts a new
									// thread.
									isRunning_ShowPlatformHint = false;
								}
								
								// The message is built after the flag change, so the log records
								// isRunning_ShowPlatformHint as false.
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								// The popup text travels inside the message; the views themselves
								// are changed on the UI thread by handleMessageSub.
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
							}
							else if (globalVariable.PlatformHintAction_1 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
							}
							else if (globalVariable.PlatformHintAction_1 == 0)
							{	
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
							}
						}
						else if (globalVariable.isHavePlatformHint_2)
						{
							// iPlatformHint is rewritten to the slot actually shown, because the
							// popup buttons send their reply and clear the slot flag using
							// iPlatformHint.
							if (globalVariable.iPlatformHint != 2)
							{
								globalVariable.iPlatformHint = 2;
							}

							if (globalVariable.PlatformHintAction_2 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
							}
							else if (globalVariable.PlatformHintAction_2 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
							}
							else if (globalVariable.PlatformHintAction_2 == 0)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
							}
						}
					}
					else if (globalVariable.iPlatformHint == 2)
					{
						if (globalVariable.isHavePlatformHint_2)
						{
							if (globalVariable.PlatformHintAction_2 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_2);
							}
							else if (globalVariable.PlatformHintAction_2 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_2);
							}
							else if (globalVariable.PlatformHintAction_2 == 0)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_2 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_2;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_2);
							}
						}
						else if (globalVariable.isHavePlatformHint_3)
						{
							// Same switch as above: this records slot 3 as the one on screen, so a
							// reply refers to it.
							if (globalVariable.iPlatformHint != 3)
							{
								globalVariable.iPlatformHint = 3;
							}
							
							if (globalVariable.PlatformHintAction_3 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
							}
							else if (globalVariable.PlatformHintAction_3 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
							}
							else if (globalVariable.PlatformHintAction_3 == 0)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
							}
						}
					}
					else if (globalVariable.iPlatformHint == 3)
					{
						if (globalVariable.isHavePlatformHint_3)
						{
							if (globalVariable.PlatformHintAction_3 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_3);
							}
							else if (globalVariable.PlatformHintAction_3 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_3);
							}
							else if (globalVariable.PlatformHintAction_3 == 0)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_3 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_3;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_3);
							}
						}
						else if (globalVariable.isHavePlatformHint_1)
						{
							// Wrapping from slot 3 back to slot 1: this records slot 1 as the one
							// being answered.
							if (globalVariable.iPlatformHint != 1)
							{
								globalVariable.iPlatformHint = 1;
							}
							
							if (globalVariable.PlatformHintAction_1 == 1)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint2", globalVariable.PlatformHintMsg_1);
							}
							else if (globalVariable.PlatformHintAction_1 == 2)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint1", globalVariable.PlatformHintMsg_1);
							}
							else if (globalVariable.PlatformHintAction_1 == 0)
							{
								if (!hintHandled)
								{
									hintHandled = true;
								}
								
								if (isRunning_ShowPlatformHint)
								{
									isRunning_ShowPlatformHint = false;
								}
								
								Msg = " / iPlatformHint:" + globalVariable.iPlatformHint + " / Action:" + globalVariable.PlatformHintAction_1 + " / isRunning_ShowPlatformHint:" + isRunning_ShowPlatformHint + " / 顯示內容:" + globalVariable.PlatformHintMsg_1;
					      		SaveSocketLog = new SaveSocketLogThread(Msg);
					      		SaveSocketLog.start();
					      		
								SendMsg("ShowPlatformHint3", globalVariable.PlatformHintMsg_1);
							}
						}
					}
				}
				
				// With no popup posted, the thread waits about 5 s (50 steps of 100 ms) before
				// polling again. The flag is checked before each step, so onPause ends the wait
				// within one step.
				if (!hintHandled)
				{
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}

					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
					if (isRunning_ShowPlatformHint) {globalVariable.Sleep(100);}
				}
				else
				{
					// This is reached only after a popup was posted, when the flag is already
					// false, so this sleep just comes before the loop exits.
					globalVariable.Sleep(100);
				}
			}
		}
    };
	    
    private Runnable runUpdate = new Runnable()
    {
		@Override
		public void run() {
			// Each pass only requests a refresh; handleMessageSub reads the history fields itself
			// on the UI thread.
			while (isRunning_Update)
			{
				SendMsg("SetPlatformHintHistoryData", "ok");
				
				// 約每秒更新一次歷史訊息
				if (isRunning_Update)
				{
					// The one-second wait is split into ten 100 ms steps, so a cleared flag stops
					// the thread within about one step.
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
					if (isRunning_Update) {globalVariable.Sleep(100);}
				}
				else
				{
					// This is reached only if the flag was cleared during SendMsg; the loop then
					// exits after this sleep.
					globalVariable.Sleep(100);
				}
			}
		}
    };
    
    /**
     * Key codes 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. On this page they change
     * screen brightness instead of volume, and returning true consumes them. Every other key,
     * including Back, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = true; 
		
		if (keyCode == 25)
		{
			SubLight();
		}
		else if (keyCode == 24)
		{
			AddLight();
		}
		else
		{
			bret = super.onKeyDown(keyCode, event); 
		}
	
		return bret; 
	}  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    { 
    	super.onCreate(savedInstanceState); //第一個先執行這個 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全螢幕 
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //無標題
	   
	   	setContentView(R.layout.activity_message); //載入畫面
	     
    	// The application object is this app's GlobalVariable; every hint, history and brightness
    	// value used here is read from it.
    	globalVariable = (GlobalVariable) getApplicationContext();
    	
		settings = getSharedPreferences(data, 0);
		// Default 1 sends Back to TaskMainActivity when no page code has been saved.
		FrontPage = settings.getInt(messageField, 1);
	
    	// Listeners are attached once here, after the layout exists, so findViewById can find the
    	// views.
    	SetBtn();
    }
    
    @Override
    protected void onResume() 
    { 
    	super.onResume(); 
    	
    	// The formatters are built before any thread starts, because SaveSocketLogThread.run
    	// formats with them. Times are rendered at UTC+8 whatever the device's own time zone.
    	sdf_Socket = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	    sdf_Socket.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	    sdf_SocketFile = new SimpleDateFormat("yyyyMMdd");
	    sdf_SocketFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	    
	    // 開啟平台提示訊息處理序
		if  (globalVariable.OpenShowPlatformHint)
		{
			// The flag must be true before start; otherwise the new thread would skip every
			// guarded sleep and never enter its loop.
			if (!isRunning_ShowPlatformHint)
			{
				isRunning_ShowPlatformHint = true;
			}
			// Polling starts only when OpenShowPlatformHint is true. Without it, this page shows
			// only the history list and its detail popup.
			mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
			mThread_ShowPlatformHint.start();
		}
    	
    	if (!isRunning_Update)
		{
    		isRunning_Update = true;
		}
		// A new update thread is started on every resume; onPause has already told the previous
		// one to stop.
		Thread mThread_Update = new Thread(runUpdate);
		mThread_Update.start();
    }
    
    @Override
	protected void onPause()
	{
		super.onPause();
		
		// Clearing the flags lets both loops run out within about one 100 ms sleep. The threads
		// are not joined, so onPause returns immediately.
		if (isRunning_Update)
		{
			isRunning_Update = false;
		}
		
		if (isRunning_ShowPlatformHint)
		{
			isRunning_ShowPlatformHint = false;
		}
	}
    
	/**
	 * Raises brightness by 20 on a 0 to 255 scale, capped at 255. For example, 250 becomes 255,
	 * which gives a window brightness of 255/255 = 1.0. The value is applied to this window and to
	 * the system brightness setting; a failure in either step is ignored, and the value is still
	 * logged.
	 */
	private void AddLight()
	{
		try
		{
			globalVariable.iLightValue = globalVariable.iLightValue + 20;
			if (globalVariable.iLightValue > 255)
			{
				globalVariable.iLightValue = 255;
			}
			
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// Window brightness is a fraction from 0 to 1, so the 0 to 255 value is divided by
			// 255.
			layoutParams.screenBrightness = (float)globalVariable.iLightValue / 255;
			getWindow().setAttributes(layoutParams);
			// The window change is applied first, so it stays in effect even if writing the system
			// setting throws.
			Settings.System.putInt(getContentResolver() ,Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
		}
		catch(Exception e)
		{
			
		}
		
		Log.d("devlog", "亮度:" + globalVariable.iLightValue);
	}
	
	/**
	 * Lowers brightness by 20 with a floor of 5. For example, 20 becomes 5, which gives 5/255,
	 * about 0.02, so these keys cannot turn the screen fully dark.
	 */
	private void SubLight()
	{
		try
		{
			globalVariable.iLightValue = globalVariable.iLightValue - 20;
			if (globalVariable.iLightValue < 5)
			{
				globalVariable.iLightValue = 5;
			}
			
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = (float)globalVariable.iLightValue / 255;
			getWindow().setAttributes(layoutParams);
			Settings.System.putInt(getContentResolver() ,Settings.System.SCREEN_BRIGHTNESS, globalVariable.iLightValue);
		}
		catch(Exception e)
		{
			
		}
		
		Log.d("devlog", "亮度:" + globalVariable.iLightValue);
	}
    
	
	/**
	 * Wires the page's taps. There is the back icon and six history views: the time row and the
	 * text row of each entry open the same detail popup. There is also the detail close button and
	 * the four hint popup buttons.
	 */
	private void SetBtn()
    {
		((ImageView) findViewById(R.id.Message_imgMenu_5)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The actual navigation happens in the Back branch of the handler, which uses
				// FrontPage.
				SendMsg("Back", "ok");
			}
		});
		
		((TextView) findViewById(R.id.Message_Content_One)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The history text is read at tap time and carried in the message, so the popup
				// shows the value current at the moment of the tap.
				SendMsg("ShowContent1", globalVariable.PlatformHintMsg_History_1);
			}
		});
		
		((TextView) findViewById(R.id.Message_Content_Two)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("ShowContent2", globalVariable.PlatformHintMsg_History_2);
			}
		});
		
		((TextView) findViewById(R.id.Message_Content_Three)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("ShowContent3", globalVariable.PlatformHintMsg_History_3);
			}
		});
		
		((TextView) findViewById(R.id.Message_One)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("ShowContent1", globalVariable.PlatformHintMsg_History_1);
			}
		});
		
		((TextView) findViewById(R.id.Message_Two)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("ShowContent2", globalVariable.PlatformHintMsg_History_2);
			}
		});
		
		((TextView) findViewById(R.id.Message_Three)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("ShowContent3", globalVariable.PlatformHintMsg_History_3);
			}
		});
		
		((Button) findViewById(R.id.btnMsgConfirm_1)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SendMsg("HideContent", "OK");
			}
		});
		
		((Button) findViewById(R.id.btnMsgYes_2)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The yes button of the action-2 popup sends reply code 2. The slot number is the
				// iPlatformHint value that the polling thread left set.
				globalVariable.clsThread.SendPlatformHintReply(globalVariable.iPlatformHint, 2);
				
				// Hiding before the restart matters because the new thread may post the next
				// popup, which reuses the same views.
				SendMsg("HidePlatformHint1", "OK");
				
				if (!isRunning_ShowPlatformHint)
				{
					isRunning_ShowPlatformHint = true;
				}
				// After the reply, polling resumes with a fresh thread, which waits about 5 s
				// before it looks again.
				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();
			}
		});
		
		((Button) findViewById(R.id.btnMsgNo_2)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The no button of the action-2 popup sends reply code 3 for the same slot.
				globalVariable.clsThread.SendPlatformHintReply(globalVariable.iPlatformHint, 3);
				
				SendMsg("HidePlatformHint1", "OK");
				
				if (!isRunning_ShowPlatformHint)
				{
					isRunning_ShowPlatformHint = true;
				}
				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();
			}
		});
		
		((Button) findViewById(R.id.btnMsgConfirm_2)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The single confirm of the action-1 popup sends reply code 1.
				globalVariable.clsThread.SendPlatformHintReply(globalVariable.iPlatformHint, 1);
				
				SendMsg("HidePlatformHint2", "OK");
				
				if (!isRunning_ShowPlatformHint)
				{
					isRunning_ShowPlatformHint = true;
				}
				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();
			}
		});
		
		((Button) findViewById(R.id.btnMsgConfirmNoSend_2)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The action-0 popup sends no reply. Instead, the current slot's flag is cleared
				// below so the polling thread skips that slot.
				SendMsg("HidePlatformHint3", "OK");
				
				if (!isRunning_ShowPlatformHint)
				{
					isRunning_ShowPlatformHint = true;
				}
				mThread_ShowPlatformHint = new Thread(runShowPlatformHint);
				mThread_ShowPlatformHint.start();

				// The flag is cleared after the new thread starts. Because that thread first
				// sleeps about 5 s, the clear lands before its first check under ordinary timing.
				if (globalVariable.iPlatformHint == 1)
				{
					String Msg = " / 司機回覆不回報 / iPlatformHint:"+ globalVariable.iPlatformHint;
		      		SaveSocketLog = new SaveSocketLogThread(Msg);
		      		SaveSocketLog.start();
		      		
		      		if (globalVariable.isHavePlatformHint_1)
		      		{
		      			globalVariable.isHavePlatformHint_1 = false;
		      		}
				}
				else if (globalVariable.iPlatformHint == 2)
				{
					String Msg = " / 司機回覆不回報 / iPlatformHint:"+ globalVariable.iPlatformHint;
		      		SaveSocketLog = new SaveSocketLogThread(Msg);
		      		SaveSocketLog.start();
		      		
					if (globalVariable.isHavePlatformHint_2)
		      		{
						globalVariable.isHavePlatformHint_2 = false;
		      		}
				}
				else if (globalVariable.iPlatformHint == 3)
				{
					String Msg = " / 司機回覆不回報 / iPlatformHint:"+ globalVariable.iPlatformHint;
		      		SaveSocketLog = new SaveSocketLogThread(Msg);
		      		SaveSocketLog.start();
		      		
					if (globalVariable.isHavePlatformHint_3)
		      		{
						globalVariable.isHavePlatformHint_3 = false;
		      		}
				}
			}
		});
    }
	
	/**
	 * Estimates display width in full-width units. Each CJK ideograph in U+4E00 to U+9FA5 counts
	 * 1, every other char counts 0.5, and the sum is rounded up. For example, "ab中" gives 0.5 +
	 * 0.5 + 1 = 2, and "abc" gives 1.5, which rounds up to 2. s must not be null. A character
	 * outside the BMP is two chars and so counts as 1.
	 */
	public static double getLength(String s) {  
		  double valueLength = 0;
		  String chinese = "[\u4e00-\u9fa5]";  
		    for (int i = 0; i < s.length(); i++) {  
		        // Each char is taken as a one-char string so that String.matches can test it
		        // against the single-character class.
		        String temp = s.substring(i, i + 1);  
		        if (temp.matches(chinese)) {
		            valueLength += 1;  
		        } else {  
		            valueLength += 0.5;  
		        }  
		    }
		  return Math.ceil(valueLength);
	}
    
	/**
	 * Created on the UI thread with the no-argument constructor, so it binds to that thread's
	 * looper and every message is handled there. This is the only place where views are changed,
	 * which is why the worker threads go through SendMsg.
	 */
	private Handler handleMessageSub = new Handler()
	{
		// Popup messages come in show and hide pairs. ShowContent1 to 3 and HideContent drive the
		// detail popup (imgMsg_1, txtMsg_1, btnMsgConfirm_1). ShowPlatformHint1 to 3 and
		// HidePlatformHint1 to 3 drive the hint popup (imgMsg_2, txtMsg_2), whose buttons are yes
		// and no, confirm, or confirm without reply. Hiding uses INVISIBLE, so the views keep
		// their layout space.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg); 
	   		String strMsg = msg.getData().getString("Msg");
	   		String strValue = msg.getData().getString("Value");
	   		
	   		// The branch is chosen by comparing the Msg key with the literal names that SendMsg is
	   		// called with.
	   		if (strMsg == "Timer")
	   		{
	   			if (strValue == "1000")
		   		{
		   			ImageView imgConnect = (ImageView) findViewById(R.id.GPS_imgConnect);
		   			// isConnecting values up to 5 show the connecting icon, and anything above 5
		   			// shows no_connecting.
		   			if (globalVariable.isConnecting <= 5)
			    	{
		   				imgConnect.setImageResource(R.drawable.connecting);
			    	}
			    	else
			    	{
			    		imgConnect.setImageResource(R.drawable.no_connecting);
			    	}
		   		}
	   		}
	   		else if (strMsg == "SetPlatformHintHistoryData")
			{
				((TextView) findViewById(R.id.Message_One)).setText(globalVariable.PlatformHintMsgTime_History_1);
				((TextView) findViewById(R.id.Message_Content_One)).setText(globalVariable.PlatformHintMsg_History_1);
				// Above 26 units the row's Point view is shown; otherwise it is set to GONE. For
				// example, 30 CJK characters give 30 and show it, while 50 ASCII letters give 25
				// and keep it hidden.
				if ((int)getLength(globalVariable.PlatformHintMsg_History_1) > 26)
				{
					((TextView) findViewById(R.id.Message_Point_One)).setVisibility(View.VISIBLE);
				}
				else
				{
					((TextView) findViewById(R.id.Message_Point_One)).setVisibility(View.GONE);
				}
				 
				((TextView) findViewById(R.id.Message_Two)).setText(globalVariable.PlatformHintMsgTime_History_2);
				((TextView) findViewById(R.id.Message_Content_Two)).setText(globalVariable.PlatformHintMsg_History_2);
				// Same rule as the first row, applied to the second history entry.
				if ((int)getLength(globalVariable.PlatformHintMsg_History_2) > 26)
				{
					((TextView) findViewById(R.id.Message_Point_Two)).setVisibility(View.VISIBLE);
				}
				else
				{
					((TextView) findViewById(R.id.Message_Point_Two)).setVisibility(View.GONE);
				}
				 
				((TextView) findViewById(R.id.Message_Three)).setText(globalVariable.PlatformHintMsgTime_History_3);
				((TextView) findViewById(R.id.Message_Content_Three)).setText(globalVariable.PlatformHintMsg_History_3);
				// Same rule again, for the third history entry.
				if ((int)getLength(globalVariable.PlatformHintMsg_History_3) > 26)
				{
					((TextView) findViewById(R.id.Message_Point_Three)).setVisibility(View.VISIBLE);
				}
				else
				{
					((TextView) findViewById(R.id.Message_Point_Three)).setVisibility(View.GONE);
				}
			}
			else if (strMsg == "ShowContent1")
			{
				((ImageView) findViewById(R.id.imgMsg_1)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_1)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_1)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_1)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "ShowContent2")
			{
				((ImageView) findViewById(R.id.imgMsg_1)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_1)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_1)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_1)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "ShowContent3")
			{
				((ImageView) findViewById(R.id.imgMsg_1)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_1)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_1)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_1)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "HideContent")
			{
				((ImageView) findViewById(R.id.imgMsg_1)).setVisibility(View.INVISIBLE); 
				((TextView) findViewById(R.id.txtMsg_1)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_1)).setVisibility(View.INVISIBLE);
			}
	   		else if (strMsg == "ShowPlatformHint1")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgYes_2)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgNo_2)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "HidePlatformHint1")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.INVISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.btnMsgYes_2)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.btnMsgNo_2)).setVisibility(View.INVISIBLE);
			}
			else if (strMsg == "ShowPlatformHint2")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_2)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "HidePlatformHint2")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.INVISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.btnMsgConfirm_2)).setVisibility(View.INVISIBLE);
			}
			else if (strMsg == "ShowPlatformHint3")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setText(strValue);
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnMsgConfirmNoSend_2)).setVisibility(View.VISIBLE);
			}
			else if (strMsg == "HidePlatformHint3")
			{
				((ImageView) findViewById(R.id.imgMsg_2)).setVisibility(View.INVISIBLE); 
				((TextView) findViewById(R.id.txtMsg_2)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.btnMsgConfirmNoSend_2)).setVisibility(View.INVISIBLE);
			}
	   		else if (strMsg == "Back")
	   		{
	   			Intent intent = new Intent();
	   			
	   			// FrontPage chooses which page Back opens.
	   			if (FrontPage == 1)
				{
					intent.setClass(HintMessageActivity.this, TaskMainActivity.class);
				}
				else if (FrontPage == 2)
				{
					intent.setClass(HintMessageActivity.this, TaskSelPathActivity.class);
				}
				else if (FrontPage == 3)
				{
					intent.setClass(HintMessageActivity.this, TaskOpenActivity.class);
				}
				else if (FrontPage == 4)
				{
					intent.setClass(HintMessageActivity.this, TaskSelPathActivity1.class);
				}
	   			
	   			// finish() only marks this activity as finishing, so calling startActivity on it
	   			// afterwards still launches the next page.
	   			finish();
	   			startActivity(intent);
	   		}
		}
	};
	
	/**
	 * Any thread can call this method. It wraps the name and text in a Bundle and queues it on
	 * handleMessageSub, so the caller returns before the view work happens.
	 */
	private void SendMsg(String Msg, String Value)
	{
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg", Msg);
		countBundle.putString("Value", Value);
		
		// Key TxtColor is stored as 0 alongside the name and text.
		countBundle.putInt("TxtColor", 0);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg); 
	}
	
	/**
	 * Each instance writes one log line on its own thread. The timestamp is taken inside the lock
	 * at write time, so lines in the file are in time order, though not always in the order in
	 * which they were requested.
	 */
	private class SaveSocketLogThread extends Thread
	{	
	  	String str_write = "";
	  	
	  	SaveSocketLogThread(String str_Text)
	  	{
	  		str_write = str_Text;
		}
	  	
	    public void run() 
	    {
	    	// The class-wide lock serialises the file appends and the outer fields dt_* and
	    	// strDate_* that all log threads share.
	    	synchronized (SaveSocketLogThread.class)
	    	{
	    	// The day part picks the file, so the file name changes at midnight UTC+8.
	    	dt_SocketFile = new Date();
	  		strDate_SocketFile = sdf_SocketFile.format(dt_SocketFile.getTime());
	  		
	  		dt_Socket = new Date();
	  		strDate_Socket = sdf_Socket.format(dt_Socket.getTime());
	        
	        try 
	        {
	        	// The file is opened in append mode and closed after one line. A line is the
	        	// timestamp, then " / ", then the message, which itself starts with " / ", and it
	        	// ends with CRLF. If the folder is missing, FileWriter throws and the line goes to
	        	// the catch below.
	        	FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS" + "/" + "SocketDebug" + "/" + strDate_SocketFile + ".txt",true);
			    mFileWriter.write(strDate_Socket + " / " + str_write + "\r\n");
			    mFileWriter.close();
			    
			    // The shell sync command is run and waited for, so the appended line reaches
			    // storage before the lock is released.
			    sdSocketDebug = Runtime.getRuntime().exec("sync");//同步執行命令
			    try
			    {
			    	sdSocketDebug.waitFor();
			    }
			    catch (InterruptedException ie)
			    {
			    	// Restores the interrupt status that the interrupted wait cleared.
			    	Thread.currentThread().interrupt();
			    }
			    // Closing the process's three streams releases their pipes.
			    sdSocketDebug.getOutputStream().close();
			    sdSocketDebug.getInputStream().close();
			    sdSocketDebug.getErrorStream().close();
	        } 
	        catch(IOException e) 
	        {
	           // A failed write is logged; the line is then lost, and no retry follows.
	           e.printStackTrace();
	           Log.d("devlog", "SocketDebugSave error:" + e);
	        }
	    	}
	    }
	}
}

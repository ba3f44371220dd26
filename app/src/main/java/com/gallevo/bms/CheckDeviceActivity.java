/*
 * Runs a device check screen. It lists up to 24 devices held in the shared GlobalVariable object,
 * lets the user tick which are present and pick a brand for each, judges the ticked devices mainly
 * from status flags, and registers every slot with the DeviceMapping web service before opening
 * Config1Activity. Slow work runs on worker threads, which report back by posting named messages
 * through SendMsg to handleMessageSub, where the views change. Boolean fields shared by the
 * listeners, the workers and onPause start and stop the loops, and each loop notices a cleared
 * flag only at its next check. Registration needs a successful name lookup first, because the
 * update button requires DeviceSendEmpID.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.util.Log;
import java.io.FileWriter;
import java.io.IOException;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain platform Activity. Key handling, lifecycle callbacks and click listeners are all defined
 * in this class. The device lists, status flags, serial ports and web service calls are reached
 * through globalVariable, so most of the state this screen reads or changes belongs to the
 * application object and is still there after the screen closes.
 */
public class CheckDeviceActivity extends Activity {
	/**
	 * Written on the UI thread by onResume (true) and onPause (false). The runTimer and runBarcode
	 * threads both loop on it, so clearing this one flag stops both pollers. Each poller notices
	 * the change at its next check, which is at most one Sleep(100) later.
	 */
	private boolean isRunning=false;
	/**
	 * Set to true by the txtStationBroadcast click just before runSendStationBroadcast starts.
	 * runCloseStationBroadcast and onPause set it to false. The sender checks it after each
	 * PlaySystem call and before each of its fifty waits, so a stop lands within one wait or one
	 * playback.
	 */
	private boolean isRunning_StationBroadcast=false;
	/**
	 * The station LED counterpart of the broadcast flag. The txtStationLED click sets it to true
	 * before runSendStationLED starts, and runCloseStationLED or onPause clear it. The sender
	 * reads it in its while test and before each step of its wait phase.
	 */
	private boolean isRunning_StationLED=false;
	
	/**
	 * Decides what the next broadcast click does: true starts a sender, and that same click clears
	 * the flag; false starts a closer. Only runCloseStationBroadcast sets it back to true, about
	 * 400 ms after the closing click. onPause leaves it untouched, so after a pause the next click
	 * starts a closer and not a sender.
	 */
	private boolean isCanStationBroadcast=true;
	/**
	 * The same toggle rule for the LED button. The click that starts runSendStationLED clears it,
	 * and only runCloseStationLED restores it, about 400 ms after the closing click. onPause
	 * leaves it as it is.
	 */
	private boolean isCanStationLED=true;
	
	/**
	 * Holds the Process that runSaveVol starts for the sync command. Each save replaces the
	 * reference with the newest process, so the field only ever refers to the last sync started.
	 */
	private Process sdVol;
	private boolean TPMSResult=false;
	/**
	 * Each Thread field keeps only the latest thread of its kind. Starting a new one replaces the
	 * reference, and the earlier thread keeps running until its own loop or body ends. Nothing in
	 * this class joins or interrupts these threads.
	 */
	private Thread mThread_SetRTS;
	/**
	 * Started by the fourth menu button once DeviceSendEmpID is set. Its runnable ends by
	 * finishing this activity and opening Config1Activity, whether the run completed or stopped
	 * early.
	 */
	private Thread mThread_SendDevice;
	/**
	 * Replaced on every volume key release, so quick presses can leave several savers alive at
	 * once. Each saver writes whatever iVolumeValue holds when it runs, so the file ends up with
	 * the value from whichever saver writes last.
	 */
	private Thread mThread_SaveVol;
	private Thread mThread_SendStationBroadcast;
	/**
	 * The sender and the closer for one button are kept in separate fields, so a close thread can
	 * run while the sender it stops is still in the middle of a pass.
	 */
	private Thread mThread_CloseStationBroadcast;
	private Thread mThread_SendStationLED;
	private Thread mThread_CloseStationLED;
	/**
	 * Set in onCreate from the application context. It is the only way this class reaches the
	 * device arrays, status flags, serial ports, configuration and web service, so every runnable,
	 * listener and handler branch depends on it.
	 */
	private GlobalVariable globalVariable;
	/**
	 * These six per-type adapters use the same system spinner item and dropdown layouts as the 24
	 * numbered adapters built in onCreate. Each is built only when its type's HaveBrand flag is
	 * set.
	 */
	private ArrayAdapter adMDT;
	private ArrayAdapter adFCWS;
	private ArrayAdapter adRED;
	private ArrayAdapter adTPMS;
	private ArrayAdapter adOBD;
	private ArrayAdapter adDVR;
	/**
	 * Each adapter's number is one more than its device index: device i is shown with
	 * adDevice(i+1). So device 0 uses adDevice1 and device 23 uses adDevice24, and the same number
	 * picks the row, the spinner and the DeviceHaveBrand/DeviceBrand pair in globalVariable.
	 */
	private ArrayAdapter adDevice1,adDevice2,adDevice3,adDevice4,adDevice5,adDevice6,adDevice7,adDevice8,adDevice9,adDevice10,adDevice11,adDevice12,adDevice13,adDevice14,adDevice15,adDevice16,adDevice17,adDevice18,adDevice19,adDevice20,adDevice21,adDevice22,adDevice23,adDevice24;
	/**
	 * Set by ChkEmpID on the barcode thread from the scanned bytes, then sent as emp_ID by
	 * runGetName. An ID typed into the edit text goes into empID1, not here, so the two paths
	 * never overwrite each other's ID.
	 */
	private String empID="";
	/**
	 * Sent as emp_ID by runGetName1. It keeps the last typed value until the next CheckEmp message
	 * reads the edit text again.
	 */
	private String empID1="";
	/**
	 * Written by either lookup on a worker thread and read on the UI thread by the ShowButton
	 * branch. ShowButton is posted only after the write, so the name it shows is the one just
	 * stored.
	 */
	private String empName="";
	private int iDevice=0;
	private int iDevice1=0;
	private int iDevice2=0;
	/**
	 * Counts slots, including slots whose box is not ticked. So slot 0 gets the strict
	 * first-attempt error handling even when its own device is not present.
	 */
	private int iSend=0;
	/**
	 * Only the three SetItemPage branches change this value. The arrow listeners just read it to
	 * choose which SetItemPage message to post, so it reflects the page actually shown, not the
	 * page requested.
	 */
	private int iItemPage=1;  //設備清單頁面
	private boolean isCanCheck=false;
	/**
	 * Set to false by the update button and to true by the registration thread. Once it is true,
	 * runSendDevice leaves both its TPMS id loop and its slot loop, and goes straight to opening
	 * Config1Activity.
	 */
	private boolean SendErr=false;
	
	private MediaPlayer mp1=null;

	// Raises RTS on pin 8 for three seconds (OS version 1.23 and later)
	private Runnable runSetRTS = new Runnable(){
		// Runs on the thread that a search-key release starts in onKeyUp. fOSVer is compared as a
		// number, so a version of 1.22 skips the pulse, while 1.23 or 2.0 pulse the pin.
		public void run() {	
			// Below OS version 1.23 the pin is never touched and the runnable returns at once.
			if(globalVariable.fOSVer>=1.23){
				// The pin is set to 1 here and back to 0 after the wait, so a run that completes
				// leaves it at 0. A second key release during the wait starts another thread that
				// pulses the same pin, and the two pulses overlap.
				globalVariable.mSerialPort.SetRTS(8,1);  //引腳編號
				// The thread running this stays blocked for the full three seconds between the two
				// pin writes.
				globalVariable.Sleep(3000);
				globalVariable.mSerialPort.SetRTS(8,0);  //引腳編號	
			}
		}
	};
	
	/**
	 * Takes about 400 ms in all. The LED running flag is cleared after 300 ms, LED sends are
	 * allowed again 100 ms later, and only then is "SetColorYellow1" sent.
	 */
	private Runnable runCloseStationLED = new Runnable(){
		public void run() {	
			// The sender may still be in the middle of a pass during this wait. It only reacts
			// once it reaches the checks in its wait phase, so the LED displays can take another
			// full pass of sends before they stop.
			globalVariable.Sleep(300);
			// If onPause has already cleared the flag, this test fails and nothing changes here.
			if(isRunning_StationLED==true)
				isRunning_StationLED=false;
			// During this pause isCanStationLED is still false, even though the running flag has
			// already been cleared. A click that lands anywhere in the close sequence therefore
			// starts another closer, not a second sender.
			globalVariable.Sleep(100);
			if(isCanStationLED==false)
				isCanStationLED=true;
			// Posted last, so the label turns back only after both flags are updated. It undoes
			// the SetColorRed1 the sender posted when it started, and the handler gives both
			// Yellow messages the same color value.
			SendMsg("SetColorYellow1","ok");
			
		}
	};

	/**
	 * Activity that test-drives the connected station LED and route displays, using the vendor picked
	 * for each device in its spinner.
	 */

    /**
     * Holds the shared device list, the display objects and ports, and the per-device results that
     * the test loop writes.
     */


	/**
	 * The test loop runs while this is true. Clearing it ends the runnable at the next check in
	 * the wait phase, so within about one Sleep(100) step.
	 */

    // Repeatedly sends a test message to every station LED and route display
    // that is present, using the vendor chosen in its spinner, then waits
    // about 5 seconds (checking the stop flag every 100 ms).
    private Runnable runSendStationLED = new Runnable(){
        // Runs on mThread_SendStationLED. It calls findViewById and getSelectedItem from this
        // worker thread to read each row's brand on every pass, so a brand the user changes while
        // the loop runs is used from the next pass on.
        public void run() {
        	// Sent only once, before the first pass, not on every repeat.
        	SendMsg("SetColorRed1","ok");
        	
            // The click sets the flag before it starts this thread. At least one pass runs unless
            // a close or onPause clears the flag first.
            while (isRunning_StationLED)
            {   
            	// IsHasDevice, strDeviceItem and strDeviceResult must each have at least DeviceNum
            	// entries.
            	for( int i=0 ; i< globalVariable.DeviceNum ; i++)         	
                {
                	// The presence test comes first, so strDeviceItem is only read for devices
                	// that are present; for those it must not be null.
                	if( globalVariable.IsHasDevice[i] && 
                		globalVariable.strDeviceItem[i].equals( "StationLED") )
                	{
                		// Station LEDs are expected at indices 0 to 7. Any other index keeps this
                		// default spinner.
                		Spinner spinner =(Spinner) findViewById(R.id.CD_Spinner2);
                		
                		// Device i reads CD_Spinner(i+1); for example, i = 3 reads CD_Spinner4.
                		// The spinner is looked up again on every pass, because the lookup sits
                		// inside the while loop.
                		if(i == 0)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner1);
                		else if(i == 1)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner2);
                		else if(i == 2)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner3);
                		else if(i == 3)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner4);		
                		else if(i == 4)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner5);
                		else if(i == 5)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner6);
                		else if(i == 6)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner7);
                		else if(i == 7)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner8);
                		
                		// Each spinner used must have a selected item, or toString() fails on
                		// null. A name that matches none of these branches sends nothing and
                		// leaves the result unchanged. The seldev codes do not follow the order of
                		// the checks (the fourth name selects 0), so keep each name paired with
                		// its own code.
                		if( spinner.getSelectedItem().toString().equals("北圜一") ) 
                        {
                			// Every branch selects the device type, then opens the port, then
                			// sends. This repeats on every pass.
                			globalVariable.clsStation.pids.seldev(1);	//北圜一
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					// The result becomes "1" as soon as Send returns. No reply is read
        					// here, and nothing in this loop sets it back.
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("北圜二") ) 
                        {
                			// The first two names select codes 1 and 2, so for these two the code
                			// matches the name's position in the chain.
                			globalVariable.clsStation.pids.seldev(2);	//北圜二
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("元維") ) 
                        {
                			// The third name selects 3, which again matches its position.
                			globalVariable.clsStation.pids.seldev(3);	//元維
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("立皓") ) 
                        {
                			// The fourth name is the only one in this chain that selects code 0.
                			globalVariable.clsStation.pids.seldev(0);	//立皓
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("松穎") ) 
                        {
                			// From the fifth name on, each code is one less than its position: the
                			// fifth selects 4, the sixth 5, the seventh 6 and the eighth 7.
                			globalVariable.clsStation.pids.seldev(4);	//松穎
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("即時運輸") ) 
                        {
                			globalVariable.clsStation.pids.seldev(5);	//即時運輸
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("全方位") ) 
                        {
                			globalVariable.clsStation.pids.seldev(6);	//全方位
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("即時運輸二") ) 
                        {
                			// Code 7 is the highest code this loop selects. A selected brand
                			// outside these eight names sends nothing, and that slot's result
                			// keeps its earlier value.
                			globalVariable.clsStation.pids.seldev(7);	//即時運輸二
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }                  			  
                	}                	
                }
            		
            	// Route displays are handled after all station LEDs in each pass, at indices 8 to
            	// 15.
            	for( int i=0 ; i< globalVariable.DeviceNum ; i++)         	
                {
                	// Runs after the station loop in the same pass. A slot matches at most one of
                	// the two loops, because its item is either StationLED or RouteDisplay, so all
                	// station LEDs are sent before any route display.
                	if( globalVariable.IsHasDevice[i] && 
                		globalVariable.strDeviceItem[i].equals( "RouteDisplay") )
                	{
                		// Any index outside 8 to 15 keeps this default spinner.
                		Spinner spinner =(Spinner) findViewById(R.id.CD_Spinner9);
                		
                		// Device i reads CD_Spinner(i+1): i = 8 reads CD_Spinner9 and i = 15 reads
                		// CD_Spinner16. As in the station loop, the lookup repeats on every pass.
                		if(i == 8)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner9);
                		else if(i == 9)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner10);
                		else if(i == 10)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner11);
                		else if(i == 11)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner12);
                		else if(i == 12)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner13);
                		else if(i == 13)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner14);
                		else if(i == 14)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner15);
                		else if(i == 15)
                			spinner =(Spinner) findViewById(R.id.CD_Spinner16);
                		
                		// Several names share a code: the first two both select 0, and two later
                		// names both select 4. Some branches send the short text with Send_Test,
                		// others the long text with Send and an empty second argument. Keep each
                		// name with its own call.
                		if( spinner.getSelectedItem().toString().equals("北圜") ) 
                        {
        					// The route loop opens its port with OpenRouteLEDPort_Test before each
        					// send, where the station loop uses OpenStationPort. Each display gets
        					// its code selected, its port opened and its text sent in that order.
        					globalVariable.clsRouteLED.ledData.seldev(0);	//北圜
        					globalVariable.OpenRouteLEDPort_Test();
        					// Send_Test takes only the short test text, unlike Send, which takes
        					// the long text and a second argument.
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else if( spinner.getSelectedItem().toString().equals("北圜一") ) 
                        {
        					// Uses the same code, port call and text as the name above, so the two
        					// names drive the display the same way.
        					globalVariable.clsRouteLED.ledData.seldev(0);	//北圜一
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("北圜二") ) 
                        {
        					// Code 6 is the highest route code used here, and it still goes
        					// through Send_Test with the short text.
        					globalVariable.clsRouteLED.ledData.seldev(6);	//北圜二
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("和欣一") ) 
                        {
        					// Codes 1 and 2 go through Send with the long test text and an empty
        					// second argument, as do codes 4 and 5 further down.
        					globalVariable.clsRouteLED.ledData.seldev(1);	//和欣一
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send("站名顯示器測試0123456789","");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("和欣二") ) 
                        {
        					globalVariable.clsRouteLED.ledData.seldev(2);	//和欣二
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send("站名顯示器測試0123456789","");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("立皓") ) 
                        {
                			// This vendor is only driven for one business name. For any other
                			// business, nothing is sent and the result stays unchanged.
                			if( globalVariable.BusinessName.equals("總達客運") )
                			{
	        					// Code 3 is selected only inside this business-name check, so for
	        					// any other business this loop does not use code 3.
	        					globalVariable.clsRouteLED.ledData.seldev(3);
	        					globalVariable.OpenRouteLEDPort_Test();
	        					globalVariable.clsRouteLED.Send_Test("246去");
	                			
	        					globalVariable.strDeviceResult[i] = "1";
                			}
                        }
                		else  if( spinner.getSelectedItem().toString().equals("全方位") ) 
                        {
        					// Code 4 is shared by this name and the next one, and both send the
        					// long text.
        					globalVariable.clsRouteLED.ledData.seldev(4);	//全方位
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send("站名顯示器測試0123456789","");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("全方衛一") ) 
                        {
        					globalVariable.clsRouteLED.ledData.seldev(4);	//全方衛一
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send("站名顯示器測試0123456789","");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("全方衛二") ) 
                        {
        					// Code 5 is the last route code. A selected brand that matches none of
        					// these nine names sends nothing, so that slot's result keeps whatever
        					// value it already had.
        					globalVariable.clsRouteLED.ledData.seldev(5);	//全方衛二
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send("站名顯示器測試0123456789","");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }                		
                		                 			  
                	}                	
                }

            	
            	// Wait phase: 55 steps, each a stop check followed by Sleep(100). The first ten
            	// make one second, so a full wait is about 5.5 seconds. A stop requested while
            	// sending is only seen here, after both device loops finish. Return ends the
            	// runnable at once instead of going back to the while test.
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	
            	if(!isRunning_StationLED)
            		return;            	
            	globalVariable.Sleep( 100 );	//1秒
            	
            	if(!isRunning_StationLED)
            		return;
            	// From here on, the check-and-wait pairs are packed without blank lines. Each pair
            	// still adds one 100 ms wait, so removing a pair shortens the pause by 100 ms.
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	// This is the 22nd of the 44 packed waits, about halfway through them, if the flag
            	// stayed set.
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	if(!isRunning_StationLED)
            		return;
            	globalVariable.Sleep( 100 );
            	// The last check before the final wait. A stop that arrives during that wait is
            	// caught by the while test, which ends the loop before another send pass starts.
            	if(!isRunning_StationLED)
            		return;
            	// After the last step, the while condition is checked again before the next send
            	// pass.
            	globalVariable.Sleep( 100 );
            }
        }
    };

	/**
	 * Screen for a device check, a station broadcast and saving the volume. Its work is done by
	 * runnables that share the two broadcast flags below, so the order in which those flags are set
	 * and cleared decides when the broadcast loop ends.
	 */
    /**
     * The broadcast loop keeps running only while this is true. The sender reads it before every
     * 100 ms wait, and the close runnable clears it.
     */

    /**
     * Set back to true by the close runnable once the broadcast has been stopped.
     */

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
            // Skipped if onPause has already cleared the flag.
            if (isRunning_StationBroadcast){
                isRunning_StationBroadcast = false;
            }//if (isRunning_StationBroadcast){
            // The sender checks the flag once per 100 ms wait, so this pause gives it one check
            // interval to see the cleared flag before broadcasting is re-enabled. A PlaySystem
            // call still in progress is not covered by this pause.
            globalVariable.Sleep(100);
            // A click that arrives before this point still sees isCanStationBroadcast as false and
            // starts another close thread. Each closer ends by posting its own SetColorYellow.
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
                // Catches a stop that arrived while PlaySystem was running, before any wait
                // starts.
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
                    // The first of the 44 nested waits. Each one is reached only if the check just
                    // above it passed.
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
                                                                                                // From this depth the code is not indented any
                                                                                                // further, but each wait is still inside its own
                                                                                                // check and closed by its own brace below.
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
                                                                                                // The 44th nested wait, which completes the 50 waits
                                                                                                // of one cycle.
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

            // Runs on mThread_SaveVol after each volume key release, so two quick presses can
            // start two savers. Each writes the value of iVolumeValue at the moment it reads it,
            // and because the file is opened in overwrite mode, the later write replaces the
            // earlier contents.
            try {
                // The path is fixed, so the BMS directory must already exist. If it does not, the
                // constructor throws and the error is only logged.
                FileWriter mFileWriter=new FileWriter("/mnt/sdcard/BMS/VolumeData.txt", false);  //true：可接著寫  False：重寫
                // The value is written with no newline or separator, so the file holds exactly one
                // number after each save.
                mFileWriter.write(String.valueOf(globalVariable.iVolumeValue));
                // close() flushes the writer, so the number has been handed to the file before the
                // sync command starts.
                mFileWriter.close();
                //做同步動作將資料徹底寫入
                sdVol = Runtime.getRuntime().exec("sync");
            } catch (IOException e) {
                // Failures are only logged. iVolumeValue keeps the new value in memory even when
                // the file could not be written, so the screen and the file can differ until a
                // later save succeeds.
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
            // ShowResult, posted after the wait, judges devices from status flags in
            // globalVariable. Whatever DeviceCheck reports must therefore be in those flags when
            // the wait ends. This runnable is started by the first menu button, and only when at
            // least one device is ticked.
            globalVariable.clsBE168.DeviceCheck();
            // The result message goes out a full five seconds after DeviceCheck returns, however
            // long the check itself took. Shortening this wait shows the result sooner.
            globalVariable.Sleep(5000);
            // This is sent on every run. Nothing here looks at the outcome of DeviceCheck before
            // sending it.
            SendMsg("ShowResult", "ok");
        }
    };

	/**
	 * Activity whose background runnables keep polling until isRunning is cleared.
	 */
    /**
     * Shared stop flag for runTimer and runBarcode; clearing it ends both loops.
     */


    /**
     * Must be assigned before any runnable starts, since each dereferences it without a null
     * check.
     */


    /**
     * Posts a "Timer" message after each pass of 100 Sleep(100) calls, until isRunning is cleared.
     */
    private Runnable runTimer = new Runnable() {
        @Override
        public void run() {
            // The wait is split into single Sleep(100) calls, each checking isRunning first, so a
            // stop is noticed after at most one Sleep(100) instead of after the whole pass.
            while (isRunning) {
                // The Timer branch only redraws the connection icon from isConnecting, so the icon
                // follows that value with a delay of up to about ten seconds.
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

                // Each block of ten checked waits is one second of the ten-second pass.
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

                // Fifty waits, about five seconds, have run before this block if isRunning stayed
                // true.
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
                // The hundredth wait. The SendMsg below follows it directly.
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
            // Each error branch in handleMessageSub starts its own thread with this runnable, so
            // every error posts its own TimerErr about three seconds after that error.
            globalVariable.Sleep(3000);
            // TimerErr hides the error banner and image and enables all five menu buttons.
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
                // Declared outside the loop only to hold each read's length for the test below.
                int iDatalen;
                while (isRunning) {
                    // A failing read or ChkEmpID is logged here and polling continues.
                    try {
                        // The returned length only decides whether ChkEmpID runs. ChkEmpID then
                        // reads rxData and iDatalen from clsBarCodeScan itself, not this local.
                        iDatalen = globalVariable.clsBarCodeScan.BarCodeRead();
                        // A length of zero or less means no data, so nothing is checked.
                        if (iDatalen > 0)
                            ChkEmpID();
                    } catch (Exception e) {
                        // Logged with its own tag. The loop then waits as usual and reads again,
                        // so one failing read does not end polling.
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

	/**
	 * Screen that sends each configured device's brand, type, presence and check result to the server,
	 * then moves on to Config1Activity.
	 */
	
	/**
	 * Set after the first device's request fails or its ReturnCode is not "1". Once set, it ends
	 * both the TPMS id loop and the device loop.
	 */

	
	/**
	 * Counts devices started, not devices sent successfully. It is 1 only while the first device
	 * is handled, which is how the first-attempt error handling below is chosen.
	 */

	
	// 逐一將每個裝置註冊到Server，完成後切換到Config1Activity
	private Runnable runSendDevice = new Runnable() {
        // Walks the device slots 0 to DeviceNum - 1 in order and registers each one with
        // DeviceMapping. A TPMS slot sends six requests and every other slot sends one. It stops
        // early on the first-device error path and then always moves on to Config1Activity.
        public void run() {
            // Every slot below DeviceNum is sent, whether it is ticked or not, and HasDevice tells
            // the server which slots are present. A slot's brand comes from its row's spinner and
            // its type from strDeviceItem[i].
            for(int i=0;i<globalVariable.DeviceNum;i++){
            	// Logs the slot index before any request for that slot.
            	Log.d("BmsDebug","SendDevice:" + i);
            	// Incremented before any request, so slot 0 sees 1, slot 1 sees 2, and so on. Only
            	// the value 1 changes the error handling.
            	iSend++;
            	// Reset for each slot. The non-TPMS retry loop runs while this is null, and the
            	// TPMS branch resets it again for each of its ids.
            	String strResult = null;
        		// A fresh list for each slot. The TPMS branch replaces it again for each of its
        		// six ids, so parameters never carry over from one request to the next.
        		List<NameValuePair> paramsDevice = new ArrayList<NameValuePair>();
        		
        		// strDeviceItem[i] must be non-null for every slot below DeviceNum, because equals
        		// is called on it whether or not the device is ticked.
        		if(globalVariable.strDeviceItem[i].equals("TPMS")){
        			// If more than one slot is TPMS, the last one reached decides OpenTPMS.
        			if(globalVariable.IsHasDevice[i] == true)
        				globalVariable.OpenTPMS = true;
        			else
        				globalVariable.OpenTPMS = false;
        			
    				Spinner spinner;
    			    
    				// A TPMS slot past 7 falls into the last branch and reads CD_Spinner1. For
    				// example, a TPMS at slot 10 reports row 1's brand.
    				if(i == 0)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner1);
    					
    				}else if(i == 1)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner2);
    	            
    				}else if(i == 2)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner3);
    			           
    				}else if(i == 3)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner4);
    		        
    				}else if(i == 4)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner5);
    			            
    				}else if(i == 5)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner6);
    		                
    				}else if(i == 6)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner7);
    			           
    				}else if(i == 7)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner8);
    				}
    				else{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner1);
    				}
        			// j walks the six ids. It advances only after an id gets a reply, or when the
        			// first-slot error path stops the loop.
        			int j = 0;
        			// Each TPMS device is registered as six separate entries, j = 0 to 5, each
        			// with its own Device_ID and its own isTPMSOn[j] status.
        			while(j < 6)
        			{
        				strResult = null;
        				// Each of the six TPMS ids gets its own fresh parameter list and its own
        				// null result, so one id's reply does not end the retries for the next.
        				paramsDevice = new ArrayList<NameValuePair>();
        				//此段為，一台車子有6組tpms的條件下，將6組tpms id都註冊到Server Side上
        				if(j == 0){
        					// A new UUID is made only when both the stored config id and the TPMS
        					// id are empty. It is saved with SaveConfigEMMC before the request, so
        					// a retry or a later run sends the same id.
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS1.equals("") && globalVariable.clsTPMS.aTpmsID[0].equals(""))
        					{
        						// randomUUID gives a random version 4 id. Its 36-character
        						// hyphenated text becomes both the stored config value and the
        						// Device_ID that is sent.
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS1 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS1));
        						// Logs which of the six ids got a newly generated UUID. Each
        						// branch logs its own index.
        						Log.d("BmsDebug","tpms 0");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS1));
        					// For TPMS, normal comes from isTPMSOn[j] for each id, not from
        					// strDeviceResult. The OK or FAIL that ShowResult showed for this slot
        					// is not what gets sent here.
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 1){
        					// Same pattern as j == 0, using strTPMS2 and aTpmsID[1]. Each later
        					// branch moves both indexes up by one.
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS2.equals("") && globalVariable.clsTPMS.aTpmsID[1].equals(""))
        					{
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS2 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS2));
        						Log.d("BmsDebug","tpms 1");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS2));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 2){
        					// The third id, using strTPMS3 and aTpmsID[2].
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS3.equals("") && globalVariable.clsTPMS.aTpmsID[2].equals(""))
        					{
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS3 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS3));
        						Log.d("BmsDebug","tpms 2");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS3));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 3){
        					// The fourth id, using strTPMS4 and aTpmsID[3].
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS4.equals("") && globalVariable.clsTPMS.aTpmsID[3].equals(""))
        					{
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS4 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS4));
        						Log.d("BmsDebug","tpms 3");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS4));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 4){
        					// The fifth id, using strTPMS5 and aTpmsID[4].
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS5.equals("") && globalVariable.clsTPMS.aTpmsID[4].equals(""))
        					{
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS5 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS5));
        						Log.d("BmsDebug","tpms 4");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS5));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 5){
        					// The sixth and last id, using strTPMS6 and aTpmsID[5]. After it, j
        					// reaches 6 and the while loop ends.
        					if(globalVariable.clsConfig.cfgEMMC.strTPMS6.equals("") && globalVariable.clsTPMS.aTpmsID[5].equals(""))
        					{
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS6 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS6));
        						Log.d("BmsDebug","tpms 5");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS6));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}
	        			// A non-empty LRMBusNo takes priority over the bus number stored in the
	        			// config.
	        			if(globalVariable.LRMBusNo.equals(""))
	                		paramsDevice.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
	        			else
	        				paramsDevice.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
	        			
    	            	// getSelectedItem is read from this worker thread. A spinner with no
    	            	// selected item would make toString fail here and end the thread before
    	            	// Config1Activity opens.
    	            	Log.d("BmsDebug","brand:"+spinner.getSelectedItem().toString());
            			// Keeps the brand of the last TPMS id sent, so after a full pass it holds
            			// this TPMS device's brand.
            			globalVariable.TPMSGetBrand = spinner.getSelectedItem().toString();
    	            	// brand is the selected spinner text exactly as it appears in the row.
    	            	paramsDevice.add(new BasicNameValuePair("brand", spinner.getSelectedItem().toString()));
    	            	Log.d("BmsDebug","type:"+globalVariable.strDeviceItem[i]);
	        			// type is the raw item key, for example TPMS, not the display name from
	        			// strDeviceItemName.
	        			paramsDevice.add(new BasicNameValuePair("type", globalVariable.strDeviceItem[i]));

	                	// HasDevice is the same for all six ids of one slot, because it comes from
	                	// the slot's single tick box.
	                	if(globalVariable.IsHasDevice[i] == true)
		        			paramsDevice.add(new BasicNameValuePair("HasDevice", "true"));
		        		else
		        		{
		        			// Logged only when the slot is not present.
		        			Log.d("BmsDebug","has device:"+globalVariable.IsHasDevice[i]);
		        			paramsDevice.add(new BasicNameValuePair("HasDevice", "false"));
		        		}
	                	// DeviceSendEmpID was set by the last successful name lookup. The update
	                	// button starts this thread only when it is not empty.
	                	Log.d("BmsDebug","user id:"+globalVariable.DeviceSendEmpID);
	        			paramsDevice.add(new BasicNameValuePair("emp_ID", String.valueOf(globalVariable.DeviceSendEmpID)));
	                    // Saves the config before every send, so any UUID generated just above is
	                    // kept even if the request never succeeds.
	                    globalVariable.clsConfig.cfgEMMC.SaveConfigEMMC();
	                    // Logs the full parameter list before the first attempt for this id.
	                    Log.d("BmsDebug","params:"+paramsDevice);
        				// Sends the same list again until a reply arrives, or until the first-slot
        				// path assigns NoNet.
        				while(strResult == null)
                		{
                    		//連到Web Service註冊裝置
                			strResult = globalVariable.GetNewTCWebService("MDT_Init.asmx/DeviceMapping",paramsDevice);
                			// A null reply means the call failed. Only the first device (iSend ==
                			// 1) reports the failure and stops; every later device waits and
                			// retries the same request without limit, so this loop can block for a
                			// long time.
                			if(strResult == null)
                			{
                				// Only the first TPMS id of the first device gives up when the
                				// service cannot be reached; any later id waits and retries until
                				// a reply comes back.
                				if(j == 0 && iSend == 1){
	                    			// Any non-null value ends the retry loop. "NoNet" is never
	                    			// parsed, because SendErr stops both outer loops first.
	                    			strResult = "NoNet";
	                    			// SendErr is set before the messages are posted, so the checks
	                    			// after this retry loop see it at once.
	                    			SendErr = true;
	                				// HideHint removes the hint that ShowHint put up when the
	                				// update began. It is posted before SendErr, so the hint goes
	                				// away before the error banner appears.
	                				SendMsg("HideHint","ok");
	                				//連不到server時送出SendErr訊息
	                				SendMsg("SendErr","ok");
                				}else
                				{
	                    			// Yields, then waits through SleepMain before sending the same
	                    			// parameter list again.
	                    			Thread.yield();
	                    			// Thread.yield is only a hint to the scheduler. The pause
	                    			// between attempts comes from SleepMain, and nothing limits
	                    			// how many attempts are made.
	                    			globalVariable.SleepMain(10000);
                				}
                			}
                			else
                			{
                				// Only replies for the first device are checked for ReturnCode
                				// "1". Replies for later devices, and for TPMS ids 1 to 5 of a
                				// later TPMS device, are accepted without being read.
                				if(iSend == 1){
	                				// The reply must contain a Result element, because item(0) is
	                				// dereferenced with no null check.
	                				Element dom;
	                				dom = globalVariable.GetXML(strResult);
	                				Element root = (Element)dom.getElementsByTagName("Result").item(0);
	                				// Any ReturnCode other than the exact text 1 counts as
	                				// refused. That includes a missing attribute, which
	                				// getAttribute returns as an empty string.
	                				if(!root.getAttribute("ReturnCode").equals("1")){
	        	            			// A refusal leaves strResult non-null, so the retry loop
	        	            			// ends and the break check below follows.
	        	            			SendErr =  true;
	                    				SendMsg("HideHint","ok");
	                    				// UnlockErr shows the banner saying this employee cannot
	                    				// update devices, then starts the error timer.
	                    				SendMsg("UnlockErr","ok");
	                				}
                				}
                			}
                		}
        				// Leaves the six-id loop at once. The check after the branch then ends the
        				// slot loop.
        				if(SendErr)
        					break;
	                	// Moves on to the next id only after this id has its reply.
	                	j++;
        			}
        		}else{
    				// Every type other than TPMS sends one request per slot.
    				Spinner spinner;
    			    
    				// Non-TPMS slots read CD_Spinner(i+1) for every i up to 23. Only an index of
    				// 24 or more falls back to CD_Spinner1.
    				if(i == 0)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner1);
    					
    				}else if(i == 1)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner2);
    	            
    				}else if(i == 2)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner3);
    			           
    				}else if(i == 3)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner4);
    		        
    				}else if(i == 4)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner5);
    			            
    				}else if(i == 5)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner6);
    		                
    				}else if(i == 6)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner7);
    			           
    				}else if(i == 7)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner8);
    				}
    				  else if(i == 8)
      				{
      					spinner = (Spinner) findViewById(R.id.CD_Spinner9);
      				}else if(i == 9)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner10);
    				}else if(i == 10)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner11);
    				}else if(i == 11)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner12);
    				}else if(i == 12)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner13);
    				}else if(i == 13)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner14);
    				}else if(i == 14)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner15);
    				}else if(i == 15)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner16);
    				}else if(i == 16)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner17);
    				}else if(i == 17)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner18);
    				}else if(i == 18)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner19);
    				}else if(i == 19)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner20);
    				}else if(i == 20)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner21);
    				}else if(i == 21)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner22);
    				}else if(i == 22)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner23);
    				}else if(i == 23)
    				{
    					spinner = (Spinner) findViewById(R.id.CD_Spinner24);
    				}else{
    					// The fallback spinner for slots past 23.
    					spinner = (Spinner) findViewById(R.id.CD_Spinner1);
    				}
        			
	        		// These Open* flags are set before the request is sent, so they follow
	        		// IsHasDevice even if the registration is later aborted.
	        		if(globalVariable.strDeviceItem[i].equals("DVR"))
	        		{
	        			// DVR sets OpenDVR from the tick, whatever the check result was.
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenDVR = true;
	        			else
	        				globalVariable.OpenDVR = false;
	        		}
	        		// FCWS sets OpenFCWS from the tick in the same way.
	        		if(globalVariable.strDeviceItem[i].equals("FCWS"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenFCWS = true;
	        			else
	        				globalVariable.OpenFCWS = false;
	        		}
	        		// OBDII sets OpenOBD from the tick.
	        		if(globalVariable.strDeviceItem[i].equals("OBDII"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenOBD = true;
	        			else
	        				globalVariable.OpenOBD = false;
	        		}
	        		// Alcohol sets OpenAlcohol from the tick.
	        		if(globalVariable.strDeviceItem[i].equals("Alcohol"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenAlcohol = true;
	        			else
	        				globalVariable.OpenAlcohol = false;
	        		}
	        		// BV sets its own Open flag from the tick in the same way.
	        		if(globalVariable.strDeviceItem[i].equals("BV"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenMitac = true;
	        			else
	        				globalVariable.OpenMitac = false;
	        		}
	        		// RouteDisplay sets OpenRouteLED. MDT, Broadcast, StationLED, DCR, fatigue,
	        		// CANBus, Scanner and BSD change no Open flag in this branch.
	        		if(globalVariable.strDeviceItem[i].equals("RouteDisplay"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenRouteLED = true;
	        			else
	        				globalVariable.OpenRouteLED = false;
	        		}
            		
            		// The MDT entry is always registered under this unit's IMEI, whatever the
            		// spinner shows.
            		if(globalVariable.strDeviceItem[i].equals("MDT"))
            		{
            			// strIMEI is sent unchanged, so it must be set before this thread runs.
            			// The MDT row's brand is still sent as a separate parameter below.
            			paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.strIMEI));
            		}
            		else
            		{
            			// Broadcast uses strBE168IMEI when it is set. Otherwise it builds an id
            			// from the spinner brand and the type, the same way as other devices.
            			if(globalVariable.strDeviceItem[i].equals("Broadcast")){
	            			// This fallback id depends on the selected brand, so changing the
	            			// spinner changes the id the server receives.
	            			if(globalVariable.strBE168IMEI.equals(""))
	            				paramsDevice.add(new BasicNameValuePair("Device_ID", spinner.getSelectedItem().toString() + "_"  + globalVariable.strDeviceItem[i]));
	            			else
	            				paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.strBE168IMEI));
            			}else{
            				// The id is the spinner brand, an underscore, then the type. For
            				// example, brand "ABC" with type "DVR" gives "ABC_DVR".
            				paramsDevice.add(new BasicNameValuePair("Device_ID", spinner.getSelectedItem().toString() + "_"  + globalVariable.strDeviceItem[i]));
            			}
            		}
            		// bus_no follows the same rule as in the TPMS branch: a non-empty LRMBusNo
            		// takes priority over the configured bus number.
            		if(globalVariable.LRMBusNo.equals(""))
            			paramsDevice.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
            		else
            			paramsDevice.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
            		// brand is the row's selected spinner text, and type is the raw item key.
            		paramsDevice.add(new BasicNameValuePair("brand", spinner.getSelectedItem().toString()));
            		paramsDevice.add(new BasicNameValuePair("type",globalVariable.strDeviceItem[i]));
            		// HasDevice follows the tick, so unticked slots are still registered, with
            		// HasDevice false.
            		if(globalVariable.IsHasDevice[i] == true)
	        			paramsDevice.add(new BasicNameValuePair("HasDevice", "true"));
	        		else
	        			paramsDevice.add(new BasicNameValuePair("HasDevice", "false"));
            		
            		// For non-TPMS devices, "normal" is true only when the check result for this
            		// slot is exactly "1".
            		if(globalVariable.strDeviceResult[i].equals("1"))
            			paramsDevice.add(new BasicNameValuePair("normal", "true"));
                	else
                		paramsDevice.add(new BasicNameValuePair("normal", "false"));
    	            // Logs the employee ID sent with this slot.
    	            Log.d("BmsDebug","user id:"+globalVariable.DeviceSendEmpID);
            		paramsDevice.add(new BasicNameValuePair("emp_ID",String.valueOf(globalVariable.DeviceSendEmpID)));
            		// Logs the complete list before the first attempt.
            		Log.d("BmsDebug","params:"+paramsDevice);
                    // Same request and retry rules as the TPMS branch, except a null first reply
                    // always aborts here because there is no sub-index.
                    while(strResult == null)
                    {
	                    // Unlike the TPMS branch, the list is built once per slot and resent
	                    // unchanged on every retry.
	                    strResult = globalVariable.GetNewTCWebService("MDT_Init.asmx/DeviceMapping",paramsDevice);
	                    if(strResult == null)
	                    {
	                    	// Only slot 0 gives up. From slot 1 on, a failed call waits and tries
	                    	// again.
	                    	if(iSend == 1){
	                    		strResult = "NoNet";
	                    		SendErr = true;
	                    		SendMsg("HideHint","ok");
	                    		SendMsg("SendErr","ok");
	                    	}else{
	                    		Thread.yield();
	                    		globalVariable.SleepMain(10000);
	                    	}
	                    }
	                    else
	                    {
	                    	// Only slot 0's reply is parsed. Later replies end the retry loop
	                    	// without being read.
	                    	if(iSend == 1){
		                		Element dom;
		                		dom = globalVariable.GetXML(strResult);
		                		Element root = (Element)dom.getElementsByTagName("Result").item(0);
		                		// The same exact-text test as in the TPMS branch.
		                		if(!root.getAttribute("ReturnCode").equals("1")){
		        			        SendErr = true;
		                    		SendMsg("HideHint","ok");
		                    		SendMsg("UnlockErr","ok");
		                		}
	                    	}
	                    }
                	}
            	}
            	// Checked after every slot, so an error on slot 0 stops the run before slot 1 is
            	// sent.
            	if(SendErr)
            		break;
            }
            // Reached whether or not SendErr was set, so Config1Activity opens after an abort as
            // well as after a full pass.
            Intent intent = new Intent();
			// Config1Activity opens after a full run and after an abort alike.
			intent.setClass(CheckDeviceActivity.this, Config1Activity.class);//切換Activity
			// Finishes this screen before starting Config1Activity, so Back from the next screen
			// does not return here.
			CheckDeviceActivity.this.finish(); 
			startActivity(intent);
        }
    };

    // Looks up the employee's name through the web service, then reports the result
    // or stores the employee ID on the global state.
    private Runnable runGetName = new Runnable() {
        @Override
        public void run() {
            // emp_ID and bus_no come from values set before this thread started: empID from
            // ChkEmpID, and the configured bus number rather than LRMBusNo.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("emp_ID", empID));
            params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));

            // A null reply takes the NameError path at the end of this runnable.
            String strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName_20211227", params);
            if (strXML != null) {
                // The reply must hold a Result element and, when the code is 1, an Item element
                // under it, because both item(0) results are dereferenced without a check.
                Element doc = globalVariable.GetXML(strXML);
                NodeList nodesVoucher = doc.getElementsByTagName("Result");
                Element eVoucher = (Element) nodesVoucher.item(0);
                // Only ReturnCode "1" is handled; any other code sends no message at all.
                if (eVoucher.getAttribute("ReturnCode").equals("1")) {
                    NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                    Element eRuns = (Element) nodesRuns.item(0);
                    // An empty USER_NAME means the service knows no such employee.
                    String UserName=eRuns.getAttribute("USER_NAME");
                    // DOM getAttribute returns an empty string for a missing attribute, so an
                    // absent USER_NAME also takes the NameNull path.
                    if(UserName.equals(""))
                    {
                        // NameNull disables the menu and shows the banner until TimerErr.
                        SendMsg("NameNull", "ok");
                    }else
                    {
                        // Written before the messages below are posted, so ShowButton shows this
                        // name.
                        empName=UserName;
                        // Stored before ShowButton is sent, so the ID is already in place when the
                        // button is shown.
                        globalVariable.DeviceSendEmpID = empID;
                        // ShowButton enables the menu and shows DeviceSendEmpID and empName.
                        SendMsg("ShowButton", "ok");
                        // Posted after ShowButton, so the status text changes after the menu is
                        // enabled.
                        SendMsg("ShowMsg", "確認   員工成功...");
                    }
                }
            } else {
                // A null reply from the web service reports NameError; a reply with an empty name
                // reports NameNull instead.
                SendMsg("NameError", "ok");
            }
        }
    };

    // Same lookup as runGetName, for the second employee ID.
    private Runnable runGetName1 = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            // empID1 was read from the edit text on the UI thread by the CheckEmp branch before
            // this thread started.
            params.add(new BasicNameValuePair("emp_ID", empID1));
            params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));

            // Same service and parameters as runGetName. Only the ID source differs.
            String strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName_20211227", params);
            if (strXML != null) {
                Element doc = globalVariable.GetXML(strXML);
                NodeList nodesVoucher = doc.getElementsByTagName("Result");
                Element eVoucher = (Element) nodesVoucher.item(0);
                // As in runGetName, only ReturnCode 1 leads to a message.
                if (eVoucher.getAttribute("ReturnCode").equals("1")) {
                    NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                    Element eRuns = (Element) nodesRuns.item(0);
                    String UserName=eRuns.getAttribute("USER_NAME");
                    if(UserName.equals(""))
                    {
                        // Shows the same not-found banner as for a scanned ID.
                        SendMsg("NameNull", "ok");
                    }else
                    {
                        // Both lookups write the same empName, so whichever succeeds last wins.
                        empName=UserName;
                        // Here the second ID, not empID, becomes the one kept on the global state.
                        globalVariable.DeviceSendEmpID = empID1;
                        // ShowButton shows empID1, because it is now DeviceSendEmpID.
                        SendMsg("ShowButton", "ok");
                        // Posted after ShowButton, in the same order as in runGetName.
                        SendMsg("ShowMsg", "確認   員工成功...");

                    }
                }
            } else {
                SendMsg("NameError", "ok");
            }
        }
    };
    /**
     * Starts empty; an empty ID is still sent to the service unchanged.
     */


	/**
	 * This screen lists up to 24 on-board devices. Each row has a check box, a name, an optional brand
	 * spinner and an OK/FAIL result, and the rows are split across three page layouts. All view
	 * changes go through handleMessageSub. The handler is created during field setup, so it belongs to
	 * the thread that builds the activity.
	 */
    /**
     * adDeviceN feeds CD_SpinnerN. It is attached only when globalVariable.DeviceHaveBrandN is
     * set.
     */

    /**
     * globalVariable holds the device list (DeviceNum, strDeviceItem, strDeviceItemName,
     * IsHasDevice, strDeviceResult) and the status flags that ShowResult reads. DeviceNum must not
     * exceed the length of those arrays.
     */


    /**
     * empID1 is filled from CD_edEmpID by CheckEmp. empName is shown by ShowButton.
     */

    /**
     * iDevice, iDevice1 and iDevice2 count the rows filled by SetItem, SetItem1 and SetItem2. They
     * start at 0, and nothing in this class resets them. Once a counter passes 8, a repeated
     * SetItem message matches no row and changes nothing. iItemPage follows the last SetItemPage
     * message and is 1, 2 or 3.
     */



    // UI updates requested by name through the "Msg" and "Value" entries of the message data
    private Handler handleMessageSub=new Handler(){@Override
    public void handleMessage(Message msg)
    {super.handleMessage(msg);
        // Msg selects the branch below. Value is read only by Timer and ShowMsg.
        String strMsg=msg.getData().getString("Msg");
        // getString returns null when the key is missing. SendMsg puts both keys on every message
        // it builds.
        String strValue=msg.getData().getString("Value");

        // Every branch compares names with ==, which matches only the same String instance. Java
        // interns string literals, so a name passed as a literal matches. A name built at run
        // time, for example by concatenation or from input, would match no branch, and the message
        // would be dropped without any effect.
        if(strMsg=="Timer")
        {if(strValue=="1000")
        {//計時器顯示
            // An isConnecting value of 5 or less shows the connecting icon, and 6 or more shows
            // no_connecting. For example, 5 shows connecting and 6 shows no_connecting.
            if(globalVariable.isConnecting<=5) ((ImageView)findViewById(R.id.CD_imgConnect)).setImageResource(R.drawable.connecting);
            else ((ImageView)findViewById(R.id.CD_imgConnect)).setImageResource(R.drawable.no_connecting);
        }
        }
        else if(strMsg=="SetColorRed1") ((TextView)findViewById(R.id.txtStationLED)).setTextColor(Color.RED);
        else if(strMsg=="SetColorYellow1") ((TextView)findViewById(R.id.txtStationLED)).setTextColor(-10240);
        else if(strMsg=="SetColorRed") ((TextView)findViewById(R.id.txtStationBroadcast)).setTextColor(Color.RED);
        else if(strMsg=="SetColorYellow") ((TextView)findViewById(R.id.txtStationBroadcast)).setTextColor(-10240);
        else if(strMsg=="SetVolume") ((TextView)findViewById(R.id.txtVolume)).setText(String.valueOf(globalVariable.iVolumeValue));
        else if(strMsg=="ShowHint") { ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            ((TextView)findViewById(R.id.CD_txtHint)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgHint)).setVisibility(View.VISIBLE);
        }
        else if(strMsg=="HideHint") { ((TextView)findViewById(R.id.CD_txtHint)).setVisibility(View.INVISIBLE);
            ((ImageView)findViewById(R.id.CD_imgHint)).setVisibility(View.INVISIBLE);
        }
        else if(strMsg=="HideButton") { ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
        }
        else if(strMsg=="ShowButton")
        {((TextView)findViewById(R.id.CD_txtMenu_4)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setImageResource(R.drawable.btn_dock_selected);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(true);
            ((TextView)findViewById(R.id.CD_txtUserID)).setText(globalVariable.DeviceSendEmpID);
            ((TextView)findViewById(R.id.CD_txtUserName)).setText(empName);
        }
        else if(strMsg=="Unlock") { ((ImageView)findViewById(R.id.SCUnlock_imgMsg)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SCUnlock_txtMsg)).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.SCUnlock_btnMsgYes)).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.SCUnlock_btnMsgNo)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.SCUnlock_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.SCUnlock_imgMenu_3)).setEnabled(false);
        }
        else if(strMsg=="TimerErr")
        {((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.INVISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.INVISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(true);
        }
        else if(strMsg=="UnlockErr")
        {String str=String.format("此員工無法更新設備,請確認.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            // ShowMsg is queued from inside the handler, so the status text changes on a later
            // turn of the message queue, after this branch returns.
            SendMsg("ShowMsg","更新設備   失敗...");
            // UnlockErr leaves the menu buttons enabled. The banner stays until runErrTimer posts
            // TimerErr.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="SendErr")
        {String str=String.format("網路不穩,更新失敗,請重新操作.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            // Posted when slot 0's call fails, which stops the registration run at that slot.
            SendMsg("ShowMsg","更新設備   失敗...");
            // SendErr, like UnlockErr, leaves the menu enabled, and the banner is hidden by
            // TimerErr.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="Error")
        {String str=String.format("網路不穩,解鎖失敗,請重新操作.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // Error disables all five menu buttons. The TimerErr that follows about three seconds
            // later is the only step in this branch that enables them again, so starting the timer
            // must not be dropped.
            SendMsg("ShowMsg","解鎖   失敗...");
            // runErrTimer hides the banner and enables the menu after its wait.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="TPMSError")
        {String str=String.format("請確認BZCOM是否正常運作...");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            // TPMSError neither disables the menu nor posts a status line. It only shows the
            // banner until TimerErr hides it.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="GetName")
        {((TextView)findViewById(R.id.CD_txtBusNo)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
            // The flag is set only after CD_txtBusNo shows the configured bus number. This class
            // never clears it.
            globalVariable.isBusNoDriverUpdate =true;
        }
        else if(strMsg=="NameError") { String str=String.format("網路不穩,請重新操作.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // NameError uses the same pattern as Error: the menu is disabled and the banner is
            // shown until TimerErr.
            SendMsg("ShowMsg","確認   員工失敗...");
            // Posted when the name service returns no reply at all.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="NotCheck")
        {String str=String.format("請勾選要檢查的設備.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // NotCheck also disables the menu until TimerErr re-enables it.
            SendMsg("ShowMsg","檢查   設備失敗...");
            // Posted by the first menu button when no box is ticked.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="NameNull")
        {String str=String.format("查無此員工,請重新操作.");
            ((TextView)findViewById(R.id.CD_txtError)).setText(str);
            ((TextView)findViewById(R.id.CD_txtError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgError)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // NameNull also disables the menu until TimerErr re-enables it.
            SendMsg("ShowMsg","確認   員工失敗...");
            // Posted when the service returns code 1 with an empty user name.
            Thread mThread = new Thread(runErrTimer); mThread.start();
        }
        else if(strMsg=="ShowMsg") ((TextView)findViewById(R.id.CD_txtMsg2)).setText(strValue);
        else if(strMsg=="CheckEmp")
        {((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // The typed ID is read here, on the UI thread, before runGetName1 starts, so the
            // worker reads empID1 rather than the EditText. The menu is disabled first. It comes
            // back through ShowButton, or through TimerErr after one of the employee error
            // branches.
            empID1=((EditText)findViewById(R.id.CD_edEmpID)).getText().toString();
            // The status text is queued before the lookup thread starts.
            SendMsg("ShowMsg","正在   確認員工中...");
            // Each CheckEmp starts a new lookup thread, and the menu stays disabled while it runs.
            Thread mThread = new Thread(runGetName1); mThread.start();
        }
        else if(strMsg=="CheckEmp1")
        {((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
            // Unlike CheckEmp, this branch leaves empID1 unchanged before runGetName starts.
            SendMsg("ShowMsg","正在   確認員工中...");
            // runGetName sends empID, which only ChkEmpID sets, so CheckEmp1 is the scanned path
            // and CheckEmp the typed path.
            Thread mThread = new Thread(runGetName); mThread.start();
        }

        else if(strMsg=="ShowResult")
        {SendMsg("ShowMsg","檢查   設備完畢...");

            // Device i is judged into row i+1: i=0 writes CD_Result1, and i=18 writes CD_Result19.
            // Only devices with IsHasDevice[i] set are judged. The others keep their result text
            // and their strDeviceResult entry. Each position accepts a fixed set of item names. A
            // name not listed for its position leaves that row unchanged. No position past 18 is
            // handled, so devices from i=19 on get no result. In strDeviceResult, "1" means OK and
            // "0" means FAIL. strDeviceItem[i] must be non-null for every checked device, since
            // equals is called on it. The five menu buttons are re-enabled only after the whole
            // loop.
            for(int i=0;i<globalVariable.DeviceNum;i++)
            {if(globalVariable.IsHasDevice[i])
            {if(i==0) {if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView)findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    // DVR, like MDT above, is set to "1" and shown as OK without reading any
                    // status flag.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    // FCWS takes its result from isFCWSOn.
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result1)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    }
                    // Broadcast takes its result from isBE168On.
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result1)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    }
                    // OBDII takes its result from isHaveOBD.
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result1)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    }
                    // TPMS reads globalVariable.TPMSResult, not the TPMSResult field of this
                    // class.
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result1)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    }
                    // DCR takes its result from isJasslinOn.
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result1)).setText("OK"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result1)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result1)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE); }
                    }
                } if(i==1) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    // Position 1 accepts the seven names of position 0 plus StationLED, which has
                    // its own rule below.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    // FCWS at position 1 reads the same isFCWSOn flag as at position 0.
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    // Broadcast reads one shared flag at every position, so every Broadcast row
                    // shows the result of that flag.
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    // StationLED is judged from its own strDeviceResult entry, not from a status
                    // flag. A "1" stored there before this message shows OK and is kept. Any other
                    // value is overwritten with "0" and shows FAIL. The entry must be non-null,
                    // since equals is called on it.
                    if(globalVariable.strDeviceItem[i].equals("StationLED")) {  if(globalVariable.strDeviceResult[i].equals("1"))
                    { ((TextView)findViewById(R.id.CD_Result2)).setText("OK");
                        ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    // OBDII reads isHaveOBD here, as at every other position that accepts it.
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    // TPMS reads the single TPMSResult flag in globalVariable at every position,
                    // so all TPMS rows show the same outcome.
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    // DCR reads one shared flag at every position, as Broadcast does.
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                } if(i==2) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    // Positions 2 to 7 accept only the seven names of position 0. A StationLED at
                    // any of these positions is not judged, so its row keeps its earlier text.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result3)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result3)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result3)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result3)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result3)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
                    }
                } if(i==3) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    // Position 3 matches position 2 name for name. Only its target label,
                    // CD_Result4, differs.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result4)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result4)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result4)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result4)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result4)).setText("OK"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result4)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result4)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE); }
                    }
                } if(i==4) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    // Position 4 writes CD_Result5 and accepts the same seven names.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result5)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result5)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result5)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result5)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result5)).setText("OK"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result5)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result5)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE); }
                    }
                } if(i==5) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    // Position 5 writes CD_Result6.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result6)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result6)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result6)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result6)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result6)).setText("OK"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result6)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result6)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE); }
                    }
                } if(i==6) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    // Position 6 writes CD_Result7.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result7)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result7)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result7)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result7)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result7)).setText("OK"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result7)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result7)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE); }
                    }
                } if(i==7) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    // Position 7 writes CD_Result8, the last row on page 1.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result8)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result8)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result8)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result8)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result8)).setText("OK"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result8)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result8)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE); }
                    }
                }
                // Position 8 writes CD_Result9, the first row on page 2, and accepts RouteDisplay
                // in addition to the seven common names.
                if(i==8) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                    // RouteDisplay follows the same rule as StationLED at position 1. A "1"
                    // already in strDeviceResult[8] shows OK, and anything else becomes "0" and
                    // FAIL.
                    if(globalVariable.strDeviceItem[i].equals("RouteDisplay")) { if(globalVariable.strDeviceResult[i].equals("1")) {
                        ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                    // The rest of position 8's checks match those of position 0.
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result9)).setText("OK"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result9)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result9)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE); }
                    }
                } if(i==9) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    // Alcohol is accepted only at position 9, and it is always OK.
                    if(globalVariable.strDeviceItem[i].equals("Alcohol")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    // Position 9 accepts Alcohol plus the seven common names.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result10)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result10)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result10)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result10)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result10)).setText("OK"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result10)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result10)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE); }
                    }
                } if(i==10) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    // BV is accepted only at position 10, and it takes its result from isMitacOn.
                    if(globalVariable.strDeviceItem[i].equals("BV")) { if(globalVariable.isMitacOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                    // Position 10 accepts BV plus the seven common names.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result11)).setText("OK"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result11)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result11)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE); }
                    }
                }
                // Position 11 accepts nine names: the seven common ones plus fatigue and CANBus.
                if(i==11) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    // fatigue takes its result from isDMSOn, here and at position 12.
                    if(globalVariable.strDeviceItem[i].equals("fatigue")) { if(globalVariable.isDMSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    // CANBus is accepted only at position 11, and it takes its result from
                    // isCanOn.
                    if(globalVariable.strDeviceItem[i].equals("CANBus")) { if(globalVariable.isCanOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    // The common names follow fatigue and CANBus at position 11.
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("Broadcast")) {  if(globalVariable.isBE168On) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result12)).setText("OK"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result12)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result12)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE); }
                    }
                }
                // Position 12 accepts only fatigue. Any other item there leaves CD_Result13
                // unchanged.
                if(i==12) { if(globalVariable.strDeviceItem[i].equals("fatigue")) {
                    // Reads the same isDMSOn flag as position 11, so the two fatigue rows follow
                    // one value.
                    if(globalVariable.isDMSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result13)).setText("OK"); ((TextView)findViewById(R.id.CD_Result13)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result13)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result13)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.VISIBLE); }
                }
                }
                // Position 13 accepts only Scanner, and it is always OK.
                if(i==13) { if(globalVariable.strDeviceItem[i].equals("Scanner")) {
                    // Scanner needs no flag. Its row shows OK whenever it is ticked.
                    globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result14)).setText("OK"); ((TextView)findViewById(R.id.CD_Result14)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result14)).setVisibility(View.VISIBLE);
                }
                }
                // Positions 14 to 18 accept only BSD, and all of them read the single isBSBOn
                // flag. So every checked BSD row shows the same result, all OK or all FAIL.
                if(i==14) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                    // Position 14 writes CD_Result15.
                    if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result15)).setText("OK"); ((TextView)findViewById(R.id.CD_Result15)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result15)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result15)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.VISIBLE); }
                }
                }
                if(i==15) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                    // Position 15 writes CD_Result16, the last row of page 2.
                    if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result16)).setText("OK"); ((TextView)findViewById(R.id.CD_Result16)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result16)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result16)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.VISIBLE); }
                }
                }if(i==16) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                // Position 16 writes CD_Result17, the first row on page 3.
                if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result17)).setText("OK"); ((TextView)findViewById(R.id.CD_Result17)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result17)).setVisibility(View.VISIBLE); }
                else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result17)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result17)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result17)).setVisibility(View.VISIBLE); }
            }
            }if(i==17) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                // Position 17 writes CD_Result18.
                if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result18)).setText("OK"); ((TextView)findViewById(R.id.CD_Result18)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE); }
                else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result18)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result18)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE); }
            }
            }if(i==18) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                // Position 18 writes CD_Result19. On page 3, only rows 17 to 19 can get a result,
                // and only for BSD.
                if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result19)).setText("OK"); ((TextView)findViewById(R.id.CD_Result19)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result19)).setVisibility(View.VISIBLE); }
                else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result19)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result19)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result19)).setVisibility(View.VISIBLE); }
            }
            }
            }
            }

            ((ImageView)findViewById(R.id.CD_imgMenu_1)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_2)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_3)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_4)).setEnabled(true);
            ((ImageView)findViewById(R.id.CD_imgMenu_5)).setEnabled(true);
        }
        else if(strMsg=="SetItemPage1")
        { Log.d("debug", "Go to ItemPage1");
            // Page 1 is CD_absoluteLayout. The other two layouts are hidden so that exactly one
            // page is visible.
            if(iItemPage!=1) iItemPage=1;
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout2)).setVisibility(View.INVISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout1)).setVisibility(View.INVISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout)).setVisibility(View.VISIBLE);
        }
        else if(strMsg=="SetItemPage2")
        { Log.d("debug", "Go to ItemPage2");
            // Page 2 is CD_absoluteLayout1.
            if(iItemPage!=2) iItemPage=2;
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout2)).setVisibility(View.INVISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout)).setVisibility(View.INVISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout1)).setVisibility(View.VISIBLE);
        }
        else if(strMsg=="SetItemPage3")
        { Log.d("debug", "Go to ItemPage3");
            // Page 3 is CD_absoluteLayout2.
            if(iItemPage!=3) iItemPage=3;
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout2)).setVisibility(View.VISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout)).setVisibility(View.INVISIBLE);
            ((AbsoluteLayout)findViewById(R.id.CD_absoluteLayout1)).setVisibility(View.INVISIBLE);
        }
        else if(strMsg=="SetItem2")
        {for(int i = 16; i< globalVariable.DeviceNum; i++)
        { iDevice2++;
            // The loop index starts at 16 while iDevice2 starts counting from 1, so device i fills
            // row i+1. For example, i=16 fills row 17 and i=23 fills row 24. With DeviceNum of 16
            // or less the loop does not run. Devices from i=24 on push iDevice2 past 8 and get no
            // row.
            if(iDevice2==1){ ((ImageView)findViewById(R.id.CD_boxYes_17_1)).setVisibility(View.VISIBLE);
                // The box is made visible either way. The tick image is set only for a device
                // already marked in IsHasDevice; an unmarked device keeps the box's layout image.
                // The _1 box is shown for every filled row.
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_17)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_17)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_17)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item17)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item17)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result17)).setVisibility(View.VISIBLE);
                // The spinner gets its adapter and becomes visible only when DeviceHaveBrand17 is
                // set. Otherwise it keeps its layout visibility and no adapter is attached.
                if(globalVariable.DeviceHaveBrand17){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner17);
                    // DeviceHaveBrand17 also decides whether adDevice17 is created in onCreate, so
                    // this check keeps a null adapter away from the spinner. The two conditions
                    // must stay the same.
                    spinner.setAdapter(adDevice17);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 18 shows device 17.
            if(iDevice2==2){ ((ImageView)findViewById(R.id.CD_boxYes_18_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_18)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_18)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item18)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item18)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE);
                // Spinner 18 and adDevice18 are paired with DeviceHaveBrand18 by the same number.
                if(globalVariable.DeviceHaveBrand18){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner18);
                    spinner.setAdapter(adDevice18);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 19 shows device 18, the last device ShowResult can judge.
            if(iDevice2==3){ ((ImageView)findViewById(R.id.CD_boxYes_19_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_19)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_19)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_19)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item19)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item19)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result19)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand19){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner19);
                    spinner.setAdapter(adDevice19);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 20 shows device 19. ShowResult writes no result for this row.
            if(iDevice2==4){ ((ImageView)findViewById(R.id.CD_boxYes_20_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_20)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_20)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_20)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item20)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item20)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result20)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand20){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner20);
                    spinner.setAdapter(adDevice20);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 21 shows device 20.
            if(iDevice2==5){ ((ImageView)findViewById(R.id.CD_boxYes_21_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_21)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_21)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_21)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item21)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item21)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result21)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand21){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner21);
                    spinner.setAdapter(adDevice21);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 22 shows device 21.
            if(iDevice2==6){ ((ImageView)findViewById(R.id.CD_boxYes_22_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_22)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_22)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_22)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item22)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item22)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result22)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand22){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner22);
                    spinner.setAdapter(adDevice22);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 23 shows device 22.
            if(iDevice2==7){ ((ImageView)findViewById(R.id.CD_boxYes_23_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_23)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_23)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_23)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item23)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item23)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result23)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand23){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner23);
                    spinner.setAdapter(adDevice23);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 24 shows device 23 and is the last row on page 3.
            if(iDevice2==8){ ((ImageView)findViewById(R.id.CD_boxYes_24_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_24)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_24)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item24)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item24)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result24)).setVisibility(View.VISIBLE);
                // A device at index 24 or more gets no row and no spinner.
                if(globalVariable.DeviceHaveBrand24){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner24);
                    spinner.setAdapter(adDevice24);
                    spinner.setVisibility(View.VISIBLE);
                }}
        }

        }
        else if(strMsg=="SetItem1")
        {for(int i = 8; i< globalVariable.DeviceNum; i++)
        { iDevice1++;
            // The loop index starts at 8 while iDevice1 starts counting from 1, so device i fills
            // row i+1. For example, i=8 fills row 9 and i=15 fills row 16. With DeviceNum of 8 or
            // less nothing runs. Devices 16 and up are left for SetItem2.
            if(iDevice1==1){ ((ImageView)findViewById(R.id.CD_boxYes_9_1)).setVisibility(View.VISIBLE);
                // Row 9, the first row of page 2, shows device 8.
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_9)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_9)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item9)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item9)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE);
                // Spinner 9 is also the spinner that the route-display loop and runSendDevice read
                // for device 8.
                if(globalVariable.DeviceHaveBrand9){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner9);
                    spinner.setAdapter(adDevice9);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 10 shows device 9.
            if(iDevice1==2){ ((ImageView)findViewById(R.id.CD_boxYes_10_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_10)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_10)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_10)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item10)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item10)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result10)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand10){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner10);
                    spinner.setAdapter(adDevice10);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 11 shows device 10.
            if(iDevice1==3){ ((ImageView)findViewById(R.id.CD_boxYes_11_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_11)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_11)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_11)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item11)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item11)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result11)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand11){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner11);
                    spinner.setAdapter(adDevice11);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 12 shows device 11.
            if(iDevice1==4){ ((ImageView)findViewById(R.id.CD_boxYes_12_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_12)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_12)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_12)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item12)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item12)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result12)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand12){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner12);
                    spinner.setAdapter(adDevice12);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 13 shows device 12.
            if(iDevice1==5){ ((ImageView)findViewById(R.id.CD_boxYes_13_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_13)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_13)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_13)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item13)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item13)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result13)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand13){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner13);
                    spinner.setAdapter(adDevice13);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 14 shows device 13.
            if(iDevice1==6){ ((ImageView)findViewById(R.id.CD_boxYes_14_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_14)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_14)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_14)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item14)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item14)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result14)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand14){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner14);
                    spinner.setAdapter(adDevice14);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 15 shows device 14.
            if(iDevice1==7){ ((ImageView)findViewById(R.id.CD_boxYes_15_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_15)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_15)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_15)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item15)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item15)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result15)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand15){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner15);
                    spinner.setAdapter(adDevice15);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 16, the last row of page 2, shows device 15.
            if(iDevice1==8){ ((ImageView)findViewById(R.id.CD_boxYes_16_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_16)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_16)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_16)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item16)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item16)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result16)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand16){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner16);
                    spinner.setAdapter(adDevice16);
                    spinner.setVisibility(View.VISIBLE);
                }}
        }

        }
        else if(strMsg=="SetItem")
        {if(globalVariable.DeviceNum<8)
        {for(int i = 0; i< globalVariable.DeviceNum; i++)
        {iDevice++;
            // With fewer than 8 devices, only DeviceNum rows are filled, and device i goes to row
            // i+1. The remaining rows keep their layout state.
            if(iDevice==1){((ImageView)findViewById(R.id.CD_boxYes_1_1)).setVisibility(View.VISIBLE);
                // The tick image is set only for a marked device, but the box is shown in both
                // cases.
                if(globalVariable.IsHasDevice[i]) {((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item1)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE);
                // Spinner 1 is also the spinner runSendDevice falls back to for slots that have no
                // other spinner.
                if(globalVariable.DeviceHaveBrand1){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner1);
                    spinner.setAdapter(adDevice1);
                    spinner.setVisibility(View.VISIBLE);}}

            // Row 2 shows device 1.
            if(iDevice==2){((ImageView)findViewById(R.id.CD_boxYes_2_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {((ImageView)findViewById(R.id.CD_boxYes_2)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_2)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item2)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item2)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand2){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner2);
                    spinner.setAdapter(adDevice2);
                    spinner.setVisibility(View.VISIBLE);}
            }

            // Row 3 shows device 2.
            if(iDevice==3){
                ((ImageView)findViewById(R.id.CD_boxYes_3_1)).setVisibility(View.VISIBLE);
                // Row 3 is the only row whose box is disabled, and only when the device is already
                // marked.
                if(globalVariable.IsHasDevice[i]) {((ImageView)findViewById(R.id.CD_boxYes_3)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_tick);
                    ((ImageView)findViewById(R.id.CD_boxYes_3)).setEnabled(false); }
                else ((ImageView)findViewById(R.id.CD_boxYes_3)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item3)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item3)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE);
                // Row 3's spinner is disabled whenever it is shown, whatever IsHasDevice says.
                if(globalVariable.DeviceHaveBrand3){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner3);
                    // The adapter is attached and the spinner is then disabled, so the user cannot
                    // change row 3's brand.
                    spinner.setAdapter(adDevice3);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setEnabled(false);
                }}
            // Row 4 shows device 3.
            if(iDevice==4){ ((ImageView)findViewById(R.id.CD_boxYes_4_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_4)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_4)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item4)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item4)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand4){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner4);
                    spinner.setAdapter(adDevice4);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 5 shows device 4.
            if(iDevice==5){ ((ImageView)findViewById(R.id.CD_boxYes_5_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_5)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_5)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item5)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item5)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand5){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner5);
                    spinner.setAdapter(adDevice5);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 6 shows device 5.
            if(iDevice==6){ ((ImageView)findViewById(R.id.CD_boxYes_6_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_6)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_6)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item6)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item6)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand6){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner6);
                    spinner.setAdapter(adDevice6);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 7 shows device 6.
            if(iDevice==7){ ((ImageView)findViewById(R.id.CD_boxYes_7_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_7)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_7)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item7)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item7)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand7){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner7);
                    spinner.setAdapter(adDevice7);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 8 shows device 7 and is the last row on page 1.
            if(iDevice==8){ ((ImageView)findViewById(R.id.CD_boxYes_8_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_8)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_8)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item8)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item8)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand8){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner8);
                    spinner.setAdapter(adDevice8);
                    spinner.setVisibility(View.VISIBLE);
                }}
        }
        }
        else
        {for(int i = 0; i< 8; i++)
        {iDevice++;
            // With 8 or more devices, only the first eight are placed here, and devices 8 and up
            // come from SetItem1 and SetItem2. The row bodies are the same as in the branch above.
            if(iDevice==1){ ((ImageView)findViewById(R.id.CD_boxYes_1_1)).setVisibility(View.VISIBLE);
                // The row 1 body is the same as in the fewer-than-8 branch.
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item1)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand1){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner1);
                    spinner.setAdapter(adDevice1);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice==2){ ((ImageView)findViewById(R.id.CD_boxYes_2_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_2)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_2)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item2)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item2)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand2){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner2);
                    spinner.setAdapter(adDevice2);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice==3){ ((ImageView)findViewById(R.id.CD_boxYes_3_1)).setVisibility(View.VISIBLE);
                // Row 3 disables a marked box, as in the branch above.
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_3)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_tick);
                    ((ImageView)findViewById(R.id.CD_boxYes_3)).setEnabled(false); }
                else ((ImageView)findViewById(R.id.CD_boxYes_3)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item3)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item3)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE);
                // Row 3's spinner is always disabled here too.
                if(globalVariable.DeviceHaveBrand3){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner3);
                    spinner.setAdapter(adDevice3);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setEnabled(false);
                }}
            // Rows 4 to 8 match the branch above.
            if(iDevice==4){ ((ImageView)findViewById(R.id.CD_boxYes_4_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_4)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_4)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item4)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item4)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result4)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand4){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner4);
                    spinner.setAdapter(adDevice4);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice==5){ ((ImageView)findViewById(R.id.CD_boxYes_5_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_5)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_5)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item5)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item5)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result5)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand5){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner5);
                    spinner.setAdapter(adDevice5);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice==6){ ((ImageView)findViewById(R.id.CD_boxYes_6_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_6)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_6)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item6)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item6)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result6)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand6){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner6);
                    spinner.setAdapter(adDevice6);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice==7){ ((ImageView)findViewById(R.id.CD_boxYes_7_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_7)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_7)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item7)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item7)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result7)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand7){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner7);
                    spinner.setAdapter(adDevice7);
                    spinner.setVisibility(View.VISIBLE);
                }}
            // Row 8 is the last row this branch fills. SetItem1 continues from row 9.
            if(iDevice==8){ ((ImageView)findViewById(R.id.CD_boxYes_8_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) {  ((ImageView)findViewById(R.id.CD_boxYes_8)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_tick); }
                else  ((ImageView)findViewById(R.id.CD_boxYes_8)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item8)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item8)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result8)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand8){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner8);
                    spinner.setAdapter(adDevice8);
                    spinner.setVisibility(View.VISIBLE);
                }}
        }
        }
        }
    }
    };

	/**
	 * Full-screen activity that builds spinner adapters from the brand lists held in the application
	 * object, and starts background threads while it is in the foreground.
	 */
	/**
	 * Each adapter is created only in onCreate, and only when the matching HaveBrand flag is set;
	 * otherwise it stays null, so any code that reads it must check for null first.
	 */

	/**
	 * Numbered slots 1 to 24 each pair with DeviceHaveBrandN and DeviceBrandN in the application
	 * object.
	 */

	/**
	 * onPause clears all three flags; onResume sets only isRunning back to true.
	 */

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key-down is consumed, so the default key-down handling never runs; the actions
		// below happen on key release only.
		return true;
	}
	
	/**
	 * Volume keys change the stored volume by 3, and the search key pulses the RTS pin. Each of
	 * these returns true, so no other handler sees the release.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true keeps the volume keys away from the default handler, so only SubVolume
		// and AddVolume act on them.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			// SubVolume lowers the value, with a floor of 88.
			SubVolume();
			
			return true; 
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// AddVolume raises the value, capped at 100.
			AddVolume();
			
			return true; 
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// Each release of this key starts a new thread, and the field keeps only the latest
			// one; nothing here waits for or stops an earlier run.
			mThread_SetRTS = new Thread(runSetRTS);
			mThread_SetRTS.start();
			
			return true; 
		}
		else
		{
			// Keys not handled above go to the default key-up handling, but their key-down was
			// already consumed.
			return super.onKeyUp(keyCode, event);
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate comes first, as the platform requires of Activity subclasses.
		super.onCreate(savedInstanceState);
		
		// Both window settings must come before setContentView, because requestWindowFeature
		// throws once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		// 全螢幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);				// 移除標題列
		// Every findViewById in SetBtn and in the handler depends on this layout.
		setContentView(R.layout.activity_check_device);
		
		// This cast only works when the manifest declares GlobalVariable as the application class;
		// otherwise it throws ClassCastException.
		globalVariable = (GlobalVariable) getApplicationContext();
		
		// The brand lists are read once, here. Changes made to them later do not reach adapters
		// that already exist.
		if(globalVariable.TPMSHaveBrand)
		{
			// The adapter shows each entry of TPMSBrand as its toString text in a single-line
			// item.
			adTPMS = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.TPMSBrand);
			adTPMS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.FCWSHaveBrand)
		{
			adFCWS = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.FCWSBrand);
			adFCWS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.DVRHaveBrand)
		{
			adDVR = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DVRBrand);
			adDVR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.OBDHaveBrand)
		{
			adOBD = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.OBDBrand);
			adOBD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.REDHaveBrand)
		{
			adRED = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.REDBrand);
			adRED.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.MDTHaveBrand)
		{
			adMDT = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.MDTBrand);
			adMDT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		// DeviceBrandN supplies the entries for row N's spinner.
		if(globalVariable.DeviceHaveBrand1)
		{
			adDevice1 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand1);
	        adDevice1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand2)
		{
			adDevice2 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand2);
	        adDevice2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand3)
		{
			adDevice3 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand3);
	        adDevice3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand4)
		{
			adDevice4 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand4);
	        adDevice4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand5)
		{
			adDevice5 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand5);
	        adDevice5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand6)
		{
			adDevice6 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand6);
	        adDevice6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand7)
		{
			adDevice7 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand7);
	        adDevice7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand8)
		{
			adDevice8 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand8);
	        adDevice8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand9)
		{
			adDevice9 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand9);
	        adDevice9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand10)
		{
			adDevice10 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand10);
	        adDevice10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand11)
		{
			adDevice11 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand11);
	        adDevice11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand12)
		{
			adDevice12 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand12);
	        adDevice12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand13)
		{
			adDevice13 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand13);
	        adDevice13.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand14)
		{
			adDevice14 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand14);
	        adDevice14.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand15)
		{
			adDevice15 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand15);
	        adDevice15.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand16)
		{
			adDevice16 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand16);
	        adDevice16.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand17)
		{
			adDevice17 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand17);
	        adDevice17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand18)
		{
			adDevice18 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand18);
	        adDevice18.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand19)
		{
			adDevice19 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand19);
	        adDevice19.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand20)
		{
			adDevice20 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand20);
	        adDevice20.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand21)
		{
			adDevice21 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand21);
	        adDevice21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand22)
		{
			adDevice22 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand22);
	        adDevice22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand23)
		{
			adDevice23 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand23);
	        adDevice23.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand24)
		{
			adDevice24 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand24);
	        adDevice24.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        
        // MediaPlayer.create returns null when the player cannot be prepared, which is why onPause
        // checks mp1 before releasing it.
        mp1 = MediaPlayer.create(CheckDeviceActivity.this, R.raw.test);
		
        // The listeners are attached before the SetItem messages run, because those messages are
        // only queued here and are handled after onCreate returns.
        SetBtn();
		
		// 設定相關項目物件
        SendMsg("SetItem","ok");
        // SetItem1's loop starts at 8, so with a DeviceNum of 8 or less it changes nothing.
        SendMsg("SetItem1","ok");
        // SetItem2's loop starts at 16, so with a DeviceNum of 16 or less it changes nothing.
        SendMsg("SetItem2","ok");
        
        // 執行HideButton，設定相關按鈕隱藏
        SendMsg("HideButton","ok");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Applies the same threshold as the Timer branch right away, so the icon is correct before
		// the first timer message.
		ImageView imgConnect = (ImageView) findViewById(R.id.CD_imgConnect);
		// The check includes 5: a value of 5 shows the connecting image, and 6 or more shows the
		// no_connecting image.
		if(globalVariable.isConnecting<=5){
			imgConnect.setImageResource(R.drawable.connecting);
		}else{
			imgConnect.setImageResource(R.drawable.no_connecting);
		}
        
        // The volume text is queued, so it appears after onResume returns.
        SendMsg("SetVolume","ok");
        
        // Shows the configured bus number, not LRMBusNo.
        TextView txtBusNo = (TextView) findViewById(R.id.CD_txtBusNo);
        // Reads through clsConfig and cfgEMMC with no null check, so both must already be set by
        // the time the activity resumes.
        txtBusNo.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
        
        // The flag is set before the thread starts. onPause clears it, and every resume starts a
        // new timer thread.
        isRunning=true;
        // A new timer thread starts on each resume. The one from before the last pause ends once
        // it sees isRunning is false.
        Thread mThread = new Thread(runTimer);
        mThread.start();
        
        // The barcode thread starts only when OpenBarcode is set, and it is started again on every
        // resume.
        if(globalVariable.OpenBarcode){
        	// Shares isRunning with the timer, so onPause stops both.
        	Thread mThread_Barcode=new Thread(runBarcode);
        	mThread_Barcode.start();
        }
        // This is a static field, so it is shared across the whole process and is set again on
        // every resume.
        GlobalVariable.globalGoToTpmsFlag=8;
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mp1!=null)
		{
			// The player is released here, but it is created only in onCreate.
			mp1.release();
		}
		// The threads are not interrupted or joined here; clearing these flags is the only signal
		// this class sends them.
		if(isRunning){
			// The pollers notice this at their next check, at most one Sleep(100) later.
			isRunning=false;
		}
		
		if(isRunning_StationBroadcast){
			// The sender ends at its next check. No SetColorYellow is posted on this path, so the
			// label keeps the color it got when the broadcast started.
			isRunning_StationBroadcast=false;
		}
		
		if(isRunning_StationLED){
			// Likewise for the LED sender: no SetColorYellow1 is posted on this path.
			isRunning_StationLED=false;
		}
	}

	/**
	 * Screen for choosing which of up to 24 devices to check, running the check, sending an update to
	 * the devices, and paging through the device list 8 items at a time. Shared state such as
	 * IsHasDevice and iVolumeValue lives in globalVariable, so changes made here are seen outside this
	 * activity.
	 */
  /**
   * The flags for the station LED and station broadcast toggles follow the same pattern: isCan*
   * chooses between the send runnable and the close runnable on the next click.
   */


  /**
   * This is recomputed on every check click, so a selection left over from an earlier check never
   * carries over.
   */


  /**
   * SendErr and iSend are reset to false and 0 before each update thread starts, so every run
   * begins from a clean state.
   */

  /**
   * The paging listeners only handle the values 1, 2 and 3. Any other value makes both arrows do
   * nothing.
   */


  /**
   * Wires every click listener. It must run after the layout is set, because each findViewById
   * here is dereferenced immediately.
   */
  private void SetBtn() {
    TextView TV = (TextView) findViewById(R.id.txtStationBroadcast);
    // The broadcast label also serves as its toggle button.
    TV.setOnClickListener(new TextView.OnClickListener() {
      public void onClick(View v) {
        // The first click clears isCanStationBroadcast, so later clicks start the close runnable
        // instead of a second send thread. That lasts until something sets the flag back to true.
        if (isCanStationBroadcast) {
          if (isCanStationBroadcast)
            isCanStationBroadcast = false;
          // Set before the thread starts, so the sender's first while test sees true.
          if (!isRunning_StationBroadcast)
            isRunning_StationBroadcast = true;
          mThread_SendStationBroadcast = new Thread(runSendStationBroadcast);
          // The sender posts SetColorRed as soon as it starts.
          mThread_SendStationBroadcast.start();
        } else {
          mThread_CloseStationBroadcast = new Thread(runCloseStationBroadcast);
          // Each click while isCanStationBroadcast is false starts another closer, and each closer
          // posts SetColorYellow about 400 ms later.
          mThread_CloseStationBroadcast.start();
        }
      }
    });

    TV = (TextView) findViewById(R.id.txtStationLED);
    // The station LED label is its own toggle button.
    TV.setOnClickListener(new TextView.OnClickListener() {
      public void onClick(View v) {
        // Same toggle as the broadcast button: a send thread while isCanStationLED is true,
        // otherwise a close thread.
        if (isCanStationLED) {
          if (isCanStationLED)
            isCanStationLED = false;
          // Set before the thread starts, so the sender's first pass runs.
          if (!isRunning_StationLED)
            isRunning_StationLED = true;
          mThread_SendStationLED = new Thread(runSendStationLED);
          // The sender posts SetColorRed1 at once and then drives the displays.
          mThread_SendStationLED.start();
        } else {
          mThread_CloseStationLED = new Thread(runCloseStationLED);
          // A closer takes about 400 ms before LED sends are allowed again.
          mThread_CloseStationLED.start();
        }
      }
    });

    ImageView ImgV = (ImageView) findViewById(R.id.CD_imgMenu_1);
    // The first menu button starts a device check.
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Menus are disabled and all 16 result labels are hidden before the check starts. This
        // listener never re-enables them.
        isCanCheck = false;
        ((ImageView) findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
        ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result14)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.INVISIBLE);

        // IsHasDevice must have at least DeviceNum entries. The check proceeds if any one device
        // is selected.
        for (int i = 0; i < globalVariable.DeviceNum; i++) {
          // The loop keeps going after the first ticked device, but all it decides is whether any
          // device is ticked.
          if (globalVariable.IsHasDevice[i]) {
            isCanCheck = true;
          }
        }

        // When nothing is selected, no thread starts and only NotCheck is posted.
        if (isCanCheck) {
          SendMsg("ShowMsg", "檢查   設備中...");
          // runCheck posts ShowResult about five seconds after DeviceCheck returns, and ShowResult
          // enables the menu again.
          Thread mThread = new Thread(runCheck);
          mThread.start();
        } else
          SendMsg("NotCheck", "ok");
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_2);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Only posts CheckEmp. Reading the typed ID and starting the lookup happen in that handler
        // branch.
        SendMsg("CheckEmp", "ok");
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_3);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_4);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      // The fourth button starts registration.
      public void onClick(View v) {
        // The update is skipped silently when DeviceSendEmpID is empty. No message is posted in
        // that case.
        if (!globalVariable.DeviceSendEmpID.equals("")) {
          // Both are reset here, on the UI thread, before the thread that reads them starts.
          SendErr = false;
          iSend = 0;
          // ShowHint disables the menu and shows the hint until HideHint.
          SendMsg("ShowHint", "ok");
          SendMsg("ShowMsg", "更新   設備中...");
          mThread_SendDevice = new Thread(runSendDevice);
          // The thread ends by opening Config1Activity.
          mThread_SendDevice.start();
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_5);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // The fifth button goes to Config1Activity without registering anything.
        Intent intent = new Intent();
        intent.setClass(CheckDeviceActivity.this, Config1Activity.class);
        // finish() only schedules this activity to close, so the startActivity call after it still
        // runs.
        CheckDeviceActivity.this.finish();
        CheckDeviceActivity.this.startActivity(intent);
      }
    });

    // Pages hold 8 devices. Page 2 exists when DeviceNum > 8 and page 3 when DeviceNum > 16. Going
    // back from page 1 wraps to the last page. For example, with DeviceNum = 12, "pre" on page 1
    // goes to page 2. With DeviceNum <= 8 it does nothing.
    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_pre);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // These listeners only post SetItemPage* messages. iItemPage is not changed here.
        if (iItemPage == 1) {
          // More than 16 devices means page 3 exists.
          if (globalVariable.DeviceNum > 16)
            SendMsg("SetItemPage3", "ok");
          else if (globalVariable.DeviceNum > 8)
            SendMsg("SetItemPage2", "ok");
        } else if (iItemPage == 2) {
          // From page 2, going back leads to page 1.
          SendMsg("SetItemPage1", "ok");
        } else if (iItemPage == 3) {
          // From page 3, going back leads to page 2.
          SendMsg("SetItemPage2", "ok");
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_next);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Going forward from the last page wraps to page 1. With DeviceNum = 20, the order is 1 →
        // 2 → 3 → 1. With DeviceNum = 12, it is 1 → 2 → 1.
        if (iItemPage == 1) {
          // With only one page, the next arrow does nothing.
          if (globalVariable.DeviceNum > 8)
            SendMsg("SetItemPage2", "ok");
        } else if (iItemPage == 2) {
          if (globalVariable.DeviceNum > 16)
            SendMsg("SetItemPage3", "ok");
          else
            SendMsg("SetItemPage1", "ok");
        } else if (iItemPage == 3) {
          // Page 3 wraps around to page 1.
          SendMsg("SetItemPage1", "ok");
        }
      }
    });

    // Box n toggles IsHasDevice[n - 1], so the 24 boxes need an array of at least 24 entries. The
    // tick image means selected (true) and the box image means not selected. The image and the
    // flag are changed together so they stay in step.
    ImgV = (ImageView) findViewById(R.id.CD_boxYes_1);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // The tick state is read from IsHasDevice, not from the image. If the two ever differ, the
        // first click sets the image to match the new flag.
        if (globalVariable.IsHasDevice[0]) {
          ((ImageView) findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[0] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[0] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_2);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[1]) {
          ((ImageView) findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[1] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[1] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_3);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // SetItem disables this box when device 2 is marked, and a disabled view gets no clicks,
        // so that device stays marked.
        if (globalVariable.IsHasDevice[2]) {
          ((ImageView) findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[2] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[2] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_4);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[3]) {
          ((ImageView) findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[3] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[3] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_5);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[4]) {
          ((ImageView) findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[4] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[4] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_6);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[5]) {
          ((ImageView) findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[5] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[5] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_7);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[6]) {
          ((ImageView) findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[6] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[6] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_8);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[7]) {
          ((ImageView) findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[7] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[7] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_9);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Box 9 is the first box on page 2.
        if (globalVariable.IsHasDevice[8]) {
          ((ImageView) findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[8] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[8] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_10);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[9]) {
          ((ImageView) findViewById(R.id.CD_boxYes_10)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[9] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_10)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[9] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_11);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[10]) {
          ((ImageView) findViewById(R.id.CD_boxYes_11)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[10] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_11)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[10] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_12);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[11]) {
          ((ImageView) findViewById(R.id.CD_boxYes_12)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[11] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_12)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[11] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_13);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[12]) {
          ((ImageView) findViewById(R.id.CD_boxYes_13)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[12] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_13)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[12] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_14);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[13]) {
          ((ImageView) findViewById(R.id.CD_boxYes_14)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[13] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_14)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[13] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_15);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[14]) {
          ((ImageView) findViewById(R.id.CD_boxYes_15)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[14] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_15)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[14] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_16);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[15]) {
          ((ImageView) findViewById(R.id.CD_boxYes_16)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[15] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_16)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[15] = true;
        }
      }
    });

    // Box 17 is the first box on page 3.
    ImgV = (ImageView) findViewById(R.id.CD_boxYes_17);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[16]) {
          ((ImageView) findViewById(R.id.CD_boxYes_17)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[16] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_17)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[16] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_18);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[17]) {
          ((ImageView) findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[17] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[17] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_19);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[18]) {
          ((ImageView) findViewById(R.id.CD_boxYes_19)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[18] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_19)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[18] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_20);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[19]) {
          ((ImageView) findViewById(R.id.CD_boxYes_20)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[19] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_20)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[19] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_21);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[20]) {
          ((ImageView) findViewById(R.id.CD_boxYes_21)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[20] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_21)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[20] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_22);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[21]) {
          ((ImageView) findViewById(R.id.CD_boxYes_22)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[21] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_22)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[21] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_23);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[22]) {
          ((ImageView) findViewById(R.id.CD_boxYes_23)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[22] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_23)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[22] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_24);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Box 24 toggles the last entry this screen uses.
        if (globalVariable.IsHasDevice[23]) {
          ((ImageView) findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[23] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[23] = true;
        }
      }
    });
  }

  /**
   * Raises the volume by 3, capped at 100. For example, 98 + 3 = 101 becomes 100. There is no
   * lower clamp here, so a value below 88 stays below it (50 becomes 53).
   */
  private void AddVolume() {
    globalVariable.iVolumeValue = globalVariable.iVolumeValue + 3;
    if (globalVariable.iVolumeValue > 100)
      globalVariable.iVolumeValue = 100;

    // The new value goes to the device first. Saving it happens afterwards on a separate thread.
    globalVariable.clsBE168.BE168IF.SetVol(globalVariable.iVolumeValue);
    // SetVolume redraws txtVolume from iVolumeValue once the message is handled.
    SendMsg("SetVolume", "ok");
    // Saving runs on its own thread, so the key handler does not wait for the file write or the
    // sync command.
    mThread_SaveVol = new Thread(runSaveVol);
    mThread_SaveVol.start();
  }

  /**
   * Lowers the volume by 3 with a floor of 88. For example, 90 - 3 = 87 becomes 88. Together with
   * AddVolume, the value stays in 88..100 once it starts in that range.
   */
  private void SubVolume() {
    globalVariable.iVolumeValue = globalVariable.iVolumeValue - 3;
    if (globalVariable.iVolumeValue < 88)
      globalVariable.iVolumeValue = 88;

    // Same order as in AddVolume: the device first, then the label, then the file.
    globalVariable.clsBE168.BE168IF.SetVol(globalVariable.iVolumeValue);
    SendMsg("SetVolume", "ok");
    mThread_SaveVol = new Thread(runSaveVol);
    mThread_SaveVol.start();
  }

  private void ChkEmpID() {
    int iDatalen = globalVariable.clsBarCodeScan.iDatalen;
    // trim() drops leading and trailing characters up to U+0020, which includes NUL, so zero
    // padding at the end of rxData does not end up in empID. The bytes are decoded with the
    // platform default charset.
    String StrID = new String(globalVariable.clsBarCodeScan.rxData).trim();
    // Written on the barcode thread. runGetName reads it after CheckEmp1 reaches the UI thread and
    // starts the lookup.
    empID = StrID;

    // CheckEmp1 does not read the edit text, so the scanned ID is the one looked up.
    SendMsg("CheckEmp1", "ok");
    // Debug logs of the scanned ID.
    Log.d("jordan", "checkdevice");
    Log.d("jordan", "技工id:" + StrID);
  }

  /**
   * Every UI change from this class, including those from runCheck's worker thread, goes through
   * handleMessageSub as a Bundle carrying Msg and Value. TxtColor is always 0 from this method.
   */
  private void SendMsg(String Msg, String Value) {
    Bundle countBundle = new Bundle();
    // A new Message is built on each call, and the Bundle carries the two strings.
    Message msg = new Message();
    int iTxtColor = 0;
    countBundle.putString("Msg", Msg);
    countBundle.putString("Value", Value);
    countBundle.putInt("TxtColor", iTxtColor);
    msg.setData(countBundle);
    // sendMessage only queues the message. The branch runs later on the handler's thread, and
    // messages sent from one thread are handled in the order they were sent.
    handleMessageSub.sendMessage(msg);
  }
}

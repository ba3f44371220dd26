package com.gallevo.bms;

import android.app.Activity;
import android.widget.Spinner;

/**
 * Activity that test-drives the connected station LED and route displays, using the vendor picked
 * for each device in its spinner.
 */
public class CheckDeviceActivity extends Activity {

    /**
     * Holds the shared device list, the display objects and ports, and the per-device results that
     * the test loop writes.
     */
    private GlobalVariable globalVariable;

	/**
	 * The test loop runs while this is true. Clearing it ends the runnable at the next check in
	 * the wait phase, so within about one Sleep(100) step.
	 */
	private boolean isRunning_StationLED=false;
    // Repeatedly sends a test message to every station LED and route display
    // that is present, using the vendor chosen in its spinner, then waits
    // about 5 seconds (checking the stop flag every 100 ms).
    private Runnable runSendStationLED = new Runnable(){
        public void run() {
        	// Sent only once, before the first pass, not on every repeat.
        	SendMsg("SetColorRed1","ok");
        	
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
                			globalVariable.clsStation.pids.seldev(2);	//北圜二
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("元維") ) 
                        {
                			globalVariable.clsStation.pids.seldev(3);	//元維
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("立皓") ) 
                        {
                			globalVariable.clsStation.pids.seldev(0);	//立皓
        					globalVariable.OpenStationPort();
        					globalVariable.clsStation.Send("站名顯示器測試0123456789");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("松穎") ) 
                        {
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
                	if( globalVariable.IsHasDevice[i] && 
                		globalVariable.strDeviceItem[i].equals( "RouteDisplay") )
                	{
                		// Any index outside 8 to 15 keeps this default spinner.
                		Spinner spinner =(Spinner) findViewById(R.id.CD_Spinner9);
                		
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
        					globalVariable.clsRouteLED.ledData.seldev(0);	//北圜
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else if( spinner.getSelectedItem().toString().equals("北圜一") ) 
                        {
        					globalVariable.clsRouteLED.ledData.seldev(0);	//北圜一
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("北圜二") ) 
                        {
        					globalVariable.clsRouteLED.ledData.seldev(6);	//北圜二
        					globalVariable.OpenRouteLEDPort_Test();
        					globalVariable.clsRouteLED.Send_Test("246去");
                			
        					globalVariable.strDeviceResult[i] = "1";
                        }
                		else  if( spinner.getSelectedItem().toString().equals("和欣一") ) 
                        {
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
	        					globalVariable.clsRouteLED.ledData.seldev(3);
	        					globalVariable.OpenRouteLEDPort_Test();
	        					globalVariable.clsRouteLED.Send_Test("246去");
	                			
	        					globalVariable.strDeviceResult[i] = "1";
                			}
                        }
                		else  if( spinner.getSelectedItem().toString().equals("全方位") ) 
                        {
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
            	// After the last step, the while condition is checked again before the next send
            	// pass.
            	globalVariable.Sleep( 100 );
            }
        }
    };
}

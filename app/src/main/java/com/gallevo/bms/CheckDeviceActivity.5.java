package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Screen that sends each configured device's brand, type, presence and check result to the server,
 * then moves on to Config1Activity.
 */
public class CheckDeviceActivity extends Activity
{
	private GlobalVariable globalVariable;
	
	/**
	 * Set after the first device's request fails or its ReturnCode is not "1". Once set, it ends
	 * both the TPMS id loop and the device loop.
	 */
	private boolean SendErr = false;
	
	/**
	 * Counts devices started, not devices sent successfully. It is 1 only while the first device
	 * is handled, which is how the first-attempt error handling below is chosen.
	 */
	private int iSend = 0;
	
	// 逐一將每個裝置註冊到Server，完成後切換到Config1Activity
	private Runnable runSendDevice = new Runnable() {
        // Walks the device slots 0 to DeviceNum - 1 in order and registers each one with
        // DeviceMapping. A TPMS slot sends six requests and every other slot sends one. It stops
        // early on the first-device error path and then always moves on to Config1Activity.
        public void run() {
            for(int i=0;i<globalVariable.DeviceNum;i++){
            	Log.d("BmsDebug","SendDevice:" + i);
            	iSend++;
            	String strResult = null;
        		List<NameValuePair> paramsDevice = new ArrayList<NameValuePair>();
        		
        		if(globalVariable.strDeviceItem[i].equals("TPMS")){
        			if(globalVariable.IsHasDevice[i] == true)
        				globalVariable.OpenTPMS = true;
        			else
        				globalVariable.OpenTPMS = false;
        			
    				Spinner spinner;
    			    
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
        						UUID uuid = UUID.randomUUID();
        						globalVariable.clsConfig.cfgEMMC.strTPMS1 = String.valueOf(uuid);
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS1));
        						Log.d("BmsDebug","tpms 0");
        					}
        					else
        						paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.clsConfig.cfgEMMC.strTPMS1));
        					if(globalVariable.isTPMSOn[j])
        						paramsDevice.add(new BasicNameValuePair("normal", "true"));
                    		else
                        		paramsDevice.add(new BasicNameValuePair("normal", "false"));
        				}else if(j == 1){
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
	        			
    	            	Log.d("BmsDebug","brand:"+spinner.getSelectedItem().toString());
            			// Keeps the brand of the last TPMS id sent, so after a full pass it holds
            			// this TPMS device's brand.
            			globalVariable.TPMSGetBrand = spinner.getSelectedItem().toString();
    	            	paramsDevice.add(new BasicNameValuePair("brand", spinner.getSelectedItem().toString()));
    	            	Log.d("BmsDebug","type:"+globalVariable.strDeviceItem[i]);
	        			paramsDevice.add(new BasicNameValuePair("type", globalVariable.strDeviceItem[i]));

	                	if(globalVariable.IsHasDevice[i] == true)
		        			paramsDevice.add(new BasicNameValuePair("HasDevice", "true"));
		        		else
		        		{
		        			Log.d("BmsDebug","has device:"+globalVariable.IsHasDevice[i]);
		        			paramsDevice.add(new BasicNameValuePair("HasDevice", "false"));
		        		}
	                	Log.d("BmsDebug","user id:"+globalVariable.DeviceSendEmpID);
	        			paramsDevice.add(new BasicNameValuePair("emp_ID", String.valueOf(globalVariable.DeviceSendEmpID)));
	                    // Saves the config before every send, so any UUID generated just above is
	                    // kept even if the request never succeeds.
	                    globalVariable.clsConfig.cfgEMMC.SaveConfigEMMC();
	                    Log.d("BmsDebug","params:"+paramsDevice);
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
	                    			SendErr = true;
	                				SendMsg("HideHint","ok");
	                				//連不到server時送出SendErr訊息
	                				SendMsg("SendErr","ok");
                				}else
                				{
	                    			// Yields, then waits through SleepMain before sending the same
	                    			// parameter list again.
	                    			Thread.yield();
	                    			globalVariable.SleepMain(10000);
                				}
                			}
                			else
                			{
                				// Only replies for the first device are checked for ReturnCode
                				// "1". Replies for later devices, and for TPMS ids 1 to 5 of a
                				// later TPMS device, are accepted without being read.
                				if(iSend == 1){
	                				Document dom;
	                				dom = globalVariable.GetXML(strResult);
	                				Element root = (Element)dom.getElementsByTagName("Result").item(0);
	                				if(!root.getAttribute("ReturnCode").equals("1")){
	        	            			SendErr =  true;
	                    				SendMsg("HideHint","ok");
	                    				SendMsg("UnlockErr","ok");
	                				}
                				}
                			}
                		}
        				if(SendErr)
        					break;
	                	j++;
        			}
        		}else{
    				Spinner spinner;
    			    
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
    					spinner = (Spinner) findViewById(R.id.CD_Spinner1);
    				}
        			
	        		// These Open* flags are set before the request is sent, so they follow
	        		// IsHasDevice even if the registration is later aborted.
	        		if(globalVariable.strDeviceItem[i].equals("DVR"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenDVR = true;
	        			else
	        				globalVariable.OpenDVR = false;
	        		}
	        		if(globalVariable.strDeviceItem[i].equals("FCWS"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenFCWS = true;
	        			else
	        				globalVariable.OpenFCWS = false;
	        		}
	        		if(globalVariable.strDeviceItem[i].equals("OBDII"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenOBD = true;
	        			else
	        				globalVariable.OpenOBD = false;
	        		}
	        		if(globalVariable.strDeviceItem[i].equals("Alcohol"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenAlcohol = true;
	        			else
	        				globalVariable.OpenAlcohol = false;
	        		}
	        		if(globalVariable.strDeviceItem[i].equals("BV"))
	        		{
	        			if(globalVariable.IsHasDevice[i] == true)
	        				globalVariable.OpenMitac = true;
	        			else
	        				globalVariable.OpenMitac = false;
	        		}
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
            			paramsDevice.add(new BasicNameValuePair("Device_ID", globalVariable.strIMEI));
            		}
            		else
            		{
            			// Broadcast uses strBE168IMEI when it is set. Otherwise it builds an id
            			// from the spinner brand and the type, the same way as other devices.
            			if(globalVariable.strDeviceItem[i].equals("Broadcast")){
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
            		if(globalVariable.LRMBusNo.equals(""))
            			paramsDevice.add(new BasicNameValuePair("bus_no",globalVariable.clsConfig.cfgEMMC.strBusNo));
            		else
            			paramsDevice.add(new BasicNameValuePair("bus_no",globalVariable.LRMBusNo));
            		paramsDevice.add(new BasicNameValuePair("brand", spinner.getSelectedItem().toString()));
            		paramsDevice.add(new BasicNameValuePair("type",globalVariable.strDeviceItem[i]));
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
    	            Log.d("BmsDebug","user id:"+globalVariable.DeviceSendEmpID);
            		paramsDevice.add(new BasicNameValuePair("emp_ID",String.valueOf(globalVariable.DeviceSendEmpID)));
            		Log.d("BmsDebug","params:"+paramsDevice);
                    // Same request and retry rules as the TPMS branch, except a null first reply
                    // always aborts here because there is no sub-index.
                    while(strResult == null)
                    {
	                    strResult = globalVariable.GetNewTCWebService("MDT_Init.asmx/DeviceMapping",paramsDevice);
	                    if(strResult == null)
	                    {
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
	                    	if(iSend == 1){
		                		Document dom;
		                		dom = globalVariable.GetXML(strResult);
		                		Element root = (Element)dom.getElementsByTagName("Result").item(0);
		                		if(!root.getAttribute("ReturnCode").equals("1")){
		        			        SendErr = true;
		                    		SendMsg("HideHint","ok");
		                    		SendMsg("UnlockErr","ok");
		                		}
	                    	}
	                    }
                	}
            	}
            	if(SendErr)
            		break;
            }
            // Reached whether or not SendErr was set, so Config1Activity opens after an abort as
            // well as after a full pass.
            Intent intent = new Intent();
			intent.setClass(CheckDeviceActivity.this, Config1Activity.class);//切換Activity
			// Finishes this screen before starting Config1Activity, so Back from the next screen
			// does not return here.
			CheckDeviceActivity.this.finish(); 
			startActivity(intent);
        }
    };   
}

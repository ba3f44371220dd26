package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen that asks the web service which devices this bus has, stores the answer in GlobalVariable
 * and then hands over to CheckDeviceActivity.
 */
public class Config1Activity extends Activity {

	private GlobalVariable globalVariable;

	private String strBusNo = "";
	/**
	 * This is kept across the items of one response and across runs, so an item whose Count cannot
	 * be parsed reuses the previous value.
	 */
	private int iBrandCount = 0;

	/**
	 * The web service call blocks until it returns. The device tables in GlobalVariable are all
	 * written before the next screen is started.
	 */
	private Runnable runGetDevice = new Runnable() {
		public void run() {
			Log.d("AppLog", "get device");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A non-empty LRMBusNo takes precedence over the bus number stored in the EMMC
			// configuration.
			if (globalVariable.LRMBusNo.equals(""))
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			else
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			// A null result is the only case reported as GetDeviceFail below.
			String strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/Available_Device", params);
			Log.d("AppLog", "裝置列表:" + strXML);
			if (strXML != null) {
				// Only the first Result element is read.
				Element eVoucher = (Element) globalVariable.GetXML(strXML).getElementsByTagName("Result").item(0);
				Log.d("AppLog", "returncode:" + eVoucher.getAttribute("returncode"));
				// Any returncode other than "1" ends the run with no failure message and no screen
				// change.
				if (eVoucher.getAttribute("returncode").equals("1")) {
					NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
					// Every index i below writes slot i of strDeviceItem, strDeviceItemName,
					// IsHasDevice and strDeviceResult, so those arrays must hold at least this
					// many entries.
					globalVariable.DeviceNum = nodesRuns.getLength();
					Log.d("AppLog", "item number:" + globalVariable.DeviceNum);
					for (int i = 0; i < globalVariable.DeviceNum; i++) {
						Element eRuns = (Element) nodesRuns.item(i);
						globalVariable.strDeviceItem[i] = eRuns.getAttribute("type");
						globalVariable.strDeviceItemName[i] = eRuns.getAttribute("type_name");
						try {
							// A missing or non-numeric Count throws here and is swallowed, leaving
							// iBrandCount unchanged.
							iBrandCount = Integer.valueOf(eRuns.getAttribute("Count"));
						} catch (Exception e) {
						}

						// Each index i fills DeviceBrand(i+1) from the attributes Brand1 through
						// Brand(Count). The first pass counts the non-empty names so the array is
						// sized exactly, and the second copies them in order. For example, Count=3
						// with Brand1="A", Brand2="" and Brand3="B" gives {"A", "B"}. A missing
						// attribute reads as "" and is skipped.
						if (i == 0){
							int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							// With no non-empty brand, DeviceBrand1 and DeviceHaveBrand1 keep
							// whatever they held before, since nothing here resets them to false.
							if (iBC > 0){
			    			
								globalVariable.DeviceBrand1 = new String[iBC];
								// Reused as the write position for the second pass.
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand1[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand1 = true;
							}	 					
						} else if (i == 1) {
							// Same two-pass pattern as index 0, applied to DeviceBrand2; each
							// later branch repeats it for its own index.
							int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){
			    			
								globalVariable.DeviceBrand2 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand2[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand2 = true;
							}	 				
						} else if (i == 2) {
				    	// The third device always uses the fixed brand "AF7"
				    	globalVariable.DeviceBrand3 = new String[1];
				    	globalVariable.DeviceBrand3[0] = "AF7";  				    	
				    	// Count and the Brand attributes of this item are not read.
				    	globalVariable.DeviceHaveBrand3 = true;
						} else if (i == 3) {
				    	int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){			    				
								globalVariable.DeviceBrand4 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand4[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand4 = true;
							}	
						} else if (i == 4) {
				    	int iBC = 0; // Brand count
							for (int j=1; j<iBrandCount+1; j++){
								if (!eRuns.getAttribute("Brand"+j).equals(""))
									iBC++;
							}
							if (iBC > 0){			    				
								globalVariable.DeviceBrand5 = new String[iBC];
								iBC = 0;
								for (int j=1; j<iBrandCount+1; j++){
									if (!eRuns.getAttribute("Brand"+j).equals("")){
										globalVariable.DeviceBrand5[iBC] = eRuns.getAttribute("Brand"+j);
										iBC++;
									}
								}				    		
								globalVariable.DeviceHaveBrand5 = true;
							}	
			    	  			    	
			    } else if (i == 5) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand6 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand6[iBC] = eRuns.getAttribute("Brand"+j);
			    				Log.d("AppLog", globalVariable.DeviceBrand6[iBC]);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand6 = true;
			    	}	 					
			    } else if (i == 6) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand7 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand7[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand7 = true;
			    	}
			    } else if (i == 7) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand8 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand8[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand8 = true;
			    	}			    	  			    	
			    } else if (i == 8) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand9 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand9[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand9 = true;
			    	}
			    } else if (i == 9) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand10 = new String[iBC];
			    		iBC = 0;
						for (int j=1; j<iBrandCount+1; j++){
							if (!eRuns.getAttribute("Brand"+j).equals("")){
								globalVariable.DeviceBrand10[iBC] = eRuns.getAttribute("Brand"+j);
								iBC++;
							}
			    		}				    		
			    		globalVariable.DeviceHaveBrand10 = true;
			    	}			    	  			    						
			    } else if (i == 10) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand11 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand11[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand11 = true;
			    	}			    	  			    						
			    } else if (i == 11) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand12 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand12[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand12 = true;
			    	}			    	  			    						
			    } else if (i == 12) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand13 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand13[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand13 = true;
			    	}	 					
			    } else if (i == 13) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand14 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand14[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand14 = true;
			    	}			
			    } else if (i == 14) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand15 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand15[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand15 = true;
			    	}
			    } else if (i == 15) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand16 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand16[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand16 = true;
			    	}		
			    } else if (i == 16) {
					int iBC = 0; // Brand count
					for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand17 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand17[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand17 = true;
			    	}
		    } else if (i == 17) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand18 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand18[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand18 = true;
			    	}		
			    } else if (i == 18) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand19 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand19[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand19 = true;
			    	}	    					    	  			    	
			    } else if (i == 19) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand20 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand20[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand20 = true;
			    	}
			    } else if (i == 20) {
			    	int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand21 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand21[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}
			    		globalVariable.DeviceHaveBrand21 = true;
			    	}
			    } else if (i == 21) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand22 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand22[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand22 = true;
			    	}		    	  			    	
			    } else if (i == 22) {
			    	int iBC = 0; // Brand count
					for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){			    				
			    		globalVariable.DeviceBrand23 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand23[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}				    		
			    		globalVariable.DeviceHaveBrand23 = true;
			    	}
			    } else if (i == 23) {
					int iBC = 0; // Brand count
			    	for (int j=1; j<iBrandCount+1; j++){
			    		if (!eRuns.getAttribute("Brand"+j).equals(""))
			    			iBC++;
			    	}
			    	if (iBC > 0){
			    		globalVariable.DeviceBrand24 = new String[iBC];
			    		iBC = 0;
			    		for (int j=1; j<iBrandCount+1; j++){
			    			if (!eRuns.getAttribute("Brand"+j).equals("")){
			    				globalVariable.DeviceBrand24[iBC] = eRuns.getAttribute("Brand"+j);
			    				iBC++;
			    			}
			    		}						    		
			    		globalVariable.DeviceHaveBrand24 = true;
			    	}
			    }
			    	
			    	// Only the exact value "1" marks a device present. Items past index 23 get no
			    	// brand list but still get these flags.
			    	if (eRuns.getAttribute("HasDevice").equals("1"))
			    		globalVariable.IsHasDevice[i] = true;
			    	else
			    		globalVariable.IsHasDevice[i] = false;
			    	
			    	// The third device is always treated as present
			    	if (i == 2)
			    		globalVariable.IsHasDevice[i] = true;
			    	
			    	// Every listed device starts with result "0" before CheckDeviceActivity runs.
			    	globalVariable.strDeviceResult[i] = "0";
		    	}
		    	
		    	Intent intent = new Intent();
				intent.setClass(Config1Activity.this, CheckDeviceActivity.class);
		        // This screen is finished as it hands over, so going back does not return to it.
		        Config1Activity.this.finish();
		        startActivity(intent);
		        return;
				}
			} else {
				// No screen change happens on this path.
				SendMsg("GetDeviceFail", "ok");
			}
		}
	};
}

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
 * This activity asks the web service which devices are available for the bus number and stores the
 * answer in globalVariable before handing over to CheckDeviceActivity.
 */
public class Config1Activity extends Activity {
	private GlobalVariable globalVariable;
	private String strBusNo = "";
	/**
	 * This Runnable performs the Available_Device request and the parsing in a single pass and
	 * writes its results only into globalVariable fields. It ends in one of three ways: opening
	 * CheckDeviceActivity, sending "GetDeviceFail", or doing nothing when returncode is not "1".
	 */
	private Runnable runGetDevice1 = new Runnable() {
		@Override
		public void run() {
			Log.d("bms", "get device");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// bus_no comes from LRMBusNo when that is non-empty, otherwise from cfgEMMC.strBusNo,
			// so an empty LRMBusNo is never sent. The stored value is sent as it is, even if it is
			// also empty.
			if(globalVariable.LRMBusNo.equals("")){
				params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			}else{
				params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
			}
			// The service is expected to return XML with a Result element whose returncode
			// attribute is "1" on success and whose Item children each carry type, Brand1 to
			// Brand5 and HasDevice attributes.
			String strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/Available_Device", params);
			Log.d("bms", "裝置列表:" + strXML);
			// Only a null response reports failure through SendMsg. A response whose returncode is
			// anything other than "1" ends the run with no message, no navigation, and this
			// activity left open.
			if (strXML != null){
				// Only the first Result element in the response is read. Any later Result elements
				// are ignored.
				Element eVoucher = (Element)globalVariable.GetXML(strXML).getElementsByTagName("Result").item(0);
				Log.d("bms", "returncode:" + eVoucher.getAttribute("returncode"));
				if(eVoucher.getAttribute("returncode").equals("1")){
					// getElementsByTagName searches every descendant of Result, not only its
					// direct children, so Item elements nested deeper are counted and indexed too.
					NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
					// DeviceNum is the number of Item elements in the response and is the loop
					// bound. With zero items the loop is skipped, DeviceNum becomes 0, and
					// CheckDeviceActivity is still started.
					globalVariable.DeviceNum = nodesRuns.getLength();
					Log.d("bms", "item number:" + globalVariable.DeviceNum);
					for(int i=0;i<globalVariable.DeviceNum;i++){
						Element eRuns = (Element)nodesRuns.item(i);
						// strDeviceItem, IsHasDevice and strDeviceResult share the index i, so
						// entry i in each describes the same Item, in response order. A missing
						// type attribute is stored as "", not null.
						globalVariable.strDeviceItem[i] = eRuns.getAttribute("type");
						// Collect the device's brands; an empty Brand1 is left out of the list
						if(i == 0){
							// The branch order matters: the Brand5 pair must be tested before the
							// Brand4 pair, and so on down. Each later test looks only at a lower
							// slot and would cut off higher filled slots if it were reached first.
							// Within a pair, Brand1 decides the length: an empty Brand1 makes the
							// array one element shorter.
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[5];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand1[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[4];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[4];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[3];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[3];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[2];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[2];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand1[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[1];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand1 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand1 = new String[1];
								globalVariable.DeviceBrand1[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand1 = true;
							}
						}else if(i == 1){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[5];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand2[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[4];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[4];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[3];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[3];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[2];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[2];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand2[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[1];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand2 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand2 = new String[1];
								globalVariable.DeviceBrand2[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand2 = true;
							}
						}else if(i == 2){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[5];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand3[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[4];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[4];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[3];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[3];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[2];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[2];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand3[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[1];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand3 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand3 = new String[1];
								globalVariable.DeviceBrand3[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand3 = true;
							}
						}else if(i == 3){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[5];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand4[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[4];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[4];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[3];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[3];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[2];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[2];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand4[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[1];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand4 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand4 = new String[1];
								globalVariable.DeviceBrand4[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand4 = true;
							}
						}else if(i == 4){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[5];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand5[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[4];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[4];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[3];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[3];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[2];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[2];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand5[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[1];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand5 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand5 = new String[1];
								globalVariable.DeviceBrand5[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand5 = true;
							}
						}else if(i == 5){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[5];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand6[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[4];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[4];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[3];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[3];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[2];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[2];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand6[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[1];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand6 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand6 = new String[1];
								globalVariable.DeviceBrand6[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand6 = true;
							}
						}else if(i == 6){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[5];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand7[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[4];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[4];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[3];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[3];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[2];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[2];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand7[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[1];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand7 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand7 = new String[1];
								globalVariable.DeviceBrand7[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand7 = true;
							}
						}else if(i == 7){
							if(!eRuns.getAttribute("Brand5").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[5];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand8[4] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand5").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[4];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand5");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[4];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[3] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand4").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[3];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand4");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[3];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[2] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand3").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[2];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand3");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && !eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[2];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceBrand8[1] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand2").equals("") && eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[1];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand2");
								globalVariable.DeviceHaveBrand8 = true;
							}else if(!eRuns.getAttribute("Brand1").equals("")){
								globalVariable.DeviceBrand8 = new String[1];
								globalVariable.DeviceBrand8[0] = eRuns.getAttribute("Brand1");
								globalVariable.DeviceHaveBrand8 = true;
							}
						}
						// This part runs for every item, including items at index 8 or higher,
						// which get a type, a HasDevice flag and a result slot but no brand list.
						// Any HasDevice value other than exactly "1" sets false, and so does a
						// missing attribute, because getAttribute returns "" for it.
						if(eRuns.getAttribute("HasDevice").equals("1")){
							globalVariable.IsHasDevice[i] = true;
						}else{
							globalVariable.IsHasDevice[i] = false;
						}
						
						// Every listed device's result is reset to "0" on each run, so a value
						// from an earlier run never carries over in the range 0 to DeviceNum-1.
						globalVariable.strDeviceResult[i] = "0";
					}
					
					// The device data travels through globalVariable, not through this Intent,
					// which carries no extras. The globalVariable fields must therefore be filled
					// before the activity switch.
					Intent intent=new Intent();
					intent.setClass(Config1Activity.this, CheckDeviceActivity.class);
					// finish() only marks this activity to close, so the startActivity call after
					// it still runs. This screen is not left in the back stack under
					// CheckDeviceActivity.
					Config1Activity.this.finish(); 
					startActivity(intent);
				}
			}else{
				// This is reached only when the web service call returned null.
				SendMsg("GetDeviceFail", "ok");
			}
		}
	};
}

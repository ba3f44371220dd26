package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Looks up drivers by bus number or employee ID on background runnables and reports each outcome
 * through SendMsg tags.
 */
public class Config1Activity extends Activity {
	private GlobalVariable globalVariable;
	
	private String empID="";
	
	private String TempBusNo="";
	private String TempDriverID="";
	private String TempDriverName="";
	/**
	 * Set once a driver name comes from the SD card list instead of the web service; nothing here
	 * clears it.
	 */
	private boolean isGetDriverNameNoNet = false;
	
	private Runnable runClearData=new Runnable()
	{
		@Override
		public void run()
		{		
			SendMsg("ClearData","");
			
		}
	};
	
	private Runnable runGetNameByBusNo=new Runnable()
	{ 
		public void run() 
		{
			String UserName = "NULL";
			// Bus numbers are sent trimmed and upper-cased, so "ab12 " is queried as "AB12".
			String StrBusNo = ((EditText)findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("bus_no", StrBusNo));

			// A single call with no retry, unlike runGetName; a null reply is reported as Error
			// with the payload "NULL".
			String strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/NextRuns_DRIVER",params);
			if (strXML != null){
				NodeList nodesVoucher;
				Element eVoucher;
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesRuns;
					Element eRuns;	
					nodesRuns = eVoucher.getElementsByTagName("Item");
					// Only the first Item is used; any further entries in the reply are ignored.
					eRuns = (Element) nodesRuns.item(0);
					TempDriverID = eRuns.getAttribute("emp_ID");
					TempDriverName = eRuns.getAttribute("emp_name");
					TempBusNo = ((EditText)findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
					SendMsg("ShowMsg","確認   員工成功...");
					SendMsg("GetNameByBusNo","OK");		
				}else{
					UserName = "NULL";
					SendMsg("NameNull",UserName);
				}
			}else{
				SendMsg("Error",UserName);
			}
				
		}
	};
	
	private Runnable runGetName=new Runnable()
	{ 
		public void run() 
		{			
			String StrID = ((EditText)findViewById(R.id.edUserID)).getText().toString().trim();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("emp_ID", StrID));
		    
		    String UserName="NULL";
		    String strXML = null;
		    NodeList nodesVoucher;
		    Element eVoucher;
		    // Counts only null replies; any non-null reply ends the loop at once, whatever its
		    // ReturnCode.
		    int iTryCount = 0;
		    
		    // Up to three attempts at the web service before falling back to the SD card list
		    while (strXML==null && iTryCount<3) {
		    strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName",params);

			if (strXML != null){			
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesItem;
					Element eItem;	
																	
					nodesItem=eVoucher.getElementsByTagName("Item");
					eItem=(Element)nodesItem.item(0);
					UserName = eItem.getAttribute("USER_NAME");
					
					if(UserName.equals("") ){	
						UserName="NULL";
						SendMsg("NameNull",UserName);
					}else{
						TempDriverID=StrID;
						SendMsg("ShowMsg","確認   員工成功...");
						SendMsg("GetName",UserName);						
					}
				}
			} else iTryCount++;

			// Runs after every attempt, including a successful one, so three failed calls take at
			// least three seconds before the fallback.
			globalVariable.Sleep(1000);
		    } // end of while
		    
		    // True only when all three calls returned null.
		    if (iTryCount>2) {
		    	boolean isHaveDriver=false;
		    	// Exact match of the trimmed ID against the first iSDCardDriverCount entries; the
		    	// first match wins.
		    	for (int i=0 ; i<globalVariable.iSDCardDriverCount ; i++ ) {
		    		Log.d("dbg", globalVariable.SDCardDriverID[i]);
		    		if (StrID.equals(globalVariable.SDCardDriverID[i])) {
		    			TempDriverID=StrID;
		    			UserName=globalVariable.SDCardDriverName[i];
		    			isHaveDriver=true;
		    			Log.d("dbg", "HaveDriver");
		    			break;
		    		}
	    		}
		    	
		    	if (!isHaveDriver) {
		    		Log.d("dbg", "No Driver");
					SendMsg("Error",UserName);
					return;
				}
		    	
				if (!isGetDriverNameNoNet){
					isGetDriverNameNoNet=true;
				}

				SendMsg("ShowMsg","確認   員工成功...");
				SendMsg("GetName",UserName);						
				
		    	
		    }
		}
	};
	
	private Runnable runGetName1=new Runnable()
	{ 
		public void run() 
		{					
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    // Same lookup as runGetName, but keyed by the empID field instead of the edit box.
		    params.add(new BasicNameValuePair("emp_ID", empID));
		    
		    String UserName="NULL";
		    String strXML = null;
		    NodeList nodesVoucher;
		    Element eVoucher;
		    int iTryCount = 0;
		    
		    // Up to three attempts at the web service before falling back to the SD card list
		    while (strXML==null && iTryCount<3) {
		    strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName",params);

			if (strXML != null){			
				nodesVoucher = globalVariable.GetXML(strXML).getElementsByTagName("Result");
				eVoucher = (Element) nodesVoucher.item(0);
				if(eVoucher.getAttribute("ReturnCode").equals("1")){
					NodeList nodesItem;
					Element eItem;	
																	
					nodesItem=eVoucher.getElementsByTagName("Item");
					eItem=(Element)nodesItem.item(0);
					UserName = eItem.getAttribute("USER_NAME");
					
					if(UserName.equals("") ){	
						UserName="NULL";
						SendMsg("NameNull",UserName);
					}else{
						TempDriverID=empID;
						SendMsg("ShowMsg","確認   員工成功...");
						SendMsg("GetName",UserName);						
					}
				}
			} else iTryCount++;

			globalVariable.Sleep(1000);
		    } // end of while
		    
		    if (iTryCount>2) {
		    	boolean isHaveDriver=false;
		    	for (int i=0 ; i<globalVariable.iSDCardDriverCount ; i++ ) {
		    		if (empID.equals(globalVariable.SDCardDriverID[i])) {
		    			TempDriverID=empID;
		    			UserName=globalVariable.SDCardDriverName[i];
		    			isHaveDriver=true;
		    			break;
		    		}
	    		}
		    	
		    	if (!isHaveDriver) {
					SendMsg("Error",UserName);
					return;
				}
		    	
				if (!isGetDriverNameNoNet){
					isGetDriverNameNoNet=true;
				}

				SendMsg("ShowMsg","確認   員工成功...");
				SendMsg("GetName",UserName);						
				
		    	
		    }
		}
	};
	
}

package com.gallevo.bms;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckDeviceActivity extends Activity {
    private GlobalVariable globalVariable;

    // Looks up the employee's name through the web service, then reports the result
    // or stores the employee ID on the global state.
    private Runnable runGetName = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("emp_ID", empID));
            params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));

            String strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName_20211227", params);
            if (strXML != null) {
                Document doc = globalVariable.GetXML(strXML);
                NodeList nodesVoucher = doc.getElementsByTagName("Result");
                Element eVoucher = (Element) nodesVoucher.item(0);
                // Only ReturnCode "1" is handled; any other code sends no message at all.
                if (eVoucher.getAttribute("ReturnCode").equals("1")) {
                    NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                    Element eRuns = (Element) nodesRuns.item(0);
                    String UserName=eRuns.getAttribute("USER_NAME");
                    // DOM getAttribute returns an empty string for a missing attribute, so an
                    // absent USER_NAME also takes the NameNull path.
                    if(UserName.equals(""))
                    {
                        SendMsg("NameNull", "ok");
                    }else
                    {
                        empName=UserName;
                        // Stored before ShowButton is sent, so the ID is already in place when the
                        // button is shown.
                        globalVariable.DeviceSendEmpID = empID;
                        SendMsg("ShowButton", "ok");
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
            params.add(new BasicNameValuePair("emp_ID", empID1));
            params.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));

            String strXML = globalVariable.GetNewTCWebService("MDT_USER.asmx/GetUserName_20211227", params);
            if (strXML != null) {
                Document doc = globalVariable.GetXML(strXML);
                NodeList nodesVoucher = doc.getElementsByTagName("Result");
                Element eVoucher = (Element) nodesVoucher.item(0);
                if (eVoucher.getAttribute("ReturnCode").equals("1")) {
                    NodeList nodesRuns = eVoucher.getElementsByTagName("Item");
                    Element eRuns = (Element) nodesRuns.item(0);
                    String UserName=eRuns.getAttribute("USER_NAME");
                    if(UserName.equals(""))
                    {
                        SendMsg("NameNull", "ok");
                    }else
                    {
                        // Both lookups write the same empName, so whichever succeeds last wins.
                        empName=UserName;
                        // Here the second ID, not empID, becomes the one kept on the global state.
                        globalVariable.DeviceSendEmpID = empID1;
                        SendMsg("ShowButton", "ok");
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
    private String empID = "";
    private String empID1 = "";
    private String empName = "";
}

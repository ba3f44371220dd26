package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * This screen lists up to 24 on-board devices. Each row has a check box, a name, an optional brand
 * spinner and an OK/FAIL result, and the rows are split across three page layouts. All view
 * changes go through handleMessageSub. The handler is created during field setup, so it belongs to
 * the thread that builds the activity.
 */
public class CheckDeviceActivity extends Activity {
    /**
     * adDeviceN feeds CD_SpinnerN. It is attached only when globalVariable.DeviceHaveBrandN is
     * set.
     */
    private ArrayAdapter adDevice1,adDevice2,adDevice3,adDevice4,adDevice5,adDevice6,adDevice7,adDevice8;
    private ArrayAdapter adDevice9,adDevice10,adDevice11,adDevice12,adDevice13,adDevice14,adDevice15,adDevice16;
    private ArrayAdapter adDevice17,adDevice18,adDevice19,adDevice20,adDevice21,adDevice22,adDevice23,adDevice24;
    /**
     * globalVariable holds the device list (DeviceNum, strDeviceItem, strDeviceItemName,
     * IsHasDevice, strDeviceResult) and the status flags that ShowResult reads. DeviceNum must not
     * exceed the length of those arrays.
     */
    private GlobalVariable globalVariable;

    /**
     * empID1 is filled from CD_edEmpID by CheckEmp. empName is shown by ShowButton.
     */
    private String empID1="";
    private String empName="";
    /**
     * iDevice, iDevice1 and iDevice2 count the rows filled by SetItem, SetItem1 and SetItem2. They
     * start at 0, and nothing in this class resets them. Once a counter passes 8, a repeated
     * SetItem message matches no row and changes nothing. iItemPage follows the last SetItemPage
     * message and is 1, 2 or 3.
     */
    private int iDevice=0,iDevice1=0,iDevice2=0,iItemPage=1;
    private boolean TPMSResult=false;

/**
 * Runs on its own thread so the wait does not block the UI thread. After
 * globalVariable.Sleep(3000) it posts TimerErr, which hides the error banner and re-enables all
 * five menu buttons. Every error branch starts one of these. Two errors in a row start two timers,
 * and the first to finish hides the banner.
 */
private  Runnable runErrTimer=new Runnable()
{ @Override public void run()
{globalVariable.Sleep(3000);
// Posts a message instead of touching views, because this runs off the UI thread.
SendMsg("TimerErr","");
}
};


    // UI updates requested by name through the "Msg" and "Value" entries of the message data
    private Handler handleMessageSub=new Handler(){@Override
    public void handleMessage(Message msg)
    {super.handleMessage(msg);
        // Msg selects the branch below. Value is read only by Timer and ShowMsg.
        String strMsg=msg.getData().getString("Msg");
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
            SendMsg("ShowMsg","正在   確認員工中...");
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
                    if(globalVariable.strDeviceItem[i].equals("DVR")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    if(globalVariable.strDeviceItem[i].equals("FCWS")) { if(globalVariable.isFCWSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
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
                    if(globalVariable.strDeviceItem[i].equals("OBDII")) {  if(globalVariable.isHaveOBD) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("TPMS")) {  if(globalVariable.TPMSResult) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                    if(globalVariable.strDeviceItem[i].equals("DCR")) {  if(globalVariable.isJasslinOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result2)).setText("OK"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                        else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result2)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result2)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.VISIBLE); }
                    }
                } if(i==2) { if(globalVariable.strDeviceItem[i].equals("MDT")) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result3)).setText("OK"); ((TextView)findViewById(R.id.CD_Result3)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.VISIBLE); }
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
                    if(globalVariable.isDMSOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result13)).setText("OK"); ((TextView)findViewById(R.id.CD_Result13)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result13)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result13)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.VISIBLE); }
                }
                }
                // Position 13 accepts only Scanner, and it is always OK.
                if(i==13) { if(globalVariable.strDeviceItem[i].equals("Scanner")) {
                    globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result14)).setText("OK"); ((TextView)findViewById(R.id.CD_Result14)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result14)).setVisibility(View.VISIBLE);
                }
                }
                // Positions 14 to 18 accept only BSD, and all of them read the single isBSBOn
                // flag. So every checked BSD row shows the same result, all OK or all FAIL.
                if(i==14) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                    if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result15)).setText("OK"); ((TextView)findViewById(R.id.CD_Result15)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result15)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result15)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.VISIBLE); }
                }
                }
                if(i==15) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                    if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result16)).setText("OK"); ((TextView)findViewById(R.id.CD_Result16)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.VISIBLE); }
                    else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result16)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result16)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.VISIBLE); }
                }
                }if(i==16) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result17)).setText("OK"); ((TextView)findViewById(R.id.CD_Result17)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result17)).setVisibility(View.VISIBLE); }
                else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result17)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result17)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result17)).setVisibility(View.VISIBLE); }
            }
            }if(i==17) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
                if(globalVariable.isBSBOn) { globalVariable.strDeviceResult[i]="1"; ((TextView)findViewById(R.id.CD_Result18)).setText("OK"); ((TextView)findViewById(R.id.CD_Result18)).setTextColor(Color.GREEN); ((TextView) findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE); }
                else { globalVariable.strDeviceResult[i]="0"; ((TextView)findViewById(R.id.CD_Result18)).setText("FAIL"); ((TextView)findViewById(R.id.CD_Result18)).setTextColor(Color.RED); ((TextView) findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE); }
            }
            }if(i==18) { if(globalVariable.strDeviceItem[i].equals("BSD")) {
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
                    spinner.setAdapter(adDevice17);
                    spinner.setVisibility(View.VISIBLE);
                }}
            if(iDevice2==2){ ((ImageView)findViewById(R.id.CD_boxYes_18_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_18)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_18)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item18)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item18)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result18)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand18){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner18);
                    spinner.setAdapter(adDevice18);
                    spinner.setVisibility(View.VISIBLE);
                }}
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
            if(iDevice2==8){ ((ImageView)findViewById(R.id.CD_boxYes_24_1)).setVisibility(View.VISIBLE);
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_24)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_24)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item24)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item24)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result24)).setVisibility(View.VISIBLE);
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
                if(globalVariable.IsHasDevice[i]) { ((ImageView)findViewById(R.id.CD_boxYes_9)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_9)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item9)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item9)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result9)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand9){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner9);
                    spinner.setAdapter(adDevice9);
                    spinner.setVisibility(View.VISIBLE);
                }}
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
                if(globalVariable.IsHasDevice[i]) {((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_tick); }
                else ((ImageView)findViewById(R.id.CD_boxYes_1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Item1)).setText(globalVariable.strDeviceItemName[i]);
                ((TextView)findViewById(R.id.CD_Item1)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.CD_Result1)).setVisibility(View.VISIBLE);
                if(globalVariable.DeviceHaveBrand1){Spinner spinner = (Spinner) findViewById(R.id.CD_Spinner1);
                    spinner.setAdapter(adDevice1);
                    spinner.setVisibility(View.VISIBLE);}}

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
                    spinner.setAdapter(adDevice3);
                    spinner.setVisibility(View.VISIBLE);
                    spinner.setEnabled(false);
                }}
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
}

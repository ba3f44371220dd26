package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.DecimalFormat;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{

	// 全域變數大全
	private GlobalVariable globalVariable;	
	
	/**
	 * Only the most recently started log thread is kept here. Earlier ones keep running
	 * unreferenced.
	 */
	private Thread SaveBVLog;
	private Thread mThread_TicketError;
	// Time Format
	public String ShowTime = "";

	/**
	 * This pattern is applied to PDOP values below 10.
	 */
	public DecimalFormat PDOPdf = new DecimalFormat("0.00");
	/**
	 * This pattern is applied to PDOP values of 10 and above.
	 */
	public DecimalFormat PDOPdf1 = new DecimalFormat("0.00");

	// Hides the error message after three seconds
	private Runnable runTimerErr = new Runnable(){
        // Each error branch starts its own timer thread, so the sleep does not block the UI. An
        // earlier timer can hide a newer error before its own three seconds are up.
        public void run() {
        	globalVariable.Sleep(3000);
        	SendMsg("TimerErr","");
        }
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Every branch below therefore touches views on the UI thread, and worker
	 * threads reach the UI only by posting here.
	 */
	private Handler handleMessageSub = new Handler(){
		public void handleMessage(Message msg){
        	super.handleMessage(msg);       	
        	// getString returns null for a missing key. A null command compares unequal to every
        	// literal, so nothing is updated.
        	String strMsg = msg.getData().getString("Msg");
        	String strValue = msg.getData().getString("Value");
        	String strData = msg.getData().getString("Data");
        	// Despite the str prefix this is an int color read from the bundle.
        	int strColor = msg.getData().getInt("TxtColor");
        	
        	// Commands are matched with == (by reference), not equals, so a branch runs only when
        	// the sender passes the same interned string, such as a literal. A string built at run
        	// time with the same text matches no branch and the message is dropped.
        	if(strMsg=="Timer"){
        		// The value is also compared by reference, so only an interned "1000" refreshes
        		// the connection icon.
        		if(strValue == "1000")
        		{
        			// Before IMEI or IMSI is known, the icon follows the 4G connect counter. After
        			// that it follows the socket no-ack counter. In both cases a counter equal to
        			// its timeout still shows "connecting".
        			if(globalVariable.tPackage.strIMEI.equals("") ||
        					globalVariable.tPackage.strIMSI.equals(""))
        			{
    		        	if(globalVariable.isConnecting <= globalVariable.Net4GTimeOut)
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.connecting);
    		        	}
    		        	else
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.no_connecting);
    		        	}
        				
        			}
        			else
        			{
    		        	if(globalVariable.isConnecting_SocketNoAck1 <= globalVariable.SocketTimeOut)
    		        	{
    		    			((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.connecting);
    		        	}
    		        	else
    		        	{
    		        		((ImageView)findViewById(R.id.imgConnect_3)).setImageResource(R.drawable.no_connecting);
    		        	}        				
        			}
        		}
        	}
        	else if(strMsg=="SetPDOP"){
        		double dPDOP = 0.000;
        		String PDOPStr = "";
        		
        		// Double.valueOf throws on null or non-numeric text. The exception is swallowed
        		// and dPDOP stays 0.0, shown as "0.00".
        		try{
        			dPDOP = Double.valueOf(globalVariable.clsBusStatus.Gps_PDOP);
        		}catch(Exception e){}
        		
        		// Both formats use the pattern "0.00", so either branch prints two decimals.
        		// Example: 3.456 gives "3.46" and 12.5 gives "12.50".
        		if (dPDOP<10.00){
        			PDOPStr = PDOPdf.format(dPDOP);
        		}else{
        			PDOPStr = PDOPdf1.format(dPDOP);
        		}
        		((TextView)findViewById(R.id.txt_pdop)).setText(PDOPStr);
        	}
        	else if(strMsg=="SetSnap"){
        		((TextView)findViewById(R.id.txt_snap)).setText(strValue);
        	}
        	else if(strMsg=="ShowMsg"){
        		// A missing "TxtColor" key reads as 0, so 0 means keep the current color. A side
        		// effect is that 0x00000000 (fully transparent) can never be applied.
        		if(strColor != 0)
        		{
        			((TextView)findViewById(R.id.txtMsg3_1)).setTextColor(strColor);
        		}
        		((TextView)findViewById(R.id.txtMsg3_1)).setText(strValue);
        	}
        	else if(strMsg=="TimerErr"){        	
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.INVISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.INVISIBLE);
        	}
        	else if(strMsg=="BVOpenFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// Each error shows its text and then schedules its own hide three seconds later.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}        	
        	else if(strMsg=="TicketFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		
        		// The field keeps only the latest ticket-error thread. The timer started next
        		// hides the banner independently of it.
        		mThread_TicketError = new Thread(runTicketError);
        		mThread_TicketError.start();
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();        		

        	}
        	else if(strMsg=="NecFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="StatusFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="Ticket"){
        		// All four LRM fields must hold integer text. This branch has no try, so a null or
        		// non-numeric value throws out of handleMessage. Example: iBusMoney 100, LRMMoney
        		// "20", the rest "0" gives "120".
        		String strMoney = String.valueOf(globalVariable.clsBusStatus.iBusMoney +
        				Integer.valueOf(globalVariable.LRMMoney).intValue() + Integer.valueOf(globalVariable.LRMSocialWelfareMoney).intValue() +
        				Integer.valueOf(globalVariable.LRMTokenMoney).intValue() + Integer.valueOf(globalVariable.LRMTicketMoney).intValue());//車上收入
        		((TextView)findViewById(R.id.txtMoney_3)).setText(strMoney);//車上收入
        		// Free seats are capacity minus people on board minus LRMInBusNum, and the result
        		// can go negative. Example: 40 - 12 - 3 = 25.
        		String strSeat = String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople - Integer.valueOf(globalVariable.LRMInBusNum).intValue());//剩餘座位數
        		((TextView)findViewById(R.id.txtSeat_3)).setText(strSeat);//剩餘座位數
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.INVISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.INVISIBLE);
        	}
        	else if(strMsg=="TicketEmpFail"){
        		((ImageView)findViewById(R.id.imgError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setVisibility(android.view.View.VISIBLE);
        		((TextView)findViewById(R.id.txtError_3)).setText(strValue);
        		// This is the same show-then-hide pattern as BVOpenFail.
        		Thread mThread = new Thread(runTimerErr);
        		mThread.start();
        	}
        	else if(strMsg=="LRM"){
        		// Any failure in this branch is swallowed, so the view keeps whatever it showed
        		// before.
        		try{
	        		String strMoney = String.valueOf(globalVariable.MitacTotalMoney);
	        		((TextView)findViewById(R.id.txtMoney_3)).setText(strMoney);//車上收入
	        		// "Error" stays on screen when any of the six counts fails to parse.
	        		String strSeat = "Error";
	        		try {
	        			// This is the number of passengers on board (entries minus exits), not
	        			// free seats, even though it goes to txtSeat_3. Example: entries 10+2+1
	        			// and exits 4+0+1 give 8.
	        			strSeat = String.valueOf(Integer.valueOf(globalVariable.MitacGetEntryAdultCount).intValue() + Integer.valueOf(globalVariable.MitacGetEntryStudentCount).intValue() + Integer.valueOf(globalVariable.MitacGetEntryConcessionCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitAdultCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitStudentCount).intValue() - Integer.valueOf(globalVariable.MitacGetExitConcessionCount).intValue());//車上乘客數
	        		} catch (Exception e) {}
	        		((TextView)findViewById(R.id.txtSeat_3)).setText(strSeat);//車上乘客數
        		} catch (Exception e) {}
        		
        	}
        	else if(strMsg=="SetStation")
        	{
        		// An index of -1 means no station has been passed yet, so the previous-station
        		// label is cleared. cbs[iStationIndex+1] is the next station and needs
        		// iStationIndex+1 < cbs.length.
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText("");
        		}else{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        		}
        		
        		// Before the first station nobody has alighted, so the current count shows "0".
        		// The next count still reads iDownPeople[iStationIndex+1].
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        		else{
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        	}
        	else if(strMsg=="SetFinalStation")
        	{
        		// At the final station there is no next stop, so the next-station name and next
        		// count are blanked or zeroed whatever the index.
        		if(globalVariable.iStationIndex == (-1))
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText("");
        			
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        		else
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        	}
        	else if(strMsg=="ShowTime")
        	{
        		((TextView)findViewById(R.id.TOtxtTime)).setText(ShowTime);
        		// While platform hints are pending, the alternate message icon replaces the normal
        		// one.
        		if(globalVariable.iPlatformHintCount > 0)
        		{
	        		((ImageView)findViewById(R.id.TO_img_Msg)).setVisibility(android.view.View.INVISIBLE);
	        		((ImageView)findViewById(R.id.TO_img_Msg1)).setVisibility(android.view.View.VISIBLE);
        		}
        		else
        		{
	        		((ImageView)findViewById(R.id.TO_img_Msg)).setVisibility(android.view.View.VISIBLE);
	        		((ImageView)findViewById(R.id.TO_img_Msg1)).setVisibility(android.view.View.INVISIBLE);
        		}
        	}
        	else if(strMsg=="SetOutStation")
        	{
        		((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		((TextView)findViewById(R.id.txtNextDownNum)).setVisibility(0);
        		((TextView)findViewById(R.id.txtNextDown)).setVisibility(0);
        		((TextView)findViewById(R.id.txtDownNum)).setVisibility(4);
        		((TextView)findViewById(R.id.txtDown)).setVisibility(4);
        	}
        	else if(strMsg=="SetStationInit")
        	{
        		// This mirrors SetStation and has the same bounds on cbs and iDownPeople.
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText("");
        		}else{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex+1].str站名);
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        		}
        		
        		if(globalVariable.iStationIndex == (-1)){
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        		else{
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex+1]));
        		}
        	}
        	else if(strMsg=="SetFinalStationInit")
        	{
        		// This mirrors SetFinalStation.
        		if(globalVariable.iStationIndex == (-1))
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText("");
        			
        			((TextView)findViewById(R.id.txtDownNum)).setText("0");
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        		else
        		{
        			((TextView)findViewById(R.id.txtStation_3_3)).setText("");
        			((TextView)findViewById(R.id.TextView03)).setText(globalVariable.clsVaoucher.cbs[globalVariable.iStationIndex].str站名);
        			((TextView)findViewById(R.id.txtDownNum)).setText(String.valueOf(globalVariable.clsBusStatus.iDownPeople[globalVariable.iStationIndex]));
        			((TextView)findViewById(R.id.txtNextDownNum)).setText("0");
        		}
        	}
        	else if(strMsg== "TicketSectionError")
        	{
        		// This opens the yes/no dialog and disables the five menu buttons. They stay
        		// disabled until a "ByHand" or "AddStationByHandFinish" message enables them
        		// again.
        		Log.d("taskdev", "section error");
        		((ImageView)findViewById(R.id.TO_imgMsg)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.TO_txtMsg)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.TO_btnMsgYes)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.TO_btnMsgNo)).setVisibility(android.view.View.VISIBLE);
				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(false);
        	}
        	else if(strMsg=="ByHand")
        	{
        		((EditText)findViewById(R.id.TO_TicketEdit)).setText("");
        		((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
        	}
        	else if(strMsg=="SpecialInit")
        	{
        		((TextView)findViewById(R.id.TO_TicketDownCarMoneyNum)).setText(String.valueOf(globalVariable.clsBusStatus.iBusMoney));
        		((TextView)findViewById(R.id.TO_TicketDownCarPeopleNum)).setText(String.valueOf(globalVariable.clsBusStatus.iBusPeople));
        		
        		((TextView)findViewById(R.id.txtMoney_3)).setText(String.valueOf(globalVariable.clsBusStatus.iBusMoney));
        		((TextView)findViewById(R.id.txtSeat_3)).setText(String.valueOf(globalVariable.clsBusStatus.iBusSeat - globalVariable.clsBusStatus.iBusPeople));
        		
        	}
        	else if(strMsg=="SetBusStatusButtonFull")
        	{
        		((TextView)findViewById(R.id.txtMenu3_3)).setText("客 滿");
        	}
        	else if(strMsg=="SetBusStatusButtonOK")
        	{
        		((TextView)findViewById(R.id.txtMenu3_3)).setText("正 常");
        	}
        	else if(strMsg=="SetBusStatus")
        	{
	        	{
	            	// A code not in this list leaves the previous status text in place.
	            	if (globalVariable.TCEBusStatus.equals("0"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("正常");
	        		}
	            	else if (globalVariable.TCEBusStatus.equals("1"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("車禍");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("2"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("故障");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("3"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("塞車");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("4"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("緊急求援");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("5"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("加油");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("99"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("非營運");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("100"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("客滿");
	        		} 
	            	else if (globalVariable.TCEBusStatus.equals("101"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("包車出租");
	        		}
	            	else if (globalVariable.TCEBusStatus.equals("255"))
	        		{
	    				((TextView)findViewById(R.id.txtTaskID_3)).setText("未知");
	        		}
	            	     	
	            	// The menu button offers the opposite of the current state. While the status
	            	// is "100" it offers "正 常", otherwise "客 滿".
	            	if(globalVariable.TCEBusStatus.equals("100"))
	            	{
	            		((TextView)findViewById(R.id.txtMenu3_3)).setText("正 常");
	            	}
	            	else
	            	{
	            		((TextView)findViewById(R.id.txtMenu3_3)).setText("客 滿");
	            	}
	        	}
        	}
        	else if(strMsg=="AddStationByHandStart")
        	{
				((ImageView)findViewById(R.id.TO_imgMsgStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.TO_txtMsgStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.TO_btnMsgYesStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.TO_btnMsgNoStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((ImageView)findViewById(R.id.TO_imgErrorStationByHand)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.TO_txtErrorStationByHand)).setVisibility(android.view.View.VISIBLE);
				
				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(false);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(false);
        	}
        	else if(strMsg=="AddStationByHandFinish")
        	{
				((ImageView)findViewById(R.id.TO_imgErrorStationByHand)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.TO_txtErrorStationByHand)).setVisibility(android.view.View.INVISIBLE);

				((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
				((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
        	}
        	else if(strMsg=="SetDriverData")
        	{
				((TextView)findViewById(R.id.txtEmpID_3)).setText(globalVariable.clsConfig.cfgSD.strDriID);
				((TextView)findViewById(R.id.txtName_3)).setText(globalVariable.clsConfig.cfgSD.strDriName);
        	}
        	else if(strMsg == "BVControlClose")
        	{
        		// The log is started before the click, so the request is recorded even if the
        		// click handler fails.
        		String Msg = "/ TaskOpen BVControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
				// performClick runs the menu 3_5 listener synchronously, so the close takes the
				// same path as a manual press. Exceptions thrown by that listener land here and
				// are logged, not rethrown.
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen BVControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg == "PFControlClose")
        	{
        		// This uses the same log-then-click close as BVControlClose.
        		String Msg = "/ TaskOpen PFControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
        		
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen PFControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg == "RouteLoopControlClose")
        	{
        		// This uses the same log-then-click close as BVControlClose.
        		String Msg = "/ TaskOpen RouteLoopControlClose";
        		SaveBVLog = new SaveBVLogThread(Msg);
        		SaveBVLog.start();
				try{
       				((ImageView)findViewById(R.id.imgMenu3_5)).performClick();
       			}catch(Exception e){
           			Msg = "/ TaskOpen RouteLoopControlClose err:" + e;
           			SaveBVLog = new SaveBVLogThread(Msg);
           			SaveBVLog.start();
       			}
        	}
        	else if(strMsg=="UpdateBVDriver")
        	{
				((TextView)findViewById(R.id.txtEmpID_3)).setText(globalVariable.clsConfig.cfgSD.strDriID);
				((TextView)findViewById(R.id.txtName_3)).setText(globalVariable.clsConfig.cfgSD.strDriName);
				((TextView)findViewById(R.id.txtCarID_3)).setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
        	}
        	else if(strMsg == "SetRouteLED")
        	{
        		((TextView)findViewById(R.id.txtMenu3_4)).setText("路線機\n重設");
        	}
        	else if(strMsg == "SetNoAddStationByHand")
        	{
        		((TextView)findViewById(R.id.txtMenu3_2)).setText("");
        	}
			else if(strMsg=="ShowPlatformReserve")
			{
				((ImageView)findViewById(R.id.imgMsg_TO_6)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_TO_6)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformReserve")
			{
				((ImageView)findViewById(R.id.imgMsg_TO_6)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_TO_6)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_TO_6)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint1")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgYes_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgNo_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint1")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgYes_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgNo_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint2")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint2")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirm_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="ShowPlatformHint3")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.VISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setText(strValue);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.VISIBLE);
				((Button)findViewById(R.id.btnMsgConfirmNoSend_5)).setVisibility(android.view.View.VISIBLE);
			}
			else if(strMsg=="HidePlatformHint3")
			{
				((ImageView)findViewById(R.id.imgMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((TextView)findViewById(R.id.txtMsg_5)).setVisibility(android.view.View.INVISIBLE);
				((Button)findViewById(R.id.btnMsgConfirmNoSend_5)).setVisibility(android.view.View.INVISIBLE);
			}
			else if(strMsg=="Set0xE6")
			{
				// Only the Taipei platform shows the 0xE6 fields. For any other platform all six
				// views are hidden, and nothing in this handler makes them visible again.
				if(globalVariable.clsSocket.NowSendPlatform.equals("Taipei"))
				{
					// A value of 255 is shown as "--" instead of a number.
					if(globalVariable.tPackage.MsgIDE6.BackStop == 255)
					{
						((TextView)findViewById(R.id.txt_Backstop)).setText("-- km >");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Backstop)).setText(globalVariable.tPackage.MsgIDE6.BackStop + " km >");
					}
					// 255 is handled the same way as for BackStop.
					if(globalVariable.tPackage.MsgIDE6.FrontStop == 255)
					{
							((TextView)findViewById(R.id.txt_Frontstop)).setText("-- km >");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Frontstop)).setText(globalVariable.tPackage.MsgIDE6.FrontStop + " km >");
					}
					// Only Type 0 shows "[市區]"; every other value shows "[山路]".
					if(globalVariable.tPackage.MsgIDE6.Type == 0)
					{
							((TextView)findViewById(R.id.txt_Roadtype)).setText("[市區]");
					}
					else
					{
						((TextView)findViewById(R.id.txt_Roadtype)).setText("[山路]");
					}
				}
				else
				{
					((ImageView)findViewById(R.id.img_One)).setVisibility(android.view.View.INVISIBLE);
					((ImageView)findViewById(R.id.img_Two)).setVisibility(android.view.View.INVISIBLE);
					((ImageView)findViewById(R.id.img_Three)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Backstop)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Frontstop)).setVisibility(android.view.View.INVISIBLE);
					((TextView)findViewById(R.id.txt_Roadtype)).setVisibility(android.view.View.INVISIBLE);
				}
			}
			else if(strMsg == "GoToHintMessagePage")
			{
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, HintMessageActivity.class);
        		// finish() does not end the activity at once, so startActivity on the next line
        		// still launches from this context. The page switch takes effect after the handler
        		// returns.
        		finish();
				startActivity(intent);
			}
			else if(strMsg == "GoToTaskClosePage")
			{
				// This uses the same finish-then-start order as GoToHintMessagePage.
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, TaskCloseActivity.class);
        		finish();
				startActivity(intent);
			}
			else if(strMsg == "GoToSetBusStatusPage")
			{
				// This uses the same finish-then-start order as GoToHintMessagePage.
				Intent intent = new Intent();
        		intent.setClass(TaskOpenActivity.this, SetBusStatusActivity.class);
        		finish();
				startActivity(intent);
			}
        	else if(strMsg == "setBE168")
        	{
        		((TextView)findViewById(R.id.txtMenu3_1)).setText(strValue);
        	}
        }
	};
}

package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for entering the driver ID, bus number and mileage; worker threads report back through
 * handleMessageSub, which does all view updates.
 */
public class Config1Activity extends Activity {
	private String RecordBusNo = "";
	private String RecordUserID = "";
	private String RecordUserName = "";
	private String RecordMileage = "";
	private String TempBusNo = "";
	private String TempDriverID = "";
	private String TempDriverName = "";
	private boolean isGetDriverNameNoNet = false;
	private boolean isPelledorForce = false;
	private Process mileageProcess; 

	private GlobalVariable globalVariable;
	
	// Function - 上傳里程重設資料至後台，並寫入SD卡
	private Runnable runSaveResetMileage = new Runnable(){
		public void run()
		{
			String strXML = null;
			// 取得系統日期時間
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The timestamp is always formatted in GMT+08:00, whatever the device time zone is.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate = "";
			// Without a trusted clock, the date comes from strTodayDate and only the time comes
			// from the device. The substring keeps " HH:mm:ss" with its leading space, so
			// strTodayDate must hold just the yyyy-MM-dd part.
			if(globalVariable.isDateCorrect)
				//系統時間正確
				strDate = sdf.format(dt.getTime());
			else
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			
			// Counts failed calls only, so reaching 10 means every attempt returned null.
			int iTryCount = 0;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bus_no", RecordBusNo));
			params.add(new BasicNameValuePair("mileage_date", strDate));
			params.add(new BasicNameValuePair("emp_ID", RecordUserID));
			params.add(new BasicNameValuePair("mileage", RecordMileage));
			
			// At most 10 calls, with a 13000 ms sleep after each one, the successful one included.
			// That is about 10 x 13 s = 130 s before giving up.
			while(strXML == null && iTryCount < 10){
				// 呼叫里程重設Web Service
				strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/ResetMileage", params);
				if(strXML == null) //上傳失敗
				{
					iTryCount += 1;
				}
				else //上傳成功
				{
					try {
						FileWriter mFileWriter = null;
						
						// Opened with append=false, so the file only ever holds the latest record:
						// mileage/bus/date/user/flag.
						mFileWriter = new FileWriter("/mnt/sdcard/BMS/SaveMileage.txt", false);						
				        mFileWriter.write(RecordMileage + "/" + RecordBusNo + "/" + strDate + "/" + RecordUserID +"/"+"true");
				        mFileWriter.close();
				        
				        // Runs the shell sync after close so the record reaches the card even if
				        // power drops soon after.
				        mileageProcess = Runtime.getRuntime().exec("sync"); //用來迫使FileWriter強制對硬碟作讀寫動作
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					// Keeps TotalMileage_SD matching what was just written to the file.
					if(!globalVariable.TotalMileage_SD.equals(RecordMileage))
			        {
			        	globalVariable.TotalMileage_SD = RecordMileage;
			        }			        
					SendMsg("SaveConfig", ""); // 轉換到主畫面
				}
				globalVariable.Sleep(13000);
			}
			
			// Reached only after 10 failed calls. The same record is saved with flag "false"
			// instead of "true", and the screen still moves on.
			if(iTryCount > 9)
			{
				try {
					FileWriter mFileWriter = null;
					
					mFileWriter = new FileWriter("/mnt/sdcard/BMS/SaveMileage.txt", false);						
			        mFileWriter.write(RecordMileage + "/" + RecordBusNo + "/" + strDate + "/" + RecordUserID +"/"+"false");
			        mFileWriter.close();
			        
			        mileageProcess = Runtime.getRuntime().exec("sync"); //用來迫使FileWriter強制對硬碟作讀寫動作
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				//欲上傳的里程與全局變數不同時
				if(!globalVariable.TotalMileage_SD.equals(RecordMileage))
		        {
		        	globalVariable.TotalMileage_SD = RecordMileage;
		        }			        
				SendMsg("SaveConfig", ""); // 轉換到主畫面
			}
		}
	};
	
	// Function - 上傳司機與車輛的異動資訊，失敗時每隔63000毫秒重試
	private Runnable runReCordSaveConfig = new Runnable(){
		public void run(){
			String strXML = null;
			// 取得系統日期時間
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			Date dt = new Date();
			String strDate = "";
			if(globalVariable.isDateCorrect)
				//系統時間正確
				strDate = sdf.format(dt.getTime());
			else
				strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("BUS_NO", RecordBusNo));
			params.add(new BasicNameValuePair("RequestTime", strDate));
			
			//在無網路時從SD卡取得駕駛員姓名時，做以下動作
			if (isGetDriverNameNoNet) {
				// The "/SD/" marker tells the service that the name was read from the SD card
				// without network. Otherwise the value is id/name/mileage.
				params.add(new BasicNameValuePair("USER_ID", RecordUserID + "/" + RecordUserName + "/SD/" + RecordMileage));
			}
			else {
				params.add(new BasicNameValuePair("USER_ID", RecordUserID + "/" + RecordUserName + "/" + RecordMileage));
			}
			
			// No retry limit: this thread runs until the service answers, waiting 63000 ms between
			// attempts.
			while(strXML == null){
				// 呼叫車輛異動資訊Web Service
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordBusNoChangedData", params);
				if(strXML == null){
					Thread.yield();
					globalVariable.SleepMain(10000 + 53000);
				}
			}
		}
	};
	
    // 接受子緒執行完畢所發送的訊息
	private Handler handleMessageSub = new Handler()
    {
       	// Messages are matched with ==, so a branch fires only when Msg is the same String
       	// instance as the literal here.
       	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);    		
    		// 從子緒所傳遞來的資料
    		String strMsg = msg.getData().getString("Msg");    	
    		String strValue = msg.getData().getString("Value");	
    		msg.getData().getInt("TxtColor");
    		    		            	            		
    		if(strMsg=="Timer")
    			;
    		else if(strMsg=="ShowMsg")
    			((TextView)findViewById(R.id.Con_txtMsg)).setText(strValue);
    		else if(strMsg=="SaveConfig") {
    			// 轉換到主畫面
    			Intent intent = new Intent();
    			intent.setClass(Config1Activity.this, TaskMainActivity.class);
    			// finish() comes before startActivity(); this screen is not kept on the back
    			// stack.
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="GetName") {
    			// 顯示司機姓名與代碼
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			((EditText)findViewById(R.id.edUserID)).setText(TempDriverID);
    			// 重新啟用按鈕與輸入欄
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			// From OS version 1.14 on, the ID field stays locked when USB is opened and a USB
    			// device is present. In every other case it is editable again.
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			}
    			else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg=="ClearData") {
    			// 轉換到主畫面
    			Intent intent = new Intent();
    			intent.setClass(Config1Activity.this, TaskMainActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="TimerErr") {
    			// 清除錯誤訊息
    			((TextView)findViewById(R.id.txtError)).setVisibility(View.INVISIBLE);
        		((ImageView)findViewById(R.id.imgError)).setVisibility(View.INVISIBLE);
        		((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    				}
				else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg=="Error") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			// 顯示錯誤訊息
        		String str = String.format("網路不穩,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// Error branches show the message and start runErrTimer. After 3 s it posts
	    		// TimerErr, which hides the error and re-enables the controls.
	    		SendMsg("ShowMsg", "確認   員工失敗...");
	    		// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "NameNull") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    			// 顯示錯誤訊息
        		String str = String.format("查無此司機,請確認司機代碼與車號.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		SendMsg("ShowMsg", "確認   員工失敗...");
	    		// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "Modify") {
    			//將extra拉出呈現在介面上
    			((TextView)findViewById(R.id.txtUserName_10)).setText(strValue);
    		}
    		else if(strMsg == "SaveMileageError") {
    			// 顯示錯誤訊息
        		String str = String.format("網路不穩,里程無法同步,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "SaveError") {
    			// 顯示錯誤訊息
        		String str = String.format("無司機姓名,無法儲存,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "EmpIDError") {
    			// 顯示錯誤訊息
        		String str = String.format("無司機代碼,無法儲存,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		SendMsg("ShowMsg", "儲存   失敗...");
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "GetDevice") {
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(false);
            	((EditText)findViewById(R.id.edUserID)).setEnabled(false);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(false);
    			((EditText)findViewById(R.id.edService)).setEnabled(false);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(false);
    			// 提示取得裝置列表中
        		SendMsg("ShowMsg", "取得 裝置列表中...");
        		// 執行子緒，取得裝置列表
        		Thread mThread_Device = new Thread(runGetDevice);
    			// All inputs are disabled first, so no second request can start while the device
    			// list is loading.
    			mThread_Device.start(); 
    		}
    		else if(strMsg == "GetDeviceFail") {
    			// 顯示錯誤訊息
    			String str = String.format("網路不穩,請重新操作.");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
	    		// 等待計時器計時
	    		Thread mThread = new Thread(runErrTimer);
			    mThread.start(); 
    		}
    		else if(strMsg == "CheckEmp1") {
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(false);
            	((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(false);
            	((EditText)findViewById(R.id.edUserID)).setEnabled(false);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(false);
    			((EditText)findViewById(R.id.edService)).setEnabled(false);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(false);
    			 // 提示正確確認員工中
        		SendMsg("ShowMsg", "正在   確認員工中...");
        		// 執行子緒，確認員工
        		Thread mThread = new Thread(runGetName1);
    			// Controls stay disabled until runGetName1 reports back with GetName, Error or
    			// NameNull.
    			mThread.start(); 
    		}
    		else if(strMsg == "GetNameByBusNo"){
    			((TextView)findViewById(R.id.txtUserName_10)).setText(TempDriverName);
    			((EditText)findViewById(R.id.edUserID)).setText(TempDriverID);
    			((EditText)findViewById(R.id.edBusNo)).setText(TempBusNo);
    			// 重新啟用按鈕與輸入欄
    			((ImageView)findViewById(R.id.imgMenu10_1)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_3)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_4)).setEnabled(true);
    			((ImageView)findViewById(R.id.imgMenu10_5)).setEnabled(true);
    			// 版本判斷，讀取USB狀態，來開啟修改ID的功能
    			if (globalVariable.fOSVer >= 1.14) {                					
					if (!globalVariable.OpenUSB)
	        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
					else
						if (!globalVariable.isHaveUSB)
		        			((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    				}
				else
    				((EditText)findViewById(R.id.edUserID)).setEnabled(true);
    			((EditText)findViewById(R.id.edBusNo)).setEnabled(true);
    			((EditText)findViewById(R.id.edMileage)).setEnabled(true);
    		}
    		else if(strMsg == "AlertOpen") {
    			// 顯示提示訊息
        		String str = String.format("警示音開啟");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "AlertClose") {
    			// 顯示提示訊息
        		String str = String.format("警示音關閉");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "HideButton") {
    			// Restricts ID and mileage input to the digits 0-9.
    			String digists = "0123456789";
    			((EditText)findViewById(R.id.edUserID)).setKeyListener(DigitsKeyListener.getInstance(digists));
    			((EditText)findViewById(R.id.edMileage)).setKeyListener(DigitsKeyListener.getInstance(digists));
    		}
    		else if(strMsg == "ShowButton") {
    			// Once set, isPelledorForce is never cleared in this class, and the button text
    			// switches to the forced-shutdown label.
    			if (!isPelledorForce)
    				isPelledorForce = true;
    			((TextView)findViewById(R.id.txtMenu10_2)).setText("強 制\n關 機");
    		}
    		else if(strMsg == "NoBusNo"){
    			String str = String.format("請輸入正確車號...");
	    		((TextView)findViewById(R.id.txtError)).setText(str);
	    		((TextView)findViewById(R.id.txtError)).setVisibility(View.VISIBLE);
	    		((ImageView)findViewById(R.id.imgError)).setVisibility(View.VISIBLE);
    			// 等待計時器計時
	    		Thread myThread=new Thread(runErrTimer);
			    myThread.start();
    		}
    		else if(strMsg == "SetMileage"){
    			((EditText)findViewById(R.id.edMileage)).setText(globalVariable.TotalMileage_Server);
    		}
    		else if(strMsg=="GoToGPSPage") {
    			// 轉換到GPS畫面
    			Intent intent = new Intent();
    			intent.setClass(Config1Activity.this, GPSActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}
    		else if(strMsg=="GoToTtiaFaultPage") {
    			// 轉換到故障畫面
    			Intent intent = new Intent();
    			intent.setClass(Config1Activity.this, TtiaFaultActivity.class);
    			Config1Activity.this.finish();
    			Config1Activity.this.startActivity(intent);
    		}    		
    		else if (strMsg == "ShowBE168Hint") {
    			((ImageView)findViewById(R.id.imgMsg_BE168)).setVisibility(View.VISIBLE);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setText(strValue);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setVisibility(View.VISIBLE);
    			((Button)findViewById(R.id.btnMsgConfirm_BE168)).setVisibility(View.VISIBLE);
    		}
    		else if (strMsg == "HideBE168Hint") {
    			((ImageView)findViewById(R.id.imgMsg_BE168)).setVisibility(View.INVISIBLE);
    			((TextView)findViewById(R.id.txtMsg_BE168)).setVisibility(View.INVISIBLE);
    			((Button)findViewById(R.id.btnMsgConfirm_BE168)).setVisibility(View.INVISIBLE);
    		}
    	}
    }; 
    
    // Function - 子緒：錯誤訊息幾秒後消失
    private Runnable runErrTimer = new Runnable(){
		// Runs on its own thread so the 3000 ms wait does not block the UI; the hiding happens
		// through the handler.
		public void run(){			
			// 錯誤訊息顯示時間
			globalVariable.Sleep(3000);
			SendMsg("TimerErr", "");
		}
	};
}

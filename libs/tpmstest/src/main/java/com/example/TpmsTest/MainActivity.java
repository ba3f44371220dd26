/*
 * Android screen that reads tire pressure sensor frames through a Tpms object and shows them. The
 * two spinners set the COM port name and factory number, and btnStartClick passes both to Tpms.
 * onStart creates the Tpms object and starts the MainTime timer. Once a second, MainTime empties
 * tpms.queue() and feeds each byte array to inputTpmsData. Each accepted frame updates the ID,
 * voltage, pressure and temperature labels and appends a line to a log view. onStop closes the
 * port and cancels the timer.
 */
package com.example.TpmsTest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {
	private Tpms tpms =null;
	private Button strbtn;
	private TextView  tView,TVnameid,TVtemperature,TVpressure,TVbvoltage,tTime,tErrortext;
	/**
	 * True while the port is open. btnStartClick toggles it and onStop resets it to false.
	 */
	boolean btnFlag=false;
	/**
	 * Read by spinner position, so its order must match R.array.ComPort; for example, position 2
	 * selects "COM3".
	 */
	public final static String[] list = { "COM1","COM2","COM3","COM4",
            "COM5","COM6","COM7","COM8"};
	/**
	 * Read by spinner position in the same way, so it must line up with R.array.TpmsFactory.
	 */
	public final static String[] Factorylist = { "1","2","3"};
	private Spinner spinner,spinner2;
	private String spinnerCom="COM1";
	private String spinnerFactory="";
	/**
	 * Built during construction on the main thread, so MainTime and every label update it triggers
	 * run on the UI thread.
	 */
	Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_serial_port);			
			iniTxet();
			
			TVnameid.setText("Name id = >"+"  NULL");
			TVtemperature.setText("Temperature => NULL C");
			TVpressure.setText("Pressure =>   NULL  PSI");
			TVbvoltage.setText("BatteyVoltage =>  NULL  V");
			

	}
	
	public void onStart() {
        super.onStart();
        // A fresh Tpms is built on every start, and onStop closes its port.
        tpms = new Tpms(this);                  //建立TPMS物件

        // The first tick runs one second from now; after that MainTime posts itself again.
        handler.postDelayed(MainTime, 1000);			//啟動timer 1000毫秒
        listListenEvent();//spinner事件
        listListenEvent2();
	}
	
	public void onStop() {
        super.onStop();
        if(tpms != null)              //TPMS物件 關閉
        	tpms.closePort();
        btnFlag =false;
        strbtn.setText("START");
        // MainTime reposts itself, so this removal is the only thing that stops polling once the
        // activity is hidden.
        handler.removeCallbacks(MainTime); //暫停執行緒(timer)
	}
	/******************************[函式]*****************************/
	public void iniTxet(){
		tView = (TextView) findViewById(R.id.textv);//顯示TPMS原始資料
		TVnameid=(TextView) findViewById(R.id.textView);//顯示TPMS id
		TVtemperature=(TextView) findViewById(R.id.textView2);//顯示溫度
		TVpressure=(TextView) findViewById(R.id.textView3);	//顯示壓力
		TVbvoltage=(TextView) findViewById(R.id.textView4);//顯示電池電壓
		tTime=(TextView) findViewById(R.id.textTime);	//顯示目前時間
		
		strbtn=(Button)findViewById(R.id.button);
		tErrortext=(TextView) findViewById(R.id.textError);
		spinner=(Spinner)findViewById(R.id.spinner1);//COM port selector
		spinner2=(Spinner)findViewById(R.id.spinner2);//Here you can choose Your TPMSFactory
	}
	/**********************************[按鈕事件]***********************************/
	
	//START
	public void btnStartClick(View v) {		
    	if (btnFlag){
    		tpms.closePort();  
    		strbtn.setText("START");
    		btnFlag =false;
    		tView.setText("");
    	}else{
    		Toast.makeText(MainActivity.this,spinnerCom, Toast.LENGTH_LONG)               
    		.show(); 
    		// Sets the mode from the chosen factory string before the port opens; for example, "2"
    		// becomes 2.
    		tpms.TpmsModeSwitch(Integer.valueOf(spinnerFactory), true);
    		tpms.openPort(spinnerCom);      //打開用戶選擇的Name Com
    		strbtn.setText("STOP");
    		btnFlag =true;
    	}    	
    }
	

	/*****************************[主要都食做資料顯示]***************************/
	Runnable MainTime = new Runnable(){		//計時器
		@Override
		public void run() {
			SimpleDateFormat sdf = new SimpleDateFormat("HH  :  mm   :   ss");       
    		String str =sdf.format(new Date());
    		tTime.setText(str);
			
			try {
				Object obj;
				// Each tick drains the whole queue, so several frames arriving within one second
				// are all parsed, but only the last accepted one stays on the labels.
				while((obj =tpms.queue().poll()) != null){           //如果佇列內有東西
						if(tpms.inputTpmsData((byte[]) obj)==true){//如果TPMS資料判別正常
							TVnameid.setText(tpms.getRecTpmsID());
							TVbvoltage.setText("BatteyVoltage =>"+String.valueOf(tpms.getBatteryVoltage())+"   V");
				    		TVpressure.setText("Pressure => "+String.valueOf(tpms.getPressure())+"   PSI");
				    		TVtemperature.setText("Temperature =>"+String.valueOf(tpms.getTempature())+"  C");
				    		
				    		// showLog must run before the clear call below, because it reads the
				    		// same raw data that the call then clears.
				    		showLog();
				    		tpms.clearTpmsButtomOrignalData();
						}			
		        }	
			} catch (Exception e) {e.printStackTrace();}
			handler.postDelayed(this, 1000);  //毫秒 一秒更新一次	
		}
	};
	/***********************************************************************/
	private void showLog(){                  
    	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
   	 	Date curDate = new Date(System.currentTimeMillis());   
   	 	String currentDateandTime = formatter.format(curDate);    	
   	 	
   	 	tView.append(currentDateandTime +" = > "+tpms.getTpmsOrignalData()+" , "+ tpms.getTpmsButtomOrignalData()+", "+ "\n");
   	  
            final Layout layout = tView.getLayout();    
            if(layout != null){    
                // The distance from the bottom of the last text line to the bottom of the visible
                // area. Example: line bottom 900, scrollY 300, height 500 gives 100, so the view
                // scrolls down 100 pixels to keep the newest line in sight.
                int scrollDelta = layout.getLineBottom(tView.getLineCount() - 1) - tView.getScrollY() - tView.getHeight();    
                if(scrollDelta > 0)    
                	tView.scrollBy(0, scrollDelta);    
                else
                	tView.scrollTo(0, 0);
            }    
        // Once the log passes 10000 characters it is wiped, which stops it growing without limit.
        if(tView.length()>10000) tView.setText("");  
    }
    private void listListenEvent() {
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(this,    
                R.array.ComPort ,    
                android.R.layout.simple_spinner_dropdown_item);    
        
        spinner.setAdapter(comList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {    
        	public void onItemSelected(AdapterView<?> parent, View view, int position,    
        			long id) {    
        			// Only updates the stored name; the port itself opens on the next START.
        			spinnerCom=list[position];   			
      	}        
        	public void onNothingSelected(AdapterView<?> parent)   
        	{ 	} 
        
        });
    }
    private void listListenEvent2() {
        ArrayAdapter<CharSequence> comList2 = ArrayAdapter.createFromResource(this,    
                R.array.TpmsFactory ,    
                android.R.layout.simple_spinner_dropdown_item);    
        
        spinner2.setAdapter(comList2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {    
        	public void onItemSelected(AdapterView<?> parent, View view, int position,    
        			long id) {    
        		spinnerFactory=Factorylist[position];   			
      	}        
        	public void onNothingSelected(AdapterView<?> parent)   
        	{ 	} 
        
        });
    }
	
	
}

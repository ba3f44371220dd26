/*
 * Shows decoded values in a grid of text views and forwards button presses to a FCWSSetting
 * instance built with this activity. Incoming bytes arrive through callback, which hands them to
 * FCWSSetting.decodedata and, only when that succeeds, refreshes the views from its getters; raw
 * and error strings share one view. The spinner only records a device value in dec, which takes
 * effect the next time btnSendClick2 reopens the port. The port is closed in onPause, and a
 * Handler tick started in onStart is removed in onStop.
 */
package com.pelledor.lib.fcws;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The FCWSIF methods below are how data reaches this screen; each posts its view updates through
 * runOnUiThread, so they run on the UI thread whichever thread calls in.
 */
public class MainActivity extends Activity implements FCWSIF {
	FCWSSetting FCWSSetting;	
	private TextView te0,te1,te2,te3,te4,te5,te6,te7,te8,te9,te10,te11,te12,te13;
	/**
	 * The te fields are still null when this initializer runs, so the array starts as fourteen
	 * nulls; inittext stores the real views at indexes 1 to 13, and only those indexes are read
	 * later.
	 */
	private TextView[] textArray = {te0,te1,te2,te3,te4,te5,te6,te7,te8,te9,te10,te11,te12,te13};
	
	int count = 0;
	
	private Spinner spinner;
	public int dec;
	/**
	 * Maps spinner position to the value stored in dec: position 0 gives 0 and 2 gives 2, and a
	 * position above 2 would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int devicd[] = {
		0, 1, 2,
	};
	/**
	 * Parameter set fetched by btnget; it stays null until that button is pressed, which btnwrite
	 * checks before writing.
	 */
	private neolecdecode.parameter test;
	
	boolean loopflag =  false;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    	
        setContentView(R.layout.activity_decode);
        
        FCWSSetting = new FCWSSetting(this);
        
        // setContentView must come first because findViewById finds nothing without the layout,
        // and inittext must run before listListenEvent, which uses the spinner that inittext looks
        // up.
        inittext();
        
        listListenEvent();
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	// The first tick fires after 1000 ms; MainTime then reposts itself every 900 ms until
    	// onStop removes it.
    	handler.postDelayed(MainTime, 1000);
    }    
    
    /**
     * Binds text views 1 to 13 and the spinner, then writes starting labels into views 1 to 8,
     * which show700 later replaces with label plus value.
     */
    public void inittext()
    {
        textArray[1] = (TextView) findViewById(R.id.textView1);
        textArray[2] = (TextView) findViewById(R.id.textView2);
        textArray[3] = (TextView) findViewById(R.id.textView3);
        textArray[4] = (TextView) findViewById(R.id.textView4);
        textArray[5] = (TextView) findViewById(R.id.textView5);
        textArray[6] = (TextView) findViewById(R.id.textView6);
        textArray[7] = (TextView) findViewById(R.id.textView7);
        textArray[8] = (TextView) findViewById(R.id.textView8);
        textArray[9] = (TextView) findViewById(R.id.textView9);
        textArray[10] = (TextView) findViewById(R.id.textView10);
        textArray[11] = (TextView) findViewById(R.id.textView11);
        textArray[12] = (TextView) findViewById(R.id.textView12);
        textArray[13] = (TextView) findViewById(R.id.textView13);
        
        spinner = (Spinner) findViewById(R.id.spinner1);    
        
        textArray[1].setText("車道偏移:\n");
		textArray[2].setText("車距監測:\n");
		textArray[3].setText("車距:\n");
		textArray[4].setText("前方碰撞警告:\n");
		textArray[5].setText("行人碰撞警告:\n");
		textArray[6].setText("車輛是否停止:\n");
		textArray[7].setText("鏡頭是否異常:\n");
		textArray[8].setText("系統是否錯誤:\n");
    }
    /**
     * Closing first releases the current port so it can be reopened with the device value chosen
     * in the spinner; the port name is fixed to COM3.
     */
    public void btnSendClick2(View v)
    {
    	FCWSSetting.closePort();
    	FCWSSetting.setdevice(dec,true);
		FCWSSetting.openPort("COM3");
    }
    
    public void btnsend(View v)
    {
    	FCWSSetting.setFTperiod();
    }
    
    public void btnzero(View v)
    {
    	FCWSSetting.reset_km();
    }
    
    Handler handler = new Handler();
    
    @Override
	public void callback(final byte[] xd) {
        runOnUiThread(new Runnable(){
            public void run(){
                // Views change only when decodedata reports success; otherwise they keep the
                // values from the last good frame.
                if(FCWSSetting.decodedata(xd))
                {
                	show700();
                	show760();
                	show999();
                	showmovon();
                }
            }
        });
	}

	@Override
	public void rawcallback(final String data) {
        runOnUiThread(new Runnable(){
            public void run(){
            	// Raw strings and error strings share view 9, so whichever arrived last is the one
            	// shown.
            	textArray[9].setText(data);
            }
        });		
	}

	@Override
	public void errorcallback(final String data) {
        runOnUiThread(new Runnable(){
            public void run(){
            	textArray[9].setText(data);
            	// Logs the error together with FCWSSetting.getCmdData() to standard output.
            	System.out.println("error "+data+" "+FCWSSetting.getCmdData());
            }
        });	
	}

	/**
	 * Only reschedules itself every 900 ms and does no other work.
	 */
	Runnable MainTime = new Runnable(){
		public void run(){
			handler.postDelayed(MainTime, 900);
		}
	};
	
	/**
	 * Fills views 1 to 8 with a label and the current getter value; view 3 adds an s unit after
	 * the headway value.
	 */
	private void show700()
	{
		textArray[1].setText("車道偏移:\n"+FCWSSetting.getLDWoff());
		textArray[2].setText("車距監測:\n"+FCWSSetting.getHeadwayValid());
		textArray[3].setText("車距:\n"+FCWSSetting.getHeadwayMeasurement()+"s");
		textArray[4].setText("前方碰撞警告:\n"+FCWSSetting.getFCW());
		textArray[5].setText("行人警告:\n"+FCWSSetting.getPed_FCW());
		textArray[6].setText("是否停止:\n"+FCWSSetting.getZeroSpeed());
		textArray[7].setText("鏡頭模糊:\n"+FCWSSetting.getFailSafe());
		textArray[8].setText("系統是否錯誤:\n"+FCWSSetting.getMaintenance());
	}
	
	/**
	 * Builds seven newline-separated lines, the last without a trailing newline, and puts them in
	 * view 13.
	 */
	private void show760()
	{
		String text = "";
		text+="遠光燈: "+FCWSSetting.getHighBeam()+"\n";
		text+="近光燈: "+FCWSSetting.getLowBeam()+"\n";
		text+="雨刷: "+FCWSSetting.getWipers()+"\n";
		text+="右轉燈: "+FCWSSetting.getRsignal()+"\n";
		text+="左轉燈: "+FCWSSetting.getLsignal()+"\n";
		text+="煞車燈: "+FCWSSetting.getBrakes()+"\n";
		text+="車速: "+FCWSSetting.getSpeed();
		
		textArray[13].setText(text);
	}
	
	/**
	 * Writes two blocks into views 11 and 12, then prints a tag to standard output for each of the
	 * three HMW flags that is true.
	 */
	private void show999()
	{
		String text = "";
		text+="HMW_CI: "+FCWSSetting.getHMW_C()+"\n";
		text+="HMW_LC: "+FCWSSetting.getHMW_L()+"\n";
		text+="HMW: "+FCWSSetting.getHMW_F()+"\n";
		text+="HMW+OT: "+FCWSSetting.getfollow_timeout()+"\n";
		text+="HMW+MS: "+FCWSSetting.getdanger_follow()+"\n";
		text+="RA: "+FCWSSetting.getAcceleration()+"\n";
		text+="RD: "+FCWSSetting.getDeceleration()+"\n";
		text+="FCW_CI: "+FCWSSetting.getFCW_C()+"\n";
		text+="FCW_LC: "+FCWSSetting.getFCW_L()+"\n";
		text+="FCW_HMW: "+FCWSSetting.getFCW_F();

		String text2 = "";
		text2+="Freq. LC: "+FCWSSetting.getLC()+"\n";
		text2+="LDWxN: "+FCWSSetting.getLDWxN()+"\n";
		text2+="LDW_R: "+FCWSSetting.getLDWright_999()+"\n";
		text2+="LDW_L: "+FCWSSetting.getLDWleft_999()+"\n";
		text2+="PCW: "+FCWSSetting.getPed_FCW_999()+"\n";
		text2+="UFCW: "+FCWSSetting.getUFCW();
		
		textArray[11].setText(text);
		textArray[12].setText(text2);
		
		if(FCWSSetting.getHMW_C())
			System.out.println("HMW_CI");
		if(FCWSSetting.getHMW_L())
			System.out.println("HMW_LC");
		if(FCWSSetting.getHMW_F())
			System.out.println("HMW");
			
	}
	
	/**
	 * Shows sixteen lines of numeric fields in view 10, all as FCWSSetting holds them after the
	 * last successful decodedata.
	 */
	private void showmovon()
	{
		String text = "";
		text+="RPM: "+FCWSSetting.getRPM()+"\n";
		text+="LDWl: "+FCWSSetting.getLDWleftvalue()+"\n";
		text+="LDWr: "+FCWSSetting.getLDWrightvalue()+"\n";
		text+="L_Dis: "+FCWSSetting.getL_Dis()+"\n";
		text+="R_Dis: "+FCWSSetting.getR_Dis()+"\n";
		text+="SDA: "+FCWSSetting.getSDA()+"\n";
		text+="FVSA: "+FCWSSetting.getFVSA()+"\n";
		text+="FPW: "+FCWSSetting.getFPW()+"\n";
		text+="FCW: "+FCWSSetting.getFCWvalue()+"\n";
		text+="Record: "+FCWSSetting.getRecord()+"\n";
		text+="Errorcode: "+FCWSSetting.getErrorcode()+"\n";
		text+="Ahead_Dis: "+FCWSSetting.getAhead_Dis()+"\n";
		text+="Ahead_Speed: "+FCWSSetting.getAhead_Speed()+"\n";
		text+="SLR_state: "+FCWSSetting.getSLR_state()+"\n";
		text+="SLR_Recon: "+FCWSSetting.getSLR_Recon()+"\n";
		text+="SLR_Sen: "+FCWSSetting.getSLR_Sen();
		textArray[10].setText(text);
	}
	
	/**
	 * Fills the spinner from the device string array; a selection change only updates dec and does
	 * not touch the port.
	 */
	private void listListenEvent() {
		ArrayAdapter<CharSequence> deviceList = ArrayAdapter
				.createFromResource(this, R.array.device, android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(deviceList);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting item 1, for example, sets dec to devicd[1], which is 1.
				dec = devicd[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	public void btnstop(View v)
	{
		FCWSSetting.Sendstop();
	}
	
	public void btnstart(View v)
	{
		FCWSSetting.Sendstart();
	}
	
	public void btnread(View v)
	{
		FCWSSetting.readpara();
	}
	
	public void btnget(View v)
	{
		// Keeps the returned parameter object so btnwrite can send it back later.
		test = FCWSSetting.get();
	}
	
	public void btnwrite(View v)
	{
		if (test == null)
			return;
		// ck700 is set on the stored object before every write, and because test is kept, the flag
		// stays set for later writes as well.
		test.ck700 = true;
		FCWSSetting.setpara(test);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
        
		// This activity reopens the port only in btnSendClick2; onResume does not.
		FCWSSetting.closePort();
	}
	
	@Override
	public void onStop(){
		// Removing the tick stops its reposting, so no MainTime runnable stays queued on the
		// handler after the activity stops.
		handler.removeCallbacks(MainTime);
		super.onStop();	    
	}
}

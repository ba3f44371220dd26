/*
 * Test screen that drives one PIDS instance: onCreate binds the views, and onStart builds PIDS,
 * starts a timer that copies PIDS.readcmd into tv1 every 500 ms, and hooks up the device spinner.
 * The click handlers read the id from ed2 and the text from ed3 and hand them to PIDS, which picks
 * an encoder from the device chosen in the spinner.
 */
package com.pelledor.lib.pids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class MainActivity extends Activity {

	/**
	 * Built in onStart, and every click handler and the spinner listener dereference it.
	 */
	PIDS PIDS ;
	private Button strbtn1, delbtn1, testbtn1, stobtn1;
	private EditText ed2,ed3;
	private TextView tv1;
	private Spinner sp1,sp2;
	public int devicdsel;
	public String  senddata,addrcmd;
	/**
	 * Default id until a send, delete or loop click copies ed2's text here.
	 */
	public String iddata = "03";

	/**
	 * Maps a spinner position to a PIDS device code one to one; a position past 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int devicd[] = { 0 , 1, 2 ,3 ,4 ,5 ,6 ,7  };
	public static final String addrsel[] = { "50", "30", "31", "32" , "33" ,"34"  , "35" ,"36" ,"37" ,"38" ,"39"};
	public String[] test8 = {"01","35","35","51","02","01","30","30","41","30","30","30","30","02",
							"01","01","35","35","51","02","01","35","35","51","02","01","30",
							"30","41","30","30","30","30","C5","77","AA","EF","B7","66","AD","BC",
							"A4","6A","B3","A3","B7","7C","AB","C8","02","01","01","30","31","41",
							"30","30","30","30","B9","42","02","01","01","35","35","51","02"};

	public String[] test = {"01","00","04","50","53","06",//ini
							"02",//ST

							"01","00","17","30","41","30","30","30","30","31","32","33","34",
							"35","36","37", "B4","FA", "B8","D5","A5","CE","A4","E5","5E",
							"02",

							"01","00","0D","31","41","30","30","30","30","A6","72","41","42","63","C8",//end
							"02",

							"01","00","04","50","53","06",//resmodel
							"02"

	};
	public String[] test1 = {"01","00","04","50","53","07",//ini
			"02" ,//ST

			"01","00","17","30","41","30","30","30","30","31","32","33","34",
			"35","36","37", "B4","FA", "B8","D5","A5","CE","A4","E5","5f",
			"02",

			"01","00","0D","31","41","30","30","30","30","A6","72","41","42","63","C9",//end
			"02",

			"01","00","04","50","53","07",//resmodel
			"02"

	};
	/**
	 * A no-argument Handler binds to the creating thread's Looper, so MainTime runs on the UI
	 * thread and may touch tv1.
	 */
	Handler handler = new Handler();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must follow setContentView, since findViewById searches the layout that call inflates.
		iniTxet();
	}

	public void iniTxet() {

		strbtn1=(Button)findViewById(R.id.bt4);
		delbtn1=(Button)findViewById(R.id.bt6);

		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		sp1 = (Spinner) findViewById(R.id.sp1);

		tv1 = (TextView) findViewById(R.id.tv1);

	}

	@Override
	protected void onStart() {
		super.onStart();

		PIDS = new PIDS(this);
		// The first refresh comes after one second, and MainTime then re-posts itself every 500
		// ms.
		handler.postDelayed(MainTime, 1000);
		// Attached after PIDS exists, because selecting an item calls PIDS.seldev.
		listListenEvent1();
	}

	public void btnSendClick2(View v) {
		iddata = ed2.getText().toString();
		senddata=ed3.getText().toString();
		// ed3 is read again here, and PIDS.send routes the text by the current device code.
		PIDS.send(ed3.getText().toString());


	}

	public void btntClick(View v) {
		ed3.setText("歡迎搭乘示範客運...");


	}

	public void btnDeleteClick2(View v) {
		iddata = ed2.getText().toString();
		// senddel takes no argument, so the id read above is only stored.
		PIDS.senddel();

	}

	public void btntestClick(View v) {
		PIDS.closePort();
		// openPort picks the baud rate from the device selected at the moment of this call.
		PIDS.openPort("COM4");

	}

	public void btnlClick(View v) {
		iddata = ed2.getText().toString();
		senddata=ed3.getText().toString();
		// The id goes in as loop's mode and the ed3 text as its second argument, while loop sends
		// its own fixed text.
		PIDS.loop(iddata,senddata);

	}

	Runnable MainTime = new Runnable() {
		@Override
		public void run() {
			tv1.setText(PIDS.readcmd);
			handler.postDelayed(MainTime, 500);
		}
	};


	private void listListenEvent1() {
		// 建立下拉式陣列選單
		ArrayAdapter<CharSequence> comList = ArrayAdapter
				.createFromResource(this, R.array.device,
						android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(comList);
		// 選單選取後動作
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				devicdsel = devicd[position];
				// seldev always closes the port, so after a change the port has to be reopened
				// with the test button.
				PIDS.seldev(devicdsel);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do Nothing
			}
		});
	}

	private void listListenEvent2() {
		//建立下拉式陣列選單
		ArrayAdapter<CharSequence> comList = ArrayAdapter
				.createFromResource(this, R.array.addr,
						android.R.layout.simple_spinner_dropdown_item);
		        sp2.setAdapter(comList);
		//選單選取後動作
		 sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 addrcmd  = addrsel[position];
			}
			public void onNothingSelected(AdapterView<?> parent) {
				//Do Nothing
			}
		});
	}
}

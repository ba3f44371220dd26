/*
 * Test screen for the validator in device mode 2. onStart builds a validator with this activity
 * and opens COM3, and onStop closes it, so each start and stop pair works on a fresh instance. The
 * button handlers send status, ask, route-ask and route-ack requests with fixed values. rawdata
 * passes incoming bytes to the validator's decode and, for decoded data types 1 to 5, writes the
 * matching getter values into tv1.
 */
package com.pelledor.lib.validator;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class aceract extends Activity implements ticketcallback{
	
	Button bt1;
	Button bt2;
	Button bt3;
	/**
	 * Used only by sendack to give the shift time as text in the form year-month-day
	 * hour:minute:second, using a 24-hour clock.
	 */
	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	validator validator;
	TextView tv1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acer);
		
		bt1 = (Button) findViewById(R.id.status);
		bt2 = (Button) findViewById(R.id.money);
		bt3 = (Button) findViewById(R.id.ask);	
		tv1 = (TextView) findViewById(R.id.tv1);
		Log.d("tester", String.valueOf((char)65) );
		
	}
	protected void onStart() {
		
		super.onStart();
		// Building the validator here rather than in onCreate pairs it with the closePort in
		// onStop, and a restart replaces the previous instance.
		validator = new validator(this);
		validator.setdevice(2);//1 is fep,2 is ac
		validator.openPort("COM3");
		
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		validator.closePort();
	}
	public void sendstatus(View v){
		
		validator.sendstatus();
	}
	
	public void sendmoney(View v){
		// All four arguments are fixed strings, so this button always sends the same request.
		validator.Sendask("0001","1","0","1");
	}

	
	public void sendask(View v){
		validator.Sendaskroute("0001","1","0");
	}
	public void sendack(View v){
		Date d = new Date();
		// The current time is formatted when the button is pressed; the other five arguments are
		// constants.
		validator.Sendrouteack("1","0001","1","0",sdFormat.format(d),"1234");
	}
	public void rawdata(byte[] data){
		
		// Nothing is shown when decode returns false or when the data type is outside 1 to 5;
		// types 1 and 3 show the same shift fields.
		if(validator.decode(data)){
			if(validator.getDatatype()==1){
				tv1.setText( "reShiftStatus "+validator.getShift_Status()+"\n"+
							 "reRouteID "+validator.getReRouteID()+"\n"+
							 "reRouteDirect "+validator.getReRouteDirect()+"\n"+
							 "reRouteBranch "+validator.getReRouteBranch()+"\n"+
						 	 "reStartShiftTime "+validator.getReStartShiftTime()+"\n"+
						 	 "reDriverID "+validator.getDriver_Num());
			}else if(validator.getDatatype()==2){
				tv1.setText( "reShiftStatus "+validator.getShift_Status()+"\n"+
							 "reStartShiftTime "+validator.getReStartShiftTime());
			}else if(validator.getDatatype()==3){
				tv1.setText( "reShiftStatus "+validator.getShift_Status()+"\n"+
				 		 	 "reRouteID "+validator.getReRouteID()+"\n"+
				 		 	 "reRouteDirect "+validator.getReRouteDirect()+"\n"+
				 		 	 "reRouteBranch "+validator.getReRouteBranch()+"\n"+
				 		 	 "reStartShiftTime "+validator.getReStartShiftTime()+"\n"+
				 		 	 "reDriverID "+validator.getDriver_Num());
			}else if(validator.getDatatype()==4){
				// Type 4 is the only branch that logs, and it replaces the whole text with route
				// and passenger counts.
				Log.d("tester", "4" );
				tv1.setText( "RouteID: "+validator.getReRouteID()+"\n"+
							 "RouteDirect: "+validator.getReRouteDirect()+"\n"+
							 "RouteBranch: "+validator.getReRouteBranch()+"\n"+
							 "Stop_serial_no: "+validator.getReStop_serial_no()+"\n"+
							 "Entry_Adult_Count: "+validator.getEntry_Adult_Count()+"\n"+
							 "Entry_Student_Count: "+validator.getEntry_Student_Count()+"\n"+
							 "Entry_Concession_Count: "+validator.getEntry_Concession_Count()+"\n"+
							 "Exit_Adult_Count: "+validator.getExit_Adult_Count()+"\n"+
							 "Exit_Student_Count: "+validator.getExit_Student_Count()+"\n"+
							 "Exit_Concession_Count: "+validator.getExit_Concession_Count()+"\n"+
							 "Bus_Transfer_count: "+validator.getBus_Transfer_count()+"\n"+
							 "MRT_Transfer_count: "+validator.getMRT_Transfer_count());
			}else if(validator.getDatatype()==5){
				tv1.setText( "reResult "+validator.getReResult());
			}
		}
	}

}

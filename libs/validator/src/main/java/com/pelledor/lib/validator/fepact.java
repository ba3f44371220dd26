/*
 * Test screen for the validator in device mode 1 that also puts live GPS readings into its
 * reports. onStart builds the validator on COM4 and registers the location and GPS status
 * listeners, which keep Lat, Long, bearing, speed, gpsstaytus and gpsno current. send92 and the
 * repeating MyDetectTask read those fields into Sendgps. rawdata decodes incoming bytes and, by
 * data type, shows fields, acknowledges and starts a report timer, stops it, or shows results.
 * settimer and stop manage the one Timer, and the validator must already exist, as onStart makes
 * it, before any send or decode.
 */
package com.pelledor.lib.validator;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class fepact extends Activity implements ticketcallback{
	
	Button bt1;
	Button bt2;
	Button bt3;
	Button bt4;
	Button bt5;
	Button bt6;
	TextView tv1;
	TextView tv2;
	EditText ed1;
	EditText ed2;
	EditText ed3;
	EditText ed4;
	EditText ed5;
	EditText ed6;
	EditText ed7;
	EditText ed8;
	EditText ed9;
	EditText ed10;
	EditText ed11;
	EditText ed12;
	private LocationManager lm;
	private Timer timer;
	validator validator;
	/**
	 * Lat and Long start as these fixed texts and are sent unchanged until the first location
	 * update replaces them.
	 */
	String Lat="24.225247";
	String Long="120.629310";
	int gpsno=0;
	/**
	 * Stays "0" until the provider reports AVAILABLE.
	 */
	String gpsstaytus="0";
	/**
	 * bearing and speed stay empty until the first location update, so reports sent before then
	 * carry empty strings.
	 */
	String bearing="";
	String speed="";
	/**
	 * Number of reports the current timer should send, taken from NumOfReport; 0 means
	 * MyDetectTask never stops on its own.
	 */
	int times=0;
	private LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location) {
			//当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
			Lat=String.valueOf(location.getLatitude());
			Long=String.valueOf(location.getLongitude());
			// The int casts drop the fraction, so a bearing of 87.9 degrees becomes "87" and a
			// speed of 12.6 metres per second becomes "12".
			bearing=String.valueOf((int) location.getBearing());
			speed=String.valueOf((int) location.getSpeed());
		}

		@Override
		public void onProviderDisabled(String provider) {
			//当GPS LocationProvider disabled时触发此函数，比如GPS被关闭
		}

		@Override
		public void onProviderEnabled(String provider) {

			//当GPS LocationProvider可用时触发此函数，比如GPS被打开
			lm.getLastKnownLocation(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			//当GPS LocationProvider的状态在可用，暂时不可用和无服务三个状态直接切换时触发此函数
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				gpsstaytus="0";
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:	
				gpsstaytus="0";
				break;
			case LocationProvider.AVAILABLE:
				gpsstaytus="1";
				break;
			}
		}
	};
	GpsStatus.Listener listener = new GpsStatus.Listener(){

		@Override
		public void onGpsStatusChanged(int event) {
			GpsStatus gpsStatus;
			
			switch (event)
			{
			    // 启动定位
			    case GpsStatus.GPS_EVENT_STARTED:
			        break;
			 
			    // 停止定位
			    case GpsStatus.GPS_EVENT_STOPPED:
			        break;
			 
			    // 第一次定位
			    case GpsStatus.GPS_EVENT_FIRST_FIX:
			        break;
			     
			    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			       // 获取卫星颗数的默认最大值
			    	gpsStatus = lm.getGpsStatus(null);
				    int maxSatellites = gpsStatus.getMaxSatellites();
			 
			       // 创建一个迭代器保存所有卫星
			    	Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
			       
			       // The count is reset on every satellite event so it follows the latest list,
			       // and counting ends once it goes past maxSatellites.
			       gpsno = 0;
			       while (iters.hasNext() && gpsno <= maxSatellites)
			        {
			        	iters.next();
			        	gpsno++;
			        }
			        break;
			     
			    default:
			            break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fep);
		ed1 = (EditText) findViewById(R.id.rid);
		ed2 = (EditText) findViewById(R.id.rD);
		ed3 = (EditText) findViewById(R.id.RB);
		ed4 = (EditText) findViewById(R.id.SSN);
		ed5 = (EditText) findViewById(R.id.SS);
		ed6 = (EditText) findViewById(R.id.DN);
		ed8 = (EditText) findViewById(R.id.OAT);
		ed9 = (EditText) findViewById(R.id.OT);
		ed10 = (EditText) findViewById(R.id.OID);
		ed11 = (EditText) findViewById(R.id.PL);
		ed12 = (EditText) findViewById(R.id.P);
		bt1 = (Button) findViewById(R.id.tick);
		bt2 = (Button) findViewById(R.id.opcl);
		bt4 = (Button) findViewById(R.id.gps);
		bt6 = (Button) findViewById(R.id.IDck);
		tv1 = (TextView) findViewById(R.id.header);	
		tv2 = (TextView) findViewById(R.id.data);	
		
		
	}
	protected void onStart() {
		
		super.onStart();
		
		validator = new validator(this);
		validator.setdevice(1);//1 is fep,2 is ac
		validator.openPort("COM4");
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Requests fixes from the "gps" provider at most about once per 1000 ms, and a minimum
        // distance of 0 means updates are not held back by how far the device has moved.
        lm.requestLocationUpdates("gps", 1000, 0,locationListener);
        lm.addGpsStatusListener(listener);
		
	}
	/**
	 * onStart builds a new validator, opens its port and asks for fixes again, so a stop releases
	 * them. A running report timer goes on through the next start's port until destroy.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		validator.closePort();
		lm.removeUpdates(locationListener);
		lm.removeGpsStatusListener(listener);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running report timer, because onStop leaves it running.
		stop();
	}
	
		/**
		 * Each data type sets tv1 to a header label; type 2 also answers and may start reports,
		 * and type 5 ends them.
		 */
		public void rawdata(byte[] data){
	
			if(validator.decode(data)){
				if(validator.getDatatype()==1){		
					tv1.setText("Header:0x81");
					tv2.setText( "SequenceNo: "+validator.getReSequenceNo()+"\n"+
								 "RouteID: "+validator.getReRouteID()+"\n"+
								 "RouteDirect: "+validator.getReRouteDirect()+"\n"+
								 "RouteBranch: "+validator.getReRouteBranch()+"\n"+
								 "Stop_serial_no: "+validator.getReStop_serial_no()+"\n"+
								 "RemainingNum: "+validator.getReRemainingNum()+"\n"+
								 "AdultTicketNum: "+validator.getReAdultTicketNum()+"\n"+
								 "AdultTicketAmount: "+validator.getReAdultTicketAmount()+"\n"+
								 "ChildTicketNum: "+validator.getReChildTicketNum()+"\n"+
								 "ChildTicketAmount: "+validator.getReChildTicketAmount()+"\n"+
								 "StudentTicketNum: "+validator.getReStudentTicketNum()+"\n"+
								 "StudentTicketAmount: "+validator.getReStudentTicketAmount()+"\n"+
								 "SeniorTicketNum: "+validator.getReSeniorTicketNum()+"\n"+
								 "SeniorTicketAmount: "+validator.getReSeniorTicketAmount()+"\n"+
								 "CompanionTicketNum: "+validator.getReCompanionTicketNum()+"\n"+
								 "CompanionTicketAmount: "+validator.getReCompanionTicketAmount()+"\n"+
								 "AdultCashNum: "+validator.getReAdultCashNum()+"\n"+
								 "AdultCashAmount: "+validator.getReAdultCashAmount()+"\n"+
								 "ChildCashNum: "+validator.getReChildCashNum()+"\n"+
								 "ChildCashAmount: "+validator.getReChildCashAmount()+"\n"+
								 "ODRecord#: "+validator.getODRecord()+"\n"	
								 );  
				}else if(validator.getDatatype()==2){
					tv1.setText("Header:0x90");
					tv2.setText( "GPSInfoReportInterval: "+validator.getGPSInfoReportInterval()+"\n"+
								 "NumOfReport: "+validator.getNumOfReport()+"\n");
					
					// A positive interval is accepted with ack "0"; zero or a negative interval
					// gets ack "1" and leaves any running timer untouched.
					if(Integer.valueOf(validator.getGPSInfoReportInterval())>0){
						validator.Sendgpsack(validator.getReSequenceNo(), "0");
						// times is set before settimer so the new task counts against the new
						// limit, and settimer resets TIME_OUT to 0.
						times=Integer.valueOf(validator.getNumOfReport());
						settimer(Integer.valueOf(validator.getGPSInfoReportInterval()));
					}else{
						validator.Sendgpsack(validator.getReSequenceNo(), "1");
					}
				}else if(validator.getDatatype()==3){
					tv1.setText("Header:0xB1");
					tv2.setText( "SequenceNo: "+validator.getReSequenceNo()+"\n"+
								 "RouteID: "+validator.getReRouteID()+"\n"+
								 "RouteDirect: "+validator.getReRouteDirect()+"\n"+
								 "RouteBranch: "+validator.getReRouteBranch()+"\n"+
								 "Stop_serial_no: "+validator.getReStop_serial_no()+"\n"+
								 "Shift_Status: "+validator.getShift_Status()+"\n"+
								 "Driver_Num: "+validator.getDriver_Num()+"\n"+
								 "Shift_Result: "+validator.getShift_Result()+"\n"+
								 "Shift_ErrorCode: "+validator.getShift_ErrorCode()+"\n");
				}else if(validator.getDatatype()==4){
					tv1.setText("Header:0x93");
					tv2.setText( "GPS Result: "+validator.getGpsResult());
				}else if(validator.getDatatype()==5){
					tv1.setText("Header:0x94");
					// The timer is cancelled before the acknowledgement, so no further reports go
					// out after this answer.
					stop();
					validator.Sendgpsstopack(validator.getReSequenceNo(), "0");//回覆結束
				}else if(validator.getDatatype()==6){
					tv1.setText("Header:0xC1");
					tv2.setText( "IDResult: "+validator.getIDResult()+"\n"+
								 "OperatorID: "+validator.getOperatorID()+"\n"+
								 "OperatorCardID: "+validator.getOperatorCardID()+"\n");
				}
				
			}
			
		}
	public void send80(View v){
		 // The first four edit fields are sent as raw text, without any checks.
		 validator.Sendask(ed1.getText().toString(), 
				 		   ed2.getText().toString(), 
				 		   ed3.getText().toString(), 
				 		   ed4.getText().toString());
	}
	public void sendB0(View v){

		 validator.Sendoped(ed1.getText().toString(), 
				 			ed2.getText().toString(), 
				 			ed3.getText().toString(), 
				 			ed4.getText().toString(), 
				 			ed5.getText().toString(), 
				 			ed6.getText().toString());
	}
	

	public void send92(View v){
		
		// Each call takes a fresh timestamp and the latest GPS fields, so a manual report matches
		// what the timer sends.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		 validator.Sendgps(ed1.getText().toString(), 
				 		   ed2.getText().toString(),
				 		   ed3.getText().toString(),
				 		   ed4.getText().toString(),
				 		   String.valueOf(gpsno),
				 		   gpsstaytus, 
				 		   Lat,
				 		   Long,
				 		   bearing,
				 		   speed,
				 		   sdFormat.format(d));
	}
	
	public void sendC0(View v){
		
		 validator.Sendid(ed8.getText().toString(), 
				 		  ed9.getText().toString(),
				 		  ed10.getText().toString(),
				 		  ed11.getText().toString(),
				 		  ed12.getText().toString());
		 
	}

	/**
	 * Counts the reports sent by the current timer; settimer resets it and only MyDetectTask
	 * raises it.
	 */
	private int TIME_OUT = 0;
	private void TIME_RESEAT() {
		TIME_OUT = 0;
	}
	/**
	 * Can be called when no timer exists; setting timer to null lets settimer build a new one and
	 * makes repeated calls do nothing.
	 */
	public void stop(){
		Log.d("tester", "fep stop " );
		if(timer!=null){
			timer.purge();
			timer.cancel();// 退出計時器		
			timer = null;
		}
	}
	public void settimer(int Interval){
		stop();
		// The true flag makes the timer thread a daemon, so that thread alone does not keep the
		// process alive.
		timer = new Timer(true);
		TIME_RESEAT();
		// The first run is immediate and later runs follow every Interval seconds; for example, an
		// interval of 5 gives runs at 0, 5000 and 10000 ms.
		timer.schedule(new MyDetectTask(), 0L, Interval*1000);
	}
	private class MyDetectTask extends TimerTask {
		
		@Override
		public void run() {
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			// Sends the same report as send92, with values read at the moment the task runs.
			validator.Sendgps(ed1.getText().toString(), 
					   ed2.getText().toString(),
					   ed3.getText().toString(),
					   ed4.getText().toString(),
					   String.valueOf(gpsno),
					   gpsstaytus, 
					   Lat,
					   Long,
					   bearing,
					   speed,
					   sdFormat.format(d));

			TIME_OUT++;
			// With times 3, TIME_OUT becomes 1, 2 and then 3, so stop runs right after the third
			// report; with times 0 this check never fires.
			if((times!=0)&&(TIME_OUT==times)){
				stop();
			}
		}//run
	}//TimerTask
}

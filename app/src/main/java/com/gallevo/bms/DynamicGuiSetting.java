/*
 * Builds a horizontal strip laid over an activity's content, holding five driver-assist icons, a
 * spacer, a tire-pressure icon and an optional clock, and refreshes them every 500 ms from state
 * kept in the GlobalVariable application object. initGui must run first: it inflates the layout,
 * creates the media players and views, and schedules runGUI on hGUI. runGUI reposts itself on each
 * tick until hGUI's queue is emptied by stopRunGui or by a tap on the tire-pressure icon. Each
 * tick updates the clock when isOnDVR is set and the assist icons when OpenFCWS is set, and every
 * fifth tick it checks the tires. The clock view is added through a queued handleMessageSub
 * message rather than directly.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;

public class DynamicGuiSetting { 
	//全域變數
    private GlobalVariable globalVariable;
    
    //Handler
	private Handler hGUI = new Handler();	 
	private LinearLayout layout;
	/**
	 * Built in initGui, so neither handleMessageSub nor runGUI may run before initGui.
	 */
	private SimpleDateFormat sdf1;
	private ImageView imgtpms;
	private ImageView imgfcws1,imgfcws2,imgfcws3,imgfcws4,imgfcws5;
    private ImageView imgspace, imgspace1;
    private TextView TimeView;
    private Timer timer;
    private Date dt1,dtFCWS;
    /**
     * Created in initGui and released in stopRunGui; after release they need a new initGui.
     */
    private MediaPlayer mp1,mp2,mp3,mp4,mp5; // 警示音樂 
    /**
     * Last formatted clock text in hours and minutes, for example "14:05".
     */
    public String ShowTime="";
    private int  ToZERO=0;
    

    
    
    /**
     * Only the "init" message does anything, and its Value is ignored: it stamps the current time,
     * styles TimeView as 30sp bold white text, centred on near-black, and appends it as a 95 by 50
     * pixel child, so it lands after every view initGui has already added.
     */
    private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = msg.getData().getString("Msg");
			String strValue = msg.getData().getString("Value");
						
			if (strMsg == "init"){				 
				dt1 = new Date();		
				ShowTime=sdf1.format(dt1.getTime());       			       
				TimeView.setText(ShowTime); 
				TimeView.setTextSize(30);
				TimeView.setBackgroundColor(Color.argb(255, 1, 1, 1));		
				TimeView.setTypeface(TimeView.getTypeface(), Typeface.BOLD);
				TimeView.setTextColor(Color.WHITE);
	        	TimeView.setGravity(Gravity.CENTER);
				layout.addView(TimeView, new ViewGroup.LayoutParams(95,50));	
			}			
		}
	};
	
	/*****************************************************************************************************************************************
	 * 
	 * 啟動
	 * 
	 *****************************************************************************************************************************************/
	public void initGui(Activity activity){		
		// Requires the application's Application class to be GlobalVariable, or this cast throws
		// ClassCastException.
		globalVariable = (GlobalVariable) activity.getApplicationContext();	
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.dynamic_gui,null);
		// addContentView adds the strip over the content the activity already shows, filling the
		// window, instead of replacing it.
		activity.getWindow().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		//建立Horizontal 
		layout.setOrientation(LinearLayout.HORIZONTAL);	
		//宣告音效
		mp1 = MediaPlayer.create(activity, R.raw.fcwsdistance);
		mp2 = MediaPlayer.create(activity, R.raw.fcwsshift);
		mp3 = MediaPlayer.create(activity, R.raw.fcwspeople);
		mp4 = MediaPlayer.create(activity, R.raw.fcwstamper);
		mp5 = MediaPlayer.create(activity, R.raw.fcwsson);
		//時鐘
		sdf1 = new SimpleDateFormat("HH:mm");		
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		 //FCWS		
		 imgfcws1 = new ImageView(activity);
	     imgfcws1.setBackgroundResource(R.drawable.clearicon);
	     layout.addView(imgfcws1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	     
	     imgfcws2 = new ImageView(activity);
	     imgfcws2.setBackgroundResource(R.drawable.clearicon);
	     layout.addView(imgfcws2,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	     
	     imgfcws3 = new ImageView(activity);
	     imgfcws3.setBackgroundResource(R.drawable.clearicon);
	     layout.addView(imgfcws3,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));	     
	     
	     imgfcws4 = new ImageView(activity);
	     imgfcws4.setBackgroundResource(R.drawable.clearicon);
	     layout.addView(imgfcws4,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));	     
	     
	     imgfcws5 = new ImageView(activity);
	     imgfcws5.setBackgroundResource(R.drawable.clearicon);
	     layout.addView(imgfcws5,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));	     
	     	  
		 //space
		 imgspace = new ImageView(activity);
		 layout.addView(imgspace,new ViewGroup.LayoutParams(390,ViewGroup.LayoutParams.WRAP_CONTENT));
		 
		 //TPMS
		 imgtpms = new ImageView(activity);
		 imgtpms.setBackgroundResource(R.drawable.clearicon);
		 layout.addView(imgtpms,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));	
		 // Tapping the tire icon cancels the refresh loop and empties the strip, but it does not
		 // release the media players as stopRunGui does.
		 imgtpms.setOnClickListener(new View.OnClickListener()  //跳到TPMS主頁面
		 {		     
			 public void onClick(View v) {
				 hGUI.removeCallbacksAndMessages(null);//處理 runGUI	
				 layout.removeAllViews(); //關閉動態層				
				 if (GlobalVariable.globalTpmsIconWorning==0){					 
					 boolean openTpms = globalVariable.OpenTPMS;
				 }else if (GlobalVariable.globalTpmsIconWorning==1){
					 boolean openTpms = globalVariable.OpenTPMS;
				 }
				 
			 }}
	         );
		 
		 //投放時鐘
		 TimeView=new TextView(activity);
		 
		 //Space1		 
		 if (globalVariable.isOnDVR==true){		
			 imgspace1 = new ImageView(activity);
			 layout.addView(imgspace1,new ViewGroup.LayoutParams(5,ViewGroup.LayoutParams.WRAP_CONTENT));
			 // The message is queued, so TimeView is added after initGui returns, before or around
			 // runGUI's first tick.
			 SendMsg("init","ok");
		 }
		 //啟動建立好的Gui更新Thread  
	     hGUI.postDelayed(runGUI,500);
			
	}
	
	private void SendMsg(String Msg,String Value){
		Bundle countBundle = new Bundle();
		countBundle.putString("Msg", Msg);
		countBundle.putString("Value", Value);
		Message msg = new Message();
		msg.setData(countBundle);
		handleMessageSub.sendMessage(msg);	
	}
	
	/*****************************************************************************************************************************************
	 * 
	 * 相關function
	 * 
	 ****************************************************************************************************************************************/
	//停止此Thread
	public void stopRunGui(){		
		imgtpms.setImageResource(R.drawable.clearicon);
		imgfcws1.setImageResource(R.drawable.clearicon);
		imgfcws2.setImageResource(R.drawable.clearicon);
		imgfcws3.setImageResource(R.drawable.clearicon);
		imgfcws4.setImageResource(R.drawable.clearicon);
		imgfcws5.setImageResource(R.drawable.clearicon);
		layout.removeAllViews(); //關閉動態層
		hGUI.removeCallbacksAndMessages(null);//處理 runGUI	
        if( mp1 != null ) {  mp1.release(); }
        if( mp2 != null ) {  mp2.release(); }
        if( mp3 != null ) {  mp3.release(); }
        if( mp4 != null ) {  mp4.release(); }
        if( mp5 != null ) {  mp5.release(); }
	}
			
	//更新TPMS圖示
	private int imgTpmsUpdateTime = 0; //5*500= 2500
	/**
	 * Reposts itself at the end of each pass, so it keeps running until hGUI's queue is cleared.
	 */
	private Runnable runGUI = new Runnable(){
		public void run(){			
			//更新DVR時間
			if (globalVariable.isOnDVR==true){				
				dt1 = new Date();		
				ShowTime=sdf1.format(dt1.getTime());
				TimeView.setText(ShowTime);     
				
			}
			//FCWS
		    if (globalVariable.OpenFCWS==true)
		    	FcwsGuiUpdate();

		    //TPMS			    
		    imgTpmsUpdateTime++;
		    if (imgTpmsUpdateTime==5){ //每2.5秒更新一次
				 if (globalVariable.OpenTPMS==true)
					 JudgeTpms();
				 imgTpmsUpdateTime = 0;
			}
			//重送500毫秒給Thread
			hGUI.postDelayed(this, 500);	
		}
	};	 
	
	// TPMS
	public void JudgeTpms() {		  
		  if (globalVariable.OpenTPMS==true ) {								 
				   for(int i=0;i<6;i++){								
					   if (globalVariable.TPMSMode.equals("1")) {								
						   if (globalVariable.clsTPMS.aTpmsID[i].isEmpty() ||
							   globalVariable.clsTPMS.aBatteryVoltage[i]<2.7f ||		
							   globalVariable.clsTPMS.aPressure[i]< globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || 
							   globalVariable.clsTPMS.aPressure[i]> globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max ||
							   globalVariable.clsTPMS.aTempature[i] >85) {
							   imgtpms.setImageResource(R.drawable.tpmswarning);
							   globalVariable.Tone_TPMS();	
							   break;
						   } else {
								imgtpms.setImageResource(R.drawable.clearicon);
							}				

					   } else {
						    if (globalVariable.clsTPMS.aTpmsID[i].isEmpty() ||
								   globalVariable.clsTPMS.aPressure[i]< globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min || 
								   globalVariable.clsTPMS.aPressure[i]> globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max || 
								   globalVariable.clsTPMS.aTempature[i] >85) {
							   imgtpms.setImageResource(R.drawable.tpmswarning);
							   globalVariable.Tone_TPMS();
							   break;
						    } else {
								imgtpms.setImageResource(R.drawable.clearicon);
						    }								
					   }						
				   }
				   // This flag depends only on whether all six sensor IDs are present, not on the
				   // range checks above.
				   if (
					  !globalVariable.clsTPMS.aTpmsID[0].isEmpty() &&
					  !globalVariable.clsTPMS.aTpmsID[1].isEmpty() && 
					  !globalVariable.clsTPMS.aTpmsID[2].isEmpty() && 
					  !globalVariable.clsTPMS.aTpmsID[3].isEmpty() && 
					  !globalVariable.clsTPMS.aTpmsID[4].isEmpty() && 
					  !globalVariable.clsTPMS.aTpmsID[5].isEmpty()) 
				   {
					   GlobalVariable.globalTpmsIconWorning = 0;								   
				   } else {
					   GlobalVariable.globalTpmsIconWorning = 1;						
				   }													    					
		} 				      
    }
	
	/**
	 * Stores the flag in a static field that the whole application shares.
	 */
	public void setTpmsFlag(int flag){
	    GlobalVariable.globalGoToTpmsFlag=flag;	  
	    
	 }	
	// FCWS
	public void FcwsGuiUpdate(){ 
		boolean    f_headwayValid= globalVariable.clsFcws.fcwsMember.headwayValid;   //前車距
		double f_headwayMeasurement= globalVariable.clsFcws.fcwsMember.headwayMeasurement;   //前車距
		// The 1.2f float widens to about 1.2000000477, so a measured 1.2 still warns; 0.8 warns,
		// 1.5 with a valid reading shows green, and any invalid reading clears the icon.
		if (f_headwayMeasurement < 1.2f && f_headwayMeasurement > 0 && f_headwayValid) {
			globalVariable.clsFcws.WriteFcwsToWeb(); 
			imgfcws1.setImageResource(R.drawable.fcwshmfail);     //前車距
			globalVariable.Tone(); 
		}else if (f_headwayValid){	
			imgfcws1.setImageResource(R.drawable.fcwsgreen);			
		}else{
			imgfcws1.setImageResource(R.drawable.clearicon);

		}
		if (globalVariable.clsFcws.fcwsMember.FCWOn){
			globalVariable.clsFcws.WriteFcwsToWeb();
			imgfcws2.setImageResource(R.drawable.fcwson);   //碰撞預防
			globalVariable.Tone();
		}else{
			imgfcws2.setImageResource(R.drawable.clearicon);				        	
		}
		boolean  f_dz=globalVariable.clsFcws.fcwsMember.pedsInDZ;
		boolean  f_fcw=globalVariable.clsFcws.fcwsMember.pedsFCW;
		// A pedestrian collision warning takes precedence; a pedestrian in the danger zone shows
		// an icon only, with no tone or web write.
		if (f_fcw){
			globalVariable.clsFcws.WriteFcwsToWeb();
			imgfcws3.setImageResource(R.drawable.fcwsmanworring);  //行人警世提醒
			globalVariable.Tone();
		}else if (f_dz){
			imgfcws3.setImageResource(R.drawable.fcwsmandangerance);
		}else{
			imgfcws3.setImageResource(R.drawable.clearicon);				        	
		}	
		if (globalVariable.clsFcws.fcwsMember.ldwLeftOn || globalVariable.clsFcws.fcwsMember.ldwRightOn){						        		
			globalVariable.clsFcws.WriteFcwsToWeb();
			imgfcws4.setImageResource(R.drawable.fcwsleftritht);   //車道偏移警告
			globalVariable.Tone();
		}else{			  
			imgfcws4.setImageResource(R.drawable.clearicon); 			
		}
		
		
		boolean  f_system=globalVariable.clsFcws.fcwsMember.maintenance; 
		boolean  f_Tamper=globalVariable.clsFcws.fcwsMember.TamperAlert;
		boolean  f_fail=globalVariable.clsFcws.fcwsMember.FailSafe;
		// Priority is maintenance, then tamper, then fail-safe; maintenance sounds a tone without
		// a web write, and fail-safe shows only its icon.
		if (f_system){						        	 
			imgfcws5.setImageResource(R.drawable.fcwssystem);
			globalVariable.Tone();	
		} else if (f_Tamper){					        			
			globalVariable.clsFcws.WriteFcwsToWeb();
			imgfcws5.setImageResource(R.drawable.fcwstamperalert);   
			globalVariable.Tone();
		} else if (f_fail) {
			imgfcws5.setImageResource(R.drawable.fcwsfailsafe);
		}else {
			imgfcws5.setImageResource(R.drawable.clearicon);				        	
		}	
		
	}  
	
	
}

package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Full-screen activity that builds spinner adapters from the brand lists held in the application
 * object, and starts background threads while it is in the foreground.
 */
public class CheckDeviceActivity extends Activity {

	private GlobalVariable globalVariable; 
	/**
	 * Each adapter is created only in onCreate, and only when the matching HaveBrand flag is set;
	 * otherwise it stays null, so any code that reads it must check for null first.
	 */
	private ArrayAdapter adTPMS;
	private ArrayAdapter adFCWS;
	private ArrayAdapter adDVR;
	private ArrayAdapter adOBD;
	private ArrayAdapter adRED;
	private ArrayAdapter adMDT;
	/**
	 * Numbered slots 1 to 24 each pair with DeviceHaveBrandN and DeviceBrandN in the application
	 * object.
	 */
	private ArrayAdapter adDevice1;
	private ArrayAdapter adDevice2;
	private ArrayAdapter adDevice3;
	private ArrayAdapter adDevice4;
	private ArrayAdapter adDevice5;
	private ArrayAdapter adDevice6;
	private ArrayAdapter adDevice7;
	private ArrayAdapter adDevice8;
	private ArrayAdapter adDevice9;
	private ArrayAdapter adDevice10;
	private ArrayAdapter adDevice11;
	private ArrayAdapter adDevice12;
	private ArrayAdapter adDevice13;
	private ArrayAdapter adDevice14;
	private ArrayAdapter adDevice15;
	private ArrayAdapter adDevice16;
	private ArrayAdapter adDevice17;
	private ArrayAdapter adDevice18;
	private ArrayAdapter adDevice19;
	private ArrayAdapter adDevice20;
	private ArrayAdapter adDevice21;
	private ArrayAdapter adDevice22;
	private ArrayAdapter adDevice23;
	private ArrayAdapter adDevice24;
	private Thread mThread_SetRTS;
	/**
	 * onPause clears all three flags; onResume sets only isRunning back to true.
	 */
	private boolean isRunning=false,isRunning_StationBroadcast=false,isRunning_StationLED=false;
	private MediaPlayer mp1 = null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key-down is consumed, so the default key-down handling never runs; the actions
		// below happen on key release only.
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true keeps the volume keys away from the default handler, so only SubVolume
		// and AddVolume act on them.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			SubVolume();
			
			return true; 
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AddVolume();
			
			return true; 
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// Each release of this key starts a new thread, and the field keeps only the latest
			// one; nothing here waits for or stops an earlier run.
			mThread_SetRTS = new Thread(runSetRTS);
			mThread_SetRTS.start();
			
			return true; 
		}
		else
		{
			// Keys not handled above go to the default key-up handling, but their key-down was
			// already consumed.
			return super.onKeyUp(keyCode, event);
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window settings must come before setContentView, because requestWindowFeature
		// throws once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		// 全螢幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);				// 移除標題列
		setContentView(R.layout.activity_check_device);
		
		// This cast only works when the manifest declares GlobalVariable as the application class;
		// otherwise it throws ClassCastException.
		globalVariable = (GlobalVariable) getApplicationContext();
		
		// The brand lists are read once, here. Changes made to them later do not reach adapters
		// that already exist.
		if(globalVariable.TPMSHaveBrand)
		{
			adTPMS = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.TPMSBrand);
			adTPMS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.FCWSHaveBrand)
		{
			adFCWS = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.FCWSBrand);
			adFCWS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.DVRHaveBrand)
		{
			adDVR = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DVRBrand);
			adDVR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.OBDHaveBrand)
		{
			adOBD = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.OBDBrand);
			adOBD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.REDHaveBrand)
		{
			adRED = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.REDBrand);
			adRED.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.MDTHaveBrand)
		{
			adMDT = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.MDTBrand);
			adMDT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		if(globalVariable.DeviceHaveBrand1)
		{
			adDevice1 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand1);
	        adDevice1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand2)
		{
			adDevice2 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand2);
	        adDevice2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand3)
		{
			adDevice3 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand3);
	        adDevice3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand4)
		{
			adDevice4 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand4);
	        adDevice4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand5)
		{
			adDevice5 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand5);
	        adDevice5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand6)
		{
			adDevice6 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand6);
	        adDevice6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand7)
		{
			adDevice7 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand7);
	        adDevice7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand8)
		{
			adDevice8 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand8);
	        adDevice8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand9)
		{
			adDevice9 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand9);
	        adDevice9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand10)
		{
			adDevice10 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand10);
	        adDevice10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand11)
		{
			adDevice11 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand11);
	        adDevice11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand12)
		{
			adDevice12 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand12);
	        adDevice12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand13)
		{
			adDevice13 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand13);
	        adDevice13.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand14)
		{
			adDevice14 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand14);
	        adDevice14.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand15)
		{
			adDevice15 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand15);
	        adDevice15.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand16)
		{
			adDevice16 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand16);
	        adDevice16.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand17)
		{
			adDevice17 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand17);
	        adDevice17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand18)
		{
			adDevice18 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand18);
	        adDevice18.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand19)
		{
			adDevice19 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand19);
	        adDevice19.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand20)
		{
			adDevice20 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand20);
	        adDevice20.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand21)
		{
			adDevice21 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand21);
	        adDevice21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand22)
		{
			adDevice22 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand22);
	        adDevice22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand23)
		{
			adDevice23 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand23);
	        adDevice23.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        if(globalVariable.DeviceHaveBrand24)
		{
			adDevice24 = new ArrayAdapter<String>(CheckDeviceActivity.this,android.R.layout.simple_spinner_item, globalVariable.DeviceBrand24);
	        adDevice24.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
        
        // MediaPlayer.create returns null when the player cannot be prepared, which is why onPause
        // checks mp1 before releasing it.
        mp1 = MediaPlayer.create(CheckDeviceActivity.this, R.raw.test);
		
        SetBtn();
		
		// 設定相關項目物件
        SendMsg("SetItem","ok");
        SendMsg("SetItem1","ok");
        SendMsg("SetItem2","ok");
        
        // 執行HideButton，設定相關按鈕隱藏
        SendMsg("HideButton","ok");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ImageView imgConnect = (ImageView) findViewById(R.id.CD_imgConnect);
		// The check includes 5: a value of 5 shows the connecting image, and 6 or more shows the
		// no_connecting image.
		if(globalVariable.isConnecting<=5){
			imgConnect.setImageResource(R.drawable.connecting);
		}else{
			imgConnect.setImageResource(R.drawable.no_connecting);
		}
        
        SendMsg("SetVolume","ok");
        
        TextView txtBusNo = (TextView) findViewById(R.id.CD_txtBusNo);
        // Reads through clsConfig and cfgEMMC with no null check, so both must already be set by
        // the time the activity resumes.
        txtBusNo.setText(globalVariable.clsConfig.cfgEMMC.strBusNo);
        
        // The flag is set before the thread starts. onPause clears it, and every resume starts a
        // new timer thread.
        isRunning=true;
        Thread mThread = new Thread(runTimer);
        mThread.start();
        
        // The barcode thread starts only when OpenBarcode is set, and it is started again on every
        // resume.
        if(globalVariable.OpenBarcode){
        	Thread mThread_Barcode=new Thread(runBarcode);
        	mThread_Barcode.start();
        }
        // This is a static field, so it is shared across the whole process and is set again on
        // every resume.
        GlobalVariable.globalGoToTpmsFlag=8;
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mp1!=null)
		{
			// The player is released here, but it is created only in onCreate.
			mp1.release();
		}
		// The threads are not interrupted or joined here; clearing these flags is the only signal
		// this class sends them.
		if(isRunning){
			isRunning=false;
		}
		
		if(isRunning_StationBroadcast){
			isRunning_StationBroadcast=false;
		}
		
		if(isRunning_StationLED){
			isRunning_StationLED=false;
		}
	}
	
}

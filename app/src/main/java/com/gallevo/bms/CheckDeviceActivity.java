package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ArrayAdapter;

public class CheckDeviceActivity extends Activity {
	private boolean isRunning=false;
	private boolean isRunning_StationBroadcast=false;
	private boolean isRunning_StationLED=false;
	
	private boolean isCanStationBroadcast=true;
	private boolean isCanStationLED=true;
	
	private Process sdVol;
	private boolean TPMSResult=false;
	private Thread mThread_SetRTS;
	private Thread mThread_SendDevice;
	private Thread mThread_SaveVol;
	private Thread mThread_SendStationBroadcast;
	private Thread mThread_CloseStationBroadcast;
	private Thread mThread_SendStationLED;
	private Thread mThread_CloseStationLED;
	private GlobalVariable globalVariable;
	private ArrayAdapter adMDT;
	private ArrayAdapter adFCWS;
	private ArrayAdapter adRED;
	private ArrayAdapter adTPMS;
	private ArrayAdapter adOBD;
	private ArrayAdapter adDVR;
	private ArrayAdapter adDevice1,adDevice2,adDevice3,adDevice4,adDevice5,adDevice6,adDevice7,adDevice8,adDevice9,adDevice10,adDevice11,adDevice12,adDevice13,adDevice14,adDevice15,adDevice16,adDevice17,adDevice18,adDevice19,adDevice20,adDevice21,adDevice22,adDevice23,adDevice24;
	private String empID="";
	private String empID1="";
	private String empName="";
	private int iDevice=0;
	private int iDevice1=0;
	private int iDevice2=0;
	private int iSend=0;
	private int iItemPage=1;  //設備清單頁面
	private boolean isCanCheck=false;
	private boolean SendErr=false;
	
	private MediaPlayer mp1=null;

	// Raises RTS on pin 8 for three seconds (OS version 1.23 and later)
	private Runnable runSetRTS = new Runnable(){
		public void run() {	
			// Below OS version 1.23 the pin is never touched and the runnable returns at once.
			if(globalVariable.fOSVer>=1.23){
				globalVariable.mSerialPort.SetRTS(8,1);  //引腳編號
				// The thread running this stays blocked for the full three seconds between the two
				// pin writes.
				globalVariable.Sleep(3000);
				globalVariable.mSerialPort.SetRTS(8,0);  //引腳編號	
			}
		}
	};
	
	/**
	 * Takes about 400 ms in all. The LED running flag is cleared after 300 ms, LED sends are
	 * allowed again 100 ms later, and only then is "SetColorYellow1" sent.
	 */
	private Runnable runCloseStationLED = new Runnable(){
		public void run() {	
			globalVariable.Sleep(300);
			if(isRunning_StationLED==true)
				isRunning_StationLED=false;
			globalVariable.Sleep(100);
			if(isCanStationLED==false)
				isCanStationLED=true;
			SendMsg("SetColorYellow1","ok");
			
		}
	};

}

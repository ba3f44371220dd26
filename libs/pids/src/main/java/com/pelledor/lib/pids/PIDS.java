/*
 * Routes outgoing text to one of several display encoders chosen by the device code, and owns the
 * serial port they all write to. The constructor builds a receive Handler and the static
 * SerialPortControl, then starts a thread that drains listOfFoxtron for device 8. Because mSPC is
 * static, write() and every encoder share the port made by the most recent PIDS. seldev closes
 * that port, so openPort must follow a device change.
 */
package com.pelledor.lib.pids;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PIDS {
	public byte[] totaldata = new byte[6];
	public int totalcount = 0;
	public  boolean cmdflag = false, filecreat = false ;
	/**
	 * Static, so a new PIDS replaces it for every instance, and write() depends on it being set.
	 */
	private static SerialPortControl mSPC = null;
	private static Handler uartDataRecvHandler = null;
	private int trycount=0;
	luckyyu chunkSender = new luckyyu();
	sunshine sunshine = new sunshine();
	creaton creaton = new creaton();
	apts apts = new apts();
	instant instant = new instant();
	optotech optotech = new optotech();
	foxtron foxtron= new foxtron();
	/**
	 * Codes 0 to 8 each pick an encoder in send; any other value sends nothing.
	 */
	public int device;
	public String readcmd;

	/**
	 * FIFO of device-8 payloads: send appends to the tail and SendFoxtronTimerThread removes from
	 * the head.
	 */
	public List<ClassSendData> listOfFoxtron = new ArrayList<ClassSendData>(); // 待傳送資料
	public boolean isRunning_Foxtron = false;

	public PIDS(Context context){
		// Must run first, because it creates the mSPC that openPort and write use.
		createRxHandler(context);
		listOfFoxtron.clear();
		if(!isRunning_Foxtron){
			isRunning_Foxtron = true;
		}
		Thread mThread_SendFoxtronTimer = new SendFoxtronTimerThread();
		mThread_SendFoxtronTimer.start();
	}

	public static void write(byte[] data)
	{
		mSPC.write(data);
	}


	//=== Log===//

	static String log = Environment.getExternalStorageDirectory()+ "/pids/";
	public static boolean isSDCardPresent() {
		// 判斷sd card 是否存在
		Log.d("tester", Environment.getExternalStorageState());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))

			return true;
		return false;
	}




	public  static String Divider 	= "==============";

	public void closePort() {
		try {
			if (mSPC != null) {
				mSPC.closePort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses 19200 baud for devices 5 and 7, 115200 for 8 and 9600 otherwise, with 8 data bits, 1
	 * stop bit and no parity. A non-null open result starts reading and returns true; otherwise,
	 * and also when mSPC is null, it returns false.
	 */
	public boolean openPort(String com) {
		Log.d("PIDS", "open port: "+com+" device: "+device);
		if(mSPC != null) {
			if (device == 5 || device == 7) {
				if(mSPC.openPort(com, 19200, 8, 1, "None")!=null){
					mSPC.read();
					return true;
				}
			} else if(device == 8) {
				if(mSPC.openPort(com, 115200, 8, 1, "None")!=null){
					mSPC.read();
					return true;
				}
			} else {
				if(mSPC.openPort(com, 9600, 8, 1, "None")!=null){
					mSPC.read();
					return true;
				}
			}
		}
		return false;
	}

	private void createRxHandler(Context context) {
		uartDataRecvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 257:
						byte[] rxdata = (byte[]) msg.obj;
						int dataLen = msg.arg1;
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		if (uartDataRecvHandler != null) {
			mSPC = new SerialPortControl(context, uartDataRecvHandler);
		}
	}

	// Collects a frame starting at 0x01; returns the next write position
	public int dataReceive(byte[] rxdata, int dataLen, int postion) {
		// Once totalcount plus the new length reaches 21, the partial frame is dropped and writing
		// restarts at index 0.
		if (totalcount + dataLen >=21) {
			Arrays.fill(totaldata, (byte) 0);
			postion = 0;
		}
		for (int n = 0; n < dataLen; n++){
			if (rxdata[n] == 1) {
				// frame start: restart the buffer
				postion = 0;
				Arrays.fill(totaldata, (byte) 0);
				totaldata[postion] = rxdata[n];
				postion++;
				n++;
			}
			if (totaldata[0] == 1) {
				// Worked case: rxdata {05,01,41,02} with postion 0 drops 05, restarts on 01,
				// stores 41, then stores 02, sets cmdflag and returns 3; any bytes after the end
				// byte in the chunk are ignored.
				if (n + 1 <= dataLen && rxdata[n] == 2) {
					// frame end
					totaldata[postion] = rxdata[n];
					postion++;
					cmdflag = true;
					return postion;
				}
				totaldata[postion] = rxdata[n];
				postion++;
			}
		}
		return postion;
	}


	// XOR checksum check, returns true when it passes
	private boolean checkdata(byte[] data) {
		byte cal = 0;
		boolean ck_pass = false;

		// Frames whose bytes 1 and 2 are both 0x35 pass unchecked. Otherwise the last byte must
		// equal the XOR of all earlier bytes, e.g. {01,41,40} passes since 01^41 = 40.
		if (data[1] == 0x35 && data[2] == 0x35) ck_pass = true;
		else {
			for(int i=0; i<data.length-1; i++) {
				cal = (byte) (cal ^ data[i]);
			}

			Log.d("ck", cal + "/" + data[data.length - 1]);
			if (cal == data[data.length - 1]) ck_pass = true;
		}

		return ck_pass;
	}
	final private static char[] hexArray = "0123456789ABCDEF".toCharArray();



	/**
	 * Renders len bytes from sindex as uppercase hex pairs joined by commas, e.g. {0x01,0xAB}
	 * gives "01,AB". len must be at least 1, because the last pair is read at hexChars.length-2.
	 */
	public String bytesHex( byte[] bytes,int sindex,int len)

	{
		char[] hexChars = new char[len * 2];
		for ( int j = 0; j < len; j++ )
		{
			int v = bytes[ j+sindex ] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String test="";
		for(int i=0;i+2<hexChars.length;i=i+2){
			test+=new String(hexChars,i,2)+",";
		}
		test+=new String(hexChars,hexChars.length-2,2);
		return test;
	}

	/**
	 * Stores the new code and closes the port even when the code is unchanged.
	 */
	public void seldev(int dev) {
		int temp = 0;
		temp = device;
		if (temp != dev) {
			device = dev;
		}
		closePort();
		Log.d("PIDS", "seldev: "+device);
	}

	public void SendData8(String sendata) {
		chunkSender.SendData8(sendata);
	}

	public void send(String sendata) {
		if (device == 0) {
			apts.SendData(sendata);
		} else if (device == 1) {
			chunkSender.datapro(sendata);
		} else if (device == 2) {
			chunkSender.SendData8(sendata);
		}  //sunshine

		else if (device == 3) {
            sunshine.SendData("03", sendata);
        } //creaton
		else if (device == 4) {
			creaton.SendspData("51");
			creaton.SendData(sendata);
		} else if (device == 5) {
			instant.Send(sendata);
		} else if (device == 6) {
			optotech.SendData(sendata, "0B", "00", "0B");
		} else if(device == 7) {
			instant.Send2(sendata);
		} else if(device == 8) {
			ClassSendData clsSD = new ClassSendData();
			clsSD.data = sendata;
			// Only queued here; the timer thread writes it once foxtron is idle.
			listOfFoxtron.add(clsSD);
		}

    }


	/**
	 * Devices 1 and 2 use the chunk sender, device 3 uses sunshine, and every other device uses creaton.
	 */
	public void sendstop(String iddata) {
		if (device == 1 || device == 2) {
			chunkSender.SendspData("50");
		} else if (device == 3) {
			sunshine.SendspData(iddata,"1F");

		} else {
			creaton.SendspData("50");
		}

	}

	public void senddel() {
		if (device == 1 || device == 2) {
			chunkSender.SendspData("51");
		} else if (device == 3) {
			sunshine.SendspData("03","01");
		} else {
			creaton.SendspData("51");
		}

	}

	public void loop(String mode,String p) {
            // Ignores the device code and always writes through optotech, passing mode and p as
            // the second and third arguments.
            optotech.SendData("歡迎搭乘範例客運...123asd",mode,p,"0B");

    }


	private class sendThread extends Thread{
		@Override
		public void run() {
			super.run();

			// Runs 256 rounds ten seconds apart, passing i in hex as the mode (i = 10 gives "a");
			// any exception, including interruption, ends the loop.
			for (int i = 0; i < 0x100; i++) {
				try{
					Log.d("tester", "i " + i);
					optotech.SendData("歡迎搭乘範例客運...asgag/*-+.!@#$%^&*(56789", Integer.toString(i, 16), "01", "05");
					Thread.sleep(10000);
				}
				catch (Exception ex){
					ex.printStackTrace();
					break;
				}
			}
		}
	}

	private class SendFoxtronTimerThread extends Thread {
		@Override
		public void run() {
			super.run();
			while(isRunning_Foxtron){
				if(listOfFoxtron.size()>0) {
					// Both flags must be true, so a payload waits until the previous chunked write
					// has finished; the check repeats every 100 ms while isRunning_Foxtron holds.
					if(foxtron.isSendFinish && foxtron.isSendDataThreadFinish) {
						foxtron.send(listOfFoxtron.get(0).data);
						listOfFoxtron.remove(0);
					}
				}
				try{
					Thread.sleep(100);
				}catch (Exception ex){}
			}
		}
	}
}

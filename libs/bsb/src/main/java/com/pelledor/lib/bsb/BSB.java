/*
 * Receives serial frames and passes the ones that qualify to the owning context. The constructor
 * builds a Handler that logs each message with what 257 as hex and, when savefile is set, appends
 * it with a timestamp to a daily text file in the external-storage BSB folder. When deviceflag is
 * 0 and trans1 decodes the frame, it is forwarded through bsbcallback if the decoded code and
 * status match. setdevice must be called before openPort, because deviceflag picks openPort's
 * result and savefile gates all file writing. The handler and the port object are static, so a
 * later BSB replaces both.
 */
package com.pelledor.lib.bsb;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BSB {
	public BSB(Context c ) {
		createRxHandler(c);
		// createRxHandler must run first so that the static handler passed here is already set.
		bsbreceiver.setHandler(uartDataRecvHandler);
		myBroadcastBsbreceiver = new bsbreceiver();
		c.registerReceiver(myBroadcastBsbreceiver, new IntentFilter("sendbsb"));
		// The context must implement bsbcallback, or this cast throws ClassCastException after the
		// receiver has already been registered.
		callback= ((bsbcallback) c);

	}


	private static SerialPortControl mSPC = null;
	private static Handler uartDataRecvHandler = null;
	public static String Divider="==============";
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Folder for the daily log files, named yyyy-MM-dd.txt.
	 */
	String log=Environment.getExternalStorageDirectory()+"/BSB/";
	public boolean filecreat=false;
	public boolean savefile=false;
	/**
	 * Counts folder-creation attempts. Both openPort and the handler add to it, and the handler
	 * stops trying once it reaches 20.
	 */
	private int trycount=0;
	bsbcallback callback;
	bsbreceiver myBroadcastBsbreceiver;
    /**
     * 0 is the only value for which openPort returns true and getBSB/getBSBstatus consult the
     * decoder.
     */
    int deviceflag=0;
	trans1 decoder=new trans1();

	private void createRxHandler(Context c) {
		uartDataRecvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {	
				switch (msg.what) {
				case 257:
					
					byte[] buf = (byte[]) msg.obj;
					 int size = msg.arg1;
					Log.d("applog","re "+bytesHex(buf,size));

					// Each record is the timestamp followed directly by the raw bytes, with no
					// separator or newline.
					if(filecreat){
						try
						{
							if(savefile)
							{
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();//取本機當前時間
								File picfile = new File(log,sdFormat1.format(date)+".txt");
								if (!picfile.exists()) {
									picfile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(picfile,true);
								fos.write(sdFormat.format(date).getBytes());
								fos.write(buf, 0, size);

								fos.close();
							}
						} catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					if(trycount<20  && isSDCardPresent()){
						trycount++;
						filecreat=true;

						try
						{
							File masterFolder = new File(log);
							if (!masterFolder.exists()) {
								masterFolder.mkdirs();
							}

						}
						catch(Exception e)
						{
							filecreat=false;
						}
						if(filecreat){
							try
							{
								if(savefile)
								{
									SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
									SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
									Date date = new Date();//取本機當前時間
									File picfile = new File(log,sdFormat1.format(date)+".txt");
									if (!picfile.exists()) {
										picfile.createNewFile();
									}
									FileOutputStream fos = new FileOutputStream(picfile,true);
									String txt=sdFormat.format(date)+Divider+"createRxReceive"+Divider;
									fos.write(txt.getBytes());
									fos.close();
								}
							} catch(Exception e)
							{
								e.printStackTrace();
							}
							try
							{
								if(savefile)
								{
									SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
									Date date = new Date();//取本機當前時間
									File picfile = new File(log,sdFormat1.format(date)+".txt");
									if (!picfile.exists()) {
										picfile.createNewFile();
									}
									FileOutputStream fos = new FileOutputStream(picfile,true);
									fos.write(sdFormat.format(date).getBytes());
									fos.write(buf, 0, size);

									fos.close();
								}
							} catch(Exception e)
							{
								e.printStackTrace();
							}



						}
					}
					if(deviceflag==0){
						if (decoder.datadecode(buf)) {
							if (getBSB().equals("81") || getBSB().equals("83") || getBSB().equals("84")) {
								// Integer.decode reads the status as hex, so 128..159 admits 0x80
								// to 0x9F; e.g. "85" (133) passes and "A0" (160) fails.
								if (( Integer.decode("0x"+getBSBstatus() ) > 127) && (Integer.decode("0x"+getBSBstatus()) < 160)) {
									// Passes buf as received, without size, so the callback sees
									// the array's full length.
									callback.bsbcallback((byte[]) buf);

								}
							}
						}
					}
					break;

				default:
					break;
				}
				mSPC.mesgflag=false;
				super.handleMessage(msg);
			}
		};
		if (uartDataRecvHandler != null) {
			mSPC = new SerialPortControl(c, uartDataRecvHandler);
		} 
	}
    public static boolean isSDCardPresent() {
		Log.d("applog", Environment.getExternalStorageState());
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * Gives uppercase pairs separated by single spaces with no trailing space; e.g. {0x0A,
	 * (byte)0xFF} with size 2 gives "0A FF". size must be at least 1, because with 0 the last
	 * substring starts at index -2 and throws.
	 */
	public static String bytesHex (byte[] bytes, int size){
		char[] hexChars = new char[size * 2];
		for (int j = 0; j<size; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j*2] = hexArray[v >>> 4];
			hexChars[j*2 + 1] = hexArray[v & 0x0F];
		}
		String massageHex="";
		for (int i = 0; i <hexChars.length-2; i=i+2) {
			String hex = new String(hexChars,i,2);
			massageHex=massageHex+hex+" ";
		}
		String hex = new String(hexChars, hexChars.length - 2, 2);
		massageHex=massageHex+hex;
		return  massageHex;
	}
	/**
	 * Static and goes through mSPC, so a BSB must have been constructed first.
	 */
	public  static void write(byte[] data){
		mSPC.write(data);
	}
	public void closePort() {
		    if(mSPC != null) {
		    	mSPC.closePort();
		    	if(filecreat){
		    		try
					{
		    			if(savefile)
		    			{
		    				SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		    				SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		    				Date date = new Date();//取本機當前時間
		    				File picfile = new File(log,sdFormat1.format(date)+".txt");
		    				if (!picfile.exists()) {
		    					picfile.createNewFile();
		    				}
		    				FileOutputStream fos = new FileOutputStream(picfile,true);
		    				String txt = sdFormat.format(date)+Divider+"close port"+Divider+"\n";
		    				fos.write(txt.getBytes());
		    				fos.close();
		    			}
					} catch(Exception e)
					{
						e.printStackTrace();
					}
		    	}
		    }

    }
public void setdevice(int device,boolean issave){
	Log.d("applog","bsb Device "+device);
		deviceflag=device;
		savefile = issave;

}
	/**
	 * Returns true only when deviceflag is 0; Tag only appears in the log lines.
	 */
	public boolean openPort(String Tag) {
		Log.d("applog","bsb open port "+Tag+"devices "+deviceflag);
		// Folder setup happens only while external storage is mounted. mkdirs reports failure by
		// returning false, not by throwing, so filecreat stays true unless something raises an
		// exception.
		if(isSDCardPresent())
		{
			filecreat=true;

			try
			{
				File masterFolder = new File(log);
				if (!masterFolder.exists()) {
					masterFolder.mkdirs();
				}

			}
			catch(Exception e)
			{
				filecreat=false;
			}
			trycount++;
		}
		if(filecreat){
			try
			{
				if(savefile)
				{
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
					SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();//取本機當前時間
					File picfile = new File(log,sdFormat1.format(date)+".txt");
					if (!picfile.exists()) {
						picfile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(picfile,true);
					// No newline is written here; the Success or Fail text below completes this
					// line.
					String txt=sdFormat.format(date)+Divider+"open port:"+Tag;
					fos.write(txt.getBytes());
					fos.close();
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}


		if (deviceflag == 0){
				if(filecreat) {
					try {
						if (savefile) {
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date date = new Date();//取本機當前時間
							File picfile = new File(log, sdFormat1.format(date) + ".txt");
							if (!picfile.exists()) {
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(picfile, true);
							String txt = " Success Device:Trans" + Divider + "\n";
							fos.write(txt.getBytes());
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
		}

		else {
				if(filecreat) {
					try
					{
						if(savefile)
						{
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date date = new Date();//取本機當前時間
							File picfile = new File(log,sdFormat1.format(date)+".txt");
							if (!picfile.exists()) {
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(picfile,true);
							String txt =" Fail"+Divider+"\n";
							fos.write(txt.getBytes());
							fos.close();
						}
					} catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				return false;
		}
	}

    /**
     * Returns "" unless deviceflag is 0.
     */
    public String getBSB(){
		if(deviceflag == 0) {
			return decoder.getBSB();
		}else return "";
		}
    public String getBSBstatus(){
		if(deviceflag == 0) {
			return decoder.getBSBstatus();
		}else return "";
	}

}

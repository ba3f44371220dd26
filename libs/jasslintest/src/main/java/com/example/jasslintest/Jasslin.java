/*
 * Opens a serial port for one of several recorder protocols and hands the received bytes to the
 * matching decoder. A static mode number picks the decoder: modes 1 and 4 use Jasslin_SET, mode 2
 * uses TransT_SET and mode 3 uses autotrak. The constructor builds a Handler that gets each
 * received chunk, may append it to a daily log file, passes it to the active decoder, and sends
 * each finished frame to the context through dcrcallback. DCRModeSwitch must run before openPort,
 * because openPort picks the baud rate from the mode and every getter switches on the same mode.
 * The port, the handler and the mode are static, so all instances share them and each new instance
 * replaces them.
 */
package com.example.jasslintest;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Jasslin {

	/**
	 * Created in createRxHandler, so every new Jasslin replaces the port object that all instances
	 * use.
	 */
	private static SerialPortControl mSPC = null;
	private static Handler uartDataRecvHandler = null;
	/**
	 * Stays 0 until DCRModeSwitch is called; in mode 0 openPort returns false and the getters
	 * return their fixed defaults.
	 */
	private static int DCRMode = 0;
	public static String Divider = "==============";
	private String jasslinBottomOriginalString = "";
	/**
	 * Directory for the logs; entries go into one file per day named yyyy-MM-dd.txt.
	 */
	String log = Environment.getExternalStorageDirectory() + "/DCR/";
	Jasslin_SET jasslin_set = new Jasslin_SET();
	TransT_SET transt_set = new TransT_SET();
	autotrak autotrak = new autotrak();
	/**
	 * Logging happens only when both savefile and filecreat are true; savefile comes from
	 * DCRModeSwitch.
	 */
	public boolean savefile = false;
	public boolean filecreat = false;
	/**
	 * Counts storage attempts made by openPort and by the receive handler; the handler stops
	 * retrying once this reaches 20.
	 */
	private int trycount = 0;
	dcrcallback dcrcallback; 	

	/**
	 * The context must implement dcrcallback, or the cast throws; the handler and port are created
	 * before the cast.
	 */
	public Jasslin(Context context) {
		createRxHandler(context);
		dcrcallback = (dcrcallback)context;
	}

	public static boolean isSDCardPresent() {
		Log.d("kevin", Environment.getExternalStorageState());
		// Returns true only when the storage state is exactly MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the mode is 1 to 4 and mSPC.openPort returns non-null; the baud rate
	 * is 9600 for mode 1, 115200 for modes 2 and 4, and 19200 for mode 3. The "open port:" log
	 * entry has no line end, so the Success or Fail text lands on the same line.
	 */
	public boolean openPort(String com1) {
		String openport = "open port"+":" + com1 ;
		Log.d("kevin", "dcr open port");
		System.out.println(DCRMode);
		try{
			// Runs whether or not storage is mounted, and any exception is ignored.
			if(!new File(log).exists()){
				new File(log).mkdirs();
			}
		}catch(Exception e){
		}
		if ( isSDCardPresent() ) {
			filecreat = true;
			try{
				if(!new File(log).exists()){
					new File(log).mkdirs();
				}
			}catch(Exception e){
				filecreat =false;
			}
			trycount++;
		}
		if(filecreat){ 
			try{
				if(savefile){
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
					SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Date now = new Date();
					File picfile = new File(log, sdFormat1.format(now)+".txt");
					if(!picfile.exists()){
						picfile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream( picfile,true);
					String strDate = sdFormat.format(now) + Divider + openport;
					fos.write(strDate.getBytes());
					fos.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// ASCII "$AS+DEBUG=C" followed by CR (13) and LF (10); it is sent only in mode 1, right
		// after the port opens.
		byte[] inidata = { '$', 'A', 'S', '+', 'D', 'E', 'B', 'U', 'G', '=', 'C', (byte) 13, (byte) 10 };
		if (mSPC != null) {
			// Because of &&, the port is opened only in the branch whose mode matches; if that
			// open returns null, no later branch matches and control falls to the Fail entry.
			if (DCRMode == 1 && mSPC.openPort(com1, 9600, 8, 1, "None") != null) {
				mSPC.read();
				write(inidata);
				// checkDataBody calls temp.equals, so a null temp would throw on every frame and
				// each frame would be lost; clearing it also means the first frame after reopening
				// is delivered even if it matches the last one before.
				jasslin_set.temp = "";
				if(filecreat){ 
					try{
						if(savefile){
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date now = new Date();
							File picfile = new File(log, sdFormat1.format(now)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream( picfile,true);
							String result = " Success Device:Jasslin" + Divider + "\n";
							fos.write(result.getBytes());
							fos.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}  else if (DCRMode == 2 && mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
				mSPC.read();
				if(filecreat){ 
					try{
						if(savefile){
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date now = new Date();
							File picfile = new File(log, sdFormat1.format(now)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream( picfile,true);
							String result = " Success Device:Trans" + Divider + "\n";
							fos.write(result.getBytes());
							fos.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			} else if (DCRMode ==3 && mSPC.openPort(com1, 19200, 8, 1, "None") != null) {
				mSPC.read();
				if(filecreat){ 
					try{
						if(savefile){
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date now = new Date();
							File picfile = new File(log, sdFormat1.format(now)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream( picfile,true);
							String result = " Success Device:Autotrak" + Divider + "\n";
							fos.write(result.getBytes());
							fos.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			} else if (DCRMode == 4 && mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
				mSPC.read();
				jasslin_set.temp = "";
				if(filecreat){ 
					try{
						if(savefile){
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
							Date now = new Date();
							File picfile = new File(log, sdFormat1.format(now)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream( picfile,true);
							String result = " Success Device:Jasslin 208" + Divider + "\n";
							fos.write(result.getBytes());
							fos.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}
			
		}
		// Reached when mSPC is null, the mode is not 1 to 4, or the open returned null.
		if(filecreat){ 
			try{
				if(savefile){
					SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Date now = new Date();
					File picfile = new File(log, sdFormat1.format(now)+".txt");
					if(!picfile.exists()){
						picfile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream( picfile,true);
					String result = " Fail" + Divider + "\n";
					fos.write(result.getBytes());
					fos.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		return false;
	}

	

	/**
	 * Writes a log entry only if a port object exists.
	 */
	public void closePort() {
		if (mSPC != null) {
			mSPC.closePort();
			if(filecreat){ 
				try{
					if(savefile){
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
						SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
						Date now = new Date();
						File picfile = new File(log, sdFormat1.format(now)+".txt");
						if(!picfile.exists()){
							picfile.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream( picfile,true);
						String strDate = sdFormat.format(now) + Divider + "close port" + Divider + "\n";
						fos.write(strDate.getBytes());
						fos.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The mode is static, so this changes decoding for every instance.
	 */
	public void DCRModeSwitch(int mode,boolean issave){
		DCRMode = mode;
		savefile = issave;
	}

	/**
	 * Returns false for any mode other than 1 to 4. For Jasslin_SET, true means the first byte is
	 * '*' (42), even if the field count is wrong; in that case getIsDataCorrect turns false.
	 */
	public boolean inputJasslinData(byte[] data) {
		boolean result = false;
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.JasslinDataJudge(data);
		else if (DCRMode == 2)
			result = transt_set.JasslinDataJudge(data);
		else if (DCRMode == 3)
			result = autotrak.datadecode(data);
		return result;
	}

	public String getJasslinData() {
		String result = "";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getJasslinData();
		else if (DCRMode == 2)
			result = transt_set.getJasslinData();
		else if (DCRMode == 3)
			result = autotrak.getautotrakData();
		return result;
	}

	public boolean getIsDataCorrect() {
		boolean result = false;
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getIsDataCorrect();
		else if (DCRMode == 2)
			result = transt_set.getIsDataCorrect();
		else if (DCRMode == 3)
			result = autotrak.getIsDataCorrect();
		return result;
	}

	/**
	 * Mode 3 has no case here, so it returns the fixed default just like mode 0.
	 */
	public String getBusNo() {
		String result = "BLM-168";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getBusNo();
		else if (DCRMode == 2)
			result = transt_set.getBusNo();
		return result;
	}

	public String getDriverID() {
		String result = "00000";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getDriverID();
		else if (DCRMode == 2)
			result = transt_set.getDriverID();
		else if (DCRMode == 3)
			result = autotrak.getDriverID();
		return result;
	}

	public String getDateTime() {
		String result = "20180928112842";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getDateTime();
		else if (DCRMode == 2)
			result = transt_set.getDateTime();
		else if (DCRMode == 3)
			result = autotrak.getDateTime();
		return result;
	}

	/**
	 * In modes 1 and 4, Jasslin_SET drops the first character and puts a dot after the next two,
	 * so "0241234" becomes "24.1234".
	 */
	public String getGPSLat() {
		String result = "24.2222869";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getGPSLat();
		else if (DCRMode == 2)
			result = transt_set.getGPSLat();
		else if (DCRMode == 3)
			result = autotrak.getGPSLat();
		return result;
	}

	/**
	 * In modes 1 and 4, Jasslin_SET drops the first two characters and puts a dot after the next
	 * three, so "001201234" becomes "120.1234".
	 */
	public String getGPSLong() {
		String result = "120.624582";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getGPSLong();
		else if (DCRMode == 2)
			result = transt_set.getGPSLong();
		else if (DCRMode == 3)
			result = autotrak.getGPSLong();
		return result;
	}

	public String getPin() {
		String result = "00000000";
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getPin();
		else if (DCRMode == 2)
			result = transt_set.getPin();
		else if (DCRMode == 3)
			result = autotrak.getPin();
		return result;
	}

	/**
	 * In modes 1 and 4, the field is read in tenths, so "523" gives 52.3.
	 */
	public float getSpeed() {
		float result = 0f;
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getSpeed();
		else if (DCRMode == 2)
			result = transt_set.getSpeed();
		else if (DCRMode == 3)
			result = autotrak.getSpeed();
		return result;
	}

	public int getRPM() {
		int result = 0;
		if (DCRMode == 1 || DCRMode == 4)
			result = jasslin_set.getRPM();
		else if (DCRMode == 2)
			result = transt_set.getRPM();
		else if (DCRMode == 3)
			result = autotrak.getRPM();
		return result;
	}

	public String getJasslinButtomOrignalData() {
		return jasslinBottomOriginalString;
	}

	public String clearJasslinButtomOrignalData() {
		jasslinBottomOriginalString = "";
		return "";
	}

	

	/**
	 * Needs mSPC to be non-null; it is set whenever a Jasslin has been constructed.
	 */
	private void write(byte[] data) {
		mSPC.write(data);
	}

	private void createRxHandler(Context context) {
		// The no-argument Handler binds to the Looper of the thread that builds it, so a Jasslin
		// must be created on a thread that has a Looper, such as the main thread.
		uartDataRecvHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// For this message, obj carries the byte buffer and arg1 holds how many of its
				// bytes are valid.
				case 257:
					// data received from the serial port
					byte[] buffer = (byte[]) msg.obj;
					int size = msg.arg1;
					
					// Writes a timestamp and then the raw bytes, with no divider or line break
					// between chunks.
					if(filecreat){
						try{
							if(savefile){
								Log.d("kevin", "dcr save");
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
								SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
								Date now = new Date();
								File picfile = new File(log, sdFormat1.format(now)+".txt");
								if(!picfile.exists()){
									picfile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream( picfile,true);
								try {
									String strDate = sdFormat.format(now);
									fos.write(strDate.getBytes());
									fos.write(buffer, 0, size);
								} finally {
									fos.close();
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}else{
						// Storage was not ready at open time, so each received chunk retries setup
						// until trycount, shared with openPort, reaches 20. On success it logs a
						// "createRxReceive" marker, then the chunk.
						if(trycount<20){
							if ( isSDCardPresent() ) {
								trycount++;
								filecreat = true;
								try{
									if(!new File(log).exists()){
										new File(log).mkdirs();
									}
								}catch(Exception e){
									filecreat =false;
								}
								if(filecreat){
									try{
										if(savefile){
											SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
											SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
											Date now = new Date();
											File picfile = new File(log, sdFormat1.format(now)+".txt");
											if(!picfile.exists()){
												picfile.createNewFile();
											}
											FileOutputStream fos = new FileOutputStream( picfile,true);
											String strDate = sdFormat.format(now) + Divider + "createRxReceive"+Divider;
											fos.write(strDate.getBytes());
											fos.close();
										}
									}catch(Exception e){
										e.printStackTrace();
									}
									try{
										if(savefile){
											Log.d("kevin", "dcr save");
											SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
											SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
											Date now = new Date();
											File picfile = new File(log, sdFormat1.format(now)+".txt");
											if(!picfile.exists()){
												picfile.createNewFile();
											}
											FileOutputStream fos = new FileOutputStream( picfile,true);
											try {
												String strDate = sdFormat.format(now);
												fos.write(strDate.getBytes());
												fos.write(buffer, 0, size);
											} finally {
												fos.close();
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							} 
						}
					}
					
					Log.d("kevin", "dcr re "+bytesHex(buffer, 0, size));
					
					try {
						// The decoders join chunks into frames across calls. Jasslin_SET starts a
						// frame at '*' and ends it at CR LF, skips a frame equal to the previous
						// one, and after 120 bytes with no end moves to the next '*' or starts
						// over.
						if (DCRMode == 1 || DCRMode == 4) {
							jasslin_set.updateUI(buffer,size);
							if(!jasslin_set.datalist.isEmpty()){
								for(int i = 0;i<jasslin_set.datalist.size();i++){
									dcrcallback.rawdatacalldack(jasslin_set.datalist.get(i));
								}
								 
								// Cleared after forwarding so that each frame reaches the callback
								// only once.
								jasslin_set.datalist.clear();
							}
						}
						else if (DCRMode == 2){
							
							transt_set.updateUI(buffer,size);
							if(!transt_set.datalist.isEmpty()){
								for(int i = 0;i<transt_set.datalist.size();i++){
									dcrcallback.rawdatacalldack(transt_set.datalist.get(i));
								}
								 
								transt_set.datalist.clear();
							}
						}
						else if(DCRMode == 3){
							autotrak.updateUI(buffer,size);
							if(!autotrak.datalist.isEmpty()){
								for(int i = 0;i<autotrak.datalist.size();i++){
									dcrcallback.rawdatacalldack(autotrak.datalist.get(i));
								}
								 
								autotrak.datalist.clear();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		if (uartDataRecvHandler != null) {
			// The port sends received data back as messages to this handler.
			mSPC = new SerialPortControl(context, uartDataRecvHandler);
		}
	}

	private static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}

	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Turns each byte into two uppercase hex digits, with spaces only between bytes, so {0x0A,
	 * 0xFF} gives "0A FF".
	 */
	public String bytesHex(byte[] data, int start, int length) {
		char[] hexChars = new char[length * 2];
		for (int j = 0; j < length; j++) {
			int v = data[j + start] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String originlDataText = "";
		for (int i = 0; i < hexChars.length - 2; i += 2)
			originlDataText += new String(hexChars, i, 2) + " ";
		originlDataText += new String(hexChars, hexChars.length - 2, 2);
		return originlDataText;
	}

	/**
	 * TransT_SET builds the command bytes from data, and they are written straight to the port, so
	 * the port must already be open.
	 */
	public void Settime(String data) {
		write(transt_set.Settime(data));
	}
	
}

/*
 * Connects to a driver-assistance device over a serial port and feeds the incoming bytes to one of
 * three decoders, chosen by deviceflag (0, 1 or 2). When saving is enabled, it also appends the
 * raw traffic to a dated log file. Call setdevice before openPort, because openPort picks its port
 * speed from deviceflag and the receive handler uses the same flag to choose a decoder. The
 * handler passes finished frames to the FCWSIF owner and sets cmdback and cmdString. The set, read
 * and write worker threads poll those fields to run their command/reply sequences. A one-second
 * timer reports "timeout error" whenever 120 ticks pass without an accepted frame, and the many
 * getters simply ask the active decoder for its values.
 */
package com.pelledor.lib.fcws;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FCWSSetting {
  /**
   * Static, so it is shared by every instance. It stays null until openPort runs createRxHandler,
   * which assigns a new controller on each open; the static write method depends on this having
   * happened.
   */
  private static SerialPortControl mSPC = null;
  /**
   * Replaced on every openPort. The handler is the only link between the port reader and the
   * decoders.
   */
  private static Handler uartDataRecvHandler = null;
  
  /**
   * Text of the frame being handled: spaced lowercase hex for the byte protocols, or the decoded
   * UTF-8 text for deviceflag 1. It is set back to "" after a matched frame.
   */
  private String CompleteDataString = "";
  /**
   * Defaults to 0, so without a setdevice call the first decoder path and 115200 speed are used.
   * Any value other than 0, 1 or 2 makes openPort return false and every getter return its empty
   * default.
   */
  private int deviceflag;
  /**
   * The last reply text the worker threads check with contains(). On the deviceflag 0 path it is
   * only replaced when a matching frame differs from the previous one.
   */
  private String cmdString = "";
  /**
   * Set by the receive handler when a reply frame arrives (for ADAS, any 7E 02 frame, reports
   * too). Worker threads poll it and clear it after each reply; setThread also clears it before
   * its first command, since a stale true would make the next wait return at once.
   */
  private boolean cmdback = false;
  /**
   * Loop guards for readThread and writeThread. Every path through each loop body ends in a break
   * or clears the flag, so each started thread makes a single pass.
   */
  private boolean readflag = false;
  private boolean writeflag = false;
  /**
   * Keeps the read-back parameter reply, because the start-report reply that follows overwrites
   * cmdString before the comparison.
   */
  private String checkpra = "";
  
  /**
   * Set true after the port opens and false in closePort.
   */
  private boolean isstop = false;
  
  /**
   * Raised by setFTperiod and cleared once setThread finishes its full sequence; it guards that
   * thread's loop.
   */
  public boolean setflg = false;
  
  /**
   * Poll counter shared by all worker threads. Each wait loop resets it before counting its
   * sleeps.
   */
  private int count = 0;
  
  /**
   * Seconds left before a silence timeout. MyDetectTask lowers it once per second and TIME_RESEAT
   * puts it back to 120 for every accepted frame.
   */
  private int TIME_OUT = 120;
  
  //cmd
  public static String stopcmd = "$AS_STOP_REPORT&";
  public static String startcmd = "$AS_START_REPORT&";
  public static String readcmd = "$AS_PARA_READ&";
  public static String writecmd = "$AS_PARA_WRITE=&";
  /**
   * Fixed byte frames sent through the deviceflag 0 decoder. setThread sends getversion first and
   * then either fulltimenew or fulltimeold, depending on the version reply.
   */
  public static String fulltimeold = "7E 02 11 00 04 00 00 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
  public static String fulltimenew = "7E 02 11 00 04 00 00 03 00 00 00 00 00 00 00 00 00 00 00 7E 03";
  public static String eventtirgger = "7E 02 11 00 04 FF F0 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
  public static String getversion = "7E 02 06 00 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
  
  //timer
  private Timer timer;
  /**
   * One decoder per device type. Each collects raw chunks through dataReceive and puts complete
   * frames in its public datalist, which the receive handler empties after each chunk.
   */
  ADASdecode ADASdecode = new ADASdecode();
  neolecdecode neolecdecode = new neolecdecode();
  movon movon = new movon();
  private Context mContext;
  /**
   * The same object as mContext, cast in the constructor. A context that does not implement FCWSIF
   * makes the constructor throw ClassCastException.
   */
  public FCWSIF FCWSIF;
  
  //日志打印
  String log = Environment.getExternalStorageDirectory()+"/FCWS/";
  public static String Divider = "==============";
  /**
   * Set only through setdevice. While false, no log bytes are written even when filecreat is true.
   */
  boolean savefile=false;
  
  public boolean filecreat=false;
  /**
   * Counts attempts to set up the log directory. The receive handler retries only while the count
   * is below 20.
   */
  private int trycount=0;
  
  /**
   * Returns true only when the external storage state equals MEDIA_MOUNTED, and logs the state
   * string each time it is called.
   */
  public static boolean isSDCardPresent()
  {
	  Log.d("FCWSLog", Environment.getExternalStorageState()); 
      return Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED);
  }
  
  /**
   * Keeps the context both for building the serial controller and as the callback target.
   */
  public FCWSSetting(Context context) {
	  mContext = context;
	  FCWSIF = (FCWSIF)context;
  }
  /**
   * Builds the receive handler and controller, starts the silence timer, prepares logging, and
   * then opens com1 at a speed chosen by deviceflag. It returns true only when the controller's
   * openPort gives a non-null result for device 0, 1 or 2. The timer keeps running even when the
   * method returns false, until closePort stops it.
   */
  public boolean openPort(String com1) {
	  createRxHandler();
	  // A daemon Timer does not keep the process alive. The task first runs at once and then every
	  // 1000 ms, which makes TIME_OUT a count of seconds.
	  timer = new Timer(true);
	  timer.schedule(new MyDetectTask(), 0, 1000);
	  if(isSDCardPresent())
	  {
		  filecreat=true;
		  try {
			  if(!new File(log).exists()){
				  new File(log).mkdirs();
			  }
		  } catch (Exception e) {
			  filecreat=false;
		 }
		// This first setup attempt counts toward the limit of 20 that the receive handler checks.
		trycount++;
	  }
	  if(filecreat)
	  {
			try {
				if(savefile)
				{
					// The "open port:" entry has no trailing newline, so the " Success Device:…"
					// or " Fail" text written later in this call lands on the same log line.
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");  
					SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			        Date current = new Date();
					File picfile = new File(log,sdFormat1.format(current)+".txt");
					if(!picfile.exists()){
						picfile.createNewFile();
					}
					FileOutputStream fos= new FileOutputStream(picfile,true);
					String s=sdFormat.format(current)+Divider+"open port:"+com1;
					fos.write(s.getBytes());
					fos.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
	  }
	// createRxHandler has just assigned mSPC, so this check passes unless that assignment was
	// skipped.
	if(mSPC != null) {
		if(deviceflag == 0) {
			if(mSPC.openPort(com1, 115200, 8, 1, "None") != null) {
				// Starts reading from the port. Received chunks then arrive at uartDataRecvHandler
				// as messages.
				mSPC.read();
				isstop = true;
				if(filecreat)
				{
					try {
						if(savefile)
						{
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					        Date current = new Date();
							File picfile = new File(log,sdFormat1.format(current)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos= new FileOutputStream(picfile,true);
							String s=" Success Device:ADAS"+Divider+"\n";
							fos.write(s.getBytes());
							fos.close();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}
		}else if(deviceflag == 1) {
			// deviceflag 1 opens the port with 57600 as the speed argument; the other settings
			// match the deviceflag 0 case.
			if(mSPC.openPort(com1, 57600, 8, 1, "None") != null) {
				mSPC.read();
				isstop = true;
				if(filecreat)
				{
					try {
						if(savefile)
						{
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					        Date current = new Date();
							File picfile = new File(log,sdFormat1.format(current)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos= new FileOutputStream(picfile,true);
							String s=" Success Device:Neolec"+Divider+"\n";
							fos.write(s.getBytes());
							fos.close();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}
		}else if(deviceflag == 2) {
			// deviceflag 2 opens the port with 9600 as the speed argument.
			if(mSPC.openPort(com1, 9600, 8, 1, "None") != null) {
				mSPC.read();
				isstop = true;
				if(filecreat)
				{
					try {
						if(savefile)
						{
							SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					        Date current = new Date();
							File picfile = new File(log,sdFormat1.format(current)+".txt");
							if(!picfile.exists()){
								picfile.createNewFile();
							}
							FileOutputStream fos= new FileOutputStream(picfile,true);
							String s=" Success Device:Movon"+Divider+"\n";
							fos.write(s.getBytes());
							fos.close();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}
		}
	}
	// Reached when the port failed to open or deviceflag was outside 0–2; logs " Fail" before
	// returning false.
	if(filecreat)
	{
		try {
			if(savefile)
			{
				SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();
				File picfile = new File(log,sdFormat1.format(current)+".txt");
				if(!picfile.exists()){
					picfile.createNewFile();
				}
				FileOutputStream fos= new FileOutputStream(picfile,true);
				String s=" Fail"+Divider+"\n";
				fos.write(s.getBytes());
				fos.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	return false;
  }
  /**
   * Sends bytes through the shared controller. openPort must have run first, because mSPC is null
   * until then.
   */
  public static void write(byte[] data) {
	  mSPC.write(data);
  }
  
  /**
   * Closes the port and logs it only when a controller exists, but always cancels the timer
   * through stop().
   */
  public void closePort() {
	  if(mSPC != null){
		  mSPC.closePort();
		  isstop = false;
		  if(filecreat)
		  {
				try {
					if(savefile)
					{
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");  
						SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				        Date current = new Date();
						File picfile = new File(log,sdFormat1.format(current)+".txt");
						if(!picfile.exists()){
							picfile.createNewFile();
						}
						FileOutputStream fos= new FileOutputStream(picfile,true);
						String s=sdFormat.format(current)+Divider+"close port"+Divider+"\n";
						fos.write(s.getBytes());
						fos.close();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
		  }
	  }
	  stop();
  }
  public String getCmdData() {
	  return cmdString;
  }
  
  /**
   * The no-argument Handler binds to the Looper of the calling thread, so openPort has to be
   * called on a thread that has one, such as the main thread. All decoding and callbacks then run
   * on that thread.
   */
  private void createRxHandler(){
	  uartDataRecvHandler = new Handler(){  
          @Override  
          public void handleMessage(Message msg) {  
              switch (msg.what) {  
              // Only messages with what equal to 257 are processed. Their obj is the byte chunk
              // and arg1 the number of valid bytes in it.
              case 257:  
            	  byte[] buffer = (byte[]) msg.obj;  
                  int size = msg.arg1;  
                  // Each chunk is logged as a timestamp followed by the raw bytes, with no
                  // separator added after them.
                  if(filecreat)
        		  {
                	  try{
	                	  if(savefile)
	               			{
                		  	    Log.d("FCWSLog", "fcws save");
	               				SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
	               				SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	               		        Date current = new Date();
	               				File picfile = new File(log,sdFormat1.format(current)+".txt");
	               				if(!picfile.exists()){
	               					picfile.createNewFile();
	               				}
	               				FileOutputStream fos= new FileOutputStream(picfile,true);
	               				fos.write(sdFormat.format(current).getBytes());
	               				fos.write(buffer,0,size);
	               				fos.close();
	                   		}
	               	}catch (Exception e){
	               		e.printStackTrace();
	               	}
        		  }
        		  else
				  {
					  // If log setup did not succeed when the port opened, each received chunk
					  // retries it while media is mounted, until trycount reaches 20. Once
					  // filecreat is true, later chunks go through the branch above instead.
					  if(trycount<20 && isSDCardPresent())
					  {
						  trycount++;
						  filecreat=true;
						  try {
							  if(!new File(log).exists()){
								  new File(log).mkdirs();
							  }
						  } catch (Exception e) {
							  filecreat=false;
						 }
				    	  if(filecreat)
				    	  {
				    		  try {
				       			if(savefile)
				       			{
				       				SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");  
				    				SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				    		        Date current = new Date();
				    				File picfile = new File(log,sdFormat1.format(current)+".txt");
				    				if(!picfile.exists()){
				    					picfile.createNewFile();
				    				}
				    				FileOutputStream fos= new FileOutputStream(picfile,true);
				    				String s=sdFormat.format(current)+Divider+"createRxReceive"+Divider;
				    				fos.write(s.getBytes());
				    				fos.close();
				       			}
				    		  }catch (Exception e){
				    			  e.printStackTrace();
				    		  }
				    		  // After a successful retry, the current chunk is also written, so
				    		  // the chunk that triggered setup is not missed.
				    		  try{
			                	  if(savefile)
			               			{
			                		  	Log.d("FCWSLog", "fcws save");
			               				SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
			               				SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			               		        Date current = new Date();
			               				File picfile = new File(log,sdFormat1.format(current)+".txt");
			               				if(!picfile.exists()){
			               					picfile.createNewFile();
			               				}
			               				FileOutputStream fos= new FileOutputStream(picfile,true);
			               				fos.write(sdFormat.format(current).getBytes());
			               				fos.write(buffer,0,size);
			               				fos.close();
			                   		}
			               		}catch (Exception e){
			               			e.printStackTrace();
			               		}
				    	  }
					  }
				  }
              	try {
      				if(deviceflag == 0) {
      					// Feeds the chunk to the decoder. Only frames that the decoder has
      					// finished appear in datalist, and clearing the list after the loop stops
      					// a frame from being handled twice.
      					ADASdecode.dataReceive(buffer,size);
      					if(!ADASdecode.datalist.isEmpty()) {
      						for(int i = 0; i < ADASdecode.datalist.size(); i++) {
      							// For example, the bytes 0x7E 0x02 become "7e 02 ". This
      							// lowercase, space-separated form is why setThread searches for
      							// strings like "7e 02 a1 00".
      							CompleteDataString = bytesToHex(ADASdecode.datalist.get(i),ADASdecode.datalist.get(i).length);
      		                	// Every finished frame reaches rawcallback, whether or not it
      		                	// passes the header check.
      		                	FCWSIF.rawcallback(CompleteDataString);
      		                	Log.d("FCWSLog", "ADAS:" + CompleteDataString);
      		                	if(ADASdecode.checkhead(ADASdecode.datalist.get(i))) {
      		                		cmdback = true;
      		                		// Repeated identical frames still set cmdback and reset the
      		                		// timeout, but only a changed frame reaches callback and
      		                		// replaces cmdString.
      		                		if(!cmdString.equals(CompleteDataString)) {
      		                			Log.d("FCWSLog", "ADAS: callback");
      		                			cmdString = CompleteDataString;
      		                			FCWSIF.callback(ADASdecode.datalist.get(i));
      		                		}
      		                		TIME_RESEAT();
      		                		CompleteDataString = "";
      		                	}
      						}
      						ADASdecode.datalist.clear();
      					}
      				} else if(deviceflag == 1) {
      					neolecdecode.dataReceive(buffer,size);
      					if(!neolecdecode.datalist.isEmpty()) {
      						for(int i = 0; i < neolecdecode.datalist.size(); i++) {
      							CompleteDataString = byteArrayToAscii(neolecdecode.datalist.get(i));
      							// Only 26-byte frames that pass checkFcwsHead are used. A frame
      							// containing "BOX" or "PARA" sets cmdback; any other accepted
      							// frame clears it, so regular reports do not count as command
      							// replies.
      							if(neolecdecode.datalist.get(i).length == 26) {
      								if(neolecdecode.checkFcwsHead(neolecdecode.datalist.get(i))) {
      									cmdString = CompleteDataString;
      									if(CompleteDataString.contains("BOX") || CompleteDataString.contains("PARA")) {
      										cmdback = true;
      									} else {
      										cmdback = false;
      									}
      									FCWSIF.callback(neolecdecode.datalist.get(i));
      									TIME_RESEAT();
      									CompleteDataString = "";
      								}
      							}
      						}
      						neolecdecode.datalist.clear();
      					}
      				} else if(deviceflag == 2) {
      					movon.dataReceive(buffer,size);
      					if(!movon.datalist.isEmpty()) {
      						for(int i = 0; i < movon.datalist.size(); i++) {
      							CompleteDataString = bytesToHex(movon.datalist.get(i),movon.datalist.get(i).length);
      		                	// Only 37-byte frames are forwarded and reset the timeout. This
      		                	// path never touches cmdback or cmdString.
      		                	if(movon.datalist.get(i).length == 37) {
      		                		FCWSIF.callback(movon.datalist.get(i));
      		                		TIME_RESEAT();
      		                	}
      						}
      						movon.datalist.clear();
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
      
      // The handler was just created, so a new controller is built on every openPort and replaces
      // the static one.
      if(uartDataRecvHandler != null) {
    	  mSPC = new SerialPortControl(mContext,uartDataRecvHandler);
      }
  }
  /**
   * Unboxes each element into a byte array of the same size. If a cast fails, the exception is
   * swallowed and the remaining slots stay 0.
   */
  private byte[] get(ArrayList a)  
  {  
      byte[] ret = new byte[a.size()];  
      try{  
          for (int i = 0; i < a.size(); i++) {  
              ret[i] = (Byte) a.get(i);  
          }  
      }catch(Exception e){}  
      return ret;  
  }
  /**
   * Decodes the bytes as UTF-8. On UnsupportedEncodingException it returns "".
   */
  private String byteArrayToAscii(byte[] mybytearray) {
	  String abc="";
	  try {
		abc = new String(mybytearray,"UTF-8");
	} catch (UnsupportedEncodingException e) {
	}
	return abc;
  }
  /**
   * Writes the first size bytes as two lowercase hex digits plus a space each. A negative byte
   * such as -1 prints as "ff", because Formatter treats a Byte as unsigned for %x.
   */
  private static String bytesToHex(byte[] hashInBytes, int size) {
	  StringBuilder sb = new StringBuilder();
      for (int i = 0; i < size; i++) {
          sb.append(String.format("%02x", hashInBytes[i]) + " ");
      }
      return sb.toString();
  }
  
  /**
   * Turns each byte into two uppercase hex digits and joins the pairs with commas, with no
   * trailing comma; for example {0x0A, (byte)0xFF} gives "0A,FF". An empty array throws
   * StringIndexOutOfBoundsException at the final new String call.
   */
  public String bytesHex(byte[] bytes) {  
	    char[] hexChars = new char[bytes.length * 2];  
	    for (int j = 0; j < bytes.length; j++) {  
	        int v = bytes[j] & 0xFF;  
	        hexChars[j * 2] = hexArray[v >>> 4];  
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];  
	    }  
	    String s="";
	    for(int i=0;i<hexChars.length-2;i=i+2)
	    {
	    	s+=new String(hexChars,i,2)+",";
	    }
	    return s+new String(hexChars,hexChars.length-2,2);
  }
  /**
   * Same as the one-argument form, but for length bytes starting at offset. A length of 0 throws
   * in the same way.
   */
  public String bytesHex(byte[] bytes,int offset,int length) {  
	    char[] hexChars = new char[length * 2];  
	    for (int j = 0; j < length; j++) {  
	        int v = bytes[j+offset] & 0xFF;  
	        hexChars[j * 2] = hexArray[v >>> 4];  
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];  
	    }  
	    String s="";
	    for(int i=0;i<hexChars.length-2;i=i+2)
	    {
	    	s+=new String(hexChars,i,2)+",";
	    }
	    return s+new String(hexChars,hexChars.length-2,2);
  }
  final private static char[] hexArray = "0123456789ABCDEF".toCharArray();
  
  /**
   * Must be called before openPort. It chooses the decoder, the port speed and whether received
   * traffic is saved to the log file.
   */
  public void setdevice(int Device,boolean isSave) {
	  deviceflag = Device;
	  savefile = isSave;
  }
  
  /**
   * Sends data to the active decoder's decode method. It returns false when deviceflag is outside
   * 0–2.
   */
  public boolean decodedata(byte[] data) {
	  if(deviceflag == 0) {
		  return ADASdecode.decode(data);
	  } else if(deviceflag == 1) {
		  return neolecdecode.decode(data);
	  } else if(deviceflag == 2) {
		  return movon.decode(data);
	  }
	  return false;
  }
  
  public void reset_km() {
	  neolecdecode.reset_km();
  }
  /**
   * Runs setThread with 500 as the value given to ADASdecode.settime. Its replies are only
   * recognised on the deviceflag 0 receive path, because that path is where checkhead sets
   * cmdback.
   */
  public void setFTperiod() {
	  setflg = true;
	  setThread set = new setThread(500);
	  set.start();	  
  }
  public void Sendstop() {
	  neolecdecode.Sendcmd(stopcmd);
  }
  public void Sendstart() {
	  neolecdecode.Sendcmd(startcmd);
  }
  
  /**
   * Starts a writeThread for par. Results come back as status strings through
   * FCWSIF.errorcallback, not as a return value.
   */
  public void setpara(neolecdecode.parameter par) {
	  writeflag = true;
	  writeThread wt = new writeThread(par);
	  wt.start();  
  }
  
  /**
   * Starts the read sequence. When it succeeds, get() returns the parameters that cmddecode
   * parsed.
   */
  public void readpara() {
	  readflag = true;
	  readThread read = new readThread();
	  read.start();
  }
  
  public neolecdecode.parameter get() {
	  return neolecdecode.get();
  }
  /**
   * Sends the version query, then the full-time frame chosen by the version reply, then the period
   * frame, waiting for a reply after each. Any missing or unexpected reply ends the sequence with
   * an errorcallback. Success and failure are both reported through errorcallback as status text.
   */
  private class setThread extends Thread{
		private int time;
		setThread(int newTime){
			this.time = newTime;
		}
		@Override
		public void run() {
			super.run();
			while(setflg) {
				cmdback = false;
				ADASdecode.Sendcmd(getversion);
				count = 0;
				// Polls every 200 ms and gives up once count passes 5, so at most 6 sleeps, about
				// 1.2 s.
				while(!cmdback) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {}
					count++;
					Log.d("FCWSLog", "wait ADASFlag");
					if(count > 5){
						break;
					}
				}
				if(!cmdback) {
					FCWSIF.errorcallback("cmd timeout");
					break;
				} else {
					cmdback = false;
				}
				Log.d("FCWSLog", "wait ADASFlag: " + cmdString);
				// The version reply must contain this byte sequence, or the thread reports "set
				// error" and stops.
				if(!cmdString.contains("7e 02 a1 00")) {
					FCWSIF.errorcallback("set error");
					break;
				}
				// A version reply containing the longer sequence selects fulltimenew; any other
				// accepted reply selects fulltimeold. Either one must be acknowledged with a reply
				// containing "7e 02 a0 00".
				if(cmdString.contains("7e 02 a1 00 05 20 15 f1")) {
					ADASdecode.Sendcmd(fulltimenew);
					count = 0;
					while(!cmdback) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {}
						count++;
						if(count > 5){
							break;
						}
					}
					if(!cmdback) {
						FCWSIF.errorcallback("cmd timeout");
						break;
					} else {
						cmdback = false;
					}
					if(!cmdString.contains("7e 02 a0 00")) {
						FCWSIF.errorcallback("set error");
						break;
					}
				} else {
					ADASdecode.Sendcmd(fulltimeold);
					count = 0;
					while(!cmdback) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {}
						count++;
						if(count > 5){
							break;
						}
					}
					if(!cmdback) {
						FCWSIF.errorcallback("cmd timeout");
						break;
					} else {
						cmdback = false;
					}
					if(!cmdString.contains("7e 02 a0 00")) {
						FCWSIF.errorcallback("set error");
						break;
					}
				}
				ADASdecode.Sendcmd(ADASdecode.settime(time));
				count = 0;
				// This wait polls every 100 ms, so it gives up after about 0.6 s.
				while(!cmdback) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					count++;
					if(count > 5){
						break;
					}
				}
				if(!cmdback) {
					FCWSIF.errorcallback("cmd timeout");
					break;
				} else {
					cmdback = false;
				}
				// A reply containing "7e 02 a0 01" is reported as "set error", and any other reply
				// as "set done". setflg is cleared only on this path.
				if(cmdString.contains("7e 02 a0 01")) {
					FCWSIF.errorcallback("set error");
				} else {
					FCWSIF.errorcallback("set done");
				}
				setflg = false;
			}
		}
	  }
	  
  /**
   * Stops reporting, reads the parameters, parses them and restarts reporting, pausing 150 ms
   * between commands. Every failure sends startcmd before leaving, so reporting is not left
   * switched off.
   */
  private class readThread extends Thread{
		@Override
		public void run() {
			super.run();
			while(readflag) {
				neolecdecode.Sendcmd(stopcmd);
				count = 0;
				while(!cmdback) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {}
					count++;
					if(count > 5){
						break;
					}
				}
				if(!cmdback) {
					FCWSIF.errorcallback("cmd timeout");
					neolecdecode.Sendcmd(startcmd);
					break;
				} else {
					cmdback = false;
				}
				if(!cmdString.contains("$AS_BOX_STOP_REPORT")) {
					readflag = false;
					FCWSIF.errorcallback("stop error");
					neolecdecode.Sendcmd(startcmd);
					break;
				}
				// The pause gives the device time between the stop reply and the read command.
				try {Thread.sleep(150);}
				catch (InterruptedException e) {}
				neolecdecode.Sendcmd(readcmd);
				count = 0;
				while(!cmdback) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {}
					count++;
					if(count > 5){
						break;
					}
				}
				if(!cmdback) {
					FCWSIF.errorcallback("cmd timeout");
					neolecdecode.Sendcmd(startcmd);
					break;
				} else {
					cmdback = false;
				}
				if(!cmdString.contains("$AS_PARA=")){
					readflag = false;
					FCWSIF.errorcallback("read error");
					neolecdecode.Sendcmd(startcmd);
					break;
				}
				// Parses the full "$AS_PARA=" reply into the parameter object that get() returns.
				neolecdecode.cmddecode(cmdString);
				try {Thread.sleep(150);}
				catch (InterruptedException e) {}	
				neolecdecode.Sendcmd(startcmd);
				count = 0;
				while(!cmdback) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {}
					count++;
					if(count > 5){
						break;
					}
				}
				if(!cmdback) {
					FCWSIF.errorcallback("cmd timeout");
					neolecdecode.Sendcmd(startcmd);
					break;
				} else {
					cmdback = false;
				}
				if(!cmdString.contains("$AS_BOX_START_REPORT")) {
					readflag = false;
					FCWSIF.errorcallback("start error");
					neolecdecode.Sendcmd(startcmd);
					break;
				}
				readflag = false;
				FCWSIF.errorcallback("read done");
			}
		}
	}

  /**
   * Stops reporting and reads the current parameters. It then merges newpara into that reply with
   * updat, writes the result and waits for "$AS_BOX_WR_FINISH". Finally it reads the values back,
   * restarts reporting and compares the read-back value with what was sent.
   */
  private class writeThread extends Thread{
	private final neolecdecode.parameter newpara;
	writeThread(neolecdecode.parameter par){
			this.newpara = par;
	}
	@Override
	public void run() {
		super.run();
		String st;
		while(writeflag) {
			neolecdecode.Sendcmd(stopcmd);
			count = 0;
			while(!cmdback) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				count++;
				if(count > 5){
					break;
				}
			}
			if(!cmdback) {
				FCWSIF.errorcallback("cmd timeout");
				neolecdecode.Sendcmd(startcmd);
				break;
			} else {
				cmdback = false;
			}
			if(!cmdString.contains("$AS_BOX_STOP_REPORT")) {
				writeflag = false;
				FCWSIF.errorcallback("stop error");
				neolecdecode.Sendcmd(startcmd);
				break;
			}
			try {Thread.sleep(150);}
			catch (InterruptedException e) {}
			neolecdecode.Sendcmd(readcmd);
			count = 0;
			while(!cmdback) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				count++;
				if(count > 5){
					break;
				}
			}
			if(!cmdback) {
				FCWSIF.errorcallback("cmd timeout");
				neolecdecode.Sendcmd(startcmd);
				break;
			} else {
				cmdback = false;
			}
			if(!cmdString.contains("$AS_PARA=")) {
				writeflag = false;
				FCWSIF.errorcallback("read error");
				neolecdecode.Sendcmd(startcmd);
				break;
			}
			// updat needs the current "$AS_PARA=" reply in cmdString, which is why the read comes
			// before the write. st is kept for the final comparison.
			byte[] bt = neolecdecode.updat(newpara,cmdString);
			st = neolecdecode.bytesHex(bt, 0, bt.length);
			try {Thread.sleep(150);}
			catch (InterruptedException e) {}
			neolecdecode.Sendcmd(writecmd+st);
			count = 0;
			// The write acknowledgement gets the longest wait: 550 ms polls, up to 6 of them,
			// about 3.3 s.
			while(!cmdback) {
				try {
					Thread.sleep(550);
				} catch (InterruptedException e) {}
				count++;
				if(count > 5){
					break;
				}
			}
			if(!cmdback) {
				FCWSIF.errorcallback("cmd timeout");
				neolecdecode.Sendcmd(startcmd);
				break;
			} else {
				cmdback = false;
			}
			if(!cmdString.contains("$AS_BOX_WR_FINISH")){
				writeflag = false;
				FCWSIF.errorcallback("write error");
				neolecdecode.Sendcmd(startcmd);
				break;
			}
			try {Thread.sleep(150);}
			catch (InterruptedException e) {}
			neolecdecode.Sendcmd(readcmd);
			count = 0;
			while(!cmdback) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				count++;
				if(count > 5){
					break;
				}
			}
			if(!cmdback) {
				FCWSIF.errorcallback("cmd timeout");
				neolecdecode.Sendcmd(startcmd);
				break;
			} else {
				cmdback = false;
			}
			if(!cmdString.contains("$AS_PARA=")) {
				writeflag = false;
				FCWSIF.errorcallback("read check error");
				neolecdecode.Sendcmd(startcmd);
				break;
			}
			checkpra = cmdString;
			try {Thread.sleep(150);}
			catch (InterruptedException e) {}
			neolecdecode.Sendcmd(startcmd);
			count = 0;
			while(!cmdback) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				count++;
				// The start-report reply here allows only two polls, about 400 ms.
				if(count > 1){
					break;
				}
			}
			if(!cmdback) {
				FCWSIF.errorcallback("cmd timeout");
				neolecdecode.Sendcmd(startcmd);
				break;
			} else {
				cmdback = false;
			}
			if(!cmdString.contains("$AS_BOX_START_REPORT")) {
				readflag = false;
				FCWSIF.errorcallback("start error");
				neolecdecode.Sendcmd(startcmd);
				break;
			}
			// Splits on '=', LF and CR, so re[1] is the text after "$AS_PARA=" up to the first
			// line break; for example "$AS_PARA=0A\r\n" gives "0A". "set done" means the device
			// returned exactly the string that was written.
			String re[] = checkpra .split("=|\n|\r");
			if(re[1].equals(st)) {
				FCWSIF.errorcallback("set done");
			} else {
				FCWSIF.errorcallback("set error");
			}	
			writeflag = false;
			}
		}
	}
  
  	// Counts down once a second; reports a timeout when no frame has reset the counter
	private class MyDetectTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread. Starting from 120, the 120th tick without a reset brings
			// the value to 0, which reports "timeout error" and restarts the count, so a silent
			// device is reported every 120 s.
			--TIME_OUT;
			if (TIME_OUT < 1) {
				TIME_RESEAT();
            	FCWSIF.errorcallback("timeout error");
			}
		}
	}
	/**
	 * Called for each accepted frame and after each timeout report.
	 */
	private void TIME_RESEAT() {
		TIME_OUT = 120;
	}
	
  	/**
  	 * Cancels the timer and sets it to null, so a second call does nothing. The next openPort
  	 * creates a new timer.
  	 */
  	private void stop() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}
  	
  	/**
  	 * These getters work only for deviceflag 0 and 1, and return "" for device 2 and unknown
  	 * values.
  	 */
  	public String getTimeIndicator() {
  		if(deviceflag == 0) {
  			return ADASdecode.getTimeIndicator();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getTimeIndicator();
  		}
  		return "";
  	}
  	public String getSoundtype() {
  		if(deviceflag == 0) {
  			return ADASdecode.getSoundtype();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getSoundtype();
  		}
  		return "";
  	}
  	/**
  	 * Supported by all three decoders. An unknown deviceflag returns false.
  	 */
  	public boolean getZeroSpeed() {
  		if(deviceflag == 0) {
  			return ADASdecode.getZeroSpeed();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getZeroSpeed();
  		} else if(deviceflag == 2) {
  			return movon.getZeroSpeed();
  		}
  		return false;
  	}
  	public String getHeadwayMeasurement() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHeadwayMeasurement();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHeadwayMeasurement();
  		} else if(deviceflag == 2) {
  			return movon.getHeadwayMeasurement();
  		}
  		return "";
  	}
  	public boolean getHeadwayValid() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHeadwayValid();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHeadwayValid();
  		} else if(deviceflag == 2) {
  			return movon.getHeadwayValid();
  		}
  		return false;
  	}
  	public String getErrorcode() {
  		if(deviceflag == 0) {
  			return ADASdecode.getErrorcode();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getErrorcode();
  		} else if(deviceflag == 2) {
  			return movon.getErrorcode();
  		}
  		return "";
  	}
  	/**
  	 * This group of getters covers deviceflag 0 and 1 only. Device 2 gets false.
  	 */
  	public boolean getErrorvalid() {
  		if(deviceflag == 0) {
  			return ADASdecode.getErrorvalid();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getErrorvalid();
  		}
  		return false;
  	}
  	public boolean getMaintenance() {
  		if(deviceflag == 0) {
  			return ADASdecode.getMaintenance();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getMaintenance();
  		}
  		return false;
  	}
  	public boolean getFailSafe() {
  		if(deviceflag == 0) {
  			return ADASdecode.getFailSafe();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getFailSafe();
  		}
  		return false;
  	}
  	public boolean getFCW() {
  		if(deviceflag == 0) {
  			return ADASdecode.getFCW();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getFCW();
  		} else if(deviceflag == 2) {
  			return movon.getFCW();
  		}
  		return false;
  	}
  	public boolean getLDWleft() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLDWleft();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLDWleft();
  		} else if(deviceflag == 2) {
  			return movon.getLDWleft();
  		}
  		return false;
  	}
  	public boolean getLDWright() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLDWright();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLDWright();
  		} else if(deviceflag == 2) {
  			return movon.getLDWright();
  		}
  		return false;
  	}
  	public boolean getLDWoff() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLDWoff();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLDWoff();
  		}
  		return false;
  	}
  	public boolean getTSR() {
  		if(deviceflag == 0) {
  			return ADASdecode.getTSR();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getTSR();
  		} else if(deviceflag == 2) {
  			return movon.getTSR();
  		}
  		return false;
  	}
  	public boolean getTamperAlert() {
  		if(deviceflag == 0) {
  			return ADASdecode.getTamperAlert();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getTamperAlert();
  		}
  		return false;
  	}
  	public boolean getPed_DZ() {
  		if(deviceflag == 0) {
  			return ADASdecode.getPed_DZ();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getPed_DZ();
  		} else if(deviceflag == 2) {
  			return movon.getPed_DZ();
  		}
  		return false;
  	}
  	public boolean getPed_FCW() {
  		if(deviceflag == 0) {
  			return ADASdecode.getPed_FCW();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getPed_FCW();
  		} else if(deviceflag == 2) {
  			return movon.getPed_FCW();
  		}
  		return false;
  	}
  	public String getTSRLevel() {
  		if(deviceflag == 0) {
  			return ADASdecode.getTSRLevel();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getTSRLevel();
  		} else if(deviceflag == 2) {
  			return movon.getTSRLevel();
  		}
  		return "";
  	}
  	public boolean getHWrepeatable() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHWrepeatable();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHWrepeatable();
  		} 
  		return false;
  	}
  	public String getHWLevel() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHWLevel();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHWLevel();
  		}
  		return "";
  	}
  	public boolean getHighBeam() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHighBeam();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHighBeam();
  		}
  		return false;
  	}
  	public boolean getLowBeam() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLowBeam();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLowBeam();
  		}
  		return false;
  	}
  	public boolean getWipers() {
  		if(deviceflag == 0) {
  			return ADASdecode.getWipers();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getWipers();
  		}
  		return false;
  	}
  	public boolean getRsignal() {
  		if(deviceflag == 0) {
  			return ADASdecode.getRsignal();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getRsignal();
  		} else if(deviceflag == 2) {
  			return movon.getRsignal();
  		}
  		return false;
  	}
  	public boolean getLsignal() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLsignal();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLsignal();
  		} else if(deviceflag == 2) {
  			return movon.getLsignal();
  		}
  		return false;
  	}
  	public boolean getBrakes() {
  		if(deviceflag == 0) {
  			return ADASdecode.getBrakes();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getBrakes();
  		} else if(deviceflag == 2) {
  			return movon.getBrakes();
  		}
  		return false;
  	}
  	public boolean getSpeeedab() {
  		if(deviceflag == 0) {
  			return ADASdecode.getSpeeedab();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getSpeeedab();
  		} else if(deviceflag == 2) {
  			return movon.getSpeeedab();
  		}
  		return false;
  	}
  	public boolean getHighBeamab() {
  		if(deviceflag == 0) {
  			return ADASdecode.getHighBeamab();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getHighBeamab();
  		}
  		return false;
  	}
  	public boolean getLowBeamab() {
  		if(deviceflag == 0) {
  			return ADASdecode.getLowBeamab();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getLowBeamab();
  		}
  		return false;
  	}
  	public boolean getWipersab() {
  		if(deviceflag == 0) {
  			return ADASdecode.getWipersab();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getWipersab();
  		}
  		return false;
  	}
  	/**
  	 * The speed comes from whichever of the three decoders is active, or "" when none is.
  	 */
  	public String getSpeed() {
  		if(deviceflag == 0) {
  			return ADASdecode.getSpeed();
  		} else if(deviceflag == 1) {
  			return neolecdecode.getSpeed();
  		} else if(deviceflag == 2) {
  			return movon.getSpeed();
  		}
  		return "";
  	}
  	
	/**
	 * These getters return values only from the deviceflag 1 decoder, and false or "" for any
	 * other flag.
	 */
	public boolean getHMW_C() {
		if(deviceflag == 1) {
  			return neolecdecode.getHMW_C();
  		}
		return false;
	}
	public boolean getHMW_L() {
		if(deviceflag == 1) {
  			return neolecdecode.getHMW_L();
  		}
		return false;
	}
	public boolean getHMW_F() {
		if(deviceflag == 1) {
  			return neolecdecode.getHMW_F();
  		}
		return false;
	}
	public boolean getfollow_timeout() {
		if(deviceflag == 1) {
  			return neolecdecode.getfollow_timeout();
  		}
		return false;
	}
	public boolean getdanger_follow() {
		if(deviceflag == 1) {
  			return neolecdecode.getdanger_follow();
  		}
		return false;
	}
	public boolean getAcceleration() {
		if(deviceflag == 1) {
  			return neolecdecode.getAcceleration();
  		}
		return false;
	}
	public boolean getDeceleration() {
		if(deviceflag == 1) {
  			return neolecdecode.getDeceleration();
  		}
		return false;
	}
	public boolean getFCW_C() {
		if(deviceflag == 1) {
  			return neolecdecode.getFCW_C();
  		}
		return false;
	}
	public boolean getFCW_L() {
		if(deviceflag == 1) {
  			return neolecdecode.getFCW_L();
  		}
		return false;
	}
	public boolean getFCW_F() {
		if(deviceflag == 1) {
  			return neolecdecode.getFCW_F();
  		}
		return false;
	}
	/**
	 * Covers deviceflag 0 and 1, unlike the deviceflag 1-only getters around it.
	 */
	public boolean getUFCW() {
		if(deviceflag == 0) {
			return ADASdecode.getUFCW();
		} else if(deviceflag == 1) {
  			return neolecdecode.getUFCW();
  		}
		return false;
	}
	public boolean getLC() {
		if(deviceflag == 1) {
  			return neolecdecode.getLC();
  		}
		return false;
	}
	public boolean getLDWxN() {
		if(deviceflag == 1) {
  			return neolecdecode.getLDWxN();
  		}
		return false;
	}
	public String getDuration() {
		if(deviceflag == 1) {
  			return neolecdecode.getDuration();
  		}
		return "";
	}
	public String getMinimum() {
		if(deviceflag == 1) {
  			return neolecdecode.getMinimum();
  		}
		return "";
	}
	public String getMax_Speed() {
		if(deviceflag == 1) {
  			return neolecdecode.getMax_Speed();
  		}
		return "";
	}
	public String getone_km() {
		if(deviceflag == 1) {
  			return neolecdecode.getone_km();
  		}
		return "";
	}
	/**
	 * These _999 getters read the deviceflag 1 decoder only.
	 */
	public String getErrorcode_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getErrorcode_999();
  		}
		return "";
	}
	public boolean getErrorvalid_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getErrorvalid_999();
  		}
		return false;
	}
	public boolean getMaintenance_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getMaintenance_999();
  		}
		return false;
	}
	public boolean getFailSafe_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getFailSafe_999();
  		}
		return false;
	}
	public boolean getLDWleft_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getLDWleft_999();
  		}
		return false;
	}
	public boolean getLDWright_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getLDWright_999();
  		}
		return false;
	}
	public boolean getTamperAlert_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getTamperAlert_999();
  		}
		return false;
	}
	public boolean getPed_FCW_999() {
		if(deviceflag == 1) {
  			return neolecdecode.getPed_FCW_999();
  		}
		return false;
	}
  	/**
  	 * These getters return values only for deviceflag 2, and "" otherwise.
  	 */
  	public String getRPM() {
  		if(deviceflag == 2) {
  			return movon.getRPM();
  		}
  		return "";
  	}
  	public String getLDWleftvalue() {
  		if(deviceflag == 2) {
  			return movon.getLDWleftvalue();
  		}
  		return "";
  	}
  	public String getLDWrightvalue() {
  		if(deviceflag == 2) {
  			return movon.getLDWrightvalue();
  		}
  		return "";
  	}
  	public String getL_Dis() {
  		if(deviceflag == 2) {
  			return movon.getL_Dis();
  		}
  		return "";
  	}
  	public String getR_Dis() {
  		if(deviceflag == 2) {
  			return movon.getR_Dis();
  		}
  		return "";
  	}
  	public String getSDA() {
  		if(deviceflag == 2) {
  			return movon.getSDA();
  		}
  		return "";
  	}
  	public String getFVSA() {
  		if(deviceflag == 2) {
  			return movon.getFVSA();
  		}
  		return "";
  	}
  	public String getFPW() {
  		if(deviceflag == 2) {
  			return movon.getFPW();
  		}
  		return "";
  	}
  	public String getFCWvalue() {
  		if(deviceflag == 2) {
  			return movon.getFCWvalue();
  		}
  		return "";
  	}
  	public String getPCW() {
  		if(deviceflag == 2) {
  			return movon.getPCW();
  		}
  		return "";
  	}
  	public String getRecord() {
  		if(deviceflag == 2) {
  			return movon.getRecord();
  		}
  		return "";
  	}
  	public String getAhead_Dis() {
  		if(deviceflag == 2) {
  			return movon.getAhead_Dis();
  		}
  		return "";
  	}
  	public String getAhead_Speed() {
  		if(deviceflag == 2) {
  			return movon.getAhead_Speed();
  		}
  		return "";
  	}
  	public String getSLR_Recon() {
  		if(deviceflag == 2) {
  			return movon.getSLR_Recon();
  		}
  		return "";
  	}
  	public String getSLR_Sen() {
  		if(deviceflag == 2) {
  			return movon.getSLR_Sen();
  		}
  		return "";
  	}
  	public String getSLR_state() {
  		if(deviceflag == 2) {
  			return movon.getSLR_state();
  		}
  		return "";
  	}
}

/*
 * Manages several UDP endpoints (main, MaxWin, Canbus, Canbus third, CTSP and two test links),
 * each pairing a remote address and port field with a DatagramSocket field bound locally to a port
 * number. The SetSocketPort methods open a socket with a 1000 ms receive timeout, the TCE_ methods
 * send, receive or do both on it, and the Close methods close it and mostly reset the field to
 * null. Each request/reply method sends Len bytes, waits for one reply in the caller's buffer and
 * returns the reply length, or 0 on any I/O failure. Errors go to one of two background threads:
 * SendExceptionThread posts them to a web service, and SaveCheckRestupLogThread appends them to a
 * daily file. All sockets are public fields, so a socket must be opened before any method uses it.
 */
package com.gallevo.bms;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassSocketUDP
{
   /**
    * Read only by SendExceptionThread, for the request time, the bus number and the web service
    * call.
    */
   public GlobalVariable           globalVariable;
   /**
    * Main endpoint: SetSocketPort, both ReSend setups and SetCloseSocketPort bind this port number
    * locally, and the methods using sock and sock1 send to ServerIP at this port.
    */
   public String     				ServerIP = "10.1.104.2";
   public int        				ServerPort = 50425;
   /**
    * MaxWin endpoint: sock_MaxWin and its two ReSend sockets bind ServerPort_MaxWin locally and
    * send to this address at that port.
    */
   public String     				ServerIP_MaxWin = "203.0.113.10";         
   public int        				ServerPort_MaxWin = 7776;
   /**
    * The Canbus and Canbus third endpoints start with the same address and port, so both setup
    * methods ask for the same local port number.
    */
   public String     				ServerIP_Canbus = "203.0.113.20";         
   public int        				ServerPort_Canbus = 9155;
   public String     				ServerIP_Canbus_Third = "203.0.113.20";         
   public int        				ServerPort_Canbus_Third = 9155;
   public String     				ServerIP_CTSP = "192.168.0.178";         
   public int        				ServerPort_CTSP = 9155;
   /**
    * Shared by TCE_CommandInit, TCE_CommandReSend, TCE_Command and TCE_CommandRecv. It is null
    * until SetSocketPort succeeds and null again after CloseSocket.
    */
   public DatagramSocket      	sock = null;
   public DatagramSocket      	sock_ReSend0x04 = null;
   public DatagramSocket        sock_ReSend0x08 = null;
   /**
    * sock1 is used only by TCE_CommandClose and sock2 only by TCE_CommandCloseTest. CloseSocket1
    * and CloseSocket2 close them but do not reset the fields.
    */
   public DatagramSocket      	sock1 = null;
   public DatagramSocket      	sock2 = null;
   public DatagramSocket      	sock_MaxWin = null;
   public DatagramSocket        sock_MaxWin_ReSend0x04 = null;
   public DatagramSocket        sock_MaxWin_ReSend0x08 = null;
   public DatagramSocket        sock_Canbus = null;
   public DatagramSocket        sock_Canbus_Third = null;
   public DatagramSocket        sock_CTSP = null;
   public boolean              	isSocket = false;    
   public String                FirstSendPlatform = "PTX";  
   public String                NowSendPlatform = "PTX";	
   public String                PreSendPlatform = "PTX";	
   public boolean               isClosePTX = false;
   public String     			ServerIP_Test1 = "203.0.113.30";
   public int        			ServerPort_Test1 = 52333;
   public String     			ServerIP_Test2 = "203.0.113.30";
   public int        			ServerPort_Test2 = 52334;
   public DatagramSocket      	sock_Test1 = null;
   public DatagramSocket      	sock_Test2 = null;
   
   /**
    * Shared by every SaveCheckRestupLogThread and read or written only inside its block
    * synchronized on sdf_CheckRestup.
    */
   private Date                 dt_CheckRestup;
   private Date                 dt_CheckRestupFile;		
   /**
    * Holds only the log thread started most recently; each call overwrites it and nothing waits
    * for it to finish.
    */
   private Thread				SaveCheckRestupLog;
   /**
    * Process of the last "sync" command; it is not waited on.
    */
   private Process              sdCheckRestup;   
   private String               strDate_CheckRestup = ""; 
   private String               strDate_CheckRestupFile = ""; 
   private SimpleDateFormat     sdf_CheckRestup;
   private SimpleDateFormat     sdf_CheckRestupFile;
   
   /**
    * Both formatters use a fixed GMT+08:00 offset, so log timestamps and the daily file name do
    * not follow the device time zone.
    */
   public ClassSocketUDP(GlobalVariable g) 
   {
      globalVariable = g;          
      sdf_CheckRestup = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      sdf_CheckRestup.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
      sdf_CheckRestupFile = new SimpleDateFormat("yyyyMMdd");
      sdf_CheckRestupFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));                
   }
   
   /**
    * Binds local port ServerPort_Test1 with a 1000 ms receive timeout. If binding fails, the field
    * keeps its previous value (null at first), and the error is posted to the web service on a new
    * thread rather than written to the local log.
    */
   public void SetSocketPort_Test1()
   {
   	try
   	{
   	   sock_Test1 = new DatagramSocket(ServerPort_Test1);			 
   	   sock_Test1.setSoTimeout(1000);      
   	}
   	catch (Exception e)
   	{   	   
   		Thread mThread_SendException = new SendExceptionThread("SetSocketPort_Test sock_Test1:" +  e);
   		mThread_SendException.start();   
   	}
   }
   
   /**
    * Same as SetSocketPort_Test1, for sock_Test2 and ServerPort_Test2.
    */
   public void SetSocketPort_Test2()
   {
   	try
   	{
   	   sock_Test2 = new DatagramSocket(ServerPort_Test2);			 
   	   sock_Test2.setSoTimeout(1000);      
   	}
   	catch (Exception e)
   	{   	   
   		Thread mThread_SendException = new SendExceptionThread("SetSocketPort_Test sock_Test2:" +  e);
   		mThread_SendException.start();   
   	}
   }
     
   /**
    * If binding fails, sock keeps its previous value and the error goes to dev_log and to the
    * daily file.
    */
   public void SetSocketPort()
   {
   	try
   	{
   	   sock = new DatagramSocket(ServerPort);			 
   	   sock.setSoTimeout(1000);      
   	}
   	catch (Exception e)
   	{
   	  Log.d("dev_log", "sock err:" + e);
   	  String Msg = "SetSocketPort err:" + e;
      SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      SaveCheckRestupLog.start();   
   	}
   }
   /**
    * Binds the same local port number as sock. A failure is written only to dev_log.
    */
   public void SetSocketPort_ReSend0x04()
   {
      try
      {
         sock_ReSend0x04 = new DatagramSocket(ServerPort);        
         sock_ReSend0x04.setSoTimeout(1000);      
      }
      catch (Exception e)
      {
        Log.d("dev_log", "sock_ReSend0x04 err:" + e);
      }
   }
   /**
    * Same as SetSocketPort_ReSend0x04, except that a SocketException is dropped without any log.
    */
   public void SetSocketPort_ReSend0x08()
   {
      try
      {
         sock_ReSend0x08 = new DatagramSocket(ServerPort);        
         sock_ReSend0x08.setSoTimeout(1000);      
      }
      catch (SocketException e)
      {
         
      }
   }
   
   /**
    * Opens sock_MaxWin on local port ServerPort_MaxWin. A failure goes to the daily file, as in
    * SetSocketPort.
    */
   public void SetSocketPort1()
   {
   	try
   	{
   	   sock_MaxWin = new DatagramSocket(ServerPort_MaxWin);			 
   	   sock_MaxWin.setSoTimeout(1000);      
   	}
   	catch (Exception e)
   	{
   	  String Msg = "SetSocketPort1 err:" + e;
      SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      SaveCheckRestupLog.start();   
   	}
   }
   /**
    * Both MaxWin ReSend setups bind ServerPort_MaxWin and drop a SocketException without any log.
    */
   public void SetSocketPort1_ReSend0x04()
   {
      try
      {
         sock_MaxWin_ReSend0x04 = new DatagramSocket(ServerPort_MaxWin);
         sock_MaxWin_ReSend0x04.setSoTimeout(1000); 
      }
      catch (SocketException e)
      {
         
      }
   }
   public void SetSocketPort1_ReSend0x08()
   {
      try
      {
         sock_MaxWin_ReSend0x08 = new DatagramSocket(ServerPort_MaxWin);
         sock_MaxWin_ReSend0x08.setSoTimeout(1000); 
      }
      catch (SocketException e)
      {
         
      }
   }     
   /**
    * Opens sock_Canbus. A failure is posted to the web service, not written to the file.
    */
   public void SetSocketPort_Canbus()
   {
   	try
   	{
   	   sock_Canbus = new DatagramSocket(ServerPort_Canbus);			 
   	   sock_Canbus.setSoTimeout(1000);      
   	}
   	catch (SocketException e)
   	{   	   
   	   Thread mThread_SendException = new SendExceptionThread("SetSocketPort_Canbus:" +  e);
   	   mThread_SendException.start();    	      	
   	} 
   }
    
   public void SetSocketPort_Canbus_Third()
   {
   	try
   	{
   	   sock_Canbus_Third = new DatagramSocket(ServerPort_Canbus_Third);			 
   	   sock_Canbus_Third.setSoTimeout(1000);      
   	}
   	catch (SocketException e)
   	{   	   
   	   Thread mThread_SendException = new SendExceptionThread("SetSocketPort_Canbus_Third:" +  e);
   	   mThread_SendException.start();    	      	
   	} 
   }
   
   /**
    * Opens sock_CTSP on ServerPort_CTSP, which by default has the same value as the Canbus port.
    */
   public void SetSocketPort_CTSP()
   {
   	try
   	{
   	   sock_CTSP = new DatagramSocket(ServerPort_CTSP);			 
   	   sock_CTSP.setSoTimeout(1000);      
   	}
   	catch (SocketException e)
   	{   	   
   	   Thread mThread_SendException = new SendExceptionThread("SetSocketPort_CTSP:" +  e);
   	   mThread_SendException.start();    	      	
   	} 
   }
   
   /**
    * sock1 binds ServerPort, like sock. A failure is dropped and leaves sock1 unchanged, so
    * TCE_CommandClose may find it null.
    */
   public void SetCloseSocketPort()
   {
   	try
   	{
   	   sock1 = new DatagramSocket(ServerPort);			 
   	   sock1.setSoTimeout(1000);      
   	}
   	catch (SocketException e)
   	{   	   
   	   
   	} 
   }
   
   public void SetCloseSocketPortTest()
   {
   	try
   	{
   	   // Fixed local port 50424, which is also the destination port used by TCE_CommandCloseTest.
   	   sock2 = new DatagramSocket(50424);			 
   	   sock2.setSoTimeout(1000);      
   	}
   	catch (SocketException e)
   	{   	   
   	   
   	} 
   }
   /**
    * Always logs "CloseSocket 1", and logs "CloseSocket 2" only when a socket was open. Each
    * message runs on its own thread, so the two lines can reach the file in either order.
    */
   public void CloseSocket()
   {
   	   String Msg1 = "CloseSocket 1";
   	   SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg1);      
   	   SaveCheckRestupLog.start();  
   	      
   	   try 
       {   	      		
       	  if (sock != null)
       	  {
       	     String Msg2 = "CloseSocket 2";
     	     SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg2);      
   	         SaveCheckRestupLog.start();    
       		 sock.close();       		
       	  }     	 
       	  // Clearing the field means a second call skips close() and lets SetSocketPort assign a
       	  // new socket.
       	  sock = null;
       	  
       } 
       catch (Exception e) 
       {  
       	String Msg = "CloseSocket err:" + e;
       	SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      	SaveCheckRestupLog.start();  
       }   			
   }
   
   /**
    * sock1 stays non-null after close, so a later TCE_CommandClose gets a SocketException, catches
    * it and returns 0.
    */
   public void CloseSocket1()
   {
   	if (sock1 != null)
 	{
   	   sock1.close();
 	}
   }
   public void CloseSocket2()
   {
   	if (sock2 != null)
   	{
      	   sock2.close();
   	}
   }
   /**
    * Same steps as CloseSocket, with a single log line before closing.
    */
   public void CloseSocket_MaxWin()
   {
   	   String Msg1 = "CloseSocket_MaxWin";
   	   SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg1);      
   	   SaveCheckRestupLog.start();   
   	   
   	   try 
       {   	      		
       	  if (sock_MaxWin != null)
       	  {
       		 sock_MaxWin.close();
       	  }
       	  sock_MaxWin = null;
       	    	  
       } 
       catch (Exception e) 
       {  
       	String Msg = "CloseSocket_MaxWin err:" + e;
       	SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      	SaveCheckRestupLog.start(); 
       }   			
   }
   /**
    * Errors are dropped. Closing a socket while TCE_CommandRecv_Canbus is blocked in receive makes
    * that receive throw SocketException, so the receiver returns 0.
    */
   public void CloseSocket_Canbus()
   {
   	try 
    { 
       if (sock_Canbus != null)
   	   {
   		  sock_Canbus.close();   		
   	   }     	 
   	   sock_Canbus = null;   	  
    } 
    catch (Exception e) 
    {  
    	     	 
    }   
   }
   public void CloseSocket_Canbus_Third()
   {
   	try 
    { 
      if (sock_Canbus_Third != null)
   	  {
   	     sock_Canbus_Third.close();   	  
   	   }     	 
   	   sock_Canbus_Third = null;   	  
    } 
    catch (Exception e) 
    {  
   	   
    }   
   }
   
   public void CloseSocket_CTSP()
   {
  	try 
    { 
      if (sock_CTSP != null)
   	  {
   	     sock_CTSP.close();   
   	  }     	 
   	  sock_CTSP = null;   	  
    } 
    catch (Exception e) 
    {  
   	   
    }   
   }
   
   /**
    * Closes and clears sock_Test1. Nothing shown here closes sock_Test2.
    */
   public void CloseSocket_Test1()
   {
   	   try 
       {   	      		
           if (sock_Test1 != null)
           {
       	      sock_Test1.close();
           }
           sock_Test1 = null;       	  
       } 
       catch (Exception e) 
       {  
    	          
       } 
   }
   
   /**
    * Sends Len bytes of data over sock2 to ServerIP at port 50424, then waits up to Timeout ms for
    * a single reply in RecvData1.
    */
   public int TCE_CommandCloseTest(byte[] data, int Len, byte[] RecvData1, int Timeout) 
   {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP);   
          // Len must be no greater than data.length, or the constructor throws
          // IllegalArgumentException, which the IOException handler does not catch.
          packet = new DatagramPacket(data,Len,serverAddress,50424);
          Log.d("dev_log", "Send data:" + data);		
          sock2.send(packet);
          // The fixed length 1000 requires RecvData1 to hold at least 1000 bytes. Longer datagrams
          // are cut to their first 1000 bytes.
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          // The new timeout stays on the socket for later calls. A value of 0 waits without limit.
          sock2.setSoTimeout(Timeout);
          sock2.receive(dPacket);
          // A timeout (SocketTimeoutException is an IOException), a failed lookup or a failed send
          // leaves iRet at 0, the same as an empty reply. A 12-byte reply returns 12, with the
          // bytes in RecvData1[0..11].
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);
   			e.printStackTrace();         
        } 
        return iRet;
    }
   
   /**
    * Same exchange as TCE_CommandCloseTest, over sock1 to ServerIP:ServerPort. sock1 must have
    * been opened by SetCloseSocketPort.
    */
   public int TCE_CommandClose(byte[] data, int Len, byte[] RecvData1, int Timeout) 
   {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort);
          Log.d("dev_log", "Send data:" + data);		
          sock1.send(packet);
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock1.setSoTimeout(Timeout);
          sock1.receive(dPacket);
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);
   			e.printStackTrace();         
        } 
        return iRet;
    }
    
    /**
     * Same exchange over sock. A reply read here is consumed and is not seen by a later
     * TCE_CommandRecv on the same socket.
     */
    public int TCE_CommandReSend(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;    
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort);
          Log.d("dev_log", "Send data:" + data);		
          sock.send(packet);
         
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock.setSoTimeout(Timeout);
          sock.receive(dPacket);
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);
   			e.printStackTrace();         
        } 
        return iRet;
    }
    
    /**
     * Same as TCE_CommandReSend, but each failure, timeouts included, also adds a line to the
     * daily file.
     */
    public int TCE_CommandInit(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
        InetAddress serverAddress = null;
        DatagramPacket packet = null;
        int  iRet = 0;
        try 
        {    	   
           serverAddress = InetAddress.getByName(ServerIP);   
           packet = new DatagramPacket(data,Len,serverAddress,ServerPort);
           Log.d("dev_log", "Send data:" + data);		
           sock.send(packet);
         
           DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
           sock.setSoTimeout(Timeout);
           sock.receive(dPacket);
           iRet = dPacket.getLength();
         
         } 
         catch(IOException e) 
         {   
         	  Log.d("dev_log", "exception:" + e);      	  
         	  String Msg = "TCE_CommandInit err:" + e;
             SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
             SaveCheckRestupLog.start();    		
   			  e.printStackTrace();         
         }  
         return iRet;
    }
   
    /**
     * Request/reply over sock_MaxWin to ServerIP_MaxWin:ServerPort_MaxWin. Failures are only
     * printed.
     */
    public int TCE_CommandReSend_MaxWin(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_MaxWin);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_MaxWin);
          Log.d("dev_log", "Send data:" + data);		
          sock_MaxWin.send(packet);
         
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock_MaxWin.setSoTimeout(Timeout);
          sock_MaxWin.receive(dPacket);
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);
   			e.printStackTrace();         
        } 
        return iRet;
    }
    
    public int TCE_CommandInit_MaxWin(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
    	     // Records the target address and port on every attempt, before the send, so the file
    	     // shows which endpoint was tried even when the send fails.
    	     String Msg = "TCE_CommandInit_MaxWin ServerIP_MaxWin:" + ServerIP_MaxWin + "/ServerPort_MaxWin:" + ServerPort_MaxWin + "/";
    	     SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
             SaveCheckRestupLog.start();  
          
           serverAddress = InetAddress.getByName(ServerIP_MaxWin);   
           packet = new DatagramPacket(data,Len,serverAddress,ServerPort_MaxWin);
           Log.d("dev_log", "Send data:" + data);		
           sock_MaxWin.send(packet);
         
           DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
           sock_MaxWin.setSoTimeout(Timeout);
           sock_MaxWin.receive(dPacket);
           iRet = dPacket.getLength();
         
         } 
         catch(IOException e) 
         {   
        	 Log.d("dev_log", "exception:" +e);    	  
        	 String Msg = "TCE_CommandInit_MaxWin err:" + e;
             SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
             SaveCheckRestupLog.start();       		
   			e.printStackTrace();         
         } 
         return iRet;
     }
    
    /**
     * Request/reply over sock_Canbus. Each failure, a timeout included, starts its own
     * SendExceptionThread.
     */
    public int TCE_CommandInit_Canbus(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
 
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_Canbus);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_Canbus);
          Log.d("dev_log", "Send data:" + data);		
          sock_Canbus.send(packet);
         
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock_Canbus.setSoTimeout(Timeout);
          sock_Canbus.receive(dPacket);
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);    	 
        	Thread mThread_SendException = new SendExceptionThread("TCE_CommandInit_Canbus:" +  e);
        	mThread_SendException.start();    	
   			e.printStackTrace();         
        } 
        return iRet;
    }
    
    /**
     * Same as TCE_CommandInit_Canbus, for sock_CTSP and the CTSP endpoint.
     */
    public int TCE_CommandInit_CTSP(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_CTSP);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_CTSP);
          Log.d("dev_log", "Send data:" + data);		
          sock_CTSP.send(packet);
         
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock_CTSP.setSoTimeout(Timeout);
          sock_CTSP.receive(dPacket);
          iRet = dPacket.getLength();
         
        } 
        catch(IOException e) 
        {   
        	Log.d("dev_log", "exception:" + e);    	 
        	Thread mThread_SendException = new SendExceptionThread("TCE_CommandInit_CTSP:" +  e);
        	mThread_SendException.start();    	
   			e.printStackTrace();         
        } 
    	return iRet;
    }
    
    /**
     * Send only: iRet is never assigned, so the result is 0 whether or not the send succeeds, and
     * Timeout is not used. A reply has to be read with TCE_CommandRecv.
     */
    public int TCE_Command(byte[] data, int Len, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort);
          Log.d("dev_log", "Send data:" + data);		
          sock.send(packet);
         
         } 
         catch(IOException e) 
         {   
   			  e.printStackTrace();         
         } 
         return iRet;
     }
    
    /**
     * Send-only counterpart for MaxWin; it always returns 0, and a reply is read with
     * TCE_CommandRecv_MaxWin.
     */
    public int TCE_Command_MaxWin(byte[] data, int Len, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_MaxWin);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_MaxWin);
          Log.d("dev_log", "Send data:" + data);		
          sock_MaxWin.send(packet);
         
         } 
         catch(IOException e) 
         {   
   			  e.printStackTrace();         
         } 
         return iRet;
    }
    
    /**
     * Send-only counterpart for Canbus; a reply is read with TCE_CommandRecv_Canbus, which waits
     * without limit.
     */
    public int TCE_Command_Canbus(byte[] data, int Len, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_Canbus);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_Canbus);
          Log.d("dev_log", "Send data:" + data);		
          sock_Canbus.send(packet);
         
         } 
         catch(IOException e) 
         {   
   			  e.printStackTrace();         
         } 
         return iRet;
    }
    
    /**
     * Send-only counterpart for the third Canbus socket, always returning 0.
     */
    public int TCE_Command_Canbus_Third(byte[] data, int Len, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_Canbus_Third);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_Canbus_Third);
          Log.d("dev_log", "Send data:" + data);		
          sock_Canbus_Third.send(packet);
         
         } 
         catch(IOException e) 
         {   
   			  e.printStackTrace();         
         } 
         return iRet;
    }
    
    /**
     * Send-only counterpart for CTSP, always returning 0.
     */
    public int TCE_Command_CTSP(byte[] data, int Len, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_CTSP);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_CTSP);
          Log.d("dev_log", "Send data:" + data);		
          sock_CTSP.send(packet);
         
         } 
         catch(IOException e) 
         {   
   			  e.printStackTrace();         
         } 
         return iRet;
    }
    
    /**
     * Reads the next datagram on sock, waiting up to Timeout ms. Each timeout adds a line to the
     * daily file, so polling with a short Timeout writes one line per empty poll.
     */
    public int TCE_CommandRecv(byte[] RecvData, int Timeout) 
    {
         int  iRet = 0;
         try 
         {    	
            DatagramPacket dPacket = new DatagramPacket(RecvData, 1000);
            sock.setSoTimeout(Timeout);
            sock.receive(dPacket);
            iRet = dPacket.getLength();
           
          } 
          catch(IOException e) 
          {   
          	  String Msg = "TCE_CommandRecv err:" + e;
          	  SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      	      SaveCheckRestupLog.start();     	
   			  e.printStackTrace();         
          }  
          return iRet;
    }
    
    /**
     * Same as TCE_CommandRecv, for sock_MaxWin.
     */
    public int TCE_CommandRecv_MaxWin(byte[] RecvData, int Timeout) 
    {
         int  iRet = 0;
         try 
         {    	    
            DatagramPacket dPacket = new DatagramPacket(RecvData, 1000);
            sock_MaxWin.setSoTimeout(Timeout);
            sock_MaxWin.receive(dPacket);
            iRet = dPacket.getLength();
           
          } 
          catch(IOException e) 
          {
          	  String Msg = "TCE_CommandRecv_MaxWin err:" + e;
          	  SaveCheckRestupLog = new SaveCheckRestupLogThread(Msg);      
      	      SaveCheckRestupLog.start();     	
   			  e.printStackTrace();         
          }  
          return iRet;
    }
    
    // Blocks until a packet arrives; Timeout is not applied.
    public int TCE_CommandRecv_Canbus(byte[] RecvData, int Timeout) 
    {
         int  iRet = 0;
         try 
         {    	
            DatagramPacket dPacket = new DatagramPacket(RecvData, 1000);
            // The zero timeout stays on sock_Canbus until TCE_CommandInit_Canbus sets its own
            // value.
            sock_Canbus.setSoTimeout(0);
            sock_Canbus.receive(dPacket);
            iRet = dPacket.getLength();
           
          } 
          catch(IOException e) 
          {   
   			 e.printStackTrace();         
          }  
          return iRet;
    }
    
    /**
     * The Timeout argument is ignored here too. The call returns only when a datagram arrives, or
     * with 0 when CloseSocket_Canbus_Third closes the socket underneath it.
     */
    public int TCE_CommandRecv_Canbus_Third(byte[] RecvData, int Timeout) 
    {
         int  iRet = 0;
         try 
         {    	    
            DatagramPacket dPacket = new DatagramPacket(RecvData, 1000);
            sock_Canbus_Third.setSoTimeout(0);
            sock_Canbus_Third.receive(dPacket);
            iRet = dPacket.getLength();
           
          } 
          catch(IOException e) 
          {
          	
   			  e.printStackTrace();         
          }  
          return iRet;
    }
    
    /**
     * Waits without limit on sock_CTSP. The zero timeout stays on the socket until
     * TCE_CommandInit_CTSP sets its own value.
     */
    public int TCE_CommandRecv_CTSP(byte[] RecvData, int Timeout) 
    {
         int  iRet = 0;
         try 
         {    	   
            DatagramPacket dPacket = new DatagramPacket(RecvData, 1000);
            sock_CTSP.setSoTimeout(0);
            sock_CTSP.receive(dPacket);
            iRet = dPacket.getLength();
           
          } 
          catch(IOException e) 
          {
          	
   			  e.printStackTrace();         
          }  
          return iRet;
    }
    
    /**
     * Request/reply over sock_Test1 to the Test1 endpoint, with the same buffer and return rules
     * as TCE_CommandCloseTest.
     */
    public int TCE_Command_Test1(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_Test1);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_Test1);
          Log.d("dev_log", "Send data:" + data);		
          sock_Test1.send(packet);
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock_Test1.setSoTimeout(Timeout);
          sock_Test1.receive(dPacket);
          iRet = dPacket.getLength();
        } 
        catch(IOException e) 
        {  
   			   e.printStackTrace();         
        }
        return iRet;     
    }
    
    /**
     * Same as TCE_Command_Test1, for sock_Test2 and the Test2 endpoint.
     */
    public int TCE_Command_Test2(byte[] data, int Len, byte[] RecvData1, int Timeout) 
    {
       InetAddress serverAddress = null;
       DatagramPacket packet = null;
       int  iRet = 0;
       try 
       {    	   
          serverAddress = InetAddress.getByName(ServerIP_Test2);   
          packet = new DatagramPacket(data,Len,serverAddress,ServerPort_Test2);
          Log.d("dev_log", "Send data:" + data);		
          sock_Test2.send(packet);
          DatagramPacket dPacket = new DatagramPacket(RecvData1, 1000);
          sock_Test2.setSoTimeout(Timeout);
          sock_Test2.receive(dPacket);
          iRet = dPacket.getLength();
        } 
        catch(IOException e) 
        {  
   			   e.printStackTrace();         
        }
        return iRet;     
    }
    // Reports the exception to the web service, retrying every two minutes until it succeeds.
    private class SendExceptionThread extends Thread
	{
	   /**
	    * Message text sent as the InputString form field.
	    */
	   String SendException;
	   SendExceptionThread(String Exception)
	   {
		  SendException = Exception;
	   }
	   public void run()
	   {
		     String strXML = null;	 
		     String strDate = "";	
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			 Date dt = new Date();
			 // When the device clock is flagged as correct, the full formatted local time is sent.
			 if(globalVariable.isDateCorrect)
			 {
			    strDate = sdf.format(dt.getTime());			 					    
			 }
			 else
			 {
				 // Otherwise only the time part is kept: the text after the first space, such as
				 // "13:05:09", goes after globalVariable.strTodayDate.
				 strDate = globalVariable.strTodayDate + " " + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" ") + 1);
			 }
			 String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 // A non-empty LRMBusNo takes precedence over the bus number from the EMMC config.
			 if(globalVariable.LRMBusNo.equals(""))
			 {
			    params.add(new BasicNameValuePair("BUS_NO", BusNo));
			 }
			 else
			 {
				params.add(new BasicNameValuePair("BUS_NO", globalVariable.LRMBusNo));
			 }
			 params.add(new BasicNameValuePair("RequestTime", strDate));
			 params.add(new BasicNameValuePair("InputString", SendException));
			 // The thread ends only after GetNewTCWebService returns non-null, so during a long
			 // outage each reported error keeps its own thread alive.
			 while(strXML == null)
			 {
				strXML = globalVariable.GetNewTCWebService("Record.asmx/RecordMDTException",params);
				if(strXML == null)
				   globalVariable.SleepMain(120000);
			 }
	   }
	}
    // Appends a timestamped line to the daily log file and flushes it to storage.
    private class SaveCheckRestupLogThread extends Thread
    {        		
  	    /**
  	     * Message text written after the timestamp.
  	     */
  	    String str_write;  	   
  	    SaveCheckRestupLogThread(String str) 
        {  	    	    	      
  		    str_write = str;
        }
        public void run()
        {
           // The lock is the outer formatter, shared by every instance, so concurrent log threads
           // write one line at a time and do not interleave. SimpleDateFormat and the shared date
           // fields are used only inside this lock.
           synchronized (sdf_CheckRestup)
           {
        	   dt_CheckRestupFile = new Date();
      	       // The file name comes from the GMT+08:00 date in yyyyMMdd form, so a new file
      	       // starts at local midnight at that offset.
      	       strDate_CheckRestupFile = sdf_CheckRestupFile.format(dt_CheckRestupFile.getTime());	        	     
      	       
  		       dt_CheckRestup = new Date();  		       
	           strDate_CheckRestup = sdf_CheckRestup.format(dt_CheckRestup.getTime());           
	           try
		       {
		          // Opened in append mode, so each message adds one line, such as "<timestamp> /
		          // CloseSocket 1" followed by CRLF. The directory must already exist.
		          FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CheckRestup/" + strDate_CheckRestupFile + ".txt",true);   	      	               
		          mFileWriter.write(strDate_CheckRestup + " / " + str_write + "\r\n"); 
		          mFileWriter.close();
		          // Runs the shell "sync" command to flush written data to storage without waiting
		          // for it to finish.
		          sdCheckRestup = Runtime.getRuntime().exec("sync");
		       }
		       catch(IOException e)
		       {
		      	  e.printStackTrace();
		      	  Log.d("dev_log", "CheckRestupSave error:" + e);
		       }
           }		        	  		                       	            
        }
    }
    
}

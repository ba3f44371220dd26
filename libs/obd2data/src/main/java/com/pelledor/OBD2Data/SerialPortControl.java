/*
 * Opens a serial port by name through the MultiioSerialPortManager system service and exchanges
 * bytes with it on background threads. openPort must succeed first, because it sets mPFd and the
 * file streams, and read() and write() do nothing while mPFd is null. read() starts a polling
 * thread that posts each chunk to the constructor's Handler as a DATA_RECV_NOTIFY message. Each
 * write() starts a short-lived thread that sends one buffer. closePort interrupts and joins both
 * threads before handing the descriptor back to the manager.
 */
package com.pelledor.OBD2Data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SerialPortControl
{
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	private InputStream 		mInputStream;
	protected OutputStream 	mOutputStream;
	private SendingThread 	mSendingThread;
	private ReadThread 			mReadThread;
	private byte[] 					mSendBuffer;
	/**
	 * Parallel to COM_PORT_VALUE: the name at index i maps to the value at index i, so COM1 gives
	 * 0 and COM9 gives 8.
	 */
	public static final String [] BE905AF_COM_PORTS={"COM1","COM2","COM3","COM4","COM5","COM6","COM7","COM8","COM9"};
	/**
	 * Has one more entry than the name list; the trailing -1 is returned for names that match
	 * none.
	 */
	private int  [] COM_PORT_VALUE={0,1,2,3,4,5,6,7,8,-1};
		private ParcelFileDescriptor mPFd=null;
	private MultiioSerialPortManager mMspManager;
	private Context mContext;
	private Handler mHandler;
	public static final int DATA_RECV_NOTIFY=257;
	public static final int BUF_SIZE = 350;
	/**
	 * A single buffer reused by every read, so each message carries the same array, and the next
	 * read overwrites its content.
	 */
	byte[] bufferRecv  = new byte[BUF_SIZE];
	int  debugcount = 0;
	/**
	 * Held during write() so mSendBuffer and mSendingThread are set as a pair; SendingThread
	 * copies mSendBuffer while it is constructed inside the lock.
	 */
	Lock lock = new ReentrantLock();

	public static final int PORT_NOT_FOUND = -1;
	public SerialPortControl(Context context,Handler handler)
	{
		mContext = context;
		mHandler = handler;
		if (null == mMspManager)
		{
			// Looked up once; if the service is absent the field stays null and openPort returns
			// null.
			mMspManager = (MultiioSerialPortManager) mContext.getSystemService("MultiioSerialPort");
		}
	}

	private InputStream getInputStream() {
		return mFileInputStream;
	}

	private OutputStream getOutputStream() {
		return mFileOutputStream;
	}   
	
	private int getComPortValue(String port_union)
	{
		int i=0;
		for(i=0;i<BE905AF_COM_PORTS.length;++i)
		{
			// Example: COM4 returns 3, while COM10 matches nothing and falls through to -1.
			if (port_union.equals(BE905AF_COM_PORTS[i]))
			{
				return COM_PORT_VALUE[i];
			}
		}
		// Unknown port name
		return COM_PORT_VALUE[COM_PORT_VALUE.length-1];
	}
	
	private int getParityValue(String parity_check)
	{
		int parityvalue=0;
		// Matching is case-sensitive; any other text, such as none, gives 0 like None.
		if (parity_check.equals("None"))
			parityvalue=0;
		else if (parity_check.equals("Odd"))
			parityvalue=1;
		else if (parity_check.equals("Even"))
			parityvalue=2;

		return parityvalue;
	}
	
	private void onDataReceived(final byte[] buffer, final int size) {
		Message msg = Message.obtain();
		msg.what = DATA_RECV_NOTIFY;
		msg.obj=buffer;
		msg.arg1=size;
		// Without a handler the data is dropped. msg.obj is the shared bufferRecv, so receivers
		// must use only arg1 bytes before the next read; the reading thread pauses 50 ms after
		// each post.
		if(null != mHandler)
		{
			mHandler.sendMessage(msg);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}



	final private static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Formats each byte as two uppercase hex digits and joins them with commas, so {0x1A, 0x05}
	 * gives 1A,05. An empty array throws, because the last step reads from index -2.
	 */
	public String bytesHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String temp = "";
		for(int i=0; i<hexChars.length-2; i+=2)
		{
			temp = temp + (new String(hexChars, i, 2))+",";
		}
		temp = temp + (new String(hexChars, (hexChars.length-2), 2));
		return temp;
	}

	/**
	 * 將 byte[] 内各個 byte 轉為 0 - 255 的 int
	 * @param rxBuffer 要轉換的byte[]
	 * @param numberOfByte 要轉換個數
	 * @return 轉換完的 byte[]
	 */
	private static int[] byteArrayToIntArray( byte[] rxBuffer, int numberOfByte )
	{
		int[] receData = new int[numberOfByte];

		for (int i = 0; i < numberOfByte; i++)
			receData[i] = unsignedToBytes(rxBuffer[i]);

		return receData;
	}

	/**
	 * 將數字有正負的轉為 0 - 255 範圍内的數字
	 * @param b 原始數字
	 * @return 0 - 255 數字
	 */
	private static int unsignedToBytes(byte b)
	{
		// Example: byte -16 masks to 240.
		return b & 0xFF;
	}


	/**
	 * Writes the buffer it took when created to the stream it took then, once, and interrupts
	 * itself so the loop ends. It clears mSendingThread and mOutputStream only while it is still
	 * the current thread. Each call to write() starts a new thread of this kind.
	 */
	private class SendingThread extends Thread {
		/**
		 * Initialised during construction inside write(), on the caller's thread, so each thread
		 * keeps the stream and buffer that were current at that moment.
		 */
		private final OutputStream mOut = getOutputStream();
		private final byte[] mData = mSendBuffer;

		@Override
		public void run() {       
			// The body runs at most once: a successful write interrupts the thread and continue
			// ends the loop, while a null stream or an IOException breaks out.
			while (!isInterrupted()) {
				try {
					if (null != mOut) {
						mOut.write(mData);
						interrupt();
						if (mSendingThread == this) {
							mSendingThread = null;
							mOutputStream = null;
						}
						continue;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	private class ReadThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				try
				{
					// Polls every 500 ms; an interrupt during the sleep restores the flag, yet one
					// more read still runs before the loop test.
					Thread.sleep(500);            
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				int size;
				try {                                    
					if (null != mInputStream) {  
						// A size of 0 or -1 keeps the thread polling; a null stream or an
						// IOException ends it, and closePort's join waits for this read to return.
						size = mInputStream.read(bufferRecv);
						if (size > 0) {
							onDataReceived(bufferRecv, size);
						}
						continue;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * Call after a successful openPort. Each call starts another thread, and mReadThread keeps
	 * only the newest.
	 */
	public void read() {
		if (null != mPFd )
		{
			mInputStream= getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	public void write(byte[] buffer){
		Log.d("kevin","write");
		lock.lock();
		if (null != mPFd )
		{  
			mOutputStream= getOutputStream();
			mSendBuffer = buffer;
			mSendingThread = new SendingThread();
			mSendingThread.start();
		}
		lock.unlock();
	}
	/**
	 * Returns null when the service is missing or refuses the port, otherwise the descriptor
	 * behind both new streams. Any earlier input stream is closed first, and a failure there,
	 * including when none exists yet, is only printed.
	 */
	public FileDescriptor openPort(String portName,int baudRate,int dataBit,int stopBit,String parityCheck)
	{
		if(null == mMspManager)
			return null;
		mPFd = mMspManager.openPort(getComPortValue(portName),baudRate,dataBit,stopBit,getParityValue(parityCheck));
		if (null == mPFd)
			return null;
		else
		{
			try
			{
				mFileInputStream.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
			mFileOutputStream= new FileOutputStream(mPFd.getFileDescriptor());
			return mPFd.getFileDescriptor();
		}
	}

	public void closePort() {
		// Both threads are stopped and joined before the descriptor is closed, so neither uses a
		// stream after the close.
		if (mReadThread != null) {
			mReadThread.interrupt();
			try
			{
				mReadThread.join();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}   
			mReadThread = null;
		}
		if (mSendingThread != null) {
			mSendingThread.interrupt();
			try
			{
				mSendingThread.join();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}  
			mSendingThread = null;
		}

		if (null != mPFd)
		{
			try
			{
				mMspManager.close(mPFd);            
			} catch (Exception e)
			{
				e.printStackTrace();
			}           
		}
	}
}

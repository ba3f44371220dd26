/*
 * Opens a serial port through the MultiioSerialPort system service and moves bytes in and out on
 * background threads. openPort turns a port name and parity string into the service's numeric
 * codes, opens the port and wraps its descriptor in file streams; read and write do nothing until
 * that has succeeded. read starts a thread that polls the input stream and passes each chunk on
 * either as a Handler message or through a PORTIF callback, depending on which constructor was
 * used. write starts a thread that sends one buffer, and closePort stops both threads before
 * closing the descriptor.
 */
package com.pelledor.lib.fcws;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortControl {
    /**
     * Length of bufferRecv, so a single read returns at most 300 bytes.
     */
    public static final int BUF_SIZE = 300;
    public static final int PORT_NOT_FOUND = -1;
    /**
     * The what value of messages sent to the Handler; arg1 carries the byte count and obj the
     * buffer.
     */
    public static final int DATA_RECV_NOTIFY = 0x101;

    /**
     * Port names in index order; getComPortValue matches a name here and returns the value at the
     * same index in COM_PORT_VALUE.
     */
    public static final String BE905AF_COM_PORTS[] = {
		    "COM1",
			"COM2",
			"COM3",
			"COM4",
			"COM5",
			"COM6",
			"COM7",
			"COM8",
		    "COM9",
	};
    
	/**
	 * One entry longer than the name list; the trailing PORT_NOT_FOUND is returned for a name that
	 * is not listed.
	 */
	private int COM_PORT_VALUE[] = {0,1,2,3,4,5,6,7,8,PORT_NOT_FOUND};
	
	private InputStream mInputStream;
	protected OutputStream mOutputStream;
	
	private ReadThread         mReadThread;
	private SendingThread      mSendingThread;
    private byte[]             mSendBuffer;
    
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    
    private Handler handler;
    
	private MultiioSerialPortManager mMspManager;
	private ParcelFileDescriptor mPFd = null;
	
	private InputStream getInputStream() {
		return mFileInputStream;
	}
	
	private OutputStream getOutputStream() {
		return mFileOutputStream;
	}
	
	private Context context;
	/**
	 * Shared by every read: receivers get this same array each time and the next read overwrites
	 * it, so only the first size bytes of a delivery are valid, and only until then.
	 */
	byte bufferRecv[] = new byte[BUF_SIZE];
	int debugcount = 0;
	
	/**
	 * With a Handler, received data goes out as messages and the PORTIF field stays null.
	 */
	public SerialPortControl(Context c, Handler h) {
		this.handler = h;
		this.context = c;
		if (this.mMspManager == null) {
			this.mMspManager = ((MultiioSerialPortManager)this.context.getSystemService("MultiioSerialPort"));
		}
	}
        
	public PORTIF PORTIF;
	
	public SerialPortControl(Context c) {
		this.context = c;
		
		// Throws ClassCastException if the context does not implement PORTIF. handler stays null
		// here, so onDataReceived hands the data to PORTIF.databack.
		PORTIF = (PORTIF) context;  // 目標是取得 Activity
		
		if (this.mMspManager == null) {
			this.mMspManager = ((MultiioSerialPortManager)this.context.getSystemService("MultiioSerialPort"));
		}
	}

    /**
     * Needs a successful openPort first; while mPFd is null nothing starts.
     */
    public void read() {
		if(this.mPFd != null) {
            mInputStream = getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
		}
    }
    
    /**
     * Each call starts a new thread that sends bOutArray once; with no open port the call does
     * nothing.
     */
    public void write(byte[] bOutArray){
    	if(this.mPFd != null) {
    		mOutputStream = getOutputStream();
    		mSendBuffer = bOutArray;
    		mSendingThread = new SendingThread();
    		mSendingThread.start();
    	}
    }

	/**
	 * Example: COM3 is at index 2 and returns 2; a name not in the list returns PORT_NOT_FOUND,
	 * which is -1. A null name throws NullPointerException.
	 */
	private int getComPortValue(String portName) {
		for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
			if (portName.equals(BE905AF_COM_PORTS[i])) {
				return this.COM_PORT_VALUE[i];
			}
		}
		return this.COM_PORT_VALUE[(this.COM_PORT_VALUE.length - 1)];
	}

	/**
	 * None gives 0, Odd gives 1, Even gives 2, and any other string also gives 0.
	 */
	private int getParityValue(String parity) {
		int tmpParity = 0;

		if (!parity.equals("None")) {
			if (parity.equals("Odd")) {
				tmpParity = 1;
			} else if (parity.equals("Even")) {
				tmpParity = 2;
			} else {
				tmpParity = 0;
			}
		}
		return tmpParity;
	}
	
	/**
	 * Returns null when the service is unavailable or the open fails; otherwise returns the new
	 * descriptor, with both streams built on it.
	 */
	public FileDescriptor openPort(String port_name, int baudrate,
			int databit, int stopbit, String parity) {
		FileDescriptor tmpFd = null;

		if (this.mMspManager == null) {
			return tmpFd;
		}

		this.mPFd = this.mMspManager.openPort(getComPortValue(port_name),
				baudrate, databit, stopbit, getParityValue(parity));
		if(this.mPFd == null) {
			return tmpFd;
		}
		
		try {
			// Closes the input stream from a previous open; any exception here, including the one
			// raised when no stream exists yet, is printed and ignored.
			mFileInputStream.close();
		} catch (Exception e) {
            e.printStackTrace();
		} 
		
		mFileInputStream = new FileInputStream(this.mPFd.getFileDescriptor());
		mFileOutputStream = new FileOutputStream(this.mPFd.getFileDescriptor());
		
		tmpFd = this.mPFd.getFileDescriptor();
		
		return tmpFd;
	}
	
	/**
	 * Interrupts and joins each thread so both have finished before the descriptor is closed;
	 * clearing mPFd afterwards makes read and write no-ops until the next openPort.
	 */
	public void closePort() {
		if (mReadThread != null) {
			mReadThread.interrupt();
            try {
				mReadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mReadThread = null;
		}
		if(mSendingThread != null) {
			mSendingThread.interrupt();
            try {
            	mSendingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSendingThread = null;
		}
		
		if(this.mPFd != null) {
			try {
				this.mMspManager.close(this.mPFd);
			} catch (Exception e) {
                e.printStackTrace();
			}
			this.mPFd = null;
		}
	}

	/**
	 * The Handler path pauses the reader thread 50 ms after each message, while the PORTIF path
	 * calls databack directly on the reader thread. With neither set, the data is dropped.
	 */
	private void onDataReceived(final byte[] data, final int size) {
		Message uiMsg = Message.obtain();
		uiMsg.what = DATA_RECV_NOTIFY;
		uiMsg.obj = data;
		uiMsg.arg1 = size;
		
		if (handler != null) {
			handler.sendMessage(uiMsg);
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else if (PORTIF != null) {
			PORTIF.databack(data, size);
		}
	}
	
	private class ReadThread extends Thread {
		/**
		 * Sleeps 500 ms before each read. An interrupt during the sleep restores the flag, so the
		 * loop ends after that pass's read; a null stream or an IOException ends the thread, and
		 * reads of zero or fewer bytes are skipped.
		 */
		public void run(){
			super.run();
			int _size = 0;
			while(!isInterrupted()) {		
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				try {
					if (mInputStream == null) return;
					_size = mInputStream.read(bufferRecv);
					if(_size > 0 ) {
						onDataReceived(bufferRecv , _size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private class SendingThread extends Thread {
		/**
		 * Stream and buffer are captured when the thread object is created, so a later write call
		 * that replaces mSendBuffer does not change what this thread sends.
		 */
		private final OutputStream mOut = mOutputStream;
		private final byte[] mBuffer = mSendBuffer;
		public void run() {
			while(!isInterrupted()) {
				try {
					if (mOut != null) {
						mOut.write(mBuffer);
						// Returning here makes each thread write its buffer once.
						return;
					} else {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Converts the first length bytes to values 0 to 255, so (byte)0xFF becomes 255; length must
	 * not exceed data.length.
	 */
	private static int[] byteArrayToIntArray(byte[] data, int length) {
		int[] values = new int[length];
		for (int i = 0;; i++) {
			if (i >= length) {
				return values;
			}
			values[i] = unsignedToBytes(data[i]);
		}
	}

	/**
	 * Masking drops the sign extension: (byte)0x80, which is -128, becomes 128.
	 */
	private static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}
}

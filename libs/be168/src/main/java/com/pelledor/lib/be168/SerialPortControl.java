/*
 * Gives serial-port access through the "MultiioSerialPort" system service. openPort turns a COM
 * name and parity text into the service's codes, opens the port and wraps its descriptor in file
 * streams. read starts a polling thread that hands each chunk to the caller's Handler as a
 * DATA_RECV_NOTIFY message. write runs each buffer on its own thread, chained to the previous one,
 * so bytes leave in call order. read and write do nothing until openPort has set mPFd, and
 * closePort stops both threads before releasing the descriptor.
 */
package com.pelledor.lib.be168;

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
	public static final int PORT_NOT_FOUND = -1;
	public static final int DATA_RECV_NOTIFY = 0x0101;
	public static final int BUF_SIZE = 200;

	public static final String[] BE905AF_COM_PORTS = {
			"COM1",
			"COM2",
			"COM3",
			"COM4",
			"COM5",
			"COM6",
			"COM7",
			"COM8",
			"COM9"
	};


	// Sending Thread and Receive Thread
	private ReadThread mReadThread;
	private SendingThread mSendingThread;

	// 對應的COM Port Value
	private int[] COM_PORT_VALUE = { 0, 1, 2, 3, 4, 5, 6, 7, 8, PORT_NOT_FOUND };
	private ParcelFileDescriptor mPFd = null;
	private byte[] mSendBuffer;
	/**
	 * These are static, so they hold the offset and count of the latest write across every
	 * instance.
	 */
	public static int offsetcount=0;
	public static int count =0;
	/**
	 * One receive buffer is shared by every read, and each message the reader posts carries this
	 * same array.
	 */
	byte[] bufferRecv = new byte[BUF_SIZE];
	int debugcount = 0;

	public SerialPortControl(Context c, Handler h) {
		handler = h;
		context = c;
		// If the service lookup returns null, openPort later returns null without opening
		// anything.
		if (mMspManager == null) {
			mMspManager = (MultiioSerialPortManager) context
					.getSystemService("MultiioSerialPort");
		}
	}

	private Context context;
	private InputStream mInputStream; //Java Input
	private FileInputStream mFileInputStream; // FileInputStream
	protected OutputStream mOutputStream;
	private FileOutputStream mFileOutputStream;

	private InputStream getInputStream() {
		return mFileInputStream;
	}

	private OutputStream getOutputStream() {
		return mFileOutputStream;
	}



	// UART
	private MultiioSerialPortManager mMspManager;
	private Handler handler;

	/**
	 * Maps a name by its position, e.g. "COM4" gives 3. Any name not in BE905AF_COM_PORTS,
	 * including a different letter case, gets PORT_NOT_FOUND (-1) from the last slot, and a null
	 * name throws NullPointerException.
	 */
	private int getComPortValue(String port_name) {
		for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
			if (port_name.equals(BE905AF_COM_PORTS[i])) {
				return COM_PORT_VALUE[i];
			}
		}
		return COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
	}

	/**
	 * None gives 0, Odd gives 1 and Even gives 2; any other text, such as "Mark" or "none", also
	 * gives 0.
	 */
	private int getParityValue(String parity) {
		int value = 0;
		if (parity.equals("None")) {
			value = 0;
		} else if (parity.equals("Odd")) {
			value = 1;
		} else if (parity.equals("Even")) {
			value = 2;
		}
		return value;
	}

	//回傳給UI
	private void onDataReceived(final byte[] buffer, final int size) {
		Message m = Message.obtain();
		m.what = DATA_RECV_NOTIFY;
		// The shared bufferRecv is sent, not a copy, so a receiver that keeps the data must copy
		// the first arg1 bytes before the reader's next read overwrites them.
		m.obj = buffer;
		m.arg1 = size;
		if(handler != null) {
			handler.sendMessage(m);
			try {
				// Pauses the reader 50 ms after each post; together with the 500 ms sleep in
				// ReadThread, a chunk is read at most about every 550 ms.
				Thread.sleep(50);
			} catch (InterruptedException e) {

				Thread.currentThread().interrupt();
			}
		}
	}
	/**
	 * Gives two lowercase hex digits plus a space per byte; e.g. {0x0A, (byte)0xFF} with size 2
	 * gives "0a ff ". size must not exceed the array length.
	 */
	private static String bytesToHex(byte[] hashInBytes,int size) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			sb.append(String.format("%02x", hashInBytes[i])+" ");
		}
		return sb.toString();

	}

	/**
	 * COM數據接收
	 */
	public void read() {
		if (mPFd!= null) {
			mInputStream = getInputStream(); 

			// Each call starts another ReadThread, and only the newest one is kept in mReadThread
			// for closePort.
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	//  COM數據傳送
	public synchronized void write(byte[] data,int offset,int Count) {
		if (mPFd!= null) {
			mOutputStream = getOutputStream();

			mSendBuffer = data;
			offsetcount = offset;
			count = Count;
			// Passing the current mSendingThread lets the new thread join it before writing, so
			// overlapping calls reach the port in the order write was called.
			mSendingThread = new SendingThread(mSendingThread, mOutputStream, data, offset, Count);
			mSendingThread.start();
		}
	}


	/**
	 * connect with COM Port
	 *
	 * @param port_name   // COM Port Name
	 * @param baud_rate   // Baud Rate, for example: 9600...
	 * @param data_bit    // data bits, 5,6,7,8...
	 * @param stop_bit    // stop bit, 1 or 2
	 * @param parity      // None/Odd/Even
	 * @return the port's file descriptor, or null on failure
	 */
	public FileDescriptor openPort(String port_name, int baud_rate,
								   int data_bit, int stop_bit, String parity) {
		FileDescriptor fd = null;
		if (mMspManager == null)
			return null;
		// An unknown name reaches the service as -1; a null result makes openPort return null.
		mPFd = mMspManager.openPort(getComPortValue(port_name), baud_rate,data_bit, stop_bit,
				getParityValue(parity));
		if (mPFd != null) {
			fd = mPFd.getFileDescriptor();
			// An input stream from an earlier open is closed before it is replaced.
			if(mFileInputStream != null){
				try {
					mFileInputStream.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());

			mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());
		} else {
			return null;
		}

		return fd;
	}

	public void closePort() {
		if (mReadThread != null) {
			// An interrupt during the reader's sleep sets the flag again, so its loop exits after
			// that pass; join waits for the thread to end before the descriptor is closed.
			mReadThread.interrupt();
			try {
				mReadThread.join();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			mReadThread = null;
		}

		if (mSendingThread != null) {
			mSendingThread.interrupt();
			try {
				mSendingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSendingThread = null;
		}

		if (mPFd != null) {
			try {
				mMspManager.close(mPFd);
			} catch (Exception e) { 
				e.printStackTrace();
			}
			mPFd = null;
		}
	}




	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (!isInterrupted()) {
				int size;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					Thread.currentThread().interrupt();
				}
				try {
					if (mInputStream == null)
						return;
					// Reads up to 200 bytes. A result of 0 or -1 posts nothing, and an IOException
					// ends the thread.
					size = mInputStream.read(bufferRecv);
					if (size > 0) {
						onDataReceived(bufferRecv, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}


			}
		}
	}
	
	private class SendingThread extends Thread {
		private Thread mPrevious;
		private final OutputStream mOut;
		private final byte[] mData;
		private final int mOffset;
		private final int mCount;

		SendingThread(Thread previous, OutputStream out, byte[] data, int offset, int count) {
			mPrevious = previous;
			mOut = out;
			mData = data;
			mOffset = offset;
			mCount = count;
		}

		@Override
		public void run() {
			// The loop body runs at most once, because every branch breaks out, including the
			// exception path.
			while (!isInterrupted()) {
				try {
					if (mOut != null) {
						// Waits for the previous send, then writes this thread's buffer once
						// and leaves the loop.
						if (mPrevious != null) {
							mPrevious.join();
							mPrevious = null;
						}
						// Locking on the stream keeps two writers on the same stream from
						// interleaving their bytes.
						synchronized (mOut) {
							mOut.write(mData, mOffset, mCount);
						}
						break;
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};

	/**
	 * Returns the hex digits of d, padded to two when there is only one: 10 gives "0A", 26 gives
	 * "1A" and 300 gives "12C". Zero or a negative value gives "00".
	 */
	private static String decimaToHex(int d) {

		String digits = "0123456789ABCDEF";
		if (d <= 0)
			return "00";

		String hex = "";
		while (d > 0) {
			int digit = d % 16;
			hex = digits.charAt(digit) + hex;
			d = d / 16;
		}

		if(hex.equals("0") || hex.equals("1") || hex.equals("2") || hex.equals("3") || hex.equals("4") || hex.equals("5") || hex.equals("6") || hex.equals("7") || hex.equals("8") ||
				hex.equals("9") || hex.equals("A") || hex.equals("B") || hex.equals("C") || hex.equals("D") || hex.equals("E") || hex.equals("F"))
		{
			hex="0"+hex;
		}

		return hex;
	}

}

/*
 * Opens one board serial port through the "MultiioSerialPort" system service and moves bytes over
 * it on worker threads. openPort turns a port name and parity word into service numbers and wraps
 * the returned descriptor in a stream pair; until it succeeds, read and write do nothing. The
 * reader thread polls every 500 ms and hands each chunk to the Handler as a DATA_RECV_NOTIFY
 * message, while each write gets its own thread that sends one buffer. closePort joins both
 * threads and then returns the descriptor to the service.
 */
package com.example.TpmsTest;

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

	public static final int PORT_NOT_FOUND = -1;// The port cannot found
	public static final String BE905AF_COM_PORTS[] = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };
	/**
	 * Parallel to BE905AF_COM_PORTS by index; the extra final entry is what any other name maps
	 * to.
	 */
	private int COM_PORT_VALUE[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8,
			SerialPortControl.PORT_NOT_FOUND };

	/** The handler of activity,transmit the receiving data */
	private Handler handler;
	private Context context;
	private InputStream mInputStream;
	private ReadThread mReadThread;
	private SendingThread mSendingThread;
	protected OutputStream mOutputStream;
	private byte[] mSendBuffer;
	public static final int DATA_RECV_NOTIFY = 0x101;
	public static final int BUF_SIZE = 500;
	private MultiioSerialPortManager mMspManager;
	/**
	 * 用来接收串口数据的Parcel(close操作需要用到此对象),Parcel主要获取FileDescriptor
	 */
	private ParcelFileDescriptor mPFd = null;

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	/**
	 * One array for all reads, and each message's obj is this array itself, so the next read
	 * overwrites what the receiver was given.
	 */
	byte[] bufferRecv = new byte[BUF_SIZE];
	int debugcount = 0;

	/**
	 * If getSystemService finds no "MultiioSerialPort" service, mMspManager stays null and
	 * openPort returns null.
	 */
	public SerialPortControl(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;

		if (null == mMspManager) {
			mMspManager = (MultiioSerialPortManager) context
					.getSystemService("MultiioSerialPort");
		}
	}
	
	private InputStream getInputStream() {
		return mFileInputStream;
	}

	private OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	/**
	 * Case-sensitive: "COM9" gives 8, "com9" gives PORT_NOT_FOUND.
	 */
	private int getComPortValue(String str) {

		for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
			if (str.equals(BE905AF_COM_PORTS[i]))
				return COM_PORT_VALUE[i];
		}

		// Default return the last item, PORT_NOT_FOUND.
		return COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
	}

	/**
	 * Unknown words give 0, as "None" does.
	 */
	private int getParityValue(String str) {
		if (str.equals("None")) {
			return 0;
		} else if (str.equals("Odd")) {
			return 1;
		} else if (str.equals("Even")) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * notify the activity of the received data
	 * 
	 * @param buffer
	 *            notify the data
	 * @param size
	 *            notify the data size
	 */
	private void onDataReceived(final byte[] buffer, final int size) {
		// 数据处理,回调给UI显示
		Message m = Message.obtain();
		m.what = DATA_RECV_NOTIFY;
		m.obj = buffer;
		m.arg1 = size;

		if (handler != null) {
			handler.sendMessage(m);

			// 暂停50ms
			try {
				// Delays this reader thread, and so its next read, by 50 ms after each posted
				// chunk; with no handler there is no pause.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt(); // set interrupt flag
			}

		}
	}
	
	/**
	 * Does nothing before a successful openPort; a second call starts another reader, and only the
	 * newest is kept in mReadThread.
	 */
	public void read() {
		if (mPFd != null) {
			mInputStream = getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();			
		}

	}


	/**
	 * Same precondition as read; the stream and buffer fields are set first because SendingThread
	 * copies them when it is constructed. The array is not copied.
	 */
	public void write(byte[] value ) {
		if (mPFd != null) {
			mOutputStream = getOutputStream();
			mSendBuffer = value;
			mSendingThread = new SendingThread();
			mSendingThread.start();
		}
	}

	/**
	 * Opens the port and creates the input and output streams for it.
	 * 
	 * @param COM_name
	 * @param baudrate
	 * @param data_bit
	 * @param stop_bit
	 * @param parity
	 * @return null:fail FileDescriptor:open success
	 */
	public FileDescriptor openPort(String COM_name, int baudrate, int data_bit,
			int stop_bit, String parity) {
		FileDescriptor port;

		if (null == mMspManager) {
			return null;
		}

		mPFd = mMspManager.openPort(getComPortValue(COM_name), baudrate,data_bit, stop_bit, getParityValue(parity));

		if (null == mPFd) {
			return null;
		}

		try {
			// Closes the input stream from an earlier open before both streams are rebuilt on the
			// new descriptor.
			mFileInputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
		mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());

		port = mPFd.getFileDescriptor();
		return port;

	}

	

	/**
	 * Threads are stopped and joined before the port is closed, so neither uses the descriptor
	 * after it goes back to the service.
	 */
	public void closePort() {
		// close the thread
		if (null != mReadThread) {
			mReadThread.interrupt();
			try {
				mReadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mReadThread = null;
		}

		// close the thread
		if (null != mSendingThread) {
			mSendingThread.interrupt();
			try {
				mSendingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSendingThread = null;
		}

		// 关闭串口
		if (null != mPFd) {
			try {
				mMspManager.close(mPFd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 数据接收线程,接收到的数据通过handler传给UI
	 * 
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {

				try {
					// An interrupt during this sleep clears the flag; setting it again lets the
					// while test end the loop after one more read.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt(); // set interrupt flag
				}

				try {
					if (mInputStream != null) {
						// Reads at most 500 bytes per pass; counts of zero or less are not passed
						// on.
						int i = mInputStream.read(bufferRecv);
						if (i > 0) {
							onDataReceived(bufferRecv, i);
						}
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
	 * 发送数据，发送要先打开串口
	 * 
	 */
	private class SendingThread extends Thread {
		/**
		 * Final copies taken when write constructs the thread, so a later write cannot change what
		 * this one sends.
		 */
		private final OutputStream mOut = mOutputStream;
		private final byte[] mBuf = mSendBuffer;

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {

					if (null != mOut) {
						mOut.write(mBuf);
						// Interrupting itself makes each SendingThread write
						// the buffer taken at its creation exactly once.
						interrupt();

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
	 * Decimal to a two-digit (at least) hex string
	 * 
	 * @param i
	 *            decima
	 * @return the hex string
	 */
	private static String decimaToHex(int i) {
		// Example: 300 gives the digits "12C", returned as is; 7 gives "7", padded to "07"; zero
		// or negative gives "00".
		Integer num = i;
		if (num <= 0)
			return "00";

		int hex = 16;
		String s = "0123456789ABCDEF";
		String hexString = "";
		while (num > 0) {
			int key = num % hex;
			char alpha = s.charAt(key);
			hexString = alpha + hexString;
			num /= hex;
		}

		String string = hexString;
		// if the string value is one number
		if (hexString.equals("0") || hexString.equals("1")
				|| hexString.equals("2") || hexString.equals("3")
				|| hexString.equals("4") || hexString.equals("5")
				|| hexString.equals("6") || hexString.equals("7")
				|| hexString.equals("8") || hexString.equals("9")
				|| hexString.equals("A") || hexString.equals("B")
				|| hexString.equals("C") || hexString.equals("D")
				|| hexString.equals("E") || hexString.equals("F")) {
			string = "0" + hexString;
		}

		return string;
	}

	

}

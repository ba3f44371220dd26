/*
 * Opens one serial port through the platform's MultiioSerialPortManager system service and wraps
 * its file descriptor in input and output streams. read() starts a background thread that polls
 * the input every 500 ms and posts each chunk to the Handler as a DATA_RECV_NOTIFY message. That
 * thread then waits until mesgflag is cleared before reading again. write() hands each buffer to a
 * new short-lived thread after joining the previous one. openPort must succeed before read() or
 * write() do anything, and closePort stops both threads before releasing the descriptor.
 */
package com.pelledor.lib.bsb;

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
	public static final String[] BE905AF_COM_PORTS = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };

	/**
	 * Hardware port numbers listed in the same order as BE905AF_COM_PORTS; the extra final -1 is
	 * returned for any name not in that list.
	 */
	private int[] COM_PORT_VALUE = { 0, 1, 2, 3, 4, 5, 6, 7, 8, -1 }; // 0~8为实际的硬件端口号，最后的-1表示未现在的端口号
	public static final int PORT_NOT_FOUND = -1;
	public static final int DATA_RECV_NOTIFY = 0x101;

	public static final int BUF_SIZE = 512;

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	private InputStream mInputStream;
	private byte[] mSendBuffer;
	private Handler handler;
	private ReadThread mReadThread;
	private SendingThread mSendingThread;
	private MultiioSerialPortManager mMspManager;
	private Context context;
	private ParcelFileDescriptor mPFd = null;
	/**
	 * Receive handshake: set when a chunk is posted, and the read loop idles while it is true.
	 * Nothing in this class clears it, so the Handler side must reset it or reading stays paused.
	 */
	public volatile boolean mesgflag = false;
	/**
	 * Shared receive buffer. The posted Message carries this same array, so the next read
	 * overwrites it, which is why reading waits on mesgflag.
	 */
	byte[] bufferRecv = new byte[BUF_SIZE];
	int debugcount = 0;

	public SerialPortControl(Context c, Handler h) {
		handler = h;
		context = c;
		if (mMspManager == null)
			mMspManager = (MultiioSerialPortManager) context
					.getSystemService("MultiioSerialPort");
	}

	protected OutputStream mOutputStream;

	private InputStream getInputStream() {
		return mFileInputStream;
	}

	private OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	/*
	 * 将com值转换为对应硬件端口
	 */
	private int getComPortValue(String port_name) {
		int ret = 0;
		// Linear match against the names, e.g. "COM3" is index 2 and maps to port 2; no match
		// falls through to -1.
		for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
			if (port_name.equals(BE905AF_COM_PORTS[i])) {

				ret = COM_PORT_VALUE[i];
				return ret;
			}
		}
		ret = COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
		return ret;
	}

	/*
	 * 将校验位转为数值
	 */
	private int getParityValue(String parity) {
		// Any string other than the three listed yields 0, the same as "None".
		int ret = 0;
		if (parity.equals("None")) {
			ret = 0;
		} else if (parity.equals("Odd")) {
			ret = 1;
		} else if (parity.equals("Even")) {
			ret = 2;
		}
		return ret;
	}

	/*
	 * ReadThread接收到 数据后调用此方法处理
	 */
	private void onDataReceived(final byte[] buffer, final int size) {
		Message message = Message.obtain(); // Creates an new Message instance
		message.what = DATA_RECV_NOTIFY;
		message.obj = buffer;
		message.arg1 = size;
		if (handler != null) {
			mesgflag = true;
			handler.sendMessage(message);
			try {
				// Runs on the read thread, so this pause also delays the next read.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private class ReadThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				// 等待接收方将mesgflag复位后再继续读取
				if (mesgflag) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					continue;
				}
				try {
					// Poll interval: at most one read every 500 ms, each returning up to BUF_SIZE
					// bytes.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// A null stream or an IOException ends the loop for good; read() must be called
				// again to start a new thread.
				try {
					if (mInputStream == null) {
						break;
					}
					int size = mInputStream.read(bufferRecv);
					if (size > 0) {
						onDataReceived(bufferRecv, size);
					}

				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	private class SendingThread extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// Sends the buffer once and leaves the loop, so each write() call gets one
					// thread for one buffer.
					if (mOutputStream != null) {
						mOutputStream.write(mSendBuffer);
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
	}

	public void read() {
		if (mPFd != null) {
			mInputStream = getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	public void write(byte[] data) {
		if (mPFd != null) {
			// 等待上一次发送线程结束后再开始新的发送
			SendingThread previous = mSendingThread;
			if (previous != null) {
				try {
					// Joining keeps writes in call order and stops mSendBuffer from being replaced
					// while the earlier thread is still writing it.
					previous.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			mOutputStream = getOutputStream();
			mSendBuffer = data;
			mSendingThread = new SendingThread();
			mSendingThread.start();
		}
	}

	/*
	 * 打开串口，com为BE905AF_COM_PORTS中之一，baudrate为通信的速率，bits为数据位，
	 * stopbits为停止位，校验位为None，Odd，Even三种。
	 */
	public FileDescriptor openPort(String com, int baudrate, int bits,
			int stopbits, String parity) {
		if (mMspManager == null)
			return null;
		mPFd = mMspManager.openPort(getComPortValue(com), baudrate, bits,
				stopbits, getParityValue(parity));

		if (mPFd == null) {
			return null;
		}
		try {
			// On the first open no input stream exists yet, so close() throws and the catch
			// absorbs it; on a reopen it closes the previous input stream.
			mFileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
		mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());
		return mPFd.getFileDescriptor();
	}

	/*
	 * 关闭串口
	 */
	public void closePort() {
		// Both threads are interrupted and joined before the descriptor is handed back to the
		// manager.
		if (mReadThread != null) {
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

	/*
	 * 将整数转为hex格式的字符串，不足两位时前面补0
	 */
	private static String decimaToHex(int n) {
		// Builds base-16 digits by repeated division by 16, e.g. 10 gives "A", padded to "0A", and
		// 255 gives "FF"; zero or negative input returns "00".
		String hex0 = "0123456789ABCDEF";
		String result = "00";
		if (n > 0) {
			int mod = 0;
			int div = 16;
			result = "";
			while (n > 0) {
				mod = n % div;
				n = n / div;
				result = hex0.charAt(mod) + result;
			}
			if (result.equals("0") || result.equals("1") || result.equals("2")
					|| result.equals("3") || result.equals("4")
					|| result.equals("5") || result.equals("6")
					|| result.equals("7") || result.equals("8")
					|| result.equals("9") || result.equals("A")
					|| result.equals("B") || result.equals("C")
					|| result.equals("D") || result.equals("E")
					|| result.equals("F"))
				result = "0" + result;
		}
		return result;
	}
}

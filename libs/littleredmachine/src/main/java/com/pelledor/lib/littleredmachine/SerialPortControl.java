package com.pelledor.lib.littleredmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a port of the board's MultiioSerialPort service, as the sibling libraries do: every 500 ms
 * the bytes waiting go to the handler as message DATA_RECV_NOTIFY, obj the buffer and arg1 the
 * count.
 */
public class SerialPortControl {

	public static final String BE905AF_COM_PORTS[] = { "COM1", "COM2", "COM3",
			"COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };
	public static final int DATA_RECV_NOTIFY = 0x101;
	public static final int BUF_SIZE = 500;

	private Handler handler;
	private MultiioSerialPortManager mMspManager;
	private ParcelFileDescriptor mPFd = null;
	private FileInputStream mInputStream;
	private ReadThread mReadThread;
	byte[] bufferRecv = new byte[BUF_SIZE];

	public SerialPortControl(Context context, Handler handler) {
		this.handler = handler;
		mMspManager = (MultiioSerialPortManager) context.getSystemService("MultiioSerialPort");
	}

	/**
	 * Port names COM1..COM9 are 0..8, any other is -1; parity "Odd" 1, "Even" 2, else 0. Null when
	 * the service or the port is missing.
	 */
	public FileDescriptor openPort(String COM_name, int baudrate, int data_bit, int stop_bit, String parity) {
		if (null == mMspManager) {
			return null;
		}
		int port = -1;
		for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
			if (BE905AF_COM_PORTS[i].equals(COM_name))
				port = i;
		}
		mPFd = mMspManager.openPort(port, baudrate, data_bit, stop_bit,
				parity.equals("Odd") ? 1 : parity.equals("Even") ? 2 : 0);
		if (null == mPFd) {
			return null;
		}
		mInputStream = new FileInputStream(mPFd.getFileDescriptor());
		return mPFd.getFileDescriptor();
	}

	/** Starts the reading thread once the port is open. */
	public void read() {
		if (mPFd != null) {
			mReadThread = new ReadThread();
			mReadThread.start();
		}
	}

	/**
	 * The port is closed before the reading thread is joined, so a read waiting for bytes ends
	 * with the port instead of holding the caller.
	 */
	public void closePort() {
		if (null != mReadThread) {
			mReadThread.interrupt();
		}
		if (null != mPFd) {
			try {
				mMspManager.close(mPFd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mPFd = null;
		}
		if (null != mReadThread) {
			try {
				mReadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mReadThread = null;
		}
	}

	private class ReadThread extends Thread {
		@Override
		public void run() {
			FileInputStream in = mInputStream;
			while (!isInterrupted()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				try {
					int i = in.read(bufferRecv);
					if (i > 0) {
						Message m = Message.obtain();
						m.what = DATA_RECV_NOTIFY;
						m.obj = bufferRecv;
						m.arg1 = i;
						handler.sendMessage(m);
					}
				} catch (IOException e) {
					return;
				}
			}
		}
	}
}

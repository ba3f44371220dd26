/*
 * Drives one port of the board's "MultiioSerialPort" service for a caller that supplies a Context
 * and a Handler. openPort must succeed first: it maps a "COMn" name and a parity word to the
 * service's numbers and builds both streams on the one descriptor it gets back. read starts a
 * thread that polls the port and posts each chunk to the Handler as a DATA_RECV_NOTIFY message;
 * each write starts a thread that sends one buffer. closePort stops both threads, then hands the
 * descriptor back.
 */
package com.pelledor.lib.pids;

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

    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private Handler handler;
    private ReadThread mReadThread;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private Context context;
    private SendingThread mSendingThread;
    private byte[] mSendBuffer;
    private MultiioSerialPortManager mMspManager;
    /**
     * Matched by index with COM_PORT_VALUE, which holds one extra entry, -1, for any name not in
     * this list.
     */
    public static final String BE905AF_COM_PORTS[] = {"COM1","COM2","COM3","COM4","COM5","COM6","COM7","COM8","COM9"};
    private int[] COM_PORT_VALUE = {0, 1, 2, 3, 4, 5, 6, 7, 8, -1};
    private ParcelFileDescriptor mPFd = null;
    public static final int DATA_RECV_NOTIFY = 0x101;
    public static final int PORT_NOT_FOUND = -1;
    public static final int BUF_SIZE = 200;
    /**
     * One array serves every read, and each message carries this same array, so its contents
     * change with the next read.
     */
    byte[] bufferRecv = new byte[200];
    int debugcount = 0;


    /**
     * getSystemService returns null when no service has that name; mMspManager then stays null and
     * openPort returns null.
     */
    public SerialPortControl(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        if (null == mMspManager) {
            mMspManager = (MultiioSerialPortManager) this.context.getSystemService("MultiioSerialPort");
        }
    }

    private InputStream getInputStream() {
        return mFileInputStream;
    }

    private OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Exact, case-sensitive match: "COM3" gives 2, while "com3" or "COM10" fall through to the
     * last entry, -1.
     */
    private int getComPortValue(String port_name) {
        boolean flag = false;
        int port_value = 0;
        for (int index = 0; index < this.BE905AF_COM_PORTS.length; index++) {
            if (port_name.equals(this.BE905AF_COM_PORTS[index])) {
                port_value = this.COM_PORT_VALUE[index];
                flag = true;
                break;
            }
        }
        if (!flag) {
            port_value = this.COM_PORT_VALUE[this.COM_PORT_VALUE.length - 1];
        }
        return port_value;
    }

    /**
     * Any word other than "Odd" or "Even" gives 0, the same as "None".
     */
    private int getParityValue(String parity) {
        int parity_value = 0;
        if (parity.equals("None")) {
            parity_value = 0;
        } else if (parity.equals("Odd")) {
            parity_value = 1;
        } else if (parity.equals("Even")) {
            parity_value = 2;
        }

        return parity_value;
    }

    /**
     * Runs on the reader thread. The receiver must take arg1 bytes from obj before the next read
     * refills it; the 50 ms sleep holds that read back, and with no Handler the chunk is dropped
     * without a pause.
     */
    private void onDataReceived(final byte[] buf, final int bytes) {
        Message msg = Message.obtain();
        msg.what = DATA_RECV_NOTIFY;
        msg.obj = buf;
        msg.arg1 = bytes;
        if (handler != null) {
            handler.sendMessage(msg);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * Each call starts a new ReadThread and replaces mReadThread, so closePort stops only the one
     * started last.
     */
    public void read() {
        if (mPFd != null) {
            mInputStream = this.getInputStream();
            this.mReadThread = new ReadThread();
            this.mReadThread.start();
        }
    }

    /**
     * Does nothing until openPort has succeeded. The buffer is kept by reference and written on a
     * new thread. Each call's buffer is captured by its own thread.
     */
    public void write(byte[] buffer) {
        // Both fields must be set before the SendingThread is built, because its field
        // initializers copy them at construction.
        if (mPFd != null) {
            mOutputStream = getOutputStream();
            mSendBuffer = buffer;
            mSendingThread = new SendingThread();
            mSendingThread.start();
        }
    }

    /**
     * Returns null when the service is missing or refuses the port; otherwise both streams wrap
     * the one descriptor, which is also returned.
     */
    public FileDescriptor openPort(String port_name, int baud_rate, int data_bit, int stop_bit, String parity) {
        if (mMspManager == null) {
            return null;
        }

        mPFd = mMspManager.openPort(getComPortValue(port_name), baud_rate, data_bit, stop_bit, getParityValue(parity));
        if (mPFd == null) {
            return null;
        }
        try {
            // Closes the input stream of an earlier open; the catch also covers the case where
            // none exists yet.
            mFileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
        mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());

        return mPFd.getFileDescriptor();
    }

    /**
     * The reader sees the interrupt only between reads, so its join can wait out the current sleep
     * and read.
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

        }
    }

    /**
     * Writes the buffer captured at creation once. It then clears its own stream copy, so the next
     * pass hits the null check and the loop ends.
     */
    private class SendingThread extends Thread {
        private OutputStream mOut = mOutputStream;
        private final byte[] mBuf = mSendBuffer;

        public void run() {
            while (!isInterrupted()) {
                try {
                    if (null != mOut) {
                        mOut.write(mBuf);
                        interrupt();
                        mOut = null;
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

    /**
     * Sleeps 500 ms, then reads up to 200 bytes into bufferRecv and passes any positive count on;
     * it ends on interruption, an IOException or a null stream.
     */
    private class ReadThread extends Thread {

        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // The catch cleared the flag, so it is set again; the read below still runs
                    // once before the loop test sees it.
                    Thread.currentThread().interrupt();
                }

                int size;
                try {
                    if (mInputStream == null) {
                        return;
                    }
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


    /**
     * Builds digits from the least significant up and pads a single digit: 10 gives "A", then
     * "0A"; 255 gives "FF"; 256 gives "100"; zero and negatives give "00".
     */
    private static String decimaToHex(int decimal) {
        String hex = "";
        String hexchars = "0123456789ABCDEF";
        if (decimal <= 0) {
            return "00";
        } else {
            while (decimal > 0) {
                int i = decimal % 16;
                hex = hexchars.charAt(i) + hex;
                decimal = decimal / 16;
            }
            if (hex.equals("0") || hex.equals("1") || hex.equals("2") || hex.equals("3") || hex.equals("4") || hex.equals("5") || hex.equals("6") || hex.equals("7") || hex.equals("8") || hex.equals("9") ||
                    hex.equals("A") || hex.equals("B") || hex.equals("C") || hex.equals("D") || hex.equals("E") || hex.equals("F")) {
                hex = "0" + hex;
            }
            return hex;
        }
    }
}

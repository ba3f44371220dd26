/*
 * Wraps a multi-port serial device obtained from the "MultiioSerialPort" system service. openPort
 * turns a COM name and parity string into the service's numbers, opens the port and wraps the
 * returned descriptor in one input stream and one output stream. read starts a background thread
 * that polls the input stream and posts each chunk to the Handler as a DATA_RECV_NOTIFY message.
 * write starts a short-lived thread that writes one buffer. Both read and write do nothing until
 * openPort has produced a descriptor, and closePort interrupts and joins both threads before
 * handing the descriptor back to the service.
 */
package com.pelledor.lib.dms;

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
     * Set by onDataReceived when a message is posted. While it is true, ReadThread only sleeps in
     * 50 ms steps and does not refill bufferRecv, the array the message carries, until the flag is
     * set back to false.
     */
    public volatile boolean mesgflag=false;

    /**
     * Entry i belongs to BE905AF_COM_PORTS[i]. The extra final -1 is what getComPortValue returns
     * for a name that does not match.
     */
    private int[] COM_PORT_VALUE = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, -1};
    public static final String[] BE905AF_COM_PORTS = new String[]{"COM1",
            "COM2", "COM3", "COM4",
            "COM5", "COM6", "COM7", "COM8",
            "COM9"};
    public static final int PORT_NOT_FOUND = -1;
    public static final int DATA_RECV_NOTIFY = 0x101;
    public static final int BUF_SIZE = 512;

    private Handler handler;
    private Context context;
    private MultiioSerialPortManager mMspManager;

    private ParcelFileDescriptor mPFd = null;
    private SendingThread mSendingThread;
    private byte[] mSendBuffer;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    /**
     * The service is looked up once; if it is unavailable, mMspManager stays null and openPort
     * returns null.
     */
    public SerialPortControl(Context c, Handler dh) {
        handler = dh;
        context = c;
        if (mMspManager == null) {
            mMspManager = (MultiioSerialPortManager) context.getSystemService("MultiioSerialPort");
        }
    }

    private InputStream getInputStream() {
        return mFileInputStream;
    }

    private OutputStream getOutputStream() {
        return mFileOutputStream;
    }


    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The catch blocks below set the interrupt flag again because Thread.sleep clears it
            // when it throws, and that flag is what ends this loop.
            while (!isInterrupted()) {
                if(mesgflag)
                {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    int size;
                    try {
                        // An interrupt during the 500 ms sleep still lets this read run once
                        // before the loop test sees it. A stream that was never set, or a read
                        // error, ends the thread.
                        if (mInputStream == null)
                            return;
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
    }

    byte[] bufferRecv = new byte[BUF_SIZE];
    int debugcount = 0;


    private class SendingThread extends Thread {
        /**
         * Both fields are captured when the thread object is built, so write must set mSendBuffer
         * before constructing it, and a later write cannot change what this thread sends.
         */
        private final OutputStream mOut = getOutputStream();
        private final byte[] mData = mSendBuffer;

        @Override
        public void run() {
            // Each thread sends one buffer. Interrupting itself after the write makes the next
            // pass break out.
            while (!isInterrupted()) {
                try {
                    if (mOut != null) {
                        mOut.write(mData);
                        interrupt();
                        // Clears the shared references only if no newer write has replaced this
                        // thread in the meantime.
                        if (mSendingThread == this) {
                            mSendingThread = null;
                            mOutputStream = null;
                        }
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
     * Uses an exact, case-sensitive match: "COM3" sits at index 2 and gives 2, and any other name
     * gives -1.
     */
    private int getComPortValue(String com) {
        for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
            if (com.equals(BE905AF_COM_PORTS[i])) {
                return COM_PORT_VALUE[i];
            }
        }
        return COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
    }

    /**
     * "None" gives 0, "Odd" gives 1, "Even" gives 2, and any other string also gives 0.
     */
    private int getParityValue(String parity) {
        if (parity.equals("None")) {
            return 0;
        } else if (parity.equals("Odd")) {
            return 1;
        } else if (parity.equals("Even")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The message carries the buffer and the valid byte count in arg1. With no handler, nothing is
     * sent and mesgflag is left unchanged. The 50 ms sleep runs on ReadThread.
     */
    private void onDataReceived(final byte[] buffer, final int size) {
        final Message message = Message.obtain();
        message.what = DATA_RECV_NOTIFY;
        message.obj = buffer;
        message.arg1 = size;

        if (handler != null) {
            mesgflag=true;
            handler.sendMessage(message);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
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

    /**
     * Each call starts one SendingThread that writes sendData once. Calls made before a successful
     * openPort are ignored.
     */
    public void write(byte[] sendData) {
        if (mPFd != null) {
            mOutputStream = getOutputStream();
            mSendBuffer = sendData;
            mSendingThread = new SendingThread();
            mSendingThread.start();
        }
    }

    public FileDescriptor openPort(String comName, int Baudrate, int DataBits, int StopBits, String Parity) {
        if (mMspManager == null) {
            return null;
        }
        mPFd = mMspManager.openPort(getComPortValue(comName), Baudrate, DataBits, StopBits,
                getParityValue(Parity));
        if (mPFd == null) {
            return null;
        }

        // Closes the input stream from any earlier open. If there is none, the exception is caught
        // and printed, and the new descriptor is wrapped either way.
        try {
            mFileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
        mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());

        return mPFd.getFileDescriptor();
    }

    /**
     * Both threads are interrupted and joined before the descriptor is returned to the service.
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

    // Converts a decimal value to an upper-case hex string of at least two digits ("00" for values <= 0)
    private static String decimaToHex(int data_decima) {
        String return_sting="";
        String str = "0123456789ABCDEF";
        if (data_decima <= 0)
            return "00";
        else
            while (data_decima > 0) {
                return_sting = str.charAt(data_decima % 16) + return_sting;
                data_decima = data_decima / 16;
            }
        // Pads one-digit results. For example, 10 becomes "A" and then "0A", while 300 yields
        // "12C" (remainders 12, 2, 1 read back to front) and is left as it is.
        if (return_sting.equals("0") || return_sting.equals("1") || return_sting.equals("2") || return_sting.equals("3") || return_sting.equals("4")|| return_sting.equals("5")
                || return_sting.equals("6") || return_sting.equals("7") || return_sting.equals("8") || return_sting.equals("9") || return_sting.equals("A") || return_sting.equals("B")
                || return_sting.equals("C") || return_sting.equals("D") || return_sting.equals("E") || return_sting.equals("F")  )
            return_sting="0"+return_sting;
        return return_sting;
    }

}

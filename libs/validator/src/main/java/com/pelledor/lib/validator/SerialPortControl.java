/*
 * Wraps one serial port opened through the system MultiioSerialPortManager service, which is
 * fetched in the constructor. openPort maps a COM name and a parity word to the manager's integer
 * codes and wraps the returned descriptor in input and output streams. read and write do nothing
 * until openPort has succeeded. read starts a thread that polls every 500 ms and posts each chunk
 * to the Handler, while each write call starts a thread that writes one buffer. closePort stops
 * both threads before releasing the descriptor.
 */
package com.pelledor.lib.validator;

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

public class SerialPortControl
{

    private InputStream mInputStream;
    private MultiioSerialPortManager mMspManager;
    private byte[] mSendBuffer;
    private SendingThread mSendingThread;
    private Context context;
    protected OutputStream mOutputStream;
    private ReadThread mReadThread;
    private Handler handler;

    public static final int PORT_NOT_FOUND = -1;
    /**
     * One read returns at most 300 bytes, so a longer burst arrives across several messages.
     */
    public static final int BUF_SIZE = 300;
    /**
     * Message.what for received data; arg1 carries the byte count and obj carries the receive
     * buffer.
     */
    public static final int DATA_RECV_NOTIFY = 0x101;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private ParcelFileDescriptor mPFd = null;
    /**
     * A single receive buffer reused by every read, so the array a Handler gets in msg.obj is
     * refilled by the next read, and only its first arg1 bytes belong to that message.
     */
    byte[] bufferRecv = new byte[BUF_SIZE];
    int debugcount = 0;
    public static final String[] BE905AF_COM_PORTS = { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9"};
    /**
     * Parallel to BE905AF_COM_PORTS with one extra trailing PORT_NOT_FOUND entry used as the
     * fallback.
     */
    private int[] COM_PORT_VALUE = {0, 1, 2, 3, 4, 5, 6, 7, 8, PORT_NOT_FOUND};




    private InputStream getInputStream() {
        return mFileInputStream;
    }
    private OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Exact, case-sensitive match against the name table: COM3 is found at index 2 and gives 2,
     * while an unknown name such as COM10 falls through to -1. A null name throws
     * NullPointerException.
     */
    private int getComPortValue(String comPortStr){

        int comPortValue = COM_PORT_VALUE[COM_PORT_VALUE.length-1];

        for(int i=0 ; i<BE905AF_COM_PORTS.length; ++i){
            if(comPortStr.equals(BE905AF_COM_PORTS[i])){
                comPortValue = COM_PORT_VALUE[i];

                return comPortValue;
            }
        }

        return comPortValue;
    }

    /**
     * None and any unrecognised string give 0, Odd gives 1 and Even gives 2; a null string throws
     * NullPointerException.
     */
    private int getParityValue(String paritybitStr){
        int parityValue = 0;

        if(paritybitStr.equals("None")){
            parityValue = 0;
        }
        else if(paritybitStr.equals("Odd")){
            parityValue = 1;
        }
        else if(paritybitStr.equals("Even")){
            parityValue = 2;
        }

        return parityValue;
    }

    /**
     * With no Handler set, the data is dropped. The 50 ms pause runs on the reading thread after
     * each post, and an interrupt during it is re-flagged so ReadThread's loop still sees it.
     */
    private void onDataReceived(final byte[] buffer, final int size) {

        Message msg = Message.obtain();
        msg.what = DATA_RECV_NOTIFY;
        msg.obj = buffer;
        msg.arg1 = size;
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
     * Each call starts a fresh ReadThread and replaces the reference, so closePort stops only the
     * most recent one.
     */
    public void read() {
        if (mPFd != null) {
            mInputStream = getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
        }
    }
    public void write(byte[] data) {
        if (mPFd != null) {
            mOutputStream = getOutputStream();
            mSendBuffer = data;
            mSendingThread = new SendingThread();
            mSendingThread.start();
        }
    }

    /**
     * Returns null when the manager service is missing or refuses the port. Otherwise it returns
     * the descriptor that both new streams share, and databits and stopBit pass straight through
     * to the manager.
     */
    public FileDescriptor openPort(String devName, int baudRate, int databits,
                                   int stopBit, String paritybitStr) {
        FileDescriptor fd = null;

        if(mMspManager == null){
            return fd;
        }

        mPFd = mMspManager.openPort(getComPortValue(devName), baudRate,
                databits, stopBit, getParityValue(paritybitStr));
        if(mPFd == null){
            return fd;
        }
        // On the first open the input stream is still null, so this close throws and the exception
        // is caught and printed.
        try {
            mFileInputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        mFileInputStream = new FileInputStream(mPFd.getFileDescriptor());
        mFileOutputStream = new FileOutputStream(mPFd.getFileDescriptor());
        fd = mPFd.getFileDescriptor();
        return fd;
    }

    /**
     * Each thread is interrupted and then joined before the descriptor is closed. Clearing mPFd
     * turns later read and write calls into no-ops until openPort succeeds again.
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
            mPFd = null;
        }
    }

    /**
     * Builds digits by repeated division by 16 and pads a single digit to two. For example 10
     * gives A and then 0A, 255 gives FF, and 256 gives 100 unpadded; zero and negatives give 00.
     */
    private static String decimaToHex(int decimal) {
        String Hex = "";
        String temp = "0123456789ABCDEF";
        if (decimal<=0){
            return "00";
        }
        while (decimal > 0) {
            Hex = temp.charAt(decimal % 16) + Hex;
            decimal /= 16;
        }
        if (Hex.equals("1")) {
            Hex = "01";
        } else if (Hex.equals("2")) {
            Hex = "02";
        } else if (Hex.equals("3")) {
            Hex = "03";
        } else if (Hex.equals("4")) {
            Hex = "04";
        } else if (Hex.equals("5")) {
            Hex = "05";
        } else if (Hex.equals("6")) {
            Hex = "06";
        } else if (Hex.equals("7")) {
            Hex = "07";
        } else if (Hex.equals("8")) {
            Hex = "08";
        } else if (Hex.equals("9")) {
            Hex = "09";
        } else if (Hex.equals("A")) {
            Hex = "0A";
        } else if (Hex.equals("B")) {
            Hex = "0B";
        } else if (Hex.equals("C")) {
            Hex = "0C";
        } else if (Hex.equals("D")) {
            Hex = "0D";
        } else if (Hex.equals("E")) {
            Hex = "0E";
        } else if (Hex.equals("F")) {
            Hex = "0F";
        }
        return Hex;
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // An interrupt during the sleep is re-flagged, so one more read still happens before
            // the loop condition ends the thread.
            while (!isInterrupted()) {
                try {
                    Thread.sleep(500);
                }catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                try
                {
                    if (mInputStream == null)
                        return;
                    // A result of 0 or -1 is skipped and polling continues; a null stream or an
                    // IOException ends the thread.
                    int size = mInputStream.read(bufferRecv);

                    if (size > 0) {
                        onDataReceived(bufferRecv, size);
                    }
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Writes the buffer captured at creation once to the stream captured at creation, then
     * interrupts itself so the loop ends. A later write fetches the stream again.
     */
    private class SendingThread extends Thread {
        private final OutputStream out = mOutputStream;
        private final byte[] data = mSendBuffer;
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    if (out != null) {
                        out.write(data);
                        interrupt();
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * The manager is looked up by its string service name. If the device has no such service the
     * lookup yields null, and every openPort call then returns null.
     */
    public SerialPortControl(Context context, Handler handler){
        this.handler = handler;
        this.context = context;
        if (mMspManager == null) {
            mMspManager = (MultiioSerialPortManager) this.context
                    .getSystemService("MultiioSerialPort");
        }
    }
}

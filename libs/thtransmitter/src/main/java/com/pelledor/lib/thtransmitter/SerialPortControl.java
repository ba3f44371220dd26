/*
 * Drives a serial port through a platform multi-I/O service, reading on a background thread and
 * writing from short-lived threads. openPort must come first: it maps the name to an index, opens
 * the port and builds file streams on its descriptor, and read() and write() act only once mPFd is
 * set. Each received chunk is copied into one of six rotating buffers and posted to the caller's
 * Handler as a DATA_RECV_NOTIFY message. The reader and write() share one ReentrantLock, and
 * closePort interrupts and joins both threads before it releases the descriptor.
 */
package com.pelledor.lib.thtransmitter;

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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SerialPortControl {
    /**
     * setting's handler matches Message.what against this value to recognise a received chunk.
     */
    public static final int DATA_RECV_NOTIFY = 257;
    public static final int PORT_NOT_FOUND = -1;
    /**
     * Sets the size of the read buffer and of each rotating slot in buf; onDataReceived clips any
     * larger size to it.
     */
    public static final int BUF_SIZE = 50;

    /**
     * Names that openPort accepts; a name's position here selects the entry at the same position
     * in COM_PORT_VALUE.
     */
    public static final String BE905AF_COM_PORTS[] = { "COM1", "COM2", "COM3","COM4",
                                              "COM5", "COM6", "COM7","COM8","COM9" };
    /**
     * Holds one entry more than the name list, and getComPortValue returns that final
     * PORT_NOT_FOUND entry for an unknown name.
     */
    private int COM_PORT_VALUE[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8,  PORT_NOT_FOUND };
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private Context context = null;
    private Handler handler = null;
    private InputStream mInputStream;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private SendingThread mSendingThread;
    private byte[] mSendBuffer;
    protected OutputStream mOutputStream;
    private ParcelFileDescriptor mPFd = null;
    private MultiioSerialPortManager mMspManager = null;
    private ReadThread mReadThread;
    /**
     * Each read of every ReadThread reuses this buffer; only copies of it are posted.
     */
    byte[] bufferRecv = new byte[BUF_SIZE];
    int debugcount=0;
    /**
     * Six rotating slots of 50 bytes, with cnt choosing the next one, so a posted array is
     * overwritten six chunks later. A slot keeps old bytes past the new size, which is why
     * receivers must use msg.arg1.
     */
    byte[][] buf=new byte[6][50];
    int cnt=0;



    /**
     * If the service is absent, mMspManager stays null and every later openPort returns null.
     */
    public SerialPortControl(Context portContext, Handler portHandler) {
        context = portContext;
        handler = portHandler;
        context = portContext;

        if (mMspManager == null) {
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
     * Searches the names in order with a case-sensitive equals, so "COM3" gives index 2 and value
     * 2. A name not in the list, such as "com3", falls through to PORT_NOT_FOUND, -1.
     */
    private int getComPortValue(String port_name) {
        int port_value = -1;

        for (int i = 0; i < BE905AF_COM_PORTS.length; i++) {
            if (port_name.equals(BE905AF_COM_PORTS[i])) {
                port_value = COM_PORT_VALUE[i];
                break;
            }
        }
        if (port_value == -1) {
            port_value = COM_PORT_VALUE[COM_PORT_VALUE.length - 1];
        }
        return port_value;
    }

    /**
     * Maps the parity text to 0, 1 or 2; any other text, wrong case included, gives 0, the same as
     * "None".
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
     * Runs on the read thread while the lock is held. It copies at most BUF_SIZE bytes into slot
     * cnt, advances cnt and wraps it from 5 back to 0, then posts the slot with the clipped size
     * in arg1. With a null handler the message is built but never sent.
     */
    private void onDataReceived( byte[] buffer, int size) {
        int i;

        Message msg = Message.obtain();
        msg.what = DATA_RECV_NOTIFY;

       if(size>BUF_SIZE) {size=BUF_SIZE;}
            for ( i=0; i<size; i++){
                buf[cnt][i] = buffer[i];

            }
            msg.obj = buf[cnt];
            cnt++;
            if(cnt>5) {cnt=0;}
        msg.arg1 = size;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Formats the bytes as upper-case hex pairs joined by commas, so {0x01, 0xAB} gives "01,AB".
     * The last pair is added outside the loop so that no comma trails it. An empty array throws,
     * because hexChars.length-2 is then negative.
     */
    public String bytesHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String temp = "";
        for(int i=0;i<hexChars.length-2;i+=2){
            temp+= new String(hexChars,i,2)+",";
        }
        return temp+ new String(hexChars,hexChars.length-2,2);
    }

    //byte[]数组转换成无符号int数组
    private static int[] byteArrayToIntArray(byte[] data,int length) {
        // Widens the first length bytes to ints from 0 to 255, so (byte)0xFF becomes 255. length
        // must not exceed data.length.
        int[] dataArray = new int[length];
        for(int i=0; i<length; i++) {
            dataArray[i] = unsignedToBytes(data[i]);
        }
        return dataArray;
    }

    private static int unsignedToBytes(byte b) {
        // The mask removes sign extension, so -1 becomes 255.
        return b & 0xFF;
    }

    /**
     * Ends when interrupted, when mInputStream is null, or on the first IOException. A read that
     * returns zero or -1 is skipped, but the lock is still taken for it.
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Polls every 5 ms, and each chunk read is handed on under the same lock as write(). An
            // interrupt during the sleep restores the flag, so the loop ends on its next check.
            while (!isInterrupted()) {

                int size;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                try {
                    if (mInputStream == null)
                        return;
                    // This read may block, and an interrupt takes effect only at the next loop
                    // check after it returns.
                    size = mInputStream.read(bufferRecv);
                    lock.lock();
                    if (size > 0) {
                        onDataReceived(bufferRecv,  size);
                    }
                    lock.unlock();

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Starts the reader on the stream that openPort built; if no port is open, no thread starts.
     */
    public void read() {
        if (mPFd != null) {
            mInputStream = getInputStream();

            mReadThread = new ReadThread();
            mReadThread.start();
        }
    }

    /**
     * Shared by ReadThread and write(), so handing on a chunk and starting a send thread happen
     * one at a time.
     */
    Lock lock = new ReentrantLock();
    /**
     * Each call starts its own SendingThread. That thread captures mOutputStream and mSendBuffer
     * when it is constructed, so the next call can change both fields without touching a send
     * already under way. The array itself is passed on without a copy.
     */
    public void write(byte[] buffer) {
        lock.lock();
        if (mPFd != null) {
            mOutputStream = getOutputStream();
            mSendBuffer = buffer;
            mSendingThread = new SendingThread();
            mSendingThread.start();
            lock.unlock();
        }
    }

    /**
     * Returns the opened descriptor, or null when the service is missing or refuses the port.
     * Closing an earlier input stream is wrapped in a catch, which also covers the first open,
     * when no earlier stream exists.
     */
    public FileDescriptor openPort(String port_name, int baudrate, int databits,
                                   int stopbits, String parity) {

        if (mMspManager == null) {
            return null;
        }

        mPFd = mMspManager.openPort(getComPortValue(port_name), baudrate,
                databits, stopbits, getParityValue(parity));

        if (mPFd == null) {
            return null;
        }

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
     * Stops the reader and then any send thread, waiting for each to finish before the descriptor
     * goes back to the service.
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
     * Takes the output stream and buffer as they are at construction, so it has to be created
     * after write() sets both fields.
     */
    private class SendingThread extends Thread {
        private final OutputStream mOut = mOutputStream;
        private final byte[] mBuf = mSendBuffer;

        @Override
        public void run() {
            // Writes the buffer taken at creation once, then interrupts itself so the loop ends.
            while (!isInterrupted()) {
                try {
                    if (mOut != null) {
                        mOut.write(mBuf);
                        interrupt();
                        } else {
                        // With no stream, it returns without writing.
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }
    }
}

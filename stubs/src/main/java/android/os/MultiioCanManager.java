/*
 * Stand-in for the bus computer board's vendor CAN service ("Multiiocan"), which exists only on
 * that device. A test or a run feeds frames with feed(); those that pass the filter reach the app
 * as 16-byte records on the descriptor of getFd() (identifier little-endian in bytes 0-3, length
 * in byte 4, data in bytes 8-15) and through getFrame().
 */
package android.os;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MultiioCanManager {

    private static MultiioCanManager opened;

    private final BlockingQueue<CanFrame> frames = new LinkedBlockingQueue<>();
    private SocketChannel[] pair;
    private CanFilter filter;
    private int baud;

    public int open(int baud, int mode) {
        try {
            pair = MultiioSerialPortManager.socketPair();
        } catch (IOException e) {
            return -1;
        }
        this.baud = baud;
        opened = this;
        return 0;
    }

    public void setFilter(CanFilter filter) {
        this.filter = filter;
    }

    public ParcelFileDescriptor getFd() {
        return new ParcelFileDescriptor(MultiioSerialPortManager.descriptor(pair[0]));
    }

    /** Waits for the next frame and copies it into frame. */
    public void getFrame(CanFrame frame) {
        try {
            CanFrame next = frames.take();
            frame.CanId = next.CanId;
            frame.Data = next.Data;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int close() {
        if (pair == null) {
            return -1;
        }
        MultiioSerialPortManager.closeQuietly(pair);
        pair = null;
        if (opened == this) {
            opened = null;
        }
        return 0;
    }

    /** The bus rate that the app opened with, 0 while closed. */
    public static int openedBaud() {
        return opened == null ? 0 : opened.baud;
    }

    /** Puts a frame on the bus; false when no port is open or the filter drops it. */
    public static boolean feed(int canId, int[] data) throws IOException {
        MultiioCanManager can = opened;
        if (can == null || can.pair == null || (can.filter != null && !can.filter.accepts(canId))) {
            return false;
        }
        CanFrame frame = new CanFrame();
        frame.CanId = canId;
        frame.Data = data.clone();
        can.frames.add(frame);
        ByteBuffer record = ByteBuffer.allocate(16);
        record.put(0, (byte) canId).put(1, (byte) (canId >> 8)).put(2, (byte) (canId >> 16))
                .put(3, (byte) (canId >> 24)).put(4, (byte) data.length);
        for (int i = 0; i < data.length && i < 8; i++) {
            record.put(8 + i, (byte) data[i]);
        }
        while (record.hasRemaining()) {
            can.pair[1].write(record);
        }
        return true;
    }
}

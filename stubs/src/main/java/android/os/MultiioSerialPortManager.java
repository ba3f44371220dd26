/*
 * Stand-in for the bus computer board's vendor serial service ("MultiioSerialPort"), which exists
 * only on that device. Each opened port is one loopback socket: the app gets one read-write file
 * descriptor, and the other end is kept here so that a test or a run can play the device.
 */
package android.os;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

public class MultiioSerialPortManager {

    private static final Map<Integer, SocketChannel[]> ports = new HashMap<>();
    private static final Map<Integer, Integer> rts = new HashMap<>();

    /** Opens port 0..8 (COM1..COM9); the line settings are only kept by the real driver. */
    public ParcelFileDescriptor openPort(int port, int baud, int dataBits, int stopBits, int parity) {
        if (port < 0) {
            return null;
        }
        try {
            SocketChannel[] pair = socketPair();
            synchronized (ports) {
                SocketChannel[] old = ports.put(port, pair);
                if (old != null) {
                    closeQuietly(old);
                }
                ports.notifyAll();
            }
            return new ParcelFileDescriptor(descriptor(pair[0]));
        } catch (IOException e) {
            return null;
        }
    }

    public void close(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        synchronized (ports) {
            for (Map.Entry<Integer, SocketChannel[]> e : ports.entrySet()) {
                if (descriptor(e.getValue()[0]) == pfd.getFileDescriptor()) {
                    closeQuietly(e.getValue());
                    ports.remove(e.getKey());
                    return;
                }
            }
        }
    }

    public int SetRTS(int pin, int level) {
        rts.put(pin, level);
        return 0;
    }

    /**
     * The device's end of port 0..8 (COM1 is 0), waiting up to timeoutMs for the app to open it;
     * null if it does not.
     */
    public static SocketChannel device(int port, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (ports) {
            while (!ports.containsKey(port) && System.currentTimeMillis() < end) {
                ports.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            SocketChannel[] pair = ports.get(port);
            return pair == null ? null : pair[1];
        }
    }

    /** The last level set on an RTS pin, -1 if none was. */
    public static int rts(int pin) {
        Integer level = rts.get(pin);
        return level == null ? -1 : level;
    }

    /** A connected loopback pair: [0] is the app's end, [1] the device's. */
    static SocketChannel[] socketPair() throws IOException {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel app = SocketChannel.open(server.getLocalAddress());
            SocketChannel device = server.accept();
            app.socket().setTcpNoDelay(true);
            device.socket().setTcpNoDelay(true);
            return new SocketChannel[] {app, device};
        }
    }

    static FileDescriptor descriptor(SocketChannel channel) {
        try {
            Field fd = channel.getClass().getDeclaredField("fd");
            fd.setAccessible(true);
            return (FileDescriptor) fd.get(channel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED", e);
        }
    }

    static void closeQuietly(SocketChannel[] pair) {
        for (SocketChannel c : pair) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}

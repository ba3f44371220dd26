/*
 * Stand-in for the bus computer board's vendor serial service ("MultiioSerialPort"), which exists
 * only on that device. Each opened port is a pseudo-terminal in raw mode that socat links to a
 * loopback socket: the app gets one read-write file descriptor whose reads return after 0.1 s of
 * silence, as the board's ports do, and the socket's end is kept here so that a test or a run can
 * play the device.
 */
package android.os;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

public class MultiioSerialPortManager {

    private static final Map<Integer, Port> ports = new HashMap<>();
    private static final Map<Integer, Integer> rts = new HashMap<>();

    /** Opens port 0..8 (COM1..COM9); the line settings are only kept by the real driver. */
    public ParcelFileDescriptor openPort(int port, int baud, int dataBits, int stopBits, int parity) {
        if (port < 0) {
            return null;
        }
        try {
            Port p = new Port(port);
            synchronized (ports) {
                Port old = ports.put(port, p);
                if (old != null) {
                    old.close();
                }
                ports.notifyAll();
            }
            return new ParcelFileDescriptor(p.tty.getFD());
        } catch (IOException e) {
            return null;
        }
    }

    public void close(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        synchronized (ports) {
            for (Map.Entry<Integer, Port> e : ports.entrySet()) {
                if (e.getValue().fd == pfd.getFileDescriptor()) {
                    e.getValue().close();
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
        synchronized (ports) {
            // counted in 10 ms rounds: under Robolectric this class runs on the host's still clock
            for (long waited = 0; !ports.containsKey(port) && waited < timeoutMs; waited += 10) {
                ports.wait(10);
            }
            Port p = ports.get(port);
            return p == null ? null : p.device;
        }
    }

    /** The last level set on an RTS pin, -1 if none was. */
    public static int rts(int pin) {
        Integer level = rts.get(pin);
        return level == null ? -1 : level;
    }

    /** One open port: the pty the app holds, the socat process, and the device's socket. */
    private static final class Port {
        final RandomAccessFile tty;
        final FileDescriptor fd;
        final java.lang.Process socat;
        final SocketChannel device;

        Port(int port) throws IOException {
            File link = File.createTempFile("board-COM" + (port + 1) + "-", "");
            link.delete();
            try (ServerSocketChannel server = ServerSocketChannel.open()) {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                socat = new ProcessBuilder("socat", "PTY,rawer,vmin=0,vtime=1,link=" + link,
                        "TCP:127.0.0.1:" + ((InetSocketAddress) server.getLocalAddress()).getPort())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                device = server.accept();
            }
            for (int i = 0; i < 100 && !link.exists(); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            tty = new RandomAccessFile(link, "rw");
            fd = tty.getFD();
        }

        void close() {
            try {
                tty.close();
                device.close();
            } catch (IOException e) {
                // already closed
            }
            socat.destroy();
        }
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

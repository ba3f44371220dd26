package com.pelledor.lib.validator;

import android.os.MultiioSerialPortManager;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/** The validator's end of a serial port, played by a test. */
class Device {
    private final SocketChannel channel;

    Device(int port) throws Exception {
        channel = MultiioSerialPortManager.device(port, 2000);
        channel.configureBlocking(false);
    }

    /** The device sends these bytes (hex), then the app gets time to read them. */
    void send(String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        channel.write(ByteBuffer.wrap(b));
        Start.run(1200);
    }

    /** What the app wrote to the device during the next ms, as "02 C5 ..." hex. */
    String received(long ms) throws Exception {
        StringBuilder s = new StringBuilder();
        ByteBuffer buf = ByteBuffer.allocate(4096);
        for (long t = 0; t <= ms; t += 100) {
            Start.run(100);
            buf.clear();
            channel.read(buf);
            for (int i = 0; i < buf.position(); i++) {
                s.append(String.format(" %02X", buf.get(i)));
            }
        }
        return s.toString().trim();
    }
}

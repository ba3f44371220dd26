/*
 * Tests the demo MainActivity end to end under Robolectric. start launches it, picks the port and
 * device spinners, presses START and returns the simulated device end of that port. Tests then
 * feed bytes in with play, or read what the app writes, and check activity.dms getters, log lines
 * under tag jordan, broadcasts and the UI. hex, lsbtFrame and play are static, so DMSTest reuses
 * them.
 */
package com.pelledor.lib.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() {
        BoardServices.register();
    }

    /** Launches the demo, picks port and device, presses START; returns the device's end. */
    private SocketChannel start(int port, int device) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(port);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(device);
        Start.run(100);
        activity.findViewById(R.id.button).performClick();
        assertEquals("STOP", text(R.id.button));
        // The spinner position serves as the port index, so start(2, 0) returns the device end of
        // port index 2.
        return MultiioSerialPortManager.device(port, 2000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void play(SocketChannel device, byte[] bytes, long ms) throws Exception {
        device.write(ByteBuffer.wrap(bytes));
        Start.run(ms);
    }

    static byte[] hex(String s) {
        // Each pair of hex digits left after removing spaces becomes one byte, e.g. "A3 00" gives
        // {(byte)0xA3, 0}. An odd trailing digit is dropped by the integer division.
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A 215-byte lsbt frame: activity at 207, acceleration at 208, XOR at 211, three zeros. */
    static byte[] lsbtFrame(int activity, int acceleration) {
        byte[] b = new byte[215];
        int x = 0;
        for (int i = 0; i < 211; i++) {
            // Filler byte i is i + 1, so no byte from 0 to 210 is zero. The cast wraps values
            // above 127, e.g. 201 is stored as -55, and & 0xFF restores 201 for the XOR.
            b[i] = (byte) (i == 207 ? activity : i == 208 ? acceleration : i % 250 + 1);
            x ^= b[i] & 0xFF;
        }
        // Bytes 212 to 214 keep their default zero.
        b[211] = (byte) x;
        return b;
    }

    private boolean logged(String text) {
        // Only an exact message match counts, so the expected text must include any trailing CR
        // LF.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jordan")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void transStatusFrameIsDecodedAndCalledBack() throws Exception {
        SocketChannel device = start(2, 0);
        // The two leading x bytes come before the header and must be skipped.
        play(device, "xx$D,01,0123*\r\n".getBytes("US-ASCII"), 1500);
        assertEquals("01", activity.dms.getStatus());
        assertEquals("0123", activity.dms.getTce());
        assertTrue(logged("dmscall $D,01,0123*\r\n"));
    }

    @Test
    public void sendWritesTimeSpeedRpmAndLightFrames() throws Exception {
        SocketChannel device = start(0, 0);
        activity.findViewById(R.id.button1).performClick();
        ByteBuffer got = ByteBuffer.allocate(48);
        device.configureBlocking(false);
        // Non-blocking reads gather up to 48 bytes over at most 40 rounds of 50 ms. The whole
        // buffer is compared, so a short read leaves zero bytes that fail the check.
        for (int t = 0; t < 40 && got.hasRemaining(); t++) {
            Start.run(50);
            device.read(got);
        }
        assertArrayEquals(hex("A300F007E3010203040500C3 A300400064000000000000C3"
                + "A3004103E8000000000000C3 A300700100000000000000C3"), got.array());
    }

    @Test
    public void lsbtFrameGivesActivityAndAccelerationAndSendIsIdle() throws Exception {
        SocketChannel device = start(5, 1);
        play(device, lsbtFrame(7, 200), 1500);
        assertEquals("7", activity.dms.getActivity_par());
        assertEquals("200", activity.dms.getAcceleration_par());
        assertTrue(logged("dmscall " + new String(lsbtFrame(7, 200))));
        activity.findViewById(R.id.button1).performClick();
        Start.run(600);
        device.configureBlocking(false);
        // With nothing written, a non-blocking read returns 0, which shows button1 sent nothing
        // for the lsbt device.
        assertEquals(0, device.read(ByteBuffer.allocate(16)));
    }

    @Test
    public void trans1FrameIsDecodedAndBroadcastToBsb() throws Exception {
        final List<byte[]> broadcast = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = intent.getByteArrayExtra("data");
                // Only the first size bytes of the data extra are kept, so anything past size is
                // not compared.
                broadcast.add(Arrays.copyOf(data, intent.getIntExtra("size", 0)));
            }
        }, new IntentFilter("sendbsb"));
        SocketChannel device = start(1, 2);
        byte[] frame = "$D,02,12,34,5678*\r\n".getBytes("US-ASCII");
        play(device, frame, 1500);
        assertEquals("02", activity.dms.getStatus());
        assertEquals("12", activity.dms.getTce());
        assertEquals("34", activity.dms.trans1Device.getBSB());
        assertEquals("5678", activity.dms.trans1Device.getBSBstatus());
        assertEquals(2, broadcast.size());
        assertArrayEquals(new byte[] {0, 1, 2}, broadcast.get(0)); // onStart's test broadcast
        assertArrayEquals(frame, broadcast.get(1));
    }

    @Test
    public void stopClosesThePortWhileTheDeviceStreams() throws Exception {
        final SocketChannel device = start(3, 0);
        // Writes a status frame every 100 ms until a write throws, which happens once the app has
        // closed the port.
        Thread streaming = new Thread(() -> {
            try {
                while (true) {
                    device.write(ByteBuffer.wrap("$D,00,0000*\r\n".getBytes("US-ASCII")));
                    Thread.sleep(100);
                }
            } catch (Exception closed) {
                // the app closed the port
            }
        });
        streaming.start();
        Start.run(1000);
        activity.findViewById(R.id.button).performClick();
        // The wait is bounded, so the test cannot hang if the writer never sees the close.
        streaming.join(2000);
        assertEquals("START", text(R.id.button));
        assertEquals("", text(R.id.textv));
        // After STOP the manager must no longer give a device end for port index 3, and the test's
        // channel must be closed.
        assertNull(MultiioSerialPortManager.device(3, 0));
        assertTrue(!device.isOpen());
    }
}

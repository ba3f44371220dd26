/*
 * Robolectric tests open COM2 through the activity's spinners and button and act as the device end
 * of MultiioSerialPortManager.device(1, …). Bytes written there reach SerialPortControl's
 * ReadThread, and the activity's one-second timer shows the frames that pass its check. setUp
 * registers BoardServices before building the activity. open() must choose the factory before
 * clicking, because btnStartClick parses spinnerFactory and Integer.valueOf throws on the empty
 * starting value.
 */
package com.example.TpmsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    SocketChannel device;

    @Before
    public void setUp() {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // btnFlag is true only while the port is open, so this click closes any port a test left
        // open.
        if (activity.btnFlag) {
            activity.findViewById(R.id.button).performClick();
        }
    }

    /** Opens COM2 for the receiver at position factory (ATBS, SET, ORO). */
    private void open(int factory) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(factory);
        // Both selection listeners must have set spinnerCom and spinnerFactory before the button
        // reads them.
        Start.run(100);
        activity.findViewById(R.id.button).performClick();
        // Index 1 is the value getComPortValue gives for "COM2", the spinner's position 1.
        device = MultiioSerialPortManager.device(1, 1000);
    }

    private void send(int... b) throws Exception {
        byte[] a = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low 8 bits, so 0xAA is stored as -86.
            a[i] = (byte) b[i];
        }
        device.write(ByteBuffer.wrap(a));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String readings() {
        return text(R.id.textView) + "|" + text(R.id.textView2) + "|" + text(R.id.textView3) + "|" + text(R.id.textView4);
    }

    @Test
    public void atbsOpensWithATB0EAndShowsAFrame() throws Exception {
        open(0);
        ByteBuffer got = ByteBuffer.allocate(16);
        // Reads in steps of 50 until five bytes are in or twenty tries are used, because the
        // opening bytes may come over more than one read.
        for (int t = 0; t < 20 && got.position() < 5; t++) {
            Start.run(50);
            device.configureBlocking(false);
            device.read(got);
        }
        assertEquals("ATB0E", new String(got.array(), 0, got.position(), "US-ASCII"));
        send(0x54, 0x50, 0x56, 0x12, 0x34, 0x56, 0x78, 0x4B, 0x64, 0x96, 0x59);
        // ReadThread sleeps 500 ms before each read, onDataReceived waits 50 ms, and MainTime runs
        // once a second. 1800 ms leaves room for one read and one timer tick.
        Start.run(1800);
        assertEquals("12345678|Temperature =>25.0  C|Pressure => 100.0   PSI|BatteyVoltage =>3.0   V", readings());
        // showLog appends " = > " and the raw frame as spaced hex, so this checks that the frame
        // reached the log.
        assertTrue(text(R.id.textv), text(R.id.textv).contains(" = > 54 50 56 12 34 56 78 4B 64 96 59 "));
    }

    @Test
    public void setShowsAFrame() throws Exception {
        open(1);
        send(0x5A, 0xAA, 0, 0, 0, 0xAB, 0xCD, 0xEF, 0, 0x23, 0x78, 0x4B, 0, 0, 0);
        Start.run(1800);
        assertEquals("ABCDEF|Temperature =>25.0  C|Pressure => 120.0   PSI|BatteyVoltage =>0.0   V", readings());
    }

    @Test
    public void atbsFrameWithTheStartByteValueInsideIsShown() throws Exception {
        open(0);
        // temperature byte 0x54 (34 C) equals the start byte
        send(0x54, 0x50, 0x56, 0x12, 0x34, 0x56, 0x78, 0x54, 0x64, 0x96, 0x62);
        Start.run(1800);
        assertEquals("12345678|Temperature =>34.0  C|Pressure => 100.0   PSI|BatteyVoltage =>3.0   V", readings());
    }

    @Test
    public void setFrameWithTheStartByteValueInsideIsShown() throws Exception {
        open(1);
        // The byte after 0x23 equals the start byte 0x5A, and the frame must still be read as one
        // frame.
        send(0x5A, 0xAA, 0, 0, 0, 0xAB, 0xCD, 0xEF, 0, 0x23, 0x5A, 0x4B, 0, 0, 0);
        Start.run(1800);
        assertEquals("ABCDEF|Temperature =>25.0  C|Pressure => 90.0   PSI|BatteyVoltage =>0.0   V", readings());
    }

    @Test
    public void oroShowsAFrame() throws Exception {
        open(2);
        send(0x55, 118, 100, 0x80, 0, 0, 0x10, 0x41);
        Start.run(1800);
        assertEquals("3|Temperature =>50.0  C|Pressure => 79.75   PSI|BatteyVoltage =>0.0   V", readings());
    }

    @Test
    public void framesWithABadChecksumAreNotShown() throws Exception {
        open(0);
        // This matches the good frame in the first test except for its last byte (0x58, not 0x59).
        send(0x54, 0x50, 0x56, 0x12, 0x34, 0x56, 0x78, 0x4B, 0x64, 0x96, 0x58);
        Start.run(1800);
        assertEquals("Name id = >  NULL", text(R.id.textView));
        // Closes the first port so open(2) can start fresh with the ORO factory.
        activity.findViewById(R.id.button).performClick();
        open(2);
        // The last byte differs from the good ORO frame (0x42, not 0x41). The ID view must still
        // show its initial text.
        send(0x55, 118, 100, 0x80, 0, 0, 0x10, 0x42);
        Start.run(1800);
        assertEquals("Name id = >  NULL", text(R.id.textView));
    }

    @Test
    public void stopClosesThePortAndClearsTheLog() throws Exception {
        open(0);
        send(0x54, 0x50, 0x56, 0x12, 0x34, 0x56, 0x78, 0x4B, 0x64, 0x96, 0x59);
        Start.run(1800);
        assertTrue(text(R.id.textv).length() > 0);
        activity.findViewById(R.id.button).performClick();
        assertEquals("START", text(R.id.button));
        assertEquals("", text(R.id.textv));
        // Passing 0 to device(1, 0) must give null once closePort has released COM2.
        assertNull(MultiioSerialPortManager.device(1, 0));
    }
}

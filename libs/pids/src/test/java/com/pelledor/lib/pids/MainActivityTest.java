/*
 * Runs MainActivity under Robolectric and checks the exact bytes each sign driver puts on the
 * serial line. open picks a device in the spinner, opens the port, sets the text and stores the
 * sign channel in a field that click reads from, so each test must call open before click. click
 * presses a button, collects bytes over twenty 50 ms steps, and returns them as spaced uppercase
 * hex to compare with the expected frames.
 */
package com.pelledor.lib.pids;

import static org.junit.Assert.assertEquals;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    SocketChannel sign;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the device in the spinner, opens COM4 and types the text. */
    private void open(int device, String text) throws Exception {
        ((Spinner) activity.findViewById(R.id.sp1)).setSelection(device);
        Start.run(100);
        activity.findViewById(R.id.btntest).performClick();
        sign = MultiioSerialPortManager.device(3, 2000);
        ((TextView) activity.findViewById(R.id.ed3)).setText(text);
    }

    /** Clicks the button and returns the bytes the sign received within a second, as hex. */
    private String click(int button) throws Exception {
        activity.findViewById(button).performClick();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        ByteBuffer b = ByteBuffer.allocate(4096);
        sign.configureBlocking(false);
        for (int i = 0; i < 20; i++) {
            Start.run(50);
            b.clear();
            // A non-blocking read can return 0 or -1, and the max keeps the length non-negative so
            // write does not throw.
            got.write(b.array(), 0, Math.max(0, sign.read(b)));
        }
        StringBuilder s = new StringBuilder();
        for (byte x : got.toByteArray()) {
            s.append(String.format("%02X ", x));
        }
        return s.toString().trim();
    }

    @Test
    public void sunshineSignGetsLengthFramedTextAndItsDeleteFrame() throws Exception {
        // The length byte 0B is the 14 frame bytes minus the three of 01 00 len: 9 header bytes, 3
        // text bytes, then the checksum and 02.
        open(3, "A站");
        // 01 00 len, id 03, 41 30 30 30 30, "A站" in Big5, XOR of the bytes before it, 02
        assertEquals("01 00 0B 03 41 30 30 30 30 41 AF B8 1E 02", click(R.id.bt4));
        assertEquals("01 00 04 03 53 01 02", click(R.id.bt6));
    }

    @Test
    public void creatonSignGetsDeleteThenTextFrame() throws Exception {
        open(4, "A站");
        // The checksum 14 is the XOR of every text-frame byte before it, the 02 included.
        assertEquals("01 35 35 51 02 01 30 30 41 30 30 30 30 41 AF B8 02 14", click(R.id.bt4));
    }

    @Test
    public void aptsSignGetsDollarPlusFrameInBig5() throws Exception {
        open(0, "A站");
        // 24 2B and 2A are "$+" and "*" around the Big5 text.
        assertEquals("24 2B 41 AF B8 2A", click(R.id.bt4));
    }
}

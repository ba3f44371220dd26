/*
 * Checks BSB under Robolectric by faking a DMS relay: relay encodes a text frame as Big5 and sends
 * it as a "sendbsb" broadcast with data and size extras. Each test then reads the result through
 * MainActivity's bsb, the Board callback list, or the dated log that openPort starts.
 */
package com.pelledor.lib.bsb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import board.Start;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BSBTest {
    /** The app side that BSB calls back, as GlobalVariable would be. */
    static class Board extends ContextWrapper implements bsbcallback {
        /**
         * Collects every payload handed to bsbcallback, in arrival order, so tests can count and
         * compare them.
         */
        final List<byte[]> alarms = new ArrayList<>();

        Board() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void bsbcallback(byte[] data) {
            alarms.add(data);
        }
    }

    @Before
    public void setUp() {
        BoardServices.register();
    }

    /** What DMS device 2 does with each 19-byte frame of the camera: a "sendbsb" broadcast. */
    private static byte[] relay(String frame) throws Exception {
        byte[] data = frame.getBytes("Big5");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("sendbsb").putExtra("data", data).putExtra("size", data.length));
        Start.run(150);
        return data;
    }

    @Test
    public void demoTakesTheAlarmThatTheDmsRelays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In "$D,01,0000,81,85*", the fourth and fifth comma-separated fields, 81 and 85, are what
        // getBSB and getBSBstatus must return.
        relay("$D,01,0000,81,85*\r\n");
        assertEquals("81", activity.bsb.getBSB());
        assertEquals("85", activity.bsb.getBSBstatus());
    }

    @Test
    public void onlyCodes81To84WithStatus80To9FReachTheCallback() throws Exception {
        Board board = new Board();
        new BSB(board);
        // None of these four frames may reach the callback. A0 and 7F lie outside 80-9F, "$X" is
        // not the "$D" header, and 82 with 85 is also expected to be held back.
        relay("$D,01,0000,82,85*\r\n");
        relay("$D,01,0000,81,A0*\r\n");
        relay("$D,01,0000,83,7F*\r\n");
        relay("$X,01,0000,81,85*\r\n");
        assertEquals(0, board.alarms.size());
        byte[] alarm = relay("$D,01,0000,84,9F*\r\n");
        assertEquals(1, board.alarms.size());
        assertArrayEquals(alarm, board.alarms.get(0));
    }

    @Test
    public void openPortLogsFramesAndOnlyDevice0Decodes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Board board = new Board();
        BSB bsb = new BSB(board);
        bsb.setdevice(0, true);
        assertTrue(bsb.openPort("COM6"));
        relay("$D,01,0000,81,85*\r\n");
        File log = new File(Environment.getExternalStorageDirectory(),
                "BSB/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), "Big5");
        assertTrue(text, text.contains("open port:COM6 Success Device:Trans"));
        assertTrue(text, text.contains("$D,01,0000,81,85*"));

        // After switching to device 1, reopening COM6 must fail. The next frame, whose status 86
        // is in range, must not add a second alarm, and getBSB stays empty.
        bsb.setdevice(1, false);
        assertFalse(bsb.openPort("COM6"));
        relay("$D,01,0000,81,86*\r\n");
        assertEquals(1, board.alarms.size());
        assertEquals("", bsb.getBSB());
    }
}

/*
 * Robolectric tests for the demo screen: setUp registers the board services, builds MainActivity
 * through its lifecycle and only then connects the test-side Device on port 2. The ask test checks
 * the request frame the screen writes, then feeds a shift reply and checks both the log and the
 * ask text. The test button needs no device traffic.
 */
package com.pelledor.lib.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo screen drives device 2 (acer) on COM3. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    Device device;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = new Device(2);
    }

    @Test
    public void askSendsCountRequestAndTheReplyIsShown() throws Exception {
        activity.findViewById(R.id.ask).performClick();
        // RouteID "790" as 8 text bytes, direction 2 escaped as 10 02, branch '0', stop 0
        assertEquals("02 D0 00 00 00 00 00 0C 00 37 39 30 00 00 00 00 00 10 02 30 00 D5 03", device.received(500));
        // The reply carries 10 10, an escaped 0x10, and the log line below keeps both bytes
        // exactly as they arrived.
        device.send("02C10000000000160001303030310000000001300010105E5F313233343536F103");
        assertEquals("02 C1 00 00 00 00 00 16 00 01 30 30 30 31 00 00 00 00 01 30 00 10 10 5E 5F 31 32 33 34 35 36 F1 03", text(R.id.logtxt));
        // Passing the text as the message shows it when the prefix check fails; the sequence
        // number line is expected to be empty.
        assertTrue(text(R.id.asktxt), text(R.id.asktxt).startsWith("SequenceNo: \nRouteID: 0001\nRouteDirect: 1\nRouteBranch: 0\n"));
    }

    @Test
    public void testButtonShowsTheBuiltInFrame() {
        activity.findViewById(R.id.test).performClick();
        // Only the start of the frame is fixed here; the bytes after it are not checked.
        assertTrue(text(R.id.logtxt).startsWith("02 81 07 98 01 00 00 23 00 "));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

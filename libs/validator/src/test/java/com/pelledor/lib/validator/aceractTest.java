/*
 * Robolectric tests for the acer validator screen, with the test-side Device on port 2 playing the
 * validator. setUp keeps the ActivityController so a test can stop and restart the activity, and
 * connects the Device only after the activity is set up. Tests either click buttons or call the
 * screen's validator directly and compare the hex frames the Device reads, or send reply frames
 * and compare the parsed text in tv1.
 */
package com.pelledor.lib.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.TextView;
import board.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The acer validator (device 2) on COM3. */
@RunWith(RobolectricTestRunner.class)
public class aceractTest {
    /**
     * Kept beyond setUp so the port test can drive stop and start on the same activity.
     */
    ActivityController<aceract> controller;
    aceract activity;
    Device device;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        controller = Robolectric.buildActivity(aceract.class).setup();
        activity = controller.get();
        device = new Device(2);
    }

    @Test
    public void buttonsSendStatusCountAndRouteRequests() throws Exception {
        click(R.id.status);
        click(R.id.money);
        click(R.id.ask);
        click(R.id.ack); // Sendrouteack is for device 3 only
        // Frames arrive in click order, status then count then route, and nothing follows them
        // from the ack click.
        assertEquals("02 C5 00 00 00 00 00 00 00 C7 03"
                + " 02 D0 00 00 00 00 00 0B 00 30 30 30 31 00 00 00 00 01 30 01 E8 03"
                + " 02 D2 00 00 00 00 00 0A 00 30 30 30 31 00 00 00 00 01 30 EA 03", device.received(800));
    }

    @Test
    public void aStopReleasesThePortAndAStartTakesItAgain() throws Exception {
        controller.stop();
        // With the activity stopped, the manager returns no channel for port 2.
        assertNull(MultiioSerialPortManager.device(2, 0));
        controller.start();
        // The Device from setUp was connected before the stop, so a new one is connected after the
        // restart.
        device = new Device(2);
        click(R.id.status);
        assertEquals("02 C5 00 00 00 00 00 00 00 C7 03", device.received(800));
    }

    @Test
    public void aShiftAckSendsItsStartTimeAsTheRepliesShowIt() throws Exception {
        // Switching to device 3 first, since the ack frame is only built for that device.
        activity.validator.setdevice(3);
        activity.validator.Sendrouteack("1", "0001", "1", "0", "1970-01-01 08:00:10", "1234");
        // the start time as epoch seconds, low byte first, read in GMT+8 as the replies are shown
        assertEquals("02 CA 00 00 00 00 00 0F 00 01 01 00 01 30 0A 00 00 00 30 30 31 32 33 34 F8 03", device.received(500));
    }

    @Test
    public void shiftAndCountRepliesAreShown() throws Exception {
        // shift reply C1: the start time 1600000000 holds a 0x10, sent escaped
        device.send("02C10000000000160001303030310000000001300010105E5F313233343536F103");
        assertEquals("reShiftStatus 1\nreRouteID 0001\nreRouteDirect 1\nreRouteBranch 0\n"
                + "reStartShiftTime 2020-09-13 20:26:40\nreDriverID 123456", text());
        device.send("02D100000000001800373930000000000010023010030501100204000110021003CD03");
        assertEquals("RouteID: 790\nRouteDirect: 2\nRouteBranch: 0\nStop_serial_no: 3\n"
                + "Entry_Adult_Count: 5\nEntry_Student_Count: 1\nEntry_Concession_Count: 2\n"
                + "Exit_Adult_Count: 4\nExit_Student_Count: 0\nExit_Concession_Count: 1\n"
                + "Bus_Transfer_count: 2\nMRT_Transfer_count: 3", text());
    }

    @Test
    public void startReplyWithResultTwoIsEscaped() throws Exception {
        activity.validator.sendstartack(2);
        // result 2 is a frame-start byte: sent as 10 02, and the length counts the escape
        assertEquals("02 C2 00 00 00 00 00 02 00 10 02 C3 03", device.received(500));
    }

    @Test
    public void aReplyAfterATornOneIsShown() throws Exception {
        String shift = "02C10000000000160001303030310000000001300010105E5F313233343536F103";
        // The first 48 hex digits are 24 bytes of the same frame, cut off before its closing 03;
        // the shown text must still match the whole frame that follows, so the torn start has to
        // be dropped.
        device.send(shift.substring(0, 48) + shift);
        assertEquals("reShiftStatus 1\nreRouteID 0001\nreRouteDirect 1\nreRouteBranch 0\n"
                + "reStartShiftTime 2020-09-13 20:26:40\nreDriverID 123456", text());
    }

    /** A click, then the time a hand needs for the next one (the port sends one frame at a time). */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        Start.run(300);
    }

    private String text() {
        // tv1 holds the latest parsed reply; each assertion compares its whole text, so a later
        // reply replaces the earlier one rather than adding to it.
        return ((TextView) activity.findViewById(R.id.tv1)).getText().toString();
    }
}

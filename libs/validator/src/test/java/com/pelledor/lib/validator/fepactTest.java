/*
 * Drives the fepact screen under Robolectric against a device played on serial port 3. setUp
 * registers the board services, builds the activity and fills its form fields. Each test then
 * either clicks buttons and checks the hex frames that reach the device end, or sends hex frames
 * from the device and checks what the screen shows. Each frame here starts with 02 and ends with
 * 03, and the message type is in the second byte.
 */
package com.pelledor.lib.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.BoardServices;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.MultiioSerialPortManager;
import android.widget.TextView;
import board.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fep validator (device 1) on COM4. */
@RunWith(RobolectricTestRunner.class)
public class fepactTest {
    /**
     * Kept so that the GPS test can stop and restart the activity's lifecycle.
     */
    ActivityController<fepact> controller;
    fepact activity;
    /**
     * Replaced after a restart, because reopening the port gives it a new device end.
     */
    Device device;

    @Before
    public void setUp() throws Exception {
        // Runs before buildActivity so that the activity finds the board's serial service when it
        // starts.
        BoardServices.register();
        controller = Robolectric.buildActivity(fepact.class).setup();
        activity = controller.get();
        device = new Device(3);
        // Form values keyed by view id name. In the frames sent, DN 1234 (0x04D2) goes out as D2
        // 04, OID 999901 (0x0F41DD) as DD 41 0F 00, and P as the bytes 41 to 46 after the PL byte
        // 06.
        String[][] fields = {{"rid", "790"}, {"rD", "1"}, {"RB", "0"}, {"SSN", "1"}, {"SS", "1"}, {"DN", "1234"},
                {"OAT", "0"}, {"OT", "2"}, {"OID", "999901"}, {"PL", "6"}, {"P", "ABCDEF"}};
        for (String[] f : fields) {
            ((TextView) activity.findViewById(activity.getResources().getIdentifier(f[0], "id", activity.getPackageName()))).setText(f[1]);
        }
    }

    @Test
    public void buttonsSendAskShiftAndIdRequests() throws Exception {
        click(R.id.tick);
        click(R.id.opcl);
        click(R.id.IDck);
        // One frame per click, in click order, with types 80, B0 and C0 and third bytes 01, 02 and
        // 03. rid 790 (0x0316) goes out as 16 03, and that 03 is escaped as 10 03 so it is not
        // read as a frame end.
        assertEquals("02 80 01 00 01 00 00 06 00 16 10 03 01 30 01 A2 03"
                + " 02 B0 02 00 01 00 00 13 00 16 10 03 01 30 01 01 D2 04 00 00 00 00 00 00 00 00 00 00 51 03"
                + " 02 C0 03 00 01 00 00 0E 00 00 10 02 DD 41 0F 00 06 41 42 43 44 45 46 5D 03", device.received(800));
    }

    @Test
    public void repliesAreShownByType() throws Exception {
        // 0x81 ticket counts, with escaped 0x10/0x03/0x02 bytes in the payload
        device.send("028101000100002600161003013001281003002D00100200140001000C00040030000000000005004B0001000A0007EE03");
        assertEquals("Header:0x81", text(R.id.header));
        assertTrue(text(R.id.data), text(R.id.data).startsWith("SequenceNo: 1\nRouteID: 790\nRouteDirect: 1\n"
                + "RouteBranch: 0\nStop_serial_no: 1\nRemainingNum: 40\nAdultTicketNum: 3\nAdultTicketAmount: 45\n"));
        assertTrue(text(R.id.data), text(R.id.data).endsWith("ChildCashAmount: 10\nODRecord#: 7\n"));
        device.send("02B102000100000B0016100301300101D20400004803");
        assertEquals("Header:0xB1", text(R.id.header));
        assertTrue(text(R.id.data), text(R.id.data).endsWith("Shift_Status: 1\nDriver_Num: 1234\nShift_Result: 0\nShift_ErrorCode: 0\n"));
        device.send("02C10300010000090000DD410F00785634125303");
        // OperatorCardID 305419896 is 0x12345678, read from the payload bytes 78 56 34 12 least
        // significant first.
        assertEquals("IDResult: 0\nOperatorID: 999901\nOperatorCardID: 305419896\n", text(R.id.data));
    }

    @Test
    public void gpsRequestIsAckedAndReportedThroughAScreenStopUntilStopped() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location("gps");
        fix.setLatitude(24.225247);
        fix.setLongitude(120.629312);
        fix.setBearing(90);
        fix.setSpeed(10);
        // Gives the app a current fix before the device asks for reports.
        shadowOf(lm).simulateLocation(fix);
        device.send("029005000100000400010000009303"); // every 1 s, until stopped
        String sent = device.received(1500);
        assertTrue(sent, sent.startsWith("02 91 05 00 01 00 00 01 00 00 96 03 02 92 "));
        // satellites 0, reliability 0, latitude and longitude, bearing 90, speed 10
        assertTrue(sent, sent.contains(" 00 00 48 20 01 24 87 20 10 03 20 5A 00 0A 00 "));
        // Splitting on the 0x92 prefix gives one more part than there are reports, so this asks
        // for at least two reports within 1.5 s.
        assertTrue(sent, sent.split("02 92 ").length >= 3);
        // a stop closes the port; the next start opens it again, and the reports go on through it
        controller.stop();
        // A zero wait returns null at once unless the port is still registered, so this shows that
        // the app closed COM4 when the activity stopped.
        assertNull(MultiioSerialPortManager.device(3, 0));
        controller.start();
        device = new Device(3);
        assertTrue(device.received(1500).contains("02 92 "));
        device.send("0294060001000000009103");
        assertTrue(device.received(500).contains("02 95 06 00 01 00 00 01 00 00 91 03"));
        // After the 0x95 acknowledgement, nothing more is sent for 1.5 s.
        assertEquals("", device.received(1500));
    }

    @Test
    public void splitFramesAreJoinedAndBadChecksumsDropped() throws Exception {
        device.send("FF00029304000100"); // noise, then half a 0x93 frame
        device.send("000100009503");
        // The leading FF 00 is skipped, and the two halves are joined into one 0x93 reply.
        assertEquals("GPS Result: 0", text(R.id.data));
        device.send("02C10300010000090000DD410F00785634125304"); // checksum off by one
        // The damaged 0xC1 frame is not shown, so the header stays at the previous 0x93 reply.
        assertEquals("Header:0x93", text(R.id.header));
    }

    /** A click, then the time a hand needs for the next one (the port sends one frame at a time). */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        Start.run(300);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises the activity's open and close button against the CAN manager: a spinner position is
 * chosen, the button is clicked, a frame is fed, and the decoded values are read back after the
 * one-second refresh. Each test clicks the button again at the end, which closes the port and
 * stops the refresh loop.
 */
package com.pelledor.lib.byd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.os.MultiioCanManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The activity stores position + 1 as the device, so open(0) opens device 1 and open(1) device
     * 2. The returned label is "close" once the port is open.
     */
    private String open(int position) throws Exception {
        ((Spinner) activity.findViewById(R.id.sp1)).setSelection(position);
        Start.run(100);
        activity.findViewById(R.id.open).performClick();
        return ((TextView) activity.findViewById(R.id.open)).getText().toString();
    }

    @Test
    public void bydFrameOnTheBusShowsSpeedAndBrake() throws Exception {
        assertEquals("close", open(0));
        assertEquals(250000, MultiioCanManager.openedBaud());
        // Byte 2 is 0x3C, which is 60, matching the Speed the shown text must start with.
        assertTrue(MultiioCanManager.feed(0x18FEF100, new int[] {0, 0, 0x3C, 0x10, 0, 0, 0, 0}));
        // 1500 ms covers the 1000 ms delay before the first refresh writes tv2.
        Start.run(1500);
        String shown = ((TextView) activity.findViewById(R.id.tv2)).getText().toString();
        assertTrue(shown, shown.startsWith("BreakSW: 1 Speed: 60 "));
        activity.findViewById(R.id.open).performClick();
        assertEquals(0, MultiioCanManager.openedBaud());
    }

    @Test
    public void bydPackTemperaturesPassTheFilterAndAreDecoded() throws Exception {
        open(0);
        // Bytes 65 and 70 must read back as 25 and 30, each 40 below its byte.
        assertTrue(MultiioCanManager.feed(0x18FC10F4, new int[] {0, 0, 0, 0, 65, 70, 0, 0}));
        Start.run(1500);
        assertEquals("25", activity.cansetting.getPACK1());
        assertEquals("30", activity.cansetting.getPACK2());
        activity.findViewById(R.id.open).performClick();
    }

    @Test
    public void eeasyBrakePowerAndMotorPowerPassTheFilterAndAreDecoded() throws Exception {
        open(1);
        assertTrue(MultiioCanManager.feed(0x18FFFB97, new int[] {40, 55, 0, 0, 0, 0, 0, 0}));
        Start.run(1500);
        assertEquals("55", activity.cansetting.getBreakPower());
        assertEquals("40", activity.cansetting.getMotorP());
        activity.findViewById(R.id.open).performClick();
    }

    @Test
    public void framesOutsideTheDecoderFilterAreDropped() throws Exception {
        open(0);
        // feed must return false for this id, unlike the ids fed in the tests above.
        assertFalse(MultiioCanManager.feed(0x0CF00400, new int[] {1, 2, 3, 4, 5, 6, 7, 8}));
        activity.findViewById(R.id.open).performClick();
    }
}

/*
 * Drives MainActivity under Robolectric against a simulated serial device. Each test picks a
 * camera type in the spinner, clicks open and gets the device's end of the port as a SocketChannel
 * from MultiioSerialPortManager.device. The test writes frames into that channel as hex, then runs
 * the board in short slices until a TextView shows the expected text or a time limit passes.
 * Commands that the screen sends are read back the same way and compared as spaced uppercase hex.
 * The helpers share the activity, controller and device fields, and device must be set, by open or
 * directly, before send or received is used.
 */
package com.pelledor.lib.fcws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Unspaced hex frames for send use two characters per byte, so each 42-character string is 21
     * bytes; the spaced constants are compared with what received returns.
     */
    static final String ADAS_DT0 = "7E02E00E000020150100000C000002000000007E03";
    static final String ADAS_DT1 = "7E02E10B010000010001010101013C000000007E03";
    static final String GETVERSION = "7E 02 06 00 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
    static final String FULLTIME_NEW = "7E 02 11 00 04 00 00 03 00 00 00 00 00 00 00 00 00 00 00 7E 03";
    static final String FULLTIME_OLD = "7E 02 11 00 04 00 00 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
    static final String SETTIME_500 = "7E 02 12 00 04 01 F4 00 00 00 00 00 00 00 00 00 00 00 00 7E 03";
    static final String MOVON = "5B0000003C01000104B00200012C00C819010300020100000032008A3B000000010302FA5D";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    SocketChannel device;

    @Before
    public void setUp() {
        // The services are registered first so they are in place when setup() takes the activity
        // through create, start and resume.
        BoardServices.register();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The camera goes away (its end closes), so the reader ends when the screen closes the port. */
    @After
    public void tearDown() throws Exception {
        if (device != null) {
            device.close();
        }
        controller.pause();
    }

    /** Picks the device in the spinner and presses open; the camera sits on COM3. */
    private void open(int position) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(position);
        // Runs the board for 100 ms between choosing and clicking, so the click acts on the new
        // selection.
        Start.run(100);
        activity.findViewById(R.id.open).performClick();
        // The device index counts from zero, so COM3 gives 2, and the same rule gives 4 for COM5
        // in the PORTIF test.
        device = MultiioSerialPortManager.device(2, 1000);
    }

    private void send(String hex) throws Exception {
        // Only unspaced hex works here: the integer division drops an odd trailing character, and
        // a space inside a pair makes parseInt throw. For "7E03" the loop yields 0x7E, then 0x03.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        device.write(ByteBuffer.wrap(b));
    }

    private static String ascii(String s) {
        StringBuilder h = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.US_ASCII)) {
            h.append(String.format("%02X", b));
        }
        return h.toString();
    }

    /** Waits until the device has received n bytes (or ms passed) and returns them as spaced hex. */
    private String received(int n, long ms) throws Exception {
        ByteBuffer got = ByteBuffer.allocate(n);
        // Non-blocking reads let each 50 ms step take whatever has arrived instead of hanging
        // until n bytes come; blocking mode is restored afterwards for later writes.
        device.configureBlocking(false);
        for (long t = 0; t < ms && got.hasRemaining(); t += 50) {
            Start.run(50);
            device.read(got);
        }
        device.configureBlocking(true);
        StringBuilder s = new StringBuilder();
        // Only the bytes actually read are formatted, so a short or empty string means fewer than
        // n bytes arrived in time.
        for (int i = 0; i < got.position(); i++) {
            s.append(String.format("%02X ", got.get(i)));
        }
        return s.toString().trim();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs until the view's text contains part, at most ms. */
    private String waitFor(int id, String part, long ms) throws Exception {
        // t counts requested run time in 100 ms slices, and the text is read once more after the
        // loop, so a timeout returns the current text for the assertion message instead of
        // throwing.
        for (long t = 0; t < ms && !text(id).contains(part); t += 100) {
            Start.run(100);
        }
        return text(id);
    }

    /** A screen that takes the port's data itself, as the context-only port asks. */
    static class Screen extends ContextWrapper implements PORTIF {
        /**
         * StringBuffer synchronizes its methods, so appends stay whole if databack runs on a
         * different thread from the test.
         */
        final StringBuffer got = new StringBuffer();

        Screen(Context base) {
            super(base);
        }

        @Override
        public void databack(byte[] data, int size) {
            // Only the first size bytes of data are decoded, one character per byte.
            got.append(new String(data, 0, size, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void aPortOpenedForAPortifScreenHandsItTheData() throws Exception {
        Screen screen = new Screen(activity);
        SerialPortControl port = new SerialPortControl(screen);
        port.openPort("COM5", 115200, 8, 1, "None");
        // read comes after openPort, because it does nothing until a port is open; device 4 is the
        // COM5 end.
        port.read();
        device = MultiioSerialPortManager.device(4, 1000);
        send(ascii("ABC"));
        // Polls for up to 2000 ms until the first data arrives, and the port is closed before the
        // assertion so the reader stops even if the assertion fails.
        for (long t = 0; t < 2000 && screen.got.length() == 0; t += 100) {
            Start.run(100);
        }
        port.closePort();
        assertEquals("ABC", screen.got.toString());
    }

    @Test
    public void adasReportsFillTheScreen() throws Exception {
        open(0);
        send(ADAS_DT0);
        // The label 車距: contains no "s", so waiting for "s" waits for the headway value itself;
        // the other two views are then read without waiting.
        assertEquals("車距:\n1s", waitFor(R.id.textView3, "s", 2000));
        assertEquals("前方碰撞警告:\ntrue", text(R.id.textView4));
        assertEquals("車距監測:\ntrue", text(R.id.textView2));
        send(ADAS_DT1);
        String vehicle = waitFor(R.id.textView13, "車速: 60", 2000);
        assertTrue(vehicle, vehicle.startsWith("遠光燈: true\n近光燈: false\n雨刷: false\n右轉燈: true\n左轉燈: false\n煞車燈: true"));
        // The raw frame is echoed as lowercase spaced hex with a trailing space, unlike the
        // uppercase form that received returns.
        assertEquals("7e 02 e1 0b 01 00 00 01 00 01 01 01 01 01 3c 00 00 00 00 7e 03 ", text(R.id.textView9));
    }

    @Test
    public void adasSetFullTimeQueriesVersionThenSetsThePeriodAfterReports() throws Exception {
        open(0);
        send(ADAS_DT1);
        waitFor(R.id.textView13, "車速: 60", 2000);
        activity.findViewById(R.id.set).performClick();
        // The set click first sends a 21-byte version query, and each later command comes only
        // after the test answers the one before.
        assertEquals(GETVERSION, received(21, 2000));
        send("7E02A100052015F100000000000000000000007E03");
        assertEquals(FULLTIME_NEW, received(21, 2000));
        // The same 21-byte reply acknowledges both the full-time command and the period command in
        // this exchange.
        send("7E02A0000000000000000000000000000000007E03");
        assertEquals(SETTIME_500, received(21, 2000));
        send("7E02A0000000000000000000000000000000007E03");
        assertEquals("set done", waitFor(R.id.textView9, "set", 2000));
    }

    @Test
    public void adasOtherVersionGetsTheOldCommandAndARefusedPeriodIsAnError() throws Exception {
        open(0);
        activity.findViewById(R.id.set).performClick();
        // The version query is read and discarded so the next received call starts at the
        // following command.
        received(21, 2000);
        // This version reply differs from the one in the test above, and it leads to FULLTIME_OLD
        // instead of FULLTIME_NEW.
        send("7E02A100052014010000000000000000000000007E03");
        assertEquals(FULLTIME_OLD, received(21, 2000));
        send("7E02A0000000000000000000000000000000007E03");
        assertEquals(SETTIME_500, received(21, 2000));
        // This reply differs from the accepted one only in its fourth byte, 01 instead of 00.
        send("7E02A0010000000000000000000000000000007E03");
        assertEquals("set error", waitFor(R.id.textView9, "set", 2000));
    }

    @Test
    public void adasErrorCodeIsShownWhenItsValidBitIsSet() throws Exception {
        open(0);
        // error byte 0xAB: valid bit set, code 0x55 = 85
        send(ADAS_DT0.substring(0, 16) + "AB" + ADAS_DT0.substring(18));
        String shown = waitFor(R.id.textView10, "Errorcode: 85", 2000);
        assertTrue(shown, shown.contains("Errorcode: 85\n"));
    }

    @Test
    public void neolecReportsFillTheScreenWithHeadwaysOver6s() throws Exception {
        open(1);
        send(ascii("$AS+700=0000810108020000\r\n"));
        assertEquals("車距:\n6.4s", waitFor(R.id.textView3, "s", 2000));
        assertEquals("前方碰撞警告:\ntrue", text(R.id.textView4));
        assertEquals("行人警告:\ntrue", text(R.id.textView5));
        send(ascii("$AS+760=25B83C0000000000\r\n"));
        String vehicle = waitFor(R.id.textView13, "車速: 60", 2000);
        assertTrue(vehicle, vehicle.startsWith("遠光燈: true\n近光燈: false\n雨刷: false\n右轉燈: true"));
        send(ascii("$AS+999=A0C0051E50000100\r\n"));
        String hmw = waitFor(R.id.textView11, "HMW_CI: true", 2000);
        assertTrue(hmw, hmw.contains("HMW: true\n") && hmw.contains("FCW_CI: true\nFCW_LC: true\n"));
    }

    @Test
    public void neolecStopAndStartButtonsSendTheReportCommands() throws Exception {
        open(1);
        activity.findViewById(R.id.stop).performClick();
        // received returns spaced hex, so the spaces are stripped to compare with the unspaced
        // output of ascii; 16 and 17 are the lengths of the two commands.
        assertEquals(ascii("$AS_STOP_REPORT&"), received(16, 2000).replace(" ", ""));
        activity.findViewById(R.id.start).performClick();
        assertEquals(ascii("$AS_START_REPORT&"), received(17, 2000).replace(" ", ""));
    }

    @Test
    public void neolecReadWithoutAnAnswerTimesOutAndRestartsTheReports() throws Exception {
        open(1);
        activity.findViewById(R.id.read).performClick();
        // The stop and start commands, 16 + 17 = 33 bytes, arrive back to back after the timeout.
        assertEquals("cmd timeout", waitFor(R.id.textView9, "timeout", 3000));
        assertEquals(ascii("$AS_STOP_REPORT&$AS_START_REPORT&"), received(33, 2000).replace(" ", ""));
    }

    @Test
    public void neolecKilometresCountUntilZeroed() throws Exception {
        open(1);
        send(ascii("$AS+999=0000000000000100\r\n"));
        // Waits until the first frame is handled before sending an identical second one, so that
        // both are counted.
        waitFor(R.id.textView11, "HMW_CI", 2000);
        send(ascii("$AS+999=0000000000000100\r\n"));
        for (int t = 0; t < 2000 && !activity.FCWSSetting.getone_km().equals("2"); t += 100) {
            Start.run(100);
        }
        assertEquals("2", activity.FCWSSetting.getone_km());
        activity.findViewById(R.id.zero).performClick();
        // No run follows the zero click, so the count is reset during the click itself.
        assertEquals("0", activity.FCWSSetting.getone_km());
    }

    @Test
    public void movonReportFillsTheScreen() throws Exception {
        open(2);
        send(MOVON);
        String shown = waitFor(R.id.textView10, "RPM: 1200", 2000);
        assertTrue(shown, shown.startsWith("RPM: 1200\nLDWl: 2\nLDWr: 0\nL_Dis: 300\nR_Dis: 200\nSDA: 1\n"));
        assertTrue(shown, shown.endsWith("Ahead_Dis: 50\nAhead_Speed: 10\nSLR_state: 1\nSLR_Recon: 3\nSLR_Sen: 2"));
        assertEquals("車距:\n2.5s", text(R.id.textView3));
        assertTrue(text(R.id.textView13), text(R.id.textView13).endsWith("左轉燈: true\n煞車燈: true\n車速: 60"));
    }

    @Test
    public void movonFrameWithABadChecksumIsNotShown() throws Exception {
        open(2);
        // Replaces byte 28 (hex characters 56 and 57), changing 3B to 3C, and leaves every other
        // byte, the last ones included, as it was.
        send(MOVON.substring(0, 56) + "3C" + MOVON.substring(58));
        // A fixed 1500 ms run takes the place of waitFor, because there is no text to wait for
        // when nothing should be shown.
        Start.run(1500);
        assertEquals("", text(R.id.textView10));
        // The headway view keeps its bare label, so no value from the frame reached it.
        assertEquals("車距:\n", text(R.id.textView3));
    }

    @Test
    public void movonFrameWhoseCheckByteIs80IsShown() throws Exception {
        open(2);
        // SLR_Sen 0x7C makes bytes 31-34 sum to 0x80, so the check byte is 0x80 too
        send(MOVON.substring(0, 68) + "7C80" + MOVON.substring(72));
        String shown = waitFor(R.id.textView10, "RPM: 1200", 2000);
        assertTrue(shown, shown.endsWith("SLR_Sen: 124"));
    }

    @Test
    public void movonBadFrameFollowedByTheNextStartIsNotShown() throws Exception {
        open(2);
        // The appended 5B repeats the frame's first byte, so the corrupted frame is followed by
        // the start of another.
        send(MOVON.substring(0, 56) + "3C" + MOVON.substring(58) + "5B");
        Start.run(1500);
        assertEquals("", text(R.id.textView10));
        assertEquals("車距:\n", text(R.id.textView3));
    }
}

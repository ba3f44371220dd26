/*
 * Drives the recorder test screen under Robolectric with a simulated serial device on COM8, whose
 * end comes from MultiioSerialPortManager.device(7, …). start picks the port and a recorder type,
 * clicks START and returns a non-blocking channel. feed writes a frame and runs the board until
 * the speed line changes, and received collects what the screen writes to the port. Each test then
 * checks the seven field views (joined by fields), the button text or the log text.
 */
package com.example.jasslintest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A complete ASCII frame ending in CR LF; the first test shows BUS-168, 12345 and 605 becoming
     * bus number, driver ID and speed 60.5.
     */
    static final String JASSLIN =
            "*BUS-168,12345,20200821162301,E0120624582,N24222286,10000001,605,1500,0\r\n";
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.run(100);
    }

    /** Picks COM8 and the recorder (spinner position), clicks START and gives the device's end. */
    private SocketChannel start(int factory) throws Exception {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(7);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(factory);
        Start.run(100);
        activity.findViewById(R.id.button).performClick();
        // Spinner position 7 selects list[7], COM8, which SerialPortControl maps to port value 7,
        // hence device 7.
        SocketChannel d = MultiioSerialPortManager.device(7, 1000);
        // The channel is non-blocking so received can poll without hanging when nothing is sent.
        d.configureBlocking(false);
        return d;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String received(SocketChannel d) throws Exception {
        ByteBuffer got = ByteBuffer.allocate(1024);
        // Polls in 50 ms steps, at most 20 times, until a byte arrives or the channel reports its
        // end with -1.
        for (int t = 0; t < 20 && d.read(got) >= 0 && got.position() == 0; t++) {
            Start.run(50);
        }
        // A further 150 ms run and one more read gather the rest of a message that arrives in
        // several pieces; ISO_8859_1 maps each byte to one character.
        Start.run(150);
        d.read(got);
        return new String(got.array(), 0, got.position(), StandardCharsets.ISO_8859_1);
    }

    /** The device sends; waits until the speed line changes. */
    private void feed(SocketChannel d, byte[] bytes) throws Exception {
        String before = text(R.id.textView6);
        d.write(ByteBuffer.wrap(bytes));
        // Waits at most 40 × 50 ms, so a frame that leaves the speed text unchanged costs the
        // whole 2000 ms; the repeat test writes such frames directly for this reason.
        for (int t = 0; t < 40 && text(R.id.textView6).equals(before); t++) {
            Start.run(50);
        }
    }

    private static byte[] hex(String s) {
        // trim drops the trailing space that testdata ends with, so splitting on single spaces
        // gives one token per byte.
        String[] p = s.trim().split(" ");
        byte[] b = new byte[p.length];
        for (int i = 0; i < p.length; i++) {
            b[i] = (byte) Integer.parseInt(p[i], 16);
        }
        return b;
    }

    private String fields() {
        return text(R.id.textView) + "|" + text(R.id.textView2) + "|" + text(R.id.textView3) + "|"
                + text(R.id.textView4) + "|" + text(R.id.textView5) + "|" + text(R.id.textView6) + "|"
                + text(R.id.textView7);
    }

    @Test
    public void jasslinStartsDebugOutputAndShowsItsFrame() throws Exception {
        SocketChannel d = start(0);
        assertEquals("STOP", text(R.id.button));
        assertEquals("$AS+DEBUG=C\r\n", received(d));
        feed(d, JASSLIN.getBytes(StandardCharsets.US_ASCII));
        assertEquals("BusNo =>BUS-168|DateTime =>20200821162301|DriverID => 12345"
                + "|GPS =>24.222286,120.624582|Pin =>10000001|Speed =>60.5|RPM =>1500", fields());
        // substring(8) removes the HH:mm:ss stamp that showLog puts before each entry.
        assertEquals(" = > " + JASSLIN.trim() + "\r\n, \n", text(R.id.textv).substring(8));
    }

    @Test
    public void transFrameShowsDegreesFromNmea() throws Exception {
        SocketChannel d = start(1);
        feed(d, "$SDT,BUS-168,1,20200821162301,A,E12037.4749,N2413.3351,0,605,0,1500,10000001#"
                .getBytes(StandardCharsets.US_ASCII));
        // Degrees and minutes become decimal degrees: 24 + 13.3351 / 60 gives 24.222251666666665,
        // and 120 + 37.4749 / 60 gives 120.62458166666667.
        assertEquals("BusNo =>BUS-168|DateTime =>20200821162301|DriverID => 00000"
                + "|GPS =>24.222251666666665,120.62458166666667|Pin =>10000001|Speed =>60.5|RPM =>1500",
                fields());
    }

    @Test
    public void autotrakBinaryFrameIsDecoded() throws Exception {
        SocketChannel d = start(2);
        // the sample frame kept in MainActivity.testdata
        feed(d, hex(activity.testdata));
        assertEquals("BusNo =>BLM-168|DateTime =>20200323100750|DriverID => 2"
                + "|GPS =>27.6078N,122.8142E|Pin =>00000000|Speed =>20.560005|RPM =>1200", fields());
    }

    @Test
    public void autotrakFrameAfterStrayBytesIsDecoded() throws Exception {
        SocketChannel d = start(2);
        feed(d, hex("0D 0A " + activity.testdata));
        assertEquals("BusNo =>BLM-168|DateTime =>20200323100750|DriverID => 2"
                + "|GPS =>27.6078N,122.8142E|Pin =>00000000|Speed =>20.560005|RPM =>1200", fields());
    }

    @Test
    public void timeButtonSetsTheRecorderClock() throws Exception {
        SocketChannel d = start(3);
        // Jasslin 208 gets no debug command on open
        assertEquals("", received(d));
        activity.findViewById(R.id.bttest).performClick();
        // The clock command carries the fixed time that testbt passes to Settime.
        assertEquals("$SDT+TIME=2020,08,21,16,23,01\r\n", received(d));
    }

    @Test
    public void stopClosesThePortAndClearsTheLog() throws Exception {
        SocketChannel d = start(0);
        feed(d, JASSLIN.getBytes(StandardCharsets.US_ASCII));
        activity.findViewById(R.id.button).performClick();
        assertEquals("START", text(R.id.button));
        assertEquals("", text(R.id.textv));
        // After stop, the COM8 device end is gone, so the lookup returns null.
        assertNull(MultiioSerialPortManager.device(7, 0));
    }

    @Test
    public void jasslinFramesAreJoinedAcrossReadsAndRepeatsDropped() throws Exception {
        SocketChannel d = start(0);
        byte[] frame = JASSLIN.getBytes(StandardCharsets.US_ASCII);
        d.write(ByteBuffer.wrap(("xx" + JASSLIN.substring(0, 30)).getBytes(StandardCharsets.US_ASCII)));
        // 700 ms is longer than the reader's 500 ms poll, so the stray bytes and the first 30
        // characters are read on their own before the rest arrives.
        Start.run(700);
        feed(d, JASSLIN.substring(30).getBytes(StandardCharsets.US_ASCII));
        assertEquals("Speed =>60.5", text(R.id.textView6));
        d.write(ByteBuffer.wrap(frame));
        // The identical frame is written without feed because it leaves the speed text unchanged;
        // the 1000 ms run gives it time to be read.
        Start.run(1000);
        feed(d, JASSLIN.replace(",605,", ",123,").getBytes(StandardCharsets.US_ASCII));
        assertEquals("Speed =>12.3", text(R.id.textView6));
        // Counting the "= >" markers gives 2 log entries, one for each distinct frame.
        assertEquals(2, text(R.id.textv).split("= >").length - 1);
    }

    @Test
    public void autotrakFrameOfAnotherKindLeavesTheFields() throws Exception {
        SocketChannel d = start(2);
        // Only the first match changes, turning the frame's third byte from 01 to 02.
        String other = activity.testdata.replaceFirst("24 2A 01", "24 2A 02");
        feed(d, hex(other));
        // The fields are rewritten with empty and zero values instead of keeping their NULL
        // placeholders or showing the sample's values.
        assertEquals("BusNo =>BLM-168|DateTime =>|DriverID => |GPS =>,|Pin =>|Speed =>0.0|RPM =>0",
                fields());
    }
}

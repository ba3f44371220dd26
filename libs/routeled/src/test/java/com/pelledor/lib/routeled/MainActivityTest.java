/*
 * Robolectric tests that drive MainActivity through its views and check the exact bytes reaching
 * the device end of the serial port. open() picks a sign type in sp2, clicks open and takes the
 * device channel; send() types into ed1, clicks send and returns what arrived as upper-case hex
 * pairs. replies() collects the "re " messages logged under the tag "morgan". Each test must call
 * open() before send().
 */
package com.pelledor.lib.routeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.EditText;
import android.widget.Spinner;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Services are registered before setup() runs the activity's lifecycle, so they already
        // exist during its creation.
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.run(100);
    }

    /** Picks COM1 and the device, clicks open and gives the device's end. */
    private SocketChannel open(int device) throws Exception {
        ((Spinner) activity.findViewById(R.id.sp2)).setSelection(device);
        Start.run(100);
        activity.findViewById(R.id.open).performClick();
        SocketChannel d = MultiioSerialPortManager.device(0, 1000);
        // Non-blocking, so each read() in send() returns at once when nothing has arrived yet.
        d.configureBlocking(false);
        return d;
    }

    private String send(SocketChannel d, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.ed1)).setText(text);
        activity.findViewById(R.id.send).performClick();
        ByteBuffer got = ByteBuffer.allocate(1024);
        // Polls up to 20 times and stops at the first bytes or at end of stream.
        for (int t = 0; t < 20 && d.read(got) >= 0 && got.position() == 0; t++) {
            Start.run(50);
        }
        // A second read after the first bytes collects the rest of a frame that arrives in pieces.
        Start.run(150);
        d.read(got);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < got.position(); i++) {
            // %X on a Byte adds 256 to negative values, so (byte)0xA5 prints "A5". An empty read
            // gives "".
            s.append(String.format("%02X ", got.get(i)));
        }
        return s.toString().trim();
    }

    private List<String> replies() {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("morgan")) {
            // Only reply entries count, for example "re 5".
            if (item.msg.startsWith("re ")) {
                r.add(item.msg);
            }
        }
        return r;
    }

    @Test
    public void asciiSignsGetTheTextInTheirWrapper() throws Exception {
        assertEquals("2A 23 31 32 23", send(open(0), "12"));
        assertEquals("24 2B 31 32 2A", send(open(3), "12"));
        assertEquals("31 32 23", send(open(6), "12"));
        assertEquals("2A 23 31 32 23", send(open(7), "12"));
        assertTrue(replies().contains("re 00"));
    }

    /**
     * Checksum of the second frame: XOR of 01 30 31 41 30 30 30 30 A4 45 A4 51 02 is 57. Device 2
     * instead keeps all ten ideographs in one frame at address 30.
     */
    @Test
    public void hsinSignsGetBig5LinesOf16Units() throws Exception {
        // ten ideographs are 20 units: a line of eight at address 30, then two at 31
        assertEquals("01 35 35 51 02"
                + " 01 30 30 41 30 30 30 30 A4 40 A4 47 A4 54 A5 7C A4 AD A4 BB A4 43 A4 4B 02 72"
                + " 01 30 31 41 30 30 30 30 A4 45 A4 51 02 57 01 35 35 51 02",
                send(open(1), "一二三四五六七八九十"));
        assertEquals("01 35 35 51 02 01 30 30 41 30 30 30 30 A4 40 A4 47 A4 54 A5 7C A4 AD A4 BB"
                + " A4 43 A4 4B A4 45 A4 51 02 66 01 35 35 51 02",
                send(open(2), "一二三四五六七八九十"));
    }

    /**
     * 5 delimiter bytes, 8 header bytes, 4 text bytes, 02 with its checksum, then 5 more: 24
     * bytes.
     */
    @Test
    public void hsinSignFullWidthCommaKeepsClosingFrame() throws Exception {
        // ， is A1 41 in Big5; the old buffer was one byte short and the closing delimiter was lost
        assertEquals("01 35 35 51 02 01 30 30 41 30 30 30 30 A4 40 A1 41 02 46 01 35 35 51 02",
                send(open(1), "一，"));
    }

    /**
     * Four chars give a length field of 4*3+10 = 22, sent as 16 00.
     */
    @Test
    public void optotechTextFrameEscapesA5AndCarriesItsSum() throws Exception {
        // 台 is A5 78 in Big5: its A5 goes out as AA 05
        assertEquals("A5 68 32 01 7B 01 16 00 00 00 02 00 0B 00 0B 01 2C 32 AA 05 78 32 A4 A4"
                + " 32 AF B8 32 00 41 00 00 00 47 06 AE", send(open(4), "台中站A"));
    }

    @Test
    public void optotechNumberIsSentAndTheReplyCodeReported() throws Exception {
        SocketChannel d = open(5);
        // Header sum 457 minus 165 is 292, and adding 3 gives 0x127, sent as 27 01.
        assertEquals("A5 68 32 01 7B 01 04 00 00 00 08 00 01 03 27 01 AE", send(d, "3"));
        // Sending alone logs no reply.
        assertTrue(replies().isEmpty());
        // noise before the head, and a reply split over two reads
        d.write(ByteBuffer.wrap(new byte[] {0x00, (byte) 0xA5, 0x68, 0x32}));
        Start.run(1000);
        // The joined frame is A5 68 32 01 7B 05 16 AE; byte 5 is 05, reported as "re 5".
        d.write(ByteBuffer.wrap(new byte[] {0x01, 0x7B, 0x05, 0x16, (byte) 0xAE}));
        for (int t = 0; t < 40 && replies().isEmpty(); t++) {
            Start.run(50);
        }
        assertEquals(List.of("re 5"), replies());
    }

    @Test
    public void optotechNumberAbove127CarriesAnUnsignedSum() throws Exception {
        // 292 + 200 = 0x1EC; signed addition gave EC 00
        assertEquals("A5 68 32 01 7B 01 04 00 00 00 08 00 01 C8 EC 01 AE", send(open(5), "200"));
    }

    @Test
    public void optotechNumberSignSendsNothingForText() throws Exception {
        // Non-numeric text yields no bytes, so all 20 polls run and "" is returned.
        assertEquals("", send(open(5), "ABC"));
        assertTrue(replies().isEmpty());
    }

    @Test
    public void closeReleasesThePort() throws Exception {
        open(0);
        activity.findViewById(R.id.close).performClick();
        // After close, no device is expected for port 0.
        assertNull(MultiioSerialPortManager.device(0, 0));
    }
}

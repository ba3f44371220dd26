/*
 * Drives DMS directly under Robolectric. Each test picks a device mode with setdevice, opens a
 * named COM port and writes bytes into the matching simulated device end through play. It then
 * checks what reached Probe's callback list and what DMS's getters decoded. Probe is both DMS's
 * context and its callback sink, so reported frames collect in got in arrival order.
 */
package com.pelledor.lib.dms;

import static com.pelledor.lib.dms.MainActivityTest.lsbtFrame;
import static com.pelledor.lib.dms.MainActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.MultiioSerialPortManager;
import board.Start;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMSTest {
    /** The context DMS is given: it takes the callbacks. */
    static class Probe extends ContextWrapper implements dmscalback {
        /**
         * Each payload is kept as a String in the platform default charset, so tests compare whole
         * frames including the trailing CR LF.
         */
        final List<String> got = new ArrayList<>();

        Probe() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void dmscallback(byte[] data) {
            got.add(new String(data));
        }
    }

    Probe probe;
    DMS dms;

    @Before
    public void setUp() {
        BoardServices.register();
        probe = new Probe();
        dms = new DMS(probe);
    }

    private static byte[] repeat(String frame, int n) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < n; i++) {
            b.write(frame.getBytes("US-ASCII"));
        }
        return b.toByteArray();
    }

    @Test
    public void normalStatusIsReportedOnlyEveryThirtiethFrame() throws Exception {
        dms.setdevice(0, false);
        assertTrue(dms.openPort("COM5"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Expected trace: the 29 status-00 frames give no callback. The 03 frame is reported at
        // once and restarts the count. 29 more 00 frames stay silent, and the next 00 frame, the
        // thirtieth since the restart, is the second report.
        b.write(repeat("$D,00,0001*\r\n", 29));
        b.write(repeat("$D,03,0002*\r\n", 1)); // reported at once, restarts the count
        b.write(repeat("$D,00,0003*\r\n", 29));
        b.write(repeat("$D,00,0004*\r\n", 1));
        // The device index is one less than the port number, here 4 for COM5, and every test pairs
        // them this way.
        play(MultiioSerialPortManager.device(4, 2000), b.toByteArray(), 2500);
        assertEquals(2, probe.got.size());
        assertEquals("$D,03,0002*\r\n", probe.got.get(0));
        assertEquals("$D,00,0004*\r\n", probe.got.get(1));
    }

    @Test
    public void transSkipsNoiseTornAndForeignFrames() throws Exception {
        dms.setdevice(0, false);
        assertTrue(dms.openPort("COM7"));
        play(MultiioSerialPortManager.device(6, 2000),
                "\r\n$D,01,0$A,09,0999*\r\n??$D,05,0777*\r\n".getBytes("US-ASCII"), 1500);
        assertEquals(1, probe.got.size());
        assertEquals("05", dms.getStatus());
        assertEquals("0777", dms.getTce());
    }

    @Test
    public void transKeepsAHeaderArrivingAsTheFourteenthByte() throws Exception {
        dms.setdevice(0, false);
        assertTrue(dms.openPort("COM6"));
        play(MultiioSerialPortManager.device(5, 2000),
                "$XXXXXXXXXXXX$D,05,0777*\r\n".getBytes("US-ASCII"), 1500);
        assertEquals(1, probe.got.size());
        assertEquals("05", dms.getStatus());
        assertEquals("0777", dms.getTce());
    }

    @Test
    public void lsbtResyncsWhenOpenedMidFrameAndAfterABadChecksum() throws Exception {
        dms.setdevice(1, false);
        assertTrue(dms.openPort("COM9"));
        byte[] torn = lsbtFrame(1, 1);
        byte[] bad = lsbtFrame(2, 2);
        bad[211] ^= 0x55;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Bytes 115 to 214 of frame 1 are sent, so the port opens mid-frame. The flipped checksum
        // byte spoils frame 2, which leaves frames 3 and 4 as the two reports.
        b.write(torn, 115, 100);
        b.write(bad);
        b.write(lsbtFrame(3, 30));
        b.write(lsbtFrame(4, 40));
        play(MultiioSerialPortManager.device(8, 2000), b.toByteArray(), 2000);
        assertEquals(2, probe.got.size());
        assertEquals("4", dms.getActivity_par());
        assertEquals("40", dms.getAcceleration_par());
    }

    @Test
    public void mountedStorageLogsOpenFailAndReceivedBytes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Rebuilt after the storage state is set, so this DMS is created with external storage
        // already mounted.
        dms = new DMS(probe);
        dms.setdevice(0, true);
        assertFalse(dms.openPort("COMX"));
        assertTrue(dms.openPort("COM8"));
        play(MultiioSerialPortManager.device(7, 2000), "$D,01,0123*\r\n".getBytes("US-ASCII"), 1500);
        // The log is expected as a text file named by the current date in a DMS folder on external
        // storage.
        File log = new File(Environment.getExternalStorageDirectory(),
                "DMS/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), "US-ASCII");
        assertTrue(text, text.contains("open port:COMX Fail"));
        assertTrue(text, text.contains("open port:COM8 Success Device:Trans"));
        assertTrue(text, text.contains("$D,01,0123*"));
    }
}

package com.pelledor.lib.be168;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    SocketChannel unit;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        unit = MultiioSerialPortManager.device(3, 2000);
    }

    /** The next n bytes the unit received, waiting up to 3 s. */
    private byte[] received(int n) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(n);
        unit.configureBlocking(false);
        for (int i = 0; i < 60 && b.hasRemaining(); i++) {
            unit.read(b);
            Start.run(50);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private String reply(String frame) throws Exception {
        unit.write(ByteBuffer.wrap(frame.getBytes("ISO-8859-1")));
        Start.run(700);
        return ((TextView) activity.findViewById(R.id.log)).getText().toString();
    }

    private static String text(byte[] b) throws Exception {
        return new String(b, "ISO-8859-1");
    }

    @Test
    public void leaveButtonPlaysTheSelectedStopAndShowsTheReply() throws Exception {
        // onStart sets the volume: C, code 05, length 2, "70"
        assertEquals("@BC\u0005\u0000\u000270\n", text(received(9)));
        ((Spinner) activity.findViewById(R.id.stopid)).setSelection(2);
        Start.run(100);
        activity.findViewById(R.id.out).performClick();
        assertEquals("@BP\u0003\u0000\u000bFATXG299751\n", text(received(18)));
        // a reply split over two reads: the first read finishes no frame
        assertEquals("NULL", reply("@BP"));
        assertEquals("P,1", reply("\u0001\n"));
    }

    @Test
    public void checkButtonSendsTheTimeAndShowsTheUnitsFields() throws Exception {
        received(9);
        activity.findViewById(R.id.check).performClick();
        String frame = text(received(26));
        assertEquals("@BS\u0000\u0000\u0013", frame.substring(0, 6));
        assertEquals(true, frame.substring(6).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n"));
        assertEquals("S,1,V1.02,IMEI1", reply("@BS\u0001,V1.02,IMEI1\r\n"));
    }

    @Test
    public void updateSendsTheFileInAcknowledgedChunksAndRefusesOtherCommands() throws Exception {
        // UpdataFW reads the file from the board's fixed folder
        File sd = new File("/mnt/sdcard");
        boolean made = !sd.exists();
        File dir = new File(sd, "BE168");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, "stbc.tar.tgz_v1.00.10_210104");
        byte[] data = new byte[4500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        try {
            received(9);
            activity.findViewById(R.id.updata).performClick();
            assertEquals("@BF\u000b\u0000\u003dstbc.tar.tgz_v1.00.10_210104,6a7b5ef1d297e599eef166a8c81d9db8\n",
                    text(received(68)));
            // busy while the update runs: nothing is sent, the caller gets "P,2"
            activity.findViewById(R.id.in).performClick();
            assertEquals("P,2", ((TextView) activity.findViewById(R.id.log)).getText().toString());
            assertEquals("Z,2", reply("@BF\u0001\n"));
            byte[] chunk = received(4007);
            assertEquals("@BF\u0000\u000f\u00a0", text(Arrays.copyOf(chunk, 6)));
            assertArrayEquals(Arrays.copyOf(data, 4000), Arrays.copyOfRange(chunk, 6, 4006));
            assertEquals("Z,2", reply("@BF\u0001\n"));
            byte[] last = received(507);
            assertEquals("@BF\u00ff\u0001\u00f4", text(Arrays.copyOf(last, 6)));
            assertArrayEquals(Arrays.copyOfRange(data, 4000, 4500), Arrays.copyOfRange(last, 6, 506));
            // the last acknowledgement is also handed on itself
            assertEquals("F,1", reply("@BF\u0001\n"));
        } finally {
            file.delete();
            if (made) {
                dir.delete();
                sd.delete();
            }
        }
    }
}

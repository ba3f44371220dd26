/*
 * Robolectric tests drive MainActivity through a device channel from MultiioSerialPortManager.
 * Bytes the activity sends are read back from the channel as hex text. Bytes written to the
 * channel act as device replies, and the tvresult view is checked for the values they carry. setUp
 * registers BoardServices before building the activity and then fetches the channel for device 0.
 */
package com.pelledor.lib.thtransmitter;

import static org.junit.Assert.assertEquals;

import android.app.BoardServices;
import android.os.MultiioSerialPortManager;
import android.widget.TextView;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String REQUEST = "01 03 00 00 00 04 44 09";
    MainActivity activity;
    SocketChannel sensor;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sensor = MultiioSerialPortManager.device(0, 1000);
    }

    /**
     * Makes one non-blocking read of up to 256 bytes and joins each byte as two upper-case hex
     * digits with single spaces, so bytes 0x01 0x03 give "01 03". Nothing pending gives "". Bytes
     * that arrive after this read are left for the next call.
     */
    private String received() throws Exception {
        ByteBuffer got = ByteBuffer.allocate(256);
        sensor.configureBlocking(false);
        sensor.read(got);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < got.position(); i++) {
            s.append(String.format(" %02X", got.get(i)));
        }
        return s.toString().trim();
    }

    private void reply(String hex) throws Exception {
        // Each pair of characters becomes one byte, so "0103" gives 0x01, 0x03. An odd final
        // character is dropped because the length is halved.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        sensor.write(ByteBuffer.wrap(b));
        Start.run(200);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.tvresult)).getText().toString();
    }

    @Test
    public void sendButtonAndTheSecondlyPollAskForFourRegisters() throws Exception {
        activity.findViewById(R.id.send).performClick();
        Start.run(100);
        assertEquals(REQUEST, received());
        // The first received() already took the first request, so this match needs a second,
        // separate send.
        Start.run(1000);
        assertEquals(REQUEST, received());
    }

    @Test
    public void replySplitOverTwoReadsShowsTemperatureAndHumidity() throws Exception {
        // 27.4 and 55.3 as floats, low register (word) first
        reply("0103083333");
        // The header goes in the first write and the data and check bytes in the second, so the
        // activity must join the two reads.
        reply("41DB3333425DB0C5");
        assertEquals("T: 27.4C H: 55.3%", shown());
    }

    @Test
    public void bytesBeforeTheHeaderAreSkippedAndABadCrcIsDropped() throws Exception {
        // The three bytes before the frame are not part of it.
        reply("FF0002" + "010308000041C8000042704A52");
        assertEquals("T: 25C H: 60%", shown());
        // This matches the frame in the split test except for its last byte, so the earlier values
        // must stay on screen.
        reply("010308333341DB3333425DB0C6");
        assertEquals("T: 25C H: 60%", shown());
    }

    @Test
    public void aReadingAfterABadCrcIsShown() throws Exception {
        reply("010308333341DB3333425DB0C6");
        reply("010308000041C8000042704A52");
        assertEquals("T: 25C H: 60%", shown());
    }
}

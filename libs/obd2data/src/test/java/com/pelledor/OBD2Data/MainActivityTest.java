/*
 * Drives MainActivity under Robolectric against a serial adapter whose COM7 end is a
 * SocketChannel. Each device test picks a device and a baud rate from the spinners and starts the
 * port. It then reads what the app wrote, writes replies back, and calls Start.run before checking
 * the shown text. The j1939 tests cover a PGN request, the setup queue and decoding per J1939-71.
 * The atbs tests feed binary frames and AT exchanges and check the result views.
 */
package com.pelledor.OBD2Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    SocketChannel device;
    /**
     * Holds every byte read from the adapter in this test. sent appends to it and never clears it,
     * so later waits also match earlier writes.
     */
    String got = "";

    @Before
    public void setUp() {
        BoardServices.register();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // btn toggles the port, so clicking it unconditionally would restart a port that a test
        // has already stopped.
        if (activity.btnFlag) {
            click(R.id.btn);
        }
    }

    /** Picks the device and baud rate, opens COM7 and returns the adapter's end. */
    private void open(int dev, int baud) throws Exception {
        ((Spinner) activity.findViewById(R.id.sel)).setSelection(dev);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(baud);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(6);
        Start.run(100);
        click(R.id.btn);
        // Index 6 matches the sixth selection made in spinner1, which is COM7 in COM1..COM9.
        // Non-blocking mode makes read return at once with whatever bytes are present, so sent can
        // poll.
        device = MultiioSerialPortManager.device(6, 1000);
        device.configureBlocking(false);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits up to ms for the app to have written text (all bytes so far are kept in got). */
    private boolean sent(String text, long ms) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(1024);
        // Each pass runs Start for 50 and counts 50 toward ms. ISO-8859-1 maps each byte to one
        // char, so binary frames and text compare unchanged.
        for (long t = 0; t < ms && !got.contains(text); t += 50) {
            Start.run(50);
            b.clear();
            device.read(b);
            got += new String(b.array(), 0, b.position(), StandardCharsets.ISO_8859_1);
        }
        return got.contains(text);
    }

    private void reply(String s) throws Exception {
        device.write(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1)));
    }

    /**
     * The ints are narrowed to bytes, so frame values such as 0xDC need no casts at the call site.
     */
    private void reply(int... b) throws Exception {
        byte[] a = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            a[i] = (byte) b[i];
        }
        device.write(ByteBuffer.wrap(a));
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j1939PgnButtonRequestsThePgnAndShowsTheDecodedReply() throws Exception {
        open(0, 1);
        click(R.id.pgn1);
        assertTrue(got, sent("00F004\r\n", 1500));
        reply("18 F0 04 00 F0 7D 7D 70 17 ");
        Start.run(800);
        // The reply has no '>' prompt yet, so it is still incomplete and nothing is shown.
        assertEquals("no '>' yet: the reply is not complete", "", shown(R.id.textResult));
        reply("00 F0 7D \r\r>");
        Start.run(800);
        String s = shown(R.id.textResult);
        // Data bytes 4–5 are 0x70 and 0x17. Little-endian 0x1770 is 6000, and at 0.125 rpm/bit
        // that gives 750.
        assertTrue(s, s.startsWith("EngineSpeed = 750.0\n"));
        assertTrue(s, s.contains("Send00F004\n18 F0 04 00 F0 7D 7D 70 17 00 F0 7D\n"));
        click(R.id.clear);
        assertEquals("", shown(R.id.textResult));
        click(R.id.btn);
        assertEquals("START", shown(R.id.btn));
        // A null channel for index 6 shows that the second btn click closed the port.
        assertEquals(null, MultiioSerialPortManager.device(6, 0));
    }

    @Test
    public void j1939IniSendsTheAdapterSetupOneCommandAtATime() throws Exception {
        open(0, 1);
        click(R.id.ini);
        assertTrue(got, sent("AT D\r\n", 1500));
        // Only AT D has been written, and the other five are still queued in order, so the setup
        // goes out one command at a time.
        assertArrayEquals(new Object[] {"AT L0", "AT E0", "AT SP A", "AT JE", "AT H1"},
                activity.obd2Data.j1939.queue.toArray());
    }

    @Test
    public void atButtonsAndTypedCommandsGoToTheAdapter() throws Exception {
        open(0, 1);
        click(R.id.at5);
        ((TextView) activity.findViewById(R.id.edtInput)).setText("AT RV");
        click(R.id.send);
        assertTrue(got, sent("AT SP A\r\n", 1500));
        // The typed command waits in the queue behind AT SP A.
        assertArrayEquals(new Object[] {"AT RV"}, activity.obd2Data.j1939.queue.toArray());
        reply("OK\r\r>");
        Start.run(800);
        assertTrue(shown(R.id.textResult), shown(R.id.textResult).contains("SendAT SP A\nOK\n"));
    }

    @Test
    public void j1939RepliesDecodePerJ1939_71() {
        OBD2Data obd = activity.obd2Data;
        obd.setDevice(0);
        String[][] replies = {
            {"00F004", "18 F0 04 00 F0 7D 7D 70 17 00 F0 7D"},
            {"00FEBD", "18FEBD00 C8 00 40 1F FF FF FF FF"},
            {"00FEE0", "18 FE E0 00 40 1F 00 00 00 2D 31 01"},
            {"00FEEE", "00FEEE\r18 FE EE 00 82 FF 20 2A FF FF FF FF"},
            {"00FEF1", "18 FE F1 00 F7 00 50 00 00 00 00 00"},
            {"00FEF5", "18 FE F5 00 FF FF FF 00 26 FF FF FF"},
            {"00FEF8", "18 FE F8 00 FF FF FF FF 20 28 FF FF"},
            {"00FEF2", "18 FE F2 00 C8 00 FF FF FF FF FF FF"},
        };
        // indexOf gives -1 when a reply has no echo, so the whole text is expected. For 00FEEE
        // only the text after the echoed request line is expected.
        for (String[] r : replies) {
            assertEquals(r[1].substring(r[1].indexOf('\r') + 1),
                    obd.processPGNData((r[1] + " \r\r>\0\0").getBytes(), r[0]));
        }
        assertEquals(750f, obd.getEngineSpeed(), 0);
        assertEquals(1000f, obd.getFanSpeed(), 0);
        // Bytes 0x40 0x1F give 0x1F40 = 8000, times 0.125 is 1000. Bytes 00 2D 31 01 give
        // 0x01312D00 = 20000000, which gives 2500000.
        assertEquals(1000f, obd.getTripDistance(), 0);
        assertEquals(2500000f, obd.getTotalDistance(), 0);
        // Coolant is 0x82 − 40 = 90. Oil is 0x2A20 = 10784, times 0.03125 minus 273, which is 64.
        assertEquals(90f, obd.getEngineCoolantTemperature(), 0);
        assertEquals(64f, obd.getEngineOilTemperature(), 0);
        // 0xF7 >> 2 has low bits 01, which means ON. Speed is 0x5000 / 256 = 80.
        assertEquals("ON", obd.getParkingBrakeSwitch());
        assertEquals(80f, obd.getVehicleSpeed(), 0);
        assertEquals("OFF", obd.getBrakeSwitch());
        assertEquals("OFF", obd.getClutchSwitch());
        // 0x2600 times 0.03125 minus 273 gives 31. 0x2820 gives 48, and the fuel rate 0xC8 times
        // 0.05 gives 10.
        assertEquals(31f, obd.getAmbientAirTemperature(), 0);
        assertEquals(48f, obd.getTransmissionOilTemperature(), 0);
        assertEquals(10f, obd.getEngineFuelRate(), 0);

        // not available (FFFF), NO DATA and an AT reply leave the values; the switches show their state
        assertEquals("NO DATA", obd.processPGNData("NO DATA\r\r>".getBytes(), "00F004"));
        // 0xFFFF is above 0xFAFF, so the engine speed keeps 750.
        obd.processPGNData("18 F0 04 00 FF FF FF FF FF FF FF FF \r\r>".getBytes(), "00F004");
        // Byte 1 0xFF gives parking bits 11, which is NA. Byte 4 0xE9 gives 10 (Error) for the
        // brake and 11 (NA) for the clutch.
        obd.processPGNData("18 FE F1 00 FF 00 32 E9 00 00 00 00 \r\r>".getBytes(), "00FEF1");
        assertEquals("OK", obd.processPGNData("OK\r\r>".getBytes(), "AT H1"));
        assertEquals(750f, obd.getEngineSpeed(), 0);
        assertEquals("NA", obd.getParkingBrakeSwitch());
        assertEquals("Error", obd.getBrakeSwitch());
        assertEquals("NA", obd.getClutchSwitch());
        // Non-numeric text is refused, and so is 300000, which is above 0x3FFFF (262143).
        assertEquals(false, obd.inputData("PGN"));
        assertEquals(false, obd.inputData("300000"));
    }

    @Test
    public void atbs3647FrameShowsItsValuesAndABadChecksumIsDropped() throws Exception {
        open(1, 0);
        // The frame is sixteen bytes: '@', the payload, the checksum at index 13, then CR LF. 0x82
        // is the low byte of the sum of bytes 1–12 (0x282), so 0x83 is a bad checksum.
        int[] frame = {0x40, 0x3C, 0x05, 0xDC, 0x32, 0x19, 0x82, 0x14, 0x48, 0x02, 0x01, 0x00, 0x39, 0x82, 0x0D, 0x0A};
        frame[13] = 0x83;
        reply(frame);
        Start.run(800);
        assertEquals("", shown(R.id.textResult1));
        frame[13] = 0x82;
        reply(frame);
        Start.run(800);
        assertTrue(shown(R.id.textResult1), shown(R.id.textResult1).startsWith("Speed: 60.0\nRPM: 1500.0\nEngine load: 50.0\n"
                + "Battery Voltage: 12.5\nEngine Temperature: 90\nThrottle position: 20.0\nEmergency Braking: OFF\n"
                + "Brake: ON\nClutch: NA\nCruise Control: NA\nDTC: Normal\nMAF: 600.0\n"));
    }

    @Test
    public void atbs3647AtButtonReadsTheOdometer() throws Exception {
        open(1, 0);
        click(R.id.at2);
        // got keeps every write, so the second wait must match two ATT lines.
        String[][] steps = {{"ATT\r\n", "OK\r>"}, {"ATT\r\nATT\r\n", "OK\r>"}, {"AT#33\r\n", "10\r>"},
            {"AT#34\r\n", "27\r>"}, {"AT#35\r\n", "00\r>"}, {"AT#36\r\n", "00\r>"}, {"ATSS\r\n", "OK\r>"}};
        for (String[] s : steps) {
            assertTrue(got, sent(s[0], 3000));
            reply(s[1]);
        }
        Start.run(800);
        reply(0x40, 0x3C, 0x05, 0xDC, 0x32, 0x19, 0x82, 0x14, 0x48, 0x02, 0x01, 0x00, 0x39, 0x82, 0x0D, 0x0A);
        Start.run(800);
        assertTrue(shown(R.id.textResult1), shown(R.id.textResult1).contains("\nDistance: 50.0\n"));
    }

    @Test
    public void atbs3648OpensWithATSD0SendsCommandsAndShowsFrames() throws Exception {
        open(2, 0);
        ((TextView) activity.findViewById(R.id.edtInput)).setText("ATSD1");
        click(R.id.send);
        // Commands for this device end in CR only, and ATSD0 is written ahead of the typed ATSD1.
        assertTrue(got, sent("ATSD0\rATSD1\r", 1000));
        // The frame is 21 bytes, and 0xCA at index 18 is the low byte of the sum of bytes 1–17
        // (0x3CA). Byte 1 is 0x64, not 'M', so the frame is decoded as type 0.
        reply(0x40, 0x64, 0x00, 0x05, 0xDC, 0x3C, 0x80, 0x82, 0x46, 0x33, 0x19, 0x00, 0xA4, 0x01, 0x00, 0x10, 0x00, 0x00, 0xCA, 0x0D, 0x0A);
        Start.run(800);
        // The expected values work out as follows: 0x64 × 3 = 300, 0x05DC = 1500, 0x46 − 40 = 30,
        // 0x33 gives 5100/255 = 20, 0x19 gives (100+25)/10 = 12.5. Status 0xA4 sets MIL,
        // Acceleration and BRAKE, and bytes 01 00 10 give 65552.
        assertTrue(shown(R.id.textResult2), shown(R.id.textResult2).startsWith("Fuel Pressure: 300\nRPM: 1500.0\nSpeed: 60.0\n"
                + "Engine load: 50.0\nEnginecoolantT: 90.0\nIntakeairT: 30.0\nThrottleposition: 20.0\nBatteryVoltage: 12.5\n"
                + "MIL: 1\nEmergencyBrake: OFF\nAcceleration: 1\nEmergencyBrake12: OFF\nPTO: OFF\nBRAKE: ON\nCLUTCH: OFF\n"
                + "ACC: OFF\nDistanceSinceECUreset: 65552.0\n"));
    }
}

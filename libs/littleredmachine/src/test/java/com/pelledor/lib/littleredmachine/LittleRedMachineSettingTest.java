/*
 * Drives LittleRedMachineSetting end to end: setUp registers the board services, builds the
 * setting on a context that keeps every callback, opens COM8 and takes the device side of its
 * port, and send writes Big5 text to that device. The tests check that one whole record reaches
 * the callback field by field and that closing frees the port. They also check that framing joins
 * a record split over two writes and drops records with the wrong field count or cut short by a
 * new '*'.
 */
package com.pelledor.lib.littleredmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import android.content.ContextWrapper;
import android.os.MultiioSerialPortManager;
import board.Start;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device on COM8 (port 7) sends its records; the app's context gets them. */
@RunWith(RobolectricTestRunner.class)
public class LittleRedMachineSettingTest {
    /**
     * Holds 23 comma-separated fields, matching FIELDS in LittleRedMachineSetting; the station
     * name is not ASCII, so the Big5 decoding is tested too.
     */
    static final String RECORD = "1,A12345,KKA-1234,0,307,5,2,18,40,600,30,1,15,2,30,台中車站,24.136501,120.685012,1,35,34,1200,10100000";

    /** The app's context: it implements the callback. */
    static class App extends ContextWrapper implements LittleRedMachineIF {
        final List<LittleRedMachineData> got = new ArrayList<>();

        App() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onBRDataReceived(LittleRedMachineData member) {
            got.add(member);
        }
    }

    App app;
    LittleRedMachineSetting setting;
    SocketChannel device;

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        app = new App();
        setting = new LittleRedMachineSetting(app);
        assertTrue(setting.openPort("COM8"));
        // COM8 is index 7 in BE905AF_COM_PORTS, so the device end is taken for port 7.
        device = MultiioSerialPortManager.device(7, 2000);
    }

    private void send(String text) throws Exception {
        device.write(ByteBuffer.wrap(text.getBytes("BIG5")));
        Start.run(1200);
    }

    @Test
    public void recordReachesTheCallbackAndClosingEndsThePort() throws Exception {
        send("*" + RECORD + "\r\n");
        assertEquals(1, app.got.size());
        LittleRedMachineData d = app.got.get(0);
        assertEquals("1 A12345 KKA-1234 0 307 5 2 18 40 600 30 1 15 2 30 台中車站 24.136501 120.685012 1 35 34 1200 10100000",
                String.join(" ", d.LoginState, d.DriverId, d.BusNo, d.RouteDirection, d.Route, d.UpCarNum,
                        d.DownCarNum, d.InBusNum, d.TotalNum, d.Money, d.SocialWelfareMoney, d.TokenNum,
                        d.TokenMoney, d.TicketNum, d.TicketMoney, d.StationName, d.Latitude, d.Longitude,
                        d.GpsStatus, d.GpsSpeed, d.WheelSpeed, d.EngineSpeed, d.DigitalSignals));
        setting.closePort();
        assertNull(MultiioSerialPortManager.device(7, 0)); // closed, and the reader did not hold it
    }

    @Test
    public void splitRecordsAreJoinedAndBrokenOnesDropped() throws Exception {
        // The noise before '*' is dropped, and the first 40 characters wait in the buffer until
        // the CR LF in the next write completes the record.
        send("noise*" + RECORD.substring(0, 40));
        send(RECORD.substring(40) + "\r\n");
        send("*" + RECORD.substring(RECORD.indexOf(',') + 1) + "\r\n"); // 22 fields
        send("*1,A12345,KKA*" + RECORD.replace("KKA-1234", "KKA-5678") + "\r\n"); // cut by the next record
        // Of the four records only the joined one and the one restarted by the inner '*' decode;
        // the 22-field record gets null from decode.
        assertEquals(2, app.got.size());
        assertEquals("KKA-1234", app.got.get(0).BusNo);
        assertEquals("KKA-5678", app.got.get(1).BusNo);
        setting.closePort();
    }
}

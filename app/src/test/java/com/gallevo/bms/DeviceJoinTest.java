package com.gallevo.bms;

import static com.gallevo.bms.AppStartSupport.hex;
import static com.gallevo.bms.AppStartSupport.received;
import static com.gallevo.bms.AppStartSupport.send;
import static com.gallevo.bms.AppStartSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.pelledor.OBD2Data.OBD2Data;
import com.pelledor.OBD2Data.j1939;
import fleet.FleetHttp;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Each device the start brings up when its Open* setting is on (InitActivity's steps 3 and 4),
 * played through the board's stand-ins: the bytes the device gets from the app and the values its
 * bytes give in GlobalVariable.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJoinTest {
    static final long WAIT = 5000;
    AppStartSupport a;
    ActivityController<TaskOpenActivity> trip;

    @Before
    public void setUp() throws Exception {
        a = new AppStartSupport();
    }

    @After
    public void tearDown() throws Exception {
        if (trip != null) {
            trip.pause();
        }
        a.close();
    }

    /** The start up to its device steps, with these settings. */
    private GlobalVariable start(String... settings) throws Exception {
        a.settings(settings);
        return a.boot(4);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The text the device on port got, n bytes. */
    private static String got(int port, int n) throws Exception {
        return new String(received(port, n, WAIT), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void obdFramesGiveEngineSpeedVehicleSpeedAndDistance() throws Exception {
        GlobalVariable g = start("OpenOBD=true", "OBDGetBrand=景睿二");
        assertEquals("ATSD0\r", got(6, 6));
        // '@', rpm 1500 at 3-4, speed 45 at 5, distance 1234 at 13-15, sum of 1..17, CR LF
        send(6, hex("40000005DC2D000000000000000004D20000E40D0A"));
        assertTrue(until(WAIT, () -> g.isHaveOBD));
        assertEquals("1500.0", g.OBDEngineSpeed);
        assertEquals("45.0", g.OBDVehicleSpeed);
        assertEquals("1234.0", g.OBDTotalKM);
    }

    @Test
    public void littleRedMachineRecordGivesDriverBusPassengersAndFares() throws Exception {
        GlobalVariable g = start();
        send(7, ascii("*1,D1234,KKA-5678,0,307,5,2,17,40,120,30,2,24,1,15,S,25.0,121.5,A,30,31,1500,00000000\r\n"));
        assertTrue(until(WAIT, () -> g.LRMBusNo.equals("KKA-5678")));
        assertEquals("D1234", g.LRMDriverId);
        assertEquals("17", g.LRMInBusNum);
        assertEquals("120", g.LRMMoney);
        assertEquals("30", g.LRMSocialWelfareMoney);
        assertEquals("24", g.LRMTokenMoney);
        assertEquals("15", g.LRMTicketMoney);
    }

    @Test
    public void dcrFrameGivesTheSpeedAndItsRecordAndATimeoutRecordFollowsWhenFramesStop() throws Exception {
        GlobalVariable g = start("OpenDCR=true", "REDGetBrand=捷士林");
        assertEquals("$AS+DEBUG=C\r\n", got(7, 13));
        try (FleetHttp web = new FleetHttp("127.0.0.1", 20180)) {
            g.isConnecting = 0;
            send(7, ascii("*BUS-168,12345,20200821162301,E0120624582,N24222286,10000001,605,1500,0\r\n"));
            assertTrue(until(WAIT, () -> g.isJasslinOn));
            assertEquals(60.5, g.clsJasslin.NowSpeed, 0.001);
            assertEquals(60, g.clsJasslin.iSpeed);
            assertEquals("1500", g.clsJasslin.engine_speed);
            assertEquals(60, g.tGPS.iIntSpeed_DCR);
            String dcr = request(web, "/InsertDCR {");
            for (String f : new String[] {"bus_no=BUS-168", "DCR_date=20200821162301", "emp_ID=12345", "Acc=true",
                    "front_door=false", "brake=true", "speed=60.5", "engine_speed=1500", "latitude=24.222286",
                    "longitude=120.624582"})
                assertTrue(dcr, dcr.contains(f));

            // no frame for the countdown's last second
            Field countdown = ClassJasslin.class.getDeclaredField("TimeOut");
            countdown.setAccessible(true);
            countdown.setInt(g.clsJasslin, 1);
            String timeout = request(web, "/InsertDCRBatch20_20190613 {");
            assertTrue(timeout, timeout.contains("Batch20=KKA-1234,") && timeout.contains(",1,00000000,0,0,"));
            assertNotNull(request(web, "InputString=TimeOut"));
            assertFalse(g.isJasslinOn);
        }
    }

    @Test
    public void dmsStatusFrameMarksTheDriverMonitorOn() throws Exception {
        GlobalVariable g = start("OpenDMS=true", "DMSGetBrand=用新");
        send(5, ascii("$D,03,0002*\r\n"));
        assertTrue(until(WAIT, () -> g.isDMSOn));
    }

    @Test
    public void blindSpotAlarmRelayedByTheDmsCameraMarksTheBlindSpotUnitOn() throws Exception {
        // the BSB unit has no port of its own: DMS device 2 (用新二) hands its frames on
        GlobalVariable g = start("OpenBSB=true", "BSBGetBrand=用新", "OpenDMS=true", "DMSGetBrand=用新二");
        send(5, ascii("$D,01,0000,81,85*\r\n"));
        assertTrue(until(WAIT, () -> g.isBSBOn));
    }

    @Test
    public void transmitterIsAskedAndItsTemperatureIsTheOutsideTemperature() throws Exception {
        GlobalVariable g = start("OpenCan=true", "CanGetBrand=凱勝");
        assertArrayEquals(hex("0103000000044409"), received(0, 8, WAIT));
        send(0, hex("010308333341DB3333425DB0C5"));
        assertTrue(until(WAIT, () -> g.CanOutsideT.equals("27.4")));
    }

    @Test
    public void validatorCountsAndFareTotalAreKept() throws Exception {
        GlobalVariable g = start("OpenMitac=true", "MitacGetBrand=神通");
        // 0x81: route 300, entries 3/2/1, exits 4/0/1, total 300, XOR of all before it, 03
        send(6, hex("028107000000000F002C0101410503020104000100002C01CB03"));
        assertTrue(until(WAIT, () -> g.isMitacOn));
        assertEquals("3", g.MitacGetEntryAdultCount);
        assertEquals("2", g.MitacGetEntryStudentCount);
        assertEquals("1", g.MitacGetEntryConcessionCount);
        assertEquals("4", g.MitacGetExitAdultCount);
        assertEquals("300", g.MitacTotalMoney);
    }

    @Test
    public void be168IsCheckedItsReplyKeptAndTheStoredVolumeSet() throws Exception {
        a.file("VolumeData.txt", "94");
        GlobalVariable g = start("OpenBE168=true");
        byte[] check = received(8, 26, WAIT);
        assertEquals("@BS", new String(check, 0, 3, StandardCharsets.ISO_8859_1));
        assertEquals('\n', check[25]);
        send(8, ascii("@BS\u0001,1.02,861234567890123,1\r\n"));
        assertTrue(until(WAIT, () -> g.isBE168On));
        assertEquals("1.02", g.strBE168Ver);
        assertEquals("1.0", g.strBE168Ver1);
        assertEquals("861234567890123", g.strBE168IMEI);
        assertArrayEquals(ascii("@BC\u0005\u0000\u000294\n"), received(8, 9, WAIT));
    }

    @Test
    public void fcwsFrameFillsTheCameraStateForTheIcons() throws Exception {
        GlobalVariable g = start("OpenFCWS=true", "FCWSGetBrand=艾德斯");
        // the start asks the camera's version to set full-time reports
        assertArrayEquals(hex("7E0206000100000000000000000000000000007E03"), received(2, 21, WAIT));
        send(2, hex("7E02E00E000020150100000C000002000000007E03"));
        assertTrue(until(WAIT, () -> g.isFCWSOn));
        ClassFcws.ClassFcwsMember m = g.clsFcws.fcwsMember;
        assertTrue(m.headwayValid);
        assertEquals(1.0, m.headwayMeasurement, 0.001);
        assertTrue(m.FCWOn);
        send(2, hex("7E02E00E010020150100000C000004000000007E03"));  // a pedestrian in the danger zone
        assertTrue(until(WAIT, () -> m.pedsInDZ));
    }

    /** The request the web services' stand-in got for this service (null if none within WAIT). */
    private static String request(FleetHttp web, String service) throws Exception {
        String[] r = new String[1];
        until(WAIT, () -> (r[0] = web.log().stream().filter(l -> l.contains(service)).findFirst().orElse(null)) != null);
        return r[0];
    }

    @Test
    public void fcwsCollisionWarningsInARowSoundTheAlarmAndReportIt() throws Exception {
        GlobalVariable g = start("OpenFCWS=true", "FCWSGetBrand=艾德斯");
        received(2, 21, WAIT);
        try (FleetHttp web = new FleetHttp("127.0.0.1", 20180)) {
            g.isConnecting = 0;
            g.isFCWSFcwAlert = true;
            g.iFCWSFcwCount = 3;
            g.clsRT.OpenJudge();
            // forward collision warning (byte 11 bit 3) or none; byte 4 differs, as the unit
            // reports only frames that changed
            String frame = "7E02E00E%02X000000000000%s000000000000007E03";
            send(2, hex(String.format(frame, 0, "08")));
            assertTrue(until(WAIT, () -> g.iFCWSFcw == 1));
            send(2, hex(String.format(frame, 1, "00")));
            assertTrue(until(WAIT, () -> g.iFCWSFcw == 0));
            for (int i = 1; i <= 3; i++) {
                send(2, hex(String.format(frame, 1 + i, "08")));
                int n = i;
                assertTrue(until(WAIT, () -> g.iFCWSFcw == n));
            }
            String alarm = request(web, "MDT_Alarm.asmx/InsertAlarm");
            assertTrue(alarm, alarm != null && alarm.contains("alarm_item=2,") && alarm.contains("alarm_value=1,"));
            ShadowMediaPlayer.State sound = shadowOf(g.mpOverFCWSFcw).getState();
            assertTrue(sound.toString(), sound == ShadowMediaPlayer.State.STARTED
                    || sound == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
            String record = request(web, "Record.asmx/RecordFCWS");
            assertTrue(record, record != null && record.contains("Data=前方碰撞警告警示音"));
        } finally {
            BackgroundSupport.halt(g.clsRT);
        }
    }

    @Test
    public void j1939AdapterIsAskedForItsPgnsAndItsRepliesGiveTheObdValues() throws Exception {
        OBD2Data.device = 0;    // the adapter any other brand tag gets (a static another test may have set)
        GlobalVariable g = start("OpenOBD=true", "OBDGetBrand=J1939");
        assertEquals("AT D\r\n", got(6, 6));
        // its AT setup goes out 2.5 s a command: left out here
        Field f = OBD2Data.class.getDeclaredField("j1939");
        f.setAccessible(true);
        ((j1939) f.get(g.obd2Data)).queue.removeIf(c -> c.startsWith("AT"));
        // the reply's last 8 bytes are the PGN's data: 1500 rpm at 4-5; 45 km/h at 2-3; 1234 km at 5-8
        assertEquals("00F004\r\n", got(6, 8));
        send(6, ascii("00F004\r0CF00400 FF FF FF E0 2E FF FF FF\r\n>"));
        assertTrue(until(WAIT, () -> g.OBDEngineSpeed.equals("1500.0")));
        assertEquals("00FEF1\r\n", got(6, 8));
        send(6, ascii("18FEF100 FF 00 2D FF FF FF FF FF\r\n>"));
        assertTrue(until(WAIT, () -> g.OBDVehicleSpeed.equals("45.0")));
        assertEquals("00FEE0\r\n", got(6, 8));
        send(6, ascii("18FEE000 00 00 00 00 90 26 00 00\r\n>"));
        assertTrue(until(WAIT, () -> g.OBDTotalKM.equals("1234.0")));
        assertTrue(g.isHaveOBD);
    }

    @Test
    public void tpmsReceiverIsStartedAndASensorFillsItsTyre() throws Exception {
        GlobalVariable g = start("OpenTPMS=true", "TPMSGetBrand=景睿", "TPMS2=12345678");
        assertEquals("ATB0E", got(1, 5));
        // a sensor of another bus, then "TPV", id 12345678, temperature 75-50, 100 psi, 150/50 V,
        // sum of 3..9
        send(1, hex("545056876543214B649659"));
        send(1, hex("545056123456784B649659"));
        assertTrue(until(WAIT, () -> g.isTPMSOn[1]));
        assertEquals(25f, g.clsTPMS.aTempature[1], 0.01);
        assertEquals(100f, g.clsTPMS.aPressure[1], 0.01);
        assertEquals(3.0f, g.clsTPMS.aBatteryVoltage[1], 0.01);
        float others = 0;
        for (int i = 0; i < 6; i++) {
            others += i == 1 ? 0 : g.clsTPMS.aPressure[i];
        }
        assertEquals(0f, others, 0.01);
    }

    @Test
    public void routeSignShowsNoServiceAtStartAndTheRouteCodeAfter() throws Exception {
        GlobalVariable g = start("OpenRouteLED=true", "RouteLEDGetBrand=立皓", "RouteLED_Code_NoOperation=0080");
        assertEquals("$+0080*", got(4, 7));
        g.clsThread.ShowRouteLED("307去", "0307");
        assertEquals("$+0307*", got(4, 7));
        // the same message again is not sent
        g.clsThread.ShowRouteLED("307去", "0307");
        assertEquals(0, received(4, 1, 600).length);
    }

    @Test
    public void stationDisplayShowsTheStopNames() throws Exception {
        GlobalVariable g = start("StationLEDGetBrand=元維");
        g.clsThread.PlayStationIn("307", "A站", "B", 1, "11");
        // sunshine: 01 00 length, id 03, 41 30 30 30 30, "A站 B" in Big5, XOR, 02
        assertEquals("01000D03413030303041AFB820427A02", hex(received(3, 16, WAIT)));
    }

    /** The trip screen with its scanner loop; it stops when the screen pauses. */
    private TextView tripScreenScans(String code) throws Exception {
        start("OpenBarcode=true");
        trip = Robolectric.buildActivity(TaskOpenActivity.class).setup();
        send(5, ascii(code));
        return trip.get().findViewById(R.id.txtError_3);
    }

    @Test
    public void scannedCodeTooShortForATicketIsAskedAgainOnTheTripScreen() throws Exception {
        TextView error = tripScreenScans("12345\r\n");
        assertTrue(until(WAIT, () -> error.getText().toString().equals("請重新刷票...")));
    }

    // rules and error paths

    @Test
    public void be168CheckThatFailsOrFindsTheUnitBusyKeepsItsVersion() throws Exception {
        GlobalVariable g = start("OpenBE168=true");
        received(8, 26, WAIT);
        send(8, ascii("@BS\u0001,1.02,861234567890123,1\r\n"));
        assertTrue(until(WAIT, () -> g.isBE168On));
        // a failed check turns it off; the next check finds it busy (on), another reply is not a check
        send(8, ascii("@BS\u0000\r\n"));
        assertTrue(until(WAIT, () -> !g.isBE168On));
        g.clsBE168.DeviceCheck();
        send(8, ascii("@BP\u0001\r\n@BS\u0002,2.00\r\n"));
        assertTrue(until(WAIT, () -> g.isBE168On));
        assertEquals("1.02", g.strBE168Ver);
    }

    @Test
    public void oroReceiverPicksTheTyreByPositionAndAReceiveErrorClearsIt() throws Exception {
        // any other brand than 景睿: the ORO receiver, 8-byte frames 55, pressure, temperature+50,
        // flags (80 valid, 04 receive error), -, -, position code, minus the sum
        GlobalVariable g = start("OpenTPMS=true", "TPMSGetBrand=ORO");
        send(1, hex("5576648000000150"));
        assertTrue(until(WAIT, () -> g.isTPMSOn[1]));
        assertEquals(79.75f, g.clsTPMS.aPressure[1], 0.01);
        send(1, hex("557664840000014C"));
        assertTrue(until(WAIT, () -> g.isTPMSTimeOut[1]));
        assertEquals(0f, g.clsTPMS.aPressure[1], 0.01);
        send(1, hex("5576648000001041"));
        assertTrue(until(WAIT, () -> g.isTPMSOn[2]));
        assertEquals(79.75f, g.clsTPMS.aPressure[2], 0.01);
        assertEquals(50f, g.clsTPMS.aTempature[2], 0.01);
    }

    @Test
    public void scanCutOffBeforeItsLineEndIsAskedAgainNotTakenAsATicket() throws Exception {
        TextView error = tripScreenScans("AB12345678");
        assertTrue(until(WAIT, () -> error.getText().toString().equals("請重新刷票...")));
        assertEquals(-2, a.g.clsBarCodeScan.iDatalen);
    }
}

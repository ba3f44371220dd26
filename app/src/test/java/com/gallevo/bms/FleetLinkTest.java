package com.gallevo.bms;

import static com.gallevo.bms.FleetLinkSupport.*;
import static org.junit.Assert.*;

import android.app.BoardServices;
import android.view.View;
import android.widget.TextView;
import board.Start;
import fleet.FleetHttp;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The fleet platform link (ClassThread with TcePackage, ClassSocketUDP and ClassTempSave) against
 * the UDP stand-in in the namespace "fleet": what the bus sends, checked field by field in the
 * stand-in's log, and what the server's messages change in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FleetLinkSupport.App.class)
public class FleetLinkTest {
    /**
     * The app under test; tearDown stops it only when a test has set it, so a test that never
     * boots the app leaves nothing to stop.
     */
    private App g;
    private FleetHttp http;
    /**
     * Runs ClassTempSave's 0x08 resend runnable on its own thread; only the queue test starts it,
     * and tearDown must clear its flag and join it before the next test.
     */
    private Thread resend;
    /**
     * The hint screen's controller, set only by the hint test; tearDown takes it through pause,
     * stop and destroy before the app is stopped.
     */
    private ActivityController<HintMessageActivity> screen;

    @BeforeClass
    public static void setUpClass() throws Exception {
        FleetLinkSupport.setUpClass();
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        FleetLinkSupport.tearDownClass();
    }

    @Before
    public void setUp() throws Exception {
        BoardServices.register();
        // Rewrites DeviceBoot.txt for PORT and deletes the kept PTX and MaxWin ids, so no test
        // starts with CustomerID or CarID values saved by an earlier one.
        settings();
        fleet.command("result 0");
    }

    @After
    public void tearDown() throws Exception {
        // The screen is torn down first, while the app it reads from is still running.
        if (screen != null)
            screen.pause().stop().destroy();
        if (g != null) {
            g.StopBMS();
            Thread.sleep(150);      // a pass of the link that was under way may have opened the socket again
            g.StopBMS();
        }
        if (resend != null) {
            // Clears the private isRunningPTX0x08 flag through reflection before waiting at most 5
            // s for the resend thread to end.
            queueField("isRunningPTX0x08").setBoolean(g.clsTS, false);
            resend.join(5000);
        }
        if (http != null)
            http.close();
        assertLayouts();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registrationSendsTheBusIdentityAndKeepsTheIdsTheServerGives() throws Exception {
        // The mark is taken before registered(), so the register message of this join falls inside
        // the range read from it.
        int m = mark();
        g = registered();
        String reg = await(m, "0x00 register");
        assertEquals("72", head(reg, "Len"));
        assertEquals("0", head(reg, "CustomerID"));
        assertEquals("356789012345678", body(reg, "IMEI"));      // DeviceBoot.txt
        assertEquals("466971234567890", body(reg, "IMSI"));
        assertEquals("1", body(reg, "DriverIDType"));            // no USB: the iButton id
        // The 20-byte header plus the 72 body bytes of Len give the 92 bytes logged, which is the
        // same rule assertLayouts applies to every message.
        assertTrue(reg, reg.contains("(92 bytes)"));
        assertEquals(1, g.CustomerIDRecv);
        assertEquals(1, g.CarIDRecv);
        assertTrue(g.isPTXSocketOK_Realtime);
        assertTrue(g.isRegisterFirst);
        // The ids file is written after the acceptance, so it is polled for rather than read at
        // once.
        waitFor("PlatformDataPTX.txt", () -> Files.exists(Paths.get(BMS, "PlatformDataPTX.txt")), 2000);
        assertEquals("1,1\r\n", read("PlatformDataPTX.txt"));
        String reply = await(m, "0x01 register reply");         // its body parsed from byte 20 on
        TcePackage.StructTime t = g.tPackage.MsgID01.RecvTime;
        // The six time fields are joined into one string, so a failed assert shows the whole time
        // at once.
        assertEquals(body(reply, "utcYear") + " " + body(reply, "utcMonth") + " " + body(reply, "utcDay") + " "
                + body(reply, "utcHour") + " " + body(reply, "utcMinute") + " " + body(reply, "utcSecond"),
                t.utcYear + " " + t.utcMonth + " " + t.utcDay + " " + t.utcHour + " " + t.utcMinute + " " + t.utcSecond);
    }

    @Test
    public void periodicReportCarriesTwentySpeedAndRpmSamplesAndIsAcknowledged() throws Exception {
        int m = mark();
        // The speed, driver and RPM are set between boot() and link(), so they are already in
        // place when InitDevice starts the threads that build the report.
        g = boot();
        g.clsConfig.cfgSD.strDriID = "102345";
        g.tGPS.iIntSpeed = g.tGPS.iIntSpeed_Temp = 36;           // the speed of the GPS fix
        g.OpenOBD = true;
        g.OBDEngineSpeed = "1450.0";
        link(g);
        // Uses 6 s rather than the default 5 s, because the report waits for 20 samples even on
        // the app's quicker clock.
        String r = await(m, "0x04 report", 1, 6000);
        assertEquals("112", head(r, "Len"));
        assertEquals("1", head(r, "CarID"));
        assertEquals("102345", head(r, "DriverID"));
        // The brackets of the logged array are stripped; the speed never changes, so all 20
        // samples must be 36.
        assertEquals(String.join(",", Collections.nCopies(20, "36")), body(r, "IntSpeed").replaceAll("[\\[\\]]", ""));
        // The OBD value "1450.0" must come out as the whole number 1450 in every one of the 20 RPM
        // samples.
        assertEquals(String.join(",", Collections.nCopies(20, "1450")), body(r, "RPM").replaceAll("[\\[\\]]", ""));
        assertEquals("36", body(r, "AvgSpeed"));
        assertEquals("64", body(r, "BusStatus"));
        int seq = Integer.parseInt(head(r, "Sequence"));
        // Ack flags sit in a 100-slot array taken by sequence mod 100; a report with Sequence 137,
        // for example, is marked in slot 37.
        waitFor("0x05 handled", () -> g.tPackage.is0x04SuccessPTX[seq % 100], 2000);
    }

    @Test
    public void stationInAndOutSendTheStopTheSpeedAndTheMachineTime() throws Exception {
        g = registered();
        trip(g);
        g.tPackage.DoorOpen = 1;
        int m = mark();
        // The machine time string is read in pairs, so "261216084530" becomes 26 12 16 8 45 30
        // once the leading zeros go.
        g.clsThread.startSendStationIn(37, "261216084530");
        String in = await(m, "0x08 event");
        g.clsThread.startSendStationOut(42, "261216084610");
        String out = await(m, "0x08 event", 2, 5000);
        // Both the station-in and station-out events carry a 40-byte body.
        assertEquals("40", head(in, "Len"));
        assertEquals("1", body(in, "EventType"));
        assertEquals("2088", body(in, "RouteID"));
        assertEquals("2", body(in, "RouteDirect"));              // 返
        assertEquals("A", body(in, "RouteBranch"));
        assertEquals("4", body(in, "StationID"));                // 站序 of the stop at iStationIndex
        assertEquals("1", body(in, "EventContentType"));
        assertEquals("37", body(in, "iIntSpeed"));
        assertEquals("26 12 16 8 45 30", time(in));
        assertEquals("1", body(in, "DoorOpen"));
        assertEquals("0", body(out, "EventContentType"));
        assertEquals("42", body(out, "iIntSpeed"));
        assertEquals("26 12 16 8 46 10", time(out));
        assertEquals("0", body(out, "DoorOpen"));                // the door event went once
        // Waits for two acks, one for each of the two events sent.
        await(m, "0x09 0x08 ack", 2, 3000);
    }

    @Test
    public void stationReplayFileSendsItsStopsAsTheRecordedBus() throws Exception {
        g = registered();
        // One replay line holds the stop number, latitude, longitude, a date and time, a route, a
        // branch and a driver id.
        Files.write(Paths.get(BMS, "Send20200323.txt"),
                "0C,01,7,24.1234567,120.6543210,true,20,3,23,8,15,30,300,B,true,12345\r\n".getBytes());
        int m = mark();
        g.tGPS.SendPTX_20200323();
        String in = await(m, "0x08 event");
        assertEquals("53", head(in, "CustomerID"));              // 0x35
        assertEquals("268", head(in, "CarID"));                  // 0x010C
        assertEquals("12345", head(in, "DriverID"));
        assertEquals("7", body(in, "StationID"));
        assertEquals("1", body(in, "EventContentType"));
        assertEquals("300", body(in, "RouteID"));
        assertEquals("B", body(in, "RouteBranch"));
        assertEquals("2", body(in, "RouteDirect"));
        assertEquals("20 3 23 8 15 30", time(in));
        // Coordinates go as whole degrees and whole minutes: 0.6543210 × 60 ≈ 39.26 gives 39 and
        // 0.1234567 × 60 ≈ 7.41 gives 7.
        assertEquals("120 39 24 7", body(in, "Long_Du") + " " + body(in, "Long_Fen") + " "
                + body(in, "Lati_Du") + " " + body(in, "Lati_Fen"));
    }

    @Test
    public void busStatusTwoIsOpenedWithItsOwnEventAndClosedWhenLeft() throws Exception {
        g = registered();
        trip(g);
        g.PreTCEBusStatus = "0";
        g.TCEBusStatus = "2";
        int m = mark();
        // Moving from status 0 to 2 sends two events: first the one that opens status 2 (flag 1),
        // then the status change itself, which keeps the previous status 0.
        g.clsThread.startCarStatus();
        String open = await(m, "0x08 event"), status = await(m, "0x08 event", 2, 5000);
        assertEquals("[16, 2] 1", all(open, "EventType") + " " + body(open, "EventFlag"));
        assertEquals("[32, 2] 0", all(status, "EventType") + " " + body(status, "EventPreType"));
        await(m, "0x09 0x08 ack", 2, 3000);
        // CarStatus must be true again before startCarStatus2 is called, which means the acks of
        // the first pair have been handled.
        waitFor("CarStatus", () -> g.CarStatus, 2000);
        g.PreTCEBusStatus = "2";
        g.TCEBusStatus = "0";
        m = mark();
        g.clsThread.startCarStatus2();
        String close = await(m, "0x08 event"), back = await(m, "0x08 event", 2, 5000);
        // Leaving status 2 reverses the pair: the opening event goes with flag 0 and the status
        // event goes from 2 back to 0.
        assertEquals("[16, 2] 0", all(close, "EventType") + " " + body(close, "EventFlag"));
        assertEquals("[32, 0] 2", all(back, "EventType") + " " + body(back, "EventPreType"));
    }

    @Test
    public void faultReportSendsModuleAndCode() throws Exception {
        g = registered();
        int m = mark();
        g.clsThread.startSendFault_New("3", "2");
        String f = await(m, "0xF0 fault");
        // The fault body is two bytes, one for the module and one for the code.
        assertEquals("2", head(f, "Len"));
        assertEquals("3", body(f, "Module"));
        assertEquals("2", body(f, "Code"));
        assertEquals("1", head(f, "CarID"));
        waitFor("FaultStatus", () -> g.FaultStatus, 2000);
    }

    @Test
    public void platformHintIsShownAndTheDriversAnswerGoesBackWithItsSequence() throws Exception {
        g = registered();
        int m = mark();
        // Action 2 is stored as PlatformHintAction_1 and asks the driver for a yes or no answer,
        // which is why the yes button is awaited below.
        fleet.sendHint(0, 2, "前方施工請改道");
        String hint = await(m, "0xE0 platform hint");
        String ack = await(m, "0xE1 hint ack");
        assertEquals(head(hint, "Sequence"), head(ack, "Sequence"));
        assertTrue(g.isHavePlatformHint_1);
        assertEquals("前方施工請改道", g.PlatformHintMsg_1);
        assertEquals(2, g.PlatformHintAction_1);
        // The screen is built only after the app holds the hint, so it shows the hint as soon as
        // it opens.
        screen = Robolectric.buildActivity(HintMessageActivity.class).setup();
        HintMessageActivity a = screen.get();
        waitFor("yes/no dialog", () -> a.findViewById(R.id.btnMsgYes_2).getVisibility() == View.VISIBLE, 5000);
        assertEquals("前方施工請改道", ((TextView) a.findViewById(R.id.txtMsg_2)).getText().toString());
        assertEquals("前方施工請改道", ((TextView) a.findViewById(R.id.Message_Content_One)).getText().toString());
        a.findViewById(R.id.btnMsgYes_2).performClick();
        // The driver's answer goes out as a 0x08 event with the hint's own sequence and its two
        // InfoIDs, and the hint is then cleared in the app.
        String reply = await(m, "0x08 event");
        assertEquals(head(hint, "Sequence"), head(reply, "Sequence"));
        assertEquals("[128, 2]", all(reply, "EventType").toString());
        assertEquals(body(hint, "InfoID1") + " " + body(hint, "InfoID2"), body(reply, "InfoID1") + " " + body(reply, "InfoID2"));
        assertFalse(g.isHavePlatformHint_1);
    }

    @Test
    public void serverStopsMessageIsAnsweredAndKept() throws Exception {
        g = registered();
        int m = mark();
        fleet.sendE6(3, 9, 1);
        String e6 = await(m, "0xE6 stops"), e7 = await(m, "0xE7 0xE6 ack");
        assertEquals(head(e6, "Sequence"), head(e7, "Sequence"));
        // The ack has an empty body (Len 0) and carries the ids of the registration.
        assertEquals("0 1 1", head(e7, "Len") + " " + head(e7, "CustomerID") + " " + head(e7, "CarID"));
        assertEquals("3 9 1", g.tPackage.MsgIDE6.FrontStop + " " + g.tPackage.MsgIDE6.BackStop + " " + g.tPackage.MsgIDE6.Type);
    }

    @Test
    public void serverRouteMessageIsAnsweredAndOpensTheTripFromThePlatform() throws Exception {
        g = registered();
        int m = mark();
        fleet.sendE8(2088, 2, 'A');
        String e8 = await(m, "0xE8 route"), e9 = await(m, "0xE9 0xE8 ack");
        assertEquals(head(e8, "Sequence"), head(e9, "Sequence"));
        TcePackage.StructMsg_IDE8 r = g.tPackage.MsgIDE8;
        assertEquals("2088 2 A", r.RouteID + " " + r.RouteDirect + " " + r.strRouteBranch);
        // The route message marks the trip as opened from the platform.
        assertTrue(g.isOpenFromPF);
    }

    @Test
    public void serverBusStatusMessageIsAnsweredRecordedAndReported() throws Exception {
        http = new FleetHttp("127.0.0.1", 20180);
        g = registered();
        g.isConnecting = 0;
        g.TCEBusStatus = "2";
        int m = mark();
        fleet.sendEA(1, 1);
        String ea = await(m, "0xEA bus status"), eb = await(m, "0xEB 0xEA ack");
        assertEquals(head(ea, "Sequence"), head(eb, "Sequence"));
        assertEquals("0", g.TCEBusStatus);
        assertEquals("2", g.PreTCEBusStatus);
        waitFor("RecordMOTCBusStatus", () -> http.log().stream().anyMatch(l -> l.contains("RecordMOTCBusStatus")), 3000);
        String rec = http.log().stream().filter(l -> l.contains("RecordMOTCBusStatus")).findFirst().get();
        assertTrue(rec, rec.contains("BusStatus=0"));
        assertEquals("0", read("BusStatus.txt"));
        String next = await(mark(), "0x04 report", 1, 5000);     // the first report built after it
        assertEquals("1", body(next, "BusStatus"));
    }

    @Test
    public void unansweredEventIsQueuedAndResentWhenTheServerIsBack() throws Exception {
        // A separate HTTP port is used for this test, and it is the one where the resend is
        // recorded.
        http = new FleetHttp("127.0.0.1", 20187);
        g = registered();
        trip(g);
        fleet.close();
        g.clsThread.startSendStationIn(20, "261216090000");
        // The private runnable is read from the app's ClassTempSave and started on a thread of the
        // test, so the test can stop it in tearDown.
        resend = new Thread((Runnable) queueField("runTimerPTX0x08").get(g.clsTS));
        resend.start();
        Start.run(2500);                                         // the 1.5 s for an ack have passed
        int m = 0;
        restartFleet();
        String again = await(m, "0x08 event", 1, 5000);
        assertEquals("1", body(again, "EventType"));
        assertEquals("4", body(again, "StationID"));
        assertEquals("20", body(again, "iIntSpeed"));
        assertEquals("26 12 16 9 0 0", time(again));
        int seq = Integer.parseInt(head(again, "Sequence"));
        waitFor("0x09 taken", () -> g.tPackage.is0x08ReSendSuccessPTX_Realtime[seq % 100], 3000);
        // Counts the events so far, waits a second and counts again; the count must stay the same
        // once the ack is in.
        int n = lines(m, "0x08 event").size();
        Start.run(1000);
        assertEquals("no resend after the ack", n, lines(m, "0x08 event").size());
        String cmd = "Command=" + seq % 100 + " / 41,50,54,53,02,08,";     // APTS, version 2, 0x08
        waitFor("resend recorded", () -> http.log().stream().anyMatch(l -> l.contains("Record_PTX_Taichung") && l.contains(cmd)), 3000);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void registrationIsRetriedWhileRefusedOrUnanswered() throws Exception {
        fleet.command("result 1");
        int m = mark();
        g = join();
        String refused = await(m, "0x01 register reply");
        assertEquals("1", body(refused, "Result"));
        await(m, "0x00 register", 2, 4000);                       // asked again 10 passes later
        assertFalse(g.tPackage.isRegister);
        assertFalse(g.isPTXSocketOK_Realtime);
        // Nothing is reported while the registration is refused.
        assertEquals("no report while refused", 0, lines(m, "0x04 report").size());
        fleet.close();
        waitFor("two unanswered registrations", () -> g.isConnecting_SocketNoAck1 >= 2, 4000);
        restartFleet();                                          // answers with Result 0
        waitFor("accepted", () -> g.tPackage.isRegister && g.isPTXSocketOK_Realtime, 4000);
        await(0, "0x04 report", 1, 5000);
    }

    @Test
    public void idsKeptFromTheLastRegistrationAreSentWithTheNext() throws Exception {
        // Ids saved by an earlier run, CustomerID 7 and CarID 42, must go out in the next register
        // message.
        Files.write(Paths.get(BMS, "PlatformDataPTX.txt"), "7,42\r\n".getBytes());
        int m = mark();
        g = registered();
        String reg = await(m, "0x00 register");
        assertEquals("7 42", head(reg, "CustomerID") + " " + head(reg, "CarID"));
        assertEquals(42, g.CarIDRecv);
    }

    @Test
    public void unansweredMessagesTakeTheLinkDownAndTheBusRegistersAgain() throws Exception {
        g = registered();
        g.SocketTimeOut = 2;
        fleet.close();
        for (int i = 0; i < 3; i++)
            g.clsThread.startSendFault_New("1", "1");
        waitFor("link down", () -> !g.isPTXSocketOK_Realtime && !g.tPackage.isRegister, 3000);
        restartFleet();
        await(0, "0x00 register", 1, 4000);
        waitFor("registered again", () -> g.isPTXSocketOK_Realtime, 3000);
    }

    @Test
    public void cityPlatformSettingTakesTheMaxWinLinkAndKeepsItsIdsApart() throws Exception {
        // The city platform setting moves the link to the MaxWin port 7776.
        settings("Taichung", PORT_MAXWIN);
        int m = mark();
        g = join();
        waitFor("registered on MaxWin", () -> g.tPackage.isRegister_MaxWin && g.isMaxWinSocketOK_Realtime, 5000);
        // The logged line names the port it arrived on, so ":7776 0x00" shows that the register
        // message went to the MaxWin port.
        assertTrue(await(m, "0x00 register").contains(":" + PORT_MAXWIN + " 0x00"));
        assertFalse(g.tPackage.isRegister);
        waitFor("PlatformDataMaxWin.txt", () -> Files.exists(Paths.get(BMS, "PlatformDataMaxWin.txt")), 2000);
        assertEquals("1,1\r\n", read("PlatformDataMaxWin.txt"));
        // MaxWin ids go to their own file, and the PTX file stays absent.
        assertFalse(Files.exists(Paths.get(BMS, "PlatformDataPTX.txt")));
        trip(g);
        g.clsThread.startSendStationIn(30, "261216100000");
        String ev = await(m, "0x08 event");
        assertTrue(ev, ev.contains(":" + PORT_MAXWIN + " 0x08"));
        int seq = Integer.parseInt(head(ev, "Sequence"));
        // MaxWin acks use their own array, taken by sequence mod 100 as on PTX.
        waitFor("0x09 on MaxWin", () -> g.tPackage.is0x08SuccessMaxWin[seq % 100], 3000);
    }

    // ------------------------------------------------------------------ helpers

    /** The trip as the route and trip screens leave it: route 2088 返 branch A, at stop 4. */
    private static void trip(App g) {
        // cbs[0] holds the route, and the stop's number 4 sits at index 3, which iStationIndex
        // points to.
        ClassBusStopList b = g.clsVaoucher.cbs[0];
        b.strRouteID = "2088";
        // "R" is sent as RouteDirect 2.
        b.str往返 = "R";
        b.strRouteBranch = "A";
        g.clsVaoucher.cbs[3].str站序 = "4";
        g.iStationIndex = 3;
    }

    /**
     * Joins the event's six time fields in the same order that the pairs of the machine time
     * string follow.
     */
    private static String time(String line) {
        return body(line, "uYear") + " " + body(line, "uMonth") + " " + body(line, "uDay") + " "
                + body(line, "uHour") + " " + body(line, "uMinute") + " " + body(line, "uSecond");
    }

    /** Every value of a body field: an event's EventType is there twice (header, content). */
    private static List<String> all(String line, String name) {
        List<String> l = new ArrayList<>();
        // The search starts at the " |" of the line, and every match that follows is collected in
        // order.
        Matcher mt = Pattern.compile(" " + name + "=(\\S*)").matcher(line.substring(line.indexOf(" |")));
        while (mt.find())
            l.add(mt.group(1));
        return l;
    }

    private static Field queueField(String name) throws Exception {
        // Reflection reaches ClassTempSave's private queue members, both the runnable and its
        // running flag.
        Field f = ClassTempSave.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

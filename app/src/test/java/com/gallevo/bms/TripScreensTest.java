/*
 * Walks the trip screens end to end through ScreensRig. A task entered on TaskMainActivity fetches
 * both runs' stops, a route page picks a run and opens TaskOpenActivity, GPS fixes fed to tGPS
 * drive arrival and departure, and the close screens report back to the server. The helpers chain
 * in that order: taskOnMain, then trip, then gps and close. Each test reads its outcome from
 * rig.g, the saved files and the requests the rig captured. The last two tests close rig.http to
 * check the waiting and resend paths.
 */
package com.gallevo.bms;

import static com.gallevo.bms.ScreensRig.await;
import static com.gallevo.bms.ScreensRig.click;
import static com.gallevo.bms.ScreensRig.expectNext;
import static com.gallevo.bms.ScreensRig.lines;
import static com.gallevo.bms.ScreensRig.text;
import static com.gallevo.bms.ScreensRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trip: the main screen's task (voucher, stops from Voucher_Signin_Detail), the route pages,
 * the trip screen with OPEN=1 (station detection from the GPS fixes, its buttons) and the closes
 * back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rig, started in
     * setUp and stopped in tearDown.
     */
    private final ScreensRig rig = new ScreensRig();

    @Before
    public void setUp() throws Exception {
        rig.up();
    }

    @After
    public void tearDown() throws Exception {
        rig.down();
    }

    /** The main screen's task for sub-route 300: the route page it opens, once both runs' stops are saved. */
    private <T extends Activity> T taskOnMain(Class<T> page) throws Exception {
        // Entering both task fields, pressing imgMenu2_1 and confirming with btnMsgYes_3 opens the
        // page within 1000 ms. The method returns only after both StopIDSaveNew.txt files hold 5
        // lines, because choosing a run before that shows the download-in-progress message instead
        // of the stop count.
        TaskMainActivity main = rig.start(TaskMainActivity.class);
        type(main, R.id.edTaskOrder, "T0042");
        type(main, R.id.edSubRoute, "300");
        click(main, R.id.imgMenu2_1);
        click(main, R.id.btnMsgYes_3);
        T next = rig.next(main, page, 1000);
        assertTrue("stops saved", await(() -> lines("300/F/StopIDSaveNew.txt").size() == 5
                && lines("300/R/StopIDSaveNew.txt").size() == 5, 8000));
        return next;
    }

    /** The trip screen of run 0 (300 去), started from the route page. */
    private TaskOpenActivity trip() throws Exception {
        TaskSelPathActivity page = taskOnMain(TaskSelPathActivity.class);
        ((LinearLayout) page.findViewById(R.id.TaskSelPath_LinearLayout)).getChildAt(0).performClick();
        assertTrue(await(() -> text(page, R.id.txtMsg2_1).equals("共 5 站"), 5000));
        click(page, R.id.imgMenu2_3);
        return rig.next(page, TaskOpenActivity.class, 1000);
    }

    /** The board's GPS reporting a fix (an RMC sentence) at lat/lon. */
    private void gps(double lat, double lon) {
        // Builds ddmm.mmmmm fields: 24.137 becomes 24 and 0.137 x 60 = 8.22, formatted as
        // 2408.22000, and 120.686 becomes 12041.16000. %08.5f zero-pads the minutes to two integer
        // digits.
        rig.g.tGPS.onNmeaReceived(System.currentTimeMillis(), String.format(
                "$GPRMC,041500.00,A,%02d%08.5f,N,%03d%08.5f,E,0.0,0.0,161226,,,A*00",
                (int) lat, (lat - (int) lat) * 60, (int) lon, (lon - (int) lon) * 60));
    }

    @Test
    public void mainScreenTaskFillsVoucherAndFetchesBothRunsStops() throws Exception {
        TaskMainActivity main = rig.start(TaskMainActivity.class);
        assertEquals("KKA-1234", text(main, R.id.txtBusNo));
        assertEquals("10001", text(main, R.id.edEmpID));
        type(main, R.id.edTaskOrder, "T0042");
        click(main, R.id.imgMenu2_1);
        // Without a sub-route, the first press only shows the prompt and keeps the confirm button
        // hidden.
        assertEquals("請輸入 任務單號、子路線、日期 與 司機代碼", text(main, R.id.txtMsg_3));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnMsgYes_3).getVisibility());
        type(main, R.id.edSubRoute, "300");
        click(main, R.id.imgMenu2_1);
        click(main, R.id.btnMsgYes_3);

        expectNext(main, TaskSelPathActivity.class, 1000);
        ClassVoucher v = rig.g.clsVaoucher;
        assertEquals("T0042", v.str駛車憑單);
        assertEquals("F", v.cvo[0].str往返);
        assertEquals("R", v.cvo[1].str往返);
        assertEquals("王小明", v.cvo[0].str駕駛姓名);
        // The VPK joins the voucher date and the task number with an underscore.
        assertEquals(v.str憑單日期 + "_T0042", v.cvo[1].strVPK);
        List<String> calls = rig.postedAll("Voucher_Signin_Detail", 2, 8000);
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).contains("bus_no=KKA-1234") && calls.get(0).contains("SubRouteName=300"));
        // There is one Voucher_Signin_Detail call per run: Direction=false for F and true for R.
        assertTrue(calls.get(0).contains("Direction=false") && calls.get(1).contains("Direction=true"));
        assertTrue(await(() -> lines("300/R/StopIDSaveNew.txt").size() == 5, 5000));
        // The limit -1 keeps trailing empty fields, so index 20 (stop name) and index 35
        // (latitude) stay fixed.
        String[] first = lines("300/F/StopIDSaveNew.txt").get(0).split("/", -1);
        assertEquals("總站", first[20]);
        assertEquals("24.13700", first[35]);
        assertEquals("大學", lines("300/R/StopIDSaveNew.txt").get(0).split("/", -1)[20]);
    }

    @Test
    public void routePageLoadsChosenRunsStopsAndStartsTripWithOpen1() throws Exception {
        TaskSelPathActivity page = taskOnMain(TaskSelPathActivity.class);
        assertEquals("T0042", text(page, R.id.txtTaskID_2));
        LinearLayout runs = page.findViewById(R.id.TaskSelPath_LinearLayout);
        assertEquals(2, runs.getChildCount());
        assertEquals("300 去", ((TextView) runs.getChildAt(0)).getText().toString());
        click(page, R.id.imgMenu2_3);
        // Pressing start with no run chosen is refused with this message and opens nothing.
        assertEquals("請先選擇路線", text(page, R.id.txtMsg2_1));

        runs.getChildAt(1).performClick();
        assertTrue(await(() -> text(page, R.id.txtMsg2_1).equals("共 5 站"), 5000));
        // Run 1 is R, so its stops run from 大學 to 總站, the reverse of run 0.
        assertEquals("大學", text(page, R.id.TaskSelPath_Start));
        assertEquals("總站", text(page, R.id.TaskSelPath_End));
        click(page, R.id.imgMenu2_3);

        expectNext(page, TaskOpenActivity.class, 1000);
        GlobalVariable g = rig.g;
        assertEquals(1, page.getSharedPreferences("DATA", 0).getInt("OPEN", 0));
        assertEquals(1, g.clsVaoucher.iIndex);
        assertEquals(5, g.iStationCount);
        // -1 means no station has been reached yet; the detection test sees it turn 0 on the first
        // fix at a stop.
        assertEquals(-1, g.iStationIndex);
        assertEquals("R300_3105", g.clsVaoucher.cbs[0].strStopUID);
        assertEquals("總站", g.clsVaoucher.cbs[4].str站名);
        assertEquals("R", g.strTempOpenDirection);
        assertEquals("10001", g.strTempOpenempID);
    }

    @Test
    public void routePageStyle2StartsTheTappedRunAtOnce() throws Exception {
        // Style 2 routes the task to TaskSelPathActivity1, where tapping a run starts it straight
        // away without a separate start press.
        rig.g.TaskSelPathPageStyle = "2";
        TaskSelPathActivity1 page = taskOnMain(TaskSelPathActivity1.class);
        assertEquals("300", text(page, R.id.txtSel_2));
        assertEquals("返", text(page, R.id.txtSel2_Direction));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imgSel_3).getVisibility());

        click(page, R.id.imgSel_1);
        expectNext(page, TaskOpenActivity.class, 5000);
        // imgSel_1 is run 0, so the index is 0 and the stops are those of the F run.
        assertEquals(0, rig.g.clsVaoucher.iIndex);
        assertEquals("F", rig.g.clsVaoucher.cbs[0].str往返);
        assertEquals(5, rig.g.iStationCount);
        assertEquals(1, page.getSharedPreferences("DATA", 0).getInt("OPEN", 0));
    }

    @Test
    public void tripScreenDetectsArrivalAndDepartureFromGpsFixes() throws Exception {
        TaskOpenActivity open = trip();
        GlobalVariable g = rig.g;
        assertEquals("300 去", text(open, R.id.txtRoute_3_1));
        assertEquals("總站", text(open, R.id.txtStation_3_3));

        // These coordinates match the latitude 24.13700 saved for the first stop of run F.
        gps(24.13700, 120.68600); // at 總站
        assertTrue("arrived", await(() -> g.iStationIndex == 0, 5000));
        // The arrival report carries the reached stop and the one after it.
        rig.posted("UpdateBUSNowStation_20260121", 5000, "bus_no=KKA-1234", "onsite=true", "now_station=R300_3001",
                "next_station=R300_3002", "latitude=24.137");
        // TextView03 shows the current station, and txtStation_3_3 moves on to the next stop.
        assertTrue(await(() -> text(open, R.id.TextView03).equals("總站") && text(open, R.id.txtStation_3_3).equals("火車站"), 3000));
        assertEquals(1, rig.queued("進站", 1, 5000).size());

        // 0.003 degrees north is about 333 m and 0.0035 degrees west at this latitude about 355 m,
        // roughly 490 m in all; this move queues the single 出站 event.
        gps(24.14000, 120.68250); // about 500 m on
        assertEquals(1, rig.queued("出站", 1, 5000).size());
    }

    @Test
    public void stationInAnnouncesTheStopsFileOnTheBE168() throws Exception {
        // The BE168 unit is connected before the trip starts, so the arrival announcement has a
        // receiver.
        SocketChannel unit = rig.be168();
        trip();
        gps(24.13700, 120.68600); // at 總站, whose stop_filename is TXG3001
        String got = ScreensRig.received(unit, "FATXG3001", 5000);
        // The message must carry both the @BP marker and the stop's file name ending in a newline.
        assertTrue(got, got.contains("@BP") && got.contains("FATXG3001\n"));
    }

    @Test
    public void employeeCardOnTheTripScreenBoardsUnderItsName() throws Exception {
        SocketChannel scanner = rig.scanner();
        trip();
        // The card number arrives as a scanner line ending in CR LF; the name comes back from
        // GetUserName and is saved beside the number in EmpNo.txt.
        ScreensRig.send(scanner, "1020304\r\n".getBytes(StandardCharsets.US_ASCII));
        rig.posted("GetUserName", 5000, "USER_ID=1020304");
        assertTrue(await(() -> lines("EmpNo.txt").size() == 1 && lines("EmpNo.txt").get(0).startsWith("1020304,張志明,"), 3000));
        // One boarding counts one person on the bus.
        assertEquals(1, rig.g.clsBusStatus.iBusPeople);
    }

    @Test
    public void tripScreenMenuLeadsToCloseStatusAndMessages() throws Exception {
        trip();
        Object[][] menu = {{R.id.imgMenu3_5, TaskCloseActivity.class}, {R.id.imgMenu3_1, SetBusStatusActivity.class},
            {R.id.TO_img_Msg, HintMessageActivity.class}};
        for (Object[] m : menu) {
            // back on the trip (OPEN is 98 now: the detection is not started again)
            TaskOpenActivity open = rig.start(TaskOpenActivity.class);
            click(open, (Integer) m[0]);
            // The array holds Object, so the cast back to an Activity class is unchecked.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> to = (Class<? extends Activity>) m[1];
            expectNext(open, to, 2000);
        }
        assertEquals(98, rig.g.getSharedPreferences("DATA", 0).getInt("OPEN", 0));
    }

    @Test
    public void tripScreenFullButtonTogglesFullAndReportsIt() throws Exception {
        TaskOpenActivity open = trip();
        GlobalVariable g = rig.g;
        click(open, R.id.imgMenu3_3);
        // The button toggles: one press sets TCEBusStatus to 100 and relabels itself 正 常, the
        // state a second press returns to.
        assertEquals("100", g.TCEBusStatus);
        assertTrue(await(() -> text(open, R.id.txtMenu3_3).equals("正 常"), 2000));
        rig.posted("RecordMOTCBusStatus", 5000, "BusStatus=100/Open");
        int[] full = ScreensRig.bytes(rig.queued("車況", 1, 3000).get(0));
        assertEquals(100, full[full.length - 2]); // now 客滿
        assertEquals(99, full[full.length - 1]);  // before: 99

        // The second press is made only after CarStatus reads true.
        assertTrue(await(() -> g.CarStatus, 3000));
        click(open, R.id.imgMenu3_3);
        assertEquals("0", g.TCEBusStatus);
        assertTrue(await(() -> text(open, R.id.txtMenu3_3).equals("客 滿"), 2000));
        rig.posted("RecordMOTCBusStatus", 5000, "BusStatus=0/Open");
        // Three events may be queued by now, so any one with 0 after 100 proves the return from
        // full.
        boolean back = false;
        for (ClassSavePTX0x08 e : rig.queued("車況", 3, 3000)) {
            int[] b = ScreensRig.bytes(e);
            back |= b[b.length - 2] == 0 && b[b.length - 1] == 100;
        }
        assertTrue("full to open event", back);
    }

    /** The trip screen's 結束任務, then on the close screen 12.5 km and 確定: back to the main screen. */
    private void close(TaskOpenActivity open) throws Exception {
        // imgMenu3_5 opens the close screen; imgMenu6_5 with a mileage typed shows the confirm
        // button, and TCbtnMsgYes returns to the main screen.
        click(open, R.id.imgMenu3_5);
        TaskCloseActivity close = rig.next(open, TaskCloseActivity.class, 2000);
        type(close, R.id.edtOBD, "12.5");
        click(close, R.id.imgMenu6_5);
        assertEquals(View.VISIBLE, close.findViewById(R.id.TCbtnMsgYes).getVisibility());
        click(close, R.id.TCbtnMsgYes);
        expectNext(close, TaskMainActivity.class, 3000);
    }

    @Test
    public void closeSavesTheFaresSendsTheCloseAndEndsDetection() throws Exception {
        TaskOpenActivity open = trip();
        GlobalVariable g = rig.g;
        // two paper tickets of 15 scanned on the trip
        g.clsBusStatus.iBusPaperPeople = 2;
        // The counts are set before the close so that the close screen and the CloseVoucher
        // request can be checked against them.
        g.clsBusStatus.iBusMoney = 30;
        g.clsBusStatus.iTotPeople = 2;
        close(open);
        TaskCloseActivity shown = (TaskCloseActivity) rig.last();
        assertEquals("2", text(shown, R.id.TC_PaperNum));
        assertEquals("30", text(shown, R.id.TC_PaperMoney));
        assertEquals("300去", text(shown, R.id.txtRoute_6_1));
        // tickets_num and tickets_amount repeat the 2 and 30 set above, and signout_mileage is the
        // typed 12.5. VOUCHER_DETSCD is 1 here and 2 for the second trip in the two-trip test.
        rig.posted("CloseVoucher", 5000, "vpk=" + g.clsVaoucher.cvo[0].strVPK, "VOUCHER_DETSCD=1",
                "signout_mileage=12.5", "tickets_num=2", "tickets_amount=30", "pgnumd=2");
        assertFalse(g.clsThread.isCurWorking || g.clsThread.isCurWorking1 || g.clsThread.isCheckStationOn);
        assertEquals(0, g.clsBusStatus.iBusMoney);
        assertTrue(g.isVoucherClose);
    }

    @Test
    public void unusualCloseSendsTheNoteAndStatusAsAbnormalVoucher() throws Exception {
        TaskOpenActivity open = trip();
        // TCEBusStatus 2 is what comes back as ABNORMAL_TYPE=2.
        rig.g.TCEBusStatus = "2";
        click(open, R.id.imgMenu3_5);
        TaskCloseActivity close = rig.next(open, TaskCloseActivity.class, 2000);
        click(close, R.id.imgMenu6_3);
        TaskCloseUnusualActivity unusual = rig.next(close, TaskCloseUnusualActivity.class, 2000);
        assertEquals("T0042", text(unusual, R.id.txtTaskID_7));
        type(unusual, R.id.editNote, "爆胎,停駛");
        click(unusual, R.id.imgMenu7_5);
        click(unusual, R.id.TCUbtnMsgYes);
        expectNext(unusual, TaskMainActivity.class, 3000);
        // The ASCII comma typed in the note is sent as a full-width comma.
        rig.posted("AbnormalVoucher", 5000, "VPK=" + rig.g.clsVaoucher.cvo[0].strVPK, "ABNORMAL_TYPE=2",
                "ABNORMAL_Note=爆胎，停駛", "VOUCHER_DETSCD=1");
        assertFalse(rig.g.clsThread.isCurWorking);
    }

    @Test
    public void closesOfTwoTripsInOneRunAreBothSent() throws Exception {
        close(trip());
        rig.posted("CloseVoucher", 5000, "VOUCHER_DETSCD=1");
        // the replay of the saved closes is over
        assertTrue(await(() -> lines("CloseVoucherSaveCopy.txt").isEmpty(), 5000));
        // A condition that is never true makes this a plain 300 ms pause.
        ScreensRig.await(() -> false, 300);
        // the next trip: run 1 of the same task, from the route page
        TaskSelPathActivity page = rig.start(TaskSelPathActivity.class);
        ((LinearLayout) page.findViewById(R.id.TaskSelPath_LinearLayout)).getChildAt(1).performClick();
        assertTrue(await(() -> text(page, R.id.txtMsg2_1).equals("共 5 站"), 5000));
        click(page, R.id.imgMenu2_3);
        close(rig.next(page, TaskOpenActivity.class, 1000));
        // The second trip of the same task is numbered 2.
        rig.posted("CloseVoucher", 5000, "VOUCHER_DETSCD=2");
    }

    @Test
    public void routePageWaitsForStopsTheServerHasNotGiven() throws Exception {
        // With the server closed before the task, T0043 never gets its stops, so choosing a run
        // shows the downloading message.
        rig.http.close();
        TaskMainActivity main = rig.start(TaskMainActivity.class);
        type(main, R.id.edTaskOrder, "T0043");
        type(main, R.id.edSubRoute, "300");
        click(main, R.id.imgMenu2_1);
        click(main, R.id.btnMsgYes_3);
        TaskSelPathActivity page = rig.next(main, TaskSelPathActivity.class, 1000);
        ((LinearLayout) page.findViewById(R.id.TaskSelPath_LinearLayout)).getChildAt(0).performClick();
        assertTrue(await(() -> text(page, R.id.txtMsg2_1).equals("站點資料下載中，請稍候再選"), 3000));
        click(page, R.id.imgMenu2_3);
        assertEquals("請先選擇路線", text(page, R.id.txtMsg2_1));
        // No activity may start from the page within 300 ms.
        assertEquals(null, ScreensRig.started(page, 300));
    }

    @Test
    public void tripScreenKeepsAnArrivalTheServerMissedForResend() throws Exception {
        TaskOpenActivity open = trip();
        // The server is closed only after the trip is open, so the arrival report fails and is
        // kept for resend.
        rig.http.close();
        gps(24.13700, 120.68600);
        assertTrue(await(() -> lines("StationData1.txt").size() == 1, 8000));
        // The saved line is comma-separated: the bus number first, then the onsite flag at index 2
        // and the reached and next stops at indexes 3 and 4.
        String[] saved = lines("StationData1.txt").get(0).split(",");
        assertEquals("KKA-1234", saved[0]);
        assertEquals("true", saved[2]);
        assertEquals("R300_3001", saved[3]);
        assertEquals("R300_3002", saved[4]);
        assertEquals(1, rig.g.clsTS.listOfStation1.size());
        // The screen still moves to the station even though the report was not delivered.
        assertTrue(await(() -> text(open, R.id.TextView03).equals("總站"), 2000));
    }
}

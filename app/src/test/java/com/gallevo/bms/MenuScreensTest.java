package com.gallevo.bms;

import static com.gallevo.bms.ScreensRig.await;
import static com.gallevo.bms.ScreensRig.click;
import static com.gallevo.bms.ScreensRig.expectNext;
import static com.gallevo.bms.ScreensRig.lines;
import static com.gallevo.bms.ScreensRig.text;
import static com.gallevo.bms.ScreensRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import java.nio.channels.SocketChannel;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens reachable from the main screen, and their jobs. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own rig.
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

    /** Each (button, screen) pair: a fresh `from` screen, the button, the screen it starts. */
    private void menu(Class<? extends Activity> from, Object[][] buttons) throws Exception {
        // A fresh `from` screen is started for each pair, so one button's navigation never leaves
        // the next click on another screen.
        for (Object[] b : buttons) {
            Activity a = rig.start(from);
            click(a, (Integer) b[0]);
            // The pairs sit in an Object[][], so the screen class has to be cast back, which is an
            // unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> to = (Class<? extends Activity>) b[1];
            expectNext(a, to, 2000);
        }
    }

    @Test
    public void mainRouteAndSettingsMenusLeadToTheirScreens() throws Exception {
        // Checks the main screen's fuel, DVR, route sign, settings and message buttons.
        menu(TaskMainActivity.class, new Object[][] {{R.id.imgMenu1_2, AddFuelActivity.class},
            {R.id.imgMenu1_3, DvrActivity.class}, {R.id.imgMenu1_4, SetEDDActivity.class},
            {R.id.imgMenu1_5, Config1Activity.class}, {R.id.img_Msg, HintMessageActivity.class}});
        menu(TaskSelPathActivity.class, new Object[][] {{R.id.imgMenu2_2, SetBusStatus1Activity.class},
            {R.id.imgMenu2_4, AddFuelActivity.class}, {R.id.imgMenu2_5, TaskMainActivity.class},
            {R.id.TSP_img_Msg, HintMessageActivity.class}});
        menu(Config1Activity.class, new Object[][] {{R.id.imgMenu10_2, GPSActivity.class},
            {R.id.imgMenu10_3, TtiaFaultActivity.class}, {R.id.imgMenu10_5, TaskMainActivity.class}});
    }

    @Test
    public void sosKeyOpensSosPageOrChoiceWhileAnSosIsOnRecord() throws Exception {
        for (Class<? extends Activity> page : List.of(TaskMainActivity.class, TaskSelPathActivity.class,
                AddFuelActivity.class, Config1Activity.class)) {
            Activity a = rig.start(page);
            // The same key press opens the SOS page from each of the four pages while no SOS is on
            // record.
            a.onKeyDown(98, new KeyEvent(KeyEvent.ACTION_DOWN, 98));
            expectNext(a, SosActivity.class, 1000);
        }
        // With SOS number "2" on record, the key leads to the choice page instead.
        rig.g.clsConfig.SosNumber = "2";
        Activity a = rig.start(TaskMainActivity.class);
        a.onKeyDown(98, new KeyEvent(KeyEvent.ACTION_DOWN, 98));
        expectNext(a, SosChoiceActivity.class, 1000);
    }

    @Test
    public void sosButtonReportsBreakdownStatusAndKeepsTheCode() throws Exception {
        GlobalVariable g = rig.g;
        // The stop name and the passenger count are what the SOS page shows and writes to
        // ConfigSos.txt.
        g.strStationName = "市政府";
        g.clsBusStatus.iBusPeople = 7;
        SosActivity sos = rig.start(SosActivity.class);
        assertEquals("市政府", text(sos, R.id.txtRoute_21));
        assertEquals("7", text(sos, R.id.txtPeople_21));
        click(sos, R.id.Button02); // 故障
        assertEquals(View.VISIBLE, sos.findViewById(R.id.layoutMsg).getVisibility());
        assertEquals("2", g.TCEBusStatus);
        assertEquals("99", g.PreTCEBusStatus);
        // Takes the first message queued under "車況"; its last two bytes are the new status 2 and
        // the previous status 99.
        int[] ev = ScreensRig.bytes(rig.queued("車況", 1, 3000).get(0));
        assertEquals(2, ev[ev.length - 2]);
        assertEquals(99, ev[ev.length - 1]);
        // ConfigSos.txt keeps the SOS number, the stop and the passenger count, one per line.
        assertEquals(List.of("2", "市政府", "7"), lines("ConfigSos.txt"));

        click(sos, R.id.button1);
        expectNext(sos, TaskMainActivity.class, 1000);
        // The choice page shows the number and the type of the SOS kept on record.
        SosChoiceActivity choice = rig.start(SosChoiceActivity.class);
        assertEquals("2", text(choice, R.id.Sos_txt_Number));
        assertEquals("故障", text(choice, R.id.Sos_txt_Type));
        click(choice, R.id.Init_button); // 重新求援
        expectNext(choice, SosActivity.class, 1000);
        // A new request sets the number back to "0", both in memory and in the file.
        assertEquals("0", g.clsConfig.SosNumber);
        assertEquals("0", lines("ConfigSos.txt").get(0));
    }

    @Test
    public void fuelSavePostsAddFuelAndReturnsToMain() throws Exception {
        rig.start(TaskMainActivity.class); // FUEL: back to the main screen
        AddFuelActivity fuel = rig.start(AddFuelActivity.class);
        type(fuel, R.id.edDate, "2026-12-16");
        type(fuel, R.id.edCap, "50.5");
        type(fuel, R.id.ed_Money, "1525");
        type(fuel, R.id.edStation, "中油站");
        ((Spinner) fuel.findViewById(R.id.spinner1)).setSelection(1);
        click(fuel, R.id.imgMenu4_2);
        rig.posted("AddFuel", 5000, "bus_no=KKA-1234", "GAS_date=2026-12-16", "Liter=50.5", "price_total=1525",
                "GAS_station=中油站", "GAS_ID=92無鉛", "price_unit=0.0");
        expectNext(fuel, TaskMainActivity.class, 3000);
    }

    @Test
    public void fuelTicketScansFillTheFormAndAWrongBusIsRefused() throws Exception {
        SocketChannel scanner = rig.scanner();
        AddFuelActivity fuel = rig.start(AddFuelActivity.class);
        // The first ticket line holds the date, the bus number and the fuel, in Big5; slashes in
        // the date become dashes, and KKA1234 matches the rig's bus KKA-1234.
        ScreensRig.send(scanner, "2026/12/15_KKA1234_95無鉛\r\n".getBytes("Big5"));
        assertTrue(await(() -> text(fuel, R.id.edDate).equals("2026-12-15"), 3000));
        assertEquals("95無鉛", ((Spinner) fuel.findViewById(R.id.spinner1)).getSelectedItem());
        // The second ticket line holds the litres, the unit price, the total and the station; the
        // total's thousands comma is dropped, so "1,210" becomes 1210.
        ScreensRig.send(scanner, "40.2_30.1_1,210_台塑站\r\n".getBytes("Big5"));
        assertTrue(await(() -> text(fuel, R.id.edStation).equals("台塑站"), 3000));
        assertEquals("40.2", text(fuel, R.id.edCap));
        assertEquals("1210", text(fuel, R.id.ed_Money));
        click(fuel, R.id.imgMenu4_2);
        rig.posted("AddFuel", 5000, "GAS_ID=95無鉛", "price_unit=30.1", "GAS_date=2026-12-15");
        expectNext(fuel, TaskMainActivity.class, 3000);

        // a ticket of another bus, and a form with a field missing: refused, nothing sent
        AddFuelActivity other = rig.start(AddFuelActivity.class);
        // KKA5678 is not this bus, so saving this form must fail.
        ScreensRig.send(scanner, "2026/12/15_KKA5678_95無鉛\r\n".getBytes("Big5"));
        assertTrue(await(() -> text(other, R.id.edDate).equals("2026-12-15"), 3000));
        type(other, R.id.edCap, "40.2");
        // With only the litres typed, the form is refused for a missing field before the bus
        // number is checked.
        click(other, R.id.imgMenu4_2);
        assertTrue(await(() -> text(other, R.id.txtError_4).equals("填單資訊 錯誤!! 請確認 內容."), 1000));
        type(other, R.id.ed_Money, "1210");
        type(other, R.id.edStation, "台塑站");
        click(other, R.id.imgMenu4_2);
        assertTrue(await(() -> text(other, R.id.txtError_4).equals("車號不符，存檔失敗，請重新操作"), 3000));
        // Only the post of the first form is found, so neither refused form sent anything.
        assertEquals(1, rig.postedAll("AddFuel", 2, 500).size());
        assertNull(ScreensRig.started(other, 300));
    }

    @Test
    public void dvrHandsAScannedCodeBackToThePageItCameFrom() throws Exception {
        SocketChannel scanner = rig.scanner();
        rig.start(TaskMainActivity.class); // DVR: page 1
        DvrActivity dvr = rig.start(DvrActivity.class);
        assertEquals(7, dvr.getSharedPreferences("DATA", 0).getInt("OPEN", 0));
        // The scan is sent only once the camera preview is ready.
        assertTrue("camera preview", await(() -> rig.g.isOpenCameraFinish, 5000));
        ScreensRig.send(scanner, "EMP10002\r".getBytes("US-ASCII"));
        expectNext(dvr, TaskMainActivity.class, 3000);
        assertEquals("EMP10002", rig.g.DVRBarCodeValue);
        // The length is the code's 8 characters, with the \r left out.
        assertEquals(8, rig.g.DVRBarCodeLength);
    }

    @Test
    public void eddSendsTheTypedCodeToTheRouteSignAndReturnsToMain() throws Exception {
        SocketChannel sign = rig.routeSign();
        SetEDDActivity edd = rig.start(SetEDDActivity.class);
        // The spaces around 307 are trimmed before it is sent as "*#307#".
        type(edd, R.id.edSet, " 307 ");
        click(edd, R.id.EDD_imgMenu_2);
        assertTrue(ScreensRig.received(sign, "*#307#", 3000).endsWith("*#307#"));
        expectNext(edd, TaskMainActivity.class, 2000);
    }

    @Test
    public void routePageStatusSavesReportsAndSendsTheNewStatus() throws Exception {
        SetBusStatus1Activity status = rig.start(SetBusStatus1Activity.class);
        assertTrue(await(() -> ((RadioButton) status.findViewById(R.id.RadioButton1)).isChecked(), 1000));
        click(status, R.id.RadioButton3); // 2
        click(status, R.id.BS1_imgMenu_3);
        // Once the yes/no question is up, the choices can no longer be changed.
        assertFalse(status.findViewById(R.id.RadioButton1).isEnabled());
        click(status, R.id.btnMsgYes);
        expectNext(status, TaskSelPathActivity.class, 1000);
        assertEquals("2", rig.g.TCEBusStatus);
        rig.posted("RecordMOTCBusStatus", 5000, "bus_no=KKA-1234", "emp_ID=10001", "BusStatus=2,");
        int[] ev = ScreensRig.bytes(rig.queued("車況", 1, 3000).get(0));
        assertEquals(2, ev[ev.length - 2]);
        assertEquals(99, ev[ev.length - 1]);
        int[] start2 = ScreensRig.bytes(rig.queued("車況2", 1, 3000).get(0));
        assertEquals(1, start2[start2.length - 1]); // status 2 begins
        // BusStatus.txt is written after the screen has moved on, so it is polled for.
        assertTrue(await(() -> lines("BusStatus.txt").equals(List.of("2")), 2000));
    }

    @Test
    public void tripStatusLeavingBreakdownEndsItAndRefusesWhileASendIsOn() throws Exception {
        GlobalVariable g = rig.g;
        // With status 2 set beforehand, the screen opens with RadioButton3 checked.
        g.TCEBusStatus = "2";
        SetBusStatusActivity status = rig.start(SetBusStatusActivity.class);
        assertTrue(await(() -> ((RadioButton) status.findViewById(R.id.RadioButton3)).isChecked(), 1000));
        g.CarStatus = false; // a status report still going out
        click(status, R.id.RadioButton2); // 1
        click(status, R.id.BS_imgMenu_3);
        click(status, R.id.btnMsgYes);
        // The refusal shows the error image and leaves the status at 2.
        assertTrue(await(() -> status.findViewById(R.id.imgError).getVisibility() == View.VISIBLE, 1000));
        assertEquals("2", g.TCEBusStatus);

        g.CarStatus = true;
        // A fresh screen is started for the second try, now with CarStatus true.
        SetBusStatusActivity again = rig.start(SetBusStatusActivity.class);
        click(again, R.id.RadioButton2);
        click(again, R.id.BS_imgMenu_3);
        click(again, R.id.btnMsgYes);
        expectNext(again, TaskOpenActivity.class, 1000);
        assertEquals("1", g.TCEBusStatus);
        assertEquals("2", g.PreTCEBusStatus);
        int[] end2 = ScreensRig.bytes(rig.queued("車況2", 1, 3000).get(0));
        assertEquals(0, end2[end2.length - 1]); // status 2 ends
        // The last two bytes of the status message are the new status 1 and the previous status 2.
        int[] ev = ScreensRig.bytes(rig.queued("車況", 1, 3000).get(0));
        assertEquals(1, ev[ev.length - 2]);
        assertEquals(2, ev[ev.length - 1]);
        rig.posted("RecordMOTCBusStatus", 5000, "BusStatus=1,");
    }

    @Test
    public void faultPageReportsModuleAndCodeAndGoesBackToSettings() throws Exception {
        TtiaFaultActivity fault = rig.start(TtiaFaultActivity.class);
        click(fault, R.id.RadioButton3); // module 3
        click(fault, R.id.RadioButton8); // code 2
        click(fault, R.id.TF_imgMenu_1);
        // The module and the code go as text in the BusStatus and DutyStatus fields.
        rig.posted("RecordMOTCBusStatus", 5000, "BusStatus=Module:3", "DutyStatus=Code:2");
        click(fault, R.id.TF_imgMenu_5);
        expectNext(fault, Config1Activity.class, 2000);
    }

    @Test
    public void gpsPageShowsTheStrongestSatellitesAndGoesBackToSettings() throws Exception {
        GlobalVariable g = rig.g;
        g.PreGPSSatelliteDB1 = 45;
        g.PreGPSSatelliteDB2 = 41;
        g.PreGPSSatelliteDB3 = 38;
        GPSActivity gps = rig.start(GPSActivity.class);
        // The whole-number dB values are shown as decimals, so 45 appears as "45.0".
        assertTrue(await(() -> text(gps, R.id.GPS_Strength1).equals("45.0"), 2000));
        assertEquals("41.0", text(gps, R.id.GPS_Strength2));
        assertEquals("38.0", text(gps, R.id.GPS_Strength3));
        assertTrue(text(gps, R.id.txtTime).matches("\\d\\d:\\d\\d"));
        click(gps, R.id.GPS_imgMenu_5);
        expectNext(gps, Config1Activity.class, 2000);
    }

    @Test
    public void platformHintAsksTheDriverAndSendsTheReply() throws Exception {
        GlobalVariable g = rig.g;
        // a hint the platform sent, asking yes or no
        g.OpenShowPlatformHint = true;
        g.iPlatformHint = 1;
        g.isHavePlatformHint_1 = true;
        g.PlatformHintAction_1 = 2;
        g.PlatformHintMsg_1 = "前方事故 是否改道?";
        rig.start(TaskSelPathActivity1.class); // MESSAGE: page 4
        HintMessageActivity hint = rig.start(HintMessageActivity.class);
        // The yes/no dialog is given up to 8 s to appear.
        assertTrue(await(() -> hint.findViewById(R.id.btnMsgYes_2).getVisibility() == View.VISIBLE, 8000));
        assertEquals("前方事故 是否改道?", text(hint, R.id.txtMsg_2));
        click(hint, R.id.btnMsgYes_2);
        int[] reply = ScreensRig.bytes(rig.queued("提示回覆", 1, 3000).get(0));
        assertEquals(2, reply[reply.length - 2]); // yes
        assertFalse(g.isHavePlatformHint_1);
        click(hint, R.id.Message_imgMenu_5);
        expectNext(hint, TaskSelPathActivity1.class, 2000);
    }

    @Test
    public void settingsSaveStoresDriverAndBusResetsMileageAndWritesDeviceBoot() throws Exception {
        Config1Activity cfg = rig.start(Config1Activity.class);
        assertEquals("10001", text(cfg, R.id.edUserID));
        assertEquals("王小明", text(cfg, R.id.txtUserName_10));
        // The bus number is trimmed and upper-cased, so " kka-5678 " is saved as KKA-5678.
        type(cfg, R.id.edBusNo, " kka-5678 ");
        type(cfg, R.id.edMileage, "8000.5");
        click(cfg, R.id.imgMenu10_4);
        rig.posted("ResetMileage", 5000, "bus_no=KKA-5678", "emp_ID=10001", "mileage=8000.5");
        expectNext(cfg, TaskMainActivity.class, 3000);
        assertEquals("KKA-5678", lines("ConfigEMMC.txt").get(0));
        assertEquals(List.of("10001", "王小明"), lines("ConfigSD.txt"));
        assertEquals("10001,王小明", lines("DriverData.txt").get(0));
        // The -1 limit keeps empty fields, so the platform stays at index 1 and the mileage at
        // index 10.
        String[] boot = lines("DeviceBoot.txt").get(0).split("/", -1);
        assertEquals("PTX", boot[1]);
        assertEquals("8000.5", boot[10]);
    }

    @Test
    public void deviceBootWrittenBySettingsReadsBackTheSameSettings() throws Exception {
        GlobalVariable g = rig.g;
        g.TaskSelPathPageStyle = "2";
        g.OpenBarcode = true;
        g.OpenShowPlatformHint = true;
        g.isCanAddStationByHand = true;
        g.OpenUSB_DeviceBoot = true;
        g.clsSocket.ServerIP = "127.0.0.9";
        g.clsSocket.ServerPort = 50500;
        g.clsSocket.ServerPort_Canbus = 9156;
        g.RouteLEDGetBrand = "北圜二";
        g.BSBGetBrand = "bsb1";
        g.BE168GetBrand = "be1";
        g.BusinessName = "總達客運";
        g.broadcast_distance_between_stops = 321;
        g.GetinSpeedingWarning = 37;
        g.clsTPMS.aTpmsID[5] = "T6";
        // Saving writes DeviceBoot.txt from the fields set above, with the typed mileage.
        Config1Activity cfg = rig.start(Config1Activity.class);
        type(cfg, R.id.edMileage, "100");
        click(cfg, R.id.imgMenu10_4);
        expectNext(cfg, TaskMainActivity.class, 5000);

        // as the next start reads it
        g.TaskSelPathPageStyle = "1";
        // Every field is cleared before LoadDeviceBoot, so the values checked below can only come
        // back from the file.
        g.OpenBarcode = g.OpenShowPlatformHint = g.isCanAddStationByHand = g.OpenUSB_DeviceBoot = false;
        g.clsSocket.ServerIP = "";
        g.clsSocket.ServerPort = g.clsSocket.ServerPort_Canbus = 0;
        g.RouteLEDGetBrand = g.BSBGetBrand = g.BE168GetBrand = g.BusinessName = g.clsTPMS.aTpmsID[5] = "";
        g.broadcast_distance_between_stops = g.GetinSpeedingWarning = 0;
        g.LoadDeviceBoot();
        assertEquals("2", g.TaskSelPathPageStyle);
        assertTrue(g.OpenBarcode && g.OpenShowPlatformHint && g.isCanAddStationByHand && g.OpenUSB_DeviceBoot);
        assertEquals("127.0.0.9", g.clsSocket.ServerIP);
        assertEquals(50500, g.clsSocket.ServerPort);
        assertEquals(9156, g.clsSocket.ServerPort_Canbus);
        // The mileage typed on the settings screen comes back as TotalMileage_Server.
        assertEquals("100", g.TotalMileage_Server);
        assertEquals("北圜二", g.RouteLEDGetBrand);
        assertEquals("bsb1", g.BSBGetBrand);
        assertEquals("be1", g.BE168GetBrand);
        assertEquals("總達客運", g.BusinessName);
        assertEquals(321, g.broadcast_distance_between_stops);
        assertEquals(37, g.GetinSpeedingWarning);
        assertEquals("T6", g.clsTPMS.aTpmsID[5]);
    }

    @Test
    public void settingsDeviceButtonListsTheBusDevicesOnTheCheckPage() throws Exception {
        Config1Activity cfg = rig.start(Config1Activity.class);
        // The device button posts Available_Device for the bus and then opens the check page with
        // the devices from the answer.
        click(cfg, R.id.imgMenu10_1);
        rig.posted("Available_Device", 5000, "bus_no=KKA-1234");
        CheckDeviceActivity check = rig.next(cfg, CheckDeviceActivity.class, 5000);
        GlobalVariable g = rig.g;
        assertEquals(5, g.DeviceNum);
        assertEquals("TPMS", g.strDeviceItem[3]);
        assertEquals("景睿", g.DeviceBrand4[0]);
        assertTrue(await(() -> text(check, R.id.CD_Item5).contains("前方碰撞警示"), 2000));
        assertEquals("MOVON", ((Spinner) check.findViewById(R.id.CD_Spinner5)).getItemAtPosition(1));
        click(check, R.id.CD_imgMenu_5);
        expectNext(check, Config1Activity.class, 1000);
    }

    @Test
    public void checkPageConfirmsTheTypedEmployeeBeforeAnUpdate() throws Exception {
        CheckDeviceActivity check = rig.start(CheckDeviceActivity.class);
        type(check, R.id.CD_edEmpID, "10002");
        click(check, R.id.CD_imgMenu_2);
        rig.posted("GetUserName_20211227", 5000, "emp_ID=10002");
        assertTrue(await(() -> text(check, R.id.CD_txtMsg2).equals("確認   員工成功..."), 3000));
        // Once the employee is confirmed, the typed id is kept for the update.
        assertEquals("10002", rig.g.DeviceSendEmpID);

        // the web services out of reach: the check fails with a message
        rig.http.close();
        CheckDeviceActivity offline = rig.start(CheckDeviceActivity.class);
        type(offline, R.id.CD_edEmpID, "10001");
        click(offline, R.id.CD_imgMenu_2);
        // The check is given up to 8 s to fail, since the web services can no longer be reached.
        assertTrue(await(() -> text(offline, R.id.CD_txtMsg2).equals("確認   員工失敗..."), 8000));
        assertEquals("網路不穩,請重新操作.", text(offline, R.id.CD_txtError));
    }

    @Test
    public void checkPageUpdateRegistersEachDeviceWithItsBrandAndReturnsToSettings() throws Exception {
        Config1Activity cfg = rig.start(Config1Activity.class);
        click(cfg, R.id.imgMenu10_1);
        CheckDeviceActivity check = rig.next(cfg, CheckDeviceActivity.class, 5000);
        type(check, R.id.CD_edEmpID, "10002");
        click(check, R.id.CD_imgMenu_2);
        // The update is pressed only once the employee has been confirmed.
        assertTrue(await(() -> "10002".equals(rig.g.DeviceSendEmpID), 3000));
        click(check, R.id.CD_imgMenu_4);
        expectNext(check, Config1Activity.class, 8000);
        List<String> sent = rig.postedAll("DeviceMapping", 10, 1000);
        assertEquals(10, sent.size()); // MDT, DVR, Broadcast, six TPMS sensors, FCWS
        // The posts come in device order: MDT first, Broadcast third and FCWS last.
        assertTrue(sent.get(0), sent.get(0).contains("brand=MDT-A") && sent.get(0).contains("type=MDT")
                && sent.get(0).contains("emp_ID=10002") && sent.get(0).contains("bus_no=KKA-1234"));
        assertTrue(sent.get(2), sent.get(2).contains("type=Broadcast") && sent.get(2).contains("HasDevice=true"));
        assertTrue(sent.get(9), sent.get(9).contains("brand=艾德斯") && sent.get(9).contains("type=FCWS"));
    }
}

/*
 * Robolectric tests of the app's start and of the settings it reads back. Each test gets a fresh
 * AppStartSupport, which first records /mnt/sdcard/BMS. The test writes DeviceBoot.txt and
 * ConfigEMMC.txt through settings(), runs InitActivity for a given number of steps with boot(),
 * then checks the step lines, GlobalVariable's fields and the next screen started. tearDown closes
 * the ports the start opened, puts the folder back as it was and stops the HTTP server if a test
 * started one.
 */
package com.gallevo.bms;

import static com.gallevo.bms.AppStartSupport.BMS;
import static com.gallevo.bms.AppStartSupport.FIELDS;
import static com.gallevo.bms.AppStartSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import fleet.FleetHttp;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start (InitActivity) and the settings it reads: DeviceBoot.txt and ClassConfig's files. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    AppStartSupport a;
    /**
     * Only the settings round-trip test creates this server, so it is null in every other test and
     * tearDown skips it.
     */
    FleetHttp http;

    @Before
    public void setUp() throws Exception {
        a = new AppStartSupport();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after failing tests too, so a test's settings files never reach the next test.
        a.close();
        if (http != null) {
            http.close();
        }
    }

    /**
     * Only valid after a.boot(), because a.init is null until then.
     */
    private String text(int id) {
        return ((TextView) a.init.get().findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsItsSevenStepsAndOpensTheMainScreen() throws Exception {
        a.settings("NowSendPlatform=PTX", "ServerPort=50499");
        GlobalVariable g = a.boot(7);
        assertEquals("1. 系統初始化 System ... OK", text(R.id.txtINI_1));
        assertEquals("2. 網路連線 Network ... OK", text(R.id.txtINI_2));
        assertEquals("7. 自動更新 Update ... OK", text(R.id.txtINI_7));
        assertEquals(TaskMainActivity.class.getName(), a.next().getComponent().getClassName());
        // This bus number comes from the stubs/bms ConfigEMMC.txt that settings() copies in.
        assertEquals("KKA-1234", g.clsConfig.cfgEMMC.strBusNo);
        // the platform link's socket, bound to the server's port
        assertEquals(50499, g.clsSocket.sock.getLocalPort());
        assertEquals(View.INVISIBLE, a.init.get().findViewById(R.id.txtError_APN).getVisibility());
    }

    @Test
    public void withoutNetworkAndBusNumberTheStartWarnsAndOpensTheSettings() throws Exception {
        a.settings();
        // An empty first line leaves the bus number blank. Together with the null active network
        // set below, both warnings that lead to the settings screen are triggered.
        a.file("ConfigEMMC.txt", "", "http://fleet-server.example:20180/");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // All seven steps must still end in " ... OK" even without a network; boot() asserts this.
        a.boot(7);
        assertEquals(View.VISIBLE, a.init.get().findViewById(R.id.txtError_APN).getVisibility());
        assertTrue(text(R.id.txtError_APN).startsWith("APN 連線失敗"));
        assertEquals(Config1Activity.class.getName(), a.next().getComponent().getClassName());
    }

    @Test
    public void settingsSavedOnTheSettingsScreenAreWhatTheStartReadsBack() throws Exception {
        // every field its own value (booleans alternating), the platform PTX
        String[] d = new String[FIELDS.size()];
        for (int i = 0; i < d.length; i++) {
            String f = FIELDS.get(i);
            // Open* and is* fields alternate by index parity (isOpenLog, at index 0, gets true).
            // Port-like, PSI, broadcast and speeding fields get 50400+i so they parse as numbers;
            // all others get "v"+i. For example, iTPMS_PSI_Min sits at index 8 and so gets 50408,
            // which is checked below.
            d[i] = f.startsWith("Open") || f.startsWith("is") ? String.valueOf(i % 2 == 0)
                    : f.contains("Port") || f.startsWith("iTPMS") || f.startsWith("broadcast")
                            || f.equals("GetinSpeedingWarning") ? String.valueOf(50400 + i) : "v" + i;
        }
        d[FIELDS.indexOf("NowSendPlatform")] = "PTX";
        List<String> set = new ArrayList<>();
        for (int i = 0; i < d.length; i++) {
            set.add(FIELDS.get(i) + "=" + d[i]);
        }
        a.settings(set.toArray(new String[0]));
        // Only step 1 runs; boot() then drops the rest of the start's queued steps.
        GlobalVariable g = a.boot(1);
        // Listens on port 20180, the port in the web service address typed below; its log is
        // checked for the change record.
        http = new FleetHttp("127.0.0.1", 20180);
        ActivityController<Config1Activity> screen = Robolectric.buildActivity(Config1Activity.class).setup();
        Config1Activity config = screen.get();
        ((TextView) config.findViewById(R.id.edUserID)).setText("E001");
        ((TextView) config.findViewById(R.id.txtUserName_10)).setText("王小明");
        ((TextView) config.findViewById(R.id.edBusNo)).setText(" kka-5678 ");
        ((TextView) config.findViewById(R.id.edService)).setText("http://fleet-server.example:20180/");
        ((TextView) config.findViewById(R.id.edMileage)).setText("4321.5");
        config.findViewById(R.id.imgMenu10_4).performClick();

        // The typed mileage is the only field expected to differ from what settings() wrote.
        d[FIELDS.indexOf("TotalMileage_Server")] = "4321.5";
        // the file is written before the screen goes on to the main screen
        assertEquals(TaskMainActivity.class.getName(), a.next().getComponent().getClassName());
        // The whole file must match field for field, in FIELDS order.
        assertEquals(String.join("/", d), deviceBoot());
        // and the next start's ClassConfig reads back the driver and the bus
        ClassConfig next = new ClassConfig(g);
        next.LoadConfigTPMS();
        assertEquals("E001", next.cfgSD.strDriID);
        assertEquals("王小明", next.cfgSD.strDriName);
        // The bus number was typed as " kka-5678 " and is read back trimmed and upper-cased.
        assertEquals("KKA-5678", next.cfgEMMC.strBusNo);
        assertEquals("http://fleet-server.example:20180/", next.cfgEMMC.strWebService);
        assertEquals(50408, next.cfgEMMC.iTPMS_PSI_Min);
        assertEquals(50409, next.cfgEMMC.iTPMS_PSI_Max);
        // the screen then records the change (after its 13 s pause, cut short here)
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A "$" after the class name matches frames of Config1Activity's inner and anonymous
            // classes, which is where its pausing thread runs.
            if (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(Config1Activity.class.getName() + "$"))) {
                t.interrupt();
            }
        }
        assertTrue(until(5000, () -> http.log().stream().anyMatch(l -> l.contains("RecordBusNoChangedData"))));
        screen.pause();
    }

    /**
     * A failed read gives "", so a missing file fails the assertEquals instead of throwing.
     */
    private static String deviceBoot() {
        try {
            return new String(Files.readAllBytes(BMS.resolve("DeviceBoot.txt")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void settingsGiveTheServerToThePlatformsLinkAndStopAtABadField() throws Exception {
        // "9O" ends in a letter O, not a zero, so parsing stops at iTPMS_PSI_Min. IMEI and
        // TaskSelPathPageStyle come before it and still take effect.
        a.settings("NowSendPlatform=Taipei", "ServerIP=10.9.8.7", "ServerPort=7001", "IMEI=351234",
                "TaskSelPathPageStyle=2", "iTPMS_PSI_Min=9O", "iTPMS_PSI_Max=140", "OpenDVR=true", "BE168GetBrand=X");
        GlobalVariable g = a.boot(1);
        // a MaxWin-family platform: fields 3 and 4 are the MaxWin server
        assertEquals("10.9.8.7", g.clsSocket.ServerIP_MaxWin);
        assertEquals(7001, g.clsSocket.ServerPort_MaxWin);
        // The link's own ServerIP keeps a value that does not come from field 2.
        assertEquals("10.1.104.2", g.clsSocket.ServerIP);
        assertEquals("351234", g.tPackage.strIMEI);
        assertEquals("2", g.TaskSelPathPageStyle);
        // "9O" is no number: it and every field after it keep their defaults
        assertEquals(100, g.clsConfig.cfgEMMC.iTPMS_PSI_Min);
        assertEquals(130, g.clsConfig.cfgEMMC.iTPMS_PSI_Max);
        // The file says true, yet OpenDVR stays false because it comes after the bad field.
        assertFalse(g.OpenDVR);
        assertEquals("", g.BE168GetBrand);
    }
}

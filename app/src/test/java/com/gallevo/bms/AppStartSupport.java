package com.gallevo.bms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.BoardServices;
import android.content.Intent;
import android.os.Looper;
import android.os.MultiioSerialPortManager;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start's settings and the devices' ends for the tests of the app's start and its device
 * joins: DeviceBoot.txt and ConfigEMMC.txt in /mnt/sdcard/BMS as stubs/bms has them (every Open*
 * flag off unless a test turns it on), InitActivity run step by step, and the cleanup that puts
 * the folder back and closes what the start opened.
 */
final class AppStartSupport {
    static final Path BMS = Paths.get("/mnt/sdcard/BMS");

    /** DeviceBoot.txt's fields in the order Config1Activity writes them. */
    static final List<String> FIELDS = Arrays.asList("isOpenLog", "NowSendPlatform", "ServerIP", "ServerPort",
            "IMEI", "IMSI", "isDualAPN", "TaskSelPathPageStyle", "iTPMS_PSI_Min", "iTPMS_PSI_Max",
            "TotalMileage_Server", "OpenDVR", "OpenTPMS", "OpenFCWS", "OpenUSB", "OpenOSUpdate", "OpenBE168Log",
            "OpenBE168", "OpenShowPlatformHint", "OpenBusnumberDriver", "OpenAllowOverworking",
            "OpenCanbusPlatform", "OpenCan", "OpenDMS", "OpenBarcode", "OpenOBD", "OpenAlcohol", "OpenMitac",
            "OpenDCR", "OpenRouteLED", "OpenRED", "OpenIMSI", "OpenBSB", "isShowSubRouteColumn", "isOpenLogcat",
            "isOpenDCRLog", "isOpenADASLog", "isCanAddStationByHand", "OpenCanbusThirdPlatform",
            "ServerIP_Canbus_Third", "ServerPort_Canbus_Third", "ServerIP_Canbus", "ServerPort_Canbus",
            "TPMSGetBrand", "StationLEDGetBrand", "REDGetBrand", "FCWSGetBrand", "CanGetBrand", "DMSGetBrand",
            "OBDGetBrand", "DVRGetBrand", "MitacGetBrand", "RouteLEDGetBrand", "BSBGetBrand",
            "RouteLED_Code_NoOperation", "CanbusLogType", "broadcast_distance_between_stops",
            "GetinSpeedingWarning", "GetinSpeedingWarningMeter", "BusinessName", "DvrLineCategory", "TPMS1",
            "TPMS2", "TPMS3", "TPMS4", "TPMS5", "TPMS6", "OpenUSB_DeviceBoot", "BE168GetBrand");

    private final Map<Path, byte[]> before = new HashMap<>();
    GlobalVariable g;
    ActivityController<InitActivity> init;

    /** Keeps what /mnt/sdcard/BMS holds now, registers the board and lets the sounds load. */
    AppStartSupport() throws Exception {
        Files.createDirectories(BMS);
        try (Stream<Path> s = Files.walk(BMS)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                before.put(p, Files.isRegularFile(p) ? Files.readAllBytes(p) : null);
            }
        }
        BoardServices.register();
    }

    /**
     * The run's settings (stubs/bms) with every Open* flag off and no platform link, then the
     * given "Field=value" settings.
     */
    AppStartSupport settings(String... set) throws Exception {
        String[] d = new String(Files.readAllBytes(Paths.get("../stubs/bms/DeviceBoot.txt")), StandardCharsets.UTF_8)
                .trim().split("/", -1);
        for (int i = 0; i < d.length; i++) {
            if (FIELDS.get(i).startsWith("Open")) {
                d[i] = "false";
            }
        }
        d[FIELDS.indexOf("NowSendPlatform")] = "none";
        for (String s : set) {
            int eq = s.indexOf('=');
            int i = FIELDS.indexOf(s.substring(0, eq));
            assertTrue(s, i >= 0);
            d[i] = s.substring(eq + 1);
        }
        Files.write(BMS.resolve("DeviceBoot.txt"), String.join("/", d).getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("../stubs/bms/ConfigEMMC.txt"), BMS.resolve("ConfigEMMC.txt"),
                StandardCopyOption.REPLACE_EXISTING);
        return this;
    }

    /** Writes one of the app's settings files, a value a line. */
    void file(String name, String... lines) throws Exception {
        Files.write(BMS.resolve(name), (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Launches InitActivity and lets its steps run until txtINI_1..steps show their result. */
    GlobalVariable boot(int steps) throws Exception {
        init = Robolectric.buildActivity(InitActivity.class).setup();
        g = (GlobalVariable) RuntimeEnvironment.getApplication();
        int[] ids = { R.id.txtINI_1, R.id.txtINI_2, R.id.txtINI_3, R.id.txtINI_4, R.id.txtINI_5, R.id.txtINI_6,
                R.id.txtINI_7 };
        TextView last = init.get().findViewById(ids[steps - 1]);
        // the steps run on the main looper 0.5 s apart: its clock may go faster than the wall's
        for (int i = 0; i < 160 && last.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        if (steps < ids.length) {
            // the rest of the start does not run in this test
            Field h = InitActivity.class.getDeclaredField("handler");
            h.setAccessible(true);
            ((android.os.Handler) h.get(init.get())).removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < steps; i++) {
            CharSequence shown = ((TextView) init.get().findViewById(ids[i])).getText();
            assertTrue("step " + (i + 1) + ": " + shown, shown.toString().endsWith(" ... OK"));
        }
        return g;
    }

    /** The next screen the app opens (null if none within 8 s). */
    Intent next() throws Exception {
        Intent[] i = new Intent[1];
        until(8000, () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The device's end of port 0..8 (COM1 = 0), which the start must have opened. */
    static SocketChannel device(int port) throws Exception {
        // the stand-in's own wait runs on the sandbox's clock, which stands still here
        SocketChannel[] d = new SocketChannel[1];
        until(2000, () -> {
            try {
                d[0] = MultiioSerialPortManager.device(port, 0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return d[0] != null;
        });
        assertTrue("COM" + (port + 1) + " not opened", d[0] != null);
        return d[0];
    }

    /** The device sends these bytes. */
    static void send(int port, byte[] bytes) throws Exception {
        device(port).write(ByteBuffer.wrap(bytes));
    }

    /** Runs the main looper and the app's threads until the check holds or ms pass. */
    static boolean until(long ms, BooleanSupplier check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** What the device received until n bytes came or ms passed. */
    static byte[] received(int port, int n, long ms) throws Exception {
        SocketChannel d = device(port);
        ByteBuffer got = ByteBuffer.allocate(n);
        d.configureBlocking(false);
        until(ms, () -> {
            try {
                d.read(got);
            } catch (Exception e) {
                return true;
            }
            return !got.hasRemaining();
        });
        d.configureBlocking(true);
        return Arrays.copyOf(got.array(), got.position());
    }

    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    /**
     * Stops the platform thread, the TPMS timer and loop, closes the ports the start opened and
     * puts /mnt/sdcard/BMS back as it was.
     */
    void close() throws Exception {
        if (g != null && g.clsThread != null) {
            g.StopBMS();
            // the loops of the CAN and OBD checks end with these
            g.OpenCan = false;
            g.OpenOBD = false;
            quietly(() -> {
                Method stop = ClassTpms.class.getDeclaredMethod("stop");
                stop.setAccessible(true);
                stop.invoke(g.clsTPMS);
                Field run = ClassTpms.class.getDeclaredField("isTPMSRunning");
                run.setAccessible(true);
                run.set(g.clsTPMS, false);
            });
            quietly(() -> g.clsTPMS.tpms.closePort());
            quietly(() -> g.clsBE168.BE168IF.closePort());
            quietly(() -> g.validator.closePort());
            quietly(() -> g.obd2Data.closePort());
            quietly(() -> g.jasslin.closePort());
            quietly(() -> g.BRsetting.closePort());
            quietly(() -> g.dms.closePort());
            quietly(() -> g.bsb.closePort());
            quietly(() -> g.fcwsSetting.closePort());
            quietly(() -> g.THsetting.closePort());
            quietly(() -> g.clsRouteLED.ledData.closePort());
            quietly(() -> g.clsStation.pids.closePort());
            quietly(() -> g.closePort());
        }
        List<Path> now = new ArrayList<>();
        try (Stream<Path> s = Files.walk(BMS)) {
            s.forEach(now::add);
        }
        now.sort(Comparator.reverseOrder());
        for (Path p : now) {
            if (!before.containsKey(p)) {
                quietly(() -> Files.deleteIfExists(p));
            }
        }
        for (Map.Entry<Path, byte[]> e : before.entrySet()) {
            if (e.getValue() != null) {
                quietly(() -> {
                    if (!Arrays.equals(e.getValue(), Files.readAllBytes(e.getKey()))) {
                        Files.write(e.getKey(), e.getValue());
                    }
                });
            }
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void quietly(Step s) {
        try {
            s.run();
        } catch (Throwable e) {
            // not opened by this test
        }
    }
}

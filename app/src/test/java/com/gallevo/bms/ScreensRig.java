package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.BoardServices;
import android.content.Intent;
import android.os.MultiioSerialPortManager;
import android.view.View;
import android.widget.TextView;
import board.Start;
import fleet.FleetHttp;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens' tests (area B): the app as InitActivity's first step leaves it (InitBMS with the
 * bus KKA-1234 and driver 10001 of fleet-data.txt in the settings files), the web services'
 * stand-in FleetHttp on 127.0.0.1 (the host names come through src/test/resources/hosts), and
 * the screens built through Robolectric. /mnt/sdcard/BMS is set aside for the test and put back
 * after it. No platform socket is opened: a status or station event the platform link cannot send
 * goes to ClassTempSave's resend queue, where the tests read it.
 */
final class ScreensRig {
    static final String BMS = "/mnt/sdcard/BMS/";
    private static final Path DIR = Paths.get("/mnt/sdcard/BMS");
    private static final Path SAVED = Paths.get("/mnt/sdcard/BMS.screens-test-saved");

    GlobalVariable g;
    FleetHttp http;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<Integer> paused = new HashSet<>();

    void up() throws Exception {
        if (Files.exists(SAVED)) { // an earlier run ended before putting it back
            wipe(DIR);
            Files.move(SAVED, DIR);
        }
        if (Files.exists(DIR))
            Files.move(DIR, SAVED);
        // the log folders the board's card has
        for (String d : new String[] {"Alarm", "CheckRestup", "DVR", "SocketDebug", "VoucherOpen"})
            Files.createDirectories(DIR.resolve(d));
        write("ConfigEMMC.txt", "KKA-1234\r\nhttp://fleet-server.example:20180/\r\nhttp://updates.example/AutoUpdata/BMSTB.txt\r\n");
        write("ConfigSD.txt", "10001\r\n王小明\r\n");
        BoardServices.register();
        http = new FleetHttp("127.0.0.1", 80, 20180);
        g = (GlobalVariable) RuntimeEnvironment.getApplication();
        g.InitBMS(g);
        // the signs, which the start builds whether or not they are set
        g.InitStation(g);
        g.InitRouteLED(g);
        // the web services answer: as after the start's first successful call
        g.isConnecting = 0;
    }

    void down() throws Exception {
        for (int i = 0; i < screens.size(); i++) {
            try {
                if (!paused.contains(i))
                    screens.get(i).pause().stop();
            } catch (RuntimeException already) {
                // never resumed
            }
        }
        if (g != null && g.clsThread != null) {
            g.isCanGetStopData = false;
            g.clsThread.isCurWorking = g.clsThread.isCurWorking1 = g.clsThread.isCheckStationOn = false;
            g.StopBMS();
        }
        if (g != null && g.clsRouteLED != null)
            g.clsRouteLED.ledData.closePort();
        if (g != null && g.clsBE168 != null)
            g.clsBE168.BE168IF.closePort();
        if (g != null && g.mPFd0 != null)
            g.mSerialPort.close(g.mPFd0);
        try {
            http.close();
        } catch (RuntimeException closedByTheTest) {
            // a test took the web services away
        }
        Start.run(300);
        wipe(DIR);
        if (Files.exists(SAVED))
            Files.move(SAVED, DIR);
    }

    /**
     * The barcode scanner on COM6 as InitDevice opens it when OpenBarcode is set; returns the
     * scanner's end. The bus has no platform link here (NowSendPlatform ""), so InitDevice starts
     * no platform thread.
     */
    SocketChannel scanner() throws InterruptedException {
        g.OpenBarcode = true;
        g.clsSocket.NowSendPlatform = "";
        g.InitDevice();
        SocketChannel end = MultiioSerialPortManager.device(5, 2000);
        assertNotNull("scanner port", end);
        return end;
    }

    /** The BE168 on COM9, as InitActivity opens it when OpenBE168 is set; returns the unit's end. */
    SocketChannel be168() throws InterruptedException {
        g.OpenBE168 = true;
        g.InitBE168(g);
        g.InitBE1681();
        SocketChannel end = MultiioSerialPortManager.device(8, 2000);
        assertNotNull("BE168 port", end);
        return end;
    }

    /** The route sign on COM5 (brand 北圜), as InitActivity starts it; returns the sign's end. */
    SocketChannel routeSign() throws InterruptedException {
        g.OpenRouteLED = true;
        g.RouteLEDGetBrand = "北圜";
        g.InitRouteLED(g);
        g.clsRouteLED.StartRouteLED();
        SocketChannel end = MultiioSerialPortManager.device(4, 2000);
        assertNotNull("route sign port", end);
        return end;
    }

    /** A device sends bytes. */
    static void send(SocketChannel device, byte[] bytes) throws IOException {
        device.write(ByteBuffer.wrap(bytes));
    }

    /** What a device received until it contains `expected` or ms pass (ISO-8859-1 text). */
    static String received(SocketChannel device, String expected, long ms) throws Exception {
        StringBuilder got = new StringBuilder();
        device.configureBlocking(false);
        ByteBuffer b = ByteBuffer.allocate(4096);
        await(() -> {
            try {
                b.clear();
                device.read(b);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            got.append(new String(b.array(), 0, b.position(), StandardCharsets.ISO_8859_1));
            return got.toString().contains(expected);
        }, ms);
        return got.toString();
    }

    /** Builds a screen as the system does (create, start, resume) and keeps it to pause it in down(). */
    <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // one screen is in front: the one before goes to the background, as the system does it
        if (!screens.isEmpty() && !paused.contains(screens.size() - 1)) {
            paused.add(screens.size() - 1);
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The screen built last. */
    Activity last() {
        return screens.get(screens.size() - 1).get();
    }

    /** The screen that `from` starts within ms: checks its class and builds it. */
    <T extends Activity> T next(Activity from, Class<T> type, long ms) throws InterruptedException {
        Intent i = started(from, ms);
        assertNotNull(from.getClass().getSimpleName() + " started no screen", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    /** Checks that `from` starts a screen of that class within ms, without building it. */
    static Intent expectNext(Activity from, Class<? extends Activity> type, long ms) throws InterruptedException {
        Intent i = started(from, ms);
        assertNotNull(from.getClass().getSimpleName() + " started no screen", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The intent of the next screen started within ms (Robolectric keeps one queue for all screens), null if none. */
    static Intent started(Activity from, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
            Start.run(50);
        return i;
    }

    /** Lets the main looper and the app's threads run until the condition holds or ms pass. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean())
                    return true;
            } catch (RuntimeException racing) {
                // a list or view the app's threads are changing meanwhile
            }
            Start.run(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * The call to the web service method (e.g. "Voucher_Signin_Detail") whose logged fields hold
     * all of `fields` (e.g. "bus_no=KKA-1234"), as FleetHttp logged it within ms. A call a thread
     * of an earlier test makes meanwhile does not match.
     */
    String posted(String method, long ms, String... fields) throws InterruptedException {
        String[] found = new String[1];
        await(() -> {
            for (String line : http.log())
                if (line.contains("/" + method + " ") && java.util.Arrays.stream(fields).allMatch(line::contains)) {
                    found[0] = line;
                    return true;
                }
            return false;
        }, ms);
        assertNotNull("no " + method + " with " + java.util.Arrays.toString(fields) + " in " + http.log(), found[0]);
        return found[0];
    }

    /** The calls to the web service method, once there are count of them or ms pass. */
    List<String> postedAll(String method, int count, long ms) throws InterruptedException {
        List<String> found = new ArrayList<>();
        await(() -> {
            found.clear();
            for (String line : http.log())
                if (line.contains("/" + method + " "))
                    found.add(line);
            return found.size() >= count;
        }, ms);
        return found;
    }

    /** The platform events that waited for the link (ClassTempSave's PTX 0x08 resend queue). */
    List<ClassSavePTX0x08> queued(String event, int count, long ms) throws InterruptedException {
        List<ClassSavePTX0x08> found = new ArrayList<>();
        await(() -> {
            found.clear();
            for (ClassSavePTX0x08 e : new ArrayList<>(g.clsTS.listOfPTX0x08Data))
                if (e.Event.equals(event))
                    found.add(e);
            return found.size() >= count;
        }, ms);
        return found;
    }

    /** The bytes of a queued event (its SendData is comma-separated hex). */
    static int[] bytes(ClassSavePTX0x08 e) {
        String[] h = e.SendData.split(",");
        int[] b = new int[e.Length];
        for (int i = 0; i < b.length; i++)
            b[i] = Integer.parseInt(h[i].trim(), 16);
        return b;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    static void write(String file, String content) throws IOException {
        Files.createDirectories(DIR);
        Files.write(Paths.get(BMS + file), content.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> lines(String file) {
        try {
            return Files.readAllLines(Paths.get(BMS + file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static void wipe(Path dir) throws IOException {
        if (!Files.exists(dir))
            return;
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}

package com.gallevo.bms;

import static org.junit.Assert.assertTrue;

import android.app.BoardServices;
import board.Start;
import fleet.FleetUdp;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform link's test bench: the UDP stand-in FleetUdp in the network namespace "fleet" at
 * 10.200.0.2 (as stubs/bms/DeviceBoot.txt says), the settings in /mnt/sdcard/BMS, the link joined
 * as InitActivity joins it, and readers of the stand-in's log, which names each field.
 */
public class FleetLinkSupport {
    static final String BMS = "/mnt/sdcard/BMS";
    /**
     * The PTX server port of these tests. The bus binds the server port on this machine, so a
     * link left open by anything else (a run of the app on stubs/bms's 50425) cannot take it away;
     * 7776 is the MaxWin platforms' own.
     */
    static final int PORT = 50426, PORT_MAXWIN = 7776;

    /**
     * The app with a quicker clock: waits of a second or more (the link's 1 s pass, so the 10 s
     * registration retry and the report of 20 samples; the resend queue's pauses) take a tenth,
     * the short polls (the 3 s wait for an ack in 100 ms steps, the hint screen's 5 s) half.
     */
    public static class App extends GlobalVariable {
        @Override
        public void Sleep(int ms) {
            super.Sleep(ms >= 1000 ? ms / 10 : ms / 2);
        }
    }

    static FleetUdp fleet;
    private static Map<Path, byte[]> before;
    private static boolean created;

    /** Namespace and veth (as root), the stand-in in it, and what /mnt/sdcard/BMS held before. */
    static void setUpClass() throws Exception {
        Process p = new ProcessBuilder("bash", "../stubs/fleet-up.sh", "ns").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("fleet-up.sh ns: " + out, p.waitFor() == 0);
        created = new File(BMS).mkdirs();
        before = new HashMap<>();
        for (Path f : files())
            before.put(f, bytes(f));
        fleet = FleetUdp.inNamespace("fleet", "10.200.0.2", PORT, PORT_MAXWIN);
    }

    /** The stand-in closed; /mnt/sdcard/BMS as it was: new files gone, changed ones as they were. */
    static void tearDownClass() throws Exception {
        if (fleet != null)
            fleet.close();
        fleet = null;
        for (Path f : files())
            if (!before.containsKey(f) || created && f.equals(Paths.get(BMS)))
                try {
                    Files.deleteIfExists(f);
                } catch (java.nio.file.DirectoryNotEmptyException e) {
                    // something still writes there
                }
        for (Map.Entry<Path, byte[]> e : before.entrySet())
            if (e.getValue() != null && !Arrays.equals(e.getValue(), bytes(e.getKey())))
                Files.write(e.getKey(), e.getValue());
    }

    /** A file's bytes; null for a folder or a file gone meanwhile. */
    private static byte[] bytes(Path f) {
        try {
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The folder's paths, the deepest first. */
    private static List<Path> files() throws Exception {
        for (int i = 0; ; i++) {
            try (Stream<Path> s = Files.walk(Paths.get(BMS))) {
                return s.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
            } catch (java.io.IOException | java.io.UncheckedIOException e) {
                if (i == 3)                  // a file went away during the walk: walk again
                    throw e;
            }
        }
    }

    static void restartFleet() throws Exception {
        fleet.close();
        fleet = FleetUdp.inNamespace("fleet", "10.200.0.2", PORT, PORT_MAXWIN);
    }

    /** The run's settings (DeviceBoot.txt of stubs/bms, on PORT) and no ids kept from an earlier run. */
    static void settings() throws Exception {
        settings("PTX", PORT);
    }

    static void settings(String platform, int port) throws Exception {
        String boot = new String(Files.readAllBytes(Paths.get("../stubs/bms/DeviceBoot.txt")), StandardCharsets.UTF_8);
        assertTrue(boot, boot.startsWith("false/PTX/10.200.0.2/50425/"));
        Files.write(Paths.get(BMS, "DeviceBoot.txt"), boot.replaceFirst("PTX/10.200.0.2/50425/",
                platform + "/10.200.0.2/" + port + "/").getBytes(StandardCharsets.UTF_8));
        Files.deleteIfExists(Paths.get(BMS, "PlatformDataPTX.txt"));
        Files.deleteIfExists(Paths.get(BMS, "PlatformDataMaxWin.txt"));
    }

    /** InitActivity's first two steps: the app and its settings, the socket, the link's start. */
    static App join() {
        return link(boot());
    }

    /** Step 1: the app and the settings of DeviceBoot.txt. */
    static App boot() {
        BoardServices.register();
        App g = (App) RuntimeEnvironment.getApplication();
        g.InitBMS(g);
        g.LoadDeviceBoot();
        return g;
    }

    /** Step 2: the socket, then the link's threads (InitDevice). */
    static App link(App g) {
        g.InitSocket();
        g.InitDevice();
        return g;
    }

    /** join(), then waits for the server's acceptance. */
    static App registered() throws Exception {
        App g = join();
        ClassSocketUDP u = g.clsSocket;
        waitFor("registered (" + u.NowSendPlatform + " " + u.ServerIP + ":" + u.ServerPort + ", socket "
                + u.sock + ")", () -> g.tPackage.isRegister, 5000);
        return g;
    }

    static void waitFor(String what, BooleanSupplier ok, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean(); Start.run(50))
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
    }

    static int mark() {
        return fleet.log().size();
    }

    /** The stand-in's log lines from mark on that contain text. */
    static List<String> lines(int mark, String text) {
        List<String> l = fleet.log();
        return l.subList(Math.min(mark, l.size()), l.size()).stream().filter(s -> s.contains(text))
                .collect(Collectors.toList());
    }

    /** Waits for the count-th log line from mark on that contains text, and returns it. */
    static String await(int mark, String text, int count, long ms) throws Exception {
        waitFor(count + " x '" + text + "' in " + fleet.log(), () -> lines(mark, text).size() >= count, ms);
        return lines(mark, text).get(count - 1);
    }

    static String await(int mark, String text) throws Exception {
        return await(mark, text, 1, 5000);
    }

    /** A field of a logged message: part 0 the header, 1 the body (as the log names them). */
    static String field(String line, int part, String name) {
        String[] parts = line.substring(line.indexOf("):") + 2).split(" \\|", 2);
        Matcher m = Pattern.compile("(?:^| )" + name + "=(\\S*)").matcher(parts[Math.min(part, parts.length - 1)]);
        assertTrue(name + " in " + line, m.find());
        return m.group(1);
    }

    /**
     * Every message the bus sent is as long as its header says and the stand-in's layout (the
     * TcePackage Struct* fields) covers it to the last byte.
     */
    static void assertLayouts() {
        for (String l : lines(0, "<- /")) {
            assertTrue("bytes beyond the layout: " + l, !l.contains("rest="));
            assertTrue("length field: " + l, l.contains("(" + (20 + Integer.parseInt(head(l, "Len"))) + " bytes)"));
        }
    }

    static String head(String line, String name) {
        return field(line, 0, name);
    }

    static String body(String line, String name) {
        return field(line, 1, name);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(BMS, name)), StandardCharsets.UTF_8);
    }
}

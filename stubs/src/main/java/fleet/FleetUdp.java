/*
 * Stand-in for the fleet platform's UDP server (ClassSocketUDP's PTX, MaxWin and Canbus links).
 * It logs every datagram the bus sends in readable form (message id, the 20-byte header, the body
 * fields named as TcePackage's Struct* classes name them), answers registration (0x00) with the
 * 68-byte reply that TcePackage.StructHeaderInit and StructMsg_ID01 parse, acks 0x04 with 0x05 and
 * 0x08 with 0x09 (the acks ClassThread reads), and on command sends the bus a platform hint (0xE0,
 * laid out as ClassThread.RecvPlatformHint reads it) and the 0xE6, 0xE8 and 0xEA messages.
 *
 * Run: java -cp stubs/target/classes fleet.FleetUdp [ADDRESS [PORT,PORT...]]
 * (default 0.0.0.0 and 50425,7776,9155); commands on stdin, one a line:
 *   hint TYPE ACTION TEXT      TYPE 0..2 (the bus's hint slot 1..3), ACTION 0 show, 1 confirm, 2 yes/no
 *   e6 FRONTSTOP BACKSTOP TYPE | e8 ROUTEID DIRECTION BRANCH | ea TYPE VALUE
 *   result N                   the Result of the registration replies from now on (0 OK, the default)
 * The bus binds a local port equal to the server port, so this server needs an address of its own:
 * stubs/fleet-up.sh starts it in a network namespace, and a test can do the same with inNamespace().
 */
package fleet;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetUdp implements Closeable {
    static final String HEADER = "ProtocolID:s4 ProtocolVer:1 MessageID:1 CustomerID:2 CarID:2 IDStorage:1 DriverID:4 Sequence:2 Reserved:1 Len:2";
    static final String GPS = "SatelliteNo:1 GpsStatus:1 Long_Du:1 Long_Fen:1 Long_Miao:2 Long_Quad:c Lati_Du:1 Lati_Fen:1 Lati_Miao:2 Lati_Quad:c iDirection:2 iIntSpeed:2 uYear:1 uMonth:1 uDay:1 uHour:1 uMinute:1 uSecond:1";
    static final String T2 = GPS + " AvgSpeed:2 DutyStatus:1 BusStatus:1 Mileage:4";
    static final String T1 = GPS + " AvgSpeed:2 IntSpeed:2x20 RPM:2x20 DutyStatus:1 BusStatus:1 Mileage:4";
    static final String CANBUS_GPS = "uYear:1 uMonth:1 uDay:1 uHour:1 uMinute:1 uSecond:1 TOTAL_VOLTAGE:2 Lati_Du:1 Lati_Fen:1 Lati_Miao:2 Lati_Quad:c Long_Du:1 Long_Fen:1 Long_Miao:2 Long_Quad:c";
    static final Map<Integer, String> NAME = new HashMap<>(), BODY = new HashMap<>(), EVENT = new HashMap<>();
    static {
        String[] names = {"00 register", "01 register reply", "02 route", "04 report", "05 0x04 ack", "06 server message",
            "07 0x06 ack", "08 event", "09 0x08 ack", "0A status", "E0 platform hint", "E1 hint ack", "E6 stops",
            "E7 0xE6 ack", "E8 route", "E9 0xE8 ack", "EA bus status", "EB 0xEA ack", "F0 fault", "F2 passenger OD"};
        for (String s : names) NAME.put(Integer.parseInt(s.substring(0, 2), 16), s.substring(3));
        BODY.put(0x00, T2 + " IMSI:s15 IMEI:s15 Manufacturer:1 OBUversion:s8 RegType:1 DriverIDType:1 FileNumber:1");
        BODY.put(0x01, "Result:1 Schedule:1 RouteID:2 RouteDirect:1 RouteBranch:c RouteVer:1x2 Reserved:1x2 DriverID:4 DriverName:s8"
            + " DepartHr:1 DepartMin:1 utcYear:1 utcMonth:1 utcDay:1 utcHour:1 utcMinute:1 utcSecond:1 Event:2 RPM:2 Accelerate:1"
            + " Decelerate:1 Halt:1 InRadius:1 OutRadius:1 Movement:2 OTAtime:1 OTAip:1x4 OTAport:2");
        BODY.put(0x02, "RouteID02:2 RouteDirect02:1 RouteBranch02:c");
        BODY.put(0x04, "MonitorDataNum:1 Reserved:1 " + T1);
        BODY.put(0x104, "PROVIDER:s15 Charge_State:1 CAR_NUMBER:s8 Car_State:1 AIR_CONDITION:1 DR_MILE:3 REMAINING_BATTERY:1 Speed:1 Reserved:1 "
            + CANBUS_GPS + " TOTAL_CURRENT:2 Brake:1 MOTOR_SPEED:2 ROUTE_CODE:1 ROUTE:s6 ROUTE_FEEDER:s6 DIRECTION:1 BATTERY_AVG_TEMP:2 CAR_OUT_TEMP:1 ELEC_GATE_DEPTH:1");
        BODY.put(0x08, "EventType:2 RouteID:2 RouteDirect:1 RouteBranch:c");
        BODY.put(0x0A, T2 + " PSDreconnect:2 PacketRatio:1 GPSRation:1");
        BODY.put(0xE0, "Type:1 InfoID1:1 InfoID2:1 Action:1 Length:1 Msg:big5");
        BODY.put(0xE6, "FrontStop:1 BackStop:1 Type:1");
        BODY.put(0xE8, "RouteID:2 RouteDirect:1 RouteBranch:c");
        BODY.put(0xEA, "Type:1 Value:1");
        BODY.put(0xF0, "Module:1 Code:1");
        BODY.put(0xF2, "RouteID:2 RouteDirect:1 RouteBranch:c ODRecord:1");
        BODY.put(0x1F2, "Reserved:1 OrgStopID:1 DstStopID:1 ODStartYear:1 ODStartMonth:1 ODStartDay:1 ODStartHour:1 ODStartMinute:1"
            + " ODStartSecond:1 ODEndYear:1 ODEndMonth:1 ODEndDay:1 ODEndHour:1 ODEndMinute:1 ODEndSecond:1 ODRemainingNum:1 ODRecordNum:1 ODTypeID1:1 ODTypeNum1:1");
        BODY.put(0x2F2, "RemainingNum:1");
        EVENT.put(0x0001, T2 + " StationID:2 EventContentType:1 DoorOpen:1");
        EVENT.put(0x0002, T2 + " StationID:2 EventType:1 Value:2 Reserved:1");
        EVENT.put(0x0004, T2 + " EventType:1 Speed:2 Reserved:1");
        EVENT.put(0x0008, T2 + " EventType:1 Reserved:1");
        EVENT.put(0x0010, T2 + " EventType:1 EventFlag:1");
        EVENT.put(0x0020, T2 + " EventType:1 EventPreType:1");
        EVENT.put(0x0040, T2 + " Movement:2");
        EVENT.put(0x0080, T2 + " InfoID1:1 InfoID2:1 EventType:1 Reserved:1");
        EVENT.put(0x0100, T2 + " RegionID:2");
        EVENT.put(0x4000, T2 + " InfoID1:1 InfoID2:1 EventType:1 EventPreType:1");
        EVENT.put(0x8000, T2);
    }

    static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    public int iCustomerID = 1;     // given to a bus that registers with CustomerID 0
    private final List<String> log = new ArrayList<>();
    private final List<DatagramSocket> socks = new ArrayList<>();
    private final Map<String, Integer> carIDs = new HashMap<>();
    private DatagramSocket lastSock;
    private SocketAddress lastPeer;
    private byte[] lastHeader;
    private int iSeq, iInfoID;
    private volatile int iResult;   // Result of the registration replies
    private Process proc;           // set when the server runs in a network namespace

    private FleetUdp() {
    }

    /** Binds each port on the address and serves them until close(). */
    public FleetUdp(String addr, int... ports) throws Exception {
        for (int port : ports) {
            DatagramSocket s = new DatagramSocket(new InetSocketAddress(addr, port));
            socks.add(s);
            Thread t = new Thread(() -> receive(s), "FleetUdp-" + port);
            t.setDaemon(true);
            t.start();
            add("listening on " + addr + ":" + port);
        }
    }

    /** Runs the server in the network namespace ns (ip netns exec, as root): same log and commands. */
    public static FleetUdp inNamespace(String ns, String addr, int... ports) throws Exception {
        FleetUdp f = new FleetUdp();
        String cp = classPath();
        StringBuilder p = new StringBuilder();
        for (int port : ports) p.append(p.length() > 0 ? "," : "").append(port);
        f.proc = new ProcessBuilder("ip", "netns", "exec", ns, System.getProperty("java.home") + "/bin/java", "-cp", cp,
            FleetUdp.class.getName(), addr, p.toString()).redirectErrorStream(true).start();
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(f.proc.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    OUT.println(line);
                    synchronized (f.log) { f.log.add(line); }
                }
            } catch (Exception e) {
            }
        }, "FleetUdp-" + ns);
        t.setDaemon(true);
        t.start();
        if (!f.await("listening on", ports.length, 15000)) {
            f.close();
            throw new IllegalStateException("FleetUdp did not start in " + ns + ": " + f.log());
        }
        return f;
    }

    /** Where this class was loaded from; a test's class loader (Robolectric's) may give no CodeSource. */
    private static String classPath() throws Exception {
        java.security.CodeSource cs = FleetUdp.class.getProtectionDomain().getCodeSource();
        if (cs != null && cs.getLocation() != null) return new File(cs.getLocation().toURI()).getPath();
        String u = FleetUdp.class.getResource("FleetUdp.class").toString();    // jar:file:/x.jar!/fleet/... or file:/dir/fleet/...
        u = u.startsWith("jar:") ? u.substring(4, u.indexOf("!/")) : u.substring(0, u.length() - "fleet/FleetUdp.class".length());
        return new File(new java.net.URI(u)).getPath();
    }

    public List<String> log() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    /** Waits until count log lines contain text; false on timeout. */
    public boolean await(String text, int count, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            if (log().stream().filter(l -> l.contains(text)).count() >= count) return true;
        return false;
    }

    public void sendHint(int type, int action, String text) throws Exception { command("hint " + type + " " + action + " " + text); }
    public void sendE6(int frontStop, int backStop, int type) throws Exception { command("e6 " + frontStop + " " + backStop + " " + type); }
    public void sendE8(int routeID, int direction, char branch) throws Exception { command("e8 " + routeID + " " + direction + " " + branch); }
    public void sendEA(int type, int value) throws Exception { command("ea " + type + " " + value); }

    /** One stdin command (see the top of the file), to the last bus that sent an APTS message. */
    public synchronized void command(String line) throws Exception {
        if (proc != null) {
            OutputStream o = proc.getOutputStream();
            o.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
            return;
        }
        String[] a = line.trim().split("\\s+", 4);
        switch (a[0]) {
            case "hint": {
                byte[] msg = (a.length > 3 ? a[3] : "").getBytes(Charset.forName("BIG5"));
                byte[] b = new byte[5 + Math.min(msg.length, 255)];
                if (lastPeer != null) iInfoID++;
                b[0] = (byte) num(a, 1); b[1] = (byte) iInfoID; b[2] = (byte) (iInfoID >> 8); b[3] = (byte) num(a, 2); b[4] = (byte) (b.length - 5);
                System.arraycopy(msg, 0, b, 5, b.length - 5);
                send(0xE0, b);
                break;
            }
            case "e6": send(0xE6, new byte[] {(byte) num(a, 1), (byte) num(a, 2), (byte) num(a, 3)}); break;
            case "e8": send(0xE8, new byte[] {(byte) num(a, 1), (byte) (num(a, 1) >> 8), (byte) num(a, 2), (byte) (a.length > 3 ? a[3].charAt(0) : '0')}); break;
            case "ea": send(0xEA, new byte[] {(byte) num(a, 1), (byte) num(a, 2)}); break;
            case "result": iResult = num(a, 1); add("registration result " + iResult); break;
            default: add("unknown command: " + line);
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[2000];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (Exception e) {
                break;
            }
            byte[] d = java.util.Arrays.copyOf(p.getData(), p.getLength());
            add("<- " + p.getSocketAddress() + " :" + s.getLocalPort() + " " + describe(d));
            if (d.length < 20) continue;
            synchronized (this) {
                if (d[0] == 'A') { lastSock = s; lastPeer = p.getSocketAddress(); lastHeader = java.util.Arrays.copyOf(d, 20); }
            }
            int id = d[5] & 0xFF;
            byte[] r = null;
            if (id == 0x00) r = register(d);
            else if (id == 0x04 || id == 0x08) r = header(d, id + 1, 0, u(d, 15, 2));
            if (r != null) reply(s, p.getSocketAddress(), r);
            synchronized (this) {
                if (id == 0x00 && d[0] == 'A') System.arraycopy(r, 6, lastHeader, 6, 4);   // the ids given
            }
        }
    }

    /** The 68-byte reply: header bytes 6-9 carry the ids, Result at 20 (0 OK), the time at 44-49. */
    private byte[] register(byte[] d) {
        String imei = d.length >= 80 ? new String(d, 65, 15, StandardCharsets.ISO_8859_1) : "";
        int cust = u(d, 6, 2) != 0 ? u(d, 6, 2) : iCustomerID;
        int car = u(d, 8, 2);
        synchronized (carIDs) {
            if (car == 0) car = carIDs.computeIfAbsent(imei, k -> carIDs.size() + 1);
        }
        byte[] r = header(d, 0x01, 48, u(d, 15, 2));
        put(r, 6, cust, 2);
        put(r, 8, car, 2);
        r[20] = (byte) iResult;
        r[25] = '0';
        System.arraycopy(d, 11, r, 30, 4);          // DriverID
        java.util.Arrays.fill(r, 34, 42, (byte) ' ');
        LocalDateTime t = LocalDateTime.now();
        byte[] tm = {(byte) (t.getYear() - 2000), (byte) t.getMonthValue(), (byte) t.getDayOfMonth(), (byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond()};
        System.arraycopy(tm, 0, r, 44, 6);
        return r;
    }

    /** A header like the one received (protocol, version, ids, driver), with its own id, length and sequence. */
    private static byte[] header(byte[] like, int id, int len, int seq) {
        byte[] r = new byte[20 + len];
        System.arraycopy(like, 0, r, 0, 20);
        r[5] = (byte) id;
        put(r, 15, seq, 2);
        r[17] = 0;
        put(r, 18, len, 2);
        return r;
    }

    private synchronized void send(int id, byte[] body) throws Exception {
        if (lastPeer == null) { add("no bus has sent an APTS message yet: 0x" + Integer.toHexString(id) + " not sent"); return; }
        byte[] r = header(lastHeader, id, body.length, ++iSeq);
        r[10] = 0;
        System.arraycopy(body, 0, r, 20, body.length);
        reply(lastSock, lastPeer, r);
    }

    private void reply(DatagramSocket s, SocketAddress to, byte[] r) {
        try {
            s.send(new DatagramPacket(r, r.length, to));
            add("-> " + to + " :" + s.getLocalPort() + " " + describe(r));
        } catch (Exception e) {
            add("send to " + to + " failed: " + e);
        }
    }

    /** "0xID name (N bytes): header fields | body fields", bytes the layout does not cover as rest=HEX. */
    static String describe(byte[] d) {
        if (d.length < 20) return "short datagram (" + d.length + " bytes) " + hex(d, 0, d.length);
        int id = d[5] & 0xFF;
        StringBuilder sb = new StringBuilder(String.format("0x%02X %s (%d bytes):", id, NAME.getOrDefault(id, "?"), d.length));
        decode(HEADER, d, 0, sb);
        sb.append(" |");
        int off = 20;
        String body = BODY.get(d[0] == 'E' && id == 0x04 ? 0x104 : id);
        if (body != null) off = decode(body, d, off, sb);
        if (id == 0x08 && off == 26) off = decode(EVENT.getOrDefault(u(d, 20, 2), ""), d, off, sb);
        if (id == 0xF2 && off == 25) off = decode(BODY.get((d[24] == 1 ? 0x100 : 0x200) + 0xF2), d, off, sb);
        if (off < d.length) sb.append(" rest=").append(hex(d, off, d.length));
        return sb.toString();
    }

    /** Spec tokens NAME:TYPE, TYPE 1-4 (unsigned little-endian), c (char), sN (text), NxM (M values), big5 (rest as text). */
    static int decode(String spec, byte[] d, int off, StringBuilder sb) {
        for (String tok : spec.trim().split(" +")) {
            if (tok.isEmpty()) continue;
            String name = tok.substring(0, tok.indexOf(':')), t = tok.substring(tok.indexOf(':') + 1);
            int n = t.equals("c") ? 1 : t.equals("big5") ? d.length - off : t.startsWith("s") ? Integer.parseInt(t.substring(1))
                : t.contains("x") ? Integer.parseInt(t.split("x")[0]) * Integer.parseInt(t.split("x")[1]) : Integer.parseInt(t);
            if (off + n > d.length) break;
            String v;
            if (t.equals("c")) v = String.valueOf((char) (d[off] & 0xFF));
            else if (t.equals("big5")) v = new String(d, off, n, Charset.forName("BIG5"));
            else if (t.startsWith("s")) v = new String(d, off, n, StandardCharsets.UTF_8).replace("\0", "").trim();
            else if (t.contains("x")) {
                int w = Integer.parseInt(t.split("x")[0]);
                StringBuilder a = new StringBuilder("[");
                for (int i = 0; i < n; i += w) a.append(i > 0 ? "," : "").append(u(d, off + i, w));
                v = a.append("]").toString();
            } else v = String.valueOf(u(d, off, n));
            sb.append(' ').append(name).append('=').append(v);
            off += n;
        }
        return off;
    }

    private static int num(String[] a, int i) {
        return i < a.length ? Integer.decode(a[i]) : 0;
    }

    static int u(byte[] d, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (d[off + i] & 0xFF);
        return v;
    }

    static void put(byte[] d, int off, int v, int n) {
        for (int i = 0; i < n; i++) d[off + i] = (byte) (v >> (8 * i));
    }

    static String hex(byte[] d, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) sb.append(String.format("%02X", d[i]));
        return sb.toString();
    }

    private void add(String s) {
        String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS ")) + s;
        synchronized (log) { log.add(line); }
        OUT.println(line);
    }

    /** Returns once the ports are free: a server in a namespace has ended. */
    @Override
    public void close() {
        for (DatagramSocket s : socks) s.close();
        if (proc != null) {
            proc.destroy();
            try {
                proc.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String addr = args.length > 0 ? args[0] : "0.0.0.0";
        String[] p = (args.length > 1 ? args[1] : "50425,7776,9155").split(",");
        int[] ports = new int[p.length];
        for (int i = 0; i < p.length; i++) ports[i] = Integer.parseInt(p[i].trim());
        FleetUdp f = new FleetUdp(addr, ports);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                f.command(line);
            } catch (Exception e) {
                f.add("bad command '" + line + "': " + e);
            }
        }
        Thread.currentThread().join();     // stdin closed: keep serving until killed
    }
}

/*
 * Stand-in for the fleet's web services that GlobalVariable's Get*WebService methods post to
 * (fleet-server.example:20180 and the other host names there: Record.asmx, MDT_Init.asmx,
 * MDT_Bus.asmx, MDT_Ticket.asmx, MDT_Voucher.asmx, MDT_Alarm.asmx, MDT_TPMS.asmx, MDT_FCWS.asmx,
 * MDT_DCR.asmx, MDT_Fuel.asmx, MDT_USER.asmx, Log.asmx, Message.asmx and the rest), the LINE
 * message and electric-bus JSON API (api/...) and the update files (AutoUpdata/*.txt, and the .apk
 * and .zip packages they name, whose body is one line naming the file). It logs each
 * request with its fields (bodies sent gzip-compressed are unpacked) and answers in the form the
 * caller parses: a Result element with ReturnCode (returncode for Available_Device) and Item
 * elements, from the data file fleet/fleet-data.txt (drivers, buses, devices, routes and stops,
 * tickets, the version files); other services get Result ReturnCode="1", the API {"result":"OK"}.
 *
 * Run: java -cp stubs/target/classes fleet.FleetHttp [ADDRESS [PORT,PORT...]]
 * (default 127.0.0.1 and 80,1111,20180,20181,20184,20187, the ports of the app's URLs); the host
 * names reach it through -Djdk.net.hosts.file (stubs/fleet-up.sh writes such a file).
 */
package fleet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Loads pipe-separated rows, skipping blank and # lines, from the file in the fleet.data property
 * or else the fleet/fleet-data.txt resource, seeds each bus's mileage from its fourth field, and
 * serves every given port with one shared handler on a cached thread pool. Each request body is
 * gunzipped when its header says gzip, read as form fields unless the path holds /api/, answered
 * according to the path and its last segment, with 404 when no answer applies, and logged with the
 * reply cut to 300 characters. Mileage totals and used ticket serials stay in memory while the
 * server runs, so a second AddTicketPaperMDT with the same serial gets NEC_Status 4.
 */
public class FleetHttp implements Closeable {
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final List<String[]> data = new ArrayList<>();
    private final Map<String, Double> mileages = new HashMap<>();
    private final Set<String> usedTickets = new HashSet<>();

    public FleetHttp(String addr, int... ports) throws Exception {
        String file = System.getProperty("fleet.data");
        InputStream in = file != null ? Files.newInputStream(Paths.get(file)) : FleetHttp.class.getResourceAsStream("/fleet/fleet-data.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; )
                if (!line.isBlank() && !line.startsWith("#")) data.add(line.split("\\|", -1));
        }
        for (String[] b : rows("bus")) mileages.put(b[1], Double.valueOf(b[3]));
        for (int port : ports) {
            HttpServer s = HttpServer.create(new InetSocketAddress(addr, port), 0);
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            servers.add(s);
            add("listening on " + addr + ":" + port);
        }
    }

    public List<String> log() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    private void handle(HttpExchange ex) {
        try {
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = path.contains("/api/") ? new LinkedHashMap<>() : fields(body);
            String reply = answer(path, p);
            add(ex.getRequestMethod() + " http://" + ex.getRequestHeaders().getFirst("Host") + path + " "
                + (path.contains("/api/") ? body : p.toString()) + " -> " + (reply == null ? "404" : shortly(reply)));
            byte[] out = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply == null || !reply.startsWith("<") ? "text/plain; charset=utf-8" : "text/xml; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        } catch (Exception e) {
            add("error on " + ex.getRequestURI() + ": " + e);
            ex.close();
        }
    }

    private static String shortly(String reply) {
        String s = reply.replaceFirst("^<\\?xml[^>]*>\\s*", "").replaceAll("\\s*\\r?\\n\\s*", " ");
        return s.length() <= 300 ? s : s.substring(0, 300) + "... (" + s.length() + " chars)";
    }

    /** The app's own query is not URL-encoded (GlobalVariable.getQuery); httpclient's form is. */
    private static Map<String, String> fields(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        boolean encoded = body.matches("[\\w.*%+=&~-]*");
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(encoded ? URLDecoder.decode(k, StandardCharsets.UTF_8) : k, encoded ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        }
        return p;
    }

    private String answer(String path, Map<String, String> p) {
        if (path.contains("/AutoUpdata/"))
            return path.endsWith("OSUpdateML.txt") ? lines("os") : path.endsWith(".txt") ? lines("version")
                : path.endsWith(".apk") || path.endsWith(".zip") ? "stand-in of " + path.substring(path.lastIndexOf('/') + 1) + "\n" : null;
        if (path.contains("/api/")) return "{\"result\":\"OK\"}";
        if (!path.contains(".asmx/")) return null;
        String method = path.substring(path.lastIndexOf('/') + 1);
        switch (method) {
            case "GetUserName":
            case "GetUserName_20211227": {
                String[] d = row("driver", 1, p.getOrDefault("USER_ID", p.get("emp_ID")));
                return d == null ? result("ReturnCode", "0", "") : result("ReturnCode", "1", item("USER_NAME", d[2]));
            }
            case "NextRuns_DRIVER": {
                String[] b = row("bus", 1, p.get("bus_no"));
                String[] d = b == null ? null : row("driver", 1, b[2]);
                return d == null ? result("ReturnCode", "0", "") : result("ReturnCode", "1", item("emp_ID", d[1], "emp_name", d[2]));
            }
            case "Available_Device": {
                StringBuilder items = new StringBuilder();
                for (String[] d : rows("device")) {
                    List<String> a = new ArrayList<>(List.of("type", d[1], "type_name", d[2], "Count", String.valueOf(d.length - 3)));
                    for (int i = 3; i < d.length; i++) a.addAll(List.of("Brand" + (i - 2), d[i]));
                    items.append(item(a.toArray(new String[0])));
                }
                return result("returncode", "1", items.toString());
            }
            case "Voucher_Signin_Detail":
                return stops(p.get("SubRouteName"), "true".equals(p.get("Direction")) ? "R" : "F");
            case "Mileages":
            case "ResetMileage": {
                String bus = p.getOrDefault("bus_no", "");
                double km = 0;
                try { km = Double.parseDouble(p.getOrDefault("mileage", "0")); } catch (NumberFormatException e) { }
                double total;
                synchronized (mileages) {
                    total = method.equals("ResetMileage") ? km : mileages.getOrDefault(bus, 0.0) + km;
                    mileages.put(bus, total);
                }
                return result("ReturnCode", "1", item("mileages", String.format("%.2f", total)));
            }
            case "AddTicketPaperMDT": {
                String sn = p.getOrDefault("Ticket_SN", "");
                String[] t = row("ticket", 1, sn);
                synchronized (usedTickets) {
                    if (t == null) return result("ReturnCode", "0", item("NEC_Status", "0"));
                    if (!usedTickets.add(sn)) return result("ReturnCode", "0", item("NEC_Status", "4"));
                }
                return result("ReturnCode", "1", item("NEC_Money", t[2], "NEC_Section", t[3], "NEC_Status", "1"));
            }
            case "AddNecTicketPaper":
            case "AddTicketPaper":
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>" + item("UPDATE", "OK").replace("<Item", "<" + method) + "</NewDataSet>";
            default:
                return result("ReturnCode", "1", "");
        }
    }

    /** The stops of a run, one Item each, with the attributes ClassThread1.runGetRouteStopData reads. */
    private String stops(String subRoute, String dir) {
        String[] r = row("route", 1, subRoute);
        List<String[]> s = new ArrayList<>();
        for (String[] d : rows("stop")) if (d[1].equals(subRoute) && d[2].equals(dir)) s.add(d);
        if (r == null || s.isEmpty()) return result("ReturnCode", "0", "");
        String[] first = s.get(0), last = s.get(s.size() - 1);
        StringBuilder items = new StringBuilder();
        for (String[] d : s)
            items.append(item("SubRouteName", r[1], "RouteID", r[2], "RouteUID", r[3], "SubRouteUID", r[4], "branch", r[5],
                "Direction", String.valueOf(dir.equals("R")), "Start_Station_Name", first[6], "Start_Station_Name_En", first[7],
                "Start_StopID", first[4], "End_Station_Name", last[6], "End_Station_Name_En", last[7], "End_StopID", last[4],
                "seq", d[3], "StopID", d[4], "StopUID", r[3] + "_" + d[4], "Station_ID1", d[5], "station_fullname", d[6],
                "station_english", d[7], "Latitude", d[8], "Longitude", d[9], "stop_filename", d[10], "loop", "0",
                "Platform", "PTX"));
        return result("ReturnCode", "1", items.toString());
    }

    private static String result(String attr, String code, String items) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet><Result " + attr + "=\"" + code + "\">" + items + "</Result></NewDataSet>";
    }

    private static String item(String... kv) {
        StringBuilder sb = new StringBuilder("<Item");
        for (int i = 0; i + 1 < kv.length; i += 2)
            sb.append(' ').append(kv[i]).append("=\"").append(kv[i + 1].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        return sb.append("/>").toString();
    }

    private List<String[]> rows(String kind) {
        List<String[]> l = new ArrayList<>();
        for (String[] d : data) if (d[0].equals(kind)) l.add(d);
        return l;
    }

    private String[] row(String kind, int field, String value) {
        for (String[] d : rows(kind)) if (d.length > field && d[field].equals(value)) return d;
        return null;
    }

    private String lines(String kind) {
        StringBuilder sb = new StringBuilder();
        for (String[] d : rows(kind)) sb.append(d[1]).append("\r\n");
        return sb.toString();
    }

    private void add(String s) {
        String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS ")) + s;
        synchronized (log) { log.add(line); }
        FleetUdp.OUT.println(line);
    }

    @Override
    public void close() {
        for (HttpServer s : servers) s.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String addr = args.length > 0 ? args[0] : "127.0.0.1";
        String[] p = (args.length > 1 ? args[1] : "80,1111,20180,20181,20184,20187").split(",");
        int[] ports = new int[p.length];
        for (int i = 0; i < p.length; i++) ports[i] = Integer.parseInt(p[i].trim());
        new FleetHttp(addr, ports);
    }
}

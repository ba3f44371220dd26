/*
 * The start of a demo screen or of the app: launches the activity named by -Dstart under
 * Robolectric with the board's stand-ins registered, plays the steps of -Dsteps, prints the texts
 * the screen shows and what the device ends received, writes a PNG screenshot and ends by itself.
 * A screen or service that the app starts is started in turn, and the newest screen is the one
 * the steps act on.
 * Steps, comma-separated: click:ID, tap:TEXT (the shown view with that text, or its nearest
 * parent that takes clicks), key:CODE (a key press), select:ID:POSITION (spinner), text:ID:VALUE,
 * serial:PORT:HEX (the device on port 0..8 sends), can:ID:HEX (a frame on the bus),
 * gps:LAT:LON:KNOTS (the GPS receiver reports an RMC fix there), nmea:SENTENCE (it sends any
 * sentence, commas and all), wait:MS.
 */
package board;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.BoardServices;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.MultiioCanManager;
import android.os.MultiioSerialPortManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Drives the app as a single Robolectric test: it registers the board services, builds the
 * activity named by the start property and applies each step of the steps property, which is split
 * only at commas before a known step name so that nmea and tap texts keep their own commas. After
 * every step, follow runs the main looper and sleeps in 50 ms slices for 500 ms, building any
 * service or activity the app started meanwhile, and the newest activity becomes the one later
 * steps use. It ends by printing the shown texts, what each serial port 0..8 received or that it
 * closed, and a 1024x600 PNG screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Map<Integer, SocketChannel> devices = new TreeMap<>();
    private Activity activity;

    @Test
    public void start() throws Exception {
        BoardServices.register();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(System.getProperty("start"));
        activity = Robolectric.buildActivity(type).setup().get();
        follow(1000);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=(click|tap|key|select|text|serial|can|gps|nmea|wait):)")) {
            String[] p = step.trim().split(":", 3);
            System.out.println("> " + step.trim());
            switch (p[0]) {
                case "click":
                    view(activity, p[1]).performClick();
                    break;
                case "tap":
                    if (!tap(activity.getWindow().getDecorView(), step.trim().substring(4))) {
                        throw new IllegalArgumentException("no view shows " + step);
                    }
                    break;
                case "key":
                    int code = Integer.parseInt(p[1]);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "select":
                    ((Spinner) view(activity, p[1])).setSelection(Integer.parseInt(p[2]));
                    break;
                case "text":
                    ((TextView) view(activity, p[1])).setText(p[2]);
                    break;
                case "serial":
                    device(Integer.parseInt(p[1])).write(ByteBuffer.wrap(hex(p[2])));
                    break;
                case "can":
                    byte[] b = hex(p[2]);
                    int[] data = new int[b.length];
                    for (int i = 0; i < b.length; i++) {
                        data[i] = b[i] & 0xff;
                    }
                    System.out.println("  passed filter: " + MultiioCanManager.feed(Integer.decode(p[1]), data));
                    break;
                case "gps":
                    String[] fix = p[2].split(":");
                    receiver().nmea(rmc(Double.parseDouble(p[1]), Double.parseDouble(fix[0]),
                            Double.parseDouble(fix[1])));
                    break;
                case "nmea":
                    receiver().nmea(step.trim().substring(5));
                    break;
                case "wait":
                    follow(Integer.parseInt(p[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            follow(500);
        }
        follow(1000);
        System.out.println("== " + activity.getClass().getName() + " shows:");
        print(activity.getWindow().getDecorView(), activity);
        for (int port = 0; port < 9; port++) {
            SocketChannel d = device(port);
            if (d != null && !d.isOpen()) {
                System.out.println("== COM" + (port + 1) + " closed");
            } else if (d != null) {
                ByteBuffer got = ByteBuffer.allocate(65536);
                d.configureBlocking(false);
                d.read(got);
                d.configureBlocking(true);
                System.out.println("== COM" + (port + 1) + " received: " + hexString(got));
            }
        }
        screenshot(activity);
    }

    private SocketChannel device(int port) throws InterruptedException {
        if (!devices.containsKey(port)) {
            SocketChannel d = MultiioSerialPortManager.device(port, 0);
            if (d == null) {
                return null;
            }
            devices.put(port, d);
        }
        return devices.get(port);
    }

    /** Lets the main looper and the app's threads run for ms of wall-clock time. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs like run(ms), starting each screen and service that the app starts meanwhile. */
    private void follow(int ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            run(50L);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
                System.out.println("> service " + i.getComponent().getClassName());
                Robolectric.buildService(Class.forName(i.getComponent().getClassName())
                        .asSubclass(Service.class), i).create().startCommand(0, 1);
            }
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("> screen " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    private static View view(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return v;
    }

    /** Clicks the shown view with that text, or its nearest parent that takes clicks. */
    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            if (!c.isClickable()) {
                throw new IllegalArgumentException("nothing takes clicks at " + text);
            }
            return c.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The board's GPS receiver: the shadow of the app's LocationManager. */
    private static BoardLocationManager receiver() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /** An RMC sentence of a valid fix at lat/lon now, at knots, with its checksum. */
    private static String rmc(double lat, double lon, double knots) {
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC);
        double a = Math.abs(lat);
        double o = Math.abs(lon);
        String body = String.format(Locale.ROOT, "GPRMC,%s,A,%02d%08.5f,%s,%03d%08.5f,%s,%.1f,0.0,%s,,,A",
                t.format(DateTimeFormatter.ofPattern("HHmmss.00")), (int) a, (a - (int) a) * 60, lat < 0 ? "S" : "N",
                (int) o, (o - (int) o) * 60, lon < 0 ? "W" : "E", knots, t.format(DateTimeFormatter.ofPattern("ddMMyy")));
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    private static void print(View v, Activity a) {
        String name = v.getId() > 0 ? idName(a, v.getId()) : "";
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + name + ": " + ((TextView) v).getText());
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            System.out.println("  " + name + ": [" + ((Spinner) v).getSelectedItem() + "]");
        }
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), a);
            }
        }
    }

    private static String idName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(id);
        }
    }

    private static void screenshot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = 1024;
        int h = 600;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("shot", "target/" + a.getClass().getSimpleName() + ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hexString(ByteBuffer b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.position(); i++) {
            s.append(String.format("%02X ", b.get(i)));
        }
        return s.toString().trim();
    }
}

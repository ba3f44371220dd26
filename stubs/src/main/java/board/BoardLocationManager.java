/*
 * Host adaptation: Robolectric's LocationManager refuses GpsStatus and GpsStatus.NmeaListener
 * listeners above API 30, while the board's older Android takes them. This shadow takes them as
 * the board does and stands in for the board's GPS receiver: nmea() hands a sentence to the NMEA
 * listeners, a GSV sentence's satellites (used in the fix: those of the last GSA sentence) become
 * what getGpsStatus returns and the GpsStatus listeners hear of them. The build's
 * robolectric.properties names it.
 */
package board;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class BoardLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();
    private final Set<GpsStatus.NmeaListener> nmeaListeners = new HashSet<>();
    private final List<String[]> inView = new ArrayList<>();
    private final Set<String> used = new HashSet<>();
    private GnssStatus satellites = new GnssStatus.Builder().build();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Implementation
    protected boolean addNmeaListener(GpsStatus.NmeaListener listener) {
        nmeaListeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
        nmeaListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(satellites, 0);
    }

    /** The receiver sends a sentence ("$GPGSV,...*CS"). */
    public void nmea(String sentence) {
        for (GpsStatus.NmeaListener l : new ArrayList<>(nmeaListeners)) {
            l.onNmeaReceived(System.currentTimeMillis(), sentence);
        }
        String[] f = sentence.split("\\*")[0].split(",", -1);
        if (f[0].endsWith("GSA") && f.length > 14) {
            used.clear();
            used.addAll(Arrays.asList(f).subList(3, 15));
        } else if (f[0].endsWith("GSV") && f.length > 3) {
            if (f[2].equals("1")) {
                inView.clear();
            }
            for (int i = 4; i + 3 < f.length; i += 4) {
                inView.add(Arrays.copyOfRange(f, i, i + 4));
            }
            if (f[1].equals(f[2])) {
                GnssStatus.Builder b = new GnssStatus.Builder();
                for (String[] s : inView) {
                    b.addSatellite(GnssStatus.CONSTELLATION_GPS, Integer.parseInt(s[0]), number(s[3]),
                            number(s[1]), number(s[2]), true, true, used.contains(s[0]), false, 0, false, 0);
                }
                satellites = b.build();
                for (GpsStatus.Listener l : new ArrayList<>(gpsStatusListeners)) {
                    l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
                }
            }
        }
    }

    private static float number(String s) {
        return s.isEmpty() ? 0 : Float.parseFloat(s);
    }
}

/*
 * Host adaptation: Robolectric's LocationManager refuses GpsStatus listeners above API 30, while
 * the board's older Android takes them. This shadow takes them as the board does; the
 * build's robolectric.properties names it.
 */
package board;

import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class BoardLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }
}

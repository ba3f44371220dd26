/*
 * Registers the stand-ins for the bus computer board's vendor services with the host, Robolectric,
 * under the names the code asks getSystemService for, gives the board's modem the IMEI and IMSI
 * of -Dboard.imei and -Dboard.imsi, and lets MediaPlayer load sounds (Robolectric's media player
 * stand-in, 200 ms each). The start and the tests call register() before the first activity.
 */
package android.app;

import android.os.MultiioCanManager;
import android.os.MultiioGpioManager;
import android.os.MultiioSerialPortManager;
import android.os.WdtManager;
import android.telephony.TelephonyManager;
import java.lang.reflect.Method;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

public final class BoardServices {
    private static boolean registered;

    private BoardServices() {
    }

    public static synchronized void register() {
        // Robolectric resets these after each test
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowTelephonyManager modem = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(TelephonyManager.class));
        modem.setDeviceId(System.getProperty("board.imei"));
        modem.setSubscriberId(System.getProperty("board.imsi"));
        if (registered) {
            return;
        }
        add("MultiioSerialPort", new MultiioSerialPortManager());
        add("Multiiocan", new MultiioCanManager());
        add("Multiiogpio", new MultiioGpioManager());
        add("WatchDogTimer", new WdtManager());
        registered = true;
    }

    private static <T> void add(String name, final T service) {
        try {
            Method m = SystemServiceRegistry.class.getDeclaredMethod("registerService", String.class,
                    Class.class, SystemServiceRegistry.ServiceFetcher.class);
            m.setAccessible(true);
            m.invoke(null, name, service.getClass(), new SystemServiceRegistry.StaticServiceFetcher<T>() {
                @Override
                public T createService() {
                    return service;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + name, e);
        }
    }
}

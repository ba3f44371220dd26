/*
 * Registers the stand-ins for the bus computer board's vendor services with the host, Robolectric,
 * under the names the code asks getSystemService for. The start and the tests call register()
 * before the first activity.
 */
package android.app;

import android.os.MultiioCanManager;
import android.os.MultiioGpioManager;
import android.os.MultiioSerialPortManager;
import android.os.WdtManager;
import java.lang.reflect.Method;

public final class BoardServices {
    private static boolean registered;

    private BoardServices() {
    }

    public static synchronized void register() {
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

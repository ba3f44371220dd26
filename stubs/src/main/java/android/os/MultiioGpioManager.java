/*
 * Stand-in for the bus computer board's vendor GPIO service ("Multiiogpio"), which exists only on
 * that device. A test or a run sets the level of an input pin with setInput().
 */
package android.os;

import java.util.concurrent.ConcurrentHashMap;

public class MultiioGpioManager {
    private static final ConcurrentHashMap<Integer, Integer> inputs = new ConcurrentHashMap<>();

    public int getGpioInput(int pin) {
        return inputs.getOrDefault(pin, 0);
    }

    public static void setInput(int pin, int level) {
        inputs.put(pin, level);
    }
}

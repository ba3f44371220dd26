/*
 * Stand-in for the bus computer board's watchdog timer service ("WatchDogTimer"), which exists
 * only on that device. The app only holds it.
 */
package android.os;

public class WdtManager {
}

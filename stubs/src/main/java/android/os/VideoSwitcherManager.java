/*
 * Stand-in for the bus computer board's video input switcher, which exists only on that device.
 * The app only declares a field of this type.
 */
package android.os;

public class VideoSwitcherManager {
}

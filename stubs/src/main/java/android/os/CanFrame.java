/*
 * Stand-in for the bus computer board's CAN frame class, which exists only on that device.
 */
package android.os;

public class CanFrame {
    public int CanId;
    public int[] Data = new int[8];
}

/*
 * Lookup tables of CAN bit rates in bits per second and of mode values.
 */
package com.pelledor.lib.byd;

public class CanConstant {
	public static final int[] CAN_BaudRate = { 10000, 20000, 50000, 100000,
			125000, 250000, 500000, 1000000 };
	public static final int[] CAN_Mode = { 0X04, 0X01, 0X02 };
}

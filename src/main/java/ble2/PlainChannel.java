/*
 * Ring buffer for raw data in state 6 and for pushes in states 2, 5, 7 and 8.
 */
package ble2;

public class PlainChannel {
	public static ByteRingBuffer buffer = new ByteRingBuffer();
	public static boolean ready;
}

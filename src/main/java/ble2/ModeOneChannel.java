/*
 * Ring buffer for push data in state 1, with a ready flag cleared on connect.
 */
package ble2;

public class ModeOneChannel {
	public static ByteRingBuffer buffer = new ByteRingBuffer();
	public static boolean ready;
}

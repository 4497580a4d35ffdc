/*
 * Ring buffer for raw data in states 3 and 4 and for pushes in other framed states.
 */
package ble2;

public class ModeThreeChannel {
	public static ByteRingBuffer buffer = new ByteRingBuffer();
	public static boolean ready;
}

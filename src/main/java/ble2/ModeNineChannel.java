/*
 * Static ring buffer that receives raw incoming data while the state is 9.
 */
package ble2;

public class ModeNineChannel {
    public static ByteRingBuffer buffer = new ByteRingBuffer();
}

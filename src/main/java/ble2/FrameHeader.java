/*
 * Decoded fields of the 8-byte frame header, reused for both sending and receiving.
 */
package ble2;

public class FrameHeader {
    public byte type;
    public int length;
    public int cmdId;
    public int seq;
}

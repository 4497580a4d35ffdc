package app.packet;

import java.io.ByteArrayOutputStream;

/**
 * protocol packet parse state
 */
public class PacketState {

    public static int instanceCount = 0;

    // packet body and parse state
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream(128);
    public int packetLength;
    public int pendingLength;

}

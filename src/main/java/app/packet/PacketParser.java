/*
 * Accumulates incoming byte fragments into buffer and reports when a full message has arrived. The
 * length and sub-packet counters persist across feed calls.
 */
package app.packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PacketParser {

    public ByteArrayOutputStream buffer = new ByteArrayOutputStream(128);
    public int remaining;
    public int subPending;

    public boolean feed(byte[] buf) {
        if (buf == null) {
            return false;
        }
        try {
            if (remaining <= 0) {
                if (buf.length < 4) {
                    return false;
                }
                // A new message takes its total length from bytes 2-3, read big-endian; for
                // example 0x00 0x28 gives 40, so two 20-byte fragments complete it.
                remaining = (buf[2] & 0xFF) * 256 + (buf[3] & 0xFF);
            }

            boolean packetStart = buf.length > 1 && (buf[0] & 0xFF) == 0xFE
                    && (buf[1] & 0xFF) == 0x01;
            if (subPending <= 0) {
                // A fragment starting 0xFE 0x01 whose byte 14 exceeds 0x80 sets the count to its
                // low 7 bits (0x83 gives 3); later fragments with that start decrement it.
                if (buf.length > 14 && packetStart && (buf[14] & 0xFF) > 0x80) {
                    subPending = buf[14] & 0x7F;
                } else if (packetStart) {
                    --subPending;
                }
            } else {
                if (packetStart) {
                    --subPending;
                }
            }

            buffer.write(buf);
            remaining -= buf.length;
            if (remaining <= 0 && subPending <= 0) {
                return true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return false;
    }

}

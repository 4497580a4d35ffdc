// Stand-in for the vendor QF (alvebex) OBU library's BLE frame processor (not in the repo). A request [stx, cmd, len lo, len hi, args] is
// sent as 0x33 frames (33 SEQ 80|n LEN data BCC, as ObuBleClient reassembles them) of at most 15
// data bytes, and the reply (ObuBleClient's reassembled message) is parsed into the packet.
package com.alvebex.bdqf.etc.obulib;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

public class BleObuReader extends FrameProcessor implements Channel.Listener {

    public BluetoothObuReader channel;
    public final ObuBleClient link;

    private byte sequence;

    public BleObuReader(Context context, boolean debug) {
        link = new ObuBleClient(context, debug);
    }

    @Override
    public void onReceive(Channel c, byte[] buf, int offset, int len, int next_len) {
    }

    @Override
    public int handle(byte stx_code, byte cmd_code, byte[] buf, int off, int len, Packet.ParsedPacket result) {
        byte[] request = new byte[len + 4];
        request[0] = stx_code;
        request[1] = cmd_code;
        request[2] = (byte) (len & 0xFF);
        request[3] = (byte) ((len >> 8) & 0xFF);
        if (len > 0) {
            System.arraycopy(buf, off, request, 4, len);
        }
        BluetoothGatt gatt = link.gattHelper == null ? null : link.gattHelper.gatt;
        if (gatt == null || link.writeCharacteristic == null) {
            return 30;
        }
        sequence = (byte) ((sequence + 1) & 0x0F);
        link.headerFirst = 0x33;
        link.headerSecond = sequence;
        int frames = (request.length + 14) / 15;
        // A reply whose first byte is not FF reaches ObuBleClient.dataListener, which hands its
        // status to the waiter that set notifyPending; the reply itself is in rxBuffer.
        ObuBleClient.SyncState state = link.syncState;
        synchronized (state.stateLock) {
            state.notifyPending = true;
            state.notifyResult = 0;
            for (int i = 0; i < frames; i++) {
                int start = i * 15;
                int size = Math.min(15, request.length - start);
                byte[] frame = new byte[size + 5];
                frame[0] = 0x33;
                frame[1] = sequence;
                frame[2] = (byte) ((i == 0 ? 0x80 : 0) | (frames - 1 - i));
                frame[3] = (byte) size;
                System.arraycopy(request, start, frame, 4, size);
                frame[frame.length - 1] = link.bccChecksum(frame, 1, frame.length - 2);
                link.writeCharacteristic.setValue(frame);
                if (!gatt.writeCharacteristic(link.writeCharacteristic)) {
                    state.notifyPending = false;
                    return 31;
                }
            }
            long deadline = System.currentTimeMillis() + link.timeoutMs;
            while (state.notifyPending) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    state.notifyPending = false;
                    return 28;
                }
                try {
                    state.stateLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 29;
                }
            }
            if (state.notifyResult != 0) {
                return state.notifyResult;
            }
            byte[] reply = new byte[state.rxLength];
            System.arraycopy(state.rxBuffer, 0, reply, 0, state.rxLength);
            return result.parse(reply, 0, reply.length) ? 0 : 32;
        }
    }
}

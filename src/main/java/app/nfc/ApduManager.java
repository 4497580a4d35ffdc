/*
 * Sends hex APDU commands to a card over BLE and waits for the reply. transmit checks a command's
 * kind against the card state, may rewrite that kind, encodes the command and passes the hex to
 * transceive. transceive resets the shared send and receive buffers, calls sendApdu, then blocks
 * on recvApduEvent for up to 6000 ms and parses the reply into the command. sendApdu cuts the
 * bytes into checksummed frames, can wrap each frame in a BasePush protobuf message, writes each
 * frame's first part and waits on sendApduEvent before the next frame. The state field that gates
 * commands is set from connectCard's reply through setState.
 */
package app.nfc;

import android.text.TextUtils;

import app.ble3.BleManager;
import app.ble3.GattListener;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import app.packet.PacketParser;
import app.packet.PacketState;
import app.proto.ApduBlock;
import app.proto.ApduCodec;
import app.proto.ProtoParser;
import app.proto2.BasePushProto;
import request.ApduRequest;
import app.util.EventGroup;
import hexutil.HexUtils;
import util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ApduManager implements GattListener {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ApduManager apduManager = null;
    public byte[] frameBytes;
    public int writeOffset;
    public EventGroup sendApduEvent = new EventGroup("sendapdu_event");
    public EventGroup recvApduEvent = new EventGroup("reviceapdu_event");
    /**
     * True only while sendApdu waits for a frame's write to be acknowledged.
     */
    public boolean busy = false;
    /**
     * Card state: -99 means connectCard has stored nothing yet, -1 and 1 count as connecting, 2 as
     * ready, and 1001 is the only value that allows A1 and also switches BLE characteristics.
     */
    public int state = -99;
    public PacketState sendBuffer = new PacketState();
    /**
     * Reset at the start of every transceive; once recvApduEvent reports success, the reply bytes
     * are read from its buffer.
     */
    public PacketParser responseBuffer = new PacketParser();
    public ApduCodec commandFactory = new ApduCodec();
    public ProtoParser responseHandler = new ProtoParser();

    public static ApduManager getInstance() {
        if (apduManager == null) {
            synchronized (ApduManager.class) {
                if (apduManager == null) {
                    apduManager = new ApduManager();
                }
            }
        }
        return apduManager;
    }

    public final void sendApdu(String apdu) {
        byte[] apduArr = HexUtils.hexToBytes(apdu);
        // Ceiling of length/95; for example, a 200-byte APDU gives 3 frames of 95, 95 and 10
        // bytes. An empty APDU gives 0 frames, so nothing is written.
        int total = apduArr.length % 95 == 0 ? apduArr.length / 95 : (apduArr.length / 95) + 1;
        ByteArrayOutputStream[] streams = new ByteArrayOutputStream[total];
        for (int k = 0; k < total; k++) {
            streams[k] = new ByteArrayOutputStream();
        }
        int sentSize = 0;
        for (int i = 0; i < total; i++) {
            ByteArrayOutputStream btos2 = new ByteArrayOutputStream();
            // Frame layout: byte 51, sequence number, position byte, data length, data, and then
            // the checksum.
            btos2.write(51);
            // Every frame of one APDU carries the same sequence number.
            btos2.write(PacketState.instanceCount);
            if (total > 1) {
                if (i == 0) {
                    // Position byte: the first frame has the count of frames that follow with the
                    // top bit set, later frames count down the frames still to come, and a lone
                    // frame has 128; 3 frames give 130, 1, 0.
                    btos2.write((total - 1) | 128);
                } else {
                    btos2.write((total - 1) - i);
                }
            } else {
                btos2.write(128);
            }
            int size = 0;
            if (i == total - 1) {
                size = apduArr.length - sentSize;
            } else {
                size = 95;
            }
            btos2.write(size);
            btos2.write(apduArr, sentSize, size);
            byte[] pkgArr = btos2.toByteArray();
            // XOR checksum over every byte after the first one
            byte checksum = 0;
            for (int j = 0; j < pkgArr.length - 1; j++) {
                checksum = (byte) (checksum ^ pkgArr[j + 1]);
            }
            btos2.write(checksum);
            sentSize += size;
            streams[i].write(btos2.toByteArray(), 0, btos2.size());
        }
        // The sequence number advances once per APDU and cycles through 0 to 14.
        PacketState.instanceCount++;
        if (PacketState.instanceCount == 15) {
            PacketState.instanceCount = 0;
        }
        byte[][] result = new byte[total][];
        for (int i2 = 0; i2 < total; i2++) {
            result[i2] = streams[i2].toByteArray();
        }
        if (result.length > 0) {
            int pkgIndex = 0;
            while (pkgIndex < total) {
                String sendContent;
                if (BleManager.getInstance().fee7Detected) {
                    byte[] data = result[pkgIndex];
                    BasePushProto.BasePush.BasePushBuilder ppkt = new BasePushProto.BasePush.BasePushBuilder();
                    ByteString byteString = ByteString.copyFrom(data, 0, data.length);
                    // Presence bits 2 and 4 mark the type and value fields as set before build.
                    ppkt.bitField0 |= 2;
                    ppkt.type = byteString;
                    ppkt.bitField0 |= 4;
                    ppkt.value = 1;
                    BasePushProto.BasePush.BasePushData.BasePushDataBuilder ppktData = new BasePushProto.BasePush.BasePushData.BasePushDataBuilder();
                    ppkt.setData(ppktData.build());
                    AbstractMessage sppkt = ppkt.build();
                    ApduRequest packMsg = new ApduRequest(1);
                    // On this path the request kind is the string "7531", not an ApduState.
                    String packType = (String) (packMsg.state = "7531");
                    packMsg.result = 0;
                    packMsg.items = sppkt;
                    Objects.requireNonNull(packType);
                    String payloadHex = HexUtils.bytesToHex(sppkt.toByteArray());
                    if (packMsg.payload == null) {
                        packMsg.payload = "FE";
                    }
                    if (packMsg.extra == null) {
                        packMsg.extra = "01";
                    }
                    // The length is the payload byte count plus 8; for example, 30 payload bytes
                    // give 38, which is "26" and then "0026".
                    if (packMsg.response == null) {
                        // length in bytes as upper-case hex, left-padded with zeros to four digits
                        String lengthHex = Integer.toHexString((payloadHex.length() / 2) + 8).toUpperCase();
                        while (lengthHex.length() < 4) {
                            lengthHex = CryptoUtil.concat("0", lengthHex);
                        }
                        packMsg.response = lengthHex;
                    }
                    // toString gives the hex text that is turned back into bytes just below.
                    sendContent = packMsg.toString();
                } else {
                    sendContent = HexUtils.bytesToHex(result[pkgIndex]);
                }
                byte[] sendArray = HexUtils.hexToBytes(sendContent);
                this.frameBytes = sendArray;
                // Only the first 20 bytes, or the whole frame if shorter, go out in this write;
                // frameBytes and writeOffset record the frame and how much has been written.
                this.writeOffset = sendArray.length < 20 ? sendArray.length : 20;
                this.busy = true;
                BleManager.getInstance().closed = false;
                BleManager.getInstance().write(Arrays.copyOf(sendArray, this.writeOffset));
                int[] eventState = new int[1];
                // Each frame gets its own 6000 ms wait, and a nonzero waitFor return counts as
                // failure.
                boolean success = this.sendApduEvent.waitFor(-1, eventState, 6000) == 0;
                this.busy = false;
                this.sendApduEvent.clear();
                if (!success) {
                    // Failure is passed on through recvApduEvent bit 4, which transceive turns
                    // into result -6.
                    this.recvApduEvent.set(4);
                    return;
                }
                // Bit 1 acknowledges the frame and moves on to the next one; bit 4 or any other
                // value stops the APDU.
                if ((eventState[0] & 1) == 1) {
                    pkgIndex++;
                } else if ((eventState[0] & 4) == 4) {
                    this.recvApduEvent.set(4);
                    return;
                } else {
                    // Bit 8 matches none of the bits transceive checks, so it ends up as result
                    // -99.
                    this.recvApduEvent.set(8);
                    return;
                }
            }
        }
    }

    /**
     * Rewrites a command's kind from the card state before encoding: A1 becomes A7 while
     * connecting or AC when ready, and AC becomes A7 and E1 becomes A6 while connecting. Through
     * transmit, A1 only arrives with state 1001, which is neither connecting nor ready, so it
     * stays A1.
     */
    public final void adjustCommandState(ApduRequest command) {
        switch ((ApduState) command.state) {
            case A1:
                if (isCardConnecting()) {
                    command.state = ApduState.A7;
                    return;
                } else if (isCardReady()) {
                    command.state = ApduState.AC;
                    return;
                } else {
                    return;
                }
            case AC:
                if (isCardConnecting()) {
                    command.state = ApduState.A7;
                    return;
                }
                return;
            case E1:
                if (isCardConnecting()) {
                    command.state = ApduState.A6;
                    return;
                }
                return;
            case A2:
            case A3:
            case A4:
            case A5:
            case A6:
            case A7:
            case A8:
            case A9:
            case AA:
            case AB:
            case AE:
            case AF:
            case E0:
            case E2:
            case E3:
            case E4:
            case E5:
            case E6:
            case EF:
                return;
            default:
                Objects.toString((ApduState) command.state);
                return;
        }
    }

    /**
     * Acts only while state is still -99: it sends an EF command with one empty block and reads
     * the new state from the reply.
     */
    public void connectCard() {
        try {
            if (this.state == -99) {
                ApduRequest packMsg = new ApduRequest();
                packMsg.state = ApduState.EF;
                ApduBlock aBlock = new ApduBlock("");
                ((List) packMsg.items).clear();
                ((List) packMsg.items).add(aBlock);
                String apdu = this.commandFactory.encodeMessage(packMsg);
                if (transceive(apdu, packMsg) == 0) {
                    if (packMsg.result == 0) {
                        String atr = packMsg.block().value;
                        if (!TextUtils.isEmpty(atr) && atr.length() > 6) {
                            // Characters 4–5 give a byte count n, and the next 2n hex characters
                            // hold the state. For example, "0000010200" gives n 1, atrIndex 8, and
                            // substring "02", which is state 2, card ready.
                            int atrIndex = (Integer.parseInt(atr.substring(4, 6), 16) * 2) + 6;
                            setState(Integer.parseInt(atr.substring(6, atrIndex), 16));
                        }
                    } else if (packMsg.block().statusWord.equals("E2")) {
                        // Status "E2" marks the card as connecting (-1); any other failure leaves
                        // state at -99, so a later call runs the query again.
                        setState(-1);
                    }
                }
            }
        } catch (Throwable tr) {
            // Errors are printed and swallowed, and state keeps its previous value.
            tr.printStackTrace();
        }
    }

    public boolean isCardConnecting() {
        return this.state == -1 || this.state == 1;
    }

    public boolean isCardReady() {
        return this.state == 2;
    }

    /**
     * A1 needs state 1001; A2, A3, A5, A6, A7, AC, E1 and EF are always allowed; every other kind
     * listed needs state 2.
     */
    public synchronized boolean canExecute(ApduState state) {
        try {
            switch (state) {
                case A1:
                    return this.state == 1001;
                case A2:
                case A3:
                case A5:
                case A6:
                case A7:
                case AC:
                case E1:
                case EF:
                    return true;
                case A4:
                case A8:
                case A9:
                case AA:
                case AB:
                case AE:
                case AF:
                case E0:
                case E2:
                case E3:
                case E4:
                case E5:
                case E6:
                    return isCardReady();
                default:
                    state.toString();
                    return false;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -100 without sending when canExecute refuses. Otherwise the encoded hex is kept in
     * command.extra and transceive's code is returned; an exception gives -1.
     */
    public synchronized int transmit(ApduRequest command) {
        String apdu;
        try {
            if (!canExecute((ApduState) command.state)) {
                Objects.toString((ApduState) command.state);
                return -100;
            }
            adjustCommandState(command);
            apdu = this.commandFactory.encodeMessage(command);
            command.extra = apdu;
            return transceive(apdu, command);
        } catch (Throwable tr) {
            tr.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns 0 only when a reply was parsed into the command; -14 for empty hex, -12 when BLE is
     * not connected, and otherwise -1 with command.result giving the reason.
     */
    public final synchronized int transceive(String apdu, ApduRequest command) {
        try {
            if (TextUtils.isEmpty(apdu)) {
                return -14;
            } else if (!BleManager.getInstance().connected) {
                return -12;
            } else {
                PacketParser parser = this.responseBuffer;
                // Clears the reassembly state left by the previous exchange so its bytes don't mix
                // with the new reply.
                parser.remaining = 0;
                parser.subPending = 0;
                parser.buffer = new ByteArrayOutputStream(128);
                PacketState packetState = this.sendBuffer;
                packetState.packetLength = 0;
                packetState.pendingLength = 0;
                packetState.buffer = new ByteArrayOutputStream(128);
                // Cleared before sending, so a send failure or an early reply set meanwhile is kept.
                this.recvApduEvent.clear();
                sendApdu(apdu);
                int[] eventState = new int[1];
                // The wait starts only after every frame is sent, so the reply gets its own 6000
                // ms.
                boolean timeout = this.recvApduEvent.waitFor(-1, eventState, 6000) != 0;
                this.recvApduEvent.clear();
                if (timeout) {
                    // -2 marks a reply timeout.
                    command.result = -2;
                    return -1;
                } else if ((eventState[0] & 1) == 1) {
                    PacketParser received = this.responseBuffer;
                    byte[] data = null;
                    // A reply of 8 bytes or fewer counts as no data and gives -99.
                    if (received.buffer.size() > 8) {
                        try {
                            received.buffer.flush();
                            data = received.buffer.toByteArray();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (data != null) {
                        if (data.length > 0) {
                            this.responseHandler.fillMessage(command, data);
                            return 0;
                        }
                    }
                    command.result = -99;
                    return -1;
                } else if ((eventState[0] & 4) == 4) {
                    // Bit 4 comes from a failed or stopped send in sendApdu; bit 16 gives -7.
                    command.result = -6;
                    return -1;
                } else if ((eventState[0] & 16) == 16) {
                    command.result = -7;
                    return -1;
                } else {
                    command.result = -99;
                    return -1;
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores the state; 1001 also switches BleManager to a different pair of write and notify
     * characteristic UUIDs.
     */
    public void setState(int sta) {
        this.state = sta;
        BleManager manager = BleManager.getInstance();
        Objects.requireNonNull(manager);
        if (sta == 1001) {
            manager.writeCharUuid = "0000fec7-0000-1000-8000-00805f9b34fb";
            manager.notifyCharUuid = "0000fec8-0000-1000-8000-00805f9b34fb";
        }
    }
}

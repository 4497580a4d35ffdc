// Stand-in for the vendor Lannovio BLE SDK's command channel (not in the repo). It joins the
// SDK's own pieces: a frame sender over BleSender (mode 1: card.FrameSender, mode 2:
// reader.FrameSender), the frame receiver's decoder (VerifyingCardCommander, which checks and
// strips 0x33 frames), and ResponseReader for the reply.
// A command is one payload [cmd, data...]; its reply payload is [cmd + 0x10, status, data...].
// APDU lists travel as BlePacketUtil TLV frames: [0xA3, channel, 80-TLV] answered by
// [0xB3, status, 81-TLV]; channel 1 is the card (ICC), 2 the OBU's ESAM. Each reply item is the
// APDU's response data without its status word; an APDU that fails ends the batch with a COS
// status (0xE8 sub-command failed, 0xE5 no card).
package channel;

import app.ble.BlePacketUtil;
import app.ble.util.BleUtils;
import app.ble2.PacketDecoder;

import card.ReceiveBuffer;
import card.VerifyingCardCommander;

import java.util.ArrayList;
import java.util.List;

import reader.ReceiveState;
import reader.ResponseReader;
import result.ResultCode;
import send.BleSender;
import send.DataSender;

public final class CommandChannel {

    public final DataSender sender;
    public final ResponseReader reader = new ResponseReader();

    public CommandChannel(int mode) {
        PacketDecoder decoder = new VerifyingCardCommander(frames -> ResultCode.SUCCESS, config.BleConfig.encrypted ? 2 : 0);
        if (mode == 2) {
            ReceiveState.decoder = decoder;
            sender = new reader.FrameSender(new BleSender());
        } else {
            ReceiveBuffer.nextHandler = decoder;
            sender = new card.FrameSender(new BleSender());
        }
    }

    public ResultCode sendCommand(byte cmd, byte[] data, List<byte[]> responses) {
        int length = data == null ? 0 : data.length;
        byte[] payload = new byte[length + 1];
        payload[0] = cmd;
        if (length > 0) {
            System.arraycopy(data, 0, payload, 1, length);
        }
        ResultCode code = sender.send(payload, responses);
        if (code != ResultCode.SUCCESS) {
            return code;
        }
        return reader.readResponse((byte) (cmd + 0x10), responses, 2);
    }

    /** Replaces each command in apdus by its reply (hex data, status word stripped). */
    public ResultCode transmitOnChannel(byte channel, String[] apdus) {
        byte[] frame = BlePacketUtil.buildFrame(apdus.length, apdus);
        if (frame == null) {
            return ResultCode.DATA_PARAM_INVALID;
        }
        byte[] data = new byte[frame.length + 1];
        data[0] = channel;
        System.arraycopy(frame, 0, data, 1, frame.length);
        List<byte[]> responses = new ArrayList<>();
        ResultCode code = sendCommand((byte) 0xA3, data, responses);
        if (code != ResultCode.SUCCESS) {
            return code;
        }
        byte[] tlv = responses.get(0);
        String[] replies = new String[apdus.length];
        if (!BlePacketUtil.parseTlv(BleUtils.bytesToHex(tlv, 0, tlv.length), apdus.length, replies)) {
            return ResultCode.TLV_DATA_PARSE_ERROR;
        }
        System.arraycopy(replies, 0, apdus, 0, apdus.length);
        return ResultCode.SUCCESS;
    }

    /** APDUs to the OBU's ESAM. */
    public ResultCode transmitApdus(String[] apdus) {
        return transmitOnChannel((byte) 0x02, apdus);
    }

    /** APDUs to the card in the OBU. */
    public ResultCode sendApdus(String[] apdus) {
        return transmitOnChannel((byte) 0x01, apdus);
    }
}

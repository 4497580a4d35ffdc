package request;

import app.proto.ApduBlock;

import com.google.protobuf.MessageLite;

import hexutil.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One exchange with the OBU: an APDU command (state = its ApduState, items = its ApduBlocks,
 * result = 0 when the answer came back good, payload = the answer's data), or, for kind 1, one
 * frame of the WeChat link as ProtoParser reads it and the sender writes it: payload = header
 * "FE", extra = version "01", response = length (4 hex digits), state = command id (4 hex
 * digits), result = sequence, items = the protobuf body.
 */
public class ApduRequest {

    public final int kind;
    public Object state;
    public Object items;
    public int result;
    public String payload;
    public Object extra;
    public String response;

    public ApduRequest(int kind) {
        this.kind = kind;
    }

    public ApduRequest() {
        this(0);
        this.items = new ArrayList<ApduBlock>();
    }

    // the first block of a command
    public ApduBlock block() {
        return ((List<ApduBlock>) items).get(0);
    }

    // a kind-1 frame as the hex that goes on the wire: header, version, length, command id, sequence, body
    @Override
    public String toString() {
        if (kind != 1) {
            return super.toString();
        }
        String body = items instanceof MessageLite ? HexUtils.bytesToHex(((MessageLite) items).toByteArray()) : "";
        return payload + extra + response + state + String.format("%04X", result) + body;
    }
}

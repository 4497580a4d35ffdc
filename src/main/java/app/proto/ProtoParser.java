/*
 * Decodes a response that arrives as one or more framed byte packets and writes the result onto an
 * ApduRequest. fillMessage is the entry point: unpackBytes splits the buffer into packets and
 * joins the hex that unpackPacket gives for each, after parsing the packet's protobuf body by
 * command id. The joined hex is then read for a length and a status byte. On status 00,
 * decodeSegments and stripHeader remove framing, and fillItem walks the numbered entries to set
 * each ApduBlock's value and status word. No fields are kept; everything travels through arguments
 * and the request.
 */
package app.proto;

import android.text.TextUtils;
import android.util.Log;

import codes.StatusCodes;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Message;
import com.google.protobuf.UninitializedMessageException;

import hexutil.HexUtils;

import app.nfc.ApduState;

import request.ApduRequest;

import app.ble.TextBuilder;

import app.proto2.BasePushProto;
import app.proto2.LoginProto;
import app.proto2.MessageProto;
import app.proto2.ProtoDescriptors;
import app.proto2.RequestProto;
import app.proto2.ResponseProtos;
import app.proto2.SessionKeyProto;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("all")
public class ProtoParser {

    // Joins the payload of a response that was split into segments of 194 hex characters.
    public final String decodeSegments(String hex, String tagByte, int count) {
        if (TextUtils.isEmpty(hex)) return hex;
        // A tag byte of 80 means a single unsegmented response, so the whole string goes through
        // stripHeader mode 0.
        if (tagByte.equals("80")) return stripHeader(hex, 0);

        String combined = "";
        // The hex is cut into count pieces of 194 characters (97 bytes), and the last piece takes
        // whatever remains. Only the first piece has its header stripped; later pieces are
        // appended unchanged. Example: count 2 over 300 characters gives pieces of 194 and 106.
        // The hex must hold at least (count - 1) * 194 characters, or substring throws.
        for (int i = 1; i <= count; i++) {
            String segment;
            if (count == i) {
                segment = hex.substring((i - 1) * 194);
            } else {
                String.format("\u7b2c$d \u6b21\u89e3\u6790", Integer.valueOf(i));
                segment = hex.substring((i - 1) * 194, i * 194);
            }
            if (i == 1) {
                combined = TextBuilder.create(combined).append(stripHeader(segment, 1)).toString();
            } else {
                combined = TextBuilder.create(combined).append(stripHeader(segment, 2)).toString();
            }
        }
        return combined;
    }

    /**
     * Finds the entry numbered i + 1 in entries laid out as encodeItems writes them (number byte,
     * length, data), then splits its data into a value and a trailing four-character status word.
     * Entries with other numbers are skipped by recursing on the text after them. If nothing
     * matches, recursion stops once fewer than four characters remain, and the block stays
     * unchanged.
     */
    public final void fillItem(String str, ApduBlock block, int i) {
        if (TextUtils.isEmpty(str)) return;
        if (TextUtils.isEmpty(str)) return;
        if (str.length() < 4) return;
        // Only the low hex digit of the number byte is read, so entry numbers are compared as 0 to
        // 15.
        int parseInt = Integer.parseInt(str.substring(1, 2), 16);
        int i2 = 6;
        String substring = str.substring(2, 4);
        int parseInt2;
        // The byte after the number is a length: 81, 82 and 83 announce one, two and three
        // following length bytes; otherwise that byte is the length itself. i2 counts the extra
        // hex characters the length takes beyond the fixed four.
        if (substring.equals("81")) {
            parseInt2 = Integer.parseInt(str.substring(4, 6), 16);
            i2 = 2;
        } else if (substring.equals("82")) {
            parseInt2 = HexUtils.hexToInt(str.substring(4, 8));
            i2 = 4;
        } else if (substring.equals("83")) {
            parseInt2 = HexUtils.hexToInt(str.substring(4, 10));
        } else {
            parseInt2 = Integer.parseInt(str.substring(2, 4), 16);
            i2 = 0;
        }
        // Example: "0105AABBCC9000" has number 1 and length 5, so end is 14 and the data is
        // "AABBCC9000". For i = 0 the value becomes "AABBCC" and the status word "9000". A
        // matching entry shorter than two bytes makes the split throw.
        int end = parseInt2 * 2 + 4 + i2;
        String substring2 = str.substring(i2 + 4, end);
        if (parseInt == i + 1) {
            block.value = substring2.substring(0, substring2.length() - 4);
            block.statusWord = substring2.substring(substring2.length() - 4, substring2.length());
        }
        if (parseInt != i + 1) fillItem(str.substring(end), block, i);
    }

    /**
     * Splits a buffer of back-to-back packets, each with a header whose bytes 2 and 3 hold the
     * packet length big-endian, and joins the hex that unpackPacket yields for each. The decoded
     * hex has its own header, whose byte 3 gives how many bytes to keep. While i is 0, a decoded
     * packet also keeps its four header bytes; i rises after each decoded packet, so later ones
     * add only their bytes. A buffer under 8 bytes, or a declared length of zero or beyond the
     * buffer, gives the empty string.
     */
    public final String unpackBytes(byte[] bArr, int i) {
        if (bArr.length < 8) {
            return "";
        }
        HexUtils.bytesToHex(bArr);
        // length of the first packet, taken from header bytes 2 and 3
        int length = (bArr[2] & 255) * 256 + (bArr[3] & 255);
        if (length < 1 || length > bArr.length) {
            return "";
        }
        if (length == bArr.length) {
            String unpackPacket = unpackPacket(bArr);
            if (!TextUtils.isEmpty(unpackPacket) && unpackPacket.length() >= 8) {
                int parseInt = Integer.parseInt(unpackPacket.substring(6, 8), 16);
                unpackPacket = (i != 0) ? unpackPacket.substring(8, (parseInt * 2) + 8) : unpackPacket.substring(0, (parseInt * 2) + 8);
            }
            return unpackPacket;
        }
        // Example: a 20-byte buffer whose bytes 2 and 3 are 00 0C splits into a 12-byte packet and
        // an 8-byte rest, and the rest is processed recursively.
        byte[] bArr2 = new byte[length];
        int restLength = bArr.length - length;
        byte[] bArr3 = new byte[restLength];
        System.arraycopy(bArr, 0, bArr2, 0, length);
        System.arraycopy(bArr, length, bArr3, 0, restLength);
        String unpackPacket2 = unpackPacket(bArr2);
        if (!TextUtils.isEmpty(unpackPacket2) && unpackPacket2.length() >= 8) {
            int parseInt2 = Integer.parseInt(unpackPacket2.substring(6, 8), 16);
            unpackPacket2 = (i != 0) ? unpackPacket2.substring(8, (parseInt2 * 2) + 8) : unpackPacket2.substring(0, (parseInt2 * 2) + 8);
            i++;
        }
        return TextBuilder.create(unpackPacket2).append(unpackBytes(bArr3, i)).toString();
    }

    /**
     * Leaves result at 0 on success and -1 otherwise. Byte 5 of the joined packet is a status: 00
     * leads to payload decoding by state ordinal, while any other value copies the declared
     * payload and that status onto every item and marks failure.
     */
    public void fillMessage(ApduRequest apduRequest, byte[] bArr) {
        if (apduRequest == null) {
            return;
        }
        int i = 0;
        if (bArr.length < 8) {
            apduRequest.result = -1;
            return;
        }
        String packetHex;
        String unpacked;
        if (bArr.length >= 8 && !TextUtils.isEmpty(unpacked = unpackBytes(bArr, 0))) {
            // The first packet's header counts only its own payload, so byte 3 is rewritten to the
            // joined length minus the four header bytes. The cast keeps the low 8 bits, so a
            // longer payload is recorded modulo 256.
            byte[] packet = HexUtils.hexToBytes(unpacked);
            // header byte 3 carries the length of the joined payload
            packet[3] = (byte) (packet.length - 4);
            packetHex = HexUtils.bytesToHex(packet);
        } else {
            packetHex = "";
        }

        // At least six bytes are needed, for the length in byte 3 and the status in byte 5;
        // response receives everything after the four-byte header.
        if (!TextUtils.isEmpty(packetHex) && packetHex.length() >= 12) {
            String substring = packetHex.substring(6, 8);
            String substring2 = packetHex.substring(10, 12);
            apduRequest.response = packetHex.substring(8);
            if (substring2.equals("00")) {
                ApduState apduState = (ApduState) apduRequest.state;
                String substring3 = packetHex.substring(8);
                // Byte 2 is the tag passed to decodeSegments and also sets the segment count: its
                // second hex digit is read as a decimal digit, plus one. For example, 81 gives two
                // segments, while a letter there throws NumberFormatException.
                String substring4 = packetHex.substring(4, 6);
                int parseInt = Integer.parseInt(substring4.substring(1, 2)) + 1;
                // Only states 0, 2, 6 and 11, the ones encodeMessage sends through encodeItems,
                // have framing to strip. The other listed ordinals keep the payload as received,
                // and an ordinal above 21 empties it.
                switch (apduState.ordinal()) {
                    case 0:
                    case 2:
                    case 6:
                    case 11:
                        substring3 = decodeSegments(substring3, substring4, parseInt);
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        break;
                    default:
                        apduState.toString();
                        substring3 = "";
                        break;
                }
                // With no items, the payload is kept only when extra is set; otherwise the call
                // fails even though the status was 00.
                if (apduRequest.items == null || ((List) apduRequest.items).size() <= 0) {
                    if (apduRequest.extra != null) {
                        apduRequest.payload = substring3;
                        apduRequest.result = 0;
                        return;
                    }
                    apduRequest.result = -1;
                    return;
                }
                List<ApduBlock> list = (List) apduRequest.items;
                apduRequest.payload = substring3;
                // States 0, 2, 6 and 11 give each block entry i2 + 1 of the payload. The other
                // listed single-value states give every block the whole payload with status word
                // 9000. Ordinals 3, 7, 12 and 13 leave blocks untouched, and unknown ordinals
                // clear them.
                for (int i2 = 0; i2 < list.size(); i2++) {
                    ApduBlock apduBlock = list.get(i2);
                    // A null entry in the item list throws NullPointerException here.
                    Objects.requireNonNull(apduBlock);
                    switch (((ApduState) apduRequest.state).ordinal()) {
                        case 0:
                        case 2:
                        case 6:
                        case 11:
                            fillItem(substring3, apduBlock, i2);
                            break;
                        case 1:
                        case 4:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            apduBlock.value = substring3;
                            apduBlock.statusWord = "9000";
                            break;
                        case 3:
                        case 7:
                        case 12:
                        case 13:
                            break;
                        default:
                            Objects.toString((ApduState) apduRequest.state);
                            apduBlock.value = "";
                            apduBlock.statusWord = "";
                            break;
                    }
                }
                apduRequest.result = 0;
                return;
            }
            // On a non-00 status, the payload is the number of bytes named by header byte 3,
            // starting after the header. The two-character status becomes each item's status word.
            String substring5 = packetHex.substring(8, (Integer.parseInt(packetHex.substring(6, 8), 16) * 2) + 8);
            if (apduRequest.items == null || ((List) apduRequest.items).size() <= 0) {
                apduRequest.payload = substring5;
            } else {
                List<ApduBlock> list2 = (List) apduRequest.items;
                while (i < list2.size()) {
                    ApduBlock apduBlock2 = list2.get(i);
                    Objects.requireNonNull(apduBlock2);
                    apduBlock2.value = substring5;
                    apduBlock2.statusWord = substring2;
                    i++;
                }
            }
            apduRequest.result = -1;
            return;
        }
        apduRequest.result = -1;
    }

    /**
     * Reads the eight-byte header into a scratch ApduRequest: bytes 0 and 1 go to payload and
     * extra, bytes 2 and 3 to response, bytes 4 and 5 to state as the command id, and bytes 6 and
     * 7 to result as a number. The bytes after the header are parsed as the protobuf message the
     * command id selects. Returns hex only when state equals StatusCodes.STATUS_10002 and the
     * message is a MessageProto.Request with non-empty data; every other case gives null.
     */
    public final String unpackPacket(byte[] bArr) {
        if (bArr.length >= 8) {
            ApduRequest unpack = null;
            if (bArr.length < 8) {
                Log.e("WXProtoUtil", "the data to unpack is too short");
            } else {
                String hex = HexUtils.bytesToHex(bArr);
                unpack = new ApduRequest(1);
                unpack.payload = hex.substring(0, 2);
                unpack.extra = hex.substring(2, 4);
                unpack.response = hex.substring(4, 8);
                unpack.state = hex.substring(8, 12);
                unpack.result = Integer.valueOf(hex.substring(12, 16), 16);
                int parseInt = 0;
                if (!(((String) unpack.state) == null || ((String) unpack.state).length() < 1)) {
                    try {
                        // The command id is hex, so "2712" becomes 10002. A value that fails to
                        // parse falls back to 0, which matches no case.
                        parseInt = Integer.parseInt((String) unpack.state, 16);
                    } catch (Exception ignored) {
                        parseInt = 0;
                    }
                }
                Log.d("WXProtoUtil", "cmdId=" + parseInt);
                Message message;
                // Each parsing case leaves the labelled block with break parse to keep its
                // message. Every other exit reaches the line that sets message to null: a caught
                // parse error, ids 30002 and 30003, or an unknown id.
                parse: {
                    switch (parseInt) {
                        case 10001:
                            try {
                                // buildPartial accepts missing required fields, so isInitialized
                                // is checked. A failure is rethrown as
                                // InvalidProtocolBufferException, an IOException caught below,
                                // which prints the trace and yields no message.
                                CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                LoginProto.LoginRequest defaultInstance = LoginProto.LoginRequest.defaultInstance;
                                LoginProto.LoginRequest.Builder builder = new LoginProto.LoginRequest.Builder();
                                builder.mergeFrom(input);
                                LoginProto.LoginRequest parsed = builder.buildPartial();
                                message = parsed;
                                if (!parsed.isInitialized()) {
                                    throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                }
                                break parse;
                            } catch (IOException e) {
                                e.printStackTrace();
                                break;
                            }
                        case 10002:
                            try {
                                CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                MessageProto.Request defaultInstance = MessageProto.Request.defaultInstance;
                                MessageProto.Request.RequestBuilder builder = new MessageProto.Request.RequestBuilder();
                                builder.mergeFrom(input);
                                MessageProto.Request parsed = builder.buildPartial();
                                message = parsed;
                                if (!parsed.isInitialized()) {
                                    throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                }
                                break parse;
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                break;
                            }
                        case 10003:
                            try {
                                CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                RequestProto.Request defaultInstance = RequestProto.Request.DEFAULT_INSTANCE;
                                RequestProto.Request.RequestBuilder builder = new RequestProto.Request.RequestBuilder();
                                builder.mergeFrom(input);
                                RequestProto.Request parsed = builder.buildPartial();
                                message = parsed;
                                if (!parsed.isInitialized()) {
                                    throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                }
                                break parse;
                            } catch (IOException e3) {
                                e3.printStackTrace();
                                break;
                            }
                        default:
                            switch (parseInt) {
                                case 20001:
                                    try {
                                        CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                        SessionKeyProto.SessionKeyResponse defaultInstance = SessionKeyProto.SessionKeyResponse.defaultInstance;
                                        SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder builder = new SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder();
                                        builder.mergeFrom(input);
                                        SessionKeyProto.SessionKeyResponse parsed = builder.buildPartial();
                                        message = parsed;
                                        if (!parsed.isInitialized()) {
                                            throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                        }
                                        break parse;
                                    } catch (IOException e4) {
                                        e4.printStackTrace();
                                        break;
                                    }
                                case 20002:
                                    try {
                                        CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                        ResponseProtos.DataResponse defaultInstance = ResponseProtos.DataResponse.defaultInstance;
                                        ResponseProtos.DataResponse.DataResponseBuilder builder = new ResponseProtos.DataResponse.DataResponseBuilder();
                                        builder.mergeFrom(input);
                                        ResponseProtos.DataResponse parsed = builder.buildPartial();
                                        message = parsed;
                                        if (!parsed.isInitialized()) {
                                            throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                        }
                                        break parse;
                                    } catch (IOException e5) {
                                        e5.printStackTrace();
                                        break;
                                    }
                                case 20003:
                                    try {
                                        CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                        ProtoDescriptors.InitRequest defaultInstance = ProtoDescriptors.InitRequest.defaultInstance;
                                        ProtoDescriptors.InitRequest.Builder builder = new ProtoDescriptors.InitRequest.Builder();
                                        builder.mergeFrom(input);
                                        ProtoDescriptors.InitRequest parsed = builder.buildPartial();
                                        message = parsed;
                                        if (!parsed.isInitialized()) {
                                            throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                        }
                                        break parse;
                                    } catch (IOException e6) {
                                        e6.printStackTrace();
                                        break;
                                    }
                                default:
                                    switch (parseInt) {
                                        case 30001:
                                            try {
                                                CodedInputStream input = CodedInputStream.newInstance(bArr, 8, bArr.length - 8);
                                                BasePushProto.BasePush defaultInstance = BasePushProto.BasePush.defaultInstance;
                                                BasePushProto.BasePush.BasePushBuilder builder = new BasePushProto.BasePush.BasePushBuilder();
                                                builder.mergeFrom(input);
                                                BasePushProto.BasePush parsed = builder.buildPartial();
                                                message = parsed;
                                                if (!parsed.isInitialized()) {
                                                    throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                                                }
                                                break parse;
                                            } catch (IOException e7) {
                                                e7.printStackTrace();
                                                break;
                                            }
                                        case 30002:
                                            Log.i("WXProtoUtil", "功能暂未完善");
                                            break;
                                        case 30003:
                                            Log.i("WXProtoUtil", "功能暂未完善");
                                            break;
                                        default:
                                            Log.e("WXProtoUtil", "the cmdId is not invalid");
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                    message = null;
                }
                // The parsed message is stored as items, which is read back only in the check
                // below.
                if (message != null) {
                    unpack.items = message;
                }
            }
            if (unpack == null) {
                return null;
            }
            // Only a MessageProto.Request carrying at least one byte of data produces a return
            // value, the hex of that data.
            if (StatusCodes.STATUS_10002.equals((String) unpack.state)) {
                Message items = (Message) unpack.items;
                if (items instanceof MessageProto.Request) {
                    MessageProto.Request request = (MessageProto.Request) items;
                    if (request != null) {
                        byte[] bArr2 = request.data.toByteArray();
                        int length = bArr2.length;
                        System.arraycopy(bArr2, 0, new byte[length], 0, length);
                        if (length >= 1) {
                            byte[] bArr3 = request.data.toByteArray();
                            int length2 = bArr3.length;
                            byte[] copy = new byte[length2];
                            System.arraycopy(bArr3, 0, copy, 0, length2);
                            return HexUtils.bytesToHex(copy);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes framing in a mode chosen by flag. Mode 1 strips a five-byte header plus the tag and
     * length that follow, mode 2 returns the text unchanged, and any other value reads an outer
     * length and an inner tag and length.
     */
    public final String stripHeader(String hex, int flag) {
        int offset = 0;

        if (flag != 0) {
            if (flag == 1) {
                // Mode 1 drops ten characters, then skips the tag byte and its length: four
                // characters for a one-byte length, six after 81, eight after 82, ten after 83.
                // The rest is returned whole. Example: a header followed by "8007" and
                // "0102AABB0201CC" yields "0102AABB0201CC", the entry list fillItem walks.
                String substring = hex.substring(10, hex.length());
                if (!TextUtils.isEmpty(substring) && substring.length() >= 4) {
                    String substring3 = substring.substring(2, 4);
                    int parseInt = 0;
                    if (substring3.equals("81")) {
                        if (!TextUtils.isEmpty(substring) && substring.length() >= 6) {
                            Integer.parseInt(substring.substring(4, 6), 16);
                        }
                        parseInt = 2;
                    } else if (substring3.equals("82")) {
                        if (!TextUtils.isEmpty(substring) && substring.length() >= 8) {
                            HexUtils.hexToInt(substring.substring(4, 8));
                        }
                        parseInt = 4;
                    } else if (substring3.equals("83")) {
                        if (!TextUtils.isEmpty(substring) && substring.length() >= 10) {
                            HexUtils.hexToInt(substring.substring(4, 10));
                        }
                        parseInt = 6;
                    } else if (!TextUtils.isEmpty(substring) && substring.length() >= 4) {
                        Integer.parseInt(substring.substring(2, 4), 16);
                    }
                    return substring.substring(parseInt + 4);
                }
                // Fewer than two bytes after the header leave the input unchanged.
                return hex;
            }
            if (flag == 2) {
                return hex;
            }
        }
        // Mode 0 reads a two-byte length from bytes 3 and 4, takes that many bytes from byte 5 on,
        // and returns the number of bytes named by the slice's second byte, after its first two.
        // Example: length 0006 with slice "8004AABBCCDD" gives "AABBCCDD". A zero length at either
        // step returns the input unchanged.
        if (!TextUtils.isEmpty(hex) && hex.length() >= 10) {
            offset = HexUtils.hexToInt(hex.substring(6, 10));
        }
        if (offset <= 0) return hex;
        String substring4 = hex.substring(10, (offset * 2) + 10);
        int parseInt2 = Integer.parseInt(substring4.substring(2, 4), 16);
        if (parseInt2 <= 0) return hex;
        return substring4.substring(4, (parseInt2 * 2) + 4);
    }
}

package app.ble;

import android.os.Handler;

import app.ble2.WxRecvHandler;

import card.CardCommander;

import config.BleConfig;

import app.state.HeadState;

import app.proto2.MessageProto;

import com.google.protobuf.ByteString;
import com.google.protobuf.UninitializedMessageException;

import reader.CardReader;


import java.util.List;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

public class BlePacketUtil {

    public static ResponseObserver responseObserver;

    /**
     * XOR of buffer[index] up to but not including buffer[index2]. An empty range gives 0.
     * Example: 0x01, 0x02, 0x04 give 0x07.
     */
    public static byte xorChecksum(byte[] buffer, int index, int index2) {
        byte b = 0;
        while (index < index2) {
            b = (byte) (buffer[index] ^ b);
            index++;
        }
        return b;
    }

    /**
     * Returns null when the ordinal is neither 0 nor 1.
     */
    public static BleApi createApi() {
        BleApi api = null;
        int ordinal = BleConfig.deviceType - 1;
        if (ordinal == 0) {
            api = new CardCommander(0);
        } else if (ordinal == 1) {
            api = new CardReader();
        }

        if (BlePacketUtil.responseObserver != null) {
            (new Handler()).postDelayed(DelayedTask.FIRST_TASK, 100L);
        }

        return api;
    }

    /**
     * Replaces each packet in place with its bytes after the 8-byte header that writeHeader lays
     * out. A packet shorter than 8 bytes throws NegativeArraySizeException.
     */
    public static void removeHeaders(List<byte[]> list) {
        for (int i = 0; i < list.size(); i++) {
            byte[] newArray = new byte[list.get(i).length - 8];
            System.arraycopy(list.get(i), 8, newArray, 0, list.get(i).length - 8);
            list.set(i, newArray);
        }
    }

    /**
     * Fills the first 8 bytes: 0xFE 0x01, then the whole buffer length, commandId and sequence,
     * each as 2 big-endian bytes. The buffer must already be full size. Example: 20 bytes gives
     * 0x00 0x14.
     */
    public static void writeHeader(byte[] buffer) {
        HeadState parseState = WxRecvHandler.parseState;
        int length = buffer.length;
        buffer[0] = -2;
        buffer[1] = 1;
        buffer[2] = (byte) ((length >> 8) & 255);
        buffer[3] = (byte) ((length) & 255);
        int i = parseState.cmdId;
        buffer[4] = (byte) ((i >> 8) & 255);
        buffer[5] = (byte) ((i) & 255);
        int i2 = parseState.seq;
        buffer[6] = (byte) ((i2 >> 8) & 255);
        buffer[7] = (byte) ((i2) & 255);
    }

    /**
     * Checks well-formed UTF-8. Leads 0xC2 to 0xF4 only, continuation bytes 0x80 to 0xBF only.
     * Overlong forms, surrogates and values above U+10FFFF are rejected. An empty array is valid.
     */
    public static boolean isValidUtf8(ByteString str) {
        int length = str.size();
        int pos = 0;
        while (pos < length) {
            int next = pos + 1;
            byte[] bytes = str.toByteArray();
            int lead = bytes[pos] & 255;
            if (lead < 128) {
                pos = next;
                continue;
            }
            if (lead < 194 || lead > 244) {
                return false;
            }
            if (next >= length) {
                return false;
            }
            pos = next + 1;
            int second = bytes[next] & 255;
            if (second < 128 || second > 191) {
                return false;
            }
            if (lead > 223) {
                if (pos >= length) {
                    return false;
                }
                int afterThird = pos + 1;
                int third = bytes[pos] & 255;
                if (third < 128 || third > 191) {
                    return false;
                }
                if (lead <= 239) {
                    // E0 needs a second byte of at least 0xA0 (no overlong form), and ED needs at
                    // most 0x9F (no surrogate).
                    if (lead == 224 && second < 160 || lead == 237 && second > 159) {
                        return false;
                    }
                    pos = afterThird;
                    continue;
                }
                if (afterThird >= length) {
                    return false;
                }
                pos = afterThird + 1;
                int fourth = bytes[afterThird] & 255;
                // F0 needs a second byte of at least 0x90, and F4 needs at most 0x8F, which caps
                // the value at U+10FFFF.
                if (fourth < 128 || fourth > 191 || lead == 240 && second < 144 || lead == 244 && second > 143) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Splits hex input with outer tag 0x81 into count item values, as hex. Returns false for zero
     * count, null input, a short out array, a wrong tag or truncated data.
     */
    public static boolean parseTlv(String input, int count, String[] out) {
        int[] lengths = new int[count];

        if (count != 0 && input != null) {
            if (out == null || out.length < count) {
                return false;
            }
            byte[] data = HexUtils.hexToBytes(input);
            if (data == null || data.length < 2 || data[0] != -127) {
                return false;
            } else {
                int outerLength = data[1] & 255;
                // Example: "81070102AABB0201CC" with count 2 gives out = {hex of AA BB, hex of
                // CC}.
                int offset = 3;
                // The outer length bytes are read but their value is not used.
                if (outerLength <= 128) {
                    offset = 2;
                } else if (outerLength == 129) {
                    if (data.length < 3) {
                        return false;
                    }
                    byte lengthByte = data[2];
                } else {
                    if (data.length < 4) {
                        return false;
                    }
                    byte lengthHigh = data[2];
                    byte lengthLow = data[3];
                    offset = 4;
                }

                // Cleared first, so slots left empty after an early break stay null even though
                // true is returned.
                for (int index = 0; index < count; ++index) {
                    out[index] = null;
                }

                for (int index = 0; index < count; ++index) {
                    // Skip the item tag, then read the item length.
                    int pos = offset + 1;
                    if (pos >= data.length) {
                        return false;
                    }
                    lengths[index] = data[pos] & 255;
                    // 128 and below is the length itself. 0x81 means one length byte follows, and
                    // any other value means two bytes follow.
                    if (lengths[index] <= 128) {
                        ++pos;
                    } else if (lengths[index] == 129) {
                        if (pos + 1 >= data.length) {
                            return false;
                        }
                        lengths[index] = data[pos + 1] & 255;
                        pos += 2;
                    } else {
                        if (pos + 2 >= data.length) {
                            return false;
                        }
                        lengths[index] = (data[pos + 1] << 8 & 0xff00) | data[pos + 2] & 255;
                        pos += 3;
                    }

                    // The value must fit inside the remaining data.
                    if (data.length - pos < lengths[index]) {
                        return false;
                    }

                    out[index] = BleUtils.bytesToHex(data, pos, lengths[index]);
                    offset = pos + lengths[index];
                    if (offset >= data.length) {
                        break;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds tag 0x80, the total length, and then items tagged 1, 2 and so on. Each items[i] is
     * hex, so its byte length is half its character count.
     */
    public static byte[] buildFrame(int count, String[] items) {
        int[] lengths = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            lengths[i] = items[i].length() >> 1;
            // Each item costs tag plus length field plus value: +2 up to 128 bytes, +3 up to 255,
            // +4 from 256.
            total += lengths[i] > 128 ? (lengths[i] >= 256 ? lengths[i] + 4 : lengths[i] + 3) : lengths[i] + 2;
        }
        // Example: "AABB" and "CC" give total 7 and a 9-byte frame 80 07 01 02 AA BB 02 01 CC.
        int frameLength = total + (total > 128 ? (total >= 256 ? 4 : 3) : 2);
        // Frames over 384 bytes return null. Under this cap encodeLength never returns null below.
        if (frameLength > 384) {
            return null;
        } else {
            byte[] frame = new byte[frameLength];
            frame[0] = -128;
            int pos = 1;
            byte[] totalLength = encodeLength(total);
            System.arraycopy(totalLength, 0, frame, pos, totalLength.length);
            pos += totalLength.length;

            for (int item = 0; item < count; ++item) {
                frame[pos] = (byte) (item + 1);
                ++pos;
                byte[] itemLength = encodeLength(lengths[item]);
                System.arraycopy(itemLength, 0, frame, pos, itemLength.length);
                pos += itemLength.length;
                byte[] value = HexUtils.hexToBytes(items[item]);
                System.arraycopy(value, 0, frame, pos, value.length);
                pos += value.length;
            }

            return frame;
        }
    }

    /**
     * Replaces each packet in place with the data field of its parsed ReceivedData message.
     */
    public static void decodeResponses(List<byte[]> list) {
        try {
            HeadState parseState = WxRecvHandler.parseState;
            // Resets the header state that writeHeader uses next.
            parseState.cmdId = 30001;
            parseState.seq = 0;

            byte[][] decoded = new byte[list.size()][];
            for (int index = 0; index < list.size(); ++index) {
                byte[] packet = list.get(index);
                MessageProto.Request message = (MessageProto.Request) MessageProto.Request.defaultInstance.newBuilderForType().mergeFrom(packet).buildPartial();
                if (!message.isInitialized()) {
                    throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
                }

                byte[] src = message.data.toByteArray();
                int length = src.length;
                byte[] copy = new byte[length];
                System.arraycopy(src, 0, copy, 0, length);
                decoded[index] = copy;
            }
            for (int index = 0; index < decoded.length; ++index) {
                list.set(index, decoded[index]);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Up to 128 gives one byte. 129 to 255 gives 0x81 then the byte. 256 to 384 gives 0x82 then
     * two big-endian bytes, for example 300 gives 82 01 2C. Above 384 returns null.
     */
    public static byte[] encodeLength(int length) {
        if (length > 384) {
            return null;
        }
        if (length > 128) {
            if (length >= 256) {
                byte[] bytes = new byte[3];
                bytes[0] = -126;
                bytes[1] = (byte) ((length >> 8) & 0xFF);
                bytes[2] = (byte) (length & 0xFF);
                return bytes;
            } else {
                byte[] bytes = new byte[2];
                bytes[0] = -127;
                bytes[1] = (byte) length;
                return bytes;
            }
        } else {
            byte[] bytes = new byte[1];
            bytes[0] = (byte) length;
            return bytes;
        }
    }
}

/*
 * Turns one hex-string frame into a request model, and keeps small helpers for building the hex
 * fields of outgoing frames. parseModel cuts the 8-byte header into a Frame and uses its command
 * id to pick one of six decoders. BleUtils.parseProtocolItems splits the body into tagged entries,
 * and readFieldContent reads each entry's value. The assembled request is wrapped with the Frame
 * in a BitmapTransformer; otherwise the method returns null. The three hex helpers share the class
 * lock, nextSequenceHex also advances the shared static counter, and prepare and setType fill
 * static fields that commit then logs, so they belong before commit.
 */
package app.ble.util;

import android.util.Log;

import app.model.CompositeCode;
import app.photo.CoroutineUtilsKt;
import app.product.BitmapTransformer;
import field.FieldValue;
import spec.BaseSpec;
import spec.HeaderSpec;
import spec.SizeSpec;
import spec.TypeSpec;
import util.ByteUtils;
import protocol.Frame;
import request.CompositeRequest;
import request.PairRequest;
import request.ParamRequest;
import request.SendDataRequest;
import request.SimpleRequest;
import request.TripleRequest;

import java.util.List;

/**
 * Parses WeChat protocol-buffer frames given as hex strings into request models.
 */
public class WxMessageParser {

    //序列号变量
    public static short sequence;

    /**
     * Pre-increments the shared counter before formatting, so the first call returns "0001". The
     * counter is a short, so after 7fff it wraps to -32768, which %04x prints as the unsigned
     * "8000". Values therefore run up to "ffff" and then go on to "0000". The class lock covers
     * only increments made through this method.
     */
    public synchronized static String nextSequenceHex() {
        return String.format("%04x", ++sequence);
    }

    /**
     * Gives the total frame size in bytes for a body of sub.length() hex characters plus the
     * 16-character header, the same measure parseModel reads back from chars 4..8. A 20-character
     * body gives (20 + 16) / 2 = 18, formatted "0012". An odd length is rounded down by the
     * integer division.
     */
    public static synchronized String formatLength(String sub) {
        return String.format("%04x", (sub.length() + 16) / 2);
    }

    /**
     * Formats whatever ByteUtils.toUnsignedShort returns as lowercase hex, zero-padded to at least
     * four digits.
     */
    public static synchronized String formatHex(int value) {
        return String.format("%04x", ByteUtils.toUnsignedShort(value));
    }

    /**
     * 解析源自腾讯的微信PB协议构建的对象
     */
    public static BitmapTransformer parseModel(String info) {
        //首先找出是哪一种MODEL Request
        BitmapTransformer model_frame = null;
        // model_request stays null unless the chosen case finds every field it requires, and a
        // null here makes the method return null instead of a frame.
        SizeSpec model_request = null;
        // The header takes the first 16 hex chars (8 bytes): 0-2 header, 2-4 version, 4-8 length,
        // 8-12 command id, 12-16 sequence. A shorter info makes substring throw.
        Frame frame = new Frame();
        frame.header = info.substring(0, 2);
        frame.version = info.substring(2, 4);
        frame.length = info.substring(4, 8);
        frame.cmdId = info.substring(8, 12);
        frame.seq = info.substring(12, 16);
        // The switch selector is the command id. It is read as hex and compared as decimal text,
        // so "2711" gives "10001" and "4e21" gives "20001".
        String cmdId = String.valueOf(Integer.parseInt(frame.cmdId, 16));
        // The length is the total frame size in bytes, including the 8-byte header. With "0012"
        // (18 bytes), real_data is chars 16..36 and originData is everything from char 36 on. A size below 8, or one past the end of info, makes substring throw.
        String originData = info.substring(Integer.parseInt(frame.length, 16) * 2);
        // real_data is the body between the header and the declared end, and it is what every case
        // hands to BleUtils.parseProtocolItems.
        String real_data = String.valueOf(info.substring(16, Integer.parseInt(frame.length, 16) * 2));
        // A command id outside the six cases leaves model_request null. Each case first needs a
        // minimum number of parsed entries and then fills its fields by subtype, passing over
        // subtypes it does not list. A value that is not valid hex makes Integer.parseInt throw
        // NumberFormatException out of this method.
        switch (cmdId) {
            case "10001":
                List<CompositeCode> list0 = BleUtils.parseProtocolItems(real_data);
                // At least four entries are needed, matching the four required subtypes 1, 3, 4
                // and 5. Subtypes 2, 6 and 7 are optional and may stay null.
                if (list0 != null && list0.size() >= 4) {
                    FieldValue field_3 = null, field_4 = null;
                    TypeSpec field_5 = null;
                    FieldValue field_6 = null;
                    FieldValue field_7 = null;
                    HeaderSpec field_1 = null;
                    FieldValue field_2 = null;
                    // Entries are matched by subtype, so their order is free, but a repeated
                    // subtype overwrites the earlier value, so for each subtype
                    // whichever comes later in the list wins.
                    for (int j = 0; j < list0.size(); j++) {
                        switch (list0.get(j).entry.subtype) {
                            case 1:
                                // Subtype 1 contributes only its presence; its content is never
                                // read.
                                field_1 = new HeaderSpec(0);
                                break;
                            case 2:
                                Object arg0 = readFieldContent(list0.get(j));
                                // readFieldContent returns "" when decoding fails, so an entry
                                // that fails to decode is treated as absent by this check.
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg0)) {
                                    field_2 = new FieldValue((String) arg0, 1, list0.get(j).entry.subtype, 2);
                                }
                                break;
                            case 3:
                                Object arg1 = readFieldContent(list0.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg1)) {
                                    field_3 = new FieldValue((String) arg1, 0, list0.get(j).entry.subtype, 0);
                                }
                                break;
                            case 4:
                                Object arg2 = readFieldContent(list0.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg2)) {
                                    field_4 = new FieldValue((String) arg2, 0, list0.get(j).entry.subtype, 0);
                                }
                                break;
                            case 5:
                                Object arg3 = readFieldContent(list0.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg3)) {
                                    // The value is read as hex, so "1" and "2" choose 1 or 2 as
                                    // the last TypeSpec argument. Any other value, such as "3",
                                    // leaves field_5 null, and that later blocks the request.
                                    if (1 == Integer.parseInt((String) arg3, 16)) {
                                        field_5 = new TypeSpec(list0.get(j).entry.type, list0.get(j).entry.subtype, 0, 1);
                                    } else if (2 == Integer.parseInt((String) arg3, 16)) {
                                        field_5 = new TypeSpec(list0.get(j).entry.type, list0.get(j).entry.subtype, 0, 2);
                                    }
                                }
                                break;
                            case 6:
                                Object arg4 = readFieldContent(list0.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg4)) {
                                    field_6 = new FieldValue((String) arg4, 1, list0.get(j).entry.subtype, 2);
                                }
                                break;
                            case 7:
                                Object arg5 = readFieldContent(list0.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg5)) {
                                    field_7 = new FieldValue((String) arg5, 1, list0.get(j).entry.subtype, 2);
                                }
                                break;
                        }
                    }
                    // Only the four required fields are checked; any missing optional field is
                    // passed on as null.
                    if (field_1 != null && field_3 != null && field_4 != null && field_5 != null) {
                        model_request = new CompositeRequest(field_1, field_3, field_4, field_5, field_2, field_6, field_7);
                    }
                }
                break;
            case "20003":
                List<CompositeCode> list1 = BleUtils.parseProtocolItems(real_data);
                // Three entries are needed, one for each of the required subtypes 1, 2 and 3.
                if (list1 != null && list1.size() >= 3) {
                    BaseSpec field_1 = null;
                    FieldValue field_2 = null, field_3 = null;
                    for (int j = 0; j < list1.size(); j++) {
                        switch (list1.get(j).entry.subtype) {
                            case 1:
                                // As in command 20001, subtype 1 ignores the entry's content and
                                // builds a fixed BaseSpec from constant values.
                                String mtu0 = "0800";
                                FieldValue tlvLable0 = new FieldValue(mtu0, 0, (byte) 1, 0);
                                FieldValue tlvLength = new FieldValue("", 1, (byte) 2, 3);
                                field_1 = new BaseSpec(tlvLable0, tlvLength, 0, (byte) 1);
                                break;
                            case 2:
                                Object arg0 = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg0)) {
                                    field_2 = new FieldValue((String) arg0, 0, list1.get(j).entry.subtype, 1);
                                }
                                break;
                            case 3:
                                Object arg1 = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg1)) {
                                    field_3 = new FieldValue((String) arg1, 0, list1.get(j).entry.subtype, 1);
                                }
                                break;
                            case 4:
                                Object arg2 = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg2)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 0));
                                }
                                break;
                            case 5:
                                Object arg3 = readFieldContent(list1.get(j));
                                if (CoroutineUtilsKt.isNullOrEmpty((String) arg3)) break;
                                if (1 == Integer.parseInt((String) arg3, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.type) | (list1.get(j).entry.subtype << 3)));
                                    BleUtils.encodeVarintHex(Integer.toHexString(1));
                                } else if (2 == Integer.parseInt((String) arg3, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.type) | (list1.get(j).entry.subtype << 3)));
                                    BleUtils.encodeVarintHex(Integer.toHexString(2));
                                }
                                break;
                            case 6:
                                Object arg4 = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg4)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 0));
                                }
                                break;
                            case 11:
                                Object argA = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argA)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 2));
                                }
                                break;
                            case 12:
                                Object argB = readFieldContent(list1.get(j));
                                if (CoroutineUtilsKt.isNullOrEmpty((String) argB)) break;
                                if (2 == Integer.parseInt((String) argB, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.type) | (list1.get(j).entry.subtype << 3)));
                                    BleUtils.encodeVarintHex(Integer.toHexString(2));
                                } else if (1 == Integer.parseInt((String) argB, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.type) | (list1.get(j).entry.subtype << 3)));
                                    BleUtils.encodeVarintHex(Integer.toHexString(1));
                                }
                                break;
                            case 13:
                                Object argC = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argC)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 2));
                                }
                                break;
                            case 14:
                                Object argD = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argD)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 2));
                                }
                                break;
                            case 15:
                                Object argE = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argE)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 0));
                                }
                                break;
                            case 16:
                                Object argV = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argV)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 0));
                                }
                                break;
                            case 17:
                                Object argW = readFieldContent(list1.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) argW)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list1.get(j).entry.subtype << 3) | 2));
                                }
                                break;
                        }
                    }//for
                    // The request is built from subtypes 1 to 3 alone; no other subtype handled
                    // above changes field_1, field_2 or field_3.
                    if (field_1 != null && field_2 != null && field_3 != null) {
                        model_request = new ParamRequest(field_1, field_2, field_3);
                    }
                }

                // This line is logged for every frame with this command id, whether or not a
                // request was built.
                Log.e("WxProtocolBuffer", "parseWxModel " + "ECI_RESP_INIT" + ": " + cmdId);
                break;
            case "10002":
                List<CompositeCode> list2 = BleUtils.parseProtocolItems(real_data);
                // Two entries suffice for the required subtypes 1 and 2; subtype 3 is optional.
                if (list2 != null && list2.size() >= 2) {
                    SendDataRequest field_0 = null;
                    HeaderSpec field_1 = null;
                    FieldValue field_2 = null;
                    TypeSpec field_3 = null;
                    for (int j = 0; j < list2.size(); j++) {
                        switch (list2.get(j).entry.subtype) {
                            case 1:
                                field_1 = new HeaderSpec(0);
                                break;
                            case 2:
                                Object arg0 = readFieldContent(list2.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg0)) {
                                    field_2 = new FieldValue((String) arg0, 0, list2.get(j).entry.subtype, 2);
                                }
                                break;
                            case 3:
                                Object arg1 = readFieldContent(list2.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg1)) {
                                    // The value is read as hex, so "0" and "1" give variants 1 and
                                    // 2, and "2711" (10001) gives variant 3. Any other value
                                    // leaves field_3 null, and SendDataRequest still receives it.
                                    if (0 == Integer.parseInt((String) arg1, 16)) {
                                        field_3 = new TypeSpec(list2.get(j).entry.type, list2.get(j).entry.subtype, 1, 1);
                                    } else if (1 == Integer.parseInt((String) arg1, 16)) {
                                        field_3 = new TypeSpec(list2.get(j).entry.type, list2.get(j).entry.subtype, 1, 2);
                                    } else if (10001 == Integer.parseInt((String) arg1, 16)) {
                                        field_3 = new TypeSpec(list2.get(j).entry.type, list2.get(j).entry.subtype, 1, 3);
                                    }
                                }
                                break;
                        }
                        // The request is rebuilt after every entry once subtypes 1 and 2 have both
                        // appeared. The fields only ever change from null to a value, so the last
                        // rebuild carries the latest of each, including a subtype 3 listed after
                        // them.
                        if (field_1 != null && field_2 != null) {
                            field_0 = new SendDataRequest(field_1, field_2, field_3);
                        }
                    }//for
                    if (field_0 != null) {
                        model_request = field_0;
                    }
                }
                break;
            case "10003":
                List<CompositeCode> list4 = BleUtils.parseProtocolItems(real_data);
                // One entry is enough, since only subtype 1 is required; subtypes 2 and 3 may be
                // passed on as null.
                if (list4 != null && list4.size() >= 1) {
                    HeaderSpec field_1 = null;
                    FieldValue field_2 = null;
                    FieldValue field_3 = null;
                    for (int j = 0; j < list4.size(); j++) {
                        switch (list4.get(j).entry.subtype) {
                            case 1:
                                field_1 = new HeaderSpec(0);
                                break;
                            case 2:
                                Object arg0 = readFieldContent(list4.get(j));
                                // only the single-bit values 1..64 are accepted
                                if ("4".equals(arg0) || "8".equals(arg0) || "2".equals(arg0) || "16".equals(arg0)
                                        || "64".equals(arg0) || "32".equals(arg0) || "1".equals(arg0)) {
                                    // The match is on exact text, not on a parsed number, so "08"
                                    // or "010" fails. That leaves field_2 null without blocking
                                    // the request.
                                    field_2 = new FieldValue((String) arg0, 1, list4.get(j).entry.subtype, 2);
                                }
                                break;
                            case 3:
                                Object arg1 = readFieldContent(list4.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg1)) {
                                    field_3 = new FieldValue((String) arg1, 1, list4.get(j).entry.subtype, 2);
                                }
                                break;
                        }
                    }//for
                    // A TripleRequest is built whenever subtype 1 was seen, even if both other
                    // fields are null.
                    if (field_1 != null) {
                        model_request = new TripleRequest(field_1, field_2, field_3);
                    }
                }
                break;
            case "30001":
                List<CompositeCode> list = BleUtils.parseProtocolItems(real_data);
                // Two entries are needed for the required subtypes 1 and 2.
                if (list != null && list.size() >= 2) {
                    HeaderSpec field_1 = null;
                    FieldValue field_2 = null;
                    for (int j = 0; j < list.size(); j++) {
                        switch (list.get(j).entry.subtype) {
                            // Inside this case the subtype is always 1, so the HeaderSpec always
                            // receives 1 as its second argument.
                            case 1:
                                // Unlike the other selectors, this HeaderSpec also receives the
                                // entry's subtype.
                                field_1 = new HeaderSpec(0, list.get(j).entry.subtype, 0);
                                break;
                            case 2:
                                Object arg0 = readFieldContent(list.get(j));
                                if (!CoroutineUtilsKt.isNullOrEmpty((String) arg0)) {
                                    field_2 = new FieldValue((String) arg0, 0, list.get(j).entry.subtype, 2);
                                }
                                break;
                            case 3:
                                Object arg1 = readFieldContent(list.get(j));
                                if (CoroutineUtilsKt.isNullOrEmpty((String) arg1)) break;
                                if (0 == Integer.parseInt((String) arg1, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list.get(j).entry.type) | (list.get(j).entry.subtype << 3)));
                                } else if (1 == Integer.parseInt((String) arg1, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list.get(j).entry.type) | (list.get(j).entry.subtype << 3)));
                                } else if (10001 == Integer.parseInt((String) arg1, 16)) {
                                    BleUtils.encodeVarintHex(Integer.toHexString((list.get(j).entry.type) | (list.get(j).entry.subtype << 3)));
                                }
                                break;
                        }
                    }//for
                    // The header and a non-empty subtype 2 value are both required, and subtype 3
                    // has no effect on the SimpleRequest.
                    if (field_1 != null && field_2 != null) {
                        model_request = new SimpleRequest(field_1, field_2);
                    }
                }
                // This line is logged for every frame with this command id, parsed or not.
                Log.e("WxProtocolBuffer", "parseWxModel " + "ECI_PUSH_RECV_DATA" + ": " + cmdId);
                break;
            case "20001":
                List<CompositeCode> list3 = BleUtils.parseProtocolItems(real_data);
                // Two entries are needed, one for each of subtypes 1 and 2.
                if (list3 != null && list3.size() >= 2) {
                    //创建结构体.
                    FieldValue field_3 = null;
                    BaseSpec field_1 = null;
                    for (int j = 0; j < list3.size(); j++) {
                        switch (list3.get(j).entry.subtype) {
                            case 1:
                                String mtu0 = "0800";
                                FieldValue tlvLable0 = new FieldValue(mtu0, 0, (byte) 1, 0);
                                FieldValue tlvLength = new FieldValue("", 1, (byte) 2, 3);
                                field_1 = new BaseSpec(tlvLable0, tlvLength, 0, (byte) 1);
                                break;
                            case 2:
                                Object arg = readFieldContent(list3.get(j));
                                // No emptiness check is made here, unlike the other cases. An
                                // entry whose content fails to decode still yields a field holding
                                // "", and the PairRequest is then built.
                                field_3 = new FieldValue((String) arg, 1, list3.get(j).entry.subtype, 2);
                                break;
                        }
                    }//for
                    if (field_1 != null && field_3 != null) {
                        model_request = new PairRequest(field_1, field_3);
                    }
                }
                Log.e("WxProtocolBuffer", "parseWxModel " + "ECI_RESP_AUTH" + ": " + cmdId);
                break;
        }
        // originData keeps the characters past the declared length. With info of 40 characters and
        // length "0012", first holds the last 4 characters. It is attached only when a request was
        // built.
        if (model_request != null) {
            model_frame = new BitmapTransformer(frame, model_request);
            model_frame.first = originData;
        }
        // A null result means an unknown command id, too few entries or a missing required field.
        return model_frame;
    }

    /** The last response model handed to the sender, and its AirSync message type. */
    public static String pendingModel;
    public static int pendingType;

    /**
     * Only stores the model; nothing is sent or logged until commit.
     */
    public static void prepare(String model) {
        pendingModel = model;
    }

    public static void setType(int type) {
        pendingType = type;
    }

    /**
     * Logs the stored model and type without clearing them, so a later commit with no new prepare
     * or setType repeats the previous values.
     */
    public static void commit() {
        Log.d("WxProtocolBuffer", "response type " + pendingType + ": " + pendingModel);
    }

    /**
     * Entries with position 0 hold a varint, which BleUtils.decodeVarintHex decodes from hex; any
     * other position returns the raw suffix. Any exception, including the one from a null
     * argument, is printed and turned into "". The callers' isNullOrEmpty checks then treat that
     * "" as a missing value.
     */
    public static String readFieldContent(CompositeCode pb_model) {
        String model_content = "";
        try {
            if (pb_model.position == 0) {
                model_content = BleUtils.decodeVarintHex(pb_model.suffix, true);
            } else {
                model_content = pb_model.suffix;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model_content;
    }

}

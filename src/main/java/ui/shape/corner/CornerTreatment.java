/*
 * Bundles several unrelated jobs, and the final type field picks the branch in encode,
 * parseResponse, parseTlvResponse and buildCommandFrame. The static helpers throw on null with
 * stack traces trimmed to the caller. The Glide side writes ByteBuffer or GIF data to a file,
 * transcodes GIFs to bytes and starts lifecycle listeners at once. The rest parses and builds
 * command frames, builds a hex string from card data and supplies the edge and corner paths that
 * RoundedCornerTreatment extends. parseTlvResponse must run parseResponse first, because that call
 * can replace the list's first element with its payload.
 */
package ui.shape.corner;

import android.util.Log;

import app.ble.BlePacketUtil;
import app.ble2.PacketDecoder;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.EncodeStrategy;
import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.manager.LifecycleListener;
import com.google.android.material.shape.ShapePath;
import obu.model.CardInfoHolder;
import com.bumptech.glide.load.engine.Resource;
import result.ResultCode;
import com.bumptech.glide.load.ResourceEncoder;
import util.AppLog;
import util.ByteUtils;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 按 type 区分用途的通用实现：空值检查、编码、转码、报文解析与角路径。
 */
public class CornerTreatment implements PacketDecoder, Encoder, ResourceEncoder, Lifecycle, ResourceTranscoder<GifDrawable, byte[]> {

    /**
     * The value is stored as given and only compared later: 10 selects the ByteBuffer encoder, 1
     * selects the first parser branch, and any other value takes the fallback paths.
     */
    public CornerTreatment(int i) {
        this.type = i;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns -1, 0 or 1; for example, compareInts(3, 5) is -1 and compareInts(5, 5) is 0.
     */
    public static int compareInts(int i10, int i11) {
        if (i10 < i11) {
            return -1;
        }
        return i10 == i11 ? 0 : 1;
    }

    /**
     * The message is the given text followed by " must not be null", so "sb" gives "sb must not be
     * null". Each throwing helper here passes its exception through trimStackTrace before throwing
     * it.
     */
    public static void throwIfNullWithMessage(Object obj, String message) {
        if (obj == null) {
            IllegalStateException ise = new IllegalStateException(Intrinsics.stringPlus(message, " must not be null"));
            trimStackTrace(ise, CornerTreatment.class.getName());
            throw ise;
        }
    }

    public static void throwIfNull(Object obj) {
        if (obj == null) {
            NullPointerException npe = new NullPointerException();
            trimStackTrace(npe, CornerTreatment.class.getName());
            throw npe;
        }
    }

    public static void throwNpeWithMessage(Object obj, String message) {
        if (obj == null) {
            NullPointerException npe = new NullPointerException(Intrinsics.stringPlus(message, " must not be null"));
            trimStackTrace(npe, CornerTreatment.class.getName());
            throw npe;
        }
    }

    /**
     * The message names the calling method, which buildParamMessage reads from the stack, and then
     * the given parameter name.
     */
    public static void throwNpeIfNull(Object obj, String paramMessage) {
        if (obj == null) {
            NullPointerException npe = new NullPointerException(buildParamMessage(paramMessage));
            trimStackTrace(npe, CornerTreatment.class.getName());
            throw npe;
        }
    }

    /**
     * Same as throwNpeIfNull, but throws IllegalArgumentException.
     */
    public static void throwIllegalArgIfNull(Object obj, String paramMessage) {
        if (obj == null) {
            IllegalArgumentException iae = new IllegalArgumentException(buildParamMessage(paramMessage));
            trimStackTrace(iae, CornerTreatment.class.getName());
            throw iae;
        }
    }

    /**
     * The fixed index 3 depends on the exact call depth from the checking helper. Adding or
     * removing a wrapper frame changes which method the message names.
     */
    public static String buildParamMessage(String paramName) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[3];
        return "Parameter specified as non-null is null: method "
                + st.getClassName() + "." + st.getMethodName()
                + ", parameter " + paramName;
    }

    /**
     * Finds the last frame that belongs to klassName and drops it together with every frame above
     * it. Example: frames [CornerTreatment.throwIfNull, CornerTreatment.buildCardString,
     * Caller.run] give lastSeen 1 and leave only Caller.run. If no frame matches, lastSeen stays
     * -1 and the whole trace is kept.
     */
    public static <T extends Throwable> T trimStackTrace(T e, String klassName) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        int size = stackTrace.length;
        int lastSeen = -1;

        for (int i = 0; i < size; i++) {
            if (klassName.equals(stackTrace[i].getClassName())) {
                lastSeen = i;
            }
        }

        e.setStackTrace(Arrays.copyOfRange(stackTrace, lastSeen + 1, size));
        return e;
    }


    /**
     * Plain concatenation through Kotlin's stringPlus, which writes a null value as "null"; "<sb>"
     * with a builder holding "AB" gives "<sb>AB".
     */
    public static String formatMessage(String template, Object value) {
        return Intrinsics.stringPlus(template, value);
    }

    public static void throwJavaNpe() {
        NullPointerException ex = new NullPointerException();
        trimStackTrace(ex, CornerTreatment.class.getName());
        throw ex;
    }

    public static void throwUninitializedProperty(String propertyName) {
        // For propertyName x the message reads "lateinit property x has not been initialized".
        String msg = "lateinit property " + propertyName + " has not been initialized";
        UninitializedPropertyAccessException ex = new UninitializedPropertyAccessException(msg);
        trimStackTrace(ex, CornerTreatment.class.getName());
        throw ex;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // Type 10 treats data as a ByteBuffer, and every other type treats it as a Glide Resource
        // holding a GifDrawable. Passing the other kind of data throws ClassCastException.
        switch (this.type) {

            case 10:
                ByteBuffer buffer = (ByteBuffer) data;
                boolean written;
                try {
                    ByteBufferUtil.toFile(buffer, file);
                    written = true;
                } catch (IOException e) {
                    // A failed write returns false instead of throwing. The failure is logged only
                    // when debug level (3) is loggable for the tag.
                    if (Log.isLoggable("ByteBufferEncoder", 3)) {
                        Log.d("ByteBufferEncoder", "Failed to write data", e);
                    }
                    written = false;
                }
                return written;
        }
        GifDrawable drawable = (GifDrawable) ((Resource) data).get();
        boolean written;
        try {
            // Writing through a read-only view leaves the drawable's own buffer position where it
            // was.
            ByteBufferUtil.toFile(drawable.getBuffer().asReadOnlyBuffer(), file);
            written = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            written = false;
        }
        return written;
    }

    @Override
    public ResultCode decode(List<byte[]> list) {
        // Returns SUCCESS for any list without reading it.
        return ResultCode.SUCCESS;
    }

    /**
     * Checks the list's first element as a reply: byte 0 must equal cmd, and byte 1 is a status
     * where 0 means success. A non-zero status is logged and mapped through ResultCode.fromCode as
     * an unsigned value, so byte -1 becomes 255. On success the element is replaced by its bytes
     * from offset onward. An empty list or an empty first array throws before any check.
     */
    public ResultCode parseResponse(byte cmd, List list, int offset) {
        ResultCode result = ResultCode.SUCCESS;
        ResultCode typeError = ResultCode.RECV_CMD_TYPE_ERROR;
        switch (this.type) {
            case 1:
                if (((byte[]) list.get(0))[0] != cmd) {
                    result = typeError;
                } else if (((byte[]) list.get(0))[1] != 0) {
                    AppLog.log(6, "", String.valueOf(((byte[]) list.get(0))[1]));
                    result = ResultCode.fromCode(((byte[]) list.get(0))[1] & 255);
                } else if (offset != 0 && offset < ((byte[]) list.get(0)).length) {
                    list.set(0, ByteUtils.copyRange((byte[]) list.get(0), offset, ((byte[]) list.get(0)).length - offset));
                }
                return result;
            default:
                if (((byte[]) list.get(0))[0] != cmd) {
                    result = typeError;
                } else if (((byte[]) list.get(0))[1] != 0) {
                    AppLog.log(6, "", String.valueOf(((byte[]) list.get(0))[1]));
                    result = ResultCode.fromCode(((byte[]) list.get(0))[1] & 255);
                } else if (offset < ((byte[]) list.get(0)).length) {
                    list.set(0, ByteUtils.copyRange((byte[]) list.get(0), offset, ((byte[]) list.get(0)).length - offset));
                }
                return result;
        }
    }

    /**
     * Runs parseResponse, then hands the reply as hex to BlePacketUtil.parseTlv together with
     * fields, and checks each non-null entry of fields afterwards. A failed header check returns
     * that result, and a false from parseTlv returns TLV_DATA_PARSE_ERROR.
     */
    public ResultCode parseTlvResponse(byte cmd, List list, String[] fields, int offset) {
        ResultCode result = ResultCode.COS_RSP_SW_ERROR;
        ResultCode parseError = ResultCode.TLV_DATA_PARSE_ERROR;
        ResultCode success = ResultCode.SUCCESS;
        switch (this.type) {
            case 1: {
                ResultCode response = parseResponse(cmd, list, offset);
                if (response != success) {
                    result = response;
                } else if (!BlePacketUtil.parseTlv(BleUtils.bytesToHex((byte[]) list.get(0), 0, ((byte[]) list.get(0)).length), fields.length, fields)) {
                    result = parseError;
                } else {
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i] != null) {
                            // Example: field "01029000" gives valueEnd 4 and status 36864, and the
                            // field is cut to "0102". A field shorter than four characters makes
                            // substring throw.
                            int length = fields[i].length();
                            String field = fields[i];
                            int valueEnd = length - 4;
                            // 每个字段末尾 4 个字符为状态字，0x9000 以外视为错误
                            byte[] statusBytes = HexUtils.hexToBytes(field.substring(valueEnd, length));
                            // The high byte is masked so its sign bit does not spread: bytes
                            // {0x90, 0x00} give 0x9000.
                            int high = statusBytes[0] << 8 & 0xff00;
                            int status = statusBytes[1] & 0xff | high;
                            if (status != 36864) {
                                // At the first other status, the code field of the
                                // COS_RSP_SW_ERROR constant is set from ByteUtils.formatStatus and
                                // that constant is returned. Fields checked before it keep their
                                // trimmed values, and later fields are left as parsed.
                                result.code = Integer.parseInt(ByteUtils.formatStatus(status));
                                return result;
                            }
                            fields[i] = fields[i].substring(0, valueEnd);
                        }
                    }
                    result = success;
                }
                return result;
            }
            default: {
                ResultCode response = parseResponse(cmd, list, offset);
                if (response != success) {
                    result = response;
                } else if (!BlePacketUtil.parseTlv(BleUtils.bytesToHex((byte[]) list.get(0), 0, ((byte[]) list.get(0)).length), fields.length, fields)) {
                    result = parseError;
                } else {
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i] != null) {
                            int length = fields[i].length();
                            String field = fields[i];
                            int valueEnd = length - 4;
                            byte[] statusBytes = HexUtils.hexToBytes(field.substring(valueEnd, length));
                            int high = statusBytes[0] << 8 & 0xff00;
                            int status = statusBytes[1] & 0xff | high;
                            if (status != 36864) {
                                result.code = Integer.parseInt(ByteUtils.formatStatus(status));
                                return result;
                            }
                            fields[i] = fields[i].substring(0, valueEnd);
                        }
                    }
                    result = success;
                }
                return result;
            }
        }
    }

    /**
     * Wraps the payload that BlePacketUtil.buildFrame makes from fields in a four-byte header:
     * header, command, then the payload length as a low byte and a high byte. For a 300-byte
     * payload, bytes 2 and 3 are 0x2C and 0x01 and the frame is 304 bytes long. A null or empty
     * payload returns null, and a length above 65535 keeps only its low 16 bits.
     */
    public byte[] buildCommandFrame(byte command, byte header, String[] fields) {
        byte[] frame = null;
        switch (this.type) {
            case 1:
                byte[] payload = BlePacketUtil.buildFrame(fields.length, fields);
                byte[] result = frame;
                if (payload != null) {
                    result = frame;
                    if (payload.length > 0) {
                        frame = new byte[payload.length + 4];
                        frame[0] = header;
                        frame[1] = command;
                        frame[2] = (byte) (payload.length & 255);
                        frame[3] = (byte) (payload.length >> 8 & 255);
                        System.arraycopy(payload, 0, frame, 4, payload.length);
                        result = frame;
                    }
                }

                return result;
            default:
                byte[] body = BlePacketUtil.buildFrame(fields.length, fields);
                byte[] built = frame;
                if (body != null) {
                    built = frame;
                    if (body.length > 0) {
                        frame = new byte[body.length + 4];
                        frame[0] = header;
                        frame[1] = command;
                        frame[2] = (byte) (body.length & 255);
                        frame[3] = (byte) (body.length >> 8 & 255);
                        System.arraycopy(body, 0, frame, 4, body.length);
                        built = frame;
                    }
                }

                return built;
        }
    }

    @Override
    public void addListener(LifecycleListener target) {
        // Starts the listener as soon as it is added. removeListener does nothing, so no stop is
        // ever delivered from here.
        target.onStart();
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide that this encoder writes the original data rather than a transformed
        // resource.
        return EncodeStrategy.SOURCE;
    }

    /**
     * 将 GIF 数据复制为字节数组资源
     */
    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> resource, Options options) {
        ByteBuffer buffer = resource.get().getBuffer().asReadOnlyBuffer();
        BackingArray backing;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            int limit = buffer.limit();
            backing = new BackingArray(array, arrayOffset, limit);
        } else {
            backing = null;
        }
        byte[] bytes;
        if (backing != null && backing.offset == 0 && backing.limit == backing.data.length) {
            bytes = buffer.array();
        } else {
            // Copies limit bytes from index 0 into a new array through a separate read-only view,
            // so moving that view's position to 0 leaves the drawable's buffer untouched.
            ByteBuffer copy = buffer.asReadOnlyBuffer();
            bytes = new byte[copy.limit()];
            ((Buffer) copy).position(0);
            copy.get(bytes);
        }
        return new BytesResource(bytes);
    }

    @Override
    public void removeListener(LifecycleListener target) {
    }

    /**
     * 按卡信息拼装十六进制指令字符串
     */
    public String buildCardString(CardInfoHolder card) {
        // Appends, in this order: a fixed prefix; cardType and cardVersion padded to 2 characters;
        // cardId padded to 20; signedDate and expiredDate as they are; vehicleNumber as GBK hex
        // padded to 24; then cardType, plateColor and vehicleModel, each parsed as a decimal int
        // and written as 2 hex digits. The result is a second fixed prefix followed by that text,
        // and each piece is also logged at error level.
        throwNpeIfNull(card, "card");
        throwNpeIfNull(card, "card");
        StringBuffer sb = new StringBuffer();
        sb.append("B8CACBE062010001");
        Log.e("xxx", formatMessage("<card.provider>", card.provider));
        sb.append(padLeft(String.valueOf(card.cardType), 2));
        Log.e("xxx", formatMessage("<addZeroForNumLeft(card.cardType.toString(),2)>", padLeft(String.valueOf(card.cardType), 2)));
        sb.append(padLeft(String.valueOf(card.cardVersion), 2));
        Log.e("xxx", formatMessage("<addZeroForNumLeft(card.cardVersion.toString(),2)>", padLeft(String.valueOf(card.cardVersion), 2)));
        // padLeft never shortens, so a cardId longer than 20 characters goes in whole and shifts
        // every later field.
        sb.append(padLeft(String.valueOf(card.cardId), 20));
        Log.e("xxx", formatMessage("<addZeroForNumLeft(card.cardId.toString(),20)>", padLeft(String.valueOf(card.cardId), 20)));
        sb.append(card.signedDate);
        Log.e("xxx", formatMessage("<card.signedDate>", card.signedDate));
        sb.append(card.expiredDate);
        Log.e("xxx", formatMessage("<card.expiredDate>", card.expiredDate));
        Log.e("xxx", formatMessage("<card.vehicleNumber.toString()>", card.vehicleNumber));
        sb.append(encodeGbkHex(String.valueOf(card.vehicleNumber), 24));
        Log.e("xxx", formatMessage("getGBHexHanzi(card.vehicleNumber.toString(),24)", encodeGbkHex(String.valueOf(card.vehicleNumber), 24)));
        // The explicit check turns a null field into a NullPointerException with a trimmed trace.
        // A non-numeric value still throws NumberFormatException from parseInt. Example: "10"
        // becomes "A" and then "0A".
        throwIfNull(card.cardType);
        sb.append(padLeft(intToHex(Integer.parseInt(card.cardType)), 2));
        throwIfNull(card.cardType);
        Log.e("xxx", formatMessage("<addZeroForNumLeft(intToHexStr(card.cardType!!.toInt()),2)>", padLeft(intToHex(Integer.parseInt(card.cardType)), 2)));
        throwIfNull(card.plateColor);
        sb.append(padLeft(intToHex(Integer.parseInt(card.plateColor)), 2));
        throwIfNull(card.plateColor);
        Log.e("xxx", formatMessage("<addZeroForNumLeft(intToHexStr(card.plateColor!!.toInt()),2)>", padLeft(intToHex(Integer.parseInt(card.plateColor)), 2)));
        throwIfNull(card.vehicleModel);
        sb.append(padLeft(intToHex(Integer.parseInt(card.vehicleModel)), 2));
        throwIfNull(card.vehicleModel);
        Log.e("xxx", formatMessage("<addZeroForNumLeft(intToHexStr(card.vehicleModel!!.toInt()),2)>", padLeft(intToHex(Integer.parseInt(card.vehicleModel)), 2)));
        Log.e("xxx", formatMessage("<sb>", sb));
        String content = sb.toString();
        throwNpeWithMessage(content, "sb.toString()");
        // The fixed prefix comes first because formatMessage simply concatenates its arguments.
        return formatMessage("04D695002F", content);
    }

    public String encodeGbkHex(String str, int len) {
        // Encodes str in GBK and writes each byte as two uppercase hex digits, high nibble first.
        // "A" is the byte 0x41 and gives "41", which becomes "4100" when len is 4. Output longer
        // than len is kept whole. If GBK is unsupported, the exception is printed and the original
        // text goes on unencoded.
        try {
            byte[] b = str.getBytes("GBK");
            StringBuilder sb2 = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                sb2.append("0123456789ABCDEF".charAt((b[i] & 0xF0) >> 4));
                sb2.append("0123456789ABCDEF".charAt((b[i] & 0x0F) >> 0));
            }
            str = sb2.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        throwNpeWithMessage(str, "CardTUtils().encodeStrToHex(vehicleNumber,\"GBK\")");
        //长度不足指定长度需要补0.
        int conLen = str.length();
        if (conLen < len) {
            return padRight(str, len);
        }
        return str;
    }

    public String intToHex(int intNum) {
        // A negative value comes back as eight two's-complement digits, so -1 gives "FFFFFFFF",
        // while 10 gives "A".
        String str = Integer.toHexString(intNum);
        throwNpeWithMessage(str, "toHexString(intNum)");
        String upper = str.toUpperCase();
        throwNpeWithMessage(upper, "this as java.lang.String).toUpperCase()");
        return upper;
    }

    /**
     * 在边上创建路径：从当前位置画直线到 (length, 0)。
     *
     * @param length        边的长度。
     * @param angle
     * @param interpolation
     * @param path          将路径添加到其上。
     */
    public void getEdgePath(float length, float angle, float interpolation, ShapePath path) {
        // The angle and the interpolation have no effect on the edge.
        path.lineTo(length, 0.0f);
    }

    /**
     * 在角上创建路径，由子类实现；基类直接抛出空指针异常。
     *
     * @param path          将路径添加到其上。
     * @param angle
     * @param interpolation
     * @param radius
     */
    public void getCornerPath(ShapePath path, float angle, float interpolation, float radius) {
        // Subclasses must override this; RoundedCornerTreatment does.
        throw null;
    }

    /**
     * 左侧填充0
     */
    public String padLeft(String str, int len) {
        // Prepends one "0" per pass until the length reaches len: padLeft("7", 3) gives "007". A
        // string that is already len characters or longer comes back unchanged.
        int length = str.length();
        if (length < len) {
            for (; length < len; length = str.length()) {
                str = "0" + str;
            }
        }
        return str;
    }

    /**
     * 右侧填充0
     */
    public String padRight(String str, int len) {
        // Appends zeros the same way, so padRight("41", 4) gives "4100".
        int length = str.length();
        if (length < len) {
            for (; length < len; length = str.length()) {
                str = str + "0";
            }
        }
        return str;
    }

    /**
     * Set only by the constructor and read to choose a branch; values other than 1 and 10 take the
     * fallback paths.
     */
    public final int type;

    /** The backing array of a heap buffer and the part of it in use. */
    static final class BackingArray {
        final byte[] data;
        final int offset;
        final int limit;

        BackingArray(byte[] data, int offset, int limit) {
            this.data = data;
            this.offset = offset;
            this.limit = limit;
        }
    }


}

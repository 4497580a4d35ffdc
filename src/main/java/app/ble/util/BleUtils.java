/*
 * Gathers static helpers for Material shape and color math, view and theme lookups, argument
 * checks, permission checks, file logging and a Bluetooth LE send path with a varint hex protocol
 * parser. sendData cuts a payload into chunks of at most 20 bytes and passes each to
 * writeCharacteristicSync, which writes through the shared BleWorker.gatt and then waits for the
 * GATT busy flag to clear before the next chunk. parseProtocolItems calls parseProtocolItem in a
 * loop; each item is cut off the front of a hex string by readToken, and its tag and length are
 * read by decodeVarintHex. encodeVarintHex goes the other way through binToHex. The protocol
 * methods are static synchronized, so they share the class lock and can call one another on the
 * same thread.
 */
package app.ble.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import config.BleConfig;
import util.AppLog;
import hexutil.HexUtils;
import app.model.CompositeCode;
import app.model.NamedCode;
import app.request.IntentRequest;
import android.text.TextUtils;
import result.ResultCode;

import com.lannovio.ble.sdk.ble.service.BleWorker;
import com.google.android.material.internal.ViewUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class BleUtils {

    public static int status;

    /**
     * Straight-line Euclidean distance, computed with Math.hypot on the x and y differences.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** Returns the distance between the given point and the farthest corner of the bounds. */
    public static float maxCornerDistance(float x, float y, float left, float top, float right, float bottom) {
        // Each corner distance is computed once; the strict comparisons below still return the
        // largest value on ties, because a tie falls through to a later corner with the same
        // distance.
        float d1 = distance(x, y, left, top);
        float d2 = distance(x, y, right, top);
        float d3 = distance(x, y, right, bottom);
        float d4 = distance(x, y, left, bottom);
        if (d1 > d2 && d1 > d3 && d1 > d4) {
            return d1;
        } else if (d2 > d3 && d2 > d4) {
            return d2;
        } else if (d3 > d4) {
            return d3;
        } else {
            return d4;
        }
    }

    /**
     * Linear interpolation: amount 0 gives startValue, 1 gives endValue, and lerp(10, 20, 0.25)
     * gives 0.25 * 20 + 0.75 * 10 = 12.5; amounts outside 0..1 extrapolate.
     */
    public static float lerp(float startValue, float endValue, float amount) {
        return amount * endValue + (1.0F - amount) * startValue;
    }

    public static CornerTreatment createDefaultCodec() {
        return new RoundedCornerTreatment();
    }

    /**
     * cornerType takes the CORNER_ constants declared near the end of this class.
     */
    public static CornerTreatment createCodec(int cornerType) {
        switch (cornerType) {
            // Only CORNER_ROUNDED picks the rounded treatment. CORNER_OCTO, CORNER_INHERIT and any
            // unknown value all give the cut one.
            case CORNER_ROUNDED:
                return new RoundedCornerTreatment();
            case CORNER_OCTO:
                return new CutCornerTreatment();
            case CORNER_INHERIT:
            default:
                return new CutCornerTreatment();
        }

    }

    /**
     * Fills EditorInfo.hintText from the nearest ancestor that implements WithHint, and always
     * returns the connection it was given.
     */
    public static InputConnection attachHintText(InputConnection conn, EditorInfo outAttrs, View targetView) {
        ViewParent parent;
        // A null connection, or a hint that is already set, returns at once so an existing hint is
        // never overwritten.
        if (conn == null || outAttrs.hintText != null) {
            return conn;
        }
        // The walk stops at the first parent that is not a View, so only the view hierarchy is
        // searched.
        for (parent = targetView.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof WithHint) {
                outAttrs.hintText = ((WithHint) parent).getHint();
                return conn;
            }
        }
        return conn;
    }

    /**
     * 同时播放所有动画，并在最前面插入一个时长为最晚结束时间的空动画
     */
    public static void playTogether(AnimatorSet animatorSet, List<Animator> items) {
        // The spacer's duration is the latest end time among the items; for example one animator
        // of 300 ms with a 100 ms delay and one of 250 ms with no delay give 400 ms.
        int size = items.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            Animator animator = items.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        Animator spacer = ValueAnimator.ofInt(0, 0);
        spacer.setDuration(totalDuration);
        // Inserts into the caller's list, so the list must be mutable and holds one extra item
        // after the call.
        items.add(0, spacer);
        animatorSet.playTogether(items);
    }

    /**
     * Backgrounds that are not a MaterialShapeDrawable are left unchanged.
     */
    public static void setElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable drawable = (MaterialShapeDrawable) background;
            // Writes only when the value changes.
            if (drawable.getElevation() != elevation) {
                drawable.setElevation(elevation);
            }
        }
    }

    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable drawable) {
        // The parent elevation is looked up only when the elevation overlay is on, and written
        // only when it differs.
        if (drawable.isElevationOverlayEnabled()) {
            float parentElevation = ViewUtils.getParentAbsoluteElevation(view);
            if (drawable.getParentAbsoluteElevation() != parentElevation) {
                drawable.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    public static void sleepQuietly(int millis) {
        try {
            // An interrupt ends the sleep early; the stack trace is printed and the method returns
            // normally.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one timestamped line to a log file named after the current day, so each day gets its
     * own file.
     */
    public static void writeLog(String content) {
        FileWriter fileWriter = null;
        Date now = new Date();
        // The timestamp has millisecond precision and is followed by a full-width colon and the
        // content, ending in CRLF.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" + ":SSS", Locale.getDefault());
        String time = dateFormat.format(now);
        SimpleDateFormat dateFormatFile = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String timeFile = dateFormatFile.format(now);
        String path = "/mnt/sdcard/BleTest/" + "ble_log_" + timeFile + ".txt";
        try {
            // true opens the file in append mode; if the folder does not exist the IOException is
            // caught and only printed.
            fileWriter = new FileWriter(path, true);
            fileWriter.write(time + "：" + content + "\r\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the simple class name, an opening brace and the hexadecimal identity hash, for
     * example "ArrayList{" plus digits; no closing brace is appended.
     */
    public static void appendShortClassTag(Object obj, StringBuilder out) {
        if (obj == null) {
            out.append("null");
        } else {
            String simpleName = obj.getClass().getSimpleName();
            if (simpleName.length() <= 0) {
                // 匿名类等没有简单类名时，取全限定名最后一段
                simpleName = obj.getClass().getName();
                // For a name such as "app.Foo$1" this keeps "Foo$1"; a name without a dot is used
                // whole.
                int end = simpleName.lastIndexOf('.');
                if (end > 0) {
                    simpleName = simpleName.substring(end + 1);
                }
            }
            out.append(simpleName);
            out.append('{');
            out.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    /**
     * Two bundles count as the same page when their page number and page size agree, with a
     * missing key read as -1; two nulls or the same instance match at once.
     */
    public static boolean isSamePage(Bundle left, Bundle right) {
        if (left == right) {
            return true;
        }
        int leftPage = -1;
        int leftPageSize = -1;
        int rightPage = -1;
        int rightPageSize = -1;
        // With one side null, the other matches only if it has neither key, or both set to -1.
        if (left == null) {
            leftPage = right.getInt("android.media.browse.extra.PAGE", -1);
            leftPageSize = right.getInt("android.media.browse.extra.PAGE_SIZE", -1);
            return leftPage == -1 && leftPageSize == -1;
        } else if (right == null) {
            leftPage = left.getInt("android.media.browse.extra.PAGE", -1);
            leftPageSize = left.getInt("android.media.browse.extra.PAGE_SIZE", -1);
            return leftPage == -1 && leftPageSize == -1;
        } else {
            leftPage = left.getInt("android.media.browse.extra.PAGE", -1);
            leftPageSize = left.getInt("android.media.browse.extra.PAGE_SIZE", -1);
            rightPage = right.getInt("android.media.browse.extra.PAGE", -1);
            rightPageSize = right.getInt("android.media.browse.extra.PAGE_SIZE", -1);
            return leftPage == rightPage && leftPageSize == rightPageSize;
        }
    }

    // --------------------------------------------------------------------------------------------------------------
    // 1、分包（每包最多20字节）发送数据
    // --------------------------------------------------------------------------------------------------------------
    public static ResultCode sendData(byte[] dataBuffer) {
        // An empty array returns SEND_DATA_INVALID without writing; a null array throws
        // NullPointerException on the length check.
        ResultCode appResult = ResultCode.SUCCESS;
        if (dataBuffer.length <= 0) {
            appResult = ResultCode.SEND_DATA_INVALID;
        } else {
            byte[] transmitBuffer;
            int offset = 0;
            int transmitSize;
            int transmitRemain = dataBuffer.length;
            do {
                // Chunks are at most 20 bytes; for example 45 bytes go out as 20, 20 and 5, in
                // order.
                transmitSize = Math.min(transmitRemain, 20);
                transmitBuffer = new byte[transmitSize];
                System.arraycopy(dataBuffer, offset, transmitBuffer, 0, transmitSize);
                offset += transmitSize;
                transmitRemain -= transmitSize;

                appResult = writeCharacteristicSync(transmitBuffer, transmitSize);
                // The first failing chunk stops the loop, so later chunks are never sent and its
                // code is returned.
                if (appResult != ResultCode.SUCCESS) {
                    AppLog.log(4, "", "sendData result fail：" + appResult.code + "，" + appResult.message);
                    break;
                }
            } while (transmitRemain > 0);
        }
        return appResult;
    }

    /**
     * Writes one chunk to the write characteristic of the configured service, then polls the GATT
     * busy flag for up to 2500 ms.
     */
    private static ResultCode writeCharacteristicSync(byte[] buffer, int length) {
        ResultCode appResult = ResultCode.SUCCESS;
        BluetoothGatt bluetoothGatt = BleWorker.gatt;
        // A missing connection or a non-positive length gives SEND_DATA_INVALID; a missing service
        // or characteristic gives its own code.
        if (length > 0 && bluetoothGatt != null) {
            BluetoothGattService writeGattService = bluetoothGatt.getService(BleConfig.uuids.serviceUuid);
            if (writeGattService == null) {
                appResult = ResultCode.NOT_FIND_SERVICE;
            } else {
                BluetoothGattCharacteristic writeCharacteristic = writeGattService.getCharacteristic(BleConfig.uuids.writeUuid);
                if (writeCharacteristic == null) {
                    appResult = ResultCode.NOT_FIND_WRITE_CHARACTERISTIC;
                } else {
                    AppLog.log(4, "BleWorker", "sendData：" + bytesToHex(buffer, 0, length));
                    writeCharacteristic.setValue(buffer);
                    // A false return means the write was not started and gives WRITE_DATA_ERROR
                    // without polling.
                    boolean writeResult = BleWorker.gatt.writeCharacteristic(writeCharacteristic);
                    if (writeResult) {
                        long startTime = System.currentTimeMillis();
                        // timeoutSend becomes true once the device is seen idle; if it is still
                        // false after 2500 ms the result is RECV_ACK_TIMEOUT.
                        boolean timeoutSend = false;
                        // 写入后轮询 BluetoothGatt 的 mDeviceBusy，等待设备空闲
                        while ((System.currentTimeMillis() - startTime) <= 2500L) {
                            boolean deviceBusy = false;
                            try {
                                BluetoothGatt currentGatt = BleWorker.gatt;
                                // The private field is read by reflection; if it cannot be found
                                // or read, deviceBusy stays false and the loop ends at once with
                                // SUCCESS.
                                Field mDeviceBusy = currentGatt.getClass().getDeclaredField("mDeviceBusy");
                                mDeviceBusy.setAccessible(true);
                                deviceBusy = (Boolean) mDeviceBusy.get(currentGatt);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                            if (!deviceBusy) {
                                timeoutSend = true;
                                break;
                            }
                            // Sleeps 1 ms between polls, so the 2500 ms limit allows roughly that
                            // many checks at most.
                            sleepQuietly(1);
                        }
                        if (!timeoutSend) {
                            appResult = ResultCode.RECV_ACK_TIMEOUT;
                        }
                    } else {
                        appResult = ResultCode.WRITE_DATA_ERROR;
                    }
                }
            }
        } else {
            appResult = ResultCode.SEND_DATA_INVALID;
        }
        return appResult;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHex(byte[] bt, int offset, int len) {
        // Gives uppercase hex, two characters per byte, for len bytes from offset; for example
        // {0x0A, (byte) 0xFF} gives "0AFF". A len of zero or less returns null.
        String str = null;
        final byte[] HEX_DIGITS = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};
        byte[] bt_t = new byte[2 * len];
        if (len <= 0) {
            return null;
        }
        int j = 0;
        for (int i = 0; i < len; i++) {
            // Turns a negative byte into its unsigned value, so -1 becomes 255 and splits into
            // nibbles 15 and 15.
            int k = bt[offset] >= 0 ? bt[offset] : 256 + bt[offset];
            byte high = (byte) (k >> 4);
            byte low = (byte) (k & 0x0f);
            offset++;
            bt_t[j++] = HEX_DIGITS[high];
            bt_t[j++] = HEX_DIGITS[low];
        }
        try {
            // The digits are all ASCII, so decoding them as GBK gives the same characters; an
            // encoding failure leaves str null.
            str = new String(bt_t, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("binToHex:" + str);
        return str;
    }

    /**
     * 检查当前应用是否拥有指定权限（含 AppOps 检查）
     */
    public static int checkAppPermission(final Context context,
                                         final String permission) {
        // Returns PERMISSION_DENIED, PERMISSION_GRANTED, or -2 when the permission is granted but
        // its app op mode is anything other than MODE_ALLOWED.
        final int myPid = android.os.Process.myPid();
        final int myUid = android.os.Process.myUid();
        String myPkgName = context.getPackageName();
        // The runtime permission is checked first; a denial returns before any app op lookup.
        if (context.checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = null;
        // Below Android M, op stays null and the next check returns granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            op = AppOpsManager.permissionToOp(permission);
        }
        if (op == null) {
            // A permission without an app op is treated as granted.
            return PackageManager.PERMISSION_GRANTED;
        }
        if (myPkgName == null) {
            // Without a package name from the context, the first package that shares this UID is
            // used; none at all means denied.
            String[] packages = context.getPackageManager().getPackagesForUid(myUid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            myPkgName = packages[0];
        }
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // noteProxyOpNoThrow reports a failing op as a mode value instead of throwing.
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op,
                    myPkgName);
        } else {
            mode = AppOpsManager.MODE_IGNORED;
        }
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps token codes 1 to 23 to display names; 19 has no case, so it and every other unlisted
     * code give "Unknown".
     */
    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "error";
            case 2:
                return "int";
            case 3:
                return "float";
            case 4:
                return "string";
            case 5:
                return "iso8601";
            case 6:
                return "true";
            case 7:
                return "false";
            case 8:
                return "null";
            case 9:
                return "new";
            case 10:
                return "(";
            case 11:
                return ")";
            case 12:
                return "{";
            case 13:
                return "}";
            case 14:
                return "[";
            case 15:
                return "]";
            case 16:
                return ",";
            case 17:
                return ":";
            case 18:
                return "ident";
            case 20:
                return "EOF";
            case 21:
                return "Set";
            case 22:
                return "TreeSet";
            case 23:
                return "undefined";
            default:
                return "Unknown";
        }
    }

    public static boolean isMediaContentUri(Uri uri) {
        // True only for a content URI whose authority is the MediaStore one; null gives false.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Corner style codes read by createCodec.
     */
    private static final int CORNER_INHERIT = 0;
    private static final int CORNER_ROUNDED = 1;
    private static final int CORNER_OCTO = 2;

    /**
     * 依次解析所有协议项，最多解析 101 项；解析失败或超出时返回 null
     */
    public static synchronized List<CompositeCode> parseProtocolItems(String data) {
        // Parses at most 101 items, then returns null if data remains; a failed item also returns
        // null, and a RuntimeException from parseProtocolItem reaches the caller.
        int count = 0;
        ArrayList<CompositeCode> items = new ArrayList<>();
        do {
            count++;
            // For example "08010A03112233" gives item 08 01 (length 4), then item 0A 03 112233
            // (length 10), after which data is empty and both items are returned.
            CompositeCode item = parseProtocolItem(data);
            if (item == null) {
                return null;
            }
            items.add(item);
            // flags holds the item length in hex characters, so this steps exactly past the item just parsed.
            data = data.substring(item.flags);
            if (TextUtils.isEmpty(data)) {
                return items;
            }
        } while (count <= 100);
        return null;
    }

    /**
     * 读取开头的一个 varint（到最高位为 0 的字节为止），返回其十六进制串及字符长度
     */
    public static IntentRequest readToken(String data) {
        // Each chunk is read as one byte in two hex characters, which is why the token length is
        // the chunk count times 2.
        String[] bytes = HexUtils.splitIntoChunks(data, 1);
        for (int i = 0; i < bytes.length; i++) {
            // A byte whose high bit is clear ends the varint; for example "AC02..." gives value
            // "AC02" and length 4. No such byte returns null.
            if ((Integer.parseInt(bytes[i], 16) & 0x80) == 0) {
                IntentRequest token = new IntentRequest();
                i++;
                token.length = i * 2;
                token.value = data.substring(0, token.length).toUpperCase();
                return token;
            }
        }
        return null;
    }

    public static synchronized CompositeCode parseProtocolItem(String data) {
        NamedCode valueType = null;
        CompositeCode protocolValue = null;
        // The first varint is the tag; its hex form and character length locate the value that
        // follows.
        IntentRequest typeStyle = readToken(data);
        if (typeStyle == null) {
            return null;
        }
        String typeValue = (String) typeStyle.value;
        try {
            // tag 低 3 位为类型，其余位为编号
            String strType = decodeVarintHex(typeValue, true);
            // For example tag "08" is 8, giving subtype 1 and type 0; tag "0A" is 10, giving
            // subtype 1 and type 2.
            long tag = Long.parseLong(strType, 16);
            valueType = new NamedCode();
            valueType.name = typeValue;
            valueType.subtype = (byte)(tag >> 3);
            valueType.type = (byte)(tag & 0x7);
            // Only wire types 0 and 2 are supported. Any other type gets index -1, and the
            // switch below then returns null for the item.
            switch (valueType.type) {
                case 0:
                    valueType.index = 0;
                    break;
                case 2:
                    valueType.index = 1;
                    break;
                default:
                    valueType.index = -1;
            }
        } catch (NumberFormatException e) {
            // A tag that cannot be parsed leaves valueType null, so the item comes back null.
            e.printStackTrace();
        }
        if (valueType != null) {
            switch (valueType.index) {
                // 类型后直接跟一个 varint 值
                case 0:
                    protocolValue = new CompositeCode();
                    protocolValue.position = valueType.index;
                    protocolValue.entry = valueType;
                    protocolValue.prefix = "";
                    // The value varint is kept still encoded; for example "089601" gives suffix
                    // "9601" and flags 2 + 4 = 6.
                    IntentRequest valueBytesSize = readToken(data.substring(typeStyle.length));
                    if (valueBytesSize == null) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    String strValue = (String) valueBytesSize.value;
                    protocolValue.suffix = strValue;
                    protocolValue.flags = typeStyle.length + valueBytesSize.length;
                    break;
                // 类型后跟 varint 长度，再跟对应字节数的值
                case 1:
                    protocolValue = new CompositeCode();
                    protocolValue.position = valueType.index;
                    IntentRequest valueByteSize = readToken(data.substring(typeStyle.length));
                    protocolValue.entry = valueType;
                    if (valueByteSize == null) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    String lenValue = (String) valueByteSize.value;
                    protocolValue.prefix = lenValue;
                    // A zero length gives an empty suffix and flags equal to the tag and length
                    // token lengths, for example 4 for "0A00".
                    String len = decodeVarintHex(lenValue, true);
                    // Length counts bytes, so doubling gives hex characters. Example: "0A03112233"
                    // has tag 0A, length 03, value "112233" and length (flags) 2 + 2 + 6 = 10. Input
                    // shorter than the declared length throws StringIndexOutOfBoundsException from
                    // substring.
                    int valueByteNum = Integer.parseInt(len, 16) * 2;
                    String value = data.substring(typeStyle.length + valueByteSize.length, typeStyle.length + valueByteSize.length + valueByteNum);
                    protocolValue.suffix = value;
                    if (TextUtils.isEmpty(value) && valueByteNum != 0) {
                        throw new RuntimeException("parse protocol value is Error!");
                    }
                    protocolValue.flags = typeStyle.length + valueByteSize.length + valueByteNum;
                    break;
                default:
                    break;
            }
        }
        return protocolValue;
    }

    /**
     * 将 varint 编码的十六进制串解码为十六进制数值串（位数补齐为偶数）
     * @param isHexString 为 true 时先按字节倒序
     */
    public static synchronized String decodeVarintHex(String srcHexVirtual, boolean isHexString) {
        // Reverses the byte order so the last varint byte becomes the most significant; for
        // example "9601" becomes "0196".
        if (isHexString) {
            String[] byteVirtualArray = HexUtils.splitIntoChunks(srcHexVirtual, 1);
            String srcProcessed = "";
            for (int i = byteVirtualArray.length - 1; i >= 0; i--) {
                srcProcessed = srcProcessed + byteVirtualArray[i];
            }
            srcHexVirtual = srcProcessed;
        }
        // A reversed string above Long.MAX_VALUE throws NumberFormatException, which
        // parseProtocolItem catches for tags only.
        long intVirtual = Long.parseLong(srcHexVirtual, 16);

        long intActual = 0;
        long temp = 0;
        byte vNum = 0;
        do {
            byte v8 = (byte)(intVirtual & 0xff);
            vNum++;
            // 取出低七位
            intActual |= ((long)0x7f & v8) << 7 * (vNum - 1);
            // The loop ends once the remaining value fits in 7 bits; for 0x0196 the groups are
            // 0x16 and 0x01, giving 0x96, so "9601" decodes to "96".
            temp = intVirtual >> 7;
            if (temp == 0) {
                break;
            }
            intVirtual = intVirtual >> 8;
        } while(true);
        String decodeString = Long.toHexString(intActual);

        StringBuilder fillZero = new StringBuilder(decodeString);
        int zeroNum = fillZero.toString().length();
        // Pads to an even length so the result reads as whole bytes, for example "5" becomes "05".
        if ((zeroNum % 2) != 0) {
            fillZero.insert(0, "0");
            decodeString = fillZero.toString();
        }
        return decodeString;
    }

    /**
     * Encodes a hex number as a varint in lowercase hex; for example "96" (150) gives bytes 0x96
     * and 0x01, so "9601". The value must stay below 2^56 so the 8-byte buffer holds every group.
     */
    public static synchronized String encodeVarintHex(String srchex) {
        long inInt = Long.parseLong(srchex, 16);
        // 每次取低七位并置最高位，直到剩余值不超过七位
        int n = 0;
        byte[] inBytes = new byte[8];
        // Each pass emits the low 7 bits with the continuation bit set until at most 7 bits
        // remain; the last byte has it clear.
        while ((inInt & ~0x7fL) != 0) {
            inBytes[n] |= (byte)(long)(inInt & 0x7f | 0x80);
            inInt = inInt >>> 7;
            n++;
        }
        inBytes[n] |= (byte)inInt;
        n++;

        byte[] inBytesActual = new byte[n];
        System.arraycopy(inBytes, 0, inBytesActual, 0, n);

        String binToHex = binToHex(inBytesActual);

        return binToHex;
    }

    /**
     * Lowercase hex, two characters per byte; an empty array returns null instead of an empty
     * string.
     */
    private static String binToHex(byte[] bin) {
        StringBuilder str1 = new StringBuilder("");
        if (bin.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < bin.length; i++) {
                int v = bin[i] & 0xFF;
                String hexStr = Integer.toHexString(v);
                if (hexStr.length() < 2) {
                    str1.append(0);
                }
                str1.append(hexStr);
            }
        }
        return str1.toString();
    }

    /**
     * Inflates against the parent so its layout params apply, without attaching the new view to
     * it.
     */
    public static final View inflateView(ViewGroup $this, int layoutResId) {
        return LayoutInflater.from($this.getContext()).inflate(layoutResId, $this, false);
    }

    public static int resolveAttrValue(Context context, int attrRes, int fallback) {
        // Returns the resolved attribute's data, or fallback when the theme does not define it.
        TypedValue value = MaterialAttributes.resolve(context, attrRes);
        return value != null ? value.data : fallback;
    }

    /**
     * 解析属性值
     */
    public static int resolveStyleId(View view, int defStyleAttr) {
        Context context = view.getContext();
        String className = view.getClass().getCanonicalName();
        // Throws when the theme lacks defStyleAttr, naming the view's class in the message.
        return MaterialAttributes.resolveOrThrow(context, defStyleAttr, className);
    }

    public static int clamp(int value, int min, int max) {
        // For example clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
        return value < min ? min : value > max ? max : value;
    }

    public static int blendColorAlpha(int color, int overlay, float scale) {
        // The overlay alpha is scaled before compositing; an overlay alpha of 200 with scale 0.5
        // becomes 100, then it is drawn over color.
        int overlayColor = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * scale));
        return ColorUtils.compositeColors(overlayColor, color);
    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension fails, as does anything over 512 wide or 384 high;
        // other negative values pass.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null)
            throw new NullPointerException(String.valueOf(message));
        return obj;
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate) {
        if (!expression) {
            // The template is used as the message verbatim, with no placeholder substitution.
            throw new IllegalArgumentException(errorMessageTemplate);
        }
    }

    public static int checkNonNegative(int val) {
        // Zero passes and is returned unchanged; only negative values throw, with no message.
        if (val < 0) {
            throw new IllegalArgumentException();
        }
        return val;
    }
}

/*
 * Static helpers for array and list building, Kotlin-style coroutine plumbing, hex frame parsing,
 * a SQLite table check and media-scanner broadcasts. The coroutine part builds and intercepts
 * continuations and unwraps Result failures. The frame parsers turn hex strings into frame objects
 * by fixed character offsets. hasSchemaMismatch compares a table's columns with a declared list,
 * and scanFileRecursively broadcasts a scan request for a file tree. Most methods stand alone; the
 * shared links are that the built continuations and throwOnFailure depend on sneakyThrow,
 * sanitizeList depends on listOfOne, and clearRange depends on clearAt.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ble.TextBuilder;
import p8.BleClient;
import n4.ScanResult2;
import pure33.protocol.Double3Frame;
import w8.NotifyFrame;
import hexutil.HexUtils;
import ui.shape.corner.CornerTreatment;
import kotlin.internal.PlatformImplementationsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import k6.ColumnInfo;

/**
 * 静态工具方法：集合、协程、帧解析、表结构检查和媒体扫描
 */
public class CoroutineUtilsKt {

    /**
     * Returns an Object[] cast to E[], so its runtime type is Object[] whatever E is; zero yields
     * an empty array and a negative capacity throws IllegalArgumentException.
     */
    public static final <E> E[] arrayOfCapacity(int capacity) {
        if (!(capacity >= 0)) {
            throw new IllegalArgumentException("capacity must be non-negative.".toString());
        }
        return (E[]) new Object[capacity];
    }

    /**
     * Skips self-suppression, which Throwable.addSuppressed rejects with IllegalArgumentException,
     * and otherwise delegates to the platform implementation.
     */
    public static final void addSuppressedException(Throwable $this$addSuppressedException, Throwable exception) {
        CornerTreatment.throwNpeIfNull($this$addSuppressedException, "<this>");
        CornerTreatment.throwNpeIfNull(exception, "exception");
        if ($this$addSuppressedException != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed($this$addSuppressedException, exception);
        }

    }

    /**
     * Only the upper bound is checked; toIndex 5 with size 4 throws "toIndex (5) is greater than
     * size (4).", while negative values pass.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            StringBuilder message = new StringBuilder("toIndex (");
            message.append(toIndex);
            message.append(") is greater than size (");
            message.append(size).append(").");
            throw new IndexOutOfBoundsException(message.toString());
        }
    }

    /**
     * Arrays.copyOf truncates or pads with nulls, so a length-3 array copied to newSize 5 gains
     * two trailing nulls; a negative newSize throws NegativeArraySizeException.
     */
    public static final <T> T[]  copyToSize(T[] $this$copyToSize, int newSize) {
        CornerTreatment.throwNpeIfNull($this$copyToSize, "<this>");
        Object[]  copy = Arrays.copyOf($this$copyToSize, newSize);
        CornerTreatment.throwNpeWithMessage(copy, "copyOf(this, newSize)");
        return (T[])copy;
    }

    /**
     * A SuspendLambda builds its own continuation through create. Any other function is wrapped in
     * a one-shot continuation: a restricted one when the completion's context is
     * EmptyCoroutineContext, otherwise one bound to that context. Nothing runs until the returned
     * continuation is resumed.
     */
    public static final  <R, T> Continuation<Unit> createCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> $this$createCoroutineUnintercepted, final R receiver, Continuation<? super T> completion) {
        Continuation continuation;
        CornerTreatment.throwNpeIfNull($this$createCoroutineUnintercepted, "<this>");
        CornerTreatment.throwNpeIfNull(completion, "completion");
        if ($this$createCoroutineUnintercepted instanceof SuspendLambda) {
            continuation = ((SuspendLambda)$this$createCoroutineUnintercepted).create(receiver, completion);
        } else {
            final CoroutineContext context = completion.getContext();

            continuation = context == EmptyCoroutineContext.INSTANCE ? (Continuation)(new RestrictedContinuationImpl((Continuation) completion) {
                public int label;

                @Override
                public Object invokeSuspend(Object result) {
                    // label drives a small state machine: 0 calls the function once, 1 means the
                    // function suspended and the resumed result is passed through, and any other
                    // value is a second resume, which throws.
                    int currentLabel = this.label;
                    if (currentLabel != 0) {
                        if (currentLabel != 1) {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                        this.label = 2;
                        throwOnFailure(result);
                    } else {
                        this.label = 1;
                        throwOnFailure(result);
                        Function2 function = $this$createCoroutineUnintercepted;
                        // Confirms the function takes two arguments before the cast, so an arity
                        // mismatch fails here rather than inside invoke.
                        TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, 2);
                        result = ((Function2)function).invoke(receiver, this);
                    }

                    return result;
                }
            }) : (Continuation)(new ContinuationImpl((Continuation) completion, context) {
                public int label;

                @Override
                public Object invokeSuspend(Object result) {
                    int currentLabel = this.label;
                    if (currentLabel != 0) {
                        if (currentLabel != 1) {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                        this.label = 2;
                        throwOnFailure(result);
                    } else {
                        this.label = 1;
                        throwOnFailure(result);
                        Function2 function = $this$createCoroutineUnintercepted;
                        TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, 2);
                        result = ((Function2)function).invoke(receiver, this);
                    }

                    return result;
                }
            });
        }

        return continuation;
    }

    /**
     * Wraps the exception in Result.Failure, the form that throwOnFailure recognizes and rethrows.
     */
    public static final Object failure(Throwable exception) {
        CornerTreatment.throwNpeIfNull(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Appends ".fileprovider" to the package name, so package "a.b" gives "a.b.fileprovider".
     */
    public static final String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Returns size minus one, so an empty list gives -1.
     */
    public static final <T> int lastIndexOf(List<? extends T> $this$lastIndex) {
        return $this$lastIndex.size() - 1;
    }

    /**
     * Only a ContinuationImpl is intercepted and any other continuation is returned unchanged. The
     * impl's own intercepted() result is used when it is non-null. Otherwise the context's
     * ContinuationInterceptor wraps the impl, and with no interceptor the impl itself is returned.
     */
    public static final <T> Continuation<T> intercepted(Continuation<? super T> $this$intercepted) {
        CornerTreatment.throwNpeIfNull($this$intercepted, "<this>");
        ContinuationImpl impl;
        if ($this$intercepted instanceof ContinuationImpl) {
            impl = (ContinuationImpl)$this$intercepted;
        } else {
            impl = null;
        }

        if (impl != null) {
            $this$intercepted = impl.intercepted();
            if ($this$intercepted == null) {
                CoroutineContext context = impl.getContext();
                CornerTreatment.throwIfNull(context);
                ContinuationInterceptor interceptor = context.get(ContinuationInterceptor.Key);
                if (interceptor == null) {
                    $this$intercepted = impl;
                } else {
                    $this$intercepted = interceptor.interceptContinuation(impl);
                }
            }
        }

        return (Continuation<T>)$this$intercepted;
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns true when the table is missing or its columns differ in count or names from
     * clientKt.columns, and false when they match or the select yields no cursor. A null or closed
     * database or a null table name skips the existence query, so the method returns true before
     * touching the database again.
     */
    public static boolean hasSchemaMismatch(SQLiteDatabase database, BleClient clientKt) {
        boolean tableExists = false;
        String tableName = (String) clientKt.tableName;
        if (tableName != null && database != null && database.isOpen()) {
            // 检查表是否存在
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(
                        "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", tableName});
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    tableExists = count > 0;
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        if(!tableExists){
            return true;// 如果表不存在,则表结构始终认为是必须要更新的。
        }
        // select * is used only to read the column names and count, which the cursor reports even
        // when the table has no rows.
        String sql = TextBuilder.create("select * from ").append((String) clientKt.tableName).toString();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return false;
        }
        try {
            int columnCount = ((List) clientKt.columns).size();
            // Counts are compared first; then each cursor column name must appear among the
            // declared names, compared case-sensitively and in any order.
            if (columnCount == cursor.getColumnCount()) {
                for (int i = 0; i < columnCount; i++) {
                    boolean exist = false;
                    // 检查读取到的列名是否存在于声明的列中
                    String columnNameFromIndex = cursor.getColumnName(i);
                    for (int j = 0, n = ((List) clientKt.columns).size(); j < n; ++j) {
                        ColumnInfo column = (ColumnInfo) ((List) clientKt.columns).get(j);
                        if (column.name.equals(columnNameFromIndex)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        // 列名不存在，表结构不一致
                        return true;
                    }
                }
            } else {
                // 列数不一致，表结构不一致
                return true;
            }

            // 所有列都一致
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sends one scan broadcast for every file and directory it reaches, depth first, on the
     * calling thread.
     */
    public static void scanFileRecursively(Context context, File file) {

        // 通知相册更新，以便于相册中可以马上看到保存的图片
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);

        intent.setData(uri);


        context.sendBroadcast(intent);
        // A directory broadcasts for itself before recursing into its children; a null or empty
        // listFiles result stops the descent there.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File listFile : files) {
                    scanFileRecursively(context, listFile);
                }
            }
        }
    }

    /**
     * Returns an immutable one-element list, which may hold null.
     */
    public static final<T> List<T>  listOfOne(T element) {
        List list = Collections.singletonList(element);
        CornerTreatment.throwNpeWithMessage(list, "singletonList(element)");
        return list;
    }

    /**
     * Views a non-empty array as a list through ArraysKt.asList; an empty array yields the shared
     * EmptyList instance instead.
     */
    public static final<T> List<T>  listOfAll(T...  elements) {
        return elements.length > 0 ? ArraysKt.asList(elements) : EmptyList.INSTANCE;
    }


    /**
     * 无元素时返回空列表，一个元素时返回单元素列表，否则返回原列表。
     *
     * @param data 数据
     * @param <T>  element 类型
     */
    public static final<T> List<T> sanitizeList(List<? extends T> data) {
        // A three-element list is returned as the same object, still mutable, while a one-element
        // list is copied into an immutable singleton.
        int count = data.size();
        List<T> result;
        switch (count) {
            case 0:
                result = EmptyList.INSTANCE;
                break;
            case 1:
                result = CoroutineUtilsKt.listOfOne(data.get(0));
                break;
            default:
                result = (List<T>) data;
                break;
        }
        return result;
    }

    public static final <E> void clearAt(E[] $this$clearAt, int idx) {
        CornerTreatment.throwNpeIfNull($this$clearAt, "<this>");
        $this$clearAt[idx] = null;
    }

    /**
     * Drops references in slots fromIdx inclusive to toIdx exclusive; an empty or reversed range
     * does nothing, and an index outside the array throws.
     */
    public static final <E> void clearRange(E[] $this$clearRange, int fromIdx, int toIdx) {
        CornerTreatment.throwNpeIfNull($this$clearRange, "<this>");
        for(int i = fromIdx; i < toIdx; ++i) {
            clearAt($this$clearRange, i);
        }
    }

    /**
     * Rethrows the exception held by a Result.Failure without wrapping it; any other value,
     * including a normal result, passes through.
     */
    public static final void throwOnFailure(Object $this$throwOnFailure) {
        if ($this$throwOnFailure instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure)$this$throwOnFailure).exception);
        }
    }

    /**
     * Copies only the first entry in iteration order into an immutable singleton map; an empty map
     * makes next() throw NoSuchElementException.
     */
    public static final<K, V> Map<K, V> mapOfFirstEntry(Map<? extends K, ? extends V> $this$mapOfFirstEntry) {
        Map.Entry<? extends K, ? extends V> entry = (Map.Entry) $this$mapOfFirstEntry.entrySet().iterator().next();
        Map result = Collections.singletonMap(entry.getKey(), entry.getValue());
        CornerTreatment.throwNpeWithMessage(result, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return result;
    }

    /**
     * Values below 3 gain one; values from 3 below 2^30 are divided by 0.75 plus one, so 6 gives
     * 9; larger values give Integer.MAX_VALUE and negatives are returned unchanged.
     */
    public static final int newCapacity(int $this$newCapacity) {
        int capacity = $this$newCapacity;
        if ($this$newCapacity >= 0) {
            if ($this$newCapacity < 3) {
                capacity = $this$newCapacity + 1;
            } else if ($this$newCapacity < 1073741824) {
                capacity = (int)((float)$this$newCapacity / 0.75F + 1.0F);
            } else {
                capacity = Integer.MAX_VALUE;
            }
        }

        return capacity;
    }

    /**
     * The length comes from the second group of splitByLengths(frame, 6, 1). Data starts at char
     * 14 and spans length*2 hex chars, followed by a two-char checksum, so length 3 puts data at
     * chars 14-19 and the checksum at 20-21. A shorter frame throws
     * StringIndexOutOfBoundsException.
     */
    public static ScanResult2 parseCommandFrame(String frame) {
        ScanResult2 result = new ScanResult2(1);
        int length2 = HexUtils.hexToInt(HexUtils.splitByLengths(frame, 6, 1)[1]);
        result.length = length2;
        result.data = frame.substring(14, length2 * 2 + 14);
        result.checksum = frame.substring(length2 * 2 + 14, length2 * 2 + 14 + 2);
        Log.d("LogUtil", TextBuilder.create("createFrame :").append(result.toString()).toString());
        return result;
    }
    /**
     * Parse response frame
     *
     * @param frame 十六进制帧
     */
    public static Double3Frame parseResponseFrame(String frame) {
        Double3Frame dfr = new Double3Frame();
        String[] groups = HexUtils.splitByLengths(frame, 1, 1, 1);
        dfr.startCode = groups[0];
        String control = groups[1];
        dfr.control = control;
        // flag is the first binary digit of the control's first hex character, and controlBits
        // parses the 8-bit form of the control without its first bit in base 2.
        dfr.flag = Integer.parseInt(HexUtils.hexToBinary(control.substring(0, 1)).substring(0, 1));
        dfr.controlBits = Integer.parseInt(HexUtils.hexByteToBinary8(control).substring(1), 2);
        dfr.length = HexUtils.hexToInt(groups[2]);
        // Three one-byte groups precede the data, so it starts at char 6; length 2 gives data at
        // chars 6-9 and bcc at 10-11.
        dfr.data = frame.substring(6, 6 + dfr.length * 2);
        dfr.bcc = frame.substring(6 + dfr.length * 2, 6 + dfr.length * 2 + 2);
        String receivedBcc = dfr.bcc;
        Log.d("LogUtil", TextBuilder.create("createFrame :").append(dfr.toString()).toString());
        dfr.control = control;
        dfr.bcc = receivedBcc;
        return dfr;
    }

    /**
     * Uses the response-frame layout plus an address byte, so data starts at char 8; length 1
     * gives data at chars 8-9 and bcc at 10-11.
     */
    public static NotifyFrame parseNotifyFrame(String message) {
        NotifyFrame nf = new NotifyFrame();
        String[] groups = HexUtils.splitByLengths(message, 1, 1, 1, 1);
        nf.startCode = groups[0];
        nf.address = groups[1];
        String control = groups[2];
        nf.control = control;

        nf.flag = Integer.parseInt(HexUtils.hexToBinary(control.substring(0, 1)).substring(0, 1));
        nf.controlBits = Integer.parseInt(HexUtils.hexByteToBinary8(control).substring(1), 2);
        nf.length = HexUtils.hexToInt(groups[3]);
        nf.data = message.substring(8, 8 + nf.length * 2);
        nf.bcc = message.substring(8 + nf.length * 2, 8 + nf.length * 2 + 2);


        Log.d("LogUtil", TextBuilder.create("createFrame :").append(nf.toString()).toString());
        return nf;
    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

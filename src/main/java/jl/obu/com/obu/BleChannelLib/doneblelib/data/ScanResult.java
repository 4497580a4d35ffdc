/*
 * Scan result record holding a device, signal strength, a scan record byte array, a timestamp and
 * a concurrent integer-keyed map of string extras. The record can be sent through a Parcel, but
 * extras are not written. An instance rebuilt from a Parcel therefore starts with an empty map.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanResult implements Parcelable {
    public int rssi;
    public byte[] scanRecord;
    public BluetoothDevice device;
    public long timestamp;
    public Map<Integer, String> extras;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestamp = timestamp;
        // 初始化这两个并发HashMap
        this.extras = new ConcurrentHashMap<Integer, String>();
        new ConcurrentHashMap<>();
    }

    // Parcelable部分
    public int describeContents() {
        return 0; // 一般返回0即可
    }

    public void writeToParcel(Parcel dest, int flags) {
        // 写对象字段到Parcel
        dest.writeParcelable(this.device, flags);   // 系统支持
        // writeByteArray writes a length of -1 for null, so a null scanRecord comes back as null
        // from createByteArray.
        dest.writeByteArray(this.scanRecord);       // 系统支持byte[]直接写
        dest.writeInt(this.rssi);                   // 系统支持int
        dest.writeLong(this.timestamp);             // 系统支持long
        // extras 不写入Parcel
    }

    // 从Parcel读取对象的构造方法
    public ScanResult(Parcel in) {
        // 按顺序从Parcel读取，类型要对应
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // Reads must follow writeToParcel's order of device, scan record, rssi, then timestamp;
        // any mismatch shifts every later field.
        this.scanRecord = in.createByteArray();
        this.rssi = in.readInt();
        this.timestamp = in.readLong();
        // extras are not carried through the Parcel, so the map is recreated empty.
        this.extras = new ConcurrentHashMap<Integer, String>();
    }

    // Parcelable.Creator实现
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}

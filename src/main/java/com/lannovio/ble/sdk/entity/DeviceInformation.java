/*
 * Holds a Bluetooth device's name, address, version fields, battery level and serial number, all
 * kept as strings with no parsing or checks. It is Parcelable so it can be passed between Android
 * components. writeToParcel writes the six strings in the order the Parcel constructor reads them,
 * so the two must change together.
 */
package com.lannovio.ble.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInformation implements Parcelable {

    /**
     * 蓝牙名称
     */
    public String devName;

    /**
     * 蓝牙地址
     */
    public String devAddress;

    public String verId;

    public String version;

    /**
     * 电池电量
     */
    public String battery;

    /**
     * 设备序列号
     */
    public String sn;


    /**
     * Fields start null, and callers fill them directly.
     */
    public DeviceInformation() {
    }

    @Override
    public String toString() {
        return "DeviceInformation{" +
                "devName='" + devName + '\'' +
                ", devAddress='" + devAddress + '\'' +
                ", verId='" + verId + '\'' +
                ", version='" + version + '\'' +
                ", battery='" + battery + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }

    /**
     * Rebuilds instances through DeviceInformation(Parcel).
     */
    public static final Creator<DeviceInformation> CREATOR = new Creator<DeviceInformation>() {
        @Override
        public DeviceInformation createFromParcel(Parcel in) {
            return new DeviceInformation(in);
        }

        @Override
        public DeviceInformation[] newArray(int size) {
            return new DeviceInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must also be read at the same position in DeviceInformation(Parcel),
        // or every later field is read into the wrong slot.
        dest.writeString(this.devName);
        dest.writeString(this.devAddress);
        dest.writeString(this.verId);
        dest.writeString(this.version);
        dest.writeString(this.battery);
        dest.writeString(this.sn);
    }

    public DeviceInformation(Parcel in) {
        this.devName = in.readString();
        this.devAddress = in.readString();
        this.verId = in.readString();
        this.version = in.readString();
        this.battery = in.readString();
        this.sn = in.readString();
    }

}

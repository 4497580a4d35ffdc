/*
 * Parses the device's system-information response, given as a hex string, into separate fields and
 * keeps the whole string in systemInfo. parse converts the hex to bytes for the two checks that
 * need bytes: the GBK-encoded provider name and the removal flag. The other fields come straight
 * from the string at fixed character offsets. Input that is null or shorter than 54 characters (27
 * bytes) leaves all fields as they were. Like the other entities it is Parcelable, with
 * writeToParcel and the Parcel constructor kept in matching order.
 */
package com.lannovio.ble.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import hexutil.HexUtils;

public class SystemInformation implements Parcelable {
    /**
     * 8字节,发行厂商标识
     */
    public String provider;

    /**
     * 1字节,类型
     */
    public String type;

    /**
     * 1字节,版本
     */
    public String version;

    /**
     * 8字节,序列号
     */
    public String serialNumber;

    /**
     * 4字节,启用日期
     */
    public String signedDate;

    /**
     * 4字节,有效日期
     */
    public String expiredDate;

    /**
     * 1字节,拆卸标志，00 表示已拆卸
     */
    public String tearFlag;

    /**
     * 拆卸标志的字符串表示
     */
    public String tearFlagStr;

    /**
     * 系统信息原始数据
     */
    public String systemInfo;


    public SystemInformation() {
    }

    public void parse(String response) {

        // 54 characters covers the last field read, the removal flag at 52–54. Longer input is
        // accepted, and its extra characters survive only in systemInfo.
        if (response != null && response.length() >= 54) {
            //16进制格式
            systemInfo = response;

            // Byte i of bytes matches characters 2i to 2i+2 of response. So bytes[26] is the same
            // removal flag held as text in characters 52–54.
            byte[] bytes = HexUtils.hexToBytes(response);

            //厂商标识
            provider = null;
            // A zero first byte means there is no provider name, and provider stays null.
            if (bytes[0] != (byte) 0x00) {
                int index;
                // The loop stops at the first zero byte inside the 8-byte field, or reaches 8 if
                // there is none. For example, two non-zero bytes followed by a zero give index 2
                // and a two-byte name.
                for (index = 0; index < 8; index++) {
                    if (bytes[0 + index] == (byte) 0x00) {
                        break;
                    }
                }
                byte[] providerBytes = new byte[index];
                System.arraycopy(bytes, 0, providerBytes, 0, index);

                // If GBK is unavailable, the stack trace is printed and provider remains null.
                try {
                    provider = new String(providerBytes, "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            //类型
            type = response.substring(16, 18);
            //版本号
            version = response.substring(18, 20);
            //序列号
            serialNumber = response.substring(20, 36);
            //启用日期
            signedDate = response.substring(36, 44);
            //有效日期
            expiredDate = response.substring(44, 52);
            //拆卸标志
            tearFlag = response.substring(52, 54);

            //拆卸标志
            if (bytes[26] == (byte) 0x00) {
                // Only a zero byte counts as removed. Every other value gives the not-removed
                // label.
                tearFlagStr = "已拆卸";
            } else {
                tearFlagStr = "未拆卸";
            }
        }
    }

    @Override
    public String toString() {
        return "SystemInformation{" +
                "provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", tearFlag='" + tearFlag + '\'' +
                ", tearFlagStr='" + tearFlagStr + '\'' +
                ", systemInfo='" + systemInfo + '\'' +
                '}';
    }

    public static final Creator<SystemInformation> CREATOR = new Creator<SystemInformation>() {
        @Override
        public SystemInformation createFromParcel(Parcel in) {
            return new SystemInformation(in);
        }

        @Override
        public SystemInformation[] newArray(int size) {
            return new SystemInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match SystemInformation(Parcel): nine strings, provider first and
        // systemInfo last.
        dest.writeString(this.provider);
        dest.writeString(this.type);
        dest.writeString(this.version);
        dest.writeString(this.serialNumber);
        dest.writeString(this.signedDate);
        dest.writeString(this.expiredDate);
        dest.writeString(this.tearFlag);
        dest.writeString(this.tearFlagStr);
        dest.writeString(this.systemInfo);
    }

    public SystemInformation(Parcel in) {
        this.provider = in.readString();
        this.type = in.readString();
        this.version = in.readString();
        this.serialNumber = in.readString();
        this.signedDate = in.readString();
        this.expiredDate = in.readString();
        this.tearFlag = in.readString();
        this.tearFlagStr = in.readString();
        this.systemInfo = in.readString();
    }

}

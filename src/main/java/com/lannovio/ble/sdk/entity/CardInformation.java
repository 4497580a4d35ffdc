/*
 * Holds the fields read from a vehicle card. parse fills them by slicing a hex response string at
 * fixed character offsets, two hex characters per byte. Every field is a plain public string
 * except balanceAmount. parse leaves all fields untouched when the input is null or outside 86–100
 * characters. The object moves between Android components as a Parcelable, so writeToParcel and
 * the Parcel constructor must list the fields in the same order.
 */
package com.lannovio.ble.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.HexToGbk;

public class CardInformation implements Parcelable {
    /**
     * 10字节,卡号
     */
    public String cardId;

    /**
     * 1字节,卡类型
     */
    public String cardType;

    /**
     * 1字节,卡版本
     */
    public String cardVersion;

    /**
     * 8字节,发行厂商
     */
    public String provider;

    /**
     * 4字节,启用日期
     */
    public String signedDate;

    /**
     * 4字节,有效期
     */
    public String expiredDate;

    /**
     * 12字节,车牌号码
     */
    public String vehicleNumber;

    public String plateColor;

    public String vehicleModel;

    public String balance;

    public int balanceAmount;


    public CardInformation() {
    }

    public void parse(String response) {
        // Character 86 is where the last field read, the vehicle model, ends. Characters past 86,
        // up to 100, are accepted but never read.
        if ((response != null) && (response.length() >= 86) && (response.length() <= 100)) {

            // Offsets count hex characters. The 8-byte provider spans 0–16, the 10-byte card
            // number 20–40, and each 4-byte date takes 8 characters.
            this.provider = response.substring(0, 16);
            this.cardType = response.substring(16, 18);
            this.cardVersion = response.substring(18, 20);
            this.cardId = response.substring(20, 40);
            this.signedDate = response.substring(40, 48);
            this.expiredDate = response.substring(48, 56);
            // The 12-byte plate field (24 hex characters, 56–80) is the only one decoded to text,
            // through HexToGbk. The other fields stay as raw hex.
            this.vehicleNumber = HexToGbk.decode(response.substring(56, 80), 0, 1);

            // Chars 80-82 hold the user type. Versions starting with "4" hold the plate colour at
            // 82-84, others get "00". The model is at 84-86; the file holds no balance, so "00".
            if (cardVersion.startsWith("4")) {
                this.plateColor = response.substring(82, 84);
            } else {
                this.plateColor = "00";
            }
            this.vehicleModel = response.substring(84, 86);
            this.balance = "00";
        }
    }

    @Override
    public String toString() {
        // The balance entry prints balanceAmount, not the balance string. parse never sets
        // balanceAmount, so after parse alone it shows 0.
        return "CardInformation{" +
                "cardId='" + cardId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardVersion='" + cardVersion + '\'' +
                ", provider='" + provider + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", plateColor='" + plateColor + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                ", balance='" + balanceAmount + '\'' +
                '}';
    }

    /**
     * Lets Android rebuild instances from a Parcel through CardInformation(Parcel).
     */
    public static final Creator<CardInformation> CREATOR = new Creator<CardInformation>() {
        @Override
        public CardInformation createFromParcel(Parcel in) {
            return new CardInformation(in);
        }

        @Override
        public CardInformation[] newArray(int size) {
            return new CardInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CardInformation(Parcel): ten strings, then the
        // int balanceAmount. Any mismatch shifts every later field.
        dest.writeString(this.cardId);
        dest.writeString(this.cardType);
        dest.writeString(this.cardVersion);
        dest.writeString(this.provider);
        dest.writeString(this.signedDate);
        dest.writeString(this.expiredDate);
        dest.writeString(this.vehicleNumber);
        dest.writeString(this.plateColor);
        dest.writeString(this.vehicleModel);
        dest.writeString(this.balance);
        dest.writeInt(this.balanceAmount);
    }

    public CardInformation(Parcel in) {
        this.cardId = in.readString();
        this.cardType = in.readString();
        this.cardVersion = in.readString();
        this.provider = in.readString();
        this.signedDate = in.readString();
        this.expiredDate = in.readString();
        this.vehicleNumber = in.readString();
        this.plateColor = in.readString();
        this.vehicleModel = in.readString();
        this.balance = in.readString();
        this.balanceAmount = in.readInt();
    }

}

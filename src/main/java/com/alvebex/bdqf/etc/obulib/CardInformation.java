/*
 * Holds one card's readable fields, all strings except a long balance, and carries them across
 * Android component or process boundaries through Parcelable. writeToParcel and the Parcel
 * constructor handle the same twelve fields in the same order, so the two must be edited together.
 * CREATOR is the entry point the platform uses to rebuild instances from a Parcel. equals,
 * hashCode and toString all cover every field, so two records read separately can be compared by
 * value.
 */
package com.alvebex.bdqf.etc.obulib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * CardInformation
 * 卡信息
 */
public class CardInformation implements Parcelable {

    /**
     * 卡网络编号
     */
    public String cardNet;

    /**
     * 卡编号
     */
    public String cardId;

    /**
     * 卡类型
     */
    public String cardType;

    /**
     * 卡版本
     */
    public String cardVersion;

    /**
     * 发卡方
     */
    public String provider;

    /**
     * 签发日期
     */
    public String signedDate;

    /**
     * 有效期
     */
    public String expiredDate;

    /**
     * 车辆号牌
     */
    public String vehicleNumber;

    /**
     * 用户类型
     */
    public String userType;


    /**
     * 车牌颜色
     */
    public String plateColor;


    /**
     * 车辆类型
     */
    public String vehicleMode;

    /**
     * 卡内余额
     */
    public long balance;

    /**
     * Leaves every string field null and balance zero; callers fill the public fields directly.
     */
    public CardInformation() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( !(o instanceof CardInformation) ) return false;
        CardInformation that = (CardInformation) o;
        // Objects.equals treats two null fields as equal, so records with unset values still
        // compare equal field by field.
        return balance == that.balance &&
                Objects.equals( cardNet, that.cardNet ) &&
                Objects.equals( cardId, that.cardId ) &&
                Objects.equals( cardType, that.cardType ) &&
                Objects.equals( cardVersion, that.cardVersion ) &&
                Objects.equals( provider, that.provider ) &&
                Objects.equals( signedDate, that.signedDate ) &&
                Objects.equals( expiredDate, that.expiredDate ) &&
                Objects.equals( vehicleNumber, that.vehicleNumber ) &&
                Objects.equals( userType, that.userType ) &&
                Objects.equals( plateColor, that.plateColor ) &&
                Objects.equals( vehicleMode, that.vehicleMode );
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal objects keep equal hash
        // codes; balance is boxed to a Long here.
        return Objects.hash( cardNet, cardId, cardType, cardVersion, provider,
                signedDate, expiredDate, vehicleNumber, userType,
                plateColor, vehicleMode, balance );
    }

    @Override
    public String toString() {
        return "CardInformation{" +
                "cardNet='" + cardNet + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardVersion='" + cardVersion + '\'' +
                ", provider='" + provider + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", userType='" + userType + '\'' +
                ", plateColor='" + plateColor + '\'' +
                ", vehicleMode='" + vehicleMode + '\'' +
                ", balance=" + balance +
                '}';
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // This order is the parcel layout: the strings in declaration order, then balance as a
        // long; the reading side must consume them identically.
        dest.writeString( this.cardNet );
        dest.writeString( this.cardId );
        dest.writeString( this.cardType );
        dest.writeString( this.cardVersion );
        dest.writeString( this.provider );
        dest.writeString( this.signedDate );
        dest.writeString( this.expiredDate );
        dest.writeString( this.vehicleNumber );
        dest.writeString( this.userType );
        dest.writeString( this.plateColor );
        dest.writeString( this.vehicleMode );
        dest.writeLong( this.balance );
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two reads would
     * silently put one string into another's field, and reading balance early would misalign
     * everything after it.
     */
    public CardInformation( Parcel in ) {
        this.cardNet = in.readString();
        this.cardId = in.readString();
        this.cardType = in.readString();
        this.cardVersion = in.readString();
        this.provider = in.readString();
        this.signedDate = in.readString();
        this.expiredDate = in.readString();
        this.vehicleNumber = in.readString();
        this.userType = in.readString();
        this.plateColor = in.readString();
        this.vehicleMode = in.readString();
        this.balance = in.readLong();
    }

    /**
     * The Parcelable contract requires this static field, and the platform looks it up by name to
     * unparcel this type.
     */
    public static final Creator<CardInformation> CREATOR = new Creator<CardInformation>() {
        @Override
        public CardInformation createFromParcel( Parcel source ) {
            return new CardInformation( source );
        }

        @Override
        public CardInformation[] newArray( int size ) {
            // Returns an array of nulls, sized for the platform to fill.
            return new CardInformation[size];
        }
    };
}

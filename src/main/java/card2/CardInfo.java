/*
 * Plain serializable holder for data read from a card: issuer, type, version, serial, issue and
 * expiry dates, vehicle plate, user type, plate colour, vehicle model and balance, with a readable
 * toString.
 */
package card2;

import java.io.Serializable;

public class CardInfo implements Serializable {


    /**
     * 发卡运营商
     */
    public String provider;
    /**
     * 卡类型
     */
    public String  cardType;

    /**
     * 卡版本号
     */
    public String  cardVersion;

    /**
     * 卡序列号
     */
    public String cardId;


    /**
     * 发卡日期
     */
    public String signedDate;

    /**
     * 有效期至
     */
    public String  expiredDate;

    /**
     * 车牌号
     */
    public  String vehicleNumber;

    /**
     * 用户类型
     */
    public  String userType;


    /**
     * 车牌颜色
     */
    public String plateColor;


    /**
     * 车辆类型
     */
    public String vehicleModel;


    /**
     * 卡余额
     */
    public Long balance;

    /**
     * Prints every field. String fields are quoted, while balance, a nullable Long, prints
     * unquoted and shows null when unset.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "provider='" + provider + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardVersion='" + cardVersion + '\'' +
                ", cardId='" + cardId + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", userType='" + userType + '\'' +
                ", plateColor='" + plateColor + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                ", balance=" + balance +
                '}';
    }
}

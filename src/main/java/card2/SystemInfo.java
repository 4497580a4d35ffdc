/*
 * Holds seven fields cut from a system-info hex string, filled by parse and printed by toString.
 */
package card2;

import hexutil.HexUtils;

import java.io.Serializable;

public class SystemInfo implements Serializable {
    public String provider; // 发行商ID
    public String type; // 卡片类型
    public String version; // 版本号
    public String serialNumber; // 序列号
    public String signedDate; // 签发日期
    public String expiredDate; // 失效日期
    public String tamperStatus; // Tamper状态

    /**
     * Needs at least 27 bytes, that is 54 hex characters; length/2 rounds down, so 53 characters
     * fail and 55 pass. The split lengths 8,1,1,8,4,4,1 add up to that 27. Shorter input changes
     * nothing, so a new object keeps all fields null and no error is raised.
     */
    public void parse(String info) {
        if (info.length() / 2 >= 27) {
            // 16进制 每两个字符是一个字节
            String[] resultArr = HexUtils.splitByLengths(info, 8, 1, 1, 8, 4, 4, 1);

            this.provider = resultArr[0];  // 发行商ID
            this.type = resultArr[1];  // 卡片类型
            this.version = resultArr[2];  // 版本号
            this.serialNumber = resultArr[3];  // 序列号
            this.signedDate = resultArr[4];  // 签发日期
            this.expiredDate = resultArr[5];  // 失效日期
            this.tamperStatus = resultArr[6];  // Tamper状态
        }
    }

    @Override
    public String toString() {
        return "SystemInfo{" +
                "provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", tamperStatus='" + tamperStatus + '\'' +
                '}';
    }
}

/*
 * Builds request hex strings from an ApduRequest. encodeMessage picks an encoding from the ordinal
 * of the request's ApduState: it either numbers all items with encodeItems and wraps them with
 * buildTlv, or prefixes the block data with the state name in encodeDefault. Lengths are always
 * counted in bytes, as hex characters divided by two. The class keeps no fields.
 */
package app.proto;

import android.text.TextUtils;

import app.nfc.ApduState;

import request.ApduRequest;

import util.CryptoUtil;

import java.util.List;

public class ApduCodec {

    // Encodes the items as numbered entries (index, length, data) under tag 80.
    public final String encodeItems(List<ApduBlock> list) {
        String str = "";
        // Each entry is its one-based position as two hex digits, then a length, then the data. A
        // null or empty item adds nothing but still uses up its number, so entry numbers keep
        // matching list positions.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= list.size(); i++) {
                ApduBlock apduBlock = list.get(i - 1);
                String str2 = "";
                if (apduBlock != null && apduBlock.data != null && apduBlock.data.length() >= 1) {
                    int itemLength = apduBlock.data.length() / 2;
                    String hexString;
                    // Lengths under 128 bytes take one byte, 128 to 255 take 81 plus one byte, and
                    // 256 or more take 82 plus two bytes; the outer length below uses the same
                    // forms.
                    if (itemLength >= 128) {
                        if (itemLength >= 256) {
                            hexString = String.format("82%04X", Integer.valueOf(itemLength));
                        } else {
                            hexString = String.format("81%02X", Integer.valueOf(itemLength));
                        }
                    } else {
                        // toHexString gives lowercase digits with no leading zero, so a single
                        // digit is padded to two.
                        hexString = Integer.toHexString(apduBlock.data.length() / 2);
                        if (hexString.length() == 1) {
                            hexString = CryptoUtil.concat("0", hexString);
                        }
                    }
                    StringBuilder sb2 = new StringBuilder();
                    String hexString2 = Integer.toHexString(i);
                    if (hexString2.length() == 1) {
                        hexString2 = CryptoUtil.concat("0", hexString2);
                    }
                    sb2.append(hexString2);
                    sb2.append(hexString);
                    sb2.append(apduBlock.data);
                    str2 = sb2.toString();
                }
                sb.append(str2);
            }
            int length = sb.toString().length() / 2;
            String str5 = "82";
            String str6 = str5 + "%04X";
            if (length >= 256) {
                str = String.format(str6, Integer.valueOf(length));
            } else if (length >= 128) {
                str = String.format("81%02X", Integer.valueOf(length));
            } else {
                str = String.format("%02X", Integer.valueOf(length));
            }
            String hexString3 = str.length() == 1 ? CryptoUtil.concat("0", str) : str;
            // Example: items "AABB" and "CC" give entries "0102AABB" and "0201CC"; the seven-byte
            // body gets length "07", so the result is "80070102AABB0201CC".
            return new StringBuilder("80").append(hexString3).append(sb.toString()).toString();
        }
        return "";
    }

    /**
     * Ordinals 0, 2, 6 and 11 wrap the item list in buildTlv, each with its own tag and parameter.
     * Ordinals 3, 7 and 12 give nothing, 13 joins the state name and the block data with no
     * length, and the other ordinals up to 21 use encodeDefault. No items, or an ordinal above 21,
     * gives the empty string.
     */
    public String encodeMessage(ApduRequest apduRequest) {
        if (apduRequest.items != null && apduRequest.items != null && ((List) apduRequest.items).size() > 0) {
            switch (((ApduState) apduRequest.state).ordinal()) {
                case 0:
                    return buildTlv("A1", "20", encodeItems((List<ApduBlock>) (List) apduRequest.items));
                case 1:
                    return encodeDefault(apduRequest);
                case 2:
                    return buildTlv("A3", "00", encodeItems((List<ApduBlock>) (List) apduRequest.items));
                case 3:
                case 7:
                case 12:
                    return "";
                case 4:
                    return encodeDefault(apduRequest);
                case 5:
                    return encodeDefault(apduRequest);
                case 6:
                    return buildTlv("A7", "00", encodeItems((List<ApduBlock>) (List) apduRequest.items));
                case 8:
                    return encodeDefault(apduRequest);
                case 9:
                    return encodeDefault(apduRequest);
                case 10:
                    return encodeDefault(apduRequest);
                case 11:
                    return buildTlv("AC", "00", encodeItems((List<ApduBlock>) (List) apduRequest.items));
                case 13:
                    return CryptoUtil.concat(((ApduState) apduRequest.state).name(), apduRequest.block().data);
                case 14:
                    return encodeDefault(apduRequest);
                case 15:
                    return encodeDefault(apduRequest);
                case 16:
                    return encodeDefault(apduRequest);
                case 17:
                    return encodeDefault(apduRequest);
                case 18:
                    return encodeDefault(apduRequest);
                case 19:
                    return encodeDefault(apduRequest);
                case 20:
                    return encodeDefault(apduRequest);
                case 21:
                    return encodeDefault(apduRequest);
            }
        }
        return "";
    }

    // Tag, parameter and a four-digit length (low byte first) in front of the body.
    public final String buildTlv(String str, String str2, String str3) {
        String lengthHex;
        int length = str3.length() / 2;
        // The length is written as two bytes, low byte first, and only those two bytes are kept.
        // Example: a 300-byte body (0x012C) gives "2C01".
        if (length >= 256) {
            byte[] bytes = {(byte) (length & 0xff), (byte) ((0xff00 & length) >> 8), (byte) ((0xff0000 & length) >> 16),
                    (byte) ((length & ~0xffffff) >> 24)};
            lengthHex = String.format("%04X", Integer.valueOf((bytes[0] & 0xff) << 8 | bytes[1] & 0xff));
        } else {
            lengthHex = String.format("%02X", new Object[]{Integer.valueOf(length)});
        }
        // A short length such as 5 becomes "05" and is padded on the right to "0500", which keeps
        // the same low-byte-first order.
        while (lengthHex.length() < 4) {
            lengthHex = CryptoUtil.concat(lengthHex, "0");
        }
        return str + str2 + lengthHex + str3;
    }

    /**
     * Empty or one-character data yields the state name alone. Data whose first two characters
     * equal the name is returned unchanged, which can only match a two-character name. Otherwise
     * the result is the name, a length in the encodeItems forms, and the data.
     */
    public final String encodeDefault(ApduRequest apduRequest) {
        String name = ((ApduState) apduRequest.state).name();
        String str = apduRequest.block().data;
        if (TextUtils.isEmpty(str) || str.length() < 2) {
            return name;
        }
        if (str.substring(0, 2).equals(name)) {
            return str;
        }
        // Example: data "0A0B0C" is three bytes, giving the state name, then "03", then the data.
        int length = str.length() / 2;
        String str2 = "82";
        String str3 = "%04X";
        if (length >= 256) {
            str2 = String.format(str2 + str3, new Object[]{Integer.valueOf(length)});
        } else if (length >= 128) {
            str2 = String.format("81%02X", new Object[]{Integer.valueOf(length)});
        } else {
            str2 = String.format("%02X", new Object[]{Integer.valueOf(length)});
        }
        if (str2.length() == 1) {
            str2 = CryptoUtil.concat("0", str2);
        }
        return name + str2 + str;
    }
}

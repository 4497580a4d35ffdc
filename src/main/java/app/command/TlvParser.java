/*
 * Turns hex-string responses into a ServiceStatus with code and payload, splits a length-prefixed
 * TLV block into its value strings, and builds such blocks. encodeTlvList writes tag 80, a length
 * in one of three forms, then items tagged 1, 2, 3 and so on. parseTlvList reads the same three
 * length forms and keeps only each item's value. Every parse call replaces the singleton's result
 * or tlvList field and returns that same object.
 */
package app.command;

import android.text.TextUtils;
import android.util.Log;

import app.ble.TextBuilder;
import app.monitor.LogUtils;
import hexutil.HexUtils;
import g7.ServiceStatus;

import java.util.ArrayList;

public class TlvParser {
    public static volatile TlvParser instance;
    public ServiceStatus result;

    public ArrayList<String> tlvList;

    public static TlvParser getInstance() {
        if (instance == null) {
            synchronized (TlvParser.class) {
                if (instance == null) {
                    instance = new TlvParser();
                }
            }
        }

        return instance;
    }

    /**
     * A leading 00 gives code 0 and the text after those two characters; any other prefix sets
     * neither field here. Null input, or input shorter than two characters, throws inside try and
     * yields code -1 with the raw response. The return in finally always wins, so no exception
     * escapes.
     */
    public ServiceStatus parseResponse(String response) {
        this.result = new ServiceStatus();

        try {
            if ("00".equals(response.substring(0, 2))) {
                this.result.serviceCode = 0;
                this.result.serviceInfo = response.substring(2);
                return result;
            }
        } catch (Exception e) {
            this.result.serviceCode = -1;
            this.result.serviceInfo = response;
        } finally {
            return result;
        }
    }

    /**
     * On 00 the payload starts at character 8, after the status byte and three more bytes, so
     * "00AABBCCDD" gives "DD". A 00 response shorter than 8 characters throws and ends as code -1,
     * as any other prefix does.
     */
    public ServiceStatus parseResponseData(String response) {
        this.result = new ServiceStatus();

        try {
            if ("00".equals(response.substring(0, 2))) {
                this.result.serviceCode = 0;
                this.result.serviceInfo = response.substring(8);
            } else {
                this.result.serviceCode = -1;
                this.result.serviceInfo = response;
            }
        } catch (Exception e) {
            this.result.serviceCode = -1;
            this.result.serviceInfo = response;
        } finally {
            return result;
        }
    }

    /**
     * Works like parseResponseData but starts at a caller-chosen index; a from past the end
     * throws, giving code -1 and the raw response.
     */
    public ServiceStatus parseResponseFrom(String response, int from) {
        this.result = new ServiceStatus();

        try {
            if ("00".equals(response.substring(0, 2))) {
                this.result.serviceCode = 0;
                this.result.serviceInfo = response.substring(from);
            } else {
                this.result.serviceCode = -1;
                this.result.serviceInfo = response;
            }
        } catch (Exception e) {
            this.result.serviceCode = -1;
            this.result.serviceInfo = response;
        } finally {
            return result;
        }
    }

    /**
     * Null or empty input returns null, not an empty list.
     */
    public ArrayList<String> parseTlvList(String byteData) {
        this.tlvList = new ArrayList<>();
        if (TextUtils.isEmpty(byteData)) {
            return null;
        } else {
            try {
                // Characters 0-1 hold the outer tag and are skipped. 82 means a two-byte length
                // follows, 81 means a one-byte length follows, and any other value is itself the
                // one-byte length.
                String lenStr = byteData.substring(2, 4);
                // number of bytes consumed from the body so far
                int consumed = 0;
                if ("82".equals(lenStr)) {
                    int dataBodyLen = HexUtils.hexToInt(byteData.substring(4, 8));
                    String tempStr = byteData.substring(8);

                    while (consumed < dataBodyLen) {
                        // Each item is a tag byte, a length byte, then the value; the +2 counts
                        // the tag and length bytes. For 0102AABB, tlvLen is 4, tlvCharLen is 8 and
                        // the value kept is AABB.
                        int tlvLen = HexUtils.hexToInt(tempStr.substring(2, 4)) + 2;
                        int tlvCharLen = tlvLen * 2;
                        this.tlvList.add(tempStr.substring(4, tlvCharLen));
                        consumed += tlvLen;
                        tempStr = tempStr.substring(tlvCharLen);
                    }
                } else if ("81".equals(lenStr)) {
                    int dataBodyLen = HexUtils.hexToInt(byteData.substring(4, 6));
                    String tempStr = byteData.substring(6);

                    while (consumed < dataBodyLen) {
                        int tlvLen = HexUtils.hexToInt(tempStr.substring(2, 4)) + 2;
                        int tlvCharLen = tlvLen * 2;
                        this.tlvList.add(tempStr.substring(4, tlvCharLen));
                        consumed += tlvLen;
                        tempStr = tempStr.substring(tlvCharLen);
                    }
                } else {
                    // For example, 80040102AABB reads body length 4 and stops after the single
                    // AABB item, once consumed reaches 4.
                    int dataBodyLen = HexUtils.hexToInt(byteData.substring(2, 4));
                    String tempStr = byteData.substring(4);

                    while (consumed < dataBodyLen) {
                        int tlvLen = HexUtils.hexToInt(tempStr.substring(2, 4)) + 2;
                        int tlvCharLen = tlvLen * 2;
                        this.tlvList.add(tempStr.substring(4, tlvCharLen));
                        consumed += tlvLen;
                        tempStr = tempStr.substring(tlvCharLen);
                    }
                }
            } catch (Exception e) {
                // Truncated or malformed input throws from substring or hex parsing; the error is
                // only logged, and the items read so far are returned.
                LogUtils.debug("Pro33Analysis", TextBuilder.create("analysisCommandDataTLV = ").append(e.getMessage()).toString());
            }

            return this.tlvList;
        }
    }

    /**
     * A null list throws, and an empty list returns an empty string.
     */
    public String encodeTlvList(ArrayList<String> tlvDataList) {
        if (tlvDataList.size() == 0) {
            return "";
        } else {
            String tlvCmdData = "";

            for(int index = 0; index < tlvDataList.size(); ++index) {
                String lengthData = HexUtils.toHexWithWidth((tlvDataList.get(index)).length() / 2, 1);
                // Each item gets tag index+1 and its byte length (hex characters divided by 2), so
                // [AABB, CC] builds 0102AABB0201CC.
                tlvCmdData = TextBuilder.create(tlvCmdData).append(HexUtils.toHexWithWidth(index + 1, 1)).append(lengthData).append(tlvDataList.get(index)).toString();
            }

            // Bodies up to 80 bytes use 80 plus one length byte, 81 to 255 bytes use 8081 plus one
            // byte, and larger bodies use 8082 plus two bytes. The 7-byte body above becomes
            // 80070102AABB0201CC.
            int bodyLength = tlvCmdData.length() / 2;
            if (bodyLength <= 80) {
                tlvCmdData = TextBuilder.create("80").append(HexUtils.toHexWithWidth(bodyLength, 1)).append(tlvCmdData).toString();
            } else if (bodyLength > 255) {
                tlvCmdData = TextBuilder.create("8082").append(HexUtils.toHexWithWidth(bodyLength, 2)).append(tlvCmdData).toString();
            } else {
                tlvCmdData = TextBuilder.create("8081").append(HexUtils.toHexWithWidth(bodyLength, 1)).append(tlvCmdData).toString();
            }

            return tlvCmdData;
        }
    }

    /**
     * Returns the input's byte count as two bytes, or null for null or empty input. The low-first
     * branch swaps the two halves of the four-character value, so 6 hex characters (3 bytes)
     * giving 0003 become 0300.
     */
    public String encodeLength(boolean isHighFirst, String otaData) {
        String lengthData;
        Log.e("Pro33Analysis", "tlvData = " + otaData);
        if (TextUtils.isEmpty(otaData)) {
            return null;
        } else {
            if (isHighFirst) {
                lengthData = HexUtils.toHexWithWidth(otaData.length() / 2, 2);
            } else {
                lengthData = HexUtils.toHexWithWidth(otaData.length() / 2, 2);
                lengthData = lengthData.substring(2, 4) + lengthData.substring(0, 2);
                Log.e("Pro33Analysis", "len = " + lengthData);
            }

            return lengthData;
        }
    }

    public String encodeStatus(boolean isSuccessful) {
        return isSuccessful ? "00" : "01";
    }
}

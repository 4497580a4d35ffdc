/*
 * Converts a hex string to bytes, cuts them at a terminator chosen by mode, and decodes the
 * remaining bytes as GBK text.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

public class HexToGbk {
    public static String decode(String hex, int stopValue, int mode) {
        // An odd trailing hex digit is dropped by the integer division, and a non-hex pair throws
        // NumberFormatException. For example, "41420041" gives the 4 bytes 0x41, 0x42, 0x00, 0x41.
        int len = hex.length() / 2;
        byte[] data = new byte[len];

        for (int i = 0; i < len; i++) {
            int start = i * 2;
            String byteStr = hex.substring(start, start + 2);
            data[i] = (byte) Integer.parseInt(byteStr, 16);
        }

        // mode 0 stops at stopValue, any other mode stops at 0x00 or 0xFF
        int validLen = 0;
        while (validLen < len) {
            if (mode == 0) {
                // The bytes are signed, so stopValue must be given in the range -128 to 127; for
                // example, 0xFF has to be passed as -1.
                if (data[validLen] == stopValue) {
                    break;
                }
            } else {
                // -1 is 0xFF as a signed byte. With "41420041" and a mode other than 0, validLen
                // stops at 2 and the result is "AB".
                if (data[validLen] == 0 || data[validLen] == -1) {
                    break;
                }
            }
            validLen++;
        }

        String result = "";
        // If the platform lacks GBK, the empty string set above is returned.
        try {
            result = new String(data, 0, validLen, "GBK");
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }
}

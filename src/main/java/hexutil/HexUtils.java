/*
 * Converts between hexadecimal strings, bytes, integers and zero-padded binary strings, and splits
 * or checksums hex text, treating two hex characters as one byte throughout. The binary helpers
 * build on one another: toSevenBitBinary goes through hexByteToBinary8, and toMinimalHex through
 * toHexWithWidth. Range checks log through LogUtils and return null.
 */
package hexutil;

import app.ble.TextBuilder;

import app.monitor.LogUtils;

import util.CryptoUtil;

public class HexUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Masks each byte to 0–255 and pads to two digits, so -1 becomes "FF" and 10 becomes "0A"; an
     * empty array gives an empty string.
     */
    public static String bytesToHex(byte[] various) {
        String result = "";
        for (int i = 0; i < various.length; i++) {
            int v = various[i] & 0xFF;
            String s = Integer.toHexString(v);
            if (s.length() == 1) {
                s = "0" + s;
            }
            result = TextBuilder.create(result).append(s.toUpperCase()).toString();
        }
        return result;
    }

    public static String[] splitIntoChunks(String s, int maxChunkSizeInBytes) {
        // When it fits, the input itself is the only element.
        if (s.length() / 2 <= maxChunkSizeInBytes) {
            return new String[]{s};
        }
        int start;
        // the byte count is truncated before dividing
        double actualChunkSizeInBytes = s.length() / 2 * 1.0 / maxChunkSizeInBytes;
        // E.g. 10 characters (5 bytes) with max 2 gives 2.5, so 3 chunks of 4, 4 and 2 characters.
        int ceil = (int) Math.ceil(actualChunkSizeInBytes);

        int counter = 0;
        String[] dataArray = new String[ceil];
        while (counter < ceil) {
            if ((counter * maxChunkSizeInBytes * 2 + maxChunkSizeInBytes * 2) <= s.length()) {
                start = counter * maxChunkSizeInBytes * 2;
                dataArray[counter] = s.substring(start, start + maxChunkSizeInBytes * 2);
            } else {
                start = counter * maxChunkSizeInBytes * 2;
                // The last chunk takes whatever characters remain.
                dataArray[counter] = s.substring(start, s.length());
            }
            counter++;
        }
        return dataArray;
    }

    public static int hexToInt(String hex) {
        // Throws NumberFormatException on non-hex text or values beyond the positive int range,
        // such as "80000000".
        return Integer.parseInt(hex, 16);
    }

    public static String hexToBinary(String hex) {
        char[] chars = hex.toCharArray();
        String binary = "";
        for (char item : chars) {
            // Each digit becomes four left-padded bits, so "A3" yields "10100011".
            int digit = Integer.parseInt(String.valueOf(item), 16);
            String bits = Integer.toBinaryString(digit);
            int length = bits.length();
            if (length < 4) {
                while (length < 4) {
                    bits = CryptoUtil.concat("0", bits);
                    length++;
                }
            }
            binary = TextBuilder.create(binary).append(bits).toString();
        }
        return binary;
    }

    public static byte[] hexToBytes(String hexString) {
        // Integer division drops an odd trailing character, so "0AF" yields the single byte 0x0A.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            int j = Integer.parseInt(hexString.substring(index, index + 2), 16);
            bytes[i] = (byte) j;
        }
        return bytes;
    }

    public static int parseHexInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Only the last four characters matter; "6A9000" counts as success.
     */
    public static boolean isSuccessStatus(String status) {
        return status.endsWith("9000");
    }

    public static String toSevenBitBinary(int num) {

        String hex = Integer.toHexString(num);
        String binary = hexByteToBinary8(hex);
        return binary.substring(1);
    }

    public static String toMinimalHex(int value) {
        String result;
        // Width is the fewest whole bytes: 256 gives "0100", 70000 (0x11170) gives "011170", and
        // values above 16777215 give null.
        if (value <= 255) {
            result = toHexWithWidth(value, 1);
        } else if (value > 255 && value <= 65535) {
            result = toHexWithWidth(value, 2);
        } else if (value > 65535 && value <= 16777215) {
            result = toHexWithWidth(value, 3);
        } else {
            return null;
        }
        return result;
    }

    public static String toHexWithWidth(int value, int width) {
        String hex = Integer.toHexString(value);
        // Pads on the left only; longer hex is never cut.
        while (hex.length() < width * 2) {
            hex = CryptoUtil.concat("0", hex);
        }
        return hex.toUpperCase();
    }

    public static String hexByteToBinary8(String hex) {

        int i = Integer.parseInt(hex, 16);

        // More than one byte: logs and returns null.
        if (i > 255) {
            LogUtils.error("CodeTool", "DataTransfer ->oneByteHexNum2BinaryStr8 转换的数据过大");
            return null;
        }
        String binary = Integer.toBinaryString(i);
        String padding = "";
        while ((padding + binary).length() < 8) {
            padding = CryptoUtil.concat(padding, "0");
        }
        binary = CryptoUtil.concat(padding, binary);
        return binary;
    }

    /**
     * Lengths are in bytes, so "AABBCCDD" with 1, 2 gives "AA" and "BBCC"; if the text runs out,
     * the loop stops and later entries stay null.
     */
    public static String[] splitByLengths(String hex, Integer... lengths) {
        String[] parts = new String[lengths.length];
        int index = 0;//定义起始位置
        for (int i = 0; i < lengths.length; i++) {
            try {
                int length = lengths[i];
                parts[i] = hex.substring(index, index + length * 2);//String截取
                index = index + length * 2;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return parts;
    }

    public static String hexToBinary16(String hex) {
        int value = Integer.parseInt(hex, 16);
        // Same as the 8-bit form but limited to two bytes and padded to 16 bits.
        if (value > 65535) {
            LogUtils.error("CodeTool", "DataTransfer ->twoByteHexNum2BinaryStr8 转换的数据过大");
            return null;
        }
        String binary = Integer.toBinaryString(value);
        String padding = "";
        while ((padding + binary).length() < 16) {
            padding = CryptoUtil.concat(padding, "0");
        }
        binary = CryptoUtil.concat(padding, binary);
        return binary;
    }

    /**
     * XORs every byte pair, so "0102" gives 3, returned as "03"; an odd trailing character is
     * ignored by the halving.
     */
    public static String xorChecksum(String input) {
        String[] parts = new String[input.length() / 2];
        int index = 0;
        for (int i = 0; i < parts.length; i++) {
            try {
                parts[i] = input.substring(index, index + 2);//String截取
                index = index + 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int resultInt = 0;
        for (int j = 0; j < parts.length; j++) {
            int each = Integer.parseInt(parts[j], 16);
            resultInt ^= each;
        }
        String resultHex = Integer.toHexString(resultInt);
        resultHex = resultHex.length() == 1 ? CryptoUtil.concat("0", resultHex) : resultHex;
        return resultHex.toUpperCase();
    }

}

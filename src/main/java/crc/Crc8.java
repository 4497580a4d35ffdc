package crc;

import hexutil.HexUtils;

/**
 * CRC-8 of a hex string (polynomial x^8 + x^2 + x + 1, initial value 0), as two upper-case hex
 * digits: the check byte of the ProShangHai33 frames.
 */
public final class Crc8 {

    private Crc8() {
    }

    public static String calculate(String hex) {
        int crc = 0;
        for (byte b : HexUtils.hexToBytes(hex)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return HexUtils.toHexWithWidth(crc, 1);
    }
}

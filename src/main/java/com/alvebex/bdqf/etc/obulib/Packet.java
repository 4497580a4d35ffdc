/*
 * Decodes a response frame into command, subCommand and payload, choosing the length-field layout
 * by the first byte.
 */
package com.alvebex.bdqf.etc.obulib;

/**
 * 数据包
 */
public abstract class Packet {
    /**
     * 解析后的数据包
     */
    public static class ParsedPacket extends Packet {
        /**
         * 解析帧, 成功时返回 true
         */
        public boolean parse(byte[] data, int off, int len) {
            // Needs the command and subcommand bytes; both fields are set before the later checks,
            // so they change even if parsing fails.
            if (len < 2) return false;
            command = data[off];
            subCommand = data[off + 1];
            switch (command & 0xFF) {
                case 0xB1:
                case 0xB3: {
                    if (len < 5) return false;
                    byte status = data[off + 2];
                    // 两字节小端长度
                    int payload_len = (data[off + 3] & 0xFF) | ((data[off + 4] & 0xFF) << 8);
                    // Example: len 8 with length bytes 03 00 gives payload_len 3, and 3 + 5 = 8
                    // fits, so bytes off+5 to off+7 are copied.
                    if (payload_len + 5 > len) return false;
                    payload = new byte[payload_len];
                    if (payload_len > 0) System.arraycopy(data, off + 5, payload, 0, payload_len);
                    return true;
                }
                case 0xB2:
                case 0xB5: {
                    if (len < 3) return false;
                    int payload_len = (data[off + 2]&0xFF);
                    // Example: a length byte of 4 needs len of at least 7, with the payload copied
                    // from off+3.
                    if (payload_len + 3 > len) return false;
                    payload = new byte[payload_len];
                    if (payload_len > 0) System.arraycopy(data, off + 3, payload, 0, payload_len);
                    return true;
                }
            }
            return false;
        }

        /**
         * 帧响应代码
         */
        public byte command = 0;
        public byte subCommand = 0;

        public byte[] payload;

        public byte[] buffer;
    }
}

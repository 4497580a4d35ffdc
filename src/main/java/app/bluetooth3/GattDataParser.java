/*
 * Builds and parses the hex-string frames exchanged with the device. Each frame is "50", a type
 * byte, a sequence byte, a payload length byte, the payload and an XOR byte over everything before
 * it. buildFrame runs on the sending thread and parseFrame on the callback thread, and the two
 * share the static fields: complete is cleared by buildFrame and set by parseFrame when the last
 * expected frame arrives, and data gathers the payloads of one reply.
 */
package app.bluetooth3;

import java.io.IOException;

import hexutil.HexUtils;

/**
 * Description : 蓝牙 gatt 数据处理类
 */

public class GattDataParser {

    public static String hexBuffer;
    public static String data;
    public static Boolean complete;
    public static int sequence;

    /**
     * Turns each hex character into a nibble, packs pairs into bytes in place, and XORs the first
     * length/2 bytes; for example, "508001" gives 50^80^01 = D1. An odd-length input throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String xorChecksum(String hex) {
        short[] hexBytes = new short[hex.length()];
        for (int i = 0; i < hexBytes.length; i++) {
            char c = hex.charAt(i);
            short b;
            switch (c) {
                case 'a':
                case 'A':
                    b = 10;
                    break;
                case 'b':
                case 'B':
                    b = 11;
                    break;
                case 'c':
                case 'C':
                    b = 12;
                    break;
                case 'd':
                case 'D':
                    b = 13;
                    break;
                case 'e':
                case 'E':
                    b = 14;
                    break;
                case 'f':
                case 'F':
                    b = 15;
                    break;
                default:
                    b = (short) Character.getNumericValue(c);
            }
            hexBytes[i] = b;
        }
        for (int i = 0, j = 0; i < hexBytes.length; i += 2, j++) {
            // The byte is sign-extended when it is stored in a short (D0 becomes -48); the 0xFF
            // mask below gives back the two unsigned digits.
            byte b = (byte) ((hexBytes[i] << 4) & 0xF0 | hexBytes[i + 1] & 0xF);
            hexBytes[j] = b;
        }
        byte result = 0;
        for (int i = 0; i < hexBytes.length / 2; i++) {
            result ^= hexBytes[i];
        }

        byte[] bytes = new byte[]{result};
        String xor = "";
        String sTemp = "";
        for (int i = 0; i < 1; i++) {
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() == 1) {
                sTemp = "0" + sTemp;
            }
            xor = xor + sTemp.toUpperCase();
        }
        return xor;
    }

    /**
     * Builds the app-to-device frame that sendCommand writes (also used by the terminal balance
     * screen): "50", "80", the sequence, a one-byte payload length, the command and an XOR byte.
     * reset clears complete, so the reply is parsed from its first frame.
     */
    public static String buildFrame(boolean reset, String command, int frameSeq) {
        if (reset) {
            //重置进入第一帧解析状态
            complete = false;
        }
        //组装蓝牙指令
        String SEQ = String.format("%02X", frameSeq); // 将帧序号转换为两位十六进制
        hexBuffer = "50" + "80" + SEQ;

        // For example, buildFrame(true, "00A4", 1) yields "50800102" + "00A4" + "77", because
        // 50^80^01^02^00^A4 = 77.
        int length = command.length() / 2; // 计算数据长度
        if (length < 0) {
            length += 256; // 将负数转换为正数
        }
        int highNibble = length / 16; // 取高四位
        int lowNibble = length % 16; // 取低四位

        hexBuffer += ("" + HexUtils.HEX_DIGITS[highNibble] + HexUtils.HEX_DIGITS[lowNibble]); // 将高四位和低四位转换为对应的十六进制数字，并拼接上HEX_DIGITS[]数组中对应的字符

        hexBuffer += command;
        String xor = xorChecksum(hexBuffer);
        hexBuffer += xor;

        return hexBuffer;
    }

    public static String parseFrame(String hexString) throws IOException {

        /**
         *  判断字符串是否能进行解析
         */

        if (hexString.length() < 8 || !hexString.startsWith("50")) {
            // Frames that are short or lack the "50" start return "data error" without changing
            // any state.
            return "data error";
        }

        /**
         * 取前面字符串用以计算异或值
         */

        String str = hexString.substring(0, hexString.length() - 2);

        // The last two characters must equal the XOR of all the others; otherwise an IOException
        // is thrown before data or complete change.
        Boolean result = hexString.substring(hexString.length() - 2, hexString.length()).toUpperCase().equals(xorChecksum(str).toUpperCase());
        if (!result){
            throw new IOException("校验不通过！数据不完整！");
        }
        if (hexString.substring(2, 4).equals("80")) { // 判断是否为第一帧指令
            if (hexString.length() < 16) {
                return "data error";
            }
            // A first frame starts a new reply and records its sequence byte, which later frames
            // are checked against.
            data = ""; // 初始化 data 变量
            int status = Integer.parseInt(hexString.substring(14, 16), 16); // 解析状态码
            sequence = Integer.parseInt(hexString.substring(4, 6), 16); // 解析指令序号

            String SEQ = hexString.substring(4, 6);
            // A first frame with sequence 1 completes the reply on its own.
            if (Integer.parseInt(SEQ, 16) == 1) {
                complete = true;
            }

            int length = Integer.parseInt(hexString.substring(6, 8), 16); // 解析指令长度
            // A payload shorter than its length byte returns "data error", and that text is what
            // the caller stores.
            if (8 + length * 2 > hexString.length()) {
                return "data error";
            }
            String actualData = hexString.substring(8, 8 + length * 2); // 解析数据字段
            data += actualData; // 追加到 data 变量中


        } else {
            int SEQ = Integer.parseInt(hexString.substring(4, 6), 16);


            // A later frame completes the reply when its sequence byte equals the one recorded
            // from the first frame.
            if (sequence == SEQ) {
                complete = true;
            }


            int length = Integer.parseInt(hexString.substring(6, 8), 16); // 数据长度
            if (8 + length * 2 > hexString.length()) {
                return "data error";
            }
            String actualData = hexString.substring(8, 8 + length * 2); // 后续数据
            data += actualData; // 追加到 data 变量中

        }
        return data; // 返回 data 变量
    }

}

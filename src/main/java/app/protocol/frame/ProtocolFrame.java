/*
 * Models one 50-protocol frame as hex-string fields ST, CTL, LEN, DATA and BCC, and converts
 * between the CTL string and its flag bit plus a 15-bit sequence. The product type read from
 * BitmapTransformer sets the LEN width (two bytes for ProChongQing50, one otherwise) and the CTL
 * format (minimal hex for Proshanxi50). computeCtl writes the ctl field, and computeBcc,
 * getSendFrame and toString all call it, so any of them replaces a parsed CTL with the value
 * rebuilt from flag and sequence. The BCC is an XOR checksum over ST, CTL, LEN and DATA.
 */
package app.protocol.frame;

import android.util.Log;

import java.util.Objects;

import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.ProductType;
import hexutil.HexUtils;
import protocol2.ProtocolManager;
import app.ble.TextBuilder;

/**
 * 50协议的数据帧
 */

public class ProtocolFrame {


    public String startCode = "50"; //ST

    /**
     * Top bit of the CTL; sendCommand sets it to 1 on the first frame of a command.
     */
    public int flag = 1;
    /**
     * Low 15 bits of the CTL. Any higher bits are dropped when the CTL is built.
     */
    public int sequence = 0;

    public String data; //DATA
    public int dataLength; //LEN

    public String ctl; //CTL

    public String bcc; //BCC


    /**
     * dataLength is the hex length halved and rounded down. Five characters give 2, and
     * getSendFrame then returns null because 4 does not equal 5.
     */
    public ProtocolFrame(String data) {
        this.data = data;
        //计算长度(字节数)
        this.dataLength = data.length() / 2;
    }

    public ProtocolFrame() {
    }

    /**
     * 校验接收到的指令的BCC是否正确
     */
    public boolean verifyBcc() {
        // 拼接校验数据
        String data1 = "";
        data1 += startCode;
        // Uses the ctl field as it stands rather than calling computeCtl.
        data1 = TextBuilder.create(data1).append(ctl).toString();
        String data;


        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50Frame", "protocolType " + protocolType);
        // LEN is formatted with width argument 2 for ProChongQing50 and 1 otherwise, matching the
        // byte widths the factory reads.
        if (ProductType.ProChongQing50 == protocolType) {


            data1 = TextBuilder.create(data1).append(HexUtils.toHexWithWidth(dataLength, 2)).toString();


        } else {

            data1 = TextBuilder.create(data1).append(HexUtils.toHexWithWidth(dataLength, 1)).toString();
        }

        // 拼接校验数据
        data = data1 + this.data;
        // 校验并转换成16进制字符串
        data = HexUtils.xorChecksum(data);

        Log.d("Pure50Frame", "yihuo1 = " + data);
        Log.d("Pure50Frame", "yihuo2 = " + bcc);
        // 校验
        return data.equalsIgnoreCase(bcc);
    }

    public final String computeBcc() {

        // 拼接校验数据

        String data = "";
        data += startCode;
        // computeCtl also stores its result in ctl, so getSendFrame can read that field after this
        // call.
        data += computeCtl();


        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50Frame", "protocolType " + protocolType);
        if (ProductType.ProChongQing50 == protocolType) {


            data = TextBuilder.create(data).append(HexUtils.toHexWithWidth(dataLength, 2)).toString();


        } else {

            data = TextBuilder.create(data).append(HexUtils.toHexWithWidth(dataLength, 1)).toString();
        }

        // 拼接校验数据
        data += this.data;
        // 校验并转换成16进制字符串
        data = HexUtils.xorChecksum(data);
        return data;
    }

    /**
     * 由flag和序号的低15位计算CTL
     */
    public final String computeCtl() {

        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50Frame", "protocolType " + protocolType);


        // The sequence becomes 16 binary digits with the top one dropped; flag is then prepended
        // and the result parsed as binary. Flag 1 with sequence 3 gives "1"+"000000000000011" =
        // 0x8003. Sequence 0x8001 loses its top bit and becomes 1.
        String rightB7 = HexUtils.hexToBinary16(Integer.toHexString(sequence)).substring(1);

        LogUtils.error("Pure50Frame", "rightB7 " + rightB7);

        if (ProductType.Proshanxi50 == protocolType) {
            ctl = HexUtils.toMinimalHex(Integer.parseInt(flag + rightB7, 2));

        } else {
            ctl = HexUtils.toHexWithWidth(Integer.parseInt(flag + rightB7, 2), 2);

        }

        return ctl;
    }

    public String getSendFrame() {
        String result = null;


        // Returns null when dataLength disagrees with the hex length of data; sendCommand stops on
        // null.
        if (dataLength * 2 != data.length()) {

            LogUtils.error("Pure50Frame", "getSendFrame: bytelen != data.len" + "bytelen = " + dataLength + " datalen = " + data.length());
            return result;
        }

        // Computed before ctl is read, because computeBcc refreshes ctl through computeCtl.
        String bcc = computeBcc();
        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50Frame", "protocolType " + protocolType);
        LogUtils.error("Pure50Frame", "CTL " + ctl);

        if (ProductType.ProChongQing50 == protocolType) {
            result = startCode + ctl + HexUtils.toHexWithWidth(dataLength, 2) + data + bcc;

        } else {
            result = startCode + ctl + HexUtils.toHexWithWidth(dataLength, 1) + data + bcc;

        }


        return result;
    }

    /**
     * 判断是否是ACK。ctl为"8001"时返回false；否则ctl与自身比较，结果同样为false。
     */
    public boolean isNotAck() {
        if (ctl.equalsIgnoreCase("8001")) {
            return false;
        }
        return !ctl.equalsIgnoreCase(ctl);

    }

    /**
     * 解析CTL，得到flag和序号
     */
    public void parseCtl(String ctl) {
        this.ctl = ctl;
        // 1. 将ctl的第一位变成二进制
        this.flag = Integer.parseInt(HexUtils.hexToBinary(ctl.substring(0, 1)).substring(0, 1));

        // 2. 将ctl变转意二进制
        // 3. 截取，取得映射数
        this.sequence = Integer.parseInt(HexUtils.hexToBinary16(ctl).substring(1), 2);

    }


    @Override
    public String toString() {


        // toString is not read-only. It overwrites ctl with the value recomputed from flag and
        // sequence; the BCC it shows is recomputed too, while the bcc field keeps what was received.
        ctl = computeCtl();

        StringBuilder builder = new StringBuilder();

        builder.append("Double3Frame{");

        builder.append("ST='" + startCode + '\'');
        builder.append(", SN='" + null + '\'');

        builder.append(", CTL='" + ctl + '\'');
        builder.append(", LEN=" + dataLength);
        // length is variable

        builder.append(", DATA='" + data + '\'');

        builder.append(", BCC='" + computeBcc() + '\'');
        builder.append('}');
        return builder.toString();
    }
}

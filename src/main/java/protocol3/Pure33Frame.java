/*
 * Models one protocol-3 frame: start flag, sequence number, control byte, length, data and a
 * one-byte checksum. Outgoing frames are built from a data chunk, taking their sequence number
 * from the shared FrameSeqHolder. Parsed frames are filled in field by field by FrameParser. The
 * control byte is derived from flag and code, and the checksum is CRC8 or XOR depending on the
 * protocol type configured for WxPlus33.
 */
package protocol3;

import android.util.Log;

import java.util.Map;
import java.util.Objects;

import app.ble.TextBuilder;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import crc.Crc8;
import hexutil.HexUtils;
import text.BuilderAppender;
import protocol2.ProtocolManager;

/**
 * 纯三代协议体封装类
 */
public class  Pure33Frame {
    /**
     * 起始标志ST：标记一帧数据的开始，默认为“33”
     */
    public String st = "33";
    /**
     * 帧序号字段sn：1个字节，从0到8循环编号
     */
    public String sn;
    /**
     * 控制字ctl：1个字节，由帧标识和帧顺序标识组成
     */
    public String ctl;
    /**
     * Becomes the top bit of ctl.
     */
    public int flag = 1;//帧标识
    /**
     * Becomes the low seven bits of ctl.
     */
    public int code = 0;//帧顺序标识

    /**
     * 数据长度字段len：1个字节，数据场的字节数
     */
    public int len;
    /**
     * 数据字段data：数据场的内容
     */
    public String data;
    /**
     * 异或检验字段bcc：1个字节，计算方式为从帧序列号到数据结束帧数据从头到尾的异或运算，按字节异或
     */
    public String bcc;

    /**
     * 上海crc8校验
     */
    public String crc8;

    public Pure33Frame() {
    }

    /**
     * Returns null when len does not match the data length.
     */
    public String getSendFrame() {
        if (len * 2 != data.length()) {
            Log.e("Double3Frame", TextBuilder.create("getSendFrame: bytelen != data.lenbytelen = ").append(len)
                    .append(" datalen = ").append(data.length()).toString());
            return null;
        }

        BitmapTransformer bitmapTransformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        // 取 WxPlus33 对应的设备配置中的协议类型
        ProductType productType = ProductType.WxPlus33;
        ProductType protocolType = ((DeviceProfile) ((Map) bitmapTransformer.profiles).get(productType)).type;
        LogUtils.debug("Double3Frame", "protocolType = " + protocolType);
        String s;
        // The checksum is computed before the string is built because computing it also sets ctl,
        // which is appended next. A frame made by the String constructor has a null ctl until
        // then.
        if (ProductType.ProShangHai33 == protocolType) {
            s = computeCrc8();
        } else {
            s = computeBcc();
        }
        return new StringBuilder().append(st).append(sn).append(ctl)
                .append(HexUtils.toHexWithWidth(len, 1)).append(data).append(s).toString();
    }

    public Pure33Frame(String data) {
        this.data = data;
        // The current counter becomes sn, and then the counter moves on and wraps after 8. For
        // example, seq 8 gives sn "08" and resets the counter to 0.
        sn = HexUtils.toHexWithWidth(FrameSeqHolder.getInstance().seq, 1);
        FrameSeqHolder seqHolder = FrameSeqHolder.getInstance();
        // 帧序号在0到8之间循环
        if (++seqHolder.seq > 8) {
            seqHolder.seq = 0;
        }
        // len is the byte count. For example, 96 hex characters give 48.
        len = data.length() / 2;
    }

    /**
     * 计算帧控制字
     */
    public final String computeCtl() {
        // 最高位为帧标识，低7位为帧顺序标识
        String binary = flag + HexUtils.toSevenBitBinary(code);
        // For example, flag 1 and code 2 give "1" + "0000010" = 130, which is "82" in hex.
        ctl = HexUtils.toMinimalHex(Integer.parseInt(binary, 2));
        return ctl;
    }


    /**
     * 异或检验字段bcc：1个字节，计算方式为从帧序列号到数据结束帧数据从头到尾的异或运算，按字节异或
     */
    public final String computeBcc() {
        // The XOR runs over sn, ctl, len and data; it leaves out the start flag, unlike the CRC8.
        StringBuilder xorData = TextBuilder.create(
                TextBuilder.create(TextBuilder.create("").append(sn).toString()).append(computeCtl()).toString());
        return HexUtils.xorChecksum(TextBuilder.create(xorData.append(HexUtils.toHexWithWidth(this.len, 1)).toString()).append(data).toString());
    }


    /**
     * Crc8校验字段Crc8：1个字节，计算方式为从起始标志到CRC8 校验字节之前所有字节进行 CRC8 运算
     */
    public final String computeCrc8() {
        StringBuilder crcData = TextBuilder.create(
                TextBuilder.create(TextBuilder.create(st).append(sn).toString()).append(computeCtl()).toString());
        return Crc8.calculate(TextBuilder.create(crcData.append(HexUtils.toHexWithWidth(this.len, 1)).toString()).append(data).toString());
    }

    @Override
    public String toString() {
        // This overwrites ctl with the value computed from flag and code; the computed bcc and crc8
        // are only shown, so a parsed frame keeps the checksum it arrived with.
        ctl = computeCtl();
        String bcc = computeBcc();
        String crc8 = computeCrc8();
        StringBuilder builder = TextBuilder.create("Double3Frame{ST='");
        BuilderAppender.append(builder, st, '\'', ", SN='");
        BuilderAppender.append(builder, sn, '\'', ", CTL='");
        BuilderAppender.append(builder, ctl, '\'', ", LEN=");
        builder.append(len);
        builder.append(", DATA='");
        BuilderAppender.append(builder, data, '\'', ", BCC='");
        BuilderAppender.append(builder, bcc, '\'', ", CRC8='");
        return builder.append(crc8).append('\'').append('}').toString();
    }
}

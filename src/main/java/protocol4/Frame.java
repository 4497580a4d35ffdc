/*
 * Models one protocol-4 frame: start byte, control byte, one-byte length, data and XOR checksum.
 * The String constructor takes a sequence value from the shared SequenceCounter and derives length
 * from the hex data. Callers then set flag and seqNo before calling getSendFrame. getSendFrame
 * computes ctl as a side effect of computeBcc and joins start, ctl, length, data and BCC. The
 * sequence value is not part of the sent frame.
 */
package protocol4;

import android.util.Log;

import app.ble.TextBuilder;
import text.BuilderAppender;
import hexutil.HexUtils;

//协议4的数据帧帧格式
public class Frame {
    public String start = "42";//帧起始位
    public String sequence;//流水号
    public String ctl;//帧控制位
    public int length;//长度
    public String data;//数据
    public int flag = 1;//标志位：1=首包
    public String bcc;//异或校验值
    public int seqNo = 0;//包序号（剩余包数）

    public Frame() {

    }

    //按流水号的规则生成一个帧，发送包的时候用
    public Frame(String data) {
        this.data = data;
        SequenceCounter counter = SequenceCounter.instance;
        // The current count is used first and incremented afterwards. After 8 it wraps to 0, so
        // frames cycle through sequence values 0 to 8.
        this.sequence = HexUtils.toHexWithWidth(counter.count, 1);
        if (++counter.count > 0X08) {
            counter.count = 0;
        }
        // The length is in bytes, taken as hex characters divided by two. Odd-length data is
        // rounded down, so for "A1B" the length is 1, and getSendFrame later rejects the frame
        // because 2 differs from 3.
        this.length = data.length() / 2;
    }

    //计算控制码：最高位为标志位，其余7位为包序号
    public final String computeCtl() {
        // The flag digit is prefixed to the 7-bit binary form of seqNo and the result is parsed in
        // base 2. For example, flag 1 with seqNo 2 gives 10000010, which is 0x82.
        this.ctl = HexUtils.toMinimalHex(Integer.parseInt(flag + HexUtils.toSevenBitBinary(this.seqNo), 2));
        return this.ctl;
    }

    //计算异或校验
    public final String computeBcc() {
        String str = "";
        // Calling computeCtl here also stores ctl. getSendFrame depends on this, because it
        // appends this.ctl only after computeBcc has run.
        str = TextBuilder.create(str).append(computeCtl()).toString();
        str = TextBuilder.create(str).append(HexUtils.toHexWithWidth(length, 1)).toString();
        str = TextBuilder.create(str).append(data).toString();
        // The XOR covers ctl, length and data. The start byte is excluded.
        String yihuo = HexUtils.xorChecksum(str);

        return yihuo;
    }

    //生成最终要发送的帧
    public String getSendFrame() {
        // Returns null when the length field does not match the data, for example after data was
        // replaced without updating length.
        if (this.length * 2 != this.data.length()) {
            Log.e("Pure50Frame", TextBuilder.create("getSendFrame: bytelen != data.lenbytelen = ").append(this.length).append(" datalen = ").append(this.data.length()).toString());
            return null;
        }
        String sendFrame = "";
        String bcc = computeBcc();

        // The received bcc field is not used here; the checksum is always computed fresh.
        sendFrame = new StringBuilder().append(this.start).append(this.ctl).append(HexUtils.toHexWithWidth(this.length, 1)).append(this.data).append(bcc).toString();

        return sendFrame;
    }

    @Override
    public String toString() {
        // Overwrites ctl with a freshly computed value, including on a frame parsed from
        // received data; the BCC shown is recomputed too, while bcc keeps the received one.
        this.ctl = computeCtl();
        StringBuilder builder = TextBuilder.create("Double3Frame{ST='");
        BuilderAppender.append(builder, start, '\'', ", SN='");
        BuilderAppender.append(builder, sequence, '\'', ", CTL='");
        BuilderAppender.append(builder, ctl, '\'', ", LEN=");
        builder.append(length);
        builder.append(", DATA='");
        BuilderAppender.append(builder, data, '\'', ", BCC='");
        return builder.append(computeBcc()).append('\'').append('}').toString();
    }
}

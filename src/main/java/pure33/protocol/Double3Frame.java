/*
 * One frame of a hex-string protocol: start code "33", a control byte, a one-byte length, hex data
 * and an XOR check value. The control byte puts flag in the top bit over seven bits of
 * controlBits. getSendFrame recomputes control from the other fields, and toString recomputes both
 * control and bcc.
 */
package pure33.protocol;

import android.util.Log;


import hexutil.HexUtils;

import app.ble.TextBuilder;

public class Double3Frame {
    public String startCode;
    public int flag;
    public int controlBits;
    public String control;
    public int length;
    public String data;
    public String bcc;

    public Double3Frame() {
        this.startCode = "33";
        this.flag = 0x01;
        this.controlBits = 0x00;
    }

    public final String computeControl() {
        String controlBinary = HexUtils.toSevenBitBinary(controlBits);
        // flag is concatenated as a decimal digit, so it must be 0 or 1. Example: flag 1 and
        // controlBits 2 give "1" + "0000010", which parses as 130.
        String fullBinary = flag + controlBinary;
        int controlValue = Integer.parseInt(fullBinary, 2);
        control = HexUtils.toMinimalHex(controlValue);
        return control;
    }

    public final String computeBcc() {
        StringBuilder checksumInput = TextBuilder.create(TextBuilder.create("").append(computeControl()).toString());
        // The checksum covers control, length and data, but not the start code.
        return HexUtils.xorChecksum(TextBuilder.create(checksumInput.append(HexUtils.toHexWithWidth(length, 1)).toString()).append(data).toString());
    }

    public String getSendFrame() {
        // length counts bytes, so data must hold exactly two hex characters per byte; odd data
        // such as "ABC" gets length 1 from the data constructor and yields null here.
        if (length * 2 != data.length()) {
            Log.e("Double3Frame", "getSendFrame: bytelen != data.lenbytelen = " +
                    length +
                    " datalen = " +
                    data.length());
            return null;
        } else {
            String control = computeControl();
            String length = HexUtils.toHexWithWidth(this.length, 1);
            String bcc = computeBcc();
            return startCode + control + length + data + bcc;
        }
    }

    @Override
    public String toString() {
        control = computeControl();
        bcc = computeBcc();
        StringBuilder sb = new StringBuilder();
        sb.append("Double3Frame{");
        sb.append("ST='").append(startCode).append('\'');
        sb.append(", CTL='").append(control).append('\'');
        sb.append(", LEN=").append(length);
        sb.append(", DATA='").append(data).append('\'');
        sb.append(", BCC='").append(bcc).append('\'').append('}');
        return sb.toString();
    }

    public Double3Frame(String data) {
        this();
        this.data = data;
        length = data.length() / 2;
    }
}

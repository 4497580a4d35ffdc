/*
 * Holds one frame of the "50" protocol and derives its control field and XOR check value: CTL
 * packs lastFlag above the sequence bits, and BCC is the XOR over "50", CTL, a one-byte length and
 * the data. len counts bytes, so data is expected to be a hex string of exactly 2 * len
 * characters.
 */
package app.protocol2;

import hexutil.HexUtils;

public class Double3Frame {

    public int lastFlag=1;
    public int sequence=0;
    public String ctl;
    public int len;
    public String data;
    public String bcc;


    public Double3Frame() {
    }

    public Double3Frame(String data) {
        this.data=data;
        // Integer division: an odd-length hex string yields a len one nibble short of the data,
        // which ProtocolSender's length check then rejects.
        this.len=data.length()/2;
    }

    // CTL = last-frame flag bit followed by the sequence bits
    public final String computeCtl(){
        // The first character of the binary form of sequence is dropped so that lastFlag can take
        // its place as the top bit.
        String binary = HexUtils.hexToBinary16(Integer.toHexString(sequence)).substring(1);
        int i = Integer.parseInt(lastFlag + binary, 2);
        ctl=HexUtils.toMinimalHex(i);
        return ctl;
    }

    /**
     * Calls computeCtl first, so computing the BCC also stores ctl on the frame; ProtocolSender
     * reads frame.ctl right after this call and depends on that.
     */
    public final String computeBcc(){
        StringBuilder sb=new StringBuilder();
        sb.append("50");
        sb.append(computeCtl());
        String head = sb.append(HexUtils.toHexWithWidth(len, 1)).toString();
        return HexUtils.xorChecksum(head + data);
    }

    @Override
    public String toString()
    {
        // Both fields are recomputed so the text always reflects the current sequence and
        // lastFlag, even if they changed after construction.
        ctl=computeCtl();
        bcc=computeBcc();
        StringBuilder sb=new StringBuilder();

        sb.append("Double3Frame{ST='").append("50").append('\'');
        sb.append(", SN='").append((String) null).append('\'');
        sb.append(", CTL='").append(ctl).append('\'');
        sb.append(", LEN=").append(len);
        sb.append(", DATA='").append(data).append('\'');
        sb.append(", BCC='").append(bcc).append('\'').append('}');
        return sb.toString();
    }
}

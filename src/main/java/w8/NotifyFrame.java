package w8;

/**
 * A notify frame as CoroutineUtilsKt.parseNotifyFrame splits it: start code, address byte, control
 * byte (flag bit plus seven control bits), length, data and BCC, all as hex text.
 */
public class NotifyFrame {
    public String startCode;
    public String address;
    public String control;
    public int flag;
    public int controlBits;
    public int length;
    public String data;
    public String bcc;

    @Override
    public String toString() {
        return "NotifyFrame{ST='" + startCode + "', ADDR='" + address + "', CTL='" + control + "', LEN=" + length
                + ", DATA='" + data + "', BCC='" + bcc + "'}";
    }
}

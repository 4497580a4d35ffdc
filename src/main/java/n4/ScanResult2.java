package n4;

/**
 * A command frame as CoroutineUtilsKt.parseCommandFrame splits it: data length in bytes, the data
 * and the checksum, as hex text. The constructor takes the frame type.
 */
public class ScanResult2 {
    public final int type;
    public int length;
    public String data;
    public String checksum;

    public ScanResult2(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CommandFrame{TYPE=" + type + ", LEN=" + length + ", DATA='" + data + "', CS='" + checksum + "'}";
    }
}

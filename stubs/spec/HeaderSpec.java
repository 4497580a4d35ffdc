// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): the empty
// BaseRequest sub-message that every device request starts with (field 1, length 0).
package spec;

public class HeaderSpec extends FieldSpec {

    public HeaderSpec(int optional) {
        this(optional, (byte) 1, 0);
    }

    public HeaderSpec(int optional, byte fieldNo, int unused) {
        super(optional, (byte) 2, fieldNo);
    }

    @Override
    public String toString() {
        return Wire.tag(wireType, fieldNo) + "00";
    }
}

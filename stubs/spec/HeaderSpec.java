// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): the empty
// BaseRequest sub-message that every device request starts with (field 1, length 0).
package spec;

public class HeaderSpec {

    public int optional;
    public byte wireType = 2;
    public byte fieldNo = 1;

    public HeaderSpec(int optional) {
        this.optional = optional;
    }

    public HeaderSpec(int optional, byte fieldNo, int unused) {
        this.optional = optional;
        this.fieldNo = fieldNo;
    }

    public void configure(int optional, byte wireType, byte fieldNo) {
        this.optional = optional;
        this.wireType = wireType;
        this.fieldNo = fieldNo;
    }

    @Override
    public String toString() {
        return Wire.tag(wireType, fieldNo) + "00";
    }
}

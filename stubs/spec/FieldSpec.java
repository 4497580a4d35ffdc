// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): what every
// field spec has, its optional flag, wire type and field number, which the message's init() sets.
package spec;

public abstract class FieldSpec {

    public int optional;
    public byte wireType;
    public byte fieldNo;

    protected FieldSpec(int optional, byte wireType, byte fieldNo) {
        configure(optional, wireType, fieldNo);
    }

    public final void configure(int optional, byte wireType, byte fieldNo) {
        this.optional = optional;
        this.wireType = wireType;
        this.fieldNo = fieldNo;
    }
}

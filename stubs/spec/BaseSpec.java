// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): the
// BaseResponse sub-message (error code, error message) that every phone response starts with.
package spec;

import field.FieldValue;

public class BaseSpec {

    public final FieldValue code;
    public final FieldValue message;
    public int optional;
    public byte wireType = 2;
    public byte fieldNo;

    public BaseSpec(FieldValue code, FieldValue message, int optional, byte fieldNo) {
        this.code = code;
        this.message = message;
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
        String inner = code.toString() + message.toString();
        return Wire.tag(wireType, fieldNo) + Wire.length(inner) + inner;
    }
}

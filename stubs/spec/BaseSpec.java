// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): the
// BaseResponse sub-message (error code, error message) that every phone response starts with.
package spec;

import field.FieldValue;

public class BaseSpec extends FieldSpec {

    public final FieldValue code;
    public final FieldValue message;

    public BaseSpec(FieldValue code, FieldValue message, int optional, byte fieldNo) {
        super(optional, (byte) 2, fieldNo);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        String inner = code.toString() + message.toString();
        return Wire.tag(wireType, fieldNo) + Wire.length(inner) + inner;
    }
}

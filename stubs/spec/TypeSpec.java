// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): a varint
// (enum or number) field given by its value.
package spec;

import app.ble.util.BleUtils;

public class TypeSpec extends FieldSpec {

    public int value;

    public TypeSpec(byte wireType, byte fieldNo, int optional, int value) {
        super(optional, wireType, fieldNo);
        this.value = value;
    }

    @Override
    public String toString() {
        return Wire.tag(wireType, fieldNo) + BleUtils.encodeVarintHex(Integer.toHexString(value));
    }
}

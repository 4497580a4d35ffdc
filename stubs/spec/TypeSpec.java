// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): a varint
// (enum or number) field given by its value.
package spec;

import app.ble.util.BleUtils;

public class TypeSpec {

    public byte wireType;
    public byte fieldNo;
    public int optional;
    public int value;

    public TypeSpec(byte wireType, byte fieldNo, int optional, int value) {
        this.wireType = wireType;
        this.fieldNo = fieldNo;
        this.optional = optional;
        this.value = value;
    }

    public void configure(int optional, byte wireType, byte fieldNo) {
        this.optional = optional;
        this.wireType = wireType;
        this.fieldNo = fieldNo;
    }

    @Override
    public String toString() {
        return Wire.tag(wireType, fieldNo) + BleUtils.encodeVarintHex(Integer.toHexString(value));
    }
}

// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): one scalar
// field. kind 0 / 1: a number given as hex text, written as a varint; 2: bytes given as hex;
// 3: text, written as UTF-8. An optional field (optional 1) with an empty value is left out.
package field;

import app.ble.util.BleUtils;

import hexutil.HexUtils;

import java.nio.charset.StandardCharsets;

import spec.FieldSpec;
import spec.Wire;

public class FieldValue extends FieldSpec {

    public String value;
    public final int kind;

    public FieldValue(String value, int optional, byte fieldNo, int kind) {
        super(optional, (byte) (kind >= 2 ? 2 : 0), fieldNo);
        this.value = value;
        this.kind = kind;
    }

    @Override
    public String toString() {
        String text = value == null ? "" : value;
        if (optional == 1 && text.isEmpty()) {
            return "";
        }
        String tag = Wire.tag(wireType, fieldNo);
        switch (kind) {
            case 0:
            case 1:
                return tag + BleUtils.encodeVarintHex(text.isEmpty() ? "0" : text);
            case 2:
                return tag + Wire.length(text) + text;
            default:
                String hex = HexUtils.bytesToHex(text.getBytes(StandardCharsets.UTF_8));
                return tag + Wire.length(hex) + hex;
        }
    }
}

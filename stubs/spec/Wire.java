// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): protobuf
// wire helpers shared by the field specs (tag and length varints as hex).
package spec;

import app.ble.util.BleUtils;

public final class Wire {

    public static String tag(byte wireType, byte fieldNo) {
        return BleUtils.encodeVarintHex(Integer.toHexString((fieldNo << 3) | wireType));
    }

    public static String length(String hex) {
        return BleUtils.encodeVarintHex(Integer.toHexString(hex.length() / 2));
    }
}

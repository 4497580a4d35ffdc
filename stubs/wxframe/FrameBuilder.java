// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): builds the
// AuthResponse (cmd 20001) model: BaseResponse(error code hex, error message) and an empty
// session key.
package wxframe;

import app.product.BitmapTransformer;

import field.FieldValue;

import protocol.Frame;

import request.PairRequest;

import spec.BaseSpec;

public final class FrameBuilder {

    public static BitmapTransformer build(String code, String message) {
        PairRequest response = new PairRequest(
                new BaseSpec(new FieldValue(code, 0, (byte) 1, 0), new FieldValue(message, 1, (byte) 2, 3), 0, (byte) 1),
                new FieldValue("", 1, (byte) 2, 2));
        response.init();
        return new BitmapTransformer(new Frame(), response);
    }
}

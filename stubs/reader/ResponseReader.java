// Stand-in for the vendor Lannovio BLE SDK's reply checker (not in the repo): the repo's
// CornerTreatment holds its logic (parseResponse); the callers know it as readResponse.
package reader;

import java.util.List;

import result.ResultCode;
import ui.shape.corner.CornerTreatment;

public final class ResponseReader extends CornerTreatment {

    public ResponseReader() {
        super(1);
    }

    public ResultCode readResponse(byte expectedCmd, List<byte[]> responses, int offset) {
        return parseResponse(expectedCmd, responses, offset);
    }
}

// Stand-in for the vendor Lannovio BLE SDK's reply checker (not in the repo): checks the reply
// command byte and status byte of the first response and leaves only its data in the list.
package reader;

import java.util.List;

import result.ResultCode;

public final class ResponseReader {

    public ResultCode readResponse(byte expectedCmd, List<byte[]> responses, int minLength) {
        if (responses.isEmpty() || responses.get(0) == null || responses.get(0).length < 2) {
            return ResultCode.RECV_DATA_LEN_ERROR;
        }
        byte[] reply = responses.get(0);
        if (reply[0] != expectedCmd) {
            return ResultCode.RECV_CMD_TYPE_ERROR;
        }
        if (reply[1] != 0) {
            ResultCode code = ResultCode.fromCode(reply[1] & 0xFF);
            return code == null ? ResultCode.EXECUTION_ERROR : code;
        }
        byte[] data = new byte[reply.length - 2];
        System.arraycopy(reply, 2, data, 0, data.length);
        if (reply.length < minLength) {
            return ResultCode.RECV_DATA_LEN_ERROR;
        }
        responses.set(0, data);
        return ResultCode.SUCCESS;
    }
}

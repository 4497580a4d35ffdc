/*
 * Sends a byte array with a list of byte arrays and reports a ResultCode.
 */
package send;

import result.ResultCode;

import java.util.List;

public interface DataSender {

    ResultCode send(byte[] data, List<byte[]> transitionCards);
}

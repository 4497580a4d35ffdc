/*
 * Declares one method that turns received packet byte arrays into a ResultCode.
 */
package app.ble2;

import result.ResultCode;

import java.util.List;

public interface PacketDecoder {
	ResultCode decode(List<byte[]> packets);

}

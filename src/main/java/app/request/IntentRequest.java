package app.request;

/**
 * One varint read off the front of a protobuf hex string: its hex text and its length in hex
 * characters (BleUtils.readToken).
 */
public class IntentRequest {
    public int length;
    public Object value;
}

/*
 * Holds protocol header fields as hex strings and joins them in the order header, version, length,
 * cmdId, seq; an unset field shows up as "null".
 */
package protocol;

public class Frame {

	public String header = "FE"; // 协议头
	public String version = "01"; // 协议版本号
	public String length;  // 协议总长度
	public String cmdId; // command_id
	public String seq; // 序列号
	@Override
	public String toString() {
		return header + version + length + cmdId + seq;
	}
}

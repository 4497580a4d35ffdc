/*
 * Holds the Bluetooth device name, MAC address and bonded flag, and saves them with the protocol
 * category to a text file as Key:[value] lines. parseBracketField reads such text back one
 * bracketed value at a time, carrying its position in a one-element array between calls.
 */
package ble2;

import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceConfig {
	public static String deviceName = "OBU__BT_WX";
	public static String macAddress = "00:00:5E:00:53:01";
	public static boolean bonded;

	/**
	 * Skips to the next '[', collects characters up to ']' and moves offset[0] past the ']'. A
	 * later '[' restarts collection. It returns null, leaving the offset unchanged, when nothing
	 * is collected. Example: "Device:[abc]" from offset 0 returns "abc" and sets the offset to 12.
	 */
	public static String parseBracketField(String text, int[] offset) {
		boolean collecting = false;
		int position = offset[0];
		int bufferLen = 0;
		int bufferSize = text.length() - position;
		if (bufferSize <= 0) {
			return null;
		} else {
			char[] chars = new char[bufferSize];
			System.out.println("str:" + text);

			for (; position < text.length(); ++position) {
				char character = text.charAt(position);
				if (character == 91) {// '['
					collecting = true;
					bufferLen = 0;
				} else if (character == 93) {// ']'
					break;
				}

				if (collecting && character != 91) {// '['
					chars[bufferLen] = character;
					++bufferLen;
				}
			}

			if (bufferLen <= 0) {
				return null;
			} else {
				// continue after the closing bracket
				offset[0] = position + 1;
				return new String(chars, 0, bufferLen);
			}
		}
	}

	/**
	 * Write errors are printed and swallowed, and the content is encoded with the platform default
	 * charset.
	 */
	public static void writeFile(String filePath, String content) {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			out.write(content.getBytes());
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param deviceNameParam 蓝牙设备名
	 * @param macAddressParam mac地址
	 * @param bondedParam     是否已绑定
	 * @param category        地区（协议类型）
	 */
	public static void saveConfig(String deviceNameParam, String macAddressParam, boolean bondedParam, int category) {
		// 设备参数为空，不执行保存
		if (deviceNameParam == null) {
			return;
		}

		deviceName = deviceNameParam;
		macAddress = macAddressParam;
		bonded = bondedParam;
		// The category is cast to byte and becomes the protocol state, so it also selects framing,
		// endpoints and routing for later traffic.
		ProtocolState.state = (byte) category;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Device:[" + deviceNameParam + "]\r\n");
		stringBuffer.append("MAC:[" + macAddressParam + "]\r\n");

		if (bondedParam) {
			stringBuffer.append("BOND:[Y]\r\n");
		} else {
			stringBuffer.append("BOND:[N]\r\n");
		}

		// Categories 0, 1, 2 and 4 each get their own Area label; any other value, including 3,
		// gets the fallback label.
		if (category == 0) {
			stringBuffer.append("Area:[通用]\r\n");
		} else if (category == 1) {
			stringBuffer.append("Area:[贵州]\r\n");
		} else if (category == 2) {
			stringBuffer.append("Area:[广东]\r\n");
		} else if (category == 4) {
			stringBuffer.append("Area:[江西]\r\n");
		} else {
			stringBuffer.append("Area:[测试]\r\n");
		}

		writeFile("/mnt/sdcard/btcfg.txt", stringBuffer.toString());
	}
}

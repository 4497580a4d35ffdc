/*
 * Implements the BleApi reader operations on top of one CommandChannel. Each method sends one or
 * more single-byte commands or APDU strings, checks the returned ResultCode, and wraps either the
 * decoded reply or the failing code in a Result. Command replies arrive in a list whose first
 * entry is turned into hex, or into ASCII text. For APDUs, the code reads the replies back from
 * the slots of the same String array it passed in. Any exception is printed and the method returns
 * null.
 */
package reader;

import app.ble.BleApi;
import channel.CommandChannel;
import util.AppLog;
import util.ByteUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannovio.ble.sdk.ble.service.BleWorker;
import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import java.util.ArrayList;
import java.util.List;

import result.Result;
import result.ResultCode;
import send.DataSender;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

/**
 * 卡片操作类，
 * 主要用于通过BLE发送APDU指令到模块中并接收来自模块的操作(channel.transmitApdus可以发送多条)
 */
public class CardReader implements BleApi {

	/**
	 * A single channel, built with argument 2, is shared by every method.
	 */
	public final CommandChannel channel;
	/**
	 * 建立通道
	 */
	public CardReader() {
		channel = new CommandChannel(2);
	}

	/**
	 * Messages with what 0, 1 or 2 raise NullPointerException on the main thread; any other value
	 * is ignored.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 卡片监听器为空
			if (msg.what == 0) {
				throw new NullPointerException();
			} else if (msg.what == 1) {
				throw new NullPointerException();
			} else if (msg.what == 2) {
				((Integer) msg.obj).intValue();
				throw new NullPointerException();
			}
		}
	};


	/**
	 * 读取版本号
	 */
	@Override
	public Result<String> readSerialNumber() {
		AppLog.info("PreInterface-getVersion");
		Result<String> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();
			// Command 0xcc is sent with no payload. The reply bytes are turned into hex, then into
			// ASCII text. An empty reply list makes get(0) throw, which ends in the catch and a
			// null return.
			ResultCode resultCode = channel.sendCommand((byte) 0xcc, null, responses);
			if (resultCode == ResultCode.SUCCESS) {
				result = new Result<>(resultCode.code, ByteUtils.hexToAscii(BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length)));
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 读取卡号 读取卡片余额
	 */
	@Override
	public Result<CardInformation> readCardInfo() {
		Result<CardInformation> result = null;
		try {
			// The three APDUs run in order. Afterwards, slot 1 is parsed as card information and
			// slot 2 as the balance.
			String[] transmits = new String[3];
			transmits[0] = "00A40000021001";
			transmits[1] = "00B095002B";
			transmits[2] = "805C000204";

			ResultCode resultCode = channel.sendApdus(transmits);
			if (resultCode == ResultCode.SUCCESS) {
				String respon = transmits[1]; // 卡信息
				CardInformation inf = new CardInformation();
				inf.parse(respon); // 解析

				// The balance reply is turned from hex into bytes and then into an amount, which
				// is narrowed to int.
				String balanceHex = transmits[2].toString();
				byte[] balanceData = HexUtils.hexToBytes(balanceHex);
				long balanceAmount = ByteUtils.toAmount(balanceData);
				inf.balanceAmount = (int) balanceAmount;

				result = new Result<>(resultCode.code, inf);
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取版本信息
	 */
	@Override
	public Result<String> readVersion() {
		Result<String> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();
			ResultCode resultCode = channel.sendCommand((byte) 0xcd, null, responses);
			if (resultCode == ResultCode.SUCCESS) {
				// The version is returned as raw hex, while the serial number from 0xcc is turned
				// into ASCII.
				result = new Result<>(resultCode.code, BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length));
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 厂商信息
	 */
	@Override
	public Result<String> readManufacturer() {
		Result<String> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();
			ResultCode resultCode = channel.sendCommand((byte) 0xc0, null, responses);
			if (resultCode == ResultCode.SUCCESS) {
				result = new Result<>(resultCode.code, ByteUtils.hexToAscii(BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length)));
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 设备信息
	 */
	@Override
	public Result<DeviceInformation> readDeviceInfo() {
		Result<DeviceInformation> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();
			DeviceInformation inf = new DeviceInformation();
			// The name and address come from the connected BLE device when there is one; they are
			// filled in before any command runs.
			if (null != BleWorker.device) {
				inf.devName = BleWorker.device.getName();
				inf.devAddress = BleWorker.device.getAddress();
			}
			// Four commands run in sequence: 0xc1, 0xcc, 0xc2, then 0xc0. The first failure
			// returns its code with no device information.
			ResultCode resultCode = channel.sendCommand((byte) 0xc1, null, responses);
			if (resultCode == ResultCode.SUCCESS) {
				inf.verId = BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length);
				// Clearing the list after each reply makes get(0) the reply to the next command,
				// not a leftover one.
				responses.clear();

				resultCode = channel.sendCommand((byte) 0xcc, null, responses);
				if (resultCode == ResultCode.SUCCESS) {
					inf.version = ByteUtils.hexToAscii(BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length));
					responses.clear();
				} else {
					return new Result<>(resultCode);
				}

				resultCode = channel.sendCommand((byte) 0xc2, null, responses);
				if (resultCode == ResultCode.SUCCESS) {
					inf.battery = BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length);
					responses.clear();
				} else {
					return new Result<>(resultCode);
				}

				resultCode = channel.sendCommand((byte) 0xc0, null, responses);
				if (resultCode == ResultCode.SUCCESS) {
					inf.sn = ByteUtils.hexToAscii(BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length));
					result = new Result<>(resultCode.code, inf);
				} else {
					return new Result<>(resultCode);
				}
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> Result<T> powerOn() {
		Result<T> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();
			ResultCode resultCode = channel.sendCommand((byte) 0xc3, null, responses);
			if (resultCode == ResultCode.SUCCESS) {
				// Power-on returns only the code, with no data.
				result = new Result<>(resultCode.code);
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取系统信息
	 * @return Result
	 */
	@Override
	public Result<SystemInformation> readSystemInfo() {
		Result<SystemInformation> result = null;
		try {
			String[] transmits = new String[2];
			transmits[0] = "00A40000023F00";
			transmits[1] = "00B081001B";

			// Selects file 3F00 and reads it through transmitApdus. The reply in slot 1 is parsed
			// as system information.
			ResultCode resultCode = channel.transmitApdus(transmits);
			if (resultCode == ResultCode.SUCCESS) {
				String response = transmits[1]; // 系统信息
				SystemInformation inf = new SystemInformation();
				inf.parse(response);

				result = new Result<>(resultCode.code, inf);
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	public Result<String[]> transmitApdus(String[] transmits) {
		Result<String[]> result = null;
		try {
			ResultCode resultCode = channel.transmitApdus(transmits);
			if (resultCode == ResultCode.SUCCESS) {
				result = new Result<>(resultCode.code, transmits);
			} else {
				// On failure this returns the code's message and null data, unlike the other
				// methods, which wrap only the code.
				result = new Result<>(resultCode.code, resultCode.message, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Result<String[]> sendApdus(String[] transmits) {

		Result<String[]> result = null;
		try {
			ResultCode resultCode = channel.sendApdus(transmits);
			if (resultCode == ResultCode.SUCCESS) {
				// On success the same array comes back, now holding the replies.
				result = new Result<>(resultCode.code, transmits);

			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检测卡片
	 * @return Result
	 */
	@Override
	public Result<String> readCardNumber() {
		Result<String> result = null;
		try {
			List<byte[]> responses = new ArrayList<>();

			// 发送 0xA2 指令，再接收 0xB2 应答
			ResultCode resultCode = ((DataSender) channel.sender).send(new byte[]{(byte) 0xa2}, responses);
			if (resultCode == ResultCode.SUCCESS) {
				resultCode = channel.reader.readResponse((byte) 0xb2, responses, 3);
			}
			if (resultCode == ResultCode.SUCCESS) {
				result = new Result<>(resultCode.code, BleUtils.bytesToHex(responses.get(0), 0, responses.get(0).length));
			} else {
				result = new Result<>(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

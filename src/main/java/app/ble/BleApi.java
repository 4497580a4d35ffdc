package app.ble;

import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import result.Result;

/**
 * Implemented by CardCommander or CardReader, chosen in BlePacketUtil.createApi from
 * BleConfig.deviceType.
 */
public interface BleApi {
    Result<CardInformation> readCardInfo();
    Result<DeviceInformation> readDeviceInfo();
    Result<String> readSerialNumber();
    Result<String> readCardNumber();
    Result<String> readVersion();
    Result<String> readManufacturer();
    <T> Result<T> powerOn();
    Result<String[]> transmitApdus(String[] apdus);
    Result<String[]> sendApdus(String[] apdus);
    Result<SystemInformation> readSystemInfo();
}

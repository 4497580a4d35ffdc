// Stand-in for the vendor QF (alvebex) OBU library's GATT UUIDs (not in the repo; its values are not in the repo either). The WeChat
// AirSync service FEE7 with write FEC7 / indicate FEC8 is used here, with the standard CCCD.
package ble;

public final class BleConstants {
    public static final String SERVICE_UUID = "0000fee7-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_CHAR_UUID = "0000fec7-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_CHAR_UUID = "0000fec8-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String INDICATE_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
}

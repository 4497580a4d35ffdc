// Stand-in for the vendor QF (alvebex) OBU library's OBU system record (not in the repo), filled by BluetoothObuReader.readObuInfo.
package ble;

public class ObuSysInfo {
    public String serialNumber;
    public String hardwareVersion;
    public String softwareVersion;
}

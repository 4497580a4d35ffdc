// Stand-in for the vendor Watchdata OBU SDK's OBU system record (not in the repo), as
// BleCardReader.readSystemInfo fills it from the ESAM system file.
package card;

public class SystemInfoResult {
    public String signedDate;
    public String expireDate;
    public String obuId;
}

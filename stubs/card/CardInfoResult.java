// Stand-in for the vendor Watchdata OBU SDK's card record (not in the repo): file 0015 of the
// card in the OBU, as BleCardReader.readCardInfo fills it.
package card;

public class CardInfoResult {
    public String cardID;
    public String cardType;
    public String cardVersion;
    public String issuerId;
    public String startDate;
    public String expireDate;
    public String plateNumber;
    public String userType;
    public String plateColor;
    public String vehicleModel;
}

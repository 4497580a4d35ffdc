/*
 * Stand-in for an OBU (on-board unit) as a device: its ESAM (system info file EF01 under 3F00
 * with the activation flag at byte 26, the vehicle file under DF01) and the ETC card (CPU card,
 * ADF 1001 with files 0015, 0011 and the balance) in its slot. It answers the APDUs of either
 * channel from that state; the vehicle file (00B4) is read only under the 8-byte random the ESAM
 * issued last, and a write (04D6) is taken only with the MAC that the issuer gateway
 * (IssuerGateway, keyed by the OBU id) computes over the 4-byte random issued last on that
 * channel (on the card channel also the card's own MAC, gateway 20eh12, keyed by the card
 * number); the card checks its PIN (0020) and the gateway's external authentication (0082, 20eh11)
 * over its last 8-byte random. The vendor peers (LannovioObu, WatchdataObu, QfObuPeer, JuliObuPeer) only frame the
 * APDUs.
 */
package standin;

import hexutil.HexUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ObuState {

    public static final int ESAM = 1, CARD = 0;

    // ESAM
    public String vendor = "4A554C4951460001";
    public String obuId = "1122334455667788";
    public String signedDate = "20260101";
    public String expireDate = "20360101";
    public String plate = "京A12345";
    public int plateColor = 0;
    /** OBU files: "3F00/01" system info (27 bytes), "DF01/01" vehicle info. */
    public final Map<String, byte[]> esamFiles = new HashMap<>();
    // card
    public String cardId = "1101230000012345";
    public long balance = 10000;
    public final Map<String, byte[]> cardFiles = new HashMap<>();
    public boolean cardPresent = true;
    /** The card's user PIN (VERIFY 0020 on the card channel), ASCII "123456". */
    public String pin = "313233343536";

    private final String[] dir = {"3F00", "3F00"};
    private final byte[][] random = new byte[2][];
    private final SecureRandom rnd = new SecureRandom();

    public ObuState() {
        this("1122334455667788", "1101230000012345", "京A12345", 10000);
    }

    /** An OBU not yet activated, with a card of [cardId] (16 hex, or 20 with the network) for [plate]. */
    public ObuState(String obuId, String cardId, String plate, long balance) {
        this.obuId = obuId;
        this.cardId = cardId;
        this.plate = plate;
        this.balance = balance;
        byte[] sys = HexUtils.hexToBytes(vendor + "0101" + obuId + signedDate + expireDate + "00");
        esamFiles.put("3F00/01", sys);
        byte[] vehicle = new byte[59];
        byte[] p = plate.getBytes(Charset.forName("GBK"));
        System.arraycopy(p, 0, vehicle, 0, Math.min(12, p.length));
        vehicle[12] = (byte) plateColor;
        vehicle[13] = 1; // vehicle class
        esamFiles.put("DF01/01", vehicle);
        byte[] f15 = new byte[50];
        put(f15, 0, HexUtils.hexToBytes("B1B1BEA911010001")); // issuer
        f15[8] = 0x16; // card type: stored value
        f15[9] = 0x40; // version
        put(f15, 10, HexUtils.hexToBytes(cardId.length() == 20 ? cardId : cardId.substring(0, 4) + cardId));
        put(f15, 20, HexUtils.hexToBytes("20260101"));
        put(f15, 24, HexUtils.hexToBytes("20360101"));
        put(f15, 28, p);
        f15[40] = 0;
        f15[41] = (byte) plateColor;
        f15[42] = 1;
        cardFiles.put("1001/15", f15);
        byte[] f11 = new byte[39]; // vehicle file: type, plate (16), colour, class ...
        put(f11, 2, p);
        f11[18] = (byte) plateColor;
        f11[19] = 1;
        cardFiles.put("1001/11", f11);
    }

    /** The card number of file 0015 (10 bytes, hex). */
    public String cardNumber() {
        return hex(cardFiles.get("1001/15"), 10, 10);
    }

    public boolean activated() {
        return esamFiles.get("3F00/01")[26] != 0;
    }

    /** Answers one APDU (hex) on a channel (CARD or ESAM) with data + status word (hex). */
    public synchronized String apdu(int channel, String command) {
        byte[] c = HexUtils.hexToBytes(command);
        if (c.length < 4) return "6700";
        if (channel == CARD && !cardPresent) return "6A82";
        Map<String, byte[]> files = channel == ESAM ? esamFiles : cardFiles;
        int ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
        int lc = c.length > 4 ? c[4] & 0xFF : 0;
        switch (ins) {
            case 0xA4: {
                String id = command.substring(10).toUpperCase();
                boolean known = id.equals("3F00") || files.keySet().stream().anyMatch(k -> k.startsWith(id + "/"));
                if (!known) return "6A82";
                dir[channel] = id;
                return "9000";
            }
            case 0xB0: {
                if ((p1 & 0x80) == 0) return "6981";
                byte[] f = files.get(dir[channel] + "/" + String.format("%02X", p1 & 0x1F));
                if (f == null) return "6A82";
                if (p2 > f.length) return "6B00";
                int n = lc == 0 ? f.length - p2 : Math.min(lc, f.length - p2);
                return hex(f, p2, n) + "9000";
            }
            case 0xB4: { // read the vehicle file under the random that comes with it
                byte[] f = files.get(dir[channel] + "/01");
                if (!dir[channel].equals("DF01") || f == null) return "6A82";
                if (lc != 10 || c.length < 15) return "6700";
                byte[] r = random[channel];
                random[channel] = null;
                if (r == null || r.length != 8 || !hex(c, 5, 8).equals(hex(r, 0, 8))) return "6984";
                return hex(f, 0, Math.min(f.length, c[13] & 0xFF)) + "9000";
            }
            case 0x84:
                random[channel] = new byte[c[4] & 0xFF];
                rnd.nextBytes(random[channel]);
                return hex(random[channel], 0, random[channel].length) + "9000";
            case 0x20: // VERIFY PIN (card)
                if (channel != CARD) return "6D00";
                return command.substring(10).equalsIgnoreCase(pin) ? "9000" : "63C2";
            case 0x82: { // external authentication with the gateway's cryptogram over the last 8-byte random
                byte[] r = random[channel];
                random[channel] = null;
                if (r == null || r.length != 8 || lc != 8 || c.length != 13) return "6984";
                return IssuerGateway.auth(IssuerGateway.cardKey(cardNumber()), hex(r, 0, 8)).equalsIgnoreCase(command.substring(10))
                        ? "9000" : "6300";
            }
            case 0x5C:
                return String.format("%08X", balance) + "9000";
            case 0xD6: {
                if ((c[0] & 0x04) == 0 || (p1 & 0x80) == 0) return "6982";
                byte[] f = files.get(dir[channel] + "/" + String.format("%02X", p1 & 0x1F));
                if (f == null) return "6A82";
                if (lc < 4 || c.length != 5 + lc || p2 + lc - 4 > f.length) return "6700";
                byte[] r = random[channel];
                random[channel] = null;
                if (r == null) return "6984";
                String initMac = (hex(r, 0, r.length) + "0000000000000000").substring(0, 8) + "00000000";
                String body = command.substring(0, command.length() - 8).toUpperCase();
                if (r.length != 4) return "6984";
                String given = command.substring(command.length() - 8);
                // the card channel also takes the card's own write MAC (gateway 20eh12, keyed by the card number)
                boolean cardMac = channel == CARD && IssuerGateway.mac(IssuerGateway.cardKey(cardNumber()), initMac, body).equalsIgnoreCase(given);
                if (!cardMac && !IssuerGateway.mac(obuId, initMac, body).equalsIgnoreCase(given)) {
                    return "6988";
                }
                System.arraycopy(c, 5, f, p2, lc - 4);
                return "9000";
            }
            default:
                return "6D00";
        }
    }

    private static void put(byte[] to, int at, byte[] from) {
        System.arraycopy(from, 0, to, at, Math.min(from.length, to.length - at));
    }

    public static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }
}

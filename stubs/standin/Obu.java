/*
 * Stand-in for an OBU's secure parts, shared by the vendor OBU stand-ins: its ESAM (MF 3F00 with
 * the 27-byte system info file EF01, DF01 with the vehicle info file) and the toll card in its
 * slot (ADF 1001 with file 0015, the balance). Each APDU is answered from this state, status word
 * included. Writes with secure messaging (04 D6 ...) are taken only with the MAC the issuer gateway
 * computes (IssuerGateway.mac) over the random this OBU issued last on that channel.
 */
package standin;

import java.nio.charset.Charset;

public class Obu {

    /** EF01 of the ESAM: provider(8) type(1) version(1) serial(8) signed(4) expiry(4) flag(1). */
    public final byte[] systemInfo = new byte[27];
    /** DF01 vehicle info file, read with 00B4 and the last 8-byte random. */
    public final byte[] vehicleInfo = new byte[0x3B];
    /** The card's file 0015 (43 bytes) and its balance in fen. */
    public final byte[] file0015 = new byte[43];
    public long balance;
    /** False: no card in the slot (the ICC channel answers 6A82 to everything). */
    public boolean cardInserted = true;

    private String esamDf = "3F00";
    private String iccDf = "3F00";
    private byte[] esamRandom;
    private byte[] iccRandom;
    private final java.util.Random random = new java.util.Random(7);

    /** An OBU not yet activated (flag 00), with a card of [cardId] for [plate] (blue plate). */
    public Obu(String serial, String cardId, String plate, long balance) {
        put(systemInfo, 0, "B9E3B6AB00000000"); // provider text
        put(systemInfo, 8, "0150");
        put(systemInfo, 10, serial);
        put(systemInfo, 18, "2024010120340101");
        systemInfo[26] = 0;
        byte[] plateBytes = plate.getBytes(Charset.forName("GBK"));
        System.arraycopy(plateBytes, 0, vehicleInfo, 0, plateBytes.length);
        vehicleInfo[12] = 0; // plate colour
        vehicleInfo[13] = 1; // vehicle class
        put(file0015, 0, "C9BDB6AB44010001");
        put(file0015, 8, "1640");
        put(file0015, 10, cardId);
        put(file0015, 20, "2024010120340101");
        System.arraycopy(plateBytes, 0, file0015, 28, plateBytes.length);
        put(file0015, 40, "000100");
        this.balance = balance;
    }

    public String serial() {
        return IssuerGateway.hex(systemInfo).substring(20, 36);
    }

    public boolean activated() {
        return systemInfo[26] != 0;
    }

    private static void put(byte[] to, int at, String hex) {
        byte[] b = IssuerGateway.bytes(hex);
        System.arraycopy(b, 0, to, at, b.length);
    }

    private static String slice(byte[] b, int from, int len) {
        byte[] out = new byte[len];
        System.arraycopy(b, from, out, 0, len);
        return IssuerGateway.hex(out);
    }

    /** One APDU to the ESAM (channel 2), hex in, hex response with status word out. */
    public synchronized String esam(String apdu) {
        apdu = apdu.toUpperCase();
        if (apdu.startsWith("00A4000002")) {
            String id = apdu.substring(10, Math.min(14, apdu.length()));
            if (!id.equals("3F00") && !id.equals("DF01")) return "6A82";
            esamDf = id;
            return "9000";
        }
        if (apdu.startsWith("008400000")) {
            esamRandom = randomBytes(Integer.parseInt(apdu.substring(8, 10), 16));
            return IssuerGateway.hex(esamRandom) + "9000";
        }
        if (apdu.startsWith("00B081")) { // READ BINARY, SFI 1 = system info (MF)
            if (!esamDf.equals("3F00")) return "6A82";
            int offset = Integer.parseInt(apdu.substring(6, 8), 16), len = Integer.parseInt(apdu.substring(8, 10), 16);
            if (offset + len > systemInfo.length) return "6B00";
            return slice(systemInfo, offset, len) + "9000";
        }
        if (apdu.startsWith("00B40000")) { // vehicle info, against the last 8-byte random
            if (!esamDf.equals("DF01")) return "6A82";
            if (esamRandom == null || esamRandom.length != 8 || apdu.length() < 26
                    || !apdu.substring(10, 26).equals(IssuerGateway.hex(esamRandom))) return "6984";
            esamRandom = null;
            return IssuerGateway.hex(vehicleInfo) + "9000";
        }
        if (apdu.startsWith("04D681")) { // UPDATE BINARY with MAC, system info file
            if (!esamDf.equals("3F00")) return "6A82";
            String sw = checkMac(apdu, esamRandom);
            esamRandom = null;
            if (!sw.equals("9000")) return sw;
            int offset = Integer.parseInt(apdu.substring(6, 8), 16), lc = Integer.parseInt(apdu.substring(8, 10), 16);
            byte[] data = IssuerGateway.bytes(apdu.substring(10, 10 + 2 * (lc - 4)));
            if (offset + data.length > systemInfo.length) return "6B00";
            System.arraycopy(data, 0, systemInfo, offset, data.length);
            return "9000";
        }
        return "6D00";
    }

    /** One APDU to the card in the slot (channel 1). */
    public synchronized String icc(String apdu) {
        apdu = apdu.toUpperCase();
        if (!cardInserted) return "6A82";
        if (apdu.startsWith("00A4000002")) {
            String id = apdu.substring(10, Math.min(14, apdu.length()));
            if (!id.equals("3F00") && !id.equals("1001")) return "6A82";
            iccDf = id;
            return "9000";
        }
        if (apdu.startsWith("008400000")) {
            iccRandom = randomBytes(Integer.parseInt(apdu.substring(8, 10), 16));
            return IssuerGateway.hex(iccRandom) + "9000";
        }
        if (apdu.startsWith("00B095")) { // READ BINARY, SFI 0x15
            if (!iccDf.equals("1001")) return "6A82";
            int offset = Integer.parseInt(apdu.substring(6, 8), 16), len = Integer.parseInt(apdu.substring(8, 10), 16);
            if (offset + len > file0015.length) return "6B00";
            return slice(file0015, offset, len) + "9000";
        }
        if (apdu.startsWith("805C000204")) {
            if (!iccDf.equals("1001")) return "6A82";
            return String.format("%08X", balance) + "9000";
        }
        if (apdu.startsWith("04D695")) { // UPDATE BINARY with MAC, file 0015
            if (!iccDf.equals("1001")) return "6A82";
            String sw = checkMac(apdu, iccRandom);
            iccRandom = null;
            if (!sw.equals("9000")) return sw;
            int offset = Integer.parseInt(apdu.substring(6, 8), 16), lc = Integer.parseInt(apdu.substring(8, 10), 16);
            byte[] data = IssuerGateway.bytes(apdu.substring(10, 10 + 2 * (lc - 4)));
            if (offset + data.length > file0015.length) return "6B00";
            System.arraycopy(data, 0, file0015, offset, data.length);
            return "9000";
        }
        return "6D00";
    }

    /** 9000 when the last 4 bytes are the gateway's MAC of the command over random + 00000000. */
    private String checkMac(String apdu, byte[] lastRandom) {
        if (lastRandom == null || lastRandom.length != 4) return "6984";
        int lc = Integer.parseInt(apdu.substring(8, 10), 16);
        if (apdu.length() != 10 + 2 * lc || lc < 5) return "6700";
        String command = apdu.substring(0, apdu.length() - 8);
        String expected = IssuerGateway.mac(serial(), IssuerGateway.hex(lastRandom) + "00000000", command);
        return expected.equals(apdu.substring(apdu.length() - 8)) ? "9000" : "6988";
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }
}

/*
 * Stand-in for the ETC stored-value card that the phone reads over NFC (IsoDep), which can't be
 * had. It keeps its state (number, network, card type, plate, colour, balance in fen, online
 * transaction counter, PIN) and answers the APDUs from it: select (3F00, 1001), read binary of
 * EF 0015 (SFI 0x15), get balance, verify PIN, initialize for load (MAC1) and credit for load
 * (checks MAC2, adds the amount, counts the transaction, gives the TAC). MACs come from Issuer.
 * The Robolectric glue that hands it to the screens as a Tag/IsoDep is in src/test/java.
 */
package standin;

import hexutil.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

public class NfcCard {

    public String number = "6201000012345678";   // 16 digits, stored as 8 BCD bytes
    public String network = "6201";
    public int type = 0x16;                       // 0x16 stored value, 0x17 credit (记账卡)
    public String plate = "甘A12345";
    public int colour = 0;                        // 0 blue, 1 yellow, ... (EF 0015 byte 41)
    public long balance = 0;                      // fen
    public int counter = 0;                       // online transaction counter
    public String pin = "123456";
    /** False once the card has left the phone's field: the glue then answers TagLostException. */
    public boolean present = true;

    private String selected = "";
    private boolean pinVerified;
    private byte[] pendingLoad;                    // amount(4) terminal(6) random(4), after 8050
    private final SecureRandom random = new SecureRandom();

    /** EF 0015, 43 bytes: issuer, type, version, network, number, dates, plate (GBK), user type, colour, class. */
    public byte[] ef0015() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(HexUtils.hexToBytes(network + "0000000000" + "00"));
        out.write(type);
        out.write(0x40);
        out.writeBytes(HexUtils.hexToBytes(network));
        out.writeBytes(HexUtils.hexToBytes(number));
        out.writeBytes(HexUtils.hexToBytes("2024010120340101"));
        out.writeBytes(Arrays.copyOf(plate.getBytes(Charset.forName("GBK")), 12));
        out.write(0x00);
        out.write(colour);
        out.write(0x01);
        return out.toByteArray();
    }

    /** Answers one command APDU from the card's state; the reply ends with the status word. */
    public byte[] transceive(byte[] apdu) {
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        byte[] data = Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc));
        byte[] pending = pendingLoad;
        pendingLoad = null;                        // any command but credit-for-load cancels a load
        switch (ins) {
            case 0xA4: {
                String file = HexUtils.bytesToHex(data);
                if (!file.equals("3F00") && !file.equals("1001")) return sw(0x6A82);
                selected = file;
                pinVerified = false;
                return sw(0x9000);
            }
            case 0xB0: {
                if (!selected.equals("1001")) return sw(0x6985);
                if ((p1 & 0x80) == 0 || (p1 & 0x1F) != 0x15) return sw(0x6A82);
                byte[] file = ef0015();
                int le = apdu.length == 5 ? apdu[4] & 0xFF : 0;
                if (p2 >= file.length) return sw(0x6B00);
                int end = le == 0 ? file.length : Math.min(file.length, p2 + le);
                return with(Arrays.copyOfRange(file, p2, end), 0x9000);
            }
            case 0x5C:
                if (!selected.equals("1001")) return sw(0x6985);
                return with(int4(balance), 0x9000);
            case 0x20:
                if (!selected.equals("1001")) return sw(0x6985);
                pinVerified = HexUtils.bytesToHex(data).equals(HexUtils.bytesToHex(pin.getBytes(Charset.forName("US-ASCII"))));
                return sw(pinVerified ? 0x9000 : 0x63C2);
            case 0x50: {
                if (p1 != 0x00 || p2 != 0x02) return sw(0x6A86);
                if (!selected.equals("1001") || !pinVerified) return sw(0x6982);
                if (data.length != 11 || data[0] != 0x01) return sw(0x9403);
                byte[] rnd = new byte[4];
                random.nextBytes(rnd);
                byte[] load = new byte[14];
                System.arraycopy(data, 1, load, 0, 10);
                System.arraycopy(rnd, 0, load, 10, 4);
                pendingLoad = load;
                String mac1 = Issuer.mac1(HexUtils.bytesToHex(rnd), serialHex(), amount(load), terminal(load));
                return with(concat(int4(balance), HexUtils.hexToBytes(serialHex()), new byte[]{0x01, 0x00}, rnd, HexUtils.hexToBytes(mac1)), 0x9000);
            }
            case 0x52: {
                if (pending == null) return sw(0x6985);
                if (data.length != 11) return sw(0x6700);
                String dateTime = HexUtils.bytesToHex(Arrays.copyOfRange(data, 0, 7));
                String mac2 = HexUtils.bytesToHex(Arrays.copyOfRange(data, 7, 11));
                String random = HexUtils.bytesToHex(Arrays.copyOfRange(pending, 10, 14));
                long amount = amount(pending);
                if (!mac2.equalsIgnoreCase(Issuer.mac2(random, serialHex(), amount, terminal(pending), dateTime))) {
                    return sw(0x9302);
                }
                String tac = Issuer.tac(serialHex(), amount, terminal(pending), dateTime);
                balance += amount;
                counter++;
                return with(HexUtils.hexToBytes(tac), 0x9000);
            }
            default:
                return sw(0x6D00);
        }
    }

    private String serialHex() {
        return String.format("%04X", counter & 0xFFFF);
    }

    private static long amount(byte[] load) {
        return Long.parseLong(HexUtils.bytesToHex(Arrays.copyOfRange(load, 0, 4)), 16);
    }

    private static String terminal(byte[] load) {
        return HexUtils.bytesToHex(Arrays.copyOfRange(load, 4, 10));
    }

    private static byte[] int4(long v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] with(byte[] body, int sw) {
        return concat(body, sw(sw));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

}

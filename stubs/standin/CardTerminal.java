/*
 * Stand-in for the "YGK-OBU-1" Bluetooth card terminal (the card reader the app's terminal
 * screens drive through app/bluetooth3/BluetoothConnectionManager): service FEE7, the app writes
 * frames "50 80 SEQ LEN data XOR" to FFE1 in 20-byte packets and the terminal answers on FEC8,
 * one frame of at most 20 bytes per notification (first frame "50 80 N ...", then "50 00 k ...",
 * k = 2..N). Data 81.. asks the terminal's serial (answer 91 00 LEN serial); data 82 10 LEN 00 80
 * L items (idx, len, APDU) passes the APDUs to the inserted card (a standin.NfcCard, whose
 * select of 1001 answers here with its FCI, EF 0015 in 50 bytes under 9F0C, as the terminal reads
 * it) and answers 92 00 10 LEN 00 80 L items (idx, len, response+SW); 92 01 when no card answers.
 * A frame whose XOR is wrong gets no answer.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hexutil.HexUtils;

public class CardTerminal extends BlePeer {
    public static final UUID SERVICE = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY = UUID.fromString("0000FEC8-0000-1000-8000-00805F9B34FB");

    /** The card in the slot: an NfcCard whose select of 1001 gives the FCI. */
    public static class Card extends NfcCard {
        @Override
        public byte[] transceive(byte[] apdu) {
            byte[] r = super.transceive(apdu);
            if (!HexUtils.bytesToHex(apdu).startsWith("00A40000021001") || r.length != 2 || r[0] != (byte) 0x90) return r;
            String a5 = "9F0C32" + HexUtils.bytesToHex(java.util.Arrays.copyOf(ef0015(), 50));
            return HexUtils.hexToBytes("6F" + String.format("%02X", 6 + a5.length() / 2) + "84021001A5"
                    + String.format("%02X", a5.length() / 2) + a5 + "9000");
        }
    }

    /** The card in the slot; null when none is inserted. */
    public volatile NfcCard card;
    /** 12 ASCII characters. */
    public String serial = "YGK202400001";
    /** Set to corrupt the XOR byte of every answer frame (a garbled link). */
    public volatile boolean garble;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public CardTerminal(NfcCard card) {
        super("YGK-OBU-1", "A4:C1:38:5A:00:01");
        this.card = card;
        service(SERVICE)
                .characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                .characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        if (!WRITE.equals(characteristic)) return out;
        buffer.write(value, 0, value.length);
        byte[] b = buffer.toByteArray();
        if (b.length > 0 && b[0] != 0x50) {
            buffer.reset();
            return out;
        }
        if (b.length < 4 || b.length < 5 + (b[3] & 0xFF)) return out;
        buffer.reset();
        int len = b[3] & 0xFF;
        int xor = 0;
        for (int i = 0; i < 4 + len; i++) xor ^= b[i];
        if ((byte) xor != b[4 + len]) return out;
        byte[] data = new byte[len];
        System.arraycopy(b, 4, data, 0, len);
        String command = HexUtils.bytesToHex(data);
        String answer = answer(command);
        for (byte[] frame : frames(answer)) out.add(new Notification(NOTIFY, frame));
        return out;
    }

    private String answer(String command) {
        if (command.startsWith("81")) {
            String sn = HexUtils.bytesToHex(serial.getBytes(StandardCharsets.US_ASCII));
            return "9100" + String.format("%02X", sn.length() / 2) + sn;
        }
        if (!command.startsWith("8210") || command.length() < 12) return "9203";
        String items = command.substring(12);
        StringBuilder replies = new StringBuilder();
        while (items.length() >= 4) {
            String idx = items.substring(0, 2);
            int n = Integer.parseInt(items.substring(2, 4), 16);
            if (items.length() < 4 + 2 * n) break;
            NfcCard c = card;
            if (c == null || !c.present) return "9201";
            String r = HexUtils.bytesToHex(c.transceive(HexUtils.hexToBytes(items.substring(4, 4 + 2 * n))));
            replies.append(idx).append(String.format("%02X", r.length() / 2)).append(r);
            items = items.substring(4 + 2 * n);
        }
        int l = replies.length() / 2;
        return "920010" + String.format("%02X", l + 2) + "0080" + String.format("%02X", l) + replies;
    }

    /** The answer in frames of at most 15 data bytes: first "50 80 N", then "50 00 k". */
    private List<byte[]> frames(String hex) {
        List<byte[]> out = new ArrayList<>();
        int count = Math.max(1, (hex.length() / 2 + 14) / 15);
        for (int k = 1; k <= count; k++) {
            String part = hex.substring((k - 1) * 30, Math.min(hex.length(), k * 30));
            String frame = "50" + (k == 1 ? "80" + String.format("%02X", count) : "00" + String.format("%02X", k))
                    + String.format("%02X", part.length() / 2) + part;
            byte[] f = HexUtils.hexToBytes(frame + "00");
            int xor = 0;
            for (int i = 0; i < f.length - 1; i++) xor ^= f[i];
            f[f.length - 1] = (byte) (garble ? ~xor : xor);
            out.add(f);
        }
        return out;
    }
}

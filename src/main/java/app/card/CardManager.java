package app.card;

import android.nfc.tech.IsoDep;
import android.util.Log;

import java.util.Map;

import app.bluetooth3.BluetoothConnectionManager;
import app.reader.NfcCardReader;

/**
 * NFC side of the card load (圈存): the IsoDep twin of the terminal's
 * BluetoothConnectionManager load commands. recharge runs select 1001, PIN and
 * initialize-for-load; chargeCard runs credit-for-load and gives the TAC.
 */
public class CardManager {
    public static CardManager instance = null;

    public static CardManager getInstance() {
        if (instance == null) {
            instance = new CardManager();
        }
        return instance;
    }

    /**
     * 4 bytes, big-endian: 1000 gives {0x00, 0x00, 0x03, 0xE8}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * credit is in fen. The reply to initialize-for-load is read as the terminal's is
     * (BluetoothConnectionManager.buildChargeRequest): preCredit, transactNo, randomNo, mac1,
     * chargeDateTime (now) and terminalNo.
     */
    public Map<String, Object> recharge(IsoDep isoDep, int credit, String terminalNo, String cardId) {
        String amount = String.format("%08X", credit);
        String initCommand = "805000020B01" + amount + terminalNo + "10";
        Map<String, Object> replies = new NfcCardReader().sendApdus(isoDep,
                "00A40000021001", "0020000006313233343536", initCommand);
        Object reply = replies.get(initCommand);
        Log.e("nfc圈存", initCommand + " -> " + reply);
        if (reply == null || !reply.toString().endsWith("9000")) {
            // select, PIN or initialize-for-load did not answer 9000
            throw new IllegalStateException("圈存初始化失败: " + replies);
        }
        // "0x" + data + status word
        String chargeInfo = reply.toString();
        chargeInfo = chargeInfo.substring(2, chargeInfo.length() - 4);
        return BluetoothConnectionManager.buildChargeRequest(new String[]{chargeInfo}, credit, terminalNo, cardId);
    }

    /**
     * Credit for load: dateTime is yyyyMMddHHmmss, mac2 comes from the server. Returns the TAC,
     * or null when the card does not answer 9000.
     */
    public String chargeCard(String mac2, String dateTime, IsoDep isoDep) {
        String command = "805200000B" + dateTime + mac2;
        Object reply = new NfcCardReader().sendApdus(isoDep, command).get(command);
        Log.e("nfc圈存", command + " -> " + reply);
        if (reply == null) {
            return null;
        }
        String res = reply.toString();
        if (res.length() >= 14 && res.substring(res.length() - 4).equals("9000")) {
            res = res.substring(res.length() - 12);
            return res.substring(0, 8);
        }
        return null;
    }
}

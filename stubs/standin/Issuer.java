/*
 * Stand-in for the card issuer's key (its security module), which can't be had: the stand-in
 * card (NfcCard) and the stand-in backend (Backend, recharge/start and recharge/end) share one
 * made-up key and compute the load MACs (MAC1, MAC2) and the TAC from it as a plain keyed digest.
 * No real key or card algorithm is used.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Issuer {

    private static final byte[] KEY = "stand-in issuer key, not a real one".getBytes(StandardCharsets.UTF_8);

    private Issuer() {
    }

    /** 4 bytes (8 upper-case hex digits) of HMAC-SHA256 over the kind and the parts (case ignored). */
    public static String mac(String kind, Object... parts) {
        StringBuilder text = new StringBuilder(kind);
        for (Object part : parts) text.append('|').append(String.valueOf(part).toLowerCase(Locale.ROOT));
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] d = hmac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%02X%02X%02X%02X", d[0], d[1], d[2], d[3]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MAC1 of initialize-for-load: card random, online serial, amount (fen), terminal. */
    public static String mac1(String random, String serial, long amount, String terminal) {
        return mac("MAC1", random, serial, amount, terminal);
    }

    /** MAC2 for credit-for-load, which the backend gives and the card checks; dateTime yyyyMMddHHmmss. */
    public static String mac2(String random, String serial, long amount, String terminal, String dateTime) {
        return mac("MAC2", random, serial, amount, terminal, dateTime);
    }

    /** TAC the card gives after a credit, which the backend checks at recharge/end. */
    public static String tac(String serial, long amount, String terminal, String dateTime) {
        return mac("TAC", serial, amount, terminal, dateTime);
    }
}

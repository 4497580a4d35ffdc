/*
 * Stand-in for the card issuer's gateway (http://<gateway>:8888/gateway/api/service/, method
 * "40.3.15"), which computes the secure-messaging MAC that lets an OBU's ESAM accept a write
 * (activation flag, OBU info, card file 0015). Backend serves it; the OBU stand-ins check the MAC
 * with the same key; "20eh11" (card external authentication) and "20eh12" (card write MAC) key by
 * the card number instead, so only a write whose MAC came from here for the OBU's own random is taken.
 */
package standin;

import com.google.gson.JsonElement;
import hexutil.HexUtils;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IssuerGateway {

    private IssuerGateway() {
    }

    /**
     * MAC of one write command: the first 4 bytes of an HMAC-SHA256, keyed per OBU, over the
     * initial value (the OBU's random, right-padded with 0 to 8 bytes) and the command header+data.
     */
    public static String mac(String obuId, String initMac, String command) {
        try {
            Mac h = Mac.getInstance("HmacSHA256");
            h.init(new SecretKeySpec(("issuer-master:" + obuId.toUpperCase()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexUtils.bytesToHex(h.doFinal(HexUtils.hexToBytes(initMac + command))).substring(0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reply to {head:{method|channel:"40.3.15"}, body:{degree, obuID, initMAC, macLength, mac}}:
     * {status:200, message:"{code:0 (head "method") or 200 (head "channel"), data:"41"+initMAC+MAC}"}
     * (MAC at data[18,26]).
     * A bad request throws IllegalArgumentException with the reason (Backend refuses it).
     */
    static JsonElement reply(JsonObject request) {
        JsonObject head = request.has("head") ? request.getAsJsonObject("head") : new JsonObject();
        JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
        String method = head.has("method") ? head.get("method").getAsString()
                : head.has("channel") ? head.get("channel").getAsString() : "";
        if ("20eh11".equals(method)) return cardAuth(body);
        boolean card = "20eh12".equals(method); // the card's write MAC, keyed by the card number
        if (!card && !"40.3.15".equals(method)) throw new IllegalArgumentException("未知服务: " + method);
        String obuId = card ? cardKey(Backend.str(body, "cardID")) : Backend.str(body, "obuID");
        String initMac = Backend.str(body, "initMAC"), mac = Backend.str(body, "mac");
        if (!card && !obuId.matches("[0-9A-Fa-f]{8,20}")) throw new IllegalArgumentException("OBU编号错误: " + obuId);
        if (obuId.matches("0+")) throw new IllegalArgumentException("OBU未个人化: " + obuId);
        if (!initMac.matches("[0-9A-Fa-f]{16}")) throw new IllegalArgumentException("初始向量错误: " + initMac);
        if (!mac.matches("(?i)04D6([0-9A-F]{2})+") || mac.length() < 10)
            throw new IllegalArgumentException("写指令错误: " + mac);
        int lc = Integer.parseInt(mac.substring(8, 10), 16);
        if (lc != mac.length() / 2 - 5 + 4) throw new IllegalArgumentException("指令长度错误: " + mac);
        if (!String.format("%04x", mac.length() / 2).equalsIgnoreCase(Backend.str(body, "macLength")))
            throw new IllegalArgumentException("macLength错误: " + Backend.str(body, "macLength"));
        JsonObject inner = new JsonObject();
        // the service named by "method" answers code 0; by "channel" (the newer head) code 200
        inner.addProperty("code", head.has("method") ? 0 : 200);
        inner.addProperty("data", "41" + initMac.toUpperCase() + mac(obuId, initMac, mac.toUpperCase()));
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", inner.toString());
        return out;
    }

    /** The key id of a card: "CARD" + the last 16 hex digits of its number. */
    public static String cardKey(String cardId) {
        if (!cardId.matches("[0-9A-Fa-f]{16,20}")) throw new IllegalArgumentException("卡号错误: " + cardId);
        return "CARD" + cardId.substring(cardId.length() - 16).toUpperCase();
    }

    /** The card's external-authentication cryptogram (8 bytes) for its 8-byte random. */
    public static String auth(String cardKey, String random8) {
        return mac(cardKey, "A1", random8.toUpperCase()) + mac(cardKey, "A2", random8.toUpperCase());
    }

    /**
     * Reply to 20eh11 {cardID, randomCode (the card's 8-byte random)}: data "41" + the card number
     * (20 hex) + the external-authentication cryptogram (from data[22]).
     */
    private static JsonElement cardAuth(JsonObject body) {
        String cardId = Backend.str(body, "cardID"), random = Backend.str(body, "randomCode");
        String key = cardKey(cardId);
        if (!random.matches("[0-9A-Fa-f]{16}(9000)?")) throw new IllegalArgumentException("随机数错误: " + random);
        JsonObject inner = new JsonObject();
        inner.addProperty("code", 200);
        inner.addProperty("data", "41" + ("0000" + key.substring(4)).substring(0, 20) + auth(key, random.substring(0, 16)));
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", inner.toString());
        return out;
    }

}

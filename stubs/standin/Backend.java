/*
 * Stand-in for the app's HTTP backend (API, SMS, update and upload hosts), which can't be had.
 * A small JDK HttpServer on this machine that keeps its state in memory and computes each reply
 * from the request. The app reaches it through the "etc.server" setting (Constant.REDIRECT).
 * Errors answer HTTP 400 with {"reasonPhrase": ...}, which ApiCallback shows.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Backend {

    public static class User {
        public String password = "";
        public final List<JsonObject> vehicles = new ArrayList<>();
    }

    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> clauses = new HashMap<>();
    public final List<JsonObject> news = new ArrayList<>();
    public final List<JsonObject> activations = new ArrayList<>();
    public final List<JsonObject> recharges = new ArrayList<>();
    public final List<JsonObject> passages = new ArrayList<>();
    public final Map<String, JsonObject> blacklist = new HashMap<>();
    public final List<JsonObject> logs = new ArrayList<>();
    public final List<byte[]> uploads = new ArrayList<>();
    public int latestVersion = 1;
    public String latestUpdateLog = "";

    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and points the app's "etc.server" setting at it. */
    public Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("etc.server", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("etc.server");
    }

    public User user(String mobile) {
        return users.computeIfAbsent(mobile, m -> new User());
    }

    /** Binds a vehicle to a phone, as the vehicle-binding save does. */
    public JsonObject bindVehicle(String mobile, String plateNumber, int plateColor, String etcNo, int carStatus) {
        JsonObject v = new JsonObject();
        v.addProperty("id", UUID.randomUUID().toString());
        v.addProperty("mobile", mobile);
        v.addProperty("plateNumber", plateNumber);
        v.addProperty("plateColor", plateColor);
        v.addProperty("etcNo", etcNo);
        v.addProperty("carStatus", carStatus);
        user(mobile).vehicles.add(v);
        return v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The text of [key] in [o], "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("reasonPhrase", "ok");
        if (data != null) r.add("data", data);
        return r;
    }

    private static class Refused extends Exception {
        Refused(String reason) {
            super(reason);
        }
    }

    private JsonObject page(List<JsonObject> all, JsonObject body) {
        int pageNum = Math.max(1, body.has("pageNum") ? body.get("pageNum").getAsInt() : 1);
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        JsonArray records = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) records.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("records", records);
        return data;
    }

    private void checkCode(String mobile, String code) throws Refused {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Refused("验证码错误");
        smsCodes.remove(mobile);
    }

    private JsonObject userInfo(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("phone", phone);
        info.addProperty("guid", Integer.toHexString(phone.hashCode()));
        JsonObject data = new JsonObject();
        data.add("userInfo", info);
        return data;
    }

    private List<JsonObject> where(List<JsonObject> all, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (value.isEmpty() || value.equals(str(o, key))) out.add(o);
        return out;
    }

    /**
     * The activations of [plate] in colour [color] (decimal, as the vehicles hold it; "" for any). An
     * activation holds the colour as the app sends it: the card's colour byte as hex text ("0B" for
     * 11), or for 千方, whose read hands it on as a number (app.qf.ObuConnectTask), decimal text.
     */
    private List<JsonObject> activationsOf(String plate, String color) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : where(activations, "plateNumber", plate)) {
            if (color.isEmpty() || color.matches("\\d+") && Integer.parseInt(color) == colorOf(a)) out.add(a);
        }
        return out;
    }

    private static int colorOf(JsonObject activation) {
        try {
            return Integer.parseInt(str(activation, "plateColor"), "千方".equals(str(activation, "obuType")) ? 10 : 16);
        } catch (NumberFormatException notAColor) {
            return -1;
        }
    }

    private boolean uploaded(String id) {
        return id.matches("\\d{1,9}") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= uploads.size();
    }

    /** Computes the reply of one request from the path, the query or JSON body and the state. */
    JsonElement reply(String path, Map<String, String> q, JsonObject body, byte[] raw) throws Refused {
        String route = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        switch (route) {
            case "sms/send": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Refused("手机号错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                return ok(null);
            }
            case "user/smsLogin": {
                String mobile = str(body, "mobile");
                checkCode(mobile, str(body, "smsCode"));
                user(mobile);
                String token = UUID.randomUUID().toString();
                tokens.put(token, mobile);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("mobile", mobile);
                data.addProperty("loginDate", now());
                return ok(data);
            }
            case "user/register": {
                String phone = str(body, "phone");
                checkCode(phone, str(body, "smsCode"));
                if (users.containsKey(phone)) throw new Refused("用户已存在");
                user(phone).password = str(body, "password");
                return ok(userInfo(phone));
            }
            case "user/resetPassword": {
                String phone = str(body, "phone");
                checkCode(phone, str(body, "smsCode"));
                if (!users.containsKey(phone)) throw new Refused("用户不存在");
                user(phone).password = str(body, "newpassword");
                return ok(userInfo(phone));
            }
            case "user/logout": {
                tokens.values().removeIf(m -> m.equals(q.getOrDefault("mobile", "")));
                return ok(null);
            }
            case "clause/data": {
                String title = q.getOrDefault("title", "");
                if (!clauses.containsKey(title)) throw new Refused("协议不存在");
                JsonObject data = new JsonObject();
                data.addProperty("id", Integer.toString(title.hashCode()));
                data.addProperty("titles", title);
                data.addProperty("content", clauses.get(title));
                data.addProperty("upDate", now());
                return ok(data);
            }
            case "news/list":
                return ok(page(news, body));
            case "vehicle/list":
                return ok(page(user(str(body, "mobile")).vehicles, body));
            case "vehicle/save": {
                String mobile = str(body, "mobile"), plate = str(body, "plateNumber"), color = str(body, "plateColor");
                if (plate.isEmpty() || !color.matches("\\d+")) throw new Refused("车辆信息不全");
                for (JsonObject v : user(mobile).vehicles) {
                    if (plate.equals(str(v, "plateNumber")) && color.equals(str(v, "plateColor"))) throw new Refused("车辆已绑定");
                }
                // A vehicle whose OBU was activated before counts as activated (carStatus 1).
                boolean active = !activationsOf(plate, color).isEmpty();
                JsonObject v = bindVehicle(mobile, plate, Integer.parseInt(color), str(body, "etcNo"), active ? 1 : 0);
                return ok(v.get("id"));
            }
            case "vehicle/unbind": {
                String id = str(body, "id");
                if (id.isEmpty() || !user(str(body, "mobile")).vehicles.removeIf(v -> id.equals(str(v, "id")))) {
                    throw new Refused("车辆不存在");
                }
                return ok(null);
            }
            case "vehicle/black": {
                JsonObject entry = blacklist.get(str(body, "plateNum") + "/" + str(body, "plateColor"));
                return ok(entry); // not listed: 200 without data
            }
            case "record/activation":
                return ok(page(activationsOf(str(body, "plateNumber"), str(body, "plateColor")), body));
            case "record/recharge":
                return ok(page(where(recharges, "cardId", str(body, "cardId")), body));
            case "record/pass": {
                String start = str(body, "startDate"), end = str(body, "endDate");
                JsonArray out = new JsonArray();
                for (JsonObject p : where(passages, "cardId", str(body, "cardId"))) {
                    String day = str(p, "exitTime").substring(0, 10);
                    if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) out.add(p);
                }
                return ok(out);
            }
            // Recharge orders live in `recharges` (state 0 not yet loaded, 1 loaded; "paid" false
            // until WeChat Pay is paid: only a test sets it). MACs and TAC come from Issuer.
            case "recharge/order": {
                long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
                if (str(body, "cardId").isEmpty() || amount <= 0) throw new Refused("充值金额错误");
                JsonObject order = new JsonObject();
                order.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("cardId", str(body, "cardId"));
                order.addProperty("mobile", str(body, "mobile"));
                order.addProperty("rechargeAmount", amount);
                order.addProperty("transNum", str(body, "num"));
                order.addProperty("deviceType", str(body, "deviceType"));
                order.addProperty("deviceSn", str(body, "deviceSn"));
                order.addProperty("rechargeCreateTime", now());
                order.addProperty("state", 0);
                order.addProperty("paid", false);
                recharges.add(order);
                JsonObject pay = new JsonObject();
                pay.addProperty("appid", "standin-appid");
                pay.addProperty("partnerid", "standin-merchant");
                pay.addProperty("prepayid", "prepay" + str(order, "id"));
                pay.addProperty("noncestr", Integer.toHexString(random.nextInt()));
                pay.addProperty("timestamp", Long.toString(System.currentTimeMillis() / 1000));
                pay.addProperty("sign", Issuer.mac("SIGN", str(pay, "prepayid"), str(pay, "noncestr"), str(pay, "timestamp")));
                pay.addProperty("recordId", str(order, "id"));
                return ok(pay);
            }
            case "recharge/query": {
                JsonObject last = null;
                for (JsonObject o : where(recharges, "cardId", str(body, "cardId"))) {
                    if (o.has("paid") && o.get("paid").getAsBoolean()) last = o;
                }
                return ok(last == null ? new JsonObject() : last);
            }
            case "recharge/start": {
                JsonObject order = null;
                for (JsonObject o : recharges) if (str(o, "id").equals(str(body, "id"))) order = o;
                if (order == null) throw new Refused("订单不存在");
                if (!order.has("paid") || !order.get("paid").getAsBoolean()) throw new Refused("订单未支付");
                if (order.get("state").getAsInt() == 1) throw new Refused("已圈存");
                if (!str(order, "cardId").equals(str(body, "cardId"))) throw new Refused("卡号不符");
                long amount = order.get("rechargeAmount").getAsLong();
                String random = str(body, "pseudoRandom"), serial = str(body, "transNum"), terminal = str(body, "terminalId");
                if (!Issuer.mac1(random, serial, amount, terminal).equalsIgnoreCase(str(body, "mac1"))) {
                    throw new Refused("MAC1校验失败");
                }
                String handleTime = now();
                order.addProperty("rechargePreAmount", str(body, "rechargePreAmount"));
                order.addProperty("transNum", serial);
                order.addProperty("terminalId", terminal);
                order.addProperty("issuerHandleTime", handleTime);
                order.addProperty("rechargeId", UUID.randomUUID().toString());
                JsonObject data = new JsonObject();
                data.addProperty("mac2", Issuer.mac2(random, serial, amount, terminal, handleTime.replaceAll("[- :]", "")));
                data.addProperty("issuerHandleTime", handleTime);
                data.addProperty("rechargeId", str(order, "rechargeId"));
                data.addProperty("id", str(order, "id"));
                return ok(data);
            }
            case "recharge/end": {
                JsonObject order = null;
                for (JsonObject o : recharges) if (str(o, "id").equals(str(body, "id"))) order = o;
                if (order == null || !str(order, "rechargeId").equals(str(body, "rechargeId"))) throw new Refused("订单不存在");
                String tac = Issuer.tac(str(order, "transNum"), order.get("rechargeAmount").getAsLong(),
                        str(order, "terminalId"), str(order, "issuerHandleTime").replaceAll("[- :]", ""));
                if (!tac.equalsIgnoreCase(str(body, "tac"))) throw new Refused("TAC校验失败");
                order.addProperty("state", 1);
                order.addProperty("rechargePostAmount", str(body, "rechargePostAmount"));
                JsonObject data = new JsonObject();
                data.addProperty("issuerHandleTime", str(order, "issuerHandleTime"));
                data.addProperty("rechargePostAmount", str(body, "rechargePostAmount"));
                return ok(data);
            }
            case "log/upload":
                logs.add(body);
                return ok(null);
            case "version/data": {
                JsonObject data = new JsonObject();
                data.addProperty("versionNumber", Integer.toString(latestVersion));
                data.addProperty("constraint", false);
                data.addProperty("updateLog", latestUpdateLog);
                data.addProperty("apkFileUrl", url() + "/apk/app-" + latestVersion + ".apk");
                data.addProperty("apkSize", "1M");
                data.addProperty("new_md5", "");
                return ok(data);
            }
            case "activation/save": {
                String car = str(body, "carImgId"), person = str(body, "personImgId");
                if (str(body, "obuId").isEmpty()) throw new Refused("OBU编号为空");
                if (!uploaded(car) || !uploaded(person)) throw new Refused("照片未上传");
                JsonObject record = body.deepCopy();
                record.addProperty("id", UUID.randomUUID().toString());
                record.addProperty("upDate", now());
                activations.add(record);
                // the phone's bound vehicle of that plate and colour now counts as activated
                String plate = str(body, "plateNumber");
                User owner = users.get(str(body, "mobile"));
                for (JsonObject v : owner == null ? new ArrayList<JsonObject>() : owner.vehicles) {
                    if (plate.equals(str(v, "plateNumber")) && colorOf(record) == v.get("plateColor").getAsInt()) v.addProperty("carStatus", 1);
                }
                return ok(new com.google.gson.JsonPrimitive(str(record, "id")));
            }
            case "service/": // the issuer gateway, http://<gateway>:8888/gateway/api/service/
                try {
                    return IssuerGateway.reply(body);
                } catch (IllegalArgumentException bad) {
                    throw new Refused(bad.getMessage());
                }
            case "file/upload": {
                uploads.add(raw);
                JsonArray files = new JsonArray();
                JsonObject file = new JsonObject();
                file.addProperty("id", Integer.toString(uploads.size()));
                files.add(file);
                return files;
            }
            default:
                throw new Refused("no such service: " + path);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        JsonObject body = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0 && type != null && type.contains("json")) {
            body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        int code = 200;
        JsonElement out;
        synchronized (this) {
            try {
                out = reply(ex.getRequestURI().getPath(), query(ex), body, raw);
            } catch (Refused r) {
                code = 400;
                JsonObject err = new JsonObject();
                err.addProperty("status", 400);
                err.addProperty("reasonPhrase", r.getMessage());
                out = err;
            }
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

/*
 * Turns each result a LiveData emits into status text on the activity's tv_show view, with the
 * integer mode choosing how the payload is read. Every branch treats code 0 as success, builds a
 * message, stores it in the activity's deviceAddress field and then shows it. Modes 5 and 6 copy
 * card and system details into the activity's cardInfoHolder and obuInfo. Modes 7, 8, 9 and 12
 * read those saved values back to build a JSON request, which is posted through HttpRequest2 to a
 * callback that holds the activity. A request therefore carries whatever mode 5 or 6 stored most
 * recently. JSON errors leave onChanged as unchecked throws.
 */
package app.lannovio.binding;

import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.weldavik.e.R;
import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity;

import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import http.HttpRequest2;
import kotlin.text.StringsKt;
import result.Result;
import ui.shape.corner.CornerTreatment;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state beyond the two final fields set in the constructor, so one instance serves every
 * emission of the LiveData it observes.
 */
public final class ObuResultObserver implements Observer {
    /**
     * Chooses the switch branch in onChanged: values 0 to 12 each have their own case, and any
     * other value, negatives included, goes to the default branch.
     */
    public final int mode;
    /**
     * Target of every update; its deviceAddress, cardInfoHolder, obuInfo and tv_show view are read
     * or written on each emission.
     */
    public final LannovioOBUActivity activity;

    public ObuResultObserver(LannovioOBUActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        try {
            // The branches share one shape: cast, test the code, build the text, then write it to
            // tv_show. They differ in how the payload is read and in whether a server request
            // follows.
            switch (mode) {
                case 0: {
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    // Code 0 is the only success value; any other code, positive or negative,
                    // gives a failure message built from the code and getMessage().
                    if (it.code == 0) {
                        // deviceAddress doubles as the status text; the branch only assigns it,
                        // and the view update after the if/else displays it.
                        a.deviceAddress = "连接已断开";
                    } else {
                        a.deviceAddress = "断开连接失败：" + it.code + " " + it.getMessage();
                    }
                    // Every branch ends with this same lookup and setText, so the view shows
                    // exactly the message chosen above and overwrites the one left by the previous
                    // emission.
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 1: {
                    // version
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        // The payload is cast to String; a payload of another type throws
                        // ClassCastException, while a null payload is concatenated as the text
                        // null.
                        a.deviceAddress = "获取版本号成功：" + (String) it.data;
                    } else {
                        a.deviceAddress = "获取版本号失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 2: {
                    // SN
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        a.deviceAddress = "获取SN号成功：" + (String) it.data;
                    } else {
                        a.deviceAddress = "获取SN号失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 3: {
                    // obu id
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        a.deviceAddress = "获取OBU ID成功：" + (String) it.data;
                    } else {
                        a.deviceAddress = "获取OBU ID失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 4: {
                    // device info
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        DeviceInformation data = (DeviceInformation) it.data;
                        // Unlike modes 1 to 3, a successful result with no payload gets its own
                        // message. Otherwise the object's toString() forms the text after a line
                        // break.
                        if (data != null) {
                            a.deviceAddress = "获取设备信息成功：\n" + data;
                        } else {
                            a.deviceAddress = "设备信息为空！";
                        }
                    } else {
                        a.deviceAddress = "获取设备信息失败：" + "errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 5: {
                    // card info
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    // Logs the whole Result before the code is checked, so failed reads also reach
                    // the log.
                    Log.e("xxx", "<serviceStatus>" + it);
                    if (it.code == 0) {
                        CardInformation cardInfo = (CardInformation) it.data;
                        if (cardInfo != null) {
                            a.deviceAddress = "获取卡片信息成功：\n" + cardInfo;
                            // Each card field is copied with null replaced by an empty string, so
                            // after a successful read modes 7 and 12 find strings in the holder. A
                            // failure or a null payload leaves the holder's previous values in
                            // place.
                            a.cardInfoHolder.provider = cardInfo.provider == null ? "" : cardInfo.provider;
                            a.cardInfoHolder.cardType = cardInfo.cardType == null ? "" : cardInfo.cardType;
                            a.cardInfoHolder.cardVersion = cardInfo.cardVersion == null ? "" : cardInfo.cardVersion;
                            a.cardInfoHolder.cardId = cardInfo.cardId == null ? "" : cardInfo.cardId;
                            a.cardInfoHolder.signedDate = cardInfo.signedDate == null ? "" : cardInfo.signedDate;
                            a.cardInfoHolder.expiredDate = cardInfo.expiredDate == null ? "" : cardInfo.expiredDate;
                            a.cardInfoHolder.vehicleNumber = cardInfo.vehicleNumber == null ? "" : cardInfo.vehicleNumber;
                            a.cardInfoHolder.plateColor = cardInfo.plateColor == null ? "" : cardInfo.plateColor;
                            a.cardInfoHolder.vehicleModel = cardInfo.vehicleModel == null ? "" : cardInfo.vehicleModel;
                        } else {
                            a.deviceAddress = "卡片信息为空！";
                        }
                    } else {
                        a.deviceAddress = "获取卡片信息失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 6: {
                    // system info
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        SystemInformation systemInfo = (SystemInformation) it.data;
                        a.deviceAddress = "获取系统信息成功：\n" + systemInfo;
                        // These three values are copied into obuInfo as they are. Mode 8 later
                        // reads obuId, and mode 9 reads obuId, pin and userId.
                        a.obuInfo.pin = systemInfo.signedDate;
                        a.obuInfo.userId = systemInfo.expiredDate;
                        a.obuInfo.obuId = systemInfo.serialNumber;
                    } else {
                        a.deviceAddress = "获取系统信息失败：" + "errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 7: {
                    // card passthrough eh11
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        // The payload is an array of command responses in the order of the labels
                        // below; this branch needs at least four entries because index 3 is read.
                        String[] data = (String[]) it.data;
                        Log.e("xxx", data.toString());
                        // trimIndent drops the whitespace-only last line of the template, leaving
                        // the heading followed by one labelled line per response.
                        a.deviceAddress = StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<选择目录>\"" + data[0] + "\n                        \"<选择PBOC应用>\"" + data[1] + "\n                        \"<用户卡PIN>\"" + data[2] + "\n                        \"<取8位随机数>\"" + data[3] + "\n                        ");
                        // Each response is also logged on its own line under the tag xxx.
                        Log.e("xxx", "<选择目录>" + data[0]);
                        Log.e("xxx", "<选择PBOC应用>" + data[1]);
                        Log.e("xxx", "<用户卡PIN>" + data[2]);
                        Log.e("xxx", "<取8位随机数>" + data[3]);

                        // The fourth response, labelled as a random number, is sent to the server
                        // together with the cardId that mode 5 saved.
                        String randomCode = data[3];
                        // The request has the shape {head:{channel,timestamp,type}, body:{...}}.
                        // channel names the server operation, and timestamp is milliseconds since
                        // the epoch from Date.getTime().
                        JSONObject head = new JSONObject();
                        head.put("channel", "20eh11");
                        head.put("timestamp", new Date().getTime());
                        head.put("type", "post");

                        JSONObject body = new JSONObject();
                        body.put("cardID", a.cardInfoHolder.cardId);
                        body.put("randomCode", randomCode);

                        JSONObject json = new JSONObject();
                        json.put("head", head);
                        json.put("body", body);

                        Log.e("xxx", "<json>" + json);
                        // A new request object is built on each emission and given the JSON body
                        // before execute. Eh211Callback receives the activity, and the code after
                        // this branch still writes the status text set above to tv_show.
                        HttpRequest2 exchange = new HttpRequest2<String>("http://203.0.113.10:8888/gateway/api/service/");
                        exchange.setJsonBody(json);
                        exchange.execute(new Eh211Callback(a));
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 8: {
                    // obu passthrough eh2015 branch 1
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        String[] data = (String[]) it.data;
                        // Same display pattern as mode 7, here with three responses, so indexes 0
                        // to 2 must be present.
                        a.deviceAddress = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + data[0] + "\n                        \"<选择目录>\"" + data[1] + "\n                        \"<取4位随机数>\"" + data[2] + "\n                        ");
                        Log.e("xxx", "<进入ETC目录>" + data[0]);
                        Log.e("xxx", "<选择目录>" + data[1]);
                        Log.e("xxx", "<取4位随机数>" + data[2]);
                        // The third response, labelled as a random number, becomes initMAC after
                        // padding.
                        String str = data[2];
                        // right-pad the random number with zeros to 16 characters
                        int length = str.length();
                        // Example: an 8-character value such as 1A2B3C4D gains eight zeros and
                        // becomes 1A2B3C4D00000000. A value already 16 or more characters long
                        // passes through unchanged.
                        if (length < 16) {
                            while (length < 16) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(str).append("0");
                                str = sb.toString();
                                length = str.length();
                            }
                        }

                        // Modes 8 and 9 send the same channel and degree 00; they differ only in
                        // the mac and macLength fields and in the callback.
                        JSONObject head = new JSONObject();
                        head.put("channel", "40.3.15");
                        head.put("timestamp", new Date().getTime());
                        head.put("type", "post");
                        JSONObject body = new JSONObject();
                        body.put("degree", "00");
                        // obuId comes from the obuInfo filled by mode 6, so the request carries
                        // the serial number from the most recent successful system-info read.
                        body.put("obuID", a.obuInfo.obuId);
                        body.put("initMAC", str);
                        // byte length of "04D6811A0501"
                        int num = 6;
                        // Integer.toHexString turns 6 into "6", and the loop below adds zeros on
                        // the left to four characters, so macLength becomes "0006".
                        String hexStr = Integer.toHexString(num);
                        int length2 = hexStr.length();
                        if (length2 < 4) {
                            while (length2 < 4) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("0").append(hexStr);
                                hexStr = sb.toString();
                                length2 = hexStr.length();
                            }
                        }
                        body.put("macLength", hexStr);
                        // The same fixed command string is sent as mac and also passed, with the
                        // activity, to Eh2015Callback.
                        body.put("mac", "04D6811A0501");
                        JSONObject json = new JSONObject();
                        json.put("head", head);
                        json.put("body", body);
                        Log.e("xxx", "<eh2015json>" + json);
                        HttpRequest2 exchange = new HttpRequest2<String>("http://203.0.113.10:8888/gateway/api/service/");
                        exchange.setJsonBody(json);
                        exchange.execute(new Eh2015Callback(a, "04D6811A0501"));
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 9: {
                    // obu passthrough eh2015 branch 2
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        String[] data = (String[]) it.data;
                        // Display, logging and initMAC padding match mode 8 step for step. Only
                        // the mac value, its measured length and the callback differ.
                        a.deviceAddress = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + data[0] + "\n                        \"<选择目录>\"" + data[1] + "\n                        \"<取4位随机数>\"" + data[2] + "\n                        ");
                        Log.e("xxx", "<进入ETC目录>" + data[0]);
                        Log.e("xxx", "<选择目录>" + data[1]);
                        Log.e("xxx", "<取4位随机数>" + data[2]);
                        String str = data[2];
                        int length = str.length();
                        if (length < 16) {
                            while (length < 16) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(str).append("0");
                                str = sb.toString();
                                length = str.length();
                            }
                        }
                        // mac2 joins a fixed hex prefix with pin and userId from obuInfo, both
                        // stored by mode 6. The result therefore depends on which system-info read
                        // came last.
                        String mac2 = "04D681120C" + a.obuInfo.pin + a.obuInfo.userId;
                        JSONObject head = new JSONObject();
                        head.put("channel", "40.3.15");
                        head.put("timestamp", new Date().getTime());
                        head.put("type", "post");
                        JSONObject body = new JSONObject();
                        body.put("degree", "00");
                        body.put("obuID", a.obuInfo.obuId);
                        body.put("initMAC", str);
                        // The length in bytes is half the number of hex characters, rounded down.
                        // Example: with an 8-character pin and an 8-character userId, mac2 has 26
                        // characters; 26 / 2 = 13, toHexString gives "d", and padding makes
                        // "000d". Hex digits come out in lower case.
                        String hexStr = Integer.toHexString(mac2.length() / 2);
                        int length2 = hexStr.length();
                        if (length2 < 4) {
                            while (length2 < 4) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("0").append(hexStr);
                                hexStr = sb.toString();
                                length2 = hexStr.length();
                            }
                        }
                        // macLength is always at least four characters: shorter hex strings are
                        // padded, and longer ones are kept whole.
                        body.put("macLength", hexStr);
                        body.put("mac", mac2);
                        JSONObject json = new JSONObject();
                        json.put("head", head);
                        json.put("body", body);
                        Log.e("xxx", "<eh2015json>" + json);
                        HttpRequest2 exchange = new HttpRequest2<String>("http://203.0.113.10:8888/gateway/api/service/");
                        exchange.setJsonBody(json);
                        // Eh2015AltCallback gets the same mac2 string that was measured and sent.
                        exchange.execute(new Eh2015AltCallback(a, mac2));
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 10: {
                    // obu passthrough (activate)
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        // Modes 10, 11 and the default read only the first response and send no
                        // request; they just report the command's outcome.
                        String[] data = (String[]) it.data;
                        a.deviceAddress = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<obu激活成功>\"" + data[0] + "\n                        ");
                        Log.e("xxx", "<obu激活成功>" + data[0]);
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 11: {
                    // obu passthrough (write obu system info)
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        String[] data = (String[]) it.data;
                        a.deviceAddress = StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<写obu系统信息成功>\"" + data[0] + "\n                        ");
                        Log.e("xxx", "<写obu系统信息成功>" + data[0]);
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                case 12: {
                    // card passthrough eh12 external authentication
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        String[] data = (String[]) it.data;
                        // Here the random number is the second response, at index 1, rather than
                        // the last entry as in modes 7 to 9.
                        a.deviceAddress = StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<卡片外部认证>\"" + data[0] + "\n                        \"<取4位随机数>\"" + data[1] + "\n                        ");
                        Log.e("xxx", "<卡片外部认证>" + data[0]);
                        Log.e("xxx", "<取4位随机数>" + data[1]);
                        // Padded to 16 characters in the same way as modes 8 and 9 before being
                        // sent as initMAC.
                        String str = data[1];
                        int length = str.length();
                        if (length < 16) {
                            while (length < 16) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(str).append("0");
                                str = sb.toString();
                                length = str.length();
                            }
                        }
                        Log.e("xxx", "<initMac>" + str);
                        // CornerTreatment is built with 7 and asked for a string made from the
                        // saved card fields. That string goes out as mac, and its byte length as
                        // macLength, measured the same way as mac2 in mode 9.
                        CornerTreatment builder = new CornerTreatment(7);
                        String s = builder.buildCardString(a.cardInfoHolder);
                        Log.e("xxx", "<mac>" + s);
                        JSONObject head = new JSONObject();
                        head.put("channel", "20eh12");
                        head.put("timestamp", new Date().getTime());
                        head.put("type", "post");
                        JSONObject body = new JSONObject();
                        // degree is 01 here, against 00 in modes 8 and 9, and cardID comes from
                        // the holder filled by mode 5.
                        body.put("degree", "01");
                        body.put("cardID", a.cardInfoHolder.cardId);
                        body.put("initMAC", str);
                        String hexStr = Integer.toHexString(s.length() / 2);
                        int length2 = hexStr.length();
                        if (length2 < 4) {
                            while (length2 < 4) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("0").append(hexStr);
                                hexStr = sb.toString();
                                length2 = hexStr.length();
                            }
                        }
                        body.put("macLength", hexStr);
                        body.put("mac", s);
                        JSONObject json = new JSONObject();
                        json.put("head", head);
                        json.put("body", body);
                        Log.e("xxx", "<get3MACjson>" + json);
                        HttpRequest2 exchange = new HttpRequest2<String>("http://203.0.113.10:8888/gateway/api/service/");
                        exchange.setJsonBody(json);
                        // Eh212Callback receives only the activity, not the mac string.
                        exchange.execute(new Eh212Callback(a));
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
                // Any mode not matched above, including values above 12 or below 0, is handled as
                // this write-card result.
                default: {
                    // card passthrough (write card 15)
                    LannovioOBUActivity a = this.activity;
                    Result it = (Result) o;
                    if (it.code == 0) {
                        // Only index 0 is read, so a one-element array is enough for this branch.
                        String[] data = (String[]) it.data;
                        a.deviceAddress = StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<写卡15成功>\"" + data[0] + "\n                        ");
                        Log.e("xxx", "<写卡15成功>" + data[0]);
                    } else {
                        a.deviceAddress = "卡片通道指令执行失败：errorCode：" + it.code + "  msg：" + it.getMessage();
                    }
                    TextView text = (TextView) a.findViewById(R.id.tv_show);
                    text.setText(a.deviceAddress);
                    break;
                }
            }
        } catch (JSONException e) {
            // rethrow the checked exception unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * T is erased, so the cast is unchecked and does nothing at run time. The original
     * JSONException therefore propagates even though Observer.onChanged declares no checked
     * exceptions. The RuntimeException return type only lets the caller write throw, so the
     * compiler treats that path as ending there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

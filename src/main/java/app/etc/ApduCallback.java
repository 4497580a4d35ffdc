/*
 * Handles the result of each command an ObuManager sends through its bleClient, and picks the next
 * step from the command that produced the result. The mode selects one of four command chains, or
 * treats the result as a connection attempt. In a chain, a successful reply to a known command
 * either issues the next command through the owner (activateObu, readVehicleInfo, writeCard,
 * writeObuInfo) or, at the random-number step, builds a JSON request and posts it to the gateway
 * with a follow-up callback. Other outcomes go to the UI as a Message on the owner's handler, with
 * the reply text or error info in obj.
 */
package app.etc;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.weldavik.e.config.MyAPP;

import g7.ServiceStatus;

import card2.ResultCallback;

import http.HttpRequest2;

import sign.Signer;

import ui.shape.corner.CornerTreatment;

import java.util.Date;

import org.json.JSONObject;

/**
 * One instance is made per command sent. mode and command are fixed at construction, so onResult
 * can tell which chain and which step the reply belongs to.
 */
public final class ApduCallback implements ResultCallback {
    /**
     * Chain selector: 0 is activateObu, 1 is readVehicleInfo, 2 is writeCard and 3 is
     * writeObuInfo. Any other value handles the result as a connection attempt.
     */
    public final int mode;
    public final ObuManager owner;
    /**
     * The command whose reply this is. In the default mode it holds a device name instead, which
     * is copied into the message bundle.
     */
    public final String command;

    public ApduCallback(ObuManager obuManager, String str, int i) {
        this.mode = i;
        this.owner = obuManager;
        this.command = str;
    }

    /**
     * Results may arrive on any thread, so they reach the UI only through a Message posted to the
     * owner's handler. Checked exceptions from JSONObject.put are not wrapped; the outer catch
     * rethrows them through sneakyThrow.
     */
    @Override
    public final void onResult(ServiceStatus serviceStatus) {
        try {
            switch (mode) {
                case 0: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                    CornerTreatment.throwNpeIfNull(cos, "$cos");
                    // The message is obtained up front but sent only when this step has no
                    // follow-up. Branches that start the next command return before sendToTarget.
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    // A serviceCode of 0 means success. Any other code sends serviceInfo as the
                    // message text.
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        // The hashCode only narrows the case and equals confirms the exact
                        // command. A hash match with different text breaks out and sends the
                        // message.
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    // Activation runs in this order: 00A4000002DF01, then
                                    // 00A40000023F00, then 0084000004. The reply to each one
                                    // triggers the next.
                                    obuManager.activateObu("0084000004");
                                    return;
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    obuManager.activateObu("00A40000023F00");
                                    return;
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    // Keeps the first 8 characters of the reply. A reply shorter
                                    // than 8 characters throws StringIndexOutOfBoundsException
                                    // before the try below is entered, so it leaves onResult
                                    // through the outer catch.
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    // Right-pads with '0' to 16 characters, so 1A2B3C4D becomes
                                    // 1A2B3C4D00000000. The enclosing if only repeats the loop
                                    // condition.
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            CornerTreatment.throwNpeWithMessage(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    try {
                                        Log.e("xxx", "<get3MACACTIVEOBU?? 聚利>");
                                        JSONObject jSONObject = new JSONObject();
                                        // The head holds the method code, the current time in
                                        // milliseconds and the request type. The body below holds
                                        // the activation fields.
                                        jSONObject.put("method", "40.3.15");
                                        jSONObject.put("timestamp", new Date().getTime());
                                        jSONObject.put("type", "post");
                                        JSONObject jSONObject2 = new JSONObject();
                                        jSONObject2.put("degree", "00");
                                        // The OBU id comes from the app-wide session here, not
                                        // from the owner's systemInfo as in mode 3.
                                        jSONObject2.put("obuID", MyAPP.session.getApp().obuInfo.obuId);
                                        jSONObject2.put("initMAC", substring);
                                        // The literal 6 is half the 12-character mac string below.
                                        // It renders as 6, and the loop left-pads it to 0006.
                                        String hexString = Integer.toHexString(6);
                                        CornerTreatment.throwNpeWithMessage(hexString, "toHexString(str.length / 2)");
                                        length = hexString.length();
                                        if (length < 4) {
                                            while (length < 4) {
                                                hexString = new StringBuffer().append("0").append(hexString).toString();
                                                CornerTreatment.throwNpeWithMessage(hexString, "sb.toString()");
                                                length = hexString.length();
                                            }
                                        }
                                        jSONObject2.put("macLength", hexString);
                                        jSONObject2.put("mac", "04D6811A0501");
                                        // Order matters. The signature is computed over the body
                                        // as it stands after nonceStr is added but before sign is
                                        // put, so the body that is sent holds one more field than
                                        // the signed text.
                                        jSONObject2.put("nonceStr", Signer.forKey("&key=YOUR_SIGN_KEY").nonce(32));
                                        jSONObject2.put("sign", Signer.forKey("&key=YOUR_SIGN_KEY").sign(jSONObject2.toString()));
                                        JSONObject jSONObject3 = new JSONObject();
                                        jSONObject3.put("head", jSONObject);
                                        jSONObject3.put("body", jSONObject2);
                                        Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jSONObject3));
                                        // The gateway reply goes to ActivateCallback along with
                                        // the same mac string. No handler message is sent from
                                        // this branch on success.
                                        HttpRequest2 httpRequest2 = new HttpRequest2<>("http://203.0.113.1:8888/gateway/api/service/");
                                        httpRequest2.setJsonBody(jSONObject3);
                                        httpRequest2.execute(new ActivateCallback(obuManager, "04D6811A0501"));
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        obtainMessage.obj = serviceStatus.serviceInfo;
                    }
                    // Reached on failure, or on a success whose command matched no case.
                    obtainMessage.sendToTarget();
                    return;
                }
                case 1: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                    CornerTreatment.throwNpeIfNull(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    // Logs serviceInfo for every result, whether it succeeded or failed.
                    Log.e("xxx", CornerTreatment.formatMessage("<obu车辆信息>", serviceStatus.serviceInfo));
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    Object object = serviceStatus.serviceObject;
                                    CornerTreatment.throwNpeWithMessage(object, "it.serviceObject");
                                    Log.e("xxx", CornerTreatment.formatMessage("<CD_ROOT>", object));
                                    // The vehicle-info chain runs 00A40000023F00, then
                                    // 00A4000002DF01, then 0084000008. The last reply feeds the
                                    // ESAM command below.
                                    obuManager.readVehicleInfo("00A4000002DF01");
                                    return;
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    Object object2 = serviceStatus.serviceObject;
                                    CornerTreatment.throwNpeWithMessage(object2, "it.serviceObject");
                                    Log.e("xxx", CornerTreatment.formatMessage("<ETC_ROOT>", object2));
                                    obuManager.readVehicleInfo("0084000008");
                                    return;
                                }
                                break;
                            }
                            case 1732473348: {
                                if (cos.equals("0084000008")) {
                                    Object object3 = serviceStatus.serviceObject;
                                    CornerTreatment.throwNpeWithMessage(object3, "it.serviceObject");
                                    Log.e("xxx", CornerTreatment.formatMessage("<RANDOM8>", object3));
                                    String substring = serviceStatus.serviceObject.toString().substring(0, serviceStatus.serviceObject.toString().length() - 4);
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    Log.e("xxx", CornerTreatment.formatMessage("<RANDOM8  2222>", substring));
                                    substring = serviceStatus.serviceObject.toString(); // esamCommand has dropped the status word already
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    // Places the reply between a fixed prefix and suffix to form
                                    // the ESAM command. For a reply R, the command is 00B400000A
                                    // followed by R and then 3B00.
                                    substring = "00B400000A" + substring + "3B00";
                                    CornerTreatment.throwNpeIfNull(substring, "cos");
                                    try {
                                        Log.e("xxx", CornerTreatment.formatMessage("<readObu2>", substring));
                                        // ResultHandler mode 3 receives the ESAM answer, so this
                                        // chain continues outside this class. No message is sent
                                        // here on success.
                                        obuManager.bleClient.esamCommand(substring, new ResultHandler(obuManager, 3));
                                        return;
                                    } catch (Exception e2) {
                                        obtainMessage = obuManager.handler.obtainMessage();
                                        obtainMessage.obj = "标签异常";
                                        obtainMessage.sendToTarget();
                                        return;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // Unlike the other chains, the failure text here is a fixed prefix joined
                        // to serviceInfo through formatMessage.
                        obtainMessage.obj = CornerTreatment.formatMessage("连接异常", serviceStatus.serviceInfo);
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
                case 2: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                    CornerTreatment.throwNpeIfNull(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720446027: {
                                // The card-write chain runs 00A40000023F00, then 00A40000021001,
                                // then 0084000004.
                                if (cos.equals("00A40000021001")) {
                                    // Unlike modes 0 and 1, these branches do not return. After
                                    // starting the next write step they still fall through and
                                    // send the message that carries this reply.
                                    obuManager.writeCard("0084000004");
                                }
                                break;
                            }
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    obuManager.writeCard("00A40000021001");
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    // Uses the same 8-character cut and 16-character right-pad as
                                    // mode 0. A reply shorter than 8 characters throws out of
                                    // onResult.
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            CornerTreatment.throwNpeWithMessage(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    Log.e("xxx", CornerTreatment.formatMessage("<initMac>", substring));
                                    // The mac field is built from the owner's cardInfo. Its length
                                    // also sets macLength below.
                                    String buildCardString = new CornerTreatment(7).buildCardString(obuManager.cardInfo);
                                    Log.e("xxx", CornerTreatment.formatMessage("<mac>", buildCardString));
                                    // This head uses a channel key where mode 0 uses method, and
                                    // the body has no nonce or signature.
                                    JSONObject jSONObject = new JSONObject();
                                    jSONObject.put("channel", "20eh12");
                                    jSONObject.put("timestamp", new Date().getTime());
                                    jSONObject.put("type", "post");
                                    JSONObject jSONObject2 = new JSONObject();
                                    jSONObject2.put("degree", "01");
                                    jSONObject2.put("cardID", obuManager.cardInfo.cardId);
                                    jSONObject2.put("initMAC", substring);
                                    CornerTreatment.throwNpeIfNull(buildCardString, "str");
                                    // macLength is the mac's byte count as four hex digits. A
                                    // 40-character mac gives 20, which is hex 14 and pads to 0014.
                                    // An odd length rounds down.
                                    String hexString = Integer.toHexString(buildCardString.length() / 2);
                                    CornerTreatment.throwNpeWithMessage(hexString, "toHexString(str.length / 2)");
                                    length = hexString.length();
                                    if (length < 4) {
                                        while (length < 4) {
                                            hexString = new StringBuffer().append("0").append(hexString).toString();
                                            CornerTreatment.throwNpeWithMessage(hexString, "sb.toString()");
                                            length = hexString.length();
                                        }
                                    }
                                    jSONObject2.put("macLength", hexString);
                                    jSONObject2.put("mac", buildCardString);
                                    JSONObject jSONObject3 = new JSONObject();
                                    jSONObject3.put("head", jSONObject);
                                    jSONObject3.put("body", jSONObject2);
                                    Log.e("xxx", CornerTreatment.formatMessage("<get3MACjson>", jSONObject3));
                                    HttpRequest2 httpRequest2 = new HttpRequest2<>("http://203.0.113.1:8888/gateway/api/service/");
                                    httpRequest2.setJsonBody(jSONObject3);
                                    // Write15Callback handles the gateway reply. As in the other
                                    // chains, the request is sent without waiting.
                                    httpRequest2.execute(new Write15Callback(obuManager));
                                }
                                break;
                            }
                        }
                    } else {
                        obtainMessage.obj = serviceStatus.serviceInfo;
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
                case 3: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                    CornerTreatment.throwNpeIfNull(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    // The OBU-info write chain runs 00A4000002DF01, then
                                    // 00A40000023F00, then 0084000004.
                                    obuManager.writeObuInfo("0084000004");
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    obuManager.writeObuInfo("00A40000023F00");
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    String valueOf = String.valueOf(serviceStatus.serviceObject);
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    Log.e("xxx", "<it.serviceObject.toString()>" + valueOf + "<???>" + substring);
                                    // Takes the 8-character prefix again for padding, with the
                                    // same 16-character right-pad as the other chains.
                                    substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    CornerTreatment.throwNpeWithMessage(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            CornerTreatment.throwNpeWithMessage(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    // The mac is a fixed prefix followed by the owner's systemInfo
                                    // pin and userId. For example, if pin and userId together are
                                    // 24 characters, str has 34, so macLength is 17, which is hex
                                    // 11 and pads to 0011.
                                    String str = "04D681120C" + obuManager.systemInfo.pin + obuManager.systemInfo.userId;
                                    JSONObject jSONObject4 = new JSONObject();
                                    jSONObject4.put("channel", "40.3.15");
                                    jSONObject4.put("timestamp", new Date().getTime());
                                    jSONObject4.put("type", "post");
                                    JSONObject jSONObject5 = new JSONObject();
                                    jSONObject5.put("degree", "00");
                                    // Here the OBU id comes from the owner's systemInfo rather
                                    // than from the session.
                                    jSONObject5.put("obuID", obuManager.systemInfo.obuId);
                                    jSONObject5.put("initMAC", substring);
                                    CornerTreatment.throwNpeIfNull(str, "str");
                                    String hexString = Integer.toHexString(str.length() / 2);
                                    CornerTreatment.throwNpeWithMessage(hexString, "toHexString(str.length / 2)");
                                    length = hexString.length();
                                    if (length < 4) {
                                        while (length < 4) {
                                            hexString = new StringBuffer().append("0").append(hexString).toString();
                                            CornerTreatment.throwNpeWithMessage(hexString, "sb.toString()");
                                            length = hexString.length();
                                        }
                                    }
                                    jSONObject5.put("macLength", hexString);
                                    jSONObject5.put("mac", str);
                                    JSONObject jSONObject6 = new JSONObject();
                                    jSONObject6.put("head", jSONObject4);
                                    jSONObject6.put("body", jSONObject5);
                                    Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jSONObject6));
                                    HttpRequest2 httpRequest2 = new HttpRequest2<>("http://203.0.113.1:8888/gateway/api/service/");
                                    httpRequest2.setJsonBody(jSONObject6);
                                    // WriteEhCallback receives the gateway reply and is given the
                                    // same mac string.
                                    httpRequest2.execute(new WriteEhCallback(obuManager, str));
                                }
                                break;
                            }
                        }
                    } else {
                        obtainMessage.obj = serviceStatus.serviceInfo;
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
                // Connection result: command holds a device name here. On success the message gets
                // what 11, serviceInfo as obj and the name under the device key, so the receiver
                // can tell it apart from step replies, which leave what at 0.
                default: {
                    ObuManager obuManager = owner;
                    String name = command;
                    CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                    CornerTreatment.throwNpeIfNull(name, "$name");
                    CornerTreatment.throwNpeWithMessage(serviceStatus, "it");
                    Log.e("xxx", CornerTreatment.formatMessage("///", serviceStatus));
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceInfo;
                        obtainMessage.what = 11;
                        Bundle bundle = new Bundle();
                        bundle.putString("device", name);
                        obtainMessage.setData(bundle);
                    } else {
                        // On failure a fixed text is sent, and what stays at 0.
                        obtainMessage.obj = "连接失败";
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any exception raised in onResult leaves here unchanged, including checked ones such
            // as JSONException from the modes 2 and 3 request branches.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}

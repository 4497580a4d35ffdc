package app.etc;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.weldavik.e.config.MyAPP;

import g7.ServiceStatus;

import card2.ResultCallback;

import http.HttpRequest2;

import app.reader.SignHelper;

import ui.shape.corner.e_2;

import java.util.Date;

import org.json.JSONObject;

public final class ApduCallback implements ResultCallback {
    public final int mode;
    public final ObuManager owner;
    public final String command;

    public ApduCallback(ObuManager obuManager, String str, int i) {
        this.mode = i;
        this.owner = obuManager;
        this.command = str;
    }

    @Override
    public final void onResult(ServiceStatus serviceStatus) {
        try {
            switch (mode) {
                case 0: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    e_2.E(obuManager, "this$0");
                    e_2.E(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    obuManager.writeTag("0084000004");
                                    return;
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    obuManager.writeTag("00A40000023F00");
                                    return;
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            e_2.D(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    try {
                                        Log.e("xxx", "<get3MACACTIVEOBU?? 聚利>");
                                        JSONObject jSONObject = new JSONObject();
                                        jSONObject.put("method", "40.3.15");
                                        jSONObject.put("timestamp", new Date().getTime());
                                        jSONObject.put("type", "post");
                                        JSONObject jSONObject2 = new JSONObject();
                                        jSONObject2.put("degree", "00");
                                        jSONObject2.put("obuID", MyAPP.Companion.getInstance().systemInfo.obuId);
                                        jSONObject2.put("initMAC", substring);
                                        String hexString = Integer.toHexString(6);
                                        e_2.D(hexString, "toHexString(str.length / 2)");
                                        length = hexString.length();
                                        if (length < 4) {
                                            while (length < 4) {
                                                hexString = new StringBuffer().append("0").append(hexString).toString();
                                                e_2.D(hexString, "sb.toString()");
                                                length = hexString.length();
                                            }
                                        }
                                        jSONObject2.put("macLength", hexString);
                                        jSONObject2.put("mac", "04D6811A0501");
                                        jSONObject2.put("nonceStr", SignHelper.withKey("&key=YOUR_SIGN_KEY").nonce(32));
                                        jSONObject2.put("sign", SignHelper.withKey("&key=YOUR_SIGN_KEY").sign(jSONObject2.toString()));
                                        JSONObject jSONObject3 = new JSONObject();
                                        jSONObject3.put("head", jSONObject);
                                        jSONObject3.put("body", jSONObject2);
                                        Log.e("xxx", e_2.g0("<eh2015json>", jSONObject3));
                                        HttpRequest2 httpRequest2 = new HttpRequest2("http://203.0.113.1:8888/gateway/api/service/");
                                        httpRequest2.setJson(jSONObject3);
                                        httpRequest2.send(new ActivateCallback(obuManager, "04D6811A0501"));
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
                    obtainMessage.sendToTarget();
                    return;
                }
                case 1: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    e_2.E(obuManager, "this$0");
                    e_2.E(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    Log.e("xxx", e_2.g0("<obu车辆信息>", serviceStatus.serviceInfo));
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    Object object = serviceStatus.serviceObject;
                                    e_2.D(object, "it.serviceObject");
                                    Log.e("xxx", e_2.g0("<CD_ROOT>", object));
                                    obuManager.writeTagAlt("00A4000002DF01");
                                    return;
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    Object object2 = serviceStatus.serviceObject;
                                    e_2.D(object2, "it.serviceObject");
                                    Log.e("xxx", e_2.g0("<ETC_ROOT>", object2));
                                    obuManager.writeTagAlt("0084000008");
                                    return;
                                }
                                break;
                            }
                            case 1732473348: {
                                if (cos.equals("0084000008")) {
                                    Object object3 = serviceStatus.serviceObject;
                                    e_2.D(object3, "it.serviceObject");
                                    Log.e("xxx", e_2.g0("<RANDOM8>", object3));
                                    String substring = serviceStatus.serviceObject.toString().substring(0, serviceStatus.serviceObject.toString().length() - 4);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    Log.e("xxx", e_2.g0("<RANDOM8  2222>", substring));
                                    substring = serviceStatus.serviceObject.toString().substring(0, serviceStatus.serviceObject.toString().length() - 4);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    substring = "00B400000A" + substring + "3B00";
                                    e_2.E(substring, "cos");
                                    try {
                                        Log.e("xxx", e_2.g0("<readObu2>", substring));
                                        obuManager.bleClient.sendCommand(substring, new ResultHandler(obuManager, 3));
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
                        obtainMessage.obj = e_2.g0("连接异常", serviceStatus.serviceInfo);
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
                case 2: {
                    ObuManager obuManager = owner;
                    String cos = command;
                    e_2.E(obuManager, "this$0");
                    e_2.E(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720446027: {
                                if (cos.equals("00A40000021001")) {
                                    obuManager.activateObu("0084000004");
                                }
                                break;
                            }
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    obuManager.activateObu("00A40000021001");
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            e_2.D(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    Log.e("xxx", e_2.g0("<initMac>", substring));
                                    String buildCardString = new e_2(7).N(obuManager.cardInfo);
                                    Log.e("xxx", e_2.g0("<mac>", buildCardString));
                                    JSONObject jSONObject = new JSONObject();
                                    jSONObject.put("channel", "20eh12");
                                    jSONObject.put("timestamp", new Date().getTime());
                                    jSONObject.put("type", "post");
                                    JSONObject jSONObject2 = new JSONObject();
                                    jSONObject2.put("degree", "01");
                                    jSONObject2.put("cardID", obuManager.cardInfo.cardId);
                                    jSONObject2.put("initMAC", substring);
                                    e_2.E(buildCardString, "str");
                                    String hexString = Integer.toHexString(buildCardString.length() / 2);
                                    e_2.D(hexString, "toHexString(str.length / 2)");
                                    length = hexString.length();
                                    if (length < 4) {
                                        while (length < 4) {
                                            hexString = new StringBuffer().append("0").append(hexString).toString();
                                            e_2.D(hexString, "sb.toString()");
                                            length = hexString.length();
                                        }
                                    }
                                    jSONObject2.put("macLength", hexString);
                                    jSONObject2.put("mac", buildCardString);
                                    JSONObject jSONObject3 = new JSONObject();
                                    jSONObject3.put("head", jSONObject);
                                    jSONObject3.put("body", jSONObject2);
                                    Log.e("xxx", e_2.g0("<get3MACjson>", jSONObject3));
                                    HttpRequest2 httpRequest2 = new HttpRequest2("http://203.0.113.1:8888/gateway/api/service/");
                                    httpRequest2.setJson(jSONObject3);
                                    httpRequest2.send(new Write15Callback(obuManager));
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
                    e_2.E(obuManager, "this$0");
                    e_2.E(cos, "$cos");
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceObject.toString();
                        switch (cos.hashCode()) {
                            case -1720365304: {
                                if (cos.equals("00A40000023F00")) {
                                    obuManager.queryVehicleInfo("0084000004");
                                }
                                break;
                            }
                            case -1719858856: {
                                if (cos.equals("00A4000002DF01")) {
                                    obuManager.queryVehicleInfo("00A40000023F00");
                                }
                                break;
                            }
                            case 1732473344: {
                                if (cos.equals("0084000004")) {
                                    String valueOf = String.valueOf(serviceStatus.serviceObject);
                                    String substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    Log.e("xxx", "<it.serviceObject.toString()>" + valueOf + "<???>" + substring);
                                    substring = serviceStatus.serviceObject.toString().substring(0, 8);
                                    e_2.D(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                                    int length = substring.length();
                                    if (length < 16) {
                                        while (length < 16) {
                                            substring = new StringBuffer().append(substring).append("0").toString();
                                            e_2.D(substring, "sb.toString()");
                                            length = substring.length();
                                        }
                                    }
                                    String str = "04D681120C" + obuManager.systemInfo.headData + obuManager.systemInfo.tailData;
                                    JSONObject jSONObject4 = new JSONObject();
                                    jSONObject4.put("channel", "40.3.15");
                                    jSONObject4.put("timestamp", new Date().getTime());
                                    jSONObject4.put("type", "post");
                                    JSONObject jSONObject5 = new JSONObject();
                                    jSONObject5.put("degree", "00");
                                    jSONObject5.put("obuID", obuManager.systemInfo.obuId);
                                    jSONObject5.put("initMAC", substring);
                                    e_2.E(str, "str");
                                    String hexString = Integer.toHexString(str.length() / 2);
                                    e_2.D(hexString, "toHexString(str.length / 2)");
                                    length = hexString.length();
                                    if (length < 4) {
                                        while (length < 4) {
                                            hexString = new StringBuffer().append("0").append(hexString).toString();
                                            e_2.D(hexString, "sb.toString()");
                                            length = hexString.length();
                                        }
                                    }
                                    jSONObject5.put("macLength", hexString);
                                    jSONObject5.put("mac", str);
                                    JSONObject jSONObject6 = new JSONObject();
                                    jSONObject6.put("head", jSONObject4);
                                    jSONObject6.put("body", jSONObject5);
                                    Log.e("xxx", e_2.g0("<eh2015json>", jSONObject6));
                                    HttpRequest2 httpRequest2 = new HttpRequest2("http://203.0.113.1:8888/gateway/api/service/");
                                    httpRequest2.setJson(jSONObject6);
                                    httpRequest2.send(new WriteEhCallback(obuManager, str));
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
                default: {
                    ObuManager obuManager = owner;
                    String name = command;
                    e_2.E(obuManager, "this$0");
                    e_2.E(name, "$name");
                    e_2.D(serviceStatus, "it");
                    Log.e("xxx", e_2.g0("///", serviceStatus));
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    if (serviceStatus.serviceCode == 0) {
                        obtainMessage.obj = serviceStatus.serviceInfo;
                        obtainMessage.what = 11;
                        Bundle bundle = new Bundle();
                        bundle.putString("device", name);
                        obtainMessage.setData(bundle);
                    } else {
                        obtainMessage.obj = "连接失败";
                    }
                    obtainMessage.sendToTarget();
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

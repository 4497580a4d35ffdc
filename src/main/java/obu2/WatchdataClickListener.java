package obu2;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import card.ApduCommand;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import ha.d_2;
import http.HttpRequest;
import java.util.Date;
import ui.shape.corner.e_2;
import org.json.JSONException;
import org.json.JSONObject;
import util.HexUtil;

public final class WatchdataClickListener implements View.OnClickListener { // 点击监听-----------------------------
    public final int type;
    public final WatchdataOBUActivity activity;

    public WatchdataClickListener(WatchdataOBUActivity activity, int i) {
        this.type = i;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.activity = activity;
                return;
            default:
                this.activity = activity;
                return;
        }
    }

    @Override
    public void onClick(View view) { // 点击监听-----------------------------
        try {
            switch (this.type) {
                case 0:
                    WatchdataOBUActivity activity = this.activity;
                    int i = WatchdataOBUActivity.initFlag;
                    activity.getSdk().startScan();
                    return;
                case 1:
                    WatchdataOBUActivity activity2 = this.activity;
                    int i2 = WatchdataOBUActivity.initFlag;
                    activity2.getSdk().stopScan();
                    return;
                case 2:
                    WatchdataOBUActivity activity3 = this.activity;
                    int i3 = WatchdataOBUActivity.initFlag;
                    Log.e("xxx", e_2.g0("<断开蓝牙>", Integer.valueOf(activity3.getSdk().disconnect())));
                    return;
                case 3:
                    WatchdataOBUActivity activity4 = this.activity;
                    int i4 = WatchdataOBUActivity.initFlag;
                    new Thread(new InfoLoadTask(activity4, 1)).start();
                    return;
                case 4:
                    WatchdataOBUActivity activity5 = this.activity;
                    int i5 = WatchdataOBUActivity.initFlag;
                    new Thread(new InfoLoadTask(activity5, 0)).start();
                    return;
                case 5:
                    int ret;
                    WatchdataOBUActivity activity6 = this.activity;
                    int i6 = WatchdataOBUActivity.initFlag;
                    ApduCommand[] apduArr = {new ApduCommand(HexUtil.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtil.hexToBytes("00A40000021001"), true), new ApduCommand(HexUtil.hexToBytes("0084000004"), true)};
                    ret = activity6.getSdk().transmitCommands(0, apduArr);
                    Log.e("xxx", e_2.g0("<ret>", Integer.valueOf(ret)));
                    activity6.showText = d_2.A("卡片通道指令执行成功：\n                        \"<选择目录>\"" + apduArr[0].status + "+\"<???>\"+" + HexUtil.bytesToHex(apduArr[0].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr[0].response) + "\n                        \"<选择PBOC应用>\"" + apduArr[1].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr[1].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr[1].response) + "\n                        \"<取4位随机数>\"" + apduArr[2].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr[2].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr[2].response) + "\n                        ");
                    Log.e("xxx", "<选择目录>" + apduArr[0].status + "<???>" + HexUtil.bytesToHex(apduArr[0].command) + "<///>" + HexUtil.bytesToHex(apduArr[0].response));
                    Log.e("xxx", "<选择PBOC应用>" + apduArr[1].status + "<???>" + HexUtil.bytesToHex(apduArr[1].command) + "<///>" + HexUtil.bytesToHex(apduArr[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr[2].status + "<???>" + HexUtil.bytesToHex(apduArr[2].command) + "<///>" + HexUtil.bytesToHex(apduArr[2].response));
                    ((TextView) activity6.findCachedViewById(R.id.tv_show)).setText(activity6.showText);
                    if (ret == 0) {
                        String substring = HexUtil.bytesToHex(apduArr[2].response).toString().substring(0, 8);
                        int length = substring.length();
                        while (length < 16) {
                            StringBuffer stringBuffer2 = new StringBuffer();
                            stringBuffer2.append(substring);
                            substring = stringBuffer2.append("0").toString();
                            length = substring.length();
                        }
                        Log.e("xxx", e_2.g0("<initMac>", substring));
                        String mac = new e_2(7).N(activity6.card);
                        Log.e("xxx", e_2.g0("<mac>", mac));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("channel", "20eh12");
                        jsonObject.put("timestamp", new Date().getTime());
                        jsonObject.put("type", "post");
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("degree", "01");
                        jsonObject2.put("cardID", activity6.card.cardId);
                        jsonObject2.put("initMAC", substring);
                        String hexString = Integer.toHexString(mac.length() / 2);
                        int length2 = hexString.length();
                        while (length2 < 4) {
                            StringBuffer stringBuffer3 = new StringBuffer();
                            stringBuffer3.append("0");
                            stringBuffer3.append(hexString);
                            hexString = stringBuffer3.toString();
                            length2 = hexString.length();
                        }
                        jsonObject2.put("macLength", hexString);
                        jsonObject2.put("mac", mac);
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("head", jsonObject);
                        jsonObject3.put("body", jsonObject2);
                        Log.e("xxx", e_2.g0("<get3MACjson>", jsonObject3));
                        HttpRequest httpRequest = new HttpRequest<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest.setBody(jsonObject3);
                        httpRequest.execute(new CardMacCallback(activity6));
                        return;
                    }
                    return;
                case 6:
                    int ret2;
                    WatchdataOBUActivity activity7 = this.activity;
                    int i7 = WatchdataOBUActivity.initFlag;
                    ApduCommand[] apduArr2 = {new ApduCommand(HexUtil.hexToBytes("00A4000002DF01"), true), new ApduCommand(HexUtil.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtil.hexToBytes("0084000004"), true)};
                    ret2 = activity7.getSdk().transmitCommands(1, apduArr2);
                    Log.e("xxx", e_2.g0("<ret>", Integer.valueOf(ret2)));
                    activity7.showText = d_2.A("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + apduArr2[0].status + "+\"<???>\"+" + HexUtil.bytesToHex(apduArr2[0].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr2[0].response) + "\n                        \"<选择目录>\"" + apduArr2[1].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr2[1].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr2[1].response) + "\n                        \"<取4位随机数>\"" + apduArr2[2].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr2[2].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr2[2].response) + "\n                        ");
                    Log.e("xxx", "<进入ETC目录>" + apduArr2[0].status + "<???>" + HexUtil.bytesToHex(apduArr2[0].command) + "<///>" + HexUtil.bytesToHex(apduArr2[0].response));
                    Log.e("xxx", "<选择目录>" + apduArr2[1].status + "<???>" + HexUtil.bytesToHex(apduArr2[1].command) + "<///>" + HexUtil.bytesToHex(apduArr2[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr2[2].status + "<???>" + HexUtil.bytesToHex(apduArr2[2].command) + "<///>" + HexUtil.bytesToHex(apduArr2[2].response));
                    ((TextView) activity7.findCachedViewById(R.id.tv_show)).setText(activity7.showText);
                    if (ret2 == 0) {
                        String substring2 = HexUtil.bytesToHex(apduArr2[2].response).toString().substring(0, 8);
                        int length3 = substring2.length();
                        while (length3 < 16) {
                            StringBuffer stringBuffer4 = new StringBuffer();
                            stringBuffer4.append(substring2);
                            substring2 = stringBuffer4.append("0").toString();
                            length3 = substring2.length();
                        }
                        Log.e("xxx", e_2.g0("<initMac>", substring2));
                        String str = "04D681120C" + activity7.mSystemInfo.signedDate + activity7.mSystemInfo.expireDate;
                        Log.e("xxx", e_2.g0("<mac>", str));
                        JSONObject jsonObject4 = new JSONObject();
                        jsonObject4.put("channel", "40.3.15");
                        jsonObject4.put("timestamp", new Date().getTime());
                        jsonObject4.put("type", "post");
                        JSONObject jsonObject5 = new JSONObject();
                        jsonObject5.put("degree", "00");
                        jsonObject5.put("obuID", activity7.mSystemInfo.obuId);
                        jsonObject5.put("initMAC", substring2);
                        String hexString2 = Integer.toHexString(str.length() / 2);
                        int length4 = hexString2.length();
                        while (length4 < 4) {
                            StringBuffer stringBuffer5 = new StringBuffer();
                            stringBuffer5.append("0");
                            stringBuffer5.append(hexString2);
                            hexString2 = stringBuffer5.toString();
                            length4 = hexString2.length();
                        }
                        jsonObject5.put("macLength", hexString2);
                        jsonObject5.put("mac", str);
                        JSONObject jsonObject6 = new JSONObject();
                        jsonObject6.put("head", jsonObject4);
                        jsonObject6.put("body", jsonObject5);
                        Log.e("xxx", e_2.g0("<eh2015json>", jsonObject6));
                        HttpRequest httpRequest2 = new HttpRequest<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest2.setBody(jsonObject6);
                        httpRequest2.execute(new ObuMacCallback(activity7, str));
                        return;
                    }
                    return;
                default:
                    int ret3;
                    WatchdataOBUActivity activity8 = this.activity;
                    int i8 = WatchdataOBUActivity.initFlag;
                    ApduCommand[] apduArr3 = {new ApduCommand(HexUtil.hexToBytes("00A4000002DF01"), true), new ApduCommand(HexUtil.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtil.hexToBytes("0084000004"), true)};
                    ret3 = activity8.getSdk().transmitCommands(1, apduArr3);
                    Log.e("xxx", e_2.g0("<ret>", Integer.valueOf(ret3)));
                    activity8.showText = d_2.A("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + apduArr3[0].status + "+\"<???>\"+" + HexUtil.bytesToHex(apduArr3[0].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr3[0].response) + "\n                        \"<选择目录>\"" + apduArr3[1].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr3[1].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr3[1].response) + "\n                        \"<取4位随机数>\"" + apduArr3[2].status + "\"+\"<???>\"+\"" + HexUtil.bytesToHex(apduArr3[2].command) + " +\"<///>\"+ " + HexUtil.bytesToHex(apduArr3[2].response) + "\n                        ");
                    Log.e("xxx", "<进入ETC目录>" + apduArr3[0].status + "<???>" + HexUtil.bytesToHex(apduArr3[0].command) + "<///>" + HexUtil.bytesToHex(apduArr3[0].response));
                    Log.e("xxx", "<选择目录>" + apduArr3[1].status + "<???>" + HexUtil.bytesToHex(apduArr3[1].command) + "<///>" + HexUtil.bytesToHex(apduArr3[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr3[2].status + "<???>" + HexUtil.bytesToHex(apduArr3[2].command) + "<///>" + HexUtil.bytesToHex(apduArr3[2].response));
                    ((TextView) activity8.findCachedViewById(R.id.tv_show)).setText(activity8.showText);
                    if (ret3 == 0) {
                        String substring3 = HexUtil.bytesToHex(apduArr3[2].response).toString().substring(0, 8);
                        int length5 = substring3.length();
                        while (length5 < 16) {
                            StringBuffer stringBuffer6 = new StringBuffer();
                            stringBuffer6.append(substring3);
                            substring3 = stringBuffer6.append("0").toString();
                            length5 = substring3.length();
                        }
                        Log.e("xxx", e_2.g0("<initMac>", substring3));
                        Log.e("xxx", e_2.g0("<mac>", "04D6811A0501"));
                        JSONObject jsonObject7 = new JSONObject();
                        jsonObject7.put("channel", "40.3.15");
                        jsonObject7.put("timestamp", new Date().getTime());
                        jsonObject7.put("type", "post");
                        JSONObject jsonObject8 = new JSONObject();
                        jsonObject8.put("degree", "00");
                        jsonObject8.put("obuID", activity8.mSystemInfo.obuId);
                        jsonObject8.put("initMAC", substring3);
                        String hexString3 = Integer.toHexString(6);
                        int length6 = hexString3.length();
                        while (length6 < 4) {
                            StringBuffer stringBuffer7 = new StringBuffer();
                            stringBuffer7.append("0");
                            stringBuffer7.append(hexString3);
                            hexString3 = stringBuffer7.toString();
                            length6 = hexString3.length();
                        }
                        jsonObject8.put("macLength", hexString3);
                        jsonObject8.put("mac", "04D6811A0501");
                        JSONObject jsonObject9 = new JSONObject();
                        jsonObject9.put("head", jsonObject7);
                        jsonObject9.put("body", jsonObject8);
                        Log.e("xxx", e_2.g0("<eh2015json>", jsonObject9));
                        HttpRequest httpRequest3 = new HttpRequest<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest3.setBody(jsonObject9);
                        httpRequest3.execute(new ObuFixedMacCallback(activity8, "04D6811A0501"));
                        return;
                    }
                    return;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

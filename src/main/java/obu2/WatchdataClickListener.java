/*
 * Handles clicks for the activity, with one listener instance per control and an int type choosing
 * the action. Types 0 to 2 call the SDK's scan and disconnect methods directly, while 3 and 4
 * start InfoLoadTask on a new thread to read card or system information into the activity. Types
 * 5, 6 and any higher value send three APDU commands over an SDK channel and show their statuses
 * and responses. On a zero return they post a JSON request whose initMAC comes from the third
 * response. Those request bodies read cardInfoHolder or obuInfo, so the matching read should have
 * completed first.
 */
package obu2;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apdu.ApduCommand;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import kotlin.text.StringsKt;
import http.HttpRequest2;
import java.util.Date;
import ui.shape.corner.CornerTreatment;
import org.json.JSONException;
import org.json.JSONObject;
import hexutil.HexUtils;

public final class WatchdataClickListener implements View.OnClickListener { // 点击监听-----------------------------
    public final int type;
    public final WatchdataOBUActivity activity;

    /**
     * Every branch of the switch stores the same field, so the type only matters in onClick.
     * There, 0 to 6 have their own cases and any other value takes the default case.
     */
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

    /**
     * Runs the action for this listener's type on the thread that delivers the click; only types 3
     * and 4 move work to a new thread. A JSONException from building a request body is rethrown
     * unchecked.
     */
    @Override
    public void onClick(View view) { // 点击监听-----------------------------
        try {
            switch (this.type) {
                case 0:
                    WatchdataOBUActivity activity = this.activity;
                    int i = WatchdataOBUActivity.REQUEST_DEFAULT;
                    activity.obuSdk.startScan();
                    return;
                case 1:
                    WatchdataOBUActivity activity2 = this.activity;
                    int i2 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    activity2.obuSdk.stopScan();
                    return;
                case 2:
                    WatchdataOBUActivity activity3 = this.activity;
                    int i3 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    // The return code of disconnect is only logged, not shown on screen.
                    Log.e("xxx", CornerTreatment.formatMessage("<断开蓝牙>", Integer.valueOf(activity3.obuSdk.disconnect())));
                    return;
                case 3:
                    WatchdataOBUActivity activity4 = this.activity;
                    int i4 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    // Type 3 uses InfoLoadTask type 1, which calls readCardInfo. Its result fills
                    // cardInfoHolder, which type 5 later reads.
                    new Thread(new InfoLoadTask(activity4, 1)).start();
                    return;
                case 4:
                    WatchdataOBUActivity activity5 = this.activity;
                    int i5 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    // Type 4 uses InfoLoadTask type 0, the readSystemInfo call that fills obuInfo
                    // for types 6 and above.
                    new Thread(new InfoLoadTask(activity5, 0)).start();
                    return;
                case 5:
                    int ret;
                    WatchdataOBUActivity activity6 = this.activity;
                    int i6 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    // All three commands go in one transmit call. Only the third response feeds
                    // initMAC; the first two are just shown and logged.
                    ApduCommand[] apduArr = {new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtils.hexToBytes("00A40000021001"), true), new ApduCommand(HexUtils.hexToBytes("0084000004"), true)};
                    // The message below labels channel 0 as the card channel. The return code
                    // alone decides whether a request is posted; the individual status fields do
                    // not.
                    ret = activity6.obuSdk.transmit(0, apduArr);
                    Log.e("xxx", CornerTreatment.formatMessage("<ret>", Integer.valueOf(ret)));
                    // trimIndent uses the smallest indent among non-blank lines. The first line
                    // has none, so no indent is stripped from the other lines and only the
                    // trailing blank line is removed.
                    activity6.setMessage(StringsKt.trimIndent("卡片通道指令执行成功：\n                        \"<选择目录>\"" + apduArr[0].status + "+\"<???>\"+" + HexUtils.bytesToHex(apduArr[0].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr[0].response) + "\n                        \"<选择PBOC应用>\"" + apduArr[1].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr[1].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr[1].response) + "\n                        \"<取4位随机数>\"" + apduArr[2].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr[2].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr[2].response) + "\n                        "));
                    Log.e("xxx", "<选择目录>" + apduArr[0].status + "<???>" + HexUtils.bytesToHex(apduArr[0].command) + "<///>" + HexUtils.bytesToHex(apduArr[0].response));
                    Log.e("xxx", "<选择PBOC应用>" + apduArr[1].status + "<???>" + HexUtils.bytesToHex(apduArr[1].command) + "<///>" + HexUtils.bytesToHex(apduArr[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr[2].status + "<???>" + HexUtils.bytesToHex(apduArr[2].command) + "<///>" + HexUtils.bytesToHex(apduArr[2].response));
                    ((TextView) activity6.findViewById(R.id.tv_show)).setText(activity6.getMessage());
                    // Only a zero return continues. Any other code ends the click after the screen
                    // update, with no request sent.
                    if (ret == 0) {
                        // initMAC is the first 8 hex characters of the third response,
                        // right-padded with zeros to 16. A response beginning AABBCCDD gives
                        // AABBCCDD00000000. A hex string shorter than 8 characters makes substring
                        // throw StringIndexOutOfBoundsException.
                        String substring = HexUtils.bytesToHex(apduArr[2].response).toString().substring(0, 8);
                        int length = substring.length();
                        // Each pass appends one zero, so an 8-character prefix takes eight passes.
                        while (length < 16) {
                            StringBuffer stringBuffer2 = new StringBuffer();
                            stringBuffer2.append(substring);
                            substring = stringBuffer2.append("0").toString();
                            length = substring.length();
                        }
                        Log.e("xxx", CornerTreatment.formatMessage("<initMac>", substring));
                        // The mac string is built from the card data cached in cardInfoHolder, so
                        // a type 3 read should have updated it first.
                        String mac = new CornerTreatment(7).buildCardString(activity6.cardInfoHolder);
                        Log.e("xxx", CornerTreatment.formatMessage("<mac>", mac));
                        // The request nests two objects under head and body. Head holds channel, a
                        // millisecond timestamp from Date.getTime, and type. Body holds degree,
                        // card id, initMAC, macLength and mac.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("channel", "20eh12");
                        jsonObject.put("timestamp", new Date().getTime());
                        jsonObject.put("type", "post");
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("degree", "01");
                        jsonObject2.put("cardID", activity6.cardInfoHolder.cardId);
                        jsonObject2.put("initMAC", substring);
                        // macLength is the mac's length in bytes (two hex characters per byte),
                        // written in hex and left-padded with zeros to 4 digits. A 40-character
                        // mac gives 20, hex 14, sent as 0014. Integer division rounds an odd
                        // length down.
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
                        Log.e("xxx", CornerTreatment.formatMessage("<get3MACjson>", jsonObject3));
                        HttpRequest2 httpRequest = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest.setJsonBody(jsonObject3);
                        // The HTTP result is handled by ActivateCardCallback, which receives the
                        // activity, not by this method.
                        httpRequest.execute(new ActivateCardCallback(activity6));
                        return;
                    }
                    return;
                case 6:
                    int ret2;
                    WatchdataOBUActivity activity7 = this.activity;
                    int i7 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    // The first two commands differ from type 5's, and the list goes over channel
                    // 1, which the message labels the OBU channel. The third command is the same.
                    ApduCommand[] apduArr2 = {new ApduCommand(HexUtils.hexToBytes("00A4000002DF01"), true), new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtils.hexToBytes("0084000004"), true)};
                    ret2 = activity7.obuSdk.transmit(1, apduArr2);
                    Log.e("xxx", CornerTreatment.formatMessage("<ret>", Integer.valueOf(ret2)));
                    activity7.setMessage(StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + apduArr2[0].status + "+\"<???>\"+" + HexUtils.bytesToHex(apduArr2[0].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr2[0].response) + "\n                        \"<选择目录>\"" + apduArr2[1].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr2[1].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr2[1].response) + "\n                        \"<取4位随机数>\"" + apduArr2[2].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr2[2].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr2[2].response) + "\n                        "));
                    Log.e("xxx", "<进入ETC目录>" + apduArr2[0].status + "<???>" + HexUtils.bytesToHex(apduArr2[0].command) + "<///>" + HexUtils.bytesToHex(apduArr2[0].response));
                    Log.e("xxx", "<选择目录>" + apduArr2[1].status + "<???>" + HexUtils.bytesToHex(apduArr2[1].command) + "<///>" + HexUtils.bytesToHex(apduArr2[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr2[2].status + "<???>" + HexUtils.bytesToHex(apduArr2[2].command) + "<///>" + HexUtils.bytesToHex(apduArr2[2].response));
                    ((TextView) activity7.findViewById(R.id.tv_show)).setText(activity7.getMessage());
                    if (ret2 == 0) {
                        // initMAC is derived exactly as in type 5: the first 8 hex characters of
                        // the third response, padded with zeros to 16.
                        String substring2 = HexUtils.bytesToHex(apduArr2[2].response).toString().substring(0, 8);
                        int length3 = substring2.length();
                        while (length3 < 16) {
                            StringBuffer stringBuffer4 = new StringBuffer();
                            stringBuffer4.append(substring2);
                            substring2 = stringBuffer4.append("0").toString();
                            length3 = substring2.length();
                        }
                        Log.e("xxx", CornerTreatment.formatMessage("<initMac>", substring2));
                        // The mac is a fixed 10-character hex prefix followed by obuInfo.pin and
                        // obuInfo.userId, which InfoUpdateTask fills from the system read. If
                        // either is null, string concatenation inserts the text null.
                        String str = "04D681120C" + activity7.obuInfo.pin + activity7.obuInfo.userId;
                        Log.e("xxx", CornerTreatment.formatMessage("<mac>", str));
                        JSONObject jsonObject4 = new JSONObject();
                        // Head and body follow the type 5 layout, but the channel and degree
                        // values differ and the body carries obuID instead of cardID.
                        jsonObject4.put("channel", "40.3.15");
                        jsonObject4.put("timestamp", new Date().getTime());
                        jsonObject4.put("type", "post");
                        JSONObject jsonObject5 = new JSONObject();
                        jsonObject5.put("degree", "00");
                        jsonObject5.put("obuID", activity7.obuInfo.obuId);
                        jsonObject5.put("initMAC", substring2);
                        // Same length rule as type 5. With 10 prefix characters plus, say, 16 from
                        // pin and userId, the length is 26 and half is 13. toHexString gives
                        // lowercase d, sent as 000d.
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
                        Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jsonObject6));
                        HttpRequest2 httpRequest2 = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest2.setJsonBody(jsonObject6);
                        // Unlike the type 5 callback, ObuMacCallback also receives the mac string
                        // itself.
                        httpRequest2.execute(new ObuMacCallback(activity7, str));
                        return;
                    }
                    return;
                // Any type above 6 sends the same commands over channel 1 as type 6, but with a
                // fixed mac instead of one built from obuInfo.
                default:
                    int ret3;
                    WatchdataOBUActivity activity8 = this.activity;
                    int i8 = WatchdataOBUActivity.REQUEST_DEFAULT;
                    ApduCommand[] apduArr3 = {new ApduCommand(HexUtils.hexToBytes("00A4000002DF01"), true), new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true), new ApduCommand(HexUtils.hexToBytes("0084000004"), true)};
                    ret3 = activity8.obuSdk.transmit(1, apduArr3);
                    Log.e("xxx", CornerTreatment.formatMessage("<ret>", Integer.valueOf(ret3)));
                    activity8.setMessage(StringsKt.trimIndent("obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + apduArr3[0].status + "+\"<???>\"+" + HexUtils.bytesToHex(apduArr3[0].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr3[0].response) + "\n                        \"<选择目录>\"" + apduArr3[1].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr3[1].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr3[1].response) + "\n                        \"<取4位随机数>\"" + apduArr3[2].status + "\"+\"<???>\"+\"" + HexUtils.bytesToHex(apduArr3[2].command) + " +\"<///>\"+ " + HexUtils.bytesToHex(apduArr3[2].response) + "\n                        "));
                    Log.e("xxx", "<进入ETC目录>" + apduArr3[0].status + "<???>" + HexUtils.bytesToHex(apduArr3[0].command) + "<///>" + HexUtils.bytesToHex(apduArr3[0].response));
                    Log.e("xxx", "<选择目录>" + apduArr3[1].status + "<???>" + HexUtils.bytesToHex(apduArr3[1].command) + "<///>" + HexUtils.bytesToHex(apduArr3[1].response));
                    Log.e("xxx", "<取4位随机数>" + apduArr3[2].status + "<???>" + HexUtils.bytesToHex(apduArr3[2].command) + "<///>" + HexUtils.bytesToHex(apduArr3[2].response));
                    ((TextView) activity8.findViewById(R.id.tv_show)).setText(activity8.getMessage());
                    if (ret3 == 0) {
                        String substring3 = HexUtils.bytesToHex(apduArr3[2].response).toString().substring(0, 8);
                        int length5 = substring3.length();
                        while (length5 < 16) {
                            StringBuffer stringBuffer6 = new StringBuffer();
                            stringBuffer6.append(substring3);
                            substring3 = stringBuffer6.append("0").toString();
                            length5 = substring3.length();
                        }
                        Log.e("xxx", CornerTreatment.formatMessage("<initMac>", substring3));
                        // The fixed mac is 12 hex characters, so its length in bytes is 6,
                        // matching the literal used for macLength below.
                        Log.e("xxx", CornerTreatment.formatMessage("<mac>", "04D6811A0501"));
                        JSONObject jsonObject7 = new JSONObject();
                        jsonObject7.put("channel", "40.3.15");
                        jsonObject7.put("timestamp", new Date().getTime());
                        jsonObject7.put("type", "post");
                        JSONObject jsonObject8 = new JSONObject();
                        jsonObject8.put("degree", "00");
                        jsonObject8.put("obuID", activity8.obuInfo.obuId);
                        jsonObject8.put("initMAC", substring3);
                        // Integer.toHexString(6) is 6, padded to 0006. If the fixed mac changes,
                        // this literal must change with it.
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
                        Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", jsonObject9));
                        HttpRequest2 httpRequest3 = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                        httpRequest3.setJsonBody(jsonObject9);
                        // The same fixed mac is passed to ObuFixedMacCallback along with the
                        // activity.
                        httpRequest3.execute(new ObuFixedMacCallback(activity8, "04D6811A0501"));
                        return;
                    }
                    return;
            }
        } catch (JSONException e) {
            // JSONObject.put declares the checked JSONException, which is rethrown as-is. Writing
            // throw in front of the call tells the compiler this path ends.
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the original
        // exception leaves the method unchanged, checked or not. The declared return value is
        // never produced.
        throw (T) thrown;
    }
}

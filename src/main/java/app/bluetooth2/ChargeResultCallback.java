/*
 * Handles the server reply to a charge request. On success it reads the body as JSON, parses its
 * "data" string as a second JSON document, and takes that document's "data" object. From that
 * object it stores the issuer handle time, with dashes, spaces and colons removed, into
 * BluetoothActivity.cardInfo, then passes "mac2" and the same time to one of two chargeCard routes
 * chosen by chargeType. Failed requests are logged with their code and message, and JSON failures
 * in onSuccess are routed to onError.
 */
package app.bluetooth2;

import android.util.Log;

import app.bluetooth3.BluetoothConnectionManager;

import net.melsatia.BodyConverter;

import cn.weldavik.e.test.BluetoothActivity;

import app.callbacks.StringLogHelper;

import app.request.Response2;

import app.card.CardManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.ble.TextBuilder;

public class ChargeResultCallback extends BodyConverter {

    public final BluetoothActivity activity;
    /**
     * Selects the charge route in onSuccess: 1 goes through CardManager, any other value through
     * BluetoothConnectionManager.
     */
    public final int chargeType;

    public ChargeResultCallback(BluetoothActivity activity, int chargeType){
        this.activity = activity;
        this.chargeType = chargeType;
    }

    @Override
    public void onError(Response2<String> response) {
        super.onError(response);
        Log.e("xxxx", TextBuilder.create("？？onError？").append(response.getCode()).toString());
        StringLogHelper.appendAndLog(new StringBuilder().append("<onError>").append(response.getCode()).append("<//>").append(response.getMessage()).append("<//>"), response.body, "xxx");
    }

    @Override
    public void onSuccess(Response2<String> response) {
        try {
            JSONObject jb = new JSONObject(response.body);
            Log.e(activity.logTag,jb.toString());
            // The outer "data" is read as a string, not as an object, so it must hold JSON text
            // that is parsed again on the next step.
            String data = jb.getString("data");
            Log.e(activity.logTag,jb.toString());
            JSONObject jb2 = new JSONObject(data);
            Log.e(activity.logTag,jb2.toString());
            JSONObject jb3 = jb2.getJSONObject("data");
            Log.e(activity.logTag,jb3.toString());
            // Keeps only the digits of the time text, so a value shaped like yyyy-MM-dd HH:mm:ss
            // becomes yyyyMMddHHmmss. A missing field gives an empty string through optString.
            BluetoothActivity.cardInfo.put("chargeDateTime", jb3.optString("issuerHandleTime").replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""));

            // Only route 1 receives BluetoothActivity.tagConnection. The other route gets just the
            // mac2 value and the time.
            if(this.chargeType==1){
                CardManager.getInstance().chargeCard(jb3.optString("mac2"), jb3.optString("issuerHandleTime").replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""), BluetoothActivity.tagConnection);
            }else{
                BluetoothConnectionManager.getInstance().chargeCard(jb3.optString("mac2"),jb3.optString("issuerHandleTime").replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""));
            }

        } catch (JSONException e) {
            // If any JSON read fails, no charge call is made and no time is stored; the reply is passed to onError.
            e.printStackTrace();
            onError(response);
        }

    }
}

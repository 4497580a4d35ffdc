/*
 * Unwraps the same nested reply as ChargeResultCallback (outer JSON, then its "data" string parsed
 * again, then the inner "data" object) and logs each level. It changes no state. Errors are logged
 * with their code and message.
 */
package app.bluetooth2;

import android.util.Log;

import net.melsatia.BodyConverter;

import cn.weldavik.e.test.BluetoothActivity;

import app.callbacks.StringLogHelper;

import app.request.Response2;

import org.json.JSONException;
import org.json.JSONObject;

import app.ble.TextBuilder;

public class LogErrorCallback extends BodyConverter {

    public final BluetoothActivity activity;

    public LogErrorCallback(BluetoothActivity activity){
        this.activity = activity;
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
            String data = jb.getString("data");
            Log.e(activity.logTag,jb.toString());
            JSONObject jb2 = new JSONObject(data);
            Log.e(activity.logTag,jb2.toString());
            // Throws if the inner "data" is missing or is not an object, which ends in the catch
            // below.
            JSONObject jb3 = jb2.getJSONObject("data");
            Log.e(activity.logTag,jb3.toString());


        } catch (JSONException e) {
            // Unlike ChargeResultCallback, a parse failure here is only printed and is not passed
            // to onError.
            e.printStackTrace();
        }

    }
}

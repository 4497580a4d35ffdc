/*
 * Routes the SDK's reply for connection, system info, card info and other operations to the UI
 * thread. type selects the operation and serviceCode selects its success or failure case. Each
 * outcome except a failed connection becomes a UiUpdateTask with its own case number.
 */
package app.obu.task;

import android.util.Log;

import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

import card2.ResultCallback;

import g7.ServiceStatus;

import ui.shape.corner.CornerTreatment;

public final class JuLiResultCallback implements ResultCallback {
    public final JuLiOBUActivity activity;

    /**
     * 0 is for system info and 2 for card info, both created by JuLiStateRunnable; 1 is for device
     * connection, created by DeviceTaskRunnable. Types 3, 4 and any other value have their own
     * UiUpdateTask pairs.
     */
    public final int type;

    @Override
    public final void onResult(ServiceStatus s) {
        switch (type) {
            case 0: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 3));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 4));
                return;
            }
            case 1: {
                // Connection results are logged before dispatch, whatever the code.
                Log.e("xxx", CornerTreatment.formatMessage("///", s));
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 7));
                    return;
                }
                // A failed connection uses JuLiStateRunnable type 2 to show the failure text,
                // rather than a UiUpdateTask.
                activity.runOnUiThread(new JuLiStateRunnable(activity, 2));
                return;
            }
            case 2: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 5));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 6));
                return;
            }
            case 3: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 10));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 11));
                return;
            }
            case 4: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 8));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 9));
                return;
            }
            default: {
                if (s.serviceCode == 0) {
                    // Only the default success case logs the reply object.
                    Object object = s.serviceObject;
                    String formatMessage = CornerTreatment.formatMessage("xxxxx", object);
                    Log.e("xxx", formatMessage);
                    activity.runOnUiThread(new UiUpdateTask(activity, s, 12));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 13));
                return;
            }
        }
    }

    public JuLiResultCallback(JuLiOBUActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}

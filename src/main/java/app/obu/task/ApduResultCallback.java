/*
 * Receives the SDK's reply to one command and passes it to the UI thread. A serviceCode of 0
 * continues the command sequence through ApduCommandRunnable; any other code goes to UiUpdateTask.
 * The type decides which runnable type and which UiUpdateTask case apply.
 */
package app.obu.task;

import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

import card2.ResultCallback;

import g7.ServiceStatus;

public final class ApduResultCallback implements ResultCallback {
    /**
     * The command that was sent, forwarded so ApduCommandRunnable knows which step this reply
     * answers.
     */
    public final String command;
    public final JuLiOBUActivity activity;

    public final int type;


    @Override
    public final void onResult(ServiceStatus s) {
        // Type 0 maps to runnable type 1 and type 1 maps to runnable type 0; any other type maps
        // to 2. UiUpdateTask always gets the callback's own type.
        switch (type) {
            case 0: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new ApduCommandRunnable(activity, s, command, 1));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 1));
                return;
            }
            case 1: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new ApduCommandRunnable(activity, s, command, 0));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 0));
                return;
            }
            default: {
                if (s.serviceCode == 0) {
                    activity.runOnUiThread(new ApduCommandRunnable(activity, s, command, 2));
                    return;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, s, 2));
                return;
            }
        }
    }

    public ApduResultCallback(JuLiOBUActivity activity, String command, int type) {
        this.type = type;
        this.activity = activity;
        this.command = command;
    }
}

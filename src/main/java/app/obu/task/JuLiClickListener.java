/*
 * One click handler shared by the activity's buttons, with type choosing the action. The actions
 * are a Bluetooth scan, disconnect, stop scan, card info or system info reads, and the first
 * command of the card, esamCommand or activation sequences. Replies come back through the
 * callbacks each branch creates, and those callbacks post their updates to the UI thread.
 */
package app.obu.task;

import android.view.View;
import android.widget.TextView;

import cn.weldavik.e.R;
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

public final class JuLiClickListener implements View.OnClickListener {

    public final int type;

    public final JuLiOBUActivity activity;

    public JuLiClickListener(JuLiOBUActivity owner, int type) {
        this.type = type;
        this.activity = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Scan results go to BluetoothScanCallback, with 2000 passed as the scan argument.
                activity.jlGanSuSDK.scanBle(2000L, new BluetoothScanCallback(activity));
                return;
            case 1:
                activity.jlGanSuSDK.disconnect();
                TextView tvShow = (TextView) activity.findViewById(R.id.tv_show);
                // Shows 断开连接 (disconnected) at once, without waiting for any result from
                // disconnect.
                tvShow.setText("断开连接");
                return;
            case 2:
                activity.jlGanSuSDK.stopScan();
                return;
            case 3:
                // These two reads start on a new thread, not on the UI thread that delivered the
                // click.
                new Thread(new JuLiStateRunnable(activity, 0)).start();
                return;
            case 4:
                new Thread(new JuLiStateRunnable(activity, 1)).start();
                return;
            case 5:
                // Starts the card sequence; ApduCommandRunnable type 1 continues it from each
                // reply.
                activity.jlGanSuSDK.cardCommand(
                        "00A40000023F00",
                        new ApduResultCallback(activity, "00A40000023F00", 0)
                );
                return;
            case 6:
                activity.jlGanSuSDK.esamCommand(
                        "00A4000002DF01",
                        new ApduResultCallback(activity, "00A4000002DF01", 1)
                );
                return;
            default:
                activity.activeObu("00A4000002DF01");
        }
    }
}

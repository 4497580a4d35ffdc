/*
 * Depending on type, starts an SDK read or shows a connection failure. Type 0 reads card info into
 * JuLiResultCallback type 2, and type 1 reads system info into type 0. Any other value writes 连接失败
 * (connection failed) into tv_show.
 */
package app.obu.task;

import android.widget.TextView;

import cn.weldavik.e.R;
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

public final class JuLiStateRunnable implements Runnable {
    public final JuLiOBUActivity activity;

    public final int type;

    public JuLiStateRunnable(JuLiOBUActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                activity.jlGanSuSDK.getCardInfo(new JuLiResultCallback(activity, 2));
                return;
            case 1:
                activity.jlGanSuSDK.getSystemInfo(new JuLiResultCallback(activity, 0));
                return;
            default:
                // This view update needs the UI thread. JuLiResultCallback posts this type through
                // runOnUiThread, while types 0 and 1 are started on plain threads by the click
                // listener.
                TextView tvShow = (TextView) activity.findViewById(R.id.tv_show);
                tvShow.setText("连接失败");
        }
    }
}

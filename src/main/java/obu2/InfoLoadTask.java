package obu2;

import android.util.Log;

import card.CardInfoResult;
import card.SystemInfoResult;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import z9.n_2;

public final class InfoLoadTask implements Runnable { // 加载信息---------------------------------
    public final int type;
    public final WatchdataOBUActivity activity;

    public InfoLoadTask(WatchdataOBUActivity activity, int i) {
        this.type = i;
        if (i != 0) {
            this.activity = activity;
        } else {
            this.activity = activity;
        }
    }

    @Override
    public void run() { // 加载信息---------------------------------
        if (this.type != 0) {
            WatchdataOBUActivity activity = this.activity;
            int i = WatchdataOBUActivity.initFlag;
            n_2 infoRef = new n_2<>();
            infoRef.a = new CardInfoResult();
            int e = activity.getSdk().readCardInfo((CardInfoResult) infoRef.a);
            Log.e("xxx", "<ret>" + e + "《info》" + infoRef.a);
            if (e == 0) {
                activity.runOnUiThread(new InfoUpdateTask(activity, infoRef, 1));
                return;
            }
            return;
        }
        WatchdataOBUActivity activity2 = this.activity;
        int i2 = WatchdataOBUActivity.initFlag;
        n_2 infoRef2 = new n_2<>();
        infoRef2.a = new SystemInfoResult();
        int g = activity2.getSdk().readSystemInfo((SystemInfoResult) infoRef2.a);
        Log.e("xxx", "<ret>" + g + "《info》" + infoRef2.a);
        if (g == 0) {
            activity2.runOnUiThread(new InfoUpdateTask(activity2, infoRef2, 0));
        }
    }
}

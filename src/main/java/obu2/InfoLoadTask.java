/*
 * Reads either card information or system information from the OBU SDK and hands a successful
 * result to an InfoUpdateTask on the UI thread. A type of 0 selects the system read, and any other
 * type selects the card read. Each result object is created empty and filled in by the SDK call.
 * It is then wrapped in a Ref.ObjectRef, so the update task receives that same object.
 */
package obu2;

import android.util.Log;

import card.CardInfoResult;
import card.SystemInfoResult;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import kotlin.jvm.internal.Ref;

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
            int i = WatchdataOBUActivity.REQUEST_DEFAULT;
            Ref.ObjectRef infoRef = new Ref.ObjectRef<>();
            infoRef.element = new CardInfoResult();
            int e = activity.obuSdk.readCardInfo((CardInfoResult) infoRef.element);
            Log.e("xxx", "<ret>" + e + "《info》" + infoRef.element);
            // A non-zero return code is only logged. No update task is posted, so the activity
            // keeps its previous card data.
            if (e == 0) {
                activity.runOnUiThread(new InfoUpdateTask(activity, infoRef, 1));
                return;
            }
            return;
        }
        WatchdataOBUActivity activity2 = this.activity;
        int i2 = WatchdataOBUActivity.REQUEST_DEFAULT;
        Ref.ObjectRef infoRef2 = new Ref.ObjectRef<>();
        infoRef2.element = new SystemInfoResult();
        int g = activity2.obuSdk.readSystemInfo((SystemInfoResult) infoRef2.element);
        Log.e("xxx", "<ret>" + g + "《info》" + infoRef2.element);
        if (g == 0) {
            activity2.runOnUiThread(new InfoUpdateTask(activity2, infoRef2, 0));
        }
    }
}

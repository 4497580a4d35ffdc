/*
 * Observes the result of a log upload and, for most actions, writes the returned status to the
 * error log under tag xxx. The static block builds six shared instances, one per screen, so
 * callers pass a constant such as AGAIN_RECHARGE_LOG to observe instead of a new object. The
 * constant names the screen and its action code selects the branch.
 */
package app.callbacks;

import android.util.Log;

import androidx.lifecycle.Observer;

import cn.weldavik.e.activity.AgainNFCRechargeActivity;
import cn.weldavik.e.activity.AgainRechargeResultActivity;
import cn.weldavik.e.activity.AgainTerminalRechargeActivity;
import cn.weldavik.e.activity.NFCRechargeActivity;
import cn.weldavik.e.activity.TerminalRechargeActivity;
import cn.weldavik.e.model.LogData;
import cn.weldavik.e.wxapi.WXPayEntryActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LogStatusObserver implements Observer {
    public static final LogStatusObserver AGAIN_NFC_LOG;
    public static final LogStatusObserver AGAIN_RECHARGE_LOG;
    public static final LogStatusObserver AGAIN_TERMINAL_LOG;
    public static final LogStatusObserver NFC_LOG;
    public static final LogStatusObserver PAY_LOG;
    public static final LogStatusObserver TERMINAL_LOG;
    public final int action;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Actions 2 and 4 (AGAIN_TERMINAL_LOG and TERMINAL_LOG) only cast the value and log
        // nothing. Actions 0, 1 and 3, and the default branch that PAY_LOG's 5 reaches, log the
        // status.
        switch (this.action) {
            case 0:
                LogData it = (LogData) obj;
                Log.e("xxx", Intrinsics.stringPlus("it.status", Integer.valueOf(it.getStatus())));
                return;
            case 1:
                LogData it2 = (LogData) obj;
                Log.e("xxx", Intrinsics.stringPlus("it.status", Integer.valueOf(it2.getStatus())));
                return;
            case 2:
                // The cast still throws ClassCastException if the observed value is not LogData.
                LogData it3 = (LogData) obj;
                return;
            case 3:
                LogData it4 = (LogData) obj;
                Log.e("xxx", Intrinsics.stringPlus("it.status", Integer.valueOf(it4.getStatus())));
                return;
            case 4:
                LogData it5 = (LogData) obj;
                return;
            default:
                LogData it6 = (LogData) obj;
                Log.e("xxx", Intrinsics.stringPlus("it.status", Integer.valueOf(it6.getStatus())));
                return;
        }
    }

    static {
        int i = 0;
        AGAIN_NFC_LOG = new LogStatusObserver(i);
        AGAIN_RECHARGE_LOG = new LogStatusObserver(1);
        AGAIN_TERMINAL_LOG = new LogStatusObserver(2);
        NFC_LOG = new LogStatusObserver(3);
        TERMINAL_LOG = new LogStatusObserver(4);
        PAY_LOG = new LogStatusObserver(5);
    }

    public LogStatusObserver(int i) {
        this.action = i;
    }
}

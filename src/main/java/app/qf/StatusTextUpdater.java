/*
 * Shows a failure or connection message in tv_show on the UI thread. It picks a fixed prefix by
 * type and appends the ResultStatus message: 0 is system-info failure, 1 card-info failure, 2
 * connection success and any other value connection failure. QfWorkerTask posts it with 0 or 1
 * when a read returns a nonzero code.
 */
package app.qf;

import android.widget.TextView;

import ble.ResultStatus;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import kotlin.jvm.internal.Ref;

public final class StatusTextUpdater implements Runnable {

    public final int type;
    public final QFActivity activity;
    /**
     * Holder whose element must be a ResultStatus; its message is appended to every text.
     */
    public final Ref.ObjectRef status;

    public StatusTextUpdater(QFActivity activity, Ref.ObjectRef status, int type) {
        super();
        this.type = type;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0x0: {
                QFActivity activity = this.activity;
                Ref.ObjectRef status = this.status;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("获取系统信息失败" + ((ResultStatus) status.element).message);
                break;
            }
            case 0x1: {
                QFActivity activity = this.activity;
                Ref.ObjectRef status = this.status;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("获取卡片信息失败" + ((ResultStatus) status.element).message);
                break;
            }
            case 0x2: {
                QFActivity activity = this.activity;
                Ref.ObjectRef status = this.status;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("连接成功" + ((ResultStatus) status.element).message);
                break;
            }
            default: {
                QFActivity activity = this.activity;
                Ref.ObjectRef status = this.status;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("连接失败" + ((ResultStatus) status.element).message);
                break;
            }
        }
    }
}

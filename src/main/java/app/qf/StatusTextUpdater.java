package app.qf;

import android.widget.TextView;

import app.obu.ResultStatus;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import z9.n_2;

public final class StatusTextUpdater implements Runnable {

    public final int type;
    public final QFActivity activity;
    public final n_2 status;

    public StatusTextUpdater(QFActivity activity, n_2 status, int type) {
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
                n_2 status = this.status;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("获取系统信息失败" + ((ResultStatus) status.a).message);
                break;
            }
            case 0x1: {
                QFActivity activity = this.activity;
                n_2 status = this.status;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("获取卡片信息失败" + ((ResultStatus) status.a).message);
                break;
            }
            case 0x2: {
                QFActivity activity = this.activity;
                n_2 status = this.status;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("连接成功" + ((ResultStatus) status.a).message);
                break;
            }
            default: {
                QFActivity activity = this.activity;
                n_2 status = this.status;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("连接失败" + ((ResultStatus) status.a).message);
                break;
            }
        }
    }
}

package app.qf;

import android.util.Log;
import android.widget.TextView;

import app.etc.obu.BluetoothConnector;
import app.obu.ObuSysInfo;
import app.obu.ResultStatus;
import app.obu.ScanResult2;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import com.alvebex.bdqf.etc.obulib.CardInformation;

import java.util.Map;
import java.util.Objects;

import z9.n_2;

public final class QfWorkerTask implements Runnable {

    public final int type;
    public final QFActivity activity;

    public QfWorkerTask(QFActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ScanResult2 scanResult2;
        switch (this.type) {
            case 0x0: {
                QFActivity activity = this.activity;
                n_2<CardInformation> cardinformation = new n_2<>();
                cardinformation.a = new CardInformation();
                n_2<ResultStatus> status = new n_2<>();
                status.a = activity.getObuApi().getCardInformation((CardInformation) cardinformation.a);
                if (((ResultStatus) status.a).code == 0) {
                    activity.runOnUiThread(new CardInfoUpdater(activity, status, cardinformation, 1));
                    return;
                }
                activity.runOnUiThread(new StatusTextUpdater(activity, status, 1));
                break;
            }
            case 0x1: {
                QFActivity activity = this.activity;
                n_2<ObuSysInfo> obusysinformation = new n_2<>();
                obusysinformation.a = new ObuSysInfo();
                n_2<ResultStatus> status = new n_2<>();
                status.a = activity.getObuApi().getObuSysInfo((ObuSysInfo) obusysinformation.a);
                if (((ResultStatus) status.a).code == 0) {
                    activity.runOnUiThread(new CardInfoUpdater(activity, status, obusysinformation, 0));
                    return;
                }
                activity.runOnUiThread(new StatusTextUpdater(activity, status, 0x0));
                break;
            }
            case 0x2: {
                QFActivity activity = this.activity;
                scanResult2 = activity.getObuApi().scanDevice();
                Log.e("xxx", "<scanDev.ScanResultCode>" + scanResult2.scanResultCode);
                Log.e("xxx", "<scanDev.ScanResult>" + scanResult2.scanResult);

                if (scanResult2.scanResultCode == 0x0) {
                    String bluMac = (String) ((Map) scanResult2.deviceMap).keySet().iterator().next();
                    String bluName = (String) ((Map) scanResult2.deviceMap).get(bluMac);

                    Log.e("xxx", "<bluMac>" + bluMac + "<bluName>" + bluName);
                    Objects.requireNonNull(bluName);

                    BluetoothConnector deviceSearch = new BluetoothConnector(activity, bluName, bluMac);
                    (new Thread(deviceSearch)).start();
                    activity.runOnUiThread(new QfWorkerTask(activity, 0x3));
                    return;
                }

                activity.runOnUiThread(new QfWorkerTask(activity, 0x4));
                return;
            }
            case 0x3: {
                QFActivity activity = this.activity;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("搜索成功");
                return;
            }
            default: {
                QFActivity activity = this.activity;
                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("搜索失败");
                break;
            }
        }
    }
}

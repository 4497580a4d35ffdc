/*
 * Runs one step of the device workflow off the UI thread and also posts scan outcomes to the UI
 * thread. Types 0 and 1 read the card or OBU into a fresh holder. On success (code 0) they post
 * CardInfoUpdater; otherwise they post StatusTextUpdater. Type 2 scans and, on success, starts a
 * BluetoothConnector on a new thread for the first device found, then posts type 3; on failure it
 * posts type 4. Type 3 and any other value only set tv_show text, so they must run on the UI
 * thread.
 */
package app.qf;

import android.util.Log;
import android.widget.TextView;

import app.etc.obu.BluetoothConnector;
import ble.ObuSysInfo;
import ble.ResultStatus;
import com.alvebex.bdqf.etc.obulib.DeviceScanResult;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import com.alvebex.bdqf.etc.obulib.CardInformation;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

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
        DeviceScanResult scanResult2;
        switch (this.type) {
            case 0x0: {
                QFActivity activity = this.activity;
                // Kotlin ObjectRef holders carry these objects into the Runnable posted to the UI
                // thread.
                Ref.ObjectRef<CardInformation> cardinformation = new Ref.ObjectRef<>();
                cardinformation.element = new CardInformation();
                Ref.ObjectRef<ResultStatus> status = new Ref.ObjectRef<>();
                // readCardInfo fills the CardInformation it is given and returns a status; only
                // code 0 counts as success.
                status.element = activity.qiLuImpl.readCardInfo((CardInformation) cardinformation.element);
                if (((ResultStatus) status.element).code == 0) {
                    // Type 1 makes CardInfoUpdater treat the element as CardInformation and makes
                    // StatusTextUpdater choose the card failure text.
                    activity.runOnUiThread(new CardInfoUpdater(activity, status, cardinformation, 1));
                    return;
                }
                activity.runOnUiThread(new StatusTextUpdater(activity, status, 1));
                break;
            }
            case 0x1: {
                QFActivity activity = this.activity;
                Ref.ObjectRef<ObuSysInfo> obusysinformation = new Ref.ObjectRef<>();
                obusysinformation.element = new ObuSysInfo();
                Ref.ObjectRef<ResultStatus> status = new Ref.ObjectRef<>();
                status.element = activity.qiLuImpl.readObuInfo((ObuSysInfo) obusysinformation.element);
                if (((ResultStatus) status.element).code == 0) {
                    // Type 0 pairs with an ObuSysInfo in both updaters, selecting the OBU branch
                    // and the system-info failure text.
                    activity.runOnUiThread(new CardInfoUpdater(activity, status, obusysinformation, 0));
                    return;
                }
                activity.runOnUiThread(new StatusTextUpdater(activity, status, 0x0));
                break;
            }
            case 0x2: {
                QFActivity activity = this.activity;
                scanResult2 = activity.qiLuImpl.scanDevices();
                Log.e("xxx", "<scanDev.ScanResultCode>" + scanResult2.status);
                Log.e("xxx", "<scanDev.ScanResult>" + scanResult2.message);

                if (scanResult2.status == 0x0) {
                    // Takes the first key in the map's iteration order as the MAC address and its
                    // value as the name. With several devices, which one is chosen depends on the
                    // map type.
                    String bluMac = (String) ((Map) scanResult2.devices).keySet().iterator().next();
                    String bluName = (String) ((Map) scanResult2.devices).get(bluMac);

                    Log.e("xxx", "<bluMac>" + bluMac + "<bluName>" + bluName);
                    // Throws NullPointerException here if the first entry has no name, before any
                    // connection starts.
                    Objects.requireNonNull(bluName);

                    BluetoothConnector deviceSearch = new BluetoothConnector(activity, bluName, bluMac);
                    (new Thread(deviceSearch)).start();
                    // Only the success text is posted here; the connection itself proceeds on the
                    // thread just started.
                    activity.runOnUiThread(new QfWorkerTask(activity, 0x3));
                    return;
                }

                activity.runOnUiThread(new QfWorkerTask(activity, 0x4));
                return;
            }
            case 0x3: {
                QFActivity activity = this.activity;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("搜索成功");
                return;
            }
            default: {
                QFActivity activity = this.activity;
                ((TextView) activity.findViewById(R.id.tv_show)).setText("搜索失败");
                break;
            }
        }
    }
}

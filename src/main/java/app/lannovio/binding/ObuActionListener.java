/*
 * Handles clicks from several buttons on the OBU activity, with the int kind set at construction
 * choosing the action. Kinds 0 and 3 start or stop a BLE scan through the repository's manager,
 * and kind 4 tears down the GATT link. Kinds 5 to 10 read device data through BleClient.instance
 * and post the Result to a LiveData on the activity's view model. Kinds 1, 2 and the default send
 * APDU command batches and observe the reply with an ObuResultObserver. Each click reads
 * activity.obuViewModel again, so the activity must have set it before any button other than kind
 * 0 is pressed.
 */
package app.lannovio.binding;

import android.view.View;

import android.app.ProgressDialog;

import androidx.lifecycle.MutableLiveData;

import app.bluetooth5.ConnectionListener;

import app.ble.BleClient;

import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity;

import com.lannovio.ble.sdk.ble.service.BleWorker;
import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import repository.ObuRepository;

import result.Result;

import app.lannovio.viewmodel.LannovioViewModel;
import ui.shape.corner.CornerTreatment;

import java.util.Objects;

/**
 * One instance is made per button, and each instance keeps its own kind.
 */
public final class ObuActionListener implements View.OnClickListener {
    /**
     * Values 0 to 10 select a specific action in onClick. Any other value, including 11 and
     * negatives, falls through to the default card-command batch.
     */
    public final int kind;
    public final LannovioOBUActivity activity;

    /**
     * Every branch of the switch assigns the same activity, so kind has no effect on construction
     * and is not range-checked.
     */
    public ObuActionListener(LannovioOBUActivity activity, int kind) {
        this.kind = kind;
        switch (kind){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                this.activity = activity;
                break;
            default:
                this.activity = activity;
                break;
        }
    }

    @Override
    public final void onClick(final View view) {
        // Each case returns, so no case falls through into the next one.
        switch (kind){
            case 0:
                final LannovioOBUActivity activity0 = activity;
                int i0 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity0, "this$0");
                // The dialog is stored on the activity so other code can dismiss it. This method
                // never dismisses it, including on the early return when the view model is null.
                activity0.progressDialog = ProgressDialog.show(activity0, null, "加载中");
                LannovioViewModel viewModel0 = activity0.obuViewModel;
                // Kind 0 is the only action that returns quietly when the view model is null.
                // Every other kind throws through CornerTreatment instead.
                if (viewModel0 != null) {
                    // Scan results come back through this listener, not through any LiveData on
                    // the view model.
                    final ConnectionListener callback = activity0.scanCallback;
                    CornerTreatment.throwNpeIfNull(callback, "onBleScanCallback");
                    ObuRepository scope0 = viewModel0.repository;
                    CornerTreatment.throwIfNull(scope0);
                    // The progress dialog is shown before the scan is started, so it is already
                    // visible when the first callback arrives.
                    scope0.manager.startScan(callback);
                    return;
                }
                return;
            case 1:
                final LannovioOBUActivity activity1 = this.activity;
                int i1 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity1, "this$0");
                // Select DF01, select MF, get a 4-byte challenge
                String[] arrStr1 = new String[]{"00A4000002DF01",
                        "00A40000023F00",
                        "0084000004"};
                LannovioViewModel viewModel1 = activity1.obuViewModel;
                CornerTreatment.throwIfNull(viewModel1);
                // Observing with the activity as lifecycle owner stops delivery once the activity
                // is destroyed. Each click adds a new observer to the LiveData returned for that
                // call.
                viewModel1.sendEsamCommands(arrStr1).observe(activity1, new ObuResultObserver(activity1, 9));
                return;
            case 2:
                final LannovioOBUActivity activity2 = this.activity;
                int i2 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity2, "this$0");
                String[] arrStr2 = new String[]{"00A4000002DF01",
                        "00A40000023F00",
                        "0084000004"};
                LannovioViewModel viewModel2 = activity2.obuViewModel;
                CornerTreatment.throwIfNull(viewModel2);
                // The command list matches kind 1 exactly. The two buttons differ only in the
                // observer kind, 8 here and 9 there, so any difference lies in how
                // ObuResultObserver handles the reply.
                viewModel2.sendEsamCommands(arrStr2).observe(activity2, new ObuResultObserver(activity2, 8));
                return;
            case 3:
                final LannovioOBUActivity activity3 = this.activity;
                int i3 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity3, "this$0");
                LannovioViewModel viewModel3 = activity3.obuViewModel;
                CornerTreatment.throwIfNull(viewModel3);
                ObuRepository scope3 = viewModel3.repository;
                CornerTreatment.throwIfNull(scope3);
                // Unlike kind 0, stopping the scan shows no dialog and touches no LiveData.
                scope3.manager.stopScan();
                return;
            case 4:
                final LannovioOBUActivity activity4 = this.activity;
                int i4 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity4, "this$0");
                LannovioViewModel viewModel4 = activity4.obuViewModel;
                CornerTreatment.throwIfNull(viewModel4);
                // The LiveData is captured before the repository check, but it is only written
                // after the disconnect steps below.
                MutableLiveData<Result<Object>> disConnectLive4 = viewModel4.disconnectLive;
                ObuRepository scope4 = viewModel4.repository;
                CornerTreatment.throwIfNull(scope4);
                // The manager is only checked for null here. The device calls go through the
                // static BleClient.instance, not through this manager.
                Objects.requireNonNull(scope4.manager);
                // A code-0 Result with no data is posted whether or not disconnectGatt ran, so
                // observers cannot tell the two paths apart from the result.
                Result<Object> result4 = new Result<>(0);
                // The GATT disconnect runs only when BleWorker.connectStatus is 0. closeGatt() and the
                // post to disconnectLive run in every case.
                if (BleWorker.connectStatus == 0) {
                    BleWorker.disconnectGatt();
                }
                BleWorker.closeGatt();
                disConnectLive4.setValue(result4);
                return;
            case 5:
                final LannovioOBUActivity activity5 = this.activity;
                int i5 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity5, "this$0");
                LannovioViewModel viewModel5 = activity5.obuViewModel;
                CornerTreatment.throwIfNull(viewModel5);
                MutableLiveData<Result<String>> getVersionLive5 = viewModel5.versionLive;
                ObuRepository scope5 = viewModel5.repository;
                CornerTreatment.throwIfNull(scope5);
                Objects.requireNonNull(scope5.manager);
                // readVersion returns its Result directly, so the read runs on the thread that
                // delivers the click. setValue then posts it on that same thread.
                Result<String> result5 = BleClient.instance.readVersion();
                CornerTreatment.throwNpeWithMessage(result5, "mObuInterface.version");
                // MutableLiveData.setValue must run on the main thread, which is where View click
                // callbacks are delivered.
                getVersionLive5.setValue(result5);
                return;
            case 6:
                final LannovioOBUActivity activity6 = this.activity;
                int i6 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity6, "this$0");
                LannovioViewModel viewModel6 = activity6.obuViewModel;
                CornerTreatment.throwIfNull(viewModel6);
                MutableLiveData<Result<String>> getSnLive6 = viewModel6.snLive;
                ObuRepository scope6 = viewModel6.repository;
                CornerTreatment.throwIfNull(scope6);
                Objects.requireNonNull(scope6.manager);
                // This follows the same pattern as kind 5: a synchronous read, then a direct
                // setValue to the serial-number LiveData.
                Result<String> result6 = BleClient.instance.readSerialNumber();
                CornerTreatment.throwNpeWithMessage(result6, "mObuInterface.sn");
                getSnLive6.setValue(result6);
                return;
            case 7:
                final LannovioOBUActivity activity7 = this.activity;
                int i7 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity7, "this$0");
                LannovioViewModel viewModel7 = activity7.obuViewModel;
                CornerTreatment.throwIfNull(viewModel7);
                MutableLiveData<Result<String>> getObuIdLive7 = viewModel7.obuIdLive;
                ObuRepository scope7 = viewModel7.repository;
                CornerTreatment.throwIfNull(scope7);
                Objects.requireNonNull(scope7.manager);
                Result<SystemInformation> system7 = BleClient.instance.readSystemInfo();
                // The OBU id is taken from the system information's serialNumber, and the status
                // code is copied as is. For example, code 0 with serialNumber "X" becomes
                // Result(0, "X"). If the read returned no data, the result is Result(code, null),
                // so the code still reaches observers.
                Result<String> result7 = new Result<>(system7.code, system7.data == null ? null : system7.data.serialNumber);
                CornerTreatment.throwNpeWithMessage(result7, "mObuInterface.obuId");
                getObuIdLive7.setValue(result7);
                return;
            case 8:
                final LannovioOBUActivity activity8 = this.activity;
                int i8 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity8, "this$0");
                LannovioViewModel viewModel8 = activity8.obuViewModel;
                CornerTreatment.throwIfNull(viewModel8);
                MutableLiveData<Result<DeviceInformation>> getDeviceLive8 = viewModel8.deviceInformationLive;
                ObuRepository scope8 = viewModel8.repository;
                CornerTreatment.throwIfNull(scope8);
                Objects.requireNonNull(scope8.manager);
                // The DeviceInformation object is posted whole, with no fields picked out.
                Result<DeviceInformation> result8 = BleClient.instance.readDeviceInfo();
                CornerTreatment.throwNpeWithMessage(result8, "mObuInterface.deviceInformation");
                getDeviceLive8.setValue(result8);
                return;
            case 9:
                final LannovioOBUActivity activity9 = this.activity;
                int i9 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity9, "this$0");
                LannovioViewModel viewModel9 = activity9.obuViewModel;
                CornerTreatment.throwIfNull(viewModel9);
                MutableLiveData<Result<CardInformation>> getCardLive9 = viewModel9.cardInformationLive;
                ObuRepository scope9 = viewModel9.repository;
                CornerTreatment.throwIfNull(scope9);
                Objects.requireNonNull(scope9.manager);
                // The card read also goes through BleClient.instance, not through the
                // ObuRepository that was just checked.
                Result<CardInformation> result9 = BleClient.instance.readCardInfo();
                CornerTreatment.throwNpeWithMessage(result9, "mObuInterface.cardInformation");
                getCardLive9.setValue(result9);
                return;
            case 10:
                final LannovioOBUActivity activity10 = this.activity;
                int i10 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity10, "this$0");
                LannovioViewModel viewModel10 = activity10.obuViewModel;
                CornerTreatment.throwIfNull(viewModel10);
                MutableLiveData<Result<SystemInformation>> getSystemLive10 = viewModel10.systemInformationLive;
                ObuRepository scope10 = viewModel10.repository;
                CornerTreatment.throwIfNull(scope10);
                Objects.requireNonNull(scope10.manager);
                // This is the same readSystemInfo call as kind 7, but here the whole
                // SystemInformation is posted rather than only its serial number.
                Result<SystemInformation> result10 = BleClient.instance.readSystemInfo();
                CornerTreatment.throwNpeWithMessage(result10, "mObuInterface.systemInformation");
                getSystemLive10.setValue(result10);
                return;
            default:
                final LannovioOBUActivity activity11 = this.activity;
                int i11 = LannovioOBUActivity.MODE_FLAG;
                CornerTreatment.throwNpeIfNull(activity11, "this$0");
                // Select MF, select ADF 1001, verify PIN, get an 8-byte challenge
                String[] arrStr11 = new String[]{"00A40000023F00",
                        "00A40000021001",
                        "0020000006313233343536",
                        "0084000008"};
                LannovioViewModel viewModel11 = activity11.obuViewModel;
                CornerTreatment.throwIfNull(viewModel11);
                // These commands go through sendCardCommands, not the sendEsamCommands used by
                // kinds 1 and 2, and the reply is handled by observer kind 7.
                viewModel11.sendCardCommands(arrStr11).observe(activity11, new ObuResultObserver(activity11, 7));
                return;
        }
    }

}

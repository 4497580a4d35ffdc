package app.lannovio.binding;

import android.view.View;

import androidx.lifecycle.p_2;

import app.bluetooth5.ConnectionListener;

import checks.NullChecks;

import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity;

import com.lannovio.ble.sdk.ble.service.BleWorker;
import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import dialog.LoadingDialog;

import obu.ObuInterfaceHolder;

import repository.ObuRepository;

import result.Result;

import viewmodel.GenvictViewModel;

import java.util.Objects;

/**
 * One listener class serves every OBU button, and kind picks the action in onClick. Kinds 0 to 10
 * have their own branches. Kind 11 and any other value, including negatives, run the default
 * branch.
 */
public final class ObuActionListener implements View.OnClickListener {
    public final int kind;
    public final LannovioOBUActivity activity;

    /**
     * Every branch stores the activity the same way, and kind is not range-checked here. An
     * out-of-range kind still builds and runs the default action.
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
        switch (kind){
            case 0:
                final LannovioOBUActivity activity0 = activity;
                int i0 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity0, "this$0");
                activity0.progressDialog = LoadingDialog.show(activity0, "加载中", null, null, 6);
                GenvictViewModel viewModel0 = activity0.viewModel;
                // Kind 0 is the only action that returns quietly when the view model is null.
                // Every other kind throws through NullChecks instead.
                if (viewModel0 != null) {
                    final ConnectionListener callback = activity0.scanCallback;
                    // The activity's scan callback must be set before this click, or an NPE naming
                    // onBleScanCallback is thrown.
                    NullChecks.throwNpeIfNull(callback, "onBleScanCallback");
                    ObuRepository scope0 = viewModel0.repository;
                    NullChecks.throwIfNull(scope0);
                    scope0.manager.startScan(callback);
                    return;
                }
                return;
            case 1:
                final LannovioOBUActivity activity1 = this.activity;
                int i1 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity1, "this$0");
                // Select DF01, select MF, get a 4-byte challenge
                String[] arrStr1 = new String[]{"00A4000002DF01",
                        "00A40000023F00",
                        "0084000004"};
                GenvictViewModel viewModel1 = activity1.viewModel;
                NullChecks.throwIfNull(viewModel1);
                // The reply is handled by ObuResultObserver kind 9. Case 2 sends the identical
                // ESAM sequence but uses kind 8, so only the observer kind tells these two buttons
                // apart.
                viewModel1.sendEsamCommands(arrStr1).d(activity1, new ObuResultObserver(activity1, 9));
                return;
            case 2:
                final LannovioOBUActivity activity2 = this.activity;
                int i2 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity2, "this$0");
                // Same three ESAM commands as case 1: select DF01, select MF, get a 4-byte
                // challenge.
                String[] arrStr2 = new String[]{"00A4000002DF01",
                        "00A40000023F00",
                        "0084000004"};
                GenvictViewModel viewModel2 = activity2.viewModel;
                NullChecks.throwIfNull(viewModel2);
                viewModel2.sendEsamCommands(arrStr2).d(activity2, new ObuResultObserver(activity2, 8));
                return;
            case 3:
                final LannovioOBUActivity activity3 = this.activity;
                int i3 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity3, "this$0");
                GenvictViewModel viewModel3 = activity3.viewModel;
                NullChecks.throwIfNull(viewModel3);
                ObuRepository scope3 = viewModel3.repository;
                NullChecks.throwIfNull(scope3);
                scope3.manager.stopScan();
                return;
            case 4:
                final LannovioOBUActivity activity4 = this.activity;
                int i4 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity4, "this$0");
                GenvictViewModel viewModel4 = activity4.viewModel;
                NullChecks.throwIfNull(viewModel4);
                p_2<Result<Object>> disConnectLive4 = viewModel4.disconnectLive;
                ObuRepository scope4 = viewModel4.repository;
                NullChecks.throwIfNull(scope4);
                // The manager is only checked for null here. The device calls go through the
                // static ObuInterfaceHolder.obuInterface, not through this manager.
                Objects.requireNonNull(scope4.manager);
                // A Result built from 0 is posted after the disconnect step, whatever that step
                // did.
                Result<Object> result4 = new Result<>(0);
                // The interface disconnect runs only when BleWorker.p is 0. BleWorker.j() and the
                // post to disconnectLive run in every case.
                if (BleWorker.p == 0) {
                    ObuInterfaceHolder.obuInterface.disconnect();
                }
                BleWorker.j();
                disConnectLive4.h(result4);
                return;
            case 5:
                final LannovioOBUActivity activity5 = this.activity;
                int i5 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity5, "this$0");
                GenvictViewModel viewModel5 = activity5.viewModel;
                NullChecks.throwIfNull(viewModel5);
                p_2<Result<String>> getVersionLive5 = viewModel5.versionLive;
                ObuRepository scope5 = viewModel5.repository;
                NullChecks.throwIfNull(scope5);
                Objects.requireNonNull(scope5.manager);
                // This call is made directly on the thread that delivers the click, so it blocks
                // the click until the device answers.
                Result<String> result5 = ObuInterfaceHolder.obuInterface.getVersion();
                // A null result throws an NPE naming the expression, so nothing is posted to
                // versionLive.
                NullChecks.throwIfExpressionNull(result5, "mObuInterface.version");
                getVersionLive5.h(result5);
                return;
            // Cases 6 to 10 follow the case 5 pattern: a direct interface call, a null check, then
            // a post to that value's live field.
            case 6:
                final LannovioOBUActivity activity6 = this.activity;
                int i6 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity6, "this$0");
                GenvictViewModel viewModel6 = activity6.viewModel;
                NullChecks.throwIfNull(viewModel6);
                p_2<Result<String>> getSnLive6 = viewModel6.snLive;
                ObuRepository scope6 = viewModel6.repository;
                NullChecks.throwIfNull(scope6);
                Objects.requireNonNull(scope6.manager);
                Result<String> result6 = ObuInterfaceHolder.obuInterface.getSn();
                NullChecks.throwIfExpressionNull(result6, "mObuInterface.sn");
                getSnLive6.h(result6);
                return;
            case 7:
                final LannovioOBUActivity activity7 = this.activity;
                int i7 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity7, "this$0");
                GenvictViewModel viewModel7 = activity7.viewModel;
                NullChecks.throwIfNull(viewModel7);
                p_2<Result<String>> getObuIdLive7 = viewModel7.obuIdLive;
                ObuRepository scope7 = viewModel7.repository;
                NullChecks.throwIfNull(scope7);
                Objects.requireNonNull(scope7.manager);
                Result<String> result7 = ObuInterfaceHolder.obuInterface.getObuId();
                NullChecks.throwIfExpressionNull(result7, "mObuInterface.obuId");
                getObuIdLive7.h(result7);
                return;
            case 8:
                final LannovioOBUActivity activity8 = this.activity;
                int i8 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity8, "this$0");
                GenvictViewModel viewModel8 = activity8.viewModel;
                NullChecks.throwIfNull(viewModel8);
                p_2<Result<DeviceInformation>> getDeviceLive8 = viewModel8.deviceInformationLive;
                ObuRepository scope8 = viewModel8.repository;
                NullChecks.throwIfNull(scope8);
                Objects.requireNonNull(scope8.manager);
                Result<DeviceInformation> result8 = ObuInterfaceHolder.obuInterface.getDeviceInformation();
                NullChecks.throwIfExpressionNull(result8, "mObuInterface.deviceInformation");
                getDeviceLive8.h(result8);
                return;
            case 9:
                final LannovioOBUActivity activity9 = this.activity;
                int i9 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity9, "this$0");
                GenvictViewModel viewModel9 = activity9.viewModel;
                NullChecks.throwIfNull(viewModel9);
                p_2<Result<CardInformation>> getCardLive9 = viewModel9.cardInformationLive;
                ObuRepository scope9 = viewModel9.repository;
                NullChecks.throwIfNull(scope9);
                Objects.requireNonNull(scope9.manager);
                Result<CardInformation> result9 = ObuInterfaceHolder.obuInterface.getCardInformation();
                NullChecks.throwIfExpressionNull(result9, "mObuInterface.cardInformation");
                getCardLive9.h(result9);
                return;
            case 10:
                final LannovioOBUActivity activity10 = this.activity;
                int i10 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity10, "this$0");
                GenvictViewModel viewModel10 = activity10.viewModel;
                NullChecks.throwIfNull(viewModel10);
                p_2<Result<SystemInformation>> getSystemLive10 = viewModel10.systemInformationLive;
                ObuRepository scope10 = viewModel10.repository;
                NullChecks.throwIfNull(scope10);
                Objects.requireNonNull(scope10.manager);
                Result<SystemInformation> result10 = ObuInterfaceHolder.obuInterface.getSystemInformation();
                NullChecks.throwIfExpressionNull(result10, "mObuInterface.systemInformation");
                getSystemLive10.h(result10);
                return;
            // This branch handles kind 11 and any kind outside 0 to 10.
            default:
                final LannovioOBUActivity activity11 = this.activity;
                int i11 = LannovioOBUActivity.MODE_FLAG;
                NullChecks.throwNpeIfNull(activity11, "this$0");
                // Select MF, select ADF 1001, verify PIN, get an 8-byte challenge
                String[] arrStr11 = new String[]{"00A40000023F00",
                        "00A40000021001",
                        "0020000006313233343536",
                        "0084000008"};
                GenvictViewModel viewModel11 = activity11.viewModel;
                NullChecks.throwIfNull(viewModel11);
                // These commands go through sendCardCommands, not sendEsamCommands as in cases 1
                // and 2. The reply is handled by ObuResultObserver kind 7.
                viewModel11.sendCardCommands(arrStr11).d(activity11, new ObuResultObserver(activity11, 7));
                return;
        }
    }

}

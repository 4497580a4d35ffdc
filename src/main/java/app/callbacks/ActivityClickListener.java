package app.callbacks;

import android.app.Activity;
import android.view.View;

/**
 * One click listener for the screens' single buttons and the toolbar's back arrow
 * (BaseActivity.setupToolbar). It dispatches by the type of the activity it was built with.
 * The toolbar's navigation button is made in code and has no id: it always finishes the screen.
 */
public class ActivityClickListener implements View.OnClickListener {

    private final Activity activity;

    public ActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == View.NO_ID) {
            activity.finish();
            return;
        }
        // Screen branches (by activity type) go here, each ending with return.
        // Card screens: NFC balance reads the tapped card; the terminal balance scans for
        // the "YGK-OBU-1" terminal, whose address goes to the screen's balanceHandler.
        if (activity instanceof cn.weldavik.e.activity.NFCQueryBalanceActivity) {
            showNfcBalance((cn.weldavik.e.activity.NFCQueryBalanceActivity) activity);
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.TerminalQueryBalanceActivity) {
            cn.weldavik.e.activity.TerminalQueryBalanceActivity a = (cn.weldavik.e.activity.TerminalQueryBalanceActivity) activity;
            a.showLoading();
            app.bluetooth3.BluetoothConnectionManager.getInstance().openBluetooth(a, a.getBalanceHandler());
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.TerminalRechargeWriteCardActivity) {
            activity.startActivity(new android.content.Intent(activity,
                    cn.weldavik.e.activity.TerminalRechargeResultActivity.class));
            activity.finish();
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.WXPayActivity) {
            cn.weldavik.e.activity.WXPayActivity a = (cn.weldavik.e.activity.WXPayActivity) activity;
            a.api.sendReq(a.getRequest());
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.MyVehicleNotBindingActivity
                || activity instanceof cn.weldavik.e.activity.MyVehicleListActivity) {
            activity.startActivity(new android.content.Intent(activity,
                    cn.weldavik.e.activity.VehicleBindingLabelSelectActivity.class));
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.VehicleBindingActivity) {
            ((cn.weldavik.e.activity.VehicleBindingActivity) activity).saveVehicle();
            return;
        }
        // btn_read_label: scan for the OBU of the chosen vendor (0 lannovio, 1 juli, 2 watchdata,
        // 3 qf); the screen's handler takes it on from the first device found.
        if (activity instanceof cn.weldavik.e.activity.OBUActivationActivity) {
            cn.weldavik.e.activity.OBUActivationActivity a = (cn.weldavik.e.activity.OBUActivationActivity) activity;
            a.showLoading();
            scanLabel(a.status, a.lannovioHelper, a.juLiHelper, a.watchdataHelper, a.qfHelper);
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.VehicleBindingLabelSelectActivity) {
            cn.weldavik.e.activity.VehicleBindingLabelSelectActivity a = (cn.weldavik.e.activity.VehicleBindingLabelSelectActivity) activity;
            a.showLoading();
            scanLabel(a.state, a.lannovioHelper, a.juLiHelper, a.watchdataHelper, a.qfHelper);
            return;
        }
        if (activity instanceof cn.weldavik.e.activity.OBUActivationShowActivity) {
            ((cn.weldavik.e.activity.OBUActivationShowActivity) activity).saveActivation();
            return;
        }
        activity.finish();
    }

    /** Shows the tapped card as NfcRechargeClickListener mode 0 does; a failed read toasts. */
    private static void showNfcBalance(cn.weldavik.e.activity.NFCQueryBalanceActivity a) {
        String[] colours = {"蓝色", "黄色", "黑色", "白色", "渐变绿色", "黄绿双拼色", "蓝白渐变色", "临时牌照",
                "不确定", "未确定", "不确定", "绿色", "红色"};
        try {
            java.util.Map<String, Object> card = new app.reader.NfcCardReader().readCardInfo(a.isoDep);
            int colour = Integer.parseInt(String.valueOf(card.get("licenseColor")));
            a.findViewById(cn.weldavik.e.R.id.ll_read_card).setVisibility(View.GONE);
            a.findViewById(cn.weldavik.e.R.id.appcompatbuttonA).setVisibility(View.GONE);
            a.findViewById(cn.weldavik.e.R.id.ll_card_data_show).setVisibility(View.VISIBLE);
            ((android.widget.TextView) a.findViewById(cn.weldavik.e.R.id.tv_cardId))
                    .setText(app.reader.CardUtil.maskMiddle(String.valueOf(card.get("cardId")), 4, 4));
            ((android.widget.TextView) a.findViewById(cn.weldavik.e.R.id.tv_licenseNo)).setText(String.valueOf(card.get("licenseNo")));
            ((android.widget.TextView) a.findViewById(cn.weldavik.e.R.id.tv_licenseColor))
                    .setText(colour >= 0 && colour < colours.length ? colours[colour] : "不确定");
            ((android.widget.TextView) a.findViewById(cn.weldavik.e.R.id.tv_balace)).setText("\u00a5"
                    + app.reader.CardUtil.getInstance().fenToYuan(Long.parseLong(String.valueOf(card.get("balace")))));
        } catch (Exception e) {
            e.printStackTrace();
            android.widget.Toast.makeText(a, "连接失败，请重试！", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private static void scanLabel(int vendor, app.etc.obu.EtcCardManager lannovio, app.etc.ObuManager juLi,
            obu2.ObuController watchdata, app.qf.ObuActivator qf) {
        switch (vendor) {
            case 0: lannovio.scanDevices(); break;
            case 1: juLi.scanDevices(); break;
            case 2: watchdata.reader.startScan(); break;
            case 3: qf.scanDevices(); break;
            default: break;
        }
    }
}

package app.qf;

import android.util.Log;
import android.widget.TextView;

import app.obu.ObuSysInfo;
import app.obu.ResultStatus;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import com.alvebex.bdqf.etc.obulib.CardInformation;

import z9.n_2;

public final class CardInfoUpdater implements Runnable {

    public final int type;
    public final QFActivity activity;
    public final n_2 status;
    public final n_2 info;

    public CardInfoUpdater(QFActivity activity, n_2 status, n_2 info, int type) {
        super();
        this.type = type;
        this.activity = activity;
        this.status = status;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0x0: {
                QFActivity activity = this.activity;
                n_2 status = this.status;
                n_2 obusysinformation = this.info;

                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("获取系统信息成功" + ((ResultStatus) status.a).message);
                activity.obuInfo.pin = ((ObuSysInfo) obusysinformation.a).pin;
                activity.obuInfo.userId = ((ObuSysInfo) obusysinformation.a).userId;
                activity.obuInfo.obuId = ((ObuSysInfo) obusysinformation.a).obuId;
                Log.e("xxx", "<obusysinformation>" + obusysinformation.a);
                Log.e("xxx", "<obusysinformation>" + ((ObuSysInfo) obusysinformation.a).pin + "//" + ((ObuSysInfo) obusysinformation.a).userId + "//" + ((ObuSysInfo) obusysinformation.a).obuId);
                return;
            }
            default: {
                QFActivity activity = this.activity;
                n_2 status = this.status;
                n_2 cardInformation = this.info;

                ((TextView) activity.findCachedViewById(R.id.tv_show)).setText("获取卡片信息成功" + ((ResultStatus) status.a).message);
                activity.cardInfo.cardId = ((CardInformation) cardInformation.a).cardId;
                activity.cardInfo.cardType = ((CardInformation) cardInformation.a).cardType;
                activity.cardInfo.cardVersion = ((CardInformation) cardInformation.a).cardVersion;
                activity.cardInfo.provider = ((CardInformation) cardInformation.a).provider;
                activity.cardInfo.signedDate = ((CardInformation) cardInformation.a).signedDate;
                activity.cardInfo.expiredDate = ((CardInformation) cardInformation.a).expiredDate;
                activity.cardInfo.vehicleNumber = ((CardInformation) cardInformation.a).vehicleNumber;
                String plateColor = ((CardInformation) cardInformation.a).plateColor;
                activity.cardInfo.plateColor = String.valueOf(Integer.valueOf(Integer.parseInt(plateColor, 16)));
                String vehicleModel = ((CardInformation) cardInformation.a).vehicleMode;
                activity.cardInfo.vehicleModel = String.valueOf(Integer.valueOf(Integer.parseInt(vehicleModel, 16)));
                Log.e("xxx", (((CardInformation) cardInformation.a)).toString());
                Log.e("xxx", "plateColor>" + Integer.valueOf(Integer.parseInt(((CardInformation) cardInformation.a).plateColor, 16)));
                Log.e("xxx", "vehicleModel>" + Integer.valueOf(Integer.parseInt(((CardInformation) cardInformation.a).vehicleMode, 16)));
                return;
            }
        }
    }
}

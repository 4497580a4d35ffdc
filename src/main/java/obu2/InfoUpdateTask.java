package obu2;

import android.util.Log;
import android.widget.TextView;

import card.CardInfoResult;
import card.SystemInfoResult;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import obu.model.CardInfoHolder;
import obu.model.ObuInfo;
import z9.n_2;

public final class InfoUpdateTask implements Runnable { // 更新信息---------------------------------
    public final n_2 info;
    public final int type;
    public final WatchdataOBUActivity activity;

    public InfoUpdateTask(WatchdataOBUActivity activity, n_2 info, int i) {
        this.type = i;
        if (i != 0) {
            this.activity = activity;
            this.info = info;
            return;
        }
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() { // 更新信息---------------------------------
        if (this.type != 0) {
            WatchdataOBUActivity activity = this.activity;
            n_2 infoRef = this.info;
            int i = WatchdataOBUActivity.initFlag;
            CardInfoHolder holder = activity.card;
            CardInfoResult cardInfoResult = (CardInfoResult) infoRef.a;
            holder.cardId = cardInfoResult.cardID;
            holder.cardType = cardInfoResult.cardType;
            holder.cardVersion = cardInfoResult.cardVersion;
            holder.issuerId = cardInfoResult.issuerId;
            holder.startDate = cardInfoResult.startDate;
            holder.expireDate = cardInfoResult.expireDate;
            holder.plateNumber = cardInfoResult.plateNumber;
            holder.userType = cardInfoResult.userType;
            holder.plateColor = cardInfoResult.plateColor;
            ((TextView) activity.findCachedViewById(R.id.tv_show)).setText(((CardInfoResult) infoRef.a).cardID);
            Log.e("xxx", "<info.cardID>" + ((CardInfoResult) infoRef.a).cardID + "《card.cardId》" + activity.card.cardId);
            return;
        }
        WatchdataOBUActivity activity2 = this.activity;
        n_2 infoRef2 = this.info;
        int i2 = WatchdataOBUActivity.initFlag;
        ObuInfo obuInfo = activity2.mSystemInfo;
        SystemInfoResult systemInfoResult = (SystemInfoResult) infoRef2.a;
        obuInfo.signedDate = systemInfoResult.signedDate;
        obuInfo.expireDate = systemInfoResult.expireDate;
        obuInfo.obuId = systemInfoResult.obuId;
        ((TextView) activity2.findCachedViewById(R.id.tv_show)).setText(((SystemInfoResult) infoRef2.a).signedDate);
        Log.e("xxx", "<info.signedDate>" + ((SystemInfoResult) infoRef2.a).signedDate + "《mSystemInfo.signedDate》" + activity2.mSystemInfo.signedDate);
    }
}

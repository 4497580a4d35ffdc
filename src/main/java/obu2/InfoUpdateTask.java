/*
 * Copies a result read by InfoLoadTask into the activity's shared state and shows one field in
 * tv_show; it runs on the UI thread via runOnUiThread. A non-zero type treats the Ref element as a
 * CardInfoResult and fills cardInfoHolder. Type 0 treats it as a SystemInfoResult and fills
 * obuInfo. The type must match the element's class or the cast throws ClassCastException;
 * InfoLoadTask passes 1 with card results and 0 with system results. WatchdataClickListener later
 * reads the stored fields when it builds server requests.
 */
package obu2;

import android.util.Log;
import android.widget.TextView;

import card.CardInfoResult;
import card.SystemInfoResult;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity;
import obu.model.CardInfoHolder;
import obu.model.ObuInfo;
import kotlin.jvm.internal.Ref;

public final class InfoUpdateTask implements Runnable { // 更新信息---------------------------------
    public final Ref.ObjectRef info;
    public final int type;
    public final WatchdataOBUActivity activity;

    public InfoUpdateTask(WatchdataOBUActivity activity, Ref.ObjectRef info, int i) {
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
            Ref.ObjectRef infoRef = this.info;
            int i = WatchdataOBUActivity.REQUEST_DEFAULT;
            CardInfoHolder holder = activity.cardInfoHolder;
            CardInfoResult cardInfoResult = (CardInfoResult) infoRef.element;
            holder.cardId = cardInfoResult.cardID;
            holder.cardType = cardInfoResult.cardType;
            holder.cardVersion = cardInfoResult.cardVersion;
            holder.provider = cardInfoResult.issuerId;
            holder.signedDate = cardInfoResult.startDate;
            holder.expiredDate = cardInfoResult.expireDate;
            holder.vehicleNumber = cardInfoResult.plateNumber;
            holder.userType = cardInfoResult.userType;
            holder.plateColor = cardInfoResult.plateColor;
            holder.vehicleModel = cardInfoResult.vehicleModel;
            ((TextView) activity.findViewById(R.id.tv_show)).setText(((CardInfoResult) infoRef.element).cardID);
            Log.e("xxx", "<info.cardID>" + ((CardInfoResult) infoRef.element).cardID + "《card.cardId》" + activity.cardInfoHolder.cardId);
            return;
        }
        WatchdataOBUActivity activity2 = this.activity;
        Ref.ObjectRef infoRef2 = this.info;
        int i2 = WatchdataOBUActivity.REQUEST_DEFAULT;
        ObuInfo obuInfo = activity2.obuInfo;
        // Here pin receives signedDate and userId receives expireDate. WatchdataClickListener type
        // 6 concatenates pin and userId into its mac string, so changing either assignment changes
        // that request.
        SystemInfoResult systemInfoResult = (SystemInfoResult) infoRef2.element;
        obuInfo.pin = systemInfoResult.signedDate;
        obuInfo.userId = systemInfoResult.expireDate;
        obuInfo.obuId = systemInfoResult.obuId;
        ((TextView) activity2.findViewById(R.id.tv_show)).setText(((SystemInfoResult) infoRef2.element).signedDate);
        Log.e("xxx", "<info.signedDate>" + ((SystemInfoResult) infoRef2.element).signedDate + "《mSystemInfo.signedDate》" + activity2.obuInfo.pin);
    }
}

/*
 * Copies a successful read result into the activity on the UI thread. QfWorkerTask builds it with
 * the holders it filled and posts it through runOnUiThread. Type 0 takes an ObuSysInfo and fills
 * activity.obuInfo; any other type takes a CardInformation and fills activity.cardInfoHolder. Both
 * branches write a success prefix plus the status message to tv_show. QfClickListener later reads
 * the fields filled here when it builds the write-card and OBU requests.
 */
package app.qf;

import android.util.Log;
import android.widget.TextView;

import ble.ObuSysInfo;
import ble.ResultStatus;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import com.alvebex.bdqf.etc.obulib.CardInformation;

import kotlin.jvm.internal.Ref;

public final class CardInfoUpdater implements Runnable {

    /**
     * Selects the branch: 0 for OBU system info, anything else for card info. It also decides
     * which class info.element is cast to.
     */
    public final int type;
    public final QFActivity activity;
    /**
     * Holder whose element is the ResultStatus returned by the read; only its message is used
     * here.
     */
    public final Ref.ObjectRef status;
    /**
     * Holder whose element is the object the read filled; a type that does not match the element's
     * class fails with ClassCastException.
     */
    public final Ref.ObjectRef info;

    public CardInfoUpdater(QFActivity activity, Ref.ObjectRef status, Ref.ObjectRef info, int type) {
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
                Ref.ObjectRef status = this.status;
                Ref.ObjectRef obusysinformation = this.info;

                ((TextView) activity.findViewById(R.id.tv_show)).setText("获取系统信息成功" + ((ResultStatus) status.element).message);
                // The three OBU fields are stored under the obuInfo names pin, userId and obuId.
                // QfClickListener later puts pin and userId into the signed text and obuId into
                // the request body.
                activity.obuInfo.pin = ((ObuSysInfo) obusysinformation.element).hardwareVersion;
                activity.obuInfo.userId = ((ObuSysInfo) obusysinformation.element).softwareVersion;
                activity.obuInfo.obuId = ((ObuSysInfo) obusysinformation.element).serialNumber;
                Log.e("xxx", "<obusysinformation>" + obusysinformation.element);
                Log.e("xxx", "<obusysinformation>" + ((ObuSysInfo) obusysinformation.element).hardwareVersion + "//" + ((ObuSysInfo) obusysinformation.element).softwareVersion + "//" + ((ObuSysInfo) obusysinformation.element).serialNumber);
                return;
            }
            default: {
                QFActivity activity = this.activity;
                Ref.ObjectRef status = this.status;
                Ref.ObjectRef cardInformation = this.info;

                ((TextView) activity.findViewById(R.id.tv_show)).setText("获取卡片信息成功" + ((ResultStatus) status.element).message);
                // Card network and card id are joined as plain strings with no separator, giving
                // the one id that the write-card request sends as cardID.
                activity.cardInfoHolder.cardId = ((CardInformation) cardInformation.element).cardNet + ((CardInformation) cardInformation.element).cardId;
                activity.cardInfoHolder.cardType = ((CardInformation) cardInformation.element).cardType;
                activity.cardInfoHolder.cardVersion = ((CardInformation) cardInformation.element).cardVersion;
                activity.cardInfoHolder.provider = ((CardInformation) cardInformation.element).provider;
                activity.cardInfoHolder.signedDate = ((CardInformation) cardInformation.element).signedDate;
                activity.cardInfoHolder.expiredDate = ((CardInformation) cardInformation.element).expiredDate;
                activity.cardInfoHolder.vehicleNumber = ((CardInformation) cardInformation.element).vehicleNumber;
                String plateColor = ((CardInformation) cardInformation.element).plateColor;
                // plateColor arrives as hex text and is stored in decimal form, e.g. "0A" becomes
                // "10". Text that is not hex makes parseInt throw NumberFormatException on the UI
                // thread.
                activity.cardInfoHolder.plateColor = String.valueOf(Integer.valueOf(Integer.parseInt(plateColor, 16)));
                String vehicleModel = ((CardInformation) cardInformation.element).vehicleMode;
                // Same hex-to-decimal conversion for the vehicle model, e.g. "1F" becomes "31".
                activity.cardInfoHolder.vehicleModel = String.valueOf(Integer.valueOf(Integer.parseInt(vehicleModel, 16)));
                Log.e("xxx", (((CardInformation) cardInformation.element)).toString());
                Log.e("xxx", "plateColor>" + Integer.valueOf(Integer.parseInt(((CardInformation) cardInformation.element).plateColor, 16)));
                Log.e("xxx", "vehicleModel>" + Integer.valueOf(Integer.parseInt(((CardInformation) cardInformation.element).vehicleMode, 16)));
                return;
            }
        }
    }
}

/*
 * Observes two LiveData results for the blacklist screen, with the action code choosing the
 * branch. Action 0 takes a vehicle list, keeps the records whose car status is 1 in the activity's
 * records list, and binds them to the source spinner. Any other action takes a blacklist lookup
 * and shows its single entry in the card adapter, or the no-data layout. The observer writes
 * straight into the activity's records and blackDataList fields, so those lists are shared with
 * the activity.
 */
package app.callbacks;

import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.BlacklistActivity;
import cn.weldavik.e.model.VehicleBlack;
import cn.weldavik.e.model.VehicleBlackData;
import cn.weldavik.e.model.VehicleList;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import app.ui.adapter.DateOrPlateAdapter;

public final class BlacklistObserver implements Observer {
    public final int action;
    public final BlacklistActivity activity;

    public BlacklistObserver(BlacklistActivity blacklistActivity, int i) {
        this.action = i;
        this.activity = blacklistActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.action;
        boolean z = true;
        if (i == 0) {
            final BlacklistActivity this$0 = this.activity;
            VehicleList t = (VehicleList) obj;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            int size = t.getData().getRecords().size();
            // Records are appended rather than replaced, so a second emission adds its status-1
            // records to the ones already held.
            for (int i3 = 0; i3 < size; i3++) {
                if (t.getData().getRecords().get(i3).getCarStatus() == 1) {
                    this$0.records.add(t.getData().getRecords().get(i3));
                }
            }
            // A new adapter is built on every emission and covers the whole accumulated records
            // list.
            DateOrPlateAdapter dateOrPlateAdapter = new DateOrPlateAdapter(this$0, this$0.records, 1);
            ((Spinner) this$0.findViewById(R.id.spinnerSource)).setAdapter(dateOrPlateAdapter);
            return;
        }
        BlacklistActivity this$02 = this.activity;
        VehicleBlack it = (VehicleBlack) obj;
        Intrinsics.checkNotNullParameter(this$02, "this$0");
        if (it.getStatus() == 200) {
            if (it.getData() != null) {
                // Clearing first leaves the list holding at most the one entry built below.
                this$02.blackDataList.clear();
                VehicleBlackData blackData = new VehicleBlackData(it.getData().getCreateTime(), it.getData().getBlacklistReason(), it.getData().getCardId());
                this$02.blackDataList.add(blackData);
                this$02.getBlacklistCardAdapter().setList(this$02.blackDataList);
                Collection collection = this$02.blackDataList;
                // An entry was just added, so z turns false on this path and the empty view is not
                // set here.
                if (collection != null && !collection.isEmpty()) {
                    z = false;
                }
                if (z) {
                    this$02.getBlacklistCardAdapter().setEmptyView(R.layout.no_data_layout);
                }
            } else {
                this$02.getBlacklistCardAdapter().setList(null);
                this$02.getBlacklistCardAdapter().setEmptyView(R.layout.no_data_layout);
            }
        } else {
            // Any status other than 200 shows the reason phrase as a short toast and leaves the
            // adapter as it was.
            Toast.makeText(this$02, it.getReasonPhrase(), 0).show();
        }
    }
}

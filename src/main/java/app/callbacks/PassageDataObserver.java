/*
 * Applies LiveData results to the passage screen. The constructor's int chooses which result: 0
 * handles pass records, and any other value handles the vehicle list. The pass-record path
 * replaces the activity's record list, pushes it into the pass adapter, and shows the empty layout
 * when nothing remains. The vehicle path keeps only vehicles whose car status is 1 and rebuilds
 * the source spinner's adapter from the activity's vehicle list.
 */
package app.callbacks;

import android.widget.Spinner;

import androidx.lifecycle.Observer;

import app.ui.adapter.DateOrPlateAdapter;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.PassageActivity;
import cn.weldavik.e.model.VehicleBlackData;
import cn.weldavik.e.model.VehicleList;
import cn.weldavik.e.model.VehicleListDataRecords;
import cn.weldavik.e.model.VehiclePass;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PassageDataObserver implements Observer {
    // Selects which of the screen's data observers this instance acts as.
    public final int action;
    public final PassageActivity activity;

    public PassageDataObserver(PassageActivity passageActivity, int i) {
        this.action = i;
        this.activity = passageActivity;
    }

    @Override
    public final void onChanged(Object t) {
        String str = "this$0";
        int i = 0;
        PassageActivity passageActivity;
        VehiclePass vehiclePass;
        switch (this.action) {
            case 0:
                passageActivity = this.activity;
                vehiclePass = (VehiclePass) t;
                Intrinsics.checkNotNullParameter(passageActivity, str);
                // The list is cleared before anything else, so a response with null data still
                // leaves it empty and triggers the empty layout below.
                passageActivity.passRecords.clear();
                if (vehiclePass.getData() == null) {
                    Collection list = passageActivity.passRecords;
                    // i doubles as a flag here: 1 means the record list is empty.
                    if (list == null || list.isEmpty()) {
                        i = 1;
                    }
                    if (i != 0) {
                        // empty-state layout
                        passageActivity.getPassAdapter().setEmptyView(2131492973);
                        return;
                    }
                    return;
                }
                int size = vehiclePass.getData().size();
                // Records are copied one by one into the activity's list, which is then given to
                // the adapter. The cast through a raw List assumes the elements are
                // VehicleBlackData.
                for (int i2 = 0; i2 < size; i2++) {
                    passageActivity.passRecords.add(vehiclePass.getData().get(i2));
                }
                passageActivity.getPassAdapter().setList((List<VehicleBlackData>) (List) passageActivity.passRecords);
                passageActivity.getPassAdapter().notifyDataSetChanged();
                Collection list2 = passageActivity.passRecords;
                if (list2 == null || list2.isEmpty()) {
                    i = 1;
                }
                if (i != 0) {
                    // empty-state layout
                    passageActivity.getPassAdapter().setEmptyView(2131492973);
                    return;
                }
                return;
            default:
                passageActivity = this.activity;
                VehicleList vehicleList = (VehicleList) t;
                Intrinsics.checkNotNullParameter(passageActivity, str);
                // Matching vehicles are appended to the activity's existing list without clearing
                // it first, so each emission adds to what earlier ones left.
                int size2 = vehicleList.getData().getRecords().size();
                while (i < size2) {
                    int i2 = i + 1;
                    // Only records with car status 1 are kept; for example, statuses 1, 0, 1 add
                    // the first and third records.
                    if (((VehicleListDataRecords) vehicleList.getData().getRecords().get(i)).getCarStatus() == 1) {
                        passageActivity.vehicles.add(vehicleList.getData().getRecords().get(i));
                    }
                    i = i2;
                }
                // A new adapter with third argument 1 is built on every emission and replaces the
                // spinner's adapter.
                DateOrPlateAdapter dateOrPlateAdapter = new DateOrPlateAdapter(passageActivity, passageActivity.vehicles, 1);
                ((Spinner) passageActivity.findViewById(R.id.spinnerSource)).setAdapter(dateOrPlateAdapter);
                return;
        }
    }
}

package app.callbacks;

import android.widget.Spinner;

import androidx.lifecycle.Observer;

import app.ui.adapter.DateOrPlateAdapter;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.ActivationRecordActivity;
import cn.weldavik.e.model.VehicleList;
import cn.weldavik.e.model.VehicleListDataRecords;

/**
 * Observer of vehicle list pages for ActivationRecordActivity. The mode argument is accepted but
 * never stored.
 */
public final class ActivationRecordListener
        implements Observer, k4.b_2 {
    public final ActivationRecordActivity activity;

    public ActivationRecordListener(ActivationRecordActivity activity, int mode) {
        this.activity = activity;
    }

    // loads the next page of records
    @Override
    public void b() {
        ActivationRecordActivity activationRecordActivity = this.activity;
        int flag = ActivationRecordActivity.NO_FLAG;
        // The pre-increment advances the activity's pageIndex before the request, so each call
        // asks for the next page with the same date range.
        activationRecordActivity.loadRecords(++activationRecordActivity.pageIndex, activationRecordActivity.startDate,
                activationRecordActivity.endDate);
    }

    @Override
    public void onChanged(Object o) {
        ActivationRecordActivity activationRecordActivity = this.activity;
        VehicleList vehicleList = (VehicleList) o;
        int flag = ActivationRecordActivity.NO_FLAG;
        int size = vehicleList.getData().getRecords().size();
        for (int i = 0; i < size; i++) {
            // Only records with carStatus 1 are kept.
            if (((VehicleListDataRecords) vehicleList.getData().getRecords().get(i)).getCarStatus() == 1) {
                // Records are appended without clearing, so they accumulate across pages.
                activationRecordActivity.records.add(vehicleList.getData().getRecords().get(i));
            }
        }
        // Each page builds a fresh adapter over the whole accumulated list and replaces the
        // spinner's adapter.
        DateOrPlateAdapter dateOrPlateAdapter =
                new DateOrPlateAdapter(activationRecordActivity, activationRecordActivity.records, 1);
        ((Spinner) activationRecordActivity._$_findCachedViewById(R.id.spinnerSource))
                .setAdapter(dateOrPlateAdapter);
    }
}

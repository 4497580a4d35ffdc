/*
 * Feeds the vehicle spinner on the activation record screen: onLoadMore requests the next page
 * using the plate number and colour stored on the activity, and onChanged receives each
 * VehicleList reply. Only records whose carStatus is 1 are kept, appended to activity.vehicles and
 * shown through a fresh adapter.
 */
package app.callbacks;

import android.widget.Spinner;

import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import app.ui.adapter.DateOrPlateAdapter;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.ActivationRecordActivity;
import cn.weldavik.e.model.VehicleList;
import cn.weldavik.e.model.VehicleListDataRecords;

public final class ActivationRecordListener
        implements Observer, OnLoadMoreListener {
    public final ActivationRecordActivity activity;

    public ActivationRecordListener(ActivationRecordActivity activity, int mode) {
        this.activity = activity;
    }

    // loads the next page of records
    @Override
    public void onLoadMore() {
        ActivationRecordActivity activationRecordActivity = this.activity;
        int flag = ActivationRecordActivity.INITIAL_INDEX;
        // The pre-increment advances the activity's pageNum before the request, so each call
        // asks for the next page with the same plate.
        activationRecordActivity.loadRecords(++activationRecordActivity.pageNum, activationRecordActivity.plateNumber,
                activationRecordActivity.plateColor);
    }

    @Override
    public void onChanged(Object o) {
        ActivationRecordActivity activationRecordActivity = this.activity;
        VehicleList vehicleList = (VehicleList) o;
        int flag = ActivationRecordActivity.INITIAL_INDEX;
        // vehicles is not cleared here, so matches from every loaded page pile up; for example,
        // pages with 3 and then 2 matching records leave 5 entries.
        int size = vehicleList.getData().getRecords().size();
        for (int i = 0; i < size; i++) {
            if (((VehicleListDataRecords) vehicleList.getData().getRecords().get(i)).getCarStatus() == 1) {
                activationRecordActivity.vehicles.add(vehicleList.getData().getRecords().get(i));
            }
        }
        // A new DateOrPlateAdapter over the whole vehicles list replaces the spinner's adapter on
        // every reply, so the spinner always shows everything gathered so far.
        DateOrPlateAdapter dateOrPlateAdapter =
                new DateOrPlateAdapter(activationRecordActivity, activationRecordActivity.vehicles, 1);
        ((Spinner) activationRecordActivity.findViewById(R.id.spinnerSource))
                .setAdapter(dateOrPlateAdapter);
    }
}

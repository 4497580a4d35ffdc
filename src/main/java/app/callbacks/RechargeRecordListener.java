/*
 * One object serves the recharge-record screen as item-click listener, load-more listener and
 * vehicle-list observer, and all three act on the same activity. Item clicks log the tapped
 * record's id. Load-more requests the next page using the activity's current plate and card
 * filters. Vehicle-list changes refill the source spinner with the vehicles whose car status is 1.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import androidx.lifecycle.Observer;

import app.ui.adapter.DateOrPlateAdapter;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.RechargeRecordActivity;
import cn.weldavik.e.model.VehicleList;
import cn.weldavik.e.model.VehicleListDataRecords;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import kotlin.jvm.internal.Intrinsics;

public final class RechargeRecordListener implements OnItemClickListener, OnLoadMoreListener, Observer {
    public final RechargeRecordActivity activity;

    public RechargeRecordListener(RechargeRecordActivity rechargeRecordActivity, int i) {
        this.activity = rechargeRecordActivity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> holder, View v, int position) {
        RechargeRecordActivity rechargeRecordActivity = this.activity;
        Intrinsics.checkNotNullParameter(rechargeRecordActivity, "this$0");
        // position indexes the activity's records list directly.
        Log.e("xxx", Intrinsics.stringPlus("《》》》", rechargeRecordActivity.records.get(position).getId()));
    }

    @Override
    public void onLoadMore() {
        RechargeRecordActivity rechargeRecordActivity = this.activity;
        Intrinsics.checkNotNullParameter(rechargeRecordActivity, "this$0");
        // pageNum is pre-incremented, so the activity's field advances before the call: from 1 it
        // requests page 2 and the field stays at 2.
        rechargeRecordActivity.loadRecords(++rechargeRecordActivity.pageNum, rechargeRecordActivity.plateNumber, rechargeRecordActivity.plateColor, rechargeRecordActivity.cardId);
    }

    @Override
    public void onChanged(Object t) {
        int i = 0;
        RechargeRecordActivity rechargeRecordActivity = this.activity;
        VehicleList vehicleList = (VehicleList) t;
        Intrinsics.checkNotNullParameter(rechargeRecordActivity, "this$0");
        // Matching vehicles are appended to the activity's list without clearing it first, and a
        // fresh adapter with third argument 1 then replaces the spinner's adapter.
        int size = vehicleList.getData().getRecords().size();
        while (i < size) {
            int i2 = i + 1;
            // Only records with car status 1 are kept; for example, statuses 0, 1, 1 add the
            // second and third records.
            if (((VehicleListDataRecords) vehicleList.getData().getRecords().get(i)).getCarStatus() == 1) {
                rechargeRecordActivity.vehicles.add(vehicleList.getData().getRecords().get(i));
            }
            i = i2;
        }
        DateOrPlateAdapter dateOrPlateAdapter = new DateOrPlateAdapter(rechargeRecordActivity, rechargeRecordActivity.vehicles, 1);
        ((Spinner) rechargeRecordActivity.findViewById(R.id.spinnerSource)).setAdapter(dateOrPlateAdapter);
    }
}

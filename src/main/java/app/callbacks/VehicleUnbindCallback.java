/*
 * Serves the vehicle list adapter in two roles: row-child clicks and load-more. A click builds a
 * JSON body from the tapped row and sends it through the screen's view model, and the reply goes
 * to onUnbound. Load-more advances the screen's page counter and loads that page.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import cn.weldavik.e.activity.MyVehicleListActivity;
import cn.weldavik.e.model.VehicleListDataRecords;
import cn.weldavik.e.model.VehicleUnbind;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle list's row and paging callbacks. Code 0: a tap on a row's btn_confirm unbinds that
 * vehicle; once the server accepts, the list reloads from page 1. Code 1: load-more asks for the
 * next page.
 */
public final class VehicleUnbindCallback implements OnItemChildClickListener, OnLoadMoreListener {
    private final MyVehicleListActivity activity;
    private final int code;

    public VehicleUnbindCallback(MyVehicleListActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        VehicleListDataRecords vehicle = (VehicleListDataRecords) adapter.getData().get(position);
        JSONObject json = new JSONObject();
        try {
            json.put("id", vehicle.getId());
            json.put("mobile", vehicle.getMobile());
        } catch (JSONException e) {
            // A JSONException is wrapped as unchecked because this callback cannot declare it.
            throw new IllegalStateException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // Each tap observes the LiveData returned for its own request, so every unbind reply
        // reaches onUnbound.
        activity.getViewModel().unbindVehicle(body).observe(activity, unbind -> onUnbound((VehicleUnbind) unbind));
    }

    private void onUnbound(VehicleUnbind unbind) {
        if (unbind.getStatus() == 200) {
            Toast.makeText(activity, "解绑成功", Toast.LENGTH_SHORT).show();
            activity.onRefresh();
            return;
        }
        Toast.makeText(activity, unbind.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // pageNum is raised first and the new value is requested: for example, 1 becomes 2 and
        // page 2 loads.
        activity.loadVehicles(++activity.pageNum);
    }
}

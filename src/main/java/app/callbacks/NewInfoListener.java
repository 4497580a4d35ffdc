package app.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.NewInfoActivity;
import cn.weldavik.e.activity.NewInfoDetailsActivity;
import cn.weldavik.e.model.News;
import cn.weldavik.e.model.VehicleBlackData;

import java.util.List;

public final class NewInfoListener
        implements Observer,
        k4.a_2 {
    public final NewInfoActivity activity;

    /**
     * The mode argument is accepted but never stored.
     */
    public NewInfoListener(NewInfoActivity activity, int mode) {
        this.activity = activity;
    }

    // opens the details of the clicked news item
    @Override
    public void a(j4.c_2 item, View v, int position) {
        // The position indexes newsRecords, so the adapter's list must mirror newsRecords in
        // order.
        NewInfoActivity localNewInfoActivity = this.activity;
        int flag = NewInfoActivity.DEFAULT_INT;
        Class<NewInfoDetailsActivity> itemClass = NewInfoDetailsActivity.class;
        p9.h_2 localItem2 = new p9.h_2<>("title", localNewInfoActivity.newsRecords.get(position).getTitle());
        p9.h_2 localItem4 = new p9.h_2<>("updateTime", localNewInfoActivity.newsRecords.get(position).getUpdateTime());
        p9.h_2 localItem6 = new p9.h_2<>("content", localNewInfoActivity.newsRecords.get(position).getContent());
        // Opens the details screen with title, updateTime and content passed as extras.
        qa.a_2.a(localNewInfoActivity, itemClass, new p9.h_2[]{localItem2, localItem4, localItem6});
    }

    @Override
    public void onChanged(Object o) {
        NewInfoActivity localNewInfoActivity = this.activity;
        News news = (News) o;
        int flag = NewInfoActivity.DEFAULT_INT;
        ((SwipeRefreshLayout) localNewInfoActivity.getCachedView(R.id.swipeRefreshLayout)).setRefreshing(false);
        if (news.getStatus() == 200) {
            // On each 200 response the list is replaced, not appended.
            localNewInfoActivity.newsRecords.clear();
            int count = news.getData().getRecords().size();
            for (int i = 0; i < count; i++) {
                localNewInfoActivity.newsRecords.add(news.getData().getRecords().get(i));
            }
            // The same list object is handed to the adapter through an unchecked cast.
            localNewInfoActivity.getNewInfoAdapter().s((List<VehicleBlackData>) (List) localNewInfoActivity.newsRecords);
            localNewInfoActivity.getNewInfoAdapter().a.b();
            if (localNewInfoActivity.newsRecords.isEmpty()) {
                // empty view layout
                localNewInfoActivity.getNewInfoAdapter().r(2131492973);
            }
            return;
        }
        // On a non-200 status the old records stay shown and reasonPhrase is toasted.
        Toast.makeText(localNewInfoActivity, news.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }
}

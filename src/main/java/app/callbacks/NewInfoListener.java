/*
 * Serves the news list screen. onChanged refills activity.newsRecords from a News reply and hands
 * that list to the adapter, and onItemClick opens NewInfoDetailsActivity for the record at the
 * clicked position. Both methods use the same newsRecords list, so a click position matches it
 * only while the adapter shows that list.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.launcher.ActivityLauncher;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.NewInfoActivity;
import cn.weldavik.e.activity.NewInfoDetailsActivity;
import cn.weldavik.e.model.News;
import cn.weldavik.e.model.VehicleBlackData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import kotlin.Pair;

public final class NewInfoListener
        implements Observer,
        OnItemClickListener {
    public final NewInfoActivity activity;

    public NewInfoListener(NewInfoActivity activity, int mode) {
        this.activity = activity;
    }

    // opens the details of the clicked news item
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> item, View v, int position) {
        NewInfoActivity localNewInfoActivity = this.activity;
        int flag = NewInfoActivity.DEFAULT_INT;
        Class<NewInfoDetailsActivity> itemClass = NewInfoDetailsActivity.class;
        // position indexes newsRecords directly, and title, updateTime and content travel as
        // extras under the Pair keys.
        Pair localItem2 = new Pair<>("title", localNewInfoActivity.newsRecords.get(position).getTitle());
        Pair localItem4 = new Pair<>("updateTime", localNewInfoActivity.newsRecords.get(position).getUpdateTime());
        Pair localItem6 = new Pair<>("content", localNewInfoActivity.newsRecords.get(position).getContent());
        ActivityLauncher.start(localNewInfoActivity, itemClass, new Pair[]{localItem2, localItem4, localItem6});
    }

    @Override
    public void onChanged(Object o) {
        NewInfoActivity localNewInfoActivity = this.activity;
        News news = (News) o;
        int flag = NewInfoActivity.DEFAULT_INT;
        ((SwipeRefreshLayout) localNewInfoActivity.findViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
        if (news.getStatus() == 200) {
            // Clearing before adding replaces the list, so a refresh shows each record once rather
            // than appending duplicates.
            localNewInfoActivity.newsRecords.clear();
            int count = news.getData().getRecords().size();
            for (int i = 0; i < count; i++) {
                localNewInfoActivity.newsRecords.add(news.getData().getRecords().get(i));
            }
            // The cast through a raw List only satisfies the adapter's element type; nothing is
            // converted at runtime.
            localNewInfoActivity.getNewInfoAdapter().setList((List<VehicleBlackData>) (List) localNewInfoActivity.newsRecords);
            localNewInfoActivity.getNewInfoAdapter().notifyDataSetChanged();
            if (localNewInfoActivity.newsRecords.isEmpty()) {
                // empty view layout
                localNewInfoActivity.getNewInfoAdapter().setEmptyView(2131492973);
            }
            return;
        }
        // A status other than 200 leaves the current list as it is and shows the reply's
        // reasonPhrase.
        Toast.makeText(localNewInfoActivity, news.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }
}

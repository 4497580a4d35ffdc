// Stand-in for the BGABanner image-banner view (library cn.bingoogolapple:bga-banner, not served).
// Written from its callers only: a plain FrameLayout without a ViewPager that shows one page at a time
// (a tap on the banner shows the next page), with the tip text of the page below it.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    /** Fills one page view with its model (e.g. loads an image URL into an ImageView). */
    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    /** Told when the enter (or skip) view of a guide banner is clicked. */
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final List<View> pages = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final TextView tipView;
    private Adapter adapter;
    private int current;
    private int enterViewId;
    private int skipViewId;
    private GuideDelegate guideDelegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        setOnClickListener(v -> showPage(pages.isEmpty() ? 0 : (current + 1) % pages.size()));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** One ImageView page per model, filled by the adapter; tips[i] is shown under page i when present. */
    public void setData(List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views.add(imageView);
            }
        }
        setPages(views, tips);
        if (adapter != null && models != null) {
            for (int i = 0; i < models.size(); i++) {
                adapter.fillBannerItem(this, views.get(i), models.get(i), i);
            }
        }
    }

    /** One ImageView page per local drawable, decoded no larger than the given size. */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... drawableResIds) {
        List<View> views = new ArrayList<>();
        if (drawableResIds != null) {
            for (int resId : drawableResIds) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(scaleType);
                Bitmap bitmap = decode(resId, localImageSize);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(resId);
                }
                views.add(imageView);
            }
        }
        setPages(views, null);
    }

    /**
     * The views with these ids (looked up in the banner's parent; 0 = none) call the delegate when
     * clicked. The enter view is shown on the last page only.
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, GuideDelegate delegate) {
        this.enterViewId = enterResId;
        this.skipViewId = skipResId;
        this.guideDelegate = delegate;
        View.OnClickListener listener = v -> {
            if (guideDelegate != null) {
                guideDelegate.onClickEnterOrSkip();
            }
        };
        View enter = findInParent(enterResId);
        if (enter != null) {
            enter.setOnClickListener(listener);
        }
        View skip = findInParent(skipResId);
        if (skip != null) {
            skip.setOnClickListener(listener);
        }
        updateGuideViews();
    }

    public int getItemCount() {
        return pages.size();
    }

    private void setPages(List<View> views, List<String> newTips) {
        removeAllViews();
        pages.clear();
        tips.clear();
        pages.addAll(views);
        if (newTips != null) {
            tips.addAll(newTips);
        }
        for (View page : pages) {
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LayoutParams tipParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(tipView, tipParams);
        showPage(0);
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        String tip = position < tips.size() ? tips.get(position) : null;
        tipView.setText(tip);
        tipView.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
        updateGuideViews();
    }

    private void updateGuideViews() {
        View enter = findInParent(enterViewId);
        if (enter != null) {
            enter.setVisibility(current == pages.size() - 1 ? View.VISIBLE : View.GONE);
        }
        View skip = findInParent(skipViewId);
        if (skip != null) {
            skip.setVisibility(current == pages.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    private View findInParent(int id) {
        if (id == 0) {
            return null;
        }
        ViewParent parent = getParent();
        return parent instanceof View ? ((View) parent).findViewById(id) : null;
    }

    private Bitmap decode(int resId, BGALocalImageSize size) {
        if (size == null || size.getMaxWidth() <= 0 || size.getMaxHeight() <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= size.getMaxWidth()
                || bounds.outHeight / (sample * 2) >= size.getMaxHeight()) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }
}

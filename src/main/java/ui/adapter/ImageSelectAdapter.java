/*
 * Fills one grid cell per image. getView reuses or inflates a cell, caches its image and overlay
 * views in an ImageViewHolder tag, and sizes both views to itemSize. It then shows whether the
 * item is selected and loads the image path with Glide.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import cn.weldavik.e.R;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseImageAdapter<Image> {

    public ImageSelectAdapter(Context context,
                              ArrayList<Image> images) {
        super(context, images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_item_image_select, null);

            holder = new ImageViewHolder();
            holder.image = convertView.findViewById(R.id.image_view_image_select);
            holder.overlay = convertView.findViewById(R.id.view_alpha);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;

        // The overlay gets the same size as the image, so the dimming covers the whole square.
        holder.overlay.getLayoutParams().width = itemSize;
        holder.overlay.getLayoutParams().height = itemSize;

        // Both branches set the alpha and the foreground, because a recycled cell may still show
        // the state of the item it last held. A selected item gets a half-transparent overlay and
        // the done icon as the cell's foreground. The cast requires the inflated layout's root to
        // be a FrameLayout.
        if (items.get(position).selected) {
            holder.overlay.setAlpha(0.5f);
            ((FrameLayout) convertView).setForeground(
                    context.getResources().getDrawable(R.drawable.ic_done_white));
        } else {
            holder.overlay.setAlpha(0.0f);
            ((FrameLayout) convertView).setForeground(null);
        }

        // Unlike the album grid, this load has no centerCrop.
        Glide.with(context)
                .load(items.get(position).path)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.image);

        return convertView;
    }

    public static class ImageViewHolder {
        public ImageView image;
        public View overlay;
    }
}

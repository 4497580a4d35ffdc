/*
 * Fills one grid cell per album. getView reuses a recycled cell or inflates a new one, and keeps
 * the cell's image and label views in an AlbumViewHolder stored as the cell's tag. It then sizes
 * the image to the square itemSize inherited from BaseImageAdapter, sets the album name and loads
 * the cover with Glide.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import cn.weldavik.e.R;

import com.darsh.multipleimageselect.models.Album;

import java.util.ArrayList;

public class AlbumSelectAdapter extends BaseImageAdapter<Album> {

    public AlbumSelectAdapter(Context context, ArrayList<Album> albums) {
        super(context, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;

        // A null convertView means there is no recycled cell, so the layout is inflated and its
        // child views are looked up once; later calls read them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_item_album_select, null);

            holder = new AlbumViewHolder();
            holder.image = convertView.findViewById(R.id.image_view_album_image);
            holder.name = convertView.findViewById(R.id.text_view_album_name);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // This runs on every call, reused or not. itemSize stays 0 until a caller assigns it, and
        // both sides of the image take that value.
        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;

        holder.name.setText(items.get(position).name);

        // The load is issued for every position, so a recycled cell is pointed at this album's
        // cover. The placeholder shows until the cover arrives, and centerCrop fills the square.
        Glide.with(context).load(items.get(position).coverPath)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .into(holder.image);

        return convertView;
    }

    public static class AlbumViewHolder {
        public ImageView image;
        public TextView name;
    }
}

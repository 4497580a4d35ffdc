/*
 * Common base for the image grid adapters. It holds the context, the caller's item list itself, an
 * inflater built from the context and the square cell size that subclasses read in getView.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseImageAdapter<T> extends BaseAdapter {
    public Context context;
    public ArrayList<T> items;
    public int itemSize;
    public LayoutInflater inflater;

    public BaseImageAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the position is the id, an item's id changes when the list is reordered.
        return position;
    }
}

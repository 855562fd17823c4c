/*
 * Builds every item in code as a padded square ImageView and passes each position's int to bind,
 * which a subclass overrides to change what the int means. The array is kept as given, so the item
 * count always follows its length.
 */
package com.evnonex.womenhairstyles.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The editor's gallery: one square item for each drawable id, showing that drawable.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.Holder> {
    private final Context context;
    private final int[] items;

    /**
     * The boolean of the callers' signature is not used here.
     */
    public StickersAdapter(Context context, int[] items, boolean unused) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp in pixels: at density 2 an item is 112 px square, with 14 px of padding on each
        // side.
        int size = Math.round(56 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind((ImageView) holder.itemView, items[position]);
    }

    /**
     * Treats the int as a drawable resource id; ColorAdapter overrides this to treat it as a
     * colour.
     */
    protected void bind(ImageView view, int item) {
        view.setImageResource(item);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}

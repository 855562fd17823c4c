/*
 * Reuses the sticker gallery's square items but fills each one with a flat swatch, so the int
 * array handed to the superclass holds colour values rather than drawable ids.
 */
package com.evnonex.womenhairstyles.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * The hair colour palette: the gallery's items as swatches of the given colours.
 */
public class ColorAdapter extends StickersAdapter {
    public ColorAdapter(Context context, int[] colors, boolean unused) {
        super(context, colors, unused);
    }

    @Override
    protected void bind(ImageView view, int color) {
        view.setImageDrawable(new ColorDrawable(color));
    }
}

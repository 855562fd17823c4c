/*
 * Decodes the whole file, then scales it to the requested width with the height kept in
 * proportion.
 */
package com.evnonex.womenhairstyles.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads the editor's photo at a given width.
 */
public class ResizeImage {
    /**
     * The file decoded and scaled to width, keeping its aspect ratio. Throws when the file can't
     * be decoded as an image.
     */
    public Bitmap getScaledBitamp(String path, int width) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        // Casting to float first keeps the product from being truncated: a 640 x 480 photo at
        // width 320 becomes 320 x 240.
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

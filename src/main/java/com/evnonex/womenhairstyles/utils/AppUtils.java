/*
 * Gathers plain constants: the ad unit names, the keys under which the cross-promotion
 * notification's package and banner arrive, the two storage paths, and the drawable and colour
 * sets that the editor's galleries show. Both paths are computed once, when the class is first
 * loaded.
 */
package com.evnonex.womenhairstyles.utils;

import android.graphics.Color;
import android.os.Environment;

import com.evnonex.womenhairstyles.R;

/**
 * Constants shared by the launch screen and the editor: ad units, notification extras, folders
 * and the sticker sets.
 */
public class AppUtils {
    public static final String FONT_STYLE = "fonts/DejaVuSans.ttf";
    public static final String INTERSTITIAL_AD_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String NATIVE_AD_ID2 = "YOUR_ADMOB_SHARE_NATIVE_AD_UNIT_ID";

    // Keys of the cross-promotion notification's extras and the preferences file keeping its package.
    public static final String APP_PACKAGE_NAME = "appPackageName";
    public static final String APP_BANNER_URL = "appBannerUrl";
    public static final String FCM_CROSS_PROMO_PREF = "fcmCrossPromoPref";

    // Done writes its JPEGs here; the picker copies chosen photos into Pictures, which back deletes.
    public static final String FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Women Hairstyles/";
    /**
     * Computed from the public Pictures folder at class load, so a later change to that folder
     * goes unseen while the process lives.
     */
    public static final String Pictures = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MultiPicker";

    public static final int[] goggles = {R.drawable.goggles1, R.drawable.goggles2};
    /**
     * Each thumbnail array pairs index for index with its full-size array: the gallery shows the
     * thumbnail at a position, and the editor places the full-size sticker at the same position.
     */
    public static final int[] goggleThumb = {R.drawable.goggles_thumb1, R.drawable.goggles_thumb2};
    public static final int[] hairStyle = {R.drawable.hair1, R.drawable.hair2};
    public static final int[] hairThumb = {R.drawable.hair_thumb1, R.drawable.hair_thumb2};
    public static final int[] crown = {R.drawable.crown1, R.drawable.crown2};
    public static final int[] crownThumb = {R.drawable.crown_thumb1, R.drawable.crown_thumb2};
    public static final int[] necklace = {R.drawable.necklace1, R.drawable.necklace2};
    public static final int[] necklaceThumb = {R.drawable.necklace_thumb1, R.drawable.necklace_thumb2};
    public static final int[] hairBand = {R.drawable.hairband1, R.drawable.hairband2};
    public static final int[] hairBandThumb = {R.drawable.hairband_thumb1, R.drawable.hairband_thumb2};

    /**
     * Colour values for the hair palette, shown by ColorAdapter; the chosen one tints the selected
     * hair sticker.
     */
    public static final int[] colorPaletteHairColor = {
            Color.rgb(0x3B, 0x24, 0x18), Color.rgb(0x8D, 0x4A, 0x2B), Color.rgb(0xB5, 0x52, 0x39),
            Color.rgb(0xE6, 0xBE, 0x8A), Color.rgb(0x9C, 0x27, 0xB0), Color.rgb(0x21, 0x96, 0xF3)};
}

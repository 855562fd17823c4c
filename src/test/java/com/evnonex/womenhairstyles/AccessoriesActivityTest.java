/*
 * Drives the photo editor under Robolectric. Helpers write a one-colour JPEG, open the editor on
 * it, send touches, and run the main looper after each step so posted work is done before the
 * checks. The tests then place stickers from the galleries; move, scale, tint, bake and drop them;
 * save through Done to the share screen; and check back and the ad popup. Pixel checks rely on the
 * quarter-scale placement worked out at placed, and interstitials are counted by lines under the
 * Ads log tag.
 */
package com.evnonex.womenhairstyles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.womenhairstyles.adapters.ColorAdapter;
import com.evnonex.womenhairstyles.adapters.StickersAdapter;
import com.evnonex.womenhairstyles.sticker.StickerView;
import com.evnonex.womenhairstyles.utils.AppUtils;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccessoriesActivityTest {

    /** A 640 x 480 JPEG of one colour. */
    static File jpeg(File folder) throws Exception {
        // The result of mkdirs is ignored, so calling this twice with one folder simply overwrites
        // photo.jpg.
        folder.mkdirs();
        File file = new File(folder, "photo.jpg");
        // A 4 : 3 photo, so at 320 px wide it is 240 px high.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A file that is no image. */
    static File notImage() throws Exception {
        // Text in the cache folder, which the editor and the picker must both turn away.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        return text;
    }

    static AccessoriesActivity open(String path) {
        // The editor reads its photo path from the imagePath extra; setup takes it through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessoriesActivity.class).putExtra("imagePath", path);
        AccessoriesActivity activity = Robolectric.buildActivity(AccessoriesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (x, y) with no modifier state, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(View view, float x, float y) {
        // Down then up on one spot, which RecyclerItemClickListener counts as a single tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void tapItem(AccessoriesActivity activity, int position) {
        RecyclerView gallery = activity.findViewById(R.id.stickersRecyclerView);
        // Null when the item is off screen, so only laid-out positions can be tapped.
        View item = gallery.getLayoutManager().findViewByPosition(position);
        // Taps the item's centre in the gallery's own coordinates, so the gallery's touch listener
        // sees it.
        tap(gallery, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    static void click(AccessoriesActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Bitmap photo(AccessoriesActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sourceImageView)).getDrawable()).getBitmap();
    }

    /** The colour of a sticker's own pixel (x, y). */
    static int stickerColor(int drawable, int x, int y) {
        // Decodes the sticker at full size, so (x, y) are the sticker pixels named in placed.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
    }

    static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 11, to absorb JPEG and scaling error; the failure
        // message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    /**
     * The editor on a new photo, with the first sticker of a category placed over it. On the 320 px
     * wide test screen the photo is 320 x 240, so the 120 px sticker lies at quarter scale from
     * (40, 30), and its pixel (x, y) at (40 + x / 4, 30 + y / 4).
     */
    static AccessoriesActivity placed(int category) throws Exception {
        // A category button first, since tapping a thumbnail places a sticker from the category
        // now shown.
        AccessoriesActivity activity = open(jpeg(RuntimeEnvironment.getApplication().getCacheDir()).getPath());
        click(activity, category);
        tapItem(activity, 0);
        return activity;
    }

    @Test
    public void opensPhotoAtScreenWidthAndClosesOnNonImage() throws Exception {
        AccessoriesActivity activity = open(jpeg(RuntimeEnvironment.getApplication().getCacheDir()).getPath());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, photo(activity).getWidth());
        // 640 x 480 scaled to the screen width keeps 4 : 3, so a width of 320 gives 240.
        assertEquals(width * 3 / 4, photo(activity).getHeight());

        // A non-image path finishes the editor at once, with a toast.
        assertTrue(open(notImage().getPath()).isFinishing());
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesSetTitleHighlightAndGallery() throws Exception {
        AccessoriesActivity activity = open(jpeg(RuntimeEnvironment.getApplication().getCacheDir()).getPath());
        // Each row: the category button, its title string, its label that must turn active, and
        // the thumbnail count its gallery must show.
        int[][] categories = {
                {R.id.gogglesLayout, R.string.Goggles, R.id.txt_goggles, AppUtils.goggleThumb.length},
                {R.id.hairLayout, R.string.Hair, R.id.txt_hair, AppUtils.hairThumb.length},
                {R.id.crownLayout, R.string.crown, R.id.txt_crown, AppUtils.crownThumb.length},
                {R.id.necklaceLayout, R.string.Necklace, R.id.txt_necklace, AppUtils.necklaceThumb.length},
                {R.id.hairbandLayout, R.string.Hairband, R.id.txt_hairband, AppUtils.hairBandThumb.length}};
        int active = activity.getResources().getColor(R.color.drawable_active);
        for (int[] category : categories) {
            click(activity, category[0]);
            assertEquals(activity.getString(category[1]), ((TextView) activity.findViewById(R.id.txt_Accessories)).getText().toString());
            assertEquals(active, ((TextView) activity.findViewById(category[2])).getCurrentTextColor());
            assertEquals(category[3], ((RecyclerView) activity.findViewById(R.id.stickersRecyclerView)).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
            // Only the hair category shows the colour and pattern switch.
            assertEquals(category[0] == R.id.hairLayout ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.ColorPatternLayout).getVisibility());
        }
    }

    @Test
    public void thumbnailPlacesStickerThatMovesAndIsSelectedByTouch() throws Exception {
        AccessoriesActivity activity = placed(R.id.gogglesLayout);
        FrameLayout frame = activity.findViewById(R.id.stickersView);
        StickerView sticker = activity.stickerView;
        assertSame(frame, sticker.getParent());

        // (50, 45) is the goggles' pixel (40, 60), inside the sticker; moving to (150, 85) drags
        // it by (100, 40), so its origin goes from (40, 30) to (140, 70).
        touch(frame, MotionEvent.ACTION_DOWN, 50, 45);
        touch(frame, MotionEvent.ACTION_MOVE, 150, 85);
        touch(frame, MotionEvent.ACTION_UP, 150, 85);
        assertTrue(sticker.getStickerSelected());
        float[] origin = {0, 0};
        sticker.savedMatrix().mapPoints(origin);
        assertArrayEquals(new float[]{140, 70}, origin, 0.01f);

        // (20, 20) lies outside the moved sticker, so the tap clears the selection.
        tap(frame, 20, 20);
        assertFalse(sticker.getStickerSelected());

        // A second thumbnail replaces the sticker view with a new one that starts at the old
        // placement.
        tapItem(activity, 1);
        assertNotSame(sticker, activity.stickerView);
        assertEquals(sticker.savedMatrix(), activity.stickerView.savedMatrix());
    }

    @Test
    public void twoFingersScaleAndTurnTheSticker() throws Exception {
        AccessoriesActivity activity = placed(R.id.crownLayout);
        StickerView sticker = activity.stickerView;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // First finger down, then a second 40 px to its right at the same height, then the second
        // moved to 80 px straight below the first: the distance doubles and the angle turns from 0
        // to 90 degrees.
        float[][][] steps = {{{50, 40}}, {{50, 40}, {90, 40}}, {{50, 40}, {50, 120}}};
        // The pointer-down action carries the new pointer's index, 1, in its index bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[steps[i].length];
            for (int p = 0; p < coords.length; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = steps[i][p][0];
                coords[p].y = steps[i][p][1];
            }
            // Sent straight to the sticker view rather than through the frame.
            sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], coords.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] corner = {120, 0};
        sticker.savedMatrix().mapPoints(corner);
        // The corner at (70, 30), turned a quarter and moved twice as far from the fingers' first
        // midpoint (70, 40).
        assertArrayEquals(new float[]{90, 40}, corner, 0.5f);
    }
    @Test
    public void hairColourTintsTheSelectedHairSticker() throws Exception {
        AccessoriesActivity activity = placed(R.id.hairLayout);
        RecyclerView gallery = activity.findViewById(R.id.stickersRecyclerView);
        // Choosing colour before any hair sticker is selected only shows a toast and leaves the
        // thumbnails in place.
        click(activity, R.id.HairColorLayout);
        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.getAdapter() instanceof StickersAdapter);

        // (55, 35) is hair pixel (60, 20); tapping it selects the sticker, so colour is then
        // allowed.
        tap(activity.findViewById(R.id.stickersView), 55, 35);
        click(activity, R.id.HairColorLayout);
        assertTrue(gallery.getAdapter() instanceof ColorAdapter);
        tapItem(activity, 0);
        click(activity, R.id.saveSticker);
        // The tint multiplies each channel: a channel of 200 under a tint channel of 51 becomes
        // 200 x 51 / 255 = 40.
        int hair = stickerColor(AppUtils.hairStyle[0], 60, 20), tint = AppUtils.colorPaletteHairColor[0];
        assertColor(Color.rgb(Color.red(hair) * Color.red(tint) / 255, Color.green(hair) * Color.green(tint) / 255,
                Color.blue(hair) * Color.blue(tint) / 255 + 1), photo(activity).getPixel(55, 35));

        // Back in the hair category, the pattern switch makes the gallery show hair thumbnails
        // again.
        click(activity, R.id.hairLayout);
        click(activity, R.id.HairPatternLayout);
        assertFalse(gallery.getAdapter() instanceof ColorAdapter);
        assertEquals(AppUtils.hairThumb.length, gallery.getAdapter().getItemCount());
    }

    @Test
    public void saveBakesTheStickerAndCloseDropsIt() throws Exception {
        AccessoriesActivity activity = placed(R.id.crownLayout);
        // (55, 55) is crown pixel (60, 100); both editors open the same one-colour photo, so this
        // pixel also stands for the other editor's untouched background.
        int background = photo(activity).getPixel(55, 55);
        click(activity, R.id.saveSticker);
        // Save draws the sticker into the photo and hides the bottom bar.
        assertColor(stickerColor(AppUtils.crown[0], 60, 100), photo(activity).getPixel(55, 55));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());

        AccessoriesActivity other = placed(R.id.necklaceLayout);
        click(other, R.id.closeSticker);
        // Close removes the sticker view and leaves the photo untouched.
        assertNull(other.stickerView.getParent());
        assertEquals(background, photo(other).getPixel(55, 55));

        click(other, R.id.gogglesLayout);
        // Expand hides the bottom bar and shows the sticker galleries again.
        click(other, R.id.expandLayout);
        assertEquals(View.GONE, other.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.stickersLayout).getVisibility());
    }

    @Test
    public void doneSavesJpegAndOpensShareScreenThenShowsInterstitial() throws Exception {
        AccessoriesActivity activity = placed(R.id.crownLayout);
        click(activity, R.id.accessoriesDone);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file as a file URI in the intent data.
        File saved = new File(share.getData().getPath());
        assertEquals(new File(AppUtils.FOLDER_NAME), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(photo(activity).getWidth(), jpeg.getWidth());
        assertEquals(photo(activity).getHeight(), jpeg.getHeight());
        // Read back from the JPEG, so the crown pixel survives the save within the tolerance of
        // assertColor.
        assertColor(stickerColor(AppUtils.crown[0], 60, 100), jpeg.getPixel(55, 55));

        int shown = ShadowLog.getLogsForTag("Ads").size();
        // Coming back from the share screen shows one interstitial.
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(shown + 1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void shareScreenShowsAndSharesTheImage() throws Exception {
        Uri uri = Uri.fromFile(jpeg(RuntimeEnvironment.getApplication().getCacheDir()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photoshare.class).setData(uri);
        Photoshare screen = Robolectric.buildActivity(Photoshare.class, intent).setup().get();
        // The share screen's root view: the image first, then the share button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        layout.getChildAt(1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a JPEG send intent whose stream is the given URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFinishesAndDeletesPickerCopiesButKeepsSavedPhotos() throws Exception {
        // The photo sits in the picker's copy folder, which back must delete while the JPEG saved
        // by Done stays.
        File copy = jpeg(new File(AppUtils.Pictures));
        AccessoriesActivity activity = open(copy.getPath());
        click(activity, R.id.accessoriesDone);
        File saved = new File(shadowOf(activity).getNextStartedActivity().getData().getPath());
        int shown = ShadowLog.getLogsForTag("Ads").size();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(shown + 1, ShadowLog.getLogsForTag("Ads").size());
        assertFalse(new File(AppUtils.Pictures).exists());
        assertTrue(saved.exists());
    }

    @Test
    public void adPopupOpensAndStickerIgnoresTouchesUntilItCloses() throws Exception {
        AccessoriesActivity activity = placed(R.id.gogglesLayout);
        // The same popup ids that the launch screen uses.
        View popup = activity.findViewById(R.id.popupButton);
        LinearLayout container = activity.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(activity, R.id.popupButton);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Test ad: YOUR_NATIVE_AD_UNIT_ID",
                ((TextView) container.findViewById(R.id.popup_appinstall_headline)).getText().toString());
        FrameLayout frame = activity.findViewById(R.id.stickersView);
        // With the popup open, a tap on the goggles' pixel (60, 60) leaves the sticker unselected.
        tap(frame, 55, 45);
        assertFalse(activity.stickerView.getStickerSelected());

        // Back closes the popup instead of finishing, and touches reach the sticker again.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, container.getVisibility());
        tap(frame, 55, 45);
        assertTrue(activity.stickerView.getStickerSelected());

        // Clears the selection first, so the last check proves the close button also brings
        // touches back.
        tap(frame, 200, 200);
        click(activity, R.id.popupButton);
        click(activity, R.id.close_ad_popup);
        assertEquals(View.GONE, container.getVisibility());
        tap(frame, 55, 45);
        assertTrue(activity.stickerView.getStickerSelected());
    }
}

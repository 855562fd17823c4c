/*
 * Drives the launch screen under Robolectric, starting it the way the launcher would. The tests
 * then check the start button, the storage permission and photo picker, the ad popup, the exit
 * dialog and the cross-promotion banner. Analytics events are counted from the FirebaseAnalytics
 * log tag and interstitials from the Ads tag. The cross-promotion tests pass the notification's
 * package and banner URL as launch extras, then check the stored package name before and after an
 * install broadcast.
 */
package com.evnonex.womenhairstyles;

import static org.junit.Assert.*;
import static com.evnonex.womenhairstyles.AccessoriesActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.womenhairstyles.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {
    private static final String PROMOTED = "com.example.promoted";

    /** The launch screen as the launcher starts it, with the main looper run until it settles. */
    static LaunchActivity launch(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the app's launcher entry instead of naming the class, so the manifest must
        // declare one; get(0) throws if none exists.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        if (extras != null) {
            main.putExtras(extras);
        }
        // setup takes the activity through create, start and resume with the extras in the
        // launching intent.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, main).setup().get();
        idle();
        return activity;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Counts log lines holding the text, so one parameter value, such as
            // item_name=clicked, can be counted across events.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static Intent promotion(String bannerUrl) {
        // The two extras a cross-promotion notification brings: the promoted package and its
        // banner image URL.
        return new Intent().putExtra(AppUtils.APP_PACKAGE_NAME, PROMOTED).putExtra(AppUtils.APP_BANNER_URL, bannerUrl);
    }

    /** Start as far as the device picker, with the storage permission granted. */
    private static ShadowActivity.IntentForResult startPicker(LaunchActivity activity) {
        click(activity.findViewById(R.id.btnStart));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // The permission request is recorded as a started activity, so it must be taken off the
        // queue before the picker can be seen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Granted in the package manager and then reported to the activity, as the system would do
        // after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startShowsStartButtonOnceLoadingAdCloses() {
        LaunchActivity activity = launch(null);
        // By the time the looper is idle, the loading ad has closed and the start button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        TextView start = activity.findViewById(R.id.btnStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("Start", start.getText().toString());
    }

    @Test
    public void pickedPhotoOpensEditorWithReadableCopy() throws Exception {
        LaunchActivity activity = launch(null);
        int shown = ShadowLog.getLogsForTag("Ads").size();
        ShadowActivity.IntentForResult picker = startPicker(activity);
        assertEquals(3111, picker.requestCode);

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // A content URI with no file behind it; the registered stream is all the resolver can
        // read, so the editor's path must point to a copy.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessoriesActivity.class.getName(), editor.getComponent().getClassName());
        String path = editor.getStringExtra("imagePath");
        // AppUtils keeps the folder of the first test in this sandbox; the picker's folder has its name.
        assertEquals(new File(AppUtils.Pictures).getName(), new File(path).getParentFile().getName());
        // The copy decodes at the 40 px width of the picked JPEG.
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        // Picking a photo also shows one interstitial.
        assertEquals(shown + 1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void pickerRejectsNonImagesAndReportsErrors() throws Exception {
        LaunchActivity denied = launch(null);
        click(denied.findViewById(R.id.btnStart));
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // With both permissions denied, nothing is started after the request, the picker included.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).getNextStartedActivity().getAction());
        assertNull(shadowOf(denied).getNextStartedActivity());

        LaunchActivity activity = launch(null);
        ShadowActivity.IntentForResult picker = startPicker(activity);
        // A file URI to text: it is refused with a toast, and the editor is not opened.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AccessoriesActivityTest.notImage())));
        idle();
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A result with no data gets its own toast, and no dialog is left showing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("No image was chosen.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adPopupOpensTheAdAndClosesByButtonOrBack() {
        LaunchActivity activity = launch(null);
        View popup = activity.findViewById(R.id.popupButton);
        LinearLayout container = activity.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup button already has its image once the screen settles.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.popUpImageView)).getDrawable());

        click(popup);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Test ad: YOUR_ADMOB_NATIVE_AD_UNIT_ID",
                ((TextView) container.findViewById(R.id.popup_appinstall_headline)).getText().toString());
        click(container.findViewById(R.id.close_ad_popup));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, popup.getVisibility());

        click(popup);
        // Back with the popup open closes the popup and doesn't finish the activity.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertFalse(activity.isFinishing());

        // With every network marked disconnected, a fresh launch hides the popup button.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertEquals(View.GONE, launch(null).findViewById(R.id.popupButton).getVisibility());
    }

    @Test
    public void backOpensExitDialogWithAdAndItsButtonsFinish() {
        LaunchActivity activity = launch(null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout ad = dialog.findViewById(R.id.layoutContainer_dialog);
        // The exit dialog holds one ad view in its container.
        assertEquals(1, ad.getChildCount());
        click(dialog.findViewById(R.id.btnNo));
        assertTrue(activity.isFinishing());
        // No finishes without opening anything; Yes finishes and opens the store search for the
        // publisher's apps.
        assertNull(shadowOf(activity).getNextStartedActivity());

        LaunchActivity other = launch(null);
        other.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertTrue(other.isFinishing());
        assertEquals("market://search?q=pub:Example Publisher", shadowOf(other).getNextStartedActivity().getDataString());
    }

    @Test
    public void crossPromotionShowsBannerThatOpensStorePage() throws Exception {
        File banner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(banner)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The banner is a local PNG given by file URI, so no network is needed to show it.
        LaunchActivity activity = launch(promotion(Uri.fromFile(banner).toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View close = dialog.findViewById(R.id.ad_close);
        // The close button shows only once the banner has loaded off the main thread; the loop
        // advances the looper 300 ms at a time and sleeps briefly to let that work finish, for at
        // most 50 rounds.
        for (int i = 0; i < 50 && close.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.image)).getDrawable());
        // Showing the banner keeps the promoted package under the key that CrossPromotion reads
        // later.
        assertEquals(PROMOTED, activity.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null));

        // Tapping the banner opens the package's store page, closes the dialog and logs one
        // clicked event.
        click(dialog.findViewById(R.id.image));
        assertEquals("market://details?id=" + PROMOTED, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("item_name=clicked"));

        // A later notification carrying a message while the screen is open shows that message as a
        // toast.
        activity.onNewIntent(new Intent().putExtra("type", "test type").putExtra("message", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installOfPromotedPackageIsLoggedOnce() {
        // A banner URL that points at no file: the package is still kept, which is all this test
        // needs.
        LaunchActivity activity = launch(promotion("file:///none.png"));
        PackageInfo info = new PackageInfo();
        info.packageName = PROMOTED;
        // The promoted package is installed before the broadcast, so CrossPromotion finds it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PROMOTED));
        activity.sendBroadcast(added);
        idle();
        // The second broadcast finds the key removed and logs nothing more.
        activity.sendBroadcast(added);
        idle();
        assertEquals(1, logged("item_name=installed"));
        assertNull(activity.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null));
    }
}

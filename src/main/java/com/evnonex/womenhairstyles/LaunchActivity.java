/*
 * Shows a fullscreen start screen that first covers itself with a loading layer while a fullscreen
 * interstitial loads, then reads notification extras (a package name and a banner URL) to show a
 * promotion dialog. The start button checks storage permission, opens the device gallery through
 * the picker library, and on return accepts the first chosen file only if its header decodes to
 * positive dimensions, then starts AccessoriesActivity with its path and shows a second
 * interstitial if one is ready. A small animated button appears once a native ad loads; tapping it
 * shows that ad in layoutContainer, and IsNativeAdVisible blocks other clicks until the ad is
 * closed by its close button or Back. Otherwise Back hides the loading layer or opens an exit
 * dialog. A package-install receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.evnonex.womenhairstyles;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.womenhairstyles.fcm.AppInstalledReciever;
import com.evnonex.womenhairstyles.utils.AppUtils;
import com.evnonex.womenhairstyles.utils.CrossPromotion;
import com.photo.sharekit.AdmobAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Launch Activity which launch gallery activity
 */
public class LaunchActivity extends Activity implements View.OnClickListener, ImagePickerCallback {
    /**
     * Ad unit of the interstitial shown during launch; read only by setUpLoadingTimeAd.
     */
    private static String LOADING_FULLSCREEN_AD_ID = "YOUR_ADMOB_LOADING_INTERSTITIAL_AD_UNIT_ID";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, but onClick checks only index 0, the read
     * permission, before requesting.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private ImagePicker imagePicker;
    private Display display;
    public Typeface typeface;
    private Animation animation;
    /**
     * Debounce flag for the start button; set on an accepted click and cleared by a runnable
     * posted 1000 ms later.
     */
    private boolean isClicked = false;
    /**
     * Set only by the start button and never cleared here; onRequestPermissionsResult opens the
     * picker only when it is true.
     */
    private boolean IsGallerySelected = false;
    /**
     * True while the expanded native ad fills layoutContainer; onClick ignores every view while it
     * is set, and closePopUp or Back clears it.
     */
    private boolean IsNativeAdVisible = false;
    Context context;
    private ProgressDialog dialog;

    /**
     * First set from Display.getWidth/getHeight, then overwritten in onCreate with DisplayMetrics
     * pixels; launchFCMDialog sizes its banner from width.
     */
    private int width, height;
    String TAG = "com.evnonex.womenhairstyles";
    /**
     * Filled from intent extras; launchFCMDialog is called only after both are non-null and reads
     * them directly.
     */
    String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;

    private LinearLayout layoutContainer;
    private LinearLayout requestPopup;
    private ImageView popUpImageView;
    /**
     * Most recently loaded native ad; shown when the popup button is tapped.
     */
    private UnifiedNativeAd adviewNative;
    /**
     * Becomes true on the first native ad load and is never reset, so later taps reuse
     * adviewNative even across failed reloads.
     */
    private boolean isNativeInstall;

    private AdmobAds admobAdsObject = null;

    /**
     * Set to null in onStop; the load listener checks for null before calling show().
     */
    private InterstitialAd mInterstitialAdloading;
    private RelativeLayout adLoadingLayout;
    /**
     * Stays null when onCreate finishes early, which makes onDestroy skip unregistering.
     */
    private AppInstalledReciever br = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        display = getWindowManager().getDefaultDisplay();

        setContentView(R.layout.activity_launch);
        context = LaunchActivity.this;
        //leave if this activity is not the root of its task
        if (!isTaskRoot()) {
            // Returns before any ad, picker or receiver is set up, so a duplicate instance does
            // none of that work and br stays null.
            finish();
            return;
        }

        admobAdsObject = new AdmobAds(context, "YOUR_ADMOB_AD_UNIT_ID");

        // setUpLoadingTimeAd looks this view up again itself.
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);

        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs before the DisplayMetrics values below, so the loading layer's height comes from
        // display.getHeight() set just above.
        setUpLoadingTimeAd();

        CrossPromotion crossPromotion = new CrossPromotion(context);
        crossPromotion.crossPromotion();
        // Called after setUpLoadingTimeAd has already started a load.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        LinearLayout.LayoutParams dparms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon is a square one ninth of the display width, e.g. 1080 px wide gives 120 x
        // 120.
        dparms.width = (display.getWidth() / 9);
        dparms.height = (display.getWidth() / 9);
        popUpImageView.setLayoutParams(dparms);

        // Hidden until the popup button is tapped; onBackPressed uses its visibility to decide
        // whether Back closes the ad.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // Starts the native ad load; the popup button is made visible and enabled only in its load
        // callback.
        refreshAdPopUp();
        admobAdsObject.isAdLoaded();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // These pixel values replace the Display getters' values and are the ones later dialogs
        // use.
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        TextView textView = (TextView) findViewById(R.id.btnStart);
        typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        textView.setTypeface(typeface);
        textView.setOnClickListener(this);

        // Replaces the request that setUpLoadingTimeAd stored in the same field;
        // requestNewInterstitial reuses this one for every reload.
        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppUtils.INTERSTITIAL_AD_ID);
        // Reloading on close keeps an ad ready for the next image the user picks.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


        imagePicker = new ImagePicker(this);
        // Picker results arrive in onImagesChosen or onError.
        imagePicker.setImagePickerCallback(this);

        br = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        registerReceiver(br, filter);

    }

    /**
     * Loads one native ad for the popup button and returns at once when no network is connected.
     * Each failed load calls this method again straight away, so while online a failure starts a
     * new request with no delay.
     */
    private void refreshAdPopUp() {
        if (!isConnectedToInternet()) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Bitmap bitmap = null;
                        isNativeInstall = true;
                        try {
                            // With an icon whose drawable is null the bitmap stays null and the
                            // image is cleared; with no icon a bundled drawable is used; a
                            // drawable that is not a BitmapDrawable throws a ClassCastException,
                            // which is caught and also falls back to the bundled drawable.
                            if (unifiedNativeAd.getIcon() != null) {
                                if (unifiedNativeAd.getIcon().getDrawable() != null) {
                                    bitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                                }
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            }
                        } catch (Exception e) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                        }
                        popUpImageView.setImageBitmap(bitmap);
                        // Kept for the popupButton branch of onClick, which builds the ad view
                        // from it.
                        adviewNative = unifiedNativeAd;
                        requestPopup.setVisibility(View.VISIBLE);
                        requestPopup.setEnabled(true);
                        requestPopup.startAnimation(animation);
                    }
                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                refreshAdPopUp();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        // While the expanded ad is shown both the start button and the popup button are ignored.
        if (IsNativeAdVisible) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btnStart:
                IsGallerySelected = true;
                if (isClicked) {
                    return;
                }
                isClicked = true;
                //prevent another click for a second
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // On Android 6 and above without read permission the request is made and the click
                // ends; onRequestPermissionsResult opens the picker once permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(PERMISSIONS_STORAGE[0])) {
                    ActivityCompat.requestPermissions(LaunchActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_EXTERNAL_STORAGE);
                    return;
                }
                imagePicker.pickImage();
                break;
            // Stops the button animation and hides the button before the ad takes over
            // layoutContainer.
            case R.id.popupButton:
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.GONE);
                requestPopup.setEnabled(false);

                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;

                // The container was just made visible, so isNativeInstall alone decides whether an
                // ad view is built.
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    if (isNativeInstall) {
                        // A new view is inflated on each tap and replaces any earlier child of the
                        // container.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(adviewNative, adView);
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(adView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the address with ACTION_VIEW only when a network is connected; any exception from
     * starting the activity is swallowed, and offline a toast is shown instead.
     */
    public void actionView(String address) {
        if (isConnectedToInternet()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(address));
                startActivity(i);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            adLoadingLayout.setVisibility(View.GONE);
            // Dropping the reference makes a later onAdLoaded skip show() and handle the
            // notification, so the loading ad never appears after the activity has stopped.
            mInterstitialAdloading = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an expanded native ad and starts loading a new one; if the loading layer
     * is still showing, Back only hides it; otherwise it opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAdPopUp();
            layoutContainer.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            return;
        }
        if (adLoadingLayout.getVisibility() == View.GONE) {
            // Whether the helper has a native ad loaded decides whether the exit dialog embeds
            // one.
            exitConfirmDialog(admobAdsObject.isAdLoaded());
        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called from the loading-ad listener after that ad closes, fails or is skipped, so the
     * promotion dialog appears only once the launch ad is out of the way. It runs only when both
     * the package name and the banner URL extras are present; it then shows the dialog and stores
     * the name in private preferences, with apply writing in the background.
     */
    void fcmNotificationProccessing() {
        //getting the intent
        Intent intent = getIntent();
        if (intent != null) {
            //extracting the package name from intent
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);

            //if we have a name
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                //storing the name to shared preferences
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }

        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Shown by onActivityResult while the picker processes the result; it cannot be cancelled, so
     * dismissDialog in onImagesChosen or onError is what closes it.
     */
    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Any exception is swallowed, such as when dialog is still null because showDialog never ran.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike fcmNotificationProccessing, this stores the name first and shows the dialog at once
     * without waiting for the launch ad. getIntent() is not replaced here, so
     * fcmNotificationProccessing keeps reading the intent that started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // A "test type" message only shows a toast; the package extras are still read below.
            if (extras.containsKey("type") && extras.getString("type").equals("test type")) {
                Toast.makeText(LaunchActivity.this, extras.getString("message"), Toast.LENGTH_SHORT).show();
            }

            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                //storing the name to shared preferences
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();

                launchFCMDialog();
            }
        }

    }

    /**
     * Only the first image is used; an empty list throws IndexOutOfBoundsException, which is
     * caught and reported as an unsupported format.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            dismissDialog();
            verifyImagePath(list.get(0).getOriginalPath());
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String message) {

        dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Both buttons close the activity; Yes first opens a store search through actionView, which
     * shows a toast instead when offline, and the activity finishes either way. Being cancelable,
     * the dialog also closes on Back and leaves the activity open.
     */
    private void exitConfirmDialog(boolean isAdLoaded) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {
            // Styling is in its own try so a styling failure still lets the dialog show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                actionView("market://search?q=pub:Example Publisher");
                finish();
            }
        });
        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // This local variable hides the field; the native ad goes into the dialog's own container,
        // and only when isAdLoaded is true.
        LinearLayout layoutContainer = (LinearLayout) dialog
                .findViewById(R.id.layoutContainer_dialog);
        if (isAdLoaded) {
            admobAdsObject.showNativeAd(layoutContainer);
        }
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // onClick requested the write permission first, so grantResults[0] is the write
                // result, although the click checked the read permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (IsGallerySelected) {
                        imagePicker.pickImage();
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * Reuses the request built in onCreate for every load of the navigation interstitial.
     */
    private void requestNewInterstitial() {
        interstitial.loadAd(adRequest);
    }

    /**
     * Starts AccessoriesActivity with the path as "imagePath" first, then shows the interstitial
     * over it if one is loaded; if none is ready, the user moves on with no ad, and a closed ad
     * triggers the next load.
     */
    private void ShowAd(String path) {
        Intent intent = new Intent(LaunchActivity.this, AccessoriesActivity.class);
        intent.putExtra("imagePath", path);
        startActivity(intent);
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Covers the screen with the loading layer at the current height, then loads the launch
     * interstitial. Its listener hides the layer and handles notification extras when the ad
     * closes or fails, and shows the ad when it loads while the activity has not stopped.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
        // height here still comes from display.getHeight(), because the DisplayMetrics values are
        // read later in onCreate.
        params.height = height;
        adLoadingLayout.setLayoutParams(params);

        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId(LOADING_FULLSCREEN_AD_ID);
        mInterstitialAdloading.setAdListener(new AdListener() {
            public void onAdClosed() {
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Null when onStop ran before the ad finished loading. The ad is then skipped
                    // and the notification is handled at once, as after a failed load.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    } else {
                        fcmNotificationProccessing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Stored in the shared field, which onCreate later replaces with a request for the other
        // interstitial.
        adRequest = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);
    }

    /**
     * Fullscreen promotion dialog built from appPackageUrlFromFCM and appPackageNameFromFCM, so
     * both must be set before it is called.
     */
    void launchFCMDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);// Create custom dialog object
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // This later call overrides the earlier setCancelable(false), so Back does close the
        // dialog.
        dialog.setCancelable(true);

        // The Picasso callbacks make this close icon visible on both success and error, so it
        // appears once the banner load has finished either way.
        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout mainLayout = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        mainLayout.setVisibility(View.VISIBLE);

        ImageView banner = (ImageView) mainLayout.findViewById(R.id.image);
        // The banner is 90% of the screen width wide and one full width tall, e.g. 1080 px gives
        // 972 x 1080; Picasso resizes the image to the same size.
        banner.getLayoutParams().width = width - (width / 10);
        banner.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                // NO_CACHE and NO_STORE skip reading and writing Picasso's memory cache, so the
                // banner is fetched again each time.
                Picasso.with(this).load(appPackageUrlFromFCM).resize((width - (width / 10)), width).placeholder(R.drawable.progress_animation).error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(banner, new Callback() {
                    @Override
                    public void onSuccess() {
                        ad_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        ad_close.setVisibility(View.VISIBLE);
                    }
                });
            }
            banner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the store page for the package, dismisses the
                    // dialog and logs a select_content event; analytics errors are only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM));
                    startActivity(intent);
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Returns true as soon as any reported network is CONNECTED; a null service, a null list or
     * any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo info1 : info) {
                        if (info1.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * br is null when onCreate ended early; the catch also covers unregistering a receiver that is
     * not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (br != null) {
                unregisterReceiver(br);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path and a file that fails the dimension check both give the same toast;
     * runOnUiThread lets the toast show whichever thread the picker callback runs on.
     */
    private void verifyImagePath(final String imagePath) {
        if (imagePath != null) {
            if (verifyImageHeightAndWidth(imagePath)) {
                ShowAd(imagePath);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * For example, a readable 800 x 600 JPEG passes, while an unreadable path or a text file gives
     * false; stream.close is skipped if decoding throws.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no bitmap memory is allocated. A file that cannot be
        // opened leaves outWidth and outHeight at their initial 0, and a file that is no image sets
        // them to -1; both are rejected.
        options.inJustDecodeBounds = true;
        try {
            FileInputStream stream = new FileInputStream(path);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Fills the inflated ad view: with video content the MediaView is shown and the image view is
     * hidden; otherwise the first ad image is shown and the MediaView is hidden. Either one is
     * sized to a third of the screen height, e.g. 1920 px gives 640. The headline, body,
     * call-to-action and optional icon follow, and setNativeAd comes last, after every asset view
     * is registered.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        final VideoController vc = nativeAd.getVideoController();
        // The callback only calls super, so video end needs no handling here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        ImageView imageView = (ImageView) adView.findViewById(R.id.popup_content_image);

        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = (int) (screenHeight / 3.0f);

        MediaView mMediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.height = (int) (screenHeight / 3.0f);

        if (nativeAd.getVideoController().hasVideoContent()) {
            mMediaView.setLayoutParams(layoutParams);
            adView.setMediaView(mMediaView);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setLayoutParams(imageLayoutParams);
            adView.setImageView(imageView);
            mMediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // With no images the image view keeps whatever the layout gives it.
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }
        // Wires the close button before the asset views are filled in.
        closePopUp(adView);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so make sure they are
        // present before showing them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Mirrors the Back handling in onBackPressed: clears the container, hides it, clears
     * IsNativeAdVisible and loads a new ad for the popup button.
     */
    private void closePopUp(UnifiedNativeAdView adView) {
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });
    }

    /**
     * True from API 23 upward, the level where runtime permissions start.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned without a check.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Only a successful result with the picker's gallery request code is handled; on cancel no
     * progress dialog is shown. The picker is recreated if null so submit has a callback target,
     * and submit then reports to onImagesChosen or onError, which dismiss the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // request code used by the image picker for the device gallery
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                showDialog();
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(LaunchActivity.this);
                    imagePicker.setImagePickerCallback(LaunchActivity.this);
                }
                imagePicker.submit(data);
            }
        }
    }
}

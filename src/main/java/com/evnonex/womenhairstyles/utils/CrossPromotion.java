/*
 * Reads the package name kept under its own key and stops if none is kept or that package isn't
 * installed; otherwise it logs one analytics event and removes the key. Removing the key is what
 * makes a second package-added broadcast log nothing.
 */
package com.evnonex.womenhairstyles.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Closes the cross-promotion loop: once the package kept from the notification is installed, the
 * install is logged the way LaunchActivity logs the banner click, and the kept name is forgotten.
 */
public class CrossPromotion {
    private final Context context;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void crossPromotion() {
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF,
                Context.MODE_PRIVATE);
        // This key differs from AppUtils.APP_PACKAGE_NAME, which names the notification extra
        // rather than the stored value.
        String packageName = preferences.getString("appPackageNameFromFCM", null);
        if (packageName == null) {
            return;
        }
        try {
            // Throws NameNotFoundException when the package is absent; the key then stays, so a
            // later install still counts.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, packageName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        preferences.edit().remove("appPackageNameFromFCM").apply();
    }
}

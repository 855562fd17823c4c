/*
 * Runs on every package-added broadcast without checking which package arrived; CrossPromotion
 * itself checks whether the kept package is now installed.
 */
package com.evnonex.womenhairstyles.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnonex.womenhairstyles.utils.CrossPromotion;

/**
 * Registered by LaunchActivity for package-added broadcasts: a new install may be the promoted
 * package, so the cross-promotion check runs again.
 */
public class AppInstalledReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new CrossPromotion(context).crossPromotion();
    }
}

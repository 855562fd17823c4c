// Stand-in for the Google Mobile Ads SDK (not served): the editor only declares a field of this type.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}

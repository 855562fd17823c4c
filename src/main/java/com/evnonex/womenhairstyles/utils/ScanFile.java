/*
 * Chooses a method by the API level the caller passes in: a scanner connection from KITKAT on, and
 * the single-file scan broadcast before it. No result callback is given, so nothing waits on the
 * scan.
 */
package com.evnonex.womenhairstyles.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Asks the media scanner to look at a path again, so the gallery follows a written or deleted file.
 */
public class ScanFile {
    public void refreshGallery(Context context, String path, int apiVersion) {
        if (apiVersion >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}

// Replacement for the multipicker image picker (not served): a() opens the device's picker for one
// image with request code 3111; a(Intent) turns its result into a readable file, copying a content
// Uri into the picker's own folder, Pictures/MultiPicker on external storage.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.kbeanie.multipicker.api.a.b;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class a_2 {
    public static final int REQUEST_CODE = 3111;

    private final Activity activity;
    private b callback;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(b callback) {
        this.callback = callback;
    }

    public void a() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void a(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No image was chosen.");
            return;
        }
        try {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri);
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
        } catch (Exception e) {
            callback.onError("Could not read the chosen image: " + e.getMessage());
        }
    }

    private String copy(Uri uri) throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MultiPicker");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + "_" + uri.getLastPathSegment().replaceAll("[^\\w.-]", "_"));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}

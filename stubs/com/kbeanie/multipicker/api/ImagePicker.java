// Replacement for the multipicker image picker (not served): pickImage() opens the device's picker
// for one image with request code Picker.PICK_IMAGE_DEVICE; submit(Intent) turns its result into a
// readable file, copying a content Uri into the picker's own folder, Pictures/MultiPicker on
// external storage.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class ImagePicker {
    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Picker.PICK_IMAGE_DEVICE);
    }

    /**
     * The result is handled on the calling thread, so the callback has run before submit returns,
     * while the library processes the chosen file on a worker thread.
     */
    public void submit(Intent data) {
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

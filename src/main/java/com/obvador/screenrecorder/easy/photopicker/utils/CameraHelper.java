/*
 * createIntent picks a new file name from the current time, remembers its path and time, and
 * returns a capture intent aimed at that file; onCaptureResult then asks for a media scan of that
 * path. The save and restore methods carry the path and time through a Bundle, so a result that
 * arrives after the activity is recreated still finds its file.
 */
package com.obvador.screenrecorder.easy.photopicker.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvador.screenrecorder.easy.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the camera intent that writes a new photo into the DCIM camera folder, and keeps that
 * photo's path and time across a recreation of the screen.
 */
public class CameraHelper {
    private static final String KEY_PATH = "camera_photo_path";
    private static final String KEY_TIME = "camera_photo_time";

    private final Activity activity;
    private String currentPhotoPath;
    private long currentPhotoTime;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public Intent createIntent() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        // An existing folder is used as is; if it is missing and cannot be made, no intent is
        // returned and the caller gets an IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        currentPhotoTime = System.currentTimeMillis();
        // Locale.US keeps the digits ASCII; the name has second resolution, so two intents in the
        // same second name the same file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date(currentPhotoTime)) + ".jpg";
        File file = new File(dir, name);
        currentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * The camera wrote the photo: let the media store know it.
     */
    public void onCaptureResult() {
        if (currentPhotoPath != null) {
            FileUtils.scanFile(currentPhotoPath);
        }
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public long getCurrentPhotoTime() {
        return currentPhotoTime;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written before the first intent, and restore then leaves the fields untouched
        // because the key is absent.
        if (outState != null && currentPhotoPath != null) {
            outState.putString(KEY_PATH, currentPhotoPath);
            outState.putLong(KEY_TIME, currentPhotoTime);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PATH);
            currentPhotoTime = savedInstanceState.getLong(KEY_TIME);
        }
    }
}

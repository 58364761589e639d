package com.obvador.screenrecorder.easy.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stores extras under the keys PhotoPagerActivity reads: "photos" and "current_item".
 */
public class PhotoPagerIntentBuilder {

    private Intent intent;
    private Bundle extras;

    public PhotoPagerIntentBuilder() {
        extras = new Bundle();
        intent = new Intent();
    }

    public void launchForResult(Activity activity, int reqCode) {
        activity.startActivityForResult(buildIntent(activity), reqCode);
    }

    public void launch(Activity activity) {
        // Activity callers always use request code 666.
        launchForResult(activity, 666);
    }

    public void launch(Context context) {
        Intent intent = buildIntent(context);
        // A plain Context need not be an activity, so the new-task flag is required to start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public Intent buildIntent(Context context) {
        // Reuses one Intent and copies the extras into it on every call.
        intent.setClass(context, PhotoPagerActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public PhotoPagerIntentBuilder setPhotos(ArrayList<String> photos) {
        extras.putStringArrayList("photos", photos);
        return this;
    }

    public PhotoPagerIntentBuilder setCurrentItem(int position) {
        extras.putInt("current_item", position);
        return this;
    }
}

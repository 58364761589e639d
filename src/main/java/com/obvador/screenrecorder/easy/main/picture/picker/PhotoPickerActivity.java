package com.obvador.screenrecorder.easy.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.PictureCompositionActivity;
import com.obvador.screenrecorder.easy.main.picture.PictureEditActivity;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Picks photos of the device (PhotoPickerFragment) and opens what the request code asks for: 2
 * the stitch screen, 0 the editor in mosaic mode, 1 the editor in crop mode.
 */
public class PhotoPickerActivity extends BaseActivity {
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_GIF = "gif";
    static final String EXTRA_PREVIEW = "PREVIEW_ENABLED";
    static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    int maxCount;
    TextView doneButton;
    PhotoPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_COUNT, 9);

        findViewById(R.id.__picker_back).setOnClickListener(new FinishClickListener(this));
        doneButton = (TextView) findViewById(R.id.__picker_done);
        doneButton.setOnClickListener(new DoneClickListener(this));
        doneButton.setEnabled(false);
        doneButton.setText(getString(R.string.__picker_done_with_count, 0, maxCount));
        // A single pick returns at once, so there is nothing to confirm.
        doneButton.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);

        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(
                    intent.getBooleanExtra(EXTRA_CAMERA, true),
                    intent.getBooleanExtra(EXTRA_GIF, false),
                    intent.getBooleanExtra(EXTRA_PREVIEW, true), 3, maxCount, null);
            getSupportFragmentManager().beginTransaction().add(R.id.container, pickerFragment)
                    .commitNow();
        }
        pickerFragment.getAdapter().setOnPhotoCheckListener(new PickerSelectionListener(this));
    }

    Context getContext() {
        return this;
    }

    /**
     * A photo was checked (or unchecked) in multi-select mode.
     */
    void onSelectionChanged(boolean remove) {
        if (!remove) {
            AnalyticsTracker.getInstance().reportEvent("image_edit", "image_click", null);
        }
    }

    /**
     * Hands the picked paths back to the caller and opens the screen its request code stands for.
     */
    static void returnSelectedPhotos(PhotoPickerActivity activity, ArrayList<String> photos) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        activity.setResult(Activity.RESULT_OK, data);
        if (photos == null || photos.isEmpty()) {
            return;
        }
        int requestCode = activity.getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
        if (requestCode == 2) {
            PictureCompositionActivity.start(activity, new ArrayList<>(photos));
        } else if (requestCode == 0 || requestCode == 1) {
            // The picker's codes 0 (blur) and 1 (crop) are one below the editor's functions 1
            // (mosaic) and 2 (crop).
            Intent intent = new Intent(activity, PictureEditActivity.class);
            intent.putExtra("function", requestCode + 1);
            intent.putExtra("path", photos.get(0));
            activity.startActivity(intent);
        }
    }

    @Override
    public String getPageName() {
        return PhotoPickerActivity.class.getSimpleName();
    }
}

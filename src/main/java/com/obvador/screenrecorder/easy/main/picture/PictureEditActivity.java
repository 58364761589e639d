/*
 * Screen for editing one picture with two mutually exclusive tools, mosaic and crop, then saving
 * the result as a new JPEG. onCreate resolves the picture path from the launching intent and
 * closes if no file is found; otherwise it wires the views and starts InitCropTask in the
 * background. Tab taps toggle the mode field, and updateMode applies it to the views, building the
 * CropHelper lazily from the mosaic view's display rectangle. Saving takes the mosaic view's
 * bitmap, maps the crop frame to bitmap pixels if a helper exists, and hands the work to a
 * background task.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.crop.CropHelper;
import com.obvador.screenrecorder.easy.main.picture.crop.CropImageView;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerIntents;
import com.obvador.screenrecorder.easy.main.picture.ui.MosaicView;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.ui.CommonDialog;
import com.obvador.screenrecorder.easy.ui.ToastHelper;
import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.ImageUtils;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PictureEditActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String logTag = PictureEditActivity.class.getSimpleName();
    /**
     * mode takes only these three values; onClick toggles between one tool and MODE_NONE, and the
     * app's own intents may preset it through the "function" extra.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOSAIC = 1;
    private static final int MODE_CROP = 2;
    /**
     * Local file path of the picture; set only by parseIntent, and left null when a content link
     * could not be copied.
     */
    String imagePath;
    private ImageView backButton;
    ImageView saveButton;
    View mosaicTab;
    View cropTab;
    View loadingView;
    MosaicView mosaicView;
    CropImageView cropView;
    /**
     * Stays null until crop mode is first entered while a display rectangle is known; saveImage
     * uses that null to decide whether to crop at all.
     */
    CropHelper cropHelper;
    private int mode = MODE_NONE;
    /**
     * Read from resources in setupCropArea, which shifts the crop frame by them; saveImage
     * subtracts the same values to map back, and reads them only once a crop helper exists.
     */
    private int marginTop;
    private int marginHorizontal;
    /**
     * Set when a save starts, so repeated taps on save start only one background task.
     */
    boolean saving = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.durec_picture_edit);
        parseIntent();
        // A missing or uncopyable picture closes the screen with a toast and skips view setup
        // entirely.
        if (!FileUtils.fileExists(imagePath)) {
            finish();
            ToastHelper.showToast(R.string.durec_picture_not_found);
        } else {
            initViews();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // An intent with an image MIME type carries the picture as its data link; any other intent
        // carries the path and starting mode as extras. Example: type "image/png" with a file link
        // uses uri.getPath(), while a null type reads "function" and "path".
        if (intent != null) {
            String intentType = intent.getType();
            if (!TextUtils.isEmpty(intentType) && intentType.contains("image")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    imagePath = uri.getPath();
                    // A content link names no file: its picture is copied into one in the cache.
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        // Fixed file name, so each content-link launch overwrites the previous
                        // copy.
                        File copy = new File(getCacheDir(), "edit_source");
                        try (InputStream in = getContentResolver().openInputStream(uri);
                                OutputStream out = new FileOutputStream(copy)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                            imagePath = copy.getPath();
                        } catch (IOException | SecurityException e) {
                            // Any read, write or permission failure leaves imagePath null instead
                            // of pointing at the incomplete copy.
                            imagePath = null;
                        }
                    }
                }
            } else {
                // Only this branch can start in a tool mode; image-type intents keep MODE_NONE.
                mode = intent.getIntExtra("function", MODE_NONE);
                imagePath = intent.getStringExtra("path");
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.durec_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.durec_picture_edit_save);
        saveButton.setOnClickListener(this);
        mosaicTab = findViewById(R.id.durec_picture_edit_mosaics_view);
        mosaicTab.setOnClickListener(this);
        cropTab = findViewById(R.id.durec_picture_edit_crop_view);
        cropTab.setOnClickListener(this);
        loadingView = findViewById(R.id.durec_loading_view);
        cropView = (CropImageView) findViewById(R.id.durec_picture_crop_view);
        mosaicView = (MosaicView) findViewById(R.id.durec_picture_mosaic_view);
        mosaicView.setOnImageDisplayRectChangedListener(new MosaicChangeListener(this));
        loadingView.setVisibility(View.VISIBLE);
        TaskExecutor.execute(new InitCropTask(this));
    }

    @Override
    public void onClick(View view) {
        // Each tab toggles its own tool: tapping the active tab returns to MODE_NONE, tapping the
        // other switches tools. Example: in MODE_MOSAIC a crop tap reports mosaics_cancel then
        // crop_click and sets MODE_CROP; a second crop tap reports crop_cancel and sets MODE_NONE.
        if (view == mosaicTab) {
            if (mode == MODE_CROP) {
                trackCropCancel();
            }
            if (mode != MODE_MOSAIC) {
                trackMosaicsClick();
            } else if (mode == MODE_MOSAIC) {
                trackMosaicsCancel();
            }
            this.mode = mode != MODE_MOSAIC ? MODE_MOSAIC : MODE_NONE;
            updateMode();
        } else if (view == cropTab) {
            if (mode == MODE_MOSAIC) {
                trackMosaicsCancel();
            }
            if (mode != MODE_CROP) {
                trackCropClick();
            } else if (mode == MODE_CROP) {
                trackCropCancel();
            }
            this.mode = mode != MODE_CROP ? MODE_CROP : MODE_NONE;
            updateMode();
        } else if (view == saveButton) {
            // saveImage returns at once when a save is already running, yet trackSave still
            // reports every tap.
            saveImage();
            trackSave();
        } else if (view == backButton) {
            onBackPressed();
        }
    }

    /**
     * Only crop mode builds the crop helper, and only on first use; the other modes never touch
     * it, so a built helper survives mode changes.
     */
    final void updateMode() {
        if (mode == MODE_CROP) {
            showCropMode();
            initCropHelper();
        } else if (mode == MODE_MOSAIC) {
            showMosaicMode();
        } else {
            showNoneMode();
        }
    }

    private void showMosaicMode() {
        mosaicTab.setSelected(true);
        cropTab.setSelected(false);
        mosaicView.setEnabled(true);
        cropView.setEnabled(false);
    }

    /**
     * Crop and none modes both call mosaicView.clear(); only crop mode makes the crop view
     * visible.
     */
    private void showCropMode() {
        mosaicTab.setSelected(false);
        cropTab.setSelected(true);
        mosaicView.clear();
        mosaicView.setEnabled(false);
        cropView.setEnabled(true);
        cropView.setVisibility(View.VISIBLE);
    }

    private void showNoneMode() {
        mosaicTab.setSelected(false);
        cropTab.setSelected(false);
        mosaicView.clear();
        mosaicView.setEnabled(false);
        cropView.setEnabled(false);
    }

    /**
     * Builds the helper at most once; if the mosaic view has no display rectangle yet,
     * setupCropArea leaves it null and the next entry into crop mode tries again.
     */
    final void initCropHelper() {
        if (cropHelper == null) {
            setupCropArea(mosaicView.getImageDisplayRect());
            cropView.invalidate();
        }
    }

    private void setupCropArea(Rect rect) {
        if (rect != null) {
            cropHelper = new CropHelper(cropView);
            marginHorizontal = getResources()
                    .getDimensionPixelSize(R.dimen.durec_picture_edit_margin_horizontal);
            marginTop = getResources().getDimensionPixelSize(R.dimen.durec_picture_edit_margin_top);
            int width = rect.width();
            int height = rect.height();
            // Both rectangles equal the display rectangle shifted right by marginHorizontal and
            // down by marginTop. Example: display (10, 20, 310, 220) with margins 16 and 48 gives
            // (26, 68, 326, 268), so the crop frame starts over the whole picture.
            int left = rect.left + ((width - width) / 2) + marginHorizontal;
            int top = rect.top + ((height - height) / 2) + marginTop;
            RectF cropArea = new RectF(left, top, width + left, height + top);
            Rect cropRectInView = new Rect(rect.left + marginHorizontal, rect.top + marginTop,
                    rect.right + marginHorizontal, rect.bottom + marginTop);
            cropHelper.init(cropRectInView, cropArea, false);
            cropView.setCropHelper(cropHelper);
        }
    }

    private void saveImage() {
        if (!saving) {
            loadingView.setVisibility(View.VISIBLE);
            saving = true;
            mosaicView.setEnabled(false);
            cropView.setEnabled(false);
            Bitmap mosaicBitmap = mosaicView.getMosaicBitmap();
            String path = createOutputPath();
            // Without a crop helper the crop tool was never set up over the image, so the whole
            // mosaic bitmap is saved.
            if (cropHelper == null) {
                TaskExecutor.execute(new SaveBitmapTask(this, path, mosaicBitmap));
            } else {
                Rect imageDisplayRect = mosaicView.getImageDisplayRect();
                int width = mosaicBitmap.getWidth();
                int height = mosaicBitmap.getHeight();
                // Scale is screen pixels per bitmap pixel, per axis. Example: a 1000-wide bitmap
                // shown 500 px wide gives scaleX 0.5.
                float scaleX = (float) imageDisplayRect.width() / width;
                float scaleY = (float) imageDisplayRect.height() / height;
                // Map the crop rectangle from view coordinates to bitmap pixels
                Rect rect = cropHelper.getCropRect();
                // Each edge removes the display offset and the margin added in setupCropArea, then
                // divides by the scale. Example: display left 100, marginHorizontal 16, crop left
                // 166 and scaleX 0.5 give bitmap left (166 - 100 - 16) / 0.5 = 100; the int casts
                // truncate toward zero.
                int left = (int) ((rect.left - imageDisplayRect.left - marginHorizontal) / scaleX);
                int top = (int) ((rect.top - imageDisplayRect.top - marginTop) / scaleY);
                int right = (int) ((rect.right - imageDisplayRect.left - marginHorizontal) / scaleX);
                int bottom = (int) ((rect.bottom - imageDisplayRect.top - marginTop) / scaleY);
                Rect bitmapRect = new Rect(left, top, right, bottom);
                TaskExecutor.execute(new MosaicCropSaveTask(this, mosaicBitmap, bitmapRect, width,
                        height, path));
            }
        }
    }

    // Decodes the given region of the bitmap, scaled down to fit within width x height
    Bitmap cropBitmap(Bitmap bitmap, Rect rect, int width, int height) {
        // The bitmap is round-tripped through an in-memory JPEG at quality 100 because
        // BitmapRegionDecoder reads only encoded data; JPEG keeps no transparency.
        ByteArrayInputStream byteArrayInputStream = null;
        Bitmap cropped = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray());
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder
                    .newInstance(byteArrayInputStream, false);
            int imageWidth = bitmapRegionDecoder.getWidth();
            int imageHeight = bitmapRegionDecoder.getHeight();
            try {
                cropped = bitmapRegionDecoder.decodeRegion(rect, new BitmapFactory.Options());
                // Scaling happens only when the region exceeds width or height, and each axis uses
                // its own ratio. Example: a 2000 x 1000 region with limits 1000 x 1000 is scaled
                // by 0.5 and 1.0, giving 1000 x 1000.
                if (cropped != null && (rect.width() > width || rect.height() > height)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) width / rect.width(), (float) height / rect.height());
                    cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(),
                            cropped.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {
                // A region outside the encoded image makes decodeRegion throw; cropped then stays
                // null and is returned as such.
                Logger.debug(logTag, "Rectangle " + rect + " is outside of the image (" + imageWidth
                        + "," + imageHeight + ")");
            } finally {
                // The decoder is released whether decoding succeeded or threw.
                bitmapRegionDecoder.recycle();
            }
            return cropped;

        } catch (IOException e) {
            Logger.error(logTag, "Error cropping image: " + e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while scaling arrives here after decodeRegion succeeded, so the
            // unscaled region is returned at the end; an error before that returns null.
            Logger.error(logTag, "OOM cropping image: " + e.getMessage(), e);
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    Logger.error(logTag, "Close inputStream IOException: " + e.getMessage(), e);
                }
            }
        }
        return cropped;
    }

    void saveBitmapFile(String outputPath, Bitmap bitmap) {
        // A null bitmap counts as a failure; a non-empty string from ImageUtils.saveBitmap counts
        // as success.
        if (bitmap == null) {
            onSaveFailed();
        } else {
            File outputFile = new File(outputPath);
            if (!TextUtils.isEmpty(
                    ImageUtils.saveBitmap(outputFile, bitmap, Bitmap.CompressFormat.JPEG, 100))) {
                onSaveSuccess(outputPath);
            } else {
                onSaveFailed();
            }
            // The bitmap is recycled after saving whatever the outcome, so callers must not use it
            // afterwards.
            recycleBitmap(bitmap);
        }
        // PostSaveTask is posted on every path, including the null bitmap case.
        TaskExecutor.postToMainThread(new PostSaveTask(this));
    }

    private void onSaveSuccess(String outputPath) {
        showToast(R.string.durec_picture_save_success);
        ArrayList paths = new ArrayList();
        paths.add(outputPath);
        // Opens the photo pager on the new file alone, at index 0.
        PhotoPagerIntents.newBuilder().setPhotos(paths).setCurrentItem(0).launch(this);
        TaskExecutor.postToMainThread(new RefreshGalleryTask(this));
        trackSaveSuccess();
    }

    private void onSaveFailed() {
        showToast(R.string.durec_picture_save_fail);
        trackSaveFail();
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void showToast(int resId) {
        // Toasts are posted through TaskExecutor.postToMainThread rather than shown directly.
        TaskExecutor.postToMainThread(new ToastTask(this, resId));
    }

    private String createOutputPath() {
        String editPath = StoragePaths.getEditPath();
        FileUtils.ensureDirectory(editPath);
        // File name is the save time to the second plus a fixed suffix, in the form
        // yyyyMMdd_HHmmss_rmedited.jpg under the edit directory.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return editPath
                + File.separator
                + dateFormat.format(new Date(System.currentTimeMillis()))
                + "_rmedited.jpg";
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when neither tool reports changes; otherwise a confirmation dialog
        // decides, and its confirm button finishes the activity through EditExitListener.
        if (!mosaicView.hasChanges() && !cropView.hasChanges()) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogCancelable(false);
        dialog.setTitleVisible(false);
        View view = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.durec_delete_dialog_icon);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(R.string.durec_picture_edit_prompt);
        dialog.setDialogView(view);
        dialog.setPositiveButton(R.string.durec_common_confirm,
                new EditExitListener(this));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void trackSave() {
        // Reports every save tap; trackSaveSuccess and trackSaveFail report the outcome later from
        // onSaveSuccess and onSaveFailed.
        AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image", "edit");
    }

    private void trackSaveSuccess() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image_success", "edit");
    }

    private void trackSaveFail() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image_fail", "edit");
    }

    final void trackEditCancel() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "edit_cancel", null);
    }

    private void trackMosaicsClick() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "mosaics_click", null);
    }

    private void trackMosaicsCancel() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "mosaics_cancel", null);
    }

    private void trackCropClick() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "crop_click", null);
    }

    private void trackCropCancel() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "crop_cancel", null);
    }

    @Override
    public String getPageName() {
        return "图片编辑页面";
    }

}

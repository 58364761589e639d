/*
 * Runs the picture editor on real bitmaps with native graphics. The tests write a picture, open
 * the editor and wait until the picture is laid out, then send touch strokes, save, and decode the
 * saved JPEG to check sizes and local contrast. The function extra chooses the tool: 1 opens with
 * the mosaic tab selected, 2 with the crop tab selected. Touches are placed through the mosaic
 * view's display rect, which maps picture pixels to view pixels. spread tells mosaicked areas from
 * untouched checkerboard.
 */
package com.obvador.screenrecorder.easy.main.picture;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.*;
import static com.obvador.screenrecorder.easy.main.picture.StitchTestImages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerActivity;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditTest {

    @Before
    public void setUp() {
        setUpMedia();
    }

    /** 2-pixel black and white squares: every area has strong contrast until it is mosaicked. */
    static Bitmap checkerboard() {
        // Each 2x2 cell alternates colour. For example, pixel (0,0) gives 0 and is black, (2,0)
        // gives 1 and is white, and (2,2) gives 2 and is black again.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < WIDTH; x++) {
                bitmap.setPixel(x, y, ((x / 2 + y / 2) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static PictureEditActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), PictureEditActivity.class);
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        // Loading finishes asynchronously. The display rect must exist before any test can map
        // touches or compare the crop frame.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE
                && activity.mosaicView.getImageDisplayRect() != null);
        return activity;
    }

    static PictureEditActivity open(String path, int function) throws Exception {
        return open(new Intent().putExtra("path", path).putExtra("function", function));
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t. The four moves fall at quarter steps, so a stroke from
        // x = 100 to 300 moves through 150, 200, 250 and 300, then lifts at the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Spread of the grey levels in a 6x6 block: high on the checkerboard, low on mosaic. */
    static double spread(Bitmap bitmap, int cx, int cy) {
        // Standard deviation of the green channel over columns cx-3..cx+2 and rows cy-3..cy+2,
        // found as the mean of the squares minus the square of the mean. A block that is half
        // black and half white gives 127.5, and a flat block gives 0. The point must be at least 3
        // pixels from each edge.
        double sum = 0, sq = 0;
        for (int y = cy - 3; y < cy + 3; y++) {
            for (int x = cx - 3; x < cx + 3; x++) {
                int v = Color.green(bitmap.getPixel(x, y));
                sum += v;
                sq += v * v;
            }
        }
        return Math.sqrt(sq / 36 - (sum / 36) * (sum / 36));
    }

    static File savedFile(PictureEditActivity activity) throws Exception {
        // Saving must finish the activity and leave exactly one edit named with _rmedited.jpg. It
        // then starts the photo pager for a result with that path first, and shows the success
        // toast.
        activity.saveButton.performClick();
        waitFor(activity::isFinishing);
        File[] saved = edits();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_rmedited.jpg"));
        ShadowActivity.IntentForResult pager = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPagerActivity.class.getName(), pager.intent.getComponent().getClassName());
        assertEquals(saved[0].getPath(), pager.intent.getStringArrayListExtra("photos").get(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.durec_picture_save_success),
                ShadowToast.getTextOfLatestToast());
        return saved[0];
    }

    @Test
    public void opensWithOneToolAtATime() throws Exception {
        String path = write(checkerboard(), "shot.png");
        PictureEditActivity activity = open(path, 1);
        // Opening with function 1 selects mosaic and enables only the mosaic view.
        assertTrue(activity.mosaicTab.isSelected());
        assertTrue(activity.mosaicView.isEnabled());
        assertFalse(activity.cropView.isEnabled());

        // The crop tab switches tools: mosaic is deselected and disabled, while the crop view is
        // enabled, shown and given its helper.
        activity.cropTab.performClick();
        assertTrue(activity.cropTab.isSelected());
        assertFalse(activity.mosaicTab.isSelected());
        assertFalse(activity.mosaicView.isEnabled());
        assertTrue(activity.cropView.isEnabled());
        assertEquals(View.VISIBLE, activity.cropView.getVisibility());
        assertNotNull(activity.cropHelper);

        // A second click deselects crop and leaves neither view enabled. Back, with no changes
        // made, finishes at once.
        activity.cropTab.performClick();
        assertFalse(activity.cropTab.isSelected());
        assertFalse(activity.cropView.isEnabled());
        assertFalse(activity.mosaicView.isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Crop mode from the start: the frame is set once the picture has its place.
        activity = open(path, 2);
        assertTrue(activity.cropTab.isSelected());
        Rect shown = activity.mosaicView.getImageDisplayRect();
        Rect crop = activity.cropHelper.getCropRect();
        // At first the crop frame covers the whole shown picture.
        assertEquals(shown.width(), crop.width());
        assertEquals(shown.height(), crop.height());

        // An image intent, as another app sends it, carries the file in its data, with no tool chosen.
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(new File(path)), "image/png");
        assertEquals(PictureEditActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        activity = open(edit);
        // imagePath holds the file path taken from the intent's data.
        assertEquals(path, activity.imagePath);
        assertFalse(activity.mosaicTab.isSelected() || activity.cropTab.isSelected());
        // A content link, as gallery and share apps send it, is read through the content resolver.
        Uri link = Uri.parse("content://gallery.example/picture/1");
        // The content link is registered to stream the same file. Opening it must load the
        // picture, not finish.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(link, new FileInputStream(path));
        assertFalse(open(new Intent(Intent.ACTION_EDIT).setDataAndType(link, "image/png")).isFinishing());

        // A path that does not exist finishes the activity. The not-found toast can come later, so
        // it is polled for.
        PictureEditActivity missing = Robolectric.buildActivity(PictureEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class)
                        .putExtra("path", path + ".gone")).setup().get();
        assertTrue(missing.isFinishing());
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.durec_picture_not_found)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesMosaicAsJpegAndAsksBeforeDroppingIt() throws Exception {
        PictureEditActivity activity = open(write(checkerboard(), "shot.png"), 1);
        Rect shown = activity.mosaicView.getImageDisplayRect();
        float y = shown.exactCenterY();
        // A horizontal stroke across the middle half of the picture, at its vertical centre.
        drag(activity.mosaicView, shown.left + shown.width() / 4f, y, shown.right - shown.width() / 4f, y);
        assertTrue(activity.mosaicView.hasChanges());

        // Back with unsaved changes shows the dialog. Its negative button dismisses it and keeps
        // the editor open.
        activity.onBackPressed();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.durec_common_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Bitmap saved = BitmapFactory.decodeFile(savedFile(activity).getPath());
        assertEquals(WIDTH, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The saved picture keeps its full size. Row 100, under the stroke, is mosaicked, while
        // row 20 keeps its contrast. The checks use thresholds because JPEG is lossy.
        assertTrue(spread(saved, WIDTH / 2, 100) < 30);
        assertTrue(spread(saved, WIDTH / 2, 20) > 80);
    }

    /**
     * Mosaic strokes survive the switch to crop, and the crop frame is mapped from view pixels back
     * to picture pixels.
     */
    @Test
    public void savesMosaicAndCropTogether() throws Exception {
        // The left 80 columns are painted red, so cropping them away can be seen in the output.
        Bitmap source = checkerboard();
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 80; x++) {
                source.setPixel(x, y, Color.RED);
            }
        }
        PictureEditActivity activity = open(write(source, "shot.png"), 1);
        Rect shown = activity.mosaicView.getImageDisplayRect();
        // View pixels per picture pixel. The stroke covers picture x from 120 to 280.
        float viewPerPixel = shown.width() / (float) WIDTH;
        float y = shown.exactCenterY();
        drag(activity.mosaicView, shown.left + 120 * viewPerPixel, y, shown.left + 280 * viewPerPixel, y);

        activity.cropTab.performClick();
        Rect crop = activity.cropHelper.getCropRect();
        // Dragging the frame's left edge right by 80 picture pixels crops off the red band. The
        // saved width is WIDTH - 80, within 1 pixel for rounding.
        drag(activity.cropView, crop.left, crop.exactCenterY(), crop.left + 80 * viewPerPixel, crop.exactCenterY());
        assertTrue(activity.cropView.hasChanges());
        assertTrue(activity.mosaicView.hasChanges());

        Bitmap saved = BitmapFactory.decodeFile(savedFile(activity).getPath());
        assertEquals(WIDTH - 80, saved.getWidth(), 1);
        assertEquals(200, saved.getHeight(), 1);
        // Saved x 10 comes from source x 90, past the red band. Black or white keeps red close to
        // green, while red would differ by far more.
        int left = saved.getPixel(10, 20);
        assertTrue(Color.red(left) - Color.green(left) < 60);
        // Saved x 120 comes from source x 200, inside the stroke, so the mosaic survived the crop.
        // Row 20 lies outside the stroke and still shows contrast.
        assertTrue(spread(saved, 120, 100) < 30);
        assertTrue(spread(saved, 120, 20) > 80);
    }
}

/*
 * Checks the stitch screen's save path from submit to the saved file, plus the pixel-budget
 * scaling of BitmapMingler, with native graphics so decoded bitmaps carry real pixels. The screen
 * tests reuse opening, clicking and image helpers from the sibling stitch test classes and read
 * their results from the edits folder. Saving runs in the background, so each test runs the main
 * looper until the screen finishes or the submit button comes back.
 */
package com.obvador.screenrecorder.easy.main.picture;

import static com.obvador.screenrecorder.easy.main.picture.StitchScreenTest.*;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.*;
import static com.obvador.screenrecorder.easy.main.picture.StitchTestImages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerActivity;
import com.obvador.screenrecorder.easy.main.picture.stitch.BitmapMingler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchSaveTest {

    @Before
    public void setUp() {
        setUpMedia();
    }

    /**
     * Resolves a string resource so toast text is compared with the app's own resources rather
     * than a copied literal.
     */
    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The cut found by the overlap search gives the whole page again, written as a PNG file. */
    @Test
    public void savesStitchedPngAndOpensIt() throws Exception {
        PictureCompositionActivity activity = open(write(page(0, 200), "a.png"), write(page(100, 300), "b.png"));
        StitchItem top = item(activity, 0);
        click(activity, 0, CUT);
        // The cut on the top image runs an overlap search in the background; its savedBottom
        // dropping below its height shows that the search trimmed it.
        waitFor(() -> top.savedBottom < top.height);
        click(activity, 0, DONE);
        List<String> cleared = new ArrayList<>();
        // Registered before submit so that the single CLEAR_BTN_STATE sent on success is counted;
        // the picture list answers that broadcast by clearing its selection.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleared.add(intent.getAction());
            }
        }, new IntentFilter("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));

        activity.findViewById(R.id.durec_picture_stitch_submit).performClick();
        // The loading view appears at once, and the activity finishes only after the background
        // save.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(activity::isFinishing);

        File[] saved = edits();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_rmedited.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, so outMimeType reports the encoded
        // format without a full decode.
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        // The name says PNG, as the content is.
        assertEquals("image/png", options.outMimeType);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(WIDTH, result.getWidth());
        assertEquals(300, result.getHeight());
        // Every row of the 300-row result must match pageRow at the middle column, so a cut in the
        // wrong place shows up as a mismatched row.
        for (int y = 0; y < 300; y++) {
            assertEquals("row " + y, pageRow(y), result.getPixel(WIDTH / 2, y));
        }
        assertEquals(text(R.string.durec_picture_save_success), ShadowToast.getTextOfLatestToast());
        // The saved file opens in the pager, started for a result, as the first photo.
        ShadowActivity.IntentForResult pager = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPagerActivity.class.getName(), pager.intent.getComponent().getClassName());
        assertEquals(saved[0].getPath(), pager.intent.getStringArrayListExtra("photos").get(0));
        assertEquals(1, cleared.size());
    }

    /** A stitch ten percent over the pixel budget keeps nearly the budget, not a quarter of it. */
    @Test
    public void stitchOverTheBudgetShrinksByTheSquareRoot() throws Exception {
        BitmapMingler mingler = new BitmapMingler();
        // Two full 900-row copies of one image under a limit of 1 push the stitch over its budget.
        // Scaling each side by the square root of budget over need keeps the area near the budget:
        // a request 1.1 times over scales each side by about 0.953, while scaling each side by
        // 1/1.1 would keep only about 83 percent of the pixels.
        mingler.setMemoryLimit(1);
        mingler.setTargetPath(StoragePaths.getEditPath() + "/big.png");
        String a = write(solid(WIDTH, 900, 0xFFFF0000), "a.png");
        Bitmap result = BitmapFactory.decodeFile(mingler.stitch(Arrays.asList(a, a),
                Arrays.asList(new Pair<>(0, 900), new Pair<>(0, 900))));
        int pixels = result.getWidth() * result.getHeight();
        // 524288 is the ceiling this test allows; the floor of 480000, about 92 percent of it,
        // rejects a result shrunk by the square of the factor.
        assertTrue(pixels > 480000 && pixels <= 524288);
    }

    @Test
    public void failureAndOutOfMemoryAreReported() throws Exception {
        String a = write(page(0, 200), "a.png");
        String b = write(page(100, 300), "b.png");
        PictureCompositionActivity activity = open(a, b);
        // Deleting both sources after the screen has opened makes the save fail; the failure
        // re-enables submit and hides the loading view, leaving the screen open.
        new File(a).delete();
        new File(b).delete();
        View submit = activity.findViewById(R.id.durec_picture_stitch_submit);
        submit.performClick();
        waitFor(submit::isEnabled);
        assertEquals(text(R.string.durec_picture_save_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());

        // Swapping the mingler field makes the next save throw OutOfMemoryError; unlike the
        // failure above, this finishes the screen with its own toast.
        activity.mingler = new BitmapMingler() {
            @Override
            public String stitch(List<String> paths, List<Pair<Integer, Integer>> topBottom) {
                throw new OutOfMemoryError();
            }
        };
        submit.performClick();
        waitFor(activity::isFinishing);
        assertEquals(text(R.string.durec_picture_stitch_oom_error), ShadowToast.getTextOfLatestToast());
    }
}

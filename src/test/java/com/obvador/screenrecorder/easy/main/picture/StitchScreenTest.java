/*
 * Drives the picture stitch screen in Robolectric: start launches PictureCompositionActivity with
 * the intent its static start builds from a plain host activity, and open then waits until every
 * row has been measured. The helpers reach into the activity's stitchItems list and its
 * RecyclerView rows to press boundary buttons, move the seek-bar lines and read the saved and crop
 * values. Test pictures come from StitchTestImages: slices of one seeded page share identical rows
 * where they overlap, and solid blocks give tiny images, fixed bars or blank areas. The last test
 * calls BitmapRecognizer directly and collects its callback into arrays.
 */
package com.obvador.screenrecorder.easy.main.picture;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.*;
import static com.obvador.screenrecorder.easy.main.picture.StitchTestImages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.stitch.BitmapRecognizer;
import com.obvador.screenrecorder.easy.main.picture.stitch.RecognizeCallback;
import com.obvador.screenrecorder.easy.main.picture.stitch.RecognizeResult;
import com.obvador.screenrecorder.easy.main.picture.ui.EntryViewHolder;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode gives real pixel data for Bitmap drawing, Canvas and PNG encoding in the
 * JVM, which the overlap search and the stack helper depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchScreenTest {

    @Before
    public void setUp() {
        // write saves into StoragePaths.getScreenshotPath(), and setUpMedia prepares those
        // folders, so it has to run before any picture is written.
        setUpMedia();
    }

    /** Opens the stitch screen as the screenshots grid does, and waits until its rows are measured. */
    static PictureCompositionActivity open(String... paths) throws Exception {
        // Rows get their height only after setup, and the crop assertions compare against height,
        // so the wait needs both a non-null adapter and a positive height on every item.
        PictureCompositionActivity activity = start(paths);
        waitFor(() -> activity.stitchAdapter != null && activity.stitchItems.stream().allMatch(i -> ((StitchItem) i).height > 0));
        return activity;
    }

    /**
     * The intent is taken from the host's shadow, so the activity gets exactly the extras the grid
     * would send. The method does not wait, so it also suits a screen that finishes before any row
     * exists.
     */
    static PictureCompositionActivity start(String... paths) {
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        PictureCompositionActivity.start(grid, new ArrayList<>(Arrays.asList(paths)));
        Intent intent = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(PictureCompositionActivity.class, intent).setup().get();
    }

    /**
     * Indexes count only the pictures that were kept: once a tiny image is dropped, the next
     * picture takes its place.
     */
    static StitchItem item(PictureCompositionActivity activity, int i) {
        return (StitchItem) activity.stitchItems.get(i);
    }

    /**
     * findViewHolderForAdapterPosition returns null when a position has no bound view, so this is
     * only used for rows that are laid out.
     */
    static EntryViewHolder row(PictureCompositionActivity activity, int i) {
        RecyclerView recycler = activity.findViewById(R.id.durec_picture_stitch_recycler);
        return (EntryViewHolder) recycler.findViewHolderForAdapterPosition(i);
    }

    /**
     * The middle holder of row i carries the controls for the boundary between picture i and
     * picture i + 1.
     */
    static MiddleItemHolder middle(PictureCompositionActivity activity, int i) {
        return (MiddleItemHolder) row(activity, i).middleHolder;
    }

    /**
     * which indexes this array, so its order has to match the CUT, DONE, CANCEL and RESET
     * constants: CUT is the first scissors button and DONE the second.
     */
    static void click(PictureCompositionActivity activity, int i, int which) throws Exception {
        MiddleItemHolder m = middle(activity, i);
        View[] buttons = {m.scissors1Button, m.scissors2Button, m.cancelButton, m.resetButton};
        buttons[which].performClick();
        idle(20);
    }

    /**
     * These values are indexes into the button array in click.
     */
    static final int CUT = 0, DONE = 1, CANCEL = 2, RESET = 3;

    /**
     * Draws top at y 0 and bottom at y = top height. For example, page(0, 200) over a 40-row bar
     * gives a 240-row picture. The result is WIDTH wide, so both inputs are expected to be WIDTH
     * wide.
     */
    static Bitmap stack(Bitmap top, Bitmap bottom) {
        Bitmap both = Bitmap.createBitmap(WIDTH, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(both);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return both;
    }

    @Test
    public void showsRowsDropsTinyImagesFindsOverlapAndAsksBeforeLeaving() throws Exception {
        // a holds page rows 0 to 199 and b holds rows 100 to 299. The first row of b therefore
        // equals row 100 of a, and the two share 100 rows.
        String a = write(page(0, 200), "a.png");
        // 20 rows tall, which the screen rejects with the too-tiny toast.
        String tiny = write(solid(WIDTH, 20, 0xFF00FF00), "tiny.png");
        String b = write(page(100, 300), "b.png");
        PictureCompositionActivity activity = open(a, tiny, b);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.durec_picture_stitch_img_too_tiny),
                ShadowToast.getTextOfLatestToast());
        // The tiny picture is removed, so only two items remain and b is at index 1.
        assertEquals(2, activity.stitchItems.size());
        assertEquals(b, item(activity, 1).path);
        assertEquals(View.VISIBLE, middle(activity, 0).itemView.getVisibility());
        // The last picture has no boundary below it, so its middle controls are hidden.
        assertEquals(View.INVISIBLE, middle(activity, 1).itemView.getVisibility());

        StitchItem top = item(activity, 0);
        StitchItem bottom = item(activity, 1);
        click(activity, 0, CUT);
        // State 1 marks the boundary as open for editing, and the second scissors container holds
        // the done button.
        assertEquals(1, top.state);
        assertEquals(View.VISIBLE, middle(activity, 0).scissors2Container.getVisibility());
        // The overlap search puts the lines on the same page row: 100 rows apart in the pictures.
        waitFor(() -> top.savedBottom < top.height);
        // Dividing by scaleRatio turns view pixels into picture rows. For example, a line at row
        // 150 of a and at row 50 of b gives 150 - 50 = 100, and the 1.5 tolerance absorbs rounding
        // from the scaling.
        assertEquals(100f, top.savedBottom / top.scaleRatio - bottom.savedTop / bottom.scaleRatio, 1.5f);

        // Done copies the saved lines into the crop values, closes the boundary, and shows reset
        // because a cut now exists.
        click(activity, 0, DONE);
        assertEquals(0, top.state);
        assertEquals(top.savedBottom, top.cropBottom);
        assertEquals(bottom.savedTop, bottom.cropTop);
        assertEquals(View.VISIBLE, middle(activity, 0).resetButton.getVisibility());

        // Reset puts back the whole height of the upper picture and a zero top for the lower one.
        click(activity, 0, RESET);
        assertEquals(top.height, top.cropBottom);
        assertEquals(0, bottom.cropTop);
        assertEquals(View.INVISIBLE, middle(activity, 0).resetButton.getVisibility());

        // Back does not finish straight away: it opens a CommonDialog, and only its positive
        // button finishes the activity.
        activity.onBackPressed();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.positiveButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWhenEveryImageIsTooSmall() throws Exception {
        String tiny = write(solid(WIDTH, 20, 0xFF00FF00), "tiny.png");
        // Uses start rather than open, because open would wait for rows that never get measured
        // once the only picture is rejected.
        PictureCompositionActivity activity = start(tiny);
        waitFor(activity::isFinishing);
    }

    /** The lines of a boundary move the bottom of the upper and the top of the lower picture only. */
    @Test
    public void cutRules() throws Exception {
        // Three solid pictures of the same size, so the height read from the first row also holds
        // for the other two.
        PictureCompositionActivity activity = open(write(solid(WIDTH, 100, 0xFFFF0000), "r.png"),
                write(solid(WIDTH, 100, 0xFF00FF00), "g.png"), write(solid(WIDTH, 100, 0xFF0000FF), "b.png"));
        StitchItem first = item(activity, 0), second = item(activity, 1), third = item(activity, 2);
        int h = first.height;

        // Cancel puts the lines back where the crop is.
        click(activity, 0, CUT);
        // Moving the upper row's bottom line and the lower row's top line updates savedBottom and
        // savedTop at once, before any button is pressed.
        StitchViewHolder upper = (StitchViewHolder) row(activity, 0).itemHolder;
        StitchViewHolder lower = (StitchViewHolder) row(activity, 1).itemHolder;
        upper.seekBar.setBottomLineY(h - 20);
        lower.seekBar.setTopLineY(40);
        assertEquals(h - 20, first.savedBottom);
        assertEquals(40, second.savedTop);
        // Cancel returns the saved values to the crop values (h and 0), closes the boundary and
        // clears selectedIndex to -1.
        click(activity, 0, CANCEL);
        assertEquals(0, first.state);
        assertEquals(-1, activity.selectedIndex);
        assertEquals(h, first.savedBottom);
        assertEquals(0, second.savedTop);
        assertEquals(h, first.cropBottom);

        // Done applies them.
        click(activity, 0, CUT);
        ((StitchViewHolder) row(activity, 0).itemHolder).seekBar.setBottomLineY(h - 20);
        ((StitchViewHolder) row(activity, 1).itemHolder).seekBar.setTopLineY(40);
        // Done applies h - 20 and 40. The second picture's bottom stays at h, because this
        // boundary moves only the bottom of the upper picture and the top of the lower one.
        click(activity, 0, DONE);
        assertEquals(h - 20, first.cropBottom);
        assertEquals(40, second.cropTop);
        assertEquals(h, second.cropBottom);

        // Opening the next boundary leaves the first cut alone; opening another one cancels it.
        click(activity, 1, CUT);
        // selectedIndex follows the open boundary.
        assertEquals(1, activity.selectedIndex);
        ((StitchViewHolder) row(activity, 1).itemHolder).seekBar.setBottomLineY(40);
        // Opening boundary 0 while boundary 1 is open cancels boundary 1: its unapplied bottom
        // line goes from 40 back to h and its state returns to 0.
        click(activity, 0, CUT);
        assertEquals(0, second.state);
        assertEquals(h, second.savedBottom);
        assertEquals(0, activity.selectedIndex);
        // Closes boundary 0 so that the next block starts with no boundary open.
        click(activity, 0, CANCEL);

        // Reset shows both pictures of the boundary whole; other boundaries keep their cut.
        click(activity, 1, CUT);
        ((StitchViewHolder) row(activity, 2).itemHolder).seekBar.setTopLineY(30);
        // Boundary 1 lies between the second and third pictures, so done crops the third picture's
        // top to 30.
        click(activity, 1, DONE);
        assertEquals(30, third.cropTop);
        // Resetting boundary 0 clears the first picture's bottom and the second's top, and leaves
        // the third picture's top cut made at boundary 1.
        click(activity, 0, RESET);
        assertEquals(h, first.cropBottom);
        assertEquals(0, second.cropTop);
        assertEquals(30, third.cropTop);
    }

    /** BitmapRecognizer finds where the second screenshot continues the first. */
    @Test
    public void recognizesOverlap() throws Exception {
        // The anonymous callback can only capture effectively final locals, so one-element arrays
        // carry its result and its failure flag back to the test.
        RecognizeResult[] result = new RecognizeResult[1];
        boolean[] failed = new boolean[1];
        RecognizeCallback callback = new RecognizeCallback() {
            public void onResult(RecognizeResult r) { result[0] = r; }
            public void onFailure() { failed[0] = true; }
            public void onCancel() { }
        };
        BitmapRecognizer recognizer = new BitmapRecognizer();
        // recognize returns a task that is run here on the test thread, and the callback is
        // awaited afterwards. The pages share rows 120 to 199, so posA - posB is 120, posA lies
        // inside that range, and the 80 overlapping rows set the lower bound for matchLength.
        recognizer.recognize(page(0, 200), page(120, 320), callback).run();
        waitFor(() -> result[0] != null);
        assertEquals(120, result[0].posA - result[0].posB);
        assertTrue(result[0].posA > 120 && result[0].posA < 200);
        assertTrue(result[0].matchLength >= 80);

        // A fixed bar at the bottom of each is left out, though the heights differ.
        Bitmap bar = solid(WIDTH, 40, 0xFF202020);
        result[0] = null;
        // The first picture is 240 rows and the second is 260, both ending in the same 40-row bar.
        // The expected offset of 180 comes from page rows 180 to 199, not from the bar. The wait
        // ends on either callback.
        recognizer.recognize(stack(page(0, 200), bar), stack(page(180, 400), bar), callback).run();
        waitFor(() -> result[0] != null || failed[0]);
        assertEquals(180, result[0].posA - result[0].posB);

        // A long blank match elsewhere gives no length to the best run: the cut stays in the picture.
        Bitmap blank = solid(WIDTH, 100, 0xFFFFFFFF);
        result[0] = null;
        // Both pictures are 200 rows. The blank rows 0 to 99 of the first equal the blank rows 100
        // to 199 of the second, a 100-row run. The page overlap is rows 70 to 99, that is rows 170
        // to 199 of the first and 0 to 29 of the second, which gives 170, and posA stays under
        // 200.
        recognizer.recognize(stack(blank, page(0, 100)), stack(page(70, 170), blank), callback).run();
        waitFor(() -> result[0] != null);
        assertEquals(170, result[0].posA - result[0].posB);
        assertTrue(result[0].posA < 200);

        // Pictures of different widths are not compared.
        recognizer.recognize(page(0, 200), solid(WIDTH / 2, 200, 0xFF000000), callback).run();
        waitFor(() -> failed[0]);
    }
}

/*
 * Opens the home screen on its tools tab with two seeded screenshots and follows each tool through
 * the photo picker it starts for a result. The pick helper checks the request code and the Done
 * button, builds the picker from the recorded intent and runs the main looper until its grid holds
 * both photos. The tests then tick photos and check which screen the picker opens, with which
 * extras, and that it finishes.
 */
package com.obvador.screenrecorder.easy.main.picture;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.addImage;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.child;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/** The tools page opens the picker, whose pick opens the stitch screen or the editor. */
@RunWith(RobolectricTestRunner.class)
public class PictureToolsFlowTest {
    /**
     * Dates of 100 and 200 seconds put newer at picker position 0 and older at position 1.
     */
    private String older;
    private String newer;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        PictureTestMedia.setUpMedia();
        File shots = new File(StoragePaths.getScreenshotPath());
        older = addImage(shots, "a.png", "image/png", 100);
        newer = addImage(shots, "b.png", "image/png", 200);
        // A "tab" extra of 2 is what these tests use to reach the tools page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", 2);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Taps a tool and opens the picker it asks for; returns the picker once its photos are in. */
    private PhotoPickerActivity pick(int tool, int requestCode, int max) throws Exception {
        home.findViewById(tool).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric only records a started intent, so the picker is built here from that intent
        // to continue the flow.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent)
                .setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        // No camera tile: only the two photos.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Done is shown only for multi-pick tools; with a maximum of 1 a single tick ends the
        // pick, which the blur and crop test relies on.
        assertEquals(max > 1, picker.findViewById(R.id.__picker_done).isShown());
        return picker;
    }

    @Test
    public void stitchPicksUpToTenAndOpensTheStitchScreen() throws Exception {
        PhotoPickerActivity picker = pick(R.id.durec_stitch_picture, 2, 10);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        TextView done = (TextView) picker.findViewById(R.id.__picker_done);
        // With one pick Done stays disabled, and it enables once a second photo is checked.
        child(grid, 0, R.id.v_selected).performClick();
        assertFalse(done.isEnabled());
        // Without preview a tap on the photo checks it too.
        child(grid, 1, R.id.iv_photo).performClick();
        assertTrue(done.isEnabled());
        assertEquals("Done (2/10)", done.getText().toString());

        done.performClick();
        Intent stitch = shadowOf(picker).getNextStartedActivity();
        assertEquals(PictureCompositionActivity.class.getName(), stitch.getComponent().getClassName());
        // The paths follow pick order: newer, ticked first at position 0, then older.
        assertEquals(Arrays.asList(newer, older), stitch.getSerializableExtra("extra_image_paths"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void blurAndCropPickOnePhotoAndOpenTheEditorInTheirMode() throws Exception {
        // Each row holds the tool's view id, the request code its picker must use and the function
        // extra the editor must get: blur 0 and 1, crop 1 and 2.
        int[][] tools = {{R.id.durec_blur_picture, 0, 1}, {R.id.durec_crop_picture, 1, 2}};
        for (int[] tool : tools) {
            PhotoPickerActivity picker = pick(tool[0], tool[1], 1);
            RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
            // Ticking position 1 (older) opens the editor at once, with no Done step, and the
            // picker finishes.
            child(grid, 1, R.id.v_selected).performClick();
            Intent edit = shadowOf(picker).getNextStartedActivity();
            assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(tool[2], edit.getIntExtra("function", 0));
            assertEquals(older, edit.getStringExtra("path"));
            assertTrue(picker.isFinishing());
        }
    }
}

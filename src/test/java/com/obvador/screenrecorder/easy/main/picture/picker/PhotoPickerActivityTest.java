/*
 * Tests PhotoPickerActivity on three photos: two in the screenshots folder and one in a sibling
 * Pictures folder, added through PictureTestMedia. setUp starts the picker the way a host activity
 * would, with at most two picks, builds it from the captured intent and waits for the grid adapter
 * to fill. The tests then press grid cells by position, choose a folder from the popup and feed
 * back a camera result, and check the adapter's paths and selection, the pager intent and the
 * toast.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.addImage;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.child;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.picture.PictureTestMedia;
import com.obvador.screenrecorder.easy.photopicker.adapter.PhotoGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    private String shotOld;
    private String shotNew;
    private String dcim;
    private PhotoPickerActivity picker;
    private RecyclerView grid;
    private PhotoGridAdapter adapter;

    @Before
    public void setUp() throws Exception {
        PictureTestMedia.setUpMedia();
        File shots = new File(StoragePaths.getScreenshotPath());
        // The expected grid order puts shotNew (300) first, dcim (200) second and shotOld (100)
        // last, so the last argument decides the newest-first order.
        shotOld = addImage(shots, "s1.png", "image/png", 100);
        shotNew = addImage(shots, "s2.png", "image/png", 300);
        // This photo sits in a different folder from the screenshots, which gives the popup a
        // second folder.
        dcim = addImage(new File(shots.getParentFile().getParentFile(), "Pictures"), "p.jpg", "image/jpeg", 200);
        // As the app would with camera and preview on, at most two photos.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The maximum of two is what makes the third check in checksStopAtTheMaximum fail.
        PickerFactory.create().setMaxCount(2).start(host, 2);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        adapter = picker.pickerFragment.getAdapter();
        // The camera tile and the three photos, newest first.
        waitFor(() -> adapter.getItemCount() == 4);
    }

    @Test
    public void folderPopupShowsOneFolderAndATapOpensThePagerOnIt() throws Exception {
        // Newest first, without the camera tile.
        assertEquals(Arrays.asList(shotNew, dcim, shotOld), adapter.getCurrentPhotoPaths());
        picker.findViewById(R.id.dir_select_btn).performClick();
        assertTrue(picker.pickerFragment.directoryPopup.isShowing());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.__picker_cover).getVisibility());
        // Three entries: all pictures plus the two folders.
        assertEquals(3, picker.pickerFragment.directoryAdapter.getCount());
        // After "all pictures", the folders in the order of their newest photo.
        picker.pickerFragment.directoryPopup.performItemClick(1);
        assertEquals("RecordMasterScreenshots",
                ((TextView) picker.findViewById(R.id.__picker_title)).getText().toString());
        assertEquals(Arrays.asList(shotNew, shotOld), adapter.getCurrentPhotoPaths());
        // Two items means the folder view has no camera tile, unlike the four items of the
        // all-pictures view.
        assertEquals(2, adapter.getItemCount());

        // The index points into the shown folder's paths.
        child(grid, 1, R.id.iv_photo).performClick();
        Intent pager = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(shotNew, shotOld), pager.getStringArrayListExtra("photos"));
        assertEquals(1, pager.getIntExtra("current_item", -1));
    }

    @Test
    public void checksStopAtTheMaximum() throws Exception {
        // Positions 1 to 3 are shotNew, dcim and shotOld. The third check is refused with the
        // toast because two photos are already picked.
        child(grid, 1, R.id.v_selected).performClick();
        child(grid, 2, R.id.v_selected).performClick();
        child(grid, 3, R.id.v_selected).performClick();
        assertEquals(Arrays.asList(shotNew, dcim), adapter.getSelectedPhotos());
        assertEquals("You can pick at most 2 pictures", ShadowToast.getTextOfLatestToast());
        assertEquals("Done (2/2)", ((TextView) picker.findViewById(R.id.__picker_done)).getText().toString());
        // Unchecking frees a place.
        child(grid, 1, R.id.v_selected).performClick();
        child(grid, 3, R.id.v_selected).performClick();
        assertEquals(Arrays.asList(dcim, shotOld), adapter.getSelectedPhotos());
    }

    @Test
    public void cameraTileTakesAPhotoThatLeadsTheGrid() throws Exception {
        // Position 0 is the camera tile. A RESULT_OK answer to its capture request adds a new
        // photo at the head of the grid, which gives five items, named by date and time under
        // DCIM/Camera.
        child(grid, 0, R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.getCurrentPhotoPaths().get(0).matches(".*/DCIM/Camera/IMG_\\d{8}_\\d{6}\\.jpg"));
    }
}

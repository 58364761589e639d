/*
 * Drives the picture list tab of the home screen under Robolectric against a SQLite-backed media
 * provider seeded with six rows. The tests check which pictures the grid shows, how ticking
 * pictures feeds the share, stitch and delete buttons, and how local broadcasts change the list.
 * Each test starts through open, which runs the main looper until the fragment's background load
 * has either built an adapter or shown the empty view. In these tests adapter position 0 holds the
 * folder header, so the helpers add or drop one when moving between adapter positions and indexes
 * into the picture list.
 */
package com.obvador.screenrecorder.easy.main.picture;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.addImage;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.child;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.idle;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerActivity;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureListFragmentTest {
    /**
     * Absolute paths returned by addImage; their dates of 100, 300 and 200 seconds fix the
     * expected newest-first order newShot, edited, oldShot.
     */
    private String oldShot;
    private String newShot;
    private String edited;
    private HomeActivity activity;
    private PictureListFragment fragment;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Empties both folders first so that only the files added below exist on disk.
        PictureTestMedia.setUpMedia();
        File shots = new File(StoragePaths.getScreenshotPath());
        File edits = new File(StoragePaths.getEditPath());
        oldShot = addImage(shots, "old.png", "image/png", 100);
        newShot = addImage(shots, "new.jpg", "image/jpeg", 300);
        edited = addImage(edits, "edit.jpg", "image/jpeg", 200);
        // These three rows must never be listed: gone.png has a row but no file, anim.gif is a
        // GIF, and camera.jpg sits in a DCIM folder two levels above the screenshots folder,
        // outside both listed folders; their later dates (400 to 600) mean a wrong filter would
        // put them first.
        addImage(shots, "gone.png", null, 400);
        addImage(shots, "anim.gif", "image/gif", 500);
        addImage(new File(shots.getParentFile().getParentFile(), "DCIM"), "camera.jpg", "image/jpeg", 600);
    }

    private void open(boolean filled) throws Exception {
        // A "tab" extra of 1 is what these tests use to land on the picture list, whose fragment
        // is then found among the support fragments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", 1);
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureListFragment) {
                fragment = (PictureListFragment) f;
            }
        }
        grid = (RecyclerView) activity.findViewById(R.id.durec_picture_list_recycle_view);
        // filled picks the sign that the background load has ended: an adapter when pictures
        // exist, or the visible empty view when none do.
        waitFor(() -> filled ? fragment.adapter != null
                : view(R.id.durec_empty_view).getVisibility() == View.VISIBLE);
    }

    private List<String> shownPaths() {
        List<String> paths = new ArrayList<>();
        // Starts at index 1 to skip the header entry; every later entry is a PictureItem, read
        // here in display order.
        for (Object item : fragment.shownPictures.subList(1, fragment.shownPictures.size())) {
            paths.add(((PictureItem) item).getPath());
        }
        return paths;
    }

    private String text(int position, int id) {
        // child lays the grid out at 320 by 3000 first, so a holder exists for every position in
        // these short lists.
        return ((TextView) child(grid, position, id)).getText().toString();
    }

    private void tick(String path) {
        // Adds one for the header to turn a list index into an adapter position, e.g. oldShot at
        // index 2 is ticked at position 3.
        child(grid, shownPaths().indexOf(path) + 1, R.id.durec_picture_list_tick).performClick();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsBothFoldersNewestFirstInThreeColumnsAndFiltersByFolder() throws Exception {
        open(true);
        assertEquals(View.GONE, view(R.id.durec_loading_vew).getVisibility());
        assertEquals(View.GONE, view(R.id.durec_empty_view).getVisibility());
        // Only the two folders, no stale row, no GIF, newest first after the header.
        assertEquals(Arrays.asList(newShot, edited, oldShot), shownPaths());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        // The span lookup gives the header all three columns and each picture a single cell.
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertEquals("All (3 pictures)", text(0, R.id.durec_picture_list_select_dir_name));

        DirectoryHeaderHolder header = (DirectoryHeaderHolder) grid.findViewHolderForAdapterPosition(0);
        // Popup item 1 filters to the screenshots folder and item 2 to the edits folder; the
        // header label and its count follow the active filter.
        header.selectDirView.performClick();
        assertTrue(header.listPopup.isShowing());
        header.listPopup.performItemClick(1);
        assertEquals(Arrays.asList(newShot, oldShot), shownPaths());
        assertEquals("Screenshots (2 pictures)", text(0, R.id.durec_picture_list_select_dir_name));

        header.selectDirView.performClick();
        header.listPopup.performItemClick(2);
        assertEquals(Arrays.asList(edited), shownPaths());
        assertEquals("Edited (1)", text(0, R.id.durec_picture_list_select_dir_name));

        // An empty folder keeps the header (to switch back) above the empty view.
        new File(edited).delete();
        // The reload keeps the Edited filter, so only the header remains (size 1) and the grid
        // stays visible above the empty view.
        fragment.loadPictures();
        waitFor(() -> fragment.shownPictures.size() == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.durec_empty_view).getVisibility());
    }

    @Test
    public void emptyFoldersShowTheEmptyView() throws Exception {
        // Only the three real pictures are deleted; gone.png, anim.gif and camera.jpg keep their
        // rows, so the empty view shows that those rows are filtered out.
        for (String path : new String[]{oldShot, newShot, edited}) {
            new File(path).delete();
        }
        open(false);
        // With nothing to list the grid itself is hidden, unlike a filtered folder that becomes
        // empty.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, view(R.id.durec_loading_vew).getVisibility());
    }

    @Test
    public void selectionShowsOrderAndDrivesShareStitchAndPreview() throws Exception {
        open(true);
        TextView share = (TextView) view(R.id.durec_picture_list_share);
        TextView stitch = (TextView) view(R.id.durec_picture_list_stitch);
        // Share lights up with one pick and stitch only from two; the stitch label counts picks
        // against a limit of 10.
        tick(oldShot);
        assertTrue(share.isSelected());
        assertFalse(stitch.isSelected());
        tick(newShot);
        assertTrue(stitch.isSelected());
        assertEquals("Stitch (2/10)", stitch.getText().toString());
        // Order numbers follow pick order, not grid order: oldShot, ticked first, sits at position
        // 3 and shows 1, while newShot at position 1 shows 2.
        assertEquals("1", text(3, R.id.durec_picture_list_order));
        assertEquals("2", text(1, R.id.durec_picture_list_order));

        // Both the share and the stitch intents carry the paths in pick order (old, new), not
        // display order.
        share.performClick();
        Intent shareIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        assertEquals(1, shareIntent.getIntExtra("type", 0));
        assertEquals(Arrays.asList(oldShot, newShot), shareIntent.getStringArrayListExtra("list"));

        stitch.performClick();
        Intent stitchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureCompositionActivity.class.getName(), stitchIntent.getComponent().getClassName());
        assertEquals(Arrays.asList(oldShot, newShot), stitchIntent.getSerializableExtra("extra_image_paths"));

        // Unticking the first moves the other to place 1.
        tick(oldShot);
        assertEquals("1", text(1, R.id.durec_picture_list_order));
        assertEquals("", text(3, R.id.durec_picture_list_order));
        assertEquals("Stitch (1/10)", stitch.getText().toString());

        // A tap on the image at position 2 (edited) previews rather than ticks: the pager gets
        // every shown path and current_item 1, the position minus the header.
        child(grid, 2, R.id.durec_picture_list_image).performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(newShot, edited, oldShot), pager.getStringArrayListExtra("photos"));
        assertEquals(1, pager.getIntExtra("current_item", -1));
    }

    @Test
    public void deleteRemovesTheFilesReloadsAndClearsTheSelection() throws Exception {
        open(true);
        tick(newShot);
        tick(edited);
        // Delete asks first; only the dialog's positive button removes the files, and the reload
        // then leaves the header and oldShot (size 2).
        view(R.id.durec_picture_list_delete).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.positiveButton.performClick();
        waitFor(() -> fragment.shownPictures.size() == 2);
        assertFalse(new File(newShot).exists());
        assertFalse(new File(edited).exists());
        assertEquals(Arrays.asList(oldShot), shownPaths());
        // The reload also drops the selection: the set is empty, the remaining item is unticked,
        // and the delete button and order label reset.
        assertTrue(fragment.selectedPictures.isEmpty());
        assertFalse(((PictureItem) fragment.shownPictures.get(1)).selected);
        assertFalse(view(R.id.durec_picture_list_delete).isSelected());
        assertEquals("", text(1, R.id.durec_picture_list_order));
    }

    @Test
    public void broadcastsDropADeletedPictureOrClearTheSelection() throws Exception {
        open(true);
        tick(newShot);
        tick(edited);
        tick(oldShot);
        // The pager deleted the first pick and says so.
        new File(newShot).delete();
        // UPDATE_BTN_STATE with a path removes that picture and its pick; the remaining picks
        // renumber, edited from 2 to 1 and oldShot from 3 to 2, and the stitch count falls to
        // 2/10.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE").putExtra("path", newShot));
        waitFor(() -> fragment.shownPictures.size() == 3);
        assertEquals(Arrays.asList(edited, oldShot), shownPaths());
        assertEquals("Stitch (2/10)", ((TextView) view(R.id.durec_picture_list_stitch)).getText().toString());
        assertEquals("1", text(1, R.id.durec_picture_list_order));
        assertEquals("2", text(2, R.id.durec_picture_list_order));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));
        // The clear broadcast leaves nothing to wait on, so the main looper is run for 50 ms to
        // deliver it before the cleared selection is checked.
        idle(50);
        assertTrue(fragment.selectedPictures.isEmpty());
        assertFalse(view(R.id.durec_picture_list_share).isSelected());
        assertEquals("", text(1, R.id.durec_picture_list_order));
    }
}

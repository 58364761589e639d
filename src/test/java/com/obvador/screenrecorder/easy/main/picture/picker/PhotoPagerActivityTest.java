/*
 * Tests PhotoPagerActivity as it is opened from the application context: setUp creates three empty
 * files, launches the pager through PhotoPagerIntents, checks that the launch carries
 * FLAG_ACTIVITY_NEW_TASK and builds the activity from that intent. A local receiver records the
 * path of every UPDATE_BTN_STATE broadcast. The tests move the ViewPager without smooth scrolling,
 * then press the share, edit and delete buttons or tap a page, and check the started intents, the
 * title, the bar visibility and when the pager finishes.
 */
package com.obvador.screenrecorder.easy.main.picture.picker;

import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.idle;
import static com.obvador.screenrecorder.easy.main.picture.PictureTestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.PictureEditActivity;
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
public class PhotoPagerActivityTest {
    /**
     * Paths in page order: index i is the path of page i.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Each update broadcast adds its path, and delete uses the size of this list to tell that a
     * deletion has completed.
     */
    private final List<String> updates = new ArrayList<>();
    private PhotoPagerActivity pager;
    private ViewPager viewPager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The files are empty because only their paths and their existence are checked. The title
        // drops the extension, so "one.png" shows as "one".
        for (String name : new String[]{"one.png", "two.png", "three.jpg"}) {
            File file = new File(app.getFilesDir(), name);
            file.createNewFile();
            photos.add(file.getAbsolutePath());
        }
        // As the screenshot notification opens it: from a plain context.
        PhotoPagerIntents.newBuilder().setPhotos(photos).setCurrentItem(0).launch((Context) app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An activity started from a non-activity context needs a new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        pager = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup().get();
        viewPager = pager.pagerFragment.getViewPager();
        // The receiver is registered after the activity is built, so it only records broadcasts
        // caused by the tests' own actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent update) {
                updates.add(update.getStringExtra("path"));
            }
        }, new IntentFilter("com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE"));
    }

    private String title() {
        return ((TextView) pager.findViewById(R.id.__picker_title)).getText().toString();
    }

    /**
     * The count is read after the confirm click, and the wait needs it to grow, because the
     * deletion reports back through a broadcast rather than before performClick returns.
     */
    private void delete() throws Exception {
        pager.findViewById(R.id.durec_picture_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        int before = updates.size();
        waitFor(() -> updates.size() > before);
    }

    @Test
    public void swipeSetsTitleAndTheTargetOfShareAndEdit() throws Exception {
        assertEquals("one", title());
        // Robolectric draws no frames, so the page moves without the smooth scroll.
        viewPager.setCurrentItem(1, false);
        assertEquals("two", title());
        pager.findViewById(R.id.durec_picture_share).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Only the photo on the current page is shared, not the whole list.
        assertEquals(Arrays.asList(photos.get(1)), share.getStringArrayListExtra("list"));

        pager.findViewById(R.id.durec_picture_edit).performClick();
        Intent edit = shadowOf(pager).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // Edit opens the editor with function 0 on the current path and finishes the pager.
        assertEquals(0, edit.getIntExtra("function", -1));
        assertEquals(photos.get(1), edit.getStringExtra("path"));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aTapHidesAndShowsBothBars() {
        View page = viewPager.getChildAt(0);
        // Each tap on the page toggles both bars, and idle(400) lets the toggle run before
        // visibility is read.
        page.performClick();
        idle(400);
        assertEquals(View.GONE, pager.findViewById(R.id.durec_option_layout).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.durec_preview_toolbar).getVisibility());
        page.performClick();
        idle(400);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.durec_option_layout).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.durec_preview_toolbar).getVisibility());

        // After a rotation the one restored pager still toggles the bars.
        PhotoPagerActivity rotated = Robolectric.buildActivity(PhotoPagerActivity.class, pager.getIntent())
                .setup().recreate().get();
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoPreviewFragment).count());
        rotated.pagerFragment.getViewPager().getChildAt(0).performClick();
        idle(400);
        assertEquals(View.GONE, rotated.findViewById(R.id.durec_option_layout).getVisibility());
    }

    @Test
    public void deleteRemovesThePageAndEndsWithTheLastPhoto() throws Exception {
        String second = photos.get(1);
        viewPager.setCurrentItem(1, false);
        // Deleting page 1 removes its file, sends one update carrying its path and leaves two
        // pages. Two more deletes empty the list, which finishes the pager.
        delete();
        assertFalse(new File(second).exists());
        assertEquals(Arrays.asList(second), updates);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertFalse(pager.isFinishing());

        delete();
        delete();
        assertEquals(3, updates.size());
        assertTrue(pager.isFinishing());
    }
}

/*
 * Tests the local videos tab: how recordings in the record folder are listed, and how row actions
 * and local broadcasts change that list. video writes a fake recording and registers its metadata
 * with the shadow retriever, open starts tab 0 and waits for the async load to finish, row lays
 * the list out and returns a bound row, and broadcast sends an app action carrying a video path.
 * Row 0 holds the header with the count, so the first video sits at position 1 and newer files
 * come before older ones.
 */
package com.obvador.screenrecorder.easy.main.videos;

import static com.obvador.screenrecorder.easy.main.videos.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.player.PlayerActivity;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosFragmentTest {
    private File dir;
    private LocalVideosFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        dir = recordDir();
        resetAppState();
    }

    private File video(String name, long modified) throws IOException {
        File f = new File(dir, name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 2 MiB of zeros, shown as "2.00 MB" since 2 * 1024 * 1024 bytes is exactly 2.00 in
            // 1024-based megabytes.
            out.write(new byte[2 * 1024 * 1024]);
        }
        // The modification time orders the list, newest first.
        f.setLastModified(modified);
        String path = f.getAbsolutePath();
        // 65000 ms is shown as 01:05; the 1280x720 size is later passed on to the player.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return f;
    }

    private void open() throws InterruptedException {
        fragment = startHomeTab(0, LocalVideosFragment.class);
        list = (RecyclerView) fragment.getView().findViewById(R.id.durec_local_video_recycle_view);
        // The list loads asynchronously, and the loading view going to GONE marks the end.
        waitUntil(() -> fragment.getView().findViewById(R.id.durec_local_video_loading_view).getVisibility() == View.GONE);
    }

    private View row(int position) {
        // An exact 480x1600 measure and layout make the RecyclerView bind holders; without a
        // layout findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void broadcast(String action, File f) {
        Intent intent = new Intent("com.obvador.screenrecorder.easy.action." + action);
        intent.putExtra("key_video_path", f.getAbsolutePath());
        LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        // Idles so the local broadcast reaches the fragment before the test checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsVideosNewestFirstWithHeaderAndStorage() throws Exception {
        video("older", 1_000_000_000L);
        video("newer", 2_000_000_000L);
        open();

        assertEquals(View.VISIBLE, list.getVisibility());
        // Two videos plus the header row make three items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2 videos", text(row(0), R.id.durec_head_item_count));
        assertEquals("newer", text(row(1), R.id.durec_video_name));
        assertEquals("2.00 MB", text(row(1), R.id.durec_video_size));
        assertEquals("01:05", text(row(1), R.id.video_duration));
        assertEquals("older", text(row(2), R.id.durec_video_name));
        assertTrue(text(fragment.getView(), R.id.durec_local_space).startsWith("Free "));
    }

    @Test
    public void broadcastsKeepTheListInSync() throws Exception {
        File first = video("first", 1_000_000_000L);
        open();

        broadcast("DELETE_VIDEO", first);
        // Removing the only video shows the empty view and drops the header too, leaving zero
        // items.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.durec_local_video_empty_view).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        File recorded = video("recorded", 3_000_000_000L);
        broadcast("RECORD_STOPPED", recorded);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A single video uses the singular "1 video".
        assertEquals("1 video", text(row(0), R.id.durec_head_item_count));
        assertEquals("recorded", text(row(1), R.id.durec_video_name));
    }

    @Test
    public void rowOpensThePlayerAndSharesTheVideo() throws Exception {
        File f = video("clip", 1_000_000_000L);
        open();

        // The player intent carries the path and the width and height read from the metadata.
        row(1).findViewById(R.id.durec_video_container).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(1280, play.getIntExtra("width", 0));
        assertEquals(720, play.getIntExtra("height", 0));

        row(1).findViewById(R.id.durec_video_share).performClick();
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), share.getStringExtra("path"));
    }

    @Test
    public void deleteFromTheListRemovesFileAndRow() throws Exception {
        File keep = video("keep", 1_000_000_000L);
        File gone = video("gone", 2_000_000_000L);
        open();

        // Row 1 is "gone", the newer file.
        row(1).findViewById(R.id.durec_video_delete).performClick();
        ((com.obvador.screenrecorder.easy.ui.CommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The deletion runs in the background; the file vanishing and the "Deleted" toast mark it
        // finished.
        waitUntil(() -> !gone.exists() && "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keep.exists());
        // The header and the kept video remain.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("keep", text(row(1), R.id.durec_video_name));
    }

    @Test
    public void renameStripsIllegalCharactersAndRefusesTakenNames() throws Exception {
        video("taken", 1_000_000_000L);
        File f = video("clip", 2_000_000_000L);
        open();

        row(1).findViewById(R.id.durec_video_rename).performClick();
        RenameVideoDialog dialog = (RenameVideoDialog) ShadowDialog.getLatestDialog();
        // The editor starts with the name minus its .mp4 extension.
        assertEquals("clip", dialog.nameEditor.getText().toString());

        dialog.nameEditor.setText("");
        // An empty name disables the confirm button.
        assertFalse(dialog.positiveButton.isEnabled());

        dialog.nameEditor.setText("taken");
        dialog.positiveButton.performClick();
        assertEquals("A video with this name already exists", ShadowToast.getTextOfLatestToast());
        // A name already used in the folder is refused with a toast and the dialog stays open.
        assertTrue(dialog.isShowing());

        dialog.nameEditor.setText("new:na*me?");
        // Forbidden characters are stripped as they are typed, and the toast lists them.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("* \\ / \" : ? | < >"));
        assertEquals("newname", dialog.nameEditor.getText().toString());
        dialog.positiveButton.performClick();

        assertEquals("Video renamed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The file is renamed on disk and the row shows the new name.
        assertFalse(f.exists());
        assertTrue(new File(dir, "newname.mp4").exists());
        assertEquals("newname", text(row(1), R.id.durec_video_name));
        // The same name again leaves the file alone and counts as done.
        assertEquals(0, fragment.adapter.renameVideo(new File(dir, "newname.mp4").getAbsolutePath(), "newname", 1));
        // A source file that does not exist gives 1.
        assertEquals(1, fragment.adapter.renameVideo(dir + "/missing.mp4", "other", 9));
    }
}

/*
 * Checks that deleteVideo called with "record_details" opens DeleteVideoDialogActivity as a
 * confirmation step instead of deleting at once. Cancel finishes the activity and keeps the file;
 * confirm finishes it and removes the file in the background.
 */
package com.obvador.screenrecorder.easy.main.videos;

import static com.obvador.screenrecorder.easy.main.videos.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The finished-video notification deletes through LocalVideoActions.deleteVideo. */
@RunWith(RobolectricTestRunner.class)
public class DeleteVideoDialogActivityTest {

    private DeleteVideoDialogActivity open(File f) {
        LocalVideoActions.deleteVideo(RuntimeEnvironment.getApplication(), f.getAbsolutePath(), "record_details");
        Intent intent = nextStarted();
        assertEquals(DeleteVideoDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeleteVideoDialogActivity.class, intent).setup().get();
    }

    @Test
    public void confirmDeletesTheFileAndCancelKeepsIt() throws Exception {
        File f = new File(recordDir(), "rec.mp4");
        f.createNewFile();

        DeleteVideoDialogActivity activity = open(f);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.durec_common_dialog_negative).performClick();
        // Drops an intent the cancel may start, so the next open() reads the one deleteVideo
        // fires.
        nextStarted();
        assertTrue(activity.isFinishing());
        assertTrue(f.exists());

        activity = open(f);
        ((CommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(activity.isFinishing());
        // Deletion runs off the main thread, so this polls until the file is gone.
        waitUntil(() -> !f.exists());
    }
}

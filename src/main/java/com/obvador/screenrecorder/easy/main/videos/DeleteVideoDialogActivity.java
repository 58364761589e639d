/*
 * Hosts the delete dialog as its own screen so that it can be opened from any Context. start packs
 * the video path and a source category into the intent, and onCreate reads them back and shows the
 * dialog. Both the delete callback and the dismiss callback finish the activity, so it lasts only
 * as long as the dialog.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvador.screenrecorder.easy.BaseActivity;

public class DeleteVideoDialogActivity extends BaseActivity {

    private String videoPath;

    @Override
    public String getPageName() {
        return "delete";
    }

    /**
     * start self and show delete video dialog
     *
     * @param context   context
     * @param videoPath videoPath
     */
    public static void start(Context context, String videoPath, String source) {
        // The extra keys set here must match the ones onCreate reads; the source argument travels
        // under "category".
        Intent intent = new Intent(context, DeleteVideoDialogActivity.class);
        intent.putExtra("category", source);
        intent.putExtra("video_path", videoPath);
        // NEW_TASK lets a non-Activity context start this screen; CLEAR_TOP clears any activities
        // above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        videoPath = getIntent().getStringExtra("video_path");
        String category = getIntent().getStringExtra("category");
        // Only the path is required; a missing category is passed on as null.
        if (videoPath == null) {
            finish();
            return;
        }
        LocalVideoActions.showDeleteDialog(this, videoPath, category, new DeleteFinishListener(this), new DismissFinishListener(this));
    }
}

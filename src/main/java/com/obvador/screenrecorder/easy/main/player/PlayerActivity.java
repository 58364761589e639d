/*
 * Plays one video file full screen, taking the path from the Intent and choosing the orientation
 * from the width and height extras. onCreate loads the path through a posted task and registers
 * itself as the play-state listener. onPause records the position and playing state, onStart
 * restores them, and onStop pauses. Completion or an error closes the activity.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

public class PlayerActivity extends BaseActivity implements PlayStateListener {

    BaseMediaPlayer playerView;
    /**
     * Position in ms captured in onPause. It stays 0 until then, so onStart skips restoring on the
     * first start.
     */
    private int savedPosition;
    private boolean wasPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_player_activity);

        Intent intent = getIntent();
        if(intent == null)
            finish();
        else {
            String filePath = intent.getStringExtra("path");
            if(TextUtils.isEmpty(filePath)) {
                finish();
                return;
            }

            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            applyOrientation(width, height);

            playerView = (BaseMediaPlayer) findViewById(R.id.media_player);
            // The path is set and playback starts from a task posted to the main thread, not inline.
            TaskExecutor.post(new VideoPathLoader(this, filePath));
            // Set after the post but before the task runs, because the task waits for this
            // main-thread call to return; so the first play already notifies this activity.
            playerView.setOnPlayStateChangeListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (savedPosition > 0) {
            // previewAt shows the saved frame, paused; play follows only if the video was playing
            // when the activity left.
            playerView.previewAt(savedPosition);
            if (wasPlaying) {
                playerView.play();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // save status
        savedPosition = playerView.getCurrentPosition();
        // Read here, before onStop pauses the player, so it reflects playback as it was before
        // leaving.
        wasPlaying = playerView.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();

        playerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // playerView stays null when onCreate finished early on an empty path.
        if (playerView != null) {
            playerView.stop();
        }
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onCompletion() {
        // Leaves at the end of the video; onDestroy then stops playback.
        finish();
    }

    @Override
    public void onError(int what, int extra) {
        finish();
    }

    /**
     * The extra keys must match those read in onCreate. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it, and CLEAR_TOP closes activities above a running instance.
     */
    public static void start(final Context context, final String path, int width, int height) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "player";
    }

    private void applyOrientation(int width, int height) {
        // Ties go to landscape, including square sizes and the 0x0 that missing extras give.
        if(width >= height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // FORCE_NOT_FULLSCREEN is cleared first because it would override FULLSCREEN.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

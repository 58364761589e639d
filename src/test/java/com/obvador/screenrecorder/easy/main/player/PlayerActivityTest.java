/*
 * Tests PlayerActivity in Robolectric: open creates an empty clip in the record folder, launches
 * it through LocalVideoActions.openVideo and builds the player from the captured intent. It then
 * gives the shadow VideoView a 60-second duration, because the file has no content. prepare fires
 * VideoView's rendering-start listener, and the tests then drive the controller's seek bar, pause
 * and lifecycle and check the controller's fading, seeking, buffering, timers and screen
 * orientation against the shadow's state.
 */
package com.obvador.screenrecorder.easy.main.player;

import static com.obvador.screenrecorder.easy.main.videos.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.videos.LocalVideoActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Kept so that the pause, stop, start and resume lifecycle steps can be driven on the same
     * activity.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private VideoView video;
    private ShadowVideoView shadowVideo;
    private String path;

    /** Opens the player as the finished-video notification's "watch" action does. */
    private void open() throws Exception {
        File f = new File(recordDir(), "clip.mp4");
        f.createNewFile();
        path = f.getAbsolutePath();
        LocalVideoActions.openVideo(RuntimeEnvironment.getApplication(), path);
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // Runs the work posted to the main looper during setup before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        video = (VideoView) activity.findViewById(R.id.video_view);
        shadowVideo = shadowOf(video);
        // 60000 ms is one minute, which gives the seek bar its max of 60000 and the total label
        // "/01:00".
        shadowVideo.setDuration(60000);
    }

    private View controls() {
        return activity.findViewById(R.id.controller);
    }

    private void prepare() {
        // Reads VideoView's private mOnInfoListener and raises the rendering-start event through
        // it, since nothing else in the test raises it. The tests that read the seek bar call this
        // first.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Test
    public void playsTheVideoAndFadesTheControllerOut() throws Exception {
        open();

        // open passes no video size, and this expects landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(path, shadowVideo.getVideoPath());
        assertTrue(video.isPlaying());

        long now = SystemClock.uptimeMillis();
        // A touch down on the container shows the controller, and 4500 ms without input hides it
        // again.
        activity.findViewById(R.id.container).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.INVISIBLE, controls().getVisibility());

        // While paused, the controller is still visible after the same 4500 ms.
        activity.findViewById(R.id.media_controller_start).performClick();
        assertFalse(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.VISIBLE, controls().getVisibility());

        // Finishing playback closes the player.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seekBarSeeksAndPositionSurvivesPause() throws Exception {
        open();
        prepare();
        SeekBar bar = (SeekBar) activity.findViewById(R.id.media_controller_progress);
        assertEquals(60000, bar.getMax());

        ((MediaController) controls()).onProgressChanged(bar, 30000, true);
        assertEquals(30000, video.getCurrentPosition());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.media_controller_cur_time)).getText().toString());
        assertEquals("/01:00", ((TextView) activity.findViewById(R.id.media_controller_total_time)).getText().toString());

        // The test seeks to 0 while stopped and still finds 30000 after resuming, so the activity
        // keeps the position across pause and restores it.
        controller.pause().stop();
        assertFalse(video.isPlaying());
        video.seekTo(0);
        controller.start().resume();
        assertEquals(30000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void bufferedBarIsMeasuredInMilliseconds() throws Exception {
        open();
        prepare();
        // VideoView only reports mCurrentBufferPercentage while mMediaPlayer is set, so both
        // fields are filled. 50 percent of 60000 ms gives 30000 as the secondary progress, and the
        // 250 ms idle lets an update run.
        ReflectionHelpers.setField(video, "mMediaPlayer", new MediaPlayer());
        ReflectionHelpers.setField(video, "mCurrentBufferPercentage", 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        SeekBar bar = (SeekBar) activity.findViewById(R.id.media_controller_progress);
        assertEquals(30000, bar.getSecondaryProgress());
    }

    @Test
    public void detachedPlayerStopsItsTimers() throws Exception {
        open();
        BaseMediaPlayer player = activity.playerView;
        // While attached, the player has a pending progress update. Removing it from its parent
        // must drop both the progress and the controller messages.
        assertTrue(player.handler.hasMessages(BaseMediaPlayer.WHAT_UPDATE_PROGRESS));
        ((ViewGroup) player.getParent()).removeView(player);
        assertFalse(player.handler.hasMessages(BaseMediaPlayer.WHAT_UPDATE_PROGRESS));
        assertFalse(player.handler.hasMessages(BaseMediaPlayer.WHAT_UPDATE_CTRL));
    }

    @Test
    public void portraitVideoTurnsTheScreenUpright() {
        // 720 wide by 1280 high is taller than wide, so the screen has to turn portrait.
        PlayerActivity.start(RuntimeEnvironment.getApplication(), "/sdcard/a.mp4", 720, 1280);
        PlayerActivity portrait = Robolectric.buildActivity(PlayerActivity.class, nextStarted()).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
    }
}

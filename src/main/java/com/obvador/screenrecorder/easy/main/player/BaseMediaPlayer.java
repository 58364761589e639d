/*
 * Wraps a VideoView with an overlaid MediaController and keeps the two in step. Listener objects
 * created as fields route video, touch and controller events back into this view. One Handler runs
 * two message loops: a progress refresh every 200 ms while playing, and a controller fade-out 4 s
 * after the last trigger. play, pause and stop call the VideoView first, then onPlaying or
 * onPaused, which set the button icon, start or cancel both loops and notify the optional
 * PlayStateListener.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obvador.screenrecorder.easy.R;

public class BaseMediaPlayer extends FrameLayout {

    private static final String TAG = BaseMediaPlayer.class.getSimpleName();

    /**
     * Message codes on handler, dispatched by ProgressHandlerCallback: WHAT_UPDATE_CTRL fades the
     * controller out, and WHAT_UPDATE_PROGRESS refreshes the time and bar.
     */
    static final int WHAT_UPDATE_CTRL = 10;
    static final int WHAT_UPDATE_PROGRESS = 11;

    protected VideoView videoView;
    MediaController mediaController;

    /**
     * 控制和进度条显示隐藏
     */
    private ObjectAnimator hideAnimator;

    /**
     * Created during field initialisation, before the constructor body, on the Looper of the
     * thread that creates the view. The listener fields below are likewise ready before initViews
     * wires them.
     */
    Handler handler = new Handler(new ProgressHandlerCallback(this));
    private OnTouchListener containerTouchListener = new VideoTouchListener(this);
    private MediaControllerListener mediaControllerListener = new PlayerControlCallback(this);
    private MediaPlayer.OnInfoListener infoListener = new VideoInfoListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this);
    private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);

    protected PlayStateListener playStateListener;

    public BaseMediaPlayer(Context context) {
        this(context, null);
    }

    public BaseMediaPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the ids looked up below must exist in that layout.
        // The controller starts INVISIBLE and appears on a tap or on pause.
        View.inflate(getContext(), R.layout.durec_base_media_player, this);
        findViewById(R.id.container).setOnTouchListener(containerTouchListener);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        mediaController = (MediaController) findViewById(R.id.controller);
        mediaController.setMediaControllerListener(mediaControllerListener);
        mediaController.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty path is ignored, leaving any current source in place.
     */
    public void setVideoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
        }
    }

    public void play() {
        videoView.start();
        onPlaying();
    }

    public void pause() {
        videoView.pause();
        onPaused();
    }

    /**
     * Pauses before stopPlayback; onPaused then sets the play icon, cancels both loops and fades
     * the controller in.
     */
    public void stop() {
        videoView.pause();
        videoView.stopPlayback();
        onPaused();
    }

    /**
     * Used to restore a saved position when the activity starts again, and leaves the video paused
     * at positionInMs.
     */
    public void previewAt(int positionInMs) {
        // resume, seek, then pause again to show the frame at the position
        videoView.resume();
        seekTo(positionInMs);
        videoView.pause();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int positionInMs) {
        videoView.seekTo(positionInMs);
    }

    protected void updateProgress() {
        int duration = videoView.getDuration();
        int progress = videoView.getCurrentPosition();
        mediaController.updateTime(progress, duration);
    }

    protected void updateBuffer() {
        int position = videoView.getCurrentPosition();
        // The buffered percentage is turned into ms, the unit of the bar, whose max is the duration.
        int buffered = (int) ((long) videoView.getBufferPercentage() * videoView.getDuration() / 100);
        // Example: 40 % of a 125000 ms video gives 50000 ms. The long cast keeps the product from
        // overflowing int on very long durations.
        mediaController.setProgress(position, buffered);
    }

    /**
     * 4s后自动隐藏
     */
    protected void scheduleHideController() {
        // Removing first keeps a single pending hide, so each call restarts the 4000 ms countdown
        // instead of stacking.
        handler.removeMessages(WHAT_UPDATE_CTRL);
        handler.sendEmptyMessageDelayed(WHAT_UPDATE_CTRL, 4000);
    }

    /**
     * With the standard Animator, cancel still reaches onAnimationEnd, so a fade-out that is cut
     * short still leaves the controller INVISIBLE.
     */
    private void cancelHideController() {
        handler.removeMessages(WHAT_UPDATE_CTRL);
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    private void scheduleProgressUpdate() {
        // Removing first keeps only one progress chain alive; the first refresh runs without
        // delay.
        handler.removeMessages(WHAT_UPDATE_PROGRESS);
        handler.sendEmptyMessage(WHAT_UPDATE_PROGRESS);
    }

    private void cancelProgressUpdate() {
        handler.removeMessages(WHAT_UPDATE_PROGRESS);
    }

    /**
     * Requests that arrive during a running fade are dropped, not queued; for example, a tap
     * during the 300 ms fade-in changes nothing. Showing sets VISIBLE before fading alpha to 1 so
     * the fade can be seen. Hiding fades to 0, and ControllerFadeListener sets INVISIBLE at the
     * end.
     */
    final void setMediaControllerVisibility(final boolean visible) {
        // skip if animation is running
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }

        if (visible) {
            mediaController.setVisibility(View.VISIBLE);
        }

        hideAnimator = ObjectAnimator.ofFloat(mediaController, "alpha", visible ? 1.0f : 0.0f);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new ControllerFadeListener(this, visible));
        hideAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view leaves with its video, so the refresh loop and the pending hide stop too.
        cancelProgressUpdate();
        handler.removeMessages(WHAT_UPDATE_CTRL);
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    protected void togglePlayPause() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Only PLAYING, which is sent while the user drags the bar of a prepared video, is acted on;
     * START and STOP fall through. The play state is refreshed first, then the video seeks, the
     * labels update and the hide countdown restarts.
     */
    protected void onPlayerEvent(PlaybackEvent event, int position) {
        if (event.equals(PlaybackEvent.PLAYING)) {
            if (videoView.isPlaying()) {
                onPlaying();
            } else {
                onPaused();
            }

            videoView.seekTo(position);
            updateProgress();
            scheduleHideController();
        }
    }

    private void onPlaying() {
        mediaController.setPlayState(PlayState.PLAY);

        // start timer
        scheduleHideController();
        scheduleProgressUpdate();

        if (playStateListener != null) {
            playStateListener.onPlay();
        }
    }

    private void onPaused() {
        mediaController.setPlayState(PlayState.PAUSE);

        // cancel timer when paused
        cancelHideController();
        cancelProgressUpdate();
        setMediaControllerVisibility(true);

        if (playStateListener != null) {
            playStateListener.onPlaybackPaused();
        }
    }

    /**
     * Holds one listener; a new one replaces the old, and null stops notifications.
     */
    public void setOnPlayStateChangeListener(PlayStateListener listener) {
        playStateListener = listener;
    }

}

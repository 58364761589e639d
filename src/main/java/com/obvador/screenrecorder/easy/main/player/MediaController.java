/*
 * Provides the control bar: a play/pause button, a seek bar counted in milliseconds, and labels
 * for current and total time. User actions go out through one MediaControllerListener as
 * onTogglePlay or onPlayerEvent. The owning player pushes state back in through setPlayState,
 * setProgress, updateTime and setMaxProgress. Seeks are forwarded only after setMaxProgress has
 * set the bar's max to the duration and marked it prepared.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;

public class MediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = MediaController.class.getSimpleName();
    private Context context;

    private ImageView startButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;

    /**
     * Set by setMaxProgress and never cleared here. Until then, drags are not forwarded and a
     * released thumb snaps back to 0.
     */
    private boolean prepared = false;

    private MediaControllerListener listener;

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View.inflate(context, R.layout.durec_media_controller_layout, this);
        startButton = (ImageView) findViewById(R.id.media_controller_start);
        progressBar = (SeekBar) findViewById(R.id.media_controller_progress);
        currentTimeView = (TextView) findViewById(R.id.media_controller_cur_time);
        totalTimeView = (TextView) findViewById(R.id.media_controller_total_time);

        progressBar.setOnSeekBarChangeListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * The fromUser check keeps the player's own setProgress calls from echoing back as seeks; each
     * drag step sends the new position in ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (prepared && fromUser && null != listener) {
            listener.onPlayerEvent(PlaybackEvent.PLAYING, progress);
        }
    }

    /**
     * Sent whether or not the video is prepared, always with position 0.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (null != listener) {
            listener.onPlayerEvent(PlaybackEvent.START, 0);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!prepared) {
            progressBar.setProgress(0);
        }

        if (null != listener) {
            listener.onPlayerEvent(PlaybackEvent.STOP, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton && null != listener) {
            listener.onTogglePlay();
        }
    }

    /**
     * Both values are clamped into 0..max. Example: with max 125000, position 130000 and buffered
     * -1 become 125000 and 0.
     */
    public void setProgress(int position, int buffered) {
        int duration = progressBar.getMax();
        position = Math.min(duration, Math.max(0, position));
        buffered = Math.min(duration, Math.max(0, buffered));

        progressBar.setProgress(position);
        progressBar.setSecondaryProgress(buffered);
    }

    /**
     * The icon shows the action a tap would take: PLAY shows pause, while PAUSE and STOP show
     * play.
     */
    public void setPlayState(PlayState state) {
        startButton.setImageResource(state.equals(PlayState.PLAY)
                ? R.drawable.durec_media_controller_pause_selector
                : R.drawable.durec_media_controller_play_selector);
    }

    /**
     * In this code it is called from VideoInfoListener on each info event, with the VideoView's
     * duration.
     */
    public void setMaxProgress(int duration) {
        progressBar.setMax(duration);
        prepared = true;
    }

    @SuppressLint("SetTextI18n")
    public void updateTime(int progress, int duration) {
        // Example: progress 65400 and duration 125000 give round(65.4)=65 and floor(125.0)=125.
        // The min keeps the current time from passing the total, so 124600 of 124300 shows 124,
        // not 125. From 3600000 ms up, the zero text gets an hours field.
        int currentSec = Math.min(Math.round(progress / 1000f), (int) Math.floor(duration / 1000f));
        int totalSec = (int) Math.floor(duration / 1000f);
        currentTimeView.setText(formatPosition(currentSec, duration >= 1000 * 3600));
        totalTimeView.setText("/" + formatDuration(totalSec, duration >= 1000 * 3600));
    }

    /**
     * Zero or negative seconds show the fixed zero text; any other value goes to
     * RecorderUtils.formatDuration.
     */
    private String formatPosition(int sec, boolean hoursNeeded) {
        String defValue = hoursNeeded ? "00:00:00" : "00:00";
        return sec > 0 ? RecorderUtils.formatDuration(sec) : defValue;
    }

    private String formatDuration(int sec, boolean hoursNeeded) {
        String defValue = hoursNeeded ? "00:00:00" : "00:00";
        return sec > 0 ? RecorderUtils.formatDuration(sec) : defValue;
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        this.listener = listener;
    }

}

/*
 * Full-screen splash view showing one notification's cached image, an optional action button, and
 * an optional countdown. bindItem fills the views and posts a timeout message on
 * SplashTimerHandler; when a countdown is enabled, it also starts one-second tick messages and a
 * progress animation. Clicks go through SplashClickListener, and ticks go through the handler.
 * Both read the package-private fields notifyItem, handler, timerText, totalSeconds and
 * elapsedSeconds. Every path ends in dismissWithResult, which clears pending messages before
 * calling the callback.
 */
package com.daldato.notify.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.library.notify.data.NotifyItem;
import com.daldato.library.notify.NotifyCenter;
import com.daldato.notify.ui.IdRes;

public class SplashContainerView extends RelativeLayout {
    private ShareButtonLayout shareButtonLayout;

    /**
     * Package-private so SplashClickListener can read the item's type and id.
     */
    NotifyItem notifyItem;
    private Intent notifyIntent;
    private DismissCallback dismissCallback;

    private View buttonLayer;
    private Button okButton;
    TextView timerText;
    private TextView skipText;
    private ProgressBar progressBar;

    Handler handler;
    /**
     * Countdown length in whole seconds. It stays -1 until an item is bound, and elapsedSeconds
     * counts the ticks already shown.
     */
    int totalSeconds = -1;
    int elapsedSeconds = 0;

    public SplashContainerView(Context context) {
        super(context);
        // Each constructor creates the timer handler, so bindItem can safely clear it even on the
        // first call.
        handler = new SplashTimerHandler(this);
    }

    public SplashContainerView(Context context, AttributeSet set) {
        super(context, set);
        handler = new SplashTimerHandler(this);
    }

    public SplashContainerView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        handler = new SplashTimerHandler(this);
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    public void setNotifyIntent(Intent intent) {
        notifyIntent = intent;
    }

    public void setNotifyItem(NotifyItem item) {
        bindItem(item, false);
    }

    public void setNotifyItemWithCountDown(NotifyItem item) {
        bindItem(item, true);
    }

    /**
     * True only for tooltype "gp", "non_gp" or "non_act". It is used to upper-case the button
     * text.
     */
    private boolean isValidTooltype() {
        boolean result = false;
        if (notifyIntent != null) {
            String tooltype = notifyIntent.getStringExtra("tooltype");
            if ("gp".equals(tooltype) || "non_gp".equals(tooltype) || "non_act".equals(tooltype)) {
                result = true;
            }
        }
        return result;
    }

    private boolean isNonActType() {
        // The "non_act" tooltype hides the action button layer entirely.
        return notifyIntent == null ? false : "non_act".equals(notifyIntent.getStringExtra("tooltype"));
    }

    /**
     * Needs onFinishInflate to have run first. Pending messages are cleared first, so rebinding
     * restarts the timers instead of stacking them.
     */
    private void bindItem(NotifyItem item, boolean countDownEnabled) {
        handler.removeCallbacksAndMessages(null);
        notifyItem = item;
        if (notifyItem != null) {
            updateViews();

            // hide timer-text if totalSeconds <= 0
            totalSeconds = item.behavior.display.duration / 1000;
            if (totalSeconds > 0 && countDownEnabled) {
                timerText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                // The first tick runs at once, and SplashTimerHandler reposts it each second. The
                // progress animation spans the full duration in milliseconds.
                handler.sendEmptyMessage(1);

                CountdownAnimation progressBarAnimation = new CountdownAnimation(progressBar);
                progressBarAnimation.setDuration(item.behavior.display.duration);
                progressBarAnimation.setInterpolator(new LinearInterpolator());
                progressBar.startAnimation(progressBarAnimation);
            } else {
                timerText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            // The timeout is posted whether or not the countdown is shown, so it also fires when
            // totalSeconds is 0.
            handler.sendEmptyMessageDelayed(2, item.behavior.display.duration);
        } else {
            // dismissed as timed out
            dismissWithResult(3);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Every id below must exist in the inflated layout, or the listener setup fails on null.
        shareButtonLayout = (ShareButtonLayout) findViewById(IdRes.notify_share_btn_layout);

        SplashClickListener splashClickListener = new SplashClickListener(this);

        buttonLayer = findViewById(IdRes.button_layer);
        okButton = (Button) findViewById(IdRes.btn_splash_ok);
        okButton.setOnClickListener(splashClickListener);
        timerText = (TextView) findViewById(IdRes.btn_splash_timer);
        timerText.setOnClickListener(splashClickListener);
        skipText = (TextView) findViewById(IdRes.btn_splash_skip);
        skipText.setOnClickListener(splashClickListener);
        progressBar = (ProgressBar) findViewById(IdRes.splash_progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only tick messages are removed here; a pending timeout message can still fire and
        // dismiss.
        handler.removeMessages(1);
        elapsedSeconds = 0; // reset elapsed-seconds
    }

    private void loadBackground() {
        String imgUrl = notifyItem.image.getUrl();
        String cachedImgPath = NotifyCenter.getCachedImagePath(imgUrl, notifyItem.id);
        // The cached file is decoded at full size, with no scaling.
        Bitmap bitmap = BitmapFactory.decodeFile(cachedImgPath);
        BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), bitmap);
        setBackgroundDrawable(bmDrawable);
    }

    private void updateViews() {
        shareButtonLayout.bind(notifyItem);
        // The button layer is shown only when the item has a button, the tooltype is not
        // "non_act", and the text is non-empty.
        if (notifyItem.behavior.display.button != null && !isNonActType()) {
            String buttonText = notifyItem.behavior.display.button.text;
            int color = notifyItem.behavior.display.button.textColor;
            if (!TextUtils.isEmpty(buttonText)) {
                buttonLayer.setVisibility(View.VISIBLE);
                if (isValidTooltype()) {
                    okButton.setText(buttonText.toUpperCase());
                } else {
                    okButton.setText(buttonText);
                }
                okButton.setTextColor(color);
            } else {
                buttonLayer.setVisibility(View.GONE);
            }
        } else {
            buttonLayer.setVisibility(View.GONE);
        }
        loadBackground();
    }

    public void setShareButtonLayoutVisible(boolean enabled) {
        if (enabled) {
            shareButtonLayout.setVisibility(View.VISIBLE);
        } else {
            shareButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissWithResult(int result) {
        // All messages are removed before the callback runs, so a click dismiss cannot be followed
        // by a later timeout dismiss.
        handler.removeCallbacksAndMessages(null);
        if (dismissCallback != null) {
            dismissCallback.onDismiss(result);
        }
    }
}

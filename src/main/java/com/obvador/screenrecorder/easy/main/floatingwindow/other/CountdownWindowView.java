/*
 * Shows a countdown digit in a small centred overlay window that lets touches and focus pass
 * through. startCountdown adds the view to the window manager and posts CountdownTicker after 800
 * ms. Each tick lowers remainingSeconds and fades the digit out. When the fade ends,
 * CountdownFadeListener writes the new number and scales it in. When the count runs out, the
 * ticker calls stopCountdown, which removes the window, cancels pending ticks and notifies the
 * finish listener. The showing flag and remainingSeconds are package-visible because the ticker
 * reads and changes them.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.FontTextView;

/**
 * 倒计时控件 实现倒计时功能，悬浮窗口显示
 */
public class CountdownWindowView extends FrameLayout {

	private WindowManager.LayoutParams windowParams;
	private TextView countdownText;
	private WindowManager windowManager;
	private Animation fadeOutAnimation, scaleInAnimation;
	/**
	 * Keeps the view from being added to or removed from the window manager twice; the ticker also
	 * stops rescheduling once this is false.
	 */
	boolean showing = false;
	int remainingSeconds = 0;
	private Runnable tickTask = new CountdownTicker(this);
	private OnCountdownFinishListener finishListener;

	public CountdownWindowView(Context context) {
		super(context);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowParams = createWindowParams();
		initTextView();
		initAnimations();
	}

	private WindowManager.LayoutParams createWindowParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.format = PixelFormat.RGBA_8888;
		// The window is neither touchable nor focusable, so taps and key input reach whatever lies
		// beneath the overlay.
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = getResources().getDimensionPixelSize(R.dimen.durec_countdown_size);
		params.height = getResources().getDimensionPixelSize(R.dimen.durec_countdown_size);
		params.gravity = Gravity.CENTER;
		params.windowAnimations = R.style.durec_common_dialog_anim;
		return params;
	}

	private void initTextView() {
		countdownText = new FontTextView(getContext());
		Resources res = getResources();
		countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.durec_countdown_text_size));
		int shadowRadius = res.getDimensionPixelSize(R.dimen.durec_countdown_shadow_radius);
		// The shadow uses one radius for blur and horizontal offset, and two radii for the
		// downward offset.
		countdownText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius * 2, res.getColor(R.color.durec_shadow_color));
		countdownText.setTextColor(getResources().getColor(R.color.durec_colorPrimary));
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setAlpha(0.8f);
		addView(countdownText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initAnimations() {
		// The digit grows from nothing to full size around its own centre in 500 ms; the 200 ms
		// fade-out finishes first and then hands over to the next digit.
		scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleInAnimation.setDuration(500);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(200);
		fadeOutAnimation.setAnimationListener(new CountdownFadeListener(this));
	}

	public synchronized void startCountdown(int seconds) {
		if (!showing) {
			showing = true;
			countdownText.clearAnimation();
			countdownText.setVisibility(View.VISIBLE);
			windowManager.addView(this, windowParams);
		}
		// For example, startCountdown(3) shows 3, and ticks at about 0.8 s, 1.8 s and 2.8 s show
		// 2, then 1, then stop. A second call while showing resets the count and drops the pending
		// tick, so only one chain runs. A value of zero or less is shown, then stops at the first
		// tick.
		remainingSeconds = seconds;
		removeCallbacks(tickTask);
		refreshCountdownText();
		postDelayed(tickTask, 800);
	}


	public synchronized void stopCountdown() {
		if (showing) {
			showing = false;
			countdownText.clearAnimation();
			countdownText.setVisibility(View.GONE);
			windowManager.removeView(this);
		}
		removeCallbacks(tickTask);

		// This runs on every call, even when the window was not showing.
		if (finishListener != null) {
			finishListener.onCountdownFinished();
		}
	}

	final void refreshCountdownText() {
		countdownText.setText(String.valueOf(remainingSeconds));
		countdownText.startAnimation(scaleInAnimation);
	}

	final void playFadeOut() {
		countdownText.startAnimation(fadeOutAnimation);
	}

	public void setListener(OnCountdownFinishListener listener) {
		finishListener = listener;
	}

}

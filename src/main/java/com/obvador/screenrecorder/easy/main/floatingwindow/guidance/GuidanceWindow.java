/*
 * A full-screen tinted overlay that teaches the controls of the recording floating window. The
 * constructor registers GuidanceReceiver for four local broadcast actions. An opened broadcast
 * fills the window with the group overview; a tap on it or a floating window click swaps in the
 * single item from showGuidance. dismiss hides the window and unregisters the receiver once.
 * createContentView returns null, so all content arrives through addView.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.floatingwindow.BaseFloatingWindow;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;

import java.util.List;

public class GuidanceWindow extends BaseFloatingWindow {
    View guidanceGroup;
    private View guidanceView;
    /**
     * 0 before showGuidance and 1 after; GuidanceReceiver reads it to choose between showing and
     * dismissing.
     */
    int state = 0;
    /**
     * Created at field initialisation, so it already exists when the constructor calls
     * registerReceiver.
     */
    private BroadcastReceiver receiver = new GuidanceReceiver(this);
    GuidanceProvider provider;

    public GuidanceWindow(Context context, GuidanceProvider guidanceProvider) {
        super(context);
        this.provider = guidanceProvider;
        setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setCardBackgroundColor(getResources().getColor(R.color.durec_cover_guidance_background));
        registerReceiver(context);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Replaces the current content with the single item view, sets state to 1, and records in the
     * manager and preferences that the guides were shown.
     */
    void showGuidance(Context context) {
        removeAllViews();
        this.guidanceView = createItemView(this.provider.getGuidanceItem());
        this.guidanceView.setOnClickListener(new DismissClickListener(this, context));
        addView(this.guidanceView);
        this.state = 1;
        FloatingWindowManager.getInstance(getContext()).setMenuGuideShown(true);
        FloatingWindowManager.getInstance(getContext()).setButtonGuideShown(true);
        FloatingWindowManager.getInstance(context).setGuideNeeded(false);
        AppPrefs.markCoachGuideShown();
    }

    /**
     * Nulling the receiver makes later calls skip unregistering; after this the window no longer
     * reacts to broadcasts.
     */
    final void dismiss(Context context) {
        hide();
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_record_float_window_opened");
        intentFilter.addAction("action_record_float_window_click");
        intentFilter.addAction("action_record_float_window_long_press");
        intentFilter.addAction("action_record_float_window_long_press_release");
        // These action strings must match the ones GuidanceReceiver compares against.
        LocalBroadcastManager.getInstance(context).registerReceiver(this.receiver, intentFilter);
    }

    @Override
    protected View createContentView() {
        return null;
    }

    View createGroupView(List list) {
        GuidanceLayout guidanceLayout = new GuidanceLayout(getContext());
        // The provider's list must hold only GuidanceItem objects.
        for (GuidanceItem guidanceItem : (List<GuidanceItem>) list) {
            Point anchorPoint = getAnchorPoint(guidanceItem.anchor);
            guidanceLayout.addGuidanceText(getResources().getString(guidanceItem.textResId), Gravity.LEFT, anchorPoint.x, anchorPoint.y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A tap on the overview switches to the single item view.
        guidanceLayout.setOnClickListener(new ShowClickListener(this));
        return guidanceLayout;
    }

    private View createItemView(GuidanceItem guidanceItem) {
        GuidanceLayout guidanceLayout = new GuidanceLayout(getContext());
        String text = getResources().getString(guidanceItem.textResId);
        Point anchorPoint = getAnchorPoint(guidanceItem.anchor);
        guidanceLayout.addGuidanceText(text, Gravity.LEFT, anchorPoint.x, anchorPoint.y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return guidanceLayout;
    }

    /**
     * Returns a point just right of the anchor plus a margin, at its vertical centre. For example,
     * an anchor at (0,800) sized 120x120 with a margin of 16 gives (136,860). The anchor must
     * already be laid out, or its size reads as 0.
     */
    private Point getAnchorPoint(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        return new Point(width + location[0] + getResources().getDimensionPixelOffset(R.dimen.durec_guidance_window_margin_left), height / 2 + location[1]);
    }
}

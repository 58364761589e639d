package com.obvador.screenrecorder.easy.main.picture.picker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of image paths. A toolbar on top and an option bar (share, delete,
 * edit) below slide in and out together.
 */
public class PhotoPagerActivity extends BaseActivity {

    Toolbar toolbar;
    LinearLayout optionLayout;
    PhotoPreviewFragment pagerFragment;
    private TextView titleView;

    /**
     * Static, so all instances share it; each onCreate reloads it. Both bars slide by this same
     * distance.
     */
    private static float toolbarHeight;

    private View.OnClickListener shareListener = new ShareClickListener(this);
    private View.OnClickListener deleteListener = new DeleteClickListener(this);
    private View.OnClickListener editListener = new EditClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // full screen with the navigation bar hidden
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.durec_main_tool_bar_height);

        setContentView(R.layout.durec_picture_preview);

        // Opens on page 0 when no current_item extra is given.
        int current = getIntent().getIntExtra("current_item", 0);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");

        initToolbar();
        initOptionBar();

        // After a rotation the fragment manager has already restored the pager.
        pagerFragment = (PhotoPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (pagerFragment == null) {
            pagerFragment = PhotoPreviewFragment.newInstance(photos, current);
            getSupportFragmentManager().beginTransaction().add(R.id.container, pagerFragment).commit();
        }
        // A tap on the pager shows or hides both bars.
        pagerFragment.setClickListener(new ToggleBarsClickListener(this));
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.durec_preview_toolbar);
        toolbar.setBackgroundResource(R.color.durec_preview_toolbar_bg);
        titleView = (TextView) toolbar.findViewById(R.id.__picker_title);
        toolbar.findViewById(R.id.__picker_back).setOnClickListener(new BackClickListener(this));
    }

    private void initOptionBar() {
        optionLayout = (LinearLayout) findViewById(R.id.durec_option_layout);
        optionLayout.findViewById(R.id.durec_picture_share).setOnClickListener(shareListener);
        optionLayout.findViewById(R.id.durec_picture_delete).setOnClickListener(deleteListener);
        optionLayout.findViewById(R.id.durec_picture_edit).setOnClickListener(editListener);
    }

    /**
     * Path of the page now shown. The fragment's current index must lie within its photo list.
     */
    final String getCurrentPath() {
        return pagerFragment.getPhotos().get(pagerFragment.getCurrentItem());
    }

    @Override
    public String getPageName() {
        return "图片预览页面";
    }

    public void updateTitle() {
        String path = getCurrentPath();
        // Shows the file name without folder or extension, e.g. "/sdcard/pics/shot_01.png" gives
        // "shot_01". Needs a '.' after the last '/', or substring throws.
        String title = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        titleView.setText(title);
    }

    public void toggleBars() {
        // The option bar's visibility stands for both bars, since they are always hidden and shown
        // together.
        if (optionLayout.getVisibility() == View.VISIBLE)
            hideBars();
        else
            showBars();
    }

    /**
     * Slides the toolbar up and the option bar down by toolbarHeight over 300 ms. The listeners
     * set GONE only when the slide ends.
     */
    private void hideBars() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator toolbarAnim = createSlideAnimator(toolbar, 0, -toolbarHeight);
        toolbarAnim.addListener(new HideToolbarListener(this));
        ObjectAnimator optionAnim = createSlideAnimator(optionLayout, 0, toolbarHeight);
        optionAnim.addListener(new HideOptionsListener(this));
        animatorSet.playTogether(toolbarAnim, optionAnim);
        animatorSet.start();
    }

    /**
     * Reverse slide back to translation 0. The listeners set VISIBLE at the start so the movement
     * is seen.
     */
    private void showBars() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator toolbarAnim = createSlideAnimator(toolbar, -toolbarHeight, 0);
        toolbarAnim.addListener(new ShowToolbarListener(this));
        ObjectAnimator optionAnim = createSlideAnimator(optionLayout, toolbarHeight, 0);
        optionAnim.addListener(new ShowOptionsListener(this));
        animatorSet.playTogether(optionAnim, toolbarAnim);
        animatorSet.start();
    }

    private ObjectAnimator createSlideAnimator(View target, float start, float end) {
        // translationY is relative to the laid-out position, so 0 is the bar's resting place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, start, end);
        animator.setDuration(300);
        return animator;
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the fragment no longer calls into this finished activity.
        if (pagerFragment != null)
            pagerFragment.setClickListener(null);
        super.onDestroy();
    }

    /**
     * Analytics events under local_images. Share and delete are tagged with the preview source.
     */
    final void trackEditImage() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "edit_image", null);
    }

    final void trackShareImage() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "share_image", "preview");
    }

    final void trackDeleteImage() {
        AnalyticsTracker.getInstance().reportEvent("local_images",
                "delete_image", "preview");
    }

    final void trackDeleteSuccess() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "delete_image_success", null);
    }

    final void trackDeleteFail() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "delete_image_fail", null);
    }
}

/*
 * Black FrameLayout that shows the camera image in a full-size TextureView with a tip text stacked
 * above it. show and hide start and release the CameraController the view owns, and the view
 * receives that controller's callbacks. Those callbacks post HideTipTask or ShowErrorTask to the
 * main thread. The tip shows the opening text until the camera opens; on error it is hidden and a
 * toast is shown.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.FontTextView;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

public class CameraPreviewView extends FrameLayout implements CameraCallback {
    private static final String TAG = CameraPreviewView.class.getSimpleName();
    private CameraController cameraController;
    TextView tipView;
    private boolean shown;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        // Added first, so the tip view added later draws on top of it.
        this.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The controller picks a front camera in its constructor but opens nothing until show.
        this.cameraController = new CameraController(context, textureView);
        this.cameraController.setCallback(this);
        this.tipView = new FontTextView(context);
        this.tipView.setText(R.string.durec_camera_window_opening);
        this.tipView.setTextColor(Color.WHITE);
        this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getResources().getDimensionPixelSize(R.dimen.durec_camera_float_window_tip_text_size));
        this.tipView.setBackgroundColor(Color.BLACK);
        this.tipView.setGravity(Gravity.CENTER);
        this.addView(this.tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Forwards to the controller, which recomputes the preview transform.
     */
    public void setCurrentScreenOrientation(int orientation) {
        if (this.cameraController != null) {
            this.cameraController.onOrientationChanged(orientation);
        }

    }

    private void showTip() {
        this.tipView.setText(R.string.durec_camera_window_opening);
        this.tipView.setVisibility(View.VISIBLE);
    }

    /**
     * The tip is reset on every show, so it covers the preview again until onCameraOpened hides
     * it.
     */
    public synchronized void show() {
        this.shown = true;
        this.showTip();
        this.cameraController.start();
    }

    /**
     * Releasing the controller also calls onCameraClosed, which does nothing in this class.
     */
    public synchronized void hide() {
        this.shown = false;
        this.cameraController.release();
    }

    @Override
    public void onCameraOpened() {
        TaskExecutor.runOnMain(new HideTipTask(this));
    }

    /**
     * notifyError calls this from the background open thread, so the UI change is posted to the
     * main thread.
     */
    @Override
    public void onCameraError() {
        TaskExecutor.runOnMain(new ShowErrorTask(this));
    }

    @Override
    public void onCameraClosed() {
    }
}

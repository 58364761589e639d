/*
 * Draggable card window sized as a square from dimension resources and placed at the edge space
 * from the top-left. Its content is a CameraPreviewView. Showing the window starts the camera
 * preview and hiding it releases the camera, and orientation changes are passed on to the preview.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.content.Context;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.floatingwindow.DraggableCardView;

public class CameraWindow extends DraggableCardView {
    /**
     * The cast depends on createContentView returning a CameraPreviewView, and this initializer
     * runs only after the superclass constructor returns.
     */
    private CameraPreviewView preview = (CameraPreviewView)this.contentView;

    public CameraWindow(Context context) {
        super(context);
        int edgeSpace = this.getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_edge_space);
        int cameraWindowSize = this.getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_size);
        int radius = this.getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_radius);
        this.setSpaceWidth(edgeSpace);
        this.setWindowX(edgeSpace);
        this.setWindowY(edgeSpace);
        this.setWindowWidth(cameraWindowSize);
        this.setWindowHeight(cameraWindowSize);
        this.setRadius((float)radius);
        this.setCardElevation(0.0F);
    }

    @Override
    protected View createContentView() {
        return new CameraPreviewView(this.getContext());
    }

    @Override
    public void callSuperShow() {
        // The window is shown before the camera starts; in callSuperHide it is removed before the
        // camera is released.
        super.callSuperShow();
        this.preview.show();
    }

    @Override
    public void callSuperHide() {
        super.callSuperHide();
        this.preview.hide();
    }

    public void setCurrentScreenOrientation(int orientation) {
        this.preview.setCurrentScreenOrientation(orientation);
    }
}

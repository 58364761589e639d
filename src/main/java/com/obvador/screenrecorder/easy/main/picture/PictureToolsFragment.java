/*
 * Tools page with three buttons: stitch opens the picture picker for up to ten images, while blur
 * and crop open it for a single image, each start followed by an analytics event. The root view is
 * inflated once and kept across view recreations, and it is detached from any earlier parent
 * before being returned, because a view can have only one parent.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.BaseFragment;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.main.picture.picker.PickerFactory;

public class PictureToolsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View stitchButton;
    private View blurButton;
    private View cropButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_picture_tools, null);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        stitchButton = rootView.findViewById(R.id.durec_stitch_picture);
        stitchButton.setOnClickListener(this);
        blurButton = rootView.findViewById(R.id.durec_blur_picture);
        blurButton.setOnClickListener(this);
        cropButton = rootView.findViewById(R.id.durec_crop_picture);
        cropButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored buttons; any other view does
        // nothing.
        if (v == stitchButton) {
            openPicker();
            trackStitchTool();

        } else if (v == blurButton) {
            openEditor(1);
            trackMosaicEdit();
        } else if (v == cropButton) {
            openEditor(2);
            trackCropEdit();
        }
    }

    private void openPicker() {
        // Request code 2 is passed to the picker for stitching, while the editors pass 0 or 1, so
        // each flow starts with its own code.
        int requestType = 2;
        PickerFactory.create().
                setShowCamera(false).
                setMaxCount(10).
                setShowGif(false).
                setPreview(false).
                start(getActivity(), requestType);
    }


    private void openEditor(int type) {
        // Maps the tool to the editor code: 1 (blur) gives 0, 2 (crop) gives 1, and any other
        // value falls back to 0.
        int editType = type == 1 ? 0 : (type == 2 ? 1 : 0);
        PickerFactory.create().
                setShowCamera(false).
                setMaxCount(1).
                setShowGif(false).
                setPreview(false).
                start(getActivity(), editType);
    }

    /**
     * 长截屏工具列表
     */
    private void trackStitchTool() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "stitch_image", "tool");
    }

    /**
     * 打马赛克
     */
    private void trackMosaicEdit() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "mosaics_image", null);
    }

    /**
     * 剪切图片
     */
    private void trackCropEdit() {
        AnalyticsTracker.getInstance().reportEvent("image_edit", "crop_image", null);
    }


    /**
     * Returns the fixed name this page reports itself by.
     */
    @Override
    public String getEventName() {
        return "编辑工具页面";
    }
}

package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.ui.ItemHolder;

/**
 * Views of one middle row: the scissors group with reset, and the cut-mode group with confirm and
 * cancel. MiddleItemAdapter fills the fields.
 */
class MiddleItemHolder extends ItemHolder {
    final PictureCompositionActivity activity;
    View scissors1Container;
    View scissors1Button;
    View resetButton;
    View scissors2Container;
    View scissors2Button;
    View cancelButton;

    MiddleItemHolder(PictureCompositionActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }
}

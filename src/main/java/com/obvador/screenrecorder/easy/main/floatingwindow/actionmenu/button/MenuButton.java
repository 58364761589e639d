package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.button;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Round sub-button of the radial menu. It holds one content view, which follows its pressed and
 * enabled states. Built by MenuButtonBuilder.
 */
public class MenuButton extends FrameLayout {

    public MenuButton(Context context) {
        super(context);
        setClickable(true);
    }
}

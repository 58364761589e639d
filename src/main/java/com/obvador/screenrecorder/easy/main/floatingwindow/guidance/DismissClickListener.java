/*
 * Handles a tap on the single guidance item: it hides the guidance window, unregisters its
 * broadcast receiver through dismiss, and clears the floating window manager's lock.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.content.Context;
import android.view.View;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;

class DismissClickListener implements View.OnClickListener {
    final Context context;
    final GuidanceWindow window;

    DismissClickListener(GuidanceWindow guidanceWindow, Context context) {
        this.window = guidanceWindow;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.window.dismiss(this.context);
        FloatingWindowManager.getInstance(this.context).setLocked(false);
    }
}

/*
 * A tap on the group overview replaces it with the single guidance item, using the window's own
 * context.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.view.View;

class ShowClickListener implements View.OnClickListener {
    final GuidanceWindow window;

    ShowClickListener(GuidanceWindow guidanceWindow) {
        this.window = guidanceWindow;
    }

    @Override
    public void onClick(View view) {
        this.window.showGuidance(this.window.getContext());
    }
}

/*
 * Full-screen guide page. Its layout flags and sticky immersive mode are set before
 * BaseActivity.onCreate runs. Its fixed, non-empty page name satisfies BaseActivity's check.
 */
package com.obvador.screenrecorder.easy;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "引导页";
    }
}

package com.obvador.screenrecorder.easy.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;

/**
 * The home screen: local videos, screenshots, picture tools and settings, one page each. The int
 * extra "tab" selects the page it opens on.
 */
public class HomeActivity extends BaseActivity {
    private static final String EXTRA_TAB = "tab";

    // Live instances: a language change starts a new one (CLEAR_TOP) before the old one is
    // destroyed, which is no exit.
    private static int liveCount;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveCount++;
        setContentView(R.layout.durec_home_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.durec_home_view_pager);
        viewPager.setAdapter(new HomePagerAdapter(this, getSupportFragmentManager()));
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    @Override
    protected void onDestroy() {
        liveCount--;
        super.onDestroy();
    }

    @Override
    protected boolean shouldFinishOnDestroy() {
        return liveCount == 0;
    }

    @Override
    public String getPageName() {
        return "首页";
    }
}

/*
 * Backs the home ViewPager by mapping each page index to a newly built fragment and a title string
 * resource. The page count comes from the title table.
 */
package com.obvador.screenrecorder.easy.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.PictureListFragment;
import com.obvador.screenrecorder.easy.main.picture.PictureToolsFragment;
import com.obvador.screenrecorder.easy.main.settings.SettingsFragment;
import com.obvador.screenrecorder.easy.main.videos.LocalVideosFragment;

/**
 * The four home pages: 0 local videos, 1 screenshots, 2 picture tools, 3 settings.
 */
class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the cases in getItem, and the length sets the page count, so a title
     * added without a new case would open another SettingsFragment.
     */
    private static final int[] TITLES = {
            R.string.durec_home_tab_videos,
            R.string.durec_home_tab_screenshots,
            R.string.durec_home_tab_tools,
            R.string.durec_home_tab_settings,
    };

    private final Context context;

    HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 2 falls to the default, so position 3 gives the settings page.
        switch (position) {
            case 0:
                return new LocalVideosFragment();
            case 1:
                return new PictureListFragment();
            case 2:
                return new PictureToolsFragment();
            default:
                return new SettingsFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved through the stored context on every call. A position outside 0 to
        // 3 throws ArrayIndexOutOfBoundsException.
        return context.getString(TITLES[position]);
    }
}

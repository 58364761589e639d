/*
 * Base fragment that times how long it is marked visible through setUserVisibleHint. It reports an
 * event under getEventName when shown, and the elapsed milliseconds when hidden. onDetach also
 * clears the support Fragment's private child manager by reflection, so a later
 * getChildFragmentManager call builds a new one.
 */
package com.obvador.screenrecorder.easy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    private long startTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // If the private field is missing or cannot be written, the checked exception is rethrown
        // unchecked, so detaching crashes instead of carrying on.
        try {
            Field mChildFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManagerField.setAccessible(true);
            mChildFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    protected void startTracking() {
        AnalyticsTracker.getInstance().reportEvent(getEventName());
        startTime = System.currentTimeMillis();
    }

    protected void stopTracking() {
        // A hide with no earlier show sends nothing. Showing at 2000 ms and hiding at 5000 ms
        // reports 3000. A second show before a hide restarts the clock.
        if (startTime != -1) {
            long duration = System.currentTimeMillis() - startTime;
            AnalyticsTracker.getInstance().reportEventWithValue(getEventName(),
                    "持续时间", duration);
            startTime = -1;
        }
    }

    public abstract String getEventName();
}

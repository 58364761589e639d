package com.obvador.screenrecorder.easy;

import android.os.Bundle;
import android.support.v4.app.t;

import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

import java.lang.reflect.Field;

public abstract class BaseFragment extends t {

    private long startTime = -1;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void b() {
        super.b();

        try {
            Field mChildFragmentManagerField = t.class.getDeclaredField("D");
            mChildFragmentManagerField.setAccessible(true);
            mChildFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void f(boolean isVisibleToUser) {
        super.f(isVisibleToUser);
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
        if (startTime != -1) {
            long duration = System.currentTimeMillis() - startTime;
            AnalyticsTracker.getInstance().reportEvent(getEventName(),
                    "持续时间", duration);
            startTime = -1;
        }
    }

    public abstract String getEventName();
}

/*
 * Clears the app's static state by writing fields through Robolectric reflection, so a test that
 * calls reset starts with no singletons, no cached preferences and no counted home screens. Fields
 * are named as strings, so renaming one in the app breaks reset when it runs, not when it
 * compiles.
 */
package com.obvador.screenrecorder.easy;

import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.DuRecordService;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraPreviewManager;
import com.obvador.screenrecorder.easy.main.recorder.RecordNotificationManager;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.media.ScreenRecorder;

import org.robolectric.util.ReflectionHelpers;

/** The app's singletons and cached preferences outlive a Robolectric test: a test that relies on them starts from none. */
public final class AppTestState {
    private AppTestState() {
    }

    public static void reset() {
        // The camera preview is released through its own method rather than by clearing a field.
        CameraPreviewManager.release();
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DuRecordService.class, "hasResultData", false);
        ReflectionHelpers.setStaticField(ScreenRecorder.class, "instance", null);
        ReflectionHelpers.setStaticField(MediaProfile.class, "instance", null);
        ReflectionHelpers.setStaticField(RecordNotificationManager.class, "instance", null);
        // Dropping the local broadcast manager's singleton means receivers registered by one test
        // hear nothing in the next.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The AppPrefs store object stays in place; only the cached prefs held inside it are
        // cleared.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(AppPrefs.class, "store"), "prefs", null);
        // The live count goes back to 0, which the last-home-screen test in BaseActivityTest
        // relies on.
        ReflectionHelpers.setStaticField(HomeActivity.class, "liveCount", 0);
    }
}

/*
 * Shared helpers for the Robolectric tests on the home screen and its tabs. recordDir prepares
 * mounted, empty storage, resetAppState restores defaults, and startHomeTab opens HomeActivity on
 * a tab and returns the fragment found there. nextStarted and waitUntil let a test read started
 * intents and wait on background work while the main looper keeps running.
 */
package com.obvador.screenrecorder.easy.main.videos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.obvador.screenrecorder.easy.AppTestState;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.common.AppLanguage;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the home screen the way the app does (HomeActivity.start) and waits for async work. */
public final class HomeTestSupport {

    /** Mounts the external storage, empties every record folder and returns the first one. */
    public static File recordDir() {
        // Storage is marked mounted both globally and for the root path, since the storage root
        // and record paths are resolved from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(StoragePaths.getStoragePath(RuntimeEnvironment.getApplication(), false));
        root.mkdirs();
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        File dir = new File(StoragePaths.getRecordPath());
        for (String path : StoragePaths.getRecordPaths()) {
            // Only files directly inside each record folder are deleted.
            for (File f : new File(path).listFiles()) {
                f.delete();
            }
        }
        return dir;
    }

    /**
     * The app's singletons, its prefs and the language they set outlive a Robolectric test (and
     * test class): each test starts from none, in English.
     */
    public static void resetAppState() {
        AppTestState.reset();
        AppLanguage.setLanguage("English");
    }

    public static <T extends Fragment> T startHomeTab(int tab, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.start(app, tab);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Lets posted work such as fragment transactions finish before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears intents queued while opening, so nextStarted only returns ones the test causes.
        shadowOf(app).clearNextStartedActivities();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on tab " + tab);
    }

    public static Intent nextStarted() {
        // Idles first so starts posted to the main looper have happened; returns null when nothing
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds of idle plus a 10 ms sleep, about 30 seconds, so work on other threads
        // can post its results back.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test if the condition is still false after a final idle.
        assertTrue(done.getAsBoolean());
    }
}

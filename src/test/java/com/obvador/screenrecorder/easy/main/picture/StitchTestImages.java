package com.obvador.screenrecorder.easy.main.picture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.obvador.screenrecorder.easy.main.common.StoragePaths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Pictures written by the tests into the app's folders, and waiting for the app's threads. */
final class StitchTestImages {

    static final int WIDTH = 320;

    /** Row colours of a 300-row page; each row is one colour, so every row sum differs. */
    static int pageRow(int y) {
        Random random = new Random(7 + y * 31L);
        return 0xFF000000 | random.nextInt(0xFFFFFF);
    }

    /** Rows from..to of the page, as a screenshot of a scrolled page. */
    static Bitmap page(int from, int to) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, to - from, Bitmap.Config.ARGB_8888);
        for (int y = from; y < to; y++) {
            for (int x = 0; x < WIDTH; x++) {
                bitmap.setPixel(x, y - from, pageRow(y));
            }
        }
        return bitmap;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Mounts the storage and empties the screenshots and edits folders. */
    static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(StoragePaths.getStoragePath(RuntimeEnvironment.getApplication(), false));
        root.mkdirs();
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        for (String path : new String[] {StoragePaths.getScreenshotPath(), StoragePaths.getEditPath()}) {
            for (File f : new File(path).listFiles()) {
                f.delete();
            }
        }
    }

    /** The files the app saved into the edits folder. */
    static File[] edits() {
        return new File(StoragePaths.getEditPath()).listFiles((dir, name) -> !name.startsWith("."));
    }

    static String write(Bitmap bitmap, String name) throws Exception {
        File file = new File(StoragePaths.getScreenshotPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper (with its frames) until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(done.getAsBoolean());
    }
}

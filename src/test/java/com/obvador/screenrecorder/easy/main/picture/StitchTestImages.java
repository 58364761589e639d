package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.main.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Pictures written by the tests into the screenshots folder, and what the app saved. The folders
 * are set up by PictureTestMedia.setUpMedia.
 */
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
}

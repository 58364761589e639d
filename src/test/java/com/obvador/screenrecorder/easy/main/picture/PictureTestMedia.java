package com.obvador.screenrecorder.easy.main.picture;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.obvador.screenrecorder.easy.main.common.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test support: a media store provider ("media") backed by SQLite, image files with their rows,
 * and waits for the loaders that run on the background pool.
 */
public final class PictureTestMedia {

    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key autoincrement, _data text,"
                    + " mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /** The media scan that a file:// camera output goes through finds nothing to convert. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            return new android.os.Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Mounts the storage, empties the screenshots and edits folders, registers the provider. */
    public static void setUpMedia() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(StoragePaths.getStoragePath(RuntimeEnvironment.getApplication(), false));
        root.mkdirs();
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        for (String path : new String[]{StoragePaths.getScreenshotPath(), StoragePaths.getEditPath()}) {
            for (File f : new File(path).listFiles()) {
                f.delete();
            }
        }
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /** Writes the file (unless mime is null: a stale row) and inserts its media store row. */
    public static String addImage(File dir, String name, String mime, long seconds) throws Exception {
        File file = new File(dir, name);
        if (mime != null) {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[]{1, 2, 3});
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime == null ? "image/png" : mime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * Runs the main looper until the condition holds. The loaders run on real threads, so the
     * limit is a generous minute for a loaded two-core machine.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A view of the holder at a position, after a layout that makes every holder. */
    public static View child(RecyclerView recyclerView, int position, int id) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 3000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}

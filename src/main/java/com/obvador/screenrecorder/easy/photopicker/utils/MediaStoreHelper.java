/*
 * Both load methods build their directories with queryFolders in a TaskExecutor background task,
 * then pass the list to deliver, which posts the callback and drops it if the activity has been
 * destroyed by then. queryFolders reads one cursor sorted newest first and puts each existing file
 * into the folder of its parent path, and also into the "all" directory when one is given.
 */
package com.obvador.screenrecorder.easy.photopicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.photopicker.entity.Photo;
import com.obvador.screenrecorder.easy.photopicker.entity.PhotoDirectory;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the images of the media store off the main thread, newest first, grouped by folder, and
 * hands the directories to the callback on the main thread. Rows whose file is gone are skipped.
 */
public class MediaStoreHelper {
    private static final String TAG = "MediaStoreHelper";

    /**
     * The query code reads columns by index, so this order is fixed: 0 id, 1 path, 2 modification
     * time.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
    };

    /**
     * Every photo as the first directory, then one directory per folder.
     */
    public static void loadPhotoDirectories(final FragmentActivity activity, final boolean showGif,
                                            final PhotoDirectoriesCallback callback) {
        // The label and the application context are taken here, on the calling thread; the
        // background task uses only these and the activity reference it passes to deliver.
        final Context context = activity.getApplicationContext();
        final String allName = activity.getString(R.string.__picker_all_image);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PhotoDirectory all = new PhotoDirectory(allName, null);
                List<PhotoDirectory> folders = queryFolders(context, showGif, all);
                List<PhotoDirectory> result = new ArrayList<>();
                result.add(all);
                result.addAll(folders);
                deliver(activity, callback, result);
            }
        });
    }

    /**
     * One directory for each of the given folders that holds photos (GIFs left out).
     */
    public static void loadPhotos(final FragmentActivity activity, final ArrayList<String> folderPaths,
                                  final PhotoDirectoriesCallback callback) {
        final Context context = activity.getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<PhotoDirectory> result = new ArrayList<>();
                // No "all" directory here. The result keeps the query's folder order, not the
                // order of folderPaths, and a folder matched by several paths is added once
                // because of the break.
                for (PhotoDirectory folder : queryFolders(context, false, null)) {
                    for (String folderPath : folderPaths) {
                        // File equality compares normalized path strings, so a trailing separator
                        // makes no difference, but other spellings of the same folder do not
                        // match.
                        if (new File(folderPath).equals(new File(folder.getPath()))) {
                            result.add(folder);
                            break;
                        }
                    }
                }
                deliver(activity, callback, result);
            }
        });
    }

    /**
     * As with a loader, a result that comes after the activity is destroyed is dropped.
     */
    private static void deliver(final FragmentActivity activity, final PhotoDirectoriesCallback callback,
                                final List<PhotoDirectory> directories) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    callback.onDirectoriesLoaded(directories);
                }
            }
        });
    }

    private static List<PhotoDirectory> queryFolders(Context context, boolean showGif,
                                                    PhotoDirectory all) {
        // Insertion order keeps the folders in the order in which their newest photo appears.
        Map<String, PhotoDirectory> folders = new LinkedHashMap<>();
        // Two or three MIME placeholders, matching the length of args below.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] args = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                PhotoDirectory folder = folders.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new PhotoDirectory(parent.getName(), parent.getAbsolutePath());
                    folders.put(parent.getAbsolutePath(), folder);
                }
                // The media store keeps seconds.
                Photo photo = new Photo(cursor.getInt(0), path, 0, cursor.getLong(2) * 1000);
                folder.addPhoto(photo);
                // The same Photo object goes into both its folder and the all directory.
                if (all != null) {
                    all.addPhoto(photo);
                }
            }
        } catch (RuntimeException e) {
            // A query failure is logged and ends the loop; the folders filled so far are still
            // returned.
            Logger.e(TAG, "Failed to query the media store", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(folders.values());
    }
}

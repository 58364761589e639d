/*
 * Resolves where recordings, screenshots, edits and temp files go on device storage, preferring a
 * removable volume over internal storage. getStoragePath finds a volume root through the
 * StorageManager volume list, falls back to other lookups, and caches a non-empty result per kind
 * for the rest of the process. getDefaultStoragePath picks one root for new files, while
 * getAllStoragePaths and getExistingSubPaths collect every writable root so listings cover both
 * volumes. The single-path getters create their folder and return null when that fails.
 */
package com.obvador.screenrecorder.easy.main.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoragePaths {
    private static final String logTag = StoragePaths.class.getSimpleName();
    /**
     * Set only by getStoragePath and never cleared here, so a volume removed later is still
     * returned until the process restarts.
     */
    private static String cachedInternalPath = null;
    private static String cachedRemovablePath = null;

    /**
     * Joins subPath onto each writable root, removable first, and keeps those where
     * ensureDirectory succeeds; an empty array means no root was usable.
     */
    public static String[] getExistingSubPaths(String subPath) {
        String[] roots = getAllStoragePaths();
        List existing = new ArrayList();

        int length = roots.length;

        for (int i = 0; i < length; ++i) {
            String root = roots[i];
            String fullPath = root + subPath;
            if (FileUtils.ensureDirectory(fullPath)) {
                existing.add(fullPath);
            }
        }

        return (String[]) existing.toArray(new String[existing.size()]);
    }

    public static String getRecordPath() {
        String path = getDefaultStoragePath() + "/recordmaster";
        return !FileUtils.ensureDirectory(path) ? null : path;
    }

    public static String[] getRecordPaths() {

        return getExistingSubPaths("/recordmaster");
    }

    public static String getTempPath() {
        // Unlike the other getters this does not create the folder, and it evaluates
        // getDefaultStoragePath twice, repeating its write probes.
        return getDefaultStoragePath() != null ? getDefaultStoragePath() + "/.rm_tmp" : null;
    }

    public static String getScreenshotPath() {
        String path = getDefaultStoragePath() + "/recordmaster/RecordMasterScreenshots";
        return !FileUtils.ensureDirectory(path) ? null : path;
    }

    public static String[] getScreenshotPaths() {
        return getExistingSubPaths("/recordmaster/RecordMasterScreenshots");
    }

    public static String newVideoFilePath() {
        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String videoName = dateFormat.format(new Date(System.currentTimeMillis()));
        return getRecordPath() + "/" + videoName + ".mp4";
    }

    public static String getEditPath() {
        String path = getDefaultStoragePath() + "/recordmaster/RecordMasterEdit";
        return !FileUtils.ensureDirectory(path) ? null : path;
    }

    public static String[] getEditPaths() {
        return getExistingSubPaths("/recordmaster/RecordMasterEdit");
    }

    public static String getStoragePath(Context context, boolean isRemovable) {
        String path = null;

        // A cached value for the requested kind skips the reflective lookup entirely.
        if (isRemovable && !TextUtils.isEmpty(cachedRemovablePath)) {
            return cachedRemovablePath;
        }

        if (!isRemovable && !TextUtils.isEmpty(cachedInternalPath)) {
            return cachedInternalPath;
        }

        // Look up the storage volumes through the hidden StorageManager API.
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The first volume whose removable flag equals the request wins; any reflective failure is
        // printed and leaves path null, which sends control to the fallbacks below.
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);

            int len = Array.getLength(result);
            for (int i = 0; i < len; i++) {
                Object storageVolumeElement = Array.get(result, i);
                boolean isRemovableStorage = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
                if (isRemovable == isRemovableStorage) {
                    path = (String) getPath.invoke(storageVolumeElement);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a removable volume the fallbacks are the app's external files dirs, then, below API
        // 23, the SECONDARY_STORAGE variable; for internal storage it is the primary external
        // storage directory.
        if (TextUtils.isEmpty(path)) {
            if (isRemovable) {
                path = findExternalSdCard(context);
                if (TextUtils.isEmpty(path) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    path = System.getenv("SECONDARY_STORAGE");
                }
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        // Only a non-empty result is cached, so a failed lookup returns null now and is retried on
        // the next call.
        if (!TextUtils.isEmpty(path)) {
            if (isRemovable) {
                cachedRemovablePath = path;
            } else {
                cachedInternalPath = path;
            }
        } else {
            return null;
        }

        return path;
    }

    /**
     * Every entry of getExternalFilesDirs other than the primary one is cut at "/Android/data" and
     * canonicalised, e.g. /storage/X/Android/data/pkg/files/external gives /storage/X; null
     * entries are skipped.
     */
    private static String findExternalSdCard(Context context) {
        File[] external = context.getExternalFilesDirs("external");
        for (File fs : external) {
            if (fs != null && !fs.equals(context.getExternalFilesDir("external"))) {
                int index = fs.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Logger.warn(logTag, "Unexpected external file dir: " + fs.getAbsolutePath());
                } else {
                    String path = fs.getAbsolutePath().substring(0, index);
                    // If canonicalisation throws, this entry is dropped and the loop moves on to
                    // the next dir.
                    try {
                        File file = new File(path);
                        return file.getCanonicalPath();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Null or empty paths, missing or read-only directories, and volumes not reported as
     * MEDIA_MOUNTED all give false.
     */
    public static boolean isWritableStorage(String path) {
        if (!TextUtils.isEmpty(path)) {
            final File directory = new File(path);
            if (directory.exists() && directory.isDirectory() && directory.canWrite()) {
                String state = Environment.getExternalStorageState(directory);
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Checks real writability by creating and deleting a unique temporary directory.
    private static boolean canCreateDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File directory = new File(path);
        if (directory.exists() && directory.isDirectory() && directory.canWrite()) {
            String pathName = path + File.separator + ".tmp" + System.currentTimeMillis();
            File dir;
            // Appends "1" until the name is free, e.g. if .tmp<millis> exists it tries
            // .tmp<millis>1, then .tmp<millis>11.
            for (dir = new File(pathName); dir.exists(); dir = new File(dir.getAbsolutePath() + "1")) {
            }
            if (dir.mkdirs()) {
                dir.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * Each root must pass both checks; if neither does, the primary external storage directory is
     * returned without any check.
     */
    public static String getDefaultStoragePath() {
        String root = getStoragePath(DuRecorderApplication.getAppContext(), true);
        if (!isWritableStorage(root) || !canCreateDirectory(root)) {
            root = getStoragePath(DuRecorderApplication.getAppContext(), false);
            if (!isWritableStorage(root) || !canCreateDirectory(root)) {
                root = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        return root;
    }

    /**
     * There is no unchecked fallback here, so the array may be empty, which getAllVideos reports
     * as unmounted storage.
     */
    public static String[] getAllStoragePaths() {
        List list = new ArrayList();
        String root = getStoragePath(DuRecorderApplication.getAppContext(), true);
        if (isWritableStorage(root) && canCreateDirectory(root)) {
            list.add(root);
        }
        root = getStoragePath(DuRecorderApplication.getAppContext(), false);
        if (isWritableStorage(root) && canCreateDirectory(root)) {
            list.add(root);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}

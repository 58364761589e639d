/*
 * Keeps the media index in step with file changes. Each deleted file or directory is rescanned and
 * its row is removed from the external files provider. A newly made directory gets a .temp file
 * that is scanned with a ScanListener. Scans go through MediaScannerConnection on the application
 * context, and scan and provider errors are swallowed.
 */
package com.obvador.screenrecorder.easy.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.DuRecorderApplication;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Works depth-first: children go before their directory, and the first failing child stops the
     * walk and leaves the directory in place. A missing path returns false.
     */
    public static boolean deleteRecursively(File root) {
        boolean deleted = false;

        if (root.exists()) {
            if (root.isFile()) {
                deleted = root.delete();
                // The index is updated even when delete returned false.
                notifyMediaDeleted(root);
            } else if (root.isDirectory()) {
                boolean childSuccess = true;

                File[] children = root.listFiles();
                // listFiles gives null on an I/O error, and the directory is then deleted as if it
                // were empty.
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        if (!deleteRecursively(children[i])) {
                            childSuccess = false;
                            break;
                        }
                    }
                }

                if (childSuccess) {
                    deleted = root.delete();
                    notifyMediaDeleted(root);
                }
            }
        } else {
            Logger.log("FileHelper", "Cannot delete " + root.getAbsolutePath() + ", which not found");
        }

        return deleted;
    }

    private static void notifyMediaDeleted(File file) {
        try {
            scanFile(file.getAbsolutePath());
            Uri uri = MediaStore.Files.getContentUri("external");
            Context context = DuRecorderApplication.getAppContext();
            // Removes rows whose DATA column equals the absolute path, so queries stop listing the
            // file.
            context.getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
        } catch (Exception ignore) {
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }


    public static boolean ensureDirectory(String dirPath) {
        try {
            File dir = new File(dirPath);

            // A regular file at the path is deleted so the directory can be created there.
            if (dir.exists() && !dir.isDirectory()) {
                dir.delete();
            }

            if (!dir.exists()) {
                dir.mkdirs();
                File mediaScanFile = new File(dirPath + "/.temp");
                mediaScanFile.createNewFile();
                scanFile(mediaScanFile.getAbsolutePath(), new ScanListener(mediaScanFile));
            }

            // Returns true whenever no exception was thrown, including when the directory already
            // existed.
            return true;
        } catch (Exception e) {
            Logger.error("Utilities", "ensureDirectory - " + e);
        }
        return false;
    }

    public static void scanFile(String path) {
        scanFiles(new String[]{path}, null);
    }

    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        scanFiles(new String[]{path}, listener);
    }

    public static void scanFiles(String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        try {
            MediaScannerConnection.scanFile(DuRecorderApplication.getAppContext(), paths, null, listener);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns 0 when the source cannot be opened or reports no duration, since parseLong on a
     * missing value throws and is caught. Otherwise it returns milliseconds as the retriever
     * reports them.
     */
    public static long getVideoDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException ignored) {

        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ignored) {
            }
        }
        return duration;
    }

}

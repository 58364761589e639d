/*
 * Builds the list of recorded videos from the record folders on all writable storage roots and
 * does file operations on single videos. getAllVideos scans each folder, loadVideo turns each .mp4
 * file into a LocalVideo filled from the file, its DuVideoFileInfo block and media metadata, and
 * the combined list is sorted newest first by VideoTimeComparator. loadVideo writes a date into
 * files whose info block lacks one, so a scan can change the files it reads. getAllVideos throws
 * VideoScanException when no root is usable or no video is found.
 */
package com.obvador.screenrecorder.easy.main.common;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.obvador.screenrecorder.easy.main.videos.LocalVideo;
import com.obvador.screenrecorder.easy.media.info.DuVideoFileInfo;
import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFileManager {
    /**
     * Callers must catch VideoScanException to tell missing storage from an empty library; the
     * merged list is sorted again because per-folder sorts do not order videos across folders.
     */
    public static List getAllVideos() {
        String[] paths = StoragePaths.getRecordPaths();

        if (paths.length <= 0) {
            throw new VideoScanException(1, "sdcard isn't mounted");
        } else {
            List videos = new ArrayList();
            int length = paths.length;

            for (int i = 0; i < length; ++i) {
                String path = paths[i];
                videos.addAll(scanDirectory(path));
            }

            if (videos.size() <= 0) {
                throw new VideoScanException(0, "no video");
            } else {
                Collections.sort(videos, new VideoTimeComparator());
                return videos;
            }
        }
    }

    private static List scanDirectory(String recordPath) {
        Logger.debug("DuVideoFileManager", "path:" + recordPath);
        FileUtils.ensureDirectory(recordPath);
        File file = new File(recordPath);
        // listFiles returns null for a path that is not a readable directory; that case and an
        // empty folder both give an empty list.
        File[] files = file.listFiles();
        List result = new ArrayList();
        if (files != null && files.length > 0) {
            LocalVideo video;
            for (File f : files) {
                video = loadVideo(f);
                if (video != null) {
                    result.add(video);
                }
            }
            if (result.size() > 0) {
                Collections.sort(result, new VideoTimeComparator());
            }
        }
        return result;
    }

    public static LocalVideo loadVideo(String path) {
        return loadVideo(new File(path));
    }

    public static LocalVideo loadVideo(File file) {
        if (file.exists()) {
            LocalVideo localVideo = new LocalVideo();
            String filename = file.getName();
            // Any name containing ".mp4" qualifies, and the simple title is the text before its
            // last occurrence, e.g. clip.mp4 gives clip.
            int index = filename.lastIndexOf(".mp4");
            if (index < 0) {
                return null;
            } else {

                localVideo.setSimpleTitle(filename.substring(0, index));
                localVideo.setTitle(filename);
                localVideo.setSize(file.length());
                localVideo.setLocalPath(file.getAbsolutePath());
                try {
                    // Without a stored date, the file's lastModified time is written into its info
                    // block, so later scans keep that date even if the file's timestamp changes.
                    DuVideoFileInfo fileInfo = DuVideoFileInfo.readFromFile(file);

                    long date = file.lastModified();
                    if (fileInfo != null) {
                        localVideo.setGamePkg(fileInfo.getGamePkg());
                        localVideo.setGameName(fileInfo.getGameName());
                        if (fileInfo.getDate() == 0L) {
                            fileInfo.setDate(date);
                            DuVideoFileInfo.writeToFile(file, fileInfo, true);
                        }
                    } else {
                        localVideo.setGameName("");
                        localVideo.setGamePkg("");
                        fileInfo = new DuVideoFileInfo();
                        fileInfo.setDate(date);
                        DuVideoFileInfo.writeToFile(file, fileInfo, true);
                    }
                    localVideo.setDate(fileInfo.getDate());
                    // An exception from here on leaves the remaining fields unset, but the video is
                    // still returned.
                    Map mVideoInfo = extractMetadata(localVideo.getLocalPath());
                    localVideo.setDurationMs(Long.parseLong((String) mVideoInfo.get("duration")));
                    localVideo.setType((String) mVideoInfo.get("type"));
                    localVideo.setVideoWidth((String) mVideoInfo.get("width"));
                    localVideo.setVideoHeight((String) mVideoInfo.get("height"));
                } catch (Exception e) {
                    Logger.error("DuVideoFileManager", "read file err: " + Log.getStackTraceString(e));
                }
                // This replaces any duration set from metadata above, and runs whether or not the
                // try block failed.
                localVideo.setDurationMs(FileUtils.getVideoDuration(file.getAbsolutePath()));
                return localVideo;
            }
        } else {
            return null;
        }
    }

    /**
     * Values may be null for keys the file lacks, and Long.parseLong of a null duration throws in
     * the caller. The retriever is released on every path.
     */
    private static Map extractMetadata(String path) throws IOException {
        Map metadata = new HashMap();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

            // Only the MIME subtype is kept, e.g. video/mp4 becomes mp4; a missing MIME type
            // becomes an empty string.
            metadata.put("type", TextUtils.isEmpty(type) ? "" : type.split("/")[1]);
            metadata.put("bitrate", bitrate);
            metadata.put("duration", duration);
            metadata.put("width", width);
            metadata.put("height", height);
            metadata.put("date", date);

            metadata.put("duration", duration);
        } finally {
            retriever.release();
        }
        return metadata;
    }

    /**
     * Returns false when src is missing or renameTo fails, which File.renameTo can do across
     * volumes; on success both the old and new paths go to FileUtils.scanFiles.
     */
    public static boolean renameVideo(String src, String dest) {
        File videoFile = new File(src);
        boolean status = false;
        if (videoFile.exists()) {
            File desFile = new File(dest);
            if (videoFile.renameTo(desFile)) {
                FileUtils.scanFiles(new String[]{src, dest}, null);
                status = true;
            }
        }
        return status;
    }

    public static String sanitizeFileName(String name) {
        // Each of \ / : * ? < > | and the double quote is deleted rather than replaced, e.g. a:b?c
        // becomes abc.
        String pattern = "[\\\\/:*?<>|\"]";
        Pattern regex = Pattern.compile(pattern);
        Matcher result = regex.matcher(name);
        name = result.replaceAll("");
        return name;
    }
}

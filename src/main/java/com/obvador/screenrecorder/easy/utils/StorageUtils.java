/*
 * Checks primary external storage: whether it is mounted and whether its free space exceeds a byte
 * count, combined into a StorageStatus. Also reports total device RAM from ActivityManager.
 */
package com.obvador.screenrecorder.easy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.obvador.screenrecorder.easy.DuRecorderApplication;

import java.io.File;

public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    private static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace(long size) {
        if (!isSdCardMounted()) {
            Logger.log(TAG, "no sdcard");
            return false;
        }

        File primary = Environment.getExternalStorageDirectory();
        StatFs fsInfo;
        try {
            fsInfo = new StatFs(primary.getPath());
        } catch (IllegalArgumentException iae) {
            return false;
        }
        long blockSize, blockCount;
        // Before API 18 only the int getters exist; the long versions avoid overflow on large
        // volumes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = fsInfo.getBlockSize();
            blockCount = fsInfo.getAvailableBlocks();
        } else {
            blockSize = fsInfo.getBlockSizeLong();
            blockCount = fsInfo.getAvailableBlocksLong();
        }
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4096000.
        long primaryAvailable = blockCount * blockSize;
        Logger.log(TAG , "the blocksize of sdcard is " + blockSize + ", the available"
                + " space of sdcard is " + (primaryAvailable / (1024.0f * 1024.0f)) + "M");
        return primaryAvailable > size;
    }

    public static StorageStatus checkStorage() {
        if (!isSdCardMounted()) {
            return StorageStatus.NO_SDCARD;
        }
        // The threshold is 100 MiB (100 * 1024 * 1024 bytes), and free space must exceed it
        // strictly.
        if (!hasEnoughSpace(104857600L)) {
            return StorageStatus.NO_SPACE;
        }
        return StorageStatus.SUPPORT;
    }

    public static long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) DuRecorderApplication.
                getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Total RAM in bytes as reported by the system.
        return memoryInfo.totalMem;
    }

}

/*
 * Result of the storage check: storage not mounted, too little free space, or usable.
 */
package com.obvador.screenrecorder.easy.utils;

public enum StorageStatus {
    NO_SDCARD,
    NO_SPACE,
    SUPPORT
}

/*
 * Orders LocalVideo objects newest first by getDate.
 */
package com.obvador.screenrecorder.easy.main.common;

import com.obvador.screenrecorder.easy.main.videos.LocalVideo;

import java.util.Comparator;

class VideoTimeComparator implements Comparator {
    VideoTimeComparator() {
    }

    public int compare(Object first, Object second) {
        return this.compareByTime((LocalVideo) first, (LocalVideo) second);
    }

    public int compareByTime(LocalVideo first, LocalVideo second) {
        long time1 = first.getDate();
        long time2 = second.getDate();
        // Clamping to -1..1 before the int cast keeps large gaps from overflowing: dates 5000 and
        // 2000 give -1, putting the first ahead.
        return (int) Math.max(Math.min(time2 - time1, 1L), -1L);
    }
}

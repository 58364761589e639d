/*
 * Holds one resolved share activity with its display label and icon, plus a priority by which
 * ShareActivity sorts the video targets in ascending order.
 */
package com.obvador.screenrecorder.easy.main.share;

import android.graphics.drawable.Drawable;

public class ShareTarget implements Comparable {

    final ShareActivity activity;

    String packageName;
    String activityName;
    String label;
    Drawable icon;
    int priority;

    public ShareTarget(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compareTo(Object another) {
        return compareByPriority((ShareTarget) another);
    }

    public int compareByPriority(ShareTarget another) {
        // Compares with relational checks instead of subtraction and returns -1, 0 or 1; equal
        // priorities compare as 0.
        return priority == another.priority ? 0 : priority > another.priority ? 1 : -1;
    }
}

/*
 * Callbacks a record-service listener receives in addition to recording state: locale and rotation
 * changes, screenshots, countdown start and finish, and permission requests and results.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.media.RecordStateListener;

import java.util.Locale;

public interface FloatingWindowListener extends RecordStateListener {
   void onLocaleChanged(Locale locale);

   void onOrientationChanged(int rotation, int orientation);

   void onScreenshotTaken(Bitmap bitmap);

   void onCountdownStarted();

   void onPermissionRequested();

   void onCountdownFinished();

   void onPermissionResult(boolean granted);
}

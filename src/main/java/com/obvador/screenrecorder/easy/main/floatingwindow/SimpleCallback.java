/*
 * Completion hook the card view's animation-end listeners call once clickability is restored.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

public interface SimpleCallback {
   void onComplete();
}

/*
 * Startup entry point whose init accepts a context and runs no code.
 */
package com.obvador.screenrecorder.easy.startup;

import android.content.Context;

public class AppInitializer {
    public static void init(Context context) {
    }
}

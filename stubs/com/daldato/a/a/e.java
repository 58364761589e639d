// Stand-in for the analytics agent's channel helper (obfuscated com.daldato.a.a.e): the app's channel is
// the package of the store that installed it, or "direct" when none did.
package com.daldato.a.a;

import android.content.Context;
import android.text.TextUtils;

public final class e {
    public static String a(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException notInstalled) {
        }
        return TextUtils.isEmpty(installer) ? "direct" : installer;
    }
}

// Stand-in for the device-info SDK (com.daldato.common.device.DeviceInfo): model and OS version from
// android.os.Build.
package com.daldato.common.device;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {
    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}

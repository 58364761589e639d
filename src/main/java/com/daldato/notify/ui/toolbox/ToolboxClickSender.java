/*
 * Posts a local broadcast asking a toolbox click handler to deal with a click. The broadcast
 * carries the package, a fixed tag and the click URL, and is sent through the
 * LocalBroadcastManager of the NotifyCenter context.
 */
package com.daldato.notify.ui.toolbox;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daldato.library.notify.NotifyCenter;

public final class ToolboxClickSender {
    public static void sendClick(String tooltype, String pkg, String clickUrl) {
        // without a package name, fall back to one derived from the tool type
        if (TextUtils.isEmpty(pkg)) {
            // For example, tooltype "gp" with an empty pkg yields "splash.gp"; a null tooltype
            // yields "splash.null".
            pkg = "splash." + tooltype;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(NotifyCenter.getContext());
        Intent intent = new Intent("com.daldato.action.ACTION_TOOLBOX_HANDLE_CLICK");
        intent.putExtra("pkg", pkg);
        intent.putExtra("tag", "tsplash");
        intent.putExtra("url", clickUrl);
        localBroadcastManager.sendBroadcast(intent);
    }
}

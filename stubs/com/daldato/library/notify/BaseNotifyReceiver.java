// Stand-in for the push SDK's receiver base (com.daldato.library.notify.BaseNotifyReceiver): hands every
// broadcast to onReceiveIntent.
package com.daldato.library.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseNotifyReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            onReceiveIntent(context, intent);
        }
    }

    protected abstract void onReceiveIntent(Context context, Intent intent);
}

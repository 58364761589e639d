/*
 * Click listener for the splash container's buttons. It turns each click into a dismiss result
 * that the container forwards to its DismissCallback.
 */
package com.daldato.notify.ui.view;

import android.view.View;

import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyHandler;
import com.daldato.notify.ui.IdRes;

/**
 * The timer text is also wired to this listener, but its id matches neither branch, so taps on it
 * are ignored.
 */
class SplashClickListener implements View.OnClickListener {
    final SplashContainerView container;

    SplashClickListener(SplashContainerView view) {
        container = view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.btn_splash_ok) {
            boolean handled = false;
            // The handler is chosen by the item's type. execute's boolean return value decides the
            // result, and a missing handler counts as not handled.
            NotifyHandler resolver = NotifyCenter.getHandler(container.notifyItem.type);
            if (resolver != null) {
                handled = resolver.execute(container.notifyItem.id, null);
            }

            // 1: click handled, 4: click not handled
            if (handled) {
                container.dismissWithResult(1);
            } else {
                container.dismissWithResult(4);
            }
        } else if (id == IdRes.btn_splash_skip) {
            // skipped by the user
            container.dismissWithResult(2);
        }
    }
}

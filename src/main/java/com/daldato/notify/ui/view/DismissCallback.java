/*
 * Receives the splash dismiss result: 1 handled click, 2 skip, 3 timeout, 4 unhandled click.
 */
package com.daldato.notify.ui.view;

public interface DismissCallback {
    void onDismiss(int result);
}

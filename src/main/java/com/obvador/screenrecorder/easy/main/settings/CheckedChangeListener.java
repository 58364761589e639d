/*
 * Callback for DurecSwitchButton taps; it receives the state the switch is moving to.
 */
package com.obvador.screenrecorder.easy.main.settings;

public interface CheckedChangeListener {

    void onCheckedChanged(boolean checked);
}

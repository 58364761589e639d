/*
 * Inverts the switch into the floating window preference: checked hides the window, so AppPrefs
 * stores false, and the matching event is reported.
 */
package com.obvador.screenrecorder.easy.main.settings;

import com.obvador.screenrecorder.easy.config.AppPrefs;

class RecordSwitchListener implements CheckedChangeListener {
	final SettingsFragment owner;

	RecordSwitchListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		AppPrefs.setFloatWindowShown(!isChecked);
		SettingsFragment.trackEvent(isChecked ? "hide_window_open" : "hide_window_close", null);
	}
}

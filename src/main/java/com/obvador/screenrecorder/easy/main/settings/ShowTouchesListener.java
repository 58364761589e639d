/*
 * Saves the show-touches switch on the fragment's MediaProfile and reports it. Turning it off also
 * calls RecorderUtils.setShowTouches with false at once, while turning it on only saves the
 * setting.
 */
package com.obvador.screenrecorder.easy.main.settings;

import com.obvador.screenrecorder.easy.utils.RecorderUtils;

class ShowTouchesListener implements CheckedChangeListener {
	final SettingsFragment owner;

	ShowTouchesListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		owner.recordSettings.setShowTouches(isChecked);
		if (!isChecked) {
			RecorderUtils.setShowTouches(owner.getActivity(), false);
		}
		SettingsFragment.trackEvent(isChecked ? "touch_open" : "touch_close", null);
	}
}

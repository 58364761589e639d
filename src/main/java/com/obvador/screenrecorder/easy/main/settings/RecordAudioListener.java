/*
 * Mirrors the audio switch into the fragment's MediaProfile and reports whether audio recording
 * was turned on or off.
 */
package com.obvador.screenrecorder.easy.main.settings;

class RecordAudioListener implements CheckedChangeListener {
	final SettingsFragment owner;

	RecordAudioListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		owner.recordSettings.setAudioRecordEnabled(isChecked);
		SettingsFragment.trackEvent(isChecked ? "audio_open" : "audio_close", null);
	}
}

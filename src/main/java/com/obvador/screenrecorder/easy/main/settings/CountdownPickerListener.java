/*
 * Handles a pick in the countdown dialog. The fragment turns the label into seconds, the value is
 * saved on the app-wide MediaProfile, the label is shown as the summary and the event goes to
 * analytics.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.media.MediaProfile;

class CountdownPickerListener implements ItemClickListener {
	final SettingsFragment owner;

	CountdownPickerListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View itemView, int position, Object item) {
		applyCountdown(itemView, position, (OptionItem) item);
	}

	public void applyCountdown(View itemView, int position, OptionItem choiceItem) {
		int countdown = owner.parseCountdown(choiceItem.name);
		MediaProfile.getInstance(DuRecorderApplication.getAppContext())
				.setCountdownDuration(countdown);
		owner.countdownSummary.setText(choiceItem.name);
		// The parsed seconds are reported, not the label, so "3s" is sent as "3".
		SettingsFragment.trackEvent("countdown", countdown + "");
	}
}

/*
 * Handles a pick in the frame rate dialog. The clicked position selects an entry of
 * MediaProfile.FRAME_RATES, which is stored on the fragment's MediaProfile, shown as the summary
 * and reported to analytics.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

import com.obvador.screenrecorder.easy.media.MediaProfile;

class FpsPickerListener implements ItemClickListener {
	final SettingsFragment owner;

	FpsPickerListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View itemView, int position, Object item) {
		applyFps(itemView, position, (OptionItem) item);
	}

	public void applyFps(View itemView, int position, OptionItem choiceItem) {
		owner.framerateSummary.setText(choiceItem.name);
		owner.recordSettings.setVideoFrameRate(
				MediaProfile.FRAME_RATES[position]);
		SettingsFragment.trackEvent("video_fps", choiceItem.name);
	}
}

/*
 * Handles a pick in the resolution dialog. The clicked position selects an entry of
 * MediaProfile.RESOLUTIONS, which is stored on the fragment's MediaProfile; the label is shown as
 * the summary and sent to analytics.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

import com.obvador.screenrecorder.easy.media.MediaProfile;

class ResolutionPickerListener implements ItemClickListener {
	final SettingsFragment owner;

	ResolutionPickerListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View itemView, int position, Object item) {
		applyResolution(itemView, position, (OptionItem) item);
	}

	public void applyResolution(View itemView, int position, OptionItem choiceItem) {
		owner.resolutionSummary.setText(choiceItem.name);
		owner.recordSettings.setVideoResolution(
				MediaProfile.RESOLUTIONS[position]);
		SettingsFragment.trackEvent("video_resolution", choiceItem.name);
	}
}

/*
 * Handles a pick in the bitrate dialog by updating the summary text, the stored video bitrate and
 * analytics.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.view.View;

import com.obvador.screenrecorder.easy.media.MediaProfile;

class BitratePickerListener implements ItemClickListener {
	final SettingsFragment owner;

	BitratePickerListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View itemView, int position, Object item) {
		applyBitrate(itemView, position, (OptionItem) item);
	}

	public void applyBitrate(View itemView, int position, OptionItem choiceItem) {
		owner.bitrateSummary.setText(choiceItem.name);
		// Row i of the dialog was formatted from BITRATES[i], so the clicked position maps back to
		// that same bitrate.
		owner.recordSettings.setVideoBitrate(
				MediaProfile.BITRATES[position]);
		SettingsFragment.trackEvent("video_quality", choiceItem.name);
	}
}

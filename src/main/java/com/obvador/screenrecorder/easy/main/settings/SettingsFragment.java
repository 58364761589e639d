/*
 * Builds the recording settings screen: it inflates and binds the view once, fills the switches
 * and summaries from MediaProfile and AppPrefs, and opens a choice dialog when a row is clicked.
 * Each dialog's options are labels made by the same formatters used for the summaries. That lets
 * the current value be matched by text to preselect a row, and lets the clicked row index map back
 * into the MediaProfile arrays. The picker and switch listeners write changes through the
 * package-visible summary fields and recordSettings, then call trackEvent.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseFragment;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.RecorderException;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.main.common.AppLanguage;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment implements OnClickListener{
	private static final String TAG = SettingsFragment.class.getSimpleName();
	private View rootView;

	/**
	 * Package-visible so the picker listeners can update the summary text after a choice.
	 */
	TextView resolutionSummary;
	TextView bitrateSummary;
	TextView framerateSummary;
	TextView countdownSummary;

	private TextView locationSummary;

	private DurecSwitchButton showTouchesSwitch;
	private DurecSwitchButton recordSwitch;
	private DurecSwitchButton recordAudioSwitch;

	private TextView languageSummary;

	private TextView filesizeSummary;

	/**
	 * Shared with the listeners, which write the chosen values into it; onCreateView sets it
	 * before any listener is attached.
	 */
	MediaProfile recordSettings;


	/**
	 * One listener per dialog, each holding this fragment as its owner.
	 */
	private ItemClickListener resolutionPicker = new ResolutionPickerListener(this);

	private ItemClickListener bitratePicker = new BitratePickerListener(this);

	private ItemClickListener frameratePicker = new FpsPickerListener(this);

	private ItemClickListener countdownPicker = new CountdownPickerListener(this);
	
	private ItemClickListener languagePicker = new LanguageItemClickListener(this);
	
	/**
	 * Option labels, built on first use and reused for every later dialog of this fragment.
	 */
	private String[] resolutionOptions = null;
	private String[] bitrateOptions = null;
	private String[] framerateOptions = null;
	private String[] languageOptionsCache = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view and its bindings are made once per fragment instance; later calls reuse them,
		// so values are loaded here only on the first pass.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.durec_settings_activity_layout, null);
			recordSettings = MediaProfile.getInstance(getActivity());
			bindViews(rootView);
			bindClickListeners(rootView);
			refreshValues();
		}
		// The cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	private void bindViews(View v) {
		locationSummary = (TextView) v.findViewById(R.id.video_location);
		locationSummary.setText(StoragePaths.getRecordPath());
		
		showTouchesSwitch = (DurecSwitchButton) v.findViewById(R.id.show_touches_switch);
		showTouchesSwitch.setOnCheckedChangeListener(new ShowTouchesListener(this));

		resolutionSummary = (TextView) v.findViewById(R.id.resolution_summary);
		bitrateSummary = (TextView) v.findViewById(R.id.bitrate_summary);
		framerateSummary = (TextView) v.findViewById(R.id.framerate_summary);
		languageSummary = (TextView) v.findViewById(R.id.language_summary);
		countdownSummary = (TextView) v.findViewById(R.id.countdown_summary);
		if ("ar".equals(getResources().getConfiguration().locale.getLanguage())) {
			countdownSummary.setGravity(Gravity.LEFT);
		}

		filesizeSummary = (TextView) v.findViewById(R.id.item_filesize);
		
		recordSwitch = (DurecSwitchButton) v.findViewById(R.id.record_switch);
		recordSwitch.setOnCheckedChangeListener(new RecordSwitchListener(this));

		recordAudioSwitch = (DurecSwitchButton) v.findViewById(R.id.record_audio_switch);
		recordAudioSwitch.setOnCheckedChangeListener(new RecordAudioListener(this));
	}

	private void refreshValues() {
		showTouchesSwitch.setChecked(recordSettings.isShowTouches());

		// The switch shows the inverse of the floating window flag, matching RecordSwitchListener.
		recordSwitch.setChecked(!AppPrefs.isFloatWindowShown());
		recordAudioSwitch.setChecked(recordSettings.isAudioRecordEnabled());

		resolutionSummary.setText(formatResolution(recordSettings.getVideoResolution(false)));

		// Auto frame rate and bitrate are passed as 0, so the formatters show the auto label
		// instead of the stored number.
		framerateSummary.setText(formatFps(recordSettings.isFrameRateAuto()
				? 0 : recordSettings.getVideoFrameRate(false)));
		bitrateSummary.setText(formatBitrate(recordSettings.isBitrateAuto()
                ? 0 : recordSettings.getVideoBitrate(false)));
		countdownSummary.setText(formatCountdown(recordSettings.getCountdownDuration()));
		languageSummary.setText(AppLanguage.getCurrentLanguageName());
		onRefreshed();
	}
	
	private void onRefreshed() {
		
	}

	private void bindClickListeners(View v) {
		// Every id listed here must exist in the layout, since the findViewById result is used
		// directly; clicks on all of these rows land in onClick.
		int[] viewIds = new int[] {R.id.item_resolution, R.id.item_bitrate,
		R.id.item_framerate, R.id.item_record, R.id.item_record_audio,
				R.id.item_feedback, R.id.item_about, R.id.item_countdown, 
				R.id.item_show_touches, R.id.item_rate_us, R.id.item_language};
		for (int resId : viewIds) {
			v.findViewById(resId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_resolution:
			// The current value is formatted by the same function as the options, so
			// TextUtils.equals in showOptionDialog can mark the selected row.
			showOptionDialog(resolutionOptions(), R.string.durec_setting_resolution,
					formatResolution(recordSettings.getVideoResolution(false)),
					resolutionPicker, null);
			break;
		case R.id.item_bitrate:
			showOptionDialog(bitrateOptionsList(), R.string.durec_setting_bitrate,
					formatBitrate(recordSettings.isBitrateAuto()
							? 0 : recordSettings.getVideoBitrate(false)),
					bitratePicker, null);
			break;
		case R.id.item_framerate:
			showOptionDialog(fpsOptions(), R.string.durec_setting_framerate,
					formatFps(recordSettings.isFrameRateAuto()
							? 0 : recordSettings.getVideoFrameRate(false)),
					frameratePicker, null);
			break;
		case R.id.item_countdown:
			// Countdown options come straight from the string array; formatCountdown gives its
			// first entry for 0 and "Ns" otherwise, so a row is preselected only if the array uses
			// that form.
			showOptionDialogRes(R.array.durec_countdown, R.string.durec_setting_countdown,
                    formatCountdown(recordSettings.getCountdownDuration()),
                    countdownPicker, null);
			break;
		case R.id.item_language:
			showOptionDialog(languageOptions(), R.string.durec_languages_dialog_title,
					AppLanguage.getCurrentLanguageName(),
					languagePicker, null);
			break;
		case R.id.item_show_touches:
			// Row clicks are forwarded to the switch as a click, so the switch handles the change
			// as if it were tapped directly.
			showTouchesSwitch.performClick();
			break;
		case R.id.item_record:
			recordSwitch.performClick();
			break;
		case R.id.item_record_audio:
			recordAudioSwitch.performClick();
			break;
		case R.id.item_feedback:
			trackEvent("feedback", null);
			showFeedbackDialog();
			break;
		case R.id.item_rate_us:
			trackEvent("rate", null);
			try {
				// Builds a market URI from this app's package name; a RecorderException from
				// openPlayStore shows a toast instead.
				RecorderUtils.openPlayStore(getActivity(), "market://details?" + "id=" + getActivity().getPackageName());
			} catch (RecorderException exc) {
				ToastHelper.show(R.string.durec_no_browser_play);
			}
			break;
		case R.id.item_about:
			showAbout();
			break;
		default:
			break;
		}
	}

	@Override
	public String getEventName() {
		return "SettingsFragment";
	}

	/**
	 * Rows are added in the order of options, and a null array gives an empty dialog. A row is
	 * marked selected when its label equals currentValue, so none is marked if nothing matches and
	 * several are marked if labels repeat.
	 */
	private void showOptionDialog(String[] options, int titleRes, String currentValue,
								  ItemClickListener listener, OnCancelListener cancelListener) {
		ChoiceDialog dialog = new ChoiceDialog(getActivity());
		dialog.setOnItemClickListener(listener);
		dialog.setOnCancelListener(cancelListener);
		List<OptionItem> items = new ArrayList<>();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				OptionItem item = new OptionItem();
				item.name = options[i];

				if (TextUtils.equals(options[i], currentValue)) {
					item.selected = true;
				} else {
					item.selected = false;
				}
				items.add(item);
			}
		}

		dialog.inflateItems(R.layout.durec_settings_radiobtn, items);
		dialog.setTitleText(getString(titleRes));
		dialog.show();
	}

	private void showOptionDialogRes(int optionsRes, int titleRes, String currentValue,
									 ItemClickListener listener, OnCancelListener cancelListener) {
		// Loads the labels from a string-array resource, then behaves like showOptionDialog.
		String[] options = getResources().getStringArray(optionsRes);
		showOptionDialog(options, titleRes, currentValue, listener, cancelListener);
	}

	private void showFeedbackDialog(){
		FeedbackDialog dialog = new FeedbackDialog(getActivity());
		dialog.setSource("settings");
		dialog.show();
	}

	private void showAbout() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DuRecordAboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Every event goes out with "settings_details" as its first argument, followed by the action
	 * and an optional label, which the switch listeners leave null.
	 */
	static void trackEvent(String action, String label) {
		AnalyticsTracker.getInstance().reportEvent(
				"settings_details", action, label);
	}

	/** Turns a countdown label such as "3s" into seconds; the first entry of the array means no countdown. */
	int parseCountdown(String str) {
		// Example: "3s" becomes "3" and then 3. A null label, or one containing the first array
		// entry, gives 0; any other label that is not digits once every "s" is removed makes
		// Integer.parseInt throw.
		int countdown = 0;
		if (str != null
				&& !str.contains(getResources().getStringArray(R.array.durec_countdown)[0])) {
			str = str.replace("s", "");
			countdown = Integer.parseInt(str);
		}
		Logger.log(TAG, " countdown:" + countdown);
		return countdown;
	}

	/**
	 * Inverse of parseCountdown: 0 maps to the first array entry and 5 maps to "5s".
	 */
	private String formatCountdown(int sec) {
		if (sec == 0) {
			return getResources().getStringArray(R.array.durec_countdown)[0];
		}
		return sec + "s";
	}

	private String formatResolution(int[] res) {
		// Example: {1280, 720} gives "720p" from the smaller side, so portrait and landscape pairs
		// format the same; null, a wrong length or any zero side gives the auto label.
		if (res != null && res.length == 2 && res[0] != 0 && res[1] != 0) {
			return Math.min(res[0], res[1]) + "p";
		} else {
			return getString(R.string.durec_auto);
		}
	}

	private String formatBitrate(int bitrate) {
		// Example: 4000000 gives "4 Mbps", and 2500000 gives "2.5 Mbps" through float division; 0
		// means auto.
		if (bitrate == 0) {
			return getString(R.string.durec_auto);
		} else if (bitrate % 1000000 == 0) {
			return (bitrate / 1000000) + " Mbps";
		} else {
			return (bitrate / 1000000f) + " Mbps";
		}
	}

	private String formatFps(int fps) {
		// 0 stands for auto, which refreshValues and onClick pass when the frame rate is
		// automatic.
		if (fps == 0) {
			return getString(R.string.durec_auto);
		} else {
			return fps + " FPS";
		}
	}

	private String[] resolutionOptions() {
		if (resolutionOptions == null) {
			// Label i corresponds to RESOLUTIONS[i], which ResolutionPickerListener relies on when
			// it reads the clicked position.
			resolutionOptions = new String[MediaProfile.RESOLUTIONS.length];
			for (int i = 0; i < resolutionOptions.length; i++) {
				resolutionOptions[i] = formatResolution(MediaProfile.RESOLUTIONS[i]);
			}
		}
		return resolutionOptions;
	}

	private String[] bitrateOptionsList() {
		if (bitrateOptions == null) {
			// Label i corresponds to BITRATES[i], as BitratePickerListener expects.
			bitrateOptions = new String[MediaProfile.BITRATES.length];
			for (int i = 0; i < bitrateOptions.length; i++) {
				bitrateOptions[i] = formatBitrate(MediaProfile.BITRATES[i]);
			}
		}
		return bitrateOptions;
	}

	private String[] fpsOptions() {
		if (framerateOptions == null) {
			// Label i corresponds to FRAME_RATES[i], as FpsPickerListener expects.
			framerateOptions = new String[MediaProfile.FRAME_RATES.length];
			for (int i = 0; i < framerateOptions.length; i++) {
				framerateOptions[i] = formatFps(MediaProfile.FRAME_RATES[i]);
			}
		}
		return framerateOptions;
	}

	private String[] languageOptions() {
		if (languageOptionsCache == null) {
			// Takes the first column of each LANGUAGES row as its label; the dialog preselects
			// whichever label equals AppLanguage.getCurrentLanguageName().
			languageOptionsCache = new String[AppLanguage.LANGUAGES.length];
			for (int i = 0; i < languageOptionsCache.length; i++) {
				languageOptionsCache[i] = AppLanguage.LANGUAGES[i][0];
			}
		}
		return languageOptionsCache;
	}
}

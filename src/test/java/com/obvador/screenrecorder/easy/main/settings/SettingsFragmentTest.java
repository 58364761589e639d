/*
 * Checks the settings tab of the home screen: the summaries it shows for stored MediaProfile and
 * AppPrefs values, the choice dialogs that write new values back, the switches, and the rate,
 * about and agreement screens it opens. Each test empties the record folders and resets app state
 * before opening the tab, so values set before open() are the ones the fragment reads. The pick
 * helper follows the same click, choose and close path a user would, and nextStarted reads the
 * intents the fragment fires.
 */
package com.obvador.screenrecorder.easy.main.settings;

import static com.obvador.screenrecorder.easy.main.videos.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.media.MediaProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MediaProfile profile;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        recordDir();
        // Resets singletons, prefs and the language to English, which the language summary and the
        // language picker assertions depend on.
        resetAppState();
        profile = MediaProfile.getInstance(RuntimeEnvironment.getApplication());
    }

    private void open() {
        fragment = startHomeTab(3, SettingsFragment.class);
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Opens a row's choice dialog and picks the option at the given position. */
    private void pick(int row, int position) {
        click(row);
        ChoiceDialog dialog = (ChoiceDialog) ShadowDialog.getLatestDialog();
        // Drains posted main-looper work before choosing an option.
        shadowOf(Looper.getMainLooper()).idle();
        // Options are looked up by a view id equal to their position, so position serves as both
        // index and id.
        dialog.findViewById(position).performClick();
        // Moves the clock 300 ms ahead so a close posted with a delay has run before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheCurrentValues() {
        // With these values the summaries read 720p, 8 Mbps, Auto for a frame rate of 0 and No
        // countdown for a duration of 0.
        profile.setVideoResolution(new int[]{1280, 720});
        profile.setVideoBitrate(8000000);
        profile.setVideoFrameRate(0);
        profile.setCountdownDuration(0);
        open();

        assertEquals(StoragePaths.getRecordPath(), text(R.id.video_location));
        assertEquals("720p", text(R.id.resolution_summary));
        assertEquals("8 Mbps", text(R.id.bitrate_summary));
        assertEquals("Auto", text(R.id.framerate_summary));
        assertEquals("No countdown", text(R.id.countdown_summary));
        assertEquals("English", text(R.id.language_summary));
    }

    @Test
    public void pickersStoreTheChoice() {
        open();
        // The fourth resolution option stores 854x480 and shows 480p; likewise the eighth bitrate
        // option stores 1500000 and reads 1.5 Mbps.
        pick(R.id.item_resolution, 3);
        assertArrayEquals(new int[]{854, 480}, profile.getVideoResolution(false));
        assertEquals("480p", text(R.id.resolution_summary));

        pick(R.id.item_bitrate, 7);
        assertEquals(1500000, profile.getVideoBitrate(false));
        assertEquals("1.5 Mbps", text(R.id.bitrate_summary));

        pick(R.id.item_framerate, 4);
        assertEquals(30, profile.getVideoFrameRate(false));
        assertEquals("30 FPS", text(R.id.framerate_summary));

        // Option 3 is 10 seconds, and option 0 maps back to a duration of 0.
        pick(R.id.item_countdown, 3);
        assertEquals(10, profile.getCountdownDuration());
        assertEquals("10s", text(R.id.countdown_summary));
        pick(R.id.item_countdown, 0);
        assertEquals(0, profile.getCountdownDuration());
    }

    @Test
    public void countdownLabelsParseToSeconds() {
        profile.setCountdownDuration(5);
        open();
        assertEquals("5s", text(R.id.countdown_summary));
        assertEquals(5, fragment.parseCountdown("5s"));
        assertEquals(10, fragment.parseCountdown("10s"));
        // Labels that are not digits followed by s, and null, parse to 0.
        assertEquals(0, fragment.parseCountdown("No countdown"));
        assertEquals(0, fragment.parseCountdown(null));
        String[] labels = fragment.getResources().getStringArray(R.array.durec_countdown);
        // Index 0 is skipped because it holds the no-countdown label; each later label has to fit
        // the digits-plus-s form that parseCountdown reads.
        for (int i = 1; i < labels.length; i++) {
            assertTrue(labels[i].matches("\\d+s"));
        }
    }

    @Test
    public void languageRestartsHomeOnSettingsTabAndBroadcasts() {
        open();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.obvador.screenrecorder.easy.LANGUAGE_CHANGED"));

        // Picking the language already in use starts nothing.
        pick(R.id.item_language, 0);
        assertNull(nextStarted());

        pick(R.id.item_language, 1);
        // A new language restarts HomeActivity on tab 3, stores the choice and sends exactly one
        // LANGUAGE_CHANGED broadcast.
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("tab", 0));
        assertEquals("Español", AppPrefs.getLanguage(null));
        assertEquals(1, received.size());
    }

    @Test
    public void switchesStoreTheirState() {
        profile.setShowTouches(false);
        profile.setAudioRecordEnabled(false);
        AppPrefs.setFloatWindowShown(true);
        open();

        click(R.id.item_show_touches);
        assertTrue(profile.isShowTouches());
        // Clicking a row toggles its setting: the float window pref goes from true to false.
        click(R.id.item_record);
        assertFalse(AppPrefs.isFloatWindowShown());
        click(R.id.item_record_audio);
        assertTrue(profile.isAudioRecordEnabled());
        // The switch itself toggles as well, so audio recording flips back off.
        click(R.id.record_audio_switch);
        assertFalse(profile.isAudioRecordEnabled());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        open();
        click(R.id.item_rate_us);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.obvador.screenrecorder.easy", intent.getDataString());
    }

    @Test
    public void aboutShowsVersionAndOpensTheAgreement() throws Exception {
        open();
        click(R.id.item_about);
        DuRecordAboutActivity about = Robolectric.buildActivity(DuRecordAboutActivity.class, nextStarted()).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // A null versionName is expected to show as empty text.
        assertEquals(version == null ? "" : version,
                ((TextView) about.findViewById(R.id.durecord_about_version)).getText().toString());
        TextView link = (TextView) about.findViewById(R.id.durecord_about_protocol);
        // Masks out other paint flags and requires both underline and anti-alias on the agreement
        // link.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG,
                link.getPaintFlags() & (Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));

        link.performClick();
        DuRecordProtocolActivity protocol = Robolectric.buildActivity(DuRecordProtocolActivity.class, nextStarted()).setup().get();
        WebView web = (WebView) protocol.findViewById(R.id.durecord_protocol_webview);
        // The agreement page is loaded from the bundled help.html asset, which must hold a body
        // tag.
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = protocol.getAssets().open("help.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<body>"));
        }
        protocol.findViewById(R.id.durec_back).performClick();
        assertTrue(protocol.isFinishing());
    }
}

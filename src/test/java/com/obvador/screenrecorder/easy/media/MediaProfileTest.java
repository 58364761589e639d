/*
 * Checks that MediaProfile falls back to the settings of quality level 1, stored under "k_v_iqp",
 * when no video settings are saved. It also checks that stored values are clamped on read and that
 * an unparsable resolution falls back to the defaults.
 */
package com.obvador.screenrecorder.easy.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaProfileTest {

    @Test
    public void settingsAreStoredAndReadWithTheirFallbacksAndLimits() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the singleton so getInstance loads from the preferences seeded on the next line
        // rather than reusing a profile from another test.
        ReflectionHelpers.setStaticField(MediaProfile.class, "instance", null);
        context.getSharedPreferences("sp_durecorder_mediaprofile", Context.MODE_PRIVATE).edit().putInt("k_v_iqp", 1).commit();
        MediaProfile profile = MediaProfile.getInstance(context);

        // quality level 1: 1280x720, BITRATES[6], FRAME_RATES[5]
        assertArrayEquals(new int[]{1280, 720}, profile.getVideoResolution(false));
        assertEquals(2000000, profile.getVideoBitrate(false));
        assertEquals(25, profile.getVideoFrameRate(false));

        profile.setVideoResolution(new int[]{540, 960});
        // The pair {540, 960} is stored as the text "960*540".
        assertEquals("960*540", profile.getString("v_reso_ll", null));
        profile.setOrientation(1);
        // With orientation 1, the stored resolution is read back as {540, 960}.
        assertArrayEquals(new int[]{540, 960}, profile.getVideoResolution(false));
        profile.putString("v_reso_ll", "999*1");
        // "999*1" is not accepted, so the read falls back to the level-1 resolution in
        // orientation-1 order.
        assertArrayEquals(new int[]{720, 1280}, profile.getVideoResolution(false));

        profile.setVideoBitrate(12000000);
        // 12000000 comes back as 4000000, and below, 60 fps comes back as 40: the limits are
        // applied on read.
        assertEquals(4000000, profile.getVideoBitrate(true));
        profile.setVideoFrameRate(60);
        assertEquals(40, profile.getVideoFrameRate(true));
        profile.setVideoFrameRate(-5);
        // A negative frame rate is read as automatic.
        assertEquals(true, profile.isFrameRateAuto());
    }
}

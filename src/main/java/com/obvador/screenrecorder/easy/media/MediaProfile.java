/*
 * Stores recording settings in a private SharedPreferences file and turns them into the video
 * size, bitrate and frame rate the recorder uses. One process-wide instance wraps the preferences
 * and forwards every preference change to the registered PreferenceChangeListeners. It offers
 * typed get and put helpers that write with apply. When bitrate or frame rate is stored as 0
 * (auto), or a stored value is missing from the supported tables, the getters fall back to a
 * quality level. That level is chosen once from total memory and mapped through PROFILE_TABLE into
 * the three tables, and limited mode then caps each value.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaProfile implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Width and height pairs with the larger side first; a stored resolution is used only if it
     * matches one of these pairs exactly.
     */
    public static final int[][] RESOLUTIONS = {
            {1920, 1080},
            {1280, 720},
            {960, 540},
            {854, 480},
            {640, 360},
            {426, 240},
    };

    /**
     * Bits per second; the 0 at index 0 is the stored value that means auto.
     */
    public static final int[] BITRATES = {
            0,
            12000000,
            8000000,
            5000000,
            4000000,
            3000000,
            2000000,
            1500000,
            1000000
    };

    /**
     * Frames per second; as in BITRATES, the 0 at index 0 means auto.
     */
    public static final int[] FRAME_RATES = {
            0, 60, 50, 40, 30, 25, 20, 15
    };

    //resolution, bitrate, fps
    private static final int[][] PROFILE_TABLE = {
            {0, 5, 5},
            {1, 6, 5},
            {3, 7, 6}
    };

    private static MediaProfile instance = null;

    private SharedPreferences sp;
    private List<PreferenceChangeListener> listeners = new ArrayList<>();

    /**
     * Calls getQualityLevel so that a first run detects and stores the level at once, before any
     * getter needs it.
     */
    private MediaProfile(Context context) {
        sp = context.getSharedPreferences("sp_durecorder_mediaprofile", Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(this);
        getQualityLevel();
    }

    /**
     * Keeps the application context, so the instance is not tied to whichever Activity first asked
     * for it.
     */
    public static MediaProfile getInstance(Context c) {
        if (instance == null) {
            instance = new MediaProfile(c.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Holds the same lock as addListener and removeListener, so another thread cannot change
        // the list during the loop.
        synchronized (this) {
            for (PreferenceChangeListener listener : listeners) {
                listener.onPreferenceChanged(preferences, key);
            }
        }
    }

    public synchronized void addListener(PreferenceChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(PreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean isSupportedResolution(int w, int h) {
        for (int[] resolution : MediaProfile.RESOLUTIONS) {
            if (resolution[0] == w && resolution[1] == h)
                return true;
        }
        return false;
    }

    /**
     * Starts from the quality level's default size and replaces it with a stored "w*h" string only
     * when that pair is in RESOLUTIONS. It then optionally caps the size to the screen and orders
     * the pair by orientation.
     */
    public int[] getVideoResolution(boolean limited) {
        int qualityLevel = getQualityLevel();
        // Each PROFILE_TABLE row is indexed by quality level and holds indexes into RESOLUTIONS,
        // BITRATES and FRAME_RATES; level 1 gives {1, 6, 5}, that is 1280x720, 2000000 and 25.
        int w = RESOLUTIONS[PROFILE_TABLE[qualityLevel][0]][0];
        int h = RESOLUTIONS[PROFILE_TABLE[qualityLevel][0]][1];

        // wh keeps the default size until the end, so a bad stored pair can fall back to it.
        int[] wh = new int[] {w, h};
        String stored = getString("v_reso_ll", null);
        if (stored != null) {
            String[] res = stored.split("\\*");
            if (res != null && res.length == 2) {
                // A parse that fails part way can leave w updated and h at its default; the pair
                // is then kept only if it is still listed in RESOLUTIONS.
                try {
                    w = Integer.parseInt(res[0]);
                    h = Integer.parseInt(res[1]);
                } catch (NumberFormatException ignored) {
                }
                if (!isSupportedResolution(w, h)) {
                    w = wh[0];
                    h = wh[1];
                }
            }

        }

        // Clamps the long side to the screen's longer side and the short side to its shorter side,
        // e.g. 1920x1080 on a 1280x720 screen becomes 1280x720.
        if (limited) {
            int screenHeight = RecorderUtils.getScreenHeight();
            int screenWidth = RecorderUtils.getScreenWidth();
            w = Math.min(w, Math.max(screenHeight, screenWidth));
            h = Math.min(h, Math.min(screenHeight, screenWidth));
        }

        // Orientation 0 or 2 (2 is the default) keeps the long side first; any other value swaps
        // the pair.
        int ori = getOrientation();
        boolean isPortrait = ori == 0
                || ori == 2;
        wh[0] = isPortrait ? w : h;
        wh[1] = isPortrait ? h : w;
        Logger.debug("MediaProfile", "getVideoResolution w:" + wh[0] + " h:" + wh[1]);
        return wh;
    }

    /**
     * Saves the larger value first whatever the given order, so {720, 1280} is stored as
     * "1280*720"; arrays whose length is not 2 are ignored.
     */
    public void setVideoResolution(int[] wh) {
        if (wh != null && wh.length == 2) {
            int w = Math.max(wh[0], wh[1]);
            int h = Math.min(wh[0], wh[1]);
            putString("v_reso_ll", w + "*" + h);
            Logger.debug("MediaProfile", "setVideoResolution w:" + w + " h:" + h);
        }
    }

    private boolean isSupportedBitrate(int bitrate) {
        boolean supported = false;
        for (int b : MediaProfile.BITRATES) {
            if (b == bitrate) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    public boolean isBitrateAuto() {
        return getInt("v_bit_ll", 0) == 0;
    }

    /**
     * A stored 0 or an unlisted rate takes the quality level's rate, e.g. level 2 maps through
     * index 7 to 1500000; limited mode then caps the result at 4000000.
     */
    public int getVideoBitrate(boolean limited) {
        int br = getInt("v_bit_ll", 0);
        if (br == 0 || !isSupportedBitrate(br)) {
            int qualityLevel = getQualityLevel();
            br = BITRATES[PROFILE_TABLE[qualityLevel][1]];
        }
        if (limited) {
            br = Math.min(br, 4000000);
        }
        Logger.debug("MediaProfile", "getVideoBitrate br:" + br);
        return br;
    }

    /**
     * Negative input becomes 0, which the getter treats as auto.
     */
    public void setVideoBitrate(int bitrate) {
        bitrate = Math.max(0, bitrate);
        putInt("v_bit_ll", bitrate);
        Logger.debug("MediaProfile", "setVideoBitrate br:" + bitrate);
    }

    private boolean isSupportedFrameRate(int frameRate) {
        boolean supported = false;
        for (int b : MediaProfile.FRAME_RATES) {
            if (b == frameRate) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    public boolean isFrameRateAuto() {
        return getInt("v_frame_ll", 0) == 0;
    }

    /**
     * Works like getVideoBitrate: levels 0 and 1 default to 25 fps and level 2 to 20, and limited
     * mode caps the result at 40.
     */
    public int getVideoFrameRate(boolean limited) {
        int frame = getInt("v_frame_ll", 0);
        if (frame == 0 || !isSupportedFrameRate(frame)) {
            int qualityLevel = getQualityLevel();
            frame = FRAME_RATES[PROFILE_TABLE[qualityLevel][2]];
        }
        if (limited) {
            frame = Math.min(frame, 40);
        }
        Logger.debug("MediaProfile", "getVideoFrameRate fr:" + frame);
        return frame;
    }

    /**
     * Negative input becomes 0, which means auto.
     */
    public void setVideoFrameRate(int frame) {
        frame = Math.max(0, frame);
        putInt("v_frame_ll", frame);
        Logger.debug("MediaProfile", "setVideoFrameRate fr:" + frame);
    }

    public int getOrientation() {
        return getInt("v_ori_ll", 2);
    }

    public void setOrientation(int value) {
        putInt("v_ori_ll", value);
    }

    public boolean isAudioRecordEnabled() {
        return getBoolean("au_rec_sw", true);
    }

    public void setAudioRecordEnabled(boolean checked) {
        putBoolean("au_rec_sw", checked);
    }

    public int getAudioSampleRate() {
        return getInt("au_sam_ll", 16000);
    }

    public boolean isShowTouches() {
        return getBoolean("show_touches_switch", false);
    }

    public void setShowTouches(boolean showTouches) {
        putBoolean("show_touches_switch", showTouches);
    }

    public boolean isCameraOn() {
        return getBoolean("camera_on", false);
    }

    public void setCameraOn(boolean cameraOn) {
        putBoolean("camera_on", cameraOn);
    }

    public int getCountdownDuration() {
        return getInt("k_r_cd", 3);
    }

    public void setCountdownDuration(int duration) {
        putInt("k_r_cd", duration);
    }

    /**
     * Quality setting of the phone, 0 represent the highest quality while 2 represent the lowest.
     * Detected from the memory size when not yet stored.
     */
    private int getQualityLevel() {
        // A stored -1 means nothing has been stored yet and triggers detection; a stored level
        // past the end of PROFILE_TABLE falls back to 1.
        int qualityLevel = getInt("k_v_iqp", -1);
        return qualityLevel == -1 ? detectQualityLevel()
                : qualityLevel >= PROFILE_TABLE.length ? 1 : qualityLevel;
    }

    /**
     * Converts total memory from bytes to GiB and picks level 2 below 1.5, level 1 below 2.5 and 0
     * otherwise, e.g. 2 GiB gives 1. The result is stored, so later calls read it instead of
     * detecting again.
     */
    private int detectQualityLevel() {
        long totalMemory = StorageUtils.getTotalMemory();
        Logger.debug("MediaProfile", "Memory of the phone is (Bytes) " + totalMemory);
        float totalMemoryGB = totalMemory / 1024.0f / 1024 / 1024;
        Logger.debug("MediaProfile", "Memory of the phone is (GB) " + totalMemoryGB);
        int qualityLevel = 0;
        if (totalMemoryGB < 1.5f) {
            qualityLevel = 2;
        } else if (totalMemoryGB < 2.5f) {
            qualityLevel = 1;
        }
        putInt("k_v_iqp", qualityLevel);
        return qualityLevel;
    }

}

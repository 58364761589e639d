package com.daldato.notify.ui;

/**
 * 当前库所使用的字符串资源
 */
public final class StringRes {
    /**
     * Download complete tips
     */
    public static final int download_complete = 0x7f0800be;
    /**
     * Download failed tips
     */
    public static final int download_failed = 0x7f0800bf;

    /**
     * Splash ok
     */
    public static final int splash_ok = 0x7f0800c5;
    /**
     * Splash skip
     */
    public static final int splash_skip = 0x7f080033;
    /**
     * Splash timer tips
     */
    public static final int splash_timer_tips = 0x7f0800c6;

    /**
     * 缺省分享的标题
     */
    public static final int notify_system_share_title = 0x7f0800c3;

    /**
     * Dialog ok
     */
    public static final int dialog_ok = 0x7f0800bd;
}

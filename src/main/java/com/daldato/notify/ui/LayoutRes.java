package com.daldato.notify.ui;

/**
 * 当前库所使用的布局
 */
public final class LayoutRes {
    /**
     * 状态栏下载
     */
    public static final int notify_notifycationbar_download_progress_layout = 0x7f04006b;
    /**
     * 状态栏提示
     */
    public static final int notify_notifycationbar_tips_layout = 0x7f04006c;
    /**
     * Simple类型的push布局
     */
    public static final int notify_push_simple = 0x7f04006d;
    
    /**
     * Splash类型的push布局
     */
    public static final int notify_push_splash = 0x7f04006e;
    /**
     * 分享按钮布局
     */
    public static final int notify_share_btn_layout = 0x7f04006f;
}

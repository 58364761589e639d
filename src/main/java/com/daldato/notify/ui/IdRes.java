package com.daldato.notify.ui;

/**
 * Literal view ids used with RemoteViews and the push layouts. They must be kept in step with the
 * built resource table by hand, because nothing here checks them.
 */
public final class IdRes {
    // Dialog关闭键
    public static final int btn_close = 0x7f0f015a;
    // Dialog Ok键
    public static final int btn_ok = 0x7f0f015b;
    
    // Splash Skip键
    public static final int btn_splash_skip = 0x7f0f015c;
    // Splash OK键
    public static final int btn_splash_ok = 0x7f0f015e;
    // Splash 计时器(timer)
    public static final int btn_splash_timer = 0x7f0f015f;
    // Splash Button信息层
    public static final int button_layer = 0x7f0f015d;

    // Download progress title
    public static final int notify_notifycationbar_download_progress_title = 0x7f0f0154;
    // Download progressbar
    public static final int notify_notifycationbar_download_progressbar = 0x7f0f0155;
    // Download progress tips
    public static final int notify_notifycationbar_download_progress_tips = 0x7f0f0156;
    
    /**
     * Tips title
     */
    public static final int notify_notifycationbar_tips_title = 0x7f0f0157;
    /**
     * Tips content
     */
    public static final int notify_notifycationbar_tips_content = 0x7f0f0158;
    /**
     * Tips push image
     */
    public static final int push_image = 0x7f0f0159;
    
    /**
     * 分享按钮布局
     */
    public static final int notify_share_btn_layout = 0x7f0f0161;
    
    /**
     * 分享列表
     */
    public static final int share_list = 0x7f0f0162;
    
    /**
     * Splash progress view
     */
    public static final int splash_progress = 0x7f0f0160;
}

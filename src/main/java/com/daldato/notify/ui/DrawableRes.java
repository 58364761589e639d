package com.daldato.notify.ui;

/**
 * 当前库所使用到的所有图片资源
 */
public final class DrawableRes {
    /**
     * These are literal resource ids, not references to a generated R class. They must be updated
     * by hand whenever the app's resource table changes, or layouts will get the wrong images.
     */
    public static final int download_progress_item = 0x7f02008a;
    
    public static final int notify_notifycationbar_download_icon = 0x7f02016e;
    public static final int notify_notifycationbar_tips_icon = 0x7f02016f;
    public static final int notify_progress = 0x7f020170;
    public static final int notify_simple_closebtn_selector = 0x7f020171;
    public static final int notify_splash_ok_bg = 0x7f020172;
    public static final int notify_splash_skip_bg = 0x7f020173;
    
    public static final int notify_dialog_close_normal = 0x7f020164;
    public static final int notify_dialog_close_press = 0x7f020165;
    public static final int notify_dialog_okbtn_normal = 0x7f020166;
    public static final int notify_dialog_okbtn_normal_bg = 0x7f020167;
    public static final int notify_dialog_okbtn_press = 0x7f020168;
    public static final int notify_dialog_okbtn_press_bg = 0x7f020169;
    public static final int notify_dialog_okbtn_selector = 0x7f02016a;
    public static final int notify_dialog_simple_closebtn_normal = 0x7f02016b;
    public static final int notify_dialog_simple_closebtn_press = 0x7f02016c;
    
    public static final int splashad_button_normal = 0x7f020174;
    public static final int splashad_button_pressed = 0x7f020175;
    
    public static final int notify_dialog_simple_sharelist = 0x7f02016d;
}

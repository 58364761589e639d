package com.daldato.notify.ui;

/**
 * Settings of the push UI taken from the library config.
 */
public final class UIConfig {
    /**
     * 应用名称,由NotifyInitializer从配置中设置
     */
    public static String appName;
}

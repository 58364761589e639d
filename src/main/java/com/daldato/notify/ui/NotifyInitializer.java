package com.daldato.notify.ui;

import android.text.TextUtils;

import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyConfig;
import com.daldato.library.notify.NotifyHandler;
import com.daldato.library.notify.task.NotifyTask;
import com.daldato.notify.ui.action.ApkPushAction;
import com.daldato.notify.ui.action.AppPushAction;
import com.daldato.notify.ui.action.JarPushAction;
import com.daldato.notify.ui.action.SimplePushAction;
import com.daldato.notify.ui.action.SplashPushAction;
import com.daldato.notify.ui.action.WebPushAction;

/**
 * 注册push库的默认处理器(handler)并初始化库(Initialize library)
 */
public class NotifyInitializer {

    /**
     * @param config 库配置信息,为空或无效时只注册默认处理器,不初始化库
     */
    public static void initialize(NotifyConfig config) {
        // Register default push handlers
        NotifyHandler action = new ApkPushAction();
        // Each handler is registered under its own getType(), which is the key BaseAction.show
        // compares against item.type.
        NotifyCenter.registerHandler(action.getType(), action);

        action = new JarPushAction();
        NotifyCenter.registerHandler(action.getType(), action);

        action = new AppPushAction();
        NotifyCenter.registerHandler(action.getType(), action);

        action = new WebPushAction();
        NotifyCenter.registerHandler(action.getType(), action);

        action = new SimplePushAction();
        NotifyCenter.registerHandler(action.getType(), action);

        action = new SplashPushAction();
        NotifyCenter.registerHandler(action.getType(), action);

        // Handlers are always registered; with a null or invalid config the library is not
        // initialised and no task starts.
        if (config != null && config.isValid()) {
            if (!TextUtils.isEmpty(config.appName)) {
                // An empty appName keeps the current UIConfig value.
                UIConfig.appName = config.appName;
            }
            // The centre is initialised before NotifyTask starts, so the task runs against a
            // configured centre.
            NotifyCenter.init(config);

            // Started only after init.
            NotifyTask.start();
        }
    }
}

/*
 * Reports the push type "splash" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"splash"的push(闪屏推送)
 */
public class SplashPushAction extends BaseAction {
    @Override
    public String getType() {
        return "splash";
    }
}

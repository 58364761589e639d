/*
 * Reports the push type "app" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"app"的push(应用推广)
 */
public class AppPushAction extends BaseAction {
    @Override
    public String getType() {
        return "app";
    }
}

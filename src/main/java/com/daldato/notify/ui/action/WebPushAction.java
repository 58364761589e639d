/*
 * Reports the push type "web" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"web"的push(打开网页)
 */
public class WebPushAction extends BaseAction {
    @Override
    public String getType() {
        return "web";
    }
}

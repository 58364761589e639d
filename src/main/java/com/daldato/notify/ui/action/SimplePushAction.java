/*
 * Reports the push type "simple" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"simple"的push(图片推送)
 */
public class SimplePushAction extends BaseAction {
    @Override
    public String getType() {
        return "simple";
    }
}

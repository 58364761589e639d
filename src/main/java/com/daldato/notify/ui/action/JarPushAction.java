/*
 * Reports the push type "pandorajar" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"pandorajar"的push(下载jar插件)
 */
public class JarPushAction extends BaseAction {
    @Override
    public String getType() {
        return "pandorajar";
    }
}

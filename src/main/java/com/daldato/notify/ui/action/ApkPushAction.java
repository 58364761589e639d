/*
 * Reports the push type "pandoraapk" through getType, overriding BaseAction.
 */
package com.daldato.notify.ui.action;

/**
 * 处理类型为"pandoraapk"的push(下载安装apk)
 */
public class ApkPushAction extends BaseAction {
    @Override
    public String getType() {
        return "pandoraapk";
    }
}

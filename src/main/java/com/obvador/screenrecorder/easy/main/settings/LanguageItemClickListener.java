/*
 * Applies a language picked in the settings list. If it differs from the current language, the
 * choice is saved in AppPrefs and applied through AppLanguage. HomeActivity is then restarted with
 * an extra tab of 3, and a local LANGUAGE_CHANGED broadcast is sent. Picking the current language
 * does nothing.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.common.AppLanguage;

class LanguageItemClickListener implements ItemClickListener {
    final SettingsFragment host;

    LanguageItemClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View itemView, int position, Object item) {
        onLanguageSelected(itemView, position, (OptionItem) item);
    }

    public void onLanguageSelected(View itemView, int pos, OptionItem item) {
        // The comparison uses the item's display name, so names must match what AppLanguage
        // reports.
        if (!TextUtils.equals(AppLanguage.getCurrentLanguageName(), item.name)) {
            AppPrefs.setLanguage(item.name);
            AppLanguage.setLanguage(item.name);
            Intent intent = new Intent();
            intent.setClass(itemView.getContext(), HomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity in
            // the task, so it comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab", 3);
            host.startActivity(intent);
            // This is a LocalBroadcastManager broadcast, so only receivers registered in this
            // process get it.
            LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(new Intent("com.obvador.screenrecorder.easy.LANGUAGE_CHANGED"));
        }
    }
}

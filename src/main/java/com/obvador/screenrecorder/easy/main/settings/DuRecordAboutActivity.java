/*
 * About screen. On creation it sets the layout, calls XavierAPI.showInterstitial, then sets up the
 * toolbar and the views. The version line is read from the package manager. The protocol text is
 * underlined, and tapping it opens DuRecordProtocolActivity. The activity is its own click
 * listener, but only the protocol view is registered with it.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;

import xavier.lib.XavierAPI;

public class DuRecordAboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView appNameView;

    private TextView versionView;

    private TextView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initToolbar and initViews, because both look up views in this
        // layout with findViewById.
        setContentView(R.layout.durec_about_activity);
        XavierAPI.showInterstitial(this);
        initToolbar();
        initViews();
    }

    @Override
    public String getPageName() {
        return "关于我们页";
    }

    /**
     * Sets up the toolbar: blank default title, text for the custom title
     * view, and a back button that finishes the activity.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.durecord_about_title_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.durec_title);
        title.setText(R.string.durec_menu_about);
        toolbar.findViewById(R.id.durec_back).setOnClickListener(new AboutCloseListener(this));
    }

    /**
     * Binds the text views, fills in the version and makes the protocol
     * link clickable.
     */
    private void initViews() {
        appNameView = (TextView) findViewById(R.id.durecord_about_app_name);
        versionView = (TextView) findViewById(R.id.durecord_about_version);
        // If the package lookup fails, the version text is the empty string from getVersionName.
        versionView.setText(getVersionName(this));
        protocolView = (TextView) findViewById(R.id.durecord_about_protocol);
        // Underline is added to the paint flags already set (anti-aliasing among them).
        protocolView.getPaint().setFlags(protocolView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        protocolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the protocol view is registered with this listener; any other view is ignored.
        if (v == protocolView) {
            Intent intent = new Intent();
            intent.setClass(this, DuRecordProtocolActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Looks up this app's own package info with no flags and returns its versionName. On
     * NameNotFoundException it logs the stack trace and returns "". PackageInfo.versionName can
     * itself be null if no version name is set.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}

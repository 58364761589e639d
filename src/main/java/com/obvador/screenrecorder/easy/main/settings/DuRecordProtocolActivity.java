/*
 * Shows the bundled help.html asset in a WebView under a toolbar. The toolbar's back button
 * finishes the activity. Both setup steps run after setContentView, because they look up views in
 * that layout.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;

public class DuRecordProtocolActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_protocol_activity);
        initToolbar();
        initWebView();
    }

    @Override
    public String getPageName() {
        return "用户协议页";
    }

    private void initToolbar() {
        // This layout uses the generic toolbar id, unlike the about screen's own title bar id.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.durec_title);
        title.setText(R.string.durec_about_protocol);
        // ProtocolCloseListener only calls finish, returning to whatever started this screen.
        toolbar.findViewById(R.id.durec_back).setOnClickListener(new ProtocolCloseListener(this));
    }

    /**
     * Configures the WebView: no saved form data or passwords, no zoom and
     * no cache, so the asset page is read again on every load.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.durecord_protocol_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The background colour shows until the page content draws over it.
        webView.setBackgroundResource(R.color.durec_background);
        webView.loadUrl("file:///android_asset/help.html");
    }
}

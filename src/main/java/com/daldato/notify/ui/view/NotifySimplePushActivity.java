/*
 * Full-screen dialog activity that shows one notification's cached image and an optional action
 * button. onCreate reads the notify id from the intent, marks it opened, and looks the item up in
 * NotifyCenter; a missing id or item finishes at once. setupViews wires the clicks and then loads
 * the image, and an image that cannot be decoded also finishes the activity. A tap on the action
 * button runs the NotifyHandler registered for the item's type and then closes.
 */
package com.daldato.notify.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daldato.library.base.LibConfig;
import com.daldato.library.base.LibLog;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyHandler;
import com.daldato.library.notify.record.NotifyRecords;
import com.daldato.library.notify.stats.NotifyStats;
import com.daldato.notify.ui.IdRes;
import com.daldato.notify.ui.LayoutRes;
import com.daldato.notify.ui.toolbox.BitmapHelper;

public class NotifySimplePushActivity extends Activity implements View.OnClickListener {
    private NotifyItem notifyItem;
    private ShareButtonLayout shareButtonLayout;
    private Button closeButton = null;
    private RelativeLayout pushImageLayout = null;
    private Button okButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so this line
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.notify_push_simple);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        String notifyId = getIntent().getStringExtra(
            "extra_notify_id");
        if (notifyId == null) {
            finish();
        } else {
            // The record is marked opened before the item lookup, so an id whose item is gone
            // still counts as opened.
            NotifyRecords.markOpened(notifyId);
            notifyItem = NotifyCenter.getItem(notifyId);
            if (notifyItem == null) {
                finish();
            } else {
                // The dialog-open stat is reported only for items whose behavior type is
                // "notfdialog"; the show stat is sent later, from loadPushImage.
                if ("notfdialog".equals(notifyItem.behavior.type)) {
                    NotifyStats.reportDialogOpen(notifyId);
                }

                setupViews();
            }

        }
    }

    /**
     * Requires notifyItem to be set. The OK button starts hidden and is revealed only when the
     * item defines a button. The share layout is hidden here and never bound in this activity.
     */
    private void setupViews() {
        shareButtonLayout = (ShareButtonLayout) findViewById(IdRes.notify_share_btn_layout);
        shareButtonLayout.setVisibility(View.GONE);
        closeButton = (Button) findViewById(IdRes.btn_close);
        closeButton.setOnClickListener(this);
        pushImageLayout = (RelativeLayout) findViewById(IdRes.push_image);
        pushImageLayout.setOnClickListener(this);
        okButton = (Button) findViewById(IdRes.btn_ok);
        okButton.setOnClickListener(this);
        okButton.setVisibility(View.GONE);
        if (notifyItem.behavior.display.button != null) {
            showOkButton();
        }
        loadPushImage();
    }

    /**
     * A cached path is looked up only when the image URL is non-empty, and decoding runs only when
     * that path is non-empty. Either gap leaves bitmap null, and the activity then finishes
     * without reporting a show.
     */
    private void loadPushImage() {
        String url = notifyItem.image.getUrl();
        String imagePath = null;
        if (!TextUtils.isEmpty(url)) {
            imagePath = NotifyCenter.getCachedImagePath(url, notifyItem.id);
        }
        Bitmap bitmap = null;
        int width = 0;
        if (!TextUtils.isEmpty(imagePath)) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            // The decode target is 80% of the screen width, while the layout below is sized to
            // 90%; for example, a 1080 px screen decodes toward 864 px.
            bitmap = BitmapHelper.decodeScaled(imagePath, (int) (width * 0.8));
        }

        if (bitmap == null) {
            if (LibConfig.DEBUG) {
                LibLog.debug("decode drawable failure,notifyId="
                    + notifyItem.id);
            }
            finish();
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        ViewGroup.LayoutParams layoutParams = pushImageLayout.getLayoutParams();

        layoutParams.width = (int) (0.9 * width);
        // The height keeps the bitmap's aspect ratio. For example, a 1080 px screen gives a width
        // of 972; an 800x400 bitmap then gives 972*400/800 = 486.
        layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
        pushImageLayout.setLayoutParams(layoutParams);
        pushImageLayout.setBackgroundDrawable(drawable);

        // The show stat is sent only after the image has been applied successfully.
        NotifyStats.reportShow(notifyItem.id,
                "dialog");
    }

    /**
     * The button is made visible only when its text is non-null. An empty string still shows an
     * empty button, and the text color is applied as given.
     */
    private void showOkButton() {
        String buttonText = notifyItem.behavior.display.button.text;
        int color = notifyItem.behavior.display.button.textColor;
        if (LibConfig.DEBUG) {
            LibLog.debug("ok button text is " + buttonText + ", ok text color is "
                + color);
        }
        if (okButton != null && buttonText != null) {
            okButton.setText(buttonText);
            okButton.setTextColor(color);
            okButton.setVisibility(View.VISIBLE);
            okButton.setSelected(true);
        }

        int okButtonWidth = 0;
        if (LibConfig.DEBUG) {
            LibLog.debug("ok button width: " + okButtonWidth + ", ok button is null "
                + (okButton == null));
        }
    }

    @Override
    public void onClick(View v) {
        // Close finishes without running any handler. OK runs the handler for the item's type when
        // one is registered, and finishes whatever execute returns.
        if (v.getId() == IdRes.btn_close) {
            finish();
        } else if (v.getId() == IdRes.btn_ok) {
            NotifyHandler resolver = NotifyCenter
                .getHandler(notifyItem.type);
            if (resolver != null) {
                resolver.execute(notifyItem.id, null);
            }
            finish();
        } else if (v == pushImageLayout) {
            // A tap on the image hides the share list.
            shareButtonLayout.hideShareList();
        }
    }
}

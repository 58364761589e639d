/*
 * LinearLayout holding a share list child whose visibility follows the bound notification's share
 * targets. The child is found in onFinishInflate. bind and hideShareList use that reference, so
 * both must run only after inflation has finished. SplashContainerView binds it on each item, and
 * NotifySimplePushActivity hides the list on image taps.
 */
package com.daldato.notify.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldato.library.notify.data.NotifyItem;
import com.daldato.notify.ui.IdRes;

import java.util.List;

public class ShareButtonLayout extends LinearLayout implements View.OnClickListener {
    private NotifyItem notifyItem;
    private View shareListView;

    public ShareButtonLayout(Context context) {
        super(context);
    }

    public ShareButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ShareButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFinishInflate() {
        // The share list is looked up once the children exist; before this runs, the field is
        // null.
        shareListView = findViewById(IdRes.share_list);
    }

    public void bind(NotifyItem item) {
        notifyItem = item;
        // Requires item.behavior.display.share to be non-null; only the size of the target list is
        // checked.
        List list = notifyItem.behavior.display.share.targets;
        // An item without share targets hides the list; one with targets shows it again.
        if (list == null || list.isEmpty()) {
            shareListView.setVisibility(View.GONE);
        } else {
            shareListView.setVisibility(View.VISIBLE);
        }
    }

    void hideShareList() {
        // Package-private; it hides only the inner list, not this layout.
        shareListView.setVisibility(View.GONE);
    }
}

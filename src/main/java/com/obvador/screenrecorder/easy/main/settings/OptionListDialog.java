/*
 * Base for list dialogs, using a vertical LinearLayout as the dialog's view. inflateItems adds one
 * row per item, with the row's index as its view id and this dialog as its click listener.
 * Subclasses fill each row in bindItem. A click looks up the item by that id and passes row, index
 * and item to the ItemClickListener. The dialog is dismissible and closes on an outside touch.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvador.screenrecorder.easy.ui.CommonDialog;

import java.util.List;

public abstract class OptionListDialog extends CommonDialog implements View.OnClickListener {

    private final ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private LinearLayout container;

    /**
     * May be null; clicks are then ignored.
     */
    protected ItemClickListener listener;

    protected List items;

    public OptionListDialog(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        setView(container);
        setDismissible(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each call appends rows after any existing ones, restarts ids at 0 and replaces items.
     */
    public void inflateItems(int itemLayout, List items) {
        // A null list leaves the rows and items as they were.
        if (items != null) {
            this.items = items;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                View itemView = inflater.inflate(itemLayout, null);
                // the view id doubles as the item index for click dispatch
                itemView.setId(i);
                itemView.setOnClickListener(this);
                container.addView(itemView, itemLayoutParams);
                // bindItem runs after the row is added, so it sees a row with its id and click
                // listener already set.
                bindItem(itemView, items.get(i));
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getId(), items.get(v.getId()));
        }
    }

    protected abstract void bindItem(View itemView, Object item);
}

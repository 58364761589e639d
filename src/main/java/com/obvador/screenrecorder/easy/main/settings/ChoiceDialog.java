/*
 * Single-choice option dialog in which each row shows an OptionItem's name and its selected state.
 * A click is handled 250 ms later by a ChoiceClickTask, which reports the choice and dismisses the
 * dialog. The attached flag is set on window attach and cleared on detach. It lets that late task
 * skip a dialog that has already left the window.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

public class ChoiceDialog extends OptionListDialog {

    static final String TAG = ChoiceDialog.class.getSimpleName();

    /**
     * Written only by the attach and detach callbacks; ChoiceClickTask reads it.
     */
    boolean attached;

    @Override
    protected void bindItem(View itemView, Object item) {
        bindOption(itemView, (OptionItem) item);
    }

    public ChoiceDialog(Context context) {
        super(context);
        attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // This replaces the base class's immediate dispatch; the delay is in milliseconds.
        TaskExecutor.postDelayed(new ChoiceClickTask(this, v), 250);
    }

    protected void bindOption(View itemView, OptionItem item) {
        TextView text = (TextView) itemView.findViewById(R.id.item_name);
        text.setText(item.name);
        itemView.setSelected(item.selected);
    }
}

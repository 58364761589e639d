/*
 * Dialog activity that asks the user to confirm deleting a screenshot. startDialog puts the
 * resolved message text and the file path into the intent, and parseIntent reads them back into
 * fields. buildContent then shows the message beside a delete icon and connects the delete button
 * to a ScreenshotDeleteListener that is given this activity. buildContent depends on parseIntent
 * having stored message first.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.BaseDialogActivity;

public class ScreenshotDeleteConfirmDialog extends BaseDialogActivity {
    private String message;
    String path;

    @Override
    protected void parseIntent(Intent intent) {
        message = intent.getStringExtra("msg");
        this.path = intent.getStringExtra("path");
    }

    @Override
    protected void buildContent() {
        setDialogCancelable(false);
        setCancelOnTouchOutside(false);

        View contentView = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) contentView.findViewById(R.id.icon)).setImageResource(R.drawable.durec_delete_dialog_icon);
        ((TextView) contentView.findViewById(R.id.message)).setText(message);
        setView(contentView);

        setPositiveButton(R.string.durec_dialog_delete_btn, new ScreenshotDeleteListener(this));
        setNegativeButton(R.string.durec_common_cancel, null);
    }

    @Override
    public String getDialogName() {
        return "screenshot_delete_confirm_dialog";
    }

    public static void startDialog(Context context, int messageResId, String path) {
        Intent intent = new Intent(context, ScreenshotDeleteConfirmDialog.class);
        // The resource id is resolved here with the caller's context, so the dialog receives plain
        // text.
        intent.putExtra("msg", context.getResources().getString(messageResId));
        intent.putExtra("path", path);
        // NEW_TASK is needed when context is not an activity. CLEAR_TOP clears anything above an
        // existing instance of this dialog instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

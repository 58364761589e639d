/*
 * Static helpers for picture screens: one opens the share screen with a list of picture paths, the
 * other shows a delete confirmation dialog built from the shared emoji dialog layout. The dialog's
 * delete button runs the caller's listener and then closes the dialog, while its cancel button
 * gets no listener.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import java.util.ArrayList;

public class PictureDialogs {
    public static void startShareActivity(Context context, ArrayList list) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("type", 1);
        // The raw ArrayList goes into putStringArrayListExtra, so callers must pass a list whose
        // elements are Strings.
        intent.putStringArrayListExtra("list", list);
        context.startActivity(intent);
    }

    public static void showDeleteDialog(Activity activity,
                                        DialogInterface.OnClickListener onClickListener) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogCancelable(false);
        dialog.setTitleVisible(false);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) view.findViewById(R.id.icon))
                .setImageResource(R.drawable.durec_delete_dialog_icon);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.durec_delete_picture_prompt);
        dialog.setDialogView(view);
        // DismissingClickListener calls onClickListener before dismissing, so the caller's delete
        // work starts while the dialog is still showing.
        dialog.setPositiveButton(R.string.durec_dialog_delete_btn,
                new DismissingClickListener(onClickListener));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

/*
 * Dialog with a single text field for renaming a video. The constructor inflates the layout and
 * wires the editor's text watcher and focus listener, and the confirm button hands the typed name
 * to the OnRenameListener. Callers then use setName to fill the editor and setRenameListener to
 * receive the result.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

public class RenameVideoDialog extends CommonDialog {


    /**
     * Package-visible so that RenameDialogClickListener and RenameTextWatcher can read and rewrite
     * it.
     */
    EditText nameEditor;


    OnRenameListener listener;


    public RenameVideoDialog(Activity activity) {
        super(activity);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.durec_rename_dialog_layout, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews(contentView);

        setView(contentView);

        setPositiveButton(R.string.durec_common_confirm, new RenameDialogClickListener(this));
        setNegativeButton(R.string.durec_common_cancel, null);

        setCanceledOnTouchOutside(true);

    }


    private void bindViews(View contentView) {
        nameEditor = (EditText) contentView.findViewById(R.id.et_name_editor);
        nameEditor.addTextChangedListener(new RenameTextWatcher(this));
        nameEditor.setOnFocusChangeListener(new RenameFocusListener(this));
    }


    public void setName(String videoName) {
        nameEditor.setText(videoName);
        nameEditor.setFocusable(true);
        nameEditor.setFocusableInTouchMode(true);
        // Focusing the editor makes RenameFocusListener request the soft keyboard, and selectAll
        // lets typing replace the whole name.
        nameEditor.requestFocus();
        nameEditor.selectAll();
    }

    public void setRenameListener(OnRenameListener listener) {
        // A null listener is ignored, so a listener that is already set cannot be cleared.
        if (listener != null) {
            this.listener = listener;
        }
    }





}

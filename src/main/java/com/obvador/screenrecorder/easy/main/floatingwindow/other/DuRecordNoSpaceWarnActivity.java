/*
 * Hosts a dialog warning that storage for recording is full, built from an icon-and-message layout
 * with its emoji title row hidden. Confirming and cancelling both dismiss the dialog and finish
 * the activity, so the activity lasts only as long as the dialog.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

public class DuRecordNoSpaceWarnActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonDialog dialog = new CommonDialog(this);
		dialog.setTitleVisible(false);
		dialog.setCloseButtonVisible(false);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_title_layout, null);
		view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
		TextView msg = (TextView) view.findViewById(R.id.message);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		msg.setText(R.string.durec_no_space);
		iconView.setImageResource(R.drawable.durec_emoji_dialog_warn);
		dialog.setMessageView(view);
		dialog.setPositiveButton(R.string.durec_record_disable_btn_text, new NoSpaceConfirmListener(this));
		// Tapping outside cancels the dialog (enabled above), so that path closes the activity
		// too.
		dialog.setOnCancelListener(new NoSpaceCancelListener(this));
		dialog.show();

	}


	@Override
	public String getPageName() {
		return "录制存储空间不足提示对话框";
	}
}

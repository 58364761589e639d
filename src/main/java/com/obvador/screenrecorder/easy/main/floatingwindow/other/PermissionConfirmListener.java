/*
 * Handles the OK button of the permission explanation: it reports the click and dismisses the
 * dialog, whose dismiss listener then requests capture permission.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.content.DialogInterface;

class PermissionConfirmListener implements DialogInterface.OnClickListener {

	final DuRecordPermissionPromptActivity activity;

	PermissionConfirmListener(DuRecordPermissionPromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.reportEvent("authorization_click");
	}
}

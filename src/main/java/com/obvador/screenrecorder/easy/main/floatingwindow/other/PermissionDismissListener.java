/*
 * Requests the screen-capture permission each time the explanation dialog closes, whether through
 * its button or by cancelling.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.content.DialogInterface;

class PermissionDismissListener implements DialogInterface.OnDismissListener {

	final DuRecordPermissionPromptActivity activity;

	PermissionDismissListener(DuRecordPermissionPromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.requestCapturePermission();
	}
}

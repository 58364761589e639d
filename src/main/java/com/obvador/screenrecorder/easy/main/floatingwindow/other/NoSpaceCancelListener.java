/*
 * Handles cancelling the storage warning: it dismisses the dialog and finishes its activity, so no
 * empty screen remains.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.content.DialogInterface;

class NoSpaceCancelListener implements DialogInterface.OnCancelListener {

	final DuRecordNoSpaceWarnActivity activity;

	NoSpaceCancelListener(DuRecordNoSpaceWarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
	}
}

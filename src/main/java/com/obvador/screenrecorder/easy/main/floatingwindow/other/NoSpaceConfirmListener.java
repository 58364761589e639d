/*
 * Handles the storage warning's single button: it dismisses the dialog and finishes the warning
 * activity, the same end as cancelling.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.content.DialogInterface;

class NoSpaceConfirmListener implements DialogInterface.OnClickListener {

	final DuRecordNoSpaceWarnActivity activity;

	NoSpaceConfirmListener(DuRecordNoSpaceWarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}

/*
 * Obtains the screen-capture permission and passes the outcome to DuRecordService. On the first
 * run an explanatory dialog appears first, and closing it in any way requests the permission;
 * later runs ask straight away. Whatever happens, the service is started with a result code and,
 * only on success, the granted data, and the activity then finishes.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.floatingwindow.DuRecordService;
import com.obvador.screenrecorder.easy.ui.AlertDialogBuilder;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

public class DuRecordPermissionPromptActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is cleared before the dialog shows, so it appears only once even if the user
		// leaves without answering.
		if (AppPrefs.isFirstRun()) {
			AppPrefs.markFirstRunDone();
			showPermissionDialog();
		} else {
			requestCapturePermission();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 显示录制权限说明对话框 */
	private void showPermissionDialog() {
		View msgView = View.inflate(this, R.layout.durec_permission_dialog_layout, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setView(msgView).setCancelable(true).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setPositiveButton(R.string.durec_request_record_perm_pre_dialog_ok, new PermissionConfirmListener(this)).setOnDismissListener(new PermissionDismissListener(this)).show();
		reportEvent("authorization_show");
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the activity ends only through the permission result or the
		// missing-activity failure.
		return;
	}


	/** 请求录屏权限 */
	final void requestCapturePermission() {
		MediaProjectionManager projectionManager = (MediaProjectionManager) this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		try {
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showToast(this, R.string.durec_no_permission_tip);
			// With no system capture screen, the service is still told the outcome, as cancelled
			// with no data.
			startRecordService(Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("JIN", "onActivityResult");
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startRecordService(resultCode, data);
		} else {
			ToastHelper.showToast(this, R.string.durec_no_permission_tip);
			// A denial or an unexpected request code still starts the service, with null data, so
			// it learns the result.
			startRecordService(resultCode, null);
		}
		finish();
	}

	private void startRecordService(int resultCode, Intent data) {
		Intent intent = new Intent(this, DuRecordService.class);
		intent.setAction("com.duapps.durecorder.service.DuRecordService.add_record_permissioin");
		intent.putExtra("data", data);
		intent.putExtra("result_code", resultCode);
		startService(intent);
	}

	@Override
	public String getPageName() {
		return "请求录制权限对话框";
	}

	void reportEvent(String action) {
		AnalyticsTracker.getInstance().reportEvent("record_details", action, null);
	}
}

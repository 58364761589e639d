/*
 * A screen for stitching several images into one long picture. onCreate reads the image paths from
 * the launch intent, shows a loading view and starts a background PictureLoadTask. showStitchViews
 * then swaps in the editor: it wires the recycler view with adapters over stitchItems, and sets up
 * the back and save buttons. The system back key opens a confirmation dialog instead of closing.
 * The recognizer, the mingler, the items, the views and a set of analytics reporters are
 * package-visible, so other classes in this package can reach them.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.BaseActivity;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.picture.stitch.BitmapMingler;
import com.obvador.screenrecorder.easy.main.picture.stitch.BitmapRecognizer;
import com.obvador.screenrecorder.easy.main.picture.stitch.RecognizeTask;
import com.obvador.screenrecorder.easy.main.picture.ui.LongImageEntryAdapter;
import com.obvador.screenrecorder.easy.main.picture.ui.LongImageRecyclerView;
import com.obvador.screenrecorder.easy.main.picture.ui.RangeSeekBar;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class PictureCompositionActivity extends BaseActivity {

	public static String LOG_TAG = "PicComposite";
	private View containerView;

	/** 返回窗口的UI元素 */
	private View backButton;

	/** 长图拼接的RecyclerView */
	private LongImageRecyclerView recyclerView;

	/** recyclerView item的数据源 */
	List stitchItems = new ArrayList<StitchItem>();

	private StitchAdapter itemAdapter;
	LongImageEntryAdapter stitchAdapter;
	BitmapRecognizer recognizer = new BitmapRecognizer();
	BitmapMingler mingler = new BitmapMingler();
	/** Overlap search of the boundary in cut mode, if one runs. */
	RecognizeTask recognizeTask;

	/**
	 * Starts at -1, which is outside every list position.
	 */
	int selectedIndex = -1;

	/**
	 * These are 16 dp and 30 dp, converted to pixels once when the class is initialised.
	 */
	final static int smallPaddingPx = RangeSeekBar.dpToPx(16);

	final static int largePaddingPx = RangeSeekBar.dpToPx(30);

	/** 加载图序列表提示view */
	View loadingView;

	/** 完成按钮 */
	View submitButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ArrayList<String> paths = intent.getStringArrayListExtra("extra_image_paths");
		// Without the paths extra there is nothing to stitch, so the activity closes before any
		// layout is set.
		if (paths == null) {
			finish();
			return;
		}
		setContentView(R.layout.durec_picture_stitch);
		containerView = findViewById(R.id.durec_picture_snitch_container);

		// The loading view stays visible until showStitchViews hides it.
		loadingView = findViewById(R.id.durec_picture_snitch_loading);
		//异步加载图片
		TaskExecutor.execute(new PictureLoadTask(this, paths));
	}

	/** 隐藏加载提示，显示拼接界面 */
	final void showStitchViews() {
		loadingView.setVisibility(View.GONE);
		containerView.setVisibility(View.VISIBLE);

		// The recycler view, buttons and adapters are looked up or built only here, so they stay
		// null until the editor is shown.
		recyclerView = (LongImageRecyclerView) findViewById(R.id.durec_picture_stitch_recycler);

		backButton = findViewById(R.id.durec_picture_stitch_back);
		backButton.setOnClickListener(new ComposeClickListener(this));

		itemAdapter = new StitchAdapter(this);

		// The adapter is built from stitchItems, so the list should be filled before this point.
		stitchAdapter = recyclerView.setupAdapter(itemAdapter, new MiddleItemAdapter(this), stitchItems);
		// Forces the first draw of whatever stitchItems holds.
		stitchAdapter.notifyDataSetChanged();

		submitButton = findViewById(R.id.durec_picture_stitch_submit);
		submitButton.setOnClickListener(new SaveStitchClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Back opens the discard prompt instead of finishing the activity.
		showExitDialog();
	}

	/** 显示放弃编辑的确认对话框 */
	final void showExitDialog() {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setTitleVisible(false);
		dialog.setCloseButtonVisible(false);
		View msgView = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
		ImageView imgView = (ImageView) msgView.findViewById(R.id.icon);
		imgView.setImageResource(R.drawable.durec_delete_dialog_icon);

		TextView msgTxt = (TextView) msgView.findViewById(R.id.message);
		msgTxt.setText(R.string.durec_picture_edit_prompt);

		dialog.setMessageView(msgView);
		dialog.setPositiveButton(R.string.durec_common_confirm, new ExitConfirmListener(this));
		dialog.setNegativeButton(R.string.durec_common_cancel, new DismissListener(this));
		// Tapping outside dismisses the prompt without calling either button listener.
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	@Override
	public String getPageName() {
		return "picComposeActivity";
	}

	public static void start(Context context, ArrayList paths) {
		Intent intent = new Intent(context, PictureCompositionActivity.class);
		// This key must match the one onCreate reads; otherwise the activity finishes at once.
		intent.putExtra("extra_image_paths", paths);
		context.startActivity(intent);
	}

	/**
	 * Each reporter below sends an image_edit event labelled stitch. They differ only in the
	 * action name.
	 */
	final void reportLineMove() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "line_move", "stitch");
	}

	final void reportCutStart() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "cut_start", "stitch");
	}

	final void reportCutFinish() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "cut_finish", "stitch");
	}

	final void reportCutCancel() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "cut_cancel", "stitch");
	}

	final void reportCutReset() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "cut_reset", "stitch");
	}

	final void reportStitchCancel() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "stitch_cancel", "stitch");
	}

	final void reportSaveImage() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image", "stitch");
	}

	final void reportSaveImageSuccess() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image_success", "stitch");
	}

	final void reportSaveImageFail() {
		AnalyticsTracker.getInstance().reportEvent("image_edit", "save_image_fail", "stitch");
	}

}

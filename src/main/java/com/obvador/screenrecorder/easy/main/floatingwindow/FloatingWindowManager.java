/*
 * Builds and drives a single floating record window made of a draggable center card, a four-button
 * radial menu and a close view, and keeps it in step with a bound DuRecordService. getInstance
 * creates the one manager from the application context. show or showDelayed posts an
 * InitRecordTask, and bindRecordService connects to the service. Button clicks arrive through
 * listener helper classes that hold this manager. Service callbacks update the shared recordState
 * (1 ready, 2 recording, 3 paused) at once and post view work through TaskExecutor. quit tears
 * everything down, but only once both the service and its connection are set.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.CenterPointResolver;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.FloatingActionMenu;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.FloatingActionMenuBuilder;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.button.MenuButton;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.button.MenuButtonBuilder;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraPreviewManager;
import com.obvador.screenrecorder.easy.main.floatingwindow.center.CenterFloatingCard;
import com.obvador.screenrecorder.easy.main.floatingwindow.close.CloseView;
import com.obvador.screenrecorder.easy.main.floatingwindow.screenshot.ScreenshotHandler;
import com.obvador.screenrecorder.easy.main.floatingwindow.guidance.GuidanceItem;
import com.obvador.screenrecorder.easy.main.floatingwindow.guidance.GuidanceProvider;
import com.obvador.screenrecorder.easy.main.floatingwindow.guidance.GuidanceWindow;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordNoSpaceWarnActivity;
import com.obvador.screenrecorder.easy.main.recorder.RecordNotificationManager;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.media.info.DuVideoFileInfo;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton controller of the floating record window: the center view,
 * its radial menu and the close view.
 */
public class FloatingWindowManager implements GuidanceProvider,
        FloatingWindowListener {

    private static final String TAG = "FloatingWindowManager";

    /**
     * The only manager. quit sets it back to null, so the next getInstance builds a new manager,
     * which runs initViews again and registers the camera receiver again.
     */
    private static FloatingWindowManager instance;
    /**
     * Set by showDelayed. bindRecordService compares it with "launcher" to decide whether an
     * already bound window reopens its menu.
     */
    private String fromSource;
    /**
     * Package-private so helper classes can set it. quit reports the current time minus this
     * value, in milliseconds, as the window lifetime.
     */
    long startTime;

    /**
     * Holds the application context when built through getInstance, so no Activity passed in is
     * kept alive by the singleton.
     */
    final Context context;

    //current record state: 1 ready, 2 recording, 3 paused
    int recordState = 1;

    //the service to control the recording process
    DuRecordService recordService = null;

    //the connection of the floating window and the recording service
    private ServiceConnection serviceConnection = null;

    //listener of the menu buttons
    private View.OnClickListener controlListener = new ControlClickListener(this);

    //listener of the center view
    private View.OnClickListener toggleListener = new ToggleClickListener(this);

    //move the window according to touch interaction from user
    private WindowLayoutListener dragListener = new WindowDragListener(this);

    //touch listener of the center view
    private TouchStateListener touchListener = new TouchHoldDetector(this);

    //camera state
    boolean cameraOn;

    //the controller to manage the camera preview box
    CameraPreviewManager cameraPreviewManager;

    //the coach view to show introduction of funcionts of floating window
    private GuidanceWindow guidanceWindow;

    //Whether the center floating view is in full mode
    boolean centerFullShown = false;

    //whether dragging is enabled
    public boolean dragEnabled = true;

    //receives camera state changes
    private BroadcastReceiver cameraStateReceiver = new CameraStateReceiver(this);

    //icons of buttons in the menu
    private ImageView recordImage;
    /**
     * updateViews with bit 4 switches this icon between the camera-on and camera-off drawables,
     * using cameraOn.
     */
    private ImageView cameraImage;
    private ImageView screenshotImage;
    /**
     * Content of the videos button. updateViews with bit 8 shows videos in the ready state and
     * stop otherwise. onScreenshotTaken pauses its animation when a capture fails.
     */
    RecordingIconView recordingIcon;
    //关闭按钮
    CloseView closeView;

    /**
     * Constructor of FloatingWindowManager
     */
    private FloatingWindowManager(Context context) {
        // The context must be assigned first, because every init step below reads it.
        this.context = context;
        initViews();
        // Registered after the views exist. unregisterCameraStateReceiver is called only from
        // quit.
        registerCameraStateReceiver();
    }

    //长按中心按钮向下拖拽，松开后是否关闭悬浮按钮
    final void sendLongPressRelease(boolean isQuit) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // see the flag.
        Intent localIntent = new Intent("action_record_float_window_long_press_release");
        localIntent.putExtra("is_quit_float_window", isQuit);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(localIntent);
    }

    /**
     * The context argument matters only on the first call. Later calls return the existing manager
     * whatever context they pass.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's, so an Activity
                    // caller is not retained.
                    instance = new FloatingWindowManager(context
                            .getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Initialize the views
     */
    private void initViews() {
        // The center view must exist before initMenu, because the menu's center resolver is a
        // CenterPointResolver built from centerView.
        initCenterView();
        initMenu();
        // The close view is created and docked to its side here. quit hides it.
        initCloseView();
        // cameraOn starts from the saved MediaProfile setting. The camera icon built in initMenu
        // starts as "off" and reflects cameraOn only after updateViews runs with bit 4.
        initCameraState();
    }

    private void initCloseView() {
        closeView = new CloseView(this.context);
        closeView.dockToSide();
    }

    private void initCameraState() {
        cameraPreviewManager = CameraPreviewManager.getInstance(context);
        cameraOn = MediaProfile.getInstance(context).isCameraOn();
    }

    /**
     * Initialize the centerView
     */
    CenterFloatingCard centerView;
    private void initCenterView() {
        // The card starts INVISIBLE. showCenterAt makes it visible and fades it in.
        centerView = new CenterFloatingCard(context);
        // toggleListener is also the listener that setLocked(false) restores.
        centerView.setOnClickListener(toggleListener);
        centerView.setDragListener(dragListener);
        centerView.setTouchListener(touchListener);
        centerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Initialize the buttons in the menu
     */
    FloatingActionMenu actionMenu;
    MenuButton recordButton;
    MenuButton videosButton;
    MenuButton cameraButton;
    MenuButton screenshotButton;
    private void initMenu() {
        Resources res = context.getResources();
        // All four buttons share this one square LayoutParams object through the builder.
        int buttonSize = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);

        // One builder is reused for all four buttons. Background and params stay the same, and
        // only the content view is swapped before each build.
        MenuButtonBuilder builder = new MenuButtonBuilder(context);
        builder.setBackground(res.getDrawable(R.drawable.durec_float_sub_button_bg_selector))
                .setLayoutParams(params);

        // One inner params object is shared by all four icons, inset on every side by the content
        // margin.
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int contentMargin = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_content_margin);
        innerParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);

        recordImage = new ImageView(context);
        recordingIcon = new RecordingIconView(context);
        cameraImage = new ImageView(context);
        screenshotImage = new ImageView(context);

        recordImage.setImageResource(R.drawable.durec_float_rec_start_selector);
        cameraImage.setImageResource(R.drawable.durec_float_camera_off_selector);
        screenshotImage.setImageResource(R.drawable.durec_float_screenshot_selector);

        recordButton = builder.setContentView(recordImage, innerParams).build();
        videosButton = builder.setContentView(recordingIcon, innerParams).build();
        cameraButton = builder.setContentView(cameraImage, innerParams).build();
        screenshotButton = builder.setContentView(screenshotImage, innerParams).build();

        recordButton.setOnClickListener(controlListener);
        videosButton.setOnClickListener(controlListener);
        cameraButton.setOnClickListener(controlListener);
        screenshotButton.setOnClickListener(controlListener);

        // Angles for region 1 are only a starting point. updateMenuAngles recomputes them from the
        // card's real region before each menu opening.
        int[] angles = FloatingWindowUtils.getSubButtonAngles(1);

        // Items are added in the order record, videos, camera, screenshot. The CenterPointResolver
        // ties the menu's center to centerView.
        actionMenu = new FloatingActionMenuBuilder(context)
                .addItem(recordButton, recordButton.getLayoutParams().width, recordButton.getLayoutParams().height)
                .addItem(videosButton, videosButton.getLayoutParams().width, videosButton.getLayoutParams().height)
                .addItem(cameraButton, cameraButton.getLayoutParams().width, cameraButton.getLayoutParams().height)
                .addItem(screenshotButton, screenshotButton.getLayoutParams().width, screenshotButton.getLayoutParams().height)
                .setStartAngle(angles[0])
                .setEndAngle(angles[1])
                .setStateListener(new FloatingMenuListener(this))
                .setCenterResolver(new CenterPointResolver(centerView))
                .build();
    }

    /**
     * setEnabled, setLocked and setIdleFadeStopped null-check this field. quit, updateViews and
     * onPermissionResult call it directly, so it must be assigned before any of those run.
     */
    IdleFadeController idleFadeController;
    /**
     * Enables or disables the center view and the menu.
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // Both the card and the menu are switched. A missing one is only logged.
        if (centerView != null) {
            centerView.setEnabled(enabled);
        } else {
            Logger.warn("FloatingWindowManager", "mCenterView is null");
        }
        if (actionMenu != null) {
            actionMenu.setEnabled(enabled);
        } else {
            Logger.warn("FloatingWindowManager", "mCenterMenu is null");
        }

        // Enabling restarts the idle timer through setIdleFadeStopped(false), which does nothing
        // until the controller, card and menu all exist. Disabling only stops the controller and
        // leaves its faded state as it is, while setIdleFadeStopped(true) also clears the fade.
        if (enabled) {
            setIdleFadeStopped(false);
        } else {
            if (idleFadeController != null) {
                idleFadeController.stop();
            }
        }
    }

    /**
     * 锁定和解锁
     * @param locked
     */
    public void setLocked(boolean locked) {
        if (locked) {
            // When locked, one shared FloatingClickListener replaces the card's listener and all
            // four button listeners.
            View.OnClickListener listener = new FloatingClickListener(this);
            if (centerView != null) {
                centerView.setOnClickListener(listener);
            } else {
                Logger.warn("FloatingWindowManager", "mCenterView is null");
            }
            // The buttons are not null-checked, but the constructor's initMenu always creates
            // them.
            recordButton.setOnClickListener(listener);
            cameraButton.setOnClickListener(listener);
            videosButton.setOnClickListener(listener);
            screenshotButton.setOnClickListener(listener);
            // Dragging is switched off both on the view and in the dragEnabled flag.
            centerView.setDraggable(false);
            dragEnabled = false;
        } else {
            if (centerView != null) {
                centerView.setOnClickListener(toggleListener);
            } else {
                Logger.warn("FloatingWindowManager", "mCenterView is null");
            }
            // Unlocking restores the same listener objects that were set up in initViews and
            // initMenu.
            recordButton.setOnClickListener(controlListener);
            videosButton.setOnClickListener(controlListener);
            cameraButton.setOnClickListener(controlListener);
            screenshotButton.setOnClickListener(controlListener);
            centerView.setDraggable(true);
            dragEnabled = true;
        }
        // The idle fade follows the same rule as in setEnabled: unlocking resets the timer and
        // locking stops it.
        if (!locked) {
            setIdleFadeStopped(false);
        } else {
            if (idleFadeController != null) {
                idleFadeController.stop();
            }
        }
    }

    /**
     * This changes only the view's draggable state and leaves dragEnabled alone. setDragEnabled
     * does the reverse. Only setLocked changes both.
     */
    public void setCenterDraggable(boolean dragable) {
        if (centerView != null) {
            centerView.setDraggable(dragable);
        } else {
            Logger.debug("FloatingWindowManager", "mCenterView is null");
        }
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    //progress of the coach guide, reported by GuidanceWindow
    boolean menuGuideShown;
    boolean buttonGuideShown;
    /**
     * Defaults to true. It changes only through setGuideNeeded.
     */
    boolean guideNeeded = true;

    public void setMenuGuideShown(boolean shown) {
        menuGuideShown = shown;
    }

    public void setButtonGuideShown(boolean shown) {
        buttonGuideShown = shown;
    }

    public void setGuideNeeded(boolean needed) {
        guideNeeded = needed;
    }

    public void show(String from) {
        // The coach guide is built at most once per manager, because guidanceWindow is never set
        // back to null. It gets this manager as its GuidanceProvider for getViews and
        // getGuidanceItem.
        if (AppPrefs.shouldShowCoachGuide() && guidanceWindow == null) {
            guidanceWindow = new GuidanceWindow(context, this);
            guidanceWindow.show();
        }
        // A direct show is a delayed show with no delay.
        showDelayed(from, 0);
    }

    public void showDelayed(String from, int delay) {
        fromSource = from;
        // Below API 21 nothing is posted and the window never appears, though fromSource has
        // already been recorded.
        if (Build.VERSION.SDK_INT >= 21) {

            // InitRecordTask runs after delay milliseconds through TaskExecutor.
            TaskExecutor.postDelayed(new InitRecordTask(this), delay);

        } else {
            Logger.debug(TAG, "the sdk is not newer than LOLLIPOP so the float window can't display!");
        }
    }

    public void quit() {
        // Both must be set. While a bind is still in progress (connection set, service still
        // null), quit only logs.
        if (recordService != null && serviceConnection != null) {
            idleFadeController.stop();
            unregisterCameraStateReceiver();
            // The listener is removed before cancelRecord, so this manager is no longer registered
            // with the service when the recording is cancelled.
            recordService.removeListener(this);
            recordService.cancelRecord();
            dismissViews();
            closeView.hide();
            CameraPreviewManager.release();
            cameraPreviewManager = null;
            // Unbinding alone does not stop a service that was also started, so stopService
            // follows.
            context.unbindService(serviceConnection);
            serviceConnection = null;
            recordService = null;
            RecordNotificationManager.getInstance(context).quit();
            Intent intent = new Intent(context, DuRecordService.class);
            context.stopService(intent);
            // Clearing the singleton lets the next getInstance build a fresh manager with new
            // views.
            instance = null;
            reportLifetime(System.currentTimeMillis() - startTime);
        } else {
            if (recordService == null) {
                Logger.debug(TAG, "quit failed because of mDuRecordService");
            }
            if (serviceConnection == null) {
                Logger.debug(TAG, "quit failed because of mServiceConnection");
            }
        }
    }

    /**
     * Bind the recorder service for the floating window
     */
    final void bindRecordService() {
        // The first call creates the connection and binds with BIND_AUTO_CREATE, which creates the
        // service if it is not running.
        if (serviceConnection == null) {
            Intent intent = new Intent(context, DuRecordService.class);
            serviceConnection = new FloatingServiceConnection(this);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Logger.info(TAG, "the mServiceConnect is not null");
            // A connection without a service means a bind is still pending. The method returns
            // before the reports at its end.
            if (recordService == null) {
                Logger.info(TAG, "FloatingWindow is binding record service");
                return;
            }
            // Only a show from "launcher" reopens a bound window. For example, a launcher show
            // while recording (state 2) with the float-window pref false opens no menu but still
            // resets the idle timer.
            if (TextUtils.equals(fromSource, "launcher")) {
                if (AppPrefs.isFloatWindowShown() || recordState == 1) {
                    if (centerView.isHalfShown()) {
                        centerView.showFullView();
                    }
                    showMenu();
                }
                setIdleFadeStopped(false);
            } else {
                Logger.debug(TAG, "the from is not launcher");
            }
        }
        // These reports run after a new bind or after a bound window is shown again, but not on
        // the early return.
        EventReporter.getInstance(context).reportStart();
        EventReporter.getInstance(context).reportAlive();
    }

    public void dismissViews() {
        // Views are hidden only while the center view is shown.
        // Otherwise this does nothing.
        if (centerView.isShowing()) {
            // The menu window is hidden together with the card, so it is not left on screen alone.
            centerView.callSuperHide();
            actionMenu.hideWindow();
        }
    }


    /**
     * Show the center view in the default position.
     */
    public void showCenterAtDefault() {
        // The pair (-1, -1) asks for the card's default position.
        showCenterAt(-1, -1);
    }


    /**
     * Show the center view in the appointed position
     * @param x
     * @param y
     */
    public void showCenterAt(int x, int y) {
        if (centerView != null) {
            // While shown, positioning is skipped, but sizing, visibility and the fade-in below
            // still run.
            if (!centerView.isShowing()) {
                // The menu window is shown first with the same coordinates. Only x is compared
                // with -1, so x = -1 with any y uses the default placement.
                actionMenu.showWindow(x, y);
                if (x == -1) {
                    centerView.callSuperShow();
                } else {
                    centerView.moveWindowTo(x, y);
                }
            }
            Resources res = context.getResources();
            // The card is sized to a square of durec_float_center_size on every call, even when it
            // was already showing.
            int size = res.getDimensionPixelSize(R.dimen.durec_float_center_size);
            centerView.setWindowWidth(size);
            centerView.setWindowHeight(size);
            centerView.refresh();
            centerView.setVisibility(View.VISIBLE);

            // Clicks are blocked during the 400 ms fade-in. ClickableToggleTask gets the earlier
            // clickable value to act on when the animation ends.
            boolean clickable = centerView.isClickable();
            if (clickable) {
                centerView.setClickable(false);
            }
            // start animation to show centerView.
            centerView.animate()
                    .alpha(1.0f)
                    .setDuration(400)
                    .withEndAction(new ClickableToggleTask(this, clickable))
                    .start();
        }
    }

    final void onRecordClick() {
        // The record button action depends on recordState. State 1 pushes the mic setting before
        // startRecord. recordState changes later, when the service calls onStarted, onPaused or
        // onResumed, not here.
        if (recordState == 1) {
            if (recordService != null) {
                recordService.setMicEnabled(MediaProfile.getInstance(context).isAudioRecordEnabled());
                recordService.startRecord();
                AppPrefs.setRcFlag(true);
            }
            // The start is reported even when no service is bound.
            reportRecordStart();
        } else if (recordState == 2) {
            // Pausing and resuming both close the menu and send two reports each.
            if (recordService != null) {
                recordService.pauseMedia();
            }
            setMenuClosed(true);
            reportPauseClick();
            reportPauseEvent();
        } else if (recordState == 3) {
            if (recordService != null) {
                recordService.resumeMedia();
            }
            setMenuClosed(true);
            reportResumeClick();
            reportContinueEvent();
        }
    }

    final void onSecondaryClick() {
        // In the ready state the second button calls HomeActivity.start with 0. In both recording
        // and paused states it stops the recording.
        if (recordState == 1) {
            HomeActivity.start(context, 0);
            setMenuClosed(true);
            reportLocalVideos();
        } else {
            if (recordService != null) {
                recordService.stopRecord();
            }
            setMenuClosed(true);
            reportStop();
        }
    }

    final void toggleCamera() {
        // The flag flips first, then the preview starts or stops, the setting is saved, and only
        // the camera icon is redrawn (bit 4).
        cameraOn = !cameraOn;
        if (cameraOn) {
            cameraPreviewManager.start();
        } else {
            cameraPreviewManager.stop();
        }
        MediaProfile.getInstance(context).setCameraOn(cameraOn);
        postUpdateViews(4);
        setMenuClosed(true);
        reportCameraToggle();
        reportCameraState(cameraOn);
    }

    final void prepareScreenshot() {
        // Menu and center view are hidden before the capture. Unlike onRecordClick,
        // recordService is not null-checked here.
        actionMenu.setVisibility(View.INVISIBLE);
        centerView.setVisibility(View.INVISIBLE);
        // The captured image comes back through onScreenshotTaken.
        recordService.takeScreenshot();
        reportScreenshot();
    }

    @Override
    public void onScreenshotTaken(Bitmap result) {
        // On a failed capture the hidden controls are shown again right away. A good capture hands
        // the bitmap to ScreenshotHandler with ShowControlsTask as its callback.
        if (result == null) {
            Logger.debug(TAG, "截图失败， result = null");
            recordingIcon.pauseAnimation();
            actionMenu.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
        } else {
            ScreenshotHandler.saveScreenshot(context, result, new ShowControlsTask(this));
        }
    }

    @Override
    public void onStarted() {
        // The state is changed at once in the callback, and the view update is posted through
        // TaskExecutor.
        recordState = 2;
        TaskExecutor.post(new RecordStartedTask(this));
        reportQuality();
    }

    final void hideViews() {
        // The menu is only told to close when it is shown. The card is hidden either way.
        if (actionMenu.isShown()) {
            actionMenu.setClosed(false);
        }
        centerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordFinished(final int result, final String path, final long duration) {
        // Back to ready. RecordStatusTask gets the result code, file path and duration for the
        // follow-up work.
        recordState = 1;
        TaskExecutor.post(new RecordStatusTask(this, result, path, duration));
    }

    void reportRecordFinish(final int result, final long duration) {
        StringBuffer resultAndDuration = new StringBuffer();
        // For example, result 0 with duration 12345 gives the label "0_12345".
        resultAndDuration.append(result).append("_").append(duration);
        AnalyticsTracker.getInstance().reportEvent("record_details", "record_finish", resultAndDuration.toString());
    }

    void updateFileInfo(String videoPath) {
        File file = new File(videoPath);
        DuVideoFileInfo fileInfo = new DuVideoFileInfo();
        // File.lastModified() returns 0 for a missing file. Errors from writeToFile are only
        // printed.
        fileInfo.setDate(file.lastModified());
        try {
            DuVideoFileInfo.writeToFile(file, fileInfo, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void registerUserPresentReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_USER_PRESENT is a system broadcast, so the receiver is registered on the context
        // and not with LocalBroadcastManager. Each call registers a new receiver.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new UserPresentReceiver(this), filter);
    }

    //显示吐司
    void showToastRes(int stringRes) {
        showToast(context.getString(stringRes));
    }

    private void showToast(String content) {
        ToastHelper.show(context, content);
    }

    final void startNoSpaceWarnActivity() {
        // The activity is started from the application context. Starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(DuRecorderApplication.getAppContext(),
                DuRecordNoSpaceWarnActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DuRecorderApplication.getAppContext().startActivity(intent);
    }

    @Override
    public void onPaused() {
        // Paused. ResetStateTask does the view work.
        recordState = 3;
        TaskExecutor.post(new ResetStateTask(this));
    }

    @Override
    public void onResumed() {
        // Recording again. DismissRunnable does the view work.
        recordState = 2;
        TaskExecutor.post(new DismissRunnable(this));
    }

    @Override
    public void onError() {
        // Any error returns the state to ready before ResetRunnable runs.
        recordState = 1;
        TaskExecutor.post(new ResetRunnable(this));
    }

    final void restoreCenter() {
        // When the card was in full mode it expands in place. Otherwise it is shown again at the
        // default position.
        if (centerFullShown) {
            centerView.showFullView();
        } else {
            showCenterAtDefault();
        }
    }

    @Override
    public void onTimeTick(long time) {
        // Each tick is posted through TaskExecutor instead of touching the card from the
        // callback's thread.
        TaskExecutor.post(new UpdateTimeRunnable(this, time));
    }

    void updateTime(long time) {
        centerView.updateTime(time);
    }

    @Override
    public void onStateChanged(int reason) {
        // A state change with a reason is treated as a stop: the state becomes ready and
        // StopErrorRunnable gets the reason.
        recordState = 1;
        TaskExecutor.post(new StopErrorRunnable(this, reason));
    }

    @Override
    public void onCountdownStarted() {
        // Controls are hidden during the countdown. onCountdownFinished is empty, so other
        // callbacks must show them again.
        hideViews();
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // Only a denial brings the controls back and restarts the idle timer. A grant leaves them
        // hidden.
        if (!granted) {
            centerView.setVisibility(View.VISIBLE);
            actionMenu.setVisibility(View.VISIBLE);
            idleFadeController.resetIdleTimer();
        }
    }

    @Override
    public void onPermissionRequested() {
        hideViews();
    }

    @Override
    public void onCountdownFinished() {
    }

    @Override
    public void onOrientationChanged(int rotation, int orientation) {
        if (centerView != null) {
            // The card is put back at its place on the rotated screen.
            centerView.updatePosition();
            // After docking to an edge of the rotated screen, the menu is closed. A camera preview
            // that is showing is turned to the new rotation.
            actionMenu.setClosed(false);
            if (cameraPreviewManager != null && cameraPreviewManager.isRunning()) {
                cameraPreviewManager.setScreenOrientation(rotation);
            }
        }
    }

    @Override
    public void onLocaleChanged(Locale locale) {
    }

    final void reportMainClick() {
        // A main click sends a counted event and a start report.
        EventReporter.getInstance(context).reportEvent("drec_v1", "fw_mainc", 1);
        EventReporter.getInstance(context).reportStart();
    }

    final void reportOpenClick() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "open", "", true);
        EventReporter.getInstance(context).reportStart();
    }

    /**
     * Record, pause, resume, stop and camera reports all use "record_details" with the label
     * "window".
     */
    private void reportRecordStart() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_start", "window");
        AnalyticsTracker.getInstance().reportDau();
    }

    private void reportPauseClick() {
        EventReporter.getInstance(context).reportEvent("drec_v1",
                "fw_psc", 1);
    }

    private void reportPauseEvent() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_pause", "window");
    }

    private void reportResumeClick() {
        EventReporter.getInstance(context).reportEvent("drec_v1",
                "fw_ruc", 1);
    }

    private void reportContinueEvent() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_continue", "window");
    }

    private void reportStop() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_stop", "window");
    }

    /**
     * The local videos report has an empty label and also sends a start report.
     */
    private void reportLocalVideos() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "local_videos", "");
        EventReporter.getInstance(context).reportStart();
    }

    private void reportCameraToggle() {
        EventReporter.getInstance(context).reportEvent("drec_v1",
                "fw_cac", 1);
        EventReporter.getInstance(context).reportStart();
    }

    private void reportCameraState(boolean cameraOn) {
        // The camera report picks the open or close event from the new state, then reports DAU.
        if (cameraOn) {
            reportCameraOpen();
        } else {
            reportCameraClose();
        }
        AnalyticsTracker.getInstance().reportDau();
    }

    private void reportCameraOpen() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "camera_open", "window");
        EventReporter.getInstance(context).reportStart();
    }

    private void reportCameraClose() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "camera_close", "window");
    }

    private void reportScreenshot() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "screenshot", "window");
        EventReporter.getInstance(context).reportStart();
    }


    final void reportRecordShow() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_show", "", true);
        EventReporter.getInstance(context).reportStart();
    }

    final void reportExit() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "exit", "window", true);
    }

    /**
     * A move report passes a null label, unlike the other reports.
     */
    final void reportRecordMove() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_move", null);
        AnalyticsTracker.getInstance().reportDau();
        EventReporter.getInstance(context).reportStart();
    }

    final void reportHide() {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "hide", "");
    }

    private void reportLifetime(long duration) {
        // Sends {"ac":"fw_lt","lt":duration} as a JSON event. With these constant keys put does
        // not fail, so the catch is left empty.
        JSONObject object = new JSONObject();
        try {
            object.put("ac", "fw_lt");
            object.put("lt", duration);
            EventReporter.getInstance(context).reportJsonEvent("drec_json_v1", object);
        } catch (JSONException e) {
        }
    }

    void reportRunTime(long duration) {
        // Same shape as reportLifetime, with the keys "fw_rt" and "rt".
        JSONObject object = new JSONObject();
        try {
            object.put("ac", "fw_rt");
            object.put("rt", duration);
            EventReporter.getInstance(context).reportJsonEvent("drec_json_v1", object);
        } catch (JSONException e) {
        }
    }

    void reportRecordTime(long duration) {
        AnalyticsTracker.getInstance().reportEventWithValue(
                "record_details",
                "record_time", "", duration);
    }

    private void reportQuality() {
        MediaProfile mediaProfile = MediaProfile.getInstance(context);
        // The label joins width, height, frame rate and bitrate. For example 1280, 720, 30 and
        // 8000000 give "1280X720_30_8000000".
        int[] resolution = mediaProfile.getVideoResolution(true);
        int frameRate = mediaProfile.getVideoFrameRate(false);
        int bitrate = mediaProfile.getVideoBitrate(false);
        StringBuilder builder = new StringBuilder();
        builder.append(resolution[0]).append("X").append(resolution[1])
                .append("_").append(frameRate).append("_").append(bitrate);
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_quality",
                builder.toString());
    }

    void reportRecordFileNull(int result) {
        AnalyticsTracker.getInstance().reportEvent(
                "record_details",
                "record_file_null",
                "reason = " + result);
    }

    private void postUpdateViews(final int type) {
        // The view update is posted through TaskExecutor, not run directly.
        TaskExecutor.post(new UpdateViewsRunnable(this, type));
    }

    /**
     * Update views according to the current recording state
     * @param type bit flags: 2 record button, 4 camera button, 8 videos button
     */
    void updateViews(int type) {
        // Each bit is tested on its own. For example, type 10 (2 | 8) updates the record icon and
        // the videos icon but not the camera icon.
        if ((type & 2) == 2) {
            if (recordState == 2) {
                recordImage.setImageResource(R.drawable.durec_float_rec_pause_selector);
                // Recording shows the time without blinking, ready shows the icon, and paused
                // shows the time blinking.
                centerView.showTime();
                centerView.setBlinking(false);
            } else if (recordState == 1) {
                recordImage.setImageResource(R.drawable.durec_float_rec_start_selector);
                centerView.showIcon();
                centerView.setBlinking(false);
            } else if (recordState == 3) {
                recordImage.setImageResource(R.drawable.durec_float_rec_continue_selector);
                centerView.showTime();
                centerView.setBlinking(true);
            }
        }
        if ((type & 4) == 4) {
            if (cameraOn) {
                cameraImage.setImageResource(R.drawable.durec_float_camera_on_selector);
            } else {
                cameraImage.setImageResource(R.drawable.durec_float_camera_off_selector);
            }
        }

        if ((type & 8) == 8) {
            if (recordState == 1) {
                recordingIcon.showVideos();
            } else {
                recordingIcon.showStop();
            }
        }
        // Every update restarts the idle timer, so idleFadeController must already exist here.
        idleFadeController.resetIdleTimer();
    }

    public void setIdleFadeStopped(boolean stopped) {
        // Does nothing until the controller, card and menu all exist. true stops fading and clears
        // any fade. false restarts the idle timer.
        if (idleFadeController == null || centerView == null || actionMenu == null) {
            return;
        } else if (stopped) {
            idleFadeController.stop();
            idleFadeController.setFaded(false);
        } else {
            idleFadeController.resetIdleTimer();
        }
    }

    /**
     * Listen for camera state changes.
     */
    private void registerCameraStateReceiver() {
        // This action is received only through LocalBroadcastManager, so only local senders reach
        // cameraStateReceiver.
        IntentFilter filter = new IntentFilter("com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(cameraStateReceiver, filter);
    }

    private void unregisterCameraStateReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cameraStateReceiver);
    }

    /**
     * @return the edge region of the centerView
     */
    public int getCenterRegion() {
        // A nonzero region makes showCenterHalfIfNeeded switch the card to its half view.
        return centerView.getEdgeRegion();
    }


    /**
     * Show radial menu
     * @param callback the task after the menu is open.
     */
    public void showMenu(Runnable callback) {
        // If the menu is already open this returns at once, and the callback never runs.
        if (isMenuOpened()) {
            return;
        }
        // Radius and angles are recalculated from the card's current place before it snaps to an
        // edge.
        updateMenuRadius();
        updateMenuAngles();
        AnimationEndCallback animCallback = new AnimationEndCallback(this, callback);
        // When no show animation plays, the callback runs and the menu opens right away. Otherwise
        // AnimationEndCallback is handed both.
        if (!centerView.snapToEdge(animCallback)) {
            if (callback != null) {
                callback.run();
            }
            actionMenu.setOpen(true);
        }
    }

    /**
     * Show radial menu without a callback.
     */
    public void showMenu() {
        showMenu(null);
    }

    /**
     * Close or open the menu window.
     * @param closed
     */
    public void setMenuClosed(boolean closed) {
        actionMenu.setClosed(closed);
    }

    /**
     * MenuButton is shown from different start angle accoding to the position of centerView.
     */
    public void updateMenuAngles() {
        // The current edge region picks the arc range, in place of the region 1 used in initMenu.
        int region = getCenterRegion();
        int[] angles = FloatingWindowUtils.getSubButtonAngles(region);
        if (actionMenu != null) {
            actionMenu.setStartAngle(angles[0]);
            actionMenu.setEndAngle(angles[1]);
        }
    }

    public void updateMenuRadius() {
        actionMenu.setRadius(FloatingWindowUtils.getMenuRadius(context.getResources()));
    }

    public boolean isMenuOpened() {
        return actionMenu.isOpened();
    }

    public int getMenuRadius() {
        return actionMenu.getRadius();
    }

    final void showCenterHalfIfNeeded() {
        int region = getCenterRegion();
        // Only a card in region 0 stays fully shown.
        if (region != 0) {
            centerView.showHalfView();
        }
    }

    @Override
    public List getViews() {
        // The guide items follow the menu's button order, each with its own guidance string.
        List views = new ArrayList();
        views.add(new GuidanceItem(recordButton,
                R.string.durec_recorder_guidance_window_record_start));
        views.add(new GuidanceItem(videosButton,
                R.string.durec_recorder_guidance_window_record_videos));
        views.add(new GuidanceItem(cameraButton,
                R.string.durec_recorder_guidance_window_camera));
        views.add(new GuidanceItem(screenshotButton,
                R.string.durec_recorder_guidance_window_screenshot));
        return views;
    }

    @Override
    public GuidanceItem getGuidanceItem() {
        // The card's guidance item uses the press-and-hold string.
        return new GuidanceItem(centerView, R.string.durec_recorder_guidance_window_press_hold);
    }
}

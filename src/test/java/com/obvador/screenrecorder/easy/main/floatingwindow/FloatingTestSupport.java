package com.obvador.screenrecorder.easy.main.floatingwindow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.AppTestState;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.media.CaptureTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Brings the floating window up as the launcher does, with the record service bound by the system
 * and the coach guide already seen. Each test starts and ends with none of the app's singletons.
 */
abstract class FloatingTestSupport {
    static final String PERMISSION_ACTION = "com.duapps.durecorder.service.DuRecordService.add_record_permissioin";

    DuRecordService service;
    FloatingWindowManager fwm;

    @Before
    public void showFloatingWindow() {
        AppTestState.reset();
        // the device has a front camera, found when the floating window builds its camera bubble
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        AppPrefs.markCoachGuideShown();
        service = bindableService();
        fwm = showFromLauncher();
    }

    @After
    public void tearDown() {
        AppTestState.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The service the system hands to bindService; storage is mounted with room to record. */
    static DuRecordService bindableService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        DuRecordService service = Robolectric.buildService(DuRecordService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DuRecordService.class),
                service.onBind(new Intent(app(), DuRecordService.class)));
        return service;
    }

    static FloatingWindowManager showFromLauncher() {
        FloatingWindowManager manager = FloatingWindowManager.getInstance(app());
        manager.show("launcher");
        idle(1000);
        return manager;
    }

    /** The reply DuRecordPermissionPromptActivity sends to the service, with the system's consent Intent when granted. */
    static void replyPermission(DuRecordService service, int resultCode) {
        Intent intent = new Intent(app(), DuRecordService.class).setAction(PERMISSION_ACTION);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("data", resultCode == -1 ? new CaptureTestSupport.Projection().consentIntent() : null);
        service.onStartCommand(intent, 0, 1);
    }

    /** The next permission reply sent to the record service, skipping the other service starts and binds. */
    static Intent nextStartedRecordService() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !PERMISSION_ACTION.equals(intent.getAction()));
        return intent;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until work on other threads (camera, encoder) brings the condition about, for up to 20 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The window of the given type that is on screen, or null. */
    static <T extends View> T window(Class<T> type) {
        for (View window : windows()) {
            if (type.isInstance(window)) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** The drawable shown by a menu button's icon. */
    static int icon(View button) {
        return shadowOf(((ImageView) ((ViewGroup) button).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Local broadcasts received for the given actions, in order. */
    static List<Intent> recordLocal(String... actions) {
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }
}

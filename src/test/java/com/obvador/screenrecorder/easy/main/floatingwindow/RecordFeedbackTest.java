/*
 * Checks how the floating window reacts to the service's permission answers and to recorder
 * errors, and checks the two screens the service starts. The service's replies come through the
 * support class's replyPermission. The permission prompt and the no-space warning are built
 * directly with Robolectric, and their dialogs, started requests and results are read back.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.CountdownWindowView;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordNoSpaceWarnActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordPermissionPromptActivity;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: what the service tells the floating window, and the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class RecordFeedbackTest extends FloatingTestSupport {

    @Test
    public void aDeniedPermissionBringsTheButtonBackAndAGrantedOneCountsDown() {
        // A denied reply brings the card back and adds no countdown window.
        fwm.recordButton.performClick();
        assertEquals(View.INVISIBLE, fwm.centerView.getVisibility());
        replyPermission(service, Activity.RESULT_CANCELED);
        assertEquals(View.VISIBLE, fwm.centerView.getVisibility());
        assertNull(window(CountdownWindowView.class));

        fwm.recordButton.performClick();
        // A granted reply adds a countdown window starting at "3" while the card stays hidden.
        // After 1.3 s it reads "2".
        replyPermission(service, Activity.RESULT_OK);
        CountdownWindowView countdown = window(CountdownWindowView.class);
        assertNotNull(countdown);
        assertEquals(View.INVISIBLE, fwm.centerView.getVisibility());
        assertEquals("3", ((TextView) countdown.getChildAt(0)).getText().toString());
        idle(1300);
        assertEquals("2", ((TextView) countdown.getChildAt(0)).getText().toString());
    }

    @Test
    public void recorderErrorsResetTheButtonAndAFailedMuxerIsToldToTheUser() {
        service.onStarted();
        idle(100);
        // onStateChanged(4) during a recording resets the state to 1 and toasts the record-error
        // message.
        service.onStateChanged(4);
        idle(100);
        assertEquals(1, fwm.recordState);
        assertEquals(app().getString(R.string.durec_stop_record_error), ShadowToast.getTextOfLatestToast());
        service.onStarted();
        idle(100);
        // onError also resets the state to 1 and shows the card again.
        service.onError();
        idle(100);
        assertEquals(1, fwm.recordState);
        assertEquals(View.VISIBLE, fwm.centerView.getVisibility());
    }

    @Test
    public void permissionPromptExplainsOnceThenHandsTheSystemAnswerToTheService() {
        Intent start = new Intent(app(), DuRecordPermissionPromptActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first launch shows an explanation dialog. The capture request with code 1 is started
        // only after that dialog is dismissed.
        DuRecordPermissionPromptActivity first = Robolectric.buildActivity(DuRecordPermissionPromptActivity.class, start).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        ShadowActivity.IntentForResult capture = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        Intent data = new Intent("capture");
        shadowOf(first).receiveResult(capture.intent, Activity.RESULT_OK, data);
        // The answer goes to the record service with PERMISSION_ACTION, the result code and the
        // same data object, and the prompt finishes.
        Intent granted = nextStartedRecordService();
        assertEquals(PERMISSION_ACTION, granted.getAction());
        assertEquals(Activity.RESULT_OK, granted.getIntExtra("result_code", 0));
        assertSame(data, granted.getParcelableExtra("data"));
        assertTrue(first.isFinishing());

        // The second launch shows no explanation and starts the capture request at once.
        DuRecordPermissionPromptActivity second = Robolectric.buildActivity(DuRecordPermissionPromptActivity.class, start).setup().get();
        capture = shadowOf(second).getNextStartedActivityForResult();
        shadowOf(second).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A denial is still forwarded to the service; the default of -1 makes the check fail if
        // the extra is absent. A no-permission toast is shown as well.
        assertEquals(Activity.RESULT_CANCELED, nextStartedRecordService().getIntExtra("result_code", -1));
        assertEquals(app().getString(R.string.durec_no_permission_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSpaceWarningShowsTheReasonAndItsButtonClosesTheScreen() {
        // The warning's dialog shows the no-space message, and its positive button finishes the
        // activity.
        DuRecordNoSpaceWarnActivity activity = Robolectric.buildActivity(DuRecordNoSpaceWarnActivity.class).setup().get();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        assertEquals(app().getString(R.string.durec_no_space), message.getText().toString());
        dialog.positiveButton.performClick();
        assertTrue(activity.isFinishing());
    }
}

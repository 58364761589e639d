/*
 * Checks the floating window manager as the support class sets it up: the service is bound, the
 * card, action menu and close view are added, and the menu is open. The tests press the menu's
 * buttons or the card, then call the service's callbacks (onStarted, onPaused, onResumed,
 * onTimeTick, onRecordFinished) directly, as the recorder would. Each callback is followed by idle
 * before the manager's recordState, the record button's icon or the windows' visibility is
 * checked. One test records for real through a shadow codec and reads the saved file.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordNoSpaceWarnActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordPermissionPromptActivity;
import com.obvador.screenrecorder.easy.media.CaptureTestSupport.SurfaceInputCodec;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.media.info.DuVideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Jobs 1, 2, 3, 5 and 9 of the floating window: the launcher's button, its menu and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest extends FloatingTestSupport {

    /**
     * Resolves a string against the test application, for comparing with toast text.
     */
    private String text(int res) {
        return app().getString(res);
    }

    @Test
    public void launcherBindsTheServiceShowsTheCenterAtTheLeftEdgeAndOpensTheMenu() {
        assertSame(service, fwm.recordService);
        assertTrue(service.listeners.contains(fwm));
        assertTrue(windows().contains(fwm.centerView));
        assertTrue(windows().contains(fwm.actionMenu));
        assertTrue(windows().contains(fwm.closeView));
        // The card starts docked at the left edge, halfway down the screen.
        assertEquals(0, fwm.centerView.getWindowX());
        assertEquals(FloatingWindowUtils.getScreenHeight(app()) / 2, fwm.centerView.getWindowY());
        assertEquals(View.VISIBLE, fwm.centerView.getVisibility());
        assertTrue(fwm.isMenuOpened());
        assertEquals(View.VISIBLE, fwm.actionMenu.getVisibility());
        // The open menu is wider than the record button alone, since it holds all the buttons.
        assertTrue(fwm.actionMenu.getLayoutParams().width > fwm.recordButton.getLayoutParams().width);
        assertEquals(R.drawable.durec_float_rec_start_selector, icon(fwm.recordButton));
    }

    @Test
    public void tapOnTheCenterTogglesTheMenuWhichFansOutAwayFromTheDockedEdge() {
        // Clicks go to the card's contentView, which carries the click handling.
        View center = fwm.centerView.contentView;
        // The first click closes the menu that setup opened, and the second reopens it. Docked
        // left, the buttons fan out to the right (side 1).
        center.performClick();
        idle(1000);
        assertFalse(fwm.isMenuOpened());
        center.performClick();
        idle(1000);
        assertTrue(fwm.isMenuOpened());
        assertButtonsOnSide(1);

        center.performClick();
        idle(1000);
        // The move to x equal to the screen width puts the card on the right, so the reopened menu
        // fans to the left (side -1).
        fwm.centerView.moveWindowTo(FloatingWindowUtils.getScreenWidth(app()), 200);
        center.performClick();
        idle(1000);
        assertTrue(fwm.isMenuOpened());
        assertButtonsOnSide(-1);
    }

    /** The arc (clockwise degrees from the x axis) must open away from the edge the center is docked at. */
    private void assertButtonsOnSide(int side) {
        // The arc bounds are read by reflection. Every 5 degrees across the arc, the cosine's sign
        // must match side. For example, side 1 needs all angles strictly between -90 and 90, while
        // an arc of 120..240 passes for side -1.
        int start = ReflectionHelpers.getField(fwm.actionMenu, "startAngle");
        int end = ReflectionHelpers.getField(fwm.actionMenu, "endAngle");
        for (int angle = Math.min(start, end); angle <= Math.max(start, end); angle += 5) {
            assertTrue("angle " + angle + " of " + start + ".." + end, side * Math.cos(Math.toRadians(angle)) > 0);
        }
        // The region is 1 for the left-docked card whose buttons fan right, and 2 for the other
        // side.
        assertEquals(side > 0 ? 1 : 2, fwm.getCenterRegion());
    }

    @Test
    public void firstButtonRecordsPausesAndResumesWhileTheCenterShowsTheTime() {
        // Without capture permission, the first click starts the permission prompt and hides the
        // card meanwhile.
        fwm.recordButton.performClick();
        Intent prompt = shadowOf(app()).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(View.INVISIBLE, fwm.centerView.getVisibility());

        // the recorder reports each step to the service, which hands it on
        service.onStarted();
        idle(100);
        // After onStarted, recordState is 2, the button shows the pause icon, and the card is
        // visible again.
        assertEquals(2, fwm.recordState);
        assertEquals(R.drawable.durec_float_rec_pause_selector, icon(fwm.recordButton));
        assertEquals(View.VISIBLE, fwm.centerView.getVisibility());
        // 65400 ms shows as "01:05": the 65 whole seconds are split into one minute and five
        // seconds, and the 400 ms are dropped.
        service.onTimeTick(65400);
        idle(100);
        TextView time = (TextView) fwm.centerView.findViewById(R.id.durec_float_record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("01:05", time.getText().toString());

        // The menu is opened first. Pressing record while recording closes the menu, and the pause
        // takes effect only when the service calls onPaused.
        fwm.showMenu();
        idle(1000);
        fwm.recordButton.performClick();
        idle(1000);
        assertFalse(fwm.isMenuOpened());
        service.onPaused();
        idle(100);
        // A pause gives recordState 3 with the continue icon, and a resume returns it to 2 with
        // the pause icon.
        assertEquals(3, fwm.recordState);
        assertEquals(R.drawable.durec_float_rec_continue_selector, icon(fwm.recordButton));
        service.onResumed();
        idle(100);
        assertEquals(2, fwm.recordState);
        assertEquals(R.drawable.durec_float_rec_pause_selector, icon(fwm.recordButton));
    }

    @Test
    public void secondButtonOpensTheVideosWhenReadyAndAFinishedRecordingTellsWhyItEnded() {
        // When not recording, the second button opens HomeActivity with tab 0.
        fwm.videosButton.performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tab", -1));

        service.onStarted();
        idle(100);
        // Each finish reason resets the state to 1 with the start icon. Reason 0 toasts the
        // file-null message, reason 1 toasts the timeout message, and reason 2 starts the no-space
        // warning screen.
        service.onRecordFinished(0, null, 0);
        idle(100);
        assertEquals(1, fwm.recordState);
        assertEquals(R.drawable.durec_float_rec_start_selector, icon(fwm.recordButton));
        assertEquals(text(R.string.durec_floatbutton_record_file_null), ShadowToast.getTextOfLatestToast());
        service.onRecordFinished(1, null, 0);
        idle(100);
        assertEquals(text(R.string.durec_stop_timeout), ShadowToast.getTextOfLatestToast());
        service.onRecordFinished(2, null, 0);
        idle(100);
        assertEquals(DuRecordNoSpaceWarnActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // After reason 5, the screen-off toast comes with the first user-present broadcast.
        // Counted from before that broadcast, only one toast is added across both broadcasts, so
        // the second shows nothing.
        service.onRecordFinished(5, null, 0);
        idle(100);
        int toasts = ShadowToast.shownToastCount();
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertEquals(text(R.string.durec_stop_screen_off), ShadowToast.getTextOfLatestToast());
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void stopFromTheSecondButtonSavesTheRecordingAndStampsItsFileInfo() throws Exception {
        // sound off, and a rate no microphone takes: the video track only, as in the recorder's tests
        MediaProfile.getInstance(app()).setAudioRecordEnabled(false);
        MediaProfile.getInstance(app()).putInt("au_sam_ll", 1);
        // The stop broadcast names the saved video in key_video_path.
        List<Intent> saved = recordLocal("com.obvador.screenrecorder.easy.action.RECORD_STOPPED");
        fwm.recordButton.performClick();
        // The granted reply starts the capture. After 4 s the service reports that it is
        // recording.
        replyPermission(service, Activity.RESULT_OK);
        idle(4000);
        assertTrue(service.isRecording());
        // the muxer reports the start with the first frame, and Robolectric's display draws none
        service.onStarted();
        idle(100);

        fwm.showMenu();
        idle(1000);
        // While recording, the second button stops. await polls until the button shows the start
        // icon again, which follows the save.
        fwm.videosButton.performClick();
        await(() -> icon(fwm.recordButton) == R.drawable.durec_float_rec_start_selector);
        File video = new File(saved.get(0).getStringExtra("key_video_path"));
        assertTrue(video.getName().endsWith(".mp4") && video.isFile());
        assertEquals(1, fwm.recordState);
        // The file info written into the video must carry a positive date when read back.
        assertTrue(DuVideoFileInfo.readFromFile(video).getDate() > 0);
    }

    @Test
    public void screenshotHidesTheControlsUntilTheShotIsHandedOver() {
        // The screenshot hides both the card and the menu, and they stay hidden until the shot is
        // dispatched.
        fwm.screenshotButton.performClick();
        assertEquals(View.INVISIBLE, fwm.centerView.getVisibility());
        assertEquals(View.INVISIBLE, fwm.actionMenu.getVisibility());
        // without the capture permission the service asks for it first
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Running the dispatch task by hand with an 8x8 bitmap hands a shot over, and both windows
        // then return.
        new ScreenshotDispatchTask(new ScreenshotTask(service), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).run();
        idle(100);
        assertEquals(View.VISIBLE, fwm.centerView.getVisibility());
        assertEquals(View.VISIBLE, fwm.actionMenu.getVisibility());
    }

    @Test
    public void quitRemovesTheWindowsAndStopsTheService() {
        // quit removes the listener and all three windows, stops DuRecordService, and makes
        // getInstance return a new manager.
        fwm.quit();
        assertFalse(service.listeners.contains(fwm));
        assertFalse(windows().contains(fwm.centerView));
        assertFalse(windows().contains(fwm.actionMenu));
        assertFalse(windows().contains(fwm.closeView));
        assertEquals(DuRecordService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertNotSame(fwm, FloatingWindowManager.getInstance(app()));
    }
}

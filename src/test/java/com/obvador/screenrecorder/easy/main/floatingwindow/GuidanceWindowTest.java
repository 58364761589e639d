/*
 * Checks the first-run coach guide: showing the floating window from the launcher adds a
 * GuidanceWindow labelling the menu's buttons. The first click moves the guide on to
 * press-and-hold, and the next tap on the card ends it. App state is reset before and after each
 * test so that the guide preference starts fresh and does not carry over. The class does not
 * extend the floating support class and uses its static helpers instead, so it binds the service
 * and shows the window itself.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import static com.obvador.screenrecorder.easy.main.floatingwindow.FloatingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.AppTestState;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.floatingwindow.guidance.GuidanceWindow;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordPermissionPromptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 8: the coach guide of the first run. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceWindowTest {

    @Before
    public void setUp() {
        AppTestState.reset();
    }

    @After
    public void tearDown() {
        AppTestState.reset();
    }

    /**
     * Reads the text of each child of the guide's first child. Every child is cast to TextView.
     */
    private static List<String> labels(GuidanceWindow guide) {
        List<String> labels = new ArrayList<>();
        ViewGroup layout = (ViewGroup) guide.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            labels.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void firstRunLabelsTheMenuThenTeachesPressAndHoldAndEndsOnTheNextTap() {
        bindableService();
        FloatingWindowManager fwm = showFromLauncher();
        GuidanceWindow guide = window(GuidanceWindow.class);
        assertNotNull(guide);
        assertTrue(fwm.isMenuOpened());
        // At first there are four labels, one of them the camera label.
        assertEquals(4, labels(guide).size());
        assertTrue(labels(guide).contains(app().getString(R.string.durec_recorder_guidance_window_camera)));

        // while the guide runs, the buttons only move it on
        fwm.recordButton.performClick();
        idle(100);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // One click leaves only the press-and-hold label and starts no activity. It also turns the
        // coach-guide preference off, so the guide will not return.
        assertEquals(1, labels(guide).size());
        assertEquals(app().getString(R.string.durec_recorder_guidance_window_press_hold), labels(guide).get(0));
        assertFalse(AppPrefs.shouldShowCoachGuide());

        // A tap on the card removes the guide. After that, the record button acts normally and
        // starts the permission prompt.
        fwm.centerView.contentView.performClick();
        idle(100);
        assertNull(window(GuidanceWindow.class));
        fwm.showMenu();
        idle(1000);
        fwm.recordButton.performClick();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the floating card with synthetic touches through the support class's touch and idle
 * helpers, then checks where the card lands and which windows remain. startDrag must come before
 * dragTo and release, because only a move past the touch slop turns the touch into a drag. The
 * support class's setup leaves the card shown with the menu open, as the last test checks first.
 * The IdleFadeController class is instrumented so that its fade timer follows the time that idle
 * advances.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.obvador.screenrecorder.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

/** Job 6: drag and dock, the close zone, press-and-hold and the idle fade (which reads the clock). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obvador.screenrecorder.easy.main.floatingwindow.IdleFadeController")
public class FloatingWindowGestureTest extends FloatingTestSupport {

    /** Puts a finger on the card and moves it past the touch slop, so the card is dragged. */
    private void startDrag() {
        // The finger lands 5 pixels inside the card's top-left corner. dragTo keeps the same
        // offset, so the corner follows the requested point.
        int x = fwm.centerView.getWindowX() + 5;
        int y = fwm.centerView.getWindowY() + 5;
        touch(fwm.centerView, MotionEvent.ACTION_DOWN, x, y);
        // The first move crosses the slop, and the one-pixel move after it comes once the drag has
        // begun. After the wait the menu is closed, as the first test checks.
        touch(fwm.centerView, MotionEvent.ACTION_MOVE, x + 40, y + 40);
        touch(fwm.centerView, MotionEvent.ACTION_MOVE, x + 41, y + 41);
        idle(1000);
    }

    /** Moves the card's top-left corner to (x, y). */
    private void dragTo(int x, int y) {
        // The 5-pixel offset matches startDrag. For example, dragTo(100, 150) puts the finger at
        // (105, 155) and the card's corner at (100, 150).
        touch(fwm.centerView, MotionEvent.ACTION_MOVE, x + 5, y + 5);
        idle(300);
    }

    /**
     * The up event sits at (0, 0). The tests expect the drop to act where the card was last moved,
     * not at this point. The wait lets the docking finish.
     */
    private void release() {
        touch(fwm.centerView, MotionEvent.ACTION_UP, 0, 0);
        idle(1000);
    }

    @Test
    public void aDropAwayFromTheCloseZoneDocksTheCardAtTheNearestSideEdge() {
        int width = FloatingWindowUtils.getScreenWidth(app());
        startDrag();
        assertFalse(fwm.isMenuOpened());
        // Three quarters of the width is right of centre, so the card docks right: x becomes width
        // minus the card's width, and y stays 100.
        dragTo(width * 3 / 4, 100);
        release();
        assertEquals(width - fwm.centerView.getWidth(), fwm.centerView.getWindowX());
        assertEquals(100, fwm.centerView.getWindowY());

        startDrag();
        // One third of the width is left of centre, so the card docks at x = 0 and its window
        // stays.
        dragTo(width / 3, 150);
        release();
        assertEquals(0, fwm.centerView.getWindowX());
        assertTrue(windows().contains(fwm.centerView));
    }

    @Test
    public void aMoveByShiftsTheCardAndAMoveAfterARefusedAddShowsIt() throws Exception {
        fwm.centerView.moveWindowTo(100, 300);
        // moveWindowBy adds to the current place: (100, 300) shifted by (0, 50) gives (100, 350).
        fwm.centerView.moveWindowBy(0, 50);
        assertEquals(100, fwm.centerView.getWindowX());
        assertEquals(350, fwm.centerView.getWindowY());

        // the system refuses the window once, as without the overlay permission
        fwm.centerView.callSuperHide();
        // The proxy answers every addToDisplay call with -8 and passes all other calls to the real
        // session. Only the one move in between sees the refusal.
        Object session = ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "getWindowSession");
        Class<?> type = Class.forName("android.view.IWindowSession");
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, (proxy, method, args) -> method.getName().startsWith("addToDisplay") ? -8 : method.invoke(session, args)));
        fwm.centerView.moveWindowTo(100, 300);
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", session);
        // With the real session back, the next move adds the window, and the card is attached
        // again.
        fwm.centerView.moveWindowTo(100, 300);
        idle(100);
        assertTrue(fwm.centerView.isAttachedToWindow());
    }

    @Test
    public void theCloseZoneCatchesTheCardWellInsideKeepsItOnAPartialOverlapAndADropThereQuits() {
        // The recorded release broadcast is read at the end for its quit extra.
        List<Intent> releases = recordLocal("action_record_float_window_long_press_release");
        startDrag();
        View target = fwm.closeView.findViewById(R.id.durec_float_window_close_layout);
        int[] zone = new int[2];
        target.getLocationOnScreen(zone);
        // band is the close-space size. Placing the card's corner at zone minus size plus band/2
        // makes it overlap the target by band/2 on both axes.
        int band = app().getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_space);
        int size = fwm.centerView.getWidth();
        int snappedX = zone[0] + target.getWidth() / 2 - size / 2;

        // The first partial overlap does not catch the card, so x stays where it was dragged.
        dragTo(zone[0] - size + band / 2, zone[1] - size + band / 2);
        assertEquals(zone[0] - size + band / 2, fwm.centerView.getWindowX());
        dragTo(zone[0], zone[1]);
        // Once well inside, the card snaps so that its centre lines up with the target's
        // horizontal centre.
        assertEquals(snappedX, fwm.centerView.getWindowX());
        // Two card sizes away there is no overlap, so the card is let go and follows the finger
        // again.
        dragTo(zone[0] - 2 * size, zone[1] - 2 * size);
        assertEquals(zone[0] - 2 * size, fwm.centerView.getWindowX());
        dragTo(zone[0], zone[1]);
        // After being caught again, the card is held at the same partial overlap that did not
        // catch it at first, and a drop there quits.
        dragTo(zone[0] - size + band / 2, zone[1] - size + band / 2);
        release();

        // The quit removes both windows and the service listener, and the release broadcast
        // carries is_quit_float_window = true.
        assertFalse(windows().contains(fwm.centerView));
        assertFalse(windows().contains(fwm.closeView));
        assertFalse(service.listeners.contains(fwm));
        assertTrue(releases.get(0).getBooleanExtra("is_quit_float_window", false));
    }

    @Test
    public void whileRecordingTheCloseZoneLetsTheCardThrough() {
        // Once the service reports a started recording, the zone does not snap the card: x stays
        // at zone[0], and a drop keeps the card and the same manager instance.
        service.onStarted();
        idle(100);
        startDrag();
        View target = fwm.closeView.findViewById(R.id.durec_float_window_close_layout);
        int[] zone = new int[2];
        target.getLocationOnScreen(zone);
        dragTo(zone[0], zone[1]);
        assertEquals(zone[0], fwm.centerView.getWindowX());
        release();
        assertTrue(windows().contains(fwm.centerView));
        assertSame(fwm, FloatingWindowManager.getInstance(app()));
    }

    @Test
    public void pressAndHoldShowsTheCloseTargetUntilRelease() {
        // Both the press and the release broadcasts are recorded, in that order.
        List<Intent> events = recordLocal("action_record_float_window_long_press", "action_record_float_window_long_press_release");
        int x = fwm.centerView.getWindowX() + 5;
        int y = fwm.centerView.getWindowY() + 5;
        touch(fwm.centerView, MotionEvent.ACTION_DOWN, x, y);
        idle(100);
        // The close target is still hidden after 100 ms. By 300 ms it is fully shown and the
        // long-press broadcast has gone out.
        assertEquals(0f, fwm.closeView.getAlpha(), 0f);
        idle(200);
        assertEquals(1f, fwm.closeView.getAlpha(), 0f);
        assertEquals("action_record_float_window_long_press", events.get(0).getAction());
        touch(fwm.centerView, MotionEvent.ACTION_UP, x, y);
        idle(1000);
        assertEquals(0f, fwm.closeView.getAlpha(), 0f);
        // The default of true makes this pass only if the release sets the extra to false.
        assertFalse(events.get(1).getBooleanExtra("is_quit_float_window", true));
    }

    @Test
    public void idleFadeClosesTheMenuFadesTheCardAndWhileRecordingBringsItBackAsTheHalfView() {
        // After 3 s the menu is still open and the card opaque. By 6 s the menu has closed and the
        // card sits at half alpha, where it stays through 11 s.
        idle(3000);
        assertTrue(fwm.isMenuOpened());
        assertEquals(1f, fwm.centerView.getAlpha(), 0f);
        idle(3000);
        assertFalse(fwm.isMenuOpened());
        assertEquals(0.5f, fwm.centerView.getAlpha(), 0f);
        idle(5000);
        assertEquals(0.5f, fwm.centerView.getAlpha(), 0f);

        // Setting the recorder's field by reflection marks recording without a capture. Within 4 s
        // the card is opaque again and shown as the half view.
        ReflectionHelpers.setField(service.recorder, "recording", true);
        idle(4000);
        assertEquals(1f, fwm.centerView.getAlpha(), 0f);
        assertTrue(fwm.centerView.isHalfShown());
    }
}

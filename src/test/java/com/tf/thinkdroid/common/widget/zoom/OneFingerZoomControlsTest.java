/*
 * Drives the one-finger zoom controls by hand. A touch held down on the page for one second shows
 * the popup, then handleTouch moves the finger over the zoom-in column and the listener records
 * each ratio reported. The zoom source fixes the start ratio at 1.0 and the limits at 0.5 and 2.0,
 * which set the expected values. A second test at hdpi density checks where the widened hit area
 * of a second controls instance ends.
 */
package com.tf.thinkdroid.common.widget.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A long press shows the zoom controls; pulling the zoom-in button up zooms in by steps. */
@RunWith(RobolectricTestRunner.class)
public class OneFingerZoomControlsTest {

    @Test
    public void pullingTheZoomInButtonZoomsInStepByStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View page = new View(activity);
        activity.setContentView(page);
        OneFingerZoomControls controls = new OneFingerZoomControls(activity);
        // A fixed source makes the expected ratios deterministic: zooming starts at 1.0 and may
        // not pass 2.0.
        controls.setZoomSource(new ZoomSource() {
            public float getZoomRatio() {
                return 1.0f;
            }

            public float getZoomInLimit() {
                return 2.0f;
            }

            public float getZoomOutLimit() {
                return 0.5f;
            }

            public View getView() {
                return page;
            }
        });
        // Collects every ratio the controls report; the assertions read only the last one.
        final List<Float> ratios = new ArrayList<Float>();
        controls.addListener(new ZoomListener() {
            public void onZoom(float ratio) {
                ratios.add(ratio);
            }
        });

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 600, 0);
        controls.getTouchListener().onTouch(page, down);
        // Advancing the looper by one second while the finger stays down lets the long press fire.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("a long press shows the controls", controls.popup.isShowing());
        // Measuring and laying out by hand gives the buttons real positions before handleTouch
        // compares coordinates with them.
        controls.measure(0, 0);
        controls.layout(0, 0, controls.getMeasuredWidth(), controls.getMeasuredHeight());

        int x = controls.zoomInButton.getLeft() + 5;
        // The point 40 px above the zoom-in button's bottom is the origin that the pulls below are
        // measured from.
        int anchorY = controls.zoomInButton.getBottom() - 40;
        // A pull of 35 px up from that origin lands on the column, so handleTouch returns true and
        // the ratio moves one step from 1.0 to 1.15.
        assertTrue(controls.handleTouch(x, anchorY - 35, false));
        assertEquals(1.15f, ratios.get(ratios.size() - 1), 0.001f);

        // A pull 500 px up with the final flag set goes past the upper limit; the committed ratio
        // is clamped to 2.0 and zoom-in is then disabled.
        controls.handleTouch(x, anchorY - 500, true);
        assertEquals("the limit is committed", 2.0f, ratios.get(ratios.size() - 1), 0.001f);
        assertFalse(controls.zoomInButton.isEnabled());
    }

    /** At 1.5 dots a dip the column's hit area reaches 50 dip (75 px) past it, for a second controls too. */
    @Test
    @Config(qualifiers = "hdpi")
    public void aSecondControlsHitAreaIsWidenedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This first instance is discarded; it exists only so that the next one is the second
        // controls created.
        new OneFingerZoomControls(activity);
        OneFingerZoomControls controls = new OneFingerZoomControls(activity);
        controls.measure(0, 0);
        controls.layout(0, 0, controls.getMeasuredWidth(), controls.getMeasuredHeight());
        // no anchor yet: the column stands at the left edge, its hit area widened to the left
        int y = (controls.handleView.getTop() + controls.handleView.getBottom()) / 2;
        // At hdpi 50 dip is 75 px, so 70 px left of the column is still inside the hit area and
        // 100 px left is outside it.
        assertTrue(controls.handleTouch(controls.zoomInButton.getLeft() - 70, y, false));
        assertFalse(controls.handleTouch(controls.zoomInButton.getLeft() - 100, y, false));
    }
}

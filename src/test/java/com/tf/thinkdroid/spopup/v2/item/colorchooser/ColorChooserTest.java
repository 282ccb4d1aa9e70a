/*
 * Checks that the colour chooser items run the shared test screen's action with the picked ARGB
 * colour as the extra value. It also checks that a colour handed in from outside moves the natural
 * chooser's seek bars and converts back unchanged.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.PopupItemsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The colour chooser's items run the screen's colour action with the picked colour. */
@RunWith(RobolectricTestRunner.class)
public class ColorChooserTest {

    private PopupItemsTest.Screen screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
    }

    @Test
    public void aStandardSwatchRunsTheActionWithItsColour() {
        StandardColorChooserItem item = new StandardColorChooserItem(screen, 11);
        item.layout();
        screen.setContentView(item.getView());
        ((ViewGroup) item.getView()).getChildAt(3).performClick();
        // The extra is recorded as a signed int, so opaque red 0xFFFF0000 appears as "11=-65536";
        // the fourth child is expected to be that swatch.
        assertEquals("[11=" + 0xFFFF0000 + "]", screen.ran.toString());
    }

    @Test
    public void liftingTheFingerOnTheFieldCommitsTheColourAndSelectsTheCustomTab() {
        ColorSelection tabs = new ColorSelection(0);
        NaturalColorChooserItem item = new NaturalColorChooserItem(screen, 12, true, tabs);
        item.layout();
        LinearLayout popup = new LinearLayout(screen);
        popup.addView(item.getView());
        screen.setContentView(popup);
        View field = ((ViewGroup) item.getView()).getChildAt(0);

        // a third across is green (hue 120), at the top full saturation; lightness goes to 0.5
        float x = item.pickerWidth / 3f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same x and y 0, so the committed colour is the one at that point,
        // and the tabs move from index 0 to 1.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0f, 0));

        assertEquals("[12=" + Color.rgb(0, 255, 0) + "]", screen.ran.toString());
        assertEquals(1, tabs.selectedIndex);
    }

    @Test
    public void aColourShownFromOutsideSetsTheSlidersAndRoundTrips() {
        NaturalColorChooserItem item = new NaturalColorChooserItem(screen, 12, true, new ColorSelection(0));
        item.layout();
        int halfBlue = Color.argb(128, 0, 0, 255);
        item.setSelected(Integer.valueOf(halfBlue));
        // Pure blue has lightness 0.5, which shows as 500 on the lightness bar, and alpha 128
        // shows as 50 on the transparency bar.
        assertEquals(500, item.lightnessSeekBar.getProgress());
        assertEquals(50, item.transparencySeekBar.getProgress());
        // The round trip reads the item's hsl and alpha fields rather than the bars, so the check
        // does not depend on turning the rounded 50 back into 128.
        assertEquals(Integer.valueOf(halfBlue), Integer.valueOf(NaturalColorChooserItem.toColor(item.hsl, item.alpha)));
    }
}

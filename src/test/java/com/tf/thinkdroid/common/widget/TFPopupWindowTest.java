/*
 * Checks that a popup shown under a view draws its arrow over the middle of that view. The anchor
 * is laid out in a frame, the main looper is idled so layout and the popup's show both finish, and
 * then the popup's background is drawn into a bitmap the size of the popup body. Screen positions
 * of the anchor and the content turn the anchor's middle into a column of that bitmap.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A popup shown under a view points its arrow at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TFPopupWindowTest {

    @Test
    public void thePopupsArrowPointsAtItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(anchor, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(frame);
        // Idling runs the pending layout pass so the anchor has a real size and position before
        // the popup is shown against it.
        shadowOf(Looper.getMainLooper()).idle();
        View content = new View(activity);
        TFPopupWindow window = new TFPopupWindow(activity, content);
        window.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        // The content's parent is the popup body, whose size is used as the drawing area for the
        // background.
        View body = (View) content.getParent();
        Drawable background = window.popup.getBackground();
        // The drawable needs bounds before draw; without them it would paint nothing into the
        // bitmap.
        background.setBounds(0, 0, body.getWidth(), body.getHeight());
        Bitmap picture = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(picture));
        // the arrow (10 dip high) stands over the anchor's middle, above the body
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int[] popupAt = new int[2];
        content.getLocationOnScreen(popupAt);
        // Worked example: the anchor is 100 wide, so its middle is at at[0] + 50 on screen;
        // subtracting the content's screen x gives the bitmap column, and row 6 lies within the
        // arrow's height above the body.
        assertEquals(Color.WHITE, picture.getPixel(at[0] + 50 - popupAt[0], 6));
    }
}

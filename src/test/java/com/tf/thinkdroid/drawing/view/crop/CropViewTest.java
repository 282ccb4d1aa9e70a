/*
 * Puts a picture shape into a CropView at half scale, drags the left crop handle, and checks that
 * both the blip's crop ratios and the shape's bounds follow. It then checks that done() calls the
 * dismiss listener.
 */
package com.tf.thinkdroid.drawing.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;

import java.awt.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    @Test
    public void draggingAHandleCropsThePictureAndItsBounds() {
        AutoShape picture = new AutoShape(75);
        // Bounds are x, y, width and height: the shape spans model x 100 to 300.
        picture.setBounds(new RectangularBounds(100, 100, 200, 100));
        BlipFormat blip = new BlipFormat();
        blip.setPictureId(1);
        // the right half of the picture is kept already: the whole picture is 400 wide
        blip.setRatioBounds(new RatioBounds(0.5, 0, 1, 1));
        picture.setBlipFormat(blip);

        CropView view = new CropView(RuntimeEnvironment.getApplication());
        view.setScale(0.5f);
        view.setTarget(picture);
        // With the right half kept, the 400-wide image starts at model x -100; scale 0.5 maps that
        // to -50 and the crop edge at 100 to 50.
        assertEquals(-50f, view.getImageRect().left, 0.01f);
        assertEquals(50f, view.getCropRect().left, 0.01f);

        // the left edge dragged to the quarter of the picture: x = -100 + 400 / 4 in model units
        view.moveHandle(1, 0f * 0.5f, 60f);
        RatioBounds crop = view.getTarget().getBlipFormat().getRatioBounds();
        assertEquals(0.25, crop.left, 1e-9);
        assertEquals(1.0, crop.right, 1e-9);
        // The right edge stays at 300, so with the left edge moved to 0 the bounds become x 0 with
        // width 300; y and height are unchanged.
        assertEquals(new Rectangle(0, 100, 300, 100), view.getTarget().getBounds().getRectangle(view.getTarget()));

        final boolean[] done = new boolean[1];
        view.setOnDissmissListener(new CropDismissListener() {
            public void onCropDone() {
                done[0] = true;
            }
        });
        // done() is what triggers onCropDone on the registered listener.
        view.done();
        assertTrue(done[0]);
    }
}

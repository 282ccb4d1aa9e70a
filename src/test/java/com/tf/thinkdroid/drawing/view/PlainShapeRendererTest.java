package com.tf.thinkdroid.drawing.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.PresetPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlainShapeRendererTest {

    private static AutoShape shape(int type) {
        AutoShape shape = new AutoShape(type);
        FillFormat fill = new FillFormat();
        fill.setColor(new MSOColor(MSOColor.fromRGB(255, 0, 0)));
        shape.setFillFormat(fill);
        LineFormat line = new LineFormat();
        line.setColor(new MSOColor(MSOColor.fromRGB(0, 0, 255)));
        line.setWidth(3);
        shape.setLineFormat(line);
        return shape;
    }

    private static Bitmap draw(AutoShape shape) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new PlainShapeRenderer(shape).draw(new Canvas(bitmap), new Rect(10, 10, 90, 90));
        return bitmap;
    }

    @Test
    public void drawsFillInsideAndOutlineOnTheEdge() {
        Bitmap bitmap = draw(shape(PresetPath.RECTANGLE));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(10, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(3, 3));
    }

    @Test
    public void ellipseLeavesTheCornersOfItsBoundsEmpty() {
        Bitmap bitmap = draw(shape(PresetPath.ELLIPSE));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(15, 15));
    }

    @Test
    public void unfilledShapeDrawsOnlyItsOutline() {
        AutoShape shape = shape(PresetPath.RECTANGLE);
        FillFormat fill = shape.getFillFormat();
        fill.setFilled(false);
        Bitmap bitmap = draw(shape);
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(90, 50));
    }
}

/*
 * Encodes a 2 x 1 PNG with one black and one white pixel, recolours it through PictureConverter
 * with ColorChangeParams set to red and blue, and decodes the result. The test checks that black
 * became red and white became blue. Native graphics mode makes Bitmap encode and decode real
 * pixels.
 */
package com.tf.drawing.filter.ex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ColorChangeParams;
import com.tf.common.imageutil.TFPicture;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureConverterTest {

    @Test
    public void twoColourPictureIsDrawnInTheShapesColours() {
        Bitmap pattern = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        pattern.setPixel(0, 0, Color.BLACK);
        pattern.setPixel(1, 0, Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        pattern.compress(Bitmap.CompressFormat.PNG, 100, png);

        ColorChangeParams params = new ColorChangeParams();
        // The first colour replaces the black pixel and the second the white one, as the
        // assertions below expect.
        params.setColors(0xFF0000, 0x0000FF);
        RoBinary out = PictureConverter.convert(new TFPicture(png.toByteArray(), "png"), params, null);
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Color.RED is opaque 0xFFFF0000, so the output must also keep full alpha.
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.BLUE, result.getPixel(1, 0));
    }
}

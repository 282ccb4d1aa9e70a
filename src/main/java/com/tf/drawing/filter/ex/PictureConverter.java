package com.tf.drawing.filter.ex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ColorChangeParams;
import com.tf.common.imageutil.TFPicture;

import java.io.ByteArrayOutputStream;

/**
 * Turns pictures into the form a file being written keeps them in: pictures of kinds a file cannot
 * hold become PNG, and two-colour pictures (patterns) are drawn in the colours a shape gives them.
 */
public final class PictureConverter {

    private PictureConverter() {
    }

    /**
     * The picture data as PNG when it can be decoded; the data itself otherwise. format is the
     * kind the data was kept as (see ImageUtils), which the PNG replaces.
     */
    public static RoBinary convert(RoBinary data, int format) {
        if (data == null) {
            return null;
        }
        byte[] bytes = data.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return data;
        }
        try {
            return RoBinary.wrap(toPng(bitmap));
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The picture with its dark pixels drawn in the foreground colour of params and its light ones
     * in the background colour, as PNG; the picture's own data when params is null or the picture
     * cannot be decoded. extra is reserved for the program's own conversions and may be null.
     */
    public static RoBinary convert(TFPicture picture, ColorChangeParams params, Object extra) {
        if (picture == null || picture.getData() == null) {
            return null;
        }
        if (params == null) {
            return picture.getData();
        }
        byte[] bytes = picture.getData().toByteArray();
        Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (source == null) {
            return picture.getData();
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        source.recycle();
        int fore = 0xFF000000 | (params.getForeground() & 0xFFFFFF);
        int back = 0xFF000000 | (params.getBackground() & 0xFFFFFF);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = p >>> 24;
            if (alpha == 0) {
                continue;
            }
            int luminance = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
            pixels[i] = (luminance < 128 ? fore : back) & 0x00FFFFFF | (alpha << 24);
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try {
            return RoBinary.wrap(toPng(result));
        } finally {
            result.recycle();
        }
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

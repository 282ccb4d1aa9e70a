package com.tf.drawing.filter.ex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ImageConvertParam;
import com.tf.common.imageutil.TFPicture;

import java.io.ByteArrayOutputStream;

/**
 * Exports a picture as a PNG image of the size the parameters give (the picture's own size
 * when they give none).
 */
public final class ImageExporter {

    private ImageExporter() {
    }

    /**
     * @return the PNG image, or null when the picture cannot be decoded
     */
    public static RoBinary export(TFPicture picture, ImageConvertParam param, Object extra) {
        if (picture == null || picture.getData() == null) {
            return null;
        }
        byte[] bytes = picture.getData().toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        if (param != null && param.getWidth() > 0 && param.getHeight() > 0
                && (param.getWidth() != bitmap.getWidth() || param.getHeight() != bitmap.getHeight())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, param.getWidth(), param.getHeight(), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return RoBinary.wrap(out.toByteArray());
    }
}

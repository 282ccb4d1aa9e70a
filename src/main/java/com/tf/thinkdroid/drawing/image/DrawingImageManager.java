package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures shapes show, by picture id: the program reading a document puts the image data
 * of each picture here, and the renderers get them decoded, cached until cleared.
 */
public final class DrawingImageManager {

    private static final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
    /**
     * Decoded pictures, by id or, for a picture of a document, by the picture (another document's
     * may have its id); kept up to an eighth of the memory the program may use (sizes in KB).
     */
    private static final android.util.LruCache<Object, Bitmap> bitmaps = new android.util.LruCache<Object, Bitmap>(
            (int) Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    private DrawingImageManager() {
    }

    /** Keeps the image data (PNG, JPEG...) of picture id. */
    public static synchronized void putImage(int id, byte[] data) {
        images.put(Integer.valueOf(id), data);
        bitmaps.remove(Integer.valueOf(id));
    }

    /** Forgets every picture. */
    public static synchronized void clear() {
        images.clear();
        bitmaps.evictAll();
    }

    /** The picture id shows, decoded; null when there is none or it cannot be decoded. */
    public static synchronized Bitmap getBitmap(int id, IShape shape, Object cancelInfo) {
        byte[] data = images.get(Integer.valueOf(id));
        com.tf.common.imageutil.TFPicture picture = data == null ? readFromDocument(id, shape) : null;
        Object key = picture != null ? picture : Integer.valueOf(id);
        Bitmap b = bitmaps.get(key);
        if (b == null || b.isRecycled()) {
            if (picture != null && picture.getData() != null) {
                data = picture.getData().toByteArray();
            }
            b = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
            if (b != null) {
                bitmaps.put(key, b);
            }
        }
        return b;
    }

    /** Picture id in the picture table of the document shape is in, or null. */
    private static com.tf.common.imageutil.TFPicture readFromDocument(int id, IShape shape) {
        com.tf.drawing.DrawingContainer c = shape != null ? shape.getContainer() : null;
        com.tf.drawing.DrawingDocument doc = c != null ? c.getDrawingDocument() : null;
        com.tf.drawing.PictureTable table = doc != null ? doc.getPictureTable() : null;
        return table != null ? table.getPicture(id) : null;
    }

    public static Drawable getDrawable(int id, IShape shape, Object cancelInfo) {
        Bitmap b = getBitmap(id, shape, cancelInfo);
        return b != null ? new BitmapDrawable(null, b) : null;
    }

    /** A new bitmap of at least one pixel each way. */
    public static Bitmap createRatioBitmap(int width, int height, Bitmap.Config config, Object cancelInfo) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    /**
     * An 8 x 8 tile of a fill pattern (one byte a row, the high bit the left pixel): set bits in the
     * fore colour, the others in the back colour, or left clear when the back is transparent.
     */
    public static Bitmap createColorPatternBitmap(byte[] shape, java.awt.Color fore, java.awt.Color back,
            boolean transparentBack, Object cancelInfo) {
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                boolean set = (shape[y] & (0x80 >> x)) != 0;
                if (set || !transparentBack) {
                    tile.setPixel(x, y, (set ? fore : back).getRGB());
                }
            }
        }
        return tile;
    }

    /**
     * The mirror image of source below it, fading from the start to the end alpha of the
     * reflection (in 1/100000) over its end position.
     */
    public static Bitmap getReflectionBitmap(Bitmap source, ReflectionFormat reflection) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap mirrored = Bitmap.createBitmap(source, 0, 0, w, h, flip, false);
        Bitmap result = mirrored.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(result);
        Paint p = new Paint();
        int startAlpha = Math.round(reflection.getStartAlpha() / 100000f * 255);
        int endAlpha = Math.round(reflection.getEndAlpha() / 100000f * 255);
        float end = Math.max(1, h * reflection.getEndPosition() / 100000f);
        p.setShader(new LinearGradient(0, 0, 0, end, startAlpha << 24, endAlpha << 24, Shader.TileMode.CLAMP));
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawRect(0, 0, w, h, p);
        return result;
    }

    public static Bitmap getReflectionImage(int id, Drawable drawable, IShape shape, Object cancelInfo) {
        Bitmap b = getBitmap(id, shape, cancelInfo);
        return b != null ? getReflectionBitmap(b, shape.getReflectionFormat()) : null;
    }
}

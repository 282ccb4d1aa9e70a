package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.util.Locale;

/**
 * A utility class regarding RTL.
 * 
 */
public final class RtlUtils {
    
    // If Build.VERSION.SDK_INT > this value, then do the logic.
    public static final int BASE_API_LEVEL = 16;
    
    /**
     * Loads a bitmap from resources and mirrors it.
     * 
     * @param res
     *            Resources
     * @param drawableId
     *            resource id
     * @return mirrored bitmap.
     */
    public static Bitmap loadMirroredBitmap(Resources res, int drawableId) {
        return mirrorBitmap(BitmapFactory.decodeResource(res, drawableId));
    }
    
    /**
     * Returns mirrored bitmap.
     * 
     * @param original
     *            original bitmap
     * @return mirrored bitmap.
     */
    public static Bitmap mirrorBitmap(Bitmap original) {
        Matrix matrix = new Matrix();
        // This row-major 3x3 matrix scales x by -1, which flips the image horizontally.
        // createBitmap moves the result back into bounds, and filter=true smooths it.
        float[] matrixVal = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
        matrix.setValues(matrixVal);
        
        Bitmap transformed = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        return transformed;
    }
    
    /**
     * Returns true if the Locale of the context is RTL.
     * 
     * @param context
     *            Context
     * @return true if the locale is RTL.
     */
    public static boolean isRtlContext(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return isRtlLocale(locale);
    }
    
    /**
     * Returns true if the locale is RTL.
     * 
     * @param locale
     *            Locale
     * @return true if the locale is RTL.
     */
    public static boolean isRtlLocale(Locale locale) {
        String language = locale.getLanguage();
        // Matches on prefixes of the language code. "iw" and "ji" are included because
        // java.util.Locale reports Hebrew and Yiddish under those older codes.
        return language.startsWith("ar") || language.startsWith("fa") //
                || language.startsWith("ur") || language.startsWith("he") //
                || language.startsWith("iw") || language.startsWith("yi") || language.startsWith("ji");
    }
    
    /**
     * Returns true if there's {@code <android:supportsRtl>} and if the value is
     * true.
     * 
     * @param context
     *            Context
     * @return true if layout is forced to be RTL.
     */
    @TargetApi(BASE_API_LEVEL)
    public static boolean isRtlLayoutForced(Context context) {
        // Both the device and the app's targetSdkVersion must be at least 17, the first level with
        // FLAG_SUPPORTS_RTL. Below that this always returns false.
        if (Build.VERSION.SDK_INT > BASE_API_LEVEL && context.getApplicationInfo().targetSdkVersion > BASE_API_LEVEL) {
            int flags = context.getApplicationInfo().flags;
            if ((flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns true if the layout of the app will be RTL.
     * 
     * @param context
     *            Context
     * @return true if the layout of the app will be RTL.
     */
    public static boolean shouldMirrorLayout(Context context) {
        // True only for an RTL locale when the system is not already mirroring the layout, so
        // manual and system mirroring are never both applied.
        return !RtlUtils.isRtlLayoutForced(context) && RtlUtils.isRtlContext(context);
    }
    
}

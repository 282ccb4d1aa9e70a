package com.lordedor.show.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.MemoryUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * A static cache of AnimationBitmap entries keyed by Long id. Every public method synchronizes on
 * the class.
 */
public final class BitmapCache
{
    private static final HashMap bitmaps = new HashMap();
    private static int cacheLimit;
    private static Vector pinnedIds = new Vector();
    private static Point screenSize;

    /**
     * Not synchronized itself. It is called only from createDrawable, which is.
     */
    private static Bitmap createBitmapOrEvict(int paramInt1, int paramInt2, Bitmap.Config paramConfig)
    {
        // Estimates 4 bytes per pixel whatever the config. The long multiply keeps large sizes
        // from overflowing, e.g. 2048 * 2048 * 4 = 16 MB.
        if (!hasMemoryFor((long) paramInt1 * paramInt2 * 4L))
            return null;
        try
        {
            if (paramConfig == null)
                paramConfig = Bitmap.Config.ARGB_4444;
            Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, paramConfig);
            return localBitmap;
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            evictAll();
            // An OutOfMemoryError from this retry is not caught by the Throwable clause below and
            // reaches the caller.
            Bitmap localBitmap2 = Bitmap.createBitmap(paramInt1, paramInt2, paramConfig);
            return localBitmap2;
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
        return null;
    }

    private static void evictAll()
    {
        HashMap localHashMap = bitmaps;
        if (!localHashMap.isEmpty())
        {
            for (AnimationBitmap localAnimationBitmap : (Collection<AnimationBitmap>) localHashMap.values())
                localAnimationBitmap.recycle();
            localHashMap.clear();
        }
        // Runs even when the cache was already empty.
        System.gc();
    }

    // Keeps a reserve of 10% of the heap, but at least 4 MB
    private static boolean hasMemoryFor(long paramLong)
    {
        Runtime localRuntime = Runtime.getRuntime();
        // With maxMemory at 64 MB, the reserve is max(4 MB, 6.4 MB) = 6.4 MB. At 32 MB, the 4 MB
        // floor applies.
        if (MemoryUtils.getAllocatedMemory() + paramLong + (long) Math.max(4194304.0D, localRuntime.maxMemory() * 0.1D) < localRuntime.maxMemory())
            return true;
        return false;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if (bitmaps != null) {
            bitmaps.clear();
        }
    }

    public static synchronized Bitmap createBitmap(int paramInt1, int paramInt2, Bitmap.Config paramConfig)
    {
        Bitmap localBitmap = null;
        if (!hasMemoryFor((long) paramInt1 * paramInt2 * 4L))
	        return localBitmap;
        try
        {
            localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, paramConfig == null ? Bitmap.Config.ARGB_4444 : paramConfig);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            // This method evicts on failure but does not retry, and it returns null.
            evictAll();
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
        return localBitmap;
    }

    public static synchronized BitmapDrawable createDrawable(Long paramLong, int paramInt1, int paramInt2, Bitmap.Config paramConfig)
    {
        Bitmap localBitmap = createBitmapOrEvict(paramInt1, paramInt2, paramConfig);
        BitmapDrawable localBitmapDrawable = null;
        if (localBitmap != null)
        {
            // An existing entry keeps its bounds, and only its drawable is replaced.
            AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
            if (localAnimationBitmap == null)
            {
                localAnimationBitmap = new AnimationBitmap();
                bitmaps.put(paramLong, localAnimationBitmap);
            }
            localBitmapDrawable = new BitmapDrawable(Resources.getSystem(), localBitmap);
            localAnimationBitmap.drawable = localBitmapDrawable;
        }
        return localBitmapDrawable;
    }

    public static synchronized AnimationBitmap getAnimationBitmap(Long paramLong)
    {
        return (AnimationBitmap)bitmaps.get(paramLong);
    }

    public static synchronized void clearAll()
    {
        pinnedIds.clear();
        // After clearAll, the limit reads -1 until setCacheLimit is called.
        cacheLimit = -1;
        evictAll();
    }

    public static synchronized Bitmap getBitmap(Long paramLong)
    {
        AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
        if (localAnimationBitmap == null)
        {
            return null;
        }
        Drawable localDrawable =  localAnimationBitmap.drawable;
        // A null drawable fails the instanceof check and yields null.
        if ((localDrawable instanceof BitmapDrawable))
        {
            Bitmap localBitmap =  ((BitmapDrawable)localDrawable).getBitmap();
            return localBitmap;
        }
        return null;
    }

    public static synchronized RectF getBounds(Long paramLong)
    {
        AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
        if (localAnimationBitmap == null)
        {
            return null;
        }
        // Returns the stored RectF itself. setBounds later overwrites its fields in place.
        return localAnimationBitmap.bounds;
    }

    public static synchronized int getCacheLimit()
    {
        return cacheLimit;
    }

    public static synchronized Matrix getMatrix(Long paramLong)
    {
        AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
        if (localAnimationBitmap == null)
        {
            return null;
        }
        Matrix localMatrix =  localAnimationBitmap.getMatrix();
        return localMatrix;
    }

    /** Drops the picture kept for the shape, so it is painted again. */
    public static synchronized void invalidate(long paramLong)
    {
        removeBitmap(Long.valueOf(paramLong));
    }

    public static synchronized boolean isPinned(long paramLong)
    {
        return pinnedIds.contains(Long.valueOf(paramLong));
    }

    public static synchronized void pinId(long paramLong)
    {
        // Duplicates are added again, and isPinned is true while any copy remains.
        pinnedIds.add(Long.valueOf(paramLong));
    }

    public static synchronized void removeBitmap(Long paramLong)
    {
        AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
        if (localAnimationBitmap != null)
        {
            localAnimationBitmap.recycle();
            bitmaps.remove(paramLong);
        }
    }

    public static synchronized void setBounds(Long paramLong, RectF paramRectF)
    {
        AnimationBitmap localAnimationBitmap = (AnimationBitmap)bitmaps.get(paramLong);
        if (localAnimationBitmap == null)
        {
            localAnimationBitmap = new AnimationBitmap();
            bitmaps.put(paramLong, localAnimationBitmap);
        }
        if (localAnimationBitmap.bounds == null)
        {
            localAnimationBitmap.bounds = new RectF();
        }
        localAnimationBitmap.bounds.left =  paramRectF.left;
        localAnimationBitmap.bounds.top =  paramRectF.top;
        localAnimationBitmap.bounds.right =  paramRectF.right;
        localAnimationBitmap.bounds.bottom =  paramRectF.bottom;

    }

    public static synchronized void setCacheLimit(int paramInt)
    {
        cacheLimit = paramInt;
    }

    public static synchronized void setScreenSize(Point paramPoint)
    {
        screenSize = paramPoint;
    }
}

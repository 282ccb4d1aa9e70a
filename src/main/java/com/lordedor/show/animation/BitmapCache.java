/*
 * Keeps a static, synchronized map from Long ids to AnimationBitmap entries, each holding a
 * drawable, bounds and a matrix, along with a pinned-id list, a cache limit and a screen size.
 * Every bitmap request first checks that the heap has room for the pixels plus a reserve.
 * createDrawable goes through createBitmapOrEvict, which on OutOfMemoryError recycles and drops
 * every entry, runs the collector and retries once. createBitmap evicts the same way but then
 * returns null. Removing an entry recycles it before it leaves the map.
 */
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

public final class BitmapCache
{
    /**
     * Raw map whose values are always AnimationBitmap entries; it is only touched under the class
     * lock or from helpers called while that lock is held.
     */
    private static final HashMap bitmaps = new HashMap();
    /**
     * Holds -1 after clearAll; here it is only stored and returned.
     */
    private static int cacheLimit;
    /**
     * Ids are added without a duplicate check, and only clearAll empties the list.
     */
    private static Vector pinnedIds = new Vector();
    private static Point screenSize;

    private static Bitmap createBitmapOrEvict(int width, int height, Bitmap.Config config)
    {
        // Assumes 4 bytes per pixel whatever the config. For example 1000 x 500 needs 2,000,000
        // bytes, and the long cast keeps large sizes from overflowing int.
        if (!hasMemoryFor((long) width * height * 4L))
            return null;
        try
        {
            if (config == null)
                config = Bitmap.Config.ARGB_4444;
            return Bitmap.createBitmap(width, height, config);
        }
        catch (OutOfMemoryError e)
        {
            evictAll();
            // If this second attempt throws OutOfMemoryError as well, it escapes to the caller,
            // because the catch below only covers the try block.
            return Bitmap.createBitmap(width, height, config);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    private static void evictAll()
    {
        HashMap cache = bitmaps;
        if (!cache.isEmpty())
        {
            for (AnimationBitmap entry : (Collection<AnimationBitmap>) cache.values())
                entry.recycle();
            cache.clear();
        }
        // Runs after every entry has been recycled and the map cleared, so the freed pixel memory
        // can be reclaimed.
        System.gc();
    }

    // Keeps a reserve of 10% of the heap, but at least 4 MB
    private static boolean hasMemoryFor(long bytes)
    {
        // With a 64 MB maximum heap the reserve is max(4 MB, 6.4 MB) = 6.4 MB, while with a 20 MB
        // heap the 4 MB floor applies because 10% is only 2 MB.
        Runtime runtime = Runtime.getRuntime();
        if (MemoryUtils.getAllocatedMemory() + bytes + (long) Math.max(4194304.0D, runtime.maxMemory() * 0.1D) < runtime.maxMemory())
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

    public static synchronized Bitmap createBitmap(int width, int height, Bitmap.Config config)
    {
        Bitmap bitmap = null;
        if (!hasMemoryFor((long) width * height * 4L))
	        return bitmap;
        try
        {
            // On OutOfMemoryError this method evicts everything but does not retry, so the caller
            // gets null.
            bitmap = Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_4444 : config);
        }
        catch (OutOfMemoryError e)
        {
            evictAll();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return bitmap;
    }

    public static synchronized BitmapDrawable createDrawable(Long id, int width, int height, Bitmap.Config config)
    {
        // When no bitmap can be made, null is returned and the map is left unchanged.
        Bitmap bitmap = createBitmapOrEvict(width, height, config);
        BitmapDrawable drawable = null;
        if (bitmap != null)
        {
            // An existing entry for the id is kept, together with its bounds, and only its
            // drawable is replaced.
            AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
            if (entry == null)
            {
                entry = new AnimationBitmap();
                bitmaps.put(id, entry);
            }
            drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
            entry.drawable = drawable;
        }
        return drawable;
    }

    public static synchronized AnimationBitmap getAnimationBitmap(Long id)
    {
        return (AnimationBitmap)bitmaps.get(id);
    }

    public static synchronized void clearAll()
    {
        pinnedIds.clear();
        // Besides emptying the pins and the map, this resets the limit to -1.
        cacheLimit = -1;
        evictAll();
    }

    public static synchronized Bitmap getBitmap(Long id)
    {
        AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
        if (entry == null)
        {
            return null;
        }
        Drawable drawable =  entry.drawable;
        // Entries created by setBounds have no drawable yet, so they give null here.
        if ((drawable instanceof BitmapDrawable))
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        return null;
    }

    public static synchronized RectF getBounds(Long id)
    {
        AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
        if (entry == null)
        {
            return null;
        }
        return entry.bounds;
    }

    public static synchronized int getCacheLimit()
    {
        return cacheLimit;
    }

    public static synchronized Matrix getMatrix(Long id)
    {
        AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
        if (entry == null)
        {
            return null;
        }
        return entry.getMatrix();
    }

    /** Drops the picture kept for the shape, so it is painted again. */
    public static synchronized void invalidate(long id)
    {
        removeBitmap(Long.valueOf(id));
    }

    public static synchronized boolean isPinned(long id)
    {
        return pinnedIds.contains(Long.valueOf(id));
    }

    public static synchronized void pinId(long id)
    {
        pinnedIds.add(Long.valueOf(id));
    }

    public static synchronized void removeBitmap(Long id)
    {
        AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
        if (entry != null)
        {
            // The entry is recycled before removal so its bitmap memory is released even if
            // callers still hold the entry.
            entry.recycle();
            bitmaps.remove(id);
        }
    }

    public static synchronized void setBounds(Long id, RectF bounds)
    {
        AnimationBitmap entry = (AnimationBitmap)bitmaps.get(id);
        if (entry == null)
        {
            // Bounds can be recorded before any drawable exists, which creates an entry with no
            // bitmap.
            entry = new AnimationBitmap();
            bitmaps.put(id, entry);
        }
        if (entry.bounds == null)
        {
            entry.bounds = new RectF();
        }
        // Copies the four values instead of keeping the caller's RectF, so later changes to that
        // object do not reach the cache.
        entry.bounds.left =  bounds.left;
        entry.bounds.top =  bounds.top;
        entry.bounds.right =  bounds.right;
        entry.bounds.bottom =  bounds.bottom;

    }

    public static synchronized void setCacheLimit(int limit)
    {
        cacheLimit = limit;
    }

    public static synchronized void setScreenSize(Point size)
    {
        screenSize = size;
    }
}
